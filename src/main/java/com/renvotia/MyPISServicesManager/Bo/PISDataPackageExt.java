/*
 * Holds a package name and an integer size. The values can be filled from a "name:size" string
 * through parsePakageString, copied from another instance, or passed through an Android Parcel.
 * Each constructor first resets the fields to null and -1, so a size of -1 means it was never set.
 * The Parcel constructor must read the name and then the size, in the same order writeToParcel
 * writes them.
 */
package com.renvotia.MyPISServicesManager.Bo;

import android.os.Parcel;
import android.os.Parcelable;

public class PISDataPackageExt implements Parcelable {

    //PACKAGE PARCEL
    public static final Creator<PISDataPackageExt> CREATOR = new Creator<PISDataPackageExt>() {
        @Override
        public PISDataPackageExt createFromParcel(Parcel in) {
            return new PISDataPackageExt(in);
        }

        @Override
        public PISDataPackageExt[] newArray(int size) {
            return new PISDataPackageExt[size];
        }
    };
    private String packageName;
    private int size;

    /**
     * The source must not be null; its name and size are read through its getters.
     */
    public PISDataPackageExt(PISDataPackageExt pPISDataPackageExt) {
        resetFields();
        this.set_packageName(pPISDataPackageExt.get_packageName());
        this.set_size(pPISDataPackageExt.get_size());
    }

    public PISDataPackageExt() {
        resetFields();
    }
    private void resetFields(){
        this.set_packageName(null);
        this.set_size(-1);
    }

//Parcelables

    PISDataPackageExt(Parcel parcelin) {
        resetFields();
        this.set_packageName(parcelin.readString());
        this.set_size(parcelin.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.get_packageName());
        dest.writeInt(this.get_size());
    }

    /**
     * Permet de lire un string décrivant un paquet
     * @param pStrPackage strings contenant les informations d'un paquet avec les differentes données "cartes:10000"
     */
    public void parsePakageString(String pStrPackage)
    {
        if (pStrPackage !=null) {
            // A string without a colon leaves both fields unchanged, as a null string does.
            if (pStrPackage.indexOf(":")> -1) {

                // Only the first two pieces are used: "cartes:10000" gives the name "cartes" and
                // the size 10000, while "a:b:3" gives the name "a" and then fails to parse "b".
                String[] sdesc = pStrPackage.split(":");
                this.set_packageName(sdesc[0]);
                try {
                    this.set_size(Integer.valueOf(sdesc[1]));
                }
                catch (Exception ex){
                    this.set_size(0);
                }

            }
        }

    }
    //GEt /SETTERS
    public String get_packageName() {
        return packageName;
    }

    public void set_packageName(String packageName) {
        this.packageName = packageName;
    }

    public int get_size() {
        return size;
    }

    public void set_size(int size) {
        this.size = size;
    }

}
