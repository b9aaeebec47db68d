/*
 * Client side of a redirected tunnel. The public constructor connects to the tunnel daemon through
 * a connector chain, sends a binary request naming the host and port the daemon should reach, and
 * checks the magic, version and one-byte result sent back. After a successful handshake the object
 * passes calls through: streams, local address, timeouts, linger, no-delay and close all go to the
 * underlying tunnel socket, while getInetAddress and getPort report the daemon. Any IOException
 * during the handshake closes the tunnel before it is rethrown.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.DefaultConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.$$2.StreamUtil;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;

//
// At the client side of a Redirected Tunnel a RedirectSocket must 
// be created to the TunnelDaemon. A binary Redirect Request Protocol is used
// 
//    0                   1                   2                   3
//	  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 
//	 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//	 :                            MAGIC                              :
//  	 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//	 :                           VERSION                             :
//	 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//	 :            PORT               :    HOSTNAME LENGTH (in bytes)   :
//	 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//	 :                           HOSTNAME                            :
//	 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//	
//
//							
// MAGIC         	 : 4 byte , 0xB05E2000      
// VERSION		 : 4 byte , 0x00010000   
// PORT           : 2 byte     (used to connect at TunnelDaemon side)
// HOSTNAME LENGTH: 2 byte     (used to connect at TunnelDaemon side)
// HOSTNAME       : N bytes    (FQDN IP used to connect at TunnelDaemon side)
//
//...and the following Redirect Response Protocol is used
//
//	 0               1               2               3              
//   0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 
//   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//   :                            MAGIC                              :
//   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//   :                           VERSION                             :
//   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//	 :    RESPONSE      :                                            :
//	 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//
// MAGIC       	: 4 byte , 0xB05E2000	
// VERSION		: 4 byte , 0x00010000  
// RESPONSE     	: 1 byte , 1 -> OK (The TunnelDaemon connected to requested Server)
//                              0 -> Not OK (The TunnelDaemon was unable to connected to requested Server)

public class RedirectSocket extends BaseSocket
{
    /**
     * The high bit is set, so MAGIC is negative as an int; the read-back value is cast to int so
     * they compare equal.
     */
    public final static int MAGIC            = 0xB05E2000;
    /**
     * Both ends must use the same version word; a response carrying any other value is rejected.
     */
    public final static int VERSION          = 0x00010000;
    /**
     * Values of the single result byte; any other byte, including -1 at end of stream, is treated
     * as a protocol error.
     */
    public final static int RESULT_FAILED    = 0x0000;
    public final static int RESULT_OK        = 0x0001;

    /**
     * Trace level passed to Log for every handshake message.
     */
    private static final int TRACE_NETWORK = 4096;

    /**
     * The real socket to the daemon; every delegated option and close acts on it.
     */
    private Socket tunnel;
    private InputStream input;
    private OutputStream output;
    private HostAndPort redirectTarget;
    /**
     * Daemon host and port as given to the constructor. getInetAddress, getPort and toString
     * report these, not the redirect target.
     */
    private String host;
    private int port;

    /**
     * Private, so no outside code can create an instance without running the redirect handshake.
     */
    private RedirectSocket()
    {
    }

    private RedirectSocket(SocketImpl impl)
        throws SocketException
    {
    }

    private RedirectSocket(String host, int port)
        throws UnknownHostException, IOException
    {
    }

    private RedirectSocket(InetAddress address, int port)
        throws IOException
    {
    }

    private RedirectSocket(String host, int port, InetAddress localAddr, int localPort)
        throws IOException
    {
    }

    private RedirectSocket(InetAddress address, int port, InetAddress localAddr, int localPort)
        throws IOException
    {
    }

    private RedirectSocket(String host, int port, boolean stream)
        throws IOException
    {
    }

    private RedirectSocket(InetAddress host, int port, boolean stream)
        throws IOException
    {
    }

    /**
     * host and port name the daemon; targetAddressPort names the server the daemon should connect
     * to, resolved on the daemon's side; proxy is handed to the connector as its address provider.
     */
    public RedirectSocket(String host, int port, AbstractConnector targetConnector,
        HostAndPort targetAddressPort, HostAndPort proxy, boolean useTls) 
        throws IOException
    {
        this.host = host;
        this.port = port;
        String targetHost = targetAddressPort.getHost();
        if (targetHost == null)
            throw new SocketException("No redirect address parameter available");
        int targetPort = targetAddressPort.getPort();
        // Rejects ports outside 0..65535, since only two bytes carry the port.
        if (targetPort < 0 | targetPort > 65535)
            throw new SocketException("No redirect port parameter available");
        redirectTarget = targetAddressPort;

        // A DefaultConnector is used when no connector chain is given.
        AbstractConnector connector = 
            (targetConnector == null) ? new DefaultConnector() : targetConnector;
        connector.setAddressPortProvider(proxy);
        // The connect happens before the try, so a connect failure propagates without a close
        // attempt on a socket that doesn't exist.
        tunnel = connector.connect(host, port, useTls);
        try
        {

        if (Log.isEnabled(TRACE_NETWORK))
        {
            // Log request info
            Log.log(TRACE_NETWORK, 
                "TunnelDaemon Redirect Connection starting:");
            Log.log(TRACE_NETWORK, 
                "    - TunnelDeamon at " + host + ":" + port);
            Log.log(TRACE_NETWORK, "    - Requesting redirection to " + 
                targetHost + ":" + targetPort + " (relative to TunnelDaemon)");
        }

        input = tunnel.getInputStream();
        output = tunnel.getOutputStream();

        // getBytes uses the platform default charset, and the length field counts those bytes, not
        // characters.
        byte[] hostNameBytes = targetHost.getBytes();
        int hostNameLength = hostNameBytes.length;
        
        // send a redirect connect to the TunnelDaemon (viz. Redirect Request Protocol)
        output.write(ByteUtil.longToBytes(MAGIC, 4));
        output.write(ByteUtil.longToBytes(VERSION, 4));
        // Port and hostname length go out big-endian, high byte first. Example: target 'db1' on
        // port 5432 (0x1538) sends 0x15 0x38, then 0x00 0x03 and the three name bytes, 15 bytes in
        // all with the magic and version.
        output.write((targetPort & 0xff00) >> 8);
        output.write(targetPort & 0xff);
        output.write((hostNameLength & 0xff00) >> 8);
        output.write(hostNameLength & 0xff);
        output.write(hostNameBytes);
        // Pushes the request out before this side blocks waiting for the reply.
        output.flush();
        
        // Reads four bytes and folds them into an int for comparison with MAGIC; the version below
        // is read the same way.
        int responseMagic = (int) ByteUtil.bytesToLong(StreamUtil.readFully(input, 4));
        if (responseMagic != MAGIC)
        {
            if (Log.isEnabled(TRACE_NETWORK))
                Log.log(TRACE_NETWORK, "TunnelDaemon Redirect Connection failed due to protocol error");
            throw new IOException("RedirectSocket received wrong magic ('0x" + 
                Integer.toHexString(responseMagic) + "' instead of '" +
                Integer.toHexString(MAGIC) + "')");
        }
        int responseVersion = (int) ByteUtil.bytesToLong(StreamUtil.readFully(input, 4));
        if (responseVersion != VERSION)
        {
            if (Log.isEnabled(TRACE_NETWORK))
                Log.log(TRACE_NETWORK, "TunnelDaemon Redirect Connection failed due wrong protocol version");
            throw new IOException("RedirectSocket received wrong version ('0x" + 
                Integer.toHexString(responseVersion) + "' instead of '" +
                Integer.toHexString(VERSION) + "')");
        }
        // read returns one byte as 0..255, or -1 at end of stream; -1 lands in the wrong-response
        // branch and is reported as ffffffff.
        int result = input.read();
        if (result == RESULT_FAILED)
        {
            if (Log.isEnabled(TRACE_NETWORK))
                Log.log(TRACE_NETWORK, "TunnelDaemon Redirect Connection failed because the TunnelDaemon could not create the requested connection");
            throw new IOException("The Redirect Server was unable to connect to requested host");
        }
        else 
            if (result != RESULT_OK)
            {
                if (Log.isEnabled(TRACE_NETWORK))
                    Log.log(TRACE_NETWORK, "TunnelDaemon Redirect Connection failed due wrong protocol response");
                throw new IOException("RedirectSocket received wrong response ('0x" + 
                    Integer.toHexString(result) + "')");
            }
        if (Log.isEnabled(TRACE_NETWORK))
            Log.log(TRACE_NETWORK, 
                "TunnelDaemon Redirect Connection established to " + targetHost + ":" + 
               targetPort + " (relative to TunnelDaemon)");
        }
        catch (IOException e)
        {
            // Close errors are dropped so that the handshake failure is the exception the caller
            // sees.
            try { tunnel.close(); } catch (IOException ce) {}
            throw e;
        }
    }

    /**
     * Returns the underlying daemon socket, whose streams are the same ones getInputStream and
     * getOutputStream return.
     */
    public Socket getSocket()
    {
        return tunnel;
    }

    public String getSocketType()
    {
        return "RedirectSocket";
    }

    /**
     * Resolves the daemon host on each call and returns null when it cannot be resolved.
     */
    public InetAddress getInetAddress()
    {
        InetAddress address = null;
        try
        {
            address = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
        }
        return address;
    }

    public int getPort()
    {
        return port;
    }

    public InputStream getInputStream()
    {
        return input;
    }

    public OutputStream getOutputStream()
    {
        return output;
    }

    public String toString()
    {
        return "RedirectSocket[hostaddr=" + host + ",hostport=" + port + 
            ",socket=" + tunnel + "]";
    }

    public InetAddress getLocalAddress()
    {
        return tunnel.getLocalAddress();
    }

    public int getLocalPort()
    {
        return tunnel.getLocalPort();
    }

    public void setTcpNoDelay(boolean on)
        throws SocketException
    {
        tunnel.setTcpNoDelay(on);
    }

    public boolean getTcpNoDelay()
        throws SocketException
    {
        return tunnel.getTcpNoDelay();
    }

    public void setSoLinger(boolean on, int linger)
        throws SocketException
    {
        tunnel.setSoLinger(on, linger);
    }

    public int getSoLinger()
        throws SocketException
    {
        return tunnel.getSoLinger();
    }

    /**
     * Timeouts go straight to the tunnel, so they also bound blocking reads on the streams handed
     * out here.
     */
    public synchronized void setSoTimeout(int timeout)
        throws SocketException
    {
        tunnel.setSoTimeout(timeout);
    }

    public synchronized int getSoTimeout()
        throws SocketException
    {
        return tunnel.getSoTimeout();
    }

    public synchronized void close()
        throws IOException
    {
        tunnel.close();
    }

    /**
     * Buffer sizes are not forwarded to the tunnel: the setters ignore the value and the getters
     * report 0.
     */
    public synchronized void setReceiveBufferSize(int size)
        throws SocketException
    {
        // not supported, does nothing
    }

    public synchronized int getReceiveBufferSize()
        throws SocketException
    {
        // not supported
        return 0;
    }

    public synchronized void setSendBufferSize(int size)
        throws SocketException
    {
        // not supported, does nothing
    }

    public synchronized int getSendBufferSize()
        throws SocketException
    {
        // not supported
        return 0;
    }

    /**
     * Hides Socket's static method of the same name and does nothing, so calling it through this
     * class changes no factory.
     */
    public static synchronized void setSocketImplFactory(SocketImplFactory fac)
        throws IOException
    {
        // not supported, does nothing
    }
}
