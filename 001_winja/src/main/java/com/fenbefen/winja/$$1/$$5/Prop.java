/*
 * Decodes properties from a byte stream into Prop objects and renders them as text. typeOf maps an
 * id to one of eleven type ranges. read switches on that range to decide how many bytes follow and
 * which constructor to use, and records in size how many bytes were consumed so that a containing
 * table can count down what it has left. Ids in the table range recurse: read builds a PropTable
 * and keeps reading children until the table's declared length is used up. String and string-list
 * reads share one static scratch buffer, taking a lock on it while they fill it.
 */
package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.$17;
import com.fenbefen.winja.$$2.$$3.$94;

import java.io.IOException;

// A single property; PropTable extends it to hold nested properties.

public class Prop
{
        /**
         * The property id; its numeric range, passed through typeOf, fixes the value's type and
         * its layout in the stream.
         */
        public int id;
        /**
         * Holds the object for composite types (length-type, pos-size, font-colour, string and
         * string list); it stays null for numeric and raw properties.
         */
        public Object value;
        /**
         * Numeric and raw payloads go into the one primitive field matching the type, and the
         * constructor chosen decides which field that is.
         */
        public int intValue;
        byte   byteValue;
        long   longValue;
        double doubleValue;
        byte[] bytesValue;
        /**
         * Number of stream bytes this property occupies, including its two-byte id. Table reading
         * subtracts it from the bytes the table has left, so a wrong size shifts where every later
         * child is read.
         */
        private long size;
        /**
         * When a string outgrows this buffer, it is replaced by an array 1024 bytes larger, and
         * later reads keep using the larger array.
         */
        private static byte[] buffer = new byte[1024];  // shared scratch buffer for reading strings

        public Prop()
        {
                size = 0;
        }

        // Used for empty properties.
        public Prop(int id)
        {
                size = 0;
                this.id = id;
                value = null;
        }

        /**
         * Ids below 8192 keep the low 8 bits in byteValue with size 3 (2 id bytes plus 1). Every
         * other id stores intValue with size 4, which covers read's ushort ids and the padding
         * property 8312.
         */
        public Prop(int id, int i)
        {
                this.id = id;
                if (id < 8192)  // PROP_TYPE_BYTE
                {
                        size = 3;
                        byteValue = (byte)i;
                }
                else
                {
                        size = 4;
                        intValue = i;
                }
        }

        /**
         * Ids 16384 to 20479 are unsigned 32-bit values, stored in longValue with size 6 (2 plus
         * 4). Every other id stores the number, converted to double, in doubleValue with size 8;
         * read's double case then overwrites doubleValue from the raw bits.
         */
        public Prop(int id, long i)
        {
                this.id = id;
                if (id >= 16384 && id < 20480)  // PROP_TYPE_ULONG
                {
                        size = 6;
                        longValue = i;
                }
                else
                {
                        size = 8;
                        doubleValue = i;
                }
        }

        /**
         * Size 7 is the 2-byte id plus the two 2-byte words and the flag byte that read decodes.
         */
        public Prop(int id, PropLengthType ltp)
        {
                size = 7;
                this.id = id;
                value = ltp;
        }

        /**
         * Size 10 is the 2-byte id plus the eight single bytes that read decodes for a font-colour
         * property.
         */
        public Prop(int id, PropFontColor fc)
        {
                size = 10;
                this.id = id;
                value = fc;
        }

        public Prop(int id, PropPosSize tsp)
        {
                // Size stays 0 here; read sets it to 10 after decoding the four 2-byte fields.
                size = 0;
                this.id = id;
                value = tsp;
        }

        // PROP_TYPE_STRING
        public Prop(int _id, String str)
        {
                // Size stays 0 here; read sets the encoded size once it has scanned the
                // terminating zero.
                size = 0;
                id = _id;
                value = str;
        }

        // PROP_TYPE_RAW
        public Prop(int _id, byte[] bytes)
        {
                id = _id;
                // Size is the payload length plus 4, which is the value of the length word that
                // read decodes; a null array counts as an empty payload. For example, 6 bytes give
                // size 10.
                if (bytes != null)
                        size = bytes.length + 4;
                else
                        size = 4;
                bytesValue = bytes;
        }

        // PROP_TYPE_STRINGLIST
        public Prop(int _id, $17 sl)
        {
                // Size stays 0 here; read sets it after scanning the whole list.
                size = 0;
                id = _id;
                value = sl;
        }

        public long getSize()
        {
                return size;
        }

        public void setSize(long _size)
        {
                size = _size;
        }

        public int getType()
        {
                return typeOf(id);
        }

        // Maps a property id to the base id of its type range.
        public static int typeOf(int id)
        {
                // Each test is the exclusive upper bound of a range, and the value returned is
                // that range's lower bound, except in the first case. For example, 0x4015 (16405)
                // fails the test against 16384 and passes the one against 20480, so it gives
                // 0x4000. Any id under 8192, negatives included, gives 0x1000.
                if (id < 8192)
                        return 0x1000;
                if (id < 16384)
                        return 0x2000;
                if (id < 20480)
                        return 0x4000;
                if (id < 32768)
                        return 0x5000;
                if (id < 33024)
                        return 0x8000;
                if (id < 33280)
                        return 0x8100;
                if (id < 57344)
                        return 0x8200;
                if (id < 60416)
                        return 0xE000;
                if (id < 60928)
                        return 0xEC00;
                if (id < 61440)
                        return 0xEE00;
                return 0xF000;
        }

        public static Prop read($94 i)
                throws IOException
        {
                // Passes no size bound, so a top-level table may declare any length.
                return read(i, Long.MAX_VALUE);
        }

        // Reads one property that must fit within limit bytes of its container.
        private static Prop read($94 i, long limit)
                throws IOException
        {
                Prop   result = null;
                long   size        = -1;
                long   size_stip   = -1;
                long   size_substr = -1;
                long[] sizes       = null;

                // The id is two bytes, low byte first. Java evaluates the left operand first, so
                // the first byte read is the low one: 0x15 followed by 0x40 gives 0x4015.
                int id = i.$919() + (i.$919()<<8);
                switch (Prop.typeOf(id))
                {
                case 0x1000:
                        // The byte cast selects the int constructor, whose id range check then
                        // puts the value in byteValue with size 3.
                        result = new Prop(id,(byte)i.$919());
                        break;
                case 0x2000:
                        result = new Prop(id,i.$919() + (i.$919()<<8));
                        break;
                case 0x4000:
                        // readUInt32 returns a long, so the long constructor runs and, for ids in
                        // this range, stores the value in longValue with size 6.
                        result = new Prop(id,readUInt32(i));
                        break;
                case 0x5000:
                        // Arguments are read in order: two little-endian words for length and
                        // type, then one byte, where any nonzero value sets checkDirect.
                        result = new Prop(id,new PropLengthType(
                                          i.$919() + (i.$919()<<8),
                                          i.$919() + (i.$919()<<8),
                                          i.$919() == 0 ? false : true
                                         ));
                        break;
                case 0x8000:
                        // The eight bytes are IEEE 754 bits. The long constructor stores them
                        // converted as a number, so doubleValue has to be reassigned from the bits
                        // afterwards.
                        long bits = readUInt64(i);
                        result = new Prop(id,bits);
                        result.doubleValue = Double.longBitsToDouble(bits);
                        break;
                case 0x8100:
                        // Four little-endian 2-byte words, read in x, y, cx, cy order.
                        PropPosSize tsp = new PropPosSize(i.$919()+ (i.$919()<<8),i.$919()+ (i.$919()<<8),
                                                        i.$919()+ (i.$919()<<8),i.$919()+ (i.$919()<<8));
                        result = new Prop(id, tsp);
                        // 2 id bytes plus 8 data bytes; the constructor on its own would leave 0.
                        result.setSize(10);
                        break;

                case 0x8200:
                        // Eight single bytes in the argument order of PropFontColor: size, font
                        // id, foreground red, green and blue, then background red, green and blue.
                        result = new Prop(id,new PropFontColor(
                                          i.$919(),i.$919(),i.$919(),i.$919(),i.$919(),
                                          i.$919(),i.$919(),i.$919()));
                        break;

                case 0xE000:  // PROP_TYPE_STRING
                        int n = 0;

                        i.$919();  i.$919();  // length word, not used
                        // Size counts the bytes after the id: 2 for the length word, then one for
                        // each byte read, including the terminating zero. The id's 2 bytes are
                        // added at setSize.
                        size = 2;
                        int val = i.$919();
                        ++size;
                        $94   vli = null;
                        byte[] result_array;
                        synchronized (buffer)
                        {
                                while (val != 0x00)
                                {
                                        // A negative value is treated as end of stream; without
                                        // this check, a stream that kept returning negatives would
                                        // keep the loop growing the buffer.
                                        if (val < 0)
                                                throw new IOException("unexpected end of stream in string property");
                                        // When the buffer is full, its contents are copied into an
                                        // array 1024 bytes larger, which becomes the shared
                                        // buffer.
                                        if (n == buffer.length)
                                        {
                                                byte[] ba = new byte[buffer.length+1024];
                                                System.arraycopy(buffer,0,ba,0,buffer.length);
                                                buffer = ba;
                                        }
                                        buffer[n++] = (byte)val;
                                        val = i.$919();
                                        ++size;
                                }
                                // The bytes are copied out before the lock is released, because
                                // the next string read overwrites the shared buffer.
                                result_array = new byte[n];
                                System.arraycopy(buffer,0,result_array,0,n);
                        }
                        result = new Prop(id,new String(result_array,"UTF8"));
                        // Example: length word, 'a', 'b', 0 leaves size at 5, and adding the 2 id
                        // bytes gives 7.
                        result.setSize(size + 2);
                        break;

                case 0xEC00:  // PROP_TYPE_STRINGLIST
                        $17 stl = new $17();
                        i.$919();
                        i.$919();
                        // Items are zero-terminated byte runs placed one after another, and a zero
                        // where an item would start ends the list. Size is 3 once the length word
                        // and the first byte have been read.
                        val = i.$919();
                        size = 3;
                        while (val != 0)
                        {
                                n = 0;
                                String item;
                                synchronized (buffer)
                                {
                                        while (val != 0)
                                        {
                                                if (val < 0)
                                                        throw new IOException("unexpected end of stream in string list property");
                                                if (n == buffer.length)
                                                {
                                                        byte[] ba = new byte[buffer.length+1024];
                                                        System.arraycopy(buffer,0,ba,0,buffer.length);
                                                        buffer = ba;
                                                }
                                                buffer[n++] = (byte)val;
                                                val = i.$919();
                                                ++size;
                                        }
                                        // Decoded while the lock is still held, because the buffer
                                        // is reused by the next item or property.
                                        item = new String(buffer,0,n,"UTF8");
                                }
                                stl.$101(item);
                                // The byte after an item's terminator either starts the next item
                                // or, if it is zero, ends the list.
                                val = i.$919();
                                ++size;
                        }
                        result = new Prop(id,stl);
                        // Example: length word, 'a', 0, 0 gives size 5, plus 2 id bytes makes 7.
                        // An empty list (length word, then 0) gives 5.
                        result.setSize(size + 2);
                        break;

                case 0xEE00:  // PROP_TYPE_RAW
                        // The length word counts 4 bytes beyond the payload, so a word of 10 means
                        // 6 data bytes. The constructor adds the 4 back, so size equals the word.
                        int rawLength = i.$919() + (i.$919()<<8) - 4;
                        if (rawLength < 0)
                                throw new IOException("invalid raw property length: " + (rawLength + 4));
                        byte[] bytes = new byte[rawLength];
                        for (int k=0; k<rawLength; ++k)
                                bytes[k] = (byte)i.$919();
                        result = new Prop(id,bytes);
                        break;

                case 0xF000:
                        // Id 61441 (0xF001) is read as an empty property: its two length bytes are
                        // skipped, nothing more is read, and its size is 4.
                        if (id == 61441)
                        {
                                i.$919();
                                i.$919();
                                result = new Prop(id);
                                result.setSize(4);
                                return result;
                        }
                        // The declared size covers the whole table: 2 id bytes, 2 size bytes, 2
                        // padding bytes and all the children. A value under 6 cannot hold that
                        // header, and a value over limit would run past the parent.
                        size = i.$919() + (i.$919()<<8);
                        if (size < 6 || size > limit)
                                throw new IOException("invalid property table size: " + size);
                        long leftover = size - 6;
                        PropTable prop_table = new PropTable(id);
                        // A nonzero third word is kept as property 8312 with an int value. It is
                        // part of the 6 header bytes, so it is not subtracted from leftover.
                        int pad = i.$919() + (i.$919()<<8);
                        if (pad != 0)
                        {
                                prop_table.addProp(new Prop(8312,pad));
                        }
                        // Read the contained properties.
                        Prop stream_name_prop;
                        // Each child receives the current leftover as its limit, which only the
                        // table case checks. The loop ends once leftover reaches zero or below;
                        // for example, size 20 leaves 14, and two 7-byte strings bring it to 0.
                        while (leftover > 0)
                        {
                                stream_name_prop = Prop.read(i, leftover);
                                prop_table.addProp(stream_name_prop);
                                leftover -= stream_name_prop.getSize();
                        }
                        result = prop_table;
                        result.setSize(size);
                        break;

                default:
                        result = new Prop();
                }

                return result;
        }

        static int readLength($94 i)
                throws IOException
        {
                // A single byte gives lengths 0 to 127. A first byte of 0x80 or more drops its top
                // bit and becomes the high byte of a 15-bit length, with the next byte as the low
                // byte: 0x81 then 0x02 gives 258.
                int length = i.$919();

                if (length >= 0x80)
                {
                        length  = (length - 0x80) << 8;
                        length += i.$919();
                }
                return length;
        }

        static long readUInt32($94 i)
                throws IOException
        {
                // The read is little-endian. The top byte is shifted as a long so the result
                // stays unsigned.
                return  i.$919()         +
                       (i.$919() << 8)  +
                       (i.$919() << 16) +
                       ((long)i.$919() << 24);
        }

        static long readUInt64($94 i)
                throws IOException
        {
                // The low 32-bit half is read first, then the high half, shifted into the top
                // bits, because Java evaluates the sum from left to right.
                return  readUInt32(i)         +
                       (readUInt32(i) << 32);
        }

        public String toString()
        {
                // Labels the value with its type name and the id's offset within the type range;
                // for example, id 0x4015 prints PROP_TYPE_ULONG(21) followed by longValue.
                switch (Prop.typeOf(id))
                {
                case 0x1000:
                        return new StringBuffer("PROP_TYPE_BYTE(").append(id-0x1000).append("): ").append((int)byteValue).toString();
                case 0x2000:
                        return new StringBuffer("PROP_TYPE_USHORT(").append(id-0x2000).append("): ").append(intValue).toString();
                case 0x4000:
                        return new StringBuffer("PROP_TYPE_ULONG(").append(id-0x4000).append("): ").append(longValue).toString();
                case 0x5000:
                        return new StringBuffer("PROP_TYPE_LENGTHTYPE(").append(id-0x5000).append("): ").append(((PropLengthType)value).toString()).toString();
                case 0x8000:
                        return new StringBuffer("PROP_TYPE_DOUBLE(").append(id-0x8000).append("): ").append(doubleValue).toString();
                case 0x8100:
                        return new StringBuffer("PROP_TYPE_POSSIZE(").append(id-0x8100).append("): ").append(((PropPosSize)value).toString()).toString();
                case 0x8200:
                        return new StringBuffer("PROP_TYPE_FONTCOLOR(").append(id-0x8200).append("): ").append(((PropFontColor)value).toString()).toString();

                case 0xE000:
                        return new StringBuffer("PROP_TYPE_STRING(").append(id-0xE000).append("): ").append((String)value).toString();
                case 0xEC00:
                        return new StringBuffer("PROP_TYPE_STRINGLIST(").append(id-0xEC00).append("): ").append(((($17)value)).toString()).toString();
                case 0xEE00:
                        return new StringBuffer("PROP_TYPE_RAW(").append(id-0xEE00).append("): <data not displayed>").toString();
                case 0xF000:
                        // This cast fails if value holds anything other than a PropTable; read stores tables as
                        // the result object itself, not in value.
                        return String.valueOf((PropTable)value);
                }

                return new StringBuffer("unknown property: ").append(id).toString();
        }
}
