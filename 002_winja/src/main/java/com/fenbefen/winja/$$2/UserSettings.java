/*
 * Keeps display settings (font mapping, panel bounds, maximize flag, resize flag and width and
 * height factors) and free key/value extras, and persists them to a properties file in user.home
 * named after marketShortName. Each setter marks the object dirty only when the value actually
 * changes, and save writes only when persistence is enabled and the object is dirty. load reads
 * each known key into its field and removes it, and the leftover keys become the extras; save
 * writes the known keys first and then the extras. Both load and save do nothing until
 * setPersistEnabled(true) has been called.
 */
package com.fenbefen.winja.$$2;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.SysInfo;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements a user setting mechanism to load, modify and save user settings.
 */
public class UserSettings {

  private WinJaMain application;
  private String fileName;
  /**
   * Set by the setters on a real change and by setExtra every time; save checks this flag.
   */
  private boolean dirty = false;

  /**
   * While false, load and save return at once.
   */
  private boolean persistEnabled = false;

  private boolean panelResize = false;
  private boolean mapFonts = false;

  // scale factor on the original settings (1.0 = 100%)
  private double heightFactor = 1.0;
  /**
   * Compared at whole-percent precision, as heightFactor is.
   */
  private double widthFactor = 1.0;

  /**
   * Starts at all zeros; load overwrites each coordinate of this object in place.
   */
  private Rectangle panelBounds = new Rectangle(0, 0, 0, 0);

  private boolean maximizePanel = false;

  /**
   * Holds the extras; after a successful load it is the loaded set minus the known keys.
   */
  private Properties properties = new Properties();

  private boolean alwaysLinkRootZoom = false;


  /**
   * Sets if fonts should be mapped
   * @param mapFonts True to map fonts
   */
  public void setMapFonts(boolean mapFonts) {
    if (this.mapFonts != mapFonts) {
      dirty = true;
    }
    this.mapFonts = mapFonts;
  }


  /**
   * @return If true, font names will be mapped
   */
  public boolean isMapFonts() {
    return mapFonts;
  }


  /**
   * Determines if the panl should be resizable
   * @param panelResize Sets to resizable if true.
   */
  public void setPanelResize(boolean panelResize) {
    if (this.panelResize != panelResize) {
      dirty = true;
    }
    this.panelResize = panelResize;
  }


  /**
   * @return Returns if the panel is resizable
   */
  public boolean isPanelResize() {
    return panelResize;
  }


  public double getHeightFactor() {
    return heightFactor;
  }


  public void setHeightFactor(double heightFactor) {
    // The comparison uses rounded percents, so 1.004 against 1.0 (100 against 100) does not mark
    // dirty, yet the new value is still stored.
    if (toPercent(this.heightFactor) != toPercent(heightFactor)) {
      dirty = true;
    }
    this.heightFactor = heightFactor;
  }


  public double getWidthFactor() {
    return widthFactor;
  }


  public void setWidthFactor(double widthFactor) {
    if (toPercent(this.widthFactor) != toPercent(widthFactor)) {
      dirty = true;
    }
    this.widthFactor = widthFactor;
  }


  public Rectangle getPanelBounds() {
    return panelBounds;
  }


  public void setPanelBounds(Rectangle panelBounds) {
    // Compared with Rectangle.equals and stored by reference; a caller that later changes a
    // rectangle from getPanelBounds bypasses the dirty flag.
    if (!this.panelBounds.equals(panelBounds)) {
      dirty = true;
    }
    this.panelBounds = panelBounds;
  }


  public boolean isMaximizePanel() {
    return maximizePanel;
  }


  public void setMaximizePanel(boolean maximizePanel) {
    if (this.maximizePanel != maximizePanel) {
      dirty = true;
    }
    this.maximizePanel = maximizePanel;
  }


  public boolean isAlwaysLinkRootZoom() {
    return alwaysLinkRootZoom;
  }


  public void setAlwaysLinkRootZoom(boolean alwaysLinkRootZoom) {
    if (this.alwaysLinkRootZoom != alwaysLinkRootZoom) {
      dirty = true;
    }
    this.alwaysLinkRootZoom = alwaysLinkRootZoom;
  }


  /**
   * Constructor
   * @param application The application
   */
  public UserSettings(WinJaMain application) {
    this.application = application;
    // The file name is computed once here and used by every later load and save.
    fileName = defaultFileName();
  }


  /**
   * Enables or Disables the persistence of the settings
   * @param value If true, persistence will be enabled
   */
  public void setPersistEnabled(boolean value) {
    persistEnabled = value;
  }


  /**
   * @return If true, persistence of settings is enabled
   */
  public boolean isPersistEnabled() {
    return persistEnabled;
  }


  /**
   * Loads the settings from the settings file (if persistence is enabled)
   */
  public void load() {
    if (!persistEnabled) {
      return;
    }
    // loadFile returns null on any failure, and then every field keeps its current value.
    Properties props = loadFile(fileName);

    if (props != null) {
      // The current factors, in percent, become the defaults, so a missing key keeps today's
      // value.
      int intWidthFactor = toPercent(widthFactor);
      int intHeightFactor = toPercent(heightFactor);

      maximizePanel = getBooleanProperty(props, "MaximizePanel",
                                         maximizePanel);
      // Each known key is removed after reading, so only unknown keys remain when props becomes
      // the extras.
      props.remove("MaximizePanel");

      panelBounds.x = getIntProperty(props, "PanelPos.x",
                                     panelBounds.x);
      props.remove("PanelPos.x");
      panelBounds.y = getIntProperty(props, "PanelPos.y",
                                     panelBounds.y);
      props.remove("PanelPos.y");
      panelBounds.width = getIntProperty(props, "PanelPos.width",
                                         panelBounds.width);
      props.remove("PanelPos.width");
      panelBounds.height = getIntProperty(props,
                                          "PanelPos.height",
                                          panelBounds.height);
      props.remove("PanelPos.height");

      panelResize = getBooleanProperty(props, "PanelResize",
                                       panelResize);
      props.remove("PanelResize");
      // The factors are read only while PanelResize is true. They are then clamped to 2 through
      // 1000, so a stored 1 becomes 2 (0.02) and a stored 5000 becomes 1000 (10.0).
      if (panelResize) {
        intWidthFactor = getIntProperty(props,
                                        "PanelResize.width_factor",
                                        intWidthFactor);
        intHeightFactor = getIntProperty(props,
                                         "PanelResize.height_factor",
                                         intHeightFactor);
        intWidthFactor = Math.min(Math.max(2, intWidthFactor), 1000);
        intHeightFactor = Math.min(Math.max(2,
                                            intHeightFactor), 1000);
      }
      // Removed even when not read, so the factor keys never show up among the extras.
      props.remove("PanelResize.width_factor");
      props.remove("PanelResize.height_factor");

      mapFonts = getBooleanProperty(props, "MapFonts", mapFonts);
      props.remove("MapFonts");

      // For example, a stored 150 becomes 1.5.
      widthFactor = intWidthFactor / 100.0;
      heightFactor = intHeightFactor / 100.0;

      // This replaces the extras outright, so extras set through setExtra before load are lost.
      properties = props;
    }
  }


  /**
   * Writes the changed settings into a file (if persistence is enabled).
   */
  public void save() {
    if (!(persistEnabled && dirty)) {
      return;
    }
    Vector lines = new Vector();
    lines.addElement("#");
    // The lines starting with # are comment lines that Properties.load skips.
    lines.addElement("# " + application.marketLongName +
                     " user settings");
    lines.addElement("#");
    putBoolean(lines, "MapFonts", mapFonts);
    putBoolean(lines, "MaximizePanel", maximizePanel);
    putInt(lines, "PanelPos.x", panelBounds.x);
    putInt(lines, "PanelPos.y", panelBounds.y);
    putInt(lines, "PanelPos.width", panelBounds.width);
    putInt(lines, "PanelPos.height", panelBounds.height);
    putBoolean(lines, "PanelResize", panelResize);
    putInt(lines, "PanelResize.width_factor",
           toPercent(widthFactor));
    putInt(lines, "PanelResize.height_factor",
           toPercent(heightFactor));

    // The extras follow the fixed keys, in the order Properties enumeration yields them.
    Enumeration keys = properties.propertyNames();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      putLine(lines, key, properties.getProperty(key));
    }
    saveFile(fileName, lines, application);
  }


  /**
   * Gets a stored property from the settings file (from last session)
   * @param key Unique property Name
   * @return Returns the property Value
   */
  public String getExtra(String key) {
    // Returns null when the key is absent.
    return properties.getProperty(key);
  }


  /**
   * Stores a property in the settings file
   * @param key Unique property Name
   * @param value Property value
   */
  public void setExtra(String key, String value) {
    // Marks dirty even when the value is unchanged; a null key or value makes the Hashtable put
    // throw.
    dirty = true;
    properties.put(key, value);
  }


  // PRIVATE METHODS
  private static int toPercent(double factor) {
    // Rounds to the nearest whole percent, for example 0.5 becomes 50 and 1.25 becomes 125.
    return (int) Math.round(factor * 100.0);
  }


  public static String getStringProperty(Properties props,
                                         String name) {
    return getStringProperty(props, name, "");
  }


  public static String getStringProperty(Properties props,
                                         String name,
                                         String defaultValue) {
    String result = props.getProperty(name);
    if (result == null) {
      return defaultValue;
    }
    else {
      return result;
    }
  }

  public static int getIntProperty(Properties props,
                                   String name) {
    return getIntProperty(props, name, 0);
  }

  public static int getIntProperty(Properties props,
                                   String name,
                                   int defaultValue) {
    String property = props.getProperty(name);
    if (property == null) {
      return defaultValue;
    }
    // A value that is present but unparsable, such as "12px", also yields the default.
    int i = defaultValue;
    try {
      i = Integer.parseInt(property);
    }
    catch (NumberFormatException e) {
    }
    return i;
  }


  public static double getDoubleProperty(Properties props,
                                         String name) {
    return getDoubleProperty(props, name, 0D);
  }

  public static double getDoubleProperty(Properties props,
                                         String name,
                                         double defaultValue) {
    String property = props.getProperty(name);
    if (property == null) {
      return defaultValue;
    }
    double d = defaultValue;
    try {
      d = new Double(property).doubleValue();
    }
    catch (NumberFormatException e) {
    }
    return d;
  }


  public static boolean getBooleanProperty(Properties props,
                                           String name) {
    return getBooleanProperty(props, name, false);
  }

  public static boolean getBooleanProperty(Properties props,
                                           String name,
                                           boolean defaultValue) {
    String value = props.getProperty(name);
    if (value == null) {
      return defaultValue;
    }
    // The default applies only when the key is missing; any present value other than "true" in any
    // case, such as "yes", gives false.
    return (value.equalsIgnoreCase("true"));
  }

  public static void putBoolean(Vector vector, String name,
                                boolean b) {
    putLine(vector, name, String.valueOf(b));
  }


  public static void putDouble(Vector vector, String name,
                               double f) {
    putLine(vector, name, String.valueOf(f));
  }


  public static void putInt(Vector vector, String name, int i) {
    putLine(vector, name,
            String.valueOf(i));
  }


  public static void putLine(Vector vector, String name,
                             String value) {
    // The key and the value are escaped separately, so that separator characters inside a key
    // survive Properties.load.
    vector.addElement(escapeText(name, true) +
                      "=" + escapeText(value, false));
  }


  /**
   * The escaping follows the Properties.load reading rules. Spaces are escaped everywhere in a key
   * but only at position 0 in a value, because load strips a value's leading whitespace. The
   * characters :, =, # and ! are escaped only in keys. For example, key "a b" becomes "a\ b" and
   * value " x" becomes "\ x".
   */
  private static String escapeText(String text, boolean isKey) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\f': sb.append("\\f"); break;
        case ' ':
          if (isKey || i == 0) {
            sb.append('\\');
          }
          sb.append(c);
          break;
        case ':': case '=': case '#': case '!':
          if (isKey) {
            sb.append('\\');
          }
          sb.append(c);
          break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  private String defaultFileName() {
    String baseName = application.marketShortName;
    // For example, "My App.1" becomes "My_App_1.properties" after the suffix is added.
    baseName = baseName.replace(' ', '_');
    baseName = baseName.replace('*', '_');
    baseName = baseName.replace('?', '_');
    baseName = baseName.replace('.', '_');
    baseName = baseName + ".properties";
    StringBuffer result = new StringBuffer();
    if (SysInfo.hasPrivilegeManager) {
      try {
        // When SysInfo.hasPrivilegeManager is set, a property read privilege is requested through enablePrivilege before reading
        // user.home and released through disablePrivilege afterwards; if either call fails, the bare
        // marketShortName is returned.
        SysInfo.privilegeArgs[0] = new String("UniversalPropertyRead");
        SysInfo.enablePrivilege.invoke(null,                                                SysInfo.privilegeArgs);
      }
      catch (Exception e) {
        return application.marketShortName;
      }
    }
    // If reading user.home throws, the prefix stays empty and only the separator and the base name
    // remain.
    try {
      result.append(System.getProperty("user.home"));
    }
    catch (Exception e) {
    }
    if (SysInfo.hasPrivilegeManager) {
      try {
        SysInfo.privilegeArgs[0] = new String("UniversalPropertyRead");
        SysInfo.disablePrivilege.invoke(null,                                                SysInfo.privilegeArgs);
      }
      catch (Exception e) {
        return application.marketShortName;
      }
    }
    result.append(File.separator);
    result.append(baseName);
    return result.toString();
  }

  /**
   * Returns null on any failure, such as a missing file or a refused privilege or permission.
   * Exactly one of the privilege request or the policy assertion is tried before reading.
   */
  private static Properties loadFile(String fileName) {
    Properties result = new Properties();
    try {
      if (SysInfo.hasPrivilegeManager) {
      try {
        SysInfo.privilegeArgs[0] = new String("UniversalFileRead");
        SysInfo.enablePrivilege.invoke(null,                                                  SysInfo.privilegeArgs);
      }
      catch (Exception e) {
        return null;
      }
      }
      else if (SysInfo.hasPolicyEngine) {
      try {
        PolicyEngine.assertPermission(PermissionID.FILEIO);
      }
      catch (Exception e) {
        return null;
      }
      }
      FileInputStream fis = new FileInputStream(fileName);
      result.load(fis);
      fis.close();
    }
    catch (Exception e) {
      return null;
    }
    return result;
  }

  /**
   * Failures are silently dropped. Each line is written with println, so the line ends follow the
   * platform separator.
   */
  private static void saveFile(String fileName, Vector vector,
                               WinJaMain application) {
    try {
      if (SysInfo.hasPrivilegeManager) {
      try {
        SysInfo.privilegeArgs[0] = new String("UniversalFileWrite");
        SysInfo.enablePrivilege.invoke(null,                                                  SysInfo.privilegeArgs);
      }
      catch (Exception e) {
        return;
      }
      }
      else if (SysInfo.hasPolicyEngine) {
      try {
        PolicyEngine.assertPermission(PermissionID.FILEIO);
      }
      catch (Exception e) {
        return;
      }
      }
      FileOutputStream fos = new FileOutputStream(fileName);
      PrintWriter pw = new PrintWriter(fos);
      for (int i = 0; i < vector.size(); i++) {
        pw.println((String) vector.elementAt(i));
      }
      pw.close();
      fos.close();
    }
    catch (Exception e) {
      return;
    }


  }

}
