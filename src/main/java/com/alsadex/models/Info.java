/*
 * Carries an info record across Android Parcels and from JSON, with field storage, constructors
 * and persistence inherited from InfoBase. writeToParcel and the private Parcel constructor handle
 * all seven data fields in one fixed order, using writeValue so null fields survive the round
 * trip.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Info extends InfoBase {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; moving or adding a
        // field means changing both.
        dest.writeValue(id);
        dest.writeValue(evt_id);
        dest.writeValue(desc);
        dest.writeValue(access);
        dest.writeValue(descname);
        dest.writeValue(accessname);
        dest.writeValue(partnersname);
    }

    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    /**
     * Each cast matches the type written at the same position; a mismatch throws
     * ClassCastException while unparcelling.
     */
    private Info(Parcel in) {
        ClassLoader curClassLoader = getClass().getClassLoader();

        id = (Long) in.readValue(curClassLoader);
        evt_id = (Long) in.readValue(curClassLoader);
        desc = (String) in.readValue(curClassLoader);
        access = (String) in.readValue(curClassLoader);
        descname = (String) in.readValue(curClassLoader);
        accessname = (String) in.readValue(curClassLoader);
        partnersname = (String) in.readValue(curClassLoader);
    }

    public Info() {
    }

    public Info(Long id) {
        super(id);
    }

    /**
     * Delegates to InfoBase so the field assignments live in one place.
     */
    public Info(Long id, Long evt_id, String desc, String access, String descname, String accessname, String partnersname) {
        super(id, evt_id, desc, access, descname, accessname, partnersname);
    }


}
