/*
 * Stores the arguments for a Socks4Socket and, in its constructor, calls $81.$711(this, 8L, 0),
 * turning a non-null Throwable from that call into an IOException. $1944 builds the Socks4Socket
 * from the stored fields and $1945 drops it. $1632 returns it: null until $1944 has run, and null
 * again after $1945.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$164;
import com.fenbefen.winja.net.$$2.$190;
import com.fenbefen.winja.net.$$2.$65;
import com.fenbefen.winja.security.$189;
import com.fenbefen.winja.security.$81;

import java.io.IOException;

public class Socks4SocketProvider implements $189
{
    private String host; // remote host string
    private int port;
    private $164 factory;
    private $65 proxy;
    private $65 target;
    private $190 auth;
    private boolean secure = false;
    private Socks4Socket socket;

    public
    Socks4SocketProvider(
        String host,
        int port,
        $164 factory,
        $65 proxy,
        $65 target,
        $190 auth, boolean flag)
    throws IOException
    {
        this.host = host;
        this.port = port;
        this.factory = factory;
        this.proxy = proxy;
        this.target = target;
        this.auth = auth;
        this.secure = flag;

        // A returned throwable means the permission request failed.
        Throwable ex = $81.$711(this, 8L, 0);
        // Only the Throwable's message is copied into the IOException; the Throwable itself is not
        // attached.
        if (ex != null)
            throw new IOException("Exception during the request of permission for Socks4Socket. Cascaded exception: " + ex.getMessage());
    }

    /**
     * Returns the created socket, or null.
     */
    public Socks4Socket $1632()
    {
        return socket;
    }

    /**
     * Creates the socket.
     * @throws Exception
     */
    public void $1944(int functionIdentifier)
            throws Exception
    {
    	// If the Socks4Socket constructor throws, the exception leaves $1944 and socket keeps its
    	// earlier value.
    	socket = new Socks4Socket(host, port, factory, proxy, target, auth, secure);
    }

    /**
     * Drops the socket.
     * @throws Exception
     */
    public void $1945(int functionIdentifier)
            throws Exception
    {
        socket = null;
    }
}
