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

public class $196 extends AbstractWidget implements ActionListener, KeyListener, TextListener, Listener {
    public static final int $3372 = 0;
    public static final int $3373 = 1;
    public static final int $3374 = 2;
    TextListener $3375;
    private $198 host;
    public $199 $3377;
    private PropPosSize bounds;
    private PropFontColor colors;
    private FontInfo format;
    private StringList items;
    private Vector values = new Vector();
    private Vector labels = new Vector();
    public InputField $3384;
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
    public boolean $3403 = false;
    private boolean ignoreTextEvent = false;
    private boolean listClicked = false;
    private static Object openCombo = null;
    private JarRequest pendingLoad;
    private boolean keyNavigating = false;

	public $196(WinJaMain context, WinJaWindow parentWindow, PropSet ois) {
		super(context, parentWindow, 61451, true);
        this.$3448 = ois.$443(8312);
        this.$3452 = new String(ois.$452(57345));
        this.$3453 = new String(ois.$452(57897));
        this.$3454 = new String(ois.$452(57898));
        this.$3384 = new InputField(context, parentWindow, ois);
        this.$3377 = new $199(context, parentWindow, this);
        this.arrowButton = new ScrollPart(context, 1);
        this.addFocusListener(this);
        this.$3384.$1329(true, this);
        this.$3384.addKeyListener(this);
        this.$3384.addFocusListener(this);
        this.$3384.addMouseListener(this);
        this.$3384.addMouseMotionListener(this);
        this.$3384.$1337(this);
        this.$3384.$1357(this);
        this.$3377.addKeyListener(this);
        this.$3377.addFocusListener(this);
        this.$3377.$1491(this);
        this.$3377.addMouseListener(this);
        this.$3377.addMouseMotionListener(this);
        this.arrowButton.$1491(this);
        this.arrowButton.addMouseListener(this);
        this.arrowButton.addMouseMotionListener(this);
        this.setLayout(null);
        if (!SysInfo.$3709) {
            this.add(this.arrowButton);
            this.add(this.$3384);
        } else {
            this.add(this.$3384);
            this.add(this.arrowButton);
        }
        this.$3377.setVisible(false);
        this.$2056(ois);
    }

	public $196(WinJaMain context, StringList list, String initialText, FontInfo fmt, int type) {
		super(context, null, 61451);
        this.text = initialText;
        this.$3384 = new InputField(context, this.text, fmt);
        this.$3377 = new $199(context, null, this);
        this.arrowButton = new ScrollPart(context, 1);
        Object ItemListener = null;
        this.$3403 = true;
        this.addFocusListener(this);
        this.addKeyListener(this);
        this.$3384.$1329(true, this);
        this.$3384.addKeyListener(this);
        this.$3384.addFocusListener(this);
        this.$3384.addMouseListener(this);
        this.$3384.addMouseMotionListener(this);
        this.$3384.$1337(this);
        this.$3384.$1357(this);
        this.$3377.addKeyListener(this);
        this.$3377.addFocusListener(this);
        this.$3377.$1491(this);
        this.$3377.addMouseListener(this);
        this.$3377.addMouseMotionListener(this);
        this.arrowButton.$1491(this);
        this.arrowButton.addMouseListener(this);
        this.arrowButton.addMouseMotionListener(this);
        this.setLayout(null);
        if (!SysInfo.$3709) {
            this.add(this.arrowButton);
            this.add(this.$3384);
        } else {
            this.add(this.$3384);
            this.add(this.arrowButton);
        }
        this.$3377.setVisible(false);
        this.items = list;
        byte t = (byte)type;
        this.colors = new PropFontColor(fmt, this.$1959.$655, this.$1959.$653);
        this.format = fmt;
        this.bounds = new PropPosSize(10, 10, 10, 10);
        this.rowHeight = this.format.$1388;
        this.fieldHeight = this.defaultFieldHeight;
        // Uses the fixed 10-pixel bounds: (10-1-4)/rowHeight.
        this.visibleRows = (this.bounds.$3825 - this.fieldHeight - 4) / this.rowHeight;
        this.itemCount = this.items.$93();
        this.suspended = true;
        synchronized (this.$3377) {
            synchronized (this.$3384) {
                this.$3384.$1346(t);
                if (t == 1) {
                    this.$3384.$1340(false);
                    this.$3384.$1358(false);
                    this.$3384.$1314(true);
                    this.$3384.$1310(true);
                }
                this.values.removeAllElements();
                String TmpItem;
                if (this.itemCount > 0) {
                    for (int i = 0; i < this.itemCount; ++i) {
                        TmpItem = this.items.$95(i);
                        this.values.addElement(TmpItem);
                    }
                    this.$3377.$2005();
                    for (int i = 0; i < this.itemCount; ++i) {
                        this.$3377.$2014((String)this.values.elementAt(i), i == this.itemCount - 1);
                        // Selection uses an exact match; the field text below uses a match that
                        // ignores case.
                        if (this.text.equals(this.values.elementAt(i))) {
                            this.$3377.$1999(i);
                        }
                    }
                    this.$3377.$2000(t != 2);
                }
                boolean NoMatchFound = false;
                String ucText = this.text.toUpperCase();
                if (this.itemCount > 0) {
                    for (int i = 0; i < this.itemCount; ++i) {
                        if (((String)this.values.elementAt(i)).toUpperCase().equals(ucText)) {
                            // The flag is true when a match is found; with no match, type 1 leaves
                            // the field empty.
                            NoMatchFound = true;
                            this.$3384.$1334((String)this.values.elementAt(i), false);
                        }
                    }
                }
                if (!NoMatchFound && t != 1) {
                    this.$3384.$1334(this.text, false);
                }
            }
            if (t == 2) {
                if (this.$3377.getParent() != this) {
                    this.add(this.$3377);
                }
                this.$3377.setVisible(true);
            }
            this.$3377.$1989(this.rowHeight);
            this.$3377.$1983(true);
            this.$3377.$1984(this.visibleRows * this.rowHeight);
            this.$3377.$2008(this.format);
            this.$3377.setBackground(this.colors.$107);
            this.$3377.setForeground(this.colors.$106);
        }
        this.setEnabled(true);
        this.setBounds(this.bounds.$3822, this.bounds.$3823, this.bounds.$3824, this.bounds.$3825);
        this.setVisible(true);
    }

    public void $1959(int x, int y, int width, int height) {
        this.bounds.$3822 = (short)x;
        this.bounds.$3823 = (short)y;
        this.bounds.$3824 = (short)width;
        this.bounds.$3825 = (short)height;
    }

    public void $1952(int height) {
        this.defaultFieldHeight = height;
    }

    public boolean $1961() {
        if (this.suspended) {
            return false;
        }
        return true;
    }

	public void $2056(PropSet ois) {
		super.$2056(ois);
        this.$3449 = new PropPosSize(ois.$445());
        this.bounds = new PropPosSize(this.$3449);
        this.$3451 = ois.$460(4310);
        this.$2046(ois.$460(4096) == 1);
        if (this.$2054()) {
            this.setVisible(false);
            return;
        }
        this.$3456 = OisListenerEntry.create(this.$1959, ois.$456(61475));
        this.items = ois.$449(60416);
        this.dataFlags = ois.$458(16384);
        this.viewFlags = ois.$458(16385);
        this.enableFlags = ois.$458(16405);
        this.listFlags = ois.$458(16391);
        this.baseFlags = ois.$458(16408);
        this.comboType = ois.$460(4101);
        this.$3455 = (this.baseFlags & 0x20L) != 0L;
        this.colors = new PropFontColor(ois.$461(), this.colors);
        this.format = this.colors.$105;
        this.rowHeight = this.format.$1388;
        // Five pixels are added to the row height for the field's border.
        this.fieldHeight = this.rowHeight + 5;
        this.visibleRows = (this.bounds.$3825 - this.fieldHeight - 4) / this.rowHeight;
        this.suspended = (this.enableFlags & 0x20L) != 0L;
        synchronized (this.$3377) {
            synchronized (this.$3384) {
                this.actionMask = ois.$443(8384);
                boolean useCaps = (this.baseFlags & 1L) == 0L;
                // alwaysEnabled can be set only when bit 1 of baseFlags is clear.
                this.alwaysEnabled = (this.baseFlags & 1L) == 0L ? (this.dataFlags & 0x2000000L) != 0L : false;
                this.$3462 = (this.listFlags & 0x100L) != 0L;
                this.$3384.$1352(ois, true, useCaps);
                this.$3384.$1359(this.alwaysEnabled);
                this.text = ois.$452(57344);
                this.$3384.$1346(this.comboType);
                if (this.comboType == 1) {
                    this.$3384.$1340(false);
                    this.$3384.$1358(false);
                    this.$3384.$1314(true);
                    this.$3384.$1310(true);
                    this.$3384.$1327(1);
                }
                this.setItems(ois.$452(57344), this.items, false);
            }
            if (!this.format.$1389) {
                // A format that is not ready is loaded in the background, and $398 applies it
                // later; a null request means it is applied now.
                this.pendingLoad = FontInfo.$1009(this.format, this, this.$1959);
                if (this.pendingLoad == null) {
                    this.$1957(this.format);
                }
            } else {
                this.pendingLoad = null;
            }
            if (ois.$460(4310) == 0) {
                if (this.$2022()) {
                    this.setBounds(this.$2052(this.$3449));
                } else {
                    this.setBounds(this.bounds.$3822, this.bounds.$3823, this.bounds.$3824, this.bounds.$3825);
                }
            }
            if (this.comboType == 2) {
                if (this.$3377.getParent() != this) {
                    this.add(this.$3377);
                }
                this.$3377.setVisible(true);
            }
            this.$3377.$1989(this.rowHeight);
            this.$3377.$1983(true);
            this.$3377.$1984(this.visibleRows * this.rowHeight);
            this.$3377.$2008(this.format);
            this.$3377.$2009((this.dataFlags & 0x4000L) > 0L);
            this.$3377.setBackground(this.colors.$107);
            this.$3377.setForeground(this.colors.$106);
        }
        this.$2021(ois.$452(57368), ois.$443(8199), (this.baseFlags & 2L) != 0L);
        this.setVisible(ois.$460(4096) != 1);
    }

    /**
     * Rebuilds labels and values from the list, then reloads the drop list; labels and values
     * always stay the same length as itemCount.
     */
    private void setItems(String selected, StringList list, boolean overwrite) {
        String tmp = "";
        int i = 0;
        this.items = list;
        this.itemCount = this.items.$93();
        synchronized (this.$3384) {
            this.labels.removeAllElements();
            this.values.removeAllElements();
            this.$3377.$2005();
            if (this.itemCount > 0) {
                for (i = 0; i < this.itemCount; ++i) {
                    int x;
                    tmp = this.items.$95(i);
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
                        this.labels.addElement((Object)new String(tmp.substring(0, x)));
                        this.values.addElement((Object)new String(tmp.substring(x + 1)));
                        continue;
                    }
                    this.values.addElement(tmp);
                    this.labels.addElement(tmp);
                }
                // Only values are shown in the drop list; the entry equal to the current text is
                // selected.
                for (i = 0; i < this.itemCount; ++i) {
                    this.$3377.$2014((String)this.values.elementAt(i), i == this.itemCount - 1);
                    if (this.text.equals(this.values.elementAt(i))) {
                        this.$3377.$1999(i);
                    }
                    this.$3377.doLayout();
                }
                // Passes false only for type 2, which keeps the list permanently shown.
                this.$3377.$2000(this.comboType != 2);
            }
            if (selected != null) {
                int FindMatch = 0;
                int SyncIt = 1;
                String tmpText = selected;
                // Label matching ignores case on the label side; the search string is passed
                // through $2304 and is not uppercased here.
                if ((this.dataFlags & 0xFFFFFFFF80000000L) != 0L && this.itemCount > 0) {
                    String Search = SysInfo.$2304(tmpText);
                    for (i = 0; i < this.itemCount; ++i) {
                        String TmpLabel = SysInfo.$2304((String)this.labels.elementAt(i));
                        if (!TmpLabel.toUpperCase().equals(Search)) continue;
                        FindMatch = 1;
                        // A later matching label overwrites an earlier one, so the last match
                        // wins.
                        this.$3384.$1334((String)this.values.elementAt(i), false);
                    }
                }
                if (FindMatch == 0) {
                    if (this.comboType != 1) {
                        // The field is replaced only when its text still equals $1822 or the
                        // caller forces overwrite.
                        if (this.$3384.$1822.equals(this.$3384.$1347()) || overwrite) {
                            this.$3384.$1334(selected, false);
                        }
                        this.text = this.$3384.$1347();
                    } else if (selected == "") {
                        SyncIt = 0;
                        if (this.$3384.$1822.equals(this.$3384.$1347()) || overwrite) {
                            this.$3384.$1334(selected, false);
                        }
                        // A tab marks "no selection"; $2040 then returns null.
                        this.text = "\t";
                    } else {
                        this.$3384.$1334(selected, false);
                    }
                    // With label/value items, text is turned back from a value into its label, so
                    // text holds the label the user sees.
                    if (SyncIt != 0 && (this.dataFlags & 0xFFFFFFFF80000000L) != 0L) {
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

    public String $2035(int index) {
        return this.$3384.$1347();
    }

    public void $1977(String selected, boolean isCallback) {
        this.ignoreTextEvent = true;
        this.$3384.$1334(selected, isCallback);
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
            this.$3384.$1334(newText, true);
            return;
        }
        // Existing items are rebuilt as "label<TAB>value" so setItems can split them again. They
        // split only when the high dataFlags bits are set; otherwise the whole joined string
        // becomes the item.
        StringList list = new StringList();
        for (int i = 0; i < this.labels.size(); ++i) {
            StringBuffer sb = new StringBuffer();
            sb.append(this.labels.elementAt(i));
            sb.append('\t');
            sb.append(this.values.elementAt(i));
            list.$101(sb.toString());
        }
        // Blank lines are dropped, since the tokenizer merges consecutive separators.
        StringTokenizer st = new StringTokenizer(newText, "\n\r", false);
        while (st.hasMoreTokens()) {
            list.$101(st.nextToken());
        }
        // The first entry of the merged list becomes the selection; if labels was empty and
        // newText holds only newlines, list is empty and $95(0) is called on it.
        this.setItems(list.$95(0), list, true);
    }

    public int $2026(int msgID) {
        if (msgID == 3) {
            return 11;
        }
        return 0;
    }

    public void $1957(FontInfo newFormat) {
        this.format = newFormat;
        this.rowHeight = this.format.$1388;
        this.$3377.$2008(this.format);
    }

    public void $2023() {
    }

    /**
     * Registers this combo's new enabled state with the session before the field and arrow button
     * are updated.
     */
    public void setEnabled(boolean state) {
        (((SessionNotifier)this.$1959.$2349)).$76((WinJaSession)this.$1959.$2347, this, state);
        this.$2045(state);
        this.$3384.setEnabled(state);
        // When alwaysEnabled is set the arrow button stays enabled even while the control itself
        // is disabled.
        boolean enable = this.alwaysEnabled ? true : state;
        this.arrowButton.setEnabled(enable);
        boolean txtEnable = false;
        // A type 1 combo never has an editable text field, whatever the enabled state.
        if (this.comboType != 1) {
            txtEnable = enable;
        }
        this.$3384.$1340(txtEnable);
        this.arrowButton.repaint();
    }

    /**
     * Hides any open drop list and reloads the format first, because rowHeight feeds every size
     * worked out below.
     */
    public void setBounds(int x, int y, int width, int height) {
        int dropListHeight;
        this.$1958();
        this.reloadFormat();
        if (this.$3403) {
            this.fieldHeight = this.defaultFieldHeight;
        } else {
            this.fieldHeight = this.rowHeight + 5;
        }
        // Example: a height of 100 with fieldHeight 18 and rowHeight 13 gives (100-18-4)/13 = 6
        // rows. A rowHeight of 0 would throw ArithmeticException.
        this.visibleRows = (height - this.fieldHeight - 4) / this.rowHeight;
        this.$3384.setBounds(0, 0, width, this.fieldHeight);
        // The drop list holds at least one row even when empty, plus 4 pixels of border; for
        // example, 3 items with 6 visible rows gives 3*13+4 = 43.
        int rowCount = Math.min(this.visibleRows, this.itemCount);
        if (rowCount < 1) {
            rowCount = 1;
        }
        // Type 2 keeps its list inside its own bounds below the field. Other types shrink to the
        // field height, and their list is placed in parent coordinates.
        if (this.comboType == 2) {
            super.setBounds(x, y, width, height);
            dropListHeight = rowCount * this.rowHeight + 4;
            this.$3377.setBounds(0, this.fieldHeight, width, dropListHeight);
        } else {
            dropListHeight = rowCount * this.rowHeight + 4;
            super.setBounds(x, y, width, this.fieldHeight);
            this.$3377.setBounds(x, y + this.fieldHeight, width, dropListHeight);
            // Leaves 17 pixels at the right for the 13-pixel arrow button, inset 2 from the edge.
            this.$3384.$1339(width - 17);
            this.arrowButton.setBounds(width - 15, 2, 13, this.fieldHeight - 4);
        }
        this.$3377.$1989(this.rowHeight);
        this.$3377.$1983(true);
        this.$3377.$1984(this.visibleRows * this.rowHeight);
        this.$3377.$2003(this.$3377.$2012(), true);
        this.repaint();
    }

    protected int $2055() {
        return this.getSize().height;
    }

    public void $1488(DrawTarget event) {
        if (this.comboType == 2) {
            int rowCount = Math.min(this.visibleRows, this.itemCount);
            if (rowCount < 1) {
                rowCount = 1;
            }
            int dropListHeight = rowCount * this.rowHeight + 4;
            this.$3377.setBounds(0, this.fieldHeight, this.getSize().width, dropListHeight);
        }
    }

    public $199 $1954() {
        if (this.comboType != 2) {
            return this.$3377;
        }
        return null;
    }

    /**
     * Returns the new text label when it changed since the last call, else null; a tab in text
     * means no selection.
     */
    public String $2040() {
        if (this.text.equals("\t")) {
            return null;
        }
        String s = this.$3384.$1347();
        String Search = s.toUpperCase();
        if (this.itemCount > 0) {
            for (int i = 0; i < this.itemCount; ++i) {
                if (!((String)this.values.elementAt(i)).toUpperCase().equals(Search)) continue;
                s = (String)this.labels.elementAt(i);
            }
        }
        this.$3384.$2040();
        if (!s.equals(this.text)) {
            this.text = s;
            return s;
        }
        return null;
    }

    private void syncText() {
        if (this.$3() || !this.alwaysEnabled) {
            this.$3384.$1334(this.$3377.$2007(), true);
            if (this.comboType != 1) {
                this.$3384.$1344();
            } else {
                this.text = "";
                this.$3384.$1360();
            }
        }
    }

    public void $1973($198 win) {
        this.host = win;
    }

    /**
     * Opens the drop list in a shared popup container, or closes it. Does nothing when the control
     * is disabled and alwaysEnabled is set.
     */
    private void toggleList() {
        int yOffset = 0;
        int xOffset = 0;
        if (this.$3() || !this.alwaysEnabled) {
            $88 owner;
            ContainerPanel container;
            if (!this.$3403) {
                owner = this.$1959.$552(this);
                container = this.$1959.$544(this).$1409().$88;
            } else {
                owner = this.host.$1996();
                container = this.host.$1991().$88;
            }
            if (!this.$3377.isVisible()) {
                // The container is shared, so it is emptied and openCombo is recorded; $1958 hides
                // the container only if this combo owns it.
                container.setVisible(false);
                container.removeAll();
                openCombo = this;
                container.add(this.$3377);
                container.setSize(this.$3377.getSize());
                Point corner = owner.$813(this);
                if (!this.$3403) {
                    $187 tbar = this.$1959.$544(this).$1423();
                    if (tbar != null && tbar.$1939()) {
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
                this.$3377.$1997(this);
                Dimension corner2 = this.getSize();
                Rectangle parentBounds = owner.getParent().getBounds();
                if (this.comboType == 2) {
                    this.$3377.setBounds(0, this.fieldHeight, corner2.width, dropListHeight);
                } else {
                    Point origin = this.getLocation();
                    $198 focusHost = this.host;
                    if (!this.$3403) {
                        this.$1959.$544(this).$1414();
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
                    this.$3377.setBounds(origin.x, origin.y + this.fieldHeight, corner2.width, dropListHeight);
                    this.$3377.doLayout();
                }
                // Clamps the popup horizontally within the owner's parent, first on the left, then
                // by shifting left from the right edge.
                if (corner.x < 0) {
                    corner.x = 0;
                }
                if (corner.x + corner2.width > parentBounds.width) {
                    int toMove = corner.x + corner2.width - parentBounds.width;
                    corner.x -= toMove;
                }
                this.$3377.setVisible(true);
                container.setLocation(corner.x + xOffset + 1, corner.y + yOffset + this.fieldHeight);
                container.setSize(corner2.width, dropListHeight);
                container.setVisible(true);
                container.repaint();
                this.$3377.repaint();
                // Type 1 has no editable text, so keys go to the list; other types keep focus in
                // the field.
                if (this.comboType == 1) {
                    this.$3377.requestFocus();
                } else {
                    this.$3384.requestFocus();
                }
            } else if (container != null) {
                container.remove(this.$3377);
                container.setVisible(false);
                this.$3377.setVisible(false);
                this.$3384.requestFocus();
            } else {
                this.$3377.setVisible(false);
                this.$3384.requestFocus();
            }
        }
    }

    public void requestFocus() {
        if (this.comboType == 1 && this.$3377 != null && this.$3377.isVisible()) {
            this.$3377.requestFocus();
        } else if (this.$3384 != null) {
            this.$3384.requestFocus();
        }
    }

    public void $1965(TextListener tl) {
        this.$3375 = AWTEventMulticaster.add(this.$3375, tl);
    }

    public void $1951(TextListener tl) {
        this.$3375 = AWTEventMulticaster.remove(this.$3375, tl);
    }

    /**
     * With listeners registered, a field change is forwarded as a change of this combo, except
     * once after $1977 sets ignoreTextEvent. Without listeners, a typed change fires the click
     * action when actionMask is set.
     */
    public void textValueChanged(TextEvent te) {
        if (this.$3375 != null) {
            if (te.getSource() == this.$3384 && te.getID() == 900) {
                if (!this.ignoreTextEvent) {
                    this.$3375.textValueChanged(new TextEvent(this, 900));
                } else {
                    this.ignoreTextEvent = false;
                }
            }
        } else if (!this.keyNavigating && !this.listClicked && this.actionMask != 0) {
            this.$3463.actionPerformed(new ActionEvent(this, 1001, "JWComboList_Clk"));
        }
    }

    public void actionPerformed(ActionEvent event) {
        // The arrow button toggles the list; a list pick copies the choice to the field, closes
        // the list and fires the click action.
        if (event.getSource() instanceof ScrollPart) {
            this.toggleList();
        }
        if (event.getSource() instanceof $199) {
            this.listClicked = true;
            this.syncText();
            this.$1958();
            this.$3384.requestFocus();
            this.$1968.$1636(new ActionEvent(this, 1001, "JWComboList_Clk"));
            // A synthetic Tab (code 9) press moves focus out of the field when $1328 holds.
            if (this.$3384.$1328()) {
                KeyEvent killFieldFocus = new KeyEvent(this.$3384, 401, 0, 0, 9);
                this.$1959.$544(this).$1427().keyPressed(killFieldFocus);
            }
        }
    }

    /**
     * focusSkip swallows the focus event on this combo that follows a focus move into one of its
     * children.
     */
    public void focusGained(FocusEvent event) {
        this.$1959.$561(this, event);
        if (event.getSource() instanceof $196) {
            if (this.focusSkip) {
                this.focusSkip = false;
                return;
            }
        } else {
            if ((event.getSource() instanceof $199 || event.getSource() instanceof $18) && this.comboType != 1) {
                this.$3384.requestFocus();
            }
            this.focusSkip = true;
            if (this.actionMask == 0) {
                this.$1968.$1651(new FocusEvent(this, 1004, event.isTemporary()));
            }
        }
    }

    public boolean $2057() {
        return true;
    }

    public byte $1966() {
        return this.comboType;
    }

    /**
     * Hides a non-type-2 list and always fires "Combo_click" through actionPerformed while the
     * list is shown; the source is this combo, so neither branch there runs.
     */
    public void $1958() {
        if (this.$3377 != null && this.$3377.isVisible()) {
            if (this.comboType != 2) {
                Component container;
                if (!this.$3403) {
                    container = this.$1959.$544(this).$1409().$88;
                } else {
                    container = this.host.$1991().$88;
                }
                if (openCombo == this) {
                    container.setVisible(false);
                }
                this.$3377.setVisible(false);
            }
            this.actionPerformed(new ActionEvent(this, 1001, "Combo_click"));
        }
    }

    public boolean $2031() {
        if (this.$3462 && this.$3() && this.isVisible()) {
            return true;
        }
        return false;
    }

    public boolean $2028() {
        if (this.$3() && this.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Moves child mouse coordinates into this combo's coordinate space, with the combo as the
     * source.
     */
    protected MouseEvent $2024(MouseEvent event) {
        Point point = event.getPoint();
        if (event.getSource() == this.arrowButton) {
            point.x += this.arrowButton.getLocation().x;
            point.y += this.arrowButton.getLocation().y;
        } else if (event.getSource() == this.$3384) {
            point.x += this.$3384.getLocation().x;
            point.y += this.$3384.getLocation().y;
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
            case 33: {
                selectedRow = this.$3377.$2012();
                // Page Up moves back by visibleRows-1 rows, stopping at 0; with no selection it
                // goes to row 0.
                offScreenRow = selectedRow == $199.$3434 ? 0 : Math.max(selectedRow - this.visibleRows + 1, 0);
                this.$3377.$1999(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.$3463.actionPerformed(new ActionEvent(this, 1001, "JWComboList_Clk"));
                }
                if (!this.$3384.$1328()) break;
                passOn = new KeyEvent(this.$3384, 401, 0, 0, 9);
                this.$1959.$544(this).$1427().keyPressed(passOn);
                break;
            }
            case 34: {
                selectedRow = this.$3377.$2012();
                // Page Down moves forward by visibleRows-1 rows, stopping at the last item. With
                // itemCount 0 the result is -1.
                offScreenRow = selectedRow == $199.$3434 ? Math.min(this.visibleRows - 1, this.itemCount - 1) : Math.min(selectedRow + this.visibleRows - 1, this.itemCount - 1);
                this.$3377.$1999(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.$3463.actionPerformed(new ActionEvent(this, 1001, "JWComboList_Clk"));
                }
                if (!this.$3384.$1328()) break;
                passOn = new KeyEvent(this.$3384, 401, 0, 0, 9);
                this.$1959.$544(this).$1427().keyPressed(passOn);
                break;
            }
            case 38: {
                // Ctrl (mask 2) with an arrow key toggles the list instead of moving through it.
                if ((k.getModifiers() & 2) != 0) {
                    if (this.comboType != 2) {
                        this.toggleList();
                    }
                    return;
                }
                selectedRow = this.$3377.$2012();
                offScreenRow = selectedRow == $199.$3434 ? 0 : Math.max(selectedRow - 1, 0);
                this.$3377.$1999(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.$3463.actionPerformed(new ActionEvent(this, 1001, "JWComboList_Clk"));
                }
                if (!this.$3384.$1328()) break;
                passOn = new KeyEvent(this.$3384, 401, 0, 0, 9);
                this.$1959.$544(this).$1427().keyPressed(passOn);
                break;
            }
            case 40: {
                if ((k.getModifiers() & 2) != 0) {
                    if (this.comboType != 2) {
                        this.toggleList();
                    }
                    return;
                }
                selectedRow = this.$3377.$2012();
                offScreenRow = selectedRow == $199.$3434 ? 0 : Math.min(selectedRow + 1, this.itemCount - 1);
                this.$3377.$1999(offScreenRow);
                this.keyNavigating = true;
                this.syncText();
                if (this.actionMask != 0) {
                    this.$3463.actionPerformed(new ActionEvent(this, 1001, "JWComboList_Clk"));
                }
                if (!this.$3384.$1328()) break;
                passOn = new KeyEvent(this.$3384, 401, 0, 0, 9);
                this.$1959.$544(this).$1427().keyPressed(passOn);
                break;
            }
            case 10: {
                if (!this.$3377.isVisible()) break;
                this.syncText();
                this.$1958();
                this.$3384.requestFocus();
                return;
            }
            default: {
                // Typed keys search only when there are items. Type 1 jumps to the next item
                // starting with the typed character, wrapping to the top; other types match the
                // field text as a prefix and fall back to row 0.
                if (this.itemCount == 0) break;
                if (this.comboType == 1) {
                    char c = k.getKeyChar();
                    char[] chox = new char[]{c};
                    s = new String(chox).toUpperCase();
                    int listPos = this.$3377.$2012();
                    if (listPos == $199.$3434) {
                        listPos = -1;
                    }
                    int firstMatch = -1;
                    if (listPos < this.itemCount - 1) {
                        for (ipos = listPos + 1; ipos < this.itemCount; ++ipos) {
                            if (!this.$3377.$2002(ipos).toUpperCase().startsWith(s) || firstMatch != -1) continue;
                            firstMatch = ipos;
                        }
                    }
                    if (firstMatch == -1) {
                        for (ipos = 0; ipos < this.itemCount; ++ipos) {
                            if (!this.$3377.$2002(ipos).toUpperCase().startsWith(s) || firstMatch != -1) continue;
                            firstMatch = ipos;
                        }
                    }
                    if (firstMatch != -1) {
                        this.$3377.$1999(firstMatch);
                        this.syncText();
                        if (this.$3384.$1328()) {
                            KeyEvent killFieldFocus2 = new KeyEvent(this.$3384, 401, 0, 0, 9);
                            this.$1959.$544(this).$1427().keyPressed(killFieldFocus2);
                        }
                    }
                    break;
                }
                if (this.$3384.$1347().length() == 0) break;
                s = new String(this.$3384.$1347().toUpperCase());
                int exactMatch = -1;
                for (int i = 0; i < this.itemCount; ++i) {
                    if (!this.$3377.$2002(i).toUpperCase().startsWith(s) || exactMatch != -1) continue;
                    exactMatch = i;
                }
                if (exactMatch != -1) {
                    this.$3377.$1999(exactMatch);
                } else {
                    this.$3377.$1999(0);
                }
                if (!this.$3384.$1328()) break;
                KeyEvent killFieldFocus3 = new KeyEvent(this.$3384, 401, 0, 0, 9);
                this.$1959.$544(this).$1427().keyPressed(killFieldFocus3);
            }
        }
    }

    public void keyReleased(KeyEvent k) {
    }

    public void keyTyped(KeyEvent k) {
    }

    public void mousePressed(MouseEvent event) {
        if (event.getSource() instanceof InputField) {
            this.$1958();
        }
        super.mousePressed(event);
    }

    /**
     * Detaches every listener and clears references before the superclass teardown; the fields are
     * null afterwards, so no other method may run.
     */
    protected void $1501() {
        (((SessionNotifier)this.$1959.$2349)).$71((WinJaSession)this.$1959.$2347, this);
        this.removeFocusListener(this);
        this.$3377.removeKeyListener(this);
        this.$3377.removeFocusListener(this);
        this.$3377.$1493(this);
        this.$3377.removeMouseListener(this);
        this.$3377.removeMouseMotionListener(this);
        if (this.comboType != 2) {
            this.$3377.$1502();
        }
        this.$3377 = null;
        this.$3384.$1335(this);
        this.$3384.removeKeyListener(this);
        this.$3384.removeFocusListener(this);
        this.$3384.removeMouseListener(this);
        this.$3384.removeMouseMotionListener(this);
        this.$3384 = null;
        this.arrowButton.removeMouseListener(this);
        this.arrowButton.removeMouseMotionListener(this);
        this.arrowButton.$1493(this);
        this.arrowButton = null;
        super.$1501();
    }

    /**
     * Applies a format load only if it matches the pending request, then re-lays out with the new
     * row height.
     */
    public void $398(JarRequest fontid, FontInfo pd) {
        if (this.pendingLoad == null) {
            return;
        }
        if (!fontid.$2259().equals(this.pendingLoad.$2259())) {
            return;
        }
        if (pd.$1017(this.colors.$105)) {
            this.colors.$105 = pd;
        }
        this.$1957(pd);
        this.setBounds(this.$2052(this.$3449));
    }

    private void reloadFormat() {
        if (this.colors == null) {
            return;
        }
        this.format = this.$2047(this.colors.$105);
        if (!this.format.$1389) {
            this.pendingLoad = FontInfo.$1009(this.format, this, this.$1959);
        }
        this.$1957(this.format);
    }

    public void $2053(double scale) {
        if (this.$3384 != null) {
            this.$3384.$2053(scale);
        }
        super.$2053(scale);
    }

    public void $2032(double scale) {
        if (this.$3384 != null) {
            this.$3384.$2032(scale);
        }
        super.$2032(scale);
    }

    public boolean $2044() {
        return true;
    }

    public TextInput $1974() {
        return this.$3384.$1353();
    }

    public String $1972() {
        return this.$3377.$2007();
    }

    public String $1949() {
        if (this.$3()) {
            return "1";
        }
        return "0";
    }

    public boolean $1976() {
        return this.$3();
    }

    public String $1955() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.$3377.$2006(); ++i) {
            if (i != 0) {
                sb.append('\t');
            }
            sb.append(this.$3377.$2002(i));
        }
        return sb.toString();
    }

    public String $1968(int index) {
        return this.$3377.$2002(index);
    }

    public int $1963() {
        return this.$3377.$2006();
    }

    /**
     * The commit and forceCallback arguments are ignored.
     */
    public void $1967(int index, int commit, int forceCallback) {
        this.$3377.$1999(index);
        this.$3377.$2013(index);
    }

    public void $1971(int pos, String text) {
        this.insertLines(pos, text);
    }

    public void $1962(ActionListener al) {
        this.$3377.$1491(al);
    }

    public void $1969(ActionListener al) {
        this.$3377.$1493(al);
    }

    public String $2050(Rectangle r) {
        String s = this.$3384.$1347();
        if (s != null) {
            return s;
        }
        return "";
    }

    public String[] $1953() {
        String[] sa = new String[this.values.size()];
        for (int i = 0; i < this.values.size(); ++i) {
            sa[i] = (String)this.values.elementAt(i);
        }
        return sa;
    }

    private $196() {
    }

    public static String $1950() {
        return new $196().getClass().getName();
    }

    public boolean $2034() {
        if (this.$3462 && this.$3()) {
            return true;
        }
        return false;
    }

    public String $2027() {
        return this.$3450.$452(57368);
    }
}
