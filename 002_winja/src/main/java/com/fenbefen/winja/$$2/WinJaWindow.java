/*
 * Runs one server-driven window of the client. load() takes each server Message: it builds or
 * updates widgets from property sets through the recursive buildItems, places and sizes the frame
 * with optional zoom in placeWindow and applyBounds, then picks and requests focus. The same
 * object listens to the frame and to every widget it creates. Its callbacks turn clicks, list
 * events, keys and close requests into numbered request codes that send() writes to app.channel.
 * Focus moves are held in pendingFocusId and reported by sendFocusUpdate before most requests. A
 * blocking send turns focus off until a later attributed load turns it back on.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.CharSource;
import com.fenbefen.winja.$$1.$$1.RefreshButton;
import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.StartupWindow;
import com.fenbefen.winja.$$1.$$1.BusyIndicator;
import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$1.$$1.ConfirmDialog;
import com.fenbefen.winja.$$1.$$1.HoverButton;
import com.fenbefen.winja.$$1.$$3.ExtendedActionEvent;
import com.fenbefen.winja.$$1.$$3.VectorEvent;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.Adjuster;
import com.fenbefen.winja.$$1.$$6.Cp437;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.$$1.ScrollLayout;
import com.fenbefen.winja.$$2.$$1.EditPopupController;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.TabPanel;
import com.fenbefen.winja.$$2.$$1.ItemList;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.$$1.ListBox;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.FocusRing;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.SpinnerField;
import com.fenbefen.winja.$$2.$$1.RadioButton;
import com.fenbefen.winja.$$2.$$1.BevelPanel;
import com.fenbefen.winja.$$2.$$1.BorderedBox;
import com.fenbefen.winja.$$2.$$1.GraphElement;
import com.fenbefen.winja.$$2.$$1.SpecialField;
import com.fenbefen.winja.$$2.$$1.TextBox;
import com.fenbefen.winja.$$2.$$1.GridField;
import com.fenbefen.winja.$$2.$$1.MenuBar;
import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.TextPanel;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.$$1.CheckBox;
import com.fenbefen.winja.$$2.$$1.FunctionKeysWindow;
import com.fenbefen.winja.$$2.$$3.PacketWriter;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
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
 * The instance registers itself as listener on its WindowController and on each widget buildItems
 * creates, so window, focus, action and key events from all of this window's widgets arrive at
 * this one object and share its focus and key state.
 */
public class WinJaWindow extends KeyListenerAdapter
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
	/**
	 * Layer number: 1 makes this the root window (isRoot), and load reads layer index - 1 as the
	 * owner to center a child window on.
	 */
	public int index;
	/**
	 * Target id written into every request by send; load sets it from property 8312 of the window
	 * attributes, and sendCommand replaces it for a single request.
	 */
	public int targetId;
	public int originX;
	public int originY;
	/**
	 * Set from bit 8 of attribute byte 4310; every FocusRing created in buildItems receives it.
	 */
	public boolean outlined = false;
	/**
	 * Bit 16 of byte 4310; when set, Enter with no usable default button sends nothing, and
	 * function keys encoded by KeyEncoder are not sent.
	 */
	private boolean suppressEnter = false;
	/**
	 * Bit 32 of byte 4310; when set, focusGained reports focus to the server at once instead of
	 * holding it in pendingFocusId.
	 */
	private boolean keepFocus = false;
	/**
	 * True after a load that carried window attributes, false after a load without them; isBusy
	 * returns it.
	 */
	private boolean loading = false;
	/**
	 * True until the first load with window attributes finishes; zoom factors and zoom linking are
	 * read only on that load.
	 */
	private boolean firstLoad = true;
	public WindowController panel;
	private int pendingCount;
	/**
	 * Ids gathered from 61483 entries during buildItems; findBestCandidate uses them to choose the
	 * component that gets focus.
	 */
	private IntList selection;
	public Component currentFocus;
	/**
	 * Position of the latest 61483 entry, handed to a ListBox through setPendingFocus when it is
	 * the focus choice.
	 */
	private PropPosSize focusSpot;
	/**
	 * Last bordered widget that gained focus; sendFocusUpdate always reports it first, and a load
	 * with attributes clears it because its page is replaced.
	 */
	private AbstractWidget lastFocusedItem;
	/**
	 * Page holding all widgets of the window; a load with attributes replaces it with a fresh
	 * PagePanel before buildItems fills it.
	 */
	private PagePanel content;
	/**
	 * Screen point the frame is centered on; placeWindow refreshes it from the frame's current
	 * bounds after the first placement.
	 */
	private int centerX;
	private int centerY;
	/**
	 * True only until the first placeWindow call, which uses centerX and centerY from load
	 * unchanged.
	 */
	private boolean needsCenter = true;
	/**
	 * Component that last gained focus, never a WindowController; Enter, Tab and the field-exit
	 * checks all work from it.
	 */
	private Component focusedComponent;
	/**
	 * The previous focused component, kept only when it was an input field at the time the next
	 * focus arrived.
	 */
	private Component focusedTarget;
	private int windowType = 1;
	private PropPosSize unusedBounds;
	private Color backgroundColor;
	public int closeAction;
	private boolean decorated = false;
	/**
	 * Size and offset of the view from property 33024; placeWindow turns it into frame bounds, and
	 * setZoomMode reuses it when zoom is switched off.
	 */
	private PropPosSize viewBounds;
	private boolean active = false;
	/**
	 * Last value passed to setFocusEnabled; windowClosing sends a close request only while it is
	 * true.
	 */
	private boolean focusWanted = true;
	private boolean iconified = false;
	private boolean altDown = false;
	private boolean ctrlDown = false;
	/**
	 * Whether the previous item tree created a TabPanel; load passes a redraw hint to setContent
	 * only when this and the current tree both did.
	 */
	private boolean wasTracking = false;
	private boolean needsRefresh = false;
	private boolean hasCombo = false;
	/**
	 * Digits typed with Alt on the numeric keypad; keyReleased of Alt turns them into one
	 * character and empties the buffer.
	 */
	private StringBuffer digitBuffer = new StringBuffer();
	private char lastChar;
	/**
	 * Number of times lastChar was pressed in a row; lastChar is non-zero only for Alt
	 * combinations outside the keypad, so other keys keep the count at 1.
	 */
	private int repeatCount;
	private WinJaMain app;
	/**
	 * Id whose focus is still to be reported; sendFocusUpdate writes it with code 12 and resets it
	 * to 0.
	 */
	private int pendingFocusId;
	/**
	 * Last id sent from pendingFocusId; flushPending resends it when content.applyToAll reports a
	 * change and nothing else is pending.
	 */
	private int lastFocusId;
	public KeyUtils shortcuts;
	public BusyIndicator busyIndicator;
	public RefreshButton refreshButton;
	public HoverButton secureButton;
	/**
	 * Static, so shared by all windows: true from the start of load until just before it returns.
	 */
	public static boolean updating;
	public Message response;
	/**
	 * Zoom factors for width and height; 1.0 means unscaled.
	 */
	private double zoomX = 1.0D;
	private double zoomY = 1.0D;
	public Adjuster zoomControl;
	public boolean zoomed = false;
	public boolean zoomChanged = false;
	/**
	 * Property 8199 of the window attributes, given to the pane's EditPopupController as its
	 * action id.
	 */
	private int defaultStyle;
	private boolean selecting = false;
	private Point selectStart;

    private boolean topmost = false;
	/**
	 * One-shot switch: when true, the next flushPending skips sendFocusUpdate and then clears it.
	 */
	public boolean skipSend = false;
	/**
	 * Window attribute set from the latest response that carried one; later loads, sendCommand and
	 * the focus switch read it.
	 */
	private PropSet rootTag;

	/**
	 * Zoom is read only when app.interactive is set; otherwise zoom stays off at factor 1.0. Only
	 * non-root windows take the factor here; the root window gets it on its first load.
	 */
	public WinJaWindow(final WinJaMain aApp,final int index,
            final int windowType,final boolean decorated,
            final int aCloseAction,final Message response)
	{
		focusSpot = new PropPosSize(0,0,0,0);
		app = aApp;
		this.index = index;
		this.windowType = windowType;
		closeAction = aCloseAction;
		zoomControl = new Adjuster(this);
		this.decorated = decorated;
		busyIndicator = new BusyIndicator(app,this);
		refreshButton = new RefreshButton(app);
		// secureButton exists only for the root window when app.secureServer is set; load repaints
		// it when present.
		if(this.isRoot() && app.secureServer)secureButton = new HoverButton(app,this);
		// The controller must exist before initPanel, which registers this object on it, and
		// before setZoomMode, which relays out its pane.
		panel = new WindowController(app,this,windowType,response);
		initPanel();
		refreshButton.addActionListener(this);
		shortcuts = new KeyUtils(app,this);
		double zx = 1.0D;
		double zy = 1.0D;
		boolean useZoom = false;
		boolean relative = false;
		
		if(aApp.interactive)
		{
			zx = app.userSettings.getWidthFactor();
			zy = app.userSettings.getHeightFactor();
			useZoom = app.userSettings.isPanelResize();
			relative = app.userSettings.isMapFonts();
		}
		setZoomMode(useZoom,relative);
		if(zoomed && !this.isRoot())setZoom(zx,zy);
	}

	public boolean isRoot()
	{
		return index == 1;
	}

	// The window type given by the server (1 = frame window), used by the window controller.
	public int getWindowType()
	{
		return windowType;
	}

	private void initPanel()
	{
		panel.addWindowListener(this);
		// Window type 3 gets no focus listener on its menu bar.
		if(windowType != 3)
		{
			ContainerPanel field = panel.getMenuBar();
			if(field != null)field.addFocusListener(this);
		}
		content = panel.getContentLayer();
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
	 * Applies a server response. aResponse.first carries window attributes and forces a full relayout
	 * (resend); aResponse.third carries the item tree; aResponse.second carries extra events. Any part may be null, and
	 * a response without aResponse.first only updates items and focus.
	 */
	public void load(final Message aResponse)
	{
		updating = true;
		boolean resend = false;
		active = true;
		currentFocus = null;
		boolean saveZoomLinked = false;
		// Stays equal to app.selectedIndex unless the response carries window attributes, which
		// replace it with property 8220.
		int oldZoomSet = app.selectedIndex;
		long attributes = 0L;
		long flags = 0L;

		// A response without its own fourth part inherits the value from the previous response before it
		// replaces it.
		if(aResponse.fourth == null && response != null)
			aResponse.fourth = response.fourth;
		response = aResponse;
		
		if(aResponse.first != null)
		{
			rootTag = aResponse.first;
			targetId = rootTag.getInt(8312);
			boolean ok = true;
			// A child window is treated like a root window for centering when the root layer is
			// decorated, so it centers on the screen.
			if(index > 1)ok = !app.getLayer(1).decorated;
			panel.setCanResize((aResponse.first.getByte(4310) & 2) > 0);
			// A root window centers on the screen only while centerX is still 0. On later loads
			// its parent index clamps to 1, so it centers on its own frame. A child such as window
			// 3 centers on window 2, or on the screen when that layer is gone. With a 1280x1024
			// screen the screen center is 640,512.
			if(isRoot() && centerX == 0 || !ok)
			{
				centerX = GuiUtil.screenSize.width / 2;
				centerY = GuiUtil.screenSize.height / 2;
				if(isRoot() == true)
				{
					app.connectionMonitor.setCallback(this);
				}
			}
			else
			{
				int parent = index - 1;
				if(parent < 1)parent = 1;
				WinJaWindow owner = app.getLayer(parent);
				if(owner != null)
				{
					WindowController panel2 = owner.getPanel();
					centerX = panel2.getLocation().x +
                            panel2.getSize().width / 2;
					centerY = panel2.getLocation().y +
                            panel2.getSize().height / 2;
				}
				else
				{
					centerX = GuiUtil.screenSize.width / 2;
					centerY = GuiUtil.screenSize.height / 2;
				}
			}
			// Held true for the rest of load and set back to false just before updating is
			// cleared.
			app.closing = true;
			resend = true;
			// A new page replaces the old one, so the last focused item, which belonged to the old
			// page, is forgotten.
			content = new PagePanel(app);
			lastFocusedItem = null;
			panel.setOverlayHidden(false);
			PropFontColor style = rootTag.getFontColor();
			originX = rootTag.getInt(8223);
			originY = rootTag.getInt(8224);
			content.setBackground(style.background);
			defaultStyle = rootTag.getInt(8199);
			content.addFocusListener(this);
			// The corner component of the scroll layers is hidden and emptied on every load with
			// attributes.
			ContainerPanel dropList = panel.getLayers().getCorner();
			if(dropList != null)
			{
				dropList.setVisible(false);
				dropList.removeAll();
			}
			setTitle(rootTag.getString(57344));
			focusedComponent = null;
			backgroundColor = rootTag.getFontColor(33280).background;
			byte winFlags = rootTag.getByte(4310);
			outlined = (winFlags & 8) > 0;
			suppressEnter = (winFlags & 16) > 0;
			keepFocus = (winFlags & 32) > 0;
			oldZoomSet = rootTag.getInt(8220);
			attributes = rootTag.getLong(16384);
			flags = rootTag.getLong(16405);
			// The zoom setting is re-linked only when the window's zoom set differs from the
			// application's and the window allows it, or always for the root window when
			// app.userSettings.isAlwaysLinkRootZoom() is true.
			saveZoomLinked =
					(oldZoomSet != app.selectedIndex) &&
                            (rootTag.getByte(4115) != 0);
			if(app.userSettings.isAlwaysLinkRootZoom() && isRoot())saveZoomLinked = true;
			// Runs only on the first load. app.setScrollState(true, linked) is called when the
			// server flag or the panel-resize setting is on. linked is app.serverFlag unless the
			// maximize-panel setting is on, in which case the map-fonts setting decides.
			if(firstLoad && saveZoomLinked)
			{
				if(app.serverFlag || app.userSettings.isPanelResize())
				{
					boolean linked = app.serverFlag;
					if(app.userSettings.isMaximizePanel())
							linked = app.userSettings.isMapFonts();
					app.setScrollState(true,linked);
				}
			}
			setTopmost(rootTag.getByte(4342) != 0);
			// Stored factors are taken only on the first load and only when zoom is on; later
			// loads keep the factors already set.
			if(firstLoad && zoomed)
			{
				zoomX = app.userSettings.getWidthFactor();
				zoomY = app.userSettings.getHeightFactor();
			}
		}
		// The pane's popup controller is created on the first load; later loads only give it the
		// current defaultStyle.
		AbstractWidget rootBar = panel.pane;
		if(rootBar.getTip() == null)
		{
			String buttonName = new String("");
			rootBar.setTip(new EditPopupController(app,rootBar,buttonName,defaultStyle,true));
		}
		else
		{
			rootBar.getTip().setActionId(defaultStyle);
		}
		// Starts empty for each response; without an item tree it stays empty and not dirty, so a
		// partial load keeps currentFocus null.
		selection = new IntList();
		boolean parsState = false;
		if(aResponse.third != null)
		{
			// One-element array so the recursive buildItems can report whether any widget was
			// created inside a table; the result becomes parsState for layoutChildren.
			boolean[] result = new boolean[1];
			Vector inputs = new Vector();
			needsRefresh = false;
			buildItems(content,aResponse.third,0,inputs,false,
				selection,result);
			parsState = result[0];
			// ListBoxes collected by buildItems, new or updated, link their scrollables only after
			// the whole tree exists in content.
			initAll(inputs);
		}
		if(aResponse.second != null)addItems(aResponse.second);
		if(resend)
		{
			// A load with attributes turns focus off here; the focus switch near the end of load
			// turns it back on when bit 0 of property 16405 is clear.
			lastFocusId = 0;
			loading = true;
			app.setFocusComponent(null);
			setFocusEnabled(false);
			app.clientHandler.setRefreshVisible(app.refreshButtonMode == 1);
			boolean isResized = false;
			if(app.statusWindow != null)app.statusWindow.setVisible(false);
			viewBounds = rootTag.getPosSize(33024);
			// same tells placeWindow the zoom set did not change; with zoom on it is always true.
			boolean same = oldZoomSet == app.selectedIndex;
			if(zoomed)same = true;
			Rectangle forcedRect = null;
			// On the first load without zoom linking, a zoomed window is placed with the view
			// scaled by the stored factors. For example, a 400x300 view with factors 1.5 and 1.2
			// gives 600x360. An unzoomed root window may instead use the stored panel bounds when
			// their width and height are both non-zero.
			if(firstLoad && !saveZoomLinked)
			{
				if(zoomed)
				{
					int width = (int)Math.round(viewBounds.cx * zoomX);
					int height = (int)Math.round(viewBounds.cy * zoomY);
					PropPosSize size = new PropPosSize(viewBounds.x,
							viewBounds.y,width,height);
					placeWindow(size,viewBounds,false,
							false,null);
				}
				else
				{
					zoomX = 1.0D;
					zoomY = 1.0D;
					if(isRoot())
					{
						Rectangle r = app.userSettings.getPanelBounds();
						if(r.width != 0 && r.height != 0)forcedRect = r;
					}
				}
			}
			// With SysInfo.placeWindowFirst set, the window is placed before the content is handed to the panel;
			// otherwise it is placed afterwards. isResized keeps it from being placed twice.
			if(com.fenbefen.winja.$$1.SysInfo.placeWindowFirst && panel != null)
			{
				if(!panel.isDecorated())
				{
					placeWindow(viewBounds,viewBounds,same,
							saveZoomLinked,forcedRect);
					isResized = true;
				}
			}
			panel.setBackgroundColor(backgroundColor);
			// setContent runs only when an item tree arrived. Its third argument is true only when
			// the previous and current trees both created a TabPanel and app.smoothPainting is on.
			boolean trackingNow = app.smoothPainting;
			if(aResponse.third != null)
			{
				panel.setContent(content,!zoomed,
                    wasTracking && needsRefresh && trackingNow);
			}
			wasTracking = needsRefresh;
			Runtime.getRuntime().gc();
			// The title string is passed as source only when bit 4096 is set in both property
			// 16405 and property 16384; bit 8192 of 16384 becomes the second argument.
			if((flags & 4096L) == 0L || (attributes & 4096L) == 0L)panel.setSource(null,
                false);
			else panel.setSource(rootTag.getString(57344),
                    (attributes & 8192L) != 0L);
			if(!isResized)placeWindow(viewBounds,viewBounds,same,
				saveZoomLinked,forcedRect);
			// The application takes over the window's zoom set so the next window compares against
			// it.
			app.selectedIndex = oldZoomSet;
			content.resetScroll();
			panel.repaintPane();
			// The temporary window statusWindow is disposed only after the new content is shown, and the
			// cursor is reset with it.
			// Taken under the application's lock, as a session that stops disposes it too.
			StartupWindow startup;
			synchronized(app) { startup = app.statusWindow; app.statusWindow = null; }
			if(startup != null)
			{
				startup.dispose();
				app.setCursorFor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			if(secureButton != null)secureButton.repaint();
			// Focus is chosen from the ids collected in selection for this response.
			currentFocus = content.findBestCandidate(selection.toArray());
			// When the selected item is a ButtonElement, focus goes to the default field instead, if there
			// is one.
			if(currentFocus instanceof ButtonElement)
			{
				Component defField = content.findFirstEnabledItem();
				if(defField != null)
				{
					currentFocus = defField;
				}
			}
			firstLoad = false;
		}
		else
		{
			// A response without attributes clears the busy state and moves focus only when a
			// 61483 entry arrived in its item tree.
			loading = false;
			if(selection != null && selection.isDirty())
			{
				currentFocus = content.findBestCandidate(selection.toArray());
			}
		}
		// Focus is not requested while the window is iconified or app.focusRequested is set. An item outside
		// the content container is first scrolled or brought into view by its id.
		if(currentFocus != null && !iconified && !app.focusRequested)
		{
			if(!content.equals(currentFocus.getParent()))
			{
				content.findComponentByIdReverse(((AbstractWidget)currentFocus).getId());
			}
			// A ListBox takes the stored focusSpot instead of a plain focus request.
			if(currentFocus instanceof ListBox)
			{
				((ListBox)currentFocus).setPendingFocus(focusSpot);
			}
			else
			{
				currentFocus.requestFocus();
			}
		}
		double[] zoomArray = new double[2];
		zoomArray[0] = zoomX;
		zoomArray[1] = zoomY;
		// Layout runs for every response, partial ones included, with the current zoom factors
		// passed in a two-element array.
		content.layoutChildren(zoomed,parsState,isRoot(),zoomArray);
		if(panel != null)
		{
			ScrollLayout list = panel.getLayers();
			if(list != null) list.clearViewport();
		}
		if(aResponse.first != null && resend)
		{
			// Focus is turned back on only for a load with attributes, and only when bit 0 of
			// property 16405 is clear.
			setFocusEnabled((rootTag.getLong(16405) & 0x01L) == 0L);
		}
		// With SysInfo.refocusAfterLayout set, focus is requested a second time after the content has been zoomed
		// and laid out.
		if(com.fenbefen.winja.$$1.SysInfo.refocusAfterLayout)
		{
			if(currentFocus != null && !iconified && !app.focusRequested)
			{
				if(currentFocus instanceof ListBox)
				{
					((ListBox)currentFocus).setPendingFocus(focusSpot);
				}
				else
				{
					currentFocus.requestFocus();
				}
			}
		}
		app.closing = false;
		updating = false;
		if(aResponse.first != null)
		{
            // Session listeners hear of a panel change only when window attributes arrived.
            app.sessionStatus.notifySessionPanelChanged((WinJaSession)app.hostSession);
		}
	}

	private void addItems(final PropSet aEvent)
	{
		// The panel's first focus target is set before the overlays are shown.
		panel.focusFirst();
		// Walks the events of kind 61459 until the 61441 end marker, stopping early once
		// app.protocol.peekFlags() becomes non-zero.
		for(Prop option = aEvent.findNth(61459,0);
			(option.id != 61441) && app.protocol.peekFlags() == 0;
			option = aEvent.next(option,61459))
		{
			PropSet event = (PropSet)option;
			panel.showOverlay(event,shortcuts);
		}
		ContainerPanel focusedComp = panel.getMenuBar();
		if(focusedComp != null)focusedComp.repaint();
		// After the overlays the frame asks for window focus, and the menu bar, if any, is
		// repainted.
		panel.requestWindowFocus();
	}

	private void setTitle(final String title)
	{
		if(panel != null)panel.setTitle(title);
	}

	/**
	 * Frame size is the view size plus the frame insets, plus 4 for the root window or twice the
	 * pane border type for a child, clamped to the screen. For example, insets of 4 left and right
	 * and 30 and 4 on top and bottom on a root window give 12 and 38 extra. A 640x480 view becomes
	 * 652x518, placed at 314,253 around a center of 640,512.
	 */
	private void placeWindow(final PropPosSize viewSize,
            final PropPosSize bounds,final boolean sameZoomFactor,
            final boolean relative,final Rectangle viewRect)
	{
		if(panel != null)
		{
			short zoomedWidth = viewSize.cx;
			short zoomedHeight = viewSize.cy;
			Insets in = panel.getInsets();
			int horizDecSize = in.left + in.right;
			int vertDecSize = in.top + in.bottom;
			if(isRoot())
			{
				horizDecSize += 4;
				vertDecSize += 4;
			}
			else
			{
				int border = 2 * panel.getPane().currentBorderType();
				horizDecSize += border;
				vertDecSize += border;
			}
			// In the panel's maximized mode the size comes from panel.savedBounds and no decoration is
			// added; placement is skipped entirely while app.isPrintJobActive() is true.
			if(panel.maximized)
			{
				if((app.isPrintJobActive()))return;
				zoomedWidth = (short)panel.savedBounds.width;
				zoomedHeight = (short)panel.savedBounds.height;
				horizDecSize = 0;
				vertDecSize = 0;
			}
			int decoratedWidth = Math.min(zoomedWidth + horizDecSize,
                    GuiUtil.screenSize.width);
			int decoratedHeight = Math.min(zoomedHeight + vertDecSize,
                    GuiUtil.screenSize.height);
			int decoratedHalfWidth = decoratedWidth / 2;
			int decoratedHalfHeight = decoratedHeight / 2;
			boolean firstPositioning = needsCenter;
			// After the first placement the center comes from the frame's current bounds, so a
			// frame the user has moved stays where it is.
			if(needsCenter == false)
			{
				Rectangle swingBounds = panel.getBounds();
				centerX = swingBounds.x + swingBounds.width / 2;
				centerY = swingBounds.y + swingBounds.height / 2;
			}
			needsCenter = false;
			int x = centerX - decoratedHalfWidth;
			int y = centerY - decoratedHalfHeight;
			// The root window records the bounds size as its origin. A child adds the view offset
			// to its centered position and is pulled back so its right and bottom edges stay on
			// the screen.
			if(isRoot())
			{
				panel.originX = bounds.cx;
				panel.originY = bounds.cy;
			}
			else
			{
				panel.originX = zoomedWidth;
				panel.originY = zoomedHeight;
				x += viewSize.x;
				y += viewSize.y;
				x = Math.min(x,GuiUtil.screenSize.width - decoratedWidth);
				y = Math.min(y,GuiUtil.screenSize.height - decoratedHeight);
			}
			// Shifts back a frame that runs past the screen edge; for example, x 900 with width
			// 500 on a 1280-wide screen becomes 780.
			if(x + decoratedWidth > GuiUtil.screenSize.width)
				x -= (x + decoratedWidth - GuiUtil.screenSize.width);
			if(y + decoratedHeight > GuiUtil.screenSize.height)
				y -= (y + decoratedHeight - GuiUtil.screenSize.height);
			if(x < 0)x = 0;
			if(y < 0)y = 0;
			// In the maximized mode the position is never positive, so the window starts at or
			// before the screen origin.
			if(panel.maximized)
			{
				if(x > 0)x = 0;
				if(y > 0)y = 0;
			}
			int useWidth = Math.min(decoratedWidth,GuiUtil.screenSize.width);
			int useHeight = Math.min(decoratedHeight,GuiUtil.screenSize.height);
			// The size is set before the bounds check, so the comparison below sees the new size.
			panel.setSize(useWidth,useHeight);
			// An explicit rectangle, such as stored root panel bounds, replaces the computed
			// position and size.
			if(viewRect != null)
			{
				x = viewRect.x;
				y = viewRect.y;
				useWidth = viewRect.width;
				useHeight = viewRect.height;
			}
			// Nothing more is done when the frame already has exactly these bounds.
			Rectangle currentRect = panel.getBounds();
			if(currentRect == null ||
				currentRect.x != x ||
				currentRect.y != y ||
				currentRect.width != useWidth ||
				currentRect.height != useHeight)
			{
				// Bounds are applied in two passes. An iconified root window, or one with app.focusRequested
				// set, stops after the first pass.
				applyBounds(true,relative,x,y,useWidth,useHeight,
                    !sameZoomFactor || firstPositioning);
				if(isRoot() && (iconified || app.focusRequested))
				{
					panel.relayout();
					return;
				}
				applyBounds(false,relative,x,y,useWidth,useHeight,
                    !sameZoomFactor || firstPositioning);
			}
		}
	}

	/**
	 * relative is the flag of the same name from placeWindow. When set, the bounds are applied
	 * in one call; otherwise they are applied only when posToo is true.
	 * Only the second pass (aPreBounds false) shows the window first.
	 */
	private void applyBounds(final boolean aPreBounds,
            final boolean relative,
            final int x,final int y,final int width,final int height,
            final boolean posToo)
	{
		if(relative)
		{
			if(aPreBounds == false)panel.setVisible(true);
			panel.updateBounds(new Rectangle(x,y,width,height));
			return;
		}
		if(posToo)
		{
			if(aPreBounds == false)panel.setVisible(true);
			// A maximized frame keeps its saved position unless SysInfo.moveMaximizedWindows is
			// set.
			if((panel.maximized) && !(com.fenbefen.winja.$$1.SysInfo.moveMaximizedWindows))
				panel.setBounds(panel.savedBounds.x,panel.savedBounds.y,width,height);
			else panel.setBounds(x,y,width,height);
		}
	}

	/**
	 * Sends code 6 with the tooltip text for pane of the item, or an empty string when no item has
	 * that id; send errors are dropped.
	 */
	public void sendText(final int id,final int pane)
	{
		AbstractWidget item = ((AbstractWidget)content.findComponentById(id));
		String text = "";
		if(item != null)text = item.getTooltip(pane);
		try
		{
			send(6 ,id,0,text,false);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Sends code 9 for an item that must exist. For optionNum 1 or 2 the value is inverted: 0 when
	 * the item is enabled or visible, 1 when not. Any other number sends
	 * item.getMargin(optionNum). Send errors are dropped.
	 */
	public void sendState(final int id,final int optionNum)
	{
		AbstractWidget item = ((AbstractWidget)content.findComponentById(id));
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
			alterState = item.getMargin(optionNum);
		}
		try
		{
			send(9,id,alterState,null,false);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Sends code 19 for the id; send errors are dropped.
	 */
	public void sendAction(final int id)
	{
		try
		{
			send(19,id,0,null,false);
		}
		catch(Exception ex)
		{
		}
	}

	public AbstractWidget getItem(final int id)
	{
		return((AbstractWidget)content.findComponentById(id));
	}

	public AbstractWidget getItemByName(final String name)
	{
		return((AbstractWidget)content.findComponentByName(name));
	}

	/**
	 * Walks event's entries from offset. Widgets that already exist in compo are updated by id;
	 * new ones are created by entry id and added to compo in entry order. A nested call (compo not
	 * content) stops at the first entry without bit 0x0001 of property 16391 and returns i - 1, so
	 * the caller's i++ resumes exactly at that entry. retList[0] reports whether a widget was
	 * created inside a table.
	 */
	private int buildItems(final PagePanel compo,
            final PropSet event,final int offset,
            final Vector inputs,
            final boolean inTable,
            final IntList selection,
            final boolean[] retList)
	{
		retList[0] = false;
		int prevOpt = 0;
		int i = offset;
		int count = event.count();
		TabPanel lastList = null;
		TextPanel lastExtra;
		lastExtra = null;
		Vector itemList = new Vector();

		FocusRing group = null;
		group = new FocusRing(outlined);
		while(i < count)
		{
			AbstractWidget item = null;
			Prop option = event.get(i);
			if(!(option instanceof PropSet))
			{
				i++;
				continue;
			}
			PropSet subEvent = (PropSet)option;
			switch(option.id)
			{
			// These entry kinds neither start nor end a focus group, so they keep prevOpt
			// unchanged.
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
					(prevOpt != option.id ||
					(subEvent.getLong(16391) & 0x0080) > 0))
				{
					group = new FocusRing(outlined);
				}
				prevOpt = option.id;
				break;
			}
			int itemId = subEvent.getInt(8312);
			// A nested page ends as soon as an entry is not marked as part of the table; the
			// widgets gathered so far are added before returning.
			if(compo != content &&
                    (subEvent.getLong(16391) & 0x0001) == 0)
			{
				compo.addComponents(itemList,backgroundColor);
				return i - 1;
			}
			// Selection entries are never matched against existing widgets.
			if(option.id != 61483)
			{
				// An existing widget is updated in place and is not added again. It is
				// re-registered for shortcuts when it is a CharSource, and queued for initAll when
				// it is a ListBox.
				Component existItem = compo.findComponentById(itemId);
				if(existItem != null)
				{
					synchronized(existItem)
					{
						((AbstractWidget)existItem).setProperties(subEvent);
						if(existItem instanceof CharSource)
						{
							CharSource tf = ((CharSource)existItem);
							shortcuts.registerInput(tf);
							shortcuts.registerSource(tf);
						}
						if(existItem instanceof ListBox)
                            inputs.addElement(existItem);
						i++;
						continue;
					}
				}
			}
			boolean horizontal = true;
			if(option.id == 61442)horizontal = false;
			switch(option.id)
			{
			case 61442:
			case 61448:
				item = new OutputField(app,this,subEvent,horizontal);
				((OutputField)item).addFocusListener(this);
				((OutputField)item).addActionListener(this);
				break;
			case 61443:
				item = new TextBox(app,this,subEvent);
				break;
			case 61444:
				item = new BevelPanel(app,this,subEvent);
				break;
			case 61445:
				item = new BorderedBox(app,this,subEvent);
				break;
			case 61446:
				item = new CheckBox(app,this,subEvent,group);
				((CheckBox)item).addFocusListener(this);
				((CheckBox)item).addActionListener(this);
				break;
			case 61447:
				item = new RadioButton(app,this,subEvent,group);
				((RadioButton)item).addFocusListener(this);
				((RadioButton)item).addActionListener(this);
				break;
			case 61449:
				item = new InputField(app,this,subEvent,group);
				((InputField)item).addFocusListener(this);
				break;
			case 61450:
				item = new EditField(app,this,subEvent);
				((EditField)item).addFocusListener(this);
				break;
			case 61451:
				item = new ComboBox(app,this,subEvent);
				// The ComboBox's popup list is held so it can be added to the page right after the
				// box.
				lastExtra = ((ComboBox)item).getPopupList();
				((ComboBox)item).addFocusListener(this);
				((ComboBox)item).addActionListener(this);
				break;
			case 61452:
				item = new SpinnerField(app,this,subEvent,group);
				((SpinnerField)item).addFocusListener(this);
				((SpinnerField)item).addActionListener(this);
				break;
			case 61453:
				item = new GridField(app,this,subEvent,group);
				((GridField)item).addFocusListener(this);
				break;
			case 61454:
				// A 61454 entry with bit 0x0200 of property 16391 attaches to the latest TabPanel
				// and listens to its view; without a preceding TabPanel it is built unattached.
				boolean isLink =
						(subEvent.getLong(16391) & 0x0200) != 0;
				if((lastList != null) && isLink)
				{
					item = new WinJaObject(app,this,subEvent,lastList);
					((WinJaObject)item).view.addActionListener(this);
				}
				else
				{
					item = new WinJaObject(app,this,subEvent,null);
				}
				// The table's own entries start at the next index; the nested call returns where
				// it stopped, and the i++ at the loop's end moves past it.
				i = i + 1;
				boolean[] retList2 = new boolean[1];
				i = buildItems(((WinJaObject)item).getPanel(),
						event,i,inputs,true,selection,retList2);
				if(retList2[0] == true)retList[0] = true;
				break;
			case 61455:
				item = new ButtonElement(app,this,subEvent,group);
				((ButtonElement)item).addFocusListener(this);
				((ButtonElement)item).addActionListener(this);
				break;
			case 61458:
				item = new ListBox(app,this,subEvent);
				inputs.addElement(item);
				((ListBox)item).addFocusListener(this);
				((ListBox)item).addActionListener(this);
				break;
			case 61460:
				item = new TabPanel(app,this,subEvent);
				lastList = ((TabPanel)item);
				// Creating a TabPanel records needsRefresh, which load uses for the redraw hint of
				// setContent.
				needsRefresh = true;
				break;
			case 61462:
				item = new GraphElement(app,this,subEvent);
				((GraphElement)item).addFocusListener(this);
				((GraphElement)item).addActionListener(this);
				break;
			case 61463:
				setTitle(subEvent.getString(57344));
				break;
			case 61483:
				// Collects every selected id until the 61441 end marker and marks the selection
				// dirty. An empty list picks focus at once with findBestCandidate(null). The
				// entry's position becomes focusSpot.
				int pos = 0;
				Prop sel = subEvent.findNth(61483,pos++);
				selection.setDirty(true);
				while(sel.id != 61441)
				{
					int selected = ((PropSet)sel).getInt(8312);
					selection.add(selected);
					sel = subEvent.findNth(61483,pos++);
				}
				if(selection != null &&
					selection.toArray().length == 0)
				{
					currentFocus = content.findBestCandidate(null);
				}
				focusSpot = new PropPosSize(subEvent.getPosSize());
			default:
				break;
			}
			if(item != null)
			{
				// Any widget created inside a table, at any depth, reports true to the caller.
				if(inTable)retList[0] = true;
				if(item instanceof AbstractWidget)
				{
                    ((SessionNotifier)app.sessionStatus).handleFieldCreated((WinJaSession)
                            app.hostSession,item);
				}
				if(item instanceof CharSource)
				{
					shortcuts.registerSource(((CharSource)item));
				}
				if(item instanceof WinJaObject)
				{
					WinJaObject combobox =
						((WinJaObject)item);
					if(combobox.view != null)
						shortcuts.registerSource(combobox.view);
				}
				// The extra component from a ComboBox is added right after its owner.
				itemList.addElement(item);
				if(item instanceof ComboBox &&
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
		// Each new TabPanel selects its first tab that has components, after all entries of this
		// level are built.
		for(int j = 0;j < itemList.size();j++)
		{
			Component tmpItem = (Component)itemList.elementAt(j);
			if(tmpItem instanceof TabPanel)
			{
				((TabPanel)tmpItem).selectFirstWithComponents();
			}
		}
		compo.addComponents(itemList,backgroundColor);
		return i;
	}

	/**
	 * Every element must be a ListBox; each updates its scrollables against the current content
	 * page.
	 */
	public void initAll(final Vector transfList)
	{
		for(int i = 0;i < transfList.size();i++)
		{
			((ListBox)transfList.elementAt(i)).updateScrollables(content);
		}
	}

	public WindowController getPanel()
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

	/**
	 * Ends the session: closes the info window, hides the print panel, disposes the frame, clears
	 * panel and app.protocol, and marks the application as failed.
	 */
	public void close()
	{
		app.closeInfoWindow();
		app.hidePrintPanel();
		panel.dispose();
		panel = null;
		app.protocol = null;
		app.markFailed();
	}

	/**
	 * Session listeners are told only when the value changes. The client mode becomes 4 when focus
	 * is off and 5 when it is on.
	 */
	public synchronized void setFocusEnabled(final boolean aEnabled)
	{
		if(aEnabled != focusWanted)
        {
            app.sessionStatus.notifySessionStateChanged(
                    (WinJaSession)app.hostSession,!aEnabled);
        }
		panel.setActive(aEnabled);
        if(aEnabled == false)
		{
			app.clientHandler.setMode((byte)4);
		}
		else
		{
			app.clientHandler.setMode((byte)5);
			// A pending close or an iconified info window clears focusWanted, which forces the
			// refocus block below to run even if focus was already on.
			if(app.pendingClose || (app.infoWindow != null &&
                    app.infoWindow.iconified))
            {
				focusWanted = false;
            }
			if(aEnabled != focusWanted &&
                    app.focusRequested == false &&
                    panel.isEnabled())
			{
                // Refocus order: GuiUtil.pendingFocusOwner, consumed once; then focusedComponent,
                // unless GuiUtil.skipNextRefocus is set, which is cleared instead; then
                // currentFocus; then the page itself.
                if(panel.isVisible())
                {
                    if(currentFocus == null) currentFocus =
                            content.findBestCandidate(selection.toArray());
                    if(GuiUtil.pendingFocusOwner != null)
                    {
                        GuiUtil.pendingFocusOwner.requestFocus();
                        GuiUtil.pendingFocusOwner = null;
                    }
                    else if(focusedComponent != null)
                    {
                        if(GuiUtil.skipNextRefocus == false)
                            focusedComponent.requestFocus();
                        else GuiUtil.skipNextRefocus = false;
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
			if(app.toolbarPanel != null)app.toolbarPanel.setKeysEnabled(true);
		}
		else
		{
			// Toolbar keys are switched off only when app.allLayersDone() is true.
			if(app.allLayersDone() && (app.toolbarPanel != null))
			{
				app.toolbarPanel.setKeysEnabled(false);
			}
		}
	}

	public boolean isFocusEnabled()
	{
		return focusWanted;
	}

	/**
	 * Unlike close, this leaves the session running. It removes the listeners before the frame is
	 * disposed, drops the layer from the application, and restores client mode 5.
	 */
	public void dispose()
	{
		zoomControl = null;
		if(refreshButton != null)refreshButton.removeActionListener(this);
		ContainerPanel field = panel.getMenuBar();
		if(field != null)field.removeFocusListener(this);
		if(content != null)content.removeFocusListener(this);
		shortcuts.clear();
		app.removeLayer(this);
		panel.removeWindowListener(this);
		panel.dispose();
		panel = null;
		currentFocus = null;
		app.clientHandler.setMode((byte)5);
	}

	/**
	 * Writes one header with the entry count, then one request per entry with the last flag set on
	 * the final one; an empty vector writes only a header with count 0.
	 */
	private void sendEntries(final int aConnType,
            final int aId,final Vector transferList) throws IOException
	{
		app.channel.writeFixedHeader(aConnType,targetId,
			aId,transferList.size());
		int oper = 0;
		for(int i = 0;i < transferList.size();i++)
		{
			ExtendedActionEvent entry = (ExtendedActionEvent)transferList.elementAt(i);
			boolean last = i == transferList.size() - 1;
			app.channel.writeRequest(entry.value1,targetId,
				aId,entry.value2,entry.text,
					last);
		}
	}

	/**
	 * Sends one request to target, then restores targetId from property 8312 of rootTag. When send
	 * throws, the restore line is skipped and targetId keeps target.
	 */
	public void sendCommand(final int code,final int id,
            final int value,final int target,final String text,
            final boolean blocking)
	{
		try
		{
			targetId = target;
			send(code,id,value,text,blocking);
			targetId = rootTag.getInt(8312);
		}
		catch(IOException ioex)
		{
			String trash = ioex.getMessage();
		}
	}

	/**
	 * With blocking set, focus is disabled and bit 0x8000 is added to the code, for example 2
	 * becomes 0x8002, before the message is passed on.
	 */
	public void send(final int code,final int anId,
            final int args,final String theString,final boolean blocking)
    throws IOException
	{
		int actId = code;
		if(blocking)
		{
			setFocusEnabled(false);
			actId |= 0x8000;
			// Blocking also sets client mode 1; focus stays off until the next load with
			// attributes turns it back on.
			app.clientHandler.setMode((byte)1);
		}
		app.channel.writeRequest(actId,targetId,anId,args,theString);
	}

	/**
	 * A null event without app.secondFlag goes straight to ConfirmDialog. closeAction 0 closes or asks, 65535
	 * ignores the close, and any other value is sent to the server as a button id, but only while
	 * focus is enabled.
	 */
	public void windowClosing(final WindowEvent event)
	{
		// The overlay is hidden on every close attempt, even an ignored one.
		panel.setOverlayHidden(true);
		if((event != null) || (app.secondFlag))
		{
			// Nothing happens while the frame is not active.
			if(panel.isActive())
			{
				switch(closeAction)
				{
				case 0:
					if(app.confirmClose)
					{
						// With close confirmation on, ConfirmDialog opens only when app.secondFlag
						// is clear; otherwise the request is dropped.
						if((app.secondFlag) == false)
							new ConfirmDialog(app,this);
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
							// Pending focus is reported before the blocking code 2 request that
							// carries closeAction as button id.
							sendFocusUpdate(false);
							send(2,closeAction,0,null,true);
						}
						else
						{
							GuiUtil.beep();
						}
					}
					catch(Exception ex)
					{
					}
					return;
				}
			}
		}
		else new ConfirmDialog(app,this);
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
		// While iconified, load does not request focus, and placeWindow stops a root window after
		// the first bounds pass.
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
		if(panel != null)panel.setOverlayHidden(true);
	}

	/**
	 * Dispatches on the action command "RM" first, then on the source type in a fixed order. Any
	 * source not matched earlier is treated as a button widget. Connection loss is reported
	 * through app.connectionMonitor and the error log.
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
				int id = ((AbstractWidget)source).getId();
				send(5,id,0,null,false);
				return;
			}
			else if(source instanceof ListBox)
			{
				sendFocusUpdate(false);
				ExtendedActionEvent appEvent = ((ExtendedActionEvent)event);
				int id = ((AbstractWidget)source).getId();
				int opt = appEvent.value1;
				// List options map to codes: 1 or 7 to 10, 2 or 8 to 11, both blocking; 3 to 13
				// and 4 to 14 with value2 and text; 5 to blocking 15; 6 to 16 and 10 to 21 with a
				// combined word; 9 to 17; 11 to 26 as a batch.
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
					send(13,id,appEvent.value2,
                        appEvent.text,false);
					break;
				case 4:
					send(14,id,appEvent.value2,
                        appEvent.text,false);
					break;
				case 5:
					send(15,id,appEvent.value2,null,true);
					break;
				case 6:
				case 10:
					// PacketWriter.toWord packs value3 and value2 into the single args value of
					// the request.
					int oper = PacketWriter.toWord(
                        appEvent.
                            value3,appEvent.value2);
					if(opt == 6)send(16,id,oper,
                        appEvent.text,false);
					else send(21,id,oper,
                        appEvent.text,false);
					break;
				case 9:
					int bstate = PacketWriter.toWord(
                        appEvent.
                            value3,
                                appEvent.
                                    value2);
					send(17,id,bstate,appEvent.text,
                        false);
					break;
				case 11:
					// Option 11 requires a VectorEvent; its entries go out through sendEntries
					// under code 26.
					sendEntries(26,id,((VectorEvent)appEvent).
                        getEvents());
					break;
				default:
					break;
				}
				return;
			}
			else if((source instanceof CheckBox))
			{
				sendFocusUpdate(false);
				CheckBox checkBox = ((CheckBox)source);
				// "CHECK_CLICK" sends the new state with code 4; any other command sends code 8
				// without a value.
				if(event.getActionCommand().equals("CHECK_CLICK"))
				{
					send(4,checkBox.getId(),checkBox.
                        getState(),null,false);
				}
				else send(8,checkBox.getId(),0,null,false);
				return;
			}
			else if((source instanceof RadioButton))
			{
				sendFocusUpdate(false);
				RadioButton radioButton = ((RadioButton)source);
				if(event.getActionCommand().equals("RADIO_CLICK"))
				{
					send(4,radioButton.getId(),radioButton.
                        getState(),null,false);
				}
				else send(8,radioButton.getId(),0,null,false);
				return;
			}
			else if((source instanceof ComboBox) ||
					(source instanceof SpinnerField))
			{
				sendFocusUpdate(false);
				AbstractWidget textField = ((AbstractWidget)source);
				String content =
					textField.getCaption();
				// A null caption sends nothing.
				if(content != null)send(3,textField.
                    getId(),0,content,false);
				return;
			}
			else if((source instanceof MenuBar))
			{
				flushPending();
				int action = ((ExtendedActionEvent)event).value1;
				// Menu action 1 closes an open info window locally instead of sending.
				if(action == 1 && app.infoWindow != null)
				{
					app.closeInfoWindow();
					return;
				}
				send(7,action,0,null,false);
				return;
			}
			else if((source instanceof FunctionKeysWindow))
			{
				sendFocusUpdate(false);
				send(1,0,0,event.getActionCommand(),true);
				return;
			}
			else if((source instanceof ItemList))
			{
				// Marks focus as requested so the following load skips its own focus request; a
				// bare "@" is sent as "@@".
				app.focusRequested = true;
				String aCommand = event.getActionCommand();
				if(aCommand.equals("@"))aCommand = "@@";
				send(1,0,0,aCommand,true);
				return;
			}
			else if(source instanceof RefreshButton)
			{
				sendFocusUpdate(false);
				send(7,4,0,null,false);
			}
			else if(source instanceof OutputField)
			{
				sendFocusUpdate(false);
				AbstractWidget component = ((AbstractWidget)source);
				// Only a double click is sent; other output field actions still report pending
				// focus.
				if(event.getActionCommand().equals("OUTPUT_DBLCLICK"))
				{
					send(8,component.getId(),0,null,false);
				}
				return;
			}
			else
			{
				flushPending();
				// For window type 3, a button disposes the window instead of sending. A "Graph"
				// command is sent without blocking, so focus stays enabled.
				if(windowType != 3)
				{
					boolean buttResp = event.getActionCommand().
                            equals("Graph") == false;
					send(2,
                            ((AbstractWidget)source).getId(),0,null,
                                buttResp);
				}
				else dispose();
			}
		}
		catch(IOException ioex)
		{
			app.connectionMonitor.setSuppressMailUpdate();
			app.connectionMonitor.setExitOnClose();
			app.errorLog.println("The connection with the server has been lost.");
			app.errorLog.println("");
			app.errorLog.println("The server has stopped or the cabling is defect.");
			return;
		}
		catch(Exception ex)
		{
			app.errorLog.println("(EX01) Exception during sending: "+ex);
			app.errorLog.println(ex);
			return;
		}
	}

	/**
	 * Reports pending focus and then sends code 7 with value 1, the same request the menu sends
	 * for action 1.
	 */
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
	 * Remembers the focused component and item. Focus is sent at once when app.infoWindow is set or
	 * keepFocus is on; otherwise it is held in pendingFocusId until the next flush.
	 */
	public void focusGained(FocusEvent e)
	{
		Object source = e.getSource();
		if(source == null)return;
		// focusedTarget keeps the previous component only when that component was an input field.
		if(isInputFocused())
		{
			focusedTarget = focusedComponent;
		}
		else
		{
			focusedTarget = null;
		}
		if(source instanceof AbstractWidget)
		{
			AbstractWidget winJaComponent = ((AbstractWidget)source);
			app.setActive(winJaComponent);
			// Only bordered widgets become lastFocusedItem, the item sendFocusUpdate always
			// reports.
			if(winJaComponent.isBordered())lastFocusedItem = winJaComponent;
			if(app.infoWindow != null || keepFocus)
			{
				pendingFocusId = 0;
				try
				{
					send(12,winJaComponent.getId(),0,null,false);
				}
				catch(Exception ex)
				{
				}
			}
			else if(winJaComponent.isSelected())
			{
				pendingFocusId = winJaComponent.getId();
			}
		}
		// When focus leaves a spinner, edit field or combo box for another component, focusLost
		// runs for it here so its content is sent with code 3.
		if((focusedComponent != source) && ((focusedComponent instanceof SpinnerField) ||
                (focusedComponent instanceof EditField) ||
                (focusedComponent instanceof ComboBox)))
		{
			FocusEvent fe = new FocusEvent(focusedComponent,
                    FocusEvent.FOCUS_LOST);
			focusLost(fe);
		}
		// A focus event on the frame itself hands focus back to focusedComponent and does not
		// replace it.
		if(source instanceof WindowController)
		{
			if(focusedComponent != null)
			{
				focusedComponent.requestFocus();
			}
			return;
		}
		focusedComponent = (Component)source;
	}

	/**
	 * Every focus loss of a widget sends its content and then reports pending focus.
	 */
	public void focusLost(FocusEvent e)
	{
		if(e.getSource() instanceof AbstractWidget)
		{
			sendFieldValue(((AbstractWidget)e.getSource()),
				false,true);
		}
	}

	/**
	 * Sends the field's content as code 3. bTabSend marks the message with 0x8000 in its args.
	 * Returns true only when content was sent; ListBox fields handle their own send.
	 */
	public boolean sendFieldValue(final AbstractWidget field,
            boolean bTabSend,boolean aManageFocus)
	{
		if(field instanceof ListBox)
		{
			return ((ListBox)field).commitEdit();
		}
		int id = field.getId();
		String content = field.getCaption();
		try
		{
			if(content != null)
			{
				int args = 0;
				if(bTabSend)
					args |= 0x8000;
				send(3,id,args,content,false);
				// With aManageFocus, pending focus is reported right after the value.
				if(aManageFocus)
					sendFocusUpdate(false);
				return(true);
			}
		}
		catch(IOException ioex)
		{
			app.connectionMonitor.setSuppressMailUpdate();
			app.connectionMonitor.setExitOnClose();
			app.errorLog.println("The connection with the server has been lost.");
			app.errorLog.println("");
			app.errorLog.println("The server has stopped or the cabling is defect.");
		}
		catch(Exception ex)
		{
			app.errorLog.println("(EX02) Exception during sending: "+ex);
			app.errorLog.println(ex);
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
		// altDown is true only while the last key pressed was Alt alone, so releasing Alt right
		// after pressing it can open the menu; any other key clears it.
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
			// A multi-line edit field keeps a plain Enter; any modifier lets Enter act as a send.
			if(focusedComponent instanceof EditField)
			{
				if((aModifiers & KeyEvent.CTRL_MASK) == 0 &&
					(aModifiers & KeyEvent.ALT_MASK) == 0 &&
				(aModifiers & KeyEvent.SHIFT_MASK) == 0)
				textarea = ((EditField)focusedComponent).isMultiLine();
			}
			// In modes 2 and 3 of app.fieldExitMode, Enter inside an input is kept by the field, except for
			// key-released events.
			if(app.fieldExitMode >= 2 && app.fieldExitMode <= 3)
			{
				if(isInputFocused() && e.getID() != KeyEvent.KEY_RELEASED)
				{
					textarea = true;
				}
			}
			// Enter activates the default button when it is interactive. Before that, focusLost is
			// called through the focused component's inputRouter so its value goes out first.
			// Otherwise "@E" is sent blocking unless suppressEnter is set.
			if(!textarea &&
				!(focusedComponent instanceof ButtonElement) &&
				!(focusedComponent instanceof MenuBar) &&
				!(focusedComponent instanceof BusyIndicator) &&
				!(focusedComponent instanceof SpecialField) &&
				(aModifiers & KeyEvent.CTRL_MASK) == 0)
			{
				ButtonElement defField;
				defField = ((ButtonElement)content.findFirstEnabledItem());
				if(defField != null && defField.isInteractive())
				{
					if(focusedComponent != null)
					{
						((((ContainerPanel)focusedComponent).inputRouter)).
							focusLost(new FocusEvent(
								focusedComponent,
								FocusEvent.FOCUS_LOST));
					}
					defField.activate();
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
					app.connectionMonitor.setSuppressMailUpdate();
					app.connectionMonitor.setExitOnClose();
					app.errorLog.println("The connection with the server has been lost.");
					app.errorLog.println("");
					app.errorLog.println("The server has stopped or the cabling is defect.");
						return;
				}
				catch(Exception ex)
				{
					app.errorLog.println("(EX03) Exception during sending: "+ex);
					app.errorLog.println(ex);
					return;
				}
			}
		}
		else if(code == KeyEvent.VK_TAB &&
                (aModifiers & KeyEvent.CTRL_MASK) == 0)
		{
			// The Meta modifier only sets the 0x8000 flag of the field value sent; direction is
			// taken from Shift.
			int mods = (aModifiers & KeyEvent.META_MASK);
			boolean backwards = mods > 0;
            // Tab inside a MenuBar or BusyIndicator is passed on to it, re-sourced to app.rootComponent.
            if(focusedComponent instanceof MenuBar)
            {
                KeyEvent event = new KeyEvent(
                        app.rootComponent,e.getID(),
                        e.getWhen(),aModifiers,code,
                        e.getKeyChar());
                ((MenuBar)focusedComponent).keyPressed(event);
                return;
            }
            else if(focusedComponent instanceof BusyIndicator)
            {
                KeyEvent event = new KeyEvent(
                app.rootComponent,e.getID(),
                e.getWhen(),aModifiers,code,
                e.getKeyChar());
                ((BusyIndicator)focusedComponent).keyPressed(event);
                return;
            }
			lastChar = 0;
			// The page itself counts as no focused component.
			if(focusedComponent instanceof PagePanel)
				focusedComponent = null;
			if(focusedComponent != null &&
				isInputFocused() &&
				(!(focusedComponent instanceof ListBox)))
			{
				AbstractWidget field = ((AbstractWidget)focusedComponent);
				sendFieldValue(field,backwards,true);
			}
			// A widget that refuses traversal in this direction stops Tab handling.
			if(focusedComponent != null &&
					!((AbstractWidget)focusedComponent).
						isAccessible((aModifiers &
							KeyEvent.SHIFT_MASK) != 0))
			{
				return;
			}
			Component aFieldToFocus = null;
			boolean shiftDown = (aModifiers &
                    KeyEvent.SHIFT_MASK) != 0;
			boolean simulate = false;
			FocusRing group = null;
			if(focusedComponent != null &&
					(focusedComponent instanceof RadioButton))
			{
				group = ((RadioButton)focusedComponent).getGroup();
			}
			Component prev = focusedComponent;
			// radio buttons of the same group are skipped as one stop
			do
			{
				simulate = false;
				aFieldToFocus = null;
				if(shiftDown)
				{
					app.tabDirection = -1;
				}
				else
				{
					app.tabDirection = 1;
				}
				// SysInfo.lastChildOnTop reverses the direction passed to the traversal.
				aFieldToFocus = content.nextFocus(prev,true,
					SysInfo.lastChildOnTop ? shiftDown : !shiftDown);
				if(aFieldToFocus != null)
				{
					// A ListBox is entered at its last entry going backwards (-1) or its first
					// going forwards (1).
					if(aFieldToFocus instanceof ListBox)
					{
						if(shiftDown)app.activeIndex = -1;
						else app.activeIndex = 1;
					}
					else if((aFieldToFocus != focusedComponent) &&
						(aFieldToFocus instanceof RadioButton))
					{
						if(((RadioButton)aFieldToFocus).getGroup()
							== group)
						{
							simulate = true;
							prev = aFieldToFocus;
						}
						else
						{
							Component 
								firstRadio = ((RadioButton)aFieldToFocus).getSelectedButton();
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
				if(aFieldToFocus instanceof ButtonElement)
					((ButtonElement)aFieldToFocus).focusPending = true;
				aFieldToFocus.requestFocus();
				// When leaving an edit field, combo box or spinner, its value is sent through
				// focusLost at once, and focusedComponent moves to the new target without waiting
				// for the focus event.
				if((focusedComponent instanceof ComboBox) ||
						(focusedComponent instanceof EditField) ||
					(focusedComponent instanceof SpinnerField))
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
			// Pressing the same Alt combination three times gives counts 1, 2, 3; any other key
			// resets to 1.
			if(aChar == lastChar && aChar != 0)
			{
				repeatCount++;
			}
			else repeatCount = 1;
			lastChar = aChar;
			boolean keyHandle = false;
			// The list handler and shortcuts see keys only while Alt alone is not down; either one
			// handling the key stops it being sent.
			if(altDown == false)
			{
				keyHandle = app.listHandler.handleKey(
                        aChar,repeatCount,e);
				keyHandle |= shortcuts.handleKey(aChar,
                        repeatCount,e);
			}
			if((keyHandle))
			{
				return;
			}
			String keyName = KeyEncoder.
                    encodeEvent(e,false);
			if(keyName != null)
			{
				// With suppressEnter set, function keys are dropped; other encoded keys are sent
				// blocking after pending values and focus are flushed.
				if(!KeyEncoder.isFunctionKey(e) ||
						!suppressEnter)
				{
					lastChar = 0;
					try
					{
						// Page Up and Page Down in a ComboBox stay local and are not sent.
						if(!(focusedComponent instanceof ComboBox) ||
							(code != KeyEvent.VK_PAGE_DOWN &&
									code != KeyEvent.VK_PAGE_UP))
						{
							flushPending();
							send(1,0,0,keyName,true);
						}
					}
					catch(IOException ioex)
					{
						app.connectionMonitor.setSuppressMailUpdate();
						app.connectionMonitor.setExitOnClose();
						app.errorLog.println("The connection with the server has been lost.");
						app.errorLog.println("");
						app.errorLog.println("The server has stopped or the cabling is defect.");
						return;
					}
					catch(Exception ex)
					{
						app.errorLog.println("(EX04) Exception during sending: "+ex);
						app.errorLog.println(ex);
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
		// Alt+Tab clears altDown so the Alt release that follows does not open the menu.
		case KeyEvent.VK_TAB :
			if((e.getModifiers() & KeyEvent.ALT_MASK) > 0)
			{
				altDown = false;
			}
			break;
		case KeyEvent.VK_CONTROL :
			// In field-exit mode 3, releasing Ctrl after pressing Ctrl alone in an input replays
			// as Enter without Ctrl. The replayed event keeps the KEY_RELEASED id, so the field
			// does not keep it, and the default button or "@E" path runs.
			if(ctrlDown && app.fieldExitMode == 3)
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
			// Alt released right after Alt alone is sent to the busy indicator's forced-open
			// drop-down first, otherwise to the menu bar when it becomes visible;
			// SysInfo.noAltMenu turns this off.
			if(altDown)
			{
				if(com.fenbefen.winja.$$1.SysInfo.noAltMenu == false)
				{
					if(busyIndicator.dropDown.forcedOpen &&
						busyIndicator.dropDown.isVisible())
					{
						KeyEvent ev = new KeyEvent(app.
								rootComponent,e.getID(),
									e.getWhen(),e.getModifiers(),
									KeyEvent.VK_ALT,e.getKeyChar());
						busyIndicator.keyPressed(ev);
						return;
					}
					MenuBar scroll = panel.getMenuBar();
					if((scroll != null) && scroll.updateVisibility())
					{
						if(!(e.getSource() instanceof BusyIndicator))
						{
							KeyEvent ev = new KeyEvent(app.
									rootComponent,e.getID(),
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
				// through Cp437.fromCp437 unless app.lockFlag is set; a value with a leading zero, for
				// example "0233", is parsed as 233 and goes straight to the Cp1252 step.
				if(digitBuffer.length() <= 0)break;
				String digits = digitBuffer.toString();
				digitBuffer.setLength(0);
				int parseBase = 10;
				if(digits.charAt(0) == '0')parseBase = 8;
				int value = Integer.parseInt(digits);
				// For example, Alt with keypad 1, 3, 0 gives "130", which is below 256 and is
				// converted. "300" is dropped.
				if(value >= 256)break;
				char newChar = (char)value;
				// codes without a leading zero are converted first
				if(parseBase == 10 && !(app.lockFlag))
				{
					newChar = Cp437.fromCp437(newChar);
				}
				newChar = toCp1252Char(newChar);
				// The composed character is queued as a press and release pair with key code 0 and
				// no modifiers.
				KeyEvent ev1 = new KeyEvent((Component)e.getSource(),
						KeyEvent.KEY_PRESSED,e.getWhen(),
							0,0,newChar);
				KeyEvent ev2 = new KeyEvent((Component)e.getSource(),
						KeyEvent.KEY_RELEASED,e.getWhen(),
							0,0,newChar);
				KeyEvent[] evArray = new KeyEvent[2];
				evArray[0] = ev1;
				evArray[1] = ev2;
				app.dataHandler.enqueueAll(evArray);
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

	/**
	 * True for the five kinds of editable input: InputField, ComboBox, SpinnerField, EditField and
	 * ListBox.
	 */
	private boolean isInputFocused()
	{
		if((focusedComponent instanceof InputField) ||
				(focusedComponent instanceof ComboBox) ||
				(focusedComponent instanceof SpinnerField) ||
				(focusedComponent instanceof EditField) ||
				(focusedComponent instanceof ListBox))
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

	/**
	 * Returns null when nothing is focused or the focused component is not a CharSource.
	 */
	public CharSource getFocusedField()
	{
		if(focusedComponent == null)return(null);
		if(focusedComponent instanceof CharSource)
		{
			return((CharSource)focusedComponent);
		}
		return(null);
	}

	/**
	 * content.applyToAll(this) reporting a change makes sendFocusUpdate resend lastFocusId when
	 * nothing else is pending; skipSend suppresses the whole update once.
	 */
	private void flushPending() throws IOException
	{
		boolean historyChanged = false;
		if(content.applyToAll(this))historyChanged = true;
		if(!skipSend)sendFocusUpdate(historyChanged);
		skipSend = false;
	}

	/**
	 * Always sends code 12 for lastFocusedItem, then for pendingFocusId if it differs. For
	 * example, with last item 5 and pending 5 one message goes out and true is returned. With
	 * pending 7, ids 5 and 7 go out, lastFocusId becomes 7, and false is returned.
	 */
	public boolean sendFocusUpdate(boolean addToHistory)
			throws IOException
	{
		boolean sent = false;
		if(lastFocusedItem != null)
		{
			int id = lastFocusedItem.getId();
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
	 * An unchanged mode only clears zoomChanged. Switching zoom off after the first load places
	 * the frame again at the unscaled viewBounds and resets the scale to 1. Every change relays
	 * out the pane.
	 */
	public void setZoomMode(final boolean zoomed, 
                            final boolean zoomRatio)
	{
		if((zoomed == this.zoomed)
                && zoomControl.isEnabled() == zoomRatio)
		{
			zoomChanged = false;
			return;
		}
		boolean oldValue = this.zoomed;
		this.zoomed = zoomed;
		zoomControl.setEnabled(zoomRatio);
		zoomChanged = true;
		if(!zoomed && oldValue && !firstLoad)
        {
            placeWindow(viewBounds,viewBounds,false,
                    false,null);
            zoomControl.setScale(1D,1D);
        }
        panel.pane.relayout(true);
	}

	public void setZoom(final double zoomX,final double aZoomY)
	{
		// Only the root window's factors are stored in the user settings; child windows keep
		// theirs locally.
		if(isRoot())
		{
			app.userSettings.setWidthFactor(zoomX);
			app.userSettings.setHeightFactor(aZoomY);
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
	 * True only with zoom on and a factor more than 10% from 1.0; for example, 1.05 gives false
	 * and 1.2 gives true.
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
	
	/**
	 * Only the root window stores its bounds and maximized state in the user settings.
	 */
	public void setViewRect(final Rectangle bounds)
	{
		if(isRoot() && panel != null)
		{
			app.userSettings.setPanelBounds(bounds);
			app.userSettings.setMaximizePanel(panel.maximized);
		}
	}

	public void mousePressed(MouseEvent e)
	{
		// Presses carrying META_MASK, which AWT sets for the right mouse button, do not start a
		// selection.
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
	 * The four separators draw the top, right, bottom and left edges. A null rectangle parks all
	 * of them at -1,-1 with zero size. The rectangle is offset by the page location, and by the
	 * document location when its menu bar is visible.
	 */
	private void drawSelection(Rectangle rect)
	{
		Point p0 = content.getDocument().getLocation();
		ContainerPanel[] linesArray = content.getDocument().
                getScrollLayout().getSeparators();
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
		if(content.getDocument().
                getScrollLayout().getMenuBar().updateVisibility())
		{
			rect.x += p0.x;
			rect.y += p0.y;
		}
		for(int i = 0;i < linesArray.length;i++)
		{
			ContainerPanel line = linesArray[i];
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
	 * Copies the text of every visible widget inside the dragged rectangle, ordered by row and
	 * column. Items on the same row within 2 pixels are joined with a tab, other rows with a
	 * newline; items at y 10, 11 and 40 give "a\tb\nc". The clipboard is set only when some text
	 * was found.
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
		Vector elements = content.findComponentsIn(rect);
		Vector vector = new Vector();
		for(int i = 0;i < elements.size();i++)
		{
			if((elements.elementAt(i) instanceof AbstractWidget))
			{
				AbstractWidget item = ((AbstractWidget)elements.
                        elementAt(i));
				if(item.isVisibleInHierarchy())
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
			AbstractWidget item = ((AbstractWidget)vector.elementAt(i));
			Point p0 = toContentCoords(item,new Point(0,0));
			text = item.getStatus(new Rectangle(rect.x - p0.x,rect.y -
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
		if(buff.length() > 0)GuiUtil.clipboard.
                setText(buff.toString());
		selecting = false;
		selectStart = null;
	}
	
	/**
	 * Normalises the drag into a positive rectangle in page coordinates; a start of 50,80 and a
	 * point of 20,100 give 20,80 with size 30x20 before conversion.
	 */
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
	 * Adds the bounds offset of each ancestor up to the content page; src must be the page or lie
	 * inside it.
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
		AbstractWidget it = ((AbstractWidget)w.elementAt(p));
		w.setElementAt(((AbstractWidget)w.elementAt(q)),p);
		w.setElementAt(it,q);
	}

	/**
	 * Partition around the first element: the left scan stops at j, and the pivot is finally
	 * swapped into position q, which is returned.
	 */
	public static int partition(Vector w,int i,int j)
	{
		AbstractWidget x = null;
		x = ((AbstractWidget)w.elementAt(i));
		int p = i;
		int q = j;
		while(true)
		{
			while(compareItems((AbstractWidget)
					w.elementAt(p),x) <= 0 && p < j) p++;
			while(compareItems((AbstractWidget)
					w.elementAt(q),x) > 0) q--;
			if(p < q)WinJaWindow.swapItems(w,p,q);
			if(q <= p)
			{
				WinJaWindow.swapItems(w,i,q);
				return(q);
			}
		}
	}

	/**
	 * Row decides first; the column is compared only when the rows are within 2 pixels.
	 */
	private static int compareItems(AbstractWidget item0,
            AbstractWidget item1)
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

    /**
     * Set from byte 4342 of the window attributes on each load that carries them.
     */
    private void setTopmost(boolean aTopmost)
    {
        topmost = aTopmost;
    }

    public boolean isTopmost()
    {
        return(topmost);
    }

	public PropPosSize getViewBounds()
	{
		return viewBounds;
	}
}
