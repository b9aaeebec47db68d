/*
 * Block-oriented byte channel: timed whole-block reads, a pending count, and writes.
 */
package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;

public interface ByteSource
{
	public byte[] readBlock(int timeout) throws IOException;
	public int available() throws IOException;
	public void write(byte b[]) throws IOException;
		
}
