package com.fenbefen.winja.ois;

/**
 * The WinJaHostSessionListener defines a set of methods
 * that will be invoked when changes to the state/status
 * of a host session occur.
 */
public interface WinJaHostSessionListener {
	
	/**
	 * The host connection status has changed.
	 * @param 	hostSession				the relevant host 
	 * session object.
	 * @param 	hostConnectionStatus	the new connection status.
	 */
	public void hostConnectionStatusChanged(WinJaHostSession hostSession, int hostConnectionStatus);
	
	/**
	 * The session has been started.
	 * @param 	hostSession			the relevant host 
	 * session object.
	 */
	public void sessionStarted(WinJaHostSession hostSession);

	/**
	 * The session has been stopped.
	 * @param 	hostSession			the relevant host 
	 * session object.
	 */
	public void sessionStopped(WinJaHostSession hostSession);
	
	/**
	 * The session state has changed.
	 * @param 	hostSession			the relevant host 
	 * session object.
	 * @param 	activeValue			the current state.
	 */
	public void sessionStateChanged(WinJaHostSession hostSession, boolean activeValue);
	
	/**
	 * The session screen has changed.
	 * @param 	hostSession			the relevant host 
	 * session object.
	 * @param 	hostPanelName		the name of the 
	 * current panel in the host session.
	 */
	public void sessionScreenChanged(WinJaHostSession hostSession, String hostPanelName);

}
