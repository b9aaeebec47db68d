package com.fenbefen.winja.ois;

/**
 * Command callbacks receive the session they are associated with, so one listener instance can
 * serve several sessions.
 */
public interface WinJaCommandListener {

	/**
	 * Invoked when a command string is received.
	 * @param session The session that this listener is associated with
	 * @param cmd		The command string.
	 */
	public void command(WinJaSession session, String cmd);
	
}
