package com.fenbefen.winja.system.$$2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class ByteUtilTest {

    @Test
    void decodePemJoinsTheBase64LinesBetweenTheMarkers() {
        byte[] data = new byte[150];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (255 - i);
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(data);
        String pem = "junk before\n-----BEGIN TEST-----\n" + body + "\n-----END TEST-----\nQUJD\n";

        byte[] decoded = ByteUtil.decodePem(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));

        assertArrayEquals(data, decoded);
    }
}
