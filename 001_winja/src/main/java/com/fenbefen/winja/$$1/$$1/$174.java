/*
 * A 21x19 button that shows a two-frame busy image and, while hovered, a bevel whose colours
 * depend on the state of the attached $2454 component. $1837 turns state codes into a cursor
 * change, a continuous or limited blink, and a $157 notice to $1959.$637, then repaints. Each
 * paint fills the buffer with a background taken from the context panel or $1959, draws the
 * current frame and any overlay, and flips the frame while blinking. Mouse presses show or hide
 * $2454 below the button, and keys either move through it or hand the move to the current form.
 * Input listeners are attached only by $1833 and removed by $1501, which also unregisters the
 * button from $1959.$637.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.$157;
import com.fenbefen.winja.$$1.$$6.$22;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.MemoryImageSource;

public class $174 extends $132 implements KeyListener, MouseListener {

    /**
     * True while state 1 or 4 is in effect; it makes every paint flip the blink frame.
     */
    public boolean $2453 = false;

    /**
     * Not assigned in this class, so it must be set before any mouse or key event, or any hovered
     * paint, reads it.
     */
    public com.fenbefen.winja.$$2.$$1.$165 $2454;

    private Image buffer;

    private com.fenbefen.winja.$$2.$$2.$71 bufferGraphics;

    private Image busyImage;

    private Image overlayImage;

    private Color background;

    /**
     * Either 0 or 1; 1 shifts the image strip left by 16 so the second frame shows.
     */
    private byte blinkState;

    /**
     * Number of extra frame flips left after continuous blinking stops; state 5 sets it to 2 and
     * state 3 sets it to 4.
     */
    private int blinkCount;

    private boolean hovered = false;

    /**
     * Holds 4 from state 4 until state 5 clears it; while it holds 4, states 2 and 3 return
     * without effect.
     */
    private byte lastAction;

    private com.fenbefen.winja.$$2.$87 context;

    /**
     * Pixels are ARGB for the default colour model of MemoryImageSource; WHITE_PIXEL has alpha 0,
     * so it is fully transparent despite its colour bits.
     */
    private static final int BLUE_PIXEL = 0xff0000ff;

    private static final int GREY_BLUE_PIXEL = 0xff6699ff;

    private static final int WHITE_PIXEL = 0x00ffffff;

    // one row per scanline, the highest bit being the leftmost pixel
    private static final int[] fillBits = {
	    0x00000000,
	    0x00000000,
	    0x00000000,
	    0x00000000,
	    0x00000000,
	    0x007e0000,
	    0x03f000e0,
	    0x078007f8,
	    0x0600071e,
	    0x04000402,
	    0x00000000,
	    0x00000000,
	    0x00000000
    };

    /**
     * Same layout as fillBits; where both bits are set, the fill colour wins.
     */
    private static final int[] shadeBits = {
	    0x00000000,
	    0x00000000,
	    0x00000000,
	    0x00000000,
	    0x00000000,
	    0x30000000,
	    0x18001800,
	    0x08003800,
	    0x00006000,
	    0x00004000,
	    0x00000000,
	    0x00000000,
	    0x00000000
    };

    /**
     * If BUSY.GIF cannot be loaded, the generated image takes its place, so busyImage is non-null
     * for any paint that follows.
     */
    public $174(com.fenbefen.winja.$$2.$62 parent, com.fenbefen.winja.$$2.$87 context) {
        super(parent);

        this.context = context;

        setSize(21, 19);

        busyImage = com.fenbefen.winja.$$1.$$6
                .$22.$215("BUSY.GIF");

        if (busyImage == null) {
            busyImage = $1835();
        }

        $1959.$637.$2272(this);
    }// $174

    /**
     * The constructor adds no listeners, so the button ignores mouse and key input until this
     * runs.
     */
    public void $1833() {
        setVisible(true);
        setEnabled(true);
        addMouseListener(this);
        addKeyListener(this);
    }// $1833

    /**
     * Each row is written from its last pixel backwards: bit 0 goes to index idx*32+31, and each
     * shift moves one pixel left. Row 5, for example, fills indices 191 down to 160, so the
     * highest bit lands in the leftmost pixel; 13 rows of 32 give 416 pixels.
     */
    public static Image $1835() {
        Image image;

        // 32x13 pixels holding two 16-pixel frames:
        // fill bits are blue, shade bits grey-blue,
        // all other pixels transparent.

        int[] pixels = new int[416];
        int write;

        int idx = 0;

        int fill;
        int shade;

        for (idx = 0; idx < 13; idx++) {
            fill = fillBits[idx];
            shade = shadeBits[idx];

            write = (idx * 32) + 31;

            for (int shift = 0; shift < 32; shift++) {
                if ((fill & 1) == 1) {
                    pixels[write] = BLUE_PIXEL;
                } else {
                    if ((shade & 1) == 1) {
                        pixels[write] = GREY_BLUE_PIXEL;
                    } else {
                        pixels[write] = WHITE_PIXEL;
                    }
                }

                write--;
                fill >>= 1;
                shade >>= 1;
            }
        }

        image = com.fenbefen.winja.$$1.$$6.$22.$232
                (new MemoryImageSource(32, 13, pixels, 0, 32));

        return image;
    }// $1835

    /**
     * True only when the context has a panel, that panel returns a form, and the form's $1939
     * returns true.
     */
    public boolean $1834() {
        com.fenbefen.winja.$$2.$$1.$127 panel = context.$1084;

        com.fenbefen.winja.$$2.$$1.$187 form = null;

        if (panel != null) {
            form = panel.$1423();
        }

        if ((form != null) && form.$1939()) {
            return true;
        }

        return false;
    }// $1834

    public void $1488
            (com.fenbefen.winja.$$2.$$2.$71 g) {
        if (buffer == null) {
            $1500(g);
            return;
        }

        g.$636(buffer, 0, 0, this);
    }// $1488

    /**
     * The right edge follows the actual width, while the bottom edge is fixed at row 18 from the
     * constructor height of 19.
     */
    public void $1500
            (com.fenbefen.winja.$$2.$$2.$71 g) {
        int xHourGlass = 0;

        int rightMargin = getSize().width - 1;

        int bottomMargin = 19 - 1;

        if (buffer == null) {
            if (getSize().width == 0
                    || getSize().height == 0) {
                return;
            }

            buffer = com.fenbefen.winja.$$1.$$6.$22.$231
                    (getSize().width, getSize().height, this);

            if (buffer == null) {
                return;
            }

            bufferGraphics = g.$646(buffer);

            if (bufferGraphics == null) {
                return;
            }
        }// if

        // Uses the $1959.$652 colour when $1834 holds or there is no panel; otherwise it uses the
        // panel's own colour.
        if ($1834() || context.$1084 == null) {
            background = $1959.$652;
        } else {
            background = context.$1084.$1410();
        }

        bufferGraphics.$629(background);
        bufferGraphics.$645(0, 0, rightMargin + 1, bottomMargin + 1);

        // draw bevel around button

        if (hovered) {
            // When $2454 is visible with $2285 set, the two edge colours swap between the top and
            // left edges and the right and bottom edges.
            if ($2454.isVisible() && $2454.$2285) {
                bufferGraphics.$629($1959.$654);
                bufferGraphics.$630(0, 1, rightMargin - 1, 1);
                bufferGraphics.$630(0, 2, 0, rightMargin);

                bufferGraphics.$629($1959.$653);
                bufferGraphics.$630(rightMargin, 1, rightMargin, bottomMargin - 1);
                bufferGraphics.$630(0, bottomMargin - 1, rightMargin, bottomMargin - 1);
            } else {
                bufferGraphics.$629($1959.$653);
                bufferGraphics.$630(0, 1, rightMargin - 1, 1);
                bufferGraphics.$630(0, 2, 0, bottomMargin - 2);

                bufferGraphics.$629($1959.$654);
                bufferGraphics.$630(rightMargin, 1, rightMargin, bottomMargin - 1);
                bufferGraphics.$630(0, bottomMargin - 1, rightMargin, bottomMargin - 1);
            }// if
        }// if

        if (busyImage == null) {
            return;
        }

        // Once blinking is over and no extra flips are left, the frame is reset to the first one,
        // so the button always comes to rest showing frame 0.
        if (!$2453) {
            if (blinkCount == 0) {
                blinkState = 0;
            }
        }

        if (blinkState == 0) {
            xHourGlass = 0;
        } else {
            xHourGlass = -16;
        }

        // clear all moving sprites from the buffer
        com.fenbefen.winja.$$2.$$2.$71 spriteGraphics =
                bufferGraphics.$643();

        spriteGraphics.$649(0, 0, rightMargin + 1, bottomMargin + 1);

        spriteGraphics.$649(3, 3, 16, 13);

        // draw cursor states
        spriteGraphics.$636
                (busyImage, xHourGlass + 3, 3, this);

        // Drawn after the busy image at the same origin, so the overlay lies on top of it.
        if (overlayImage != null) {
            spriteGraphics.$636
                    (overlayImage, 3, 3, this);
        }

        spriteGraphics.$625();
        spriteGraphics = null;

        // blit out complete frame
        try {
            g.$636(buffer, 0, 0, this);
        } catch (Exception e) {
        }

        // A failed copy above does not stop the flip. After state 5 sets the count to 2, two
        // paints flip and count down to 0, and the next paint resets the frame to 0.
        if ($2453 || (blinkCount > 0)) {
            blinkState = (byte) (1 - blinkState);
            $1496(250L);

            if (blinkCount > 0) {
                blinkCount--;
            }
        }
    }// $1500

    /**
     * States 1 and 4 give the wait cursor and continuous blinking, and 4 also sets the latch.
     * State 5 gives the default cursor, clears the latch and allows two extra flips. States 2 and
     * 3, when unlatched, give the default cursor or the wait cursor with four extra flips. Any
     * other value, and 2 or 3 while latched, returns with no notice and no repaint.
     */
    public void $1837(byte state) {
        boolean waiting;

        if (state != 1 && state != 4) {
            if (state == 5) {
                $1959.$536
                        (new Cursor(Cursor.DEFAULT_CURSOR));

                $2453 = false;
                lastAction = 0;
                blinkCount = 2;
                waiting = false;
            } else if (state == 2 && lastAction != 4) {
                $1959.$536
                        (new Cursor(Cursor.DEFAULT_CURSOR));

                lastAction = 0;
                $2453 = false;
                waiting = false;
            } else {
                if (state != 3 || lastAction == 4) {
                    return;
                }

                $1959.$536
                        (new Cursor(Cursor.WAIT_CURSOR));

                $2453 = false;

                // must blink for an extra moment
                blinkCount = 4;
                waiting = true;
            }
        } else {
            $1959.$536
                    (new Cursor(Cursor.WAIT_CURSOR));

            $2453 = true;

            if (state == 4) {
                // states 2 and 3 are ignored until state 5 arrives
                lastAction = state;
            }

            waiting = true;
        }

        // Every state that gets this far posts one $157 carrying the waiting flag to $1959.$637.
        $1959.$637.$2275
                (new $157(this,
                        waiting,
                        $157.$2201));

        repaint();
    }// $1837

    public void $1838() {
        hovered = false;
        repaint();
    }// $1838

    protected void $1501() {
        // Unregistered first, undoing the constructor's $2272, so no more notices reach this
        // button while it is torn down.
        $1959.$637.$2277(this);

        context = null;

        buffer = null;

        removeMouseListener(this);
        removeKeyListener(this);

        super.$1501();
    }// $1501

    /*---- Button-pressed ----*/
    public void mousePressed(MouseEvent event) {
        // user clicked the mouse in the running mode
        // (released is then next)

        if (!$1959.$637.$3687) {
            return;
        }

        // Both guards return silently, so a press does nothing while $1959.$637.$3687 is false or
        // $1959.$647 is null.
        if ($1959.$647 == null) {
            return;
        }

        // Hides $2454 if it is visible with $2286 set; otherwise shows it 17 pixels below the
        // button's top. A null event, from a direct call, also calls $1715 and keeps the hover
        // look.
        if ($2454.isVisible() &&
                $2454.$2286) {
            $2454.setVisible(false);
        } else {
            $2454.$1728
                    (getLocation().x,
                            getLocation().y + 17);

            $2454.setVisible(true);

            if (event == null) {
                $2454.$1715();
                hovered = true;
            }// if
        }

        repaint();
    }// mousePressed

    public void mouseReleased(MouseEvent event) {
    }// mouseReleased

    public void mouseClicked(MouseEvent event) {
    }// mouseClicked

    public void mouseEntered(MouseEvent event) {
        if (!$1959.$637.$3687) {
            return;
        }

        hovered = true;

        // Hiding $2454, moving it and showing it again re-anchors it under this button when it is
        // open with $2285.
        if ($2454.isVisible() &&
                $2454.$2285) {
            $2454.setVisible(false);
            $2454.$1728
                    (getLocation().x,
                            getLocation().y + 17);
            $2454.setVisible(true);

        }

        repaint();
    }// mouseEntered

    public void mouseExited(MouseEvent event) {
        // The hover look stays while $2454 is visible with $2286 set, so the bevel remains while
        // its content is open.
        if (!$2454.isVisible() ||
                !$2454.$2286) {
            hovered = false;
            repaint();
        }
    }// mouseExited

    /*---- Keys-pressed ----*/
    public void keyPressed(KeyEvent event) {
        int modifiers;
        int keyCode;

        modifiers = event.getModifiers();
        keyCode = event.getKeyCode();

        // Left and right go to the current form's $1921 and $1943. Down, up and Enter go to $2454
        // only while it is visible. Otherwise each key falls through with no effect.
        switch (keyCode) {
            case KeyEvent.VK_LEFT: {
                com.fenbefen.winja.$$2.$$1.$127 panel = context.$1084;

                if (panel == null) {
                    break;
                }

                com.fenbefen.winja.$$2.$$1.$187 form = panel.$1423();

                if (form != null) {
                    hovered = false;
                    form.$1921();
                    repaint();
                    return;
                }
                break;
            }// VK_LEFT
            case KeyEvent.VK_RIGHT: {
                com.fenbefen.winja.$$2.$$1.$127 panel = context.$1084;

                if (panel == null) {
                    break;
                }

                com.fenbefen.winja.$$2.$$1.$187 form = panel.$1423();

                if (form != null) {
                    hovered = false;

                    form.$1943();

                    repaint();
                    return;
                }
                break;
            }// VK_RIGHT

            case KeyEvent.VK_DOWN:
                if ($2454.isVisible()) {
                    $2454.$1706();
                    return;
                }
                break;

            case KeyEvent.VK_UP:
                if ($2454.isVisible()) {
                    $2454.$1722();
                    return;
                }
                break;

            case KeyEvent.VK_ENTER:
                if ($2454.isVisible()) {
                    $2454.$1734(true);
                    return;
                }
                break;

            case KeyEvent.VK_ALT: {
                // Only an Alt press from another component closes $2454 and gives focus back to
                // the form's $1919 component.
                if ($2454.isVisible() && (event.getSource() != this)) {
                    // pressing alt-key (re-selection): deactivate

                    $2454.setVisible(false);

                    hovered = false;

                    com.fenbefen.winja.$$2.$$1.$127 panel = context.$1084;

                    if (panel != null) {
                        com.fenbefen.winja.$$2.$$1.$187 form = panel.$1423();

                        if (form != null) {
                            Component component = form.$1919();

                            if (component != null) {
                                component.requestFocus();
                            }
                        }
                    }

                    repaint();
                    return;
                }// if

                break;
            }// VK_ALT

            default: {
                if ((modifiers & KeyEvent.ALT_MASK) != 0) {
                    // Alt combinations are ignored here

                    break;
                }

                // The key character is upper-cased before it is passed to $2454.$1730; when $1730
                // returns false, $22.$229 is called.
                if (!$2454.$1730
                        (Character.toUpperCase(event.getKeyChar()))) {
                    $22.$229();
                }
            }// default
        }// switch
    }// keyPressed

    public void keyReleased(KeyEvent event) {
    }// keyReleased

    public void keyTyped(KeyEvent event) {
    }// keyTyped

    /**
     * Passing null removes the overlay; the repaint draws it at the same 3,3 origin as the busy
     * image.
     */
    public void $1836(Image image) {
        overlayImage = image;
        repaint();
    }// $1836

}
