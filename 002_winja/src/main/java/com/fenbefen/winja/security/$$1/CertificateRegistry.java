package com.fenbefen.winja.security.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.util.Hashtable;

/**
 * Registry of loaded trusted certificates.
 */

public class CertificateRegistry {
    /**
     * A single process-wide table; it is only added to, never cleared.
     */
    private static CertificateRegistry INSTANCE=new CertificateRegistry();
    
    private Hashtable table=new Hashtable();
    
    private CertificateRegistry() {  }
    
    /**
     * Adds a trused certificate to registry
     * 
     */
    public static void add(Certificate cert){
        String key=ByteUtil.toHex(cert.getSignature()); //key derived from the signature
        // Only key presence matters, so the key is reused as the value; adding twice has no
        // further effect.
        INSTANCE.table.put(key, key); //dummy value 
    }
    
    /**
     * Lookup a certificate in the registry
     * 
     * @param cert the certificate to lookup
     * @return true if certificate found otherwise false
     */
    public static boolean contains(Certificate cert){
        String key=ByteUtil.toHex(cert.getSignature()); //key derived from the signature
        return INSTANCE.table.get(key)==null?false:true; 
    }
    
}
