package com.fenbefen.winja.$$2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$2.$$5.PrintController;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.HostStandIn;
import standin.Script;

/** A panel print through the printer client on localhost:6776: the screen goes to it as a bitmap. */
class PrinterClientTest {

    /** The session record, window 1 with a label in red, then command 11 that prints the window. */
    private static final String SCRIPT = String.join("\n",
            "set 61440 {", "byte 4134 1", "string 57454 \"Host\"", "set 61459 {", "}", "}", "end", "end",
            "set 61440 1 {", "}",
            "set 61440 1 {", "string 57344 \"Order 4711\"", "pos 33024 0 0 300 120",
            "font 33280 12 0 0 0 0 212 208 200", "}",
            "end",
            "set 61440 {", "set 61442 1 {", "string 57344 \"Harbor Stationery\"", "pos 33024 10 10 200 30",
            "font 33280 14 0 255 0 0 212 208 200", "}", "}",
            "end",
            "sleep 500",
            "set 61440 1 {", "byte 4137 11", "}", "end", "end");

    private final ProxySelector system = ProxySelector.getDefault();
    private WinJaSession session;

    @AfterEach
    void tearDown() {
        ProxySelector.setDefault(system);
        if (session != null)
            session.stopSession(false);
        for (Window w : Window.getWindows())
            if (w.isShowing())
                w.dispose();
    }

    /**
     * The printer client's side of a screen print: its negotiation, the grant, then the bitmap
     * (a 10-byte header, 4 bytes a pixel), answered by a printout status with no message.
     */
    private static BufferedImage printerClient(InputStream in, OutputStream out) throws IOException {
        DataInputStream data = new DataInputStream(in);
        data.readFully(new byte[1]);
        out.write(new byte[] {(byte) 0xde, (byte) 0xad, (byte) 0xf0, 0x0d});
        data.readFully(new byte[4]);
        out.write(new byte[] {1, 2, 3, 4});             // challenge
        byte[] reply = new byte[4];
        data.readFully(reply);
        assertEquals(0x55 ^ 1, reply[3]);
        out.write(new byte[] {(byte) (0x55 ^ 3 ^ 0xaa), (byte) (0x55 ^ 2 ^ 0xaa), (byte) (0x55 ^ 1 ^ 0xaa), (byte) (0x55 ^ 4 ^ 0xaa)});
        data.readFully(new byte[10]);
        out.write("printer;PTalk1.1D\0".getBytes(StandardCharsets.US_ASCII));
        for (int zeros = 0; zeros < 2; )
            if (data.read() == 0) zeros++;
        assertEquals(0, message(data, 0).length);       // REQUEST_BITMAP_PRINT
        out.write(new byte[] {0, 0, 0, 0, 1, 0});       // REQUEST_BITMAP_GRANTED
        byte[] bitmap = message(data, 256);
        int width = (bitmap[0] & 0xff) | (bitmap[1] & 0xff) << 8;
        int height = (bitmap[2] & 0xff) | (bitmap[3] & 0xff) << 8;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++)
            image.setRGB(i % width, i / width, (bitmap[10 + 4 * i + 1] & 0xff) << 16
                    | (bitmap[10 + 4 * i + 2] & 0xff) << 8 | (bitmap[10 + 4 * i + 3] & 0xff));
        out.write(new byte[] {1, 0, 0, 0, 3, 0, 0});    // PRINTOUT_STATUS: no message
        return image;
    }

    /** Reads a PTalk message (length and type, little-endian, then the data) of the given type. */
    private static byte[] message(DataInputStream in, int type) throws IOException {
        byte[] head = new byte[6];
        in.readFully(head);
        assertEquals(type, (head[4] & 0xff) | (head[5] & 0xff) << 8);
        byte[] data = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16];
        in.readFully(data);
        return data;
    }

    @Test
    void aPanelPrintedThroughThePrinterClientArrivesAsABitmap() throws Exception {
        int port = new HostStandIn(new Script(SCRIPT, Path.of(".")), true,
                new PrintStream(new ByteArrayOutputStream())).listen(0);
        // The printer client's port is fixed: a SOCKS proxy on a free port takes the connection
        // to localhost:6776 and plays the printer client.
        try (ServerSocket socks = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            socks.setSoTimeout(10000);
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return List.of(uri.getPort() == 6776
                            ? new Proxy(Proxy.Type.SOCKS, socks.getLocalSocketAddress()) : Proxy.NO_PROXY);
                }
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
            });
            CompletableFuture<BufferedImage> screen = CompletableFuture.supplyAsync(() -> {
                try (Socket s = socks.accept()) {
                    s.setSoTimeout(5000);
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    in.readNBytes(in.readNBytes(2)[1]);         // SOCKS 5: greeting and methods
                    out.write(new byte[] {5, 0});
                    byte[] request = in.readNBytes(4);          // CONNECT, address type
                    in.readNBytes(request[3] == 1 ? 4 : request[3] == 4 ? 16 : in.read());
                    byte[] target = in.readNBytes(2);
                    assertEquals(6776, (target[0] & 0xff) << 8 | (target[1] & 0xff));
                    out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    BufferedImage image = printerClient(in, out);
                    in.transferTo(OutputStream.nullOutputStream());
                    return image;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            Properties settings = new Properties();
            settings.setProperty("ShowPrinterClient", "YES");
            settings.setProperty("PrinterClientPanelPrint", "YES");
            session = WinJaSession.createSession("localhost", port, null, settings, null);
            session.startSession();

            BufferedImage image = screen.get(15, TimeUnit.SECONDS);

            // the window below a two-line heading in 24-point bold Dialog, the label's text in it
            @SuppressWarnings("deprecation")
            int heading = 2 * Toolkit.getDefaultToolkit().getFontMetrics(new Font("Dialog", 1, 24)).getHeight();
            Rectangle text = PrintTest.red(image);
            assertTrue(text != null && new Rectangle(10, heading + 10, 200, 30).contains(text),
                    "text at " + text + " in " + image.getWidth() + "x" + image.getHeight());
        }
    }

    @Test
    void aScreenPrintSendsNoMorePixelBytesThanItsHeaderAnnounces() throws Exception {
        try (ServerSocket socks = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            socks.setSoTimeout(10000);
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return List.of(new Proxy(Proxy.Type.SOCKS, socks.getLocalSocketAddress()));
                }
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
            });
            CompletableFuture<Integer> extra = CompletableFuture.supplyAsync(() -> {
                try (Socket s = socks.accept()) {
                    s.setSoTimeout(5000);
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    in.readNBytes(in.readNBytes(2)[1]);
                    out.write(new byte[] {5, 0});
                    byte[] request = in.readNBytes(4);
                    in.readNBytes((request[3] == 1 ? 4 : request[3] == 4 ? 16 : in.read()) + 2);
                    out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    printerClient(in, out);
                    return in.readAllBytes().length;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });

            // 40 rows: two full strips of 20
            new PrintController(new WinJaMain("print test")).sendImage(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB));

            assertEquals(0, extra.get(15, TimeUnit.SECONDS));
        }
    }
}
