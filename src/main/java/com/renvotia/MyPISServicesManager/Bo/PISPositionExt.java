/*
 * Holds one position and passes it through an Android Parcel: projected x/y, geographic x/y,
 * altitude, accuracy, a floor string, a timestamp in seconds and a type string. Every constructor
 * calls resetFields first, so unset doubles are NaN. isEmpty relies on those NaN values and on the
 * floor to decide whether a usable position exists. The Parcel constructor reads the nine values
 * in exactly the order writeToParcel writes them.
 */
package com.renvotia.MyPISServicesManager.Bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;

public class PISPositionExt implements Parcelable {

    public double get_timeStamp() {
        return timeStamp;
    }

    public void set_timeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String get_type() {
        return type;
    }

    public void set_type(String type) {
        this.type = type;
    }


    private double timeStamp;
    private String type;



    public boolean isEmpty(){

        //Si on a geox et geoy ou projx et projy de definie (pas NaN) (pas Infini) et niveau (si != null alors  on affirme qu'on a une poistion)
        boolean isGeo = ((!Double.isNaN(this.get_geox()) && !Double.isInfinite(this.get_geox())) && ((!Double.isNaN(this.get_geoy()) && !Double.isInfinite(this.get_geoy()))));
        boolean isProj= ((!Double.isNaN(this.get_projx()) && !Double.isInfinite(this.get_projx())) && ((!Double.isNaN(this.get_projy()) && !Double.isInfinite(this.get_projy()))));

        // The position is empty unless at least one coordinate pair has both values finite and the
        // floor is a non-empty string. For example, geo 2.35/48.85 with a NaN projection and floor
        // "0" is not empty. The same values with floor "" or null are empty, and so is any
        // position whose geox is infinite and whose projy is NaN.
        return (!isGeo && !isProj) || floor == null || floor.isEmpty();
    }

    private void resetFields(){

        this.set_projx(Double.NaN);
        this.set_projy(Double.NaN);

        this.set_geox(Double.NaN);
        this.set_geoy(Double.NaN);

        this.set_altitude(Double.NaN);
        this.set_accuracy(Double.NaN);
        this.set_floor(null);

        // Seconds since the epoch, rounded to the nearest second: 12345678 ms becomes 12345.678
        // and then 12346. The value is stored in a double, and the copy constructor replaces it
        // with the source's value.
        this.set_timeStamp( Math.round(System.currentTimeMillis() / 1000.0));
        // The default type is a constant taken from PISPosition.
        this.set_type(PISPosition.TYPE_NOT_DEFINED);
    }


    public PISPositionExt()
    {
        resetFields();
    }

    @Override
    public String toString() {
        // Projected values are rounded to two decimals, so 3.14159 becomes round(314.159)/100 =
        // 3.14, and geographic values to six decimals. geoy is shown as latitude and geox as
        // longitude. A NaN rounds to 0, so an unset value prints as 0.0, which looks the same as a
        // real zero.
        return "[x:" + Math.round(this.get_projx() * (100) ) / 100.0 +
                ";y:" + Math.round(this.get_projy() * (100) ) / 100.0 + "]" +
                "\n[lat:" + Math.round(this.get_geoy() * (1000000) ) / 1000000.0 +
                ";Long:" + Math.round(this.get_geox() * (1000000) ) / 1000000.0 + "]" +
                "\n altitude:" + Math.round(this.get_altitude() * (100) ) / 100.0 +
                "\nFloor:" + this.get_floor()+
                "\n Accuracy:"+Math.round(this.get_accuracy() * (100) ) / 100.0;

    }

    public PISPositionExt(PISPositionExt pPISPosition)
    {
        resetFields();
        // A null source leaves the reset values in place, including a timestamp of the current
        // time.
        if(pPISPosition != null)
        {
            this.set_projx(pPISPosition.get_projx());
            this.set_projy(pPISPosition.get_projy());
            this.set_geox(pPISPosition.get_geox());
            this.set_geoy(pPISPosition.get_geoy());
            this.set_altitude(pPISPosition.get_altitude());
            this.set_accuracy(pPISPosition.get_accuracy());
            this.set_floor(pPISPosition.get_floor());
            this.set_timeStamp(pPISPosition.get_timeStamp());
            this.set_type(pPISPosition.get_type());
        }
    }


    //Parcelables
    public static final Creator<PISPositionExt> CREATOR = new Creator<PISPositionExt>() {
        @Override
        public PISPositionExt createFromParcel(Parcel in) {
            return new PISPositionExt(in);
        }

        @Override
        public PISPositionExt[] newArray(int size) {
            return new PISPositionExt[size];
        }
    };

    PISPositionExt(Parcel parcelin) {
        resetFields();

        this.set_projx(parcelin.readDouble());
        this.set_projy(parcelin.readDouble());

        this.set_geox(parcelin.readDouble());
        this.set_geoy(parcelin.readDouble());

        this.set_altitude(parcelin.readDouble());
        this.set_accuracy(parcelin.readDouble());
        // floor and type are the only strings here; a null written by writeToParcel reads back as
        // null.
        this.set_floor(parcelin.readString());
        this.set_timeStamp(parcelin.readDouble());
        this.set_type(parcelin.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.get_projx());
        dest.writeDouble(this.get_projy());

        dest.writeDouble(this.get_geox());
        dest.writeDouble(this.get_geoy());

        dest.writeDouble(this.get_altitude());
        dest.writeDouble(this.get_accuracy());
        dest.writeString(this.get_floor());
        dest.writeDouble(this.get_timeStamp());
        dest.writeString(this.get_type());

    }




    //Getters / Setters

    public double get_altitude() {
        return altitude;
    }

    public void set_altitude(double altitude) {
        this.altitude = altitude;
    }

    public String get_floor() {
        return floor;
    }

    public void set_floor(String floor) {
        this.floor = floor;
    }

    private double geox;
    private double geoy;
    private double projx;
    private double projy;
    private double altitude;
    private double accuracy;
    private String floor;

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

    public double get_projx() {
        return projx;
    }

    public void set_projx(double projx) {
        this.projx = projx;
    }

    public double get_projy() {
        return projy;
    }

    public void set_projy(double projy) {
        this.projy = projy;
    }

    public double get_accuracy() {
        return accuracy;
    }

    public void set_accuracy(double accuracy) {
        this.accuracy = accuracy;
    }
}
