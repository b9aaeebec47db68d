package com.fenbefen.winja.net.$$1.$$3.$$1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenbefen.winja.net.$$1.$$3.AlertException;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$1.Alert;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$2.ApplicationData;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1.RsaWithRc4128Md5;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeState;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SslRecordTest {

    private static final byte[] TEXT = "GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII);

    private static HandshakeState keys() {
        HandshakeState state = new HandshakeState();
        state.setMacSecret("mac-secret-16-by".getBytes(StandardCharsets.US_ASCII));
        state.setKey("rc4-key-16-bytes".getBytes(StandardCharsets.US_ASCII));
        state.setIv(new byte[16]);
        return state;
    }

    private static Session rc4Md5Session() {
        Session session = new Session();
        session.setCipherSuite(new RsaWithRc4128Md5());
        return session;
    }

    /** Sends TEXT through a cipher layer with RC4_128/MD5 active for writing; returns the wire bytes. */
    private static byte[] protectedRecord() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        CipherLayer writer = new CipherLayer(new RecordStream(new ByteArrayInputStream(new byte[0]), wire,
                new ProtocolVersion(3, 0)));
        writer.activateWrite(rc4Md5Session(), keys());
        writer.send(new ApplicationData(TEXT));
        return wire.toByteArray();
    }

    private static CipherLayer reader(byte[] wire) {
        CipherLayer reader = new CipherLayer(new RecordStream(new ByteArrayInputStream(wire),
                new ByteArrayOutputStream(), new ProtocolVersion(3, 0)));
        reader.activateRead(rc4Md5Session(), keys());
        return reader;
    }

    @Test
    void recordWrittenIsReadBack() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        new RecordStream(new ByteArrayInputStream(new byte[0]), wire, new ProtocolVersion(3, 0))
                .send(new Alert(2, 40));
        // type 21 (alert), version 3.0, length 2, level, description
        assertArrayEquals(new byte[] { 21, 3, 0, 0, 2, 2, 40 }, wire.toByteArray());

        TlsRecord record = new RecordStream(new ByteArrayInputStream(wire.toByteArray()),
                new ByteArrayOutputStream(), new ProtocolVersion(3, 0)).receive(0);
        assertEquals(21, record.getType());
        assertEquals("3.0", record.getVersion().toString());
        Alert alert = new Alert(record);
        assertEquals(2, alert.getLevel());
        assertEquals(40, alert.getDescription());
    }

    @Test
    void protectedRecordIsDecryptedByPeer() throws Exception {
        byte[] wire = protectedRecord();
        // header + data + 16 bytes MD5 MAC, and the data is not sent in clear
        assertEquals(5 + TEXT.length + 16, wire.length);
        assertFalse(Arrays.equals(TEXT, Arrays.copyOfRange(wire, 5, 5 + TEXT.length)));

        TlsRecord record = reader(wire).receive(0);
        assertEquals(23, record.getType());
        assertArrayEquals(TEXT, record.getData());
    }

    @Test
    void alteredRecordFailsTheMacCheck() throws Exception {
        byte[] wire = protectedRecord();
        wire[7] ^= 0x01;
        AlertException e = assertThrows(AlertException.class, () -> reader(wire).receive(0));
        assertEquals(2, e.getAlertLevel());
        assertEquals(20, e.getAlertDescription());
    }
}
