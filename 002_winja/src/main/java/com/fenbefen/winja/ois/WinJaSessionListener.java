package com.fenbefen.winja.ois;

/** All WinJaSession related events are surfaced through this interface */
public interface WinJaSessionListener
{	
	/**
	 * Every callback receives the session that raised it, so one listener can serve several
	 * concurrent sessions.
	 */
	void hostConnectionStatusChanged(WinJaSession s, int status);
	
	void sessionStarted(WinJaSession s);
	void sessionStopped(WinJaSession s);//notification of session stop
	void sessionPanelChanged(WinJaSession s);
	void sessionStateChanged(WinJaSession s,boolean active);
	void sessionScreenChanged(WinJaSession s,String screenName);
}
