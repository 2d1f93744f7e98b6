/*
 * Stores Splash objects in the SPLASH table through greenDAO, keyed by a String id that the caller
 * sets, not SQLite. Besides the schema, binding and reading methods, it answers one lookup: every
 * splash whose EVENT_ID equals a given value, which serves InfoEvent's to-many relation. That
 * query is built once, cached in a field, and reused with a new parameter on each call under the
 * DAO's lock. Columns keep one order, id, campaignName, imageUrl, target, time, sort, eventId, at
 * cursor positions 0 to 6 and statement parameters 1 to 7.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Splash;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "SPLASH".
*/
public class SplashDao extends AbstractDao<Splash, String> {

    public static final String TABLENAME = "SPLASH";

    /**
     * Properties of entity Splash.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is "ID", not "_id", and holds text, so rows are found by this string
         * rather than by rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CampaignName = new Property(1, String.class, "campaignName", false, "CAMPAIGN_NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Target = new Property(3, String.class, "target", false, "TARGET");
        public final static Property Time = new Property(4, Integer.class, "time", false, "TIME");
        public final static Property Sort = new Property(5, Integer.class, "sort", false, "SORT");
        /**
         * The id of the InfoEvent this splash belongs to; _queryInfoEvent_Splashs filters on it.
         */
        public final static Property EventId = new Property(6, Long.class, "eventId", false, "EVENT_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Null until the first call to _queryInfoEvent_Splashs builds it; after that the same built
     * query is reused.
     */
    @JsonIgnore
    private Query<Splash> infoEvent_SplashsQuery;

    public SplashDao(DaoConfig config) {
        super(config);
    }
    
    public SplashDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL, so an entity needs its id set before insert. bindValues leaves a null id
        // unbound, and SQLite rejects NULL in this column.
        db.execSQL("CREATE TABLE " + constraint + "'SPLASH' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'CAMPAIGN_NAME' TEXT," + // 1: campaignName
                "'IMAGE_URL' TEXT," + // 2: imageUrl
                "'TARGET' TEXT," + // 3: target
                "'TIME' INTEGER," + // 4: time
                "'SORT' INTEGER," + // 5: sort
                "'EVENT_ID' INTEGER);"); // 6: eventId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPLASH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Splash entity) {
        // The statement is reused and null fields are skipped below, so clearing keeps an earlier
        // entity's values out of this row. onBeforeSave runs before the getters are read, so its
        // changes are what get bound.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String campaignName = entity.getCampaignName();
        if (campaignName != null) {
            stmt.bindString(2, campaignName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
 
        Integer time = entity.getTime();
        if (time != null) {
            // time and sort are Integers widened to long and stored in INTEGER columns.
            stmt.bindLong(5, time);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(6, sort);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(7, eventId);
        }
    }

    @Override
    protected void attachEntity(Splash entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of this entity's block; if that column is NULL,
        // the key is null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Splash readEntity(Cursor cursor, int offset) {
        Splash entity = new Splash( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // campaignName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // target
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sort
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // eventId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Splash entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCampaignName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSort(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setEventId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Splash entity, long rowId) {
        // With a text key, SQLite's rowId is not the id, so it is ignored and the id the entity
        // already carries is returned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Splash entity) {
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
    
    /** Internal query to resolve the "Splashs" to-many relationship of InfoEvent. */
    public synchronized List<Splash> _queryInfoEvent_Splashs(Long eventId) {
        // The query is built only on the first call. The eventId given here only fills parameter 0
        // at build time, and setParameter below replaces it on every call, so later calls with
        // other ids still filter correctly.
        if (infoEvent_SplashsQuery == null) {
            QueryBuilder<Splash> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.EventId.eq(eventId));
            infoEvent_SplashsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Splash> query = infoEvent_SplashsQuery.forCurrentThread();
        // Parameter 0 is the only condition added, EVENT_ID equal to the value, so calling with 42
        // lists every splash whose EVENT_ID is 42; an empty list means none match.
        query.setParameter(0, eventId);
        return query.list();
    }

}
