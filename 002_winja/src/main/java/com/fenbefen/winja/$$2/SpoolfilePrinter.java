package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.ReportPrinter;
import com.fenbefen.winja.$$1.$$6.ResourceEntry;

import java.util.Vector;

/**
 * Daemon thread that prints queued spool files in order; it starts itself in the constructor and
 * does not keep the VM running.
 */
public class SpoolfilePrinter extends Thread
{
   static final String THREAD_NAME = "SpoolfilePrinter";

   private Object signal;
   private Vector queue;
   
   private String spoolName;
   private int columns = 80;

   private byte[] buffer;
   
   public SpoolfilePrinter()
   {
      super(THREAD_NAME);
      
      signal = new Object();
      queue = new Vector();
      setDaemon(true);      
      start();
   }

   /**
    * The wait runs only when the queue looked empty, and the size is read under the signal lock
    * that enqueue takes to notify after adding the file, so an item added before the wait is not
    * missed.
    */
   public void run()
   {
      try
      {
		  // A Throwable from a print job is reported and that file skipped; any other ends the
		  // loop and the thread for good.
		  for ( ; ; )
		  {
		    int size = 0;
		    synchronized(queue)
		    {
		      size = queue.size();
		    }
	
		    // sleep until there are messages to process 
			synchronized(signal)
			{
				if ((size = queue.size()) == 0) 
				{
					try { signal.wait(); } catch (InterruptedException e) {}
				}
		    }
	
		    // process all messages in the queue 
		    while (size > 0)
		    {
		      ResourceEntry file = null;
		      synchronized(queue)
		      {
			    // The head is taken and the new size read under the queue lock, so items added
			    // meanwhile are handled in the same pass.
			    file = (ResourceEntry) queue.elementAt(0);
		        queue.removeElementAt(0);
		        size = queue.size();
		      }
	
		      try
		      {
		        printFile(file);
		      }
		      catch (Throwable t)
		      {
		        t.printStackTrace();
		      }
		    }
		  }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }

   public void enqueue(ResourceEntry msg)
   {
      // enqueue the msg object 
      synchronized(queue)
      {
        queue.addElement(msg);
      }

      // wake up the queue to process the message 
      synchronized(signal)
      {
        signal.notify();
      }
   }

   private void printFile(ResourceEntry file)
   {
	    ReportPrinter job = new ReportPrinter(file.getName(), file.getSize(), file.getContext(), false, file.getOwner());		
	    
	    // The bytes are decoded with the platform default charset.
	    job.appendText(new String(file.getData()));
	    
	    job.print();
   }
}
