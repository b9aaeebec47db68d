/*
 * Defines the setting names the client understands and a table of short aliases for them, on top
 * of SettingsBase. The three constructors take settings from an applet, command-line arguments or
 * a Properties object and pass that source straight to SettingsBase. getKeyAliases exposes the
 * alias table, and the two product-name helpers resolve the display names through Strings.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.SettingsBase;
import com.fenbefen.winja.$$1.Strings;

import java.applet.Applet;
import java.util.Properties;

// This class collects the settings that the user can provide when running the client
// applet/application.
public class ClientSettings extends SettingsBase {
	/**
	 * Every setting-name constant in this class also appears as a full key name in KEY_ALIASES.
	 */
	public static final String MULTI_SESSION = "MultiSession";
	public static final String BROWSER_EMBEDDED = "BrowserEmbedded";
	public static final String NO_BORDER = "NoBorder";
	public static final String NO_SPLASH = "NoSplash";
	public static final String CACHED_CLIENT = "CachedClient";
	
	/**
	 * Spool file layout options; each has a short name beginning with MS in KEY_ALIASES.
	 */
	public static final String MODIFY_SPOOLFILE_FONTSIZE = "ModifySpoolfileFontsize";
	public static final String MODIFY_SPOOLFILE_LINESPERPAGE = "ModifySpoolfileLinesperpage";
	public static final String MODIFY_SPOOLFILE_TOP_MARGIN = "ModifySpoolfileTopMargin";
	public static final String MODIFY_SPOOLFILE_BOTTOM_MARGIN = "ModifySpoolfileBottomMargin";
	public static final String MODIFY_SPOOLFILE_LEFT_MARGIN = "ModifySpoolfileLeftMargin";
	public static final String MODIFY_SPOOLFILE_RIGHT_MARGIN = "ModifySpoolfileRightMargin";
	public static final String MODIFY_SPOOLFILE_WORD_WRAP = "ModifySpoolfileWordWrap";
	public static final String DISABLE_DISK_CACHE = "DisableDiskCache";
	/**
	 * Printer client and print panel options; their short names include PC or PP.
	 */
	public static final String SHOW_PRINTER_CLIENT = "ShowPrinterClient";
	public static final String POPUP_PRINTER_CLIENT = "PopupPrinterClient";
	public static final String AUTO_CONNECT_PRINTER_CLIENT = "AutoConnectPrinterClient";
	public static final String PRINT_PANEL_OPTION = "PrintPanelOption";
	public static final String PRINT_PANEL_TITLE = "PrintPanelTitle";
	public static final String PRINTER_CLIENT_PANEL_PRINT = "PrinterClientPanelPrint";
	public static final String PRINT_PANEL_SCALE_TO_FIT = "PrintPanelScaleToFit";
	public static final String USE_SERVER_DATE_TIME_FORMAT = "UseServerDateTimeFormat";
	
	// Product names, looked up through Strings.
	public static final String PRODUCT_LONG_NAME = "WinJa Java Client";
	public static final String PRODUCT_SHORT_NAME = "WinJa";
	
    // List of known key aliases.
    public static final String[][] KEY_ALIASES = { 
    		{ "browser_only","BrowserEmbedded" },
    		{ "browser_only","CachedClient" },
    		{ "browser_only","ConnectedText" },
    		{ "browser_only","ConnectingText" },
    		{ "browser_only","CouldNotConnectText" },
    		{ "browser_only","IncorrectProtocolText" },
    		{ "browser_only","MultiSession" },
    		{ "browser_only","NegotiationInterruptedText" },
    		{ "browser_only","NegotiationTimeoutText" },
    		{ "browser_only","NoBorder" },
    		{ "browser_only","OutdatedServerText" },
    		{ "browser_only","Server" },
    		{ "browser_only","WrongAlgorithmText" },
    		{ "ACPC","AutoConnectPrinterClient" },
    		{ "ALL","AutoLogonLibrary" },
    		{ "ALM","AutoLogonMenu" },
    		{ "ALP","AutoLogonPassword" },
    		{ "ALPGM","AutoLogonProgram" },
    		{ "ALU","AutoLogonUsername" },
    		{ "CT","ConnectionType" },
    		{ "DDC","DisableDiskCache" },
    		{ "DN","DeviceName" },
    		{ "EJ","EmulateWinJa" },
    		{ "ESP","EnableSmoothPainting" },
    		{ "EW","EmulateWinJa" },
    		{ "ELAC","ExtendLogAfterConnected" },
    		{ "FBNC","ForceBrowserNetworkConnection" },
    		{ "HSI","HideServerInfo" },
    		{ "IHICL","IncludeHTTPInConnectionLog" },
    		{ "MLN","MarketLongName" },
    		{ "MSBM","ModifySpoolfileBottomMargin" },
    		{ "MSF","ModifySpoolfileFontsize" },
    		{ "MSLM","ModifySpoolfileLeftMargin" },
    		{ "MSLPP","ModifySpoolfileLinesperpage" },
    		{ "MSRM","ModifySpoolfileRightMargin" },
    		{ "MSTM","ModifySpoolfileTopMargin" },
    		{ "MSWW","ModifySpoolfileWordWrap" },
    		{ "MSN","MarketShortName" },
    		{ "MV","MarketVersion" },
    		{ "NS","NoSplash" },
    		{ "PCPP","PrinterClientPanelPrint" },
    		{ "PPC","PopupPrinterClient" },
    		{ "PPO","PrintPanelOption" },
    		{ "PPT","PrintPanelTitle" },
    		{ "PPS","PrintPanelScaleToFit" },
    		{ "SCLOO","ShowConnectionLogOnOutput" },
    		{ "SE","SuppressEncryption" },
    		{ "SH","SocksHost" },
    		{ "SLN","SessionLuName" },
    		{ "SNC","SuppressNegotiationCheck" },
    		{ "SP","SocksPort" },
    		{ "SPC","ShowPrinterClient" },
    		{ "SS","SecureServer" },
    		{ "STSP","ServerThroughSecureProxy" },
    		{ "TD","TunnelDeamon" },
    		{ "TD","TunnelDaemon" },
    		{ "TP","TunnelPort" },
    		{ "TS","TroubleShoot" },
    		{ "USDT","UseServerDateTimeFormat" }
        };   	
	
    /**
     * Each constructor hands its source unchanged to the matching SettingsBase constructor.
     */
    public ClientSettings(Applet applet) {
    	super(applet);
    }
    
    public ClientSettings(String[] args) {
    	super(args);
    }

    public ClientSettings(Properties props) {
    	super(props);
    }

	/**
	 * Returns the shared static table itself, not a copy. Each row pairs a short name in the first
	 * column with a full key name in the second. Short names are not unique: browser_only covers
	 * thirteen keys, TD maps to two spellings of the tunnel key, and EJ and EW both map to
	 * EmulateWinJa.
	 */
	public String[][] getKeyAliases() {
		return KEY_ALIASES;
	}

	/**
	 * The literal name is the key given to Strings.get, and its result is what gets shown.
	 */
	public static String productLongName() {
		return Strings.get(PRODUCT_LONG_NAME);
	}
	
	public static String productShortName() {
		return Strings.get(PRODUCT_SHORT_NAME);
	}
}
