/*
 * Maps AdvertCampaign objects to the ADVERT_CAMPAIGN table through greenDAO's AbstractDao. Unlike
 * the Long-keyed DAOs, this one uses a String key kept in a TEXT primary key column. Because that
 * column is not the SQLite row id, the key is never taken from an insert; it must already be on
 * the entity. The bind and read methods follow the Properties ordinal order: id, name, targetType,
 * target, src.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AdvertCampaign;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ADVERT_CAMPAIGN".
*/
public class AdvertCampaignDao extends AbstractDao<AdvertCampaign, String> {

    public static final String TABLENAME = "ADVERT_CAMPAIGN";

    /**
     * Properties of entity AdvertCampaign.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Maps to column ID, declared TEXT PRIMARY KEY NOT NULL, so each campaign needs a unique,
         * non-null id before it is saved.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property TargetType = new Property(2, String.class, "targetType", false, "TARGET_TYPE");
        public final static Property Target = new Property(3, String.class, "target", false, "TARGET");
        public final static Property Src = new Property(4, String.class, "src", false, "SRC");
    };

    @JsonIgnore
    private DaoSession daoSession;

    public AdvertCampaignDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertCampaignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quoted table name matches TABLENAME; keep the two in step.
        db.execSQL("CREATE TABLE " + constraint + "'ADVERT_CAMPAIGN' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TARGET_TYPE' TEXT," + // 2: targetType
                "'TARGET' TEXT," + // 3: target
                "'SRC' TEXT);"); // 4: src
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADVERT_CAMPAIGN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdvertCampaign entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id is left unbound and goes in as NULL, which breaks the NOT NULL constraint
            // and makes the insert fail.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(3, targetType);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(5, src);
        }
    }

    @Override
    protected void attachEntity(AdvertCampaign entity) {
        super.attachEntity(entity);
        // Hands the entity the daoSession field, which is null when the one-argument constructor
        // was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key as a string from the first column of this entity, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertCampaign readEntity(Cursor cursor, int offset) {
        AdvertCampaign entity = new AdvertCampaign( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // target
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // src
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertCampaign entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSrc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AdvertCampaign entity, long rowId) {
        // rowId is ignored because ID is not the row id: an insert with id "abc" that returns row
        // 7 still yields the key "abc".
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AdvertCampaign entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so AbstractDao treats these objects as updatable in place.
        return true;
    }

}
