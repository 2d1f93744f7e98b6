/*
 * Concrete badge entity whose constructors pass their arguments to BadgeBase, plus the two Android
 * Parcel methods.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Badge extends BadgeBase {

    public Badge() {
    }

    public Badge(Long id) {
        super(id);
    }

    public Badge(Long id, Long eventId, String name, String type, String description, String color, String icon, String label, String code) {
        super(id, eventId, name, type, description, color, icon, label, code);
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // NOOP
    }

}
