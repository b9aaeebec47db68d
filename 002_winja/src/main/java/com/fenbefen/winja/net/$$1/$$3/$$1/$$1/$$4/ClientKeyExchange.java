package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.PreMasterSecret;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPublicKey;
import com.fenbefen.winja.security.$$2.$$1.CipherBase;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.security.SecureRandom;

/**
 * <pre>
 * struct {
 *   public-key-encrypted PreMasterSecret pre_master_secret;
 * } EncryptedPreMasterSecret;
 * </pre>
 * RSA key exchange of SSL 3.0: the body is the pre-master secret encrypted with the server's
 * public key (PKCS#1 block type 2), without a length prefix.
 */
public class ClientKeyExchange extends Handshake {

    private byte[] encryptedSecret;

    /** For decoding a message whose body is bodyLength bytes long. */
    public ClientKeyExchange(int bodyLength) {
        this.encryptedSecret = new byte[bodyLength];
    }

    /**
     * Encrypts the pre-master secret with the server's public key:
     * 00 | 02 | PS (non-zero random bytes) | 00 | pre-master secret, k bytes in all, k being
     * the byte length of the modulus.
     */
    public ClientKeyExchange(PreMasterSecret preMasterSecret, RsaPublicKey publicKey,
            CipherBase keyExchange) {
        byte[] secret = preMasterSecret.toBytes();
        int k = (publicKey.getModulus().bitLength() + 7) / 8;
        byte[] block = new byte[k];
        int pos = 0;
        block[pos++] = (byte) 0x00;
        block[pos++] = (byte) 0x02;
        SecureRandom random = new SecureRandom();
        byte[] one = new byte[1];
        int padEnd = k - 1 - secret.length;
        while (pos < padEnd) {
            random.nextBytes(one);
            if (one[0] != 0) {
                block[pos++] = one[0];
            }
        }
        block[pos++] = (byte) 0x00;
        System.arraycopy(secret, 0, block, pos, secret.length);

        byte[] encrypted = keyExchange.encrypt(block, publicKey);
        // keep the full modulus length: put back leading zeroes dropped by the conversion
        this.encryptedSecret = new byte[k];
        System.arraycopy(encrypted, 0, this.encryptedSecret, k - encrypted.length,
                encrypted.length);
    }

    public byte[] getEncryptedSecret() {
        return this.encryptedSecret;
    }

    public int getHandshakeType() {
        return Handshake.CLIENT_KEY_EXCHANGE;
    }

    public String getHandshakeName() { return "ClientKeyExchange"; }

    public int getBodyLength() {
        return this.encryptedSecret.length;
    }

    public int encode(byte[] buffer, int offset) {
        int pos = offset;
        buffer[pos++] = (byte) this.getHandshakeType();
        pos = ByteUtil.longToBytes(this.getBodyLength(), buffer, pos, 3);
        System.arraycopy(this.encryptedSecret, 0, buffer, pos, this.encryptedSecret.length);
        return pos + this.encryptedSecret.length;
    }

    public int decode(byte[] buffer, int offset) {
        System.arraycopy(buffer, offset, this.encryptedSecret, 0, this.encryptedSecret.length);
        return offset + this.encryptedSecret.length;
    }
}
