/*
 * An AWT panel that forwards each public operation to an EmbeddedBeanCore and draws only a light
 * gray background with a centered logo. Every call, including property listener registration,
 * passes straight to the core, so all bean state lives there. Serialization goes through
 * Externalizable: the core and the panel bounds are written and read back in the same order. The
 * logo image is transient and is loaded again after reading.
 */
package com.fenbefen.winja.bean;

import com.fenbefen.winja.$$1.$$1.EmbeddedConstants;
import com.fenbefen.winja.$$1.$$6.ResourceLoader;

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
 * Embedded WinJaBean without UI
 * 
 * <p> only paints the logo; all calls are delegated to the bean core.
 * 
 * @see WinJaEmbeddedBeanBeanInfo
 */
public class WinJaEmbeddedBean
					extends 
						Panel
					implements 
						Externalizable {

	//////////////////////////////////////////////////////////////////////////////
	// members
	//////////////////////////////////////////////////////////////////////////////
	/** bean core all calls are delegated to */
	private EmbeddedBeanCore core;
	
	/** logo image */
	private transient Image logoImage;
	
	//////////////////////////////////////////////////////////////////////////////
	// construction
	//////////////////////////////////////////////////////////////////////////////
	/** constructor */
	public WinJaEmbeddedBean() {
		setLayout(new BorderLayout());
		// The core receives this panel and is created before any delegating method can run; every
		// public method below dereferences core without a null check.
		core = new EmbeddedBeanCore(this);
		loadLogo();
	}
	
	private void loadLogo() {
		// The image is looked up by resource name; paint tests this field for null and then draws
		// only the background.
		logoImage = ResourceLoader.loadImage("WINJA.GIF");
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// public interface methods
	//////////////////////////////////////////////////////////////////////////////
	public int startSession() {
		// Returns the core's status code, unlike start(), which calls the same core method and
		// drops the result.
		return core.startSession();
	}

	public void start() {
		// Discards the status code; call startSession or getLastErrorcode when the outcome
		// matters.
		core.startSession();
	}
	
	public int stopSession() {
		return core.stopSession();
	}
	
	public void stop() {
		// Discards the status code returned by the core, as start() does.
		core.stopSession();
	}
	
	public String getErrorText(int error) {
		// Turns an error code, such as the value from getLastErrorcode, into text supplied by the
		// core.
		return core.getErrorText(error);
	}

	public int getLastErrorcode() {
		return core.getLastErrorcode();
	}

	public String getVersion() {
		return core.getVersion();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners are held by the core, so they travel with it when the bean is written out and
		// read back.
		core.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
		core.removePropertyChangeListener(l);
	}

	public int getConnectionType() {
		return core.getConnectionType();
	}
	
	public void setConnectionType(int connectionType) {
		core.setConnectionType(connectionType);
	}

	public boolean getHideServerInfo() {
		return core.getHideServerInfo();
	}
	
	public void setHideServerInfo(boolean hideServerInfo) {
		core.setHideServerInfo(hideServerInfo);
	}
	
	public String getHostAddress() {
		return core.getHostAddress();
	}
	
	public void setHostAddress(String hostAddress) {
		core.setHostAddress(hostAddress);
	}

	public int getHostPort() {
		return core.getHostPort();
	}

	public void setHostPort(int port) {
		core.setHostPort(port);
	}

	public String getMarketLongName() {
		return core.getMarketLongName();
	}
	
	public void setMarketLongName(String marketLongName) {
		core.setMarketLongName(marketLongName);
	}
	
	public String getMarketShortName() {
		return core.getMarketShortName();
	}
	
	public void setMarketShortName(String marketShortName) {
		core.setMarketShortName(marketShortName);
	}
	
	public boolean getNoBorder() {
		return core.getNoBorder();
	}
	
	public void setNoBorder(boolean noBorder) {
		core.setNoBorder(noBorder);
	}
	
	public int getTunnelPort() {
		return core.getTunnelPort();
	}
	
	public void setTunnelPort(int tunnelPort) {
		core.setTunnelPort(tunnelPort);
	}
	
	public int hostCodepageGet() {
		return core.hostCodepageGet();
	}
	
	public java.awt.Point hostCursorGet() {
		return core.hostCursorGet();
	}

	public int hostCursorPut(java.awt.Point point) {
		return core.hostCursorPut(point);
	}

	public java.awt.Dimension hostDimensionsGet() {
		return core.hostDimensionsGet();
	}

	public String hostFieldGetData(String fieldname) {
		return core.hostFieldGetData(fieldname);
	}

	public String hostFieldGetData(String fieldname, char promptChar) {
		return core.hostFieldGetData(fieldname, promptChar);
	}

	public String hostFieldGetData(String fieldname, int startIndex) {
		return core.hostFieldGetData(fieldname, startIndex);
	}

	public int hostFieldGetProp(String fieldname, int property) {
		return core.hostFieldGetProp(fieldname, property);
	}

	public String hostFieldlistGetData(String listname) {
		return core.hostFieldlistGetData(listname);
	}

	public int hostFieldPutData(String fieldname, int startIndex, String data) {
		return core.hostFieldPutData(fieldname, startIndex, data);
	}

	public int hostFieldSendKey(String fieldname, int startIndex, String key) {
		return core.hostFieldSendKey(fieldname, startIndex, key);
	}

	public String hostScreenGetLine(int lineno) {
		return core.hostScreenGetLine(lineno);
	}

	public String hostScreenGetRaw(java.awt.Point point, int length) {
		return core.hostScreenGetRaw(point, length);
	}

	public String hostScreenGetRect(java.awt.Rectangle rect) {
		return core.hostScreenGetRect(rect);
	}

	public String hostScreenGetString(java.awt.Point point, int length) {
		return core.hostScreenGetString(point, length);
	}

	public int hostScreenPutString(String text) {
		return core.hostScreenPutString(text);
	}

	public int hostScreenSendKey(String key) {
		return core.hostScreenSendKey(key);
	}

	public int hostSessionQueryStatus(boolean checkHostDirectly) {
		return core.hostSessionQueryStatus(checkHostDirectly);
	}

	public void panelButtonClick(String button) {
		core.panelButtonClick(button);
	}

	public String panelFieldGetData(String field) {
		return core.panelFieldGetData(field);
	}

	public String panelFieldGetDataList(String field, int countPanelNames) {
		return core.panelFieldGetDataList(field, countPanelNames);
	}

	public int panelFieldGetProp(String field, int property) {
		return core.panelFieldGetProp(field, property);
	}

	public String panelFieldlistGetData(String list) {
		return core.panelFieldlistGetData(list);
	}

	public void panelFieldPutData(String field, int index, String data) {
		core.panelFieldPutData(field, index, data);
	}

	public String panelNameGet(int getName) {
		return core.panelNameGet(getName);
	}

	public void URLOpen(String url) {
		// The bean-facing name URLOpen maps to the core's openUrl; only the method name differs.
		core.openUrl(url);
	}

	public String hostNameAllFieldsGet() {
		return core.hostNameAllFieldsGet();
	}

	public String hostNameFieldGet() {
		return core.hostNameFieldGet();
	}

	public String hostNameScreenGet() {
		return core.hostNameScreenGet();
	}

	public String hostWaitForScreen(String wastext, int timeout) {
		return core.hostWaitForScreen(wastext, timeout);
	}

	public String hostWaitForScreen(Vector wastext, int timeout) {
		// Overload taking a Vector of texts instead of a single string; both forward the timeout
		// unchanged.
		return core.hostWaitForScreen(wastext, timeout);
	}

	public String panelNameAllFieldsGet() {
		return core.panelNameAllFieldsGet();
	}

	public String panelNameAllMenuitemsGet() {
		return core.panelNameAllMenuitemsGet();
	}

	public String panelNameApplicationGet() {
		return core.panelNameApplicationGet();
	}

	public String panelNameApplicationFileGet() {
		return core.panelNameApplicationFileGet();
	}

	public String panelNameFieldGet() {
		return core.panelNameFieldGet();
	}

	public String panelNamePanelGet() {
		return core.panelNamePanelGet();
	}

	public String panelNameProducerGet() {
		return core.panelNameProducerGet();
	}

	public String readParameterString(String parameterName) {
		return core.readParameterString(parameterName);
	}

	public void scriptCall(String function) {
		core.scriptCall(function);
	}

	public void scriptExec(String script) {
		core.scriptExec(script);
	}

	public Object scriptGlobalGet(String global) {
		return core.scriptGlobalGet(global);
	}

	public void scriptGlobalSet(String globalName, String globalValue) {
		core.scriptGlobalSet(globalName, globalValue);
	}

	public void scriptGlobalSet(String globalName, int globalValue) {
		core.scriptGlobalSet(globalName, globalValue);
	}

	public void scriptGlobalSet(String globalName, long globalValue) {
		core.scriptGlobalSet(globalName, globalValue);
	}

	public void scriptGlobalSet(String globalName, float globalValue) {
		core.scriptGlobalSet(globalName, globalValue);
	}

	public void scriptGlobalSet(String globalName, double globalValue) {
		core.scriptGlobalSet(globalName, globalValue);
	}

	public void serverEventLog(String userInfoText) {
		core.serverEventLog(userInfoText);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	// externalizable interface implementation
	//////////////////////////////////////////////////////////////////////////////
	public void readExternal(ObjectInput in) throws ClassNotFoundException, IOException {
		// Externalizable needs the public no-argument constructor, which builds a fresh core
		// first; that core is replaced here by the stored one. The reads must follow the order
		// used in writeExternal: core, then bounds.
		core = (EmbeddedBeanCore)in.readObject();
		// Restores the position and size saved by getBounds in writeExternal.
		setBounds((Rectangle)in.readObject());
		// logoImage is transient, so it is not part of the stream and must be loaded again.
		loadLogo();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(core);
		// Only the core and the bounds are stored; layout, colors and the image are rebuilt on
		// reading.
		out.writeObject(getBounds());
	}
	

	//////////////////////////////////////////////////////////////////////////////
	// UI
	//////////////////////////////////////////////////////////////////////////////
	public Dimension getPreferredSize() {
		// The same constant serves in paint as the logo's size, so at the preferred size the logo
		// exactly fills the panel.
		return EmbeddedConstants.PREFERRED_SIZE;
	}
	
	/**
	 * @see java.awt.Component#paint
	 * @see java.awt.Component#update
	 */
	public void paint(Graphics g) {
		Dimension dSize = getSize();
		g.setColor(Color.lightGray);
		// Clears the whole panel first, so any area the logo does not cover stays light gray.
		g.fillRect(0, 0, dSize.width, dSize.height);
		
		if(logoImage != null) {
			Dimension logoSize = EmbeddedConstants.PREFERRED_SIZE;

			// Shifting right by one halves the free space to center the logo. For example, a panel
			// 400 wide and a logo 300 wide give x = 50. When the panel is narrower the result is
			// negative; the branch below then resets it.
			int x = (dSize.width - logoSize.width) >> 1;
			int y = (dSize.height - logoSize.height) >> 1;
			
			// When the logo fits on both axes it is drawn centered at its own size.
			if(dSize.width >= logoSize.width && dSize.height >= logoSize.height) {
				g.drawImage(logoImage, x, y, this);
			} else {
				// Otherwise only the axis that is too small is shrunk to the panel and pinned to
				// 0, while the other axis keeps its size and centered offset. For example, a
				// 200x500 panel with a 300x100 logo gives x = 0, width = 200, y = 200, height =
				// 100.
				int width = logoSize.width;
				int height = logoSize.height;
				if(dSize.height < logoSize.height) {
					y = 0;
					height = dSize.height;
				}
				
				if(dSize.width < logoSize.width) {
					x = 0;
					width = dSize.width;
				}
			
				// The four-size drawImage scales the image into width by height, so a panel that
				// is too small shows a squeezed logo instead of a cropped one.
				g.drawImage(logoImage, x, y, width, height, this);
			}	
		}
	}
}
