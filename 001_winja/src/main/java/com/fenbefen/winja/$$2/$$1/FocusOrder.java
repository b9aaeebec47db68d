/*
 * Holds components in focus order and moves keyboard focus among them. focusNext and focusPrevious
 * step by index, without wrapping, to the nearest $201 whose $2028() is true. focusAbove and
 * focusBelow scan the whole list with wrap-around for a visible component on another row whose
 * horizontal span overlaps. Both paths focus through focusComponent, and the location and size
 * fields are scratch state written by the vertical scan.
 */
package com.fenbefen.winja.$$2.$$1;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

public class FocusOrder extends Vector
{
    public boolean  cyclic = true;

    /**
     * Scratch bounds for moveFocusVertical: the starting component and the candidate under test,
     * overwritten on every call.
     */
    private Point       lastLocation;
    private Point       otherLocation;

    private Dimension   lastSize;
    private Dimension   otherSize;

    public FocusOrder()
    {
    }

    public FocusOrder
        ( boolean cyclic)
    {
        this.cyclic = cyclic;
    }

    public void focusNext( Component component )
    {
        moveFocus( component, false );
    }

    public void focusPrevious( Component component )
    {
        moveFocus( component, true );
    }

    /**
     * Does nothing when the component is absent or, moving forward, is the last element. Steps one index at a time
     * without wrapping and stops at either end if nothing qualifies.
     */
    private void moveFocus
        ( Component component,
          boolean    backwards )
    {
        int i;

        if (!contains( component ))
            return;

        if (!backwards && (Component) elementAt( size()-1 ) == component)
            return;

        // contains has already succeeded, so this identity search stops at the component's index
        // instead of running off the end.
        for ( i = 0; (Component) elementAt( i ) != component; i++ );

        boolean found = false;

        // Example: with [a, b, c] where only c qualifies, focusNext(a) tries b, then c, and
        // focuses c; focusPrevious(a) reaches -1 at once and does nothing.
        for ( int j = i; !found; )
        {
            if (backwards)
            {
                if (--j == -1)
                    break;
            }
            else
            {
                if (++j == size())
                    break;
            }

            Component candidate = (Component) elementAt( j );
            if (isFocusable( candidate ))
            {
                focusComponent( candidate );
                found = true;
            }
        }
    }

    private boolean isFocusable
        ( Component candidate )
    {
        if (!(candidate instanceof $201))
            return false;

        if (!(($201) candidate).$2028())
            return false;

        return true;
    }

    public void focusBelow
        ( Component component )
    {
        moveFocusVertical( component, false );
    }

    public void focusAbove
        ( Component component )
    {
        moveFocusVertical( component, true );
    }

    private void moveFocusVertical
        ( Component component,
          boolean    backwards )
    {
        int i;

        if (!contains( component ))
            return;

        for ( i = 0; (Component) elementAt( i ) != component; i++ );

        lastLocation = component.getLocation();
        lastSize = component.getSize();

        // Element i is the component itself, so minDx is 0 and a candidate passes the distance
        // test only when its x equals the component's x.
        int minDx
            = Math.abs( ((Component) elementAt( i )).getLocation().x
                        - lastLocation.x );

        boolean found = false;

        // Begins at the component, which the y test rejects, then steps one index per pass and
        // wraps at either end, stopping after the first focus request or on returning to index i.
        for ( int j = i;; )
        {
            Component candidate = (Component) elementAt( j );
            otherLocation = candidate.getLocation();
            otherSize = candidate.getSize();

            // Any different y qualifies, above or below, so backwards only changes which candidate
            // is met first; the two x tests need the horizontal spans to touch or overlap.
            if (otherLocation.y != lastLocation.y
                && ( otherLocation.x + otherSize.width >= lastLocation.x )
                && ( otherLocation.x <= lastLocation.x + lastSize.width )
                && ( (Math.abs( otherLocation.x - lastLocation.x )) <= minDx )
                && candidate.isVisible())
            {
                focusComponent( candidate );
                found = true;
            }

            if (backwards)
            {
                if (--j == -1)
                    j = size() - 1;
            }
            else
            {
                if (++j == size())
                    j = 0;
            }

            if (found || j == i)
                break;
        }
    }

    private void focusComponent
        ( Component component )
    {
        component.requestFocus();

        if (component instanceof $135)
            (($135) component).$2023();
    }
}
