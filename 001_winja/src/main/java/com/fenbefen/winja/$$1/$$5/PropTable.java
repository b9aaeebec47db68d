/*
 * Holds the children of a table property. Most children go into two parallel vectors, ids and
 * props, where entry k of ids is the id of props entry k, and lookups search ids and then fetch
 * from props at the same index. addProp diverts a fixed set of ids into dedicated fields instead:
 * 8312 outside 0xF027 tables, and 0x4000, 0x4001, 0x4015, 0x4018, 0x5000, 0x8100, 0x8200 and
 * 0xE000. The matching getters and setters check those ids against the fields before searching the
 * vectors. A failed lookup returns a shared sentinel with id 0xF001, which the typed getters test
 * for in order to return a default.
 */
package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.$17;

import java.util.Vector;

// A property holding nested properties.
// Some properties are kept in fields and kept up-to-date,
// but do not appear in the list of contained props.
public class PropTable extends Prop
{
        /**
         * Every typed getter compares the found prop's id with 0xF001 to decide when to return its
         * default.
         */
        private static final Prop NULL_PROP = new Prop(0xF001); // returned when a property is missing
        /**
         * Entry k of ids is the Integer id of entry k of props; addProp appends to both vectors
         * together so the indices stay aligned.
         */
        private Vector ids   = new Vector();
        private Vector props = new Vector();

        /**
         * These defaults apply until addProp sees the matching id. hasFontColor records whether
         * fontColor still holds its default.
         */
        private PropPosSize   posSize   = new PropPosSize();
        private PropFontColor fontColor = new PropFontColor();
        private boolean       hasFontColor = false;
        private PropLengthType lengthType = new PropLengthType();
        private String text = new String();
        /**
         * Values for ids 0x4000, 0x4001, 0x4015 and 0x4018, named by their decimal forms; each is
         * 0 until set.
         */
        private long   value16384;
        private long   value16385;
        private long   value16405;
        private long   value16408;
        /**
         * Holds the padding word decoded by read, except in 0xF027 tables.
         */
        private int    value8312;
        /**
         * The id most recently appended by addProp or looked up by getNextProp.
         */
        private Integer currentId;

        public PropTable()
        {
        }

        public PropTable(int id)
        {
                this.id = id;
        }

        public Prop getProp(int findId)
        {
                Integer searchId = new Integer(findId);
                // Only the first match is found: the position in ids is used as the index into
                // props.
                int     idx      = ids.indexOf(searchId);
                if (idx >= 0)
                        return (Prop)props.elementAt(idx);
                else
                        return NULL_PROP;
        }

        public Prop getPropNth(int findId,int Nth)
        {
                // Nth is zero-based. For ids [A, B, A] and Nth 1, the first pass finds index 0 and
                // the second searches from index 1 and finds 2. A negative Nth skips the loop,
                // leaves idx at -1 and returns NULL_PROP.
                Integer searchId = new Integer(findId);
                int     idx = -1;
                int     size = ids.size();
                for (int n=0; n<=Nth; ++n)
                {
                        if (idx+1 >= size)
                                return NULL_PROP;
                        idx = ids.indexOf(searchId,idx+1);
                        if (idx < 0)
                                return NULL_PROP;
                }
                if (idx >= 0 && idx < props.size())
                        return (Prop)props.elementAt(idx);
                else
                        return NULL_PROP;
        }

        public Prop getFirstProp()
        {
                // The first child in insertion order; ids held in fields are never returned.
                if (props.size() > 0)
                        return (Prop)props.elementAt(0);
                else
                        return NULL_PROP;
        }

        // Returns the next prop with the same id as tp.
        public Prop getNextProp(Prop tp)
        {
                // tp is located by object identity, since neither class overrides equals; the
                // result is the next entry after it with the same id.
                int currentIndex = props.indexOf(tp);
                if (currentIndex >= 0)
                {
                        currentId = (Integer)ids.elementAt(currentIndex);
                        int i = ids.indexOf(currentId,currentIndex+1);
                        if (i >= 0)
                                return (Prop)props.elementAt(i);
                }
                return NULL_PROP;
        }

        public Prop getNextProp(Prop tp,int findId)
        {
                // Uses the same search as the one-argument form, keyed on the id stored beside tp.
                int currentIndex = props.indexOf(tp);
                if (currentIndex >= 0)
                {
                        currentId = (Integer)ids.elementAt(currentIndex);
                        int i = ids.indexOf(currentId,currentIndex+1);
                        if (i >= 0)
                                return (Prop)props.elementAt(i);
                }
                return NULL_PROP;
        }

        // Add the prop to my context
        public void addProp(Prop         prop)
        {
                switch (prop.id)
                {
                case 8312:
                        // Only 0xF027 tables keep 8312 as a listed child; in any other table its
                        // intValue goes to value8312, which getInt reads.
                        if (id==0xF027)
                        {
                                if (props.indexOf(prop) < 0)
                                {
                                        currentId = new Integer(prop.id);
                                        ids.addElement(currentId);
                                        props.addElement(prop);
                                }
                        }
                        else
                                value8312 = prop.intValue;
                        break;
                // These ids overwrite a field, so a later occurrence replaces an earlier one, and
                // none of them count in getCount or appear in getPropAt.
                case 0x4000:
                        value16384 = prop.longValue;
                        break;
                case 0x4001:
                        value16385 = prop.longValue;
                        break;
                case 0x4015:
                        value16405 = prop.longValue;
                        break;
                case 0x4018:
                        value16408 = prop.longValue;
                        break;
                case 0x5000:
                        lengthType = (PropLengthType)prop.value;
                        break;
                case 0x8100:
                        posSize = (PropPosSize)prop.value;
                        break;
                case 0x8200:
                        fontColor = (PropFontColor)prop.value;
                        hasFontColor = true;
                        break;
                case 0xE000:  // text
                        text = (String)prop.value;
                        break;
                default:
                        // Only the identical object is refused. A different Prop with the same id
                        // is still appended, and getPropNth and getNextProp rely on that.
                        if (props.indexOf(prop) < 0)
                        {
                                currentId = new Integer(prop.id);
                                ids.addElement(currentId);
                                props.addElement(prop);
                        }
                }
        }

        public int getCount()
        {
                // Counts only the listed children, not the ids held in fields; getPropCount
                // returns the same number.
                return ids.size();
        }

        public int getPropCount()
        {
                return ids.size();
        }

        public Prop getPropAt(int index)
        {
                // The index is a position in insertion order; any index out of range gives
                // NULL_PROP.
                if (index < 0 || index >= ids.size())
                {
                        return NULL_PROP;
                }
                return (Prop)props.elementAt(index);
        }

        public String getString(int i)
        {
                if (i == 0xE000)
                        return text;

                // A missing id gives an empty string rather than null.
                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return new String("");
                return (String)prop.value;
        }

        public void setString(int id,String newText)
        {
                if (id == 0xE000)
                {
                        text = newText;
                        return;
                }
                // If the id is present, the first match's value is replaced in place; otherwise a
                // new string prop is added through addProp.
                Prop prop = getProp(id);
                if (prop.id == 0xF001)
                        addProp(new Prop(id,newText));
                else
                        prop.value = newText;
        }

        public byte getByte(int findId)
        {
                Prop prop = getProp(findId);
                if (prop.id == 0xF001)
                        return (byte)0;
                return prop.byteValue;
        }

        public double getDouble(int i)
        {
                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return 0.0D;
                return prop.doubleValue;
        }

        public boolean hasFontColor()
        {
                return hasFontColor;
        }

        public PropFontColor getFontColor()
        {
                // A table whose own id is 0xF001 gets a fresh default. Any other table returns the
                // 0x8200 field, which is a default instance until an 0x8200 prop arrives.
                if (id == 0xF001)
                        return new PropFontColor();
                return getFontColor(0x8200);
        }

        public PropFontColor getFontColor(int i)
        {
                if (i == 0x8200)
                        return fontColor;
                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return new PropFontColor();
                return (PropFontColor)prop.value;
        }

        public PropPosSize getPosSize()
        {
                return posSize;
        }

        public PropPosSize getPosSize(int i)
        {
                // 0x8100 is answered from the field; any other id comes from the listed children,
                // with a fresh empty PropPosSize when it is missing.
                if (i == 0x8100)
                        return posSize;
                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return new PropPosSize();
                return (PropPosSize)prop.value;
        }

        public PropLengthType getLengthType()
        {
                return lengthType;
        }

        public PropLengthType getLengthType(int i)
        {
                return lengthType;
        }

        public byte[] getBytes(int i)
        {
                // A missing id gives null here, whereas most getters return an empty object.
                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                      return null;
                return prop.bytesValue;
        }

        public $17 getStringList(int i)
        {
                // A missing id gives a new $17 from its no-argument constructor on each call.
                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return new $17();
                return ($17)prop.value;
        }

        public void setStringList(int id,$17 newList)
        {
                Prop prop = getProp(id);
                if (prop.id == 0xF001)
                        addProp(new Prop(id,newList));
                else
                        prop.value = newList;
        }

        public long getLong(int i)
        {
                // These four ids are answered from the fields, giving 0 if they were never set.
                if (i == 0x4000)
                        return value16384;
                else
                if (i == 0x4001)
                        return value16385;
                else
                if (i == 0x4015)
                        return value16405;
                else
                if (i == 0x4018)
                        return value16408;

                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return 0L;
                return prop.longValue;
        }

        public void setLong(int id,long newValue)
        {
                // Writes mirror getLong. Any other id either updates the first match's longValue
                // or adds a new prop built by the long constructor.
                if (id == 0x4000)
                {
                        value16384 = newValue;
                        return;
                }
                else
                if (id == 0x4001)
                {
                        value16385 = newValue;
                        return;
                }
                else
                if (id == 0x4015)
                {
                        value16405 = newValue;
                        return;
                }
                else
                if (id == 0x4018)
                {
                        value16408 = newValue;
                        return;
                }

                Prop prop = getProp(id);
                if (prop.id == 0xF001)
                        addProp(new Prop(id,newValue));
                else
                        prop.longValue = newValue;
        }

        public int getInt(int i)
        {
                // Follows the same rule as addProp: 8312 comes from the field unless this table's
                // id is 0xF027.
                if (id != 0xF027 && i == 8312)
                        return value8312;

                Prop prop = getProp(i);
                if (prop.id == 0xF001)
                        return 0;
                return prop.intValue;
        }

        public String toString()
        {
                return super.toString();
        }

        public String getText()
        {
                // Returns the 0xE000 text, which is an empty string until it is set.
                return text;
        }
}
