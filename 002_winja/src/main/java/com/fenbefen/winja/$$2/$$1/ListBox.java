/*
 * A multi-column list widget built on AWT panels. setProperties reads its configuration from a
 * PropSet and builds a panel tree: listPanel holds scrollPane, which holds headerRow and
 * viewPanel; viewPanel holds contentPanel, which holds one ChildPanel per column (wrapped in a
 * SpinnerPanel in grid mode), each holding one TextCell per row. layoutColumns places those cells
 * from the row metrics. Painting is driven by per-row dirty flags and an offscreen border buffer.
 * Mouse and key input move the focus cell and change a selection kept in boolean arrays of
 * MAX_ITEMS entries; selection changes are queued as kind 13/14 events and flushed on release,
 * while clicks, edits and arrow-button presses are fired straight to inputRouter. Fonts that are
 * not cached load asynchronously, and handle redoes metrics and layout once both fonts are cached.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$1.$$1.ScrollPart;
import com.fenbefen.winja.$$1.$$2.Log;
import com.fenbefen.winja.$$1.$$3.ExtendedActionEvent;
import com.fenbefen.winja.$$1.$$3.EventCollector;
import com.fenbefen.winja.$$1.$$3.EventMatcher;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.StyledText;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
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

public class ListBox extends AbstractWidget
		 implements FocusListener, MouseListener, MouseMotionListener,
		 	ActionListener, KeyListener, Listener, EventMatcher {

	public static final int TYPE_1				= 1;
	public static final int TYPE_2				= 2;
	public static final int TYPE_3				= 3;
	public static final int TYPE_4				= 4;
	public static final int TYPE_5				= 5;
	public static final int TYPE_6				= 6;
	public static final int TYPE_7				= 7;
	public static final int TYPE_8				= 8;
	public static final int TYPE_9				= 9;
	public static final int TYPE_10				= 10;
	public static final int TYPE_11				= 11;

	// Edge drawing styles
	public static final int BORDER_NONE			= 0;
	/**
	 * These values are stored in borderStyle and are also compared against headerEdge and
	 * headerGridStyle when the header is painted.
	 */
	public static final int BORDER_SINGLE		= 1;
	public static final int BORDER_DOUBLE		= 2;

	// Other internal constants
	private static final int NOT_FOUND			= -1;
	private static final int LEVEL_0			= 0;
	private static final int LEVEL_1			= 1;
	private static final int LEVEL_2			= 2;
	private static final int LEVEL_3			= 3;
	private static final int LEVEL_4			= 4;
	/**
	 * Pixel thickness of the vertical scroll bar, of the up and down arrow buttons and of the
	 * horizontal bar; ARROW_SIZE below is one pixel smaller and is the amount trimmed from the
	 * height for a horizontal bar.
	 */
	private static final int BAR_SIZE			= 13;
	private static final int ARROW_SIZE			= 12;

	/**
	 * Values returned by selectionMode, which derives them from flags bit 0x20 (none) and bit 1
	 * (multi).
	 */
	public static final int SELECT_NONE			= 0;
	public static final int SELECT_SINGLE		= 1;
	public static final int SELECT_MULTI		= 2;

	private static char SEPARATOR				= '\t';

	/**
	 * Length of every per-row boolean array; rowCount is capped at this in countItems and
	 * updateColumns, and the selection bitmaps in setProperties stop decoding when they reach it.
	 */
	static int MAX_ITEMS						= 255;
	static int MAX_VISIBLE						= 50;

	/**
	 * Bits of flags read in this class: 1 multi-select, 0x8 grid mode, 0x10 column resize by
	 * dragging, 0x20 no selection, 0x40 vertical bar spans the header too, 0x80 arrow buttons,
	 * 0x100 and 0x200 selection and focus styles, 0x4000 alwaysSelected, 0x80000 content-only
	 * update, 0x200000 fitColumns, 0x400000 bold header.
	 */
	private long 			flags;
	private long			styleFlags;
	private long			stateFlags;
	private long			featureFlags;
	private long			extraFlags;

	/**
	 * Passed to computeRowHeight as the limit on how many rows share the free height; forced to 0
	 * when styleFlags bit 0x2000 is set.
	 */
	private int 			rowLimit;
	/**
	 * Number of laid-out rows, capped at MAX_ITEMS; computeRowHeight also sets it to the number of
	 * rows that fit when no column has any values.
	 */
	private int 			rowCount;
	private int 			columnCount;
	private int				gridStyle;
	private int 			headerGridStyle;
	private int				headerEdge;
	private int 			lineStyle;
	/**
	 * Height of one header line, from property 0x2011; headerHeightValue is the whole header
	 * height, to which setProperties adds 1 or 3 pixels for a single or double header edge.
	 */
	private int 			headerRowHeight;
	private int 			headerHeightValue;
	/**
	 * Number of columns marked as a column break; each break starts a new text line inside the
	 * same row, so a row spans splitCount + 1 lines.
	 */
	private int 			splitCount;
	private int				borderStyle;

	private Point			pressPoint;

	/**
	 * Row and header styles supply the fonts and colors; focusStyle and selectionStyle are only
	 * built when hasFocusStyle or hasSelectionStyle is set, so every read of them is guarded by
	 * those flags.
	 */
	private PropFontColor 			rowStyle;
	private FontInfo 		rowFont;
	/**
	 * Requests for fonts that were not cached; handle compares the name of an arriving font with
	 * these keys to know which font it replaces.
	 */
	private JarRequest 		rowFontKey;
	private boolean 		rowBold				= false;

	private PropFontColor 			headerStyle;
	private PropFontColor			focusStyle;
	private PropFontColor			selectionStyle;
	private FontInfo 		headerFont;
	private JarRequest 		headerFontKey;
	private boolean 		headerBold			= false;
	private boolean 		fitColumns			= false;
	private boolean 		noAutoEdit			= false;

	private Vector 			pendingA;
	private Vector 			pendingB;

	private boolean 		gridMode;
	private boolean 		constructing;
	/**
	 * Taken from the column of the first cell edited, when editorInstance is created; later edits
	 * update the editor through setState instead.
	 */
	public boolean			editLocked;
	public boolean 			editRequired;
	public int				editMode;

	// List box components
	private ContainerPanel 			listPanel;
	private ContainerPanel 			viewPanel;
	private ContainerPanel 			columnBar;

	/**
	 * Created lazily in layoutVScroll, and only when flags bit 0x80 is set; both report presses
	 * through actionPerformed.
	 */
	private ScrollPart 			upArrow;
	private ScrollPart 			downArrow;

	private PagePanel 		scrollPane;
	private OwnerPane 		contentPanel;

	private CachedPanel 			headerRow;
	/**
	 * hScroll moves scrollPane sideways, vScroll moves contentPanel up and down; each is null
	 * unless its styleFlags bit was set.
	 */
	private ObjectScrollBar 		hScroll;
	private ObjectScrollBar 		vScroll;

	// Editor currently shown over a cell, or null
	public InputField 		editor;

	// Editor instance reused for every edited cell
	private InputField 		editorInstance;

	/**
	 * Cell under the open editor, stored with x as column and y as row.
	 */
	private Point 			editPos;
	private String 			editText;
	private Dimension 		viewSize			= new Dimension();
	/**
	 * ButtonElements found through itemIds; setSelectionActive unlocks them while at least one row
	 * is selected and locks them when none is.
	 */
	private Vector 			scrollables;
	private Vector 			itemIds;

	public boolean selectionActive				= false;

	/**
	 * needsRepaint and dirtyAll make paintComponent skip the cached buffer; dirtyRows marks which
	 * rows paintRows redraws, and each entry is cleared once painted.
	 */
	private boolean 		needsRepaint		= false;
	private boolean[] 		dirtyRows			= new boolean[MAX_ITEMS];
	private boolean 		dirtyAll			= false;

	/**
	 * Inner border width on each side: 1 pixel for none and single borders, 2 for a double border.
	 */
	private Insets 			padding				= new Insets(0,0,0,0);

	/**
	 * lineHeight is the font line height used for the upper lines of a split row, rowHeight the
	 * height of a row's last line, and rowPitch the vertical distance from one row to the next
	 * (see rowPitchValue).
	 */
	private int 			lineHeight;
	private int 			rowHeight;
	private int				rowPitch;

	// Shows whether it's OK for us to do layout type functions
	private boolean 		layoutValid			= true;
	private Vector 			columns				= new Vector();

	/**
	 * Offscreen image holding the outer border; it is rebuilt when bufferDirty is set, which
	 * setBounds does on every size change.
	 */
	private Image 			bufferImage;
	private DrawTarget 			bufferGraphics;
	private boolean			bufferDirty			= false;

	private Image 			tempImage;
	private DrawTarget 			tempGraphics;
	private boolean 		tempDirty			= false;

	/**
	 * Offscreen image the open editor is drawn into before paintContent copies it over the cell.
	 */
	private Image 			editorImage;
	private DrawTarget 			editorGraphics;
	private boolean 		bufferValid			= false;

	/**
	 * Set by repaint and cleared in updateComponent, so repeated repaint calls before the next
	 * paint request only one.
	 */
	private boolean 		repaintPending		= false;
	/**
	 * editorDirty means only the editor changed, so paintContent skips the rows; editorBusy blocks
	 * editor painting while openEditor is still setting it up.
	 */
	private boolean 		editorDirty			= false;
	private boolean 		editorBusy			= false;
	private boolean 		dragging			= false;
	/**
	 * Unzoomed bounds from the properties; bounds starts as a copy, and sizes used to add scroll
	 * bars come from here.
	 */
	private PropPosSize 			baseBounds;
	/**
	 * Set by computeRowHeight to 1 or 2 when a few extra pixels would fit one more row; when it
	 * equals PITCH_SLACK layoutColumns starts the header one pixel higher and header cells draw a
	 * separator.
	 */
	private int 			extraPitch;

	private static int PITCH_SLACK = 2;

	/**
	 * Focused row and column; a column of NOT_FOUND means the whole row has focus, which is always
	 * the case when no column is editable.
	 */
	private int				focusRow			= -1;
	private int				focusCol			= -1;
	/**
	 * Focus saved by clearFocus before it resets focusRow and focusCol, so handleFocus can bring
	 * it back when focus returns.
	 */
	private int				savedRow;
	private int				savedCol;

	private boolean			focused				= false;
	private boolean 		inFocusEvent		= false;

	/**
	 * Cell to focus the next time focus is gained, set by setPendingFocus while the list is
	 * unfocused.
	 */
	private PropPosSize 			pendingFocus;
	/**
	 * selectedCount always equals the number of true entries as long as changes go through
	 * markSelected, unmarkSelected and clearSelectedFlags; clearSelection replaces the array and
	 * resets the count to zero.
	 */
	private boolean[] 		selected			= new boolean[MAX_ITEMS];
	private int				selectedCount;
	/**
	 * Rows that may be selected even when extraFlags bit 1 is clear (see isSelectable).
	 */
	private boolean[] 		preselected			= new boolean[MAX_ITEMS];
	/**
	 * Snapshot of the selection taken when a drag starts; a ctrl drag keeps these rows selected
	 * even outside the dragged range.
	 */
	private boolean[] 		dragSelected		= new boolean[MAX_ITEMS];
	private int				spare;
	/**
	 * Row that shift, ctrl and drag ranges extend from; set by plain clicks, ctrl clicks and plain
	 * arrow moves in multi-select mode.
	 */
	private int				anchorRow			= -1;
	private int				rangeStart			= -1;
	private int				rangeEnd			= -1;
	private boolean 		dragStarted			= false;
	/**
	 * From flags bit 0x4000: an empty selection is replaced by row 0, and clicks never deselect
	 * the last selected row.
	 */
	private boolean 		alwaysSelected;
	/**
	 * Last row reached by a drag, so repeated drag events over the same row are ignored.
	 */
	private int				lastDragRow			= -1;

	private boolean 		hasSelectionStyle	= false;
	private boolean 		hasFocusStyle		= false;
	/**
	 * canResize is set when the pointer is within one pixel of a column's right edge, resizeCell
	 * is that column, and resizing stays on from the first drag until release.
	 */
	private boolean 		resizing			= false;
	private boolean 		canResize			= false;
	private ChildPanel 		resizeCell;
	/**
	 * Last pressed point; a drag event at exactly this point is ignored once, then the check is
	 * dropped until the next press.
	 */
	private Point 			lastPoint;

	/**
	 * Collects selection events until a flush, so that pairs can be matched (see matches).
	 */
	EventCollector notifier = new EventCollector(inputRouter, this, "List_Multisel", 11, this);

	// Initialization/Deserialization
	public ListBox(WinJaMain cx, WinJaWindow descriptor, PropSet e) {
		// The panel tree is built before setProperties runs, because setProperties lays out rows
		// into headerRow and contentPanel; constructing is true only for the duration of the
		// constructor.
		super(cx, descriptor, 0xf012, true);
		constructing	= true;
		columns			= new Vector();
		pendingA		= new Vector();
		pendingB		= new Vector();
		scrollables		= new Vector();
		itemIds			= new Vector();

		id		= e.getInt(0x2078);
		// Label and hint strings are copied with new String, so later changes to the PropSet
		// strings cannot reach them.
		title			= new String(e.getString(0xe001));
		label		= new String(e.getString(0xe229));
		hint		= new String(e.getString(0xe22a));

		// The widget listens to its own focus and key events and to those of contentPanel, which
		// is what actually takes focus (see requestFocus).
		addFocusListener(this);
		addKeyListener(this);

		// Every panel uses a null layout because all bounds are set by hand in layoutAll and
		// layoutColumns.
		listPanel = new ContainerPanel(cx);
		listPanel.setLayout(null);
		viewPanel = new ContainerPanel(cx);
		viewPanel.setLayout(null);
		columnBar = null;

		// headerRow gets mouse listeners so a click on a header restores focus (see mousePressed).
		headerRow = new CachedPanel(this);
		headerRow.addMouseListener(this);
		headerRow.addMouseMotionListener(this);

		scrollPane = new PagePanel(window);
		scrollPane.setLocation(0,0);
		scrollPane.setLayout(null);
		scrollPane.add(headerRow);
		scrollPane.add(viewPanel);
		scrollPane.locked = true;
		listPanel.add(scrollPane);

		contentPanel = new OwnerPane(window, this);
		contentPanel.addFocusListener(this);
		contentPanel.addMouseListener(this);
		contentPanel.addMouseMotionListener(this);
		contentPanel.addKeyListener(this);
		viewPanel.add(contentPanel);

		add(listPanel);
		setLayout(null);

		setProperties(e);
		constructing = false;
	}

	// Deserialization
	public void setProperties(PropSet e) {
		// baseBounds keeps the unzoomed size; bounds is a separate copy that zooming may change.
		baseBounds = new PropPosSize(e.getPosSize());
		bounds = new PropPosSize(baseBounds);
		resizeEdges = e.getByte(0x10D6);
		setFlagged(e.getByte(0x1000) == 1);

		// A flagged list is hidden and none of the rest of the properties is read.
		if (isFlagged()) {
			setVisible(false);
			return;
		}

		int vScrollTrim		= 0;
		int hScrollTrim		= 0;
		int scrollBarCount	= 0;
		layoutValid			= false;
		oisObject			= OisListenerEntry.create(window, e.find(0xF023));
		flags				= e.getLong(0x4004);
		alwaysSelected		= (flags & 0x4000) != 0;

		// Selection bitmap: only bits 0 to 6 of each byte are used, one row per bit; for example
		// bytes 0x05, 0x01 select rows 0, 2 and 7. Decoding stops at MAX_ITEMS rows.
		byte selBytes[]		= e.getRaw(0xEE00);
		if (selBytes != null && selBytes.length > 0) {
			clearSelectedFlags();
			int idx = 0;
			done: for (int i = 0; i < selBytes.length; i++) {
				for (int j = 0; j < 7; j++) {
					if ((selBytes[i] & (1 << j)) > 0) markSelected(idx);
					idx++;
					if (idx == MAX_ITEMS) break done;
				}
			}
		}
		// With alwaysSelected and nothing in the bitmap, row 0 is selected so the selection is
		// never empty.
		if (alwaysSelected && selectedCount == 0) markSelected(0);
		setSelectionActive(selectedCount != 0);

		// Decoded the same way as the selection bitmap, but every decoded entry is overwritten
		// with true or false rather than only set.
		byte preBytes[]		= e.getRaw(0xEE01);
		if (preBytes != null && preBytes.length > 0) {
			int idx = 0;
			done: for (int i = 0; i < preBytes.length; i++) {
				for (int j = 0; j < 7 && idx < MAX_ITEMS; j++) {
					preselected[idx++] = (preBytes[i] & (1 << j)) > 0;
					if (idx == MAX_ITEMS) break done;
				}
			}
		}
		itemIds = readItemIds(e);

		// With flags bit 0x80000 clear the whole list is rebuilt; with it set only column labels
		// and values are updated and the layout is kept.
		if ((flags & 0x80000) == 0) {
			// Resets columns so that countItems can refill it from the properties below.
			clearItems(false);
			gridStyle		= e.getInt(0x2012);
			headerGridStyle	= e.getInt(0x2013);
			lineStyle		= e.getInt(0x2015);
			styleFlags		= e.getLong(0x4000);
			stateFlags			= e.getLong(0x4001);
			featureFlags			= e.getLong(0x4007);
			extraFlags			= e.getLong(0x4018);
			gridMode		= (flags & 0x8) != 0;
			hasSelectionStyle	= (flags & 0x100) != 0;
			hasFocusStyle	= (flags & 0x200) != 0;

			headerStyle		= new PropFontColor(e.getFontColor(0x8201), headerStyle);
			rowStyle		= new PropFontColor(e.getFontColor(0x8200), rowStyle);

			// Focus and selection styles are only read when their flags are set; otherwise they
			// remain null.
			if (hasFocusStyle) focusStyle = new PropFontColor(e.getFontColor(0x8205), headerStyle);
			if (hasSelectionStyle) selectionStyle = new PropFontColor(e.getFontColor(0x8202), headerStyle);

			headerFont		= headerStyle.font;
			rowFont			= rowStyle.font;
			rowBold			= (e.getLong(0x4015) & 0x4000) > 0;
			headerBold		= (flags & 0x400000) > 0;
			super.selected	= (extraFlags & 0x20) != 0;
			rowLimit		= e.getInt(0x2039);
			fitColumns		= (flags & 0x200000) > 0;

			// Fonts that are not cached are requested here; handle is called when they arrive and
			// redoes the layout.
			if (!rowFont.cached) rowFontKey = FontInfo.loadEmbedded(rowFont, this, window);
			if (!headerFont.cached) headerFontKey = FontInfo.loadEmbedded(headerFont, this, window);

			// Fills columns with one ItemInfo per column node and returns the longest value list,
			// capped at MAX_ITEMS.
			rowCount		= countItems(e, columns);
			columnCount		= columns.size();
			splitCount		= countSplits();
			listPanel.setBackground(rowStyle.background);

			// Bevel edges
			padding.top = 1;
			padding.left = 1;
			padding.right = 1;
			padding.bottom = 1;

			// styleFlags bit 0x8000 means no border; otherwise bit 0x40 chooses a double border
			// and its absence a single one.
			if ((styleFlags & 0x8000) == 0)
				if ((styleFlags & 0x40) != 0) {
					borderStyle = BORDER_DOUBLE;
					padding.top		= 2;
					padding.left	= 2;
					padding.right	= 2;
					padding.bottom	= 2;
				} else
					borderStyle = BORDER_SINGLE;
			else
				borderStyle = BORDER_NONE;

			headerRow.setBackground(headerStyle.background);
			headerHeightValue		= e.getInt(0x2010);
			headerEdge 				= e.getInt(0x2014);
			// A single header edge adds 1 pixel to a non-zero header height and a double edge adds
			// 3, room for the lines drawn at the bottom of paintHeader.
			if (headerHeightValue != 0)
				switch (headerEdge) {
				case BORDER_SINGLE	:	headerHeightValue++;
										break;
				case BORDER_DOUBLE	:	headerHeightValue += 3;
										break;
				}

			headerRowHeight = e.getInt(0x2011);

			// Scroll bar flags
			if ((styleFlags & 0x10000000) != 0) {
				scrollBarCount += 2;
				addVScroll();
				vScrollTrim = ARROW_SIZE;
			}
			if ((styleFlags & 0x8000000) != 0) {
				scrollBarCount++;
				addHScroll();
				hScrollTrim = ARROW_SIZE;
			}

			// When every column label is empty the header is hidden by giving it zero height.
			if (hasEmptyHeaders()) headerHeightValue = 0;

			headerRow.setBounds(0, 0, baseBounds.cx - padding.left - padding.right -
						 vScrollTrim, headerHeightValue);

			viewSize = new Dimension(baseBounds.cx - padding.right - padding.left -
						vScrollTrim, baseBounds.cy - padding.bottom - padding.top -
						 hScrollTrim);

			// The per-column bars must exist before applyRowMetrics, because layoutColumns ends
			// with updateResizers, which reads them from columnBar.
			if (gridMode) addResizers();
			if ((styleFlags & 0x2000) != 0) rowLimit = 0;
			// Computes line, row and pitch heights and lays out every column and cell.
			applyRowMetrics(rowLimit);
			if (gridMode) updateResizers();

			showTip(e.getString(57368), e.getInt(8199), (extraFlags & 2) != 0);
			setVisible(e.getByte(0x1000) != 1);
			noAutoEdit = (stateFlags & 0x4000000) != 0;

			// When property 0x10D6 is zero, setBounds is called here, which lays out, sizes the
			// scroll bars and repaints; a zoomed list uses its current bounds instead of
			// baseBounds.
			if (e.getByte(0x10D6) == 0) {
				if (isZoomed())	setBounds(toRectangle(bounds)); else
				setBounds(baseBounds.x, baseBounds.y, baseBounds.cx,
						 baseBounds.cy);
			}
			layoutValid = true;
		} else {
			updateColumns(e, columns);
			layoutValid = true;
			dirtyAll = true;
		}

		// A list that already has focus gets its focus cell reapplied, which rescrolls it into
		// view and reopens the editor if the cell is editable.
		if (focused) setFocusCell(focusRow, focusCol, true, true, 0);
		repaint();
	}

	public String getText(int index) {
		// Indexes above 65000 are read as negative 16-bit values, so 65534 becomes -2 and 65533
		// becomes -3.
		if (index > 65000) index = index - 65536;

		switch (index) {
			case -3: // Selected rows
			case -2: // All rows
				{
					StringBuffer completeText = new StringBuffer();
					boolean selectedOnly = (index == -3);
					// Rows are taken only up to the end of the last non-empty row, so trailing
					// blank rows add no lines.
					int used = countUsedRows();
					for (int row = 0; row < used; row++)
						if (!selectedOnly || selected[row]) {
							completeText.append(rowText(row));
							completeText.append("\n");
						}
					return completeText.toString();
				}
			case -1: // First selected row
				{
					// An empty selection gives an empty string; otherwise the first selected row's
					// text is returned.
					if (selectedCount == 0) return "";
					int row;
					for (row = 0; !selected[row] && row < MAX_ITEMS; row++) {}
					return rowText(row);
				}
			default: // Row x
				return rowText(index);
		}
	}

	private String rowText(int index) {
		// Joins the cell texts of one row with tab characters; missing cells and cells without
		// text are left out, and column 0 never gets a leading tab.
		StringBuffer text = new StringBuffer();
		TextCell cell;
		StyledText value;
		for (int columnCounter = 0; columnCounter < columnCount; columnCounter++) {
			cell = cellAt(index, columnCounter);
			if (cell == null) continue;
			value = cell.getText();
			if (value == null) continue;
			if (columnCounter != 0) text.append('\t');
			text.append(value.toString());
		}
		return text.toString();
	}

	public boolean hasColumnId(int[] ids) {
		// True when any column's group matches any of the given ids; a null array gives false.
		if (ids == null) return false;
		int columnId;
		for (int columnCounter = 0; columnCounter < columnCount; columnCounter++) {
			columnId = column(columnCounter).getGroup();
			for (int indexCounter = 0; indexCounter < ids.length; indexCounter++)
				if (ids[indexCounter] == columnId) return true;
		}
		return false;
	}

	public int sizeFor(int code) {
		// Code 3 gives 18 and every other code gives 0.
		int result = 0;
		switch (code) {
		case 3 :	result = 18;
					break;
		default: result = 0;		break;
		}
		return result;
	}

	// Bounds changer
	public void setBounds(int x, int y, int width, int height) {
		// layoutAll runs twice: first so listPanel has the new size that fitColumns reads in
		// layoutColumns, then again after columns and scroll bars have moved, so the scroll ranges
		// match the final layout.
		super.setBounds(x, y, width, height);

		layoutAll();
		// Refreshes the fonts; when none is still loading this also recomputes row metrics and
		// lays the columns out.
		applyStyles(false);

		layoutColumns(columns, false, headerRowHeight);
		if (fitColumns) relayoutAll();

		if (vScroll != null) layoutVScroll(width, height);
		if (hScroll != null) layoutHScroll(width, height);

		layoutAll();
		if (focused) setFocusCell(focusRow, focusCol, true, true, 0);
		bufferDirty = true;
		repaint();
	}

	private void layoutColumns(Vector columns, boolean paintOnly, int headerRowHeight) {
		// Ensures a header TextCell and a column panel exist for each column, sets their geometry
		// and text, then sets each header's height to the tallest header on its line, places every
		// cell by row, and finally sizes the column panels to the total content height. With
		// paintOnly true only the last column's header and cells are reconfigured; positions and
		// widths are still recomputed for every column.
		int x			= 0;
		int split		= 0;
		int rowTop		= 0;
		int splitIndex	= 0;
		// When computeRowHeight used the full slack, the first header line starts one pixel
		// higher.
		if (extraPitch == PITCH_SLACK) rowTop = -1;
		int previousHeight = 0;

		Vector edges = new Vector();
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			ItemInfo columnData = (ItemInfo) columns.elementAt(columnIndex);
			boolean last = (columnIndex + 1 == columnCount);

			// Ensure column headers for this column
			TextCell header;
			// Header cells and column panels are created on first use and then reused; nothing
			// here removes them when the column count shrinks.
			if (headerRow.childCount() <= columnIndex) {
				header = new TextCell(window, true);
				headerRow.addChild(header);
			} else
				header = headerRow.getChild(columnIndex);

			header.setFullSeparator(borderStyle == BORDER_DOUBLE);

			ChildPanel colLink;
			if (contentPanel.getComponentCount() <= columnIndex) {
				// In grid mode each column panel sits inside its own SpinnerPanel and gets this
				// list as mouse listener, so presses on it reach handlePress with the panel as
				// source.
				colLink = new ChildPanel(columnIndex, this, gridMode);
				if (gridMode) {
					Container columnBox = new SpinnerPanel(window);
					columnBox.add(colLink);
					contentPanel.add(columnBox);
					colLink.addMouseListener(this);
				} else
					contentPanel.add(colLink);
			} else
				colLink = column(columnIndex);

			// A column break starts a new header line, below the line just finished.
			if (isColumnBreak(columnIndex)) {
				splitIndex++;
				rowTop += previousHeight;
			}

			int cellHeight = headerFont.lineHeight;
			int width = columnPixelWidth(columnData);
			// Three pixels are kept back from the text width for the column divider.
			int innerWidth = width - 3;

			// With fitColumns the last column stretches to the right edge of listPanel, never
			// below zero width.
			if (last && fitColumns) {
				// Last column takes the remaining space
				width = innerWidth = Math.max(0, listPanel.getSize().width - x - (vScroll == null ? 1 : 1));
			}

			// A column break also moves x back to the left edge for the next line of the row.
			if (isColumnBreak(columnIndex)) {
				split++;
				x = 0;
			}

			// Right edges on the first line are collected; on later lines an edge within one pixel
			// of a first-line edge snaps to it. For example, with first-line edges 80 and 160, a
			// second-line column ending at 161 gets its edge at 160, so its width shrinks by one
			// pixel and the dividers line up.
			Integer edge = new Integer(x + width);
			if (split == 0) {
				if (splitIndex == splitCount) {
					cellHeight = headerRow.getSize().height - rowTop;
				} else if (headerRowHeight != 0) cellHeight = headerRowHeight;
				edges.addElement(edge);
			} else {
				if (splitIndex == splitCount)
					cellHeight = headerRow.getSize().height - rowTop;
				// Snap to an edge of the first line if it is within one pixel
				if (!edges.contains(edge)) {
					edge = new Integer(x + width + 1);
					if (!edges.contains(edge)) {
						edge = new Integer(x + width - 1);
						if (!edges.contains(edge)) {
							edge = new Integer(x + width);
							edges.addElement(edge);
						}
					}
				}
			}

			// The width stored on the column comes from the snapped edge, so it may differ by one
			// pixel from the computed width.
			int pixelWidth = edge.intValue() - x;
			columnData.pixelWidth = pixelWidth;
			int preferred = 0;

			// Skipped for every column but the last when only repainting after fitColumns.
			if (!paintOnly || last) {
				// Column header
				header.setOrigin(x, rowTop);
				header.setSize(innerWidth, cellHeight);
				header.setSeparator(extraPitch == PITCH_SLACK);
				header.setAlignment(columnData.headerAlignment);
				header.setRenderer(headerFont);
				header.setEmphasis(headerBold);
				header.setDefaultBackground(columnData.headerColors.background);
				header.setDefaultForeground(columnData.headerColors.foreground);
				header.setText(columnData.label, false, columnData.wrapWidth);

				colLink.setBackground(columnData.cellColors.background);

				// Column cells
				for (int row = 0; row < rowCount; row++) {
					TextCell cellLink;
					if (colLink.itemCount() <= row) {
						cellLink = new TextCell(window, false);
						colLink.addItem(cellLink);
					} else cellLink = colLink.getItem(row);

					cellLink.setRenderer(rowFont);
					cellLink.setEmphasis(rowBold);
					// This origin is provisional; the arranging pass further down sets the final
					// origin of every cell.
					cellLink.setOrigin(0, row * rowPitch);

					int minWidth = innerWidth;
					// In grid mode cells may paint up to 2000 pixels wide, and preferred tracks
					// the widest text line, which can make the column panel wider than its visible
					// column; the per-column bar then scrolls over the difference.
					if (gridMode) minWidth = 2000;

					// Cells on a row's last line get rowHeight, plus one pixel when lineStyle is
					// 2; cells on the upper lines of a split row get lineHeight.
					if (split == splitCount) {
						int height = rowHeight + (lineStyle == 2 ? 1 : 0);
						cellLink.setSize(innerWidth, height);
						cellLink.setPaintSize(minWidth, height);
					} else {
						cellLink.setSize(innerWidth, lineHeight);
						cellLink.setPaintSize(minWidth, lineHeight);
					}

					cellLink.setAlignment(columnData.alignment);
					cellLink.setNoWrap(columnData.noWrap);

					// Rows beyond a column's values get a single space (see cellText).
					StyledText value = new StyledText(cellText(columnData, row), true);
					cellLink.customSelected = hasSelectionStyle;
					cellLink.alternate = hasFocusStyle;

					if (hasSelectionStyle) {
						cellLink.setSelectedBackground(selectionStyle.background);
						cellLink.setSelectedForeground(selectionStyle.foreground);
					}

					if (hasFocusStyle) {
						cellLink.setAlternateBackground(focusStyle.background);
						cellLink.setAlternateForeground(focusStyle.foreground);
					} else {
						cellLink.setAlternateBackground(columnData.cellColors.background);
						cellLink.setAlternateForeground(columnData.cellColors.foreground);
					}

					cellLink.setDefaultForeground(columnData.cellColors.foreground);
					cellLink.setDefaultBackground(columnData.cellColors.background);
					cellLink.setText(value, true, 1024);
					cellLink.setSelected(selected[row]);

					if (gridMode) preferred = Math.max(cellLink.getMaxLineWidth(), preferred);
				}
			}

			previousHeight = cellHeight;
			int cellTotal = colLink.itemCount();
			int height;
			// A column's height is its cell count times the row pitch, or 10 when it has no cells,
			// but never less than the visible area below the header.
			if (cellTotal > 0)
				height = cellTotal * rowPitch; else height = 10;

			if (height < baseBounds.cy - padding.bottom - padding.top - headerRow.getSize().height)
				height = baseBounds.cy - padding.bottom - padding.top - headerRow.getSize().height;

			if (gridMode) {
				((SpinnerPanel) contentPanel.getComponent(columnIndex)).setBounds(x, 0, innerWidth, height);
				colLink.alignment = columnData.alignment;
				colLink.setBounds(0, 0, Math.max(innerWidth, preferred), height);

				for (int row = 0; row < rowCount; row++) {
					TextCell cell = colLink.getItem(row);
					if (split == splitCount)
						cell.setPaintSize(cell.getPaintSize().width, rowHeight + (lineStyle == 2 ? 1 : 0));
					else
						cell.setPaintSize(cell.getPaintSize().width, lineHeight);
					cell.rewrap();
				}
			} else {
				colLink.setBounds(x, 0, pixelWidth, height);
			}

			x += pixelWidth;
		}

		// Each header is sized to the tallest header on its line, so all headers on one line end
		// at the same place.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			TextCell header = headerRow.getChild(columnIndex);
			header.setSize(header.getSize().width, headerHeightOf(columnIndex));
			header.setPaintSize(header.getSize().width, header.getSize().height);
		}

		int cellX = 0;
		int cellY = 0;

		// Arrange cells within columns
		for (int rowCounter = 0; rowCounter < rowCount; rowCounter++) {
			for (int columnCounter = 0; columnCounter < columnCount; columnCounter++) {
				ChildPanel colLink = column(columnCounter);
				if (isColumnBreak(columnCounter)) {
					cellY += lineHeight;
					cellX = 0;
				}
				colLink.getItem(rowCounter).setOrigin(gridMode ? 0 : cellX, cellY);
				cellX += colLink.getSize().width;
			}
			cellY += rowHeight;
			if (lineStyle > 0) cellY++;
			cellX = 0;
		}

		// Every column panel is then sized to the full content height reached by the arranging
		// pass.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			if (gridMode) {
				Component panel = (SpinnerPanel) contentPanel.getComponent(columnIndex);
				panel.setSize(panel.getSize().width, cellY);
			}
			ChildPanel colLink = column(columnIndex);
			colLink.setSize(colLink.getSize().width, cellY);
		}
		if (gridMode) updateResizers();
	}

	private String cellText(ItemInfo c, int n) {
		// A row past the end of a column's values reads as a single space.
		if (n < c.values.count())
			 return c.values.get(n);
		return " ";
	}

	private void addVScroll() {
		// The bar is created once and sized from the unzoomed bounds; setBounds later resizes it
		// to the actual size.
		short width = baseBounds.cx;
		short height = baseBounds.cy;

		if (vScroll == null) {
			vScroll = new ObjectScrollBar(window, ScrollBar.VERTICAL);
			add(vScroll);
			vScroll.setTarget(contentPanel);
		}

		vScroll.setVisible(true);
		layoutVScroll(width, height);
	}

	private void layoutVScroll(int width, int height) {
		// With flags bit 0x40 the bar runs the full height; otherwise it starts below the header.
		// With arrows (bit 0x80) the down arrow takes the bottom and the up arrow goes at the top
		// or just above the bar. Example without 0x40: header 8, height 100, so the down arrow is
		// at 87 and the up arrow would be at -5; it is clamped to 0 and the bar runs from 13 to
		// 87.
		int xOffset = width - BAR_SIZE;
		int yOffset;
		int length;

		if ((flags & 0x40) != 0) {
			yOffset = 0;
			length = height;
		} else {
			yOffset = headerRow.getSize().height;
			length = height - yOffset;
		}

		if ((flags & 0x80) != 0) {
			int downTop = yOffset + length - BAR_SIZE;
			length -= BAR_SIZE;
			int upTop;
			if ((flags & 0x40) != 0) {
				upTop = yOffset;
				yOffset += BAR_SIZE;
				length -= BAR_SIZE;
			} else {
				upTop = yOffset - BAR_SIZE;
				if (upTop < 0) {
					yOffset -= upTop;
					length += upTop;
					upTop = 0;
				}
			}

			if (upArrow == null) {
				upArrow = new ScrollPart(window, 5);
				upArrow.addListener(this);
				upArrow.addFocusListener(this);
				add(upArrow);
			}

			if (downArrow == null) {
				downArrow = new ScrollPart(window, 6);
				downArrow.addListener(this);
				downArrow.addFocusListener(this);
				add(downArrow);
			}

			upArrow.setBounds(xOffset, upTop, BAR_SIZE, BAR_SIZE);
			downArrow.setBounds(xOffset, downTop, BAR_SIZE, BAR_SIZE);

			upArrow.setVisible(true);
			downArrow.setVisible(true);
		}

		vScroll.setBounds(xOffset, yOffset, BAR_SIZE, length);
	}

	private void addHScroll() {
		// The bar is created once, made to scroll scrollPane, and then placed.
		short width		= baseBounds.cx;
		short height	= baseBounds.cy;

		if (hScroll == null) {
			hScroll = new ObjectScrollBar(window, ScrollBar.HORIZONTAL);
			add(hScroll);
			hScroll.setTarget(scrollPane);
		}

		layoutHScroll(width, height);
	}

	private void layoutHScroll(int width, int height) {
		// When there is also a vertical bar, the horizontal bar is shortened by BAR_SIZE so the
		// two do not overlap in the corner.
		if ((styleFlags & 0x10000000) != 0) width -= BAR_SIZE;
		hScroll.setBounds(0, height - BAR_SIZE, width, BAR_SIZE);
		hScroll.setVisible(true);
	}

	private void layoutAll() {
		// Recomputes viewSize from the current size minus scroll bars and padding, sizes
		// listPanel, contentPanel, headerRow and viewPanel (the header height scaled by zoomY),
		// and updates the scroll ranges. Example: content 400 wide in a 350 view gives a
		// horizontal maximum of 47, three pixels less than the overflow, while an overflow under 3
		// gives 0.
		Dimension dim = getSize();
		if (hScroll != null) dim.height -= ARROW_SIZE;
		if (vScroll != null) dim.width -= BAR_SIZE;
		viewSize.width = dim.width - padding.right - padding.left;
		viewSize.height = dim.height - padding.bottom - padding.top;

		Rectangle bounds = listPanel.getBounds();
		if (bounds.width != viewSize.width || bounds.height != viewSize.height)
			listPanel.setBounds(padding.left, padding.top, viewSize.width, viewSize.height);

		Dimension d = contentPanel.getContentSize(0);
		// Content narrower than the list is widened to two pixels less than the available width.
		if (d.width < dim.width) d.width = dim.width - 2;
		// In grid mode 11 pixels are taken from the view height for the row of per-column bars
		// placed under it.
		if (gridMode) dim.height -= 11;
		int height = Math.max(d.height, listPanel.getSize().height);
		bounds = contentPanel.getBounds();

		if (bounds.width != d.width || bounds.height != height)
			contentPanel.setBounds(0, 0, d.width, height);

		int headerHeight = (int) Math.round(headerHeightValue * zoomY);

		headerRow.setBounds(0, 0, d.width, headerHeight);
		dim.height -= headerHeight;

		bounds = viewPanel.getBounds();
		if (bounds.width != d.width || bounds.height != dim.height)
			viewPanel.setBounds(0, headerHeight, d.width, dim.height);

		if (columnBar != null) columnBar.setBounds(0, headerHeight + dim.height,
						columnBar.getSize().width, 11);

		if (hScroll != null) {
			int maximum = d.width - viewSize.width;
			if (maximum < 3) maximum = 0; else maximum -= 3;
			hScroll.setMaximum(maximum);
			hScroll.setUnitIncrement(10);
			hScroll.setBlockIncrement(30);
		}

		if (vScroll != null) {
			// Vertical scrolling moves by whole rows and by a page of fully visible rows, and
			// snaps to row boundaries.
			vScroll.setMaximum(d.height - dim.height);
			vScroll.setUnitIncrement(rowPitch);
			vScroll.setBlockIncrement(visibleRowCount() * rowPitch);
			vScroll.setSnapToTicks(true);
		}

		scrollPane.setSize(scrollPane.getContentSize(0));
		if (hScroll != null) hScroll.updateThumb();
		if (vScroll != null) vScroll.updateThumb();

		layoutValid = true;
	}

	// Per-column horizontal scroll bars used in grid mode
	private void addResizers() {
		ObjectScrollBar bar;
		// Adds or removes bars until there is one per column, then lines them up under the
		// columns; the first bar is one pixel narrower and the last one pixel wider than its
		// column.
		int xOffset = 0;
		if (columnBar == null) {
			columnBar = new ContainerPanel(window);
			columnBar.setLayout(null);
			scrollPane.add(columnBar);
		}
		columnBar.setBackground(window.textColor);
		int count = columnBar.getComponentCount();

		if (count < columnCount) {
			for (int n = columnCount - count; n > 0; n--) {
				bar = new ObjectScrollBar(window, ScrollBar.HORIZONTAL);
				columnBar.add(bar);
			}
		} else if (count > columnCount)
			for (int n = count - columnCount; n > 0; n--) columnBar.remove(columnBar.getComponent(0));

		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			bar = (ObjectScrollBar) columnBar.getComponent(columnIndex);
			if (columnIndex == 0)
				bar.setBounds(xOffset, -1, columnWidth(columnIndex) - 1, BAR_SIZE);
			else if (columnIndex == columnCount - 1)
				bar.setBounds(xOffset, -1, columnWidth(columnIndex) + 1, BAR_SIZE);
			else
				bar.setBounds(xOffset, -1, columnWidth(columnIndex), BAR_SIZE);

			xOffset += bar.getSize().width;
			bar.setVisible(true);
		}
		columnBar.setBounds(0, 0, xOffset, 11);
	}

	private void updateResizers() {
		// Makes each column's bar scroll that column's panel, with the panel's overflow beyond the
		// column width as maximum; right-aligned columns (alignment 2) are set to 65000 so they
		// start scrolled toward their right end. It finishes with layoutAll.
		int xOffset = 0;

		for (int index = 0; index < columnCount && gridMode; index++) {
			ItemInfo c = (ItemInfo) columns.elementAt(index);
			ObjectScrollBar bar = (ObjectScrollBar) columnBar.getComponent(index);
			ChildPanel cells = column(index);
			bar.setTarget(cells);
			bar.setMaximum(Math.max(0, cells.getSize().width - c.pixelWidth));
			if (index == 0)
				bar.setBounds(xOffset, -1, c.pixelWidth - 1, BAR_SIZE);
			else if (index == columnCount - 1)
				bar.setBounds(xOffset, -1, c.pixelWidth + 1, BAR_SIZE);
			else
				bar.setBounds(xOffset, -1, c.pixelWidth, BAR_SIZE);

			xOffset += bar.getSize().width;
			if (cells.alignment == 2) bar.setValue(65000);
		}

		if (gridMode) columnBar.setBounds(0, 0, xOffset, 11);
		layoutAll();
	}

	private boolean isColumnBreak(int index) {
		// Indexes outside the columns count as no break, so callers may ask about index + 1 after
		// the last column.
		if (index < 0 || index >= columnCount) return false;
		ItemInfo columnInfo = (ItemInfo) columns.elementAt(index);
		return columnInfo.columnBreak;
	}

	private int countSplits() {
		// Counts the columns that start a new line within a row.
		int result = 0;
		for (int i = 0; i < columnCount; i++) {
			ItemInfo columnInfo = (ItemInfo) columns.elementAt(i);
			if (columnInfo.columnBreak) result++;
		}
		return result;
	}

	private Vector readItemIds(PropSet e) {
		// Returns the ids of the child nodes of the 0xF027 list, or an empty vector when find
		// returns a node with id 0xF001, the same end marker countItems stops on.
		Vector result = new Vector();

		if (e.find(0xF027).id != 0xF001) {
			PropSet list = (PropSet) e.find(0xF027);
			if (list.id != 0xF001) {
				for (int i = 0; i < list.count(); i++) {
					Prop n = list.get(i);
					result.addElement(new Integer(n.id));
				}
				return result;
			}
		}
		return result;
	}

	public void updateScrollables(PagePanel store) {
		// The vector is rebuilt on each call; only components that are ButtonElements are kept,
		// and each is unlocked only while some row is selected.
		scrollables = new Vector();

		for (int index = 0; index < itemIds.size(); index++) {
			Component c = store.findComponentById((Integer) itemIds.elementAt(index));
			boolean enableScrollables = selectedCount > 0;
			if (c != null && c instanceof ButtonElement) {
				scrollables.addElement(c);
				((ButtonElement) c).setUnlocked(enableScrollables);
			}
		}
	}

	// Reads the columns and returns the largest number of rows
	private int countItems(PropSet e, Vector ci) {
		// With ci null it only counts, which is how updateColumns uses it. Example: columns with 3
		// and 300 values give 255, since a count above MAX_ITEMS is capped.
		int result = 0;

		Prop node = e.find(0xF011);
		while (node.id != 0xF001) {
			PropSet column = (PropSet) node;
			if (ci != null) ci.addElement(new ItemInfo(column));
			node = e.next(column, 0xF011);

			int n = column.getStringList(0xEC00).count();
			if (n > result) {
				if (n > MAX_ITEMS) {
					result = MAX_ITEMS;
					continue;
				}
				result = n;
			}
		}

		return result;
	}

	private void updateColumns(PropSet a, Vector ci) {
		// A tab string marks a value as unchanged: labels and values equal to it are left alone, a
		// longer value list first grows the column with empty strings, and any other value
		// replaces the stored one.
		int columnIndex = 0;
		boolean skipContent = true;
		String unchanged = "\t";

		int counter = countItems(a, null);
		int n;
		// When every column's value list is empty the current row count is kept.
		if (counter > 0)
			n = counter; else n = rowCount;

		Prop node = a.find(0xF011);
		while (node.id != 0xF001) {
			ItemInfo c = (ItemInfo) ci.elementAt(columnIndex);
			PropSet column = (PropSet) node;
			String textValue = column.getString(0xE000);
			if (!textValue.equals(unchanged)) {
				c.label = textValue;
				if (headerRow.childCount() > columnIndex) headerRow.getChild(columnIndex).setText(new StyledText(textValue, true));
			}

			StringList strings = column.getStringList(0xEC00);
			if (strings.count() != 0) {
				int colCount = strings.count();
				int rowsInfo = c.values.count();
				if (colCount > rowsInfo) {
					for (int row = rowsInfo; row < colCount; row++)
						c.values.add("");
				}
				for (int row = 0; row < colCount; row++) {
					String value = strings.get(row);
					skipContent = skipContent && value.equals(unchanged);
					if (!value.equals(unchanged)) {
						boolean populateCell = true;
						boolean refreshEditor = false;
						// Skip populating the cell if its text is being edited
						if (editor != null && columnIndex == editPos.x && row == editPos.y) {
							if (editor.getText() != null) populateCell = false; else refreshEditor = true;
						}

						if (populateCell) {
							StyledText text = new StyledText(strings.get(row), true);
							c.values.set(value, row);
							if (refreshEditor)
								editor.setTextValue(text.toString(), false);
						} else editor.text = new String(unchanged);
					}
				}
			}

			node = a.next(column, 0xF011);
			columnIndex++;
		}

		int oldRowCount = rowCount;
		// Row metrics are recomputed only when some value actually changed, and layoutAll runs
		// only when the row count changed.
		rowCount = Math.min(n, MAX_ITEMS);
		if (!skipContent) applyRowMetrics(rowLimit);
		if (oldRowCount != rowCount) layoutAll();
	}

	private void applyRowMetrics(int limit) {
		// Nothing is computed until a row font is known. The height left below the header is
		// spread over the rows, then every column is laid out again.
		if (rowFont == null) return;
		lineHeight = rowFont.lineHeight;
		rowHeight = computeRowHeight(viewSize.height - headerRow.getSize().height, splitCount, lineHeight, rowCount, limit);
		rowPitch = rowPitchValue();
		layoutColumns(columns, false, headerRowHeight);
	}

	private void relayoutAll() {
		// Lays out again with paintOnly true, which reconfigures only the last column's cells.
		layoutColumns(columns, true, headerRowHeight);
	}

	private boolean hasEmptyHeaders() {
		// Also true when there are no columns at all.
		ItemInfo c;
		for (int counter = 0; counter < columnCount; counter++) {
			c = (ItemInfo) columns.elementAt(counter);
			if (c.label.length() != 0) return false;
		}
		return true;
	}

	private ChildPanel column(int n) {
		// Walks the children of contentPanel and counts those that are not column panels
		// (SpinnerPanel in grid mode, ChildPanel otherwise), so column n is found even when other
		// components sit between the columns.
		int adjust = 0;
		for (int i = 0; i < n + 1; i++) {
			if (gridMode)
				while (!(contentPanel.getComponent(i + adjust) instanceof SpinnerPanel)) adjust++;
			else
				while (!(contentPanel.getComponent(i + adjust) instanceof ChildPanel)) adjust++;
		}

		if (gridMode)
			return (ChildPanel) ((SpinnerPanel) contentPanel.getComponent(n + adjust)).getComponent(0);
		return (ChildPanel) contentPanel.getComponent(n + adjust);
	}

	public void repaint() {
		// Calls made while a repaint is already pending are dropped until updateComponent clears
		// the flag.
		if (repaintPending) return;
		repaintPending = true;
		super.repaint();
	}

	public void paintComponent(DrawTarget g) {
		// When nothing is dirty the cached border image is copied as it is; otherwise the border
		// is redrawn and all rows are invalidated.
		if (bufferImage != null && !bufferDirty && !needsRepaint && !dirtyAll) {
			g.drawImage(bufferImage, 0, 0, this);
			return;
		}
		repaintPending = true;
		updateComponent(g);
	}

	public void updateComponent(DrawTarget g) {
		Log.copy(tempGraphics, g);
		Log.copy(bufferGraphics, g);
		// Works only after repaint has requested it and while the layout is valid; the buffer
		// image is recreated when missing or marked dirty, and nothing is drawn while the size is
		// zero.
		if (!repaintPending) return;
		repaintPending = false;
		if (!layoutValid) return;

		Dimension size = getSize();

		if (bufferGraphics == null || bufferDirty) {
			bufferDirty = false;

			if (size.width <= 0 || size.height <= 0) return;

			if (bufferImage != null) {
				bufferImage.flush();
				bufferImage = null;
			}
			bufferImage = GuiUtil.createImage(size.width, size.height, this);
			if (bufferImage == null) return;

			bufferGraphics = g.createFromImage(bufferImage, false);
		}

		switch (borderStyle) {
		// Without a border the same lines are drawn below in the parent's background color, or the
		// window's control color when there is no parent; a single border draws them in the text
		// color.
		case BORDER_NONE:
			{
				Component parent = getParent();
				if (parent == null) {
					bufferGraphics.setColor(window.controlColor);
					break;
				}
				bufferGraphics.setColor(parent.getBackground());
				break;
			}
		case BORDER_SINGLE:
			break;
		case BORDER_DOUBLE:
			{
				// Double edge area
				bufferGraphics.setColor(window.grayColor);
				bufferGraphics.drawLine(0,0, size.width-1,0);
				bufferGraphics.drawLine(0,1, 0,size.height-1);

				bufferGraphics.setColor(window.lightGrayColor);
				bufferGraphics.drawLine(size.width-1,0, size.width-1,size.height);
				bufferGraphics.drawLine(0,size.height-1, size.width-1,size.height-1);

				bufferGraphics.setColor(window.textColor);
				bufferGraphics.drawLine(1,1, size.width-2,1);
				bufferGraphics.drawLine(1,2, 1,size.height-2);

				bufferGraphics.setColor(window.controlColor);
				bufferGraphics.drawLine(size.width-2,1, size.width-2,size.height-2);
				bufferGraphics.drawLine(1,size.height-2, size.width-2,size.height-2);

				g.drawImage(bufferImage, 0, 0, this);
				headerRow.repaint();
				invalidateAll(true);
				return;
			}
		default:
			{
				g.drawImage(bufferImage, 0, 0, this);
				headerRow.repaint();
				invalidateAll(true);
				return;
			}
		}

		// BORDER_NONE, BORDER_SINGLE
		if (borderStyle == BORDER_SINGLE) bufferGraphics.setColor(window.textColor);
		// Left, top and bottom lines, then a stepped right edge: a vertical line beside listPanel
		// down to the top of the scroll bar or its up arrow, a horizontal line across it, and the
		// outer right edge down to the bottom.
		bufferGraphics.drawLine(0,0, 0,size.height-1);
		bufferGraphics.drawLine(0,0, listPanel.getSize().width,0);
		bufferGraphics.drawLine(0,size.height-1, size.width-1,size.height-1);

		int height;
		if (upArrow != null)
			height = upArrow.getLocation().y;
		else if (vScroll != null)
			height = vScroll.getLocation().y;
		else
			height = 0;

		bufferGraphics.drawLine(listPanel.getSize().width+1, 0, listPanel.getSize().width+1, height);
		bufferGraphics.drawLine(listPanel.getSize().width+1, height, getSize().width-1, height);
		bufferGraphics.drawLine(getSize().width-1, height, getSize().width-1, getSize().height-1);
		g.drawImage(bufferImage, 0, 0, this);
		headerRow.repaint();
		// Every path that paints ends by marking all rows dirty, so the rows are redrawn over the
		// new border.
		invalidateAll(true);
	}

	public void paintColumn(DrawTarget g, ChildPanel colObj) {
		// With lineStyle 1 a line is drawn under each cell, but not when the column sits in a
		// CachedPanel.
		for (int counter = 0; counter < colObj.itemCount(); counter++) {
			TextCell c = colObj.getItem(counter);
			Point p = c.getOrigin();
			Dimension size = c.getSize();
			c.paint(g, p.x, p.y, this, false);

			if (lineStyle == 1 && !(colObj.getParent() instanceof CachedPanel)) {
				int temp = p.y + size.height;
				g.setColor(window.textColor);
				g.drawLine(0, temp, colObj.getSize().width - 1, temp);
			}
		}
	}

	// Paints the column headers and their dividers
	public void paintHeader(DrawTarget g) {
		// y tracks the top of the current header line; at each column break it moves down by the
		// height of the previous line.
		int y = 0;

		Dimension size = headerRow.getSize();
		if (!layoutValid || size.width <= 0 || size.height <= 0) return;

		g.setColor(headerRow.getBackground());
		g.fillRect(0, 0, size.width, size.height);

		for (int i = 0; i < columnCount; i++) {
			boolean first = i == 0;
			boolean last = i + 1 == columnCount;

			ItemInfo ci = (ItemInfo) columns.elementAt(i);
			boolean divider = !ci.noDivider;

			if (last && fitColumns) divider = false;

			TextCell column = headerRow.getChild(i);
			Point pos = column.getOrigin();
			Dimension dim = column.getSize();

			if (first) {
				y = pos.y;
				if (borderStyle == BORDER_DOUBLE && y == -1) y++;
			}

			int width = ci.pixelWidth;

			if (ci.columnBreak) if (!first) y += headerHeightOf(i-1);

			int right = width + pos.x;

			// Unless the column has no divider, or is the last one under fitColumns, two lines in
			// the column's foreground are drawn two and three pixels left of its right edge, and
			// one in the next header's foreground just inside it when the next column continues
			// the same line.
			if (divider && !last) {
				g.setColor(column.getForeground());
				g.drawLine(right-2, y, right-2, y+dim.height);
				g.drawLine(right-3, y, right-3, y+dim.height);

				if (!last && !isColumnBreak(i+1)) {
					g.setColor(headerRow.getChild(i+1).getForeground());
					g.drawLine(right-1, y, right-1, y+dim.height);
				}
			}

			if (borderStyle == BORDER_DOUBLE && !last && headerGridStyle != BORDER_DOUBLE) {
				g.setColor(window.lightGrayColor);
				g.drawLine(right-3, y, right-1, y);
			}

			column.paint(g, pos.x, pos.y, this, true);

			if (divider)
				switch (headerGridStyle) {
				case BORDER_SINGLE: // single edges
					g.setColor(window.textColor);
					g.drawLine(right-2, y, right-2, y+dim.height);
					if (borderStyle == BORDER_DOUBLE && !last) {
						g.setColor(window.lightGrayColor);
						g.drawLine(right-1, y, right-1, y+dim.height);
					}
					break;
				case BORDER_DOUBLE: // double edges
					g.setColor(window.textColor);
					g.drawLine(right-3, y, right-3, y+dim.height);
					if (borderStyle == BORDER_DOUBLE) {
						if (!last) {
							g.setColor(window.lightGrayColor);
							g.drawLine(right-1, y, right-1, y+dim.height);
						}
						break;
					}
					g.drawLine(right-1, y, right-1, y+dim.height);
					break;
				}
		}

		// headerEdge adds one bottom line for a single edge, or two lines in the text color with
		// one in the row background between them for a double edge.
		switch (headerEdge) {
		case BORDER_SINGLE: // single edges
			g.setColor(window.textColor);
			g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
			return;
		case BORDER_DOUBLE: // double edges
			g.setColor(window.textColor);
			g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
			g.drawLine(0, size.height - 3, size.width - 1, size.height - 3);
			g.setColor(rowStyle.background);
			g.drawLine(0, size.height - 2, size.width - 1, size.height - 2);
			break;
		}
	}

	private Color backgroundColor() {
		// The parent's background, or the window's control color when there is no parent.
		Component parent = getParent();
		if (parent == null)
			return window.controlColor;
		return parent.getBackground();
	}

	public void paintContent(DrawTarget graphics, boolean force) {
		// force paints even while layout is not valid; nothing is drawn while contentPanel has no
		// size.
		if (!layoutValid && !force) return;
		if (contentPanel.getSize().width <= 0 || contentPanel.getSize().height <= 0) return;

		if (!editorDirty) paintRows(graphics, force);

		// The editor is drawn into its own image and copied one pixel lower than the editor's
		// location, which openEditor places one pixel above the cell, so the image lands exactly
		// on the cell.
		if (editor == null || editorBusy) return;

		editor.update(editorGraphics.getGraphics());
		Point loc = editor.getLocation();
		graphics.drawImage(editorImage, loc.x, loc.y + 1, this);
		editorDirty = false;
	}

	private void paintRows(DrawTarget g, boolean force) {
		// Each row's dirty flag is read and cleared; once dirtyAll is seen, force stays on for the
		// remaining rows and dirtyAll is cleared.
		boolean dirtyStatus;
		for (int counter = 0; counter < rowCount; counter++) {
			dirtyStatus = dirtyRows[counter];
			if (dirtyAll && !force) force = true;
			if (force) dirtyStatus = true;
			dirtyRows[counter] = false;
			dirtyAll = false;
			if (dirtyStatus) paintRow(g, counter);
		}
	}

	private boolean isLastRow(int n) {
		if (n + 1 != rowCount) return false;
		return true;
	}

	private void paintRow(DrawTarget g, int n) {
		// The last row's background reaches the bottom of contentPanel; other rows fill one row
		// pitch.
		TextCell cell = cellAt(n, 0);
		int y = 0;
		if (cell != null) y = cell.getOrigin().y;

		int height;
		if (isLastRow(n)) {
			height = contentPanel.getSize().height - y;
		} else
			height = rowPitchValue();

		g.setColor(rowStyle.background);
		g.fillRect(0, y, contentPanel.getSize().width, height);

		for (int i = 0; i < columnCount; i++) paintCell(g, n, i);
		// Row focus (column NOT_FOUND) draws a dotted frame around the row, yellow over a selected
		// row and black otherwise.
		if (focusCol == NOT_FOUND && focusRow == n && columnCount > 0) {
			if (isRowSelected(n))
				g.setColor(Color.yellow); else
				g.setColor(Color.black);

			GuiUtil.drawWalk(g, 0, y, viewSize.width, rowPitchValue());
		}
		int bottom = y + rowPitchValue();
		if (lineStyle == 1) {
			g.setColor(window.textColor);
			g.drawLine(0, bottom - 1, contentPanel.getSize().width - 1, bottom - 1);
		}
	}

	private void paintCell(DrawTarget g, int n, int cellNum) {
		// splitCounter counts the breaks up to and including this column, so it tells which line
		// of the row the cell is on; bottomRow is true only for cells on the last line of the last
		// row.
		int splitCounter	= 0;
		ItemInfo ci		= (ItemInfo) columns.elementAt(cellNum);

		for (int i = 0; i <= cellNum; i++) if (isColumnBreak(i)) splitCounter++;

		boolean last = (cellNum + 1 == columnCount);
		ChildPanel colObj = column(cellNum);
		TextCell cell = cellAt(n, cellNum);
		boolean divider = !ci.noDivider;

		if (last && fitColumns) divider = false;

		Point pos = cell.getOrigin();
		int y = pos.y;

		// Read-only cells with a zero edit mask take the parent's background; other unselected
		// cells take their column's cell background.
		if (ci.readOnly && cellMask(ci, n, cellNum) == 0)
			cell.setDefaultBackground(backgroundColor());
		else if (!isRowSelected(n))
			cell.setDefaultBackground(ci.cellColors.background);

		boolean bottomRow = isLastRow(n) && splitCounter == splitCount;

		int x;
		int width;
		if (gridMode) {
			Component panel = (SpinnerPanel) contentPanel.getComponent(cellNum);
			x		= panel.getLocation().x;
			width	= panel.getSize().width + 3;
		} else {
			x		= pos.x;
			width	= colObj.getSize().width;
		}

		int height = cell.getSize().height;
		int lineBottom = height;
		// A cell as tall as the row extends one pixel into the row line when lines are drawn.
		if (height == rowHeight) lineBottom += lineStyle > 0 ? 1 : 0;

		int fullHeight = lineBottom;
		// Cells on the bottom row extend to the bottom of contentPanel.
		if (bottomRow) fullHeight = contentPanel.getSize().height - y;

		int cellHeight = height;
		if (splitCounter == splitCount) height = rowHeight;

		g.setColor(rowStyle.background);
		g.fillRect(x, y, width, height);

		// Right hand side divider
		if (divider && !last) {
			if (gridStyle == 2) {
				g.setColor(rowStyle.background);
				g.drawLine(x+width-2, y, x+width-2, y+fullHeight);
			} else {
				g.setColor(cell.getForeground());
				g.fillRect(x+width-3, y, 1, height);

				if (!isColumnBreak(cellNum+1))
					g.setColor(column(indexOfColumn(colObj)+1).getBackground()); else
					g.setColor(rowStyle.background);

				g.fillRect(x+width-2, y, 2, height);
				if (bottomRow && isRowSelected(n)) {
					g.setColor(column(indexOfColumn(colObj)+1).getBackground());
					g.fillRect(x+width-3, y, 1, fullHeight-height);
				}
			}
		}

		if (focusCol == NOT_FOUND && focusRow == n) {
			if (hasFocusStyle)
				g.setColor(focusStyle.background); else
				g.setColor(ci.cellColors.background);

			g.fillRect(x+width-3, y, contentPanel.getSize().width - (colObj.getLocation().x-2), cellHeight);
		}

		if (isRowSelected(n)) {
			if (hasSelectionStyle)
				g.setColor(selectionStyle.background); else
				g.setColor(window.navyColor);

			g.fillRect(x+width-3, y, contentPanel.getSize().width - (colObj.getLocation().x-2), cellHeight);
		}

		if (divider) paintGridLine(g, x, y, width, fullHeight);

		// In grid mode the cell text is not painted here; invalidateAll repaints the column panels
		// in grid mode instead.
		if (!gridMode) {
			TextCell target = colObj.getItem(n);
			target.setSelected(isRowSelected(n));
			Point p = target.getOrigin();

			// The focused row's cell is painted as selected even when the row is not.
			if (focusRow == n)
				target.setSelected(true); else
				target.setSelected(isRowSelected(n));

			target.paint(g, p.x, p.y, this, false);
		}
	}

	private void paintGridLine(DrawTarget g, int x, int y, int width, int height) {
		// Grid style 1 draws one line two pixels inside the right edge, style 2 draws two lines
		// three and one pixels inside it; any other style draws none.
		g.setColor(window.textColor);
		switch (gridStyle) {
		case 1: g.drawLine(x+width-2, y, x+width-2, y+height); return;
		case 2: g.drawLine(x+width-3, y, x+width-3, y+height);
				g.drawLine(x+width-1, y, x+width-1, y+height);
				return;
		default: return;
		}
	}

	private void invalidateAll(boolean allRows) {
		// With allRows false only the rows already marked dirty by the caller are repainted.
		editorDirty = false;
		if (allRows) for (int counter = 0; counter < MAX_ITEMS; counter++) dirtyRows[counter] = true;
		needsRepaint = true;
		contentPanel.repaint();
		if (gridMode) for (int counter = 0; counter < columnCount; counter++) column(counter).repaint();
	}

	private void invalidateColumn(int n) {
		needsRepaint = true;
		contentPanel.repaint();
		if (n < columnCount && gridMode) column(n).repaint();
	}

	private void clearItems(boolean repaint) {
		// Any open editor is closed without committing; cells are blanked and deselected but stay
		// in their panels for layoutColumns to reuse.
		if (editor != null) closeEditor(false);
		for (int columnCounter = 0; columnCounter < columnCount; columnCounter++) {
			ChildPanel c = column(columnCounter);
			for (int counter = 0; counter < c.itemCount(); counter++) {
				TextCell cell = c.getItem(counter);
				cell.setText(" ", true, 0);
				cell.setSelected(false);
			}
		}
		columnCount = 0;
		columns = new Vector();
		if (repaint) invalidateAll(true);
	}

	private void setFocusCell(int row, int col, boolean repaint, boolean scroll, int hitIndex) {
		// Never marks the call as keyboard-driven; see setFocusCellInternal.
		setFocusCellInternal(row, col, repaint, scroll, hitIndex, false);
	}

	private void setFocusCellInternal(int row, int col, boolean repaint, boolean scroll, int hitIndex, boolean keyboard) {
		// Setting the same cell again is ignored unless scroll is requested. Column focus is kept
		// only when some column is editable. While the list is unfocused the cell is only
		// recorded; otherwise a click event is sent, the row is scrolled into view, and the cell
		// is either framed or, when editable and no editor is open, gets the editor unless
		// noAutoEdit is set.
		if (focusRow == row && focusCol == col && !scroll) return;

		clearFocus(false);
		focusRow = row;

		if (row >= 0) dirtyRows[row] = true;
		if (!anyEditableColumn()) focusCol = NOT_FOUND; else focusCol = col;

		if (!focused) {
			if (repaint) invalidateAll(false);
			return;
		}

		// The click event is sent for every focus move while focused, with 256 added to its text
		// value when keyboard is true.
		sendClick(focusRow, col, hitIndex, keyboard);

		if (focusRow != NOT_FOUND) {
			if (scroll) {
				// Rows below the last fully visible row are scrolled up to the bottom of the view,
				// rows above the first are scrolled down to the top.
				if (focusRow > lastVisibleRow())
					scrollToRowBottom(focusRow);
				else if (focusRow < firstVisibleRow())
					scrollToRow(focusRow);
			}

			if (focusCol == NOT_FOUND) {
				if (gridMode) {
					int index = 0;
					TextCell next;
					for (TextCell ref = cellAt(focusRow, index); ref != null; ref = next) {
						next = cellAt(focusRow, index++);
						ref.setActiveBorder(true, index == 0, next == null);
					}
				}
			} else if (!noAutoEdit) {
				// Focus specific cell
				if (isEditableCell(focusRow, focusCol) && editor == null) {
					openEditor(focusRow, focusCol);
				} else {
					TextCell ref = cellAt(focusRow, focusCol);
					if (ref != null) ref.setActiveBorder(true, true, true);
				}
			}
		}

		if (repaint) invalidateAll(false);
	}

	private void clearFocus(boolean repaint) {
		// Removes the focus frame, closes the editor with commit, and saves the old focus in
		// savedRow and savedCol before resetting it.
		if (focusRow != NOT_FOUND) {
			if (focusRow >= 0) dirtyRows[focusRow] = true;

			if (focusCol == NOT_FOUND) {
				if (gridMode) {
					int index = 0;
					TextCell next;
					for (TextCell ref = cellAt(focusRow, index); ref != null; ref = next) {
						next = cellAt(focusRow, index++);
						ref.setActiveBorder(false, false, false);
					}
				}
			} else {
				TextCell ref = cellAt(focusRow, focusCol);
				if (ref != null) ref.setActiveBorder(false, false, false);
			}
		}

		if (editor != null) closeEditor(true);
		savedRow = focusRow;
		savedCol = focusCol;
		focusRow = NOT_FOUND;
		focusCol = NOT_FOUND;
		if (repaint) invalidateAll(false);
	}

	private void clearSelection(boolean repaint) {
		// The array is replaced before events are queued, so queueSelect sees each old row as
		// unselected and queues kind 14 for it.
		TextCell ref;
		boolean[] previous = selected;
		selected = new boolean[MAX_ITEMS];

		for (int i = 0; i < MAX_ITEMS; i++)
			if (previous[i]) {
				dirtyRows[i] = true;

				for (int columnCounter = 0; columnCounter < columnCount; columnCounter++) {
					ref = cellAt(i, columnCounter);
					if (ref != null) {
						ref.setSelected(false);
						ref.setSelected(false);
					}
				}
				queueSelect(i, NOT_FOUND, false, 0);
			}

		selectedCount = 0;
		if (repaint) invalidateAll(false);
	}

	private void selectRange(int start, int end, boolean keepDragged, boolean repaint, int hitIndex) {
		// start and end are inclusive. With keepDragged (ctrl during drags and shift moves), rows
		// selected when the drag began stay selected outside the range. Example: row 9 selected
		// before the drag and range 2 to 5 gives rows 2 to 5 plus 9; without ctrl row 9 is
		// deselected.
		rangeStart	= start;
		rangeEnd	= end;
		for (int i = 0; i < rowCount; i++) {
			if (i >= start && i <= end) {
				if (!selected[i]) selectRow(i, repaint, 0, isSelectable(i), hitIndex);
				if (keepDragged) dragSelected[i] = false;
			} else if (selected[i] && (!keepDragged || !dragSelected[i]))
				deselectRow(i, repaint);
		}
	}

	public void selectRow(int n, boolean repaint, int focusCol, boolean selectable, int hitIndex) {
		// A row that is not selectable is left unmarked, yet selectionActive is still set and a
		// kind 13 event is queued for it, since queueSelect treats unselectable rows as selected.
		TextCell ref;
		if (selectable) {
			dirtyRows[n] = true;
			markSelected(n);
			for (int i = 0; i < columnCount; i++) {
				ref	= cellAt(n, i);
				if (ref != null) {
					ref.setSelected(true);
					ref.setSelected(true);
				}
			}
			if (repaint) invalidateAll(false);
		}
		setSelectionActive(true);
		queueSelect(n, focusCol, !selectable, hitIndex);
	}

	public void deselectRow(int n, boolean repaint) {
		// Unmarks first so that queueSelect sends kind 14.
		TextCell ref;
		dirtyRows[n] = true;
		unmarkSelected(n);
		for (int columnCounter = 0; columnCounter < columnCount; columnCounter++) {
			ref = cellAt(n, columnCounter);
			if (ref != null) {
				ref.setSelected(false);
				ref.setSelected(false);
			}
		}
		if (repaint) invalidateAll(false);
		queueSelect(n, NOT_FOUND, false, 0);
	}

	private void toggleRow(int n, boolean repaint, int columnIndex, boolean selectable, int hitIndex) {
		if (selected[n]) {
			deselectRow(n, repaint);
			return;
		}
		selectRow(n, repaint, columnIndex, selectable, hitIndex);
	}

	private TextCell cellAt(int row, int n) {
		// Returns null for a column or row that has no cell.
		if (n < columnCount) {
			ChildPanel c = column(n);
			if (row < c.itemCount()) return c.getItem(row);
		}
		return null;
	}

	private Point cellPosition(TextCell cell) {
		// Returns column and row as x and y, or null when the cell is not in the list.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			ChildPanel column = column(columnIndex);
			for (int rowCounter = 0; rowCounter < column.itemCount(); rowCounter++) {
				if (column.getItem(rowCounter) == cell)
					return new Point(columnIndex, rowCounter);
			}
		}
		return null;
	}

	private int indexOfColumn(ChildPanel cc) {
		for (int i = 0; i < columnCount; i++)
			if (column(i) == cc) return i;
		return NOT_FOUND;
	}

	private Point pointToRow(int y, boolean relativeToAnchor) {
		// Without relativeToAnchor it returns y / pitch as the row. With it, rows are counted from
		// anchorRow, and negative offsets round away from the anchor: with pitch 20, y = -5
		// becomes 25 and gives anchorRow - 1. The row is not checked against rowCount; with no
		// columns or no cells it returns -1.
		if (columnCount > 0 && column(0).itemCount() > 0) {
			int row = 0;
			int pitch = rowPitch;
			if (pitch != 0) {
				if (relativeToAnchor) {
					boolean negative = false;
					if (y < 0) {
						y = -(y - pitch);
						negative = true;
					}
					int rows = y / pitch;
					if (negative)
						row = anchorRow - rows; else
						row = anchorRow + rows;
				} else
					row = y / pitch;
			}
			return new Point(0, row);
		}
		return new Point(0, -1);
	}

	// Returns column, row and text index at the given position
	private int[] hitTest(int x, int y) {
		// Without column breaks, columns are scanned by their x range, both ends inclusive; a
		// point right of every column gives column -1. result[2] is the text position reported by
		// the cell's findBreak.
		int[] result = new int[3];
		int columnIndex = 0;

		int row = pointToRow(y, false).y;

		if (countSplits() == 0) {
			Component column;
			do {
				if (columnIndex >= columnCount) {
					result[0] = -1;
					result[1] = row;
					result[2] = 0;
					return result;
				}
				column = column(columnIndex++);
			} while (x < column.getLocation().x || x > column.getLocation().x + column.getSize().width);

			result[0] = columnIndex - 1;
			result[1] = row;
			TextCell cell = cellAt(row, columnIndex - 1);
			if (cell != null) {
				Point p = cell.getOrigin();
				result[2] = cell.findBreak(x - p.x, y - p.y);
			}
			return result;
		}

		// With column breaks, the first cell whose bottom is below y and which ends to the right
		// of x (or is last on its line) is the hit.
		for (int n = 0; n < columnCount; n++) {
			TextCell cell = cellAt(row, n);
			Point p = cell.getOrigin();
			if (y < p.y + cell.getSize().height &&
					(n == columnCount-1 || isColumnBreak(n+1) || x < p.x + cell.getSize().width)) {
				result[0] = n;
				result[1] = row;
				result[2] = cell.findBreak(x - p.x, y - p.y);
				return result;
			}
		}

		// If the row was empty or not visible, indicate no column selected
		result[0] = -1;
		result[1] = row;
		result[2] = 0;
		return result;
	}

	private void setSelectionActive(boolean state) {
		// Unlocks or locks the linked ButtonElements, but only when the state actually changes.
		if (selectionActive == state) return;
		selectionActive = state;
		ButtonElement item;

		for (int index = 0; index < scrollables.size(); index++) {
			item = (ButtonElement) scrollables.elementAt(index);
			if (item != null) item.setUnlocked(state);
		}
	}

	private int firstVisibleRow() {
		// First fully visible row: the scroll offset divided by the pitch, rounded up. With
		// contentPanel at y -30 and pitch 20 this gives (19 + 30) / 20 = 2, because row 1 is only
		// partly visible.
		return (rowPitch - 1 - contentPanel.getLocation().y) / rowPitch;
	}

	private int visibleRowCount() {
		// Whole rows that fit in the view; a partial row is not counted.
		return viewPanel.getSize().height / rowPitch;
	}

	private int lastVisibleRow() {
		return firstVisibleRow() + visibleRowCount() - 1;
	}

	private void scrollToRow(int n) {
		// The offset is clamped so the content's bottom does not rise above the view's bottom; the
		// vertical bar is moved when there is one, otherwise contentPanel is moved directly.
		int offset = rowPitch * n;

		if (offset > contentPanel.getSize().height - viewPanel.getSize().height)
			offset = contentPanel.getSize().height - viewPanel.getSize().height;

		if (vScroll != null) {
			vScroll.setValue(offset);
			return;
		}
		contentPanel.setLocation(contentPanel.getLocation().x, -offset);
	}

	private void scrollToRowBottom(int n) {
		// Scrolls so row n ends at the bottom of the view. Example: pitch 20, view 100 and n = 7
		// give (7 + 1) × 20 - 100 = 60. With row lines the offset is one less, and rows within the
		// first page do not scroll.
		int offset = Math.max(0, rowPitch * (n + 1) - viewPanel.getSize().height);

		if (lineStyle > 0 && offset > 0) offset--;

		if (n >= visibleRowCount() - 1) {
			if (vScroll != null) {
				vScroll.setValue(offset);
				return;
			}
			contentPanel.setLocation(contentPanel.getLocation().x, -offset);
		}
	}

	private int columnWidth(int n) {
		return columnPixelWidth((ItemInfo) columns.elementAt(n));
	}

	private int columnPixelWidth(ItemInfo c) {
		// The fixed width, or the width in characters times the row font's character width, plus
		// 3, scaled by zoomX. Example: 10 characters of width 7 at zoom 1 give 73.
		int x = c.fixedWidth;
		if (x == 0) x = c.widthInChars * rowFont.xWidth;
		return (int) ((x + 3) * zoomX);
	}

	private int maxCellWidth(int columnIndex) {
		// In grid mode this is the widest text line plus 6; otherwise it is the widest cell.
		int maxWidth = 0;
		ChildPanel colObject = column(columnIndex);

		for (int rowCounter = 0; rowCounter < colObject.itemCount(); rowCounter++) {
			int width;
			if (gridMode)
				width = colObject.getItem(rowCounter).getMaxLineWidth() + 6; else
				width = colObject.getItem(rowCounter).getSize().width;

			if (width > maxWidth) maxWidth = width;
		}

		return maxWidth;
	}

	// Determines the row height that fits the available space best
	private int computeRowHeight(int height, int splitCount, int textHeight, int rowTotal, int limit) {
		int pitch = (splitCount + 1) * textHeight;
		if (pitch == 0) return textHeight;

		int rows = height / pitch;
		extraPitch = 0;
		int withSlack = (height + PITCH_SLACK) / pitch;

		if (rows + 1 == withSlack) {
			extraPitch = 1;
			while (extraPitch <= PITCH_SLACK) {
				rows = (height + extraPitch) / pitch;
				if (rows == withSlack) break;
				extraPitch++;
			}
		}

		if (rows == 0) return textHeight;

		if (lineStyle > 0) pitch++;

		if (rowTotal == 0)
			rowCount = rows;
		else if (rowCount < rows) {
			if (limit == 0) return textHeight;
			rows = Math.min(limit, rows);
		}

		return textHeight + (height - rows * pitch) / rows;
	}

	private int rowPitchValue() {
		// One row's height plus the lines above it in a split row, plus one pixel for a row line.
		// Example: one split, lineHeight 15, rowHeight 20 and lineStyle 1 give 15 + 20 + 1 = 36.
		int result;
		if (splitCount > 0)
			result = splitCount * lineHeight + rowHeight; else result = rowHeight;

		return result + (lineStyle > 0 ? 1 : 0);
	}

	private int headerHeightOf(int columnIndex) {
		// Tallest header on the same line as columnIndex; each break restarts the search, and with
		// no columns the result is -1.
		int result = NOT_FOUND;

		for (int i = 0; i < columnCount; i++) {
			int height = headerRow.getChild(i).getSize().height;
			if (isColumnBreak(i)) {
				if (i > columnIndex) return result;
				result = NOT_FOUND;
			}

			if (height > result) result = height;
		}

		return result;
	}

	private int countUsedRows() {
		// Number of rows up to and including the last non-empty one. Rows "a", "", "b", "", ""
		// give 3; a list of only blank rows gives 0.
		int result = 0;
		boolean inUse = false;
		for (int n = 0; n < rowCount; n++) {
			boolean blank = isRowEmpty(n);
			if (inUse) {
				if (blank) {
					result = n;
					inUse = false;
				}
			} else if (!blank)
				inUse = true;
		}

		if (inUse) return rowCount;
		return result;
	}

	private void openEditor(int row, int column) {
		// Runs when the cell has a non-zero edit mask, or when an editor is open on another cell.
		// One InputField is created once and then reset for each cell. It is placed one pixel
		// above the cell, a lone space reads as empty text, and its colors, alignment and style
		// come from the column. editorBusy is cleared only once the editor's offscreen image and
		// graphics are ready.
		int mask = cellMask(null, row, column);
		if (mask != 0 || editor != null && (editPos.y != row || editPos.x != column)) {
			TextCell cell = cellAt(row, column);
			column(column);

			// Prevent repaint of editor rectangle till the editor is ready
			editorBusy = true;
			ItemInfo ci = (ItemInfo) columns.elementAt(column);

			if (editor == null) {
				editPos = new Point(column, row);
				if (editorInstance == null) {
					editLocked = ci.extent.checkDirect;
					editMode = ci.extent.type;
					editRequired = ci.required;
					editorInstance = new InputField(window, "", cell.getOisObject(), this);
					editorInstance.setVisible(false);
					editorInstance.setBackground(window.whiteColor);
					editorInstance.setForeground(window.blackColor);
				}

				editorInstance.setState(ci.extent.type, ci.extent.checkDirect, ci.required);
				editor = editorInstance;
				editor.setMode(mask);
			}

			editor.setBounds(cell.getOrigin().x, cell.getOrigin().y - 1,
					cell.getSize().width, cell.getSize().height);
			editor.applyDefinition(cell.getOisObject());
			editor.setUnderlined(rowBold);

			String text = cell.getText().toString();
			if (text == null || (text != null && text.equals(" "))) text = new String("");

			editor.setTextValue(text, false);

			PropFontColor editStyle = ci.editorColors;
			if (editStyle == null) {
				editor.setBackground(window.whiteColor);
				editor.setForeground(window.blackColor);
			} else {
				editor.setBackground(editStyle.background);
				editor.setForeground(editStyle.foreground);
			}

			// extFlags bit 0x100000 gives alignment 3 and bit 0x80000 gives alignment 1; otherwise
			// alignment is 2.
			if ((ci.extFlags & 0x100000) != 0)
				editor.setAlignment(3);
			else if ((ci.extFlags & 0x80000) != 0)
				editor.setAlignment(1);
			else
				editor.setAlignment(2);

			editor.setActive(true);
			editor.setAlwaysOn(ci.alwaysOn);

			if (ci.alignment == 1)
				editor.setStyle(0);
			else if (ci.alignment == 2)
				editor.setStyle(1);
			else
				editor.setStyle(0);

			Dimension size = editor.getSize();
			if (size.width <= 0 || size.height <= 0) return;
			editorImage = GuiUtil.createImage(size.width, size.height, this);
			if (editorImage == null) return;

			try {
				editorGraphics = GuiUtil.getGraphicsFactory().fromGraphics(editorImage.getGraphics());
			} catch (Exception e) {
				e.printStackTrace();
			}
			editorBusy = false;
		}
	}

	public boolean commitEdit() {
		return commit(false);
	}

	// Stores the editor text in the cell and reports it; read-only columns are not committed
	private boolean commit(boolean deferred) {
		// The text is written both to the cell and to the column's values, and reported as a
		// Listbox_Entry event of kind 10 when deferred or 6 otherwise, with the column and a
		// 1-based row. Returns false when no editor is open or the column is read-only.
		boolean result = false;

		if (editor != null) {
			int row = editPos.y;
			ItemInfo ci = (ItemInfo) columns.elementAt(editPos.x);
			editText = ci.readOnly ? null : editor.getText();
			if (editText != null) {
				TextCell cell = cellAt(row, editPos.x);
				if (cell != null) {
					cell.setText(editText, true, ci.index);
					((ItemInfo) columns.elementAt(editPos.x)).values.set(editText, row);
				}

				result = true;
				int kind = 6;
				if (deferred) kind = 10;
				inputRouter.fireAction(new ExtendedActionEvent(this, ActionEvent.ACTION_PERFORMED, "Listbox_Entry", kind, editPos.x, editPos.y + 1, editText));
			}
		}
		return result;
	}

	private void closeEditor(boolean commitText) {
		// A focus-lost event is delivered to the editor before it is detached; with commitText
		// false its text is dropped.
		if (editor != null) {
			if (commitText) commit(false);
			editor.focusGainedField(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
			editor = null;
			editorDirty = false;
		}
	}

	private boolean anyEditableColumn() {
		// True when any column allows editing, regardless of per-row edit masks.
		for (int index = 0; index < columnCount; index++)
			if (((ItemInfo) columns.elementAt(index)).editable) return true;
		return false;
	}

	public boolean hasEditableColumn() {
		for (int index = 0; index < columnCount; index++)
			if (((ItemInfo) columns.elementAt(index)).editable) return true;
		return false;
	}

	private boolean rowHasEditableCell(int row) {
		for (int i = 0; i < columnCount; i++)
			if (isEditableCell(row, i)) return true;
		return false;
	}

	public boolean isEditableCell(int row, int col) {
		// A cell is editable when its column allows editing and its row has a non-zero edit mask.
		if (((ItemInfo) columns.elementAt(col)).editable) {
			if (cellMask(null, row, col) == 0) return false;
			return true;
		}
		return false;
	}

	// Edit mask of the given cell
	private int cellMask(ItemInfo ci, int row, int column) {
		// Rows outside the column's slot array, including negative rows, get mask 0, which means
		// not editable.
		ItemInfo col;
		if (ci == null)
			col = (ItemInfo) columns.elementAt(column); else col = ci;

		if (row < col.slots.length && row >= 0)
			return col.slots[row];
		return 0;
	}

	// Next editable cell, left to right and top down
	private Point nextCell(Point start) {
		// A null start begins before the first cell. Moving right wraps to column 0 of the next
		// row, and the search ends with null after the last row. Example with three columns: from
		// (2, 0) the first cell checked is (0, 1).
		if (start == null) {
			start = new Point();
			start.x = -1;
			start.y = -1;
		}
		int rowIndex = start.y;
		int columnIndex = start.x;
		int lastCol = columnCount - 1;

		for (boolean cellFound = false; !cellFound; cellFound = isEditableCell(rowIndex, columnIndex)) {
			if (columnIndex == lastCol) {
				rowIndex++;
				columnIndex = 0;
				if (rowIndex >= rowCount) return null;
			} else
				columnIndex++;
		}
		return new Point(columnIndex, rowIndex);
	}

	private boolean noNextCell(Point start) {
		if (nextCell(start) != null) return false;
		return true;
	}

	// Previous editable cell, right to left and bottom up
	private Point prevCell(Point start) {
		// The mirror of nextCell: moving left wraps to the last column of the row above, and the
		// search ends with null above row 0.
		int rowIndex = start.y;
		int columnIndex = start.x;
		int lastCol = columnCount - 1;

		for (boolean cellFound = false; !cellFound; cellFound = isEditableCell(rowIndex, columnIndex)) {
			if (columnIndex == 0) {
				rowIndex--;
				columnIndex = lastCol;
				if (rowIndex < 0) return null;
			} else
				columnIndex--;
		}
		return new Point(columnIndex, rowIndex);
	}

	private boolean noPrevCell(Point start) {
		if (prevCell(start) != null) return false;
		return true;
	}

	private Point firstEditableCell() {
		// Only row 0 is searched, from the left.
		for (int j = 0; j < columnCount; j++)
			if (isEditableCell(0, j)) return new Point(j, 0);
		return null;
	}

	private Point lastEditableCell() {
		// Only the last row is searched, from the right.
		for (int j = columnCount - 1; j >= 0; j--)
			if (isEditableCell(rowCount - 1, j))
				return new Point(j, rowCount - 1);
		return null;
	}

	private boolean isRowEmpty(int n) {
		// Empty means every column's text, after StyledText conversion and trimming, has no
		// characters; rows past a column's values count as a space.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			ItemInfo columnData = (ItemInfo) columns.elementAt(columnIndex);
			if (new StyledText(cellText(columnData, n), true).toString().trim().length() > 0) return false;
		}
		return true;
	}

	private boolean isSelectable(int n) {
		// A row can be selected when it has text or an editable cell, and either extraFlags bit 1 is
		// set or the row was preselected.
		if (isRowEmpty(n) && !rowHasEditableCell(n) || (extraFlags & 1) <= 0 && !preselected[n]) return false;
		return true;
	}

	private void clearSelectedFlags() {
		for (int index = 0; index < MAX_ITEMS; index++) selected[index] = false;
		selectedCount = 0;
	}

	private void markSelected(int row) {
		// Counting only real changes keeps selectedCount equal to the number of selected rows.
		if (!selected[row]) {
			selected[row] = true;
			selectedCount++;
		}
	}

	private void unmarkSelected(int row) {
		if (selected[row]) {
			selected[row] = false;
			selectedCount--;
		}
	}

	private int firstSelected() {
		// Returns NOT_FOUND without scanning when the count says nothing is selected.
		if (selectedCount == 0) return NOT_FOUND;
		for (int index = 0; index < MAX_ITEMS; index++)
			if (selected[index]) return index;

		return NOT_FOUND;
	}

	private int nextSelected(int row) {
		for (int i = row + 1; i < MAX_ITEMS; i++)
			if (selected[i]) return i;

		return NOT_FOUND;
	}

	private MouseEvent toListCoordinates(MouseEvent ev) {
		// Events from contentPanel are moved down by the header height so they share the
		// coordinate space of events from the list itself.
		Point c = ev.getPoint();
		if (ev.getSource() == contentPanel) c.y += headerRow.getSize().height;
		return new MouseEvent((Component) ev.getSource(), ev.getID(), ev.getWhen(), ev.getModifiers(),
						c.x, c.y, ev.getClickCount(), ev.isPopupTrigger());
	}

	private MouseEvent editorMouseEvent(MouseEvent ev) {
		// Builds a copy of the event with the editor as source and coordinates relative to the
		// editor.
		Point c = ev.getPoint();
		Point loc = editor.getLocation();
		return new MouseEvent(editor, ev.getID(), ev.getWhen(),
						 ev.getModifiers(), c.x - loc.x, c.y - loc.y, ev.getClickCount(),
						 ev.isPopupTrigger());
	}

	protected MouseEvent translateMouseEvent(MouseEvent ev) {
		return toListCoordinates(ev);
	}

	private boolean isOverEditor(MouseEvent ev) {
		// The editor's rectangle is tested with both edges included.
		if (editor == null) return false;
		Point p1 = ev.getPoint();
		Point p2 = editor.getLocation();
		Dimension dim = editor.getSize();
		if (p1.x >= p2.x && p1.x <= p2.x + dim.width && p1.y >= p2.y && p1.y <= p2.y + dim.height)
			return true;
		return false;
	}

	private void handlePress(MouseEvent ev, boolean active) {
		// Handles presses, drags and the synthesized space key. A drag handles each new row once
		// and, on its first event, snapshots the selection into dragSelected. A press with x -1
		// comes from keyPressed and takes the row from y and the column from focusCol. Column
		// panels map y through pointToRow; other sources use hitTest. A double click without the
		// right button only moves focus. After selection, active presses move focus (which sends
		// the click); other presses just send a click event.
		int hitIndex		= 0;
		boolean moveFocus	= false;
		boolean click		= false;
		boolean popup		= (ev.getModifiers() & InputEvent.BUTTON3_MASK) > 0;
		Point hitCell;

		lastPoint = ev.getPoint();
		focused = true;

		handled: {
			if (ev.getID() == MouseEvent.MOUSE_DRAGGED) {
				if (!dragStarted) {
					dragStarted = true;
					for (int i = 0; i < MAX_ITEMS; i++) dragSelected[i] = false;
					for (int i = firstSelected(); i != NOT_FOUND; i = nextSelected(i))
						dragSelected[i] = true;
				}

				// Don't process if it's the same row
				hitCell = pointToRow(ev.getY(), false);
				if (lastDragRow == hitCell.y || hitCell.y >= rowCount || hitCell.y < 0) break handled;
				lastDragRow = hitCell.y;
				if (active) moveFocus = true; else click = true;
			} else {
				pressPoint = new Point(ev.getX(), ev.getY());
				dragStarted = false;

				if (ev.getX() == -1) {
					hitCell = new Point(focusCol, ev.getY());
				} else {
					if (ev.getSource() instanceof ChildPanel) {
						Point rowPoint = pointToRow(ev.getY(), false);
						hitCell = new Point(indexOfColumn((ChildPanel) ev.getSource()), rowPoint.y);
					} else {
						int[] hitPos = hitTest(ev.getX(), ev.getY());
						hitCell = new Point(hitPos[0], hitPos[1]);
						hitIndex = hitPos[2];
					}
					lastDragRow = hitCell.y;
					if (active) moveFocus = true;
				}
				click = true;

				if (ev.getClickCount() > 1 && !popup) {
					if (active) moveFocus = true;
					break handled;
				}
			}

			if (active && hitCell.y > -1) {
				// Selection is skipped when flags bit 0x20 is set, and also while dragging over
				// the anchor row with at most one row selected.
				if ((selectedCount > 1 || !dragStarted || anchorRow != hitCell.y) && (flags & 0x20) == 0) {
					boolean multiSelectMode	= (flags & 1) != 0;
					boolean shift = (ev.getModifiers() & InputEvent.SHIFT_MASK) != 0;
					boolean ctrl = (ev.getModifiers() & InputEvent.CTRL_MASK) != 0;
					// In multi-select mode ctrl toggles the hit row (keeping it when it is the
					// only one and alwaysSelected or a right click applies) and moves the anchor;
					// shift and drags select from the anchor to the hit row.
					if (multiSelectMode && (ctrl || shift || dragStarted)) {
						if (ctrl && !dragStarted) {
							boolean keep = false;
							if (selectedCount == 1 && selected[hitCell.y] && (alwaysSelected || popup)) keep = true;
							if (!keep) toggleRow(hitCell.y, false, hitCell.x, isSelectable(hitCell.y), hitIndex);
							anchorRow = hitCell.y;
						} else if (anchorRow < hitCell.y) {
							selectRange(anchorRow, hitCell.y, ctrl, false, hitIndex);
						} else {
							selectRange(hitCell.y, anchorRow, ctrl, false, hitIndex);
						}
					} else {
						// Single clicks replace the selection; clicking the only selected row
						// deselects it unless alwaysSelected or a right click applies, and a right
						// click on an already selected row keeps the selection.
						if (selectedCount == 1) {
							if (selected[hitCell.y]) {
								if (!alwaysSelected && !popup) deselectRow(hitCell.y, false);
							} else {
								clearSelection(false);
								boolean selectable = isSelectable(hitCell.y);
								selectRow(hitCell.y, false, hitCell.x, selectable, hitIndex);
							}
						} else {
							if (!popup || !selected[hitCell.y]) clearSelection(false);
							boolean selectable = isSelectable(hitCell.y);
							selectRow(hitCell.y, false, hitCell.x, selectable, hitIndex);
						}
						rangeStart	= -1;
						rangeEnd	= -1;
						anchorRow	= hitCell.y;
					}
				}
				invalidateAll(false);
				setSelectionActive(selectedCount != 0);
			}
		}

		if (moveFocus) {
			setFocusCell(hitCell.y, hitCell.x, true, true, hitIndex);
		} else if (click) {
			sendClickEvent(hitCell.y, hitCell.x, hitIndex);
		}

		// Events from child components are passed to the superclass as well.
		if (ev.getSource() != this) super.mousePressed(ev);
	}

	public boolean isActive() {
		// True only when the list is enabled, visible, selectable and featureFlags bit 0x100 is
		// set.
		if (isEnabledAndVisible() && (featureFlags & 0x100) != 0) return true;
		return false;
	}

	private boolean isEnabledAndVisible() {
		// A list with selection switched off and no editable column counts as not selectable.
		boolean selectable = !((flags & 0x20) != 0 && !anyEditableColumn());
		return selectable && isEnabled() && isVisible();
	}

	public void focusGained(FocusEvent e) { handleFocus(e, false); }

	private void handleFocus(FocusEvent e, boolean restore) {
		// inFocusEvent guards against re-entry while this list dispatches its own focus event.
		// Focus arriving on an arrow button is moved to contentPanel. With restore the saved cell
		// returns; window.activeIndex 1 or another non-zero value picks the first or last editable
		// cell and is reset to 0; a pending cell wins over both. Otherwise focus stays where it
		// was, moves to a single selected row, or falls back to the first visible row.
		boolean keyboard = false;

		if (inFocusEvent) return;
		window.releaseFocus(this, e);
		if (!isEnabledAndVisible()) return;

		Object s = e.getSource();
		if (s != this) {
			if (s == downArrow || s == upArrow) {
				requestFocus();
				return;
			}
			inFocusEvent = true;
			inputRouter.dispatchFocus(new FocusEvent(this, FocusEvent.FOCUS_GAINED, e.isTemporary()));
			inFocusEvent = false;
		}

		if (focused) return;

		int row = 0;
		int col = 0;
		focused = true;
		if (restore) {
			row = savedRow;
			col = savedCol;
		} else {
			int focusMode = window.activeIndex;
			if (pendingFocus == null) {
				if (focusMode != 0 && hasEditableColumn()) {
					window.activeIndex = 0;
					Point pt;
					if (focusMode == 1)
						pt = firstEditableCell(); else
						pt = lastEditableCell();

					if (pt == null) {
						row = savedRow;
						col = savedCol;
					} else {
						row = pt.y;
						col = pt.x;
					}
				} else {
					row = focusRow;
					col = focusCol;

					if (selectedCount == 1) {
						row = firstSelected();
						col = 0;
					}
					if (focusRow == NOT_FOUND) row = firstVisibleRow();
					if (anyEditableColumn()) {
						col = savedCol;
						focusCol = savedCol;
						row = savedRow;
						focusRow = savedRow;
					} else if (focusCol == NOT_FOUND) {
						col = 0;
						// Row focus chosen here is reported as keyboard-driven, which adds 256 to
						// the click event's value.
						keyboard = true;
					}
				}
			} else { // Specific focus required
				if (pendingFocus.y != -1 && pendingFocus.x != -1) {
					row = pendingFocus.y;
					col = pendingFocus.x;
				}
				pendingFocus = null;
			}
		}
		// focusRow is reset so setFocusCellInternal does not skip the chosen cell as unchanged.
		focusRow = NOT_FOUND;
		setFocusCellInternal(row, col, true, !e.isTemporary(), 0, keyboard);
	}

	public void focusLost(FocusEvent e) {
		// Focus moving to an arrow button is ignored; a temporary loss commits the edit but keeps
		// focus and editor state.
		Object s = e.getSource();
		if (s == downArrow || s == upArrow) return;
		if (e.isTemporary()) {
			commit(false);
			return;
		}
		focused = false;
		clearFocus(true);
	}

	public void requestFocus() {
		// contentPanel is the component that takes keyboard focus for the list.
		contentPanel.requestFocus();
	}

	public void setPendingFocus(PropPosSize cell) {
		// While unfocused the cell is stored for handleFocus and focus is requested; while focused
		// it is applied at once, without scrolling, unless its row or column is NOT_FOUND.
		if (!focused) {
			pendingFocus = cell;
			requestFocus();
			return;
		}
		pendingFocus = null;
		if (cell.y != NOT_FOUND && cell.x != NOT_FOUND) {
			clearFocus(false);
			focusRow = NOT_FOUND;
			setFocusCell(cell.y, cell.x, true, false, 0);
		}
	}

	// Moves the focus to the previous or next editable cell; returns true when there is none
	public boolean moveFocusCell(boolean backward) {
		// Starts from the editor's cell or the current focus, with row focus starting from column
		// 0, and moves as a keyboard action. Returns true when there was no editable cell to move
		// to.
		boolean moved = false;

		if (hasEditableColumn()) {
			Point current;
			if (editor != null)
				current = editPos;
			else {
				current = new Point(focusCol, focusRow);
				if (focusCol == NOT_FOUND) current.x = 0;
			}

			if (backward)
				moved = !noPrevCell(current); else
				moved = !noNextCell(current);

			if (moved) {
				Point target;
				if (backward)
					target = prevCell(current); else
					target = nextCell(current);

				setFocusCellInternal(target.y, target.x, true, true, 0, true);
			}
		}
		return !moved;
	}

	public void focusNextCell() {
		// Searches from editPos, which may be null before any editor has opened; nextCell then
		// starts before the first cell.
		Point next = nextCell(editPos);
		if (next != null) setFocusCell(next.y, next.x, true, true, 0);
	}

	public void commitAndAdvance() {
		// The edit is reported as kind 10, and focus then moves to the next editable cell.
		commit(true);
		focusNextCell();
	}

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e) {
		// While an editor is open, every key except up, down, page up and page down goes to the
		// editor, and Enter also commits. Tab is not passed on here. Without an editor the keys
		// navigate.
		int keyType = e.getKeyCode();
		int keyMods = e.getModifiers();

		boolean multiSelectMode = (flags & 1) != 0;
		boolean ctrlPressed = (keyMods & InputEvent.CTRL_MASK) != 0;

		if (editor != null && keyType != KeyEvent.VK_UP && keyType != KeyEvent.VK_DOWN
				&& keyType != KeyEvent.VK_PAGE_UP && keyType != KeyEvent.VK_PAGE_DOWN) {
			switch (keyType) {
			case KeyEvent.VK_TAB:
				break;
			case KeyEvent.VK_ENTER:
				editor.keyPressedField(e);
				commit(false);
				return;
			default:
				editor.keyPressedField(e);
				return;
			}
		} else {
			switch (keyType) {
			case KeyEvent.VK_SPACE:
				// Space is turned into a click at x -1 on the focused row, keeping only the ctrl
				// and shift modifiers, so handlePress applies the usual selection rules.
				handlePress(new MouseEvent(this, MouseEvent.MOUSE_CLICKED, e.getWhen(),
						(e.getModifiers() & InputEvent.CTRL_MASK) | (e.getModifiers() & InputEvent.SHIFT_MASK),
						-1, focusRow, 1, false), true);
				return;
			case KeyEvent.VK_PAGE_UP:
				// Paging first scrolls and then focuses the first or last visible row; at the top
				// or bottom, or when all rows fit, it only sends a click event for the current
				// focus.
				if (focusRow != 0 && rowCount > visibleRowCount()) {
					scrollToRowBottom(Math.max(focusRow, visibleRowCount() - 1));
					setFocusCell(firstVisibleRow(), focusCol, true, true, 0);
					e.consume();
					return;
				}
				fireClickFocus();
				return;
			case KeyEvent.VK_PAGE_DOWN:
				if (focusRow != rowCount - 1 && rowCount > visibleRowCount()) {
					scrollToRow(Math.min(focusRow, rowCount - visibleRowCount()));
					setFocusCell(lastVisibleRow(), focusCol, true, true, 0);
					e.consume();
					return;
				}
				fireClickFocus();
				return;
			case KeyEvent.VK_END:
				// Home and End act only with shift, moving focus to the first or last row.
				if ((keyMods & InputEvent.SHIFT_MASK) > 0 && rowCount > 0) {
					int visible = visibleRowCount();
					if (rowCount < visible)
						scrollToRow(0); else
						scrollToRowBottom(rowCount - visible);
					setFocusCell(rowCount - 1, focusCol, true, true, 0);
					return;
				}
				break;
			case KeyEvent.VK_HOME:
				if ((keyMods & InputEvent.SHIFT_MASK) > 0 && rowCount > 0) {
					scrollToRow(0);
					setFocusCell(0, focusCol, true, true, 0);
					return;
				}
				break;
			case KeyEvent.VK_LEFT:
				if (focusCol > 0) {
					setFocusCell(focusRow, focusCol - 1, true, true, 0);
					return;
				}
				break;
			case KeyEvent.VK_UP:
				if (focusRow > 0) {
					// The view scrolls before focus moves so the new row is already visible.
					if (focusRow == firstVisibleRow()) scrollToRow(focusRow - 1);
					// In single selection mode the selection follows the arrow key.
					if ((flags & 0x20) == 0 && (flags & 1) == 0 && selectedCount != 0) {
						setFocusCell(focusRow - 1, focusCol, false, true, 0);
						if ((keyMods & InputEvent.SHIFT_MASK) == 0) clearSelection(false);
						deselectRow(focusRow + 1, true);
						selectRow(focusRow, true, focusCol, isSelectable(focusRow), 0);
						return;
					}
					setFocusCellInternal(focusRow - 1, focusCol, true, true, 0, true);
					// In multi-select mode shift extends the range from the anchor; a plain move
					// selects only the new row and makes it the anchor.
					if (multiSelectMode) {
						if ((keyMods & InputEvent.SHIFT_MASK) != 0) {
							if (anchorRow > focusRow) {
								selectRange(focusRow, anchorRow, ctrlPressed, true, 0);
								return;
							}
							selectRange(anchorRow, focusRow, ctrlPressed, true, 0);
							return;
						}
						clearSelection(false);
						anchorRow = focusRow;
						selectRow(focusRow, true, focusCol, isSelectable(focusRow), 0);
						return;
					}
				}
				break;
			case KeyEvent.VK_RIGHT:
				if (focusCol != columnCount - 1) {
					setFocusCell(focusRow, focusCol + 1, true, true, 0);
					return;
				}
				break;
			case KeyEvent.VK_DOWN:
				if (focusRow != rowCount - 1) {
					if (focusRow == lastVisibleRow()) scrollToRowBottom(focusRow + 1);
					if ((flags & 0x20) == 0 && (flags & 1) == 0 && selectedCount != 0) {
						setFocusCell(focusRow + 1, focusCol, false, true, 0);
						if ((keyMods & InputEvent.SHIFT_MASK) == 0) clearSelection(false);
						deselectRow(focusRow - 1, true);
						selectRow(focusRow, true, focusCol, isSelectable(focusRow), 0);
						return;
					}
					setFocusCellInternal(focusRow + 1, focusCol, true, true, 0, true);
					if (multiSelectMode) {
						if ((keyMods & InputEvent.SHIFT_MASK) != 0) {
							if (focusRow > anchorRow) {
								selectRange(anchorRow, focusRow, ctrlPressed, true, 0);
								return;
							}
							selectRange(focusRow, anchorRow, ctrlPressed, true, 0);
							return;
						}
						clearSelection(false);
						anchorRow = focusRow;
						selectRow(focusRow, true, focusCol, isSelectable(focusRow), 0);
						return;
					}
				}
				break;
			default:
				// Jump to the next row starting with the typed character
				if (GuiUtil.isPrintable(e) && rowCount > 0) {
					if (columnCount <= 0) return;

					// Searches the rows after the focused one for a first-column text whose first
					// character equals the key code; the search stops at the last row without
					// wrapping.
					int rowIndex = focusRow + 1;
					boolean found = false;
					ChildPanel firstColumn = column(0);

					if (rowIndex == NOT_FOUND) rowIndex = 0;
					for (; !found && rowIndex != rowCount; rowIndex++) {
						if (!(found = rowIndex == focusRow)
								&& firstColumn.getItem(rowIndex).getText().charAt(0) == (char) e.getKeyCode()) {
							setFocusCell(rowIndex, 0, true, true, 0);
							found = true;
						}
					}
					return;
				}
				break;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		// Queued selection events are sent when shift or ctrl is released or no modifier is held,
		// so a run of shift or ctrl clicks reaches the listener together.
		if (editor != null) editor.keyReleasedField(e);
		if (e.getKeyCode() == KeyEvent.VK_SHIFT ||
				e.getKeyCode() == KeyEvent.VK_CONTROL ||
				(!e.isShiftDown() && !e.isControlDown())) notifier.flush();
	}

	public void mousePressed(MouseEvent e) {
		// Presses over the editor go to it (right clicks also to the superclass), presses on the
		// header restore the saved focus, and all others are selection presses.
		if (isOverEditor(e)) {
			dragging = true;
			editor.mousePressedField(editorMouseEvent(e));
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				super.mousePressed(e);
		} else if (e.getSource() == headerRow) {
			handleFocus(new FocusEvent(this, FocusEvent.FOCUS_GAINED, false), true);
			requestFocus();
		} else {
			handlePress(e, isEnabledAndVisible());
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Ends drags and resizes; a second click sends the double-click events for the cell under
		// the pointer, and queued events are flushed unless shift or ctrl is held.
		lastPoint = null;
		super.mouseReleased(e);
		dragStarted = false;
		resizing = false;

		if (dragging && editor != null) {
			editor.mouseReleasedField(editorMouseEvent(e));
			dragging = false;
		}

		if (e.getClickCount() == 2) {
			int[] hitPos = hitTest(e.getX(), e.getY());
			Point pt = new Point(hitPos[0], hitPos[1]);
			int hitIndex = hitPos[2];
			sendDoubleClick(pt.y, pt.x, hitIndex);
		}

		if (!e.isShiftDown() && !e.isControlDown()) notifier.flush();
	}

	public void mouseMoved(MouseEvent e) {
		// With flags bit 0x10, a pointer below the header and within one pixel of a column's right
		// edge enables resizing; the first time this happens resizeCell is stored and the method
		// returns.
		super.mouseMoved(e);
		if (!isEnabledAndVisible()) return;
		if (dragging && isOverEditor(e)) {
			editor.mouseMovedField(editorMouseEvent(e));
			return;
		}

		// Look for a column edge under the pointer
		if ((flags & 0x10) != 0 && e.getY() > headerRow.getSize().height && (!resizing || !dragStarted)) {
			int index = 0;
			boolean found = false;
			ChildPanel c = null;
			int edge;
			for (; !found && index != columnCount; found = Math.abs(e.getX() - edge) <= 1, index++) {
				c = column(index);
				edge = c.getLocation().x + c.getSize().width - 1;
			}
			if (found) {
				if (!canResize) {
					canResize = true;
					resizeCell = c;
					return;
				}
			} else {
				canResize = false;
				resizeCell = null;
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Right-button drags are ignored, and so is the first drag event reported at exactly the
		// pressed point.
		super.mouseMoved(e);
		if (!isEnabledAndVisible()) return;

		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;

		if (dragging) {
			editor.mouseDraggedField(editorMouseEvent(e));
			return;
		}

		if (lastPoint != null) {
			Point lp = e.getPoint();
			if (lastPoint.x == lp.x && lastPoint.y == lp.y) return;
		}
		lastPoint = null;

		if (canResize) {
			// The column keeps at least 6 pixels; later columns move by the change, and the last
			// column's width absorbs it so the total width stays the same. Example: shrinking a
			// column from 80 to 60 moves the later columns 20 pixels left and makes the last
			// column 20 wider.
			resizing = true;
			if (resizeCell != null) {
				int index = 0;
				ChildPanel c = null;
				int oldWidth = resizeCell.getSize().width;
				int newWidth = e.getX() - resizeCell.getLocation().x;

				if (newWidth < 6) newWidth = 6;
				resizeCell.setSize(newWidth, resizeCell.getSize().height);

				while (column(index++) != resizeCell && index < columnCount) {}
				while (index < columnCount) {
					c = column(index++);
					c.setLocation(c.getLocation().x - (oldWidth - newWidth), c.getLocation().y);
				}
				c.setSize(c.getSize().width - (oldWidth - newWidth), c.getSize().height);
				invalidateAll(true);
				return;
			}
		} else if (e.getSource() != headerRow) {
			handlePress(e, true);
		}
	}

	public void sendClickEvent(int rowIndex, int columnIndex, int hitIndex) {
		// Mouse-driven click events never carry the keyboard flag.
		sendClick(rowIndex, columnIndex, hitIndex, false);
	}

	private void sendClick(int rowIndex, int columnIndex, int hitIndex, boolean keyboard) {
		// Sends kind 9 with the column (0 for row focus) and a 1-based row; the text is the hit
		// index plus 256 when keyboard-driven. Example: row 4, column 2, hit index 3 from the
		// keyboard gives column 2, row 5 and "259". Row -1 sends nothing.
		if (rowIndex != -1) {
			inputRouter.fireAction(new ExtendedActionEvent(this, ActionEvent.ACTION_PERFORMED, "Listbox_Clk", 9, columnIndex == -1 ? 0 : columnIndex,
					rowIndex + 1, Integer.toString((keyboard ? 256 : 0) + hitIndex)));
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Only the arrow buttons are listened to this way: the up arrow sends kind 1, the down
		// arrow kind 2.
		requestFocus();
		inputRouter.fireAction(new ExtendedActionEvent(this, ActionEvent.ACTION_PERFORMED, "Listbox_Clk", e.getSource() == upArrow ? 1 : 2));
	}

	private void fireClickFocus() { sendClickEvent(focusRow, focusCol, 0); }

	private void queueSelect(int row, int columnIndex, boolean unselectable, int hitIndex) {
		// The first value packs the column into the high byte and the 1-based row into the low
		// byte, each masked to 8 bits: column 2, row 4 gives 2 × 256 + 5 = 517.
		int kind;
		// Kind 14 is sent for a row that is now unselected and kind 13 for a selected row or a
		// forced select. matches treats a 13 and a 14 from the same owner as a pair.
		if (!selected[row] && !unselectable)
			kind = 14; else
			kind = 13;

		notifier.add(new ExtendedActionEvent(this, ActionEvent.ACTION_PERFORMED, "Listbox_Clk", kind,
				((columnIndex > 0 ? columnIndex : 0) & 0xff) * 256 + ((row + 1) & 0xff), row,
				Integer.toString(hitIndex)));
	}

	private void sendDoubleClick(int row, int columnIndex, int hitIndex) {
		// The row's kind 13 event is queued and the whole queue flushed first, so pending
		// selection events precede the kind 5 double-click event fired directly.
		notifier.add(new ExtendedActionEvent(this, ActionEvent.ACTION_PERFORMED, "Listbox_Clk", 13,
				((columnIndex > 0 ? columnIndex : 0) & 0xff) * 256 + ((row + 1) & 0xff), row,
				Integer.toString(hitIndex)));
		notifier.flush();

		inputRouter.fireAction(new ExtendedActionEvent(this, ActionEvent.ACTION_PERFORMED, "Listbox_Clk", 5,
				((columnIndex > 0 ? columnIndex : 0) & 0xff) * 256 + ((row + 1) & 0xff), 0,
				Integer.toString(hitIndex)));
	}

	public void refreshEditor() {
		// Marks only the editor dirty, so paintContent redraws the editor image without repainting
		// rows.
		if (!editorBusy && editorGraphics != null) {
			editorDirty = true;
			needsRepaint = true;
			contentPanel.repaint();
		}
	}

	// Called when a requested font becomes available
	public void handle(JarRequest key, FontInfo updatedFont) {
		// Ignored after disposal. A font whose name matches a pending request replaces the stored
		// font, and also the style's font when it matches that one. Layout is redone only when
		// both fonts are cached.
		if (disposed) return;

		boolean changed = false;
		if (rowFontKey != null && key.getName().equals(rowFontKey.getName())) {
			if (updatedFont.sameAs(rowStyle.font))
				rowStyle.font = updatedFont;
			rowFont = updatedFont;
			changed = true;
		}

		if (headerFontKey != null && key.getName().equals(headerFontKey.getName())) {
			if (updatedFont.sameAs(headerStyle.font))
				headerStyle.font = updatedFont;
			headerFont = updatedFont;
			changed = true;
		}

		// Layout and paint again once both fonts are loaded
		if (changed && headerFont.cached && rowFont.cached) {
			if (editor != null) editor.applyDefinition(rowFont);
			applyRowMetrics(rowLimit);
			layoutValid = true;
			headerRow.repaint();
			invalidateAll(true);
		}
	}

	/**
	 * Recomputes the fonts and repaints everything.
	 */
	private void reapplyStyles() { applyStyles(true); }

	private void applyStyles(boolean repaint) {
		// Both fonts are recomputed through scaleFormat; any that is not cached is requested,
		// which puts off the metric and layout pass until handle receives it.
		boolean pending = false;
		if (rowStyle != null) {
			rowFont = scaleFormat(rowStyle.font);
			if (!rowFont.cached)
				rowFontKey = FontInfo.loadEmbedded(rowFont, this, window); else rowFontKey = null;

			if (rowFontKey != null) pending = true;
		}
		if (headerStyle != null) {
			headerFont = scaleFormat(headerStyle.font);
			if (!headerFont.cached)
				headerFontKey = FontInfo.loadEmbedded(headerFont, this, window); else headerFontKey = null;

			if (headerFontKey != null) pending = true;
		}

		// While a font is still loading, layout is put off until handle gets the loaded font.
		if (!pending) {
			if (editor != null) editor.applyDefinition(rowFont);
			applyRowMetrics(rowLimit);
			layoutValid = true;
			if (repaint) {
				headerRow.repaint();
				invalidateAll(true);
			}
		}
	}

	protected void onDispose() {
		((SessionNotifier) window.sessionStatus).handleFieldDestroyed((WinJaSession) window.hostSession, this);
		removeFocusListener(this);
		removeKeyListener(this);

		if (editorInstance != null) {
			editor = null;
			editorInstance = null;
		}

		contentPanel.onDispose();

		contentPanel.removeFocusListener(this);
		contentPanel.removeMouseListener(this);
		contentPanel.removeMouseMotionListener(this);

		headerRow.removeMouseListener(this);
		headerRow.removeMouseMotionListener(this);

		if (upArrow != null) upArrow.removeListener(this);
		if (downArrow != null) downArrow.removeListener(this);

		if (bufferImage != null) {
			bufferImage.flush();
			bufferImage = null;
		}

		if (bufferGraphics != null) {
			bufferGraphics.dispose();
			bufferGraphics = null;
		}

		if (tempImage != null) {
			tempImage.flush();
			tempImage = null;
		}

		if (editorImage != null) {
			editorImage.flush();
			editorImage = null;
		}

		super.onDispose();
	}

	public boolean canFocus() { return true; }

	public String getSelectedText(Rectangle selectRect) {
		// selectRect is in list coordinates. When it starts within the first header line the
		// header text comes first and the rectangle is shifted below the header; rows are then
		// mapped from the view top through firstVisibleRow. A rectangle reaching past the list
		// bottom ends at the last fully visible row.
		StringBuffer result = new StringBuffer();
		Rectangle tempRect;

		// Need headers?
		if (selectRect.y <= headerHeightOf(0)) {
			result.append(headerText());
			result.append('\n');
			int height = selectRect.y + selectRect.height - headerHeightOf(0);
			if (height <= 0) return result.toString();
			tempRect = new Rectangle(selectRect.x, 0, selectRect.width, height);
		} else
			tempRect = new Rectangle(selectRect.x, selectRect.y - headerHeightOf(0),
							 selectRect.width, selectRect.height);

		// Get range of rows
		Point first = pointToRow(tempRect.y, false);
		if (first.y >= 0) {
			first.y += firstVisibleRow();
			Point end = new Point(0, 0);

			if (tempRect.y + tempRect.height > getBounds().height)
				end.y = lastVisibleRow();
			else {
				end = pointToRow(Math.min(tempRect.y + tempRect.height, getBounds().height), false);
				end.y += firstVisibleRow();
			}

			// Grab text of range
			for (int i = first.y; i <= end.y; i++) {
				result.append(getText(i));
				result.append('\n');
			}
		}

		return result.toString();
	}

	public String headerText() {
		// Header texts joined by tabs, or an empty string while the header has no size.
		StringBuffer result = new StringBuffer();
		Dimension dim = headerRow.getSize();
		if (dim.width <= 0 || dim.height <= 0) return "";

		for (int i = 0; i < columnCount; i++) {
			TextCell cell = headerRow.getChild(i);
			if (i != 0) result.append('\t');
			result.append(cell.getText().toString());
		}

		return result.toString();
	}

	public int usedRowCount() {
		return countUsedRows();
	}

	public void selectRowFrom(int row, int columnIndex, int hitInfo) {
		// Selecting from outside the list: single-select lists clear first, lists with selection
		// switched off select nothing, and the row is selected as selectable before queued events
		// are flushed.
		boolean noSelection	= (flags & 0x20) > 0;
		boolean multiRows	= (flags & 1) > 0;
		boolean clearList	= false;

		if (!noSelection && !multiRows) {
			clearList	= true;
			noSelection	= false;
		}

		if (clearList) clearSelection(false);

		if (!noSelection) selectRow(row, true, 0, true, 0);

		setSelectionActive(selectedCount != 0);
		notifier.flush();
	}

	public int selectionMode() {
		if ((flags & 0x20) != 0)
			return SELECT_NONE;
		if ((flags & 1) != 0)
			return SELECT_MULTI;
		return SELECT_SINGLE;
	}

	public boolean hasLinkedItems() {
		if (scrollables != null && scrollables.size() != 0)
			return true;
		return false;
	}

	public int borderStyle() { return borderStyle; }
	public boolean hasHScroll() { return hScroll == null ? false : true; }
	public boolean hasVScroll() { return vScroll == null ? false : true; }
	public boolean isGridMode() { return gridMode; }
	public boolean hasScrollArrows() { return (flags & 0x80) == 0 ? false : true; }
	public boolean isFullHeightScroll() { return (flags & 0x40) == 0 ? false : true; }

	public int headerGridStyleValue() { return headerGridStyle; }
	public int headerEdgeValue() { return headerEdge; }
	public int gridStyleValue() { return gridStyle; }
	public int lineStyleValue() { return lineStyle; }
	public int columnCountValue() { return columnCount; }
	public int columnAt(Point pt) { return hitTest(pt.x, pt.y)[0]; }
	/**
	 * The point is moved up by the header height before hit testing, because hitTest works in
	 * content coordinates.
	 */
	public int rowAt(Point pt) { return hitTest(pt.x, pt.y - headerRow.height)[1]; }

	public boolean containsPoint(Point point) {
		// Tests a point relative to the list against the row area: listPanel's left edge and
		// width, viewPanel's top edge and height, all on screen.
		Point loc = getLocationOnScreen();
		Point vp = viewPanel.getLocationOnScreen();
		Point lp = listPanel.getLocationOnScreen();
		Point origin = new Point(lp.x, vp.y);
		Dimension d = new Dimension(listPanel.getSize().width, viewPanel.getSize().height);

		return new Rectangle(origin, d).contains(new Point(point.x + loc.x, point.y + loc.y));
	}

	public int itemCount() { return rowCount; }

	public String[] headerTexts() {
		String[] result = new String[headerRow.childCount()];

		for (int i = 0; i < headerRow.childCount(); i++)
			result[i] = headerRow.getChild(i).getText().toString();

		return result;
	}

	public boolean isFitColumns() { return fitColumns; }
	public String headerTextAt(int index) { return headerRow.getChild(index).getText().toString(); }
	public String cellTextAt(int rowIndex, int columnIndex) { return cellAt(rowIndex, columnIndex).getText().toString(); }

	public Rectangle cellBounds(int rowIndex, int columnIndex) {
		// The cell's origin moved down by the header height, in list coordinates.
		TextCell cell = cellAt(rowIndex, columnIndex);
		Dimension headerSize	= headerRow.getSize();
		Dimension cellSize		= cell.getSize();
		Point p = new Point(cell.getOrigin());
		p.y += headerSize.height;
		return new Rectangle(p, cellSize);
	}

	public ObjectScrollBar hScrollBar()	{ return hScroll; }
	public ObjectScrollBar vScrollBar()	{ return vScroll; }
	public FontInfo rowFontValue() { return rowFont; }
	public FontInfo headerFontValue() { return headerFont; }
	public Color rowBackground() { return rowStyle.background; }
	public Color rowForeground() { return rowStyle.foreground; }
	public Color headerBackground() { return headerStyle.background; }
	public Color headerForeground() { return headerStyle.foreground; }
	public boolean isRowBold() { return rowBold; }
	public boolean isHeaderBold() { return headerBold; }
	public boolean isRowSelected(int n) { return selected[n]; }
	public boolean isFocused() { return focused; }
	public boolean isImpliedSelection() { return alwaysSelected; }
	public boolean isAlignRightColumn() { return fitColumns; }

	/**
	 * Used by className, which creates an instance to read the class name.
	 */
	private ListBox() { }

	public static String className() { return new ListBox().getClass().getName(); }

	public boolean matches(ExtendedActionEvent e1, ExtendedActionEvent e2) {
		// A kind 13 and a kind 14 event from the same source form a pair, in either order.
		if (e1.getSource() == e2.getSource()) {
			if (e1.value1 == 13 && e2.value1 == 14)
				return true;
			if (e2.value1 == 13 && e1.value1 == 14)
				return true;
		}
		return false;
	}

	public boolean canInteract() {
		// The same test as isActive, but without requiring the list to be visible.
		boolean selectable = !((flags & 0x20) != 0 && !anyEditableColumn());
		if (selectable && isEnabled() && (featureFlags & 0x100) != 0)
			return true;

		return false;
	}
}
