package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.$103;
import com.fenbefen.winja.$$1.$$1.$149;
import com.fenbefen.winja.$$1.$$1.$207;
import com.fenbefen.winja.$$1.$$1.$275;
import com.fenbefen.winja.$$1.$$1.$35;
import com.fenbefen.winja.$$1.$$1.$393;
import com.fenbefen.winja.$$1.$$1.$47;
import com.fenbefen.winja.$$1.$$3.$139;
import com.fenbefen.winja.$$1.$$3.$180;
import com.fenbefen.winja.$$1.$$5.$22;
import com.fenbefen.winja.$$1.$$5.$382;
import com.fenbefen.winja.$$1.$$5.$85;
import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$$6.$118;
import com.fenbefen.winja.$$1.$$6.$276;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$2.$$1.$111;
import com.fenbefen.winja.$$2.$$1.$13;
import com.fenbefen.winja.$$2.$$1.$133;
import com.fenbefen.winja.$$2.$$1.$144;
import com.fenbefen.winja.$$2.$$1.$162;
import com.fenbefen.winja.$$2.$$1.$177;
import com.fenbefen.winja.$$2.$$1.$191;
import com.fenbefen.winja.$$2.$$1.$194;
import com.fenbefen.winja.$$2.$$1.$195;
import com.fenbefen.winja.$$2.$$1.$196;
import com.fenbefen.winja.$$2.$$1.$197;
import com.fenbefen.winja.$$2.$$1.$200;
import com.fenbefen.winja.$$2.$$1.$204;
import com.fenbefen.winja.$$2.$$1.$210;
import com.fenbefen.winja.$$2.$$1.$212;
import com.fenbefen.winja.$$2.$$1.$213;
import com.fenbefen.winja.$$2.$$1.$214;
import com.fenbefen.winja.$$2.$$1.$260;
import com.fenbefen.winja.$$2.$$1.$278;
import com.fenbefen.winja.$$2.$$1.$29;
import com.fenbefen.winja.$$2.$$1.$294;
import com.fenbefen.winja.$$2.$$1.$311;
import com.fenbefen.winja.$$2.$$1.$314;
import com.fenbefen.winja.$$2.$$1.$316;
import com.fenbefen.winja.$$2.$$1.$330;
import com.fenbefen.winja.$$2.$$1.$44;
import com.fenbefen.winja.$$2.$$1.$66;
import com.fenbefen.winja.$$2.$$3.$343;
import com.fenbefen.winja.$$2.$$4.$23;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Window for one session view: builds its items from a server response, places itself on screen
 * and turns focus, key and mouse input into send() calls.
 */
public class WinJaWindow extends $293
        implements WindowListener, FocusListener, ActionListener, KeyListener
{
	public static final int OPT_A = 1;
	public static final int OPT_B = 3;
	public static final int OPT_C = 4;
	public static final int OPT_D = 1;
	public static final int OPT_E = 2;
	public static final int OPT_F = 3;
	public static final int OPT_G = 4;
	public static final int OPT_H = 32768;
	public static final int KIND_A = 1;
	public static final int KIND_B = 2;
	public static final int KIND_C = 3;
	public static final int KIND_D = 4;
	public static final int KIND_E = 5;
	public static final int KIND_F = 6;
	public static final int KIND_G = 7;
	public static final int KIND_H = 8;
	public static final int KIND_I = 9;
	public static final int KIND_J = 10;
	public static final int KIND_K = 11;
	public static final int KIND_L = 12;
	public static final int KIND_M = 13;
	public static final int KIND_N = 14;
	public static final int KIND_O = 15;
	public static final int KIND_P = 16;
	public static final int KIND_Q = 17;
	public static final int KIND_R = 18;
	public static final int KIND_S = 19;
	public static final int KIND_T = 20;
	public static final int KIND_U = 21;
	public static final int KIND_V = 25;
	public static final int KIND_W = 26;
	public static final int OPT_I = 32768;
	public static final int OPT_J = 1;
	public static final int OPT_K = 4;
	public int index;
	public int targetId;
	public int originX;
	public int originY;
	public boolean outlined = false;
	private boolean suppressEnter = false;
	private boolean keepFocus = false;
	private boolean loading = false;
	private boolean firstLoad = true;
	public $200 panel;
	private int pendingCount;
	private $100 selection;
	public Component currentFocus;
	private $382 focusSpot;
	private $316 lastFocusedItem;
	private $144 content;
	private int centerX;
	private int centerY;
	private boolean needsCenter = true;
	private Component focusedComponent;
	private Component focusedTarget;
	private int windowType = 1;
	private $382 unusedBounds;
	private Color backgroundColor;
	public int closeAction;
	private boolean decorated = false;
	private $382 viewBounds;
	private boolean active = false;
	private boolean focusWanted = true;
	private boolean iconified = false;
	private boolean altDown = false;
	private boolean ctrlDown = false;
	private boolean wasTracking = false;
	private boolean needsRefresh = false;
	private boolean hasCombo = false;
	private StringBuffer digitBuffer = new StringBuffer();
	private char lastChar;
	private int repeatCount;
	private $109 app;
	private int pendingFocusId;
	private int lastFocusId;
	public $35 shortcuts;
	public $275 menuBar;
	public $149 toolbar;
	public $47 overview;
	public static boolean updating;
	public $354 response;
	private double zoomX = 1.0D;
	private double zoomY = 1.0D;
	public $118 zoomControl;
	public boolean zoomed = false;
	public boolean zoomChanged = false;
	private int defaultStyle;
	private boolean selecting = false;
	private Point selectStart;

    private boolean topmost = false;
	public boolean skipSend = false;
	private $98 rootTag;

	/**
	 * Zoom is read only when app.$815 is set; otherwise zoom stays off at factor 1.0. Only
	 * non-root windows take the factor here; the root window gets it on its first load.
	 */
	public WinJaWindow(final $109 aApp,final int index,
            final int windowType,final boolean decorated,
            final int aCloseAction,final $354 response)
	{
		focusSpot = new $382(0,0,0,0);
		app = aApp;
		this.index = index;
		this.windowType = windowType;
		closeAction = aCloseAction;
		zoomControl = new $118(this);
		this.decorated = decorated;
		menuBar = new $275(app,this);
		toolbar = new $149(app);
		if(this.isRoot() && app.$2697)overview = new $47(app,this);
		panel = new $200(app,this,windowType,response);
		initPanel();
		toolbar.$1737(this);
		shortcuts = new $35(app,this);
		double zx = 1.0D;
		double zy = 1.0D;
		boolean useZoom = false;
		boolean relative = false;
		
		if(aApp.$815)
		{
			zx = app.$817.$519();
			zy = app.$817.$517();
			useZoom = app.$817.$545();
			relative = app.$817.$541();
		}
		setZoomMode(useZoom,relative);
		if(zoomed && !this.isRoot())setZoom(zx,zy);
	}

	/**
	 * Window index 1 is the root window; other windows are centred on the window with the next
	 * lower index.
	 */
	public boolean isRoot()
	{
		return index == 1;
	}

	private void initPanel()
	{
		panel.$1653(this);
		if(windowType != 3)
		{
			$207 field = panel.$1651();
			if(field != null)field.addFocusListener(this);
		}
		content = panel.$1669();
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isBusy()
	{
		return loading;
	}

	/**
	 * Applies a server response. $4344 carries window attributes and forces a full relayout
	 * (resend); $4346 carries the item tree; $4345 carries extra events. Any part may be null, and
	 * a response without $4344 only updates items and focus.
	 */
	public void load(final $354 aResponse)
	{
		// The static updating flag stays true for the whole load and is cleared near the end, so
		// any exception in between leaves it set.
		updating = true;
		boolean resend = false;
		active = true;
		currentFocus = null;
		boolean saveZoomLinked = false;
		int oldZoomSet = app.$871;
		long attributes = 0L;
		long flags = 0L;

		// A response without its own $4347 inherits the value from the previous response before it
		// replaces it.
		if(aResponse.$4347 == null && response != null)
			aResponse.$4347 = response.$4347;
		response = aResponse;
		
		if(aResponse.$4344 != null)
		{
			rootTag = aResponse.$4344;
			targetId = rootTag.$556(8312);
			boolean ok = true;
			// Windows after the first are centred on the screen whenever the root window is
			// decorated.
			if(index > 1)ok = !app.$652(1).decorated;
			panel.$1682((aResponse.$4344.$573(4310) & 2) > 0);
			// The root window is centred on the screen only on its first positioning (centerX
			// still 0); later it keeps its centre.
			if(isRoot() && centerX == 0 || !ok)
			{
				centerX = $38.$269.width / 2;
				centerY = $38.$269.height / 2;
				if(isRoot() == true)
				{
					app.$790.$1344(this);
				}
			}
			else
			{
				// Child windows are centred on the window one index below, falling back to the
				// screen centre when that window does not exist.
				int parent = index - 1;
				if(parent < 1)parent = 1;
				WinJaWindow owner = app.$652(parent);
				if(owner != null)
				{
					$200 panel2 = owner.getPanel();
					centerX = panel2.$1632().x +
                            panel2.$1684().width / 2;
					centerY = panel2.$1632().y +
                            panel2.$1684().height / 2;
				}
				else
				{
					centerX = $38.$269.width / 2;
					centerY = $38.$269.height / 2;
				}
			}
			app.$2711 = true;
			resend = true;
			content = new $144(app);
			lastFocusedItem = null;
			panel.$1662(false);
			$22 style = rootTag.$574();
			originX = rootTag.$556(8223);
			originY = rootTag.$556(8224);
			content.setBackground(style.$154);
			defaultStyle = rootTag.$556(8199);
			content.addFocusListener(this);
			$207 dropList = panel.$1637().$50();
			if(dropList != null)
			{
				dropList.setVisible(false);
				dropList.removeAll();
			}
			setTitle(rootTag.$565(57344));
			focusedComponent = null;
			backgroundColor = rootTag.$566(33280).$154;
			// Window flag bits: 2 goes to the panel, 8 outlines groups, 16 suppresses the Enter
			// key send, and 32 sends focus changes at once.
			byte winFlags = rootTag.$573(4310);
			outlined = (winFlags & 8) > 0;
			suppressEnter = (winFlags & 16) > 0;
			keepFocus = (winFlags & 32) > 0;
			oldZoomSet = rootTag.$556(8220);
			attributes = rootTag.$571(16384);
			flags = rootTag.$571(16405);
			// The zoom setting is re-linked only when the window's zoom set differs from the
			// application's and the window allows it, or always for the root window when
			// app.$817.$529() is true.
			saveZoomLinked =
					(oldZoomSet != app.$871) &&
                            (rootTag.$573(4115) != 0);
			if(app.$817.$529() && isRoot())saveZoomLinked = true;
			// Zoom linking and reading the zoom factor happen only on the first load of this
			// window.
			if(firstLoad && saveZoomLinked)
			{
				if(app.$816 || app.$817.$545())
				{
					boolean linked = app.$816;
					if(app.$817.$536())
							linked = app.$817.$541();
					app.$660(true,linked);
				}
			}
			setTopmost(rootTag.$573(4342) != 0);
			if(firstLoad && zoomed)
			{
				zoomX = app.$817.$519();
				zoomY = app.$817.$517();
			}
		}
		// The root bar always gets an item carrying the default style, created with an empty name
		// if it has none yet.
		$316 rootBar = panel.$2129;
		if(rootBar.$2395() == null)
		{
			String buttonName = new String("");
			rootBar.$2434(new $133(app,rootBar,buttonName,defaultStyle,true));
		}
		else
		{
			rootBar.$2395().$839(defaultStyle);
		}
		// Selection starts fresh on every load; buildItems fills it from selection events.
		selection = new $100();
		boolean parsState = false;
		if(aResponse.$4346 != null)
		{
			boolean[] result = new boolean[1];
			Vector inputs = new Vector();
			needsRefresh = false;
			// Items are built before initAll so that the inputs collected during the build exist
			// when they are initialised.
			buildItems(content,aResponse.$4346,0,inputs,false,
				selection,result);
			parsState = result[0];
			initAll(inputs);
		}
		if(aResponse.$4345 != null)addItems(aResponse.$4345);
		if(resend)
		{
			lastFocusId = 0;
			loading = true;
			// During a full relayout, focus is disabled until the window is placed and painted,
			// then re-enabled from flag bit 0x01 of attribute 16405 near the end.
			app.$670(null);
			setFocusEnabled(false);
			app.$778.$2678(app.$779 == 1);
			boolean isResized = false;
			if(app.$777 != null)app.$777.setVisible(false);
			viewBounds = rootTag.$568(33024);
			boolean same = oldZoomSet == app.$871;
			if(zoomed)same = true;
			Rectangle forcedRect = null;
			// First load without linked zoom: a zoomed window is sized by the zoom factor, for
			// example a width of 400 at zoom 1.5 becomes 600. An unzoomed root window may reuse a
			// stored view rectangle, but only when both its width and height are non-zero.
			if(firstLoad && !saveZoomLinked)
			{
				if(zoomed)
				{
					int width = (int)Math.round(viewBounds.$4432 * zoomX);
					int height = (int)Math.round(viewBounds.$4433 * zoomY);
					$382 size = new $382(viewBounds.$4430,
							viewBounds.$4431,width,height);
					placeWindow(size,viewBounds,false,
							false,null);
				}
				else
				{
					zoomX = 1.0D;
					zoomY = 1.0D;
					if(isRoot())
					{
						Rectangle r = app.$817.$511();
						if(r.width != 0 && r.height != 0)forcedRect = r;
					}
				}
			}
			// With $352.$4304 set, the window is placed before the content is handed to the panel;
			// otherwise it is placed afterwards. isResized keeps it from being placed twice.
			if(com.fenbefen.winja.$$1.$352.$4304 && panel != null)
			{
				if(!panel.$1673())
				{
					placeWindow(viewBounds,viewBounds,same,
							saveZoomLinked,forcedRect);
					isResized = true;
				}
			}
			panel.$1677(backgroundColor);
			boolean trackingNow = app.$857;
			if(aResponse.$4346 != null)
			{
				// Refresh is requested only when tracking was on for the previous load, this load
				// built a list item, and tracking is still on.
				panel.$1683(content,!zoomed,
                    wasTracking && needsRefresh && trackingNow);
			}
			wasTracking = needsRefresh;
			Runtime runtime = Runtime.getRuntime();
			runtime.gc();
			// The panel's title text is set only when bit 4096 is present in both the flags and
			// the attributes; bit 8192 of the attributes is passed with it.
			if((flags & 4096L) == 0L || (attributes & 4096L) == 0L)panel.$1666(null,
                false);
			else panel.$1666(rootTag.$565(57344),
                    (attributes & 8192L) != 0L);
			if(!isResized)placeWindow(viewBounds,viewBounds,same,
				saveZoomLinked,forcedRect);
			// Restores the application's zoom set to the value read from the window attributes,
			// after the placement that compared the two.
			app.$871 = oldZoomSet;
			content.$940();
			panel.$1680();
			// The temporary window $777 is disposed only after the new content is shown, and the
			// cursor is reset with it.
			if(app.$777 != null)
			{
				app.$777.dispose();
				app.$777 = null;
				app.$659(new Cursor(0));
			}
			if(overview != null)overview.repaint();
			currentFocus = content.$939(selection.$577());
			// When the selected item is a $195, focus goes to the default field instead, if there
			// is one.
			if(currentFocus instanceof $195)
			{
				Component defField = content.$949();
				if(defField != null)
				{
					currentFocus = defField;
				}
			}
			firstLoad = false;
		}
		else
		{
			loading = false;
			if(selection != null && selection.$576())
			{
				currentFocus = content.$939(selection.$577());
			}
		}
		// Focus is not requested while the window is iconified or app.$808 is set. An item outside
		// the content container is first scrolled or brought into view by its id.
		if(currentFocus != null && !iconified && !app.$808)
		{
			if(!content.equals(currentFocus.getParent()))
			{
				content.$962((($316)currentFocus).$2409());
			}
			if(currentFocus instanceof $194)
			{
				(($194)currentFocus).$1357(focusSpot);
			}
			else
			{
				currentFocus.requestFocus();
			}
		}
		double[] zoomArray = new double[2];
		zoomArray[0] = zoomX;
		zoomArray[1] = zoomY;
		content.$933(zoomed,parsState,isRoot(),zoomArray);
		if(panel != null)
		{
			$13 list = panel.$1637();
			if(list != null) list.$53();
		}
		if(aResponse.$4344 != null && resend)
		{
			setFocusEnabled((rootTag.$571(16405) & 0x01L) == 0L);
		}
		// With $352.$4292 set, focus is requested a second time after the content has been zoomed
		// and laid out.
		if(com.fenbefen.winja.$$1.$352.$4292)
		{
			if(currentFocus != null && !iconified && !app.$808)
			{
				if(currentFocus instanceof $194)
				{
					(($194)currentFocus).$1357(focusSpot);
				}
				else
				{
					currentFocus.requestFocus();
				}
			}
		}
		app.$2711 = false;
		updating = false;
		if(aResponse.$4344 != null)
		{
            app.$2718.$2797((WinJaSession)app.$2716);
		}
	}

	private void addItems(final $98 aEvent)
	{
		panel.$1679();
		// Walks the events of kind 61459 until the 61441 end marker, stopping early once
		// app.$2703.$2657() becomes non-zero.
		for($85 option = aEvent.$549(61459,0);
			(option.$600 != 61441) && app.$2703.$2657() == 0;
			option = aEvent.$561(option,61459))
		{
			$98 event = ($98)option;
			panel.$1659(event,shortcuts);
		}
		$207 focusedComp = panel.$1651();
		if(focusedComp != null)focusedComp.repaint();
		panel.$1676();
	}

	private void setTitle(final String title)
	{
		if(panel != null)panel.$1646(title);
	}

	/**
	 * Computes the outer window size and position from the view size plus decorations, keeps the
	 * window on screen, and applies the bounds only when they differ from the current ones.
	 * Example: screen width 1024, view width 1100 plus decorations gives width 1024 and x clamped
	 * to 0.
	 */
	private void placeWindow(final $382 viewSize,
            final $382 bounds,final boolean sameZoomFactor,
            final boolean relative,final Rectangle viewRect)
	{
		if(panel != null)
		{
			short zoomedWidth = viewSize.$4432;
			short zoomedHeight = viewSize.$4433;
			Insets in = panel.$1636();
			int horizDecSize = in.left + in.right;
			int vertDecSize = in.top + in.bottom;
			if(isRoot())
			{
				// The root window adds a fixed 4 pixels for its frame; other windows add twice the
				// panel's border width.
				horizDecSize += 4;
				vertDecSize += 4;
			}
			else
			{
				int border = 2 * panel.$1642().$2362();
				horizDecSize += border;
				vertDecSize += border;
			}
			// In the panel's alternative mode the size comes from panel.$2161 and no decoration is
			// added; placement is skipped entirely while app.$672() is true.
			if(panel.$2160)
			{
				if((app.$672()))return;
				zoomedWidth = (short)panel.$2161.width;
				zoomedHeight = (short)panel.$2161.height;
				horizDecSize = 0;
				vertDecSize = 0;
			}
			int decoratedWidth = Math.min(zoomedWidth + horizDecSize,
                    $38.$269.width);
			int decoratedHeight = Math.min(zoomedHeight + vertDecSize,
                    $38.$269.height);
			int decoratedHalfWidth = decoratedWidth / 2;
			int decoratedHalfHeight = decoratedHeight / 2;
			// After the first placement, the centre is taken from the current window bounds, so a
			// window the user moved stays centred where it is.
			boolean firstPositioning = needsCenter;
			if(needsCenter == false)
			{
				Rectangle swingBounds = panel.$1644();
				centerX = swingBounds.x + swingBounds.width / 2;
				centerY = swingBounds.y + swingBounds.height / 2;
			}
			needsCenter = false;
			int x = centerX - decoratedHalfWidth;
			int y = centerY - decoratedHalfHeight;
			if(isRoot())
			{
				panel.$2152 = bounds.$4432;
				panel.$2153 = bounds.$4433;
			}
			else
			{
				panel.$2152 = zoomedWidth;
				panel.$2153 = zoomedHeight;
				x += viewSize.$4430;
				y += viewSize.$4431;
				x = Math.min(x,$38.$269.width - decoratedWidth);
				y = Math.min(y,$38.$269.height - decoratedHeight);
			}
			if(x + decoratedWidth > $38.$269.width)
				x -= (x + decoratedWidth - $38.$269.width);
			if(y + decoratedHeight > $38.$269.height)
				y -= (y + decoratedHeight - $38.$269.height);
			if(x < 0)x = 0;
			if(y < 0)y = 0;
			// In the alternative mode the position is never positive, so the window starts at or
			// before the screen origin.
			if(panel.$2160)
			{
				if(x > 0)x = 0;
				if(y > 0)y = 0;
			}
			int useWidth = Math.min(decoratedWidth,$38.$269.width);
			int useHeight = Math.min(decoratedHeight,$38.$269.height);
			panel.$1640(useWidth,useHeight);
			// A stored view rectangle overrides both the computed position and the size.
			if(viewRect != null)
			{
				x = viewRect.x;
				y = viewRect.y;
				useWidth = viewRect.width;
				useHeight = viewRect.height;
			}
			Rectangle currentRect = panel.$1644();
			if(currentRect == null ||
				currentRect.x != x ||
				currentRect.y != y ||
				currentRect.width != useWidth ||
				currentRect.height != useHeight)
			{
				// Bounds are applied in two passes. An iconified root window, or one with app.$808
				// set, stops after the first pass.
				applyBounds(true,relative,x,y,useWidth,useHeight,
                    !sameZoomFactor || firstPositioning);
				if(isRoot() && (iconified || app.$808))
				{
					panel.$1645();
					return;
				}
				applyBounds(false,relative,x,y,useWidth,useHeight,
                    !sameZoomFactor || firstPositioning);
			}
		}
	}

	/**
	 * The parameter named sameZoomFactor receives the relative flag from placeWindow. When set,
	 * the bounds are applied in one call; otherwise they are applied only when posToo is true.
	 * Only the second pass (aPreBounds false) calls $1672(true) first.
	 */
	private void applyBounds(final boolean aPreBounds,
            final boolean sameZoomFactor,
            final int x,final int y,final int width,final int height,
            final boolean posToo)
	{
		if(sameZoomFactor)
		{
			if(aPreBounds == false)panel.$1672(true);
			panel.$1649(new Rectangle(x,y,width,height));
			return;
		}
		if(posToo)
		{
			if(aPreBounds == false)panel.$1672(true);
			if((panel.$2160) && !(com.fenbefen.winja.$$1.$352.$4317))
				panel.$1665(panel.$2161.x,panel.$2161.y,width,height);
			else panel.$1665(x,y,width,height);
		}
	}

	/**
	 * Sends the item's text for the given pane, or an empty string when there is no item with that
	 * id. Send errors are dropped.
	 */
	public void sendText(final int id,final int pane)
	{
		$316 item = (($316)content.$929(id));
		String text = "";
		if(item != null)text = item.$2411(pane);
		try
		{
			send(6 ,id,0,text,false);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Option 1 reports disabled and option 2 reports hidden as 1 and otherwise 0; other options
	 * are taken from the item. The item must exist, or this throws before sending.
	 */
	public void sendState(final int id,final int optionNum)
	{
		$316 item = (($316)content.$929(id));
		int alterState = 0;
		switch(optionNum)
		{
		case 1:
			alterState = item.isEnabled() == true ? 0 : 1;
			break;
		case 2:
			alterState = item.isVisible() == true ? 0 : 1;
			break;
		default:
			alterState = item.$2402(optionNum);
		}
		try
		{
			send(9,id,alterState,null,false);
		}
		catch(Exception ex)
		{
		}
	}

	public void sendAction(final int id)
	{
		try
		{
			int act = 19;
			send(act,id,0,null,false);
		}
		catch(Exception ex)
		{
		}
	}

	public $316 getItem(final int id)
	{
		$316 item = (($316)content.$929(id));
		return(item);
	}

	public $316 getItemByName(final String name)
	{
		$316 item = (($316)content.$943(name));
		return(item);
	}

	/**
	 * Builds items from the events of event, starting at offset, and adds them to compo. Returns
	 * the index of the last event consumed, so the caller's own i++ moves past it. retList[0]
	 * becomes true when any item is created inside a table.
	 */
	private int buildItems(final $144 compo,
            final $98 event,final int offset,
            final Vector inputs,
            final boolean inTable,
            final $100 selection,
            final boolean[] retList)
	{
		retList[0] = false;
		int prevOpt = 0;
		int i = offset;
		int count = event.$557();
		$162 lastList = null;
		$314 lastExtra;
		lastExtra = null;
		Vector itemList = new Vector();

		// Items of the same kind form one group until the kind changes or an item sets bit 0x0080;
		// the kinds in the first switch neither start nor extend a group.
		$197 group = null;
		group = new $197(outlined);
		while(i < count)
		{
			$316 item = null;
			$85 option = event.$563(i);
			if(!(option instanceof $98))
			{
				i++;
				continue;
			}
			$98 subEvent = ($98)option;
			switch(option.$600)
			{
			case 61442:
			case 61444:
			case 61445:
			case 61448:
			case 61453:
			case 61462:
			case 61483:
				break;
			default:
				// a new group starts when the item kind changes or the item asks for it
				if(group.size() != 0 &&
					(prevOpt != option.$600 ||
					(subEvent.$571(16391) & 0x0080) > 0))
				{
					group = new $197(outlined);
				}
				prevOpt = option.$600;
				break;
			}
			int itemId = subEvent.$556(8312);
			// Inside a nested container, an item without bit 0x0001 ends that container. Returning
			// i - 1 lets the caller's i++ land back on this item, so the parent handles it.
			if(compo != content &&
                    (subEvent.$571(16391) & 0x0001) == 0)
			{
				compo.$1733(itemList,backgroundColor);
				return i - 1;
			}
			// An item whose id already exists is updated in place rather than created again;
			// selection events (61483) are never looked up.
			if(option.$600 != 61483)
			{
				Component existItem = compo.$929(itemId);
				if(existItem != null)
				{
					synchronized(existItem)
					{
						(($316)existItem).$2432(subEvent);
						if(existItem instanceof $103)
						{
							$103 tf = (($103)existItem);
							shortcuts.$163(tf);
							shortcuts.$166(tf);
						}
						if(existItem instanceof $194)
                            inputs.addElement(existItem);
						i++;
						continue;
					}
				}
			}
			boolean horizontal = true;
			if(option.$600 == 61442)horizontal = false;
			switch(option.$600)
			{
			case 61442:
			case 61448:
				item = new $191(app,this,subEvent,horizontal);
				(($191)item).addFocusListener(this);
				(($191)item).$1737(this);
				break;
			case 61443:
				item = new $278(app,this,subEvent);
				break;
			case 61444:
				item = new $212(app,this,subEvent);
				break;
			case 61445:
				item = new $213(app,this,subEvent);
				break;
			case 61446:
				item = new $44(app,this,subEvent,group);
				(($44)item).addFocusListener(this);
				(($44)item).$1737(this);
				break;
			case 61447:
				item = new $210(app,this,subEvent,group);
				(($210)item).addFocusListener(this);
				(($210)item).$1737(this);
				break;
			case 61449:
				item = new $196(app,this,subEvent,group);
				(($196)item).addFocusListener(this);
				break;
			case 61450:
				item = new $330(app,this,subEvent);
				(($330)item).addFocusListener(this);
				break;
			case 61451:
				item = new $311(app,this,subEvent);
				lastExtra = (($311)item).$2330();
				(($311)item).addFocusListener(this);
				(($311)item).$1737(this);
				break;
			case 61452:
				item = new $204(app,this,subEvent,group);
				(($204)item).addFocusListener(this);
				(($204)item).$1737(this);
				break;
			case 61453:
				item = new $29(app,this,subEvent,group);
				(($29)item).addFocusListener(this);
				break;
			case 61454:
				boolean isLink =
						(subEvent.$571(16391) & 0x0200) != 0;
				// A combo linked by bit 0x0200 is bound to the most recent list item of this pass.
				if((lastList != null) && isLink)
				{
					item = new $111(app,this,subEvent,lastList);
					(($111)item).$902.$1737(this);
				}
				else
				{
					item = new $111(app,this,subEvent,null);
				}
				// The combo's contents are the events that follow it, built by recursion; the
				// returned index continues this loop.
				i = i + 1;
				boolean[] retList2 = new boolean[1];
				i = buildItems((($111)item).$722(),
						event,i,inputs,true,selection,retList2);
				if(retList2[0] == true)retList[0] = true;
				break;
			case 61455:
				item = new $195(app,this,subEvent,group);
				(($195)item).addFocusListener(this);
				(($195)item).$1737(this);
				break;
			case 61458:
				item = new $194(app,this,subEvent);
				inputs.addElement(item);
				(($194)item).addFocusListener(this);
				(($194)item).$1737(this);
				break;
			case 61460:
				item = new $162(app,this,subEvent);
				lastList = (($162)item);
				needsRefresh = true;
				break;
			case 61462:
				item = new $214(app,this,subEvent);
				(($214)item).addFocusListener(this);
				(($214)item).$1737(this);
				break;
			case 61463:
				setTitle(subEvent.$565(57344));
				break;
			// Reads selected ids until the 61441 end marker. An empty selection focuses the
			// content's default. This case falls through into default, which only breaks.
			case 61483:
				int pos = 0;
				$85 sel = subEvent.$549(61483,pos++);
				selection.$580(true);
				while(sel.$600 != 61441)
				{
					int selected = (($98)sel).$556(8312);
					selection.$579(selected);
					sel = subEvent.$549(61483,pos++);
				}
				if(selection != null &&
					selection.$577().length == 0)
				{
					currentFocus = content.$939(null);
				}
				focusSpot = new $382(subEvent.$558());
			default:
				break;
			}
			if(item != null)
			{
				if(inTable)retList[0] = true;
				if(item instanceof $316)
				{
                    (($23)app.$2718).$100((WinJaSession)
                            app.$2716,($316)item);
				}
				if(item instanceof $103)
				{
					shortcuts.$166((($103)item));
				}
				if(item instanceof $111)
				{
					$111 combobox =
						(($111)item);
					if(combobox.$902 != null)
						shortcuts.$166(combobox.$902);
				}
				// The extra component from a $311 is added right after its owner.
				itemList.addElement(item);
				if(item instanceof $311 &&
					lastExtra != null)
				{
					itemList.addElement(lastExtra);
					lastExtra.setBounds(lastExtra.getLocation().x,
							lastExtra.getLocation().y,
							lastExtra.getSize().width,
							lastExtra.getSize().height);
				}
			}
			i++;
		}
		// Lists are finished only after all items of this level exist.
		for(int j = 0;j < itemList.size();j++)
		{
			Component tmpItem = (Component)itemList.elementAt(j);
			if(tmpItem instanceof $162)
			{
				(($162)tmpItem).$1097();
			}
		}
		compo.$1733(itemList,backgroundColor);
		return i;
	}

	public void initAll(final Vector transfList)
	{
		for(int i = 0;i < transfList.size();i++)
		{
			(($194)transfList.elementAt(i)).$1449(content);
		}
	}

	public $200 getPanel()
	{
		return(panel);
	}

	public Component getLastFocusTarget()
	{
		return(focusedTarget);
	}

	public Component getFocusedComponent()
	{
		return(focusedComponent);
	}

	public void close()
	{
		app.$664();
		app.$674();
		panel.$1654();
		panel = null;
		app.$2703 = null;
		app.$2099();
	}

	public synchronized void setFocusEnabled(final boolean aEnabled)
	{
		if(aEnabled != focusWanted)
        {
            app.$2718.$2796(
                    (WinJaSession)app.$2716,!aEnabled);
        }
		panel.$1657(aEnabled);
        if(aEnabled == false)
		{
			app.$778.$2682((byte)4);
		}
		else
		{
			app.$778.$2682((byte)5);
			if(app.$824 || (app.$873 != null &&
                    app.$873.$1336))
            {
				focusWanted = false;
            }
			if(aEnabled != focusWanted &&
                    app.$808 == false &&
                    panel.$1652())
			{
                if(panel.$1670())
                {
                    if(currentFocus == null) currentFocus =
                            content.$939(selection.$577());
                    if($38.$288 != null)
                    {
                        $38.$288.requestFocus();
                        $38.$288 = null;
                    }
                    else if(focusedComponent != null)
                    {
                        if($38.$290 == false)
                            focusedComponent.requestFocus();
                        else $38.$290 = false;
                    }
                    else if(currentFocus != null)
                    {
                        currentFocus.requestFocus();
                    }
                    else
                    {
                        content.requestFocus();
                    }
                }
			}
		}
		focusWanted = aEnabled;
		if(aEnabled)
		{
			if(app.$874 != null)app.$874.$374(true);
		}
		else
		{
			if(app.$681() && (app.$874 != null))
			{
				app.$874.$374(false);
			}
		}
	}

	public boolean isFocusEnabled()
	{
		return focusWanted;
	}

	public void dispose()
	{
		zoomControl = null;
		if(toolbar != null)toolbar.$1739(this);
		$207 field = panel.$1651();
		if(field != null)field.removeFocusListener(this);
		if(content != null)content.removeFocusListener(this);
		shortcuts.$170();
		app.$655(this);
		panel.$1664(this);
		panel.$1654();
		panel = null;
		currentFocus = null;
		app.$778.$2682((byte)5);
	}

	/**
	 * Sends a header with the entry count, then one message per entry, with last set on the final
	 * one only.
	 */
	private void sendEntries(final int aConnType,
            final int aId,final Vector transferList) throws IOException
	{
		app.$2704.$2672(aConnType,targetId,
			aId,transferList.size());
		int oper = 0;
		for(int i = 0;i < transferList.size();i++)
		{
			$139 entry = ($139)transferList.elementAt(i);
			boolean last = i == transferList.size() - 1;
			app.$2704.$2669(entry.$1171,targetId,
				aId,entry.$1172,entry.$1174,
					last);
		}
	}

	/**
	 * Sends for another target id and then restores the window's own target, except when the send
	 * throws.
	 */
	public void sendCommand(final int opinions,final int id,
            final int bean,final int aUrnId,final String text,
            final boolean immed)
	{
		try
		{
			targetId = aUrnId;
			send(opinions,id,bean,text,immed);
			targetId = rootTag.$556(8312);
		}
		catch(IOException ioex)
		{
			String trash = ioex.getMessage();
		}
	}

	/**
	 * With io set, focus is disabled and bit 0x8000 is added to the code, for example 2 becomes
	 * 0x8002, before the message is passed on.
	 */
	public void send(final int opinions,final int anId,
            final int args,final String theString,final boolean io)
    throws IOException
	{
		int actId = opinions;
		if(io)
		{
			setFocusEnabled(false);
			actId |= 0x8000;
			app.$778.$2682((byte)1);
		}
		app.$2704.$2666(actId,targetId,anId,args,theString);
	}

	/**
	 * A null event without app.$821 goes straight to $393. closeAction 0 closes or asks, 65535
	 * ignores the close, and any other value is sent to the server as a button id, but only while
	 * focus is enabled.
	 */
	public void windowClosing(final WindowEvent event)
	{
		panel.$1662(true);
		if((event != null) || (app.$821))
		{
			if(panel.$1660())
			{
				switch(closeAction)
				{
				case 0:
					if(app.$820)
					{
						if((app.$821) == false)
							new $393(app,this);
                    }
					else
					{
						close();
					}
					return;
				case 65535:
					return;
				default:
					try
					{
						if(isFocusEnabled())
						{
							sendFocusUpdate(false);
							send(2,closeAction,0,null,true);
						}
						else
						{
							$38.$264();
						}
					}
					catch(Exception ex)
					{
					}
					return;
				}
			}
		}
		else new $393(app,this);
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
		iconified = true;
	}

	public void windowDeiconified(WindowEvent e)
	{
		iconified = false;
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
		if(panel != null)panel.$1662(true);
	}

	/**
	 * Maps each source type to a send code. Lost connections produce the fixed messages; any other
	 * exception is logged.
	 */
	public void actionPerformed(ActionEvent event)
	{
		int future = 0;
		Object source = event.getSource();
		try
		{
			if(event.getActionCommand().equals("RM"))
			{
				flushPending();
				int id = (($316)source).$2409();
				send(5,id,0,null,false);
				return;
			}
			else if(source instanceof $194)
			{
				sendFocusUpdate(false);
				$139 appEvent = (($139)event);
				int id = (($316)source).$2409();
				int opt = appEvent.$1171;
				switch(opt)
				{
				case 1:
				case 7:
					send(10,id,0,null,true);
					break;
				case 2:
				case 8:
					send(11,id,0,null,true);
					break;
				case 3:
					send(13,id,appEvent.$1172,
                        appEvent.$1174,false);
					break;
				case 4:
					send(14,id,appEvent.$1172,
                        appEvent.$1174,false);
					break;
				case 5:
					send(15,id,appEvent.$1172,null,true);
					break;
				case 6:
				case 10:
					int oper = $343.$2667(
                        appEvent.
                            $1173,appEvent.$1172);
					if(opt == 6)send(16,id,oper,
                        appEvent.$1174,false);
					else send(21,id,oper,
                        appEvent.$1174,false);
					break;
				case 9:
					int bstate = $343.$2667(
                        appEvent.
                            $1173,
                                appEvent.
                                    $1172);
					send(17,id,bstate,appEvent.$1174,
                        false);
					break;
				case 11:
					sendEntries(26,id,(($180)appEvent).
                        $1237());
					break;
				default:
					break;
				}
				return;
			}
			else if((source instanceof $44))
			{
				sendFocusUpdate(false);
				$44 checkBox = (($44)source);
				if(event.getActionCommand().equals("CHECK_CLICK"))
				{
					send(4,checkBox.$2409(),checkBox.
                        $289(),null,false);
				}
				else send(8,checkBox.$2409(),0,null,false);
				return;
			}
			else if((source instanceof $210))
			{
				sendFocusUpdate(false);
				$210 radioButton = (($210)source);
				if(event.getActionCommand().equals("RADIO_CLICK"))
				{
					send(4,radioButton.$2409(),radioButton.
                        $1773(),null,false);
				}
				else send(8,radioButton.$2409(),0,null,false);
				return;
			}
			else if((source instanceof $311) ||
					(source instanceof $204))
			{
				sendFocusUpdate(false);
				$316 textField = (($316)source);
				String content =
					textField.$2416();
				if(content != null)send(3,textField.
                    $2409(),0,content,false);
				return;
			}
			else if((source instanceof $294))
			{
				flushPending();
				int action = (($139)event).$1171;
				if(action == 1 && app.$873 != null)
				{
					app.$664();
					return;
				}
				send(7,action,0,null,false);
				return;
			}
			else if((source instanceof $66))
			{
				sendFocusUpdate(false);
				send(1,0,0,event.getActionCommand(),true);
				return;
			}
			else if((source instanceof $177))
			{
				app.$808 = true;
				String aCommand = event.getActionCommand();
				// A single "@" is sent doubled, as "@@".
				if(aCommand.equals("@"))aCommand = "@@";
				send(1,0,0,aCommand,true);
				return;
			}
			else if(source instanceof $149)
			{
				sendFocusUpdate(false);
				send(7,4,0,null,false);
			}
			else if(source instanceof $191)
			{
				sendFocusUpdate(false);
				$316 component = (($316)source);
				if(event.getActionCommand().equals("OUTPUT_DBLCLICK"))
				{
					send(8,component.$2409(),0,null,false);
				}
				return;
			}
			else
			{
				flushPending();
				// For window type 3, a button disposes the window instead of sending. A "Graph"
				// command is sent without io, so focus stays enabled.
				if(windowType != 3)
				{
					boolean buttResp = event.getActionCommand().
                            equals("Graph") == false;
					send(2,
                            (($316)source).$2409(),0,null,
                                buttResp);
				}
				else dispose();
			}
		}
		catch(IOException ioex)
		{
			app.$790.$1351();
			app.$790.$1343();
			app.$791.$1626("The connection with the server has been lost.");
			app.$791.$1626("");
			app.$791.$1626("The server has stopped or the cabling is defect.");
			return;
		}
		catch(Exception ex)
		{
			app.$791.$1626("(EX01) Exception during sending: "+ex);
			app.$791.$1629(ex);
			return;
		}
	}

	public void sendStep()
	{
		try
		{
			sendFocusUpdate(false);
			send(7,1,0,null,false);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Remembers the focused component and item. Focus is sent at once when app.$873 is set or
	 * keepFocus is on; otherwise it is held in pendingFocusId until the next flush.
	 */
	public void focusGained(FocusEvent e)
	{
		Object source = e.getSource();
		if(source == null)return;
		if(isInputFocused())
		{
			focusedTarget = focusedComponent;
		}
		else
		{
			focusedTarget = null;
		}
		if(source instanceof $316)
		{
			$316 winJaComponent = (($316)source);
			app.$678(winJaComponent);
			if(winJaComponent.$2433())lastFocusedItem = winJaComponent;
			if(app.$873 != null || keepFocus)
			{
				pendingFocusId = 0;
				try
				{
					send(12,winJaComponent.$2409(),0,null,false);
				}
				catch(Exception ex)
				{
				}
			}
			else if(winJaComponent.$2415())
			{
				pendingFocusId = winJaComponent.$2409();
			}
		}
		// Moving focus off a text-like item sends its value through a synthetic focus-lost event.
		if((focusedComponent != source) && ((focusedComponent instanceof $204) ||
                (focusedComponent instanceof $330) ||
                (focusedComponent instanceof $311)))
		{
			FocusEvent fe = new FocusEvent(focusedComponent,
                    FocusEvent.FOCUS_LOST);
			focusLost(fe);
		}
		// Focus landing on the panel itself is handed back to the last focused component.
		if(source instanceof $200)
		{
			if(focusedComponent != null)
			{
				focusedComponent.requestFocus();
			}
			return;
		}
		focusedComponent = (Component)source;
	}

	public void focusLost(FocusEvent e)
	{
		if(e.getSource() instanceof $316)
		{
			sendFieldValue((($316)e.getSource()),
				false,true);
		}
	}

	/**
	 * Sends the field's content as code 3. bTabSend marks the message with 0x8000 in its args.
	 * Returns true only when content was sent; $194 fields handle their own send.
	 */
	public boolean sendFieldValue(final $316 field,
            boolean bTabSend,boolean aManageFocus)
	{
		if(field instanceof $194)
		{
			return (($194)field).$1441();
		}
		int id = field.$2409();
		String content = field.$2416();
		try
		{
			if(content != null)
			{
				int opinions = 0;
				if(bTabSend)
					opinions |= 0x8000;
				send(3,id,opinions,content,false);
				if(aManageFocus)
					sendFocusUpdate(false);
				return(true);
			}
		}
		catch(IOException ioex)
		{
			app.$790.$1351();
			app.$790.$1343();
			app.$791.$1626("The connection with the server has been lost.");
			app.$791.$1626("");
			app.$791.$1626("The server has stopped or the cabling is defect.");
		}
		catch(Exception ex)
		{
			app.$791.$1626("(EX02) Exception during sending: "+ex);
			app.$791.$1629(ex);
		}
		return false;
	}


	public void keyPressed(KeyEvent e)
	{
		if(e.isConsumed())
		{
			return;
		}
		int code = e.getKeyCode();
		int aModifiers = e.getModifiers();
		if(code == KeyEvent.VK_ALT)
		{
			altDown = true;
			ctrlDown = false;
		}
		else
		{
			altDown = false;
			if(code == KeyEvent.VK_CONTROL)
			{
				ctrlDown = true;
			}
			else ctrlDown = false;
		}
		if(code == KeyEvent.VK_ENTER)
		{
			lastChar = 0;
			boolean textarea = false;
			if(focusedComponent instanceof $330)
			{
				if((aModifiers & KeyEvent.CTRL_MASK) == 0 &&
					(aModifiers & KeyEvent.ALT_MASK) == 0 &&
				(aModifiers & KeyEvent.SHIFT_MASK) == 0)
				textarea = (($330)focusedComponent).$2592();
			}
			// In modes 2 and 3 of app.$780, Enter inside an input is kept by the field, except for
			// key-released events (id 402).
			if(app.$780 >= 2 && app.$780 <= 3)
			{
				if(isInputFocused() && e.getID() != 402)
				{
					textarea = true;
				}
			}
			if(!textarea &&
				!(focusedComponent instanceof $195) &&
				!(focusedComponent instanceof $294) &&
				!(focusedComponent instanceof $275) &&
				!(focusedComponent instanceof $260) &&
				(aModifiers & KeyEvent.CTRL_MASK) == 0)
			{
				$195 defField;
				defField = (($195)content.$949());
				if(defField != null && defField.$1512())
				{
					if(focusedComponent != null)
					{
						(((($207)focusedComponent).$2241)).
							$1911(new FocusEvent(
								focusedComponent,
								FocusEvent.FOCUS_LOST));
					}
					defField.$1520();
					return;
				}
				if(suppressEnter) return;
				try
				{
					flushPending();
					send(1,0,0,"@E",true);
				}
				catch(IOException ioex)
				{
					app.$790.$1351();
					app.$790.$1343();
					app.$791.$1626("The connection with the server has been lost.");
					app.$791.$1626("");
					app.$791.$1626("The server has stopped or the cabling is defect.");
						return;
				}
				catch(Exception ex)
				{
					app.$791.$1626("(EX03) Exception during sending: "+ex);
					app.$791.$1629(ex);
					return;
				}
			}
		}
		else if(code == KeyEvent.VK_TAB &&
                (aModifiers & KeyEvent.CTRL_MASK) == 0)
		{
			int mods = (aModifiers & KeyEvent.META_MASK);
			boolean backwards = mods > 0;
            // Tab inside a $294 or $275 is passed on to it, re-sourced to app.$775.
            if(focusedComponent instanceof $294)
            {
                KeyEvent event = new KeyEvent(
                        app.$775,e.getID(),
                        e.getWhen(),aModifiers,code,
                        e.getKeyChar());
                (($294)focusedComponent).keyPressed(event);
                return;
            }
            else if(focusedComponent instanceof $275)
            {
                KeyEvent event = new KeyEvent(
                app.$775,e.getID(),
                e.getWhen(),aModifiers,code,
                e.getKeyChar());
                (($275)focusedComponent).keyPressed(event);
                return;
            }
			lastChar = 0;
			if(focusedComponent instanceof $144)
				focusedComponent = null;
			if(focusedComponent != null &&
				isInputFocused() &&
				(!(focusedComponent instanceof $194)))
			{
				$316 field = (($316)focusedComponent);
				sendFieldValue(field,backwards,true);
			}
			// The focused item may veto leaving it; its decision ends the key handling.
			if(focusedComponent != null &&
					!(($316)focusedComponent).
						$2427((aModifiers &
							KeyEvent.SHIFT_MASK) != 0))
			{
				return;
			}
			Component aFieldToFocus = null;
			boolean shiftDown = (aModifiers &
                    KeyEvent.SHIFT_MASK) != 0;
			boolean simulate = false;
			$197 group = null;
			if(focusedComponent != null &&
					(focusedComponent instanceof $210))
			{
				group = (($210)focusedComponent).$1778();
			}
			Component prev = focusedComponent;
			// radio buttons of the same group are skipped as one stop
			do
			{
				simulate = false;
				aFieldToFocus = null;
				if(shiftDown)
				{
					app.$811 = -1;
				}
				else
				{
					app.$811 = 1;
				}
				// $352.$4280 reverses the direction passed to the traversal.
				aFieldToFocus = content.$947(prev,true,
					$352.$4280 ? shiftDown : !shiftDown);
				if(aFieldToFocus != null)
				{
					if(aFieldToFocus instanceof $194)
					{
						if(shiftDown)app.$810 = -1;
						else app.$810 = 1;
					}
					else if((aFieldToFocus != focusedComponent) &&
						(aFieldToFocus instanceof $210))
					{
						if((($210)aFieldToFocus).$1778()
							== group)
						{
							simulate = true;
							prev = aFieldToFocus;
						}
						else
						{
							Component 
								firstRadio = (($210)aFieldToFocus).$1769();
							if(firstRadio == null)
							{
								simulate = true;
								prev = aFieldToFocus;
							}
							else aFieldToFocus = firstRadio;
						}
					}
				}
			} while(simulate);
			if(aFieldToFocus != null)
			{
				if(aFieldToFocus instanceof $195)
					(($195)aFieldToFocus).$2037 = true;
				aFieldToFocus.requestFocus();
				if((focusedComponent instanceof $311) ||
						(focusedComponent instanceof $330) ||
					(focusedComponent instanceof $204))
				{
					if(focusedComponent != aFieldToFocus)
					{
						FocusEvent fe = new FocusEvent(focusedComponent,
								FocusEvent.FOCUS_LOST);
						focusLost(fe);
					}
					focusedComponent = aFieldToFocus;
				}
			}
		}
		else
		{
			char aChar = 0;
			// Alt + numeric keypad digits compose a character code
			if((aModifiers & KeyEvent.ALT_MASK) > 0)
			{
				if(code >= KeyEvent.VK_NUMPAD0 &&
						code <= KeyEvent.VK_NUMPAD9)
				{
					digitBuffer.append((char)('0'+
							(char)(code-KeyEvent.VK_NUMPAD0)));
				}
				else
				{
					digitBuffer.setLength(0);
					aChar = e.getKeyChar();
				}
			}
			// repeatCount counts consecutive presses of the same non-zero character and starts
			// again at 1 otherwise.
			if(aChar == lastChar && aChar != 0)
			{
				repeatCount++;
			}
			else repeatCount = 1;
			lastChar = aChar;
			boolean keyHandle = false;
			if(altDown == false)
			{
				keyHandle = app.$819.$2784(
                        aChar,repeatCount,e);
				keyHandle |= shortcuts.$167(aChar,
                        repeatCount,e);
			}
			if((keyHandle))
			{
				return;
			}
			String keyName = $256.
                    $1999(e,false);
			if(keyName != null)
			{
				if(!$256.$2000(e) ||
						!suppressEnter)
				{
					lastChar = 0;
					try
					{
						// Page Up and Page Down in a $311 stay local and are not sent.
						if(!(focusedComponent instanceof $311) ||
							(code != KeyEvent.VK_PAGE_DOWN &&
									code != KeyEvent.VK_PAGE_UP))
						{
							flushPending();
							send(1,0,0,keyName,true);
						}
					}
					catch(IOException ioex)
					{
						app.$790.$1351();
						app.$790.$1343();
						app.$791.$1626("The connection with the server has been lost.");
						app.$791.$1626("");
						app.$791.$1626("The server has stopped or the cabling is defect.");
						return;
					}
					catch(Exception ex)
					{
						app.$791.$1626("(EX04) Exception during sending: "+ex);
						app.$791.$1629(ex);
						return;
					}
				}
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{
		int code = e.getKeyCode();
		switch(code)
		{
		case KeyEvent.VK_TAB :
			if((e.getModifiers() & KeyEvent.ALT_MASK) > 0)
			{
				altDown = false;
			}
			break;
		case KeyEvent.VK_CONTROL :
			// In mode 3, releasing Ctrl alone inside an input acts as Enter.
			if(ctrlDown && app.$780 == 3)
			{
				if(isInputFocused())
				{
					int mask = (e.getModifiers() &
						(~KeyEvent.CTRL_MASK));
					keyPressed(new KeyEvent((Component)e.
                            getSource(),
                            e.getID(),
                            e.getWhen(),mask,
                            KeyEvent.VK_ENTER));
				}
			}
			break;
		case KeyEvent.VK_ALT :
			if(altDown)
			{
				// Releasing Alt alone opens the menu bar, or else the scroll component, when
				// either is active.
				if(com.fenbefen.winja.$$1.$352.$4318 == false)
				{
					if(menuBar.$2831.$2655 &&
						menuBar.$2831.isVisible())
					{
						KeyEvent ev = new KeyEvent(app.
								$775,e.getID(),
									e.getWhen(),e.getModifiers(),
									KeyEvent.VK_ALT,e.getKeyChar());
						menuBar.keyPressed(ev);
						return;
					}
					$294 scroll = panel.$1651();
					if((scroll != null) && scroll.$2302())
					{
						if(!(e.getSource() instanceof $275))
						{
							KeyEvent ev = new KeyEvent(app.
									$775,e.getID(),
										e.getWhen(),e.getModifiers(),
										KeyEvent.VK_ALT,e.getKeyChar());
							scroll.keyPressed(ev);
							return;
						}
					}
				}
			}
			else
			{
				// Composed values of 256 or more are dropped. A value without a leading zero goes
				// through $276.$2164 unless app.$814 is set; a value with a leading zero, for
				// example "0233", is parsed as 233 and goes straight to the Cp1252 step.
				if(digitBuffer.length() <= 0)break;
				String digits = digitBuffer.toString();
				digitBuffer.setLength(0);
				int parseBase = 10;
				if(digits.charAt(0) == '0')parseBase = 8;
				int value = Integer.parseInt(digits);
				if(value >= 256)break;
				char newChar = (char)value;
				// codes without a leading zero are converted first
				if(parseBase == 10 && !(app.$814))
				{
					newChar = $276.$2164(newChar);
				}
				newChar = toCp1252Char(newChar);
				KeyEvent ev1 = new KeyEvent((Component)e.getSource(),
						KeyEvent.KEY_PRESSED,e.getWhen(),
							0,0,newChar);
				KeyEvent ev2 = new KeyEvent((Component)e.getSource(),
						KeyEvent.KEY_RELEASED,e.getWhen(),
							0,0,newChar);
				KeyEvent[] evArray = new KeyEvent[2];
				evArray[0] = ev1;
				evArray[1] = ev2;
				// The composed character is delivered as a press and release pair with no key
				// code.
				app.$818.$2695(evArray);
			}
			break;
		default:
			break;
		}
	}

	// Reads the low byte of the character as a Windows-1252 code
	private char toCp1252Char(char aChar)
	{
		String s = null;
		byte[] bytes = new byte[1];
		bytes[0] = (byte)(aChar & 255);
		try
		{
			s = new String(bytes,"Cp1252");
		}
		catch(UnsupportedEncodingException e)
		{
			System.err.println(e.getMessage());
		}
		return(s.charAt(0));
	}

	private boolean isInputFocused()
	{
		if((focusedComponent instanceof $196) ||
				(focusedComponent instanceof $311) ||
				(focusedComponent instanceof $204) ||
				(focusedComponent instanceof $330) ||
				(focusedComponent instanceof $194))
		{
			return(true);
		}
		return(false);
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void clearFocus()
	{
		focusedComponent = null;
	}

	public $103 getFocusedField()
	{
		if(focusedComponent == null)return(null);
		if(focusedComponent instanceof $103)
		{
			return(($103)focusedComponent);
		}
		return(null);
	}

	/**
	 * Flushes the focus state before an action. skipSend suppresses one flush only and is cleared
	 * each time.
	 */
	private void flushPending() throws IOException
	{
		boolean historyChanged = false;
		if(content.$927(this))historyChanged = true;
		if(!skipSend)sendFocusUpdate(historyChanged);
		skipSend = false;
	}

	/**
	 * Sends the last focused item, then any pending id, which is replaced by the previous id when
	 * addToHistory is set and nothing is pending. Returns true only when the pending id equalled
	 * the last focused item.
	 */
	public boolean sendFocusUpdate(boolean addToHistory)
			throws IOException
	{
		boolean sent = false;
		if(lastFocusedItem != null)
		{
			int id = lastFocusedItem.$2409();
			send(12,id,0,null,false);
			if(pendingFocusId == id)
			{
				pendingFocusId = 0;
				sent = true;
			}
		}
		if(addToHistory &&
			pendingFocusId == 0)
		{
			pendingFocusId = lastFocusId;
		}
		if(pendingFocusId != 0)
		{
			send(12,pendingFocusId,0,null,false);
			lastFocusId = pendingFocusId;
			pendingFocusId = 0;
		}
		return(sent);
	}

	/**
	 * Does nothing when both the mode and the ratio are unchanged. Switching zoom off after the
	 * first load restores the unzoomed size and resets the factor to 1.
	 */
	public void setZoomMode(final boolean zoomed, 
                            final boolean zoomRatio)
	{
		if((zoomed == this.zoomed)
                && zoomControl.$742() == zoomRatio)
		{
			zoomChanged = false;
			return;
		}
		boolean oldValue = this.zoomed;
		this.zoomed = zoomed;
		zoomControl.$740(zoomRatio);
		zoomChanged = true;
		if(!zoomed && oldValue && !firstLoad)
        {
            placeWindow(viewBounds,viewBounds,false,
                    false,null);
            zoomControl.$739(1D,1D);
        }
        panel.$2129.$2368(true);
	}

	/**
	 * The root window also stores its factors in the application settings.
	 */
	public void setZoom(final double zoomX,final double aZoomY)
	{
		if(isRoot())
		{
			app.$817.$516(zoomX);
			app.$817.$538(aZoomY);
		}
		this.zoomX = zoomX;
		this.zoomY = aZoomY;
	}

	public double getZoomY()
	{
		return zoomY;
	}

	public double getZoomX()
	{
		return zoomX;
	}

	/**
	 * Beyond default means more than 10% off 1.0 on either axis, for example 1.11 or 0.89; always
	 * false when not zoomed.
	 */
	public boolean isZoomedBeyondDefault()
	{
		if(!zoomed)
        {
            return(false);
        }
		if( (zoomX > 1.10D) ||
			(zoomX < 0.90D) ||
				(zoomY > 1.10D) ||
				(zoomY < 0.90D) )
		{
			return(true);
		}
		return(false);
	}
	
	public void setViewRect(final Rectangle arg0)
	{
		if(isRoot() && panel != null)
		{
			app.$817.$512(arg0);
			app.$817.$540(panel.$2160);
		}
	}

	/**
	 * Meta-button presses do not start a selection.
	 */
	public void mousePressed(MouseEvent e)
	{
		if((e.getModifiers() & MouseEvent.META_MASK) != 0)
		{
			return;
		}
		selecting = true;
		selectStart = e.getPoint();
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if(!selecting)
        {
            return;
        }
		Rectangle rect;
		rect = selectionRect(e.getPoint(),(Component)e.getSource());
		drawSelection(rect);
	}
	
	/**
	 * Four lines drawn as top, right, bottom and left edges form the selection frame; a null
	 * rectangle hides them.
	 */
	private void drawSelection(Rectangle rect)
	{
		Point p0 = content.$938().getLocation();
		$207[] linesArray = content.$938().
                $2367().$47();
		if(rect == null)
		{
			for(int i = 0;i < linesArray.length;i++)
			{
				linesArray[i].setBounds(-1,-1,0,0);
			}
			return;
		}
		rect.x += content.getLocation().x;
		rect.y += content.getLocation().y;
		if(content.$938().
                $2367().$48().$2302())
		{
			rect.x += p0.x;
			rect.y += p0.y;
		}
		for(int i = 0;i < linesArray.length;i++)
		{
			$207 line = linesArray[i];
			switch(i)
			{
			case 0:
				line.setBounds(rect.x,rect.y,
					rect.width,1);
				break;
			case 1:
				line.setBounds(rect.x + rect.width,rect.y,
					1,rect.height);
				break;
			case 2:
				line.setBounds(rect.x,rect.y + rect.height,
					rect.width,1);
				break;
			case 3:
				line.setBounds(rect.x,rect.y,1,
					rect.height);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Copies the text of the selected items in row order: items whose tops are within 2 pixels
	 * share a row and are tab-separated, and rows are newline-separated.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if(!selecting)
        {
            return;
        }
		drawSelection(null);
		Rectangle rect = selectionRect(e.getPoint(),
                (Component)e.getSource());
		Vector elements = content.$1730(rect);
		Vector vector = new Vector();
		for(int i = 0;i < elements.size();i++)
		{
			if((elements.elementAt(i) instanceof $316))
			{
				$316 item = (($316)elements.
                        elementAt(i));
				if(item.$1741())
				{
					vector.addElement(item);
				}
			}
		}
		WinJaWindow.sortItems(vector,0,vector.size() - 1);
		StringBuffer buff = new StringBuffer();
		int yLast = -1;
		String text;
		for(int i = 0;i < vector.size();i++)
		{
			$316 item = (($316)vector.elementAt(i));
			Point p0 = toContentCoords(item,new Point(0,0));
			text = item.$2426(new Rectangle(rect.x - p0.x,rect.y -
                    p0.y,
                    rect.width,rect.height));
			if(text == null)
				continue;
			int y = item.getBounds().y;
			if(yLast > -1)
			{
				if(WinJaWindow.compareCoord(yLast,y) == 0)
                {
                    buff.append("\t");
                }
				else
                {
                    buff.append("\n");
                }
			}
			buff.append(text);
			yLast = y;
		}
		if(buff.length() > 0)$38.$284.
                $1984(buff.toString());
		selecting = false;
		selectStart = null;
	}
	
	private Rectangle selectionRect(Point p,
            Component src)
	{
		Rectangle rect = new Rectangle(
				Math.min(selectStart.x,p.x),
				Math.min(selectStart.y,p.y),
				Math.abs(selectStart.x - p.x),
				Math.abs(selectStart.y - p.y));
		Point p0 = toContentCoords(src,rect.getLocation());
		rect.x = p0.x;
		rect.y = p0.y;
		return rect;
	}
	
	/**
	 * Adds each parent's offset until the content is reached; src must be inside the content, or
	 * the loop never ends.
	 */
	private Point toContentCoords(Component src,
            Point p0)
	{
		Component comp = src;
		while(comp != content)
		{
			Rectangle r;
			r = comp.getBounds();
			p0.x += r.x;
			p0.y += r.y;
			comp = comp.getParent();
		}
		return(p0);
	}
	
	// Quicksort of the items by row, then by column
	private static void sortItems(Vector w,int i,int j)
	{
		if(i < j)
		{
			int q = partition(w,i,j);
			sortItems(w,i,q - 1);
			sortItems(w,q + 1,j);
		}
	}

	private static void swapItems(Vector w,int p,int q)
	{
		$316 it = (($316)w.elementAt(p));
		w.setElementAt((($316)w.elementAt(q)),p);
		w.setElementAt(it,q);
	}

	/**
	 * Partitions around the first element as pivot and returns its final index.
	 */
	public static int partition(Vector w,int i,int j)
	{
		$316 x = null;
		x = (($316)w.elementAt(i));
		int p = i;
		int q = j;
		while(true)
		{
			while(compareItems(($316)
					w.elementAt(p),x) <= 0 && p < j) p++;
			while(compareItems(($316)
					w.elementAt(q),x) > 0) q--;
			if(p < q)WinJaWindow.swapItems(w,p,q);
			if(q <= p)
			{
				WinJaWindow.swapItems(w,i,q);
				return(q);
			}
		}
	}

	private static int compareItems($316 item0,
            $316 item1)
	{
		Rectangle r0 = item0.getBounds();
		Rectangle r1 = item1.getBounds();
		int compare = WinJaWindow.compareCoord(r0.y,r1.y);
		if(compare == 0)
		{
			compare = WinJaWindow.compareCoord(r0.x,r1.x);
		}
		return(compare);
	}
	
	// Coordinates within two pixels of each other count as equal
	private static int compareCoord(int a1,int a2)
	{
		int delta = 2;
		if(a1 < a2 - delta)return(-1);
		if(a1 > a2 + delta)return(1);
		return(0);
	}

    private void setTopmost(boolean aTopmost)
    {
        topmost = aTopmost;
    }

    public boolean isTopmost()
    {
        return(topmost);
    }

	public $382 getViewBounds()
	{
		return viewBounds;
	}
}
