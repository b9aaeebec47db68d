package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.net.$$1.$$3.KeyTypes;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CipherSuiteList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CompressionMethodList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeRandom;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.SessionId;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaCipher;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaKeyPair;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPublicKey;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class HandshakeMessageTest {

    @Test
    void clientHelloBytesParseBackToTheSameHello() {
        CipherSuiteList suites = new CipherSuiteList();
        suites.add(KeyTypes.RSA_WITH_RC4_128_SHA);
        suites.add(KeyTypes.RSA_EXPORT_WITH_RC4_40_MD5);
        CompressionMethodList compression = new CompressionMethodList();
        compression.add(0);
        ClientHello hello = new ClientHello(new ProtocolVersion(3, 0), new HandshakeRandom(null),
                new SessionId(), suites, compression);

        byte[] body = new byte[hello.getEncodedLength()];
        hello.encode(body, 0);
        // type 1, 24-bit length, version 3.0 ...
        assertEquals(1, body[0]);
        assertEquals(body.length - 4, ((body[1] & 0xFF) << 16) | ((body[2] & 0xFF) << 8) | (body[3] & 0xFF));
        assertEquals(3, body[4]);
        assertEquals(0, body[5]);

        Enumeration parsed = Handshake.parse(new TlsRecord(TlsMessage.CONTENT_HANDSHAKE,
                new ProtocolVersion(3, 0), body));
        ClientHello back = (ClientHello) parsed.nextElement();
        assertFalse(parsed.hasMoreElements());
        assertEquals("3.0", back.getVersion().toString());
        assertArrayEquals(hello.getRandom().toBytes(), back.getRandom().toBytes());
        assertEquals(2, back.getCipherSuites().size());
        assertArrayEquals(KeyTypes.RSA_WITH_RC4_128_SHA, back.getCipherSuites().get(0));
        assertArrayEquals(KeyTypes.RSA_EXPORT_WITH_RC4_40_MD5, back.getCipherSuites().get(1));
        assertEquals(0, back.getCompressionMethods().get(0));
    }

    @Test
    void serverHelloAndHelloDoneFromOneRecordAreParsed() {
        byte[] body = new byte[4 + 2 + 32 + 1 + 4 + 2 + 1 + 4];
        int pos = 0;
        body[pos++] = 2;                       // server_hello
        body[pos++] = 0;
        body[pos++] = 0;
        body[pos++] = (byte) (2 + 32 + 1 + 4 + 2 + 1);
        body[pos++] = 3;                       // version 3.0
        body[pos++] = 0;
        for (int i = 0; i < 32; i++) {
            body[pos++] = (byte) i;            // random
        }
        body[pos++] = 4;                       // session id of 4 bytes
        body[pos++] = 9;
        body[pos++] = 8;
        body[pos++] = 7;
        body[pos++] = 6;
        body[pos++] = 0;                       // SSL_RSA_WITH_RC4_128_MD5
        body[pos++] = 4;
        body[pos++] = 0;                       // null compression
        body[pos++] = 14;                      // server_hello_done, empty body

        Enumeration parsed = Handshake.parse(new TlsRecord(TlsMessage.CONTENT_HANDSHAKE,
                new ProtocolVersion(3, 0), body));
        ServerHello hello = (ServerHello) parsed.nextElement();
        assertEquals("3.0", hello.getVersion().toString());
        assertArrayEquals(new byte[] { 9, 8, 7, 6 }, hello.getSessionId().getBytes());
        assertArrayEquals(new byte[] { 0, 4 }, hello.getCipherSuite().get(0));
        assertEquals(0, hello.getCompressionMethod().get(0));
        byte[] random = hello.getRandom().toBytes();
        assertEquals(31, random[31]);
        assertTrue(parsed.nextElement() instanceof ServerHelloDone);
        assertFalse(parsed.hasMoreElements());
    }

    @Test
    void serverKeyExchangeSendsAKeyOfAtLeast2047BitsSignedByTheServerKey() {
        RsaCipher rsa = new RsaCipher();
        rsa.generateKeyPair(512, 40);
        RsaKeyPair server = (RsaKeyPair) rsa.getKeyPair();
        HandshakeRandom clientRandom = new HandshakeRandom(null);
        HandshakeRandom serverRandom = new HandshakeRandom(null);
        ServerKeyExchange sent = new ServerKeyExchange();
        sent.generate(clientRandom, serverRandom, server);

        byte[] body = new byte[4 + sent.getBodyLength()];
        sent.encode(body, 0);
        ServerKeyExchange read = (ServerKeyExchange) Handshake.parse(new TlsRecord(TlsMessage.CONTENT_HANDSHAKE,
                new ProtocolVersion(3, 0), body)).nextElement();
        assertTrue(read.getPublicKey().getModulus().bitLength() >= 2047);
        assertTrue(read.verifySignature(clientRandom, serverRandom, new RsaCipher(),
                (RsaPublicKey) server.getPublicKey()));
    }
}
