/*
 * Maps key strings to implementation class names in a static table shared by all callers; the
 * table stays empty until register() runs, as main does, and lookup returns null for any key not
 * registered.
 */
package com.fenbefen.winja.$$1;

import java.util.Hashtable;

/**
 * This class maps lookup keys to the names of implementation classes.
 */
public class ClassRegistry
{

  private static Hashtable registry;
  public static ClassRegistry INSTANCE  = new ClassRegistry();

  static {
    registry = new Hashtable();
  }

  public static void main( String[] args )
  {
    register();
  }

  public static void register()
  {
    registry.put( "Java2graphics", new String("com.fenbefen.winja.$$1.$$6.BufferedGraphicsFactory") );
  }

  public static String lookup (String key)
  {
    return (String) registry.get(key);
  }

}
