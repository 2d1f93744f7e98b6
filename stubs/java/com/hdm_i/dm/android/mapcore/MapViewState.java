// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.mapcore.MapViewState (an outside
// SDK that can't be had here): the camera state of a MapView (centre, scale, rotations) and its
// level, parcelable so that a fragment can save it.
package com.hdm_i.dm.android.mapcore;

import android.os.Parcel;
import android.os.Parcelable;

public class MapViewState implements Parcelable {
    final float centerX;
    final float centerY;
    final float scale;
    final float rotateYTop;
    final float rotateYBottom;
    final int level;

    MapViewState(float centerX, float centerY, float scale, float rotateYTop, float rotateYBottom, int level) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.rotateYTop = rotateYTop;
        this.rotateYBottom = rotateYBottom;
        this.level = level;
    }

    /**
     * A state holds nothing outside the Java heap, so there is nothing to free.
     */
    public void dispose() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(scale);
        dest.writeFloat(rotateYTop);
        dest.writeFloat(rotateYBottom);
        dest.writeInt(level);
    }

    public static final Creator<MapViewState> CREATOR = new Creator<MapViewState>() {
        @Override
        public MapViewState createFromParcel(Parcel in) {
            return new MapViewState(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readInt());
        }

        @Override
        public MapViewState[] newArray(int size) {
            return new MapViewState[size];
        }
    };

    @Override
    public String toString() {
        return "MapViewState{center=(" + centerX + ", " + centerY + "), scale=" + scale
                + ", rotateY=(" + rotateYTop + ", " + rotateYBottom + "), level=" + level + "}";
    }
}
