/*
 * Labelled, addressed location with float coordinates and an optional type. It is parcelled field
 * by field, so the Parcel constructor must read latitude, longitude, label, address and type name
 * in exactly the order writeToParcel writes them.
 */
package com.alsadex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Geoloc extends AbstractGeoloc implements Parcelable, Serializable {

    private float latitude;
    private float longitude;
    private String label;
    private String address;

    /* Constructors */
    public Geoloc(Parcel in) {
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.setLabel(in.readString());
        this.address = in.readString();
        String tmpType = in.readString();
        // The type travels as its enum name; a null name restores a null type, while a name with
        // no matching constant makes valueOf throw IllegalArgumentException.
        this.type = tmpType == null ? null : GeolocType.valueOf(tmpType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeString(this.label);
        dest.writeString(this.address);
        // Writing the name rather than the ordinal keeps parcelled values independent of the order
        // of the enum constants.
        dest.writeString(this.type == null ? null : this.type.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Geoloc> CREATOR = new Parcelable.Creator<Geoloc>() {

        @Override
        public Geoloc createFromParcel(Parcel source) {
            return new Geoloc(source);
        }

        @Override
        public Geoloc[] newArray(int size) {
            return new Geoloc[size];
        }
    };

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setType(GeolocType type) {
        this.type = type;
    }

    @Override
    public GeolocType getType() {
        return this.type;
    }

}
