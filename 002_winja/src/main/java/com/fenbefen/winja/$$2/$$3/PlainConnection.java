package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.Util;
import com.fenbefen.winja.$$2.Product;
import com.fenbefen.winja.net.$$1.$$2.TunnelInputStream;
import com.fenbefen.winja.net.$$1.TunnelConfig;
import com.fenbefen.winja.net.$$1.HttpTunnelSocketFactory;
import com.fenbefen.winja.net.$$1.ProxySocketFactory;
import com.fenbefen.winja.net.$$2.PlainEncoding;
import com.fenbefen.winja.net.$$2.HostAddress;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.system.Trace;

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
		ProxySocketFactory factory = createProxyFactory(config);
		switch (attemptType)
		{
			// attempt direct connection on SMART session
			case 1:
				{
					if (Trace.isEnabled(0x1000))
					Trace.write(0x1000, "JTalk: Trying direct connection");
					session.log.info("Trying smart socket connection...");
	
					try
					{
						// Establish the client side socket
						socket = factory.createSocket(host, port, session.connectTimeout);
	
						if (Trace.isEnabled(0x1000))
						{
							Trace.write(0x1000, "JTalk: Direct connection established");
							Trace.write(0x1000, "JTalk: Start negotiation");
						}

						int magicStatus = handshake(socket.getInputStream(), socket.getOutputStream(), HANDSHAKE_TIMEOUT, session.getHandshakeData(), session.skipVerify);
						if (magicStatus != 0)
						{
							rc = new Integer(magicStatus);
	
							if (Trace.isEnabled(0x1000))
								Trace.write(0x1000, "JTalk: Negotiation unsuccessfull: " + WinJaHostSession.getErrorText(magicStatus));
							break;
						}
						
						rc = socket;
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: Negotiation completed");

						break;
					}
					catch (UnknownHostException e)
					{
						rc = new Integer(65548);
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: Direct connection failed (" + WinJaHostSession.getErrorText(65548) + "): " + e);
						break;
					}
					catch (IOException e)
					{
						rc = new Integer(65543);
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: Direct connection failed (" + WinJaHostSession.getErrorText(65543) + "): " + e);
						break;
					}
					catch (Exception e)
					{
						session.log.info("Exception during socket opening: " + e);
						rc = new Integer(65543);
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: Direct connection failed (" + WinJaHostSession.getErrorText(65543) + "): " + e);
						break;
					}
				}
	
			// attempt http tunneling connection on SMART session
			case 2:
				{
					HostAddress httpServer = new HostAddress(host, port);
					HttpTunnelSocketFactory httpFactory = null;
					try
					{
						httpFactory = new HttpTunnelSocketFactory(httpServer);
					}
					catch (SocketException e) {}
					TunnelConfig tunnelConfig = new TunnelConfig();

					tunnelConfig.setHost(session.hostName);
					tunnelConfig.setUserAgent("JavaClient/"+Product.productName);
					httpFactory.configure(tunnelConfig);
					tunnelConfig.configure(factory);
					
					int tunnelPort = 0;
					try {
						tunnelPort = Integer.parseInt(config.getProperty(Util.resolve("TunnelPort"), "0"));
					} catch (Exception e) {}
					if (tunnelPort == 0)
					{
						rc = new Integer(65550);
						
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: HTTP tunneling not possibe: no tunnel port specified");
						
						session.log.info("No HTTP tunnel port specified. Skipping HTTP tunneling.");
						break;
					}
					String tunnelHost = config.getProperty(Util.resolve("TunnelDaemon"), "");
					String v = config.getProperty(Util.resolve("TunnelDeamon"), "");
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

					if (Trace.isEnabled(0x1000))
						Trace.write(0x1000, "JTalk: Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);
					session.log.info("Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);

					// always use plain encoding
					tunnelConfig.setEncoder(new PlainEncoding());
					
					try
					{
						socket = httpFactory.createSocket(tunnelHost, tunnelPort, session.connectTimeout);
										
						if (Trace.isEnabled(0x1000))
						{
							Trace.write(0x1000, "JTalk: HTTP tunneling established to server: "+tunnelHost+" on port: "+tunnelPort);
							Trace.write(0x1000, "JTalk: Start negotiation");
						}

						InputStream is = socket.getInputStream();
						if (is instanceof TunnelInputStream) {
							tunnelStream = (TunnelInputStream)is;
							tunnelStream.setPaused(true);
						}
						
						int magicStatus = handshake(socket.getInputStream(), socket.getOutputStream(), HANDSHAKE_TIMEOUT, session.getHandshakeData(), session.skipVerify);
						if (magicStatus != 0)
						{
							rc = new Integer(magicStatus);
	
							if (Trace.isEnabled(0x1000))
								Trace.write(0x1000, "JTalk: Negotiation unsuccessfull: " + WinJaHostSession.getErrorText(magicStatus));
							break;
						}
						
						rc = socket;
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: Negotiation completed");
	
						// successfull connection: set current connection instance to session
						session.setConnection(this);
	
						break;
					}
					catch (IOException e)
					{
						rc = new Integer(65543);
						if (Trace.isEnabled(0x1000))
							Trace.write(0x1000, "JTalk: HTTP tunneling failed to server: "+tunnelHost+" on port: "+tunnelPort+" (" + WinJaHostSession.getErrorText(65543) + "): " + e);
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
        
        session.log.info("Connection result: (0x"+Integer.toHexString(error)+") "+session.describeError(error));

        return error;
    }

}
