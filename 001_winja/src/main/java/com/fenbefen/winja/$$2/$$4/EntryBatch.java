/*
 * Collects field entries as tab-terminated strings and sends them together as one type 20 Request
 * when flush is called, returning the integer result of that call.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.$166;

import java.util.Vector;

/**
    Maintain a list of field entries.  Send them as one batch request
    when flushed.
*/

public class EntryBatch
{
    private $166 owner;
    private Vector entries;

    public EntryBatch($166 owner)
    {
        this.owner = owner;
        entries = new Vector();
    }

    /**
     * Each entry is field, flags and text, each followed by a tab; for example ("A", 1, "x") gives
     * "A\t1\tx\t".
     */
    public void addEntry(String field, int flags, String text)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(field);
        sb.append('\t');
        sb.append(flags);
        sb.append('\t');
        sb.append(text);
        sb.append('\t');

        entries.addElement(sb.toString());
    }

    public int flush()
    {
        // An empty batch returns 0 and sends nothing.
        if (entries.size() == 0)
            return 0;

        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < entries.size(); i++)
            sb.append(entries.elementAt(i));

        // A final tab closes the batch, so two entries give "A\t1\tx\tB\t0\ty\t\t"; the list is
        // cleared before sending, so later additions go to the next batch.
        sb.append('\t');
        entries.removeAllElements();
        Request r = new Request(20, sb.toString());
        return ((Integer)owner.$2348.$2228(r, null)).intValue();
    }
}
