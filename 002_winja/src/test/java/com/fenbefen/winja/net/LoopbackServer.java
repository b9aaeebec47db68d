package com.fenbefen.winja.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A one-connection server on 127.0.0.1 that plays a scripted peer for the tests. */
public class LoopbackServer implements AutoCloseable {

    /** What the peer does with the accepted connection; returns the bytes it read. */
    public interface Script {
        byte[] run(InputStream in, OutputStream out) throws IOException;
    }

    private final ServerSocket server;
    private final CompletableFuture<byte[]> received = new CompletableFuture<>();

    public LoopbackServer(Script script) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(5000);
                byte[] got = script.run(s.getInputStream(), s.getOutputStream());
                s.getOutputStream().flush();
                received.complete(got);
            } catch (Throwable e) {
                received.completeExceptionally(e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The bytes the peer read, once its script has finished. */
    public byte[] received() throws Exception {
        return received.get(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** Reads exactly n bytes. */
    public static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(n);
        if (b.length != n) throw new IOException("short read: " + b.length);
        return b;
    }

    /** Reads up to and including the blank line that ends an HTTP head. */
    public static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c == -1) throw new IOException("end of stream in head");
            head.write(c);
            state = (c == (state % 2 == 0 ? '\r' : '\n')) ? state + 1 : (c == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }
}
