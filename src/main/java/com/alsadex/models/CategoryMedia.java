/*
 * Concrete category entity on CategoryMediaBase that Jackson fills while ignoring unknown JSON
 * keys; its constructors forward id, name, count, prio, parentId and moduleId unchanged to the
 * base.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryMedia  extends CategoryMediaBase {

    public CategoryMedia() {}

    public CategoryMedia(String id) {super(id);}

    public CategoryMedia(String id, String name, Integer count, Integer prio, String parentId, String moduleId) {

        super(id, name, count, prio, parentId, moduleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
