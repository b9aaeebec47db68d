/*
 * Splash dialog centred on screen: it holds a SplashPanel, is hidden after construction and sets a
 * wait cursor on the app. setMessage updates the panel status and repaints at once through
 * paintNow, which draws with getGraphics. dispose keeps the window for at least minDisplayTime
 * from construction unless setMessage marked it ready. Closing the window does nothing until it is
 * ready; after that it disposes, marks the app failed and may exit.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class StartupWindow extends ResizableDialog implements WindowListener
{
  /**
   * Minimum time on screen, in milliseconds.
   */
  private static long		minDisplayTime = 2000;
  private Dimension		windowSize     = new Dimension(358,328);
  private Insets		insets;
  private int			width;
  private int			height;
  private long			startTime;
  private boolean		ready			  = false;
  private SplashPanel		panel;
  private WinJaMain	app;

  public StartupWindow(WinJaMain app)
  {
    super(app,false);
    if (app.secureServer)
    {
      // Adds 30 pixels of height when app.secureServer is set, so 358x328 becomes 358x358.
      windowSize = new Dimension(windowSize.width,windowSize.height+30);
    }

    addWindowListener(this);
    setResizable(false);
    this.app = app;
    this.app.setCursorFor(new Cursor(Cursor.WAIT_CURSOR));
    setTitle(this.app.marketLongName);
    startTime = System.currentTimeMillis();
    panel     = new SplashPanel(app);
    setLayout(new BorderLayout());
    add("Center",panel);
    setBackground(panel.getBackground());
    insets = this.app.insetsFor(this);
    // The insets are added so the content area keeps windowSize, e.g. 4-pixel side insets give 366
    // wide.
    width  = windowSize.width  + insets.left + insets.right;
    height = windowSize.height + insets.top  + insets.bottom;
    if (!SysInfo.skipSplashAddNotify) addNotify();
    
    setBounds((GuiUtil.screenSize.width  - width ) / 2,
			  (GuiUtil.screenSize.height - height) / 2,
			  width,
			  height                        );
    setVisible(false);
    setBounds((GuiUtil.screenSize.width  - width ) / 2,
			  (GuiUtil.screenSize.height - height) / 2,
			  width,
			  height                        );
  }

  /**
   * Overridden to paint synchronously rather than queueing a repaint.
   */
  public void repaint()
  {
    paintNow();
  }

  public void paintNow()
  {
    Graphics g = getGraphics();
    if (g != null)
    {
      paintComponents(g);
    }
  }

  public void setMessage(String message,boolean canClose)
  {
    this.ready = canClose;
    panel.setStatus(message,canClose);
    repaint();
  }

  public void dispose()
  {
    long currentTime = System.currentTimeMillis();
    // Example: disposed 500 ms after construction while not ready, the calling thread sleeps the
    // remaining 1500 ms.
    if ((startTime + minDisplayTime > currentTime) && ! ready)
    {
      toFront();
      try
      {
        Thread.sleep((startTime + minDisplayTime) - currentTime);
      }
      catch (Exception e) {}
    }
    super.dispose();
  }

  public void windowOpened(WindowEvent evt) {}
  public void windowClosed(WindowEvent evt) {}
  public void windowActivated(WindowEvent evt) {}
  public void windowDeactivated(WindowEvent evt) {}
  public void windowDeiconified(WindowEvent evt) {}
  public void windowIconified(WindowEvent evt) {}

  public void windowClosing(WindowEvent evt)
  {
    if (ready)
    {
      dispose();
      app.markFailed();
      if (app.applet == null)
      {
        if (app.exitOnTerminate) System.exit(0);
      }
    }
  }
}
