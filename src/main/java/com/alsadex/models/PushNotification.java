/*
 * Notification record on top of the fields in PushNotificationBase, made Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, id through pushCode, because a Parcel is read back sequentially. The
 * platform rebuilds single instances and arrays through CREATOR.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushNotification extends PushNotificationBase implements Parcelable {
    /**
     * Codes stored in status, which may also be null.
     */
    public static final int STATUS_UNSEEN = 0;
    public static final int STATUS_UNREAD = 1;
    public static final int STATUS_READ = 2;
    public static final int STATUS_DELETED = 3;

    public PushNotification() {
    }

    public PushNotification(String id) {
        super(id);
    }

    public PushNotification(String id, String title, String message, Date date, Integer status, String target, String module, String moduleId, String submodule, Integer pushCode) {
        super(id, title, message, date, status, target, module, moduleId, submodule, pushCode);
    }

    @Override
    public String toString() {
        return "Notification{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", date=" + date +
                ", status=" + status +
                ", target='" + target + '\'' +
                ", module='" + module + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", submodule='" + submodule + '\'' +
                '}';
    }

    protected PushNotification(Parcel in) {
        id = in.readString();
        title = in.readString();
        message = in.readString();
        date = (Date) in.readValue(Date.class.getClassLoader());
        // A leading byte of 0 marks a null status, matching writeToParcel; any other byte means an
        // int follows.
        status = in.readByte() == 0x00 ? null : in.readInt();
        target = in.readString();
        module = in.readString();
        moduleId = in.readString();
        submodule = in.readString();
        pushCode = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(message);
        // writeValue records the value's type along with it, so a null date is written and read
        // back as null.
        dest.writeValue(date);
        if (status == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(status);
        }
        dest.writeString(target);
        dest.writeString(module);
        dest.writeString(moduleId);
        dest.writeString(submodule);
        dest.writeInt(pushCode);
    }

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };
}
