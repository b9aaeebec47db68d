package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1.CipherSuite;
import com.fenbefen.winja.security.$$1.Certificate;

/**
 * An SSL session: what a handshake agreed on, kept so that a later connection to the same host
 * can resume it.
 */
public class Session {

    private SessionId sessionId = new SessionId();
    private CipherSuite cipherSuite;
    private MasterSecret masterSecret;
    private Certificate peerCertificate;
    private boolean reusable = true;

    public boolean isReusable() {
        return reusable;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public SessionId getSessionId() {
        return sessionId;
    }

    public void setSessionId(SessionId sessionId) {
        this.sessionId = sessionId;
    }

    public CipherSuite getCipherSuite() {
        return cipherSuite;
    }

    public void setCipherSuite(CipherSuite cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    public MasterSecret getMasterSecret() {
        return masterSecret;
    }

    public void setMasterSecret(MasterSecret masterSecret) {
        this.masterSecret = masterSecret;
    }

    public void setPeerCertificate(Certificate peerCertificate) {
        this.peerCertificate = peerCertificate;
    }
}
