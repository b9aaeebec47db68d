/*
 * Holds the connection settings of one bean and at most one WinJa session, and forwards the bean's
 * host, panel and script calls to that session. Setters fire bound property-change events, then
 * store the value. startSession copies the current settings into a Properties map only when no
 * session exists, creates the session through WinJa, registers itself as listener and starts it.
 * Each forwarding method checks for a live session first; without one it returns a fixed fallback
 * (0, -1, empty string, (-1, -1) or null) or does nothing. When the session reports that it
 * stopped, the reference is cleared and the session disposed, so the next startSession builds a
 * fresh session from the settings current at that moment.
 */
package com.fenbefen.winja.bean;

import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.WinJa;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.ois.WinJaSessionListener;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Serializable, but winJa and session are transient, so a serialized delegate carries only the
 * settings, the container and the listener support.
 */
public class WinJaBeanDelegate implements WinJaSessionListener, Serializable {
    private transient                WinJa      winJa;
    /**
     * Null until startSession succeeds, and null again once sessionStopped reports this session;
     * every forwarding method tests this field.
     */
    private transient                WinJaSession    session;

    /**
     * Created with the delegate as event source, so listeners added through WinJaBean receive
     * events whose source is this delegate, not the bean.
     */
    private PropertyChangeSupport propertyChangeSupport;

    // private properties
    private Container  container;

    // public properties
    private int        connectionType;

    private boolean    hideServerInfo = false;

    private String     hostAddress    = "127.0.0.1";

    private int        hostPort       = 400;

    private String     marketLongName = $221.$2316("WinJa Java Client");

    private String     marketShortName= $221.$2316("WinJa");

    private boolean    noBorder       = false;

    private int        tunnelPort     = 8080;


    /**
     * The WinJa instance and the default images are set up here, at construction, not when a
     * session starts.
     */
    public WinJaBeanDelegate(Container container) {
      this.container = container;
      propertyChangeSupport = new PropertyChangeSupport(this);
      initWinJa();
    }

    /**
     * Image loading failures are only printed to standard error, so construction still completes
     * without the images.
     */
    private void initWinJa() {
      winJa =  new WinJa();
      session      = null;
      try {
        InputStream in = this.getClass().getResourceAsStream( "/com/fenbefen/winja/images.jar" );
        $22.$235( new ZipInputStream( in ), true );
      } catch (Exception ex) {System.err.println("Exception caught loading default images : "+ex);}
    }

    public int startSession() {
      if (session == null) {
      // winJa is transient, so it is null on a deserialized delegate and is rebuilt here before
      // use.
      if (winJa == null) initWinJa();
      // The map is a snapshot taken only while no session exists: for example, setHostPort(23)
      // called while a session is open changes nothing until that session stops and startSession
      // runs again.
      Properties p  = new Properties();
      p.put($221.$2316("JavaBean"), "YES");
      p.put($221.$2316("MarketLongName"), getMarketLongName());
      p.put($221.$2316("MarketShortName"), getMarketShortName());
      // Booleans are encoded as "YES" or "NO", and ints as decimal text, so the default tunnelPort
      // 8080 becomes "8080".
      p.put($221.$2316("NoBorder"), getNoBorder()?"YES":"NO");
      p.put($221.$2316("HideServerInfo"), getHideServerInfo()?"YES":"NO");
      p.put($221.$2316("ConnectionType"), Integer.toString( getConnectionType()));
      p.put($221.$2316("TunnelPort"), Integer.toString( getTunnelPort()));
      // Host address and port go in as arguments, not through the map.
      session = winJa.createSession( getHostAddress(), getHostPort(), p , container);
      // Without a created session this fixed code is returned, and session stays null, so a later
      // call tries again.
      if (session == null) return 65551;
      // Registration lets sessionStopped clear the reference when this session ends.
      session.addWinJaSessionListener(this);
      }
      // If a session already existed, it is started again with its original settings; the map is
      // not rebuilt.
      return session.startSession();
    }

    public int stopSession() {
      // Fixed code for stopping when there is no session.
      if (session == null) return 131075;
      return session.stopSession();
    }

    /**
     * Static lookup, so it works with or without a session.
     */
    public String getErrorText(int lastErrorcode) {
      return WinJaSession.$923( lastErrorcode );
    }

    public int getLastErrorcode() {
      // Returns 0 after a session stops too, because sessionStopped clears the reference and that
      // session's last error can no longer be read.
      if (session == null) return 0;
      return session.getLastErrorcode();
    }

    public String getVersion() {
      return WinJaHostSession.getVersion();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
      propertyChangeSupport.addPropertyChangeListener(l);
    }


    public void removePropertyChangeListener(PropertyChangeListener l) {
      propertyChangeSupport.removePropertyChangeListener(l);
    }


    public int getConnectionType() {return connectionType;}

    public void setConnectionType(int connectionType) {
      // The event fires before the field changes, so during a listener callback the getter still
      // returns the old value; PropertyChangeSupport sends no event when old and new values are
      // equal and non-null.
      propertyChangeSupport.firePropertyChange("connectionType", new Integer(this.connectionType), new Integer(connectionType));
      this.connectionType = connectionType;
    }

    public boolean getHideServerInfo() {return hideServerInfo;}

    public void setHideServerInfo(boolean hideServerInfo) {
      propertyChangeSupport.firePropertyChange("hideServerInfo", new Boolean(this.hideServerInfo), new Boolean(hideServerInfo));
      this.hideServerInfo = hideServerInfo;
    }

    public String getHostAddress() {return hostAddress;}


    public void setHostAddress(String hostAddress) {
      // The address is stored as given and is used only at the next session creation.
      propertyChangeSupport.firePropertyChange("hostAddress", this.hostAddress, hostAddress);
      this.hostAddress = hostAddress;
    }

    public int getHostPort() {return hostPort;}

    public void setHostPort(int hostPort) {
      propertyChangeSupport.firePropertyChange("hostPort", new Integer(this.hostPort), new Integer(hostPort));
      this.hostPort = hostPort;
    }

    public String getMarketLongName() {return marketLongName;}

    public void setMarketLongName(String marketLongName) {
      propertyChangeSupport.firePropertyChange("marketLongName", this.marketLongName, marketLongName);
      this.marketLongName = marketLongName;
    }

    public String getMarketShortName() {return marketShortName;}

    public void setMarketShortName(String marketShortName) {
      propertyChangeSupport.firePropertyChange("marketShortName", this.marketShortName, marketShortName);
      this.marketShortName = marketShortName;
    }

    public boolean getNoBorder() {return noBorder;}

    public void setNoBorder(boolean noBorder) {
      propertyChangeSupport.firePropertyChange("noBorder", new Boolean(this.noBorder), new Boolean(noBorder));
      this.noBorder = noBorder;
    }

    public int getTunnelPort() {return tunnelPort;}

    public void setTunnelPort(int tunnelPort) {
      propertyChangeSupport.firePropertyChange("tunnelPort", new Integer(this.tunnelPort), new Integer(tunnelPort));
      this.tunnelPort = tunnelPort;
    }

    public int hostCodepageGet() {
      if(session != null)return session.hostCodepageGet();
      return 0;
    }

    public Point hostCursorGet() {
      if (session != null) return session.hostCursorGet();
      // A new Point is built on every call, so the caller may modify it freely.
      return new Point(-1, -1);
    }

    public int hostCursorPut(Point p) {
      if (session != null) return session.hostCursorPut( p );
      return -1;
    }

    public Dimension hostDimensionsGet() {
      if (session != null) return session.hostDimensionsGet();
      return new Dimension(-1,-1);
    }

    public String hostFieldGetData(String strID) {
      if (session != null) return session.hostFieldGetData( strID );
      return "";
    }

    public String hostFieldGetAllLineData(String id, char separator) {
      if (session != null) return session.hostFieldGetAllLineData( id, separator );
      return "";
    }

    public String hostFieldGetLineData(String id, int index) {
      if (session != null) return session.hostFieldGetLineData( id, index );
      return "";
    }

    public int hostFieldGetProp(String ID, int propID) {
      if (session != null) return session.hostFieldGetProp( ID, propID  );
      return -1;
    }

    public String hostFieldlistGetData(String id) {
      // This calls hostFieldlistGetData on the session, not the single-field read.
      if (session != null) return session.hostFieldlistGetData( id );
      return "";
    }

    public int hostFieldPutData(String id, int timestamp, String data) {
      if (session != null) return session.hostFieldPutData( id, timestamp, data );
      return -1;
    }

    public int hostFieldSendKey(String id, int timestamp, String data) {
      if (session != null) return session.hostFieldSendKey( id, timestamp, data );
      return -1;
    }

    public String hostScreenGetLine(int lineOffset) {
      if (session != null) return session.hostScreenGetLine( lineOffset );
      return "";
    }

    public String hostScreenGetRaw(Point p, int length){
      if (session != null) return session.hostScreenGetRaw( p, length );
      return "";
    }

    public String hostScreenGetRect(Rectangle rectangle) {
      if (session != null) return session.hostScreenGetRect( rectangle );
      return "";
    }

    public String hostScreenGetString(Point p, int length) {
      if (session != null) return session.hostScreenGetString( p, length );
      return "";
    }

    public int hostScreenPutString(String text) {
      if (session != null) return session.hostScreenPutString( text );
      return -1;
    }

    public int hostScreenSendKey(String keys) {
      if (session != null) return session.hostScreenSendKey( keys );
      return -1;
    }

    public int hostSessionQueryStatus(boolean wait) {
      if (session != null) return session.hostSessionQueryStatus( wait );
      return -1;
    }

    public void panelButtonClick(String name) {
      // Void calls silently do nothing when there is no session.
      if (session != null) session.panelButtonClick( name );
    }

    public String panelFieldGetData(String name){
      if (session != null) return session.panelFieldGetData( name );
      return "";
    }

    public String panelFieldGetDataList(String name, int index) {
      if (session != null) return session.panelFieldGetDataList( name, index );
      return "";
    }

    public int panelFieldGetProp(String name, int property) {
      if (session != null) return session.panelFieldGetProp( name, property );
      return -1;
    }

    public String panelFieldlistGetData(String name) {
      if (session != null) return session.panelFieldlistGetData( name );
      return "";
    }

    public void panelFieldPutData(String name, int timestamp, String data) {
      if (session != null) session.panelFieldPutData( name, timestamp, data );
    }

    public String panelNameGet(int id) {
      if (session != null) return session.panelNameGet( id );
      return "";
    }

    public void URLOpen(String url) {
      if (session != null) session.URLOpen( url );
    }

    public String hostNameAllFieldsGet(){
      if (session != null) return session.hostNameAllFieldsGet();
      return "";
    }

    public String hostNameFieldGet(){
      if (session != null) return session.hostNameFieldGet();
      return "";
    }

    public String hostNameScreenGet() {
      if (session != null) return session.hostNameScreenGet();
      return "";
    }

    public String hostWaitForScreen(String id, int timeout) {
      if (session != null) return session.hostWaitForScreen( id, timeout );
      // Unlike the other string reads, which fall back to an empty string, both waits return null
      // without a session.
      return null;
    }

    public String hostWaitForScreen(Vector idList, int timeout) {
      if (session != null) return session.hostWaitForScreen( idList, timeout );
      return null;
    }

    public String panelNameAllFieldsGet(){
      if (session != null) return session.panelNameAllFieldsGet();
      return "";
    }

    public String panelNameAllMenuitemsGet(){
      if (session != null) return session.panelNameAllMenuitemsGet();
      return "";
    }

    public String panelNameApplicationGet(){
      if (session != null) return session.panelNameApplicationGet();
      return "";
    }

    public String panelNameApplicationFileGet(){
      if (session != null) return session.panelNameApplicationFileGet();
      return "";
    }

    public String panelNameFieldGet(){
      if (session != null) return session.panelNameFieldGet();
      return "";
    }

    public String panelNamePanelGet(){
      if (session != null) return session.panelNamePanelGet();
      return "";
    }

    public String panelNameProducerGet(){
      if (session != null) return session.panelNameProducerGet();
      return "";
    }

    public String readParameterString(String name){
      if (session != null) return session.readParameterString( name );
      return "";
    }

    public void scriptCall(String name) {
      if (session != null) session.scriptCall( name );
    }

    public void scriptExec(String script) {
      if (session != null) session.scriptExec( script );
    }

    public Object scriptGlobalGet(String name) {
      // Also returns null without a session.
      if (session != null) return session.scriptGlobalGet( name );
      return null;
    }

    public void scriptGlobalSet(String name, String value) {
      if (session != null) session.scriptGlobalSet( name, value );
    }

    public void scriptGlobalSet(String name, int value) {
      // Each overload forwards to the session overload of the same parameter type; Java picks it
      // by static type, so scriptGlobalSet("n", 5) uses the int version and 5L the long version.
      if (session != null) session.scriptGlobalSet( name, value );
    }

    public void scriptGlobalSet(String name, long value) {
       if (session != null) session.scriptGlobalSet( name, value );
     }

    public void scriptGlobalSet(String name, float value) {
       if (session != null) session.scriptGlobalSet( name, value );
     }

    public void scriptGlobalSet(String name, double value) {
       if (session != null) session.scriptGlobalSet( name, value );
     }

    public void serverEventLog(String message) {
      if (session != null) session.serverEventLog( message );
    }

    /**
     * These callbacks are required by the listener interface; only sessionStopped acts on a
     * notification.
     */
    public void sessionStarted(WinJaSession session) {}

    public void hostConnectionStatusChanged(WinJaSession session, int status) {}
    public void sessionPanelChanged(WinJaSession session) {}

    public void sessionStateChanged(WinJaSession session, boolean busy) {}

    public void sessionScreenChanged(WinJaSession session, String newScreenData) {}

    public void sessionStopped(WinJaSession job) {
      // Compared by identity, so a stop reported for any other session leaves the current one in
      // place.
      if (session == job) {
      // Cleared before dispose, so the field never refers to a disposed session.
      session = null;
      job.dispose();
      }
    }

    /**
     * Restores the non-transient fields, then rebuilds winJa; session stays null, so a restored
     * delegate must be started again.
     */
    public void readObject( ObjectInputStream in ) throws ClassNotFoundException, IOException {
      in.defaultReadObject();
      initWinJa();
    }

    /**
     * Writes the default fields only; winJa and session are transient and not written.
     */
    public void writeObject( ObjectOutputStream out) throws IOException {
      out.defaultWriteObject();
    }
}
