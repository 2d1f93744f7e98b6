/*
 * Carries Bluetooth device data so it can be copied or passed through an Android Parcel: the
 * device, a UUID string, major and minor numbers, RSSI, transmit power and a code string. Every
 * constructor starts from resetFields, which sets references to null, major and minor to -1, and
 * RSSI and transmit power to NaN. writeToParcel and the Parcel constructor must keep the same
 * field order, minor before major, or values land in the wrong fields.
 */
package com.renvotia.MyPISServicesManager.Bo;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class PISIBeaconExt implements Parcelable{

    public BluetoothDevice get_device() {
        return device;
    }

    public void set_device(BluetoothDevice device) {
        this.device = device;
    }

    private BluetoothDevice device;
    private String uuid;

    public int get_major() {
        return major;
    }

    public void set_major(int major) {
        this.major = major;
    }

    public int get_minor() {
        return minor;
    }

    public void set_minor(int minor) {
        this.minor = minor;
    }

    private int major;
    private int minor;

    public double get_rssi() {
        return rssi;
    }

    public void set_rssi(double rssi) {
        this.rssi = rssi;
    }

    private double rssi;
    private double txpower;

    public double get_txpower() {
        return txpower;
    }

    public void set_txpower(double txpower) {
        this.txpower = txpower;
    }


    public String get_uuid() {
        return uuid;
    }

    public void set_uuid(String uuid) {
        this.uuid = uuid;
    }

    public String get_code() {
        return code;
    }

    public void set_code(String code) {
        this.code = code;
    }

    private  String code;




    private void resetFields() {
        this.set_device(null);
        this.set_uuid(null);
        this.set_minor(-1);
        this.set_major(-1);
        this.set_rssi(Double.NaN);
        this.set_txpower(Double.NaN);
        this.set_code(null);

    }


    public PISIBeaconExt()
    {
        resetFields();
    }

    /**
     * Returns Object's default text, the class name and hash code, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * A null source yields the all-reset object rather than an error. The device reference is
     * shared with the source, not duplicated.
     */
    public PISIBeaconExt(PISIBeaconExt pPISIBeacon)
    {
        resetFields();
        if(pPISIBeacon != null)
        {
            this.set_device(pPISIBeacon.get_device());
            this.set_uuid(pPISIBeacon.get_uuid());
            this.set_minor(pPISIBeacon.get_minor());
            this.set_major(pPISIBeacon.get_major());
            this.set_rssi(pPISIBeacon.get_rssi());
            this.set_txpower(pPISIBeacon.get_txpower());
            this.set_code(pPISIBeacon.get_code());
        }
    }


    //Parcelables

    public static final Parcelable.Creator<PISIBeaconExt> CREATOR = new Creator<PISIBeaconExt>() {
        @Override
        public PISIBeaconExt createFromParcel(Parcel in) {
            return new PISIBeaconExt(in);
        }

        @Override
        public PISIBeaconExt[] newArray(int size) {
            return new PISIBeaconExt[size];
        }
    };

    PISIBeaconExt(Parcel parcelin) {
        resetFields();

        // Passing null makes Parcel use its default class loader to rebuild the device. This read
        // must mirror the writeParcelable call in writeToParcel.
        this.set_device((BluetoothDevice)parcelin.readParcelable(null));
        this.set_uuid(parcelin.readString());
        this.set_minor(parcelin.readInt());
        this.set_major(parcelin.readInt());

        this.set_rssi(parcelin.readDouble());

        this.set_txpower(parcelin.readDouble());
        this.set_code(parcelin.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which is handed on to the device's
        // own writeToParcel.
        dest.writeParcelable(this.get_device(), 1);
        dest.writeString(this.get_uuid());
        // Minor goes before major, and the Parcel constructor reads them in this same order.
        dest.writeInt(this.get_minor());
        dest.writeInt(this.get_major());
        dest.writeDouble(this.get_rssi());
        dest.writeDouble(this.get_txpower());
        dest.writeString(this.get_code());

    }


}
