package com.fenbefen.winja.security.$$6.$$1;

import com.fenbefen.winja.security.$$2.$$1.$$1.RsaCipher;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPrivateKey;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPublicKey;
import com.fenbefen.winja.security.$$4.$$1.Md5Digest;
import com.fenbefen.winja.security.$$4.$$1.Sha1Digest;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.math.BigInteger;

/******************************************************************************
*
*   class. Implements signing and verifying of files.
*
******************************************************************************/

public class FileSigner
{
    /**
     * Computes signature
     *
     */
    public static byte[] sign(int magic, int version, long timestamp, String name,
        byte[] payload, byte[] publickeyModulus, byte[] publickeyExponent,
        RsaPublicKey publicKey, RsaPrivateKey privateKey)
    {
        /* Compute the signature digest. */
        byte[] digest = digestData(magic, version, timestamp, name, payload,
            publickeyModulus, publickeyExponent);

        /* Use the result to compute the digital signature using the RSA
         * public key algorithm. */
        final int DIGEST_LENGTH = digest.length;

        // Integer division truncates; a 1024-bit modulus gives 128 bytes.
        final int KEY_LENGTH = publicKey.getModulus().bitLength() / 8;

        // The block layout is 00 01, then PADDING_SIZE bytes of FF, then 00, then the digest. For
        // 128 bytes and the 36-byte digest this is 128 - 3 - 36 = 89.
        final int PADDING_SIZE = KEY_LENGTH - 3 - DIGEST_LENGTH;

        byte[] paddedDigest = new byte[KEY_LENGTH];
        int paddedDigestPos = 0;

        paddedDigest[paddedDigestPos++] = 0x00;
        paddedDigest[paddedDigestPos++] = 0x01;
        ByteUtil.fill((byte)0xFF, paddedDigest, paddedDigestPos,
            PADDING_SIZE);
        paddedDigestPos += PADDING_SIZE;
        paddedDigest[paddedDigestPos++] = 0x00;
        System.arraycopy(digest, 0, paddedDigest, paddedDigestPos,
            DIGEST_LENGTH);

        RsaCipher cipher = new RsaCipher();
        byte[] signature = cipher.sign(paddedDigest, privateKey);

        return signature;
    }

    /**
     * Verifies signature
     *
     */
    public static boolean verify(SignedFile signedFile)
    {
        /* Validate public key constants. */
        byte[] modulusConstant = KeyConstants.modulus();
        byte[] exponentConstant = KeyConstants.exponent();
        byte[] modulusActual = signedFile.getModulus();
        byte[] exponentActual = signedFile.getExponent();
        // Only the key embedded in KeyConstants is accepted, so a file cannot vouch for itself
        // with its own key pair.
        if (!ByteUtil.equalBytes(modulusConstant, modulusActual))
            return false;
        if (!ByteUtil.equalBytes(exponentConstant, exponentActual))
            return false;

        /* Use the public key to decrypt the digital signature
         * to obtain a padded copy of the digest value. */
        BigInteger modulus = RsaCipher.toBigInteger(modulusActual);
        BigInteger exponent = RsaCipher.toBigInteger(exponentActual);
        RsaPublicKey publicKey = new RsaPublicKey(modulus, exponent);
        RsaCipher cipher = new RsaCipher();
        byte[] decrypted = cipher.verify(signedFile.getSignature(), publicKey);

        /* Locate the first 0x01 byte, which marks the start of the padding.
         * Only leading zero bytes may precede it. */
        int endOfPadding = -1;
        // Zero bytes before 0x01 are skipped, so a decrypted block passes this step with or
        // without its leading 0x00.
        for (int i = 0; i < decrypted.length; i++)
        {
            if (decrypted[i] == 0x01)
            {
                endOfPadding = i;
                break;
            }
            if (decrypted[i] != 0x00)
                return false;
        }
        if (endOfPadding == -1)
            return false;

        /* Identify the digest bytes appearing after the padding.
         * These were the bytes that were encrypted to produce the signature.
         * Thus they must match the digest of the parameters passed in
         * for verification. */
        int digestStart = -1;
        // Every byte between 0x01 and the separating 0x00 must be 0xFF; a block with no 0x00 is
        // rejected.
        for (int i = endOfPadding + 1; i < decrypted.length; i++)
        {
            if (decrypted[i] == 0x00)
            {
                digestStart = i + 1;
                break;
            }
            if (decrypted[i] != (byte)0xFF)
                return false;
        }
        if (digestStart == -1)
            return false;
        int digestLength = decrypted.length - digestStart;

        /* Compute the digest for the parameters passed in for verification. */
        byte[] digest = digestData(signedFile.getMagic(), signedFile.getVersion(),
            signedFile.getTimestamp(), signedFile.getName(), signedFile.getPayload(),
            signedFile.getModulus(), signedFile.getExponent());
        // The digest runs to the end of the block, so its length must equal the 36 bytes returned
        // by digestData().
        if (digestLength != digest.length)
            return false;

        /* Verify the padding has the length used when signing. */
        int paddingLength = digestStart - endOfPadding - 2;
        // This must match PADDING_SIZE in sign(). With 0x01 at index 1 and digestStart at 92, the
        // FF run is 92 - 1 - 2 = 89 bytes.
        int expectedPaddingLength = modulus.bitLength() / 8 - 3 - digest.length;
        if (paddingLength != expectedPaddingLength)
            return false;

        /* Verify the digest locations match. */
        for (int i = 0; i < digest.length; i++)
        {
            byte expected = digest[i];
            if (expected != decrypted[digestStart + i])
                return false;
        }

        return true;
    }

    /**
     * Computes signature digest
     *
     */
    private static byte[] digestData(int magic, int version, long timestamp,
        String name, byte[] payload, byte[] publickeyModulus,
        byte[] publickeyExponent)
    {
        /* Load parameters into byte arrays. */
        byte[] magicBytes = ByteUtil.longToBytes(magic, 4);
        byte[] versionBytes = ByteUtil.longToBytes(version, 4);
        byte[] timestampBytes = ByteUtil.longToBytes(timestamp);
        char[] nameChars = name.toCharArray();
        // Four-byte length prefixes precede the payload, the modulus and the exponent.
        byte[] payloadSizeBytes = ByteUtil.longToBytes(payload.length, 4);
        byte[] publickeyModulusSizeBytes = ByteUtil.longToBytes
            (publickeyModulus.length, 4);
        byte[] publickeyExponentSizeBytes = ByteUtil.longToBytes
            (publickeyExponent.length, 4);
        // Each char is digested as two bytes, low byte first, which differs from the writeUTF form
        // stored in the file. sign() and verify() depend on this exact encoding.
        byte[] nameBytes = new byte[nameChars.length * 2];
        for (int i = 0; i < nameChars.length; i++)
        {
            nameBytes[i * 2] = (byte)(nameChars[i] & 0xFF);
            nameBytes[i * 2 + 1] = (byte)((nameChars[i] & 0xFF00) >> 8);
        }

        /* Compute the digest using algorithm 1. */
        Md5Digest digest1 = new Md5Digest();
        // This update order defines the signed byte sequence, including the key bytes. Both sign()
        // and verify() rely on it, so reordering invalidates existing signatures.
        digest1.reset();
        digest1.update(magicBytes);
        digest1.update(versionBytes);
        digest1.update(timestampBytes);
        digest1.update(nameBytes);
        digest1.update(payloadSizeBytes);
        digest1.update(payload);
        digest1.update(publickeyModulusSizeBytes);
        digest1.update(publickeyModulus);
        digest1.update(publickeyExponentSizeBytes);
        digest1.update(publickeyExponent);
        byte[] result1 = digest1.digest();

        /* Compute the digest using algorithm 2. */
        Sha1Digest digest2 = new Sha1Digest();
        digest2.reset();
        digest2.update(magicBytes);
        digest2.update(versionBytes);
        digest2.update(timestampBytes);
        digest2.update(nameBytes);
        digest2.update(payloadSizeBytes);
        digest2.update(payload);
        digest2.update(publickeyModulusSizeBytes);
        digest2.update(publickeyModulus);
        digest2.update(publickeyExponentSizeBytes);
        digest2.update(publickeyExponent);
        byte[] result2 = digest2.digest();

        /* Combine the digests. */
        byte[] result = new byte[result1.length + result2.length];
        // The result is the 16-byte MD5 digest followed by the 20-byte SHA-1 digest, 36 bytes in
        // all.
        System.arraycopy(result1, 0, result, 0, result1.length);
        System.arraycopy(result2, 0, result, result1.length, result2.length);

        return result;
    }
}
