/*
 * Groups rows by the calendar day of their start date, formatted in the given time zone with the
 * medium date style, so all rows falling on the same day share one label and one key.
 */
package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;

import com.alsadex.modules.lns.list.LnsCursorReader;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateKey implements AuthApi {
    private DateFormat formatter;

    public DateKey(TimeZone timeZone) {
        this.formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        this.formatter.setTimeZone(timeZone);
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        Date date = LnsCursorReader.getStartDate(cursor);
        return (date == null) ? "" : formatter.format(date);
    }

    @Override
    public long getKey(Cursor cursor) {
        Date date = LnsCursorReader.getStartDate(cursor);
        // The key is the hash of the same text the label shows, so rows with equal labels always
        // get equal keys; a row with no start date gets key 0 and an empty label.
        return (date == null) ? 0 : formatter.format(date).hashCode();
    }
}
