package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.SysInfo;

import java.awt.Component;
import java.util.Vector;

// The RepaintThread provides a simple interface for requesting
// repaints on a given AWT Component. RepaintThread also serves
// the function of limiting the repaint rate.

public class RepaintThread extends Thread 
{
	private Component component;
	private volatile boolean stopped = false;
	private Vector pending = new Vector();
	private boolean threaded = false;

	public RepaintThread(Component comp)
	{
		this(comp, false);
	}

	public RepaintThread(Component comp, boolean useThread)
	{
		component= comp;
		threaded= useThread;
		// The worker thread runs only when the global flag or useThread is set; otherwise
		// repaintLater repaints directly and run() is never started.
		if (SysInfo.deferredPainting || threaded) start();
	}

	public void requestStop()
	{
		stopped= true;
		synchronized(pending) {pending.notify();}
	}
	
	public synchronized void repaintLater(long timeOut)
	{
		if (SysInfo.deferredPainting || threaded)
		{
			synchronized(pending)
			{
				// Timeouts are cast to int, so values beyond int range wrap around.
				pending.addElement(new Integer((int)timeOut));
				pending.notify();
			}
		}
		else
		{
			component.repaint(timeOut);
		}
	}

	public void run()
	{
		try 
		{
			while (!stopped)
			{
				try	// Don't let a bad timeout stop us from repainting.
				{
					int timeout= 0;
					synchronized(pending)
					{
						// A single wait. A spurious wakeup with an empty queue makes elementAt
						// throw; the catch below swallows it and a repaint still happens.
						if (pending.size() == 0) pending.wait();
						timeout= ((Integer)pending.elementAt(0)).intValue();
						pending.removeElementAt(0);
					}						
					// Requests are served one at a time, and each sleep delays every request
					// queued behind it, which caps the repaint rate.
					Thread.sleep(timeout);
				}
				catch (Exception e){}
				component.repaint();
			}
			// Releases the component once stopped; requestStop wakes a waiting thread, and takes
			// effect after a current sleep ends.
			component= null;
		}
		catch (Throwable t){}
	}
}
