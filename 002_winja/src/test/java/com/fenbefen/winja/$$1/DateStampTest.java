package com.fenbefen.winja.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.Test;

/** Dates and times as ClockField shows them through WinJaMain.serverDateFormat. */
class DateStampTest {

    @Test
    void formatsInTheProbedLocaleOrInTheServersSettings() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            DateStamp local = new DateStamp(new DateStamp());
            assertEquals("12/05/2024", local.formatDate(false, 5, 12, 2024));
            assertEquals("12/5", local.formatDate(true, 5, 12, 0));
            assertEquals("1:05:07 PM", local.formatTime(true, 13, 5, 7));
            assertEquals("9:30 AM", local.formatTime(false, 9, 30, 0));
        } finally {
            Locale.setDefault(saved);
        }

        DateStamp server = new DateStamp();
        server.setAutoDetect(false);
        assertEquals("24/05/03", server.formatDate(false, 3, 5, 24));
        assertEquals("9.05.07", server.formatTime(true, 9, 5, 7));
        server.dateOrder = 1;
        server.dateSeparator = '.';
        assertEquals("3.05.2024", server.formatDate(false, 3, 5, 2024));
    }
}
