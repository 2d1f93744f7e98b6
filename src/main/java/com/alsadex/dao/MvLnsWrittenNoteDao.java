/*
 * Maps MvLnsWrittenNote objects to the five-column MV_LNS_WRITTEN_NOTE table, holding note text in
 * WRITTEN_NOTE alongside an id, a visit id, a timestamp and a deleted flag. The greenDAO base
 * class uses bindValues to write a row and readKey or readEntity to read one back, and all of them
 * follow the column order fixed by the Properties ordinals and the CREATE TABLE list. The key is a
 * text id chosen by the caller, and _queryMvLns_WrittenNotes fetches the notes for one VISIT_ID
 * through a cached query.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MvLnsWrittenNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MV_LNS_WRITTEN_NOTE".
*/
public class MvLnsWrittenNoteDao extends AbstractDao<MvLnsWrittenNote, String> {

    /**
     * createTable and dropTable repeat this name in their SQL, so a rename must touch them as
     * well.
     */
    public static final String TABLENAME = "MV_LNS_WRITTEN_NOTE";

    /**
     * Properties of entity MvLnsWrittenNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property VisitId = new Property(1, Long.class, "visitId", false, "VISIT_ID");
        /**
         * The note text sits at ordinal 2, so it is read at cursor offset plus 2 and bound at
         * index 3.
         */
        public final static Property WrittenNote = new Property(2, String.class, "writtenNote", false, "WRITTEN_NOTE");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsDeleted = new Property(4, Boolean.class, "isDeleted", false, "IS_DELETED");
    };

    /**
     * Remains null when only a DaoConfig is passed in, and attachEntity then gives null to each
     * entity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    @JsonIgnore
    private Query<MvLnsWrittenNote> mvLns_WrittenNotesQuery;

    public MvLnsWrittenNoteDao(DaoConfig config) {
        super(config);
    }
    
    public MvLnsWrittenNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false an existing table makes this fail; with true it is kept
        // unchanged.
        db.execSQL("CREATE TABLE " + constraint + "'MV_LNS_WRITTEN_NOTE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'VISIT_ID' INTEGER," + // 1: visitId
                "'WRITTEN_NOTE' TEXT," + // 2: writtenNote
                "'TIMESTAMP' INTEGER," + // 3: timestamp
                "'IS_DELETED' INTEGER);"); // 4: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MV_LNS_WRITTEN_NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MvLnsWrittenNote entity) {
        // Bindings from a previous row are removed first so that a null field below is stored as
        // NULL instead of an old value.
        stmt.clearBindings();
        // Called before reading the getters, so changes made in this hook are saved.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id is left unbound and the NOT NULL primary key then rejects the insert.
            stmt.bindString(1, id);
        }
 
        Long visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindLong(2, visitId);
        }
 
        String writtenNote = entity.getWrittenNote();
        if (writtenNote != null) {
            stmt.bindString(3, writtenNote);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // The flag is stored as 1 for true and 0 for false; null stays NULL.
            stmt.bindLong(5, isDeleted ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(MvLnsWrittenNote entity) {
        super.attachEntity(entity);
        // Gives the entity the session held by this DAO once the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvLnsWrittenNote readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus ordinal; with offset 2 the id comes from column 2 and
        // isDeleted from column 6, and SQL NULL maps to Java null.
        MvLnsWrittenNote entity = new MvLnsWrittenNote( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // visitId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // writtenNote
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isDeleted
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvLnsWrittenNote entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVisitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWrittenNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Nonzero stored values become true, 0 becomes false and NULL becomes null.
        entity.setIsDeleted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MvLnsWrittenNote entity, long rowId) {
        // The key does not come from SQLite, so rowId is ignored and the caller's text id is
        // returned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MvLnsWrittenNote entity) {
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
    
    /** Internal query to resolve the "WrittenNotes" to-many relationship of MvLns. */
    public synchronized List<MvLnsWrittenNote> _queryMvLns_WrittenNotes(Long visitId) {
        // The query is built only on the first call; synchronized keeps concurrent first calls
        // from building it twice.
        if (mvLns_WrittenNotesQuery == null) {
            QueryBuilder<MvLnsWrittenNote> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.VisitId.eq(visitId));
            mvLns_WrittenNotesQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MvLnsWrittenNote> query = mvLns_WrittenNotesQuery.forCurrentThread();
        // Replaces the value given to eq at build time, so each call filters by its own visitId; a
        // visit with no notes gives an empty list.
        query.setParameter(0, visitId);
        return query.list();
    }

}
