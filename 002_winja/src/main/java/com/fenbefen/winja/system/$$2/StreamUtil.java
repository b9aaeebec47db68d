/*
 * Static helpers that read text lines, delimited strings, exact-length blocks, whole streams and
 * HTTP chunked bodies from an InputStream, plus two switches that adjust stream wrappers of a
 * matching type. The text readers turn each byte straight into a char, so they suit single-byte
 * text only. readChunked uses readLine for its size lines and readChunk for each body. It collects
 * the pieces in a Vector and copies them into one array once the total is known. Bytes after a
 * terminator stay in the stream for the next call.
 */
package com.fenbefen.winja.system.$$2;

import com.fenbefen.winja.net.$$1.$$2.ControlledOutputStream;
import com.fenbefen.winja.net.$$1.$$2.ProxyInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class StreamUtil {
	
	/**
	 * Reads up to and including the first '\n', or to end of stream, so an empty string means the
	 * stream was already at its end. With lineEnd false the text is cut at the first '\r', so "GET
	 * /\r\n" becomes "GET /".
	 */
	public static String readLine(InputStream inputStream, boolean lineEnd) throws IOException {
		StringBuffer buff = new StringBuffer();
		boolean more = true;
		int data = -1;
		
		while (more) {
			data = inputStream.read();
			
			if (data == -1) {
				more = false;
				continue;
			}
			
			buff.append((char)data);
			
			if ((char)data == '\n') {
				more = false;
			}
		}
		
		String line = buff.toString();
		
		if (!lineEnd) {
			int end = line.indexOf('\r');
			
			if (end != -1) {
				line = line.substring(0, end);
			}
		}
		
		return line;
	}
	
	/**
	 * Stops at the first byte equal to termChar or at end of stream. The read int is cast to byte
	 * before comparing, so terminators above 0x7F still match. full keeps the terminator in the
	 * result.
	 */
	public static String readUntil(InputStream inputStream, byte termChar, boolean full) throws IOException {
		StringBuffer buff = new StringBuffer();
		boolean more = true;
		int data = -1;

		while (more) {
			data = inputStream.read();

			if (data == -1) {
				more = false;
				continue;
			}

			buff.append((char)data);

			if ((byte)data == termChar) {
				more = false;
			}
		}

		String line = buff.toString();

		// Drops the last char only when it is the terminator; if the stream ended first,
		// nothing is dropped.
		if (!full && data != -1) {
			line = line.substring(0, line.length() - 1);
		}

		return line;
	}
	
	/**
	 * Loops because read may return fewer bytes than asked for, and throws if the stream ends
	 * before length bytes arrive. A length of 0 returns an empty array without reading.
	 */
	public static byte[] readFully(InputStream inputStream, int length) throws IOException {
		byte[] bytes = new byte[length];
		int remaining = length;
		int offset = 0;
		int numread = 0;
		
		while (remaining > 0) {
			numread = inputStream.read(bytes, offset, remaining);
			
			if (numread == -1) {
				throw new IOException("Premature EOF");
			}
			
			remaining = remaining - numread;
			offset = offset + numread;
		}
		
		return bytes;
	}
	
	/**
	 * Each round blocks on one byte, then pulls the count that available() reports right after it;
	 * if available() gives 3, that block holds 4 bytes. The blocks are joined after end of stream
	 * into an array sized by the running total.
	 */
	public static byte[] readAll(InputStream input) throws IOException {
		Vector vector = new Vector();
		byte[] bytes = null;
		int data = 0;
		int total = 0;
		
		while (data != -1) {
			data = input.read();
			
			if (data != -1) {
				int available = input.available();
				bytes = new byte[available + 1];
				bytes[0] = (byte)data;
				
				int remaining = available;
				int numread = 0;
				int offset = 1;
				
				while (remaining > 0) {
					numread = input.read(bytes, offset, remaining);
					
					if (numread == -1) {
						throw new IOException("Premature EOF");
					}
					
					remaining = remaining - numread;
					offset = offset + numread;
				}
				
				vector.addElement(bytes);
				total = total + bytes.length;
			}
		}
		
		bytes = new byte[total];
		int count = vector.size();
		byte[] element = null;
		int size = -1;
		int offset = 0;
		
		for (int i = 0 ; i < count ; i++) {
			element = (byte[])vector.elementAt(i);
			size = element.length;
			System.arraycopy(element, 0, bytes, offset, size);
			offset = offset + size;
		}
		
		return bytes;
	}
	
	/**
	 * Each size line is hex with any ";" extension removed, so "1a;x=y" means 26 bytes. Returns
	 * null on an unparsable or negative size, or on one that would push the total past
	 * Integer.MAX_VALUE.
	 */
	public static byte[] readChunked(InputStream inputStream) throws IOException {
		Vector chunks = new Vector();
		byte[] bytes = null;
		int total = 0;
		String line = null;
		int size = -1;
		int offset = -1;
		
		while (size != 0) {
			line = StreamUtil.readLine(inputStream, false);
			
			if (line == null) {
				return null;
			}
			
			offset = line.indexOf(";");
			
			if (offset != -1) {
				line = line.substring(0, offset);
			}
			
			try {
				size = Integer.parseInt(line, 16);
			} catch (NumberFormatException e) {
				return null;
			}
			
			// Written as size > MAX_VALUE - total so that the check itself cannot overflow.
			if (size < 0 || size > Integer.MAX_VALUE - total) {
				return null;
			}
			
			if (size != 0) {
				bytes = readChunk(inputStream, size);
				chunks.addElement(bytes);
				total = total + bytes.length;
				// Consumes the CRLF that follows each chunk's data, so the next readLine starts on
				// the next size line.
				StreamUtil.readLine(inputStream, true);
			}
		}
		
		boolean more = true;
		
		// skip trailer lines up to the empty line; an empty result means end of stream
		while (more) {
			line = StreamUtil.readLine(inputStream, true);
			
			if (line == null || line.length() == 0 || "\r\n".equals(line)) {
				more = false;
			}
		}
		
		// The zero-size line ended the loop; chunks are copied in arrival order into one array of
		// the summed length.
		bytes = new byte[total];
		int count = chunks.size();
		byte[] element = null;
		size = -1;
		offset = 0;
		
		for (int i = 0 ; i < count ; i++) {
			element = (byte[])chunks.elementAt(i);
			size = element.length;
			System.arraycopy(element, 0, bytes, offset, size);
			offset = offset + size;
		}
		
		return bytes;
	}
	
	/**
	 * Copies through a buffer of at most 8192 bytes, so a large declared size is not allocated at
	 * once before its data arrives. The output stream still grows to length bytes.
	 */
	private static byte[] readChunk(InputStream inputStream, int length) throws IOException {
		int bufferSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
		byte[] buffer = new byte[bufferSize];
		int remaining = length;
		
		while (remaining > 0) {
			int numread = inputStream.read(buffer, 0, Math.min(remaining, buffer.length));
			
			if (numread == -1) {
				throw new IOException("Premature EOF");
			}
			
			out.write(buffer, 0, numread);
			remaining = remaining - numread;
		}
		
		return out.toByteArray();
	}
	
	/**
	 * Passes configMode to setBlocking only when the stream is a ProxyInputStream; any other
	 * stream is left unchanged.
	 */
	public static void configureInput(boolean configMode, InputStream inputStream) {
		if (inputStream instanceof ProxyInputStream) {
			((ProxyInputStream)inputStream).setBlocking(configMode);
		}
	}
	
	/**
	 * Passes configMode to setAutoFlush only when the stream is a ControlledOutputStream; any
	 * other stream is left unchanged.
	 */
	public static void configureOutput(boolean configMode, OutputStream outputStream) {
		if (outputStream instanceof ControlledOutputStream) {
			((ControlledOutputStream)outputStream).setAutoFlush(configMode);
		}
	}
}
