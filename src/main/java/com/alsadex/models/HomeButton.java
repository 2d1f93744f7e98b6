/*
 * Carries a home button record across Android Parcels and from JSON, adding an unparcelled Bundle
 * of extras to the fields it inherits. writeToParcel and the private Parcel constructor must
 * handle the same five fields in the same order: id, evt_id, title, icon, module. Any other
 * inherited field comes back null after a Parcel round trip. The CREATOR is what Android uses to
 * rebuild instances, so it has to stay public static and named exactly CREATOR.
 */
package com.alsadex.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeButton extends HomeButtonBase {
    public static final String DISPLAY_LOCK = "lock";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue tags the value with its type, so a null field is written and read back
        // as null instead of failing.
        dest.writeValue(id);
        dest.writeValue(evt_id);
        dest.writeValue(title);
        dest.writeValue(icon);
        dest.writeValue(module);
    }

    public static final Parcelable.Creator<HomeButton> CREATOR = new Parcelable.Creator<HomeButton>() {
        public HomeButton createFromParcel(Parcel in) {
            return new HomeButton(in);
        }

        public HomeButton[] newArray(int size) {
            return new HomeButton[size];
        }
    };

    private HomeButton(Parcel in) {
        // The casts below only hold because each slot was written as a Long or String in the same
        // position by writeToParcel.
        ClassLoader curClassLoader = getClass().getClassLoader();

        id = (Long) in.readValue(curClassLoader);
        evt_id = (Long) in.readValue(curClassLoader);
        title = (String) in.readValue(curClassLoader);
        icon = (String) in.readValue(curClassLoader);
        module = (String) in.readValue(curClassLoader);
    }

    /**
     * Extras are set and read by callers only; writeToParcel does not write them, so they are lost
     * when the object is parcelled.
     */
    private Bundle mExtras;

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public HomeButton() {
    }

    public HomeButton(Long id) {
        this.id = id;
    }

    /**
     * Assigns the fields directly rather than calling the matching HomeButtonBase constructor, so
     * any change to the field list must be made in both places.
     */
    public HomeButton(Long id, Long evt_id, String title, String display, String icon, String module, String moduleId, Integer colorFilter, Integer prio, String subtitle, Boolean isVisible) {
        this.id = id;
        this.evt_id = evt_id;
        this.title = title;
        this.display = display;
        this.icon = icon;
        this.module = module;
        this.moduleId = moduleId;
        this.colorFilter = colorFilter;
        this.prio = prio;
        this.subtitle = subtitle;
        this.isVisible = isVisible;
    }

}
