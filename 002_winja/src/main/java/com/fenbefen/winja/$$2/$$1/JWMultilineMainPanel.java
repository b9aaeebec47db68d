package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.EditTarget;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$1.$$1.FocusTarget;
import com.fenbefen.winja.$$1.$$2.Log;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.TextWrapper;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.image.ImageObserver;
import java.util.StringTokenizer;
import java.util.Vector;

public class JWMultilineMainPanel
    extends PagePanel
    implements EditTarget,
               KeyListener,
               MouseListener,
               MouseMotionListener,
               FocusListener,
               FocusTarget {

    // No input filtering; as a layout type for updateCaret(), no relayout.
    public static int NONE;

    // Input modes:
    public static int INPUT_UPPER = 1;
    public static int INPUT_ALPHA = 2;
    public static int INPUT_ALNUM_UPPER = 3;
    public static int INPUT_DIGITS = 4;
    public static int INPUT_NUMBER = 5;
    public static int INPUT_NUMERIC = 6;
    public static int INPUT_JAPANESE = 8;
    public static int INPUT_NON_JAPANESE = 9;
    public static int INPUT_ANY = 10;
    public static int INPUT_KATAKANA = 11;

    private static int RELAYOUT_WIDTH = 1;
    private static int RELAYOUT_LINE_SPLIT = 2;
    private static int RELAYOUT_TEXT = 3;

    public static final int POS_START = 1;
    public static final int POS_CENTER = 2;
    public static final int POS_END = 3;

    private static boolean COLLAPSE_SELECTION = true;
    private static boolean KEEP_SELECTION;
    private static boolean initialCaretFlag = true;
    private static boolean initialAnchorFlag;

    private ScrollPanel owner;
    private Dimension visibleSize;
    private TextListener textListener;
    private Image bufferImage;
    private boolean bufferStale = false;
    private Image caretImage;
    private Image caretImageBlink;
    private boolean caretDirty = false;
    private Image backgroundBuffer;
    private Dimension bufferSize = new Dimension(-1, -1);
    private DrawTarget bufferGraphics;
    private DrawTarget caretGraphics;
    private DrawTarget caretGraphicsBlink;
    private DrawTarget backgroundGraphics;
    private Point caretDrawPoint = new Point(-2, 0);
    private FontInfo font;
    private ScrollBar verticalScrollBar;
    private ScrollBar horizontalScrollBar;
    private Vector lines;        // Vector of EditBuffer objects.
    private Point caret;         // Moving insertion point; x,y in char
                                 // coordinates.
    private Point anchor;        // Selection start point; x,y in char
                                 // coordinates.
    private int baseline = 1;
    private int lineHeight = 1;

    private int visibleLineCount;
    private int firstVisibleLine;
    private int scrollX;
    private int maxLineWidth;
    private int widestLine;

    // Lead/trail chars, and NLs, all count for char counts.
    private int charCount;

    private boolean doubleClickDrag = false;
    private boolean focused = false;
    private boolean underlined = false;
    private boolean caretVisible = true;
    private boolean loading = false;
    private boolean layingOut = false;

    private int blinkCounter;
    private boolean readOnly = false;
    private boolean allowNewline = false;
    private boolean enabled = true;
    private boolean useOwnColors = false;
    private boolean wordWrap = false;

    // When set, wrapping uses an explicit per-line length list
    // instead of the font's widths.
    private boolean useCharWidths = false;
    private Vector charWidths;

    private Color bgColor;
    private Color fgColor;

    private Color selectionBgColor;
    private Color selectionTextColor;

    private boolean filterChars = false;
    private boolean required = false;
    private int inputMode;
    private int focusSelectMode;
    private int maxLength;

    private boolean modified = false;
    private boolean maxLengthReached = false;
    private boolean zoomChanged = false;

    private boolean ctrlDown = false;
    private boolean localToggleState = false;
    public boolean useLocalToggle = false;

    // When set, getText() returns the plain text.
    private boolean rawMode = false;

    private Image backgroundImage;
    private int bgImageWidth = -1;
    private int bgImageHeight = -1;
    private int bgLastY = -1;
    /**
     * Text restored by restoreFromSnapshot().
     */
    private String revertText;

    private String textOnFocus;

    private String textOnBlur;
    public boolean keepTextOnFocus = false;

    private boolean mouseInside = false;

    // What the owning EditField sets on its input.
    private boolean masked = false;
    private int frameType;
    private boolean autoScroll = false;
    private boolean autoTab = false;
    private boolean selectable = true;
    private Insets insets = new Insets(0, 0, 0, 0);

    public JWMultilineMainPanel(WinJaMain c, ScrollPanel owner) {
        super(c);

        this.owner = owner;
        this.frameType = owner.getBorderType();
        this.visibleSize = new Dimension(0, 0);
        this.caret = new Point(0, 0);
        this.anchor = new Point(0, 0);
        this.lines = new Vector();

        this.setBounds(0, 0, 10, 10);
        this.setVisible(true);

        this.addFocusListener(this);
        this.addKeyListener(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        EditBuffer line = new EditBuffer("", font);
        charCount = 0;
        line.setCharMode(true);
        this.lines.addElement(line);

        verticalScrollBar = owner.getScrollLayout().getVBar();
        horizontalScrollBar = owner.getScrollLayout().getHBar();

        if (verticalScrollBar != null)
            verticalScrollBar.setSnapToTicks(true);

        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        repaint();
    }

    public boolean isInputValid(boolean noNL) {
        boolean valid = true;
        StringBuffer b = new StringBuffer(getPlainText());
        char chr;

        if (inputMode != NONE) {
            for (int i=0; i<b.length(); i++) {
                chr = b.charAt(i);
                if (chr != '\n') {
                    if (filterChar(chr) == (char)0)
                        valid = false;
                }
            }
        }

        if (required && b.length() == 0)
            valid = false;

        return valid;
    }

    private void refreshOwner() {
        owner.doLayout();
    }

    public void setSelectionTextColor(Color c) {
        this.selectionTextColor = c;
    }

    public void setSelectionBackground(Color c) {
        this.selectionBgColor = c;
    }

    public void setInputMode(int mode) {
        this.inputMode = mode;
    }

    /**
     * Controls where the caret and anchor go when the field gets focus:
     * 1 to the start, 2 to the end, 3 selects all; any other value
     * leaves them where they were.
     * @param mode 1, 2, 3 or another value
     */
    public void setFocusSelectMode(int mode) {
        this.focusSelectMode = mode;
    }

    public void setMaxLength(int len) {
        this.maxLength = len;
    }

    public void setUnderlined(boolean b) {
        this.underlined = b;
    }


    /**
     * Stops using the supplied widths and goes back to the font's widths.
     */
    public void disableCharWidths(boolean b) {
        useCharWidths = false;
    }


    /**
     * Sets the explicit wrap lengths.
     * @param wraps A vector of Integers, one per line, giving the longest
     *        length of that line; the last entry applies to all further lines.
     */
    public void setCharWidths(Vector wraps) {
        charWidths = wraps;
    }

    private void refreshOwnerLayout() {
        owner.resetVerticalBar();
    }

    public void setText(String t) {
        layoutText(t, true);
    }


    public void layoutText(String t, boolean redisplay) {
        EditBuffer line = null;
        TextWrapper lf = null;
        StringTokenizer paraLines;

        String tok, textPiece;
        boolean cr = true, gotWrap = false;
        int j;

        lines.removeAllElements();
        charCount = 0;
        loading = true;
        if (wordWrap) {
            paraLines = new StringTokenizer(t, "\n", true);

            while (paraLines.hasMoreTokens()) {
                tok = paraLines.nextToken();
                if (tok.equals("\n")) {
                    if (cr) {
                        line = new EditBuffer("", font);
                        line.setCharMode(true);
                        charCount++;
                        lines.addElement(line);
                        gotWrap = true;
                    }
                    else
                        cr = true;
                } else {
                    lf = null;

                    if (useCharWidths)
                        lf = new TextWrapper(tok, font, 0, charWidths, true);
                    else {
                        lf = new TextWrapper(tok, font, Math.max(10, visibleSize.width), null);
                    }

                    cr = false;

                    if (lf.getLineCount() != 0) {
                        for (j = 0; j < lf.getLineCount(); j++) {
                            textPiece = lf.getLine(j);
                            line = new EditBuffer(textPiece, font);
                            charCount += line.length();

                            if (lf.getBreakType(j) == TextWrapper.BREAK_SPACE) { // Ends with a space break
                                line.setWordMode(true);
                                if (maxLength == 0
                                    || charCount < maxLength)
                                    charCount++;
                            }

                            if (lf.getBreakType(j) == TextWrapper.BREAK_NEWLINE) { // Ends with a newline
                                line.setCharMode(true);
                                if (maxLength == 0
                                    || charCount < maxLength)
                                    charCount++;
                            }
                            lines.addElement(line);
                            gotWrap = true;
                        }
                    }
                }
            }

            if (!gotWrap || cr) {
                // Add the empty line on the end, for empty text or
                // a trailing newline.
                line = new EditBuffer("", font);
                line.setCharMode(true);
                lines.addElement(line);
            }
        }
        else { // No word wrap.
            paraLines = new StringTokenizer(t, "\n", true);
            textPiece = "";

            while (paraLines.hasMoreTokens()) {
                tok = paraLines.nextToken();
                if (!tok.equals("\n")) {
                    textPiece = tok;
                    continue;
                }
                line = new EditBuffer(textPiece, font);
                line.setCharMode(true);
                charCount += line.length() + 1;
                lines.addElement(line);
                textPiece = "";
            }
            line = new EditBuffer(textPiece, font);
            line.setCharMode(true);
            charCount += line.length();
            lines.addElement(line);
        }

        if (lines.size() == 0) {
            line = new EditBuffer("", font);
            line.setCharMode(true);
            lines.addElement(line);
        }

        loading = false;
        caretDirty = true;
        recalcMaxWidth();
        if (redisplay)
            repaint();
    }

    /**
     *
     * @return the text, lines joined with their newline and space breaks.
     */
    public String getText() {
        StringBuffer sb;

        if (rawMode)
            return getPlainText();

        sb = new StringBuffer();

        for (int i = 0; i < lines.size(); i++) {
            EditBuffer e = (EditBuffer) lines.elementAt(i);
            sb.append(e.getText());

            if (e.isCharMode() && i != lines.size()-1)
                sb.append("\n");

            if (e.isWordMode() && i != lines.size()-1)
                sb.append(" ");
        }

        // Upper case input modes return the text in upper case.
        if (inputMode == INPUT_UPPER || inputMode == INPUT_ALNUM_UPPER)
            for (int i=0; i<sb.length(); i++)
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));

        return sb.toString();
    }

    public String getPlainText() {
        StringBuffer sb = new StringBuffer();
        EditBuffer l = null; // A line; for word wrap.

        if (wordWrap) {
            for (int i = 0; i < lines.size(); i++) {
                l = (EditBuffer) lines.elementAt(i);
                sb.append(l.getText());

                if (i != lines.size()-1) {
                    if (l.isCharMode())
                        sb.append("\n");
                    if (l.isWordMode())
                        sb.append(" ");
                }
            }
        }
        else
            for (int i = 0; i < lines.size(); i++) {
                sb.append(((EditBuffer) lines.elementAt(i)).getText());
                if (i != lines.size() - 1)
                    sb.append("\n");
            }

        return sb.toString();
    }

    public void setReadOnly(boolean ro) {
        this.readOnly = ro;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setUseOwnColors(boolean b) {
        useOwnColors = b;
    }

    public void setRequired(boolean b) {
        required = b;
    }

    public void setWordWrap(boolean wrap) {
        if (lines.size() > 0) {
            String text = getPlainText();
            this.wordWrap = wrap;
            caret.x = 0;
            caret.y = 0;
            anchor.x = 0;
            anchor.y = 0;
            setText(text);
        }
        else
            this.wordWrap = wrap;
    }

    public void setPlaceholder(boolean pla) {
    }

    /**
     * Enables or disables input; a disabled field is drawn in
     * greyed colours unless own colours are used.
     */
    public void setEnabled(boolean e) {
        enabled = e;
        repaint();
    }

    public void setAllowNewline(boolean b) {
        allowNewline = b;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean consumeMaxLengthReached() {
        if (maxLengthReached) {
            maxLengthReached = false;
            return true;
        }
        else
            return false;
    }

    public boolean consumeZoomChanged() {
        if (zoomChanged) {
            zoomChanged = false;
            return true;
        }
        else
            return false;
    }

    public void setBackgroundImage(Image image) {
        bufferStale = true;
        backgroundImage = image;
        repaint();
    }

    /**
     * Cause the text field to filter the keys by the
     * mode setting.  If you set <tt>true</tt>, every key entered
     * must match the mode criteria.  If you leave it <tt>false</tt>,
     * the text field accepts everything you type, but data entered
     * would fail validation.
     * @param filterChars
     */
    public void setFilterChars(boolean filterChars) {
        this.filterChars = filterChars;
    }

    public void setUseLocalToggle(boolean b) {
        this.useLocalToggle = b;
        if (b)
            localToggleState = b;
    }

    private boolean isToggleOn() {
        if (useLocalToggle)
            return localToggleState;
        else
            return window.getToggled();
    }

    private boolean toggleFromKeyboard() {
        if (useLocalToggle && window.canToggle()) {
            localToggleState = !localToggleState;
            window.setToggled(localToggleState);
            return true;
        }
        else
            return window.toggle();
    }

    public void setTextFont(FontInfo f) {
        this.font = f;

        if (wordWrap) {
            if (lines.size() > 0) {
                String text = getPlainText();
                caret.x = 0;
                caret.y = 0;
                anchor.x = 0;
                anchor.y = 0;
                setText(text);
            }
        }
        else if (lines.size() > 0) {
            for (int i=0; i<lines.size(); i++)
                ((EditBuffer)lines.elementAt(i)).setMeasurer(f);
        }

        this.baseline = f.ascent;
        this.lineHeight = f.lineHeight;
        caretDirty = true;
        recalcMaxWidth();
        repaint();
    }

    /**
     * Switches the local toggle on, if the local toggle is used.
     * @see #setUseLocalToggle
     */
    public void enableLocalToggle() {
        if (useLocalToggle)
            localToggleState = true;
    }

    private int recalcMaxWidth() {
        int max = 0;
        int t = 0;

        if (lines.size() > 0) {
            for (int i=0; i<lines.size(); i++) {
                t = (((EditBuffer)lines.elementAt(i)).getWidth());
                if (t > max) {
                    max = t;
                    widestLine = i;
                }
            }
        }

        maxLineWidth = max;

        return max;
    }

    /**
     * Compares the selection anchor against the insertion cursor,
     * and returns -1 if the anchor is less than the caret.
     *
     * @return -1 if the anchor is less than the caret, 1 if
     * the caret is less than the anchor, or 0 if they are equal.
     */
    private int compareCaretAndAnchor() {

        if (anchor.y < caret.y)
            return -1;
        else if (anchor.y > caret.y)
            return 1;
        else { // line y-coordinates are the same

            if (anchor.x < caret.x)
                return -1;
            else if (anchor.x > caret.x)
                return 1;
            else
                return 0;
        }
    }

    private int selectionLength() {
        return getSelectedText().length();
    }

    /**
     * Returns the highlighted text.
     * If no text is highlighted, you receive an empty string (not <tt>null</tt>).
     */
    public String getSelectedText() {
        Point front = new Point(caret.x, caret.y);
        Point back = new Point(anchor.x, anchor.y);
        StringBuffer sb = new StringBuffer("");
        Point tmp = null;
        int comp = compareCaretAndAnchor();

        if (comp == 0)
            return("");
        else if (comp == -1) {
            tmp = front;
            front = back;
            back = tmp;
        }

        if (!wordWrap) {
            int startY = front.y;
            int endY   = back.y;
            int startX = front.x;
            int endX   = back.x;

            EditBuffer line = null;

            for (int i = startY; i <= endY; i++) {
                line = (EditBuffer) lines.elementAt(i);
                if (startY == endY)
                    sb.append(line.getText().substring(startX, endX));
                else {

                    if (i == startY)
                        sb.append(line.getText().substring(startX)+"\n");
                    else if (i == endY)
                        sb.append(line.getText().substring(0, endX));
                    else
                        sb.append(line.getText()+"\n");
                }
            }
        }
        else {
            int startPara = paragraphOfLine(front.y);
            int endPara = paragraphOfLine(back.y);
            int firstLine, lastLine, startIndex, endIndex;
            firstLine = firstLineOfParagraph(startPara);
            lastLine = lastLineOfParagraph(startPara);
            int firstEnd = firstLineOfParagraph(endPara);
            startIndex = caretOffsetInParagraph(firstLine, front);
            endIndex = caretOffsetInParagraph(firstEnd, back);

            if (startPara != endPara) {

                for (int i = startPara; i <= endPara; i++) {
                    String s = joinLines(firstLineOfParagraph(i),
                                         lastLineOfParagraph(i));

                    if (i == startPara)
                        sb.append(s.substring(startIndex));
                    else if (i == endPara)
                        sb.append(s.substring(0, endIndex));
                    else
                        sb.append(s);
                }
            }
            else
                sb.append( (joinLines(firstLine, lastLine)).substring(startIndex, endIndex));
        }

        return sb.toString();
    }

    public Dimension getPreferredSize(boolean b) {
        return getSize();
    }

    public Dimension getPreferredTextSize() {
        return getSize();
    }

    public Dimension getSize() {
        Dimension pref = new Dimension(0,0);

        if (font != null && lines.size() > 0) {
            int tabWidth = Math.max(1, visibleSize.width / 4);
            pref.width = ((maxLineWidth / tabWidth) + 2) * tabWidth;
            pref.height = lineHeight * lines.size();
        }

        return pref;
    }

    public void setVisibleSize(int w, int h) {
        if (visibleSize.width != w || visibleSize.height != h) {
            visibleSize.width = Math.max(w, 0);
            visibleSize.height = Math.max(h, 0);
            Point location = getLocation();
            setBounds(location.x, location.y, visibleSize.width, visibleSize.height);
            if (verticalScrollBar != null) {
                verticalScrollBar.setUnitIncrement(Math.max(1, visibleSize.width / 4));
            }
            visibleLineCount = visibleSize.height / lineHeight;
            repaint();
        }
    }

    /**
     * The component always sits at 0,0; the given location is
     * taken as the scroll position of the view.
     */
    public void setBounds(int x, int y, int width, int height) {
        Dimension curSize = super.getSize();
        Point curLoc = new Point(-scrollX, -firstVisibleLine * lineHeight);
        boolean sizeChanged = false;
        boolean locChanged = false;

        if (curSize.width != width || curSize.height != height)
            sizeChanged = true;
        if (curLoc.x != x || curLoc.y != y)
            locChanged = true;

        if (!locChanged && !sizeChanged)
            return;

        if (sizeChanged)
            super.setBounds(0, 0, width, height);

        if (font != null)
            firstVisibleLine = -(y / lineHeight);
        else
            firstVisibleLine = 0;

        caretDrawPoint.y = (caret.y - firstVisibleLine) * lineHeight;
        scrollX = - x;

        if (wordWrap && sizeChanged && lines.size() > 0) {

            int startY = 0, startX = caretOffsetInParagraph(0, caret);

            // Re-wrap the whole text.
            layoutText(getPlainText(), false);

            setCaretFromOffset(startX, startY);

            anchor.x = caret.x;
            anchor.y = caret.y;
        }
        if(!layingOut) repaint();
    }

    /**
     * @return The scroll position of the view; on startup is 0,0.
     */
    public Point getLocation() {
        Point p = new Point(0,0);

        if (font != null) {
            p.x = -scrollX;
            p.y = -firstVisibleLine * lineHeight;
        }

        return p;
    }

    private void updateCaret(int layout_type, boolean collapse) {
        int tabWidth;
        int last_x;
        int last_firstVisibleLine = firstVisibleLine;
        int last_scrollX = scrollX;

        if (collapse) {
            anchor.x = caret.x;
            anchor.y = caret.y;
        }

        layingOut = true;

        if (layout_type != NONE)
            owner.doLayout();

        if (!wordWrap) {
            last_x = ((EditBuffer)lines.elementAt(caret.y)).widthAt(caret.x);
            tabWidth = Math.max(1, visibleSize.width / 4);
            final int maxScrollX = ((maxLineWidth / tabWidth) + 2) * tabWidth;

            while (last_x < scrollX)
                scrollX = Math.max(0, scrollX - tabWidth);
            while (last_x >= scrollX + visibleSize.width)
                scrollX = Math.min(maxScrollX, scrollX + tabWidth);
        }

        if (caret.y < firstVisibleLine)
            firstVisibleLine = caret.y;
        if (caret.y > firstVisibleLine + visibleLineCount - 1)
            firstVisibleLine = caret.y - visibleLineCount + 1;

        if (scrollX != last_scrollX) {
            owner.setScrollValue(scrollX, ScrollBar.HORIZONTAL);
        }
        if (firstVisibleLine != last_firstVisibleLine) {
            owner.setScrollValue(firstVisibleLine * lineHeight, ScrollBar.VERTICAL);
        }

        layingOut = false;
        caretVisible = true;
        blinkCounter = -1;
        repaint();
    }

    public boolean imageUpdate(Image img, int infoflags,
                               int x, int y, int width, int height) {
        boolean doTile = false;
        boolean stillLoading = false;

        if (img != backgroundImage || backgroundImage == null
            || backgroundBuffer == null)
            return super.imageUpdate(img, infoflags, x, y, width, height);

        if ((infoflags & ImageObserver.WIDTH) != 0)
            bgImageWidth = width;

        if ((infoflags & ImageObserver.HEIGHT) != 0) {
            bgImageHeight = height;
        }

        if (bgImageWidth > 0 && bgImageHeight > 0) {
            // Retile once the image is complete, and after every
            // further 16 scanlines while it loads.
            if ((infoflags & ImageObserver.ALLBITS) != 0) {
                doTile = true;
            }

            if ((infoflags & ImageObserver.SOMEBITS) != 0) {
                if (y > bgLastY + 16) {
                    bgLastY = y;

                    doTile = true;
                }
            }

            if (doTile) {
                Dimension pref = new Dimension(0, 0);
                int tileW, tileH;

                int tabWidth = Math.max(1, visibleSize.width / 4);
                pref.width = ((maxLineWidth / tabWidth) + 2) * tabWidth;
                pref.height = (visibleLineCount + 1) * lineHeight;

                if (pref.width < visibleSize.width)
                    pref.width = visibleSize.width;

                tileW = Math.max(backgroundImage.getWidth(this), 10);
                tileH = Math.max(backgroundImage.getHeight(this), 10);
                for (int tX=0; tX<pref.width; tX+=tileW)
                    for (int tY=0; tY<pref.height; tY+=tileH)
                        backgroundGraphics.drawImage(backgroundImage,
                                                         tX, tY, this);
                repaint();
            }

            if ((infoflags &
                 (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0)
                stillLoading = false;
            else
                stillLoading = true;
        }
        else
            stillLoading = super.imageUpdate(img, infoflags, x, y, width, height);

        return stillLoading;
    }

    public boolean isOwnerReady() {
        return ((EditField)owner).isPaintable();
    }

    public void updateComponent(DrawTarget g) {
        Dimension pref = new Dimension(0, 0);
        boolean newBuffer = false;

        // Redraw the caret where it was last drawn.
        if (caretImage != null && caretImageBlink != null) {
            if (caretVisible) {
                g.drawImage(caretImage,
                                 caretDrawPoint.x - scrollX,
                                 caretDrawPoint.y, this);
            }
            else
                g.drawImage(caretImageBlink,
                                 caretDrawPoint.x - scrollX,
                                 caretDrawPoint.y, this);
        }

        if (loading) {
            return;
        }

        int i = 0;
        Point caretScreenPt = new Point(0, 0);

        int tabWidth = Math.max(1, visibleSize.width / 4);
        pref.width = ((maxLineWidth / tabWidth) + 2) * tabWidth;
        pref.height = (visibleLineCount + 1) * lineHeight;

        if (pref.width < visibleSize.width)
            pref.width = visibleSize.width;

        if (pref.width <= 0 || pref.height <= 0)
            return;

        if (lines.size() == 0)
            return;

        caretScreenPt.x = caretWidth((EditBuffer) lines.elementAt(caret.y));
        caretScreenPt.y = (caret.y - firstVisibleLine) * lineHeight;

        if (enabled | useOwnColors) {

            if (focused) {
                fgColor = selectionTextColor;
                bgColor = selectionBgColor;
            }
            else {
                fgColor = getForeground();
                bgColor = getBackground();
            }
        }
        else {
            Container localParent = this.getParent();

            // Use the background of the closest PagePanel parent.
            while (localParent != null && !(localParent instanceof PagePanel))
                localParent = localParent.getParent();


            if (localParent == null) {
                bgColor = window.controlColor;
            }
            else
                bgColor = localParent.getBackground();
            if (!bgColor.equals(window.grayColor)) {
                fgColor = window.grayColor;
            }
            else
                fgColor = getForeground();
        }

        if (fgColor == null)
            fgColor = Color.black;

        if (bgColor == null)
            bgColor = Color.white;

        if (bufferImage == null
            || bufferSize.height < pref.height
            || bufferSize.width  < pref.width  || bufferStale) {

            newBuffer = true;
        }
        bufferStale = false;

        if (newBuffer) {
            if (bufferImage != null) {
                bufferImage.flush();
                bufferImage = null;
            }
            bufferImage = GuiUtil.createImage(pref.width, pref.height, this);

            if (bufferImage == null)
                return;

            bufferSize.width = pref.width;
            bufferSize.height = pref.height;
            bufferGraphics = g.createFromImage(bufferImage);
        }

        if (newBuffer && backgroundImage != null) {
            if (backgroundBuffer != null) {
                backgroundBuffer.flush();
                backgroundBuffer = null;
            }

            backgroundBuffer = GuiUtil.createImage(pref.width, pref.height, this);

            if (backgroundBuffer == null)
                return;

            backgroundGraphics = g.createFromImage(backgroundBuffer);

            int tileW = Math.max(backgroundImage.getWidth(this), 10);
            int tileH = Math.max(backgroundImage.getHeight(this), 10);
            for (int tX=0; tX<pref.width; tX+=tileW)
                for (int tY=0; tY<pref.height; tY+=tileH)
                    backgroundGraphics.drawImage(backgroundImage,
                                                     tX, tY, this);
        }

        if (backgroundBuffer != null)
            bufferGraphics.drawImage(backgroundBuffer, 0, 0, this);
        else {
            Container ownerContainer = ((EditField)owner).getParent();
            int ownerOffset = 0;
            ownerOffset = ((EditField)owner).currentBorderType();

            // Paint what lies under the owner into the buffer, or
            // fill the buffer with the background colour.
            if (isOwnerReady()) {
                Point ownerLoc = ((EditField)owner).getLocation();

                bufferGraphics.translate(-ownerLoc.x-ownerOffset,
                                                                -ownerLoc.y-ownerOffset);
                if (ownerContainer instanceof PagePanel) {
                    ((PagePanel)ownerContainer).paintBackground(bufferGraphics);
                }
                else {
                    ownerContainer.update(bufferGraphics.getGraphics());
                }

                bufferGraphics.translate(ownerLoc.x+ownerOffset,
                                                        ownerLoc.y+ownerOffset);
                }
            else {
                bufferGraphics.setPaintColor(bgColor);
                bufferGraphics.fillRect(0, 0, pref.width, pref.height);
                bufferGraphics.setPaintColor(fgColor);
            }
        }

        EditBuffer line = null;
        int caretOnLine = compareCaretAndAnchor();

        if (lines.size() > 0) {
            for (int y = 0; y < visibleLineCount; y++) {
                if ((y + firstVisibleLine) < lines.size()) {
                    i = firstVisibleLine + y;
                    line = (EditBuffer)lines.elementAt(i);

                    if (i == caret.y) {
                        if (i == anchor.y) {
                            if (caretOnLine != 0 && focused)
                                drawLineSelection(line.getText(),
                                                  y * lineHeight,
                                                  Math.min(anchor.x,
                                                           caret.x),
                                                  Math.max(anchor.x,
                                                           caret.x));
                            else
                                drawLine(line.getText(), y * lineHeight,
                                         false);
                        }
                        else if (focused) {
                            drawLineSplit(line.getText(),
                                          y * lineHeight, caret.x,
                                          -caretOnLine);
                        }
                        else
                            drawLine(line.getText(), y * lineHeight,
                                     false);
                    }
                    else if (i == anchor.y) {
                        if (focused)
                            drawLineSplit(line.getText(),
                                          y * lineHeight, anchor.x,
                                          caretOnLine);
                        else
                            drawLine(line.getText(), y * lineHeight,
                                     false);
                    }
                    else if (i < Math.max(anchor.y, caret.y) &&
                             i > Math.min(anchor.y, caret.y)
                             && focused)
                        drawLine(line.getText(), y * lineHeight, true);
                    else
                        drawLine(line.getText(), y * lineHeight,
                                 false);
                }
            }
        }

        // Draw the caret into its own images and onto the buffer.
        if (caret.y >= firstVisibleLine
            && caret.y <= firstVisibleLine + visibleLineCount - 1
            && focused && !readOnly) {

            if ((caretImage == null || caretImageBlink == null
                 || caretDirty)) {

                caretDirty = false;
                caretImage = GuiUtil.createImage(2, lineHeight, this);
                caretImageBlink = GuiUtil.createImage(2, lineHeight, this);

                if (caretImage == null || caretImageBlink == null)
                    return;

                caretGraphics = g.createFromImage(caretImage);
                caretGraphicsBlink = g.createFromImage(caretImageBlink);
            }

            caretGraphicsBlink.drawImage(bufferImage, -caretScreenPt.x,
                                            -caretScreenPt.y, this);

            line = (EditBuffer) lines.elementAt(caret.y);

            // Caret inside a selection: draw it in selection colours.
            if (compareCaretAndAnchor() == 1 && caret.x != line.length()) {
                caretGraphics.setPaintColor(GuiUtil.invert(window.navyColor));
                caretGraphics.fillRect(0, 0, 2, lineHeight);
                int last_x = caretWidth(line);

                caretScreenPt.x = last_x;
                caretScreenPt.y = (caret.y-firstVisibleLine)*lineHeight;
                caretGraphics.setColor(GuiUtil.invert(window.whiteColor2));
                font.drawTabbed(caretGraphics, shown(line.getText()), -caretScreenPt.x,
                                baseline, false, this,
                                GuiUtil.invert(window.whiteColor2),
                                GuiUtil.invert(window.navyColor), true, underlined);
            }
            else {

                if (backgroundImage != null)
                    caretGraphics.setPaintColor(fgColor);
                else
                    caretGraphics.setPaintColor(GuiUtil.invert(bgColor));
                caretGraphics.fillRect(0, 0, 2, lineHeight);
                int last_x = caretWidth(line);
                caretScreenPt.x = last_x;
                caretScreenPt.y = (caret.y-firstVisibleLine)*lineHeight;
                caretGraphics.setColor(GuiUtil.invert(fgColor));
                font.drawTabbed(caretGraphics, shown(line.getText()), -caretScreenPt.x,
                                baseline, false, this,
                                GuiUtil.invert(fgColor),
                                GuiUtil.invert(bgColor), true, underlined);
            }

            if (caretVisible)
                bufferGraphics.drawImage(caretImage,
                                              caretScreenPt.x,
                                              caretScreenPt.y, this);

            caretDrawPoint = caretScreenPt;
        }

        // Copy the buffer to the screen.
        g.drawImage(bufferImage, -scrollX, 0, this);
    }

    private void drawLine(String line, int y, boolean highlight) {
        line = shown(line);
        if (highlight) {
            bufferGraphics.setPaintColor(window.navyColor);
            bufferGraphics.fillRect(0, y, font.stringWidth(line),
                                            lineHeight);
            font.drawTabbed(bufferGraphics, line, 0,
                            y + baseline,
                            false, this,
                            window.whiteColor2,
                            window.navyColor,
                            true, underlined);
        }
        else
            font.drawTabbed(bufferGraphics, line, 0,
                            y + baseline, false,
                            this, fgColor,
                            bgColor, true, underlined);
    }

    private void drawLineSplit(String line, int y, int splitAt, int order) {
        line = shown(line);
        int splitPoint = Math.min(Math.max(0, splitAt), line.length());
        String textOfCaret = line.substring(0, splitPoint);
        String textOfAnchor = line.substring(splitPoint);
        int anchorWidth = font.stringWidth(textOfCaret);
        int caretWidth = font.stringWidth(textOfCaret + textOfAnchor) - anchorWidth;
        DrawTarget tmp = null;

        // order -1: the part after splitAt is selected;
        // otherwise the part before it is selected.
        if (order == -1) {
            tmp = bufferGraphics.create();
            tmp.clipRect(anchorWidth, y, caretWidth, lineHeight);
            tmp.setPaintColor(window.navyColor);
            tmp.fillRect(anchorWidth, y, caretWidth, lineHeight);
            font.drawTabbed(tmp, line, 0, y + baseline, false, this,
                            window.whiteColor2, window.navyColor, true, underlined);
            tmp.dispose();
            tmp = null;
        }
        else
            font.drawTabbed(bufferGraphics, line, 0,
                            y + baseline, false, this,
                            fgColor, bgColor,
                            true, underlined);

        if (order == -1)
            font.drawTabbed(bufferGraphics, textOfCaret, 0,
                            y + baseline, false,
                            this, fgColor, bgColor,
                            true, underlined);
        else {
            bufferGraphics.setPaintColor(window.navyColor);
            bufferGraphics.fillRect(0, y, anchorWidth, lineHeight);
            font.drawTabbed(bufferGraphics, textOfCaret, 0,
                            y + baseline, false,
                            this, window.whiteColor2,
                            window.navyColor, true, underlined);
        }
    }

    private void drawLineSelection(String line, int y,
                                   int lowPoint, int hiPoint) {
        line = shown(line);
        int caretLowPoint = Math.min(Math.max(0, lowPoint), line.length());
        int caretHiPoint = Math.min(Math.max(0, hiPoint), line.length());
        String textLeftOfCaret = line.substring(0, caretLowPoint);
        int anchorWidth = font.stringWidth(textLeftOfCaret);
        String textofSelection = line.substring(caretLowPoint, caretHiPoint);
        String textUpToSelectionEnd = textLeftOfCaret + textofSelection;
        int caretWidth = font.stringWidth(textUpToSelectionEnd)
            - anchorWidth;
        DrawTarget clip;

        // Draw the whole line in normal colours, then the selection
        // inverted, clipped to its area.
        font.drawTabbed(bufferGraphics, line, 0,
                        y + baseline, false, this,
                        fgColor, bgColor, true, underlined);
        clip = bufferGraphics.create();

        clip.clipRect(anchorWidth, y, caretWidth, lineHeight);
        clip.setPaintColor(window.navyColor);
        clip.fillRect(anchorWidth, y, caretWidth, lineHeight);
        font.drawTabbed(clip, textUpToSelectionEnd, 0, y + baseline, false, this,
                        window.whiteColor2, window.navyColor, true, underlined);
        clip.dispose();
        clip = null;
    }


    public void paintComponent(DrawTarget g) {
        if (bufferImage == null)
            updateComponent(g);
        else {
            g.drawImage(bufferImage, -scrollX, 0, this);
        }
    }

    /**
     * Returns the index of the paragraph for <tt>line<tt>.
     * @param line
     * @return Zero-offset paragraph index number, or -1.
     */
    private int paragraphOfLine(int line) {
        int para = 0;
        EditBuffer l = null;

        if (lines.size() == 0)
            return -1;

        for (int i=0; i<lines.size(); i++) {

            if (i == line)
                return para;

            l = (EditBuffer) lines.elementAt(i);

            if (l.isCharMode())
                para++;
        }

        return -1;
    }

    /**
     * @param para
     * @return Index of the first line of the paragraph, or -1.
     */
    private int firstLineOfParagraph(int para) {
        int par = 0;
        EditBuffer l = null;

        if (lines.size() == 0)
            return -1;

        for (int i=0; i<lines.size(); i++) {

            if (par == para)
                return i;

            l = (EditBuffer) lines.elementAt(i);

            if (l.isCharMode())
                par++;
        }

        return -1;
    }


    /**
     * @param para
     * @return Index of the last line of the paragraph, or -1.
     */
    private int lastLineOfParagraph(int para) {
        int par = 0;
        EditBuffer l = null;

        if (lines.size() == 0)
            return -1;

        for (int i=0; i<lines.size(); i++) {
            l = (EditBuffer) lines.elementAt(i);

            if (l.isCharMode()) {
                if (par == para)
                    return i;
                par++;
            }
        }

        return -1;
    }

    /**
     * Joins the lines prev to last, adding each line's
     * newline or space break.
     * @param prev
     * @param last
     * @return
     */
    private String joinLines(int prev, int last) {
        EditBuffer line = null;
        StringBuffer sb = new StringBuffer();

        for (int i=prev; i<last+1; i++) {
            line = (EditBuffer) lines.elementAt(i);
            sb.append(line.getText());
            if (i != last+1) {
                if (line.isCharMode())
                    sb.append("\n");
                if (line.isWordMode())
                    sb.append(" ");
            }
        }

        return new String(sb.toString());
    }

    private void removeLines(int prev, int last) {
        for (int i=prev; i<last+1; i++)
            lines.removeElementAt(prev);
    }

    /**
     * Wraps text, possibly with newlines in it, into lines
     * inserted from the given line index on.
     */
    private void insertText(int at, String stuff) {
        StringTokenizer seg;
        String tok;
        int j;
        EditBuffer line = null;
        TextWrapper lf = null;
        boolean cr = true;
        boolean gotWrap = false;

        EditBuffer newLine = null;
        int insertAt = at;

        seg = new StringTokenizer(stuff, "\n", true);

        while (seg.hasMoreTokens()) {
            tok = seg.nextToken();

            if (tok.equals("\n")) {

                if (cr) {
                    newLine = new EditBuffer("", font);
                    newLine.setCharMode(true);
                    lines.insertElementAt(newLine, insertAt++);
                    gotWrap = true;
                }
                else
                    cr = true;
            } else {
                lf = null;

                if (useCharWidths)
                    lf = new TextWrapper(tok, font, 0, charWidths, true);
                else {
                    lf = new TextWrapper(tok, font, Math.max(10, visibleSize.width), null);
                }

                cr = false;

                if (lf.getLineCount() != 0) {
                    for (j = 0; j < lf.getLineCount(); j++) {

                        line = new EditBuffer(lf.getLine(j), font);

                        if (lf.getBreakType(j) == TextWrapper.BREAK_SPACE)
                            line.setWordMode(true);
                        if (lf.getBreakType(j) == TextWrapper.BREAK_NEWLINE)
                            line.setCharMode(true);
                        lines.insertElementAt(line, insertAt++);
                        gotWrap = true;
                    }
                }
            }
        }
        if (!gotWrap) {
            // Nothing was inserted; add an empty line.
            line = new EditBuffer("", font);
            line.setCharMode(true);
            lines.insertElementAt(line, insertAt);
        }
    }

    /**
     * Paragraph-wide caret offset.  Give a line index in the
     * paragraph and a caret which is further down the lines.  Then
     * this method will return the number of characters separating the
     * caret from the start of the supplied line index.
     * @param firstLineNo
     * @param theCaret
     * @return
     */
    private int caretOffsetInParagraph(int firstLineNo, Point theCaret) {
        EditBuffer seg = null;
        int totalCount = 0;

        if (firstLineNo < theCaret.y)
            for (int i=firstLineNo; i < theCaret.y; i++) {
                seg = (EditBuffer) lines.elementAt(i);
                totalCount += seg.length();
                if (seg.isCharMode() || seg.isWordMode()) // The break counts as one character.
                    totalCount++;
            }

        return totalCount + theCaret.x;
    }

    /**
     * Paragraph-wide caret positioning.  Starting at the given line,
     * count <i>mark</i> characters ahead and set the caret there.
     * @param mark
     * @param firstLineNo
     */
    private void setCaretFromOffset(int mark, int firstLineNo) {
        int leftover = mark;
        int lineNo = firstLineNo;
        EditBuffer seg = (EditBuffer) lines.elementAt(lineNo);

        while (seg.length() < leftover) {
            leftover -= seg.length();

            if (seg.isCharMode() || seg.isWordMode())
                leftover--;

            lineNo++;
            seg = (EditBuffer) lines.elementAt(lineNo);
        }

        caret.x = leftover;
        caret.y = lineNo;
    }

    private boolean isCaretAtStart() {
        if (caret.x == 0 && caret.y == 0)
            return true;

        return false;
    }

    private boolean isCaretAtEnd() {

        // If caret is not on last line, it isn't at the end.
        if (caret.y != lines.size() - 1)
            return false;

        // If caret is not to the last char of last line, not end of buffer.
        EditBuffer seg = (EditBuffer) lines.elementAt(lines.size()-1);
        if (caret.x != seg.length())
            return false;

        return true;
    }

    public void focusLost(FocusEvent e) {
        keepTextOnFocus = false;

        if (readOnly)
            return;

        if (inputMode == INPUT_UPPER
            || inputMode == INPUT_ALNUM_UPPER) {

            StringBuffer sb = new StringBuffer(getPlainText());
            for (int i=0; i<sb.length(); i++)
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
            setText(sb.toString());
        }

        focused = false;
        maxLengthReached = false;

        textOnBlur = textOnFocus;
        repaint();
    }

    public void focusGained(FocusEvent e) {

        if (readOnly)
            return;

        if (!enabled)
            return;

        window.dialogCache.setTarget(this);

        // Save the current state of the text field.
        if (!keepTextOnFocus)
            textOnFocus = getPlainText();

        if (!mouseInside) {

            if (!e.isTemporary()) {

                if (focusSelectMode == 1) {
                    // Caret to the start
                    caret.x = 0;
                    caret.y = 0;
                    anchor. x = 0;
                    anchor.y = 0;
                }
                else if (focusSelectMode == 2) {
                    // Caret to the end
                    caret.y = lines.size() - 1;
                    caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
                    anchor.x = caret.x;
                    anchor.y = caret.y;
                }
                else if (focusSelectMode == 3) {
                    // Select all
                    caret.x = 0;
                    caret.y = 0;
                    anchor.y = lines.size() - 1;
                    anchor. x = ((EditBuffer) lines.elementAt(anchor.y)).length();
                }
            }

            blinkCounter = -1;
        }

        caretVisible = true;
        focused = true;
        maxLengthReached = false;

        revertText = textOnBlur;

        repaint();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_CONTROL && ctrlDown)
            handleKey(e, true);
    }

    public void keyPressed(KeyEvent e) {
        if (readOnly)
            return;

        if (e.getKeyCode() == KeyEvent.VK_CONTROL)
            ctrlDown = true;
        else
            ctrlDown = false;
        handleKey(e, false);
    }

    /**
     * Handles keys when the field is focused.
     */
    private void handleKey(KeyEvent e, boolean isUp) {
        boolean ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
        int keyCode = e.getKeyCode();
        boolean consumed = false;

        if (!enabled)
            return;

        // Keys configured by WinJaMain.fieldExitMode delete from the caret to the end.
        if ((keyCode == KeyEvent.VK_ADD && window.fieldExitMode >= 1
             && window.fieldExitMode <= 4)
            || (keyCode == KeyEvent.VK_ENTER && window.fieldExitMode >= 2
                && window.fieldExitMode <= 3)
            || (keyCode == KeyEvent.VK_CONTROL
                && isUp && window.fieldExitMode == 4)) {
            caret.y = lines.size()-1;
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
            updateCaret(NONE, false);
            deleteKey();
            zoomChanged = true;
            consumed = true;
        }

        if (keyCode == KeyEvent.VK_SUBTRACT && window.fieldExitMode >= 1) {
            caret.y = lines.size()-1;
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
            updateCaret(NONE, false);
            fireTextChanged();
            deleteKey();
            typeChar('-');
            zoomChanged = true;
            consumed = true;
        }

        if (!consumed) {
            if (isSelectAllKey(e)) {
                selectAllAction();
                consumed = true;
            }
            else if (isCutKey(e)) {
                cut();
                consumed = true;
            }
            else if (isCopyKey(e)) {
                copy();
                consumed = true;
            }
            else if (isPasteKey(e)) {
                paste();
                consumed = true;
            }
        }

        if (!consumed) {

            switch (keyCode) {
                case KeyEvent.VK_BACK_SPACE:
                case KeyEvent.VK_ENTER:
                case KeyEvent.VK_DELETE:
                    handleEditKey(e);
                    fireTextChanged();
                    return;

                case KeyEvent.VK_TAB:

                    if (ctrlPressed) {
                        insertChar('\t');
                        return;
                    }
                    break;

                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                    break;

                case KeyEvent.VK_END:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                    handleNavigationKey(e);
                    return;

                case KeyEvent.VK_INSERT:
                    toggleFromKeyboard();
                    return;

                default:
                    if (ctrlPressed)
                        handleControlChar(e.getKeyChar());
                    else {
                        if ((e.getModifiers() & InputEvent.ALT_MASK) != 0)
                            return;
                        if (GuiUtil.isPrintable(e))
                            insertChar(e.getKeyChar());
                    }
                    fireTextChanged();
                    return;
            }
        }
    }

    private void handleNavigationKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_RIGHT:
            moveRight(e);
            break;
        case KeyEvent.VK_LEFT:
            moveLeft(e);
            break;
        case KeyEvent.VK_END:
            moveToLineEnd(e);
            break;
        case KeyEvent.VK_HOME:
            moveToLineStart(e);
            break;
        case KeyEvent.VK_PAGE_UP:
            pageUp(e);
            break;
        case KeyEvent.VK_PAGE_DOWN:
            pageDown(e);
            break;
        case KeyEvent.VK_UP:
            moveUp(e);
            break;
        case KeyEvent.VK_DOWN:
            moveDown(e);
            break;
        }
    }

    private void handleEditKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
                backspace();
                break;

            case KeyEvent.VK_DELETE:
                deleteKey();
                break;

            case KeyEvent.VK_ENTER:
                enterKey(e);
                break;
        }
    }

    private void insertChar(char keyChar) {
        char ch = keyChar;
        int c;
        Point tmp = null;

        if (filterChars) {
            ch = filterChar(keyChar);

            if (ch == (char) 0)
                return;
        }

        c = compareCaretAndAnchor();

        // if anchor and caret are at same pos, simple char insertion.
        if (c != 0) {

            // Adjust caret and anchor so caret is in front.
            if (c == -1) {
                tmp = caret;
                caret = anchor;
                anchor = tmp;
            }

            replaceSelectionWithChar(ch);
        }
        else
            typeChar(ch);
    }

    private void handleControlChar(char keyChar) {
        if (SysInfo.charEditShortcuts) {
            switch (keyChar) {
                case '#' :
                    copy();
                    break;
                case '6' :
                    paste();
                    break;
                case '8' :
                    cut();
                    break;
                case '!' :
                    selectAllAction();
                    break;
            }
        }
        else {

            // Control characters.
            switch (keyChar) {
                case '\u0003' : // C
                    copy();
                    break;
                case '\u0016' : // V
                    paste();
                    break;
                case '\u0018' : // X
                    cut();
                    break;
                case '\u0001' : // A
                    selectAllAction();
                    break;
            }
        }
    }

    /*
     * Arrow keys collapse the selection unless Shift is held;
     * with Ctrl, left and right move by words.
     */
    private void moveLeft(KeyEvent e) {
        boolean shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;
        int nextWordStart = 0;

        if (ctrlDown) {

            nextWordStart = ((EditBuffer) lines.elementAt(caret.y)).nextWordStart(caret.x);

            if (nextWordStart != -1) {
                caret.x = nextWordStart;
                updateCaret(NONE,
                                 !shiftDown);
            }
            else if (caret.y > 0) {
                caret.y--;
                caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
                updateCaret(NONE,
                                !shiftDown);
            }
        }
        else if (caret.x > 0) {
            caret.x--;
            updateCaret(NONE, !shiftDown);
        }
        else if (caret.y > 0) {
            caret.y--;
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
            updateCaret(NONE,
                             !shiftDown);
        }
    }

    private void moveRight(KeyEvent e) {
        boolean shiftDown = false;
        boolean ctrlDown = false;
        int previousWordStart = 0;

        if (e != null) {
            shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
                == 0 ? false : true;
            ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
                == 0 ? false : true;
        }

        if (ctrlDown) {
            previousWordStart = ((EditBuffer) lines.elementAt(caret.y)).
                previousWordStart(caret.x);

            if (previousWordStart != -1) {
                caret.x = previousWordStart;
                updateCaret(NONE, !shiftDown);
            }
            else if (caret.y != lines.size()-1) {
                caret.y++;
                caret.x = 0;
                updateCaret(NONE, !shiftDown);
            }
        }
        else if (caret.x < ((EditBuffer) lines.elementAt(caret.y))
                 . length()) {
            caret.x++;
            updateCaret(NONE, !shiftDown);
        }
        else if (caret.y < lines.size()-1) {
            caret.y++;
            caret.x = 0;
            updateCaret(NONE, !shiftDown);
        }
    }

    private void moveUp(KeyEvent e) {
        int abscissa = 0;
        boolean shiftDown = false;
        boolean ctrlDown = false;

        shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        if (caret.y > 0 && !ctrlDown) {
            abscissa = ((EditBuffer) lines.elementAt(caret.y)).
                widthAt(caret.x);
            caret.y--;
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).
                indexAt(abscissa);
            updateCaret(NONE,
                             !shiftDown);
        }
    }

    private void moveDown(KeyEvent e) {
        int abscissa = 0;
        boolean shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        if (caret.y < lines.size()-1 && !ctrlDown) {
            abscissa = ((EditBuffer) lines.elementAt
                             (caret.y)).widthAt(caret.x);
            caret.y++;
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).
                indexAt(abscissa);
            updateCaret(NONE,
                             !shiftDown);
        }
    }

    private void moveToLineEnd(KeyEvent e) {
        boolean shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        if (ctrlDown) { // End of text
            caret.y = lines.size()-1;
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
            updateCaret(NONE,
                             !shiftDown);
        }
        else if (caret.x < ((EditBuffer) lines.elementAt
                            (caret.y)).length()) {
            caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
            updateCaret(NONE,
                             !shiftDown);
        }
    }

    private void moveToLineStart(KeyEvent e) {
        boolean shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        if (ctrlDown) { // Start of text
            caret.y = 0;
            caret.x = 0;
            updateCaret(NONE,
                             !shiftDown);
        }
        else if (caret.x > 0) {
            caret.x = 0;
            updateCaret(NONE,
                             !shiftDown);
        }
    }

    private void pageUp(KeyEvent e) {
        int abscissa = 0;
        boolean shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        if (!ctrlDown) {
            if (caret.y >= visibleLineCount) {
                abscissa = ((EditBuffer) lines.elementAt(caret.y)).
                    widthAt(caret.x);
                caret.y -= visibleLineCount;
                caret.x = ((EditBuffer) lines.elementAt(caret.y)).
                    indexAt(abscissa);
                updateCaret(NONE,
                                 !shiftDown);
            }
            else {
                abscissa = ((EditBuffer) lines.elementAt(caret.y)).
                    widthAt(caret.x);
                caret.y = 0;
                caret.x = ((EditBuffer) lines.elementAt(caret.y)).
                    indexAt(abscissa);
                updateCaret(NONE,
                                 !shiftDown);
            }
        }
    }

    private void pageDown(KeyEvent e) {
        int abscissa = 0;
        boolean shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK)
            == 0 ? false : true;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        if (!ctrlDown) {
            if (caret.y <= lines.size() - visibleLineCount-1) {
                abscissa = ((EditBuffer) lines.elementAt(caret.y)).
                    widthAt(caret.x);
                caret.y += visibleLineCount;
                caret.x = ((EditBuffer) lines.elementAt(caret.y)).
                    indexAt(abscissa);
                updateCaret(NONE,
                                 !shiftDown);
            }
            else {
                abscissa = ((EditBuffer) lines.elementAt(caret.y)).
                    widthAt(caret.x);
                caret.y = lines.size()-1;
                caret.x = ((EditBuffer) lines.elementAt(caret.y)).
                    indexAt(abscissa);
                updateCaret(NONE,
                                 !shiftDown);
            }
        }
    }

    /**
     * Replaces the selection with a newline.
     */
    private void newlineOverSelection(int c) {
        EditBuffer curLine, nextLine;
        int caretOffset;
        int anchorOffset;
        String stuffBefore, stuffAfter;
        Point tmp = null;

        if (maxLength != 0) {
            int newLength = charCount + 1 - selectionLength();
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        curLine = (EditBuffer) lines.elementAt(caret.y);

        // Adjust caret and anchor so caret is in front.
        if (c == -1) {
            tmp = caret;
            caret = anchor;
            anchor = tmp;
        }

        if (wordWrap) {
            int pC = paragraphOfLine(caret.y);
            int pA = paragraphOfLine(anchor.y);
            int caretFirstAddr, caretLastAddr, anchorFirstAddr, anchorLastAddr;

            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);

            caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String str = joinLines(caretFirstAddr, caretLastAddr);
                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(anchorOffset);
            }
            else {
                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);
            }

            String joined = new String(stuffBefore + "\n" + stuffAfter);

            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, joined);

            if (stuffAfter.equals("\n")) {
                EditBuffer empty = new EditBuffer("", font);
                empty.setCharMode(true);
                lines.insertElementAt(empty, caretLastAddr+1);
            }

            caret.x = 0;
            caret.y++;

            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            int cY, aY, cX, aX;
            cY = caret.y; aY = anchor.y;
            cX = caret.x; aX = anchor.x;

            caret.y = cY; caret.x = cX;

            // If y pos is the same, split the line around the selection.
            if (cY == aY) {
                curLine = (EditBuffer) lines.elementAt(caret.y);
                stuffBefore = curLine.getText().substring(0, cX);
                stuffAfter = curLine.getText().substring(aX);

                curLine.reset(stuffBefore, font);
                nextLine = new EditBuffer(stuffAfter, font);
                nextLine.setCharMode(true);

                if (caret.y == lines.size()-1)
                    lines.addElement(nextLine);
                else
                    lines.insertElementAt(nextLine, caret.y+1);
            }
            else {
                curLine = (EditBuffer) lines.elementAt(cY);
                nextLine = (EditBuffer) lines.elementAt(aY);
                stuffBefore = curLine.getText().substring(0, cX);
                stuffAfter = nextLine.getText().substring(aX);

                curLine.reset(stuffBefore, font);
                nextLine.reset(stuffAfter, font);

                if (aY > cY + 1) {

                    for (int idx = aY-1; idx >= cY+1; idx--)
                        lines.removeElementAt(idx);
                }
            }

            caret.y++;
            caret.x = 0;

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
    }

    private void enterNewline() {
        EditBuffer curLine = null, nextLine = null;
        String stuffBefore, stuffAfter;
        int paragraphNo;

        if (maxLength != 0) {
            int newLength = charCount + 1;
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        curLine = (EditBuffer) lines.elementAt(caret.y);

        if (wordWrap) {
            paragraphNo = paragraphOfLine(caret.y);
            int firstAddr = firstLineOfParagraph(paragraphNo);
            int lastAddr = lastLineOfParagraph(paragraphNo);
            int caretOffset = caretOffsetInParagraph(firstAddr, caret);

            String parText = joinLines(firstAddr, lastAddr);
            String newString;
            String firstPart, secondPart;

            firstPart = parText.substring(0, caretOffset);
            secondPart = parText.substring(caretOffset);

            if (firstPart.length() != 0) {

                // Is the line which will come after the newline blank?
                if (secondPart.equals("\n")) {
                    EditBuffer blank = new EditBuffer("", font);
                    blank.setCharMode(true);
                    lines.insertElementAt(blank, lastAddr+1);
                    caret.x = 0;
                    caret.y++;
                }
                else {

                    // Join the paragraph, insert a newline at the caret,
                    // then wrap it back into lines.
                    newString = new String(firstPart + "\n" + secondPart);
                    removeLines(firstAddr, lastAddr);
                    insertText(firstAddr, newString);
                    setCaretFromOffset(caretOffset + 1, firstAddr);
                }
            }
            else {
                EditBuffer blank = new EditBuffer("", font);
                blank.setCharMode(true);
                lines.insertElementAt(blank, firstAddr);
                caret.x = 0;
                caret.y++;
            }

            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {

            if (caret.x == curLine.length()) {
                nextLine = new EditBuffer("", font);
                nextLine.setCharMode(true);
                if (caret.y == lines.size()-1)
                    lines.addElement(nextLine);
                else
                    lines.insertElementAt(nextLine, caret.y+1);
            }
            else if (caret.x == 0) {
                nextLine = new EditBuffer("", font);
                nextLine.setCharMode(true);
                lines.insertElementAt(nextLine, caret.y);
            }
            else {
                stuffBefore = curLine.getText().substring(0, caret.x);
                stuffAfter = curLine.getText().substring(caret.x);
                curLine.reset(stuffBefore, font);
                curLine.setCharMode(true);
                nextLine = new EditBuffer(stuffAfter, font);
                if (caret.y == lines.size()-1)
                    lines.addElement(nextLine);
                else
                    lines.insertElementAt(nextLine, caret.y+1);

                if (caret.y == widestLine)
                    recalcMaxWidth();

                refreshOwner();
            }

            caret.y++;
            caret.x = 0;


            updateCaret(RELAYOUT_LINE_SPLIT, COLLAPSE_SELECTION);
        }
    }

    private void backspace() {
        int c = compareCaretAndAnchor();

        // If the caret and anchor are at different points, delete selection.
        if (c != 0)
            deleteSelection(c);
        else
            deleteBackward();
    }

    private void deleteKey() {
        int c = compareCaretAndAnchor();

        // Caret and anchor are at different points => delete selection.
        if (c != 0)
            cutSelection(c);

        // Caret and anchor at same point => delete one char at the caret.
        else
            deleteForward();
    }

    private void enterKey(KeyEvent e) {
        int c;
        boolean ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK)
            == 0 ? false : true;

        // Ctrl+Enter, or Enter when newlines are allowed, adds a newline.
        if (ctrlDown || (!ctrlDown && allowNewline)) {
            c = compareCaretAndAnchor();

            if (c != 0) { // Selection exists.
                newlineOverSelection(c);
            }
            else
                enterNewline();
        }
    }

    private void deleteSelection(int c) {

        EditBuffer curLine = null;
        String stuffBefore, stuffAfter;
        int cY, cX, aY, aX;
        Point tmpPoint = null;
        int pC, anchorFirstAddr, pA, anchorLastAddr;
        int caretFirstAddr, caretLastAddr;
        int caretOffset, anchorOffset;

        if (maxLength != 0) {
            int newLength = charCount - selectionLength();
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        // Adjust caret and anchor so caret is in front.
        if (c == -1) {
            tmpPoint = caret;
            caret = anchor;
            anchor = tmpPoint;
        }

        if (wordWrap) {
            pC = paragraphOfLine(caret.y);
            pA = paragraphOfLine(anchor.y);
            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);

            caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String str = joinLines(caretFirstAddr, caretLastAddr);
                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(anchorOffset);

            }
            else {

                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);
            }

            String newStuff = new String(stuffBefore + stuffAfter);
            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, newStuff);

            setCaretFromOffset(caretOffset, caretFirstAddr);

            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            cY = caret.y; aY = anchor.y;
            cX = caret.x; aX = anchor.x;

            caret.y = cY; caret.x = cX;
            curLine = (EditBuffer) lines.elementAt(cY);

            stuffBefore = curLine.getText().substring(0, cX);
            stuffAfter = ((EditBuffer) lines.elementAt(aY)).getText().substring(aX);
            curLine.reset(new StringBuffer().append(stuffBefore).
                                     append(stuffAfter).toString(), font);

            if (aY > cY) {

                for (int dY = aY; dY >= cY+1; dY--)
                    lines.removeElementAt(dY);
            }

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
    }

    private void deleteBackward() {
        EditBuffer curLine, prevLine;
        String stuffBefore, stuffAfter;
        int caretOffset;

        if (isCaretAtStart())
            return;

        if (maxLength != 0) {
            int newLength = charCount - 1;
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        curLine = (EditBuffer) lines.elementAt(caret.y);

        if (wordWrap) {

            // Case #1: caret at the BOL.
            if (caret.x == 0) {

                // The caret is at the first position in the component.
                if (caret.y == 0)
                    return;

                    // The caret is at the beginning of a later line.
                else {
                    int curParCount = paragraphOfLine(caret.y);

                    int firstAddr = firstLineOfParagraph(curParCount);
                    int lastAddr = lastLineOfParagraph(curParCount);
                    caretOffset = caretOffsetInParagraph(firstAddr, caret);

                    // At the start of a paragraph: join it to the
                    // previous paragraph, dropping its newline.
                    if (caretOffset == 0) {

                        int earlierFirstAddr = firstLineOfParagraph(curParCount - 1);
                        int earlierLastAddr = lastLineOfParagraph(curParCount - 1);
                        int currentLineAddr = firstLineOfParagraph(curParCount);
                        int currentLastAddr = lastLineOfParagraph(curParCount);

                        String str = joinLines(earlierFirstAddr,
                                               earlierLastAddr);

                        int deletePos = str.length()-1;

                        String str2 = joinLines(currentLineAddr,
                                                currentLastAddr);

                        String joined = new String(str.substring(0, deletePos) + str2);

                        removeLines(earlierFirstAddr, currentLastAddr);
                        insertText(earlierFirstAddr, joined);
                        setCaretFromOffset(deletePos, earlierFirstAddr);
                        updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                        return;
                    }

                    String wholeParagraph = joinLines(firstAddr,
                                                      lastAddr);

                    caretOffset--;
                    stuffBefore = wholeParagraph.substring(0, caretOffset);

                    if (caretOffset < wholeParagraph.length())
                        stuffAfter = wholeParagraph.substring(caretOffset+1);
                    else
                        stuffAfter = "";

                    String updatedStringRep = new String(stuffBefore + stuffAfter);


                    removeLines(firstAddr, lastAddr);
                    insertText(firstAddr, updatedStringRep);
                    setCaretFromOffset(caretOffset, firstAddr);

                    updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                    return;
                }
            }
            else {

                int curParCount = paragraphOfLine(caret.y);
                int firstAddr = firstLineOfParagraph(curParCount);
                int lastAddr = lastLineOfParagraph(curParCount);
                caretOffset = caretOffsetInParagraph(firstAddr, caret);
                String str = joinLines(firstAddr, lastAddr);

                caretOffset--;
                stuffBefore = str.substring(0, caretOffset);

                if (caretOffset < str.length())
                    stuffAfter = str.substring(caretOffset+1);
                else
                    stuffAfter = "";

                String joined = new String(stuffBefore + stuffAfter);

                removeLines(firstAddr, lastAddr);
                insertText(firstAddr, joined);
                setCaretFromOffset(caretOffset, firstAddr);

                updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                return;
            }
        }
        else {

            if (caret.x == 0) { // Join this line to the previous one.

                if (caret.y != 0) {
                    prevLine = (EditBuffer) lines.elementAt(caret.y-1);
                    caret.x = prevLine.length();
                    prevLine.append(curLine.getText());
                    lines.removeElementAt(caret.y);
                    caret.y--;

                    recalcMaxWidth();

                    if (firstVisibleLine + visibleLineCount >= lines.size())
                        firstVisibleLine = Math.max(0, lines.size() - visibleLineCount + 1);

                    updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                }
            }
            else {
                curLine.deleteChar(caret.x - 1);

                if (caret.y == widestLine) {
                    recalcMaxWidth();
                    refreshOwner();
                }
                caret.x--;

                updateCaret(NONE, COLLAPSE_SELECTION);
            }
        }
    }

    private void cutSelection(int c) {

        EditBuffer curLine;
        String stuffBefore, stuffAfter;
        int cY, cX, aY, aX;
        Point tmpPoint = null;

        if (maxLength != 0) {
            int newLength = charCount - selectionLength();
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        // Adjust caret and anchor so caret is in front.
        if (c == -1) {
            tmpPoint = caret;
            caret = anchor;
            anchor = tmpPoint;
        }

        if (wordWrap) {
            int pC, anchorFirstAddr, pA, anchorLastAddr;
            int caretFirstAddr, caretLastAddr;
            int caretOffset, anchorOffset;

            pC = paragraphOfLine(caret.y);
            pA = paragraphOfLine(anchor.y);
            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);

            caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String str = joinLines(caretFirstAddr, caretLastAddr);
                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(anchorOffset);
            }
            else {

                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);
            }

            String newStuff = new String(stuffBefore + stuffAfter);
            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, newStuff);
            setCaretFromOffset(caretOffset, caretFirstAddr);
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            cY = caret.y; aY = anchor.y;
            cX = caret.x; aX = anchor.x;
            caret.y = cY; caret.x = cX;
            curLine = (EditBuffer) lines.elementAt(cY);

            stuffBefore = curLine.getText().substring(0, cX);
            stuffAfter = ((EditBuffer) lines.elementAt(aY)).getText().substring(aX);
            curLine.reset(new StringBuffer().append(stuffBefore).
                                     append(stuffAfter).toString(), font);

            if (aY > cY) {

                for (int dY = aY; dY >= cY+1; dY--)
                    lines.removeElementAt(dY);
            }

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
    }

    /**
     * Deletes the character after the caret.
     */
    private void deleteForward() {
        EditBuffer curLine, nextLine;
        String stuffBefore, stuffAfter;
        int caretOffset;

        if (isCaretAtEnd())
            return;

        if (maxLength != 0) {
            int newLength = charCount - 1;
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        curLine = (EditBuffer) lines.elementAt(caret.y);

        nextLine = null;

        if (wordWrap) {

            // Case #1: caret at the EOL.
            if (caret.x == curLine.length()) {

                // The caret is at the last position in the component.
                if (caret.y == lines.size()-1)
                    return;

                    // The caret is at the end of an earlier line.
                else {
                    int curParCount = paragraphOfLine(caret.y);

                    int firstAddr = firstLineOfParagraph(curParCount);
                    int lastAddr = lastLineOfParagraph(curParCount);
                    caretOffset = caretOffsetInParagraph(firstAddr, caret);

                    // On the last line of a paragraph: join the next
                    // paragraph to it, dropping the newline.
                    if (caret.y == lastAddr) {
                        int curFirstAddr = firstLineOfParagraph(curParCount);
                        int curLastAddr = lastLineOfParagraph(curParCount);
                        int nextLineAddr = firstLineOfParagraph(curParCount + 1);
                        int nextLastAddr = lastLineOfParagraph(curParCount + 1);

                        String str = joinLines(curFirstAddr, curLastAddr);
                        int deletePos = str.length()-1;

                        String str2 = joinLines(nextLineAddr, nextLastAddr);
                        String joined = new String(str.substring(0, deletePos) + str2);

                        removeLines(curFirstAddr, nextLastAddr);
                        insertText(curFirstAddr, joined);
                        setCaretFromOffset(deletePos, curFirstAddr);

                        updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                        return;
                    }

                    String wholeParagraph = joinLines(firstAddr,
                                                      lastAddr);

                    stuffBefore = wholeParagraph.substring(0, caretOffset);

                    if (caretOffset < wholeParagraph.length())
                        stuffAfter = wholeParagraph.substring(caretOffset+1);
                    else
                        stuffAfter = "";

                    String updatedStringRep = new String(stuffBefore + stuffAfter);

                    removeLines(firstAddr, lastAddr);
                    insertText(firstAddr, updatedStringRep);
                    setCaretFromOffset(caretOffset, firstAddr);

                    updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                    return;
                }
            }
            else {

                int curParCount = paragraphOfLine(caret.y);
                int firstAddr = firstLineOfParagraph(curParCount);
                int lastAddr = lastLineOfParagraph(curParCount);
                caretOffset = caretOffsetInParagraph(firstAddr, caret);
                String str = joinLines(firstAddr, lastAddr);

                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(caretOffset+1);

                String joined = new String(stuffBefore + stuffAfter);

                removeLines(firstAddr, lastAddr);
                insertText(firstAddr, joined);
                setCaretFromOffset(caretOffset, firstAddr);

                updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                return;
            }
        }
        else {

            if (caret.x == curLine.length()) { // Join the next line to this one.

                if (caret.y != lines.size()-1) {
                    nextLine = (EditBuffer) lines.elementAt(caret.y + 1);
                    curLine.append(nextLine.getText());
                    lines.removeElementAt(caret.y + 1);

                    recalcMaxWidth();

                    if (firstVisibleLine + visibleLineCount >= lines.size()) {
                        firstVisibleLine = Math.max(0, lines.size() - visibleLineCount + 1);
                    }

                    updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
                }
            }
            else {
                curLine.deleteChar(caret.x);

                if (caret.y == widestLine) {
                    recalcMaxWidth();
                    refreshOwner();
                }
                updateCaret(NONE, COLLAPSE_SELECTION);
            }
        }
    }

    private void replaceSelectionWithChar(char keyChar) {

        EditBuffer curLine = null;
        int cY, cX, aY, aX;
        String stuffBefore, stuffAfter;

        if (maxLength != 0) {
            int newLength = charCount + 1 - selectionLength();
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        if (wordWrap) {
            int pC = paragraphOfLine(caret.y);
            int pA = paragraphOfLine(anchor.y);
            int caretFirstAddr, caretLastAddr, anchorFirstAddr, anchorLastAddr;

            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);

            int caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            int anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String str = joinLines(caretFirstAddr, caretLastAddr);
                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(anchorOffset);
            }
            else {
                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);
            }

            String newStuff = new String(stuffBefore + keyChar + stuffAfter);

            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, newStuff);

            setCaretFromOffset(caretOffset + 1, caretFirstAddr);
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            cY = caret.y; aY = anchor.y;
            cX = caret.x; aX = anchor.x;
            caret.y = cY; caret.x = cX + 1; // caller put the caret in front
            curLine = (EditBuffer) lines.elementAt(cY);

            stuffBefore = curLine.getText().substring(0, cX);
            stuffAfter = ((EditBuffer) lines.elementAt(aY)).getText().substring(aX);
            curLine.reset(new StringBuffer().append(stuffBefore).
                                     append(keyChar).append(stuffAfter).toString(), font);

            if (aY > cY) {
                for (int dY = aY; dY >= cY+1; dY--)
                    lines.removeElementAt(dY);
            }

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
    }

    /**
     * Inserts a typed character at the caret.
     */
    private void typeChar(char keyChar)
    {
        int w;
        int charsAvailable;

        if (maxLength != 0) {
            int newLength = charCount + 1;
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        // Overwrite mode: remove the character after the caret first.
        if (isToggleOn() && (((EditBuffer)lines.elementAt(caret.y)).length() != caret.x)) {
            moveRight(null);
            deleteBackward();
        }

        EditBuffer line = (EditBuffer) lines.elementAt(caret.y);
        charsAvailable = (maxLength == 0) ? -1 : maxLength - line.length();

        if (maxLength == 0 || charsAvailable > 0) {
            w = line.insertChar(caret.x, keyChar);
            caret.x++;

            if (wordWrap) {
                boolean mustRewrap = false;

                if (useCharWidths)
                    mustRewrap = line.length() <= charWidthAt(caret.y)
                        ? false : true;
                else
                    mustRewrap = w <= visibleSize.width
                        ? false : true;

                if (mustRewrap || keyChar == ' ') {
                    int paragraphNo = paragraphOfLine(caret.y);
                    int firstAddr = firstLineOfParagraph(paragraphNo);
                    int lastAddr = lastLineOfParagraph(paragraphNo);
                    int caretOffset = caretOffsetInParagraph(firstAddr, caret);

                    String parText = joinLines(firstAddr, lastAddr);
                    removeLines(firstAddr, lastAddr);
                    insertText(firstAddr, parText);
                    setCaretFromOffset(caretOffset, firstAddr);
                }

                updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
            }
            else if (w > maxLineWidth) {
                maxLineWidth = w;
                widestLine = caret.y;
                updateCaret(RELAYOUT_WIDTH, COLLAPSE_SELECTION);
            }
            else
                updateCaret(NONE, COLLAPSE_SELECTION);
        }

        maxLengthReached = false;

        if (charCount == maxLength && isCaretAtEnd())
            maxLengthReached = true;
    }

    public void selectAllAction() {
        caret.x = 0; caret.y = 0;
        anchor.y = lines.size()-1;
        anchor.x = ((EditBuffer) lines.elementAt(anchor.y)).length();

        updateCaret(NONE, KEEP_SELECTION);
        requestFocus();
    }

    /**
     * Puts the selected text on the clipboard.
     */
    public void copy() {
        int cY, cX, aY, aX;
        int c = compareCaretAndAnchor();
        StringBuffer copiedText;
        EditBuffer curLine;

        if (c == 0)
            return;

        // Adjust caret and anchor so caret is in front.
        if (c == -1) {
            Point tmp = caret;
            caret = anchor;
            anchor = tmp;
        }

        if (!wordWrap) {

            cY = caret.y;
            aY = anchor.y;
            cX = caret.x;
            aX = anchor.x;

            caret.y = aY;
            caret.x = aX;

            copiedText = new StringBuffer("");

            for (int i = cY; i <= aY; i++) {
                curLine = (EditBuffer) lines.elementAt(i);
                if (cY == aY)
                    copiedText.append(curLine .getText().
                                          substring(cX, aX));
                else {

                    if (i == cY)
                        copiedText.append(curLine.getText().substring(cX)+"\n");
                    else if (i == aY)
                        copiedText.append(curLine.getText().substring(0, aX));
                    else
                        copiedText.append(curLine.getText()+"\n");
                }
            }

            GuiUtil.clipboard.setText(copiedText.toString());
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            copiedText = new StringBuffer("");

            int caretOffset, anchorOffset, pC, pA, caretFirstAddr;
            int caretLastAddr, anchorFirstAddr;
            pC = paragraphOfLine(caret.y);
            pA = paragraphOfLine(anchor.y);
            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC != pA) {

                for (int i = pC; i <= pA; i++) {
                    String s = joinLines(firstLineOfParagraph(i),
                                         lastLineOfParagraph(i));

                    if (i == pC)
                        copiedText.append(s.substring(caretOffset));
                    else if (i == pA)
                        copiedText.append(s.substring(0, anchorOffset));
                    else
                        copiedText.append(s);
                }
            }
            else
                copiedText.append((joinLines(caretFirstAddr, caretLastAddr)).
                                           substring(caretOffset, anchorOffset));

            GuiUtil.clipboard.setText(copiedText.toString());
            caret.x = anchor.x;
            caret.y = anchor.y;

            updateCaret(NONE, KEEP_SELECTION);
        }

        requestFocus();
        fireTextChanged();
    }

    public boolean hasSelection() {
        if(compareCaretAndAnchor()==0)
            return false;
        return true;
    }

    public void paste() {
        Object obj = GuiUtil.clipboard.getText();

        if (obj == null)
            return;

        if (obj != null && !(obj instanceof String))
            return;

        String pasted = new String((String) obj);

        int c = compareCaretAndAnchor();

        if (c != 0)
            replaceSelection(c, pasted);
        else
            insertAtCaret(pasted);

        requestFocus();
        fireTextChanged();
    }

    /**
     * Replaces the selection with the pasted text, then sets the
     * caret after the inserted text.
     */
    private void replaceSelection(int c, String stuffToPaste)
    {
        String stuffBefore, stuffAfter;
        int cY, cX, aY, aX;
        Vector inserted = new Vector();
        Point tmpPoint;
        Point startPoint = new Point(0, 0);
        int newLength = stuffToPaste.length();

        if (maxLength != 0) {
            newLength = Math.min(maxLength-charCount + selectionLength(),
                                 newLength);

            if (newLength == 0)
                return;

            charCount = charCount + newLength - selectionLength();
        }

        // Adjust caret and anchor so caret is in front.
        if (c == -1) {
            tmpPoint = caret;
            caret = anchor;
            anchor = tmpPoint;
        }

        if (wordWrap) {
            int pC = paragraphOfLine(caret.y);
            int pA = paragraphOfLine(anchor.y);
            int caretFirstAddr, caretLastAddr, anchorFirstAddr, anchorLastAddr;

            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);

            int caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            int anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String str = joinLines(caretFirstAddr, caretLastAddr);
                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(anchorOffset);
            }
            else {
                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);
            }

            String newStuff = new String(stuffBefore +
                                         stuffToPaste.substring(0, newLength) +
                                         stuffAfter);

            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, newStuff);
            setCaretFromOffset(caretOffset + newLength,
                               caretFirstAddr);
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            cY = caret.y; aY = anchor.y;
            cX = caret.x; aX = anchor.x;

            stuffBefore = ((EditBuffer)lines.elementAt(cY)).getText().substring(0, cX);
            stuffAfter = ((EditBuffer)lines.elementAt(aY)).getText().substring(aX);
            startPoint.x = wrapLines(inserted, stuffBefore,
                                     stuffToPaste.substring(0, newLength),
                                     stuffAfter);

            // Replace the selected lines with the new ones.
            for (int dY = aY; dY >= cY; dY--)
                lines.removeElementAt(dY);

            for (int dY = inserted.size()-1; dY >= 0; dY--)
                lines.insertElementAt(inserted.elementAt(dY), cY);

            startPoint.y = caret.y + inserted.size()-1;
            caret = startPoint;

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
    }

    /**
     * Inserts the pasted text at the caret, then sets the caret
     * after the inserted text.
     */
    private void insertAtCaret(String stuffToPaste)
    {
        Vector inserted = new Vector();
        EditBuffer curLine;
        String stuffBefore, stuffAfter;
        Point startPoint = new Point(0, 0);
        int newLength = stuffToPaste.length();

        if (maxLength != 0) {
            newLength = Math.min(maxLength - charCount, newLength);

            if (newLength == 0)
                return;

            charCount += newLength;
        }

        if (wordWrap) {
            int pC = paragraphOfLine(caret.y);
            int caretFirstAddr = firstLineOfParagraph(pC);
            int caretLastAddr = lastLineOfParagraph(pC);
            int caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            String strParagraph = joinLines(caretFirstAddr, caretLastAddr);
            StringBuffer sb = new StringBuffer("");

            sb.append(strParagraph.substring(0, caretOffset));
            sb.append(stuffToPaste.substring(0, newLength));
            sb.append(strParagraph.substring(caretOffset));

            removeLines(caretFirstAddr, caretLastAddr);
            insertText(caretFirstAddr, sb.toString());

            setCaretFromOffset(caretOffset + newLength,
                               caretFirstAddr);
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            curLine = (EditBuffer)lines.elementAt(caret.y);

            stuffBefore = curLine.getText().substring(0, caret.x);
            stuffAfter = curLine.getText().substring(caret.x);
            startPoint.x = wrapLines(inserted, stuffBefore,
                                     stuffToPaste.substring(0, newLength),
                                     stuffAfter);

            lines.removeElementAt(caret.y);

            for (int dY = inserted.size()-1; dY >= 0; dY--)
                lines.insertElementAt(inserted.elementAt(dY), caret.y);

            startPoint.y = caret.y + inserted.size()-1;
            caret = startPoint;
            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
    }

    public void cut() {

        int cY, cX, aY, aX;
        int c;
        StringBuffer buf;
        String stuffBefore, stuffAfter;
        Point tmpPoint;
        EditBuffer curLine;

        if (maxLength != 0) {
            int newLength = charCount - selectionLength();
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        c = compareCaretAndAnchor();

        if (c == 0)
            return;

        // Adjust caret and anchor so caret is in front.
        if (c == -1) {
            tmpPoint = caret;
            caret = anchor;
            anchor = tmpPoint;
        }

        if (!wordWrap) {

            cY = caret.y;
            aY = anchor.y;
            cX = caret.x;
            aX = anchor.x;

            caret.y = cY;
            caret.x = cX;

            buf = new StringBuffer("");
            // Copy the selection to the clipboard.
            for (int i = cY; i <= aY; i++) {
                curLine = (EditBuffer) lines.elementAt(i);

                if (cY == aY)
                    buf.append(curLine.getText().substring(cX, aX));
                else if (i == cY) // line with caret
                    buf.append(curLine.getText().substring(cX)+"\n");
                else if (i == aY) // line with anchor
                    buf.append(curLine.getText().substring(0, aX));
                else
                    buf.append(curLine.getText()+"\n");
            }

            GuiUtil.clipboard.setText(buf.toString());
            curLine = (EditBuffer) lines.elementAt(cY);
            stuffBefore = curLine.getText().substring(0, cX);
            stuffAfter = ((EditBuffer) lines.elementAt(aY)).getText().substring(aX);
            curLine.reset(new StringBuffer().append(stuffBefore).
                                     append(stuffAfter).toString(), font);

            if (aY > cY) {

                for (int dY = aY; dY >= cY+1; dY--)
                    lines.removeElementAt(dY);
            }

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            buf = new StringBuffer("");
            int caretOffset, anchorOffset, pC, pA, caretFirstAddr;
            int caretLastAddr, anchorFirstAddr, anchorLastAddr;
            pC = paragraphOfLine(caret.y);
            pA = paragraphOfLine(anchor.y);
            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);
            caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String strBefore = joinLines(caretFirstAddr, caretLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strBefore.substring(anchorOffset);

                buf.append(strBefore.substring(caretOffset, anchorOffset));
            }
            else {
                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);

                for (int i = pC; i <= pA; i++) {
                    String s = joinLines(firstLineOfParagraph(i),
                                         lastLineOfParagraph(i));

                    if (i == pC)
                        buf.append(s.substring(caretOffset));
                    else if (i == pA)
                        buf.append(s.substring(0, anchorOffset));
                    else
                        buf.append(s);
                }
            }

            GuiUtil.clipboard.setText(buf.toString());
            String newStuff = new String(stuffBefore + stuffAfter);
            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, newStuff);
            setCaretFromOffset(caretOffset, caretFirstAddr);
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }

        requestFocus();
        fireTextChanged();
    }

    /**
     * Deletes the selected text.
     */
    public void deleteAndFocus() {
        int cY, cX, aY, aX;
        int c;
        String stuffBefore, stuffAfter;
        Point tmpPoint;
        EditBuffer curLine;

        if (maxLength != 0) {
            int newLength = charCount - selectionLength();
            if (newLength > maxLength)
                return;
            else
                charCount = newLength;
        }

        c = compareCaretAndAnchor();

        if (c == 0)
            return;

        if (c == -1) {
            tmpPoint = caret;
            caret = anchor;
            anchor = tmpPoint;
        }

        if (wordWrap) {
            int pC = paragraphOfLine(caret.y);
            int pA = paragraphOfLine(anchor.y);
            int caretFirstAddr, caretLastAddr, anchorFirstAddr, anchorLastAddr;

            caretFirstAddr = firstLineOfParagraph(pC);
            caretLastAddr = lastLineOfParagraph(pC);
            anchorFirstAddr = firstLineOfParagraph(pA);
            anchorLastAddr = lastLineOfParagraph(pA);

            int caretOffset = caretOffsetInParagraph(caretFirstAddr, caret);
            int anchorOffset = caretOffsetInParagraph(anchorFirstAddr, anchor);

            if (pC == pA) {
                String str = joinLines(caretFirstAddr, caretLastAddr);
                stuffBefore = str.substring(0, caretOffset);
                stuffAfter = str.substring(anchorOffset);
            }
            else {
                String strBefore = joinLines(caretFirstAddr, caretLastAddr);
                String strAfter = joinLines(anchorFirstAddr, anchorLastAddr);

                stuffBefore = strBefore.substring(0, caretOffset);
                stuffAfter = strAfter.substring(anchorOffset);
            }

            String newStuff = new String(stuffBefore + stuffAfter);
            removeLines(caretFirstAddr, anchorLastAddr);
            insertText(caretFirstAddr, newStuff);
            setCaretFromOffset(caretOffset, caretFirstAddr);
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }
        else {
            cY = caret.y; aY = anchor.y;
            cX = caret.x; aX = anchor.x;
            caret.y = cY; caret.x = cX;

            curLine = (EditBuffer) lines.elementAt(cY);

            stuffBefore = curLine.getText().substring(0, cX);
            stuffAfter = ((EditBuffer) lines.elementAt(aY)).getText().substring(aX);
            curLine.reset(new StringBuffer().append(stuffBefore).
                                     append(stuffAfter).toString(), font);

            if (aY > cY) {

                for (int dY = aY; dY >= cY+1; dY--)
                    lines.removeElementAt(dY);
            }

            recalcMaxWidth();
            updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        }

        requestFocus();
        fireTextChanged();
    }

    public void restoreFromSnapshot() {
        if (revertText == null)
            return;
        setText(revertText);
        caret.y = lines.size()-1;
        caret.x = ((EditBuffer) lines.elementAt(caret.y)).length();
        anchor.y = lines.size()-1;
        anchor.x = ((EditBuffer) lines.elementAt(anchor.y)).length();
        updateCaret(RELAYOUT_TEXT, COLLAPSE_SELECTION);
        requestFocus();
        fireTextChanged();
    }

    /**
     * When set, the next focus gain keeps the saved text instead of
     * taking the current text; cleared on focus loss.
     */
    public void setKeepSnapshot(boolean b) {
        keepTextOnFocus = b;
    }

    /**
     * Builds the lines for pasted text placed between newLine and endLine.
     * @return The caret column on the last built line.
     */
    private int wrapLines(Vector inserted,
                          String newLine, String pasted,
                          String endLine)
    {
        StringTokenizer seg;
        String tok;
        int i;
        EditBuffer line = null;
        boolean cr = true;
        int caretOffset = 0;

        seg = new StringTokenizer(pasted, "\n", true);

        int len = seg.countTokens();

        if (len == 1) {
            String strLine = new String(newLine+seg.nextToken());
            line = new EditBuffer(strLine + endLine, font);
            line.setCharMode(true);
            inserted.addElement(line);
            caretOffset = strLine.length();
            return caretOffset;
        }

        for (i = 0; i < len; i++)  {
            tok = seg.nextToken();

            if (tok.equals("\n")) {

                if (i == len-1) {
                    line = new EditBuffer(endLine, font);
                    line.setCharMode(true);
                    inserted.addElement(line);
                    caretOffset = 0;
                }

                if (cr) {

                    if (i == 0)
                        line = new EditBuffer(newLine, font);
                    else if (i == len-1) {
                        line = new EditBuffer(endLine, font);
                        caretOffset = 0;
                    }
                    else
                        line = new EditBuffer("", font);
                    line.setCharMode(true);
                    inserted.addElement(line);
                }
                else
                    cr = true;
            }
            else  {
                cr = false;

                if (i == 0)
                    line = new EditBuffer(newLine + tok, font);
                else if (i == len-1) {
                    String strLine = new String(tok);
                    line = new EditBuffer(strLine + endLine, font);
                    caretOffset = strLine.length();
                }
                else
                    line = new EditBuffer(tok, font);
                line.setCharMode(true);
                inserted.addElement(line);
            }
        }
        return caretOffset;
    }

    /**
     * @return The wrap length for the given line; lines past the
     * end of the list use the last entry.
     * @param lineNo zero-based line index.
     */
    private int charWidthAt(int lineNo)
    {
        if (lineNo > charWidths.size()-1)
            lineNo = charWidths.size()-1;

        Integer col = (Integer) charWidths.elementAt(lineNo);

        return col.intValue();
    }

    /**
     * @return The character to use, or 0 if the input mode rejects it.
     */
    private char filterChar(char c) {
        char filtered = (char)0;

        switch (inputMode) {

            case 0 : // NONE
                filtered = c;
                break;

            case 1 : // INPUT_UPPER
                filtered = Character.toUpperCase(c);
                break;

            case 2 : // INPUT_ALPHA

                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-' || c == '.')
                    filtered = c;
                break;

            case 3 : // INPUT_ALNUM_UPPER
                c = Character.toUpperCase(c);

                if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
                    filtered = c;
                break;

            case 4 : // INPUT_DIGITS

                if (c >= '0' && c <= '9')
                    filtered = c;
                break;


            case 5 : // INPUT_NUMBER

                if (c >= '0' && c <= '9' || c == '-' || c == '+')
                    filtered = c;
                break;

            case 6 : // INPUT_NUMERIC

                if (((c >= '0' && c <= '9') || c == '-' || c == '+'
                     || c == '.' || c == ',' || c == ':'))
                    filtered = c;
                break;

            case 7 :
                filtered = c;
                break;

            case 8 : // INPUT_JAPANESE

                if ((c >= '\u3000' && c <= '\u30ff')
                    || (c >= '\u3200' && c <= '\u33ff')
                    || (c >= '\u4e00' && c <= '\u9fff'))
                    filtered = c;
                break;

            case 9 : // INPUT_NON_JAPANESE
                if (c >= '\u3000' && (c < '\u3100' || c > '\u31ff'))
                    break;
                filtered = c;
                break;

            case 10 : // INPUT_ANY
                filtered = c;
                break;

            case 11 : // INPUT_KATAKANA

                if (c >= '\u30a0' && c <= '\u30ff')
                    filtered = c;
                break;
        }

        return filtered;
    }

    public void mousePressed(MouseEvent e) {

        if (readOnly)
            return;

        // Ignore the right button.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            return;

        if (!enabled)
            return;

        EditBuffer line;
        int firstCaretPt;

        int clickedLineNo = (firstVisibleLine + (e.getY() / lineHeight));
        clickedLineNo = Math.min(clickedLineNo, lines.size()-1);

        doubleClickDrag = false;
        line = (EditBuffer) lines.elementAt(clickedLineNo);

        firstCaretPt = line.indexAt(e.getX() + scrollX);
        caret.y = Math.max(0, clickedLineNo);
        anchor.y = caret.y;

        if (e.getClickCount() == 1 || !selectable) {

            caret.x = Math.max(0, firstCaretPt);
            anchor.x = caret.x;
        }
        else {
            // Multiple click selects the word.
            anchor.x = line.nextWordStart(firstCaretPt);

            if (anchor.x == -1)
                anchor.x = line.length();

            caret.x = line.previousWordStart(firstCaretPt);

            if (caret.x == -1)
                caret.x = line.length();

            doubleClickDrag = true;
        }
        updateCaret(NONE, KEEP_SELECTION);
    }

    public void mouseReleased(MouseEvent e) {

        if (!readOnly && focused) {
            doubleClickDrag = false;
        }
    }

    public void mouseDragged(MouseEvent e) {

        if (!readOnly && focused && selectable) {

            // Right button: no drag
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
                return;

            if (!enabled)
                return;

            EditBuffer line;
            int clickedLineNo = (firstVisibleLine + (e.getY() / lineHeight));
            clickedLineNo = Math.min(Math.max(clickedLineNo, 0), lines.size() - 1);
            line = (EditBuffer) lines.elementAt(clickedLineNo);

            if (!doubleClickDrag) {
                int firstCaretPt = line.indexAt(e.getX() + scrollX);
                caret.y = Math.max(0, clickedLineNo);
                caret.x = Math.max(0, firstCaretPt);
                updateCaret(NONE, KEEP_SELECTION);
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        mouseInside = true;
    }

    public void mouseExited(MouseEvent e) {
        mouseInside = false;
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    public void removeTextListener(TextListener l) {
        textListener = AWTEventMulticaster.remove(textListener, l);
    }

    private void fireTextChanged() {
        if (textListener != null)
            textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    public boolean isActive() {
        Log.report(getOwner() != null
                     && getOwner() instanceof AbstractWidget,
                     "JWMultilineMainPanel.isJWEnabled(): parent not JWComponent");
        return getOwner().isActive();
    }

    public void setFocused(boolean blinking) {

        if (!blinking && caretVisible) {
            caretVisible = false;

            if (caretImage == null || caretImageBlink == null
                || bufferGraphics == null)
                return;
            repaint();
            blinkCounter = 0;
        }

        if (blinkCounter == 1) {
            caretVisible = ! caretVisible;

            if (focused) {

                if (caretImage == null || caretImageBlink == null
                    || bufferGraphics == null)
                    return;
                repaint();
            }

            blinkCounter = 0;
        }
        else
            blinkCounter++;
    }

    protected void onDispose() {
        lines.removeAllElements();
        this.removeMouseListener(this);
        this.removeMouseMotionListener(this);
        this.removeFocusListener(this);

        window.dialogCache.removeTarget(this);

        if (bufferImage != null) {
            bufferImage.flush();
            bufferImage = null;
        }

        if (caretImage != null) {
            caretImage.flush();
            caretImage = null;
        }

        if (caretImageBlink != null) {
            caretImageBlink.flush();
            caretImageBlink = null;
        }

        if (backgroundBuffer != null) {
            backgroundBuffer.flush();
            backgroundBuffer = null;
        }

        if (bufferGraphics != null) {
            bufferGraphics.dispose();
            bufferGraphics = null;
        }

        if (caretGraphics != null) {
            caretGraphics.dispose();
            caretGraphics = null;
        }

        if (caretGraphicsBlink != null) {
            caretGraphicsBlink.dispose();
            caretGraphicsBlink = null;
        }

        if (backgroundGraphics != null) {
            backgroundGraphics.dispose();
            backgroundGraphics = null;
        }

        super.onDispose();
    }

    /**
     * Sets the selection: the anchor to fx,fy and the caret to lx,ly.
     * @param fx
     * @param fy
     * @param lx
     * @param ly
     */
    public void setSelectionRange(int fx, int fy,
                                  int lx, int ly)
    {
        caret.x = lx;
        caret.y = ly;
        anchor.y = fy;
        anchor.x = fx;

        updateCaret(NONE, false);
    }

    /**
     * @return "1" if enabled, else "0".
     */
    public String getEnabledFlag() {

        if (enabled)
            return "1";
        else
            return "0";
    }

    public boolean isTextEnabled() {
        return enabled;
    }

    public void setOwner(ScrollPanel owner) {
        this.owner = owner;
    }

    public void clearOwner(ScrollPanel owner) {
        if (this.owner == owner)
            this.owner = null;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
        repaint();
    }

    public void setBorderless(boolean borderless) {
        setBorderVisible(!borderless);
    }

    /** The owning field's frame (its border as built) is drawn, or none. */
    public void setBorderVisible(boolean visible) {
        owner.setBorderType(visible ? frameType : ScrollPanel.BORDER_NONE);
    }

    public void setAutoScroll(boolean flag) {
        autoScroll = flag;
    }

    /** Text can be selected with the mouse (a drag or a double click). */
    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    public void setHighlighted(boolean flag) {
        setUseOwnColors(flag);
        repaint();
    }

    /** The text's insets inside the field's border; the field's scroll layout keeps them free. */
    public void setInsets(int top, int left, int right, int bottom) {
        insets = new Insets(top, left, bottom, right);
        owner.doLayout();
    }

    public Insets getInsets() {
        return insets;
    }

    /** The text as drawn: one '*' a character while the field is masked (a password field). */
    private String shown(String text) {
        if (!masked)
            return text;
        char[] mask = new char[text.length()];
        java.util.Arrays.fill(mask, '*');
        return new String(mask);
    }

    /** Where the caret is drawn on its line: the width of the drawn text before it. */
    private int caretWidth(EditBuffer line) {
        if (!masked)
            return line.widthAt(caret.x);
        return font.stringWidth(shown(line.getText()).substring(0, Math.max(0, Math.min(caret.x, line.length()))));
    }

    /** Reports a pending edit to the text listener, as leaving the field does. */
    public void commitEdit() {
        if (modified && textListener != null)
            textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    /** Auto-tab: a full field moves on to the next (EditField.keyReleased), as TextInput's autoAdvance. */
    public void setAutoTab(boolean flag) {
        autoTab = flag;
    }

    public boolean isAutoTab() {
        return autoTab;
    }

    /** Drops the drawing buffers, which hold native image resources. */
    public void releaseNative() {
        if (bufferImage != null) bufferImage.flush();
        if (caretImage != null) caretImage.flush();
        if (caretImageBlink != null) caretImageBlink.flush();
        if (backgroundBuffer != null) backgroundBuffer.flush();
        bufferImage = caretImage = caretImageBlink = backgroundBuffer = null;
        bufferStale = true;
    }

    public ScrollPanel getOwner() {
        return owner;
    }

    /**
     * @return <tt>true</tt> if the field is read only or disabled.
     */
    public boolean isDisabledInput() {
        if (readOnly || !enabled)
            return true;
        return false;
    }

    public boolean isUseLocalToggle() {
        return this.useLocalToggle;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getInputMode() {
        return this.inputMode;
    }

    public boolean isFilterChars() {
        return this.filterChars;
    }

    public boolean isRequired() {
        return this.required;
    }

    public int getFocusSelectMode() {
        return this.focusSelectMode;
    }

    public Color getSelectionTextColor() {
        return this.selectionTextColor;
    }

    public Color getSelectionBackground() {
        return this.selectionBgColor;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }
    public boolean isOvertypeMode() { return isToggleOn(); }

    public ScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    public ScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    public boolean isFocused() {
        return this.focused;
    }

    private JWMultilineMainPanel() { }

    public static String getClassName() {
        return new JWMultilineMainPanel().getClass().getName();
    }

    /**
     * When set, getText() returns the plain text.
     */
    public void setRawMode(boolean mode) {
        this.rawMode = mode;
    }

    public boolean isRawMode() {
        return this.rawMode;
    }
}
