/*
 * Shows text as a component: the text is split into lines, wrapped to the current width when
 * wrapText is set, then drawn into an off-screen image that later paints copy to the screen.
 * Constructors either take a style directly or read settings from a $54 through $2056, which
 * decodes flag bits into border, alignment, wrapping, selection and visibility options. Size
 * changes and style notices from the binding re-split the lines. When selectable, focus or a mouse
 * press switches drawing to inverted colors and a double click raises an OUTPUT_DBLCLICK action;
 * $1501 detaches listeners and releases the image.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$162;
import com.fenbefen.winja.$$1.$$2.$117;
import com.fenbefen.winja.$$1.$$4.$215;
import com.fenbefen.winja.$$1.$$4.$52;
import com.fenbefen.winja.$$1.$$5.$11;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$$6.$32;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.$12;
import com.fenbefen.winja.$$2.$$4.$4;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class OutputLabel extends $201
    implements MouseListener, MouseMotionListener, FocusListener, $52, $162, KeyListener
{
    /**
     * $3822 to $3825 go to setBounds as x, y, width and height, and $3825 is the height the
     * constructors fit lines into.
     */
    private $242 margin;

    private $11 palette;

    private $106 style;

    /**
     * Cleared by setStyle(style, false); refreshStyle then stops replacing the style on later
     * setBounds calls.
     */
    private boolean restyleAllowed = true;

    private $11 lightEdge;

    private $11 darkEdge;

    private int alignment;

    /**
     * Raw flag words read from the $54 in $2056; only the bits tested there take effect.
     */
    private long flags;
    private long flags2;
    private long flags3;
    private long flags4;
    private long flags5;

    private String text;

    private boolean wrapText = false;

    private boolean selectable = false;

    private boolean highlighted = false;

    /**
     * Current display lines; every access shown locks this vector, since layoutLines rebuilds it
     * while paintText reads it.
     */
    private Vector lines = new Vector();

    /**
     * Starts at the style's $1388 and may be lowered by the fit rule so all lines fit the height.
     */
    private int lineHeight;

    private boolean shaded = false;

    private boolean flatBorder = false;

    private boolean bordered = false;

    private boolean stateful = false;

    private boolean parentBackground = false;

    /**
     * $1488 copies this image unless it is null or layoutDirty is set, in which case paintText
     * rebuilds it at the current size.
     */
    private Image buffer;

    private $71 bufferGraphics;

    private boolean layoutDirty = false;

    private Color inverseForeground;

    private Color inverseBackground;

    /**
     * Obtained from $106.$1009 when the style's $1389 is false; $398 ignores style notices whose
     * $2259 differs from this binding's.
     */
    private $215 binding;

    /**
     * Unlike the other constructors this one registers no listeners, starts with empty text and
     * takes its colors from $1959.$539(41) and $1959.$539(42).
     */
    public OutputLabel( $62 parent, $106 style )
    {
        super(parent, null, 61448, true);
        wrapText = true;
        bordered = false;
        selectable = false;
        alignment = 0;
        $3448 = 0;

            palette = new $11(style, $1959.$539(41),
                                           $1959.$539(42));
            lineHeight = this.palette.$105.$1388;
            this.style = palette.$105;

            this.text = "";
            // A binding is requested only when $1389 is false, and the style is applied directly
            // only if that request returns null.
            if (!this.style.$1389)
            {
                binding = $106.$1009(this.style, this, $1959);
                if (binding == null)
                    this.setStyle(this.style);
            }
    }


    public OutputLabel( $62 parent, $87 soloContainer, $54 base )
    {
        this(parent, soloContainer, base, true);
    }

    /**
     * Registers itself for mouse, motion, focus and key events, reads a number and three strings
     * from base, then hands base to $2056 for the rest of the setup.
     */
    public OutputLabel( $62 parent, $87 soloContainer, $54 base, boolean stateful)
    {
        super(parent, soloContainer, 61448, true);
        addMouseListener( this );
        addMouseMotionListener( this );
        addFocusListener( this );

        addKeyListener( this );

        this.stateful = stateful;

        $3448 = base.$443( 8312 );
        $3452 = new String( base.$452( 57345 ));
        $3453 = new String( base.$452( 57897 ));
        $3454 = new String( base.$452( 57898 ));

        $2056(base);
    }

    public OutputLabel( $62 parent, String text, $106 style)
    {
        super(parent, null, 61448, true);
        addMouseListener( this );
        addMouseMotionListener( this );
        addFocusListener( this );

        addKeyListener( this );

        this.text = text;
            // Fixed 10-pixel margin, so this label starts at (10, 10) with a 10 by 10 size.
            margin = new $242(10,10,10,10);

            palette = new $11( style,
                                           $1959.$655,
                                           $1959.$652 );

        this.style = style;

        super.setForeground( palette.$106 );

        super.setBackground( palette.$107 );

        super.setBounds( margin.$3822,
                         margin.$3823,
                         margin.$3824,
                         margin.$3825 );

        setVisible(true);

        wrapText = true;
        bordered = false;
        selectable = false;

        layoutLines(text);
        lineHeight = this.style.$1388;
        synchronized (lines)
        {
            // Lines are squeezed only when losing one pixel each makes them fit: 3 lines of height
            // 4 in 10 pixels give 12 > 10 and 9 < 10, so lineHeight becomes 10 / 3 = 3; with
            // height 5, 12 < 10 fails and 5 is kept.
            if (lines.size() * lineHeight > margin.$3825
                && lines.size() * (lineHeight-1) < margin.$3825)
            {
                lineHeight = margin.$3825 / lines.size();
            }
        }

            if (!this.style.$1389)
            {
                binding = $106.$1009(this.style, this, $1959);
                if (binding == null)
                    this.setStyle(this.style);
            }

        repaint();
    }

    /**
     * Order matters: palette and style are set first, and when $2054() reports true after $2046
     * the label is hidden and the method returns before text, flags or bounds are read.
     */
    public void $2056( $54 base )
    {
        super.$2056( base );
        margin = new $242( base.$445());
            palette = new $11( base.$461(), palette );
        style = palette.$105;

        $3449 = new $242( margin );

        $3451 = base.$460( 4310 );

        $2046((base.$460( 4096 ) == 1));
        if ($2054())
        {
            setVisible(false);
            return;
        }

        $3456 = $4.$14( $1959, base.$456( 61475 ));

        text = base.$452( 57344 );

        super.setForeground(palette.$106);
        super.setBackground(palette.$107);

        // Bounds are set here only when $460(4310) is 0: from $2052($3449) when $2022() holds,
        // otherwise straight from the margin.
        if (base.$460( 4310 )  == 0)
        {
            if ($2022())
                setBounds($2052( $3449 ));
            else
                setBounds( margin.$3822, 
                           margin.$3823,
                           margin.$3824, 
                           margin.$3825 );
        }

        flags = base.$458( 16384 );
        flags2 = base.$458( 16385 );
        flags3 = base.$458( 16405 );
        flags4 = base.$458( 16391 );
        flags5 = base.$458( 16408 );

        $3455 = ((flags5 & 0x20L) != 0L);

        flatBorder = ((flags3 & 0x2000L) != 0L);

        parentBackground = ((flags3 & 0x400L) != 0L);

        shaded = ((flags3 & 0x4000L) != 0L);

        lightEdge = new $11( null,
                                          $1959.$651,
                                          $1959.$651 );

        darkEdge = new $11( null,
                                         $1959.$654,
                                         $1959.$654 );

        // A $486 of 61441 keeps the default; any other value parses a style whose $107 becomes the
        // $107 of both edge palettes.
        if (base.$456( 33286 ).$486 != 61441)
        {
            $11 styleInfo = new $11
                    (base.$453( 33286 ), null);

            darkEdge.$107 =
                lightEdge.$107 = styleInfo.$107;
        }

        // Same check for 33287, but the parsed $107 goes into the edges' $106, which is the color
        // paintText draws borders with.
        if (base.$456( 33287 ).$486 != 61441)
        {
            $11 styleInfo = new $11
                    (base.$453( 33287 ), null);

            darkEdge.$106 =
                lightEdge.$106 = styleInfo.$107;
        }

        // 1 = right aligned, 2 = centered, otherwise left aligned
        if ((flags & 8L) != 0L)
            alignment = 1;
        else if ((flags & 0x10L) != 0L)
            alignment = 2;

        // Either bit 0x4 or bit 0x4000000 turns wrapping on.
        wrapText = (flags & 0x4000004L) != 0L;

        bordered = (flags3 & 0x10000000L) != 0L;

        $3462 = (flags4 & 0x100L) != 0L;

        // Inverse colors are computed only for selectable labels, and highlighted is set only
        // while selectable, so paintText has them whenever it uses them.
        if ((flags & 0x10000L) != 0L)
        {
            selectable = true;
            computeInverse( palette.$106,
                            palette.$107 );
        }
        else
            selectable = false;

        layoutLines(text);
        lineHeight = style.$1388;
        synchronized (lines)
        {
            if (lines.size() * lineHeight > margin.$3825
                && lines.size() * (lineHeight-1) < margin.$3825)
            {
                lineHeight = margin.$3825 / lines.size();
            }
        }

        $2021(base.$452( 57368 ),
               base.$443( 8199 ),
               ((flags5 & 2L) != 0L));

        // Shown unless $460(4096) is 1, the same test passed to $2046 above.
        setVisible(base.$460( 4096 ) != 1);

            if (!style.$1389)
            {
                binding = $106.$1009(style, this, $1959);
                if (binding == null)
                    this.setStyle(style);
            }

        repaint();
    }

    public void setStyle( $106 style )
    {
        setStyle( style, true );
    }

    /**
     * Only records the style and its line height; lines are not re-split and nothing is repainted
     * until the next setText, setBounds or style notice.
     */
    public void setStyle( $106 style, boolean restyleAllowed )
    {
        this.restyleAllowed = restyleAllowed;

        this.style = style;

        this.lineHeight = this.style.$1388;

    }

    public String $2035( int mode )
    {
        return text;
    }

    /**
     * Mode 3 yields 8 for stateful labels and 2 otherwise; every other mode yields 0.
     */
    public int $2026( int mode )
    {
        if (mode == 3)
        {
            if (stateful)
                return 8;
            return 2;
        }
        return 0;
    }

    public void setText( String s )
    {
        text = s;
        layoutLines(text);
        repaint();
    }

    /**
     * Wraps through $32 at the current width with a floor of 10, so an unsized label still wraps
     * at 10 pixels; without wrapping the whole string is one line.
     */
    public void layoutLines( String s )
    {
        synchronized (lines)
        {
            lines.removeAllElements();

            if (wrapText)
            {
                $32 wrapped = new $32(s,
                                             style,
                                             Math.max(10,
                                                           getSize().width),
                                             null);
                int n = wrapped.$296();

                for (int i = 0; i < n; i++)
                    lines.addElement(wrapped.$297( i ));
            }
            else
                lines.addElement(s);
        }
    }

    public void setForeground( Color color )
    {
        super.setForeground( color );
        palette.$106 = color;

        repaint();
    }

    public void setBackground( Color color )
    {
        super.setBackground( color );
        palette.$107 = color;

        repaint();
    }

    public void setAlignment( int alignment )
    {
        this.alignment = alignment;

        repaint();
    }

    /**
     * refreshStyle runs first so the lines use the current style, and super.setBounds must precede
     * layoutLines because wrapping reads getSize(); layoutDirty makes the next paint rebuild the
     * image at the new size.
     */
    public void setBounds( int x, int y, int w, int h )
    {
        refreshStyle();
        layoutDirty = true;

        super.setBounds( x, y, w, h );

        layoutLines(text);

        repaint();
    }


    public boolean $2031()
    {
        // True only when $3462 is set and the label is visible.
        if (!($3462 && isVisible()))
            return false;

        return true;
    }

    public void $1488( $71 g )
    {
        if (buffer == null || layoutDirty)
        {
            paintText(g);
            return;
        }

        g.$636( buffer, 0, 0, this );
    }

    /**
     * Rebuilds the image only when needed, fills or inherits the background, draws any border,
     * then each line, and copies the result to g.
     */
    public void paintText( $71 g )
    {
        $117.$1064( bufferGraphics, g );

        int outerupsh = 0;

        if (buffer == null || layoutDirty)
        {
            layoutDirty = false;

            // With zero width or height no image is made; if none exists the method returns, and
            // since buffer stays null the next paint tries again.
            if (getSize().width > 0 && getSize().height > 0)
            {
                if (buffer != null)
                {
                    buffer.flush();
                    buffer = null;
                }

                buffer =
                    $22.$231( getSize().width,
                                       getSize().height,
                                       this );
            }

            if (buffer == null)
                return;

            // The drawing context and its $644 setting from style.$1382 are renewed only together
            // with the image.
            bufferGraphics = g.$635( buffer, false );
            bufferGraphics.$644( style.$1382 );
        }

        int left = 0;
        int top = 0;
        int x, y;

        if (bordered)
        {
            left = 1;
            top = 1;
        }

        // The first line sits at the style's $1384 below the top inset, which is 1 inside a
        // border.
        y = top + style.$1384;

        x = left;

        Color backColor =
            (highlighted) ? inverseBackground : getBackground();

        Color foreColor =
            (highlighted) ? inverseForeground : getForeground();

        // Either $1485 supplies the background or the whole area is filled with the back color.
        if (parentBackground)
            $1485( bufferGraphics );
        else
        {
            bufferGraphics.$629( backColor );
            bufferGraphics.$645( 0, 0,
                                           getSize().width,
                                           getSize().height );
        }

        if (bordered)
        {
            Color lightEdge = null;
            Color darkEdge = null;

            lightEdge = this.lightEdge.$106;
            darkEdge = this.darkEdge.$106;

            // Flat borders are one rectangle in the light edge color; otherwise an outer frame
            // (dark edge top and left, $1959.$653 right and bottom) surrounds an inner one (light
            // edge top and left, $1959.$652 right and bottom). For a 20 by 10 label endX is 19 and
            // endY is 9.
            if (flatBorder)
            {
                bufferGraphics.$629(lightEdge);
                bufferGraphics.$647(
                                           0, 0,
                                           getSize().width - 1,
                                           getSize().height - 1
                                           );
            }
            else
            {
                int endX = getSize().width-1;
                int endY = getSize().height-1;

                bufferGraphics.$629(darkEdge);
                bufferGraphics.$630(0, 0, endX-1, 0);
                bufferGraphics.$630(0, 1, 0, endY-1);

                bufferGraphics.$629( $1959.$653 );
                bufferGraphics.$630(endX, 0, endX, endY);
                bufferGraphics.$630(0, endY, endX-1, endY);

                bufferGraphics.$629(lightEdge);
                bufferGraphics.$630(1, 1, endX-2, 1);
                bufferGraphics.$630(1, 2, 1, endY-2);

                bufferGraphics.$629( $1959.$652 );
                bufferGraphics.$630(endX-1, 1, endX-1, endY-1);
                bufferGraphics.$630(1, endY-1, endX-2, endY-1);
            }
        }

        bufferGraphics.$634( foreColor );

        int w = getSize().width / 2;

        synchronized (lines)
        {
            for ( int i = 0; i < lines.size(); i++ )
            {
                String line = (String) lines.elementAt(i);

                // Right alignment ends the text 3 * left pixels before the edge and center
                // alignment centers it on w: for width 100, a 40-pixel line and a border, x is 57
                // or 30.
                if (alignment == 1)
                    x = getSize().width
                        - style.$997( line ) - 3*left;
                else if (alignment == 2)
                    x = w - style.$997( line ) / 2;
                else
                    x += left;

                // Line i is drawn at y + i * lineHeight, so a squeezed line height packs the lines
                // closer.
                style.$998( bufferGraphics, line,
                                        x, y + i * lineHeight,
                                        !$3(),
                                        this,
                                        foreColor,
                                        backColor,
                                        true,
                                        shaded );
            }
        }

        g.$636( buffer, 0, 0, this );
    }

    /*
     * Uses forground and background colors to compute
     * inverse selection colors.  
     */

    public void computeInverse( Color foreground, Color background )
    {
        int red, green, blue;
        int foreRed, foreGreen, foreBlue;
        int backRed, backGreen, backBlue;

        foreRed = foreground.getRed();
        foreGreen = foreground.getGreen();
        foreBlue = foreground.getBlue();

        // Each channel is mirrored around 255: black gives white, and (200, 100, 50) gives (55,
        // 155, 205).
        red = 255 - foreRed;
        green = 255 - foreGreen;
        blue = 255 - foreBlue;
        Color fgColor = new Color( red, green, blue );
        inverseForeground = fgColor;

        backRed = background.getRed();
        backGreen = background.getGreen();
        backBlue = background.getBlue();

        red = 255 - backRed;
        green = 255 - backGreen;
        blue = 255 - backBlue;
        Color bgColor = new Color( red, green, blue );
        inverseBackground = bgColor;
    }

    public void $1692()
    {
        // Passes a new String copy of the text to $22.$227.$1682; $1691 does the same.
        $22.$227.$1682(new String(text));
    }

    public void $1691()
    {
        $22.$227.$1682(new String(text));
    }

    public void $1693()
    {
    }

    /**
     * Sets the flag without repainting, only when selectable.
     */
    public void $1694()
    {
        if (selectable)
            highlighted = true;
    }

    public void $1695()
    {
    }

    public boolean $1690()
    {
        return true;
    }

    public void $1696()
    {
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public boolean isParentBackground()
    {
        return parentBackground;
    }

    public void $1689( boolean force )
    {
    }

    public void mousePressed( MouseEvent evt )
    {
        super.mousePressed(evt);
        // Highlighting on press also needs $3() to be true, unlike focusGained.
        if (selectable && $3())
        {
            highlighted = true;
            repaint();
        }
    }

    public void mouseReleased( MouseEvent evt )
    {
        super.mouseReleased(evt);
        int clickCount = evt.getClickCount();

        // The double-click action fires on release, and only for selectable labels.
        if ( (selectable && (clickCount == 2)) )
            onDoubleClick();
    }

    /**
     * Calls $77 on $1959.$2349 with the session and this label, then sends an ActionEvent with
     * command OUTPUT_DBLCLICK through $1968.$1636.
     */
    private void onDoubleClick()
    {
        (($12) $1959.$2349).$77(
                                                      (WinJaSession) $1959.$2347, this );
        $1968.$1636(new ActionEvent(this, 
                                                ActionEvent.ACTION_PERFORMED,
                                                   "OUTPUT_DBLCLICK"  ));
        repaint();
    }

    public void keyPressed( KeyEvent evt )
    {
        // Only the first matching test acts, so an event accepted by $1489 never reaches the later
        // ones.
        if ($1489(evt))
            $1694();
        else if ($1494(evt))
            $1692();
        else if ($1490(evt))
            $1691();
        else if ($1497(evt))
            $1693();
    }

    public void keyReleased( KeyEvent evt )
    {
    }

    public void keyTyped( KeyEvent evt )
    {
    }

    public void focusGained( FocusEvent evt )
    {
        if (selectable)
        {
            highlighted = true;
            repaint();
        }
    }

    public void focusLost( FocusEvent evt )
    {
        super.focusLost( evt );
        if (selectable)
        {
            highlighted = false;
            repaint();
        }
    }

    public void $398( $215 source, $106 style )
    {
        // Notices from any source whose $2259 differs from the binding's are dropped.
        if (!source.$2259().equals(binding.$2259()))
            return;

        // The palette's $105 changes only when $1017 accepts the new style, but the drawing style
        // is always replaced.
        if (style.$1017(palette.$105))
            palette.$105 = style;

        this.style = style;

        relayout(style);
        repaint();
    }

    /**
     * Same fit rule as the constructors, but measured against the current height rather than the
     * margin's.
     */
    private void relayout( $106 style )
    {
        lineHeight = style.$1388;

        layoutLines(text);
        synchronized (lines)
        {
            Dimension dim = getSize();
            if (lines.size() * lineHeight > dim.height
                && lines.size() * (lineHeight - 1) < dim.height)
            {
                lineHeight = dim.height / lines.size();
            }
        }
    }

    /**
     * Undoes the setup: $71 on $1959.$2349, the four listeners, the image and its drawing context
     * via $625, then super.$1501.
     */
    protected void $1501()
    {
        (($12) $1959.$2349).$71(
                                                         (WinJaSession) $1959.$2347, this );

        removeMouseListener( this );
        removeMouseMotionListener( this );
        removeFocusListener( this );

        removeKeyListener( this );

        if (buffer != null)
        {
            buffer.flush();
            buffer = null;
        }

        if (bufferGraphics != null)
        {
            bufferGraphics.$625();
            bufferGraphics = null;
        }

        super.$1501();
    }

    private void refreshStyle()
    {
        // Does nothing for a label made by the no-argument constructor, where palette is null, or
        // after setStyle(style, false).
        if (palette == null || !restyleAllowed)
            return;

        style = $2047( palette.$105 );
        relayout(style);

        // A new binding is requested whenever the derived style's $1389 is false; unlike the
        // constructors, a null result does not fall back to setStyle.
        if (!style.$1389)
            binding = $106.$1009(style, this, $1959);
    }

    public boolean $2044()
    {
        return true;
    }

    public String $2050( Rectangle r )
    {
        return text;
    }

    public boolean isBordered()
    {
        return bordered;
    }

    public boolean isFlatBorder()
    {
        return flatBorder;
    }

    public boolean isWrapText()
    {
        return wrapText;
    }

    public $106 getStyle()
    {
        return style;
    }

    public boolean isShaded()
    {
        return shaded;
    }


    public boolean isStateful()
    {
        return stateful;
    }


    public boolean isHighlighted()
    {
        return highlighted;
    }

    protected OutputLabel()
    {
    }

    /**
     * Builds a throwaway instance with the protected constructor only to read the runtime class
     * name.
     */
    public static String className()
    {
        OutputLabel obj = new OutputLabel();
        return (obj.getClass().getName());
    }

    public boolean $2034()
    {
        return $3462;
    }

    /**
     * FocusOrder accepts this label as a focus target only while this returns true, that is, while
     * it is visible.
     */
    public boolean $2028()
    {
        return isVisible();
    }

}
