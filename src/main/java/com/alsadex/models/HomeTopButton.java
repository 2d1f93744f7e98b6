/*
 * Carries a top-bar home button across Android Parcels and from JSON. Unlike HomeButton,
 * writeToParcel writes every one of the eight data fields, and the private Parcel constructor
 * reads them back in the same order. colorFilterString and the DAO fields are not parcelled.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeTopButton extends HomeTopButtonBase {
    public HomeTopButton() {
    }

    public HomeTopButton(Long id) {
        this.id = id;
    }

    /**
     * Parameter order differs from HomeButton's constructor: icon and module come before title, so
     * callers passing positional arguments must follow this order.
     */
    public HomeTopButton(Long id, Long evt_id, String icon, String module, String title, String moduleId, Integer colorFilter, Integer prio) {
        this.id = id;
        this.evt_id = evt_id;
        this.icon = icon;
        this.module = module;
        this.title = title;
        this.moduleId = moduleId;
        this.colorFilter = colorFilter;
        this.prio = prio;
    }

  
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields are parcelled in this order, which the Parcel constructor must mirror.
        dest.writeValue(id);
        dest.writeValue(evt_id);
        dest.writeValue(icon);
        dest.writeValue(module);
        dest.writeValue(title);
        dest.writeValue(moduleId);
        dest.writeValue(colorFilter);
        dest.writeValue(prio);
    }

    /**
     * Android finds this creator by its exact name and static modifier when rebuilding instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<HomeTopButton> CREATOR = new Parcelable.Creator<HomeTopButton>() {
        public HomeTopButton createFromParcel(Parcel in) {
            return new HomeTopButton(in);
        }

        public HomeTopButton[] newArray(int size) {
            return new HomeTopButton[size];
        }
    };

    /**
     * Reads each value with writeValue's type tag, so null fields round-trip as null; adding a
     * field means inserting its read at the matching position.
     */
    private HomeTopButton(Parcel in) {
        ClassLoader curClassLoader = getClass().getClassLoader();

        id = (Long) in.readValue(curClassLoader);
        evt_id = (Long) in.readValue(curClassLoader);
        icon = (String) in.readValue(curClassLoader);
        module = (String) in.readValue(curClassLoader);
        title = (String) in.readValue(curClassLoader);
        moduleId = (String) in.readValue(curClassLoader);
        colorFilter = (Integer) in.readValue(curClassLoader);
        prio = (Integer) in.readValue(curClassLoader);
    }
}
