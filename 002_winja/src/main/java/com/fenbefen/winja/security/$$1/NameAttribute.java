package com.fenbefen.winja.security.$$1;

/**
 * X500Name Attribute
 */
public class NameAttribute {
    /**
     * Stored as passed, without copying, so a caller changing the array changes what hasOid
     * compares against.
     */
    private int[] oid;
    private String oidName;
    private String value;

    /**
     * Create an X500Name attribute.
     *
     * @param oid the object identifier
     * @param oidName the attribute name
     * @param value the attribute value
     */
    public NameAttribute(int[] oid, String oidName, String value) {
        this.oid=oid;
        this.oidName=oidName;
        this.value=value;
    }

    /**
     * The attribute object identifier
     *
     * @return an integer array containing the object identifier
     */
    public int[] getOid(){
        return oid;
    }

    /**
     * The attribute name (alias of the object identifier)
     *
     * @return the object identifier name
     */
    public String getOidName(){
        return oidName;
    }

    /**
     * The attribute value
     *
     * @return the attribute value
     */
    public String getValue(){
        return value;
    }

    /**
     * Checks if this attribute has the same object identifier into parameter.
     *
     * @param oid the object identifier to compare with
     * @return true if this attribute has the same object identifier
     */
    public boolean hasOid(int[] oid){
        // Both arrays must match in length and every element; a null argument throws
        // NullPointerException.
        if(oid.length!=this.oid.length){
            return false;
        }
        for(int i=0;i<this.oid.length;i++){
            if(oid[i]!=this.oid[i]){
                return false;
            }
        }
        return true;
    }
}
