package com.fenbefen.winja.net.$$1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.net.$$2.StringName;
import com.fenbefen.winja.net.LoopbackServer;

import java.io.IOException;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class Socks4ConnectorTest {

    /** A SOCKS4 server that reads the request for user "bob" and answers with the given code. */
    private static LoopbackServer socksServer(int code) throws Exception {
        return new LoopbackServer((in, out) -> {
            byte[] request = LoopbackServer.readN(in, 8 + 3 + 1);
            out.write(new byte[] {0, (byte) code, 0, 0, 0, 0, 0, 0});
            out.flush();
            return request;
        });
    }

    private static Socket connect(LoopbackServer server) throws Exception {
        Socks4Connector connector = new Socks4Connector(
            new HostPortAddress("127.0.0.1", server.port()), new StringName("bob"));
        return connector.connect("127.0.0.1", 8080);
    }

    @Test
    void grantedRequestGivesTheTunnel() throws Exception {
        try (LoopbackServer server = socksServer(90)) {
            Socket socket = connect(server);

            assertArrayEquals(new byte[] {4, 1, 0x1F, (byte) 0x90, 127, 0, 0, 1, 'b', 'o', 'b', 0},
                server.received());
            assertEquals(8080, socket.getPort());
            socket.close();
        }
    }

    @Test
    void rejectedRequestFails() throws Exception {
        try (LoopbackServer server = socksServer(91)) {
            IOException e = assertThrows(IOException.class, () -> connect(server));

            assertTrue(e.getMessage().endsWith("Cascaded exception: connection rejected or failed"));
        }
    }
}
