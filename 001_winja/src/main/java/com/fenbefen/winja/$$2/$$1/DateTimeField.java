/*
 * Shows the current date or time as text in one of the preset layouts, picked by the format number
 * that $2056 reads from the resource. Each call to $1500 rebuilds the text with updateText, passes
 * a delay to $1496 and then paints through the superclass. The arrow keys move through the group
 * that the constructor joins, and $1501 leaves that group before the superclass releases the
 * field.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;

/**
 * A DateTimeField control is used to display a date value or time value in
 * preset formats.
 */
public class DateTimeField extends $119 implements KeyListener {
    private int            format;
    private int            countdown;
    private $124       group;

    /**
     * The group must not be null here, because it is used before it is stored.
     */
    public DateTimeField($62 surface, $87 data, $54 rsrc, $124 gr) {
        super(surface, data, rsrc);
        gr.addElement(this);
        addKeyListener(this);
        this.group = gr;
    }
    @Override
    public void $2056($54 rsrc) {
        super.$2056(rsrc);
        $2046(rsrc.$460(4096) == 1);
        // A field hidden at load returns before format is read, so format keeps its earlier value,
        // which is 0 for a new field and so shows the time.
        if ($2054()) {
            setVisible(false);
            return;
        }
        format = rsrc.$443(8196);
    }
    /**
     * WinJa method
     */
    public int $2026(int mode) {
        if (mode == 3) {
            return 13;
        } else {
            return 0;
        }
    }
    /**
     * Draws in graphic screen, setting the clock (hours).
     */
    public void $1488($71 g) {
        $1500(g);
    }
    /**
     * Draws in graphic screen, setting the clock (hours).
     */
    public void $1500($71 g) {
        if (countdown > 0)
            countdown--;
        if (countdown > 0)
            return;
        countdown++;
        updateText();
        // It passes 5000 when $221.$3708 is set and 500 otherwise.
        if ($221.$3708) {
            $1496(5000L);
        } else {
            $1496(500L);
        }
        super.$1500(g);
    }
    /**
     * Builds the text for the current moment and sets it only when it differs from $2035(0). It
     * returns true only after a change, and returns false at once when $221.$3728 is set.
     */
    public boolean updateText() {
        if ($221.$3728)
            return false;
        String tmp = new String("");
        Calendar cal = Calendar.getInstance();
        if (format > 2) {
            switch (format) {
            // Dia e mês
            case 3:
                // Calendar.MONTH counts from zero, so March gives 2 and is passed as 3.
                tmp = $1959.$642.$661(true, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, 0);
                break;
            // Dia, mês e ano com dois dígitos
            case 4:
                // Only the last two digits of the year are passed, so 2005 becomes 5.
                tmp = $1959.$642.$661(false, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, (cal.get(Calendar.YEAR)) % 100);
                break;
            // Dia, mês e ano com quatro dígitos
            case 5:
                tmp = $1959.$642.$661(false, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
                break;
            // DD
            case 6:
                tmp = new String();
                tmp = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                break;
            // MM
            case 7:
                tmp = new String();
                tmp = String.valueOf(cal.get(Calendar.MONTH) + 1);
                break;
            // YY
            case 8:
                // The year is padded to two digits, so 2005 gives 5 and is shown as "05". Day and
                // month (cases 6 and 7) are not padded.
                int year = (cal.get(Calendar.YEAR)) % 100;
                tmp = new String();
                tmp = String.valueOf(year);
                if (year < 10)
                    tmp = new String("0" + tmp);
                break;
            // YYYY
            case 9:
                tmp = new String();
                tmp = String.valueOf(cal.get(Calendar.YEAR));
                break;
            }
        } else {
            // Any format up to 2 shows the time, with format == 2 as the first argument. A format
            // above 9 leaves tmp empty.
            tmp = $1959.$642.$663(format == 2, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        }
        if (!tmp.equals(this.$2035(0))) {
            this.$1106(tmp);
            return true;
        }
        return false;
    }
    // Focus manager
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        // Group is null only for the instance made by the private constructor. Left or up calls
        // $1370, right or down calls $1366, and other keys do nothing.
        if (group != null) {
            if (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_UP) {
                group.$1370(this);
            } else if (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_DOWN) {
                group.$1366(this);
            }
        }
    }
    public void keyReleased(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {
    }
    protected void $1501() {
        if (group != null)
            group.removeElement(this);
        super.$1501();
    }
    // Getters

    public boolean $2044() {
        return true;
    }
    // Class name
    private DateTimeField() {
        ;
    }
    /**
     * Builds a throwaway instance with the private constructor, which never joins a group or adds
     * a key listener, only to read the class name.
     */
    public static String className() {
        return new DateTimeField().getClass().getName();
    }

    public boolean $2028() {
        return false;
    }
}
