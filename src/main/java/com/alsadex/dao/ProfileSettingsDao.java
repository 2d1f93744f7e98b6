/*
 * Maps ProfileSettings entities to the PROFILE_SETTINGS table for greenDAO. Unlike the text-keyed
 * tables, the key is a Long stored in an _id INTEGER PRIMARY KEY column, so SQLite can assign it
 * and updateKeyAfterInsert copies it back into the entity. Four Boolean flags are stored as 1/0
 * integers and two settings as text. bindValues writes columns in DDL order, and readKey and both
 * readEntity overloads read them back from a cursor offset; the Properties ordinals, bind indices
 * and offsets must stay aligned.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.ProfileSettings;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PROFILE_SETTINGS".
*/
public class ProfileSettingsDao extends AbstractDao<ProfileSettings, Long> {

    public static final String TABLENAME = "PROFILE_SETTINGS";

    /**
     * Properties of entity ProfileSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key maps to column "_id" rather than "ID", and its ordinal 0 means it is bound at
         * index 1 and read at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdLnsEntity = new Property(1, String.class, "IdLnsEntity", false, "ID_LNS_ENTITY");
        public final static Property SendMail = new Property(2, Boolean.class, "sendMail", false, "SEND_MAIL");
        public final static Property SendPush = new Property(3, Boolean.class, "sendPush", false, "SEND_PUSH");
        public final static Property SendPushGlobal = new Property(4, Boolean.class, "sendPushGlobal", false, "SEND_PUSH_GLOBAL");
        public final static Property HasGeoLoc = new Property(5, Boolean.class, "hasGeoLoc", false, "HAS_GEO_LOC");
        public final static Property UpdateMode = new Property(6, String.class, "updateMode", false, "UPDATE_MODE");
        public final static Property DownloadRessources = new Property(7, String.class, "downloadRessources", false, "DOWNLOAD_RESSOURCES");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public ProfileSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public ProfileSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column has a constraint; every other column accepts NULL, which the Boolean
        // and String fields use for "unset".
        db.execSQL("CREATE TABLE " + constraint + "'PROFILE_SETTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_LNS_ENTITY' TEXT," + // 1: IdLnsEntity
                "'SEND_MAIL' INTEGER," + // 2: sendMail
                "'SEND_PUSH' INTEGER," + // 3: sendPush
                "'SEND_PUSH_GLOBAL' INTEGER," + // 4: sendPushGlobal
                "'HAS_GEO_LOC' INTEGER," + // 5: hasGeoLoc
                "'UPDATE_MODE' TEXT," + // 6: updateMode
                "'DOWNLOAD_RESSOURCES' TEXT);"); // 7: downloadRessources
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROFILE_SETTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProfileSettings entity) {
        // Clears previous bindings on the shared statement, so each null field below ends up as
        // NULL.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // If id is null nothing is bound, leaving NULL, so SQLite generates the key; a
            // non-null id is written as given and becomes the rowid.
            stmt.bindLong(1, id);
        }
 
        String IdLnsEntity = entity.getIdLnsEntity();
        if (IdLnsEntity != null) {
            stmt.bindString(2, IdLnsEntity);
        }
 
        Boolean sendMail = entity.getSendMail();
        if (sendMail != null) {
            // Each flag becomes 1L or 0L; a null flag is left unbound and stored as NULL, which
            // reads back as null rather than false.
            stmt.bindLong(3, sendMail ? 1L: 0L);
        }
 
        Boolean sendPush = entity.getSendPush();
        if (sendPush != null) {
            stmt.bindLong(4, sendPush ? 1L: 0L);
        }
 
        Boolean sendPushGlobal = entity.getSendPushGlobal();
        if (sendPushGlobal != null) {
            stmt.bindLong(5, sendPushGlobal ? 1L: 0L);
        }
 
        Boolean hasGeoLoc = entity.getHasGeoLoc();
        if (hasGeoLoc != null) {
            stmt.bindLong(6, hasGeoLoc ? 1L: 0L);
        }
 
        String updateMode = entity.getUpdateMode();
        if (updateMode != null) {
            stmt.bindString(7, updateMode);
        }
 
        String downloadRessources = entity.getDownloadRessources();
        if (downloadRessources != null) {
            stmt.bindString(8, downloadRessources);
        }
    }

    @Override
    protected void attachEntity(ProfileSettings entity) {
        super.attachEntity(entity);
        // Passes the stored session, which is null when the config-only constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Uses getLong for the integer key; a NULL cell yields a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProfileSettings readEntity(Cursor cursor, int offset) {
        // Flags come back as getShort(...) != 0, so a stored 1 gives true, 0 gives false and NULL
        // gives null.
        ProfileSettings entity = new ProfileSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // IdLnsEntity
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // sendMail
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // sendPush
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sendPushGlobal
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hasGeoLoc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // updateMode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // downloadRessources
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProfileSettings entity, int offset) {
        // Refreshes an existing instance in place, field by field, in the same column order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdLnsEntity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendMail(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSendPush(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSendPushGlobal(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHasGeoLoc(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUpdateMode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadRessources(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProfileSettings entity, long rowId) {
        // After an insert with a null id, SQLite's new rowid is written into the entity and
        // returned as its key; for example, if SQLite assigns row 7, getId() then returns 7, so
        // later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ProfileSettings entity) {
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
        // Must stay true here, because the base DAO relies on it to set the generated id back on
        // the entity after an insert.
        return true;
    }

}
