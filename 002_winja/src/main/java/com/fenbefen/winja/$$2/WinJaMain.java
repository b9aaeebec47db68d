package com.fenbefen.winja.$$2;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$1.$103;
import com.fenbefen.winja.$$1.$$1.$141;
import com.fenbefen.winja.$$1.$$1.$166;
import com.fenbefen.winja.$$1.$$1.$193;
import com.fenbefen.winja.$$1.$$1.$201;
import com.fenbefen.winja.$$1.$$1.$203;
import com.fenbefen.winja.$$1.$$1.$209;
import com.fenbefen.winja.$$1.$$1.$290;
import com.fenbefen.winja.$$1.$$1.$344;
import com.fenbefen.winja.$$1.$$1.$372;
import com.fenbefen.winja.$$1.$$1.$393;
import com.fenbefen.winja.$$1.$$1.$68;
import com.fenbefen.winja.$$1.$$3.$272;
import com.fenbefen.winja.$$1.$$4.$179;
import com.fenbefen.winja.$$1.$$4.$182;
import com.fenbefen.winja.$$1.$$4.$199;
import com.fenbefen.winja.$$1.$$4.$46;
import com.fenbefen.winja.$$1.$$5.$382;
import com.fenbefen.winja.$$1.$$5.$85;
import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$$6.$161;
import com.fenbefen.winja.$$1.$$6.$165;
import com.fenbefen.winja.$$1.$$6.$279;
import com.fenbefen.winja.$$1.$$6.$347;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$1.$$6.$91;
import com.fenbefen.winja.$$1.$129;
import com.fenbefen.winja.$$1.$31;
import com.fenbefen.winja.$$1.$319;
import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$2.$$1.$111;
import com.fenbefen.winja.$$2.$$1.$144;
import com.fenbefen.winja.$$2.$$1.$148;
import com.fenbefen.winja.$$2.$$1.$162;
import com.fenbefen.winja.$$2.$$1.$185;
import com.fenbefen.winja.$$2.$$1.$196;
import com.fenbefen.winja.$$2.$$1.$200;
import com.fenbefen.winja.$$2.$$1.$294;
import com.fenbefen.winja.$$2.$$1.$311;
import com.fenbefen.winja.$$2.$$1.$313;
import com.fenbefen.winja.$$2.$$1.$314;
import com.fenbefen.winja.$$2.$$1.$316;
import com.fenbefen.winja.$$2.$$1.$388;
import com.fenbefen.winja.$$2.$$1.$66;
import com.fenbefen.winja.$$2.$$2.$120;
import com.fenbefen.winja.$$2.$$4.$150;
import com.fenbefen.winja.$$2.$$4.$23;
import com.fenbefen.winja.$$2.$$4.$377;
import com.fenbefen.winja.$$2.$$4.$5;
import com.fenbefen.winja.$$2.$$5.$216;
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

public class WinJaMain extends $261 {
    public static final int PRINT_OPTION_SCALE = 1;
    public static final int PRINT_OPTION_TITLE = 2;
    public static final int PRINT_OPTION_OTHER = 3;
    public static final boolean UNUSED_FLAG = false;
    public Applet applet;
    public $201 rootComponent;
    public Frame ownerFrame;
    public $141 statusWindow;
    public $344 clientHandler;
    public int printerFlagA;
    public int printerFlagB;
    public Container parentContainer;
    public boolean exitOnTerminate = false;
    public $129 serverDateFormat = new $129($38.$285);
    public $31 leftImage;
    public $31 rightImage;
    public String calendarLabel = "Calendar";
    public String todayLabel = "Today";
    public $85 inputRecord;
    public $85 macroRecord;
    public $193 connectionMonitor;
    public $199 errorLog;
    public Color textColor = Color.black;
    public Color controlColor = SystemColor.control;
    public Color lightGrayColor = new Color(224, 224, 224);
    public Color grayColor = new Color(128, 128, 128);
    public Color blackColor = Color.black;
    public Color blueColor = Color.blue;
    public Color whiteColor = Color.white;
    public Color whiteColor2 = Color.white;
    public Color navyColor = new Color(0, 0, 128);
    public $68 dialogCache;
    public Component cursorTarget;
    public Component currentFocus;
    public Component lastFocus;
    private Component focusComponent;
    private $316 activeField;
    public Component pendingComponent;
    public boolean focusRequested = false;
    public Insets margins;
    public int activeIndex;
    public int secondIndex;
    private boolean toggled = false;
    private int modeLevel;
    public boolean lockFlag = false;
    public boolean interactive = true;
    public boolean serverFlag = false;
    public $96 printerClient;
    public $347 dataHandler;
    public $372 listHandler;
    public boolean openFlag;
    public boolean secondFlag;
    public boolean macroActive = false;
    public boolean scrollFlag = false;
    public boolean pendingClose = false;
    public String captionLabel;
    public String okText = "OK";
    public String cancelText = "Cancel";
    public String fallbackTitle;
    public String yesText = new String("Yes");
    public String noText = new String("No");
    public String retryText = new String("Retry");
    public String abortText = new String("Abort");
    public String ignoreText = new String("Ignore");
    public String emptyText = new String("");
    public String printErrorMessage = new String("");
    public $216 printPanel;
    public String text837 = new String("");
    public String text838 = new String("");
    public String text839 = new String("");
    public String text840 = new String("");
    public String text841 = new String("");
    public String text842 = new String("");
    public String text843 = new String("");
    public String text844 = new String("");
    public String text845 = new String("");
    public String text846 = new String("");
    public String text847 = new String("");
    public String text848 = new String("");
    public String text849 = new String("");
    public String text850 = new String("");
    public String text851 = new String("");
    public String text852 = new String("");
    public String text853 = new String("");
    public String lowerTitle;
    public String sessionTitle = "";
    public String sslInfo = "The SSL connection is made through an SSL connection of the browser.\r\nNo SSL information available.";
    public boolean smoothPainting = true;
    public boolean browserEmbedded = false;
    public boolean noBorder = false;
    public boolean noSplash = false;
    public boolean diskCache = true;
    public boolean printerClientShow = false;
    public boolean popupPrinterClient = false;
    public boolean autoConnectPrinter = false;
    private boolean printJobActive = false;
    private int printPanelMode = 3;
    private String printPanelTitle;
    private boolean wordWrap = true;
    public int autoConnectWidth;
    public int autoConnectHeight = 5;
    public int selectedIndex;
    public String title;
    public $148 infoWindow;
    public $66 toolbarPanel;
    private $185 messageDialog;
    private Hashtable windowTable;
    private Vector colorTable = new Vector();
    private Window hiddenWindow;
    private Hashtable savedFocusTable;
    private int focusDepth;
    protected $142 currentLayer;
    protected $201 mainComponent;
    private boolean scaleToFit = true;

    public WinJaMain(final String title) {
        super(title);
    }

    public void init(final WinJaSession session, final String name, final int index, final Applet applet, final Properties properties, final Container parentContainer, final Frame frame) {
        this.rootComponent = $38.$270;
        this.ownerFrame = this.rootComponent;
        if (frame == null) {
            this.ownerFrame = this.rootComponent;
        }
        else {
            this.ownerFrame = frame;
        }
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
            if (!(applet instanceof WinJa) && parentContainer != null) {
                properties.put($352.$2732("BrowserEmbedded"), "YES");
            }
        }
        else if (parentContainer != null) {
            properties.put($352.$2732("BrowserEmbedded"), "YES");
        }
        final $319 settings = new $319(applet, properties);
        super.$2084(session, name, index, settings);
        String property = this.$2708.getProperty("NoSplash");
        if (property != null && property.toUpperCase().compareTo("YES") == 0) {
            this.noSplash = true;
        }
        property = this.$2708.getProperty("DisableDiskCache");
        if (property != null && property.toUpperCase().compareTo("YES") == 0) {
            this.diskCache = false;
        }
        property = this.$2708.getProperty("ShowPrinterClient");
        if (property != null && property.toUpperCase().compareTo("YES") == 0) {
            this.printerClientShow = true;
        }
        property = this.$2708.getProperty("PrintPanelOption");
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
        property = this.$2708.getProperty("PrintPanelScaleToFit");
        if (property != null && property.toUpperCase().compareTo("NO") == 0) {
            this.scaleToFit = false;
        }
        property = this.$2708.getProperty("PrintPanelTitle");
        if (property != null) {
            this.printPanelTitle = property;
        }
        if (this.printerClientShow) {
            property = this.$2708.getProperty("PopupPrinterClient");
            if (property != null && property.toUpperCase().compareTo("YES") == 0) {
                this.popupPrinterClient = true;
            }
            property = this.$2708.getProperty("AutoConnectPrinterClient");
            if (property != null) {
                if (property.toUpperCase().compareTo("YES") == 0) {
                    this.autoConnectPrinter = true;
                }
                else {
                    // Accepts either a single number or "<width>x<height>"
                    try {
                        this.autoConnectWidth = Integer.valueOf(property);
                        this.autoConnectPrinter = true;
                    }
                    catch (Exception ex2) {
                        // Width and height are parsed separately, so a bad height keeps the
                        // default of 5 while the width still applies.
                        if (property.indexOf("x") > 1) {
                            try {
                                this.autoConnectWidth = Integer.valueOf(property.substring(0, property.indexOf("x")));
                                this.autoConnectPrinter = true;
                            }
                            catch (Exception ex3) {}
                            try {
                                this.autoConnectHeight = Integer.valueOf(property.substring(property.indexOf("x") + 1));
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
        // Creates the native peer early unless $352.$4284 is set.
        if (!$352.$4284) {
            this.rootComponent.addNotify();
        }
        this.connectionMonitor = new $193(this);
        int n = 0;
        final String property2 = settings.getProperty($352.$2732("Server"));
        // A configured server, or a cached client, passes false to $1346; otherwise it is told
        // true.
        if (property2 != null && !property2.equals("")) {
            n = 1;
        }
        if (this.$2706) {
            n = 1;
        }
        this.connectionMonitor.$1346(this.$2678, n == 0);
        this.errorLog = new $199(new $182(this.connectionMonitor), true);
        this.clientHandler = new $344(this);
        this.dataHandler = new $347(this);
        this.listHandler = new $372(this.dataHandler);
        this.printerClient = new $96(this);
        (this.hiddenWindow = new Window($38.$270)).setBounds(0, 0, 0, 0);
        final String property3 = this.$2708.getProperty("PrinterClientPanelPrint");
        if (property3 != null && this.printerClient != null && property3.toUpperCase().compareTo("YES") == 0) {
            this.printerClient.$526(true);
        }
        this.printPanel = new $216(this);
    }

    protected $377 $2077() {
        return new $23();
    }

    protected void $2090(final Properties properties) {
        super.$2090(properties);
        final String property = properties.getProperty($352.$2732("BrowserEmbedded"));
        // Only the first three characters are tested, so "YESX" also counts as yes.
        if (property != null && property.length() >= 3 && property.toUpperCase().substring(0, 3).equals("YES")) {
            this.browserEmbedded = true;
            final String property2 = properties.getProperty($352.$2732("NoBorder"));
            if (property2 != null && property2.length() >= 3 && property2.toUpperCase().substring(0, 3).equals("YES")) {
                this.noBorder = true;
            }
        }
        final String property3 = properties.getProperty($352.$2732("HideServerInfo"));
        if (property3 != null && property3.length() >= 3 && property3.toUpperCase().substring(0, 3).equals("YES")) {
            this.$2683 = true;
        }
        final String property4 = properties.getProperty("CachedClient");
        if (property4 != null && property4.length() >= 3 && property4.toUpperCase().substring(0, 3).equals("YES")) {
            this.$2706 = true;
        }
        final String property5 = properties.getProperty($352.$2732("ModifySpoolfileFontsize"));
        boolean b = true;
        boolean relative = false;
        int delta = 0;
        if (property5 != null) {
            // A leading sign makes the value relative to the current font size
            if (property5.startsWith("-") || property5.startsWith("+")) {
                relative = true;
                try {
                    delta = Integer.parseInt(property5.substring(1));
                    if (property5.startsWith("-")) {
                        delta = -delta;
                    }
                }
                catch (NumberFormatException ex) {
                    b = false;
                }
            }
            else {
                try {
                    delta = Integer.parseInt(property5);
                }
                catch (NumberFormatException ex2) {
                    b = false;
                }
            }
            // A value with a bad number leaves the earlier font settings untouched.
            if (b) {
                this.$2686 = relative;
                this.$2687 = delta;
            }
        }
        final String property6 = properties.getProperty($352.$2732("ModifySpoolfileLinesperpage"));
        // Lines per page resets to 0 on every call and stays 0 when the value does not parse.
        this.$2688 = 0;
        if (property6 != null) {
            try {
                this.$2688 = Integer.parseInt(property6);
            }
            catch (NumberFormatException ex3) {}
        }
        final String property7 = properties.getProperty($352.$2732("ModifySpoolfileTopMargin"));
        if (property7 != null) {
            Double value = null;
            try {
                // Margins accept either decimal separator: the comma form is tried as a dot first,
                // then the reverse; a value failing both is ignored.
                value = new Double(property7.replace(',', '.'));
            }
            catch (NumberFormatException ex4) {
                try {
                    value = new Double(property7.replace('.', ','));
                }
                catch (NumberFormatException ex5) {}
            }
            if (value != null) {
                this.$2689 = true;
                this.$2690 = value;
            }
        }
        final String property8 = properties.getProperty($352.$2732("ModifySpoolfileBottomMargin"));
        if (property8 != null) {
            Double value2 = null;
            try {
                value2 = new Double(property8.replace(',', '.'));
            }
            catch (NumberFormatException ex6) {
                try {
                    value2 = new Double(property8.replace('.', ','));
                }
                catch (NumberFormatException ex7) {}
            }
            if (value2 != null) {
                this.$2691 = true;
                this.$2692 = value2;
            }
        }
        final String property9 = properties.getProperty($352.$2732("ModifySpoolfileLeftMargin"));
        if (property9 != null) {
            Double value3 = null;
            try {
                value3 = new Double(property9.replace(',', '.'));
            }
            catch (NumberFormatException ex8) {
                try {
                    value3 = new Double(property9.replace('.', ','));
                }
                catch (NumberFormatException ex9) {}
            }
            if (value3 != null) {
                this.$2693 = true;
                this.$2694 = value3;
            }
        }
        final String property10 = properties.getProperty($352.$2732("ModifySpoolfileRightMargin"));
        if (property10 != null) {
            Double value4 = null;
            try {
                value4 = new Double(property10.replace(',', '.'));
            }
            catch (NumberFormatException ex10) {
                try {
                    value4 = new Double(property10.replace('.', ','));
                }
                catch (NumberFormatException ex11) {}
            }
            if (value4 != null) {
                this.$2695 = true;
                this.$2696 = value4;
            }
        }
        final String property11 = properties.getProperty($352.$2732("ModifySpoolfileWordWrap"));
        if (property11 != null && property11.toUpperCase().startsWith("NO")) {
            this.wordWrap = false;
        }
        final String property12 = properties.getProperty($352.$2732("EnableSmoothPainting"));
        if (property12 != null && property12.toUpperCase().startsWith("NO")) {
            this.smoothPainting = false;
        }
        final String property13 = properties.getProperty($352.$2732("UseServerDateTimeFormat"));
        if (property13 != null) {
            // Only an exact "YES" after trimming passes false; any other value, even "Y", passes
            // true.
            if (property13.trim().toUpperCase().equals("YES")) {
                this.serverDateFormat.$783(false);
            }
            else {
                this.serverDateFormat.$783(true);
            }
        }
    }

    protected void $2072() {
        super.$2072();
        this.loadImages();
    }

    protected void $2089(final boolean b) {
        super.$2089(b);
        this.statusWindow = null;
        this.openFlag = true;
        this.secondFlag = false;
        this.captionLabel = "";
        this.okText = "OK";
        this.cancelText = "Cancel";
        this.dialogCache = new $68(this);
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
            this.statusWindow = new $141(this);
            if (!this.noSplash) {
                this.statusWindow.setVisible(true);
            }
            if (this.applet == null && !this.$2723) {
                this.$2709.println();
                this.$2709.print(this.$2680);
                final String version = this.$2079();
                if (version.length() != 0) {
                    this.$2709.println(" - version " + version);
                }
                else {
                    this.$2709.println();
                }
                this.$2709.println("Copyright Acme Systems, 1997 - " + $18.$144);
                this.$2709.println();
            }
        }
    }

    public int $2085() {
        return 1;
    }

    protected void $2073() {
        super.$2073();
        if (!this.$2723) {
            this.$2709.println("Terminating application");
            this.$2709.flush();
        }
        if (this.exitOnTerminate) {
            final long currentTimeMillis = System.currentTimeMillis();
            final long n = 10000L;
            // Waits up to 10 seconds for $2108 to report true before exiting; wait requires the
            // caller to hold this object's monitor.
            while (!this.$2108() && System.currentTimeMillis() < currentTimeMillis + n) {
                try {
                    this.wait(100L);
                }
                catch (Exception ex) {}
            }
            System.exit(0);
        }
    }

    public int $2086(final boolean b) {
        if (!this.$2088()) {
            return 131073;
        }
        if (b) {
            final $142 layer = this.getLayer(1);
            new $393(this, layer);
            return 0;
        }
        this.hidePrintPanel();
        return super.$2086(false);
    }

    protected void $2058() {
        super.$2058();
        if (this.connectionMonitor != null) {
            // Blocks until the connection monitor has nothing pending, polling once a second with
            // no timeout.
            while (this.connectionMonitor.$1349() != null) {
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ex) {}
            }
        }
        this.printerClient.$539();
        this.dialogCache.$378();
        this.dialogCache = null;
        if (this.statusWindow != null) {
            this.statusWindow.dispose();
            this.statusWindow = null;
        }
        this.closeInfoWindow();
        if (this.toolbarPanel != null) {
            this.toolbarPanel.$373();
        }
        // Removing through the table while enumerating its keys; only layers with a value are
        // removed.
        final Enumeration keys = this.windowTable.keys();
        while (keys.hasMoreElements()) {
            final Integer value = (Integer)keys.nextElement();
            final $142 layer = ($142)this.windowTable.get(value);
            if (layer != null) {
                final $200 panel = layer.$920();
                if (panel != null) {
                    panel.$1654();
                }
                this.windowTable.remove(value);
            }
        }
    }

    protected void $2071(final int n) {
    }

    public Component getFocusComponent() {
        return this.focusComponent;
    }

    public void setFocusComponent(final Component focusComponent) {
        this.focusComponent = focusComponent;
    }

    public void setActive(final $316 activeField) {
        // Fields for which $2420 is false never become active; the previous active field is kept.
        if (activeField.$2420()) {
            this.activeField = activeField;
        }
    }

    public $316 getActive() {
        return this.activeField;
    }

    public void restoreFocus(final boolean b, final Object o) {
        if (this.currentFocus != null) {
            if (this.currentFocus instanceof $294 && !b) {
                final Component target = (($294)this.currentFocus).$2282();
                if (target != null) {
                    target.requestFocus();
                }
                return;
            }
            $200 panel;
            if (o instanceof $200) {
                panel = (($200)o);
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
                final $142 layer = panel.$1655();
                if (layer != null) {
                    final Component target = layer.$916();
                    if (target != null) {
                        target.requestFocus();
                    }
                }
            }
        }
    }

    public $316 findField(final String s) {
        // Layers are searched from 1 upward and the search stops at the first missing number, so a
        // gap hides higher layers.
        int n = 1;
        $316 field;
        do {
            final $142 layer;
            if ((layer = this.getLayer(n++)) == null) {
                return null;
            }
            field = layer.$877(s);
        } while (field == null);
        return field;
    }

    public $111 groupOf(final Component component) {
        if (component == null) {
            return null;
        }
        final Container parent = component.getParent();
        if (!(parent instanceof $144)) {
            return null;
        }
        final $313 owner = (($144)parent).$938();
        if (owner instanceof $111) {
            return (($111)owner);
        }
        return null;
    }

    public $142 layerOf(final Component component) {
        final $200 panelOf = this.panelOf(component);
        if (panelOf != null) {
            return panelOf.$1655();
        }
        return null;
    }

    public $200 panelOf(final Object o) {
        if (o == null) {
            return null;
        }
        // Starts from the parent, so a component that is itself a $166 is not matched; the
        // argument must be a Component.
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof $166) {
                return (($166)component).$1129();
            }
        }
        return null;
    }

    public $231 dataOf(final Object o) {
        if (o == null) {
            return null;
        }
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof $203) {
                return (($203)component).$2182;
            }
            if (component instanceof $209) {
                return (($209)component).$2265;
            }
        }
        return null;
    }

    public String titleOf(final Object o) {
        // Unlike panelOf, no null check: a null argument throws.
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof $148) {
                return (($148)component).getTitle();
            }
            if (component instanceof $166) {
                return (($166)component).$1129().$1681();
            }
        }
        return null;
    }

    public void setEnabledFor(final Object o, final boolean b) {
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof $148) {
                (($148)component).$974();
                return;
            }
            if (component instanceof $166) {
                final $200 panel = (($166)component).$1129();
                if (panel != null) {
                    panel.$1662(!b);
                }
                return;
            }
        }
    }

    public $313 containerOf(final Object o) {
        for (Component component = ((Component)o).getParent(); component != null; component = component.getParent()) {
            if (component instanceof $148) {
                return (($148)component).$1329;
            }
            if (component instanceof $166) {
                return (($166)component).$1129().$1642();
            }
        }
        return null;
    }

    public $144 parentOf(final Object o) {
        final $313 container = this.containerOf(o);
        if (container == null) {
            return null;
        }
        return container.$2372();
    }

    public Dimension sizeOf(final Object o) {
        return this.containerOf(o).$2367().$60().getSize();
    }

    public void setRefreshing(final boolean refreshing) {
        if (this.toolbarPanel != null) {
            this.toolbarPanel.$372(refreshing);
        }
        if (this.infoWindow != null) {
            this.infoWindow.$976(refreshing);
        }
    }

    // The palette arrives as consecutive unsigned RGB byte triples
    public void loadPalette(final byte[] array, final int n) {
        this.colorTable.removeAllElements();
        // Trailing bytes that do not form a full triple are ignored, e.g. n = 100 yields 33
        // colours.
        for (int i = 0; i < n / 3; ++i) {
            int n2 = array[i * 3];
            int n3 = array[i * 3 + 1];
            int n4 = array[i * 3 + 2];
            // Java bytes are signed, so values 128..255 arrive as -128..-1 and are shifted back,
            // e.g. -1 becomes 255.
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
        // Fixed slots of the palette feed the named colours, so the palette must hold at least 33
        // colours (99 bytes) or elementAt throws.
        this.controlColor = (Color)this.colorTable.elementAt(29);
        this.lightGrayColor = (Color)this.colorTable.elementAt(22);
        this.grayColor = (Color)this.colorTable.elementAt(24);
        this.blackColor = (Color)this.colorTable.elementAt(18);
        this.blueColor = (Color)this.colorTable.elementAt(17);
        this.whiteColor = (Color)this.colorTable.elementAt(32);
        this.whiteColor2 = (Color)this.colorTable.elementAt(25);
        this.navyColor = (Color)this.colorTable.elementAt(26);
    }

    public Color colorAt(final int n) {
        // Indices past the table end get a random colour rather than an exception; a negative
        // index still throws.
        if (this.colorTable != null && n <= this.colorTable.size() - 1) {
            return (Color)this.colorTable.elementAt(n);
        }
        return new Color((int)(Math.random() * 255.0), (int)(Math.random() * 255.0), (int)(Math.random() * 255.0));
    }

    public void initPalette() {
        // Pre-fills 47 black slots so the setElementAt calls below and colorAt have valid indices
        // before a server palette arrives.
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

    private void loadImages() {
        if ($38.$282) {
            return;
        }
        final InputStream stream = this.$2109("images.jar");
        if (stream == null) {
            return;
        }
        try {
            $38.$270(new ZipInputStream(stream), true);
        }
        catch (Exception ex) {}
    }

    protected InputStream $2044(final String spec) throws IOException {
        InputStream openStream = null;
        if (this.applet != null) {
            if (this.$2706 && $352.$4308) {
                try {
                    $352.$4338[0] = new String("UniversalConnect");
                    $352.$4336.invoke(null, $352.$4338);
                }
                catch (Exception ex) {
                    System.err.print("Exception: unable to use PrivilegeManager");
                    return null;
                }
            }
            openStream = new URL(this.applet.getCodeBase(), spec).openStream();
        }
        else {
            openStream = this.$2050(spec);
        }
        return openStream;
    }

    public void initSession(final $98 record) {
        $38.$276 = new $165();
        $38.$277 = new $161(record.$572(60938));
        this.checkFont(record);
    }

    // Detects the Japanese MS Gothic / MS Mincho fonts by their native names
    public void checkFont(final $98 record) {
        $38.$280 = false;
        // Compares the font name in the record against two fixed full-width names and records
        // which one matched.
        final String s = new String(record.$565(57478));
        final char[] array = { '\uff2d', '\uff33', ' ', '\u30b4', '\u30b7', '\u30c3', '\u30af' };
        final char[] array2 = { '\uff2d', '\uff33', ' ', '\u660e', '\u671d' };
        final String s2 = new String(array);
        final String s3 = new String(array2);
        if (s.equalsIgnoreCase(s2) || s.equalsIgnoreCase(s3)) {
            $38.$280 = true;
            if (s.equalsIgnoreCase(s2)) {
                $352.$4339 = new String("MS Gothic");
            }
            else {
                $352.$4339 = new String("MS Mincho");
            }
        }
    }

    public $142 getLayer(final int n) {
        return this.findLayer(n, false, null);
    }

    public $142 findLayer(int n, final boolean b, final $354 request) {
        int requested = -1;
        if (request != null && request.$4344 != null) {
            requested = request.$4344.$556(8238);
        }
        boolean b2 = false;
        final Integer n2 = new Integer(n);
        $142 layer = ($142)this.windowTable.get(n2);
        // Layers are created only when b is true; plain lookups through getLayer never add to
        // windowTable.
        if (layer == null && b) {
            // Layer 255 is created on its own with kind 3 and never pulls in layer 1.
            if (n == 255) {
                layer = new $142(this, n, 3, false, requested, request);
                this.windowTable.put(n2, layer);
            }
            else {
                // The first layer created is always stored under key 1, so asking for layer n > 1
                // first also builds layer 1, flagged by b2.
                if (this.windowTable.size() == 0) {
                    if (n > 1) {
                        b2 = true;
                    }
                    layer = new $142(this, 1, this.browserEmbedded ? 4 : 1, b2, requested, request);
                    // Outside a browser, the first layer's frame becomes the root and owner frame
                    // for later dialogs and printing.
                    if (!this.browserEmbedded) {
                        this.ownerFrame = this.rootComponent = layer.$920().$1648();
                    }
                    this.windowTable.put(new Integer(1), layer);
                }
                if (n > 1) {
                    layer = new $142(this, n, 2, false, requested, request);
                    this.windowTable.put(n2, layer);
                }
            }
        }
        else if (b && requested > -1 && layer != null) {
            layer.$1264 = requested;
        }
        return layer;
    }

    public int layerCount() {
        return this.windowTable.size();
    }

    public void removeLayer(final $142 layer) {
        final Integer n = new Integer(layer.$1240);
        this.windowTable.remove(n);
    }

    public boolean allLayersDone() {
        final Enumeration keys = this.windowTable.keys();
        while (keys.hasMoreElements()) {
            final $142 layer = ($142)this.windowTable.get(keys.nextElement());
            if (layer != null && layer.$901()) {
                return false;
            }
        }
        return true;
    }

    public void $2062(final Exception e, final int n) {
        if (n == 1) {
            this.errorLog.$1626("Unknown exception caught!");
        }
        else if (n == 2) {
            this.errorLog.$1626("Internal exception caught!");
        }
        else if (n == 3) {
            this.errorLog.$1626("Critical exception caught!");
        }
        if (n == 3 || n == 2) {
            this.errorLog.$1626("Should this exception reoccur, please contact your software-vendor");
            this.errorLog.$1626(" and supply them with the following information:");
        }
        $261.$2095(this.errorLog, this);
        this.errorLog.$1629(e);
    }

    public Insets insetsFor(final $203 window) {
        // The warning banner of an untrusted window is taken as 17 pixels tall when adjusting
        // cached insets.
        final int n = 17;
        final boolean b = window.getWarningString() != null;
        if ($38.$273 != null) {
            final Insets insets = (Insets)$38.$273.clone();
            // Cached insets were measured with or without a banner, recorded in $38.$274; the
            // bottom is adjusted by 17 when this window differs.
            if (b == $38.$274) {
                return (Insets)insets.clone();
            }
            final Insets insets2 = (Insets)insets.clone();
            if (b) {
                final Insets insets3 = insets2;
                insets3.bottom += n;
            }
            else {
                final Insets insets4 = insets2;
                insets4.bottom -= n;
            }
            return insets2;
        }
        else {
            final Insets insets = (Insets)$38.$271.getInsets().clone();
            // Negative insets are not cached, so the next call measures again.
            if (insets.left >= 0 && insets.right >= 0 && insets.top >= 0 && insets.bottom >= 0) {
                $38.$273 = (Insets)insets.clone();
            }
            $38.$274 = b;
            return insets;
        }
    }

    public Insets insetsFor(final $209 window) {
        final int n = 17;
        final boolean b = window.getWarningString() != null;
        if ($38.$273 != null) {
            final Insets insets = (Insets)$38.$273.clone();
            if (b == $38.$274) {
                return (Insets)insets.clone();
            }
            final Insets insets2 = (Insets)insets.clone();
            if (b) {
                final Insets insets3 = insets2;
                insets3.bottom += n;
            }
            else {
                final Insets insets4 = insets2;
                insets4.bottom -= n;
            }
            return insets2;
        }
        else {
            final Insets insets = (Insets)$38.$271.getInsets().clone();
            if (insets.left >= 0 && insets.right >= 0 && insets.top >= 0 && insets.bottom >= 0) {
                $38.$273 = (Insets)insets.clone();
            }
            $38.$274 = b;
            return insets;
        }
    }

    public Insets getBaseInsets() {
        if ($38.$272 != null) {
            return (Insets)$38.$272.clone();
        }
        final Insets insets = (Insets)this.rootComponent.getInsets().clone();
        // Insets are cached only when all four sides are nonzero, since a frame not yet shown
        // reports zeros.
        if (insets.left != 0 && insets.right != 0 && insets.top != 0 && insets.bottom != 0) {
            $38.$272 = (Insets)insets.clone();
        }
        return insets;
    }

    public void setCursorFor(final Cursor cursor) {
        // Looks up layer 0, which findLayer never creates, so the root or parent container is
        // normally the target.
        final $142 layer = ($142)this.windowTable.get(new Integer(0));
        if (layer != null) {
            final $200 panel = layer.$920();
            if (panel != null && !this.browserEmbedded) {
                panel.$1648().setCursor(cursor);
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
        // Cursor type 0 is the default cursor; raising and lowering the zero-sized hidden window
        // nudges the platform to show the change.
        if (cursor.getType() == 0 && !this.focusRequested && !this.browserEmbedded) {
            this.hiddenWindow.toFront();
            this.hiddenWindow.toBack();
        }
    }

    public boolean isInEditor(final Component component) {
        if ((component instanceof $290 || component instanceof $196) && component.getParent() instanceof $311) {
            return true;
        }
        for (Component parent = component; parent != null; parent = parent.getParent()) {
            if (parent instanceof $314) {
                return true;
            }
            // Reaching a top-level window type ends the search with no $314 found.
            if (parent instanceof $201 || parent instanceof $203 || parent instanceof $209) {
                return false;
            }
        }
        return false;
    }

    public PrintJob openPrintJob(final String s) {
        PrintJob printJob = null;
        if ($352.$4308) {
            try {
                $352.$4338[0] = new String("UniversalPrintJobAccess");
                $352.$4336.invoke(null, $352.$4338);
            }
            catch (Exception ex) {}
        }
        if ($352.$4309) {
            try {
                PolicyEngine.assertPermission(PermissionID.PRINTING);
            }
            catch (Exception ex2) {}
        }
        // Print busy is cleared right after getPrintJob returns or fails, so it covers only the
        // dialog, not the printing.
        this.setPrintBusy(true);
        try {
            printJob = $38.$268.getPrintJob($38.$270, s, null);
        }
        catch (Exception ex3) {}
        this.setPrintBusy(false);
        // Privileges asserted above are reverted in the same order whether or not a job was
        // obtained.
        if ($352.$4308) {
            try {
                $352.$4338[0] = new String("UniversalPrintJobAccess");
                $352.$4337.invoke(null, $352.$4338);
            }
            catch (Exception ex4) {}
        }
        if ($352.$4309) {
            try {
                PolicyEngine.revertPermission(PermissionID.PRINTING);
            }
            catch (Exception ex5) {}
        }
        // A null job, whether refused or cancelled, shows the server error text or a default
        // message.
        if (printJob == null) {
            String s2 = this.printErrorMessage;
            if (s2 == null || s2.equals("")) {
                s2 = "Not enough privileges to print.";
            }
            new $185(this, this.$2680, s2, 1, 0, true, 0);
            return null;
        }
        return printJob;
    }

    public void printComponent(final Component component, final String s) {
        if (this.printerClientShow && this.printerClient.$525()) {
            this.printWithClient(component, s);
        }
        else {
            this.printViaApplet(component, s);
        }
    }

    private void printWithClient(final Component component, final String s) {
        try {
            String heading = null;
            if (this.printPanelTitle != null) {
                heading = this.printPanelTitle;
            }
            else if (s == null) {
                heading = this.$2681;
            }
            else {
                heading = this.$2681 + " - " + s;
            }
            final Dimension size = component.getSize();
            final int width = size.width;
            final int height = size.height;
            final Font font = new Font("Dialog", 1, 24);
            final FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            final int lineHeight = fontMetrics.getHeight();
            final int headerHeight = 2 * lineHeight;
            final int headingWidth = fontMetrics.stringWidth(heading);
            // The image is tall enough for two lines of heading above the component, and wide
            // enough for the wider of heading or component.
            final int totalHeight = height + headerHeight;
            final int totalWidth = Math.max(width, headingWidth);
            final Image image = $38.$266(totalWidth, totalHeight, this.rootComponent);
            final $120 graphics = $38.$271().$2751(image);
            graphics.$759(Color.white);
            graphics.$770(0, 0, totalWidth, totalHeight);
            final $120 headerGraphics = graphics.$762(0, 0, headingWidth, headerHeight);
            headerGraphics.$759(Color.black);
            headerGraphics.$769(font);
            // Bit 2 of printPanelMode selects the title; modes SCALE=1, TITLE=2, default 3 = both,
            // NONE=0.
            if ((this.printPanelMode & 0x2) != 0x0) {
                headerGraphics.$756(heading, 0, lineHeight);
            }
            final $120 bodyGraphics = graphics.$762(0, headerHeight, width, height);
            bodyGraphics.$759(this.controlColor);
            bodyGraphics.$770(0, 0, width, height);
            this.paintWithOverlay(component, bodyGraphics);
            this.printPanel.$1853(image);
        }
        catch (Throwable t) {
            System.out.println("A problem occured during printing (through Printer Client): " + t.toString());
            t.printStackTrace();
        }
    }

    private void printViaApplet(final Component component, final String s) {
        try {
            String heading = null;
            final Dimension size = component.getSize();
            final int width = size.width;
            final int height = size.height;
            final Font font = new Font("Dialog", 1, 12);
            final int lineHeight = Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight();
            final PrintJob printJob = this.openPrintJob(s);
            if (printJob == null) {
                throw new Throwable("Unable to obtain a printjob from the system.");
            }
            final $91 printer = new $91(printJob);
            printer.$495(font);
            if ((this.printPanelMode & 0x2) != 0x0) {
                if (this.printPanelTitle != null) {
                    heading = this.printPanelTitle;
                }
                else if (s == null) {
                    heading = this.$2681;
                }
                else {
                    heading = this.$2681 + " - " + s;
                }
                printer.$493(heading, 0, lineHeight);
            }
            final Image image = $38.$266(width, height, this.rootComponent);
            final $120 graphics = $38.$271().$2751(image);
            graphics.$759(this.controlColor);
            graphics.$770(0, 0, width, height);
            this.paintWithOverlay(component, graphics);
            // Bit 1 of printPanelMode turns on scaling when the image is fitted to the page.
            final boolean scaleOption = (this.printPanelMode & 0x1) != 0x0;
            if (this.scaleToFit) {
                // The image is placed two heading lines below the top, leaving room for the title.
                printer.$497(image, 0, 2 * lineHeight, width, height, scaleOption);
            }
            else {
                printer.$492(image, 0, 2 * lineHeight);
            }
            printer.$496();
        }
        catch (Throwable t) {
            System.out.println("A problem occured during printing (through Applet): " + t.toString());
        }
    }

    private void paintWithOverlay(final Component component, final $120 graphics) {
        this.paintRecursive(component, graphics);
        // The overlay is painted after the component, offset by its bounds relative to the
        // component so it sits in the same place.
        if (component instanceof $162) {
            final Component overlay = (($162)component).$1080();
            final Rectangle bounds = overlay.getBounds();
            final Rectangle bounds2 = component.getBounds();
            final $120 sub = graphics.$762(bounds.x - bounds2.x, bounds.y - bounds2.y, bounds.width, bounds.height);
            this.paintRecursive(overlay, sub);
            sub.$750();
        }
    }

    private void paintRecursive(final Component component, final $120 graphics) {
        final Rectangle bounds = component.getBounds();
        final $120 sub = graphics.$762(0, 0, bounds.width, bounds.height);
        component.paint(sub.$766());
        if (component instanceof Container) {
            final Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; ++i) {
                Component component2;
                // The flag picks child paint order; reversing paints the last child first, so
                // earlier children end up on top.
                if ($352.$4280) {
                    component2 = components[i];
                }
                else {
                    component2 = components[components.length - 1 - i];
                }
                // Hidden children are skipped entirely, including their subtrees.
                if (component2.isVisible()) {
                    final Rectangle bounds2 = component2.getBounds();
                    final $120 sub2 = sub.$762(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
                    this.paintRecursive(component2, sub2);
                    sub2.$750();
                }
            }
        }
        sub.$750();
    }

    protected void $2063(final String s, final boolean b) {
        super.$2063(s, b);
        if (this.statusWindow != null) {
            this.statusWindow.$873(s, b);
        }
        else {
            // Without a status window this uses the applet context, so applet must be set here.
            this.applet.getAppletContext().showStatus(s);
        }
    }

    public void $2075(final String s) {
        super.$2075(s);
        this.errorLog.$1626(s);
    }

    public void $2076(final $272 event) {
        super.$2076(event);
        this.clientHandler.$2683(event);
        $38.$286.$795(event);
        this.clientHandler.$2677(event);
    }

    public void $2048(final $98 record, final byte[] array) {
        super.$2048(record, array);
        switch (record.$573(4144)) {
            case 0: {
                final String s = record.$565(57413);
                $38.$286.$793(new $46(new $179(record.$565(57344), s), s, array, this));
                break;
            }
            case 1: {
                $38.$287.$1137(new $279(record, array, this.serverDateFormat, this));
                break;
            }
            case 2: {
                this.printPanel.$1851(array);
                break;
            }
        }
    }

    public void $2102(final $98 record) {
        super.$2102(record);
        final byte[] palette = record.$572(60933);
        if (palette != null) {
            this.loadPalette(palette, palette.length);
        }
    }

    public boolean $2065() {
        return true;
    }

    public void $2078(final $98 record) {
        super.$2078(record);
        final int connectionType = record.$573(4196);
        final String s = new String(record.$565(57445));
        if (connectionType != 0 && s.length() > 0) {
            final String s2 = new String(record.$565(57457));
            if (s2.length() > 0) {
                this.connectionMonitor.$1346(s2, false);
            }
            this.connectionMonitor.$1348((byte)connectionType);
            this.connectionMonitor.$1350(s);
            this.connectionMonitor.$1353(new String(record.$565(57446)));
        }
        else {
            this.connectionMonitor.$1350(null);
        }
        this.$2704.$2670(record.$556(8369));
        this.serverDateFormat.$1100 = record.$573(4197);
        this.serverDateFormat.$1099 = record.$573(4198);
        this.serverDateFormat.$1102 = (char)record.$573(4199);
        this.serverDateFormat.$1101 = (char)record.$573(4200);
        this.serverDateFormat.$1103 = new String(" " + record.$565(57447));
        this.serverDateFormat.$1104 = new String(" " + record.$565(57448));
        this.openFlag = (record.$573(4202) != 0);
        this.captionLabel = new String(record.$565(57449));
        this.okText = new String(record.$565(57450));
        this.cancelText = new String(record.$565(57451));
        this.yesText = new String(record.$565(57476));
        this.noText = new String(record.$565(57477));
        this.abortText = new String(record.$565(57481));
        this.retryText = new String(record.$565(57482));
        this.ignoreText = new String(record.$565(57483));
        this.lowerTitle = new String(record.$565(57452).toLowerCase());
        this.printerFlagA = record.$573(4203);
        this.printerFlagB = record.$573(4204);
        this.modeLevel = record.$573(4205);
        // An odd modeLevel starts the session toggled; canToggle separately forbids toggling once
        // modeLevel is 2 or more.
        if (this.modeLevel % 2 != 0) {
            this.toggled = true;
        }
        this.leftImage = new $31(record.$562(60416));
        this.rightImage = new $31(record.$562(60417));
        this.calendarLabel = new String(record.$565(57455));
        this.todayLabel = new String(record.$565(57456));
        // A server can only turn the disk cache off; a DisableDiskCache=YES property keeps it off
        // whatever the server sends.
        this.diskCache = this.diskCache && record.$573(4206) != 0;
        this.serverFlag = (record.$573(4207) != 0);
        this.printErrorMessage = new String(record.$565(57458));
        this.text837 = new String($352.$2715(record.$565(57459)));
        this.text838 = new String(record.$565(57460));
        this.text839 = new String(record.$565(57461));
        this.text840 = new String(record.$565(57462));
        this.text841 = new String(record.$565(57463));
        this.text842 = new String(record.$565(57464));
        this.text843 = new String(record.$565(57465));
        this.text844 = new String(record.$565(57466));
        this.text845 = new String(record.$565(57467));
        this.text846 = new String(record.$565(57468));
        this.text847 = new String(record.$565(57469));
        this.text848 = new String(record.$565(57470));
        this.text849 = new String(record.$565(57471));
        this.text850 = new String(record.$565(57472));
        this.text851 = new String(record.$565(57473));
        this.text852 = new String(record.$565(57474));
        this.text853 = new String(record.$565(57475));
        final $85 menuRecord = record.$569(61491);
        // A $600 of 61441 marks an absent sub-record, so the menu is reloaded only when the record
        // carries one.
        if (menuRecord.$600 != 61441) {
            this.loadMenuItems((($98)menuRecord));
        }
        final $85 input = record.$569(61459);
        if (input.$600 != 61441) {
            this.inputRecord = input;
            if (this.inputRecord.$600 == 61459) {
                final $98 inputGroup = (($98)this.inputRecord);
                if (inputGroup.$569(61464).$600 != 61441 || inputGroup.$569(61459).$600 != 61441) {
                    this.clientHandler.$4251 = true;
                }
            }
        }
        // Collects only the input entries whose 8312 value is 3 into a fresh record; any previous
        // macroRecord is replaced, not merged.
        final $98 macroRecord = new $98(61459);
        // This cast assumes inputRecord is a $98; if the record never set it, inputRecord stays
        // null from $2089 and this line throws.
        $85 entry = (($98)this.inputRecord).$549(61464, 0);
        while (entry.$600 != 61441) {
            if ((($98)entry).$556(8312) == 3) {
                macroRecord.$548(entry);
            }
            entry = (($98)this.inputRecord).$561(entry, 61464);
        }
        this.macroRecord = macroRecord;
        // The $38.$279 flag is static, so initSession runs once per JVM even when several sessions
        // open.
        if (!$38.$279) {
            $38.$279 = true;
            this.initSession(record);
        }
        this.printerClient.$521(record.$573(4208) != 0);
        this.interactive = (record.$573(4209) == 0);
        this.printerClient.$527();
    }

    protected boolean $2100(final $354 request) {
        super.$2100(request);
        try {
            this.currentLayer = null;
            if (request.$4343 != null) {
                $142 layer = null;
                boolean b = false;
                final byte command = request.$4343.$573(4137);
                final int layerId = request.$4343.$556(8312);
                // Layer id 0 means no layer, so layer stays null and commands that use it must
                // tolerate that.
                if (layerId != 0) {
                    b = (request.$4343.$573(4096) == 1);
                    layer = this.findLayer(layerId, true, request);
                }
                if (command > 0) {
                    this.handleCommand(command, layer, request);
                }
                else if (b) {
                    // Closing layer 1 runs $2081 before the layer handles the close.
                    if (layerId == 1) {
                        this.$2081();
                    }
                    layer.$897();
                }
                else {
                    this.currentLayer = layer;
                }
            }
        }
        catch (Exception ex) {}
        return true;
    }

    private void handleCommand(final int n, $142 layer, final $354 request) {
        switch (n) {
            case 1: {
                final int fieldId = request.$4343.$556(8238);
                if (fieldId != 0) {
                    layer.$911(fieldId, request.$4343.$556(8248));
                    break;
                }
                break;
            }
            case 2: {
                if (layer != null) {
                    final $316 field = layer.$912(request.$4343.$556(8299));
                    if (field != null) {
                        field.$2399();
                    }
                    break;
                }
                break;
            }
            case 5: {
                final $98 data = request.$4343;
                if (this.infoWindow == null) {
                    final $382 first = new $382(data.$568(33024));
                    final $382 second = new $382(data.$568(33025));
                    // A new info window opens only when the second point is at origin and matches
                    // the first's size fields; otherwise the command is dropped.
                    if (second.$4430 != 0 || second.$4431 != 0 || second.$4432 != first.$4432 || second.$4433 != first.$4433) {
                        break;
                    }
                    this.infoWindow = new $148(this);
                    this.focusRequested = true;
                }
                this.infoWindow.$973(data);
                if (this.focusRequested) {
                    this.infoWindow.requestFocus();
                    break;
                }
                break;
            }
            case 6: {
                layer.$900(request.$4343.$556(8238) == 1);
                if (this.macroActive) {
                    this.messageDialog.$1255();
                    break;
                }
                break;
            }
            case 8: {
                final String url = request.$4343.$565(57344);
                final String target = request.$4343.$565(57347);
                if (target.length() > 0) {
                    ((WinJaSession)this.$2716).URLOpen(url, target);
                }
                else {
                    ((WinJaSession)this.$2716).URLOpen(url);
                }
                this.clientHandler.$2682((byte)5);
                break;
            }
            case 10: {
                final int fieldId = request.$4343.$556(8238);
                if (fieldId != 0) {
                    layer.$893(fieldId, request.$4343.$573(4144));
                    break;
                }
                break;
            }
            case 11: {
                final int fieldId = request.$4343.$556(8238);
                if (fieldId == 0) {
                    this.printComponent(layer.$920().$1642(), layer.$920().$1681());
                    break;
                }
                this.printComponent(layer.$912(fieldId), null);
                break;
            }
            case 12: {
                if (this.printerFlagA > 0) {
                    this.clientHandler.$2678(true);
                    this.clientHandler.$2687(true);
                    break;
                }
                break;
            }
            case 13: {
                if (this.printerFlagA > 0) {
                    this.clientHandler.$2678(true);
                    this.clientHandler.$2687(false);
                    break;
                }
                break;
            }
            case 14: {
                layer.windowClosing(null);
                break;
            }
            case 15: {
                // The last argument adds 1 to the received 8193 value.
                new $388(this, request.$4343.$556(8299), request.$4343.$556(8300), request.$4343.$556(8301), request.$4343.$556(8193) + 1);
                break;
            }
            case 18: {
                int position = 0;
                final $316 active = this.getActive();
                if (active != null) {
                    position = active.$2409();
                }
                this.getLayer(1).$910(position);
                break;
            }
            case 21: {
                final String caption = request.$4343.$565(57344);
                final String message = request.$4343.$565(57405);
                final int first = request.$4343.$556(8299);
                final int second = request.$4343.$556(8300);
                final int third = request.$4343.$556(8301);
                this.clientHandler.$2682((byte)5);
                this.messageDialog = new $185(this, caption, message, first, second, third);
                break;
            }
            case 22: {
                String value = this.getVariable(request.$4343.$565(57344));
                if (value == null) {
                    value = "";
                }
                try {
                    final $150 reply = new $150(30);
                    this.$2704.$2665(reply, 0, 0, value, null);
                    break;
                }
                catch (Exception ex) {
                    break;
                }
            }
            case 23: {
                this.setVariable(request.$4343.$565(57344), request.$4343.$565(57406));
                break;
            }
            case 24: {
                final $5 script = $5.$14(this, request.$4343.$569(61475));
                final int replyId = request.$4343.$556(8301);
                (($23)this.$2718).$101(script, "");
                // Reports 0 when the script was built and 2 when $5.$14 returned null.
                final int n2 = (script != null) ? 0 : 2;
                try {
                    this.getLayer(1).$926(25, n2, replyId, null, false);
                    break;
                }
                catch (Exception ex2) {
                    break;
                }
            }
            case 25: {
                $38.$284.$1984(this.$2715);
                break;
            }
            case 26: {
                this.clientHandler.$2684($38.$250("macro_play.gif"));
                break;
            }
            case 27: {
                this.clientHandler.$2684($38.$250("macro_rec.gif"));
                break;
            }
            case 28: {
                this.clientHandler.$2684(null);
                break;
            }
        }
    }

    // A leading "+" makes the name session specific
    public String getVariable(final String s) {
        String substring = s;
        String s2 = s;
        // A "+" name first reads the plain name from properties, then the session-prefixed name
        // from the printer client; absent values become "".
        if (s.startsWith("+")) {
            substring = s.substring(1);
            s2 = new String("session_" + this.$2716.getID() + "_" + substring);
        }
        String property = this.$2708.getProperty(substring);
        if (property == null) {
            property = this.printerClient.$514(s2);
        }
        if (property == null) {
            property = "";
        }
        return property;
    }

    public void setVariable(String s, final String s2) {
        // setVariable stores only through the printer client, never in properties, so getVariable
        // may still return a property value.
        if (s.startsWith("+")) {
            s = new String("session_" + this.$2716.getID() + "_" + s.substring(1));
        }
        this.printerClient.$528(s, s2);
    }

    protected boolean $2105() {
        if (this.currentLayer == null) {
            return false;
        }
        return true;
    }

    protected boolean $2056(final $354 request) {
        if (!super.$2056(request)) {
            return false;
        }
        try {
            if ((this.$2703.$2659() & 0x4) != 0x0 || !this.currentLayer.$880()) {
                this.currentLayer.$884(request);
                if (this.popupPrinterClient) {
                    final $313 container = this.currentLayer.$920().$1642();
                    final String layerTitle = this.currentLayer.$920().$1681();
                    if (container != null && layerTitle != null && this.printPanel != null) {
                        this.printPanel.$1858(true);
                        this.popupPrinterClient = false;
                    }
                }
            }
        }
        catch (Exception ex) {
            if (this.$2712) {
                this.$2081();
                return false;
            }
            this.$2062(ex, 2);
        }
        return true;
    }

    protected void $2110() {
    }

    public void closeInfoWindow() {
        final $142 layer = this.getLayer(1);
        if (this.infoWindow != null) {
            if (layer != null) {
                layer.$917();
                this.pendingClose = true;
                layer.$900(true);
            }
            this.infoWindow.dispose();
            this.infoWindow = null;
        }
        if (layer != null && $352.$4323) {
            layer.$900(true);
        }
    }

    public void hidePrintPanel() {
        this.printPanel.$1856();
    }

    public void $2061(final Point point) {
        if (this.infoWindow != null) {
            this.infoWindow.$975(point);
        }
    }

    public void sendSize(final int n, final int n2) {
        try {
            this.getLayer(1).$926(20, n, n2, null, false);
            this.messageDialog = null;
        }
        catch (IOException ex) {}
    }

    public void sendTo(final int n) {
        this.getLayer(1).$913(18, 0, 0, n, null, false);
    }

    public void sendPos(final int n, final int n2, final int n3, final int n4) {
        // Packs two values into one int, e.g. n = 3, n2 = 5 gives (3+1)*256 + 5 = 1029; n wraps
        // mod 32 and n2 mod 13.
        this.getLayer(1).$913(18, (n % 32 + 1) * 256 + n2 % 13, n3, n4, null, false);
    }

    public void releaseFocus(final $316 field, final FocusEvent focusEvent) {
        if (!focusEvent.isTemporary()) {
            final Container parent = field.getParent();
            if (parent != null && parent instanceof $144) {
                (($144)parent).$928(field);
            }
        }
    }

    public void broadcast(final $103 event) {
        // Like findField, stops at the first missing layer number.
        int n = 1;
        $142 layer;
        while ((layer = this.getLayer(n++)) != null) {
            if (layer.$1280 != null) {
                layer.$1280.$163(event);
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

    public void setScrollState(final boolean b, final boolean b2) {
        if (this.interactive && (this.printerClient.$545() != b || this.printerClient.$541() != b2)) {
            this.printerClient.$515(b);
            this.printerClient.$537(b2);
            final $142 layer = this.getLayer(1);
            if (layer != null) {
                layer.$904(b, b2);
            }
        }
    }

    private void loadMenuItems(final $98 record) {
        this.listHandler.$2781();
        int n = 0;
        $85 item = record.$549(61492, n++);
        while (item.$600 != 61441) {
            final $98 entry = (($98)item);
            final int id = entry.$556(8198);
            final String text = entry.$565(57344);
            this.listHandler.$2783(id, text);
            item = record.$549(61492, n++);
        }
    }

    public void saveFocusStates() {
        this.savedFocusTable.clear();
        final int count = this.layerCount();
        // Walks layer numbers 1..count and stops at the first gap, so layers stored above a gap or
        // under 255 may be skipped.
        for (int i = 1; i <= count; ++i) {
            final $142 layer = this.getLayer(i);
            if (layer == null) {
                break;
            }
            final $200 panel = layer.$920();
            if (panel != null) {
                this.savedFocusTable.put(panel, new Boolean(panel.$1652()));
                panel.$1663(false);
            }
        }
    }

    public void restoreFocusStates() {
        if (this.savedFocusTable == null) {
            return;
        }
        final Enumeration keys = this.savedFocusTable.keys();
        while (keys.hasMoreElements()) {
            final $200 panel = ($200)keys.nextElement();
            // Unboxes a Boolean; the map holds only Booleans put by saveFocusStates.
            panel.$1663((Boolean)this.savedFocusTable.get(panel));
        }
        this.savedFocusTable.clear();
    }

    public void beginFocusBlock() {
        // Nested blocks save state only on the outermost entry and restore only when the depth
        // returns to zero; begin and end calls must pair.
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

    public void $2060(final String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public String $2083() {
        return this.sessionTitle;
    }

    public void $2087(final String sslInfo) {
        this.sslInfo = sslInfo;
    }

    public String $2042() {
        return this.sslInfo;
    }

    public int $2043(final int n, final String s, final String s2) {
        $337 dialog = null;
        if (this.statusWindow != null) {
            this.statusWindow.setEnabled(false);
        }
        switch (n) {
            case 1: {
                dialog = new $198(this);
                (($198)dialog).$1600(null, s, s2, this.$2083());
                break;
            }
            case 2: {
                dialog = new $174(this);
                (($174)dialog).$1222(null, this.$2083(), s);
                break;
            }
            case 3: {
                dialog = new $160(this);
                (($160)dialog).$1072(null, this.$2083());
                break;
            }
        }
        if (this.statusWindow != null) {
            this.statusWindow.setEnabled(true);
            this.statusWindow.requestFocus();
        }
        // An unlisted n leaves dialog null, and this call then throws.
        return dialog.$2638();
    }

    public void $2053(final String s) {
        new $94(this).$506(null, s);
    }

    public String $2101(final int n) {
        return WinJaSession.$1074(n);
    }

    public boolean isPrintJobActive() {
        return this.printJobActive;
    }

    public void setPrintBusy(final boolean printJobActive) {
        // Only a real change is written.
        if (this.printJobActive != printJobActive) {
            this.printJobActive = printJobActive;
        }
    }

    public void setPrinterName(final String s) {
        this.$2716.scriptGlobalSet("PRINTERCLIENTNAME", s);
    }

    public boolean isWordWrapEnabled() {
        return this.wordWrap;
    }
}
