/*
 * A digest that discards all input: hash and digest() return null, the length is zero and the
 * algorithm name is NULL.
 */
package com.fenbefen.winja.security.$$4.$$1;

public class NullDigest extends Digest {
   public byte[] hash(byte[] data) {
      return null;
   }

   @Override
   public void reset() {
      
   }

   @Override
   public void update(byte[] data) {
      
   }

   @Override
   public void update(byte[] data, int off, int len) {
      
   }

   @Override
   public byte[] digest() {
      return null;
   }

   @Override
   public int getDigestLength() {
      return 0;
   }

   @Override
   public String getAlgorithm() {
      return "NULL";
   }
}
