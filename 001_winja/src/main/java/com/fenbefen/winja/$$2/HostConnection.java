package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$3.$133;
import com.fenbefen.winja.$$1.$$3.$172;
import com.fenbefen.winja.$$1.$$4.$126;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$17;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$3.$140;
import com.fenbefen.winja.$$2.$$3.$214;
import com.fenbefen.winja.$$2.$$3.$216;
import com.fenbefen.winja.$$2.$$4.$211;
import com.fenbefen.winja.$$2.$$4.$238;
import com.fenbefen.winja.$$2.$$4.$40;
import com.fenbefen.winja.$$2.$$4.$92;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.system.$213;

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

public class HostConnection
{
    // current host
    protected String host = new String("");
    // current port
    protected int port = 400;

    // Market long name.
    public String marketLongName = $245.$2383();
    // Market short name.
    public String marketShortName = $245.$2382();
    // Troubleshoot information setting
    public int troubleShoot;
    // Hide host name and port.
    public boolean hideHostDetails = false;
    // Suppress encryption.
    public boolean suppressEncryption = false;
    // Suppress negotiation check.
    public boolean suppressNegotiationCheck = false;
    public boolean active = true;

    public int negotiationStep;
    public int connectionStep;

    public boolean pending = false;

    public double valueA;
    public boolean flagA = false;
    public double valueB;
    public boolean flagB = false;
    public double valueC;
    public boolean flagC = false;
    public double valueD;
    public boolean secureServer = false;
    public boolean serverThroughSecureProxy = false;
    public boolean forceBrowserNetworkConnection = false;
    public boolean includeHttpInConnectionLog = false;
    public boolean extendLogAfterConnected = false;
    public boolean showConnectionLogOnOutput = false;

    // Connection link details.
    public $214 link;
    // Connection channel details.
    public $216 channel;
    // Currently connecting.
    public boolean connecting = false;
    public boolean aborted = false;
    // Log to use with this class.
    public $17 log;
    // Current connection properties.
    public Properties properties;
    // Current output stream
    public PrintStream out = System.out;
    // Current I/O pump instance.
    public $133 pump;

    // Pending close.
    public boolean pendingClose;
    // Disconnect has already been called.
    public boolean disconnected;

    // Server version information
    public String serverVersion = "Unknown";
    // Server protocol string
    public String serverProtocol = "Unknown";

    // This text is used as the last text received from the server.
    protected String receivedText;

    // Current host session which owns this connection.
    public WinJaHostSession session;
    // input events handler
    public $211 inputHandler;
    // status events handler
    public $238 statusHandler;

    // Signals the pause operation
    public boolean paused = false;
    // Receives the text coming from the server.
    private StringBuffer responseBuffer = new StringBuffer();
    // Current status
    public int status = 0;
    // Logical name of this connection.
    public String name = "NoName";
    // Used for JavaBean calls.
    public boolean javaBean = false;
    // Request handling lock
    public Object lock;
    // Transport layer object.
    private $140 transport;
    // Stop requested
    private volatile boolean stopRequested = false;
    // Nesting level of calls to getResult().
    private int nestingLevel;
    // Yield requested
    private volatile boolean yieldRequested = false;
    // Result of the operation handled by the worker.
    public Object result;

    // A Log Buffer used to buffer the connection log (Advanced Log)
    private ByteArrayOutputStream logBuffer;

    protected static final int STATE_1 = 1;
    protected static final int STATE_2 = 2;
    protected static final int STATE_3 = 3;
    protected static final int STATE_4 = 4;
    protected static final int STATE_5 = 5;
    protected static final int STATE_6 = 6;
    protected static final int STATE_7 = 7;
    protected static final int STATE_8 = 8;
    protected static final int STATE_9 = 9;
    protected static final int STATE_10 = 10;
    protected static final int STATE_11 = 11;
    protected static final int STATE_12 = 12;
    protected static final int STATE_13 = 13;
    protected static final int STATE_14 = 14;
    protected static final int STATE_15 = 15;
    protected static final int STATE_16 = 16;
    protected static final int STATE_17 = 17;
    protected static final int STATE_18 = 18;
    protected static final int STATE_19 = 19;
    protected static final int STATE_20 = 20;
    protected static final int STATE_21 = 21;
    protected static final int STATE_22 = 22;
    protected static final int STATE_23 = 23;
    protected static final int STATE_24 = 24;
    protected static final int STATE_25 = 25;
    protected static final int STATE_26 = 26;
    protected static final int STATE_27 = 27;
    protected static final int STATE_28 = 28;

    public static final int LIMIT = 12;
    private int counter = 0;
    // Thread used with this connection
    private $243 worker;

    // Default name for this connection.
    private String defaultName = new String("");
    public $40 display;
    // Progress lock
    private Object progressLock = new Object();
    // Waiting condition
    private boolean waiting = true;

    // The constructor.
    public HostConnection(String name)
    {
        this.name = name;
    }


    //////////////////// Connection setup ////////////////////////

    // This function initializes the connection before it becomes active.
    public void initialize(WinJaHostSession session, String host, int port,
                           Properties prop)
    {
        // Instantiate the default lock.
        lock = new Object();
        // Level 0 connections get their own default name; the others share
        // a common name which is created once.
        if (getLevel() == 0) {
            // Level 0 connections get their own name each time, while higher levels reuse a shared
            // name created only once.
            defaultName = $221.$2307();
        }
        else {
            if ($221.$3761.length() == 0) {
                $221.$3761 = $221.$2307();
            }
        }
        this.session = session;
        // Create the status handler.
        statusHandler = createStatusHandler();
        // Create the input handler.
        inputHandler = new $211(this);
        // Save the current properties.
        if (prop != null) {
            properties = prop;
        }
        else {
            // do so to avoid dereferencing null reference.
            properties = new Properties();
        }
        this.host = host;
        this.port = port;
        // Properties are loaded before the log is set up because the logging flags such as
        // ShowConnectionLogOnOutput come from them.
        loadProperties(properties);
        // Create (or clear) the connection log 
        logBuffer = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(logBuffer);
        // If advanced logging messages must be sent to System.out ...
        if (showConnectionLogOnOutput) {
            // ... only note this in the connection log.
            pw.println("Advanced log has been written to standard output");
            pw.flush();
        }
        else {
            // Set the internal print writer of the $213 class
            // to use the connection log for debug messages.
            $213.$2244(pw);
        }
        // Connection logging (category 4096) is always enabled here; HTTP logging (8192) is added
        // only on request.
        $213.$2251(4096);
        // If HTTP connection debug messages are requested ...
        if (includeHttpInConnectionLog) {
            // ... enable logging of HTTP connection messages
            $213.$2251(8192);
        }
        // If the logging of the connection is enabled ...
        if ($213.$2245(4096)) {
            // ... log the list of the connection parameters
            $213.$2247(4096,
                "Found primary parameters:");
            $213.$2247(4096,
                "    - host                          : " + host);
            $213.$2247(4096,
                "    - port                          : " + port);
            $213.$2247(4096,
                "Found configuration parameters:");
            String value = properties.getProperty(
                $221.$2316("Server"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - Server                        : " + value);
            }
            value = properties.getProperty(
                $221.$2316("ConnectionType"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - ConnectionType                : " + value);
            }
            value = properties.getProperty(
                $221.$2316("SocksHost"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - SocksHost                     : " + value);
            }
            value = properties.getProperty(
                $221.$2316("SocksPort"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - SocksPort                     : " + value);
            }
            value = properties.getProperty(
                $221.$2316("TunnelDaemon"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - TunnelDaemon                  : " + value);
            }
            value = properties.getProperty(
                $221.$2316("TunnelDeamon"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - TunnelDeamon (!)              : " + value);
            }
            value = properties.getProperty(
                $221.$2316("TunnelPort"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - TunnelPort                    : " + value);
            }
            value = properties.getProperty(
                $221.$2316("SecureServer"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - SecureServer                  : " + value);
            }
            value = properties.getProperty(
                $221.$2316("ServerThroughSecureProxy"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - ServerThroughSecureProxy      : " + value);
            }
            value = properties.getProperty(
                $221.$2316(
                "ForceBrowserNetworkConnection"));
            if (!$221.$2311(value)) {
                $213.$2247(4096,
                    "    - ForceBrowserNetworkConnection : " + value);
            }
        }
        // The shared flag makes onInitialized() run for the first connection initialized only, not
        // per instance.
        if (!$221.$3759) {
            $221.$3759 = true;
            onInitialized();
        }
    }

    // Creates a connection-specific status handler.
    protected $238 createStatusHandler()
    {
        return new $238();
    }

    protected void loadProperties(Properties prop)
    {
        String value = prop.getProperty($221.$2316(
            "MarketLongName"));
        if (value != null && !value.equals("")) {
            marketLongName = value;
        }
        value = prop.getProperty($221.$2316(
            "MarketShortName"));
        if (value != null && !value.equals("")) {
            marketShortName = value;
        }
        value = prop.getProperty($221.$2316("JavaBean"));
        if (value != null) {
            // Any value starting with "YES" in any case enables JavaBean mode, e.g. "Yes please";
            // shorter values are ignored.
            if (value.length() >= 3) {
                if (value.toUpperCase().substring(0, 3).equals("YES")) {
                    javaBean = true;
                }
            }
        }
        value = prop.getProperty($221.$2316(
            "TroubleShoot"));
        // Reset to 0 first so that a missing or non-numeric TroubleShoot value leaves 0.
        troubleShoot = 0;
        if (value != null) {
            try {
                troubleShoot = Integer.valueOf(value).intValue();
            }
            catch (NumberFormatException e) {
            }
        }
        // The mere presence of these keys enables the option, whatever their value, even "no".
        if (prop.getProperty($221.$2316(
            "SuppressEncryption")) != null) {
            suppressEncryption = true;
        }
        if (prop.getProperty($221.$2316(
            "SuppressNegotiationCheck")) != null) {
            suppressNegotiationCheck = true;
        }
        value = prop.getProperty($221.$2316(
            "SecureServer"));
        // The remaining yes/no options keep their current value when absent and are true only for
        // "yes" in any case.
        if (value != null) {
            secureServer = value.equalsIgnoreCase("yes");
        }
        value = prop.getProperty($221.$2316(
            "ServerThroughSecureProxy"));
        if (value != null) {
            serverThroughSecureProxy = value.equalsIgnoreCase("yes");
        }
        value =
            prop.getProperty($221.$2316(
            "ForceBrowserNetworkConnection"));
        if (value != null) {
            forceBrowserNetworkConnection = value.equalsIgnoreCase("yes");
        }
        value =
            prop.getProperty($221.$2316(
            "IncludeHTTPInConnectionLog"));
        if (value != null) {
            includeHttpInConnectionLog = value.equalsIgnoreCase("yes");
        }
        value =
            prop.getProperty($221.$2316(
            "ExtendLogAfterConnected"));
        if (value != null) {
            extendLogAfterConnected = value.equalsIgnoreCase("yes");
        }
        value =
            prop.getProperty($221.$2316(
            "ShowConnectionLogOnOutput"));
        if (value != null) {
            showConnectionLogOnOutput = value.equalsIgnoreCase("yes");
        }
    }

    // Called when the initialization is completed.
    protected void onInitialized()
    {
    }

    // This method immediately sends a key to the server.
    public void sendKey(char code, $223 data)
    {
        inputHandler.$2226(code, data);
    }

    /*
     Connects to the host.

     If the connection is already open, an error code is returned. If an
     error occurs during establishment of the connection the error code
     is returned. If the connection is successfully established, 0 is
     returned.

     */
    public final int connect()
    {
        // The whole connect sequence runs under the connection lock, so two concurrent connect()
        // calls cannot both start a link.
        synchronized (lock) {
            // If not connected yet ...
            if (!isConnected()) {
                waiting = true;
                status = 0;
                display = new $40(this);
                paused = false;
                // Set before any network work so isConnected() reports true during the attempt and
                // a second connect() is refused with 65546.
                connecting = true;
                // Complete the connection variables reset.
                resetState(true);
                // Establish a socket connection to the server.
                int result = connectSocket();
                // If the operation failed
                if (result != 0) {
                    releaseResources();
                    pump.$1505();
                    connecting = false;
                    return result;
                }
                result = waitForNegotiation();
                // If the operation failed
                if (result != 0) {
                    releaseResources();
                    pump.$1505();
                    connecting = false;
                    return result;
                }
                // Flags are reset only after a successful negotiation, just before the worker is
                // created, so a stop set by a failed attempt does not linger.
                stopRequested = false;
                yieldRequested = false;
                nestingLevel = 0;
                worker = new $243(name, this);
                return 0;
            }
            return 65546;
        }
    }

    /*
     Disconnects from the host.

     If the connection is already disconnected, an error code is returned.
     Otherwise, the connection is disconnected. The argument is not used.

     @return  0 if the session was successfully disconnected, otherwise an
     error code is returned.
     */
    public int disconnect(boolean deleteSnapshots)
    {
        // Returns 131073 when already disconnected; the flag argument is ignored.
        if (!isConnected()) {
            return 131073;
        }
        return disconnect();
    }

    /*
     Returns whether the session is currently connected.

     @return  True if the session is currently connected. Otherwise false.

     */
    public boolean isConnected()
    {
        // A connection counts as connected while an attempt is in progress even before a link
        // exists.
        if (link == null && !connecting) {
            return false;
        }
        return true;
    }

    // Completes the connection process, waiting for the negotiation.
    private int waitForNegotiation()
    {
        int result;
        try {
            // Wait for the server negotiation.
            // The time-out is one minute.
            result = transport.$1595(60000);
            // If the operation failed
            if (result != 0) {
                String error = serverMessage();
                String detail = "";
                String description = "";
                switch (result) {
                case 65538:
                    description =
                        properties.getProperty("IncorrectProtocolText");
                    if (description != null) {
                        error = description;
                    }
                    else {
                        detail = "does not support the correct protocol";
                    }
                    break;
                case 65540:
                    description =
                        properties.getProperty("NegotiationTimeoutText");
                    if (description != null) {
                        error = description;
                    }
                    else {
                        detail = "timed out during negotiation.";
                    }
                    break;
                case 65545:
                    description =
                        properties.getProperty(
                            "NegotiationInterruptedText");
                    if (description != null) {
                        error = description;
                    }
                    else {
                        detail =
                            "connection was interrupted during negotiation.";
                    }
                    break;
                }
                logMessage(error + "\n" + detail, true);
                return result;
            }
            // Get a connection channel from the connection link.
            link = transport.$1601();
            channel = transport.$1600();
            // Activate this connection channel for the I/O pump.
            pump.$1507(channel);
            // Stop logging unless the log must go on after connecting.
            if (!extendLogAfterConnected) {
                $213.$2249(4096);
                $213.$2249(8192);
            }
            // Log a connected message to the listener.
            StringBuffer connectedMessage = new StringBuffer();
            appendConnectedMessage(connectedMessage);
            logMessage(connectedMessage.toString(), true);
            return 0;
        }
        catch (Exception e) {
            // Notify the listener of the error
            onError(e, 1);
            // Force the worker to exit.
            stopRequested = true;
            return 65545;
        }
    }

    // This function completes the process of resetting the connection
    // variables.
    protected void resetState(boolean disconnecting)
    {
        // No connection link is available at the moment.
        link = null;
        channel = null;
        // a new log should be created.
        log = new $17();
        disconnected = false;
        pendingClose = false;
        // create the pump.
        pump = new $133(this, 250);
        pump.start();
    }



    ////////////// Reading from host related functions //////////////



    /*
     Returns the current status of the session.

     @return   The status of the session.
     */
    public int getStatus()
    {
        return status;
    }

    /*
     Opens a resource stream for the session.

     @param  filename  The resource name including the relative path.
     @return  A resource stream for the specified resource name, or
     <CODE>null</CODE>.<br><br>
     For JavaBeans the resource is loaded from the classes; otherwise
     the resource file is looked up in the class path locations.
     */
    public InputStream getResourceStream(String filename)
    {
        InputStream resource = null;
        try {
            if (javaBean) {
                resource = getClassResource(filename);
            }
            else {
                resource = openResource(filename);
            }
        }
        catch (Exception e) {
            resource = null;
        }
        return resource;
    }

    private InputStream getClassResource(String filename)
    {
        return this.getClass().getResourceAsStream(
            new StringBuffer("/com/fenbefen/winja/").append(filename).
           toString());
    }

    // This function will be invoked to find the specified file in the
    // class path locations. The first path location which can be accessed
    // is used.
    protected InputStream findFileInClassPath(String filename)
    {
        InputStream result = null;
        // Init the class path test object.
        $17 paths = new $17(System.getProperty(
            "java.class.path"));
        // Get the number of paths contained in the class path.
        int count = paths.$93();
        // If the class path is void, there's no file to read.
        if (count == 0) {
            return null;
        }
        // In each one of the paths found try to open the file.
        for (int i = 0;i < count;i++) {
            // For JAR and ZIP files, the filename is removed if necessary.
            String path = paths.$95(i);
            // For a JAR or ZIP entry the file is looked up in the folder holding the archive; the
            // separator is kept so the joined path gets a doubled separator.
            if (path.toLowerCase().endsWith(".jar") || path.toLowerCase().
                endsWith(".zip")) {
                int index = path.lastIndexOf($221.$3762);
                if (index != -1) {
                    path = path.substring(0, index + 1);
                }
            }
            // try to open the file using the path extracted.
            try {
                // build the full path to the file.
                path += $221.$3762 + filename;
                // try to find the file.
                result = new FileInputStream(path);
                // if the file is opened, the search is over.
                break;
            }
            // if the file cannot be found, try the next one.
            catch (Exception e) {
            }
        }
        return result;
    }

    // This method can be overridden to provide resource locations.
    protected InputStream openResource(String filename) throws IOException
    {
        return findFileInClassPath(filename);
    }

    // Returns the level of this connection; 0 by default.
    public int getLevel()
    {
        return 0;
    }

    /*
     Disconnects the host session.

     @return  0 if the session was successfully disconnected, otherwise an
     error code is returned.
     */
    public final int disconnect()
    {
        return closeConnection(true);
    }

    // This method closes a connection on client side.
    private final int closeConnection(boolean releaseResources)
    {
        // Repeated close calls return 131074 and skip the teardown, so the status handler is
        // notified only once.
        if (disconnected) {
            return 131074;
        }
        disconnected = true;
        connecting = false;
        // Since the current connection will be considered invalid at this
        // point. Any access to this instance must not go to the link.
        link = null;
        // Request the interruption of the read operations.
        stopInput();
        // Release the resources.
        releaseResources();
        paused = false;
        // Notify the listeners of the disconnection.
        statusHandler.$2363(session);
        // resetConnection() passes false here so the status set from the server packet survives
        // the close.
        if (releaseResources) {
            status = 0;
        }
        // Remove the pointer to the worker.
        worker = null;
        return 0;
    }

    // Sends an interruption message to the I/O pump.
    protected void stopInput()
    {
        setWaiting(1);
        inputHandler.$2224(true);
        if (pump != null) {
            pump.$1505();
        }
    }

    /*
     Sends the diagnostic information to the specified file.

     @param   file  the output file.
     @param   session  the host connection whose server information is
     included; may be null.
     */
    public static void writeDiagnostics($126 file,
                                        HostConnection session)
    {
        file.$1398(buildSystemInfo(session));
    }

    // Returns the market version, or the classes version if not configured.
    public String getMarketVersion()
    {
        String value =
            properties.getProperty(
                $221.$2316("MarketVersion"));
        if (value == null) {
            value = $10.$101;
        }
        return value;
    }

    /*
     Returns a string with the runtime information (operating system,
     Java machine, available memory).
     */
    public static String buildSystemInfo(HostConnection connection)
    {
        StringBuffer result = new StringBuffer();
        result.append(
            "Operating System     : " +
            System.getProperty("os.name") + "\n");
        result.append(
            "OS version           : " +
            System.getProperty("os.version") + "\n");
        result.append(
            "OS architecture      : " +
            System.getProperty("os.arch") + "\n");
        result.append("Java version         : " +
                      System.getProperty("java.version") + "\n");
        result.append("Java vendor          : " +
                      System.getProperty("java.vendor") + "\n");
        result.append("Total Memory         : " +
                      Runtime.getRuntime().totalMemory() + " Bytes"
                      + "\n");
        result.append("Free Memory          : " +
                      Runtime.getRuntime().freeMemory() + " Bytes"
                      + "\n");
        result.append("Java classes version : " +
                      $10.$101 +
                      " (Build " +
                      $10.$100 +
                      ")\n");
        result.append("Server version       : " +
                      (connection == null ? "Unknown" :
                       connection.serverVersion) + "\n");
        result.append("Server protocol      : " +
                      (connection == null ? "Unknown" :
                       connection.serverProtocol));
        return new String(result.toString());
    }

    /*
     Sets the stream where the informative messages will be written
     (default: <code>System.out</code>).

     @param   output  where informative messages can be written
     */
    public void setOutput(PrintStream output)
    {
        if (output != null) {
            out = output;
        }
        else {
            out = System.out;
        }
    }

    /*
     Composes and returns a string with the runtime information (operating
     system, Java machine, available memory).
     */
    public static String getSystemInfo()
    {
        return buildSystemInfo(null);
    }

    // The following method builds up the adequate message to send
    // to the interface when a connection starts.
    protected String connectingMessage()
    {
        String message =
            properties.getProperty("ConnectingText");
        if (message != null) {
            return formatMessage(message);
        }
        if (!hideHostDetails) {
            return "Connecting to host " + host + " on port " + port +
                ".";
        }
        else {
            return "Connecting to host.";
        }
    }

    // This method composes the server name followed by the port number
    // on which the server listens.
    protected String serverMessage()
    {
        String message = "Server %h on port %p";
        return formatMessage(message);
    }

    // This method formats a message template by replacing the place holders
    // %h, %p and %n (or \h, \p and \n) with the host name, port number and
    // a new line, respectively.
    protected String formatMessage(String message)
    {
        int index;
        StringBuffer buffer = new StringBuffer();
        char control;
        if (message == null) {
            return null;
        }
        // Scans right to left so a substitution never shifts the positions still to be checked;
        // for "Server %h on port %p" the %p is replaced first, then %h.
        for (index = message.length() - 2;index >= 0;index--) {
            if (message.charAt(index) == '%' || message.charAt(index) == '\\') {
                control = message.charAt(index + 1);
                // When the control character is at index 0 there is no prefix to copy, so only the
                // replacement and the tail make up the new message.
                if (index - 1 >= 0) {
                    buffer.append(message.substring(0, index));
                }
                // With host details hidden, %h and %p are dropped from the text instead of being
                // left in place, while %n is still turned into a new line.
                if (!hideHostDetails) {
                    if (control == 'p') {
                        buffer.append(port);
                    }
                    else if (control == 'h') {
                        buffer.append(host);
                    }
                }
                if (control == 'n') {
                    buffer.append("\n");
                }
                // The two characters of the place holder are skipped; any other control character
                // after % or \ is removed together with its marker.
                if (index + 2 < message.length()) {
                    buffer.append(message.substring(index + 2,
                        message.length()));
                }
                message = buffer.toString();
                buffer.setLength(0);
            }
        }
        return message;
    }

    // This method appends the proper "Connected ..." message to
    // the buffer passed as an argument.
    private void appendConnectedMessage(StringBuffer message)
    {
        String text =
            properties.getProperty("ConnectedText");
        if (text != null) {
            message.append(formatMessage(text));
            return;
        }
        if (hideHostDetails) {
            message.append("Connection established.");
            return;
        }
        message.append("Connection established with " +
                       host + "\n" +
                       "on port " + port + ".");
    }

    // This method is for internal use only.
    protected void logMessage(String message, boolean discard)
    {
        log.$101(message);
        // Messages are echoed to the output stream only for non-JavaBean connections whose level
        // is not 0; the discard flag is not used.
        if (!javaBean && getLevel() != 0) {
            // ... log the message to the output channel.
            out.println(message);
        }
    }

    // This method is meant to let outside code send a message
    // to this host connection log.
    public void showMessage(String message)
    {
        log.$101(message);
    }

    /*
     Fires when an error occurs.
     */
    protected void onError(Exception exception, int origin)
    {
        // Nothing by default.
    }

    /*
     Fired when an event packet arrives. Does nothing by default.
     */
    public void onEvent($172 packet)
    {
    }

    // Handles incoming data.
    public void onData($54 channel, byte[] segment)
    {
        switch (channel.$460(4144)) {
        case 3:
            {
                byte[] value = segment;
                // if this is text packet
                if (value != null) {
                    int size = (int) channel.$458(16404);
                    int length = (int) channel.$458(16494);
                    // If a compressed image was sent ...
                    if (size != length) {
                        // ... decompress the data
                        Inflater decompressor = new Inflater();
                        decompressor.setInput(value, 0, size);
                        // Create an expandable byte array to hold the
                        // decompressed data
                        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                            length);
                        // Decompress the data
                        byte[] buf = new byte[1024];
                        // Inflates in 1 KB chunks until the stream ends; corrupt input clears
                        // receivedText and drops the packet.
                        while (!decompressor.finished()) {
                            try {
                                int count = decompressor.inflate(buf);
                                if (count == 0 && (decompressor.needsInput() ||
                                    decompressor.needsDictionary())) {
                                    receivedText = "";
                                    return;
                                }
                                bos.write(buf, 0, count);
                            }
                            catch (DataFormatException e) {
                                receivedText = "";
                                return;
                            }
                        }
                        try {
                            bos.close();
                        }
                        catch (IOException e) {
                            receivedText = "";
                        }
                        value = bos.toByteArray();
                    }
                    // if character set is not available returns void string.
                    try {
                        // Text is decoded as UTF-8; if decoding fails the received text becomes
                        // empty rather than keeping the previous value.
                        receivedText = new String(value, "UTF8");
                    }
                    catch (Exception e) {
                        receivedText = "";
                    }
                }
                break;
            }
        }
    }


    // Handles incoming packets.
    public void onPacket($54 channel)
    {
        // Nothing is done here by default.
    }


    // Returns false by default.
    public boolean isEnabled()
    {
        return false;
    }

    // Reads market long name and market short name from
    // an incoming packet.
    public void readMarketNames($54 packet)
    {
        // read market long name.
        marketLongName = new String(
            packet.$452(57453));
        // Read market short name.
        marketShortName = new String(
            packet.$452(57454));
    }


    private int connectSocket()
    {
        // Host and port are validated before the transport is created; a port of zero or less
        // fails with 65547 and an empty host with 65548.
        if (port <= 0) {
            logMessage("Specified 'Port' parameter is incorrect", true);
            return 65547;
        }
        if (host == null || host.equals("")) {
            logMessage("Specified 'Host' parameter is incorrect", true);
            return 65548;
        }
        logMessage(connectingMessage(), false);
        // create the proper transport object.
        transport = null;
        // Any previous transport reference has been cleared above, so on failure isSocketClosed()
        // reports closed.
        Object obj = $140.$1597(this, host, port);
        if (obj == null) {
            return 65543;
        }
        // The transport factory returns either the transport or an Integer error code, which is
        // turned into a logged message.
        if (obj instanceof Integer) {
            int result = ( (Integer) obj).intValue();
            StringBuffer errorMessage = new StringBuffer();
            appendConnectError(result, host, port, errorMessage);
            logMessage(errorMessage.toString(), true);
            return result;
        }
        transport = ( $140) obj;
        return 0;
    }


    // Completes the error message resulting from a connection attempt.
    protected void appendConnectError(int result, String host, int port,
                                      StringBuffer message)
    {
        // Configured texts replace the default first line and suppress the second one.
        String first = "Server " + host + " on port " + port;
        String second = null;
        switch (result) {
        case 65536:
        case 65537:
            {
                String messageContent =
                    properties.getProperty("WrongAlgorithmText");
                if (messageContent != null) {
                    first = formatMessage(messageContent);
                }
                else {
                    second =
                        "is not a valid " + marketShortName + " server";
                }
                break;
            }
        case 65539:
            {
                String messageContent =
                    properties.getProperty("OutdatedServerText");
                if (messageContent != null) {
                    first = formatMessage(messageContent);
                }
                else {
                    second = "is outdated and no longer supported.";
                }
                break;
            }
        case 65540:
            {
                String messageContent =
                    properties.getProperty("NegotiationTimeoutText");
                if (messageContent != null) {
                    first = formatMessage(messageContent);
                }
                else {
                    second = "timed out during negotiation.";
                }
                break;
            }
        default:
            {
                String messageContent =
                    properties.getProperty("CouldNotConnectText");
                if (messageContent != null) {
                    first = formatMessage(messageContent);
                }
                else if (hideHostDetails) {
                    first = "Could not connect to host.";
                }
                else {
                    first = "Could not connect to host " + host;
                    second = "on port " + port + ".";
                }
                break;
            }
        }
        // If there is no second line ...
        if (second == null) {
            // ... the message is the first line only.
            message.append(first);
        }
        else {
            // ... otherwise both lines are added.
            message.append(first + "\n" + second);
        }
    }


    // place holder for per-connection error management.
    private void handleFailure(int result, String host, int port)
    {
    }


    //////////////////// Command output handler ////////////////////

    /*
     The result of the operation handled by the worker.
     */
    public Object getResult()
    {
        // If the current thread is the worker ...
        if (Thread.currentThread().equals(worker)) {
            // ... recursively call the runLoop()
            nestingLevel++;
            runLoop();
            // The yield that ended the nested loop is cleared so the outer loop can keep running
            // after returning.
            yieldRequested = false;
            nestingLevel--;
            return result;
        }
        return null;
    }


    //////////////// Command listener runnable logic ///////////////

    /*
     Request that the worker temporarily suspend its operations.
     */
    public void requestYield()
    {
        yieldRequested = true;
    }


    /*
     Request that the worker permanently stop all its operations.
     */
    public void requestStop()
    {
        stopRequested = true;
    }


    /*
     The worker's main loop which reads and processes incoming packets
     and, if allowed, writes them back to the link.
     */
    public void runLoop()
    {
        $223 packet = null;
        // Each step returns false after setting stopRequested, so one failure ends both the
        // current and any enclosing loop.
        while (!stopRequested && !yieldRequested) {
            if (!waitForData()) {
                break;
            }
            packet = new $223();
            if (!readPacket(packet)) {
                break;
            }
            if (!processPacket(packet)) {
                break;
            }
            if (allowsRetry()) {
                if (!writePacket(packet)) {
                    break;
                }
            }
        }
        // Only the outermost loop disconnects; a nested loop started from getResult() returns to
        // its caller instead.
        if (nestingLevel == 0) {
            finishLoop();
        }
    }


    /*
     Waits until data is available on the link or the transport is closed.
     */
    private boolean waitForData()
    {
        try {
            // A read timeout of one second is set while polling, then cleared with 0 once data
            // arrives or the transport closes.
            transport.$1602(1000);
            // If no data is available ...
            while (!transport.$1603() && !link.$2257()) {
            }
            transport.$1602(0);
            // If the transport was closed
            if (transport.$1603()) {
                stopRequested = true;
                return false;
            }
        }
        catch (Exception e) {
            // After a local disconnect the resulting exceptions are expected, so the interruption
            // message is only shown while still connected.
            if (!disconnected) {
                showMessage("The connection with the server has been interrupted.");
            }
            stopRequested = true;
            return false;
        }
        return true;
    }


    private boolean readPacket($223 packet)
    {
        try {
            if (!link.$2255(packet)) {
                stopRequested = true;
                return false;
            }
        }
        catch (Exception e) {
            if (!disconnected) {
                showMessage("The connection with the server has been interrupted.");
            }
            stopRequested = true;
            return false;
        }
        return true;
    }


    protected boolean processPacket($223 packet)
    {
        if (packet.$3771 == null) {
            return true;
        }
        switch (packet.$3771.$460(4137)) {
        case 7:
            {
                // take the key value.
                int key =
                    packet.$3771.$460(4096);
                // make it an unsigned integer.
                if (key < 0) {
                    key += 256;
                }
                // use the current inputHandler object to process the keyboard
                // input.
                sendKey( (char) key, packet);
                break;
            }
        case 9:
            {
                try {
                    channel.$2267();
                }
                // in case of socket error, just return (since disconnection
                // is pending).
                catch (IOException e) {
                    return true;
                }
                break;
            }
        case 16:
            {
                // get the property name sent by the server.
                String bcp =
                    packet.$3771.$452(57344);
                // get its associated value.
                String path = properties.getProperty(bcp);
                // A property the server asks for but that is not configured is answered with an
                // empty string rather than null.
                if (path == null) {
                    path = "";
                }
                // send back a reply packet with the value
                try {
                    $92 itemPacket = new $92(15);
                    channel.$2261(itemPacket, 0,
                                          packet.
                                          $3771.$443(8238), path, null);
                }
                catch (Exception e) {
                    return true;
                }
                break;
            }
        case 17:
            {
                // pass the position, the text and the type sent to the
                // display.
                String s =
                    packet.$3771.$452(57366);
                $242 point =
                    packet.$3771.$445();
                Point location = new Point(point.$3822,
                                           point.$3823);
                int type = packet.$3771.$443(8300);
                display.$327(location, s, type);
                break;
            }
        case 19:
            {
                int status = packet.$3771.$443(8299);
                // make it a signed value.
                if (status > 65000) {
                    status -= 65536;
                }
                switch (status) {
                case -2:
                    this.status = 5;
                    onServerDisconnect();
                    break;
                case 1:
                case 2:
                    this.status = 3;
                    // Codes 1 and 2 close the connection without clearing status, so the handler
                    // still sees 3.
                    resetConnection(this.status);
                    break;
                case -1:
                    this.status = 4;
                    break;
                case 3:
                    this.status = 2;
                    break;
                default:
                    this.status = -1;
                    break;
                }
                // Unknown server codes set status -1 and are not passed on to the status handler.
                if (this.status != -1) {
                    statusHandler.$2362(session, this.status);
                }
                break;
            }
        }

        return true;
    }

    // If true, processed packets are written back to the link.
    protected boolean allowsRetry()
    {
        return false;
    }


    protected boolean writePacket($223 packet)
    {
        try {
            link.$2253(packet);
        }
        catch (Exception e) {
            if (!disconnected) {
                showMessage("The connection with the server has been interrupted.");
            }
            stopRequested = true;
            return false;
        }
        return true;
    }


    protected void finishLoop()
    {
        // Close the open connection.
        disconnect();
    }


    /*
     Closes the transport objects and removes the connection channel from
     the I/O pump.
     */
    public void releaseResources()
    {
        if (channel != null && pump != null) {
            pump.$1511(channel);
        }
        if (transport != null) {
            transport.$1599();
        }
    }


    // Returns true if the transport is closed or missing.
    protected boolean isSocketClosed()
    {
        if (transport != null) {
            return transport.$1603();
        }
        return true;
    }


    // This method will be called if the server disconnects.
    protected void onServerDisconnect()
    {
        disconnect(false);
    }

    // pauses data processing for this connection.
    public void pause()
    {
        paused = true;
    }

    /*
     Tests whether the link is supported on this connection; false by
     default.
     */
    public boolean isLinkSupported()
    {
        return false;
    }

    /*
     Returns the current cursor position.
     @return  the current cursor position.
     */
    public Point getPosition()
    {
        // If the link is supported, ask the input handler.
        if (isLinkSupported()) {
            // Cursor position is queried from the server only when the link is supported;
            // otherwise the locally kept display position is used.
            $92 atomNamePkt = new $92(1);
            return (Point) inputHandler.$2228(atomNamePkt,
                null);
        }
        // otherwise, return the point stored locally.
        else {
            return display.$418;
        }
    }

    /*
     Returns the logical name of this connection.

     @return  a string containing the connection name.
     */
    public String getName()
    {
        if (getLevel() == 0) {
            return defaultName;
        }
        return $221.$3761;
    }

    /*
     Closes the underlying connection without resetting the status.

     @param  status  the new status of the session.
     */
    protected void resetConnection(int status)
    {
        closeConnection(false);
    }


    ////////////////// support functions //////////////////

    // Tests whether the token occurs in the source as a whole
    // comma-separated item.
    private static boolean containsToken(String source,
                                         String token)
    {
        int sourceLength = source.length();
        int tokenLength = token.length();
        int startAt = source.indexOf(token);
        boolean leadingDelimiter;
        // Every occurrence of the token is tried, because an earlier hit may sit inside a longer
        // item, e.g. token "AB" in "XAB,AB" fails at index 1 and matches at index 4.
        while (startAt >= 0) {
            leadingDelimiter = true;
            if (startAt != 0) {
                leadingDelimiter = (source.charAt(startAt -
                    1) == ',');
            }
            if (leadingDelimiter) {
                // A match counts only when it is bounded by the start or a comma on the left and
                // by the end or a comma on the right.
                if (sourceLength == (startAt + tokenLength)) {
                    return true;
                }
                else if (source.charAt(startAt + tokenLength) == ',') {
                    return true;
                }
            }
            if (startAt >= sourceLength) {
                break;
            }
            startAt = source.indexOf(token, startAt + 1);
        }
        return false;
    }


    /*******************************************************************************
     This routine blocks thread execution until the host text string
     matches the expected string. Connection being closed will also
     cause the routine to terminate execution.

     @param  expected  String      - Status of screen expected
     @param  wait      int         - # seconds to try to get the string
     @param  status[]  int         - array to return status code
     @return           String      - Actual screen status received
     */
    public String waitForText(String expected, int wait, int[] status)
    {
        String getString;
        // using a synchronized clause as the responseBuffer.wait() can raise
        // an IllegalMonitorStateException.
        synchronized (responseBuffer) {
            // The wait is given in seconds; a value of zero or less skips the loop and reports a
            // time-out (22) straight away.
            long timeoutInMillis = wait * 1000;
            long startAt;
            while (timeoutInMillis > 0) {
                if (disconnected || !isConnected()) {
                    if (status != null) {
                        status[0] = 14;
                    }
                    return null;
                }
                startAt = System.currentTimeMillis();
                // get the text string.
                getString = responseBuffer.toString();
                // while not waiting and equal to text.
                if (!waiting &&
                    containsToken(expected, getString)) {
                    // success, host is in the requested condition.
                    if (status != null) {
                        status[0] = 0;
                    }
                    return getString;
                }
                try {
                    // Wait for the availability of responseBuffer.
                    responseBuffer.wait(timeoutInMillis);
                }
                catch (Exception e) {
                    // handle unexpected exception.
                    if (status != null) {
                        status[0] = 22;
                    }
                    return null;
                }
                // Only the time actually spent waiting is subtracted, so spurious or early
                // wake-ups from setText() or setWaiting() keep the overall deadline.
                timeoutInMillis -= (System.currentTimeMillis() -
                                    startAt);
            }
        }
        // Time-out was hit.
        if (status != null) {
            status[0] = 22;
        }
        return null;
    }


    /******************************************************************
     Sets the waiting condition (1 sets it, any other value clears it)
     and wakes up the waiting threads.
     */
    public void setWaiting(int enabled)
    {
        // Both monitors are notified so that waitWhileWaiting() and waitForText() each re-check
        // the flag; the responseBuffer lock is taken inside progressLock, so the same order must
        // be kept wherever both are held.
        synchronized (progressLock) {
            if (enabled == 1) {
                waiting = true;
            }
            else {
                waiting = false;
            }
            progressLock.notify();
            synchronized (responseBuffer) {
                responseBuffer.notify();
            }
        }
    }

    public void setText(String text)
    {
        synchronized (responseBuffer) {
            responseBuffer.setLength(0);
            responseBuffer.append(text);
            responseBuffer.notify();
        }
    }

    // Does nothing by default.
    public void setPosition(Point location)
    {
    }

    // Returns 0 when no longer waiting, 14 if disconnected and 22 if the
    // timeout is hit.
    public int waitWhileWaiting(long timeoutInMillis)
    {
        long updateTime = timeoutInMillis;
        // if no timeout has been set, poll at small intervals.
        synchronized (progressLock) {
            // A timeout of -1 or less means no deadline: the wait is cut into 100 ms slices and
            // the remaining time is never reduced, so only a cleared waiting flag or a
            // disconnection ends the loop.
            if (timeoutInMillis <= -1) {
                updateTime = 100;
            }
            while (waiting && updateTime > 0) {
                long startAt = System.currentTimeMillis();
                // Checked on every slice so a disconnection during the wait returns 14 instead of
                // blocking until the deadline.
                if (disconnected || !isConnected()) {
                    return 14;
                }
                try {
                    progressLock.wait(updateTime);
                }
                catch (InterruptedException ie) {
                    // ignored on purpose.
                }
                // a timeout was set
                if (timeoutInMillis > -1) {
                    updateTime -= System.currentTimeMillis() - startAt;
                }
            }
        }
        // Tested after leaving the lock so that a flag cleared exactly at the deadline still
        // reports success rather than 22.
        if (!waiting) {
            return 0;
        }
        return 22;
    }

    /*
     Fired when the product notifies a new status.

     @param   status  the current status.
     */
    public void onStatus(String status)
    {
        // Do nothing.
    }

    // Returns an empty text by default.
    public String getDefaultText()
    {
        return "";
    }

    /*
     Fired when the product notifies a new message.

     @param   message  the event details.
     */
    public void onMessage(String message)
    {
        // Do nothing.
    }

    // Returns an empty text by default.
    public String getInfo()
    {
        return "";
    }

    // Returns -1 by default.
    public int getCode(int action, String text, String willTranslate)
    {
        return -1;
    }

    // Empty listener method, should be overridden.
    public void onWarning(String text)
    {
    }

    /*
     Returns the text corresponding to a specified error or return code.

     @param  errorCode  is the error for which the text will be returned.
     @return  The text message describing the specified <i>errorcode</i>.
     */
    public String getErrorText(int errorCode)
    {
        return WinJaHostSession.getErrorText(errorCode);
    }

    /*
     Returns the contents of the connection log.

     @return  A string containing the contents of the log.
     */
    public String getLogText()
    {
        // The log bytes are decoded with the platform default charset.
        return new String(logBuffer.toByteArray());
    }
}
