package com.fenbefen.winja.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The mail MailConsole sends: a whole SMTP dialogue with a server on 127.0.0.1. */
class SmtpClientTest {

    /** Answers each command with the next reply; returns every line the client sent. */
    private static List<String> serve(ServerSocket server, String... replies) throws Exception {
        List<String> got = new ArrayList<>();
        try (Socket s = server.accept()) {
            s.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            out.print("220 ready\r\n");
            out.flush();
            boolean data = false;
            for (String reply : replies) {
                String line;
                do { got.add(line = in.readLine()); } while (data && !line.equals("."));
                data = reply.startsWith("354");
                out.print(reply + "\r\n");
                out.flush();
            }
        }
        return got;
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
            if (!sent) assertEquals("Server says '550 no such user'", mail.getErrorMessage());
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
                "..", "line", "..", "end", "", "."), lines.subList(5, lines.size()));
    }

    @Test
    void reportsTheServersRefusal() throws Exception {
        List<String> lines = run(false, "250 hello", "250 ok", "550 no such user");
        assertFalse(lines.contains("DATA"));
    }
}
