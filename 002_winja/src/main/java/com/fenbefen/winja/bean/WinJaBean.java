/*
 * Provides a serializable JavaBean front end for a host session. Each public method passes its
 * arguments to one WinJaBeanDelegate and returns whatever the delegate returns. The configuration
 * setters only store values and notify listeners inside the delegate. Those values take effect
 * when startSession later builds the host session from them. The automation methods act on that
 * session and fall back to values such as an empty string, -1 or null while no session exists. So
 * startSession has to succeed before those calls do real work.
 */
package com.fenbefen.winja.bean;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * WinJaBean wrapper class
 */
public class WinJaBean implements java.io.Serializable
{
	/**
	 * All state lives here, including the listener registry, the stored settings and the live
	 * session reference. The field is not transient, so serializing the bean also writes the
	 * delegate's non-transient settings.
	 */
	private com.fenbefen.winja.bean.WinJaBeanDelegate delegate;

	public WinJaBean()
	{
		// The container argument is null, so createSession later receives null as its container
		// when this bean starts a session.
		delegate = new com.fenbefen.winja.bean.WinJaBeanDelegate(null);
	}

	/**
	 * Start session
	 * @return Return code
	 */
	public int startSession()
	{
		// Returns the code from the session's own startSession, or the delegate's wrong-session
		// start error when WinJa could not create a session. getErrorText turns either code into a
		// description.
		return delegate.startSession();
	}

	/**
	 * Start session
	 */
	public void start()
	{
		// Same work as startSession but the code is dropped. If no session could be created,
		// getLastErrorcode afterwards returns 0, because there is no session to ask.
		delegate.startSession();
	}

	/**
	 * Stop session
	 * @return Return code
	 */
	public int stopSession()
	{
		// Without a session the delegate calls nothing and returns its wrong-session stop error
		// code.
		return delegate.stopSession();
	}

	/**
	 * Stop session
	 */
	public void stop()
	{
		// Void counterpart of stopSession; the result code is discarded.
		delegate.stopSession();
	}

	/**
	 * Get description of a return code
	 * @param errStep Return code
	 * @return Description of return code
	 */
	public String getErrorText(int errStep)
	{
		return delegate.getErrorText(errStep);
	}

	/**
	 * Get last return code
	 * @return Last return code
	 */
	public int getLastErrorcode()
	{
		// Returns 0 when no session exists, so a 0 here does not by itself show that a session is
		// running.
		return delegate.getLastErrorcode();
	}

	/**
	 * WinJaBean version string
	 * @return WinJaBean version string
	 */
	public String getVersion()
	{
		return delegate.getVersion();
	}

	/**
	 * @see java.beans.PropertyChangeSupport#addPropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Listeners added here are notified by every property setter below. The event source is
		// the delegate object, not this bean.
		delegate.addPropertyChangeListener(listener);
	}

	/**
	 * @see java.beans.PropertyChangeSupport#removePropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		delegate.removePropertyChangeListener(listener);
	}

	//
	// Bound and constrained properties
	//

	/**
	 * ConnectionType property access methods
	 */
	public int getConnectionType()
	{
		return delegate.getConnectionType();
	}

	/**
	 * The new value is only stored. A session that is already running keeps the settings it was
	 * created with until it stops and startSession builds a new one.
	 */
	public void setConnectionType(int newConnectionType)
	{
		delegate.setConnectionType(newConnectionType);
	}

	/**
	 * HideServerInfo property access methods
	 */
	public boolean getHideServerInfo()
	{
		return delegate.getHideServerInfo();
	}

	public void setHideServerInfo(boolean newHideServerInfo)
	{
		delegate.setHideServerInfo(newHideServerInfo);
	}

	/**
	 * HostAddress property access methods
	 */
	public String getHostAddress()
	{
		return delegate.getHostAddress();
	}

	/**
	 * The address and port become the arguments of createSession, so changing them matters only
	 * before the next session is created.
	 */
	public void setHostAddress(String newHostAddress)
	{
		delegate.setHostAddress(newHostAddress);
	}

	/**
	 * HostPort property access methods
	 */
	public int getHostPort()
	{
		return delegate.getHostPort();
	}

	public void setHostPort(int newHostPort)
	{
		delegate.setHostPort(newHostPort);
	}

	/**
	 * MarketLongName property access methods
	 */
	public String getMarketLongName()
	{
		return delegate.getMarketLongName();
	}

	public void setMarketLongName(String newMarketLongName)
	{
		delegate.setMarketLongName(newMarketLongName);
	}

	/**
	 * MarketShortName property access methods
	 */
	public String getMarketShortName()
	{
		return delegate.getMarketShortName();
	}

	public void setMarketShortName(String newMarketShortName)
	{
		delegate.setMarketShortName(newMarketShortName);
	}

	/**
	 * NoBorder property access methods
	 */
	public boolean getNoBorder()
	{
		return delegate.getNoBorder();
	}

	public void setNoBorder(boolean newNoBorder)
	{
		delegate.setNoBorder(newNoBorder);
	}

	/**
	 * TunnelPort property access methods
	 */
	public int getTunnelPort()
	{
		return delegate.getTunnelPort();
	}

	/**
	 * Sent to the session as a decimal string inside the startup properties, e.g. 8080 becomes
	 * "8080".
	 */
	public void setTunnelPort(int newTunnelPort)
	{
		delegate.setTunnelPort(newTunnelPort);
	}

//
// Automation methods
//

	public int hostCodepageGet()
	{
		return delegate.hostCodepageGet();
	}

	/**
	 * Returns a point of (-1, -1) while no session exists.
	 */
	public Point hostCursorGet()
	{
		return delegate.hostCursorGet();
	}

	/**
	 * Returns -1 without a session; otherwise returns the session's own code.
	 */
	public int hostCursorPut(Point newPoint)
	{
		return delegate.hostCursorPut(newPoint);
	}

	/**
	 * Returns a Dimension of (-1, -1) while no session exists.
	 */
	public Dimension hostDimensionsGet()
	{
		return delegate.hostDimensionsGet();
	}

	/**
	 * An empty result can mean either an empty field or no session, since the delegate returns ""
	 * in both cases.
	 */
	public String hostFieldGetData(String fieldName)
	{
		return delegate.hostFieldGetData(fieldName);
	}

	public String hostFieldGetAllLineData(String fieldName, char cSeparator)
	{
		return delegate.hostFieldGetAllLineData(fieldName, cSeparator);
	}

	public String hostFieldGetLineData(String fieldName, int iLine)
	{
		return delegate.hostFieldGetLineData(fieldName, iLine);
	}

	public int hostFieldGetProp(String fieldName, int propId)
	{
		return delegate.hostFieldGetProp(fieldName, propId);
	}

	public String hostFieldlistGetData(String fieldName)
	{
		return delegate.hostFieldlistGetData(fieldName);
	}

	public int hostFieldPutData(String fieldName, int options, String inputText)
	{
		return delegate.hostFieldPutData(fieldName, options, inputText);
	}

	public int hostFieldSendKey(String fieldName, int options, String keyStroke)
	{
		return delegate.hostFieldSendKey(fieldName, options, keyStroke);
	}

	public String hostScreenGetLine(int field)
	{
		return delegate.hostScreenGetLine(field);
	}

	public String hostScreenGetRaw(Point cpt, int length)
	{
		return delegate.hostScreenGetRaw(cpt, length);
	}

	public String hostScreenGetRect(Rectangle rect)
	{
		return delegate.hostScreenGetRect(rect);
	}

	public String hostScreenGetString(Point cpt, int length)
	{
		return delegate.hostScreenGetString(cpt, length);
	}

	public int hostScreenPutString(String outputString)
	{
		return delegate.hostScreenPutString(outputString);
	}

	public int hostScreenSendKey(String keyStroke)
	{
		return delegate.hostScreenSendKey(keyStroke);
	}

	/**
	 * Returns -1 without a session; fFast is passed through unchanged.
	 */
	public int hostSessionQueryStatus(boolean fFast)
	{
		return delegate.hostSessionQueryStatus(fFast);
	}

	/**
	 * Returns null rather than "" when no session exists. The delegate's comment states this
	 * returns the name of the screen that was found.
	 */
	public String hostWaitForScreen(String screenName, int maxwaitTime)
	{
		return delegate.hostWaitForScreen(screenName, maxwaitTime);
	}

	/**
	 * Vector variant of the wait; it waits for any of the listed screen names and also returns
	 * null without a session.
	 */
	public String hostWaitForScreen(Vector screenNames, int maxwaitTime)
	{
		return delegate.hostWaitForScreen(screenNames, maxwaitTime);
	}

	/**
	 * Void automation calls such as this one do nothing at all when no session exists.
	 */
	public void panelButtonClick(String buttonName)
	{
		delegate.panelButtonClick(buttonName);
	}

	public String panelFieldGetData(String fieldName)
	{
		return delegate.panelFieldGetData(fieldName);
	}

	public String panelFieldGetDataList(String fieldName, int index)
	{
		return delegate.panelFieldGetDataList(fieldName, index);
	}

	public int panelFieldGetProp(String fieldName, int propId)
	{
		return delegate.panelFieldGetProp(fieldName, propId);
	}

	public String panelFieldlistGetData(String fieldName)
	{
		return delegate.panelFieldlistGetData(fieldName);
	}

	public void panelFieldPutData(String fieldName, int index, String data)
	{
		delegate.panelFieldPutData(fieldName, index, data);
	}

	public String panelNameGet(int newIndex)
	{
		return delegate.panelNameGet(newIndex);
	}

	public void URLOpen(String newURL)
	{
		delegate.URLOpen(newURL);
	}

	public String hostNameAllFieldsGet()
	{
		return delegate.hostNameAllFieldsGet();
	}

	public String hostNameFieldGet()
	{
		return delegate.hostNameFieldGet();
	}

	public String hostNameScreenGet()
	{
		return delegate.hostNameScreenGet();
	}

	public String panelNameAllFieldsGet()
	{
		return delegate.panelNameAllFieldsGet();
	}

	public String panelNameAllMenuitemsGet()
	{
		return delegate.panelNameAllMenuitemsGet();
	}

	public String panelNameApplicationGet()
	{
		return delegate.panelNameApplicationGet();
	}

	public String panelNameApplicationFileGet()
	{
		return delegate.panelNameApplicationFileGet();
	}

	public String panelNameFieldGet()
	{
		return delegate.panelNameFieldGet();
	}

	public String panelNamePanelGet()
	{
		return delegate.panelNamePanelGet();
	}

	public String panelNameProducerGet()
	{
		return delegate.panelNameProducerGet();
	}

	public String readParameterString(String fieldName)
	{
		return delegate.readParameterString(fieldName);
	}

	public void scriptCall(String scriptName)
	{
		delegate.scriptCall(scriptName);
	}

	public void scriptExec(String scriptDirective)
	{
		delegate.scriptExec(scriptDirective);
	}

	/**
	 * Returns null without a session, the same as a global the session itself reports as null.
	 */
	public Object scriptGlobalGet(String globalName)
	{
		return delegate.scriptGlobalGet(globalName);
	}

	/**
	 * Each overload keeps its value's static type, so the matching session overload for String,
	 * int, long, float or double is chosen at compile time.
	 */
	public void scriptGlobalSet(String globalName, String value)
	{
		delegate.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, int value)
	{
		delegate.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, long value)
	{
		delegate.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, float value)
	{
		delegate.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, double value)
	{
		delegate.scriptGlobalSet(globalName, value);
	}

	public void serverEventLog(String logMsg)
	{
		delegate.serverEventLog(logMsg);
	}
}
