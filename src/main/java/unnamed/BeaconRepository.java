/*
 * Reads beacon reference data from a local SQLite database through one shared SystemDbHelper:
 * composite beacon keys, three coefficient matrices looked up by a uuid/major/minor triple, full
 * beacon rows looked up by code or alias, and node positions for a beacon code. Each method asks
 * the helper for a readable database, runs one query, copies the cursor rows into records and
 * closes the cursor, but leaves the database open. When a query throws SQLiteException, the method
 * logs it, and most of them also close the database and the helper, so later calls must ask the
 * helper for a database again. What a caller gets on failure differs by method: null, an empty or
 * partly filled list, a default row, or the result of a companion "Compat" method. The full-row
 * readers first ask for 34 columns and fall back to a 32-column query that leaves out control_4
 * and control_5.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISIBeaconRow;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.util.ArrayList;

/**
 * Holds no cached data. Every call goes back to the database, so results always reflect the
 * current table contents.
 */
public class BeaconRepository {

    /**
     * Log tag used by every catch block to report the SQLiteException text at debug level.
     */
    private static final String TAG = BeaconRepository.class.getSimpleName();
    /**
     * Shared by all methods. A failing query may close this helper, and that affects every later
     * call on the same repository.
     */
    private SystemDbHelper dbHelper = null;

    public BeaconRepository(SystemDbHelper dbHelper) {
        this.setDbHelper(dbHelper);
    }

    /**
     * Lets a caller swap the helper after construction. Nothing here checks for null, so a null
     * helper makes the next query method throw NullPointerException when it asks for a database.
     */
    public void setDbHelper(SystemDbHelper dbHelper) { this.dbHelper = dbHelper; }

    /**
     * Returns one "uuid+major+minor" string for each distinct uuid/minor/major combination in
     * ibeacon. The list is empty when the table is empty or the guarded query is skipped, and it
     * is null when SQLite throws.
     */
    public ArrayList<String> getBeaconKeys() {
        ArrayList<String> idsBeaconsKeys = new ArrayList<String>();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cur = null;
        try {
            // The ten-argument query overload, with a trailing cancellation signal, exists only
            // from Jelly Bean on. Below that level cur stays null and the method returns an empty
            // list.
            if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
                cur = db.query(true,"ibeacon",new String[]{"uuid","minor","major"},null,
                        null,null,null,null,null,null);
            }
            if (cur != null) {
                // Puts the cursor on row 0 so that the counted loop below can read the current row
                // first and then advance. On an empty cursor this returns false and the count
                // check skips the loop.
                cur.moveToFirst();
            }
            if (cur != null && cur.getCount() > 0) {
                String uuid_sb = "";
                int major_sb = 0;
                int minor_sb = 0;
                // Runs exactly getCount() times, reading the current row before each moveToNext,
                // so every row is visited once.
                for (int i = 0; i < cur.getCount(); i++) {
                    uuid_sb = cur.getString(0);//uuid
                    // Column index 2 is "major" and index 1 is "minor", so each key is built as
                    // uuid+major+minor in that order. Callers
                    // matching keys must use the same order.
                    major_sb = cur.getInt(2);//major
                    minor_sb = cur.getInt(1);//minor
                    // For example, uuid "abc", minor 3 and major 10 produce "abc+10+3". The ints
                    // are formatted in decimal with no padding.
                    idsBeaconsKeys.add(uuid_sb + "+" + major_sb + "+" + minor_sb);
                    cur.moveToNext();
                }
            }
            // Reached only on success. The database itself is not closed here, so the helper keeps
            // it open for the next call.
            if(cur != null) cur.close();
        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Closes both the database handle and the helper, so the next method must reopen
            // through getReadableDatabase.
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
            // Callers must handle null here. Any rows collected before the exception are thrown
            // away.
            idsBeaconsKeys = null;
        }
        return idsBeaconsKeys;
    }

    /**
     * Looks up the ibeaconmatrix rows whose input triple matches the arguments and returns their
     * output beacon and two coefficients. It returns null if SQLite throws, and an empty list if
     * nothing matches or the guarded query is skipped.
     */
    public ArrayList<PISScanIBeaconScanRecord> getIbeaconMatrix(String uuid, int major, int minor) {
        ArrayList<PISScanIBeaconScanRecord> beaconMatrixKeys = new ArrayList<PISScanIBeaconScanRecord>();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cur = null;

        try {
            // Same Jelly Bean guard as getBeaconKeys, because this call also uses the ten-argument
            // overload. On older devices the result is an empty list.
            if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
                // The ints are bound as text, so major 5 becomes "5". Matching therefore relies on
                // SQLite comparing the bound text against the stored majorin and minorin values.
                cur = db.query(true, "ibeaconmatrix",
                        new String[]{"uuidout", "minorout", "majorout", "coef1", "coef2"},
                        "uuidin" + "=? AND " + "majorin" + "=? AND " + "minorin" + "=?",
                        new String[]{uuid, String.valueOf(major), String.valueOf(minor)}, null,
                        null, null, null, null);
            }
            if (cur != null) {
                // A new cursor sits before the first row, so moveToNext alone visits each row once
                // and never enters the loop on an empty result.
                while (cur.moveToNext()) {
                    // Columns come back as uuidout, minorout, majorout, so the constructor
                    // receives minorout as its second argument and majorout as its third.
                    PISScanIBeaconScanRecord isr = new PISScanIBeaconScanRecord(cur.getString(0), cur.getInt(1), cur.getInt(2));
                    isr.setCoef1(cur.getDouble(3));
                    isr.setCoef2(cur.getDouble(4));
                    beaconMatrixKeys.add(isr);
                }
            }
            if (cur != null) cur.close();
        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
            beaconMatrixKeys = null;
        }
        return beaconMatrixKeys;
    }

    /**
     * Same lookup as getIbeaconMatrix but against ctrlscanmatrix, mapping columns the same way.
     */
    public ArrayList<PISScanIBeaconScanRecord> getCtrlScanMatrix(String uuid, int major, int minor) {
        Cursor cur = null;
        ArrayList<PISScanIBeaconScanRecord> scanControlMatrix = new ArrayList<PISScanIBeaconScanRecord>();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // This catch block does not null or clear the list. If SQLite throws partway through
        // reading, the caller gets the rows read so far, and it gets an empty list if the query
        // itself throws.
        try {
            if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
                cur = db.query(true, "ctrlscanmatrix",
                        new String[]{"uuidout", "minorout", "majorout", "coef1", "coef2"},
                        "uuidin" + "=? AND " + "majorin" + "=? AND " + "minorin" + "=?",
                        new String[]{uuid, String.valueOf(major), String.valueOf(minor)}, null,
                        null, null, null, null);
            }
            if (cur != null) {
                while (cur.moveToNext()) {
                    PISScanIBeaconScanRecord iscr = new PISScanIBeaconScanRecord(cur.getString(0), cur.getInt(1), cur.getInt(2));
                    iscr.setCoef1(cur.getDouble(3));
                    iscr.setCoef2(cur.getDouble(4));
                    scanControlMatrix.add(iscr);
                }
            }
            if (cur != null) cur.close();
        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            if (db != null && db.isOpen()) db.close();
            // After this close, the method still returns the list built so far rather than null,
            // unlike getIbeaconMatrix.
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return scanControlMatrix;
    }

    /**
     * Same lookup against ctrltransitionbeaconmastermatrix, with the same column mapping and the
     * same Jelly Bean guard.
     */
    public ArrayList<PISScanIBeaconScanRecord> getCtrlTransitionMatrix(String uuid, int major, int minor) {
        Cursor cur = null;
        ArrayList<PISScanIBeaconScanRecord> transitionControlMatrix = new ArrayList<PISScanIBeaconScanRecord>();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            if(android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
                cur = db.query(true, "ctrltransitionbeaconmastermatrix",
                        new String[]{"uuidout", "minorout", "majorout", "coef1", "coef2"},
                        "uuidin" + "=? AND " + "majorin" + "=? AND " + "minorin" + "=?",
                        new String[]{uuid, String.valueOf(major), String.valueOf(minor)}, null,
                        null, null, null, null);
            }
            if (cur != null) {
                while (cur.moveToNext()) {
                    PISScanIBeaconScanRecord iscr = new PISScanIBeaconScanRecord(cur.getString(0), cur.getInt(1), cur.getInt(2));
                    iscr.setCoef1(cur.getDouble(3));
                    iscr.setCoef2(cur.getDouble(4));
                    transitionControlMatrix.add(iscr);
                }
            }
            if (cur != null) cur.close();
        } catch (SQLiteException e) {
            // As in getCtrlScanMatrix, failure is reported only in the log. The returned list is
            // empty or partly filled, never null.
            Log.d(TAG, e.toString());
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return transitionControlMatrix;
    }

    /**
     * Loads every ibeacon row with all 34 columns, including version and revision. If that query
     * throws, the whole result comes from getAllBeaconsCompat, which never returns null.
     */
    public ArrayList<PISIBeaconRow> getAllBeacons(){
        ArrayList<PISIBeaconRow> beaconRows = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            // This uses the plain overload with no distinct flag or cancellation signal, so it
            // runs on every API level. Column order matters: positions 0 to 31 feed the
            // constructor and 32 and 33 feed the two setters.
            Cursor cur = db.query("ibeacon", new String[]{"_id", "code", "uuid", "minor", "major", "height",
                            "floor", "floor_alias", "tx_power", "x_map", "y_map", "x_georef", "y_georef", "mscan",
                            "maverage", "mloc", "n", "control_2", "control_2", "beacon_1", "control_1", "control_2",
                            "ctrl1_seuil", "ctrl2_seuil", "control_3", "ctrl3_seuil", "mapmatching", "match_seuil",
                            "dist_gps", "up_down", "in_out", "alias", "control_4", "control_5"}, null,
                    null, null, null, null, null);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        // Position 17 is not read from the cursor; the constructor always receives
                        // the constant 1.0 there. Every other position from 0 to 31 is read with
                        // the getter type shown.
                        PISIBeaconRow b = new PISIBeaconRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4),
                                cur.getDouble(5), cur.getInt(6), cur.getString(7),
                                cur.getDouble(8), cur.getDouble(9), cur.getDouble(10), cur.getDouble(11), cur.getDouble(12),
                                cur.getInt(13), cur.getInt(14), cur.getInt(15), cur.getDouble(16),
                                1.0, cur.getInt(18), cur.getInt(19), cur.getInt(20), cur.getInt(21), cur.getDouble(22),
                                cur.getDouble(23), cur.getInt(24), cur.getDouble(25), cur.getInt(26),
                                cur.getDouble(27), cur.getDouble(28), cur.getInt(29), cur.getInt(30), cur.getString(31));
                        // Column 32 is control_4 and column 33 is control_5. They are stored as
                        // version and revision.
                        b.setVersion(cur.getInt(32));
                        b.setRevision(cur.getInt(33));
                        beaconRows.add(b);
                    }
                    // The cursor is closed only inside the non-empty branch. With zero rows the
                    // method returns an empty list without reaching this close.
                    if (cur != null) cur.close();
                }
            } else {
                // The list is still empty at this point, so clear() leaves the result as an empty
                // list.
                beaconRows.clear();
            }
        } catch (SQLiteException e) {
            // The database and helper are not closed here. The fallback call below reuses the same
            // helper to get a database.
            Log.d(TAG, e.toString());
            // Retry without the control_4 / control_5 columns
            beaconRows = new ArrayList<>(this.getAllBeaconsCompat());
        }
        return beaconRows;
    }

    /**
     * Reads the first 32 columns only, so each row's version and revision stay at whatever the
     * constructor sets. It returns an empty list on any SQLiteException, after closing the
     * database and helper.
     */
    public ArrayList<PISIBeaconRow> getAllBeaconsCompat(){
        ArrayList<PISIBeaconRow> beaconRows = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            Cursor cur = db.query("ibeacon", new String[]{"_id", "code", "uuid", "minor", "major", "height",
                            "floor", "floor_alias", "tx_power", "x_map", "y_map", "x_georef", "y_georef", "mscan",
                            "maverage", "mloc", "n", "control_2", "control_2", "beacon_1", "control_1", "control_2",
                            "ctrl1_seuil", "ctrl2_seuil", "control_3", "ctrl3_seuil", "mapmatching", "match_seuil",
                            "dist_gps", "up_down", "in_out", "alias"}, null,
                    null, null, null, null, null);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        PISIBeaconRow b = new PISIBeaconRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4),
                                cur.getDouble(5), cur.getInt(6), cur.getString(7),
                                cur.getDouble(8), cur.getDouble(9), cur.getDouble(10), cur.getDouble(11), cur.getDouble(12),
                                cur.getInt(13), cur.getInt(14), cur.getInt(15), cur.getDouble(16),
                                1.0, cur.getInt(18), cur.getInt(19), cur.getInt(20), cur.getInt(21), cur.getDouble(22),
                                cur.getDouble(23), cur.getInt(24), cur.getDouble(25), cur.getInt(26),
                                cur.getDouble(27), cur.getDouble(28), cur.getInt(29), cur.getInt(30), cur.getString(31));
                        beaconRows.add(b);
                    }
                    if (cur != null) cur.close();
                }
            } else {
                beaconRows.clear();
            }
        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Drops any rows built before the failure, so the caller gets an empty list rather
            // than a partial one.
            beaconRows.clear();
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return beaconRows;
    }

    /**
     * Returns the first ibeacon row whose code equals the argument, or a no-argument PISIBeaconRow
     * when none match. A null code is turned by String.valueOf into the text "null", so it matches
     * only a row with that literal code.
     */
    public PISIBeaconRow getBeaconByCode(String code) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        PISIBeaconRow b = null;
        try {
            Cursor cur = db.query("ibeacon", new String[]{"_id", "code", "uuid", "minor", "major", "height",
                            "floor", "floor_alias", "tx_power", "x_map", "y_map", "x_georef", "y_georef", "mscan",
                            "maverage", "mloc", "n", "control_2", "control_2", "beacon_1", "control_1", "control_2",
                            "ctrl1_seuil", "ctrl2_seuil", "control_3", "ctrl3_seuil", "mapmatching", "match_seuil",
                            "dist_gps", "up_down", "in_out", "alias", "control_4", "control_5"}, "code" + "=?",
                    new String[]{String.valueOf(code)}, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
            }
            // Only the first matching row is used. moveToFirst above positioned the cursor there,
            // and any further matches are ignored.
            if (cur.getCount() > 0) {
                b = new PISIBeaconRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4),
                        cur.getDouble(5), cur.getInt(6), cur.getString(7),
                        cur.getDouble(8), cur.getDouble(9), cur.getDouble(10), cur.getDouble(11), cur.getDouble(12),
                        cur.getInt(13), cur.getInt(14), cur.getInt(15), cur.getDouble(16),
                        1.0, cur.getInt(18), cur.getInt(19), cur.getInt(20), cur.getInt(21), cur.getDouble(22),
                        cur.getDouble(23), cur.getInt(24), cur.getDouble(25), cur.getInt(26),
                        cur.getDouble(27), cur.getDouble(28), cur.getInt(29), cur.getInt(30), cur.getString(31));
                b.setVersion(cur.getInt(32));
                b.setRevision(cur.getInt(33));
            } else {
                // An empty match yields a default row rather than null, so callers cannot test for
                // null to detect "not found".
                b = new PISIBeaconRow();
            }
            if (cur != null) cur.close();

        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Retry without the control_4 / control_5 columns
            b = this.getBeaconByCodeCompat(code);
            // Runs after the compat lookup has returned, so the fallback reads first and the
            // shared database and helper are closed afterwards.
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return b;
    }

    /**
     * Same lookup as getBeaconByCode with 32 columns and no version or revision. On
     * SQLiteException it returns a row built from the code alone instead of the default row.
     */
    public PISIBeaconRow getBeaconByCodeCompat(String code){
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        PISIBeaconRow b = null;
        try {
            Cursor cur = db.query("ibeacon", new String[]{"_id", "code", "uuid", "minor", "major", "height",
                            "floor", "floor_alias", "tx_power", "x_map", "y_map", "x_georef", "y_georef", "mscan",
                            "maverage", "mloc", "n", "control_2", "control_2", "beacon_1", "control_1", "control_2",
                            "ctrl1_seuil", "ctrl2_seuil", "control_3", "ctrl3_seuil", "mapmatching", "match_seuil",
                            "dist_gps", "up_down", "in_out", "alias"}, "code" + "=?",
                    new String[]{String.valueOf(code)}, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
            }
            if (cur.getCount() > 0) {
                b = new PISIBeaconRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4),
                        cur.getDouble(5), cur.getInt(6), cur.getString(7),
                        cur.getDouble(8), cur.getDouble(9), cur.getDouble(10), cur.getDouble(11), cur.getDouble(12),
                        cur.getInt(13), cur.getInt(14), cur.getInt(15), cur.getDouble(16),
                        1.0, cur.getInt(18), cur.getInt(19), cur.getInt(20), cur.getInt(21), cur.getDouble(22),
                        cur.getDouble(23), cur.getInt(24), cur.getDouble(25), cur.getInt(26),
                        cur.getDouble(27), cur.getDouble(28), cur.getInt(29), cur.getInt(30), cur.getString(31));
            } else {
                b = new PISIBeaconRow();
            }
            if (cur != null) cur.close();

        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Gives the caller a row that still carries the requested code, whereas the not-found
            // case above carries none.
            b = new PISIBeaconRow(code);
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return b;

    }

    /**
     * Same flow as getBeaconByCode but filtered on the alias column. The first match wins, no
     * match gives a default row, and an SQLiteException falls back to getBeaconByAliasCompat.
     */
    public PISIBeaconRow getBeaconByAlias(String alias) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        PISIBeaconRow b = null;
        try {
            Cursor cur = db.query("ibeacon", new String[]{"_id", "code", "uuid", "minor", "major", "height",
                            "floor", "floor_alias", "tx_power", "x_map", "y_map", "x_georef", "y_georef", "mscan",
                            "maverage", "mloc", "n", "control_2", "control_2", "beacon_1", "control_1", "control_2",
                            "ctrl1_seuil", "ctrl2_seuil", "control_3", "ctrl3_seuil", "mapmatching", "match_seuil",
                            "dist_gps", "up_down", "in_out", "alias", "control_4", "control_5"}, "alias" + "=?",
                    new String[]{String.valueOf(alias)}, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
            }
            // The cursor is at the first match; any other rows with the same alias are ignored.
            if (cur.getCount() > 0) {
                b = new PISIBeaconRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4),
                        cur.getDouble(5), cur.getInt(6), cur.getString(7),
                        cur.getDouble(8), cur.getDouble(9), cur.getDouble(10), cur.getDouble(11), cur.getDouble(12),
                        cur.getInt(13), cur.getInt(14), cur.getInt(15), cur.getDouble(16),
                        1.0, cur.getInt(18), cur.getInt(19), cur.getInt(20), cur.getInt(21), cur.getDouble(22),
                        cur.getDouble(23), cur.getInt(24), cur.getDouble(25), cur.getInt(26),
                        cur.getDouble(27), cur.getDouble(28), cur.getInt(29), cur.getInt(30), cur.getString(31));
                b.setVersion(cur.getInt(32));
                b.setRevision(cur.getInt(33));
            } else {
                b = new PISIBeaconRow();
            }
            if (cur != null) cur.close();

        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Retry without the control_4 / control_5 columns
            b = this.getBeaconByAliasCompat(alias);
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return b;
    }

    /**
     * Thirty-two-column alias lookup. Unlike getBeaconByCodeCompat, its failure result is a plain
     * default row that keeps nothing of the requested alias.
     */
    public PISIBeaconRow getBeaconByAliasCompat(String alias){
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        PISIBeaconRow b = null;
        try {
            Cursor cur = db.query("ibeacon", new String[]{"_id", "code", "uuid", "minor", "major", "height",
                            "floor", "floor_alias", "tx_power", "x_map", "y_map", "x_georef", "y_georef", "mscan",
                            "maverage", "mloc", "n", "control_2", "control_2", "beacon_1", "control_1", "control_2",
                            "ctrl1_seuil", "ctrl2_seuil", "control_3", "ctrl3_seuil", "mapmatching", "match_seuil",
                            "dist_gps", "up_down", "in_out", "alias"}, "alias" + "=?",
                    new String[]{String.valueOf(alias)}, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
            }
            if (cur.getCount() > 0) {
                b = new PISIBeaconRow(cur.getString(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4),
                        cur.getDouble(5), cur.getInt(6), cur.getString(7),
                        cur.getDouble(8), cur.getDouble(9), cur.getDouble(10), cur.getDouble(11), cur.getDouble(12),
                        cur.getInt(13), cur.getInt(14), cur.getInt(15), cur.getDouble(16),
                        1.0, cur.getInt(18), cur.getInt(19), cur.getInt(20), cur.getInt(21), cur.getDouble(22),
                        cur.getDouble(23), cur.getInt(24), cur.getDouble(25), cur.getInt(26),
                        cur.getDouble(27), cur.getDouble(28), cur.getInt(29), cur.getInt(30), cur.getString(31));
            } else {
                b = new PISIBeaconRow();
            }
            if (cur != null) cur.close();

        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Both the not-found case and the failure case produce the same default row, so
            // callers cannot tell them apart from the result.
            b = new PISIBeaconRow();
            if (db != null && db.isOpen()) db.close();
            if (this.dbHelper != null) this.dbHelper.close();
        }
        return b;
    }

    /**
     * Returns the distinct node map coordinates and floor for every nodematrix row whose
     * codebeaconin equals the code. The list is empty when nothing matches and null when SQLite
     * throws.
     */
    public ArrayList<PISPosition> getPositionsByBeaconCode(String code){
        ArrayList<PISPosition> _positions = new ArrayList<PISPosition>();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cur = null;

        try {
            // This nine-argument distinct overload has no cancellation signal, so it needs no
            // API-level guard. Identical x, y and floor triples collapse into one position.
            cur = db.query(true,
                    "nodematrix",
                    new String[]{"nodeXmap","nodeYmap","nodeetage"},
                    "codebeaconin" + "=?", new String[]{ String.valueOf(code)}, null, null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        // Columns 0 and 1 (nodeXmap and nodeYmap) go to the constructor, and
                        // column 2 (nodeetage) is stored separately as the floor.
                        PISPosition p = new PISPosition(cur.getDouble(0),cur.getDouble(1));
                        p.set_floor(cur.getInt(2));
                        _positions.add(p);
                    }
                }
            }
            if(cur != null){ cur.close();}
        } catch (SQLiteException e) {
            Log.d(TAG, e.toString());
            // Callers must check for null, because positions read before the exception are
            // discarded.
            _positions = null;
            if( db != null && db.isOpen() )db.close();
            if( this.dbHelper != null ) this.dbHelper.close();
        }
        return _positions;
    }
}
