/*
 * Builds a fixed-size popup with 24 function keys in two rows of 12, plus Help, Clear and PA1 to
 * PA3 buttons, laid over bordered boxes. Each click is forwarded to the ActionTarget as an
 * ActionEvent whose command string names the key. The dialog listens to its own buttons for clicks
 * and the Escape key, and to its frame for closing, and all of these paths end in close(). close()
 * detaches every listener, releases the frame through DialogUtil and clears app.currentDialog.
 * setActive and setReady share the lock state: the panel is unlocked and the frame enabled only
 * while both flags are true.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ControlPanel;
import com.fenbefen.winja.$$1.$$1.PopupFrame;
import com.fenbefen.winja.$$1.$$6.AppFont;
import com.fenbefen.winja.$$1.$$6.Display;
import com.fenbefen.winja.$$1.Util;
import com.fenbefen.winja.$$2.ActionTarget;
import com.fenbefen.winja.$$2.KeyActions;
import com.fenbefen.winja.$$2.WinJaApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class FunctionKeysDialog implements ActionListener, KeyListener, WindowListener
{
    /**
     * Size of the client area; the constructor adds the frame insets to it, so these become the
     * outer frame size.
     */
    private int width = 619, height = 92;
    /**
     * Left edge of the first key in each row, and the top of the upper and lower key rows.
     */
    private int firstKeyX = 75, row1Y = 10, row2Y = 56;
    private int keyWidth = 38, keyHeight = 24;
    /**
     * x is set so the frame sits against the right edge of the screen; y is never assigned, so it
     * stays 0 and the dialog opens at the top.
     */
    private int x, y;
    private AppFont font = AppFont.create("Helvetica", Font.PLAIN, 10);

    private PopupFrame frame;
    private ActionTarget target;
    private ButtonStyle buttonStyle = new ButtonStyle();
    private WinJaApp app;
    private ControlPanel panel;
    private Vector functionKeys = new Vector();
    private ActionButton helpButton, clearButton, pa1Button, pa2Button, pa3Button;
    /**
     * Input is allowed only while both are true; setActive and setReady each recompute the panel
     * lock and frame enablement from the pair.
     */
    private boolean active = true, ready = true;

    /**
     * Constructor.
     *
     * @param app The WinJaApp for the frame and controls.
     * @param target ActionEvent target for button clicks.
     */
    public FunctionKeysDialog(WinJaApp app, ActionTarget target)
    {
        // Collects every border box and button in the order it is added, then hands the whole list
        // to panel.addControls; the boxes go in before the buttons that sit on them.
        Vector windows = new Vector();
        this.app = app;
        this.target = target;

        frame = new PopupFrame();
        frame.setResizable(false);
        frame.addWindowListener(this);
        frame.setBackground(app.background);
        frame.setTitle(app.title + " Function Keys");
        frame.setLayout(new BorderLayout());

        // Create a panel to hold the controls:
        //
        panel = new ControlPanel(app);
        panel.setLayout(null);
        frame.add("Center", panel);
        panel.setBackground(app.background);

        // The native peer is created only when a display exists; headless runs skip it.
        if (!Util.headless)
        {
            frame.addNotify();
        }

        // Turns the client size into the outer frame size. For example, insets of 4 on each side
        // make the width 619 + 8 = 627.
        Insets insets = app.getFrameInsets();
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;

        // Right-aligns the frame: x is the screen width minus the outer width.
        x = Display.screenSize.width - width;
        frame.setBounds(x, y, width, height);

        // Main box
        BorderBox inset = new BorderBox(app, 1, Color.black);
        inset.setBounds(0, 0, 618, 92);
        windows.addElement(inset);

        // Left box
        inset = new BorderBox(app, -4, app.background);
        inset.setBounds(0, 0, 66, 90);
        windows.addElement(inset);
        inset = new BorderBox(app, 1, Color.black);
        inset.setBounds(7, 8, 53, 74);
        windows.addElement(inset);

        // Center top
        inset = new BorderBox(app, -4, app.background);
        inset.setBounds(67, 0, 483, 44);
        windows.addElement(inset);
        inset = new BorderBox(app, 1, Color.black);
        inset.setBounds(73, 8, 471, 28);
        windows.addElement(inset);

        // Center bottom
        inset = new BorderBox(app, -4, app.background);
        inset.setBounds(67, 46, 483, 44);
        windows.addElement(inset);
        inset = new BorderBox(app, 1, Color.black);
        inset.setBounds(73, 54, 471, 28);
        windows.addElement(inset);

        // Right box
        inset = new BorderBox(app, -4, app.background);
        inset.setBounds(551, 0, 66, 90);
        windows.addElement(inset);
        inset = new BorderBox(app, 1, Color.black);
        inset.setBounds(558, 8, 53, 74);
        windows.addElement(inset);

        // F keys
        int keyX = firstKeyX;
        int keyY = row1Y;

        // Runs index 1 to 24. At 13 it resets x and moves to the second row. Keys step 39 pixels
        // (38 wide plus a 1-pixel gap), so F1 starts at 75, F12 at 75 + 11 × 39 = 504 and ends at
        // 542, inside the 73 to 544 box; F13 starts again at 75 on row 56.
        for (int index = 1; index < 25; index++)
        {
            if (index == 13) { keyX = firstKeyX; keyY = row2Y; }
            ActionButton fuctionKey = new ActionButton(app, "F" + index, font, false, true, buttonStyle);
            fuctionKey.setBounds(keyX, keyY, keyWidth, keyHeight);
            keyX += keyWidth + 1;
            fuctionKey.setVisible(true);
            fuctionKey.addActionListener(this);
            fuctionKey.addKeyListener(this);
            // functionKeys keeps the keys in order F1 to F24, so position i holds F(i+1);
            // actionPerformed and close both depend on this order and on the count of 24.
            functionKeys.addElement(fuctionKey);
            windows.addElement(fuctionKey);
        }

        // Other keys
        helpButton = new ActionButton(app, "Help", font, false, true, buttonStyle);
        helpButton.setBounds(9, 10, 48, 34);
        helpButton.addActionListener(this);
        helpButton.addKeyListener(this);
        windows.addElement(helpButton);

        clearButton = new ActionButton(app, "Clear", font, false, true, buttonStyle);
        clearButton.setBounds(9, 46, 48, 34);
        clearButton.addActionListener(this);
        clearButton.addKeyListener(this);
        windows.addElement(clearButton);

        pa1Button = new ActionButton(app, "PA1", font, false, true, buttonStyle);
        pa1Button.setBounds(560, 10, 48, 23);
        pa1Button.addActionListener(this);
        pa1Button.addKeyListener(this);
        windows.addElement(pa1Button);

        pa2Button = new ActionButton(app, "PA2", font, false, true, buttonStyle);
        pa2Button.setBounds(560, 33, 48, 22);
        pa2Button.addActionListener(this);
        pa2Button.addKeyListener(this);
        windows.addElement(pa2Button);

        pa3Button = new ActionButton(app, "PA3", font, false, true, buttonStyle);
        pa3Button.setBounds(560, 56, 48, 23);
        pa3Button.addActionListener(this);
        pa3Button.addKeyListener(this);
        windows.addElement(pa3Button);

        // Add the controls to the frame:
        //
        panel.addControls(windows, app.background);
        frame.doLayout();

        // Help gets the first keyboard focus, so Escape reaches keyPressed without a click.
        helpButton.requestFocus();
        frame.setVisible(true);
    }

    public void setActive(boolean active)
    {
        this.active = active;

        // The panel is locked if either flag is false; the frame is enabled only when both are
        // true.
        panel.setLocked(!this.active || !ready);
        frame.setEnabled(this.active && ready);
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;

        panel.setLocked(!active || !this.ready);
        frame.setEnabled(active && this.ready);
    }

    public void focusFrame()
    {
        // Brings the frame forward and then puts keyboard focus back on Help.
        frame.requestFocus();
        helpButton.requestFocus();
    }

    /**
     * Closes the frame.
     */
    public void close()
    {
        // Hides the frame first, then removes this object as listener from the frame and from
        // every button, so no further events reach it while the frame is released. Both Escape and
        // the window close button lead here.
        frame.setVisible(false);
        frame.removeWindowListener(this);
        helpButton.removeActionListener(this); helpButton.removeKeyListener(this);
        clearButton.removeActionListener(this); clearButton.removeKeyListener(this);
        pa1Button.removeActionListener(this); pa1Button.removeKeyListener(this);
        pa2Button.removeActionListener(this); pa2Button.removeKeyListener(this);
        pa3Button.removeActionListener(this); pa3Button.removeKeyListener(this);

        for (int index = 0; index < 24; index++)
        {
            ActionButton key = (ActionButton)functionKeys.elementAt(index);
            key.removeActionListener(this);
            key.removeKeyListener(this);
        }

        // The key list is emptied only after its 24 entries have been detached.
        functionKeys.removeAllElements();
        DialogUtil.close(frame, null, app);
        // Cleared last, so the app no longer refers to this dialog once it is closed.
        app.currentDialog = null;
    }

    public void actionPerformed(ActionEvent e)
    {
        String action = null;
        Object source = e.getSource();

        // Sources are matched by identity against the five named buttons first.
        if (source == helpButton)
        {
            action = Util.getString(KeyActions.HELP);
        }
        else
        if (source == clearButton)
        {
            action = Util.getString(KeyActions.CLEAR);
        }
        else
        if (source == pa1Button)
        {
            action = Util.getString(KeyActions.PA1);
        }
        else
        if (source == pa2Button)
        {
            action = Util.getString(KeyActions.PA2);
        }
        else
        if (source == pa3Button)
        {
            action = Util.getString(KeyActions.PA3);
        }
        else
        {
            // Otherwise the function keys are scanned by position, and the index 0 to 23 is passed
            // to KeyActions.getFunctionKey. A source that matches nothing leaves action null, and
            // nothing is forwarded.
            for (int index = 0; index < 24; index++)
            {
                if (functionKeys.elementAt(index) == source)
                {
                    action = KeyActions.getFunctionKey(index);
                    break;
                }
            }
        }

        if (action != null)
        {
            // The forwarded event has this dialog as its source, id 0 and the key's action string
            // as its command.
            target.actionPerformed(new ActionEvent(this, 0, action));
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        // Every button has this listener, so Escape closes the dialog from whichever button has
        // focus.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            close();
        }
    }

    public void windowOpened(WindowEvent event)
    {
    }

    /**
     * Closes the dialog when the window is closing.
     */
    public void windowClosing(WindowEvent event)
    {
        // The window close button takes the same path as Escape.
        close();
    }

    public void windowClosed(WindowEvent event)
    {
    }

    public void windowIconified(WindowEvent event)
    {
    }

    public void windowDeiconified(WindowEvent event)
    {
    }

    public void windowActivated(WindowEvent event)
    {
    }

    public void windowDeactivated(WindowEvent event)
    {
    }
}
