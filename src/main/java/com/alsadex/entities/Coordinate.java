/*
 * Latitude/longitude pair with no setters, built directly, from two-string arrays, or by casting
 * parcelables, and parcelled as two doubles.
 */
package com.alsadex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsadex.utils.CollectionUtils;

public class Coordinate implements Parcelable {

    private double latitude;
    private double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Needs exactly two strings, latitude first, e.g. {"48.85", "2.35"}; any other length throws
     * IllegalArgumentException, and non-numeric text makes parseDouble throw
     * NumberFormatException.
     */
    public static Coordinate fromStrings(String[] coord) {
        if (coord.length == 2) {
            // latitude, longitude
            return new Coordinate(Double.parseDouble(coord[0]), Double.parseDouble(coord[1]));
        } else {
            throw new IllegalArgumentException(String.format("Invalid coordinates %s", (Object[]) coord));
        }
    }

    /**
     * Converts pairs in order; one bad pair aborts the whole conversion with the exception from
     * fromStrings, and an empty outer array gives an empty result.
     */
    public static Coordinate[] fromStringArrays(String[][] coords) {
        Coordinate[] res = new Coordinate[coords.length];
        int i = 0;
        for (String[] coord : coords) {
            res[i] = fromStrings(coord);
            i++;
        }
        return res;
    }

    public static Coordinate[] fromParcelables(Parcelable[] parcelables) {
        // When CollectionUtils.isEmpty reports the input empty, null comes back instead of an
        // empty array; any element that is not a Coordinate makes the cast throw
        // ClassCastException.
        if (CollectionUtils.isEmpty(parcelables)) {
            return null;
        } else {
            Coordinate[] res = new Coordinate[parcelables.length];
            int i = 0;
            for (Parcelable p : parcelables) {
                res[i] = (Coordinate) p;
                i++;
            }
            return res;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Parcelable stuff
     */
    protected Coordinate(Parcel in) {
        // Reads latitude then longitude, matching the order in writeToParcel; swapping either side
        // would exchange the two values.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {

        @Override
        public Coordinate createFromParcel(final Parcel source) {
            return new Coordinate(source);
        }

        @Override
        public Coordinate[] newArray(final int size) {
            return new Coordinate[size];
        }

    };


}
