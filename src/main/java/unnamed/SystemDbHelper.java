/*
 * Opens the PISSystemDB.sqlite database at version 1 with empty onCreate and onUpgrade, so it
 * defines no schema of its own and only gives access to whatever the file already contains.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SystemDbHelper extends SQLiteOpenHelper {
    public static final String TAG = SystemDbHelper.class.getSimpleName();
    private final Context context;
    private static SystemDbHelper instance=null;

    private static String DB_NAME = "PISSystemDB.sqlite";


    private String databasePath = "/databases/";



    /**
     * Keeps the first context it is given; since the constructor is public, separate helpers can
     * also exist beside this shared instance.
     */
    public static SystemDbHelper getInstance(Context context){
        if (instance == null) {
            instance = new SystemDbHelper(context);

        }
        return instance;
    }
    public SystemDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
