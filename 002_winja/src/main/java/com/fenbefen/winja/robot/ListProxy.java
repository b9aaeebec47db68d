/*
 * Adapts a ListBox to the robot's table and container interfaces. setObject stores the list, and
 * every other method reads from that stored list, so setObject must be given a ListBox before
 * anything else is called. Table queries such as counts, names, cell text and hit tests are
 * forwarded to the list, and the container side reports only the list's scroll bars as children.
 * registerProperties publishes selection, border, scroll, line, column, font, colour and OIS
 * settings as named robot properties, either one key per call or all at once. SetProperty writes
 * back the one changeable property, the selected rows, in the same one-based comma format that
 * registerProperties produces, so a value that is read can be written back unchanged.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.ObjectScrollBar;
import com.fenbefen.winja.$$2.$$1.ListBox;

import java.awt.Point;
import java.awt.Rectangle;

import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.IRbtTable;
import rational.robot.openapi.RbtInvalidPropertyType;

/**
 * Exposes a JWList to the robot as a table whose rows and columns map onto the list's cells, and
 * as a container whose children are only its scroll bars.
 */
public class ListProxy extends BaseProxy implements IRbtTable, IRbtContainer {

    /**
     * Assigned only by setObject and left unset if that call received anything but a ListBox;
     * every other method here dereferences it without a check.
     */
    private ListBox list;

    public void setObject(Object obj) {
        RoboDebug.trace(this, 0);
        // A value that is not a ListBox is passed to ignore, but super.setObject still receives it
        // in either case.
        if (obj instanceof ListBox)
            list = (ListBox) obj;
        else
            ignore("JWList expected...");
        super.setObject(obj);
    }

    public int getRobotCommand() {
        RoboDebug.trace(this, 1);
        // Fixed command code reported for every list; MenuItemProxy returns its own constant in
        // the same way.
        return 23;
    }

    public boolean isEnabled() {
        RoboDebug.trace(this, 1);
        // Always reports enabled; the list's own state is not consulted.
        return true;
    }

    public boolean hasFocus() {
        RoboDebug.trace(this, 1);
        return list.isFocused();
    }

    /**
     * Counts only the horizontal and vertical scroll bars, giving 0, 1 or 2; the list's rows are
     * never children.
     */
    public int getChildCount() {
        RoboDebug.trace(this, 1);
        int count = 0;
        if (list.hScrollBar() != null)
            count++;
        if (list.vScrollBar() != null)
            count++;
        return count;
    }

    /**
     * Index 0 is the horizontal scroll bar when present, otherwise the vertical one. Index 1 can
     * only exist when both exist, so it is always the vertical one. Any index outside the child
     * count returns null.
     */
    public Object getChild(int childIndex) {
        RoboDebug.trace(this, 1);
        if (childIndex < 0 || childIndex >= getChildCount())
            return null;

        ObjectScrollBar horizontalBar = list.hScrollBar();
        ObjectScrollBar verticalBar = list.vScrollBar();

        if (childIndex == 0)
            return horizontalBar == null ? verticalBar : horizontalBar;
        // Reached only with index 1; with no horizontal bar the count is at most 1, so that case
        // has already returned null above.
        return horizontalBar == null ? null : verticalBar;
    }

    public int columnAtPoint(Point p) {
        RoboDebug.trace(this, 1);
        // A point outside the list gives -1 without asking the list, so -1 is the "no column"
        // answer.
        if (list.containsPoint(p)) {
            return list.columnAt(p);
        }
        return -1;
    }

    public Rectangle getCellRectangle(int row, int column) {
        RoboDebug.trace(this, 1);
        // The list is called with the column first, the reverse of this method's (row, column)
        // parameter order.
        return list.cellBounds(column, row);
    }

    public int getColumnCount() {
        RoboDebug.trace(this, 1);
        return list.columnCountValue();
    }

    public String getColumnName(int index) {
        RoboDebug.trace(this, 1);
        // Null or whitespace-only header text is replaced by a one-based placeholder, so blank
        // text at index 2 gives "<unnamed column 3>". Every column therefore has a non-empty name
        // for the Columns and Columns.Data properties.
        String columnName = list.headerTextAt(index);
        if (columnName == null || columnName.trim().equals(""))
            columnName = "<unnamed column " + (index + 1) + ">";
        return columnName;
    }

    public int[] getKeyColumns(int limit) {
        // Returns null for any limit, so no column is offered as a key.
        RoboDebug.trace(this, 10);
        return null;
    }

    public int getRowCount() {
        RoboDebug.trace(this, 1);
        return list.itemCount();
    }

    public String getValueAt(int row, int column) {
        RoboDebug.trace(this, 1);
        // Same column-first argument order as getCellRectangle.
        return list.cellTextAt(column, row);
    }

    public boolean isCellEditable(int row, int column) {
        RoboDebug.trace(this, 1);
        return list.isEditableCell(column, row);
    }

    public boolean keysAreKnownToBeUnique(int[] keyColumns, int maxItems) {
        RoboDebug.trace(this, 10);
        // Always false, consistent with getKeyColumns offering no key columns.
        return false;
    }

    public int rowAtPoint(Point p) {
        RoboDebug.trace(this, 1);
        // As in columnAtPoint, a point outside the list yields -1.
        if (list.containsPoint(p)) {
            return list.rowAt(p);
        }
        return -1;
    }

    public String getProgrammaticName(boolean lookInside) {
        RoboDebug.trace(this, 1);
        // The name is built only from the list's id, so lookInside has no effect; an id of 7 gives
        // ".JWList_7".
        return ".JWList_" + list.getId();
    }

    /**
     * Answers one property request, or registers every property below when enumeratingAll is set.
     * Each block runs if everything is wanted, or if no earlier block matched and key equals its
     * name, so in single-key mode at most one block registers (Columns.Data differs, see there).
     * Returns true only when a single requested key was matched here. Returns false when
     * enumerating all or when the key is unknown.
     */
    protected boolean registerProperties(String key, IRbtPropertyRegistration rpr, boolean enumeratingAll) {
        RoboDebug.trace(this, 1);

        // A key that BaseProxy handles stops here, so names it registers take precedence over
        // identical names below.
        if (super.registerProperties(key, rpr, enumeratingAll))
            return true;

        try {
            // Starts false on every call. Once a block handles the requested key it becomes true
            // and every later single-key test fails. With enumeratingAll each condition
            // short-circuits before reading key, so key is never dereferenced in that mode.
            boolean enumerationFilled = false;

            if (enumeratingAll || (!enumerationFilled && key.equals("*SelectedRows"))) {
                enumerationFilled = true;
                StringBuffer sb = new StringBuffer();
                boolean first = true;
                // Rows are zero-based in the list but reported one-based: with rows 0 and 2 of 4
                // selected the value is "1,3", and with none selected it is an empty string.
                for (int i = 0; i < list.itemCount(); i++)
                    if (list.isRowSelected(i)) {
                        if (!first)
                            sb.append(",");
                        else
                            first = false;
                        sb.append(i + 1);
                    }
                rpr.registerProperty("*SelectedRows", sb.toString());
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("*Focused"))) {
                enumerationFilled = true;
                rpr.registerProperty("*Focused", new Boolean(list.isFocused()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("List.Selection"))) {
                enumerationFilled = true;
                String mode;
                // Modes 0, 1 and 2 map to names; any other value is reported as "Error" rather
                // than throwing.
                switch (list.selectionMode()) {
                case 0:
                    mode = "None";
                    break;

                case 1:
                    mode = "Single";
                    break;

                case 2:
                    mode = "Multiple";
                    break;

                default:
                    mode = "Error";
                }
                rpr.registerProperty("List.Selection", mode);
            }

            if (enumeratingAll
                    || (!enumerationFilled && key.equals("List.Selection.ImpliedSelection"))) {
                enumerationFilled = true;
                rpr.registerProperty("List.Selection.ImpliedSelection", new Boolean(list
                        .isImpliedSelection()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Appearance.Border"))) {
                enumerationFilled = true;
                // Border is true for borderStyle 1 or 2, while 3DStyleHeader below is true only
                // for 2. Style 2 therefore sets both, style 1 sets only this one, and any other
                // style sets neither.
                rpr.registerProperty("Appearance.Border", new Boolean((list.borderStyle() == 2)
                        || (list.borderStyle() == 1)));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key.equals("Appearance.Border.3DStyleHeader"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Border.3DStyleHeader", new Boolean(
                        list.borderStyle() == 2));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Appearance.Appearance.VerticalScrollbar"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Appearance.VerticalScrollbar", new Boolean(list
                        .hasVScroll()));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Appearance.Appearance.ScrollListHeight"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Appearance.ScrollListHeight", new Boolean(list
                        .isFullHeightScroll()));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key.equals("Appearance.Appearance.Pagebuttons"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Appearance.Pagebuttons", new Boolean(list
                        .hasScrollArrows()));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Appearance.Appearance.HorizontalScrollbar"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Appearance.HorizontalScrollbar", new Boolean(list
                        .hasHScroll()));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Appearance.Appearance.HorizontalScrollbarPerColumn"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Appearance.HorizontalScrollbarPerColumn",
                        new Boolean(list.isGridMode()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Appearance.Lines.Header"))) {
                enumerationFilled = true;
                // Each of the four line properties converts its numeric style through
                // lineStyleName, so values outside 0 to 2 come out as "Error".
                rpr.registerProperty("Appearance.Lines.Header", lineStyleName(list
                        .headerGridStyleValue()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Appearance.Lines.Divider"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Lines.Divider", lineStyleName(list
                        .headerEdgeValue()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Appearance.Lines.Column"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Lines.Column", lineStyleName(list
                        .gridStyleValue()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Appearance.Lines.Row"))) {
                enumerationFilled = true;
                rpr.registerProperty("Appearance.Lines.Row", lineStyleName(list.lineStyleValue()));
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Columns"))) {
                // Names come from getColumnName, so blank headers appear as their placeholders;
                // the array length is passed as the item count.
                String[] stColumns = new String[getColumnCount()];
                for (int i = 0; i < stColumns.length; i++)
                    stColumns[i] = getColumnName(i);
                rpr.registerProperty("Columns", stColumns, stColumns.length);
                enumerationFilled = true;
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Columns.AlignRightColumn"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.AlignRightColumn", new Boolean(list
                        .isAlignRightColumn()));
            }

            // Handles any key beginning with "Columns.Data." and builds one array of cell text per
            // column, with one entry per row. In single-key mode columns are registered in order
            // up to and including the one whose name matches: for columns A, B, C and key
            // "Columns.Data.B", A and B are registered and then the loop stops. If no name
            // matches, every column is registered, the flag stays false, and the method ends by
            // returning false.
            if (enumeratingAll || (!enumerationFilled && key.startsWith("Columns.Data."))) {
                int numRows = list.itemCount();
                int numColumns = list.columnCountValue();
                for (int i = 0; i < numColumns; i++) {
                    String[] stColumnData = new String[numRows];
                    int n = 0;
                    for (n = 0; n < numRows; n++)
                        stColumnData[n] = list.cellTextAt(n, i);
                    // The null test matters because key may be null in enumerate-all mode. Two
                    // columns with the same name share one property name, and the first of them
                    // ends a single-key search.
                    if (key != null
                            && key.equals("Columns.Data." + getColumnName(i)))
                        enumerationFilled = true;
                    rpr.registerProperty("Columns.Data." + getColumnName(i), stColumnData, n);
                    if (enumerationFilled && !enumeratingAll)
                        break;
                }
            }

            // The font keys follow the kind of font in use. A SEAGULL font adds a File entry and
            // reads bold and italic from family; a JVM font reads them from the Font itself.
            // Key names are the same in both branches, so callers see one property set either way.
            if (list.rowFontValue().useBitmap) {
                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.ListStyle.Font.TypeUsed"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.TypeUsed",
                            "SEAGULL Font");
                }

                // The File key exists only in this branch, so with a JVM font a request for
                // Columns.Options.ListStyle.Font.File matches nothing and the method returns
                // false.
                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Font.File"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.File", list.rowFontValue().bitmapFont
                            .getBaseName());
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.ListStyle.Font.FaceName"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.FaceName", list.rowFontValue().bitmapFont
                            .getFontName());
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Font.Size"))) {
                    enumerationFilled = true;
                    // For this kind of font the size is the bitmap font's height, whereas the JVM
                    // branch reports font.getSize().
                    rpr.registerProperty("Columns.Options.ListStyle.Font.Size", new Integer(
                            list.rowFontValue().bitmapFont.getHeight()));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Font.Bold"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.Bold",
                            new Boolean(isBold(list.rowFontValue().family)));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.ListStyle.Font.Italic"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.Italic",
                            new Boolean(isItalic(list.rowFontValue().family)));
                }

            } else { // not a SEAGULL font

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.ListStyle.Font.TypeUsed"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.TypeUsed", "JVM Font");
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.ListStyle.Font.FaceName"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.FaceName", list.rowFontValue().font
                            .getFamily());
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Font.Size"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.Size", new Integer(
                            list.rowFontValue().font.getSize()));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Font.Bold"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.Bold", new Boolean(
                            list.rowFontValue().font.isBold()));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.ListStyle.Font.Italic"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.ListStyle.Font.Italic", new Boolean(
                            list.rowFontValue().font.isItalic()));
                }

            }

            // Registered after the font branch, so it is present whichever kind of font the rows
            // use.
            if (enumeratingAll
                    || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Font.Underlined"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.Options.ListStyle.Font.Underlined", new Boolean(list
                        .isRowBold()));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Color.Background"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.Options.ListStyle.Color.Background", list
                        .rowBackground());
            }

            if (enumeratingAll
                    || (!enumerationFilled && key.equals("Columns.Options.ListStyle.Color.Foreground"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.Options.ListStyle.Color.Foreground", list
                        .rowForeground());
            }

            // Header fonts follow the same scheme as row fonts but are chosen independently
            // through headerFontValue().useBitmap, so rows and headers may use different kinds of
            // font.
            if (list.headerFontValue().useBitmap) {
                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.HeaderStyle.Font.TypeUsed"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.TypeUsed",
                            "SEAGULL Font");
                }

                // As for rows, the File key exists only when the header uses a SEAGULL font.
                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.HeaderStyle.Font.File"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.File", list.headerFontValue().bitmapFont
                            .getBaseName());
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.HeaderStyle.Font.FaceName"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.FaceName", list.headerFontValue().bitmapFont
                            .getFontName());
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.HeaderStyle.Font.Size"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.Size", new Integer(
                            list.headerFontValue().bitmapFont.getHeight()));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.HeaderStyle.Font.Bold"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.Bold",
                            new Boolean(isBold(list.headerFontValue().family)));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.HeaderStyle.Font.Italic"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.Italic",
                            new Boolean(isItalic(list.headerFontValue().family)));
                }

            } else { // not a SEAGULL font

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.HeaderStyle.Font.TypeUsed"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.TypeUsed", "JVM Font");
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.HeaderStyle.Font.FaceName"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.FaceName", list.headerFontValue().font
                            .getFamily());
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.HeaderStyle.Font.Size"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.Size", new Integer(
                            list.headerFontValue().font.getSize()));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key.equals("Columns.Options.HeaderStyle.Font.Bold"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.Bold", new Boolean(
                            list.headerFontValue().font.isBold()));
                }

                if (enumeratingAll
                        || (!enumerationFilled && key
                                .equals("Columns.Options.HeaderStyle.Font.Italic"))) {
                    enumerationFilled = true;
                    rpr.registerProperty("Columns.Options.HeaderStyle.Font.Italic", new Boolean(
                            list.headerFontValue().font.isItalic()));
                }

            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Columns.Options.HeaderStyle.Font.Underlined"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.Options.HeaderStyle.Font.Underlined", new Boolean(list
                        .isHeaderBold()));
            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Columns.Options.HeaderStyle.Color.Background"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.Options.HeaderStyle.Color.Background", list
                        .headerBackground());
            }

            if (enumeratingAll
                    || (!enumerationFilled && key
                            .equals("Columns.Options.HeaderStyle.Color.Foreground"))) {
                enumerationFilled = true;
                rpr.registerProperty("Columns.Options.HeaderStyle.Color.Foreground", list
                        .headerForeground());
            }

            if (enumeratingAll || (!enumerationFilled && key.equals("Options.OISObject"))) {
                enumerationFilled = true;
                // With no OIS object an empty string is registered, so the property is still
                // present during enumeration.
                if (list.getOisObject() != null)
                    rpr.registerProperty("Options.OISObject", list.getOisObject().getName());
                else
                    rpr.registerProperty("Options.OISObject", "");
            }

            // True only for a matched single key; enumerate-all mode reaches false here even
            // though every block registered.
            if (enumerationFilled && !enumeratingAll)
                return true;
            return false;

        } catch (RbtInvalidPropertyType ipt) {
            // Either kind of failure is only printed and then falls through to return true, so the
            // caller treats the request as handled even when nothing was registered. In
            // enumerate-all mode, the blocks after the failing one are skipped.
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
        } catch (Throwable t) {
            // Catches any Throwable, including a NullPointerException from an unset list, with the
            // same outcome.
            System.err.println("Exception when registering properties for pushbutton.");
        }

        return true;
    }

    /**
     * Only "*SelectedRows" is supported. The value is the one-based comma list produced by
     * registerProperties. A non-numeric entry makes parseInt throw, and that exception is not
     * caught here.
     */
    public void SetProperty(String stName, Object value) {
        RoboDebug.trace(this, 1);

        if (stName.equals("*SelectedRows")) {
            // value must be a String, because the cast throws for anything else.
            String[] temp = split((String) value, ',');
            int[] item = new int[temp.length];
            for (int i = 0; i < temp.length; i++)
                item[i] = Integer.parseInt(temp[i]);

            // Every row is deselected first, so the new value replaces the current selection
            // instead of adding to it.
            for (int i = 0; i < list.itemCount(); i++)
                list.deselectRow(i, true);

            // Each entry from 1 to itemCount selects row entry - 1, so "1,3" on a 4-row list
            // selects rows 0 and 2. Entries outside that range are printed and skipped, and the
            // remaining entries are still applied.
            for (int i = 0; i < item.length; i++)
                if (item[i] <= list.itemCount() && item[i] >= 1)
                    list.selectRow(item[i] - 1, true, 0, true, 0);
                else
                    System.out.println("Index " + item[i] + " is out of range (" + "1" + " - "
                            + list.itemCount());

            // Repaints once, after the whole selection has been rebuilt.
            list.repaint();
        }
    }

    /**
     * Maps 0, 1 and 2 to None, Single and Double and any other value to "Error"; used by the four
     * Appearance.Lines properties.
     */
    private String lineStyleName(int lineStyle) {
        switch (lineStyle) {
        case 0:
            return "None";
        case 1:
            return "Single";
        case 2:
            return "Double";
        default:
            return "Error";
        }
    }
}
