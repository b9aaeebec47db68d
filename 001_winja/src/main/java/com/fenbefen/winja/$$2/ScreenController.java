/*
 * Turns a screen description from the host into one window of form fields, keeps that window sized
 * and placed, and sends the user's actions back to the host. setScreen is the main entry point: it
 * reads attributes of the root node, rebuilds or reloads fields through the recursive buildFields,
 * places the window with positionWindow and applyBounds, and then restores focus and the active
 * state. The window, focus, action and key callbacks turn input into send calls, and each request
 * carries screenNodeId and a field id. Many commands first call sendFieldCommit, which reports the
 * cursor field held in currentFieldId, lastFieldId and lastFocusedField. A mouse drag copies the
 * text of fields inside a rectangle to the clipboard, ordered by row and then by column.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.ViewContainer;
import com.fenbefen.winja.$$1.$$1.CompletionPanel;
import com.fenbefen.winja.$$1.$$1.KeyHandler;
import com.fenbefen.winja.$$1.$$1.ConfirmDialog;
import com.fenbefen.winja.$$1.$$1.Overlay;
import com.fenbefen.winja.$$1.$$1.KeyTarget;
import com.fenbefen.winja.$$1.$$1.ActionBar;
import com.fenbefen.winja.$$1.$$3.ListAction;
import com.fenbefen.winja.$$1.$$3.ScreenAction;
import com.fenbefen.winja.$$1.$$5.Style;
import com.fenbefen.winja.$$1.$$5.ScreenRect;
import com.fenbefen.winja.$$1.$$5.ScreenNode;
import com.fenbefen.winja.$$1.$$5.ContainerNode;
import com.fenbefen.winja.$$1.$$6.CharMapper;
import com.fenbefen.winja.$$1.$$6.Shell;
import com.fenbefen.winja.$$1.$$6.ScaleControl;
import com.fenbefen.winja.$$1.Settings;
import com.fenbefen.winja.$$2.$$1.CommandButton;
import com.fenbefen.winja.$$2.$$1.TextField;
import com.fenbefen.winja.$$2.$$1.SelectableField;
import com.fenbefen.winja.$$2.$$1.PushButton;
import com.fenbefen.winja.$$2.$$1.ComboField;
import com.fenbefen.winja.$$2.$$1.FieldGroup;
import com.fenbefen.winja.$$2.$$1.FormView;
import com.fenbefen.winja.$$2.$$1.ListBoxField;
import com.fenbefen.winja.$$2.$$1.RadioField;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.HiddenField;
import com.fenbefen.winja.$$2.$$1.StatusField;
import com.fenbefen.winja.$$2.$$1.GridField;
import com.fenbefen.winja.$$2.$$1.SpecialField;
import com.fenbefen.winja.$$2.$$1.LabelField;
import com.fenbefen.winja.$$2.$$1.EditBox;
import com.fenbefen.winja.$$2.$$1.ScrollField;
import com.fenbefen.winja.$$2.$$1.ScrollBar;
import com.fenbefen.winja.$$2.$$1.FormField;
import com.fenbefen.winja.$$2.$$1.SpinField;
import com.fenbefen.winja.$$2.$$1.CheckBoxField;
import com.fenbefen.winja.$$2.$$1.MenuItem;
import com.fenbefen.winja.$$2.$$1.GroupField;
import com.fenbefen.winja.$$2.$$1.FieldBinding;
import com.fenbefen.winja.$$2.$$1.Navigator;
import com.fenbefen.winja.$$2.$$1.FieldPanel;
import com.fenbefen.winja.$$2.$$1.RepeatRegion;
import com.fenbefen.winja.$$2.$$3.ScreenCodes;
import com.fenbefen.winja.$$2.$$4.SessionTracker;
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
 * Serves as the window, focus, action and key listener for its own form view and fields, so every
 * event from this window passes through the callbacks below.
 */
public class ScreenController extends BasePanel implements WindowListener, FocusListener, ActionListener, KeyListener {
	public static final int KIND_MAIN =  1;
	public static final int KIND_SUB =   3;
	public static final int KIND_POPUP = 4;
	/**
	 * Position of this view among the client's views; 1 is the main window, and setScreen centres
	 * a higher kind over the view one step below it.
	 */
	public int windowKind;
	/**
	 * Node id written into every request; setScreen reads it from key 8312 of the screen root, and
	 * sendRequest replaces it for a single send.
	 */
	public int screenNodeId;
	public int cursorRow;
	public int cursorColumn;
	/**
	 * Bit 8 of root byte 4310; every FieldGroup that buildFields creates receives it.
	 */
	public boolean hasHighlight = false;
	/**
	 * Bit 0x10 of root byte 4310; while set, Enter with no default button sends nothing, and keys
	 * that KeyTranslator allows are dropped.
	 */
	private boolean keyboardLocked = false;
	/**
	 * Bit 32 of root byte 4310; while set, focusGained reports each focused field to the host at
	 * once instead of storing it for sendFieldCommit.
	 */
	private boolean skipFocusCursor = false;
	/**
	 * True after a setScreen call that carried a root node, false after one that did not.
	 */
	private boolean reloading = false;
	/**
	 * Cleared at the end of the first setScreen with a root; until then it gates the initial zoom,
	 * the placement of a scaled window and the repositioning in setScaled.
	 */
	private boolean firstLoad = true;
	public FormView formView;
	private int pendingIndex;
	/**
	 * Rebuilt on each setScreen and filled by buildFields from nodes of type 61483; it decides
	 * which field setScreen and setActive focus.
	 */
	private FocusPath focusPath;
	/**
	 * Component that setScreen and setActive hand focus to; it is cleared at the start of each
	 * setScreen.
	 */
	public Component focusTarget;
	/**
	 * Bounds taken from the last focus-path node; SelectableField.restoreSelection receives them
	 * when such a field is the focus target.
	 */
	private ScreenRect lastSelection = new ScreenRect(0, 0, 0, 0);
	/**
	 * Most recent focused field whose isFocusRecord is true; sendFieldCommit reports it before the
	 * current field.
	 */
	private FormField lastFocusedField;
	private FieldPanel fieldPanel;
	/**
	 * Centre point of the window; while centerPending is true, positionWindow uses the centre
	 * computed in setScreen, and after that it takes the centre from the window's current bounds.
	 */
	private int centerX;
	private int centerY;
	private boolean centerPending = true;
	/**
	 * Last component that gained focus, other than the form view; Enter, Tab, isEditable and
	 * commit logic all depend on it.
	 */
	private Component lastFocused;
	/**
	 * On each focus gain, holds the previous lastFocused when that component is editable,
	 * otherwise null.
	 */
	private Component focusedControl;
	/**
	 * KIND_SUB skips the focus listener on the form view and makes a generic action close this
	 * view instead of sending to the host.
	 */
	private int viewKind = KIND_MAIN;
	private ScreenRect unusedRect;
	private Color backColor;
	/**
	 * Chooses what closing the window does: 0 asks for confirmation or disposes, 65535 does
	 * nothing, and any other value is sent as the field of a blocking ACTION_2.
	 */
	public int closeFieldId;
	/**
	 * Other views read this on the main view in setScreen to decide where to centre themselves.
	 */
	private boolean windowed = false;
	private ScreenRect screenBounds;
	private boolean loading = false;
	private boolean active = true;
	private boolean minimized = false;
	/**
	 * True only while the last key press was Alt by itself; any other key press clears it, and
	 * keyReleased uses it to forward a lone Alt.
	 */
	private boolean altDown = false;
	/**
	 * True only while the last key press was Ctrl by itself; keyReleased uses it to treat a lone
	 * Ctrl release as Enter.
	 */
	private boolean ctrlDown = false;
	/**
	 * Whether the previous screen contained a repeat region; passed to formView.attach together
	 * with repeatFound and the client's pending-update state.
	 */
	private boolean preservePosition = false;
	private boolean repeatFound = false;
	/**
	 * Digits typed on the numeric keypad while Alt is held; keyReleased turns them into one
	 * character when Alt is released.
	 */
	private StringBuffer numericInput = new StringBuffer();
	private char lastKeyChar;
	/**
	 * Number of consecutive presses of the same nonzero Alt character, handed to the macro and key
	 * handlers.
	 */
	private int repeatCount;
	private WinJaClient client;
	/**
	 * Field whose id sendFieldCommit will report next; 0 means there is none.
	 */
	private int currentFieldId;
	/**
	 * Last id sent by sendFieldCommit; it is reused when input changed but no field is pending.
	 */
	private int lastFieldId;
	public KeyHandler keyHandler;
	public CompletionPanel completionPanel;
	public ActionBar actionBar;
	public Overlay overlay;
	/**
	 * True while any controller is inside setScreen.
	 */
	public static boolean refreshing;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public ScreenData currentScreen;
	private double scaleX = 1D;
	private double scaleY = 1D;
	public ScaleControl scaleControl;
	/**
	 * Set from the fit-X flag through setScaled; when true, the window size follows scaleX and
	 * scaleY.
	 */
	public boolean scaled = false;
	public boolean scaleChanged = false;
	/**
	 * Root key 8199; setScreen binds it to the title field.
	 */
	private int rootId;
	private boolean selecting = false;
    private Point selectionStart;
    private boolean autoFit = false;
    /**
     * When true, the next flushInput skips sendFieldCommit once; flushInput then clears it.
     */
    public boolean skipNextSend = false;
    /**
     * OR'd into the action type of a blocking send and into the value of a shifted commitField.
     */
    public static final int FLAG_BIT_15 = 32768;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;
    public static final int ACTION_8 = 8;
    public static final int ACTION_9 = 9;
    public static final int ACTION_10 = 10;
    public static final int ACTION_11 = 11;
    public static final int ACTION_12 = 12;
    public static final int ACTION_13 = 13;
    public static final int ACTION_14 = 14;
    public static final int ACTION_15 = 15;
    public static final int ACTION_16 = 16;
    public static final int ACTION_17 = 17;
    public static final int ACTION_18 = 18;
    public static final int ACTION_19 = 19;
    public static final int ACTION_20 = 20;
    public static final int ACTION_21 = 21;
    public static final int ACTION_25 = 25;
    public static final int ACTION_26 = 26;
    public static final int FLAG_BIT_15B = 32768;
    public static final int FLAG_BIT_0 = 1;
    public static final int FLAG_BIT_2 = 4;
	private ContainerNode screenRoot;

	/**
	 * formView must exist before setScaled runs, because setScaled touches its title field. Zoom
	 * and fit come from the client's view state when the client has one. The fit-X flag becomes
	 * the scaled state, and only a scaled view that is not the main one adopts the stored zoom
	 * here; the main view copies it in setScreen on its first load.
	 */
	public ScreenController(WinJaClient client, int windowKind, int viewKind, boolean windowed, int closeFieldId, ScreenData screen) {
		this.client = client;
		this.windowKind = windowKind;
		this.viewKind = viewKind;
		this.closeFieldId = closeFieldId;
		scaleControl = new ScaleControl(this);
		this.windowed = windowed;
		completionPanel = new CompletionPanel(this.client, this);
		actionBar = new ActionBar(this.client);
		formView = new FormView(this.client, this, viewKind, screen);
		wireFormView();
		actionBar.addCommandListener(this);
		keyHandler = new KeyHandler(this.client, this);
		boolean fitX = false;
		boolean fitY = false;
		double scaleX = 1D;
		double scaleY = 1D;
		if (client.hasView) {
			scaleX = this.client.viewState.getZoomX();
			scaleY = this.client.viewState.getZoomY();
			fitX = this.client.viewState.isFitX();
			fitY = this.client.viewState.isFitY();
		}
		setScaled(fitX, fitY);
		if (scaled && !isMain()) {
			setScale(scaleX, scaleY);
		}
	}

	public boolean isMain() {
		if (windowKind != KIND_MAIN) {
			return false;
		}
			return true;
	}

	/**
	 * Sub views get no focus listener on the form view's focus component. The fieldPanel taken
	 * here is replaced by a new panel on every setScreen that carries a root.
	 */
	private void wireFormView() {
		formView.setController(this);
		if (viewKind != KIND_SUB) {
			ViewContainer focusComponent = formView.getFocusComponent();
			if (focusComponent != null) {
				focusComponent.addFocusListener(this);
			}
		}
		fieldPanel = formView.getFieldPanel();
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isReloading() {
		return reloading;
	}

	/**
	 * A screen with a root node rebuilds the window state and a new field panel, while a screen
	 * without one only updates fields and layout and reuses the existing panel. Field creation,
	 * placement, focus and activation run in that order. screen.fields and screen.layout are each
	 * optional.
	 */
	public void setScreen(ScreenData screen) {
		refreshing = true;
		boolean cursorMoved = false;
		loading = true;
		focusTarget = null;
		boolean displaySizeChanged = false;
		int screenId = client.currentScreenId;
		long flags1 = 0;
		long flags2 = 0;
		// A screen that carries no base node inherits the one from the previous screen.
		if (screen.baseNode == null && currentScreen != null) {
			screen.baseNode = currentScreen.baseNode;
		}
		currentScreen = screen;
		if (screen.root != null) {
			screenRoot = screen.root;
			screenNodeId = screenRoot.getInt(8312);

			boolean centerOnScreen;
			// A view above the main one centres on the whole screen only when the main view is
			// windowed; otherwise it centres over the view one kind below it.
			if (windowKind > KIND_MAIN) {
				centerOnScreen = !client.getView(KIND_MAIN).windowed;
			} else {
				centerOnScreen = true;
			}
			{
				formView.setHighlighted((screen.root.getByte(4310) & 2) > 0);
				// The main view takes the screen centre only on its first load, while centerX is
				// 0, and registers itself with the connection at that point. Example: windowKind 3
				// with a main view that is not windowed looks up view 2 and centres over its
				// position plus half its size, and index never falls below 1.
				if (isMain() && centerX == 0 || centerOnScreen == false) {
					centerX = Shell.screenSize.width / 2;
					centerY = Shell.screenSize.height / 2;
					if (isMain()) {
						client.connection.registerView(this);
					}
				} else {
					int index = windowKind - 1;
					if (index < 1) {
						index = 1;
					}
					ScreenController view = client.getView(index);
					if (view != null) {
						FormView formView = view.getFormView();
						centerX = formView.getPosition().x + formView.getSize().width / 2;
						centerY = formView.getPosition().y + formView.getSize().height / 2;
					} else {
						centerX = Shell.screenSize.width / 2;
						centerY = Shell.screenSize.height / 2;
					}
				}
			}
			// The client stays busy until the end of this method.
			client.busy = true;
			cursorMoved = true;
			// Every field is created fresh on the new panel, because the reuse of existing
			// components in buildFields only finds fields on a panel that survives a call without
			// a root.
			fieldPanel = new FieldPanel(client);
			lastFocusedField = null;
			formView.setSuspended(false);
			Style style = screenRoot.getDefaultStyle();
			this.cursorRow = screenRoot.getInt(8223);
			this.cursorColumn = screenRoot.getInt(8224);
			fieldPanel.setBackground(style.color);
			rootId = screenRoot.getInt(8199);
			fieldPanel.addFocusListener(this);
			// Removes the previous screen's navigator content before the new layout is rendered.
			ViewContainer navigatorContent = formView.getNavigator().getContent();
			if (navigatorContent != null) {
				navigatorContent.setVisible(false);
				navigatorContent.removeAll();
			}
			setTitle(screenRoot.getString(57344));
			lastFocused = null;
			backColor = screenRoot.getStyle(33280).color;
			byte screenFlags = screenRoot.getByte(4310);
			hasHighlight = (screenFlags & 8) > 0;
			keyboardLocked = (screenFlags & 0x10) > 0;
			skipFocusCursor = (screenFlags & 32) > 0;
			screenId = screenRoot.getInt(8220);
			flags1 = screenRoot.getLong(16384);
			flags2 = screenRoot.getLong(16384 + 21);
			// The display counts as changed when the screen id differs from the client's current
			// one and root byte 4115 is nonzero; a full-screen main view always counts as changed.
			displaySizeChanged = screenId != client.currentScreenId && screenRoot.getByte(4115) != 0;
			if (client.viewState.isFullScreen() && isMain()) {
				displaySizeChanged = true;
			}
			// On the first load after such a change, zoom is applied when zoom mode or fit-X is
			// on; a customized view state passes its fit-Y flag instead of zoom mode.
			if (firstLoad && displaySizeChanged && (client.zoomMode || client.viewState.isFitX())) {
				boolean customized = client.zoomMode;
				if (client.viewState.isCustomized()) {
					customized = client.viewState.isFitY();
				}
				client.applyZoom(true, customized);
			}
			setAutoFit(screenRoot.getByte(4342) != 0);
			if (firstLoad && scaled) {
				scaleX = client.viewState.getZoomX();
				scaleY = client.viewState.getZoomY();
			}
		}
		// The title field is bound once and then only has its id updated; on a call without a root
		// it keeps the previous rootId.
		FormField titleField = formView.titleField;
		if (titleField.getBinding() == null) {
			titleField.setBinding(new FieldBinding(client, titleField, new String(""), rootId, true));
		} else {
			titleField.getBinding().setId(rootId);
		}
		// Reset on every call, so the focus-path check further down sees only ids found by this
		// call's buildFields.
		focusPath = new FocusPath();
		boolean styleChanged = false;
		if (screen.fields != null) {
			// A one-element array lets the recursive buildFields report a style change.
			// SelectableFields go into fields and are attached to the panel only after the whole
			// tree is built.
			boolean[] changed = new boolean[1];
			Vector fields = new Vector();
			repeatFound = false;
			buildFields(fieldPanel, screen.fields, 0, fields, false, focusPath, changed);
			styleChanged = changed[0];
			attachFields(fields);
		}
		if (screen.layout != null) {
			renderContainer(screen.layout);
		}
		// cursorMoved is true exactly when the screen carried a root node.
		if (cursorMoved) {
			lastFieldId = 0;
			reloading = true;
			client.setHighlight(null);
			// The view stays inactive during the rebuild and is reactivated near the end unless
			// bit 0 of root long 16405 is set.
			setActive(false);
			client.keyboardStatus.setInsertMode(client.keyboardMode == 1);
			boolean activePositioned = false;
			if (client.waitDialog != null) {
				client.waitDialog.setVisible(false);
			}
			screenBounds = screenRoot.getRect(33024);
			// Bounds are kept when the screen id is unchanged or when scaling is on.
			boolean keepBounds = screenId == client.currentScreenId;
			if (scaled) {
				keepBounds = true;
			}
			Rectangle viewport = null;
			// On a first load without a display change, a scaled window is placed at its scaled
			// size; for example, 800 by 600 at scales 1.25 and 1.5 becomes 1000 by 900. Otherwise
			// the zoom is reset to 1, and the main view restores a stored viewport that has a
			// nonzero width and height.
			if (firstLoad && !displaySizeChanged) {
				if (scaled) {
					int width = (int) Math.round(screenBounds.width * scaleX);
					int height = (int) Math.round(screenBounds.height * scaleY);
					ScreenRect adjusted = new ScreenRect(screenBounds.x, screenBounds.y, width, height);
					positionWindow(adjusted, screenBounds, false, false, null);
				} else {
					scaleX = 1D;
					scaleY = 1D;
					if (isMain()) {
						Rectangle stored = client.viewState.getViewport();
						if (stored.width != 0 && stored.height != 0) {
							viewport = stored;
						}
					}
				}
			}
			// With immediate layout, the window is placed before the fields are attached;
			// otherwise the placement at the check below happens after the caption is set, so it
			// runs once on either path.
			if (Settings.useImmediateLayout && formView != null && formView.isDetached() == false) {
				positionWindow(screenBounds, screenBounds, keepBounds, displaySizeChanged, viewport);
				activePositioned = true;
			}
			formView.setBackColor(backColor);
			boolean pendingStateAtLoad = client.updatePending;
			if (screen.fields != null) {
				formView.attach(fieldPanel, !scaled, preservePosition && repeatFound && pendingStateAtLoad);
			}
			// The next load passes this screen's repeat state to attach.
			preservePosition = repeatFound;
			Runtime.getRuntime().gc();
			// A caption is shown only when bit 0x1000 is set in both flag words, and bit 0x2000 of
			// the first word becomes the second argument.
			if ((flags2 & 0x1000) != 0 && (flags1 & 0x1000) != 0) {
				formView.setCaption(screenRoot.getString(57344), (flags1 & 0x2000) != 0);
			} else {
				formView.setCaption(null, false);
			}
			if (!activePositioned) {
				positionWindow(screenBounds, screenBounds, keepBounds, displaySizeChanged, viewport);
			}
			// Updated only after placement, so the comparisons against the previous screen id
			// above used the old value.
			client.currentScreenId = screenId;
			fieldPanel.layoutAll();
			formView.refresh();
			if (client.waitDialog != null) {
				client.waitDialog.dispose();
				client.waitDialog = null;
				// Cursor type 0 is the default cursor, which replaces the wait cursor.
				client.setCursor(new Cursor(0));
			}
			if (overlay != null) {
				overlay.repaint();
			}
			// When the focus path points at a push button, the panel's default button takes focus
			// instead, if the panel has one.
			focusTarget = fieldPanel.findFocusTarget(focusPath.getIds());
			if (focusTarget instanceof PushButton) {
				Component defaultButton = fieldPanel.getDefaultButton();
				if (defaultButton != null) {
					focusTarget = defaultButton;
				}
			}
			firstLoad = false;
		} else {
			reloading = false;
			// Without a root, focus moves only when this call's buildFields found focus-path ids.
			if (focusPath != null && focusPath.hasPath()) {
				focusTarget = fieldPanel.findFocusTarget(focusPath.getIds());
			}
		}
		// Focus is not moved while minimized or while the client suspends focus. A target outside
		// the top panel is scrolled into view by id first, so it must be a FormField.
		if (focusTarget != null && !minimized && !client.suspendFocus) {
			if (!fieldPanel.equals(focusTarget.getParent())) {
				fieldPanel.scrollTo(((FormField) focusTarget).getId());
			}
			if (focusTarget instanceof SelectableField) {
				((SelectableField) focusTarget).restoreSelection(lastSelection);
			} else {
				focusTarget.requestFocus();
			}
		}
		// Zoom travels as a two-element array, index 0 for x and index 1 for y.
		double[] zoom = new double[2];
		zoom[0] = scaleX;
		zoom[1] = scaleY;
		fieldPanel.updateLayout(scaled, styleChanged, isMain(), zoom);
		if (formView != null) {
			Navigator navigator = formView.getNavigator();
			if (navigator != null) {
				navigator.refresh();
			}
		}
		if (screen.root != null) {
			if (cursorMoved) {
				setActive((screenRoot.getLong(16405) & FLAG_BIT_0) == 0l);
			}
		}
		// Repeats the focus move after layout and activation, since those steps can change the
		// focus owner.
		if (Settings.autoFocus) {
			if (focusTarget != null && !minimized && !client.suspendFocus) {
				if (focusTarget instanceof SelectableField) {
					((SelectableField) focusTarget).restoreSelection(lastSelection);
				} else {
					focusTarget.requestFocus();
				}
			}
		}
		client.busy = false;
		refreshing = false;
		// The session tracker is updated only for screens with a root.
		if (screen.root != null) {
			client.sessionTracker.updateSession((WinJaSession) client.session);
		}
	}

	/**
	 * Replaces the form view's layout nodes with the containers under the given node; findChild
	 * and findNext have to reach a node of type 61441 for the loop to stop while no work is
	 * pending.
	 */
	private void renderContainer(ContainerNode param) {
		formView.clearNodes();
		// adds the child containers until the end marker or until the screen manager has pending work
		for (ScreenNode child = param.findChild(61459, 0); child.type != 61441
				&& client.screenManager.getPendingCount() == 0; child = param.findNext(child, 61459)) {
			formView.addNode((ContainerNode) child, keyHandler);
		}
		// The repaint and layoutDone run even when the loop stopped early because work was
		// pending.
		Component component = formView.getFocusComponent();
		if (component != null) {
			component.repaint();
		}
		formView.layoutDone();
	}

	private void setTitle(String title) {
		if (formView != null) {
			formView.setTitleText(title);
		}
	}

	/**
	 * The window size is the content size plus insets and a frame allowance: 4 pixels for the main
	 * view, twice the border thickness for others. It is limited to the screen size and centred on
	 * centerX and centerY. Example on a 1920 by 1080 screen: a main view with 1000 by 700 content
	 * and insets summing to 16 and 38 gives 1020 by 742, placed at 450,169 around the centre
	 * 960,540.
	 */
	private void positionWindow(ScreenRect bounds, ScreenRect screenRect, boolean keepBounds, boolean sizeChanged, Rectangle fixedBounds) {
		if (formView == null) {
			return;
		}
		short width = bounds.width;
		short height = bounds.height;
		Insets insets = formView.getInsets();
		int extraWidth = insets.left + insets.right;
		int extraHeight = insets.top + insets.bottom;
		if (isMain()) {
			extraWidth += 4;
			extraHeight += 4;
		} else {
			int border = 2 * formView.getBorder().getThickness();
			extraWidth += border;
			extraHeight += border;
		}
		// A fixed-size view uses the stored fixed size with no extras, and returns without change
		// once the session is closed.
		if (formView.fixedSize) {
			if (client.isSessionClosed()) {
				return;
			}
			width = (short) formView.fixedBounds.width;
			height = (short) formView.fixedBounds.height;
			extraWidth = 0;
			extraHeight = 0;
		}
		int totalWidth = Math.min(width + extraWidth, Shell.screenSize.width);
		int totalHeight = Math.min(height + extraHeight, Shell.screenSize.height);
		int halfWidth = totalWidth / 2;
		int halfHeight = totalHeight / 2;
		boolean wasPending = centerPending;
		// Only the first call uses the centre from setScreen; later calls keep the centre of where
		// the window currently is, so a moved window stays in place when its size changes.
		if (!centerPending) {
			Rectangle viewBounds = formView.getViewBounds();
			centerX = viewBounds.x + viewBounds.width / 2;
			centerY = viewBounds.y + viewBounds.height / 2;
		}
		centerPending = false;
		int requestedX = centerX - halfWidth;
		int requestedY = centerY - halfHeight;
		// The main view's preferred size comes from the unscaled screen rectangle. Other views use
		// the given bounds and are offset by bounds.x and bounds.y; for example, a centre-based
		// origin of 500,250 with an offset of 50,40 becomes 550,290 and is then limited so the
		// window fits on the screen.
		if (isMain()) {
			formView.preferredWidth = screenRect.width;
			formView.preferredHeight = screenRect.height;
		} else {
			formView.preferredWidth = width;
			formView.preferredHeight = height;
			int adjustedX = requestedX + bounds.x;
			int adjustedY = requestedY + bounds.y;
			requestedX = Math.min(adjustedX, Shell.screenSize.width - totalWidth);
			requestedY = Math.min(adjustedY, Shell.screenSize.height - totalHeight);
		}
		// Shifts left or up by the overhang, then floors at 0, so a window as large as the screen
		// starts at 0.
		if (requestedX + totalWidth > Shell.screenSize.width) {
			requestedX -= requestedX + totalWidth - Shell.screenSize.width;
		}
		if (requestedY + totalHeight > Shell.screenSize.height) {
			requestedY -= requestedY + totalHeight - Shell.screenSize.height;
		}
		if (requestedX < 0) {
			requestedX = 0;
		}
		if (requestedY < 0) {
			requestedY = 0;
		}
		// After the floor above, a fixed-size view always ends up at origin 0,0.
		if (formView.fixedSize) {
			if (requestedX > 0) {
				requestedX = 0;
			}
			if (requestedY > 0) {
				requestedY = 0;
			}
		}
		int clampedWidth = Math.min(totalWidth, Shell.screenSize.width);
		int clampedHeight = Math.min(totalHeight, Shell.screenSize.height);
		formView.setContentSize(clampedWidth, clampedHeight);
		// A stored viewport overrides both position and size, but only after setContentSize has
		// received the computed size.
		if (fixedBounds != null) {
			requestedX = fixedBounds.x;
			requestedY = fixedBounds.y;
			clampedWidth = fixedBounds.width;
			clampedHeight = fixedBounds.height;
		}
		// Nothing is applied when the window already has exactly these bounds.
		Rectangle currentBounds = formView.getViewBounds();
		if (currentBounds != null && currentBounds.x == requestedX && currentBounds.y == requestedY
				&& currentBounds.width == clampedWidth && currentBounds.height == clampedHeight) {
			return;
		}
		// applyBounds runs twice, once with moving true and once with it false, unless the main
		// view is minimized or focus is suspended, in which case the window is hidden. The first
		// placement always counts as pending, so it always moves the window.
		applyBounds(true, sizeChanged, requestedX, requestedY, clampedWidth, clampedHeight, !keepBounds || wasPending);
		if (isMain() && (minimized || client.suspendFocus)) {
			formView.hideWindow();
		} else {
			applyBounds(false, sizeChanged, requestedX, requestedY, clampedWidth, clampedHeight, !keepBounds || wasPending);
		}
	}

	/**
	 * A size change sets the bounds at once. Otherwise the window moves only when the placement is
	 * pending, to the fixed origin for a fixed-size view unless Settings.keepFixedBounds is set.
	 * setMoving(true) is called only when moving is false.
	 */
	private void applyBounds(boolean moving, boolean sizeChanged, int x, int y, int width, int height, boolean pending) {
		if (sizeChanged) {
			if (!moving) {
				formView.setMoving(true);
			}
			formView.setBoundsNow(new Rectangle(x, y, width, height));
		} else if (pending) {
			if (!moving) {
				formView.setMoving(true);
			}
			if (formView.fixedSize && !Settings.keepFixedBounds) {
				formView.moveTo(formView.fixedBounds.x, formView.fixedBounds.y, width, height);
			} else {
				formView.moveTo(x, y, width, height);
			}
		}
	}

	/**
	 * Sends the text of one column as ACTION_6, or an empty string when the id finds no field;
	 * send errors are ignored.
	 */
	public void sendFieldEdit(int fieldId, int columnIndex) {
		String content = "";
		FormField field = (FormField) fieldPanel.getComponentById(fieldId);
		if (field != null) {
			content = field.getTextAt(columnIndex);
		}

		try {
			send(ACTION_6, fieldId, 0, content, false);
		} catch (Exception ex)	{
		}
	}

	/**
	 * The lookup is not null-checked, so fieldId must name a field on the panel. Request 1 answers
	 * 0 when the field is enabled and 1 when it is not, request 2 does the same for visibility,
	 * and any other id is passed to getStatus.
	 */
	public void sendFieldProperty(int fieldId, int requestedId) {
		FormField field = (FormField) fieldPanel.getComponentById(fieldId);
		int messageValue = 0;
		switch (requestedId) {
		case 1:
			messageValue = (field.isEnabled() ? 0 : 1);
			break;
		case 2:
			messageValue = (field.isVisible() ? 0 : 1);
			break;
		default:
			messageValue = field.getStatus(requestedId);
		}

		try {
			send(ACTION_9, fieldId, messageValue, null, false);
		} catch (Exception ex)	{
		}
	}
	 
	/**
	 * Asks the host for ACTION_19 on the field; send errors are ignored.
	 */
	public void sendRefresh(int fieldId) {
		try {
			send(ACTION_19, fieldId, 0, null, false);
		} catch (Exception ex)	{
		}
	}

	public FormField getFieldById(int fieldId) {
		return (FormField) fieldPanel.getComponentById(fieldId);
	}

	public FormField getFieldByName(String name) {
		return (FormField) fieldPanel.findField(name);
	}

	/**
	 * Walks parent's children from index and creates each field, or reloads one that already has a
	 * component with the same id, collecting new ones into buffer and SelectableFields into
	 * focusList. It returns the index where the walk stopped. A nested call fills a group's sub
	 * panel and stops at the first child without bit 1 of long 16391, returning the index before
	 * that child. Example: a group at 4 with members at 5 and 6 and a non-member at 7 returns 6,
	 * and the caller's index++ resumes at 7.
	 */
	private int buildFields(FieldPanel panel, ContainerNode parent, int index, Vector focusList, boolean nested, FocusPath focusPath, boolean[] styleChanged) {
		styleChanged[0] = false;
		FormField field = null;
		int lastType = 0;
		ContainerNode container = null;
		RepeatRegion lastRepeatRegion = null;
		ScreenNode child = null;
		Vector buffer = new Vector();
		ScrollBar scrollBar = null;
		FieldGroup fieldGroup = new FieldGroup(hasHighlight);
		// Nodes that are not containers are skipped without ending a group.
		while (index < parent.childCount()) {
			field = null;
			child = parent.getChild(index);
			if (!(child instanceof ContainerNode)) {
				index++;
				continue;
			}
			container = (ContainerNode) child;
			// The listed types leave grouping unchanged. Any other type starts a new FieldGroup
			// when the current group is not empty and either its type differs from the last
			// grouping type or its long 16391 has bit 0x80 set.
			switch (child.type) {
			case 61442:
			case 61444:
			case 61445:
			case 61448:
			case 61453:
			case 61462:
			case 61483:
				break;
			default:
				if (fieldGroup.size() != 0) {
					boolean createNewGroup = false;
					if (lastType != child.type) {
						createNewGroup = true;
					}
					if ((container.getLong(16391) & 0x80) > 0) {
						createNewGroup = true;
					}
					if (createNewGroup) {
						fieldGroup = new FieldGroup(hasHighlight);
					}
				}
				lastType = child.type;
				break;
			}
			int id = container.getInt(8312);
			// a nested panel ends at the first child that does not belong to it
			if (panel != fieldPanel && (container.getLong(16391) & 1) == 0) {
				panel.setFields(buffer, backColor);
				return index - 1;
			}
			// A component already registered under this id is reloaded from the node, and its key
			// registrations are renewed instead of creating a new field; focus-path nodes of type
			// 61483 are never looked up.
			if (child.type != 61483) {
				Component existing = panel.getComponentById(id);
				if (existing != null) {
					synchronized (existing) {
						((FormField) existing).load(container);
						if (existing instanceof KeyTarget) {
							KeyTarget target = (KeyTarget) existing;
							keyHandler.registerInput(target);
							keyHandler.registerSource(target);
						}
						if (existing instanceof SelectableField) {
							focusList.addElement(existing);
						}
						index++;
					}
					continue;
				}
			}
			// The last TextField argument is false only for type 61442.
			boolean passwordMode = true;
			if (child.type == 61442) {
				passwordMode = false;
			}
			switch (child.type) {
			case 61442:
			case 61448:
				field = new TextField(client, this, container, passwordMode);
				((TextField) field).addFocusListener(this);
				((TextField) field).addCommandListener(this);
				break;
			case 61443:
				field = new LabelField(client, this, container);
				break;
			case 61444:
				field = new InputField(client, this, container);
				break;
			case 61445:
				field = new HiddenField(client, this, container);
				break;
			case 61446:
				field = new CheckBoxField(client, this, container, fieldGroup);
				((CheckBoxField) field).addFocusListener(this);
				((CheckBoxField) field).addCommandListener(this);
				break;
			case 61447:
				field = new RadioField(client, this, container, fieldGroup);
				((RadioField) field).addFocusListener(this);
				((RadioField) field).addCommandListener(this);
				break;
			case 61449:
				field = new ComboField(client, this, container, fieldGroup);
				((ComboField) field).addFocusListener(this);
				break;
			case 61450:
				field = new SpinField(client, this, container);
				((SpinField) field).addFocusListener(this);
				break;
			case 61451:
				field = new ScrollField(client, this, container);
				scrollBar = ((ScrollField) field).getScrollBar();
				((ScrollField) field).addFocusListener(this);
				((ScrollField) field).addCommandListener(this);
				break;
			case 61452:
				field = new ListBoxField(client, this, container, fieldGroup);
				((ListBoxField) field).addFocusListener(this);
				((ListBoxField) field).addCommandListener(this);
				break;
			case 61453:
				field = new GridField(client, this, container, fieldGroup);
				((GridField) field).addFocusListener(this);
				break;
			case 61454: {
				// Bit 0x200 of long 16391 attaches the group to the most recent repeat region,
				// which then sends its commands to this controller.
				boolean groupReuse = (container.getLong(16391) & 0x200) != 0l;
				if (lastRepeatRegion != null && groupReuse) {
					field = new GroupField(client, this, container, lastRepeatRegion);
					((GroupField) field).repeatRegion.addCommandListener(this);
				} else {
					field = new GroupField(client, this, container, null);
				}
				// The group's own node is consumed here, and the nested call starts at the first
				// member.
				index++;
				GroupField groupField2 = (GroupField) field;
				boolean[] groupChanged = new boolean[1];
				// the group's fields follow it in the same child list
				index = buildFields(groupField2.getSubPanel(), parent, index, focusList, true, focusPath, groupChanged);
				if (groupChanged[0]) {
					styleChanged[0] = true;
				}
				break;
			}
			case 61455:
				field = new PushButton(client, this, container, fieldGroup);
				((PushButton) field).addFocusListener(this);
				((PushButton) field).addCommandListener(this);
				break;
			case 61458:
				field = new SelectableField(client, this, container);
				focusList.addElement(field);
				((SelectableField) field).addFocusListener(this);
				((SelectableField) field).addCommandListener(this);
				break;
			case 61460:
				field = new RepeatRegion(client, this, container);
				lastRepeatRegion = (RepeatRegion) field;
				repeatFound = true;
				break;
			case 61462:
				field = new StatusField(client, this, container);
				((StatusField) field).addFocusListener(this);
				((StatusField) field).addCommandListener(this);
				break;
			case 61463:
				setTitle(container.getString(57344));
				break;
			case 61483: {
				// ids of the focus path, up to the end marker
				int i = 0;
				// The path is marked anchored even when it ends up with no ids, and an empty path
				// asks the panel for its default focus target right away.
				ScreenNode note = container.findChild(61483, i++);
				focusPath.setAnchored(true);
				for (; note.type != 61441; note = container.findChild(61483, i++)) {
					focusPath.add(((ContainerNode) note).getInt(8312));
				}
				if (focusPath != null && focusPath.getIds().length == 0) {
					focusTarget = fieldPanel.findFocusTarget(null);
				}
				// These bounds are later handed to restoreSelection.
				lastSelection = new ScreenRect(container.getBounds());
				break;
			}
			default:
				break;
			}
			// Any field created inside a nested call marks the style as changed.
			if (field != null) {
				if (nested) {
					styleChanged[0] = true;
				}
				if (field instanceof FormField) {
					((SessionTracker) client.sessionTracker).addField((WinJaSession) client.session,
							(FormField) field);
				}
				if (field instanceof KeyTarget) {
					keyHandler.registerSource((KeyTarget) field);
				}
				if (field instanceof GroupField) {
					GroupField grp = (GroupField) field;
					if (grp.repeatRegion != null) {
						keyHandler.registerSource(grp.repeatRegion);
					}
				}
				buffer.addElement(field);
				// The scroll bar of the most recent ScrollField is added right after it, so the
				// scroll bar follows its field in the buffer.
				if (field instanceof ScrollField && scrollBar != null) {
					buffer.addElement(scrollBar);
					scrollBar.setBounds(scrollBar.getLocation().x, scrollBar.getLocation().y,
							scrollBar.getSize().width,
							scrollBar.getSize().height);
				}
			}
			index++;
		}
		// Repeat regions are finished only after all of their siblings are built, then the panel
		// receives the complete buffer.
		for (int i = 0; i < buffer.size(); i++) {
			Component element = (Component) buffer.elementAt(i);
			if (element instanceof RepeatRegion) {
				RepeatRegion repeat = (RepeatRegion) element;
				repeat.finish();
			}
		}
		panel.setFields(buffer, backColor);
		return index;
	}

	/**
	 * Every element must be a SelectableField; buildFields adds nothing else to this list.
	 */
	public void attachFields(Vector fields) {
		for (int i = 0; i < fields.size(); i++) {
			SelectableField field = (SelectableField) fields.elementAt(i);
			field.attach(fieldPanel);
		}
	}

	public FormView getFormView() {
		return formView;
	}

	public Component getFocusedControl() {
		return focusedControl;
	}

	public Component getLastFocused() {
		return lastFocused;
	}

	/**
	 * After this, formView and the client's screen manager are null, so the controller must not
	 * handle another screen.
	 */
	public void dispose() {
		client.cancelInput();
		client.resetKeyboard();
		formView.release();
		formView = null;
		client.screenManager = null;
		client.detach();
	}

	/**
	 * The session tracker hears only real changes, with ready set to the opposite of active. When
	 * activating while the client waits for the host or has a blocking request, active is first
	 * forced to false, so the focus restore below still runs. Focus goes, in order, to a pending
	 * Shell focus, lastFocused (unless the one-time skip is set, which is then consumed),
	 * focusTarget, or the panel.
	 */
	public synchronized void setActive(boolean newActive) {
		if (newActive != active) {
			client.sessionTracker.setSessionReady((WinJaSession) client.session, newActive == false);
		}
		formView.setInteractive(newActive);
		if (!newActive) {
			client.keyboardStatus.setStatus((byte) 4);
		} else {
			client.keyboardStatus.setStatus((byte) 5);
			if (client.waitingForHost || (client.pendingRequest != null && client.pendingRequest.isBlocking)) {
				active = false;
			}
			if (newActive != active && !client.suspendFocus && formView.isOpen() && formView.isReady()) {
				if (focusTarget == null) {
					focusTarget = fieldPanel.findFocusTarget(focusPath.getIds());
				}
				if (Shell.pendingFocus != null) {
					Shell.pendingFocus.requestFocus();
					Shell.pendingFocus = null;
				} else if (lastFocused != null) {
					if (Shell.skipFocusOnce == false) {
						lastFocused.requestFocus();
					} else {
						Shell.skipFocusOnce = false;
					}
				} else if (focusTarget != null) {
					focusTarget.requestFocus();
				} else {
					fieldPanel.requestFocus();
				}
			}
		}
		active = newActive;
		// The status bar is shown whenever the view becomes active, but hidden only when the
		// client reports having one.
		if (active) {
			if (client.statusBar != null) {
				client.statusBar.setShown(true);
			}
		} else if (client.hasStatusBar()) {
			if (client.statusBar != null) {
				client.statusBar.setShown(false);
			}
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Detaches every listener this controller registered and removes it from the client; formView
	 * is null afterwards.
	 */
	public void close() {
		scaleControl = null;
		if (actionBar != null) {
			actionBar.removeCommandListener(this);
		}
		ViewContainer focusComponent = formView.getFocusComponent();
		if (focusComponent != null) {
			focusComponent.removeFocusListener(this);
		}
		if (fieldPanel != null) {
			fieldPanel.removeFocusListener(this);
		}
		keyHandler.clearRegistrations();
		client.removeView(this);
		formView.removeListener(this);
		formView.release();
		formView = null;
		focusTarget = null;
		client.keyboardStatus.setStatus((byte) 5);
	}

	/**
	 * Writes a header with the item count, then one entry per item, with the last entry flagged.
	 */
	private void writeList(int action, int fieldId, Vector items) throws IOException {
		client.writer.writeListHeader(action, screenNodeId, fieldId, items.size());
		for (int i = 0; i < items.size(); i++) {
			ScreenAction item = (ScreenAction) items.elementAt(i);
			boolean last = i == items.size() - 1;
			client.writer.writeListItem(item.actionType, screenNodeId, fieldId, item.value, item.text, last);
		}
	}

	/**
	 * screenNodeId is replaced for this single send and then read again from root key 8312.
	 */
	public void sendRequest(int actionType, int fieldId, int value, int screenId, String text, boolean blocking) {
		try {
			screenNodeId = screenId;
			send(actionType, fieldId, value, text, blocking);
			screenNodeId = screenRoot.getInt(8312);
		} catch (IOException ex) {
			ex.getMessage();
		}
	}

	/**
	 * A blocking send deactivates the view and sets bit 15 of the action type, so ACTION_1 goes
	 * out as 32769, and sets the keyboard status to 1.
	 */
	public void send(int actionType, int fieldId, int value, String text, boolean blocking) throws IOException {
		if (blocking) {
			setActive(false);
			actionType |= FLAG_BIT_15;
			client.keyboardStatus.setStatus((byte) 1);
		}
		client.writer.writeRequest(actionType, screenNodeId, fieldId, value, text);
	}

	/**
	 * A call with a null event while the client is not exiting always asks for confirmation. The
	 * form view can veto the close. With closeFieldId 0, a client that has close confirmation asks
	 * unless exiting, and otherwise the view is disposed.
	 */
	public void windowClosing(WindowEvent e) {
		formView.setSuspended(true);
		if (e == null && !client.exiting) {
			new ConfirmDialog(client, this);
			return;
		}
		if (!formView.canClose()) {
			return;
		}
		switch (closeFieldId) {

		case 0:
			if (client.hasCloseConfirm) {
				if (!client.exiting) {
					new ConfirmDialog(client, this);
					return;
				}
			} else {
				dispose();
			}
			break;

		case 65535:
			break;

		default:
			try {
				// An active view commits its cursor field and sends a blocking close request for
				// closeFieldId; an inactive view exits the application. Errors are ignored.
				if (isActive()) {
					sendFieldCommit(false);
					send(ACTION_2, closeFieldId, 0, (String) null, true);
				} else {
					Shell.exit();
				}
			} catch (Exception ex) {
			}
			break;
		}
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
		minimized = true;
	}

	public void windowDeiconified(WindowEvent e) {
		minimized = false;
	}

	public void windowActivated(WindowEvent e) {
	}

	/**
	 * Losing window activation suspends the form view; it stays suspended until the next setScreen
	 * with a root.
	 */
	public void windowDeactivated(WindowEvent e) {
		if (formView != null) {
			formView.setSuspended(true);
		}
	}

	/**
	 * The "RM" command is checked first, then the source types in order, so a source that matches
	 * several types takes the first branch. IO failures abort and clean up the connection and
	 * report the loss; any other exception is shown.
	 */
	public void actionPerformed(ActionEvent a) {
		ScreenAction action = null;
		boolean blocking = false;
		Object source = a.getSource();
		try {
			if (a.getActionCommand().equals("RM")) {
				flushInput();
				send(ACTION_5, ((FormField) source).getId(), 0, null, false);
				return;
			}
			if (source instanceof SelectableField) {
				sendFieldCommit(false);
				action = (ScreenAction) a;
				int fieldId = ((FormField) source).getId();
				int type = action.actionType;
				// Selectable actions map as follows: 1 and 7 to a blocking 10, 2 and 8 to a
				// blocking 11, 3 to 13, 4 to 14, 5 to a blocking 15, 6 and 10 to 16 or 21 with an
				// encoded mask, 9 to 17, and 11 to a list written as 26. Any other type sends only
				// the commit.
				switch (type) {
				case ACTION_1:
				case ACTION_7:
					send(ACTION_10, fieldId, 0, null, true);
					break;
				case ACTION_2:
				case ACTION_8:
					send(ACTION_11, fieldId, 0, null, true);
					break;
				case ACTION_3:
					send(ACTION_13, fieldId, action.value, action.text, false);
					break;
				case ACTION_4:
					send(ACTION_14, fieldId, action.value, action.text, false);
					break;
				case ACTION_5:
					send(ACTION_15, fieldId, action.value, null, true);
					break;
				case ACTION_6:
				case ACTION_10:
					int value = ScreenCodes.encode(action.mask, action.value);
					if (type == ACTION_6) {
						send(ACTION_16, fieldId, value, action.text, false);
					} else {
						send(ACTION_21, fieldId, value, action.text, false);
					}
					break;
				case ACTION_9:
					int value2 = ScreenCodes.encode(action.mask, action.value);
					send(ACTION_17, fieldId, value2, action.text, false);
					break;
				case ACTION_11:
					Vector items = ((ListAction) action).getItems();
					writeList(ACTION_26, fieldId, items);
					return;
				}
			} else if (source instanceof CheckBoxField) {
				CheckBoxField field = (CheckBoxField) source;
				sendFieldCommit(false);
				if (a.getActionCommand().equals("CHECK_CLICK")) {
					send(ACTION_4, field.getId(), field.getValue(), null, false);
				} else {
					send(ACTION_8, field.getId(), 0, null, false);
				}
			} else if (source instanceof RadioField) {
				sendFieldCommit(false);
				RadioField field = (RadioField) source;
				if (a.getActionCommand().equals("RADIO_CLICK")) {
					send(ACTION_4, field.getId(), field.getValue(), null, false);
				} else {
					send(ACTION_8, field.getId(), 0, null, false);
				}
			} else if (source instanceof ScrollField || source instanceof ListBoxField) {
				sendFieldCommit(false);
				FormField field = (FormField) source;
				String data = field.getText();
				if (data != null) {
					send(ACTION_3, field.getId(), 0, data, false);
				}
			} else if (source instanceof EditBox) {
				flushInput();
				int type = ((ScreenAction) a).actionType;
				// An editor's ACTION_1 while a request is pending cancels input instead of
				// sending; other editor actions go out as ACTION_7 with the action type in the
				// field-id slot.
				if (type == ACTION_1 && client.pendingRequest != null) {
					client.cancelInput();
					return;
				}
				send(ACTION_7, type, 0, null, false);
			} else if (source instanceof MenuItem) {
				sendFieldCommit(false);
				send(ACTION_1, 0, 0, a.getActionCommand(), true);
			} else if (source instanceof CommandButton) {
				// Focus is suspended before this blocking command, and a lone "@" is sent doubled.
				client.suspendFocus = true;
				String command = a.getActionCommand();
				if (command.equals("@")) {
					command = "@@";
				}
				send(ACTION_1, 0, 0, command, true);
			} else if (source instanceof ActionBar) {
				sendFieldCommit(false);
				send(ACTION_7, 4, 0, (String) null, false);
			} else if (source instanceof TextField) {
				sendFieldCommit(false);
				FormField field = (TextField) source;
				if (a.getActionCommand().equals("OUTPUT_DBLCLICK")) {
					send(ACTION_8, field.getId(), 0, null, false);
				}
			} else {
				flushInput();
				// Any other source sends a blocking ACTION_2, non-blocking when the command is
				// "Graph"; a sub view closes instead.
				if (viewKind != KIND_SUB) {
					blocking = !a.getActionCommand().equals("Graph");
					send(ACTION_2, ((FormField) source).getId(), 0, null, blocking);
				} else {
					close();
				}
			}
		} catch (IOException e) {
			client.connection.abort();
			client.connection.cleanup();
			client.messages.show("The connection with the server has been lost.");
			client.messages.show("");
			client.messages.show("The server has stopped or the cabling is defect.");
		} catch (Exception ex) {
			client.messages.show("(EX01) Exception during sending: " + ex);
			client.messages.showException(ex);
		}
	}

	/**
	 * Commits the cursor field and sends ACTION_7 with 1; errors are ignored.
	 */
	public void sendMenu() {
		try {
			sendFieldCommit(false);
			send(ACTION_7, 1, 0, (String) null, false);
		} catch (Exception ex) {
		}
	}

	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		if (source == null) {
			return;
		}
		// focusedControl is set before lastFocused changes, so it names the previous focus owner.
		if (isEditable()) {
			focusedControl = lastFocused;
		} else {
			focusedControl = null;
		}
		if (source instanceof FormField) {
			FormField field = (FormField) source;
			client.setFocusedField(field);
			if (field.isFocusRecord()) {
				lastFocusedField = field;
			}
			// While a request is pending or skipFocusCursor is set, the field is reported at once
			// and not stored; otherwise a focusable field's id waits for sendFieldCommit.
			if (client.pendingRequest != null || skipFocusCursor) {
				currentFieldId = 0;
				try {
					send(ACTION_12, field.getId(), 0, null, false);
				} catch (Exception ex) {
				}
			} else {
				if (field.isFocusable()) {
					currentFieldId = field.getId();
				}
			}
		}
		// Leaving a list box, spin or scroll field runs focusLost here so its value is committed
		// even without a real focus-lost event.
		if (lastFocused != source && (lastFocused instanceof ListBoxField || lastFocused instanceof SpinField
				|| lastFocused instanceof ScrollField)) {
			FocusEvent focusEvent = new FocusEvent(lastFocused, FocusEvent.FOCUS_LOST);
			focusLost(focusEvent);
		}
		// When the form view itself gains focus, focus goes back to the last field, and
		// lastFocused stays unchanged.
		if (source instanceof FormView) {
			if (lastFocused != null) {
				lastFocused.requestFocus();
			}
		} else {
			lastFocused = (Component) source;
		}
	}

	public void focusLost(FocusEvent e) {
		if (e.getSource() instanceof FormField) {
			commitField((FormField) e.getSource(), false, true);
		}
	}

	/**
	 * A SelectableField only reports whether it is checked and sends nothing. Other fields with
	 * non-null text send ACTION_3, with bit 15 set in the value when shiftKey is true, followed by
	 * a cursor commit if allow is true. Null text or a failed send returns false.
	 */
	public boolean commitField(FormField field, boolean shiftKey, boolean allow) {
		if (field instanceof SelectableField) {
			if (((SelectableField) field).isChecked()) {
				return true;
			}
			return false;
		}
		int fieldId = field.getId();
		String data = field.getText();
		try {
			if (data != null) {
				int value = 0;
				if (shiftKey) {
					value |= FLAG_BIT_15;
				}
				send(ACTION_3, fieldId, value, data, false);
				if (allow) {
					sendFieldCommit(false);
				}
				return true;
			}
		} catch (IOException e) {
			client.connection.abort();
			client.connection.cleanup();
			client.messages.show("The connection with the server has been lost.");
			client.messages.show("");
			client.messages.show("The server has stopped or the cabling is defect.");
		} catch (Exception ex) {
			client.messages.show("(EX02) Exception during sending: " + ex);
			client.messages.showException(ex);
		}
		return false;
	}

	public void keyPressed(KeyEvent e) {
		if (e.isConsumed()) {
			return;
		}
		int key = e.getKeyCode();
		int modifiers = e.getModifiers();
		if (key == KeyEvent.VK_ALT) {
			altDown = true;
			ctrlDown = false;
		} else {
			altDown = false;
			if (key == KeyEvent.VK_CONTROL) {
				ctrlDown = true;
			} else {
				ctrlDown = false;
			}
		}
		// Enter is held back while a spin field without modifiers has pending input, or during
		// input states 2 to 3 with editable focus. Otherwise, unless focus is on a button, editor,
		// completion panel or special field, or Ctrl is down, the default button is pressed after
		// a focus-lost on the current field; without one, "@E" is sent blocking unless the
		// keyboard is locked.
		if (key == KeyEvent.VK_ENTER) {
			lastKeyChar = 0;
			boolean hold = false;
			if (lastFocused instanceof SpinField && (modifiers & KeyEvent.SHIFT_MASK) == 0
					&& (modifiers & KeyEvent.ALT_MASK) == 0 && (modifiers & KeyEvent.CTRL_MASK) == 0) {
				hold = ((SpinField) lastFocused).hasPendingInput();
			}
			if (client.inputState >= 2 && client.inputState <= 3
					&& isEditable() && e.getID() != KeyEvent.KEY_RELEASED) {
				hold = true;
			}
			if (!hold && !(lastFocused instanceof PushButton)
					&& !(lastFocused instanceof EditBox) && !(lastFocused instanceof CompletionPanel)
					&& !(lastFocused instanceof SpecialField) && (modifiers & KeyEvent.CTRL_MASK) == 0) {
				PushButton button = null;
				button = (PushButton) fieldPanel.getDefaultButton();
				if (button != null && button.isDefault()) {
					if (lastFocused != null) {
						((ViewContainer) lastFocused).focusHandler
								.focusLost(new FocusEvent(lastFocused, FocusEvent.FOCUS_LOST));
					}
					button.press();
					return;
				}
				if (keyboardLocked) {
					return;
				}
				try {
					flushInput();
					send(ACTION_1, 0, 0, "@E", true);
				} catch (IOException ex) {
					client.connection.abort();
					client.connection.cleanup();
					client.messages.show("The connection with the server has been lost.");
					client.messages.show("");
					client.messages.show("The server has stopped or the cabling is defect.");
				} catch (Exception ex) {
					client.messages.show("(EX03) Exception during sending: " + ex);
					client.messages.showException(ex);
				}
			}
		} else {
			boolean tab = key == KeyEvent.VK_TAB;
			if (tab && (modifiers & KeyEvent.CTRL_MASK) == 0) {
				// The commit receives the Meta state, while the direction of movement below comes
				// from Shift.
				boolean shift = (modifiers & KeyEvent.META_MASK) > 0;
				// An editor and a completion panel take Tab themselves, as a copy of the event
				// sourced from the client.
				if (lastFocused instanceof EditBox) {
					((EditBox) lastFocused)
							.keyPressed(new KeyEvent(client.eventSource, e.getID(), e.getWhen(), modifiers, key, e.getKeyChar()));
					return;
				}
				if (lastFocused instanceof CompletionPanel) {
					((CompletionPanel) lastFocused)
							.keyPressed(new KeyEvent(client.eventSource, e.getID(), e.getWhen(), modifiers, key, e.getKeyChar()));
					return;
				}
				lastKeyChar = 0;
				// Focus resting on the panel itself is treated as no focused field.
				if (lastFocused instanceof FieldPanel) {
					lastFocused = null;
				}
				if (lastFocused != null) {
					if (isEditable() && !(lastFocused instanceof SelectableField)) {
						commitField((FormField) lastFocused, shift, true);
					}
				}
				// Without a focused field, Tab always moves; otherwise the field must accept it.
				if (lastFocused == null
						|| lastFocused != null && ((FormField) lastFocused).acceptsKey((modifiers & KeyEvent.SHIFT_MASK) != 0)) {
					boolean back = (modifiers & KeyEvent.SHIFT_MASK) != 0;
					FieldGroup group = null;
					if (lastFocused != null && lastFocused instanceof RadioField) {
						group = ((RadioField) lastFocused).getGroup();
					}
					Component previous = lastFocused;
					Component component = null;
					boolean iterating;
					do {
						iterating = false;
						client.focusDirection = back ? -1 : 1;
						// Settings.reverseTab swaps the search direction but not focusDirection.
						component = fieldPanel.nextFocusable(previous, true, !Settings.reverseTab ? !back : back);
						if (component != null) {
							if (component instanceof SelectableField) {
								client.focusStep = back ? -1 : 1;
							} else if (component instanceof RadioField && component != lastFocused) {
								// skips the other buttons of the radio group being left
								if (((RadioField) component).getGroup() == group) {
									previous = component;
									iterating = true;
								} else {
									Component following = ((RadioField) component).getNextInGroup();
									if (following == null) {
										previous = component;
										iterating = true;
									} else {
										component = following;
									}
								}
							}
						}
					} while (iterating);
					if (component == null) {
						return;
					}
					if (component instanceof PushButton) {
						((PushButton) component).armed = true;
					}
					component.requestFocus();
					// Leaving a list-like field commits it immediately and sets lastFocused
					// without waiting for the focus event.
					if (lastFocused instanceof ScrollField || lastFocused instanceof SpinField
							|| lastFocused instanceof ListBoxField) {
						if (lastFocused != component) {
							FocusEvent focusEvent = new FocusEvent(lastFocused, FocusEvent.FOCUS_LOST);
							focusLost(focusEvent);
						}
						lastFocused = component;
					}
				}
				return;
			}
			char ch = 0;
			// Example: Alt with VK_NUMPAD7, key code 103, gives 103 - 96 = 7 plus 48, the digit
			// '7'. Any other Alt key clears the digits and uses its character; without Alt, ch
			// stays 0 and repeats are not counted.
			if ((modifiers & KeyEvent.ALT_MASK) > 0) {
				if (key >= KeyEvent.VK_NUMPAD0 && key <= KeyEvent.VK_NUMPAD9) {
					numericInput.append((char) (48 + (char) (key - 96)));
				} else {
					numericInput.setLength(0);
					ch = e.getKeyChar();
				}
			}
			if (ch == lastKeyChar && ch != 0) {
				repeatCount++;
			} else {
				repeatCount = 1;
			}
			lastKeyChar = ch;
			// altDown is cleared for every key except Alt itself, so macros and the key handler
			// see every key except a bare Alt press.
			if (altDown == false) {
				boolean handled = client.macros.handleMacro(ch, repeatCount, e);
				boolean consumed = keyHandler.handleKey(ch, repeatCount, e);
				if (handled || consumed) {
					return;
				}
			}
			String command = KeyTranslator.translate(e, false);
			// A key without a translation is dropped, as is an allowed key while the keyboard is
			// locked.
			if (command == null || KeyTranslator.isKeyAllowed(e) && keyboardLocked) {
				return;
			}
			lastKeyChar = 0;
			try {
				// Page Up and Page Down are left to a focused scroll field and not sent to the
				// host.
				if (!(lastFocused instanceof ScrollField)
						|| !(key == KeyEvent.VK_PAGE_UP || key == KeyEvent.VK_PAGE_DOWN)) {
					flushInput();
					send(ACTION_1, 0, 0, command, true);
				}
				return;
			} catch (IOException ex) {
				client.connection.abort();
				client.connection.cleanup();
				client.messages.show("The connection with the server has been lost.");
				client.messages.show("");
				client.messages.show("The server has stopped or the cabling is defect.");
			} catch (Exception ex) {
				client.messages.show("(EX04) Exception during sending: " + ex);
				client.messages.showException(ex);
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_TAB:
			// Releasing Tab with Alt held only clears altDown.
			if ((e.getModifiers() & KeyEvent.ALT_MASK) > 0) {
				altDown = false;
				return;
			}
			break;
		case KeyEvent.VK_CONTROL:
			// Releasing Ctrl right after pressing it alone, in input state 3 with editable focus,
			// acts as Enter with Ctrl removed from the modifiers.
			if (ctrlDown && client.inputState == 3 && isEditable()) {
				int modifiers = e.getModifiers() & ~KeyEvent.CTRL_MASK;
				keyPressed(new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), modifiers,
						KeyEvent.VK_ENTER));
				return;
			}
			break;
		case KeyEvent.VK_ALT:
			if (altDown) {
				// A lone Alt goes to a visible, active completion popup, or else to an
				// input-enabled editor unless the event came from the completion panel.
				if (Settings.altMenuAllowed == false) {
					if (completionPanel.popup.active && completionPanel.popup.isVisible()) {
						KeyEvent altEvent = new KeyEvent(client.eventSource, e.getID(), e.getWhen(), e.getModifiers(),
								KeyEvent.VK_ALT, e.getKeyChar());
						completionPanel.keyPressed(altEvent);
						return;
					}
					EditBox editor = formView.getFocusComponent();
					if (editor != null && editor.isInputEnabled()) {
						if (!(e.getSource() instanceof CompletionPanel)) {
							KeyEvent alt2Event = new KeyEvent(client.eventSource, e.getID(), e.getWhen(), e.getModifiers(),
									KeyEvent.VK_ALT, e.getKeyChar());
							editor.keyPressed(alt2Event);
							return;
						}
					}
				}
			} else if (numericInput.length() > 0) {
				// Alt + numpad digits: a leading zero takes the code as is
				String text = numericInput.toString();
				numericInput.setLength(0);
				boolean rawMode = true;
				if (text.charAt(0) == 48) {
					rawMode = false;
				}
				// Codes of 256 and above produce nothing. Example: Alt with 0, 2, 3, 3 parses to
				// 233, skips CharMapper because of the leading zero, and is posted as a press and
				// release pair with VK_UNDEFINED.
				int i = Integer.parseInt(text);
				if (i < 256) {
					char ch = (char) i;
					if (rawMode && !client.rawKeyboard) {
						ch = CharMapper.mapChar(ch);
					}
					ch = toCp1252(ch);
					KeyEvent event1 = new KeyEvent((Component) e.getSource(), KeyEvent.KEY_PRESSED, e.getWhen(), 0, KeyEvent.VK_UNDEFINED, ch);
					KeyEvent event2 = new KeyEvent((Component) e.getSource(), KeyEvent.KEY_RELEASED, e.getWhen(), 0, KeyEvent.VK_UNDEFINED, ch);
					client.eventQueue.postEvents(new KeyEvent[] { event1, event2 });
				}
				return;
			}
			break;
		}
	}

	/**
	 * Only the low 8 bits of the character are decoded, as one Cp1252 byte.
	 */
	private char toCp1252(char in) {
		byte[] base1252 = new byte[1];
		String _cb = null;
		base1252[0] = (byte) (in & 0xff);
		try {
			_cb = new String(base1252, "Cp1252");
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}
		return _cb.charAt(0);
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * True only when the last focus is on a combo, scroll, list box, spin or selectable field.
	 */
	private boolean isEditable() {
		if (!(lastFocused instanceof ComboField) && !(lastFocused instanceof ScrollField)
				&& !(lastFocused instanceof ListBoxField) && !(lastFocused instanceof SpinField)
				&& !(lastFocused instanceof SelectableField)) {
			return false;
		}
			return true;
	}

	public void clearLastFocused() {
		lastFocused = null;
	}

	public KeyTarget getFocusedKeyTarget() {
		if (lastFocused != null && lastFocused instanceof KeyTarget) {
			return (KeyTarget) lastFocused;
		}
		return null;
	}

	/**
	 * The commit reports modified input when the panel has pending changes; skipNextSend
	 * suppresses one commit and is always cleared.
	 */
	private void flushInput() throws IOException {
		boolean sendInput = false;
		if (fieldPanel.hasPendingChanges(this)) {
			sendInput = true;
		}
		if (skipNextSend == false) {
			sendFieldCommit(sendInput);
		}
		skipNextSend = false;
	}

	/**
	 * The remembered focus-record field goes first; if it is also the current field, the current
	 * id is cleared and true is returned. With modified set and no current field, lastFieldId is
	 * sent again. Example: record field 12, current 12, modified, lastFieldId 7: sends 12, then 7,
	 * and lastFieldId stays 7.
	 */
	public boolean sendFieldCommit(boolean modified) throws IOException {
		boolean resetCursor = false;
		int targetId;
		if (lastFocusedField != null) {
			targetId = lastFocusedField.getId();
			send(ACTION_12, targetId, 0, null, false);
			if (currentFieldId == targetId) {
				currentFieldId = 0;
				resetCursor = true;
			}
		}
		if (modified && currentFieldId == 0) {
			currentFieldId = lastFieldId;
		}
		if (currentFieldId != 0) {
			send(ACTION_12, currentFieldId, 0, null, false);
			lastFieldId = currentFieldId;
			currentFieldId = 0;
		}
		return resetCursor;
	}

	/**
	 * Returns early, with scaleChanged false, when neither flag changes. Turning scaling off after
	 * the first load places the window at its unscaled bounds and resets the scale control to 1.
	 * The title field is reactivated on every change.
	 */
	public void setScaled(boolean scaled, boolean fit) {
		if (this.scaled == scaled && scaleControl.isFit() == fit) {
			scaleChanged = false;
			return;
		}
		boolean was = this.scaled;
		this.scaled = scaled;
		scaleControl.setFit(fit);
		scaleChanged = true;
		if (!scaled && was) {
			if (!firstLoad) {
				positionWindow(screenBounds, screenBounds, false, false, null);
				scaleControl.setScale(1D, 1D);
			}
		}
		formView.titleField.setActive(true);
	}

	/**
	 * The main view also stores the factors in the client's view state so that later views can
	 * read them.
	 */
	public void setScale(double scaleX, double scaleY) {
		if (isMain()) {
			client.viewState.setZoomX(scaleX);
			client.viewState.setZoomY(scaleY);
		}
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getScaleX() {
		return scaleX;
	}

	/**
	 * Reports scaling only outside the range 0.9 to 1.1; for example, factors of 1.05 give false
	 * and 1.25 gives true.
	 */
	public boolean isScaled() {
		if (!scaled) {
			return false;
		}
		if (scaleX > 1.1 || scaleX < 0.9 || scaleY > 1.1 || scaleY < 0.9) {
			return true;
		}
		return false;
	}

	/**
	 * Only the main view stores its viewport and fixed-size flag.
	 */
	public void updateViewport(Rectangle bounds) {
		if (isMain() && formView != null) {
			client.viewState.setViewport(bounds);
			client.viewState.setFixedSize(formView.fixedSize);
		}
	}

	/**
	 * Presses of the right button start no selection.
	 */
	public void beginSelection(MouseEvent event) {
        if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
            return;
        }
        selecting = true;
        selectionStart = event.getPoint();
    }

    public void updateSelection(MouseEvent e) {
        if (!selecting) {
            return;
        }
        Rectangle r = selectionRect(e.getPoint(), (Component) e.getSource());
        drawSelection(r);
    }

    /**
     * Markers 0 to 3 draw the top, right, bottom and left edges of the rectangle, and a null
     * rectangle parks them at -1,-1 with no size. Coordinates are moved from panel space by the
     * panel's location, plus the scroll host's location when its layer owner takes input.
     */
    private void drawSelection(Rectangle r) {
    	Point location = fieldPanel.getScrollHost().getLocation();
    	ViewContainer[] markers = fieldPanel.getScrollHost().getLayer().getMarkers();
        if (r == null) {
            for (int i = 0; i < markers.length; i++) {
                markers[i].setBounds(-1, -1, 0, 0);
            }
        } else {
            r.x += fieldPanel.getLocation().x;
            r.y += fieldPanel.getLocation().y;
            if (fieldPanel.getScrollHost().getLayer().getOwner().isInputEnabled()) {
                r.x += location.x;
                r.y += location.y;
            }
            for (int i = 0; i < markers.length; i++) {
            	ViewContainer marker = markers[i];
                switch (i) {
                case 0:
                    marker.setBounds(r.x, r.y, r.width, 1);
                    break;
                case 1:
                    marker.setBounds(r.x + r.width, r.y, 1, r.height);
                    break;
                case 2:
                    marker.setBounds(r.x, r.y + r.height, r.width, 1);
                    break;
                case 3:
                    marker.setBounds(r.x, r.y, 1, r.height);
                    break;
                }
            }
        }
    }

    /**
     * Only fields marked for copying and lying in the rectangle are taken, sorted by row and then
     * column. Text from fields whose tops lie within 2 pixels of each other is joined by a tab,
     * and other rows by a newline. The clipboard changes only when some text was found.
     */
    public void endSelection(MouseEvent e) {
        if (!selecting) {
            return;
        }
        drawSelection(null);
        Rectangle r = selectionRect(e.getPoint(), (Component) e.getSource());
        Vector c = fieldPanel.fieldsIn(r);
        Vector d = new Vector();
        for (int i = 0; i < c.size(); i++) {
            if (c.elementAt(i) instanceof FormField) {
            	FormField field = (FormField) c.elementAt(i);
                if (field.isSelectedForCopy()) {
                    d.addElement(field);
                }
            }
        }
        sortFields(d, 0, d.size() - 1);
        StringBuffer selected = new StringBuffer();
        int prevPos = -1;
        for (int i = 0; i < d.size(); i++) {
        	FormField field = (FormField) d.elementAt(i);
            Point fpos = toPanelCoords(field, new Point(0, 0));
            String s = field.getSelectedText(new Rectangle(r.x - fpos.x, r.y - fpos.y, r.width, r.height));
            if (s != null) {
                int p = field.getBounds().y;
                if (prevPos > -1) {
                    if (compareCoord(prevPos, p) == 0) {
                        selected.append("\t");
                    } else {
                        selected.append("\n");
                    }
                }
                selected.append(s);
                prevPos = p;
            }
        }
        if (selected.length() > 0) {
            Shell.clipboard.setText(selected.toString());
        }
        selecting = false;
        selectionStart = null;
    }

    /**
     * Example: a start at 50,80 and an end at 20,100 give x 20, y 80, width 30 and height 20, then
     * the origin is moved into panel coordinates.
     */
    private Rectangle selectionRect(Point p, Component c) {
    	Rectangle r = new Rectangle(Math.min(selectionStart.x, p.x), Math.min(selectionStart.y, p.y), Math.abs(selectionStart.x - p.x), Math.abs(selectionStart.y - p.y));
        Point pos = toPanelCoords(c, r.getLocation());
        r.x = pos.x;
        r.y = pos.y;
        return r;
    }

    /**
     * Adds each ancestor's offset until fieldPanel is reached, so c must lie inside the panel; p
     * is changed in place.
     */
    private Point toPanelCoords(Component c, Point p) {
        while (c != fieldPanel) {
        	Rectangle b = c.getBounds();
            p.x += b.x;
            p.y += b.y;
            c = c.getParent();
        }
        return p;
    }

    /**
     * Quicksort over the inclusive range low to hi, using compareFields order.
     */
    private static void sortFields(Vector v, int low, int hi) {
        if (low < hi) {
            int qi = partition(v, low, hi);
            sortFields(v, low, qi - 1);
            sortFields(v, qi + 1, hi);
        }
    }

    private static void swap(Vector v, int here, int there) {
        FormField temp = (FormField) v.elementAt(here);
        v.setElementAt((FormField) v.elementAt(there), here);
        v.setElementAt(temp, there);
    }

    /**
     * Uses the first element as pivot, moves smaller-or-equal elements left and larger ones right,
     * then puts the pivot at j and returns that index.
     */
    public static int partition(Vector v, int lo, int hi) {
    	FormField pivot = null;
    	pivot = (FormField) v.elementAt(lo);
        int i = lo;
        int j = hi;
        do {
            while (i < hi && compareFields((FormField) v.elementAt(i), pivot) <= 0)
                i++;
            while (compareFields((FormField) v.elementAt(j), pivot) > 0)
                j--;
            if (i < j)
                swap(v, i, j);
        } while (i < j);
        swap(v, lo, j);
        return j;
    }

    /**
     * Orders by top edge, then by left edge, both with a tolerance of 2 pixels.
     */
    private static int compareFields(FormField a, FormField b) {
        Rectangle r1 = a.getBounds();
        Rectangle r2 = b.getBounds();
        int top = compareCoord(r1.y, r2.y);
        if (top != 0) {
            return top;
        }
        int left = compareCoord(r1.x, r2.x);
        return left;
    }

    /**
     * Values within 2 of each other are equal; for example, 100 and 102 give 0, and 100 and 103
     * give -1.
     */
    private static int compareCoord(int a, int b) {
        int t = 2;
        if (a < b - t) {
            return -1;
        }
        if (a > b + t) {
            return 1;
        }
        return 0;
    }

    /**
     * Set in setScreen from root byte 4342 being nonzero.
     */
    private void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
	}

    public boolean isAutoFit() {
    	return autoFit;
    }

    public ScreenRect getScreenBounds() {
    	return screenBounds;
    }
}
