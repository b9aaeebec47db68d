/*
 * Collects connection settings into the public properties table from one of three sources: an
 * applet's parameters, command-line words, or an existing Properties used as defaults. A subclass
 * supplies options(), whose rows hold a short name at index 0 and a long name at index 1, each
 * passed through Platform.lookupName before use. Command-line words beginning with '-' or '/' are
 * matched against those rows and stored under the long name, or under their own text if no row
 * matches, while every other word is added to commandLine.
 */
package com.fenbefen.winja.$$1;

import java.applet.Applet;
import java.util.Properties;

public abstract class ConnectionParameters
{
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
    /**
     * Holds the same string as EMULATE_WIN_JA, so either constant reads and writes the same
     * property.
     */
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
    public static final String NEGOTIATION_TIMEOUT_TEXT =
        "NegotiationTimeoutText";
    public static final String NEGOTIATION_INTERRUPTED_TEXT =
        "NegotiationInterruptedText";
    public static final String INCORRECT_PROTOCOL_TEXT =
        "IncorrectProtocolText";
    public static final String ENABLE_SMOOTH_PAINTING =
        "EnableSmoothPainting";

    public Properties properties;
    public CommandLine commandLine = new CommandLine();
    protected abstract String[][] options();
   
	private static final char OPTION_PREFIX_DASH = '-';

	private static final char OPTION_PREFIX_SLASH = '/';

	/**
	 * The applet and argument constructors both call the abstract options() before the subclass's
	 * own field initializers have run, so an implementation must not depend on subclass instance
	 * fields.
	 */
	public ConnectionParameters(Applet applet)
	{
		properties = new Properties();
		loadFromApplet(applet, properties);
	}

	public ConnectionParameters(String args[])
	{
		properties = new Properties();
		parseArguments(args, commandLine, properties);
	}

	public ConnectionParameters(Properties properties)
	{
		// The given table becomes the defaults of a new Properties: getProperty falls back to it,
		// while put writes only to the new table and Hashtable methods such as get see only the
		// new table.
		this.properties = new Properties(properties);
	}

	public static String getFirstDefault()
	{
		return "";
	}

	public static String getSecondDefault()
	{
		return "";
	}

	private void loadFromApplet(Applet applet, Properties props)
	{
		String[][] uoptions = options();
		for (int j = 0; j < uoptions.length; j++)
		{
			// Only the long name at index 1 is looked up here; a parameter the applet does not
			// supply returns null and leaves the key absent.
			String res = Platform.lookupName(uoptions[j][1]);
			String value = applet.getParameter(res);
			if (value != null)
				props.put(res, value);
		}
	}

	public void parseArguments(String args[], CommandLine cmdln, Properties lprops)
	{
		String[][] uoptions = options();
		cmdln.reset();
		for (int j = 0; j < args.length; j++)
			if (isOption(args[j]))
			{
				matchOption(uoptions, args[j], lprops);
			}
			else
				cmdln.add(args[j]);
	}

	private boolean isOption(String str)
	{
		// An empty argument makes charAt(0) throw StringIndexOutOfBoundsException.
		char c = str.charAt(0);
		return c == OPTION_PREFIX_DASH || c == OPTION_PREFIX_SLASH;
	}

	private boolean matchOption(String options[][], String opt, Properties props)
	{
		// Rows are tried from last to first, the short name before the long one. A match only
		// needs the name as a prefix of the option, so an option whose name starts with another
		// row's name goes to whichever row is reached first.
		for (int q = options.length - 1; q >= 0; q--)
		{
			// Rows marked browser_only in their first column are skipped here but are still read
			// by loadFromApplet.
			if (options[q][0].equals("browser_only"))
				continue;
			for (int j = 0; j < 2; j++)
			{
				String opt1 = Platform.lookupName(options[q][j]);
				int i = opt1.length();
				boolean same = true;
				// Names are compared ignoring case, but the value is cut from the original opt, so
				// the value keeps its case.
				String o = opt.toLowerCase();
				String o1 = opt1.toLowerCase();
				int l;
				// An option shorter than the name does not match, because o has no character left
				// to compare.
				for (l = 0; l < i && same; l++)
					if (l + 1 >= o.length() || o1.charAt(l) != o.charAt(l + 1))
						same = false;

				if (same)
				{
					// a match on the short form stores the value under the long name
					if (j == 0) {
						opt1 = Platform.lookupName(options[q][j + 1]);
					}
					 
					// After the loop l equals the name length, and an '=' right after the name is
					// skipped, so "-Server=h1" and "-Serverh1" both store "h1" under the long
					// name.
					if (l + 1 < opt.length() && opt.charAt(l + 1) == '=')
						{  l++;}
					props.put(opt1, new String(opt.substring(l + 1)));
					return true;
				}
			}

		}

		// When no row matched, the text after the prefix is split at its first '=' only if that
		// '=' has a character on each side, so "-Foo=bar" stores Foo=bar while "-Foo=" stores key
		// "Foo=" with an empty value.
		String opt1 = new String(opt.substring(1));
		String value = "";
		int i = opt1.indexOf("=");
		if (i > 0 && i + 1 < opt1.length())
		{
			value = new String(opt1.substring(i + 1));
			opt1 = new String(opt1.substring(0, i));
		}
		
		props.put(opt1, value);
		return false;
	}
}
