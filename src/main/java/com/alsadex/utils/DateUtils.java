package com.alsadex.utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Day arithmetic and the date texts shown by the app, in the device's locale.
 */
public class DateUtils {

    /**
     * A date as the full day, such as "Monday, January 5, 2015", in the given time zone.
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * A date in the medium style, such as "Jan 5, 2015", in the given time zone.
     */
    public static String formatShortDate(Date date, TimeZone timeZone) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * The days of a range, "start - end" (medium style); one date when both fall on the same day
     * of the given time zone, one date when either is null; null when both are.
     */
    public static String formatDateRange(Date start, Date end, TimeZone timeZone) {
        return new DateRangeFormatter(timeZone, 0).formatRange(start, end);
    }

    /**
     * The hours of a range, "start - end" (short style) in the given time zone.
     */
    public static String formatTimeRange(Date start, Date end, TimeZone timeZone) {
        return new DateRangeFormatter(timeZone, 1).formatRange(start, end);
    }

    /**
     * The first moment of every day from start's day to end's day, in the device's time zone.
     * With inclusive, end's day is in the list; otherwise the list stops the day before.
     *
     * @throws IllegalArgumentException when start or end is null, or start is after end
     */
    public static List<Date> generateDatesBetween(Date start, Date end, boolean inclusive) {
        if (start == null || end == null) {
            throw new IllegalArgumentException("Start and end dates are required");
        }
        // Compared as moments, before the times are cleared.
        if (start.after(end)) {
            throw new IllegalArgumentException("Start date " + start + " is after end date " + end);
        }

        // Both ends are moved to midnight, so their times of day do not matter.
        Calendar day = toCalendar(start);
        clearTime(day);
        Calendar last = toCalendar(end);
        clearTime(last);
        if (!inclusive) {
            // Without inclusive, start and end on the same day give an empty list.
            last.add(Calendar.DAY_OF_MONTH, -1);
        }

        List<Date> dates = new ArrayList<>();
        // From Monday 15:00 to Wednesday 09:00 this gives the midnights of Monday, Tuesday and
        // Wednesday, or only Monday and Tuesday without inclusive.
        while (!day.after(last)) {
            dates.add(day.getTime());
            // Adding a day moves into the next month or year when needed.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Whether both calendars show the same day (each read in its own time zone).
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        // ERA is compared as well, so the same year number before and after the epoch does not
        // match.
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether both dates fall on the same day of the given time zone.
     */
    public static boolean isSameDay(Date d1, Date d2, TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTime(d2);
        return isSameDay(c1, c2);
    }

    /**
     * Whether the ranges [start1, end1) and [start2, end2) share a moment; a range ending when the
     * other starts does not overlap it.
     */
    public static boolean overlaps(Date start1, Date end1, Date start2, Date end2) {
        // Both ranges are half open: 9:00–10:00 and 10:00–11:00 do not overlap. Null dates throw.
        return start1.before(end2) && start2.before(end1);
    }

    /**
     * The date in a calendar of the device's time zone.
     */
    public static Calendar toCalendar(Date date) {
        // Uses the device's time zone, unlike the methods taking a TimeZone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
