/*
 * Static build identifier strings for year, build and release, plus three constant boolean flags:
 * two true, one false.
 */
package com.fenbefen.winja.$$2;

public class BuildInfo {

	public static String VERSION_YEAR = "2003";
	public static String VERSION_BUILD = "D511";
	public static String VERSION_RELEASE = "3.0C15";
		
	public static final boolean FLAG_A = true;
	public static final boolean FLAG_B = false;	
	public static final boolean FLAG_C = true;
}
