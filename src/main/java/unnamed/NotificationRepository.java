/*
 * Reads and writes notification trigger records in the notifications table through the shared
 * NotificationDbHelper. findNotification maps one row to a NotificationTrigger, taking its time
 * zone from EngineConfig preferences or the device default. saveNotification upserts a trigger
 * marked for display with a new trigger date. Both close the database and helper after a
 * successful call, so each call reopens them.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.TimeZone;

public class NotificationRepository {

	private static final String TAG = NotificationRepository.class.getSimpleName();

	private Context context;
	private NotificationDbHelper helper;
	private ArrayList<GeoMessage> items;

	public NotificationRepository(Context context) {
		this.context = context;
		this.items = null;
		this.helper = NotificationDbHelper.getInstance(context);
	}


	/**
	 * Returns null when no row matches the id or when the query throws SQLiteException.
	 */
	public NotificationTrigger findNotification(String id) {
		NotificationTrigger result = new NotificationTrigger();

		EngineConfig engineConfig = EngineConfig.loadFromPreferences(context);

		String whereClause = "ID_NOTIF=?";
		String[] whereArgs = new String[] { String.valueOf(id) };
		String[] columns = new String[] { "ID_NOTIF", "DECLENCHEMENT", "FLAG_DISPLAY", "_ID" };

		SQLiteDatabase db = helper.getReadableDatabase();

		try {
			Cursor c = null;
			// Below API 16 the query runs without a cancellation signal.
			if ( Build.VERSION.SDK_INT >= 16 ) {
				c = db.query(true, "notifications", columns, whereClause, whereArgs, null, null, null, null, null);
			}
			else {
				c = db.query(true, "notifications", columns, whereClause, whereArgs, null, null, null, null);
			}

			if (c != null) {
				c.moveToFirst();
			}

			if (c.getCount() > 0) {
				if (engineConfig != null) {
					// Column indexes follow the columns array: id, trigger date, display flag
					// where 1 means true, then _ID.
					result = new NotificationTrigger (c.getString(0), c.getString(1), engineConfig.getAppGmt(), (c.getInt(2) == 1), c.getInt(3));
				}
				else {
					// Without saved engine configuration, the device's default time zone id is
					// passed in place of the app GMT.
					String gmt = TimeZone.getDefault().getID();
					result = new NotificationTrigger (c.getString(0), c.getString(1), gmt, (c.getInt(2) == 1), c.getInt(3));
				}
			}
			else {
				result = null;
			}
			c.close();
		} catch (SQLiteException e) {
			Log.d(TAG, e.toString());
			return null;
		}
		db.close();
		helper.close();

		
		return result;
	}

	
	
	/**
	 * When notification is null a new trigger is built from geoMessage's id; in every case display
	 * is set to true and the trigger date is parsed from datetimeAReenvoyer before writing.
	 */
	public NotificationTrigger saveNotification(GeoMessage geoMessage, NotificationTrigger notification, String datetimeAReenvoyer){

		SQLiteDatabase db = helper.getWritableDatabase();
		long rowId = -1;
		int rowUpdated = -1;

		try {
			if (notification == null) {
				 notification = new NotificationTrigger();
				 notification.setNotificationId(geoMessage.getNotificationId());
			}

			notification.setDisplay(true);
			notification.setTriggerDate(DateParser.parse(datetimeAReenvoyer));

			String whereClause = "ID_NOTIF=?";
			String[] whereArgs = new String[] { String.valueOf(notification.getNotificationId()) };

			// An update count of 0 means no row has this ID_NOTIF, so the same values are then
			// inserted, giving an upsert on the primary key.
			rowUpdated = db.update("notifications", notification.toContentValues(), whereClause, whereArgs);
			Log.d(TAG, "RowUpdated:"+rowUpdated);
			if (rowUpdated == 0) {
				// Insert if there was no notification with the same id
				rowId = db.insertOrThrow("notifications", null, notification.toContentValues());
				Log.d(TAG, "RowInserted:"+rowId);
			}
		} catch (SQLiteException e) {
			Log.d(TAG, e.toString());
			// On a database error the modified trigger is still returned, even though it may not
			// have been stored.
			return notification;
		}
		db.close();
		helper.close();
		
		return notification;		
	}
			
}
