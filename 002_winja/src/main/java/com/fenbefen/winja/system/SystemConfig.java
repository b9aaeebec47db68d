/*
 * Tells which VM is running from vendor and OS properties, and holds a base URL that other code
 * sets and reads. It loads named ModuleInformation classes by reflection and serves user
 * preferences parsed from prefs.js in the user's home directory. The static block's construction
 * runs readSystemProperties, so getNetscapeFlag and getVmType answer from values fixed at class
 * load. The first getPref call runs loadPrefs, which hands control to PrivilegeGuard.request.
 * onGranted or onDenied, called with id 0, then either parses the file into prefs or clears it.
 */
package com.fenbefen.winja.system;

import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.system.information.ModuleInformation;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Properties;

/**
 * Detects the running VM once at class load and reads user preferences lazily on first lookup; all
 * state is static, and the single instance exists only to be passed to the PrivilegeGuard.request call.
 */
public class SystemConfig implements PermissionCallback {
	public static final int NETSCAPE_FALSE = 0;
	public static final int NETSCAPE_TRUE = 1;
	public static final int VM_UNKNOWN = 0;
	public static final int VM_MICROSOFT = 1;
	public static final int VM_NETSCAPE = 2;
	private static final int NONE = 0;
	private static final String USER_HOME_PROPERTY = "user.home";
	private static final String JAVA_VENDOR_PROPERTY = "java.vendor";
	private static final String OS_NAME_PROPERTY = "os.name";
	private static final String JAVA_VERSION_PROPERTY = "java.version";
	/**
	 * netscapeFlag and netscapeVm are only ever set together, in readSystemProperties.
	 */
	private static boolean netscapeFlag = false;
	private static boolean netscapeVm = false;
	private static boolean microsoftVm = false;
	/**
	 * Set once the request returns, whatever the outcome, so preferences are loaded only once. A
	 * denied or failed read leaves prefs null from then on.
	 */
	private static boolean prefsLoaded = false;
	/**
	 * Null means no preferences are available, and getPref then returns null for every key.
	 */
	private static Properties prefs = null;
	private static URL baseUrl = null;
	private static SystemConfig INSTANCE;
	static {
		INSTANCE = new SystemConfig();
	}
	
	private SystemConfig() {
		readSystemProperties();
	}
	
	/**
	 * The flags only ever turn on here, from substrings of java.vendor. microsoftVm also needs the
	 * upper-cased os.name not to contain the checked marker. Each property is logged only when
	 * PROP_FLAG is enabled.
	 */
	private void readSystemProperties() {
		String vendorProperty = System.getProperty(JAVA_VENDOR_PROPERTY);
		
		if (Log.isEnabled(Log.PROP_FLAG)) {
			Log.log(Log.PROP_FLAG, "System Property '" + JAVA_VENDOR_PROPERTY + "' returns '" + vendorProperty + "'");
		}
		
		String osNameProperty = System.getProperty(OS_NAME_PROPERTY).toUpperCase();
		
		if (Log.isEnabled(Log.PROP_FLAG)) {
			Log.log(Log.PROP_FLAG, "System Property '" + OS_NAME_PROPERTY + "' returns '" + osNameProperty + "'");
		}
		
		String versionProperty = System.getProperty(JAVA_VERSION_PROPERTY);
		
		if (Log.isEnabled(Log.PROP_FLAG)) {
			Log.log(Log.PROP_FLAG, "System Property '" + JAVA_VERSION_PROPERTY + "' returns '" + versionProperty + "'");
		}
		
		if (vendorProperty.indexOf("Netscape") >= 0 || vendorProperty.indexOf("Chapman") >= 0) {
			netscapeFlag = true;
			netscapeVm = true;
		}
		
		if (vendorProperty.indexOf("Microsoft Corp.") >= 0 && osNameProperty.indexOf("MACOS") < 0) {
			microsoftVm = true;
		}
	}
	
	public static int getNetscapeFlag() {
		if (netscapeFlag) {
			return NETSCAPE_TRUE;
		}
		
		return NETSCAPE_FALSE;
	}
	
	/**
	 * When both flags are set, the first check wins and VM_MICROSOFT is returned.
	 */
	public static int getVmType() {
		if (microsoftVm) {
			return VM_MICROSOFT;
		} else if (netscapeVm) {
			return VM_NETSCAPE;
		} else {
			return VM_UNKNOWN;
		}
	}
	
	public static void setBaseUrl(URL url) {
		baseUrl = url;
	}
	
	public static URL getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * Returns null whenever the class is missing, cannot be instantiated, or is not a
	 * ModuleInformation. The name is appended to the package prefix, so a name like "Foo" loads
	 * com.fenbefen.winja.system.information.Foo.
	 */
	public static ModuleInformation createModuleInformation(String name) {
		String classname = "com.fenbefen.winja.system.information." + name;
		Class infoClass = null;
		
		try {
			infoClass = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			return null;
		}
		
		Object obj = null;
		
		try {
			obj = infoClass.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
		
		if (obj instanceof ModuleInformation) {
			return (ModuleInformation)obj;
		}
		
		return null;
	}
	
	/**
	 * A key missing from the loaded preferences also returns null, the same as when no preferences
	 * are available.
	 */
	public static String getPref(String key) {
		if (!prefsLoaded) {
			loadPrefs();
		}
		
		if (prefs == null) {
			return null;
		}
		
		return prefs.getProperty(key);
	}
	
	private static void loadPrefs() {
		// Reads go through PrivilegeGuard.request with this instance rather than calling readUserPrefs directly; id
		// 0 in onGranted and onDenied selects the read and the clear.
		PrivilegeGuard.request(INSTANCE, 5L, 0);
		prefsLoaded = true;
	}
	
	/**
	 * Only id 0 is handled; any other id does nothing.
	 */
	public void onGranted(int id) throws Exception {
		switch (id) {
			case 0:
				readUserPrefs();
				break;
		}
	}
	
	/**
	 * Only id 0 is handled; any other id leaves prefs as it is.
	 */
	public void onDenied(int id) throws Exception {
		switch (id) {
			case 0:
				clearPrefs();
				break;
		}
	}
	
	/**
	 * Adds a separator only when user.home does not already end with one, so "/home/u" and
	 * "/home/u/" both give "/home/u/prefs.js".
	 */
	private void readUserPrefs() {
		String userHome = System.getProperty(USER_HOME_PROPERTY);
		
		if (Log.isEnabled(Log.PROP_FLAG)) {
			Log.log(Log.PROP_FLAG, "System Property '" + USER_HOME_PROPERTY + "' returns '" + userHome + "'");
		}
		
		if (userHome == null) {
			return;
		}
		
		String fileName = null;
		
		if (userHome.charAt(userHome.length() - 1) == File.separatorChar) {
			fileName = userHome + "prefs.js";
		} else {
			fileName = userHome + File.separatorChar + "prefs.js";
		}
		
		// A fresh Properties replaces any earlier one before reading. If opening or reading fails,
		// the catch sets prefs to null, so a missing file yields no preferences at all.
		prefs = new Properties();
		LineNumberReader reader = null;
		
		try {
			reader = new LineNumberReader(new FileReader(fileName));
			boolean finished = false;
			
			while (!finished) {
				String nextLine = reader.readLine();
				
				if (nextLine == null) {
					finished = true;
					continue;
				}
				
				// For a line like user_pref("a.b", "x"); the key is the text between the first two
				// quotes, a.b. The value is the text from the comma after them up to the next ')',
				// trimmed.
				if (nextLine.indexOf("user_pref") >= 0) {
					int quote1 = nextLine.indexOf("\"");
					int quote2 = nextLine.indexOf("\"", quote1 + 1);
					int comma = nextLine.indexOf(",", quote2 + 1);
					int endPar = nextLine.indexOf(")", comma + 1);
					
					// A line with no ')' after that comma adds nothing.
					if (endPar != -1) {
						String key = nextLine.substring(quote1 + 1, quote2).trim();
						String value = nextLine.substring(comma + 1, endPar).trim();
						
						// A quoted value loses its first and last characters, so "x" becomes x,
						// while an unquoted value such as true is stored as the text true.
						if (value.startsWith("\"")) {
							value = value.substring(1, value.length() - 1);
						}
						
						prefs.put(key, value);
					}
				}
			}
			
			reader.close();
		} catch (IOException e) {
			prefs = null;
		}
	}
	
	private void clearPrefs() {
		prefs = null;
	}
}
