/*
 * Maps id 1 to Md5Digest and id 2 to Sha1Digest; any other id returns null rather than a
 * NullDigest.
 */
package com.fenbefen.winja.security.$$4.$$1;

public class DigestFactory {
   public static Digest create(int digestId) {
      switch(digestId) {
         case 1:
            return new Md5Digest();
         case 2:
            return new Sha1Digest();
         default:
            return null;
      }
   }
}
