/*
 * Unpacks a zip archive held in memory into a table that maps upper-cased entry names to their
 * bytes. It then reads the SEAGULL.JFL entry as an index naming which entries to parse as JfcFile
 * tables, storing each parsed table by its base name. getString looks up a string by table name
 * and code. isValid() reports a null or one-byte input, a read error or a missing index, but not
 * tables that fail to parse; those are left out without notice.
 */
package com.fenbefen.winja.$$1.$$6;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Referenced classes of package com.fenbefen.winja.$$1.$$6:
//            JfcFile

public class JflArchive
{

    public JflArchive(byte jflDataZipped[])
    {
        valid = true;
        indexName = new String("SEAGULL.JFL");
        fonts = new Hashtable();
        entries = new Hashtable();
        if (jflDataZipped == null || jflDataZipped.length == 1)
        {
            valid = false;
            return;
        }
        try
        {
            ZipInputStream jarin = new ZipInputStream(new ByteArrayInputStream(jflDataZipped));
            for (ZipEntry entry = jarin.getNextEntry(); entry != null; entry = jarin.getNextEntry())
                if (!entry.isDirectory())
                    readEntry(entry, jarin);

            jarin.close();
        }
        catch (IOException e)
        {
            valid = false;
        }
        // This check runs even after a zip read error, using whatever entries were read before the
        // error.
        if (!entries.containsKey(indexName))
        {
            valid = false;
            return;
        }
        try
        {
            InputStream stream = new ByteArrayInputStream((byte[])entries.get(indexName));
            parse(stream);
            stream.close();
        }
        catch (IOException e)
        {
            valid = false;
        }
    }

    /**
     * Reads an entry fully in 512-byte chunks. Whenever the total outgrows the buffer, the buffer
     * is regrown to exactly the new total, and the bytes are trimmed to the amount read at the
     * end; e.g. reads of 512 and then 100 bytes give a 612-byte result. Names are upper-cased so
     * later lookups ignore case.
     */
    private void readEntry(ZipEntry entry, ZipInputStream jarin)
        throws IOException
    {
        String name = new String(entry.getName().toUpperCase());
        int n = 0;
        int totalRead = 0;
        int readBufferSize = 512;
        byte fullBuffer[] = new byte[readBufferSize];
        byte readBuffer[] = new byte[readBufferSize];
        do
        {
            if (n == -1)
                break;
            n = jarin.read(readBuffer);
            if (n != -1)
            {
                int oldTotalRead = totalRead;
                totalRead += n;
                if (totalRead > readBufferSize)
                {
                    byte newBuffer[] = new byte[totalRead];
                    readBufferSize = totalRead;
                    System.arraycopy(fullBuffer, 0, newBuffer, 0, oldTotalRead);
                    fullBuffer = newBuffer;
                }
                System.arraycopy(readBuffer, 0, fullBuffer, oldTotalRead, n);
            }
        } while (true);
        byte bytes[] = new byte[totalRead];
        System.arraycopy(fullBuffer, 0, bytes, 0, totalRead);
        entries.put(name, bytes);
    }

    /**
     * Leading whitespace and blank lines are skipped. The first word of each line is upper-cased
     * and passed to loadFile.
     */
    private void parse(InputStream stream)
        throws IOException
    {
        int n = stream.read();
        do
        {
            switch (n)
            {
            case -1: 
                return;

            case 9: // '\t'
            case 10: // '\n'
            case 13: // '\r'
            case 32: // ' '
                n = stream.read();
                continue;
            }
            StringBuffer fileName = new StringBuffer();
            while (n >= 0 && n != 32 && n != 9 && n != 10 && n != 13) 
            {
                fileName.append((char)n);
                n = stream.read();
            }
            loadFile(fileName.toString().toUpperCase());
            // Only the first word of a line names a file; the rest of the line is ignored.
            while (n >= 0 && n != 10 && n != 13)
                n = stream.read();
        } while (true);
    }

    /**
     * A name missing from the archive yields a null array, which JfcFile rejects, so that font is
     * skipped. Valid tables are keyed by the part before the first dot, and a later file with the
     * same base name replaces an earlier one.
     */
    private void loadFile(String fileName)
    {
        byte jfcData[] = (byte[])entries.get(fileName);
        JfcFile jfc = new JfcFile(jfcData, fileName);
        if (jfc.isValid())
            fonts.put(jfc.getBaseName(), jfc);
    }

    /**
     * The name is upper-cased to match the stored keys. Returns null for an unknown font or code;
     * with duplicate codes, the last entry's string is returned.
     */
    public String getString(String fontBaseName, int ucsCode)
    {
        JfcFile jfc = (JfcFile)fonts.get(fontBaseName.toUpperCase());
        if (jfc == null)
            return null;
        int n = jfc.findIndex(ucsCode);
        if (n == -1)
            return null;
        else
            return jfc.getString(n);
    }

    public boolean isValid()
    {
        return valid;
    }

    private boolean valid;
    private String indexName;
    private Hashtable fonts;
    private Hashtable entries;
}
