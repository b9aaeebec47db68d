package com.fenbefen.winja.net.$$1.$$1;

/**
 * State shared by the successive tunnel attempts of one socket: the level the tunnel has reached.
 * Level 0 means not connected yet.
 */
public class SocketState
{
	private int level = 0;

	public synchronized void setLevel(int level)
	{
		this.level = level;
	}

	public synchronized int getLevel()
	{
		return level;
	}
}
