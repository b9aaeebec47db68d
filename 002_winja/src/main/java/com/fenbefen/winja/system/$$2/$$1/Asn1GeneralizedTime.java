/*
 * Converts a GeneralizedTime value into a Date by reading fixed digit positions: a four-digit
 * year, then two digits each for month, day, hour, minute and second. Only the last content byte
 * picks the zone: 'Z' means UTC, and anything else uses the default time zone.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Asn1GeneralizedTime extends Asn1Object {
    
    public Asn1GeneralizedTime(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.GENERALIZED_TIME;
    }
    
    public String getTypeName() {
        return "GENERALIZEDTIME";
    }
    
    /**
     * Content must hold at least 14 ASCII digits. A shorter value makes the String constructor
     * throw and non-digits make parseInt throw, and neither is caught here.
     */
    public Object getValue() {
        String yearString   = new String(content, 0, 4);
        String monthString  = new String(content, 4, 2);
        String dayString    = new String(content, 6, 2);
        String hourString   = new String(content, 8, 2);
        String minuteString = new String(content, 10, 2);
        String secondString = new String(content, 12, 2);
        
        int year = Integer.parseInt(yearString);
        int month = Integer.parseInt(monthString);
        int day = Integer.parseInt(dayString);
        int hour = Integer.parseInt(hourString);
        int minute = Integer.parseInt(minuteString);
        int second = Integer.parseInt(secondString);
        
        Calendar cal = (content[content.length - 1] == 'Z')
                ? Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                : Calendar.getInstance();
        // Clearing zeroes the milliseconds and other fields that getInstance filled from the
        // current time, so equal inputs give equal Dates.
        cal.clear();
        // Calendar months count from 0, so the parsed month is reduced by one.
        cal.set(year, month-1, day, hour, minute, second);
        return cal.getTime();
    }
    
    /**
     * Formats the parsed Date in the default locale with a full date style and a medium time
     * style.
     */
    public String getDisplayValue() {
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
        return formatter.format((Date)getValue());
    }
    
}
