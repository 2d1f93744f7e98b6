/*
 * Maps PushNotification entities to the PUSH_NOTIFICATION table for greenDAO, keyed by a
 * caller-supplied text id. Besides text columns, it stores a java.util.Date as epoch milliseconds
 * in an INTEGER column, and two Integer fields as integers. bindValues writes the columns in DDL
 * order into a reused statement, while readKey and the readEntity overloads decode them back from
 * a cursor offset. The Properties ordinals, the DDL order, the one-based bind indices and the
 * cursor offsets must stay aligned.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.PushNotification;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_NOTIFICATION".
*/
public class PushNotificationDao extends AbstractDao<PushNotification, String> {

    public static final String TABLENAME = "PUSH_NOTIFICATION";

    /**
     * Properties of entity PushNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        /**
         * Date has no SQLite type, so this property sits on an INTEGER column holding milliseconds
         * since the epoch.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        /**
         * Status and PushCode are nullable Integers; NULL is kept apart from 0.
         */
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Target = new Property(5, String.class, "target", false, "TARGET");
        public final static Property Module = new Property(6, String.class, "module", false, "MODULE");
        public final static Property ModuleId = new Property(7, String.class, "moduleId", false, "MODULE_ID");
        public final static Property Submodule = new Property(8, String.class, "submodule", false, "SUBMODULE");
        public final static Property PushCode = new Property(9, Integer.class, "pushCode", false, "PUSH_CODE");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public PushNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public PushNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is NOT NULL, so every notification must carry an id before insert; DATE is
        // INTEGER because dates are stored as numbers.
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_NOTIFICATION' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'MESSAGE' TEXT," + // 2: message
                "'DATE' INTEGER," + // 3: date
                "'STATUS' INTEGER," + // 4: status
                "'TARGET' TEXT," + // 5: target
                "'MODULE' TEXT," + // 6: module
                "'MODULE_ID' TEXT," + // 7: moduleId
                "'SUBMODULE' TEXT," + // 8: submodule
                "'PUSH_CODE' INTEGER);"); // 9: pushCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_NOTIFICATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PushNotification entity) {
        // Clears the shared statement first, so a null title or date on this entity is written as
        // NULL and not left over from the last bind.
        stmt.clearBindings();
        // Called before any field is read, so values it changes are the ones persisted.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // getTime() gives epoch milliseconds, so a Date of 1500 ms after the epoch is stored
            // as 1500; the time zone is not stored.
            stmt.bindLong(4, date.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer unboxes and widens to long for binding; a null status stays NULL rather
            // than becoming 0.
            stmt.bindLong(5, status);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(7, module);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(8, moduleId);
        }
 
        String submodule = entity.getSubmodule();
        if (submodule != null) {
            stmt.bindString(9, submodule);
        }
 
        Integer pushCode = entity.getPushCode();
        if (pushCode != null) {
            // Last parameter, index 10, which matches PushCode's ordinal 9 plus one.
            stmt.bindLong(10, pushCode);
        }
    }

    @Override
    protected void attachEntity(PushNotification entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PushNotification readEntity(Cursor cursor, int offset) {
        // The stored milliseconds are wrapped in a new Date, so 1500 becomes the same instant
        // written earlier; integer columns use getInt, and any NULL cell yields null instead of 0.
        PushNotification entity = new PushNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // module
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // moduleId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // submodule
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // pushCode
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PushNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Creates a new Date from the stored long, or sets null for a NULL cell, replacing
        // whatever the entity held.
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModule(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModuleId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubmodule(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPushCode(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PushNotification entity, long rowId) {
        // The key is the caller's string, so the SQLite rowId from the insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(PushNotification entity) {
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
        // Reports the entity as updatable, letting the base DAO write back into notification
        // objects.
        return true;
    }

}
