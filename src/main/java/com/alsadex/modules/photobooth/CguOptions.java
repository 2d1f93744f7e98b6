package com.alsadex.modules.photobooth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The terms a photobooth asks the user to accept before a photo is shared or saved: whether they
 * must be accepted, and their (HTML) text.
 */
public class CguOptions implements Parcelable {

    private final boolean required;
    private final String text;

    public CguOptions(boolean required, String text) {
        this.required = required;
        this.text = text;
    }

    protected CguOptions(Parcel in) {
        // Fields are read in the order writeToParcel writes them. The flag travels as one byte,
        // nonzero meaning required.
        required = in.readByte() != 0;
        text = in.readString();
    }

    public boolean isRequired() {
        return required;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the Parcel constructor. A null text survives the
        // round trip as null.
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeString(text);
    }

    public static final Creator<CguOptions> CREATOR = new Creator<CguOptions>() {
        @Override
        public CguOptions createFromParcel(Parcel in) {
            return new CguOptions(in);
        }

        @Override
        public CguOptions[] newArray(int size) {
            return new CguOptions[size];
        }
    };
}
