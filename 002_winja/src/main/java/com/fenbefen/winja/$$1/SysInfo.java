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

/**
 * Holds process-wide platform flags and helpers as static state; the flags are set once when the
 * class loads, by the private constructor that runs from the static initializer.
 */
public class SysInfo {
	private final static int PROTOCOL_UNKNOWN = 0;
	private final static int PROTOCOL_FILE = 1;
	private final static int PROTOCOL_FTP = 2;
	private final static int PROTOCOL_HTTP = 3;
	private final static int PROTOCOL_HTTPS = 4;
	private final static int PROTOCOL_MAILTO = 5;
	public static boolean slowClockRefresh;
	public static boolean lastChildOnTop;
	public static boolean smallFonts;
	public static boolean charEditShortcuts;
	public static boolean flag5;
	public static boolean showWithoutAddNotify;
	public static boolean flag7;
	public static boolean flag8;
	public static boolean flag9;
	public static boolean flag10;
	public static boolean ignoreStrayMouseEvents;
	public static boolean focusOnClick;
	public static boolean useRememberedFocus;
	public static boolean refocusAfterLayout;
	public static boolean resizeLocked;
	public static boolean useHiddenFocusButton;
	public static boolean ignoreStrayDrags;
	public static boolean flag18;
	public static boolean flag19;
	public static boolean flag20;
	public static boolean noCalendar;
	public static boolean useFocusHelperFrame;
	public static boolean skipSplashAddNotify;
	public static boolean recordInsets;
	public static boolean noLocalHost;
	public static boolean placeWindowFirst;
	public static boolean flag27;
	public static boolean remapHelvetica13;
	public static boolean deferredPainting;
	public static boolean hasPrivilegeManager;
	public static boolean hasPolicyEngine;
	public static boolean isNetscapeFamily;
	public static int maximizedFramePadding;
	public static boolean flag34;
	public static boolean useErrorTrackingWriter;
	public static boolean debounceStart;
	public static boolean compressedPrintWidths;
	public static boolean padMaximizedFrame;
	public static boolean moveMaximizedWindows;
	public static boolean noAltMenu;
	public static boolean isMacOsX;
	public static boolean focusTraversable;
	public static boolean useJava2Graphics;
	public static boolean noContextMenuRefocus;
	public static boolean refocusAfterInfoWindow;
	public static boolean refocusOnInfoWindowClosed;
	public static boolean hasKeyboardFocusManager;
	public static boolean flag48;
	public static int defaultSize;
	public static boolean largeMenuFont;
	public static Hashtable cache;
	public static boolean connectionInitialized;
	public static Properties proxyProps = null;
	public static String sessionId;
	public static char fileSeparator;
	public static Object lock = null;
	public static DecimalFormatSymbols symbols = null;
	public static Method enablePrivilege = null;
	public static Method disablePrivilege = null;
	public static Object[] privilegeArgs = null;
	public static String japaneseFontName;
	private static SysInfo INSTANCE;

	static {
		defaultSize = 8;
		cache = new Hashtable();
		japaneseFontName = new String();
		// The instance must be created last, because its constructor is what sets the flags, the
		// lock, the session id and the privilege methods.
		INSTANCE = new SysInfo();
	}

	private SysInfo() {
	
			// Must run first: the privilege lookup below depends on hasPrivilegeManager, and generateId depends
			// on noCalendar and noLocalHost.
			this.detectPlatform();
			lock = new Object();
			// Keeps only the first character of the separator property.
			fileSeparator = System.getProperty("file.separator").charAt(0);
			sessionId = generateId();
			// Only runs when detectPlatform set hasPrivilegeManager for a Netscape or Chapman vendor. If the
			// lookup fails, enablePrivilege and disablePrivilege stay null.
			if (hasPrivilegeManager) {
				try {
					Class[] cs = new Class[1];
					cs[0] = Class.forName("java.lang.String");
					enablePrivilege = Class.forName("netscape.security.PrivilegeManager").getMethod("enablePrivilege",
							cs);
					disablePrivilege = Class.forName("netscape.security.PrivilegeManager").getMethod("disablePrivilege",
							cs);
					privilegeArgs = new Object[1];
				} catch (Exception exception) {
					
				}

			}
			try {
				// Catches Error rather than Exception, so a failure to create the format leaves
				// symbols null instead of aborting class loading.
				symbols = new DecimalFormat().getDecimalFormatSymbols();
			} catch (Error error) {
				
			}
	
	}

	/**
	 * Sets the platform flags from the Java vendor, the Java version and the
	 * OS name.
	 */
	private void detectPlatform() {
		int jdk11 = 0;
		int major = 0;
		int minor = 0;
		int micro = 0;
		String vendor = System.getProperty("java.vendor");
		String osName = System.getProperty("os.name").toUpperCase();
		String version = System.getProperty("java.version");
		// For "1.4.2" this gives major 1, minor 4 and micro 2. A token that does not parse, such
		// as "2_05", leaves its part at 0.
		StringTokenizer tokenizer = new StringTokenizer(version, ".", false);
		if (tokenizer.hasMoreTokens()) {
			String majorToken = tokenizer.nextToken();
			try {
				major = Integer.parseInt(majorToken);
			} catch (Exception exception) {
				
			}
			if (tokenizer.hasMoreTokens()) {
				String minorToken = tokenizer.nextToken();
				try {
					minor = Integer.parseInt(minorToken);
				} catch (Exception exception) {
					
				}
				if (tokenizer.hasMoreTokens()) {
					String microToken = tokenizer.nextToken();
					try {
						micro = Integer.parseInt(microToken);
					} catch (Exception exception) {
						
					}
				}
			}
		}
		// The first matching vendor branch wins. Later branches are never combined with earlier
		// ones.
		if (vendor.indexOf("Network Computing Devices") >= 0 || vendor.indexOf("IBM Corporation") >= 0) {
			if (version.indexOf("nwsbld:") >= 0) {
				lastChildOnTop = false;
				jdk11 = 1;
			} else {
				jdk11 = 1;
				int pos = version.indexOf("1.1.");
				if (pos >= 0)
					micro = version.charAt(pos + 4) - '0';
			}
			// jdk11 is always 1 at this point, so only micro decides useErrorTrackingWriter.
			if (jdk11 != 0 && micro < 4)
				useErrorTrackingWriter = true;
			slowClockRefresh = true;
			focusOnClick = true;
			smallFonts = true;
			charEditShortcuts = true;
			flag5 = true;
			resizeLocked = true;
			refocusAfterLayout = true;
			noCalendar = false;
			useFocusHelperFrame = true;
			flag27 = true;
			debounceStart = true;
			moveMaximizedWindows = true;
		} else if (vendor.indexOf("Apple Computer") >= 0 && osName.indexOf("MAC") >= 0) {
			noLocalHost = true;
			deferredPainting = true;
			focusOnClick = true;
			isMacOsX = true;
		} else if (vendor.indexOf("Netscape") >= 0 || vendor.indexOf("Chapman") >= 0) {
			flag27 = true;
			hasPrivilegeManager = true;
			isNetscapeFamily = true;
			if (osName.indexOf("AIX") != -1 || (osName.indexOf("HP-UX") != -1 && jdk11 != 0 && micro < 5)
					|| osName.indexOf("Linux") != -1 || osName.indexOf("SunOS") != -1) {
				placeWindowFirst = true;
				lastChildOnTop = true;
				focusOnClick = true;
				remapHelvetica13 = true;
				flag18 = true;
				flag9 = true;
				refocusAfterLayout = true;
				useRememberedFocus = true;
			} else if (osName.indexOf("MAC") != -1) {
				flag18 = true;
				flag9 = true;
				refocusAfterLayout = true;
				useRememberedFocus = true;
			} else {
				flag18 = true;
				flag9 = true;
				useRememberedFocus = true;
				noAltMenu = true;
				// Any "1.1" substring counts, which also matches versions such as "1.1x".
				if (version.indexOf("1.1") >= 0) {
					jdk11 = 1;
				} else {
					jdk11 = 0;
				}
				int microDigit = 0;
				if (jdk11 != 0) {
					int pos = version.indexOf("1.1.");
					if (pos >= 0) {
						microDigit = version.charAt(pos + 4) - 48;
					}
				}
				// Versions other than 1.1, and 1.1 below micro 4, take this branch; 1.1.4 and
				// 1.1.5 and later take the two branches below.
				if (jdk11 == 0 || (jdk11 != 0 && microDigit < 4)) {
					flag7 = true;
					lastChildOnTop = true;
					flag10 = true;
				} else if (microDigit == 4)
					refocusAfterLayout = true;
				else if (microDigit >= 5)
					ignoreStrayDrags = true;
			}
		} else if (vendor.indexOf("Metrowerks Corp.") != -1) {
		} else if (vendor.indexOf("Microsoft Corp.") >= 0) {
			if (osName.indexOf("MACOS") >= 0)
				flag34 = true;
			else {
				ignoreStrayMouseEvents = true;
				compressedPrintWidths = true;
				noContextMenuRefocus = true;
				if (version.indexOf("1.1") < 0) {
					useHiddenFocusButton = true;
					flag19 = true;
					useFocusHelperFrame = true;
				} else {
					ignoreStrayDrags = true;
					skipSplashAddNotify = true;
					noLocalHost = true;
					maximizedFramePadding = 1;
					hasPolicyEngine = true;
					padMaximizedFrame = true;
					flag48 = true;
				}
			}
		} else {
			if (vendor.indexOf("Symbian") >= 0)
				lastChildOnTop = true;
			useHiddenFocusButton = true;
			noAltMenu = true;
			int pos = version.indexOf("1.1");
			if (pos >= 0) {
				// Guards the charAt below. For "1.1.5", pos is 0 and index 4 holds '5'.
				if (version.length() > pos + 4) {
					int microDigit = version.charAt(pos + 4) - 48;
					if (microDigit == 4) {
						ignoreStrayDrags = true;
						// These early returns skip the major and minor checks and leave largeMenuFont and
						// recordInsets unset.
						return;
					} else if (microDigit >= 5) {
						refocusAfterInfoWindow = true;
						focusOnClick = true;
						ignoreStrayDrags = true;
						return;
					}
				}
			} else {
				focusOnClick = true;
				useJava2Graphics = true;
			}
			// Only versions without "1.1" reach this with a meaningful minor, for example "1.4.2"
			// sets focusTraversable, deferredPainting and hasKeyboardFocusManager and clears noAltMenu; so does a major of 2 or more
			// ("17.0.2").
			if (major >= 1) {
				if (minor == 3)
					refocusOnInfoWindowClosed = true;
				if (minor >= 4 || major > 1) {
					focusTraversable = true;
					deferredPainting = true;
					hasKeyboardFocusManager = true;
					noAltMenu = false;
				}
			}
			largeMenuFont = true;
			recordInsets = true;
		}
	}

	public static int cacheSize() {
		return cache.size();
	}

	/**
	 * Falls back to the platform default charset if the "ASCII" charset name is not supported.
	 */
	public static byte[] toAsciiBytes(String string) {
		byte[] bytes = null;
		try {
			bytes = string.getBytes("ASCII");
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			bytes = string.getBytes();
		}
		return bytes;
	}

	/**
	 * Returns the position of the mnemonic character in the label once the
	 * markers are removed, or -1 if there is none. A '~' marks the mnemonic;
	 * without one a single '&' does, while "&&" stands for a literal '&'.
	 */
	public static int mnemonicIndex(String string) {
		// The returned index is counted in the stripped label, so it lines up with stripMnemonic.
		// For "A&&B &C" the "&&" is skipped (escaped 1) and the '&' at 5 gives 4, the 'C' in "A&B
		// C".
		if (string == null)
			return -1;
		int marker = '~';
		int escaped = 0;
		int index = string.indexOf(marker);
		// A '~' anywhere takes priority. In that case escaped stays 0, so the index is not
		// adjusted.
		if (index == -1) {
			marker = '&';
			for (int pos = 0; pos <= string.length() - 1; pos++) {
				if (string.charAt(pos) == marker) {
					if (pos == string.length() - 1 || string.charAt(pos + 1) != marker) {
						index = pos;
						break;
					}
					pos++;
					escaped++;
				}
			}
			if (index == -1)
				return -1;
		}
		// A marker as the last character has nothing to underline, so the result is -1.
		if (index < string.length() - 1)
			return index - escaped;
		return -1;
	}

	/**
	 * Removes every marker character. When '&' is the marker, "&&" is kept as one '&'; when '~' is
	 * the marker, every '&' is kept.
	 */
	public static String stripMnemonic(String string) {
		if (string == null)
			return string;
		int marker = '~';
		if (string.indexOf(marker) == -1)
			marker = '&';
		StringBuffer stringbuffer = new StringBuffer();
		for (int pos = 0; pos <= string.length() - 1; pos++) {
			if (string.charAt(pos) != marker)
				stringbuffer.append(string.charAt(pos));
			else if (string.charAt(pos) == '&' && pos + 1 < string.length() && string.charAt(pos + 1) == '&') {
				stringbuffer.append(string.charAt(pos));
				pos++;
			}
		}
		return stringbuffer.toString();
	}

	final static String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Returns the low 24 bits of the given value as 6 uppercase hex digits.
	 */
	public static String toHex(int color) {
		// For 0x12ABCDEF the top byte is dropped and the result is "ABCDEF". Each step reads bits
		// 20 to 23 and then shifts the next nibble into place.
		StringBuffer sb = new StringBuffer(6);
		for (int i = 0; i < 6; i++) {
			sb.append(HEX_DIGITS.charAt((color & 0xF00000) >> 20));
			color <<= 4;
		}
		return sb.toString();
	}

	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException interruptedexception) {
		}
	}

	/**
	 * Builds a 10-character id starting with 'J' from the current time, random
	 * bits and the local host address.
	 */
	public static String generateId() {
		// The 36 characters are the base-36 digit alphabet used for the nine characters after 'J'.
		StringBuffer alphabet = new StringBuffer("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
		long seed = 0L;
		if (!noCalendar) {
			Calendar calendar = Calendar.getInstance();
			// Each field is masked to its bit width; the month counts from 0, hence the +1.
			seed = ((((long) calendar.get(Calendar.YEAR) & 0xFFFL) << 33) | (((long) (calendar.get(Calendar.MONTH) + 1) & 0xFL) << 29)
					| (((long) calendar.get(Calendar.DAY_OF_MONTH) & 0x1FL) << 24) | (((long) calendar.get(Calendar.HOUR_OF_DAY) & 0x1FL) << 19)
					| (((long) calendar.get(Calendar.MINUTE) & 0x3FL) << 13) | ((long) calendar.get(Calendar.SECOND) & 0x3FL) << 7
					| (long) calendar.get(Calendar.MILLISECOND) & 0x7FL);
		}
		long bits = 0L;
		// Sixty-three bits keep the sign bit clear, so the random part is never negative.
		for (int i = 0; i < 63; i++) {
			bits <<= 1;
			if (Math.random() >= 0.5)
				bits += 1L;
		}
		seed ^= bits;
		// Loopback is used when noLocalHost is set or when the host lookup throws.
		byte[] bytes = { (byte) 127, (byte) 0, (byte) 0, (byte) 1 };
		if (!noLocalHost) {
			try {
				bytes = InetAddress.getLocalHost().getAddress();
			} catch (Exception exception) {
			}
		}
		int[] ints = new int[4];
		// Converts signed bytes to 0 to 255, for example -64 to 192.
		ints[0] = bytes[0] >= 0 ? bytes[0] : bytes[0] + 256;
		ints[1] = bytes[1] >= 0 ? bytes[1] : bytes[1] + 256;
		ints[2] = bytes[2] >= 0 ? bytes[2] : bytes[2] + 256;
		ints[3] = bytes[3] >= 0 ? bytes[3] : bytes[3] + 256;
		seed ^= (5461L << 32) | ((ints[0] & 0xFFL) << 24) | ((ints[1] & 0xFFL) << 16) | ((ints[2] & 0xFFL) << 8)
				| (ints[3] & 0xFFL);
		// spread the low 46 bits alternately from the low and the high end
		long lowMask = 1L;
		// This is bit 45, the top of the 46 bits kept.
		long highMask = 35184372088832L;
		bits = 0L;
		// Only the low 46 bits of seed are used. Even bits fill from bit 0 upward and odd bits
		// fill from bit 45 downward, so the fast-changing low bits end up in both halves.
		for (int i = 0; i < 46; i++) {
			if ((i & 0x1) == 0) {
				if ((seed & 0x1L) == 1L)
					bits |= lowMask;
				lowMask <<= 1;
			} else {
				if ((seed & 0x1L) == 1L)
					bits |= highMask;
				highMask >>= 1;
			}
			seed >>= 1;
		}
		char[] cs = new char[10];
		cs[0] = 'J';
		// 2^46 is about 7.0e13 and 36^9 is about 1.0e14, so nine base-36 digits hold every value;
		// bits is non-negative, so the modulo index is always within 0 to 35.
		for (int i = 9; i > 0; i--) {
			cs[i] = alphabet.charAt((int) (bits % 36L));
			bits /= 36L;
		}
		return new String(cs);
	}

	/**
	 * The first argument must not be null, because its trimmed result is dereferenced.
	 */
	public static boolean equalsIgnoreTrailingNul(String string, String other) {
		return trimTrailingNul(string).equals(trimTrailingNul(other));
	}

	public static String trimTrailingNul(String string) {
		if (string == null)
			return null;
		int i = string.length();
		if (i == 0)
			return string;
		// Only one trailing NUL is removed: "ab\0\0" becomes "ab\0".
		if (string.charAt(i - 1) == 0) {
			return new String(string.substring(0, i - 1));
		}
		return string;
	}

	/**
	 * Reads the SOCKS proxy settings from the Netscape preferences file of the
	 * user.
	 */
	public static void loadProxySettings() {
		// Requires both the PrivilegeManager methods found by the constructor and isNetscapeFamily;
		// otherwise nothing is read.
		if (hasPrivilegeManager && isNetscapeFamily) {
			try {
				// The result is cached, so the file is read only once. This return happens before
				// any privilege is enabled.
				if (proxyProps != null)
					return;
				// Property read is needed for user.home and file read is needed for prefs.js. Both
				// must be enabled before those accesses.
				privilegeArgs[0] = new String("UniversalPropertyRead");
				enablePrivilege.invoke(null, privilegeArgs);
				String home = System.getProperty("user.home");
				int len = home.length();
				if (home.charAt(len - 1) == File.separatorChar) {
					home = home.substring(0, len - 1);
				}
				String prefsPath = home + File.separator + "prefs.js";
				privilegeArgs[0] = new String("UniversalFileRead");
				enablePrivilege.invoke(null, privilegeArgs);
				BufferedReader bufferedreader = new BufferedReader(new FileReader(prefsPath));
				String line;
				Properties properties = new Properties();
				String key;
				// collect the user_pref("key", value) entries
				while ((line = bufferedreader.readLine()) != null) {
					// A line such as user_pref("network.proxy.type", 1); gives key
					// "network.proxy.type" and value "1". The key is the first quoted text, and
					// the value runs from the comma after it to the last ')'.
					if (line.indexOf("user_pref") >= 0) {
						int keyStart = line.indexOf('"') + 1;
						if (keyStart >= 1) {
							int keyEnd = line.indexOf('"', keyStart);
							if (keyEnd < 0)
								continue;
							key = line.substring(keyStart, keyEnd);
							int valueStart = line.indexOf(',', keyEnd) + 1;
							if (valueStart >= 1) {
								int valueEnd = line.lastIndexOf(')');
								if (valueEnd < valueStart)
									continue;
								String value = line.substring(valueStart, valueEnd).trim();
								int last = value.length();
								last--;
								// Surrounding quotes are stripped, so "host" becomes host. A
								// one-character value is kept as it is.
								if (last > 0 && value.charAt(0) == '"' && value.charAt(last) == '"') {
									value = value.substring(1, last);
								}
								properties.put(key, value);
							}
						}
					}
				}

				String type = properties.getProperty("network.proxy.type");
				if (type == null)
					type = "0";
				Properties proxySettings = new Properties();
				proxySettings.put("network.proxy.type", type);
				// Only type "1" yields SOCKS entries. A missing port defaults to "1080".
				if (type.equals("1")) {
					String host = properties.getProperty("network.hosts.socks_server");
					if (host != null)
						proxySettings.put("socksProxyHost", host);
					String port = properties.getProperty("network.hosts.socks_serverport");
					if (port != null)
						proxySettings.put("socksProxyPort", port);
					else
						proxySettings.put("socksProxyPort", "1080");
				}
				// If anything above throws, proxyProps stays null and the next call tries again.
				proxyProps = proxySettings;
			} catch (Throwable throwable) {
			}
			// The disables run whether or not reading succeeded. Each one is tried separately so
			// that one failure does not skip the rest.
			try {
				privilegeArgs[0] = new String("UniversalProperyWrite");
				disablePrivilege.invoke(null, privilegeArgs);
			} catch (Exception exception) {
			}
			try {
				privilegeArgs[0] = new String("UniversalFileRead");
				disablePrivilege.invoke(null, privilegeArgs);
			} catch (Exception exception1) {
			}
			try {
				privilegeArgs[0] = new String("UniversalPropertyRead");
				disablePrivilege.invoke(null, privilegeArgs);
			} catch (Exception exception2) {
			}
		}
	}

	private static int protocolCode(String protocol) {
		if (protocol.equalsIgnoreCase("file"))
			return PROTOCOL_FILE;
		if (protocol.equalsIgnoreCase("ftp"))
			return PROTOCOL_FTP;
		if (protocol.equalsIgnoreCase("http"))
			return PROTOCOL_HTTP;
		if (protocol.equalsIgnoreCase("https"))
			return PROTOCOL_HTTPS;
		if (protocol.equalsIgnoreCase("mailto"))
			return PROTOCOL_MAILTO;
		else
			return PROTOCOL_UNKNOWN;
	}

	public static URL parseUrl(String s) throws MalformedURLException {
		String protocol = null;
		try {
			int end = 0;
			char c;
			for (end = s.length(); end > 0 && (c = s.charAt(end - 1)) <= ' '; end--)
				;
			int start;
			for (start = 0; start < end && (c = s.charAt(start)) <= ' '; start++)
				;
			// A ':' is a scheme separator only if it appears before the first '/'. Without one the
			// input is rejected as having no protocol.
			for (int pos = start; pos < end; pos++) {
				c = s.charAt(pos);
				if (c == '/')
					break;
				if (c == ':') {
					protocol = s.substring(start, pos).toLowerCase();
					start = pos + 1;
					break;
				}
			}
			if (protocol == null)
				throw new MalformedURLException("no protocol: " + s);
			int code = protocolCode(protocol);
			if (code == PROTOCOL_UNKNOWN) {
				throw new MalformedURLException("unknown protocol: " + protocol);
			} else {
				return buildUrl(code, s, start, end);
			}
		} catch (MalformedURLException malformedurlexception) {
			throw malformedurlexception;
		} catch (Exception exception) {
			// Any other failure, including a null s, is reported as MalformedURLException.
			throw new MalformedURLException(String.valueOf(protocol) + ": " + exception);
		}
	}

	private static URL buildUrl(int code, String string, int start, int end) throws MalformedURLException {
		String protocol = null;
		switch (code) {
		case PROTOCOL_FILE:
			protocol = "file";
			break;
		case PROTOCOL_FTP:
			protocol = "ftp";
			break;
		case PROTOCOL_HTTP:
			protocol = "http";
			break;
		case PROTOCOL_HTTPS:
			protocol = "https";
			break;
		case PROTOCOL_MAILTO:
			// mailto is passed whole to the URL constructor and skips the host and port parsing.
			return new URL(string);
		default:
			throw new MalformedURLException("unknown protocol");
		}
		return buildUrlFromParts(protocol, string, start, end);
	}

	private static URL buildUrlFromParts(String protocol, String additionalInfo, int start, int end)
			throws MalformedURLException {
		String host = null;
		String path = null;
		String user = null;
		int port = -1;
		// Host and port are parsed only after "//". Otherwise the host stays empty and everything
		// after the scheme becomes the path.
		if (start <= end - 2 && additionalInfo.charAt(start) == '/' && additionalInfo.charAt(start + 1) == '/') {
			start += 2;
			int slash = start;
			if ((slash = additionalInfo.indexOf('/', start)) < 0)
				slash = end;
			int at = start;
			// An '@' beyond the first '/' belongs to the path, so it is ignored.
			if ((at = additionalInfo.indexOf('@', start)) < 0 || at > slash)
				at = start;
			else {
				user = additionalInfo.substring(start, at + 1);
				start = at + 1;
			}
			int colon = at;
			// The port colon is searched from the '@', so a colon in the user part is skipped.
			// The host is taken from after the '@'; the user part stays in the URL, not in the host.
			// For "//h:80/a" the host is h, the port 80 and the path /a.
			if ((colon = additionalInfo.indexOf(':', colon)) < slash && colon >= 0) {
				try {
					port = Integer.parseInt(additionalInfo.substring(colon + 1, slash));
				}
				// incorrect port number, use the default port of the protocol
				catch (Exception exception) {
					// A port that does not parse becomes -1, which selects the protocol default.
					port = -1;
				}
				if (colon > start)
					host = additionalInfo.substring(start, colon);
			} else
				host = additionalInfo.substring(start, slash);
			start = slash;
			path = null;
		} else if (host == null)
			host = "";
		int pos = start;
		if (pos < end) {
			if (additionalInfo.charAt(pos) == '/')
				path = additionalInfo.substring(pos, end);
			else
				path = "/" + additionalInfo.substring(pos, end);
		}
		if (path == null || path.length() == 0)
			path = "/";
		URL url = new URL(protocol, host, port, path);
		return user == null ? url : new URL(url, "//" + user + url.getAuthority() + path);
	}

	/**
	 * The argument must not be null. The scan stops at index 0, so the first character is kept
	 * even when it is blank, and "" is returned unchanged.
	 */
	public static String trimTrailingWhitespace(String string) {
		int i = string.length();
		int last = i - 1;
		for (; last > 0 && string.charAt(last) <= ' '; last--)
			;
		if (last < i - 1)
			return string.substring(0, last + 1);
		return string;
	}

	public static boolean isEmpty(String string) {
		if (string == null || "".equals(string))
			return true;
		return false;
	}

	/**
	 * Falls back to the platform default charset if "ASCII" is not supported.
	 */
	public static String bytesToAscii(byte[] bytes) {
		try {
			return new String(bytes, "ASCII");
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			return new String(bytes);
		}
	}
	/**
	 * When set, callers read single bytes from a connection through a timed read instead of
	 * polling available(). Off unless the host turns it on.
	 */
	public static boolean useHelper = false;

	/**
	 * Window-layout switches that ScrollLayout and InputField read: MENU_FIRST puts a window's
	 * menu items after its viewport and bars, MENU_ALWAYS keeps them first all the same, and
	 * fastNav stops an auto-advancing field from wrapping. Off unless set for a platform.
	 */
	public static boolean MENU_FIRST = false;
	public static boolean MENU_ALWAYS = false;
	public static boolean fastNav = false;
	/** Small popup fonts, read by EditPopupController. */
	public static boolean SMALL_FONT = false;

	/**
	 * True when part occurs anywhere in text. Neither may be null.
	 */
	public static boolean contains(String text, String part) {
		return text.indexOf(part) >= 0;
	}

	/** Property keys by lower-cased name; the first spelling seen for a name is kept. */
	private static Hashtable propertyKeys = new Hashtable();

	/**
	 * Returns the property key for a property name. Names are matched without regard to case, so
	 * every spelling of one name yields the same key: the spelling under which it was first asked
	 * for.
	 */
	public static String propertyKey(String name) {
		String lower = name.toLowerCase();
		synchronized (propertyKeys) {
			String key = (String) propertyKeys.get(lower);
			if (key == null) {
				key = name;
				propertyKeys.put(lower, key);
			}
			return key;
		}
	}
}
