/*
 * Scrambles and unscrambles arrays of byte values in place, using a key built from a 32-bit seed
 * and chaining each byte to the scrambled byte before it.
 */
package com.fenbefen.winja.$$2.$$3;

public class Scrambler
{
	public Scrambler()
	{
	}

	public static void encode(int[] data, int seed)
	{
		int imask = initialKey(seed);
		int mask = 0;
		for (int i = 0; i < data.length; i++) {
			data[i] = (data[i] ^ imask) ^ mask;
			// The next mask is this scrambled byte rotated left, so decode must rotate the input
			// byte it saved before changing it.
			mask = rotateLeft(data[i]);
		}
	}

	public static void decode(int[] data, int seed)
	{
		int imask = initialKey(seed);
		int mask = 0;
		int tmp;
		for (int i = 0; i < data.length; i++) {
			tmp = data[i];
			data[i] = (data[i] ^ mask) ^ imask;
			mask = rotateLeft(tmp);
		}
	}

	private static int initialKey(int seed)
	{
		int key = rotateLeft((seed & 0xFF));
		key = rotateLeft(key ^ 0x55);
		key = rotateLeft(key ^ ((seed >>> 8) & 0xFF));
		key = rotateLeft(key ^ 0x55);
		key = rotateLeft(key ^ ((seed >>> 16) & 0xFF));
		key = rotateLeft(key ^ 0x55);
		key = rotateLeft(key ^ ((seed >>> 24) & 0xFF));
		return key;
	}

	/**
	 * An eight-bit rotate: 0x81 becomes 0x03, and bits above the lowest eight are dropped.
	 */
	private static int rotateLeft(int num)
	{
		if ((num & 0x80) == 0x80) {
			return ((num & 0x7F) << 1) + 1;
		}
		return (num & 0x7F) << 1;
	}

	private static int rotateRight(int num)
	{
		if ((num & 0x01) == 0x01) {
			return (num >>> 1) + 128;
		}
		return num >>> 1;
	}

}
