package com.fenbefen.winja.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import org.junit.jupiter.api.Test;

/** Month and year stepping as CalendarPanel does it: move the fields, then copy with offset 0. */
class CalendarDateTest {

    private static void assertDate(int day, int month, int year, CalendarDate d) {
        assertEquals(day + "." + month + "." + year, d.getDay() + "." + d.getMonth() + "." + d.getYear());
        int expected = LocalDate.of(year, month + 1, day).getDayOfWeek().getValue() % 7;
        assertEquals(expected, d.getWeekday(), "weekday of " + day + "." + month + "." + year);
    }

    @Test
    void stepsMonthsAndYearsClampingTheDayAndKeepingTheWeekday() {
        CalendarDate date = new CalendarDate(31, 0, 2024);
        date.setMonth(date.nextMonth());
        CalendarDate leapFeb = new CalendarDate(date, 0);
        assertDate(29, 1, 2024, leapFeb);
        assertEquals(29, leapFeb.daysInMonth(1));

        CalendarDate jan = new CalendarDate(1, 0, 2025);
        jan.setYear(jan.previousYear());
        jan.setMonth(jan.previousMonth());
        jan.setDay(31);
        assertDate(31, 11, 2024, new CalendarDate(jan, 0));

        CalendarDate march = new CalendarDate(15, 2, 1900);
        assertEquals(28, march.daysInMonth(march.previousMonth()));
        assertEquals(29, new CalendarDate(1, 2, 2000).daysInMonth(1));
    }

    @Test
    void firstOfEachMonthFallsOnTheRightWeekday() {
        for (int year = 1890; year <= 2110; year++)
            for (int month = 0; month < 12; month++)
                assertDate(1, month, year, new CalendarDate(1, month, year));
    }
}
