/*
 * Holds one row of the KBEACONS SQLite table, with the table's DDL and column names, and converts
 * the row to ContentValues for an insert or update. Every constructor first calls reset, which
 * puts each field at an "unset" sentinel: -1 for the ints and the timestamp, null for the strings
 * and the date, NaN for the coordinates. get_contentValues writes only the columns whose field
 * differs from its sentinel, so a partly filled row touches only the columns that were set. Dates
 * are converted to and from text with the pattern dd/MM/yyyy HH:mm:ss in the device's default
 * locale.
 */
package com.renvotia.KontaktInterface;

import android.content.ContentValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PISKontaktBeaconRow {

    public static final String KBEACON_TABLE_NAME  = "KBEACONS";

    /**
     * The table has sixteen columns. SQLite autoincrements _ID, so get_contentValues never
     * supplies it. The column constants below must match these names, including FIRMEWARE as
     * spelled.
     */
    public static final String KBEACON_TABLE_CREATE               = "CREATE TABLE `KBEACONS` (\n" +
            "\t`_ID`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`TIMECHECK`\tDATETIME,\n" +
            "\t`MACADR`\tCHARACTER(255),\n" +
            "\t`BATTERYPOWER`\tINTEGER(4),\n" +
            "\t`FIRMEWARE`\tCHARACTER(255),\n" +
            "\t`MAJOR`\tINTEGER(6),\n" +
            "\t`MINOR`\tINTEGER(6),\n" +
            "\t`TX_POWER`\tINTEGER(6),\n" +
            "\t`NAME`\tCHARACTER(255),\n" +
            "\t`UUID`\tCHARACTER(255),\n" +
            "\t`TIMESTAMP`\tNUMERIC,\n" +
            "\t`BEACONID`\tCHARACTER(255),\n" +
            "\t`LAT`\tNUMERIC,\n" +
            "\t`LONG`\tNUMERIC,\n" +
            "\t`PISCODE`\tCHARACTER(255),\n" +
            "\t`ALIASFLOOR`\tCHARACTER(255)\n" +
            ");";

    public static final String _col_ID_kbeacons                   = "_ID";
    public static final String _col_TIMECHECK_kbeacons            = "TIMECHECK";
    public static final String _col_MACADR_kbeacons               = "MACADR";
    public static final String _col_BATTERYPOWER_kbeacons         = "BATTERYPOWER";
    public static final String _col_FIRMEWARE_kbeacons            = "FIRMEWARE";
    public static final String _col_MAJOR_kbeacons                = "MAJOR";
    public static final String _col_MINOR_kbeacons                = "MINOR";
    public static final String _col_TX_POWER_kbeacons             = "TX_POWER";
    public static final String _col_NAME_kbeacons                 = "NAME";
    public static final String _col_UUID_kbeacons                 = "UUID";
    public static final String _col_TIMESTAMP_kbeacons            = "TIMESTAMP";
    public static final String _col_BEACONID_kbeacons             = "BEACONID";
    public static final String _col_LAT_kbeacons                  = "LAT";
    public static final String _col_LONG_kbeacons                 = "LONG";
    public static final String _col_PISCODE_kbeacons              = "PISCODE";
    public static final String _col_ALIASFLOOR_kbeacons           = "ALIASFLOOR";

    /**
     * reset overrides these initializers in every constructor; lat and lon start null here, but
     * reset gives them NaN.
     */
    private int batteryPower                       = -1;
    private String beaconId                        = null;
    private String firmware                        = null;
    private int rowId                              = -1;
    private String macAddress                      = null;
    private int major                              = -1;
    private int minor                              = -1;
    private int txPower                            = -1;
    private String name                            = null;
    private Date timeCheck                         = null;
    private long timestamp                         = -1;
    private String uuid                            = null;
    private Double lat;
    private Double lon;

    private String pisCode                         = null;
    private String aliasFloor                      = null;


    /**
     * The sentinels double as "not set" markers. A real value of -1, such as a txPower of -1,
     * cannot be told apart from unset and is left out of get_contentValues.
     */
    private void reset(){
        batteryPower                       = -1;
        beaconId                           = null;
        firmware                           = null;
        rowId                              = -1;
        macAddress                         = null;
        major                              = -1;
        minor                              = -1;
        txPower                            = -1;
        name                               = null;
        timeCheck                          = null;
        timestamp                          = -1;
        uuid                               = null;
        lat                                = Double.NaN;
        lon                                = Double.NaN;
        pisCode                            = null;
        aliasFloor                         = null;
    }

    /**
     * Copies field by field. The Date is the same object as the source's, so mutating the source's
     * timeCheck also changes this copy.
     */
    public PISKontaktBeaconRow(PISKontaktBeaconRow row) {

        reset();

        this.batteryPower =  row.get_batteryPower();
        this.beaconId     =  row.get_beaconid();
        this.firmware     =  row.get_firmWare();
        this.rowId        =  row.get_id();
        this.macAddress   =  row.get_macAdress();
        this.major        =  row.get_major();
        this.minor        =  row.get_minor();
        this.txPower      =  row.get_tx_power();
        this.name         =  row.get_name();
        this.timeCheck    =  row.get_timeCheck();
        this.timestamp    =  row.get_timestamp();
        this.uuid         =  row.get_UUID();
        this.lat          =  row.get_lat();
        this.lon          =  row.get_long();
        this.pisCode      =  row.get_pisCode();
        this.aliasFloor   =  row.get_aliasFloor();
    }

    /**
     * pisCode and aliasFloor are not parameters, so they stay null from reset. lat and lon are
     * stored as passed, so a null argument replaces the NaN sentinel.
     */
    public PISKontaktBeaconRow(int batteryPower, String beaconId, String firmWare, int rowId, String macAddress, int major, int minor, int txPower, String name, Date timeCheck, long timestamp, String uuid, Double lat, Double lon) {

        reset();

        this.batteryPower = batteryPower;
        this.beaconId = beaconId;
        this.firmware = firmWare;
        this.rowId = rowId;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.name = name;
        this.timeCheck = timeCheck;
        this.timestamp = timestamp;
        this.uuid = uuid;
        this.lat = lat;
        this.lon = lon;
    }

    public PISKontaktBeaconRow() {

        reset();

    }

    public String get_firmWare() {
        return firmware;
    }

    public void set_firmWare(String firmware) { this.firmware = firmware; }

    public int get_id() {
        return rowId;
    }

    public void set_id(int rowId) {
        this.rowId = rowId;
    }

    public String get_macAdress() {
        return macAddress;
    }

    public void set_macAdress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int get_major() {
        return major;
    }

    public void set_major(int major) {
        this.major = major;
    }

    public int get_minor() { return minor; }

    public void set_minor(int minor) {
        this.minor = minor;
    }

    public String get_name() {return name;}

    public void set_name(String name) {
        this.name = name;
    }

    public Date get_timeCheck() {
        return timeCheck;
    }

    /**
     * Parses the text with parseDate. Null, empty or unparseable text leaves timeCheck null, which
     * drops TIMECHECK from get_contentValues.
     */
    public void set_timeCheck(String timeCheck) {
        this.timeCheck = parseDate(timeCheck);
    }

    public void set_timeCheck(Date timeCheck) {
        this.timeCheck = timeCheck;
    }

    public long get_timestamp() {
        return timestamp;
    }

    public void set_timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int get_batteryPower() {
        return batteryPower;
    }

    public void set_batteryPower(int batteryPower) {this.batteryPower = batteryPower;}

    public String get_beaconid() {
        return beaconId;
    }

    public void set_beaconid(String beaconid) {this.beaconId = beaconid;}

    public String get_UUID() {
        return uuid;
    }

    public void set_UUID(String UUID) {
        this.uuid = UUID;
    }

    public Double get_lat() {
        return lat;
    }

    public void set_lat(Double lat) {
        this.lat = lat;
    }

    public Double get_long() {
        return lon;
    }

    public void set_long(Double longValue) {this.lon = longValue;}

    /**
     * Formats the current time, not this row's timeCheck, and reads no field.
     */
    public String getDateTime() {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        Date now = new Date();
        return mDateFormat.format(now);
    }

    /**
     * Returns null for a null date.
     */
    private String formatDate(Date date) {

        String mValue = null;

        if(date != null) {
            SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            Date now = new Date();
            mValue = mDateFormat.format(date);
        }
        return mValue;
    }

    private Date parseDate(String date){

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

        Date mValue = new Date();

        // contentEquals("") and length() == 0 test the same thing; in every case null or empty
        // input yields null without parsing.
        if(date == null || date.contentEquals("") == true || date.length() == 0) {
            mValue = null;
        }
        else {

            try{

                // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
                // of failing. Text whose start does not match the pattern throws ParseException.
                mValue = format.parse(date);

            }
            catch(ParseException e) {
                mValue = null;
                e.printStackTrace();
            }
        }

        return mValue;
    }

    public String get_pisCode() {
        return pisCode;
    }

    public void set_pisCode(String pisCode) {
        this.pisCode = pisCode;
    }

    public String get_aliasFloor() {
        return aliasFloor;
    }

    public void set_aliasFloor(String aliasFloor) {
        this.aliasFloor = aliasFloor;
    }

    public int get_tx_power() {
        return txPower;
    }

    public void set_tx_power(int txPower) {
        this.txPower = txPower;
    }

    /**
     * Builds insert or update values from the fields that differ from their reset sentinels and
     * never includes the row id. For example, a row from the no-argument constructor with only
     * major 5 and a name set yields just MAJOR=5 and NAME.
     */
    public ContentValues get_contentValues() {

        ContentValues mValuesRet= new ContentValues();

        // TIMECHECK is stored as text in the same pattern that parseDate reads.
        if(get_timeCheck() != null)
            mValuesRet.put(_col_TIMECHECK_kbeacons,formatDate(get_timeCheck()));
        if(get_macAdress() != null)
            mValuesRet.put(_col_MACADR_kbeacons,get_macAdress());
        if(-1 != get_batteryPower())
            mValuesRet.put(_col_BATTERYPOWER_kbeacons,get_batteryPower());
        if(get_firmWare() != null)
            mValuesRet.put(_col_FIRMEWARE_kbeacons,get_firmWare());
        if(-1 != get_major())
            mValuesRet.put(_col_MAJOR_kbeacons,get_major());
        if(-1 != get_minor())
            mValuesRet.put(_col_MINOR_kbeacons,get_minor());
        if(-1 != get_tx_power())
            mValuesRet.put(_col_TX_POWER_kbeacons,get_tx_power());
        if(get_name() != null)
            mValuesRet.put(_col_NAME_kbeacons,get_name());
        if(get_UUID() != null)
            mValuesRet.put(_col_UUID_kbeacons,get_UUID());
        if(-1 != get_timestamp())
            mValuesRet.put(_col_TIMESTAMP_kbeacons,get_timestamp());
        if(get_beaconid() != null)
            mValuesRet.put(_col_BEACONID_kbeacons,get_beaconid());
        // NaN never equals itself, so an isNaN test is needed rather than a comparison with the
        // sentinel.
        if(!Double.isNaN(get_lat()))
            mValuesRet.put(_col_LAT_kbeacons,get_lat());
        if(!Double.isNaN(get_long()))
            mValuesRet.put(_col_LONG_kbeacons,get_long());
        if(get_pisCode() != null)
            mValuesRet.put(_col_PISCODE_kbeacons,get_pisCode());
        if(get_aliasFloor() != null)
            mValuesRet.put(_col_ALIASFLOOR_kbeacons,get_aliasFloor());

        return mValuesRet;
    }
}
