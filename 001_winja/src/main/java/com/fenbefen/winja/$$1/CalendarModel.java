/*
 * Holds a date as day, a 0–11 month index and year, and works out its weekday without a Calendar
 * for that date. The weekday is the day count since minYear, reduced mod 7, shifted by the gap
 * between today's known weekday and today's own count. The offset constructor copies another model
 * and moves it by a number of days, rolling months and years in normalizeDate. February's entry in
 * monthLengths follows whichever year is being processed, so each change of year rewrites it.
 */
package com.fenbefen.winja.$$1;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarModel
{
  private int day;

  private int weekOfYear;

  private int month;

  private int year;

  private int offset;

  private int[] monthLengths;

  public static int minYear = 1700;
  public static int maxYear = 2500;

  private int currentDay;
  private int currentWeek;
  private int currentMonth;
  private int currentYear;
  /**
   * 0 for Sunday through 6 for Saturday, from Calendar's 1-based DAY_OF_WEEK minus one.
   */
  protected int currentDayOfWeek;
  protected int dayOfWeek;

  public CalendarModel()
  {
    loadToday();

    dayOfWeek = currentDayOfWeek;
    day = currentDay;
    weekOfYear = currentWeek;
    month = currentMonth;
    year = currentYear;

    initDaysInMonth();
  }

  public CalendarModel(int day, int month, int year)
  {
    this.day = day;
    this.month = month;
    this.year = year;

    initDaysInMonth();

    // monthLengths must already be built, since the day count reads it.
    dayOfWeek = computeDayOfWeek(day, this.month, this.year);
  }

  public CalendarModel(CalendarModel model, int offset)
  {
    day = model.getDay();
    month = model.getMonth();
    year = model.getYear();

    initDaysInMonth();

    this.offset = offset;
    // Replaces day with the shifted day; month and year are updated inside normalizeDate.
    day = normalizeDate();

    dayOfWeek = computeDayOfWeek(day, month, year);
  }

  private void loadToday() {
    Calendar cal = Calendar.getInstance();
    // Calendar field codes: 7 DAY_OF_WEEK, 5 DAY_OF_MONTH, 3 WEEK_OF_YEAR, 2 MONTH (0-based), 1
    // YEAR.
    currentDayOfWeek = (cal.get(7) - 1);
    currentDay = cal.get(5);
    currentWeek = cal.get(3);
    currentMonth = cal.get(2);
    currentYear = cal.get(1);
  }

  private void initDaysInMonth() {
    monthLengths = new int[12];

    monthLengths[0] = 31;
    monthLengths[1] = febDays(year);
    monthLengths[2] = 31;
    monthLengths[3] = 30;
    monthLengths[4] = 31;
    monthLengths[5] = 30;
    monthLengths[6] = 31;
    monthLengths[7] = 31;
    monthLengths[8] = 30;
    monthLengths[9] = 31;
    monthLengths[10] = 30;
    monthLengths[11] = 31;
  }

  public int getDayOfWeek() {
    return dayOfWeek;
  }

  public int getDay() {
    return day;
  }

  public int getWeekOfYear(GregorianCalendar gcal)
  {
    weekOfYear = gcal.get(3);
    return weekOfYear;
  }

  public int getFirstDayOfWeek()
  {
    return Calendar.getInstance().getFirstDayOfWeek();
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  /**
   * Wraps around, so month 0 gives 11.
   */
  public int getPreviousMonth() {
    return (month + 12 - 1) % 12;
  }

  public int getNextMonth() {
    return (month + 1) % 12;
  }

  private int febDays(int year) {
    return isLeapYear(year) ? 29 : 28;
  }

  private boolean isLeapYear(int year) {
    if (year % 400 == 0)
      return true;
    if ((year % 100 != 0) && (year % 4 == 0)) {
      return true;
    }
    return false;
  }

  public int getPreviousYear()
  {
    return year - 1;
  }

  public int getNextYear() {
    return year + 1;
  }

  /**
   * Refreshes today's fields, then adds a shift equal mod 7 to today's weekday minus today's
   * count. If today is weekday 3 with count 5, the shift is 3 + 7 - 5 = 5, so a target with count
   * 5 gives 10 % 7 = 3, today's weekday.
   */
  private int computeDayOfWeek(int day, int month, int year) {
    int dayOfWeek = 0;

    loadToday();

    int daysBetween = 0;

    int proLeptic = weekdayIndex(currentDay, currentMonth, currentYear);

    if (currentDayOfWeek > proLeptic)
      daysBetween = currentDayOfWeek - proLeptic + weekdayIndex(day, month, year);
    else if (currentDayOfWeek < proLeptic)
      daysBetween = currentDayOfWeek + (7 - proLeptic) + weekdayIndex(day, month, year);
    else {
      daysBetween = weekdayIndex(day, month, year);
    }
    dayOfWeek = daysBetween % 7;

    return dayOfWeek;
  }

  // Day count since minYear, reduced modulo 7
  private int weekdayIndex(int day, int month, int year)
  {
    int leapCount = 0;

    for (int i = minYear; i < year; i++) {
      if (isLeapYear(i)) {
        leapCount++;
      }
    }
    int yearNum = year - minYear;

    // Rewrites February for this year, which also changes what daysInMonth returns afterwards.
    monthLengths[1] = febDays(year);

    int month_num = 0;

    // Days in earlier months plus the day; for 2 March (month 2) in a non-leap year that is 31 +
    // 28 + 2 = 61.
    if (month != 0) {
      for (int i = 0; i < month; i++) {
        month_num += monthLengths[i];
      }
      month_num += day;
    }
    else {
      month_num = day;
    }

    return (365 * yearNum + leapCount + month_num) % 7;
  }

  /**
   * Adds offset to day, steps across month ends while updating month, year and February's length,
   * and returns the new day. On 30 January 2023 with offset 5 the sum 35 exceeds 31, so 4 is
   * returned with the month set to February. On 3 March 2023 with offset -5 the month first steps
   * back to February, and -2 + 28 gives 26.
   */
  private int normalizeDate()
  {
    int daysSum = offset + day;
    if (daysSum <= 0) {
      if (month == 0) {
        year = getPreviousYear();
        monthLengths[1] = febDays(year);
      }
      month = getPreviousMonth();
    }

    if (daysSum > daysInMonth(month)) {
      // With no offset a day past the month end is clamped, so day 31 in month 3 becomes 30.
      if (offset == 0)
        daysSum = daysInMonth(month);
      while (daysSum > daysInMonth(month)) {
        daysSum -= daysInMonth(month);
        if (month == 11) {
          year = getNextYear();
          monthLengths[1] = febDays(year);
        }
        month = getNextMonth();
      }
    }
    else if (daysSum <= 0) {
      int x = daysSum + daysInMonth(month);
      daysSum += daysInMonth(month);

      if ((daysSum < 0) && (x > 0))
        daysSum += daysInMonth(month);
      else if (x <= 0) {
        while (x <= 0) {
          if (month == 0) {
            year = getPreviousYear();
            monthLengths[1] = febDays(year);
          }
          month = getPreviousMonth();

          x = daysSum + daysInMonth(month);

          if (daysSum == 0)
            daysSum = daysInMonth(month);
          else {
            daysSum += daysInMonth(month);
          }
        }
      }
    }

    return daysSum;
  }

  /**
   * Changes only this field; dayOfWeek and monthLengths are not recomputed.
   */
  public void setDay(int day) {
    this.day = day;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public void setYear(int year) {
    this.year = year;
  }

  /**
   * month must be 0–11.
   */
  public int daysInMonth(int month) {
    return monthLengths[month];
  }
}
