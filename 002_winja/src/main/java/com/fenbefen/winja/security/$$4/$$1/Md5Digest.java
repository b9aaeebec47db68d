/*
 * Computes MD5 over a whole byte array in one pass. Bytes passed to update collect in an in-memory
 * stream. digest() copies them out, replaces the stream and the digest array, then calls hash.
 * hash pads the message, splits it into 64-byte blocks and runs four 16-step rounds per block
 * through ff, gg, hh and ii. Those helpers read the current block from the shared x field, so hash
 * must fill x before each block's steps.
 */
package com.fenbefen.winja.security.$$4.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.ByteArrayOutputStream;

public class Md5Digest extends Digest {
   private static final int DIGEST_LENGTH = 16;
   /**
    * Holds every byte passed to update until digest() copies it out and reset replaces the stream.
    */
   private ByteArrayOutputStream buffer;
   /**
    * Current 16-word block, filled by hash before each block and read by the step functions
    * through their k index.
    */
   private int[] x = new int[16];

   public Md5Digest() {
      digest = new byte[DIGEST_LENGTH];
      buffer = new ByteArrayOutputStream();
   }

   /**
    * Pads a copy of data and hashes it. It ignores the update buffer, so a direct call neither
    * uses nor clears buffered input.
    */
   public byte[] hash(byte[] data) {
      int dataSize = data.length;
      int bitLength = dataSize * 8;
      int bufSize = 512 - 64;
      // The gap in bits up to the next 448 mod 512 boundary. For 3 bytes, bitLength is 24 and the
      // gap is 424 bits, so padSize is 53 and the buffer is 3+53+8 = 64 bytes, one block.
      int bytesToPad = bufSize - (bitLength % 512);
      // A zero or negative gap leaves no room for the 0x80 byte before the boundary, so a whole
      // extra block is added. For 56 bytes the gap of 0 becomes 512 bits: padSize 64, buffer 128
      // bytes, two blocks.
      if (bytesToPad <= 0)
         bytesToPad += 512;
      // The gap always lies between 8 and 512 bits, so padSize is 1 to 64 bytes and the 0x80 byte
      // always fits.
      int padSize = bytesToPad / 8;
      int bufferSize = (dataSize + padSize + 8);
      int totalBitLength = 8 * bufferSize;
      byte[] buffer = new byte[bufferSize];
      System.arraycopy(data, 0, buffer, 0, dataSize);
      buffer[dataSize] = (byte) 0x80; //append 1 bit
      ByteUtil.fill((byte) 0x00, buffer, dataSize + 1, padSize - 1);
      // The last 8 bytes hold the message length in bits, little-endian as MD5requires.
      ByteUtil.longToBytesLE(bitLength, buffer, dataSize + padSize, 8);
      int a = 0x67452301;
      int b = 0xefcdab89;
      int c = 0x98badcfe;
      int d = 0x10325476;
      int aa, bb, cc, dd;
      int numOfBlocks = totalBitLength / 512;
      int numOfWords = numOfBlocks * 16;
      int intBuffer[] = new int[numOfWords];
      // Each 4-byte group becomes one little-endian 32-bit word, and the cast keeps the low 32
      // bits.
      for (int i = 0; i < numOfWords; i++)
         intBuffer[i] = (int) ByteUtil.bytesToLongLE(buffer, i * 4, 4);
      for (int m = 0; m < numOfBlocks; m++) {
         for (int i = 0; i < 16; i++)
            x[i] = intBuffer[m * 16 + i];
         // The chaining values are saved so the block's result can be added back onto them after
         // the 64 steps.
         aa = a;
         bb = b;
         cc = c;
         dd = d;
         ///Round 1
         a = ff(a, b, c, d, 0, 7, 0xd76aa478); // 1
         // Each step updates one variable in the order a, d, c, b and passes the other three in
         // rotated order. Here k picks the word of x, s the rotation and t the added constant.
         // Round 1 takes words 0 to 15 in order.
         d = ff(d, a, b, c, 1, 12, 0xe8c7b756); // 2
         c = ff(c, d, a, b, 2, 17, 0x242070db); // 3
         b = ff(b, c, d, a, 3, 22, 0xc1bdceee); // 4
         a = ff(a, b, c, d, 4, 7, 0xf57c0faf); // 5
         d = ff(d, a, b, c, 5, 12, 0x4787c62a); // 6
         c = ff(c, d, a, b, 6, 17, 0xa8304613); // 7
         b = ff(b, c, d, a, 7, 22, 0xfd469501); // 8
         a = ff(a, b, c, d, 8, 7, 0x698098d8); // 9
         d = ff(d, a, b, c, 9, 12, 0x8b44f7af); // 10
         c = ff(c, d, a, b, 10, 17, 0xffff5bb1); // 11
         b = ff(b, c, d, a, 11, 22, 0x895cd7be); // 12
         a = ff(a, b, c, d, 12, 7, 0x6b901122); // 13
         d = ff(d, a, b, c, 13, 12, 0xfd987193); // 14
         c = ff(c, d, a, b, 14, 17, 0xa679438e); // 15
         b = ff(b, c, d, a, 15, 22, 0x49b40821); // 16
         ///Round 2
         a = gg(a, b, c, d, 1, 5, 0xf61e2562); // 17
         // Round 2 starts at word 1 and steps by 5 modulo 16: 1, 6, 11, 0 and so on.
         d = gg(d, a, b, c, 6, 9, 0xc040b340); // 18
         c = gg(c, d, a, b, 11, 14, 0x265e5a51); // 19
         b = gg(b, c, d, a, 0, 20, 0xe9b6c7aa); // 20
         a = gg(a, b, c, d, 5, 5, 0xd62f105d); // 21
         d = gg(d, a, b, c, 10, 9, 0x02441453); // 22
         c = gg(c, d, a, b, 15, 14, 0xd8a1e681); // 23
         b = gg(b, c, d, a, 4, 20, 0xe7d3fbc8); // 24
         a = gg(a, b, c, d, 9, 5, 0x21e1cde6); // 25
         d = gg(d, a, b, c, 14, 9, 0xc33707d6); // 26
         c = gg(c, d, a, b, 3, 14, 0xf4d50d87); // 27
         b = gg(b, c, d, a, 8, 20, 0x455a14ed); // 28
         a = gg(a, b, c, d, 13, 5, 0xa9e3e905); // 29
         d = gg(d, a, b, c, 2, 9, 0xfcefa3f8); // 30
         c = gg(c, d, a, b, 7, 14, 0x676f02d9); // 31
         b = gg(b, c, d, a, 12, 20, 0x8d2a4c8a); // 32
         ///Round 3 
         a = hh(a, b, c, d, 5, 4, 0xfffa3942); // 33
         // Round 3 starts at word 5 and steps by 3 modulo 16: 5, 8, 11, 14, 1 and so on.
         d = hh(d, a, b, c, 8, 11, 0x8771f681); // 34
         c = hh(c, d, a, b, 11, 16, 0x6d9d6122); // 35
         b = hh(b, c, d, a, 14, 23, 0xfde5380c); // 36
         a = hh(a, b, c, d, 1, 4, 0xa4beea44); // 37
         d = hh(d, a, b, c, 4, 11, 0x4bdecfa9); // 38
         c = hh(c, d, a, b, 7, 16, 0xf6bb4b60); // 39
         b = hh(b, c, d, a, 10, 23, 0xbebfbc70); // 40
         a = hh(a, b, c, d, 13, 4, 0x289b7ec6); // 41
         d = hh(d, a, b, c, 0, 11, 0xeaa127fa); // 42
         c = hh(c, d, a, b, 3, 16, 0xd4ef3085); // 43
         b = hh(b, c, d, a, 6, 23, 0x04881d05); // 44
         a = hh(a, b, c, d, 9, 4, 0xd9d4d039); // 45
         d = hh(d, a, b, c, 12, 11, 0xe6db99e5); // 46
         c = hh(c, d, a, b, 15, 16, 0x1fa27cf8); // 47
         b = hh(b, c, d, a, 2, 23, 0xc4ac5665); // 48
         ///Round 4
         a = ii(a, b, c, d, 0, 6, 0xf4292244); // 49
         // Round 4 starts at word 0 and steps by 7 modulo 16: 0, 7, 14, 5 and so on.
         d = ii(d, a, b, c, 7, 10, 0x432aff97); // 50
         c = ii(c, d, a, b, 14, 15, 0xab9423a7); // 51
         b = ii(b, c, d, a, 5, 21, 0xfc93a039); // 52
         a = ii(a, b, c, d, 12, 6, 0x655b59c3); // 53
         d = ii(d, a, b, c, 3, 10, 0x8f0ccc92); // 54
         c = ii(c, d, a, b, 10, 15, 0xffeff47d); // 55
         b = ii(b, c, d, a, 1, 21, 0x85845dd1); // 56
         a = ii(a, b, c, d, 8, 6, 0x6fa87e4f); // 57
         d = ii(d, a, b, c, 15, 10, 0xfe2ce6e0); // 58
         c = ii(c, d, a, b, 6, 15, 0xa3014314); // 59
         b = ii(b, c, d, a, 13, 21, 0x4e0811a1); // 60
         a = ii(a, b, c, d, 4, 6, 0xf7537e82); // 61
         d = ii(d, a, b, c, 11, 10, 0xbd3af235); // 62
         c = ii(c, d, a, b, 2, 15, 0x2ad7d2bb); // 63
         b = ii(b, c, d, a, 9, 21, 0xeb86d391); // 64
         // Adding the saved values carries this block's result into the next block. Int addition
         // wraps modulo 2^32, as the algorithm needs.
         a = a + aa;
         b = b + bb;
         c = c + cc;
         d = d + dd;
      }
      // The four words are written little-endian, in the order a, b, c, d, into the 16-byte digest
      // field, which is also the array returned.
      ByteUtil.longToBytesLE(a, digest, 0, 4);
      ByteUtil.longToBytesLE(b, digest, 4, 4);
      ByteUtil.longToBytesLE(c, digest, 8, 4);
      ByteUtil.longToBytesLE(d, digest, 12, 4);
      return digest;
   }

   @Override
   public void reset() {
      // Replaces both the stream and the digest array, so an array handed out by an earlier
      // digest() call is not overwritten by later hashing.
      digest = new byte[DIGEST_LENGTH];
      buffer = new ByteArrayOutputStream();
   }

   @Override
   public void update(byte[] data) {
      update(data, 0, data.length);
   }

   @Override
   public void update(byte[] data, int off, int len) {
      buffer.write(data, off, len);
   }

   @Override
   public byte[] digest() {
      // The buffered bytes are copied out before reset discards the stream. hash then writes into
      // the fresh digest array.
      byte[] data = buffer.toByteArray();
      reset();
      return hash(data);
   }

   @Override
   public int getDigestLength() {
      return DIGEST_LENGTH;
   }

   @Override
   public String getAlgorithm() {
      return "MD5";
   }

   /**
    * This is the MD5's FF function.
    */
   private int ff(int a, int b, int c, int d, int k, int s, int t) {
      // Bitwise select: each bit takes c where b is 1 and d where b is 0. The sum is rotated by s
      // and b is added.
      int j = (b & c) | ((~b) & d);
      a += j + this.x[k] + t;
      return rotateLeft(a, s) + b;
   }

   /**
    * This is the MD5's GG function.
    */
   private int gg(int a, int b, int c, int d, int k, int s, int t) {
      // Bitwise select driven by d: each bit takes b where d is 1 and c where d is 0.
      int j = (b & d) | (c & (~d));
      a += j + this.x[k] + t;
      return rotateLeft(a, s) + b;
   }

   /**
    * This is the MD5's HH function.
    */
   private int hh(int a, int b, int c, int d, int k, int s, int t) {
      // Plain XOR of the three values.
      int j = (b ^ c ^ d);
      a += j + this.x[k] + t;
      return rotateLeft(a, s) + b;
   }

   /**
    * This is the MD5's II function.
    */
   private int ii(int a, int b, int c, int d, int k, int s, int t) {
      // Each bit is c XOR (b OR NOT d).
      int j = (c ^ (b | (~d)));
      a += j + this.x[k] + t;
      return rotateLeft(a, s) + b;
   }
   
   private int rotateLeft(int n, int bits) {
      // The unsigned shift brings the high bits round to the bottom. Callers pass shifts from 4 to
      // 23.
      return (n << bits) | (n >>> (32 - bits));
   }
}
