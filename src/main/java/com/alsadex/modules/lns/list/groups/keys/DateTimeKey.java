/*
 * Groups rows by their start date and time, formatted in the given time zone, while the label
 * drops the date when it would repeat. The key always hashes the full date-and-time text, but the
 * label switches to time only when the previous row falls on the same day or the category is a
 * typed, non-"all" category displayed as "date". The same-day check briefly moves the shared
 * cursor back one row and then restores its position.
 */
package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;
import android.text.TextUtils;

import com.alsadex.models.LnsCategory;
import com.alsadex.modules.lns.list.LnsCursorReader;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeKey implements AuthApi {
    private DateFormat dateTimeFormat;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private LnsCategory category;

    /**
     * All three formatters get the same zone so the day comparison and the printed labels agree on
     * where midnight falls.
     */
    public DateTimeKey(TimeZone timeZone, LnsCategory category) {
        this.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        this.dateTimeFormat.setTimeZone(timeZone);
        this.timeFormat.setTimeZone(timeZone);
        this.dateFormat.setTimeZone(timeZone);
        this.category = category;
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        // Only the time is shown when the day is already known from the previous row or the category
        DateFormat format = (isSameDayAsPrevious(cursor)
                || (category != null && ! TextUtils.isEmpty(category.getType())
                    && ! category.getType().equals("all")
                    && "date".equals(category.getDisplay()))) ? timeFormat : dateTimeFormat;
        Date date = LnsCursorReader.getStartDate(cursor);
        return (date == null) ? "" : format.format(date);
    }

    @Override
    public long getKey(Cursor cursor) {
        // The key ignores the label's format choice, so a row's group does not depend on its
        // neighbour.
        DateFormat format = dateTimeFormat;
        Date date = LnsCursorReader.getStartDate(cursor);
        return (date == null) ? 0 : format.format(date).hashCode();
    }

    private boolean isSameDayAsPrevious(Cursor cursor) {
        // The first row has no previous row, so it always gets the full date-and-time label.
        int index = cursor.getPosition();
        if (index != 0) {
            Date current = LnsCursorReader.getStartDate(cursor);
            if (cursor.moveToPrevious()) {
                Date next = LnsCursorReader.getStartDate(cursor);
                // Restores the caller's row before returning, since getLabel and the list adapter
                // keep reading the current position.
                cursor.moveToPosition(index);
                if (current != null && next != null) {
                    // Compares short-date text, so 09:00 and 18:30 on the same day match while
                    // 23:59 and 00:01 of the next day do not.
                    return (dateFormat.format(current).equals(dateFormat.format(next)));
                }
            }
        }
        return false;
    }
}
