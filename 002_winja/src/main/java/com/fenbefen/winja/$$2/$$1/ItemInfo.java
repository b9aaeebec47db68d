package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropLengthType;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.StringList;

public class ItemInfo {

    public int index;
    public int pixelWidth;

    // 0, 1 or 2, derived from the item flags.
    public int alignment;

    public long extFlags;

    // These variables are for convenience:
    // flags
    public boolean columnBreak; 
    public boolean noDivider; 
    public boolean editable; 
    public boolean noWrap; 
    public boolean alwaysOn;
    public boolean readOnly; 
    public boolean required;
    public int headerAlignment;

    // Pieces of database entries'
    public String label;
    public StringList values;
    public PropLengthType extent;    
    public int[] slots = new int[ListBox.MAX_ITEMS];
    public PropFontColor cellColors;
    public PropFontColor editorColors;
    public PropFontColor headerColors;
    
    public int fixedWidth;
    public int widthInChars;
    public int wrapWidth;

    
    public void read (PropSet o) {
	long flags = o.getLong (16387);
	extFlags = o.getLong (16384);
	long stateFlags = o.getLong (16385);
	long behaviorFlags = o.getLong (16405);
	long extraFlags = o.getLong (16408);

	// Derive the alignment from the item flags
	if ( (flags & (1<<6)) != 0)
	    alignment = 1;
	else {
	    if ((flags & (1<<4)) != 0)
		alignment = 2;
	    else
		alignment = 0;
	}

	//Get the cell colours
        cellColors = o.getFontColor (33280); 

	//Get the editor colours; 61441 marks a missing entry
	Prop e =  o.find (33285);
	// Entry type 61441 marks a missing entry, here and in the slot lookups below.
	if (e.id == 61441)
	    editorColors = null;
	else {
	    editorColors = (PropFontColor) e.value;
	}
	
 	values = o.getStringList (60416); 
	editable = ((flags & (1<<3)) > 0);
	// The extent is built from the record's raw data rather than from a keyed field.
	extent = new PropLengthType (o.getLengthType());

	//Get the slot Ids, indexed from 0 here
	{
	    int ith;
	    PropSet slotDB = null;
	    boolean failed = false;
	    
	    e = o.find (61479);
	    if (e.id == 61441)
		failed = true;
	    else
		slotDB = (PropSet) e;
	    
	    
	    for (ith = 0; ith < ListBox.MAX_ITEMS; ith++) {
		// Once the slot record is missing or any slot lookup fails, that slot and all later ones
		// are set to 0.
		if (failed)            
		    slots [ith] = 0;
		else {
		    Prop result = slotDB.findNth (8253, ith);
		    if (result.id == 61441) {
			failed = true;
			slots[ith] = 0;
		    } else {  
			// A stored value of 1 becomes slot 0. A stored value of 0 would give -1.
			slots[ith] = result.wordValue - 1; // stored zero indexed
		    }
		}
	    }
	}
	    
	noDivider = ((flags & (1<<2)) != 0);
	// required is only ever set here, never cleared, so a repeated read keeps an earlier true.
	if ((extFlags & (1<<17)) != 0) required = true;
	
	if ((extFlags & (1 << 4)) != 0) 
	    headerAlignment = 1;
	else if ((extFlags & (1 << 3)) != 0) 
	    headerAlignment = 2;
	else
	    headerAlignment = 0;
	
	headerColors = o.getFontColor (33281);

        label = o.getString (57344); 
	index = o.getInt (8313);
	alwaysOn = (extraFlags & 1) == 0;
	// alwaysOn holds only when bit 0 of extraFlags is clear and bit 25 of extFlags is set.
	alwaysOn = alwaysOn&& ((extFlags & (1<<25)) != 0);

	columnBreak = ((flags & (1<<1)) != 0);
	noWrap = ((stateFlags & (1<<16)) != 0); 
	readOnly = ((behaviorFlags & (1<<24)) != 0);

	fixedWidth = o.getInt (8201);
	widthInChars = o.getInt (8202);
	wrapWidth = o.getInt (8203);

        // Every read clears the pixel width to -1 until the list lays the column out.
        pixelWidth = -1;
    }


    public ItemInfo (PropSet o) {
	columnBreak = noDivider = editable = alwaysOn = 
	    readOnly = required = false;
	noWrap = false;
	alignment = 0;
	cellColors = editorColors = headerColors = null;
	values = null;
	extent = null;
	slots = new int[ListBox.MAX_ITEMS];
	label = null;
	headerAlignment = 0;
	// Every field is reset before read so the constructor starts from known defaults.
	read (o);
    }

}
