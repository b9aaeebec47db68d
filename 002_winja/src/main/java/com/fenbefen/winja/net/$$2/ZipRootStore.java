package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.net.$$1.$$3.NetworkException;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
* This is a RootStore which sits on zipped trust roots.  The zip contains
* CA certificates (files ending in .cer or .pem) and mappings
* (TrustedCertificates.properties) from the filenames of the trusted CA
* certificates, to their thumbprints.
*
* So the thumbprintmap contains key = alias, value = thumbprint where the alias
* is the filename of a CA certificate.
*
* This store does not do any certificate verification itself.
*/
public class ZipRootStore implements RootStore {

  /**
  * The internal cache of the zipfile, as provided by the constructor.
  */
  private byte[] zipBytes;

  /**
  * The internal cache of the thumbprints, loaded from the properties file
  * in the ZIP file.
  */
  private Properties properties;

  /**
  * The cache of the certificates from the CER and PEM files in the ZIP file.
  */
  private Hashtable certificates;

  /**
  * Whether the store has been loaded and parsed.
  */
  private boolean loaded = false;


  /**
  * Creates a new ZipRootStore using the given byte array as the zip file.
  */
  public ZipRootStore(byte[] bytes) {
    zipBytes = bytes;
  }

  /**
  * Simply returns the contents of certificates table.
  *
  * @return an Enumeration of {@link CertificateSource} objects.
  */
  public Enumeration getRoots() throws NetworkException {

    // Loading happens once; if load() throws, loaded stays false and the next call parses again.
    if (!loaded) {
      load();
    }
    // One element for each .cer or .pem entry in the zip, whether or not a thumbprint maps to it.
    return certificates.elements();
  }

  /**
  * Used to obtain the set of candidate roots for a given certificate.
  *
  * @return A Vector of {@link CertificateSource} objects.
  */
  public Vector findRoots(byte[] dn) throws NetworkException {

    if (!loaded) {
      load();
    }

    Vector result = new Vector();

    // With a null dn, an empty result is returned; the store is still loaded first, so load errors
    // show up.
    if (dn == null) {
      return result;
    }

    // using the thumbprint and the properties (this)
    // we can decide which CA's are relevant for this certificate.

    Enumeration enumeration = properties.keys();
    while (enumeration.hasMoreElements()) {
      String alias = (String) enumeration.nextElement();
      // Property keys cannot hold spaces, so '^' stands for a space. For example, the alias
      // "My^CA.cer" finds the certificate entry "My CA.cer".
      String nicealias = alias.replace('^', ' ');
      String thumbprint = (String) properties.get(alias);

      // if a CA Thumbprint matches then it is a trusted CA per what this
      // thumbprintmap of this certificate will let us know.
      if (thumbprint != null &&
        ByteUtil.equalBytes(ByteUtil.fromHex(thumbprint), dn)) {
        CertificateSource source =
        (CertificateSource) certificates.get(nicealias);
        // An alias with no matching certificate entry is skipped silently.
        if (source != null) {
          result.addElement(source);
        }
      }
    }

    return result;
  }

  /**
  * Loads the contents of the zipfile into the Hashtable of roots.
  *
  * Parses the Zip file, storing the entries which have a known extension, ".cer" or ".pem".
  * The properties file TrustedCertificates.properties is loaded as well.
  *
  * Throws a NetworkException when invalid entries occur, such as directories or unknown files.
  * Throws a NetworkException when no properties file was found or if an IOException was thrown during the reading
  * of the roots.
  */
  private void load() throws NetworkException {

    // Don't proceed if we don't have the zipbytes.
    if (zipBytes == null) {
      // Checked before anything is parsed, so a store with no data fails on every access.
      throw new NetworkException(
        "No trusted root specified");
    }

    certificates = new Hashtable();

    try {
      // read the bytes into a ziplist
      ByteArrayInputStream byteStream = new ByteArrayInputStream(zipBytes);
      ZipInputStream zipStream = new ZipInputStream(byteStream);

      boolean getentries = true;
      while (getentries) {
        ZipEntry entry = zipStream.getNextEntry();

        if (entry == null) {
          getentries = false;
          continue;
        }

        // Any directory entry rejects the whole archive, so the zip must be flat.
        if (entry.isDirectory()) {
          // if we run into folders, this is wrong
          throw new NetworkException(
            "Trusted root file structure incorrect, encountered directory");
        }

        // check the entry for type
        String name = entry.getName();
        // The extension check ignores case, but the table key keeps the original name, so alias
        // lookups must match that case exactly.
        if (name.toLowerCase().endsWith(".cer") ||
          name.toLowerCase().endsWith(".pem")) {
          // read the bytes from the entry
          byte[] bytes = readEntry(entry, zipStream);

          // turn them into an X509 certificate file
          CertificateFile zippedcer = new CertificateFile(bytes);
          // A later entry with the same name replaces the earlier one.
          certificates.put(name, zippedcer);
        }
        else if (name.equalsIgnoreCase("TrustedCertificates.properties")) {
          // read the bytes from the entry
          byte[] bytes = readEntry(entry, zipStream);

          // If several properties files are present, only the last one is kept.
          properties = new Properties();
          properties.load(new ByteArrayInputStream(bytes));
        }
        else {
          // any other file is not allowed
          throw new NetworkException(
            "Trusted root file structure incorrect, " +
            "encountered unknown file :" + name
            );
        }

        // Moves to the next entry. Only recognised entries reach this line; anything else has
        // already thrown.
        zipStream.closeEntry();

      } // end loop of entries in zipfile

    } // end of try/catch for loading ziparchive

    catch (IOException e) {
      // Reading errors are wrapped so callers only deal with NetworkException; the certificates table may be
      // partly filled.
      throw new NetworkException(
        "Unable to read trusted root: " + e
        );
    }

    // switch on this so we know we've had the properties
    if (properties == null) {
      // loaded is never set to true anywhere in this class, so every getRoots or findRoots call
      // parses the zip again.
      throw new NetworkException(
        "Trusted root file structure incorrect, " +
        "no 'TrustedCertificates.properties' found"
        );
    }
  }

  /**
  * Reads the contents of the given zipentry from the given zipstream
  * and returns it in a byte array.
  *
  * @param entry zip entry remaining on the stream to read
  * @param zipin stream with remaining contents of the zipped entry
  *
  * @return a byte array with contents of the entry.
  */
  private byte[] readEntry(ZipEntry entry, ZipInputStream zipin) throws IOException {

    int bytesread = 0;
    int readsize = 0;
    int bufferlength = 1024;
    byte[] bytes = new byte[bufferlength];

    byte[] input = new byte[bufferlength];

    // Read until the stream returns -1; a read that returns 0 just adds nothing and the loop goes
    // on.
    while (bytesread != -1) {
      // repeat until there is nothing left from the source data. all of
      // these bytes can be added to the track bytes.

      bytesread = zipin.read(input);

      if (bytesread != -1) {
        int previoussize = readsize;
        // readsize counts all bytes taken from the entry so far.
        readsize += bytesread;

        // now that we've read stuff,
        // check whether the track bytes array is large enough
        if (readsize > bufferlength) {
          // If not then upscale it to what we know we can fit
          byte[] temp = new byte[readsize];
          // The buffer grows exactly to the new total. For example, 1024 bytes then 512 more gives
          // a 1536-byte buffer.
          bufferlength = readsize;                    // update length to match the new one
          // Only the bytes already filled are copied into the larger buffer.
          System.arraycopy(bytes, 0, temp, 0, previoussize); // copy the bytes so far
          bytes = temp;                             // rename the new one
        }

        // add past what has been copied / filled before
        System.arraycopy(input, 0, bytes, previoussize, bytesread);
      }
    }

    // trim down to the number of bytes read
    byte[] result = new byte[readsize];
    // Trims the result to the real length, so an empty entry gives an array of length 0.
    System.arraycopy(bytes, 0, result, 0, readsize);

    return result;
  }
}
