package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;

/**
 * <p>ClockField is used for the dynamic field containing the
 * date or the time.  Its text is re-formatted on a timer.
 */

public class ClockField extends OutputField implements KeyListener {
    private FocusRing list;
    private int counter;
    private int format;    // display format code of the field
/**
 * Instantiates a new field with appropriate styles and position.
 */

    public ClockField (WinJaMain parent, WinJaWindow style, PropSet item,
                FocusRing list){
        super (parent, style, item);
        list.addElement (this);
        addKeyListener (this);
        this.list = list;
    }


    public void setProperties (PropSet item){
        super.setProperties (item);
        // A hidden field is made invisible and keeps its previous format code, because the method
        // returns before reading it.
        setFlagged (item.getByte (4096) == 1);
        if (isFlagged ())
        {
            setVisible (false);
            return;
        };
        format = item.getInt (8196);
    }


/**
 * Returns 13 for mnemonic 3; otherwise returns 0.
 */

    public int getMargin (int mnemonic){
        if (mnemonic == 3)
            return 13;
        return 0;
    }


    public void updateComponent (DrawTarget event){
        paintComponent (event);
    }


    public void paintComponent (DrawTarget event){
        // The counter throttles rebuilding: each refresh counts down, and only when it reaches
        // zero is the text rebuilt and the timer re-armed.
        if (counter > 0)
            counter--;
        if (counter > 0)
            return;
        // Leaves the counter at 1, so the next refresh drops it to 0 and rebuilds again.
        counter++;
        updateText ();
        // The timer period is 5000 ms when SysInfo.slowClockRefresh is set, otherwise 500 ms.
        if (SysInfo.slowClockRefresh)
            repaintLater (5000);
        else
            repaintLater (500);
        super.paintComponent (event);
    }


/**
 * Re-formats the contents of the field.  Returns true if something
 * actually changed, false if things were the same as they were before or
 if the format is such that nothing ever changes.
 */

    public boolean updateText (){
        int month;
        String s = new String ("");
        if (SysInfo.noCalendar)
            return false;
        Calendar calendar = Calendar.getInstance ();
        // Format codes 0 to 2 show the time, and code 2 sets the first formatTime argument. Codes
        // 3 to 9 show parts of the date, and codes above 9 leave the text empty.
        if (format > 2)
            switch (format) {       // on date
            case 3:
                s = window.serverDateFormat.formatDate (true,
                    calendar.get (Calendar.DATE),
                    calendar.get (Calendar.MONTH) +1, 0);
                break;
            case 4:
                s = window.serverDateFormat.formatDate (false,
                    calendar.get (Calendar.DATE),
                    calendar.get (Calendar.MONTH) +1,
                    calendar.get (Calendar.YEAR)%100);
                break;
            case 5:
                s = window.serverDateFormat.formatDate (false,
                    calendar.get (Calendar.DATE),
                    calendar.get (Calendar.MONTH) +1,
                    calendar.get (Calendar.YEAR));
                break;
            case 6:
                s = new String();
                s += calendar.get(Calendar.DATE);
                break;
            case 7:
                s = new String();
                s += (calendar.get (Calendar.MONTH) + 1);
                break;
            case 8:
                // Two-digit year padded to two characters; for example, 2005 % 100 = 5, which is
                // shown as "05".
                month = calendar.get (Calendar.YEAR)%100;
                s = new String();
                s += month;
                if (month < 10)
                    s = new String (""+"0"+s);
                break;
            case 9:
                s = new String();
                s += calendar.get (Calendar.YEAR);
            }
        else
            s = window.serverDateFormat.formatTime (format == 2,
                calendar.get (Calendar.HOUR_OF_DAY),
                calendar.get (Calendar.MINUTE),
                calendar.get (Calendar.SECOND));
        // setText is called only when the text differs, so redrawing is skipped while the shown
        // value is unchanged.
        if (!s.equals (getTooltip (0))) {
            setText (s);
            return true;
        };
        return false;
    }


    public void keyPressed (KeyEvent e) {
        int kc;
        kc = e.getKeyCode();
        if (list!=null) {
            // Left and Up move focus backward in the shared list, and Right and Down move it
            // forward. Other keys are ignored.
            if ((kc == KeyEvent.VK_LEFT) ||
                (kc == KeyEvent.VK_UP))
                list.focusPrevious (this);
            else if ((kc == KeyEvent.VK_RIGHT) ||
                       (kc == KeyEvent.VK_DOWN)) {
                list.focusNext (this);
            }
        }
    }
    public void keyTyped (KeyEvent e) {}
    public void keyReleased (KeyEvent e) {}

    protected void onDispose (){
        // Leaves the focus list before the base disposal, so no disposed field stays reachable
        // from it.
        if (list!=null)
            list.removeElement (this);
        super.onDispose ();
    }


/**
 * Returns true.
 */

    public boolean isFocusable (){
        return true;
    }


    private ClockField (){
    }   //  only used by getClassName


/**
 * Returns the name of the screen widget class as a string.
 */

    public static String getClassName (){
        // Builds a throwaway instance only to read its runtime class name.
        return new ClockField().getClass().getName();
    }



    public boolean isTransparent (){
        return false;
    }
}
