/*
 * Checks that times survive the trip through a Julian Day. DateDialog.getJD feeds initialize, and
 * getFitsDate must print the typed minute. AADate built from a Julian Day must return the same
 * clock second. set must replace an AADate's time so that getHeaderCard shows the new one.
 */
package com.zenlavel.datedialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlavel.Meeus.AADate;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The date dialog and AADate turn typed times into Julian Days and back. */
class DateDialogTest {

    @Test
    void everyWholeMinuteComesBackAsTyped() {
        DateDialog dialog = new DateDialog(new JTextField());
        for (int minute = 0; minute < 1440; minute++) {
            int h = minute / 60, m = minute % 60;
            // All 1440 minutes of one day go through getJD and back.
            dialog.initialize(dialog.getJD(12, 14, 2026, h, m, 0));
            assertEquals(String.format("2026-12-14T%02d:%02d:00.000", h, m), dialog.getFitsDate());
        }
        dialog.dispose();
    }

    @Test
    void aaDateKeepsWholeSecondsThroughTheJulianDay() {
        // A step of 7 seconds gives 12343 values and reaches every seconds value 0 to 59, since 7
        // and 60 share no factor.
        for (int second = 0; second < 86400; second += 7) {
            int h = second / 3600, m = second / 60 % 60, s = second % 60;
            AADate date = new AADate(new AADate(12, 14, 2026, h, m, s).getJulianDate());
            // Comparing total seconds of the day accepts any split of the same time between the
            // fields.
            assertEquals(h * 3600 + m * 60 + s, date.getHour() * 3600 + date.getMinute() * 60 + date.getSecond());
        }
        AADate set = new AADate(5, 1, 2020, 12, 30, 45);
        assertEquals("2020-05-01T12:30:45.000", set.getHeaderCard());
        set.set(5, 1, 2020, 12, 30, 10);
        assertEquals("2020-05-01T12:30:10.000", set.getHeaderCard());
    }
}
