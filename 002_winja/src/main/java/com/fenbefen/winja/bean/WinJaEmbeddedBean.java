package com.fenbefen.winja.bean;

import com.fenbefen.winja.$$1.$$1.SplashPanel;
import com.fenbefen.winja.$$1.$$6.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * WinJa as a bean component: a panel wrapping a WinJa session. The session properties can be customized
 * through the set/get accessor methods, and the bean can be saved and restored through serialization
 * (the session and the bounds are written out, the background image is reloaded).
 */
public class WinJaEmbeddedBean extends Panel implements Externalizable {
	// Winja session, keeping all the copies of the properties
	private WinJaBeanDelegate session;

	/**
	 * Marked transient so default serialization never carries the image; readExternal and the
	 * constructor both reload it, so it is rebuilt after every restore.
	 */
	transient private Image backgroundImage;

	/**
	 * Creates the bean with a new session.
	 */
	public WinJaEmbeddedBean() {
		/*
		 * Layout manager.
		 */
		setLayout(new BorderLayout());

		/*
		 * Load session
		 */
		session = new WinJaBeanDelegate(this);

		/*
		 * Load background image (not serialized)
		 */
		loadBackgroundImage();
	}

	/**
	 * The image may come back null; paint checks for that and then draws only the grey background.
	 */
	private void loadBackgroundImage() {
		// Load background image
		backgroundImage = GuiUtil.getCachedImage("WINJA.GIF");
	}

	// ****************************
	// Session methods
	// ***************************

	/**
	 * Starts the session, after the properties have been set.
	 * 
	 * @return status.
	 */
	public int startSession() {
		// Every session call delegates to the current session object, which readExternal replaces,
		// so none of these methods should cache the session.
		return session.startSession();
	}

	/**
	 * Starts the session, ignoring the result. Use startSession() to get the status.
	 */
	public void start() {
		// Same call as startSession but the status code is dropped; callers needing to detect
		// failure must use startSession or getLastErrorcode.
		session.startSession();
	}

	/**
	 * Stops the session previously started.
	 * 
	 * @return status.
	 */
	public int stopSession() {
		// Mirrors startSession; the returned status comes straight from the session.
		return session.stopSession();
	}

	/**
	 * Stops the session, ignoring the result. Use stopSession() to get the status.
	 */
	public void stop() {
		// The status is discarded here; use stopSession to see it.
		session.stopSession();
	}

	/**
	 * Returns the error message associated with the given error code.
	 * 
	 * @param errorcode
	 *            of which error text is returned.
	 * @return message.
	 */
	public String getErrorText(int errorcode) {
		return session.getErrorText(errorcode);
	}

	/**
	 * Returns the value of the most recent error code.
	 * 
	 * @return errorCode.
	 */
	public int getLastErrorcode() {
		return session.getLastErrorcode();
	}

	/**
	 * Returns the version of the library.
	 * 
	 * @return version.
	 */
	public String getVersion() {
		return session.getVersion();
	}

	// ****************************************
	// LISTENER METHODS
	// ****************************************

	/**
	 * Adds a property change listener to the session.
	 * 
	 * @param l
	 *            listener to add.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners are registered on the session, not on this panel, so a session swapped in by
		// readExternal does not carry listeners added to the old one unless the session itself
		// serialized them.
		session.addPropertyChangeListener(l);
	}

	/**
	 * Removes a property change listener from the session.
	 * 
	 * @param l
	 *            listener which has to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		// Must be called with the same instance that was added, on the same session object.
		session.removePropertyChangeListener(l);
	}

	// ****************************************
	// PROPERTY ACCESSOR METHODS
	// ****************************************

	/**
	 * Returns the connection type property
	 * 
	 * @return connectionType.
	 */
	public int getConnectionType() {
		return session.getConnectionType();
	}

	/**
	 * Sets the connectionType property.
	 * 
	 * @param connectionType
	 *            to set connection type.
	 */
	public void setConnectionType(int connectionType) {
		// Properties are kept on the session, so they are serialized with it and survive a save
		// and restore of the bean.
		session.setConnectionType(connectionType);
	}

	/**
	 * Returns the hideServerInfo property.
	 * 
	 * @return hideserverinfo.
	 */
	public boolean getHideServerInfo() {
		return session.getHideServerInfo();
	}

	/**
	 * Sets the hideServerInfo property.
	 * 
	 * @param hideServerInfo
	 *            value to set.
	 */
	public void setHideServerInfo(boolean hideServerInfo) {
		session.setHideServerInfo(hideServerInfo);
	}

	/**
	 * Returns the host address property.
	 * 
	 * @return hostAddress.
	 */
	public String getHostAddress() {
		return session.getHostAddress();
	}

	/**
	 * Sets the host address property.
	 */
	public void setHostAddress(String hostAddress) {
		session.setHostAddress(hostAddress);
	}

	/**
	 * Returns Host Port.
	 */
	public int getHostPort() {
		return session.getHostPort();
	}

	/**
	 * Sets the Host Port.
	 * 
	 * @param hostPort
	 *            port to set.
	 */
	public void setHostPort(int hostPort) {
		session.setHostPort(hostPort);
	}

	/**
	 * Returns the Market Long Name.
	 * 
	 * @return marketlongname.
	 */
	public String getMarketLongName() {
		return session.getMarketLongName();
	}

	/**
	 * Sets the Market Long Name.
	 * 
	 * @param marketLongName
	 */
	public void setMarketLongName(String marketLongName) {
		session.setMarketLongName(marketLongName);
	}

	/**
	 * Returns the Market Short name.
	 * 
	 * @return marketshortname.
	 */
	public String getMarketShortName() {
		return session.getMarketShortName();
	}

	/**
	 * Sets the marketShortName property.
	 * 
	 * @param marketShortName
	 */
	public void setMarketShortName(String marketShortName) {
		session.setMarketShortName(marketShortName);
	}

	/**
	 * Returns the noBorder property.
	 * 
	 * @return noBorder.
	 */
	public boolean getNoBorder() {
		return session.getNoBorder();
	}

	/**
	 * Sets the noBorder property.
	 * 
	 * @param noBorder
	 *            to set.
	 */
	public void setNoBorder(boolean noBorder) {
		session.setNoBorder(noBorder);
	}

	/**
	 * Returns the tunnel Port property.
	 * 
	 * @return tunnelPort.
	 */
	public int getTunnelPort() {
		return session.getTunnelPort();
	}

	/**
	 * Sets the tunnelPort property.
	 * 
	 * @param tunnelPort
	 *            to set.
	 */
	public void setTunnelPort(int tunnelPort) {
		session.setTunnelPort(tunnelPort);
	}

	// ****************************
	// Host methods
	// ***************************

	/**
	 * Returns host codepage.
	 * 
	 * @return codepage.
	 */
	public int hostCodepageGet() {
		return session.hostCodepageGet();
	}

	/**
	 * Returns the screen coordinates, as a <code>Point</code> of the location where the cursor is currently
	 * located.
	 * 
	 * @see java.awt.Point
	 * @return host cursor.
	 */
	public Point hostCursorGet() {
		return session.hostCursorGet();
	}

	/**
	 * Moves the cursor to the location in the <code>Point</code> object you specify.
	 * 
	 * @param position
	 *            <code>Point</code> object containing the location where you want to move the cursor.
	 * @return status.
	 * 
	 * @see java.awt.Point
	 */
	public int hostCursorPut(Point position) {
		return session.hostCursorPut(position);
	}

	/**
	 * Returns the width and height of the current host screen.
	 * 
	 * @return dimension.
	 */
	public Dimension hostDimensionsGet() {
		return session.hostDimensionsGet();
	}

	/**
	 * Returns the value of the specified field.
	 * 
	 * @param fieldName
	 *            from which value is required.
	 * @return fieldvalue.
	 */
	public String hostFieldGetData(String fieldName) {
		return session.hostFieldGetData(fieldName);
	}

	/**
	 * Returns the value of the specified field; variant taking a character argument.
	 * 
	 * @param fieldName
	 * @param stripChar
	 * @return field value.
	 */
	public String hostFieldGetDataWithChar(String fieldName, char stripChar) {
		return session.hostFieldGetAllLineData(fieldName, stripChar);
	}

	/**
	 * Returns the value of the specified field; variant taking an integer argument.
	 * 
	 * @param fieldName
	 * @param strip
	 * @return field value.
	 */
	public String hostFieldGetDataWithIndex(String fieldName, int strip) {
		return session.hostFieldGetLineData(fieldName, strip);
	}

	/**
	 * Returns the value of the field property specified by propID.
	 * 
	 * @param fieldName
	 * @param propID
	 *            property ID.
	 * @return property.
	 */
	public int hostFieldGetProp(String fieldName, int propID) {
		return session.hostFieldGetProp(fieldName, propID);
	}

	/**
	 * Returns the list of field names defined in fieldlistName.
	 * 
	 * @param fieldlistName
	 * @return fieldlist.
	 */
	public String hostFieldlistGetData(String fieldlistName) {
		return session.hostFieldlistGetData(fieldlistName);
	}

	/**
	 * Places data in the field specified by fieldName.
	 * 
	 * @param fieldName
	 * @param lastFieldFlag
	 * @param pPutData
	 * @return status.
	 */
	public int hostFieldPutData(String fieldName, int lastFieldFlag, String pPutData) {
		return session.hostFieldPutData(fieldName, lastFieldFlag, pPutData);
	}

	/**
	 * Sends keystrokes to the host on the field specified by fld.
	 * 
	 * @param fld
	 * @param flg
	 * @param keys
	 * @return status.
	 */
	public int hostFieldSendKey(String fld, int flg, String keys) {
		return session.hostFieldSendKey(fld, flg, keys);
	}

	/**
	 * Gets the line of data from the specified row on the host screen.
	 * 
	 * @param row
	 * @return screenline.
	 */
	public String hostScreenGetLine(int row) {
		return session.hostScreenGetLine(row);
	}

	/**
	 * Returns the part of the screen starting at the point specified by coords to the number of characters specified by count.
	 * 
	 * @param coords
	 * @param count
	 * @return screenraw.
	 */
	public String hostScreenGetRaw(Point coords, int count) {
		return session.hostScreenGetRaw(coords, count);
	}

	/**
	 * Returns the part of the screen specified by the rect argument, a <code>Rectangle</code> object that contains
	 * the location and size of the area.
	 * 
	 * @see java.awt.Rectangle
	 * @param rect
	 * @return screenrect.
	 */
	public String hostScreenGetRect(Rectangle rect) {
		return session.hostScreenGetRect(rect);
	}

	/**
	 * This method is similar to hostScreenGetRaw and hostScreenGetRect except that it retrieves string
	 * data. The coords specifies the upper left coordinates of the host screen position from where data
	 * is to be retrieved. The length argument specifies the length of the string.
	 * 
	 * @see java.awt.Point
	 * 
	 * @param coords
	 * @param length
	 * @return screenstring.
	 */
	public String hostScreenGetString(Point coords, int length) {
		return session.hostScreenGetString(coords, length);
	}

	/**
	 * Puts the string data you specify on the host screen.
	 * 
	 * @param data
	 * @return status.
	 */
	public int hostScreenPutString(String data) {
		return session.hostScreenPutString(data);
	}

	/**
	 * Sends keys to the active host screen.
	 * 
	 * @param keys
	 * @return status.
	 */
	public int hostScreenSendKey(String keys) {
		return session.hostScreenSendKey(keys);
	}

	/**
	 * Queries the status of the host session.
	 * 
	 * @param forall
	 * @return status.
	 */
	public int hostSessionQueryStatus(boolean forall) {
		return session.hostSessionQueryStatus(forall);
	}

	// ****************************
	// Panel methods
	// ***************************

	public void panelButtonClick(String name) {
		session.panelButtonClick(name);
	}

	/**
	 * Returns the value of the member of a specified group in the panel window.
	 * 
	 * @param groupName
	 * @return panelfieldgetdata.
	 */
	public String panelFieldGetData(String groupName) {
		return session.panelFieldGetData(groupName);
	}

	/**
	 * Returns the value at the given index of a list variable.
	 * 
	 * @param groupName
	 * @param index
	 * @return panelfieldgetdatalist.
	 */
	public String panelFieldGetDataList(String groupName, int index) {
		return session.panelFieldGetDataList(groupName, index);
	}

	/**
	 * Returns the value of the field property specified by propID.
	 * 
	 * @param fieldName
	 * @param propID
	 * @return panelfieldgetprop.
	 */
	public int panelFieldGetProp(String fieldName, int propID) {
		return session.panelFieldGetProp(fieldName, propID);
	}

	/**
	 * Returns the list of field names defined in VariableName.
	 * 
	 * @param VariableName
	 * @return panelfieldlist.
	 */
	public String panelFieldlistGetData(String VariableName) {
		return session.panelFieldlistGetData(VariableName);
	}

	/**
	 * Changes the value of the specified group on the panel.
	 * 
	 * @param group
	 * @param index
	 * @param replacestring
	 */
	public void panelFieldPutData(String group, int index, String replacestring) {
		session.panelFieldPutData(group, index, replacestring);
	}

	/**
	 * Returns the panel name at the given index.
	 * 
	 * @param i
	 *            index.
	 * @return panelnameget.
	 */
	public String panelNameGet(int i) {
		return session.panelNameGet(i);
	}

	/**
	 * Passes the string through unchanged; any parsing or validation happens in the session.
	 */
	public void URLOpen(String s) {
		session.URLOpen(s);
	}

	// ****************************
	// Naming methods
	// ***************************

	/**
	 * Returns the host field names.
	 */
	public String hostNameAllFieldsGet() {
		return session.hostNameAllFieldsGet();
	}

	/**
	 * Returns the host field name.
	 */
	public String hostNameFieldGet() {
		return session.hostNameFieldGet();
	}

	/**
	 * Returns the host screen name.
	 */
	public String hostNameScreenGet() {
		return session.hostNameScreenGet();
	}

	/**
	 * Waits for screen name.
	 * 
	 * @param screen
	 * @param timeout
	 * @return status.
	 */
	public String hostWaitForScreen(String screen, int timeout) {
		return session.hostWaitForScreen(screen, timeout);
	}

	/**
	 * Waits for any screen in the list.
	 * 
	 * @param screens
	 * @param timeout
	 * @return status.
	 */
	public String hostWaitForScreen(Vector screens, int timeout) {
		// Overload of the single-name wait; the Vector holds the screen names, any one of which
		// ends the wait.
		return session.hostWaitForScreen(screens, timeout);
	}

	/**
	 * @return panelnameallfieldsget.
	 */
	public String panelNameAllFieldsGet() {
		return session.panelNameAllFieldsGet();
	}

	/**
	 * @return panelnameallmenuitemsget.
	 */
	public String panelNameAllMenuitemsGet() {
		return session.panelNameAllMenuitemsGet();
	}

	/**
	 * Returns the panel application name.
	 * 
	 * 
	 * @return panelnameapplicationget.
	 */
	public String panelNameApplicationGet() {
		return session.panelNameApplicationGet();
	}

	/**
	 * @return panelnameapplicationfileget.
	 */
	public String panelNameApplicationFileGet() {
		return session.panelNameApplicationFileGet();
	}

	/**
	 * @return panelnamefieldget.
	 */
	public String panelNameFieldGet() {
		return session.panelNameFieldGet();
	}

	/**
	 * @return panelnamepanelget.
	 */
	public String panelNamePanelGet() {
		return session.panelNamePanelGet();
	}

	/**
	 * @return panelnameproducer get.
	 */
	public String panelNameProducerGet() {
		return session.panelNameProducerGet();
	}

	// ****************************
	// Parameter methods
	// ***************************
	/**
	 * Returns string value of parameter <code>paramString</code>
	 * 
	 * @param paramString
	 * @return string parameter.
	 */
	public String readParameterString(String paramString) {
		return session.readParameterString(paramString);
	}

	// ****************************
	// Generic methods
	// ***************************
	/**
	 * Calls the named script.
	 * 
	 * @param name
	 */
	public void scriptCall(String name) {
		session.scriptCall(name);
	}

	/**
	 * Executes the given script.
	 * 
	 * @param script
	 */
	public void scriptExec(String script) {
		session.scriptExec(script);
	}

	/**
	 * Returns the value of the script variable name specified by varName.
	 * 
	 * @param varName
	 */
	public Object scriptGlobalGet(String varName) {
		return session.scriptGlobalGet(varName);
	}

	/**
	 * Sets the value of script variable name to string value.
	 * 
	 * @param name
	 * @param value
	 */
	public void scriptGlobalSet(String name, String value) {
		session.scriptGlobalSet(name, value);
	}

	/**
	 * 
	 * @param name
	 * @param value
	 */
	public void scriptGlobalSet(String name, int value) {
		session.scriptGlobalSet(name, value);
	}

	/**
	 * The long, float and double overloads all delegate to the matching session overload, so Java
	 * overload resolution on the argument type picks which one runs.
	 */
	public void scriptGlobalSet(String name, long value) {
		session.scriptGlobalSet(name, value);
	}

	public void scriptGlobalSet(String name, float value) {
		session.scriptGlobalSet(name, value);
	}

	public void scriptGlobalSet(String name, double value) {
		session.scriptGlobalSet(name, value);
	}

	/**
	 * 
	 * @param msg
	 */
	public void serverEventLog(String msg) {
		session.serverEventLog(msg);
	}

	// ****************************
	// Serialization methods
	// ***************************

	/**
	 * Deserializes the session and the bounds, then reloads the background image.
	 * 
	 * @param in
	 */
	public void readExternal(ObjectInput in) throws ClassNotFoundException, IOException {
		// Read order must match writeExternal exactly: session first, then the bounds Rectangle;
		// changing one side without the other breaks restoring saved beans.
		session = (WinJaBeanDelegate) in.readObject();

		// Read dimensions
		Rectangle dim = (Rectangle) in.readObject();

		// Set bounds
		setBounds(dim);

		/*
		 * Load background image (not serialized)
		 */
		loadBackgroundImage();
	}

	/**
	 * Serializes the session and the bounds; the background image is transient.
	 * 
	 * @param out
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The session is written first and the bounds second; readExternal depends on this order.
		out.writeObject(session);
		// Bounds are stored as a Rectangle so position and size are restored together with
		// setBounds.
		out.writeObject(getBounds());
	}

	// ****************************
	// Java Beans methods
	// ***************************
	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// The same constant is used by paint to centre the image, so changing it moves both the
		// layout hint and the image placement.
		return SplashPanel.DEFAULT_SIZE;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		/*
		 * Current bounds
		 */
		Dimension dim = getSize();

		/*
		 * Draw background
		 */
		g.setColor(Color.lightGray);
		// The whole area is filled first so any part not covered by the image shows light grey.
		g.fillRect(0, 0, dim.width, dim.height);

		/*
		 * Draw image if there
		 */
		if (backgroundImage != null) {
			/*
			 * Get preferred size
			 */
			Dimension pref = SplashPanel.DEFAULT_SIZE;

			/*
			 * Calculate offsets
			 */
			int x = (dim.width - pref.width) >> 1;
			// Shifting right by one halves the slack to centre the image; for example a 400 wide
			// panel and a 300 preferred width give x = 50. A negative slack is replaced by 0
			// below.
			int y = (dim.height - pref.height) >> 1;

			/*
			 * Check if we need to adapt image
			 */
			if (dim.width >= pref.width && dim.height >= pref.height) {
				/*
				 * Draw image
				 */
				g.drawImage(backgroundImage, x, y, this);

			} else {
				/*
				 * Default width and height
				 */
				int width = pref.width;
				// The image is drawn at the preferred size unless the panel is smaller in that
				// dimension.
				int height = pref.height;

				/*
				 * Check if we need to adapt height and position
				 */
				if (dim.height < pref.height) {
					// When the panel is shorter than the preferred height, the image is pinned to
					// the top and squeezed to the panel height instead of being centred
					// off-screen.
					y = 0;
					height = dim.height;
				}

				/*
				 * Check if we need to adapt width and position
				 */
				if (dim.width < pref.width) {
					// Same handling horizontally: pinned to the left edge and scaled to the panel
					// width. Each axis is adjusted independently, so only the short axis is
					// scaled.
					x = 0;
					width = dim.width;
				}
				/*
				 * Draw image
				 */
				g.drawImage(backgroundImage, x, y, width, height, this);
			}
		}
	}

}
