/*
 * Implements a multi-column list box. It reads columns, row texts, colors, fonts, selection bits
 * and style flags from a $54 description and builds a nested pane tree: an outer pane holds a
 * content panel, which holds a header above a body pane, which holds a rows panel with one $142
 * view per column. Rows are painted through an offscreen image, and per-row dirty flags limit
 * which rows are redrawn. Mouse and key handlers move a cursor, change the per-row selection array
 * and open an in-place $123 editor on editable cells. Selection events are queued on $1730, while
 * clicks, edits and double clicks go through $1968 as $84 events, most with a one-based row.
 * Layout runs in order (fonts, then computeRowMetrics, then layoutColumns and layoutPanes), and
 * layoutReady keeps painting off until then.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$132;
import com.fenbefen.winja.$$1.$$1.$180;
import com.fenbefen.winja.$$1.$$1.$183;
import com.fenbefen.winja.$$1.$$2.$117;
import com.fenbefen.winja.$$1.$$3.$224;
import com.fenbefen.winja.$$1.$$3.$232;
import com.fenbefen.winja.$$1.$$3.$84;
import com.fenbefen.winja.$$1.$$4.$215;
import com.fenbefen.winja.$$1.$$4.$52;
import com.fenbefen.winja.$$1.$$5.$11;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$47;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$$6.$250;
import com.fenbefen.winja.$$1.$17;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.$12;
import com.fenbefen.winja.$$2.$$4.$4;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class $121 extends $201 implements FocusListener, MouseListener, MouseMotionListener, ActionListener, KeyListener, $52, $232
{
    public static final int $1599 = 1;
    public static final int $1600 = 2;
    public static final int $1601 = 3;
    public static final int $1602 = 4;
    public static final int $1603 = 5;
    public static final int $1604 = 6;
    public static final int $1605 = 7;
    public static final int $1606 = 8;
    public static final int $1607 = 9;
    public static final int $1608 = 10;
    public static final int $1609 = 11;
    public static final int $1610 = 0;
    public static final int $1611 = 1;
    public static final int $1612 = 2;

    private static final int MODE_UNDEFINED = -1;
    private static final int MODE_MULTIPLESEL = 0;
    private static final int MODE_STANDARD = 1;
    private static final int MODE_LISTONLY = 2;
    private static final int MODE_NOSCROLLBAR = 3;
    private static final int MODE_SINGLESEL = 4;
    private static final int SCROLLBAR_WIDTH = 13;
    private static final int SCROLLBAR_HEIGHT = 12;

    public static final int $1621 = 0;
    public static final int $1622 = 1;
    public static final int $1623 = 2;

    private static char TAB = '\t';

    /**
     * Upper bound on rows: the selected, selectable, drag-base and dirty arrays are all sized by
     * it, readColumns caps the row count at it, and the flag bytes read in $2056 stop filling rows
     * once it is reached.
     */
    static int $1625 = 255;
    static int $1626 = 50;

    /**
     * Style bits read from the description. The code tests 0x20 (skips mouse and arrow selection
     * changes), 1 (range selection with Shift, Ctrl and drags), 0x40 and 0x80 (vertical bar and
     * arrow button placement), 0x10 (column resizing by mouse), 8 (owner-draw columns) and 0x4000
     * (keep one row selected).
     */
    private long style;
    private long swpFlags;
    private long windowStyle;
    private long advancedStyle;
    private long extendedStyle;
    /**
     * Row count hint for computeLastCellHeight. When the list has fewer rows than fit, rows are
     * stretched to fit this many, and a value of 0 leaves them at the plain font height. Swp bit
     * 0x2000 forces it to 0.
     */
    private int accuSelectSize;
    private int rowCount;
    private int columnCount;
    private int separator;
    private int columnSeparator;
    private int lineSeparator;
    private int rowSeparator;
    private int shareHeaders;
    private int headerDepth;
    /**
     * Number of columns that start a new line; computeRowHeight sizes a row as this many lines of
     * cellHeight plus one line of lastCellHeight.
     */
    private int lineBreakCount;
    /**
     * Type 0 draws the outline in the parent's background, 1 a single line, and 2 a
     * three-dimensional border whose insets are 2 instead of 1.
     */
    private int borderType;
    private Point lastPressPoint;
    private $11 itemColors;
    private $106 itemFont;
    private $215 itemFontLoader;
    private boolean itemFontFlag = false;
    private $11 headerColors;
    private $11 cursorColors;
    private $11 selectionColors;
    private $106 headerFont;
    private $215 headerFontLoader;
    private boolean headerFontFlag = false;
    private boolean fillLastColumn = false;
    private boolean alwaysDisplaySelection = false;
    private Vector spareRows;
    private Vector spareColumns;
    private boolean ownerDraw;
    private boolean initializing;
    public boolean $1660;
    public boolean $1661;
    public int $1662;
    private $132 outerPane;
    private $132 bodyPane;
    private $132 columnScrollPane;
    private $183 topButton;
    private $183 bottomButton;
    private $88 contentPanel;
    private $170 rowsPanel;
    private $24 header;
    private $67 hScrollBar;
    private $67 vScrollBar;
    public $123 $1673;
    private $123 cachedEditor;
    private Point editPosition;
    private String editedText;
    private Dimension viewSize = new Dimension();
    private Vector linkedCheckBoxes;
    private Vector linkedControlIds;
    public boolean $1680 = false;
    private boolean rowsDirty = false;
    /**
     * Per-row repaint flags. paintDirtyRows paints only flagged rows, or every row when
     * fullRepaint is set, and clears each flag as it passes.
     */
    private boolean [] rowDirty = new boolean [$1625];
    private boolean fullRepaint = false;
    private Insets borderInsets = new Insets(0,0,0,0);
    /**
     * cellHeight is the item font height used for every line of a row except the last,
     * lastCellHeight is the stretched height from computeLastCellHeight, and rowHeight, from
     * computeRowHeight, is the full row pitch used by every offset-to-row conversion and scroll.
     */
    private int cellHeight;
    private int lastCellHeight;
    private int rowHeight;
    /**
     * Painting returns early while this is false; the full rebuild in $2056 clears it and
     * layoutPanes sets it again.
     */
    private boolean layoutReady = true;
    private Vector columns = new Vector();
    private Image offscreen;
    private $71 offscreenGraphics;
    private boolean offscreenInvalid = false;
    private Image cacheImage;
    private $71 cacheGraphics;
    private boolean cacheValid = false;
    /**
     * editorImage holds a snapshot of the in-place editor that $1138 draws over the rows.
     * editorInvalid stays true until startEditing has made that image, and editorPainted makes
     * $1138 skip the rows while only the editor is refreshed.
     */
    private Image editorImage;
    private $71 editorGraphics;
    private boolean editorImageValid = false;
    /**
     * Coalesces repaint requests: repaint() reaches the superclass only while this is false, and
     * $1500 clears it when it paints.
     */
    private boolean repaintPending = false;
    private boolean editorPainted = false;
    private boolean editorInvalid = false;
    private boolean editorMouseDown = false;
    private $242 area;
    /**
     * Extra pixels, up to maxRowHeightAdjust, that computeLastCellHeight allowed so one more row
     * fits. At the maximum, layoutColumns starts lines at y -1 and header cells get the $1558
     * flag.
     */
    private int rowHeightAdjust;
    private static int maxRowHeightAdjust = 2;
    /**
     * Cursor position, -1 meaning none. currentColumn stays -1, a whole-row cursor, unless some
     * column is editable.
     */
    private int currentRow = -1;
    private int currentColumn = -1;
    private int previousRow, previousColumn;
    private boolean focused = false, forwardingFocus = false;
    /**
     * Area requested through $1129 before focus arrived; handleFocusGained moves the cursor there
     * and clears it.
     */
    private $242 pendingFocusArea;
    /**
     * selectedRows and selectedCount must change together, which markSelected and markDeselected
     * ensure. selectableRows comes from the description's second set of flag bytes.
     * dragBaseSelection is a snapshot of the selection taken when a drag starts, so a Ctrl range
     * can keep rows selected before it.
     */
    private boolean[] selectedRows = new boolean[$1625];
    private int selectedCount;
    private boolean[] selectableRows = new boolean[$1625];
    private boolean[] dragBaseSelection = new boolean[$1625];
    /**
     * anchorRow is the fixed end of Shift and drag ranges; rangeStart and rangeEnd record the last
     * range applied by selectRange.
     */
    private int spareCount, anchorRow = -1, rangeStart = -1, rangeEnd = -1;
    private boolean dragging = false;
    private boolean alwaysSelected;
    /**
     * Row last reached by a drag; further drag events on the same row are ignored.
     */
    private int lastDragRow = -1;
    private boolean customSelectionColors = false;
    private boolean customCursorColors = false;
    /**
     * resizeArmed is set by mouseMoved when the pointer is within one pixel of a column's right
     * edge, and resizeColumn holds that column. resizing is set once a drag starts from that state
     * and is cleared on release.
     */
    private boolean resizing = false;
    private boolean resizeArmed = false;
    private $142 resizeColumn;
    /**
     * Press position, used to drop a drag event reported at the same point; cleared on release and
     * on the first real drag.
     */
    private Point pressPoint;

    /**
     * Queue for selection events. queueSelectionEvent and sendDoubleClick add events with $2319,
     * and $2318 is called when a Shift or Ctrl gesture ends, on release, and after a programmatic
     * selection; $2334 tells it which queued events pair up.
     */
    $224 $1730 = new $224($1968, this, "List_Multisel", 11, this);


    /**
     * Builds the list box and initializes it from the given <code>Ois</code> description.
     *
     * @param parent the container of the list box
     * @param f the font context
     * @param ois the object describing the list box
     */
    public $121($62 parent, $87 f, $54 ois){

        // The superclass gets the parent, the font context and a numeric code; initializing is
        // true only while $2056 runs from here.
        super(parent, f, 61458, true);

        initializing = true;

        columns = new Vector();

        // The vectors must exist before $2056 runs, because setHasSelection iterates
        // linkedCheckBoxes from there.
        this.spareRows = new Vector();
        this.spareColumns = new Vector();
        this.linkedCheckBoxes = new Vector();
        this.linkedControlIds = new Vector();

        $3448 = ois.$443(8312);
        $3452 = new String(ois.$452(57345));
        $3453 = new String(ois.$452(57897));
        $3454 = new String(ois.$452(57898));


        // The list listens to its own focus and keys and to those of rowsPanel and header, so
        // events from the inner parts come back to the same handlers.
        this.addFocusListener(this);
        addKeyListener(this);

        // Component tree: this list holds outerPane and the scroll bars, outerPane holds
        // contentPanel, contentPanel holds header above bodyPane, and bodyPane holds rowsPanel,
        // whose children are the column views. Every level uses a null layout, so positions come
        // only from setBounds calls in layoutPanes and layoutColumns.
        outerPane = new $132(parent);
        outerPane.setLayout(null);

        bodyPane = new $132(parent);
        bodyPane.setLayout(null);

        // Created only for owner-draw lists, by createColumnScrollBars.
        columnScrollPane = null;

        header = new $24(this);
        header.addMouseListener(this);
        header.addMouseMotionListener(this);

        contentPanel = new $88($1959);
        contentPanel.setLocation(0,0);
        contentPanel.setLayout(null);
        contentPanel.add(header);
        contentPanel.add(bodyPane);
        contentPanel.$1141 = true;

        outerPane.add(contentPanel);

        rowsPanel = new $170($1959, this);
        rowsPanel.addFocusListener(this);
        rowsPanel.addMouseListener(this);
        rowsPanel.addMouseMotionListener(this);
        rowsPanel.addKeyListener(this);

        bodyPane.add(rowsPanel);

        add (outerPane);
        setLayout(null);

        // The description is read last, after every pane exists, because reading it lays columns
        // out into header and rowsPanel.
        $2056(ois);

        initializing = false;

    }


    /** Initializes the list box contents. */
    public void $2056($54 ois){

        int leftPadding = 0;
        int topPadding = 0;

        // area keeps the description's bounds, and a separate copy goes to the inherited $3449,
        // which $2052 uses when bounds are set below.
        area = new $242(ois.$445());
        this.$3449 = new $242(area);
        $3451 = ois.$460(4310);

        this.$2046(ois.$460(4096) == 1);

        // When $2054() is true the list is hidden and nothing else is read.
        if($2054())
        {
            setVisible(false);
            return;
        }

        // Painting stays off until layout has finished at the end of either branch below.
        layoutReady = false;

        $3456 = $4.$14($1959,ois.$456(61475));

        style = ois.$458(16388);
        // With style bit 0x4000 at least one row stays selected: row 0 is selected below when the
        // flags select none, and neither a click nor a Ctrl-click removes the last selected row.
        alwaysSelected = (style & 0x4000L) != 0;

        // Each byte carries seven row flags
        byte[] bs = ois.$459(60928);
        // Bit j of byte i marks row 7 * i + j, so bytes 0x05 and 0x01 select rows 0, 2 and 7. The
        // high bit is never read, filling stops at row $1625, and the old selection is cleared
        // only when flag bytes are present.
        if (bs != null && bs.length > 0) {
            clearSelectionFlags();
            int j0 = 0;
            loop:
            for (int i = 0; i < bs.length; i++) {
                for (int j = 0; j < 7; j++) {
                    if ((bs[i] & (1 << j)) > 0)
                        markSelected(j0);
                    if (++j0 == $1625)
                        break loop;
                }
            }
        }
        if (alwaysSelected && selectedCount == 0) {
            markSelected(0);
        }
        setHasSelection(selectedCount != 0);

        // Selectable flags use the same seven-bits-per-byte layout; rows beyond the given bytes
        // keep their earlier values, false on first load.
        bs = ois.$459(60929);
        if (bs != null && bs.length > 0) {
            int j0 = 0;
            loop:
            for (int i = 0; i < bs.length; i++) {
                for (int j = 0; j < 7 && j0 < $1625; j++) {
                    this.selectableRows[j0++] = (bs[i] & (1 << j)) > 0;
                    if (j0 == $1625)
                        break loop;
                }
            }
        }

        // Only the ids are kept here; $1221 later resolves them into the linked $122 components.
        linkedControlIds = readLinkedControls(ois);

        // Without style bit 0x80000 the whole list is rebuilt from the description. With it,
        // updateContents applies only changed header and cell texts, re-measuring rows only if
        // some value changed and re-laying panes only if the row count moved.
        if((this.style & 0x80000L) == 0)
        {
            // Blanks every cell and drops the column models before readColumns fills them again;
            // any open edit is closed without committing.
            clearContents(false);
            separator = ois.$443(8210);
            columnSeparator = ois.$443(8211);
            rowSeparator = ois.$443(8213);
            swpFlags = ois.$458(16384);
            windowStyle = ois.$458(16385);
            advancedStyle = ois.$458(16391);
            extendedStyle = ois.$458(16408);

            ownerDraw = (this.style & 8L) != 0;
            customSelectionColors = (this.style & 0x100L) != 0;
            customCursorColors = (this.style & 0x200L) != 0;

            this.headerColors = new $11(ois.$453(33281), this.headerColors);
            this.itemColors = new $11(ois.$453(33280), this.itemColors);

            // Cursor and selection colors are built only when style bits 0x200 and 0x100 are set;
            // otherwise cells keep their column colors.
            if(customCursorColors)
                this.cursorColors = new $11(ois.$453(33285), this.headerColors);
            if(customSelectionColors)
                this.selectionColors = new $11(ois.$453(33282), this.headerColors);

            // Fonts come from the $105 member of each color set. A font that is not yet available
            // ($1389 false) gets a loader, and $398 finishes the layout when it arrives.
            this.headerFont = this.headerColors.$105;
            this.itemFont = this.itemColors.$105;

            this.itemFontFlag = (ois.$458(16405) & 0x4000L) > 0;
            this.headerFontFlag = (this.style & 0x400000L) > 0;
            $3455 = ((extendedStyle & 0x20L) != 0);

            this.accuSelectSize = ois.$443(8249);
            this.fillLastColumn = (this.style & 0x200000L) > 0;

            if (!itemFont.$1389)
            	this.itemFontLoader = $106.$1009(itemFont, this, $1959);

            if (!headerFont.$1389)
            	this.headerFontLoader = $106.$1009(headerFont, this, $1959);

            // rowCount becomes the longest column text list, capped at $1625, and columnCount
            // follows the models just read.
            rowCount = readColumns(ois, columns);
            columnCount = columns.size();
            lineBreakCount = countLineBreaks();

            outerPane.setBackground(this.itemColors.$107);
            // Insets of 1 serve border types 0 and 1; type 2 (swp bit 0x40 without 0x8000) widens
            // them to 2.
            borderInsets.top    = 1;
            borderInsets.left   = 1;
            borderInsets.right  = 1;
            borderInsets.bottom = 1;

            if((this.swpFlags & 0x8000L) == 0)
            {
              if((this.swpFlags & 0x40L) != 0)
              {
                this.borderType = 2;
                borderInsets.top    = 2;
                borderInsets.left   = 2;
                borderInsets.right  = 2;
                borderInsets.bottom = 2;

              }
              else this.borderType = 1;
            }
            else this.borderType = 0;

              header.setBackground(this.headerColors.$107);

              this.headerDepth = ois.$443(8208);
              this.lineSeparator = ois.$443(8212);

              // A separator under the header adds 1 pixel for type 1 and 3 pixels for type 2 (two
              // lines and a gap), but only when the header has a depth at all.
              if (this.headerDepth != 0)
              {
                switch(this.lineSeparator)
                {
                  case 1:     this.headerDepth++;  break;
                  case 2:     this.headerDepth += 3;  break;
                  default:                           break;
                }
              }

              this.shareHeaders = ois.$443(8209);
              // The 12-pixel paddings reserve room for a vertical or horizontal bar in the header
              // width and view size computed below.
              if((this.swpFlags & 0x10000000L) != 0)  {createVerticalScrollBar(); leftPadding = 12;}
              if((this.swpFlags & 0x8000000L) != 0)  {createHorizontalScrollBar(); topPadding = 12;}

              // A header whose column titles are all empty takes no height.
              if (headersEmpty())
                headerDepth = 0;

              header.setBounds(0,0, area.$3824 - borderInsets.left - borderInsets.right - leftPadding,
                             this.headerDepth);
              this.viewSize = new Dimension(area.$3824 - borderInsets.right - borderInsets.left - leftPadding, area.$3825 - borderInsets.bottom - borderInsets.top - topPadding);

              // Owner-draw lists get one horizontal bar per column; the bars are created before
              // the row metrics and bound to the column views after layoutColumns has made them.
              if (ownerDraw) createColumnScrollBars();
              // Swp bit 0x2000 drops the row count hint, so a list shorter than the view keeps the
              // plain font height instead of stretching its rows.
              if((this.swpFlags & 0x2000L) != 0) accuSelectSize = 0;
              // Sets cellHeight, lastCellHeight and rowHeight, then lays out every column with
              // them.
              computeRowMetrics(accuSelectSize);

              if (ownerDraw) layoutColumnScrollBars();
              $2021 (ois.$452(57368),
                      ois.$443(8199),
                      (this.extendedStyle & 0x02L) != 0);


              this.setVisible(ois.$460(4096) != 1);

              // Window style bit 0x4000000 stops moveCursorTo from opening an editor or
              // highlighting a single cell.
              this.alwaysDisplaySelection = (this.windowStyle & 0x4000000L) != 0;

              // Bounds are set only when the 4310 value, also stored in $3451, is 0. setBounds
              // runs the full layout and repaint, so this is where a rebuilt list first gets its
              // sizes.
              if(ois.$460(4310) == 0)
              {
                  if ($2022())
                    setBounds($2052($3449));
                  else setBounds(this.area.$3822, this.area.$3823,
                                 this.area.$3824, this.area.$3825);
              }
            layoutReady = true;
        }
        else
        {
            updateContents(ois, columns);
            layoutReady = true;
            fullRepaint = true;
        }

        // moveCursor with focusOn true repositions the cursor even when the row and column are
        // unchanged, so new contents keep it shown.
        if (focused) moveCursor (this.currentRow, this.currentColumn, true, true, 0);
        repaint();
    }

    public String $2035 (int index)
    {
        // Indexes above 65000 are 16-bit negatives: 65535 becomes -1 (the first selected row),
        // 65534 becomes -2 (all rows) and 65533 becomes -3 (the selected rows only).
        if (index > 65000) {
            index = index - 65536;
        }

        switch (index)
        {
            case -3:  // selected rows only
            case -2:  // all rows
                StringBuffer sb = new StringBuffer();
                boolean selcted = (index == -3);
                // Only rows up to the end of the last non-empty row are listed, each ending with a
                // newline.
                int len = usedRowCount();
                for (int n = 0; n < len; n++) {
                    if (selcted && !selectedRows[n])
                        continue;
                    sb.append (rowText(n));
                    sb.append("\n");
                }
                return sb.toString();

            case -1:  // first selected row
                // With no selection the result is empty; otherwise the text of the lowest selected
                // row is returned.
                if (selectedCount == 0) {
                    return "";
                }
                int currentSelected;
                for (currentSelected = 0; !selectedRows[currentSelected] && currentSelected < $1625; currentSelected++) {
                }
                return rowText (currentSelected);

            default:
                return rowText (index);
        }

    }


    /**
     * Joins the texts of the row's cells with tabs. A column with no cell for this row, or a cell
     * with no text, adds nothing, but a tab still goes before every later column, so a missing
     * first cell leaves the text starting with a tab.
     */
    private String rowText (int index)
    {
        StringBuffer sb = new StringBuffer();
        int n = 0;
        while (n < columnCount) {
            $136 cb = cellAt(index, n);
            if (cb != null) {
                $250 column = cb.$1569();
                if (column != null) {
                    if (n != 0)
                        sb.append('\t');
                    sb.append(column.toString());
                }
            }
            n++;
        }
        return sb.toString();
    }



    /**
     * Returns true when any column's $1613 value equals one of the given numbers; null gives false
     * and an empty array never matches.
     */
    public boolean $1194 (int[] numbers)
    {
        if (numbers == null)
            return false;

        int r, n;
        for (r = 0; r < columnCount; r++) {
            int mask = columnAt(r).$1613();
            for (n = 0; n < numbers.length; n++) {
                if (numbers[n] == mask)
                    return true;
            }
        }
        return false;
    }


    public int $2026(int component)
    {
        if(component == 3) return 18;
        else return 0;
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x,y, width, height);

        int pos = 0;

        // Layout runs in a fixed order: panes are sized from the new size, fonts are resolved
        // without repainting, columns are placed, the last column is stretched when fillLastColumn
        // is set, the scroll bars move to the new edges, and the panes are sized again because
        // columns and bars changed what they measure.
        layoutPanes();
        reloadFonts (false);
        layoutColumns(columns, false, shareHeaders);

        if(fillLastColumn && pos == 0)
          relayoutLastColumn();

        if(vScrollBar != null) placeVerticalScrollBar(width, height);
        if(hScrollBar != null) placeHorizontalScrollBar(width, height);
        layoutPanes();

        if (focused) moveCursor (this.currentRow, this.currentColumn, true, true, 0);
        // Makes $1500 build a new offscreen image at the new size.
        offscreenInvalid = true;

        repaint();
    }

    /**
     * Places the header cell and the column view of every column, creating missing ones, and sets
     * each cell's size, font, colors, text and selected look. Columns flow left to right, and a
     * column whose $2562 flag is set starts a new line below, so one row can span several lines.
     * With redraw true only the last column's cells are refreshed, which relayoutLastColumn uses.
     * A second pass then recomputes cell offsets and column heights row by row.
     */
    private void layoutColumns(Vector olcv, boolean redraw, int depth)
    {
        int xpos = 0;
        int lineNo = 0;
        int ypos = 0;
        int lineCount = 0;
        int lastLineHeight = 0;
        Vector columnpos = new Vector();
        $184 olc;
        $136 cp;
        $142 crv;
        int linei, i, j;

        // At the full tolerance from computeLastCellHeight, lines start one pixel higher.
        if (this.rowHeightAdjust == maxRowHeightAdjust)
            ypos = -1;

        for (linei = 0; linei < this.columnCount; linei++)
        {
            olc = (($184)olcv.elementAt(linei));

            boolean last = linei + 1 == this.columnCount;

            // Header cells and column views are created once and reused, so a re-layout keeps
            // existing components and their order in header and rowsPanel.
            if (this.header.$240() <= linei)
            {
                cp = new $136($1959, true);
                this.header.$241(cp);
            }
            else
            {
                cp = this.header.$239(linei);
            }

            cp.$1575((this.borderType == 2));

            if (this.rowsPanel.getComponentCount() <= linei)
            {
                crv = new $142(linei, this,this.ownerDraw);

                // Owner-draw views are wrapped in a $131 container, which columnAt unwraps, and
                // only these views send their own mouse events to the list.
                if (this.ownerDraw)
                {
                    Container c =
                    	new $131($1959);
                    c.add(crv);
                    this.rowsPanel.add (c);
                    crv.addMouseListener(this);
                }
                else this.rowsPanel.add(crv);
            }
            else
            {
                crv = this.columnAt(linei);
            }

            if (startsNewLine(linei))
            {
                lineCount++;
                ypos = ypos + lastLineHeight;
            }

            int lh = this.headerFont.$1388;

            int xplace = this.columnWidthOf(olc);
            int sha = xplace-3;

            // A filling last column takes the width of outerPane left after the earlier columns,
            // never below zero, and its cells use that width too.
            if (last && this.fillLastColumn)
            {
                xplace = sha = Math.max(0,this.outerPane.getSize().width - xpos - (this.vScrollBar == null ? 1 : 1));
            }

            if (startsNewLine(linei))
            {
                lineNo++;
                xpos = 0;
            }
			// i0 is this column's right edge; the distance from xpos to it becomes the column's
			// laid-out width below.
			Integer i0 = new Integer(xpos + xplace);

            // Only first-line edges are recorded. The header cell height is what remains of the
            // header on the last line, the shareHeaders depth when it is nonzero, or else the
            // header font height.
            if(lineNo == 0)
            {
				if (lineCount == this.lineBreakCount) 	{
					lh = this.header.getSize().height - ypos;
			    }
			    else if(depth != 0) {
			        lh = depth;
				}
				columnpos.addElement( i0 );
            }
            else
            {
				if (lineCount == this.lineBreakCount) 	{
					lh = this.header.getSize().height - ypos;
			    }

				// Snap to an existing column boundary of a previous line when within one pixel
				if (!columnpos.contains( i0 ))	{
					// Tries edge + 1 first, then edge - 1. With first-line edges at 100 and 200, a
					// later-line edge of 199 or 201 becomes 200, while 150 is kept and recorded as
					// a new edge.
					i0 = new Integer (xpos + xplace + 1);
                    if (!columnpos.contains(i0)) {
    					i0 = new Integer (xpos + xplace - 1);
    					if (!columnpos.contains(i0)) {
    					    i0 = new Integer (xpos + xplace);
    						columnpos.addElement (i0);
    					}
                    }
                }
            }

            // The width is measured to the snapped edge and stored in $2571, which the header
            // painter and the column scroll bars read.
            int colw = i0.intValue() - xpos;
            olc.$2571 = colw;
            int maxh = 0;

            if (!redraw || last)
            {
                cp.$1546(xpos, ypos);
                cp.$1572(sha, lh);
                cp.$1558((this.rowHeightAdjust == maxRowHeightAdjust));
                cp.$1547(olc.$2558);
                cp.$1542(this.headerFont);
                cp.$1541(this.headerFontFlag);

                cp.$1551(olc.$2559.$107);
                cp.$1571(olc.$2559.$106);
                cp.$1582(olc.$2560, false, olc.$2570);

                crv.setBackground(olc.$2551.$107);

                for (i = 0; i < this.rowCount; i++)
                {
                    $136 cell;
                    if (crv.$1615() <= i)
                    {
                        cell = new $136($1959, false);
                        crv.$1616(cell);
                    }
                    else
                    {
                        cell = crv.$1614(i);
                    }

                    cell.$1542(this.itemFont);
                    cell.$1541(this.itemFontFlag);
                    cell.$1546(0, i * this.rowHeight);

                    int sh = sha;

                    // Owner-draw cells get a 2000-pixel drawing width while their shown size stays
                    // the column width; the widest content, from $1576, later sizes the column
                    // view so its own bar can scroll it.
                    if (this.ownerDraw)
                        sh = 2000;

                    // Cells on the last line take lastCellHeight, plus one pixel when rowSeparator
                    // is 2.
                    if(lineNo == this.lineBreakCount)
                    {
                        int h = this.lastCellHeight + (this.rowSeparator == 2 ? 1 : 0);
                        cell.$1572(sha, h);
                        cell.$1543(sh, h);
                    }
                    else
                    {
                        cell.$1572(sha, this.cellHeight);
                        cell.$1543(sh, this.cellHeight);
                    }

                    cell.$1547(olc.$2550);
                    cell.$1560(olc.$2563);

                    // Rows past the end of the column's text list show a single space, through
                    // cellText.
                    $250 txt0 = new $250(this.cellText (olc, i), true);
                    cell.$2056 = this.customSelectionColors;
                    cell.$2057 = this.customCursorColors;

                    if (this.customSelectionColors)
                    {
                        cell.$1557(this.selectionColors.$107);
                        cell.$1562(this.selectionColors.$106);
                    }
                    if (this.customCursorColors)
                    {
                        cell.$1549(this.cursorColors.$107);
                        cell.$1552(this.cursorColors.$106);
                    }
                    else
                    {
                        cell.$1549(olc.$2551.$107);
                        cell.$1552(olc.$2551.$106);
                    }
                    cell.$1571(olc.$2551.$106);
                    cell.$1551(olc.$2551.$107);

                    cell.$1577(txt0, true, 1024);

                    // The selected look is copied from selectedRows, so a re-layout keeps the
                    // highlight.
                    cell.$1565(this.selectedRows[i]);
                    if (ownerDraw)
                        maxh = Math.max(cell.$1576(), maxh);
                }
            }

            lastLineHeight = lh;

			// A column view is rows times rowHeight tall, or 10 pixels with no rows, and never
			// shorter than the space below the header inside the border.
			int ri = crv.$1615();
            int cnt;
            if (ri > 0)
                cnt = ri * this.rowHeight;
			else
				cnt = 10;

            if (cnt < this.area.$3825 - this.borderInsets.bottom - this.borderInsets.top - this.header.getSize().height)
                cnt = this.area.$3825 - this.borderInsets.bottom - this.borderInsets.top - this.header.getSize().height;


            if (ownerDraw)
            {
                (($131) this.rowsPanel.getComponent(linei)).setBounds(xpos, 0, sha, cnt);
                crv.$2126 = olc.$2550;
                crv.setBounds(0,0, Math.max(sha, maxh), cnt);

					for (j = 0; j < this.rowCount; j++)
					{
						$136 cell = crv.$1614(j);

						if (lineNo == this.lineBreakCount) {
							cell.$1543 (cell.$1540().width, this.lastCellHeight + (this.rowSeparator == 2  ? 1 : 0));
						}
						else cell.$1543 (cell.$1540().width, this.cellHeight);
						cell.$1580();
					}
            }
            else crv.setBounds(xpos, 0, colw, cnt);
            xpos += colw;
        }
        // Header cells are set to the tallest height on their header line, from headerHeight, once
        // every header cell exists.
        for(i = 0; i < this.columnCount; i++)
        {
            cp = this.header.$239(i);
            cp.$1572(cp.$1566().width, this.headerHeight(i));
            cp.$1574(cp.$1566());
        }


        int xplace = 0;
        int cnt = 0;

        // Second pass: each row's cells are stacked line by line, adding cellHeight at a line
        // break and, at the end of the row, lastCellHeight plus one separator pixel. With a break
        // before the third column, cellHeight 15, lastCellHeight 16 and a separator, row 0 puts
        // its third cell at y 15 and row 1 starts at y 32, matching computeRowHeight. Owner-draw
        // cells keep x 0 since each sits alone in its view.
        for(linei = 0; linei < this.rowCount; linei++)
        {
            for(i = 0; i < this.columnCount; i++)
            {
                crv = this.columnAt(i);

                if (startsNewLine (i))
                {
                    cnt = cnt + this.cellHeight;
                    xplace = 0;
                }

                crv.$1614(linei).$1546(ownerDraw ? 0 : xplace, cnt);
                xplace += crv.getSize().width;
            }

            cnt += this.lastCellHeight;
            if (rowSeparator > 0) cnt++;
            xplace = 0;
        }

        // Every column view, and each owner-draw container, gets the same total height, so the
        // columns scroll together.
        for(i = 0; i < this.columnCount; i++)
        {
            if (ownerDraw)
            {
                 Component ct = ($131) this.rowsPanel.getComponent(i);
                 ct.setSize(ct.getSize().width,cnt);
            }
            crv = this.columnAt(i);
            crv.setSize(crv.getSize().width, cnt);
        }

        if (ownerDraw) this.layoutColumnScrollBars();
    }

    /**
     * Returns the row's text from the column's list, or a single space past its end; isRowEmpty
     * trims, so such rows count as empty.
     */
    private String cellText ($184 olc, int liner)
    {
        if (liner < olc.$2554.$93())
            return olc.$2554.$95(liner);
        else
            return " ";
    }

    /**
     * Creates the vertical bar once, tied to rowsPanel through $612, and places it for the
     * description's size; later calls only show and reposition it.
     */
    private void createVerticalScrollBar()
    {
        short originX = area.$3824;
        short originY = area.$3825;

        if (this.vScrollBar == null)
        {
            this.vScrollBar = new $67($1959,$180.$2489);
            this.add(this.vScrollBar);
            this.vScrollBar.$612(this.rowsPanel);
        }

        this.vScrollBar.setVisible(true);
        placeVerticalScrollBar (originX,originY);
    }

    private void placeVerticalScrollBar(int originX,int originY)
    {
        int top;
        int botton;
        int xplace = originX - 13;

 		  // Style 0x40 lets the bar start at the top of the list; otherwise it starts below the
 		  // header.
 		  if ((style & 0x40L) != 0) {
		  	top = 0;
		  	botton = originY;
		  } else {
		  	top = this.header.getSize().height;
		  	botton = originY - top;
		  }

        // Optional arrow buttons above and below the scroll bar
        if ((style & 0x80L) != 0)
        {
            // asp is the bottom button's y. With height 100 and a 20-pixel header, the bar would
            // run from 20 for 80 pixels; asp is 87, the bar shrinks to 67 and the top button sits
            // at 7, just above it. With a 5-pixel header the top button would start at -8, so it
            // moves to 0 and the bar starts at 13 instead.
            int asp = top + botton - 13;
            int arrowplace;

            botton -= 13;
            // With 0x40 the top button sits at the very top and the bar gives up another 13 pixels
            // to it.
            if ((style & 0x40L) != 0) {
                arrowplace = top;
                top += 13;
                botton -= 13;
            }
            else
            {
                arrowplace = top - 13;
                if (arrowplace < 0)
                {
                    top = top - arrowplace;
                    botton = botton + arrowplace;
                    arrowplace = 0;
                }
            }

            // The buttons are made once. The list is their action listener and focus listener, so
            // a click reaches actionPerformed and their focus is passed on to the rows.
            if (this.topButton == null)
            {
                this.topButton = new $183 ($1959, 5);
                this.topButton.$1491 (this);
                this.topButton.addFocusListener (this);
                this.add(this.topButton);
            }

            if (this.bottomButton == null)
            {
                this.bottomButton = new $183 ($1959, 6);
                this.bottomButton.$1491 (this);
                this.bottomButton.addFocusListener (this);
                this.add(this.bottomButton);
            }

            this.topButton.setBounds(xplace, arrowplace, 13, 13);
            this.bottomButton.setBounds(xplace, asp, 13, 13);
            this.topButton.setVisible(true);
            this.bottomButton.setVisible(true);
        }
        this.vScrollBar.setBounds(xplace, top, 13, botton);
    }

    /**
     * Creates the horizontal bar once, tied to contentPanel so header and rows scroll sideways
     * together, then places it.
     */
    private void createHorizontalScrollBar()
    {
        short originX = area.$3824;
        short originY = area.$3825;

        if (this.hScrollBar == null)
        {
            this.hScrollBar = new $67($1959,$180.$2488);
            this.add(this.hScrollBar);
            this.hScrollBar.$612(this.contentPanel);
        }

        placeHorizontalScrollBar(originX, originY);
    }

    /**
     * The bar spans the bottom 13 pixels and is 13 pixels shorter when swp bit 0x10000000, which
     * also creates the vertical bar, is set, so the two bars do not overlap.
     */
    private void placeHorizontalScrollBar(int width, int height)
    {
        if ((this.swpFlags & 0x10000000L) != 0) {
            width -= 13;
        }
        this.hScrollBar.setBounds(0, height - 13, width, 13);
        this.hScrollBar.setVisible(true);
    }

    /**
     * Sizes the pane tree from the component's current size and refreshes the scroll ranges.
     * setBounds runs it before and after placing columns and bars, and layoutColumnScrollBars and
     * updateContents call it too.
     */
    private void layoutPanes()
    {
        Rectangle rb;
        Dimension o;
        int sh0;

        o = this.getSize();

        // The bars take 12 pixels of height and 13 of width; viewSize is what remains inside the
        // border insets.
        if(this.hScrollBar != null)
            o.height -= 12;

        if(this.vScrollBar != null)
            o.width -= 13;

        this.viewSize.width = o.width - this.borderInsets.right - this.borderInsets.left;
        this.viewSize.height = o.height - this.borderInsets.bottom - this.borderInsets.top;

        rb = this.outerPane.getBounds ();

        if (rb.width != this.viewSize.width || rb.height != this.viewSize.height)
            this.outerPane.setBounds (this.borderInsets.left, this.borderInsets.top, this.viewSize.width, this.viewSize.height);

        // rowsPanel gets its preferred width, widened to the component width minus 2 when
        // narrower, and a height of at least outerPane's, so a short list still fills the view.
        Dimension my = this.rowsPanel.$809(0);

        if(my.width < o.width)
            my.width = o.width - 2;

        if (ownerDraw) o.height -= 11;
        sh0 = Math.max(my.height, this.outerPane.getSize().height);

        Rectangle rb1 = this.rowsPanel.getBounds();

        if(rb1.width != my.width || rb1.height != sh0)
            this.rowsPanel.setBounds(0, 0, my.width, sh0);

        // The header height is headerDepth scaled by the inherited $3459 and rounded; bodyPane
        // starts directly below it.
        int hoff = (int)Math.round (this.headerDepth * $3459);

        this.header.setBounds(0, 0, my.width, hoff);

        o.height -= hoff;

        Rectangle rb2 = this.bodyPane.getBounds();

        if(rb2.width != my.width || rb2.height != o.height)
            this.bodyPane.setBounds(0, hoff, my.width, o.height);

        // Owner-draw column bars sit in an 11-pixel strip just under bodyPane.
        if (columnScrollPane != null)
        	this.columnScrollPane.setBounds(0, hoff + o.height, columnScrollPane.getSize().width, 11);

        // The horizontal range is the overflow minus 3, or 0 when the overflow is under 3: 300
        // pixels of content in a 250-pixel view gives 47.
        if(this.hScrollBar != null) {
            int increment = my.width - this.viewSize.width;
            if (increment < 3)
              increment = 0;
            else
              increment = increment - 3;
            this.hScrollBar.setMaximum(increment);
            this.hScrollBar.setUnitIncrement (10);
            this.hScrollBar.setBlockIncrement (30);
        }

        // The vertical range is the rows panel's height minus the body height; one unit scrolls
        // one row and one block scrolls a page of whole visible rows.
        if(this.vScrollBar != null)
        {
            this.vScrollBar.setMaximum(my.height - o.height);
            this.vScrollBar.setUnitIncrement(rowHeight);
            this.vScrollBar.setBlockIncrement( this.visibleRowCount() * this.rowHeight );

            this.vScrollBar.$1863 (true);
        }

        // contentPanel takes its own preferred size, and the horizontal bar scrolls it.
        this.contentPanel.setSize(this.contentPanel.$809(0));

        if(this.hScrollBar != null) this.hScrollBar.$1868();
        if(this.vScrollBar != null) this.vScrollBar.$1868();

        this.layoutReady = true;
    }

    /**
     * Keeps one horizontal bar per column in columnScrollPane, adding bars or removing them from
     * the front to match columnCount, and lays them side by side at each column's configured
     * width. The first bar is one pixel narrower and the last one wider; layoutColumnScrollBars
     * repeats this with the laid-out widths.
     */
    private void createColumnScrollBars()
    {
    	int adh = 0;

        if (columnScrollPane == null)
        {
            columnScrollPane = new $132($1959);
            columnScrollPane.setLayout (null);
            this.contentPanel.add (columnScrollPane);
        }
        this.columnScrollPane.setBackground($1959.$651);
        int n =  columnScrollPane.getComponentCount();
        if (n < columnCount) {
            n = columnCount - n;
            while (n > 0) {
            	$67 sccb = new $67($1959, $180.$2488);
                columnScrollPane.add (sccb);
                n--;
            }
        } else if (n > columnCount){
            n = n - columnCount;
            while (n > 0) {
                columnScrollPane.remove (columnScrollPane.getComponent (0));
                n--;
            }
        }

        for (int i = 0; i < columnCount; i++) {
            $67 sccb = ($67)columnScrollPane.getComponent (i);
            if (i == 0) {
                sccb.setBounds (adh, -1, this.columnWidth(i) - 1, 13);
            }
            else if (i == this.columnCount - 1) {
                    sccb.setBounds (adh, -1, this.columnWidth(i) + 1, 13);
            }
            else {
                    sccb.setBounds (adh, -1, this.columnWidth(i), 13);
            }
            adh = adh + sccb.getSize().width;
            sccb.setVisible(true);
        }
        this.columnScrollPane.setBounds(0,0, adh, 11);

    }

    /**
     * Binds each column's bar to its view and sets the range to how far the view's width exceeds
     * the laid-out width $2571, so wide owner-draw content scrolls per column; the bars are
     * resized to the laid-out widths. A column whose $2126 is 2 gets the value 65000. It ends by
     * running layoutPanes again.
     */
    private void layoutColumnScrollBars()
    {
        int i = 0;
        int adh = 0;

        while ((i < this.columnCount) && ownerDraw) {
            $184 olc = ($184)this.columns.elementAt(i);
        	$67 sccb = ($67)columnScrollPane.getComponent (i);
            $142 cr = this.columnAt(i);
            sccb.$612 (cr);
            sccb.setMaximum (Math.max (0, cr.getSize().width - olc.$2571));
            if (i == 0) {
                sccb.setBounds (adh, -1, olc.$2571 - 1, 13);
            }
            else if (i == this.columnCount - 1) {
                    sccb.setBounds (adh, -1, olc.$2571 + 1, 13);
            }
            else {
                    sccb.setBounds (adh, -1, olc.$2571, 13);
            }
            adh = adh + sccb.getSize().width;

            if(cr.$2126 == 2)
                sccb.setValue(65000);
            i++;
        }

        if (ownerDraw) this.columnScrollPane.setBounds (0, 0, adh, 11);
        this.layoutPanes();
    }

    /**
     * True when the column's $2562 flag is set. Indexes outside the columns count as no break, so
     * callers can ask about column + 1 at the last column.
     */
    private boolean startsNewLine(int pos)
    {
        if( pos >= 0 && pos < this.columnCount)
  	  		return (($184)columns.elementAt(pos)).$2562;
        else
  	  		return false;
    }

    /**
     * Counts the columns with the $2562 flag; hitTest uses a count of 0 to choose the simpler
     * x-range search.
     */
    private int countLineBreaks()
    {
        int ind, s;

        s = 0;
        for(ind = 0; ind < this.columnCount; ind++)
  	  		if((($184)columns.elementAt(ind)).$2562) s++;

        return s;
    }

    /**
     * Collects the $488 id of each child of the 61479 entry. When that entry carries 61441, the
     * code at which readColumns stops, the list is empty.
     */
    private Vector readLinkedControls($54 ois)
    {

         Vector r = new Vector();
         $54 objecti;
         $47 cldx;

         if(ois.$456(61479).$486 != 61441)
         {
            objecti = (($54)ois.$456(61479));
            if(objecti.$486 != 61441)
            {
                for(int i = 0; i < objecti.$444(); i++)
                {
                    cldx =  objecti.$450(i);
                    r.addElement(new Integer(cldx.$488));
                }
                return r;
            }
        }
        return r;
    }

     /**
      * Looks up each linked id in the container and keeps those that are $122, setting each to
      * whether any row is selected; setHasSelection keeps them in step afterwards.
      */
     public void $1221($88 container)
     {
         Component c;
         boolean sel;

         this.linkedCheckBoxes = new Vector();
         for(int i = 0; i < this.linkedControlIds.size(); i++)
         {
             c = container.$788((Integer)this.linkedControlIds.elementAt(i));

             sel = this.selectedCount > 0;

             if(c != null && c instanceof $122)
             {
                 this.linkedCheckBoxes.addElement(c);
                 (($122)c).$1277(sel);
             }
         }
     }

    /**
     * Walks the 61457 entries until one carries 61441, adding a $184 model for each when a vector
     * is given, and returns the longest 60416 text list capped at $1625: lists of 3, 7 and 5 give
     * 7.
     */
    private int readColumns($54 ois, Vector olcv)
    {
        $47 objecti;
        $54 objecti2;
        int width = 0;

        objecti = ois.$456(61457);

        while (objecti.$486 != 61441)
        {
            objecti2 = ($54)objecti;
            if (olcv != null) {
                olcv.addElement(new $184(objecti2));
            }
            objecti = ois.$448(objecti2, 61457);
            int np = objecti2.$449(60416).$93();
            if (np > width) {
                if (np > $1625) {
                    width = $1625;
                } else {
                    width = np;
                }
            }
        }
        return width;
    }

    /**
     * Applies an incremental update. Header titles and cell texts equal to a single tab are left
     * unchanged, other values replace the model text, and text lists grow with empty strings to
     * fit. The cell being edited is protected: when $2040 returns text, the update is skipped and
     * the editor's $1822 is set to a tab; otherwise the editor is given the new text.
     */
    private void updateContents($54 ois, Vector olcv)
    {
        // A single tab marks an unchanged value
        String txt0 = "\t";
        $54 ob;
        int n = 0;
        int nh;
        $47 objecti;
        $17 sbuf;
        $250 rv;
        $184 olc;

        // A counting pass over the same entries finds the new row count; 0 keeps the old count.
        int itlen = readColumns(ois, null);
        if (itlen > 0)
            nh = itlen;
        else
            nh = this.rowCount;
        // From here itlen means every value so far was a tab: the first real value sets it to 0,
        // where it stays, and that triggers the re-measure at the end.
        itlen = 1;

        objecti = ois.$456(61457);
        while (objecti.$486 != 61441)
        {
            olc = ($184)olcv.elementAt(n);
            ob = ($54) objecti;
            String nt =  ob.$452(57344);

            if (!nt.equals( txt0))
            {
                olc.$2560 = nt;
                if (this.header.$240() > n)
                    this.header.$239(n).$1578(new $250(nt, true));
            }


            sbuf = ob.$449(60416);

            if (sbuf.$93() != 0)
            {
                int np = sbuf.$93();
                int cn = olc.$2554.$93();
                if(np > cn)
                {
                    for (int itn = cn; itn < np; itn++)
                        olc.$2554.$101("");
                }

                for(int i = 0; i < np; i++)
                {
                    String dv = sbuf.$95(i);
                    itlen = ((itlen != 0) && dv.equals(txt0)) ? 1 : 0;
                    if(!dv.equals(txt0))
                    {
                        boolean allowUpdate = true;
                        boolean isDown = false;
                        // editPosition holds the column in x and the row in y.
                        if(this.$1673 != null && n == this.editPosition.x && i == this.editPosition.y)
                        {
                            if(this.$1673.$2040() != null)
                                allowUpdate = false;
                            else
                                isDown = true;
                        }

                        if(allowUpdate)
                        {
                            rv = new $250(sbuf.$95(i), true);
                            olc.$2554.$90(dv, i);
                            if (isDown) this.$1673.$1334(rv.toString(), false);

                        }
                        else  this.$1673.$1822 =  new String(txt0);
                    }
                }
            }
            objecti = ois.$448(ob, 61457);
            n++;
        }
        n = this.rowCount;
        // The new row count is capped at $1625, and n keeps the old count for the comparison
        // below.
        this.rowCount = Math.min(nh, $1625);

        if( itlen == 0) computeRowMetrics(accuSelectSize);
        if(n != this.rowCount) this.layoutPanes();
    }



    /**
     * Takes cellHeight from the item font, lastCellHeight from the space below the header and
     * rowHeight from both, then lays the columns out. Nothing happens before the item font exists.
     * computeLastCellHeight can also set rowCount when it is 0.
     */
    private void computeRowMetrics(int asor)
    {
        if (this.itemFont == null)
        {
            return;
        }
        this.cellHeight = this.itemFont.$1388;
        this.lastCellHeight = computeLastCellHeight
                    (this.viewSize.height - this.header.getSize().height,
        								 this.lineBreakCount,
                                    	 this.cellHeight,
                                         this.rowCount,
                                         asor);
        this.rowHeight = computeRowHeight();
        layoutColumns(columns, false, this.shareHeaders);
    }

    /**
     * Refreshes only the last column's cells, which fillLastColumn stretches to the remaining
     * width.
     */
    private void relayoutLastColumn()
    {
    	layoutColumns(columns, true, this.shareHeaders);
    }

    /**
     * True when every column title is empty, and also when there are no columns; $2056 then gives
     * the header no depth.
     */
    private boolean headersEmpty()
    {
        for (int i = 0; i < columnCount; i++) {
            $184 olc = ($184)this.columns.elementAt(i);
            if (olc.$2560.length() != 0)
                return false;
        }
        return true;
    }

	 /**
	  * Maps a column index to its view by skipping rowsPanel children of the wrong kind:
	  * owner-draw views sit inside $131 containers and are unwrapped, and other views are direct
	  * $142 children. i2 counts the skipped children, so the wanted view is the child at index +
	  * i2.
	  */
	 private $142 columnAt (int index)
	 {
		  int i = 0;
		  int i2 = 0;
		  for (i = 0; i < (index+1); i++) {
		  		if (ownerDraw) {
		  			while (true) {
		  				if (!(this.rowsPanel.getComponent (i + i2) instanceof $131)) {
		  					i2++;
		  				} else {
		  					break;
		  				}
		  			}
		  		} else {
		  			while (true) {
		  				if (!(this.rowsPanel.getComponent (i + i2) instanceof $142)) {
		  					i2++;
		  				} else {
		  					break;
		  				}
		  			}
		  		}
		  }
		  if (ownerDraw) {
		  	return ($142)((($131)this.rowsPanel.getComponent (index + i2)).getComponent(0));
		  } else {
		  	return ($142)this.rowsPanel.getComponent (index + i2);
		  }
	 }



    /**
     * Only the first call after a paint reaches the superclass; $1500 clears repaintPending.
     */
    public void repaint()
    {
        if (!repaintPending)
        {
            repaintPending = true;
            super.repaint();
        }
    }


    /**
     * Copies the stored offscreen image when nothing is invalid or dirty; otherwise it marks a
     * repaint as pending so that $1500 does the full paint.
     */
    public void $1488($71 dop)
    {
        if (this.offscreen != null && ! offscreenInvalid && ! this.rowsDirty && ! this.fullRepaint) {
            dop.$636 (this.offscreen, 0, 0, this);
        } else {
            repaintPending = true;
            $1500(dop);
        }
    }


    /**
     * Rebuilds the offscreen image when it is missing or invalid, draws the border for borderType
     * into it, copies it out, then asks the header and all rows to repaint. It returns early when
     * no repaint is pending or the layout is not ready, and a zero size makes no image.
     */
    public void $1500($71 dop)
    {
        Dimension sh;

        $117.$1064(cacheGraphics, dop);
        $117.$1064(offscreenGraphics, dop);

        if (!repaintPending) return;


        repaintPending = false;
        if (!layoutReady) return;

        sh = this.getSize();

        if (this.offscreenGraphics == null || offscreenInvalid)
        {
            this.offscreenInvalid = false;

            if (sh.width <= 0 || sh.height <= 0)
                return;

            if (this.offscreen != null)
            {
                this.offscreen.flush();
                this.offscreen = null;
            }

            // When no image could be made, the paint ends here with repaintPending already
            // cleared.
            this.offscreen = $22.$231 (sh.width, sh.height, this);


            if(this.offscreen == null)  return;

            this.offscreenGraphics = dop.$635 (this.offscreen, false);

        }

        switch (this.borderType)
        {
            // Type 0 sets the parent's background (or $652 without a parent) and type 1 sets $651;
            // both go on to the line drawing after the switch, while type 2 and unknown types
            // return from inside it.
            case 0: {
                        Component c = this.getParent();
                        if (c == null) {
                            this.offscreenGraphics.$629 ($1959.$652);
                        } else {
                            this.offscreenGraphics.$629 (c.getBackground());
                        }
                    }
                    break;
            case 1:
                    break;

            case 2: {
                        // Three dimensional border
                        this.offscreenGraphics.$629 ($1959.$654);
                        this.offscreenGraphics.$630(0,0, sh.width - 1,0);
                        this.offscreenGraphics.$630(0,1, 0,sh.height - 1);

                        this.offscreenGraphics.$629 ($1959.$653);
                        this.offscreenGraphics.$630(sh.width -1, 0, sh.width - 1 , sh.height);
                        this.offscreenGraphics.$630(0, sh.height - 1, sh.width - 1 , sh.height - 1);

                        this.offscreenGraphics.$629 ($1959.$651);
                        this.offscreenGraphics.$630(1, 1, sh.width - 2, 1);
                        this.offscreenGraphics.$630(1, 2, 1, sh.height - 2);

                        this.offscreenGraphics.$629 ($1959.$652);
                        this.offscreenGraphics.$630(sh.width -2, 1, sh.width -2, sh.height - 2);
                        this.offscreenGraphics.$630(1, sh.height - 2, sh.width -2 , sh.height - 2);


                        dop.$636 (this.offscreen, 0,0, this);

                        this.header.repaint();
						this.repaintRows(true);

                        return;
                    }
            default:
                    dop.$636 (this.offscreen, 0,0, this);
                    this.header.repaint();
                    this.repaintRows(true);
                    return;
         }

        // Single line border
        if (this.borderType == 1)
            this.offscreenGraphics.$629 ($1959.$651);
        // The outline runs down the left side, along the top of outerPane and along the bottom,
        // then steps around the scroll bar column from the top of the arrow button or bar (or from
        // 0) to the right edge.
        this.offscreenGraphics.$630(0,0, 0,sh.height - 1);
        this.offscreenGraphics.$630(0,0, outerPane.getSize().width,0);
        this.offscreenGraphics.$630(0,sh.height-1, sh.width - 1, sh.height - 1);
        int y;
        if (this.topButton != null) y = this.topButton.getLocation().y;
        else if (this.vScrollBar != null) y = this.vScrollBar.getLocation().y;
        else y = 0;
        this.offscreenGraphics.$630(outerPane.getSize().width+1,0, outerPane.getSize().width+1, y);
        this.offscreenGraphics.$630(outerPane.getSize().width+1, y, this.getSize().width-1, y);
        this.offscreenGraphics.$630(this.getSize().width-1, y, this.getSize().width-1, this.getSize().height-1);
        dop.$636(this.offscreen, 0,0,this);

        this.header.repaint();
        this.repaintRows(true);
    }


    /**
     * Paints each cell of a column view at its own position, with a $651 line under it when
     * rowSeparator is 1, unless the view sits in the header.
     */
    public void $1261($71 df, $142 column)
    {
        Point p;
        Dimension s;
        $136 cc;

        for (int i = 0; i < column.$1615(); i++)
        {
            cc = column.$1614(i);

            p = cc.$1538();
            s = cc.$1566();

            cc.$1567(df, p.x, p.y, this, false);

            if(this.rowSeparator == 1 && !(column.getParent() instanceof $24))
            {
                int rp = p.y + s.height;
                df.$629 ($1959.$651);
                df.$630(0, rp, column.getSize().width - 1, rp);
            }
        }
    }


    /**
     * Paints the header: a background fill, then for each column the separator lines at its right
     * edge (its x plus the laid-out width $2571), the cell itself and the columnSeparator style,
     * and finally the line under the header for lineSeparator 1 or 2. hi tracks the top of the
     * current header line and moves down by the previous line's height at each break.
     */
    public void $1253($71 df)
    {
        int i, hi;
        $136 coh;
        Point hp;
        Dimension hs;
        boolean hv, first, last;
        Dimension h;
        $184 olc;

        hi = 0;

        h = this.header.getSize();

        if (!this.layoutReady || h.width <= 0 || h.height <= 0) return;

        df.$629 (this.header.getBackground());
        df.$645(0,0, h.width, h.height);


        for (i = 0; i < this.columnCount; i++)
        {
            first = i == 0;
            last = (i + 1) == this.columnCount;

            olc = ($184)columns.elementAt(i);

            // hv is false for columns with the $2557 flag and for a filling last column; such
            // columns get no separators.
            hv = ! olc.$2557;

            if (last && this.fillLastColumn) {
            	hv = false;
            }
            coh = this.header.$239(i);
            hp = coh.$1538();
            hs = coh.$1566();

            if (first)  {
            	hi = hp.y;
                // On a three-dimensional border, a first line placed at y -1 is drawn from 0.
                if(this.borderType == 2 && hi == -1) {
                    hi = hi + 1;
                }
            }

            int spos = olc.$2571;

            if(olc.$2562)
            {
               if(!first)
                   hi += this.headerHeight(i - 1);
            }
            spos += hp.x;

            if (hv && !last) {
	            	df.$629 (coh.$1544());
	            	df.$630 (spos - 2, hi, spos - 2, hi + hs.height);
	            	df.$630 (spos - 3, hi, spos - 3, hi + hs.height);

	            	if(!last && !startsNewLine (i+1)) {
	                	df.$629 (this.header.$239(i+1).$1544());
	                	df.$630 ( spos - 1, hi, spos - 1, hi + hs.height);
	                }
            }
            if ( (this.borderType == 2) && !last && columnSeparator != 2) {
            		df.$629 ($1959.$653);
	                df.$630 (spos - 3, hi, spos - 1, hi);
            }

            coh.$1567(df, hp.x, hp.y, this, true);

            if (!hv) continue;

            switch (this.columnSeparator)
            {
                case 1:
                        df.$629 ($1959.$651);
                        df.$630 (spos - 2, hi, spos - 2, hi + hs.height);

                        if(this.borderType == 2 && !last)
                        {
                            df.$629 ($1959.$653);
                            df.$630 (spos - 1, hi, spos - 1, hi + hs.height);
                        }
                        break;
                case 2:
                        df.$629 ($1959.$651);
                        df.$630 (spos - 3, hi, spos - 3, hi + hs.height);
                        if(this.borderType == 2) {
                        	if (!last) {
                        		df.$629 ($1959.$653);
                        		df.$630 (spos - 1, hi, spos - 1, hi + hs.height);
                        	}
                        } else {
                            df.$630 (spos - 1, hi, spos - 1, hi + hs.height);
                        }
                        break;
                default:
                        break;
            }

        }

        switch (this.lineSeparator)
        {
            case 1:  df.$629 ($1959.$651);
                     df.$630(0, h.height - 1, h.width - 1, h.height - 1);
                     return;

            // Type 2 draws two $651 lines with an item-background line between them, matching the
            // 3 pixels $2056 added to headerDepth.
            case 2:  df.$629 ($1959.$651);
                     df.$630(0, h.height - 1, h.width - 1, h.height - 1);
                     df.$630(0, h.height - 3, h.width - 1, h.height - 3);

                     df.$629 (this.itemColors.$107);
                     df.$630(0, h.height - 2, h.width - 1, h.height - 2);
                     break;

            default:
                     break;
        }

    }


    /**
     * Falls back to $652 without a parent, as the border painter does.
     */
    private Color parentBackground()
    {
        Component p = this.getParent();
        if (p == null) return $1959.$652;
        return p.getBackground();
    }


    /**
     * Paints the rows: dirty rows first (all of them when removable is set), skipped when only the
     * editor needs refreshing, then the editor snapshot one pixel below the editor's location. It
     * waits for the layout unless removable is set, and a rows panel with no area paints nothing.
     */
    public void $1138($71 df, boolean removable)
    {
        if ( (!layoutReady) && (!removable) ) return;
        if (this.rowsPanel.getSize().width <= 0 || this.rowsPanel.getSize().height <= 0) return; // Control not yet visible

        if (!this.editorPainted) paintDirtyRows(df, removable);

       if($1673 != null && !this.editorInvalid)
       {
            // The editor paints into its own image, which is then copied, and editorPainted is
            // reset so that the next paint includes the rows again.
            $1673.update(this.editorGraphics.$641());
            Point l = this.$1673.getLocation();
            df.$636(this.editorImage, l.x, l.y +1, this);
            this.editorPainted = false;
        }
    }

    /**
     * fullRepaint turns the pass into one over every row; every row's flag is cleared whether or
     * not it was painted.
     */
    private void paintDirtyRows($71 df, boolean reinitPaint)
    {
        int i;
        boolean contup;

        for(i = 0; i < this.rowCount;  i++)
        {
            contup = this.rowDirty[i];
            if (this.fullRepaint && !reinitPaint)
                reinitPaint = true;
            if(reinitPaint)
                contup = true;
            this.rowDirty[i] = false;
            this.fullRepaint = false;

            if(contup) this.paintRow(df, i);
        }
    }


    private boolean isLastRow(int row)
    {
        if(row + 1 != this.rowCount)
            return false;
        else
            return true;
    }

    /**
     * Fills the row's band with the item background and paints its cells. The band starts at the y
     * of the row's first cell, and the last row's band runs to the bottom of the rows panel, so
     * the space below the rows is filled too.
     */
    private void paintRow($71 df, int lineh)
    {
        int i, rHeight, ve;
        $136 ci;

        ci = this.cellAt(lineh, 0);
        ve = 0;
        if(ci != null)
           ve = ci.$1538().y;

        if(this.isLastRow(lineh))
        {
            rHeight = this.rowsPanel.getSize().height - ve;
        }
        else
        {
            rHeight = this.computeRowHeight();
        }

        df.$629 (this.itemColors.$107);
        df.$645(0, ve, this.rowsPanel.getSize().width, rHeight);

        for(i = 0; i < this.columnCount; i++)
           this.paintCell(df, lineh, i);

        // Focus rectangle around the whole row
        if(this.currentColumn == -1 && this.currentRow == lineh && this.columnCount > 0)
        {
            if(this.$1198(lineh))
                df.$629 (Color.yellow);

            else
                df.$629 (Color.black);

            $22.$234(df, 0, ve,  this.viewSize.width, this.computeRowHeight());
        }


        // The row separator sits on the last pixel of the row height.
        int i2 = ve + this.computeRowHeight();
        if (this.rowSeparator == 1) {
            df.$629 ($1959.$651);
            df.$630 (0, i2-1, this.rowsPanel.getSize().width-1, i2-1);
        }
    }

    /**
     * Paints one cell's background, its right-hand separator strip, the cursor and selection
     * bands, and then the cell itself. xOr is the cell width (for owner draw, the container width
     * plus 3), and partial marks the last line of the last row, whose separators run down to the
     * bottom of the panel.
     */
    private void paintCell($71 df, int row, int column)
    {
        int lineNo = 0;
        int cx, cy, xOr;
        int height, lineh, fullh, cellh;
        $184 olc;
        $142 col;
        $136 ce;
        boolean last, partial, evueq;
        Point kl;

        olc = ($184)columns.elementAt(column);

        // lineNo counts the line breaks up to and including this column.
        for (int i = 0; i <= column; i++)
            if (this.startsNewLine(i))
                lineNo++;

        last = column + 1 == this.columnCount;

        col = this.columnAt(column);
        ce = this.cellAt(row, column);
        evueq = ! olc.$2557;

        if (last && this.fillLastColumn)
        {
            evueq = false;
        }

        kl = ce.$1538();
        cy = kl.y;
        // A column with $2564 set shows the parent's background where the row's edit mode is 0;
        // other unselected cells take the column color.
        if ((olc.$2564) && (this.cellEditMode(olc, row, column) == 0))
        {
            ce.$1551(this.parentBackground());
        }
        else
        	  if(! this.$1198(row))
            	ce.$1551(olc.$2551.$107);

        partial = this.isLastRow(row) && lineNo == this.lineBreakCount;

        if (this.ownerDraw)
        {
        	Component ct = ($131) this.rowsPanel.getComponent(column);
            cx = ct.getLocation().x;
            xOr = ct.getSize().width + 3;
       	}
        else {
        	cx = kl.x;
            xOr = col.getSize().width;
        }

        height = ce.$1566().height;
        lineh = height;
        // Cells on the last line also cover the separator pixel.
        if (height == this.lastCellHeight) {
            lineh = lineh + (this.rowSeparator > 0 ? 1 : 0);
        }

        fullh = lineh;
        if(partial)
            fullh = this.rowsPanel.getSize().height - cy;

        cellh = height;

        if(lineNo == this.lineBreakCount)
            height = this.lastCellHeight;
        df.$629 (this.itemColors.$107);
        df.$645 (cx, cy, xOr, height);

        // Separator type 2 draws a background line two pixels in from the edge. Other types paint
        // a one-pixel strip in the cell's $1544 color and a two-pixel strip in the next column's
        // background, or in the item background when the next column starts a new line.
        if(evueq && !last)
        {
            if (this.separator == 2)
            {
                df.$629 (this.itemColors.$107);
                df.$630(cx + xOr - 2, cy, cx + xOr - 2, cy + fullh);
            }
            else
            {
                df.$629 (ce.$1544());
                df.$645 (cx + xOr - 3, cy, 1 , height);
                if(! this.startsNewLine(column + 1) )
                    df.$629 (this.columnAt(this.indexOfColumn (col) + 1).getBackground());
                else
                    df.$629 (this.itemColors.$107);
                df.$645 (cx + xOr - 2, cy, 2 , height);

                if(partial && this.$1198(row))
                {
                    df.$629 (this.columnAt(this.indexOfColumn (col) + 1).getBackground());
                    df.$645 (cx + xOr - 3, cy, 1, fullh - height);
                }
            }
        }
        // Cursor and selection bands start three pixels left of this cell's right edge and run to
        // the right end of the panel.
        if(this.currentColumn == -1 && this.currentRow == row)
        {
            if(this.customCursorColors)
                df.$629 (this.cursorColors.$107);
            else
                df.$629 (olc.$2551.$107);

            df.$645(cx + xOr - 3, cy, this.rowsPanel.getSize().width - (col.getLocation().x - 2), cellh);

        }

        if(this.$1198(row))
        {
            if (this.customSelectionColors)
                df.$629 (this.selectionColors.$107);
            else df.$629 ($1959.$659);
            df.$645(cx + xOr - 3, cy, this.rowsPanel.getSize().width - (col.getLocation().x - 2), cellh);
        }

        if (evueq)
            paintColumnSeparator(df, cx, cy, xOr, fullh);

        // Non-owner-draw cells are painted here after their selected and current-row state is
        // updated.
        if (! this.ownerDraw)
        {
            ce = col.$1614(row);
            ce.$1565(this.$1198(row));
            kl = ce.$1538();

            if (this.currentRow == row)
                ce.$1561(true);
            else
                ce.$1561(false);
            ce.$1567(df, kl.x, kl.y, this, false);

        }
    }

    /**
     * Type 1 draws one line two pixels inside the right edge; type 2 draws lines three pixels and
     * one pixel inside, leaving the pixel between.
     */
    private void paintColumnSeparator($71 df, int cx, int cy, int xOr, int hx)
    {
        df.$629 ($1959.$651);
        switch (this.separator)
        {
            case 1:
                    df.$630 (cx + xOr - 2, cy, cx + xOr - 2, cy + hx);
					return;
            case 2:
                    df.$630 (cx + xOr - 3, cy, cx + xOr - 3, cy + hx);
                    df.$630 (cx + xOr - 1, cy, cx + xOr - 1, cy + hx);
					return;
            default:
                    return;
        }

    }

    /**
     * Marks rows dirty (all $1625 of them when redraw is true) and asks rowsPanel, and each
     * owner-draw column view, to repaint; it also cancels an editor-only paint.
     */
    private void repaintRows(boolean redraw)
    {
        int i;


        this.editorPainted = false;
        if (redraw)
        for(i = 0; i < $1625; i++)
            this.rowDirty[i] = true;

        this.rowsDirty = true;

        this.rowsPanel.repaint();
        if (ownerDraw)
        {
            for (i = 0; i < this.columnCount; i++) {
                this.columnAt(i).repaint();
            }
        }
    }

    /**
     * Asks for a repaint of the rows and, for owner draw, of that one column; an index past the
     * last column repaints only the panel.
     */
    private void repaintColumn(int i)
    {
        this.rowsDirty = true;

        this.rowsPanel.repaint();

        if (i < this.columnCount && ownerDraw)
            this.columnAt(i).repaint();
    }


    /**
     * Closes any edit without committing, blanks every cell and clears its selected look, then
     * empties the column models; pain decides whether the rows repaint. The selection arrays and
     * rowCount are not touched.
     */
    private void clearContents(boolean pain)
    {
        $136 ccp;
        $142 col;
        int i, j;

        if(this.$1673 != null) this.stopEditing(false);

        for (i = 0; i < this.columnCount; i++) {
            col = this.columnAt(i);
            for(j = 0; j < col.$1615(); j++)
            {
                ccp = col.$1614(j);
                ccp.$1582(" ", true, 0);
                ccp.$1565(false);
            }
        }

        this.columnCount = 0;

        this.columns = new Vector();

        if (pain) this.repaintRows(true);


    }

    /**
     * Same as moveCursorTo without the fse flag in the click event.
     */
    private void moveCursor(int row, int col, boolean painting, boolean focusOn, int mask)
    {
        moveCursorTo(row, col, painting, focusOn, mask, false);
    }

    /**
     * Moves the cursor. The old cursor is cleared first, which also commits and closes any edit.
     * An unfocused list only records the position. A focused one sends a click event, scrolls the
     * row into view when focusOn is set, and then either marks the whole row (owner draw), opens
     * the editor on an editable cell, or highlights the cell.
     */
    private void moveCursorTo(int row, int col, boolean painting, boolean focusOn, int mask, boolean fse)
    {
        // A move to the same place is ignored unless focusOn asks for a refresh.
        if (this.currentRow == row && this.currentColumn == col && !focusOn) return;

        clearCursor(false);

        this.currentRow = row;
        if (row >= 0) {
            this.rowDirty[row] = true;
        }
        if (!hasEditableColumn ())
            this.currentColumn = -1;
        else
            this.currentColumn = col;

        if(!this.focused)
        {
            if (painting) this.repaintRows(false);
            return;
        }

        // The click carries the requested column even when currentColumn was forced to -1.
        this.sendClick(this.currentRow, col, mask, fse);

        if (this.currentRow != -1) {
            if (focusOn)
            {
                if (this.currentRow > this.lastVisibleRow ())
                    this.scrollRowToBottom (this.currentRow);
                else if (this.currentRow < this.firstVisibleRow ())
                    this.scrollRowToTop (this.currentRow);
            }

            if (this.currentColumn == -1)
            {
                if (ownerDraw)
                {
                	int mask1 = 0;
                	$136 prec2;
                    for ($136 prec = this.cellAt(this.currentRow, mask1); prec != null; prec = prec2)
                    {
                        prec2 = this.cellAt(this.currentRow, mask1++);
                        prec.$1564(true, mask1 == 0, prec2 == null);
                    }
                }
            }
            else if (!this.alwaysDisplaySelection)
            {
                if (this.$1258(this.currentRow, this.currentColumn) && this.$1673 == null)
                    this.startEditing(this.currentRow, this.currentColumn);
                else
                {
                    $136 ccp = this.cellAt(this.currentRow, this.currentColumn);
                    if (ccp != null) ccp.$1564(true, true, true);
                }
            }
        }
        if (painting) this.repaintRows(false);
    }


    /**
     * Unmarks the cursor cells, commits and closes any edit, stores the position for a later focus
     * return, and sets both cursor fields to -1.
     */
    private void clearCursor(boolean painting)
    {
        if (this.currentRow != -1) {

            if (this.currentRow >= 0)
                this.rowDirty[this.currentRow] = true;

            if (this.currentColumn == -1)
            {
                if (ownerDraw)
                {
                	int mask1 = 0;
                	$136 prec2;
                    for ($136 prec = this.cellAt(this.currentRow, mask1); prec != null; prec = prec2)
                    {
                        prec2 = this.cellAt(this.currentRow, mask1++);
                        prec.$1564(false, false, false);
                    }
                }
            }
            else
            {
                $136 ccp = this.cellAt(this.currentRow, this.currentColumn);
                if (ccp != null) ccp.$1564(false, false, false);
            }
        }

        if (this.$1673 != null)
        	this.stopEditing(true);
        // Remember the position for when the focus comes back
        this.previousRow = this.currentRow;
        this.previousColumn = this.currentColumn;

        this.currentRow = -1;
        this.currentColumn = -1;
        if (painting) this.repaintRows(false);

    }

    /**
     * Replaces the selection array with a fresh one. Each row that was selected is marked dirty,
     * its cells lose the selected look and a deselection event is queued; the count goes to 0.
     */
    private void deselectAll(boolean repaint)
    {
        boolean[] oldSel = this.selectedRows;
        this.selectedRows = new boolean [$1625];
        for (int i = 0; i < $1625; i++) {
            if (oldSel[i]) {
                this.rowDirty[i] = true;
                for (int j = 0; j < this.columnCount; j++) {
                    $136 prec = this.cellAt(i, j);
                    if (prec != null) {
                        prec.$1565(false);
                        prec.$1561(false);
                    }
                }
                this.queueSelectionEvent(i, -1, false, 0);
            }
        }
        this.selectedCount = 0;
        if (repaint) this.repaintRows(false);
    }

    /**
     * Selects rows beginRow to endRow and deselects the others. With offset (Ctrl held), rows
     * selected when the last drag began stay selected outside the range, and rows inside it leave
     * that saved set. Example: with rows 2 and 9 saved and a range of 4 to 6, rows 2, 4, 5, 6 and
     * 9 end up selected.
     */
    private void selectRange(int beginRow, int endRow, boolean offset,
                              boolean painting, int mask)
    {
        rangeStart = beginRow;
        rangeEnd = endRow;
        for (int i = 0; i < rowCount; i++) {
            if (i < beginRow || i > endRow) {
                if (this.selectedRows[i] && (!offset || !this.dragBaseSelection[i]))
                    this.$1207(i, painting);
                continue;
            }
            if (!this.selectedRows[i]) {
                // An unselectable row is not marked, but $1172 still queues an event for it.
                this.$1172(i, painting, 0, this.isRowSelectable(i), mask);
            }
            if (offset) {
                this.dragBaseSelection[i] = false;
            }
        }
    }


    /**
     * When cursored is true the row is selected: it is marked, every cell gets the selected and
     * cursor look, and the rows repaint if asked. Whatever cursored is, the list is flagged as
     * having a selection and an event is queued, with off set when the row was not selectable.
     */
    public void $1172(int itemRow, boolean painting,
                           int columnToo, boolean cursored, int mask)
    {
        if (cursored) {
            this.rowDirty[itemRow] = true;
            this.markSelected(itemRow);
            for (int i = 0; i < this.columnCount; i++) {
                $136 prec = this.cellAt(itemRow, i);
                if (prec != null) {
                    prec.$1565(true);
                    prec.$1561(true);
                }
            }
            if (painting) {
                this.repaintRows(false);
            }
        }
        this.setHasSelection(true);
        this.queueSelectionEvent(itemRow, columnToo, !cursored,
                      mask);
    }

    /**
     * Deselects a row, clears its cells' look and queues a deselection event; markDeselected
     * leaves selectedCount alone if the row was not selected.
     */
    public void $1207(int itemRow, boolean painting)
    {
        this.rowDirty[itemRow] = true;
        this.markDeselected(itemRow);
        for (int j = 0; j < this.columnCount; j++) {
            $136 prec = this.cellAt(itemRow, j);
            if (prec != null) {
                prec.$1565(false);
                prec.$1561(false);
            }
        }
        if (painting)
            this.repaintRows(false);
        this.queueSelectionEvent(itemRow, -1, false, 0);
    }


    private void toggleRow(int row, boolean painting,
                         int columnToo, boolean cursored, int mask)
    {
        if (this.selectedRows[row])
            $1207(row, painting);
        else
            $1172(row, painting, columnToo, cursored, mask);
    }

    /**
     * Returns null when the column is not below columnCount or the column view has fewer cells
     * than the row needs.
     */
    private $136 cellAt(int row, int column)
    {
        if (column < columnCount) {
            $142 coh = columnAt(column);
            if (row < coh.$1615())
                return coh.$1614(row);
        }
        return null;
    }

    /**
     * Finds a cell by identity and returns its column in x and row in y, or null.
     */
    private Point positionOf ($136 prec)
    {
        $142 coh;
        for (int i = 0; i < this.columnCount; i++)
        {
            coh = this.columnAt(i);
            for (int j = 0; j < coh.$1615(); j++)
            {
                if ((coh.$1614(j) == prec))
                {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    /**
     * Returns the index whose view is the given one, or -1.
     */
    private int indexOfColumn ($142 coh)
    {
        for (int i = 0; i < this.columnCount; i++) {
            if (this.columnAt(i) == coh) {
                return i;
            }
        }
        return -1;
    }


    /** Converts a vertical offset into a row index, optionally relative to the anchor row. */
    private Point rowAtOffset(int offset, boolean relative)
    {
        // Returns the row in y, with x always 0; no columns or no cells give -1, and a rowHeight
        // of 0 gives row 0. Absolute: offset 45 with rowHeight 20 is row 2. Relative negative
        // offsets round away from the anchor: -5 gives (5 + 20) / 20 = 1, so anchor - 1.
        int me = 0;
        if (this.columnCount <= 0 || this.columnAt(0).$1615() <= 0)
            return new Point(0, -1);
        if (this.rowHeight != 0)
        {
        	if (relative) {
        		if (offset < 0)
                {
        			me = -(offset-this.rowHeight);

                    me /=this.rowHeight;
                    me = this.anchorRow - me;
        		}
        		else
        		{
                    me = offset / this.rowHeight;
                    me += this.anchorRow;
				}
        	}
            else
            {
                me = offset / this.rowHeight;
            }
        }
        return new Point(0, me);
    }

   /* The returned array holds:

             vect[0] the column
             vect[1] the row
             vect[2] the character
   */
    private int[] hitTest (int x, int y)
    {
        // Finds the column, row and character position under a point in rows-panel coordinates.
        // With no line breaks, the column is the one whose x range contains x, both edges
        // included. With breaks, the row's cells are walked and the first one whose bottom is
        // below y, and which ends past x, ends its line or is last, wins. A miss gives column -1
        // and character 0.
        int[] vect = new int[3];
        Point point;
        $136 cellControl;
        $142 rowControl;
        int row;
        int column;

        point = rowAtOffset(y, false);
        row = point.y;

        if(this.countLineBreaks() == 0)
        {
                for(column = 0; column < this.columnCount; column++)
                {
                    rowControl = this.columnAt(column);
                    if( x >= rowControl.getLocation().x
                        && x <= rowControl.getLocation().x + rowControl.getSize().width)
                    {
                         vect[0] = column;
                         vect[1] = row;

                         cellControl = this.cellAt(row, column);
                         if(cellControl != null)
                         {
                             point = cellControl.$1538();
                             vect[2] = cellControl.$1563(x - point.x, y - point.y);
                         }
                         return vect;

                    }
                }
                vect[0] = -1;
                vect[1] = row;
                vect[2] = 0;
                return vect;
        }

        for (column = 0; column < this.columnCount; column++)
        {
            cellControl = this.cellAt(row, column);
            if (cellControl == null)
                break;
            point = cellControl.$1538();
            if(y < (point.y + cellControl.$1566().height))
                if(column == this.columnCount - 1 || (startsNewLine(column+1)) ||
                    x < point.x + cellControl.$1566().width)
                {
                    vect[0] = column;
                    vect[1] = row;
                    vect[2] = cellControl.$1563(x - point.x, y - point.y);
                    return vect;
                }
        }
        vect[0] = -1;
        vect[1] = row;
        vect[2] = 0;
        return vect;

    }

    /**
     * Acts only when the state changes, then passes it to every linked $122 through $1277.
     */
    private void setHasSelection(boolean hasCursor)
    {
		  if ($1680 == hasCursor) {
		  	return;
		  }

        $1680 = hasCursor;
        $122 ck;

        for (int i = 0; i < this.linkedCheckBoxes.size(); i++)
        {
            ck = ($122)this.linkedCheckBoxes.elementAt(i);
            if(ck != null) ck.$1277(hasCursor);
        }
    }


    /**
     * Index of the first fully shown row, from how far rowsPanel is scrolled up. At y -40 with
     * rowHeight 20 it is 2, and at -30, where row 1 is half hidden, (19 + 30) / 20 also gives 2.
     */
    private int firstVisibleRow()
    {
        int sth = (rowHeight - 1 - rowsPanel.getLocation().y) / rowHeight;

        return sth;
    }

    /**
     * Counts only whole rows that fit in bodyPane; a partly shown row is left out.
     */
    private int visibleRowCount()
    {
        return bodyPane.getSize().height / this.rowHeight;
    }

    private int lastVisibleRow()
    {
        return this.firstVisibleRow() + this.visibleRowCount() - 1;
    }

    /**
     * Scrolls the row's top to the top, clamped so that the rows panel's bottom never rises above
     * the body's bottom. It moves the bar when there is one and otherwise moves the panel itself.
     */
    private void scrollRowToTop(int mefirst)
    {
        int mask = rowHeight * mefirst;
        if (mask > rowsPanel.getSize().height - bodyPane.getSize().height) {
            mask = rowsPanel.getSize().height - bodyPane.getSize().height;
        }
        if (this.vScrollBar != null) {
            vScrollBar.setValue( mask);
        } else {
            rowsPanel.setLocation (this.rowsPanel.getLocation().x, -mask);
        }
    }

    /**
     * Scrolls the row's bottom to the body's bottom: row 9 with rowHeight 20 in a 100-pixel body
     * gives 100, or 99 with a row separator. A row before the last whole row of the first page
     * causes no scroll.
     */
    private void scrollRowToBottom(int atlast)
    {
        int mask = Math.max(0, this.rowHeight * (atlast+1) - bodyPane.getSize().height);
        if (this.rowSeparator > 0 && mask > 0)
            mask--;
        if(atlast  >= this.visibleRowCount() - 1)
        {
            if (this.vScrollBar != null) {
                this.vScrollBar.setValue (mask);
            } else {
                this.rowsPanel.setLocation (this.rowsPanel.getLocation().x, -mask);
            }
        }
    }

    private int columnWidth(int linep)
    {
        $184 olc = ($184)this.columns.elementAt(linep);
        int cn = this.columnWidthOf(olc);
        return cn;
    }

    /**
     * Uses the column's fixed width $2568, or when that is 0, $2569 times the font's $1385; it
     * then adds 3 and scales by the inherited $3460. For example, 10 times 7 with a factor of 1
     * gives 73.
     */
    private int columnWidthOf ($184 olc)
    {
        int cn = olc.$2568;
        if(cn == 0)
           cn = olc.$2569 * this.itemFont.$1385;
       return (int)((cn + 3) * $3460);
    }


    /**
     * Widest cell of the column: for owner draw the $1576 content width plus 6, otherwise the cell
     * width; 0 when the column has no cells.
     */
    private int preferredColumnWidth(int column)
    {
        int wal, sha = 0;
        $142 col = this.columnAt(column);

        for (int i = 0; i < col.$1615(); i++)
        {
            if (ownerDraw)
                wal = col.$1614(i).$1576() + 6;
            else
                wal = col.$1614(i).$1566().width;
            if (wal > sha) sha = wal;
        }
        return sha;
    }

    /**
     * Works out the last line's height so that whole rows fill bwid pixels: hinc is the height of
     * one row's lines at minh, and shareinc is how many rows fit. Example: bwid 100, no breaks,
     * minh 15: 6 rows fit, 10 pixels remain and 10 / 6 = 1, giving 16. A list with rowCount 0 gets
     * its row count here, and a list shorter than what fits keeps minh unless sharesel gives a
     * count to stretch to.
     */
    private int computeLastCellHeight(int bwid, int sepWid, int minh, int itemCount, int sharesel)
    {
        int hinc, shareinc, value;
        int rem;
        hinc =  (sepWid + 1) * minh;
        if(hinc == 0) return minh;

        shareinc =  bwid  / hinc;
        rowHeightAdjust = 0;

        value =  (bwid + maxRowHeightAdjust) / hinc;

        // Allow a few pixels of tolerance to fit one more row
        if(shareinc + 1 == value)
        {
            // Example: bwid 89 and minh 15 give 89 / 15 = 5 but 91 / 15 = 6, so rowHeightAdjust
            // becomes 1, six rows are used and the share (89 - 90) / 6 is 0, leaving 15.
            for (rowHeightAdjust = 1; rowHeightAdjust <= maxRowHeightAdjust; rowHeightAdjust++)
            {
                shareinc = (bwid + rowHeightAdjust) / hinc;
                if(shareinc == value)
                    break;
            }
        }

        if (shareinc == 0) return minh;
        // A row separator adds one pixel per row before the leftover is shared: bwid 100 and minh
        // 15 give 100 - 96 = 4, and 4 / 6 = 0, so the height stays 15.
        if (rowSeparator > 0) hinc++;
        if(itemCount == 0)
            this.rowCount = shareinc;
        else
        {
            if(this.rowCount < shareinc)
            {
                if(sharesel == 0) return minh;
                shareinc = Math.min(sharesel, shareinc);
            }
        }
        rem = bwid - (shareinc * hinc);
        rem = rem / shareinc;
        rem = minh + rem;

        return rem;
    }

    /**
     * Every line but the last is cellHeight, the last is lastCellHeight, and a separator adds one
     * pixel: one break, 15 and 16 with a separator give 32.
     */
    private int computeRowHeight()
    {
        int a;

        if(this.lineBreakCount > 0)

            a = this.lineBreakCount * this.cellHeight + this.lastCellHeight;
        else
            a = this.lastCellHeight;

        a += (this.rowSeparator > 0)  ? 1 : 0;

        return a;

    }


    /**
     * Returns the tallest header cell on the header line that holds column sub_row, with lines
     * split wherever startsNewLine is true; -1 means there are no columns.
     */
    private int headerHeight(int sub_row)
    {
    	int resh = -1;
        int curHeight;

        for (int i = 0; i < this.columnCount; i++)
        {
            curHeight = this.header.$239(i).$1566().height;
            if (startsNewLine(i))
            {
                if(i > sub_row) return resh;
                resh = -1;
             }
            if(curHeight > resh) resh = curHeight;
        }
        return resh;
    }

    /**
     * Counts rows up to the end of the last non-empty row. For rows A, B, empty, C, empty, empty
     * it returns 4; if the last row has text it returns rowCount, and with no text at all it
     * returns 0.
     */
    private int usedRowCount()
    {
        boolean empty;
        boolean noSelection = false;
        int lastPlace = 0;
        for (int ln = 0; ln < this.rowCount; ln++) {
            empty = this.isRowEmpty(ln);
            if (noSelection) {
                if (empty) {
                    lastPlace = ln;
                    noSelection = false;
                }
            } else {
                if (!empty)
                    noSelection = true;
            }
        }
        return noSelection ? this.rowCount : lastPlace;
    }


    /**
     * Opens the in-place editor on a cell. The editor is made once and reused. Its options come
     * from the column's $2553 and $2567, its text from the cell (a lone space becomes empty), its
     * colors from $2552 or the context defaults, and its mode and alignment from column values.
     * Last, it makes the editorImage that $1138 paints; editorInvalid stays true if the editor has
     * no size yet.
     */
    private void startEditing(int row, int column)
    {
        $136 ccp;

        int mefirst = this.cellEditMode(null, row, column);
        // With edit mode 0 the call does nothing when no editor is open or the editor is already
        // on this cell.
        if (mefirst == 0
            && (this.$1673 == null
               || (this.editPosition.y == row && this.editPosition.x == column)))
        {
            return;
        }

        ccp = this.cellAt(row, column);
        this.columnAt(column);

        $184 olc;

        this.editorInvalid = true;
        olc = ($184)this.columns.elementAt(column);
        String thestring;

        // editPosition, with the column in x and the row in y, is recorded only when no editor is
        // open.
        if (this.$1673 == null)
        {
            this.editPosition = new Point(column, row);

			if (this.cachedEditor == null)
            {
                this.$1660 = olc.$2553.$2602;
                this.$1662 = olc.$2553.$2601;
                this.$1661 = olc.$2567;

                this.cachedEditor = new $123($1959, "", ccp.$1548(), this);
                this.cachedEditor.setVisible (false);
                this.cachedEditor.setBackground ($1959.$657);
                this.cachedEditor.setForeground ($1959.$655);
            }

			this.cachedEditor.$1361 (olc.$2553.$2601, olc.$2553.$2602, olc.$2567);
            this.$1673 = this.cachedEditor;
	  		this.$1673.$1321(mefirst);
        }

        this.$1673.setBounds(ccp.$1538().x, ccp.$1538().y - 1,
        												ccp.$1566().width, ccp.$1566().height);


        this.$1673.$1318 (ccp.$1548());

    	this.$1673.$1315 (this.itemFontFlag);

        thestring = ccp.$1569().toString();

        if(thestring == null || (thestring != null && thestring.equals( " ")))
            thestring = new String("");

        this.$1673.$1334(thestring, false);

        $11 clc0 = olc.$2552;

        if(clc0 == null)
        {
            this.$1673.setBackground ($1959.$657);
            this.$1673.setForeground ($1959.$655);
        }
        else
        {
            this.$1673.setBackground(clc0.$107);
            this.$1673.setForeground(clc0.$106);
        }


        // Column bit 0x100000 gives mode 3, bit 0x80000 gives mode 1, and neither gives mode 2.
        if((olc.$2565 & 0x100000L) != 0)
            this.$1673.$1327(3);

        else if((olc.$2565 & 0x80000L) != 0)
            this.$1673.$1327(1);

        else
            this.$1673.$1327(2);

        this.$1673.$1316(true);

        this.$1673.$1820.$910 (olc.$2566);

        // A column value of 2 gives editor alignment 1; 1 and any other value give 0.
        if (olc.$2550 == 1) this.$1673.$1322(0);
        else if (olc.$2550 == 2) this.$1673.$1322(1);
        else this.$1673.$1322(0);

        Dimension size = this.$1673.getSize();

        if (size.width <= 0 || size.height <= 0)
        	return;

        this.editorImage = $22.$231 (size.width, size.height, this);
        if(this.editorImage == null) return;

        try {
            this.editorGraphics = $22.$236().$2326(this.editorImage.getGraphics());

        } catch (Exception e) { e.printStackTrace(); }

        this.editorInvalid = false;

    }

    public boolean $1213()
    {
        return commitEdit(false);
    }

    /**
     * Writes the editor text into the cell and into the column's text list, then sends an entry
     * event of type 6 (10 when massiveUpdate is set, as $1174 does) with the column and the
     * one-based row. Columns with $2564 set, and a null text from $2040, send nothing. The editor
     * stays open.
     */
    private boolean commitEdit(boolean massiveUpdate)
    {
        boolean allowUpdate = false;

        if(this.$1673 == null) return allowUpdate;

        int line = this.editPosition.y;
        $184 olc = ($184)this.columns.elementAt(this.editPosition.x);

        this.editedText = (olc.$2564) ? null :  this.$1673.$2040();
        $136 ccp;

        if (this.editedText != null)
        {
            ccp = this.cellAt(line, this.editPosition.x);

            if(ccp != null)
            {
                ccp.$1582(this.editedText, true, olc.$2561);
                (($184)this.columns.elementAt( this.editPosition.x)).$2554.$90(this.editedText, line);
            }

            allowUpdate = true;
            int otype = 6;

            if (massiveUpdate)
                otype = 10;

            $1968.$1636(new $84(this,  1001,
                               "Listbox_Entry", otype, this.editPosition.x, this.editPosition.y + 1,
                                                                   this.editedText ));
         }

        return allowUpdate;
    }


	/**
	 * Closes the editor, committing first when asked, by handing it a focus-lost event; the editor
	 * object stays cached for the next edit.
	 */
	private void stopEditing(boolean commit)
    {
        if (this.$1673 != null)
        {
            if (commit)
                commitEdit(false);
            this.$1673.$1317(new FocusEvent (this.$1673, FocusEvent.FOCUS_LOST));
            this.$1673 = null;
            this.editorPainted = false;
        }
    }


    /**
     * True when any column has the $2555 flag; without one the cursor is always a whole-row
     * cursor.
     */
    private boolean hasEditableColumn()
    {
        for(int i = 0; i < columnCount; i++)
            if((($184)columns.elementAt(i)).$2555) return true;
         return false;
    }

    /**
     * Same test as hasEditableColumn, for callers outside the list.
     */
    public boolean $1173()
    {
        for(int i = 0; i < columnCount; i++)
            if((($184)columns.elementAt(i)).$2555) return true;
         return false;
    }

    private boolean rowHasEditableCell(int row)
    {
        int i;

        for(i = 0; i < columnCount; i++)
        {
            if($1258(row, i)) return true;
        }
        return false;
    }

    /**
     * A cell is editable when its column has $2555 set and its row's edit mode is not 0.
     */
    public boolean $1258(int row, int column)
    {
        $184 olc;

        olc = ($184)columns.elementAt(column);

        if(olc.$2555)
        {
           if(cellEditMode(null, row, column) == 0) return false;
           else return true;
        }
        return false;
    }

    /**
     * Reads the row's entry in the column's $2556 array, or 0 for rows outside it; a null model is
     * looked up by column.
     */
    private int cellEditMode($184 olc, int row, int column)
    {
        if (olc == null) {
            olc = ($184)this.columns.elementAt(column);
        }
        if (row < olc.$2556.length && row >= 0) {
            return olc.$2556[row];
        }
        return 0;
    }

    /**
     * Scans right, then down, from the given cell for an editable one; null starts before the
     * first cell, and running past the last row gives null. From column 3, row 0 in a four-column
     * list it tries column 0, row 1 next.
     */
    private Point nextEditableCell(Point location)
    {
        if (location == null) {
            location = new Point();
            location.x = -1;
            location.y = -1;
        }
        boolean succ = false;
        int liner = location.y;
        int columnr = location.x;
        int xcols = columnCount-1;

        while(!succ) {
            if (columnr == xcols) {
                columnr = 0;
                liner++;
                if (liner >= rowCount)
                    return null;
            } else
                columnr++;

            succ = $1258(liner, columnr);
        }

        return new Point(columnr, liner);
    }


    private boolean isLastEditableCell(Point location)
    {
        Point mpoint = nextEditableCell(location);
        if (mpoint != null) return false;
        else return true;
    }


    /**
     * Scans left, then up, wrapping to the last column of the row above; moving above row 0 gives
     * null.
     */
    private Point previousEditableCell(Point location)
    {
        boolean succ = false;
        int liner = location.y;
        int columnr = location.x;
        int xcols = columnCount-1;

        while(!succ)
        {
            if(columnr == 0)
            {
                columnr = xcols;
                liner--;
                if(liner < 0) return null;
            }
            else
            {
                columnr--;
            }
            succ = $1258(liner, columnr);
        }
        return new Point(columnr, liner);
    }


    private boolean isFirstEditableCell(Point location)
    {
        Point mpoint = previousEditableCell(location);
        if(mpoint != null) return false;
        else return true;
    }

    /**
     * Only row 0 is searched; null when none of its cells is editable.
     */
    private Point firstEditableCell()
    {
        for(int i = 0; i < columnCount; i++) {
            if ($1258(0,i))
                return new Point(i, 0);
        }
        return null;
    }


    /**
     * Only the last row is searched, from the right.
     */
    private Point lastEditableCell()
    {
        int columnr = columnCount - 1;
        while (columnr >= 0) {
            if ($1258(rowCount-1,columnr))
                return new Point(columnr, rowCount-1);
            else columnr--;
        }
        return null;
    }


    /**
     * A row is empty when every column's text, after $250 and trimming, is blank; rows past a
     * column's list count as blank.
     */
    private boolean isRowEmpty(int pos)
    {
        String temp;
        $184 olc;

        for(int i = 0; i < columnCount; i++)
        {
            olc = ($184)columns.elementAt(i);
            temp = cellText(olc, pos);
            $250 rv = new $250(temp, true);
            if(rv.toString().trim().length() > 0) return false;
        }
        return true;
    }


    /**
     * A row cannot be selected when it is empty and has no editable cell, or when extended style
     * bit 1 is clear and its selectable flag is off; with that bit set the flags are not
     * consulted.
     */
    private boolean isRowSelectable(int row)
    {
        if (isRowEmpty(row) && ! rowHasEditableCell(row)
            || (extendedStyle & 1L) <= 0L && ! selectableRows[row])
            return false;
        return true;
    }

    private void clearSelectionFlags()
    {
        for (int i = 0; i < $1625; i++) {
            this.selectedRows[i] = false;
        }
        this.selectedCount = 0;
    }


    private void markSelected(int r)
    {
        if(!this.selectedRows[r])
        {
            this.selectedRows[r] = true;
            this.selectedCount++;
        }
    }

    private void markDeselected(int r)
    {
        if(this.selectedRows[r])
        {
            this.selectedRows[r] = false;
            this.selectedCount--;
        }
    }

    /**
     * Together with nextSelectedRow this walks the selected rows in increasing order until -1.
     */
    private int firstSelectedRow()
    {
        if(this.selectedCount == 0) return -1;
        for(int i = 0; i < $1625; i++) if(this.selectedRows[i]) return i;
        return -1;
    }

    private int nextSelectedRow(int cur)
    {
        for(int i = cur+1; i < $1625; i++) if(this.selectedRows[i]) return i;
        return -1;
    }

	/**
	 * Events from rowsPanel are shifted down by the header height, so y is measured from the top
	 * of the header; other sources keep their coordinates.
	 */
	private MouseEvent toListCoordinates(MouseEvent mouseevent)
     {
       Point point = mouseevent.getPoint();
       if(mouseevent.getSource() == rowsPanel)
         point.y += this.header.getSize().height;

       return new MouseEvent((Component)mouseevent.getSource(), mouseevent.getID(), mouseevent.getWhen(), mouseevent.getModifiers(), point.x, point.y, mouseevent.getClickCount(), mouseevent.isPopupTrigger());

     }

     /**
      * Re-targets the event at the editor, with coordinates relative to its location.
      */
     private MouseEvent toEditorCoordinates(MouseEvent mouseevent)
     {
       Point point = mouseevent.getPoint();

       Point point1 = this.$1673.getLocation();

       return new MouseEvent(this.$1673, mouseevent.getID(),
      mouseevent.getWhen(), mouseevent.getModifiers(),
      point.x - point1.x,
      point.y - point1.y,
      mouseevent.getClickCount(), mouseevent.isPopupTrigger());
     }


    protected MouseEvent $2024 (MouseEvent e)
    {
        return this.toListCoordinates(e);
    }


    /**
     * The editor's edges count as inside it.
     */
    private boolean isOverEditor(MouseEvent mouseevent) {
        if($1673 != null)
        {
            Point point = mouseevent.getPoint();
            Point point1 = $1673.getLocation();
            Dimension dimension = $1673.getSize();

            if(point.x >= point1.x && point.x <= point1.x + dimension.width && point.y >= point1.y && point.y <= point1.y + dimension.height)
                return true;

            else return false;
        }
      return false;
    }

    /**
     * Turns a press, a drag or a synthesized click into cursor movement, selection changes and
     * events. pressed is true when the list can take focus, and it decides whether the cursor
     * moves and whether the selection changes. Drags act only when they reach a new row inside the
     * list, and double clicks skip the selection logic.
     */
    private void handlePress(MouseEvent event, boolean pressed)
    {
        int zb;
        int mask = 0;
        boolean press;
        boolean moveCursor = false;
        boolean click = false;
        Point point1;

        this.pressPoint = event.getPoint();
        // press is true for the right button: it never removes the only selected row, and on a row
        // that is already selected it keeps the other selected rows.
        press = (event.getModifiers() & InputEvent.BUTTON3_MASK) > 0;

        this.focused = true;

        checks:
        {
            // The first drag event saves the current selection into dragBaseSelection for Ctrl
            // ranges.
            if (event.getID() == MouseEvent.MOUSE_DRAGGED)
            {
                if(!this.dragging)
                {
                    this.dragging = true;
                    for(zb = 0; zb < $1625; zb++)
                        this.dragBaseSelection[zb] = false;
                    for(zb = this.firstSelectedRow(); zb != -1; zb = this.nextSelectedRow(zb))
                        this.dragBaseSelection[zb] = true;
                }

                point1 = this.rowAtOffset(event.getY(), false);

                if(this.lastDragRow == point1.y || point1.y >= this.rowCount || point1.y < 0)
                    break checks;

                this.lastDragRow = point1.y;
                if (pressed)
                    moveCursor = true;
                else
                    click = true;
            }
            else
            {
                this.lastPressPoint = new Point(event.getX(), event.getY());
                this.dragging = false;

                // An x of -1 comes from the space key: the row is in y and the column is the
                // cursor's.
                if(event.getX() == -1)
                    point1 = new Point(this.currentColumn, event.getY());
                else
                {
                    // Events from a column view turn y into a row and take the view's own column;
                    // others go through hitTest, which also gives the character position used as
                    // the mask.
                    if(event.getSource() instanceof $142)
                    {
                        Point p = this.rowAtOffset(event.getY(), false);
                        point1 = new Point(this.indexOfColumn(($142)event.getSource()), p.y);
                    }
                    else
                    {
                        int[] vect = this.hitTest(event.getX(), event.getY());
                        point1 = new Point(vect[0], vect[1]);
                        mask = vect[2];
                    }
                    this.lastDragRow = point1.y;
                    if (pressed)
                        moveCursor = true;
                }
                click = true;

                // A double click with a button other than the right one only moves the cursor.
                if (event.getClickCount() > 1 && !press)
                {
                    if (pressed)
                        moveCursor = true;
                    break checks;
                }
            }

            if(pressed && point1.y > -1)
            {
                // Selection changes need style bit 0x20 clear, and they are skipped while a drag
                // stays on the anchor row with at most one row selected.
                if ((this.selectedCount > 1 || !this.dragging || this.anchorRow != point1.y)
                    && point1 != null && (style & 0x20L) == 0)
                {
                    boolean extendedSel = (style & 1L) != 0;
                    boolean shift = (event.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                    boolean ctrl = (event.getModifiers() & InputEvent.CTRL_MASK) != 0;

                    // In extended style, Ctrl toggles one row and moves the anchor, while Shift or
                    // a drag selects from the anchor to this row, keeping the saved rows when Ctrl
                    // is held.
                    if(extendedSel && (ctrl || shift || this.dragging || !extendedSel))
                    {
                        if(ctrl && !this.dragging)
                        {
                            boolean deselect = false;

                            if(this.selectedCount == 1 && this.selectedRows[point1.y] && (this.alwaysSelected || press))
                                deselect = true;

                            if(!deselect)
                                this.toggleRow(point1.y, false, point1.x, this.isRowSelectable(point1.y), mask);
                            this.anchorRow = point1.y;
                        }
                        else
                        {
                            if(this.anchorRow < point1.y)
                                this.selectRange(this.anchorRow, point1.y, ctrl, false, mask);
                            else
                                this.selectRange(point1.y, this.anchorRow, ctrl, false, mask);
                        }
                    }
                    else
                    {
                        // Otherwise a click replaces the selection with this row; clicking the
                        // only selected row deselects it unless alwaysSelected is set or the right
                        // button is used.
                        if (this.selectedCount == 1)
                        {
                            if (this.selectedRows[point1.y]) {
                                if (!this.alwaysSelected && !press)
                                    this.$1207(point1.y, false);
                            }
                            else
                            {
                                this.deselectAll(false);
                                this.$1172(point1.y, false, point1.x, this.isRowSelectable(point1.y), mask);
                            }
                        }
                        else
                        {
                            if (!press || !this.selectedRows[point1.y])
                                this.deselectAll(false);

                            this.$1172(point1.y, false, point1.x, this.isRowSelectable(point1.y), mask);
                        }
                        this.rangeStart = -1;
                        this.rangeEnd = -1;
                        this.anchorRow = point1.y;
                    }
                }
                repaintRows(false);
                this.setHasSelection(this.selectedCount != 0);
            }
        }

        // The cursor moves when focus is possible; otherwise only a click event is sent.
        if (moveCursor)
            this.moveCursor(point1.y, point1.x, true, true, mask);
        else if (click)
            this.$1164(point1.y, point1.x, mask);
        // Events from inner parts also reach the superclass handler; a synthesized event whose
        // source is this list does not.
        if (event.getSource() != this)
            super.mousePressed(event);

    }


    /**
     * True when the list takes focus and advanced style bit 0x100 is set.
     */
    public boolean $2031()
    {
        if(acceptsFocus() && (advancedStyle & 0x100L) != 0)
        {
           return true;
        }
        else
           return false ;
    }

    /**
     * A list takes focus when it is enabled and visible and either style bit 0x20 is clear or some
     * column is editable.
     */
    private boolean acceptsFocus()
    {
        boolean mpc = (style & 0x20L) == 0 || this.hasEditableColumn ();

        if(!mpc || !this.isEnabled() || !this.isVisible()) return false;
        else return true;
    }

    public void focusGained(FocusEvent event)
    {
        handleFocusGained(event, false);
    }


    /**
     * Picks where the cursor goes when focus arrives. With efocus (a header click) it returns to
     * the stored previous position. A pending area from $1129 comes next. A nonzero $669 in the
     * context, with editable columns present, picks the first (1) or last editable cell and is
     * reset. Otherwise the cursor stays, goes to the only selected row or to the first visible
     * row, and lists with editable columns use the stored previous cell.
     */
    private void handleFocusGained(FocusEvent ev, boolean efocus)
    {
        boolean singleSel = false;

        // The re-entrant call caused when this list re-posts a gained event for itself is ignored.
        if (forwardingFocus) return;
        $1959.$561 (this, ev);

        if (!this.acceptsFocus()) return ;

        Object dsource = ev.getSource();
        if (dsource != this)
        {
            // Focus on an arrow button is sent to the rows panel.
            if ((dsource == bottomButton) || (dsource == topButton))
            {
                this.requestFocus();
                return;
            }
            // Focus gained by an inner part is re-posted through $1968 as coming from this list.
            forwardingFocus = true;
            $1968.$1651(new FocusEvent (this, FocusEvent.FOCUS_GAINED, ev.isTemporary()));
            forwardingFocus = false;
        }
        if (!this.focused)
        {
            int tx = 0;
            int ty = 0;
            Point cursor_p;

            this.focused = true;

            if (efocus)
            {
                tx = this.previousRow;
                ty = this.previousColumn;
            }
            else
            {
				int sq = $1959.$669;
	            if (this.pendingFocusArea == null) {
	                if (sq != 0 && this.$1173()) {
                        $1959.$669 = 0;

                        if (sq == 1)
                            cursor_p = this.firstEditableCell();
	                    else cursor_p = this.lastEditableCell();

	                    if (cursor_p == null) {
	                        tx = this.previousRow;
	                        ty = this.previousColumn;
	                    }
	                    else
	                    {
	                        tx = cursor_p.y;
	                        ty = cursor_p.x;
	                    }
	                } else {
            		        tx = this.currentRow;
		                    ty = this.currentColumn;

                            if (this.selectedCount == 1) {
                                tx = this.firstSelectedRow();
                                ty = 0;
                            }
		                    if (this.currentRow == -1) {
                                tx = this.firstVisibleRow();
		                    }

                            if (this.hasEditableColumn ()) {
                                 ty = this.previousColumn;
                                 this.currentColumn = this.previousColumn;
                                 tx = this.previousRow;
                                 this.currentRow = this.previousRow;
                            }
                            else if (this.currentColumn == -1)
                            {
                                ty = 0;
                                singleSel = true;
                            }
                      }
		         }
	             else
	             {
	                  if (this.pendingFocusArea.$3823 != -1 && this.pendingFocusArea.$3822 != -1)
	                  {
	                      tx = this.pendingFocusArea.$3823;
	                      ty = this.pendingFocusArea.$3822;
	                  }
	                  this.pendingFocusArea = null;
	              }
              }

              // currentRow is reset so moveCursorTo does not skip the move as unchanged; a
              // temporary gain does not scroll.
              this.currentRow = -1;
              this.moveCursorTo(tx, ty, true, (!ev.isTemporary()), 0, singleSel);
        }
    }

    /**
     * Losing focus to an arrow button is ignored. A temporary loss only commits the edit, while a
     * permanent one clears the cursor and closes the editor.
     */
    public void focusLost(FocusEvent event)
    {
        Object ob;

		ob = event.getSource();
        if(ob == this.bottomButton || ob == this.topButton) return ;

        if(!event.isTemporary())
        {
           this.focused = false;
		   this.clearCursor(true);
        }
        else this.commitEdit(false);
    }

	/**
	 * Focus always goes to rowsPanel, whose key and focus events come back to this list.
	 */
	public void requestFocus() {
        this.rowsPanel.requestFocus();
  	}

    /**
     * Moves the cursor to the area's row ($3823) and column ($3822). An unfocused list keeps the
     * area for handleFocusGained and asks for focus, and a -1 in either part leaves the cursor
     * where it is.
     */
    public void $1129($242 activity)
  	{
        if(!this.focused)
        {
            this.pendingFocusArea = activity;
            this.requestFocus();
		    return;
        }
        this.pendingFocusArea = null;

        if(activity.$3823 == -1 || activity.$3822 == -1)
            return;

		this.clearCursor(false);
		this.currentRow = -1;
        this.moveCursor(activity.$3823, activity.$3822, true, false, 0);
	}


  /**
   * Moves among editable cells: with forward true it goes to the previous editable cell, otherwise
   * to the next, and returns true when there was none to go to. A list with no editable column
   * always returns true.
   */
  public boolean $2051(boolean forward)
  {
	  boolean restoreFocus = false;

	  if ($1173())
	  {
		  Point point;
		  if ($1673 != null)
			  point = this.editPosition;
		  else
		  {
			  point = new Point(this.currentColumn, this.currentRow);
			  if (this.currentColumn == -1) point.x = 0;
		  }

		  if (forward)
			  restoreFocus = isFirstEditableCell(point) ? false : true;
          else
			  restoreFocus = isLastEditableCell(point) ? false : true;

		  if (restoreFocus)
		  {
			  Point point1;
		      if (forward)
			      point1 = previousEditableCell(point);
              else
			      point1 = nextEditableCell(point);

			  this.moveCursorTo(point1.y, point1.x,
                                        true, true, 0, true);
		  }
      }
      return !restoreFocus;
  }



  /**
   * Moves the cursor to the editable cell after the one being edited; nothing happens when there
   * is none.
   */
  public void $1209()
  {
	  Point p = this.nextEditableCell(this.editPosition);
	  if (p != null)
	  {
		  this.moveCursor (p.y, p.x, true, true, 0);
	  }
  }

  /**
   * Commits with entry type 10, then moves on to the next editable cell.
   */
  public void $1174()
  {
	  	this.commitEdit(true);
	  	this.$1209();
  }

  public void keyTyped(KeyEvent kdata) {}

    /**
     * With an editor open, keys other than Up, Down, Page Up and Page Down go to the editor; Enter
     * also commits, and Tab is neither forwarded nor handled. Without an editor, keys move the
     * cursor and the selection.
     */
    public void keyPressed(KeyEvent kdata)
    {
        int kcode = kdata.getKeyCode();
        int modifiers = kdata.getModifiers();
        boolean extendedSel = (style & 1L) != 0;
        boolean ctrl = (modifiers & InputEvent.CTRL_MASK) != 0;

        if (this.$1673 != null && (kcode != KeyEvent.VK_UP) && (kcode != KeyEvent.VK_DOWN) && (kcode != KeyEvent.VK_PAGE_UP) && (kcode != KeyEvent.VK_PAGE_DOWN))
        {
            switch (kcode)
            {
                case (KeyEvent.VK_TAB): break;
                case (KeyEvent.VK_ENTER):
                                            this.$1673.$1355(kdata);
                                            this.commitEdit(false);
                                            return;
                default:
                            this.$1673.$1355(kdata);
                            return;
            }
        }
        else
        {
        switch (kcode)
        {
            // Space becomes a click at x -1 on the cursor row carrying the Ctrl and Shift state,
            // which handlePress treats as a keyboard click.
            case KeyEvent.VK_SPACE:
                                   this.handlePress
                                        (new MouseEvent
                                                    (this, MouseEvent.MOUSE_CLICKED, kdata.getWhen(),
                                                    (kdata.getModifiers() & InputEvent.CTRL_MASK)
                                                    | (kdata.getModifiers() & InputEvent.SHIFT_MASK),
                                                    -1, this.currentRow, 1, false), true);
                          return ;

            // Page Up scrolls so the cursor row (at least the first page's last row) is at the
            // bottom, then moves the cursor to the new first visible row. With 10 visible rows of
            // height 20 and the cursor on 25, the view starts at row 16 and the cursor goes there.
            // At row 0, or when every row fits, only a click is sent.
            case KeyEvent.VK_PAGE_UP:
                    if(this.currentRow == 0 || this.rowCount <= this.visibleRowCount())
                    {
                        this.sendCurrentClick();
                        return;
                    }
                    this.scrollRowToBottom(Math.max(this.currentRow,this.visibleRowCount() - 1));
                    this.moveCursor(this.firstVisibleRow(), this.currentColumn, true, true, 0);
                    kdata.consume();
                    return;

            // Page Down puts the cursor row, at most the first row of the last full page, at the
            // top and the cursor on the last visible row; from row 25 of 50 with 10 visible the
            // cursor ends on 34.
            case KeyEvent.VK_PAGE_DOWN:
                    if(this.currentRow == this.rowCount - 1 || this.rowCount <= this.visibleRowCount())
                    {
                        this.sendCurrentClick();
                        return;
                    }
                    this.scrollRowToTop(Math.min(this.currentRow, this.rowCount - this.visibleRowCount()));
                    this.moveCursor(this.lastVisibleRow (), this.currentColumn, true, true, 0);
                    kdata.consume();
                    return;

            // Shift+End shows the last page and puts the cursor on the last row; without Shift
            // nothing happens.
            case KeyEvent.VK_END:
                if ((modifiers & InputEvent.SHIFT_MASK) > 0 && this.rowCount > 0)
                {
                    int mpslh = this.visibleRowCount();
                    if(this.rowCount < mpslh)
                        this.scrollRowToTop(0);
                    else this.scrollRowToBottom(this.rowCount - mpslh);
                    this.moveCursor(this.rowCount - 1, this.currentColumn, true, true, 0);
                    return;
                }
                break;

            // Shift+Home scrolls to the top and puts the cursor on the first visible row.
            case KeyEvent.VK_HOME:
                if ((modifiers & InputEvent.SHIFT_MASK) > 0 && this.rowCount > 0)
                {
                    this.scrollRowToTop(0);
                    this.moveCursor(this.firstVisibleRow (), this.currentColumn, true, true, 0);
                    return;
                }
                break;

            // Left stops at column 0 and Right at the last column.
            case KeyEvent.VK_LEFT:
                if(this.currentColumn > 0)
                {
                    this.moveCursor(this.currentRow, this.currentColumn - 1, true, true, 0);
                    return;
                }
                break;

            case KeyEvent.VK_RIGHT:
                if(this.currentColumn != this.columnCount -1)
                {
                    this.moveCursor(this.currentRow, this.currentColumn + 1, true, true, 0);
                    return;
                }
                break;

            case KeyEvent.VK_UP:
                    if(this.currentRow > 0)
                    {
                        if (this.currentRow == this.firstVisibleRow ())
                            this.scrollRowToTop(this.currentRow - 1);

                        // Single selection: the selection follows the cursor
                        if((style & 0x20L) == 0 && (style & 1L) == 0 && this.selectedCount != 0)
                        {
                            // The cursor moves without repainting; unless Shift is held the other
                            // rows are deselected, then the row left behind is deselected and the
                            // new one selected, which repaints.
                            this.moveCursor (this.currentRow - 1, this.currentColumn, false, true, 0);

                            if((modifiers & InputEvent.SHIFT_MASK) == 0)
                                this.deselectAll(false);

                            this.$1207(this.currentRow + 1,  true);
                            this.$1172(this.currentRow, true,  this.currentColumn, (this.isRowSelectable(this.currentRow)), 0);
                            return;
                        }

                        // Other modes move and repaint. Extended style then extends the range from
                        // the anchor when Shift is held, or else makes this row the only selection
                        // and the new anchor.
                        this.moveCursorTo(this.currentRow - 1, this.currentColumn, true, true, 0, true);

                        if(extendedSel)
                        {
                            if((modifiers & InputEvent.SHIFT_MASK) != 0)
                            {
                                if(this.anchorRow > this.currentRow)
                                    this.selectRange(this.currentRow, this.anchorRow, ctrl, true, 0);
                                else this.selectRange(this.anchorRow, this.currentRow, ctrl, true, 0);
                                return;
                            }
                            this.deselectAll(false);
                            this.anchorRow = this.currentRow;

                            this.$1172(this.currentRow, true, this.currentColumn, (this.isRowSelectable(this.currentRow)), 0);
                            return;
                        }
                    }
                    break;

            // Down mirrors Up, scrolling when the cursor leaves the last visible row.
            case KeyEvent.VK_DOWN:
                    if(this.currentRow != this.rowCount - 1)
                    {
                        if (this.currentRow == this.lastVisibleRow ())
                            this.scrollRowToBottom(this.currentRow + 1);

                        if((style & 0x20L) == 0 && (style & 1L) == 0 && this.selectedCount != 0)
                        {
                            this.moveCursor (this.currentRow + 1, this.currentColumn, false, true, 0);

                            if((modifiers & InputEvent.SHIFT_MASK) == 0)
                                this.deselectAll(false);

                            this.$1207(this.currentRow - 1, true);
                            this.$1172(this.currentRow , true, this.currentColumn, (this.isRowSelectable(this.currentRow)), 0);
                            return;
                        }

                        this.moveCursorTo(this.currentRow + 1, this.currentColumn, true, true, 0, true);

                        if(extendedSel)
                        {
                            if((modifiers & InputEvent.SHIFT_MASK) != 0)
                            {
                                if(this.currentRow > this.anchorRow)
                                    this.selectRange(this.anchorRow, this.currentRow, ctrl, true, 0);
                                else this.selectRange(this.currentRow, this.anchorRow, ctrl, true, 0);
                                return;
                            }
                            this.deselectAll(false);
                            this.anchorRow = this.currentRow;

                            this.$1172(this.currentRow, true, this.currentColumn, (this.isRowSelectable(this.currentRow)), 0);
                            return;
                        }
                    }
                    break;

            default:

                   // Jump to the next row whose first column starts with the typed character
                   if ($22.$220 (kdata) && this.rowCount > 0)
                   {
                        if (this.columnCount <= 0)
                            return;

					    // The search starts below the cursor and stops at the last row without
					    // wrapping to the top. It compares the key code, cast to char, with the
					    // first character of column 0.
					    int i = this.currentRow + 1;
					    boolean frit = false;

					    $142 rc = this.columnAt(0);

					    if (i == -1)
						    i = 0;

					    for (; ( !frit && ( i != this.rowCount ) ) ; i++)
					    {
						    frit = (i == this.currentRow);
						    if (!frit && rc.$1614(i).$1569().$2453(0) == (char) kdata.getKeyCode()) {
							    this.moveCursor(i, 0, true, true, 0);
							    frit = true;
						    }
					    }
				        return;
                    }
	                break;
        }
        }
    }

	/**
	 * Key releases go to an open editor. Releasing Shift or Ctrl, or any key with neither held,
	 * ends the selection gesture through $1730.$2318.
	 */
	public void keyReleased(KeyEvent event)
	{
        if(this.$1673 != null)
            this.$1673.$1350(event);

		  if ((event.getKeyCode() == KeyEvent.VK_SHIFT) || (event.getKeyCode() == KeyEvent.VK_CONTROL)
		  				|| (!event.isShiftDown() && !event.isControlDown()) )
	            this.$1730.$2318();
    }

    /**
     * Presses on the editor go to it in its own coordinates, and a right press also reaches the
     * superclass. Header presses return focus to the previous cursor position. All others go to
     * handlePress, which changes the selection only when the list accepts focus.
     */
    public void mousePressed(MouseEvent mevent)
    {
        if(this.isOverEditor(mevent))
         {
             this.editorMouseDown = true;
             this.$1673.$1338(this.toEditorCoordinates(mevent));
             if ((mevent.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
                    super.mousePressed(mevent);
              return;
          }
          else
          if(mevent.getSource() == this.header)
          {
              this.handleFocusGained(new FocusEvent(this, FocusEvent.FOCUS_GAINED, false), true);
              this.requestFocus();
          } else
              this.handlePress (mevent, acceptsFocus());
    }


    /**
     * Ends drags and resizes, passes the release of an editor drag to the editor, sends a
     * double-click event on the second click, and ends the selection gesture when no modifier is
     * held.
     */
    public void mouseReleased(MouseEvent mevent)
    {

        this.pressPoint = null;
        super.mouseReleased(mevent);


        this.dragging = false;
        this.resizing = false;
        if(this.editorMouseDown  && this.$1673 != null)
        {
            this.$1673.$1333 (this.toEditorCoordinates(mevent));
            this.editorMouseDown = false;
        }


        if (mevent.getClickCount() == 2)
        {

            int[] vect = this.hitTest(mevent.getX(), mevent.getY());
            Point point = new Point(vect[0], vect[1]);
            int mask = vect[2];
            this.sendDoubleClick (point.y, point.x, mask);
        }

        if (!mevent.isShiftDown() && !mevent.isControlDown())
            this.$1730.$2318();


    }

    /**
     * With style bit 0x10 and the pointer below the header, a pointer within one pixel of a
     * column's right edge arms a resize of that column, and a pointer elsewhere disarms it. An
     * armed resize keeps the column it first found until it is disarmed.
     */
    public void mouseMoved(MouseEvent evt)
    {
        super.mouseMoved(evt);

        if (!acceptsFocus()) return;

        if(this.editorMouseDown && this.isOverEditor(evt))
        {
            this.$1673.$1341(this.toEditorCoordinates(evt));
            return;
        }


        if (($1627Style() & 0x10L) != 0)
            if(evt.getY() > this.header.getSize().height &&  !(this.resizing && this.dragging))
            {
                int i = 0;
                boolean onborder = false;
                $142 rc =  null;
                int sha;

                while(!onborder && i !=  this.columnCount)
                {
                    rc = this.columnAt(i);
                    sha = rc.getLocation().x + rc.getSize().width - 1;
                    onborder = Math.abs(evt.getX() - sha) > 1 ? false : true;
                    i++;
                }

                if (onborder)
                {
                    if (!(this.resizeArmed))
                    {
                        this.resizeColumn = rc;
                        this.resizeArmed = true;
                    }
                    return;
                }
                else
                {
                    this.resizeArmed = false;
                    this.resizeColumn = null;
                }
            }


    }

    private long $1627Style()
    {
        return this.style;
    }


	/**
	 * Right-button drags, and drags on a list that refuses focus, do nothing. An editor drag goes
	 * to the editor, an armed resize sets the column's width to the pointer's distance from its
	 * left edge and moves the later columns by the change, and anything else is a selection drag
	 * through handlePress.
	 */
	public void mouseDragged(MouseEvent evt)
	{
		super.mouseMoved(evt);

		if (!acceptsFocus() || (evt.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
		{
		    return;
		}


		if (this.editorMouseDown)
		{
			this.$1673.$1356(this.toEditorCoordinates(evt));
			return;
		}

        // Ignore a drag event reported at the press position
        if (this.pressPoint != null)
        {
           Point _tempp = evt.getPoint();

           if (this.pressPoint.x == _tempp.x && this.pressPoint.y == _tempp.y)
           {
               return;
           }
        }

        this.pressPoint = null;

        if (this.resizeArmed) {
            this.resizing = true;
            if (this.resizeColumn != null)
            {
                int i0 = 0;
                $142 rl = null;
                int sha = this.resizeColumn.getSize().width;
                int newWidth = evt.getX() - this.resizeColumn.getLocation().x;

                // Columns never shrink below 6 pixels.
                if (newWidth < 6) {
                    newWidth = 6;
                }

              	this.resizeColumn.setSize (newWidth,
                                                	    this.resizeColumn.getSize().height);

                for (;(( this.columnAt(i0++) != this.resizeColumn)
                              && i0 < this.columnCount); )
                		  ;
                for (;i0 < this.columnCount;i0++) {
                    rl = this.columnAt(i0);
                    rl.setLocation (rl.getLocation().x - (sha - newWidth), rl.getLocation().y);
                }

                 rl.setSize (rl.getSize().width - (sha - newWidth), rl.getSize().height);
                 this.repaintRows(true);
               return;
            }
        }
        else if (evt.getSource() != this.header)
        			this.handlePress (evt, true);
    }



    /**
     * Sends a click event without the fse flag.
     */
    public void $1164(int row, int column, int mask)
    {
        this.sendClick(row, column, mask, false);
    }


    /**
     * Sends a type 9 click with the column (-1 sent as 0), the one-based row, and the mask as text
     * with 256 added when fse is set: row 3 and mask 2 with fse give row 4 and "258". Nothing is
     * sent when there is no cursor row.
     */
    private void sendClick(int row, int column, int mask, boolean fse)
    {
        if (row == -1) return;
        $1968.$1636(new $84(this,  1001,
                                                     "Listbox_Clk",
                                                     9,
                                                     ((column == -1) ? 0 : column) ,
                                                     (row + 1),
                                                     Integer.toString( (fse ? 256 : 0) + mask) ));

    }

    /**
     * Arrow buttons take focus back and send a click of type 1 for the top button or 2 for the
     * bottom one.
     */
    public void actionPerformed(ActionEvent ae)
    {
        this.requestFocus();
        $1968.$1636(new $84(this,  1001, "Listbox_Clk", (ae.getSource() == topButton) ? 1 : 2));
    }


	  private void sendCurrentClick()
	  {
		  this.$1164(this.currentRow, this.currentColumn, 0);
	  }


    /**
     * Queues result 13 when the row is now selected or off is set, and 14 when a selectable row
     * was deselected. Column 2 and row 4 pack to 2 * 256 + 5 = 517, each part kept to 8 bits.
     */
    private void queueSelectionEvent(int row, int column, boolean off, int mask)
    {
        int result;

        if(!this.selectedRows[row] && !off)
            result = 14;
        else
            result = 13;

        // Column in the high byte, one based row in the low byte
        this.$1730.$2319(new $84(this, 1001, "Listbox_Clk", result,
        						((column > 0 ? column : 0) & 0xff) * 256 + ((row + 1) & 0xff),
                                row, Integer.toString(mask)));
    }

    /**
     * Queues a type 13 event for the row, ends the queued gesture at once, then sends a type 5
     * event with the same packed position directly.
     */
    private void sendDoubleClick(int row, int column, int mask)
    {
        this.$1730.$2319(new $84(this, 1001,"Listbox_Clk", 13,
        						((column > 0 ? column : 0) & 0xff) * 256 + ((row + 1) & 0xff),
                                row, Integer.toString(mask)));
        this.$1730.$2318();

        this.$1968.$1636(new $84(this,  1001,
                                             "Listbox_Clk",
                                             5,
                                             ((column > 0 ? column : 0) & 0xff) * 256 + ((row + 1) & 0xff),
                                             0, Integer.toString(mask) )
                                           );
     }

    /**
     * Asks for an editor-only repaint: $1138 then skips the rows and redraws just the editor
     * image. It does nothing while that image is missing.
     */
    public void $1254 ()
    {
      if (!this.editorInvalid && this.editorGraphics != null)
      {
          this.editorPainted = true;

          this.rowsDirty = true;
          this.rowsPanel.repaint();
      }

    }

    /**
     * Called with a loaded font. A loader that matches by $2259 has its font replace the item or
     * header font, and also the color set's font when $1017 holds. Once both fonts are available,
     * the rows are re-measured, the layout is marked ready and everything repaints. Nothing
     * happens while $3461 is set.
     */
    public void $398($215 npf, $106 lf)
    {
        boolean ok = false;

        if($3461) return;

        if(this.itemFontLoader != null && npf.$2259().equals(this.itemFontLoader.$2259()))
        {
            if(lf.$1017(this.itemColors.$105)) this.itemColors.$105 = lf;
            this.itemFont = lf;
            ok = true;
        }

        if(this.headerFontLoader != null && npf.$2259().equals(this.headerFontLoader.$2259()))
        {
            if(lf.$1017(this.headerColors.$105)) this.headerColors.$105 = lf;
            this.headerFont = lf;
            ok = true;
        }

        if(ok && this.headerFont.$1389 && this.itemFont.$1389)
        {
            if(this.$1673 != null) this.$1673.$1318(this.itemFont);
            this.computeRowMetrics(accuSelectSize);

            this.layoutReady = true;

            this.header.repaint();
            this.repaintRows (true);
        }
    }

    private void reloadFontsAndRepaint()
    {
        this.reloadFonts(true);
    }

    /**
     * Resolves both fonts again through $2047. A font that is not yet available gets a loader, and
     * the re-measure then waits for $398; otherwise it happens now and, when asked, the header and
     * rows repaint.
     */
    private void reloadFonts (boolean repaint)
    {
    	boolean toNested = false;
        if(this.itemColors != null)
        {
            this.itemFont = $2047(this.itemColors.$105);
            if (!this.itemFont.$1389)
            	this.itemFontLoader = $106.$1009 (this.itemFont, this, this.$1959);
            else this.itemFontLoader = null;

            if(this.itemFontLoader != null) toNested = true;
        }

        if(this.headerColors != null)
        {
            this.headerFont = $2047(this.headerColors.$105);
            if (!this.headerFont.$1389)
            	this.headerFontLoader = $106.$1009 (this.headerFont, this, this.$1959);
            else this.headerFontLoader = null;

            if(this.headerFontLoader != null) toNested = true;
        }


        if(!toNested) {
            if(this.$1673 != null) this.$1673.$1318 (this.itemFont);
            this.computeRowMetrics(accuSelectSize);

            this.layoutReady = true;
            if (repaint) {
            	this.header.repaint();
            	this.repaintRows (true);
            }
        }

    }

	/**
	 * Releases the list: passes itself to $71 of the context's $2349, removes its listeners from
	 * itself, rowsPanel, header and the arrow buttons, drops the editor, and flushes the
	 * offscreen, cache and editor images before the superclass cleanup.
	 */
	protected void $1501()
	{
		(($12)$1959.$2349).$71((WinJaSession)$1959.$2347, this);
		removeFocusListener(this);
		removeKeyListener(this);
		if(this.cachedEditor != null)
		{
			this.$1673 = null;
			this.cachedEditor = null;
		}
		this.rowsPanel.$1502();
		this.rowsPanel.removeFocusListener(this);
		this.rowsPanel.removeMouseListener(this);
		this.rowsPanel.removeMouseMotionListener(this);
		this.header.removeMouseListener(this);
		this.header.removeMouseMotionListener(this);

		if(this.topButton != null) this.topButton.$1493(this);
		if(this.bottomButton != null) this.bottomButton.$1493(this);

		if(this.offscreen != null)
		{
			this.offscreen.flush();
			this.offscreen = null;
		}
		if(this.offscreenGraphics != null) { this.offscreenGraphics.$625(); this.offscreenGraphics = null;}

		if(this.cacheImage != null)
		{
			this.cacheImage.flush();
			this.cacheImage = null;
		}
		if(this.editorImage != null)
		{
			this.editorImage.flush();
			this.editorImage = null;
		}
		super.$1501();
	}

	public boolean $2044() {
		return true;
	}

	/**
	 * Returns the text under a rectangle given in component coordinates: the header line first
	 * when the rectangle starts inside the header, then each row it covers, offset by the first
	 * visible row. With a 20-pixel header and 20-pixel rows, y 10 and height 50 give the header
	 * line and then rows 0 to 2; a rectangle wholly in the header gives only the header line.
	 */
	public String $2050 (Rectangle r)
	{
		StringBuffer sb = new StringBuffer();
		Rectangle q;
		if (r.y <= headerHeight(0)) {
			sb.append ($1152());
			sb.append ('\n');
			int iw = (r.y + r.height) - headerHeight(0);
			if (iw <= 0) {
				return sb.toString();
			}
			q = new Rectangle (r.x, 0, r.width, iw);
		} else {
			q = new Rectangle (r.x, r.y - headerHeight(0), r.width, r.height);
		}
		Point p1 = this.rowAtOffset(q.y, false);
		if (p1.y >= 0) {
			p1.y += firstVisibleRow();
			Point p2 = new Point(0,0);
			if (q.y + q.height > getBounds().height) {
				p2.y = lastVisibleRow();
			} else {
				p2 = this.rowAtOffset(Math.min ((q.y + q.height), getBounds().height), false);
				p2.y += firstVisibleRow();
			}
			for (int i = p1.y; i <= p2.y; i++) {
				sb.append (this.$2035 (i));
				sb.append('\n');
			}
		}
		return sb.toString();
	}


	/**
	 * Header titles joined with tabs; empty when the header has no area.
	 */
	public String $1152() {
		StringBuffer sb = new StringBuffer();
		Dimension d2 = header.getSize();

        if (d2.width <= 0 || d2.height <= 0) {
			return "";
		}
		for (int i = 0; i < this.columnCount; i++) {
			$136 cr = this.header.$239(i);
			if (i != 0)
				sb.append('\t');
			sb.append (cr.$1569().toString());
		}

		return sb.toString();
	}

	public int $1149() {
	    return usedRowCount ();
	}

    /**
     * Selects a row on request. Without style bits 0x20 and 1 the previous selection is cleared
     * first; with 0x20 nothing is selected. The queued gesture is ended at once with $2318.
     */
    public void $1217 (int itemRow, int column, int mask)
    {
        boolean readOnly = (style & 0x20L) > 0;
        boolean extendedSel = (style & 1L) > 0;
        boolean clear = false;
        if (!readOnly && !extendedSel)
        {
            clear = true;
        }
        if (clear) this.deselectAll(false);
        if (!readOnly) this.$1172(itemRow, true, 0, true, 0);
        this.setHasSelection(this.selectedCount != 0);
        this.$1730.$2318();
    }


    /**
     * Returns 0 when style bit 0x20 is set, otherwise 2 for style bit 1 and 1 when neither is set.
     */
    public int $1160()
    {
        if((style & 0x20L) != 0)
            return 0;
        else
            if((style & 1L) != 0)
                return 2;

        return 1;
    }

    public boolean $1167 ()
    {
      return this.linkedCheckBoxes != null && this.linkedCheckBoxes.size() != 0;
    }

    public int $1224() {
        return this.borderType;
    }

    public boolean $1177() {
        return this.hScrollBar == null ? false : true;
    }

    public boolean $1260() {
        return this.vScrollBar == null ? false : true;
    }

    public boolean $1246() {
        return ownerDraw;
    }

    public boolean $1136 () {
        return ((style & 0x80L)) == 0 ? false : true;
    }

    public boolean $1187()
    {
      return ((style & 0x40L) == 0) ? false : true;
    }

    public int $1249()
    {
      return this.columnSeparator;
    }

    public int $1225()
    {
      return this.lineSeparator;
    }

    public int $1233()
    {
      return this.separator;
    }

    public int $1180()
    {
      return this.rowSeparator;
    }

    public int $1240()
    {
      return this.columnCount;
    }

    public int $1248 (Point pnt)
    {
      return hitTest(pnt.x, pnt.y)[0];
    }

    /**
     * y is moved up by the header's $1963 before hitTest, and the row part is returned.
     */
    public int $1216 (Point pnt)
    {
      return hitTest(pnt.x, pnt.y -this.header.$1963)[1];
    }

    /**
     * Tests a component-relative point against the data area, taking x and width from outerPane
     * and y and height from bodyPane, all in screen coordinates.
     */
    public boolean $1229 (Point screenPnt) {
		Point pntComp = this.getLocationOnScreen();
		Point pntHdrPane = this.bodyPane.getLocationOnScreen();
		Point pntDataPane = this.outerPane.getLocationOnScreen();

		Point orig = new Point (pntDataPane.x, pntHdrPane.y);
		Dimension sz = new Dimension (this.outerPane.getSize().width, this.bodyPane.getSize().height);

		Rectangle r = new Rectangle (orig, sz);
		return r.contains(new Point (screenPnt.x + pntComp.x, screenPnt.y + pntComp.y));
	}

    public int $1252()
    {
      return this.rowCount;
    }

    public String[] $1201()
    {  int i;
       String titles[];

       titles = new String[this.header.$240()];

       for(i = 0; i <  this.header.$240(); i++)
           titles[i] = this.header.$239(i).$1569().toString();

       return titles;
    }

    public boolean $1244 ()
    {
      return this.fillLastColumn;
    }

    public String $1159(int column)
    {
       return this.header.$239(column).$1569().toString();
    }

    public String $1166(int row, int col)
    {
       $136 gc;

       gc = this.cellAt(row, col);
       return gc.$1569().toString();
    }

    /**
     * The cell's rectangle is moved down by the header height, so it is measured from the top of
     * the header rather than from the rows panel.
     */
    public Rectangle $1184(int row, int col)
    {
       Dimension $g1, $g2;
       Point p1;
       $136 gc;

       gc = this.cellAt(row, col);
       $g1 = this.header.getSize();
       $g2 = gc.$1566();

       p1 = new Point(gc.$1538());
       p1.y += $g1.height;

       return new Rectangle(p1, $g2);
    }


    public $67 $1163()
    {
        return this.hScrollBar;
    }

    public $67 $1206()
    {
        return this.vScrollBar;
    }

    public $106 $1214()
    {
        return this.itemFont;
    }

    public $106 $1211()
    {
        return this.headerFont;
    }

    public Color $1218()
    {
        return this.itemColors.$107;
    }

    public Color $1250()
    {
        return this.itemColors.$106;
    }

    public Color $1190()
    {
        return this.headerColors.$107;
    }

    public Color $1227()
    {
        return this.headerColors.$106;
    }

    public boolean $1158()
    {
        return this.itemFontFlag;
    }

    public boolean $1133()
    {
        return this.headerFontFlag;
    }


    public boolean $1198(int i)
    {
        return this.selectedRows[i];
    }

    public boolean $1230()
    {
        return this.focused;
    }

    private $121() {}

    /**
     * Gets the class name from a bare instance made by the private constructor, which builds no
     * panes and reads no description.
     */
    public static String $1155()
    {
        $121 lb = new $121();
        return lb.getClass().getName();
    }

    /**
     * True when two events have the same $1008 and carry results 13 and 14 in either order, the
     * two results queueSelectionEvent produces.
     */
    public boolean $2334($84 r, $84 r2)
    {
        return (r.$1008 == r2.$1008) && ((r.$1006
	          == 13 && r2.$1006 == 14) ||
                	 (r2.$1006 == 13 && r.$1006 == 14));
    }

    /**
     * Like acceptsFocus without the visibility test, but also requiring advanced style bit 0x100.
     */
    public boolean $2034()
    {
        boolean cndt = (style & 0x20L) == 0 || this.hasEditableColumn ();
        if(!cndt || !this.isEnabled() || (advancedStyle & 0x100L) == 0) return false;
        else return true;
    }
}
