/*
 * Exposes a top-level window container to the Robot open API as a window, panel and container
 * proxy. Its child list has two parts. The first part is a cached list of showing components: the
 * content layer, its showing children, and the showing scroll bars. The second part is the
 * window's own children, minus the WinJaObjects that have a hot key. getChildCount and getChild
 * both build the cache through collectVisibleComponents and must agree on this layout.
 * registerProperties reports state, title bar, options, color, size and position, and guards the
 * view-state properties against a missing view state.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.WindowContainer;
import com.fenbefen.winja.$$1.$$1.PanelWidget;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.JInfoText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPanel;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.IRbtWindow;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class WindowProxy extends BaseProxy implements IRbtWindow, IRbtPanel, IRbtContainer 
{
    /**
     * Set by setObject only for a WindowContainer; the other methods dereference it without
     * checking.
     */
    private WindowContainer window;
	private Vector visibleComponents = new Vector();
	/**
	 * After the first collectVisibleComponents call this stays true, so later calls reuse the same
	 * list even if components appear or hide afterwards.
	 */
	private boolean componentsCached = false;		// ho gia' collezionato i figli visibili?
    
	public void setObject( Object win)
	{
		RoboDebug.trace( this, 0);
		if ( win instanceof WindowContainer)
			window = (WindowContainer) win;
		else
			ignore( "JBottomComponent expected...");
		super.setObject( win);
	}
    public RbtReplayAction  getReplayAction( RbtReplayAction rpa)
    {
        RoboDebug.trace( this, 0);
        // The incoming replay action is returned unchanged.
        return rpa;
    }
    public String   getLabel()
    {
        RoboDebug.trace( this, 9);
        // The label, the programmatic name and the caption all resolve to the window title.
        return getCaption();
    }
    public boolean  isEnabled()
    {
        RoboDebug.trace( this, 9);
        return true;
    }
	public String 	getProgrammaticName( boolean fQualified)
	{
		RoboDebug.trace( this, 0);
		return getCaption();
	}
	public String 	getCaption()
	{
		RoboDebug.trace( this, 1);
		return window.getTitle();
	}
	public boolean 	isFramedWindow()
	{
		RoboDebug.trace( this, 1);
		return false;
	}
	private void	collectVisibleComponents()
	{
		if ( !componentsCached)
		{
			RoboDebug.trace( this, 1);
			visibleComponents = new Vector();
            // Without a view state the list stays empty, so only the window's own children are
            // exposed.
            if ( window.getViewState() != null)
            {
    			PagePanel container = window.getViewState().getContentLayer();
    			// The content layer itself is the first entry, followed by its showing children in
    			// index order.
    			if ( container.isShowing())
    			{
    				visibleComponents.addElement( container);
    				Component child;
    				// The loop ends at the first index where getChildAt returns null, so it relies
    				// on null marking the end of the children.
    				for ( int it = 0; (child = container.getChildAt( it)) != null; it++)
    					if ( child.isShowing())
    						visibleComponents.addElement( child);
    			}
                // Scroll bars come last, horizontal before vertical, and are added only while
                // showing.
                if ( window.getViewState().pane.getHorizontalBar().isShowing())
                    visibleComponents.addElement( window.getViewState().pane.getHorizontalBar());
                if ( window.getViewState().pane.getVerticalBar().isShowing())
                    visibleComponents.addElement( window.getViewState().pane.getVerticalBar());
            }
			componentsCached = true;
		}	
	}
    public Object   getChild( int iAt)
    {
        RoboDebug.trace( this, 9);
        try
        {
            // Indices at or beyond the count return null; computing the count also builds the
            // cached list.
            if ( iAt >= getChildCount())
                return null;
            
            Component child = null;
            int visibleCtrl = 0;
            
			collectVisibleComponents();
			// Indices below the cache size map straight into the visible list; larger ones are
			// rebased into the window's own children.
			if ( iAt < visibleComponents.size())
			{
				child = (Component) visibleComponents.elementAt( iAt);
                RoboDebug.trace( this, 9, new StringBuffer( "Returning ").append( child.getClass().getName()).toString());
				return child;
			}
			else
				iAt -= visibleComponents.size();
            int total = window.getChildCount();
            // The loop walks the window's children, counting those not hidden by a hot key, until
            // the count passes iAt, and child is left on the match. For example, with iAt rebased
            // to 1 and children that are plain, hot-key, plain, the loop ends on the third child.
            for ( int i = 0 ; i < total && visibleCtrl <= iAt ; i++ )
            {
                child = window.getChild( i) ;
                // e' un control comunque visibile (non una subwindow object-enabled)
				if ( child instanceof WinJaObject)
				{
					// WinJaObjects with a hot key are skipped, which matches the hiddens
					// subtraction in getChildCount.
					if ( !((WinJaObject)child).hasHotKey())
						visibleCtrl++;
				}
				else
					visibleCtrl++;
            }
            // An edit field is replaced by its inner input component.
            if ( child instanceof EditField)
            {
                RoboDebug.trace( this, 9, new StringBuffer( "Returning multiline: ").append( ((EditField)child).getId()).toString());
                return ((EditField) child).input;
            }
            RoboDebug.trace( this, 9, new StringBuffer( "Returning ").append( child.getClass().getName()).toString());
            return child;
        }
        catch ( Exception e)
        {
            System.err.println( new StringBuffer( "Exception in WindowProxy.getChild(").append( iAt).append( ")").toString());
            System.err.println( e.toString());
            System.err.println( "\n*******");
        }
        return null;
    }
    public int      getChildCount()
    {
        RoboDebug.trace( this, 9);
        try
        {
            // Hot-key WinJaObjects are counted so they can be removed from the total.
            int hiddens     = 0;
            int total       = window.getChildCount();
            for ( int i = 0; i < total; i++)
            {
                Component comp = window.getChild( i);

                if ( comp instanceof WinJaObject)
                {
                    if ( ((WinJaObject)comp).hasHotKey())
						hiddens++;
                }
            }
        	collectVisibleComponents();
            // For example, 6 window children with 2 hot-key objects and 4 cached components give 6
            // + 4 - 2 = 8.
            return total + visibleComponents.size() - hiddens;
        }
        catch ( Exception e)
        {
            System.err.println( "Exception in WindowProxy.getChildCount()");
            System.err.println( e.toString());
            System.err.println( "\n*******");
        }
        return 0;
    }
    public Object   getParent()
    {
        RoboDebug.trace( this, 1);
        // Windows are reported as top level, with no parent.
        return null;
    }
	protected boolean registerProperties( String pattern, IRbtPropertyRegistration prr, boolean fAll)
	{
        RoboDebug.trace( this, 1);
        try 
        {
            // found makes a request for a single name register only its first match; fAll
            // registers every property that applies.
            boolean found = false;
            if ( window.getViewState() != null)
            {
                if ( fAll || (!found && pattern.equals( "*Enabled")))
                {
                    found = true;
                    // The window counts as enabled only when its view state is both enabled and
                    // active.
                    prr.registerProperty( "*Enabled", new Boolean( window.getViewState().isEnabled() && window.getViewState().isActive()));
                }
            }
            if ( fAll || (!found && pattern.equals( "*Focused")))
            {
                found = true;
                prr.registerProperty( "*Focused", new Boolean( window.isActivated()));
            }
            if ( fAll || (!found && pattern.equals( "*ChildCount"))) 
            {
                found = true;
                // Unlike getChildCount, this is the raw window child count, without the cached
                // components or the hot-key adjustment.
                prr.registerProperty( "*ChildCount", new Integer( window.getChildCount()));
            }
			// Message and icon exist only when the model is a MessageWindow, and info text only
			// for a JInfoText model.
			if ( window.getModel() != null && window.getModel() instanceof MessageWindow)
			{
				if ( fAll || (!found && pattern.equals( "*Message"))) 
				{
					found = true;
					prr.registerProperty( "*Message", ((MessageWindow)window.getModel()).getMessage());
				}
				if ( fAll || (!found && pattern.equals( "*Icon"))) 
				{
					found = true;
					prr.registerProperty( "*Icon", new Integer( ((MessageWindow)window.getModel()).getIcon()));
				}
			}
			if ( window.getModel() != null && window.getModel() instanceof JInfoText)
			{
				if ( fAll || (!found && pattern.equals( "*Infotext"))) 
				{
					found = true;
					prr.registerProperty( "*Infotext", ((JInfoText)window.getModel()).getText());
				}
			}
            if ( fAll || (!found && pattern.equals( "PanelType"))) 
            {
                found = true;
                String panelType = "";
                // Frames and panel widgets are main panels, resizable dialogs are popups, and any
                // other window gives an empty string.
                if ( (window instanceof PanelWidget) || (window instanceof ResizableFrame))
                    panelType = "Main Panel";
                else if ( window instanceof ResizableDialog)
                    panelType = "Popup/Dialog";
                prr.registerProperty( "PanelType", panelType);
            }
            if ( window.getViewState() != null)
            {
				if ( fAll || (!found && pattern.equals( "Panel.TitleBar.Title"))) 
				{
					found = true;
					prr.registerProperty( "Panel.TitleBar.Title", window.getTitle());
				}
				if ( fAll || (!found && pattern.equals( "Panel.TitleBar.BackgroundImage"))) 
				{
					found = true;
					String image = window.getViewState().getSource();
					// A missing title bar image is reported as an empty string.
					prr.registerProperty( "Panel.TitleBar.BackgroundImage", image != null ? image : "");
				}
				if ( fAll || (!found && pattern.equals( "Panel.TitleBar.BackgroundImage.Stretched")) && window.getViewState() != null) 
				{
					found = true;
					// The stretched flag is taken from the view state's isForceRefresh value.
					prr.registerProperty( "Panel.TitleBar.BackgroundImage.Stretched", new Boolean( window.getViewState().isForceRefresh()));
				}
            }
            if ( window.getViewState() != null)
            {
                if ( fAll || (!found && pattern.equals( "Panel.Options.PopupMenu.ID"))) 
                {
                    found = true;
                    prr.registerProperty( "Panel.Options.PopupMenu.ID", new Integer( window.getViewState().getPopupMenu().getActionId()));
                }
                if ( fAll || (!found && pattern.equals( "Panel.Options.Appearance.ResizableWindow")))
                {
                    found = true;
                    prr.registerProperty( "Panel.Options.Appearance.ResizableWindow", new Boolean( window.getViewState().isResizable()));
                }
                if ( fAll || (!found && pattern.equals( "Panel.Options.Appearance.NoTitleBar")))
                {
                    found = true;
                    // NoTitleBar is the negation of isDecorated, and LockOtherPanels below is the
                    // negation of isNoTaskbar.
                    prr.registerProperty( "Panel.Options.Appearance.NoTitleBar", new Boolean( !window.getViewState().isDecorated()));
                }
                if ( fAll || (!found && pattern.equals( "Panel.Options.Appearance.LockOtherPanels")))
                {
                    found = true;
                    prr.registerProperty( "Panel.Options.Appearance.LockOtherPanels", new Boolean( !window.getViewState().isNoTaskbar()));
                }
            }
            if ( fAll || (!found && pattern.equals( "Style.Color.Background")))
            {
                found = true;
                prr.registerProperty( "Style.Color.Background", window.getBackground());
            }
            // Size and position are each read once before their checks, so they are fetched even
            // when the request names a different property.
            Dimension size = window.getSize();
            if ( fAll || (!found && pattern.equals( "Arrange.Size.Width"))) 
            {
                found = true;
                prr.registerProperty( "Arrange.Size.Width", new Integer( size.width));
            }
            if ( fAll || (!found && pattern.equals( "Arrange.Size.Height"))) 
            {
                found = true;
                prr.registerProperty( "Arrange.Size.Height", new Integer( size.height));
            }
            Point loc = window.getLocation();
            if ( fAll || (!found && pattern.equals( "Arrange.Position.X"))) 
            {
                found = true;
                prr.registerProperty( "Arrange.Position.X", new Integer( loc.x));
            }
            if ( fAll || (!found && pattern.equals( "Arrange.Position.Y"))) 
            {
                found = true;
                prr.registerProperty( "Arrange.Position.Y", new Integer( loc.y));
            }
            // true means a single named property was found; false is returned for unmatched names
            // and for every fAll call.
            if ( found && !fAll)
                return true;
            else
                return false;
        }
        catch ( RbtInvalidPropertyType ipt) 
        {
            System.err.println( "RbtInvalidPropertyType exception in EnumerateProperties");
            // Any exception ends registration, and returning true reports the request as handled.
            return true;
        } 
        catch ( Throwable t) 
        {
            System.err.println( "Exception when registering properties for Window.");
            return true;
        }
	}
}
