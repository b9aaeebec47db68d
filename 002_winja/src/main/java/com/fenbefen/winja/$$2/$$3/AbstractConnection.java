package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$3.StateEvent;
import com.fenbefen.winja.$$1.$$3.StateListener;
import com.fenbefen.winja.$$1.$$4.Escaper;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$3.$$2.SslConnector;
import com.fenbefen.winja.$$2.BuildInfo;
import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.net.$$1.$$2.ProxyInputStream;
import com.fenbefen.winja.net.$$1.SmartConnector;
import com.fenbefen.winja.net.$$2.StringName;
import com.fenbefen.winja.net.$$2.HostPortAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;
import java.util.Vector;

/**
 * Base class of the host connections: connection sequence, greeting and handshake.
 */
public abstract class AbstractConnection implements StateListener
{
    public static final int TYPE_DIRECT = 1;
    public static final int TYPE_TUNNEL = 2;
    
	static boolean defaultFlag = true;
	public final static int MAGIC = 0xdeadf00d;
	
	public final static int MAGIC_ALT = 0xbadc0ded;
		
	private final static String PROTOCOL_TAG = "JTalk1.13D";
	private final static char TAG_PREFIX = 'W';

	public static final int FLAG_NONE   = 0;
	public static final int FLAG_DIRECT = 1;
	public static final int FLAG_DIRECT_ALT = 2;
	public static final int FLAG_TUNNEL = 4;

	protected static final int HANDSHAKE_TIMEOUT = 180000;

	protected HostConnection session;
	protected Socket socket;
	protected ProxyInputStream tunnelStream;

	private boolean closing = false;
	private boolean disconnected = true;
	private boolean forceTagReset = false;
	private boolean useTagPrefix = false;

	protected AbstractConnection()
	{}

	public static Object connect(HostConnection session, String host, int port)
	{
        // connection type: use all or the types selected by bits
        // 0: try everything: first direct smart sockets connection, second http tunneling
        // bit 1 or 2: direct smart sockets connection
        // bit 4: http tunneling
        int cttype = 0;
    	int[] sequence = new int[5];
    	int seqCount = 0;
        boolean use_all = true;
        String s = session.properties.getProperty(SysInfo.propertyKey("ConnectionType"), "0");
        try {
        	cttype = new Integer(s);
        } catch (NumberFormatException e) {
        	cttype = 0;
        }
        if (cttype != 0) {
        	if ((cttype & FLAG_DIRECT) > 0 ||
	    		(cttype & FLAG_DIRECT_ALT) > 0) {
	        	sequence[seqCount++] = AbstractConnection.TYPE_DIRECT;
        	}
        	if ((cttype & FLAG_TUNNEL) > 0) {
        		sequence[seqCount++] = AbstractConnection.TYPE_TUNNEL;
        	}
        	use_all = seqCount == 0;
        }
        if (use_all) {
        	seqCount = 0;
        	sequence[seqCount++] = AbstractConnection.TYPE_DIRECT;
        	sequence[seqCount++] = AbstractConnection.TYPE_TUNNEL;
        }
        
		// 65543: general network error
		int rc = 65543;
		AbstractConnection con = null;
		if (session.secureServer)
		{
			con = new SslConnector();
		}
		else
		{
			con = new PlainConnection();
		}
		con.session = session;
		for (int i=0;i<seqCount;i++) {
			int attemptRc = con.attempt(sequence[i], host, port, session.properties, true);
			if (cttype == 0) { // use sequence
				if (attemptRc == 65549 || attemptRc == 65550)
					// errors meaning this connection type is not available: keep the previous result
					continue;
				if (attemptRc != 0)
				{
					// attempt other connection types on any error
					rc = 65543; // use general error, ignore specific connection type errors
					continue;
				}
			}
			if (attemptRc == 0)
			{
				con.disconnected = false;
				return con;
			}
			rc = attemptRc;
		}
		
		// return the error on total failure
        return new Integer(rc);
	}

	public boolean isDisconnected()
	{
		if (closing && !disconnected)
			disconnected = socket == null;

		return disconnected;
	}

	public void setTimeout(int timeout) throws SocketException
	{
		socket.setSoTimeout(timeout);
	}

	/**
	 * Open a Reader using this connection.
	 */
	public PacketReader openReader()
	{
        // create the input stream reader
        FramedInputStream fis = null;
        try
        {
            fis = new FramedInputStream(socket.getInputStream(), !session.suppressEncryption);
        }
        catch (Exception e)
        {
        	session.logMessage("Error during opening input stream: " + e);
            return null;
        }

		return new PacketReader(session, fis);
	}

	/**
	 * Open a Write using this connection.
	 */
	public PacketWriter openWriter()
	{
        // create the output stream writer
        PacketOutput fos = null;
        try
        {
			socket.setTcpNoDelay(true);
			
            fos = new PacketOutput(socket.getOutputStream(), !session.suppressEncryption);
        }
        catch (Exception e)
        {
        	session.logMessage("Error during opening output stream: "+e);
        	return null;
        }
		
		return new PacketWriter(session, fos);
	}

	/**
	 * Disconnect the default connection
	 */
	public void disconnect()
	{
		closing = true;

        try {
        	if (tunnelStream != null) {
        		tunnelStream.setBlocking(true);
        	}
        	socket.setSoLinger(true, 10);
            socket.close();
        } catch (Exception e){};
        socket = null;

        session.markFailed();
	}

	/**
	 * Read the server greeting and the protocol tags it offers, then send the
	 * device name and the protocol tag back.
	 *
	 * @param timeout The greeting timeout in milliseconds.
	 */
	public int greet(int timeout) throws IOException
	{
		int rc = 0;
		long startTime = System.currentTimeMillis();
		Vector replies = new Vector();

		OutputStream os = socket.getOutputStream();
		InputStream is = socket.getInputStream();

		// Read greeting up to 0 or ';'
		StringBuffer rec = new StringBuffer();
		int b = 255;
		while (System.currentTimeMillis() < startTime + timeout && b != 0 && b != 59)
		{
			try
			{
				boolean readbyte;
				do
				{
					if (!SysInfo.useHelper) {
						readbyte = is.available() > 0 && (b = is.read()) > 0;
					}
					else
					{
						b = TimedRead.read(is);
						readbyte = b > 0;
					}
					
					if (readbyte && b != 0 && b != 59)
					{
						rec.append((char) b);
					}
				} while (readbyte && b != 0 && b != 59);
			}
			catch (IOException e)
			{
				return 65545;
			}

			SysInfo.sleepQuietly(50);
		}

		session.serverVersion = rec.toString();

		if (System.currentTimeMillis() >= startTime + timeout)
		{
			disconnect();
			return 65540;
		}

		// Collect the ';' separated replies up to 0
		while (b != 0 && System.currentTimeMillis() < startTime + timeout)
		{
			StringBuffer toServer = new StringBuffer();

			b = 255;
			while (System.currentTimeMillis() < startTime + timeout && b != 0 && b != 59)
			{
				boolean readbyte;
				do
				{
					if (!SysInfo.useHelper) {
						readbyte = is.available() > 0 && (b = is.read()) > 0;
					}
					else
					{
						b = TimedRead.read(is);
						readbyte = b > 0;
					}

					if (readbyte && b != 0 && b != 59)
					{
						toServer.append((char) b);
					}
				} while (readbyte && b != 0 && b != 59);

				SysInfo.sleepQuietly(50);
			}

			String collected = toServer.toString();
			if (collected.length() > 0)
				replies.addElement(collected);
		}

		if (System.currentTimeMillis() >= startTime + timeout)
		{
			disconnect();
			return 65540;
		}


		String deviceName = BuildInfo.VERSION_RELEASE + " ("+BuildInfo.VERSION_BUILD+")" + ";" + Integer.toString(session.getConnectionType());

		// add user and password if in config file
		String autologonName = session.properties.getProperty("AutoLogonUsername", "");
		String luName = session.properties.getProperty("LuName", "");
		String sessionLuName = session.properties.getProperty("SessionLuName", "");
		String deviceNameStr = session.properties.getProperty("DeviceName", "");

		if (autologonName.length() > 0 || luName.length() > 0 || sessionLuName.length() > 0 || deviceNameStr.length() > 0) {
		String autologonPW = session.properties.getProperty("AutoLogonPassword", "");
		String autologonProgram = session.properties.getProperty("AutoLogonProgram", "");
		String autologonMenu = session.properties.getProperty("AutoLogonMenu", "");
		String autologonLibrary = session.properties.getProperty("AutoLogonLibrary", "");
		
		StringBuffer sbuf = new StringBuffer(deviceName);
		sbuf.append(";");
		sbuf.append(Escaper.escape(autologonName));
		sbuf.append(":");
		if (autologonPW.length() > 0)
			sbuf.append(Escaper.escape(autologonPW));
		sbuf.append(":");
		if (autologonProgram.length() > 0)
			sbuf.append(Escaper.escape(autologonProgram));
		sbuf.append(":");
		if (autologonMenu.length() > 0)
			sbuf.append(Escaper.escape(autologonMenu));
		sbuf.append(":");
		if (autologonLibrary.length() > 0)
			sbuf.append(Escaper.escape(autologonLibrary));

		sbuf.append(":");
		if (luName.length() > 0)
			sbuf.append(Escaper.escape(luName));
		else if (sessionLuName.length() > 0)
			sbuf.append(Escaper.escape(sessionLuName));
		else if (deviceNameStr.length() > 0)
			sbuf.append(Escaper.escape(deviceNameStr));
		deviceName = sbuf.toString();
		}

		byte[] toServer = SysInfo.toAsciiBytes(deviceName);
		String thisTag = SysInfo.propertyKey(PROTOCOL_TAG);
		if (!useTagPrefix || forceTagReset) {
			// use default JTalk greeting tag (only first letter is replaced)
			StringBuffer tmpBuf = new StringBuffer();
			tmpBuf.append(TAG_PREFIX);
			tmpBuf.append(thisTag.substring(1));
			thisTag = tmpBuf.toString();
		}
		boolean foundTag = false;
		String upperTag = thisTag.toUpperCase();
		if (replies.size() != 0)
		{
			for (int i = 0; i < replies.size(); ++i)
			{
				if (SysInfo.contains(((String)replies.elementAt(i)).toUpperCase(), upperTag))
				{
					foundTag = true;
					break;
				}
			}
		}

		// Fail if the server did not offer our protocol tag
		if (foundTag)
		{
			byte[] tagBytes = SysInfo.toAsciiBytes(thisTag);
			int deviceNameLength = toServer.length;
			int tagLength = tagBytes.length;
			byte[] reply = new byte[deviceNameLength + tagLength + 2];
			System.arraycopy(toServer, 0, reply, 0, deviceNameLength);
			reply[deviceNameLength] = 0;
			System.arraycopy(tagBytes, 0, reply, deviceNameLength + 1, tagLength);
			reply[reply.length - 1] = 0;
			os.write(reply);
			os.flush();
		}
		else
		{
			disconnect();
			return 65538;
		}

		session.serverProtocol = thisTag;

		return rc;
	}

	protected int handshake(InputStream is, OutputStream os, int timeout, String message, boolean skipVerify) throws IOException
	{
		int rc = 0;
		long startTime = System.currentTimeMillis();

		int b = 0;
		int counter = 0;
		byte[] buffer = new byte[4];
		int[] response = new int[4];
		int[] expectedReply = new int[4];
		int magic[] = new int[4];
		byte[] ask = new byte[1];

		ask[0] = 0x00;
		os.write(ask);
		os.flush();

		// Read four magic bytes
		counter = 3;
		while (System.currentTimeMillis() < startTime + timeout && counter >= 0)
		{
			boolean readbyte;
			do
			{
				readbyte = false;
				if (!SysInfo.useHelper) {
					if (is.available() > 0)
						readbyte = (b = is.read()) >= 0;
				}
				else
				{
					b = TimedRead.read(is);
					readbyte = b >= 0;
				}

				if (readbyte)
				{
					int expectedByte = MAGIC >> (counter << 3) & 0xff;
					if (b != expectedByte)
					{ // check magic
						disconnect();
						return 65536;
					}
					--counter;
				}
			} while (readbyte && counter >= 0);

			SysInfo.sleepQuietly(500);
		}

		if (System.currentTimeMillis() >= startTime + timeout)
		{
			disconnect();
			return 65540;
		}

		magic[0] = 0xba;
		magic[1] = 0xdc;
		magic[2] = 0x0d;
		magic[3] = 0xed;

		for (int i = 0; i < magic.length; ++i)
			buffer[i] = (byte) (magic[i] & 0xFF);
		os.write(buffer);
		os.flush();

		// Read the four bytes of the info block that he will send
		int readCount = 0;
		while (System.currentTimeMillis() < startTime + timeout && readCount < 4)
		{
			boolean readbyte = false;
			do
			{
				readbyte = false;
				if (!SysInfo.useHelper) {
					if (is.available() > 0)
						readbyte = (b = is.read()) >= 0;
				}
				else
				{
					b = TimedRead.read(is);
					readbyte = b >= 0;
				}

				if (readbyte)
				{
					buffer[readCount++] = (byte) b;
				}
			} while (readbyte && readCount < 4);

			SysInfo.sleepQuietly(50);
		}

		if (System.currentTimeMillis() >= startTime + timeout)
		{
			disconnect();
			return 65540;
		}

		response[3] = (buffer[0] & 0xFF) ^ 0x55;
		response[2] = (buffer[1] & 0xFF) ^ 0x55;
		response[1] = (buffer[2] & 0xFF) ^ 0x55;
		response[0] = (buffer[3] & 0xFF) ^ 0x55;

		expectedReply[0] = response[1] ^ 0xAA;
		expectedReply[1] = response[2] ^ 0xAA;
		expectedReply[2] = response[3] ^ 0xAA;
		expectedReply[3] = response[0] ^ 0xAA;

		// Send the verification stream

		buffer = new byte[4];
		buffer[0] = (byte) (response[0] & 0xFF);
		buffer[1] = (byte) (response[1] & 0xFF);
		buffer[2] = (byte) (response[2] & 0xFF);
		buffer[3] = (byte) (response[3] & 0xFF);

		os.write(buffer);
		os.flush();

		// Read four verification bytes
		readCount = 0;
		while (System.currentTimeMillis() < startTime + timeout && readCount < 4)
		{
			boolean readbyte = false;
			do
			{
				readbyte = false;
				if (!SysInfo.useHelper) {
					if (is.available() > 0)
						readbyte = (b = is.read()) >= 0;
				}
				else
				{
					b = TimedRead.read(is);
					readbyte = b >= 0;
				}

				if (readbyte)
				{
					if ((expectedReply[readCount++] != b) && !skipVerify)
					{
						disconnect();
						return 65537;
					}
				}
			} while (readbyte && readCount < 4);

			SysInfo.sleepQuietly(50);
		}

		if (System.currentTimeMillis() >= startTime + timeout)
		{
			disconnect();
			return 65540;
		}

		// Send the rest of the handshake data to the daemon
		os.write(SysInfo.toAsciiBytes(message));
		os.flush();

		return rc;
	}

	protected abstract int attempt(int type, String host, int port,
			Properties config, boolean securityRequired);
			
	protected SmartConnector createProxyFactory(Properties config)
	{
		SmartConnector proxySocketFactory = new SmartConnector();

		String socksHost = config.getProperty(SysInfo.propertyKey("SocksHost"));
		int socksPort = 1080;
		try {
			socksPort = Integer.parseInt(config.getProperty(SysInfo.propertyKey("SocksPort")));
		} catch (NumberFormatException e) {}
		
		if (socksHost != null && !"".equals(socksHost))
		{
			proxySocketFactory.setSmartAddressPortProvider(new HostPortAddress(socksHost, socksPort));
		}

		proxySocketFactory.setSmartUsernameProvider(new StringName(session.name.replace(' ', '_')));
		
		return proxySocketFactory;
	}
	
	/**
	 * Pauses the tunnel stream when the first flag is set and resumes it
	 * when the last flag is cleared.
	 * */
	public void stateChanged(StateEvent change)
	{
		if (tunnelStream == null)
			return;
		
		int changedFlag = change.getType();
		int oldFlags = flags;
		if (changedFlag > 0) {
			if (change.isAdded())
				flags |= changedFlag;
			else
				flags &= ~changedFlag;
		}
		if (oldFlags == flags)
			return;
		
		if (oldFlags == AbstractConnection.FLAG_NONE) {
			tunnelStream.setBlocking(true);
			return;
		}
		
		if (flags == AbstractConnection.FLAG_NONE) {
			tunnelStream.setBlocking(false);
			return;
		}
	}

	private int flags;
}
