package com.fenbefen.winja.security.$$4.$$1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class DigestTest {

    // 100 bytes: more than one 64-byte block, so padding spills into a second block.
    private static final byte[] DATA = new byte[100];
    static {
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 7 + 3);
    }

    @Test
    void md5MatchesJdk() throws Exception {
        Digest md5 = DigestFactory.create(1);
        md5.update(DATA, 0, 40);
        md5.update(DATA, 40, 60);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(DATA), md5.digest());
    }

    @Test
    void sha1MatchesJdk() throws Exception {
        Digest sha1 = DigestFactory.create(2);
        sha1.update(DATA);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), sha1.digest());
    }
}
