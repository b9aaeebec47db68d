package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.Node;
import com.fenbefen.winja.$$1.$$5.Slot;
import com.fenbefen.winja.$$1.$$5.Value;
import com.fenbefen.winja.$$1.$$5.Source;
import com.fenbefen.winja.$$1.Group;

/**
 * Decomposition of Info node.
 *
 */

public class MemberInfo {

    public int kind = 0;
    public Node root;
    public Node owner;
    public Slot info;
    public Group group;
    public boolean isStatic = false;
    public int[] indexes = new int[Limits.COUNT];
    public boolean isVolatile = false;
    public int visibility = 0;
    public Node target;
    public String text;
    public int count;
    public boolean isReadOnly = false;
    public boolean isHidden = false;
    public boolean isSynthetic = false;
    public long flagsWord;
    public boolean isSealed = false;
    public boolean hasExtra = false;

    public int minValue;
    public int maxValue;
    public int step;

    public int lastIndex = -1;

    public MemberInfo (Source file) { load (file); }

    public void load (Source arc) {

        long header = arc.readLong (0x4003);
        flagsWord = arc.readLong (0x4000);
        long access = arc.readLong (0x4001);
        long modifiers = arc.readLong (0x4015);
        long qualifiers = arc.readLong (0x4018);

        // Kind is decided by priority: bit 0x40 wins over 0x10, and neither gives 0.
        if ((header & 0x40) != 0L) {
            kind = 1;
        }
        else if ((header & 0x10) != 0L) {
            kind = 2;
        }
        else {
            kind = 0;
        }

        root = arc.readNode (0x8200);

        Value value = arc.readValue (0x8205);
        // 0xF001 marks a missing value
        if (value.tag == 0xF001) {
            owner = null;
        }
        else {
            owner = (Node) value.value;
        }

        group = arc.readGroup (0xEC00);

        // find out static section
        isStatic = (header & 0x8L) > 0L;

        // read header slot
        info = new Slot (arc.readBytes ());

        // read indexes
        boolean alien = false; Source block = null;
        // Once any index entry is missing, this and all later indexes are set to 0 rather than
        // read.
        if ((value = arc.readValue (0xF027)).tag == 0xF001) {
            alien = true;
        }
        else {
            // extract source
            block = (Source) value;
        }
        for (int i = 0; i < Limits.COUNT; i++) {
            if (alien) {
                indexes[i] = 0;
            }
            else {
                if ((value = block.readEntry (0x203D, i)).tag == 0xF001) {
                    alien = true;
                    indexes[i] = 0;
                }
                else {
                    // Stored indexes are one-based; they are kept zero-based here, so stored 1
                    // becomes 0.
                    indexes[i] = value.index-1;
                }
            }
        }

        // store volatility state/flag
        isVolatile = (header & 0x4) != 0;

        // store extra modifiers
        if ((flagsWord & 0x20000) != 0L) {
            hasExtra = true;
        }

        // store visibility
        if ((flagsWord & 0x10) != 0L) {
            visibility = 1;
        }
        else if ((flagsWord & 0x8) != 0L) {
            visibility = 2;
        }
        else {
            visibility = 0;
        }

        // extract target node
        target = arc.readNode (0x8201);

        text = arc.readString (0xE000);
        count = arc.readInt (0x2079);

        // Sealed needs the 0x2000000 flag set and qualifier bit 0x1 clear.
        isSealed = (qualifiers & 0x1) == 0L && (flagsWord&0x2000000) != 0L;
        isReadOnly = (header & 0x2L) != 0L;
        isHidden = (access & 0x10000L) != 0L;
        isSynthetic = (modifiers & 0x1000000L) != 0L;

        // extract optional indexes
        minValue = arc.readInt (0x2009);
        maxValue = arc.readInt (0x200A);
        step = arc.readInt (0x200B );

        // Reset on every load so a reused object does not carry a previous index.
        lastIndex = -1;

    }

}
