package com.fenbefen.winja.security.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPublicKey;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

class CertificateTest {

    @Test
    void parsedFieldsMatchJdkParser() throws Exception {
        byte[] der;
        try (InputStream in = getClass().getResourceAsStream("test-cert.pem")) {
            der = ByteUtil.decodePem(in);
        }
        X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(der));

        Certificate cert = new Certificate(der);

        assertEquals("WinJa Test", cert.getSubjectCn());
        assertEquals("Fenbefen", cert.getIssuerO());
        assertEquals(jdk.getSerialNumber(), cert.getSerialNumber());
        assertEquals(jdk.getVersion() - 1, cert.getVersion());
        assertEquals(((RSAPublicKey) jdk.getPublicKey()).getModulus(),
                new RsaPublicKey(cert.getPublicKey()).getModulus());
        assertEquals(jdk.getSignature().length, cert.getSignature().length);
    }
}
