/*
 * Holds the non-GUI side of a connection to a host server: it reads configuration from Properties,
 * opens and negotiates the socket, runs a packet loop that dispatches server events, and handles
 * disconnect. Callers must run initialize before connect, because initialize creates the connect
 * lock, the properties, the requester and the session notifier that later methods rely on. connect
 * opens the socket through AbstractConnection and negotiates. It then hooks the packet reader and
 * writer to an EventDispatcher and creates the loop thread, whose processEvents reads, handles and
 * optionally answers messages until a failure, a pause or a disconnect. Other threads coordinate
 * through two monitors: waitLock guards the waiting flag, and responseBuffer holds the latest
 * response text.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$3.EventDispatcher;
import com.fenbefen.winja.$$1.$$3.StateListener;
import com.fenbefen.winja.$$1.$$4.ErrorTrackingWriter;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$3.AbstractConnection;
import com.fenbefen.winja.$$2.$$3.PacketReader;
import com.fenbefen.winja.$$2.$$3.PacketWriter;
import com.fenbefen.winja.$$2.$$4.Request;
import com.fenbefen.winja.$$2.$$4.OisRequester;
import com.fenbefen.winja.$$2.$$4.HostSessionNotifier;
import com.fenbefen.winja.$$2.$$4.DisplayState;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.system.Log;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * This class contains non-GUI-specific functionality for the WinJa applet and
 * should be sub-classed to do GUI-specific stuff.
 */


public class HostConnection {
	public static final int DEFAULT_CODE = 12;
    
  /**
   * host and port are replaced by initialize; openSocket refuses an empty or null host and a port
   * of zero or less before any network call.
   */
  protected String host = new String("");
	protected int port = 400;
	public String marketLongName = WinJaApplet.getProductTitle();
	public String marketShortName = WinJaApplet.getProductName();
	public int troubleShoot = 0;
	public boolean hideHost = false;           // If true host information is suppressed
	public boolean suppressEncryption = false; // If true, no encryption is used 
	public boolean suppressNegotiationCheck = false;
	public boolean spoolFontSizeRelative = true;
	public int spoolFontSize;
	public int linesPerPage;
	public boolean hasTopMargin = false;
	public double topMargin;
	public boolean hasBottomMargin = false;
	public double bottomMargin;
	public boolean hasLeftMargin = false;
	public double leftMargin;
	public boolean hasRightMargin = false;
	public double rightMargin;
	public boolean secureServer = false;
	public boolean serverThroughSecureProxy = false;
	public boolean forceBrowserNetworkConnection = false;
	public boolean includeHttpInConnectionLog = false;
	public boolean extendLogAfterConnected = false;
	public boolean showConnectionLogOnOutput = false;
	/**
	 * protocol and channel stay null until negotiation succeeds; isConnected counts a non-null
	 * protocol, or the connecting flag, as connected.
	 */
	public PacketReader protocol;
	public PacketWriter channel;
	public boolean connecting = false;
	public boolean started = false;
	/**
	 * Recreated by each prepareConnection, so the messages of one connect attempt replace those of
	 * the previous attempt.
	 */
	public StringList log;
	public Properties properties;
	public PrintStream output = System.out;
	public EventDispatcher worker;
	public boolean closing;
	public boolean disconnecting; // Flag that the process of disconnect / close has been initiated
	public String serverVersion = "Unknown";
	public String serverProtocol = "Unknown";

    
  protected String messageText;   // Message text kept from last handleMessage call
  public WinJaHostSession hostSession;
    											   
  public OisRequester input;
  public HostSessionNotifier sessionStatus;
  public boolean detached = false; // Set to true when the host has detached
  /**
   * Holds only the most recent response, because appendResponse clears it before appending. It is
   * also the monitor that waitForText waits on.
   */
  private StringBuffer responseBuffer = new StringBuffer();
    
	/**
	 * Set to 0 by connect and by a stopping disconnect. Server status events in handleEvent set it
	 * to 2, 3, 4, 5 or -1.
	 */
	public int state = 0;
  public String name = "NoName";   // Name of the connection
  public boolean javaBean = false; // If true invoked from JavaBean
  /**
   * Created by initialize; connect synchronizes on it, so connect fails with a
   * NullPointerException if initialize has not run.
   */
  public Object connectLock;
	private AbstractConnection socket;
	/**
	 * Written by other threads through markFailed and pause, and read by processEvents on the loop
	 * thread; that is why it is volatile.
	 */
	private volatile boolean failed = false;
	/**
	 * Depth of nested processEvents calls made through getResult. Only the outermost loop, at
	 * depth 0, runs onLoopEnded.
	 */
	private int reentryCount;
	private volatile boolean pauseRequested = false;
	/**
	 * Returned by getResult after a nested event loop; prepareRequest clears it before each
	 * request.
	 */
	public Object result;
	/**
	 * Receives the connection log written through Log; getLogText returns its bytes.
	 */
	private ByteArrayOutputStream logBuffer;
	public long lastActivity; // Time the last packet arrived from the server
     
	protected static final int CODE_1 = 1;
	protected static final int CODE_2 = 2;
	protected static final int CODE_3 = 3;
	protected static final int CODE_4 = 4;
	protected static final int CODE_5 = 5;
	protected static final int CODE_6 = 6;
	protected static final int CODE_7 = 7;
	protected static final int CODE_8 = 8;
	protected static final int CODE_9 = 9;
	protected static final int CODE_10 = 10;
	protected static final int CODE_11 = 11;
	protected static final int CODE_12 = 12;
	protected static final int CODE_13 = 13;
	protected static final int CODE_14 = 14;
	protected static final int CODE_15 = 15;
	protected static final int CODE_16 = 16;
	protected static final int CODE_17 = 17;
	protected static final int CODE_18 = 18;
	protected static final int CODE_19 = 19;
	protected static final int CODE_20 = 20;
	protected static final int CODE_21 = 21;
	protected static final int CODE_22 = 22;
	protected static final int CODE_23 = 23;
	protected static final int CODE_24 = 24;
	protected static final int CODE_25 = 25;
	protected static final int CODE_26 = 26;
	protected static final int CODE_27 = 27;
	protected static final int CODE_28 = 28;
	
	private int counter = 0;
	/**
	 * getResult compares the current thread with this one. connect sets it and disconnectInternal
	 * clears it.
	 */
	private WorkerThread loopThread;

	private String address = new String(""); // Only read by getAddress() 
	/**
	 * Recreated on each connect. Cursor events from the server update it, and getCursorPosition
	 * reads its position.
	 */
	public DisplayState screen;
	private Object waitLock = new Object();
	/**
	 * Stays true until setWaiting is called with a value other than 1. waitForText and
	 * waitWhileWaiting succeed only once it is false, and connect resets it to true.
	 */
	private boolean waiting = true; 
    
    

    /**
     * Only stores the name; all real setup happens in initialize.
     */
    public HostConnection(String Name) {
        name = Name;
    }
    
    /**
     * Prepares the connection without touching the network: it assigns the address, the notifier,
     * the requester and the properties, reads the configuration, redirects logging and, for the
     * first connection, calls onInitialized.
     */
    public void initialize(WinJaHostSession hostSession, String host, int port,
        Properties props) {
        connectLock = new Object();
        
        // Connection type 0 keeps its own address
        if (getConnectionType() == 0) {
    	    // Each initialize of a type 0 connection makes a fresh id, which getAddress returns;
    	    // other types share SysInfo.sessionId, created only while it is still empty.
    	    address = SysInfo.generateId();
    	}
        else {   // other connection types share one address, set only once
        	if (SysInfo.sessionId.length() == 0)
        	    SysInfo.sessionId = SysInfo.generateId();
        }
        this.hostSession = hostSession;
        // The notifier comes from an overridable factory so subclasses can supply their own;
        // disconnectInternal and handleEvent report through it.
        sessionStatus = createSessionStatus();
        input = new OisRequester(this);

        // A null props argument becomes an empty Properties, so later getProperty calls never see
        // a null table.
        if (props != null)
        	properties = props;
        else
	      	properties = new Properties();
                
        this.host = host;        
        this.port = port;
		// Read configuration parameters
	    readProperties(properties);   
    
        // Create ByteArrayOutputStream to temporarily store log output:
        logBuffer = new ByteArrayOutputStream();
		// The log setup below reads showConnectionLogOnOutput and includeHttpInConnectionLog, so
		// readProperties must already have run.
		PrintWriter pw = new PrintWriter(logBuffer); 
		// When this flag is set, the Log writer is left unchanged and the buffer holds only this
		// note, so getLogText returns just that line.
		if (showConnectionLogOnOutput) {
        	pw.println("Advanced log has been written to standard output");
        	pw.flush();
        } 
        else
			Log.setWriter(pw);
		
		// set the initial logging level
		Log.enable(Log.CLOG_FLAG);
		if (includeHttpInConnectionLog) {
			Log.enable(Log.CLHL_FLAG);
		}
		if (Log.isEnabled(Log.CLOG_FLAG)) {
			Log.log(Log.CLOG_FLAG, "Found primary parameters:");
			Log.log(Log.CLOG_FLAG, "    - host                          : " + host);
			Log.log(Log.CLOG_FLAG, "    - port                          : " + port);
		
			Log.log(Log.CLOG_FLAG, "Found configuration parameters:");
			// These configuration values are looked up through SysInfo.propertyKey, while message
			// texts such as ConnectingText use raw keys; only non-empty values are logged.
			String Server = properties.getProperty(SysInfo.propertyKey("Server"));
			if (!SysInfo.isEmpty(Server))
				Log.log(Log.CLOG_FLAG, "    - Server                        : " + Server);
			String ConnectionType = properties.getProperty(SysInfo.propertyKey("ConnectionType"));
			if (!SysInfo.isEmpty(ConnectionType))
				Log.log(Log.CLOG_FLAG, "    - ConnectionType                : " + ConnectionType);
			String SocksHost = properties.getProperty(SysInfo.propertyKey("SocksHost"));
			if (!SysInfo.isEmpty(SocksHost))
				Log.log(Log.CLOG_FLAG, "    - SocksHost                     : " + SocksHost);
			String SocksPort = properties.getProperty(SysInfo.propertyKey("SocksPort"));
			if (!SysInfo.isEmpty(SocksPort))
				Log.log(Log.CLOG_FLAG, "    - SocksPort                     : " + SocksPort);
			String TunnelDaemon = properties.getProperty(SysInfo.propertyKey("TunnelDaemon"));
			if (!SysInfo.isEmpty(TunnelDaemon))
				Log.log(Log.CLOG_FLAG, "    - TunnelDaemon                  : " + TunnelDaemon);
			// Both spellings are read and logged separately, so either key shows up in the log.
			String TunnelDeamon = properties.getProperty(SysInfo.propertyKey("TunnelDeamon"));
			if (!SysInfo.isEmpty(TunnelDeamon))
				Log.log(Log.CLOG_FLAG, "    - TunnelDeamon (!)              : " + TunnelDeamon);
			String TunnelPort = properties.getProperty(SysInfo.propertyKey("TunnelPort"));
			if (!SysInfo.isEmpty(TunnelPort))
				Log.log(Log.CLOG_FLAG, "    - TunnelPort                    : " + TunnelPort);
			String SecureServer = properties.getProperty(SysInfo.propertyKey("SecureServer"));
			if (!SysInfo.isEmpty(SecureServer))
				Log.log(Log.CLOG_FLAG, "    - SecureServer                  : " + SecureServer);
			String ServerThroughSecureProxy = properties.getProperty(SysInfo.propertyKey("ServerThroughSecureProxy"));
			if (!SysInfo.isEmpty(ServerThroughSecureProxy))
				Log.log(Log.CLOG_FLAG, "    - ServerThroughSecureProxy      : " + ServerThroughSecureProxy);
			String ForceBrowserNetworkConnection = properties.getProperty(SysInfo.propertyKey("ForceBrowserNetworkConnection"));
			if (!SysInfo.isEmpty(ForceBrowserNetworkConnection))
				Log.log(Log.CLOG_FLAG, "    - ForceBrowserNetworkConnection : " + ForceBrowserNetworkConnection);
		} 
        // The flag lives in SysInfo and is shared by all connections, so onInitialized runs only
        // for the first connection to get here while the flag stays set.
        if (! SysInfo.connectionInitialized) {
        	SysInfo.connectionInitialized = true; //so this code will be called only once, even if there are multiple connections
        	onInitialized();
        }
    }

    protected HostSessionNotifier createSessionStatus()
    {
        // Subclasses may override this to return a status implementation
        // for their type of session.
        return new HostSessionNotifier();
    }

    /**
     * Most keys that are absent leave the field at its default. TroubleShoot is the exception: it
     * is reset to 0 before it is parsed.
     */
    protected void readProperties(Properties properties) {   
    	String s = properties.getProperty(SysInfo.propertyKey("MarketLongName"));
	 		if (s != null && !s.equals(""))
	 			marketLongName = s;
	 		    
	 		s = properties.getProperty(SysInfo.propertyKey("MarketShortName"));
	 		if (s != null && !s.equals(""))
	 			marketShortName = s;
	 		
 		// See if invoked from a JavaBean:
		s = properties.getProperty(SysInfo.propertyKey("JavaBean"));
		// Only the first three letters are compared after upper-casing. "yes" and "Yessir" both
		// set javaBean, while "ye" and "no" leave it false.
		if ((s != null) && (s.length() >= 3)) {
			if (s.toUpperCase().substring(0, 3).equals("YES"))
				javaBean = true;
		}     
 		
        // See if TroubleShoot parameter is set:
        s = properties.getProperty(SysInfo.propertyKey("TroubleShoot"));
		troubleShoot = 0;
		if (s != null) {
			try {
				// A value that is not a number, such as "on", throws NumberFormatException, which
				// is ignored, so troubleShoot stays 0.
				troubleShoot = Integer.valueOf(s);
			} catch (NumberFormatException e) {}
		}

        // See if encryption should be suppressed:
        s = properties.getProperty(SysInfo.propertyKey("SuppressEncryption"));
        // Presence alone counts here, so even SuppressEncryption=no turns encryption off; the same
        // holds for SuppressNegotiationCheck below.
        if (s != null) {
        	suppressEncryption = true;
        }
        
        // See if the negotiation check should be suppressed:
        s = properties.getProperty(SysInfo.propertyKey("SuppressNegotiationCheck"));
        if (s != null) {
        	suppressNegotiationCheck = true;
        }

        s = properties.getProperty(SysInfo.propertyKey("SecureServer"));
        if (s != null) {
        	// For this key and the ones below, only "yes" in any case gives true; any other value
        	// that is present sets false, overriding the default.
        	secureServer = (s.equalsIgnoreCase("yes"));
        }

        s = properties.getProperty(SysInfo.propertyKey("ServerThroughSecureProxy"));
        if (s != null) {
        	serverThroughSecureProxy = (s.equalsIgnoreCase("yes"));
        }

        s = properties.getProperty(SysInfo.propertyKey("ForceBrowserNetworkConnection"));
        if (s != null) {
        	forceBrowserNetworkConnection = (s.equalsIgnoreCase("yes"));
        }

        s = properties.getProperty(SysInfo.propertyKey("IncludeHTTPInConnectionLog"));
        if (s != null) {
        	includeHttpInConnectionLog = (s.equalsIgnoreCase("yes"));
        }
        
        // See if you need the connection log to be extended after the connection is established
        s = properties.getProperty(SysInfo.propertyKey("ExtendLogAfterConnected"));
        if (s != null) {
        	extendLogAfterConnected = (s.equalsIgnoreCase("yes"));
        }

        // See if the connection log should be shown on the output
        s = properties.getProperty(SysInfo.propertyKey("ShowConnectionLogOnOutput"));
        if (s != null) {
        	showConnectionLogOnOutput = (s.equalsIgnoreCase("yes"));
        }
    }
    
    
    // Called once, on the first initialization of any connection.
    protected void onInitialized()
    {
       // no function here.. callers can override
    }
    
    /**
     * Hands a server response to the requester, which pairs it with the pending request of the
     * same id.
     */
    public void deliverResponse(char requestId, Message response) { 
        input.onResponse(requestId, response);  
    }
    
    /**
     * Returns 0 on success, 65546 when already connected, or the error code from openSocket or
     * negotiate. Holding connectLock keeps two connect calls from interleaving.
     */
    public final int connect() {
    	synchronized(connectLock) {
	        // connecting stays true after a successful connect until disconnect clears it, so
	        // isConnected also holds during and after an attempt.
	        if (isConnected())
	        	return 65546;
	        
	        waiting = true;
	        state = 0;
	        screen = new DisplayState(this);
	        detached = false;
	        connecting = true;
	        
            // Must come before openSocket: it creates the log that showMessage writes to and
            // starts the dispatcher that negotiate registers the writer with.
            prepareConnection(true);
            int r = openSocket();        
            // A failed attempt closes the socket, halts the dispatcher started above and clears
            // connecting, so isConnected turns false again while protocol is still null.
            if (r != 0) {
	            closeStreams();
	            worker.halt();
	            connecting = false;
	            return r;
            }                
	        r = negotiate();
			if (r != 0) {
	            closeStreams();
	            worker.halt();
	            connecting = false;
				return r;
			}
				        
			// Loop flags are reset before the loop thread exists, so a pause or failure left from
			// an earlier session cannot end the new loop at once.
			pauseRequested = false;
			failed = false;
			reentryCount = 0;
			loopThread = new WorkerThread(this.name, this);
			return 0;
    	}
    }
    
    /**
     * Returns 131073 when not connected; otherwise returns the result of disconnect.
     */
    public int stop(boolean flush) {
    	if (!isConnected())
    		return 131073;
    	return disconnect();
    }
    
	public boolean isConnected() {
		if (protocol == null && !connecting)
			return false;
		return true;
	}

    /**
     * Returns 0 after a successful greeting, the greeting's own code on refusal, or 65545 when an
     * exception is thrown. Each outcome shows a message.
     */
    private int negotiate() {
		try {
			// The greeting runs with a limit of 60000; any nonzero result skips opening the
			// streams.
			int res = socket.greet(60000);
			if (res == 0) {					        
				protocol = socket.openReader();
				channel = socket.openWriter();                        
				// Registering the writer lets the dispatcher service it; closeStreams later
				// removes it again through removeLater.
				worker.addEvent(channel);

				if (!extendLogAfterConnected) { // Allows to freeze the log after connect if the log has extended
					Log.disable(Log.CLOG_FLAG);
					Log.disable(Log.CLHL_FLAG);
				}

				// Show connection established message:
				StringBuffer sb = new StringBuffer();			
				appendConnectedText(sb);
				showMessage(sb.toString(), true);
			} else {
				// A configured text replaces the default server line entirely and leaves ext
				// empty, so the message becomes that text plus a newline. Codes not listed show
				// only the server line.
				String text = getServerText();
				String ext = "";
				switch (res) {
				case 65538:
					String x = properties.getProperty("IncorrectProtocolText");
					if (x != null) {
						text = x;
						break;
					}
					ext = "does not support the correct protocol";
					break;
				case 65540:
					x = properties.getProperty("NegotiationTimeoutText");
					if (x != null) {
						text = x;
						break;
					}
					ext = "timed out during negotiation.";
					break;
				case 65545:
					x = properties.getProperty("NegotiationInterruptedText");
					if (x != null) {
						text = x;
						break;
					}
					ext = "connection was interrupted during negotiation.";
					break;
				}
				showMessage(text + "\n" + ext, true);
			}
			return res;
		} catch (Exception ex) {
			// The exception is passed to the onError hook with code 1, and failed is set so a
			// later event loop stops at once.
			onError(ex, 1);
			failed = true;
			return 65545;
		}
    }
    
	/**
	 * Resets per-attempt state: streams, log, disconnect flags and a freshly started dispatcher
	 * that is given 250. Clearing disconnecting here is what allows the next disconnect to run.
	 */
	protected void prepareConnection(boolean prepareLog) {
		protocol = null;
        channel = null;
        log = new StringList();
        disconnecting = false;
		closing = false;
        worker = new EventDispatcher(this, 250);
        worker.start(); 
    }
    
    public int getState() {
    	return state;
    }
    
    // InputStream, used internally by WinJa to retrieve configuration files:
	public InputStream getResourceStream(String file) {
		InputStream stream = null;
		try {
			if (javaBean)
				stream = getClassResource(file);
			else
				stream = openStream(file);
		}
		catch (Exception e) {}
		return(stream);
	}
    
	private InputStream getClassResource(String file) {
		// The name is resolved under the package root, so "config.txt" becomes
		// "/com/fenbefen/winja/config.txt" on the class path.
		return(getClass().getResourceAsStream("/com/fenbefen/winja/" + file));
	}
    
	/**
	 * Can be overridden by subclasses, as needed.
	 */
	protected InputStream findLocalFile(String path) {
		InputStream in = null;
		// Walks the class path entries in order; an empty class path returns null straight away.
		StringList cl = new StringList(System.getProperty("java.class.path"));
		int count = cl.count();
		if (count == 0)
			return(null);
		for (int i=0; i<count; i++) {
			String entry = cl.get(i);
			int separator = entry.lastIndexOf(SysInfo.fileSeparator);
			
			// For an archive the search moves to its directory, so "/opt/app/winja.jar" becomes
			// "/opt/app/" before the file name is appended.
			if (entry.toLowerCase().endsWith(".jar") || entry.toLowerCase().endsWith(".zip")) {
				// An archive is on the path: look in its directory
				if (separator != -1)
					entry = entry.substring(0, separator+1);
			}
			// The first entry whose file opens wins. Open failures are ignored, so null means no
			// entry held the file.
			try {			
				entry += SysInfo.fileSeparator + path;
				in = new FileInputStream(entry);
				break;
			}
			catch (Exception e) {
			}			
		}
		return(in);
	}

    /**
     * Can be overridden by subclasses, as needed.
     */
    protected InputStream openStream(String file) 
        throws IOException
    {
        return(findLocalFile(file));
    }
    
	/**
	 * Type 0 gives each connection its own address and keeps showMessage from printing to output;
	 * subclasses return other types.
	 */
	public int getConnectionType() {
		return 0;
	}

	//********************************************
	public final int disconnect() {
	    // Public entry point; it always resets state to 0, unlike the internal call made by
	    // onStateChanged.
	    return disconnectInternal(true);
	}
	
	private final int disconnectInternal(boolean stopping) {
		// A second call returns 131074 until prepareConnection clears the flag, so nested
		// disconnects coming from hooks stop here.
		if (disconnecting)
			return 131074;
		
		disconnecting = true;
		connecting = false;
		protocol = null;
		
		// cancelWait runs after disconnecting is set, so the waiters it wakes see the flag and
		// return 14 instead of waiting again.
		cancelWait();		
        closeStreams();

        // Reset the detached status back to its initial state.
        detached = false;

        // Let the session status clear its information on disconnect
        sessionStatus.notifySessionStopped(hostSession);

        // With stopping false, the state that the server reported stays visible to the caller.
        if (stopping)
        	state = 0;
        
		loopThread = null;
		return 0;
	}
	
	/**
	 * Sets waiting to true and notifies both monitors, fails every pending request and halts the
	 * dispatcher if one exists.
	 */
	protected void cancelWait() {
        // Cancel any pending wait
        setWaiting(1);
        // Expect messages can be active too:
        input.completeWithError(true);
        if (worker != null)
	        worker.halt();		
	}
	
	//-------------------------------------------------------------------------
	// Writes shareable diagnostics to the specified log stream
	//-------------------------------------------------------------------------
	static public void writeDiagnostics(
	    ErrorTrackingWriter log, HostConnection shareable)
	{
	    log.println(buildDiagnostics(shareable));
	}

/**
 * Returns the Market Version
 * @return java.lang.String market version
 */
	public String getMarketVersion(){
		// Falls back to the build's release version when no MarketVersion property is set.
		String s = properties.getProperty(SysInfo.propertyKey("MarketVersion"));
		if (s == null) //Default marketing version text:
			s = BuildInfo.VERSION_RELEASE;
		return s;
	}

	//-------------------------------------------------------------------------
	// Builds diagnostics for the specified shareable, which may be null.
	//-------------------------------------------------------------------------
	static public String buildDiagnostics(HostConnection shareable)
	{
	    // Lists client system properties, memory figures and build info; with a null connection,
	    // the server fields read "Unknown". The last line has no trailing newline, and
	    // writeDiagnostics adds one through println.
	    StringBuffer diagnostics = new StringBuffer();
	    diagnostics.append("" + "Operating System     : " +
    	   java.lang.System.getProperty("os.name") + "\n");
	    diagnostics.append("" + "OS version           : " +
    	   java.lang.System.getProperty("os.version") + "\n");
	    diagnostics.append("" + "OS architecture      : " +
    	   java.lang.System.getProperty("os.arch") + "\n");
	    diagnostics.append("" + "Java version         : " +
    	   java.lang.System.getProperty("java.version") + "\n");
	    diagnostics.append("" + "Java vendor          : " +
    	   java.lang.System.getProperty("java.vendor") + "\n");
	    diagnostics.append("" + "Total Memory         : " +
    	    java.lang.Runtime.getRuntime().totalMemory() + " Bytes" + "\n");
    	diagnostics.append("" + "Free Memory          : " +
    	    java.lang.Runtime.getRuntime().freeMemory() + " Bytes" + "\n");
	    diagnostics.append("" + "Java classes version : " +
    		    BuildInfo.VERSION_RELEASE + " (Build " +
    		    BuildInfo.VERSION_BUILD + ")\n");
	    diagnostics.append("" + "Server version       : " +
    		    (shareable == null ? "Unknown" : shareable.serverVersion) + "\n");
	    diagnostics.append("" + "Server protocol      : " +
    		    (shareable == null ? "Unknown" : shareable.serverProtocol));
	    return new String(diagnostics.toString());
	}

	// Passing null restores System.out.
	public void setOutput(PrintStream output) {
		// Passing null restores System.out, so output is never null for showMessage.
		if (output != null)
			this.output = output;
		else
			this.output = System.out;		
	}

	//-------------------------------------------------------------------------
	// Returns a message with the diagnostics that do not depend on a
	// connection.
	//-------------------------------------------------------------------------
	static public String buildDiagnostics()
	{
	    return(buildDiagnostics(null));
	}
    
	/**
	 * A configured ConnectingText wins and has its placeholders expanded; otherwise hideHost
	 * chooses between the detailed and the bare default.
	 */
	protected String getConnectingText() {
		String text = null;
		if ((text = properties.getProperty("ConnectingText")) != null)
			return(expandPlaceholders(text));
		// Show default text:
		if (!hideHost)
			return("Connecting to host " + host + " on port " + port + ".");
		return("Connecting to host.");
	}

    protected String getServerText() {
    	return expandPlaceholders("Server %h on port %p");  // default message
    }
    
	/**
	 * Replaces %p or \p with the port, %h or \h with the host, and %n or \n with a newline. When
	 * hideHost is set, %p and %h are dropped. Null input returns null.
	 */
	protected String expandPlaceholders(String text) {
		char char32, codeLetter;
		
	    char32 = 32;

		StringBuffer rv = new StringBuffer();
		if (text == null)
			return(null);
		// Scanning backwards keeps the earlier indices valid after each splice. For "Server %h on
		// port %p" with host "a" and port 400, index 18 gives "Server %h on port 400", and then
		// index 7 gives "Server a on port 400".
		for (int i=text.length()-2; i>=0; i--) {
			if ((text.charAt(i) == '%') || (text.charAt(i) == '\\')) {
				codeLetter = text.charAt(i+1);
				if ((i-1) >= 0)
					rv.append(text.substring(0, i));
				if (!hideHost) {
					if (codeLetter == 'p')
						rv.append(port);
					else if (codeLetter == 'h')
						rv.append(host);
				}
				// Any other code letter is handled too: both characters are removed with nothing
				// put in their place.
				if (codeLetter == 'n')
					rv.append("\n");
				if ((i+2) < text.length())
					rv.append(text.substring(i+2, text.length()));
				text = rv.toString();
				rv.setLength(0);				
			}
		}
		return(text);
	}

	/**
	 * A ConnectedText property replaces the default text completely; otherwise hideHost decides
	 * whether the host and port are shown.
	 */
	private void appendConnectedText(StringBuffer sb) {

		String text = null;
		if ((text = properties.getProperty("ConnectedText")) != null) {
			sb.append(expandPlaceholders(text));
			return;
		}
		if (hideHost)
			sb.append("Connection established.");
		else
			sb.append("Connection established with " + host + "\non port " + port + ".");
	}

    /**
     * Adds the message to the connection log and, outside a JavaBean and
     * for connection types other than 0, prints it to the output.
     **/
    protected void showMessage(String s, boolean flush) {
    	// log is created by prepareConnection, so calling this before connect throws a
    	// NullPointerException.
    	log.add(s);
    	if (!javaBean && getConnectionType() != 0) {
    	    output.println(s);
    	}
    }

	/**
	 * Unlike showMessage, this only records the text and never prints it.
	 */
	public void logMessage(String s) {
    	log.add(s);
	}
	
	protected void onError(Exception ex, int code) {}

	public void onEvent(final StateListener event)
	{
	    // Hook for subclasses that need to react to application-specific
	    // events; the default implementation ignores them.
	}
    
    /**
     * This method is called by clients to process newly received messages.
     */
    public void handleMessage(PropSet msg, byte[] data) {	    	    
        // Only type 3 is handled. It sets messageText from data, either taken as plain UTF-8 or
        // first inflated, and leaves messageText unchanged when data is null.
        switch (msg.getByte(4144)) {
            case 3:
                if(data != null) {
                    int deflatedLength = (int)msg.getLong(16404);
                    int inflatedLength = (int)msg.getLong(16494);
                    // Equal declared lengths mean the payload was sent uncompressed, so it is
                    // decoded directly without running the Inflater.
                    if(deflatedLength == inflatedLength) {
                        try {
                            messageText = new String(data, "UTF8");
                        } catch(Exception ex) {
                            messageText = "";
                        }
                        break;
                     } 
                    // Declared lengths outside the buffer are rejected before inflating, so
                    // setInput never reads past data.
                    if (deflatedLength < 0 || deflatedLength > data.length
                            || inflatedLength < 0) {
                        messageText = "";
                        break;
                    }
                    Inflater inflater = new Inflater();
                    inflater.setInput(data, 0, deflatedLength);
                    ByteArrayOutputStream bos = null;
                        bos = new ByteArrayOutputStream();
                    byte[] temp = new byte[1024];
                    boolean corrupt = false;
                    while (!inflater.finished()) {
                        try {
                            int count = inflater.inflate(temp);
                            // A zero count while the inflater needs more input or a dictionary
                            // means the stream cannot finish; breaking here avoids an endless
                            // loop.
                            if (count == 0
                                    && (inflater.needsInput() || inflater.needsDictionary())) {
                                corrupt = true;
                                break;
                            }
                            // Output is capped at the declared length. With inflatedLength 2000, a
                            // second chunk of at most 976 bytes is accepted after the first 1024.
                            if (count > inflatedLength - bos.size()) {
                                corrupt = true;
                                break;
                            }
                            bos.write(temp, 0, count);
                        } catch(DataFormatException ex) {
                            corrupt = true;
                            break;
                        }
                    }
                    // end releases the inflater's native resources on every path, including the
                    // corrupt one.
                    inflater.end();
                    if (corrupt) {
                        messageText = "";
                        break;
                    }
                    try {
                        bos.close();
                    } catch(IOException ex) {
                        messageText = "";
                    }
                    data = bos.toByteArray();
                    
                    if (data != null) {
                        try {
                            messageText = new String(data, "UTF8");
                        } catch(Exception ex) {
                            messageText = "";
                        }
                    }
               }
               break;
            
            default:
                break;
        }//end switch
    }//end handleMessage

    /**
     * This method is called by clients to process the header part of
     *	PropSet object.
     */
    public void handleHeader(PropSet msg) {
        // See above...
    }

  public boolean isAuthenticated() { return false; }

  /**
   * Replaces both market names with the strings the server sends under its two keys.
   */
  public void readMarketNames(PropSet msg) {
  	marketLongName = new String(msg.getString(57453));
		marketShortName = new String(msg.getString(57454));
  }

	/**
	 * Returns 0 and stores the socket on success; otherwise it returns 65547 for a bad port, 65548
	 * for a bad host, 65543 when no result comes back, or the code from AbstractConnection.
	 */
	private int openSocket() {
		if (port <= 0) {
			showMessage("Specified 'Port' parameter is incorrect", true);
			return(65547);
		}
		
		if (host == null || host.equals("")) {
    		showMessage("Specified 'Host' parameter is incorrect", true);
			return(65548);
    	}
		
		showMessage(getConnectingText(), false);
        
		// Make the connection:		
   	    socket = null;
		// The result is either null, an Integer error code, or the connection object, and the
		// instanceof test below tells the last two apart.
		Object rv = AbstractConnection.connect(this, host, port);
		if (rv == null)
			return(65543);
		if (rv instanceof Integer) {
			int err = ((Integer)rv).intValue();
			StringBuffer buf = new StringBuffer();
			appendConnectError(err, host, port, buf);
			showMessage(buf.toString(), true);
			return err;
		}
		socket = (AbstractConnection) rv;
		return 0;
	}

    /**
     * A configured text replaces the title and leaves text2 null, so only that one line is
     * appended. Default texts add a second line after a newline.
     */
    protected void appendConnectError(int err, String host, int port, StringBuffer sb) {
    	String title = "Server " + host + " on port " + port;
    	String text = title;
    	String text2 = null;
    	String x = null;
    	switch (err) {
            case 65536:
            case 65537:
    			if ((x = properties.getProperty("WrongAlgorithmText")) != null)
    				title = expandPlaceholders(x);
    			else text2 = "is not a valid " + marketShortName + " server";
    			break;
            case 65539:
    			if ((x = properties.getProperty("OutdatedServerText")) != null)
    				title = expandPlaceholders(x);
    			else text2 = "is outdated and no longer supported.";
    			break;
            case 65540:
    			if ((x = properties.getProperty("NegotiationTimeoutText")) != null)
    				title = expandPlaceholders(x);
    			else text2 = "timed out during negotiation.";
    			break;
			// Codes not listed use CouldNotConnectText or a default, which leaves out host and
			// port when hideHost is set.
			default:
    			if ((x = properties.getProperty("CouldNotConnectText")) != null)
    				title = expandPlaceholders(x);
    			else if (hideHost) {
        			title = "Could not connect to host.";
    			}
    			else {
    				title = "Could not connect to host " + host;
    				text2 = "on port " + port + ".";
    			}
    			break;
    	}
   	
    	if (text2 == null)
    		sb.append(title);
    	else {
    		sb.append(title + "\n" + text2);
    	}
    }
    
    private void reportConnectFailure(int err, String host, int port) {
    }

    /**
     * Runs a nested event loop to wait for a result; on any thread other than the loop thread it
     * returns null at once.
     */
    public Object getResult() {
    	if (!Thread.currentThread().equals(loopThread))
    		return null;

    	// Raising the depth stops the nested loop from running onLoopEnded, which would otherwise
    	// disconnect the whole connection.
    	reentryCount++;
    	processEvents();
    	pauseRequested = false;
    	reentryCount--;
    	return result;
    }
    
    public void pause() {
    	pauseRequested = true;
    }
    
    public void markFailed() {
    	failed = true;
    }
    
    /**
     * Each pass waits for data, reads one message, handles it and, in blocking mode, reads its
     * extra part. The loop stops at the first step that fails or when a pause or failure is
     * flagged.
     */
    public void processEvents() {
    	Message event;
    	while (!failed) {
    		if (pauseRequested)
    			break;
    		if (!waitForData())
    			break;
    		
    		event = new Message();
			if (!receive(event))
				break;
				
			if (!handleEvent(event))
				break;
				
			if (isBlocking()) {				
				if (!send(event))
					break;
			}
    	}
    	  	
    	// Only the outermost loop ends the connection; nested loops started by getResult return to
    	// their caller instead.
    	if (reentryCount == 0)
    		onLoopEnded();
    }
    
	/**
	 * Returns true once the reader has data. It returns false and sets failed when the socket has
	 * disconnected or an exception is thrown.
	 */
	private boolean waitForData() {
		try {
			socket.setTimeout(1000);
			// Spins without sleeping until data arrives or the socket reports it is disconnected.
			while (!socket.isDisconnected() && !protocol.hasMore()) {
				// busy-wait until data arrives or the socket closes
			}
			// The read timeout is cleared again before returning, so the following message reads
			// are not limited by it.
			socket.setTimeout(0);
						
			if (socket.isDisconnected()) {
				failed = true;
				return false;
			}
			return true;
		}
		catch (Exception e) {
			if (!disconnecting) {
				logMessage("The connection with the server has been interrupted.");
			}
			failed = true;
		}
		return false;
	}

    /**
     * A false return from readMessage and an exception are both treated as failure, which ends the
     * event loop.
     */
    private boolean receive(Message event) {
    	try {
    		if (!protocol.readMessage(event)) {
    			failed = true;
    			return false;
    		}
    		return true;
    	}
    	catch (Exception e) {		
			if (!disconnecting) {
				logMessage("The connection with the server has been interrupted.");
			}
			failed = true;
    	}
    	return false;
    }
	
	/**
	 * Always returns true, so it never ends the loop itself; messages without a header and unknown
	 * types are ignored.
	 */
	protected boolean handleEvent(Message event) {
		if (event.head == null)
			return true;
		
		switch (event.head.getByte(4137)) {
			case 7:
				int requestId = event.head.getByte(4096);
				// A negative id byte is turned back into the range 0..255 before the cast to
				// char.
				if (requestId < 0)
					requestId += 256;
				// For example, an id byte read as -56 becomes 200, which matches the char id the
				// request was sent with.
				deliverResponse((char) requestId, event);
				break;
			case 9:
				// Answers the server's ping; a write error is ignored here and shows up later
				// through the reader.
				try { channel.sendPing(); } catch (IOException ie) {}
				break;
			case 16:
				// The server asks for a property by name. The value, or an empty string, is sent
				// back in a request of type 15 together with the id the server supplied; send
				// errors are ignored.
				String identifier = event.head.getString(57344);
				String value = properties.getProperty(identifier);
				if (value == null)
					value = "";
				
				try {
	                Request request;
	                request = new Request(15);
	                channel.writeTargetRequest(
	                    request, 0,
	                    event.head.getInt(8238),
	    				value,
	    				null);
				} catch (Exception e) {
				}
				break;
			case 17:
				identifier = event.head.getString(57366);
				// The cursor position and mode from the server update the display state that
				// getCursorPosition reads.
				PropPosSize position = event.head.getPosSize();
                Point cursor = new Point(position.x, position.y);
                
				int mode = event.head.getInt(8300);
				screen.update(cursor, identifier, mode);
				break;
			case 19:
				int status = event.head.getInt(8299);
				// The state arrives unsigned; map large values back to negatives.
				if (status > 65000) {
				    status -= 65536;
				}
				// For example, 65535 becomes -1 and 65534 becomes -2, which match the negative
				// cases below.
				switch (status) {
				    case -1: {
    					state = 4;
    					break;
    				}
                            
    				// Both 1 and 2 lead to state 3 and onStateChanged; by default that disconnects
    				// without resetting the state, so 3 is what gets reported.
    				case 1: {
    					state = 3;
                        onStateChanged(state);
    					break;
    				}
    				
    				case 2: {
    					state = 3;
                        onStateChanged(state);
    					break;
    				}
                
    				case 3: {
    					state = 2;
    					break;
    				}
                
    				// By default onServerDisconnect calls stop, which reaches
    				// disconnectInternal(true) and resets state to 0 before the notification
    				// below, unless a disconnect is already under way.
    				case -2: { // Disconnected
    					state = 5;
    					onServerDisconnect();
    					break;
    				}
                
    				default: {
    					state = -1;
    					break;
    				}
				}
				
				// Unknown statuses set -1 and are not reported to the session notifier.
				if (state != -1)
					sessionStatus.notifyHostConnectionStatusChanged(hostSession, state);
				
				break;
		}
		return true;
	}

    protected boolean isBlocking() {
    	return false;
    }
    
	/**
	 * In blocking mode, the rest of the message is read through the reader; a failure there ends
	 * the loop like a receive failure.
	 */
	protected boolean send(Message event) {
		try {
			protocol.readExtra(event);
			return true;
		}
		catch (Exception e) {
			if (!disconnecting) {
				logMessage("The connection with the server has been interrupted.");
			}
			failed = true;
		}
		return false;
	}

    /**
     * Called once the outermost loop ends, for whatever reason; the default turns that into a full
     * disconnect.
     */
    protected void onLoopEnded() {
    	disconnect();
    }

    /**
     * The writer is removed from the dispatcher through removeLater, and only when both exist; the
     * socket is then disconnected.
     */
    public void closeStreams() {
		if (channel != null && worker != null) {
	        worker.removeLater(channel);
		}
		if (socket != null) {
			socket.disconnect();
		}
    }
    
    /**
     * With no socket at all, this counts as closed.
     */
    protected boolean isSocketClosed() {
    	if (socket != null) {
    		return socket.isDisconnected();
    	}
    	return true;
    }
    
    protected void onServerDisconnect() {
    	stop(false);
    }
    
    public void detach() {
    	// Override in order to implement detach processing.
  		detached = true;
    }

	public boolean usesRemoteCursor() {
		return false;
	}

	/**
	 * With a remote cursor, this sends request type 1 and blocks on the requester for a Point;
	 * otherwise it reads the screen state, which exists only after connect.
	 */
	public Point getCursorPosition() {
		if (usesRemoteCursor()) {
		    Request msg = new Request(1);
	        return (Point)input.execute(msg, null);
		}
		else 
		    return screen.position;
	}
	
	/**
	 * Type 0 returns this connection's own id, and other types return the id shared through
	 * SysInfo.
	 */
	public String getAddress() {
	    if (getConnectionType() == 0)
	        return address;
	    else
	        return SysInfo.sessionId;
	}
	
	//-------------------------------------------------------------------------

    // Called when the server reports state 1 or 2. The default implementation
    // disconnects without resetting the state.
    protected void onStateChanged(int newState)
    {
		// Passing false keeps the state that handleEvent just set, so the notifier reports it
		// afterwards.
		disconnectInternal(false);
    }

	/**
	 * Tests whether token is one whole entry of the comma-separated text. For text "OK,DONE",
	 * "DONE" matches at 3, while "ON" at 4 fails because 'O' comes before it.
	 */
	private static boolean containsToken(String text, String token) {
		int len = text.length();
		int len2 = token.length();
		
		for (int i = text.indexOf(token); i >= 0; i = text.indexOf(token, i+1)) {
			boolean t = true || (len2 >= 1);
				// A match must start the text or follow a comma, and must end the text or be
				// followed by a comma. An empty token therefore matches only an empty entry, as in
				// "a,,b".
				t = (   (i == 0 || text.charAt(i-1) == ',')		      
			         && ((len == len2+i) || (text.charAt(i+len2) == ','))
				    ) && t;
			if (t) {
				return true;
			}
			if (i >= len)
				break;
		}
        return false;
	}

    // Waits until the response text is one of the comma-separated tokens
    // in str. The optional error code tells abnormal errors (14) from
    // time-outs (22).
    public String waitForText(
        String str, int seconds, int[] errorCode)
    {
        // Holding responseBuffer lets appendResponse and setWaiting wake this wait through their
        // notify calls.
        synchronized(responseBuffer) {
            // The remaining time is reduced by each real wait, so wakeups cut the wait short
            // without extending the total. A value of zero seconds or less returns null with 22 at
            // once.
            for (long ms = (seconds*1000);ms > 0;) {
                long t1 = System.currentTimeMillis();
                // A disconnect during the wait returns null with code 14; cancelWait notifies this
                // monitor, so the check runs promptly.
                if (disconnecting || !isConnected()) {
                    if (errorCode != null) {
                        errorCode[0] = 14;
                    }
                    return(null);
                }
                String response = responseBuffer.toString();
                // Succeeds only after waiting has been cleared and the whole response equals one
                // of the tokens in str.
                if (!waiting && containsToken(str, response))
                {
                    if (errorCode != null) {
                        errorCode[0] = 0;
                    }
                    return(response);
                }
                try {
                    // wait releases the monitor, so appendResponse can replace the buffer
                    // meanwhile; an interrupt ends the wait with code 22.
                    responseBuffer.wait(ms);
                } catch (Exception e) {
                    if (errorCode != null) {
                        errorCode[0] = 22;
                    }
                    return(null);
                }
                long t2 = System.currentTimeMillis();
                ms -= (t2 - t1);
            }
        }
        
        if (errorCode != null) {
            errorCode[0] = 22;
        }
        return(null);
    }
    
    /**
     * A value of 1 sets waiting and any other value clears it. Both waiting monitors are notified
     * so that each kind of waiter checks again.
     */
    public void setWaiting(int value) {
      synchronized(waitLock) {
          waiting = (value == 1 ? true : false);
          waitLock.notify();
          // waitLock is taken before responseBuffer here; any other code that nests these two
          // monitors needs the same order to avoid a deadlock.
          synchronized(responseBuffer) {
              responseBuffer.notify();
          }
      }
	}
    
    /**
     * The buffer is replaced rather than extended, so only the latest response can satisfy
     * waitForText.
     */
    public void appendResponse(String text) {
        synchronized(responseBuffer) {
            responseBuffer.setLength(0);
            responseBuffer.append(text);
            responseBuffer.notify();
        }
    }

    // Called before each OIS request is sent: the result kept for the loop thread (getResult) is
    // dropped, as the request's own result is.
    public void prepareRequest() {
        result = null;
    }

    // Called by the packet reader each time a packet arrives from the server.
    public void acknowledge() {
        lastActivity = System.currentTimeMillis();
    }
       	
    public void onCursorMoved(
        Point location) {
        // Override me...
    }
    
    /**
     * Returns 0 once waiting has been cleared, 14 on disconnect and 22 when the time runs out. A
     * timeout of -1 or less waits without limit.
     */
    public int waitWhileWaiting(long timeoutMS)
    {
        long ms = timeoutMS;
        
        synchronized (waitLock)
        {
            // For an unlimited wait, ms stays at 100 and is never reduced, so the loop checks for
            // disconnect every 100 ms until waiting clears.
            if (timeoutMS <= -1) { // Infinite ?
                ms = 100;
            }
            
            while (waiting && ms > 0)
            {
                long t1 = System.currentTimeMillis();
                
                if (disconnecting || !isConnected()) {
                    return(14);
                }
                
                try
                {
                    // Interrupts are ignored; the loop simply checks waiting and the remaining
                    // time again.
                    waitLock.wait(ms);
                }
                catch (InterruptedException e)
                {
                }
                
                if (timeoutMS > -1) {
                    long t2 = System.currentTimeMillis();
                    ms -= (t2 - t1);
                 }
            }
        }
        
        // waiting is read here after waitLock has been released, so a change made just after the
        // loop can already be seen.
        if (!waiting) {
            return(0);
        }
        
        return(22);
    }

    public void setCertificateChainText(String text)
    {
        // Hook that subclasses can override.
    }

	public String getCertificateChainText() { return ""; }

    public void setSslInfo(String info)
    {
    }

	public String getSslInfo() { return ""; }

    public int showCertificateDialog(int dialogType, String text, String hostName)
    {
        // Hook that subclasses can override.
        return(-1);
    }

    public void onAlert(String msg)
    {
    }

    // Delegates to the session's error texts.
    public String getErrorText(int error)
    {
        // The text for an error code comes from WinJaHostSession's static table.
        return(WinJaHostSession.getErrorText(error));
    }

	// Returns the text written to the connection log.
	public String getLogText(){
		// log may be copied to caller of this method, so we copy the bytes:
		return new String(logBuffer.toByteArray());
	}
}
