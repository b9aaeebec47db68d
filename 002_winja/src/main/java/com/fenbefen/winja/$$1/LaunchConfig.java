/*
 * Builds one Properties set of startup parameters from one of three sources picked by the
 * constructor: an applet's parameters, command-line arguments, or an existing Properties used as
 * defaults. A subclass supplies parameterTable, whose rows pair a short name with a long name.
 * Applet loading looks up each long name. Command-line parsing accepts either name, ignoring case,
 * and stores the value under the long name. Arguments starting with a dash or slash become
 * properties, and all others are kept in order in options.
 */
package com.fenbefen.winja.$$1;

import java.applet.Applet;
import java.util.Properties;

/**
* LaunchConfig is used to read startup parameters from Properties,
* an applet, or a command line.
*
* We describe parameters with long and short names. We allow the
* user to specify parameters by short name to be nice, but we use
* the long name for the Properties we build.
*/
public abstract class LaunchConfig
{

	// Property names used by raw LaunchConfig
	public static final String AUTO_LOGON_LIBRARY = "AutoLogonLibrary";
	public static final String AUTO_LOGON_MENU = "AutoLogonMenu";
	public static final String AUTO_LOGON_PASSWORD = "AutoLogonPassword";
	public static final String AUTO_LOGON_PROGRAM = "AutoLogonProgram";
	public static final String AUTO_LOGON_USERNAME = "AutoLogonUsername";
	public static final String LU_NAME = "LuName";
	public static final String SESSION_LU_NAME = "SessionLuName";
	public static final String DEVICE_NAME = "DeviceName";
	public static final String HIDE_SERVER_INFO = "HideServerInfo";
	public static final String SERVER = "Server";
	public static final String SOCKS_HOST = "SocksHost";
	public static final String SOCKS_PORT = "SocksPort";
	public static final String CONNECTION_TYPE = "ConnectionType";

	public static final String TROUBLE_SHOOT = "TroubleShoot";
	
	public static final String TUNNEL_DAEMON = "TunnelDaemon";
	public static final String TUNNEL_DEAMON = "TunnelDeamon";
	public static final String TUNNEL_PORT = "TunnelPort";
	public static final String EMULATE_WIN_JA = "EmulateWinJa";
	public static final String EMULATE_WIN_JA_ALT = "EmulateWinJa";
	public static final String SECURE_SERVER = "SecureServer";
	public static final String SERVER_THROUGH_SECURE_PROXY = "ServerThroughSecureProxy";
	public static final String MARKET_LONG_NAME = "MarketLongName";
	public static final String MARKET_SHORT_NAME = "MarketShortName";
	public static final String MARKET_VERSION = "MarketVersion";

	public static final String JAVA_BEAN = "JavaBean";
	public static final String SYSTEM_EXIT = "SystemExit";
	public static final String SUPPRESS_ENCRYPTION = "SuppressEncryption";
	public static final String SUPPRESS_NEGOTIATION_CHECK = "SuppressNegotiationCheck";
	public static final String FORCE_BROWSER_NETWORK_CONNECTION = "ForceBrowserNetworkConnection";
	public static final String INCLUDE_HTTP_IN_CONNECTION_LOG = "IncludeHTTPInConnectionLog";
	public static final String EXTEND_LOG_AFTER_CONNECTED = "ExtendLogAfterConnected";
	public static final String SHOW_CONNECTION_LOG_ON_OUTPUT = "ShowConnectionLogOnOutput";
	public static final String CONNECTING_TEXT = "ConnectingText";
	public static final String CONNECTED_TEXT = "ConnectedText";
	public static final String COULD_NOT_CONNECT_TEXT = "CouldNotConnectText";
	public static final String WRONG_ALGORITHM_TEXT = "WrongAlgorithmText";
	public static final String OUTDATED_SERVER_TEXT = "OutdatedServerText";
	public static final String NEGOTIATION_TIMEOUT_TEXT = "NegotiationTimeoutText";
	public static final String NEGOTIATION_INTERRUPTED_TEXT = "NegotiationInterruptedText";
	public static final String INCORRECT_PROTOCOL_TEXT = "IncorrectProtocolText";

	public static final String ENABLE_SMOOTH_PAINTING = "EnableSmoothPainting";

	private static final char DASH = '-';
	private static final char SLASH = '/';

	public StringList options = new StringList();
	public Properties properties;

	/**
	 * Each row holds a short name at index 0 and a long name at index 1; rows whose short name is
	 * "browser_only" are skipped on the command line. The applet and argument constructors call it
	 * before subclass field initializers run, so it must not rely on subclass instance fields.
	 */
	protected abstract String[][] parameterTable();

	public LaunchConfig(Applet applet) {
		properties = new Properties();
		loadApplet(applet, properties);
	}

	public LaunchConfig(String[] args) {
		properties = new Properties();
		parseArgs(args, options, properties);
	}

	public LaunchConfig(Properties properties) {
		// The given Properties become defaults: getProperty falls back to them, while keys put
		// later land only in the new set.
		this.properties = new Properties(properties);
	}
	
	public static String placeholderValue () { return ""; }

	public static String placeholderText () { return ""; }

	private void loadApplet(Applet applet, Properties p) {
		String[][] pt = parameterTable();
		for (int i = 0; i < pt.length; i++) {
			String key = SysInfo.propertyKey(pt[i][1]);
			String value = applet.getParameter(key);
			if (value != null) {
				p.put(key, value);
			}
		}
	}

	/**
	 * Clears options first, so a second call replaces the earlier list. Each argument must be
	 * non-empty, since isOption reads its first character.
	 */
	public void parseArgs(String[] args, StringList options, Properties p) {
		String[][] pt = parameterTable();
		options.clear();
		for (int i = 0; i < args.length; i++)
			if (isOption(args[i]))
				storeOption(pt, args[i], p);
			else
				options.add(args[i]);
	}

	private boolean isOption(String arg) {
		char c = arg.charAt(0);
		if (c == DASH || c == SLASH)
			return true;
		return false;
	}

	private boolean storeOption(String[][] table, String arg, Properties p) {
		int i;

		// Rows are tried from last to first and the first match returns, so when two names both
		// prefix the argument, the later row wins.
		for (i=table.length-1; i>=0; --i)
			if (table[i][0].equals("browser_only"))
				;
			else {
				for (int j=0; j<2; ++j) {
					String name = SysInfo.propertyKey(table[i][j]);
					int len = name.length();
					boolean found = true;
					String arg_lc = arg.toLowerCase();
					String name_lc = name.toLowerCase();
					int k;
					// Matches the name as a case-insensitive prefix of the argument after its dash
					// or slash; the argument must be at least one character longer than the name.
					for (k=0; k<len && found; ++k)
						if (k + 1 >= arg_lc.length() || name_lc.charAt(k) != arg_lc.charAt(k+1))
							found = false;
					if (found) {
						if (j==0)
							name = SysInfo.propertyKey(table[i][j+1]);
						// One '=' right after the name is skipped, so with name "Server",
						// "-Server=h" ends k at 6, then 7, giving arg.substring(8) = "h", and
						// "-Serverh" also gives "h".
						if (k + 1 < arg.length() && arg.charAt(k+1) == '=')
							++k;
						p.put(name, new String(arg.substring(k + 1)));
						return true;
					}
				}
			}

		{
			// An option matching no row is stored under its own text minus the prefix: "-foo=bar"
			// gives key foo with value bar, while "-foo" and "-foo=" keep foo and foo= as keys
			// with empty values.
			String name = new String (arg.substring(1));
			String value = "";
			int idx = name.indexOf ("=");
			if (idx > 0 && idx + 1 < name.length ()) {
				value = new String (name.substring(idx + 1));
				name = new String (name.substring (0, idx));
			}
			
			p.put(name, value);
		}

		return false;
	}

}
