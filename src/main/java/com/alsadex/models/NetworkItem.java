/*
 * Network item entity whose constructors forward an id, name and url to NetworkItemBase;
 * describeContents reports no special parcel contents.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Plain Old Java Object for NetworkItem
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkItem extends NetworkItemBase {

    public NetworkItem() {
    }

    public NetworkItem(Long id) {
        super(id);
    }

    public NetworkItem(Long id, String name, String url) {
        super(id, name, url);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
