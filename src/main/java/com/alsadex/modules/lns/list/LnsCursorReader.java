/*
 * Static helpers that turn one row of a Cursor into typed entity values by reading fixed column
 * positions. Nullable columns come back as null, dates are built from a long millisecond value,
 * and flag columns become booleans.
 */
package com.alsadex.modules.lns.list;

import android.database.Cursor;

import java.util.Date;

/**
 * Reads entity columns by fixed index. The query's column order must match these positions: 0 is
 * the id, and index 9 is never read.
 */
public class LnsCursorReader {

    public static String getId(Cursor cursor) {
        // Unlike the other text columns, the id is read without an isNull check.
        return cursor.getString(0);
    }

    public static String getName(Cursor cursor) {
        return cursor.isNull(1) ? null : cursor.getString(1);
    }

    public static String getName2(Cursor cursor) {
        return cursor.isNull(13) ? null : cursor.getString(13);
    }

    public static String getDescription(Cursor cursor) {
        return cursor.isNull(2) ? null : cursor.getString(2);
    }

    public static String getDescription2(Cursor cursor) {
        return cursor.isNull(3) ? null : cursor.getString(3);
    }

    public static Date getStartDate(Cursor cursor) {
        // The column holds epoch milliseconds wrapped in a Date, and a null column gives null
        // rather than the epoch.
        return cursor.isNull(4) ? null : new Date(cursor.getLong(4));
    }

    public static Date getEndDate(Cursor cursor) {
        return cursor.isNull(5) ? null : new Date(cursor.getLong(5));
    }

    public static String getIcon(Cursor cursor) {
        return cursor.isNull(6) ? null : cursor.getString(6);
    }

    public static int getLightStatus(Cursor cursor) {
        // A null light status reads as 0.
        return cursor.isNull(11) ? 0 : cursor.getInt(11);
    }

    public static boolean isHighlighted(Cursor cursor) {
        // Null and 0 both read as false, and any other integer, such as 2, reads as true.
        return !cursor.isNull(7) && cursor.getInt(7) != 0;
    }

    public static boolean isFavorite(Cursor cursor) {
        return !cursor.isNull(8) && cursor.getInt(8) != 0;
    }

    public static String getFieldValue(Cursor cursor) {
        return cursor.isNull(10) ? null : cursor.getString(10);
    }

    public static String getColor(Cursor cursor) {
        return cursor.isNull(12) ? null : cursor.getString(12);
    }
}
