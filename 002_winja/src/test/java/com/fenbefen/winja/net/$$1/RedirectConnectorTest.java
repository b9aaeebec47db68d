package com.fenbefen.winja.net.$$1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.net.LoopbackServer;

import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class RedirectConnectorTest {

    @Test
    void redirectHeaderNamesTheTarget() throws Exception {
        byte[] magicAndVersion = {(byte) 0xB0, 0x5E, 0x20, 0x00, 0x00, 0x01, 0x00, 0x00};
        try (LoopbackServer daemon = new LoopbackServer((in, out) -> {
            byte[] header = LoopbackServer.readN(in, 8 + 2 + 2 + 4);
            out.write(magicAndVersion);
            out.write(1);
            out.flush();
            return header;
        })) {
            Socket socket = new RedirectConnector(new HostPortAddress("back", 3270))
                .connect("127.0.0.1", daemon.port());

            assertArrayEquals(new byte[] {(byte) 0xB0, 0x5E, 0x20, 0x00, 0x00, 0x01, 0x00, 0x00,
                0x0C, (byte) 0xC6, 0x00, 0x04, 'b', 'a', 'c', 'k'}, daemon.received());
            socket.close();
        }
    }
}
