package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.util.Vector;

/**
 * <pre>
 * struct {
 *   ClientCertificateType certificate_types<1..2^8-1>;
 *   DistinguishedName certificate_authorities<3..2^16-1>;
 * } CertificateRequest;
 *
 * opaque DistinguishedName<1..2^16-1>;
 * </pre>
 */
public class CertificateRequest extends Handshake {

    private int[] types = new int[0];

    private Vector authorities = new Vector();

    public int getTypeCount() {
        return this.types.length;
    }

    public int getType(int index) {
        return this.types[index];
    }

    public int getAuthorityCount() {
        return this.authorities.size();
    }

    /** The DER encoded distinguished name of an acceptable certificate authority. */
    public byte[] getAuthority(int index) {
        return (byte[]) this.authorities.elementAt(index);
    }

    public int getHandshakeType() {
        return Handshake.CERTIFICATE_REQUEST;
    }

    public String getHandshakeName() { return "CertificateRequest"; }

    private int getAuthoritiesLength() {
        int length = 0;
        for (int i = 0; i < this.authorities.size(); i++) {
            length += 2 + getAuthority(i).length;
        }
        return length;
    }

    public int getBodyLength() {
        return 1 + this.types.length + 2 + getAuthoritiesLength();
    }

    public int encode(byte[] buffer, int offset) {
        int pos = offset;
        buffer[pos++] = (byte) this.getHandshakeType();
        pos = ByteUtil.longToBytes(this.getBodyLength(), buffer, pos, 3);
        buffer[pos++] = (byte) this.types.length;
        for (int i = 0; i < this.types.length; i++) {
            buffer[pos++] = (byte) this.types[i];
        }
        pos = ByteUtil.longToBytes(getAuthoritiesLength(), buffer, pos, 2);
        for (int i = 0; i < this.authorities.size(); i++) {
            byte[] authority = getAuthority(i);
            pos = ByteUtil.longToBytes(authority.length, buffer, pos, 2);
            System.arraycopy(authority, 0, buffer, pos, authority.length);
            pos += authority.length;
        }
        return pos;
    }

    public int decode(byte[] buffer, int offset) {
        int pos = offset;
        int typeCount = buffer[pos++] & 0xFF;
        this.types = new int[typeCount];
        for (int i = 0; i < typeCount; i++) {
            this.types[i] = buffer[pos++] & 0xFF;
        }
        int authoritiesLength = (int) ByteUtil.bytesToLong(buffer, pos, 2);
        pos += 2;
        int end = pos + authoritiesLength;
        this.authorities = new Vector();
        while (pos < end) {
            int length = (int) ByteUtil.bytesToLong(buffer, pos, 2);
            pos += 2;
            byte[] authority = new byte[length];
            System.arraycopy(buffer, pos, authority, 0, length);
            pos += length;
            this.authorities.addElement(authority);
        }
        return pos;
    }
}
