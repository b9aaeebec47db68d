package com.fenbefen.winja.$$1;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * This class provides methods to format dates and times according
 * to the local system settings.
 * Fields after the first one are zero-filled where necessary.
 */

public class DateStamp
{

	private final static int HOUR_STYLE_12   = 0;
	private final static int HOUR_STYLE_24   = 1;

	private final static int DATE_ORDER_MDY  = 0;
	private final static int DATE_ORDER_DMY  = 1;
	private final static int DATE_ORDER_YMD  = 2;

	/**
	 * The public fields may be set directly; once the first probe completes, they are overwritten
	 * only when autoDetect is on.
	 */
	public int hourStyle      = HOUR_STYLE_24;
	public int dateOrder      = DATE_ORDER_YMD;
	public char timeSeparator = '.';
	public char dateSeparator = '/';
	public String amText      = "";
	public String pmText      = "";

	/**
	 * probed becomes true only at the end of probe(), so a locale that lacks a date part is probed
	 * again on every later request.
	 */
	private boolean probed     = false;
	private boolean autoDetect = true;

/**
 *	<TT>DateStamp</TT> constructs a new DateStamp with default
 *	localisation settings:
 *	<UL>
 *	<LI>24-hour clock
 *	<LI>Y/M/D
 *	<LI>Time separator is .
 *	<LI>Date separator is /
 *  <LI>An empty AM text
 *  <LI>An empty PM text
 *	</UL>
 */

	public DateStamp()
	{
	}


/**
 *	<TT>DateStamp</TT> constructs a new DateStamp with the settings
 *  from an existing one.
*/

	public DateStamp(DateStamp copy)
	{
		// autoDetect is copied; probed is not, so with auto detection on the copy probes again.
		autoDetect    = copy.autoDetect;
		hourStyle     = copy.hourStyle;
		dateOrder     = copy.dateOrder;
		timeSeparator = copy.timeSeparator;
		dateSeparator = copy.dateSeparator;
		amText        = copy.amText;
		pmText        = copy.pmText;
	}


/**
 *	<TT>setAutoDetect</TT> sets the autodetection flag. If switched
 *	on, every request to format the current time / date in the
 *  current locale will cause the class to probe the local system
 *  settings to get the locale currently in use.
 *  The probing will occur when the first value needs to be formatted.
 *  By default, auto detection is on.
*/

	public void setAutoDetect( boolean enabled )
	{
		autoDetect = enabled;
	}


	/**
	 * Unlike formatDate, this never probes, so now() may build the date before the locale has been
	 * detected.
	 */
	private String buildDate( boolean useShortYear, int day, int month, int year )
	{
		return formatWithOrder(dateOrder, dateSeparator,
		                       useShortYear, day, month, year);
	}


/**
 *	<TT>formatDate</TT> returns a String reflecting the date given
 *	by <I>day</I>, <I>month</I> and <I>year</I> formatted according
 *	to the local system settings.
 *
 *	@param useShortYear if <TT>true</TT>, the year is omitted,
 *	       else it is returned with all its digits.
*/

	public String formatDate( boolean useShortYear, int day, int month, int year )
	{
		if (    autoDetect
			 && ! probed)
			probe();

		return formatWithOrder(dateOrder, dateSeparator,
		                       useShortYear, day, month, year);
	}


	private String formatWithOrder(int dateOrder, char dateSeparator,
								   boolean useShortYear, int day, int month,
								   int year)
	{
StringBuffer buffer = new StringBuffer();

		// The short form omits the year. YMD falls into the MDY branch here, so 29 December prints
		// as "12/29".
		if (useShortYear) {
			if(dateOrder == DATE_ORDER_DMY)  {   // DMY
				buffer.append( day );
				buffer.append( dateSeparator );
				buffer.append( month );
			}
			else {                               // MDY
				buffer.append( month );
				buffer.append( dateSeparator );
				buffer.append( day );
			}
		}
		else {
			// Only the fields after the first are zero-filled. For example, YMD with year 1999,
			// month 3 and day 5 gives "1999/03/05", and DMY with day 5 gives "5/03/1999".
			if (dateOrder == DATE_ORDER_YMD) {
				StringBuffer prefix = new StringBuffer(padTwo(buffer, year));
				prefix.append( year );
				prefix.append( dateSeparator );
				prefix = new StringBuffer(padTwo(prefix, month));
				prefix.append( month );
				prefix.append( dateSeparator );
				buffer = new StringBuffer(padTwo(prefix, day));
				buffer.append( day );
			}
			else if (dateOrder == DATE_ORDER_DMY) {
				buffer.append( day );
				buffer.append( dateSeparator );
				StringBuffer prefix = new StringBuffer(padTwo(buffer, month));
				prefix.append( month );
				prefix.append( dateSeparator );
				buffer = new StringBuffer(padTwo(prefix, year));
				buffer.append( year );
			}
			else {                               // MDY
				buffer.append( month );
				buffer.append( dateSeparator );
				StringBuffer prefix = new StringBuffer(padTwo(buffer, day));
				prefix.append( day );
				prefix.append( dateSeparator );
				buffer = new StringBuffer(padTwo(prefix, year));
				buffer.append( year );
			}
		}

		return new String( buffer.toString() );
	}

/**
 *	<TT>formatTime</TT> returns a String reflecting the time given
 *	by <I>hour</I>, <I>minute</I> and <I>second</I> formatted according
 *	to the local system settings.
 *
 *	@param withSeconds if <TT>true</TT>, the second is added to the
 *	       output, otherwise it is omitted.
*/

	public String formatTime( boolean withSeconds, int hour, int minute, int second )
	{
		if (    autoDetect
			 && ! probed)
			probe();

		return buildTime( hourStyle, withSeconds, hour, minute, second );
	}


	/**
	 * Only minutes and seconds are zero-filled, so 9:05:07 becomes "9.05.07" with the default
	 * separator.
	 */
	public String buildTime( int hourStyle, boolean withSeconds,
							 int hour, int minute, int second )
	{
		// 24 hour clock

		StringBuffer buffer;
		StringBuffer intermediate_value;
		if( hourStyle == HOUR_STYLE_24 ) {
			buffer = new StringBuffer();
			buffer.append( hour );
			buffer.append( timeSeparator );
			intermediate_value = new StringBuffer(padTwo(buffer, minute));
			intermediate_value.append(minute);

			if( withSeconds ) {
				intermediate_value.append( timeSeparator );
				buffer = new StringBuffer(padTwo(intermediate_value, second));
				buffer.append( second );
			} else
				buffer = intermediate_value;
		}

		// 12 hour clock

		else {
			buffer = new StringBuffer();
			// On the 12-hour clock, hour 0 prints as 0, not 12, and hour 13 prints as 1.
			if( hour > 12 )
				buffer.append( hour - 12 );
			else
				buffer.append( hour );

			buffer.append( timeSeparator );
			intermediate_value = new StringBuffer(padTwo(buffer, minute));
			intermediate_value.append(minute);

			if( withSeconds ) {
				intermediate_value.append( timeSeparator );
				buffer = new StringBuffer(padTwo(intermediate_value, second));
				buffer.append( second );
			}
			else
			    buffer = intermediate_value;

			// Hour 12 counts as PM and hours 0 to 11 as AM.
			if( hour > 11 )
				buffer.append( pmText );
			else
				buffer.append( amText );
		}

		return new String( buffer.toString() );
	}

	/**
	 * Appends a leading "0" for values below 10 and returns the buffer's text; negative values
	 * also get the zero.
	 */
	private String padTwo(StringBuffer buffer, int hour) {
		if (hour < 10)
			buffer.append("0");
		return buffer.toString();
	}

/**
 *	<TT>now</TT> returns the current date and time formatted according
 *	to the local system settings.
 */

	public String now()
	{
String date;
String time;
Calendar now = Calendar.getInstance();
int year;
int month;
int day;
int hour;
int minute;
int second;


		year   = now.get( Calendar.YEAR );
		month  = now.get( Calendar.MONTH ) + 1;
		day    = now.get( Calendar.DAY_OF_MONTH );
		hour   = now.get( Calendar.HOUR_OF_DAY );
		minute = now.get( Calendar.MINUTE );
		second = now.get( Calendar.SECOND );

		date = buildDate( false, day, month, year );
		// formatTime runs the probe, while the date above has already been formatted with the
		// earlier settings.
		time = formatTime( true, hour, minute, second );

		return new StringBuffer(date).append(" ").append(time).toString();
	}

	private void probe()
	{
		Calendar sample = Calendar.getInstance();
		// The sample is 29 December 1999 at 11:10:13, so the date parts "12", "29" and "99" and the
		// minute "10" can be found in the output.
		sample.set( 1999, Calendar.DECEMBER, 29, 11, 10, 13 );

		String value;

		try {
			DateFormat formatter = null;
			formatter = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.LONG );
			value = formatter.format( sample.getTime() );
			if( value.length() < 1 )
				return;

			int pos_12 = value.indexOf( "12" );
			int pos_29 = value.indexOf( "29" );
			// The positions are taken before lowercasing, which does not change digits, so they
			// remain valid.
			int pos_99 = value.indexOf( "99" );

			value = value.toLowerCase();
			if( ( value.indexOf( "pm" ) > -1 ) || ( value.indexOf( "am" ) > -1 ) ) {
				hourStyle = HOUR_STYLE_12;
				// AM and PM texts the caller has already set are kept; only blank ones get
				// defaults.
				if( amText.trim().equals( "" ) ) amText = " AM";
				if( pmText.trim().equals( "" ) ) pmText = " PM";
			}
			else {
				hourStyle = HOUR_STYLE_24;
				amText    = "";
				pmText    = "";
			}

			// without all date parts the probe is repeated on the next request
			if( ( pos_12 < 0 ) || ( pos_29 < 0 ) || ( pos_99 < 0 ) )
				return;

			// The year before the day means YMD; otherwise the day before the month means DMY, and
			// anything else is MDY.
			if( pos_99 < pos_29 ) {
				dateOrder = DATE_ORDER_YMD;
				dateSeparator = value.charAt( pos_29 - 1 );
			}
			else if( pos_29 < pos_12 ) {
				dateOrder = DATE_ORDER_DMY;
				dateSeparator = value.charAt( pos_12 - 1 );
			}
			else {
				dateOrder = DATE_ORDER_MDY;
				dateSeparator = value.charAt( pos_29 - 1 );
			}

			// If "10" is not found, charAt(-2) throws, and the catch still lets probed be set.
			timeSeparator = value.charAt( value.indexOf( "10" ) - 1 );
		}

		catch( Throwable t ) { }

		probed = true;
	}

}
