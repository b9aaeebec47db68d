// Stand-in for the host server that the client connects to, a proprietary program that can't be
// had here. It does what the client's code expects of its host: the negotiation and greeting,
// the framed and scrambled messages in both directions, and the messages of a script that the
// user writes (see Script); it prints each packet the client sends, decoded.
//
//   java -cp 002_winja/target/classes:stubs/host/target/classes standin.HostStandIn <port> <script> [plain] [files=DIR]
//
// "plain" turns scrambling off, for a client started with SuppressEncryption; "files=DIR" answers
// the client's file requests from the folder DIR (see FileServer).
package standin;

import com.fenbefen.winja.$$2.$$3.Scrambler;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;

public class HostStandIn {

    /** The protocol tag the client looks for in the greeting. */
    static final String TAG = "WTalk1.13D";

    final Script script;
    final boolean scrambled;
    final PrintStream log;
    /** Answers the client's file requests; null: they are only printed. */
    public FileServer files;

    public HostStandIn(Script script, boolean scrambled, PrintStream log) {
        this.script = script;
        this.scrambled = scrambled;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: java standin.HostStandIn <port> <script> [plain] [files=DIR]");
            System.exit(2);
        }
        HostStandIn host = new HostStandIn(new Script(Path.of(args[1])),
                !java.util.Arrays.asList(args).contains("plain"), System.out);
        for (String arg : args)
            if (arg.startsWith("files="))
                host.files = new FileServer(Path.of(arg.substring(6)));
        host.log.println("host stand-in listening on port " + host.listen(Integer.parseInt(args[0])));
        Thread.currentThread().join();
    }

    /** Accepts clients on the port (0: any free port) and serves each in its own thread. */
    public int listen(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        Thread accept = new Thread(() -> {
            int n = 0;
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    int id = ++n;
                    Thread t = new Thread(() -> serve(s, id), "session-" + id);
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "host-stand-in");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    /** Runs one client connection through the negotiation, the greeting and the script. */
    public void serve(Socket socket, int id) {
        Session session = new Session(socket, id);
        try (socket) {
            session.negotiate();
            session.runScript();
            // After the script the session stays open and keeps printing what the client sends.
            while (true)
                session.receive();
        } catch (EOFException e) {
            session.say("client closed the connection");
        } catch (IOException e) {
            session.say("connection ended: " + e.getMessage());
        }
    }

    /** One client connection. */
    public class Session {
        final Socket socket;
        final int id;
        final InputStream in;
        final OutputStream out;
        int recordCount;      // records sent, the scrambling seed of the next one
        int packetCount;      // packets received, the seed of the next one
        final OisHost ois = new OisHost(this);   // answers the session API's requests

        Session(Socket socket, int id) {
            this.socket = socket;
            this.id = id;
            try {
                this.in = socket.getInputStream();
                this.out = socket.getOutputStream();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        void say(String text) {
            synchronized (log) {
                log.println("[" + id + "] " + text);
            }
        }

        /** The client's AbstractConnection.handshake and greet, from the host's side. */
        void negotiate() throws IOException {
            read(1);                                            // the client's opening 00
            out.write(new byte[] {(byte) 0xde, (byte) 0xad, (byte) 0xf0, 0x0d});
            out.flush();
            byte[] answer = read(4);                            // BA DC 0D ED
            if ((answer[0] & 0xff) != 0xba || (answer[3] & 0xff) != 0xed)
                throw new IOException("not a client: wrong negotiation answer");
            byte[] challenge = new byte[4];
            new SecureRandom().nextBytes(challenge);
            out.write(challenge);
            out.flush();
            int[] rar = new int[4];
            byte[] reply = read(4);
            for (int i = 0; i < 4; i++) {
                rar[i] = reply[i] & 0xff;
                if (rar[i] != ((challenge[3 - i] & 0xff) ^ 0x55))
                    throw new IOException("the client answered the challenge wrongly");
            }
            out.write(new byte[] {(byte) (rar[1] ^ 0xaa), (byte) (rar[2] ^ 0xaa),
                    (byte) (rar[3] ^ 0xaa), (byte) (rar[0] ^ 0xaa)});
            out.flush();
            String address = new String(read(10), StandardCharsets.US_ASCII);
            out.write(("WinJa host stand-in;" + TAG + "\0").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String device = zeroString();
            String tag = zeroString();
            say("client " + address + " (" + device + ") speaks " + tag
                    + (scrambled ? "" : ", unscrambled"));
        }

        void runScript() throws IOException {
            for (Script.Step step : script.steps) {
                switch (step.kind) {
                    case "set":
                        sendSet(step.number, step.count, step.body);
                        break;
                    case "end":
                        sendEnd();
                        break;
                    case "data":
                        sendSet(61568, 0, step.body);
                        out.write(step.payload);
                        out.flush();
                        break;
                    case "wait":
                        say("waiting for the client" + (step.number >= 0 ? " (code " + step.number + ")" : ""));
                        while (!receive().contains(step.number < 0 ? -1 : step.number))
                            ;
                        break;
                    case "sleep":
                        try {
                            Thread.sleep(step.number);
                        } catch (InterruptedException e) {
                            return;
                        }
                        break;
                }
                ois.sent(step);
            }
            say("script done");
        }

        /** Sends a top-level property set: its header as it is, its properties scrambled. */
        public synchronized void sendSet(int setId, int count, byte[] body) throws IOException {
            int size = body.length + 6;
            byte[] frame = new byte[size];
            frame[0] = (byte) setId;
            frame[1] = (byte) (setId >> 8);
            frame[2] = (byte) size;
            frame[3] = (byte) (size >> 8);
            frame[4] = (byte) count;
            frame[5] = (byte) (count >> 8);
            int[] record = new int[body.length];
            for (int i = 0; i < body.length; i++)
                record[i] = body[i] & 0xff;
            if (scrambled && record.length > 0)
                Scrambler.encode(record, recordCount);
            if (record.length > 0)
                recordCount++;
            for (int i = 0; i < record.length; i++)
                frame[6 + i] = (byte) record[i];
            out.write(frame);
            out.flush();
        }

        /** Sends the 01 F0 marker that stands for a left-out item. */
        public synchronized void sendEnd() throws IOException {
            out.write(new byte[] {0x01, (byte) 0xf0, 0, 0});
            out.flush();
        }

        /** Reads one packet of the client, prints it and returns the codes of its requests. */
        public java.util.Set<Integer> receive() throws IOException {
            byte[] payload = readPacket();
            java.util.Set<Integer> codes = new java.util.HashSet<>();
            if (payload.length == 1 && payload[0] == 0) {
                say("<- keep-alive");
                return codes;
            }
            int i = 0;
            while (i + 10 <= payload.length) {
                int first = u16(payload, i);
                if ((first & 0x8000) != 0) {
                    // Request.type, Request.id, type, argument, then two texts
                    int tableLen = u16(payload, i + 8);
                    String table = text(payload, i + 10, tableLen);
                    int j = i + 10 + tableLen;
                    int objLen = j + 2 <= payload.length ? u16(payload, j) : 0;
                    String obj = text(payload, j + 2, objLen);
                    say("<- request " + (first & 0x7fff) + " id " + u16(payload, i + 2)
                            + " type " + u16(payload, i + 4) + " arg " + u16(payload, i + 6)
                            + quoted(table) + quoted(obj));
                    if (files != null && (first & 0x7fff) == 14)
                        files.answer(this, table);
                    else
                        codes.addAll(ois.request(first & 0x7fff, u16(payload, i + 2), u16(payload, i + 4),
                                u16(payload, i + 6), table, obj));
                    i = j + 2 + objLen;
                } else {
                    int code = u16(payload, i + 2);
                    int len = u16(payload, i + 8);
                    String text = text(payload, i + 10, len);
                    codes.add(code & 0x7fff);
                    codes.add(-1);
                    ois.typed(first, code & 0x7fff, u16(payload, i + 4), u16(payload, i + 6), text);
                    say("<- target " + first + " code " + (code & 0x7fff) + describe(code)
                            + " item " + u16(payload, i + 4) + " arg " + u16(payload, i + 6)
                            + (text.isEmpty() ? "" : " text \"" + text + "\""));
                    i += 10 + len;
                }
            }
            return codes;
        }

        /** Reads one packet: its two length bytes and payload, descrambled. */
        byte[] readPacket() throws IOException {
            byte[] head = read(2);
            int[] lenBytes = {head[0] & 0xff, head[1] & 0xff};
            if (scrambled)
                Scrambler.decode(lenBytes, packetCount);
            int len = lenBytes[0] | lenBytes[1] << 8;
            byte[] rest = read(len);
            int[] all = new int[len + 2];
            all[0] = head[0] & 0xff;
            all[1] = head[1] & 0xff;
            for (int i = 0; i < len; i++)
                all[i + 2] = rest[i] & 0xff;
            if (scrambled)
                Scrambler.decode(all, packetCount);
            packetCount++;
            byte[] payload = new byte[len];
            for (int i = 0; i < len; i++)
                payload[i] = (byte) all[i + 2];
            return payload;
        }

        byte[] read(int n) throws IOException {
            byte[] b = in.readNBytes(n);
            if (b.length != n)
                throw new EOFException();
            return b;
        }

        String zeroString() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) > 0)
                b.write(c);
            if (c < 0)
                throw new EOFException();
            return b.toString(StandardCharsets.US_ASCII);
        }
    }

    /** What the client means by a window request code (WinJaWindow.send). */
    static String describe(int code) {
        String io = (code & 0x8000) != 0 ? ", waits for the host" : "";
        switch (code & 0x7fff) {
            case 1: return " (keys" + io + ")";
            case 2: return " (button" + io + ")";
            case 3: return " (field value" + io + ")";
            case 4: return " (check state" + io + ")";
            case 5: return " (popup menu" + io + ")";
            case 6: return " (field text" + io + ")";
            case 7: return " (menu command" + io + ")";
            case 8: return " (double click" + io + ")";
            case 9: return " (field state" + io + ")";
            case 12: return " (focus" + io + ")";
            case 19: return " (active field" + io + ")";
            case 20: return " (message box answer" + io + ")";
            default: return io.isEmpty() ? "" : " (" + io.substring(2) + ")";
        }
    }

    static int u16(byte[] b, int i) {
        return i + 1 < b.length ? (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 : 0;
    }

    static String text(byte[] b, int from, int len) {
        if (from + len > b.length || len <= 0)
            return "";
        return new String(b, from, len, StandardCharsets.UTF_8);
    }

    static String quoted(String s) {
        return s.isEmpty() ? "" : " \"" + s + "\"";
    }
}
