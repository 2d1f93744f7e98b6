/*
 * Converts between Date objects, whole epoch seconds and ISO-style local timestamp strings, and
 * owns an optional database handle that close releases. Parsing builds a formatter for the current
 * event's language and the given time zone, then reduces the parsed Date to seconds.
 */
package com.alsadex.modules.maphdm.map.database;

import android.database.sqlite.SQLiteDatabase;

import com.alsadex.modules2.MapHdmManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MapQueryUtil {

    /**
     * Column list and selection for a query. The "?" placeholder is bound to the string "1000",
     * and SQLite compares it against featuresubtype.
     */
    private static final QueryParams filterQuery =
            new QueryParams(new String[]{"geo_id", "utc_epoch_from", "utc_epoch_to"}, "featuresubtype >= ?", new String[]{"1000"});

    private SQLiteDatabase database;

    public MapQueryUtil() {

    }

    /**
     * Calling close again is fine, because closeDatabase clears the handle after the first close.
     */
    public void close() {
        closeDatabase();
    }

    /**
     * Integer division drops the milliseconds; for example, 1234567 ms gives 1234 s.
     */
    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long toEpochSeconds(Date date) {
        long millis = date.getTime();
        // Java division rounds toward zero, so a pre-1970 instant of -1500 ms gives -1 rather than
        // -2.
        return (millis / 1000);
    }

    public static Date toDate(long epochSeconds) {
        // Any sub-second part lost in toEpochSeconds does not come back, so a round trip lands on
        // the whole second.
        return new Date(epochSeconds * 1000);
    }


    /**
     * Each call builds a new SimpleDateFormat, so callers never share a formatter. The pattern
     * carries no zone or fraction, so the zone comes from timeZoneId alone, and
     * TimeZone.getTimeZone yields GMT for an id it does not know.
     */
    public static DateFormat getIsoDateFormat(String timeZoneId){
        Locale locale = new Locale(MapHdmManager.getForCurrentEvent().getLanguage());
        DateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return dateFormat;

    }

    public static long parseEpochSeconds(String date, String timeZoneId) throws ParseException {
        // DateFormat.parse reads from the start of the string and may ignore trailing text such as
        // fractions or offsets; a string whose beginning does not match the pattern throws
        // ParseException.
        return toEpochSeconds(getIsoDateFormat(timeZoneId).parse(date));
    }

    private void closeDatabase(){
        if (database != null){
            database.close();
            database = null;
        }
    }


    /**
     * Bundles the column, selection and argument arrays used for an SQLiteDatabase query; the
     * arrays are stored as given.
     */
    private static class QueryParams{
        public final String[] columns;
        public final String selection;
        public final String[] selectionArgs;
        public QueryParams(String[] columns, String selection, String[] selectionArgs){
            this.columns = columns;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }
    }
}
