/*
 * Formats one date, or a start and end date, as text in a chosen time zone using style 0 (date), 1
 * (time) or 2 (date and time), with the nested builder supplying defaults. formatRange picks the
 * path. Two dates on one day go to formatRangeShortEnd, which leaves the repeated date off the
 * end. Two dates on different days go to formatRangeSameStyle, and a lone date goes to
 * formatSingle. Each DateFormat is obtained per call and given timeZone before it formats.
 */
package com.alsadex.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateRangeFormatter {

    /**
     * Used both for the same-day test and for every formatted value.
     */
    private TimeZone timeZone;
    // 0: date only, 1: time only, 2: date and time
    private int style;

    public DateRangeFormatter(TimeZone timeZone, int style){
        this.timeZone = timeZone;
        this.style = style;
    }

    /**
     * Returns null when both dates are null and the lone date's text when one is null. Otherwise
     * it returns a "start - end" string, with d1 as the start.
     */
    public String formatRange(Date d1, Date d2){
        String result = null;

        if (null==d1 && null==d2){
            return null;
        }

        if (null!=d1 && null!=d2){
            // For a range inside one day in timeZone, such as 09:00 to 17:30 in style 2, the date
            // prints once: the start gets medium date plus short time, and the end gets short time
            // only.
            if (DateUtils.isSameDay(d1, d2, timeZone)){
                result = formatRangeShortEnd(d1, d2);
            } else {
                result = formatRangeSameStyle(d1, d2);
            }
        } else {
            result = formatSingle(null!=d1?d1:d2);
        }

        return result;
    }

    /**
     * Formats both ends with the style's full pattern and joins them with " - ". Equal instants
     * collapse to one value, and for a style outside 0..2 neither end is formatted.
     */
    private String formatRangeSameStyle(Date d1, Date d2){
        String formattedd1 = null;
        String formattedd2 = null;

        if (d1.equals(d2)){
            return formatSingle(d1);
        }

        switch(style){
            case 0:
                formattedd1 = formatWithTimeZone(DateFormat.getDateInstance(DateFormat.MEDIUM), d1);
                formattedd2 = formatWithTimeZone(DateFormat.getDateInstance(DateFormat.MEDIUM), d2);
                break;
            case 1:
                formattedd1 = formatWithTimeZone(DateFormat.getTimeInstance(DateFormat.SHORT), d1);
                formattedd2 = formatWithTimeZone(DateFormat.getTimeInstance(DateFormat.SHORT), d2);
                break;
            case 2:
                formattedd1 = formatWithTimeZone(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), d1);
                formattedd2 = formatWithTimeZone(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), d2);
                break;
        }

        return StringUtils.joinWith(" - ", new String[]{formattedd1, formattedd2});
    }

    /**
     * Both ends share a day here, so the end omits the date. Style 2 gives the end a time-only
     * pattern, and style 0 formats only the start.
     */
    private String formatRangeShortEnd(Date d1, Date d2){
        String formattedd1 = null;
        String formattedd2 = null;

        if (d1.equals(d2)){
            return formatSingle(d1);
        }

        switch(style){
            case 0:
                formattedd1 = formatWithTimeZone(DateFormat.getDateInstance(DateFormat.MEDIUM), d1);
                break;
            case 1:
                formattedd1 = formatWithTimeZone(DateFormat.getTimeInstance(DateFormat.SHORT), d1);
                formattedd2 = formatWithTimeZone(DateFormat.getTimeInstance(DateFormat.SHORT), d2);
                break;
            case 2:
                formattedd1 = formatWithTimeZone(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), d1);
                formattedd2 = formatWithTimeZone(DateFormat.getTimeInstance(DateFormat.SHORT), d2);
                break;
        }

        return StringUtils.joinWith(" - ", new String[]{formattedd1, formattedd2});
    }

    /**
     * Returns null for a null format or date. Otherwise it formats in timeZone instead of the
     * format's default zone.
     */
    private String formatWithTimeZone(DateFormat df, Date d){
        if (null==df || null==d){
            return null;
        }

        df.setTimeZone(timeZone);
        return df.format(d);
    }

    /**
     * Returns null for any style other than 0, 1 or 2, since no format is chosen.
     */
    private String formatSingle(Date d){
        String result = null;
        DateFormat df = null;

        switch(style) {
            case 0:
                df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                break;
            case 1:
                df = DateFormat.getTimeInstance(DateFormat.SHORT);
                break;
            case 2:
                df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                break;
        }

        if (df != null) {
            df.setTimeZone(timeZone);
            result = df.format(d);
        }

        return result;
    }

    /**
     * Starts with the JVM default time zone and style 2. Setters return the builder so calls
     * chain.
     */
    public static class DateRangeFormatterBuilder {
        private TimeZone timeZone;
        private int style;

        public DateRangeFormatterBuilder(){
            this.timeZone = TimeZone.getDefault();
            this.style = 2;
        }

        public DateRangeFormatter build(){
            // A null zone passed to setTimeZone is rejected here, before any formatter is built.
            Preconditions.checkNotNull(timeZone, "TimeZone cannot be null");
            return new DateRangeFormatter(timeZone, style);
        }

        public DateRangeFormatterBuilder setTimeZone(TimeZone timeZone){
            this.timeZone = timeZone;
            return this;
        }

        public DateRangeFormatterBuilder setStyle(int style){
            this.style = style;
            return this;
        }
    }
}
