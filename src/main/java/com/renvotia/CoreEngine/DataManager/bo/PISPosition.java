/*
 * Holds one engine position and carries it between Android components as a Parcelable. Every
 * constructor, including the parcel one, first calls resetFields, so any field it does not fill
 * keeps its unset marker (NaN, floor -1, null alias, type NOT_DEFINED), and isEmpty relies on
 * those NaN markers. A position can start empty, from x/y or x/y/z, from a Point2D or as a copy of
 * another, and is then filled through the get_/set_ pairs. The parcel constructor and
 * writeToParcel use one fixed field order, so a field added to one must be added to the other at
 * the same place.
 */
package com.renvotia.CoreEngine.DataManager.bo;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Point2D;

/**
 * A position of the engine: projected (map, UTM metres) x/y/z, geographic lon (geox) / lat (geoy)
 * / altitude (geoz), accuracy in metres, floor number and floor alias, the source type, and the
 * map matching and control flags set by the fusion. NaN marks an unset coordinate.
 */
public class PISPosition implements Parcelable {

    /**
     * Values for the type field: resetFields sets TYPE_NOT_DEFINED, and the other three are names
     * a caller can pass to set_type.
     */
    public static final String TYPE_NOT_DEFINED = "NOT_DEFINED";
    public static final String TYPE_IBEACON = "IBEACON";
    public static final String TYPE_GPS = "GPS";
    public static final String TYPE_STEP = "STEP";

    /**
     * The coordinates stay NaN until set; isEmpty looks only at x/y and geox/geoy, so z, geoz and
     * accuracy never decide emptiness.
     */
    private double x;
    private double y;
    private double z;
    private double geox;
    private double geoy;
    private double geoz;
    private double accuracy;
    private int floor;
    private String aliasfloor;
    private String type;
    private int mapmatch;
    private int c1;
    private int c2;

    /**
     * Markers rather than Java's zero defaults: a default 0.0 is finite, so without this reset new
     * PISPosition() would have x = y = 0 and isEmpty would report it as a real point.
     */
    private void resetFields() {
        this.x = Double.NaN;
        this.y = Double.NaN;
        this.z = Double.NaN;
        this.geox = Double.NaN;
        this.geoy = Double.NaN;
        this.geoz = Double.NaN;
        this.accuracy = Double.NaN;
        this.floor = -1;
        this.aliasfloor = null;
        this.type = TYPE_NOT_DEFINED;
        this.mapmatch = 0;
        this.c1 = 0;
        this.c2 = 0;
    }

    public PISPosition() {
        resetFields();
    }

    public PISPosition(double x, double y) {
        resetFields();
        // Through set_2Dpt z becomes 0.0, whereas the three-argument constructor takes z as given;
        // so PISPosition(3, 4) has z 0, not NaN.
        set_2Dpt(x, y);
    }

    public PISPosition(double x, double y, double z) {
        resetFields();
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * A null or empty point gives an empty position.
     */
    public PISPosition(Point2D point) {
        resetFields();
        if (point != null && !point.isEmpty()) {
            this.x = point.get_x();
            this.y = point.get_y();
            this.z = point.get_z();
        }
    }

    /**
     * A null source gives an empty position.
     */
    public PISPosition(PISPosition other) {
        resetFields();
        // Field-by-field copy; the two Strings are shared references, which is harmless because
        // Java Strings cannot change.
        if (other != null) {
            this.x = other.x;
            this.y = other.y;
            this.z = other.z;
            this.geox = other.geox;
            this.geoy = other.geoy;
            this.geoz = other.geoz;
            this.accuracy = other.accuracy;
            this.floor = other.floor;
            this.aliasfloor = other.aliasfloor;
            this.type = other.type;
            this.mapmatch = other.mapmatch;
            this.c1 = other.c1;
            this.c2 = other.c2;
        }
    }

    /**
     * Empty when neither the projected pair nor the geographic pair is finite.
     */
    public boolean isEmpty() {
        // Example: x NaN, y 5, geox 1.5, geoy 40.2 gives isProj false and isGeo true, so the
        // position is not empty; an infinite coordinate counts as unset just like NaN.
        boolean isProj = isFinite(x) && isFinite(y);
        boolean isGeo = isFinite(geox) && isFinite(geoy);
        return !isProj && !isGeo;
    }

    private static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * Sets x and y; z becomes 0, as for a 2D point.
     */
    public void set_2Dpt(double x, double y) {
        this.x = x;
        this.y = y;
        this.z = 0.0;
    }

    public double get_x() {
        return x;
    }

    public void set_x(double x) {
        this.x = x;
    }

    public double get_y() {
        return y;
    }

    public void set_y(double y) {
        this.y = y;
    }

    public double get_z() {
        return z;
    }

    public void set_z(double z) {
        this.z = z;
    }

    public double get_geox() {
        return geox;
    }

    public void set_geox(double geox) {
        this.geox = geox;
    }

    public double get_geoy() {
        return geoy;
    }

    public void set_geoy(double geoy) {
        this.geoy = geoy;
    }

    public double get_geoz() {
        return geoz;
    }

    public void set_geoz(double geoz) {
        this.geoz = geoz;
    }

    public double get_accuracy() {
        return accuracy;
    }

    public void set_accuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public int get_floor() {
        return floor;
    }

    public void set_floor(int floor) {
        this.floor = floor;
    }

    public String get_aliasfloor() {
        return aliasfloor;
    }

    public void set_aliasfloor(String aliasfloor) {
        this.aliasfloor = aliasfloor;
    }

    public String get_type() {
        return type;
    }

    public void set_type(String type) {
        this.type = type;
    }

    public int get_mapmatch() {
        return mapmatch;
    }

    public void set_mapmatch(int mapmatch) {
        this.mapmatch = mapmatch;
    }

    public void set_c1(int c1) {
        this.c1 = c1;
    }

    public void set_c2(int c2) {
        this.c2 = c2;
    }

    @Override
    public String toString() {
        // geoy is printed as lat and geox as long, so the geographic pair appears latitude first.
        return "[x:" + x + ";y:" + y + ";z:" + z + "][lat:" + geoy + ";long:" + geox + "] floor:" + floor
                + " (" + aliasfloor + ") accuracy:" + accuracy + " type:" + type;
    }

    //Parcelables

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PISPosition(Parcel in) {
        resetFields();
        this.x = in.readDouble();
        this.y = in.readDouble();
        this.z = in.readDouble();
        this.geox = in.readDouble();
        this.geoy = in.readDouble();
        this.geoz = in.readDouble();
        this.accuracy = in.readDouble();
        this.floor = in.readInt();
        this.aliasfloor = in.readString();
        this.type = in.readString();
        this.mapmatch = in.readInt();
        this.c1 = in.readInt();
        this.c2 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: seven doubles, floor, two strings, three ints; PISPosition(Parcel) reads the same
        // sequence. A null aliasfloor is written as a null String and reads back as null.
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(z);
        dest.writeDouble(geox);
        dest.writeDouble(geoy);
        dest.writeDouble(geoz);
        dest.writeDouble(accuracy);
        dest.writeInt(floor);
        dest.writeString(aliasfloor);
        // The parent's own type field is written, whatever a subclass's get_type returns.
        dest.writeString(type);
        dest.writeInt(mapmatch);
        dest.writeInt(c1);
        dest.writeInt(c2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild positions from a parcel;
     * createFromParcel hands the parcel to the protected reading constructor.
     */
    public static final Parcelable.Creator<PISPosition> CREATOR = new Parcelable.Creator<PISPosition>() {
        @Override
        public PISPosition createFromParcel(Parcel in) {
            return new PISPosition(in);
        }

        @Override
        public PISPosition[] newArray(int size) {
            return new PISPosition[size];
        }
    };
}
