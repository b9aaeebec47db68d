/*
 * Parses an in-memory byte table that pairs numeric codes with strings, preceded by a
 * five-character magic, a name and a style, and answers lookups by code. The constructor runs the
 * whole parse. A null array, a wrong magic, or a read that runs past the end leaves isValid()
 * false, and the getters are meaningful only when it is true.
 */
package com.fenbefen.winja.$$1.$$6;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class JfcFile
{

    public JfcFile(byte fileData[], String fileName)
    {
        valid = true;
        this.fileName = fileName;
        if (fileData == null)
        {
            valid = false;
            return;
        }
        try
        {
            ByteArrayInputStream stream = new ByteArrayInputStream(fileData);
            readFile(stream);
            stream.close();
        }
        catch (IOException e)
        {
            valid = false;
        }
    }

    // Layout: "JFC10", length-prefixed name, length-prefixed style, entry count,
    // then per entry a code byte and a length-prefixed string.
    private void readFile(InputStream stream)
        throws IOException
    {
        magic = "";
        for (int i = 0; i < 5; i++)
            magic = new StringBuffer(String.valueOf(magic)).append((char)readByte(stream)).toString();

        if (!magic.equals("JFC10"))
        {
            valid = false;
            return;
        }
        name = "";
        // Every length, count and code is one unsigned byte, so a string holds at most 255
        // characters (each byte becomes one char 0..255) and there are at most 255 entries.
        int i = readByte(stream);
        for (int j = 0; j < i; j++)
            name = new StringBuffer(String.valueOf(name)).append((char)readByte(stream)).toString();

        style = "";
        i = readByte(stream);
        for (int j = 0; j < i; j++)
            style = new StringBuffer(String.valueOf(style)).append((char)readByte(stream)).toString();

        count = readByte(stream);
        codes = new int[count];
        strings = new Vector();
        for (int j = 0; j < count; j++)
        {
            String jfeText = "";
            int k = readByte(stream);
            codes[j] = k;
            k = readByte(stream);
            for (int l = 0; l < k; l++)
                jfeText = new StringBuffer(String.valueOf(jfeText)).append((char)readByte(stream)).toString();

            strings.addElement(jfeText);
        }

    }

    public String getMagic()
    {
        return magic;
    }

    public String getName()
    {
        return name;
    }

    public String getStyle()
    {
        return style;
    }

    /**
     * Returns the file name up to its first dot, e.g. "ABC.JFC" gives "ABC"; a name with no dot is
     * returned whole.
     */
    public String getBaseName()
    {
        int dotPos = fileName.indexOf('.');
        if (dotPos == -1)
            return new String(fileName);
        else
            return new String(fileName.substring(0, dotPos));
    }

    public int getCount()
    {
        return count;
    }

    /**
     * n must lie in 0..getCount()-1.
     */
    public int getCode(int n)
    {
        return codes[n];
    }

    public String getString(int n)
    {
        return (String)strings.elementAt(n);
    }

    /**
     * Linear scan that keeps the last match, so with duplicate codes the highest index wins;
     * returns -1 when nothing matches.
     */
    public int findIndex(int ucsCode)
    {
        if (count == 0)
            return -1;
        int n = -1;
        for (int i = 0; i < count; i++)
            if (codes[i] == ucsCode)
                n = i;

        return n;
    }

    public boolean isValid()
    {
        return valid;
    }

    /**
     * Turns end of stream into an EOFException, so a truncated file ends parsing through the
     * constructor's IOException handler and marks the table invalid.
     */
    private int readByte(InputStream stream)
        throws IOException
    {
        int n = stream.read();
        if (n < 0)
        {
            throw new EOFException();
        } else
        {
            return n;
        }
    }

    private int codes[];
    private String magic;
    private String name;
    private String style;
    private int count;
    private Vector strings;
    private boolean valid;
    private String fileName;
}
