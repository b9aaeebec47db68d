package com.fenbefen.winja.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The mail MailConsole sends: a whole SMTP dialogue with a server on 127.0.0.1. */
class SmtpClientTest {

    /**
     * Answers each command with the next reply (null: closes the connection there); returns every
     * line the client sent, each of which must end with CRLF.
     */
    private static List<String> serve(ServerSocket server, String... replies) throws Exception {
        List<String> got = new ArrayList<>();
        try (Socket s = server.accept()) {
            s.setSoTimeout(5000);
            InputStream in = s.getInputStream();
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            out.print("220 ready\r\n");
            out.flush();
            boolean data = false;
            for (String reply : replies) {
                String line;
                do { got.add(line = crlfLine(in)); } while (data && !line.equals("."));
                data = reply != null && reply.startsWith("354");
                if (reply == null) break;
                out.print(reply + "\r\n");
                out.flush();
            }
        }
        return got;
    }

    /** Reads one line up to LF; the LF must follow a CR. */
    private static String crlfLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) throw new EOFException("line not ended: " + line);
            line.write(c);
        }
        String text = line.toString(StandardCharsets.US_ASCII);
        assertTrue(text.endsWith("\r"), "line without CR: " + text);
        return text.substring(0, text.length() - 1);
    }

    private static SmtpClient client(int port) {
        SmtpClient mail = new SmtpClient();
        mail.setHost("127.0.0.1", false);
        mail.setPort(port);
        mail.setTo("admin@example.org");
        mail.setSubject("log\nfrom winja");
        mail.setFrom(" <me@example.org> ");
        mail.setBody(".\nline\n.\nend");
        return mail;
    }

    private static List<String> run(boolean sent, String... replies) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            CompletableFuture<List<String>> peer = CompletableFuture.supplyAsync(() -> {
                try { return serve(server, replies); } catch (Exception e) { throw new RuntimeException(e); }
            });
            SmtpClient mail = client(server.getLocalPort());
            assertEquals(sent, mail.send(), mail.getErrorMessage());
            if (!sent) assertEquals("Server says '" + (replies[replies.length - 1] == null
                    ? "no answer, connection closed" : replies[replies.length - 1]) + "'", mail.getErrorMessage());
            return peer.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void sendsTheMailThroughTheWholeDialogue() throws Exception {
        List<String> lines = run(true, "250 hello", "250 ok", "250 ok", "354 go", "250 queued");
        assertTrue(lines.get(0).startsWith("HELO "));
        assertEquals("MAIL FROM: \"<me@example.org>\"", lines.get(1));
        assertEquals("RCPT TO: <admin@example.org>", lines.get(2));
        assertEquals("DATA", lines.get(3));
        assertTrue(lines.get(4).startsWith("Date: "));
        assertEquals(List.of("From: <me@example.org>", "To: <admin@example.org>", "Subject: log from winja", "",
                "..", "line", "..", "end", "."), lines.subList(5, lines.size()));
    }

    @Test
    void reportsTheServersRefusal() throws Exception {
        List<String> lines = run(false, "250 hello", "250 ok", "550 no such user");
        assertFalse(lines.contains("DATA"));
    }

    @Test
    void failsWhenTheServerClosesMidDialogue() throws Exception {
        List<String> lines = run(false, "250 hello", null);
        assertTrue(lines.get(1).startsWith("MAIL FROM: "));
    }
}
