package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.Brush;
import com.fenbefen.winja.$$1.$$5.StreamReader;
import com.fenbefen.winja.$$1.$$6.GraphicsUtil;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.$$4.Manager;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.Parent;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A rectangular panel with a bevel of |bevel| pixels, raised when the value is positive and sunken
 * when it is negative. It is painted through a cached off-screen image.
 */
public class BevelPanel extends Widget implements MouseListener,
	MouseMotionListener, FocusListener
{
	private int bevel;
	private Bounds bounds;
	private Brush background;
	private long flags;
	private Image buffer;
	private Painter bufferPainter;
	private boolean dirty = false;
	private boolean transparent = false;
	
	public BevelPanel(Context context, Parent parent, StreamReader stream)
	{
		super(context, parent, 61444);
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		type = stream.readShort(8312);
		caption = new String(stream.readBytes(57345));
		read(stream);
	}	

	public BevelPanel(Context context, int bevel, Color color)
	{
		super(context, null, 61444);
		this.bevel = bevel;
		// The value comes in as an unsigned 16-bit short and is turned into a signed one. For
		// example, 65534 becomes -2. Exactly 32768 is left positive.
		if (bevel > 32768)
		{
			this.bevel = -65536 + bevel;			
		}
		this.bounds = new Bounds(10, 10, 10, 10);
		this.background = new Brush();
		this.background.color = color;
		setBounds(this.bounds.x, this.bounds.y, this.bounds.width,
			this.bounds.height);
		this.dirty = true;
	}
	
	public void read(StreamReader stream)
	{
		bounds = new Bounds(stream.readBounds());
		anchorBounds = new Bounds(bounds);
		anchor = stream.readByte(4310);
		long localFlags = stream.readLong(16405);
		setDisabled(stream.readByte(4096)==1);
		// A hidden panel stops reading here, so the fields after this point are not consumed from
		// the stream.
		if (isHidden())
		{
			setVisible(false);
			return;
		}
		bevel = stream.readShort(8193);
		if (bevel > 32768)
		{
			bevel = -65536 + bevel;
		}
		
		if (stream.hasBrush())
		{
			background = stream.readBrush();
		}
		else
		{
			background = null;
		}
		
		// Bit 0x400 of the first flags word marks the panel as transparent. Bit 2 of the second
		// word is passed to setTextStyle.
		transparent = ((localFlags & 0x400L) != 0);

		flags = stream.readLong(16408);
		setTextStyle(stream.readBytes(57368),
			stream.readShort(8199), ((flags & 2L) != 0));

		if (stream.readByte(4310) == 0)
		{
			if (isAnchored())
			{
				setBounds(anchoredBounds(anchorBounds));
			}
			else
			{
				setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
		dirty = true;
		setVisible(stream.readByte(4096) != 1);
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
	
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		// Bounds keeps shorts, so widths or heights above 32767 wrap around.
		bounds.width = (short)w;
		bounds.height = (short)h;
		dirty = true;	
		repaint();
	}

	public void paint(Painter g)
	{
		// The rebuild path also draws the image, so either branch paints exactly once.
		if (buffer == null || dirty)
		{
			renderBuffer(g);
		}
		else
		{
			g.drawImage(buffer, 0, 0, this);
		}
	}
	
	public void renderBuffer(Painter g)
	{
		// The image is recreated only when dirty. A failed create leaves buffer null, so the next
		// paint tries again.
		if (buffer == null || dirty)
		{
			dirty = false;
			if (buffer != null)
			{
				buffer.flush();
				buffer = null;
			}
			buffer = GraphicsUtil.createImage(bounds.width, bounds.height,
				this);
			if (buffer == null)
			{
				return;
			}
			bufferPainter = g.fromImage(buffer);
		}
		paintBevel(bufferPainter, bounds.width, bounds.height);
		g.drawImage(buffer, 0, 0, this);
	}
	
	private void paintBevel(Painter g, int width, int height)
	{
		Color topLeft = context.highlightColor;
		Color bottomRight = context.shadowColor;
		int bevelAdj = 0;
		
		if (transparent)
		{
			paintBackground(g);
		}

		if (bevel != 0)
		{
			if (bevel > 0)
			{
				bevelAdj = bevel;
			}
			else
			{
				topLeft = context.shadowColor;
				bottomRight = context.highlightColor;
				bevelAdj = -bevel;
			}

			g.setColor(topLeft);
			// Draws the highlight edges first and the shadow edges second, one ring per bevel
			// pixel, so the shadow wins at the shared corners.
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
						// This runs only when background is null, so reaching it throws a
						// NullPointerException.
						fillColor = background.color;
					}
				}
			}
			else
			{
				fillColor = background.color;					
			}
			g.setColor(fillColor);
			// Panels too small to hold the inner area after the bevel still get a strip 1 to 2
			// pixels wide or 2 pixels high, placed by these clamped offsets.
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
		if (mouseHandler != null)
		{
			mouseHandler.pressed(mouseEvent);
		}
		super.mousePressed(mouseEvent);
		// Assumes the parent is a Host. The event goes to the dispatcher with this panel as its
		// target, and the target is cleared afterwards.
		Dispatcher dispatcher = ((Host)getParent()).getState().getDispatcher();
		if (dispatcher != null)
		{
			dispatcher.setTarget(this);
			dispatcher.dispatch(mouseEvent);
			dispatcher.setTarget(null);
			dispatcher = null;
		}		
	}

	public void mouseReleased(MouseEvent  mouseEvent)
	{ 
		if (mouseHandler != null)
		{
			mouseHandler.released(mouseEvent);
		}
		super.mouseReleased(mouseEvent);
	}

	public void mouseDragged(MouseEvent mouseEvent)
	{
		if (mouseHandler != null)
		{
			mouseHandler.dragged(mouseEvent);
		}
		super.mouseDragged(mouseEvent);
	}

	public void focusGained(FocusEvent e)
	{
	}
	
	protected void dispose()
	{
		((Manager)context.manager).unregister((WinJaSession)context.session,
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
		super.dispose();
	}
	
	public boolean isPaintable()
	{
		return true;
	}
	
	public int getBevel()
	{
		return bevel;
	}
	
	public Brush getBrush()
	{
		return background;
	}
	
	private BevelPanel()
	{
	}
	
	/**
	 * Builds a throwaway instance through the empty private constructor just to read the runtime
	 * class name.
	 */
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
