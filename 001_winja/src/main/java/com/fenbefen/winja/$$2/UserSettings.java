/*
 * Holds per-session display preferences and persists them in a properties file under the user's
 * home directory. The constructor derives the file path from the session name. load reads the file
 * only when persistence is on, pulls the known keys into fields and keeps every remaining key in
 * settings. save writes everything back, but only when persistence is on and something was
 * changed. Both first request file permission through the Strings privilege hooks or PolicyEngine.
 * Any failure there or in I/O is silent: load keeps the current values and save simply stops.
 */
package com.fenbefen.winja.$$2;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.Strings;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class UserSettings
{
	// link to session:
	private Session session;
	
	// filename for storing user settings:
	private String fileName;

	// modification indicator:
	private boolean modified = false;

	//
	// Settings:
	//
	// general:
	private boolean persistent = false;
	private boolean mapFonts = false;
	private boolean panelResize = false;
	/**
	 * Scale factors are held as fractions (1.0 is 100 percent) but compared and saved in whole
	 * percent.
	 */
	private double heightFactor = 1.0;
	private double widthFactor  = 1.0;

	// panel:
	private Rectangle panelPos = new Rectangle(0, 0, 0, 0);
	private boolean maximizePanel = false;

	/**
	 * Free-form settings. After load this is the file's Properties minus the keys consumed into
	 * fields, so unknown keys survive a save.
	 */
	private Properties settings = new Properties();

	private boolean logVisible = false; 
	
	public void setMapFonts(boolean newState) { if (mapFonts!=newState) { modified = true; } mapFonts = newState; }
	public boolean isMapFonts() { return mapFonts; }  
	
	public void setPanelResize(boolean newState) { if (panelResize!=newState) { modified = true; } panelResize = newState; }
	public boolean isPanelResize() { return panelResize; }
	
	public double getHeightFactor() { return heightFactor; }
	/**
	 * A change that rounds to the same percent does not mark the settings modified: 1.004 and 1.0
	 * both give 100, though the new value is still stored.
	 */
	public void setHeightFactor(double newVal) { if (toPercent(heightFactor)!=toPercent(newVal)) { modified = true; } heightFactor = newVal; }

	public double getWidthFactor() { return widthFactor; }
	public void setWidthFactor(double newVal) { if (toPercent(widthFactor)!=toPercent(newVal)) { modified = true; } widthFactor = newVal; }

	public Rectangle getPanelPos() { return panelPos; }
	/**
	 * Uses Rectangle.equals, so an equal rectangle does not count as a change; the argument object
	 * itself is kept.
	 */
	public void setPanelPos(Rectangle newVal) { if (!panelPos.equals(newVal)) { modified = true; } panelPos = newVal; }
	
	public boolean isMaximizePanel() { return maximizePanel; }
	public void setMaximizePanel(boolean newState) { if (maximizePanel!=newState) { modified = true; } maximizePanel = newState; }

	public boolean isLogVisible() { return logVisible; }
	public void setLogVisible(boolean newState) { if (logVisible!=newState) { modified = true; } logVisible = newState; }
	
	//
	// CONSTRUCTOR
	//
	public UserSettings(Session session)
	{
		// set auxiliary references:
		this.session = session;
		// Computed once; load and save both use this path.
		fileName = settingsFilePath();
	}
	
	//
	// SETTER FOR PERSISTENCY
	//
	public void setPersistent(boolean newPersistent)
	{
		persistent = newPersistent; 
	}
	
	//
	// GETTER FOR PERSISTENCY
	//
	public boolean isPersistent()
	{
		return persistent; 
	}
	
	//
	// READ USER SETTINGS (persistent ones)
	//
	public void load()
	{
		// Non-persistent sessions keep their in-memory defaults.
		if( !persistent )
			return;

		//
		// RESTORE PERSISTENT USER SETTINGS:
		//
		Properties props;
		// A null result (no file, no permission, a failed read) leaves every field as it was.
		if( (props=loadProperties(fileName))!=null ) {
			// Starts from the current factors in percent, so they come through unchanged when
			// PanelResize is off or a key is absent.
			int cw = toPercent(widthFactor);
			int ch = toPercent(heightFactor);
			
			// maximize panel:
			maximizePanel = getBoolean(props, "MaximizePanel", maximizePanel );
			// Each known key is removed after use, so only unrecognized keys remain in props,
			// which becomes settings below and is written back by save.
			props.remove("MaximizePanel");

			// panel position:
			panelPos.x = getInt(props, "PanelPos.x", panelPos.x );
			props.remove("PanelPos.x");
			panelPos.y = getInt(props,"PanelPos.y", panelPos.y );
			props.remove("PanelPos.y");
			panelPos.width = getInt(props,"PanelPos.width", panelPos.width );
			props.remove("PanelPos.width");
			panelPos.height = getInt(props,"PanelPos.height", panelPos.height );
			props.remove("PanelPos.height");
			
			// panel resize:
			panelResize = getBoolean(props,"PanelResize", panelResize );
			props.remove("PanelResize");

			// Only adjust the width_factor and height_factor, if the PanelResize option is selected.
			if(panelResize) {
				int wfactor = getInt(props,"PanelResize.width_factor", cw);
				int hfactor = getInt(props,"PanelResize.height_factor", ch);

				// The valid range for factor is [2,1000] percent.
				int validatedWidthFactor = java.lang.Math.min( java.lang.Math.max(2, wfactor), 1000 );
				int validatedHeightFactor = java.lang.Math.min( java.lang.Math.max(2, hfactor), 1000 );
				
				cw = validatedWidthFactor;
				ch = validatedHeightFactor;
			}
			// Removed even when PanelResize is off, so the stored factors are ignored and save
			// later writes the current ones.
			props.remove("PanelResize.width_factor");
			props.remove("PanelResize.height_factor");
				
			// global settings:
			mapFonts = getBoolean(props,"MapFonts", mapFonts);
			props.remove("MapFonts");

			// set member variables:
			widthFactor = cw / 100.0;
			heightFactor = ch / 100.0;
			settings = props;
		}
	}
	
	//
	// STORE USER SETTINGS (persistent ones)
	//
	public void save() {
		// Nothing is written unless a setter or setSetting changed something; loading does not
		// count as a change.
		if( !persistent || !modified )
			return;

		//
		// WRITE USERSETTINGS FILE (persistent ones):
		//
		Vector unUsedProperties = new Vector();
		// Lines are written in this order as key=value text, not through Properties.store;
		// putString escapes keys and values for the properties parser.
		unUsedProperties.addElement("#");
		// The header lines start with #, which the properties parser skips, so session.title is
		// written raw and never read back as a setting.
		unUsedProperties.addElement("# " + session.title + " user settings");
		unUsedProperties.addElement("#");
		putBoolean(unUsedProperties, "MapFonts", mapFonts);
		putBoolean(unUsedProperties, "MaximizePanel", maximizePanel );
		putInt(unUsedProperties, "PanelPos.x", panelPos.x );
		putInt(unUsedProperties, "PanelPos.y", panelPos.y );
		putInt(unUsedProperties, "PanelPos.width", panelPos.width );
		putInt(unUsedProperties, "PanelPos.height", panelPos.height );
		
		putBoolean(unUsedProperties,"PanelResize", this.panelResize );		
		// Factors are saved as rounded percents, the form load reads back; 1.5 is written as 150.
		putInt(unUsedProperties, "PanelResize.width_factor", toPercent(widthFactor));
		putInt(unUsedProperties,"PanelResize.height_factor", toPercent(heightFactor));
		
		// Extra settings follow the fixed keys, in whatever order propertyNames yields. A key set
		// through setSetting under the name of a fixed key is written a second time, and on load
		// the later line wins.
		Enumeration nameEnumerator = settings.propertyNames();
		while(nameEnumerator.hasMoreElements() == true) {
			String nextKey = (String) nameEnumerator.nextElement();
			putString(unUsedProperties, nextKey, settings.getProperty(nextKey) );
		}
		
		storeProperties(fileName, unUsedProperties, session);
	}
	
	public String getSetting(String key) {
		// Returns null when the key is absent. Only keys that load did not consume, or that
		// setSetting added, are here.
		return settings.getProperty(key);
	}

	/**
	 * Always marks the settings modified, even when the value is unchanged; Properties.put throws
	 * NullPointerException for a null key or value.
	 */
	public void setSetting(String key, String value) {
		modified = true;
		settings.put(key, value);
	}
	
	private static int toPercent(double value) {
		// Rounds to the nearest whole percent: 0.5 gives 50 and 1.236 gives 124.
		return (int) Math.round(value * 100.0);
	}

	public static String getString(Properties props, String key) {
		return getString(props, key, "");
	}

	public static String getString(Properties props, String key, String dflt) {
		String value = props.getProperty(key);
		return (value == null) ? dflt : value;
	}

	public static int getInt(Properties props, String key) {
		return getInt(props, key, 0);
	}

	public static int getInt(Properties props, String key, int dflt) {
		// A missing key and text that Integer.parseInt rejects, such as "12.5" or " 7", both yield
		// dflt.
		String value = props.getProperty(key);
		if (value == null) {
			return dflt;
		}
		int val = dflt;
		try {
			val = Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
		}
		return val;
	}

	public static double getDouble(Properties props, String key) {
		return getDouble(props, key, 0d);
	}

	public static double getDouble(Properties props, String key, double dflt) {
		String value = props.getProperty(key);
		if (value == null) {
			return dflt;
		}
		double val = dflt;
		// Same fallback rule as getInt, but parsing with Double, so forms such as "1.5" or "2e3"
		// are accepted.
		try {
			val = new Double(value).doubleValue();
		}
		catch (NumberFormatException e) {
		}
		return val;
	}

	public static boolean getBoolean(Properties props, String key) {
		return getBoolean(props, key, false);
	}

	public static boolean getBoolean(Properties props, String key, boolean dflt) {
		String value = props.getProperty(key);
		// Once the key exists, only a case-insensitive "true" gives true; "yes" or "1" give false
		// even when dflt is true.
		return (value == null) ? dflt : value.equalsIgnoreCase("true");
	}

	public static void putBoolean(Vector propsV, String key, boolean value) {
		putString(propsV, key, String.valueOf(value));
	}

	public static void putDouble(Vector propsV, String key, double value) {
		putString(propsV, key, String.valueOf(value));
	}

	public static void putInt(Vector propsV, String key, int value) {
		putString(propsV, key, String.valueOf(value));
	}

	public static void putString(Vector propsV, String key, String value) {
		// Builds one key=value line for storeProperties; the key side escapes every space.
		propsV.addElement(escapeProperty(key, true) + "=" + escapeProperty(value, false));
	}

	/**
	 * Prefixes a backslash to backslash, '=' and ':' everywhere. It also escapes spaces anywhere
	 * in a key but only at the start of a value, where the parser would strip them, and '#' or '!'
	 * at a key's start, which would otherwise begin a comment line. Example: key "a:b c" becomes
	 * "a\:b\ c", and value " x=y" becomes "\ x\=y".
	 */
	private static String escapeProperty(String s, boolean isKey) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '=' || c == ':' || (c == ' ' && (isKey || i == 0))
					|| (isKey && i == 0 && (c == '#' || c == '!'))) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	//
	// DETERMINE PATH OF WINJA SETTINGS FILE
	//
	private String settingsFilePath()	
	{
		// Replace blanks, wildcards and dots in the session name to build the file name.
		String sessionName = session.sessionName;
		// Example: session "My Host.1" gives My_Host_1.properties; all other characters are kept
		// as they are.
		String settingsFile = sessionName.replace(' ', '_').replace('*', '_').replace('?', '_').replace('.', '_') + ".properties";
		StringBuffer settingsPath = new StringBuffer();
			 
		// With trusted access, the read privilege is enabled through the shared
		// Strings.privilegeArgs before reading user.home and reverted right after. If either call
		// throws, the bare session name is returned, with no directory and no extension.
		if ( Strings.useTrustedAccess ) {
			try {
				// Setup privilege argument.
				Strings.privilegeArgs[0] = new String("UniversalPropertyRead");
				// Enable the property read privilege.
				Strings.enablePrivilege.invoke(null, Strings.privilegeArgs);
			}
			catch (Exception e) {
				// return the "name only" and give up
				return sessionName;
			}
		}

		String settingsDir;
		try {
			// If reading user.home is refused, the directory is empty and the path starts with
			// File.separator.
			settingsDir = System.getProperty("user.home");
		}
		catch(Exception e) {
			settingsDir = "";
		}

		if ( Strings.useTrustedAccess ) {
			try {
				// Setup privilege argument.
				Strings.privilegeArgs[0] = new String("UniversalPropertyRead");
				// Revert the property read privilege.
				Strings.revertPrivilege.invoke(null, Strings.privilegeArgs);
			}
			catch (Exception e) {
				// return the "name only" and give up
				return sessionName;
			}
		}

		settingsPath.append(settingsDir);
		settingsPath.append(File.separator);
		settingsPath.append(settingsFile);

		return settingsPath.toString();
	}

	//
	// LOAD PROPERTIES
	//
	private static Properties loadProperties(String fileName)
	{
		Properties properties = new Properties();

		// Request file read permission from the browser's security model first:
		try {
			// Trusted access takes precedence. PolicyEngine is asked only when it is off and
			// useSecurityManager is on; otherwise the file is opened directly.
			if ( Strings.useTrustedAccess ){
				try {
					Strings.privilegeArgs[0] = new String("UniversalFileRead");
					Strings.enablePrivilege.invoke(null, Strings.privilegeArgs);
				}
				catch (Exception e) {
					// return null:
					return null;
				}
			}
			else if ( Strings.useSecurityManager ) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				}
				catch (Exception e) {
					// return null:
					return null;
				}
			}

			FileInputStream stream = new FileInputStream(fileName);
			properties.load(stream);
			stream.close();
		}
		catch (Exception e) {
			// A file that does not exist yet, as before the first save, also lands here; the
			// caller treats null as nothing to restore.
			return null;
		}

		return properties;
	}

	//
	// STORE PROPERTIES
	//
	private static void storeProperties(String fileName, Vector propertiesV, Session session)
	{
		// Request file write permission from the browser's security model first:
		try {
			// Same permission order as loadProperties, using the write privilege; if permission is
			// refused, the file is left untouched.
			if ( Strings.useTrustedAccess ){
				try {
					Strings.privilegeArgs[0] = new String("UniversalFileWrite");
					Strings.enablePrivilege.invoke(null, Strings.privilegeArgs);
				}
				catch (Exception e) {
					return;
				}
			}
			else if ( Strings.useSecurityManager ) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				}
				catch (Exception e) {
					return;
				}
			}

			// FileOutputStream truncates any existing file, so each save rewrites the whole file
			// from the line list.
			FileOutputStream stream = new FileOutputStream(fileName);
			PrintWriter out = new PrintWriter(stream);
			for (int i=0; i<propertiesV.size(); i++) {
				// println uses the platform line separator. PrintWriter hides write errors, so
				// they do not reach the catch below.
				out.println((String)propertiesV.elementAt(i));
			}

			out.close();
			stream.close();
		}
		catch (Exception e) {
			// ignore write failures
		}
	}
}
