/*
 * Eagerly created singleton that stores Kontakt beacon scan data locally. initialize must be
 * called with a non-null context first: it keeps the context and creates a BeaconRepository and a
 * KontaktBeaconDao, each only once. updateKontakt builds a row from the scan fields. enrichRow
 * copies that row and adds coordinates, a PIS code and a floor alias from the repository's
 * matching beacon, and the DAO saves the result. get_ListKBeaconDisplay reads the stored rows
 * back.
 */
package com.renvotia.KontaktInterface;

import android.content.Context;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISIBeaconRow;

import java.util.ArrayList;

import unnamed.BeaconRepository;
import unnamed.KontaktBeaconDao;
import unnamed.SystemDbHelper;

public class PISKontaktInterfaceSingleton {

    public static PISKontaktInterfaceSingleton getInstance() {
        return instance;
    }

    private static PISKontaktInterfaceSingleton instance = new PISKontaktInterfaceSingleton();

    public static String LOG_TAG                             = PISKontaktInterfaceSingleton.class.getName();

    private BeaconRepository beaconResolver                = null;
    private KontaktBeaconDao kbeaconDatabase               = null;
    private Context context                                = null;
    private ArrayList<PISIBeaconRow> beaconRows            = new ArrayList<PISIBeaconRow>();

    private PISKontaktInterfaceSingleton() {

    }

    /**
     * A null context is ignored. Later calls replace the stored context but keep the repository
     * and DAO built the first time.
     */
    public void initialize(Context context) {

        if(context != null) {

            this.context = context;

            SystemDbHelper dbHelper               = SystemDbHelper.getInstance(this.context);

            // The repository is created only when SystemDbHelper returns a helper; without it,
            // enrichRow leaves rows unenriched.
            if(this.beaconResolver == null && dbHelper != null) {
                this.beaconResolver = new BeaconRepository(dbHelper);
            }

            if(this.kbeaconDatabase == null) {
                this.kbeaconDatabase = new KontaktBeaconDao(this.context);
            }
        }
    }

    public ArrayList<PISKontaktBeaconRow> get_ListKBeaconDisplay() {

        ArrayList<PISKontaktBeaconRow> mValuesRet = new ArrayList<PISKontaktBeaconRow>();

        // Before initialize this returns an empty list instead of calling the DAO.
        if(this.kbeaconDatabase != null)
            mValuesRet = this.kbeaconDatabase.getAllBeacons();

        return mValuesRet;
    }

    /**
     * Works on a copy, so inputRow is left unchanged.
     */
    private PISKontaktBeaconRow enrichRow(PISKontaktBeaconRow inputRow) {

        PISKontaktBeaconRow mValue = new PISKontaktBeaconRow(inputRow);

        if (mValue != null && this.beaconResolver != null && this.kbeaconDatabase != null) {

            // The row's beacon id is the alias key for the repository lookup.
            PISIBeaconRow pisRow = this.beaconResolver.getBeaconByAlias(inputRow.get_beaconid());

            // Enrichment happens only when both values are numbers and a description exists.
            // Otherwise the copy keeps NaN coordinates and a null pisCode and aliasFloor, and
            // those columns are left out on save.
            if (pisRow != null && Double.isNaN(pisRow.getStdDevY()) == false &&
                    Double.isNaN(pisRow.getStdDevX()) == false &&
                    pisRow.getDescription() != null) {

                // getStdDevY becomes the latitude and getStdDevX the longitude. The name becomes
                // the PIS code and the description the floor alias.
                mValue.set_lat(pisRow.getStdDevY());
                mValue.set_long(pisRow.getStdDevX());
                mValue.set_pisCode(pisRow.getName());
                mValue.set_aliasFloor(pisRow.getDescription());
                Log.d(LOG_TAG, "PIS (intern) get Lat/long:" + mValue.get_lat() + "/" + mValue.get_long() + ":" + mValue.get_aliasFloor());
            }
        }

        return mValue;
    }

    public boolean updateKontakt(int batteryPower, String beaconId, String firmWare, String macAddress, int major, int minor,int tx_power, String name, long timeStamp, String uuID) {

        boolean mValuesRet = false;

        // timeCheck is never set, so this save does not write TIMECHECK. Any argument equal to -1
        // counts as unset and its column is omitted.
        PISKontaktBeaconRow inputRow = new PISKontaktBeaconRow();

        inputRow.set_batteryPower(batteryPower);
        inputRow.set_beaconid(beaconId);
        inputRow.set_firmWare(firmWare);
        inputRow.set_macAdress(macAddress);
        inputRow.set_major(major);
        inputRow.set_minor(minor);
        inputRow.set_tx_power(tx_power);
        inputRow.set_name(name);
        inputRow.set_timestamp(timeStamp);
        inputRow.set_UUID(uuID);

        PISKontaktBeaconRow enrichedRow = enrichRow(inputRow);

        if(enrichedRow != null)
            mValuesRet = this.kbeaconDatabase.saveBeacon(enrichedRow);

        return mValuesRet;
    }
}
