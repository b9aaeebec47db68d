package com.fenbefen.winja.$$2.$$3;

/**
 * Scrambles and unscrambles a series of bytes, for the O/IS protocol.
 */
public class Scrambler {

    /**
     * Encodes an array of integers, starting from a particular packet count.
     * @param bytes the array of integers to encode.
     * @param packetCount the packet number of the packet, used in the encoding.
     */
    public static void encode(int[] bytes, int packetCount) {

        int next = 0;
        int seed = seed(packetCount);

        // The running value comes from each scrambled output byte, so the decoder can rebuild it
        // from the bytes it receives.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = bytes[i] ^ seed ^ next;
            next = advance(bytes[i]);
        }

    }

    /**
     * Decodes an array of integers, starting from a particular packet count.
     * @param bytes the array of integers to decode.
     * @param packetCount the packet number of the packet, used in the encoding.
     */
    public static void decode(int[] bytes, int packetCount) {

        int next = 0;
        int seed = seed(packetCount);
        int byteCopy;

        for (int i = 0; i < bytes.length; i++) {
            // The scrambled byte is saved before it is overwritten, because advance must see the
            // same value that encode fed it.
            byteCopy = bytes[i];
            bytes[i] = bytes[i] ^ next ^ seed;
            next = advance(byteCopy);
        }

    }

    /**
     * Generates a scramble seed, based on the packet number.
     */
    private static int seed(int packetCount) {

        int seed;

        // Each of the four count bytes is mixed in between rotations; packetCount 0 yields 0x55.
        // The final advance keeps the seed within 0 to 255.
        seed = packetCount & 0xFF;
        seed = advance(seed);
        seed ^= 0x55;
        seed = advance(seed);
        seed ^= ((packetCount >>> 8) & 0xFF);
        seed = advance(seed);
        seed ^= 0x55;
        seed = advance(seed);
        seed ^= ((packetCount >>> 16) & 0xFF);
        seed = advance(seed);
        seed ^= 0x55;
        seed = advance(seed);
        seed ^= ((packetCount >>> 24) & 0xFF);
        seed = advance(seed);

        return seed;

    }

    /**
     * Advances the scramble.
     */
    private static int advance(int seed) {
        // Rotates the low eight bits left by one and drops any higher bits; 0x81 becomes 0x03.
        if ((seed & 0x80) == 0x80) {
            return (((seed & 0x7F) << 1) + 1);
        } else {
            return ((seed & 0x7F) << 1);
        }
    }

    /**
     * Rotates right by one, undoing advance for values 0 to 255; 0x03 becomes 0x81.
     */
    private static int retreat(int seed) {
        if ((seed & 0x01) == 0x01) {
            return (seed >>> 1) + 0x80;
        } else {
            return seed >>> 1;
        }
    }


}
