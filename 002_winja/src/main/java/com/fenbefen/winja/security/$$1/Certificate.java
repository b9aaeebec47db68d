package com.fenbefen.winja.security.$$1;

import com.fenbefen.winja.system.$$2.$$1.Asn1OctetString;
import com.fenbefen.winja.system.$$2.$$1.Asn1Boolean;
import com.fenbefen.winja.system.$$2.$$1.Asn1Constructed;
import com.fenbefen.winja.system.$$2.$$1.Asn1Exception;
import com.fenbefen.winja.system.$$2.$$1.Asn1Integer;
import com.fenbefen.winja.system.$$2.$$1.Asn1ObjectIdentifier;
import com.fenbefen.winja.system.$$2.$$1.Asn1BitString;
import com.fenbefen.winja.system.$$2.$$1.Asn1Object;
import com.fenbefen.winja.system.$$2.$$1.Asn1Sequence;
import com.fenbefen.winja.system.$$2.$$1.Asn1Set;
import com.fenbefen.winja.system.$$2.$$1.Asn1ContextConstructed;
import com.fenbefen.winja.system.$$2.$$1.Bootstrap;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * X.509 Certificate
 */
public class Certificate{
    //X500Name attributes Object Identifier
    private static int[] COMMON_NAME_OID = new int[] {2, 5, 4, 3};
    /**
     * Matched by NameAttribute.hasOid to fill the cn, ou and o shortcut fields.
     */
    private static int[] ORG_UNIT_OID = new int[] {2, 5, 4, 11};
    private static int[] ORG_OID = new int[] {2, 5, 4, 10};

    //Certificate definitions
    private byte[] encoded; //certificate
    /**
     * Stays -1 only if parsing never reached the version field; a parsed certificate without an
     * explicit version gets 0.
     */
    private long version=-1;
    private BigInteger serialNumber;
    private byte[] tbsBytes; //tbs certificate bytes
    private Vector issuerAttributes=new Vector(); //issuer X500Name
    private byte[] issuerBytes;
    private String issuerCn, issuerOu, issuerO;
    private byte[] issuerUniqueId;
    private Vector subjectAttributes=new Vector(); //subject X500Name
    private byte[] subjectBytes;
    private String subjectCn, subjectOu, subjectO;
    private byte[] subjectUniqueId;
    private int[] publicKeyOid;
    private String publicKeyAlgName;
    private byte[] publicKeyParams;
    private byte[] publicKey;
    private Date notBefore, notAfter;
    private Vector extensions=new Vector();
    private int[] signatureOid;
    private String signatureAlgName;
    private byte[] signatureParams;
    private byte[] signature;

    public static final int FLAG_NONE=0;
    /**
     * Problems found while the chain is validated; this class only stores them, callers combine
     * them with addFlags.
     */
    public static final int FLAG_NOT_YET_VALID=1;
    public static final int FLAG_EXPIRED=2;
    public static final int FLAG_UNTRUSTED=4;
    public static final int FLAG_NAME_MISMATCH=8;
    
    private int flags=0;
    /**
     * Kept free of case-insensitive duplicates by addAlias.
     */
    private Vector aliases=new Vector();
    
    /**
     * Create a X509 certificate from ASN.1 encoded bytes
     * 
     * @param encodedCert the ASN.1 encoded certificate bytes
     * @throws ASN1Exception thrown if the bytes contains an invalid certificate 
     */
    public Certificate(byte[] encodedCert) throws Asn1Exception{
        //'encoded' is a copy of encodedCert
        int l=encodedCert.length;
        // A private copy keeps later changes to the caller's array from altering the parsed data
        // or getEncoded's result.
        encoded = new byte[l];
        System.arraycopy(encodedCert, 0, encoded, 0, l);
        //
        ByteArrayInputStream bi=new ByteArrayInputStream(encoded);
        //ensure at least one static initialization of the bootstrap.
        Bootstrap.init();
        //self content parsing of X509 certificate
        Asn1Constructed seq=(Asn1Sequence)Asn1Object.parse(bi);
        // A certificate is a sequence of exactly three parts read in order: to-be-signed body,
        // signature algorithm, signature bits.
        seq.reset();
        //
        Asn1Sequence tbs=(Asn1Sequence)seq.nextElement();
        Asn1Sequence sign=(Asn1Sequence)seq.nextElement();
        Asn1BitString sig=(Asn1BitString)seq.nextElement();
        //tbs bytes are required for certificate verification 
        //(signature)
        tbsBytes=tbs.getEncoded();
        //
        signature=(byte[])sig.getValue();
        //recursive access to all the base content of X509 certificate
        parseTbs(tbs);
        // parseTbs must run first because it reads the body's elements off the same already opened
        // structures.
        parseSignatureAlgorithm(sign);
    }

    /**
     * Return the original ASN.1 encoded bytes used for create the certificate
     * @return the ASN.1 encoded certificate bytes
     */
    public byte[] getEncoded(){
        // Returns the internal copy itself; changes by the caller are visible to later getEncoded
        // calls.
        return encoded;
    }

    /**
     * Certificate version or '-1' if not specified
     * @return the certificate version or '-1' if not specified
     */
    public long getVersion(){
        return version;
    }

    /**
     * Return the serial number (unique by issuer)
     * @return the serial number (unique by issuer)
     */
    public BigInteger getSerialNumber(){
        return serialNumber;
    }

    /**
     * Enumerates the name components of the certificate issuer (X500Name)
     * @return an enumeration of name attributes
     */
    public Enumeration getIssuerAttributes(){
        return issuerAttributes.elements();
    }

    /**
     * Return the unique identifier for issuer or 'null' if not specified.
     * @return the unique identifier for the certificate issuer one 
     */
    public byte[] getIssuerUniqueId(){
        return issuerUniqueId;
    }

    /**
     * Enumerates the name components of the certificate subject (X500Name)
     * @return an enumeration of name attributes
     */
    public Enumeration getSubjectAttributes(){
        return subjectAttributes.elements();
    }

    /**
     * Return the unique identifier for subject or 'null' if not specified.
     * @return the unique identifier for the certificate subject one 
     */
    public byte[] getSubjectUniqueId(){
        return subjectUniqueId;
    }

    /**
     * Return the object identifier of the subject public key algorithm
     *
     * @return an integer array containing the public key object identifier
     */
    public int[] getPublicKeyOid(){
        return publicKeyOid;
    }

    /**
     * Return the name of the subject public key algorithm
     * (alias of the object identifier)
     *
     * @return the name of the subject public key algorithm
     */
    public String getPublicKeyAlgName(){
        return publicKeyAlgName;
    }

    /**
     * Return the public key parameters
     * @return the public key parameters
     */
    public byte[] getPublicKeyParams(){
        return publicKeyParams;
    }

    /**
     * Return the subject public key
     * @return the subject public key
     */
    public byte[] getPublicKey(){
        return publicKey;
    }

    /**
     * Return the validity time start Date.
     * @return the validity time start Date.
     */
    public Date getNotBefore(){
        return notBefore;
    }

    /**
     * Return the validity time end Date.
     * @return the validity time end Date.
     */
    public Date getNotAfter(){
        return notAfter;
    }

    /**
     * Enumerates the X.509 extensions
     * @return an enumeration of {@link Extension} extensions
     */
    public Enumeration getExtensions(){
        return extensions.elements();
    }

    /**
     * Return the number of extensions
     * @return the number of extensions
     */
    public int getExtensionCount(){
        return extensions.size();
    }

    /**
     * Return the object identifier of the signature algorithm used for
     * certification
     *
     * @return an integer array containing the signature object identifier
     */
    public int[] getSignatureOid(){
        return signatureOid;
    }

    /**
     * Return the name of the signature algorithm used for
     * certification (alias of the object identifier)
     *
     * @return the name of the signature algorithm
     */
    public String getSignatureAlgName(){
        return signatureAlgName;
    }

    /**
     * Return the signature algorithm parameters
     * @return the signature algorithm parameters
     */
    public byte[] getSignatureParams(){
        return signatureParams;
    }

    /**
     * Return the certificate signature
     * @return the certificate signature
     */
    public byte[] getSignature(){
        return signature;
    }

    /**
     * Internal recursive parsing of base contents
     * @param tbs
     * @throws ASN1Exception
     */
    private void parseTbs(Asn1Sequence tbs) throws Asn1Exception{
        Asn1Constructed seq=tbs;
        // Elements are read strictly in their encoded order; any unexpected type fails with a
        // ClassCastException rather than an ASN1Exception.
        seq.reset();
        //
        Asn1Object v=seq.nextElement();
        if(v instanceof Asn1Integer){
            //certificate version is implicitly '1' when specify a single Integer
            version=0;
            serialNumber=((Asn1Integer)v).toBigInteger();
        }
        else if(v instanceof Asn1ContextConstructed){
            //explicit version >= 2
            Asn1Constructed vc=(Asn1ContextConstructed)v;
            vc.reset();
            //
            version=((Asn1Integer)vc.nextElement()).toLong();
            //version is jump yet
            serialNumber=((Asn1Integer)seq.nextElement()).toBigInteger();
        }
        else{
            throw new Asn1Exception("Certificate not conform X509");
        }
        //
        //actually, ignored because algorithm information must be always
        //redundant with signatureX fields
        Asn1Sequence signAlgo=(Asn1Sequence)seq.nextElement();
        //issuer X500Name attribute
        Asn1Sequence issuer=(Asn1Sequence)seq.nextElement();
        //validity time
        Asn1Sequence validity=(Asn1Sequence)seq.nextElement();
        //subject X500Name attribute
        Asn1Sequence subject=(Asn1Sequence)seq.nextElement();
        //subject public key
        Asn1Sequence pubKey=(Asn1Sequence)seq.nextElement();
        //check for extension presence
        Asn1Sequence extensions=null;
        // Optional trailing fields are told apart by context tag: 1 issuer id, 2 subject id, 3
        // extensions; other tags are skipped.
        while(seq.hasMoreElements()){
            Asn1ContextConstructed tag=(Asn1ContextConstructed)seq.nextElement();
            switch(tag.getTagNumber()){
                case 1:{ //issuer unique identifier
                    Asn1Constructed c= tag;
                    c.reset();
                    issuerUniqueId=((Asn1BitString)c.nextElement()).getContent();
                    break;
                }
                case 2:{ //subject unique identifier
                    Asn1Constructed c=tag;
                    c.reset();
                    subjectUniqueId=((Asn1BitString)c.nextElement()).getContent();
                    break;
                }
                // No break is needed since it is the last case; adding a case after it would fall
                // through.
                case 3:{
                    Asn1Constructed c=tag;
                    c.reset();
                    extensions=(Asn1Sequence)c.nextElement();
                }
            }
        }
        //
        //Internal recursive processing of X509 content
        parseIssuer(issuer);
        parseValidity(validity);
        parseSubject(subject);
        parsePublicKey(pubKey);
        parseExtensions(extensions);
  	}

    /**
     * Internal recursive parsing of issuer section
     * @param issuer
     * @throws ASN1Exception
     */
    private void parseIssuer(Asn1Sequence issuer) throws Asn1Exception{
        issuerBytes=issuer.getContent();
        //
        Asn1Sequence seq=issuer;
        seq.reset();
        //
        String cn=null;
        String ou=null;
        String o=null;
        String sc=null;
        String soid=null;
        //
        //list of {Name-Id,value} pairs
        while(seq.hasMoreElements()){
            // Each name component is a set holding one type and value pair; only the first pair of
            // a set is read.
            Asn1Constructed c=(Asn1Set)seq.nextElement();
            c.reset();
            Asn1Constructed sub=(Asn1Sequence)c.nextElement();
            sub.reset();
            //Each pair is composed by Oid and Value
            Asn1ObjectIdentifier ident=(Asn1ObjectIdentifier)sub.nextElement();
            Asn1Object value = sub.nextElement();
            //
            NameAttribute na = new NameAttribute( (int[])ident.getValue(),
                                                  ident.getOidName(),
                                                  value.getDisplayValue()
                                                );
                
            
            //
            issuerAttributes.addElement(na);
            //special handling of attributes of interest
            if(na.hasOid(COMMON_NAME_OID)){
                // When an attribute repeats, the last occurrence wins for the shortcut fields,
                // while all occurrences stay in the attribute list.
                issuerCn=na.getValue();
            }
            if(na.hasOid(ORG_UNIT_OID)){
                issuerOu=na.getValue();
            }
            if(na.hasOid(ORG_OID)){
                issuerO=na.getValue();
            }
        }
    }

    /**
     * Internal recursive parsing of the validity section
     * @param seq
     * @throws ASN1Exception
     */
    private void parseValidity(Asn1Sequence seq) throws Asn1Exception{
        Asn1Sequence s=seq;
        s.reset();
        Asn1Object nb=s.nextElement();
        Asn1Object na=s.nextElement();
        //
        notBefore=(Date)nb.getValue();
        notAfter=(Date)na.getValue();
    }

    /**
     * Internal recursive parsing of the subject section
     * @param seq
     * @throws ASN1Exception
     */
    private void parseSubject(Asn1Sequence seq) throws Asn1Exception{
            subjectBytes=seq.getContent();
            //
            Asn1Sequence s=seq;
            s.reset();
            //
            String cn = null;
            String ou = null;
            String o = null;
            String sc = null;
            String soid = null;
            //
            //list of {Name-Id,value} pairs
            while(s.hasMoreElements()){
                Asn1Constructed c=(Asn1Set)s.nextElement();
                c.reset();
                Asn1Constructed sub=(Asn1Sequence)c.nextElement();
                sub.reset();
                //Each pair is composed by Oid and Value
                Asn1ObjectIdentifier idant=(Asn1ObjectIdentifier)sub.nextElement();
                Asn1Object value = sub.nextElement();
                //
                NameAttribute na = new NameAttribute( (int[])idant.getValue(),
                                                      idant.getOidName(),
                                                      value.getDisplayValue()
                                                    );
                subjectAttributes.addElement(na);
                //special handling of attributes of interest
                if (na.hasOid(COMMON_NAME_OID)) {
                    subjectCn = na.getValue();
                }
                if (na.hasOid(ORG_UNIT_OID)) {
                    subjectOu = na.getValue();
                }
                if (na.hasOid(ORG_OID)) {
                    subjectO = na.getValue();
                }

            }
    }

    /**
     * Internal recursive parsing of the public section
     * @param seq
     * @throws ASN1Exception
     */
    private void parsePublicKey(Asn1Sequence seq) throws Asn1Exception{
        Asn1Sequence s=seq;
        s.reset();
        Asn1Sequence alg=(Asn1Sequence)s.nextElement();
        Asn1BitString key=(Asn1BitString)s.nextElement();
        //
        alg.reset();
        Asn1ObjectIdentifier algIdent=(Asn1ObjectIdentifier)alg.nextElement();
        Asn1Object params=alg.nextElement();
        //
        publicKeyOid=(int[])algIdent.getValue();
        publicKeyAlgName=algIdent.getOidName();
        // The parameters element is required; a key algorithm without it fails here.
        publicKeyParams=(byte[])params.getValue();
        publicKey=(byte[])key.getValue();
    }

     /**
      * Internal recursive parsing of the extensions section
      * @param seq
      * @throws ASN1Exception
      */
    private void parseExtensions(Asn1Sequence seq) throws Asn1Exception{
         // Null when the body had no tag 3 field, leaving the extension list empty.
         if(seq==null){
             //extension clause is optional
             return;
         }
         Asn1Sequence s=seq;
         s.reset();
         //list of extension
         String sc = null;
         String soid = null;
         while(s.hasMoreElements()){
             Asn1Sequence sub= (Asn1Sequence)s.nextElement();
             sub.reset();
             //Extension: Object identifier, Critical status and Value
             Asn1ObjectIdentifier idant=(Asn1ObjectIdentifier)sub.nextElement();
             Asn1Object criticalOrValue=sub.nextElement();
             Asn1Boolean critical;
             Asn1OctetString value;
             //challenge critical status optionality
             if(criticalOrValue instanceof Asn1Boolean){
                 critical=(Asn1Boolean)criticalOrValue;
                 value=(Asn1OctetString)sub.nextElement();
             }
             else{
                 critical=new Asn1Boolean(false);
                 value=(Asn1OctetString)criticalOrValue;
             }
             //
             Extension e = new Extension( (int[])idant.getValue(),
                                            idant.getOidName(),
                                            ((Boolean)critical.getValue()).booleanValue(),
                                            (byte[])value.getValue()
                         );
             //
             extensions.addElement(e);
         }
     }

    /**
     * Internal recursive parsing of the signature algorithm section
     * @param seq
     * @throws ASN1Exception
     */
    private void parseSignatureAlgorithm(Asn1Sequence seq) throws Asn1Exception{
         Asn1Sequence s=seq;
         s.reset();
         Asn1ObjectIdentifier algIdent=(Asn1ObjectIdentifier)s.nextElement();
         Asn1Object params=s.nextElement();
         //
         signatureOid=(int[])algIdent.getValue();
         signatureAlgName=algIdent.getOidName();
         signatureParams=(byte[])params.getValue();
    }

    //
    //access to internal certificate components
    //
    public byte[] getTbsBytes(){ return tbsBytes; }
    public String getIssuerCn(){ return issuerCn; }
    public String getIssuerOu(){ return issuerOu; }
    public String getIssuerO(){ return issuerO; }
    public byte[] getIssuerBytes(){ return issuerBytes; }
    public String getSubjectCn(){ return subjectCn; }
    public String getSubjectOu(){ return subjectOu; }
    public String getSubjectO(){ return subjectO; }
    public byte[] getSubjectBytes(){ return subjectBytes; }

    /**
     * Sets internal flags
     *
     * @param flags a value composed by one or more FLAG_XX constants
     */

    public void addFlags(int flags){
        // Flags accumulate; there is no way to clear one.
        this.flags|=flags;
    }

    /**
     * Gets internal flags
     *
     * @return an integer value composed by one or more FLAG_XX constants
     */
    public int getFlags(){
        return flags;
    }

    /**
     * Add an alternative identifier
     *
     * @param alias
     */
    public void addAlias(String alias){
       // Duplicates are checked ignoring case, so "Root" and "root" keep only the first spelling
       // added.
       int sz=aliases.size();
       for(int i=0;i<sz;i++){
           if( ((String)aliases.elementAt(i)).equalsIgnoreCase(alias)){
               //already defined
               return;
           }
       }
       aliases.addElement(alias);
    }

    /**
     * Returns a fresh array, so callers cannot change the stored aliases through it.
     */
    public String[] getAliases(){
        int sz=aliases.size();
        String[] ret=new String[sz];
        for(int i=0;i<sz;i++){
            ret[i]=(String)aliases.elementAt(i);
        }
        return ret;
    }

    /**
     * Register this certificate as trusted.
     */
    public void register(){
        // Identity in the registry is the signature only, so two certificates with equal
        // signatures count as the same.
        CertificateRegistry.add(this);
    }

    public boolean isRegistered(){
        return CertificateRegistry.contains(this);
    }
}
