/*
 * Writes and reads a binary record holding a magic number, a version, a timestamp, a name, a
 * payload, an RSA modulus, an RSA exponent and a signature. FileSigner.verify consumes these
 * fields and checks them. One constructor validates its arguments and writes the record to a file.
 * The other two constructors parse a record from a file or from a stream through readFrom,
 * rejecting unexpected magic or version values. None of the constructors throw: failures are
 * reported through isOk and getError.
 */
package com.fenbefen.winja.security.$$6.$$1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/******************************************************************************
*
*   class. Represents a signed file.
*
******************************************************************************/

public class SignedFile
{
    private int magic;
    private int version;
    private long timestamp;
    private String name;
    private byte[] payload;
    private byte[] modulus;
    private byte[] exponent;
    private byte[] signature;

    /**
     * ok becomes true only after every field has been written or read. error stays empty on
     * success; otherwise it holds the message of the first failure, because each failure path
     * returns at once.
     */
    boolean ok = false;
    String error = "";

    /**
     * Constructor. Creates a new signed file.
     *
     */
    public SignedFile(File targetFile, int magic, int version, long timestamp,
        String name, byte[] payload, byte[] publickeyModulus, byte[] publickeyExponent, byte[] signature)
    {
        this.ok = false;

        /* Validate parameters. */
        if (targetFile == null)
        {
            // These checks run before the file is opened, so a null argument leaves no file
            // created or truncated; magic, version and timestamp are primitives and need no check.
            error = "Error writing file: target file = null";
            return;
        }
        if (name == null)
        {
            error = "Error writing file: filename = null";
            return;
        }
        if (payload == null)
        {
            error = "Error writing file: payload = null";
            return;
        }
        if (publickeyModulus == null)
        {
            error = "Error writing file: publickeyModulus = null";
            return;
        }
        if (publickeyExponent == null)
        {
            error = "Error writing file: publickeyExponent = null";
            return;
        }
        if (signature == null)
        {
            error = "Error writing file: signature = null";
            return;
        }

        /* Write the file. */
        try
        {
            // FileOutputStream creates or truncates the target. DataOutputStream writes
            // big-endian, so a record opens with 4 magic bytes, 4 version bytes and 8 timestamp
            // bytes.
            DataOutputStream dataOut = new DataOutputStream
                (new FileOutputStream(targetFile));

            dataOut.writeInt(magic);
            dataOut.writeInt(version);
            dataOut.writeLong(timestamp);

            // writeUTF emits a 2-byte length and then modified UTF-8, and it throws when the
            // encoded name exceeds 65535 bytes. Each array follows as a 4-byte length plus its
            // bytes, e.g. the 3-byte exponent becomes 00 00 00 03 and then its bytes.
            dataOut.writeUTF(name);
            dataOut.writeInt(payload.length);
            dataOut.write(payload);
            dataOut.writeInt(publickeyModulus.length);
            dataOut.write(publickeyModulus);
            dataOut.writeInt(publickeyExponent.length);
            dataOut.write(publickeyExponent);
            dataOut.writeInt(signature.length);
            dataOut.write(signature);

            dataOut.close();
        }
        catch (IOException ioe)
        {
            // A failure partway through can leave a partly written target on disk while ok stays
            // false.
            error = "Error writing file: " + ioe;
            return;
        }

        // This constructor sets only ok and error; the getters keep their default values.
        ok = true;
    }

    /**
     * Constructor. Reads a signed file from a file.
     *
     */
    public SignedFile(File sourceFile, int magic, int version)
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(sourceFile);
        }
        catch (IOException ioe)
        {
            // A missing or unreadable file ends here, and readFrom is never called, so ok stays
            // false.
            error = "Error reading file: " + ioe;
            return;
        }

        readFrom(in, magic, version);
    }

    /**
     * Constructor. Reads a signed file from stream.
     *
     */
    public SignedFile(InputStream sourceStream, int magic, int version)
    {
        readFrom(sourceStream, magic, version);
    }

    private void readFrom(InputStream sourceStream, int magic, int version)
    {
        ok = false;
        try
        {
            DataInputStream dataIn = new DataInputStream(sourceStream);

            // Magic is checked before version, and a mismatch returns at once, leaving every later
            // field unset.
            this.magic = dataIn.readInt();
            if (this.magic != magic)
            {
                error = "Error reading file: wrong magic number";
                return;
            }

            this.version = dataIn.readInt();
            if (this.version != version)
            {
                error = "Error reading file: wrong version number";
                return;
            }

            this.timestamp = dataIn.readLong();

            this.name = dataIn.readUTF();
            // Each length is read exactly as stored. readFully either fills the array or throws
            // EOFException on a short input, and a negative length throws
            // NegativeArraySizeException; both are caught below.
            this.payload = new byte[dataIn.readInt()];
            dataIn.readFully(payload);

            this.modulus = new byte[dataIn.readInt()];
            dataIn.readFully(modulus);

            this.exponent = new byte[dataIn.readInt()];
            dataIn.readFully(exponent);

            this.signature = new byte[dataIn.readInt()];
            dataIn.readFully(signature);

            dataIn.close();
        }
        catch (Throwable exc)
        {
            // Catching Throwable also covers an OutOfMemoryError from a huge stored length and a
            // NullPointerException from a null stream.
            error = "Error reading file: " + exc;
            return;
        }

        ok = true;
    }

    /**
     * Returns true if all is ok.
     *
     */
    public boolean isOk()
    {
        return ok;
    }

    /**
     * Returns the error message.
     *
     */
    public String getError()
    {
        return error;
    }

    /**
     * Returns the file magic number.
     *
     */
    public int getMagic()
    {
        return magic;
    }

    /**
     * Returns the file version number.
     *
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Returns the creation timestamp.
     *
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Returns the filename.
     *
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the payload.
     *
     */
    public byte[] getPayload()
    {
        return payload;
    }

    /**
     * Returns the RSA modulus bytes.
     *
     */
    public byte[] getModulus()
    {
        return modulus;
    }

    /**
     * Returns the RSA exponent bytes.
     *
     */
    public byte[] getExponent()
    {
        return exponent;
    }

    /**
     * Returns the digital signature.
     *
     */
    public byte[] getSignature()
    {
        return signature;
    }
}
