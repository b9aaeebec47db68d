package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.$$2.$$1.$114;
import com.fenbefen.winja.$$2.$$5.PrintManager;
import com.fenbefen.winja.$$2.$10;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.net.$$1.$247;
import com.fenbefen.winja.system.$$2.$116;
import com.fenbefen.winja.system.$$2.$202;
import com.fenbefen.winja.system.$213;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;

/**
 * This class handles connecting to and sending blocks to the screen printer 
 * client
 */
public abstract class ClientThread extends Thread {
    /** The port on which the printer client listens */
    private static final int PORT = 6776;

    /**
     * The host for the printer client.
     */
    private static final String HOST = "localhost";

    /** Magic number expected from the printer client */
    private static final int MAGIC_SERVER = 0xdeadf00d;

    /** Magic number we send in response to the printer client */
    private static final int MAGIC_CLIENT = 0xbadc0ded;

    /** Identification string */
    private static final String CLIENT_ID = "J000000000";

    /** The name of our protocol */
    private static final String PROTOCOL = "PTalk1.1D";

    /** The TN5250 session */
    protected $62 session;

    /** The socket on which the connection is open */
    private Socket socket;

    /** The socket's input stream */
    private InputStream input;

    /** The socket's output stream */
    private OutputStream output;

    /** The name of the client */
    private String serverName;

    /** The protocols supported by the client */
    private String serverProtocols;

    /** Object used for synchronizing socket reads */
    private Object inputLock;

    /** Object used for synchronizing socket writes */
    private Object outputLock;

    /** The print manager that manages this client thread */
    protected PrintManager manager;

    /** whether this connection can have influence onto the hosting print manager */
    private boolean updatesManager = false;


    private ClientThread() {
    }

    /**
     * <p>Creates a new <code>ClientThread</code>.</p>
     */
    public ClientThread(PrintManager manager, $62 session,
        String threadName, boolean updatesManager) {
        this.manager = manager;
        this.session = session;
        this.updatesManager = updatesManager;
        this.setName(threadName);
        // Daemon threads do not keep the JVM alive when the application exits.
        this.setDaemon(true);
        // Separate locks let one thread read while another writes. Each lock keeps a whole message
        // from interleaving with others.
        this.inputLock = new Object();
        this.outputLock = new Object();
    }

    /**
     * Executes this thread.
     */
    public void run() {
        // Step the thread continuously
        boolean stepAgain = true;

        // Execute steps until we are told to stop
        while (stepAgain) {
            try {
                // Any exception from a step is reported to the session and stops the thread.
                stepAgain = step();
            } catch (Exception e) {
                stepAgain = false;
                session.$1756(
                    e, 2);
            }
        }
    }

    /**
     * Executes a step of the thread's execution.
     *
     * @return whether the thread needs to execute again
     */
    protected abstract boolean step();

    /**
     * Writes the specified message to this object's
     * socket.
     */
    protected boolean writeMessage(Message message) {
        synchronized(this.outputLock) {
            // Log the message if message logging is on
            if ($213.$2245(
                2048)) {
                byte[] data = message.getData();
                if (data != null) {
                    $213.$2247(
                        2048,
                        "Transmitting " + data.length +
                        " bytes of " + message.getTypeName() +
                        " to Printer Client\r\n" +
                        $202
                            .$2069(data, 30));
                } else {
                    $213.$2247(
                        2048,
                        "Transmitting " + message.getTypeName() +
                        " to Printer Client");
                }
            }

            // Convert the message to a byte array and send it
            byte[] data = message.toBytes();
            try {
                this.output.write(data);
            } catch (IOException e) {
                this.fail(session.$703);
                return false;
            }
            return true;
        }
    }

    /**
     * Writes the specified bytes to this object's socket.
     */
    protected boolean writeRaw(byte[] bytes) {
        synchronized(this.outputLock) {
            // Log the message if message logging is on
            if ($213.$2245(
                2048)) {
                // Construct a message from the provided bytes
                Message message = new Message();
                // The bytes are parsed only for logging. A parse failure is ignored and the bytes
                // are still sent unchanged.
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    message.read(bais);
                } catch (IOException e) {
                }
                byte[] data = message.getData();
                if (data != null) {
                    $213.$2247(
                        2048,
                        "Transmitting " + data.length +
                        " bytes of " + message.getTypeName() +
                        " to Printer Client\r\n" +
                        $202
                            .$2069(data, 30));

                } else {
                    $213.$2247(
                        2048,
                        "Transmitting " + message.getTypeName() +
                        " to Printer Client");
                }
            }

            // Send the byte array
            try {
                this.output.write(bytes);
            } catch (IOException e) {
                this.fail(session.$703);
                return false;
            }
            return true;
        }
    }

    /**
     * Writes the specified bytes to this object's socket.
     */
    protected boolean writeBytes(byte[] bytes, int offset, int length) {
        synchronized(this.outputLock) {
            // Log the event if message logging is on
            if ($213.$2245(
                2048)) {
                $213.$2247(
                    2048,
                    "Transmitting " + length + " bytes of raw data to Printer Client");
            }

            // Send the byte bytes
            try {
                this.output.write(bytes, offset, length);
            } catch (IOException e) {
                this.fail(session.$703);
                return false;
            }
            return true;
        }
    }

    /**
     * <p>Reads a message from this object's socket into the specified
     * object.
     */
    protected boolean readMessage(Message message) {
        synchronized(this.inputLock) {
            try {
                message.read(this.input);

                // Log the message if message logging is on
                if ($213.$2245(
                    2048)) {
                    byte[] data = message.getData();
                    if (data != null) {
                        $213.$2247(
                            2048,
                            "Received " + data.length +
                            " bytes of " + message.getTypeName() +
                            " from Printer Client\r\n" +
                            $202
                                .$2069(data, 30));
                    } else {
                        $213.$2247(
                            2048,
                            "Received " + message.getTypeName() +
                            " from Printer Client");
                    }
                }
            } catch (IOException e) {
                this.fail(session.$703);
                return false;
            }

            return true;
        }
    }

    /**
     * Tries to establish a connection to the printer client.
     */
    protected boolean connect() {
        // Connect to printer client
        int tries = session.$728;
        // With a retry count of N there are up to N+1 attempts. A count of 0 or less means a
        // single attempt.
        if ($213
            .$2245(
                2048)) {
            $213
                .$2247(
                    2048,
                    "PTalk Socket opening");
        }
        // The configured wait is in seconds and is converted to milliseconds for sleep.
        int wait = session.$729 * 1000;
        $247 factory = new $247();
        while (tries >= 0) {
            try {
                this.socket = factory.$1702(
                    HOST, PORT, session.$2337);
                this.input = this.socket.getInputStream();
                this.output = this.socket.getOutputStream();
                // A 60-second timeout limits the handshake. It is cleared after negotiation so the
                // relay can wait indefinitely.
                this.socket.setSoTimeout(60000);
                // Setting tries to -1 leaves the retry loop after a successful open.
                tries = -1;
            } catch (IOException e) {
                if ($213
                    .$2245(
                        2048)) {
                    $213
                        .$2247(
                            2048,
                            "PTalk Socket opening failed: " + e);
                }
                if (session.$728 > 0 && tries > 0) {
                    tries--;
                    try {
                        Thread.sleep(wait);
                    } catch (Exception ee) {
                    }
                } else {
                    // After the last failed attempt, a dialog is shown and the manager is reset to
                    // inactive and idle.
                    new $114(this.session,
                        session.$696,
                        session.$697,
                        1, 0, 0);
                    if (this.updatesManager) {
                        this.manager.setActive(false);
                        this.manager.setIdle(true);
                    }
                    return false;
                }
            }
        }

        if ($213
            .$2245(
                2048)) {
            $213
                .$2247(
                    2048,
                    "PTalk Socket open");
            $213
                .$2247(
                    2048,
                    "PTalk Socket negotiation start");
        }

        // Socket is open, negotiate protocol
        try {
            // Start the negotiation
            this.output.write(0);

            // Read magic number from server
            byte[] buffer = $116.$1055(
                this.input, 4);

            // Checks that server magic number is correct
            int magic = (int) $202.$2068(buffer);
            if (magic != MAGIC_SERVER) {
                if ($213
                    .$2245(
                        2048)) {
                    $213
                        .$2247(
                            2048,
                            "PTalk Socket negotiation wrong magic from server: " +
                            magic);
                }
                this.fail(session.$700);
                return false;
            }

            // Send magic number (client)
            this.output.write($202.$2071(
                MAGIC_CLIENT, 4));

            // Get master seed
            buffer = $116
                .$1055(this.input, 4);

            // Derive our response and the expected server key from the seed
            byte[] seed = new byte[4];
            byte[] master = new byte[4];
            // Each response byte is a seed byte masked with one constant, in reversed byte order.
            // The expected key is each response byte masked with a second constant, at a rotated
            // position.
            seed[3] = (byte) (0x55 ^ buffer[0]);
            master[2] = (byte) (0xaa ^ seed[3]);
            seed[2] = (byte) (0x55 ^ buffer[1]);
            master[1] = (byte) (0xaa ^ seed[2]);
            seed[1] = (byte) (0x55 ^ buffer[2]);
            master[0] = (byte) (0xaa ^ seed[1]);
            seed[0] = (byte) (0x55 ^ buffer[3]);
            master[3] = (byte) (0xaa ^ seed[0]);
            this.output.write(seed);

            // Get server auth key from the server
            buffer = $116.$1055(
                this.input, 4);
            if (!$202.$2070(
                buffer, master)) {
                if ($213
                    .$2245(
                        2048)) {
                    $213
                        .$2247(
                            2048,
                            "PTalk Socket negotiation wrong authotication from server");
                }
                this.fail(session.$701);
                return false;
            }
        } catch (InterruptedIOException e) {
            if ($213
                .$2245(
                    2048)) {
                $213
                    .$2247(
                        2048,
                        "PTalk Socket negotiation timed out");
            }
            this.fail(session.$698);
            return false;
        } catch (IOException e) {
            if ($213
                .$2245(
                    2048)) {
                $213
                    .$2247(
                        2048,
                        "PTalk Socket negotiation error: " + e);
            }
            this.fail(session.$699);
            return false;
        }

        if ($213
            .$2245(
                2048)) {
            $213
                .$2247(
                    2048,
                    "PTalk Socket negotiation completed");
            $213
                .$2247(
                    2048,
                    "PTalk Protocol negotiation start");
        }

        // Send client's information
        try {
            // After the handshake the client sends its id. It then reads the server name up to ';'
            // and the server's protocol list up to a NUL byte.
            this.output.write(CLIENT_ID.getBytes());

            // Read client's information
            this.serverName = $116
                .$1057(this.input,
                    (byte) ';', false);
            this.serverProtocols = $116
                .$1057(this.input,
                    (byte) 0x00, false);

            // Check whether the server supports our protocol
            StringTokenizer tokenizer = new StringTokenizer(this.serverProtocols,
                ";", false);
            boolean foundMatch = false;
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (PROTOCOL.equalsIgnoreCase(token)) {
                    foundMatch = true;
                }
            }
            if (!foundMatch) {
                if ($213
                    .$2245(
                        2048)) {
                    $213
                        .$2247(
                            2048,
                            "PTalk Protocol negotiation no matching protocol in: " +
                            this.serverProtocols);
                }
                this.fail(session.$702);
                return false;
            }

            // Send name of our emulator and the protocols we support
            String clientName = $10.$101 + " (" + $10.$100 + ")";
            // Reply format: name, ';', '1', NUL, protocol name, NUL.
            this.output.write(clientName.getBytes());
            this.output.write(';');
            this.output.write('1');
            this.output.write(0x00);
            this.output.write(PROTOCOL.getBytes());
            this.output.write(0x00);
        } catch (InterruptedIOException e) {
            if ($213
                .$2245(
                    2048)) {
                $213
                    .$2247(
                        2048,
                        "PTalk Socket negotiation timed out");
            }
            this.fail(session.$698);
            return false;
        } catch (IOException e) {
            if ($213
                .$2245(
                    2048)) {
                $213
                    .$2247(
                        2048,
                        "PTalk Socket negotiation error: " + e);
            }
            this.fail(session.$699);
            return false;
        }

        if ($213
            .$2245(
                2048)) {
            $213
                .$2247(
                    2048,
                    "PTalk Protocol negotiation completed");
        }

        // Set the socket's timeout to infinity
        try {
            this.socket.setSoTimeout(0);
        } catch (SocketException e) {
        }

        // Inform target that connection no longer is pending
        if (this.updatesManager) {
            // The connection is reported inactive here. The caller sets active once its own
            // request is sent.
            this.manager.setActive(false);
            this.manager.setIdle(true);
        }

        return true;
    }

    /**
     * Informs target manager that the current operation has failed.
     */
    protected void fail(String message) {
        // Close the connection and the objects associated with it
        this.closeConnection();

        // Display the provided error message
        if (!(message == null)) {
            // Display a string to show what the problem is
            if (!this.manager.isClosed()) {
                new $114(this.session,
                    session.$696,
                    message,
                    1, 0,
                    0);
            }
        }

        // Inform target that connection no longer is pending
        if (this.updatesManager) {
            this.manager.setActive(false);
            this.manager.setIdle(true);
        }
    }

    /**
     * Closes this object's data streams.
     */
    protected void closeConnection() {
        try {
            if (this.output != null) this.output.close();
            if (this.input != null) this.input.close();
            if (this.socket != null) this.socket.close();
        } catch (IOException e) {
        }

        // The fields are cleared so a second close does nothing.
        this.output = null;
        this.input = null;
        this.socket = null;
        session.$533("");
    }
}
