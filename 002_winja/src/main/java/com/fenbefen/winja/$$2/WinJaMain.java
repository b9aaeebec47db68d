/*
 * Runs one host session's client-side GUI on top of HostConnection. init reads startup properties
 * and builds the helpers; readProperties and readMarketNames take options from the local
 * properties and from the server's settings record; prepareConnection resets per-connection state.
 * Incoming traffic goes through handleEvent, which finds or creates a numbered window layer in
 * windowTable and then either runs a command through handleCommand or makes that layer
 * currentLayer, into which send then loads the response. Printing renders a component tree into an
 * image and sends it to the printer client or to a system print job, while the focus helpers walk
 * the AWT parent chain to find the enclosing panel, layer or frame. init must run first, because
 * it creates windowTable, errorLog and userSettings, which the other methods use; cancelWait
 * disposes everything at the end.
 */
package com.fenbefen.winja.$$2;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$1.CharSource;
import com.fenbefen.winja.$$1.$$1.StartupWindow;
import com.fenbefen.winja.$$1.$$1.WindowContainer;
import com.fenbefen.winja.$$1.$$1.MailConsole;
import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.PanelWindow;
import com.fenbefen.winja.$$1.$$1.ScrollPart;
import com.fenbefen.winja.$$1.$$1.ActivityIndicators;
import com.fenbefen.winja.$$1.$$1.KeyMacros;
import com.fenbefen.winja.$$1.$$1.ConfirmDialog;
import com.fenbefen.winja.$$1.$$1.FocusHolder;
import com.fenbefen.winja.$$1.$$3.StateListener;
import com.fenbefen.winja.$$1.$$4.Locator;
import com.fenbefen.winja.$$1.$$4.ConsoleStream;
import com.fenbefen.winja.$$1.$$4.ErrorTrackingWriter;
import com.fenbefen.winja.$$1.$$4.Source;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontArchive;
import com.fenbefen.winja.$$1.$$6.IntPool;
import com.fenbefen.winja.$$1.$$6.ResourceEntry;
import com.fenbefen.winja.$$1.$$6.KeyboardBuffer;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.PagePrinter;
import com.fenbefen.winja.$$1.DateStamp;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$1.AppletProperties;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.EmulatorFrame;
import com.fenbefen.winja.$$2.$$1.TabPanel;
import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.MenuBar;
import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;
import com.fenbefen.winja.$$2.$$1.TextPanel;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;
import com.fenbefen.winja.$$2.$$1.EditDialog;
import com.fenbefen.winja.$$2.$$1.FunctionKeysWindow;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.Request;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.HostSessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.$$5.PrintController;
import com.fenbefen.winja.WinJa;
import com.fenbefen.winja.ois.WinJaSession;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Most fields are public and are set here from properties or server records; most helpers built in
 * init and prepareConnection are given this object.
 */
public class WinJaMain extends HostConnection {
    /**
     * The three option values match what init stores in printPanelMode for SCALE, TITLE and the
     * default; the printing code tests the 1 bit of that mode for scaling and the 2 bit for the
     * heading, so 3 carries both.
     */
    public static final int PRINT_OPTION_SCALE = 1;
    public static final int PRINT_OPTION_TITLE = 2;
    public static final int PRINT_OPTION_OTHER = 3;
    public static final boolean UNUSED_FLAG = false;
    public Applet applet;
    public ResizableFrame rootComponent;
    public Frame ownerFrame;
    public StartupWindow statusWindow;
    public ActivityIndicators clientHandler;
    /**
     * Both modes come from bytes of the server record in readMarketNames; handleCommand shows and
     * animates the refresh indicator for commands 12 and 13 only while refreshButtonMode is above
     * zero.
     */
    public int refreshButtonMode;
    public int fieldExitMode;
    public Container parentContainer;
    /**
     * When true, onLoopEnded ends the JVM with System.exit(0) once the socket is closed or 10
     * seconds have passed.
     */
    public boolean exitOnTerminate = false;
    /**
     * Receives the date order, hour style, separators and AM/PM texts from readMarketNames.
     * UseServerDateTimeFormat in readProperties switches it between auto-detection and fixed use.
     * It is handed to each ResourceEntry queued for spool printing.
     */
    public DateStamp serverDateFormat = new DateStamp(GuiUtil.dateStamp);
    public StringList leftImage;
    public StringList rightImage;
    public String calendarLabel = "Calendar";
    public String todayLabel = "Today";
    /**
     * Both are cleared in prepareConnection and refilled in readMarketNames; macroRecord then
     * holds only the input entries whose value under key 8312 is 3.
     */
    public Prop inputRecord;
    public Prop macroRecord;
    /**
     * Created in init before errorLog, because errorLog writes through a ConsoleStream on it;
     * cancelWait blocks until its frame is gone.
     */
    public MailConsole connectionMonitor;
    public ErrorTrackingWriter errorLog;
    public Color textColor = Color.black;
    /**
     * initPalette (during init) overwrites controlColor through navyColor from fixed colorTable
     * slots, and loadPalette does so again when a header carries a palette. blueColor is taken
     * from the table only by loadPalette, and neither method touches textColor.
     */
    public Color controlColor = SystemColor.control;
    public Color lightGrayColor = new Color(224, 224, 224);
    public Color grayColor = new Color(128, 128, 128);
    public Color blackColor = Color.black;
    public Color blueColor = Color.blue;
    public Color whiteColor = Color.white;
    public Color whiteColor2 = Color.white;
    public Color navyColor = new Color(0, 0, 128);
    /** The border colour of a field's popup text. */
    public Color popupBackground = Color.black;
    /** The menu that a popup with action id 61000 opens. */
    public Prop contextItem;
    /** The input components of the fields; a field takes its input out when it is disposed. */
    public Vector components = new Vector();
    /**
     * Built anew in every prepareConnection and disposed and set to null in cancelWait, so it
     * exists only between those two calls.
     */
    public FocusHolder dialogCache;
    public Component cursorTarget;
    public Component currentFocus;
    public Component lastFocus;
    private Component focusComponent;
    /**
     * The last field accepted by setActive; handleCommand case 18 reports its id to the host, or 0
     * when none is set.
     */
    private AbstractWidget activeField;
    public Component pendingComponent;
    /**
     * Set when handleCommand case 5 first builds the info window, which then takes focus; while it
     * is true, setCursorFor skips its hidden-window nudge.
     */
    public boolean focusRequested = false;
    public Insets margins;
    public int activeIndex;
    public int tabDirection;
    private boolean toggled = false;
    /**
     * modeLevel is the raw byte from readMarketNames. An odd value there switches toggled on, and
     * a value of 2 or more makes canToggle refuse, so for example 3 gives a toggled state that
     * toggle cannot undo.
     */
    private int modeLevel;
    public boolean lockFlag = false;
    public boolean interactive = true;
    public boolean serverFlag = false;
    public UserSettings userSettings;
    public KeyboardBuffer dataHandler;
    public KeyMacros listHandler;
    public boolean confirmClose;
    public boolean secondFlag;
    public boolean macroActive = false;
    public boolean scrollFlag = false;
    /**
     * Set by closeInfoWindow when it closes an open info window while layer 1 exists.
     */
    public boolean pendingClose = false;
    public String captionLabel;
    /**
     * These captions start as English defaults. readMarketNames replaces each with the server's
     * text, and prepareConnection resets only captionLabel, okText and cancelText.
     */
    public String okText = "OK";
    public String cancelText = "Cancel";
    public String fallbackTitle;
    public String yesText = new String("Yes");
    public String noText = new String("No");
    public String retryText = new String("Retry");
    public String abortText = new String("Abort");
    public String ignoreText = new String("Ignore");
    public String emptyText = new String("");
    /**
     * When this is empty, openPrintJob falls back to its built-in message when no print job could
     * be obtained.
     */
    public String printErrorMessage = new String("");
    public PrintController printPanel;
    public String printerClientTitle = new String("");
    public String printerClientUnreachableMessage = new String("");
    public String printerClientTimeoutMessage = new String("");
    public String printerClientNegotiationFailedMessage = new String("");
    public String printerClientWrongMagicMessage = new String("");
    public String printerClientAuthFailedMessage = new String("");
    public String printerClientNoProtocolMessage = new String("");
    public String printerClientConnectionLostMessage = new String("");
    public String printerClientEndMessage1 = new String("");
    public String printerClientEndMessage2 = new String("");
    public String printerClientEndMessage3 = new String("");
    public String printerClientEndMessage4 = new String("");
    public String printerClientBusyMessage = new String("");
    public String screenPrintCancelledMessage = new String("");
    public String screenPrintDoneMessage = new String("");
    public String screenPrintFailedMessage = new String("");
    public String screenPrintingMessage = new String("");
    public String lowerTitle;
    public String certificateChainText = "";
    public String sslInfo = "The SSL connection is made through an SSL connection of the browser.\r\nNo SSL information available.";
    public boolean smoothPainting = true;
    public boolean browserEmbedded = false;
    public boolean noBorder = false;
    public boolean noSplash = false;
    public boolean diskCache = true;
    /**
     * Comes from ShowPrinterClient in init. It gates both the printer client route in
     * printComponent and the reading of the PopupPrinterClient and AutoConnectPrinterClient
     * options.
     */
    public boolean printerClientShow = false;
    /**
     * When set, the first response loaded by send starts printPanel and clears this flag, so the
     * printer client pops up once.
     */
    public boolean popupPrinterClient = false;
    public boolean autoConnectPrinter = false;
    private boolean printJobActive = false;
    /**
     * Bit mask: 0 for NONE, 1 for SCALE, 2 for TITLE and 3, the default, for both; printWithClient
     * and printViaApplet test the bits separately.
     */
    private int printPanelMode = 3;
    private String printPanelTitle;
    private boolean wordWrap = true;
    /**
     * Filled from AutoConnectPrinterClient in init; the delay keeps its default of 5 unless a
     * "<retries>x<seconds>" value supplies one.
     */
    public int autoConnectRetries;
    public int autoConnectRetryDelay = 5;
    public int selectedIndex;
    public String title;
    public EmulatorFrame infoWindow;
    public FunctionKeysWindow toolbarPanel;
    public MessageWindow messageDialog;
    /**
     * Maps an Integer layer number to its WinJaWindow. findLayer fills it, removeLayer and
     * cancelWait take entries out, and findLayer always stores the first layer it builds (other
     * than 255) as layer 1.
     */
    private Hashtable windowTable;
    /**
     * Holds 47 slots after initPalette; loadPalette replaces the whole content with one colour per
     * RGB triple, so its size then follows the palette length.
     */
    private Vector colorTable = new Vector();
    /**
     * Zero-sized window owned by GuiUtil.frame and built in init; setCursorFor raises and lowers
     * it.
     */
    private Window hiddenWindow;
    /**
     * Remembers each panel's enabled state while a focus block is open; focusDepth counts nested
     * beginFocusBlock calls.
     */
    private Hashtable savedFocusTable;
    private int focusDepth;
    /**
     * Reset to null at the start of every handleEvent, and set to the event's layer only when no
     * command or close was requested; isBlocking and send both depend on it.
     */
    protected WinJaWindow currentLayer;
    protected ResizableFrame mainComponent;
    /**
     * Cleared by PrintPanelScaleToFit=NO; printViaApplet then draws the image at its own size
     * instead of fitting it.
     */
    private boolean scaleToFit = true;

    public WinJaMain(final String title) {
        super(title);
    }

    /**
     * Resolves the owner frame, marks browser embedding in the properties and wraps applet and
     * properties into AppletProperties for super.initialize. It then reads the printing options
     * and builds the helpers. The order of the later steps matters: connectionMonitor must exist
     * before errorLog, userSettings before the PrinterClientPanelPrint check, and windowTable
     * before any layer is looked up.
     */
    public void init(final WinJaSession session, final String name, final int index, final Applet applet, final Properties properties, final Container parentContainer, final Frame frame) {
        this.rootComponent = GuiUtil.frame;
        this.ownerFrame = this.rootComponent;
        if (frame == null) {
            this.ownerFrame = this.rootComponent;
        }
        else {
            this.ownerFrame = frame;
        }
        // With an applet, the nearest Frame among parentContainer (or the applet when there is
        // none) and its ancestors replaces the owner frame chosen above, even one passed in frame.
        // When no ancestor is a Frame, the earlier choice stays.
        if (applet != null) {
            Component component = parentContainer;
            if (component == null) {
                component = applet;
            }
            while (component != null) {
                if (component instanceof Frame) {
                    this.ownerFrame = (Frame)component;
                    break;
                }
                component = component.getParent();
            }
            this.applet = applet;
            // BrowserEmbedded is forced to YES when a parent container is given, unless the applet
            // is itself a WinJa; readProperties turns this key into browserEmbedded.
            if (!(applet instanceof WinJa) && parentContainer != null) {
                properties.put(SysInfo.propertyKey("BrowserEmbedded"), "YES");
            }
        }
        else if (parentContainer != null) {
            properties.put(SysInfo.propertyKey("BrowserEmbedded"), "YES");
        }
        final AppletProperties settings = new AppletProperties(applet, properties);
        super.initialize(session, name, index, settings);
        // These flags compare the upper-cased value with "YES" exactly, so "yes" counts but "Y" or
        // "YES " does not.
        String property = this.properties.getProperty("NoSplash");
        if (property != null && property.toUpperCase().compareTo("YES") == 0) {
            this.noSplash = true;
        }
        property = this.properties.getProperty("DisableDiskCache");
        if (property != null && property.toUpperCase().compareTo("YES") == 0) {
            this.diskCache = false;
        }
        property = this.properties.getProperty("ShowPrinterClient");
        if (property != null && property.toUpperCase().compareTo("YES") == 0) {
            this.printerClientShow = true;
        }
        // Unknown values fall back to 3, and an absent key keeps the field's default of 3; "none"
        // in any case gives 0.
        property = this.properties.getProperty("PrintPanelOption");
        if (property != null) {
            if (property.toUpperCase().compareTo("SCALE") == 0) {
                this.printPanelMode = 1;
            }
            else if (property.toUpperCase().compareTo("TITLE") == 0) {
                this.printPanelMode = 2;
            }
            else if (property.toUpperCase().compareTo("NONE") == 0) {
                this.printPanelMode = 0;
            }
            else {
                this.printPanelMode = 3;
            }
        }
        property = this.properties.getProperty("PrintPanelScaleToFit");
        if (property != null && property.toUpperCase().compareTo("NO") == 0) {
            this.scaleToFit = false;
        }
        property = this.properties.getProperty("PrintPanelTitle");
        if (property != null) {
            this.printPanelTitle = property;
        }
        if (this.printerClientShow) {
            property = this.properties.getProperty("PopupPrinterClient");
            if (property != null && property.toUpperCase().compareTo("YES") == 0) {
                this.popupPrinterClient = true;
            }
            // Examples: "YES" enables with autoConnectRetries left at 0, and "4" gives 4 retries
            // with a 5-second delay. "3x10" fails as a number, then splits at the "x" into 3
            // retries and 10 seconds. "x10" has its "x" at index 0 and is ignored altogether.
            property = this.properties.getProperty("AutoConnectPrinterClient");
            if (property != null) {
                if (property.toUpperCase().compareTo("YES") == 0) {
                    this.autoConnectPrinter = true;
                }
                else {
                    // Accepts either a single number or "<retries>x<seconds>"
                    try {
                        this.autoConnectRetries = Integer.valueOf(property);
                        this.autoConnectPrinter = true;
                    }
                    catch (Exception ex2) {
                        // Retries and seconds are parsed separately, so a bad seconds value keeps
                        // the default of 5 while the retries still apply.
                        if (property.indexOf("x") > 0) {
                            try {
                                this.autoConnectRetries = Integer.valueOf(property.substring(0, property.indexOf("x")));
                                this.autoConnectPrinter = true;
                            }
                            catch (Exception ex3) {}
                            try {
                                this.autoConnectRetryDelay = Integer.valueOf(property.substring(property.indexOf("x") + 1));
                            }
                            catch (Exception ex4) {}
                        }
                    }
                }
            }
        }
        this.connectionMonitor = null;
        this.errorLog = null;
        this.windowTable = new Hashtable();
        this.savedFocusTable = new Hashtable();
        this.parentContainer = parentContainer;
        this.initPalette();
        // Creates the native peer early unless SysInfo.showWithoutAddNotify is set.
        if (!SysInfo.showWithoutAddNotify) {
            this.rootComponent.addNotify();
        }
        this.connectionMonitor = new MailConsole(this);
        int n = 0;
        final String serverSetting = settings.getProperty(SysInfo.propertyKey("Server"));
        // A configured server, or a cached client, passes false to setMailServer; otherwise it is told
        // true.
        if (serverSetting != null && !serverSetting.equals("")) {
            n = 1;
        }
        // started is set by readProperties when CachedClient begins with YES.
        if (this.started) {
            n = 1;
        }
        this.connectionMonitor.setMailServer(this.host, n == 0);
        this.errorLog = new ErrorTrackingWriter(new ConsoleStream(this.connectionMonitor), true);
        this.clientHandler = new ActivityIndicators(this);
        this.dataHandler = new KeyboardBuffer(this);
        this.listHandler = new KeyMacros(this.dataHandler);
        this.userSettings = new UserSettings(this);
        (this.hiddenWindow = new Window(GuiUtil.frame)).setBounds(0, 0, 0, 0);
        // PrinterClientPanelPrint=YES turns on persistence in userSettings, which printComponent
        // needs, together with printerClientShow, to route printing to the printer client.
        final String panelPrintSetting = this.properties.getProperty("PrinterClientPanelPrint");
        if (panelPrintSetting != null && this.userSettings != null && panelPrintSetting.toUpperCase().compareTo("YES") == 0) {
            this.userSettings.setPersistEnabled(true);
        }
        this.printPanel = new PrintController(this);
    }

    /**
     * handleCommand case 24 casts sessionStatus to SessionNotifier, so the object made here has to
     * stay of that type.
     */
    protected HostSessionNotifier createSessionStatus() {
        return new SessionNotifier();
    }

    /**
     * The YES tests here look only at the first three characters, upper-cased, so "yes" and
     * "YESPLEASE" both count; NoBorder is read only when BrowserEmbedded is on.
     */
    protected void readProperties(final Properties properties) {
        super.readProperties(properties);
        final String property = properties.getProperty(SysInfo.propertyKey("BrowserEmbedded"));
        if (property != null && property.length() >= 3 && property.toUpperCase().substring(0, 3).equals("YES")) {
            this.browserEmbedded = true;
            final String noBorderSetting = properties.getProperty(SysInfo.propertyKey("NoBorder"));
            if (noBorderSetting != null && noBorderSetting.length() >= 3 && noBorderSetting.toUpperCase().substring(0, 3).equals("YES")) {
                this.noBorder = true;
            }
        }
        final String hideServerInfoSetting = properties.getProperty(SysInfo.propertyKey("HideServerInfo"));
        if (hideServerInfoSetting != null && hideServerInfoSetting.length() >= 3 && hideServerInfoSetting.toUpperCase().substring(0, 3).equals("YES")) {
            this.hideHost = true;
        }
        final String cachedClientSetting = properties.getProperty("CachedClient");
        if (cachedClientSetting != null && cachedClientSetting.length() >= 3 && cachedClientSetting.toUpperCase().substring(0, 3).equals("YES")) {
            this.started = true;
        }
        // Examples: "+2" stores a relative change of 2, "-3" a relative change of -3 and "12" an
        // absolute size of 12; "+x" or "big" fails to parse and leaves the previous spool font
        // settings unchanged.
        final String fontSizeSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileFontsize"));
        boolean b = true;
        boolean relative = false;
        int delta = 0;
        if (fontSizeSetting != null) {
            // A leading sign makes the value relative to the current font size
            if (fontSizeSetting.startsWith("-") || fontSizeSetting.startsWith("+")) {
                relative = true;
                try {
                    delta = Integer.parseInt(fontSizeSetting.substring(1));
                    if (fontSizeSetting.startsWith("-")) {
                        delta = -delta;
                    }
                }
                catch (NumberFormatException ex) {
                    b = false;
                }
            }
            else {
                try {
                    delta = Integer.parseInt(fontSizeSetting);
                }
                catch (NumberFormatException ex2) {
                    b = false;
                }
            }
            if (b) {
                this.spoolFontSizeRelative = relative;
                this.spoolFontSize = delta;
            }
        }
        final String linesPerPageSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileLinesperpage"));
        // Reset to 0 on every call; it stays 0 when the setting is missing or not a whole number.
        this.linesPerPage = 0;
        if (linesPerPageSetting != null) {
            try {
                this.linesPerPage = Integer.parseInt(linesPerPageSetting);
            }
            catch (NumberFormatException ex3) {}
        }
        // A comma decimal separator is accepted: "1,5" becomes "1.5" and parses as 1.5. An
        // unparseable value leaves hasTopMargin and topMargin as they were. The bottom, left and
        // right margins below are parsed the same way.
        final String topMarginSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileTopMargin"));
        if (topMarginSetting != null) {
            Double topMargin = null;
            try {
                topMargin = new Double(topMarginSetting.replace(',', '.'));
            }
            catch (NumberFormatException ex4) {
                try {
                    topMargin = new Double(topMarginSetting.replace('.', ','));
                }
                catch (NumberFormatException ex5) {}
            }
            if (topMargin != null) {
                this.hasTopMargin = true;
                this.topMargin = topMargin;
            }
        }
        final String bottomMarginSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileBottomMargin"));
        if (bottomMarginSetting != null) {
            Double bottomMargin = null;
            try {
                bottomMargin = new Double(bottomMarginSetting.replace(',', '.'));
            }
            catch (NumberFormatException ex6) {
                try {
                    bottomMargin = new Double(bottomMarginSetting.replace('.', ','));
                }
                catch (NumberFormatException ex7) {}
            }
            if (bottomMargin != null) {
                this.hasBottomMargin = true;
                this.bottomMargin = bottomMargin;
            }
        }
        final String leftMarginSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileLeftMargin"));
        if (leftMarginSetting != null) {
            Double leftMargin = null;
            try {
                leftMargin = new Double(leftMarginSetting.replace(',', '.'));
            }
            catch (NumberFormatException ex8) {
                try {
                    leftMargin = new Double(leftMarginSetting.replace('.', ','));
                }
                catch (NumberFormatException ex9) {}
            }
            if (leftMargin != null) {
                this.hasLeftMargin = true;
                this.leftMargin = leftMargin;
            }
        }
        final String rightMarginSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileRightMargin"));
        if (rightMarginSetting != null) {
            Double rightMargin = null;
            try {
                rightMargin = new Double(rightMarginSetting.replace(',', '.'));
            }
            catch (NumberFormatException ex10) {
                try {
                    rightMargin = new Double(rightMarginSetting.replace('.', ','));
                }
                catch (NumberFormatException ex11) {}
            }
            if (rightMargin != null) {
                this.hasRightMargin = true;
                this.rightMargin = rightMargin;
            }
        }
        // Any value starting with NO, in any case, such as "no" or "NONE", turns wrapping off;
        // this method only clears the flag and does not set it back.
        final String wordWrapSetting = properties.getProperty(SysInfo.propertyKey("ModifySpoolfileWordWrap"));
        if (wordWrapSetting != null && wordWrapSetting.toUpperCase().startsWith("NO")) {
            this.wordWrap = false;
        }
        final String smoothPaintingSetting = properties.getProperty(SysInfo.propertyKey("EnableSmoothPainting"));
        if (smoothPaintingSetting != null && smoothPaintingSetting.toUpperCase().startsWith("NO")) {
            this.smoothPainting = false;
        }
        // Exactly YES after trimming, in any case, turns auto-detection off, and any other value
        // that is present turns it on. An absent key leaves the DateStamp as built.
        final String serverDateTimeSetting = properties.getProperty(SysInfo.propertyKey("UseServerDateTimeFormat"));
        if (serverDateTimeSetting != null) {
            if (serverDateTimeSetting.trim().toUpperCase().equals("YES")) {
                this.serverDateFormat.setAutoDetect(false);
            }
            else {
                this.serverDateFormat.setAutoDetect(true);
            }
        }
    }

    protected void onInitialized() {
        super.onInitialized();
        this.loadImages();
    }

    /**
     * Resets the per-connection state that readMarketNames and the dialogs fill in later. With b
     * true a new StartupWindow is made. NoSplash only keeps it hidden, so showMessage still sends
     * status text to it rather than to the applet status line.
     */
    protected void prepareConnection(final boolean b) {
        super.prepareConnection(b);
        this.statusWindow = null;
        this.confirmClose = true;
        this.secondFlag = false;
        this.captionLabel = "";
        this.okText = "OK";
        this.cancelText = "Cancel";
        this.dialogCache = new FocusHolder(this);
        this.toolbarPanel = null;
        this.infoWindow = null;
        this.inputRecord = null;
        this.macroRecord = null;
        this.activeIndex = 0;
        this.selectedIndex = -1;
        this.currentFocus = null;
        this.focusComponent = null;
        this.pendingComponent = null;
        if (b) {
            this.statusWindow = new StartupWindow(this);
            if (!this.noSplash) {
                this.statusWindow.setVisible(true);
            }
            // The banner goes to output only when the client runs neither as an applet nor as a
            // JavaBean.
            if (this.applet == null && !this.javaBean) {
                this.output.println();
                this.output.print(this.marketLongName);
                final String version = this.getMarketVersion();
                if (version.length() != 0) {
                    this.output.println(" - version " + version);
                }
                else {
                    this.output.println();
                }
                this.output.println("Copyright Acme Systems, 1997 - " + BuildInfo.VERSION_YEAR);
                this.output.println();
            }
        }
    }

    public int getConnectionType() {
        return 1;
    }

    protected void onLoopEnded() {
        super.onLoopEnded();
        if (!this.javaBean) {
            this.output.println("Terminating application");
            this.output.flush();
        }
        // The exit code is 0 whether or not the socket closed within the 10 seconds.
        if (this.exitOnTerminate) {
            final long currentTimeMillis = System.currentTimeMillis();
            // Waits up to 10 seconds for isSocketClosed to report true before exiting; wait requires the
            // caller to hold this object's monitor.
            while (!this.isSocketClosed() && System.currentTimeMillis() < currentTimeMillis + 10000L) {
                try {
                    this.wait(100L);
                }
                catch (Exception ex) {}
            }
            System.exit(0);
        }
    }

    /**
     * Returns 131073 at once when not connected. With b true it only opens a ConfirmDialog over
     * layer 1 and returns 0 without stopping. With b false it stops the printer panel first and
     * then returns what super.stop(false) returns.
     */
    public int stop(final boolean b) {
        if (!this.isConnected()) {
            return 131073;
        }
        if (b) {
            final WinJaWindow layer = this.getLayer(1);
            new ConfirmDialog(this, layer);
            return 0;
        }
        this.hidePrintPanel();
        return super.stop(false);
    }

    /**
     * Tears down in a set order. It first blocks, polling every second, until connectionMonitor no
     * longer has a frame; then it saves userSettings and disposes dialogCache before the windows.
     * dialogCache stays null afterwards until the next prepareConnection.
     */
    protected void cancelWait() {
        super.cancelWait();
        if (this.connectionMonitor != null) {
            while (this.connectionMonitor.getFrame() != null) {
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ex) {}
            }
        }
        this.userSettings.save();
        this.dialogCache.dispose();
        this.dialogCache = null;
        // The startup window is taken under the lock, so it is disposed by one thread only: the
        // window loading the first screen may dispose it at the same time.
        StartupWindow startup;
        synchronized (this) {
            startup = this.statusWindow;
            this.statusWindow = null;
        }
        if (startup != null) {
            startup.dispose();
        }
        this.closeInfoWindow();
        if (this.toolbarPanel != null) {
            this.toolbarPanel.close();
        }
        // Each layer's panel is disposed and its entry removed while the keys are still being
        // enumerated; the key enumeration of Hashtable is not fail-fast, so this does not throw.
        final Enumeration keys = this.windowTable.keys();
        while (keys.hasMoreElements()) {
            final Integer value = (Integer)keys.nextElement();
            final WinJaWindow layer = (WinJaWindow)this.windowTable.get(value);
            if (layer != null) {
                final WindowController panel = layer.getPanel();
                if (panel != null) {
                    panel.dispose();
                }
                this.windowTable.remove(value);
            }
        }
    }

    protected void onStateChanged(final int n) {
    }

    public Component getFocusComponent() {
        return this.focusComponent;
    }

    public void setFocusComponent(final Component focusComponent) {
        this.focusComponent = focusComponent;
    }

    public void setActive(final AbstractWidget activeField) {
        // Fields for which canFocus is false never become active; the previous active field is kept.
        if (activeField.canFocus()) {
            this.activeField = activeField;
        }
    }

    public AbstractWidget getActive() {
        return this.activeField;
    }

    /**
     * Does nothing while no component holds currentFocus. If a MenuBar holds it and b is false,
     * focus goes to the bar's return target. Otherwise the panel of o is found (o may be the panel
     * itself): if currentFocus sits in that same panel it is focused again, else the focused
     * component of the panel's layer gets focus.
     */
    public void restoreFocus(final boolean b, final Object o) {
        if (this.currentFocus != null) {
            if (this.currentFocus instanceof MenuBar && !b) {
                final Component target = ((MenuBar)this.currentFocus).getFocusReturn();
                if (target != null) {
                    target.requestFocus();
                }
                return;
            }
            WindowController panel;
            if (o instanceof WindowController) {
                panel = ((WindowController)o);
            }
            else {
                panel = this.panelOf(o);
            }
            if (panel == null) {
                return;
            }
            if (this.panelOf(this.currentFocus) == panel) {
                this.currentFocus.requestFocus();
            }
            else {
                final WinJaWindow layer = panel.getDocument();
                if (layer != null) {
                    final Component target = layer.getFocusedComponent();
                    if (target != null) {
                        target.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Searches layers 1, 2, 3 and so on in order, and stops at the first missing number; with
     * layers 1, 2 and 4, a field that exists only in layer 4 is not found and null comes back.
     */
    public AbstractWidget findField(final String s) {
        int n = 1;
        AbstractWidget field;
        do {
            final WinJaWindow layer;
            if ((layer = this.getLayer(n++)) == null) {
                return null;
            }
            field = layer.getItemByName(s);
        } while (field == null);
        return field;
    }

    /**
     * Only the direct parent is checked: the component must sit straight in a PagePanel whose
     * document is a WinJaObject, otherwise the result is null.
     */
    public WinJaObject groupOf(final Component component) {
        if (component == null) {
            return null;
        }
        final Container parent = component.getParent();
        if (!(parent instanceof PagePanel)) {
            return null;
        }
        final ScrollPanel owner = ((PagePanel)parent).getDocument();
        if (owner instanceof WinJaObject) {
            return ((WinJaObject)owner);
        }
        return null;
    }

    public WinJaWindow layerOf(final Component component) {
        final WindowController panelOf = this.panelOf(component);
        if (panelOf != null) {
            return panelOf.getDocument();
        }
        return null;
    }

    public WindowController panelOf(final Object o) {
        if (o == null) {
            return null;
        }
        // Starts from the parent, so a component that is itself a WindowContainer is not matched; the
        // argument must be a Component.
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof WindowContainer) {
                return ((WindowContainer)component).getViewState();
            }
        }
        return null;
    }

    /**
     * The nearest ancestor that is a ResizableDialog or a PanelWindow decides the result: its
     * content or its layout object, respectively.
     */
    public AbstractKeyListenerAdapter dataOf(final Object o) {
        if (o == null) {
            return null;
        }
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof ResizableDialog) {
                return ((ResizableDialog)component).content;
            }
            if (component instanceof PanelWindow) {
                return ((PanelWindow)component).layout;
            }
        }
        return null;
    }

    /**
     * Returns the title of whichever comes first going up from the parent, an EmulatorFrame or a
     * WindowContainer's panel; o must be a non-null Component.
     */
    public String titleOf(final Object o) {
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof EmulatorFrame) {
                return ((EmulatorFrame)component).getTitle();
            }
            if (component instanceof WindowContainer) {
                return ((WindowContainer)component).getViewState().getTitle();
            }
        }
        return null;
    }

    /**
     * An enclosing EmulatorFrame only receives focus, whatever b is. An enclosing
     * WindowContainer's panel has its overlay hidden when b is false and shown when b is true.
     */
    public void setEnabledFor(final Object o, final boolean b) {
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof EmulatorFrame) {
                ((EmulatorFrame)component).requestFocus();
                return;
            }
            if (component instanceof WindowContainer) {
                final WindowController panel = ((WindowContainer)component).getViewState();
                if (panel != null) {
                    panel.setOverlayHidden(!b);
                }
                return;
            }
        }
    }

    /**
     * Returns the EmulatorFrame's display or the WindowContainer panel's pane, whichever encloses
     * o first; parentOf and sizeOf build on this.
     */
    public ScrollPanel containerOf(final Object o) {
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof EmulatorFrame) {
                return ((EmulatorFrame)component).display;
            }
            if (component instanceof WindowContainer) {
                return ((WindowContainer)component).getViewState().getPane();
            }
        }
        return null;
    }

    public PagePanel parentOf(final Object o) {
        final ScrollPanel container = this.containerOf(o);
        if (container == null) {
            return null;
        }
        return container.getViewport();
    }

    /**
     * Returns the size of the scroll layout's viewport. o must lie inside an EmulatorFrame or a
     * WindowContainer, because containerOf's result is used without a null check.
     */
    public Dimension sizeOf(final Object o) {
        return this.containerOf(o).getScrollLayout().getViewport().getSize();
    }

    /**
     * Passes the flag to the function-key toolbar and the info window, skipping whichever does not
     * exist.
     */
    public void setRefreshing(final boolean refreshing) {
        if (this.toolbarPanel != null) {
            this.toolbarPanel.setSessionActive(refreshing);
        }
        if (this.infoWindow != null) {
            this.infoWindow.setHostEnabled(refreshing);
        }
    }

    // The palette arrives as consecutive unsigned RGB byte triples
    public void loadPalette(final byte[] array, final int n) {
        // n counts bytes, and any 1 or 2 bytes left over after the last full triple are ignored: n
        // = 99 gives 33 colours. Java bytes are signed, so a negative value gets 256 added,
        // turning -1 into 255. The named colours read slots up to 32, so the palette must supply
        // at least 33 triples.
        this.colorTable.removeAllElements();
        for (int i = 0; i < n / 3; ++i) {
            int n2 = array[i * 3];
            int n3 = array[i * 3 + 1];
            int n4 = array[i * 3 + 2];
            if (n2 < 0) {
                n2 += 256;
            }
            if (n3 < 0) {
                n3 += 256;
            }
            if (n4 < 0) {
                n4 += 256;
            }
            this.colorTable.addElement(new Color(n2, n3, n4));
        }
        this.controlColor = (Color)this.colorTable.elementAt(29);
        this.lightGrayColor = (Color)this.colorTable.elementAt(22);
        this.grayColor = (Color)this.colorTable.elementAt(24);
        this.blackColor = (Color)this.colorTable.elementAt(18);
        this.blueColor = (Color)this.colorTable.elementAt(17);
        this.whiteColor = (Color)this.colorTable.elementAt(32);
        this.whiteColor2 = (Color)this.colorTable.elementAt(25);
        this.navyColor = (Color)this.colorTable.elementAt(26);
    }

    /**
     * An index beyond the last slot yields a new random colour on each call rather than an error.
     */
    public Color colorAt(final int n) {
        if (this.colorTable != null && n <= this.colorTable.size() - 1) {
            return (Color)this.colorTable.elementAt(n);
        }
        return new Color((int)(Math.random() * 255.0), (int)(Math.random() * 255.0), (int)(Math.random() * 255.0));
    }

    /**
     * Called from init. Fills 47 slots with black and then sets the slots that the named colour
     * fields read, plus a few more; every slot not set here stays black until loadPalette replaces
     * the table.
     */
    public void initPalette() {
        for (int i = 0; i < 47; ++i) {
            this.colorTable.addElement(new Color(0, 0, 0));
        }
        this.colorTable.setElementAt(new Color(0, 0, 0), 18);
        this.colorTable.setElementAt(new Color(255, 255, 255), 22);
        this.colorTable.setElementAt(new Color(128, 128, 128), 24);
        this.colorTable.setElementAt(new Color(255, 255, 255), 25);
        this.colorTable.setElementAt(new Color(0, 128, 0), 26);
        this.colorTable.setElementAt(SystemColor.control, 29);
        this.colorTable.setElementAt(new Color(255, 255, 255), 32);
        this.colorTable.setElementAt(new Color(255, 255, 255), 38);
        this.colorTable.setElementAt(new Color(0, 0, 0), 39);
        this.colorTable.setElementAt(new Color(128, 128, 128), 40);
        this.colorTable.setElementAt(new Color(0, 0, 0), 41);
        this.colorTable.setElementAt(new Color(255, 255, 255), 42);
        this.colorTable.setElementAt(new Color(0, 0, 0), 44);
        this.colorTable.setElementAt(new Color(192, 192, 192), 46);
        this.controlColor = (Color)this.colorTable.elementAt(29);
        this.lightGrayColor = (Color)this.colorTable.elementAt(22);
        this.grayColor = (Color)this.colorTable.elementAt(24);
        this.blackColor = (Color)this.colorTable.elementAt(18);
        this.whiteColor = (Color)this.colorTable.elementAt(32);
        this.whiteColor2 = (Color)this.colorTable.elementAt(25);
        this.navyColor = (Color)this.colorTable.elementAt(26);
    }

    /**
     * Does nothing when GuiUtil.loaded is already true or images.jar cannot be opened; a failure
     * while reading the zip is swallowed and leaves the images unloaded.
     */
    private void loadImages() {
        if (GuiUtil.loaded) {
            return;
        }
        final InputStream stream = this.getResourceStream("images.jar");
        if (stream == null) {
            return;
        }
        try {
            GuiUtil.loadZip(new ZipInputStream(stream), true);
        }
        catch (Exception ex) {}
    }

    /**
     * Applets read the resource relative to the applet's code base, and standalone clients use
     * findLocalFile. For a cached client under a PrivilegeManager, the UniversalConnect privilege
     * is enabled first; if that fails, the method prints a message and returns null instead of a
     * stream.
     */
    protected InputStream openStream(final String spec) throws IOException {
        InputStream openStream = null;
        if (this.applet != null) {
            if (this.started && SysInfo.hasPrivilegeManager) {
                try {
                    SysInfo.privilegeArgs[0] = new String("UniversalConnect");
                    SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
                }
                catch (Exception ex) {
                    System.err.print("Exception: unable to use PrivilegeManager");
                    return null;
                }
            }
            openStream = new URL(this.applet.getCodeBase(), spec).openStream();
        }
        else {
            openStream = this.findLocalFile(spec);
        }
        return openStream;
    }

    /**
     * Called once per JVM from readMarketNames. It installs into GuiUtil a new pixel pool and a
     * font archive built from the record's raw entry 60938, then runs checkFont on the same
     * record.
     */
    public void initSession(final PropSet record) {
        GuiUtil.pixelPool = new IntPool();
        GuiUtil.fontArchive = new FontArchive(record.getRaw(60938));
        this.checkFont(record);
    }

    // Detects the Japanese MS Gothic / MS Mincho fonts by their native names
    public void checkFont(final PropSet record) {
        GuiUtil.japaneseFonts = false;
        final String fontName = new String(record.getString(57478));
        final char[] gothicChars = { '\uff2d', '\uff33', ' ', '\u30b4', '\u30b7', '\u30c3', '\u30af' };
        final char[] minchoChars = { '\uff2d', '\uff33', ' ', '\u660e', '\u671d' };
        final String gothicName = new String(gothicChars);
        final String minchoName = new String(minchoChars);
        if (fontName.equalsIgnoreCase(gothicName) || fontName.equalsIgnoreCase(minchoName)) {
            GuiUtil.japaneseFonts = true;
            if (fontName.equalsIgnoreCase(gothicName)) {
                SysInfo.japaneseFontName = new String("MS Gothic");
            }
            else {
                SysInfo.japaneseFontName = new String("MS Mincho");
            }
        }
    }

    public WinJaWindow getLayer(final int n) {
        return this.findLayer(n, false, null);
    }

    /**
     * request.first's value under key 8238 is passed to a new layer or stored as closeAction on an
     * existing one; without a request it is -1. Layer 255 is built on its own with type 3, without
     * creating layer 1.
     */
    public WinJaWindow findLayer(int n, final boolean create, final Message request) {
        int requested = -1;
        if (request != null && request.first != null) {
            requested = request.first.getInt(8238);
        }
        boolean decorated = false;
        final Integer n2 = new Integer(n);
        WinJaWindow layer = (WinJaWindow)this.windowTable.get(n2);
        // Layers are created only when create is true; plain lookups through getLayer never add to
        // windowTable.
        if (layer == null && create) {
            if (n == 255) {
                layer = new WinJaWindow(this, n, 3, false, requested, request);
                this.windowTable.put(n2, layer);
            }
            else {
                // The first layer created is always stored under key 1, so asking for layer n > 1
                // first also builds layer 1, flagged as decorated.
                if (this.windowTable.size() == 0) {
                    if (n > 1) {
                        decorated = true;
                    }
                    layer = new WinJaWindow(this, 1, this.browserEmbedded ? 4 : 1, decorated, requested, request);
                    // Unless the client is browser-embedded, the root and owner frame become layer
                    // 1's frame window from here on.
                    if (!this.browserEmbedded) {
                        this.ownerFrame = this.rootComponent = layer.getPanel().getFrameWindow();
                    }
                    this.windowTable.put(new Integer(1), layer);
                }
                // Examples with an empty table: n = 1 builds only an undecorated layer 1 and
                // returns it, while n = 3 builds a decorated layer 1 and then layer 3 with type 2,
                // returning layer 3. When the table holds other layers but not layer 1, asking for
                // n = 1 builds nothing and returns null.
                if (n > 1) {
                    layer = new WinJaWindow(this, n, 2, false, requested, request);
                    this.windowTable.put(n2, layer);
                }
            }
        }
        else if (create && requested > -1 && layer != null) {
            layer.closeAction = requested;
        }
        return layer;
    }

    public int layerCount() {
        return this.windowTable.size();
    }

    public void removeLayer(final WinJaWindow layer) {
        this.windowTable.remove(new Integer(layer.index));
    }

    /**
     * True for an empty table; false as soon as one layer reports isBusy.
     */
    public boolean allLayersDone() {
        final Enumeration keys = this.windowTable.keys();
        while (keys.hasMoreElements()) {
            final WinJaWindow layer = (WinJaWindow)this.windowTable.get(keys.nextElement());
            if (layer != null && layer.isBusy()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Levels 1, 2 and 3 print a heading, and 2 and 3 also ask for the details to be passed on.
     * Every level then writes the diagnostics from HostConnection.writeDiagnostics and the
     * exception itself to errorLog.
     */
    public void onError(final Exception e, final int n) {
        if (n == 1) {
            this.errorLog.println("Unknown exception caught!");
        }
        else if (n == 2) {
            this.errorLog.println("Internal exception caught!");
        }
        else if (n == 3) {
            this.errorLog.println("Critical exception caught!");
        }
        if (n == 3 || n == 2) {
            this.errorLog.println("Should this exception reoccur, please contact your software-vendor");
            this.errorLog.println(" and supply them with the following information:");
        }
        HostConnection.writeDiagnostics(this.errorLog, this);
        this.errorLog.println(e);
    }

    /**
     * On the first call, the insets of GuiUtil.dialog are measured and cached only when no side is
     * negative; whether or not they are cached, this window's banner state is recorded as the
     * reference. Example: with a cached bottom of 4 measured without a banner, a window with a
     * banner gets a bottom of 21.
     */
    public Insets insetsFor(final ResizableDialog window) {
        final int n = 17;
        final boolean b = window.getWarningString() != null;
        if (GuiUtil.altInsets != null) {
            final Insets insets = (Insets)GuiUtil.altInsets.clone();
            // Cached insets were measured with or without a banner, recorded in GuiUtil.insetsWithBanner; the
            // bottom is adjusted by 17 when this window differs.
            if (b == GuiUtil.insetsWithBanner) {
                return (Insets)insets.clone();
            }
            final Insets insets2 = (Insets)insets.clone();
            if (b) {
                insets2.bottom += n;
            }
            else {
                insets2.bottom -= n;
            }
            return insets2;
        }
        else {
            final Insets insets = (Insets)GuiUtil.dialog.getInsets().clone();
            if (insets.left >= 0 && insets.right >= 0 && insets.top >= 0 && insets.bottom >= 0) {
                GuiUtil.altInsets = (Insets)insets.clone();
            }
            GuiUtil.insetsWithBanner = b;
            return insets;
        }
    }

    /**
     * Same rule as the ResizableDialog overload and the same GuiUtil cache, so whichever window
     * type is measured first sets the reference.
     */
    public Insets insetsFor(final PanelWindow window) {
        final int n = 17;
        final boolean b = window.getWarningString() != null;
        if (GuiUtil.altInsets != null) {
            final Insets insets = (Insets)GuiUtil.altInsets.clone();
            if (b == GuiUtil.insetsWithBanner) {
                return (Insets)insets.clone();
            }
            final Insets insets2 = (Insets)insets.clone();
            if (b) {
                insets2.bottom += n;
            }
            else {
                insets2.bottom -= n;
            }
            return insets2;
        }
        else {
            final Insets insets = (Insets)GuiUtil.dialog.getInsets().clone();
            if (insets.left >= 0 && insets.right >= 0 && insets.top >= 0 && insets.bottom >= 0) {
                GuiUtil.altInsets = (Insets)insets.clone();
            }
            GuiUtil.insetsWithBanner = b;
            return insets;
        }
    }

    /**
     * Frame insets are cached in GuiUtil.insets only when all four sides are non-zero, so a frame
     * with any zero side is measured again on every call. Both paths return a clone, not the
     * cached object.
     */
    public Insets getBaseInsets() {
        if (GuiUtil.insets != null) {
            return (Insets)GuiUtil.insets.clone();
        }
        final Insets insets = (Insets)this.rootComponent.getInsets().clone();
        if (insets.left != 0 && insets.right != 0 && insets.top != 0 && insets.bottom != 0) {
            GuiUtil.insets = (Insets)insets.clone();
        }
        return insets;
    }

    /**
     * If windowTable holds an entry under key 0 with a panel, the cursor goes to that panel's
     * frame window unless the client is browser-embedded. Without such an entry, it goes to
     * parentContainer, or to rootComponent when there is none.
     */
    public void setCursorFor(final Cursor cursor) {
        final WinJaWindow layer = (WinJaWindow)this.windowTable.get(new Integer(0));
        if (layer != null) {
            final WindowController panel = layer.getPanel();
            if (panel != null && !this.browserEmbedded) {
                panel.getFrameWindow().setCursor(cursor);
            }
        }
        else if (this.rootComponent != null) {
            if (this.parentContainer != null) {
                this.parentContainer.setCursor(cursor);
            }
            else {
                this.rootComponent.setCursor(cursor);
            }
        }
        // For the default cursor, raising and lowering the zero-sized hidden window nudges the
        // platform to show the change.
        if (cursor.getType() == Cursor.DEFAULT_CURSOR && !this.focusRequested && !this.browserEmbedded) {
            this.hiddenWindow.toFront();
            this.hiddenWindow.toBack();
        }
    }

    /**
     * A ScrollPart or InputField whose parent is a ComboBox counts as being in an editor;
     * otherwise the component and its ancestors are searched for a TextPanel.
     */
    public boolean isInEditor(final Component component) {
        if ((component instanceof ScrollPart || component instanceof InputField) && component.getParent() instanceof ComboBox) {
            return true;
        }
        for (Component parent = component; parent != null; parent = parent.getParent()) {
            if (parent instanceof TextPanel) {
                return true;
            }
            // Reaching a top-level window type ends the search with no TextPanel found.
            if (parent instanceof ResizableFrame || parent instanceof ResizableDialog || parent instanceof PanelWindow) {
                return false;
            }
        }
        return false;
    }

    /**
     * Around the getPrintJob call, it enables print access through PrivilegeManager and
     * PolicyEngine when present and reverts both afterwards, ignoring any exception;
     * printJobActive is true only during that call. A null job shows a MessageWindow with
     * printErrorMessage, or a default text when that is empty, and returns null.
     */
    public PrintJob openPrintJob(final String s) {
        PrintJob printJob = null;
        if (SysInfo.hasPrivilegeManager) {
            try {
                SysInfo.privilegeArgs[0] = new String("UniversalPrintJobAccess");
                SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
            }
            catch (Exception ex) {}
        }
        if (SysInfo.hasPolicyEngine) {
            try {
                PolicyEngine.assertPermission(PermissionID.PRINTING);
            }
            catch (Exception ex2) {}
        }
        this.setPrintBusy(true);
        try {
            printJob = GuiUtil.toolkit.getPrintJob(GuiUtil.frame, s, null);
        }
        catch (Exception ex3) {}
        this.setPrintBusy(false);
        if (SysInfo.hasPrivilegeManager) {
            try {
                SysInfo.privilegeArgs[0] = new String("UniversalPrintJobAccess");
                SysInfo.disablePrivilege.invoke(null, SysInfo.privilegeArgs);
            }
            catch (Exception ex4) {}
        }
        if (SysInfo.hasPolicyEngine) {
            try {
                PolicyEngine.revertPermission(PermissionID.PRINTING);
            }
            catch (Exception ex5) {}
        }
        if (printJob == null) {
            String s2 = this.printErrorMessage;
            if (s2 == null || s2.equals("")) {
                s2 = "Not enough privileges to print.";
            }
            new MessageWindow(this, this.marketLongName, s2, 1, 0, true, 0);
            return null;
        }
        return printJob;
    }

    /**
     * The printer client is used only when ShowPrinterClient was set and userSettings has
     * persistence on; every other case prints through a system print job.
     */
    public void printComponent(final Component component, final String s) {
        if (this.printerClientShow && this.userSettings.isPersistEnabled()) {
            this.printWithClient(component, s);
        }
        else {
            this.printViaApplet(component, s);
        }
    }

    /**
     * Renders the component into an off-screen image, with a white header band of two 24-point
     * line heights on top, and sends the image to printPanel. Example: a 400x300 component with a
     * line height of 28 gives a 56-pixel band and a 400x356 image, wider only when the heading is
     * wider than 400. The band is reserved even when the 2 bit of printPanelMode is off and no
     * heading is drawn.
     */
    private void printWithClient(final Component component, final String s) {
        try {
            String heading = null;
            if (this.printPanelTitle != null) {
                heading = this.printPanelTitle;
            }
            else if (s == null) {
                heading = this.marketShortName;
            }
            else {
                heading = this.marketShortName + " - " + s;
            }
            final Dimension size = component.getSize();
            final int width = size.width;
            final int height = size.height;
            final Font font = new Font("Dialog", Font.BOLD, 24);
            final FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            final int lineHeight = fontMetrics.getHeight();
            final int headerHeight = 2 * lineHeight;
            final int headingWidth = fontMetrics.stringWidth(heading);
            final int totalHeight = height + headerHeight;
            final int totalWidth = Math.max(width, headingWidth);
            final Image image = GuiUtil.createImage(totalWidth, totalHeight, this.rootComponent);
            final DrawTarget graphics = GuiUtil.getGraphicsFactory().fromImage(image);
            graphics.setColor(Color.white);
            graphics.fillRect(0, 0, totalWidth, totalHeight);
            final DrawTarget headerGraphics = graphics.create(0, 0, headingWidth, headerHeight);
            headerGraphics.setColor(Color.black);
            headerGraphics.setFont(font);
            if ((this.printPanelMode & 0x2) != 0x0) {
                headerGraphics.drawString(heading, 0, lineHeight);
            }
            final DrawTarget bodyGraphics = graphics.create(0, headerHeight, width, height);
            bodyGraphics.setColor(this.controlColor);
            bodyGraphics.fillRect(0, 0, width, height);
            // The body was filled with controlColor above, so areas that no component paints keep
            // that colour.
            this.paintWithOverlay(component, bodyGraphics);
            this.printPanel.sendImage(image);
        }
        catch (Throwable t) {
            System.out.println("A problem occured during printing (through Printer Client): " + t.toString());
            t.printStackTrace();
        }
    }

    /**
     * Prints through a system print job, with a 12-point heading drawn only when the 2 bit of
     * printPanelMode is set. The image always starts two line heights down, so with a line height
     * of 15 it begins at y = 30. When scaleToFit is on, the 1 bit is passed as the scale option;
     * otherwise the image is drawn at its own size. A missing print job is raised as a Throwable
     * and ends in the console message below.
     */
    private void printViaApplet(final Component component, final String s) {
        try {
            String heading = null;
            final Dimension size = component.getSize();
            final int width = size.width;
            final int height = size.height;
            final Font font = new Font("Dialog", Font.BOLD, 12);
            final int lineHeight = Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight();
            final PrintJob printJob = this.openPrintJob(s);
            if (printJob == null) {
                throw new Throwable("Unable to obtain a printjob from the system.");
            }
            final PagePrinter printer = new PagePrinter(printJob);
            printer.setFont(font);
            if ((this.printPanelMode & 0x2) != 0x0) {
                if (this.printPanelTitle != null) {
                    heading = this.printPanelTitle;
                }
                else if (s == null) {
                    heading = this.marketShortName;
                }
                else {
                    heading = this.marketShortName + " - " + s;
                }
                printer.drawText(heading, 0, lineHeight);
            }
            final Image image = GuiUtil.createImage(width, height, this.rootComponent);
            final DrawTarget graphics = GuiUtil.getGraphicsFactory().fromImage(image);
            graphics.setColor(this.controlColor);
            graphics.fillRect(0, 0, width, height);
            this.paintWithOverlay(component, graphics);
            final boolean scaleOption = (this.printPanelMode & 0x1) != 0x0;
            if (this.scaleToFit) {
                printer.drawImage(image, 0, 2 * lineHeight, width, height, scaleOption);
            }
            else {
                printer.drawImage(image, 0, 2 * lineHeight);
            }
            printer.close();
        }
        catch (Throwable t) {
            System.out.println("A problem occured during printing (through Applet): " + t.toString());
        }
    }

    /**
     * After the normal pass, a TabPanel's selected component is painted once more at its offset
     * inside the tab panel, so it ends up above the rest.
     */
    private void paintWithOverlay(final Component component, final DrawTarget graphics) {
        this.paintRecursive(component, graphics);
        if (component instanceof TabPanel) {
            final Component overlay = ((TabPanel)component).getSelected();
            final Rectangle bounds = overlay.getBounds();
            final Rectangle bounds2 = component.getBounds();
            final DrawTarget sub = graphics.create(bounds.x - bounds2.x, bounds.y - bounds2.y, bounds.width, bounds.height);
            this.paintRecursive(overlay, sub);
            sub.dispose();
        }
    }

    /**
     * Paints the component and then each visible child, clipped to the child's bounds.
     * SysInfo.lastChildOnTop decides the order: when true, children are painted in index order, so
     * the last one ends up on top; otherwise they are painted in reverse, so the first one does.
     */
    private void paintRecursive(final Component component, final DrawTarget graphics) {
        final Rectangle bounds = component.getBounds();
        final DrawTarget sub = graphics.create(0, 0, bounds.width, bounds.height);
        component.paint(sub.getGraphics());
        if (component instanceof Container) {
            final Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; ++i) {
                Component component2;
                if (SysInfo.lastChildOnTop) {
                    component2 = components[i];
                }
                else {
                    component2 = components[components.length - 1 - i];
                }
                if (component2.isVisible()) {
                    final Rectangle bounds2 = component2.getBounds();
                    final DrawTarget sub2 = sub.create(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
                    this.paintRecursive(component2, sub2);
                    sub2.dispose();
                }
            }
        }
        sub.dispose();
    }

    /**
     * While a startup window exists it receives the status text; after that the text goes to the
     * applet's status line, which requires an applet.
     */
    protected void showMessage(final String s, final boolean b) {
        super.showMessage(s, b);
        if (this.statusWindow != null) {
            this.statusWindow.setMessage(s, b);
        }
        else {
            this.applet.getAppletContext().showStatus(s);
        }
    }

    public void logMessage(final String s) {
        super.logMessage(s);
        this.errorLog.println(s);
    }

    /**
     * The listener is registered with clientHandler and GuiUtil.fileDistributer and then sent the
     * current state at once, so it does not wait for the next change.
     */
    public void onEvent(final StateListener event) {
        super.onEvent(event);
        this.clientHandler.addStateListener(event);
        GuiUtil.fileDistributer.addListener(event);
        this.clientHandler.sendState(event);
    }

    /**
     * The byte under 4144 selects the handling. 0 queues the data with a Locator for
     * GuiUtil.fileDistributer, 1 queues it for GuiUtil.spoolPrinter with the server date format,
     * and 2 passes the raw bytes to printPanel. Other values get no handling beyond
     * super.handleMessage.
     */
    public void handleMessage(final PropSet record, final byte[] array) {
        super.handleMessage(record, array);
        switch (record.getByte(4144)) {
            case 0: {
                final String s = record.getString(57413);
                GuiUtil.fileDistributer.enqueue(new Source(new Locator(record.getString(57344), s), s, array, this));
                break;
            }
            case 1: {
                GuiUtil.spoolPrinter.enqueue(new ResourceEntry(record, array, this.serverDateFormat, this));
                break;
            }
            case 2: {
                this.printPanel.sendData(array);
                break;
            }
        }
    }

    public void handleHeader(final PropSet record) {
        super.handleHeader(record);
        // A header without a palette entry leaves the current colour table in place.
        final byte[] palette = record.getRaw(60933);
        if (palette != null) {
            this.loadPalette(palette, palette.length);
        }
    }

    public boolean isAuthenticated() {
        return true;
    }

    /**
     * Applies the server's settings record: mail reporting, channel timeout, date and time format,
     * dialog texts, printer client messages, menu and input records, and user settings. Mail
     * settings are taken only when the port byte is non-zero and the recipient is non-empty;
     * otherwise the recipient is cleared. userSettings.load runs last, after interactive and the
     * root zoom link are set.
     */
    public void readMarketNames(final PropSet record) {
        super.readMarketNames(record);
        final int mailPort = record.getByte(4196);
        final String recipient = new String(record.getString(57445));
        if (mailPort != 0 && recipient.length() > 0) {
            final String mailServer = new String(record.getString(57457));
            if (mailServer.length() > 0) {
                this.connectionMonitor.setMailServer(mailServer, false);
            }
            this.connectionMonitor.setMailPort((byte)mailPort);
            this.connectionMonitor.setMailRecipient(recipient);
            this.connectionMonitor.setMailSubject(new String(record.getString(57446)));
        }
        else {
            this.connectionMonitor.setMailRecipient(null);
        }
        this.channel.setTimeoutMinutes(record.getInt(8369));
        this.serverDateFormat.dateOrder = record.getByte(4197);
        this.serverDateFormat.hourStyle = record.getByte(4198);
        this.serverDateFormat.dateSeparator = (char)record.getByte(4199);
        this.serverDateFormat.timeSeparator = (char)record.getByte(4200);
        // The AM and PM texts get a leading space, so a server text "PM" is stored as " PM".
        this.serverDateFormat.amText = new String(" " + record.getString(57447));
        this.serverDateFormat.pmText = new String(" " + record.getString(57448));
        this.confirmClose = (record.getByte(4202) != 0);
        this.captionLabel = new String(record.getString(57449));
        this.okText = new String(record.getString(57450));
        this.cancelText = new String(record.getString(57451));
        this.yesText = new String(record.getString(57476));
        this.noText = new String(record.getString(57477));
        this.abortText = new String(record.getString(57481));
        this.retryText = new String(record.getString(57482));
        this.ignoreText = new String(record.getString(57483));
        this.lowerTitle = new String(record.getString(57452).toLowerCase());
        this.refreshButtonMode = record.getByte(4203);
        this.fieldExitMode = record.getByte(4204);
        this.modeLevel = record.getByte(4205);
        // Only an odd level turns toggled on here; an even level leaves whatever value toggled
        // already had.
        if (this.modeLevel % 2 != 0) {
            this.toggled = true;
        }
        this.leftImage = new StringList(record.getStringList(60416));
        this.rightImage = new StringList(record.getStringList(60417));
        this.calendarLabel = new String(record.getString(57455));
        this.todayLabel = new String(record.getString(57456));
        // ANDed with the current value, so the server can turn disk caching off but cannot turn it
        // back on after DisableDiskCache.
        this.diskCache = this.diskCache && record.getByte(4206) != 0;
        this.serverFlag = (record.getByte(4207) != 0);
        this.printErrorMessage = new String(record.getString(57458));
        this.printerClientTitle = new String(SysInfo.stripMnemonic(record.getString(57459)));
        this.printerClientUnreachableMessage = new String(record.getString(57460));
        this.printerClientTimeoutMessage = new String(record.getString(57461));
        this.printerClientNegotiationFailedMessage = new String(record.getString(57462));
        this.printerClientWrongMagicMessage = new String(record.getString(57463));
        this.printerClientAuthFailedMessage = new String(record.getString(57464));
        this.printerClientNoProtocolMessage = new String(record.getString(57465));
        this.printerClientConnectionLostMessage = new String(record.getString(57466));
        this.printerClientEndMessage1 = new String(record.getString(57467));
        this.printerClientEndMessage2 = new String(record.getString(57468));
        this.printerClientEndMessage3 = new String(record.getString(57469));
        this.printerClientEndMessage4 = new String(record.getString(57470));
        this.printerClientBusyMessage = new String(record.getString(57471));
        this.screenPrintCancelledMessage = new String(record.getString(57472));
        this.screenPrintDoneMessage = new String(record.getString(57473));
        this.screenPrintFailedMessage = new String(record.getString(57474));
        this.screenPrintingMessage = new String(record.getString(57475));
        final Prop menuRecord = record.find(61491);
        // An id of 61441 marks an absent sub-record, so the menu is reloaded only when the record
        // carries one.
        if (menuRecord.id != 61441) {
            this.loadMenuItems(((PropSet)menuRecord));
        }
        final Prop input = record.find(61459);
        if (input.id != 61441) {
            this.inputRecord = input;
            if (this.inputRecord.id == 61459) {
                final PropSet inputGroup = ((PropSet)this.inputRecord);
                // Popups are switched on in clientHandler when the input record has either a 61464
                // entry or a nested 61459 entry.
                if (inputGroup.find(61464).id != 61441 || inputGroup.find(61459).id != 61441) {
                    this.clientHandler.popupsEnabled = true;
                }
            }
        }
        final PropSet macroRecord = new PropSet(61459);
        // If the record never set inputRecord, it stays null from prepareConnection and no entries
        // are collected.
        if (this.inputRecord instanceof PropSet) {
            Prop entry = ((PropSet)this.inputRecord).findNth(61464, 0);
            while (entry.id != 61441) {
                if (((PropSet)entry).getInt(8312) == 3) {
                    macroRecord.add(entry);
                }
                entry = ((PropSet)this.inputRecord).next(entry, 61464);
            }
        }
        this.macroRecord = macroRecord;
        // The GuiUtil.sessionInitialized flag is static, so initSession runs once per JVM even when several sessions
        // open.
        if (!GuiUtil.sessionInitialized) {
            GuiUtil.sessionInitialized = true;
            this.initSession(record);
        }
        this.userSettings.setAlwaysLinkRootZoom(record.getByte(4208) != 0);
        this.interactive = (record.getByte(4209) == 0);
        this.userSettings.load();
    }

    /**
     * Always returns true and swallows any exception inside. A non-zero layer number in the head
     * creates that layer if needed. Then a positive command byte runs handleCommand, a close flag
     * of 1 closes the layer, and otherwise the layer becomes currentLayer for send. The command is
     * a signed byte, so values of 128 and above arrive negative and take the non-command branches.
     */
    protected boolean handleEvent(final Message request) {
        super.handleEvent(request);
        try {
            this.currentLayer = null;
            if (request.head != null) {
                WinJaWindow layer = null;
                boolean closeLayer = false;
                final byte command = request.head.getByte(4137);
                final int layerId = request.head.getInt(8312);
                if (layerId != 0) {
                    closeLayer = (request.head.getByte(4096) == 1);
                    layer = this.findLayer(layerId, true, request);
                }
                if (command > 0) {
                    this.handleCommand(command, layer, request);
                }
                else if (closeLayer) {
                    // Closing layer 1 runs closeStreams before the layer handles the close.
                    if (layerId == 1) {
                        this.closeStreams();
                    }
                    layer.close();
                }
                else {
                    this.currentLayer = layer;
                }
            }
        }
        catch (Exception ex) {}
        return true;
    }

    /**
     * Commands not listed are ignored. Cases 1, 6, 10, 11 and 14 use the layer named in the head;
     * with no layer they throw, and handleEvent's catch absorbs it.
     */
    private void handleCommand(final int n, WinJaWindow layer, final Message request) {
        switch (n) {
            case 1: {
                final int fieldId = request.head.getInt(8238);
                if (fieldId != 0) {
                    layer.sendText(fieldId, request.head.getInt(8248));
                    break;
                }
                break;
            }
            case 2: {
                if (layer != null) {
                    final AbstractWidget field = layer.getItem(request.head.getInt(8299));
                    if (field != null) {
                        field.prepare();
                    }
                    break;
                }
                break;
            }
            case 5: {
                final PropSet data = request.head;
                // The info window is created only when the second position/size entry has zero x
                // and y and the same size as the first; otherwise the command is dropped. Once it
                // exists, later commands just apply their display data.
                if (this.infoWindow == null) {
                    final PropPosSize first = new PropPosSize(data.getPosSize(33024));
                    final PropPosSize second = new PropPosSize(data.getPosSize(33025));
                    if (second.x != 0 || second.y != 0 || second.cx != first.cx || second.cy != first.cy) {
                        break;
                    }
                    this.infoWindow = new EmulatorFrame(this);
                    this.focusRequested = true;
                }
                this.infoWindow.applyDisplay(data);
                if (this.focusRequested) {
                    this.infoWindow.requestFocus();
                    break;
                }
                break;
            }
            case 6: {
                layer.setFocusEnabled(request.head.getInt(8238) == 1);
                if (this.macroActive) {
                    this.messageDialog.close();
                    break;
                }
                break;
            }
            case 8: {
                final String url = request.head.getString(57344);
                final String target = request.head.getString(57347);
                // Uses the two-argument URLOpen when a target is given, then sets the client
                // handler's mode to 5, as case 21 does.
                if (target.length() > 0) {
                    ((WinJaSession)this.hostSession).URLOpen(url, target);
                }
                else {
                    ((WinJaSession)this.hostSession).URLOpen(url);
                }
                this.clientHandler.setMode((byte)5);
                break;
            }
            case 10: {
                final int fieldId = request.head.getInt(8238);
                if (fieldId != 0) {
                    layer.sendState(fieldId, request.head.getByte(4144));
                    break;
                }
                break;
            }
            case 11: {
                final int fieldId = request.head.getInt(8238);
                // Field id 0 prints the layer's whole pane under the panel's title; any other id
                // prints only that item, with no title.
                if (fieldId == 0) {
                    this.printComponent(layer.getPanel().getPane(), layer.getPanel().getTitle());
                    break;
                }
                this.printComponent(layer.getItem(fieldId), null);
                break;
            }
            case 12: {
                if (this.refreshButtonMode > 0) {
                    this.clientHandler.setRefreshVisible(true);
                    this.clientHandler.setAnimating(true);
                    break;
                }
                break;
            }
            case 13: {
                if (this.refreshButtonMode > 0) {
                    this.clientHandler.setRefreshVisible(true);
                    this.clientHandler.setAnimating(false);
                    break;
                }
                break;
            }
            case 14: {
                layer.windowClosing(null);
                break;
            }
            case 15: {
                new EditDialog(this, request.head.getInt(8299), request.head.getInt(8300), request.head.getInt(8301), request.head.getInt(8193) + 1);
                break;
            }
            case 18: {
                int position = 0;
                final AbstractWidget active = this.getActive();
                if (active != null) {
                    position = active.getId();
                }
                this.getLayer(1).sendAction(position);
                break;
            }
            case 21: {
                final String caption = request.head.getString(57344);
                final String message = request.head.getString(57405);
                final int icon = request.head.getInt(8299);
                final int buttonSet = request.head.getInt(8300);
                final int defaultButton = request.head.getInt(8301);
                this.clientHandler.setMode((byte)5);
                this.messageDialog = new MessageWindow(this, caption, message, icon, buttonSet, defaultButton);
                break;
            }
            case 22: {
                // The value is sent back through the channel as request 30; a null lookup is sent
                // as "" and a failed write is ignored.
                String value = this.getVariable(request.head.getString(57344));
                if (value == null) {
                    value = "";
                }
                try {
                    final Request reply = new Request(30);
                    this.channel.writeTargetRequest(reply, 0, 0, value, null);
                    break;
                }
                catch (Exception ex) {
                    break;
                }
            }
            case 23: {
                this.setVariable(request.head.getString(57344), request.head.getString(57406));
                break;
            }
            case 24: {
                final OisListenerEntry script = OisListenerEntry.create(this, request.head.find(61475));
                final int replyId = request.head.getInt(8301);
                ((SessionNotifier)this.sessionStatus).invokeCommand(script, "");
                // Reports 0 when the script was built and 2 when OisListenerEntry.create returned null.
                final int replyStatus = (script != null) ? 0 : 2;
                try {
                    this.getLayer(1).send(25, replyStatus, replyId, null, false);
                    break;
                }
                catch (Exception ex2) {
                    break;
                }
            }
            case 25: {
                GuiUtil.clipboard.setText(this.messageText);
                break;
            }
            case 26: {
                this.clientHandler.setOverlay(GuiUtil.getCachedImage("macro_play.gif"));
                break;
            }
            case 27: {
                this.clientHandler.setOverlay(GuiUtil.getCachedImage("macro_rec.gif"));
                break;
            }
            case 28: {
                this.clientHandler.setOverlay(null);
                break;
            }
        }
    }

    // A leading "+" makes the name session specific
    public String getVariable(final String name) {
        String plainName = name;
        String sessionName = name;
        // A "+" name first reads the plain name from properties, then the session-prefixed name
        // from the user settings; absent values become "".
        if (name.startsWith("+")) {
            plainName = name.substring(1);
            sessionName = new String("session_" + this.hostSession.getID() + "_" + plainName);
        }
        String property = this.properties.getProperty(plainName);
        if (property == null) {
            property = this.userSettings.getExtra(sessionName);
        }
        if (property == null) {
            property = "";
        }
        return property;
    }

    public void setVariable(String name, final String value) {
        // setVariable stores only in the user settings, never in properties, so getVariable may
        // still return a property value.
        if (name.startsWith("+")) {
            name = new String("session_" + this.hostSession.getID() + "_" + name.substring(1));
        }
        this.userSettings.setExtra(name, value);
    }

    /**
     * True only when handleEvent made a layer the currentLayer for the event being handled.
     */
    protected boolean isBlocking() {
        if (this.currentLayer == null) {
            return false;
        }
        return true;
    }

    /**
     * After super.send succeeds, the request is loaded into currentLayer when the protocol flags
     * have the 0x4 bit set or the layer's focus is disabled. The first such load with
     * popupPrinterClient on starts printPanel, provided the layer has a pane and a title. An
     * exception during disconnect closes the streams and returns false; otherwise it is logged as
     * internal (level 2) and true is returned.
     */
    protected boolean send(final Message request) {
        if (!super.send(request)) {
            return false;
        }
        try {
            if ((this.protocol.takeFlags() & 0x4) != 0x0 || !this.currentLayer.isFocusEnabled()) {
                this.currentLayer.load(request);
                if (this.popupPrinterClient) {
                    final ScrollPanel container = this.currentLayer.getPanel().getPane();
                    final String layerTitle = this.currentLayer.getPanel().getTitle();
                    if (container != null && layerTitle != null && this.printPanel != null) {
                        this.printPanel.setRunning(true);
                        this.popupPrinterClient = false;
                    }
                }
            }
        }
        catch (Exception ex) {
            if (this.disconnecting) {
                this.closeStreams();
                return false;
            }
            this.onError(ex, 2);
        }
        return true;
    }

    protected void onResponseSent() {
    }

    /**
     * With an info window open, layer 1 is told to step, pendingClose is set and layer 1's focus
     * is re-enabled before the window is disposed. SysInfo.refocusAfterInfoWindow re-enables layer
     * 1 even when no info window was open.
     */
    public void closeInfoWindow() {
        final WinJaWindow layer = this.getLayer(1);
        if (this.infoWindow != null) {
            if (layer != null) {
                layer.sendStep();
                this.pendingClose = true;
                layer.setFocusEnabled(true);
            }
            this.infoWindow.dispose();
            this.infoWindow = null;
        }
        if (layer != null && SysInfo.refocusAfterInfoWindow) {
            layer.setFocusEnabled(true);
        }
    }

    public void hidePrintPanel() {
        this.printPanel.stop();
    }

    public void onCursorMoved(final Point point) {
        if (this.infoWindow != null) {
            this.infoWindow.setMousePosition(point);
        }
    }

    /**
     * Sends command 20 with both values through layer 1; messageDialog is cleared only when the
     * send did not throw.
     */
    public void sendSize(final int n, final int n2) {
        try {
            this.getLayer(1).send(20, n, n2, null, false);
            this.messageDialog = null;
        }
        catch (IOException ex) {}
    }

    public void sendTo(final int n) {
        this.getLayer(1).sendCommand(18, 0, 0, n, null, false);
    }

    public void sendPos(final int n, final int n2, final int n3, final int n4) {
        // Packs two values into one: (n % 32 + 1) * 256 + n2 % 13. Example: n = 2, n2 = 5 gives 3
        // * 256 + 5 = 773, while n = 33 wraps to 33 % 32 = 1, so n = 33, n2 = 0 gives 512.
        this.getLayer(1).sendCommand(18, (n % 32 + 1) * 256 + n2 % 13, n3, n4, null, false);
    }

    /**
     * Only a permanent focus loss scrolls the field's PagePanel so the field is in view; temporary
     * losses leave the scroll position alone.
     */
    public void releaseFocus(final AbstractWidget field, final FocusEvent focusEvent) {
        if (!focusEvent.isTemporary()) {
            final Container parent = field.getParent();
            if (parent != null && parent instanceof PagePanel) {
                ((PagePanel)parent).scrollToComponent(field);
            }
        }
    }

    /**
     * Visits layers 1, 2, 3 and so on until the first missing number, passing the input to each
     * layer's shortcuts where present.
     */
    public void broadcast(final CharSource event) {
        int n = 1;
        WinJaWindow layer;
        while ((layer = this.getLayer(n++)) != null) {
            if (layer.shortcuts != null) {
                layer.shortcuts.registerInput(event);
            }
        }
    }

    public boolean getToggled() {
        return this.toggled;
    }

    public void setToggled(final boolean toggled) {
        this.toggled = toggled;
    }

    public boolean canToggle() {
        if (this.modeLevel >= 2) {
            return false;
        }
        return true;
    }

    public boolean toggle() {
        if (this.canToggle()) {
            this.toggled = !this.toggled;
            return true;
        }
        return false;
    }

    /**
     * Acts only in interactive mode and when at least one value differs from userSettings; both
     * values are then stored and applied to layer 1's zoom mode.
     */
    public void setScrollState(final boolean b, final boolean b2) {
        if (this.interactive && (this.userSettings.isPanelResize() != b || this.userSettings.isMapFonts() != b2)) {
            this.userSettings.setPanelResize(b);
            this.userSettings.setMapFonts(b2);
            final WinJaWindow layer = this.getLayer(1);
            if (layer != null) {
                layer.setZoomMode(b, b2);
            }
        }
    }

    /**
     * Replaces all macros: each 61492 entry, in order, adds its id and text to listHandler until
     * findNth returns the 61441 entry that marks the end.
     */
    private void loadMenuItems(final PropSet record) {
        this.listHandler.clear();
        int n = 0;
        Prop item = record.findNth(61492, n++);
        while (item.id != 61441) {
            final PropSet entry = ((PropSet)item);
            final int id = entry.getInt(8198);
            final String text = entry.getString(57344);
            this.listHandler.addMacro(id, text);
            item = record.findNth(61492, n++);
        }
    }

    /**
     * Walks layers 1 to layerCount and stops at the first gap, storing each panel's enabled state
     * before disabling it; restoreFocusStates puts those states back.
     */
    public void saveFocusStates() {
        this.savedFocusTable.clear();
        final int count = this.layerCount();
        for (int i = 1; i <= count; ++i) {
            final WinJaWindow layer = this.getLayer(i);
            if (layer == null) {
                break;
            }
            final WindowController panel = layer.getPanel();
            if (panel != null) {
                this.savedFocusTable.put(panel, new Boolean(panel.isEnabled()));
                panel.setEnabled(false);
            }
        }
    }

    public void restoreFocusStates() {
        if (this.savedFocusTable == null) {
            return;
        }
        final Enumeration keys = this.savedFocusTable.keys();
        while (keys.hasMoreElements()) {
            final WindowController panel = (WindowController)keys.nextElement();
            panel.setEnabled((Boolean)this.savedFocusTable.get(panel));
        }
        this.savedFocusTable.clear();
    }

    /**
     * Nested blocks share one save: begin, begin, end leaves the panels disabled, and only the
     * matching second end restores them.
     */
    public void beginFocusBlock() {
        if (this.focusDepth == 0) {
            this.saveFocusStates();
        }
        ++this.focusDepth;
    }

    public void endFocusBlock() {
        --this.focusDepth;
        if (this.focusDepth == 0) {
            this.restoreFocusStates();
        }
    }

    public void setCertificateChainText(final String certificateChainText) {
        this.certificateChainText = certificateChainText;
    }

    public String getCertificateChainText() {
        return this.certificateChainText;
    }

    public void setSslInfo(final String sslInfo) {
        this.sslInfo = sslInfo;
    }

    public String getSslInfo() {
        return this.sslInfo;
    }

    /**
     * Types 1, 2 and 3 pick the name-mismatch, connection-error and test-certificate dialogs, and
     * the dialog's result is returned. The startup window, if any, is disabled while the dialog is
     * shown and is re-enabled and focused afterwards.
     */
    public int showCertificateDialog(final int dialogType, final String text, final String hostName) {
        BaseDialog dialog = null;
        if (this.statusWindow != null) {
            this.statusWindow.setEnabled(false);
        }
        switch (dialogType) {
            case 1: {
                dialog = new CommonNameMismatchDialog(this);
                ((CommonNameMismatchDialog)dialog).show(null, text, hostName, this.getCertificateChainText());
                break;
            }
            case 2: {
                dialog = new SecureConnectionErrorDialog(this);
                ((SecureConnectionErrorDialog)dialog).show(null, this.getCertificateChainText(), text);
                break;
            }
            case 3: {
                dialog = new TestCertificateDialog(this);
                ((TestCertificateDialog)dialog).show(null, this.getCertificateChainText());
                break;
            }
        }
        if (this.statusWindow != null) {
            this.statusWindow.setEnabled(true);
            this.statusWindow.requestFocus();
        }
        // An unlisted dialogType leaves dialog null, and this call then throws.
        return dialog.getResult();
    }

    public void onAlert(final String s) {
        new CertificateDialog(this).showCertificate(null, s);
    }

    public String getErrorText(final int n) {
        return WinJaSession.describeError(n);
    }

    public boolean isPrintJobActive() {
        return this.printJobActive;
    }

    /**
     * Same as a plain assignment; isPrintJobActive reads it.
     */
    public void setPrintBusy(final boolean printJobActive) {
        if (this.printJobActive != printJobActive) {
            this.printJobActive = printJobActive;
        }
    }

    /**
     * Stores the name in the session's script globals under PRINTERCLIENTNAME.
     */
    public void setPrinterName(final String s) {
        this.hostSession.scriptGlobalSet("PRINTERCLIENTNAME", s);
    }

    /**
     * False only when ModifySpoolfileWordWrap started with NO.
     */
    public boolean isWordWrapEnabled() {
        return this.wordWrap;
    }
}
