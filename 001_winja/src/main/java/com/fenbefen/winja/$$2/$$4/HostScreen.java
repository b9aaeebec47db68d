/*
 * Holds the last known point, screen text and state for an owner and, on each update, passes only
 * changed values to the owner and its listeners. The first update also sets owner.$2352 to 1 and
 * fires a host connection status change. Both public methods are synchronized on this object.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.$166;

import java.awt.Point;

public class HostScreen
{
    public Point point;
    public String screen;
    public int state;
    public boolean started;

    private $166 owner;

    public HostScreen($166 owner)
    {
        this.owner = owner;
        state = 1;
        started = false;
        this.point = null;
        this.screen = null;
        // The field ends at 0, which setState never stores, so the first nonzero state passed in
        // always fires.
        this.state = 0;
    }

    public synchronized void update(Point p, String s, int state)
    {
        boolean fire = false;

        // Report the connection status on the first update.
        if (!started)
        {
            owner.$2352 = 1;
            owner.$2349.
                fireHostConnectionStatusChanged(owner.$2347, owner.$2352);
            started = true;
        }

        // A null point or (0,0) is ignored, so the stored point is never replaced by the origin.
        if ((p != null) && !p.equals(new Point(0,0)))
        {
            if (!p.equals(point))
            {
                point = p;
                owner.$1755(point);
            }
        }

        if ((s != null) && (s.length() > 0))
        {
            if (!s.equals(screen))
            {
                fire = true;
                screen = new String(s);
                owner.$1788(screen);
            }
        }

        // This is the parameter, which hides the field of the same name; the screen change fires
        // after any state change.
        setState(state);

        if (fire)
        {
            owner.$2349.
                fireSessionScreenChanged(owner.$2347, screen);
        }
    }

    public synchronized void setState(int s)
    {
        if (s != state)
        {
            if (s != 0)
            {
                state = s;
                owner.$1787(state);
                owner.$2349.
                    fireSessionStateChanged(owner.$2347, state == 1);
            }
        }
    }
}
