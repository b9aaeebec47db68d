/*
 * Static table mapping module names to class-name strings. init must run before lookup, which
 * otherwise returns null, as it also does for any unregistered name.
 */
package com.fenbefen.winja.$$1;

import java.util.Hashtable;

public class ClassRegistry {
  private static Hashtable classNames = new Hashtable();
  public static ClassRegistry INSTANCE = new ClassRegistry();

  public static void main(String[] args) {
    init();
  }

  public static void init() {
    classNames.put("Java2graphics", new String("com.fenbefen.winja.$$1.$$6.$209"));
  }

  public static String lookup(String moduleName) {
    return (String)classNames.get(moduleName);
  }
}
