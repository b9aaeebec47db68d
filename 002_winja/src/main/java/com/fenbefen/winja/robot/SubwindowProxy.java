/*
 * Exposes a subwindow object, which may sit inside a tab panel, to the Robot open API as a panel
 * and container proxy. setObject stores the wrapped object, and the navigation methods report its
 * parent tab panel and a flat list of children. registerProperties publishes the subwindow's text,
 * image, border, hot key and color settings. The child list places each showing scroll bar ahead
 * of the inner panel's components. getChild bounds its index with getChildCount, so both methods
 * must agree on the order and number of bars. Failures while walking children or registering
 * properties are printed to standard error instead of being thrown.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.$$1.TabPanel;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;

import java.awt.Component;

import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPanel;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class SubwindowProxy extends BaseProxy implements IRbtPanel, IRbtContainer 
{
    /**
     * Set by setObject only when the argument is a WinJaObject; every other method dereferences
     * it, so they assume setObject received one.
     */
    private WinJaObject subwindow;
    
	public void setObject( Object subwin)
	{
		RoboDebug.trace( this, 0);
		// A wrong type is reported through ignore, but the object is still passed to the base
		// class, and subwindow keeps its earlier value.
		if ( subwin instanceof WinJaObject)
			subwindow = (WinJaObject) subwin;
		else
			ignore( "JWSubwindow expected...");
		super.setObject( subwin);
	}
    public int      getRobotCommand()
    {
        RoboDebug.trace( this, 1);
        return 6;
    }
	public boolean isEnabled()
	{
		RoboDebug.trace( this, 1);
		return true;
	}
    public String   getProgrammaticName( boolean fQualified)
    {
        RoboDebug.trace( this, 1);
        // The name is built from the subwindow id, so id 12 gives ".JWSubwindow_12"; fQualified
        // has no effect.
        return new StringBuffer( ".JWSubwindow_").append( subwindow.getId()).toString();
    }
    public Object   getParent()
    {
        RoboDebug.trace( this, 1);
        // A subwindow inside a tab panel reports that panel as its parent; otherwise the base
        // class decides.
        TabPanel parent = subwindow.getContainer();
        if ( parent != null)
            return parent;
        return super.getParent();
    }
    public Object   getChild( int iAt)
    {
        RoboDebug.trace( this, 1);
        try
        {
            // getChildCount is the bound, so if it failed and returned 0, every index returns
            // null.
            if ( iAt >= getChildCount() || iAt < 0)
                return null;
			// When both scroll bars are showing, index 1 is the vertical bar, because index 0 went
			// to the horizontal one.
			if ( iAt == 1)
			{
				if ( subwindow.getHorizontalBar().isShowing())
					if ( subwindow.getVerticalBar().isShowing())
						return subwindow.getVerticalBar();
					else
						subwindow.getHorizontalBar();
			}
            // Index 0 is the first showing bar, horizontal before vertical; with no bar showing,
            // control falls through to the panel lookup.
            if ( iAt == 0)
            {
                if ( subwindow.getHorizontalBar().isShowing())
                    return subwindow.getHorizontalBar();
                if ( subwindow.getVerticalBar().isShowing())
                    return subwindow.getVerticalBar();
            }
            // Panel components come after the bars, so the index is shifted down by the number of
            // showing bars: with both bars showing, index 2 maps to panel component 0.
            int nbars = 0;
            if ( subwindow.getHorizontalBar().isShowing())
                nbars++;
            if ( subwindow.getVerticalBar().isShowing())
                nbars++;
            Component child = subwindow.getPanel().getComponent( iAt - nbars);
            // An edit field is replaced by its inner input component, so Robot works with the
            // actual text field.
            if ( child instanceof EditField)
            {
                RoboDebug.trace( this, 9, new StringBuffer( "Returning multiline: ").append( ((EditField)child).getId()).toString());
                return ((EditField) child).input;
            }
            return child;
        }
        catch ( Exception e)
        {
            System.err.println( new StringBuffer( "Exception in SubwindowProxy.getChild(").append( iAt).append( "); CtrlId: ").append( subwindow.getId()).toString());
            System.err.println( new StringBuffer( e.toString()).append( "\n*****").toString());
        }
        return null;
    }
    public int      getChildCount()
    {
        RoboDebug.trace( this, 1);
        try
        {
            // The count is the panel's components plus one for each showing scroll bar, e.g. 5
            // components and one bar give 6; this must match the offset used in getChild.
            int total = subwindow.getPanel().getComponentCount();
            if ( subwindow.getHorizontalBar().isShowing())
                total++;
            if ( subwindow.getVerticalBar().isShowing())
                total++;
            return total;
        }
        catch ( Exception e)
        {
            System.err.println( "Exception in Subwindow.getChildCount()");
            System.err.println( new StringBuffer( e.toString()).append( "\n******").toString());
        }
        return 0;
    }
	public RbtReplayAction getReplayAction( RbtReplayAction rpa)
	{
        RoboDebug.trace( this, 0);
		return null;
	}
	protected boolean registerProperties( String pattern, IRbtPropertyRegistration prr, boolean fAll)
	{
        RoboDebug.trace( this, 1);
		// This proxy registers its own properties only when the base class has not already handled
		// the request.
		if ( !super.registerProperties( pattern, prr, fAll))
		{
            try 
            {
            	// found lets a request for a single name stop after its first match, while fAll
            	// registers every property in turn.
            	boolean found = false;
            
                if ( fAll || !found && pattern.equals( "*ChildCount")) 
                {
                    found = true;
                    // This count covers only the inner panel's components, not the scroll bars
                    // that getChildCount adds.
                    prr.registerProperty( "*ChildCount", new Integer( subwindow.getPanel().getComponentCount()));
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Text")) 
                {
                    found = true;
                    prr.registerProperty( "Subwindow.Text", subwindow.getText( 0));
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Text.Bitmap")) 
                {
                    found = true;
                    prr.registerProperty( "Subwindow.Text.Bitmap", new Boolean( subwindow.getLabel() != null));
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Text.ImageFile")) 
                {
                    found = true;
                    String imageFile = subwindow.getLabel();
                    // A subwindow without an image label registers an empty string rather than
                    // null.
                    if ( imageFile == null)
                        imageFile = "";
                    prr.registerProperty( "Subwindow.Text.ImageFile", imageFile);
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Text.Stretched")) 
                {
                    found = true;
                    prr.registerProperty( "Subwindow.Text.Stretched", new Boolean( subwindow.isScaled()));
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Options.BackgroundImage")) 
                {
                    found = true;
                    prr.registerProperty( "Subwindow.Options.BackgroundImage", new Boolean( subwindow.getPanel().hasBackgroundImage()));
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Options.Border")) 
                {
                    found = true;
                    prr.registerProperty( "Subwindow.Options.Border", new Boolean( subwindow.isBordered()));
                }
                if ( fAll || !found && pattern.equals( "Subwindow.Options.HotKey")) 
                {
                    found = true;
                    // Without a hot key nothing is registered, but found is still set, so a
                    // request for this name alone produces no value.
                    if ( subwindow.hasHotKey())
                        prr.registerProperty( "Subwindow.Options.HotKey", KeyUtils.describe( subwindow.hotKey.getKeyCode(), true));
                }
                if ( fAll || !found && pattern.equals( "Action.OISObject")) 
                {
                    found = true;
                    // The OIS object name is read through the hot key, so it appears only when a
                    // hot key exists; a hot key with no OIS object gives an empty string.
                    if ( subwindow.hasHotKey())
                    {
                        OisListenerEntry object = subwindow.hotKey.getOisObject();
                        prr.registerProperty( "Action.OISObject", object == null ? "":object.getName());
                    }
                }
                if ( fAll || !found && pattern.equals( "Style.Color.Background")) 
                {
                    found = true;
                    prr.registerProperty( "Style.Color.Background", subwindow.getPanelColors().background);
                }
                // Selected-tab colors come from the primary color set and unselected-tab colors
                // from the secondary set, each split into foreground and background.
                if ( fAll || !found && pattern.equals( "Tabs.SelectedTabColor.Foreground")) 
                {
                    found = true;
                    prr.registerProperty( "Tabs.SelectedTabColor.Foreground", subwindow.getPrimaryColors().foreground);
                }
                if ( fAll || !found && pattern.equals( "Tabs.SelectedTabColor.Background")) 
                {
                    found = true;
                    prr.registerProperty( "Tabs.SelectedTabColor.Background", subwindow.getPrimaryColors().background);
                }
                if ( fAll || !found && pattern.equals( "Tabs.UnselectedTabColor.Foreground")) 
                {
                    found = true;
                    prr.registerProperty( "Tabs.UnselectedTabColor.Foreground", subwindow.getSecondaryColors().foreground);
                }
                if ( fAll || !found && pattern.equals( "Tabs.UnselectedTabColor.Background")) 
                {
                    found = true;
                    prr.registerProperty( "Tabs.UnselectedTabColor.Background", subwindow.getSecondaryColors().background);
                }
			}
            catch ( RbtInvalidPropertyType ipt) 
            {
				// A property type error stops registration and reports the request as handled.
				System.err.println( "RbtInvalidPropertyType exception in EnumerateProperties");
				return true;
			} 
            catch ( Throwable t) 
            {
				// Other failures are swallowed, and control falls through to return true, so the
				// method returns true on every path.
				System.err.println( "Exception when registering properties for Panel.");
			}
		}
		return true;
	}
}
