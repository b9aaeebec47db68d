package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.BuildInfo;
import com.fenbefen.winja.net.$$1.$$2.ProxyInputStream;
import com.fenbefen.winja.net.$$1.JtalkConnector;
import com.fenbefen.winja.net.$$1.RedirectConnector;
import com.fenbefen.winja.net.$$1.SmartConnector;
import com.fenbefen.winja.net.$$2.HttpProxy;
import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Manages a plain (possibly tunneled) socket connection.
 *
 */
public class PlainConnection extends AbstractConnection
{
    public PlainConnection()
    {
        super();
    }

    protected int attempt(int attemptType, String host, int port,
        Properties config, boolean securityRequired)
    {
    	// 1: direct connection
    	// 2: http tunneling
    	// result: the connected socket, or an Integer error code
    	Object rc = null;
		SmartConnector factory = createProxyFactory(config);
		switch (attemptType)
		{
			// attempt direct connection on SMART session
			case TYPE_DIRECT:
				{
					if (Log.isEnabled(Log.CLOG_FLAG))
					Log.log(Log.CLOG_FLAG, "JTalk: Trying direct connection");
					session.log.add("Trying smart socket connection...");
	
					try
					{
						// Establish the client side socket
						socket = factory.connect(host, port, session.started);
	
						if (Log.isEnabled(Log.CLOG_FLAG))
						{
							Log.log(Log.CLOG_FLAG, "JTalk: Direct connection established");
							Log.log(Log.CLOG_FLAG, "JTalk: Start negotiation");
						}

						int magicStatus = handshake(socket.getInputStream(), socket.getOutputStream(), HANDSHAKE_TIMEOUT, session.getAddress(), session.suppressNegotiationCheck);
						if (magicStatus != 0)
						{
							rc = new Integer(magicStatus);
	
							if (Log.isEnabled(Log.CLOG_FLAG))
								Log.log(Log.CLOG_FLAG, "JTalk: Negotiation unsuccessfull: " + WinJaHostSession.getErrorText(magicStatus));
							break;
						}
						
						rc = socket;
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: Negotiation completed");

						break;
					}
					catch (UnknownHostException e)
					{
						rc = new Integer(65548);
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: Direct connection failed (" + WinJaHostSession.getErrorText(65548) + "): " + e);
						break;
					}
					catch (IOException e)
					{
						rc = new Integer(65543);
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: Direct connection failed (" + WinJaHostSession.getErrorText(65543) + "): " + e);
						break;
					}
					catch (Exception e)
					{
						session.log.add("Exception during socket opening: " + e);
						rc = new Integer(65543);
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: Direct connection failed (" + WinJaHostSession.getErrorText(65543) + "): " + e);
						break;
					}
				}
	
			// attempt http tunneling connection on SMART session
			case TYPE_TUNNEL:
				{
					HostPortAddress httpServer = new HostPortAddress(host, port);
					RedirectConnector httpFactory = null;
					try
					{
						httpFactory = new RedirectConnector(httpServer);
					}
					catch (SocketException e)
					{
						rc = new Integer(65543);
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: HTTP tunneling failed (" + WinJaHostSession.getErrorText(65543) + "): " + e);
						break;
					}
					JtalkConnector tunnelConfig = new JtalkConnector();

					tunnelConfig.setTunnelEnabled(session.forceBrowserNetworkConnection);
					tunnelConfig.setUserAgent("JavaClient/"+BuildInfo.VERSION_RELEASE);
					httpFactory.setNext(tunnelConfig);
					tunnelConfig.setNext(factory);
					
					int tunnelPort = 0;
					try {
						tunnelPort = Integer.parseInt(config.getProperty(SysInfo.propertyKey("TunnelPort"), "0"));
					} catch (Exception e) {}
					if (tunnelPort == 0)
					{
						rc = new Integer(65550);
						
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: HTTP tunneling not possibe: no tunnel port specified");
						
						session.log.add("No HTTP tunnel port specified. Skipping HTTP tunneling.");
						break;
					}
					String tunnelHost = config.getProperty(SysInfo.propertyKey("TunnelDaemon"), "");
					String v = config.getProperty(SysInfo.propertyKey("TunnelDeamon"), "");
					if (!v.equals(""))
						tunnelHost = v;
					if (tunnelHost.equals(""))
						tunnelHost = host;

					// a path given after the tunnel host is put in front of the tunnel path
					String path = "/jtalk";
					int sepPos = tunnelHost.indexOf("/");
					if (sepPos != -1)
					{
						String userPath = tunnelHost.substring(sepPos);
						if (userPath.endsWith("/"))
							path = userPath + path.substring(1);
						else
							path = userPath + path;
						tunnelHost = tunnelHost.substring(0, sepPos);
					}
					tunnelConfig.setPath(path);

					if (Log.isEnabled(Log.CLOG_FLAG))
						Log.log(Log.CLOG_FLAG, "JTalk: Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);
					session.log.add("Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);

					// always use plain encoding
					tunnelConfig.setProxyAddressPortProvider(new HttpProxy());
					
					try
					{
						socket = httpFactory.connect(tunnelHost, tunnelPort, session.started);
										
						if (Log.isEnabled(Log.CLOG_FLAG))
						{
							Log.log(Log.CLOG_FLAG, "JTalk: HTTP tunneling established to server: "+tunnelHost+" on port: "+tunnelPort);
							Log.log(Log.CLOG_FLAG, "JTalk: Start negotiation");
						}

						InputStream is = socket.getInputStream();
						if (is instanceof ProxyInputStream) {
							tunnelStream = (ProxyInputStream)is;
							tunnelStream.setBlocking(true);
						}
						
						int magicStatus = handshake(socket.getInputStream(), socket.getOutputStream(), HANDSHAKE_TIMEOUT, session.getAddress(), session.suppressNegotiationCheck);
						if (magicStatus != 0)
						{
							rc = new Integer(magicStatus);
	
							if (Log.isEnabled(Log.CLOG_FLAG))
								Log.log(Log.CLOG_FLAG, "JTalk: Negotiation unsuccessfull: " + WinJaHostSession.getErrorText(magicStatus));
							break;
						}
						
						rc = socket;
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: Negotiation completed");
	
						// successfull connection: set current connection instance to session
						session.onEvent(this);
	
						break;
					}
					catch (IOException e)
					{
						rc = new Integer(65543);
						if (Log.isEnabled(Log.CLOG_FLAG))
							Log.log(Log.CLOG_FLAG, "JTalk: HTTP tunneling failed to server: "+tunnelHost+" on port: "+tunnelPort+" (" + WinJaHostSession.getErrorText(65543) + "): " + e);
						break;
					}
				}

			default:
				break;
		}
	
        if (rc != null && !(rc instanceof Integer)) {
			return 0;
		}

        int error = 65543;
        if (rc != null)
            error = ((Integer)rc).intValue();
        
        session.log.add("Connection result: (0x"+Integer.toHexString(error)+") "+session.getErrorText(error));

        return error;
    }

}
