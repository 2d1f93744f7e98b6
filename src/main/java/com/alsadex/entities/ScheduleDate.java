/*
 * A date paired with a count, created empty and parcelled as two values, date first and then
 * count, which are read back in that order.
 */
package com.alsadex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ScheduleDate extends AbstractPojo {

    private Date date;
    private int count;

    public ScheduleDate() {}

    /**
     * Parcelable stuff
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.date);
        dest.writeValue(this.count);
    }

    private ScheduleDate(Parcel in) {
        this.date = (Date) in.readValue(this.getClass().getClassLoader());
        // The count is boxed by writeValue and unboxed by this cast, so the read order must match
        // the write order exactly or the casts fail.
        this.count = (int) in.readValue(this.getClass().getClassLoader());
    }

    public static final Parcelable.Creator<ScheduleDate> CREATOR = new Parcelable.Creator<ScheduleDate>() {

        @Override
        public ScheduleDate createFromParcel(final Parcel source) {
            return new ScheduleDate(source);
        }

        @Override
        public ScheduleDate[] newArray(final int size) {
            return new ScheduleDate[size];
        }

    };

}
