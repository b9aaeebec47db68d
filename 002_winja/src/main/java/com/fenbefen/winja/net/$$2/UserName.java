package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.system.Log;

/**
* Provides the user name from the 'user.name' system property.
*/
public class UserName implements Named, PermissionCallback {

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
    // The name is filled in by onGranted and cleared by onDenied; until onGranted runs, getName() returns
    // null.
    PrivilegeGuard.request(this, 1L, 0);

    return name;
  }

  /**
  * Reads the user name from the system properties.
  */
  public void onGranted(int mode) throws Exception {
    // Null when the property is not set.
    name = System.getProperty(USER_NAME_PROPERTY);

    if (Log.isEnabled(Log.PROP_FLAG)) {
      Log.log(Log.PROP_FLAG, "System Property '" + USER_NAME_PROPERTY + "' returns '" + name + "'");
    }
  }

  /**
  * Clears the user name.
  */
  public void onDenied(int mode) throws Exception {
    // After clearing, getName() returns null until the name is read again.
    name = null;
  }
}
