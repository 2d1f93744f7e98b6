/*
 * Stores AuthField objects in an eight-column SQLite table through greenDAO's AbstractDao hooks.
 * It binds entity fields into reused statements, builds or refreshes entities from cursor columns
 * and writes the inserted row id back into the entity. It also answers one lookup,
 * _queryAuthStructure_AuthFieldList, which returns every AuthField whose ID_FIELD equals a given
 * string; the query is compiled once, cached in a field shared by all callers, and given a new
 * parameter on each call. Property ordinals, the CREATE TABLE list, bind positions and cursor
 * offsets must stay in the same order.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthField;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "AUTH_FIELD".
*/
public class AuthFieldDao extends AbstractDao<AuthField, Long> {

    public static final String TABLENAME = "AUTH_FIELD";

    /**
     * Properties of entity AuthField.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdField = new Property(1, String.class, "idField", false, "ID_FIELD");
        public final static Property Fdid = new Property(2, String.class, "fdid", false, "FDID");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property Tp = new Property(4, String.class, "tp", false, "TP");
        public final static Property Tg = new Property(5, String.class, "tg", false, "TG");
        /**
         * MIN and MAX hold Integer values in INTEGER columns; they are read with getInt and bound
         * with bindLong.
         */
        public final static Property Min = new Property(6, Integer.class, "min", false, "MIN");
        public final static Property Max = new Property(7, Integer.class, "max", false, "MAX");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built lazily by _queryAuthStructure_AuthFieldList and reused afterwards; null until the
     * first call.
     */
    @JsonIgnore
    private Query<AuthField> authStructure_AuthFieldListQuery;

    public AuthFieldDao(DaoConfig config) {
        super(config);
    }
    
    public AuthFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_FIELD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_FIELD' TEXT," + // 1: idField
                "'FDID' TEXT," + // 2: fdid
                "'LABEL' TEXT," + // 3: label
                "'TP' TEXT," + // 4: tp
                "'TG' TEXT," + // 5: tg
                "'MIN' INTEGER," + // 6: min
                "'MAX' INTEGER);"); // 7: max
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_FIELD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthField entity) {
        // Clearing the reused statement makes each null field skipped below bind as SQL NULL,
        // instead of keeping the previous row's value.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind position = ordinal + 1, from id at 1 and idField at 2 up to max at 8.
            stmt.bindLong(1, id);
        }
 
        String idField = entity.getIdField();
        if (idField != null) {
            stmt.bindString(2, idField);
        }
 
        String fdid = entity.getFdid();
        if (fdid != null) {
            stmt.bindString(3, fdid);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
 
        String tp = entity.getTp();
        if (tp != null) {
            stmt.bindString(5, tp);
        }
 
        String tg = entity.getTg();
        if (tg != null) {
            stmt.bindString(6, tg);
        }
 
        Integer min = entity.getMin();
        if (min != null) {
            // The Integer is unboxed and widened to long, since bindLong is the statement's only
            // integer binder; a min of 5 is stored as 5.
            stmt.bindLong(7, min);
        }
 
        Integer max = entity.getMax();
        if (max != null) {
            stmt.bindLong(8, max);
        }
    }

    @Override
    protected void attachEntity(AuthField entity) {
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
    public AuthField readEntity(Cursor cursor, int offset) {
        // isNull checks turn NULL columns into null, so a missing min stays null rather than being
        // read as a number. offset shifts all eight reads when the entity's columns start later in
        // the row.
        AuthField entity = new AuthField( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idField
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fdid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tg
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // min
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // max
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthField entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFdid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMin(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMax(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthField entity, long rowId) {
        // rowId from SQLite equals _id, which aliases rowid; storing it lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AuthField entity) {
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
    
    /** Internal query to resolve the "AuthFieldList" to-many relationship of AuthStructure. */
    public synchronized List<AuthField> _queryAuthStructure_AuthFieldList(String idField) {
        // Only on the first call is the given idField baked into the built query; later calls
        // replace it through setParameter below.
        if (authStructure_AuthFieldListQuery == null) {
            QueryBuilder<AuthField> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdField.eq(idField));
            authStructure_AuthFieldListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<AuthField> query = authStructure_AuthFieldListQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the where clause. Setting it on every call
        // makes the cached query return rows for this idField rather than the first caller's.
        query.setParameter(0, idField);
        // Returns all matches, or an empty list when no row has this ID_FIELD.
        return query.list();
    }

}
