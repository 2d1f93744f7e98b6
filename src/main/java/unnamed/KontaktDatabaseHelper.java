/*
 * Lazily created singleton SQLiteOpenHelper for the PISKontaktAppDB.sqlite database at schema
 * version 1. It creates the KBEACONS table when the database is first opened and drops and
 * recreates it on upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KontaktDatabaseHelper extends SQLiteOpenHelper  
{
	 private final Context context;
	 private static KontaktDatabaseHelper instance = null; 
	 public static String className = KontaktDatabaseHelper.class.getName();
	 
	 public static KontaktDatabaseHelper getInstance(Context context) 
	 {
	    // The first non-null context creates the instance and later contexts are ignored; a null
	    // context before that returns null.
	    if (instance == null && context != null) 
	    {
	    	instance = new KontaktDatabaseHelper(context);
	    }
	    return instance;
	 }
	 
	private KontaktDatabaseHelper(Context context) 
	{
		
		super(context, "PISKontaktAppDB.sqlite", null, 1);
		this.context = context;
	}
 
	 
	@Override
	public void onCreate(SQLiteDatabase pDatabase)
	{
	   	// Column order here differs from the DAO's query, which selects by name, so this order
	   	// does not affect the index mapping there.
	   	pDatabase.execSQL("CREATE TABLE `KBEACONS` (\n" +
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
	   					  ");");
	}
	 
	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion)
	{
		Log.d(className,"Upgrading database from version " + pOldVersion + " to " + pNewVersion + ", which will destroy all old data");
		// Dropping before recreating discards every stored beacon on a version change.
		pDatabase.execSQL("DROP TABLE IF EXISTS KBEACONS");
		onCreate(pDatabase);
	}
}
