package com.fenbefen.winja.bean;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * Non-visual bean that controls a WinJa session through bean properties.
 */

public class WinJaBean implements Serializable {

    private WinJaBeanDelegate delegate;

    public WinJaBean() {
      // A null container is passed, so sessions are created with no parent component.
      delegate = new WinJaBeanDelegate(null);
    }

    /**
     * Returns the session result code, including 65551 when no session could be created.
     */
    public int startSession() {
      return delegate.startSession();
    }
    /**
    * Starts a session by connecting to the remote host.
    */
    public void start() {
      // Same as startSession but discards the result code; check getLastErrorcode for failures.
      delegate.startSession();
    }

    /**
     * Returns 131075 when no session is running.
     */
    public int stopSession() {
      return delegate.stopSession();
    }
    /**
    * Stops the current session.
    */
    public void stop() {
      // Same as stopSession but discards the result code.
      delegate.stopSession();
    }

    /*************
    * Returns a message, if any, for the specified errorcode.
    *
    * @param lastErrorcode The errorcode for which to get the message.
    * @return The error message string.
    *
    * @see com.fenbefen.winja.ois.WinJaSession#getLastErrorcode
    *************/
    public String getErrorText(int lastErrorcode) {
      return delegate.getErrorText( lastErrorcode );
    }

    /*************
    * Returns the error code of the last error which occurred for this session.
    *
    * @return The errorcode from the last error which occured in this session, 0 without a session.
    *
    * @see #getErrorText
    *************/
    public int getLastErrorcode() {
      return delegate.getLastErrorcode();
    }

    /**
    * Returns the version of WinJa java client.
    * @return A string containing the client version.
    */
    public String getVersion() {
      return delegate.getVersion();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
      delegate.addPropertyChangeListener(l);
    }


    public void removePropertyChangeListener(PropertyChangeListener l) {
      delegate.removePropertyChangeListener(l);
    }

    /**
    * Gets the connection type.
    * @return The connection type.
    */
    public int getConnectionType() {return delegate.getConnectionType();}
    /**
    * Sets the connection type.
    * @param connectionType The connection type to use.
    */
    public void setConnectionType(int connectionType) {
      // Changes made after a session exists do not reach it until a new session is created.
      delegate.setConnectionType(connectionType);
    }

    /**
     * Read as a session setting only when startSession creates a new session.
     */
    public boolean getHideServerInfo() {return delegate.getHideServerInfo();}

    public void setHideServerInfo(boolean hideServerInfo) {
      delegate.setHideServerInfo(hideServerInfo);
    }

    /**
    * Gets the host address.
    *
    * @return The host address.
    */
    public String getHostAddress() {return delegate.getHostAddress();}
    /**
    * Sets the host address.
    * @param hostAddress The IP address or name of the host.
    */
    public void setHostAddress(String hostAddress) {
      delegate.setHostAddress(hostAddress);
    }
    /**
    * Gets the host port.
    * @return The host port.
    */
    public int getHostPort() {return delegate.getHostPort();}
    /**
    * Sets the host port.
    * @param hostPort The port of the host.
    */
    public void setHostPort(int hostPort) {
      // Defaults to 400 until set.
      delegate.setHostPort(hostPort);
    }
    /**
    * Gets the full market name.
    * @return The full market name.
    */
    public String getMarketLongName() {return delegate.getMarketLongName();}
    /**
    * Sets the full market name.
    * @param marketLongName The full market name
    */
    public void setMarketLongName(String marketLongName) {
      delegate.setMarketLongName(marketLongName);
    }
    /**
    * Gets the generic name for the market.
    *
    * @return The generic market name
    */
    public String getMarketShortName() {return delegate.getMarketShortName();}
    /**
    * Sets the generic name for the market.
    *
    * @param marketShortName The generic market name
    */
    public void setMarketShortName(String marketShortName) {
      delegate.setMarketShortName(marketShortName);
    }
    /**
    * Gets the border indicator for the WinJa panel.
    * @return True if a border around the WinJa panel should not be drawn
    */
    public boolean getNoBorder() {return delegate.getNoBorder();}
    /**
    * Specifies if a border around the WinJa panel should not be drawn.
    * @param noBorder True if a border around the WinJa panel should not be drawn
    */
    public void setNoBorder(boolean noBorder) {
      delegate.setNoBorder(noBorder);
    }
    /**
    * Gets the tunnel port.
    * @return The tunnel port.
    */
    public int getTunnelPort() {return delegate.getTunnelPort();}
    /**
    * Sets the tunnel port.
    * @param tunnelPort The tunnel port number.
    */
    public void setTunnelPort(int tunnelPort) {
      // Defaults to 8080 and is passed to the session only at creation.
      delegate.setTunnelPort(tunnelPort);
    }
    /** Gets the code page used by the current green-screen host session.
     * @return The code page number, 0 without a session.
     */
    public int hostCodepageGet() {
     return delegate.hostCodepageGet();
    }

  /**
   * Get cursor position.
   *
   * @return Location of cursor, (-1, -1) without a session.
   */
  public Point hostCursorGet() {
      return delegate.hostCursorGet();
  }

    /** Move cursor.
  *
  * @param p The new cursor position.
  * @return The result code, -1 without a session.
     */
    public int hostCursorPut(Point p) {
      return delegate.hostCursorPut(p);
    }
    /**
  * Get the current screen dimensions.
  *
  * @return The dimensions, (-1, -1) without a session.
     */
  public Dimension hostDimensionsGet() {
      return delegate.hostDimensionsGet();
  }

    /**
  * Read the data string of an application field.
  * @param id The id of the field.
  * @return The field's data.
     */
  public String hostFieldGetData(String id) {
      // Returns an empty string without a session.
      return delegate.hostFieldGetData(id);
  }

    /**
  * Return the concatenation of line data of a multi-line application field.
  *
  * @param id The id of the field.
  * @param separator The line separator used in the returned string.
  * @return The lines data, separated by the requested delimiter.
     */
  public String hostFieldGetAllLineData(String id, char separator) {
      return delegate.hostFieldGetAllLineData(id, separator);
  }

    /**
  * Return the line data of a multi-line application field.
  *
  * @param id The id of the field.
  * @param index Number of line to be returned.
  * @return The line data, an empty string without a session.
     */

    public String hostFieldGetLineData(String id, int index) {
      return delegate.hostFieldGetLineData(id, index);
  }

    /**
  * Get the value of a field property.
  *
  * @param id The id of the field.
  * @param property The field property.
  * @return The property value, -1 without a session.
     */
    public int hostFieldGetProp(String id, int property) {
      return delegate.hostFieldGetProp(id, property);
  }

    /**
  * Get field list data.
  *
  * @param id The id of the field.
  * @return The field's data.
     */
  public String hostFieldlistGetData(String id) {
      // Forwards to the same session read as hostFieldGetData.
      return delegate.hostFieldlistGetData(id);
  }

    /**
  * Set the value of a field.
  * @param id The id of the field.
  * @param data The field's data.
  * @return The result code, -1 without a session.
     */
  public int hostFieldPutData(String id, int timestamp, String data) {
    // The timestamp is passed through unchanged.
    return delegate.hostFieldPutData(id, timestamp, data);
  }

    /**
  * Send keys to an application field. Usually this is a special key.
  *
  * @param id The id of the field to send the keys to.
  * @return The result code, -1 without a session.
     */
  public int hostFieldSendKey(String id, int timestamp, String data) {
      // The data is passed through to the session unchanged.
      return delegate.hostFieldSendKey(id, timestamp, data);
  }

    /**
  * Returns a line of data from the current host screen.
  * @param lineOffset The line to get data from.
  * @return The lines data.
   */

    public String hostScreenGetLine(int lineOffset) {
      // Returns an empty string without a session.
      return delegate.hostScreenGetLine(lineOffset);
  }

    /**
  * Get a defined length of the application screen.
  *
  * @param topLeft The top left point.
  * @param dataLength The length of data to return.
  * @return The string data starting from topLeft and of the requested length.
   */
  public String hostScreenGetRaw(Point topLeft, int dataLength) {
   // Returns an empty string without a session.
   return delegate.hostScreenGetRaw(topLeft, dataLength);
  }

    /**
  * Returns a rectangular block of the application screen in a string.
  * @param inhomeRectangle The rectangle.
  * @return The data from the screen.
   */
  public String hostScreenGetRect(Rectangle inhomeRectangle) {
    // Returns an empty string without a session.
    return delegate.hostScreenGetRect(inhomeRectangle);
  }

    /**
  * Get a defined length of the application screen.
  *
  * @param topLeft The top left point.
  * @param dataLength The length of data to return.
  *
  * @return The string data starting from topLeft and of the requested length.
   */
  public String hostScreenGetString(Point topLeft, int dataLength) {
    // Returns an empty string without a session.
    return delegate.hostScreenGetString(topLeft, dataLength);
  }

    /**
  * Puts a string on the current host screen.
  * @param id The string to put.
  * @return The result code, -1 without a session.
   */
    public int hostScreenPutString(String id) {
    return delegate.hostScreenPutString(id);
  }

    /**
  * Send the specified keys to the connected host.
  *
  * @param keys The keys to send.
  *
  * @return The result code, -1 without a session.
   */
  public int hostScreenSendKey(String keys) {
    return delegate.hostScreenSendKey(keys);
  }

    /**
  * Return status of open host session.
  *
  * @param bWait The wait flag.
  * @return The session status, -1 without a session.
   */
  public int hostSessionQueryStatus(boolean bWait) {
     return delegate.hostSessionQueryStatus(bWait);
  }

    /**
  * Clicks the requested panel button.
  *
  * @param name The name of the panel button to click.
   */
  public void panelButtonClick(String name) {
     // Does nothing without a session.
     delegate.panelButtonClick(name);
  }

    /**
  * Gets the data of the requested panel field.
  * @param name The name of the panel field.
  * @return The fields data.
   */
   public String panelFieldGetData(String name) {
     // Returns an empty string without a session.
     return delegate.panelFieldGetData(name);
  }

    /** Gets the data list of a panel field.
  *
  * @param name The name of the field.
  *
  * @return The list data.
     */
  public String panelFieldGetDataList(String name, int index) {
     // The index is passed through unchanged; returns an empty string without a session.
     return delegate.panelFieldGetDataList(name, index);
  }

    /**
  * Get property of panel field.
  * @param name The name of the field.
  * @param prop The property.
  * @return The property value, -1 without a session.
     */

  
  public int panelFieldGetProp(String name, int prop) {
     return delegate.panelFieldGetProp(name, prop);
  }

    /**
  * Get the fields list data.
  *
  * @param name The name of the panel field to get the list data from.
  *
  * @return The list data.
     */

  
  public String panelFieldlistGetData(String name) {
     // Returns an empty string without a session.
     return delegate.panelFieldlistGetData(name);
  }

    /**
  * Put the fields data.
  * @param name The name of the panel field.
  * @param data The data to put into the field.
     */

    public void panelFieldPutData(String name, int timestamp, String data) {
     // Does nothing without a session.
     delegate.panelFieldPutData(name, timestamp, data);
  }

    /**
  * Gets the name of the requested panel object
  *
  * @param id Specifies the object whose name to get.
  * @return The objects name.
     */
    public String panelNameGet(int id) {
     // Returns an empty string without a session.
     return delegate.panelNameGet(id);
  }

    /**
  * Opens a URL.
  *
  * @param urlString The URL to open.
  */
  public void URLOpen(String urlString) {
     // Does nothing without a session.
     delegate.URLOpen(urlString);
  }

    /**
     * Returns the names of all fields on the current host screen, or an empty string without a
     * session.
     */
    public String hostNameAllFieldsGet() {
     return delegate.hostNameAllFieldsGet();
  }

    /**
     * Returns the name of the current host field, or an empty string without a session.
     */
    public String hostNameFieldGet() {
     return delegate.hostNameFieldGet();
  }

    /**
  * Retrieves the name of the current host screen definition, if available.
  * @return The name of the current host screen definition name.
     */
    public String hostNameScreenGet() {
     // Returns an empty string without a session.
     return delegate.hostNameScreenGet();
  }

    /**
  * Wait until a screen with a given match is present or return after a timeout.
  * @param id The screen to wait for.
  * @param timeout The timeout.
  * @return The name of the screen, null without a session.
     */
    public String hostWaitForScreen(String id, int timeout) {
     return delegate.hostWaitForScreen(id, timeout);
  }

    /** Wait until one of the given screens is present or return after a timeout.
  *
  * @param idList The screens to wait for.
  * @param timeout The timeout.
  * @return The name of the matching screen, null without a session.
     */

  public String hostWaitForScreen(Vector idList, int timeout) {
     return delegate.hostWaitForScreen(idList, timeout);
  }

    /** Gets the names of all fields on the current panel.
  *
  * @return The names of the fields.
     */
     public String panelNameAllFieldsGet() {
     // Returns an empty string without a session.
     return delegate.panelNameAllFieldsGet();
  }

    /** Gets the names of menuitem objects on the current panel.
  * @return The names of the menuitem objects.
     */
     public String panelNameAllMenuitemsGet() {
     return delegate.panelNameAllMenuitemsGet();
  }

    /** Gets the name of the application linked to the panel.
  *
  * @return The name of the application.
     */
     public String panelNameApplicationGet() {
     return delegate.panelNameApplicationGet();
  }

    /** Gets the name of the application file linked to the panel.
  * @return The name of the application file.
     */
    public String panelNameApplicationFileGet() {
     return delegate.panelNameApplicationFileGet();
  }

    /** Gets the name of the current field.
  * @return The name of the field.
     */
     public String panelNameFieldGet() {
     return delegate.panelNameFieldGet();
  }

    /** Gets the name of the current panel.
  *
  * @return The name of the panel.
     */
     public String panelNamePanelGet() {
     return delegate.panelNamePanelGet();
  }

    /**
  * Gets the name of the producer of the current panel.
  *
  * @return The name of the producer.
     */
     public String panelNameProducerGet() {
     return delegate.panelNameProducerGet();
  }

    /**
  * Reads a parameter string.
  * @param name The name of the parameter to read.
  * @return The value read.
     */
     public String readParameterString(String name) {
     // Returns an empty string without a session.
     return delegate.readParameterString(name);
  }

    /**
  * Calls a recipe defined in the script.
  *
  * @param name The name of the recipe to call.
     */
    public void scriptCall(String name) {
     // Does nothing without a session.
     delegate.scriptCall(name);
  }

    /**
  * Execute the script code.
  * @param script The script to execute.
     */
  
  public void scriptExec(String script) {
     // Does nothing without a session.
     delegate.scriptExec(script);
  }

    /**
  * Get a value of a global variable from the script engine.
  *
  * @param name The name of the global scoped variable.
  *
  * @return The value of the global variable, null without a session.
     */
    public Object scriptGlobalGet(String name) {
     return delegate.scriptGlobalGet(name);
  }

    /**
  * Set a value of a global variable in the script engine.
  *
  * @param name The name of the global scoped variable.
  * @param value The value of the global scoped variable.
     */
    public void scriptGlobalSet(String name, String value) {
     // Does nothing without a session.
     delegate.scriptGlobalSet(name, value);
  }

    /**
     * The int, long, float and double overloads each reach the matching session overload and do
     * nothing without a session.
     */
    public void scriptGlobalSet(String name, int value) {
      delegate.scriptGlobalSet(name, value);
    }
    public void scriptGlobalSet(String name, long value) {
       delegate.scriptGlobalSet(name, value);
     }

    public void scriptGlobalSet(String name, float value) {
       delegate.scriptGlobalSet(name, value);
     }

    public void scriptGlobalSet(String name, double value) {
       delegate.scriptGlobalSet(name, value);
     }

    /**
  * Log a string to the server.
  *
  * @param strLog The string to log.
     */
  
  public void serverEventLog(String strLog) {
     // Does nothing without a session.
     delegate.serverEventLog(strLog);
  }

}
