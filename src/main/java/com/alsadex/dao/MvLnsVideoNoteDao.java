/*
 * Maps MvLnsVideoNote objects to the MV_LNS_VIDEO_NOTE table in the same way as the photo note
 * mapping, with one extra text column, THUMB, at ordinal 6. The greenDAO base class writes rows
 * through bindValues and rebuilds objects through readKey and readEntity. Both depend on one
 * column order that is also fixed by the Properties ordinals and the CREATE TABLE list. Keys are
 * caller-supplied text ids, and _queryMvLns_Videos returns the rows for one VISIT_ID through a
 * lazily built, cached query.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.MvLnsVideoNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MV_LNS_VIDEO_NOTE".
*/
public class MvLnsVideoNoteDao extends AbstractDao<MvLnsVideoNote, String> {

    /**
     * The same name is written literally in the SQL of createTable and dropTable, so all three
     * must agree.
     */
    public static final String TABLENAME = "MV_LNS_VIDEO_NOTE";

    /**
     * Properties of entity MvLnsVideoNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property VisitId = new Property(1, Long.class, "visitId", false, "VISIT_ID");
        public final static Property Uri = new Property(2, String.class, "uri", false, "URI");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsDeleted = new Property(4, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property AzureBlob = new Property(5, String.class, "azureBlob", false, "AZURE_BLOB");
        /**
         * Ordinal 6 makes THUMB the seventh column: cursor offset plus 6 in readEntity, and bind
         * index 7 in bindValues.
         */
        public final static Property Thumb = new Property(6, String.class, "thumb", false, "THUMB");
    };

    /**
     * Null if the one-argument constructor built this DAO; attachEntity hands whatever is stored
     * here to each entity.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Created on the first _queryMvLns_Videos call and reused after that; only the bound visit id
     * changes.
     */
    @JsonIgnore
    private Query<MvLnsVideoNote> mvLns_VideosQuery;

    public MvLnsVideoNoteDao(DaoConfig config) {
        super(config);
    }
    
    public MvLnsVideoNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Passing ifNotExists as false makes this fail on an existing table; true keeps any
        // existing table as it is, whatever its columns.
        db.execSQL("CREATE TABLE " + constraint + "'MV_LNS_VIDEO_NOTE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'VISIT_ID' INTEGER," + // 1: visitId
                "'URI' TEXT," + // 2: uri
                "'TIMESTAMP' INTEGER," + // 3: timestamp
                "'IS_DELETED' INTEGER," + // 4: isDeleted
                "'AZURE_BLOB' TEXT," + // 5: azureBlob
                "'THUMB' TEXT);"); // 6: thumb
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MV_LNS_VIDEO_NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MvLnsVideoNote entity) {
        // The base class reuses the statement, so earlier values are cleared; fields that are null
        // below stay unbound and land as SQL NULL.
        stmt.clearBindings();
        // Called before the getters so that anything the entity updates in this hook is included
        // in the row.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // ID is declared NOT NULL, so a video note with no id cannot be inserted; the
            // constraint rejects the NULL.
            stmt.bindString(1, id);
        }
 
        Long visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindLong(2, visitId);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(3, uri);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // True is stored as 1 and false as 0, while a null flag stays NULL.
            stmt.bindLong(5, isDeleted ? 1L: 0L);
        }
 
        String azureBlob = entity.getAzureBlob();
        if (azureBlob != null) {
            stmt.bindString(6, azureBlob);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            // Bind index 7 matches the seventh column in the CREATE TABLE list; moving THUMB
            // elsewhere means changing this index too.
            stmt.bindString(7, thumb);
        }
    }

    @Override
    protected void attachEntity(MvLnsVideoNote entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvLnsVideoNote readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 4 the id comes from column 4 and
        // thumb from column 10; SQL NULL becomes Java null.
        MvLnsVideoNote entity = new MvLnsVideoNote( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // visitId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uri
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isDeleted
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // azureBlob
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // thumb
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvLnsVideoNote entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVisitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Any nonzero value is read as true: 1 or 5 gives true, 0 gives false, NULL gives null.
        entity.setIsDeleted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setAzureBlob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MvLnsVideoNote entity, long rowId) {
        // The rowId is ignored because the key is the text id the caller set before inserting.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MvLnsVideoNote entity) {
        // Returns null for a null entity rather than throwing.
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
    
    /** Internal query to resolve the "Videos" to-many relationship of MvLns. */
    public synchronized List<MvLnsVideoNote> _queryMvLns_Videos(Long visitId) {
        // The synchronized method makes the lazy build happen at most once, even with callers on
        // several threads.
        if (mvLns_VideosQuery == null) {
            QueryBuilder<MvLnsVideoNote> queryBuilder = queryBuilder();
            // The visitId used here only seeds parameter 0; later calls replace it through
            // setParameter.
            queryBuilder.where(Properties.VisitId.eq(visitId));
            mvLns_VideosQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<MvLnsVideoNote> query = mvLns_VideosQuery.forCurrentThread();
        // Rebinds the one VISIT_ID condition for this call; with visitId 7 the result is every row
        // whose VISIT_ID is 7, or an empty list.
        query.setParameter(0, visitId);
        return query.list();
    }

}
