/*
 * Models one typed property read from a little-endian binary stream and decodes it with the static
 * read method. The range an id falls in, given by typeOf as a base id, fixes both the payload type
 * and its encoding, so read, the constructors and toString all switch on that base. Each
 * constructor stores the payload in the field for its type and, where it can, the encoded byte
 * count including the two-byte id; read sets the count for the rest. Property sets recurse: read
 * builds a PropSet and keeps reading children until the set's declared byte count is used up.
 */
package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$2.$$3.FramedInputStream;

import java.io.IOException;

//=============================================================================
public class Prop
{
    /**
     * Numbered property id; its range, not its exact value, selects which payload field holds
     * data.
     */
    public int      id;
    /**
     * Payload for object-typed properties: length/type, position/size, font/color, string and
     * string list.
     */
    public Object   value;
    public int      wordValue;
    /**
     * Payload slots for byte, unsigned long, double and raw properties; each constructor fills at
     * most one of them.
     */
    byte            byteValue;
    long            longValue;
    double          doubleValue;
    byte[]          rawData;

    /**
     * Encoded length in bytes, counting the two-byte id; a PropSet being read subtracts it from
     * its remaining byte count. Stays 0 until a constructor or setSize sets it.
     */
    private long    size = 0;

    /**
     * Growable buffer shared by every string read, enlarged in 1024-byte steps and never shrunk.
     */
    private static byte[]   scratch = new byte[1024];

    //=========================================================================
    public Prop()
    {
    }

    //=========================================================================
    public Prop(int defid)
    {
        id = defid;
        value = null;
    }

    //=========================================================================
    public Prop(int defid, int val)
    {
        id = defid;
        // Ids below 8192 hold one byte, encoded as id plus one byte (size 3); all others keep a
        // word, id plus two bytes (size 4). The byte cast keeps only the low 8 bits, so 300
        // becomes 44.
        if (id < 8192) {
            size = 3;
            byteValue = (byte) val;
        }
        else {
            size = 4;
            wordValue = val;
        }
    }

    //=========================================================================
    public Prop(int defid, long val)
    {
        id = defid;
        // Only ids from 16384 to 20479 keep the value in longValue, encoded as id plus four bytes
        // (size 6); all other ids reinterpret the 64-bit pattern as an IEEE 754 double, id plus
        // eight bytes (size 10), so 0x3FF0000000000000 becomes 1.0.
        if (id < 16384 || id >= 20480) {
            size = 10;
            doubleValue = Double.longBitsToDouble(val);
        }
        else {
            size = 6;
            longValue = val;
        }
    }

    //=========================================================================
    public Prop(int defid, PropLengthType val)
    {
        // Id plus two words and one flag byte: 2 + 2 + 2 + 1 = 7.
        size = 7;
        id = defid;
        value = val;
    }

    //=========================================================================
    public Prop(int defid, PropFontColor val)
    {
        // Id plus eight one-byte fields gives 10.
        size = 10;
        id = defid;
        value = val;
    }

    //=========================================================================
    public Prop(int defid, PropPosSize val)
    {
        // Size stays 0 here; read sets 10 afterwards.
        id = defid;
        value = val;
    }

    //=========================================================================
    public Prop(int defid, String val)
    {
        id = defid;
        value = val;
    }

    //=========================================================================
    public Prop(int defid, byte[] val)
    {
        id = defid;
        // Encoded as id, a two-byte length word, then the data, so size is data length plus 4; a
        // null array counts as empty.
        if ( val != null )
            size = (long) val.length + 4;
        else
            size = 4;
        rawData = val;
    }

    //=========================================================================
    public Prop(int defid, StringList val)
    {
        id = defid;
        value = val;
    }

    //=========================================================================
    public long getSize() { return size; }

    //=========================================================================
    public void setSize(long sz)
    {
        // Used by read for payloads whose encoded length the constructor cannot know, such as
        // strings, lists and sets.
        size = sz;
    }

    //=========================================================================
    public int getType()
    {
        return typeOf(id);
    }

    //=========================================================================
    // maps a property id to the base id of its type range
    public static int typeOf(int kind)
    {
        // Example: 8312 falls in 8192..16383 and maps to 8192; 61441 maps to 61440; any negative
        // id maps to 4096.
        if      (kind <  8192)   return 4096;   // byte
        else if (kind <  16384)  return 8192;   // unsigned short
        else if (kind <  20480)  return 16384;  // unsigned long
        else if (kind <  32768)  return 20480;  // length/type
        else if (kind <  33024)  return 32768;  // double
        else if (kind <  33280)  return 33024;  // position/size
        else if (kind <  57344)  return 33280;  // font/color
        else if (kind <  60416)  return 57344;  // string
        else if (kind <  60928)  return 60416;  // string list
        else if (kind <  61440)  return 60928;  // raw
        else
            return 61440;                       // property set
    }

    //=========================================================================
    public static Prop read(FramedInputStream input) throws IOException
    {
        Prop propRet = null;
        int type;

        // read the id
        int id = input.read() + (input.read() << 8);
        // The id is a little-endian word, so bytes 0x78 0x20 give 0x2078 = 8312; its range base
        // picks the decoder below.
        switch (typeOf(id)) {
            case 4096: // byte
                // The byte widens back to int, so the int constructor runs; the id is below 8192,
                // so the value lands in byteValue with size 3.
                propRet = new Prop(id, (byte) input.read());
                break;

            case 8192: // unsigned short
                // Bytes 0x34 0x12 give 4660; the id is at least 8192, so the int constructor keeps
                // it in wordValue with size 4.
                propRet = new Prop(id, input.read() +
                    (input.read() << 8));
                break;

            case 16384: // unsigned long
                // The long constructor sees an id in 16384..20479 and keeps the value in
                // longValue, size 6.
                propRet = new Prop(id, readUInt32(input));
                break;

            case 32768: // double
                // The id is at least 32768, so the long constructor turns these eight bytes into
                // doubleValue, size 10.
                propRet = new Prop(id, readLong64(input));
                break;

            case 20480: // length/type
                // Two little-endian words for length and type, then one byte where any nonzero
                // value means true.
                propRet = new Prop(id,
                    new PropLengthType(
                        input.read() + (input.read() << 8),
                        input.read() + (input.read() << 8),
                        (input.read() != 0)
                        ));
                break;

            case 33024: // position/size
                // Four little-endian words; PropPosSize narrows each to a short, so 65535 becomes
                // -1.
                propRet = new Prop(id,
                    new PropPosSize(
                        input.read() + (input.read() << 8),
                        input.read() + (input.read() << 8),
                        input.read() + (input.read() << 8),
                        input.read() + (input.read() << 8)
                        ));
                // The constructor leaves size at 0, so the 10 bytes (id plus four words) are set
                // here.
                propRet.setSize(10);
                break;

            case 33280: // font/color
                // Eight single bytes: the first argument, style, then foreground and background
                // red, green and blue.
                propRet = new Prop(id,
                    new PropFontColor(
                        input.read(), input.read(),
                        input.read(), input.read(),
                        input.read(), input.read(),
                        input.read(), input.read()
                        ));
                break;

            case 57344: // string
                // Consumes the word that sits between the id and the characters.
                type = input.read() + (input.read() << 8);

                int sz = 0;
                // rSz counts bytes after the id: two for that word, then one per byte read,
                // including the 0 terminator.
                long rSz = 2;
                int c = input.read();
                rSz++;
                byte[] bytes = null;
                // Characters collect in the shared scratch buffer under its monitor and are copied
                // to an exact-size array before the block ends.
                synchronized(scratch){
                    while (c != 0) {
                        // A negative read means the stream ended before the 0 terminator.
                        if (c < 0)
                            throw new IOException("unexpected end of stream in string property");
                        if (sz == scratch.length) {
                            byte[] newScratch = new byte[scratch.length+1024];
                            System.arraycopy(scratch,0,newScratch,0,scratch.length);
                            scratch = newScratch;

                        }
                        scratch[sz++] = (byte)c;
                        c = input.read();
                        rSz++;
                    }
                    bytes = new byte[sz];
                    System.arraycopy(scratch,0,bytes,0,sz);
                }
                // Decoded as UTF-8. Adding 2 for the id, "ab" gives 2 + 1 + 1 + 1 + 2 = 7: word,
                // 'a', 'b', terminator, id.
                propRet = new Prop(id, new String(bytes,"UTF8"));
                propRet.setSize(rSz + 2);
                break;

            // Layout: id, a skipped word, then 0-terminated strings ended by one extra 0, so a 0
            // where a string would start ends the list. ["a"] takes id, word, 'a', 0, 0 = 7 bytes,
            // matching rSz 5 plus 2.
            case 60416: // string list
                StringList pslist = new StringList();
                input.read();
                input.read();
                c = input.read();
                rSz = 3;

                while (c != 0) {
                    sz = 0;
                    synchronized(scratch) {
                        while (c != 0) {
                            if (c < 0)
                                throw new IOException("unexpected end of stream in string list property");
                            if (sz == scratch.length) {
                                byte[] newScratch = new byte[scratch.length+1024];
                                System.arraycopy(scratch,0,newScratch,0,scratch.length);
                                scratch = newScratch;
                            }
                            scratch[sz++] = (byte)c;
                            c = input.read();
                            rSz++;
                        }
                        bytes = new byte[sz];
                        System.arraycopy(scratch,0,bytes,0,sz);
                    }
                    pslist.add(new String(bytes,"UTF8"));
                    // Reads the first byte of the next string, or the 0 that ends the list.
                    c = input.read();
                    rSz++;
                }
                propRet = new Prop(id, pslist);
                propRet.setSize(rSz + 2);
                break;

            case 60928: // raw
                // The length word counts the id and itself, so 10 means 6 data bytes and anything
                // under 4 is rejected; the byte[] constructor adds the 4 back, so size equals the
                // length word.
                int sizeOfBuffer = input.read() + (input.read() << 8);
                sizeOfBuffer -= 4;
                if (sizeOfBuffer < 0)
                    throw new IOException("invalid raw property size: " + (sizeOfBuffer + 4));
                byte[] b = new byte[sizeOfBuffer];
                for (int i=0; i < sizeOfBuffer; i++)
                    b[i] = (byte)input.read();
                propRet = new Prop(id, b);
                break;

            case 61440: // property set
                PropSet propset;
                // The end-of-set marker carries only a word after its id, so it is 4 bytes and
                // comes back as a plain Prop, not a PropSet.
                if (id == 61441) { // end of set
                    input.read();
                    input.read();
                    propRet = new Prop(id);
                    propRet.setSize(4);
                    return(propRet);
                }

                // The size word covers the id, itself and the count word (6 bytes) plus every
                // child, the end marker included.
                long topsize = input.read() + (input.read() << 8);
                if (topsize < 6)
                    throw new IOException("invalid property set size: " + topsize);
                long rem = topsize - 6;
                propset = new PropSet(id);
                int nProps = input.read() + (input.read() << 8);
                // A nonzero count is kept as a synthetic property with id 8312; its bytes are
                // already inside the 6, so rem is not reduced.
                if (nProps != 0) {
                    Prop tmpProp = new Prop(8312, nProps);
                    tmpProp.setSize(4);
                    propset.add(tmpProp);
                }
                while (rem > 0) {
                    // Every decoder above sets a size of at least 3, so rem shrinks on each pass
                    // and the loop ends once the children cover the declared size.
                    Prop tmpProp = read(input);
                    propset.add(tmpProp);
                    rem -= tmpProp.getSize();
                }
                propRet = propset;
                propRet.setSize(topsize);
                break;

            default:
                propRet = new Prop();
                break;
        }

        return propRet;
    }

    //=========================================================================
    static int readCompactLength(FramedInputStream in) throws IOException
    {
        // A byte below 0x80 is the length itself; otherwise its low 7 bits are the high byte of a
        // big-endian value, so 0x81 0x02 gives (1 << 8) + 2 = 258.
        int i = in.read();
        return i < 0x80 ? i : ((i - 0x80) << 8) + in.read();
        // big-endian notation
    }

    //=========================================================================
    static long readUInt32(FramedInputStream input) throws IOException
        // little endian notation
    {
        // The top byte is widened to long before shifting so the result stays unsigned: 00 00 00
        // 80 gives 2147483648, not a negative int.
        return (
            (input.read()) +
            (input.read() << 8) +
            (input.read() << 16) +
            (((long) input.read()) << 24)
            );
    }

    //=========================================================================
    static long readLong64(FramedInputStream in) throws IOException
    {
        // little endian notation
        long lo = readUInt32(in);
        // The high word is shifted into the upper 32 bits, giving the raw 64-bit pattern that the
        // double constructor reinterprets.
        return lo + (readUInt32(in) << 32);
    }

    //=========================================================================
    public String toString() {
        // The label shows the id relative to its range base, so id 8312 prints as
        // PROP_TYPE_USHORT(120) followed by wordValue.
        switch (typeOf(id)) {
            case 4096:
                return new StringBuffer().append("PROP_TYPE_BYTE(")
                    .append(id - 4096).append("): ").append(byteValue).toString();

            case 8192:
                return new StringBuffer().append("PROP_TYPE_USHORT(")
                    .append(id - 8192).append("): ").append(wordValue).toString();
            case 16384:
                return new StringBuffer().append("PROP_TYPE_ULONG(")
                    .append(id - 16384).append("): ").append(longValue).toString();
            case 20480:
                return new StringBuffer().append("PROP_TYPE_LENGTHTYPE(")
                    .append(id - 20480).append("): ").append(((PropLengthType)value).toString()).toString();
            case 32768:
                return new StringBuffer().append("PROP_TYPE_DOUBLE(")
                    .append(id - 32768).append("): ").append(doubleValue).toString();
            case 33024:
                return new StringBuffer().append("PROP_TYPE_POSSIZE(")
                    .append(id - 33024).append("): ").append(((PropPosSize)value).toString()).toString();
            case 33280:
                return new StringBuffer().append("PROP_TYPE_FONTCOLOR(")
                    .append(id - 33280).append("): ").append(((PropFontColor)value).toString()).toString();
            case 57344:
                return new StringBuffer().append("PROP_TYPE_STRING(")
                    .append(id - 57344).append("): ").append(((String)value)).toString();
            case 60416:
                return new StringBuffer().append("PROP_TYPE_STRINGLIST(")
                    .append(id - 60416).append("): ").append(((StringList)value).toString()).toString();
            case 60928:
                return new StringBuffer().append("PROP_TYPE_RAW(")
                    .append(id - 60928).append("): <data not displayed>").toString();
            case 61440:
                // With no PropSet held in value, only the relative id is printed; otherwise the
                // held set's own toString is used.
                if (value == null)
                    return new StringBuffer().append("PROP_TYPE_PROPSET(")
                        .append(id - 61440).append(")").toString();
                return ((PropSet) value).toString();
            default:
                return new StringBuffer().append("unknown property: ")
                    .append(id).toString();
        }
    }
}
