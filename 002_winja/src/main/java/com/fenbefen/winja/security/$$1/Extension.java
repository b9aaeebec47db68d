package com.fenbefen.winja.security.$$1;

/**
 * X509 Certificate Extension
 */

public class Extension {
    /**
     * Stores the given arrays as passed, without copying.
     */
    private int[] oid;
    private String name;
    /**
     * Always overwritten by the constructor; the initializer has no effect.
     */
    private boolean critical=false;
    private byte[] value;

    /**
     * Create an X509 certificate extension.
     *
     * @param oid the object identifier
     * @param name the extension name
     * @param critical the criticality flag
     * @param value the extension value
     */
    public Extension(int[] oid, String name, boolean critical, byte[] value) {
        this.oid=oid;
        this.name=name;
        this.critical=critical;
        this.value=value;
    }

    /**
     * The extension object identifier
     *
     * @return an integer array containing the object identifier
     */
    public int[] getOid(){
        return oid;
    }

    /**
     * The extension name (alias of the object identifier)
     *
     * @return the extension name
     */
    public String getName(){
        return name;
    }

    /**
     * The extension criticality
     *
     * @return true if extension is critical
     */
    public boolean isCritical(){
        return critical;
    }

    /**
     * The extension value
     *
     * @return the extension value
     */
    public byte[] getValue(){
        return value;
    }

}
