/*
 * Stores ListElement entities in a four-column SQLite table with greenDAO, keyed by a Long id that
 * SQLite assigns when it is absent. Writes go through bindValues, and reads go through readKey and
 * the two readEntity methods, which share one column order fixed by the Properties ordinals.
 * _queryListItem_ListElementList returns every row whose ELEMENT_ID equals a given value, serving
 * a ListItem's list of elements. It builds one query lazily, keeps it for later calls and rebinds
 * its parameter on each call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.ListElement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LIST_ELEMENT".
*/
public class ListElementDao extends AbstractDao<ListElement, Long> {

    public static final String TABLENAME = "LIST_ELEMENT";

    /**
     * Properties of entity ListElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property S = new Property(2, String.class, "s", false, "S");
        /**
         * ElementId is the TEXT column that _queryListItem_ListElementList matches against.
         */
        public final static Property ElementId = new Property(3, String.class, "elementId", false, "ELEMENT_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and reused afterwards; the synchronized method serializes
     * access to it.
     */
    @JsonIgnore
    private Query<ListElement> listItem_ListElementListQuery;

    public ListElementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor keeps the session so that attachEntity can pass it to each entity.
     */
    public ListElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" as INTEGER PRIMARY KEY aliases the rowid, and the other three columns are nullable
        // TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'LIST_ELEMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEY' TEXT," + // 1: key
                "'S' TEXT," + // 2: s
                "'ELEMENT_ID' TEXT);"); // 3: elementId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIST_ELEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListElement entity) {
        // Null fields are skipped below, so this reset is what turns them into NULL instead of
        // leftovers from the last bound entity.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            // Bind indexes are the ordinal plus one because SQLite parameters start at 1; key,
            // ordinal 1, goes to parameter 2.
            stmt.bindString(2, key);
        }
 
        String s = entity.getS();
        if (s != null) {
            stmt.bindString(3, s);
        }
 
        String elementId = entity.getElementId();
        if (elementId != null) {
            stmt.bindString(4, elementId);
        }
    }

    @Override
    protected void attachEntity(ListElement entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which is null if the one-argument constructor was
        // used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ListElement readEntity(Cursor cursor, int offset) {
        // Null-checked reads keep NULL columns as null. The argument order must match the
        // ListElement constructor's parameter order.
        ListElement entity = new ListElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // s
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // elementId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListElement entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setS(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setElementId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ListElement entity, long rowId) {
        // The rowid assigned on insert becomes the entity's id, so a freshly saved element can be
        // looked up by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListElement entity) {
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
    
    /** Internal query to resolve the "ListElementList" to-many relationship of ListItem. */
    public synchronized List<ListElement> _queryListItem_ListElementList(String elementId) {
        // The query is built only once. The elementId captured here only seeds its parameter, and
        // setParameter below replaces it on every call, so later calls with other values still get
        // their own rows.
        if (listItem_ListElementListQuery == null) {
            QueryBuilder<ListElement> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ElementId.eq(elementId));
            listItem_ListElementListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<ListElement> query = listItem_ListElementListQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the where clause. Calling with "A7" returns
        // all rows whose ELEMENT_ID is "A7", or an empty list if there are none.
        query.setParameter(0, elementId);
        return query.list();
    }

}
