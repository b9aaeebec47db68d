/*
 * Draws a 21x19 button with an icon. When it is clicked, it shows a message made of two strings
 * from $1959 separated by a blank line. Painting goes into an off-screen buffer that is created on
 * first use. The buffer is filled with a background colour that depends on the host's state, then
 * gets a bevel while hovered and then the icon, before it is copied to the screen. The mouse
 * listeners update the hovered and pressed flags, and a release while pressed shows the info. The
 * listeners are attached only by $267 and removed by $1501.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$187;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A small button that draws a built-in icon and shows information
 * when clicked.
 */
public class IconButton
						extends $132
						implements MouseListener,
											 MouseMotionListener
{
	private Image closeIcon;
	private Image buffer;
	private $71 bufferGraphics;  
	private boolean hovered = false; 
	private boolean pressed = false;
	private Color  background; 
	private $87   host;  
		
	public IconButton($62 app, $87 host) 
	{
		super(app);
		
		this.host = host;  

		// At this size iwidth is 20, so the fill covers 21x19 and the right bevel edge is at x =
		// 20.
		this.setSize(21,19);
		
		closeIcon = PixelImage.createImage();
	}

	/**
	 * Mouse events reach this button only after this is called.
	 */
	public void $267()
	{                
		setEnabled(true);
		addMouseListener(this);
		addMouseMotionListener(this);

	}

	private boolean isHostActive()
	{
		// This is true only when a host context exists and its $1423 result is non-null with $1939
		// true.
		$127 hostContext = host.$1084;
		$187 song = null;
		
		if(hostContext != null)
			song = hostContext.$1423();
		
		if(song != null && song.$1939())
			return true; 
		return false;
	}

	/**
	 * The first paint builds the buffer; every paint redraws it for the current hover and pressed
	 * state before blitting it.
	 */
	public void $1488($71 g)
	{                
		if(buffer == null)
		{
			// Both branches repaint through renderBuffer, which creates the buffer itself when it
			// is missing.
			renderBuffer(g);
		}
		else 
		{
			renderBuffer(g);
		}
		return;
	}
	
	public void renderBuffer($71 g)
	{                				
		int iwidth = getSize().width - 1;

		if(buffer == null)
		{
			// A zero-sized component, or a failed buffer or graphics creation, returns without
			// drawing, and the next paint tries again.
			if(this.getSize().width == 0 || this.getSize().height == 0 )
				return;
			buffer = $22.$231
				(getSize().width, getSize().height, this);				 
			if(buffer == null)
			{
				return;
			}
			bufferGraphics = g.$646(buffer); 
			if(bufferGraphics == null)
			{
				return;
			}
		}

		// The app's $652 colour is used when the host is active or has no context; otherwise the
		// context's $1410 colour is used.
		if(isHostActive() || host.$1084 == null)
		{
			background = $1959.$652; 
		}
		else
		{
			background = host.$1084.$1410();
		}
		bufferGraphics.$629(background);
	
		bufferGraphics.$645
			(0, 0, iwidth + 1, 19);

		if(hovered)
		{
			// Pressed swaps the two bevel colours of the hover look, so the edges appear sunken
			// instead of raised.
			if(pressed) 
			{
				
				bufferGraphics.$629($1959.$654);
				bufferGraphics.$630(0, 1, iwidth - 1, 1);
				bufferGraphics.$630 (0, 2, 0, 16);  
				bufferGraphics.$629($1959.$653);
				bufferGraphics.$630(iwidth, 1, iwidth, 17);  
				bufferGraphics.$630(0, 17, iwidth, 17);  
			}
			else 
			{				
				
				bufferGraphics.$629($1959.$653);
				bufferGraphics.$630(0, 1, iwidth - 1, 1);
				bufferGraphics.$630 (0, 2, 0, 16);  
				bufferGraphics.$629($1959.$654);
				bufferGraphics.$630(iwidth, 1, iwidth, 17);  
				bufferGraphics.$630(0, 17, iwidth, 17);
				
			}
		}

		if(closeIcon == null)
			return;
		
		// The icon is drawn through a derived graphics object clipped to its 16x15 area at (3,2).
		$71 g2 = bufferGraphics.$643();
		g2.$649
			(0, 0, iwidth + 1, 19);

		g2.$649
			(3, 2, 16, 15);
			   
		if(closeIcon != null)
		{
			g2.$636(closeIcon, 3, 2, this); 
		}
		g2.$625();
		g2 = null;													
		// Any exception from copying the buffer to the screen is ignored.
		try
		{
			g.$636(buffer, 0, 0, this);
		}
		catch(Exception e)
		{}            
	}			  
	
	private void setPressed(boolean pressed)
	{
		// This repaints only when the state changes.
		if (this.pressed == pressed) {
			return;
		}
		this.pressed = pressed;
		
		repaint();
	}

	protected void $1501()
	{                            	              
		// Dropping the buffer makes the next paint rebuild it.
		buffer = null;
		removeMouseListener(this);
		removeMouseMotionListener(this);
		super.$1501();
	}
	
	// MouseMotionListener methods
	
	/* Keeps the pressed look only while the drag stays inside the
	 * component.
	 */      
   
	public void mouseDragged(MouseEvent e)
	{
		hovered = true;
		// The edges count as inside, so x from 0 to width and y from 0 to height keep the pressed
		// state.
		if (e.getX() < 0 || e.getX() > getSize().width)
		{
			setPressed(false); 
			return;
		}

		if (e.getY() < 0 || e.getY() > getSize().height) 
		{		
			setPressed(false); 			
			return;
		}
		setPressed(true);                                            
	}
	
	public void mouseMoved(MouseEvent e) 
	{
		// no-op
	}

	// MouseListener methods

	public void mouseClicked(MouseEvent e) 
	{
		// No-op
	}

	public void mouseEntered(MouseEvent e)
	{       
		hovered = true;
		// This clears a pressed state left over from a drag that went outside the button.
		setPressed(false); 
		repaint();
	}
	
	public void mouseExited(MouseEvent e) 
	{
		if (pressed) 
		{
			setPressed(false); 
		}
		hovered = false;
		repaint();		
	}
	
	public void mousePressed(MouseEvent e) 
	{
		if(!pressed) 
		{
			hovered = true;
			setPressed(true);
		}

	}
	
	public void mouseReleased(MouseEvent e) 
	{   
		// Only a release that is still pressed shows the info, so dragging out and then releasing
		// does nothing.
		if (pressed) 
		{
			showInfo();
			setPressed(false); 
		}
		return; 
	}
	
	private void showInfo()
	{
		repaint();
		$1959.$1747($1959.$1736() +
										  "\n \n" + $1959.$1777());
	}
}
