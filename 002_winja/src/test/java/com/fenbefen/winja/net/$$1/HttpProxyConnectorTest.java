package com.fenbefen.winja.net.$$1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.net.LoopbackServer;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class HttpProxyConnectorTest {

    private static LoopbackServer proxy(String reply) throws Exception {
        return new LoopbackServer((in, out) -> {
            byte[] head = LoopbackServer.readHead(in);
            out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return head;
        });
    }

    private static Socket connect(LoopbackServer proxy) throws Exception {
        return new HttpProxyConnector(new HostPortAddress("127.0.0.1", proxy.port()))
            .connect("target.example", 443);
    }

    @Test
    void connectRequestOpensTheTunnel() throws Exception {
        try (LoopbackServer proxy = proxy("HTTP/1.0 200 Connection established\r\nVia: p\r\n\r\nX")) {
            Socket socket = connect(proxy);

            assertEquals("CONNECT target.example:443 HTTP/1.0\r\nHost: target.example:443\r\n\r\n",
                new String(proxy.received(), StandardCharsets.ISO_8859_1));
            assertEquals('X', socket.getInputStream().read());
            socket.close();
        }
    }

    @Test
    void refusedConnectFails() throws Exception {
        try (LoopbackServer proxy = proxy("HTTP/1.0 403 Forbidden\r\n\r\n")) {
            IOException e = assertThrows(IOException.class, () -> connect(proxy));

            assertEquals("Unable to connect: 'Forbidden'", e.getMessage());
        }
    }

    @Test
    void refusedConnectClosesTheProxySocket() throws Exception {
        try (LoopbackServer proxy = new LoopbackServer((in, out) -> {
            LoopbackServer.readHead(in);
            out.write("HTTP/1.0 403 Forbidden\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return new byte[] {(byte) in.read()};
        })) {
            assertThrows(IOException.class, () -> connect(proxy));

            assertArrayEquals(new byte[] {-1}, proxy.received());
        }
    }
}
