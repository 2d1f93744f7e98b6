/*
 * Carries one heard beacon from the scan to localisation. A record is built from uuid, major and
 * minor, plus the averaged rssi and advertised tx power for a real reading; matches tells whether
 * an ibeacon table row has the same identity, and setMap copies that row's placement, radio model
 * and settings in, letting app settings replace the localisation part. Until setMap receives a
 * row, hasMap is false and computeDistance returns NaN, so distance and map values mean something
 * only after it. The reading constructor and writeToParcel share one field order.
 */
package com.renvotia.CoreEngine.DataManager.bo;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beacon heard during a scan cycle: its identity (uuid, major, minor, device), the RSSI
 * averaged over the cycle's samples and the advertised tx power, and, once matched to its row of
 * the ibeacon table, the row's position and localisation settings ("map"). Without a map the
 * record cannot be placed: hasMap is false and computeDistance is NaN.
 *
 * Map values, by row column: getMapName code, getLabel floor_alias, getSampleCount floor,
 * getMapX/getMapY x_map/y_map, getMapZ/getMapRadiusA and getPositionX/getPositionY
 * x_georef/y_georef (UTM), getDistance height, getMapFloor mloc (localisation method),
 * getMapZone beacon_1, getMapOrDefault n, getMapWeight dist_gps, getMapCount in_out,
 * getMapBuilding/getMapWidth control_1/ctrl1_seuil, getMapIndexA/getMapScale control_2/ctrl2_seuil,
 * getMapArea/getMapHeight control_3/ctrl3_seuil, getMapIndexB/getMapBias mapmatching/match_seuil.
 */
public class PISScanIBeaconScanRecord implements Parcelable {

    /**
     * Scan values, filled by the constructors; setMap never touches them, so a record keeps its
     * reading when its row is attached or cleared.
     */
    private String uuid;
    private int minor;
    private int major;
    private BluetoothDevice device;
    /**
     * NaN means no reading, and computeDistance then returns NaN; being an average it can be
     * fractional.
     */
    private double rssi;
    private int nbRssi;
    private double txPower;
    private double coef1;
    private double coef2;

    /**
     * Map values below are copied from a PISIBeaconRow by setMap; map is true only once setMap has
     * received a non-null row.
     */
    private boolean map;
    private String mapName;
    private String label;
    private int floor;
    private double mapX;
    private double mapY;
    private double georefX;
    private double georefY;
    private double height;
    private double calibratedTxPower;
    private int mloc;
    private int beacon1;
    /**
     * n and g feed computeDistance through getMapOrDefault and the gain check; calibratedTxPower
     * is preferred there over the advertised txPower.
     */
    private double n;
    private double g;
    private double distGps;
    private int inOut;
    private int control1;
    private double ctrl1Seuil;
    private int control2;
    private double ctrl2Seuil;
    private int control3;
    private double ctrl3Seuil;
    private int mapmatching;
    private double matchSeuil;

    /**
     * Unset markers: NaN for doubles, -1 for identity and floor, 0 for flags and methods; g starts
     * at 1.0, a neutral gain factor, as PISIBeaconRow's reset also does.
     */
    private void reset() {
        uuid = null;
        minor = -1;
        major = -1;
        device = null;
        rssi = Double.NaN;
        nbRssi = 0;
        txPower = Double.NaN;
        coef1 = Double.NaN;
        coef2 = Double.NaN;

        map = false;
        mapName = null;
        label = null;
        floor = -1;
        mapX = Double.NaN;
        mapY = Double.NaN;
        georefX = Double.NaN;
        georefY = Double.NaN;
        height = Double.NaN;
        calibratedTxPower = Double.NaN;
        mloc = 0;
        beacon1 = 0;
        n = Double.NaN;
        g = 1.0;
        distGps = Double.NaN;
        inOut = 0;
        control1 = 0;
        ctrl1Seuil = Double.NaN;
        control2 = 0;
        ctrl2Seuil = Double.NaN;
        control3 = 0;
        ctrl3Seuil = Double.NaN;
        mapmatching = 0;
        matchSeuil = Double.NaN;
    }

    public PISScanIBeaconScanRecord() {
        reset();
    }

    /**
     * Takes minor before major; the reading constructor below takes major before minor and swaps
     * them back when it delegates here.
     */
    public PISScanIBeaconScanRecord(String uuid, int minor, int major) {
        reset();
        this.uuid = uuid;
        this.minor = minor;
        this.major = major;
    }

    /**
     * A reading: identity, averaged RSSI over nbRssi samples and the advertised tx power.
     */
    public PISScanIBeaconScanRecord(String uuid, int major, int minor, BluetoothDevice device, double rssi, int nbRssi, double txPower) {
        // Arguments reordered to this constructor's (uuid, minor, major) order, so major and minor
        // land in the right fields.
        this(uuid, minor, major);
        this.device = device;
        this.rssi = rssi;
        this.nbRssi = nbRssi;
        this.txPower = txPower;
    }

    /**
     * A null source gives an empty record.
     */
    public PISScanIBeaconScanRecord(PISScanIBeaconScanRecord other) {
        // Copies every field, map flag included; the BluetoothDevice is shared by reference, not
        // duplicated.
        reset();
        if (other != null) {
            uuid = other.uuid;
            minor = other.minor;
            major = other.major;
            device = other.device;
            rssi = other.rssi;
            nbRssi = other.nbRssi;
            txPower = other.txPower;
            coef1 = other.coef1;
            coef2 = other.coef2;

            map = other.map;
            mapName = other.mapName;
            label = other.label;
            floor = other.floor;
            mapX = other.mapX;
            mapY = other.mapY;
            georefX = other.georefX;
            georefY = other.georefY;
            height = other.height;
            calibratedTxPower = other.calibratedTxPower;
            mloc = other.mloc;
            beacon1 = other.beacon1;
            n = other.n;
            g = other.g;
            distGps = other.distGps;
            inOut = other.inOut;
            control1 = other.control1;
            ctrl1Seuil = other.ctrl1Seuil;
            control2 = other.control2;
            ctrl2Seuil = other.ctrl2Seuil;
            control3 = other.control3;
            ctrl3Seuil = other.ctrl3Seuil;
            mapmatching = other.mapmatching;
            matchSeuil = other.matchSeuil;
        }
    }

    /**
     * True when the row describes this beacon: same uuid (ignoring case), major and minor.
     */
    public boolean matches(PISIBeaconRow row) {
        // uuids differing only in letter case still match; a null uuid on either side, or a null
        // row, never matches, and major and minor must be equal too.
        return row != null && row.uuid != null && uuid != null && row.uuid.equalsIgnoreCase(uuid)
                && row.major == major && row.minor == minor;
    }

    /**
     * Attaches the beacon's row. When settings are given and forced, the localisation method,
     * radio model, controls and thresholds come from them instead of the row.
     */
    public void setMap(PISIBeaconRow row, PISAppScanIBeaconSettings settings) {
        // Only the map flag is cleared: the other map fields keep whatever an earlier setMap
        // stored, so their getters must be read after checking hasMap.
        if (row == null) {
            map = false;
            return;
        }
        map = true;
        mapName = row.code;
        label = row.floorAlias;
        floor = row.floor;
        mapX = row.xMap;
        mapY = row.yMap;
        georefX = row.xGeoref;
        georefY = row.yGeoref;
        height = row.height;
        calibratedTxPower = row.txPower;
        mloc = row.mloc;
        beacon1 = row.beacon1;
        n = row.n;
        g = row.g;
        distGps = row.distGps;
        inOut = row.inOut;
        control1 = row.control1;
        ctrl1Seuil = row.ctrl1Seuil;
        control2 = row.control2;
        ctrl2Seuil = row.ctrl2Seuil;
        control3 = row.control3;
        ctrl3Seuil = row.ctrl3Seuil;
        mapmatching = row.mapmatching;
        matchSeuil = row.matchSeuil;

        // Forced settings replace the localisation method, beacon_1, controls, thresholds and map
        // matching outright, even with NaN thresholds; placement, floor, calibrated tx power,
        // dist_gps and in_out always stay the row's.
        if (settings != null && settings.is_appForceScanBeaconSettings()) {
            mloc = settings.get_appMloc();
            beacon1 = settings.get_appBeacon_1();
            // n and g are replaced only by a number: with settings n NaN and row n 2.5, n stays
            // 2.5. The float getters widen to double, keeping NaN.
            if (!Float.isNaN(settings.get_appN())) n = settings.get_appN();
            if (!Float.isNaN(settings.get_appG())) g = settings.get_appG();
            control1 = settings.get_appControl_1();
            ctrl1Seuil = settings.get_appCtrl1_seuil();
            control2 = settings.get_appControl_2();
            ctrl2Seuil = settings.get_appCtrl2_seuil();
            control3 = settings.get_appControl_3();
            ctrl3Seuil = settings.get_appCtrl3_seuil();
            mapmatching = settings.get_appMapmatching();
            matchSeuil = settings.get_appMatch_seuil();
        }
    }

    public boolean hasMap() {
        return map;
    }

    /**
     * Path loss exponent of this beacon's radio model; 2 (free space) when the row gives none.
     */
    public double computePathLoss() {
        // Example: a row n of NaN, 0, -1 or infinity, or no map at all, gives 2.0.
        return getMapOrDefault(2.0);
    }

    /**
     * The row's path loss exponent n, or defaultValue when there is no map or no usable n.
     */
    public double getMapOrDefault(double defaultValue) {
        // n must be finite and above zero because computeDistance divides by 10 n; an n of 0 would
        // make the exponent infinite.
        if (map && !Double.isNaN(n) && !Double.isInfinite(n) && n > 0) {
            return n;
        }
        return defaultValue;
    }

    /**
     * Distance in metres from the log-distance model d = g * 10^((P1m - rssi) / (10 n)), with P1m
     * the row's calibrated tx power, or the advertised one when the row has none. NaN without a
     * map or a reading; e.g. P1m -59, rssi -79, n 2, g 1 give 10 m.
     */
    public double computeDistance() {
        if (!map || Double.isNaN(rssi)) {
            return Double.NaN;
        }
        // A calibrated power of 0 counts as missing like NaN: calibrated NaN and advertised -62
        // give p1m -62. When both are missing the distance is NaN.
        double p1m = (!Double.isNaN(calibratedTxPower) && calibratedTxPower != 0) ? calibratedTxPower : txPower;
        if (Double.isNaN(p1m) || p1m == 0) {
            return Double.NaN;
        }
        // A NaN, zero or negative gain falls back to 1, so an odd row gain cannot zero or flip the
        // distance.
        double gain = (!Double.isNaN(g) && g > 0) ? g : 1.0;
        // Example: p1m -59, rssi -71, n 2, g 1 give 10^(12 / 20) = 10^0.6, about 3.98 m; an rssi
        // stronger than p1m gives under 1 m.
        return gain * Math.pow(10.0, (p1m - rssi) / (10.0 * computePathLoss()));
    }

    // scan values

    public String getAddress() {
        // Returns the beacon uuid, not the Bluetooth hardware address; the device itself comes
        // from getDevice.
        return uuid;
    }

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public double getRssi() {
        return rssi;
    }

    public int getNbRssi() {
        return nbRssi;
    }

    public double getTxPower() {
        return txPower;
    }

    public void setCoef1(double coef1) {
        this.coef1 = coef1;
    }

    public void setCoef2(double coef2) {
        this.coef2 = coef2;
    }

    // map values

    public String getMapName() {
        return mapName;
    }

    public String getLabel() {
        return label;
    }

    public int getSampleCount() {
        return floor;
    }

    public double getMapX() {
        return mapX;
    }

    public double getMapY() {
        return mapY;
    }

    public double getMapZ() {
        return georefX;
    }

    public double getMapRadiusA() {
        return georefY;
    }

    public double getPositionX() {
        return georefX;
    }

    public double getPositionY() {
        return georefY;
    }

    public double getDistance() {
        return height;
    }

    public int getMapFloor() {
        return mloc;
    }

    public int getMapZone() {
        return beacon1;
    }

    public double getMapWeight() {
        return distGps;
    }

    public int getMapCount() {
        return inOut;
    }

    public int getMapBuilding() {
        return control1;
    }

    public double getMapWidth() {
        return ctrl1Seuil;
    }

    public int getMapIndexA() {
        return control2;
    }

    public double getMapScale() {
        return ctrl2Seuil;
    }

    public int getMapArea() {
        return control3;
    }

    public double getMapHeight() {
        return ctrl3Seuil;
    }

    public int getMapIndexB() {
        return mapmatching;
    }

    public double getMapBias() {
        return matchSeuil;
    }

    @Override
    public String toString() {
        // d comes from computeDistance, so it prints NaN for a record without a map or reading.
        return "[" + mapName + " " + uuid + "+" + major + "+" + minor + " rssi:" + rssi + " (" + nbRssi + ") d:" + computeDistance() + "]";
    }

    //Parcelables

    protected PISScanIBeaconScanRecord(Parcel in) {
        reset();
        uuid = in.readString();
        minor = in.readInt();
        major = in.readInt();
        // writeParcelable writes a null device as a null marker and readParcelable then returns
        // null, so a record built without a device survives the round trip.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readDouble();
        nbRssi = in.readInt();
        txPower = in.readDouble();
        coef1 = in.readDouble();
        coef2 = in.readDouble();

        // The boolean map travels as an int, 1 for true, matching writeToParcel.
        map = in.readInt() == 1;
        mapName = in.readString();
        label = in.readString();
        floor = in.readInt();
        mapX = in.readDouble();
        mapY = in.readDouble();
        georefX = in.readDouble();
        georefY = in.readDouble();
        height = in.readDouble();
        calibratedTxPower = in.readDouble();
        mloc = in.readInt();
        beacon1 = in.readInt();
        n = in.readDouble();
        g = in.readDouble();
        distGps = in.readDouble();
        inOut = in.readInt();
        control1 = in.readInt();
        ctrl1Seuil = in.readDouble();
        control2 = in.readInt();
        ctrl2Seuil = in.readDouble();
        control3 = in.readInt();
        ctrl3Seuil = in.readDouble();
        mapmatching = in.readInt();
        matchSeuil = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reading constructor exactly: scan values first, then the
        // map flag and map values. A parcel carries no field names, so a swap would silently shift
        // every later value.
        dest.writeString(uuid);
        dest.writeInt(minor);
        dest.writeInt(major);
        dest.writeParcelable(device, flags);
        dest.writeDouble(rssi);
        dest.writeInt(nbRssi);
        dest.writeDouble(txPower);
        dest.writeDouble(coef1);
        dest.writeDouble(coef2);

        dest.writeInt(map ? 1 : 0);
        dest.writeString(mapName);
        dest.writeString(label);
        dest.writeInt(floor);
        dest.writeDouble(mapX);
        dest.writeDouble(mapY);
        dest.writeDouble(georefX);
        dest.writeDouble(georefY);
        dest.writeDouble(height);
        dest.writeDouble(calibratedTxPower);
        dest.writeInt(mloc);
        dest.writeInt(beacon1);
        dest.writeDouble(n);
        dest.writeDouble(g);
        dest.writeDouble(distGps);
        dest.writeInt(inOut);
        dest.writeInt(control1);
        dest.writeDouble(ctrl1Seuil);
        dest.writeInt(control2);
        dest.writeDouble(ctrl2Seuil);
        dest.writeInt(control3);
        dest.writeDouble(ctrl3Seuil);
        dest.writeInt(mapmatching);
        dest.writeDouble(matchSeuil);
    }

    @Override
    public int describeContents() {
        // 0 because the record holds no file descriptor.
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild records, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<PISScanIBeaconScanRecord> CREATOR = new Parcelable.Creator<PISScanIBeaconScanRecord>() {
        @Override
        public PISScanIBeaconScanRecord createFromParcel(Parcel in) {
            return new PISScanIBeaconScanRecord(in);
        }

        @Override
        public PISScanIBeaconScanRecord[] newArray(int size) {
            return new PISScanIBeaconScanRecord[size];
        }
    };
}
