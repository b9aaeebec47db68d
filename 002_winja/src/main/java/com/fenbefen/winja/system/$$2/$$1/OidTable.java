/*
 * Maps object identifiers, held as int arrays, to readable names through one Hashtable owned by a
 * single instance that is created when the class loads. Two writers fill that table.
 * registerDefaults feeds a fixed list through the private register helper, and load reads
 * three-line OID, Comment and Description blocks from a stream or a file. Both wrap each entry in
 * NamedNumbers, keep it only when isValid holds, and put it under its toHashString key. lookupName
 * keys its query with NamedNumbers.hashJoin and falls back to a formatted form of the array when
 * nothing matches. Every write is a plain put, so the later of two writes for the same key wins,
 * and the order of registerDefaults and load calls decides which name survives.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;

/**
 * Statisk tabell over kjente OID-er og navnene deres.
 */
public
class OidTable {

   /**
    * Singleton-forekomst av denne klassen.
    */
   private static OidTable INSTANCE = new OidTable();

   //-- Oppslagstabell for nokler (String) og objekter (Oid):
   private Hashtable entries;

   //-- Privat konstruktoer.
   private OidTable() {
      //-- Lag tabellen:
      entries = new Hashtable();
   }

   /**
    * Registrerer en OID med gitt navn.
    */
   private static void register(int[] oid, String name) {
      //-- Lag NamedNumbers med den gitte OID:
      NamedNumbers oe = new NamedNumbers(oid, name);
      // Only entries that NamedNumbers reports as valid are stored. An invalid pair is dropped
      // silently, with no exception and no return value, so a typo in a default entry goes
      // unnoticed at startup.
      if(oe.isValid()){
        //-- Finn noekkel:
        String key = oe.toHashString();

        //-- Tilfoer objektet i INSTANCE:
        INSTANCE.entries.put(key, oe);
      }
   }

   /**
    * Leser inn en OID-fil.
    * <p>
    * Each entry in identification file is fetched and stored.
    * The entry includes three lines:<br>
    * 1st line: OID nnnnnnnn<br>
    * 2nd line: Comment (any kind of comment.)<br>
    * 3rd line: Description &lt;name-of-the-object&gt;
    * <p>
    * Example:
    * <pre>
    * ----------------------------------------------------
    * OID 2.5.16.1
    * Comment
    * Description e-government
    * ----------------------------------------------------
    * </pre>
    * @return false ved lesefeil.
    **/
   public static boolean load(InputStream is) {
      // The InputStreamReader is built without a charset, so bytes are decoded with the platform
      // default encoding; a file with non-ASCII names can read differently on machines whose
      // defaults differ. LineNumberReader serves here only for readLine, and its line counter is
      // never read. The method closes neither the reader nor the stream it was given, so the
      // caller keeps ownership of the stream and decides when to close it.
      LineNumberReader reader =
            new LineNumberReader(new InputStreamReader(is));

      // Loop flag. It turns false only when readLine reports end of stream, so the loop ends
      // either at end of input or through the IOException handler below.
      boolean inFile = true;
      // Each raw line is tested as read, with no trimming. A keyword preceded by spaces or tabs is
      // therefore not recognised, and that line is skipped in the same way as the dashed separator
      // lines in the example file.
      String line = null;
      // Keeps the whole "OID ..." line, prefix included. Parsing it is left to NamedNumbers. It stays
      // set after a block ends, so a later Description can still pair with it.
      String oid = null;
      // Keeps the whole "Comment ..." line and is null until the first Comment line is captured.
      // Like oid, it is not cleared when a block ends, so a later Description reached without a
      // fresh captured Comment still hands this older text to NamedNumbers.
      String com = null;
      // Keeps the whole "Description ..." line. NamedNumbers receives it unchanged, keyword included.
      String desc = null;
      // Parser state: 0 waits for an OID line, 1 means an OID line was accepted and a Comment is
      // expected, 2 means both were captured. Only the OID and Comment checks read the state. A
      // Description line builds an entry in every state and then resets to 0, so the state decides
      // which OID and Comment texts are captured, not whether an entry is attempted.
      int state = 0; // Inaktiv.

      // If reading fails partway, entries stored from earlier blocks stay in the shared table,
      // because the handler only returns false and undoes no earlier put.
      try {

          // Each pass reads one line and runs it through three separate keyword checks. "OID",
          // "Comment" and "Description" start with different letters, so at most one branch acts
          // on any line. Lines that match none, such as blank lines, dashed separators or text
          // with a leading space, leave the state and the saved texts untouched.
          while (inFile) {
              // readLine strips the line terminator and returns null only at end of stream. An
              // empty stream ends on the first pass with no entry added, and load returns true.
              line = reader.readLine();
              // Reaching end of input in state 1 or 2 leaves that unfinished block unstored,
              // because entries are built only when a Description line is read.
              if (line == null)
                  inFile = false;
              else {
                 //-- Sjekk om vi har starttegnet (OID):
                 if(line.startsWith("OID")) {
                    // Only an OID line met in state 0 starts a block. An OID line in state 1 or 2
                    // resets the state to 0 without saving its text, so oid keeps the earlier
                    // value. The OID line after that one is captured again.
                    if (state == 0) {
                       // Entering state 1 is the only way the next Comment line gets captured.
                       state = 1;
                       oid = line;
                    }
                    else state = 0;
                 }
                 //-- Sjekk om vi har teksten Comment:
                 if(line.startsWith("Comment")) {
                    // A Comment line is captured only directly after an accepted OID line. A
                    // Comment in state 0 or 2, such as a second Comment in the same block, resets
                    // the state to 0 and leaves com unchanged.
                    if (state == 1) { // Start kommentar:
                       // State 2 has no check of its own. It matters only because the next OID or
                       // Comment line then sees a state other than the one it needs and drops back
                       // to 0.
                       state = 2;
                       // The comment text is passed on to NamedNumbers but takes no part in the key.
                       com = line;
                    }
                    else state = 0;
                 }
                 //-- Sjekk om vi har teksten Description:
                 if(line.startsWith("Description")) {
                    // Worked example: the lines "OID 1.2.3", "Comment x", "OID 4.5.6", "Comment
                    // y", "Description d" build one entry from "OID 1.2.3", "Comment x" and
                    // "Description d". The second OID line arrives in state 2 and only resets the
                    // state. The second Comment arrives in state 0 and resets it again. Neither
                    // line replaces the saved texts.
                    desc = line;
                    // Resetting lets the next OID line open a fresh block, while oid and com keep
                    // their values. If a Description line comes before any OID or Comment line,
                    // NamedNumbers receives null for both.
                    state = 0;

                    //-- Opprett NamedNumbers-objekt av sist leste oid, com og desc:
                    NamedNumbers oe = new NamedNumbers(oid, com, desc);

                    //-- Lagre kun gyldige entries:
                    if(oe.isValid()){
                      //-- Finn noekkel:
                      String key = oe.toHashString();

                      //-- Tilfoer objektet i INSTANCE:
                      INSTANCE.entries.put(key, oe);
                    }
                 }
              }
          }
      }
      catch (IOException ioe) {
          // false tells the caller only that reading stopped early. Blocks parsed before the
          // failing read remain in the table, and nothing marks which ones they were.
          return false;
      }
      // true is returned after a full read even when no block passed isValid and nothing was
      // stored. It reports only that no IOException occurred.
      return true;
   }

   /**
    * Laster inn tabellen fra en extern fil.
    * @param filename filnavn.
    * @return true hvis filen kunne aapnes.
    */
   public static boolean load(String filename){
      // Opening the file is the only step whose failure this method reports to its caller.
      try{
        // FileInputStream throws FileNotFoundException, a subclass of IOException, when the path
        // is missing, names a directory or cannot be opened for reading. The catch below turns
        // that into false before any entry is touched.
        FileInputStream fi = new FileInputStream(filename);
        // The boolean from the stream overload is dropped here, so a read error after the file
        // opened still ends in true. A caller that needs to detect read errors can open the stream
        // itself and call load(InputStream) directly. Entries parsed from the file go into the
        // same shared table as the defaults and replace any entry with the same key.
        OidTable.load(fi);
      }
      catch(IOException e){
        // Only a failure to open gets here. The stream overload catches its own IOException and
        // returns instead of rethrowing, so on this path nothing has been added to the table.
        return false;
      }

      // true means the file opened and its stream was handed to the parser, not that any entry was
      // read or stored.
      return true;
   }

   /**
    * Returnerer navnet paa en OID.
    * @param oid gitt OID.
    * @return navnet paa OID, eller punktnotasjonen hvis den er ukjent.
    */
   public static String lookupName(int[] oid) {

      //-- Finn noekkel for denne OIDen:
      String key = NamedNumbers.hashJoin(oid);

      //-- Se om objektet finnes i tabellen:
      Object obj = INSTANCE.entries.get(key);

      // A hit needs hashJoin(oid) to give the same string that toHashString gave when the entry
      // was stored. A miss covers both an array never registered and one whose entry failed
      // isValid and was dropped. There is no fallback to a shorter or longer array. For example,
      // {1,3,36,3,1,1,2,1} is registered below but {1,3,36,3,1,1,2} is not, so looking up the
      // shorter array returns formatParenthesized's text.
      if(obj==null)
         //-- Ikke noe navn.
         return NamedNumbers.formatParenthesized(oid);

      //-- Returner beskrivelse - caster NamedNumbers:
      NamedNumbers oe = (NamedNumbers) obj;

      //-- Returner OIDens navn:
      return oe.getName();
   }

   /** Registrerer alle default-OIDer.
   **/
   public static void registerDefaults() {


      //-- Telesec (0.2.262.1.10):
      register(new int[]{0,2,262,1,10}, "Telesec");
      // Parent and child arrays are independent keys. The root array registered just above and
      // this child each get a name only through their own register call, and deleting one line
      // leaves the other's lookup unchanged.
      register(new int[]{0,2,262,1,10,0}, "extension");
      register(new int[]{0,2,262,1,10,1}, "mechanism");
      register(new int[]{0,2,262,1,10,1,0}, "authentication");
      // Siblings 1 through 8 under {0,2,262,1,10,1,0} are eight separate calls. lookupName finds
      // each one only by its full eight-element array, never by a prefix.
      register(new int[]{0,2,262,1,10,1,0,1}, "passwordAuthentication");
      register(new int[]{0,2,262,1,10,1,0,2}, "protectedPasswordAuthentication");
      register(new int[]{0,2,262,1,10,1,0,3}, "oneWayX509Authentication");
      register(new int[]{0,2,262,1,10,1,0,4}, "twoWayX509Authentication");
      register(new int[]{0,2,262,1,10,1,0,5}, "threeWayX509Authentication");
      register(new int[]{0,2,262,1,10,1,0,6}, "oneWayISO9798Authentication");
      register(new int[]{0,2,262,1,10,1,0,7}, "twoWayISO9798Authentication");
      // The last sibling of this branch. The next line moves to arc 1 of the parent one level up,
      // which shows that arrays of different lengths mix freely in the list.
      register(new int[]{0,2,262,1,10,1,0,8}, "telekomAuthentication");
      register(new int[]{0,2,262,1,10,1,1}, "signature");
      register(new int[]{0,2,262,1,10,1,1,1}, "md4WithRSAAndISO9697");
      register(new int[]{0,2,262,1,10,1,1,2}, "md4WithRSAAndTelesecSignatureStandard");
      register(new int[]{0,2,262,1,10,1,1,3}, "md5WithRSAAndISO9697");
      register(new int[]{0,2,262,1,10,1,1,4}, "md5WithRSAAndTelesecSignatureStandard");
      register(new int[]{0,2,262,1,10,1,1,5}, "ripemd160WithRSAAndTelekomSignatureStandard");
      // The last arc jumps from 5 to 9 under this branch. Arrays ending in 6, 7 or 8 have no
      // entry, so lookupName returns formatted text for them.
      register(new int[]{0,2,262,1,10,1,1,9}, "hbciRsaSignature");
      register(new int[]{0,2,262,1,10,1,2}, "encryption");
      // Names are plain strings that register stores as given, subject only to isValid. A name
      // such as the one here is returned by lookupName exactly as written, with no special meaning
      // attached.
      register(new int[]{0,2,262,1,10,1,2,0}, "none");
      register(new int[]{0,2,262,1,10,1,2,1}, "rsaTelesec");
      register(new int[]{0,2,262,1,10,1,2,2}, "des");
      // The same name text appears under other branches further down. The table is keyed by array,
      // so repeated names coexist, and this class offers no lookup from name back to array.
      register(new int[]{0,2,262,1,10,1,2,2,1}, "desECB");
      register(new int[]{0,2,262,1,10,1,2,2,2}, "desCBC");
      register(new int[]{0,2,262,1,10,1,2,2,3}, "desOFB");
      register(new int[]{0,2,262,1,10,1,2,2,4}, "desCFB8");
      register(new int[]{0,2,262,1,10,1,2,2,5}, "desCFB64");
      register(new int[]{0,2,262,1,10,1,2,3}, "des3");
      register(new int[]{0,2,262,1,10,1,2,3,1}, "des3ECB");
      register(new int[]{0,2,262,1,10,1,2,3,2}, "des3CBC");
      register(new int[]{0,2,262,1,10,1,2,3,3}, "des3OFB");
      register(new int[]{0,2,262,1,10,1,2,3,4}, "des3CFB8");
      register(new int[]{0,2,262,1,10,1,2,3,5}, "des3CFB64");
      // A single entry can sit between two nested runs. The ordering matters only for readability,
      // since entries are hashed by key and their position in the list has no effect.
      register(new int[]{0,2,262,1,10,1,2,4}, "magenta");
      register(new int[]{0,2,262,1,10,1,2,5}, "idea");
      register(new int[]{0,2,262,1,10,1,2,5,1}, "ideaECB");
      register(new int[]{0,2,262,1,10,1,2,5,2}, "ideaCBC");
      register(new int[]{0,2,262,1,10,1,2,5,3}, "ideaOFB");
      register(new int[]{0,2,262,1,10,1,2,5,4}, "ideaCFB8");
      register(new int[]{0,2,262,1,10,1,2,5,5}, "ideaCFB64");
      // Short names here such as md4 and md5 reappear under other roots later in the list. Each
      // array keeps its own name, so changing one of these lines changes only lookups of this
      // exact array.
      register(new int[]{0,2,262,1,10,1,3}, "oneWayFunction");
      register(new int[]{0,2,262,1,10,1,3,1}, "md4");
      register(new int[]{0,2,262,1,10,1,3,2}, "md5");
      register(new int[]{0,2,262,1,10,1,3,3}, "sqModNX509");
      register(new int[]{0,2,262,1,10,1,3,4}, "sqModNISO");
      register(new int[]{0,2,262,1,10,1,3,5}, "ripemd128");
      register(new int[]{0,2,262,1,10,1,3,6}, "hashUsingBlockCipher");
      register(new int[]{0,2,262,1,10,1,3,7}, "mac");
      register(new int[]{0,2,262,1,10,1,3,8}, "ripemd160");
      register(new int[]{0,2,262,1,10,1,4}, "fecFunction");
      register(new int[]{0,2,262,1,10,1,4,1}, "reedSolomon");
      // "module" is used again under another root further down. Both stay stored because their
      // arrays differ, and lookupName picks by array, never by name.
      register(new int[]{0,2,262,1,10,2}, "module");
      register(new int[]{0,2,262,1,10,2,0}, "algorithms");
      register(new int[]{0,2,262,1,10,2,1}, "attributeTypes");
      register(new int[]{0,2,262,1,10,2,2}, "certificateTypes");
      register(new int[]{0,2,262,1,10,2,3}, "messageTypes");
      register(new int[]{0,2,262,1,10,2,4}, "plProtocol");
      register(new int[]{0,2,262,1,10,2,5}, "smeAndComponentsOfSme");
      register(new int[]{0,2,262,1,10,2,6}, "fec");
      register(new int[]{0,2,262,1,10,2,7}, "usefulDefinitions");
      register(new int[]{0,2,262,1,10,2,8}, "stefiles");
      register(new int[]{0,2,262,1,10,2,9}, "sadmib");
      // From here on the last arc passes 9. The arrays are int values, so 10 is a single arc here
      // and is not built from digits.
      register(new int[]{0,2,262,1,10,2,10}, "electronicOrder");
      register(new int[]{0,2,262,1,10,2,11}, "telesecTtpAsymmetricApplication");
      register(new int[]{0,2,262,1,10,2,12}, "telesecTtpBasisApplication");
      register(new int[]{0,2,262,1,10,2,13}, "telesecTtpMessages");
      register(new int[]{0,2,262,1,10,2,14}, "telesecTtpTimeStampApplication");
      // The same name "objectClass" is given to a much shorter array under 2.5.4 later on. Both
      // stay in the table, because repeated names never collide when keys come from arrays.
      register(new int[]{0,2,262,1,10,3}, "objectClass");
      register(new int[]{0,2,262,1,10,3,0}, "telesecOtherName");
      register(new int[]{0,2,262,1,10,3,1}, "directory");
      register(new int[]{0,2,262,1,10,3,2}, "directoryType");
      register(new int[]{0,2,262,1,10,3,3}, "directroyGroup");
      register(new int[]{0,2,262,1,10,3,4}, "directoryUser");
      register(new int[]{0,2,262,1,10,3,5}, "symmetricKeyEntry");
      register(new int[]{0,2,262,1,10,4}, "package");
      register(new int[]{0,2,262,1,10,5}, "parameter");
      register(new int[]{0,2,262,1,10,6}, "nameBinding");
      // Arc 7 of this root opens the longest run of the first group, with child arcs 0 through 41
      // and then 51 and 52, each registered by its own call.
      register(new int[]{0,2,262,1,10,7}, "attribute");
      register(new int[]{0,2,262,1,10,7,0}, "applicationGroupIdentifier");
      register(new int[]{0,2,262,1,10,7,1}, "certificateType");
      register(new int[]{0,2,262,1,10,7,2}, "telesecCertificate");
      register(new int[]{0,2,262,1,10,7,3}, "certificateNumber");
      register(new int[]{0,2,262,1,10,7,4}, "certificateRevocationList");
      register(new int[]{0,2,262,1,10,7,5}, "creationDate");
      register(new int[]{0,2,262,1,10,7,6}, "issuer");
      register(new int[]{0,2,262,1,10,7,7}, "namingAuthority");
      register(new int[]{0,2,262,1,10,7,8}, "publicKeyDirectory");
      register(new int[]{0,2,262,1,10,7,9}, "securityDomain");
      register(new int[]{0,2,262,1,10,7,10}, "subject");
      register(new int[]{0,2,262,1,10,7,11}, "timeOfRevocation");
      register(new int[]{0,2,262,1,10,7,12}, "userGroupReference");
      register(new int[]{0,2,262,1,10,7,13}, "validity");
      // Names are passed as literal strings, so the exact spelling, letters and digits included,
      // is what callers of lookupName receive.
      register(new int[]{0,2,262,1,10,7,14}, "zert93");
      register(new int[]{0,2,262,1,10,7,15}, "securityMessEnv");
      register(new int[]{0,2,262,1,10,7,16}, "anonymizedPublicKeyDirectory");
      register(new int[]{0,2,262,1,10,7,17}, "telesecGivenName");
      register(new int[]{0,2,262,1,10,7,18}, "nameAdditions");
      register(new int[]{0,2,262,1,10,7,19}, "telesecPostalCode");
      register(new int[]{0,2,262,1,10,7,20}, "nameDistinguisher");
      register(new int[]{0,2,262,1,10,7,21}, "telesecCertificateList");
      register(new int[]{0,2,262,1,10,7,22}, "teletrustCertificateList");
      register(new int[]{0,2,262,1,10,7,23}, "x509CertificateList");
      register(new int[]{0,2,262,1,10,7,24}, "timeOfIssue");
      register(new int[]{0,2,262,1,10,7,25}, "physicalCardNumber");
      register(new int[]{0,2,262,1,10,7,26}, "fileType");
      register(new int[]{0,2,262,1,10,7,27}, "ctlFileIsArchive");
      register(new int[]{0,2,262,1,10,7,28}, "emailAddress");
      register(new int[]{0,2,262,1,10,7,29}, "certificateTemplateList");
      register(new int[]{0,2,262,1,10,7,30}, "directoryName");
      register(new int[]{0,2,262,1,10,7,31}, "directoryTypeName");
      register(new int[]{0,2,262,1,10,7,32}, "directoryGroupName");
      register(new int[]{0,2,262,1,10,7,33}, "directoryUserName");
      register(new int[]{0,2,262,1,10,7,34}, "revocationFlag");
      register(new int[]{0,2,262,1,10,7,35}, "symmetricKeyEntryName");
      register(new int[]{0,2,262,1,10,7,36}, "glNumber");
      register(new int[]{0,2,262,1,10,7,37}, "goNumber");
      register(new int[]{0,2,262,1,10,7,38}, "gKeyData");
      register(new int[]{0,2,262,1,10,7,39}, "zKeyData");
      register(new int[]{0,2,262,1,10,7,40}, "ktKeyData");
      register(new int[]{0,2,262,1,10,7,41}, "ktKeyNumber");
      // The last arc jumps from 41 to 51. Arrays ending in 42 through 50 under {0,2,262,1,10,7}
      // have no name here and fall back to formatted text.
      register(new int[]{0,2,262,1,10,7,51}, "timeOfRevocationGen");
      register(new int[]{0,2,262,1,10,7,52}, "liabilityText");
      register(new int[]{0,2,262,1,10,8}, "attributeGroup");
      register(new int[]{0,2,262,1,10,9}, "action");
      register(new int[]{0,2,262,1,10,10}, "notification");
      // A hyphen in a name is stored like any other character. Whether a given name is kept
      // depends only on NamedNumbers.isValid, and an entry it rejects disappears without a
      // message.
      register(new int[]{0,2,262,1,10,11}, "snmp-mibs");
      register(new int[]{0,2,262,1,10,11,1}, "securityApplication");
      register(new int[]{0,2,262,1,10,12}, "certAndCrlExtensionDefinitions");
      register(new int[]{0,2,262,1,10,12,0}, "certExtensionLiabilityLimitationExt");
      register(new int[]{0,2,262,1,10,12,1}, "telesecCertIdExt");
      register(new int[]{0,2,262,1,10,12,2}, "telesecPolicyIdentifier");
      register(new int[]{0,2,262,1,10,12,3}, "telesecPolicyQualifierID");
      register(new int[]{0,2,262,1,10,12,4}, "telesecCRLFilteredExt");
      register(new int[]{0,2,262,1,10,12,5}, "telesecCRLFilterExt");
      // This ends the first group. Like every register call, it writes only to INSTANCE.entries
      // and returns nothing, so a rejected entry gives no sign here.
      register(new int[]{0,2,262,1,10,12,6}, "telesecNamingAuthorityExt");

      // Arc values such as 19200300 fit in a Java int, whose maximum is 2147483647. An arc larger
      // than that cannot be written in these int arrays at all.
      register(new int[]{0,9,2342,19200300,1,3}, "rfc822Mailbox");
      register(new int[]{0,9,2342,19200300,100,1,25}, "domainComponent");

      // The spaces inside the braces do not matter. The key depends only on the array values, so
      // this formatting has no effect on lookup.
      register(new int[] { 1,2,36,75878867,1,100,1,1 }, "policyIdentifier");
      register(new int[] { 1,2,36,68980861,1,1,2 }, "personal");
      register(new int[] { 1,2,36,68980861,1,1,3 }, "business");
      register(new int[] { 1,2,36,68980861,1,1,4 }, "legal");
      register(new int[] { 1,2,36,68980861,1,1,10 }, "pilot");
      register(new int[] { 1,2,36,68980861,1,1,11 }, "intraNet");
      register(new int[] { 1,2,36,68980861,1,1,20 }, "securityPolicy");

      // This call spans two lines. The string on the following line is the name argument of the
      // same register call.
      register(new int[] { 1,2,392,200011,61,1,1,1 },
      "symmetric-encryption-algorithm");
      register(new int[] { 1,2,392,200011,61,1,1,1,1 }, "misty1-cbc");

      register(new int[] { 1,2,752,34,1 }, "seis-cp");
      register(new int[] { 1,2,752,34,1,1 }, "certificatePolicy");
      // This array and the one on the line before carry the same name. Each keeps its own entry,
      // and lookupName returns "certificatePolicy" for either array.
      register(new int[] { 1,2,752,34,1,2 }, "certificatePolicy");
      register(new int[] { 1,2,752,34,2 }, "pe");
      register(new int[] { 1,2,752,34,3 }, "at");
      register(new int[] { 1,2,752,34,3,1 }, "at-personalIdentifier");

      // "module" and "attribute" in this run repeat names used earlier. They are stored under new
      // arrays, so the earlier entries keep their names.
      register(new int[]{1,2,840,10040,1}, "module");
      register(new int[]{1,2,840,10040,1,1}, "x9f1-cert-mgmt");
      register(new int[]{1,2,840,10040,2}, "holdinstruction");
      register(new int[]{1,2,840,10040,2,1}, "holdinstruction-none");
      register(new int[]{1,2,840,10040,2,2}, "callissuer");
      register(new int[]{1,2,840,10040,2,3}, "reject");
      register(new int[]{1,2,840,10040,2,4}, "pickupToken");
      register(new int[]{1,2,840,10040,3}, "attribute");
      register(new int[]{1,2,840,10040,3,1}, "countersignature");
      register(new int[]{1,2,840,10040,3,2}, "attribute-cert");
      register(new int[]{1,2,840,10040,4}, "algorithm");
      register(new int[]{1,2,840,10040,4,1}, "dsa");
      register(new int[]{1,2,840,10040,4,2}, "dsa-match");
      register(new int[]{1,2,840,10040,4,3}, "dsaWithSha1");
      // "fieldType" is registered here and again under a sibling root two arcs over. Two arrays,
      // two keys, one name.
      register(new int[]{1,2,840,10045,1}, "fieldType");
      register(new int[]{1,2,840,10045,1,1}, "prime-field");
      register(new int[]{1,2,840,10045,1,2}, "characteristic-two-field");
      register(new int[]{1,2,840,10045,1,2,3}, "characteristic-two-basis");
      register(new int[]{1,2,840,10045,1,2,3,1}, "onBasis");
      register(new int[]{1,2,840,10045,1,2,3,2}, "tpBasis");
      register(new int[]{1,2,840,10045,1,2,3,3}, "ppBasis");
      register(new int[]{1,2,840,10045,2}, "publicKeyType");
      register(new int[]{1,2,840,10045,2,1}, "ecPublicKey");
      // This root differs from the previous run only in its fourth arc. The arrays are distinct,
      // so all entries of both runs coexist.
      register(new int[]{1,2,840,10046,1}, "fieldType");
      register(new int[]{1,2,840,10046,1,1}, "gf-prime");
      register(new int[]{1,2,840,10046,2}, "numberType");
      register(new int[]{1,2,840,10046,2,1}, "dhPublicKey");
      register(new int[]{1,2,840,10046,3}, "scheme");
      register(new int[]{1,2,840,10046,3,1}, "dhStatic");
      register(new int[]{1,2,840,10046,3,2}, "dhEphem");
      register(new int[]{1,2,840,10046,3,3}, "dhHybrid1");
      register(new int[]{1,2,840,10046,3,4}, "dhHybrid2");
      register(new int[]{1,2,840,10046,3,5}, "mqv2");
      register(new int[]{1,2,840,10046,3,6}, "mqv1");
      // Nested children of arc 7 under this root begin here. The parent array is registered first,
      // but nothing depends on that order.
      register(new int[]{1,2,840,113533,7}, "nsn");
      register(new int[]{1,2,840,113533,7,65}, "nsn-ce");
      register(new int[]{1,2,840,113533,7,65,0}, "entrustVersInfo");
      register(new int[]{1,2,840,113533,7,66}, "nsn-alg");
      register(new int[]{1,2,840,113533,7,66,3}, "cast3CBC");
      register(new int[]{1,2,840,113533,7,66,10}, "cast5CBC");
      register(new int[]{1,2,840,113533,7,66,11}, "cast5MAC");
      register(new int[]{1,2,840,113533,7,66,12}, "pbeWithMD5AndCAST5-CBC");
      register(new int[]{1,2,840,113533,7,66,13}, "passwordBasedMac");
      register(new int[]{1,2,840,113533,7,67}, "nsn-oc");
      register(new int[]{1,2,840,113533,7,67,0}, "entrustUser");
      register(new int[]{1,2,840,113533,7,68}, "nsn-at");
      register(new int[]{1,2,840,113533,7,68,0}, "entrustCAInfo");
      register(new int[]{1,2,840,113533,7,68,10}, "attributeCertificate");
      // The run under {1,2,840,113549,1} begins here. The child arrays 1, 2, 3, 5, 7, 9 and 12
      // appear below, but {1,2,840,113549,1} itself is never registered and so resolves to
      // formatted text.
      register(new int[]{1,2,840,113549,1,1}, "pkcs-1");
      register(new int[]{1,2,840,113549,1,1,1}, "rsaEncryption");
      register(new int[]{1,2,840,113549,1,1,2}, "md2withRSAEncryption");
      register(new int[]{1,2,840,113549,1,1,3}, "md4withRSAEncryption");
      register(new int[]{1,2,840,113549,1,1,4}, "md5withRSAEncryption");
      register(new int[]{1,2,840,113549,1,1,5}, "sha1withRSAEncryption");
      register(new int[]{1,2,840,113549,1,1,6}, "rsaOAEPEncryptionSET");
      register(new int[]{1,2,840,113549,1,2}, "bsafeRsaEncr");
      register(new int[]{1,2,840,113549,1,3}, "pkcs-3");
      register(new int[]{1,2,840,113549,1,3,1}, "dhKeyAgreement");
      register(new int[]{1,2,840,113549,1,5}, "pkcs-5");
      // The last arcs under this parent skip several values (2, 5, 7, 8, 11). Each missing value
      // simply has no entry.
      register(new int[]{1,2,840,113549,1,5,1}, "pbeWithMD2AndDES-CBC");
      register(new int[]{1,2,840,113549,1,5,3}, "pbeWithMD5AndDES-CBC");
      register(new int[]{1,2,840,113549,1,5,4}, "pbeWithMD2AndRC2-CBC");
      register(new int[]{1,2,840,113549,1,5,6}, "pbeWithMD5AndRC2-CBC");
      register(new int[]{1,2,840,113549,1,5,9}, "pbeWithMD5AndXOR");
      register(new int[]{1,2,840,113549,1,5,10}, "pbeWithSHAAndDES-CBC");
      register(new int[]{1,2,840,113549,1,5,12}, "id-PBKDF2");
      register(new int[]{1,2,840,113549,1,5,13}, "id-PBES2");
      register(new int[]{1,2,840,113549,1,5,14}, "id-PBMAC1");
      // Children 1 through 8 of this parent are contiguous. A lookup of arc 9 at this level
      // returns formatted text.
      register(new int[]{1,2,840,113549,1,7}, "pkcs-7");
      register(new int[]{1,2,840,113549,1,7,1}, "data");
      register(new int[]{1,2,840,113549,1,7,2}, "signedData");
      register(new int[]{1,2,840,113549,1,7,3}, "envelopedData");
      register(new int[]{1,2,840,113549,1,7,4}, "signedAndEnvelopedData");
      register(new int[]{1,2,840,113549,1,7,5}, "digestedData");
      register(new int[]{1,2,840,113549,1,7,6}, "encryptedData");
      register(new int[]{1,2,840,113549,1,7,7}, "dataWithAttributes");
      register(new int[]{1,2,840,113549,1,7,8}, "encryptedPrivateKeyInfo");
      // The run under {1,2,840,113549,1,9} is long and contains nested sub-runs. Each call is
      // independent, so removing one never affects another.
      register(new int[]{1,2,840,113549,1,9}, "pkcs-9");
      register(new int[]{1,2,840,113549,1,9,1}, "emailAddress");
      register(new int[]{1,2,840,113549,1,9,2}, "unstructuredName");
      register(new int[]{1,2,840,113549,1,9,3}, "contentType");
      register(new int[]{1,2,840,113549,1,9,4}, "messageDigest");
      register(new int[]{1,2,840,113549,1,9,5}, "signingTime");
      register(new int[]{1,2,840,113549,1,9,6}, "countersignature");
      register(new int[]{1,2,840,113549,1,9,7}, "challengePassword");
      register(new int[]{1,2,840,113549,1,9,8}, "unstructuredAddress");
      register(new int[]{1,2,840,113549,1,9,9}, "extendedCertificateAttributes");
      register(new int[]{1,2,840,113549,1,9,10}, "issuerAndSerialNumber");
      register(new int[]{1,2,840,113549,1,9,11}, "passwordCheck");
      register(new int[]{1,2,840,113549,1,9,12}, "publicKey");
      register(new int[]{1,2,840,113549,1,9,13}, "signingDescription");
      register(new int[]{1,2,840,113549,1,9,14}, "extensionReq");
      register(new int[]{1,2,840,113549,1,9,15}, "sMIMECapabilities");
      // This is the first level below {1,2,840,113549,1,9,15}. These six children and their parent
      // are separate keys.
      register(new int[]{1,2,840,113549,1,9,15,1}, "preferSignedData");
      register(new int[]{1,2,840,113549,1,9,15,2}, "canNotDecryptAny");
      register(new int[]{1,2,840,113549,1,9,15,3}, "receiptRequest");
      register(new int[]{1,2,840,113549,1,9,15,4}, "receipt");
      register(new int[]{1,2,840,113549,1,9,15,5}, "contentHints");
      register(new int[]{1,2,840,113549,1,9,15,6}, "mlExpansionHistory");
      register(new int[]{1,2,840,113549,1,9,16}, "id-sMIME");
      // The nesting reaches nine arcs here. Arrays of any length go through the same register
      // path, so depth alone never changes how an entry is stored.
      register(new int[]{1,2,840,113549,1,9,16,0}, "id-mod");
      register(new int[]{1,2,840,113549,1,9,16,0,1}, "id-mod-cms");
      register(new int[]{1,2,840,113549,1,9,16,0,2}, "id-mod-ess");
      register(new int[]{1,2,840,113549,1,9,16,1}, "id-ct");
      register(new int[]{1,2,840,113549,1,9,16,1,1}, "id-ct-receipt");
      register(new int[]{1,2,840,113549,1,9,16,1,2}, "id-ct-authData");
      register(new int[]{1,2,840,113549,1,9,16,1,3}, "id-ct-compressedData");
      register(new int[]{1,2,840,113549,1,9,16,2}, "id-aa");
      register(new int[]{1,2,840,113549,1,9,16,2,1}, "id-aa-receiptRequest");
      register(new int[]{1,2,840,113549,1,9,16,2,2}, "id-aa-securityLabel");
      register(new int[]{1,2,840,113549,1,9,16,2,3}, "id-aa-mlExpandHistory");
      register(new int[]{1,2,840,113549,1,9,16,2,4}, "id-aa-contentHint");
      register(new int[]{1,2,840,113549,1,9,16,2,5}, "id-aa-msgSigDigest");
      register(new int[]{1,2,840,113549,1,9,16,2,7}, "id-aa-contentIdentifier");
      register(new int[]{1,2,840,113549,1,9,16,2,8}, "id-aa-macValue");
      // This call spans two lines, like the one below it. The name string on the next line belongs
      // to this array.
      register(new int[]{1,2,840,113549,1,9,16,2,9},
      "id-aa-equivalentLabels");
      register(new int[]{1,2,840,113549,1,9,16,2,10},
      "id-aa-contentReference");
      // Arcs 5 through 8 under {1,2,840,113549,1,9,16,3} are registered without their parent array
      // and without arcs 1 to 4. All of those resolve to formatted text.
      register(new int[]{1,2,840,113549,1,9,16,3,5}, "id-alg-ESDH");
      register(new int[]{1,2,840,113549,1,9,16,3,6}, "id-alg-CMS3DESwrap");
      register(new int[]{1,2,840,113549,1,9,16,3,7}, "id-alg-CMSRC2wrap");
      register(new int[]{1,2,840,113549,1,9,16,3,8}, "id-alg-zlib");
      // These seven entries store the literal text shown as their name. lookupName returns exactly
      // that text for each of these arrays, provided NamedNumbers accepts it.
      register(new int[]{1,2,840,113549,1,9,20}, "#12)");
      register(new int[]{1,2,840,113549,1,9,21}, "#12)");
      register(new int[]{1,2,840,113549,1,9,22}, "#12)");
      register(new int[]{1,2,840,113549,1,9,22,1}, "#12)");
      register(new int[]{1,2,840,113549,1,9,22,2}, "#12)");
      register(new int[]{1,2,840,113549,1,9,23}, "#12)");
      register(new int[]{1,2,840,113549,1,9,23,1}, "#12)");
      // The {1,2,840,113549,1,12} subtree starts here and runs to depth ten. Every level that
      // appears in a lookup needs its own line here to get a name.
      register(new int[]{1,2,840,113549,1,12}, "pkcs-12");
      register(new int[]{1,2,840,113549,1,12,1}, "pkcs-12-PbeIds");
      register(new int[]{1,2,840,113549,1,12,1,1}, "pbeWithSHAAnd128BitRC4");
      register(new int[]{1,2,840,113549,1,12,1,2}, "pbeWithSHAAnd40BitRC4");
      register(new int[]{1,2,840,113549,1,12,1,3}, "pbeWithSHAAnd3-KeyTripleDES-CBC");
      register(new int[]{1,2,840,113549,1,12,1,4}, "pbeWithSHAAnd2-KeyTripleDES-CBC");
      register(new int[]{1,2,840,113549,1,12,1,5}, "pbeWithSHAAnd128BitRC2-CBC");
      register(new int[]{1,2,840,113549,1,12,1,6}, "pbeWithSHAAnd40BitRC2-CBC");
      register(new int[]{1,2,840,113549,1,12,2}, "pkcs-12-ESPVKID");
      register(new int[]{1,2,840,113549,1,12,2,1}, "pkcs-12-PKCS8KeyShrouding");
      register(new int[]{1,2,840,113549,1,12,3}, "pkcs-12-BagIds");
      register(new int[]{1,2,840,113549,1,12,3,1}, "pkcs-12-keyBagId");
      register(new int[]{1,2,840,113549,1,12,3,2}, "pkcs-12-certAndCRLBagId");
      register(new int[]{1,2,840,113549,1,12,3,3}, "pkcs-12-secretBagId");
      register(new int[]{1,2,840,113549,1,12,3,4}, "pkcs-12-safeContentsId");
      register(new int[]{1,2,840,113549,1,12,3,5}, "pkcs-12-pkcs-8ShroudedKeyBagId");
      register(new int[]{1,2,840,113549,1,12,4}, "pkcs-12-CertBagID");
      register(new int[]{1,2,840,113549,1,12,4,1}, "pkcs-12-X509CertCRLBagID");
      register(new int[]{1,2,840,113549,1,12,4,2}, "pkcs-12-SDSICertBagID");
      register(new int[]{1,2,840,113549,1,12,5}, "pkcs-12-OID");
      register(new int[]{1,2,840,113549,1,12,5,1}, "pkcs-12-PBEID");
      // This array has nine arcs. Its parent {1,2,840,113549,1,12,5,1} was registered one line
      // above, but each lookup still matches only its own full array.
      register(new int[]{1,2,840,113549,1,12,5,1,1}, "pkcs-12-PBEWithSha1And128BitRC4");
      register(new int[]{1,2,840,113549,1,12,5,1,2}, "pkcs-12-PBEWithSha1And40BitRC4");
      register(new int[]{1,2,840,113549,1,12,5,1,3}, "pkcs-12-PBEWithSha1AndTripleDESCBC");
      register(new int[]{1,2,840,113549,1,12,5,1,4}, "pkcs-12-PBEWithSha1And128BitRC2CBC");
      register(new int[]{1,2,840,113549,1,12,5,1,5}, "pkcs-12-PBEWithSha1And40BitRC2CBC");
      register(new int[]{1,2,840,113549,1,12,5,1,6}, "pkcs-12-PBEWithSha1AndRC4");
      register(new int[]{1,2,840,113549,1,12,5,1,7}, "pkcs-12-PBEWithSha1AndRC2CBC");
      register(new int[]{1,2,840,113549,1,12,5,2}, "pkcs-12-EnvelopingID");
      register(new int[]{1,2,840,113549,1,12,5,2,1}, "pkcs-12-RSAEncryptionWith128BitRC4");
      register(new int[]{1,2,840,113549,1,12,5,2,2}, "pkcs-12-RSAEncryptionWith40BitRC4");
      register(new int[]{1,2,840,113549,1,12,5,2,3}, "pkcs-12-RSAEncryptionWithTripleDES");
      register(new int[]{1,2,840,113549,1,12,5,3}, "pkcs-12-SignatureID");
      register(new int[]{1,2,840,113549,1,12,5,3,1}, "pkcs-12-RSASignatureWithSHA1Digest");
      // The arc jumps from 5 to 10 under {1,2,840,113549,1,12}. Arcs 6 through 9 have no entries.
      register(new int[]{1,2,840,113549,1,12,10}, "pkcs-12Version1");
      register(new int[]{1,2,840,113549,1,12,10,1}, "pkcs-12BadIds");
      register(new int[]{1,2,840,113549,1,12,10,1,1}, "pkcs-12-keyBag");
      register(new int[]{1,2,840,113549,1,12,10,1,2}, "pkcs-12-pkcs-8ShroudedKeyBag");
      register(new int[]{1,2,840,113549,1,12,10,1,3}, "pkcs-12-certBag");
      register(new int[]{1,2,840,113549,1,12,10,1,4}, "pkcs-12-crlBag");
      register(new int[]{1,2,840,113549,1,12,10,1,5}, "pkcs-12-secretBag");
      register(new int[]{1,2,840,113549,1,12,10,1,6}, "pkcs-12-safeContentsBag");
      // This parent's children are 2, 4 and 5. An array ending in 3 under this parent is not
      // registered.
      register(new int[]{1,2,840,113549,2}, "digestAlgorithm");
      register(new int[]{1,2,840,113549,2,2}, "md2");
      register(new int[]{1,2,840,113549,2,4}, "md4");
      register(new int[]{1,2,840,113549,2,5}, "md5");
      // Children 2 through 10 follow without a gap. There is no entry for child 1.
      register(new int[]{1,2,840,113549,3}, "encryptionAlgorithm");
      register(new int[]{1,2,840,113549,3,2}, "rc2CBC");
      register(new int[]{1,2,840,113549,3,3}, "rc2ECB");
      register(new int[]{1,2,840,113549,3,4}, "rc4");
      register(new int[]{1,2,840,113549,3,5}, "rc4WithMAC");
      register(new int[]{1,2,840,113549,3,6}, "desx-CBC");
      register(new int[]{1,2,840,113549,3,7}, "des-EDE3-CBC");
      register(new int[]{1,2,840,113549,3,8}, "rc5CBC");
      register(new int[]{1,2,840,113549,3,9}, "rc5-CBCPad");
      register(new int[]{1,2,840,113549,3,10}, "desCDMF");
      // This array sorts after the {1,2,840,113556} entries that follow it in dotted order.
      // Because the table is hashed, list order matters only when the same array appears twice.
      register(new int[]{1,3,6,1,4,1,188,7,1,1}, "ascom");
      register(new int[]{1,3,6,1,4,1,188,7,1,1,1}, "ideaECB");
      register(new int[]{1,3,6,1,4,1,188,7,1,1,2}, "ideaCBC");
      register(new int[]{1,3,6,1,4,1,188,7,1,1,3}, "ideaCFB");
      register(new int[]{1,3,6,1,4,1,188,7,1,1,4}, "ideaOFB");
      // These three entries sit under a root different from the lines around them. Like every
      // line, each is a standalone key.
      register(new int[]{1,2,840,113556,4,3}, "microsoftExcel");
      register(new int[]{1,2,840,113556,4,4}, "titledWithOID");
      register(new int[]{1,2,840,113556,4,5}, "microsoftPowerPoint");
      // These arrays have ten arcs. The shared prefix {1,3,6,1,4,1,311} has no entry of its own.
      register(new int[]{1,3,6,1,4,1,311,2,1,4}, "spcIndirectDataContext");
      register(new int[]{1,3,6,1,4,1,311,2,1,10}, "spcAgencyInfo");
      register(new int[]{1,3,6,1,4,1,311,2,1,11}, "spcStatementType");
      register(new int[]{1,3,6,1,4,1,311,2,1,12}, "spcSpOpusInfo");
      register(new int[]{1,3,6,1,4,1,311,2,1,14}, "certReqExtensions");
      register(new int[]{1,3,6,1,4,1,311,2,1,15}, "spcPelmageData");
      // Like the other entries of this run that use the same pattern, this one stores the literal
      // text shown. lookupName hands that text back unchanged.
      register(new int[]{1,3,6,1,4,1,311,2,1,20}, "1)");
      register(new int[]{1,3,6,1,4,1,311,2,1,21}, "individualCodeSigning");
      register(new int[]{1,3,6,1,4,1,311,2,1,22}, "commercialCodeSigning");
      register(new int[]{1,3,6,1,4,1,311,2,1,25}, "2)");
      register(new int[]{1,3,6,1,4,1,311,2,1,26}, "spcMinimalCriteriaInfo");
      register(new int[]{1,3,6,1,4,1,311,2,1,27}, "spcFinancialCriteriaInfo");
      register(new int[]{1,3,6,1,4,1,311,2,1,28}, "3)");
      // Arcs 3, 10, 16, 21 and 13 under the same prefix appear out of numeric order. Order is
      // irrelevant apart from repeated arrays.
      register(new int[]{1,3,6,1,4,1,311,3,2,1}, "timestampCountersignature");
      register(new int[]{1,3,6,1,4,1,311,10,1}, "certTrustList");
      register(new int[]{1,3,6,1,4,1,311,10,2}, "nextUpdateLocation");
      register(new int[]{1,3,6,1,4,1,311,10,3,1}, "certTrustListSigning");
      register(new int[]{1,3,6,1,4,1,311,10,3,2}, "timeStampSigning");
      register(new int[]{1,3,6,1,4,1,311,10,3,3}, "serverGatedCrypto");
      register(new int[]{1,3,6,1,4,1,311,10,3,4}, "encryptedFileSystem");
      register(new int[]{1,3,6,1,4,1,311,10,4,1}, "yesnoTrustAttr");
      register(new int[]{1,3,6,1,4,1,311,16,4}, "microsoftEncryptionCert");
      register(new int[]{1,3,6,1,4,1,311,21,1}, "cAKeyCertIndexPair");
      register(new int[]{1,3,6,1,4,1,311,13,2,2}, "extension");
      // The same array as an earlier entry in this group is registered again here. If NamedNumbers
      // gives both the same key, this later name is the one that lookupName returns.
      register(new int[]{1,3,6,1,4,1,311,16,4}, "microsoftRecipientInfo");
      // "policyIdentifier" is used for these three arrays and for others elsewhere in the list.
      // Each entry stands alone.
      register(new int[]{1,3,6,1,4,1,2428,10,1,1}, "policyIdentifier");
      register(new int[]{1,3,6,1,4,1,2712,10}, "policyIdentifier");
      register(new int[]{1,3,6,1,4,1,2786,1,1,1}, "policyIdentifier");
      // Eight entries with a shared prefix follow. Their parents {1,3,6,1,4,1,3029,1} and
      // {1,3,6,1,4,1,3029,3} are not both registered: only the {...,3,1} branch gets a name, which
      // covers itself and its two children.
      register(new int[]{1,3,6,1,4,1,3029,1,1}, "blowfishECB");
      register(new int[]{1,3,6,1,4,1,3029,1,2}, "blowfishCBC");
      register(new int[]{1,3,6,1,4,1,3029,1,3}, "blowfishCFB");
      register(new int[]{1,3,6,1,4,1,3029,1,4}, "blowfishOFB");
      register(new int[]{1,3,6,1,4,1,3029,3,1}, "elgamal");
      register(new int[]{1,3,6,1,4,1,3029,3,1,1}, "elgamalWithSHA-1");
      register(new int[]{1,3,6,1,4,1,3029,3,1,2}, "elgamalWithRIPEMD-160");
      register(new int[]{1,3,6,1,4,1,3029,32,1}, "cryptlibPrivateKey");
      // The arc 11172 is only an int value in the array. The key is built from the values, so its
      // size does not matter while it fits in an int.
      register(new int[]{1,3,6,1,4,1,3029,42,11172,1}, "mpeg-1");
      // {1,3,6,1,5,5,7} is registered together with its children 1, 2, 3 and 4. The shown children
      // of arcs 6 and 48 appear without {...,7,6} or {...,7,48} themselves.
      register(new int[]{1,3,6,1,5,5,7}, "pkix");
      register(new int[]{1,3,6,1,5,5,7,1}, "privateExtension");
      register(new int[]{1,3,6,1,5,5,7,1,1}, "authorityInfoAccess");
      register(new int[]{1,3,6,1,5,5,7,2}, "policyQualifierIds");
      register(new int[]{1,3,6,1,5,5,7,2,1}, "cps");
      register(new int[]{1,3,6,1,5,5,7,2,2}, "unotice");
      register(new int[]{1,3,6,1,5,5,7,3}, "keyPurpose");
      register(new int[]{1,3,6,1,5,5,7,3,1}, "serverAuth");
      register(new int[]{1,3,6,1,5,5,7,3,2}, "clientAuth");
      register(new int[]{1,3,6,1,5,5,7,3,3}, "codeSigning");
      register(new int[]{1,3,6,1,5,5,7,3,4}, "emailProtection");
      register(new int[]{1,3,6,1,5,5,7,3,5}, "ipsecEndSystem");
      register(new int[]{1,3,6,1,5,5,7,3,6}, "ipsecTunnel");
      register(new int[]{1,3,6,1,5,5,7,3,7}, "ipsecUser");
      register(new int[]{1,3,6,1,5,5,7,3,8}, "timeStamping");
      // Children 1 through 6 of {1,3,6,1,5,5,7,4} are contiguous. Child 7 would fall back to
      // formatted text.
      register(new int[]{1,3,6,1,5,5,7,4}, "cmpInformationTypes");
      register(new int[]{1,3,6,1,5,5,7,4,1}, "caProtEncCert");
      register(new int[]{1,3,6,1,5,5,7,4,2}, "signKeyPairTypes");
      register(new int[]{1,3,6,1,5,5,7,4,3}, "encKeyPairTypes");
      register(new int[]{1,3,6,1,5,5,7,4,4}, "preferredSymmAlg");
      register(new int[]{1,3,6,1,5,5,7,4,5}, "caKeyUpdateInfo");
      register(new int[]{1,3,6,1,5,5,7,4,6}, "currentCRL");
      register(new int[]{1,3,6,1,5,5,7,6,3}, "dh-sig-hmac-sha1");
      register(new int[]{1,3,6,1,5,5,7,6,4}, "dh-pop");
      register(new int[]{1,3,6,1,5,5,7,48,1}, "ocsp");
      register(new int[]{1,3,6,1,5,5,7,48,2}, "caIssuers");
      // These three entries have the parent {1,3,6,1,5,5,8,1}, which has no entry, as
      // {1,3,6,1,5,5,8} has none.
      register(new int[]{1,3,6,1,5,5,8,1,1}, "HMAC-MD5");
      register(new int[]{1,3,6,1,5,5,8,1,2}, "HMAC-SHA");
      register(new int[]{1,3,6,1,5,5,8,1,3}, "HMAC-Tiger");
      // The {1,3,12,2,1011,7} prefix has children 1, 2 and 3, each with its own small run. The
      // prefix itself is unnamed.
      register(new int[]{1,3,12,2,1011,7,1}, "decEncryptionAlgorithm");
      register(new int[]{1,3,12,2,1011,7,1,2}, "decDEA");
      register(new int[]{1,3,12,2,1011,7,2}, "decHashAlgorithm");
      register(new int[]{1,3,12,2,1011,7,2,1}, "decMD2");
      register(new int[]{1,3,12,2,1011,7,2,2}, "decMD4");
      register(new int[]{1,3,12,2,1011,7,3}, "decSignatureAlgorithm");
      register(new int[]{1,3,12,2,1011,7,3,1}, "decMD2withRSA");
      register(new int[]{1,3,12,2,1011,7,3,2}, "decMD4withRSA");
      register(new int[]{1,3,12,2,1011,7,3,3}, "decDEAMAC");
      // "sha" is given to this array and again to {1,3,14,3,2,18} below. Both keys coexist.
      register(new int[]{1,3,14,2,26,5}, "sha");
      register(new int[]{1,3,14,3,2,1,1}, "rsa");
      register(new int[]{1,3,14,3,2,2}, "md4WitRSA");
      register(new int[]{1,3,14,3,2,3}, "md5WithRSA");
      register(new int[]{1,3,14,3,2,4}, "md4WithRSAEncryption");
      // {1,3,14,3,2,2,1} is registered after {1,3,14,3,2,4}, out of dotted order. Because list
      // order does not affect lookup, no entry here depends on sitting near its parent.
      register(new int[]{1,3,14,3,2,2,1}, "sqmod-N");
      register(new int[]{1,3,14,3,2,3,1}, "sqmod-NwithRSA");
      register(new int[]{1,3,14,3,2,6}, "desECB");
      register(new int[]{1,3,14,3,2,7}, "desCBC");
      register(new int[]{1,3,14,3,2,8}, "desOFB");
      register(new int[]{1,3,14,3,2,9}, "desCFB");
      register(new int[]{1,3,14,3,2,10}, "desMAC");
      register(new int[]{1,3,14,3,2,11}, "rsaSignature");
      // "dsa" was also given to {1,2,840,10040,4,1} earlier. The two arrays keep the same name
      // independently.
      register(new int[]{1,3,14,3,2,12}, "dsa");
      register(new int[]{1,3,14,3,2,13}, "dsaWithSHA");
      register(new int[]{1,3,14,3,2,14}, "mdc2WithRSASignature");
      register(new int[]{1,3,14,3,2,15}, "shaWithRSASignature");
      register(new int[]{1,3,14,3,2,16}, "dhWithCommonModulus");
      register(new int[]{1,3,14,3,2,17}, "desEDE");
      register(new int[]{1,3,14,3,2,18}, "sha");
      register(new int[]{1,3,14,3,2,19}, "mdc-2");
      register(new int[]{1,3,14,3,2,20}, "dsaCommon");
      register(new int[]{1,3,14,3,2,21}, "dsaCommonWithSHA");
      register(new int[]{1,3,14,3,2,22}, "rsaKeyTransport");
      register(new int[]{1,3,14,3,2,23}, "keyed-hash-seal");
      register(new int[]{1,3,14,3,2,24}, "md2WithRSASignature");
      register(new int[]{1,3,14,3,2,25}, "md5WithRSASignature");
      register(new int[]{1,3,14,3,2,26}, "sha1");
      register(new int[]{1,3,14,3,2,27}, "dsaWithSHA1");
      register(new int[]{1,3,14,3,2,28}, "dsaWithCommonSHA1");
      register(new int[]{1,3,14,3,2,29}, "sha-1WithRSAEncryption");
      // Arc 3 under {1,3,14,3} holds one entry. Its parent {1,3,14,3,3} has no name.
      register(new int[]{1,3,14,3,3,1}, "simple-strong-auth-mechanism");
      register(new int[]{1,3,14,7,2,1,1}, "ElGamal");
      register(new int[]{1,3,14,7,2,3,1}, "md2WithRSA");
      register(new int[]{1,3,14,7,2,3,2}, "md2WithElGamal");
      // The {1,3,36} subtree begins here with arcs 1 to 8. The root {1,3,36} is not registered.
      register(new int[]{1,3,36,1}, "document");
      register(new int[]{1,3,36,1,1}, "finalVersion");
      register(new int[]{1,3,36,1,2}, "draft");
      register(new int[]{1,3,36,2}, "sio");
      register(new int[]{1,3,36,2,1}, "sedu");
      register(new int[]{1,3,36,3}, "algorithm");
      register(new int[]{1,3,36,3,1}, "encryptionAlgorithm");
      register(new int[]{1,3,36,3,1,1}, "des");
      register(new int[]{1,3,36,3,1,1,1}, "desECB_pad");
      register(new int[]{1,3,36,3,1,1,1,1}, "desECB_ISOpad");
      // This array is registered without {1,3,36,3,1,1,2}, so lookups of the shorter array fall
      // back to formatted text even though a child has a name.
      register(new int[]{1,3,36,3,1,1,2,1}, "desCBC_pad");
      register(new int[]{1,3,36,3,1,1,2,1,1}, "desCBC_ISOpad");
      register(new int[]{1,3,36,3,1,3}, "des_3");
      // Here too the child {1,3,36,3,1,3,1,1} is present while {1,3,36,3,1,3,1} is not.
      register(new int[]{1,3,36,3,1,3,1,1}, "des_3ECB_pad");
      register(new int[]{1,3,36,3,1,3,1,1,1}, "des_3ECB_ISOpad");
      register(new int[]{1,3,36,3,1,3,2,1}, "des_3CBC_pad");
      register(new int[]{1,3,36,3,1,3,2,1,1}, "des_3CBC_ISOpad");
      // The idea branch {1,3,36,3,1,2} is listed after branch 3. Positions in the list are free,
      // since only repeated arrays make order matter.
      register(new int[]{1,3,36,3,1,2}, "idea");
      register(new int[]{1,3,36,3,1,2,1}, "ideaECB");
      register(new int[]{1,3,36,3,1,2,1,1}, "ideaECB_pad");
      register(new int[]{1,3,36,3,1,2,1,1,1}, "ideaECB_ISOpad");
      register(new int[]{1,3,36,3,1,2,2}, "ideaCBC");
      register(new int[]{1,3,36,3,1,2,2,1}, "ideaCBC_pad");
      register(new int[]{1,3,36,3,1,2,2,1,1}, "ideaCBC_ISOpad");
      register(new int[]{1,3,36,3,1,2,3}, "ideaOFB");
      register(new int[]{1,3,36,3,1,2,4}, "ideaCFB");
      register(new int[]{1,3,36,3,1,4}, "rsaEncryption");
      // {1,3,36,3,1,4,512,17} has no intermediate {1,3,36,3,1,4,512} entry. The arcs 512 and 17
      // are stored as plain int values in the key.
      register(new int[]{1,3,36,3,1,4,512,17}, "rsaEncryptionWithlmod512expe17");
      register(new int[]{1,3,36,3,1,5}, "bsi-1");
      register(new int[]{1,3,36,3,1,5,1}, "bsi_1ECB_pad");
      register(new int[]{1,3,36,3,1,5,2}, "bsi_1CBC_pad");
      register(new int[]{1,3,36,3,1,5,2,1}, "bsi_1CBC_PEMpad");
      register(new int[]{1,3,36,3,2}, "hashAlgorithm");
      register(new int[]{1,3,36,3,2,1}, "ripemd160");
      register(new int[]{1,3,36,3,2,2}, "ripemd128");
      register(new int[]{1,3,36,3,2,3}, "ripemd256");
      register(new int[]{1,3,36,3,2,4}, "mdc2singleLength");
      register(new int[]{1,3,36,3,2,5}, "mdc2doubleLength");
      register(new int[]{1,3,36,3,3}, "signatureAlgorithm");
      register(new int[]{1,3,36,3,3,1}, "rsaSignature");
      register(new int[]{1,3,36,3,3,1,1}, "rsaSignatureWithsha1");
      // These 25 entries form a grid. The eighth arc is 512, 640, 768, 896 or 1024, and the last
      // arc is 2, 3, 5, 9 or 11. Adding a new combination needs a new line, because no entry is
      // generated.
      register(new int[]{1,3,36,3,3,1,1,512,2}, "rsaSignatureWithsha1_l512_l2");
      register(new int[]{1,3,36,3,3,1,1,640,2}, "rsaSignatureWithsha1_l640_l2");
      register(new int[]{1,3,36,3,3,1,1,768,2}, "rsaSignatureWithsha1_l768_l2");
      register(new int[]{1,3,36,3,3,1,1,896,2}, "rsaSignatureWithsha1_l896_l2");
      register(new int[]{1,3,36,3,3,1,1,1024,2}, "rsaSignatureWithsha1_l1024_l2");
      register(new int[]{1,3,36,3,3,1,1,512,3}, "rsaSignatureWithsha1_l512_l3");
      register(new int[]{1,3,36,3,3,1,1,640,3}, "rsaSignatureWithsha1_l640_l3");
      register(new int[]{1,3,36,3,3,1,1,768,3}, "rsaSignatureWithsha1_l768_l3");
      register(new int[]{1,3,36,3,3,1,1,896,3}, "rsaSignatureWithsha1_l896_l3");
      register(new int[]{1,3,36,3,3,1,1,1024,3}, "rsaSignatureWithsha1_l1024_l3");
      register(new int[]{1,3,36,3,3,1,1,512,5}, "rsaSignatureWithsha1_l512_l5");
      register(new int[]{1,3,36,3,3,1,1,640,5}, "rsaSignatureWithsha1_l640_l5");
      register(new int[]{1,3,36,3,3,1,1,768,5}, "rsaSignatureWithsha1_l768_l5");
      register(new int[]{1,3,36,3,3,1,1,896,5}, "rsaSignatureWithsha1_l896_l5");
      register(new int[]{1,3,36,3,3,1,1,1024,5}, "rsaSignatureWithsha1_l1024_l5");
      register(new int[]{1,3,36,3,3,1,1,512,9}, "rsaSignatureWithsha1_l512_l9");
      register(new int[]{1,3,36,3,3,1,1,640,9}, "rsaSignatureWithsha1_l640_l9");
      register(new int[]{1,3,36,3,3,1,1,768,9}, "rsaSignatureWithsha1_l768_l9");
      register(new int[]{1,3,36,3,3,1,1,896,9}, "rsaSignatureWithsha1_l896_l9");
      register(new int[]{1,3,36,3,3,1,1,1024,9}, "rsaSignatureWithsha1_l1024_l9");
      register(new int[]{1,3,36,3,3,1,1,512,11}, "rsaSignatureWithsha1_l512_l11");
      register(new int[]{1,3,36,3,3,1,1,640,11}, "rsaSignatureWithsha1_l640_l11");
      register(new int[]{1,3,36,3,3,1,1,768,11}, "rsaSignatureWithsha1_l768_l11");
      register(new int[]{1,3,36,3,3,1,1,896,11}, "rsaSignatureWithsha1_l896_l11");
      register(new int[]{1,3,36,3,3,1,1,1024,11}, "rsaSignatureWithsha1_l1024_l11");
      // The same 25-entry grid is repeated here under {1,3,36,3,3,1,2}, with names that mirror the
      // grid above.
      register(new int[]{1,3,36,3,3,1,2}, "rsaSignatureWithripemd160");
      register(new int[]{1,3,36,3,3,1,2,512,2}, "rsaSignatureWithripemd160_l512_l2");
      register(new int[]{1,3,36,3,3,1,2,640,2}, "rsaSignatureWithripemd160_l640_l2");
      register(new int[]{1,3,36,3,3,1,2,768,2}, "rsaSignatureWithripemd160_l768_l2");
      register(new int[]{1,3,36,3,3,1,2,896,2}, "rsaSignatureWithripemd160_l896_l2");
      register(new int[]{1,3,36,3,3,1,2,1024,2}, "rsaSignatureWithripemd160_l1024_l2");
      register(new int[]{1,3,36,3,3,1,2,512,3}, "rsaSignatureWithripemd160_l512_l3");
      register(new int[]{1,3,36,3,3,1,2,640,3}, "rsaSignatureWithripemd160_l640_l3");
      register(new int[]{1,3,36,3,3,1,2,768,3}, "rsaSignatureWithripemd160_l768_l3");
      register(new int[]{1,3,36,3,3,1,2,896,3}, "rsaSignatureWithripemd160_l896_l3");
      register(new int[]{1,3,36,3,3,1,2,1024,3}, "rsaSignatureWithripemd160_l1024_l3");
      register(new int[]{1,3,36,3,3,1,2,512,5}, "rsaSignatureWithripemd160_l512_l5");
      register(new int[]{1,3,36,3,3,1,2,640,5}, "rsaSignatureWithripemd160_l640_l5");
      register(new int[]{1,3,36,3,3,1,2,768,5}, "rsaSignatureWithripemd160_l768_l5");
      register(new int[]{1,3,36,3,3,1,2,896,5}, "rsaSignatureWithripemd160_l896_l5");
      register(new int[]{1,3,36,3,3,1,2,1024,5}, "rsaSignatureWithripemd160_l1024_l5");
      register(new int[]{1,3,36,3,3,1,2,512,9}, "rsaSignatureWithripemd160_l512_l9");
      register(new int[]{1,3,36,3,3,1,2,640,9}, "rsaSignatureWithripemd160_l640_l9");
      register(new int[]{1,3,36,3,3,1,2,768,9}, "rsaSignatureWithripemd160_l768_l9");
      register(new int[]{1,3,36,3,3,1,2,896,9}, "rsaSignatureWithripemd160_l896_l9");
      register(new int[]{1,3,36,3,3,1,2,1024,9}, "rsaSignatureWithripemd160_l1024_l9");
      register(new int[]{1,3,36,3,3,1,2,512,11}, "rsaSignatureWithripemd160_l512_l11");
      register(new int[]{1,3,36,3,3,1,2,640,11}, "rsaSignatureWithripemd160_l640_l11");
      register(new int[]{1,3,36,3,3,1,2,768,11}, "rsaSignatureWithripemd160_l768_l11");
      register(new int[]{1,3,36,3,3,1,2,896,11}, "rsaSignatureWithripemd160_l896_l11");
      register(new int[]{1,3,36,3,3,1,2,1024,11}, "rsaSignatureWithripemd160_l1024_l11");
      register(new int[]{1,3,36,3,3,1,3}, "rsaSignatureWithrimpemd128");
      register(new int[]{1,3,36,3,3,1,4}, "rsaSignatureWithrimpemd256");
      // The {1,3,36,3,3,2} branch and its four children follow the two grids without any
      // dependence on them.
      register(new int[]{1,3,36,3,3,2}, "ecsieSign");
      register(new int[]{1,3,36,3,3,2,1}, "ecsieSignWithsha1");
      register(new int[]{1,3,36,3,3,2,2}, "ecsieSignWithripemd160");
      register(new int[]{1,3,36,3,3,2,3}, "ecsieSignWithmd2");
      register(new int[]{1,3,36,3,3,2,4}, "ecsieSignWithmd5");
      register(new int[]{1,3,36,3,4}, "signatureScheme");
      // Hyphens and underscores in names such as these are stored as given. Only isValid can
      // reject them.
      register(new int[]{1,3,36,3,4,1}, "sigS_ISO9796-1");
      register(new int[]{1,3,36,3,4,2}, "sigS_ISO9796-2");
      register(new int[]{1,3,36,3,4,2,1}, "sigS_ISO9796-2Withred");
      register(new int[]{1,3,36,3,4,2,2}, "sigS_ISO9796-2Withrsa");
      register(new int[]{1,3,36,3,4,2,3}, "sigS_ISO9796-2Withrnd");
      // Arcs 4 through 7 of {1,3,36} are registered as parents here, while arc 8 below has entries
      // only at deeper levels.
      register(new int[]{1,3,36,4}, "attribute");
      register(new int[]{1,3,36,5}, "policy");
      register(new int[]{1,3,36,6}, "api");
      register(new int[]{1,3,36,6,1}, "manufacturer-specific_api");
      register(new int[]{1,3,36,6,1,1}, "utimaco-api");
      register(new int[]{1,3,36,6,2}, "functionality-specific_api");
      register(new int[]{1,3,36,7}, "keymgmnt");
      register(new int[]{1,3,36,7,1}, "keyagree");
      register(new int[]{1,3,36,7,1,1}, "bsiPKE");
      register(new int[]{1,3,36,7,2}, "keytrans");
      register(new int[]{1,3,36,7,2,1}, "encISO9796-2Withrsa");
      // Neither {1,3,36,8} nor {1,3,36,8,1} is registered, so only this six-arc array and its
      // deeper siblings resolve to names.
      register(new int[]{1,3,36,8,1,1}, "sigiSigConform");
      register(new int[]{1,3,36,8,2,1}, "directoryService");
      register(new int[]{1,3,36,8,3,1}, "dateOfCertGen");
      register(new int[]{1,3,36,8,3,2}, "procuration");
      register(new int[]{1,3,36,8,3,3}, "admission");
      register(new int[]{1,3,36,8,3,4}, "monetaryLimit");
      register(new int[]{1,3,36,8,3,5}, "declarationOfMajority");
      register(new int[]{1,3,36,8,3,6}, "integratedCircuitCardSerialNumber");
      register(new int[]{1,3,36,8,3,7}, "pKReference");
      register(new int[]{1,3,36,8,3,8}, "restriction");
      register(new int[]{1,3,36,8,3,9}, "retrieveIfAllowed");
      register(new int[]{1,3,36,8,3,10}, "requestedCertificate");
      register(new int[]{1,3,36,8,3,11}, "namingAuthorities");
      register(new int[]{1,3,36,8,3,12}, "certInDirSince");
      register(new int[]{1,3,36,8,3,13}, "certHash");
      register(new int[]{1,3,36,8,4,1}, "personalData");
      // "restriction" was given to {1,3,36,8,3,8} just above as well. Both arrays keep it.
      register(new int[]{1,3,36,8,4,8}, "restriction");
      register(new int[]{1,3,36,8,5,1,1,1}, "rsaIndicateSHA1");
      register(new int[]{1,3,36,8,5,1,1,2}, "rsaIndicateRIPEMD160");
      register(new int[]{1,3,36,8,5,1,1,3}, "rsaWithSHA1");
      register(new int[]{1,3,36,8,5,1,1,4}, "rsaWithRIPEMD160");
      register(new int[]{1,3,36,8,5,1,2,1}, "dsaExtended");
      register(new int[]{1,3,36,8,5,1,2,2}, "dsaWithRIPEMD160");
      register(new int[]{1,3,36,8,6,1}, "cert");
      register(new int[]{1,3,36,8,6,2}, "certRef");
      register(new int[]{1,3,36,8,6,3}, "attrCert");
      register(new int[]{1,3,36,8,6,4}, "attrRef");
      register(new int[]{1,3,36,8,6,5}, "fileName");
      register(new int[]{1,3,36,8,6,6}, "storageTime");
      register(new int[]{1,3,36,8,6,7}, "fileSize");
      register(new int[]{1,3,36,8,6,8}, "location");
      register(new int[]{1,3,36,8,6,9}, "sigNumber");
      register(new int[]{1,3,36,8,6,10}, "autoGen");
      // Forty-five contiguous children, 1 through 45, of {1,3,36,8,7,1} follow. A lookup of arc 46
      // returns formatted text.
      register(new int[]{1,3,36,8,7,1,1}, "ptAdobeILL");
      register(new int[]{1,3,36,8,7,1,2}, "ptAmiPro");
      register(new int[]{1,3,36,8,7,1,3}, "ptAutoCAD");
      register(new int[]{1,3,36,8,7,1,4}, "ptBinary");
      register(new int[]{1,3,36,8,7,1,5}, "ptBMP");
      register(new int[]{1,3,36,8,7,1,6}, "ptCGM");
      register(new int[]{1,3,36,8,7,1,7}, "ptCorelCRT");
      register(new int[]{1,3,36,8,7,1,8}, "ptCorelDRW");
      register(new int[]{1,3,36,8,7,1,9}, "ptCorelEXC");
      register(new int[]{1,3,36,8,7,1,10}, "ptCorelPHT");
      register(new int[]{1,3,36,8,7,1,11}, "ptDraw");
      register(new int[]{1,3,36,8,7,1,12}, "ptDVI");
      register(new int[]{1,3,36,8,7,1,13}, "ptEPS");
      register(new int[]{1,3,36,8,7,1,14}, "ptExcel");
      register(new int[]{1,3,36,8,7,1,15}, "ptGEM");
      register(new int[]{1,3,36,8,7,1,16}, "ptGIF");
      register(new int[]{1,3,36,8,7,1,17}, "ptHPGL");
      register(new int[]{1,3,36,8,7,1,18}, "ptJPEG");
      register(new int[]{1,3,36,8,7,1,19}, "ptKodak");
      register(new int[]{1,3,36,8,7,1,20}, "ptLaTeX");
      register(new int[]{1,3,36,8,7,1,21}, "ptLotus");
      register(new int[]{1,3,36,8,7,1,22}, "ptLotusPIC");
      register(new int[]{1,3,36,8,7,1,23}, "ptMacPICT");
      register(new int[]{1,3,36,8,7,1,24}, "ptMacWord");
      register(new int[]{1,3,36,8,7,1,25}, "ptMSWfD");
      register(new int[]{1,3,36,8,7,1,26}, "ptMSWord");
      register(new int[]{1,3,36,8,7,1,27}, "ptMSWord2");
      register(new int[]{1,3,36,8,7,1,28}, "ptMSWord6");
      register(new int[]{1,3,36,8,7,1,29}, "ptMSWord8");
      register(new int[]{1,3,36,8,7,1,30}, "ptPDF");
      register(new int[]{1,3,36,8,7,1,31}, "ptPIF");
      register(new int[]{1,3,36,8,7,1,32}, "ptPostscript");
      register(new int[]{1,3,36,8,7,1,33}, "ptRTF");
      register(new int[]{1,3,36,8,7,1,34}, "ptSCITEX");
      register(new int[]{1,3,36,8,7,1,35}, "ptTAR");
      register(new int[]{1,3,36,8,7,1,36}, "ptTarga");
      register(new int[]{1,3,36,8,7,1,37}, "ptTeX");
      register(new int[]{1,3,36,8,7,1,38}, "ptText");
      register(new int[]{1,3,36,8,7,1,39}, "ptTIFF");
      register(new int[]{1,3,36,8,7,1,40}, "ptTIFF-FC");
      register(new int[]{1,3,36,8,7,1,41}, "ptUID");
      register(new int[]{1,3,36,8,7,1,42}, "ptUUEncode");
      register(new int[]{1,3,36,8,7,1,43}, "ptWMF");
      register(new int[]{1,3,36,8,7,1,44}, "ptWordPerfect");
      register(new int[]{1,3,36,8,7,1,45}, "ptWPGrph");
      // Only two entries sit under {1,3,101,1}, and the parent itself has no name.
      register(new int[]{1,3,101,1,4}, "thawte-ce");
      register(new int[]{1,3,101,1,4,1}, "strongExtranet");
      // Under {2,5,4} the children 0 through 53 are all present, then 55 and 58. Arcs 54, 56 and
      // 57 fall back to formatted text.
      register(new int[]{2,5,4,0}, "objectClass");
      register(new int[]{2,5,4,1}, "aliasedEntryName");
      register(new int[]{2,5,4,2}, "knowledgeInformation");
      register(new int[]{2,5,4,3}, "commonName");
      register(new int[]{2,5,4,4}, "surname");
      register(new int[]{2,5,4,5}, "serialNumber");
      register(new int[]{2,5,4,6}, "countryName");
      register(new int[]{2,5,4,7}, "localityName");
      // Several attributes in this run get a child arc 1 with its own name. The child is a
      // separate key and does not change the name of its parent.
      register(new int[]{2,5,4,7,1}, "collectiveLocalityName");
      register(new int[]{2,5,4,8}, "stateOrProvinceName");
      register(new int[]{2,5,4,8,1}, "collectiveStateOrProvinceName");
      register(new int[]{2,5,4,9}, "streetAddress");
      register(new int[]{2,5,4,9,1}, "collectiveStreetAddress");
      register(new int[]{2,5,4,10}, "organizationName");
      register(new int[]{2,5,4,10,1}, "collectiveOrganizationName");
      register(new int[]{2,5,4,11}, "organizationalUnitName");
      register(new int[]{2,5,4,11,1}, "collectiveOrganizationalUnitName");
      register(new int[]{2,5,4,12}, "title");
      register(new int[]{2,5,4,13}, "description");
      register(new int[]{2,5,4,14}, "searchGuide");
      register(new int[]{2,5,4,15}, "businessCategory");
      register(new int[]{2,5,4,16}, "postalAddress");
      register(new int[]{2,5,4,16,1}, "collectivePostalAddress");
      register(new int[]{2,5,4,17}, "postalCode");
      register(new int[]{2,5,4,17,1}, "collectivePostalCode");
      register(new int[]{2,5,4,18}, "postOfficeBox");
      register(new int[]{2,5,4,18,1}, "collectivePostOfficeBox");
      register(new int[]{2,5,4,19}, "physicalDeliveryOfficeName");
      register(new int[]{2,5,4,19,1}, "collectivePhysicalDeliveryOfficeName");
      register(new int[]{2,5,4,20}, "telephoneNumber");
      register(new int[]{2,5,4,20,1}, "collectiveTelephoneNumber");
      register(new int[]{2,5,4,21}, "telexNumber");
      register(new int[]{2,5,4,21,1}, "collectiveTelexNumber");
      register(new int[]{2,5,4,22}, "teletexTerminalIdentifier");
      register(new int[]{2,5,4,22,1}, "collectiveTeletexTerminalIdentifier");
      register(new int[]{2,5,4,23}, "facsimileTelephoneNumber");
      register(new int[]{2,5,4,23,1}, "collectiveFacsimileTelephoneNumber");
      register(new int[]{2,5,4,24}, "x121Address");
      register(new int[]{2,5,4,25}, "internationalISDNNumber");
      register(new int[]{2,5,4,25,1}, "collectiveInternationalISDNNumber");
      register(new int[]{2,5,4,26}, "registeredAddress");
      register(new int[]{2,5,4,27}, "destinationIndicator");
      register(new int[]{2,5,4,28}, "preferredDeliveryMehtod");
      register(new int[]{2,5,4,29}, "presentationAddress");
      register(new int[]{2,5,4,30}, "supportedApplicationContext");
      register(new int[]{2,5,4,31}, "member");
      register(new int[]{2,5,4,32}, "owner");
      register(new int[]{2,5,4,33}, "roleOccupant");
      register(new int[]{2,5,4,34}, "seeAlso");
      register(new int[]{2,5,4,35}, "userPassword");
      register(new int[]{2,5,4,36}, "userCertificate");
      register(new int[]{2,5,4,37}, "caCertificate");
      register(new int[]{2,5,4,38}, "authorityRevocationList");
      register(new int[]{2,5,4,39}, "certificateRevocationList");
      // "crossCertificatePair" is given to arc 40 here and to arc 58 below. A name can map from
      // several arrays.
      register(new int[]{2,5,4,40}, "crossCertificatePair");
      register(new int[]{2,5,4,41}, "name");
      register(new int[]{2,5,4,42}, "givenName");
      register(new int[]{2,5,4,43}, "initials");
      register(new int[]{2,5,4,44}, "generationQualifier");
      register(new int[]{2,5,4,45}, "uniqueIdentifier");
      register(new int[]{2,5,4,46}, "dnQualifier");
      register(new int[]{2,5,4,47}, "enhancedSearchGuide");
      register(new int[]{2,5,4,48}, "protocolInformation");
      register(new int[]{2,5,4,49}, "distinguishedName");
      register(new int[]{2,5,4,50}, "uniqueMember");
      register(new int[]{2,5,4,51}, "houseIdentifier");
      register(new int[]{2,5,4,52}, "supportedAlgorithms");
      register(new int[]{2,5,4,53}, "deltaRevocationList");
      register(new int[]{2,5,4,55}, "clearance");
      register(new int[]{2,5,4,58}, "crossCertificatePair");
      // {2,5,8} is registered with one child and one grandchild. The grandchild's name "rsa"
      // repeats one used earlier under another root.
      register(new int[]{2,5,8}, "X.500-Algorithms");
      register(new int[]{2,5,8,1}, "X.500-Alg-Encryption");
      register(new int[]{2,5,8,1,1}, "rsa");
      // Arcs 1 through 37 under {2,5,29} are contiguous. Several names repeat within this run, for
      // example "basicConstraints" for arcs 10, 13 and 19, so a name here does not identify a
      // single array.
      register(new int[]{2,5,29,1}, "authorityKeyIdentifier");
      register(new int[]{2,5,29,2}, "keyAttributes");
      register(new int[]{2,5,29,3}, "certificatePolicies");
      register(new int[]{2,5,29,4}, "keyUsageRestriction");
      register(new int[]{2,5,29,5}, "policyMapping");
      register(new int[]{2,5,29,6}, "subtreesConstraint");
      register(new int[]{2,5,29,7}, "subjectAltName");
      register(new int[]{2,5,29,8}, "issuerAltName");
      register(new int[]{2,5,29,9}, "subjectDirectoryAttributes");
      register(new int[]{2,5,29,10}, "basicConstraints");
      register(new int[]{2,5,29,11}, "nameConstraints");
      register(new int[]{2,5,29,12}, "policyConstraints");
      // This repeats the name of arc 10. Because the arrays differ, neither entry replaces the
      // other.
      register(new int[]{2,5,29,13}, "basicConstraints");
      register(new int[]{2,5,29,14}, "subjectKeyIdentifier");
      register(new int[]{2,5,29,15}, "keyUsage");
      register(new int[]{2,5,29,16}, "privateKeyUsagePeriod");
      register(new int[]{2,5,29,17}, "subjectAltName");
      register(new int[]{2,5,29,18}, "issuerAltName");
      register(new int[]{2,5,29,19}, "basicConstraints");
      register(new int[]{2,5,29,20}, "cRLNumber");
      register(new int[]{2,5,29,21}, "cRLReason");
      register(new int[]{2,5,29,22}, "expirationDate");
      register(new int[]{2,5,29,23}, "instructionCode");
      register(new int[]{2,5,29,24}, "invalidityDate");
      register(new int[]{2,5,29,25}, "cRLDistributionPoints");
      register(new int[]{2,5,29,26}, "issuingDistributionPoint");
      register(new int[]{2,5,29,27}, "deltaCRLIndicator");
      register(new int[]{2,5,29,28}, "issuingDistributionPoint");
      register(new int[]{2,5,29,29}, "certificateIssuer");
      register(new int[]{2,5,29,30}, "nameConstraints");
      register(new int[]{2,5,29,31}, "cRLDistributionPoints");
      register(new int[]{2,5,29,32}, "certificatePolicies");
      register(new int[]{2,5,29,33}, "policyMappings");
      register(new int[]{2,5,29,34}, "policyConstraints");
      register(new int[]{2,5,29,35}, "authorityKeyIdentifier");
      register(new int[]{2,5,29,36}, "policyConstraints");
      register(new int[]{2,5,29,37}, "extKeyUsage");
      // Children 1 through 24 of {2,16,840,1,101,2,1,1} follow without a gap.
      register(new int[]{2,16,840,1,101,2,1,1,1}, "sdnsSignatureAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,2}, "fortezzaSignatureAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,3}, "sdnsConfidentialityAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,4}, "fortezzaConfidentialityAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,5}, "sdnsIntegrityAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,6}, "fortezzaIntegrityAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,7}, "sdnsTokenProtectionAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,8}, "fortezzaTokenProtectionAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,9}, "sdnsKeyManagementAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,10}, "fortezzaKeyManagementAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,11}, "sdnsKMandSigAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,12}, "fortezzaKMandSigAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,13}, "suiteASignatureAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,14}, "suiteAConfidentialityAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,15}, "suiteAIntegrityAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,16}, "suiteATokenProtectionAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,17}, "suiteAKeyManagementAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,18}, "suiteAKMandSigAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,19}, "fortezzaUpdatedSigAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,20}, "fortezzaKMandUpdSigAlgorithms");
      register(new int[]{2,16,840,1,101,2,1,1,21}, "fortezzaUpdatedIntegAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,22}, "keyExchangeAlgorithm");
      register(new int[]{2,16,840,1,101,2,1,1,23}, "fortezzaWrap80Algorithm");
      register(new int[]{2,16,840,1,101,2,1,1,24}, "kEAKeyEncryptionAlgorithm");
      // Arcs under {2,16,840,1,101,2,1,2} run 1 to 3, then jump to 42 and later values. Every arc
      // between is unnamed.
      register(new int[]{2,16,840,1,101,2,1,2,1}, "rfc822MessageFormat");
      register(new int[]{2,16,840,1,101,2,1,2,2}, "emptyContent");
      register(new int[]{2,16,840,1,101,2,1,2,3}, "cspContentType");
      register(new int[]{2,16,840,1,101,2,1,2,42}, "mspRev3ContentType");
      register(new int[]{2,16,840,1,101,2,1,2,48}, "mspContentType");
      register(new int[]{2,16,840,1,101,2,1,2,49}, "mspRekeyAgentProtocol");
      register(new int[]{2,16,840,1,101,2,1,2,50}, "mspMMP");
      register(new int[]{2,16,840,1,101,2,1,2,66}, "mspRev3-1ContentType");
      register(new int[]{2,16,840,1,101,2,1,2,72}, "forwardedMSPMessageBodyPart");
      register(new int[]{2,16,840,1,101,2,1,2,73}, "mspForwardedMessageParameters");
      register(new int[]{2,16,840,1,101,2,1,2,74}, "forwardedCSPMsgBodyPart");
      register(new int[]{2,16,840,1,101,2,1,2,75}, "cspForwardedMessageParameters");
      register(new int[]{2,16,840,1,101,2,1,2,76}, "mspMMP2");
      // The parent {2,16,840,1,101,2,1,3} itself is not registered, while children 1, 2, 3, 10,
      // 11, 12 and 13 are.
      register(new int[]{2,16,840,1,101,2,1,3,1}, "sdnsSecurityPolicy");
      register(new int[]{2,16,840,1,101,2,1,3,2}, "sdnsPRBAC");
      register(new int[]{2,16,840,1,101,2,1,3,3}, "mosaicPRBAC");
      register(new int[]{2,16,840,1,101,2,1,3,10}, "siSecurityPolicy");
      // Children 0 through 12 of {2,16,840,1,101,2,1,3,10} are contiguous. The spelling of each
      // name is returned exactly.
      register(new int[]{2,16,840,1,101,2,1,3,10,0}, "siNASP");
      register(new int[]{2,16,840,1,101,2,1,3,10,1}, "siELCO");
      register(new int[]{2,16,840,1,101,2,1,3,10,2}, "siTK");
      register(new int[]{2,16,840,1,101,2,1,3,10,3}, "siDSAP");
      register(new int[]{2,16,840,1,101,2,1,3,10,4}, "siSSSS");
      register(new int[]{2,16,840,1,101,2,1,3,10,5}, "siDNASP");
      register(new int[]{2,16,840,1,101,2,1,3,10,6}, "siBYEMAN");
      register(new int[]{2,16,840,1,101,2,1,3,10,7}, "siREL-US");
      register(new int[]{2,16,840,1,101,2,1,3,10,8}, "siREL-AUS");
      register(new int[]{2,16,840,1,101,2,1,3,10,9}, "siREL-CAN");
      register(new int[]{2,16,840,1,101,2,1,3,10,10}, "siREL_UK");
      register(new int[]{2,16,840,1,101,2,1,3,10,11}, "siREL-NZ");
      register(new int[]{2,16,840,1,101,2,1,3,10,12}, "siGeneric");
      // The nesting here goes four levels below {2,16,840,1,101,2,1,3}, each level with its own
      // call.
      register(new int[]{2,16,840,1,101,2,1,3,11}, "genser");
      register(new int[]{2,16,840,1,101,2,1,3,11,0}, "genserNations");
      register(new int[]{2,16,840,1,101,2,1,3,11,1}, "genserComsec");
      register(new int[]{2,16,840,1,101,2,1,3,11,2}, "genserAcquisition");
      register(new int[]{2,16,840,1,101,2,1,3,11,3}, "genserSecurityCategories");
      register(new int[]{2,16,840,1,101,2,1,3,11,3,0}, "genserTagSetName");
      register(new int[]{2,16,840,1,101,2,1,3,12}, "defaultSecurityPolicy");
      register(new int[]{2,16,840,1,101,2,1,3,13}, "capcoMarkings");
      register(new int[]{2,16,840,1,101,2,1,3,13,0}, "capcoSecurityCategories");
      register(new int[]{2,16,840,1,101,2,1,3,13,0,1}, "capcoTagSetName1");
      register(new int[]{2,16,840,1,101,2,1,3,13,0,2}, "capcoTagSetName2");
      register(new int[]{2,16,840,1,101,2,1,3,13,0,3}, "capcoTagSetName3");
      register(new int[]{2,16,840,1,101,2,1,3,13,0,4}, "capcoTagSetName4");
      // Under {2,16,840,1,101,2,1,5} the arcs run 1 to 8, 10 to 14, 20 to 31 and 40 to 60. Gaps
      // resolve to formatted text.
      register(new int[]{2,16,840,1,101,2,1,5,1}, "sdnsKeyManagementCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,2}, "sdnsUserSignatureCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,3}, "sdnsKMandSigCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,4}, "fortezzaKeyManagementCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,5}, "fortezzaKMandSigCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,6}, "fortezzaUserSignatureCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,7}, "fortezzaCASignatureCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,8}, "sdnsCASignatureCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,10}, "auxiliaryVector");
      register(new int[]{2,16,840,1,101,2,1,5,11}, "mlReceiptPolicy");
      register(new int[]{2,16,840,1,101,2,1,5,12}, "mlMembership");
      register(new int[]{2,16,840,1,101,2,1,5,13}, "mlAdministrators");
      register(new int[]{2,16,840,1,101,2,1,5,14}, "alid");
      // Twelve consecutive arcs, 20 to 31, carry names that differ only in their first three
      // letters.
      register(new int[]{2,16,840,1,101,2,1,5,20}, "janUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,21}, "febUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,22}, "marUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,23}, "aprUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,24}, "mayUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,25}, "junUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,26}, "julUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,27}, "augUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,28}, "sepUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,29}, "octUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,30}, "novUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,31}, "decUKMs");
      register(new int[]{2,16,840,1,101,2,1,5,40}, "metaSDNSckl");
      register(new int[]{2,16,840,1,101,2,1,5,41}, "sdnsCKL");
      register(new int[]{2,16,840,1,101,2,1,5,42}, "metaSDNSsignatureCKL");
      register(new int[]{2,16,840,1,101,2,1,5,43}, "sdnsSignatureCKL");
      register(new int[]{2,16,840,1,101,2,1,5,44}, "sdnsCertificateRevocationList");
      register(new int[]{2,16,840,1,101,2,1,5,45}, "fortezzaCertificateRevocationList");
      register(new int[]{2,16,840,1,101,2,1,5,46}, "fortezzaCKL");
      register(new int[]{2,16,840,1,101,2,1,5,47}, "alExemptedAddressProcessor");
      register(new int[]{2,16,840,1,101,2,1,5,48}, "guard");
      register(new int[]{2,16,840,1,101,2,1,5,49}, "algorithmsSupported");
      register(new int[]{2,16,840,1,101,2,1,5,50}, "suiteAKeyManagementCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,51}, "suiteAKMandSigCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,52}, "suiteAUserSignatureCertificate");
      register(new int[]{2,16,840,1,101,2,1,5,53}, "prbacInfo");
      register(new int[]{2,16,840,1,101,2,1,5,54}, "prbacCAConstraints");
      register(new int[]{2,16,840,1,101,2,1,5,55}, "sigOrKMPrivileges");
      register(new int[]{2,16,840,1,101,2,1,5,56}, "commPrivileges");
      register(new int[]{2,16,840,1,101,2,1,5,57}, "labeledAttribute");
      register(new int[]{2,16,840,1,101,2,1,5,58}, "policyInformationFile");
      register(new int[]{2,16,840,1,101,2,1,5,59}, "secPolicyInformationFile");
      register(new int[]{2,16,840,1,101,2,1,5,60}, "cAClearanceConstraint");
      // The arrays from here to the next root have nine or ten arcs. Their shared parents have no
      // entries.
      register(new int[]{2,16,840,1,101,2,1,7,1}, "cspExtns");
      register(new int[]{2,16,840,1,101,2,1,7,1,0}, "cspCsExtn");
      register(new int[]{2,16,840,1,101,2,1,8,1}, "mISSISecurityCategories");
      register(new int[]{2,16,840,1,101,2,1,8,2}, "standardSecurityLabelPrivileges");
      register(new int[]{2,16,840,1,101,2,1,10,1}, "sigPrivileges");
      register(new int[]{2,16,840,1,101,2,1,10,2}, "kmPrivileges");
      register(new int[]{2,16,840,1,101,2,1,10,3}, "namedTagSetPrivilege");
      register(new int[]{2,16,840,1,101,2,1,11,1}, "ukDemo");
      register(new int[]{2,16,840,1,101,2,1,11,2}, "usDODClass2");
      register(new int[]{2,16,840,1,101,2,1,11,3}, "usMediumPilot");
      register(new int[]{2,16,840,1,101,2,1,11,4}, "usDODClass4");
      register(new int[]{2,16,840,1,101,2,1,11,5}, "usDODClass3");
      register(new int[]{2,16,840,1,101,2,1,11,6}, "usDODClass5");
      // Arrays in this run reach twelve arcs, the deepest in the list. The same register path
      // handles them.
      register(new int[]{2,16,840,1,101,2,1,12,0}, "testSecurityPolicy");
      register(new int[]{2,16,840,1,101,2,1,12,0,1}, "tsp1");
      register(new int[]{2,16,840,1,101,2,1,12,0,1,0}, "tsp1SecurityCategories");
      register(new int[]{2,16,840,1,101,2,1,12,0,1,0,0}, "tsp1TagSetZero");
      register(new int[]{2,16,840,1,101,2,1,12,0,1,0,1}, "tsp1TagSetOne");
      register(new int[]{2,16,840,1,101,2,1,12,0,1,0,2}, "tsp1TagSetTwo");
      register(new int[]{2,16,840,1,101,2,1,12,0,2}, "tsp2");
      register(new int[]{2,16,840,1,101,2,1,12,0,2,0}, "tsp2SecurityCategories");
      register(new int[]{2,16,840,1,101,2,1,12,0,2,0,0}, "tsp2TagSetZero");
      register(new int[]{2,16,840,1,101,2,1,12,0,2,0,1}, "tsp2TagSetOne");
      register(new int[]{2,16,840,1,101,2,1,12,0,2,0,2}, "tsp2TagSetTwo");
      register(new int[]{2,16,840,1,101,2,1,12,0,3}, "kafka");
      register(new int[]{2,16,840,1,101,2,1,12,0,3,0}, "kafkaSecurityCategories");
      register(new int[]{2,16,840,1,101,2,1,12,0,3,0,1}, "kafkaTagSetName1");
      register(new int[]{2,16,840,1,101,2,1,12,0,3,0,2}, "kafkaTagSetName2");
      register(new int[]{2,16,840,1,101,2,1,12,0,3,0,3}, "kafkaTagSetName3");
      // {2,16,840,1,101,2,1,12,1,1} is registered without {2,16,840,1,101,2,1,12,1}.
      register(new int[]{2,16,840,1,101,2,1,12,1,1}, "tcp1");
      // The {2,16,840,1,101,3} branch has names for children 1, 2 and 3, and not for the branch
      // array itself.
      register(new int[]{2,16,840,1,101,3,1}, "slabel");
      // "pki" is used here and again a few lines below for a different array. Both stay stored.
      register(new int[]{2,16,840,1,101,3,2}, "pki");
      register(new int[]{2,16,840,1,101,3,2,1}, "policyIdentifier");
      register(new int[]{2,16,840,1,101,3,2,2}, "GAK");
      register(new int[]{2,16,840,1,101,3,2,2,1}, "kRAKey");
      register(new int[]{2,16,840,1,101,3,2,3}, "extensions");
      register(new int[]{2,16,840,1,101,3,2,3,1}, "kRTechnique");
      register(new int[]{2,16,840,1,101,3,2,3,2}, "kRecoveryCapable");
      register(new int[]{2,16,840,1,101,3,2,3,3}, "kR");
      register(new int[]{2,16,840,1,101,3,2,4}, "keyrecoveryschemes");
      register(new int[]{2,16,840,1,101,3,2,5}, "krapola");
      register(new int[]{2,16,840,1,101,3,3}, "arpa");
      register(new int[]{2,16,840,1,113719,1,9}, "pki");
      register(new int[]{2,16,840,1,113719,1,9,4}, "pkiAttributeType");
      register(new int[]{2,16,840,1,113719,1,9,4,1}, "registeredAttributes");
      register(new int[]{2,16,840,1,113719,1,9,4,2}, "relianceLimit");
      // Children 1 to 4 and 7 to 13 of {2,16,840,1,113730,1} are named. Arcs 5 and 6 are not.
      register(new int[]{2,16,840,1,113730,1}, "cert-extension");
      register(new int[]{2,16,840,1,113730,1,1}, "netscape-cert-type");
      register(new int[]{2,16,840,1,113730,1,2}, "netscape-base-url");
      register(new int[]{2,16,840,1,113730,1,3}, "netscape-revocation-url");
      register(new int[]{2,16,840,1,113730,1,4}, "netscape-ca-revocation-url");
      register(new int[]{2,16,840,1,113730,1,7}, "netscape-cert-renewal-url");
      register(new int[]{2,16,840,1,113730,1,8}, "netscape-ca-policy-url");
      register(new int[]{2,16,840,1,113730,1,9}, "HomePage-url");
      register(new int[]{2,16,840,1,113730,1,10}, "EntityLogo");
      register(new int[]{2,16,840,1,113730,1,11}, "UserPicture");
      register(new int[]{2,16,840,1,113730,1,12}, "netscape-ssl-server-name");
      register(new int[]{2,16,840,1,113730,1,13}, "netscape-comment");
      register(new int[]{2,16,840,1,113730,2}, "data-type");
      register(new int[]{2,16,840,1,113730,2,1}, "dataGIF");
      register(new int[]{2,16,840,1,113730,2,2}, "dataJPEG");
      register(new int[]{2,16,840,1,113730,2,3}, "dataURL");
      register(new int[]{2,16,840,1,113730,2,4}, "dataHTML");
      register(new int[]{2,16,840,1,113730,2,5}, "certSequence");
      register(new int[]{2,16,840,1,113730,2,6}, "certURL");
      register(new int[]{2,16,840,1,113730,3}, "directory");
      register(new int[]{2,16,840,1,113730,3,1}, "ldapDefinitions");
      register(new int[]{2,16,840,1,113730,3,1,1}, "carLicense");
      register(new int[]{2,16,840,1,113730,3,1,2}, "departmentNumber");
      register(new int[]{2,16,840,1,113730,3,1,3}, "employeeNumber");
      register(new int[]{2,16,840,1,113730,3,1,4}, "employeeType");
      register(new int[]{2,16,840,1,113730,3,2,2}, "inetOrgPerson");
      register(new int[]{2,16,840,1,113730,4,1}, "serverGatedCrypto");
      // These two arrays share the name "extension". Each is its own key.
      register(new int[]{2,16,840,1,113733,1,6,3}, "extension");
      register(new int[]{2,16,840,1,113733,1,6,6}, "extension");
      register(new int[]{2,16,840,1,113733,1,7,1,1}, "certificatePolicy");
      register(new int[]{2,16,840,1,113733,1,7,1,1,1}, "qualifier");
      register(new int[]{2,16,840,1,113733,1,7,1,1,2}, "qualifier");
      // The name here is stored as the literal text shown. lookupName returns it verbatim.
      register(new int[]{2,16,840,1,113733,1,8,1}, "CA?");
      // The {2,23,42} subtree begins here. The root {2,23,42} has no entry of its own.
      register(new int[]{2,23,42,0}, "contentType");
      register(new int[]{2,23,42,0,0}, "PANData");
      register(new int[]{2,23,42,0,1}, "PANToken");
      register(new int[]{2,23,42,0,2}, "PANOnly");
      register(new int[]{2,23,42,1}, "msgExt");
      register(new int[]{2,23,42,2}, "field");
      register(new int[]{2,23,42,2,0}, "fullName");
      register(new int[]{2,23,42,2,1}, "givenName");
      register(new int[]{2,23,42,2,2}, "familyName");
      register(new int[]{2,23,42,2,3}, "birthFamilyName");
      register(new int[]{2,23,42,2,4}, "placeName");
      register(new int[]{2,23,42,2,5}, "identificationNumber");
      register(new int[]{2,23,42,2,6}, "month");
      register(new int[]{2,23,42,2,7}, "date");
      register(new int[]{2,23,42,2,8}, "address");
      register(new int[]{2,23,42,2,9}, "telephone");
      register(new int[]{2,23,42,2,10}, "amount");
      // This array is one level deeper than its neighbours, under {2,23,42,2,7}. As a separate key
      // it does not change the name returned for {2,23,42,2,7}.
      register(new int[]{2,23,42,2,7,11}, "accountNumber");
      register(new int[]{2,23,42,2,7,12}, "passPhrase");
      register(new int[]{2,23,42,3}, "attribute");
      register(new int[]{2,23,42,3,0}, "cert");
      register(new int[]{2,23,42,3,0,0}, "rootKeyThumb");
      register(new int[]{2,23,42,3,0,1}, "additionalPolicy");
      register(new int[]{2,23,42,4}, "algorithm");
      register(new int[]{2,23,42,5}, "policy");
      register(new int[]{2,23,42,5,0}, "root");
      register(new int[]{2,23,42,6}, "module");
      register(new int[]{2,23,42,7}, "certExt");
      register(new int[]{2,23,42,7,0}, "hashedRootKey");
      register(new int[]{2,23,42,7,1}, "certificateType");
      register(new int[]{2,23,42,7,2}, "merchantData");
      register(new int[]{2,23,42,7,3}, "cardCertRequired");
      register(new int[]{2,23,42,7,4}, "tunneling");
      register(new int[]{2,23,42,7,5}, "setExtensions");
      register(new int[]{2,23,42,7,6}, "setQualifier");
      // The arcs under {2,23,42,8} are 1, 4, 5, 30, 34 and 6011. Only those values are named.
      register(new int[]{2,23,42,8}, "brand");
      register(new int[]{2,23,42,8,1}, "IATA-ATA");
      register(new int[]{2,23,42,8,4}, "VISA");
      register(new int[]{2,23,42,8,5}, "MasterCard");
      register(new int[]{2,23,42,8,30}, "Diners");
      register(new int[]{2,23,42,8,34}, "AmericanExpress");
      // Arc 6011 is just a larger int value. It needs no special handling.
      register(new int[]{2,23,42,8,6011}, "Novus");
      // Thirty-nine children, 0 through 38, of {2,23,42,9} follow in order.
      register(new int[]{2,23,42,9}, "vendor");
      register(new int[]{2,23,42,9,0}, "GlobeSet");
      register(new int[]{2,23,42,9,1}, "IBM");
      register(new int[]{2,23,42,9,2}, "CyberCash");
      register(new int[]{2,23,42,9,3}, "Terisa");
      register(new int[]{2,23,42,9,4}, "RSADSI");
      register(new int[]{2,23,42,9,5}, "VeriFone");
      register(new int[]{2,23,42,9,6}, "TrinTech");
      register(new int[]{2,23,42,9,7}, "BankGate");
      register(new int[]{2,23,42,9,8}, "GTE");
      register(new int[]{2,23,42,9,9}, "CompuSource");
      register(new int[]{2,23,42,9,10}, "Griffin");
      register(new int[]{2,23,42,9,11}, "Certicom");
      register(new int[]{2,23,42,9,12}, "OSS");
      register(new int[]{2,23,42,9,13}, "TenthMountain");
      register(new int[]{2,23,42,9,14}, "Antares");
      register(new int[]{2,23,42,9,15}, "ECC");
      register(new int[]{2,23,42,9,16}, "Maithean");
      register(new int[]{2,23,42,9,17}, "Netscape");
      register(new int[]{2,23,42,9,18}, "Verisign");
      register(new int[]{2,23,42,9,19}, "BlueMoney");
      register(new int[]{2,23,42,9,20}, "Lacerte");
      register(new int[]{2,23,42,9,21}, "Fujitsu");
      register(new int[]{2,23,42,9,22}, "eLab");
      register(new int[]{2,23,42,9,23}, "Entrust");
      register(new int[]{2,23,42,9,24}, "VIAnet");
      register(new int[]{2,23,42,9,25}, "III");
      register(new int[]{2,23,42,9,26}, "OpenMarket");
      register(new int[]{2,23,42,9,27}, "Lexem");
      register(new int[]{2,23,42,9,28}, "Intertrader");
      register(new int[]{2,23,42,9,29}, "Persimmon");
      register(new int[]{2,23,42,9,30}, "NABLE");
      register(new int[]{2,23,42,9,31}, "espace-net");
      register(new int[]{2,23,42,9,32}, "Hitachi");
      register(new int[]{2,23,42,9,33}, "Microsoft");
      register(new int[]{2,23,42,9,34}, "NEC");
      register(new int[]{2,23,42,9,35}, "Mitsubishi");
      register(new int[]{2,23,42,9,36}, "NCR");
      register(new int[]{2,23,42,9,37}, "e-COMM");
      register(new int[]{2,23,42,9,38}, "Gemplus");
      // {2,23,42,10} has a single named child at arc 192.
      register(new int[]{2,23,42,10}, "national");
      register(new int[]{2,23,42,10,192}, "Japan");
      // These names repeat those given to {2,23,42,7,x} earlier. The {2,54,1775} arrays are
      // separate keys, so both sets resolve independently.
      register(new int[]{2,54,1775,2}, "hashedRootKey");
      register(new int[]{2,54,1775,3}, "certificateType");
      register(new int[]{2,54,1775,4}, "merchantData");
      register(new int[]{2,54,1775,5}, "cardCertRequired");
      register(new int[]{2,54,1775,6}, "tunneling");
      register(new int[]{2,54,1775,7}, "setQualifier");
      // This is the last default. After the method returns, every entry that passed isValid is in
      // the table, and a later load call can replace any of them by supplying the same key.
      register(new int[]{2,54,1775,99}, "set-data");
   }

} // End OidTable.
