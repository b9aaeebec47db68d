/*
 * Answers a key from the property table and its defaults chain first, and asks the wrapped
 * applet's parameters only when that yields null, so explicitly set properties take precedence
 * over applet parameters.
 */
package com.fenbefen.winja.$$1;

import java.applet.Applet;
import java.util.Properties;

/**
 * Properties that fall back to the applet's parameters
 * when a key is not set.
 */

public class AppletProperties extends Properties
{
	private Applet applet;

	public AppletProperties( Applet applet )
		{ this.applet = applet; }

	public AppletProperties( Applet applet, Properties defaults )
	{
		super( defaults );
		this.applet = applet;
	}

	public String getProperty( String key )
	{
	String value = super.getProperty( key );

		if (   null == value
		    && null != applet)
			return applet.getParameter( key );

		else
			return value;
	}

	/**
	 * The caller's defaultValue comes last, used only after the table, its defaults and the applet
	 * parameter all return null.
	 */
	public String getProperty( String key, String defaultValue )
	{
	String value = super.getProperty( key );

		if (null != value)
			return value;
		else {
			if (null != applet) {
			String parValue = applet.getParameter( key );

				if (null != parValue)
					return parValue;
			}

			return defaultValue;
		}
	}

}
