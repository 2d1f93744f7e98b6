/*
 * Maps LnsAction entities to an eight-column SQLite table through greenDAO, with a Long id that
 * SQLite assigns when left null. bindValues writes fields in column order, and readKey plus the
 * two readEntity methods read them back from the same offsets. _queryLnsStructure_LnsActionList
 * returns the actions whose ID_STRUCTURE matches a structure id, serving LnsStructure's list of
 * actions. That query is built on first use, cached in a field and rebound on every call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LnsAction;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LNS_ACTION".
*/
public class LnsActionDao extends AbstractDao<LnsAction, Long> {

    public static final String TABLENAME = "LNS_ACTION";

    /**
     * Properties of entity LnsAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * IdStructure links an action to its structure and is the column the relation query
         * filters on.
         */
        public final static Property IdStructure = new Property(1, String.class, "idStructure", false, "ID_STRUCTURE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property JsonParams = new Property(3, String.class, "jsonParams", false, "JSON_PARAMS");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        /**
         * Where and Prio are Integer properties stored in INTEGER columns and read back with
         * getInt.
         */
        public final static Property Where = new Property(6, Integer.class, "where", false, "WHERE");
        public final static Property Prio = new Property(7, Integer.class, "prio", false, "PRIO");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Null until the first relation lookup, then reused for every later call.
     */
    @JsonIgnore
    private Query<LnsAction> lnsStructure_LnsActionListQuery;

    public LnsActionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeping the session here is what lets attachEntity pass a non-null session to loaded
     * actions.
     */
    public LnsActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All names are quoted, which lets WHERE, an SQL keyword, serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "'LNS_ACTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_STRUCTURE' TEXT," + // 1: idStructure
                "'TYPE' TEXT," + // 2: type
                "'JSON_PARAMS' TEXT," + // 3: jsonParams
                "'NAME' TEXT," + // 4: name
                "'ICON' TEXT," + // 5: icon
                "'WHERE' INTEGER," + // 6: where
                "'PRIO' INTEGER);"); // 7: prio
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LNS_ACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LnsAction entity) {
        // Clearing makes each skipped null field bind NULL rather than the previous entity's value
        // on this reused statement.
        stmt.clearBindings();
        // Runs the entity hook before reading fields, so its changes are included in the row.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String idStructure = entity.getIdStructure();
        if (idStructure != null) {
            stmt.bindString(2, idStructure);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String jsonParams = entity.getJsonParams();
        if (jsonParams != null) {
            stmt.bindString(4, jsonParams);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        Integer where = entity.getWhere();
        if (where != null) {
            // The Integer widens to long for bindLong. For example, a where value of 3 binds 3L at
            // parameter 7.
            stmt.bindLong(7, where);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            // prio is parameter 8, the last one; bind indexes run 1 to 8 against ordinals 0 to 7.
            stmt.bindLong(8, prio);
        }
    }

    @Override
    protected void attachEntity(LnsAction entity) {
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
    public LnsAction readEntity(Cursor cursor, int offset) {
        // The read order must match the LnsAction constructor's parameter order. getInt for where
        // and prio mirrors their Integer type.
        LnsAction entity = new LnsAction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idStructure
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jsonParams
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // where
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // prio
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LnsAction entity, int offset) {
        // Same offsets as the constructor path; a column added or moved must be changed here too.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdStructure(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonParams(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWhere(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPrio(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LnsAction entity, long rowId) {
        // Writes the new rowid back as the id, so the action has its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LnsAction entity) {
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
    
    /** Internal query to resolve the "LnsActionList" to-many relationship of LnsStructure. */
    public synchronized List<LnsAction> _queryLnsStructure_LnsActionList(String idStructure) {
        // The first call builds and caches the query. The idStructure captured here is replaced by
        // setParameter below, so it does not fix later results.
        if (lnsStructure_LnsActionListQuery == null) {
            QueryBuilder<LnsAction> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdStructure.eq(idStructure));
            lnsStructure_LnsActionListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LnsAction> query = lnsStructure_LnsActionListQuery.forCurrentThread();
        // Calling with "S1" returns every action row whose ID_STRUCTURE is "S1", in no set order
        // since no ordering is added, or an empty list.
        query.setParameter(0, idStructure);
        return query.list();
    }

}
