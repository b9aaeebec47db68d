package com.fenbefen.winja.system.$$1;

import java.util.Base64;

/**
 * Decodes the base64 text of a PEM block (one line at a time) into bytes.
 */
public class TextCodec
{
	/**
	 * Decodes one base64 text line; characters outside the base64 alphabet (such as stray line
	 * ends) are skipped.
	 */
	public static byte[] decodeText(String text)
	{
		return Base64.getMimeDecoder().decode(text);
	}
}
