/*
 * Holds a reusable int array that is replaced only when a larger capacity is requested.
 */
package com.fenbefen.winja.$$1.$$6;

public class WidthArray
{
   private int[] values = new int[10000];
   private int capacity = 10000;
   
   public void ensureCapacity(int c)
   {
      // Growing allocates a fresh array, so earlier values are not kept.
      if (c > capacity)
      {
         capacity = c;
         values = new int[c];
      }
   }
   
   public int[] array()
   {
      return values;
   }
   
}
