package com.fenbefen.winja.net.$$1.$$1;

/**
 * Numbers the requests of one tunnel attempt, so the server can put them in order; reset before
 * each attempt.
 */
public class ConnectionTracker
{
	private int sequence = 0;

	public synchronized void reset()
	{
		sequence = 0;
	}

	/**
	 * Returns the number of the next request: 0, 1, 2, ...
	 */
	public synchronized int next()
	{
		return sequence++;
	}
}
