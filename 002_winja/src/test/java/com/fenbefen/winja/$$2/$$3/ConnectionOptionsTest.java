package com.fenbefen.winja.$$2.$$3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.net.LoopbackServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.HostStandIn;
import standin.Script;
import standin.TunnelStandIn;

/** Sessions opened by AbstractConnection.connect through the connection options to a loopback host. */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ConnectionOptionsTest {

    private final ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
    private final ByteArrayOutputStream tunnelLog = new ByteArrayOutputStream();

    private int host() throws Exception {
        return new HostStandIn(new Script("wait\n", Path.of(".")), true, new PrintStream(hostLog, true)).listen(0);
    }

    private int tunnel() throws Exception {
        return new TunnelStandIn(new PrintStream(tunnelLog, true)).listen(0);
    }

    /** Connects a session with these settings to 127.0.0.1 at the port and greets the host. */
    private static AbstractConnection connect(int port, String... settings) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            properties.setProperty(settings[i], settings[i + 1]);
        HostConnection session = new HostConnection("test");
        session.initialize(null, "127.0.0.1", port, properties);
        session.log = new StringList();
        Object connection = AbstractConnection.connect(session, "127.0.0.1", port);
        assertInstanceOf(AbstractConnection.class, connection, () -> "error " + connection);
        assertEquals(0, ((AbstractConnection) connection).greet(10000));
        return (AbstractConnection) connection;
    }

    /** Waits until the printout holds the text, then checks it does. */
    private static void printed(ByteArrayOutputStream log, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !log.toString().contains(text); i++)
            Thread.sleep(100);
        assertTrue(log.toString().contains(text), log.toString());
    }

    @Test
    void httpTunnelCarriesTheSessionToTheHostNamedInTheRedirect() throws Exception {
        int host = host();
        AbstractConnection connection = connect(host, "ConnectionType", "4", "TunnelPort", "" + tunnel());

        printed(hostLog, "speaks WTalk1.13D");
        printed(tunnelLog, "redirect to 127.0.0.1:" + host + ": connected");
        connection.disconnect();
        printed(tunnelLog, "closed by the client");
    }

    @Test
    void browserConnectionAloneCarriesTheTunnelWhenForced() throws Exception {
        int host = host();
        AbstractConnection connection = connect(host, "ConnectionType", "4", "TunnelPort", "" + tunnel(),
            "ForceBrowserNetworkConnection", "yes");

        // java.net.URLConnection sends its own Accept header, the client's HTTP layer none
        printed(tunnelLog, "Accept:");
        printed(hostLog, "speaks WTalk1.13D");
        connection.disconnect();
    }

    @Test
    void smartSocketFallsBackToSocksHostWhenTheHostIsOutOfDirectReach() throws Exception {
        int host = host();
        int unreachable;
        try (ServerSocket s = new ServerSocket(0)) {
            unreachable = s.getLocalPort();
        }
        CompletableFuture<byte[]> request = new CompletableFuture<>();
        // a SOCKS4 server that reaches the host, whatever port the client names
        try (LoopbackServer socks = new LoopbackServer((in, out) -> {
            request.complete(LoopbackServer.readN(in, 8 + 4 + 1));
            try (Socket target = new Socket("127.0.0.1", host)) {
                out.write(new byte[] {0, 90, 0, 0, 0, 0, 0, 0});
                out.flush();
                Thread back = new Thread(() -> {
                    try {
                        target.getInputStream().transferTo(out);
                    } catch (Exception e) {
                        // the session ended
                    }
                });
                back.start();
                in.transferTo(target.getOutputStream());
            }
            return new byte[0];
        })) {
            AbstractConnection connection = connect(unreachable, "SocksHost", "127.0.0.1", "SocksPort", "" + socks.port());

            assertArrayEquals(new byte[] {4, 1, (byte) (unreachable >> 8), (byte) unreachable, 127, 0, 0, 1,
                't', 'e', 's', 't', 0}, request.get(5, TimeUnit.SECONDS));
            printed(hostLog, "speaks WTalk1.13D");
            connection.disconnect();
        }
    }

    @Test
    void aSessionThatFindsNoHostStopsTheEventThreadItStarted() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        HostConnection session = new HostConnection("test");
        session.initialize(null, "127.0.0.1", port, new Properties());

        assertNotEquals(0, session.connect());
        // the event thread lets go of the session when it ends
        for (int i = 0; i < 50 && session.worker != null; i++)
            Thread.sleep(100);
        assertNull(session.worker);
    }
}
