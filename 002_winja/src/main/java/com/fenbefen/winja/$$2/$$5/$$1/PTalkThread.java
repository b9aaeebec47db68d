/*
 * Base thread for a link to a printer client over a local TCP socket. connect opens the socket
 * with retries, runs a magic-number and challenge handshake, then agrees on a protocol name. run
 * calls the subclass's processOnce until it returns false or throws. All writes share writeLock
 * and receive holds readLock, so concurrent writes are serialized but may overlap a read. Send,
 * receive and negotiation failures go through fail, which closes the socket, may show a
 * MessageWindow and, when resetController is set, leaves the controller inactive and initial.
 */
package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$5.PrintController;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.BuildInfo;
import com.fenbefen.winja.net.$$1.SmartConnector;
import com.fenbefen.winja.system.$$2.StreamUtil;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;

public abstract class PTalkThread extends Thread {
  private static final int    PORT         = 6776;
  private static final String HOST         = "localhost";

  private static final int    SERVER_MAGIC = 0xdeadf00d;
  private static final int    CLIENT_MAGIC = 0xbadc0ded;
  private static final String CLIENT_ID    = "J000000000";
  private static final String PROTOCOL     = "PTalk1.1D";

  protected WinJaMain   printer;   // reference to client object

  private Socket       socket;
  private InputStream  in;
  private OutputStream out;

  private String   serverName;
  private String   protocols;

  /**
   * Separate locks let one thread block in receive while another sends; each lock guards only its
   * own stream.
   */
  private Object   readLock;
  private Object   writeLock;

  protected PrintController controller;

  /**
   * When true, every finished connect, successful or not, and every fail call set the controller
   * inactive and initial.
   */
  private boolean resetController = false;

  private PTalkThread() {
  }

  public PTalkThread(PrintController controller, WinJaMain printer, String name, boolean resetController) {
    this.controller = controller;
    this.printer = printer;
    this.resetController = resetController;

    setName(name);
    // Daemon, so an open link does not by itself keep the JVM running.
    setDaemon(true);

    readLock = new Object();
    writeLock = new Object();
  }

  /**
   * The loop ends at the first false from processOnce or the first exception; an exception is also
   * reported through printer.onError with code 2.
   */
  public void run() {
    boolean processed = true;

    while (processed) {
      try {
        processed = processOnce();
      }
      catch (Exception ex) {
        processed = false;
        printer.onError(ex, 2);
      }
    }
  }

  protected abstract boolean processOnce();

  protected boolean send(PTalkMessage message) {
    synchronized (writeLock) {
      if (Log.isEnabled(Log.TN52_FLAG)) {
        byte[] data = message.getData();

        if (data != null)
          Log.log(Log.TN52_FLAG, "Transmitting " + data.length + " bytes of " + message.getTypeName() + " to Printer Client\r\n" + ByteUtil.hexDump(data, 30));
        else
          Log.log(Log.TN52_FLAG, "Transmitting " + message.getTypeName() + " to Printer Client");
      }

      byte[] rawPacket = message.toBytes();

      try {
        out.write(rawPacket);
      }
      catch (IOException ex) {
        fail(printer.printerClientConnectionLostMessage);
        return false;
      }

      return true;
    }
  }

  /**
   * Takes an already framed packet. Only for logging, it is parsed back into a PTalkMessage to
   * show its type and payload, and a parse error there is ignored so the bytes are still written.
   */
  protected boolean sendBytes(byte[] rawPacket) {
    synchronized (writeLock) {
      if (Log.isEnabled(Log.TN52_FLAG)) {
        PTalkMessage message = new PTalkMessage();
        ByteArrayInputStream bais = new ByteArrayInputStream(rawPacket);

        try {
          message.read(bais);
        }
        catch (IOException ioe) {
        }

        byte[] data = message.getData();

        if (data != null)
          Log.log(Log.TN52_FLAG, "Transmitting " + data.length + " bytes of " + message.getTypeName() + " to Printer Client\r\n" + ByteUtil.hexDump(data, 30));
        else
          Log.log(Log.TN52_FLAG, "Transmitting " + message.getTypeName() + " to Printer Client");
      }

      try {
        out.write(rawPacket);
      }
      catch (IOException ex) {
        fail(printer.printerClientConnectionLostMessage);
        return false;
      }

      return true;
    }
  }

  protected boolean sendRaw(byte[] buf, int offset, int length) {
    synchronized (writeLock) {
      if (Log.isEnabled(Log.TN52_FLAG))
        Log.log(Log.TN52_FLAG, "Transmitting " + length + " bytes of raw data to Printer Client");

      try {
        out.write(buf, offset, length);
      }
      catch (IOException ex) {
        fail(printer.printerClientConnectionLostMessage);
        return false;
      }

      return true;
    }
  }

  /**
   * Blocks until a full header and payload arrive, because the timeout is 0 after negotiation; any
   * read error tears the link down through fail and returns false.
   */
  protected boolean receive(PTalkMessage message) {
    synchronized (readLock) {
      try {
        message.read(in);

        if (Log.isEnabled(Log.TN52_FLAG)) {
          byte[] data = message.getData();

          if (data != null)
            Log.log(Log.TN52_FLAG, "Received " + data.length + " bytes of " + message.getTypeName() + " from Printer Client\r\n" + ByteUtil.hexDump(data, 30));
          else
            Log.log(Log.TN52_FLAG, "Received " + message.getTypeName() + " from Printer Client");
        }
      }
      catch (IOException ex) {
        fail(printer.printerClientConnectionLostMessage);
        return false;
      }

      return true;
    }
  }

  protected boolean connect() {
    // Attempts total autoConnectRetries + 1: e.g. 2 retries with autoConnectRetryDelay 3 give up
    // to three attempts with 3000 ms pauses.
    int retry = printer.autoConnectRetries;

    int wait;

    if (Log.isEnabled(Log.TN52_FLAG))
      Log.log(Log.TN52_FLAG, "PTalk Socket opening");

    wait = printer.autoConnectRetryDelay * 1000;

    SmartConnector proxyFactory = new SmartConnector();

    while (retry >= 0) {
      try {
        socket = proxyFactory.connect(HOST, PORT, printer.started);
        in = socket.getInputStream();
        out = socket.getOutputStream();
        // The 60-second read timeout covers only the handshake and is cleared once negotiation
        // completes.
        socket.setSoTimeout(60000);
        retry = -1;
      }
      catch (IOException ex) {
        if (Log.isEnabled(Log.TN52_FLAG))
          Log.log(Log.TN52_FLAG, "PTalk Socket opening failed: " + ex);

        if (retry > 0) {
          retry--;

          try {
            Thread.sleep(wait);
          }
          catch (Exception xx) {
          }

          continue;
        }
        else {
          // Out of retries: the user is told the client is unreachable, and false is returned
          // without going through fail.
          new MessageWindow(printer, printer.printerClientTitle, printer.printerClientUnreachableMessage,
                              1, 0, 0);

          if (resetController) {
            controller.setActive(false);
            controller.setInitial(true);
          }

          return false;
        }

      }
    }

    if (Log.isEnabled(Log.TN52_FLAG)) {
      Log.log(Log.TN52_FLAG, "PTalk Socket open");
      Log.log(Log.TN52_FLAG, "PTalk Socket negotiation start");
    }

    try {
      // Handshake order: one zero byte, then the server's 4-byte magic must match, then the client
      // magic is sent and a 4-byte challenge is read and answered.
      out.write(0);

      int magic = ( int )ByteUtil.bytesToLong(StreamUtil.readFully(in, 4));

      if (magic != SERVER_MAGIC) {
        if (Log.isEnabled(Log.TN52_FLAG))
          Log.log(Log.TN52_FLAG, "PTalk Socket negotiation wrong magic from server: " + magic);

        fail(printer.printerClientWrongMagicMessage);
        return false;
      }

      out.write(ByteUtil.longToBytes(CLIENT_MAGIC, 4));
      byte[] magic2 = StreamUtil.readFully(in, 4);
      byte[] sMagic = new byte[4];
      byte[] cMagic = new byte[4];
      // the reply is the challenge XOR 0x55 in reversed byte order; the
      // expected server answer is that reply XOR 0xAA, rotated by one byte
      sMagic[2] = cMagic[3] = ( byte )(0x55 ^ magic2[0]);
      sMagic[1] = cMagic[2] = ( byte )(0x55 ^ magic2[1]);
      sMagic[0] = cMagic[1] = ( byte )(0x55 ^ magic2[2]);
      sMagic[3] = cMagic[0] = ( byte )(0x55 ^ magic2[3]);
      sMagic[3] ^= 0xAA;
      sMagic[2] ^= 0xAA;
      sMagic[1] ^= 0xAA;
      sMagic[0] ^= 0xAA;

      // Example: challenge 00 01 02 03 gives the reply 56 57 54 55 and the expected server answer
      // FD FE FF FC.
      out.write(cMagic);

      if (!ByteUtil.equalBytes(StreamUtil.readFully(in, 4), sMagic)) {
        if (Log.isEnabled(Log.TN52_FLAG))
          Log.log(Log.TN52_FLAG, "PTalk Socket negotiation wrong authotication from server");

        fail(printer.printerClientAuthFailedMessage);
        return false;
      }

      if (Log.isEnabled(Log.TN52_FLAG)) {
        Log.log(Log.TN52_FLAG, "PTalk Socket negotiation completed");
        Log.log(Log.TN52_FLAG, "PTalk Protocol negotiation start");
      }

      // The client id is sent with no terminator; the server answers with its name up to ';', then
      // a ';'-separated protocol list ended by a zero byte.
      out.write(CLIENT_ID.getBytes());
      serverName = StreamUtil.readUntil(in, ( byte )';', false);
      protocols = StreamUtil.readUntil(in, ( byte )0, false);

      StringTokenizer st = new StringTokenizer(protocols, ";", false);
      boolean match = false;

      while (st.hasMoreTokens()) {
        String s = st.nextToken();

        // The match ignores case; any matching token is enough, and the loop still reads the
        // remaining tokens.
        if (PROTOCOL.equalsIgnoreCase(s))
          match = true;
      }

      if (!match) {
        if (Log.isEnabled(Log.TN52_FLAG))
          Log.log(Log.TN52_FLAG, "PTalk Protocol negotiation no matching protocol in: " + protocols);

        fail(printer.printerClientNoProtocolMessage);
        return false;
      }

      // Reply layout: version text, ';', '1', a zero byte, then the protocol name and a zero byte.
      String extra = BuildInfo.VERSION_RELEASE + " (" + BuildInfo.VERSION_BUILD + ")";
      out.write(extra.getBytes());
      out.write(( byte )';');
      out.write(( byte )'1');
      out.write(( byte )0);
      out.write(PROTOCOL.getBytes());
      out.write(( byte )0);
    }
    catch (java.io.InterruptedIOException e) {
      if (Log.isEnabled(Log.TN52_FLAG))
        Log.log(Log.TN52_FLAG, "PTalk Socket negotiation timed out");

      fail(printer.printerClientTimeoutMessage);
      return false;
    }
    catch (IOException ex) {
      if (Log.isEnabled(Log.TN52_FLAG))
        Log.log(Log.TN52_FLAG, "PTalk Socket negotiation error: " + ex);

      fail(printer.printerClientNegotiationFailedMessage);
      return false;
    }

    if (Log.isEnabled(Log.TN52_FLAG))
      Log.log(Log.TN52_FLAG, "PTalk Protocol negotiation completed");

    try {
      // Clears the timeout so later receive calls can wait indefinitely.
      socket.setSoTimeout(0);
    }
    catch (SocketException ex) {
    }

    if (resetController) {
      controller.setActive(false);
      controller.setInitial(true);
                }

    return true;
  }

  protected void fail(String msg) {
    closeSocket();

    // No window is shown once the controller is stopped, so stopping does not raise
    // connection-lost messages.
    if (msg != null && !controller.isStopped()) {
      new MessageWindow(printer, printer.printerClientTitle, 
                          msg, 1, 0, 0);
    }

    if (resetController) {
      controller.setActive(false);
      controller.setInitial(true);
    }
  }

  /**
   * Closes output, then input, then the socket; an exception from one close skips the rest, but
   * all three fields are still nulled and the printer name is cleared.
   */
  protected void closeSocket() {
    try {
      if (out != null)
        out.close();

      if (in != null)
        in.close();

      if (socket != null)
        socket.close();
    }
    catch (IOException ex) {
    }

    out = null;
    in = null;
    socket = null;
    printer.setPrinterName("");
  }
}
