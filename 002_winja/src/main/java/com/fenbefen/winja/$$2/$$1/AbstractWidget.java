/*
 * Base component for page widgets. It holds a widget's id, property set, bounds, zoom factors and
 * an optional popup tip, and supplies default answers that subclasses override. Zoom factors are
 * copied from the owning document when one is given, and scaleRect, toRectangle and scaleFormat
 * use them to turn model coordinates and fonts into scaled screen values. Mouse and focus events
 * reach this class as a listener and are passed on to the tip controller, so nothing happens until
 * showTip or setTip supplies one. beginFocus and restoreFocus work as a pair around a modal tip on
 * an inactive widget, messaging the document and toggling its skipSend flag.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Activatable;
import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$3.Toggle;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

public abstract class AbstractWidget
	extends ContainerPanel implements Activatable, MouseListener, FocusListener, MouseMotionListener, Toggle 

{
	protected int id;
	protected PropPosSize bounds;
	protected PropSet properties;
	protected int resizeEdges;
	protected String title = "";
	protected String label = "";
	protected String hint = "";
	
	protected boolean selected = false;
	protected OisListenerEntry oisObject;
	
	protected boolean bordered = false;
	protected boolean flagged = false;

	protected double zoomY = 1.0d;
	protected double zoomX = 1.0d;

	protected boolean disposed = false;
	protected boolean reserved = false;
	/**
	 * Owning page window. It may be null and is cleared by onDispose, so each use in this class
	 * checks it first.
	 */
	protected WinJaWindow document; 
	
	/**
	 * This default survives only with the no-argument constructor; the other constructors
	 * overwrite it.
	 */
	private int widgetType = 0xF001;
	/**
	 * setProperties derives this value, and beginFocus and restoreFocus act only while it is
	 * false.
	 */
	private boolean active = true;
	private EditPopupController tip;
	/**
	 * Set by showTip when the anchor is non-zero. A modal tip is kept hidden by setTipShown and
	 * enables the beginFocus/restoreFocus handshake.
	 */
	private boolean tipModal = false;
	

	protected AbstractWidget()
	{
		super();
	}
	
	
	public AbstractWidget( 
		WinJaMain frame, WinJaWindow document, int widgetType )
	{
		this( frame, document, widgetType, false );
	}
	
	
	public AbstractWidget( 
		WinJaMain frame, WinJaWindow document, int widgetType, boolean isBordered )
	{
		super( frame );
		this.widgetType = widgetType;
		bordered = isBordered;
		this.document = document;
		// Zoom is copied once here. Later document zoom changes reach the widget only through
		// setZoomX and setZoomY.
		if( this.document != null ) 
		{
			zoomY = this.document.getZoomY();
			zoomX = this.document.getZoomX();
		}
	}
	
		
	/**
	 * Hook that every mouse handler below applies before forwarding to the tip; the base version
	 * hands back the same event.
	 */
	protected MouseEvent translateEvent( MouseEvent event )
	{
		return event;
	}
	
	
	public void setProperties( PropSet properties )
	{
		this.properties = properties;
		// The widget is active only while bit 0x2000 of long property 0x4001 is clear: 0x2001
		// gives inactive, 0x0001 gives active. A null set throws here.
		setActive( ( properties.getLong( 0x4001 ) & 0x2000L ) == 0 );
	}
	
	
	public int getId()
	{
		return id;
	}


	public String getTooltip( int offset )
	{
		return null;
	}
	
	
	public boolean isSelected()
	{
		return selected;
	}
	
	
	public boolean isChanged()
	{
		return false;
	}	

	
	public boolean isAccessible( boolean enabled )
	{
		return true;
	}
	
	
	public boolean isLocked()
	{
		return false;
	}	

	
	public String getHint()
	{
		return hint;
	}
	
	
	public String getLabel()
	{
		return label;
	}
	
	
	public PropPosSize getWidgetBounds()
	{
		return bounds;
	}
	
	
	public int getResizeEdges()
	{
		return resizeEdges;
	}
	
	
	public boolean isBordered()
	{
		return bordered;
	}
	
	
	public int getWidgetType()
	{
		return widgetType;
	}
	
	
	public boolean isTransparent()
	{
		return false;
	}
	
	
	public boolean isFocusTarget()
	{
		return true;
	}

	
	public String getCaption()
	{
		return null;
	}
	
	
	public void setZoomY( double zoomY )
	{
		this.zoomY = zoomY;
	}
	
	
	public void setZoomX( double zoomX )
	{
		this.zoomX = zoomX;
	}
	
	
	protected void setTipShown( boolean shown )
	{
		// A modal tip is never shown through this path, because the flag passed on is shown AND
		// not modal.
		if( tip != null ) tip.setTipShown( shown && !tipModal );
	}
	
	
	protected void showTip( String text, int anchor, boolean doPartial )
	{
		// Modality is recomputed on every call, even when the controller already exists.
		tipModal = anchor != 0;
		// Anchor and doPartial take effect only when the controller is first created; later calls
		// only replace the text.
		if( tip == null ) tip = new EditPopupController( window, this, new String( text ), anchor, doPartial );
		else tip.setText( new String( text ) );
		// The tip is attached to this widget only while the document exists and reports itself
		// active.
		if( document != null && document.isActive() ) tip.setAnchor( this ); 
	}
	
	
	protected void moveTip( Point location )
	{
		if( tip != null ) tip.showAt( location );
	}
	
	
	public EditPopupController getTip()
	{
		return tip;
	}
	
	
	public void setTip( EditPopupController tip )
	{
		this.tip = tip;
	}
	
	
	public String getTitle()
	{
		return title;
	}
	
	
	public int getMargin( int margins )
	{
		return 0;
	}
	
	
	public void prepare()
	{ 
	}
	
	
	public OisListenerEntry getOisObject()
	{
		return oisObject;
	}
	
	
	public boolean canFocus()
	{
		return false;
	}
	
	
	public boolean isFlagged()
	{
		return flagged;
	}
	
	
	public void setFlagged( boolean flag )
	{
		flagged = flag;
	}
	
	
	public String getStatus( Rectangle bounds )
	{
		return null;
	}

	
	public boolean containsId( int[] idSet )
	{
		if( idSet == null ) return false;
		// Linear scan. A null array or one without this id gives false; duplicates make no
		// difference.
		for( int i=0; i<idSet.length; i++ ) if( idSet[i] == id ) return true;
		return false;
	}

	
	protected boolean isZoomed()
	{
		return ( zoomY != 1.0d || zoomX != 1.0d );
	}
	
	
	protected Rectangle toRectangle( PropPosSize bounds )
	{
		if( bounds == null ) return new Rectangle();
		// Null bounds give an empty rectangle at 0,0 rather than failing.
		return scaleRect( bounds.x, bounds.y, bounds.cx, bounds.cy );
	}
	
	
	protected Rectangle scaleRect( int x, int y, int width, int height )
	{	
		// Each value is scaled and rounded separately. With zoomX 1.5, zoomY 0.5 and input
		// 10,10,101,3, the result is 15,5,152,2 (151.5 and 1.5 round up).
		return new Rectangle( 
			(int)Math.round( x * zoomX ), 
			(int)Math.round( y * zoomY ), 
			(int)Math.round( width * zoomX ), 
			(int)Math.round( height * zoomY ) 
		);
	}
	
	
	protected FontInfo scaleFormat( FontInfo format )
	{
		// Fonts are adjusted only when a zoom differs from 1.0 and a document is present;
		// otherwise the same object is returned.
		if( isZoomed() ) if( document != null ) return document.zoomControl.adjust( format );
		return format;
	}
	
	
	public Point getBottomRight()
	{
		Point org = getLocation();
		Dimension sz = getSize();
		return new Point( org.x + sz.width, org.y + sz.height );
	}
	
	
	protected int getBoundsHeight()
	{
		// Requires bounds to be set, or this throws NullPointerException.
		return bounds.cy; 
	}
	
	
	public Point getAnchor( boolean adjust, int dx, int dy )
	{
		// Without model bounds the anchor falls back to the component's current on-screen
		// bottom-right corner.
		PropPosSize bnds = bounds;
		if( bnds == null ) return getBottomRight();
		
		int x = bnds.x, y = bnds.y;
		// Height is read through the overridable getBoundsHeight rather than bnds.cy, so a
		// subclass override also moves the anchor.
		int w = bnds.cx, h = getBoundsHeight();
		
		if( adjust )
		{
			// edge bits: 1 moves x, 2 moves y, 4 grows width, 8 grows height
			int edges = getResizeEdges();
			if( ( edges & 1 ) != 0 ) x = Math.max( 0, x+dx );
			if( ( edges & 2 ) != 0 ) y = Math.max( 0, y+dy );
			if( ( edges & 4 ) != 0 ) w = Math.max( 0, w+dx );
			if( ( edges & 8 ) != 0 ) h = Math.max( 0, h+dy );
		}
		// Without adjust, bounds 10,20 with size 100x50 give (110,70). With edges 12, dx -150 and
		// dy 5, the width clamps to 0 and the height becomes 55, giving (10,75).
		return new Point( x + w, y + h );
	}
	

	public String getName()
	{
		// Builds "." + simple class name + "_id_" + id + "_x" + x + "_y" + y, such as
		// ".ScrollPanel_id_7_x3_y4", using model bounds when set and the component location
		// otherwise.
		StringBuffer sb = new StringBuffer();
		sb.append( "." );
		String cls = getClass().getName();
		int pos = cls.lastIndexOf( "." );
		if( pos >= 0 ) sb.append( new String( cls.substring( pos + 1 ) ) );
		else sb.append( cls );
		sb.append( "_id_" );
		sb.append( id );
		if( bounds != null )
		{
			sb.append( "_x" );
			sb.append( bounds.x );
			sb.append( "_y" );
			sb.append( bounds.y );
		}
		else
		{
			Point loc = getLocation();
			sb.append( "_x" );
			sb.append( loc.x );
			sb.append( "_y" );
			sb.append( loc.y );						
		}
		return sb.toString();
	}
	
	
	protected void onDispose()
	{
		// The tip is disposed and the document dropped before the parent's own teardown runs.
		disposed = true;
		if( tip != null ) 
		{
			tip.dispose();
			tip = null;
		}
		document = null;
		super.onDispose();
	}
	
	
	public String getTipText()
	{
		if( tip != null ) return tip.getText();
		return null;
	}

	
	public boolean isActive()
	{
		return active;
	}
	
	
	public void setActive( boolean active )
	{
		this.active = active;
	}
	
	
	/**
	 * Each mouse handler below does nothing when there is no tip; otherwise it forwards the
	 * translated event to a method of the tip controller.
	 */
	public void mouseDragged( MouseEvent event )
	{
		if( tip != null ) tip.mouseEntered( translateEvent( event ) );
	}
	

	public void mouseMoved( MouseEvent event )
	{
		if( tip != null ) tip.mouseMoved( translateEvent( event ) );
	}
	

	public void mouseClicked( MouseEvent event )
	{
		if( tip != null ) tip.mouseClicked( translateEvent( event ) );
	}
	

	public void mouseEntered( MouseEvent event )
	{
		if( tip != null ) tip.trackEnter( translateEvent( event ) );
	}
	

	public void mouseExited( MouseEvent event )
	{
		if( tip != null ) tip.trackExit( translateEvent( event ) );
	}
	

	public void mousePressed( MouseEvent event )
	{
		if( tip != null ) tip.mousePressed( translateEvent( event ) );
	}
	
	
	public void mouseReleased( MouseEvent event )
	{
		if( tip != null ) tip.mouseExited( translateEvent( event ) );
	}
	
	
	public void focusGained( FocusEvent event )
	{
	}
	
	
	public void focusLost( FocusEvent event )
	{
		if( tip != null ) tip.focusLost( event );
	}
	
	
	public void restoreFocus( boolean modified )
	{
		// Clears the document's skipSend flag set by beginFocus, but only when nothing was
		// modified; a modified session leaves it set.
		if( tipModal && !isActive() && document != null )
		{
			if( !modified ) document.skipSend = false;
		}
	}
	
	
	public void beginFocus()
	{
		if( tipModal && !isActive() && document != null )
		{
			try
			{
				// Sends message 12 with this widget's id, then sets skipSend. If the send throws,
				// the flag stays unchanged.
				document.send( 12, getId(), 0, null, false );
				document.skipSend = true;
			}
			catch( IOException exc )
			{
				exc.printStackTrace();
			}
		}
	}
}
