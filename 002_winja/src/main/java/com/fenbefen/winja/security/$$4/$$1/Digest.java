/*
 * Defines the shared contract for message digests: callers feed bytes with update and then call
 * digest(), or pass a whole array to the one-shot hash(data).
 */
package com.fenbefen.winja.security.$$4.$$1;

public abstract class Digest {
   protected byte[] digest;
   
   public abstract byte[] hash(byte[] data);
   
   public abstract void reset();

   public abstract void update(byte[] data);

   public abstract void update(byte[] data, int off, int len);
   
   public abstract byte[] digest();
   
   public abstract int getDigestLength();
   
   public abstract String getAlgorithm();
}
