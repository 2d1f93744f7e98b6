/*
 * Partner entity made parcelable: writeToParcel writes id, evt_id, name, icon, desc, tel, mail and
 * web in that order. CREATOR rebuilds a Partner through the private constructor, which reads the
 * same eight values back in the same order.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Plain Old Java Object for Partner
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Partner extends PartnerBase {

    /**
     * Creator that Android uses when unparcelling; newArray gives a sized array of nulls for typed
     * array reads.
     */
    public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };

    public Partner() {
    }

    public Partner(Long id) {
        super(id);
    }

    public Partner(Long id, Long evt_id, String name, String icon, String desc, String tel, String mail, String web) {
        super(id, evt_id, name, icon, desc, tel, mail, web);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.evt_id);
        dest.writeValue(this.name);
        dest.writeValue(this.icon);
        dest.writeValue(this.desc);
        dest.writeValue(this.tel);
        dest.writeValue(this.mail);
        dest.writeValue(this.web);
    }

    private Partner(Parcel in) {
        // The casts must match what writeToParcel stored: the two Long values come first and
        // second and the strings after, and reading in a different order fails with
        // ClassCastException.
        ClassLoader loader = getClass().getClassLoader();

        this.id = (Long) in.readValue(loader);
        this.evt_id = (Long) in.readValue(loader);
        this.name = (String) in.readValue(loader);
        this.icon = (String) in.readValue(loader);
        this.desc = (String) in.readValue(loader);
        this.tel = (String) in.readValue(loader);
        this.mail = (String) in.readValue(loader);
        this.web = (String) in.readValue(loader);

    }
}
