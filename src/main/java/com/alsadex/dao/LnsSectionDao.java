/*
 * Maps LnsSection entities to the LNS_SECTION table for AbstractDao. Five fields are bound at
 * statement indexes 1 to 5 and read back from a cursor starting at offset. The Long key is
 * SQLite's rowid, copied into the entity after insert. _queryLnsStructure_LnsSectionList returns
 * the sections whose ID_STRUCTURE matches a structure id; it builds its query once and rebinds the
 * single parameter on each call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsSection;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_SECTION".
*/
public class LnsSectionDao extends AbstractDao<LnsSection, Long> {

    public static final String TABLENAME = "LNS_SECTION";

    /**
     * Properties of entity LnsSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Prio and Columns are nullable Integers stored as INTEGER. The list query below has no
         * ORDER BY, so its results are not sorted by Prio.
         */
        public final static Property Prio = new Property(2, Integer.class, "prio", false, "PRIO");
        public final static Property Columns = new Property(3, Integer.class, "columns", false, "COLUMNS");
        public final static Property IdStructure = new Property(4, String.class, "idStructure", false, "ID_STRUCTURE");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first _queryLnsStructure_LnsSectionList call and reused afterwards; only its
     * parameter changes between calls.
     */
    @JsonIgnore
    private Query<LnsSection> lnsStructure_LnsSectionListQuery;

    public LnsSectionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session that attachEntity later hands to each entity.
     */
    public LnsSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, execSQL throws if LNS_SECTION already exists. _id as INTEGER
        // PRIMARY KEY is the rowid that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_SECTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PRIO' INTEGER," + // 2: prio
                "'COLUMNS' INTEGER," + // 3: columns
                "'ID_STRUCTURE' TEXT);"); // 4: idStructure
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_SECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsSection entity) {
        // Clearing first makes each field skipped below as null go in as SQL NULL instead of a
        // leftover value.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            // bindLong widens the Integer and readEntity narrows it back with getInt, so every int
            // value round-trips unchanged.
            stmt.bindLong(3, prio);
        }
 
        Integer columns = entity.getColumns();
        if (columns != null) {
            stmt.bindLong(4, columns);
        }
 
        String idStructure = entity.getIdStructure();
        if (idStructure != null) {
            stmt.bindString(5, idStructure);
        }
    }

    @Override
    protected void attachEntity(LnsSection entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the rowid at offset, or null if that cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LnsSection readEntity(Cursor cursor, int offset) {
        // Cursor indexes are offset plus ordinal, so offset lets this entity's five columns start
        // anywhere in a wider row.
        LnsSection entity = new LnsSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // prio
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // columns
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // idStructure
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsSection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrio(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setColumns(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIdStructure(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsSection entity, long rowId) {
        // Example: a section inserted with a null id and stored as rowid 12 gets id 12, and 12 is
        // returned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LnsSection entity) {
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
    
    /** Internal query to resolve the "LnsSectionList" to-many relationship of LnsStructure. */
    public synchronized List<LnsSection> _queryLnsStructure_LnsSectionList(String idStructure) {
        // The where clause is built with the first caller's idStructure, but that value only seeds
        // parameter 0, which is replaced on every call; synchronized stops two threads from
        // building the query at once.
        if (lnsStructure_LnsSectionListQuery == null) {
            QueryBuilder<LnsSection> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdStructure.eq(idStructure));
            lnsStructure_LnsSectionListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsSection> query = lnsStructure_LnsSectionListQuery.forCurrentThread();
        // With the query first built for "s1", a call for "s2" rebinds parameter 0 to "s2" and
        // lists only the sections of "s2".
        query.setParameter(0, idStructure);
        return query.list();
    }

}
