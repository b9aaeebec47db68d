/*
 * Hosts an emulated screen: a $198 component fills the window's centre, and its $1991() object
 * receives a holder panel that contains the $109 canvas. applyFrame passes each new state to the
 * canvas, takes a title from it, and resizes the window around the canvas. Two separately set
 * flags decide whether the window and canvas are enabled, and window events report focus loss,
 * iconifying and closing back to app.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$128;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$17;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$62;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class EmulatorWindow extends $128 implements WindowListener
{
    private $106 font;
    private int charWidth;
    private $17 spare;

    public $198 screen;

    private $88 holder;
    private $109        canvas;
    private int lastWidth;

	private $62          app;

	private boolean appEnabled = true;
	private boolean screenEnabled = true;

	public boolean iconified = false; 

    public EmulatorWindow($62 app)
    {
        super();
		this.app = app;

		// When app.$731 is unset, the title becomes app.$2311 followed by " Emulator" and is
		// stored back in app.
		if (app.$731 == null)
			app.$731 = app.$2311 + " Emulator";
		setTitle(app.$731);

        // Courier at 12 when $221.$3710 is set, else 14; charWidth is the width of one "x" in it.
        font = $106.$1013("Courier", 0,
								$221.$3710 ? 12 : 14);
        charWidth = font.$997("x");

        setBackground(Color.black);

        $1904 = true;
        addWindowListener(this);

        screen = new $198(app, null,
                $198.$3411,
                $198.$3419, true, 61441);
        screen.setBackground(Color.black);
        add("Center", screen);

        holder = new $88(app);
        holder.setBackground(Color.black);
        canvas = new $109(app, this);
        holder.add(canvas);
        canvas.setLocation(0, 0);

        screen.$1991().$51(holder);
        setBounds(0, 0, 100, 100);
        // Starting at 0 means the first applyFrame with a non-zero width resizes and shows the
        // window.
        lastWidth = 0;
		app.$683 = false;
    }

    public void applyFrame($54 newState)
    {
		Point oldLocation = getLocation();

		Insets insets = app.$540();
        // An empty title leaves the current one in place.
        String title = newState.$452(57344);
        if (title.length() > 0) {
            app.$731 = title;
            setTitle(title);
        }

		// Any exception from $2056 is discarded, and the window is still sized from the canvas's
		// size at that point.
		try {
			canvas.$2056(newState);
		}
		catch (Exception e) {
			// Rendering errors are ignored
		}

        Dimension size = canvas.getSize();
        // Adds the app's insets plus 6 pixels in each direction. Example: a 640 by 400 canvas with
        // insets left 4, right 4, top 30 and bottom 4 gives 654 by 440.
        int w = size.width + insets.left + insets.right + 6;
        int h = size.height + insets.bottom + insets.top + 6;
        $1903 = new Dimension(w, h);

        // Only a change of width triggers setBounds; a height change alone leaves the bounds as
        // they are.
        if (lastWidth != w) {
            lastWidth = w;
			setBounds(oldLocation.x, oldLocation.y,
							  w, h);
			setVisible(true);
			setBounds(oldLocation.x, oldLocation.y,
							  w, h);
		}
    }

    public void requestFocus()
    {
        toFront();
        canvas.requestFocus();
    }

	public void setAppEnabled(final boolean enable)
	{
		appEnabled = enable;
		// The window is enabled only while both flags are true, and the canvas receives the
		// opposite value through $1486.
		canvas.$1486(!appEnabled || !screenEnabled);
		super.setEnabled(appEnabled && screenEnabled);
	}

	public void setScreenEnabled(final boolean enable)
	{
		screenEnabled = enable;
		canvas.$1486(!appEnabled || !screenEnabled);
		super.setEnabled(appEnabled && screenEnabled);
	}

	// Enabling goes through setAppEnabled and setScreenEnabled only
	public void setEnabled(boolean enabled)
	{}

    public void refreshScreen()
    {
        if (screen.$1991().$42() != null)
            screen.$1991().$42().$1937(true);
    }

    public void windowActivated(WindowEvent e)
    {
        canvas.requestFocus();
    }

    public void windowClosed(WindowEvent e)
    {
		// Closing, deactivating and iconifying clear app.$667; windowClosed does so, and calls
		// $759(true), only when $221.$3753 is set.
		if ($221.$3753) {
			app.$667 = false;
			app.$529(1).$759(true);
		}

        removeWindowListener(this);
    }

    public void windowClosing(WindowEvent e)
    {
		app.$667 = false;
        app.$541();
    }

    public void windowDeactivated(WindowEvent e)
    {
		app.$667 = false;
		app.$529(1).$759(true);
	}

    public void windowDeiconified(WindowEvent e)
    {
		iconified = false;

        canvas.requestFocus();
    }

    public void windowIconified(WindowEvent e)
    {
		app.$667 = false;
		iconified = true;
		app.$529(1).$759(true);
	}

    public void windowOpened(WindowEvent e)
    {}

	public void scrollTo(final Point anchor) {canvas.$1021(anchor);}
}
