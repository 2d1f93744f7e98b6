/*
 * Checks two DateUtils helpers: formatting a start and end as one date or as a range in a given
 * zone, and listing the days between two instants in the device's zone. Dates come from at() on
 * fixed days of January 2015.
 */
package com.alsadex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** The days of an event or a session, as the agenda and the event list show them. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static Date at(TimeZone zone, int day, int hour) {
        Calendar calendar = new GregorianCalendar(zone);
        // clear() zeroes the seconds and milliseconds, so two calls with the same arguments give
        // equal Dates, which the list checks depend on.
        calendar.clear();
        calendar.set(2015, Calendar.JANUARY, day, hour, 0);
        return calendar.getTime();
    }

    @Test
    public void aRangeAcrossDaysShowsBothDaysAndListsEachDay() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        assertEquals("Jan 5, 2015 - Jan 7, 2015",
                DateUtils.formatDateRange(at(utc, 5, 22), at(utc, 7, 9), utc));
        assertEquals("Jan 5, 2015", DateUtils.formatDateRange(at(utc, 5, 8), at(utc, 5, 22), utc));

        TimeZone device = TimeZone.getDefault();
        // From Jan 5 22:00 to Jan 7 09:00, the flag true yields three entries, the second being
        // Jan 6 at midnight; false yields two.
        List<Date> days = DateUtils.generateDatesBetween(at(device, 5, 22), at(device, 7, 9), true);
        assertEquals(3, days.size());
        assertEquals(at(device, 6, 0), days.get(1));
        assertEquals(2, DateUtils.generateDatesBetween(at(device, 5, 22), at(device, 7, 9), false).size());
    }
}
