/*
 * Holds build identification strings and three compile-time boolean flags, all set to fixed
 * values.
 */
package com.fenbefen.winja.$$2;

public class BuildInfo {
	public static String buildYear = "2003"; 
	public static String buildCode = "D511"; 
	public static String versionString = "3.0C15";
	
	public static final boolean FLAG_1 = true; 
	public static final boolean FLAG_2 = false; 
	public static final boolean FLAG_3 = false; 
}
