/*
 * Pairs a from point and a to point, created empty and filled through the setters. Both points are
 * parcelled in from-then-to order and read back in that same order through the PathFindingPoint
 * class loader.
 */
package com.alsadex.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PathFindingStep extends AbstractPojo {

    protected PathFindingPoint from;
    protected PathFindingPoint to;

    public PathFindingStep() {}

    public void setFrom(PathFindingPoint from) {
        this.from = from;
    }

    public void setTo(PathFindingPoint to) {
        this.to = to;
    }

    public PathFindingPoint getFrom() {
        return from;
    }

    public PathFindingPoint getTo() {
        return to;
    }

    /**
     * Parcelable stuff
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, which lets readParcelable rebuild each
        // point; a null point is written and read back as null.
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
    }

    private PathFindingStep(Parcel in) {
        this.from = in.readParcelable(PathFindingPoint.class.getClassLoader());
        this.to = in.readParcelable(PathFindingPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<PathFindingStep> CREATOR = new Parcelable.Creator<PathFindingStep>() {

        @Override
        public PathFindingStep createFromParcel(final Parcel source) {
            return new PathFindingStep(source);
        }

        @Override
        public PathFindingStep[] newArray(final int size) {
            return new PathFindingStep[size];
        }

    };

}
