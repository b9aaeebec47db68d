package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$2.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
*	Reads a single byte from an input stream with a timeout.
*/

public class TimedReader extends Thread {
	
	// member data
	private InputStream input;
	/**
	 * Each call starts a new thread for one read. That thread interrupts the waiting caller when
	 * the byte arrives.
	 */
	private Thread waiter;
	private int result = -1;
	private IOException error;
	private boolean timedOut;
	
	
	/**
	*	Read from an InputStream with a timeout.
	*/
	
	public static int readWithTimeout(InputStream in) throws IOException {
		int result = 0;
		final int WAIT_TIME = 1000 * 30;
		Trace.setLevel(1);
		TimedReader reader = null;
		try {
			reader = new TimedReader(in, Thread.currentThread());
			// The 30 s sleep ends early only through that interrupt. Sleeping through counts as a
			// timeout: the stream is closed and InterruptedIOException is thrown.
			Thread.sleep(WAIT_TIME);
			Trace.trace("timedRead timed out...");
			synchronized (reader) {
				reader.timedOut = true;
			}
			// Clears an interrupt that arrived just after the sleep ended and handles it as a
			// completed read.
			if (Thread.interrupted())
				throw new InterruptedException();
			in.close();
			throw new InterruptedIOException("read timed out");
		}
		catch (InterruptedException ie) {
			Trace.traceWarning("sleep interrupted due to:");
			if ( reader.error != null ) {
				Trace.trace(" exception: " + reader.error);
				throw reader.error;
			}
			else {
				Trace.trace("new value: " + reader.result);
				result = reader.result;
			}
		}
		return result;
	}
	
	
	/**
	*	Start reading from the input stream on a new thread.
	*/
	
	private TimedReader(InputStream in, Thread thread) {
		waiter = thread;
		input = in;
		start();
	}
	
	
	/**
	*	Execute the read.
	*/

	public void run() {
		try {
			// -1 at end of stream is passed back as is; callers treat it as no data.
			result = input.read();
			Trace.trace("result: " + Integer.toHexString(result));
		}
		catch (IOException ex) {
			error = ex;
		}
		synchronized (this) {
			// Checked under the same lock the caller uses to set timedOut, so a read finishing
			// after the timeout never interrupts the caller.
			if (!timedOut)
				waiter.interrupt();
		}
	}

}
