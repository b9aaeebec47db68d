/*
 * Opens a JTalk connection by one of two strategies, then runs negotiate over the connected
 * streams and reduces everything to an int result, with 0 for success. Strategy 1 connects a
 * socket directly through the factory built from the configuration. Strategy 2 wraps the same
 * factory inside an HTTP tunnel request whose host, port and path are read from the configuration.
 * Each branch stores either the socket or an Integer code in strategyResult, and the code after
 * the switch turns that into the return value. The socket and tunnelStream fields are assigned
 * here and stay on the object after the call returns.
 */
package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.ConfigNames;
import com.fenbefen.winja.$$2.ClientInfo;
import com.fenbefen.winja.net.$$1.$$2.HttpTunnelInputStream;
import com.fenbefen.winja.net.$$1.ConnectionFactory;
import com.fenbefen.winja.net.$$1.HttpTunnelRequest;
import com.fenbefen.winja.net.$$1.TunnelSocketFactory;
import com.fenbefen.winja.net.$$2.HostAddress;
import com.fenbefen.winja.net.$$2.RequestBody;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * JTalk protocol connector, connecting either directly or through an HTTP tunnel
 */
public class JTalkConnector extends ConnectionStrategy {

	protected int connect(int strategy, String host, int port, Properties config, boolean autoDetect) {
		String tunnelHost, tunnelPath;
	    int tunnelPort;
	    int connectResult = 0;
	    /* the connected socket on success, an Integer error code on failure */
	    Object strategyResult = null;
	
	    HostAddress witchcraftAddress;
	    TunnelSocketFactory tunnelFactory;
	    HttpTunnelRequest tunnelRequest;
	
	    // Built before the switch because both strategies use it: directly in strategy 1 and as
	    // the tunnel's base factory in strategy 2.
	    ConnectionFactory socketFactory = createConnectionFactory(config);

	    switch(strategy) {

	    case 1:
	
	        /*
	         *  Normal system socket
	         */
	    	if (Log.isEnabled(4096)) {
	    		Log.log(4096,"JTalk: Trying direct connection");
	    	}
	    	session.logger.info("Trying smart socket connection...");
	    	
	        try {
	        	/* Use the connection factory */
	            socket = socketFactory.connect(host, port, session.connectTimeout);
	        	if (Log.isEnabled(4096)) {
	        		Log.log(4096,"JTalk: Direct connection established");
	        		Log.log(4096,"JTalk: Start negotiation");
	        	}
	            // Negotiation runs on the freshly connected socket; a nonzero result is kept as
	            // the error code, while zero keeps the socket as the result.
	            connectResult = negotiate(socket.getInputStream(), socket.getOutputStream(),
                    180000, session.getCapabilities(), session.credentials);
	            if (connectResult != 0) {
	            	strategyResult = Integer.valueOf(connectResult);
	            	if (Log.isEnabled(4096)) {
	            		Log.log(4096,"JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(connectResult));
	            	}
	            } else {
	            	strategyResult = socket;
	            	if (Log.isEnabled(4096)) {
	            		Log.log(4096,"JTalk: Negotiation completed");
	            	}
	            }
	        } catch (UnknownHostException e) {
	        	// UnknownHostException is caught before the broader IOException, so it gets its
	        	// own code 65548 instead of 65543.
	        	strategyResult = Integer.valueOf(65548);
	        	if (Log.isEnabled(4096)) {
	        		Log.log(4096,"JTalk: Direct connection failed ("+WinJaHostSession.getErrorText(65548)+"): "+e);
	        	}
	        } catch (IOException e) {
	        	strategyResult = Integer.valueOf(65543);
	        	if (Log.isEnabled(4096)) {
	        		Log.log(4096,"JTalk: Direct connection failed ("+WinJaHostSession.getErrorText(65543)+"): "+e);
	        	}
	        } catch (Exception e) {
	        	// Any other exception also gives 65543 here, so exceptions from this branch's try
	        	// block end as a code rather than propagating.
	        	session.logger.info("Exception during socket opening: "+e);
	        	strategyResult = Integer.valueOf(65543);
	        	if (Log.isEnabled(4096)) {
	        		Log.log(4096,"JTalk: Direct connection failed ("+WinJaHostSession.getErrorText(65543)+"): "+e);
	        	}
	        }
	        break;
	
	    case 2:

	        /*
	         *  HTTP tunneling socket
	         */
	        witchcraftAddress = new HostAddress(host,port);
	
	        // Tunnel Factory
	        tunnelFactory = null;
	        try {
				// If the tunnel factory cannot be built, the switch is left at once with code
				// 65543 and nothing is logged.
				tunnelFactory = new TunnelSocketFactory(witchcraftAddress);
			} catch (SocketException e1) {
				strategyResult = Integer.valueOf(65543);
				break;
			}
	
	        // Http Request
	        tunnelRequest = new HttpTunnelRequest();
	        tunnelRequest.setLocalHost(session.localHost);
	        tunnelRequest.setUserAgent("JavaClient/"+ClientInfo.VERSION);
	
	        tunnelFactory.setRequest(tunnelRequest);
	        tunnelRequest.setBaseFactory(socketFactory);

            tunnelPort = 0;
            // A missing, empty or non-numeric TunnelPort leaves tunnelPort at 0, which stops the
            // tunnel attempt with code 65550.
            try {tunnelPort = Integer.parseInt(config.getProperty(ConfigNames.propertyName("TunnelPort"),"0"));}catch(Exception e){}
            if (tunnelPort == 0) {
            	strategyResult = Integer.valueOf(65550);
            	if (Log.isEnabled(4096)) {
            		Log.log(4096,"JTalk: HTTP tunneling not possibe: no tunnel port specified");
            	}
            	session.logger.info("No HTTP tunnel port specified. Skipping HTTP tunneling.");
            	break;
            }
	
        	/* Tunnel path */
	        tunnelPath = "/jtalk";
	
	        /* Tunnel host, optionally followed by a base path */
	        tunnelHost = config.getProperty(ConfigNames.propertyName("TunnelDaemon"), "");
	        String otherTunnelHost = config.getProperty(ConfigNames.propertyName("TunnelDeamon"), "");
	        if (!otherTunnelHost.equals("")) { // "TunnelDeamon" has priority over "TunnelDaemon"
	        	tunnelHost = otherTunnelHost;
		    }
	        // With neither property set, the tunnel goes to the JTalk host itself.
	        if (tunnelHost.equals("")) {
	            tunnelHost = host;
	        }
	        // A slash splits the host from a base path. Example: "gw/app" gives host "gw" and path
	        // "/app/jtalk". "gw/app/" gives the same path, because the leading slash of "/jtalk"
	        // is dropped when the base already ends in one.
	        int idx = tunnelHost.indexOf("/");
	        if (idx != -1) {
	        	String tmpPath = tunnelHost.substring(idx);
	        	if (tmpPath.endsWith("/")){
	        		tunnelPath = tmpPath + tunnelPath.substring(1);
	        	} else {
	        		tunnelPath = tmpPath + tunnelPath;
	        	}
	        	tunnelHost = tunnelHost.substring(0,idx);
	        }
	        tunnelRequest.setPath(tunnelPath);
	
	        /* RequestBody */
	        tunnelRequest.setBody(new RequestBody());
	
	        /* Create socket */
	        if (Log.isEnabled(4096)) {
	        	Log.log(4096,"JTalk: Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);
	        }
	        session.logger.info("Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);
	        try {
	            socket = tunnelFactory.connect(tunnelHost, tunnelPort, session.connectTimeout);
	            if (Log.isEnabled(4096)) {
	            	Log.log(4096,"JTalk: HTTP tunneling established to server: "+tunnelHost+" on port: "+tunnelPort);
	            	Log.log(4096,"JTalk: Start negotiation");
	            }
                InputStream is = socket.getInputStream();
                // Only when the socket yields an HttpTunnelInputStream is it kept in tunnelStream
                // and switched to streaming, before negotiate reads from it.
                if (is instanceof HttpTunnelInputStream) {
                    tunnelStream = (HttpTunnelInputStream)is;
                    tunnelStream.setStreaming(true);
                }
	            connectResult = negotiate(socket.getInputStream(), socket.getOutputStream(),
	                                      180000, session.getCapabilities(), session.credentials);
	            if (connectResult != 0) {
	            	strategyResult = Integer.valueOf(connectResult);
	            	if (Log.isEnabled(4096)) {
	            		Log.log(4096,"JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(connectResult));
	            	}
	            } else {
	            	strategyResult = socket;
	            	if (Log.isEnabled(4096)) {
	            		Log.log(4096,"JTalk: Negotiation completed");
	            	}
	            	// Unlike strategy 1, this branch notifies the session itself once negotiation
	            	// succeeds.
	            	session.connectionEstablished(this);
	            }
	        } catch (IOException e) {
	        	// Only IOException is caught in this branch, so other exceptions from connect or
	        	// negotiate propagate to the caller.
	        	strategyResult = Integer.valueOf(65543);
	        	if (Log.isEnabled(4096)) {
	        		Log.log(4096,"JTalk: HTTP tunneling failed to server: "+tunnelHost+" on port: "+tunnelPort+" ("+WinJaHostSession.getErrorText(65543)+"): "+e);
	        	}
	        }
	        break;
	
	    // An unknown strategy leaves strategyResult null, which the check below turns into 65543.
	    default:

	        /*
	         *  Invalid Strategy
	         */
	
	        // nothing to do
	        break;
	    }

	    /* study result */
	    if ((strategyResult != null) && !(strategyResult instanceof Integer)) {
	    	/* successful result */
	    	connectResult = 0;
	    } else {
	    	/* no result counts as a connection failure */
	    	connectResult = 65543;
	    	// Example: a failed negotiation stores its code as an Integer, which replaces the
	    	// default 65543 here; only the null case keeps 65543.
	    	if (strategyResult instanceof Integer) {
	    		connectResult = ((Integer)strategyResult).intValue();
	    	}
	    	session.logger.info("Connection result: (0x"+Integer.toHexString(connectResult)+") "+session.getErrorMessage(connectResult));
	    }

	    return connectResult;
	}
}
