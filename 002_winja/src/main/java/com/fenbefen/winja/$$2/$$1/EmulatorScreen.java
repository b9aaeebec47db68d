package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Point;

/**
 * The screen canvas shown inside an EmulatorFrame. The frame creates it with the application and itself,
 * hands it each display record (setProperties, then sizes itself to the canvas), and passes on the
 * host's cursor position (setMousePosition). The canvas draws the record's screen text (57366, one
 * line a row, as the host's screen update carries it) in the record's font and colours (33280;
 * without them white Courier on black) and marks the cursor position.
 */
public class EmulatorScreen extends AbstractWidget
{
    /** Record id of the screen size in a display record (WinJaMain checks it before opening the frame). */
    private static final int SCREEN_SIZE = 33024;

    /** Record id of the screen text. */
    private static final int SCREEN_TEXT = 57366;

    /** Side of the square that marks the cursor position. */
    private static final int MARK_SIZE = 4;

    private EmulatorFrame frame;
    private Point cursor;
    private String[] lines = new String[0];
    private FontInfo font = FontInfo.forFont("Courier", 0, 14);

    public EmulatorScreen(WinJaMain window, EmulatorFrame frame)
    {
        super(window, null, 0);
        this.frame = frame;
        setLayout(null);
        setBackground(Color.black);
        setForeground(Color.white);
    }

    /**
     * Takes a display record: the canvas gets the screen size, text, font and colours it gives.
     */
    public void setProperties(PropSet properties)
    {
        super.setProperties(properties);
        PropPosSize size = properties.getPosSize(SCREEN_SIZE);
        setSize(Math.max(size.cx, 1), Math.max(size.cy, 1));
        lines = properties.getString(SCREEN_TEXT).split("\n");
        if (properties.hasFontColor()) {
            PropFontColor look = properties.getFontColor(33280);
            font = look.font;
            setBackground(look.background);
            setForeground(look.foreground);
        }
        repaint();
    }

    /**
     * Moves the cursor mark to the given point of the screen.
     */
    public void setMousePosition(Point p)
    {
        cursor = new Point(p);
        repaint();
    }

    public void paintComponent(DrawTarget g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(getForeground());
        for (int i = 0; i < lines.length; i++)
            font.drawString(g, lines[i], 0, font.ascent + i * font.lineHeight, this, getForeground(), getBackground());
        if (cursor != null)
        {
            g.fillRect(cursor.x, cursor.y, MARK_SIZE, MARK_SIZE);
        }
    }

    public void requestFocus()
    {
        if (frame.isShowing())
            super.requestFocus();
    }
}
