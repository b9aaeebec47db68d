package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.system.SystemConfig;
import com.fenbefen.winja.system.Log;

/**
* Returns the port and hostname for a httpproxy to use.
*
* Depending on the browser, uses the java system property http.proxyHost
* or the mozilla prefs.js property network.proxy.http.
*
* http.proxyPort and network.proxy.http_port default to port 80.
*/
public class HttpProxy implements HostAndPort {

  /**
  * Key values to use in later referencing.
  */
  private static final String HTTP_PROXY_HOST_PROPERTY = "http.proxyHost";
  private static final String HTTP_PROXY_PORT_PROPERTY = "http.proxyPort";
  private static final String PREFS_HTTP_PROXY = "network.proxy.http";
  private static final String PREFS_HTTP_PORT = "network.proxy.http_port";

  /**
  * The default httpport if none is given by the browser.
  */
  private static final int DEFAULT_PORT = 80;

  /**
  * The configured HTTP proxy host.
  */
  private String host;

  /**
  * The configured HTTP proxy port.
  */
  private int port = DEFAULT_PORT;

  /**
  * Flag set to indicate whether the loading of host and port has occurred.
  */
  private boolean loaded = false;


  /**
  * Get the host for this httpproxy.
  */
  public String getHost() {

    // Loading happens lazily and once; the host and port are fixed after the first call to either
    // getter.
    if (!loaded) {
      load();
    }
    return host;
  }

  /**
  * Get the port for this httpproxy.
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
    // 80.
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
    // If http proxy host not there then done
    // Use 80 if proxy port not there, or wrong number format in it

    host = System.getProperty(HTTP_PROXY_HOST_PROPERTY);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "System Property '" + HTTP_PROXY_HOST_PROPERTY + "' returns '" + host + "'");
    }
    // No host means no proxy; the port stays at its default and is never read.
    if (host == null) {
      return;
    }

    String httpport = System.getProperty(HTTP_PROXY_PORT_PROPERTY);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "System Property '" + HTTP_PROXY_PORT_PROPERTY + "' returns '" + httpport + "'");
    }
    if (httpport == null) {
      // A missing port value uses 80.
      port = DEFAULT_PORT;
      return;
    }

    try {
      // The parsed value is not range-checked, so "-5" or "99999" is kept as it is; only text that
      // does not parse, such as "80a", falls back to 80.
      port = Integer.parseInt(httpport);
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
    // Use 80 if http proxy port not there, or wrong number format in it

    host = SystemConfig.getPref(PREFS_HTTP_PROXY);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "Prefs.js Property '" + PREFS_HTTP_PROXY + "' returns '" + host + "'");
    }
    // Same rule as the system property path: no host means the port is never read.
    if (host == null) {
      return;
    }

    String httpport = SystemConfig.getPref(PREFS_HTTP_PORT);
    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "Prefs.js Property '" + PREFS_HTTP_PORT + "' returns '" + httpport + "'");
    }
    if (httpport == null) {
      port = DEFAULT_PORT;
      return;
    }

    try {
      // The value is not range-checked; text that does not parse falls back to 80.
      port = Integer.parseInt(httpport);
    }
    catch (NumberFormatException nfe) {
      port = DEFAULT_PORT;
    }
  }
}
