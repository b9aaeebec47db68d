package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$1.LaunchConfig;

import java.applet.Applet;
import java.util.Properties;

/**
 * Application entry type that can be built from an applet, command-line arguments or a property
 * set.
 */
public class WinJaApplet
    extends LaunchConfig {

  /**
   * Parameter name for the multi session mode
   */
  public static final String MULTI_SESSION = "MultiSession";

  /**
   * Start the WinJa Applet Embedded in a specified web-page
   */
  public static final String BROWSER_EMBEDDED = "BrowserEmbedded";

  /**
   * Prevents the WinJa Applet from drawing a border around the display window.
   */
  public static final String NO_BORDER = "NoBorder";

  /**
   * Specifies that no splash screen should be displayed at startup
   */
  public static final String NO_SPLASH = "NoSplash";
  /**
   * Names of parameters that may be given to the client; each matches a long name in PARAMETERS.
   */
  public static final String CACHED_CLIENT = "CachedClient";

  public static final String MODIFY_SPOOLFILE_FONTSIZE =
      "ModifySpoolfileFontsize";
  public static final String MODIFY_SPOOLFILE_LINESPERPAGE =
      "ModifySpoolfileLinesperpage";
  public static final String MODIFY_SPOOLFILE_TOP_MARGIN =
      "ModifySpoolfileTopMargin";
  public static final String MODIFY_SPOOLFILE_BOTTOM_MARGIN =
      "ModifySpoolfileBottomMargin";
  public static final String MODIFY_SPOOLFILE_LEFT_MARGIN =
      "ModifySpoolfileLeftMargin";
  public static final String MODIFY_SPOOLFILE_RIGHT_MARGIN =
      "ModifySpoolfileRightMargin";
  public static final String MODIFY_SPOOLFILE_WORD_WRAP =
      "ModifySpoolfileWordWrap";
  public static final String DISABLE_DISK_CACHE = "DisableDiskCache";
  public static final String SHOW_PRINTER_CLIENT = "ShowPrinterClient";
  public static final String POPUP_PRINTER_CLIENT = "PopupPrinterClient";
  public static final String AUTO_CONNECT_PRINTER_CLIENT =
      "AutoConnectPrinterClient";
  public static final String PRINT_PANEL_OPTION = "PrintPanelOption";
  public static final String PRINT_PANEL_TITLE = "PrintPanelTitle";
  public static final String PRINTER_CLIENT_PANEL_PRINT =
      "PrinterClientPanelPrint";
  public static final String PRINT_PANEL_SCALE_TO_FIT =
      "PrintPanelScaleToFit";
  public static final String USE_SERVER_DATE_TIME_FORMAT =
      "UseServerDateTimeFormat";

  // globals and constants
  // The product title
  public final static String PRODUCT_TITLE = "WinJa Java Client";
  // The product name
  public final static String PRODUCT_NAME = "WinJa";

  // pairs of short key and parameter name
  public static final String[][] PARAMETERS = {
      {"browser_only", "BrowserEmbedded"},
      {"browser_only", "CachedClient"},
      {"browser_only", "ConnectedText"},
      {"browser_only", "ConnectingText"},
      {"browser_only", "CouldNotConnectText"},
      {"browser_only", "IncorrectProtocolText"},
      {"browser_only", "MultiSession"},
      {"browser_only", "NegotiationInterruptedText"},
      {"browser_only", "NegotiationTimeoutText"},
      {"browser_only", "NoBorder"},
      {"browser_only", "OutdatedServerText"},
      {"browser_only", "Server"},
      {"browser_only", "WrongAlgorithmText"},
      {"ACPC", "AutoConnectPrinterClient"},
      {"ALL", "AutoLogonLibrary"},
      {"ALM", "AutoLogonMenu"},
      {"ALP", "AutoLogonPassword"},
      {"ALPGM", "AutoLogonProgram"},
      {"ALU", "AutoLogonUsername"},
      {"CT", "ConnectionType"},
      {"DDC", "DisableDiskCache"},
      {"DN", "DeviceName"},
      {"EJ", "EmulateWinJa"},
      {"ESP", "EnableSmoothPainting"},
      {"EW", "EmulateWinJa"},
      {"ELAC", "ExtendLogAfterConnected"},
      {"FBNC", "ForceBrowserNetworkConnection"},
      {"HSI", "HideServerInfo"},
      {"IHICL", "IncludeHTTPInConnectionLog"},
      {"MLN", "MarketLongName"},
      {"MSBM", "ModifySpoolfileBottomMargin"},
      {"MSF", "ModifySpoolfileFontsize"},
      {"MSLM", "ModifySpoolfileLeftMargin"},
      {"MSLPP", "ModifySpoolfileLinesperpage"},
      {"MSRM", "ModifySpoolfileRightMargin"},
      {"MSTM", "ModifySpoolfileTopMargin"},
      {"MSWW", "ModifySpoolfileWordWrap"},
      {"MSN", "MarketShortName"},
      {"MV", "MarketVersion"},
      {"NS", "NoSplash"},
      {"PCPP", "PrinterClientPanelPrint"},
      {"PPC", "PopupPrinterClient"},
      {"PPO", "PrintPanelOption"},
      {"PPT", "PrintPanelTitle"},
      {"PPS", "PrintPanelScaleToFit"},
      {"SCLOO", "ShowConnectionLogOnOutput"},
      {"SE", "SuppressEncryption"},
      {"SH", "SocksHost"},
      {"SLN", "SessionLuName"},
      {"SNC", "SuppressNegotiationCheck"},
      {"SP", "SocksPort"},
      {"SPC", "ShowPrinterClient"},
      {"SS", "SecureServer"},
      {"STSP", "ServerThroughSecureProxy"},
      {"TD", "TunnelDeamon"},
      {"TD", "TunnelDaemon"},
      {"TP", "TunnelPort"},
      {"TS", "TroubleShoot"},
      {"USDT", "UseServerDateTimeFormat"}
  };

  /**
   * Applet contructor.
   * @param applet Associates the class with the Applet
   */
  public WinJaApplet(Applet applet) {
    super(applet);
  }


  /**
   * Application contructor.
   * @param args List of parameter values
   *             read from the command line
   */
  public WinJaApplet(String[] args) {
    super(args);
  }


  /**
   * Constructor taking the parameter values as a property set.
   * @param properties Property set containing the parameter values
   */
  public WinJaApplet(Properties properties) {
    super(properties);
  }


  /** Returns the short key and name for each of the parameters.
   * @return The information for the parameters
   */
  public String[][] parameterTable() {
    // Returns the shared array itself, so a caller can change it.
    return PARAMETERS;
  }


  /**
   * Returns the product title
   * @return The localized product title
   */
  public static String getProductTitle() {
    // The title constant is passed through SysInfo.propertyKey before being returned.
    return SysInfo.propertyKey(PRODUCT_TITLE);
  }


  /** Returns the product name.
   * @return The localized product name
   */
  public static String getProductName() {
    return SysInfo.propertyKey(PRODUCT_NAME);
  }

}
