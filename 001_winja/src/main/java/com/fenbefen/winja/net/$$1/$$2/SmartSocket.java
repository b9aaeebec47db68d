package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.DirectConnector;
import com.fenbefen.winja.net.$$1.Socks4Connector;
import com.fenbefen.winja.net.$$2.BrowserProxy;
import com.fenbefen.winja.net.$$2.DefaultSocksCredentials;
import com.fenbefen.winja.net.$$2.ProxyServer;
import com.fenbefen.winja.net.$$2.SocksCredentials;
import com.fenbefen.winja.security.PermissionListener;
import com.fenbefen.winja.security.PermissionManager;
import com.fenbefen.winja.system.BrowserInfo;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * smart socket that opens a connection to the remote host using any of the
 * following approaches, depending on what works: Direct Connection,
 * Netscape/SOCKS4, IE/Direct (after clearing the SOCKS4 information of the
 * browser), and SOCKS4 information provided in the HTML
 */
 public class SmartSocket extends AbstractProxySocket
      implements PermissionListener {

    /**
     * system property name that holds the host of the SOCKS4 server
     */
    private static final String SOCKS_PROXY_HOST = "socksProxyHost";

    /**
     * permission type for clearing the SOCKS4 information specified in the browser
     */
    private static final int CLEAR_SOCKS4_INFORMATION = 0;

    /**
     * permission type for resetting the SOCKS4 information specified in the browser
     */
    private static final int RESET_SOCKS4_INFORMATION = 1;

    /**
     * the socket used for this communication
     */
    private Socket socket = null;

    /**
     * whether the SOCKS4 information specified in the browser has been cleared
     */
    private boolean socksCleared = false;

    /**
     * the original SOCKS4 information (in the browser), saved for later reset
     */
    private String savedSocksProxyHost = null;

    /**
     * create a smart socket for the given host and port. This constructor
     * tries to connect to the specified host and port in different ways. If
     * the connection is OK the socket is saved for later use. To retrieve the
     * opened socket after this constructor has been called, you can use the
     * <code>getSocket()</code> method. If this constructor was unable to
     * connect using any of the approaches used, then <code>null</code> will
     * be returned when getting the socket to communicate with the remote host
     *
     * @param host the host to communicate with
     * @param port the port to communicate with at the specified host
     * @param socksServer the SOCKS4 server provided in the HTML. This value
     *      can be null
     * @param socksCredentials the credentials for the SOCKS4 Server. This
     *      value can be null if no credentials are necessary
     * @param proxy the proxy handed to the connectors
     * @param dontUseDirection flag passed on to the connectors
     */
    public SmartSocket(String host, int port, ProxyServer socksServer,
        SocksCredentials socksCredentials, ProxyServer proxy, boolean dontUseDirection) {
        // The constructor tries each approach in a fixed order and returns at the first that
        // connects: direct, then the browser SOCKS4 server (browser type 2), then direct again
        // after clearing the browser SOCKS4 host (browser type 1), then the SOCKS4 server passed
        // in. A later step runs only if every earlier one failed or was skipped.
        DirectConnector connector = null;
        Socks4Connector socksConnector = null;
        SocksCredentials credentials = null;
        BrowserProxy browserServer = null;

        ////////////
        // create the different ways to do a smart connect to the host and port

        // direct connection
        connector = new DirectConnector();

        // SOCKS4 information specified in the browser
        browserServer = new BrowserProxy();

        // if socks credentials are null, then use the defaults
        credentials = (socksCredentials != null) ? socksCredentials :
            new DefaultSocksCredentials();

        // Logging at level 4096 only reports the SOCKS4 server when its host is non-null and
        // non-empty, and the user name only when credentials were supplied with a non-empty user
        // name.
        if (Log.isEnabled(4096)) {
            Log.log(4096, "Smart Socket starting:");
            Log.log(4096, "    - Destination is " + host + ":"+ port);
            if ((socksServer != null) && (socksServer.getHost() != null) && !socksServer.getHost().equals("")) {
                Log.log(4096, "    - SOCKS4 Server is " + socksServer.getHost() + ":" + socksServer.getPort());
                if ((socksCredentials != null) && (!"".equals(socksCredentials.getUserName()))) {
                    Log.log(4096, "    - SOCKS4 user name for SOCKS4 Server is " + socksCredentials.getUserName());
                }
            }
        }

        ////////////
        // Try a Direct Connection
        if (Log.isEnabled(1024)) {
            Log.log(1024, "Trying a Direct Connection...");
        }
        if (Log.isEnabled(4096)) {
            Log.log(4096, "Smart Socket attempt Direct Connection");
        }
        // The same connector is reused for the second direct attempt in the type 1 branch, so it
        // keeps this proxy setting.
        connector.setProxy(proxy);
        try {
            socket = connector.connect(host, port, dontUseDirection);
            if (Log.isEnabled(1024)) {
                Log.log(1024, "Direct Connection established...");
            }
            if (Log.isEnabled(4096)) {
                Log.log(4096, "Smart Socket established Direct Connection");
            }
            // Returning here leaves the socket set. Every failure path sets it back to null before
            // the next attempt.
            return;
        } catch (IOException e) {
            // if could not use direct method, continue
            socket = null;
            if (Log.isEnabled(1024)) {
                Log.log(1024, "Direct Connection failed...");
            }
            if (Log.isEnabled(4096)) {
                Log.log(4096, "Smart Socket could not create a Direct Connection");
            }
        }
        ////////////
        // if the browser is Netscape, try Netscape and SOCKS4 connection
        if (BrowserInfo.getBrowserType() == 2) {
            if (Log.isEnabled(1024)) {
                Log.log(1024, "Trying SOCKS4 Connection"
                    + " for Netscape...");
            }
            if (Log.isEnabled(4096)) {
                Log.log(4096, "Smart Socket attempt SOCKS4 Connection for Netscape");
            }
            // A null browser host means the browser path is skipped entirely and no connector is
            // built for it.
            if (browserServer.getHost() == null) {
                if (Log.isEnabled(1024)) {
                    Log.log(1024,
                        "No SOCKS4 Connection information specified in browser"
                        + ". Skipping...");
                }
                if (Log.isEnabled(4096)) {
                    Log.log(4096, "Smart Socket could not create SOCKS4 Connection for Netscape, no SOCKS4 information in browser");
                }
            } else {
                // the direct method failed, try with SOCKS4
                if (Log.isEnabled(1024)) {
                    Log.log(1024, "Trying SOCKS4 Connection"
                        + " with information specified in browser...");
                }
                try {
                    // The browser attempt uses the resolved credentials, so it falls back to
                    // DefaultSocksCredentials when none were given.
                    socksConnector = new Socks4Connector(browserServer, credentials);
                    socksConnector.setProxy(proxy);
                    socket = socksConnector.connect(host, port, dontUseDirection);
                    if (Log.isEnabled(1024)) {
                        Log.log(1024, "SOCKS4 Connection"
                            + " established...");
                    }
                    if (Log.isEnabled(4096)) {
                        Log.log(4096, "Smart Socket established SOCKS4 Connection for Netscape");
                    }
                    return;
                } catch (IOException e) {
                    // if could not use SOCKS4 method, continue
                    socket = null;
                    if (Log.isEnabled(1024)) {
                        Log.log(1024, "SOCKS4 Connection"
                            + " failed...");
                    }
                    if (Log.isEnabled(4096)) {
                        Log.log(4096, "Smart Socket could not create SOCKS4 Connection for Netscape");
                    }
                }
            }
        }
        ////////////
        // if the browser is Internet Explorer, clear the SOCKS4 information
        // of the browser and try a direct connection again
        if (BrowserInfo.getBrowserType() == 1) {
            if (Log.isEnabled(1024)) {
                Log.log(1024, "Trying a connection"
                    + " for Internet Explorer...");
            }
            if (Log.isEnabled(4096)) {
                Log.log(4096, "Smart Socket attempt SOCKS4 Connection for Internet Explorer");
            }
            // The clear and reset permission requests are only made when the browser reports a
            // SOCKS4 host.
            if (browserServer.getHost() == null) {
                if (Log.isEnabled(1024)) {
                    Log.log(1024,
                        "No SOCKS4 information specified in browser."
                        + " Skipping...");
                }
                if (Log.isEnabled(4096)) {
                    Log.log(4096, "Smart Socket could not create SOCKS4 Connection for Internet Explorer, no SOCKS4 information in browser");
                }
            } else {
                if (Log.isEnabled(1024)) {
                    Log.log(1024, "Trying to clear SOCKS4 information specified in the browser...");
                }

                // clear the system property for SOCKS information
                // (the answer arrives through onPermissionGranted/onPermissionDenied)
                PermissionManager.setPermission(this, 3L, CLEAR_SOCKS4_INFORMATION);

                // if permission was given to clear SOCKS4 information
                if (socksCleared) {
                    if (Log.isEnabled(1024)) {
                        Log.log(1024, "Trying a Direct Connection...");
                    }
                    if (Log.isEnabled(4096)) {
                        Log.log(4096, "Smart Socket attempt Direct Connection for Internet Explorer");
                    }
                    try {
                        // This retry only differs from the first direct attempt because the
                        // "socksProxyHost" system property has been removed.
                        socket = connector.connect(host, port, dontUseDirection);
                        if (Log.isEnabled(1024)) {
                            Log.log(1024, "Direct Connection established...");
                            Log.log(1024, "Trying to reset SOCKS information specified in the browser...");
                        }
                        if (Log.isEnabled(4096)) {
                            Log.log(4096, "Smart Socket established Direct Connection for Internet Explorer");
                        }

                        // even though a connect has been established, try
                        // resetting the system property for SOCKS information
                        PermissionManager.setPermission(this, 3L, RESET_SOCKS4_INFORMATION);

                        return;
                    } catch (IOException e) {
                        // if could not use direct method, continue
                        socket = null;
                        if (Log.isEnabled(1024)) {
                            Log.log(1024, "Direct Connection failed...");
                            Log.log(1024, "Trying to reset SOCKS information specified in the browser...");
                        }
                        if (Log.isEnabled(4096)) {
                            Log.log(4096, "Smart Socket could not create Direct Connection for Internet Explorer");
                        }

                        // reset the property for SOCKS information
                        PermissionManager.setPermission(this, 3L, RESET_SOCKS4_INFORMATION);
                    }
                }
            }
        }
        ////////////
        // try using the SOCKS4 server provided in the HTML, if the server
        // is present
        if ((socksServer != null) && (socksServer.getHost() != null)) {
            if (Log.isEnabled(1024)) {
                Log.log(1024, "Trying to connect"
                    + " with extra provided SOCKS4 information...");
            }
            if (Log.isEnabled(4096)) {
                Log.log(4096, "Smart Socket attempt connection with HTML provided SOCKS4 information");
            }
            try {
                // A new connector replaces any one built for the browser attempt.
                socksConnector = new Socks4Connector(socksServer, socksCredentials);
                socksConnector.setProxy(proxy);
                socket = socksConnector.connect(host, port, dontUseDirection);
                if (Log.isEnabled(1024)) {
                    Log.log(1024, "SOCKS4 Connection"
                        + " established...");
                }
                if (Log.isEnabled(4096)) {
                    Log.log(4096, "Smart Socket established connection with HTML provided SOCKS4 information");
                }
                return;
            } catch (IOException e) {
                // no method left, the connection failed
                socket = null;
                if (Log.isEnabled(1024)) {
                    Log.log(1024,
                        "Smart Connection failed...");
                }
                if (Log.isEnabled(4096)) {
                    Log.log(4096, "Smart Socket could not create connection with HTML provided SOCKS4 information");
                }
            }
        } else {
            // if we could not using any method, we fail
            if (Log.isEnabled(1024)) {
                Log.log(1024, "No extra SOCKS4"
                    + " information provided.");
                Log.log(1024, "Smart Connection failed...");
            }
            if (Log.isEnabled(4096)) {
                Log.log(4096, "Smart Socket could not create a SOCKS4 Connection, no SOCKS4 information provided in HTML");
            }
        }
        // Reached only when no approach connected. getProxySocket and getSocket then return null.
        socket = null;
    }

    /**
     * get the socket used to communicate with the remote host
     *
     * @return the socket to communicate the remote host
     */
    public Socket getProxySocket() {
        return socket;
    }

    /**
     * perform tasks when the requesting permission is granted
     *
     * @param permissionType the type of permission requested
     * @throws Exception upon any error allowing permission or performing a task
     */
    public void onPermissionGranted(int permissionType)
        throws Exception {
        // Callback for PermissionManager requests. The permissionType is one of the two private
        // constants this class passes.
        Properties props = null;

        switch (permissionType) {
        case CLEAR_SOCKS4_INFORMATION:
            if (Log.isEnabled(1024)) {
                Log.log(1024,
                    "Permission granted to clear SOCKS4 information"
                    + " specified in browser...");
            }
            props = System.getProperties();
            // Only the first saved value is kept. A second clear before a reset does not overwrite
            // it with the already-removed (null) value.
            if (savedSocksProxyHost == null) {
                savedSocksProxyHost = props.getProperty(SOCKS_PROXY_HOST);
            }
            props.remove(SOCKS_PROXY_HOST);
            // Removes the property from the JVM-wide system properties, so other sockets opened
            // meanwhile see no SOCKS host either.
            System.setProperties(props);
            if (Log.isEnabled(1024)) {
                Log.log(1024,
                    "SOCKS4 information specified in browser cleared...");
            }
            socksCleared = true;
            break;

        case RESET_SOCKS4_INFORMATION:
            if (Log.isEnabled(1024)) {
                Log.log(1024,
                    "Permission granted to reset SOCKS4 information"
                    + " specified in browser...");
            }
            // Without a saved host nothing is restored and socksCleared stays true. This happens
            // when the property was already absent at clear time.
            if (savedSocksProxyHost == null) {
                if (Log.isEnabled(1024)) {
                    Log.log(1024,
                        "SOCKS4 information specified in browser cannot be reset,"
                        + " original is lost (???)...");
                }
            } else {
                props = System.getProperties();
                // Puts back the exact value captured by the clear request.
                props.put(SOCKS_PROXY_HOST, savedSocksProxyHost);
                System.setProperties(props);

                if (Log.isEnabled(1024)) {
                    Log.log(1024,
                        "SOCKS4 information specified in browser reset...");
                }
                socksCleared = false;
            }
            break;

        default:
        }
    }

    /**
     * perform tasks when the requesting permission is denied
     *
     * @param permissionType the type of permission requested
     * @throws Exception upon any error denying permission or performing
     *      a task
     */
    public void onPermissionDenied(int permissionType)
        throws Exception {

        switch (permissionType) {
        case CLEAR_SOCKS4_INFORMATION:
            if (Log.isEnabled(1024)) {
                Log.log(1024,
                    "No permission to clear SOCKS4 information"
                    + " specified in browser...");
            }
            // A denied clear leaves the property untouched, and the constructor skips the direct
            // retry.
            socksCleared = false;
            break;

        case RESET_SOCKS4_INFORMATION:
            if (Log.isEnabled(1024)) {
                Log.log(1024,
                    "No permission to reset SOCKS4 information"
                    + " specified in browser...");
            }
            // A denied reset leaves the property removed and socksCleared true.
            break;

        default:
        }
    }

    /**
     * Returns the same field as getProxySocket; null if every approach failed.
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Return the name of the proxy method.
     */
    public String getName() {
        return "SmartSocket";
    }
}
