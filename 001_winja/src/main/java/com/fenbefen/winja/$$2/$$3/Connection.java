package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$3.Setting;
import com.fenbefen.winja.$$1.$$3.Transport;
import com.fenbefen.winja.$$1.$$4.Escaper;
import com.fenbefen.winja.$$1.Util;
import com.fenbefen.winja.$$2.Product;
import com.fenbefen.winja.$$2.Session;
import com.fenbefen.winja.net.$$1.$$2.FlagNotifier;
import com.fenbefen.winja.net.$$1.SocksConfig;
import com.fenbefen.winja.net.$$2.ClientId;
import com.fenbefen.winja.net.$$2.SocksProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;
import java.util.Vector;

/**
* Represents the transport connection, and includes methods
* for connecting, negotiating the protocol, communicating and
* disconnecting.
*
*/

public abstract class Connection implements Transport
{

/*
* Constants
*/

// Connection modes available.
public static final int MODE_1 = 0x0001;
public static final int MODE_2 = 0x0002;

// Connection type bits.
public static final int OPTION_0 = 0;

public static final int OPTION_1 = 0x0001;

public static final int OPTION_2 = 0x0002;

public static final int OPTION_4 = 0x0004;

static boolean traceEnabled = true;

/** Magic cookie expected from the host. */
public static final int MAGIC_1 = 0xDEADF00D;
/** Magic cookie sent to the host. */
public static final int MAGIC_2 = 0xBADC0DED;

private static final String PRODUCT_TAG = "JTalk1.13D";
private static final char TAG_PREFIX = 'W';

protected static final int TIMEOUT_MS = 180000;

// Member variables
/**
 * Reference to containing session object.
*/
protected Session session = null;
/**
 * Underlying system socket.
*/
protected Socket socket = null;
private boolean closing = false;
private boolean closed = true;
private boolean forceWTag = false;
private boolean legacyTag = false;
private int flags;
protected FlagNotifier flagNotifier;


// Constructor
protected Connection()
{
}

//
// --- SERVICES/METHODS ---
//

/**
* Connect to server.
*
* @param session   Connection session context.
* @param host  Hostname of the server to be contacted.
* @param port  Server port number.
*
* If successful, the connection object is returned. If unsuccessful,
* an Integer holding the error code is returned.
*/
public static Object connect(Session session, String host, int port)
{
	// Check connection type to set mode.
	String typeSetting = session.properties.getProperty(Util.key("ConnectionType"), "0");
	int connectionType;
	try
	{
		// A non-numeric setting falls back to 0, which means trying every mode.
		connectionType = new Integer(typeSetting).intValue();
	}
	catch(NumberFormatException numberFormatException)
	{
		connectionType = 0;
	}
	// Sized above the two modes ever stored; entries are tried in the order they are added.
	int modes[] = new int[5];
	int count = 0;
	boolean autoDetect = (connectionType == 0);

	if (!autoDetect)
	{
		// Bit 0x01 or 0x02 selects MODE_1 and bit 0x04 adds MODE_2, so "5" tries MODE_1 then
		// MODE_2. A value with none of these bits falls back to trying both.
		if ((connectionType & 0x01) > 0 ||
			(connectionType & 0x02) > 0)
			modes[count++] = MODE_1;

		if ((connectionType & 0x04) > 0)
			modes[count++] = MODE_2;
			
		autoDetect = (count == 0);
	}

	if (autoDetect)
	{
		count = 0;
		modes[count++] = MODE_1;
		modes[count++] = MODE_2;
	}

	// Create Connection object.
	int result = 0;
	Object returnValue = null;

	// Checked before any connector exists, so an aborted session never attempts a connection.
	if (session.aborted)
	{
		result = 0x00050005;
		session.logger.write("Connection result: (0x"+Integer.toHexString(result)+") "+session.describeResult(result));
		return new Integer(result);
	}

	Connection connector = new TcpConnection();
	connector.session = session;

	// Try all modes.
	result = 0x00010007;
	for (int i = 0; i < count; i++)
	{
		int attemptResult = connector.attempt(modes[i], host, port,
					session.properties, true);

		// Only a ConnectionType of exactly 0 is treated this way: 0x0001000D and 0x0001000E are
		// skipped and any other failure becomes 0x00010007. A nonzero type with no known bits
		// still reports the raw attempt codes.
		if (connectionType == 0)
		{
			// These failures keep the previous result.
			if (attemptResult == 0x0001000D ||
				attemptResult == 0x0001000E)
				continue;

			if (attemptResult != 0)
				attemptResult = 0x00010007;
		}

		result = attemptResult;

		if (result == 0)
			break;
	}
	if (result == 0)
	{
		// closed stays true on failure; only a connector that is returned is marked open.
		connector.closed = false;
		returnValue = connector;
	}
	else
	{
		connector = null;
		returnValue = new Integer(result);
	}

	return returnValue;
}


// Check whether the transport connection is closed.
public boolean isClosed()
{
	// closed only becomes true after close() has run and cleared the socket.
	if (closing && !closed)
	{
		closed = socket == null;
	}
	return closed;
}


/**
 * Set the socket read timeout.
 *
 * @param msec  Timeout value in milliseconds.
 *
 * @exception SocketException    Cannot set the timeout.
*/
public void setTimeout(int msec) throws SocketException
{
	socket.setSoTimeout(msec);
}


/**
 * Open receiver for inbound packet management.
 *
 * @return Receiver to use.
*/
public PacketReceiver openReceiver()
{
	PacketReader reader = null;
	try
	{
		reader = new PacketReader(socket.getInputStream(),
							!session.noBuffer);
	}
	catch (Exception readerException)
	{
		session.logError("Error during opening input stream: "+
						readerException);
		return null;
	}
	return new PacketReceiver(session, reader);
}


/**
 * Open sender for outbound packet management.
 *
 * @return Sender to use.
*/
public PacketSender openSender()
{
	PacketWriter writer = null;
	try
	{
		socket.setTcpNoDelay(true);
		writer = new PacketWriter(socket.getOutputStream(),
						!session.noBuffer);
	}
	catch (Exception writerException)
	{
		session.logError("Error during opening output stream: "+
							writerException);
		return null;
	}
	return new PacketSender(session, writer);
}


/**
 * Close the transport connection.
*/
public void close()
{
	// Set first so that isClosed() reports closed once the socket is cleared, even if closing the
	// socket throws.
	closing = true;
	try
	{
		if (flagNotifier != null)
		{
			flagNotifier.setFlagged(true);
		}
		// Lingers up to 10 seconds so queued output can still go out. Failures here are ignored,
		// so the session is always told of the disconnect.
		socket.setSoLinger(true, 10);
		socket.close();
	}
	catch (Exception exception)
	{
	}
	socket = null;
	session.onDisconnect();
}


/**
 * Perform protocol handshake.
 *
 * @param msec  Timeout in milliseconds.
 *
 * @exception IOException    Could not access streams.
 *
 * @return 0 on success or an error code.
*/
public int handshake(int msec) throws IOException
{
	int ch = 0xFF;

	long start = System.currentTimeMillis();   // start time
	long timeout = msec;            // timeout in ms

	// Allocate space to hold the lines from the login response.
	Vector lines = new Vector();

	// Read the host's first response line.
	OutputStream out = socket.getOutputStream();
	InputStream in = socket.getInputStream();
	// Collects bytes up to the first zero byte or ';' (0x3B), one char per byte. When no byte is
	// available the inner loop breaks out and polls again every 50 ms until the deadline.
	StringBuffer result = new StringBuffer();

	// We loop while:
	// (a) we have not timed out
	// (b) we have not seen the end of the response packet
	// (c) we have not seen the end of the response line
	// This way we have an upper limit to spend consuming leading cruft.
	while (System.currentTimeMillis() < start + timeout &&
			 ch!=0x0 && ch!=0x3B)
	{
		try
		{
			while (ch!=0x0 && ch!=0x3B)
			{
				if (!Util.useTimedRead)
				{
					if (in.available() <= 0 || (ch=in.read())<=0)
					{
						break;
					}
				}
				else
				{
					if ((ch=TimedReader.readWithTimeout(in))<=0)
					{
						break;
					}
				}
				if (ch!=0x0 && ch!=0x3B)
				{
					result.append((char)ch);
				}
			}
		}
		catch(IOException ioe)
		{
			return 0x00010009;
		}
		Util.pause(50);
	}
	this.session.lastResponse = result.toString();

	// The deadline covers the whole handshake, not each read.
	if (System.currentTimeMillis() >= (start+timeout))
	{
		close();
		return 0x00010004;
	}

	// Potentially we may see more than one echoed host response.
	// Keep reading till we see a sentinel value of x000. Obviously, if
	// we only see one, we will just consume the appropriate number.
	while (ch!=0x0 && System.currentTimeMillis() < start + timeout)
	{
		// Each further ';'-terminated segment is kept as a line if it is not empty. A zero byte
		// ends the response.
		StringBuffer sbuf = new StringBuffer();

		ch = 0xFF;
		while (System.currentTimeMillis() < start + timeout &&
				 ch!=0x0 && ch!=0x3B)
		{
			while (ch!=0x0 && ch!=0x3B)
			{
				if (!Util.useTimedRead)
				{
					if (in.available() <= 0 || (ch=in.read()) <= 0)
					{
						break;
					}
				}
				else
				{
					if ((ch=TimedReader.readWithTimeout(in))<=0)
					{
						break;
					}
				}
				if (ch!=0x0 && ch!=0x3B)
				{
					sbuf.append((char)ch);
				}
			}
			Util.pause(50);
		}
		String b = sbuf.toString();
		if (b.length() > 0)
		{
			lines.addElement(b);
		}
	}

	if (System.currentTimeMillis() >= (start+timeout))
	{
		close();
		return 0x00010004;
	}


	// Build the client identification: product name and version,
	// followed by a semi-colon and the protocol level. If any auto-logon
	// or LU setting is present, a semi-colon and the escaped auto-logon
	// fields (colon-delimited) follow.
	String t = Product.name+" ("+Product.version+");"+
			   Integer.toString(this.session.getProtocolLevel());

	// Any one of these four settings turns on the extended identification.
	String user    = session.properties.getProperty("AutoLogonUsername", "");
	String luName     = session.properties.getProperty("LuName", "");
	String sessionLuName    = session.properties.getProperty("SessionLuName", "");
	String deviceName = session.properties.getProperty("DeviceName", "");

	if (user.length() >  0 ||
		luName.length()  >  0 ||
		sessionLuName.length() > 0 ||
		deviceName.length() > 0)
	{
		String pw   = session.properties.getProperty("AutoLogonPassword", "");
		String prog = session.properties.getProperty("AutoLogonProgram", "");
		String menu = session.properties.getProperty("AutoLogonMenu", "");
		String lib  = session.properties.getProperty("AutoLogonLibrary", "");

		StringBuffer td = new StringBuffer(t);

		// Every field keeps its ':' even when empty, so positions stay fixed. With only a username
		// U and LuName L, the suffix is ";U:::::L".
		td.append(";");
		td.append(Escaper.escape(user));
		td.append(":");

		if (pw.length()   > 0) td.append(Escaper.escape(pw));
		td.append(":");

		if (prog.length() > 0) td.append(Escaper.escape(prog));
		td.append(":");

		if (menu.length() > 0) td.append(Escaper.escape(menu));
		td.append(":");

		if (lib.length()  > 0) td.append(Escaper.escape(lib));
		td.append(":");

		// Only the first non-empty of LuName, SessionLuName and DeviceName is sent.
		if      (luName.length()  > 0) td.append(Escaper.escape(luName));
		else if (sessionLuName.length() > 0) td.append(Escaper.escape(sessionLuName));
		else if (deviceName.length() > 0) td.append(Escaper.escape(deviceName));

		t = td.toString();
	}

	byte[] teambytes = Util.toBytes(t);
	String pt = Util.key(PRODUCT_TAG);
	// Unless the legacy tag is used without forcing, the tag's first character is replaced by 'W'.
	if (legacyTag && !forceWTag)
	{
		// do nothing
	}
	else
	{
		StringBuffer pt2 = new StringBuffer();
		pt2.append(TAG_PREFIX);
		pt2.append(pt.substring(1));
		pt = pt2.toString();
	}

	// The host's lines are matched case-insensitively against the tag.
	String pt_upper = pt.toUpperCase();
	boolean found = false;

	// lines is empty when the first segment ended in a zero byte, so that case always fails with
	// 0x00010002.
	if (lines.size() != 0)
	{
		for (int i = 0; i < lines.size(); i++)
		{
			String s = ((String)(lines.elementAt(i))).toUpperCase();
			if (Util.matches(s, pt_upper))
			{
				found = true;
				break;
			}
		}
	}

	if (!found)
	{
		close();
		return 0x00010002;
	}


	// Send the identification string followed by the protocol tag.
	byte[] prodbytes = Util.toBytes(pt);
	// Layout is identification, zero byte, tag, zero byte. A 10-byte identification and an 8-byte
	// tag give 20 bytes.
	byte[] union = new byte[teambytes.length+prodbytes.length+2];

	System.arraycopy(teambytes, 0, union, 0, teambytes.length);
	union[teambytes.length] = 0x0;
	System.arraycopy(prodbytes, 0, union, teambytes.length+1, prodbytes.length);
	union[union.length-1] = 0x0;

	out.write(union);
	out.flush();

	// Save the protocol tag.
	session.protocolTag = pt;

	return 0;
}

/**
 * Negotiate protocol with server.
 *
 * @param in The stream to read from.
 * @param out    The stream to write to.
 * @param msec   Timeout in ms.
 * @param team  The string sent to the server once negotiation succeeded.
 * @param nativeTeam    Whether to skip verifying the server's final reply.
 *
 * @exception IOException    There was a read/write error.
 *
 * @return Error code indicating success or failure.
 */
protected int negotiateProtocol(InputStream in, OutputStream out, int msec, String team, boolean nativeTeam)
										throws IOException
{
	int i;
	int ch = 0;

	long start = System.currentTimeMillis(); // start time
	long timeout = msec;          // timeout in ms

	// Send a zero byte, then expect the first magic cookie from the host.
	byte[] magic = new byte[4];
	int[] msg1 = new int[4];     // challenge received
	int[] msg2 = new int[4];     // reply expected from the host
	int[] sent = new int[4];   // response sent

	byte[] zero = new byte[1];
	zero[0] = 0x00;

	// The zero byte comes first; only then is MAGIC_1 expected back.
	out.write(zero);
	out.flush();

	// Counting down compares the most significant byte first: 0xDE, 0xAD, 0xF0, 0x0D. i persists
	// across polls, so a partial read resumes at the next byte.
	i = 3;
	while (System.currentTimeMillis() < start + timeout  && i >= 0)
	{
		for (; i >= 0; i--)
		{
			if (!Util.useTimedRead)
			{
				if (in.available() <= 0 || (ch=in.read()) < 0)
				{
					break;
				}
			}
			else
			{
				if ((ch=TimedReader.readWithTimeout(in))<0)
				{
					break;
				}
			}

			int mask = (MAGIC_1 >> (i*8)) & 0xFF;
			if (ch != mask)
			{
				// Any mismatched byte ends negotiation at once with 0x00010000.
				close();
				return 0x00010000;
			}
		}
		Util.pause(500); // wait half a sec
	}

	if (System.currentTimeMillis() >= (start+timeout))
	{
		close();
		return 0x00010004;
	}

	// Send the second magic cookie.
	magic[0] = (byte)0xBA;
	magic[1] = (byte)0xDC;
	magic[2] = (byte)0x0D;
	magic[3] = (byte)0xED;
	out.write(magic);
	out.flush();

	// We loop while:
	// (a) we have not timed out
	// (b) we have not seen the end of the challenge
	// This way we have an upper limit to spend consuming leading cruft.
	i = 0;
	// Collects the 4-byte challenge; i carries over between 50 ms polls.
	while (System.currentTimeMillis() < start + timeout && i < 4)
	{
		while (i < 4)
		{
			if (!Util.useTimedRead)
			{
				if (in.available() <= 0 || (ch=in.read()) < 0)
				{
					break;
				}
			}
			else
			{
				if ((ch=TimedReader.readWithTimeout(in))<0)
				{
					break;
				}
			}
			msg1[i++] = ch;
		}
		Util.pause(50);
	}

	if (System.currentTimeMillis() >= (start+timeout))
	{
		close();
		return 0x00010004;
	}
	// Reverse the challenge and xor it to build the response and the expected reply.
	msg2[2] = (sent[3] = msg1[0] ^ 0x55)^0xaa;
	msg2[1] = (sent[2] = msg1[1] ^ 0x55)^0xaa;
	msg2[0] = (sent[1] = msg1[2] ^ 0x55)^0xaa;
	msg2[3] = (sent[0] = msg1[3] ^ 0x55)^0xaa;
	for (int k = 0; k < 4; k++)
	{
		magic[k] = (byte) (sent[k] & 0xFF);
	}
	out.write(magic);
	out.flush();

	// We loop while:
	// (a) we have not timed out
	// (b) we have not seen the end of the reply
	// This way we have an upper limit to spend consuming leading cruft.
	i = 0;
	while (System.currentTimeMillis() < (start + timeout) && i < 4)
	{
		for (; i < 4; i++)
		{
			if (!Util.useTimedRead)
			{
				if (in.available() <= 0 || (ch=in.read()) < 0)
				{
					break;
				}
			}
			else
			{
				if ((ch=TimedReader.readWithTimeout(in))<0)
				{
					break;
				}
			}

			// With nativeTeam set, the four reply bytes are still consumed but not compared.
			if (msg2[i] != ch && !nativeTeam)
			{
				close();
				return 0x00010001;
			}
		}
		Util.pause(50);
	}

	if (System.currentTimeMillis() >= (start+timeout))
	{
		close();
		return 0x00010004;
	}
	// The team string is sent as is, with no terminating byte.
	out.write(Util.toBytes(team));
	out.flush();

	return 0;
}


/**
 * Create SOCKS connectivity.
 *
 * @param prop  Properties holding the SOCKS host and port. The
 *        default port is 1080.
 *
 * @return The SOCKS configuration.
 */
protected SocksConfig createSocksConfig(Properties prop)
{
	SocksConfig sc = new SocksConfig();

	String host = prop.getProperty(Util.key("SocksHost"));
	int port = 1080;

	try
	{
		// A missing port also makes parseInt throw NumberFormatException, so both missing and
		// malformed values keep 1080.
		port = Integer.parseInt(prop.getProperty(Util.key("SocksPort")));
	}
	catch(NumberFormatException numberFormatException)
	{
		// Keep the default port number.
	}

	// If host is not an empty string "", add socks proxy.
	if (host != null && !"".equals(host))
	{
		sc.setProxy(new SocksProxy(host, port));
	}

	// Spaces in the host name become underscores, so "my host" gives "my_host".
	sc.setClientId(new ClientId(session.hostName.replace(' ', '_')));

	return sc;
}

/**
 * Attempt to connect to specified internetHost on port.
 *
 * @param type  Connection mode.
 * @param host  Name of internetHost computer to connect to.
 * @param port  TCP port to connect to.
 * @param prop  Additional information for connect.
 * @param sync  Whether this is a synchronous attempt.
 *
 * @return 0 on success, otherwise an error code.
 */
protected abstract int attempt(int type, String host, int port,
												Properties prop, boolean sync);


	/**
	* Apply changed state to the connection.
	*
	* @param  setting  Setting having the new state.
	*
	* Not all connections support this.
	*/
	public void applySetting(Setting setting)
	{
		if (flagNotifier == null)
		{
			// Setting is void for this connector.
			return;
		}
		int flag = setting.getMask();
		int oldFlags = flags;
		// A mask of zero or less leaves flags unchanged, and the method returns below.
		if (flag > 0)
		{
			if (setting.isSet())
			{
				flags |= flag;
			}
			else
			{
				flags &= ~flag;
			}
		}
		if (oldFlags == flags)
		{
			// Nothing to do.
			return;
		}
		// The notifier is told only on transitions between no flags and some flags. Setting 0x2
		// then 0x4 calls it once; only clearing both calls it again.
		if (oldFlags == 0)
		{
			// Just set as flagged.
			flagNotifier.setFlagged(true);
		}
		else
		{
			if (flags == 0)
			{
				// Just cancel flagged.
				flagNotifier.setFlagged(false);
			}
		}
	}

}
