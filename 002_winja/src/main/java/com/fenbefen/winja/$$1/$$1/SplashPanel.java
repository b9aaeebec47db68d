package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.RepaintThread;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.TextWrapper;
import com.fenbefen.winja.$$2.BuildInfo;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class SplashPanel extends ContainerPanel implements MouseListener, MouseMotionListener
	{
	// =================== graphics positions ===================

	static private String emptyLine     = new String ("");
	static private String copyright     = new String ("(c) 1993-" + BuildInfo.VERSION_YEAR + " Harborlight Systems Inc.");
	static private String rightsReserved= new String ("      All Rights Reserved");
	static private String clientLabel   = new String ("      Secure Java Client");

	private Point         logoPos       = new Point (15, 10);
	private Dimension     logoSize      = new Dimension (326, 193);

	private Point         boxPos        = new Point (15, 208);
	private Dimension     boxSize       = new Dimension (326,65);

	// Winja icon
	private Point         iconPos       = new Point (19, 13);

	public  static Dimension DEFAULT_SIZE = new Dimension (322,189);

	// message icon
	private Point         msgPos          = new Point (17, 280);

	// text positions; the detail message moves down when a client logo is drawn
	private Point         statusPos       = new Point (27, 212);
	private Point         copyrightPos    = new Point (27, 273);
	private Point         detailPos       = new Point (52, 286);

	private Point         clientBoxPos    = new Point (15, 278);
	private Dimension     clientBoxSize   = new Dimension (326,27);

	private Point         clientTextPos   = new Point (27, 284);
	private Point         clientImagePos  = new Point (26, 284);

	private Image         buffer          = null;
	private Image         wingjaImage     = null;
	private Image         splashImage     = null;
	private Image         clientImage     = null;
	private Image         msgImage        = null;
	private DrawTarget    bufferGfx;

	private Font          font;
	private Font          clientFont;
	private Font          titleFont;

	private boolean       animate         = true;
	private int           barX            = -10;
	private int           barY            = 160;
	private int           barSpeed        = 5;
	
	private boolean       barRising       = false;

	private int           barLift;
	private int           frame;
	private int           frameCount;

	private boolean       ready           = false;
	private int           mouseX;
	private int           mouseY;
	private String        detail;
	private WinJaMain owner;

	private boolean       clickable       = false;

	private RepaintThread      animator;
	private String        title;

	public SplashPanel (WinJaMain owner)
		{
		super (owner);
		// check for an authorized client
		if (owner.secureServer)
			{
			// make room for the client logo
			msgPos    = new Point (msgPos.x, msgPos.y + 30);
			// A registered client gets a box at y 278..305, so the message icon and detail text
			// move down 30 to stay below it.
			detailPos = new Point (detailPos.x,detailPos.y + 30);
			this.clientImage = PixelImage.createImage ();
			this.clientFont  = new Font ("Helvetica", Font.BOLD, 12);
			}
		this.owner = owner;
		this.title = this.owner.marketLongName;

		addMouseListener (this);
		addMouseMotionListener (this);

		this.detail      = "";
		this.splashImage = GuiUtil.getCachedImage ("SPLASH.GIF");
		this.wingjaImage = GuiUtil.getCachedImage ("WINJA.GIF");

		this.msgImage     = GuiUtil.getCachedImage ("WINJAMSG.0.GIF");

		// The bar animation only runs when SPLASH.GIF loaded; every animation branch below depends
		// on this flag.
		this.animate     = splashImage != null;
		this.font        = new Font ("Helvetica", Font.PLAIN, 12);

		// Set last, so paint or drawFrame calls made during construction draw nothing until all
		// fields are set.
		ready            = true;
		this.animator    = new RepaintThread (this, true);
		}

	/**
	 * Draws synchronously on the calling thread instead of queueing a repaint.
	 */
	public void repaint ()
		{paintNow ();}

	public void paintNow ()
		{update (getGraphics ());}

	public void paintComponent (DrawTarget gc)
		{
		if (!ready)
			return;
		if (buffer == null)
			update (gc.getGraphics ());
		else
			gc.drawImage (buffer, 0, 0, this);
		}

	public void updateComponent (DrawTarget gc)
		{
		Dimension size = getSize ();
		if (!ready)
			return;
		// draw if need be
		if (buffer == null)
			{
			// With a zero size, nothing is drawn and buffer stays null, so the next call tries
			// again.
			if (size.width == 0 || size.height == 0)
				return;

			buffer = GuiUtil.createImage (size.width, size.height, this);
			if (buffer == null)
				return;

			bufferGfx = gc.createFromImage (buffer);

			if (bufferGfx == null)
				return;
			bufferGfx.setColor (SystemColor.control);
			bufferGfx.fillRect (0, 0, size.width, size.height);

			// draw the logo
			drawBox (bufferGfx, logoPos.x, logoPos.y, logoSize.width, logoSize.height);

			// draw the status message
			bufferGfx.setFont (font);
			int height     = bufferGfx.getFontMetrics (font).getAscent ();
			int extraSpace = bufferGfx.getFontMetrics (font).getDescent ();
			String user = owner.getMarketVersion ();
			// The space separator is added only when there is a detail to show.
			if (user.length () != 0)
				user = " " + user;
			String statusText = title + user;

			bufferGfx.setColor (Color.black);
			bufferGfx.drawString (statusText,  statusPos.x,    statusPos.y + height);
			bufferGfx.drawString (rightsReserved, copyrightPos.x, copyrightPos.y - extraSpace);
			bufferGfx.drawString (copyright,     copyrightPos.x, copyrightPos.y - extraSpace - height);
			bufferGfx.drawString (emptyLine,  copyrightPos.x, copyrightPos.y - extraSpace - (2*height));
			
			drawBox (bufferGfx, boxPos.x,  boxPos.y, boxSize.width, boxSize.height);

			bufferGfx.setColor (new Color (0, 0, 127));

			// draw the detail message
			TextWrapper detailText = new TextWrapper (detail, font, 290);

			// The detail is wrapped at 290 pixels, and at most the first two lines are drawn.
			if (detailText.getLineCount()>= 1)
				{
				bufferGfx.drawString (detailText.getLine(0),   detailPos.x, detailPos.y + height);
				if (detailText.getLineCount()> 1)
					bufferGfx.drawString (detailText.getLine(1),   detailPos.x, detailPos.y + (2*height));
				}

			if (owner.secureServer)
				{
				// draw the user client name
				bufferGfx.setFont (clientFont);
				bufferGfx.setColor (Color.black);
				int clientHeight = bufferGfx.getFontMetrics (clientFont).getAscent ();
				bufferGfx.drawString (clientLabel,   clientTextPos.x, clientTextPos.y  + clientHeight);
				drawBox (bufferGfx, clientBoxPos.x,  clientBoxPos.y, clientBoxSize.width, clientBoxSize.height);
				//draw the user logo
				bufferGfx.drawImage (clientImage, clientImagePos.x, clientImagePos.y, this);
				}
			}

		// draw the message icon
		if (msgImage != null)
			bufferGfx.drawImage (msgImage, msgPos.x, msgPos.y, this);
		// draw the Winja icon
		if (wingjaImage != null)
			bufferGfx.drawImage (wingjaImage, iconPos.x, iconPos.y, this);

		// A separate context keeps the clip below from narrowing bufferGfx for later frames.
		DrawTarget offgc = bufferGfx.create ();
		// draw the animation frame
		if (animate && wingjaImage != null)
			{
			// The two clips intersect, so the bar only shows where its 16x16 cell overlaps the
			// Winja icon.
			offgc.clipRect (iconPos.x, iconPos.y, wingjaImage.getWidth (this), wingjaImage.getHeight (this));
			offgc.clipRect (barX, barY - barLift, 16, 16);
			// SPLASH.GIF is a strip of 16-pixel frames. Shifting left by frame*16 brings frame n
			// under the clip: frame 2 is drawn at barX-32.
			offgc.drawImage (splashImage, barX - (frame* 16), barY - barLift, this);
			}
		offgc.dispose ();

		try
			{
			gc.drawImage (buffer, 0, 0, this);
			}

		catch (Exception e)
			{
			// If the frame cannot be copied to the target, the animation state does not advance.
			return;
			}

		// if the animation is active
		if (animate)
			{
			// lift the bar if the mouse is just ahead of it
			if (mouseY > barY && mouseY < barY + 16)
				if (mouseX > barX + 20 && mouseX < barX + 40)
					if (!barRising)
						{
						barRising = true;
						// A rising bar always moves right.
						barSpeed  = Math.abs (barSpeed);
						}

			// if this is the first frame then calculate the number of frames
			if (frameCount == 0)
				{
				try
					{
					// getWidth returns -1 while the image is loading, which gives 0 here; the
					// check below raises that to 1 so the modulo never divides by zero.
					frameCount = splashImage.getWidth (this) / 16;
					}
				catch (Exception e)
					{
					frameCount = 1;
					}
				if (frameCount == 0)
					frameCount++;
				}

			// advance to the next frame
			frame = (frame + 1) % frameCount;

			// move the X position of the bar
			barX += barSpeed;

			// if the bar is rising
			if (barRising)
				{
				// increase the lift
				if (barLift < 20)
					barLift += Math.abs (barSpeed);
				// the bar is as high as it needs to be
				else
					barRising = false;
				}
			// reduce the lift if necessary
			else if (barLift > 0)
				barLift -= Math.abs (barSpeed);

			// make sure the lift is at 0 if the bar is on the ground
			if (barLift < 0)
				barLift = 0;

			// if the bar has wandered off the screen then start again at the beginning
			if (barSpeed > 0)
				{
				// Leaving one edge restarts the bar at the other: x=-10 going right, x=width going
				// left.
				if (barX > size.width)
					barX = -10;
				}
			else
				if (barX < -10)
					barX = size.width;

			// if the bar is up in the air then let it die down quickly, otherwise
			// make it wait before moving along again
			if (barLift > 0)
				animator.repaintLater (100);
			else
				animator.repaintLater (200);
			}
		}

	/**
	 * Clearing buffer forces the whole static layout to redraw with the new detail.
	 */
	public void setStatus (String new_status, boolean clickable)
		{
		this.clickable = clickable;
		this.detail   = new_status;
		buffer        = null;
		repaint ();
		}

	/**
	 * A white rectangle offset by one pixel under a gray one gives an etched edge; each spans
	 * width+1 pixels.
	 */
	private void drawBox (DrawTarget gfx, int x, int y, int width, int height)
		{
		gfx.setColor (Color.white);
		gfx.drawRect (x + 1, y + 1, width, height);
		gfx.setColor (Color.gray);
		gfx.drawRect (x, y, width, height);
		}

	// =================== 'MouseListener' interface ===================

	public void mouseEntered (MouseEvent event)
		{
		}

	public void mouseExited (MouseEvent event)
		{
		}

	public void mousePressed (MouseEvent event)
		{
		}

	public void mouseReleased (MouseEvent event)
		{
		}

	public void mouseClicked (MouseEvent event)
		{
		int mx = event.getX ();
		int my = event.getY ();
		if (clickable)
			{
			// determine the size of the message icon
			int mw = 32;
			int mh = 32;
			// A missing icon is treated as 32x32 for the hit test; the bounds are inclusive.
			if (msgImage != null)
				{
				mw = msgImage.getWidth (this);
				mh = msgImage.getHeight (this);
				}

			// if the mouse is over the message area, write the connection log to the logger
			if (mx >= msgPos.x && mx <= msgPos.x + mw)
				if (my >= msgPos.y && my <= msgPos.y + mh)
					{
					owner.errorLog.println ("============= Start of ConnectionLog =============");
					for (int i = 0; i < owner.log.count (); i++)
						{
						owner.errorLog.println (owner.log.get (i));
						}
					owner.errorLog.println ("=============  End of ConnectionLog  =============");
					// The plain log is flushed before the advanced log is built and written.
					owner.errorLog.flush ();
					owner.errorLog.println ("============= Start of advanced ConnectionLog =============");
					owner.errorLog.println (owner.getLogText ());
					owner.errorLog.println ("=============  End of advanced ConnectionLog  =============");
					}
			}
		if (animate)
			{
			// if the mouse was over the bar
			if (my > barY - barLift && my < barY - barLift + 16)
				if (mx > barX && mx < barX + 16)
					{
					// Shift-click shakes the panel 20 times by 2 pixels, sleeping about 200 ms in
					// total on the calling thread.
					if ((event.getModifiers () & MouseEvent.SHIFT_MASK) > 0)
						for (int t = 0; t < 20; t++)
							try
								{
								Point pt = this.getLocation ();
								setLocation (pt.x - 2, pt.y - 2);
								Thread.sleep (5);
								setLocation (getLocation ().x + 2, getLocation ().y + 2);
								Thread.sleep (5);
								}
							catch (Exception err)
								{
								}

					repaint (0);

					// speed up the bar and stop it rising
					if (barSpeed > 0)
						barSpeed += 2;
					else
						barSpeed -= 2;
					barRising  = false;
					}
			}
		}

	// =================== 'MouseMotionListener' interface ===================

	public void mouseDragged (MouseEvent event)
		{
		}

	public void mouseMoved (MouseEvent event)
		{
		int mx = event.getX ();
		int my = event.getY ();

		if (animate)
			{
			// if the mouse is level with the bar
			if (my > barY && my < barY + 16)
				{
				// A bar moving right reverses when the pointer is 10..35 px ahead of it and the
				// bar is on the ground. A bar moving left reverses when the pointer is within
				// -10..6 px of it.
				if (barSpeed > 0 && mx > barX + 10 && mx < barX + 35)
					if (barLift == 0)
						barSpeed = -barSpeed;
				if (barSpeed < 0 && mx > barX - 10 && mx < barX + 6)
					barSpeed = -barSpeed;
				}
			// store the mouse location
			mouseX = mx;
			mouseY = my;
			}
		}

	// =================== utility ===================

	protected void onDispose ()
		{
		// The animator is stopped before the images and bufferGfx that drawFrame dereferences are
		// released.
		animator.requestStop ();
		// flush the images and free them
		if (buffer != null)
			{
			buffer.flush ();
			buffer = null;
			}
		if (wingjaImage != null)
			{
			wingjaImage.flush ();
			wingjaImage = null;
			}
		if (splashImage != null)
			{
			splashImage.flush ();
			splashImage = null;
			}
		if (msgImage != null)
			{
			msgImage.flush ();
			msgImage = null;
			}
		// free graphics context again
		if (bufferGfx != null)
			{
			bufferGfx.dispose ();
			bufferGfx = null;
			}
		// call base class method
		super.onDispose ();
		}

	}
