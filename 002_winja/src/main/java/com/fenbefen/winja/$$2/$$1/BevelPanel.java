/*
 * Draws a rectangular panel with a raised or sunken border of configurable width and an optional
 * fill, keeping the result in an off-screen image that is rebuilt whenever the dirty flag is set.
 * Properties arrive in a PropSet through the first constructor or setProperties, which set bounds,
 * bevel, fill and transparency and mark the panel dirty; setBounds also marks it dirty and
 * repaints. paintComponent either replays the cached image or calls updateComponent, which
 * recreates the image at the stored size and runs paintBevel into it. The panel registers itself
 * as its own mouse and focus listener, forwards presses, releases and drags to inputRouter, and
 * undoes that registration and frees the image in onDispose.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class BevelPanel extends AbstractWidget implements MouseListener,
	MouseMotionListener, FocusListener
{
	/**
	 * Border width in pixels: positive draws a raised edge, negative a sunken one, zero no edge.
	 * Read values above 32768 are turned negative, so 65534 becomes -2.
	 */
	private int bevel;
	private PropPosSize bounds;
	private PropFontColor background;
	private long flags;
	/**
	 * Off-screen copy of the painted panel; bufferPainter below draws into it, and both are
	 * replaced together in updateComponent and released in onDispose.
	 */
	private Image buffer;
	private DrawTarget bufferPainter;
	/**
	 * Set by every change that alters appearance; paintComponent and updateComponent rebuild
	 * buffer while it is true.
	 */
	private boolean dirty = false;
	private boolean transparent = false;
	
	/**
	 * Reads id and title from the stream before setProperties, which supplies bounds, bevel,
	 * colors and visibility.
	 */
	public BevelPanel(WinJaMain window, WinJaWindow parent, PropSet stream)
	{
		super(window, parent, 61444);
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		id = stream.getInt(8312);
		title = new String(stream.getString(57345));
		setProperties(stream);
	}	

	/**
	 * Builds a panel with no parent or PropSet, starting at 10,10 with a 10 by 10 size; bounds
	 * must be assigned before setBounds runs, because setBounds writes into it.
	 */
	public BevelPanel(WinJaMain window, int bevel, Color color)
	{
		super(window, null, 61444);
		this.bevel = bevel;
		if (bevel > 32768)
		{
			this.bevel = -65536 + bevel;			
		}
		this.bounds = new PropPosSize(10, 10, 10, 10);
		this.background = new PropFontColor();
		this.background.background = color;
		setBounds(this.bounds.x, this.bounds.y, this.bounds.cx,
			this.bounds.cy);
		this.dirty = true;
	}
	
	public void setProperties(PropSet stream)
	{
		// Two separate copies are kept: setBounds writes sizes only into this one, while the
		// zoomed branch below reads the superclass copy.
		bounds = new PropPosSize(stream.getPosSize());
		super.bounds = new PropPosSize(bounds);
		resizeEdges = stream.getByte(4310);
		long localFlags = stream.getLong(16405);
		setFlagged(stream.getByte(4096)==1);
		// A flagged panel is hidden and returns here, so bevel, fill, transparency and tip keep
		// their earlier values.
		if (isFlagged())
		{
			setVisible(false);
			return;
		}
		bevel = stream.getInt(8193);
		if (bevel > 32768)
		{
			bevel = -65536 + bevel;
		}
		
		// With no font color, paintBevel fills with the parent's background instead.
		if (stream.hasFontColor())
		{
			background = stream.getFontColor();
		}
		else
		{
			background = null;
		}
		
		// Bit 0x400 of the first flags word marks the panel as transparent. Bit 2 of the second
		// word is passed to showTip.
		transparent = ((localFlags & 0x400L) != 0);

		flags = stream.getLong(16408);
		showTip(stream.getString(57368),
			stream.getInt(8199), ((flags & 2L) != 0));

		// Bounds are applied only when the resizeEdges byte is zero; otherwise the widget keeps
		// its current bounds.
		if (stream.getByte(4310) == 0)
		{
			if (isZoomed())
			{
				setBounds(toRectangle(super.bounds));
			}
			else
			{
				setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
			}
		}
		// Marks the buffer stale even when no bounds were applied, since bevel, fill or
		// transparency may have changed.
		dirty = true;
		setVisible(stream.getByte(4096) != 1);
	}
	
	public String getLabel(int type)
	{
		return "";
	}

	public boolean isFocusable()
	{
		return false;
	}
	
	public int getFlags(int type)
	{
		if (type == 3)
		{
			return 4;			
		}
		return 0;
	}
	
	/**
	 * bounds must already be non-null here, since the new width and height are stored into it.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		// PropPosSize keeps shorts, so widths or heights above 32767 wrap around.
		bounds.cx = (short)w;
		bounds.cy = (short)h;
		dirty = true;	
		repaint();
	}

	/**
	 * Replays the cached image when it exists and is current; otherwise updateComponent rebuilds
	 * it and draws it.
	 */
	public void paintComponent(DrawTarget g)
	{
		if (buffer == null || dirty)
		{
			updateComponent(g);
		}
		else
		{
			g.drawImage(buffer, 0, 0, this);
		}
	}
	
	public void updateComponent(DrawTarget g)
	{
		if (buffer == null || dirty)
		{
			// Clearing dirty before createImage is safe for retries: if creation fails, buffer
			// stays null, so the next paint rebuilds again.
			dirty = false;
			if (buffer != null)
			{
				buffer.flush();
				buffer = null;
			}
			buffer = GuiUtil.createImage(bounds.cx, bounds.cy,
				this);
			if (buffer == null)
			{
				return;
			}
			bufferPainter = g.createFromImage(buffer);
		}
		// The bevel is redrawn into the buffer on every call, even when the buffer was reused.
		paintBevel(bufferPainter, bounds.cx, bounds.cy);
		g.drawImage(buffer, 0, 0, this);
	}
	
	/**
	 * Paints parent content first when transparent, then the bevel rings, then the interior fill
	 * unless transparent. Example: bevel 2 on a 10 by 8 panel draws two rings on each side and
	 * fills the 6 by 4 rectangle at 2,2.
	 */
	private void paintBevel(DrawTarget g, int width, int height)
	{
		Color topLeft = window.whiteColor;
		Color bottomRight = window.grayColor;
		int bevelAdj = 0;
		
		if (transparent)
		{
			paintParent(g);
		}

		if (bevel != 0)
		{
			if (bevel > 0)
			{
				bevelAdj = bevel;
			}
			else
			{
				topLeft = window.grayColor;
				bottomRight = window.whiteColor;
				bevelAdj = -bevel;
			}

			g.setColor(topLeft);
			// Pass k draws one ring, from the innermost (bevelAdj - 1) out to the edge; top and
			// left lines reach width - k and height - k, while the bottom and right lines below
			// sit at width - k - 1 and height - k - 1.
			for (int k = bevelAdj - 1; k >= 0; k--)
			{
				g.drawLine(k, k, width - k, k);
				g.drawLine(k, k, k, height - k);				
			}
			
			g.setColor(bottomRight);
			for (int k = bevelAdj - 1; k >= 0; k--)
			{
				g.drawLine(k, height - k - 1, width - k - 1, height - k - 1);
				g.drawLine(width - k - 1, k, width - k - 1, height - k - 1);				
			}
		}
		
		if (!transparent)
		{
			Color fillColor = null;
			if (background == null)
			{
				Component parent = getParent();
				if (parent != null)
				{
					fillColor = parent.getBackground();
					if (fillColor == null)
					{
						// Neither this panel nor its parent has a fill color, so the fill is
						// skipped.
						return;
					}
				}
			}
			else
			{
				fillColor = background.background;					
			}
			g.setColor(fillColor);
			// When the interior is under 2 pixels high or under 1 pixel wide, the fill falls back
			// to a strip 2 pixels high or 1 or 2 pixels wide (1 only when width is 3), placed
			// using the Math.max positions.
			if (height - (2 * bevelAdj) >= 2)
			{
				if (width - (2 * bevelAdj) >= 1)
				{
					g.fillRect(bevelAdj, bevelAdj, width - (2 * bevelAdj),
						height - (2 * bevelAdj));
				}
				else
				{
					g.fillRect(Math.max(0, width - bevelAdj), bevelAdj,
						(width == 3 ? 1 : 2),
						height - (2 * bevelAdj));
				}
			}
			else
			{
				if (width - (2 * bevelAdj) >= 1)
				{
					g.fillRect(bevelAdj, (height == 2 ? 0 : Math.max(0, height - bevelAdj)),
						width - (2 * bevelAdj), 2);
				}
				else
				{
					g.fillRect(Math.max(1, width - bevelAdj), (height == 2 ? 0 : Math.max(0, height - bevelAdj)),
						(width == 3 ? 1 : 2), (height == 2 ? 2 : 2));
				}
			}
		}
	}

	public boolean isTransparent()
	{
		return transparent;
	}

	public void mousePressed(MouseEvent  mouseEvent)
	{
		if (inputRouter != null)
		{
			inputRouter.mousePressed(mouseEvent);
		}
		super.mousePressed(mouseEvent);
		// Casts the parent to PagePanel, so this handler requires that parent type; the tip
		// controller is anchored to this panel only for the length of its mousePressed call.
		EditPopupController dispatcher = ((PagePanel)getParent()).getDocument().getTip();
		if (dispatcher != null)
		{
			dispatcher.setAnchor(this);
			dispatcher.mousePressed(mouseEvent);
			dispatcher.setAnchor(null);
			dispatcher = null;
		}		
	}

	public void mouseReleased(MouseEvent  mouseEvent)
	{ 
		if (inputRouter != null)
		{
			inputRouter.mouseReleased(mouseEvent);
		}
		super.mouseReleased(mouseEvent);
	}

	public void mouseDragged(MouseEvent mouseEvent)
	{
		if (inputRouter != null)
		{
			inputRouter.mouseDragged(mouseEvent);
		}
		super.mouseDragged(mouseEvent);
	}

	public void focusGained(FocusEvent e)
	{
	}
	
	/**
	 * Notifies the session first, then removes the self-registered listeners and releases the
	 * image and its DrawTarget before the superclass cleanup.
	 */
	protected void onDispose()
	{
		((SessionNotifier)window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession,
			this);
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
		this.removeFocusListener(this);
		if (buffer != null)
		{
			buffer.flush();
			buffer = null;
		}
		if (bufferPainter != null)
		{
			bufferPainter.dispose();
			bufferPainter = null;
		}
		super.onDispose();
	}
	
	public boolean isPaintable()
	{
		return true;
	}
	
	public int getBevel()
	{
		return bevel;
	}
	
	public PropFontColor getBrush()
	{
		return background;
	}
	
	/**
	 * Leaves every field at its default; getClassName uses it only to read the runtime class name.
	 */
	private BevelPanel()
	{
	}
	
	static public String getClassName()
	{
		BevelPanel panel = new BevelPanel();
		return panel.getClass().getName();
	}
	
	public boolean isResizable()
	{
		return false;
	}
}
