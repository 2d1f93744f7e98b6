package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the user database, PISUserDB.sqlite (AssetInstaller may copy a bundled one into
 * place): the tracking table that PISTrackingDB writes and pushes, and user_notifications, where
 * NotificationRepository2 records the notifications shown to the user. Tables missing from the
 * file are created.
 */
public class TrackingDbHelper extends SQLiteOpenHelper {

    private static TrackingDbHelper instance = null;

    /**
     * Returns null while no instance exists and the given context is null; the first non-null
     * context's application context is kept.
     */
    public static TrackingDbHelper getInstance(Context context) {
        // A null context before the first creation returns null. Once created, later contexts are
        // ignored.
        if (instance == null && context != null) {
            instance = new TrackingDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private TrackingDbHelper(Context context) {
        // A copied file whose user_version is 0 goes through onCreate, so createTables must
        // tolerate tables that already exist; hence IF NOT EXISTS.
        super(context, "PISUserDB.sqlite", null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The base onOpen runs first, then the tables are checked.
        super.onOpen(db);
        // A bundled database may lack the tables; read-only opens can't create them.
        if (!db.isReadOnly()) {
            // This runs on every writable open. Each CREATE TABLE IF NOT EXISTS is a no-op once
            // its table is present.
            createTables(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // id_tracking orders the records and bounds each push; _id holds the action code.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tracking` (\n" +
                "\t`id_tracking`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`_id`\tINTEGER,\n" +
                "\t`type_action`\tCHARACTER(50),\n" +
                "\t`tm_ecriture`\tDATETIME,\n" +
                "\t`type_object`\tCHARACTER(50),\n" +
                "\t`id_object`\tCHARACTER(255),\n" +
                "\t`type_target`\tCHARACTER(50),\n" +
                "\t`id_target`\tCHARACTER(255)\n" +
                ");");

        // Same columns as GeoMessage.toContentValues writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_notifications` (\n" +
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
                "\tPRIMARY KEY(ID_NOTIF)\n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only adds missing tables. An existing table keeps its columns, so a changed
        // column definition here is not applied to it.
        createTables(db);
    }
}
