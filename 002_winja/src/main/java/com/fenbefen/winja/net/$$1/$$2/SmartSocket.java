/*
 * Tries several routes to a server in a fixed order and keeps the first socket that connects. It
 * starts with a direct connection through the given existing proxy, then makes a browser-specific
 * attempt chosen by the VM type, then tries SOCKS4 through the server the caller named. The
 * constructor never throws; when every attempt fails the socket stays null, which callers see
 * through getConnectedSocket or getSocket. The Internet Explorer attempt runs through
 * PrivilegeGuard, whose onGranted and onDenied callbacks record in fields whether the property was
 * cleared and what value to restore.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.DefaultConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$1.Socks4Connector;
import com.fenbefen.winja.net.$$2.SocksProxy;
import com.fenbefen.winja.net.$$2.UserName;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.net.$$2.Named;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.system.SystemConfig;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

// Tries a number of approaches in turn: a direct connection, a SOCKS4
// connection with the SOCKS information of the Netscape browser, a direct
// connection with the SOCKS information of Internet Explorer temporarily
// cleared, and finally a SOCKS4 connection with the SOCKS information
// provided in HTML.
// The SOCKS host is a shared java system property, so clearing it is
// visible everywhere. The PrivilegeGuard has to grant permission before
// the property is cleared or reset.
//
 
public class SmartSocket extends BaseSocket implements PermissionCallback
{
    /**
     * Result of the constructor: the first socket that connected, or null.
     */
    private Socket socket;
    private static final String SOCKS_HOST_PROPERTY = "socksProxyHost";
    /**
     * Value of socksProxyHost before the first clear, kept so that a reset can put it back.
     */
    private String savedSocksHost;

    /**
     * Codes passed through PrivilegeGuard and back into onGranted and onDenied to tell the two
     * property changes apart.
     */
    private static final int PERMISSION_CLEAR = 0;
    private static final int PERMISSION_RESET = 1;
    /**
     * Set only by onGranted(PERMISSION_CLEAR); the Internet Explorer path tries a direct
     * connection only when it is true.
     */
    private boolean socksCleared = false;

    /**
     * Trace levels for the two kinds of log messages written during the attempts.
     */
    private static final int TRACE_NORMAL = 1024;
    private static final int TRACE_NETWORK = 4096;
    /**
     * Compared with SystemConfig.getVmType to pick the browser-specific attempt; a given VM type
     * matches at most one of them.
     */
    private static final int BROWSER_INTERNET_EXPLORER = 1;
    private static final int BROWSER_NETSCAPE = 2;
    /**
     * Permission kind passed to PrivilegeGuard for changing system properties; the grant arrives
     * through onGranted.
     */
    private static final long PERMISSION_PROPERTY = 3L;

    /**
     * existingProxy is installed as address provider on every connector. socksServer and
     * socksServerCredentials drive only the last attempt and, when set, the start-up trace.
     */
    public SmartSocket(String ServerHostInfo, int ServerHostPort, 
        HostAndPort socksServer, Named socksServerCredentials, 
        HostAndPort existingProxy, boolean useTls)
    {
        AbstractConnector directConnector = new DefaultConnector();
        AbstractConnector socksConnector = null;
        // Built with no arguments; a null host on it makes both browser-specific attempts skip
        // themselves.
        SocksProxy browserProxy = new SocksProxy();
        // A new UserName is used when no credentials are given, but only in the browser SOCKS
        // attempt; the last attempt passes socksServerCredentials unchanged.
        Named proxyCredentials = (socksServerCredentials != null) ?
            socksServerCredentials : new UserName();
        if (Log.isEnabled(TRACE_NETWORK))
        {
            // Log request info
            Log.log(TRACE_NETWORK, "Smart Socket starting:");
            Log.log(TRACE_NETWORK, 
                "    - Destination is " + ServerHostInfo + ":" + ServerHostPort);
            if (socksServer != null && 
                socksServer.getHost() != null && !socksServer.getHost().equals(""))
            {
                Log.log(TRACE_NETWORK, 
                    "    - SOCKS4 Server is " + socksServer.getHost() + ":" + socksServer.getPort());
                if (socksServerCredentials != null && !"".equals(socksServerCredentials.getName()))
                    Log.log(TRACE_NETWORK, 
                        "    - SOCKS4 user name for SOCKS4 Server is " + socksServerCredentials.getName());
            }
        }

        if (Log.isEnabled(TRACE_NORMAL))
            Log.log(TRACE_NORMAL, "Trying a Direct Connection...");
        if (Log.isEnabled(TRACE_NETWORK))
            Log.log(TRACE_NETWORK, "Smart Socket attempt Direct Connection");
        // The same directConnector is used again for the retry after the SOCKS property is
        // cleared.
        directConnector.setAddressPortProvider(existingProxy);
        try
        {
            socket = directConnector.connect(ServerHostInfo, ServerHostPort, useTls);
            if (Log.isEnabled(TRACE_NORMAL))
                Log.log(TRACE_NORMAL, "Direct Connection established...");
            if (Log.isEnabled(TRACE_NETWORK))
                Log.log(TRACE_NETWORK, "Smart Socket established Direct Connection");
            // Each successful attempt returns at once, so later attempts and their side effects
            // never run.
            return; // return, we were lucky enough to make a direct connection !
        }
        catch (IOException connectFailed)
        {
            // ignore, callers must handle a null socket
            socket = null;
            if (Log.isEnabled(TRACE_NORMAL))
                Log.log(TRACE_NORMAL, "Direct Connection failed...");
            if (Log.isEnabled(TRACE_NETWORK))
                Log.log(TRACE_NETWORK, "Smart Socket could not create a Direct Connection");

            // Try Netscape browser specific SOCKS settings
            if (SystemConfig.getVmType() == BROWSER_NETSCAPE)
            {
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "Trying SOCKS4 Connection for Netscape...");
                if (Log.isEnabled(TRACE_NETWORK))
                    Log.log(TRACE_NETWORK, "Smart Socket attempt SOCKS4 Connection for Netscape");
                if (browserProxy.getHost() == null)
                {
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "No SOCKS4 Connection information specified in browser. Skipping...");
                    if (Log.isEnabled(TRACE_NETWORK))
                        Log.log(TRACE_NETWORK, "Smart Socket could not create SOCKS4 Connection for Netscape, no SOCKS4 information in browser");
                }
                else
                {
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "Trying SOCKS4 Connection with information specified in browser...");
                    try
                    {
                        // Uses proxyCredentials, so a missing name still yields a Named value for
                        // the SOCKS4 request.
                        socksConnector = new Socks4Connector(browserProxy, proxyCredentials);
                        socksConnector.setAddressPortProvider(existingProxy);
                        socket = socksConnector.connect(ServerHostInfo, ServerHostPort, useTls);
                        if (Log.isEnabled(TRACE_NORMAL))
                            Log.log(TRACE_NORMAL, "SOCKS4 Connection established...");
                        if (Log.isEnabled(TRACE_NETWORK))
                            Log.log(TRACE_NETWORK, "Smart Socket established SOCKS4 Connection for Netscape");
                        return; // return, we were lucky enough to make a SOCKS connection !
                    }
                    catch (IOException connectFailed2)
                    {
                        // ignore, callers must handle a null socket
                        socket = null;
                        if (Log.isEnabled(TRACE_NORMAL))
                            Log.log(TRACE_NORMAL, "SOCKS4 Connection failed...");
                        if (Log.isEnabled(TRACE_NETWORK))
                            Log.log(TRACE_NETWORK, "Smart Socket could not create SOCKS4 Connection for Netscape");
                    }
                }
            }
            
            // Try Internet Explorer browser specific SOCKS settings
            if (SystemConfig.getVmType() == BROWSER_INTERNET_EXPLORER)
            {
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "Trying a connection for Internet Explorer...");
                if (Log.isEnabled(TRACE_NETWORK))
                    Log.log(TRACE_NETWORK, "Smart Socket attempt SOCKS4 Connection for Internet Explorer");
                // Only a browser SOCKS host triggers the clear; without one, the flow goes
                // straight to the caller-provided SOCKS attempt.
                if (browserProxy.getHost() == null)
                { 
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "No SOCKS4 information specified in browser. Skipping...");
                    if (Log.isEnabled(TRACE_NETWORK))
                        Log.log(TRACE_NETWORK, "Smart Socket could not create SOCKS4 Connection for Internet Explorer, no SOCKS4 information in browser");
                }
                else
                {
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "Trying to clear SOCKS4 information specified in the browser...");
                    // A grant is reported through onGranted, which sets socksCleared; the check
                    // below relies on that having happened by the time request returns. A denial
                    // leaves socksCleared false and skips the retry.
                    PrivilegeGuard.request(this, PERMISSION_PROPERTY, 
                        PERMISSION_CLEAR);
                    if (socksCleared)
                    {
                        // now that the SOCKS information is cleared, blindly try to connect;
                        // if we're on the same network as ServerHostInfo, we'll succeed
                        if (Log.isEnabled(TRACE_NORMAL))
                            Log.log(TRACE_NORMAL, "Trying a Direct Connection...");
                        if (Log.isEnabled(TRACE_NETWORK))
                            Log.log(TRACE_NETWORK, "Smart Socket attempt Direct Connection for Internet Explorer");
                        try
                        {
                            // After the clear, the same DefaultConnector is retried so the SOCKS
                            // property is not applied.
                            socket = directConnector.connect(ServerHostInfo, ServerHostPort, useTls);
                            if (Log.isEnabled(TRACE_NORMAL))
                            {
                                Log.log(TRACE_NORMAL, "Direct Connection established...");
                                Log.log(TRACE_NORMAL, "Trying to reset SOCKS information specified in the browser...");
                            }
                            if (Log.isEnabled(TRACE_NETWORK))
                                Log.log(TRACE_NETWORK, "Smart Socket established Direct Connection for Internet Explorer");
                            // A reset is requested after both success and failure, so the removed
                            // property is put back whichever way this retry ends.
                            PrivilegeGuard.request(this, PERMISSION_PROPERTY, 
                                PERMISSION_RESET);
                            return; // return, we were lucky enough to make a direct connection !
                        }
                        catch (IOException connectFailed2)
                        {
                            // ignore, callers must handle a null socket
                            socket = null;
                            if (Log.isEnabled(TRACE_NORMAL))
                            {
                                Log.log(TRACE_NORMAL, "Direct Connection failed...");
                                Log.log(TRACE_NORMAL, "Trying to reset SOCKS information specified in the browser...");
                            }
                            if (Log.isEnabled(TRACE_NETWORK))
                                Log.log(TRACE_NETWORK, "Smart Socket could not create Direct Connection for Internet Explorer");
                            PrivilegeGuard.request(this, PERMISSION_PROPERTY, 
                                PERMISSION_RESET);
                        }
                    }
                }
            }

            // Try Winja proxy specific SOCKS settings
            if (socksServer != null && socksServer.getHost() != null)
            {
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "Trying to connect with extra provided SOCKS4 information...");
                if (Log.isEnabled(TRACE_NETWORK))
                    Log.log(TRACE_NETWORK, "Smart Socket attempt connection with HTML provided SOCKS4 information");
                try
                {
                    // Here the caller's credentials go in exactly as passed, null included, unlike
                    // in the browser attempt.
                    socksConnector = new Socks4Connector(socksServer, socksServerCredentials);
                    socksConnector.setAddressPortProvider(existingProxy);
                    socket = socksConnector.connect(ServerHostInfo, ServerHostPort, useTls);
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "SOCKS4 Connection established...");
                    if (Log.isEnabled(TRACE_NETWORK))
                        Log.log(TRACE_NETWORK, "Smart Socket established connection with HTML provided SOCKS4 information");
                    return; // return, we were lucky enough to make a SOCKS connection !
                }
                catch (IOException connectFailed2)
                {
                    // ignore, callers must handle a null socket
                    socket = null;
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "Smart Connection failed...");
                    if (Log.isEnabled(TRACE_NETWORK))
                        Log.log(TRACE_NETWORK, "Smart Socket could not create connection with HTML provided SOCKS4 information");
                    // Last attempt: a failure ends the constructor with a null socket instead of
                    // throwing.
                    return;
                }
            }
            else
            {
                if (Log.isEnabled(TRACE_NORMAL))
                {
                    Log.log(TRACE_NORMAL, "No extra SOCKS4 information provided.");
                    Log.log(TRACE_NORMAL, "Smart Connection failed...");
                }
                if (Log.isEnabled(TRACE_NETWORK))
                    Log.log(TRACE_NETWORK, "Smart Socket could not create a SOCKS4 Connection, no SOCKS4 information provided in HTML");
                // Also null when no SOCKS server was passed, whatever the browser-specific attempt
                // did.
                socket = null;
                return;
            }
        }
    }

    /**
     * Same field as getSocket; null means every attempt failed.
     */
    public Socket getConnectedSocket()
    {
        return socket;
    }


    /**
     * Callback from PrivilegeGuard; runs with the permission needed to change the process-wide
     * system properties.
     */
    public void onGranted(int permission)
        throws Exception
    {
        Properties properties;
        switch (permission)
        {
            case PERMISSION_CLEAR:
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "Permission granted to clear SOCKS4 information specified in browser...");
                properties = System.getProperties();
                // Saves the current value only while nothing is saved, so a repeated clear doesn't
                // overwrite the saved host with the already-removed null.
                if (savedSocksHost == null)
                    savedSocksHost = properties.getProperty(SOCKS_HOST_PROPERTY);
                // Removing the entry, rather than blanking it, is what makes plain sockets opened
                // afterwards skip SOCKS.
                properties.remove(SOCKS_HOST_PROPERTY);
                // Writes back the same Properties object that getProperties returned, on which the
                // removal already took effect.
                System.setProperties(properties);
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "SOCKS4 information specified in browser cleared...");
                socksCleared = true;
                break;
            case PERMISSION_RESET:
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "Permission granted to reset SOCKS4 information specified in browser...");
                // Without a saved value nothing is restored, and socksCleared stays true.
                if (savedSocksHost == null)
                {
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "SOCKS4 information specified in browser cannot be reset, original is lost (???)...");
                }
                else
                {
                    properties = System.getProperties();
                    properties.put(SOCKS_HOST_PROPERTY, savedSocksHost);
                    System.setProperties(properties);
                    if (Log.isEnabled(TRACE_NORMAL))
                        Log.log(TRACE_NORMAL, "SOCKS4 information specified in browser reset...");
                    // savedSocksHost is not cleared here, so a later clear keeps the value saved
                    // earlier.
                    socksCleared = false;
                }
                break;
        }
    }

    public void onDenied(int permission)
        throws Exception
    {
        switch (permission)
        {
            case PERMISSION_CLEAR:
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "No permission to clear SOCKS4 information specified in browser...");
                // A denied clear keeps socksCleared false, so the constructor skips the direct
                // retry and the reset request.
                socksCleared = false;
                break;
            // A denied reset leaves any earlier removal of socksProxyHost in place for the rest of
            // the process.
            case PERMISSION_RESET:
                if (Log.isEnabled(TRACE_NORMAL))
                    Log.log(TRACE_NORMAL, "No permission to reset SOCKS4 information specified in browser...");
                break;
        }
    }

    /**
     * Returns the same field as getConnectedSocket.
     */
    public Socket getSocket()
    {
        return socket;
    }

    public String getSocketType()
    {
        return "SmartSocket";
    }
}
