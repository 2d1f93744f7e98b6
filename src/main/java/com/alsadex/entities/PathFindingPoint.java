/*
 * A named float point with optional label, subtitle, description, kind and tag, plus the role type
 * inherited from AbstractGeoloc, which defaults to normal. writeToParcel and the private Parcel
 * constructor must keep the same field order: point, label, subtitle, type, name, description,
 * kind, tag. getMapId returns the name, so the name doubles as the map id.
 */
package com.alsadex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import android.graphics.Point;
import android.graphics.PointF;

public class PathFindingPoint extends AbstractGeoloc {

    public enum PointKind {
        POI,
        BOOTH
    }

    protected PointF point;
    protected Object tag;
    protected PointKind kind;
    protected String name;
    protected String label;
    protected String subtitle;
    protected String description;

    public PathFindingPoint(float x, float y, String name) {
        this.point = new PointF(x, y);
        this.name = name;
    }

    public PointF getPoint() {
        return point;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public PointKind getKind() {
        return kind;
    }

    /**
     * Overloads rather than overrides the inherited setType: a PointKind argument sets kind, while
     * a GeolocType argument still reaches the base setter and changes type.
     */
    public void setType(PointKind kind) {
        this.kind = kind;
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public String getName() {
        return name;
    }

    /**
     * The id of the map the point lies on: the name given at construction, which the path finder
     * fills with the map id.
     */
    public String getMapId() {
        return name;
    }

    /**
     * A new integer point, the coordinates truncated; changing it leaves this point as it is.
     */
    public Point toPoint() {
        // Casting rounds toward zero, so a point at (2.9, -1.7) gives (2, -1).
        return new Point((int) point.x, (int) point.y);
    }

    public Float getX() {
        return point.x;
    }

    public Float getY() {
        return point.y;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Parcelable stuff
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.point, flags);

        dest.writeValue(this.label);
        dest.writeValue(this.subtitle);
        // The type goes through the Serializable path while kind below goes through writeValue;
        // each must be read back by the matching call in the Parcel constructor.
        dest.writeSerializable(this.type);
        dest.writeValue(this.name);
        dest.writeValue(this.description);
        dest.writeValue(this.kind);
        dest.writeValue(this.tag);
    }

    private PathFindingPoint(Parcel in) {

        ClassLoader classLoader = this.getClass().getClassLoader();

        this.point = in.readParcelable(PointF.class.getClassLoader());
        this.label = (String) in.readValue(classLoader);
        this.subtitle = (String) in.readValue(classLoader);
        this.type = (GeolocType) in.readSerializable();
        this.name = (String) in.readValue(classLoader);
        this.description = (String) in.readValue(classLoader);
        this.kind = (PointKind) in.readValue(classLoader);
        // The tag is cast to Long on read, so only a Long or null tag can be parcelled and
        // restored; a tag of any other type makes this cast throw ClassCastException.
        this.tag = (Long) in.readValue(classLoader);
    }

    public static final Parcelable.Creator<PathFindingPoint> CREATOR = new Parcelable.Creator<PathFindingPoint>() {

        @Override
        public PathFindingPoint createFromParcel(final Parcel source) {
            return new PathFindingPoint(source);
        }

        @Override
        public PathFindingPoint[] newArray(final int size) {
            return new PathFindingPoint[size];
        }

    };

}
