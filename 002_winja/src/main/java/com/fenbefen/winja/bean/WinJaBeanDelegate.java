/*
 * Holds the state behind WinJaBean: connection and display settings kept as bound properties, a
 * WinJa factory and one WinJaSession reference. startSession packs the settings into a Properties
 * object, asks WinJa for a session, registers this object as its listener and starts it. While
 * hostSession is null, every automation method returns a fallback value (an empty string, -1, 0,
 * null or a (-1, -1) point) or does nothing. The sessionStopped callback clears hostSession and
 * disposes the session, so the next startSession creates a fresh one from the current settings.
 * winJa and hostSession are transient and are rebuilt by initialize.
 */
package com.fenbefen.winja.bean;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.WinJa;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.ois.WinJaSessionListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Properties;
import java.util.Vector;

/**
 * Implementation behind WinJaBean
 */
public class WinJaBeanDelegate implements WinJaSessionListener, java.io.Serializable
{
	/**
	 * Transient, so it is absent after deserialization until initialize runs. startSession also
	 * recreates it when it finds it null.
	 */
	private transient WinJa winJa;
	/**
	 * Null until startSession creates a session, and null again after sessionStopped. Every
	 * automation method tests it before forwarding.
	 */
	private transient WinJaSession hostSession;
	/**
	 * Created with this delegate as the event source, so listeners see the delegate rather than
	 * the WinJaBean wrapper.
	 */
	private PropertyChangeSupport propertyChangeSupport;
	/**
	 * Handed unchanged to createSession; WinJaBean passes null.
	 */
	private java.awt.Container container;
	/**
	 * Defaults to 0 and is sent to the session as a decimal string.
	 */
	private int connectionType;
	private boolean hideServerInfo = false;
	/**
	 * These defaults are used for createSession when the setters are never called.
	 */
	private String hostAddress = "127.0.0.1";
	private int hostPort = 400;
	/**
	 * The default names come from SysInfo.propertyKey applied to literal text, the same helper
	 * that builds the property keys in startSession.
	 */
	private String marketLongName = SysInfo.propertyKey("WinJa Java Client");
	private String marketShortName = SysInfo.propertyKey("WinJa");
	private boolean noBorder = false;
	private int tunnelPort = 8080;

	public WinJaBeanDelegate(java.awt.Container container)
	{
		this.container = container;
		// Created before initialize so that setters and listener registration always have a
		// support object to use.
		propertyChangeSupport = new PropertyChangeSupport(this);
		initialize();
	}

	/**
	 * Initialize bean
	 */
	private void initialize()
	{
		// Replaces the factory and discards any earlier session reference. This is why initialize
		// runs both at construction and after deserialization.
		winJa = new WinJa();
		hostSession = null;

		java.io.InputStream resources = null;

		try
		{
			// The images are read from a jar resource on the classpath, wrapped as a zip stream
			// and handed to GuiUtil.loadZip.
			resources = getClass().getResourceAsStream("/com/fenbefen/winja/images.jar");
			java.util.zip.ZipInputStream zipStream = new java.util.zip.ZipInputStream(resources);

			// Load images from zipfile
			GuiUtil.loadZip(zipStream, true);
		}
		catch (Exception e)
		{
			// Any exception from opening or loading the images is only printed to standard error,
			// and construction continues.
			System.err.println("Exception caught loading default images : " + e);
		}
	}

	//
	// Public methods
	//

	/**
	 * Start session
	 * @return Return code
	 */
	public int startSession()
	{
		// A session is built only when none exists. Otherwise the existing session's startSession
		// is called again, and settings changed since it was created are not applied.
		if (hostSession == null)
		{
			// If the winja instance is missing, recreate it
			if (winJa == null)
				initialize();

			// Load properties
			Properties p = new Properties();
			// Each key goes through SysInfo.propertyKey. Booleans become "YES" or "NO" and ints
			// become decimal strings; for example noBorder true and tunnelPort 8080 give "YES" and
			// "8080".
			p.put(SysInfo.propertyKey("JavaBean"), "YES");
			p.put(SysInfo.propertyKey("MarketLongName"), marketLongName);
			p.put(SysInfo.propertyKey("MarketShortName"), marketShortName);
			p.put(SysInfo.propertyKey("NoBorder"), (noBorder) ? "YES" : "NO");
			p.put(SysInfo.propertyKey("HideServerInfo"), (hideServerInfo) ? "YES" : "NO");
			p.put(SysInfo.propertyKey("ConnectionType"), Integer.toString(connectionType));
			p.put(SysInfo.propertyKey("TunnelPort"), Integer.toString(tunnelPort));

			// Host address, port, the properties and the container all go into one creation call.
			// Their values at this moment fix the session's configuration.
			hostSession = winJa.createSession(hostAddress, hostPort, p, container);

			// On a null result the method returns before registering a listener, leaving
			// hostSession null so a later call can try again.
			if (hostSession == null)
				return WinJaHostSession.SESSION_ERROR_START_WRONGSESSION;

			// Registering is what lets sessionStopped clear hostSession. Without it, a stopped
			// session would stay in the field and the next startSession would reuse it.
			hostSession.addWinJaSessionListener(this);
		}

		return hostSession.startSession();
	}

	/**
	 * Stop session
	 * @return Return code
	 */
	public int stopSession()
	{
		// Stopping does not clear the field itself; that happens when the session reports back
		// through sessionStopped.
		if (hostSession == null)
			return WinJaHostSession.SESSION_ERROR_STOP_WRONGSESSION;
		else
			return hostSession.stopSession();
	}

	/**
	 * Get description of a return code
	 * @param errStep Return code
	 * @return Description of return code
	 */
	public String getErrorText(int errStep)
	{
		// Static lookup, so it works with or without a session.
		return WinJaSession.describeError(errStep);
	}

	/**
	 * Get last return code
	 * @return Last return code
	 */
	public int getLastErrorcode()
	{
		// Returns 0 when there is no session to ask, including after createSession failed.
		if (hostSession == null)
			return 0;
		else
			return hostSession.getLastErrorcode();
	}

	/**
	 * Version string
	 * @return Version string
	 */
	public String getVersion()
	{
		// Static version lookup; no session is needed.
		return WinJaHostSession.getVersion();
	}

	/**
	 * @see java.beans.PropertyChangeSupport#addPropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * @see java.beans.PropertyChangeSupport#removePropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	//
	// Bound and constrained properties
	//

	/**
	 * ConnectionType property access methods
	 */
	public int getConnectionType()
	{
		return connectionType;
	}

	public void setConnectionType(int newConnectionType)
	{
		// The event fires before the field changes, so a listener calling the getter still sees
		// the old value. PropertyChangeSupport sends nothing when old and new are equal and
		// non-null; for example, setting 0 when connectionType is already 0 notifies nobody.
		propertyChangeSupport.firePropertyChange("connectionType", new Integer(connectionType), new Integer(newConnectionType));
		connectionType = newConnectionType;
	}

	/**
	 * HideServerInfo property access methods
	 */
	public boolean getHideServerInfo()
	{
		return hideServerInfo;
	}

	public void setHideServerInfo(boolean newHideServerInfo)
	{
		propertyChangeSupport.firePropertyChange("hideServerInfo", new Boolean(hideServerInfo), new Boolean(newHideServerInfo));
		hideServerInfo = newHideServerInfo;
	}

	/**
	 * HostAddress property access methods
	 */
	public String getHostAddress()
	{
		return hostAddress;
	}

	public void setHostAddress(String newHostAddress)
	{
		// For strings, a null old or new value always produces an event, because the equality
		// check is skipped when either side is null.
		propertyChangeSupport.firePropertyChange("hostAddress", hostAddress, newHostAddress);
		hostAddress = newHostAddress;
	}

	/**
	 * HostPort property access methods
	 */
	public int getHostPort()
	{
		return hostPort;
	}

	public void setHostPort(int newHostPort)
	{
		propertyChangeSupport.firePropertyChange("hostPort", new Integer(hostPort), new Integer(newHostPort));
		hostPort = newHostPort;
	}

	/**
	 * MarketLongName property access methods
	 */
	public String getMarketLongName()
	{
		return marketLongName;
	}

	public void setMarketLongName(String newMarketLongName)
	{
		propertyChangeSupport.firePropertyChange("marketLongName", marketLongName, newMarketLongName);
		marketLongName = newMarketLongName;
	}

	/**
	 * MarketShortName property access methods
	 */
	public String getMarketShortName()
	{
		return marketShortName;
	}

	public void setMarketShortName(String newMarketShortName)
	{
		propertyChangeSupport.firePropertyChange("marketShortName", marketShortName, newMarketShortName);
		marketShortName = newMarketShortName;
	}

	/**
	 * NoBorder property access methods
	 */
	public boolean getNoBorder()
	{
		return noBorder;
	}

	public void setNoBorder(boolean newNoBorder)
	{
		propertyChangeSupport.firePropertyChange("noBorder", new Boolean(noBorder), new Boolean(newNoBorder));
		noBorder = newNoBorder;
	}

	/**
	 * TunnelPort property access methods
	 */
	public int getTunnelPort()
	{
		return tunnelPort;
	}

	public void setTunnelPort(int newTunnelPort)
	{
		propertyChangeSupport.firePropertyChange("tunnelPort", new Integer(tunnelPort), new Integer(newTunnelPort));
		tunnelPort = newTunnelPort;
	}

//
// Automation methods
//

	public int hostCodepageGet()
	{
		// Returns 0 without a session, unlike the -1 returned by most other int automation methods
		// here.
		if (hostSession != null)
			return hostSession.hostCodepageGet();
		return 0;
	}

	public Point hostCursorGet()
	{
		// Preset to (-1, -1) so that value is returned when no session exists.
		Point cpt = new Point(-1, -1);
		if (hostSession != null)
			 cpt = hostSession.hostCursorGet();
		return cpt;
	}

	public int hostCursorPut(Point co)
	{
		if (hostSession != null)
			return hostSession.hostCursorPut(co);
		return -1;
	}

	public Dimension hostDimensionsGet()
	{
		// Preset to (-1, -1) so the no-session result has the same shape as a real dimension.
		Dimension dpt = new Dimension(-1, -1);
		if (hostSession != null)
			dpt = hostSession.hostDimensionsGet();
		return dpt;
	}

	public String hostFieldGetData(String fieldName)
	{
		if (hostSession != null)
			return hostSession.hostFieldGetData(fieldName);
		// Returns "" without a session, which is indistinguishable from a field that is really
		// empty.
		return "";
	}

	public String hostFieldGetAllLineData(String fieldName, char cSeparator)
	{
		if (hostSession != null)
			return hostSession.hostFieldGetAllLineData(fieldName, cSeparator);
		return "";
	}

	public String hostFieldGetLineData(String fieldName, int iLine)
	{
		if (hostSession != null)
			return hostSession.hostFieldGetLineData(fieldName, iLine);
		return "";
	}

	public int hostFieldGetProp(String fieldName, int propId)
	{
		if (hostSession != null)
			return hostSession.hostFieldGetProp(fieldName, propId);
		return -1;
	}

	public String hostFieldlistGetData(String fieldName)
	{
		if (hostSession != null)
			return hostSession.hostFieldlistGetData(fieldName);
		return "";
	}

	/**
	 * Returns -1 without a session; with a session, the session's own return code is passed back
	 * unchanged.
	 */
	public int hostFieldPutData(String fieldName, int options, String inputText)
	{
		if (hostSession != null)
			return hostSession.hostFieldPutData(fieldName, options, inputText);
		return -1;
	}

	public int hostFieldSendKey(String fieldName, int options, String keyStroke)
	{
		if (hostSession != null)
			return hostSession.hostFieldSendKey(fieldName, options, keyStroke);
		return -1;
	}

	public String hostScreenGetLine(int field)
	{
		if (hostSession != null)
			return hostSession.hostScreenGetLine(field);
		return "";
	}

	public String hostScreenGetRaw(Point cpt, int length)
	{
		if (hostSession != null)
			return hostSession.hostScreenGetRaw(cpt, length);
		return "";
	}

	public String hostScreenGetRect(Rectangle rect)
	{
		if (hostSession != null)
			return hostSession.hostScreenGetRect(rect);
		return "";
	}

	public String hostScreenGetString(Point cpt, int length)
	{
		if (hostSession != null)
			return hostSession.hostScreenGetString(cpt, length);
		return "";
	}

	public int hostScreenPutString(String outputString)
	{
		if (hostSession != null)
			return hostSession.hostScreenPutString(outputString);
		return -1;
	}

	public int hostScreenSendKey(String keyStroke)
	{
		if (hostSession != null)
			return hostSession.hostScreenSendKey(keyStroke);
		return -1;
	}

	public int hostSessionQueryStatus(boolean fFast)
	{
		if (hostSession != null)
			return hostSession.hostSessionQueryStatus(fFast);
		return -1;
	}

	public void panelButtonClick(String buttonName)
	{
		// Void calls like this one silently do nothing when no session exists, so the caller gets
		// no sign that nothing happened.
		if (hostSession != null)
			hostSession.panelButtonClick(buttonName);
	}

	public String panelFieldGetData(String fieldName)
	{
		if (hostSession != null)
			return hostSession.panelFieldGetData(fieldName);
		return "";
	}

	public String panelFieldGetDataList(String fieldName, int index)
	{
		if (hostSession != null)
			return hostSession.panelFieldGetDataList(fieldName, index);
		return "";
	}

	public int panelFieldGetProp(String fieldName, int propId)
	{
		if (hostSession != null)
			return hostSession.panelFieldGetProp(fieldName, propId);
		return -1;
	}

	public String panelFieldlistGetData(String fieldName)
	{
		if (hostSession != null)
			return hostSession.panelFieldlistGetData(fieldName);
		return "";
	}

	public void panelFieldPutData(String fieldName, int index, String data)
	{
		if (hostSession != null)
			hostSession.panelFieldPutData(fieldName, index, data);
	}

	public String panelNameGet(int index)
	{
		if (hostSession != null)
			return hostSession.panelNameGet(index);
		return "";
	}

	public void URLOpen(String URL)
	{
		if (hostSession != null)
			hostSession.URLOpen(URL);
	}

	public String hostNameAllFieldsGet()
	{
		if (hostSession != null)
			return hostSession.hostNameAllFieldsGet();
		return "";
	}

	public String hostNameFieldGet()
	{
		if (hostSession != null)
			return hostSession.hostNameFieldGet();
		return "";
	}

	public String hostNameScreenGet()
	{
		if (hostSession != null)
			return hostSession.hostNameScreenGet();
		return "";
	}

	/**
	 * Wait for up to maxwaitTime for specified screen display
	 * @param screenName Screen name to wait for
	 * @param maxwaitTime The maximum time to wait
	 * @return The name of the screen found, null without a session
	 */
	public String hostWaitForScreen(String screenName, int maxwaitTime)
	{
		if (hostSession != null)
			return hostSession.hostWaitForScreen(screenName, maxwaitTime);
		// Returns null rather than "" when no session exists, so callers must check for null
		// before using the name.
		return null;
	}

	/**
	 * Wait for up to maxwaitTime for one of the specified screens to display
	 * @param screenNames String vector of screens to wait for
	 * @param maxwaitTime The maximum time to wait
	 * @return The name of the screen found, null without a session
	 */
	public String hostWaitForScreen(Vector screenNames, int maxwaitTime)
	{
		if (hostSession != null)
			return hostSession.hostWaitForScreen(screenNames, maxwaitTime);
		// Same null fallback as the single-name overload; the Vector is passed to the session
		// unchanged.
		return null;
	}

	public String panelNameAllFieldsGet()
	{
		if (hostSession != null)
			return hostSession.panelNameAllFieldsGet();
		return "";
	}

	public String panelNameAllMenuitemsGet()
	{
		if (hostSession != null)
			return hostSession.panelNameAllMenuitemsGet();
		return "";
	}

	public String panelNameApplicationGet()
	{
		if (hostSession != null)
			return hostSession.panelNameApplicationGet();
		return "";
	}

	public String panelNameApplicationFileGet()
	{
		if (hostSession != null)
			return hostSession.panelNameApplicationFileGet();
		return "";
	}

	public String panelNameFieldGet()
	{
		if (hostSession != null)
			return hostSession.panelNameFieldGet();
		return "";
	}

	public String panelNamePanelGet()
	{
		if (hostSession != null)
			return hostSession.panelNamePanelGet();
		return "";
	}

	public String panelNameProducerGet()
	{
		if (hostSession != null)
			return hostSession.panelNameProducerGet();
		return "";
	}

	public String readParameterString(String name)
	{
		if (hostSession != null)
			return hostSession.readParameterString(name);
		// Returns "" without a session, matching the other string getters.
		return "";
	}

	public void scriptCall(String scriptName)
	{
		if (hostSession != null)
			hostSession.scriptCall(scriptName);
	}

	public void scriptExec(String scriptDirective)
	{
		if (hostSession != null)
			hostSession.scriptExec(scriptDirective);
	}

	public Object scriptGlobalGet(String globalName)
	{
		if (hostSession != null)
			return hostSession.scriptGlobalGet(globalName);
		// Returns null both when no session exists and when the session itself returns null.
		return null;
	}

	public void scriptGlobalSet(String globalName, String value)
	{
		if (hostSession != null)
			hostSession.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, int value)
	{
		if (hostSession != null)
			hostSession.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, long value)
	{
		if (hostSession != null)
			hostSession.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, float value)
	{
		if (hostSession != null)
			hostSession.scriptGlobalSet(globalName, value);
	}

	public void scriptGlobalSet(String globalName, double value)
	{
		if (hostSession != null)
			hostSession.scriptGlobalSet(globalName, value);
	}

	public void serverEventLog(String logMsg)
	{
		if (hostSession != null)
			hostSession.serverEventLog(logMsg);
	}


	//
	// Session listener methods
	//

	/**
	 * Host connection status changed
	 */
	public void hostConnectionStatusChanged(WinJaSession session, int status)
	{
	}

	/**
	 * Session started
	 */
	public void sessionStarted(WinJaSession session)
	{
	}

	/**
	 * Session stopped
	 */
	public void sessionStopped(WinJaSession session)
	{
		// Only the session this delegate holds is cleared; stop events for any other session are
		// ignored. Clearing the field lets the next startSession build a new session instead of
		// restarting this one.
		if (hostSession == session)
		{
			hostSession = null;
			// Dispose runs after the field is cleared, so this delegate no longer refers to the
			// disposed session.
			session.dispose();
		}
	}

	/**
	 * Host session changed panel
	 */
	public void sessionPanelChanged(WinJaSession session)
	{
	}

	/**
	 * Host session state changed
	 */
	public void sessionStateChanged(WinJaSession session, boolean sessionState)
	{
	}

	/**
	 * Host session screen changed
	 */
	public void sessionScreenChanged(WinJaSession session, String hostScreenName)
	{
	}

//
// Serialization methods
//

	/**
	 * Read bean
	 */
	public void readObject(java.io.ObjectInputStream is) throws ClassNotFoundException, java.io.IOException
	{
		// Restores the non-transient settings, then calls initialize to build a new WinJa and
		// reload the images. hostSession stays null, so a session must be started again.
		is.defaultReadObject();
		initialize();
	}

	/**
	 * Write bean
	 */
	public void writeObject(java.io.ObjectOutputStream os) throws java.io.IOException
	{
		// Writes only the non-transient fields. winJa and hostSession are left out, so a live
		// session is never part of the stream.
		os.defaultWriteObject();
	}
}
