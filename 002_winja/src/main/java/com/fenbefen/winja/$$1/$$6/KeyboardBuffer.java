package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.EventRouter;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Vector;

// An instance of KeyboardBuffer receives key events that were
// pre-empted in the application. It saves these events up and
// attempts to deliver them to the app. if the app. looks like
// it will be ready soon.
//

public class KeyboardBuffer extends Thread
{
	static final String THREAD_NAME= "KeyboardBuffer";

	private WinJaMain owner;
	private Vector incoming= new Vector();
	private Vector pending= new Vector();
	private Object lock= new Object();
	private boolean stopped= false;

	public KeyboardBuffer(WinJaMain owner)
	{
		super(THREAD_NAME);
		this.owner= owner;
		setDaemon(true);
		start();
	}
	
	public void shutdown()
	{
		stopped= true;
		synchronized(lock) {lock.notify();}
	}
	
	// Continually process the event queue, trying to deliver events
	// whenever possible. If the application is unable to receive events,
	// sleep for a little then try again.
	
	public void run()
	{
		try
		{
			while (!stopped)
			{
				KeyEvent current= null;
				synchronized(lock)
				{
					if (incoming.size() != 0)
					{
						// Copying in reverse with inserts at 0 puts the whole batch from
						// enqueueAll ahead of the already pending events, in their original order.
						for (int i= incoming.size()-1; i >= 0; i--)
						{
							pending.insertElementAt(incoming.elementAt(i), 0);
						}
						incoming.removeAllElements();
					}
					if (pending.size() == 0)
					{
						// Re-checks the queues after waking, so a notify from shutdown or a new
						// event is handled by the loop test.
						try {lock.wait();}
						catch (InterruptedException e)
						{
						}
						continue;
					}
					current= (KeyEvent)pending.elementAt(0);
					pending.removeElementAt(0);
				}
				boolean delivered;
				// An event whose handler throws is dropped so the keys behind it are still delivered.
				try {delivered= dispatch(current);}
				catch (RuntimeException e) {delivered= true;}
				if (!delivered)
				{
					// Not ready to accept the event right now.
					synchronized(lock)
					{
						// Undelivered events go back to the front so key order is kept; retries
						// happen every 250 ms.
						pending.insertElementAt(current, 0);
					}
					try
					{ Thread.sleep(250); }
					catch (InterruptedException ignore) {}
				}
			}
		}
		catch (Throwable t){}
	}
	
	// Enqueue an event. This method may be used by any thread.
	
	public void enqueue(KeyEvent event)
	{
		synchronized(lock)
		{
			// Unlike enqueueAll, a single event goes to the back of the queue.
			pending.addElement(event);
			lock.notify();
		}
	}
	
	public void enqueueAll(KeyEvent[] events)
	{
		synchronized(lock)
		{
			for (int i= 0; i < events.length; i++)
			{
				incoming.addElement(events[i]);
			}
			lock.notify();
		}
	}

	/**
	 * Ignores events still in incoming that have not been merged into pending yet.
	 */
	public boolean isEmpty()
	{
		synchronized(lock)
		{
			return pending.size() == 0;
		}
	}
	
	// Dispatch an event. This will take the given event and send it to the
	// currently focused "winja" control. If no winja control is found, the
	// method will return false, whereupon the keyboard buffer will requeue
	// the key and try again later.
	//
	// All events must be sent from the worker thread.
	//
	// Returns true if the key was delivered, false if it must be requeued.
	
	private boolean dispatch(KeyEvent event)
	{
		// If the owner is blocked.
		if (owner.closing) return false;
		// If there is no winja control with focus.
		Component focused= owner.getFocusComponent();
		// instanceof is already false for null; the null test is only explicit.
		if (focused == null || !(focused instanceof ContainerPanel)) return false;
		EventRouter kl= ((ContainerPanel)focused).inputRouter;
		// If the key listener is not attached.
		if (kl == null) return false;
		// Regenerate the event with the focused control as its source.
		KeyEvent ke= new KeyEvent(focused, event.getID(), event.getWhen(),
			event.getModifiers(), event.getKeyCode(), event.getKeyChar());
		// Event IDs other than pressed and released are never delivered, so they are dropped
		// instead of being requeued.
		int id= ke.getID();
		if (id != KeyEvent.KEY_PRESSED && id != KeyEvent.KEY_RELEASED) return true;
		// If the key was delivered successfully.
		if (id == KeyEvent.KEY_PRESSED && kl.dispatchKeyPressed(ke, true))
			return true;
		if (id == KeyEvent.KEY_RELEASED && kl.dispatchKeyReleased(ke, true))
			return true;
		// The key was not delivered.
		return false;
	}

}
