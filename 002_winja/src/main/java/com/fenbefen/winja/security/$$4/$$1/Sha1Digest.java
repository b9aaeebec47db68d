/*
 * Computes SHA-1 over a whole byte array. update appends to an in-memory stream, and digest()
 * copies it out, clears the stream and calls hash. hash pads the message into 64-byte blocks,
 * reads big-endian words, expands each block to 80 words and runs four 20-step rounds, adding each
 * block's result into five chaining values. Output goes into the inherited digest field, which
 * reset leaves in place, so every call returns that same array.
 */
package com.fenbefen.winja.security.$$4.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.ByteArrayOutputStream;

public class Sha1Digest extends Digest {
   private static final int DIGEST_LENGTH = 20;
   private ByteArrayOutputStream buffer;
   private int schedule[] = new int[16];

   public Sha1Digest() {
      digest = new byte[DIGEST_LENGTH];
      buffer = new ByteArrayOutputStream();
   }

   public byte[] hash(byte[] data) {
      int dataSize = data.length;
      int bitLength = dataSize * 8;
      int bufSize = 512 - 64; // padded bit length must be congruent to 448 modulo 512
      int bytesToPad = bufSize - (bitLength%512);
      
      // Same padding rule as the MD5 class. For 60 bytes (480 bits) the gap of -32 becomes 480
      // bits, so padSize is 60 and the buffer is 128 bytes.
      if(bytesToPad <= 0)
         bytesToPad += 512;
      
      int padSize = bytesToPad/8; 
      int bufferSize = (dataSize + padSize + 8);
      int totalBitLength = 8 * bufferSize;
      byte[] buffer = new byte[bufferSize];
      
      System.arraycopy(data, 0, buffer, 0, dataSize);
      buffer[dataSize] = (byte)0x80; //append 1 bit
      
      ByteUtil.fill((byte)0x00, buffer, dataSize+1, padSize-1);
      // The length in bits fills the final 8 bytes, big-endian as SHA-1 requires.
      ByteUtil.longToBytes(bitLength, buffer, dataSize+padSize, 8);

      int a = 0x67452301;
      int b = 0xefcdab89;
      int c = 0x98badcfe;
      int d = 0x10325476;
      int e = 0xc3d2e1f0;

      int numOfBlocks = totalBitLength/512;
      int numOfWords = numOfBlocks*16;
      int intBuffer[] = new int[numOfWords];
      
      for(int i = 0; i < numOfWords; i++)
         intBuffer[i] = (int)ByteUtil.bytesToLong(buffer, i*4, 4);
      
      // Message schedule: words 0 to 15 are copied from the block and words 16 to 79 are derived
      // from them.
      int k[] = new int[80];
      
      int aa, bb, cc, dd, ee;
      int temp = 0;
      
      for (int m = 0; m < numOfBlocks; m++) {
         for (int i = 0; i < 16; i++)
            k[i] = intBuffer[m*16 + i];
         
         for (int i = 16; i < 80; i++) {
            // Each new word is the XOR of the words 16, 14, 8 and 3 places back, rotated left by
            // 1.
            int xored = k[i-16]^k[i-14]^k[i-8]^k[i-3];
            k[i] = rotateLeft(xored, 1);
         }

         aa = a;
         bb = b;
         cc = c;
         dd = d;
         ee = e;

         // Each step shifts the five variables down one place and moves b rotated by 30 into c.
         // Only the mixing function and the added constant differ between the four loops.
         for(int j = 0; j < 20; j++) {
            temp = rotateLeft(a, 5) + choose(b, c, d) + e + k[j] + 0x5a827999;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
         }

         for(int j = 20; j < 40; j++) {
            temp = rotateLeft(a, 5) + parity(b, c, d) + e + k[j] + 0x6ed9eba1;
            e = d;
            d = c;
            c = rotateLeft(b, 30); 
            b = a;
            a = temp;
         }

         for(int j = 40; j < 60; j++) {
            temp = rotateLeft(a, 5) + majority(b, c, d) + e + k[j] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
         }

         for(int j = 60; j < 80; j++) {
            temp = rotateLeft(a, 5) + xor3(b, c, d) + e + k[j] + 0xca62c1d6;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
         }

         // Wrapping int addition folds this block's result into the chaining values carried to the
         // next block.
         a = a + aa;
         b = b + bb;
         c = c + cc;
         d = d + dd;
         e = e + ee;
      }
      
      // Each chaining value fills 4 bytes of the 20-byte digest, in order from a to e.
      ByteUtil.longToBytes(a, digest, 0, 4);
      ByteUtil.longToBytes(b, digest, 4, 4);
      ByteUtil.longToBytes(c, digest, 8, 4);
      ByteUtil.longToBytes(d, digest, 12, 4);
      ByteUtil.longToBytes(e, digest, 16, 4);
 
      return digest;
   }

   private int choose(int x, int y, int z) {
      return (x & y) | ((~x) & z);
   }
    
   private int parity(int x, int y, int z) {
      return x ^ y ^ z;
   }
   
   private int majority(int x, int y, int z) {
      return (x & y) | (x & z) | (y & z);
   }
    
   private int xor3(int x, int y, int z) { 
      return x ^ y ^ z;
   }
   
   private int rotateLeft(int n, int bits) {
        return (n << bits) | (n >>> (32 - bits));
   }

   @Override
   public void reset() {
      // Only the input stream is replaced. The digest array is kept and rewritten by every hash
      // call.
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
      // The bytes are copied out before reset clears the stream, so the stream is empty again
      // before hashing starts.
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
      return "SHA";
   }
}
