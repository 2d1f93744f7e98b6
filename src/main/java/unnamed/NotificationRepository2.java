/*
 * Moves notification records between two SQLite databases: a system database holding the
 * notifications table and a user database holding user_notifications. getNotifications reads the
 * rows of the system table into GeoMessage objects. replaceNotification marks one message as seen,
 * rewrites its copy in the user table and updates the system row with the same values. Both
 * methods open their databases through the helpers passed to the constructor and close them before
 * returning normally.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class NotificationRepository2
{
    private static final String logTag = NotificationRepository2.class.getSimpleName();

    private SystemDbHelper dbHelper;

    public void setDbHelper(SystemDbHelper dbHelper)
    {
        this.dbHelper = dbHelper;
    }

    private TrackingDbHelper userDbHelper;

    public void setUserDbHelper(TrackingDbHelper userDbHelper)
    {
        this.userDbHelper = userDbHelper;
    }

    public NotificationRepository2(SystemDbHelper dbHelper, TrackingDbHelper userDbHelper)
    {
        this.setDbHelper(dbHelper);
        this.setUserDbHelper(userDbHelper);
    }

    public ArrayList<GeoMessage> getNotifications()
    {
        ArrayList<GeoMessage> notifications = new ArrayList<GeoMessage>();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = null;

        try
        {
            // The first argument true makes the query DISTINCT; the GeoMessage constructor below
            // reads the columns by position in this order, so adding or moving a column means
            // changing both.
            c = db.query(
                true,
                "notifications",
                new String[]
                {
                    "ID_NOTIF","DATEHH_DEBUT","DATEHH_FIN","LISTE_BEACONS","DECLENCHEMENT",
                    "DELAIS_REAFFICH","DIST_NOTIF","URL_NOTIF_LOCAL","FLAG_VUE","FLAG_DISPLAY",
                    "TITRE_NOTIF","TITRE_NOTIF_LOCAL","TEXTE_NOTIF","TEXT_NOTIF_LOCAL","IMAGE_NOTIF",
                    "NAME_EXP_SESS","TYPE_EXP_SESS","ID_EXP_SESS","ID_PLACEID","URL_NOTIF1","URL_NOTIF2",
                    "_ID"
                },
                null,
                null,
                null,
                null,
                null,
                null,
                null);

            if (c != null) c.moveToFirst();
            if (c.getCount() > 0)
            {
                for(int i=0; i<c.getCount(); i++)
                {
                    // FLAG_VUE and FLAG_DISPLAY are stored as integers and become true only when
                    // equal to 1.
                    notifications.add(new GeoMessage(c.getString(0),c.getString(1),c.getString(2),c.getString(3),
                        c.getString(4),c.getInt(5),c.getDouble(6),c.getString(7),(c.getInt(8)==1),
                        (c.getInt(9)==1),c.getString(10),c.getString(11),c.getString(12),c.getString(13),
                        c.getString(14),c.getString(15),c.getString(16),c.getInt(17),c.getString(18),
                        c.getString(19),c.getString(20),c.getInt(21))
                    );

                    c.moveToNext();
                }
            }
            c.close();
        }
        catch(SQLiteException ex)
        {
            Log.d(logTag, ex.toString());
            // A database error yields null while a table with no rows yields an empty list, so
            // callers must handle both.
            return null;
        }

        db.close();
        dbHelper.close();

        return notifications;
    }

    public Boolean replaceNotification(GeoMessage notification)
    {
        SQLiteDatabase userDb = this.userDbHelper.getWritableDatabase();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        try
        {
            // Deleting by ID before inserting means repeated calls for the same notification
            // replace its user row rather than adding another.
            int rowDeleted = userDb.delete("user_notifications", "ID_NOTIF=?", new String[]{String.valueOf(notification.getNotificationId())});
            Log.d(logTag, "RowDeleted:" + rowDeleted);

            // update model's properties that will be then inserted into user db
            notification.setViewed(true);
            notification.setDisplay(false);
            // These three changes are made on the caller's object, so they remain even when a
            // later step fails.
            notification.setTriggerDate(new Date());

            long rowInserted = userDb.insertOrThrow(
                "user_notifications",
                null,
                notification.toContentValues()
            );
            Log.d(logTag, "RowInserted:" + rowInserted);

            // The same ContentValues, now carrying the viewed flag and the trigger date, also
            // update the matching row in the system table.
            int rowUpdated = db.update(
                "notifications",
                notification.toContentValues(),
                "ID_NOTIF=?",
                new String[]{String.valueOf(notification.getNotificationId())});

            Log.d(logTag, "RowUpdated:" + rowUpdated);
        }
        catch(SQLiteException ex)
        {
            Log.d(logTag, ex.toString());
            // Returns false on a SQLiteException; no transaction groups the three statements, so
            // any that ran earlier stay applied.
            return false;
        }

        userDb.close();
        db.close();
        userDbHelper.close();
        dbHelper.close();

        return true;
    }
}
