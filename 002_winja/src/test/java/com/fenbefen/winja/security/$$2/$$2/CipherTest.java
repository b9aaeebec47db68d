package com.fenbefen.winja.security.$$2.$$2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenbefen.winja.security.$$2.$$2.$$1.$$1.CbcMode;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CipherTest {

    private static final byte[] KEY16 = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] KEY32 = "0123456789abcdef0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] TEXT = "CBC chains blocks; this text is 45 bytes long".getBytes(StandardCharsets.US_ASCII);

    private static byte[] jdk(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(data);
    }

    @Test
    void rc4MatchesPublishedVector() throws Exception {
        // Published RC4 test vector: key "Key", plaintext "Plaintext".
        BaseCipher rc4 = CipherFactory.createCipher(CipherFactory.CIPHER_RC4_128);
        rc4.setKey("Key".getBytes(StandardCharsets.US_ASCII));
        byte[] expected = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        assertArrayEquals(expected, rc4.encrypt("Plaintext".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    void aes128CbcPaddedEncryptionMatchesJdk() throws Exception {
        CbcMode cbc = (CbcMode) CipherFactory.createCipher(CipherFactory.CIPHER_AES_128);
        cbc.setKey(KEY16);
        assertArrayEquals(jdk(Cipher.ENCRYPT_MODE, KEY16, TEXT), cbc.encrypt(TEXT, true));
    }

    @Test
    void aes256CbcDecryptionStripsPadding() throws Exception {
        CbcMode cbc = (CbcMode) CipherFactory.createCipher(CipherFactory.CIPHER_AES_256);
        cbc.setKey(KEY32);
        assertArrayEquals(TEXT, cbc.decrypt(jdk(Cipher.ENCRYPT_MODE, KEY32, TEXT), true));
    }

    @Test
    void paddedDecryptionOfNoDataIsACipherError() throws Exception {
        CbcMode cbc = (CbcMode) CipherFactory.createCipher(CipherFactory.CIPHER_AES_128);
        cbc.setKey(KEY16);
        assertThrows(CipherException.class, () -> cbc.decrypt(new byte[0], true));
    }
}
