package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The tables of the system database that a venue's core engine bundle brings (ibeacon,
 * notifications), written by the tests with the columns the library reads, and the advertisements
 * its beacons send. Not a test.
 */
public final class VenueData {

    /**
     * Written both into the ibeacon rows and into bytes 9 to 24 of each advertisement, so the two
     * must agree.
     */
    public static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    /** Tx power at 1 m of every beacon; a reading k dB below it is 10^(k/20) m away (n = 2). */
    public static final int TX_POWER = -59;

    private VenueData() {
    }

    /** Creates the tables if needed and empties them (the database file may outlive a test). */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ibeacon (_id TEXT, code TEXT, uuid TEXT, minor INTEGER,"
                + " major INTEGER, height REAL, floor INTEGER, floor_alias TEXT, tx_power REAL, x_map REAL,"
                + " y_map REAL, x_georef REAL, y_georef REAL, mscan INTEGER, maverage INTEGER, mloc INTEGER,"
                + " n REAL, control_2 INTEGER, beacon_1 INTEGER, control_1 INTEGER, ctrl1_seuil REAL,"
                + " ctrl2_seuil REAL, control_3 INTEGER, ctrl3_seuil REAL, mapmatching INTEGER, match_seuil REAL,"
                + " dist_gps REAL, up_down INTEGER, in_out INTEGER, alias TEXT, control_4 INTEGER, control_5 INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications (ID_NOTIF TEXT, DATEHH_DEBUT TEXT, DATEHH_FIN TEXT,"
                + " LISTE_BEACONS TEXT, DECLENCHEMENT TEXT, DELAIS_REAFFICH INTEGER, DIST_NOTIF REAL,"
                + " URL_NOTIF_LOCAL TEXT, FLAG_VUE INTEGER, FLAG_DISPLAY INTEGER, TITRE_NOTIF TEXT,"
                + " TITRE_NOTIF_LOCAL TEXT, TEXTE_NOTIF TEXT, TEXT_NOTIF_LOCAL TEXT, IMAGE_NOTIF TEXT,"
                + " NAME_EXP_SESS TEXT, TYPE_EXP_SESS TEXT, ID_EXP_SESS INTEGER, ID_PLACEID TEXT, URL_NOTIF1 TEXT,"
                + " URL_NOTIF2 TEXT, _ID INTEGER)");
        db.delete("ibeacon", null, null);
        db.delete("notifications", null, null);
    }

    /**
     * A beacon (major 1) at UTM x/y on the ground floor, with the localisation method mloc used
     * while it is the nearest one (1: its own position, 2: trilateration).
     */
    public static void addBeacon(SQLiteDatabase db, String code, int minor, double x, double y, int mloc) {
        // The code also serves as _id and alias; n is 2 as TX_POWER assumes; columns not listed
        // stay NULL.
        db.execSQL("INSERT INTO ibeacon (_id, code, uuid, minor, major, height, floor, floor_alias, tx_power,"
                        + " x_georef, y_georef, mloc, n, dist_gps, alias) VALUES (?, ?, ?, ?, 1, 0, 0, 'RDC', ?, ?, ?, ?, 2, 20, ?)",
                new Object[]{code, code, UUID, minor, TX_POWER, x, y, mloc, code});
    }

    /** A notification for these beacons, within `distance` m, active for the hour around now, never shown again. */
    public static void addNotification(SQLiteDatabase db, String id, String beacons, double distance) {
        // The window is written as dd/MM/yyyy HH:mm:ss, one hour (3600000 ms) either side of now.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        db.execSQL("INSERT INTO notifications (ID_NOTIF, DATEHH_DEBUT, DATEHH_FIN, LISTE_BEACONS, DELAIS_REAFFICH,"
                        + " DIST_NOTIF, TITRE_NOTIF, _ID) VALUES (?, ?, ?, ?, -1, ?, ?, 1)",
                new Object[]{id, format.format(new Date(now - 3600000L)), format.format(new Date(now + 3600000L)),
                        beacons, distance, "Welcome"});
    }

    /** An iBeacon advertisement (flags, then Apple's manufacturer data) of beacon major 1 / minor. */
    public static byte[] advertisement(int minor) {
        // 30 bytes: a 9-byte header, the UUID at 9 to 24, major at 25 and 26, minor at 27 and 28,
        // tx power at 29.
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits gives one byte: 32 digits make 16 bytes.
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // High byte first, so record[26] = 1 with record[25] = 0 is major 1.
        record[26] = 1;
        // Only the low byte is written, so minor must be 0 to 255.
        record[28] = (byte) minor;
        // -59 goes in as its two's-complement byte.
        record[29] = (byte) TX_POWER;
        return record;
    }
}
