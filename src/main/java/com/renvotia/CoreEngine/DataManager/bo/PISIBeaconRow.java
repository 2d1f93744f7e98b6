package com.renvotia.CoreEngine.DataManager.bo;

/**
 * One row of the system database's ibeacon table: the beacon's identity (uuid, major, minor,
 * code, alias), where it stands (map x/y, georeferenced UTM x/y, height, floor and floor alias),
 * its radio model (calibrated tx power at 1 m, path loss exponent n, gain g) and the localisation
 * settings the engine applies while it is the nearest beacon (method, controls and thresholds).
 * The fields are read by PISScanIBeaconScanRecord when a scanned beacon is matched to its row.
 */
public class PISIBeaconRow {

    /**
     * Package-private so that PISScanIBeaconScanRecord, in the same package, reads them directly
     * in matches and setMap.
     */
    String id;
    String code;
    String uuid;
    int minor;
    int major;
    double height;
    int floor;
    String floorAlias;
    double txPower;
    double xMap;
    double yMap;
    double xGeoref;
    double yGeoref;
    int mscan;
    int maverage;
    int mloc;
    double n;
    double g;
    int control2Flag;
    int beacon1;
    int control1;
    int control2;
    double ctrl1Seuil;
    double ctrl2Seuil;
    int control3;
    double ctrl3Seuil;
    int mapmatching;
    double matchSeuil;
    double distGps;
    int upDown;
    int inOut;
    String alias;
    int version;
    int revision;

    /**
     * Unset markers: -1 for minor, major, floor, version and revision; NaN for measured values and
     * thresholds; 0 for flags and settings. Real iBeacon major and minor run from 0 to 65535, so a
     * -1 never equals a scanned value.
     */
    private void reset() {
        id = null;
        code = null;
        uuid = null;
        minor = -1;
        major = -1;
        height = Double.NaN;
        floor = -1;
        floorAlias = null;
        txPower = Double.NaN;
        xMap = Double.NaN;
        yMap = Double.NaN;
        xGeoref = Double.NaN;
        yGeoref = Double.NaN;
        mscan = 0;
        maverage = 0;
        mloc = 0;
        n = Double.NaN;
        // Gain starts at 1, not NaN, so a row without one leaves computed distances unscaled.
        g = 1.0;
        control2Flag = 0;
        beacon1 = 0;
        control1 = 0;
        control2 = 0;
        ctrl1Seuil = Double.NaN;
        ctrl2Seuil = Double.NaN;
        control3 = 0;
        ctrl3Seuil = Double.NaN;
        mapmatching = 0;
        matchSeuil = Double.NaN;
        distGps = Double.NaN;
        upDown = 0;
        inOut = 0;
        alias = null;
        version = -1;
        revision = -1;
    }

    public PISIBeaconRow() {
        reset();
    }

    public PISIBeaconRow(String code) {
        // Only the code is set; with a null uuid this row never matches a scan.
        reset();
        this.code = code;
    }

    /**
     * Arguments follow the column order of BeaconRepository's projection.
     */
    public PISIBeaconRow(String id, String code, String uuid, int minor, int major,
                         double height, int floor, String floorAlias,
                         double txPower, double xMap, double yMap, double xGeoref, double yGeoref,
                         int mscan, int maverage, int mloc, double n,
                         double g, int control2Flag, int beacon1, int control1, int control2, double ctrl1Seuil,
                         double ctrl2Seuil, int control3, double ctrl3Seuil, int mapmatching,
                         double matchSeuil, double distGps, int upDown, int inOut, String alias) {
        // Runs first so that version and revision, which this constructor does not take, stay -1
        // until setVersion and setRevision.
        reset();
        this.id = id;
        this.code = code;
        this.uuid = uuid;
        this.minor = minor;
        this.major = major;
        this.height = height;
        this.floor = floor;
        this.floorAlias = floorAlias;
        this.txPower = txPower;
        this.xMap = xMap;
        this.yMap = yMap;
        this.xGeoref = xGeoref;
        this.yGeoref = yGeoref;
        this.mscan = mscan;
        this.maverage = maverage;
        this.mloc = mloc;
        this.n = n;
        this.g = g;
        this.control2Flag = control2Flag;
        this.beacon1 = beacon1;
        this.control1 = control1;
        this.control2 = control2;
        this.ctrl1Seuil = ctrl1Seuil;
        this.ctrl2Seuil = ctrl2Seuil;
        this.control3 = control3;
        this.ctrl3Seuil = ctrl3Seuil;
        this.mapmatching = mapmatching;
        this.matchSeuil = matchSeuil;
        this.distGps = distGps;
        this.upDown = upDown;
        this.inOut = inOut;
        this.alias = alias;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Beacon code, e.g. the key of nodematrix and of a notification's beacon list.
     */
    public String getName() {
        // Null for a row built with the no-argument constructor.
        return code;
    }

    /**
     * Floor alias.
     */
    public String getDescription() {
        return floorAlias;
    }

    /**
     * Georeferenced (UTM) easting.
     */
    public double getStdDevX() {
        return xGeoref;
    }

    /**
     * Georeferenced (UTM) northing.
     */
    public double getStdDevY() {
        return yGeoref;
    }

    /**
     * Calibrated tx power, the RSSI measured at 1 m.
     */
    public double getTxPower() {
        return txPower;
    }

    @Override
    public String toString() {
        // Shows uuid+major+minor, the identity that matches compares.
        return "PISIBeaconRow[" + code + " " + uuid + "+" + major + "+" + minor + " floor:" + floor + "]";
    }
}
