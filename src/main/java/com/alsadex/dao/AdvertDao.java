/*
 * Maps Advert objects to the ADVERT table through greenDAO's AbstractDao, with three Integer
 * fields, a campaign id string and a Long configId. bindValues and the readEntity overloads
 * convert between those fields and SQLite INTEGER and TEXT columns by position. The cached query
 * in _queryAdvertConfig_Adverts lists the adverts whose CONFIG_ID equals a given value; it is
 * built once and reused with a new parameter on later calls. After an insert the row id becomes
 * the advert's id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Advert;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "ADVERT".
*/
public class AdvertDao extends AbstractDao<Advert, Long> {

    public static final String TABLENAME = "ADVERT";

    /**
     * Properties of entity Advert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Time, Rotate and Prio are Integer in Java but stored in INTEGER columns, which
         * bindValues writes with bindLong and the readers fetch with getInt.
         */
        public final static Property Time = new Property(1, Integer.class, "time", false, "TIME");
        public final static Property Rotate = new Property(2, Integer.class, "rotate", false, "ROTATE");
        public final static Property Prio = new Property(3, Integer.class, "prio", false, "PRIO");
        public final static Property CampaignId = new Property(4, String.class, "campaignId", false, "CAMPAIGN_ID");
        /**
         * Long column filtered by _queryAdvertConfig_Adverts.
         */
        public final static Property ConfigId = new Property(5, Long.class, "configId", false, "CONFIG_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Starts null and is built by the first call of _queryAdvertConfig_Adverts.
     */
    @JsonIgnore
    private Query<Advert> advertConfig_AdvertsQuery;

    public AdvertDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADVERT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TIME' INTEGER," + // 1: time
                "'ROTATE' INTEGER," + // 2: rotate
                "'PRIO' INTEGER," + // 3: prio
                "'CAMPAIGN_ID' TEXT," + // 4: campaignId
                "'CONFIG_ID' INTEGER);"); // 5: configId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADVERT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Advert entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer time = entity.getTime();
        if (time != null) {
            // The Integer is unboxed and widened to long for bindLong; a null time leaves index 2
            // unbound, so NULL is stored.
            stmt.bindLong(2, time);
        }
 
        Integer rotate = entity.getRotate();
        if (rotate != null) {
            stmt.bindLong(3, rotate);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(4, prio);
        }
 
        String campaignId = entity.getCampaignId();
        if (campaignId != null) {
            stmt.bindString(5, campaignId);
        }
 
        Long configId = entity.getConfigId();
        if (configId != null) {
            // Bind index 6 matches ordinal 5.
            stmt.bindLong(6, configId);
        }
    }

    @Override
    protected void attachEntity(Advert entity) {
        super.attachEntity(entity);
        // The daoSession passed here is null if the DAO was made without one.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Advert readEntity(Cursor cursor, int offset) {
        // Integer columns are read with getInt, so NULL gives a null Integer rather than 0.
        Advert entity = new Advert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rotate
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // prio
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // campaignId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // configId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Advert entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRotate(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPrio(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCampaignId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConfigId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Advert entity, long rowId) {
        // The returned row id becomes the advert's id, since _id is the row id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Advert entity) {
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
    
    /** Internal query to resolve the "Adverts" to-many relationship of AdvertConfig. */
    public synchronized List<Advert> _queryAdvertConfig_Adverts(Long configId) {
        // eq takes configId only when the query is first built; setParameter below puts the
        // current value into parameter 0 on each call. So a first call with 5 then a call with 9
        // runs the same query filtering on 9.
        if (advertConfig_AdvertsQuery == null) {
            QueryBuilder<Advert> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ConfigId.eq(configId));
            advertConfig_AdvertsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Advert> query = advertConfig_AdvertsQuery.forCurrentThread();
        // Without this, later calls would keep filtering on the configId from the first call.
        query.setParameter(0, configId);
        return query.list();
    }

}
