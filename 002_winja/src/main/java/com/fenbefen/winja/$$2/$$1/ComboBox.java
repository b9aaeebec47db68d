package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.ScrollPart;
import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class ComboBox extends AbstractWidget implements ActionListener, KeyListener, TextListener, Listener {
    public static final int TYPE_EDITABLE = 0;
    public static final int TYPE_DROP_LIST = 1;
    public static final int TYPE_OPEN_LIST = 2;
    TextListener textListener;
    private ScrollPanel host;
    public TextPanel dropList;
    private PropPosSize bounds;
    private PropFontColor colors;
    private FontInfo format;
    private StringList items;
    private Vector values = new Vector();
    private Vector labels = new Vector();
    public InputField textField;
    private ScrollPart arrowButton;
    private long dataFlags;
    private long viewFlags;
    private long enableFlags;
    private long listFlags;
    private long baseFlags;
    private byte comboType;
    private int selectedIndex = -1;
    private int rowHeight = 1;
    private int fieldHeight = 1;
    private int defaultFieldHeight = 1;
    private int visibleRows;
    private int actionMask;
    private int itemCount;
    private String text = new String("");
    private boolean focusSkip = false;
    private boolean suspended = false;
    private boolean alwaysEnabled = false;
    public boolean standalone = false;
    private boolean ignoreTextEvent = false;
    private boolean listClicked = false;
    private static Object openCombo = null;
    private JarRequest pendingLoad;
    private boolean keyNavigating = false;

	public ComboBox(WinJaMain context, WinJaWindow parentWindow, PropSet ois) {
		super(context, parentWindow, 61451, true);
        this.id = ois.getInt(8312);
        this.title = new String(ois.getString(57345));
        this.label = new String(ois.getString(57897));
        this.hint = new String(ois.getString(57898));
        this.textField = new InputField(context, parentWindow, ois);
        this.dropList = new TextPanel(context, parentWindow, this);
        this.arrowButton = new ScrollPart(context, 1);
        this.addFocusListener(this);
        this.textField.setPicker(true, this);
        this.textField.addKeyListener(this);
        this.textField.addFocusListener(this);
        this.textField.addMouseListener(this);
        this.textField.addMouseMotionListener(this);
        this.textField.addKeyHandler(this);
        this.textField.addTextListener(this);
        this.dropList.addKeyListener(this);
        this.dropList.addFocusListener(this);
        this.dropList.addActionListener(this);
        this.dropList.addMouseListener(this);
        this.dropList.addMouseMotionListener(this);
        this.arrowButton.addListener(this);
        this.arrowButton.addMouseListener(this);
        this.arrowButton.addMouseMotionListener(this);
        this.setLayout(null);
        if (!SysInfo.lastChildOnTop) {
            this.add(this.arrowButton);
            this.add(this.textField);
        } else {
            this.add(this.textField);
            this.add(this.arrowButton);
        }
        this.dropList.setVisible(false);
        this.setProperties(ois);
    }

	public ComboBox(WinJaMain context, StringList list, String initialText, FontInfo fmt, int type) {
		super(context, null, 61451);
        this.text = initialText;
        this.textField = new InputField(context, this.text, fmt);
        this.dropList = new TextPanel(context, null, this);
        this.arrowButton = new ScrollPart(context, 1);
        Object ItemListener = null;
        this.standalone = true;
        this.addFocusListener(this);
        this.addKeyListener(this);
        this.textField.setPicker(true, this);
        this.textField.addKeyListener(this);
        this.textField.addFocusListener(this);
        this.textField.addMouseListener(this);
        this.textField.addMouseMotionListener(this);
        this.textField.addKeyHandler(this);
        this.textField.addTextListener(this);
        this.dropList.addKeyListener(this);
        this.dropList.addFocusListener(this);
        this.dropList.addActionListener(this);
        this.dropList.addMouseListener(this);
        this.dropList.addMouseMotionListener(this);
        this.arrowButton.addListener(this);
        this.arrowButton.addMouseListener(this);
        this.arrowButton.addMouseMotionListener(this);
        this.setLayout(null);
        if (!SysInfo.lastChildOnTop) {
            this.add(this.arrowButton);
            this.add(this.textField);
        } else {
            this.add(this.textField);
            this.add(this.arrowButton);
        }
        this.dropList.setVisible(false);
        this.items = list;
        byte t = (byte)type;
        this.colors = new PropFontColor(fmt, this.window.blackColor, this.window.lightGrayColor);
        this.format = fmt;
        this.bounds = new PropPosSize(10, 10, 10, 10);
        this.rowHeight = this.format.lineHeight;
        this.fieldHeight = this.defaultFieldHeight;
        // Uses the fixed 10-pixel bounds: (10-1-4)/rowHeight.
        this.visibleRows = (this.bounds.cy - this.fieldHeight - 4) / this.rowHeight;
        this.itemCount = this.items.count();
        this.suspended = true;
        synchronized (this.dropList) {
            synchronized (this.textField) {
                this.textField.setPickKind(t);
                if (t == TYPE_DROP_LIST) {
                    this.textField.setAllowed(false);
                    this.textField.setInputFocusable(false);
                    this.textField.setFixed(true);
                    this.textField.setHighlight(true);
                }
                this.values.removeAllElements();
                String itemText;
                if (this.itemCount > 0) {
                    for (int i = 0; i < this.itemCount; ++i) {
                        itemText = this.items.get(i);
                        this.values.addElement(itemText);
                    }
                    this.dropList.clear();
                    for (int i = 0; i < this.itemCount; ++i) {
                        this.dropList.setText((String)this.values.elementAt(i), i == this.itemCount - 1);
                        // Selection uses an exact match; the field text below uses a match that
                        // ignores case.
                        if (this.text.equals(this.values.elementAt(i))) {
                            this.dropList.select(i);
                        }
                    }
                    this.dropList.setEditable(t != TYPE_OPEN_LIST);
                }
                boolean matchFound = false;
                String ucText = this.text.toUpperCase();
                if (this.itemCount > 0) {
                    for (int i = 0; i < this.itemCount; ++i) {
                        if (((String)this.values.elementAt(i)).toUpperCase().equals(ucText)) {
                            // The last match that ignores case sets the field text; with no
                            // match, type 1 leaves the field empty.
                            matchFound = true;
                            this.textField.setTextValue((String)this.values.elementAt(i), false);
                        }
                    }
                }
                if (!matchFound && t != TYPE_DROP_LIST) {
                    this.textField.setTextValue(this.text, false);
                }
            }
            if (t == TYPE_OPEN_LIST) {
                if (this.dropList.getParent() != this) {
                    this.add(this.dropList);
                }
                this.dropList.setVisible(true);
            }
            this.dropList.setUnitIncrement(this.rowHeight);
            this.dropList.setScrollEnabled(true);
            this.dropList.setBlockIncrement(this.visibleRows * this.rowHeight);
            this.dropList.setFormat(this.format);
            this.dropList.setBackground(this.colors.background);
            this.dropList.setForeground(this.colors.foreground);
        }
        this.setEnabled(true);
        this.setBounds(this.bounds.x, this.bounds.y, this.bounds.cx, this.bounds.cy);
        this.setVisible(true);
    }

    public void setStoredBounds(int x, int y, int width, int height) {
        this.bounds.x = (short)x;
        this.bounds.y = (short)y;
        this.bounds.cx = (short)width;
        this.bounds.cy = (short)height;
    }

    public void setDefaultFieldHeight(int height) {
        this.defaultFieldHeight = height;
    }

    public boolean isFixedSize() {
        if (this.suspended) {
            return false;
        }
        return true;
    }

	public void setProperties(PropSet ois) {
		super.setProperties(ois);
        super.bounds = new PropPosSize(ois.getPosSize());
        this.bounds = new PropPosSize(super.bounds);
        this.resizeEdges = ois.getByte(4310);
        this.setFlagged(ois.getByte(4096) == 1);
        if (this.isFlagged()) {
            this.setVisible(false);
            return;
        }
        this.oisObject = OisListenerEntry.create(this.window, ois.find(61475));
        this.items = ois.getStringList(60416);
        this.dataFlags = ois.getLong(16384);
        this.viewFlags = ois.getLong(16385);
        this.enableFlags = ois.getLong(16405);
        this.listFlags = ois.getLong(16391);
        this.baseFlags = ois.getLong(16408);
        this.comboType = ois.getByte(4101);
        this.selected = (this.baseFlags & 0x20L) != 0L;
        this.colors = new PropFontColor(ois.getFontColor(), this.colors);
        this.format = this.colors.font;
        this.rowHeight = this.format.lineHeight;
        // Five pixels are added to the row height for the field's border.
        this.fieldHeight = this.rowHeight + 5;
        this.visibleRows = (this.bounds.cy - this.fieldHeight - 4) / this.rowHeight;
        this.suspended = (this.enableFlags & 0x20L) != 0L;
        synchronized (this.dropList) {
            synchronized (this.textField) {
                this.actionMask = ois.getInt(8384);
                boolean useCaps = (this.baseFlags & 1L) == 0L;
                // alwaysEnabled can be set only when bit 1 of baseFlags is clear.
                this.alwaysEnabled = (this.baseFlags & 1L) == 0L ? (this.dataFlags & 0x2000000L) != 0L : false;
                this.reserved = (this.listFlags & 0x100L) != 0L;
                this.textField.readFromRecord(ois, true, useCaps);
                this.textField.setAlwaysOn(this.alwaysEnabled);
                this.text = ois.getString(57344);
                this.textField.setPickKind(this.comboType);
                if (this.comboType == TYPE_DROP_LIST) {
                    this.textField.setAllowed(false);
                    this.textField.setInputFocusable(false);
                    this.textField.setFixed(true);
                    this.textField.setHighlight(true);
                    this.textField.setAlignment(1);
                }
                this.setItems(ois.getString(57344), this.items, false);
            }
            if (!this.format.cached) {
                // A format that is not ready is loaded in the background, and handle applies it
                // later; a null request means it is applied now.
                this.pendingLoad = FontInfo.loadEmbedded(this.format, this, this.window);
                if (this.pendingLoad == null) {
                    this.applyFormat(this.format);
                }
            } else {
                this.pendingLoad = null;
            }
            if (ois.getByte(4310) == 0) {
                if (this.isZoomed()) {
                    this.setBounds(this.toRectangle(super.bounds));
                } else {
                    this.setBounds(this.bounds.x, this.bounds.y, this.bounds.cx, this.bounds.cy);
                }
            }
            if (this.comboType == TYPE_OPEN_LIST) {
                if (this.dropList.getParent() != this) {
                    this.add(this.dropList);
                }
                this.dropList.setVisible(true);
            }
            this.dropList.setUnitIncrement(this.rowHeight);
            this.dropList.setScrollEnabled(true);
            this.dropList.setBlockIncrement(this.visibleRows * this.rowHeight);
            this.dropList.setFormat(this.format);
            this.dropList.setTextEnabled((this.dataFlags & 0x4000L) > 0L);
            this.dropList.setBackground(this.colors.background);
            this.dropList.setForeground(this.colors.foreground);
        }
        this.showTip(ois.getString(57368), ois.getInt(8199), (this.baseFlags & 2L) != 0L);
        this.setVisible(ois.getByte(4096) != 1);
    }

    /**
     * Rebuilds labels and values from the list, then reloads the drop list; labels and values
     * always stay the same length as itemCount.
     */
    private void setItems(String selected, StringList list, boolean overwrite) {
        String tmp = "";
        int i = 0;
        this.items = list;
        this.itemCount = this.items.count();
        synchronized (this.textField) {
            this.labels.removeAllElements();
            this.values.removeAllElements();
            this.dropList.clear();
            if (this.itemCount > 0) {
                for (i = 0; i < this.itemCount; ++i) {
                    int x;
                    tmp = this.items.get(i);
                    // with the high flag bits set, an item may be "label<TAB>value"
                    if ((this.dataFlags & 0xFFFFFFFF80000000L) != 0L) {
                        x = tmp.indexOf("\t");
                        if (x == -1) {
                            this.values.addElement(tmp);
                            this.labels.addElement(tmp);
                            continue;
                        }
                        // "Red\tR" gives label "Red" and value "R"; only the first tab splits, so
                        // "a\tb\tc" gives label "a" and value "b\tc".
                        this.labels.addElement(new String(tmp.substring(0, x)));
                        this.values.addElement(new String(tmp.substring(x + 1)));
                        continue;
                    }
                    this.values.addElement(tmp);
                    this.labels.addElement(tmp);
                }
                // Only values are shown in the drop list; the entry equal to the current text is
                // selected.
                for (i = 0; i < this.itemCount; ++i) {
                    this.dropList.setText((String)this.values.elementAt(i), i == this.itemCount - 1);
                    if (this.text.equals(this.values.elementAt(i))) {
                        this.dropList.select(i);
                    }
                    this.dropList.doLayout();
                }
                // Passes false only for type 2, which keeps the list permanently shown.
                this.dropList.setEditable(this.comboType != TYPE_OPEN_LIST);
            }
            if (selected != null) {
                int labelMatched = 0;
                int syncLabel = 1;
                String tmpText = selected;
                // Label matching ignores case on both sides; the search string is passed
                // through trimTrailingWhitespace and uppercased here.
                if ((this.dataFlags & 0xFFFFFFFF80000000L) != 0L && this.itemCount > 0) {
                    String searchText = SysInfo.trimTrailingWhitespace(tmpText);
                    for (i = 0; i < this.itemCount; ++i) {
                        String trimmedLabel = SysInfo.trimTrailingWhitespace((String)this.labels.elementAt(i));
                        if (!trimmedLabel.toUpperCase().equals(searchText.toUpperCase())) continue;
                        labelMatched = 1;
                        // A later matching label overwrites an earlier one, so the last match
                        // wins.
                        this.textField.setTextValue((String)this.values.elementAt(i), false);
                    }
                }
                if (labelMatched == 0) {
                    if (this.comboType != TYPE_DROP_LIST) {
                        // The field is replaced only when its box still shows its last known text
                        // or the caller forces overwrite.
                        if (this.textField.text.equals(this.textField.getText()) || overwrite) {
                            this.textField.setTextValue(selected, false);
                        }
                        this.text = this.textField.getText();
                    } else if (selected == "") {
                        syncLabel = 0;
                        if (this.textField.text.equals(this.textField.getText()) || overwrite) {
                            this.textField.setTextValue(selected, false);
                        }
                        // A tab marks "no selection"; getCaption then returns null.
                        this.text = "\t";
                    } else {
                        this.textField.setTextValue(selected, false);
                    }
                    // With label/value items, text is turned back from a value into its label, so
                    // text holds the label the user sees.
                    if (syncLabel != 0 && (this.dataFlags & 0xFFFFFFFF80000000L) != 0L) {
                        if (this.itemCount > 0) {
                            for (i = 0; i < this.itemCount; ++i) {
                                if (!((String)this.values.elementAt(i)).equals(this.text)) continue;
                                this.text = (String)this.labels.elementAt(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public String getTooltip(int index) {
        return this.textField.getText();
    }

    public void setTextSilently(String selected, boolean isCallback) {
        this.ignoreTextEvent = true;
        this.textField.setTextValue(selected, isCallback);
    }

    /**
     * x of -1 clears all items; text without a newline only replaces the field text.
     */
    private void insertLines(int x, String newText) {
        if (x == -1) {
            this.setItems("", new StringList(), true);
            return;
        }
        if (newText.indexOf("\n") < 0) {
            this.textField.setTextValue(newText, true);
            return;
        }
        // Existing items are rebuilt as "label<TAB>value" so setItems can split them again, but
        // only when the high dataFlags bits are set; otherwise each item is kept as it was.
        StringList list = new StringList();
        for (int i = 0; i < this.labels.size(); ++i) {
            StringBuffer sb = new StringBuffer();
            sb.append(this.labels.elementAt(i));
            if ((this.dataFlags & 0xFFFFFFFF80000000L) != 0L) {
                sb.append('\t');
                sb.append(this.values.elementAt(i));
            }
            list.add(sb.toString());
        }
        // Blank lines are dropped, since the tokenizer merges consecutive separators.
        StringTokenizer st = new StringTokenizer(newText, "\n\r", false);
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        // The first entry of the merged list becomes the selection; if labels was empty and
        // newText holds only newlines, list is empty and get(0) is called on it.
        this.setItems(list.get(0), list, true);
    }

    public int getMargin(int msgID) {
        if (msgID == 3) {
            return 11;
        }
        return 0;
    }

    public void applyFormat(FontInfo newFormat) {
        this.format = newFormat;
        this.rowHeight = this.format.lineHeight;
        this.dropList.setFormat(this.format);
    }

    public void prepare() {
    }

    /**
     * Registers this combo's new enabled state with the session before the field and arrow button
     * are updated.
     */
    public void setEnabled(boolean state) {
        (((SessionNotifier)this.window.sessionStatus)).handleFieldEnabledState((WinJaSession)this.window.hostSession, this, state);
        this.setActive(state);
        this.textField.setEnabled(state);
        // When alwaysEnabled is set the arrow button stays enabled even while the control itself
        // is disabled.
        boolean enable = this.alwaysEnabled ? true : state;
        this.arrowButton.setEnabled(enable);
        boolean txtEnable = false;
        // A type 1 combo never has an editable text field, whatever the enabled state.
        if (this.comboType != TYPE_DROP_LIST) {
            txtEnable = enable;
        }
        this.textField.setAllowed(txtEnable);
        this.arrowButton.repaint();
    }

    /**
     * Hides any open drop list and reloads the format first, because rowHeight feeds every size
     * worked out below.
     */
    public void setBounds(int x, int y, int width, int height) {
        int dropListHeight;
        this.closeList();
        this.reloadFormat();
        if (this.standalone) {
            this.fieldHeight = this.defaultFieldHeight;
        } else {
            this.fieldHeight = this.rowHeight + 5;
        }
        // Example: a height of 100 with fieldHeight 18 and rowHeight 13 gives (100-18-4)/13 = 6
        // rows. A rowHeight of 0 would throw ArithmeticException.
        this.visibleRows = (height - this.fieldHeight - 4) / this.rowHeight;
        this.textField.setBounds(0, 0, width, this.fieldHeight);
        // The drop list holds at least one row even when empty, plus 4 pixels of border; for
        // example, 3 items with 6 visible rows gives 3*13+4 = 43.
        int rowCount = Math.min(this.visibleRows, this.itemCount);
        if (rowCount < 1) {
            rowCount = 1;
        }
        // Type 2 keeps its list inside its own bounds below the field. Other types shrink to the
        // field height, and their list is placed in parent coordinates.
        if (this.comboType == TYPE_OPEN_LIST) {
            super.setBounds(x, y, width, height);
            dropListHeight = rowCount * this.rowHeight + 4;
            this.dropList.setBounds(0, this.fieldHeight, width, dropListHeight);
        } else {
            dropListHeight = rowCount * this.rowHeight + 4;
            super.setBounds(x, y, width, this.fieldHeight);
            this.dropList.setBounds(x, y + this.fieldHeight, width, dropListHeight);
            // Leaves 17 pixels at the right for the 13-pixel arrow button, inset 2 from the edge.
            this.textField.setWidth(width - 17);
            this.arrowButton.setBounds(width - 15, 2, 13, this.fieldHeight - 4);
        }
        this.dropList.setUnitIncrement(this.rowHeight);
        this.dropList.setScrollEnabled(true);
        this.dropList.setBlockIncrement(this.visibleRows * this.rowHeight);
        this.dropList.select(this.dropList.getSelectedIndex(), true);
        this.repaint();
    }

    protected int getBoundsHeight() {
        return this.getSize().height;
    }

    public void layoutList(DrawTarget event) {
        if (this.comboType == TYPE_OPEN_LIST) {
            int rowCount = Math.min(this.visibleRows, this.itemCount);
            if (rowCount < 1) {
                rowCount = 1;
            }
            int dropListHeight = rowCount * this.rowHeight + 4;
            this.dropList.setBounds(0, this.fieldHeight, this.getSize().width, dropListHeight);
        }
    }

    public TextPanel getPopupList() {
        if (this.comboType != TYPE_OPEN_LIST) {
            return this.dropList;
        }
        return null;
    }

    /**
     * Returns the new text label when it changed since the last call, else null; a tab in text
     * means no selection.
     */
    public String getCaption() {
        if (this.text.equals("\t")) {
            return null;
        }
        String s = this.textField.getText();
        String upperText = s.toUpperCase();
        if (this.itemCount > 0) {
            for (int i = 0; i < this.itemCount; ++i) {
                if (!((String)this.values.elementAt(i)).toUpperCase().equals(upperText)) continue;
                s = (String)this.labels.elementAt(i);
            }
        }
        this.textField.getCaption();
        if (!s.equals(this.text)) {
            this.text = s;
            return s;
        }
        return null;
    }

    private void syncText() {
        if (this.isActive() || !this.alwaysEnabled) {
            this.textField.setTextValue(this.dropList.getText(), true);
            if (this.comboType != TYPE_DROP_LIST) {
                this.textField.selectAll();
            } else {
                this.text = "";
                this.textField.deselect();
            }
        }
    }

    public void setHost(ScrollPanel win) {
        this.host = win;
    }

    /**
     * Opens the drop list in a shared popup container, or closes it. Does nothing when the control
     * is disabled and alwaysEnabled is set.
     */
    private void toggleList() {
        int yOffset = 0;
        int xOffset = 0;
        if (this.isActive() || !this.alwaysEnabled) {
            PagePanel owner;
            ContainerPanel container;
            if (!this.standalone) {
                owner = this.window.parentOf(this);
                container = this.window.panelOf(this).getLayers().background;
            } else {
                owner = this.host.getViewport();
                container = this.host.getScrollLayout().background;
            }
            if (!this.dropList.isVisible()) {
                // The container is shared, so it is emptied and openCombo is recorded; closeList hides
                // the container only if this combo owns it.
                container.setVisible(false);
                container.removeAll();
                openCombo = this;
                container.add(this.dropList);
                container.setSize(this.dropList.getSize());
                Point corner = owner.relativeLocation(this);
                if (!this.standalone) {
                    MenuBar tbar = this.window.panelOf(this).getMenuBar();
                    if (tbar != null && tbar.updateVisibility()) {
                        // A visible toolbar shifts the popup down 21 pixels and right 1.
                        yOffset = 21;
                        xOffset = 1;
                    }
                }
                container.setLocation(corner.x + xOffset + 1, corner.y + yOffset + this.fieldHeight);
                int rowCount = Math.min(this.visibleRows, this.itemCount);
                if (rowCount < 1) {
                    rowCount = 1;
                }
                int dropListHeight = rowCount * this.rowHeight + 4;
                this.dropList.setModel(this);
                Dimension comboSize = this.getSize();
                Rectangle parentBounds = owner.getParent().getBounds();
                if (this.comboType == TYPE_OPEN_LIST) {
                    this.dropList.setBounds(0, this.fieldHeight, comboSize.width, dropListHeight);
                } else {
                    Point origin = this.getLocation();
                    ScrollPanel focusHost = this.host;
                    if (!this.standalone) {
                        this.window.panelOf(this).getPane();
                    }
                    corner.y += owner.getBounds().y;
                    corner.x += owner.getBounds().x;
                    // open upwards or shrink the list when there is no room below
                    int distToBottom = owner.getParent().getBounds().height - (corner.y + this.fieldHeight);
                    int distToTop = corner.y;
                    if (distToBottom < dropListHeight) {
                        if (distToTop < dropListHeight) {
                            if (distToBottom > distToTop) {
                                dropListHeight = distToBottom;
                            } else {
                                dropListHeight = distToTop;
                                corner.y -= dropListHeight + this.fieldHeight;
                            }
                        } else {
                            corner.y -= dropListHeight + this.fieldHeight;
                        }
                    }
                    this.dropList.setBounds(origin.x, origin.y + this.fieldHeight, comboSize.width, dropListHeight);
                    this.dropList.doLayout();
                }
                // Clamps the popup horizontally within the owner's parent, first on the left, then
                // by shifting left from the right edge.
                if (corner.x < 0) {
                    corner.x = 0;
                }
                if (corner.x + comboSize.width > parentBounds.width) {
                    int toMove = corner.x + comboSize.width - parentBounds.width;
                    corner.x -= toMove;
                }
                this.dropList.setVisible(true);
                container.setLocation(corner.x + xOffset + 1, corner.y + yOffset + this.fieldHeight);
                container.setSize(comboSize.width, dropListHeight);
                container.setVisible(true);
                container.repaint();
                this.dropList.repaint();
                // Type 1 has no editable text, so keys go to the list; other types keep focus in
                // the field.
                if (this.comboType == TYPE_DROP_LIST) {
                    this.dropList.requestFocus();
                } else {
                    this.textField.requestFocus();
                }
            } else if (container != null) {
                container.remove(this.dropList);
                container.setVisible(false);
                this.dropList.setVisible(false);
                this.textField.requestFocus();
            } else {
                this.dropList.setVisible(false);
                this.textField.requestFocus();
            }
        }
    }

    public void requestFocus() {
        if (this.comboType == TYPE_DROP_LIST && this.dropList != null && this.dropList.isVisible()) {
            this.dropList.requestFocus();
        } else if (this.textField != null) {
            this.textField.requestFocus();
        }
    }

    public void addTextListener(TextListener tl) {
        this.textListener = AWTEventMulticaster.add(this.textListener, tl);
    }

    public void removeTextListener(TextListener tl) {
        this.textListener = AWTEventMulticaster.remove(this.textListener, tl);
    }

    /**
     * With listeners registered, a field change is forwarded as a change of this combo, except
     * once after setTextSilently sets ignoreTextEvent. Without listeners, a typed change fires the click
     * action when actionMask is set.
     */
    public void textValueChanged(TextEvent te) {
        if (this.textListener != null) {
            if (te.getSource() == this.textField && te.getID() == 900) {
                if (!this.ignoreTextEvent) {
                    this.textListener.textValueChanged(new TextEvent(this, 900));
                } else {
                    this.ignoreTextEvent = false;
                }
            }
        } else if (!this.keyNavigating && !this.listClicked && this.actionMask != 0) {
            this.document.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JWComboList_Clk"));
        }
    }

    public void actionPerformed(ActionEvent event) {
        // The arrow button toggles the list; a list pick copies the choice to the field, closes
        // the list and fires the click action.
        if (event.getSource() instanceof ScrollPart) {
            this.toggleList();
        }
        if (event.getSource() instanceof TextPanel) {
            this.listClicked = true;
            this.syncText();
            this.closeList();
            this.textField.requestFocus();
            this.inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JWComboList_Clk"));
            // A synthetic Tab press moves focus out of the field when isAcceptingKeys holds.
            if (this.textField.isAcceptingKeys()) {
                KeyEvent tabPress = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                this.window.panelOf(this).getDocument().keyPressed(tabPress);
            }
        }
    }

    /**
     * focusSkip swallows the focus event on this combo that follows a focus move into one of its
     * children.
     */
    public void focusGained(FocusEvent event) {
        this.window.releaseFocus(this, event);
        if (event.getSource() instanceof ComboBox) {
            if (this.focusSkip) {
                this.focusSkip = false;
                return;
            }
        } else {
            if ((event.getSource() instanceof TextPanel || event.getSource() instanceof ItemList) && this.comboType != TYPE_DROP_LIST) {
                this.textField.requestFocus();
            }
            this.focusSkip = true;
            if (this.actionMask == 0) {
                this.inputRouter.focusGained(new FocusEvent(this, FocusEvent.FOCUS_GAINED, event.isTemporary()));
            }
        }
    }

    public boolean isBordered() {
        return true;
    }

    public byte getMode() {
        return this.comboType;
    }

    /** Sets the combo type (0 editable, 1 drop-down list, 2 list always shown). */
    public void setMode(byte mode) {
        this.comboType = mode;
    }

    /** The entry can be typed into unless the combo is a drop-down list (type 1). */
    public boolean isEditable() {
        return this.comboType != TYPE_DROP_LIST;
    }

    /**
     * Hides a non-type-2 list and always fires "Combo_click" through actionPerformed while the
     * list is shown; the source is this combo, so neither branch there runs.
     */
    public void closeList() {
        if (this.dropList != null && this.dropList.isVisible()) {
            if (this.comboType != TYPE_OPEN_LIST) {
                Component container;
                if (!this.standalone) {
                    container = this.window.panelOf(this).getLayers().background;
                } else {
                    container = this.host.getScrollLayout().background;
                }
                if (openCombo == this) {
                    container.setVisible(false);
                }
                this.dropList.setVisible(false);
            }
            this.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Combo_click"));
        }
    }

    public boolean isLocked() {
        if (this.reserved && this.isActive() && this.isVisible()) {
            return true;
        }
        return false;
    }

    public boolean isFocusTarget() {
        if (this.isActive() && this.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Moves child mouse coordinates into this combo's coordinate space, with the combo as the
     * source.
     */
    protected MouseEvent translateEvent(MouseEvent event) {
        Point point = event.getPoint();
        if (event.getSource() == this.arrowButton) {
            point.x += this.arrowButton.getLocation().x;
            point.y += this.arrowButton.getLocation().y;
        } else if (event.getSource() == this.textField) {
            point.x += this.textField.getLocation().x;
            point.y += this.textField.getLocation().y;
        }
        return new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), point.x, point.y, event.getClickCount(), event.isPopupTrigger());
    }

    public void keyPressed(KeyEvent k) {
        KeyEvent passOn;
        int selectedRow;
        int offScreenRow;
        int ipos;
        String s = null;
        switch (k.getKeyCode()) {
            case KeyEvent.VK_PAGE_UP: {
                selectedRow = this.dropList.getSelectedIndex();
                // Page Up moves back by visibleRows-1 rows, stopping at 0; with no selection it
                // goes to row 0.
                offScreenRow = selectedRow == TextPanel.NO_INDEX ? 0 : Math.max(selectedRow - this.visibleRows + 1, 0);
                this.dropList.select(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.document.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JWComboList_Clk"));
                }
                if (!this.textField.isAcceptingKeys()) break;
                passOn = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                this.window.panelOf(this).getDocument().keyPressed(passOn);
                break;
            }
            case KeyEvent.VK_PAGE_DOWN: {
                selectedRow = this.dropList.getSelectedIndex();
                // Page Down moves forward by visibleRows-1 rows, stopping at the last item. With
                // itemCount 0 the result is -1.
                offScreenRow = selectedRow == TextPanel.NO_INDEX ? Math.min(this.visibleRows - 1, this.itemCount - 1) : Math.min(selectedRow + this.visibleRows - 1, this.itemCount - 1);
                this.dropList.select(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.document.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JWComboList_Clk"));
                }
                if (!this.textField.isAcceptingKeys()) break;
                passOn = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                this.window.panelOf(this).getDocument().keyPressed(passOn);
                break;
            }
            case KeyEvent.VK_UP: {
                // Ctrl with an arrow key toggles the list instead of moving through it.
                if ((k.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
                    if (this.comboType != TYPE_OPEN_LIST) {
                        this.toggleList();
                    }
                    return;
                }
                selectedRow = this.dropList.getSelectedIndex();
                offScreenRow = selectedRow == TextPanel.NO_INDEX ? 0 : Math.max(selectedRow - 1, 0);
                this.dropList.select(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.document.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JWComboList_Clk"));
                }
                if (!this.textField.isAcceptingKeys()) break;
                passOn = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                this.window.panelOf(this).getDocument().keyPressed(passOn);
                break;
            }
            case KeyEvent.VK_DOWN: {
                if ((k.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
                    if (this.comboType != TYPE_OPEN_LIST) {
                        this.toggleList();
                    }
                    return;
                }
                selectedRow = this.dropList.getSelectedIndex();
                offScreenRow = selectedRow == TextPanel.NO_INDEX ? 0 : Math.min(selectedRow + 1, this.itemCount - 1);
                this.dropList.select(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.document.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JWComboList_Clk"));
                }
                if (!this.textField.isAcceptingKeys()) break;
                passOn = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                this.window.panelOf(this).getDocument().keyPressed(passOn);
                break;
            }
            case KeyEvent.VK_ENTER: {
                if (!this.dropList.isVisible()) break;
                this.syncText();
                this.closeList();
                this.textField.requestFocus();
                return;
            }
            default: {
                // Typed keys search only when there are items. Type 1 jumps to the next item
                // starting with the typed character, wrapping to the top; other types match the
                // field text as a prefix and fall back to row 0.
                this.keyNavigating = false;
                this.listClicked = false;
                if (this.itemCount == 0) break;
                if (this.comboType == TYPE_DROP_LIST) {
                    char c = k.getKeyChar();
                    char[] chox = new char[]{c};
                    s = new String(chox).toUpperCase();
                    int listPos = this.dropList.getSelectedIndex();
                    if (listPos == TextPanel.NO_INDEX) {
                        listPos = -1;
                    }
                    int firstMatch = -1;
                    if (listPos < this.itemCount - 1) {
                        for (ipos = listPos + 1; ipos < this.itemCount; ++ipos) {
                            if (!this.dropList.getLine(ipos).toUpperCase().startsWith(s) || firstMatch != -1) continue;
                            firstMatch = ipos;
                        }
                    }
                    if (firstMatch == -1) {
                        for (ipos = 0; ipos < this.itemCount; ++ipos) {
                            if (!this.dropList.getLine(ipos).toUpperCase().startsWith(s) || firstMatch != -1) continue;
                            firstMatch = ipos;
                        }
                    }
                    if (firstMatch != -1) {
                        this.dropList.select(firstMatch);
                        this.syncText();
                        if (this.textField.isAcceptingKeys()) {
                            KeyEvent tabPress = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                            this.window.panelOf(this).getDocument().keyPressed(tabPress);
                        }
                    }
                    break;
                }
                if (this.textField.getText().length() == 0) break;
                s = new String(this.textField.getText().toUpperCase());
                int prefixMatch = -1;
                for (int i = 0; i < this.itemCount; ++i) {
                    if (!this.dropList.getLine(i).toUpperCase().startsWith(s) || prefixMatch != -1) continue;
                    prefixMatch = i;
                }
                if (prefixMatch != -1) {
                    this.dropList.select(prefixMatch);
                } else {
                    this.dropList.select(0);
                }
                if (!this.textField.isAcceptingKeys()) break;
                KeyEvent tabPress = new KeyEvent(this.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB);
                this.window.panelOf(this).getDocument().keyPressed(tabPress);
            }
        }
    }

    public void keyReleased(KeyEvent k) {
    }

    public void keyTyped(KeyEvent k) {
    }

    public void mousePressed(MouseEvent event) {
        if (event.getSource() instanceof InputField) {
            this.closeList();
        }
        super.mousePressed(event);
    }

    /**
     * Detaches every listener and clears references before the superclass teardown; the fields are
     * null afterwards, so no other method may run.
     */
    protected void onDispose() {
        (((SessionNotifier)this.window.sessionStatus)).handleFieldDestroyed((WinJaSession)this.window.hostSession, this);
        this.removeFocusListener(this);
        this.dropList.removeKeyListener(this);
        this.dropList.removeFocusListener(this);
        this.dropList.removeActionListener(this);
        this.dropList.removeMouseListener(this);
        this.dropList.removeMouseMotionListener(this);
        if (this.comboType != TYPE_OPEN_LIST) {
            this.dropList.disposePanel();
        }
        this.dropList = null;
        this.textField.removeKeyHandler(this);
        this.textField.removeKeyListener(this);
        this.textField.removeFocusListener(this);
        this.textField.removeMouseListener(this);
        this.textField.removeMouseMotionListener(this);
        this.textField = null;
        this.arrowButton.removeMouseListener(this);
        this.arrowButton.removeMouseMotionListener(this);
        this.arrowButton.removeListener(this);
        this.arrowButton = null;
        super.onDispose();
    }

    /**
     * Applies a format load only if it matches the pending request, then re-lays out with the new
     * row height.
     */
    public void handle(JarRequest fontid, FontInfo pd) {
        if (this.pendingLoad == null) {
            return;
        }
        if (!fontid.getName().equals(this.pendingLoad.getName())) {
            return;
        }
        if (pd.sameAs(this.colors.font)) {
            this.colors.font = pd;
        }
        this.applyFormat(pd);
        this.setBounds(this.toRectangle(super.bounds));
    }

    private void reloadFormat() {
        if (this.colors == null) {
            return;
        }
        this.format = this.scaleFormat(this.colors.font);
        if (!this.format.cached) {
            this.pendingLoad = FontInfo.loadEmbedded(this.format, this, this.window);
        }
        this.applyFormat(this.format);
    }

    public void setZoomY(double scale) {
        if (this.textField != null) {
            this.textField.setZoomY(scale);
        }
        super.setZoomY(scale);
    }

    public void setZoomX(double scale) {
        if (this.textField != null) {
            this.textField.setZoomX(scale);
        }
        super.setZoomX(scale);
    }

    public boolean canFocus() {
        return true;
    }

    public TextInput getTextBox() {
        return this.textField.getBox();
    }

    public String getSelectedItem() {
        return this.dropList.getText();
    }

    public String getEnabledString() {
        if (this.isActive()) {
            return "1";
        }
        return "0";
    }

    public boolean isEnabledValue() {
        return this.isActive();
    }

    public String getItemsText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.dropList.getLineCount(); ++i) {
            if (i != 0) {
                sb.append('\t');
            }
            sb.append(this.dropList.getLine(i));
        }
        return sb.toString();
    }

    public String getItemText(int index) {
        return this.dropList.getLine(index);
    }

    public int getItemCount() {
        return this.dropList.getLineCount();
    }

    /**
     * The commit and forceCallback arguments are ignored.
     */
    public void selectItem(int index, int commit, int forceCallback) {
        this.dropList.select(index);
        this.dropList.notifyAction(index);
    }

    public void insertItems(int pos, String text) {
        this.insertLines(pos, text);
    }

    public void addListActionListener(ActionListener al) {
        this.dropList.addActionListener(al);
    }

    public void removeListActionListener(ActionListener al) {
        this.dropList.removeActionListener(al);
    }

    public String getStatus(Rectangle r) {
        String s = this.textField.getText();
        if (s != null) {
            return s;
        }
        return "";
    }

    public String[] getValues() {
        String[] sa = new String[this.values.size()];
        for (int i = 0; i < this.values.size(); ++i) {
            sa[i] = (String)this.values.elementAt(i);
        }
        return sa;
    }

    private ComboBox() {
    }

    public static String getClassName() {
        return new ComboBox().getClass().getName();
    }

    public boolean isChanged() {
        if (this.reserved && this.isActive()) {
            return true;
        }
        return false;
    }

    public String getTipText() {
        return this.properties.getString(57368);
    }
}
