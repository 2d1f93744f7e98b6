/*
 * Concrete media entity whose constructors forward every argument to MediaBase, with Jackson
 * ignoring unknown JSON keys; describeContents returns 0, declaring no file descriptors in the
 * parcel.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Media extends MediaBase {


    public Media() {
        super();
    }

    public Media(String id) {
        super(id);
    }

    public Media(String id, String name, String link, String type, String img, Integer duration, String tinyImg) {
        super(id, name, link, type, img, duration, tinyImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
