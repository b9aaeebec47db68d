/*
 * Static helpers for an older applet runtime, backed by platform flags that are filled in once.
 * Building the private singleton during class initialization runs detectPlatform. That method
 * reads the JVM vendor, OS name and version and sets the public static booleans. The constructor
 * then records the file separator, makes uniqueId with generateId, looks up privilege methods by
 * reflection and captures decimal format symbols; generateId reads skipTimestamp and noLocalHost,
 * so detection must come first. loadProxySettings uses the reflected privilege methods to read a
 * prefs.js file into proxyProperties, and parseUrl picks a builder by scheme to rebuild a URL.
 */
package com.fenbefen.winja.$$1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class BrowserUtil
{
  /**
   * Every flag starts false and is set only by detectPlatform, which runs once when the class
   * initializes.
   */
  public static boolean isNetworkComputing;
  public static boolean isLegacyJvm;
  public static boolean flagA;
  public static boolean flagB;
  public static boolean flagC;
  public static boolean flagD;
  public static boolean isOldNetscape;
  public static boolean flagE;
  public static boolean flagR;
  public static boolean flagF;
  public static boolean isMicrosoft;
  public static boolean isUnix;
  public static boolean flagG;
  public static boolean flagH;
  public static boolean flagI;
  public static boolean flagJ;
  public static boolean flagK;
  public static boolean flagL;
  public static boolean flagM;
  public static boolean flagN;
  public static boolean skipTimestamp;
  public static boolean flagO;
  public static boolean flagP;
  public static boolean flagQ;
  public static boolean noLocalHost;
  public static boolean isNetscapeUnix;
  public static boolean isNetscape;
  public static boolean flagS;
  public static boolean flagT;
  public static boolean hasPrivilegeManager;
  public static boolean flagU;
  public static boolean isNetscapeFamily;
  public static int microsoftVariant;
  public static boolean isMacClassic;
  public static boolean flagV;
  public static boolean flagW;
  public static boolean flagX;
  public static boolean flagY;
  public static boolean flagZ;
  public static boolean flagAA;
  public static boolean isMacOsX;
  public static boolean flagAB;
  public static boolean flagAC;
  public static boolean flagAD;
  public static boolean flagAE;
  public static boolean flagAF;
  public static boolean flagAG;
  public static boolean flagAH;
  public static int limit = 8;
  public static boolean flagAI;
  public static Hashtable cache = new Hashtable();
  public static boolean flagAJ;
  /**
   * Stays null until loadProxySettings finishes its parse; once it is set, later calls to that
   * method return at once.
   */
  public static Properties proxyProperties = null;
  /**
   * Ten characters from generateId, assigned once in the constructor.
   */
  public static String uniqueId;
  public static char fileSeparator;
  public static Object lock = null;
  public static DecimalFormatSymbols symbols = null;
  /**
   * Looked up by reflection in the constructor only when hasPrivilegeManager is set; otherwise, or
   * if the lookup fails, these stay null.
   */
  public static Method enablePrivilege = null;
  public static Method disablePrivilege = null;
  /**
   * One-element argument array shared by both privilege methods; loadProxySettings overwrites its
   * slot before each invoke.
   */
  public static Object[] privilegeArgs = null;
  public static String empty = new String();
  /**
   * The instance is created here so that its constructor runs after the null initializers above;
   * moving those declarations below this line would reset what the constructor assigns.
   */
  private static BrowserUtil instance = new BrowserUtil();
  private static final int PROTOCOL_UNKNOWN = 0;
  private static final int PROTOCOL_FILE = 1;
  private static final int PROTOCOL_FTP = 2;
  private static final int PROTOCOL_HTTP = 3;
  private static final int PROTOCOL_HTTPS = 4;
  private static final int PROTOCOL_MAILTO = 5;
  static final String HEX_DIGITS = "0123456789ABCDEF";

  private BrowserUtil() {
    // Must run before generateId, which depends on skipTimestamp and noLocalHost.
    detectPlatform();

    lock = new Object();

    // Only the first character of the separator property is kept.
    fileSeparator = System.getProperty("file.separator").charAt(0);

    uniqueId = generateId();

    if (hasPrivilegeManager)
      try {
        Class[] argClasses = new Class[1];

        argClasses[0] = Class.forName("java.lang.String");

        enablePrivilege = Class.forName("netscape.security.PrivilegeManager").getMethod("enablePrivilege", argClasses);

        disablePrivilege = Class.forName("netscape.security.PrivilegeManager").getMethod("disablePrivilege", argClasses);

        privilegeArgs = new Object[1];
      }
      catch (Exception e)
      {
      }
    // Only Error is caught, and on failure symbols stays null.
    try
    {
      symbols = new DecimalFormat().getDecimalFormatSymbols();
    }
    catch (Error e) {
    }
  }

  /**
   * The vendor string, tested in order, picks exactly one branch, and inside it the OS name and
   * version text set the flags; fields a branch does not touch keep their false or zero value.
   */
  private void detectPlatform() {
    String vendor = System.getProperty("java.vendor");

    String os = System.getProperty("os.name").toUpperCase();
    String version = System.getProperty("java.version");

    int minorVersion = 0;
    int subVersion = 0;

    int majorJavaVersion = 0;
    int minorJavaVersion = 0;

    // Splits the version on dots; a token that is not a plain integer, such as "0_292" in
    // "1.8.0_292", leaves its number at 0.
    StringTokenizer tokenizer = new StringTokenizer(version, ".", false);

    if (tokenizer.hasMoreTokens()) {
      String s = tokenizer.nextToken();

      try
      {
        majorJavaVersion = Integer.parseInt(s);
      }
      catch (Exception e) {
      }
      if (tokenizer.hasMoreTokens()) {
        s = tokenizer.nextToken();

        try
        {
          minorJavaVersion = Integer.parseInt(s);
        }
        catch (Exception e) {
        }
        if (tokenizer.hasMoreTokens()) {
          s = tokenizer.nextToken();

          try
          {
            subVersion = Integer.parseInt(s);
          }
          catch (Exception e) {
          }
        }
      }
    }
    if ((vendor.indexOf("Network Computing Devices") >= 0) || (vendor.indexOf("IBM Corporation") >= 0))
    {
      if ((version.indexOf("nwsbld:") >= 0)) {
        isLegacyJvm = false;
      }
      else {
        // Reads the digit right after "1.1.", so "1.1.8" gives 8.
        int p = version.indexOf("1.1.");
        if (p >= 0) {
          subVersion = version.charAt(p + 4) - '0';
        }
      }
      if (subVersion < 4) {
        flagV = true;
      }

      isNetworkComputing = true;
      isUnix = true;
      flagA = true;
      flagB = true;
      flagC = true;
      flagI = true;

      flagH = true;
      skipTimestamp = false;

      flagO = true;

      isNetscape = true;
      flagW = true;
      flagZ = true;
    }
    else if ((vendor.indexOf("Apple Computer") >= 0) && (os.indexOf("MAC") >= 0))
    {
      noLocalHost = true;
      flagT = true;
      isUnix = true;

      isMacOsX = true;
    }
    else if ((vendor.indexOf("Netscape") >= 0) || (vendor.indexOf("Chapman") >= 0))
    {
      isNetscape = true;
      hasPrivilegeManager = true;
      isNetscapeFamily = true;

      if ((os.indexOf("AIX") != -1) || ((os.indexOf("HP-UX") != -1) && (minorVersion != 0) && (subVersion < 5)) || (os.indexOf("LINUX") != -1) || (os.indexOf("SUNOS") != -1))
      {
        isNetscapeUnix = true;
        isLegacyJvm = true;
        isUnix = true;

        flagS = true;
        flagL = true;
        flagR = true;
        flagH = true;
        flagG = true;
      } else if (os.indexOf("MAC") != -1)
      {
        flagL = true;
        flagR = true;
        flagH = true;
        flagG = true;
      }
      else {
        flagL = true;
        flagR = true;
        flagG = true;
        flagAA = true;

        // Version text without "1.1", or 1.1.x below 4, takes the first case; 1.1.4 and 1.1.5 or
        // later each set a different flag.
        boolean is1_1 = version.indexOf("1.1") >= 0;
        int is1_1_x = 0;
        if (is1_1) {
          int p = version.indexOf("1.1.");
          if (p >= 0) {
            is1_1_x = version.charAt(p + 4) - '0';
          }
        }
        if ((!is1_1) || ((is1_1) && (is1_1_x < 4)))
        {
          isOldNetscape = true;
          isLegacyJvm = true;
          flagF = true;
        } else if (is1_1_x == 4) {
          flagH = true;
        } else if (is1_1_x >= 5) {
          flagK = true;
        }
      }
    }
    else if (vendor.indexOf("Metrowerks Corp.") != -1)
    {
      // Returns with every flag still at its default.
      return;
    }
    else if (vendor.indexOf("Microsoft Corp.") >= 0) {
      if (os.indexOf("MACOS") >= 0) {
        isMacClassic = true;
      }
      else {
        isMicrosoft = true;
        flagX = true;
        flagAD = true;

        if (version.indexOf("1.1") < 0) {
          flagJ = true;
          flagM = true;
          flagO = true;
        }
        else {
          flagK = true;
          flagP = true;
          noLocalHost = true;
          microsoftVariant = 1;
          flagU = true;
          flagY = true;
          flagAH = true;
        }
      }
    }
    else {
      if (vendor.indexOf("Symbian") >= 0) {
        isLegacyJvm = true;
      }
      flagJ = true;
      flagAA = true;

      // A digit of 4, or 5 and up, after "1.1." returns early and skips the version checks and
      // last two flags below; a version without "1.1" marks the platform as Unix.
      int p = version.indexOf("1.1");
      if (p >= 0) {
        if (version.length() > p + 4) {
          int i = version.charAt(p + 4) - '0';
          if (i == 4) {
            flagK = true;
            return;
          }
          else if (i >= 5) {
            flagAE = true;
            isUnix = true;
            flagK = true;
            return;
          }
        }
      } else {
        isUnix = true;
        flagAC = true;
      }

      // For "1.8.0_292" the major is 1 and the minor 8, so the 1.4-and-up flags are set and flagAA
      // is cleared; "17.0.1" has minor 0 and sets neither.
      if (majorJavaVersion >= 1) {
        if (minorJavaVersion == 3) {
          flagAF = true;
        }
        if (minorJavaVersion >= 4) {
          flagAB = true;
          flagT = true;
          flagAG = true;
          flagAA = false;
        }
      }

      flagAI = true;

      flagQ = true;
    }
  }

  public static int cacheSize()
  {
    return cache.size();
  }

  /**
   * Falls back to the platform default charset if ASCII is not supported.
   */
  public static byte[] toAsciiBytes(String s)
  {
    byte[] bytes = null;
    try {
      bytes = s.getBytes("ASCII");
    } catch (UnsupportedEncodingException e) {
      bytes = s.getBytes();
    }
    return bytes;
  }

  /**
   * If a '~' appears anywhere, its first position is the answer. Otherwise the first single '&' is
   * found, skipping "&&" pairs, and the count of skipped pairs is subtracted so the index matches
   * the text after removeMnemonic. For "A&&B&C" the '&' at 4 follows one pair, giving 3, which is
   * 'C' in "A&BC". A marker as the last character, as in "AB&", gives -1.
   */
  public static int findMnemonicIndex(String text) {
    if (text == null) {
      return -1;
    }
    char mnemonic = '~';
    int mnemonicIndex = -1;
    int tildeCount = 0;

    int index = text.indexOf(mnemonic);

    if (index == -1) {
      mnemonic = '&';
      for (int i = 0; i <= text.length() - 1; i++) {
        if (text.charAt(i) == mnemonic) {
          if ((i + 1 < text.length()) && (text.charAt(i + 1) == mnemonic)) {
            tildeCount++;
            i++;
          }
          else {
            index = i;
            break;
          }
        }
      }

      if (index == -1) {
        return mnemonicIndex;
      }
    }
    if (index < text.length() - 1) {
      mnemonicIndex = index - tildeCount;
    }

    return mnemonicIndex;
  }

  /**
   * Drops every occurrence of the chosen marker, and with '&' each "&&" pair becomes one '&'. '~'
   * is chosen whenever present, and then every '~' is removed.
   */
  public static String removeMnemonic(String text) {
    if (text == null) {
      return text;
    }
    char mnemonic = '~';
    if (text.indexOf(mnemonic) == -1) {
      mnemonic = '&';
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i <= text.length() - 1; i++)
    {
      if (text.charAt(i) != mnemonic) {
        sb.append(text.charAt(i));
      }
      else if ((text.charAt(i) == '&') && (i + 1 < text.length()) && (text.charAt(i + 1) == '&')) {
        sb.append(text.charAt(i));
        i++;
      }

    }

    return sb.toString();
  }

  /**
   * Emits the low 24 bits as six upper-case hex digits, most significant first; higher bits are
   * masked out, so 0x12345678 gives "345678".
   */
  public static String toHex(int i)
  {
    StringBuffer result = new StringBuffer(6);
    for (int j = 0; j < 6; j++) {
      result.append("0123456789ABCDEF".charAt((i & 0xF00000) >> 20));
      i <<= 4;
    }

    return result.toString();
  }

  /**
   * An interruption ends the sleep early and is swallowed; the thread's interrupted status is not
   * restored.
   */
  public static void pause(long millis)
  {
    try {
      Thread.sleep(millis); } catch (InterruptedException e) {
    }
  }

  /**
   * Builds a 10-character ID that starts with 'J'. Packed time fields are XORed with 63 random
   * bits and with the host's IPv4 address, and the low 46 bits of the result are reordered and
   * written as nine base-36 digits.
   */
  public static String generateId() {
    StringBuffer chars = new StringBuffer("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");

    long timeBits = 0L;

    if (!skipTimestamp)
    {
      // Calendar field codes: 1 YEAR, 2 MONTH (0-based, hence the +1), 5 DAY_OF_MONTH, 11
      // HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14 MILLISECOND. Each is masked to its slot, so the year
      // takes 12 bits from bit 33 and only the low 7 bits of the milliseconds are kept.
      Calendar cal = Calendar.getInstance();

      long yearBits = (cal.get(1) & 0xFFFL) << 33;

      long monthBits = (cal.get(2) + 1 & 0xFL) << 29;

      long dayBits = (cal.get(5) & 0x1FL) << 24;

      long hourBits = (cal.get(11) & 0x1FL) << 19;

      long minuteBits = (cal.get(12) & 0x3FL) << 13;

      long secondBits = (cal.get(13) & 0x3FL) << 7;

      long msecondBits = cal.get(14) & 0x7FL;

      timeBits = yearBits | monthBits | dayBits | hourBits | minuteBits | secondBits | msecondBits;
    }

    long randomBits = 0L;
    for (int i = 0; i < 63; i++) {
      randomBits <<= 1;
      if (Math.random() >= 0.5D) {
        randomBits += 1L;
      }
    }

    long id1 = timeBits ^ randomBits;

    // Loopback is used when noLocalHost is set or the lookup fails; only the first four bytes of
    // the address are read.
    byte[] ipBytes = { 127, 0, 0, 1 };

    // The fixed constant sits from bit 32 upward, and the IPv4 address fills the low 32 bits.
    long ipBits = 5461L << 32;

    if (!noLocalHost) {
      try {
        ipBytes = InetAddress.getLocalHost().getAddress();
      } catch (Exception e) {
      }
    }
    int[] unsignedIpBytes = new int[4];

    // Turns signed bytes into 0–255, so -64 becomes 192.
    unsignedIpBytes[0] = (ipBytes[0] >= 0 ? ipBytes[0] : ipBytes[0] + 256);

    unsignedIpBytes[1] = (ipBytes[1] >= 0 ? ipBytes[1] : ipBytes[1] + 256);

    unsignedIpBytes[2] = (ipBytes[2] >= 0 ? ipBytes[2] : ipBytes[2] + 256);

    unsignedIpBytes[3] = (ipBytes[3] >= 0 ? ipBytes[3] : ipBytes[3] + 256);

    ipBits |= (unsignedIpBytes[0] & 0xFFL) << 24;

    ipBits |= (unsignedIpBytes[1] & 0xFF) << 16;

    ipBits |= (unsignedIpBytes[2] & 0xFF) << 8;

    ipBits |= unsignedIpBytes[3] & 0xFF;

    long id2 = id1 ^ ipBits;

    // Interleave the low 46 bits: even bits fill from the bottom, odd bits from the top
    long lowMask = 1L;
    long highMask = lowMask << 45;
    long interleavedId = 0L;
    for (int i = 0; i < 46; i++) {
      if ((i & 0x1) == 0) {
        if ((id2 & 1L) == 1L) {
          interleavedId |= lowMask;
        }
        lowMask <<= 1;
      }
      else {
        if ((id2 & 1L) == 1L) {
          interleavedId |= highMask;
        }
        highMask >>= 1;
      }
      id2 >>= 1;
    }

    // 36^9 is about 1.02e14, above 2^46 of about 7.04e13, so nine digits hold any interleaved
    // value; digits fill from index 9 leftward, least significant first.
    char[] charId = new char[10];

    charId[0] = 'J';
    for (int i = 9; i > 0; i--) {
      charId[i] = chars.charAt((int)(interleavedId % 36L));
      interleavedId /= 36L;
    }
    return new String(charId);
  }

  /**
   * s1 must not be null, because trimNul returns null and equals would then be called on it; a
   * null s2 compares false.
   */
  public static boolean sameNormalized(String s1, String s2) {
    return trimNul(s1).equals(trimNul(s2));
  }

  /**
   * Removes at most one trailing NUL, so a string ending in two NULs keeps one; null and empty
   * strings come back unchanged.
   */
  public static String trimNul(String s) {
    if (s == null)
      return null;
    int length = s.length();
    if (length == 0)
      return s;
    if (s.charAt(length - 1) == 0) {
      return new String(s.substring(0, length - 1));
    }

    return s;
  }

  /**
   * Runs only when both privilege flags are set, and only until proxyProperties is set. Any
   * failure in the first try, such as a missing prefs.js or a denied privilege, is swallowed and
   * leaves proxyProperties null, so a later call tries again. The three disable calls sit in
   * separate try blocks so that one failure does not skip the rest.
   */
  public static void loadProxySettings()
  {
    if ((hasPrivilegeManager) && (isNetscapeFamily)) {
      try {
        if (proxyProperties != null) {
          return;
        }

        privilegeArgs[0] = new String("UniversalPropertyRead");
        enablePrivilege.invoke(null, privilegeArgs);

        String prefsFileName = "prefs.js";
        String pathName = System.getProperty("user.home");
        int length = pathName.length();
        // Drops one trailing separator so that the join below adds exactly one.
        if (pathName.charAt(length - 1) == File.separatorChar) {
          pathName = pathName.substring(0, length - 1);
        }
        String userPathName = new StringBuffer(String.valueOf(pathName)).append(File.separator).append(prefsFileName).toString();

        privilegeArgs[0] = new String("UniversalFileRead");
        enablePrivilege.invoke(null, privilegeArgs);

        BufferedReader in = new BufferedReader(new FileReader(userPathName));

        Properties netscapeProperties = new Properties();

        String s = null;
        // For user_pref("network.proxy.type", 1); the name is the first quoted text, and the value
        // runs from after the next comma to the last ')', trimmed, giving "1". A quoted value such
        // as "host" loses its quotes. Lines lacking user_pref, a quote, a comma or a later ')' are
        // skipped.
        while ((s = in.readLine()) != null) {
          if (s.indexOf("user_pref") < 0) {
            continue;
          }
          int index1 = s.indexOf('"') + 1;
          if (index1 < 1) {
            continue;
          }
          int index2 = s.indexOf('"', index1);
          if (index2 < 0) {
            continue;
          }
          String name = s.substring(index1, index2);

          int index3 = s.indexOf(',', index2) + 1;
          if (index3 < 1) {
            continue;
          }
          int index4 = s.lastIndexOf(')');
          if (index4 < index3) {
            continue;
          }
          String value = s.substring(index3, index4).trim();
          int vLength = value.length() - 1;
          if ((vLength > 0) && (value.charAt(0) == '"') && (value.charAt(vLength) == '"'))
          {
            value = value.substring(1, vLength);
          }
          netscapeProperties.put(name, value);
        }

        Properties properties = new Properties();

        // The proxy type is always copied, defaulting to "0"; the SOCKS host and port are copied
        // only for type "1", with port 1080 when none is set.
        String proxyType = netscapeProperties.getProperty("network.proxy.type");
        if (proxyType == null) {
          proxyType = "0";
        }
        properties.put("network.proxy.type", proxyType);

        if (proxyType.equals("1")) {
          String socksHost = netscapeProperties.getProperty("network.hosts.socks_server");
          if (socksHost != null) {
            properties.put("socksProxyHost", socksHost);
          }
          String socksPort = netscapeProperties.getProperty("network.hosts.socks_serverport");
          if (socksPort != null) {
            properties.put("socksProxyPort", socksPort);
          }
          else {
            properties.put("socksProxyPort", "1080");
          }
        }

        proxyProperties = properties;
      }
      catch (Throwable e) {
      }

      try {
        privilegeArgs[0] = new String("UniversalProperyWrite");
        disablePrivilege.invoke(null, privilegeArgs);
      }
      catch (Exception e)
      {
      }

      try
      {
        privilegeArgs[0] = new String("UniversalFileRead");
        disablePrivilege.invoke(null, privilegeArgs);
      }
      catch (Exception e)
      {
      }

      try
      {
        privilegeArgs[0] = new String("UniversalPropertyRead");
        disablePrivilege.invoke(null, privilegeArgs);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Matches the PROTOCOL_ codes without regard to case; anything else gives 0.
   */
  private static int protocolCode(String scheme) { if (scheme.equalsIgnoreCase("file"))
      return 1;
    if (scheme.equalsIgnoreCase("ftp"))
      return 2;
    if (scheme.equalsIgnoreCase("http"))
      return 3;
    if (scheme.equalsIgnoreCase("https"))
      return 4;
    if (scheme.equalsIgnoreCase("mailto")) {
      return 5;
    }
    return 0; }

  public static URL parseUrl(String url) throws MalformedURLException
  {
    String urlSs = null;
    try
    {
      int start = 0;
      int end;
      char c;

      for (end = url.length(); (end > 0) && (url.charAt(end - 1) <= ' '); end--) {
      }
      for (; (start < end) && (url.charAt(start) <= ' '); start++) {
      }
      int schemeEnd = 0;
      for (int i = start; (i < end) && ((c = url.charAt(i)) != '/'); i++)
      {
        if (c == ':') {
          urlSs = url.substring(start, i).toLowerCase();
          schemeEnd = i + 1;
          break;
        }
      }

      if (urlSs == null) {
        throw new MalformedURLException(new StringBuffer("no protocol: ").append(url).toString());
      }

      int urlS = protocolCode(urlSs);
      if (urlS == 0) {
        throw new MalformedURLException(new StringBuffer("unknown protocol: ").append(urlSs).toString());
      }

      return buildUrl(urlS, url, schemeEnd, end);
    }
    catch (MalformedURLException e) {
      throw e;
    }
    catch (Exception e) {
      throw new MalformedURLException(new StringBuffer(String.valueOf(urlSs)).append(": ").append(e).toString());
    }
  }

  /**
   * mailto hands the original, untrimmed string straight to URL; the other known codes are rebuilt
   * from their parts.
   */
  private static URL buildUrl(int protocolCode, String source, int start, int end)
    throws MalformedURLException
  {
    String protocolTxt = null;

    switch (protocolCode)
    {
    case 1:
      protocolTxt = "file";
      break;
    case 2:
      protocolTxt = "ftp";
      break;
    case 3:
      protocolTxt = "http";
      break;
    case 4:
      protocolTxt = "https";
      break;
    case 5:
      return new URL(source);
    default:
      throw new MalformedURLException("unknown protocol");
    }

    return buildHierarchicalUrl(protocolTxt, source, start, end);
  }

  private static URL buildHierarchicalUrl(String protocol, String source, int i, int j)
    throws MalformedURLException
  {
    String host = null;
    int port = -1;

    String path = null;
    String user = null;

    // With "//", the authority runs to the next '/'; the text after an '@' is searched for a port
    // colon and the host, and the user part stays in the URL. A port that does not parse stays -1.
    if ((i <= j - 2) && (source.charAt(i) == '/') && (source.charAt(i + 1) == '/'))
    {
      i += 2;
      int k = source.indexOf('/', i);
      if (k < 0)
        k = j;
      int l = source.indexOf('@', i);
      // With no '@' inside the authority, l stays at its start and no user is taken.
      l = ((l < 0) || (l > k)) ? i : l + 1;
      if (l > i)
        user = source.substring(i, l);
      int colon = source.indexOf(':', l);
      if ((colon >= k) || (colon < 0)) {
        host = source.substring(l, k);
      } else {
        try {
          port = Integer.parseInt(source.substring(colon + 1, k));
        }
        catch (Exception e) {
        }
        if (colon > l)
          host = source.substring(l, colon);
      }
      i = k;
      path = null;
    }
    else if (host == null) {
      host = "";
    }
    if (i < j) {
      path = source.charAt(i) == '/' ? source.substring(i, j) : new StringBuffer("/").append(source.substring(i, j)).toString();
    }

    // An empty or absent path becomes "/".
    if (path == null)
      path = "/";
    else if (path.length() == 0) {
      path = "/";
    }

    URL url = new URL(protocol, host, port, path);
    // user already ends in '@', so it joins the authority directly.
    return user == null ? url : new URL(url, "//" + user + url.getAuthority() + path);
  }

  /**
   * Strips trailing characters at or below space but never the first character, so "ab  " gives
   * "ab", "   " gives " ", and an empty string is returned as is.
   */
  public static String trimEnd(String s)
  {
    int length = s.length();
    int last = length - 1;
    while ((last > 0) && (s.charAt(last) <= ' ')) {
      last--;
    }
    if (last < length - 1) {
      return s.substring(0, last + 1);
    }
    return s;
  }

  public static boolean isEmpty(String s)
  {
    return (s == null) || ("".equals(s));
  }

  /**
   * Falls back to the platform default charset if ASCII is not supported.
   */
  public static String fromAscii(byte[] in) {
    String st = null;
    try {
      st = new String(in, "ASCII"); } catch (UnsupportedEncodingException e) {
      st = new String(in);
    }
    return st;
  }
}
