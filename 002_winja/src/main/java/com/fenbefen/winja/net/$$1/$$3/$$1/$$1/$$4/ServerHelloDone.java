/*
 * Represents the empty server-hello-done handshake message: encode writes only the 4-byte header
 * (type 14, length 0), and decode consumes nothing, returning offset unchanged.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.system.$$2.ByteUtil;

/**		<pre>
 * struct 
 * {
 * }
 * ServerHelloDone;
 *
 * </pre>
*/
public class ServerHelloDone
    extends Handshake
{
public ServerHelloDone() {}
    
	public int getHandshakeType() {
	return Handshake.SERVER_HELLO_DONE;
}

public String getHandshakeName() {

	return "ServerHelloDone";
}

public int getBodyLength() {

	return 0;
}

public int encode(byte[] buffer, int offset) {

	int pos = offset;

	buffer[pos++] = (byte) this.getHandshakeType();

	pos = ByteUtil.longToBytes(this.getBodyLength(), buffer,
			pos, 3);

	return pos;
}


public int decode(byte[] buffer, int offset) 
{
	return offset;
}
}

//EOC
