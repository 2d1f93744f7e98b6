/*
 * Lazily created singleton SQLiteOpenHelper for the notifications database at schema version 1. It
 * defines a NOTIFICATIONS table of full notification data and a NOTIFICATIONS_STATUS table holding
 * only trigger time and display flag, both keyed by ID_NOTIF. The first non-null context passed to
 * getInstance is the one kept for the process.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationDbHelper extends SQLiteOpenHelper {

    private final Context context;
    private static NotificationDbHelper instance=null;


    /**
     * Returns null if called with a null context before any instance exists; once created, later
     * calls ignore their argument and return the existing helper.
     */
    public static NotificationDbHelper getInstance(Context activityScope){
        if (instance == null && activityScope != null) {
            instance = new NotificationDbHelper(activityScope);

        }
        return instance;
    }
    private NotificationDbHelper(Context context) {
        // SQLiteOpenHelper compares version 1 with the version stored in the file, so raising this
        // number makes the next open run onUpgrade.
        super(context, "PISCoreAppDB.sqlite", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        db.execSQL("CREATE TABLE `NOTIFICATIONS` (\n" +
                "\t`ID_NOTIF`\tCHARACTER(10) NOT NULL,\n" +
                "\t`DATEHH_DEBUT`\tDATETIME,\n" +
                "\t`DATEHH_FIN`\tDATETIME,\n" +
                "\t`LISTE_BEACONS`\tTEXT(500),\n" +
                "\t`DECLENCHEMENT`\tDATETIME,\n" +
                "\t`DELAIS_REAFFICH`\tINTEGER(6),\n" +
                "\t`DIST_NOTIF`\tINTEGER(3),\n" +
                "\t`URL_NOTIF_LOCAL`\tCHARACTER(255),\n" +
                "\t`FLAG_VUE`\tBOOLEAN(1),\n" +
                "\t`FLAG_DISPLAY`\tBOOLEAN(1),\n" +
                "\t`TITRE_NOTIF`\tCHARACTER(20),\n" +
                "\t`TITRE_NOTIF_LOCAL`\tCHARACTER(20),\n" +
                "\t`TEXTE_NOTIF`\tCHARACTER(255),\n" +
                "\t`TEXT_NOTIF_LOCAL`\tCHARACTER(50),\n" +
                "\t`IMAGE_NOTIF`\tCHARACTER(255),\n" +
                "\t`NAME_EXP_SESS`\tCHARACTER(255),\n" +
                "\t`TYPE_EXP_SESS`\tCHARACTER(20),\n" +
                "\t`ID_EXP_SESS`\tINTEGER(6),\n" +
                "\t`ID_PLACEID`\tCHARACTER(50),\n" +
                "\t`URL_NOTIF1`\tCHARACTER(255),\n" +
                "\t`URL_NOTIF2`\tCHARACTER(255),\n" +
                "\t`_ID`\tINTEGER(6),\n" +
                "\t`ID_SESSION`\tINTEGER(6),\n" +
                "\t`ID_EXPOSANT`\tINTEGER(6),\n" +
                "\tPRIMARY KEY(ID_NOTIF)\n" +
                ");");

        // NOTIFICATIONS_STATUS also uses ID_NOTIF as its primary key, so each notification id has
        // at most one status row.
        db.execSQL("CREATE TABLE `NOTIFICATIONS_STATUS` (\n" +
                "\t`ID_NOTIF`\tCHARACTER(10) NOT NULL,\n" +
                "\t`DECLENCHEMENT`\tDATETIME,\n" +
                "\t`FLAG_DISPLAY`\tBOOLEAN(1),\n" +
                "\tPRIMARY KEY(ID_NOTIF)\n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(NotificationDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Both tables are dropped before onCreate recreates them, so any version change discards
        // all stored notifications instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + "NOTIFICATIONS");
        db.execSQL("DROP TABLE IF EXISTS " + "NOTIFICATIONS_STATUS");
        onCreate(db);
    }

}
