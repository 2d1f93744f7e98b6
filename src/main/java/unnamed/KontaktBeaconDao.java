/*
 * Reads and writes beacon rows in the KBEACONS table of the database opened through the
 * KontaktDatabaseHelper singleton. getAllBeacons maps each row's columns by position into a
 * PISKontaktBeaconRow. saveBeacon updates rows by BEACONID and inserts when none matched. After
 * success both methods close the database and the shared helper, so the next call opens it again
 * through the helper.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import com.renvotia.KontaktInterface.PISKontaktBeaconRow;

import java.util.ArrayList;
import java.util.Date;

public class KontaktBeaconDao
{
	private static final String TAG = KontaktBeaconDao.class.getSimpleName();
	private Context context;
	/**
	 * The same instance that getInstance returns to every caller, so closing it here closes the
	 * database it opened for those callers as well.
	 */
	private KontaktDatabaseHelper dbHelper;
	
	public KontaktBeaconDao(Context context)
	{
		this.context = context;
		dbHelper = KontaktDatabaseHelper.getInstance(context);
	}		
	
	/**
	 * Search into the database to get all beacons
	 * @return An {@link java.util.ArrayList} of {@link PISKontaktBeaconRow}
	 */
	public ArrayList<PISKontaktBeaconRow> getAllBeacons()
	{
		Cursor cursor=null;
		ArrayList<PISKontaktBeaconRow> aListNotificationRow=new ArrayList<PISKontaktBeaconRow>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try 
		{
			// The query runs only on API level 16 and above; on older versions the cursor stays
			// null and an empty list is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{		
		        // The column order in this array fixes the indexes 0 to 15 read below, so changing
		        // it means changing every getter index.
		        cursor = db.query(true, "KBEACONS",
                        new String[]{"_ID",
                                "TIMECHECK",
                                "MACADR",
                                "BATTERYPOWER",
                                "FIRMEWARE",
                                "MAJOR",
                                "MINOR",
                                "NAME",
                                "UUID",
                                "TIMESTAMP",
                                "BEACONID",
                                "LAT",
                                "LONG",
                                "PISCODE",
                                "ALIASFLOOR",
                                "TX_POWER"}, null, null, null, null, null, null, null);
			}
			
			if (cursor != null)
			{
				if(cursor.getCount() > 0)
				{
					// The cursor starts before the first row, so this loop visits every row once.
					while (cursor.moveToNext())
					{
						PISKontaktBeaconRow beaconRow = new PISKontaktBeaconRow();
						beaconRow.set_id(cursor.getInt(0));
						beaconRow.set_timeCheck(cursor.getString(1));
						beaconRow.set_macAdress(cursor.getString(2));
						beaconRow.set_batteryPower(cursor.getInt(3));
						beaconRow.set_firmWare(cursor.getString(4));
						beaconRow.set_major(cursor.getInt(5));
						beaconRow.set_minor(cursor.getInt(6));
						beaconRow.set_name(cursor.getString(7));
						beaconRow.set_UUID(cursor.getString(8));
						beaconRow.set_timestamp(cursor.getLong(9));
						beaconRow.set_beaconid(cursor.getString(10));
						beaconRow.set_lat(cursor.getDouble(11));
						beaconRow.set_long(cursor.getDouble(12));
						beaconRow.set_pisCode(cursor.getString(13));
						beaconRow.set_aliasFloor(cursor.getString(14));
						beaconRow.set_tx_power(cursor.getInt(15));
		
						aListNotificationRow.add(beaconRow);
					}
				}
				cursor.close();
			}
		} 
		catch (SQLiteException e) 
		{
			Log.e(TAG, e.toString());
			// Rows collected before the error are returned.
			return aListNotificationRow;
		} 
		db.close();
		dbHelper.close();
		return aListNotificationRow;
	}
	
	/**
	 * Insert or update a {@link PISKontaktBeaconRow}
	 * @param pBeaconToInsert {@link PISKontaktBeaconRow} to insert
	 * @return <ul>
	 *  <li>true, if no database error occurred</li>
	 *  <li>false, if the update or insertion failed</li>
	 * </ul>
	 */
	public Boolean saveBeacon(PISKontaktBeaconRow pBeaconToInsert) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try 
		{
			if (pBeaconToInsert != null)
			{
				// A row without a beacon id is neither updated nor inserted, yet the method still
				// returns true.
				if(pBeaconToInsert.get_beaconid()!=null)
				{
					//we update the db
					pBeaconToInsert.set_timeCheck(new Date());
					
					// The time check is set before the content values are built, so both the
					// update and a following insert store it; a result of 0 updated rows means the
					// beacon is new.
					int nbRowUndatedDB=db.update("KBEACONS", pBeaconToInsert.get_contentValues(),"BEACONID=?", new String[]{String.valueOf(pBeaconToInsert.get_beaconid())});
					Log.d(TAG,"PIS Intern nb Update Kontakt Beacons detected:"+nbRowUndatedDB);
					if (nbRowUndatedDB==0)
					{	
						long id=db.insertOrThrow("KBEACONS", null, pBeaconToInsert.get_contentValues());
						Log.d(TAG,"PIS Intern nb inserted Kontakt Beacons detected::"+id);
					}
				}
			}
		} 
		catch (SQLiteException e) 
		{
			Log.e(TAG, e.toString());
			return false;
		} 
		db.close();
		dbHelper.close();
		// Also reached when pBeaconToInsert is null.
		return true;
	}
}
