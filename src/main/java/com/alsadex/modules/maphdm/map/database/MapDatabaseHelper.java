package com.alsadex.modules.maphdm.map.database;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsadex.modules.maphdm.map.InternalMapStorageUtil;
import com.alsadex.modules.maphdm.map.database.dao.PolygonGeoDao;
import com.alsadex.modules.maphdm.map.database.dao.PolygonQueryDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt map database copied from assets; onCreate and onUpgrade are empty because the
 * schema comes with the copied file.
 */
public class MapDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static and overwritten by each constructor, so all helpers share the path and name set by
     * the most recently built one.
     */
    private static String DATABASE_PATH = "/data/data/com.hdm_i.dm.android.mapcore.demo.deep_map_demo/databases/";
    private static String DATABASE_NAME = "mapdata.sqlite3";


    public PolygonQueryDao polygonQueries;
    public PolygonGeoDao geoObjectDao;
    private SQLiteDatabase database;
    private final Context context;

    public MapDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        this.context = context;
        DATABASE_NAME = databaseName;
        if (this.context != null) {
            // The database lives in the map root dir; a relative root such as the bare event id
            // makes the later file paths relative.
            DATABASE_PATH = InternalMapStorageUtil.getInternalMapRootDir(context) + File.separator;

            File dirFile = new File(DATABASE_PATH);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     **/
    public void copyDatabaseIfMissing() throws IOException {
        if (!databaseExists()) {
            // Creates the empty database file and its directories before it is overwritten with
            // the asset copy.
            this.getReadableDatabase();

            try {
                copyFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
                // Any copy failure is fatal: Error is not caught by ordinary Exception handlers.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database
     * in the database path. This is done by transferring byte stream.
     **/
    private void copyFromAssets() throws IOException {
        //Open local db as the input stream
        InputStream myInput = context.getAssets().open(InternalMapStorageUtil.resolveInternalMapFile(context, DATABASE_NAME));
        // Path to the just created empty db
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; a zero-length read also stops the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // Streams are not closed if read or write throws, since there is no finally block.
        myOutput.close();
        myInput.close();
    }

    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            // Opening read-only succeeds only for an existing valid database; any open failure is
            // treated as absent.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteCantOpenDatabaseException e) {
            //database does't exist yet.
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Must be called after copyDatabaseIfMissing; the DAOs share this one connection, which
     * close() releases.
     */
    public void open() {
        database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        polygonQueries = new PolygonQueryDao(database, context);
        geoObjectDao = new PolygonGeoDao(database, context);
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }
}
