/*
 * Reads one byte from a stream within 30 seconds. A helper thread does the blocking read while the
 * caller sleeps, and the helper interrupts the caller when the read finishes. If the sleep runs
 * out first, the caller marks the helper as timed out, closes the stream and throws
 * InterruptedIOException.
 */
package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$2.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class TimedRead extends Thread
{
	private int result = -1;
	private IOException error;
	private InputStream stream;
	private Thread waiter;
	private boolean timedOut;

	public static int read(InputStream stream) throws IOException
	{
		long timeout = 30000; // 30 seconds
Log.setLevel(1);
		TimedRead timer = null;

		try {
			timer = new TimedRead(stream, Thread.currentThread());
			Thread.sleep(timeout);
Log.info("timedRead timed out...");
			synchronized (timer) {
				timer.timedOut = true;
			}
			// An interrupt that came after the sleep ended but before timedOut was set means the
			// read finished, so its result is returned.
			if (Thread.interrupted())
				throw new InterruptedException();
			stream.close();
			throw new InterruptedIOException("read timed out");
		} catch (InterruptedException foo) {
Log.warn("sleep interrupted due to:");
			if (timer.error != null) {
				Log.info(" exception: " + timer.error);
				throw timer.error;
			}
Log.info("new value: " + timer.result);
			return timer.result;
		}
	}

	private TimedRead(InputStream stream, Thread waiter)
	{
		this.waiter = waiter;
		this.stream = stream;
		this.start();
	}

	public void run()
	{
		try {
			result = stream.read();
Log.info("result: " + Integer.toHexString(result));
		} catch (IOException e) {
			error = e;
		}
		synchronized (this) {
			if (!timedOut)
				waiter.interrupt();
		}
	}
}
