/*
 * Records user actions as rows in a local SQLite "tracking" table and periodically hands them to
 * an upload service. A single shared instance must first receive a Context through initialize,
 * which also obtains the database helper. Until then track writes nothing, and sendTracking and
 * startTaskPushTrackings do nothing. track turns the three enum values into fixed strings and
 * inserts one row. A Timer task calls sendTracking at a configured interval, and sendTracking
 * starts PISExchangeManagerIService with the upload URL. getMaxIdTracking, getArrListTracking and
 * deleteTracking share an inclusive id bound, so a batch can be read and later removed while rows
 * above that bound stay.
 */
package com.renvotia.CoreEngine.DataManager.ba;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.renvotia.CoreEngine.ExchangeManager.PISExchangeManagerIService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionRecord;
import unnamed.EngineConfig;
import unnamed.TrackingDbHelper;

/**
 *  Used to track app actions.
 *  Possible targets :
 *      - Exhibitors
 *      - Banner
 *      - Park
 *      - My Visit
 *      ...
 *  Possible actions on targets :
 *    - Display
 *    - Click
 *    - Insert
 *    - Cancel
 *    - Locate
 */
public class PISTrackingDB {

    /**
     * Log tag for every message in this class; it holds the fully qualified class name.
     */
    public static String LOG_TAG = PISTrackingDB.class.getName();
    // Singleton instance
    private static PISTrackingDB instance = new PISTrackingDB();
    /**
     * Set by initialize and read by track, sendTracking and startTaskPushTrackings to load the
     * engine configuration and to start the service.
     */
    Context context;
    private Intent serviceIntent = null;        //intent to launch push service
    private Timer pushTimer = null;             //timer for pushing trackings to the server
    private TimerTask pushTask = null;          //task to push trackings to the server
    private TrackingDbHelper dbHelper = null;   //DB helper to read/write tracking data to the database

    /**
     * Private, so the eagerly created static instance is the only object. Every field starts null,
     * so the context and the helper arrive only through initialize.
     */
    private PISTrackingDB() {
        //reset data
        this.context = null;
        serviceIntent = null;
        pushTimer = null;
        pushTask = null;
        dbHelper = null;
    }

    /**
     * Returns the instance created when the class loads, so every caller shares the same context,
     * helper, timer and task.
     */
    public static PISTrackingDB getInstance() {
        // return the single instance of PISTrackingDB
        return instance;
    }

    /**
     * Initialize tracking DB
     *
     * @param context
     * @return always false
     */
    public boolean initialize(Context context) {
        // Never changed below, so the method returns false whether or not the helper was obtained.
        boolean isOK = false;
        this.context = context;
        // open tracking DB if not open
        if (null == dbHelper) {
            // The helper is fetched only once. Later calls replace the stored context but keep the
            // first helper.
            dbHelper = TrackingDbHelper.getInstance(context);
        }
        return isOK;
    }

    /**
     * Stop all tracking dependencies
     *
     * @param context
     * @return always false
     */
    public boolean stop(Context context) {
        return false;
    }

    /**
     * Restart all tracking dependencies
     *
     * @param context
     * @return always false
     */
    public boolean reInitialize(Context context) {
        return false;
    }

    /**
     * release all tracking resources and close connection
     *
     * @param context
     */
    public void onDestroy(Context context) {
    }

    /**
     * track action
     *
     * @param action
     * @param objType
     * @param objId
     * @param targType
     * @param targId
     */
    public void track(PISTrackingDB.PISAction action,
                      PISTrackingDB.PISObject objType, String objId,
                      PISTrackingDB.PISTarget targType, String targId) {

        // get tracking conf
        EngineConfig engineConf = EngineConfig.loadFromPreferences(context);

        // Logged before the configuration check, so an action appears in the log even when no row
        // is stored.
        Log.d(LOG_TAG, "PIS (intern) We track :" + action.name());
        // A row is stored only when the configuration loads, tracking is enabled and an upload URL
        // is set. A missing URL drops the action even with tracking on.
        if (engineConf != null &&
                engineConf.isTrackingEnabled() && engineConf.getTrackingDataUploadUrl() != null) // need both
        {
            // Null until initialize has run; in that case the action is silently dropped.
            if (dbHelper != null) {
                // Fields that none of the comparisons below match keep whatever the new record
                // holds, for instance when a null enum is passed.
                ActionRecord actRec = new ActionRecord();

                //set type of object associated with the target
                if (objType == PISTrackingDB.PISObject.PISObjectExhibitor) {
                    // Object and target ids are stored only alongside a recognised type. The Null
                    // values store empty strings for both the type and the id.
                    actRec.setTypeObject("EXPOSANTS");
                    actRec.setIdObject(objId);
                }
                if (objType == PISTrackingDB.PISObject.PISObjectSession) {
                    actRec.setTypeObject("SESSIONS");
                    actRec.setIdObject(objId);
                }
                if (objType == PISTrackingDB.PISObject.PISObjectNull) {
                    actRec.setTypeObject("");
                    actRec.setIdObject("");
                }

                //set type of action
                if (action == PISTrackingDB.PISAction.PISActionClick) actRec.setActionType("ACTIONCLICK");
                // Each of the six action values maps to one fixed string. The comparisons are
                // independent ifs, so exactly one matches for any non-null action.
                if (action == PISTrackingDB.PISAction.PISActionDisplay) actRec.setActionType("ACTIONDISPLAY");
                if (action == PISTrackingDB.PISAction.PISActonInsert) actRec.setActionType("ACTIONINSERT");
                if (action == PISTrackingDB.PISAction.PISActionLocate) actRec.setActionType("ACTIONLOCATE");
                if (action == PISTrackingDB.PISAction.PISActionCancel) actRec.setActionType("ACTIONCANCEL");
                if (action == PISTrackingDB.PISAction.PISActionDelete) actRec.setActionType("ACTIONDELETE");

                //set type of target
                if (targType == PISTrackingDB.PISTarget.PISTargetBanner) {
                    // All twelve targets are handled. For example, PISTargetPark with id "3"
                    // stores type "PISTARGETPARK" and id "3".
                    actRec.setTypeTarget("PISTARGETBANNER");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetNote) {
                    actRec.setTypeTarget("PISTARGETNOTE");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetNotification) {
                    actRec.setTypeTarget("PISTARGETNOTIFICATION");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetExhibitor) {
                    actRec.setTypeTarget("PISTARGETEXHIBITOR");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetSession) {
                    actRec.setTypeTarget("PISTARGETSESSION");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetMap) {
                    actRec.setTypeTarget("PISTARGETMAP");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetMyVisit) {
                    actRec.setTypeTarget("PISTARGETMYVISIT");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetPark) {
                    actRec.setTypeTarget("PISTARGETPARK");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetAds) {
                    actRec.setTypeTarget("PISTARGETADS");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetNews) {
                    actRec.setTypeTarget("PISTARGETNEWS");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTarget.PISTargetPOI) {
                    actRec.setTypeTarget("PISTARGETPOI");
                    actRec.setIdTarget(targId);
                }
                if (targType == PISTrackingDB.PISTarget.PISTargetNull) {
                    actRec.setTypeTarget("");
                    actRec.setIdTarget("");
                }

                //set date of writing in DB
                actRec.setWriteTime( new Date());

                //write trackings in DB
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // insertOrThrow raises SQLiteException on a failed insert instead of returning
                    // -1, so the failure reaches the log below.
                    db.insertOrThrow("tracking", null, actRec.toContentValues());

                } catch (SQLiteException sle) {
                    // A failed insert is only logged; the action is lost and the caller is not
                    // told.
                    Log.d(LOG_TAG, sle.toString());
                }
                // The database and the helper are closed after every insert, so each call reopens
                // the database through getWritableDatabase.
                db.close();
                dbHelper.close();
            }
        }
    }

    /**
     * get the maximum tracking ID
     *
     * @return the maximum tracking ID
     */
    public int getMaxIdTracking() {

        // Returned when the query throws or yields no row.
        int maxIdTrack = -1;

        //read max trackings in DB
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // max() is an aggregate, so the result holds one row even for an empty table.
            String query = "SELECT max(id_tracking) from tracking";

            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                c.moveToFirst();
            }

            if (c.getCount() > 0) {
                // Column 0 is the aggregate value, the highest id_tracking.
                maxIdTrack = c.getInt(0);
            }

            //reset data
            c.close();

        } catch (SQLiteException sle) {
            Log.d(LOG_TAG, sle.toString());
        } finally {
            // Closed in finally so the database is released even after a failed query.
            db.close();
            dbHelper.close();
        }

        return maxIdTrack;
    }

    /**
     * delete all records in tracking table, up to the given ID
     *
     * @param maxIdTrack
     */
    public void deleteTracking(int maxIdTrack) {

        //delete tracks
        String query = "DELETE from tracking WHERE id_tracking<=" + Integer.toString(maxIdTrack);

        // The bound is inclusive. With maxIdTrack 42, rows up to id_tracking 42 are removed and a
        // row 43 written in the meantime remains.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The statement is sent through rawQuery, and moveToFirst makes the cursor step
            // through it, which is when SQLite runs it.
            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                c.moveToFirst();
            }

            //close cursor
            c.close();

        } catch (SQLiteException sle) {
            Log.d(LOG_TAG, sle.toString());
        } finally {
            db.close();
            dbHelper.close();
        }

    }

    /**
     * get the list of trackings, before to push them to server
     *
     * @param maxIdTrack
     *            : maximum id retrieve
     * @return the list of trackings
     */
    public ArrayList<ActionRecord> getArrListTracking(int maxIdTrack) {
        ArrayList<ActionRecord> actionRecords = new ArrayList<ActionRecord>();

        //read max trackings in DB
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {

            // Uses the same inclusive bound as deleteTracking and orders by id_tracking ascending,
            // so records come back lowest id first. The column order fixes the indexes read below.
            Cursor c = db.query("tracking",
                    new String[] {	"_id", "type_action",
                                    "tm_ecriture", "type_object", "id_object",
                                    "type_target", "id_target",
                                    "id_tracking" },
                    "id_tracking<=?",
                    new String[] { String.valueOf(maxIdTrack) }, null,
                    null, "id_tracking", null);

            if (null != c) {
                if (c.getCount() > 0) {
                    // moveToNext from the initial position lands on the first row, so no row is
                    // skipped.
                    while (c.moveToNext()) {
                        ActionRecord actionRecord = new ActionRecord();
                        // _id goes into the action code and id_tracking into the record id. The
                        // tm_ecriture text is turned back into a Date by the record's own parser.
                        actionRecord.setActionCode(c.getInt(0));
                        actionRecord.setActionType(c.getString(1));
                        actionRecord.setWriteTime(actionRecord.parseDate(c.getString(2)));
                        actionRecord.setTypeObject(c.getString(3));
                        actionRecord.setIdObject(c.getString(4));
                        actionRecord.setTypeTarget(c.getString(5));
                        actionRecord.setIdTarget(c.getString(6));
                        actionRecord.setRecordId(c.getInt(7));
                        actionRecords.add(actionRecord);

                    }
                }
                if (c != null) {
                    c.close();
                }
            } else {
                actionRecords.clear();
            }

        } catch (SQLiteException sle) {
            Log.d(LOG_TAG, sle.toString());
            // On a database error the list is emptied, so callers get either every row up to the
            // bound or none.
            actionRecords.clear();
        } finally {
            db.close();
            dbHelper.close();
        }
        return actionRecords;
    }

    /**
     * Starts the upload service with the configured URL; the upload itself runs in the service.
     * The returned value is always false.
     */
    public boolean sendTracking() {
        Boolean isOK = false;
        // Send tracking to server
        if (context != null) {
            // get tracking conf
            EngineConfig engineConf = EngineConfig.loadFromPreferences(context);
            if (engineConf != null)
            {
                // Stored in the field, replacing any earlier intent. The action string selects the
                // tracking upload in the service.
                serviceIntent = new Intent(context, PISExchangeManagerIService.class)
                        .setAction("com.renvotia.CoreEngine.ExchangeManager.ACTION_TRACKING_SEND");
                // The configured URL travels to the service as this extra.
                serviceIntent.putExtra("com.renvotia.CoreEngine.ExchangeManager.UPLOAD_URL", engineConf.getTrackingDataUploadUrl());
                context.startService(serviceIntent);
            }
        }
        return isOK;
    }

    /**
     * start the periodic push of trackings to the server
     *
     */

    public void startTaskPushTrackings() {
        // get tracking conf
        if (context != null) {
            EngineConfig engineConf = EngineConfig.loadFromPreferences(context);
            // A null pushTask means no task is scheduled, so repeated calls schedule at most one.
            // Disabled tracking or an interval of zero or less schedules nothing.
            if ((engineConf != null) && (pushTask == null)
                    && (engineConf.isTrackingEnabled())
                    && (engineConf.getTrackingDataInterval() > 0)) {
                //define push to server task
                pushTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, first after 30 000 ms and then every
                        // interval seconds. With an interval of 120 the period is 120 000 ms, and
                        // the long cast keeps large intervals from overflowing int.
                        sendTracking();
                    }
                };

                //start push to server task
                if (pushTask != null) {
                    //timer
                    if (pushTimer == null) {
                        // The Timer is created once and kept after stopPushTrackings, so a later
                        // start schedules a fresh task on the same Timer thread.
                        pushTimer = new Timer();
                    }
                    //start every 30s and repeat periodically according app settings
                    pushTimer.scheduleAtFixedRate(pushTask, (60 / 2) * 1000,
                            (long) engineConf.getTrackingDataInterval() * 1000L);
                }
            }
        }

    }

    /**
     * Cancels only the task. A cancelled TimerTask cannot be scheduled again, so the field is
     * cleared and startTaskPushTrackings builds a new task.
     */
    public void stopPushTrackings() {
        if (pushTask != null) {
            pushTask.cancel();
            pushTask = null;
        }
    }

    /**
     * Enum targets
     *
     */
    public enum PISTarget {
        /**
         * In track each value maps to an upper-case string of its own name; PISTargetNull maps to
         * an empty type and an empty id.
         */
        PISTargetNull,
        PISTargetBanner,
        PISTargetNote,
        PISTargetNotification,
        PISTargetMap,
        PISTargetPark,
        PISTargetMyVisit,
        PISTargetExhibitor,
        PISTargetSession,
        PISTargetPOI,
        PISTargetAds,
        PISTargetNews
    }

    /**
     * Enum objects
     *
     */
    public enum PISObject {
        /**
         * Only Exhibitor and Session carry an id into the record, stored with the types
         * "EXPOSANTS" and "SESSIONS".
         */
        PISObjectNull,
        PISObjectExhibitor,
        PISObjectSession
    }

    /**
     * Enum actions
     *
     */
    public enum PISAction {
        /**
         * track logs the name() of the value. Each value is stored as "ACTION" plus its verb, such
         * as ACTIONCLICK or ACTIONINSERT.
         */
        PISActionClick,
        PISActionDisplay,
        PISActonInsert,
        PISActionLocate,
        PISActionCancel,
        PISActionDelete
    }

}
