// Stand-in for the TunnelDaemon, the HTTP tunnel server that comes with the host product (a
// proprietary program that can't be had here). It serves the client's HTTP tunnel as the
// client's TunnelConnection sends it: requests to a path ending in /jtalk with cmd=open (the
// answer's body is the tunnel id), cmd=data (the client's bytes in a POST body or hex in the
// "data" parameter of a GET; the answer's body holds the host's bytes) and cmd=close, from the
// client's own HTTP layer and from its browser connection (java.net.URLConnection), directly or
// through an HTTP proxy. The first bytes through each tunnel are the client's redirect request
// (RedirectSocket: magic, version, port, host name): the stand-in connects to the host named
// there, e.g. the host stand-in, answers it, and then carries the bytes both ways.
//
//   java -cp 002_winja/target/classes:stubs/host/target/classes standin.TunnelStandIn <port>
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TunnelStandIn {

    /** The redirect request's and answer's magic and version (RedirectSocket). */
    static final int MAGIC = 0xB05E2000;
    static final int VERSION = 0x00010000;

    final PrintStream log;
    final Map<String, Tunnel> tunnels = new ConcurrentHashMap<>();
    int opened;

    public TunnelStandIn(PrintStream log) {
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java standin.TunnelStandIn <port>");
            System.exit(2);
        }
        TunnelStandIn daemon = new TunnelStandIn(System.out);
        daemon.say("tunnel stand-in listening on port " + daemon.listen(Integer.parseInt(args[0])));
        Thread.currentThread().join();
    }

    /** Accepts HTTP connections on the port (0: any free port), each in its own thread. */
    public int listen(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "tunnel-http");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tunnel-stand-in");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    void say(String text) {
        synchronized (log) {
            log.println(text);
        }
    }

    /** Answers the requests of one HTTP connection until either side closes it. */
    void serve(Socket socket) {
        String peer = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null)
                    return;
                if (line.isEmpty())
                    continue;
                String[] parts = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int colon = h.indexOf(':');
                    if (colon > 0)
                        headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = in.readNBytes(length);
                String connection = headers.getOrDefault("connection", headers.getOrDefault("proxy-connection", ""));
                boolean keep = parts.length > 2 && parts[2].equals("HTTP/1.1")
                        ? !connection.equalsIgnoreCase("close") : connection.equalsIgnoreCase("keep-alive");
                int[] status = {200};
                byte[] answer = handle(parts[0], parts.length > 1 ? parts[1] : "/", headers, body, peer, status);
                String reason = status[0] == 200 ? "OK" : status[0] == 404 ? "Not Found" : "Gone";
                // HTTP/1.0 with an explicit keep-alive: a proxy that drops the header closes after
                // each answer, and the client then opens a new connection for the next request.
                out.write(("HTTP/1.0 " + status[0] + " " + reason + "\r\n"
                        + "Content-Type: application/octet-stream\r\n"
                        + "Cache-Control: no-cache\r\n"
                        + "Content-Length: " + answer.length + "\r\n"
                        + "Connection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(answer);
                out.flush();
                if (!keep)
                    return;
            }
        } catch (IOException e) {
            // the client or proxy dropped the connection
        }
    }

    /** One tunnel request: returns the answer's body and sets its status. */
    byte[] handle(String method, String uri, Map<String, String> headers, byte[] body, String peer,
                  int[] status) throws IOException {
        if (uri.startsWith("http://"))                      // absolute form, sent to a proxy
            uri = uri.substring(uri.indexOf('/', 7) < 0 ? uri.length() : uri.indexOf('/', 7));
        int q = uri.indexOf('?');
        String path = q < 0 ? uri : uri.substring(0, q);
        Map<String, String> params = new HashMap<>();
        if (q >= 0)
            for (String p : uri.substring(q + 1).split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0)
                    params.put(p.substring(0, eq), p.substring(eq + 1));
            }
        String cmd = params.getOrDefault("cmd", "");
        if (!path.endsWith("/jtalk")) {
            status[0] = 404;
            return new byte[0];
        }
        if (cmd.equals("open")) {
            Tunnel t = new Tunnel();
            synchronized (this) {
                t.name = "t" + (++opened);
            }
            t.id = Long.toHexString(Double.doubleToLongBits(Math.random()));
            tunnels.put(t.id, t);
            say("[" + t.name + "] opened by " + peer + ": " + method + " " + path + " (" + headers.getOrDefault("user-agent", "no user agent")
                    + (headers.containsKey("via") ? ", via " + headers.get("via") : "")
                    + (headers.containsKey("accept") ? ", Accept: " + headers.get("accept") : "") + ")");
            return t.id.getBytes(StandardCharsets.ISO_8859_1);
        }
        Tunnel t = tunnels.get(params.getOrDefault("id", ""));
        if (t == null) {
            status[0] = 404;
            return new byte[0];
        }
        if (cmd.equals("close")) {
            tunnels.remove(t.id);
            t.close("closed by the client");
            return new byte[0];
        }
        byte[] up = method.equals("GET") ? fromHex(params.getOrDefault("data", "")) : body;
        if (up.length > 0)
            t.fromClient(up);
        byte[] down = t.toClient();
        if (down == null) {                                 // the host ended and all was sent
            tunnels.remove(t.id);
            status[0] = 410;
            return new byte[0];
        }
        return down;
    }

    /** One tunnel: the redirect request, then the connection to the host it names. */
    class Tunnel {
        String id;
        String name;
        final ByteArrayOutputStream request = new ByteArrayOutputStream();
        final ByteArrayOutputStream down = new ByteArrayOutputStream();
        Socket host;
        boolean ended;
        long upCount, downCount;

        synchronized void fromClient(byte[] data) throws IOException {
            upCount += data.length;
            if (host != null) {
                host.getOutputStream().write(data);
                host.getOutputStream().flush();
                return;
            }
            request.write(data);
            byte[] r = request.toByteArray();
            if (r.length < 12)
                return;
            int nameLength = (r[10] & 0xff) << 8 | (r[11] & 0xff);
            if (r.length < 12 + nameLength)
                return;
            if (bigEndian(r, 0) != MAGIC || bigEndian(r, 4) != VERSION) {
                say("[" + name + "] not a redirect request");
                ended = true;
                return;
            }
            int port = (r[8] & 0xff) << 8 | (r[9] & 0xff);
            String target = new String(r, 12, nameLength, StandardCharsets.ISO_8859_1);
            byte[] answer = new byte[9];
            writeBigEndian(answer, 0, MAGIC);
            writeBigEndian(answer, 4, VERSION);
            try {
                host = new Socket(target, port);
                answer[8] = 1;
                say("[" + name + "] redirect to " + target + ":" + port + ": connected");
            } catch (IOException e) {
                say("[" + name + "] redirect to " + target + ":" + port + ": " + e.getMessage());
            }
            down.write(answer);
            if (host == null)
                return;
            if (r.length > 12 + nameLength)
                host.getOutputStream().write(r, 12 + nameLength, r.length - 12 - nameLength);
            Socket s = host;
            Thread reader = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = s.getInputStream().read(buffer)) > 0)
                        synchronized (this) {
                            down.write(buffer, 0, n);
                            downCount += n;
                        }
                } catch (IOException e) {
                    // the connection ended
                }
                synchronized (this) {
                    if (!ended)
                        say("[" + name + "] the host closed the connection");
                    ended = true;
                }
            }, "tunnel-" + name);
            reader.setDaemon(true);
            reader.start();
        }

        /** The host's bytes since the last request; null once the host ended and all was sent. */
        synchronized byte[] toClient() {
            byte[] b = down.toByteArray();
            down.reset();
            return b.length == 0 && ended ? null : b;
        }

        synchronized void close(String why) {
            say("[" + name + "] " + why + " (" + upCount + " bytes to the host, " + downCount + " from it)");
            ended = true;
            try {
                if (host != null)
                    host.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    static int bigEndian(byte[] b, int i) {
        return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
    }

    static void writeBigEndian(byte[] b, int i, int v) {
        for (int k = 0; k < 4; k++)
            b[i + k] = (byte) (v >> (24 - 8 * k));
    }

    static byte[] fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                b.append((char) c);
        return c == -1 && b.length() == 0 ? null : b.toString();
    }
}
