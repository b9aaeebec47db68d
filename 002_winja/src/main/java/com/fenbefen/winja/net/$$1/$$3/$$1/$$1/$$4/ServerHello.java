/*
 * Holds a server hello's version, random, session id, one cipher suite and one compression method,
 * and converts it to and from the wire form in that field order. decode fills fresh component
 * objects from the body that follows the header read by Handshake.parse. encode writes the 4-byte
 * header itself and then each component. Only the first entry of each list is written or read.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CipherSuiteList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CompressionMethodList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeRandom;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.SessionId;
import com.fenbefen.winja.system.$$2.ByteUtil;

/**
 * <pre>
 * struct 
 * {
 *   uint32 gmt_unix_time;
 *   opaque random_bytes[28];
 * } Random;
 *
 * opaque SessionID<0..32>;
 * uint8 CipherSuite[2];
 *
 * enum { null(0), (255) } CompressionMethod;
 *
 * struct 
 * {
 *   ProtocolVersion server_version;
 *   Random random;
 *   SessionID session_id;
 *   CipherSuite cipher_suite;
 *   CompressionMethod compression_method;
 * } ServerHello;
 * </pre>
 * 
 *
 */
public class ServerHello extends Handshake {
    private ProtocolVersion version;
    private HandshakeRandom random;
    private SessionId sessionId;

    private CipherSuiteList cipherSuite;
    private CompressionMethodList compressionMethod;
    
    /**
     * All fields stay null until decode runs, so getBodyLength and encode need decode or the
     * five-argument constructor first.
     */
    public ServerHello() { 
        version = null;
        random = null;
        sessionId = null;
        cipherSuite = null;
        compressionMethod = null;
    }
    
    public ServerHello(ProtocolVersion version, HandshakeRandom random, 
            SessionId sessionId, 
            CipherSuiteList cipherSuite, 
            CompressionMethodList compressionMethod) {
        this.version=version;
        this.random=random;
        this.sessionId=sessionId;
        this.cipherSuite=cipherSuite;
        this.compressionMethod=compressionMethod;
    }

    public ProtocolVersion getVersion() { return this.version; }
    public HandshakeRandom getRandom() { return this.random; }
    public SessionId getSessionId() { return this.sessionId; }
    public CompressionMethodList getCompressionMethod() { 
            return this.compressionMethod; }
    public CipherSuiteList getCipherSuite() { return this.cipherSuite; }
    
    public int getHandshakeType() {
        return Handshake.SERVER_HELLO;
    }
               
    public String getHandshakeName() { return "ServerHello"; }
                      
    /**
     * This sum becomes the three-byte length field, so it must equal what encode writes after the
     * header.
     */
    public int getBodyLength() {
        // cipher suite takes 2 bytes, compression method 1 byte
        return (this.version.getEncodedLength()
                + this.random.getEncodedLength()
                + this.sessionId.getEncodedLength()
                + 2
                + 1);
    } 
    
    public int encode(byte [] buffer, int offset) {
       int pos = offset;
        buffer[pos++] = (byte) this.getHandshakeType();
        // The length follows the type byte 2, completing the 4-byte handshake header.
        pos = ByteUtil.longToBytes(this.getBodyLength(),buffer,pos,3);
        pos = this.version.write(buffer,pos);
        pos = this.random.write(buffer,pos);
        pos = this.sessionId.write(buffer,pos);
        // writeFirst emits only the first list entry, matching the 2 and 1 bytes counted in
        // getBodyLength.
        pos = this.cipherSuite.writeFirst(buffer,pos);
        pos = this.compressionMethod.writeFirst(buffer,pos);
        return pos;
    }                      
       
    public int decode(byte buffer[], int offset) {
        int pos = offset;
        
        // New component objects are made on every call, so decoding again replaces earlier values
        // rather than merging with them.
        this.version = new ProtocolVersion();
        this.random = new HandshakeRandom();
        this.sessionId = new SessionId();
        this.cipherSuite = new CipherSuiteList();
        this.compressionMethod = new CompressionMethodList();
        
        pos = this.version.read(buffer,pos);
        pos = this.random.read(buffer,pos);
        pos = this.sessionId.read(buffer,pos);
        // readFirst reads a single entry, since a server hello names one chosen suite and one
        // method.
        pos = this.cipherSuite.readFirst(buffer,pos);
        pos = this.compressionMethod.readFirst(buffer,pos);
        return pos;
    }

}
//EOC
