package com.fenbefen.winja.security.$$1;

import com.fenbefen.winja.system.$$2.$$1.ASN1BitString;
import com.fenbefen.winja.system.$$2.$$1.ASN1Boolean;
import com.fenbefen.winja.system.$$2.$$1.ASN1Constructed;
import com.fenbefen.winja.system.$$2.$$1.ASN1Exception;
import com.fenbefen.winja.system.$$2.$$1.ASN1Integer;
import com.fenbefen.winja.system.$$2.$$1.ASN1ObjectIdentifier;
import com.fenbefen.winja.system.$$2.$$1.ASN1OctetString;
import com.fenbefen.winja.system.$$2.$$1.ASN1Primitive;
import com.fenbefen.winja.system.$$2.$$1.ASN1Sequence;
import com.fenbefen.winja.system.$$2.$$1.ASN1Set;
import com.fenbefen.winja.system.$$2.$$1.ASN1Tagged;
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
     * These flags carry no meaning inside this class; callers define them and combine them with
     * addFlags.
     */
    public static final int FLAG_1=1;
    public static final int FLAG_2=2;
    public static final int FLAG_4=4;
    public static final int FLAG_8=8;
    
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
    public Certificate(byte[] encodedCert) throws ASN1Exception{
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
        ASN1Constructed seq=(ASN1Sequence)ASN1Primitive.readObject(bi);
        // A certificate is a sequence of exactly three parts read in order: to-be-signed body,
        // signature algorithm, signature bits.
        seq.open();
        //
        ASN1Sequence tbs=(ASN1Sequence)seq.next();
        ASN1Sequence sign=(ASN1Sequence)seq.next();
        ASN1OctetString sig=(ASN1OctetString)seq.next();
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
    private void parseTbs(ASN1Sequence tbs) throws ASN1Exception{
        ASN1Constructed seq=tbs;
        // Elements are read strictly in their encoded order; any unexpected type fails with a
        // ClassCastException rather than an ASN1Exception.
        seq.open();
        //
        ASN1Primitive v=seq.next();
        if(v instanceof ASN1Integer){
            //certificate version is implicitly '1' when specify a single Integer
            version=0;
            serialNumber=((ASN1Integer)v).getBigInteger();
        }
        else if(v instanceof ASN1Tagged){
            //explicit version >= 2
            ASN1Constructed vc=(ASN1Tagged)v;
            vc.open();
            //
            version=((ASN1Integer)vc.next()).getLongValue();
            //version is jump yet
            serialNumber=((ASN1Integer)seq.next()).getBigInteger();
        }
        else{
            throw new ASN1Exception("Certificate not conform X509");
        }
        //
        //actually, ignored because algorithm information must be always
        //redundant with signatureX fields
        ASN1Sequence signAlgo=(ASN1Sequence)seq.next();
        //issuer X500Name attribute
        ASN1Sequence issuer=(ASN1Sequence)seq.next();
        //validity time
        ASN1Sequence validity=(ASN1Sequence)seq.next();
        //subject X500Name attribute
        ASN1Sequence subject=(ASN1Sequence)seq.next();
        //subject public key
        ASN1Sequence pubKey=(ASN1Sequence)seq.next();
        //check for extension presence
        ASN1Sequence extensions=null;
        // Optional trailing fields are told apart by context tag: 1 issuer id, 2 subject id, 3
        // extensions; other tags are skipped.
        while(seq.hasNext()){
            ASN1Tagged tag=(ASN1Tagged)seq.next();
            switch(tag.getTagNumber()){
                case 1:{ //issuer unique identifier
                    ASN1Constructed c= tag;
                    c.open();
                    issuerUniqueId=((ASN1OctetString)c.next()).getRawBytes();
                    break;
                }
                case 2:{ //subject unique identifier
                    ASN1Constructed c=tag;
                    c.open();
                    subjectUniqueId=((ASN1OctetString)c.next()).getRawBytes();
                    break;
                }
                // No break is needed since it is the last case; adding a case after it would fall
                // through.
                case 3:{
                    ASN1Constructed c=tag;
                    c.open();
                    extensions=(ASN1Sequence)c.next();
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
    private void parseIssuer(ASN1Sequence issuer) throws ASN1Exception{
        issuerBytes=issuer.getRawBytes();
        //
        ASN1Sequence seq=issuer;
        seq.open();
        //
        String cn=null;
        String ou=null;
        String o=null;
        String sc=null;
        String soid=null;
        //
        //list of {Name-Id,value} pairs
        while(seq.hasNext()){
            // Each name component is a set holding one type and value pair; only the first pair of
            // a set is read.
            ASN1Constructed c=(ASN1Set)seq.next();
            c.open();
            ASN1Constructed sub=(ASN1Sequence)c.next();
            sub.open();
            //Each pair is composed by Oid and Value
            ASN1ObjectIdentifier ident=(ASN1ObjectIdentifier)sub.next();
            ASN1Primitive value = (ASN1Primitive)sub.next();
            //
            NameAttribute na = new NameAttribute( (int[])ident.getValue(),
                                                  ident.getName(),
                                                  (String)value.getStringValue()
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
    private void parseValidity(ASN1Sequence seq) throws ASN1Exception{
        ASN1Sequence s=seq;
        s.open();
        ASN1Primitive nb=s.next();
        ASN1Primitive na=s.next();
        //
        notBefore=(Date)nb.getValue();
        notAfter=(Date)na.getValue();
    }

    /**
     * Internal recursive parsing of the subject section
     * @param seq
     * @throws ASN1Exception
     */
    private void parseSubject(ASN1Sequence seq) throws ASN1Exception{
            subjectBytes=seq.getRawBytes();
            //
            ASN1Sequence s=seq;
            s.open();
            //
            String cn = null;
            String ou = null;
            String o = null;
            String sc = null;
            String soid = null;
            //
            //list of {Name-Id,value} pairs
            while(s.hasNext()){
                ASN1Constructed c=(ASN1Set)s.next();
                c.open();
                ASN1Constructed sub=(ASN1Sequence)c.next();
                sub.open();
                //Each pair is composed by Oid and Value
                ASN1ObjectIdentifier idant=(ASN1ObjectIdentifier)sub.next();
                ASN1Primitive value = (ASN1Primitive)sub.next();
                //
                NameAttribute na = new NameAttribute( (int[])idant.getValue(),
                                                      idant.getName(),
                                                      (String)value.getStringValue()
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
    private void parsePublicKey(ASN1Sequence seq) throws ASN1Exception{
        ASN1Sequence s=seq;
        s.open();
        ASN1Sequence alg=(ASN1Sequence)s.next();
        ASN1OctetString key=(ASN1OctetString)s.next();
        //
        alg.open();
        ASN1ObjectIdentifier algIdent=(ASN1ObjectIdentifier)alg.next();
        ASN1Primitive params=(ASN1Primitive)alg.next();
        //
        publicKeyOid=(int[])algIdent.getValue();
        publicKeyAlgName=algIdent.getName();
        // The parameters element is required; a key algorithm without it fails here.
        publicKeyParams=(byte[])params.getValue();
        publicKey=(byte[])key.getValue();
    }

     /**
      * Internal recursive parsing of the extensions section
      * @param seq
      * @throws ASN1Exception
      */
    private void parseExtensions(ASN1Sequence seq) throws ASN1Exception{
         // Null when the body had no tag 3 field, leaving the extension list empty.
         if(seq==null){
             //extension clause is optional
             return;
         }
         ASN1Sequence s=seq;
         s.open();
         //list of extension
         String sc = null;
         String soid = null;
         while(s.hasNext()){
             ASN1Sequence sub= (ASN1Sequence)s.next();
             sub.open();
             //Extension: Object identifier, Critical status and Value
             ASN1ObjectIdentifier idant=(ASN1ObjectIdentifier)sub.next();
             ASN1Primitive ext2=(ASN1Primitive)sub.next();
             ASN1Boolean critical;
             ASN1BitString value;
             //challenge critical status optionality
             if(ext2 instanceof ASN1Boolean){
                 critical=(ASN1Boolean)ext2;
                 value=(ASN1BitString)sub.next();
             }
             else{
                 critical=new ASN1Boolean(false);
                 value=(ASN1BitString)ext2;
             }
             //
             Extension e = new Extension( (int[])idant.getValue(),
                                            idant.getName(),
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
    private void parseSignatureAlgorithm(ASN1Sequence seq) throws ASN1Exception{
         ASN1Sequence s=seq;
         s.open();
         ASN1ObjectIdentifier algIdent=(ASN1ObjectIdentifier)s.next();
         ASN1Primitive params=(ASN1Primitive)s.next();
         //
         signatureOid=(int[])algIdent.getValue();
         signatureAlgName=algIdent.getName();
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
