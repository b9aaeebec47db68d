/*
 * Properties table that falls back to applet parameters: a key missing from this table and its
 * defaults is read with getParameter on the wrapped applet, and the supplied default is returned
 * only when both miss or no applet is set.
 */
package com.fenbefen.winja.$$1;

import java.applet.Applet;
import java.util.Properties;

public class AppletProperties extends Properties {

  private Applet applet;


  public AppletProperties(Applet applet) {
    super();
    this.applet = applet;
  }

  public AppletProperties(Applet applet, Properties defaults) {
    super(defaults);
    this.applet = applet;
  }

  public String getProperty(String key) {
    String value = super.getProperty(key);
    if (value != null)
      return value;

    if (applet != null)
      return applet.getParameter(key);
    else
      return null;
  }

  public String getProperty(String key, String defaultValue) {
    String value = super.getProperty(key);
    if (value != null)
      return value;

    if (applet != null) {
      value = applet.getParameter(key);
      if (value != null)
        return value;
      else
        return defaultValue;
    }
    else
      return defaultValue;
  }


}
