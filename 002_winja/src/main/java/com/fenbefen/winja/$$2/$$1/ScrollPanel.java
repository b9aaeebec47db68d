/*
 * Bordered panel whose child layout, scroll bars and optional menu header all belong to a
 * ScrollLayout built in the constructor; the panel keeps its own references to the bars and
 * header. Bounds changes, doLayout and relayout delegate to that layout, and bar settings go to
 * the vertical or horizontal bar. Painting draws only the frame: a flat, raised or lowered bevel
 * below any visible header, plus a filled corner square where both bars meet.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ScrollPanel extends AbstractWidget implements MouseListener 
{
	
	public boolean layoutPending = false;
	
	public static int BORDER_NONE = 0;
	public static int BORDER_FLAT = 1;
	public static int BORDER_RAISED = 2;
	public static int BORDER_LOWERED = 3;
	
	public static int SCROLL_NONE = 0;
	public static int SCROLL_HORIZONTAL = 1;
	public static int SCROLL_VERTICAL = 2;
	public static int SCROLL_BOTH = 3;
	public static int SCROLL_AUTO = 4;
	public static int SCROLL_ALWAYS = 5;
	
	/**
	 * One of the BORDER_ constants. BORDER_NONE or any unmatched value draws no frame in
	 * paintBorder.
	 */
	private int borderType;
	
	/**
	 * Null for panels made with the no-argument constructor and after onDispose; the layout calls
	 * check for that.
	 */
	protected ScrollLayout scrollLayout;
	
	private ObjectScrollBar horizontalBar;
	private ObjectScrollBar verticalBar;
	
	private MenuBar header;
	
	public Dimension minimumSize;
	public Point origin;
	
	public Point oldLocation;
	public Dimension oldSize;
	
	private Color innerTopLeftColor;
	private Color outerTopLeftColor;
	
	public Component innerComponent;
	
	
	public boolean isFocusTarget()
	{
		return false;
	}
	
	
	protected ScrollPanel()
	{
		super();
	}
	
	
	public ScrollPanel( WinJaMain frame, WinJaWindow document, int widgetType )
	{
		// The shortest form gives a raised border, automatic scrolling, no grip and no separate
		// layout document.
		this( frame, document, BORDER_RAISED, SCROLL_AUTO, false, null, widgetType );
	}
	

	public ScrollPanel( 
		WinJaMain frame, WinJaWindow document, int borderType, int scrollMode, int widgetType )
	{
		this( frame, document, borderType, scrollMode, false, null, widgetType );
	}
	

	public ScrollPanel( WinJaMain frame, WinJaWindow document, int borderType, int scrollMode, boolean showGrip, int widgetType )
	{
		this( frame, document, borderType, scrollMode, showGrip, null, widgetType );
	}
	
	
	public ScrollPanel( 
			WinJaMain frame, WinJaWindow document, int borderType, int scrollMode, boolean showGrip, WinJaWindow layoutDocument, int widgetType )
	{
		super( frame, document, widgetType );
		this.borderType = borderType;
		// Built after borderType is assigned, because currentBorderType reads it to size the
		// layout's border.
		scrollLayout = new ScrollLayout( this, currentBorderType(), scrollMode, showGrip, layoutDocument );
		// There is no layout manager; children are placed only by scrollLayout.layoutContainer.
		setLayout( null );
	
		// Default bevel colours, which setColor can replace.
		innerTopLeftColor = window.whiteColor;
		outerTopLeftColor = window.grayColor;
		horizontalBar = scrollLayout.getHBar();
		verticalBar = scrollLayout.getVBar();
		header = scrollLayout.getMenuBar();
	}
	

	public ScrollLayout getScrollLayout()
	{
		return scrollLayout;
	}
	
	
	// The window (page document) this panel belongs to.
	public WinJaWindow getHost()
	{
		return document;
	}
	
	
	public PagePanel getViewport()
	{
		return scrollLayout.getViewport();
	}
	

	public void setColor( Color color, int which )
	{
		// A value of 1 picks the inner colour; every other value replaces the outer one.
		if( which == 1 ) innerTopLeftColor = color;
		else outerTopLeftColor = color;
	}
	
	
	public void paintComponent( DrawTarget painter )
	{
		paintBorder( painter );
	}
	
	
	public void paintBorder( DrawTarget painter )
	{
		int top = 0;
		// The frame starts below the header only when the header exists and updateVisibility
		// reports it visible.
		if( header != null && header.updateVisibility() ) top += header.getSize().height;
		int left = 0;
		int bottom = getSize().height;
		int right = getSize().width;
		
		if( borderType == BORDER_RAISED )
		{			
			// Raised frame: the outer colour on the outermost top and left lines and the inner
			// colour one pixel in, then control colour and text colour on the inner and outer
			// bottom and right lines.
			painter.setColor( outerTopLeftColor );
			painter.drawLine( left, top, right-2, top );
			painter.drawLine( left, top, left, bottom-2 );
			painter.setColor( innerTopLeftColor );
			painter.drawLine( left+1, top+1, right-3, top+1 );
			painter.drawLine( left+1, top+1, left+1, bottom-3 );
			
			painter.setColor( window.controlColor );
			painter.drawLine( right-2, top+1, right-2, bottom-2 );
			painter.drawLine( left+1, bottom-2, right-2, bottom-2 );
			painter.setColor( window.textColor );
			painter.drawLine( right-1, top, right-1, bottom-1 );
			painter.drawLine( left, bottom-1, right-1, bottom-1 );
		}
		
		else if( borderType == BORDER_FLAT )
		{
			painter.setColor( innerTopLeftColor );
			painter.drawRect( left, top, right-1, bottom-1 );
		}
		
		else if( borderType == BORDER_LOWERED )
		{
			// Lowered frame uses fixed colours: text colour outside and control colour inside at
			// top and left, then gray inside and black outside at bottom and right.
			painter.setColor( window.textColor );
			painter.drawLine( left, top, right-2, top );
			painter.drawLine( left, top, left, bottom-2 );
			painter.setColor( window.controlColor );
			painter.drawLine( left+1, top+1, right-3, top+1 );
			painter.drawLine( left+1, top+1, left+1, bottom-3 );
			
			painter.setColor( window.grayColor );
			painter.drawLine( right-2, top+1, right-2, bottom-2 );
			painter.drawLine( left+1, bottom-2, right-2, bottom-2 );
			painter.setColor( Color.black );
			painter.drawLine( right-1, top, right-1, bottom-1 );
			painter.drawLine( left, bottom-1, right-1, bottom-1 );
		}
		
		if( scrollLayout.bothBars )
		{
			painter.setColor( window.controlColor );
			// Fills the 16x16 square where both bars meet. On a 200x100 panel it starts at
			// (184,84).
			painter.fillRect( right-16, bottom-16, 16, 16 );		
		}
	}
	
	
	public void setBorderType( int type )
	{
		borderType = type; 
		// The layout's border size is refreshed so the content area follows the new frame.
		scrollLayout.setBorderSize( currentBorderType() );
		repaint();
	}
	
	
	public int getBorderType()
	{
		return borderType;
	}
	
	
	/**
	 * The value handed to ScrollLayout as the border setting at construction and in setBorderType.
	 */
	public int currentBorderType()
	{
		return borderType;
	}
	
	
	public void setScrollMode( int mode )
	{
		scrollLayout.setScrollType( mode );
	}
	
	
	/**
	 * This and the next two setters act only on the vertical bar.
	 */
	public void setBlockIncrement( int increment )
	{
		verticalBar.setBlockIncrement( increment );
	}
	
	
	public void setUnitIncrement( int increment )
	{
		verticalBar.setUnitIncrement( increment );
	}
	
	
	public void setScrollEnabled( boolean enabled )
	{
		// The flag is passed to the vertical bar's snap-to-ticks setting.
		verticalBar.setSnapToTicks( enabled );
	}
	
	
	public void resetHorizontalBar()
	{
		horizontalBar.updateThumb();
	}
	
	
	public void resetVerticalBar()
	{
		verticalBar.updateThumb();
	}
	
	
	public void setScrollValue( int value, int orientation )
	{
		// Any orientation other than the two ScrollBar constants is ignored.
		if( orientation == ScrollBar.HORIZONTAL ) horizontalBar.setValue( value );
		if( orientation == ScrollBar.VERTICAL  ) verticalBar.setValue( value );
	}
	
	
	public void setBounds( int x, int y, int width, int height )
	{
		// Previous size and location are recorded on every call, even when nothing changes.
		oldSize = getSize();
		oldLocation = getLocation();
		if( oldSize.width != width ||  oldSize.height != height
			|| oldLocation.x != x || oldLocation.y != y )
		{
			// Resizing and relayout happen only when position or size actually differ, so a
			// repeated call with equal bounds does nothing.
			super.setBounds( x, y, width, height ); 
			if( scrollLayout != null ) scrollLayout.layoutContainer( this, false );
		}
	}
	
	
	public void doLayout()
	{
		if( scrollLayout != null ) scrollLayout.layoutContainer( this, false );
	}	
	
		

	public void relayout( boolean force )
	{
		// relayout can force a layout pass; doLayout and setBounds always pass false.
		if( scrollLayout != null ) scrollLayout.layoutContainer( this, force );
	}	
	
	
	/**
	 * Empty click and release handlers replace the base behaviour of forwarding these events to a
	 * tip.
	 */
	public void mouseClicked( MouseEvent event ) {}
	
	
	public void mouseReleased( MouseEvent event ) {}
	
	
	public String getTooltip( int offset )
	{
		// Returns an empty string where the base class returns null.
		return new String( "" );
	}
	
	
	public boolean isAccessible( boolean enabled )
	{
		return false;
	}
	
	
	public boolean isLocked()
	{
		return false;
	}
	
	
	WinJaWindow getDocument()
	{
		return document;
	}
	
	
	protected void onDispose()
	{
		// Dropping the layout turns later setBounds, doLayout and relayout calls into no-ops.
		scrollLayout = null;
		super.onDispose();
	}
	
	
	public void requestFocus()
	{
		// Focus is requested only when this panel is a TextPanel; for other scroll panels the call
		// does nothing.
		if( this instanceof TextPanel ) super.requestFocus();
	}
	
	
	public ScrollBar getHorizontalBar()
	{
		return horizontalBar;
	}
	
	
	public ScrollBar getVerticalBar()
	{
		return verticalBar;
	}
}
