/*
 * Stores MyAgendaForm objects in the MY_AGENDA_FORM table with greenDAO, keyed by a Long _id, and
 * loads the forms that belong to one parent through the MYAGENDA_ID column. Writes go through
 * bindValues; reads go through readKey and the readEntity pair. All of them use the column order
 * set by Properties and createTable. The secure flag is stored as 0 or 1 in an INTEGER column.
 * _queryMyAgenda_MyAgendaFormList builds its query once, keeps it in a field shared by all
 * callers, and rebinds the parent id on each call.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MyAgendaForm;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MY_AGENDA_FORM".
*/
public class MyAgendaFormDao extends AbstractDao<MyAgendaForm, Long> {

    public static final String TABLENAME = "MY_AGENDA_FORM";

    /**
     * Properties of entity MyAgendaForm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FieldId = new Property(3, String.class, "fieldId", false, "FIELD_ID");
        public final static Property Secure = new Property(4, Boolean.class, "secure", false, "SECURE");
        /**
         * Holds the parent's id. Rows are matched on this value by the to-many query at the end of
         * the class; no foreign key constraint is declared for it.
         */
        public final static Property MyagendaId = new Property(5, Long.class, "myagendaId", false, "MYAGENDA_ID");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built lazily on the first relationship lookup and reused afterwards. Only the bound
     * parameter changes between calls.
     */
    @JsonIgnore
    private Query<MyAgendaForm> myAgenda_MyAgendaFormListQuery;

    public MyAgendaFormDao(DaoConfig config) {
        super(config);
    }
    
    public MyAgendaFormDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SECURE is declared INTEGER because SQLite has no boolean type; bindValues writes 1 or 0
        // into it.
        db.execSQL("CREATE TABLE " + constraint + "'MY_AGENDA_FORM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'NAME' TEXT," + // 2: name
                "'FIELD_ID' TEXT," + // 3: fieldId
                "'SECURE' INTEGER," + // 4: secure
                "'MYAGENDA_ID' INTEGER);"); // 5: myagendaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_AGENDA_FORM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAgendaForm entity) {
        // Resets all parameters, so a null field below stays NULL instead of keeping an earlier
        // binding.
        stmt.clearBindings();
        // Called before the getters, so anything it sets on the entity is persisted.
        entity.onBeforeSave();
 
        // A null id is not bound, which lets SQLite assign the _id row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String fieldId = entity.getFieldId();
        if (fieldId != null) {
            stmt.bindString(4, fieldId);
        }
 
        Boolean secure = entity.getSecure();
        if (secure != null) {
            // true is written as 1 and false as 0. A null secure stays unbound and is stored as
            // NULL, which reads back as null rather than false.
            stmt.bindLong(5, secure ? 1L: 0L);
        }
 
        Long myagendaId = entity.getMyagendaId();
        if (myagendaId != null) {
            stmt.bindLong(6, myagendaId);
        }
    }

    @Override
    protected void attachEntity(MyAgendaForm entity) {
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
    public MyAgendaForm readEntity(Cursor cursor, int offset) {
        // The secure column is read with getShort(...) != 0, so any nonzero value, such as 2,
        // becomes true.
        MyAgendaForm entity = new MyAgendaForm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fieldId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // secure
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // myagendaId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAgendaForm entity, int offset) {
        // Overwrites every field of the given entity from the row starting at offset, with null
        // for each NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFieldId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSecure(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setMyagendaId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAgendaForm entity, long rowId) {
        // Stores the SQLite row id as the entity's key and returns it as the key for greenDAO.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MyAgendaForm entity) {
        // A null entity yields null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so MyAgendaForm is handled as an updateable entity type.
        return true;
    }
    
    /** Internal query to resolve the "MyAgendaFormList" to-many relationship of MyAgenda. */
    public synchronized List<MyAgendaForm> _queryMyAgenda_MyAgendaFormList(Long myagendaId) {
        // The method is synchronized, so only one thread can find the field null and build the
        // query; later calls skip this block.
        if (myAgenda_MyAgendaFormListQuery == null) {
            QueryBuilder<MyAgendaForm> queryBuilder = queryBuilder();
            // The myagendaId given here only seeds the first build; every call, including that
            // one, sets its own value again through setParameter below.
            queryBuilder.where(Properties.MyagendaId.eq(myagendaId));
            myAgenda_MyAgendaFormListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MyAgendaForm> query = myAgenda_MyAgendaFormListQuery.forCurrentThread();
        // Parameter 0 is the single eq condition, so each call filters on its own myagendaId even
        // though the query was built with an earlier one.
        query.setParameter(0, myagendaId);
        return query.list();
    }

}
