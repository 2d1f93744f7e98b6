/*
 * Maps MvLns entities to the MV_LNS table, keyed by a Long _id that SQLite assigns. Each row holds
 * favorite and checked flags, a NOTE5 integer, and a timestamp for each of those three values.
 * ENT_ID holds a String id, and the one lookup method returns every row with a given ENT_ID
 * through a query it builds once and re-binds per call. Writes pass through onBeforeSave and
 * bindValues, and reads pass through readEntity and attachEntity, which gives each entity the
 * session. Column order, property ordinals, cursor offsets and bind indices, which are the ordinal
 * plus one, must stay in step.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MvLns;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MV_LNS".
*/
public class MvLnsDao extends AbstractDao<MvLns, Long> {

    public static final String TABLENAME = "MV_LNS";

    /**
     * Properties of entity MvLns.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id has the primary-key flag; its column _id is an INTEGER PRIMARY KEY and so
         * aliases the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntId = new Property(1, String.class, "entId", false, "ENT_ID");
        /**
         * Favorite and Checked are Booleans stored as INTEGER 1, 0 or NULL.
         */
        public final static Property Favorite = new Property(2, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property Checked = new Property(3, Boolean.class, "checked", false, "CHECKED");
        /**
         * Note5 is an Integer read with getInt and written with bindLong.
         */
        public final static Property Note5 = new Property(4, Integer.class, "note5", false, "NOTE5");
        /**
         * Each of the three timestamps is a Long in its own INTEGER column, stored independently
         * of the value it sits beside.
         */
        public final static Property TimestampFavorite = new Property(5, Long.class, "timestampFavorite", false, "TIMESTAMP_FAVORITE");
        public final static Property TimestampChecked = new Property(6, Long.class, "timestampChecked", false, "TIMESTAMP_CHECKED");
        public final static Property TimestampNote5 = new Property(7, Long.class, "timestampNote5", false, "TIMESTAMP_NOTE5");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Lazily built and reused by _queryLnsEntity_Visit under its synchronized lock.
     */
    @JsonIgnore
    private Query<MvLns> lnsEntity_VisitQuery;

    /**
     * Without a session, attachEntity hands null to every MvLns this DAO loads or saves.
     */
    public MvLnsDao(DaoConfig config) {
        super(config);
    }
    
    public MvLnsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY lets SQLite assign the key when the inserted id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MV_LNS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ENT_ID' TEXT," + // 1: entId
                "'FAVORITE' INTEGER," + // 2: favorite
                "'CHECKED' INTEGER," + // 3: checked
                "'NOTE5' INTEGER," + // 4: note5
                "'TIMESTAMP_FAVORITE' INTEGER," + // 5: timestampFavorite
                "'TIMESTAMP_CHECKED' INTEGER," + // 6: timestampChecked
                "'TIMESTAMP_NOTE5' INTEGER);"); // 7: timestampNote5
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MV_LNS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MvLns entity) {
        // Clearing first means any null field below is written as NULL instead of the last
        // entity's value.
        stmt.clearBindings();
        // Called before the getters so its changes to the entity are the values bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id remains unbound, and SQLite then chooses the key on insert.
            stmt.bindLong(1, id);
        }
 
        String entId = entity.getEntId();
        if (entId != null) {
            stmt.bindString(2, entId);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // Writes favorite as 1 for true and 0 for false; null leaves the column NULL.
            stmt.bindLong(3, favorite ? 1L: 0L);
        }
 
        Boolean checked = entity.getChecked();
        if (checked != null) {
            stmt.bindLong(4, checked ? 1L: 0L);
        }
 
        Integer note5 = entity.getNote5();
        if (note5 != null) {
            // Integer widens to long for the bind at index 5, which is ordinal 4 plus one.
            stmt.bindLong(5, note5);
        }
 
        Long timestampFavorite = entity.getTimestampFavorite();
        if (timestampFavorite != null) {
            // A timestamp is bound only when present, so a null stays NULL even if the related
            // flag is set.
            stmt.bindLong(6, timestampFavorite);
        }
 
        Long timestampChecked = entity.getTimestampChecked();
        if (timestampChecked != null) {
            stmt.bindLong(7, timestampChecked);
        }
 
        Long timestampNote5 = entity.getTimestampNote5();
        if (timestampNote5 != null) {
            stmt.bindLong(8, timestampNote5);
        }
    }

    @Override
    protected void attachEntity(MvLns entity) {
        super.attachEntity(entity);
        // Attaches this DAO's session, possibly null, to the entity after the base class has
        // attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The Long key is read from the first of this entity's columns, shifted by offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvLns readEntity(Cursor cursor, int offset) {
        // Flags decode as getShort != 0, so any nonzero cell is true; null checks keep missing
        // values as null instead of 0 or false.
        MvLns entity = new MvLns( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // entId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // favorite
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // checked
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // note5
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timestampFavorite
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timestampChecked
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // timestampNote5
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvLns entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refills the flags in place with the same nonzero-is-true rule, setting null where the
        // cell is NULL.
        entity.setFavorite(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setChecked(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setNote5(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTimestampFavorite(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimestampChecked(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTimestampNote5(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MvLns entity, long rowId) {
        // Since _id aliases the rowid, the returned rowId is the real key and is stored back on
        // the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MvLns entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class update instances in place through their setters.
        return true;
    }
    
    /** Internal query to resolve the "Visit" to-many relationship of LnsEntity. */
    public synchronized List<MvLns> _queryLnsEntity_Visit(String entId) {
        // The first call's entId is baked in only until setParameter overrides it; the built query
        // is then reused by every caller.
        if (lnsEntity_VisitQuery == null) {
            QueryBuilder<MvLns> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.EntId.eq(entId));
            lnsEntity_VisitQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MvLns> query = lnsEntity_VisitQuery.forCurrentThread();
        // Index 0 is the ENT_ID condition's parameter; re-binding it lets one cached query match
        // any entId passed in.
        query.setParameter(0, entId);
        // Returns every row whose ENT_ID equals entId, or an empty list if none match.
        return query.list();
    }

}
