package com.fenbefen.winja.security.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$1.PublicKeyData;
import com.fenbefen.winja.system.$$2.$$1.$155;
import com.fenbefen.winja.system.$$2.$$1.$159;
import com.fenbefen.winja.system.$$2.$$1.$240;
import com.fenbefen.winja.system.$$2.$$1.$346;
import com.fenbefen.winja.system.$$2.$$1.$351;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

public class RsaPublicKey extends PublicKeyData {
    private BigInteger modulus;
    private BigInteger publicExponent;

    public RsaPublicKey() {
        this.modulus = new BigInteger("0");
        this.publicExponent = new BigInteger("0");
    }

    public RsaPublicKey(BigInteger modulus, BigInteger publicExponent) {
        setValues(modulus, publicExponent);
    }

    public RsaPublicKey(byte[] buffer) throws $351 {
        $155 sequence = ($346)$240.$1938(new ByteArrayInputStream(buffer));

        sequence.$1939();
        $159 element1 = ($159)sequence.$1064();
        $159 element2 = ($159)sequence.$1064();

        BigInteger modulus = element1.$1069();
        BigInteger publicExponent = element2.$1069();

        setValues(modulus, publicExponent);
    }

    public void setValues(BigInteger modulus, BigInteger publicExponent) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    public void setModulus(BigInteger modulus) {
        this.modulus = modulus;
    }

    public BigInteger getModulus() {
        return(modulus);
    }

    public void setPublicExponent(BigInteger publicExponent) {
        this.publicExponent = publicExponent;
    }

    public BigInteger getPublicExponent() {
        return(publicExponent);
    }

    public int keySize() {
        return(modulus.bitLength());
    }
}
