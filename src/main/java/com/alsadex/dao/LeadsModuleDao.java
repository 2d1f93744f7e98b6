/*
 * Stores LeadsModule objects in the LEADS_MODULE table through greenDAO, keyed by a String ID
 * column rather than by an integer row id. Besides type, name and an availability flag, each row
 * carries four nullable Long columns named for settings, QR code, qualifier and export records.
 * Because the key is text, an insert cannot take the key from SQLite, so the entity must carry its
 * id before it is saved, and updateKeyAfterInsert just returns that id. bindValues writes the
 * eight fields to statement positions 1 to 8, and readEntity reads them from cursor offsets 0 to 7
 * in the same order.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_MODULE".
*/
public class LeadsModuleDao extends AbstractDao<LeadsModule, String> {

    public static final String TABLENAME = "LEADS_MODULE";

    /**
     * Properties of entity LeadsModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Unlike tables keyed by "_id", the key here is a String on a column named "ID", which is
         * why the DAO's key type is String.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * IS_AVAILABLE holds a Boolean stored as an INTEGER 1 or 0.
         */
        public final static Property IsAvailable = new Property(3, Boolean.class, "isAvailable", false, "IS_AVAILABLE");
        public final static Property IdSettings = new Property(4, Long.class, "idSettings", false, "ID_SETTINGS");
        /**
         * The column name ID_QRCODE differs in spelling from the field idQRCode; raw SQL must use
         * the column name as written here.
         */
        public final static Property IdQRCode = new Property(5, Long.class, "idQRCode", false, "ID_QRCODE");
        public final static Property IdQualifier = new Property(6, Long.class, "idQualifier", false, "ID_QUALIFIER");
        public final static Property IdExport = new Property(7, Long.class, "idExport", false, "ID_EXPORT");
    };

    /**
     * Jackson skips this field, so the session does not appear in serialized output.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * This constructor leaves daoSession null, so entities attached through it get a null session.
     */
    public LeadsModuleDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'NAME' TEXT," + // 2: name
                "'IS_AVAILABLE' INTEGER," + // 3: isAvailable
                "'ID_SETTINGS' INTEGER," + // 4: idSettings
                "'ID_QRCODE' INTEGER," + // 5: idQRCode
                "'ID_QUALIFIER' INTEGER," + // 6: idQualifier
                "'ID_EXPORT' INTEGER);"); // 7: idExport
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsModule entity) {
        // Resets every parameter to NULL so fields left unbound below do not keep the previous
        // entity's values.
        stmt.clearBindings();
        // Runs before the getters, so any change the entity makes in onBeforeSave is what gets
        // written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        // If id is null, parameter 1 stays NULL, and the NOT NULL constraint then makes the insert
        // fail, so callers must set the id first.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Boolean isAvailable = entity.getIsAvailable();
        if (isAvailable != null) {
            // Stored as 1 or 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(4, isAvailable ? 1L: 0L);
        }
 
        Long idSettings = entity.getIdSettings();
        if (idSettings != null) {
            // Each of the four Long references is bound on its own, so any of them can be NULL
            // without affecting the others.
            stmt.bindLong(5, idSettings);
        }
 
        Long idQRCode = entity.getIdQRCode();
        if (idQRCode != null) {
            stmt.bindLong(6, idQRCode);
        }
 
        Long idQualifier = entity.getIdQualifier();
        if (idQualifier != null) {
            stmt.bindLong(7, idQualifier);
        }
 
        Long idExport = entity.getIdExport();
        if (idExport != null) {
            stmt.bindLong(8, idExport);
        }
    }

    @Override
    protected void attachEntity(LeadsModule entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString at this table's first column offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsModule readEntity(Cursor cursor, int offset) {
        LeadsModule entity = new LeadsModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isAvailable
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // idSettings
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // idQRCode
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // idQualifier
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // idExport
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsModule entity, int offset) {
        // Refills an existing instance in place with the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsAvailable(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIdSettings(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIdQRCode(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIdQualifier(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIdExport(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LeadsModule entity, long rowId) {
        // rowId is ignored because the key is the entity's own string; for example a module saved
        // with id "abc" keeps "abc" whatever row id SQLite assigns internally.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LeadsModule entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class treat these entities as updatable rather than
        // read-only.
        return true;
    }

}
