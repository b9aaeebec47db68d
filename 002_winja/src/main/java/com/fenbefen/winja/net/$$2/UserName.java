package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.security.$135;
import com.fenbefen.winja.security.$298;
import com.fenbefen.winja.system.$338;

/**
* Provides the user name from the 'user.name' system property.
*/
public class UserName implements Named, $298 {

  /**
  * The property key to get from the system properties.
  */
  private static final String USER_NAME_PROPERTY = "user.name";

  /**
  * The user name.
  */
  private String name;

  /**
  * Get the user name for this system.
  */
  public String getName() {
    // The name is filled in by $2309 and cleared by $2310; until $2309 runs, getName() returns
    // null.
    $135.$851(this, 1L, 0);

    return name;
  }

  /**
  * Reads the user name from the system properties.
  */
  public void $2309(int mode) throws Exception {
    // Null when the property is not set.
    name = System.getProperty(USER_NAME_PROPERTY);

    if ($338.$2640(2)) {
      $338.$2642(2, "System Property '" + USER_NAME_PROPERTY + "' returns '" + name + "'");
    }
  }

  /**
  * Clears the user name.
  */
  public void $2310(int mode) throws Exception {
    // After clearing, getName() returns null until the name is read again.
    name = null;
  }
}
