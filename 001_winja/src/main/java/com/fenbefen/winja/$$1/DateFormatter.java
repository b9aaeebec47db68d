/*
 * Turns date and time parts into text using a field order, separators and an hour style held in
 * public fields. While autoDetect is set, formatDate and formatTime run detectFormat until it has
 * completed. detectFormat formats a fixed reference instant with the default locale's DateFormat
 * and reads the order, separators and AM/PM use from the result. formatDateParts and
 * formatTimeParts assemble the text, and pad puts a zero before parts below 10.
 */
package com.fenbefen.winja.$$1;

import java.text.DateFormat;
import java.util.Calendar;

public class DateFormatter 
{
  private static final int CONST_948 = 0;
  private static final int CONST_949 = 1;
  private static final int CONST_950 = 0;
  private static final int CONST_951 = 1;
  private static final int CONST_952 = 2;
  
  /**
   * A value of 1 prints the hour unchanged; any other value subtracts 12 from hours above 12 and
   * appends amSuffix or pmSuffix.
   */
  public int hourStyle;
  /**
   * A value of 2 puts the third date argument first and 1 the first argument first; any other
   * value puts the second argument first.
   */
  public int dateOrder;
  public char timeSeparator;
  public char dateSeparator;
  public String amSuffix;
  public String pmSuffix;

  /**
   * Set at the end of detectFormat, also after a caught exception; an early return leaves it
   * false, so detection runs again on the next call.
   */
  private boolean detected;
  private boolean autoDetect;
  
  public DateFormatter()
  {
      hourStyle = 1;
      dateOrder = 2;
      timeSeparator = '.';
      dateSeparator = '/';
      amSuffix = "";
      pmSuffix = "";
      detected = false;
      autoDetect = true;
  }

  public DateFormatter(DateFormatter dateFormatter)
  {
      hourStyle = 1;
      dateOrder = 2;
      timeSeparator = '.';
      dateSeparator = '/';
      amSuffix = "";
      pmSuffix = "";
      detected = false;
      autoDetect = true;
      // autoDetect is copied; detected is not, so with auto detection on the copy detects again.
      autoDetect = dateFormatter.autoDetect;
      hourStyle = dateFormatter.hourStyle;
      dateOrder = dateFormatter.dateOrder;
      timeSeparator = dateFormatter.timeSeparator;
      dateSeparator = dateFormatter.dateSeparator;
      amSuffix = dateFormatter.amSuffix;
      pmSuffix = dateFormatter.pmSuffix;
  }

  public void setAutoDetect(boolean flag)
  {
      autoDetect = flag;
  }

  private String formatDateDirect(boolean flag, int i, int j, int k)
  {
      return formatDateParts(dateOrder, dateSeparator, flag, i, j, k);
  }
  
  public String formatDate(boolean flag, int i, int j, int k)
  {
      if(autoDetect && !detected)
          detectFormat();
      return formatDateParts(dateOrder, dateSeparator, flag, i, j, k);
  }

  /**
   * With flag set only two parts are written, first then second for order 1 and second then first
   * otherwise, and the third is ignored. Without flag all three are written, and pad zero-pads
   * each part after the first below 10, and the first part too when order is 2.
   */
  private String formatDateParts(int i, char c, boolean flag, int j, int k, int l)
  {
      StringBuffer stringbuffer = new StringBuffer();
      if(flag)
      {
          if(i == 1)
          {
              stringbuffer.append(j);
              stringbuffer.append(c);
              stringbuffer.append(k);
          } else
          {
              stringbuffer.append(k);
              stringbuffer.append(c);
              stringbuffer.append(j);
          }
      } else
      if(i == 2)
      {
          StringBuffer stringbuffer1 = new StringBuffer(pad(stringbuffer, l));
          stringbuffer1.append(l);
          stringbuffer1.append(c);
          StringBuffer stringbuffer2 = new StringBuffer(pad(stringbuffer1, k));
          stringbuffer2.append(k);
          stringbuffer2.append(c);
          stringbuffer = new StringBuffer(pad(stringbuffer2, j));
          stringbuffer.append(j);
      } else
      if(i == 1)
      {
          stringbuffer.append(j);
          stringbuffer.append(c);
          StringBuffer stringbuffer3 = new StringBuffer(pad(stringbuffer, k));
          stringbuffer3.append(k);
          stringbuffer3.append(c);
          stringbuffer = new StringBuffer(pad(stringbuffer3, l));
          stringbuffer.append(l);
      } else
      {
          stringbuffer.append(k);
          stringbuffer.append(c);
          StringBuffer stringbuffer4 = new StringBuffer(pad(stringbuffer, j));
          stringbuffer4.append(j);
          stringbuffer4.append(c);
          stringbuffer = new StringBuffer(pad(stringbuffer4, l));
          stringbuffer.append(l);
      }
      return new String(stringbuffer.toString());
  }

  public String formatTime(boolean flag, int i, int j, int k)
  {
      if(autoDetect && !detected)
          detectFormat();
      return formatTimeParts(hourStyle, flag, i, j, k);
  }

  /**
   * With timeSeparator '.', hour 14, minute 5 and second 9 give 14.05.09 in style 1 and 2.05.09
   * plus pmSuffix otherwise. Hour 12 stays 12 with pmSuffix, and hour 0 prints 0 with amSuffix.
   * The hour is never padded, and seconds appear only when flag is set.
   */
  public String formatTimeParts(int i, boolean flag, int j, int k, int l)
  {
      StringBuffer stringbuffer = new StringBuffer();
      StringBuffer stringbuffer1;
      if(i == 1)
      {
          stringbuffer.append(j);
          stringbuffer.append(timeSeparator);
          stringbuffer1 = new StringBuffer(pad(stringbuffer, k));
          stringbuffer1.append(k);
          if(flag)
          {
              stringbuffer1.append(timeSeparator);
              stringbuffer1 = new StringBuffer(pad(stringbuffer1, l));
              stringbuffer1.append(l);
          }
      } else
      {
          if(j > 12)
              stringbuffer.append(j - 12);
          else
              stringbuffer.append(j);
          stringbuffer.append(timeSeparator);
          stringbuffer1 = new StringBuffer(pad(stringbuffer, k));
          stringbuffer1.append(k);
          if(flag)
          {
              stringbuffer1.append(timeSeparator);
              stringbuffer1 = new StringBuffer(pad(stringbuffer1, l));
              stringbuffer1.append(l);
          }
          if(j > 11)
              stringbuffer1.append(pmSuffix);
          else
              stringbuffer1.append(amSuffix);
      }
      return new String(stringbuffer1.toString());
  }

  /**
   * Appends '0' when i is below 10, negatives included, and returns the buffer's text; callers
   * copy that text into a new buffer before adding the number.
   */
  private String pad(StringBuffer stringbuffer, int i)
  {
      if(i < 10)
          stringbuffer.append("0");
      return stringbuffer.toString();
  }

  public String formatNow()
  {
      Calendar calendar = Calendar.getInstance();
      // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH (counted from 0, hence the +1),
      // DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND.
      int i = calendar.get(1);
      int j = calendar.get(2) + 1;
      int k = calendar.get(5);
      int l = calendar.get(11);
      int i1 = calendar.get(12);
      int j1 = calendar.get(13);
      // The date is passed as day, month, year and is built before formatTime runs, so on a first
      // call with autoDetect set the date part uses the field values from before detectFormat.
      return new StringBuffer(String.valueOf(formatDateDirect(false, k, j, i))).append(" ").append(formatTime(true, l, i1, j1)).toString();
  }

  // formats a known reference date with the locale's short date / medium time
  // format and derives field order, separators and AM/PM use from it
  private void detectFormat()
  {
	  Calendar calendar = Calendar.getInstance();
	  // Calendar months count from 0, so 11 is December; the instant's month, day, two-digit year
	  // and minute then appear as "12", "29", "99" and "10", which the searches below look for.
	  calendar.set(1999, 11, 29, 11, 0xa, 13);
	  try
	  {
		  // Style 3 is DateFormat.SHORT for the date and 1 is DateFormat.LONG for the time, in the
		  // default locale.
		  String s = DateFormat.getDateTimeInstance(3, 1).format(calendar.getTime());
		  if(s.length() < 1)
			  return;
		  int i = s.indexOf("12");
		  int j = s.indexOf("29");
		  int k = s.indexOf("99");
		  String s1 = s.toLowerCase();
		  if(s1.indexOf("pm") > -1 || s1.indexOf("am") > -1)
		  {
			  hourStyle = 0;
			  // Suffixes already set by a caller are kept; only blank ones get the defaults.
			  if(amSuffix.trim().equals(""))
				  amSuffix = " AM";
			  if(pmSuffix.trim().equals(""))
				  pmSuffix = " PM";
		  }
		  else
		  {
			  hourStyle = 1;
			  amSuffix = "";
			  pmSuffix = "";
		  }
		  if(i < 0 || j < 0 || k < 0)
			  return;
		  // Year before day gives order 2, day before month order 1, otherwise order 0. The
		  // separator is the character just before the day, or before the month when the day comes
		  // first.
		  if(k < j)
		  {
			  dateOrder = 2;
			  dateSeparator = s1.charAt(j - 1);
		  }
		  else
			  if(j < i)
			  {
				  dateOrder = 1;
				  dateSeparator = s1.charAt(i - 1);
			  }
			  else
			  {
				  dateOrder = 0;
				  dateSeparator = s1.charAt(j - 1);
			  }
		  // If "10" is missing, charAt(-2) throws and the catch leaves timeSeparator unchanged.
		  timeSeparator = s1.charAt(s1.indexOf("10") - 1);
	  }
	  catch(Throwable e)
	  {
	  }
	  detected = true;
  }
}
