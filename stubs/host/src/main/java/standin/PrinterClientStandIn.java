// Stand-in for the printer client, a separate proprietary program that runs beside the client on
// the user's machine and listens on localhost:6776. It does what the client's code (PTalkThread,
// ScreenPrinter, TelnetConnection and PTalkMessage in com.fenbefen.winja.$$2.$$5.$$1) expects of
// it: the negotiation, the PTalk frames (length and type, little-endian, then the data), the
// grant or busy answer to a screen print request and the printout status, the device name and
// the end answer of a TN5250E session. It writes each screen it receives as a PNG image and the
// TN5250E data that the host sends on to it as bytes, and prints what it does.
//
//   java -cp stubs/host/target/classes standin.PrinterClientStandIn [directory] [port]
//
// The files go to the directory (default: the current one); the port defaults to 6776, the one
// the client connects to.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class PrinterClientStandIn {

    /** The protocol the client asks for in the negotiation. */
    static final String PROTOCOL = "PTalk1.1D";
    /** The name the stand-in gives as its TN5250E printer device. */
    static final String DEVICE = "STANDINPRT";

    static final int REQUEST_BITMAP_PRINT = 0x0000;
    static final int REQUEST_BITMAP_GRANTED = 0x0001;
    static final int REQUEST_BITMAP_DENIED = 0x0002;
    static final int PRINTOUT_STATUS = 0x0003;
    static final int BITMAP_DATA = 0x0100;
    static final int REQUEST_TN5250E = 0x0200;
    static final int TERMINATE_TN5250E = 0x0201;
    static final int MESSAGE = 0x0202;
    static final int DEVICENAME = 0x0203;
    static final int TN5250E_DATA = 0x8100;

    final File dir;
    final PrintStream log;
    /** Set while a screen is being received: a second request meanwhile is answered busy. */
    final AtomicBoolean busy = new AtomicBoolean();
    final AtomicInteger screens = new AtomicInteger();
    final AtomicInteger sessions = new AtomicInteger();

    public PrinterClientStandIn(File dir, PrintStream log) {
        this.dir = dir;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : ".");
        dir.mkdirs();
        PrinterClientStandIn client = new PrinterClientStandIn(dir, System.out);
        int port = client.listen(args.length > 1 ? Integer.parseInt(args[1]) : 6776);
        client.log.println("printer client stand-in listening on localhost:" + port
                + ", writing to " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Accepts the client's connections on the loopback port (0: any free port). */
    public int listen(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            int n = 0;
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    int id = ++n;
                    Thread t = new Thread(() -> serve(s, id), "printer-client-" + id);
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "printer-client-stand-in");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    void say(int id, String text) {
        synchronized (log) {
            log.println("[" + id + "] " + text);
        }
    }

    /** One connection: the negotiation, then the client's messages until it closes. */
    void serve(Socket socket, int id) {
        OutputStream tn5250e = null;
        boolean receiving = false;
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            negotiate(id, in, out);
            while (true) {
                byte[] head = readN(in, 6);
                int length = (int) le(head, 0, 4);
                int type = (int) le(head, 4, 2);
                byte[] data = length > 0 ? readN(in, length) : new byte[0];
                switch (type) {
                    case REQUEST_BITMAP_PRINT:
                        receiving = busy.compareAndSet(false, true);
                        say(id, "<- screen print request, -> " + (receiving ? "granted" : "busy"));
                        send(out, receiving ? REQUEST_BITMAP_GRANTED : REQUEST_BITMAP_DENIED, null);
                        break;
                    case BITMAP_DATA: {
                        File file = writeScreen(data);
                        say(id, "<- screen " + le(data, 0, 2) + "x" + le(data, 2, 2) + " of a "
                                + le(data, 4, 2) + "x" + le(data, 6, 2) + " display, written to " + file);
                        send(out, PRINTOUT_STATUS, new byte[] {1});
                        busy.set(false);
                        receiving = false;
                        // The client ends the job by closing; what it sends past the screen is read away.
                        in.transferTo(OutputStream.nullOutputStream());
                        say(id, "client closed the connection");
                        return;
                    }
                    case REQUEST_TN5250E: {
                        File file = new File(dir, "tn5250e-" + sessions.incrementAndGet() + ".bin");
                        tn5250e = new FileOutputStream(file);
                        say(id, "<- TN5250E session request (" + (data.length > 0 && data[0] == 1
                                ? "first open slot" : "own slot") + "), -> device " + DEVICE
                                + ", data to " + file);
                        send(out, DEVICENAME, DEVICE.getBytes(StandardCharsets.US_ASCII));
                        break;
                    }
                    case TERMINATE_TN5250E:
                        say(id, "<- end of the TN5250E session, -> ended");
                        send(out, MESSAGE, new byte[] {0});
                        break;
                    case TN5250E_DATA:
                        say(id, "<- " + data.length + " bytes of TN5250E data");
                        if (tn5250e != null) {
                            tn5250e.write(data);
                            tn5250e.flush();
                        }
                        break;
                    default:
                        say(id, "<- message type 0x" + Integer.toHexString(type) + ", " + data.length + " bytes");
                }
            }
        } catch (EOFException e) {
            say(id, "client closed the connection");
        } catch (IOException e) {
            say(id, "connection ended: " + e.getMessage());
        } finally {
            if (receiving)
                busy.set(false);
            try {
                if (tn5250e != null)
                    tn5250e.close();
            } catch (IOException e) {
                say(id, "closing the TN5250E file: " + e.getMessage());
            }
        }
    }

    /** The client's PTalkThread.connect, from the printer client's side. */
    void negotiate(int id, InputStream in, OutputStream out) throws IOException {
        readN(in, 1);                                           // the client's opening 00
        out.write(new byte[] {(byte) 0xde, (byte) 0xad, (byte) 0xf0, 0x0d});
        out.flush();
        byte[] magic = readN(in, 4);                            // BA DC 0D ED
        if ((magic[0] & 0xff) != 0xba || (magic[3] & 0xff) != 0xed)
            throw new IOException("not the client: wrong negotiation answer");
        byte[] challenge = new byte[4];
        new SecureRandom().nextBytes(challenge);
        out.write(challenge);
        out.flush();
        byte[] reply = readN(in, 4);
        byte[] answer = new byte[4];
        for (int i = 0; i < 4; i++) {
            if ((reply[3 - i] & 0xff) != ((challenge[i] ^ 0x55) & 0xff))
                throw new IOException("the client answered the challenge wrongly");
            answer[i == 3 ? 3 : 2 - i] = (byte) (challenge[i] ^ 0x55 ^ 0xaa);
        }
        out.write(answer);
        out.flush();
        String clientId = new String(readN(in, 10), StandardCharsets.US_ASCII);
        out.write(("WinJa printer client stand-in;" + PROTOCOL + "\0").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        String version = zeroString(in);
        String protocol = zeroString(in);
        say(id, "client " + clientId + " " + version + " speaks " + protocol);
    }

    /** Writes a BITMAP_DATA message (10-byte header, then 4 bytes ARGB a pixel) as a PNG. */
    File writeScreen(byte[] data) throws IOException {
        int width = (int) le(data, 0, 2);
        int height = (int) le(data, 2, 2);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int at = 10;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++, at += 4)
                image.setRGB(x, y, (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | (data[at + 3] & 0xff));
        File file = new File(dir, "screen-" + screens.incrementAndGet() + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    static void send(OutputStream out, int type, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        byte[] frame = new byte[6 + length];
        for (int i = 0; i < 4; i++)
            frame[i] = (byte) (length >> (8 * i));
        frame[4] = (byte) type;
        frame[5] = (byte) (type >> 8);
        if (data != null)
            System.arraycopy(data, 0, frame, 6, length);
        out.write(frame);
        out.flush();
    }

    static long le(byte[] b, int from, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--)
            v = v << 8 | (b[from + i] & 0xff);
        return v;
    }

    static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(n);
        if (b.length != n)
            throw new EOFException();
        return b;
    }

    static String zeroString(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) > 0)
            b.write(c);
        if (c < 0)
            throw new EOFException();
        return b.toString(StandardCharsets.US_ASCII);
    }
}
