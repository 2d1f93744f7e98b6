/*
 * Maps LnsMarker entities to rows of the LNS_MARKER table for greenDAO's AbstractDao. AbstractDao
 * calls bindValues to write an entity into a statement, and calls readKey or readEntity to rebuild
 * one from a cursor row. The Properties ordinals, the CREATE TABLE column order and the bind and
 * read indexes describe the same positions and must agree. The Long key is SQLite's rowid, copied
 * back after insert. _queryLnsModule_LnsMarkerList returns the markers whose ID_MODULE matches a
 * module id, using one cached query.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsMarker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_MARKER".
*/
public class LnsMarkerDao extends AbstractDao<LnsMarker, Long> {

    public static final String TABLENAME = "LNS_MARKER";

    /**
     * Properties of entity LnsMarker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is a column position: bindValues binds it at ordinal + 1 and readEntity
         * reads it at offset + ordinal. Adding or reordering a column means changing both of those
         * methods and createTable together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IdModule = new Property(3, String.class, "idModule", false, "ID_MODULE");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first _queryLnsModule_LnsMarkerList call and reused afterwards; only its
     * parameter changes between calls.
     */
    @JsonIgnore
    private Query<LnsMarker> lnsModule_LnsMarkerListQuery;

    public LnsMarkerDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session; attachEntity passes daoSession on, so with the
     * one-argument constructor entities receive null.
     */
    public LnsMarkerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, which is what
        // updateKeyAfterInsert copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_MARKER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CODE' TEXT," + // 1: code
                "'URL' TEXT," + // 2: url
                "'ID_MODULE' TEXT);"); // 3: idModule
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_MARKER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsMarker entity) {
        // Unbound parameters are NULL in SQLite, so clearing first keeps a value bound for an
        // earlier entity out of columns this one leaves null.
        stmt.clearBindings();
        // Runs before any getter is read, so values it sets on the entity are the ones written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(4, idModule);
        }
    }

    @Override
    protected void attachEntity(LnsMarker entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsMarker readEntity(Cursor cursor, int offset) {
        LnsMarker entity = new LnsMarker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // idModule
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsMarker entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdModule(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsMarker entity, long rowId) {
        // Example: an entity with a null id that SQLite stores as rowid 7 gets id 7, and 7 is
        // returned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LnsMarker entity) {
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
    
    /** Internal query to resolve the "LnsMarkerList" to-many relationship of LnsModule. */
    public synchronized List<LnsMarker> _queryLnsModule_LnsMarkerList(String idModule) {
        // The where clause is built with the first caller's idModule, but that value only seeds
        // parameter 0, which is replaced on every call; synchronized stops two threads from
        // building the query at once.
        if (lnsModule_LnsMarkerListQuery == null) {
            QueryBuilder<LnsMarker> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdModule.eq(idModule));
            lnsModule_LnsMarkerListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsMarker> query = lnsModule_LnsMarkerListQuery.forCurrentThread();
        // With the query first built for "a", a later call for "b" rebinds parameter 0 to "b" and
        // lists only the markers of "b".
        query.setParameter(0, idModule);
        return query.list();
    }

}
