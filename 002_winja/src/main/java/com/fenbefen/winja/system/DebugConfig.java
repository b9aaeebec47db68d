/*
 * Holds a single compile-time debug switch, set to true.
 */
package com.fenbefen.winja.system;

public class DebugConfig {

	public static final boolean DEBUG = true;
}
