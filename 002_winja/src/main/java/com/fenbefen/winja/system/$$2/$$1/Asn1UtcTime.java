/*
 * Turns a UTCTime value into a Date in UTC. Fixed positions give a two-digit year, month, day,
 * hour and minute. After these, the code accepts 'Z', a ±hhmm offset, or two digits of seconds
 * followed by 'Z' or an offset.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Asn1UtcTime extends Asn1Object {
    
    public Asn1UtcTime(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.UTC_TIME;
    }
    
    public String getTypeName() {
        return "UTCTIME";
    }
    
    /**
     * Position 10 decides the form: 'Z' or a sign means there are no seconds; otherwise seconds
     * sit at positions 10 and 11 and the zone marker at 12. If position 12 holds anything else,
     * both offsets stay 0 and the time is taken as UTC.
     */
    public Object getValue() {
        String yearString   = new String(content,  0,  2);
        String monthString  = new String(content,  2,  2);
        String dayString    = new String(content,  4,  2);
        String hourString   = new String(content,  6,  2);
        String minuteString = new String(content,  8,  2);
        int second = 0;
        int hourMod = 0;
        int minuteMod = 0;
        int sign = 1;
        
        int year = Integer.parseInt(yearString);
        int month = Integer.parseInt(monthString);
        int day = Integer.parseInt(dayString);
        int hour = Integer.parseInt(hourString);
        int minute = Integer.parseInt(minuteString);
        if ((char)content[10] == 'Z') {
            second = 0;
            hourMod = 0;
            minuteMod = 0;
        } else if (((char)content[10] == '-') || ((char)content[10] == '+')) {
            second = 0;
            hourMod = Integer.parseInt(new String(content, 11,  2));
            minuteMod = Integer.parseInt(new String(content, 13,  2));
            if ((char)content[10] == '-') sign = -1; else sign = 1;
        } else {
            second = Integer.parseInt(new String(content, 10,  2));
            if ((char)content[12] == 'Z') {
                hourMod = 0;
                minuteMod = 0;
            } else if (((char)content[12] == '-') || ((char)content[12] == '+')) {
                hourMod = Integer.parseInt(new String(content, 13,  2));
                minuteMod = Integer.parseInt(new String(content, 15,  2));
                if ((char)content[12] == '-') sign = -1; else sign = 1;
            }
        }
        // The sign is applied to both parts, so "-0130" gives hourMod -1 and minuteMod -30.
        hourMod = hourMod*sign;
        minuteMod = minuteMod*sign;
        
        // Two-digit year pivot: 50 to 99 map to 1950 to 1999, and 00 to 49 map to 2000 to 2049.
        if (year >= 50) {
            year = 1900 + year;
        } else {
            year = 2000 + year;
        }
        
        // The fields are set in a UTC calendar and the offset is then subtracted. A local 12:30
        // with +0130 becomes 11:00, and with -0130 it becomes 14:00.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month-1, day, hour, minute, second);
        // shift by the zone offset to get UTC
        cal.add(Calendar.HOUR, -hourMod);
        cal.add(Calendar.MINUTE, -minuteMod);
        
        return cal.getTime();
    }
    
    /**
     * Formats the Date in the default locale and time zone, with a full date style and a medium
     * time style.
     */
    public String getDisplayValue() {
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
        return formatter.format((Date)getValue());
    }
}
