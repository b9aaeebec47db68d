/*
 * Collects the child properties of one property set, filled by Prop.read through add. add routes a
 * few ids into dedicated fields (position/size, font/color, length/type, text, four unsigned longs
 * and the 8312 count) and appends every other property to two parallel vectors, ids and props,
 * that share indices. Lookups return the shared MISSING sentinel rather than null, and each typed
 * getter turns that sentinel, recognised by its id 61441, into a default value. Setters update the
 * first stored property with the id or add a new one.
 */
package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.StringList;

import java.util.Vector;

//   The property set - all the properties at one level
public class PropSet extends Prop {
    // returned by lookups that find nothing; its id is 61441
    private static final Prop MISSING = new Prop(61441);

    /**
     * ids holds the boxed id of the property at the same index in props; add is the only method
     * here that appends to either.
     */
    private Vector ids             = new Vector();
    private Vector props           = new Vector();
    /**
     * Defaults so getters for routed ids return an object before any such property is added.
     */
    private PropPosSize posSize    = new PropPosSize();
    private PropFontColor fontColor = new PropFontColor();
    /**
     * Tells a real font/color property apart from the default in fontColor; only add sets it.
     */
    private boolean fontColorSet     = false;
    private PropLengthType lengthType = new PropLengthType();
    private String text            = new String();
    private long value16384, value16385, value16405, value16408;
    private int value8312;
    /**
     * Id of the property most recently appended or visited by next.
     */
    private Integer currentId;

    //=========================================================================
    public PropSet() {
    }

    //=========================================================================
    public PropSet(int id) {
        this.id = id;
    }

    //=========================================================================
    // returns property
    public Prop find(int id) {
        // Boxed Integers compare by value, so the first property with this id is returned. Routed
        // ids never reach the lists, so find(33280) is MISSING even after a font/color was added.
        int d = ids.indexOf(new Integer(id));
        if (d >= 0)
            return (Prop) props.elementAt(d);
        return MISSING;
    }

    //=========================================================================
    // returns property
    public Prop findNth(int id, int n) {
        int prev = -1;
        Integer iid = new Integer(id);
        int sz = ids.size();
        // n counts from 0 and each pass searches after the previous hit: with ids [5, 7, 5, 5],
        // findNth(5, 2) hits indexes 0, 2, 3 and returns props[3]. A negative n gives MISSING.
        for (int d = 0; d <= n; ++d) {
            if (prev + 1 >= sz)
                return MISSING;
            prev = ids.indexOf(iid, prev + 1);
            if (prev < 0)
                return MISSING;
        }
        if (prev >= 0 && prev < props.size())
            return (Prop) props.elementAt(prev);
        return MISSING;
    }

    //=========================================================================
    // returns property
    public Prop first() {
        if (props.size() > 0)
            return (Prop) props.elementAt(0);
        return MISSING;
    }

    //=========================================================================
    // returns property
    public Prop next(Prop prop) {
        // Neither Prop nor PropSet overrides equals, so indexOf finds this very object; the result
        // is the next later property with the same id, so ids [5, 7, 5] make next(props[0]) return
        // props[2].
        int i = props.indexOf(prop);
        if (i >= 0) {
            currentId = (Integer) ids.elementAt(i);
            int d = ids.indexOf(currentId, i + 1);
            if (d >= 0)
                return (Prop) props.elementAt(d);
        }
        return MISSING;
    }

    //=========================================================================
    // returns property
    public Prop next(Prop prop, int id) {
        // Finds the next later property sharing prop's id, the same search as next(Prop).
        int i = props.indexOf(prop);
        if (i >= 0) {
            currentId = (Integer) ids.elementAt(i);
            int d = ids.indexOf(currentId, i + 1);
            if (d >= 0)
                return (Prop) props.elementAt(d);
        }
        return MISSING;
    }

    //=========================================================================
    public void add(Prop prop)
    {
        final int id = prop.id;
        // A routed id replaces its field, so a second one overwrites the first and neither shows
        // up in size, get or find.
        switch (id) {
            case 33024:
                posSize = (PropPosSize) prop.value;
                break;
            case 33280:
                fontColor = (PropFontColor) prop.value;
                fontColorSet = true;
                break;
            case 20480:
                lengthType = (PropLengthType) prop.value;
                break;
            case 57344:
                text = (String) prop.value;
                break;
            case 16384:
                value16384 = prop.longValue;
                break;
            case 16385:
                value16385 = prop.longValue;
                break;
            case 16405:
                value16405 = prop.longValue;
                break;
            case 16408:
                value16408 = prop.longValue;
                break;
            case 8312:
                // Sets other than 61479 keep the 8312 count in value8312; in set 61479 the case
                // falls through and the property is listed like any other.
                if ( this.id != 61479 ) {
                    value8312 = prop.wordValue;
                    break;
                } // fall through intentionally
            default:

                // The same object is stored once, but distinct objects with equal ids are all kept
                // in order, which findNth and next depend on.
                if ( props.indexOf(prop) < 0 ) {
                    currentId = new Integer(id);
                    ids.addElement(currentId);
                    props.addElement(prop);
                }
        }
    }

    //=========================================================================
    public int size()
    {
        return ids.size();
    }

    public int count()
    {
        return ids.size();
    }

    //=========================================================================
    public Prop get(int i)
    {
        // Out-of-range indexes give MISSING instead of throwing.
        if (i < 0 || i >= ids.size())
            return MISSING;
        return (Prop) props.elementAt(i);
    }

    //=========================================================================
    public String getString(int id)
    {
        // Id 57344 is answered from the text field; other ids give the stored string, or an empty
        // string when absent.
        if (id == 57344) return text;

        Prop p = find(id);
        if(p.id == 61441)
            return new String("");
        return (String) p.value;
    }

    public void setString(int id, String value)
    {
        if (id == 57344) {
            text = value;
        } else {
            // A new property goes through the String constructor, which leaves its size at 0.
            Prop p = find(id);
            if(p.id == 61441)
                add(new Prop(id, value));
            else
                p.value = value;
        }
    }

    //=========================================================================
    public byte getByte(int id)
    {
        Prop p = find(id);
        if(p.id == 61441)
            return 0;
        return p.byteValue;
    }

    //=========================================================================
    public double getDouble(int id)
    {
        Prop p = find(id);
        if(p.id == 61441)
            return 0;
        return p.doubleValue;
    }

    //=========================================================================
    public boolean hasFontColor()
    {
        return fontColorSet;
    }

    //=========================================================================
    public PropFontColor getFontColor()
    {
        // A set carrying the sentinel id 61441 gets a fresh default; otherwise the stored
        // fontColor, which is the default until one is added, so check hasFontColor.
        if (this.id == 61441)
            return new PropFontColor();
        return getFontColor(33280);
    }

    //=========================================================================
    public PropFontColor getFontColor(int id)
    {
        if (id == 33280) return fontColor;
        Prop p = find(id);
        if(p.id == 61441)
            return new PropFontColor();
        return (PropFontColor) p.value;
    }

    //=========================================================================
    public PropPosSize getPosSize()
    {
        return posSize;
    }

    //=========================================================================
    public PropPosSize getPosSize(int id)
    {
        if (id == 33024) return posSize;
        // A missing id yields a new all-zero PropPosSize that is not stored in the set.
        Prop p = find(id);
        if(p.id == 61441)
            return new PropPosSize();
        return (PropPosSize) p.value;
    }

    //=========================================================================
    public PropLengthType getLengthType()
    {
        return lengthType;
    }

    //=========================================================================
    public PropLengthType getLengthType(int id)
    {
        return lengthType;
    }

    //=========================================================================
    public byte[] getRaw(int id)
    {
        Prop p = find(id);
        // Missing properties give null, unlike the other getters.
        if(p.id == 61441)
            return null;
        return p.rawData;
    }

    //=========================================================================
    public StringList getStringList(int id) {
        Prop p = find(id);
        if (p.id == 61441) {
            // The new empty list is not added to the set, so items put into it are not kept; use
            // setStringList to store one.
            return new StringList();
        }
        return (StringList) p.value;
    }

    //=========================================================================
    public void setStringList(int id, StringList value) {
        Prop p = find(id);
        if(p.id == 61441)
            add(new Prop(id, value));
        else
            p.value = value;
    }

    //=========================================================================
    public long getLong(int id)
    {
        // check specific values first.
        if (id == 16384) return value16384;
        if (id == 16385) return value16385;
        if (id == 16405) return value16405;
        if (id == 16408) return value16408;

        Prop p = find(id);
        if(p.id == 61441)
            return 0;
        return p.longValue;
    }

    //=========================================================================
    public void setLong(int id, long value)
    {
        // check specific values first.
        if (id == 16384) {
            value16384 = value;
            return;
        }
        if (id == 16385) {
            value16385 = value;
            return;
        }
        if (id == 16405) {
            value16405 = value;
            return;
        }
        if (id == 16408) {
            value16408 = value;
            return;
        }

        // A new property goes through Prop(int, long), which keeps the value in longValue only for
        // ids from 16384 to 20479; for other ids the bits land in doubleValue.
        Prop p = find(id);
        if(p.id == 61441)
            add(new Prop(id, value));
        else
            p.longValue = value;
    }

    //=========================================================================
    public int getInt(int id)
    {
        // Outside set 61479, id 8312 is served from value8312, which add fills with the count
        // Prop.read creates; missing ids read as 0.
        if (this.id != 61479 && id == 8312) return value8312;
        Prop p = find(id);
        if(p.id == 61441)
            return 0;
        return p.wordValue;
    }

    //=========================================================================
    // reads an integer property of any width: byte, word or long
    public int getIntValue(int id)
    {
        // A byte is sign-extended, so stream byte 0xC8 comes back as -56; a long is truncated, so
        // 4294967295 gives -1.
        switch (typeOf(id)) {
            case 4096:  return getByte(id);
            case 16384: return (int) getLong(id);
            default:    return getInt(id);
        }
    }

    //=========================================================================
    public String toString() {
        // Prop.toString reads the inherited value field, so with it null only the relative id is
        // printed: 61479 gives PROP_TYPE_PROPSET(39).
        return super.toString();
    }

    //=========================================================================
    public String getString() {
        // The text routed from id 57344, empty until one is added.
        return this.text;
    }
}
