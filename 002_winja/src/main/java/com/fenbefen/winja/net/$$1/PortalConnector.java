package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.ConnectionSettings;
import com.fenbefen.winja.net.$$1.$$2.SslSocket;
import com.fenbefen.winja.net.$$1.$$2.PortalTunnel;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CipherSuiteList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CompressionMethodList;
import com.fenbefen.winja.net.$$1.$$3.NetworkException;
import com.fenbefen.winja.net.$$1.$$3.KeyTypes;
import com.fenbefen.winja.net.$$2.RootStore;
import com.fenbefen.winja.net.$$2.Identity;
import com.fenbefen.winja.security.$$1.CertificateLoader;
import com.fenbefen.winja.security.$$5.RandomBytes;
import com.fenbefen.winja.system.SystemConfig;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Portal connector, holding the keys, sequence, version and random generator used by its connections.
 */
public class PortalConnector extends AbstractConnector {
    /**
     * Hash key + cached entry
     */
    private Hashtable entries;

    /**
     * Connection listener
     */
    private Identity connectionListener;

    /**
     * Keys
     */
    private CipherSuiteList keys;

    /**
     * Sequence
     */
    private CompressionMethodList sequence;

    /**
     * Protocol version
     */
    private ProtocolVersion version;

    /**
     * Random generator
     */
    private RandomBytes random;

    /**
     * Flag indicating if encrypted or not.
     */
    private boolean encrypted;

    /**
     * Constructor
     * 
     * @param config
     */
    public PortalConnector(RootStore config) throws NetworkException {
        // Init hash
        entries = new Hashtable();
        // Connections are encrypted by default; setEncrypted can turn this off before connecting.
        encrypted = true;

        // Init keys
        keys = new CipherSuiteList();

        // Default key collection
        keys.add(KeyTypes.RSA_WITH_RC4_128_SHA);
        // The five default key types are added in this fixed order; resetKeys clears all of them,
        // leaving the collection empty until addKey is called.
        keys.add(KeyTypes.RSA_WITH_RC4_128_MD5);
        keys.add(KeyTypes.RSA_WITH_DES_CBC_SHA);
        keys.add(KeyTypes.RSA_EXPORT_WITH_RC4_40_MD5);
        keys.add(KeyTypes.RSA_EXPORT_WITH_DES40_CBC_SHA);

        // Set to 0 by default
        sequence = new CompressionMethodList();
        // The sequence starts at 0; resetSequence replaces the counter with a new default one
        // instead of setting 0 explicitly.
        sequence.add(0);

        // Init to 1
        version = new ProtocolVersion((byte) 1);

        // Security initialization
        CertificateLoader.setSource(config);

        // The random generator seeds itself from the system's secure source
        random = new RandomBytes();
    }

    /**
     * Gets an entry from the cache.
     * 
     * @param host
     * @return connection.
     */
    public Session getEntry(String host) {
        // Get from hashtable
        return (Session) entries.get(host);
    }

    /**
     * Put an entry in the cache.
     * 
     * @param host
     * @param entry
     */
    public void putEntry(String host, Session entry) {
        // Add to hashtable
        entries.put(host, entry);
    }

    /**
     * Sets the listener for the connection events.
     * 
     * @param connectionListener
     */
    public void setListener(Identity connectionListener) {
        // Set listener
        this.connectionListener = connectionListener;
    }

    /**
     * Resets the key collection to an empty one.
     */
    public void resetKeys() {
        // Reset key collection
        keys = new CipherSuiteList();
    }

    /**
     * Resets the sequence counter.
     */
    public void resetSequence() {
        // Reset sequence
        sequence = new CompressionMethodList();
    }

    /**
     * Adds a key to the collection.
     * 
     * @param key
     */
    public void addKey(byte[] key) {
        // Add key value
        keys.add(key);
    }

    /**
     * Sets the sequence number.
     * 
     * @param contents
     */
    public void setSequence(byte contents) {
        // Set sequence
        sequence.add(contents);
    }

    /**
     * Sets the protocol version.
     * 
     * @param contents
     */
    public void setVersion(byte contents) {
        // A new version object replaces the old one; ConnectionSettings built earlier keep the
        // reference they were given.
        version = new ProtocolVersion(contents);
    }

    /**
     * Sets the encrypted property.
     * 
     * @param isEncrypted
     *            indicating if set or not.
     */
    public void setEncrypted(boolean isEncrypted) {
        // Just set
        this.encrypted = isEncrypted;
    }

    /**
     * Connects to the host and port.
     * 
     * @param host
     * @param port
     * @return connected socket.
     */
    public Socket connect(String host, int port) throws IOException {
        // Delegate.
        return connect(host, port, 0);
    }

    /**
     * Connects to the host and port, optionally forcing the proxy.
     * 
     * @param host
     * @param port
     * @param forceProxy
     * @return connected socket.
     */
    public Socket connect(String host, int port, boolean forceProxy) throws IOException {
        // Delegate.
        return connect(host, port, 0, forceProxy);
    }

    
    /**
     * Connects to the host and port with the given mode.
     * 
     * @param host
     * @param port
     * @param paramMode
     * @return connected socket.
     */
    public Socket connect(String host, int port, int paramMode) throws IOException {
        // Delegate.
        return connect(host, port, paramMode, false);
    }
    
    /**
     * Main method where connection is established.
     * 
     * @param host
     * @param port
     * @param paramMode
     * @param forceProxy
     * @return socket.
     * @throws IOException
     */
    public Socket connect(String host, int port, int paramMode, boolean forceProxy) throws IOException {
        // Get instance for portal mode based on this class
        ConnectionSettings portalMode = new ConnectionSettings(host, keys, sequence, version, random, encrypted, paramMode, connectionListener);

        // Get document base if any (we are invoked by an applet)
        URL doc = SystemConfig.getBaseUrl();
        
        // Our default socket
        SslSocket sock;
        
        // If we have a page where applet comes from, 
        // and if domain till we hit proxy is different
        // than site's main or if property says to force
        // it so.
        if (doc != null && !host.equalsIgnoreCase(doc.getHost()) || forceProxy) {
            // Make it a proxied connection
            sock = new PortalTunnel(this, host, port, next, addressPortProvider, portalMode, forceProxy).connect();
            
            // If we placed a connection
            if (sock == null)
                // No permission, or what ever
                throw new SocketException("No permission to connect to host " + host);
            
       // If we are local to same domain
        } else {
            // Direct connection paths
            sock = new SslSocket(this, host, port, next, addressPortProvider, portalMode, forceProxy);
       }

        // Return socket
        return sock;
    }
}
