package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$2.Log;

import java.io.IOException;
import java.io.InputStream;

public class TimedRead extends Thread
{
	private int result = -1;
	private IOException error;
	private InputStream stream;
	private Thread waiter;

	public static int read(InputStream stream) throws IOException
	{
		long timeout = 30000; // 30 seconds
Log.setLevel(1);
		TimedRead timer = null;

		try {
			timer = new TimedRead(stream, Thread.currentThread());
			Thread.sleep(timeout);
Log.info("timedRead timed out...");
			timer.stop();
			return timer.result;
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
		waiter.interrupt();
	}
}
