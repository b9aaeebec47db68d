package com.fenbefen.winja.$$2;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$1.$103;
import com.fenbefen.winja.$$1.$$1.$120;
import com.fenbefen.winja.$$1.$$1.$128;
import com.fenbefen.winja.$$1.$$1.$129;
import com.fenbefen.winja.$$1.$$1.$134;
import com.fenbefen.winja.$$1.$$1.$183;
import com.fenbefen.winja.$$1.$$1.$217;
import com.fenbefen.winja.$$1.$$1.$235;
import com.fenbefen.winja.$$1.$$1.$249;
import com.fenbefen.winja.$$1.$$1.$39;
import com.fenbefen.winja.$$1.$$1.$58;
import com.fenbefen.winja.$$1.$$1.$86;
import com.fenbefen.winja.$$1.$$3.$172;
import com.fenbefen.winja.$$1.$$4.$111;
import com.fenbefen.winja.$$1.$$4.$113;
import com.fenbefen.winja.$$1.$$4.$126;
import com.fenbefen.winja.$$1.$$4.$28;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$47;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$102;
import com.fenbefen.winja.$$1.$$6.$177;
import com.fenbefen.winja.$$1.$$6.$218;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$$6.$50;
import com.fenbefen.winja.$$1.$$6.$98;
import com.fenbefen.winja.$$1.$17;
import com.fenbefen.winja.$$1.$204;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$1.$77;
import com.fenbefen.winja.$$2.$$1.$114;
import com.fenbefen.winja.$$2.$$1.$123;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$187;
import com.fenbefen.winja.$$2.$$1.$196;
import com.fenbefen.winja.$$2.$$1.$198;
import com.fenbefen.winja.$$2.$$1.$199;
import com.fenbefen.winja.$$2.$$1.$201;
import com.fenbefen.winja.$$2.$$1.$246;
import com.fenbefen.winja.$$2.$$1.$38;
import com.fenbefen.winja.$$2.$$1.$64;
import com.fenbefen.winja.$$2.$$1.$88;
import com.fenbefen.winja.$$2.$$1.$90;
import com.fenbefen.winja.$$2.$$1.$99;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.$12;
import com.fenbefen.winja.$$2.$$4.$238;
import com.fenbefen.winja.$$2.$$4.$4;
import com.fenbefen.winja.$$2.$$4.$92;
import com.fenbefen.winja.$$2.$$5.$141;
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

/*
 * A complete WinJa client. It runs either inside a host applet or stand-alone.
 */
public class $62 extends $166
{
	public static final int $629 = 1;
	public static final int $630 = 2;
	public static final int $631 = 3;

	public static final boolean $632 = false;

	/**
	 * The host applet. Will be null if the client runs stand-alone.
	 */
	public Applet $633;

	/**
	 * The base frame around which the whole user interface is built.
	 */
	public $128 $634;
	public Frame $635;
	public $86 $636;
	public $217 $637;
	public int $638;
	public int $639;

	/**
	 * The client's container when in embedded mode, else null.
	 */
	public Container $640;
	public boolean $641 = false;

	/**
	 * Default server-format definition.
	 */
	public $77 $642 = new $77(
		$22.$228
	);

	/**
	 * Small and large application icons.
	 */
	public $17 $643;
	public $17 $644;

	public String $645 = "Calendar";
	public String $646 = "Today";


	/**
	 * Reference to the main message describing the composition of the user interface.
	 */
	public $47 $647;

	/**
	 * Reference to a synthesized message holding the selected substructures of the main message.
	 */
	public $47 $648;

	/**
	 * The main connection object.
	 */
	public $120 $649;

	public $126 $650;

	/**
	 * Standard definition of application colors.
	 */
	public Color $651 = Color.black;
	public Color $652 = SystemColor.control;
	public Color $653 = new Color(224, 224, 224);
	public Color $654 = new Color(128, 128, 128);
	public Color $655 = Color.black;
	public Color $656 = Color.blue;
	public Color $657 = Color.white;
	public Color $658 = Color.white;
	public Color $659 = new Color(0, 0, 128);

	public $39 $660;

	public Component $661;

	public Component $662;
	public Component $663;
	private Component activeComponent;
	private $201 activeControl;
	public Component $666;
	public boolean $667 = false;

	public Insets $668;

	public int $669;
	public int $670;
	private boolean toggled = false;
	private int toggleCount;
	public boolean $673 = false;
	public boolean $674 = true;
	public boolean $675 = false;
	public $53 $676;

	//printerclient-related
	public $218 $677;
	public $235 $678;

	public boolean $679;
	public boolean $680;
	public boolean $681 = false;
	public boolean $682 = false;
	public boolean $683 = false;
	public String $684;
	public String $685 = "OK";
	public String $686 = "Cancel";
	public String $687;
	public String $688 = new String("Yes");
	public String $689 = new String("No");
	public String $690 = new String("Retry");
	public String $691 = new String("Abort");
	public String $692 = new String("Ignore");
	public String $693 = new String("");
	public String $694 = new String("");
	public $141 $695;

	//toolbar-related labels
	public String $696 = new String("");
	public String $697 = new String("");
	public String $698 = new String("");
	public String $699 = new String("");
	public String $700 = new String("");
	public String $701 = new String("");
	public String $702 = new String("");
	public String $703 = new String("");
	public String $704 = new String("");
	public String $705 = new String("");
	public String $706 = new String("");
	public String $707 = new String("");
	public String $708 = new String("");
	public String $709 = new String("");
	public String $710 = new String("");
	public String $711 = new String("");
	public String $712 = new String("");

	/**
	 * The current encoding, as defined by the server.
	 */
	public String $713;
	public String $714 = "";

	/**
	 * SSL related information shown to the user.
	 */
	public String $715 = "The SSL connection is made through an SSL connection of the browser.\r\n" +
			"No SSL information available.";


	/**
	 * Flag to indicate if smooth painting for client is to be used or not
	 */
	public boolean $716 = true;

	/*
	 * Properties from the <PARAM> list.
	 */
	public boolean $717 = false;
	public boolean $718 = false;
	public boolean $719 = false;
	public boolean $720 = true;

	//printerclient-related
	public boolean $721 = false;
	public boolean $722 = false;
	public boolean $723 = false;
	private boolean printing = false;
	private int printPanelOption = 3;
	private String printPanelTitle;
	private boolean wordWrap = true;


	/**
	 * Client slot number and line count given by the AutoConnectPrinterClient property.
	 */
	public int $728;
	public int $729 = 5;

	public int $730;
	public String $731;
	public $90 $732;
	public $38 $733;

	private $114 messageDialog;
	private Hashtable slots;
	private Vector colors = new Vector();
	private Window focusWindow;

	private Hashtable savedFocus;
	private int focusDepth;


	protected $87 $740;
	protected $128 $741;

	private boolean scaleToFit = true;	// whether the screen capture should be scaled to fit the page


/**
 * Constructs the client.
 *
 * @param s passed on to $166
 */
public $62(String s) {
	super(s);
}


/**
 * Sets up the client for the given session, host applet, settings and container.
 */
public void $553(WinJaSession session, String name, int verbosity, Applet applet, Properties settings, Container container, Frame hostFrame) {

	Component parentFrame;
	$634 = $22.$213;
	$635 = $634;
	// Without a host frame the base frame is used; inside an applet the nearest Frame ancestor
	// found below takes precedence.
	if (hostFrame == null) {
		$635 = $634;
	}
	else {
		$635 = hostFrame;
	}

	if (applet != null) {
		// determine the parent frame
		parentFrame = container;
		if (parentFrame == null) {
			parentFrame = applet;
		}
		while (parentFrame != null) {
			if (parentFrame instanceof Frame) {
				$635 = (Frame) parentFrame;
				break;
			}
			parentFrame = parentFrame.getParent();
		}

		$633 = applet;
		// the client is embedded when the applet isn't a WinJa
		//  and a container has been defined
		if ((!(applet instanceof WinJa)) && (container != null)) {
			settings.put($221.$2316("BrowserEmbedded"), "YES");
		}
	}
	else if (container != null) {
		settings.put($221.$2316("BrowserEmbedded"), "YES");
	}

	// The BrowserEmbedded entry must be put into settings before this wrapper is built and the
	// superclass reads it.
	$204 p = new $204(applet, settings);
	super.$1778(session, name, verbosity, p);
	String value;

	if ((value = $2339.getProperty("NoSplash")) != null) {
		if (value.toUpperCase().compareTo("YES") == 0) {
			$719 = true;
		}
	}
	if ((value = $2339.getProperty("DisableDiskCache")) != null) {
		if (value.toUpperCase().compareTo("YES") == 0) {
			$720 = false;
		}
	}

	//printerclient-related
	if ((value = $2339.getProperty("ShowPrinterClient")) != null) {
		if (value.toUpperCase().compareTo("YES") == 0) {
			$721 = true;
		}
	}

	if ((value = $2339.getProperty("PrintPanelOption")) != null) {
		if (value.toUpperCase().compareTo("SCALE") == 0) {
			printPanelOption = 1;
		}
		else if (value.toUpperCase().compareTo("TITLE") == 0) {
			printPanelOption = 2;
		}
		else if (value.toUpperCase().compareTo("NONE") == 0) {
			printPanelOption = 0;
		}
		else {
			printPanelOption = 3;
		}
	}

	if ((value = $2339.getProperty("PrintPanelScaleToFit")) != null) {
		if (value.toUpperCase().compareTo("NO") == 0) {
			scaleToFit = false;
		}
	}

	if ((value = $2339.getProperty("PrintPanelTitle")) != null) {
		printPanelTitle = value;
	}

	//printerclient-related
	if ($721) {
		if ((value = $2339.getProperty("PopupPrinterClient")) != null) {
			if (value.toUpperCase().compareTo("YES") == 0) {
				$722 = true;
			}
		}

		if ((value = $2339.getProperty("AutoConnectPrinterClient")) != null) {
			if (value.toUpperCase().compareTo("YES") == 0) {
				//connect to first open client slot in server...
				$723 = true;
			}
			else {
				//connect to specific client slot (specified by its number) in server...
				try {
					// A plain number picks that client slot; any other text goes to the "x" form
					// below.
					$728 = Integer.valueOf(value).intValue();
					$723 = true;
				} catch (Exception e) {
					//processing for AutoConnectPrinterClient=# x #
					if (value.indexOf("x") > 0) {
						//connect to specific client slot (# before x) in server...
						try {
							$728 = Integer.valueOf(value.substring(0, value.indexOf("x"))).intValue();
							$723 = true;
						} catch (Exception e2) {
						}
						//number of lines for the printerclient window (# after x)
						try {
							$729 = Integer.valueOf(value.substring(value.indexOf("x") + 1)).intValue();
						} catch (Exception e2) {
						}
					}
				}
			}
		}
	}

	$649 = null;
	$650 = null;
	slots = new Hashtable();
	savedFocus = new Hashtable();


	$640 = container;
	$522();	// initialize the color table

	if (!$221.$3713) {
		$634.addNotify();
	}

	$649 = new $120(this);
	// get server property.
	boolean noServer = true;
	String prop = p.getProperty($221.$2316("Server"));

	if (prop != null && !prop.equals(""))
		noServer = false;
	// A cached client counts as having a server even without the Server property.
	if ($2337)
		noServer = false;

	$649.$1118($2309, noServer);
	$650 = new $126(new $113($649), true);

	$637 = new $217(this);

	//printerclient-related
	$677 = new $218(this);
	$678 = new $235($677);
	$676 = new $53(this);
	focusWindow = new Window(
		$22.$213
	);
	focusWindow.setBounds(0, 0, 0, 0);

	if ((value = $2339.getProperty("PrinterClientPanelPrint")) != null) {
		if (($676 != null) && (value.toUpperCase().compareTo("YES") == 0)) {
			$676.$415(true);
		}
	}

	$695 = new $141(this);

}



/**
 * Overrides $166.$1771().
 */
protected $238	$1771() {
	return new $12();
}


/**
 * Override the superimplementation, taking into account specific WinJa parameters.
 * @param data
 */
protected void $1784(Properties data) {
	super.$1784(data);
	String opt;

	opt = data.getProperty($221.$2316("BrowserEmbedded"));
	// Only the first three characters are checked, so "YESPLEASE" also counts; NoBorder is honored
	// only in embedded mode.
	if (opt != null && opt.length() >= 3 && opt.toUpperCase().substring(0,3).equals("YES")) {
		$717 = true;
		opt = data.getProperty($221.$2316("NoBorder"));
		if (opt != null && opt.length() >= 3 && opt.toUpperCase().substring(0,3).equals("YES")) {
			$718 = true;
		}
	}
	opt = data.getProperty($221.$2316("HideServerInfo"));
	if (opt != null && opt.length() >= 3 && opt.toUpperCase().substring(0,3).equals("YES")) {
		$2314 = true;
	}

	opt = data.getProperty("CachedClient");
	if (opt != null && opt.length() >= 3 && opt.toUpperCase().substring(0, 3).equals("YES")) {
		 $2337 = true;
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileFontsize"));
	if (opt != null) {
		boolean relative = false;
		int size = 0;
		boolean ok = true;

		// A leading sign makes the size relative, e.g. "-2" stores -2 with relative set;
		// unparsable text leaves the previous values untouched.
		if (opt.startsWith("-") || opt.startsWith("+")) {
			relative = true;
			try { size = Integer.parseInt(opt.substring(1)); if (opt.startsWith("-")) { size = -size; } } catch (NumberFormatException nfe) { ok = false; }
		}
		else
		{
			try { size = Integer.parseInt(opt); } catch (NumberFormatException nfe) { ok = false; }
		}
		if (ok) {
			$2317 = relative;
			$2318 = size;
		}
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileLinesperpage"));
	// Reset on every call, so an absent or unparsable value means no change to lines per page.
	$2319 = 0; //default: linesperpage not modified.
	if (opt != null) {
		try {
			$2319 = Integer.parseInt(opt);
		} catch (NumberFormatException nfe) {
		}
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileTopMargin"));
	if (opt != null) {
		Double margin = null;
		// Retries with the separators swapped, so both "1.5" and "1,5" are accepted; if both fail
		// the margin stays unset.
		try { margin = new Double(opt.replace(',', '.')); } catch (NumberFormatException nfe) {
			try { margin = new Double(opt.replace('.', ',')); } catch (NumberFormatException nfe2) {}
		}
		if (margin != null) {
			$2320 = true;
			$2321  = margin;
		}
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileBottomMargin"));
	if (opt != null) {
		Double margin = null;
		try { margin = new Double(opt.replace(',', '.')); } catch (NumberFormatException nfe) {
			try { margin = new Double(opt.replace('.', ',')); } catch (NumberFormatException nfe2) {}
		}
		if (margin != null) {
			$2322 = true;
			$2323  = margin;
		}
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileLeftMargin"));
	if (opt != null) {
		Double margin = null;
		try { margin = new Double(opt.replace(',', '.')); } catch (NumberFormatException nfe) {
			try { margin = new Double(opt.replace('.', ',')); } catch (NumberFormatException nfe2) {}
		}
		if (margin != null) {
			$2324 = true;
			$2325  = margin;
		}
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileRightMargin"));
	if (opt != null) {
		Double margin = null;
		try { margin = new Double(opt.replace(',', '.')); } catch (NumberFormatException nfe) {
			try { margin = new Double(opt.replace('.', ',')); } catch (NumberFormatException nfe2) {}
		}
		if (margin != null) {
			$2326 = true;
			$2327  = margin;
		}
	}

	opt = data.getProperty($221.$2316("ModifySpoolfileWordWrap"));
	// substring(0,2) throws on a value shorter than two characters.
	if (opt != null && opt.toUpperCase().substring(0,2).equals("NO")) {
		wordWrap = false;
	}

	String smooth = data.getProperty($221.$2316("EnableSmoothPainting"));
	if (smooth != null && smooth.toUpperCase().substring(0,2).equals("NO") ) {
		$716 = false;
	}

	String useServerDateFormat = data.getProperty($221.$2316("UseServerDateTimeFormat"));
	if (useServerDateFormat != null)
	{
		// YES switches the server format on through a false argument; any other value passes true.
		if (useServerDateFormat.trim().toUpperCase().equals("YES"))
			$642.$658(false);
		else
			$642.$658(true);
	}
}


/**
 * Define the inactive state of the client.
 */
protected void $1766() {
	super.$1766();
	loadImages();	// also load the common resources (image jars)
}



/*
 * Define the open state of the client. If the parameter is true, the main window
 * is created and the startup banner is printed.
 * @param root boolean
 */
protected void $1783(boolean root) {
	super.$1783(root);
	$636 = null;
	$679 = true;
	$680 = false;
	$684 = "";
	$685 = "OK";
	$686 = "Cancel";

	$660 = new $39(this);

	$733 = null;
	$732 = null;
	$647 = null;
	$648 = null;
	$669 = 0;
	$730 = -1;
	$662 = null;
	activeComponent = null;
	$666 = null;

	if (root) {
		$636 = new $86(this);
		if (!$719) {
			$636.setVisible(true);
		}
		if ($633 == null && !$2354) {
	 		$2340.println();
	 		$2340.print($2311);
	 		String version = $1773();
	 		if (version.length() != 0)
		 		$2340.println(" - version " + version);
		 	else
		 		$2340.println();
	 		$2340.println("Copyright Northwind Systems, 1997 - "+$10.$99);
	 		$2340.println();
	 	}
	}
}


public int	$1779() {
	return 1;
}


/*
 * Entered on termination of the application
 */
protected void $1767() {
	super.$1767();
	if (!$2354) {
		$2340.println(
		"Terminating application");
		$2340.flush();
	}
	if ($641) {
		// give inner threads a chance to finish before exit. Let's wait for 10s at maximum
		long start = System.currentTimeMillis();
		long timeout = 10000;
		// Waits up to 10 seconds, 100 ms at a time, for inner threads before exiting. The loop
		// requires the caller to hold this object's monitor, otherwise wait throws and the loop
		// just spins until the time runs out.
		while (!$1802() && System.currentTimeMillis() < start + timeout)
		{
			try
			{
				wait(100);
			}
			catch (Exception ex)
			{
				;
			}
		}
		System.exit(0);
	}
}


/**
 * Requests to close the client.
 * @param forceClose whether the close request should be forced
 * @return 131073 if the client can't be closed now, 0 when a forced close was started,
 * otherwise the result of the standard handling.
 */
public int $1780(boolean forceClose) {
	// 131073 tells the caller the close is refused for now.
	if (!$1782()) {
		return 131073;
	}
	if (forceClose) {
		// A forced close hands slot 1 to a $249 and returns 0 at once without the standard
		// handling.
		$87 slot = $529(1);
		new $249(this, slot);
		return 0;
	}
	$551();
	return super.$1780(false);
}


/*
 * Define the termination behaviour.
 */
protected void $1752() {
	super.$1752();

	if ($649 != null) {
		// Blocks in one second steps until the connection reports nothing; this never ends if it
		// keeps returning a value.
		while ($649.$1121() != null) {
			try {
				Thread.sleep(1000);	// will wait for 1 sec before trying to close...
			} catch (InterruptedException e) {
			}
		}
	}
	//printerclient closes its thread
	$676.$428();

	$660.$325();
	$660 = null;

	if ($636 != null) {
		$636.dispose();
		$636 = null;
	}

	$541();
	if ($733 != null) {
		$733.$320();
	}

	Integer i;
	$87 slot;
	// Slots are closed through their dialogs and removed from the table during the walk.
	Enumeration keys = slots.keys();

	while (keys.hasMoreElements()) {
		i = (Integer) keys.nextElement();
		slot = (($87) slots.get(i));

		if (slot != null) {
			$127 dialog = slot.$779();
			if (dialog != null) {
				dialog.$1426();
			}

			slots.remove(i);
		}
	}
}


protected void	$1765(int eventCode) {
}


/**
 *	Return the component that is currently active.
 */
public Component	$515() {
	return activeComponent;
}


/**
 *	Set the component that is currently active.
 */
public void	$547(Component obj) {
	activeComponent = obj;
}


/**
 *	Set the field that is currently active.
 */
public void	$555($201 obj) {
	// Only fields that accept activation replace the active field; others leave the previous one.
	if (obj.$2044())
		activeControl = obj;
}


/**
 *	Return the field that is currently active.
 */
public $201	$557() {
	return activeControl;
}


/**
 * Give the focus to the specified dialog, or to the dialog of the specified component.
 * @param toNull boolean
 * @param dialog Object
 */
public void	$507(boolean toNull, Object dialog) {
	$127 d;
	if ($662 != null) {
		// A focused $187 gets focus inside its own component unless toNull is set.
		if (($662 instanceof $187) && !toNull) {
			Component cmp;

			cmp = (($187) $662).$1919();
			if (cmp != null)
				cmp.requestFocus();
		}
		else {
			if (dialog instanceof $127)
				d = ($127) dialog;
			else {
				d = $544(dialog);
				if (d == null)
					return;
			}
			// if the focused component belongs to the specified dialog, just focus it again
			// otherwise, request focus in the slot leading to the specified dialog
			if ($544($662) == d) {
				$662.requestFocus();
			}
			else {
				$87 slot = d.$1427();
				if (slot != null) {
					Component cmp = slot.$775();
					if (cmp != null)
						cmp.requestFocus();
				}
			}
		}
	}
}


/**
 * Find the field with the correct name.
 * @param fieldName java.lang.String
 * @return $201
 */
public $201	$510(String fieldName) {
	$201 field;
	$87 slot;
	int j = 1;

	// Slots are probed from 1 upward and the search stops at the first missing id, so a field in a
	// slot after a gap in the numbering is never found.
	do {
		slot = $529(j++);
		if (slot == null) {
			return null;
		}
		field = slot.$736(fieldName);
		if (field != null) {
			break;
		}
	} while (true);

	return field;
}


/**
 * Retrieve the panel if present from a component.
 * @return $64
 * @param cmp Component
 */
public $64	$525(Component cmp) {
	Container p;
	$198 c;

	if (cmp == null)
		return null;

	p = cmp.getParent();
	if (!(p instanceof $88))
		return null;

	c = (($88) p).$797();
	if (c instanceof $64)
		return ($64) c;

	return null;

}


/**
 * Get the slot corresponding with a component created within a dialog.
 * @return $87
 * @param cmp Component
 */
public $87	$519(Component cmp) {
	$127 d;

	d = $544(cmp);
	if (d != null)
		return d.$1427();

	return null;
}


/**
 * Get the dialog corresponding with an Object created within a dialog.
 * @return $127
 * @param obj Object
 */
public $127	$544(Object obj) {
	Component cmp;

	if (obj == null)
		return null;

	// The object must be a Component, otherwise the cast throws; the search starts at the parent,
	// so the object itself is never matched.
	cmp = (Component) obj;
	cmp = cmp.getParent();
	while (cmp != null) {
		if (cmp instanceof $103)
			return (($103) cmp).$978();
		cmp = cmp.getParent();
	}

	return null;
}


/**
 * Get the dialog holder for the dialog for a specified component.
 * @return $149
 * @param obj Object
 */
public $149	$538(Object obj) {
	Component cmp;

	if (obj == null)
		return null;

	cmp = (Component) obj;
	cmp = cmp.getParent();
	while (cmp != null) {
		if (cmp instanceof $129)
			return (($129) cmp).$1916;
		else if (cmp instanceof $134)
			return (($134) cmp).$1992;
		cmp = cmp.getParent();
	}

	return null;
}


/**
 * Retrieve the title of the dialog for a specified component.
 * @return String
 * @param obj Object
 */
public String	$511(Object obj) {
	Component cmp;
	String title;

	cmp = (Component) obj;
	cmp = cmp.getParent();
	while (cmp != null) {
		if (cmp instanceof $90) {
			title = (($90) cmp).getTitle();
			return title;
		}
		else if (cmp instanceof $103) {
			return (($103) cmp).$978().$1453();
		}
		cmp = cmp.getParent();
	}

	return null;
}


/**
 * Turn linger mode for the dialog of a specified component on or off.
 */
public void	$524(Object obj, boolean lingertag) {
	Component cmp;

	cmp = (Component) obj;
	cmp = cmp.getParent();
	while (cmp != null) {
		if (cmp instanceof $90) {
			(($90) cmp).$833();
			return;
		}
		else if (cmp instanceof $103) {
			$127 dialog = (($103) cmp).$978();
			if (dialog != null) {
				// Linger on means closing is off, so the flag is inverted before it is passed on.
				dialog.$1434(!lingertag);
			}
			return;
		}
		cmp = cmp.getParent();
	}

}


/**
 * Get the top-level content for a specified component.
 */
public $198	$569(Object obj) {
	Component cmp;

	cmp = (Component) obj;
	cmp = cmp.getParent();
	while (cmp != null) {
		if (cmp instanceof $90) {
			return (($90) cmp).$1164;
		}
		else if (cmp instanceof $103) {
			return (($103) cmp).$978().$1414();
		}
		cmp = cmp.getParent();
	}

	return null;
}


/**
 * Get the top-level panel for a specified component.
 */
public $88	$552(Object obj) {
	$198 scroller;
	$88 panel = null;

	scroller = $569(obj);
	if (scroller == null) {
		return null;
	}
	panel = scroller.$1996();
	return panel;
}


/**
 * Get the size of the top-level content panel for a specified component.
 */
public Dimension	$508(Object obj) {
	Dimension size;

	// Throws when the component has no top-level content.
	size = $569(obj).$1991().$54().getSize();
	return size;
}


/**
 * Show or hide dialog-related pop-ups
 * @param show boolean
 */
public void	$550(boolean show) {
	if ($733 != null)
		$733.$319(show);
	if ($732 != null)
		$732.$835(show);
}


/**
 * Load the color scheme provided by the server.
 * @param col byte[]
 * @param count int
 */
public void	$563(byte[] col, int count) {
	int r, g, b;

	colors.removeAllElements();
	// Each color takes three bytes (r, g, b), so a trailing partial triple is dropped; with count
	// 100, 33 colors are read and the last byte is ignored.
	for (int i = 0; i < count / 3; i++) {
		r = col[i * 3];
		g = col[i * 3 + 1];
		b = col[i * 3 + 2];
		// Java bytes are signed, so values above 127 come back negative; adding 256 restores the
		// 0..255 range, e.g. a byte of -1 becomes 255.
		if (r < 0)
			r += 256;
		if (g < 0)
			g += 256;
		if (b < 0)
			b += 256;
		colors.addElement(new Color(r, g, b));
	}

 	/*
 	 * Store a few colors that will be used for specific graphic purposes...
 	 */
	$652 = (Color) colors.elementAt(29);
	$653 = (Color) colors.elementAt(22);
	$654 = (Color) colors.elementAt(24);
	$655 = (Color) colors.elementAt(18);
	$656 = (Color) colors.elementAt(17);
	$657 = (Color) colors.elementAt(32);
	$658 = (Color) colors.elementAt(25);
	$659 = (Color) colors.elementAt(26);
}


/**
 * Answer the specified color, or a random one if the index is out of range.
 */
public Color	$539(int index) {
	// An index past the end yields a random color instead of an exception, so a short server table
	// shows up as odd colors rather than a failure. Negative indexes are not caught here.
	if (colors == null || index > colors.size() - 1)
		return new Color((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));

	return (Color) colors.elementAt(index);
}


/**
 * Initialize the color scheme, so that colors are available before the server
 * sends its own table.
 */
public void $522()
{
	int i;

	// Fills 47 black entries so every fixed index used below and by $563, up to 46, exists before
	// any server table arrives.
	for (i = 0; i < (5 * 9 + 2); i++) {
		colors.addElement(
		new Color(0, 0, 0));
	}

	/*
	 * Define some special colors...
	 */
	colors.setElementAt(new Color(0, 0, 0), 18);
	colors.setElementAt(new Color(255, 255, 255), 22);
	colors.setElementAt(new Color(128, 128, 128), 24);
	colors.setElementAt(new Color(255, 255, 255), 25);
	colors.setElementAt(new Color(0, 128, 0), 26);
	colors.setElementAt(SystemColor.control, 29);
	colors.setElementAt(new Color(255, 255, 255), 32);

	colors.setElementAt(new Color(255, 255, 255), 38);
	colors.setElementAt(new Color(0, 0, 0), 39);
	colors.setElementAt(new Color(128, 128, 128), 40);
	colors.setElementAt(new Color(0, 0, 0), 41);
	colors.setElementAt(new Color(255, 255, 255), 42);
	colors.setElementAt(new Color(0, 0, 0), 44);
	colors.setElementAt(new Color(192, 192, 192), 46);

	/*
	 * Store a few colors that will be used for specific graphic purposes...
	 */
	$652 = (Color) colors.elementAt(29);
	$653 = (Color) colors.elementAt(22);
	$654 = (Color) colors.elementAt(24);
	$655 = (Color) colors.elementAt(18);
	$657 = (Color) colors.elementAt(32);
	$658 = (Color) colors.elementAt(25);
	$659 = (Color) colors.elementAt(26);
}


/**
 * Load the client's initial resources, i.e. the images jar.
 */
private void	loadImages() {
	ZipInputStream zipStream;
	InputStream is;

	if ($22.$225)
		return;

	is = $1803("images.jar");
	if (is == null) {
		return;
	}
	zipStream = new ZipInputStream(is);
	try {
		$22.$235(zipStream, true);
	}
	catch (Exception e) {
		// the images stay unavailable
	}
}


/**
 * Opens a stream to the named resource. In a browser it is fetched relative
 * to the applet's code base.
 * @param classname name of the resource
 */
protected InputStream $1738(String classname) throws IOException {
	InputStream in = null;
	if ($633 != null) {
		// For a cached client in a browser, the connect privilege is requested before fetching
		// from the code base; if that fails null is returned without trying the fetch.
		if ($2337 && $221.$3737) {
			// request the connect privilege first
			try {
				$221.$3767[0] = new String("UniversalConnect");
				$221.$3765.invoke(null, $221.$3767);
			}
			catch (Exception ex) {
				System.err.print("Exception: unable to use PrivilegeManager");
				return null;
			}
		}
		URL u = new URL($633.getCodeBase(), classname);
		in = u.openStream();
	}
	else
		in = $1744(classname);
	return in;
}


/**
 * One-time setup related to the user interface generation process.
 */
public void	$545($54 msg) {
	$22.$219 = new $102();
	$22.$220 = new $98(msg.$459(60938));
	$528(msg);
}

/**
 * Determine whether the server font is a Japanese one.
 */
public void	$528($54 msg) {

	$22.$223 = false;
	String opt = new String(msg.$452(57478));
	char[] MSGOTHIC = { 0xFF2D, 0xFF33, ' ', 0x30B4, 0x30B7, 0x30C3, 0x30AF };
	char[] MSMINCHO = { 0xFF2D, 0xFF33, ' ', 0x660E, 0x671D };
	String msgothic = new String(MSGOTHIC);
	String msmincho = new String(MSMINCHO);

	// Matches the full-width "MS" followed by the Japanese font name and sets the matching Latin
	// font name.
	if (opt.equalsIgnoreCase(msgothic) || opt.equalsIgnoreCase(msmincho))
	{
		$22.$223 = true;
		if (opt.equalsIgnoreCase(msgothic))
			$221.$3768 = new String("MS Gothic");
		else
			$221.$3768 = new String("MS Mincho");
	}
}

/**
 * Utility to find a slot.
 */
public $87	$529(int slotId) {
	return $556(slotId, false, null);
}

/**
 * Utility to find or create a slot id on demand.
 */
public $87	$556(int slotId, boolean creation, $223 chain) {

	$87 slot = null;
	int windowId = -1;
	if (chain != null && chain.$3772 != null)
		windowId = chain.$3772.$443(8238);
	// Starts false; only the first-slot branch below can set it.
	boolean wasHidden = false;
	Integer i = new Integer(slotId);

	slot = (($87) slots.get(i));
	if (slot == null && creation) {
		// Slot 255 is created on its own with mode 3 and never causes slot 1 to be made.
		if (slotId == 255) {
			slot = new $87(this, slotId, 3, wasHidden, windowId, chain);
			slots.put(i,slot);
		}
		else {
			// Any other slot request on an empty table creates slot 1 first, so slot 1 always
			// exists once any ordinary slot does. It starts hidden when the first request was for
			// a higher slot.
			if (slots.size() == 0) {	// the first slot is always created
				if (slotId > 1)
					wasHidden = true;

				slot = new $87(this, 1, $717?4:1, wasHidden, windowId, chain);
				// Outside embedded mode the base frame is replaced by the frame of slot 1's
				// dialog, so later frame lookups follow that window.
				if (!$717) {
					$635 = $634 = slot.$779().$1420();
				}
				slots.put(new Integer(1),slot);
			}
			// For slotId 1 the block above already created the slot; a request for 0 or a negative
			// id on a non-empty table returns null.
			if (slotId > 1) {
				slot = new $87(this, slotId, 2, false, windowId, chain);
				slots.put(i,slot);
			}
		}
	}
	else if (creation && windowId > -1 && slot != null) {
		slot.$1099 = windowId;	// reset the window id of an existing slot
	}
	return slot;
}


/**
 * Retrieve the amount of slot objects.
 */
public int	$523() {
	return slots.size();
}


/**
 * Remove the slot from the hashtable because it has just closed.
 */
public void	$532($87 slot) {
	Integer i;

	i = new Integer(slot.$1075);
	slots.remove(i);
}


/**
 * Returns true when no slot reports $760().
 */
public boolean $558() {
	Integer i;
	$87 slot;
	Enumeration keys = slots.keys();

	while (keys.hasMoreElements()) {
		i = (Integer) keys.nextElement();
		slot = (($87) slots.get(i));

		if (slot != null && slot.$760()) {
			return false;
		}
	}
	return true;
}

/**
 * Exception handling.
 * Mode 1 == unknown exception
 * Mode 2 == internal exception
 * Mode 3 == critical exception
 */
public void	$1756(Exception e, int mode) {
	/*
	 * First show an error message, if it is a severe exception.
	 */
	if (mode == 1)
		$650.$1398("Unknown exception caught!");
	else if (mode == 2)
		$650.$1398("Internal exception caught!");
	else if (mode == 3)
		$650.$1398("Critical exception caught!");
	if (mode == 3 || mode == 2) {
		$650.$1398("Should this exception reoccur, please contact your software-vendor");
		$650.$1398(" and supply them with the following information:");
	}
	$166.$1789($650, this);
	$650.$1401(e);
}


/**
 * Interpret the various inset settings, depending on the presence of the status line.
 */
public Insets	$562($129 holder) {
	Insets i, cache;
	boolean hasStatus = false;
	int statusInsets = 17;

	// A warning string on the holder means a status line is shown, which adds 17 pixels at the
	// bottom.
	hasStatus = (holder.getWarningString() != null);

	if ($22.$216 != null) {
		i = (Insets) $22.$216.clone();
		// The cached insets remember whether a status line was present when they were taken; if
		// that differs now, 17 is added or removed at the bottom instead of asking the frame
		// again.
		if (hasStatus == $22.$217) {
			/* clone needed to avoid overwrites to the cache */
			return (Insets) i.clone();
		}
		else {
			cache = (Insets)i.clone();
			if (hasStatus)
				cache.bottom += statusInsets;
			else cache.bottom -= statusInsets;
			return cache;
		}

	}

	i = (Insets)$22.$214.getInsets().clone();
	// Only insets with no negative side are cached, so a frame that is not ready yet is asked
	// again next time.
	if (i.left >= 0 && i.right >= 0 && i.top >= 0 && i.bottom >= 0)
		$22.$216 = (Insets) i.clone();
	$22.$217 = hasStatus;

	return i;
}


/**
 * Interpret the various inset settings, depending on the presence of the status line.
 */
public Insets	$535($134 holder) {
	Insets i, cache;
	boolean hasStatus = false;
	int statusInsets = 17;

	hasStatus = (holder.getWarningString() != null);

	if ($22.$216 != null) {
		i = (Insets) $22.$216.clone();
		if (hasStatus == $22.$217) {
			/* clone needed to avoid overwrites to the cache */
			return (Insets) i.clone();
		}
		else {
			cache = (Insets)i.clone();
			if (hasStatus)
				cache.bottom += statusInsets;
			else cache.bottom -= statusInsets;
			return cache;
		}
	}
	i = (Insets)$22.$214.getInsets().clone();
	if (i.left >= 0 && i.right >= 0 && i.top >= 0 && i.bottom >= 0)
		$22.$216 = (Insets) i.clone();
	$22.$217 = hasStatus;

	return i;
}


/**
 * Return the standard client panel insets, using the base frame insets.
 * @return Insets
 */
public Insets	$540() {
	Insets i;

	if ($22.$215 != null)
		return (Insets) $22.$215.clone();

	i = (Insets)$634.getInsets().clone();
	// Insets with any zero side are not cached, since a frame without its peer reports zeros; they
	// are still returned this time.
	if (!(i.left == 0 || i.right == 0 || i.top == 0 || i.bottom == 0))
		$22.$215 = (Insets) i.clone();

	return i;
}


/**
 * Set the cursor for the frame or base frame that corresponds with the slot.
 */
public void	$536(Cursor cursor) {
	$127 dialog;
	$87 slot = null;

	/*
	 * Find the slot. If there is none, use the base frame.
	 */
	slot = (($87) slots.get(new Integer(0)));

	if (slot != null) {
		dialog = slot.$779();
		if (dialog != null) {
			if ($717) {
				return;	// no cursor changes in embedded mode
			}

			dialog.$1420().setCursor(cursor);
		}
	}
	else if ($634 != null) {
		if ($640 != null)
			$640.setCursor(cursor);
		else
			$634.setCursor(cursor);
	}
	// Moving the hidden zero-size window to the front and back again when the default cursor
	// returns is skipped while a pop-up holds focus ($667) and in embedded mode.
	if (cursor.getType() == Cursor.DEFAULT_CURSOR) {
		if (!$667 && !$717) {
			// bring the hidden focus window to the front and back again
			focusWindow.toFront();
			focusWindow.toBack();
		}
	}
}


/**
 * Determine if the specified input component is inside an editor area. This is true if
 * any ancestor of the specified component is a $199, before any $128, $129 or $134 is met.
 * @return boolean
 * @param input Component
 */
public boolean	$516(Component input) {
	Component cmp;

	// A $183 or $123 directly inside a $196 counts as in an editor area without walking up the
	// parents.
	cmp = (input instanceof $183 || input instanceof $123)
		? input
		: null;
	if (cmp == null || !(cmp.getParent() instanceof $196)) {
		cmp = input;
		// The walk stops at the first frame or dialog holder type, so an editor area outside the
		// enclosing window is not counted.
		while (cmp != null) {
			if (cmp instanceof $199)
				return true;
			else if (cmp instanceof $128 || cmp instanceof $129 || cmp instanceof $134) {
				return false;
			}
			cmp = cmp.getParent();
		}

		return false;
	}

	return true;

}


/**
 * Open a print job, requesting the printing privileges where necessary.
 */
public PrintJob $531(String name) {
	PrintJob pj = null;

	// use the privilege manager to allow client side printing
	if ($221.$3737) {
		try {
			$221.$3767[0] = new String("UniversalPrintJobAccess");
			$221.$3765.invoke(null, $221.$3767);
		}
		catch (Exception ex) {
			// ignored
		}
	}

	// request the printing permission
	if ($221.$3738) {
		try {
			PolicyEngine.assertPermission(PermissionID.PRINTING);
		}
		catch (Exception ex) {
			// ignored
		}
	}

	// The printing flag is raised only while the system print dialog is open and is lowered before
	// any result is checked.
	$526(true);
	try {
		pj = $22.$211.getPrintJob($22.$213, name, null);
	} catch (Exception t)
	{
		// hide any exception
	}
	$526(false);

	// Revert privilege in any case
	if ($221.$3737) {
		try	{
			$221.$3767[0] = new String("UniversalPrintJobAccess");
			$221.$3766.invoke(null, $221.$3767);
		}
		catch (Exception ex) {
			// ignored
		}
	}
	// Revert permission
	if ($221.$3738) {
		try {
			PolicyEngine.revertPermission(PermissionID.PRINTING);
		}
		catch (Exception ex) {
			// ignored
		}
	}

	// A null job, whether cancelled or refused, shows the server-supplied message or the fallback
	// text and returns null.
	if  (pj == null) {
		String str = $694;
		if (str == null || str.equals("")) {
			str = "Not enough privileges to print.";
		}
		new $114(this, $2311, str, 1, 0, true, 0);
		return null;
	}
	else {
		return pj;
	}
}


/**
 * This method prints a component (e.g. applet, frame, window), through the
 * printer client if enabled, otherwise through a print job.
 */
public void $565( Component source, String sessionTitle) {

	// The printer client is used only when it is both enabled by property and reports itself
	// ready; otherwise a local print job is opened.
	if ($721 && $676.$414()) {
		printWithPrinterClient(source, sessionTitle);
	}
	else {
		printWithApplet(source, sessionTitle);
	}
}


/**
 * Paints the component with a header into an image and hands that image
 * to the printer window.
 */
private void printWithPrinterClient(Component source, String sessionTitle) {
	try {
		// 1. determine the print dimensions
		Dimension dim = source.getSize();
		int width = dim.width;
		int height = dim.height;

		// 2. create a header text. This does not get scaled.
		String title;
		if (printPanelTitle != null) {
			title = printPanelTitle;
		}
		else {
			title = (sessionTitle == null
					? $2312
					: $2312 + " - " + sessionTitle);
		}

		Font font = new Font("Dialog", Font.BOLD, 24);
		FontMetrics fontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
		int lineHeight = fontMetrics.getHeight();
		// The header is two line heights tall with the title on the first baseline, e.g. a 28
		// pixel line gives a 56 pixel band above the screen image.
		int headerHeight = lineHeight * 2;
		int headerWidth = fontMetrics.stringWidth(title);
		int totalHeight = height+headerHeight;
		// The image is widened to fit a title longer than the component; extra width on the right
		// stays white.
		int totalWidth = Math.max(width, headerWidth);

		// 3. grab the image
		Image image = $22.$231(totalWidth, totalHeight, $634);
		$71 canvas = $22.$236().$2325(image);
		canvas.$634(Color.white);
		canvas.$645(0, 0, totalWidth, totalHeight);

		// 3a. draw the header
		$71 header = canvas.$637(0, 0, headerWidth, headerHeight);
		header.$634(Color.black);
		header.$644(font);
		// Bit 2 of printPanelOption controls the title, so TITLE (2) and the default 3 print it,
		// while SCALE (1) and NONE (0) do not.
		if ((printPanelOption & 2) != 0) {
			header.$631(title, 0, lineHeight);
		}

		// 3b. draw the screen
		$71 part = canvas.$637(0, headerHeight, width, height);
		part.$634($652);
		part.$645(0, 0, width, height);
		paintWithChildren(source, part);

		// 4. Print the image via the printer window.
		$695.$1607(image);

	} catch (Throwable t) {
		System.out.println("A problem occured during printing (through Printer Client): "+ t.toString());
		t.printStackTrace();
	}
}

private void printWithApplet(Component source, String sessionTitle) {
	try {
		// 1. determine the print dimensions
		Dimension dim = source.getSize();
		int width = dim.width;
		int height = dim.height;

		// 2. load a Font and determine its line height
		Font font = new Font("Dialog", Font.BOLD, 12);
		FontMetrics fontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
		int lineHeight = fontMetrics.getHeight();

		// 3. open a print job
		PrintJob job = $531(sessionTitle);	// open a job
		if (job == null) {
			throw new Throwable("Unable to obtain a printjob from the system.");
		}

		// 4. create a printer and print the title if specified
		$50 pr = new $50(job);
		pr.$391(font);
		if ((printPanelOption & 2) != 0) {
			String title;
			if (printPanelTitle != null) {
				title = printPanelTitle;
			}
			else {
				title = (sessionTitle == null
						? $2312
						: $2312 + " - " + sessionTitle);
			}
			pr.$389(title, 0, lineHeight);
		}

		// 5. grab an image from the screen
		Image image = $22.$231(width, height, $634);
		$71 canvas = $22.$236().$2325(image);
		canvas.$634($652);
		canvas.$645(0, 0, width, height);
		paintWithChildren(source, canvas);

		// 6. print the grabbed image.
		boolean scale = ((printPanelOption & 1) != 0);
		if (scaleToFit) {
			// The image starts two line heights down, below the title line, whether or not a title
			// was printed.
			pr.$393(image, 0, lineHeight * 2, width, height, scale);
		}
		else {
			pr.$388(image, 0, lineHeight * 2);
		}
		pr.$392();	// finish the print job

	} catch (Throwable t) {
		System.out.println("A problem occured during printing (through Applet): "+ t.toString());
	}
}

/**
 * This method draws a Component with its children into a $71,
 * plus the popup of a $99.
 */
private void paintWithChildren(Component source, $71 canvas) {
	paintTree(source, canvas);

	// draw popup if any
	if (source instanceof $99) {
		Component popup = (($99) source).$929();
		Rectangle r = popup.getBounds();
		Rectangle sr = source.getBounds();
		// The pop-up is painted at its position relative to the source, found by subtracting the
		// source's bounds from its own.
		$71 part = canvas.$637(r.x - sr.x, r.y - sr.y, r.width, r.height);
		paintTree(popup, part);
		part.$625();
	}
}

/**
 * This method draws a component and its visible children into a $71.
 */
private void paintTree(Component source, $71 canvas) {
	Rectangle r = source.getBounds();
	$71 part = canvas.$637(0, 0, r.width, r.height);

	source.paint(part.$641());
	if (source instanceof Container) {
		Component[] children = ((Container) source).getComponents();
		for (int i = 0; i < children.length; i++) {
			Component child;
			// Child order decides which overlapping children end on top; by default the last array
			// entry, the one AWT paints behind, is drawn first.
			if ($221.$3709) {
				child = children[i];
			}
			else {
				// otherwise take the children in reverse order
				child = children[children.length - 1 - i];
			}
			// Invisible children and all of their descendants are skipped.
			if (child.isVisible()) {
				r = child.getBounds();
				$71 partTree = part.$637(r.x, r.y, r.width, r.height);
				paintTree(child, partTree);
				partTree.$625();
			}
		}
	}
	part.$625();
}


/**
 * Display a status line.
 * @param status java.lang.String
 */
protected void	$1757(String status, boolean fromServer) {
	super.$1757(status, fromServer);

	if ($636 != null)
		$636.$732(status, fromServer);
	else $633.getAppletContext().showStatus(status);
}


/*
 * Write a string on the error-log.
 */
public void	$1769(String line) {
	super.$1769(line);
	$650.$1398(line);
}


/**
 * Process a reception of a data block.
 */
public void	$1770($172 hv) {
	super.$1770(hv);

	$637.$2279(hv);
	$22.$229.$670(hv);
	/* Give panel the reception event */
	$637.$2273(hv);
}


/**
 * Process the image message.
 */
public void	$1742($54 bl, byte[] info) {
	String mapName;
	super.$1742(bl, info);

	switch (bl.$460(4144))
		{
		case 0:
			mapName = bl.$452(57413);
			$22.$229.$668(new $28(new $111(bl.$452(57344), mapName), mapName, info, this));
			break;
		case 1:
			$22.$230.$986(new $177(bl, info, $642, this));
			break;
		case 2:
			//printerclient - data for the printer window
			$695.$1605(info);
			break;
		}
}


/**
 * Process the color tables from the server message.
 */
public void	$1796($54 info) {
	byte[] info1;
	super.$1796(info);

	info1 = info.$459(60933);
	if (info1 != null)
		$563(info1, info1.length);
}


public boolean	$1759() {
	return true;
}


/**
 * Process a server connect message.
 */
public void	$1772($54 es) {
	byte b;
	String s1, s2;
	super.$1772(es);

	b = es.$460(4196);
	s1 = new String(es.$452(57445));
	// A zero value or an empty name clears the connection target; the port is replaced only when
	// the message carries one.
	if (b == 0 || s1.length() == 0)
		$649.$1122(null);
	else {
		s2 = new String(es.$452(57457));
		//only set port if provided in the message (otherwise current value is used!)
		if (s2.length() > 0) {
			$649.$1118(s2, false);
		}
		$649.$1120(b);
		$649.$1122(s1);
		$649.$1125(new String(es.$452(57446)));
	}

	$2335.$2266(es.$443(8369));
	// Set NLS server format
	$642.$954 = es.$460(4197);
	$642.$953 = es.$460(4198);
	$642.$956 = (char)es.$460(4199);
	$642.$955 = (char)es.$460(4200);
	// A leading space is added to each of these server format strings.
	$642.$957 = new String(new StringBuffer(" ").append(es.$452(57447)).toString());
	$642.$958 = new String(new StringBuffer(" ").append(es.$452(57448)).toString());

	$679 = es.$460(4202) != 0;
	$684 = new String(es.$452(57449));
	$685 = new String(es.$452(57450));
	$686 = new String(es.$452(57451));
	$688 = new String(es.$452(57476));
	$689 = new String(es.$452(57477));
	$691 = new String(es.$452(57481));
	$690 = new String(es.$452(57482));
	$692 = new String(es.$452(57483));
	$713 = new String(es.$452(57452).toLowerCase());
	$638 = es.$460(4203);
	$639 = es.$460(4204);

	toggleCount = es.$460(4205);
	// An odd count starts the client in the toggled state.
	if (toggleCount % 2 != 0)
		toggled = true;

	$643 = new $17(es.$449(60416));
	$644 = new $17(es.$449(60417));

	$645 = new String(es.$452(57455));
	$646 = new String(es.$452(57456));

	// The disk cache stays off when the DisableDiskCache property turned it off, whatever the
	// server sends.
	$720 = $720 && es.$460(4206) != 0;
	$675 = es.$460(4207) != 0;

	$694 = new String(es.$452(57458));

	$696 = new String($221.$2299(es.$452(57459)));
	$697 = new String(es.$452(57460));
	$698 = new String(es.$452(57461));
	$699 = new String(es.$452(57462));
	$700 = new String(es.$452(57463));
	$701 = new String(es.$452(57464));
	$702 = new String(es.$452(57465));
	$703 = new String(es.$452(57466));
	$704 = new String(es.$452(57467));
	$705 = new String(es.$452(57468));
	$706 = new String(es.$452(57469));
	$707 = new String(es.$452(57470));
	$708 = new String(es.$452(57471));
	$709 = new String(es.$452(57472));
	$710 = new String(es.$452(57473));
	$711 = new String(es.$452(57474));
	$712 = new String(es.$452(57475));

	$47 m, mm;
	m = es.$456(61491);
	// 61441 marks a substructure that is absent in the message.
	if (m.$486 != 61441)
		collectSpoolList(($54) m);

	m = es.$456(61459);
	if (m.$486 != 61441) {
		$647 = m;
		if ($647.$486 == 61459) {
			$54 formerMessage = (($54) $647);
			// mark the client panel if any of these substructures is present
			if (formerMessage.$456(61464).$486 != 61441 ||
				formerMessage.$456(61459).$486 != 61441)
				$637.$3687 = true;
		}
	}
	m = new $54(61459);
	// Only 61464 entries of type 3 are copied into $648. If no main message has been stored yet,
	// $648 stays empty.
	if ($647 instanceof $54)
		for (mm = (($54) $647).$436(61464, 0);
			mm.$486 != 61441;
			mm = (($54) $647).$448(mm, 61464))
			if ((($54) mm).$443(8312) == 3) {
				m.$435(mm);
			}

	$648 = m;
	// Initialize session parameters once
	if (!$22.$222) {
		$22.$222 = true;
		$545(es);
	}

	//printerclient labels
	$676.$410(es.$460(4208) != 0);

	$674 = (es.$460(4209) == 0);
	$676.$416();
}


public boolean	$549() {
	return printing;
}


public void	$526(boolean value) {
	if (printing != value) {
		printing = value;
	}
}


/**
 * Process a request from the server.
 */
protected boolean	$1794($223 chain) {
	super.$1794(chain);

	try {
		$87 slot = null;
		int action = 0;
		boolean destroy = false;
		int slotId;

		$740 = null;
		if (chain.$3771 != null) {
			action = chain.$3771.$460(4137);
			slotId = chain.$3771.$443(8312);
			// Slot 0 means no slot; the slot is created on demand, and slot 1 being destroyed also
			// ends the session.
			if (slotId != 0) {
				destroy = (chain.$3771.$460(4096) == 1);
				slot = $556(slotId, true, chain);
			}
			if (action > 0) {
				handleAction(action, slot, chain);
			} else if (destroy) {
				if (slotId == 1) {
					$1775();
				}
				slot.$756();
			} else {
				// With neither an action nor a destroy flag, the slot becomes the target of the
				// response, which $1799 then reports.
				$740 = slot;
			}
		}
	}
	catch (Exception e) {
		// ignored
	}

	return true;
}


/**
 * Handle one of the supported actions in a request from the server.
 */
private void	handleAction(int action, $87 slot, $223 chain) {
	$54 fmt;
	$242 r, s;
	int x, y, w, h, fl;
	$201 field;

	switch (action) {
		case 1:
			fl = chain.$3771.$443(8238);
			if (fl != 0) {
				slot.$770(fl, chain.$3771.$443(8248));
			}
			break;

		case 2:	// a request to set focus is received
			if (slot != null) {
				field = slot.$771(chain.$3771.$443(8299));
				if (field != null)
					field.$2023();
			}
			break;

		case 5:	// show the pop-up window
			fmt = chain.$3771;

			if ($732 == null) {
				r = new $242(fmt.$455(33024));
				s = new $242(fmt.$455(33025));
				/* only continue when s is at the origin with the size of r */
				if (s.$3822 != 0 || s.$3823 != 0) {
					return;
				}
				if (s.$3824 != r.$3824 || s.$3825 != r.$3825) {
					return;
				}
				$732 = new $90(this);
				$667 = true;
			}
			$732.$832(fmt);
			if ($667) {
				$732.requestFocus();
			}
			break;

		case 6:
			slot.$759(chain.$3771.$443(8238) == 1);
			if ($681) {
				messageDialog.$1042();
			}
			break;

		case 8:
			/*
			 * The browser is requested to open a URL, optionally in a named frame.
			 */
			String url = chain.$3771.$452(57344);
			String frame = chain.$3771.$452(57347);
			if (frame.length() > 0)
				((WinJaSession)$2347).URLOpen(url, frame);
			else ((WinJaSession)$2347).URLOpen(url);
			$637.$2278((byte) 5);
			break;

		case 10:
			int action2 = chain.$3771.$443(8238);
			if (action2 != 0) {
				slot.$752(action2, chain.$3771.$460(4144));
			}
			break;

		case 11:	// print the dialog or one of its fields
		{
			int id = chain.$3771.$443(8238);

			if (id == 0)
				$565(slot.$779().$1414(), slot.$779().$1453());
			else
				$565(slot.$771(id), null);
		}
		 break;

		case 12:
			if ($638 > 0) {
				$637.$2274(true);
				$637.$2283(true);
			}
			break;

		case 13:
			if ($638 > 0) {
				$637.$2274(true);
				$637.$2283(false);
			}
			break;

		case 14:	// close the working slot
			slot.windowClosing(null);
			break;

		case 15:
			x = chain.$3771.$443(8299);
			y = chain.$3771.$443(8300);
			w = chain.$3771.$443(8301);
			// The height sent is one short, so one is added.
			h = chain.$3771.$443(8193) + 1;
			new $246(this, x, y, w, h);
			break;


		case 18:	// send the value of the active field back to the server
			int i = 0;
			field = $557();

			if (field != null)
				i = field.$2033();
			$529(1).$769(i);
			break;

		case 21:	// message dialog is received.
			String title = chain.$3771.$452(57344);
			String value = chain.$3771.$452(57405);
			x = chain.$3771.$443(8299);
			y = chain.$3771.$443(8300);
			w = chain.$3771.$443(8301);
			$637.$2278((byte) 5);
			messageDialog = new $114(this, title, value, x, y, w);
			break;

		case 22:	// send a stored property value to the server
			String name = chain.$3771.$452(57344);
			String opt = $548(name);
			if (opt == null) opt = "";
			try {
				$92 response = new $92(30);
				$2335.$2261(response, 0, 0, opt, null);
			} catch (Exception ex) { }
			break;


		case 23: // Client receives name/value pair to be stored
			String key = chain.$3771.$452(57344);
			String par = chain.$3771.$452(57406);
			$534(key, par);
			break;


		case 24:
		{
			$4 om;

			om = $4.$14(this, chain.$3771.$456(61475));
			fl = chain.$3771.$443(8301);

			(($12) $2349).$82(om, "");
			int result = (om != null) ? 0 : 2;
			try {
				$529(1).$785(25, result, fl, null, false);
			}
			catch (Exception e) {
				// ignored
			}
			break;
		}

		case 25:
			$22.$227.$1682($2346);
			break;

		case 26:
			$637.$2280($22.$215("macro_play.gif"));
			break;

		case 27:
			$637.$2280($22.$215("macro_rec.gif"));
			break;

		case 28:
			$637.$2280(null);
			break;
	}
}


public String	$548(String name) {
	String result;
	String propName;

	propName = name;
	// We support session-based property/values by prefixing the property name by '+'
	String key = name;
	// A leading "+" scopes the key to this session, e.g. "+color" in session 7 becomes
	// "session_7_color"; the client properties are searched under "color".
	if (name.startsWith("+")) {
		propName = name.substring(1);
		key = new String("session_" + $2347.getID() + "_" + propName);
	}
	// First look at the client properties
	result = $2339.getProperty(propName);
	// If not found, look for saved ones
	if (result == null)
		result = $676.$403(key);
	// Never returns null; a missing value is "".
	if (result == null)
		result = "";
	return result;
}


public void	$534(String name, String value) {
	// We support session-based property/values by prefixing the property name by '+'
	String key = name;
	if (name.startsWith("+"))
		key = new String("session_" + $2347.getID() + "_" +name.substring(1));
	$676.$417(key, value);
}


/**
 * Check whether a current slot has been set for the response.
 */
protected boolean	$1799() {
	if ($740 == null)
		return false;

	return true;
}


/**
 * Override $166::$1750 in order to be able to perform some additional checks before
 * calling the standard handling.
 */
protected boolean	$1750($223 chain) {
	if (!super.$1750(chain))
		return false;

	try {
		// A slot that declines the response still receives it when flag bit 4 is set.
		if (($2334.$2256() & 4) != 0 || !$740.$739()) {
			$740.$743(chain);
			// The first response with a titled dialog pops up the printer window once and then
			// clears the request.
			if ($722) {
				$198 content = $740.$779().$1414();
				String scriptName = $740.$779().$1453();
				if (content != null && scriptName != null && $695 != null) {
					$695.$1612(true);
					$722 = false;
				}
			}
		}
	}
	catch (Exception e) {
		if ($2343) {
			$1775();
			return false;
		}
		$1756(e, 2);
	}

	return true;
}


/**
 * Acknowledge that a response has just be given to the server. Nothing is acknowledged.
 */
protected void	$1804() {
}


/**
 * Close all popups installed in the session.
 */
public void	$541() {
	$87 slot = $529(1);

	if ($732 != null) {
		if (slot != null) {
			slot.$776();
			$683 = true;
			slot.$759(true);
		}
		$732.dispose();
		$732 = null;
	}
	if (slot != null && $221.$3752)
		slot.$759(true);
}


//printerclient
public void	$551() {
	$695.$1610();
}


/**
 * Install a pop-up at a specified location
 * @param loc java.awt.Point
 */
public void	$1755(Point loc) {
	if ($732 != null) {
		$732.$834(loc);
	}
}


public void	$568(int xPos, int yPos) {
	try {
		$529(1).$785(20, xPos, yPos, null, false);
		messageDialog = null;
		}
	catch (IOException e) {
		}
		}

public void	$514(int i) {
	$529(1).$772(18, 0, 0, i, null, false);
}

public void	$521(int x1, int x2, int y, int stat) {
	// Packs two coordinates into one value, e.g. x1 3 and x2 5 give (3+1)*256+5 = 1029. x1 is
	// reduced modulo 32, x2 modulo 13.
	$529(1).$772(18, (x1 % 32 + 1) * 256 + x2 % 13, y, stat, null, false);
}


/**
 * Focus lost from a field.
 * @param field $201
 */
public void	$561($201 field, FocusEvent e) {
	Container cont;

	if (e.isTemporary())
		return;

	cont = field.getParent();
	if (cont != null && cont instanceof $88) {
		(($88) cont).$787(field);
	}
}


/**
 * Broadcast a message to all slots that have a $1115.
 */
public void	$518($58 msg) {
	$87 slot;
	int index = 1;

	while ( (slot=$529(index++)) != null  ) {
		if (slot.$1115 != null) {
			slot.$1115.$132(msg);
		}
	}
}


/**
 * Check if this client instance has been toggled.
 * @return toggled boolean
 */
public boolean	$554() {
	return toggled;
}


/**
 * Set the toggled status of this client instance.
 * @param status boolean
 */
public void	$564(boolean status) {
	toggled = status;
}


/**
 * Check for the ability to toggle.
 * @return boolean (yes or no)
 */
public boolean	$559() {
	// Toggling stops once the server count reaches 2.
	if (toggleCount >= 2) {
		return false;
	}
	else
		return true;
}


/**
 * Toggle toggled status
 * @return boolean true if successfully toggled
 */
public boolean	$567() {
	if ($559()) {
		toggled = !toggled;
		return true;
	}
	else
		return false;
}


/**
 * Apply spoolfile/doc flags to the printer client and the first slot.
 */
public void	$537(boolean spoolfile, boolean doc) {
	// Applied only when the server allows it and a flag actually changes.
	if ($674 && ($676.$434() != spoolfile || $676.$430() != doc)) {
		$676.$404(spoolfile);
		$676.$426(doc);
		$87 slot = $529(1);
		if (slot != null)
			slot.$763(spoolfile, doc);
	}
}

/**
* Collect the contents of a spoolfile list message into the $235 object
 * @param list block containing the spoolfile entries
*/
private void collectSpoolList(	$54	list)
{
	$678.$2352();
	int i = 0;
	// Entries are read by index until the absent marker comes back; the list is cleared first so
	// old entries do not remain.
	$47 blk = list.$436(61492, i++);
	while (blk.$486 != 61441)
	{
		$54 b = (($54) blk);
		int spoolId = b.$443(8198);
		String name = b.$452(57344);
		$678.$2354(
			spoolId, name
		);
		blk = list.$436(61492, i++);
	}
}


/**
 * Save the current focus status.
 */
public void	$509() {
	$87 slot;
	$127 dialog;
	int i;
	int count;

	savedFocus.clear();
	count = $523();
	// Also stops at the first gap; a dialog's old state is stored before focus is turned off so
	// $543 can restore exactly that value.
	for (i = 1; i <= count; i++) {
		slot = $529(i);
		if (slot == null)
			break;
		dialog = slot.$779();
		if (dialog != null) {
			savedFocus.put(dialog, new Boolean(dialog.$1424()));
			dialog.$1435(false);
		}
	}
}


/**
 * Restore previously saved focus status.
 */
public void	$543() {
	Enumeration e;
	Object key;
	$127 dialog;

	if (savedFocus == null)
		return;

	e = savedFocus.keys();
	while (e.hasMoreElements()) {
		key = e.nextElement();
		dialog = ($127) key;
		dialog.$1435(((Boolean) savedFocus.get(key)).booleanValue());
	}

	savedFocus.clear();
}


/**
 * Save the focus status on the first of nested calls.
 */
public void	$520() {
	// Nested pairs of $520/$512 save only on the outermost entry and restore only when the depth
	// returns to zero; an unmatched $512 drives the depth negative and nothing is restored again.
	if (focusDepth == 0)
		$509();
	focusDepth++;
}


/**
 * Restore the focus status when the last nested call ends.
 */
public void	$512() {
	focusDepth--;
	if (focusDepth == 0)
		$543();
}


/**
 * Set the dialog title to be used
 * @param value String
 */
public void	$1754(String value) {
	$714 = value;
}


/**
 * Get the dialog title.
 * @return String
 */
public String	$1777() {
	return $714;
}


public void	$1781(String value) {
	$715 = value;
}


public String	$1736() {
	return $715;
}


/**
 *	Show a local dialog of the given type (1, 2 or 3) and return its result.
 *	The main window is disabled while the dialog is shown.
 */
public int	$1737(int type, String defaultValue, String message) {
	$212 objDial = null;

	if ($636 != null) {
		$636.setEnabled(false);
	}

	switch (type) {
		case 1:
			objDial = new $125(this);
			(($125) objDial).$1372(null, defaultValue, message, $1777());
			break;
		case 2:
			objDial = new $108(this);
			(($108) objDial).$1019(null, $1777(), defaultValue);
			break;
		case 3:
			objDial = new $97(this);
			(($97) objDial).$921(null, $1777());
			break;
	}

	if ($636 != null) {
		$636.setEnabled(true);
		$636.requestFocus();
	}

	// A type other than 1, 2 or 3 leaves the dialog null and throws here, after the main window is
	// enabled again.
	return objDial.$2243();
}


/**
 * Show a simple message dialog.
 */
public void	$1747(String value) {
	new $51(this).$395(null, value);
}


/**
 * @return String
 * @param input int
 */
public String	$1795(int input) {
	return WinJaSession.$923(input);
}


public void	$533(String pc) {
	$2347.scriptGlobalSet("PRINTERCLIENTNAME", pc);
}

public boolean	$517() {
	return wordWrap;
}
}
