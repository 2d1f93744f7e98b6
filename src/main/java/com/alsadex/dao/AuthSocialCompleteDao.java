/*
 * Maps AuthSocialComplete objects to a two-column SQLite table keyed by a String in the ID TEXT
 * PRIMARY KEY NOT NULL column. bindValues writes the id and a nullable Boolean flag, storing the
 * flag as INTEGER 1 or 0. readEntity turns a cursor row back into an entity using the same column
 * order. The key is supplied by the entity rather than generated by SQLite, so the rowId from an
 * insert plays no part in it.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthSocialComplete;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AUTH_SOCIAL_COMPLETE".
*/
public class AuthSocialCompleteDao extends AbstractDao<AuthSocialComplete, String> {

    public static final String TABLENAME = "AUTH_SOCIAL_COMPLETE";

    /**
     * Properties of entity AuthSocialComplete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * True in the fourth argument marks ID as the primary key; the table declares it NOT NULL,
         * so inserting an entity with a null id fails.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IsActivated = new Property(1, Boolean.class, "isActivated", false, "IS_ACTIVATED");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public AuthSocialCompleteDao(DaoConfig config) {
        super(config);
    }
    
    public AuthSocialCompleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_SOCIAL_COMPLETE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'IS_ACTIVATED' INTEGER);"); // 1: isActivated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_SOCIAL_COMPLETE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthSocialComplete entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean isActivated = entity.getIsActivated();
        if (isActivated != null) {
            // The Boolean goes into the INTEGER column as 1 for true and 0 for false; a null
            // Boolean stays unbound and so becomes NULL.
            stmt.bindLong(2, isActivated ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(AuthSocialComplete entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the String in the first column of this entity's range in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AuthSocialComplete readEntity(Cursor cursor, int offset) {
        // Any nonzero IS_ACTIVATED reads as true, so a stored 2 would also come back true, while
        // NULL comes back as null rather than false.
        AuthSocialComplete entity = new AuthSocialComplete( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // isActivated
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthSocialComplete entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsActivated(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AuthSocialComplete entity, long rowId) {
        // The rowId is ignored because the key is the entity's own String, which has to be set
        // before the insert.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AuthSocialComplete entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
