/*
 * ManagedWindow puts a page's view canvas into one of four hosts: a top-level AppFrame, an
 * AppDialog, an EmbeddedPanel, or a ContentPanel placed inside the context's root or content pane.
 * The constructor chooses the host from the mode and the option bits and stores it in `window`, so
 * most later calls delegate to it without checking its kind. The canvas, its view holder, the work
 * panel and the tool bar are built once in the constructor and shared by the other methods.
 * applyBounds, getDecorInsets and close branch in the same order: frame, dialog, embedded panel,
 * then content panel. A title set through setTitleLine starts a TitleImage load, and
 * onTitleImageReady later passes the image to the work panel.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.AppDialog;
import com.fenbefen.winja.$$1.$$1.AppFrame;
import com.fenbefen.winja.$$1.$$1.ContentPanel;
import com.fenbefen.winja.$$1.$$1.EmbeddedPanel;
import com.fenbefen.winja.$$1.$$1.FocusHandler;
import com.fenbefen.winja.$$1.$$1.FocusableComponent;
import com.fenbefen.winja.$$1.$$1.Callback;
import com.fenbefen.winja.$$1.$$1.OverlayComponent;
import com.fenbefen.winja.$$1.$$1.PlaceholderPanel;
import com.fenbefen.winja.$$1.$$1.Tracer;
import com.fenbefen.winja.$$1.$$1.WindowBase;
import com.fenbefen.winja.$$1.$$4.ImageHandle;
import com.fenbefen.winja.$$1.$$4.TitleImage;
import com.fenbefen.winja.$$1.$$4.WindowHost;
import com.fenbefen.winja.$$1.$$5.Command;
import com.fenbefen.winja.$$1.$$6.Screen;
import com.fenbefen.winja.$$1.Env;
import com.fenbefen.winja.$$2.MainContext;
import com.fenbefen.winja.$$2.Options;
import com.fenbefen.winja.$$2.PageModel;
import com.fenbefen.winja.WinJa;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ManagedWindow implements WindowHost {
    /**
     * Created first in the constructor; every host kind adds this same canvas as its central
     * child.
     */
    public ViewCanvas canvas;
    private ViewHolder viewHolder;
    private WorkPanel workPanel;
    private int pendingCount;
    private boolean detached = false;
    private boolean commandPending = false;
    private AppFrame appFrame;
    private AppDialog appDialog;
    private ContentPanel contentPanel;
    private EmbeddedPanel embeddedPanel;
    private WindowBase window;
    private TitleImage titleImage;
    private TitleImage readyTitleImage;
    private Image titleImageData;
    private String titleText;
    private boolean imageFlag = false;
    private boolean fixedSize = false;
    private boolean embedded = false;
    private boolean modal = false;
    private PageModel pageModel;
    private String windowTitle = "";
    private ToolBar toolBar;
    private Button dummyButton = new Button();
    public int savedX;
    public int savedY;
    private OverlayComponent overlay;
    private MainContext context;
    private boolean enabled = true;
    private boolean active = true;
    private boolean showTitle = true;
    private boolean paintBlue = true;
    public boolean maximized = false;
    public Rectangle restoreBounds;
    /**
     * Holds the java.awt.Frame class once maximize has loaded it, so later calls skip
     * Class.forName.
     */
    static Class frameClass;

    public ManagedWindow(MainContext cx, PageModel pm, int mode, Options options) {
        context = cx;
        pageModel = pm;
        // Mode 3 builds the canvas with FLAG_A and a false flag. Every other mode uses FLAG_B, and
        // its starting state depends on whether the context is compact.
        if (mode == 3) {
            canvas = new ViewCanvas(context, pm, ViewCanvas.STATE_DEFAULT, ViewCanvas.FLAG_A, false, 61441);
        } else {
            canvas = new ViewCanvas(context, pm, context.compact ? ViewCanvas.STATE_DEFAULT : ViewCanvas.STATE_ALTERNATE, ViewCanvas.FLAG_B, true, pm, 61441);
        }
        // A labelled `break createFrame` leaves the whole block and skips frame creation. A plain
        // `break` only leaves the switch and falls through to the AppFrame code below.
        createFrame:
        {
            switch (mode) {
                // Mode 1 always gets a top-level frame.
                case 1:
                    break;
                case 4:
                    {
                        appFrame = null;
                        appDialog = null;
                        // without a host container the page falls back to a frame
                        if (context.contentPane == null &&
                                context.rootPane == null) {
                            break;
                        }
                        // The root pane takes precedence over the content pane when both exist.
                        Container parent =
                                context.rootPane != null ? context.rootPane : context.contentPane;
                        boolean found = false;
                        int i = 0;
                        // Reuses the first ContentPanel already in the parent and empties it, so
                        // the panel left behind by close() serves the next mode 4 window.
                        while (i < parent.getComponentCount()) {
                            Component c = parent.getComponent(i);
                            if (c instanceof ContentPanel) {
                                found = true;
                                contentPanel = (ContentPanel) c;
                                contentPanel.removeAll();
                                break;
                            }
                            i++;
                        }
                        if (!found) {
                            contentPanel = new ContentPanel(context);
                            // When the parent is the WinJa container, all its children are removed
                            // and the new panel fills the centre of a BorderLayout. Any other
                            // parent keeps its children and layout.
                            if (parent instanceof WinJa) {
                                parent.removeAll();
                                parent.setLayout(new BorderLayout());
                                parent.add(contentPanel, "Center");
                            } else {
                                parent.add(contentPanel);
                            }
                        }
                        window = contentPanel;
                        parent.doLayout();
                        contentPanel.setLayout(new BorderLayout());
                        contentPanel.add("Center", canvas);
                        contentPanel.setOwner(this);
                        contentPanel.doLayout();
                        break createFrame;
                    }
                default:
                    {
                        // These fields are reset before the option bits are read. Without
                        // attributes the result is a non-modal, resizable dialog with showTitle
                        // false. paintBlue keeps its initial value of true.
                        appFrame = null;
                        contentPanel = null;
                        modal = false;
                        embedded = false;
                        fixedSize = false;
                        showTitle = false;
                        if (options.attributes != null) {
                            // All four flags come from attribute 4310. For example, a value of 5
                            // sets bits 1 and 4, giving modal and embedded true, fixedSize false,
                            // and showTitle true because bit 64 is clear.
                            modal = (options.attributes.getInt(4310) & 1) != 0;
                            embedded = (options.attributes.getInt(4310) & 4) != 0;
                            fixedSize = (options.attributes.getInt(4310) & 2) > 0;
                            showTitle = ((options.attributes.getInt(4310) & 64) == 0);
                            paintBlue = (options.attributes.getLong(16408) & 8L) != 0L;
                        }
                        if (embedded) {
                            appDialog = null;
                            window = embeddedPanel = new EmbeddedPanel(context, pm.mode, modal, this);
                            embeddedPanel.add(canvas);
                            // An embedded panel starts with the canvas in the wait state and a red
                            // border of width 0.
                            canvas.setState(ViewCanvas.STATE_WAIT);
                            canvas.setBorder(Color.red, 0);
                            // addNotify creates the native peer ahead of time, so the getInsets
                            // call below can report real decoration sizes.
                            if (!Env.LEGACY_PEER) {
                                embeddedPanel.addNotify();
                            }
                            // context.insets is shared. Only the first host that finds it null
                            // fills it, and later windows keep that value.
                            if (context.insets == null) {
                                if (Env.HAS_INSETS) {
                                    context.insets = embeddedPanel.getInsets();
                                }
                            }
                            if (Env.FOCUS_ON_SHOW) {
                                embeddedPanel.add(dummyButton);
                                // The dummy button sits off-screen at -10,-10. close() passes it
                                // to the dispose helpers as the component that takes focus first.
                                dummyButton.setBounds(-10, -10, 5, 5);
                            }
                            break createFrame;
                        }
                        window = appDialog = new AppDialog(context, pm.mode, modal, this);
                        appDialog.add("Center", canvas);
                        // The same fixedSize flag is reported by canResize().
                        appDialog.setResizable(!fixedSize);
                        if (!Env.LEGACY_PEER) {
                            appDialog.addNotify();
                        }
                        if (context.insets == null) {
                            if (Env.HAS_INSETS) {
                                context.insets = appDialog.getInsets();
                            }
                        }
                        if (Env.FOCUS_ON_SHOW) {
                            appDialog.add(dummyButton);
                            dummyButton.setBounds(-10, -10, 5, 5);
                        }
                        break createFrame;
                    }
            }
            // Reached only for mode 1, or for mode 4 when the context has neither a root pane nor
            // a content pane.
            window = appFrame = new AppFrame(this);
            appDialog = null;
            contentPanel = null;
            appFrame.add("Center", canvas);
            // On legacy peers the frame is made visible at once. Otherwise only its peer is
            // created and it stays hidden.
            if (Env.LEGACY_PEER) {
                appFrame.setVisible(true);
            } else {
                appFrame.addNotify();
            }
            if (Env.FOCUS_ON_SHOW) {
                appFrame.requestFocus();
                appFrame.add(dummyButton);
                dummyButton.setBounds(-10, -10, 5, 5);
            }
        }
        // The work panel and view holder must exist before setBackgroundColor runs, because that
        // method also colours them and the holder's host component.
        workPanel = new WorkPanel(context);
        viewHolder = canvas.getViewHolder();
        viewHolder.attach(workPanel);
        toolBar = viewHolder.getToolBar();
        setBackgroundColor(context.background);
        if (Env.DEBUG) {
            new Tracer();
        }
    }

    public PageModel getPageModel() {
        return pageModel;
    }

    /**
     * Requires window, workPanel and viewHolder to be non-null, so it can only be called once the
     * constructor has finished.
     */
    public void setBackgroundColor(Color c) {
        window.setBackground(c);
        workPanel.setBackground(c);
        canvas.setBackground(c);
        viewHolder.getHostComponent().setBackground(c);
    }

    /**
     * Keeps only the text before the first tab, so "logo.gif\tHome" becomes "logo.gif". A null
     * text clears both the title text and any loaded image, and starts no load.
     */
    public void setTitleLine(String text, boolean imageFlag) {
        int cut;
        if (text == null) {
            titleText = null;
            titleImageData = null;
            return;
        }
        if ((cut = text.indexOf("\t")) != -1) {
            titleText = new String(text.substring(0, cut));
        } else {
            titleText = new String(text);
        }
        this.imageFlag = imageFlag;
        loadTitleImage(titleText);
    }

    /**
     * Each call replaces titleImage. readyTitleImage changes only when the load completes during
     * load(). onTitleImageReady accepts callbacks from either object.
     */
    private void loadTitleImage(String link) {
        titleImage = new TitleImage(context, this);
        titleImage.load(link, false, new Color(0));
        if (titleImage.isLoaded()) {
            readyTitleImage = titleImage;
        }
    }

    public void setWindowMovable(boolean flag) {
        window.setMovable(flag);
    }

    public void setWindowSize(int w, int h) {
        Dimension d = new Dimension(w, h);
        window.setPreferredSize(d);
    }

    public Color getWindowBackground() {
        return window.getBackground();
    }

    public void focusWindow() {
        window.requestFocus();
    }

    public void restore() {
        if (overlay != null) {
            appFrame.setVisible(true);
            overlay.setVisible(false);
            overlay = null;
        }
        // restoreSkipped suppresses the detach for one call only, because it is reset to false
        // either way.
        if (!canvas.restoreSkipped) {
            canvas.getViewHolder().detach(canvas, false);
        }
        canvas.restoreSkipped = false;
    }

    public void focusFirstAvailableField() {
        // Only the first focusable field in the panel gets requestFocus and activate, and it
        // ends up holding focus.
        for (int i = 0; i < workPanel.getComponentCount(); i++) {
            Component c = workPanel.getComponent(i);
            if (c instanceof FocusableField) {
                if (((FocusableField) c).isFocusable()) {
                    c.requestFocus();
                    ((FocusableField) c).activate();
                    return;
                }
            }
        }
    }

    public WorkPanel getWorkPanel() {
        return workPanel;
    }

    public ViewCanvas getCanvas() {
        return canvas;
    }

    public void hideWorkPanel() {
        workPanel.setVisible(false);
    }

    public void setWorkPanel(WorkPanel wp, boolean loadMenu, boolean clearPanel) {
        workPanel = wp;
        viewHolder.attach(workPanel, loadMenu, clearPanel);
        // Only dialog hosts reset the canvas to the default state, and only when no tool bar is
        // shown.
        if (appDialog != null) {
            if (toolBar == null || !toolBar.isShown()) {
                canvas.setState(ViewCanvas.STATE_DEFAULT);
            } else {
                if (embeddedPanel != null) {
                    if (toolBar == null || !toolBar.isShown()) {
                        canvas.setState(ViewCanvas.STATE_DEFAULT);
                    }
                }
            }
        }
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void clearCommand() {
        if (toolBar != null) {
            toolBar.clear();
        }
        commandPending = false;
    }

    /**
     * commandPending becomes true only when a tool bar exists to receive the command. clearCommand
     * resets it unconditionally.
     */
    public void setCommand(Command cmd, Callback callback) {
        if (toolBar != null) {
            toolBar.setCommand(cmd, callback);
            commandPending = true;
        }
    }

    public void setToolBarEnabled(boolean enabled) {
        if (toolBar != null) {
            toolBar.setEnabledState(enabled);
        }
    }

    /**
     * Refreshes only the controller of the first child of the holder's work panel, and only while
     * that panel is visible. The cast requires that child to be a ViewItem. This becomes a no-op
     * after close() nulls viewHolder.
     */
    public void refreshFirstView() {
        if (viewHolder != null) {
            if (viewHolder.workPanel != null) {
                if (viewHolder.workPanel.isVisible()) {
                    if (viewHolder.workPanel.getComponentCount() > 0) {
                        ViewItem item =
                                (ViewItem) viewHolder.workPanel.getComponent(0);
                        if (item != null) {
                            ViewController controller = item.getController();
                            if (controller != null) {
                                controller.refresh();
                            }
                        }
                    }
                }
            }
        }
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    public boolean isCommandPending() {
        return commandPending;
    }

    public String getWindowTitle() {
        // Returns a new String, so callers never hold the stored field itself.
        return new String(windowTitle);
    }

    /**
     * The opposite split to setTitleLine: the text after the first tab is kept, so
     * "logo.gif\tHome" shows "Home". A null title throws at indexOf.
     */
    public void setWindowTitle(String title) {
        int cut;
        if ((cut = title.indexOf("\t")) >= 0) {
            windowTitle = title.substring(cut + 1);
        } else {
            windowTitle = title;
        }
        window.setTitle(windowTitle);
    }

    public Rectangle getWindowBounds() {
        return window.getBounds();
    }

    /**
     * Only a frame host tries the native maximize. The first call records restoreBounds and sizes
     * the frame to the page spec plus its insets and 4 px. For example, an 800x600 spec with
     * insets 23/4/4/4 gives 812x631. Later calls leave restoreBounds unchanged.
     */
    public void maximize(Rectangle bounds) {
        if (appFrame != null) {
            Insets insets = pageModel.decor.getDecorInsets();
            if (restoreBounds == null) {
                restoreBounds = bounds;
                setWindowBounds(pageModel.getSpec().x,
                        pageModel.getSpec().y,
                        pageModel.getSpec().width + insets.left + insets.right + 4,
                        pageModel.getSpec().height + insets.bottom + insets.top + 4);
            }
            // setExtendedState is looked up reflectively; on failure the bounds are set by hand
            try {
                // setExtendedState is called with MAXIMIZED_BOTH, which is read from the Frame
                // class field. Success sets maximized and returns, skipping the full-screen
                // fallback.
                Class FRAME = frameClass != null ? frameClass : (frameClass = loadClass("java.awt.Frame"));
                Method meth =
                        FRAME.getMethod("setExtendedState", new Class[]{Integer.TYPE});
                Field field = FRAME.getDeclaredField("MAXIMIZED_BOTH");
                meth.invoke(appFrame,
                        new Object[]{new Integer(field.getInt(null))});
                maximized = true;
                return;
            } catch (Exception e) {
                // ignore it
            }
        }
        // Reached by non-frame hosts or when reflection fails. It covers the whole screen, with
        // optional extra width that applyBounds adds only to frames.
        applyBounds(0, 0, Screen.SIZE.width, Screen.SIZE.height, Env.USE_EXTRA_INSET ? Env.EXTRA_INSET : 0);
        maximized = true;
    }

    public void setWindowBounds(int x, int y, int w, int h) {
        applyBounds(x, y, w, h, 0);
    }

    /**
     * Refreshes the title image before resizing. dw widens only a frame, for example w=800 with
     * dw=6 gives 806. The dialog and embedded panel ignore dw.
     */
    public void applyBounds(int x, int y, int w, int h, int dw) {
        refreshTitleImage();
        if (appFrame != null) {
            appFrame.setBounds(x, y, w + dw, h);
        } else {
            if (appDialog != null) {
                appDialog.setBounds(x, y, w, h);
            } else {
                if (embeddedPanel != null) {
                    embeddedPanel.setBounds(x, y, w, h);
                } else {
                    // A content panel takes only the size. x and y are ignored there.
                    contentPanel.setContentSize(new Dimension(w, h));
                }
            }
        }
    }

    public void layoutWindow() {
        window.doLayout();
    }

    /**
     * The work panel is flagged whenever the window is inactive or disabled. When the window
     * becomes both active and enabled, and the context's remembered focus owner differs from the
     * current one, the pending focus and current owner are cleared. The remembered component's
     * FocusHandler then receives a synthetic FOCUS_GAINED event.
     */
    public void setActive(boolean flag) {
        active = flag;
        workPanel.setEnabledFlag(!active || !enabled);
        if (active && enabled) {
            if (context.focusOwner != null) {
                if (context.getFocusOwner() != context.focusOwner) {
                    context.pendingFocus = null;
                    context.setFocusOwner(null);
                    // context.focusOwner is read again after setFocusOwner(null), and the event is
                    // sent only if it is still non-null and a FocusableComponent.
                    Component property = context.focusOwner;
                    if (property != null) {
                        if (property instanceof FocusableComponent) {
                            FocusHandler handler = ((FocusableComponent) property).focusListener;
                            if (handler != null) {
                                handler.focusGained(new FocusEvent(context.focusOwner,
                                        FocusEvent.FOCUS_GAINED, false));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same work-panel flag and focus re-delivery as setActive, and it also enables or disables the
     * host window itself.
     */
    public void setEnabled(boolean flag) {
        enabled = flag;
        workPanel.setEnabledFlag(!active || !enabled);
        window.setEnabled(flag);
        if (active && enabled) {
            if (context.focusOwner != null) {
                if (context.getFocusOwner() != context.focusOwner) {
                    context.pendingFocus = null;
                    context.setFocusOwner(null);
                    Component property = context.focusOwner;
                    if (property != null) {
                        if (property instanceof FocusableComponent) {
                            FocusHandler handler = ((FocusableComponent) property).focusListener;
                            if (handler != null) {
                                handler.focusGained(new FocusEvent(context.focusOwner,
                                        FocusEvent.FOCUS_GAINED, false));
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The returned Insets is changed below. The content-panel branch clones it first, so the
     * panel's own insets stay untouched.
     */
    public Insets getDecorInsets() {
        Insets insets;
        if (appFrame != null) {
            insets = context.getFrameInsets();
        } else {
            if (appDialog != null) {
                insets = context.getDialogInsets(appDialog);
            } else {
                if (embeddedPanel != null) {
                    insets = context.getEmbeddedInsets(embeddedPanel);
                } else {
                    insets = (Insets) contentPanel.getInsets().clone();
                }
            }
        }
        // A shown tool bar adds its height to the top inset.
        if (toolBar != null && toolBar.isShown()) {
            insets.top += toolBar.getSize().height;
        }
        // Mode 1 pages without a shown tool bar add 19 px to the top instead, so a top inset of 23
        // becomes 42.
        if (pageModel.mode == 1) {
            if (toolBar == null || !toolBar.isShown()) {
                insets.top += 19;
            }
        }
        return insets;
    }

    /**
     * viewHolder is nulled first, which turns refreshFirstView into a no-op. A content panel is
     * not disposed: it is refilled with a placeholder so it stays in its container, where the next
     * mode 4 constructor finds and reuses it.
     */
    public void close() {
        viewHolder = null;
        if (toolBar != null) {
            toolBar.clear();
        }
        if (appFrame != null) {
            disposeFrame(appFrame, dummyButton, context);
        } else {
            if (appDialog != null) {
                disposeDialog(appDialog, dummyButton, context);
            } else {
                if (embeddedPanel != null) {
                    disposeEmbedded(embeddedPanel, dummyButton, context);
                } else {
                    PlaceholderPanel placeholder = new PlaceholderPanel(context);
                    contentPanel.removeAll();
                    contentPanel.setLayout(new BorderLayout());
                    contentPanel.add("Center", placeholder);
                    contentPanel.doLayout();
                }
            }
        }
    }

    /**
     * Focus first moves to the given startup component. When the context has an owner frame and
     * OWNER_FRAME is set, a 10x10 stub frame is shown and focused at x -200, off-screen, while the
     * real frame is disposed. The stub is disposed afterwards.
     */
    public static void disposeFrame(AppFrame frame, java.awt.Component startup, MainContext cx) {
        if (Env.FOCUS_ON_SHOW && startup != null) {
            startup.requestFocus();
        }
        Frame stub = null;
        if (cx.ownerFrame != null && Env.OWNER_FRAME) {
            stub = new Frame();
            // Legacy peers set the stub's bounds both before and after showing it. Otherwise the
            // peer is created first and the bounds are set before it is shown.
            if (Env.LEGACY_PEER) {
                stub.setBounds(-200, 0, 10, 10);
                stub.setVisible(true);
                stub.setBounds(-200, 0, 10, 10);
            } else {
                stub.addNotify();
                stub.setBounds(-200, 0, 10, 10);
                stub.setVisible(true);
            }
            stub.requestFocus();
        }
        frame.dispose();
        if (stub != null) {
            stub.dispose();
        }
    }

    /**
     * Same focus and stub-frame sequence as disposeFrame, applied to a dialog.
     */
    public static void disposeDialog(AppDialog dialog, java.awt.Component startup, MainContext cx) {
        if (Env.FOCUS_ON_SHOW && startup != null) {
            startup.requestFocus();
        }
        Frame stub = null;
        if (cx.ownerFrame != null && Env.OWNER_FRAME) {
            stub = new Frame();
            if (Env.LEGACY_PEER) {
                stub.setBounds(-200, 0, 10, 10);
                stub.setVisible(true);
                stub.setBounds(-200, 0, 10, 10);
            } else {
                stub.addNotify();
                stub.setBounds(-200, 0, 10, 10);
                stub.setVisible(true);
            }
            stub.requestFocus();
        }
        dialog.dispose();
        if (stub != null) {
            stub.dispose();
        }
    }

    /**
     * Same focus and stub-frame sequence as disposeFrame, applied to an embedded panel.
     */
    public static void disposeEmbedded(EmbeddedPanel panel, java.awt.Component startup, MainContext cx) {
        if (Env.FOCUS_ON_SHOW && startup != null) {
            startup.requestFocus();
        }
        Frame stub = null;
        if (cx.ownerFrame != null && Env.OWNER_FRAME) {
            stub = new Frame();
            if (Env.LEGACY_PEER) {
                stub.setBounds(-200, 0, 10, 10);
                stub.setVisible(true);
                stub.setBounds(-200, 0, 10, 10);
            } else {
                stub.addNotify();
                stub.setBounds(-200, 0, 10, 10);
                stub.setVisible(true);
            }
            stub.requestFocus();
        }
        panel.dispose();
        if (stub != null) {
            stub.dispose();
        }
    }

    public void setWindowVisible(boolean flag) {
        window.setVisible(flag);
    }

    public boolean isWindowVisible() {
        return window.isVisible();
    }

    public Point getWindowLocation() {
        return window.getLocation();
    }

    public Dimension getWindowSize() {
        return window.getSize();
    }

    public void addListener(WindowListener listener) {
        window.addWindowListener(listener);
    }

    public void removeListener(WindowListener listener) {
        window.removeWindowListener(listener);
    }

    public AppFrame getAppFrame() {
        return appFrame;
    }

    public void repaintCanvas() {
        canvas.repaint();
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Stores the rectangle in the page model and leaves the host window's bounds unchanged.
     */
    public void setWindowBoundsRect(Rectangle rect) {
        if (pageModel != null) {
            pageModel.setBoundsRect(rect);
        }
    }

    public void onImageChanged(ImageHandle handle, java.awt.Image image) {
    }

    /**
     * Callbacks from any TitleImage other than the current or ready one are ignored. If the text
     * is non-empty but the image is null, for example "logo.gif" with no image, the work panel is
     * told the title is empty. When paintBlue is set it also gets a pure blue background.
     */
    public void onTitleImageReady(TitleImage provider, java.awt.Image image) {
        boolean flag = false;
        if ((provider == readyTitleImage) || (provider == titleImage)) {
            if (titleText != null) {
                titleImageData = image;
                flag = titleText.length() != 0 && titleImageData == null;
                workPanel.setEmptyTitle(flag);
                if (titleImageData == null && paintBlue) {
                    workPanel.setBackground(new Color(0, 0, 255));
                }
                workPanel.setTitleImage(titleImageData, imageFlag);
            }
        }
    }

    /**
     * Once imageFlag is true this returns at once, so the page model's flag is only consulted
     * while it is still false.
     */
    private void refreshTitleImage() {
        if (imageFlag) {
            return;
        }
        if (titleText != null) {
            if (pageModel != null) {
                imageFlag = pageModel.getTitleImageFlag();
            }
            workPanel.setTitleImage(titleImageData, imageFlag);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isImageFlag() {
        return imageFlag;
    }

    public boolean canResize() {
        if (fixedSize) {
            return false;
        }
        return true;
    }

    public boolean canDock() {
        if (embedded) {
            return false;
        }
        return true;
    }

    public boolean isModal() {
        return modal;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError carrying the same message.
     * maximize catches it along with any other exception.
     */
    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
