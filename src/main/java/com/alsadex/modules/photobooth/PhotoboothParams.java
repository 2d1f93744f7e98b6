/*
 * An immutable value carried from the photobooth screen to the processing service. writeToParcel
 * and the Parcel constructor write and read the five fields in the same order, and both must stay
 * in step when a field is added.
 */
package com.alsadex.modules.photobooth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo to process: the event and photobooth module, the taken photo, the layer drawn over
 * it (an image address, or null for none) and the file the result is written to.
 */
public class PhotoboothParams implements Parcelable {

    private final long eventId;
    private final String moduleId;
    private final String photoPath;
    /**
     * Null means no layer is drawn.
     */
    private final String layerUrl;
    /**
     * The processor creates any missing parent folders of this path.
     */
    private final String outputPath;

    public PhotoboothParams(long eventId, String moduleId, String photoPath, String layerUrl, String outputPath) {
        this.eventId = eventId;
        this.moduleId = moduleId;
        this.photoPath = photoPath;
        this.layerUrl = layerUrl;
        this.outputPath = outputPath;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the event id as a long,
     * then the four strings, any of which may be null.
     */
    protected PhotoboothParams(Parcel in) {
        eventId = in.readLong();
        moduleId = in.readString();
        photoPath = in.readString();
        layerUrl = in.readString();
        outputPath = in.readString();
    }

    public long getEventId() {
        return eventId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getLayerUrl() {
        return layerUrl;
    }

    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(eventId);
        dest.writeString(moduleId);
        dest.writeString(photoPath);
        dest.writeString(layerUrl);
        dest.writeString(outputPath);
    }

    /**
     * Used by the platform to rebuild instances from a Parcel, for example when the parameters are
     * passed through an Intent or a Bundle.
     */
    public static final Creator<PhotoboothParams> CREATOR = new Creator<PhotoboothParams>() {
        @Override
        public PhotoboothParams createFromParcel(Parcel in) {
            return new PhotoboothParams(in);
        }

        @Override
        public PhotoboothParams[] newArray(int size) {
            return new PhotoboothParams[size];
        }
    };
}
