/*
 * Design entity on DesignBase that Android can pass through a Parcel. writeToParcel writes
 * seventeen fields with writeValue in a fixed order, and CREATOR rebuilds a Design through the
 * private Parcel constructor, which reads the same seventeen values in the same order and casts
 * each to its field type. Both sequences must stay aligned: adding, removing or reordering a field
 * on one side shifts every later value and breaks the casts or swaps fields.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Design extends DesignBase{

    public Design() {}

    public Design(Long _id) {super(_id);}

    public Design(Long _id, String hbgColor, String htxtColor, String ctxtColor, String cbgColor, String cbgImage, String coddColor, String cevenColor, String chColor, String cselColor, Long evt_id, Long mod_id, Integer type, String extra1, String extra2, String extra3, String extra4) {

        super(_id, hbgColor, htxtColor, ctxtColor, cbgColor, cbgImage, coddColor, cevenColor, chColor, cselColor,
                evt_id, mod_id, type, extra1, extra2, extra3, extra4);
    }

    /**
     * Parcel calls createFromParcel to rebuild one Design and newArray to allocate a typed array
     * for Parcelable arrays.
     */
    public static final Parcelable.Creator<Design> CREATOR = new Parcelable.Creator<Design>() {
        @Override
        public Design createFromParcel(Parcel in) {
            return new Design(in);
        }

        @Override
        public Design[] newArray(int size) {
            return new Design[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeValue stores a type tag with each value, so null fields survive the round trip; the
        // order here must match the reads below.
        dest.writeValue(this.id);
        dest.writeValue(this.hbgColor);
        dest.writeValue(this.htxtColor);
        dest.writeValue(this.ctxtColor);
        dest.writeValue(this.cbgColor);
        dest.writeValue(this.cbgImage);
        dest.writeValue(this.coddColor);
        dest.writeValue(this.cevenColor);
        dest.writeValue(this.chColor);
        dest.writeValue(this.cselColor);
        dest.writeValue(this.evt_id);
        dest.writeValue(this.mod_id);
        dest.writeValue(this.defaultFont);
        dest.writeValue(this.menuFont);
        dest.writeValue(this.headerFont);
        dest.writeValue(this.sectionFont);
        dest.writeValue(this.type);
    }

    private Design(Parcel in) {

        ClassLoader classLoader = getClass().getClassLoader();
        // Each readValue returns the value written at the same position, so the casts hold only
        // while both orders match.
        this.id = (Long) in.readValue(classLoader);
        this.hbgColor = (String) in.readValue(classLoader);
        this.htxtColor = (String) in.readValue(classLoader);
        this.ctxtColor = (String) in.readValue(classLoader);
        this.cbgColor = (String) in.readValue(classLoader);
        this.cbgImage = (String) in.readValue(classLoader);
        this.coddColor = (String) in.readValue(classLoader);
        this.cevenColor = (String) in.readValue(classLoader);
        this.chColor = (String) in.readValue(classLoader);
        this.cselColor = (String) in.readValue(classLoader);
        this.evt_id = (Long) in.readValue(classLoader);
        this.mod_id = (Long) in.readValue(classLoader);
        // The four font fields are not constructor arguments, yet they travel in the parcel
        // between mod_id and type.
        this.defaultFont = (String) in.readValue(classLoader);
        this.menuFont = (String) in.readValue(classLoader);
        this.headerFont = (String) in.readValue(classLoader);
        this.sectionFont = (String) in.readValue(classLoader);
        this.type = (Integer) in.readValue(classLoader);
    }

}
