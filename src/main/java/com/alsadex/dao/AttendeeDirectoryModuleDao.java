/*
 * Maps AttendeeDirectoryModule objects to the ATTENDEE_DIRECTORY_MODULE table through greenDAO's
 * AbstractDao, keyed by a String id. Most fields are text. isAvailable is a Boolean kept as an
 * INTEGER, and idSettings is a Long. bindValues turns the Boolean into 1 or 0, and the readEntity
 * overloads turn it back by testing for non-zero. As the ID column is not the SQLite row id,
 * inserts keep the entity's own id instead of taking one from the database.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AttendeeDirectoryModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ATTENDEE_DIRECTORY_MODULE".
*/
public class AttendeeDirectoryModuleDao extends AbstractDao<AttendeeDirectoryModule, String> {

    public static final String TABLENAME = "ATTENDEE_DIRECTORY_MODULE";

    /**
     * Properties of entity AttendeeDirectoryModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Display = new Property(1, String.class, "display", false, "DISPLAY");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Boolean in Java, stored as INTEGER: true as 1, false as 0, null as NULL.
         */
        public final static Property IsAvailable = new Property(4, Boolean.class, "isAvailable", false, "IS_AVAILABLE");
        public final static Property Webapp = new Property(5, String.class, "webapp", false, "WEBAPP");
        /**
         * Long column, bound with bindLong and read with getLong.
         */
        public final static Property IdSettings = new Property(6, Long.class, "idSettings", false, "ID_SETTINGS");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public AttendeeDirectoryModuleDao(DaoConfig config) {
        super(config);
    }
    
    public AttendeeDirectoryModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity with a null id cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "'ATTENDEE_DIRECTORY_MODULE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'DISPLAY' TEXT," + // 1: display
                "'TYPE' TEXT," + // 2: type
                "'NAME' TEXT," + // 3: name
                "'IS_AVAILABLE' INTEGER," + // 4: isAvailable
                "'WEBAPP' TEXT," + // 5: webapp
                "'ID_SETTINGS' INTEGER);"); // 6: idSettings
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTENDEE_DIRECTORY_MODULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttendeeDirectoryModule entity) {
        // Clearing first makes each null field below, which is left unbound, go in as NULL instead
        // of an earlier value.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // Binds by position: id at 1, then display, type, name, isAvailable, webapp and
            // idSettings at 2 to 7.
            stmt.bindString(1, id);
        }
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(2, display);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Boolean isAvailable = entity.getIsAvailable();
        if (isAvailable != null) {
            // true binds 1L and false binds 0L; a null Boolean is skipped, so NULL is stored and
            // reads back as null.
            stmt.bindLong(5, isAvailable ? 1L: 0L);
        }
 
        String webapp = entity.getWebapp();
        if (webapp != null) {
            stmt.bindString(6, webapp);
        }
 
        Long idSettings = entity.getIdSettings();
        if (idSettings != null) {
            stmt.bindLong(7, idSettings);
        }
    }

    @Override
    protected void attachEntity(AttendeeDirectoryModule entity) {
        super.attachEntity(entity);
        // The daoSession field is null unless the two-argument constructor set it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AttendeeDirectoryModule readEntity(Cursor cursor, int offset) {
        // isAvailable is read with getShort and tested against zero: 1 gives true, 0 gives false,
        // any other non-zero value such as 5 gives true, and NULL gives null.
        AttendeeDirectoryModule entity = new AttendeeDirectoryModule( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isAvailable
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // webapp
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // idSettings
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttendeeDirectoryModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDisplay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Uses the same non-zero test as the constructor-based readEntity, so both overloads
        // agree.
        entity.setIsAvailable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setWebapp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdSettings(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AttendeeDirectoryModule entity, long rowId) {
        // rowId is ignored; the key is the id already on the entity, since ID is a TEXT column and
        // not the row id.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AttendeeDirectoryModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true for this type.
        return true;
    }

}
