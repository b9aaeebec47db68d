package com.fenbefen.winja.security.$$1;

import com.fenbefen.winja.net.$$1.$$3.NetworkException;
import com.fenbefen.winja.net.$$2.CertificateSource;
import com.fenbefen.winja.net.$$2.RootStore;
import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;
import com.fenbefen.winja.system.$$2.$$1.Asn1Exception;

import java.util.Vector;

/**
 * Trusted certificates loader
 *
 */
public class CertificateLoader {
    /**
     * Holds the source for the static API; load throws NullPointerException until setSource has
     * been called.
     */
    private static CertificateLoader INSTANCE=new CertificateLoader();
    
    private RootStore source;
    private static Digest transformer=DigestFactory.create(1);
    
    private CertificateLoader(){
    }
    /**
     * Sets the certificate source
     * 
     * @param source the certificate source
     */
    public static void setSource(RootStore source) throws NetworkException{
         INSTANCE.source=source;
    }
    
    /**
     * Load the certificates from the source
     * with a listed entry.
     * 
     * @param protectedIndex a protected index of the certificates to load
     * @return an array of loaded certificates  or null if no trusted certificates was found
     * @throws NetworkException thrown if a certificate could not be imported 
     */
    public static Certificate[] load(byte[] protectedIndex) throws NetworkException{
         // The index is decoded before the source sees it, so the source receives the transformed
         // bytes, not protectedIndex.
         byte[] index=transformer.hash(protectedIndex);
         Vector vector=INSTANCE.source.findRoots(index);
         // A null result from the source is passed on as null, which differs from an empty array
         // for an empty list.
         if(vector==null){
             return null;
         }
         int l=vector.size();
         Certificate[] ret=new Certificate[l];
         for(int i=0;i<l;i++){
             CertificateSource entry=(CertificateSource)vector.elementAt(i);
             try {
                 Certificate cert=new Certificate(entry.getBytes());
                 ret[i]=cert;
             } catch (Asn1Exception ex) {
                 // One malformed entry aborts the whole load; certificates parsed earlier are
                 // discarded.
                 throw new NetworkException("Unable to import trusted certificates: "+ex.getMessage());
             } 
         }
         return ret;
    }
}
