/*
 * Bundles the negotiated session settings: session id, cipher spec, compression method, cipher
 * suite, master secret, export flag and sequence number. Each setter stores the value as given,
 * with no check or copy, and each getter returns the stored reference.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.Encodable;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1.CipherSuite;
import com.fenbefen.winja.security.$$2.$$2.BaseCipher;

/**
 * Holds the security parameters of a session: session id, cipher spec, compression method,
 * cipher suite, master secret, export flag and sequence number
 */
public class SecurityParameters {

    private SessionId sessionId;
    private BaseCipher cipherSpec;
    private int compressionMethod;
    private CipherSuite cipherSuite;
    private MasterSecret masterSecret;
    private boolean exportable = false;
    private long sequenceNumber;

    /**
     * Starts with an empty session id of length 0 and the suite built from
     * Encodable.DEFAULT_SUITE. cipherSpec and masterSecret stay null, and compressionMethod and
     * sequenceNumber stay 0, until set.
     */
    public SecurityParameters() {
        this.sessionId = new SessionId();
        this.cipherSuite = CipherSuite.fromBytes(Encodable.DEFAULT_SUITE);
    }

    public void setSessionId(SessionId sessionId) {
        this.sessionId = sessionId;
    }

    public void setCipherSpec(BaseCipher cipherSpec) {
        this.cipherSpec = cipherSpec;
    }

    public void setCompressionMethod(int compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    public void setCipherSuite(CipherSuite cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    public void setMasterSecret(MasterSecret masterSecret) {
        this.masterSecret = masterSecret;
    }

    public void setExportable(boolean exportable) {
        this.exportable = exportable;
    }

    /**
     * The sequence number is only stored here; nothing in this class advances it, so the caller
     * must set each new value.
     */
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public SessionId getSessionId() {
        return this.sessionId;
    }

    public BaseCipher getCipherSpec() {
        return this.cipherSpec;
    }

    public int getCompressionMethod() {
        return this.compressionMethod;
    }

    public CipherSuite getCipherSuite() {
        return this.cipherSuite;
    }

    public MasterSecret getMasterSecret() {
        return this.masterSecret;
    }

    public boolean isExportable() {
        return this.exportable;
    }

    public long getSequenceNumber() {
        return this.sequenceNumber;
    }
}
