package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$194;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$$6.$32;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$10;
import com.fenbefen.winja.$$2.$62;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class $158 extends $132 implements MouseListener, MouseMotionListener {

    private static String emptyLine = new String("");

    /**
     * Built once when the class loads, so the year text from $10.$99 is fixed for the whole run.
     */
    private static String copyrightLine = new String(
            "(c) 1993-"
            + $10.$99
            + " Example Company b.v.");

    private static String rightsLine = new String(
            "      All Rights Reserved");

    private static String productLine = new String(
            "      Secure Java Client");

    /**
     * Layout offsets in component pixels: the outer frame spans x 15 to 341 and y 10 to 203, and
     * the info frame spans y 208 to 273.
     */
    private Point panelLocation = new Point(15, 10);

    private Dimension panelSize = new Dimension(326, 193);

    private Point infoLocation = new Point(15, 208);

    private Dimension infoSize = new Dimension(326, 65);

    private Point logoLocation = new Point(19, 13);

    /**
     * Four pixels smaller in each dimension than panelSize (326x193 minus 4 each gives 322x189).
     */
    public static Dimension $2213 = new Dimension(322, 189);

    private Point linkLocation = new Point(17, 280);

    private Point statusLocation = new Point(27, 212);

    private Point copyrightLocation = new Point(27, 273);

    private Point messageLocation = new Point(52, 286);

    private Point bannerLocation = new Point(15, 278);

    private Dimension bannerSize = new Dimension(326, 27);

    private Point shadowLocation = new Point(27, 284);

    private Point spareLocation = new Point(26, 284);

    private Image buffer;

    private Image logoImage;

    private Image spinnerImage;

    private Image spareImage;

    private Image linkImage;

    private $71 bufferGraphics;

    private Font font;

    private Font spareFont;

    private Font spareFont2;

    private boolean animate = true;

    /**
     * Starts at -10, the same point the sprite wraps back to when moving right, so it enters from
     * just past the left edge.
     */
    private int ballX = -10;

    /**
     * Top edge of the sprite while on the ground; the drawn top is this value minus jumpHeight.
     */
    private int ballBaseY = 160;

    /**
     * The sign gives the direction and the magnitude gives the pixels moved per frame; each hit on
     * the sprite adds 2 to the magnitude.
     */
    private int ballSpeed = 5;

    private boolean jumping = false;

    private int jumpHeight;

    private int frameIndex;

    /**
     * Zero means the frame count has not been measured yet; $1500 computes it from the spinner
     * width on the first animated frame.
     */
    private int frameCount;

    /**
     * Set only at the end of the constructor, so paint calls that arrive during construction draw
     * nothing.
     */
    private boolean ready = false;

    /**
     * Last pointer position, recorded only while animating; $1500 tests it to start a jump.
     */
    private int mouseX;

    private int mouseY;

    private String message;

    private $62 owner;

    private boolean linkEnabled = false;

    private $194 timer;

    private String productName;

    public $158(com.fenbefen.winja.$$2.$62 parent) {
        super(parent);

        owner = parent;
        // Read once here, so later changes to the owner's name do not reach an already built
        // panel.
        productName = owner.$2311;

        addMouseListener(this);
        addMouseMotionListener(this);

        message = "";

        spinnerImage = com.fenbefen.winja.$$1.$$6
                .$22.$215("SPLASH.GIF");

        logoImage = com.fenbefen.winja.$$1.$$6
                .$22.$215("WINJA.GIF");

        linkImage = com.fenbefen.winja.$$1.$$6
                .$22.$215("WINJAMSG.0.GIF");

        // animate only if spinnerImage loaded
        animate = spinnerImage != null;

        font = new Font("Helvetica", Font.PLAIN, 12);

        ready = true;

        timer = new $194(this, true);
    }// $158

    /**
     * Paints right away by passing the component's current graphics to update, instead of queuing
     * a repaint.
     */
    public void repaint() {
        $1674();
    }// repaint

    public void $1674() {
        update(getGraphics());
    }// $1674

    /**
     * With no buffer yet, it builds one through update with g.$641() and returns; after that, it
     * only copies the existing buffer.
     */
    public void $1488($71 g) {
        if (ready) {
            if (buffer == null) {
                update(g.$641());
                return;
            }

            g.$636(buffer, 0, 0, this);
        }
    }// $1488

    public void $1500($71 g) {
        Dimension size = getSize();

        // missing: If backbuffer size ( ==size) changed,
        // then re-draw different background, shadow & the like.

        if (!ready) {
            return;
        }

        // The static background is drawn only while the buffer is null; a zero width or height
        // means the panel is not laid out yet, so nothing is kept and the next paint tries again.
        if (buffer == null) {
            if (size.width == 0 || size.height == 0) {
                return;
            }

            buffer = $22.$231(
                    size.width, size.height, this);

            if (buffer == null) {
                return;
            }

            bufferGraphics = g.$646(buffer);

            if (bufferGraphics == null) {
                return;
            }

            // clear buffer & set colors

            int descent, ascent;

            bufferGraphics.$629(SystemColor.control);
            bufferGraphics.$645(0, 0, size.width, size.height);

            // draw bevel
            drawBevel(bufferGraphics, panelLocation.x, panelLocation.y,
                    panelSize.width, panelSize.height);

            // set font
            bufferGraphics.$644(font);

            ascent = bufferGraphics.$623(font).getAscent();
            descent = bufferGraphics.$623(font).getDescent();
            // A space is added only when the suffix is non-empty, so an empty suffix leaves just
            // the product name with no trailing space.
            String postfix = owner.$1773();
            if (postfix.length() != 0) {
                postfix = " " + postfix;
            }
            String versionLine = new String(productName + postfix);

            bufferGraphics.$634(Color.black);
            bufferGraphics.$631(versionLine,
                    statusLocation.x,
                    statusLocation.y + ascent);

            bufferGraphics.$631(rightsLine,
                    copyrightLocation.x,
                    copyrightLocation.y
                    - descent);

            bufferGraphics.$631(copyrightLine,
                    copyrightLocation.x,
                    copyrightLocation.y
                    - descent - ascent);

            bufferGraphics.$631(emptyLine,
                    copyrightLocation.x,
                    copyrightLocation.y
                    - descent - 2 * ascent);

            // draw the info-frame
            drawBevel(bufferGraphics, infoLocation.x, infoLocation.y,
                    infoSize.width, infoSize.height);

            bufferGraphics.$634(new Color(0, 0, 127));

            // Only the first two entries of the wrapped result are drawn, one ascent apart; any
            // further entries are not shown.
            $32 lines =
                    new $32(message, font, 290);

            if (lines.$296() >= 1) {
                bufferGraphics.$631(lines.$297(0),
                        messageLocation.x,
                        messageLocation.y + ascent);

                if (lines.$296() > 1) {
                    bufferGraphics.$631(lines.$297(1),
                            messageLocation.x,
                            messageLocation.y + 2 * ascent);
                }
            }// if
        }// if

        // The link and logo images are drawn again on every paint, not only when the buffer is
        // built.
        if (linkImage != null) {
            bufferGraphics.$636
                    (linkImage, linkLocation.x, linkLocation.y, this);
        }

        if (logoImage != null) {
            bufferGraphics.$636
                    (logoImage, logoLocation.x, logoLocation.y, this);
        }

        // clear all moving sprites from the buffer
        $71 spriteGraphics =
                bufferGraphics.$643();

        if (animate) {
            if (logoImage != null) {
                spriteGraphics.$649
                        (logoLocation.x,
                                logoLocation.y,
                                logoImage.getWidth(this),
                                logoImage.getHeight(this));
            }

            spriteGraphics.$649
                    (ballX,
                            ballBaseY - jumpHeight,
                            16, 16);

            // The whole strip is shifted left by frameIndex times 16, so that frame lands at
            // ballX. For example, frame 2 is drawn with its left edge at ballX - 32.
            spriteGraphics.$636
                    (spinnerImage,
                            ballX - frameIndex * 16,
                            ballBaseY - jumpHeight,
                            this);
        }//if

        spriteGraphics.$625();
        spriteGraphics = null;

        // blit out complete frame
        try {
            // If the copy fails, the method returns before the animation advances, so the state
            // stays the same and the timer is not rescheduled.
            g.$636(buffer, 0, 0, this);
        } catch (Exception e) {
            return;
        }

        if (animate) {
            // A pointer resting 20 to 40 pixels to the right of the sprite in its ground row
            // starts a jump, and the speed is made positive so the sprite moves right.
            if ((mouseY > ballBaseY) &&
                    (mouseY < ballBaseY + 16) &&
                    (mouseX > ballX + 20) &&
                    (mouseX < ballX + 40)) {
                if (!jumping) {
                    jumping = true;
                    ballSpeed = Math.abs(ballSpeed);
                }
            }

            // getWidth returns -1 while the image is still loading, and -1 / 16 is 0 in integer
            // division. The count is then raised to 1 so the modulo below never divides by zero.
            if (frameCount == 0) {
                try {
                    frameCount = spinnerImage.getWidth(this) / 16;
                } catch (Exception e) {
                    frameCount = 1;
                }

                if (frameCount == 0) {
                    frameCount++;
                }
            }
            frameIndex = (frameIndex + 1) % frameCount;

            ballX += ballSpeed;

            // At speed 5 the height goes 5, 10, 15, 20 and then stays one frame at 20 while
            // jumping clears, then falls 15, 10, 5, 0.
            if (jumping) {
                if (jumpHeight < 20) {
                    jumpHeight += Math.abs(ballSpeed);
                } else {
                    jumping = false;
                }
            } else {
                if (jumpHeight > 0) {
                    jumpHeight -= Math.abs(ballSpeed);
                }
            }

            // Needed when the speed changes mid-jump. For example, height 21 at speed 7, then a
            // click makes the speed 9, and the fall goes 12, 3, -6, which is clamped to 0.
            if (jumpHeight < 0) {
                jumpHeight = 0;
            }

            // The sprite wraps to the opposite edge: moving right, it restarts at -10 once past
            // the width; moving left, it restarts at the width once below -10.
            if (ballSpeed > 0) {
                if (ballX > size.width) {
                    ballX = -10;
                }
            } else {
                if (ballX < -10) {
                    ballX = size.width;
                }
            }

            // The timer gets 100 while the sprite is in the air and 200 while it is on the ground.
            if (jumpHeight > 0) {
                timer.$1948(100);
            } else {
                timer.$1948(200);
            }
        }//if
    }// $1500

    /**
     * Clearing the buffer is what makes the new message appear, because text is drawn only in the
     * branch of $1500 that builds the buffer.
     */
    public void $1673(String text, boolean isLink) {
        linkEnabled = isLink;

        message = text;
        buffer = null; // dump the buffer, so that it needs being rebuilt

        repaint(); // must now do full repaint
    }// $1673

    /**
     * The rectangle is drawn twice: first in white, offset one pixel down and right, then in gray
     * at the given position, so the gray lies over the white where they overlap.
     */
    private void drawBevel(com.fenbefen.winja.$$2.$$2.$71 g, int x, int y, int w, int h) {
        g.$629(Color.white);
        g.$647(x + 1, y + 1, w, h);

        g.$629(Color.gray);
        g.$647(x, y, w, h);
    }// drawBevel

    /*
     * Mouse listeners
     */
    public void mouseEntered(MouseEvent event) {
    }// mouseEntered

    public void mouseExited(MouseEvent event) {
    }// mouseExited

    public void mousePressed(MouseEvent event) {
    }// mousePressed

    public void mouseReleased(MouseEvent event) {
    }// mouseReleased

    public void mouseClicked(MouseEvent event) {
        // mouse-click in the panel

        int x = event.getX();
        int y = event.getY();

        // The hit box is the link image's size, or 32x32 when no image is loaded; all four bounds
        // are inclusive.
        if (linkEnabled) {
            int w = 32;
            int h = 32;

            if (linkImage != null) {
                w = linkImage.getWidth(this);
                h = linkImage.getHeight(this);
            }

            if ((x >= linkLocation.x) &&
                    (x <= linkLocation.x + w) &&
                    (y >= linkLocation.y) &&
                    (y <= linkLocation.y + h)) {
                // got it

                owner.$650.$1398("============= Start of ConnectionLog =============");
                // Each entry of owner.$2338 is written between the start and end markers, then
                // $1393 is called, and then the text from $1800 follows in its own marked block.
                for (int i = 0; i < owner.$2338.$93(); i++) {
                    owner.$650.$1398
                            (owner.$2338.$95(i));
                }

                owner.$650.$1398("=============  End of ConnectionLog  =============");
                owner.$650.$1393();

                owner.$650.$1398("============= Start of advanced ConnectionLog =============");
                owner.$650.$1398(owner.$1800());
                owner.$650.$1398("=============  End of advanced ConnectionLog  =============");

            }// if
        }//if

        // check if we hit the ball
        if (animate &&
                y > ballBaseY - jumpHeight &&
                y < ballBaseY - jumpHeight + 16 &&
                x > ballX &&
                x < ballX + 16) {
            // Each of the 20 rounds moves the panel up-left by 2 and then back, with 5 ms sleeps.
            // This blocks the calling thread for at least 200 ms, and any exception only skips the
            // rest of that round.
            if ((event.getModifiers() & MouseEvent.SHIFT_MASK) > 0) {
                // shift-clicked

                for (int i = 0; i < 20; i++) {
                    try {
                        // earthquake-effect :-)

                        Point loc = getLocation();

                        setLocation
                                (loc.x - 2, loc.y - 2);

                        Thread.sleep(5);

                        loc = getLocation();

                        setLocation
                                (loc.x + 2, loc.y + 2);

                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }// for

            }// if

            repaint(0);

            // The magnitude grows by 2 and the direction is kept; clearing jumping makes an
            // airborne sprite start falling on the next frame.
            if (ballSpeed > 0) {
                ballSpeed += 2;
            } else {
                ballSpeed -= 2;
            }

            jumping = false;
        }// if
    }// mouseClicked

    /*
     * Mouse motion listeners
     */
    public void mouseDragged(MouseEvent event) {
    }// mouseDragged

    /**
     * Hover steering works only in the ground row. A right-moving sprite on the ground turns left
     * when the pointer is 10 to 35 pixels ahead of it, and a left-moving one turns right when the
     * pointer is within 10 pixels behind to 6 pixels ahead. After the first flip the pointer is
     * more than 10 pixels ahead, so the second test cannot flip it straight back.
     */
    public void mouseMoved(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();

        if (animate) {
            if (y > ballBaseY && y < ballBaseY + 16) {
                if (ballSpeed > 0 &&
                        x > ballX + 10 &&
                        x < ballX + 35 &&
                        jumpHeight == 0) {
                    ballSpeed = -ballSpeed;
                }
                if (ballSpeed < 0 &&
                        x > ballX - 10 &&
                        x < ballX + 6) {
                    ballSpeed = -ballSpeed;
                }
            }

            mouseX = x;
            mouseY = y;
        }//if
    }// mouseMoved

    /**
     * The timer is stopped first so no further frame runs while the images and buffer graphics are
     * being released.
     */
    protected void $1501() {
        timer.$1947();

        if (buffer != null) {
            buffer.flush();
            buffer = null;
        }// if

        if (logoImage != null) {
            logoImage.flush();
            logoImage = null;
        }// if

        if (spinnerImage != null) {
            spinnerImage.flush();
            spinnerImage = null;
        }// if

        if (linkImage != null) {
            linkImage.flush();
            linkImage = null;
        }// if

        if (bufferGraphics != null) {
            bufferGraphics.$625();
            bufferGraphics = null;
        }// if

        super.$1501();
    }// $1501


}// class $158
