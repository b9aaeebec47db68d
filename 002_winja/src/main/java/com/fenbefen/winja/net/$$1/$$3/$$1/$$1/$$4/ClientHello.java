package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CipherSuiteList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CompressionMethodList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeRandom;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.SessionId;
import com.fenbefen.winja.system.$$2.ByteUtil;

/**
 * <pre>
 * struct {
 *   ProtocolVersion client_version;
 *   Random random;
 *   SessionID session_id;
 *   CipherSuite cipher_suites<2..2^16-1>;
 *   CompressionMethod compression_methods<1..2^8-1>;
 * } ClientHello;
 * </pre>
 */
public class ClientHello extends Handshake {

    private static final int RANDOM_LENGTH = 32;

    private ProtocolVersion version;
    private HandshakeRandom random;
    private SessionId sessionId;
    private CipherSuiteList cipherSuites;
    private CompressionMethodList compressionMethods;

    public ClientHello() {
    }

    public ClientHello(ProtocolVersion version, HandshakeRandom random, SessionId sessionId,
            CipherSuiteList cipherSuites, CompressionMethodList compressionMethods) {
        this.version = version;
        this.random = random;
        this.sessionId = sessionId;
        this.cipherSuites = cipherSuites;
        this.compressionMethods = compressionMethods;
    }

    public ProtocolVersion getVersion() { return this.version; }
    public HandshakeRandom getRandom() { return this.random; }
    public SessionId getSessionId() { return this.sessionId; }
    public CipherSuiteList getCipherSuites() { return this.cipherSuites; }
    public CompressionMethodList getCompressionMethods() { return this.compressionMethods; }

    public int getHandshakeType() {
        return Handshake.CLIENT_HELLO;
    }

    public String getHandshakeName() { return "ClientHello"; }

    public int getBodyLength() {
        return this.version.getEncodedLength()
                + this.random.getEncodedLength()
                + this.sessionId.getEncodedLength()
                + this.cipherSuites.getEncodedLength()
                + this.compressionMethods.getEncodedLength();
    }

    public int encode(byte[] buffer, int offset) {
        int pos = offset;
        buffer[pos++] = (byte) this.getHandshakeType();
        pos = ByteUtil.longToBytes(this.getBodyLength(), buffer, pos, 3);
        pos = this.version.write(buffer, pos);
        pos = this.random.write(buffer, pos);
        pos = this.sessionId.write(buffer, pos);
        pos = this.cipherSuites.write(buffer, pos);
        pos = this.compressionMethods.write(buffer, pos);
        return pos;
    }

    public int decode(byte[] buffer, int offset) {
        int pos = offset;
        this.version = new ProtocolVersion();
        this.random = new HandshakeRandom();
        this.sessionId = new SessionId();
        this.cipherSuites = new CipherSuiteList();
        this.compressionMethods = new CompressionMethodList();
        pos = this.version.read(buffer, pos);
        pos = this.random.read(buffer, pos);
        pos = this.sessionId.read(buffer, pos);
        pos = this.cipherSuites.read(buffer, pos);
        pos = this.compressionMethods.read(buffer, pos);
        return pos;
    }

    /**
     * Reads an SSLv2 compatible ClientHello. The version is in the record header (raw, offset 3);
     * the body holds the cipher spec, session id and challenge lengths (2 bytes each), then 3-byte
     * cipher specs, the session id and the challenge. Only specs of the form 00 xx yy (SSLv3
     * suites) are kept; the challenge is right-aligned in the 32 bytes of the random.
     */
    public int decodeV2(byte[] buffer, int offset, byte[] raw) {
        int pos = offset;
        this.version = new ProtocolVersion();
        this.version.read(raw, 3);

        int specLength = (int) ByteUtil.bytesToLong(buffer, pos, 2);
        pos += 2;
        int sessionIdLength = (int) ByteUtil.bytesToLong(buffer, pos, 2);
        pos += 2;
        int challengeLength = (int) ByteUtil.bytesToLong(buffer, pos, 2);
        pos += 2;

        this.cipherSuites = new CipherSuiteList();
        for (int i = 0; i + 3 <= specLength; i += 3) {
            if (buffer[pos + i] == 0) {
                this.cipherSuites.add(new byte[] { buffer[pos + i + 1], buffer[pos + i + 2] });
            }
        }
        pos += specLength;

        byte[] id = new byte[sessionIdLength];
        System.arraycopy(buffer, pos, id, 0, sessionIdLength);
        this.sessionId = new SessionId(sessionIdLength == 0 ? null : id);
        pos += sessionIdLength;

        byte[] randomBytes = new byte[RANDOM_LENGTH];
        int copy = Math.min(challengeLength, RANDOM_LENGTH);
        System.arraycopy(buffer, pos + challengeLength - copy, randomBytes, RANDOM_LENGTH - copy, copy);
        this.random = new HandshakeRandom();
        this.random.read(randomBytes, 0);
        pos += challengeLength;

        this.compressionMethods = new CompressionMethodList();
        this.compressionMethods.add(0);
        return pos;
    }
}
