package com.fenbefen.winja.security.$$6.$$1;

/******************************************************************************
*
*   class. Contains the modulus and exponent
*   for the RSA public key associated with
*   the private key used for signing.
*
******************************************************************************/

public class KeyConstants
{
    /**
     * Returns the RSA modulus for the public key.
     *
     */
    public static byte[] modulus()
    {
        // Must hold the same bytes that sign() received as publickeyModulus, because verify()
        // rejects any file whose modulus differs. 128 bytes corresponds to a 1024-bit key.
        byte[] result = new byte[128];
        
        /* Placeholder: the 128 modulus bytes of the signing public key. */
        
        return result;
    }

    /**
     * Returns the RSA exponent for the public key.
     *
     */
    public static byte[] exponent()
    {
        byte[] result = new byte[3];
        
        // Big-endian encoding of 65537.
        result[0] = (byte)0x01;
        result[1] = (byte)0x00;
        result[2] = (byte)0x01;
        
        return result;
    }
}
