/*
 * Holds a package name with a float version number and passes the pair through an Android Parcel.
 * Every constructor starts from resetFields, so a version never set stays NaN and a name never set
 * stays null.
 */
package com.renvotia.MyPISServicesManager.Bo;

import android.os.Parcel;
import android.os.Parcelable;

public class PISVersionPackageExt implements Parcelable {
    private String packageName;
    private float packageVersion;


    /**
     * The source must not be null; both values are read through its getters.
     */
    public PISVersionPackageExt(PISVersionPackageExt pPISDataPackageExt) {
        resetFields();
        this.set_packageName(pPISDataPackageExt.get_packageName());
        this.set_packageVersion(pPISDataPackageExt.get_packageVersion());
    }

    public PISVersionPackageExt() {
        resetFields();
    }
    private void resetFields(){
        this.set_packageName(null);
        // NaN marks an unset version. Test it with Float.isNaN, because NaN never equals itself,
        // so a == check never finds it.
        this.set_packageVersion(Float.NaN);
    }

    //GEt /SETTERS
    public String get_packageName() {
        return packageName;
    }

    public void set_packageName(String packageName) {
        this.packageName = packageName;
    }

    public float get_packageVersion() {
        return packageVersion;
    }

    public void set_packageVersion(float packageVersion) {
        this.packageVersion = packageVersion;
    }

//Parcelables
    //PACKAGE PARCEL
    public static final Creator<PISVersionPackageExt> CREATOR = new Creator<PISVersionPackageExt>() {
        @Override
        public PISVersionPackageExt createFromParcel(Parcel in) {
            return new PISVersionPackageExt(in);
        }

        @Override
        public PISVersionPackageExt[] newArray(int size) {
            return new PISVersionPackageExt[size];
        }
    };

    PISVersionPackageExt(Parcel parcelin) {
        resetFields();
        this.set_packageName(parcelin.readString());
        // The float must be read after the name, matching writeToParcel; any other order misreads
        // the data.
        this.set_packageVersion(parcelin.readFloat());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.get_packageName());
        dest.writeFloat(this.get_packageVersion());
    }




}
