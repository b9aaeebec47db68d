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
			mask = shiftLeft(data[i]);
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
			mask = shiftLeft(tmp);
		}
	}

	private static int initialKey(int seed)
	{
		int key = shiftLeft((seed & 0xFF));
		key = shiftLeft(key ^ 0x55);
		key = shiftLeft(key ^ ((seed >>> 8) & 0xFF));
		key = shiftLeft(key ^ 0x55);
		key = shiftLeft(key ^ ((seed >>> 16) & 0xFF));
		key = shiftLeft(key ^ 0x55);
		key = shiftLeft(key ^ ((seed >>> 24) & 0xFF));
		return key;
	}

	private static int shiftLeft(int num)
	{
		if ((num & 0x80) == 0x80) {
			return ((num & 0x7F) << 1) + 1;
		}
		return (num & 0x7F) << 1;
	}

	private static int shiftRight(int num)
	{
		if ((num & 0x01) == 0x01) {
			return (num >>> 1) + 128;
		}
		return num >>> 1;
	}

}
