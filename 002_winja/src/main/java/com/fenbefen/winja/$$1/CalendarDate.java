package com.fenbefen.winja.$$1;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Months are 0-based as in Calendar.MONTH, and weekdays run 0 to 6 starting at Sunday (DAY_OF_WEEK
 * - 1).
 */
public class CalendarDate {

    private int day;
    private int week;
    private int month;
    private int year;
    private int offset;
    private int[] daysInMonths;
    /* The base year from which the weekday factors are counted */
    public static int minYear = 1700;

    /**
     * Nothing in this class checks dates against this bound.
     */
    public static int maxYear = 2500;

    /* The following initial values are for "today" */
    private int todayDay;
    private int todayWeek;
    private int todayMonth;
    private int todayYear;
    protected int todayWeekday;

    /* The weekday number of this date */
    protected int weekday;

    public CalendarDate(){
        loadToday();
        weekday = todayWeekday;
        day = todayDay;
        week = todayWeek;
        month = todayMonth;
        year = todayYear;
        // initMonths must run after year is set, because February's length depends on it.
        initMonths();
    }

    public CalendarDate(int day, int month, int year){
        this.day = day;
        this.month = month;
        this.year = year;
        initMonths();
        weekday = computeWeekday(this.day, this.month, this.year);
    }

    public CalendarDate(CalendarDate date, int delta){
        this.day = date.getDay();
        this.month = date.getMonth();
        this.year = date.getYear();
        // daysInMonths must exist before normalizeDay, which reads it and may change month and
        // year.
        initMonths();
        offset = delta;
        // For 3 March with delta -5, the total is -2. The month steps back to February, and 28 is
        // added, giving 26 February.
        day = normalizeDay();
        weekday = computeWeekday(day, month, year);
    }

    private void loadToday(){
        Calendar now = Calendar.getInstance();
        todayWeekday = now.get(Calendar.DAY_OF_WEEK) - 1;
        todayDay = now.get(Calendar.DAY_OF_MONTH);
        todayWeek = now.get(Calendar.WEEK_OF_YEAR);
        todayMonth = now.get(Calendar.MONTH);
        todayYear = now.get(Calendar.YEAR);
    }

    private void initMonths(){
        daysInMonths = new int[12];
    	daysInMonths[0] = 31;
    	daysInMonths[1] = daysInFebruary(year);
    	daysInMonths[2] = 31;
    	daysInMonths[3] = 30;
    	daysInMonths[4] = 31;
    	daysInMonths[5] = 30;
    	daysInMonths[6] = 31;
    	daysInMonths[7] = 31;
    	daysInMonths[8] = 30;
    	daysInMonths[9] = 31;
    	daysInMonths[10] = 30;
    	daysInMonths[11] = 31;
    }

    public int getWeekday()
    {
        return weekday;
    }

    public int getDay()
    {
        return day;
    }

    /**
     * Overwrites the stored week with the week of the given calendar, not of this date.
     */
    public int getWeek(GregorianCalendar gc)
    {
        week = gc.get(Calendar.WEEK_OF_YEAR);
        return week;
    }

    public int getFirstDayOfWeek()
    {
        // No Calendar is kept in this object, so a new one is obtained on
        // every call; the first day of the week depends on the locale.
        Calendar rightNow = Calendar.getInstance();

        return rightNow.getFirstDayOfWeek();
    }

    public int getMonth()
    {
    	return month;
    }

    public int getYear()
    {
    	return year;
    }

    public int previousMonth()
    {
    	// Adding 12 keeps the result non-negative, so month 0 gives 11.
    	return ((month + 12) - 1) % 12;
    }

    public int nextMonth()
    {
    	return (month + 1) % 12;
    }

    private int daysInFebruary(int year)
    {
    	if(isLeapYear(year)) 
        {
    		return 29;
    	}
        else
        {
    		return 28;
    	}

    }

    /**
     * 2000 is a leap year, 1900 is not, and 2024 is.
     */
    private boolean isLeapYear(int year)
    {
    	if(year % 400 == 0)        {
    		return true;
    	}
    	if((year % 100) != 0 && year % 4 == 0)
        {
    		return true;
    	}
    	else
        {
    		return false;
    	}
    }

    public int previousYear()
    {
    	return year - 1;
    }

    public int nextYear()
    {
    	return year + 1;
    }

    private int computeWeekday(int day, int month, int year)
    {
        // reload "today"
        loadToday();

        /*
         * The 0-6 weekday factor of today, counted from minYear.
         */
        int todayFactor = dayOfWeekIndex(todayDay, todayMonth, todayYear);

        /*
         * The difference between today's real weekday and today's factor,
         * kept within the week, is added to the factor of the given date to
         * get its weekday.
         */
        int result;
        // Each branch keeps the added difference between 0 and 6, so result stays non-negative
        // before the final % 7.
        if (todayWeekday > todayFactor)
        {
            result = todayWeekday - todayFactor + dayOfWeekIndex(day, month, year);
        }
        else if(todayWeekday < todayFactor)
        {
            // wrap the difference around the week
            result = todayWeekday + (7 - todayFactor) + dayOfWeekIndex(day, month, year);
        }
        else
        {
        	result = dayOfWeekIndex(day, month, year);
        }
        return (result %= 7);
    }

    private int dayOfWeekIndex(int day, int month, int year)
    {
        int leapYears = 0;

        /* first compute how many leap years have occured since minYear */
        for (int i = minYear; i < year; i++)
        {
            if (isLeapYear(i))
                leapYears++;
        }
        int yrsElapsed = year - minYear;

        // This overwrites this object's February length with that of the year being counted, which
        // affects later daysInMonth calls.
        daysInMonths[1] = daysInFebruary(year);
        int monthsCount = 0;
        if (month != 0)
        {
        	for (int i = 0; i < month; i++)
            {
                monthsCount += daysInMonths[i];
            }
            monthsCount += day;
        }
        else
        {
            monthsCount = day;
        }

        return ((yrsElapsed * 365) + leapYears + monthsCount) % 7;
    }

    private int normalizeDay()
    {
        // Assumes day is within its month and offset is measured in days. For 30 January plus 5,
        // the total 35 exceeds 31 and becomes 4 February.
        int totaldays = offset + day;
        if (totaldays <= 0)
        {
            // Moving back from January also updates February for the new year before the day count
            // is used.
            if (month == 0)
            {
                // stepping back from January moves to the previous year
                year = previousYear();
                daysInMonths[1] = daysInFebruary(year);
            }
            month = previousMonth();
        }

        if (totaldays > (daysInMonth(month)))
        {
            // with a zero offset a day past the end of the month is clamped
            // to the last day of the month
            if (offset == 0)
            {
                totaldays = daysInMonth(month);
            }   

            // Crossing December advances the year and refreshes February's length before the next
            // month is measured.
            while (totaldays > (daysInMonth(month)))
            {
                totaldays -= daysInMonth(month);
                if(month == 11)
                {
                    year = nextYear();
                    daysInMonths[1] = daysInFebruary(year);
                }
                month = nextMonth();   
            }
            return totaldays;
        }
        else if (totaldays <= 0)
        {
            // a non-positive day is moved back month by month until it
            // falls within a month

            int daysRemain = totaldays + daysInMonth(month);
            totaldays += daysInMonth(month);

            // Unreachable in practice, since totaldays here equals daysRemain.
            if ((totaldays < 0) && (daysRemain > 0))
            {
                totaldays += daysInMonth(month);
            }
            else if (daysRemain <= 0)
            {
                while (daysRemain <= 0)
                {
                    if (month == 0)
                    {
                        year = previousYear();
                        daysInMonths[1] = daysInFebruary(year);
                    }
                    month = previousMonth();
                    daysRemain = totaldays + daysInMonth(month);
                    // A day of 0 means the last day of the month that is stepped back to.
                    if (totaldays == 0)
                    {
                    	totaldays = daysInMonth(month);
                    }
                    else
                    {
                        totaldays += daysInMonth(month);
                    }
                }
                return totaldays;
            }
        }
        return totaldays;
    }
    public void setDay(int day)
    {
    	this.day = day;
    }

    public void setMonth(int month)
    {
    	this.month = month;
    }

    public void setYear(int year)
    {
    	this.year = year;
    }

	public int daysInMonth(int month) {
		// month must be between 0 and 11; otherwise the array access throws.
		return daysInMonths[month];
	}
}
