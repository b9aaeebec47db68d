package com.fenbefen.winja.system.$$2.$$1;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The OID is decoded into its arcs once, at construction.
 */
public class Asn1ObjectIdentifier extends Asn1Object {
    
    private int[] arcs;
    
    public Asn1ObjectIdentifier(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
        
        ByteArrayInputStream bin = new ByteArrayInputStream(content);
        Vector arcList = new Vector();
        
        /*
         * Subsequent sub-identifiers are encoded as series of octets,
         * the last octet of each subidentifier has the most significant bit set to zero.
         * The remaining 7 bits of each octet contain the value of the subidentifier,
         * the highest order bits being first.
         */
        
        // decode first octet
        int b = -1;
        int b1 = -1;
        int b2 = -1;
        int b3 = -1;
        int b4 = -1;
        
        // The first octet packs the first two arcs as 40*X+Y, so 0x2A (42) gives 1 and 2.
        b = bin.read();
        int cclass       = b/40;
        int instanceOfClass = b%40;
        arcList.addElement(new Integer(cclass));
        arcList.addElement(new Integer(instanceOfClass));
        
        // decode other octets
        while (bin.available() > 0) {
            int octet = 0;
            b1 = bin.read();
            // Base-128 decoding: each octet adds seven bits, and a set top bit means more octets
            // follow. 0x86 0x48 gives 6*128+72 = 840.
            octet = (octet << 7) + (b1 & 127);

            // Stops at the end of content even if the last octet still has its continuation bit
            // set.
            while ((b1 & 128) == 128 && bin.available() > 0) {
                
                b1 = bin.read();
                octet = (octet << 7) + (b1 & 127);
            }
            arcList.addElement(new Integer(octet));
        }
        arcs = new int[arcList.size()];
        for(int i=0; i<arcs.length; i++) {
            arcs[i] = ((Integer)arcList.elementAt(i)).intValue();
        }
    }
    
    public int getTagNumber() {
        return Asn1Object.OBJECT_IDENTIFIER;
    }
    
    public String getTypeName() {
        return "OBJECT_IDENTIFIER";
    }
    
    /**
     * Returns the internal array, not a copy.
     */
    public Object getValue() {
        return arcs;
    }
    
    public String getOidName() {
        return OidTable.lookupName(arcs);
    }
    
    /**
     * Formats as (1,2,840), followed by [name] when OidTable knows the arcs.
     */
    public String getDisplayValue() {
        StringBuffer ret = new StringBuffer();
        ret.append("(");
        for (int i=0; i<arcs.length; i++) {
            ret.append(arcs[i]);
            if (i != arcs.length-1) ret.append(',');
        }
        ret.append(")");
        String res = OidTable.lookupName(arcs);
        if (res != null) {
            ret.append(" [");
            ret.append(res);
            ret.append(']');
        }
        return ret.toString();
    }
}
