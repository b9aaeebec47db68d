/*
 * Base of the ASN1 tree. parse reads one identifier octet and picks a subclass from the class bits
 * and the low five tag bits; that subclass's constructor calls the constructor here, which reads
 * the length octets and the content. Each object keeps its raw header and content, and getEncoded
 * joins them back into full bytes. Constructed subclasses parse their children from content only
 * when asked, so one parse call decodes only the outermost element.
 */
package com.fenbefen.winja.system.$$2.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Asn1Object {
    
    /**
     * Selects the tag-number bits. A SEQUENCE as encoded is 0x30, and 0x30 & 0x1F gives 16.
     */
    public static final int TAG_MASK = 0x1F;
    
    public static final int BOOLEAN           = 1;
    public static final int INTEGER           = 2;
    public static final int BIT_STRING        = 3;
    public static final int OCTET_STRING      = 4;
    public static final int NULL              = 5;
    public static final int OBJECT_IDENTIFIER = 6;
    public static final int SEQUENCE          = 16;
    public static final int SEQUENCE_OF       = 16;
    public static final int SET               = 17;
    public static final int SET_OF            = 17;
    
    public static final int PRINTABLE_STRING  = 19;
    public static final int T61_STRING        = 20;
    public static final int IA5_STRING        = 22;
    public static final int UTC_TIME          = 23;
    public static final int GENERALIZED_TIME  = 24;
    
    public static final int TAG_CONSTRUCTED      = 0x20;
    public static final int UNIVERSAL_CLASS      = 0x00;
    
    public static final int TAG_CONSTRUCTED_FLAG = 0x20;
    public static final int CLASS_MASK           = 0xC0;
    public static final int CLASS_UNIVERSAL      = 0x00;
    public static final int CLASS_APPLICATION    = 0x40;
    public static final int CLASS_CONTEXT        = 0x80;
    public static final int CLASS_PRIVATE        = 0xC0;
    
    /**
     * Full identifier octet, including the class and constructed bits.
     */
    protected int tag;
    /**
     * Count of identifier plus length octets; it stays 0 for objects built without a stream.
     */
    protected int headerLength;
    protected int length;
    protected byte[] header;
    protected byte[] content;
    
    /**
     * A null stream leaves everything but tag unset, for subclasses that fill content themselves.
     * Otherwise the length octets are read: 0x82 0x01 0x2C gives headerLength 4 and length 300,
     * for a total of 304.
     */
    protected Asn1Object(InputStream in, int tag) throws Asn1Exception {
        this.tag = tag;
        if (in == null) return;
        byte[] lengthOctets = Asn1Reader.readLength(in);
        if (lengthOctets == null) throw new Asn1Exception("Error reading ASN1 length from inputstream");
        headerLength = 1 + lengthOctets.length;
        length = Asn1Reader.decodeLength(lengthOctets);
        if (length < 0) throw new Asn1Exception("Invalid ASN1 length in inputstream");
        // For byte-array streams, the declared length is checked against the remaining bytes
        // before readBytes is asked for that many, so an oversized length fails here with its own
        // message.
        if (in instanceof ByteArrayInputStream && length > ((ByteArrayInputStream)in).available()) {
            throw new Asn1Exception("ASN1 length exceeds available data");
        }
        // The header is rebuilt from the tag and the length octets exactly as read, so getEncoded
        // reproduces the input bytes.
        header = new byte[headerLength];
        this.header[0] = (byte)tag;
        System.arraycopy(lengthOctets, 0, this.header, 1, lengthOctets.length);
        
        try {
            content = ByteUtil.readBytes(in, length);
        } catch (IOException e) {
            throw new Asn1Exception("Error reading ASN1 formatted data: " + e.getMessage());
        }
    }
    
    /**
     * Reads exactly one element and leaves the stream just after it. Context-specific tags are
     * handled before the switch because their low bits are not universal type numbers; application
     * and private classes fall through to the switch on their low five bits alone. A tag of -1
     * means the stream ended or failed.
     */
    public static Asn1Object parse(InputStream in) throws Asn1Exception {
        int tag = Asn1Reader.readTag(in); 
        if (tag == -1) throw new Asn1Exception("Error reading ASN1 identifier from inputstream");
        
        if ((tag & Asn1Object.CLASS_MASK) == Asn1Object.CLASS_CONTEXT) {
            if ((tag & Asn1Object.TAG_CONSTRUCTED_FLAG) == Asn1Object.TAG_CONSTRUCTED_FLAG) {
                return new Asn1ContextConstructed(in, tag);
            } else {
                return new Asn1ContextPrimitive(in, tag);
            }
        }
        
        // SEQUENCE_OF and SET_OF share values with SEQUENCE and SET, so only the latter appear as
        // cases.
        switch (tag & Asn1Object.TAG_MASK) {
        case BOOLEAN:
            return new Asn1Boolean(in, tag);
        case INTEGER:
            return new Asn1Integer(in, tag);
        case BIT_STRING:
            return new Asn1BitString(in, tag);
        case OCTET_STRING:
            return new Asn1OctetString(in, tag);
        case NULL:
            return new Asn1Null(in, tag);
        case OBJECT_IDENTIFIER:
            return new Asn1ObjectIdentifier(in, tag);
        case IA5_STRING:
            return new Asn1Ia5String(in, tag);
        case SEQUENCE:
            return new Asn1Sequence(in, tag);
        case SET:
            return new Asn1Set(in, tag);
        case PRINTABLE_STRING:
            return new Asn1PrintableString(in, tag);
        case T61_STRING:
            return new Asn1T61String(in, tag);
        case UTC_TIME:
            return new Asn1UtcTime(in, tag);
        case GENERALIZED_TIME:
            return new Asn1GeneralizedTime(in, tag);
        default:
            throw new Asn1Exception("ASN1 identifier is of unknown type");
        }
        
    }
    
    public abstract int getTagNumber();
    
    public abstract String getTypeName();
    
    public int getTagClass() {
        return tag & Asn1Object.CLASS_MASK;
    }
    
    public String getTagClassName() {
        switch (getTagClass()) {
        case CLASS_UNIVERSAL:
            return "Universal";
        case CLASS_APPLICATION:
            return "Application";
        case CLASS_CONTEXT:
            return "Context-Specific";
        case CLASS_PRIVATE:
            return "Private";
        default:
            return "(Unknown)";
        }
    }
    
    public boolean isConstructed() {
        if ((tag & Asn1Object.TAG_CONSTRUCTED_FLAG) != Asn1Object.TAG_CONSTRUCTED_FLAG) return false;
        return true;
    }
    
    public String getConstructedName() {
        if (isConstructed()) {
            return "Constructed";
        } else {
            return "Not constructed";
        }
    }
    
    public int getTag() {
        return tag;
    }
    
    /**
     * Header plus content. For objects built from values, headerLength is 0, so this equals the
     * content length.
     */
    public int getTotalLength() {
        return headerLength + length;
    }
    
    public int getLength() {
        return length;
    }
    
    public byte[] getContent() {
        return content;
    }
    
    public byte[] getHeader() {
        return header;
    }
    
    /**
     * Parsed objects reuse the header as read, while built ones get a header computed from the
     * content length.
     */
    public byte[] getEncoded() {
        byte[] header = this.header != null ? this.header : encodeHeader(content.length);
        byte[] ret = new byte[header.length + content.length];
        System.arraycopy(header, 0, ret, 0              , header.length );
        System.arraycopy(content, 0, ret, header.length , content.length);
        return ret;
    }
    
    /**
     * Lengths under 128 use one length octet. Longer ones use 0x80 plus the number of length
     * octets, followed by the length in big-endian order written from the last position backwards:
     * 300 gives n=2 and the bytes tag, 0x82, 0x01, 0x2C.
     */
    private byte[] encodeHeader(int len) {
        if (len < 0x80) return new byte[] { (byte)tag, (byte)len };
        int n = 0;
        for (int v = len; v != 0; v >>>= 8) n++;
        byte[] h = new byte[2 + n];
        h[0] = (byte)tag;
        h[1] = (byte)(0x80 | n);
        for (int i = 0; i < n; i++) h[1 + n - i] = (byte)(len >>> (8 * i));
        return h;
    }
    
    /**
     * Default display: the length, then the hex of the content, cut off after the first 64 octets.
     */
    public String getDisplayValue() {
        StringBuffer ret = new StringBuffer();
        ret.append("(length: "); ret.append(length); ret.append(") ");
        if (length <= 64) {
            ret.append(ByteUtil.toHex(content));
        } else {
            ret.append(ByteUtil.toHex(content, 0  , 64));
            ret.append(" (only first 64 bytes shown)");
        }
        return ret.toString();
    }
    
    public abstract Object getValue() throws Asn1Exception;
    
    /**
     * Asn1Constructed overrides this; every primitive type throws, naming its tag number in hex
     * and its type name.
     */
    public void reset() throws Asn1Exception {
        throw new Asn1Exception("ASN1 type 0x" + ByteUtil.toHex((byte)getTagNumber()) + " (" + getTypeName() + ") is not constructed and can not be reset");
    }
    
}
