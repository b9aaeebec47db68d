package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.system.SystemConfig;
import com.fenbefen.winja.system.Log;

/**
* Returns the port and hostname for a socks proxy to use.
*
* Depending on the browser, uses the java system property socksProxyHost
* or the mozilla prefs.js property network.hosts.socks_server.
*
* socksProxyPort and network.hosts.socks_serverport default to port 1080.
*/
public class SocksProxy implements HostAndPort {

  /**
  * Key values to use in later referencing.
  */
  private static final String SOCKS_HOST_PROPERTY = "socksProxyHost";
  private static final String SOCKS_PORT_PROPERTY = "socksProxyPort";
  private static final String PREFS_SOCKS_HOST = "network.hosts.socks_server";
  private static final String PREFS_SOCKS_PORT = "network.hosts.socks_serverport";

  /**
  * The default socksport if none is given by the browser.
  */
  private static final int DEFAULT_PORT = 1080;

  /**
  * The configured socks proxy host.
  */
  private String host;

  /**
  * The configured socks proxy port.
  */
  private int port = DEFAULT_PORT;

  /**
  * Flag set to indicate whether the loading of host and port has occurred.
  */
  private boolean loaded = false;


  /**
  * Get the host for this socksproxy.
  */
  public String getHost() {

    // Loading happens lazily and once; host and port are fixed after the first call to either
    // getter.
    if (!loaded) {
      load();
    }
    return host;
  }

  /**
  * Get the port for this socksproxy.
  */
  public int getPort() {

    if (!loaded) {
      load();
    }
    return port;
  }

  /**
  * Read the loaded values from the browser.
  */
  private void load() {
    // the browser kind decides where the settings are read from
    switch (SystemConfig.getNetscapeFlag()) {
    // Browser kind 0 reads the Java system properties.
    case 0:
      loadFromSystemProperties();
      break;

    // Browser kind 1 reads the browser preference values; any other kind leaves host null and port
    // 1080.
    case 1:
      loadFromPrefs();
      break;
    }
    // Set even when nothing was found, so a missing proxy is not looked up again.
    loaded = true;
  }

  /**
  * Reads the host and port from the system properties, if defined.
  */
  private void loadFromSystemProperties() {
    // Attempt to load host and port from system properties

    // Read from system properties
    // If socks proxy host not there then done
    // Use 1080 if proxy port not there, or wrong number format in it

    host = System.getProperty(SOCKS_HOST_PROPERTY);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "System Property '" + SOCKS_HOST_PROPERTY + "' returns '" + host + "'");
    }
    // No host means no proxy; the port stays at its default and is never read.
    if (host == null) {
      return;
    }

    String socksport = System.getProperty(SOCKS_PORT_PROPERTY);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "System Property '" + SOCKS_PORT_PROPERTY + "' returns '" + socksport + "'");
    }
    if (socksport == null) {
      // A missing port value uses 1080.
      port = DEFAULT_PORT;
      return;
    }

    try {
      // The value is not range-checked, so any parsed int is kept; text that does not parse, such
      // as "1080x", falls back to 1080.
      port = Integer.parseInt(socksport);
    }
    catch (NumberFormatException nfe) {
      port = DEFAULT_PORT;
    }
  }

  /**
  * Reads the host and port from the mozilla user preference values.
  */
  private void loadFromPrefs() {
    // Attempt to load host and port from prefs.js values

    // Read from prefs.js
    // If proxy host not there then done
    // Use 1080 if socks proxy port not there, or wrong number format in it

    host = SystemConfig.getPref(PREFS_SOCKS_HOST);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "Prefs.js Property '" + PREFS_SOCKS_HOST + "' returns '" + host + "'");
    }
    // Same rule as the system property path: no host means the port is never read.
    if (host == null) {
      return;
    }

    String socksport = SystemConfig.getPref(PREFS_SOCKS_PORT);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "Prefs.js Property '" + PREFS_SOCKS_PORT + "' returns '" + socksport + "'");
    }
    if (socksport == null) {
      port = DEFAULT_PORT;
      return;
    }

    try {
      // The value is not range-checked; text that does not parse falls back to 1080.
      port = Integer.parseInt(socksport);
    }
    catch (NumberFormatException nfe) {
      port = DEFAULT_PORT;
    }
  }
}
