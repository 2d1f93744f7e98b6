/*
 * Maps MvLnsAnnotationNote entities to the MV_LNS_ANNOTATION_NOTE table and answers two
 * relationship lookups, one by FIELD_ID and one by VISIT_ID. Unlike a rowid-keyed table, the key
 * is a caller-supplied String in column ID, declared NOT NULL, so an entity must have its id set
 * before it is inserted. Booleans are stored as INTEGER 1 or 0 and read back as true for any
 * nonzero value. Each lookup method builds its query once and caches it in a field shared by all
 * callers. It then re-binds the single parameter on every call, and the methods are synchronized
 * so the first build happens only once.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MvLnsAnnotationNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MV_LNS_ANNOTATION_NOTE".
*/
public class MvLnsAnnotationNoteDao extends AbstractDao<MvLnsAnnotationNote, String> {

    public static final String TABLENAME = "MV_LNS_ANNOTATION_NOTE";

    /**
     * Properties of entity MvLnsAnnotationNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The String key lives in column ID rather than _id, so it never aliases SQLite's rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property VisitId = new Property(1, Long.class, "visitId", false, "VISIT_ID");
        public final static Property FieldId = new Property(2, Long.class, "fieldId", false, "FIELD_ID");
        public final static Property Note = new Property(3, String.class, "note", false, "NOTE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        /**
         * The two Integer fields bind through bindLong and come back through getInt, with NULL
         * kept as null.
         */
        public final static Property OffsetStart = new Property(5, Integer.class, "offsetStart", false, "OFFSET_START");
        public final static Property Length = new Property(6, Integer.class, "length", false, "LENGTH");
        /**
         * Stabilo and IsDeleted are Boolean on the entity but INTEGER columns holding 1, 0 or
         * NULL.
         */
        public final static Property Stabilo = new Property(7, Boolean.class, "stabilo", false, "STABILO");
        public final static Property Timestamp = new Property(8, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsDeleted = new Property(9, Boolean.class, "isDeleted", false, "IS_DELETED");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Each cached query is created lazily on its method's first call; the synchronized methods
     * guard the null check and the assignment together.
     */
    @JsonIgnore
    private Query<MvLnsAnnotationNote> lnsField_AnnotationsQuery;
    @JsonIgnore
    private Query<MvLnsAnnotationNote> mvLns_AnnotationsQuery;

    public MvLnsAnnotationNoteDao(DaoConfig config) {
        super(config);
    }
    
    public MvLnsAnnotationNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is TEXT PRIMARY KEY NOT NULL rather than INTEGER, SQLite generates no value
        // for it, and a row without an id is rejected.
        db.execSQL("CREATE TABLE " + constraint + "'MV_LNS_ANNOTATION_NOTE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'VISIT_ID' INTEGER," + // 1: visitId
                "'FIELD_ID' INTEGER," + // 2: fieldId
                "'NOTE' TEXT," + // 3: note
                "'TEXT' TEXT," + // 4: text
                "'OFFSET_START' INTEGER," + // 5: offsetStart
                "'LENGTH' INTEGER," + // 6: length
                "'STABILO' INTEGER," + // 7: stabilo
                "'TIMESTAMP' INTEGER," + // 8: timestamp
                "'IS_DELETED' INTEGER);"); // 9: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MV_LNS_ANNOTATION_NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MvLnsAnnotationNote entity) {
        // Clearing the bindings first makes every field that is null below bind as NULL, instead
        // of reusing the value from the statement's previous entity.
        stmt.clearBindings();
        // Called before the getters, so any field onBeforeSave sets is included in the write.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id stays unbound, and the NOT NULL ID column then rejects the row, so callers
            // must assign the id first.
            stmt.bindString(1, id);
        }
 
        Long visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindLong(2, visitId);
        }
 
        Long fieldId = entity.getFieldId();
        if (fieldId != null) {
            stmt.bindLong(3, fieldId);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(4, note);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        Integer offsetStart = entity.getOffsetStart();
        if (offsetStart != null) {
            stmt.bindLong(6, offsetStart);
        }
 
        Integer length = entity.getLength();
        if (length != null) {
            stmt.bindLong(7, length);
        }
 
        Boolean stabilo = entity.getStabilo();
        if (stabilo != null) {
            // true binds 1 and false binds 0; a null Boolean stays NULL, so the column has three
            // states.
            stmt.bindLong(8, stabilo ? 1L: 0L);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // A row saved with no isDeleted value reads back as null, not false.
            stmt.bindLong(10, isDeleted ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(MvLnsAnnotationNote entity) {
        super.attachEntity(entity);
        // Gives the entity the session this DAO holds, which is null if the one-argument
        // constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the String at the first of this entity's columns; offset shifts every column
        // when they sit inside a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvLnsAnnotationNote readEntity(Cursor cursor, int offset) {
        // Boolean columns are decoded with getShort(...) != 0, so a stored 1 or any other nonzero
        // value reads as true, 0 reads as false, and NULL stays null.
        MvLnsAnnotationNote entity = new MvLnsAnnotationNote( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // visitId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fieldId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // note
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // offsetStart
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // length
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // stabilo
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // isDeleted
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvLnsAnnotationNote entity, int offset) {
        // Overwrites every field of an existing instance, including setting a field to null when
        // its cell is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVisitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFieldId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOffsetStart(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLength(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStabilo(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsDeleted(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MvLnsAnnotationNote entity, long rowId) {
        // The rowid SQLite returns is not the key here, so it is ignored and the id the entity
        // already carried is returned unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MvLnsAnnotationNote entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that instances can be refilled in place, as the setter-based readEntity overload
        // does.
        return true;
    }
    
    /** Internal query to resolve the "Annotations" to-many relationship of LnsField. */
    public synchronized List<MvLnsAnnotationNote> _queryLnsField_Annotations(Long fieldId) {
        // The first call builds the query with its own fieldId; later calls reuse that query, so
        // the value baked in at build time matters only until setParameter below replaces it.
        if (lnsField_AnnotationsQuery == null) {
            QueryBuilder<MvLnsAnnotationNote> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.FieldId.eq(fieldId));
            lnsField_AnnotationsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MvLnsAnnotationNote> query = lnsField_AnnotationsQuery.forCurrentThread();
        // Index 0 is the only parameter, coming from the single where condition; re-binding it on
        // each call lets one cached query serve any fieldId, for example returning field 7's rows
        // and then field 9's.
        query.setParameter(0, fieldId);
        // Loads every matching row at once; with no match the list is empty.
        return query.list();
    }
    
    /** Internal query to resolve the "Annotations" to-many relationship of MvLns. */
    public synchronized List<MvLnsAnnotationNote> _queryMvLns_Annotations(Long visitId) {
        // Same lazy build as the FIELD_ID lookup, but filtered on VISIT_ID.
        if (mvLns_AnnotationsQuery == null) {
            QueryBuilder<MvLnsAnnotationNote> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.VisitId.eq(visitId));
            mvLns_AnnotationsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MvLnsAnnotationNote> query = mvLns_AnnotationsQuery.forCurrentThread();
        // Replaces whatever visitId the query was built with, so each call returns only rows for
        // the id passed in.
        query.setParameter(0, visitId);
        return query.list();
    }

}
