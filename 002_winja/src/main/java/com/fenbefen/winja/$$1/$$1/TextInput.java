/*
 * Implements a single-line text field that draws itself into an offscreen image and handles its
 * own caret, selection, horizontal scrolling, character filters, length limit and clipboard
 * actions. The characters live in a TextBuffer model. The caret index selectionEnd and a window of
 * drawn characters (visibleStart to visibleEnd, visibleWidth pixels wide) are kept in step after
 * each edit or move by computeVisible, scrollLeft, scrollRight and updateCaretX. Key, mouse and
 * focus events change the model and the window, mark the text dirty, fire a TextEvent and repaint.
 * updateComponent layers background, text, selection and a two-pixel caret image, and setFocused
 * is the caret's blink tick. Focus changes copy the model into snapshots that restoreFromSnapshot
 * can bring back.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.TextBuffer;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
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

/**
 * The constructor registers the object as its own focus, key, mouse and mouse-motion listener, so
 * all user input reaches the handler methods below; onDispose removes the same four registrations.
 */
public class TextInput extends ContainerPanel implements
        EditTarget, KeyListener, FocusListener, MouseListener, MouseMotionListener, FocusTarget {

    /**
     * Two pixels: the width of the caret image, the right margin that updateCaretX keeps the caret
     * inside, and the slack used in the right-aligned drawing offset.
     */
    private static final int OFFSET_BIAS = 2;
    private static final int STEP_ONE = 1;
    /**
     * STEP_ONE and STEP_BACK also serve as scan directions for computeVisible and
     * countCharsFitting: +1 walks toward the end of the text, -1 toward the start.
     */
    private static final int STEP_BACK = -1;
    /**
     * Compared with KeyEvent.getKeyCode in handleKey; it is the same value as
     * KeyEvent.VK_BACK_SPACE.
     */
    private static final int BACKSPACE_CODE = 8;

    public static final int NOT_FOUND = -1;
    public static final int STEP_FORWARD = 1;
    /**
     * FILTER_NONE and MODE_NONE are both 0. validateText skips the per-character check when
     * charFilter equals MODE_NONE, and filterChar passes every character through for 0 or any code
     * not listed below.
     */
    public static final int FILTER_NONE = 0;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_NONE = 0;

    /**
     * Values accepted by setCharFilter and tested in filterChar; 7 has no case there and falls to
     * the pass-through default.
     */
    public static final int FILTER_UPPERCASE = 1;
    public static final int FILTER_ALPHA = 2;
    public static final int FILTER_ALNUM = 3;
    public static final int FILTER_DIGITS = 4;
    public static final int FILTER_SIGNED = 5;
    public static final int FILTER_DECIMAL = 6;
    public static final int FILTER_KANA_KANJI = 8;
    public static final int FILTER_HIRAGANA = 9;
    public static final int FILTER_KANJI = 10;
    public static final int FILTER_KATAKANA = 11;

    /**
     * Caret placement applied by setText, setBounds, setInitialCaret and moveCaretInitial. HOME
     * puts the caret at 0 with the window starting there. END puts the caret after the last
     * character with the window ending there. SELECT_ALL does what END does and then selects the
     * whole text.
     */
    public static final int INITIAL_HOME = 1;
    public static final int INITIAL_END = 2;
    public static final int INITIAL_SELECT_ALL = 3;

    public static final int INITIAL_DEFAULT = INITIAL_HOME;

    /**
     * Static, so every TextInput shares one blink phase. setFocused counts it up, and the focus,
     * key and drag handlers set it negative so the caret stays lit for extra ticks after input.
     */
    private static int blinkCounter = 1;

    /**
     * Cached bounds. setBounds keeps them current and takes one pixel off size.width when the
     * field is wider than an 'x', so the layout width can be one less than the component width.
     */
    private Point location;
    private Dimension size;
    private Color cursorColor;
    private Color selectionBackground;
    private Color selectionForeground;
    /**
     * Sized size.width + 1 by size.height when updateComponent creates it. It is dropped when
     * setBounds enlarges the field or setFont changes metrics, and then rebuilt on the next paint.
     */
    private Image offscreenImage;
    private DrawTarget offscreenGraphics;

    /**
     * Current blink phase of the caret. updateComponent draws the caret only while this is true.
     */
    private boolean cursorVisible = false;

    public boolean selectable = true;
    public boolean readOnly = false;
    /**
     * The two flags block different things. editable false makes keyPressed ignore every key and
     * greys the text. readOnly still allows caret movement, selection and copy, but makes cut,
     * paste, deletion, typing, field-exit erasing and restore return early.
     */
    private boolean editable = true;

    /**
     * Pixel distance of the caret from the left end of the visible window, not from the component
     * edge; updateCaretX keeps it between 0 and size.width - 2.
     */
    private int caretX;
    /**
     * Caret as a gap index: 0 is before the first character and model.length is after the last.
     * Typing inserts here and the selection moves it.
     */
    private int selectionEnd;
    /**
     * A selection starts at selectionAnchor and spans selectionLength characters. A negative
     * length extends left of the anchor, so anchor 5 with length -2 covers indexes 3 and 4. Zero
     * means nothing is selected.
     */
    private int selectionAnchor;
    private int selectionLength;
    private TextBuffer model;
    private int markPos;
    /**
     * visibleStart and visibleEnd are inclusive indexes of the characters drawn, and visibleWidth
     * is the sum of their widths. visibleEnd of -1 with a width of 0 means an empty window.
     */
    private int visibleWidth;
    private int visibleStart;
    private int visibleEnd = -1;
    private boolean hasFocus = false;
    private boolean drawOverlay = false;
    private boolean beepOnError = false;
    private boolean requiredField = false;
    private boolean autoAdvance = false;
    /**
     * Set by typing when the length (or, with the custom caret on, the caret) reaches lastIndex
     * while autoAdvance is on. Focus changes and a failed validateText clear it.
     */
    private boolean complete = false;
    /**
     * Set by the field-exit keys in handleKey and read once through takeKeyConsumed.
     */
    private boolean keyConsumed = false;
    /**
     * True only when the most recent key press was Ctrl itself, so keyReleased ignores a Ctrl
     * release that followed a shortcut such as Ctrl+C.
     */
    private boolean ctrlDown = false;
    private boolean interactive = true;
    private int charFilter;
    /**
     * 0 draws the text from the left edge. 1 pushes it right by size.width - (visibleWidth + 2),
     * and several scroll and delete branches test for 1 to keep the window anchored at its right
     * end.
     */
    private int scrollDirection;
    /**
     * True from mousePressed to mouseReleased. While it is set, the caret is not drawn and
     * keyPressed ignores keys.
     */
    private boolean dragging = false;
    /**
     * Set by each edit path. setText takes its value from the caller, and validateText skips all
     * checks while it is false.
     */
    private boolean dirty = false;
    private boolean masked = false;
    private Component host;
    /** Set once a text has been put in, so a later load does not seed it again. */
    public boolean hasInitialText = false;
    private boolean underlined = false;
    private boolean insertPending = false;

    public boolean japaneseInput = false;

    private boolean inverseSelection = false;
    /**
     * Defaults to END, unlike INITIAL_DEFAULT. pendingInit and pendingInitValue hold a mode
     * deferred by setInitialCaret(mode, false) until the next focusGained.
     */
    private int initialCaretMode = INITIAL_END;
    private boolean pendingInit = false;
    private int pendingInitValue = INITIAL_END;

    /**
     * Two pixels wide and one line high, created on the first updateComponent and recreated after
     * setFont. It holds the caret with the slice of text under it drawn in swapped colours.
     */
    private Image caretImage;
    private DrawTarget caretGraphics;
    /**
     * Chain built with AWTEventMulticaster; null while no listener is registered.
     */
    private TextListener textListeners;
    /**
     * Snapshot chain. focusGained copies the current model into focusModel, focusLost copies
     * focusModel into lostFocusModel, and the next focusGained copies that into restoreModel.
     * During a focus period, restoreFromSnapshot therefore returns the text as it was when the
     * previous focus period began.
     */
    private TextBuffer restoreModel;
    private TextBuffer lostFocusModel;
    private TextBuffer focusModel;

    public boolean keepSnapshot = false;

    private boolean mouseInside = false;

    /**
     * Static: the last TextInput that received a key press or a mouse press, shared by all
     * instances. A Tab press sets it back to null.
     */
    private static TextInput focusOwner = null;

    private long lastFocusTime;
    /**
     * A one-pixel margin added to the text's x position. trimLeft and trimRight set it to 0 when
     * the window is exactly as wide as the field, and back to 1 otherwise.
     */
    public int pixelOffset = 1;
    private boolean customCaretOn = false;
    /**
     * customCaret makes this field keep its own on/off state in customCaretOn. Without it,
     * customCaretActive follows the window's shared toggle.
     */
    private boolean customCaret = false;

    public TextInput(WinJaMain owner) {
        this(owner, "");
    }

    /**
     * Order matters: initialize must create model and size before setText runs, because setText
     * and the overridden setBounds both read them.
     */
    public TextInput(WinJaMain owner, String text) {
        super(owner);
        addFocusListener(this);
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        initialize();
        setText(text, false);
        // setText always sets hasInitialText, so it is cleared here to leave the constructor's
        // text uncounted as an initial text.
        hasInitialText = false;
        setLayout(null);
        setCursor(Cursor.getPredefinedCursor(
                Cursor.TEXT_CURSOR));
    }

    /**
     * Calls the overridden setBounds with the component's current bounds, which runs the window
     * and caret placement once the model exists.
     */
    private void initialize() {
        location = getLocation();
        size = getSize();
        model = new TextBuffer(FontInfo.forFont(
                "Helvetica", Font.PLAIN, 10));
        setBackground(window.whiteColor);
        setForeground(window.blackColor);
        setBounds(location.x, location.y, size.width, size.height);
        caretX = 0;
        // Each RGB channel is 255 minus the navy channel, so a channel of 200 becomes 55; this
        // colour is used for the caret in the special cases of updateComponent.
        cursorColor = new Color(
                255 - window.navyColor.getRed(),
                255 - window.navyColor.getGreen(),
                255 - window.navyColor.getBlue());
    }

    // -----------------------------------------------------------------
    // Text listener management
    // -----------------------------------------------------------------

    public void addTextListener(TextListener listener) {
        // AWTEventMulticaster.add returns the listener itself when the chain is null, so a single
        // listener is called directly.
        textListeners = AWTEventMulticaster.add(textListeners, listener);
    }

    public void removeTextListener(TextListener listener) {
        textListeners = AWTEventMulticaster.remove(textListeners, listener);
    }

    /**
     * Reports TEXT_VALUE_CHANGED with this field as source. It is called after each text change,
     * including setText with an unchanged string.
     */
    private void fireTextChanged() {
        if (textListeners != null) {
            textListeners.textValueChanged(
                    new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
    }

    // -----------------------------------------------------------------
    // Text properties
    // -----------------------------------------------------------------

    public void setUnderlined(boolean flag) {
        underlined = flag;
    }

    /**
     * Returns true without checking when the text has not been edited since the last setText.
     * Otherwise every character must pass the filter, and a required field must not be empty. Any
     * failure clears complete and calls GuiUtil.beep.
     */
    public boolean validateText(boolean flag) {
        char currentChar;
        boolean valid;

        valid = true;

        if (!dirty) {
            return true;
        } else if (charFilter != MODE_NONE) {
            for (int i = 0; i < model.length; i++) {
                // filterChar returns '\0' for a rejected character. The loop keeps going after a
                // failure, and GuiUtil.beep is still called only once below.
                currentChar = filterChar(model.text.charAt(i));
                if (currentChar == '\0') {
                    valid = false;
                    complete = false;
                }
            }
        }

        // Checked even when the filter is off, but only for text marked dirty, because the early
        // return above skips clean text.
        if (requiredField &&
                (model.length == 0)) {
            valid = false;
            complete = false;
        }
        if (!valid) {
            GuiUtil.beep();
        }

        return valid;
    }

    /**
     * Returns the character to store, which may differ from the input (ALNUM upper-cases 'b' to
     * 'B'), or '\0' to reject it (ALNUM turns '_' into '\0'). Every caller treats '\0' as
     * rejection.
     */
    private char filterChar(char ch) {
        char result;

        result = '\0';

        switch (charFilter) {
            // Never rejects; each character is upper-cased.
            case FILTER_UPPERCASE:
                result = Character.toUpperCase(ch);
                break;
            // Accepts ASCII letters of either case plus '-' and '.', keeping the case as typed.
            case FILTER_ALPHA:
                if (ch >= 'a' && ch <= 'z' ||
                        ch >= 'A' && ch <= 'Z' ||
                        ch == '-' || ch == '.') {
                    result = ch;
                }
                break;
            // Accepts ASCII letters and digits and upper-cases lower-case letters, so "a1" is
            // stored as "A1".
            case FILTER_ALNUM:
                if (ch >= 'a' && ch <= 'z' ||
                        ch >= 'A' && ch <= 'Z' ||
                        ch >= '0' && ch <= '9') {
                    if (ch >= 'a' && ch <= 'z') {
                        result = Character.toUpperCase(ch);
                    } else {
                        result = ch;
                    }
                }
                break;
            case FILTER_DIGITS:
                if (ch >= '0' && ch <= '9') {
                    result = ch;
                }
                break;
            case FILTER_SIGNED:
                if (ch >= '0' && ch <= '9' ||
                        ch == '-' || ch == '+') {
                    result = ch;
                }
                break;
            // Digits plus the separators '-', '+', '.', ',' and ':'.
            case FILTER_DECIMAL:
                if (ch >= '0' && ch <= '9' ||
                        ch == '-' || ch == '+' ||
                        ch == '.' || ch == ',' ||
                        ch == ':') {
                    result = ch;
                }
                break;
            case FILTER_KANA_KANJI:
                if (ch >= '\u3000' && ch <= '\u30ff' ||
                        ch >= '\u3200' && ch <= '\u33ff' ||
                        ch >= '一' && ch <= '鿿') {
                    result = ch;
                }
                break;
            case FILTER_HIRAGANA:
                if (ch < '\u3000' ||
                        ch >= '\u3100' && ch <= '\u31ff') {
                    result = ch;
                }
                break;
            // Never rejects. It only records in the public japaneseInput flag whether the
            // character falls in the same three ranges as FILTER_KANA_KANJI.
            case FILTER_KANJI:
                if (ch >= '\u3000' && ch <= '\u30ff' ||
                        ch >= '\u3200' && ch <= '\u33ff' ||
                        ch >= '一' && ch <= '鿿') {
                    japaneseInput = true;
                } else {
                    japaneseInput = false;
                }
                result = ch;
                break;
            case FILTER_KATAKANA:
                // Accepts only the range '゠' to 'ヿ'.
                if (ch >= '゠' && ch <= 'ヿ') {
                    result = ch;
                }
                break;
            default:
                result = ch;
                break;
        }
        return result;
    }

    public void setUseStrings(boolean flag) {
        model.useStrings = flag;
    }

    public boolean isMasked() {
        return masked;
    }

    /** Password mode: the field's text is masked. */
    public void setLocked(boolean flag) {
        masked = flag;
        repaint();
    }

    /** The field that owns this input. */
    public void setHost(Component host) {
        this.host = host;
    }


    /** True once the user has edited the text since it was last set. */
    public boolean isChanged() {
        return dirty;
    }

    // -----------------------------------------------------------------
    // State queries
    // -----------------------------------------------------------------

    public boolean isComplete() {
        return complete;
    }

    /**
     * Read-and-clear: the first call after a field-exit key returns true, and the following calls
     * return false until another one is handled.
     */
    public boolean takeKeyConsumed() {
        if (keyConsumed) {
            keyConsumed = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing while the pointer is inside the field (mouseEntered and mouseExited track
     * this), so the placement a mouse press makes is left alone.
     */
    public void moveCaretInitial() {
        if (mouseInside) {
            return;
        }
        if (initialCaretMode == INITIAL_SELECT_ALL) {
            selectAll();
            return;
        }
        if (initialCaretMode == INITIAL_HOME) {
            select(0, 0);
            return;
        }
        // END and any other mode value put the caret after the last character.
        select(model.text.length(), model.text.length());
    }

    /**
     * Anchor 0 with a positive length equal to the text length and the caret at the end. The
     * window is not recomputed, so text outside it stays scrolled away.
     */
    public void selectAll() {
        selectionAnchor = 0;
        selectionLength = model.length;
        selectionEnd = model.length;
        updateCaretX();
        repaint();
    }

    public void resetSelection() {
        clearSelectionState();
        repaint();
    }

    /**
     * For example, select(2, 5) stores anchor 2 and length 3. In INITIAL_END mode the caret is
     * forced to model.length regardless of end, so the selection span and the caret can disagree.
     */
    public void select(int start, int end) {
        if (start == end) {
            selectionLength = 0;
        } else {
            selectionLength = end - start;
        }

        selectionAnchor = start;
        selectionEnd = end;

        if (initialCaretMode == INITIAL_END) {
            selectionEnd = model.length;
        } else {
            selectionEnd = end;
        }

        // The window is rebuilt so that the caret sits at its edge: it is scanned forward from 0
        // when the caret is 0, otherwise backward from the character just before the caret.
        if (selectionEnd == 0) {
            computeVisible(selectionEnd, STEP_ONE);
        } else {
            computeVisible(selectionEnd - 1, STEP_BACK);
        }

        updateCaretX();

        // computeVisible leaves the window empty when even one character is wider than the field.
        // The last character is then forced into view so drawing has something to show.
        if (visibleWidth == 0 && model.length > 0) {
            visibleEnd = visibleStart = model.length - 1;
            visibleWidth = model.charWidth(
                    model.text.charAt(
                            model.length - 1));
        }

        repaint();
    }

    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    public void setInverseSelection(boolean flag) {
        inverseSelection = flag;
    }

    /**
     * Overrides the component's setBounds so that the cached bounds, image and window follow every
     * resize; initialize relies on this override.
     */
    public void setBounds(int x, int y, int width, int height) {
        // The offscreen image is sized to the old bounds, so only growth in either dimension
        // discards it; updateComponent builds a new one on the next paint.
        if (width > size.width ||
                height > size.height) {
            if (offscreenImage != null) {
                offscreenImage.flush();
                offscreenImage = null;
            }
        }
        location.x = x;
        location.y = y;
        size.width = width;
        size.height = height;
        super.setBounds(x, y, width, height);

        // One pixel is held back as a margin, except in fields too narrow for an 'x'.
        if (size.width > model.charWidth('x')) {
            size.width -= 1;
        }
        // Re-places caret and window for the new width using the same rules as setText.
        if (initialCaretMode == INITIAL_HOME) {
            selectionEnd = 0;
            computeVisible(selectionEnd, STEP_ONE);
        } else {
            selectionEnd = model.length;
            computeVisible(selectionEnd - 1, STEP_BACK);

            if (initialCaretMode == INITIAL_SELECT_ALL) {
                selectAll();
            }
        }
        updateCaretX();
        repaint();
    }

    private Color textForeground() {
        // Selection colours double as focused-text colours while the field has focus and is not
        // read-only; unset (null) colours fall back to the component colours.
        if (hasFocus && !readOnly &&
                selectionForeground != null) {
            return selectionForeground;
        } else {
            return getForeground();
        }
    }

    private Color textBackground() {
        if (hasFocus && !readOnly &&
                selectionBackground != null &&
                interactive) {
            return selectionBackground;
        } else {
            return getBackground();
        }
    }

    // -----------------------------------------------------------------
    // Painting
    // -----------------------------------------------------------------

    public void paintComponent(DrawTarget g) {
        // Before the first image exists, update is called to build it; afterwards the last
        // composed image is blitted without redrawing.
        if (offscreenImage == null) {
            update(g.getGraphics());
        } else {
            g.drawImage(offscreenImage, 0, 0, this);
        }
    }

    /**
     * Composes the whole field in offscreenImage: background, text, selection or custom-caret
     * block, optional frame, and caret. It then blits the result to g. It returns without drawing
     * when an image or its graphics cannot be created, or when the field has no area.
     */
    public void updateComponent(DrawTarget g) {
        Component parentComp;
        Container grandParent;
        Point parentPos;
        int offsetX;
        int drawX;

        // The caret image depends only on line height, so it is made once and reused until setFont
        // clears it.
        if (caretImage == null) {
            caretImage = GuiUtil.createImage(
                    2, model.spec.lineHeight,
                    window.rootComponent);
            if (caretImage == null) {
                return;
            }

            caretGraphics = g.createFromImage(caretImage);
            if (caretGraphics == null) {
                return;
            }
        }

        if (size.width + 1 <= 0 || size.height <= 0) {
            return;
        }

        if (offscreenImage == null) {
            offscreenImage = GuiUtil.createImage(
                    size.width + 1, size.height,
                    window.rootComponent);
            if (offscreenImage == null) {
                return;
            }
            offscreenGraphics = g.createFromImage(offscreenImage);

            if (offscreenGraphics == null) {
                return;
            }
        }

        parentComp = getParent();
        grandParent = parentComp.getParent();

        if (inverseSelection && hasFocus) {
            offscreenGraphics.setPaintColor(window.navyColor);
            offscreenGraphics.fillRect(0, 0, size.width + 1, size.height);
        } else {
            // In this branch the parent is cast to InputField, so the field must sit directly
            // inside one; any other parent throws ClassCastException.
            InputField parentPanel = (InputField) parentComp;

            // A paintable parent has the grandparent container painted into the image, shifted so
            // its pixels line up behind this field. That shift is the parent's position plus a
            // border inset of 0, 1 or 2 pixels.
            if (parentPanel.isPaintable()) {
                offsetX = 0;
                parentPos = parentComp.getLocation();
                if (parentPanel.noBorder) {
                    offsetX = 0;
                } else if (parentPanel.flatBorder) {
                    offsetX = 1;
                } else {
                    offsetX = 2;
                }

                offscreenGraphics.translate(-parentPos.x - offsetX,
                        -parentPos.y - offsetX);
                grandParent.update(offscreenGraphics.getGraphics());
                // The translation is undone so later drawing uses field coordinates again.
                offscreenGraphics.translate(parentPos.x + offsetX,
                        parentPos.y + offsetX);
            } else {
                offscreenGraphics.setPaintColor(textBackground());
                offscreenGraphics.fillRect(0, 0, size.width + 1, size.height);
            }
        }

        // Right-aligned text starts where its width plus the 2-pixel margin ends at the right
        // edge. For example, width 100 and visibleWidth 40 give 58, and pixelOffset makes it 59.
        // Left-aligned text (scrollDirection 0) starts at 0.
        drawX = scrollDirection * (size.width - (visibleWidth + OFFSET_BIAS));

        // A single visible character that does not fit at the computed offset is moved back to the
        // left edge.
        if (visibleStart == visibleEnd &&
                model.charWidth(model.text.charAt(visibleStart)) +
                        drawX + OFFSET_BIAS > size.width) {
            drawX = 0;
        }

        if (drawX < 0) {
            drawX = 0;
        }

        if (size.width > model.charWidth('x')) {
            drawX += pixelOffset;
        }

        if (model.length > 0) {
            drawModelText(drawX);
        }

        // Inverse mode has already painted the whole field as selected, so a separate selection
        // highlight is only drawn outside it.
        if (!inverseSelection &&
                selectionLength != 0 &&
                hasFocus) {
            drawSelectionAt(offscreenGraphics, drawX);
        }

        // With the custom caret active, the character at the caret is drawn as a one-character
        // highlighted block, but only when that character is inside the window.
        if (customCaretActive() &&
                hasFocus &&
                selectionEnd <= visibleEnd) {
            drawSelection(offscreenGraphics, selectionEnd,
                    STEP_ONE, drawX);
        }

        // Overlay mode draws GuiUtil.drawWalk around the field's full size in the inverse of navy
        // while focused.
        if (drawOverlay && hasFocus) {
            offscreenGraphics.setColor(
                    GuiUtil.invert(window.navyColor));
            GuiUtil.drawWalk(offscreenGraphics, 0, 0,
                    getSize().width, getSize().height);
        }

        if (cursorVisible && hasFocus && selectable &&
                !dragging) {
            Color caretColor;
            Color inverted;

            // Normally the caret takes the inverse of the background and the text under it takes
            // the background colour. A leftward selection, a positive selection with the caret at
            // size.width - 1, or a custom-caret block in view switch both to cursorColor and its
            // inverse.
            if (selectionLength >= 0 &&
                    (selectionLength <= 0 ||
                            caretX != size.width - 1) &&
                    (!customCaretActive() ||
                            selectionEnd > visibleEnd)) {
                inverted = textBackground();
                caretColor = new Color(
                        255 - inverted.getRed(),
                        255 - inverted.getGreen(),
                        255 - inverted.getBlue());
            } else {
                caretColor = cursorColor;
                inverted = new Color(
                        255 - caretColor.getRed(),
                        255 - caretColor.getGreen(),
                        255 - caretColor.getBlue());
            }
            caretGraphics.setPaintColor(caretColor);
            caretGraphics.fillRect(0, 0,
                    OFFSET_BIAS, model.spec.lineHeight);

            // The visible text is drawn shifted left by caretX, so only the glyph slice lying
            // under the caret's two pixels lands in the image, in swapped colours.
            model.spec.drawTabbed(caretGraphics,
                    model.text.toString().substring(
                            visibleStart, visibleEnd + 1),
                    -caretX, model.spec.ascent,
                    false, this, inverted, caretColor,
                    true, underlined);

            if (caretImage != null) {
                // The blue argument is drawImage's background colour, used behind any transparent
                // pixels of the caret image.
                offscreenGraphics.drawImage(caretImage,
                        drawX + caretX, 0, Color.blue, this);
            }
        }

        if (offscreenImage != null) {
            g.drawImage(offscreenImage, 0, 0, this);
        }
    }

    private void drawModelText(int offset) {
        Color fgColor;
        Color bgColor;

        bgColor = textBackground();


        // Inverse mode with focus draws the whole text white on navy, matching the navy fill
        // painted in updateComponent.
        if (editable) {
            fgColor = textForeground();
            if (inverseSelection && hasFocus) {
                fgColor = window.whiteColor2;
                bgColor = window.navyColor;
            }
        } else {
            // Non-editable text is grey unless the background is already grey or the field is
            // selectable, in which case the normal foreground is used.
            fgColor = window.grayColor;
            if (bgColor.equals(window.grayColor) ||
                    selectable) {
                fgColor = textForeground();
            }
        }

        model.spec.drawTabbed(offscreenGraphics,
                model.text.toString().substring(
                        visibleStart, visibleEnd + 1),
                offset, model.spec.ascent,
                false, this, fgColor, bgColor, true, underlined);
    }

    /**
     * Only the false case changes the pointer, to the default arrow.
     */
    public void setEditable(boolean flag) {
        editable = flag;
        if (flag == false) {
            setCursor(Cursor.getPredefinedCursor(
                    Cursor.DEFAULT_CURSOR));
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Blink tick. With active false it hides a visible caret and resets the shared counter.
     * Otherwise, while focused, it toggles the caret when the counter is above 0 and counts up
     * otherwise. From 0 that toggles every second tick; after a key press sets -1, the toggle
     * comes on the third tick.
     */
    public void setFocused(boolean active) {
        if (active == false && cursorVisible) {
            cursorVisible = false;
            repaint();
            blinkCounter = 0;
            return;
        }

        if (!hasFocus) {
            return;
        }

        if (blinkCounter > 0) {
            cursorVisible = !cursorVisible;
            repaint();
            blinkCounter = 0;
        } else {
            blinkCounter++;
        }
    }

    // -----------------------------------------------------------------
    // Selection drawing
    // -----------------------------------------------------------------

    private void drawSelection(DrawTarget g, int startPos, int selLen, int offset) {
        // Paints a navy box with white text over selLen characters starting at startPos. A
        // positive selLen runs right from startPos. A negative one treats startPos as the
        // rightmost selected index and runs left. Both are clipped to the visible window, and
        // drawSelectionAt and the custom-caret block both call it.
        int selWidth;
        int startX;

        startX = 0;
        selWidth = 0;

        if (selLen > 0) {
            // startX is the pixel width of the visible characters before startPos, where the
            // highlight begins.
            if (startPos >= visibleStart) {
                for (int i = visibleStart; i < startPos; i++) {
                    startX +=
                            model.charWidth(
                                    model.text.charAt(i));
                }
            } else {
                // A selection that starts before the window is clipped to its start. For example,
                // start 2 with length 4 and visibleStart 4 becomes start 4 with length 2, and a
                // selection lying wholly left of the window draws nothing.
                selLen -= visibleStart - startPos;
                startPos = visibleStart;
                startX = 0;
                if (selLen <= 0) {
                    return;
                }
            }

            for (int i = startPos; i < startPos + selLen; i++) {
                selWidth +=
                        model.charWidth(
                                model.text.charAt(i));
            }
        } else {
            // A leftward selection whose right end lies beyond the window is clipped back to
            // visibleEnd.
            if (startPos > visibleEnd) {
                selLen += startPos - visibleEnd;
                startPos = visibleEnd;
            }

            // For example, anchor 5 with length -2 arrives as startPos 4 and selLen -2. This loop
            // sums the widths of characters 4 and 3, the next loop sums visibleStart through 2 for
            // startX, and then selLen becomes 2 and startPos 3, so the substring is 3 to 5.
            for (int i = startPos; i > startPos + selLen; i--) {
                selWidth += model.charWidth(
                        model.text.charAt(i));
            }
            for (int i = visibleStart; i <= startPos + selLen; i++) {
                startX +=
                        model.charWidth(
                                model.text.charAt(i));
            }
            selLen *= -1;
            startPos = startPos - selLen + 1;
        }

        g.setPaintColor(window.navyColor);
        g.fillRect(offset + startX, 0,
                selWidth, model.spec.lineHeight);

        model.spec.drawTabbed(g,
                model.text.toString().substring(
                        startPos, startPos + selLen),
                offset + startX, model.spec.ascent,
                false, this, window.whiteColor2,
                window.navyColor, true, underlined);
    }

    /**
     * A leftward selection ends just before the anchor, so its rightmost selected index is anchor
     * - 1.
     */
    private void drawSelectionAt(DrawTarget g, int offset) {
        int selPos;

        selPos = selectionAnchor;

        if (selectionLength < 0) {
            selPos--;
        }

        drawSelection(g, selPos, selectionLength, offset);
    }

    /**
     * Starting a selection fixes the anchor at pivot (normally the caret before the move). A
     * selection already in progress only changes length, so the anchor stays where the selection
     * began and later moves can shrink or reverse it.
     */
    private void extendSelection(int len, int pivot) {
        if (selectionLength != 0) {
            selectionLength += len;
        } else {
            selectionAnchor = pivot;
            selectionLength = len;
        }
    }

    /**
     * Leaves the caret (selectionEnd) where it is; only the highlighted range is dropped.
     */
    private void clearSelectionState() {
        selectionAnchor = 0;
        selectionLength = 0;
    }

    // -----------------------------------------------------------------
    // Selection deletion and cursor navigation
    // -----------------------------------------------------------------

    private void deleteSelection() {
        if (selectionLength < 0) {
            model.delete(
                    selectionAnchor + selectionLength,
                    selectionLength * -1);

            // Right-aligned field: when the range touched the window, the window's right end moves
            // left by the deleted count. Otherwise it is rebuilt back from the caret and, unless
            // the deletion reached the text end, scrolled right by a quarter width.
            if (scrollDirection == STEP_ONE) {
                if (selectionAnchor <=
                        visibleEnd + STEP_ONE) {
                    computeVisible(
                            visibleEnd + selectionLength,
                            STEP_BACK);
                } else {
                    if (selectionEnd != 0) {
                        computeVisible(selectionEnd - 1,
                                STEP_BACK);
                    } else {
                        computeVisible(
                                selectionAnchor + selectionLength,
                                STEP_BACK);
                    }

                    if (selectionAnchor + selectionLength !=
                            model.length) {
                        scrollRight(countCharsFitting(STEP_ONE));
                    }
                }
            } else {
                computeVisible(visibleStart, STEP_ONE);
            }
        } else {
            model.delete(
                    selectionAnchor, selectionLength);
            // Left-aligned field: when the range began at or before the window start, the window
            // restarts at the anchor, a quarter width of text to its left is pulled in, and the
            // window is refilled rightward.
            if (scrollDirection == 0) {
                if (selectionAnchor <= visibleStart) {
                    visibleStart = selectionAnchor;
                    visibleEnd = selectionAnchor - 1;
                    visibleWidth = 0;
                    if (selectionAnchor != 0) {
                        scrollLeft(countCharsFitting(STEP_BACK));
                    }
                    computeVisible(visibleStart, STEP_ONE);
                } else {
                    computeVisible(visibleStart, STEP_ONE);
                }
            } else {
                // Right-aligned field with a rightward selection: the window end moves left by the
                // number of characters removed.
                computeVisible(visibleEnd - selectionLength,
                        STEP_BACK);
            }

            selectionEnd = selectionAnchor;
        }

        clearSelectionState();
        updateCaretX();
    }

    /**
     * Moves the caret to the start of the next word: it scans to the next space, skips a run of
     * spaces, and stops after the last one, or after the last character. For example, "ab  cd"
     * with the caret at 0 ends at 4. When the caret is already at the end, nothing moves.
     */
    private void moveWordRight(boolean extSel) {
        int startEnd;

        int i = selectionEnd;

        startEnd = selectionEnd;

        while (i < model.length) {
            if (model.text.charAt(i) == ' ' ||
                    i == model.length - 1) {
                // Inside a run of spaces the scan keeps going, so the caret lands after the whole
                // run rather than after the first space.
                if (i < model.length - 1 &&
                        model.text.charAt(i + 1) == ' ') {
                    i++;
                } else {
                    selectionEnd = i + 1;
                    // When the caret has reached or passed the window's right end, the window is
                    // rebuilt to end at index i. It grows leftward while the width stays strictly
                    // below the field width, then scrolls right by a quarter width if the caret is
                    // still past the end.
                    if (selectionEnd >= visibleEnd) {
                        visibleStart = i;
                        visibleEnd = i;
                        visibleWidth =
                                model.charWidth(
                                        model.text.charAt(i));
                        while (visibleStart - 1 >= 0 &&
                                visibleWidth +
                                        model.charWidth(
                                                model.text.charAt(
                                                        visibleStart - 1)) < size.width) {
                            visibleStart--;
                            visibleWidth +=
                                    model.charWidth(
                                            model.text.charAt(visibleStart));
                        }
                        if (selectionEnd >= visibleEnd) {
                            scrollRight(countCharsFitting(STEP_ONE));
                        }
                    }
                    break;
                }
            } else {
                i++;
            }
        }

        // With Shift, the distance moved extends or starts the selection, anchored at the caret
        // position before the move.
        if (extSel) {
            extendSelection(selectionEnd - startEnd, startEnd);
        }
    }

    /**
     * Moves the caret to the start of the current or previous word by scanning back from two
     * characters before the caret. For example, "ab cd" with the caret at 5 ends at 3, and with
     * the caret at 3 it ends at 0. From 0 the loop does not run and nothing moves.
     */
    private void moveWordLeft(boolean extSel) {
        int startEnd;

        int i = selectionEnd - 2;
        startEnd = selectionEnd;

        // i reaching -1 stands for the text start, which counts like a space, so the caret can
        // stop at 0.
        while (i >= -1) {
            if (i < 0 ||
                    model.text.charAt(i) == ' ') {
                if (i >= 0 &&
                        model.text.charAt(i + 1) == ' ') {
                    i--;
                } else {
                    i++;
                    selectionEnd = i;
                    // When the caret has reached or passed the window's left end, the window is
                    // rebuilt to start there and grows rightward while the width stays strictly
                    // below the field width.
                    if (selectionEnd <= visibleStart &&
                            selectionEnd >= 0) {
                        visibleStart = i;
                        visibleEnd = i;
                        visibleWidth = model.charWidth(
                                model.text.charAt(i));
                        while (visibleEnd + 1 < model.length &&
                                visibleWidth +
                                        model.charWidth(
                                                model.text.charAt(visibleEnd + 1)) < size.width &&
                                visibleEnd + 1 < model.length) {
                            visibleEnd++;
                            visibleWidth +=
                                    model.charWidth(
                                            model.text.charAt(visibleEnd));
                        }
                        if (selectionEnd != visibleEnd) {
                            scrollLeft(countCharsFitting(STEP_BACK));
                        }
                    }
                    break;
                }
            } else {
                i--;
            }
        }

        // The negative distance moved extends or starts a leftward selection, anchored at the old
        // caret.
        if (extSel) {
            extendSelection(
                    -1 * (startEnd - selectionEnd),
                    startEnd);
        }
    }

    /**
     * Pulls up to count characters into the window from the left. Each step is followed by
     * trimRight, which drops characters from the right end until the window fits again. It stops
     * early at index 0.
     */
    private void scrollLeft(int count) {
        for (int i = 1; i <= count; i++) {
            if (visibleStart - 1 >= 0) {
                visibleStart--;
                visibleWidth +=
                        model.charWidth(
                                model.text.charAt(visibleStart));
                trimRight(visibleStart);
            }
        }
    }

    /**
     * Mirror of scrollLeft: each step adds the next character on the right and trimLeft drops
     * characters from the left so the width fits. It stops at the last character.
     */
    private void scrollRight(int count) {
        for (int i = 1; i <= count; i++) {
            if (visibleEnd + 1 < model.length) {
                visibleEnd++;
                visibleWidth +=
                        model.charWidth(
                                model.text.charAt(visibleEnd));
                trimLeft(visibleEnd);
            }
        }
    }

    /**
     * An exact fit removes the 1-pixel margin and keeps every character. Otherwise characters are
     * dropped from the right while the window is too wide, but never past startEnd, so the
     * character just scrolled in stays visible even when it alone overflows.
     */
    private void trimRight(int startEnd) {
        if (visibleWidth == size.width) {
            pixelOffset = 0;
            return;
        } else {
            pixelOffset = 1;
        }
        while (visibleWidth > size.width &&
                visibleEnd > startEnd) {
            visibleWidth -=
                    model.charWidth(
                            model.text.charAt(visibleEnd));
            visibleEnd--;
        }
    }

    /**
     * Same rule as trimRight applied to the left end: the window never shrinks past startEnd, the
     * character just added on the right.
     */
    private void trimLeft(int startEnd) {
        if (visibleWidth == size.width) {
            pixelOffset = 0;
            return;
        } else {
            pixelOffset = 1;
        }
        while (visibleWidth > size.width &&
                visibleStart < startEnd) {
            visibleWidth -=
                    model.charWidth(
                            model.text.charAt(visibleStart));
            visibleStart++;
        }
    }

    /**
     * Adds the widths of the visible characters before the caret. For example, visibleStart 2,
     * caret 5 and widths of 6 give 18. The result is clamped to size.width - 2 so the two-pixel
     * caret stays inside the field, and a caret left of the window gives 0.
     */
    private void updateCaretX() {
        caretX = 0;

        for (int i = visibleStart; i < selectionEnd; i++) {
            caretX += model.charWidth(
                    model.text.charAt(i));
        }

        if (caretX > size.width - OFFSET_BIAS) {
            caretX = size.width - OFFSET_BIAS;
        } else if (caretX < 0) {
            caretX = 0;
        }
    }

    /**
     * Counts characters just outside the window in the given direction until their widths reach a
     * quarter of the field width, so scrolling moves about a quarter field at a time. For example,
     * width 100 and widths of 6 give 5 characters (30 pixels). A field narrower than an 'x' always
     * scrolls by 1, and the count is 0 when no characters remain on that side.
     */
    private int countCharsFitting(int direction) {
        int countChars;
        int startPos;
        int totalWidth;

        if (size.width < model.charWidth('x')) {
            return 1;
        }

        countChars = 0;
        totalWidth = 0;

        if (direction == STEP_BACK) {
            startPos = visibleStart - 1;
        } else {
            startPos = visibleEnd + 1;
        }

        while (totalWidth < size.width / 4 &&
                startPos >= 0 &&
                startPos < model.length) {
            totalWidth += model.charWidth(model.text.charAt(startPos));
            startPos += direction;
            countChars++;
        }
        return countChars;
    }

    /**
     * Rebuilds the window from startEnd in one direction, adding characters while the total stays
     * at or below size.width. For example, width 20, widths of 6, startEnd 9 and direction -1 take
     * characters 9, 8 and 7, giving start 7, end 9 and width 18. If even the first character does
     * not fit, the window comes out empty with width 0.
     */
    private void computeVisible(int startEnd, int direction) {
        visibleStart = 0;
        visibleEnd = -1;

        // An empty text gives the empty window (start 0, end -1, width 0) whatever startEnd is.
        if (model.length == 0) {
            visibleWidth = 0;
            return;
        }

        visibleWidth = 0;
        int i = startEnd;

        while (i >= 0 && i < model.length &&
                visibleWidth +
                        model.charWidth(model.text.charAt(i)) <= size.width) {
            visibleWidth +=
                    model.charWidth(model.text.charAt(i));
            i += direction;
        }

        if (direction == STEP_ONE) {
            visibleStart = startEnd;
            visibleEnd = i - 1;
        } else {
            visibleStart = i + 1;
            visibleEnd = startEnd;
        }
    }

    // -----------------------------------------------------------------
    // Setters
    // -----------------------------------------------------------------

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        repaint();
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        repaint();
    }

    public void setSelectionForeground(Color color) {
        selectionForeground = color;
    }

    public void setSelectionBackground(Color color) {
        selectionBackground = color;
    }

    /**
     * Replaces the whole text, drops any selection and places caret and window by
     * initialCaretMode. dirtyFlag decides whether validateText will check the new text. A
     * TextEvent is fired every time, even when the text is unchanged.
     */
    public void setText(String text, boolean dirtyFlag) {
        clearSelectionState();
        model.setText(text);

        dirty = dirtyFlag;
        hasInitialText = true;

        if (initialCaretMode == INITIAL_HOME) {
            selectionEnd = 0;
            computeVisible(selectionEnd, STEP_ONE);
        } else {
            selectionEnd = model.length;
            computeVisible(selectionEnd - 1, STEP_BACK);
            if (initialCaretMode == INITIAL_SELECT_ALL) {
                selectAll();
            }
        }

        // Same fallback as in select: when no character fits, the last one is shown alone.
        if (visibleWidth == 0 && model.length > 0) {
            visibleStart = visibleEnd = model.length - 1;
            visibleWidth = model.charWidth(
                    model.text.charAt(model.length - 1));
        }

        updateCaretX();

        fireTextChanged();

        repaint();
    }

    /**
     * Both images are cleared so updateComponent recreates them at the new metrics; the caret
     * position is then re-measured with the new widths.
     */
    public void setFont(FontInfo font) {
        model.setSpec(font);
        caretImage = null;
        offscreenImage = null;
        updateCaretX();
        repaint();
    }

    public void setBeepOnError(boolean flag) {
        beepOnError = flag;
    }

    public void setScrollDirection(int direction) {
        scrollDirection = direction;
    }

    public void setInitialCaret(int mode) {
        setInitialCaret(mode, true);
    }

    /**
     * With applyNow false, the field behaves as HOME until the next focusGained, which calls
     * setInitialCaret(pendingInitValue) once and clears pendingInit. With applyNow true, the mode
     * takes effect at once, placing caret and window as setText would.
     */
    public void setInitialCaret(int mode, boolean applyNow) {
        pendingInit = applyNow == false;

        if (!applyNow) {
            initialCaretMode = INITIAL_HOME;
            pendingInitValue = mode;
        } else {
            initialCaretMode = mode;
            if (mode == INITIAL_HOME) {
                selectionEnd = 0;
                computeVisible(selectionEnd, STEP_ONE);
                updateCaretX();
            } else {
                selectionEnd = model.length;
                computeVisible(selectionEnd - 1, STEP_BACK);
                updateCaretX();

                if (mode == INITIAL_SELECT_ALL) {
                    selectAll();
                }
            }
        }
        repaint();
    }

    public void setRequired(boolean flag) {
        requiredField = flag;
    }

    /**
     * lastIndex is the maximum text length. Paste, typing and the keypad-minus key apply it only
     * when it is positive, so 0 or below means no limit. A positive value also drives the
     * completion check after typing.
     */
    public void setMaxLength(int len) {
        model.lastIndex = len;
    }

    /** The limit set by setMaxLength. */
    public int getMaxLength() {
        return model.lastIndex;
    }

    public void setCharFilter(int filterMode) {
        charFilter = filterMode;
    }

    public void setOverlay(boolean flag) {
        drawOverlay = flag;
    }

    /** True in overtype mode (set by setOverlay). */
    public boolean isOvertypeMode() {
        return drawOverlay;
    }

    public void setAutoAdvance(boolean flag) {
        autoAdvance = flag;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean flag) {
        interactive = flag;
    }

    /**
     * Turning the field's own caret mode on also switches it on; turning it off leaves
     * customCaretOn as it was, and customCaretActive then follows the window's toggle instead.
     */
    public void setCustomCaret(boolean flag) {
        customCaret = flag;
        if (flag) {
            customCaretOn = flag;
        }
    }

    /**
     * The field's own state when customCaret is set, otherwise the window-wide toggle.
     */
    private boolean customCaretActive() {
        if (customCaret) {
            return customCaretOn;
        }
        return window.getToggled();
    }

    /**
     * Returns whether a toggle happened. With its own mode and window.canToggle true, the field
     * flips its flag and pushes it to the window. Otherwise the result of window.toggle is
     * returned.
     */
    private boolean toggleCustomCaret() {
        if (customCaret && window.canToggle()) {
            customCaretOn = !customCaretOn;
            window.setToggled(customCaretOn);
            return true;
        }
        return window.toggle();
    }

    // -----------------------------------------------------------------
    // Inline helpers and getters
    // -----------------------------------------------------------------

    public void insertChar(char ch) {
        model.setFill(ch);
    }

    /**
     * Reports whether a fill character is set through insertChar, not whether the field holds any
     * characters; the Insert key is ignored while it is true.
     */
    public boolean hasText() {
        if (model.fill == '\0') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When fill is set, the text comes from fillText instead of text.
     */
    public String getText() {
        if (model.fill != '\0') {
            return model.fillText.toString();
        } else {
            return model.text.toString();
        }
    }

    public boolean isAutoAdvance() {
        return autoAdvance;
    }

    public boolean hasCustomCaret() {
        return customCaret;
    }

    public int getMarkPos() {
        return markPos;
    }

    public int getCharFilterMode() {
        return charFilter;
    }

    // -----------------------------------------------------------------
    // Edit actions
    // -----------------------------------------------------------------

    public void cut() {
        if (readOnly) {
            return;
        }
        copy();
        deleteSelection();
        fireTextChanged();
        repaint();
        requestFocus();
    }

    public String getSelectedText() {
        int startPos;
        int endPos;
        // Uses the anchor and the caret rather than the signed length, so a leftward selection
        // still gives start before end. Returns null when nothing is selected.
        startPos = Math.min(selectionAnchor, selectionEnd);
        endPos = Math.max(selectionAnchor, selectionEnd);
        if (selectionLength != 0) {
            return new String(model.text.toString().substring(startPos, endPos));
        }
        return null;
    }

    /**
     * With no selection the clipboard is left unchanged, but focus is still requested.
     */
    public void copy() {
        String selText = getSelectedText();
        if (selText != null) {
            GuiUtil.clipboard.setText(selText);
        }
        requestFocus();
    }

    /**
     * Replaces any selection with clipboard text inserted at the caret. Only String contents are
     * inserted; other or null contents leave the field after the selection has been deleted.
     */
    public void paste() {
        StringBuffer buffer;
        char[] buf;
        String clipText;
        int len;

        if (readOnly) {
            return;
        }

        if (selectionLength != 0) {
            deleteSelection();
        }

        Object contents = GuiUtil.clipboard.getText();

        if (contents == null) {
            return;
        }

        if (contents instanceof String) {
            clipText = (String) contents;
            buffer = new StringBuffer(clipText);
            len = buffer.length();

            // A positive lastIndex caps the paste to the space left. When the field is full, or the
            // clipboard holds an empty string, nothing is inserted.
            if (model.lastIndex > 0) {
                // For example, lastIndex 10, current length 7 and a 5-character clipboard give len
                // 3, so only the first three characters go in.
                if (len + model.length > model.lastIndex) {
                    len = model.lastIndex - model.length;
                }
            }

            if (len <= 0) {
                requestFocus();
                return;
            }

            buf = new char[len];
            buffer.getChars(0, len, buf, 0);
            model.insert(selectionEnd, buf, len);
            selectionEnd += len;

            // When the caret ends past the window, the window is rebuilt to end at the last
            // inserted character and scrolled right by a quarter width. Otherwise it is refilled
            // from its current start.
            if (selectionEnd > visibleEnd) {
                computeVisible(selectionEnd - 1, STEP_BACK);
                scrollRight(countCharsFitting(STEP_ONE));
            } else {
                computeVisible(visibleStart, STEP_ONE);
            }

            if (selectionEnd - 1 < visibleStart) {
                visibleEnd = visibleStart = selectionEnd - 1;
            }

            updateCaretX();
            requestFocus();
            dirty = true;
            fireTextChanged();
        }
    }

    public void selectAllAction() {
        selectAll();
        requestFocus();
    }

    public void deleteAndFocus() {
        if (readOnly) {
            return;
        }
        if (selectionLength != 0) {
            deleteSelection();
        }
        requestFocus();
    }

    public boolean hasSelection() {
        if (selectionLength == 0) {
            return false;
        } else {
            return true;
        }
    }

    // -----------------------------------------------------------------
    // Restore and snapshot
    // -----------------------------------------------------------------

    public void restoreFromSnapshot() {
        if (readOnly) {
            return;
        }
        // Without a snapshot only the caret and window are reset. With one, the model object is
        // replaced by a copy, so later edits do not reach the snapshot.
        if (restoreModel != null) {
            model = restoreModel.copy();
        }

        // The caret goes to the end and the window is rebuilt backward from the last character.
        // The dirty flag is left as it was.
        selectionEnd = model.length;
        clearSelectionState();
        computeVisible(model.length - 1, STEP_BACK);
        updateCaretX();
        fireTextChanged();
        repaint();
        requestFocus();
    }

    public void setKeepSnapshot(boolean flag) {
        keepSnapshot = flag;
    }

    // -----------------------------------------------------------------
    // FocusListener
    // -----------------------------------------------------------------

    public void focusGained(FocusEvent e) {
        // A caret mode deferred with setInitialCaret(mode, false) is applied on the first focus
        // after it was set, and only then.
        if (pendingInit) {
            pendingInit = false;
            setInitialCaret(pendingInitValue);
        }

        // Registers with window.dialogCache on every focus gain, before the editable check;
        // onDispose removes the registration.
        window.dialogCache.setTarget(this);

        if (editable) {
            // Keeps a copy of the text as it was on focus unless keepSnapshot is set. focusLost
            // clears keepSnapshot again.
            if (!keepSnapshot) {
                focusModel = model.copy();
            }
            complete = false;
            cursorVisible = true;
            // -2 holds the caret lit for three blink ticks before it first toggles off.
            blinkCounter = -2;
            hasFocus = true;
            // Promotes the text captured at the start of the previous focus period to the snapshot
            // that restoreFromSnapshot brings back.
            if (lostFocusModel != null) {
                restoreModel = lostFocusModel.copy();
            }
            lastFocusTime = System.currentTimeMillis();
            repaint();
        }
    }

    public void focusLost(FocusEvent e) {
        // keepSnapshot lasts for one focus period only.
        keepSnapshot = false;
        // The caret is hidden and a running drag is dropped, so the next focus starts without a
        // stale drag.
        cursorVisible = false;
        complete = false;
        dragging = false;
        hasFocus = false;
        if (focusModel != null) {
            lostFocusModel = focusModel.copy();
        }
        // A field with its own caret mode gets it switched back on for the next focus.
        if (customCaret) {
            customCaretOn = true;
        }
        repaint();
    }

    // -----------------------------------------------------------------
    // KeyListener
    // -----------------------------------------------------------------

    @Override
    public void keyPressed(KeyEvent e) {
        // Recorded before the checks below, so even a key this field ignores marks it as the last
        // key owner.
        focusOwner = this;

        if (dragging ||
                !interactive ||
                !selectable || !editable) {
            return;
        }

        // Any other key resets the flag, so a later Ctrl release only counts as a field exit when
        // Ctrl was the last key pressed.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            ctrlDown = true;
        } else {
            ctrlDown = false;
        }

        handleKey(e, false);
    }

    /**
     * Shared key handler for presses and for a Ctrl release; fromRelease is true only when called
     * from keyReleased, which lets a lone Ctrl release act as a field-exit key when window.fieldExitMode is
     * 4.
     */
    private void handleKey(KeyEvent e, boolean fromRelease) {
        int keyCode;
        int shiftDown;
        int ctrlPressed;
        int oldSelEnd;
        boolean deletedSelection;
        boolean shouldBreak;

        shouldBreak = false;
        // Any handled key shows the caret and sets the blink counter so it stays lit for two more
        // ticks.
        cursorVisible = true;
        blinkCounter = -1;

        shiftDown = (e.getModifiers() &
                InputEvent.SHIFT_MASK) == 0 ? 0 : 1;
        ctrlPressed = (e.getModifiers() &
                InputEvent.CTRL_MASK) == 0 ? 0 : 1;
        keyCode = e.getKeyCode();

        // Field-exit keys depend on the window.fieldExitMode setting: keypad plus for 1 to 4, Enter for 2
        // and 3, a released Ctrl for 4; each one erases from the caret to the end of the text and
        // marks the key as consumed.
        if ((keyCode == KeyEvent.VK_ADD &&
                window.fieldExitMode >= 1 &&
                window.fieldExitMode <= 4) ||
                (keyCode == KeyEvent.VK_ENTER &&
                        window.fieldExitMode >= 2 &&
                        window.fieldExitMode <= 3) ||
                (keyCode == KeyEvent.VK_CONTROL &&
                        fromRelease &&
                        window.fieldExitMode == 4)) {
            // For example, text "12345" with the caret at 2 selects "345" forward from the caret
            // and deletes it. The key is reported consumed even when the field is read-only or the
            // caret is already at the end.
            if (!readOnly && selectionEnd != model.length) {
                extendSelection(
                        model.length - selectionEnd,
                        selectionEnd);
                deleteSelection();
            }
            keyConsumed = true;
            shouldBreak = true;
        }

        // Keypad minus (whenever window.fieldExitMode is at least 1) erases the tail like a field exit and
        // then appends '-', so the field ends with the sign.
        if (keyCode == KeyEvent.VK_SUBTRACT &&
                window.fieldExitMode >= 1) {
            if (!readOnly && selectionEnd != model.length) {
                extendSelection(
                        model.length - selectionEnd,
                        selectionEnd);
                deleteSelection();
            }
            // The sign goes in only when there is room under a positive lastIndex (or no limit).
            // The window is extended by the new character directly, on the assumption that its
            // right end is the text end.
            if (!readOnly && (model.lastIndex <= 0 || model.length < model.lastIndex)) {
                model.append('-');
                visibleEnd++;
                visibleWidth += model.charWidth(
                        model.text.charAt(visibleEnd));
                dirty = true;
                fireTextChanged();
            }
            keyConsumed = true;
            shouldBreak = true;
        }

        if (!shouldBreak) {
            // Clipboard and select-all shortcuts, as recognised by the isXxxKey tests, take
            // priority over the key switch.
            if (isSelectAllKey(e)) {
                selectAllAction();
                shouldBreak = true;
            } else if (isCutKey(e)) {
                cut();
                shouldBreak = true;
            } else if (isCopyKey(e)) {
                copy();
                shouldBreak = true;
            } else if (isPasteKey(e)) {
                paste();
                shouldBreak = true;
            }
        }

        if (!shouldBreak) {
            switch (e.getKeyCode()) {
                case BACKSPACE_CODE:
                    if (!editable) {
                        return;
                    }
                    if (readOnly) {
                        return;
                    }
                    if (selectionLength != 0) {
                        deleteSelection();
                        dirty = true;
                        fireTextChanged();
                        // Passing true makes deleteForInsert do nothing here, so deleting a
                        // selection never removes an extra character.
                        deleteForInsert(true);
                        break;
                    }
                    if (selectionEnd > 0) {
                        int remaining = 0;
                        if (scrollDirection == STEP_ONE) {
                            remaining = size.width -
                                    visibleWidth;
                        }

                        selectionEnd--;

                        // The width is read before model.delete, since the character is gone
                        // afterwards.
                        visibleWidth -=
                                model.charWidth(model.text.charAt(selectionEnd));
                        model.delete(selectionEnd, STEP_ONE);

                        dirty = true;

                        fireTextChanged();

                        // Right-aligned fields rebuild the window back from one position earlier;
                        // left-aligned ones refill from the current start.
                        if (scrollDirection == STEP_ONE) {
                            computeVisible(--visibleEnd, STEP_BACK);
                        } else {
                            computeVisible(visibleStart, STEP_ONE);
                        }

                        // When the caret reaches the window start, a quarter width of earlier text
                        // is scrolled in.
                        if (selectionEnd <= visibleStart) {
                            scrollLeft(countCharsFitting(STEP_BACK));
                        }
                    }
                    break;
                // Without Shift any selection is dropped. With Shift the selection grows back to 0
                // from the current caret. With the caret already at 0 nothing else changes.
                case KeyEvent.VK_HOME:
                    if (selectionLength != 0 &&
                            shiftDown == 0) {
                        clearSelectionState();
                    }
                    if (selectionEnd != 0) {
                        if (shiftDown != 0) {
                            extendSelection(0 -
                                    selectionEnd, selectionEnd);
                        }
                        selectionEnd = 0;
                        caretX = 0;
                        computeVisible(0, STEP_ONE);
                        // A first character wider than the field is shown alone rather than
                        // leaving the window empty.
                        if (visibleWidth == 0) {
                            visibleEnd = 0;
                            visibleWidth =
                                    model.charWidth(
                                            model.text.charAt(0));
                        }
                    }
                    break;
                // Mirror of Home: with Shift the selection runs to the text end; without Shift any
                // selection is dropped.
                case KeyEvent.VK_END:
                    if (selectionLength != 0 &&
                            shiftDown == 0) {
                        clearSelectionState();
                    }
                    if (selectionEnd != model.length) {
                        if (shiftDown != 0) {
                            extendSelection(
                                    model.length - selectionEnd,
                                    selectionEnd);
                        }
                        selectionEnd = model.length;
                        computeVisible(
                                model.length - 1, STEP_BACK);
                        if (visibleWidth == 0) {
                            visibleStart =
                                    model.length - 1;
                            visibleWidth =
                                    model.charWidth(
                                            model.text.charAt(
                                                    model.length - 1));
                        }
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    // Ctrl jumps by words, and Shift, read from the event again, turns the jump
                    // into a selection.
                    if (ctrlPressed != 0) {
                        moveWordLeft((e.getModifiers() &
                                InputEvent.SHIFT_MASK) != 0);
                    } else if (selectionEnd > 0) {
                        // With Shift the selection grows one character to the left, anchored where
                        // it began. Without Shift any selection is dropped and the caret still
                        // moves one step left.
                        if (shiftDown != 0) {
                            extendSelection(-1, selectionEnd);
                        } else if (selectionLength != 0) {
                            clearSelectionState();
                        }
                        --selectionEnd;
                        if (selectionEnd <= visibleStart) {
                            scrollLeft(countCharsFitting(STEP_BACK));
                        }
                    } else if (selectionLength != 0 &&
                            shiftDown == 0) {
                        clearSelectionState();
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    if (!editable) {
                        return;
                    }
                    if (readOnly) {
                        return;
                    }
                    if (selectionLength != 0) {
                        deleteSelection();
                        dirty = true;
                        fireTextChanged();
                        deleteForInsert(true);
                        break;
                    }
                    // Deletes the character after the caret. The caret stays where it is, and the
                    // window is refitted by alignment like Backspace.
                    if (selectionEnd < model.length) {
                        visibleWidth -=
                                model.charWidth(model.text.charAt(selectionEnd));

                        model.delete(selectionEnd, STEP_ONE);

                        dirty = true;

                        fireTextChanged();

                        if (scrollDirection == STEP_ONE) {
                            computeVisible(--visibleEnd, STEP_BACK);

                            if (selectionEnd > visibleEnd) {
                                scrollRight(countCharsFitting(STEP_ONE));
                            }
                        } else {
                            computeVisible(visibleStart, STEP_ONE);
                        }

                        // When nothing fits after the deletion, the character at the caret, or the
                        // last one when the caret is at the end, is shown alone.
                        if (visibleWidth == 0 &&
                                model.length > 0) {
                            if (selectionEnd <
                                    model.length) {
                                visibleStart = visibleEnd = selectionEnd;
                                visibleWidth =
                                        model.charWidth(
                                                model.text.charAt(selectionEnd));
                            } else {
                                visibleStart = visibleEnd = selectionEnd - 1;
                                visibleWidth =
                                        model.charWidth(
                                                model.text.charAt(model.length - 1));
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_INSERT:
                    // Ignored while a fill character is set. Otherwise it toggles the custom caret
                    // and, when the toggle succeeded, drops the selection.
                    if (hasText()) {
                        break;
                    }
                    if (toggleCustomCaret()) {
                        clearSelectionState();
                    }
                    break;
                case KeyEvent.VK_UP:
                    if (selectionLength != 0) {
                        clearSelectionState();
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if (selectionLength != 0) {
                        clearSelectionState();
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (ctrlPressed != 0) {
                        moveWordRight((e.getModifiers() &
                                InputEvent.SHIFT_MASK) != 0);
                    } else if (selectionEnd < model.length) {
                        if (shiftDown != 0) {
                            extendSelection(1, selectionEnd);
                        } else if (selectionLength != 0) {
                            clearSelectionState();
                        }
                        ++selectionEnd;
                        if (selectionEnd > visibleEnd &&
                                visibleEnd < model.length - 1) {
                            scrollRight(countCharsFitting(STEP_ONE));
                        }
                    } else if (selectionLength != 0 &&
                            shiftDown == 0) {
                        clearSelectionState();
                    }
                    break;
                case KeyEvent.VK_TAB:
                    // Tab clears the shared focus owner and returns before the caret update and
                    // repaint at the end of this method.
                    focusOwner = null;
                    return;
                default:
                    if (!editable) {
                        return;
                    }
                    if (readOnly) {
                        return;
                    }

                    int altMask;

                    altMask =
                            (e.getModifiers() & InputEvent.ALT_MASK) == 0 ?
                                    0 : 1;

                    // Typing is accepted with neither or both of Ctrl and Alt held
                    if ((ctrlPressed != 0 && altMask != 0) ||
                            (ctrlPressed == 0 && altMask == 0)) {
                        if (!GuiUtil.isPrintable(e)) {
                            return;
                        }

                        deletedSelection = false;
                        insertPending = false;

                        // A selection is deleted first, and deletedSelection records it so the
                        // full-field check and deleteForInsert can tell.
                        if (selectionLength != 0) {
                            deletedSelection = true;
                            deleteSelection();
                        }

                        // A full field (maximum length lastIndex reached) rejects a new character,
                        // unless the custom caret is active and the caret is inside the text,
                        // where typing replaces characters. If a selection was deleted on the way,
                        // the change is still reported.
                        if (model.lastIndex > 0 &&
                                model.length == model.lastIndex) {
                            if (!customCaretActive() ||
                                    selectionEnd >= model.length) {
                                if (deletedSelection) {
                                    dirty = true;
                                    fireTextChanged();
                                }
                                return;
                            }
                        }

                        char typedChar = e.getKeyChar();
                        typedChar = filterChar(typedChar);

                        if (typedChar == '\0') {
                            if (beepOnError) {
                                GuiUtil.beep();
                            }
                        } else {
                            // In custom caret mode with the caret inside the text, the character
                            // under the caret is removed before inserting, so typing replaces it;
                            // after a deleted selection nothing more is removed.
                            deleteForInsert(deletedSelection);

                            if (selectionLength != 0) {
                                insertPending = true;
                            }

                            // Inserting inside the text grows the window by the new character and
                            // then trims it until it fits with the margin. Left-aligned fields
                            // trim from the left when the new character is at the window end and
                            // from the right otherwise. Right-aligned fields do the opposite.
                            // Trimming stops when one character is left.
                            if (selectionEnd != model.length) {
                                model.insert(selectionEnd, typedChar);

                                oldSelEnd = selectionEnd;
                                visibleEnd++;
                                visibleWidth +=
                                        model.charWidth(
                                                model.text.charAt(selectionEnd));
                                for (; ;) {
                                    if (visibleWidth +
                                            pixelOffset <= size.width) {
                                        break;
                                    }
                                    if (scrollDirection == 0) {
                                        if (visibleEnd ==
                                                oldSelEnd) {
                                            trimLeft(oldSelEnd);
                                        } else {
                                            trimRight(oldSelEnd);
                                        }
                                    } else if (visibleStart ==
                                            oldSelEnd) {
                                        trimRight(oldSelEnd);
                                    } else {
                                        trimLeft(oldSelEnd);
                                    }

                                    if (visibleEnd == visibleStart) {
                                        break;
                                    }
                                }
                            } else {
                                // Appending at the end extends the window when the character plus
                                // the 2-pixel margin fits. Otherwise scrollRight(1) brings it in
                                // and drops characters from the left.
                                model.append(typedChar);

                                if (visibleWidth +
                                        model.charWidth(
                                                model.text.charAt(visibleEnd + 1)) + OFFSET_BIAS > size.width) {
                                    scrollRight(1);
                                } else {
                                    visibleEnd++;
                                    visibleWidth +=
                                            model.charWidth(
                                                    model.text.charAt(visibleEnd));
                                }
                            }

                            selectionEnd++;

                            // If the caret has run more than one past the window end and more text
                            // lies to the right, a quarter width is scrolled in.
                            if (selectionEnd >
                                    visibleEnd + 1) {
                                if (visibleEnd <
                                        model.length - 1) {
                                    scrollRight(countCharsFitting(STEP_ONE));
                                }
                            }

                            int checkPos;
                            // With the custom caret off, completion is measured by text length;
                            // with it on, by caret position. Either value must equal lastIndex
                            // exactly.
                            if (!customCaretOn) {
                                checkPos = model.length;
                            } else {
                                checkPos = selectionEnd;
                            }

                            // For example, lastIndex 5 and a fifth character typed (with the
                            // custom caret off) set complete when autoAdvance is on. A limit of 0
                            // or below can never match a length reached by typing.
                            if (checkPos == model.lastIndex) {
                                if (autoAdvance) {
                                    complete = true;
                                    autoAdvance = true;
                                }
                            }

                            dirty = true;
                            fireTextChanged();
                        }
                    } else {
                        return;
                    }
            }
        }

        // Every key that reaches the end of the switch re-measures the caret and repaints. Early
        // returns above skip this.
        updateCaretX();
        repaint();
    }

    /**
     * Removes the character at the caret when the custom caret is active, the caret is inside the
     * text and no selection was just deleted. It does not mark the text dirty or fire an event.
     */
    public void deleteForInsert(boolean hadSelection) {
        if (selectionEnd < model.length &&
                customCaretActive() && !hadSelection) {
            extendSelection(STEP_ONE, selectionEnd);
            deleteSelection();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Only a Ctrl release that followed a Ctrl press with no other key in between goes to
        // handleKey, where it can act as the field-exit key.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL &&
                ctrlDown) {
            handleKey(e, true);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    // -----------------------------------------------------------------
    // MouseListener
    // -----------------------------------------------------------------

    public void mousePressed(MouseEvent e) {
        // Returns only when the field is neither interactive nor selectable; a field with just one
        // of the two still takes the press.
        if (!interactive && !selectable) {
            return;
        }

        // Right-button presses leave the caret and selection untouched.
        if ((e.getModifiers() &
                InputEvent.BUTTON3_MASK) != 0) {
            return;
        }

        if (selectionLength != 0) {
            clearSelectionState();
        }

        if (!selectable) {
            focusOwner = this;
            return;
        }

        // Marks the field focused directly, with the caret lit for three blink ticks, without
        // waiting for focusGained.
        if (!hasFocus) {
            cursorVisible = true;
            blinkCounter = -2;
            hasFocus = true;
        }

        dragging = true;

        if (model.length <= 0) {
            focusOwner = this;
            return;
        }

        int mouseX;
        int prevX;

        prevX = 0;

        // The right-aligned offset is subtracted so mouseX is measured from the window's left end.
        // The loop then walks visible characters until their summed width passes the pointer.
        mouseX = e.getX();
        mouseX -= scrollDirection * (size.width -
                (visibleWidth + OFFSET_BIAS));

        selectionEnd = visibleStart;

        caretX = 0;

        while (selectionEnd < visibleEnd + 1 &&
                caretX <= mouseX) {
            prevX = caretX;
            caretX += model.charWidth(
                    model.text.charAt(selectionEnd));
            selectionEnd++;
        }

        // The caret snaps to the nearer boundary. For example, with widths of 6 and mouseX 8, the
        // walk ends with prevX 6 and caretX 12; 2 is less than 4, so the caret lands at index 1.
        if (mouseX - prevX < caretX - mouseX) {
            if (selectionEnd != 0) {
                selectionEnd--;
                caretX = prevX;
            }
        }

        updateCaretX();
        // The anchor is set to the caret, so mouseDragged grows the selection from the pressed
        // position.
        selectionAnchor = selectionEnd;

        System.currentTimeMillis();


        focusOwner = this;

        repaint();
    }

    public void mouseEntered(MouseEvent e) {
        mouseInside = true;
    }

    public void mouseExited(MouseEvent e) {
        mouseInside = false;
    }

    /**
     * Ending the drag lets the caret be drawn again and lets keys through to handleKey.
     */
    public void mouseReleased(MouseEvent e) {
        dragging = false;
        repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }

    // -----------------------------------------------------------------
    // MouseMotionListener
    // -----------------------------------------------------------------

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Moves the caret toward the pointer one whole character at a time, adding or subtracting one
     * from selectionLength per step while the anchor stays at the pressed position.
     */
    public void mouseDragged(MouseEvent e) {
        int cursorX;

        if (model.length == 0 ||
                !selectable) {
            return;
        }

        cursorVisible = true;
        blinkCounter = -1;

        cursorX = e.getX();
        cursorX -= scrollDirection * (size.width -
                (visibleWidth + OFFSET_BIAS));

        if (cursorX >= caretX) {
            while (selectionEnd < model.length &&
                    cursorX >= caretX +
                            model.charWidth(
                                    model.text.charAt(selectionEnd)) &&
                    selectionEnd < model.length) {
                selectionLength++;
                selectionEnd++;
                // When the caret passes the window end, a quarter width is scrolled in and the
                // loop stops, so further movement waits for the next drag event.
                if (selectionEnd > visibleEnd &&
                        visibleEnd < model.length - 1) {
                    scrollRight(countCharsFitting(STEP_ONE));
                    break;
                }
                updateCaretX();
            }
        } else {
            while (selectionEnd > 0 &&
                    cursorX <= caretX -
                            model.charWidth(
                                    model.text.charAt(selectionEnd - 1)) &&
                    selectionEnd > 0) {
                selectionLength--;
                selectionEnd--;
                // Mirror of the forward case: reaching the window start scrolls a quarter width
                // left and ends this event's movement.
                if (selectionEnd <= visibleStart &&
                        visibleStart > 0) {
                    scrollLeft(countCharsFitting(STEP_BACK));
                    break;
                }
                updateCaretX();
            }
        }

        updateCaretX();
        repaint();
    }

    @Override
    protected void onDispose() {
        // Unregisters from window.dialogCache, matching the setTarget call in focusGained, then drops the
        // listeners, buffers and graphics before the superclass disposes.
        window.dialogCache.removeTarget(this);
        removeFocusListener(this);
        removeKeyListener(this);
        removeMouseListener(this);
        removeMouseMotionListener(this);

        // After disposal model is null, so no method that reads the model may be called on this
        // field again.
        location = null;
        size = null;
        cursorColor = null;
        model = null;
        restoreModel = null;

        if (offscreenImage != null) {
            offscreenImage.flush();
            offscreenImage = null;
        }
        if (offscreenGraphics != null) {
            offscreenGraphics.dispose();
            offscreenGraphics = null;
        }
        if (caretImage != null) {
            caretImage.flush();
            caretImage = null;
        }
        if (caretGraphics != null) {
            caretGraphics.dispose();
            caretGraphics = null;
        }
        super.onDispose();
    }

    /**
     * Returns the same value as getCharFilterMode.
     */
    public int getCharFilter() {
        return charFilter;
    }

    public boolean isBeepOnError() {
        return beepOnError;
    }

    public boolean isRequired() {
        return requiredField;
    }

    public int getInitialCaret() {
        return initialCaretMode;
    }

    public Color getSelectionForeground() {
        return selectionForeground;
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    }

    public FontInfo getTextFont() {
        return model.spec;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Reports the editable flag, the same value isEditable returns.
     */
    @Override
    public boolean isActive() {
        return editable;
    }
}
