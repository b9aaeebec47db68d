/*
 * Runs one daemon thread per connection, started by the constructor, that opens the PTalk link
 * through connect() and asks the client for a TN5250E session with a one-byte flag. It then relays
 * client messages until a MESSAGE arrives or the manager closes: data blocks go to the session's
 * data handler and DEVICENAME updates the session. Other threads write outgoing blocks through
 * send and ask for termination through requestTerminate, sharing the socket under the output lock.
 */
package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.$$2.$$1.$114;
import com.fenbefen.winja.$$2.$$5.PrintManager;
import com.fenbefen.winja.$$2.$$3.$216;
import com.fenbefen.winja.$$2.$53;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.system.$213;
import com.fenbefen.winja.$$1.$221;

import java.io.IOException;

/**
 * 
 * This class handles connecting to TN5250E and relaying data to and from a
 * third party printing application
 */
public class PrinterConnection extends ClientThread {

    /**
     * Codes read from the first data byte of the final MESSAGE; STATUS_NONE also covers a loop
     * that ended without one.
     */
    private static final int STATUS_NONE = 0;

    private static final int STATUS_ONE = 1;

    private static final int STATUS_TWO = 2;

    private static final int STATUS_THREE = 3;

    private static final int STATUS_FOUR = 4;

    private $53 link;

    private $216 dataHandler;

    private boolean tn5250e = false;

    public PrinterConnection(PrintManager manager, $62 session) {
        super(manager, session, "TN5250E Connection", true);
        this.link = session.$676;
        this.dataHandler = session.$2335;
        this.tn5250e = session.$723;

        // Must stay last: the thread may run step() at once, so the fields above need to be set
        // first.
        this.start();
    }

    protected boolean step() {

        // Connect to client
        if (!this.connect()) {
            return false;
        }

        // Send TN5250E connection request
        byte b[] = new byte[1];
        if (this.tn5250e) {
            b[0] = 1;
        } else {
            b[0] = 0;
        }
        if (!this.writeMessage(new Message(Message.REQUEST_TN5250E, b))) {
            return false;
        }
        // From here PrintManager.sendData forwards host data to the client.
        this.manager.setActive(true);
        this.manager.setIdle(true);

        // Read the answer
        Message msg = new Message();
        boolean wait = true;

        // Relay data until the client sends its final message
        while (wait && (!this.manager.isClosed())) {
            // Get into the idle loop
            if (!this.readMessage(msg)) {
                return false;
            }
            int type = msg.getType();

            // Any type with the top bit set counts as data, e.g. 0x8100 & 0x8000 = 0x8000; the
            // re-encoded message, header included, is handed on.
            if ((type & 0x8000) == 0x8000) {
                // The block type is data, so deliver it to the 5250 data stream
                try {
                    this.dataHandler.$2264(msg.toBytes());
                } catch (IOException e) {
                    return false;
                }
            } else if (type == Message.MESSAGE) {
                wait = false;
            } else if (type == Message.DEVICENAME) {
                session.$533($221.$2306(msg.getData()));
            } else {
                if ($213.$2245(2048)) {
                    $213.$2247(2048, "Received unknown blocktype: " + type);
                }
                return false;
            }
        }

        // Get the termination reason
        byte[] data = msg.getData();
        // When the manager closed first, wait is still true, so the data bytes are not read. For
        // example, code 2 shows the session's $705 text.
        switch (wait ? STATUS_NONE : data[0]) {
        case STATUS_NONE:
            break;
        case STATUS_ONE:
            new $114(this.session, session.$696, session.$704, 1,
                    0, 0);
            break;
        case STATUS_TWO:
            new $114(this.session, session.$696, session.$705, 1,
                    0, 0);
            break;
        case STATUS_THREE:
            new $114(this.session, session.$696, session.$706, 1,
                    0, 0);
            break;
        case STATUS_FOUR:
            new $114(this.session, session.$696, session.$707, 1,
                    0, 0);
            break;
        default:
            // The message is incomprehensible
            new $114(this.session, session.$696,
                    "Unknown message from Server: " + data[0],
                    1, 0, 0);
            break;
        }

        // We are through with the connection
        this.manager.setActive(false);
        this.closeConnection();
        this.manager.setIdle(true);

        // False ends run(), so the thread serves one connection only.
        return false;
    }

    /**
     * The bytes go out as given, with no framing added.
     */
    public void send(byte[] b) {
        // Send blocks to the screen printer server
        this.writeRaw(b);
    }

    /**
     * False means the write failed and fail() has already closed the connection.
     */
    public boolean requestTerminate() {
        if (!this.writeMessage(new Message(Message.TERMINATE_TN5250E))) {
            return false;
        }
        return true;
    }

    /**
     * Closing the socket makes a read blocked in step() fail, ending the thread.
     */
    public void shutdown() {
        this.closeConnection();
    }
}
