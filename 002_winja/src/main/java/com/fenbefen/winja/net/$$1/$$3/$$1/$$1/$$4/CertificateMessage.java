package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <pre>
 * opaque ASN.1Cert<1..2^24-1>;
 * struct {
 *   ASN.1Cert certificate_list<1..2^24-1>;
 * } Certificate;
 * </pre>
 * The certificates are kept as their DER bytes, sender's certificate first.
 */
public class CertificateMessage extends Handshake {

    private static final int LENGTH_SIZE = 3;

    private Vector certificates = new Vector();

    public CertificateMessage() {
    }

    public CertificateMessage(Vector certificates) {
        this.certificates = certificates;
    }

    /** The DER encoded certificates (byte[]), sender's certificate first. */
    public Enumeration getCertificates() {
        return this.certificates.elements();
    }

    public int getHandshakeType() {
        return Handshake.CERTIFICATE;
    }

    public String getHandshakeName() { return "Certificate"; }

    public int getBodyLength() {
        return LENGTH_SIZE + getListLength();
    }

    private int getListLength() {
        int length = 0;
        for (int i = 0; i < this.certificates.size(); i++) {
            length += LENGTH_SIZE + ((byte[]) this.certificates.elementAt(i)).length;
        }
        return length;
    }

    public int encode(byte[] buffer, int offset) {
        int pos = offset;
        buffer[pos++] = (byte) this.getHandshakeType();
        pos = ByteUtil.longToBytes(this.getBodyLength(), buffer, pos, 3);
        pos = ByteUtil.longToBytes(getListLength(), buffer, pos, LENGTH_SIZE);
        for (int i = 0; i < this.certificates.size(); i++) {
            byte[] certificate = (byte[]) this.certificates.elementAt(i);
            pos = ByteUtil.longToBytes(certificate.length, buffer, pos, LENGTH_SIZE);
            System.arraycopy(certificate, 0, buffer, pos, certificate.length);
            pos += certificate.length;
        }
        return pos;
    }

    public int decode(byte[] buffer, int offset) {
        int pos = offset;
        this.certificates = new Vector();
        int listLength = (int) ByteUtil.bytesToLong(buffer, pos, LENGTH_SIZE);
        pos += LENGTH_SIZE;
        int end = pos + listLength;
        while (pos < end) {
            int length = (int) ByteUtil.bytesToLong(buffer, pos, LENGTH_SIZE);
            pos += LENGTH_SIZE;
            byte[] certificate = new byte[length];
            System.arraycopy(buffer, pos, certificate, 0, length);
            pos += length;
            this.certificates.addElement(certificate);
        }
        return pos;
    }
}
