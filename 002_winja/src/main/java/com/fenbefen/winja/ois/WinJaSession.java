/*
 * Exposes a running host session to callers by panel and field name: a WinJaMain held in jTalk
 * does the work, either through Request objects passed to execute or through direct widget lookups
 * via findField and getActive. createSession builds the session and its WinJaMain, and getSession
 * finds an existing one in the shared SysInfo.cache. Most instance methods are synchronized on the
 * session and store 0 for success or a nonzero code in lastErrorCode. Listener registration also
 * locks jTalk.sessionStatus, so that lock is always taken after the session's own monitor.
 */
package com.fenbefen.winja.ois;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;
import com.fenbefen.winja.$$2.$$4.Request;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Main interface for working with a host session by panel and field
 * name. Most methods record a result code in <code>lastError</code>.
 */

public final class WinJaSession extends WinJaHostSession {
  
  /**
   * The name kinds 1 to 10 are the only values panelNameGet accepts, and the four certificate
   * error codes are the ones describeError translates itself rather than passing on.
   */
  public static final int
    /** Retrieve producer name via panelNameGet method. */
    GF_NAME_PRODUCER     = 1,
    
    /** Retrieve name of running application. */
    GF_NAME_APPLICATION  = 2,
    
    /** Retrieve name of file loaded by application. */
    GF_NAME_APP_FILE     = 3,
    
    /** Retrieve name of active panel. */
    GF_NAME_PANEL        = 4,
    
    /** Retrieve screen name. */
    GF_NAME_SCREEN       = 5,
    
    /** Retrieve name of field with focus. */
    GF_NAME_FOCUS_FIELD  = 6,
    
    NAME_KIND_7          = 7,
    
    /** Retrieve all field names in the panel. */
    GF_NAME_ALL_FIELDS   = 8,
    
    /** Retrieve all menuitem names in the panel. */
    GF_NAME_ALL_MENUITMES = 9,
    
    NAME_KIND_10         = 10,
    
    // Do we need the following constants?
    MINUS_ONE            = -1,
    MINUS_TWO            = -2,
    MINUS_THREE          = -3,
    
    /** An error was encountered verifying the server
        certificate since none of the root certificates
        trusts it. */
    ERR_NO_TRUSTED_ROOT  = 327681,
    
    /** An error was encountered verifying the server
        certificate since the passed root certificate
        was erroneous. */
    ERR_TRUSTED_ROOTS_INVALID = 327682,
    
    /** An error was encountered verifying the server's
        certificate since this server's certificate was
        revoked. */
    ERR_CERT_REVOKED     = 327683,
    
    /** An error was encountered verifying the server's
        certificate since the certificate is in some
        way invalid/corrupt. */
    ERR_CERT_INVALID     = 327684,
    
    VALUE_1  = 1,
    VALUE_2  = 2,
    VALUE_3  = 3,
    VALUE_4  = 4,
    VALUE_5  = 5,
    VALUE_6  = 6,
    VALUE_7  = 7,
    VALUE_8  = 8,
    VALUE_9  = 9,
    VALUE_10 = 10,
    VALUE_11 = 11,
    VALUE_12 = 12,
    VALUE_13 = 13,
    VALUE_14 = 14,
    VALUE_15 = 15,
    VALUE_16 = 16
    ;
  
  // Create and return session.
  public static WinJaSession createSession (String host,
                                            int port,
                                            Applet applet,
                                            Properties properties,
                                            Container container) {
    // A null frame is passed on to WinJaMain.init unchanged.
    return createSession (host, port, applet, properties, container, null);
  }
  
  // Create and return session.
  public static WinJaSession createSession (String host,
                                            int port,
                                            Applet applet,
                                            Properties properties,
                                            Container container,
                                            Frame frame) {
    
    // A session can start from a host name, from an applet, or from both; null is returned only
    // when both are missing.
    if (host == null && applet == null)
      return null;
    
    WinJaSession session = new WinJaSession ();
    // The WinJaMain is named after the sessionId the new instance carries, so "JTalk-" plus that
    // id labels it.
    session.jTalk = new WinJaMain ("JTalk-" + session.sessionId);
    
    // The null check on properties happens once here, so init and the lookups below always get a
    // Properties object.
    Properties _properties =
      properties == null
        ? new Properties ()
        : properties;
    
    // A non-empty Server property overrides the host argument, so a host given to the call is used
    // only when that property is absent or empty.
    String _host = _properties.getProperty (SysInfo.propertyKey ("Server"));
    if (_host != null && !_host.equals (""))
      host = _host;
    
    ((WinJaMain) session.jTalk).init
      (session,
       host,
       port,
       applet,
       _properties,
       container,
       frame);
    
    if (properties != null) {
      // This tests the caller's properties, not _properties, but both hold the same entries when
      // properties is non-null; any non-empty SystemExit value turns the flag on, including a text
      // such as "false".
      String exitProp = properties.getProperty (SysInfo.propertyKey ("SystemExit"));
      if (exitProp != null && !exitProp.equals (""))
        ((WinJaMain) session.jTalk).exitOnTerminate = true;
    }
    
    return session;
    
  }
  
  ///// Termination /////
  
  /**
   * Stops the session.
   *
   * @param force passed on to the session thread's stop
   * @return the result code, also kept as last error
   */
  public synchronized int stopSession (boolean force) {
    // The stop result becomes the last error as well as the return value.
    return lastErrorCode = jTalk.stop (force);
  }
  
  public static WinJaSession getSession (String sessionID) {
    // Get global session hashtable in critical section.
    synchronized (SysInfo.cache) {
      // Returns null both when the id is unknown and when the cached entry is a WinJaHostSession
      // of another kind.
      WinJaHostSession session =
        (WinJaHostSession) SysInfo.cache.get (sessionID);
      if (session == null
          || !(session instanceof WinJaSession))
        return null;
      else
        return (WinJaSession) session;
    }
  }
  
  ///// ///// ///// ///// ///// Panel ////// ///// ///// ///// /////
  
  public synchronized void panelButtonClick (String field) {
    // Unknown field names give code 1 and do nothing; a found widget only has prepare called on
    // it, and the code becomes 0.
    AbstractWidget f =
      ((WinJaMain) jTalk).findField (field);
    if (f == null) {
      lastErrorCode = 1;
      return;
    }
    f.prepare ();
    lastErrorCode = 0;
  }
  
  public synchronized String panelFieldGetData (String field) {
    // A position of -1 is how a plain field read differs from a read of one list entry.
    return panelFieldGetDataList (field, -1);
  }
  
  public synchronized String panelFieldGetDataList (String field, int pos) {
    // pos is narrowed to a byte, so only values from -128 to 127 reach the request unchanged; for
    // example 200 arrives as -56.
    return (String) execute
      (new Request (25,
                    field,
                    (byte) pos));
  }
  
  /**
   * Properties 1 and 2 are answered as flags where 0 means enabled or visible and 1 means not; any
   * other value is given to getMargin. An unknown field returns -1 with code 1.
   */
  public synchronized int panelFieldGetProp (String field, int prop) {
    AbstractWidget f = ((WinJaMain) jTalk).findField (field);
    if (f == null) {
      lastErrorCode = 1;
      return -1;
    }
    lastErrorCode = 0;
    switch (prop) {
      case 1:
        return f.isEnabled () ? 0 : 1;
      case 2:
        return f.isVisible () ? 0 : 1;
      default:
        return f.getMargin (prop);
    }
  }
  
  /**
   * Builds one text from a list of field names in which a semicolon ends a row and a comma ends a
   * column. For example "a;b,c" yields data(a), a newline, data(b), a tab, data(c). An empty list
   * gives an empty string, and two separators in a row ask for a field with an empty name.
   */
  public synchronized String panelFieldlistGetData (String fieldlist) {
    StringBuffer result = new StringBuffer (100);
    StringBuffer fieldName = new StringBuffer (16);
    int len = fieldlist.length ();
    for (int i = 0; i < len; i++) {
      char c = fieldlist.charAt (i);
      // The last character also ends a name, so a list with no trailing separator still reads its
      // final field.
      if (c == ';' || c == ',' || i == len - 1) {
        // A final character that is not a separator belongs to the name; a trailing ';' or ','
        // only ends the name and still adds its newline or tab.
        if (i == len - 1 && c != ';' && c != ',')
          fieldName.append (c);
        String s = panelFieldGetData (fieldName.toString ());
        // Unavailable fields are skipped.
        if (s != null)
          result.append (s);
        // The separator is written even when the field's data was null, so the row and column
        // layout stays the same.
        if (c == ';')
          result.append ('\n');
        else if (c == ',')
          result.append ('\t');
        fieldName = new StringBuffer (16);
      }
      else {
        fieldName.append (c);
      }
    }
    // Always 0 here, whatever codes the single field reads left behind.
    lastErrorCode = 0;
    return result.toString ();
  }
  
  public synchronized int panelFieldPutData (String field, int pos, String data) {
    Integer ret = (Integer) execute
      (new Request (24,
                    field,
                    (byte) pos,
                    data));
    // When execute yields null, the code from before this call is returned unchanged.
    if (ret != null)
      lastErrorCode = ret.intValue ();
    return lastErrorCode;
  }
  
  public synchronized String panelNameGet (int nKind) {
    
    // Only kinds 1 to 10 are sent on; anything else gives null with code 1.
    if (nKind < 1 || nKind > 10) {
      lastErrorCode = 1;
      return null;
    }
    
    // The focused field's name comes from the local active widget rather than a request, and an
    // empty string stands for no focused widget or an unnamed one. Other kinds are sent as a
    // request, and since they lie between 1 and 10, nKind % 256 leaves them as they are.
    if (nKind == GF_NAME_FOCUS_FIELD) {
      lastErrorCode = 0;
      AbstractWidget f = ((WinJaMain) jTalk).getActive ();
      if (f == null)
        return "";
      String name = f.getName ();
      if (name == null)
        return "";
      else
        return name;
    }
    else
      return (String) execute
        (new Request
         (13,
          (byte) (nKind % 256)));
  }
  
  public String panelNameAllFieldsGet () {
    return panelNameGet (GF_NAME_ALL_FIELDS);
  }
  public String panelNameAllMenuitemsGet () {
    return panelNameGet (GF_NAME_ALL_MENUITMES);
  }
  public String panelNameApplicationGet () {
    return panelNameGet (GF_NAME_APPLICATION);
  }
  public String panelNameApplicationFileGet () {
    return panelNameGet (GF_NAME_APP_FILE);
  }
  public String panelNameFieldGet () {
    return panelNameGet (GF_NAME_FOCUS_FIELD);
  }
  public String panelNamePanelGet () {
    return panelNameGet (GF_NAME_PANEL);
  }
  public String panelNameProducerGet () {
    return panelNameGet (GF_NAME_PRODUCER);
  }
  
  ///// ///// ///// ///// ///// Callback /////////////////////////////////////
  
  /** Register a WinJaSessionListener. */
  public synchronized void addWinJaSessionListener
  (WinJaSessionListener l) {
    // Each of the four listener methods locks sessionStatus, so adding and removing listeners
    // never overlap with each other.
    synchronized (jTalk.sessionStatus) {
      ((SessionNotifier)
       jTalk.sessionStatus).addSessionListener (l);
    }
  }
  
  /** Unregister a WinJaSessionListener. */
  public synchronized void removeWinJaSessionListener
  (WinJaSessionListener l) {
    synchronized (jTalk.sessionStatus) {
      ((SessionNotifier)
       jTalk.sessionStatus).removeSessionListener (l);
    }
  }
  
  /** Register a WinJaFieldListener. */
  public synchronized void addWinJaFieldListener
  (WinJaFieldListener l) {
    synchronized (jTalk.sessionStatus) {
      ((SessionNotifier)
       jTalk.sessionStatus).addFieldListener (l);
    }
  }
  
  /** Unregister a WinJaFieldListener. */
  public synchronized void removeWinJaFieldListener
  (WinJaFieldListener l) {
    synchronized (jTalk.sessionStatus) {
      ((SessionNotifier)
       jTalk.sessionStatus).removeFieldListener (l);
    }
  }
  
  ///// ///// ///// ///// ///// ///// ///// ///// ///// ///// /////
  
  public synchronized void URLOpen (String url) {
    URLOpen (url, "_blank");
  }
  
  public synchronized void URLOpen (String url, String target) {
    
    // The flag is set before any parsing, so it is set even when the URL turns out to be
    // malformed.
    GuiUtil.skipNextRefocus = true;
    
    URL urlObject = null;
    
    int result = 0;
    boolean isApplet = ((WinJaMain) jTalk).applet != null;
    
    if (url.toLowerCase().startsWith ("mailto")
        || url.indexOf ("://") >= 0)
      ;
    else
      url = "http://" + url;
    
    try {
      // Inside an applet a parse failure ends the call with code 1; outside one, execution goes on
      // with a null urlObject and the raw string.
      urlObject = SysInfo.parseUrl (url);
    }
    catch (MalformedURLException e) {
      lastErrorCode = 1;
      if (isApplet)
        return;
    }
    
    try {
      // In an applet the browser shows the document in the named target; elsewhere only a Windows
      // system opens it, and other systems do nothing.
      if (isApplet)
        ((WinJaMain) jTalk).applet.getAppletContext ()
          .showDocument(urlObject, target);
      else {
        try {
          // Outside a browser, open the URL through the Windows shell
          String str [] = new String[3];
          String thisOS = System.getProperty ("os.name").toUpperCase ();
          if (thisOS.indexOf ("WINDOWS") >= 0) {
            str [0] = "rundll32";
            str [1] = "url.dll,FileProtocolHandler";
            if (urlObject != null)
              str [2] = urlObject.toString ();
            else
              str [2] = url;
            Runtime.getRuntime ().exec (str);
          }
        }
        catch (Exception e) {
        }
      }
    }
    catch (Exception e) { }
    
    // Exceptions from opening the URL are caught above, so they do not reach this assignment.
    lastErrorCode = 0;
    
  }
  
  /**
   * The four certificate codes get their text here, and every other code goes to
   * WinJaHostSession.getErrorText.
   */
  public static String describeError (int minorCode) {
    switch (minorCode) {
      case ERR_NO_TRUSTED_ROOT :
        return "No trusted root to verify server certificate";
      case ERR_TRUSTED_ROOTS_INVALID :
        return "The list with trusted roots is not valid";
      case ERR_CERT_REVOKED :
        return "The server certificate was revoked by the user";
      case ERR_CERT_INVALID :
        return "The server certificate is not valid";
      default:
        return WinJaHostSession.getErrorText (minorCode);
    }
  }
  
  public String toString () {
    return "WinJaSession, id = " + sessionId + ", running = " + isRunning ();
  }
  
  public String readParameterString (String key) {
    lastErrorCode = 0;
    // A missing key gives null with code 1, and a present key gives its value with code 0.
    String result = jTalk.properties.getProperty (key);
    if (result == null)
      lastErrorCode = 1;
    return result;
  }
  
} // End WinJaSession
