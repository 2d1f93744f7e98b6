/*
 * Concrete media-to-category link entity, Jackson-bindable with unknown keys ignored. Its
 * constructors forward to the base, and it adds the two parcel methods.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** ----------------------------------------------------------------------------
 * POJO PROJECT OBJECT
 ------------------------------------------------------------------------------- */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AMediaCate extends AMediaCateBase {
    public AMediaCate() {
        super();
    }

    public AMediaCate(Long id) {
        super(id);
    }

    public AMediaCate(Long id, String mediaId, String cateId) {
        super(id, mediaId, cateId);
    }

    /**
     * Zero means the contents hold no special objects, such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }
}
