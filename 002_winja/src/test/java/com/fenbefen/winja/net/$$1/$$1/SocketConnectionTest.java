package com.fenbefen.winja.net.$$1.$$1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.net.LoopbackServer;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class SocketConnectionTest {

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static HttpResponse fetch(String reply) throws Exception {
        try (LoopbackServer server = new LoopbackServer((in, out) -> {
            byte[] head = LoopbackServer.readHead(in);
            out.write(ascii(reply));
            return head;
        })) {
            Connection connection = HttpConnectionFactory.createSocketConnection(
                new HostPortAddress("127.0.0.1", server.port()), null, null, null, false);
            HttpRequest request = new HttpRequest();
            request.setUri("/data");
            HttpResponse response = new HttpResponse();
            connection.connect(request, response);
            String head = new String(server.received(), StandardCharsets.ISO_8859_1);
            assertEquals("GET /data HTTP/1.0\r\n", head.substring(0, head.indexOf('\n') + 1));
            return response;
        }
    }

    @Test
    void bodyIsReadByContentLength() throws Exception {
        HttpResponse response = fetch("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhelloEXTRA");

        assertEquals(200, response.getStatusCode());
        assertArrayEquals(ascii("hello"), response.getBody());
    }

    @Test
    void chunkedBodyIsJoined() throws Exception {
        HttpResponse response = fetch("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
            + "5\r\nhello\r\n6;ext=1\r\n world\r\n0\r\n\r\n");

        assertArrayEquals(ascii("hello world"), response.getBody());
    }

    @Test
    void bodyWithoutLengthIsReadToClose() throws Exception {
        HttpResponse response = fetch("HTTP/1.1 200 OK\r\n\r\nhello");

        assertArrayEquals(ascii("hello"), response.getBody());
    }
}
