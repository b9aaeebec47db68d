/*
 * Defines the handshake type codes and the shared framing of one type byte plus a three-byte
 * length, and splits a record's data into handshake message objects. parse reads each header,
 * builds the matching subclass and lets that subclass's decode consume the body, collecting the
 * results in order. A record whose type is the SSLv2 flag is instead handed whole to
 * ClientHello.decodeV2, together with the raw record bytes.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <pre>
 * enum 
 * { 
 *   hello_request(0), client_hello(1), server_hello(2),
 *   certificate(11), server_key_exchange (12),
 *   certificate_request(13), server_hello_done(14),
 *   certificate_verify(15), client_key_exchange(16),
 *   finished(20)
 * } HandshakeType;
 * 
 * struct 
 * {
 *   HandshakeType msg_type;    // handshake type (1 byte)
 *   uint24 length;             // bytes in message (3 bytes)
 *   select (HandshakeType) 
 *   {
 *     case hello_request:       HelloRequest;
 *     case client_hello:        ClientHello;
 *     case server_hello:        ServerHello;
 *     case certificate:         Certificate;
 *     case server_key_exchange: ServerKeyExchange;
 *     case certificate_request: CertificateRequest;
 *     case server_hello_done:   ServerHelloDone;
 *     case certificate_verify:  CertificateVerify;
 *     case client_key_exchange: ClientKeyExchange;
 *     case finished:            Finished;
 *   } body;
 * } Handshake;
 * </pre>
 * 
 */
public abstract class Handshake extends TlsMessage 
{	
	public static final int RESERVED_ONE = 1;
	public static final int HELLO_VERIFY_REQUEST = 3;

	public static final int HELLO_REQUEST = 0;
	public static final int CLIENT_HELLO = 1;
	public static final int SERVER_HELLO = 2;
	public static final int CERTIFICATE = 11;
	public static final int SERVER_KEY_EXCHANGE = 12;
	public static final int CERTIFICATE_REQUEST = 13;
	public static final int SERVER_HELLO_DONE = 14;
	public static final int CERTIFICATE_VERIFY = 15;
	public static final int CLIENT_KEY_EXCHANGE = 16;
	public static final int FINISHED = 20;

	/**
	 * There are four header bytes before the body, so a Finished with 36 body bytes encodes to 40.
	 */
	public int getEncodedLength() { return 4 + this.getBodyLength(); }
	
	public abstract int getHandshakeType();
	public abstract String getHandshakeName();
	public int getContentType() { return TlsMessage.CONTENT_HANDSHAKE; }

    public static Enumeration parse(TlsRecord inRecord) 
    {
        Vector out = new Vector();
    	int pos = 0;
    	byte[] recordData = inRecord.getData();
    	
    	int length = inRecord.getDataLength();
    	// Taken only when the record type equals 128 exactly; that path yields a single
    	// ClientHello.
    	if( inRecord.getType() == TlsMessage.RECORD_SSLV2_FLAG ) {
    		// SSLv2 compatible ClientHello
    		ClientHello tmp = new ClientHello();
    		pos = tmp.decodeV2(recordData, pos, inRecord.getRawData());
    		out.addElement(tmp);
    	} else {
    		byte bodyType;
    		int bodyLength;
    		// Loops over consecutive messages packed in one record. An empty record returns an
    		// empty enumeration, and data cut short inside a header makes the array access throw.
    		while( pos < length ) {
    			// 1 byte
    			bodyType = recordData[pos++];
    			// After the three length bytes, pos points at the body, four bytes past where the
    			// header began.
    			bodyLength = (int) ByteUtil.bytesToLong(
    					recordData, pos, 3);
    			pos += 3;
    			switch( bodyType ) {
    			case CLIENT_HELLO:
    				ClientHello clientHello = new ClientHello();
    				// The position after each message comes from the decoder's return value, not
    				// from bodyLength. A decoder that consumes a different count therefore shifts
    				// where the next header is read.
    				pos = clientHello.decode(recordData,pos);
    				out.addElement(clientHello);
    				break;
    			case SERVER_HELLO:
    				ServerHello serverHello = new ServerHello();
    				pos = serverHello.decode(recordData,pos);
    				out.addElement(serverHello);
    				break;
    			case CERTIFICATE:
    				CertificateMessage cert = new CertificateMessage();
    				pos = cert.decode(recordData,pos);
    				out.addElement(cert);
    				break;
    			case SERVER_KEY_EXCHANGE:
    				ServerKeyExchange serverKeyEx = new ServerKeyExchange();
    				pos = serverKeyEx.decode(recordData,pos);
    				out.addElement(serverKeyEx);
    				break;	
    			case CERTIFICATE_REQUEST:
    				CertificateRequest certificateRequest = new CertificateRequest();
    				pos = certificateRequest.decode(recordData,pos);
    				out.addElement(certificateRequest);
    				break;	
    			case SERVER_HELLO_DONE:
    				ServerHelloDone serverHelloDone = new ServerHelloDone();
    				pos = serverHelloDone.decode(recordData,pos);
    				out.addElement(serverHelloDone);				
    				break;
    			case CLIENT_KEY_EXCHANGE:
    				// This is the only decoder that receives bodyLength, passed through its
    				// constructor.
    				ClientKeyExchange clientKeyEx = new ClientKeyExchange(bodyLength);
    				pos = clientKeyEx.decode(recordData,pos);
    				out.addElement(clientKeyEx);
    				break;	
    			case FINISHED:
    				Finished finished = new Finished();
    				pos = finished.decode(recordData,pos);
    				out.addElement(finished);
    				break;	
    			default:
    				// skip the body of an unsupported message
    				pos += bodyLength;
    				break;
    			}
    		}

    	}

        return out.elements();        
    }  
}
