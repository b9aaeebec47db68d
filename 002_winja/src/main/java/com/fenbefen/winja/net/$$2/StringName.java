package com.fenbefen.winja.net.$$2;

/**
* Implementation of Named for a plain String.
*/
public class StringName implements Named {

  /**
  * The name of this object.
  */
  private String name;

  /**
  * Create a new StringName with the given name.
  */
  public StringName(String name) {
    // The name is stored as given; a null name is returned unchanged by getName().
    this.name = name;
  }

  /**
  * Implementation of Named.getName().
  */
  public String getName() {
    return name;
  }
}
