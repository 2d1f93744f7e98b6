/*
 * Maps LeadsExport objects to rows of the four-column LEADS_EXPORT table through greenDAO's
 * AbstractDao, keyed by a Long that is the table's integer primary key. The static createTable and
 * dropTable build and remove the schema. On save, bindValues copies the entity's fields into a
 * reused prepared statement in column order. On load, readEntity and readKey pull those fields
 * back from a cursor starting at a given offset. After an insert the new row id is written back
 * into the entity, and each entity this DAO attaches receives the session it was built with.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsExport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_EXPORT".
*/
public class LeadsExportDao extends AbstractDao<LeadsExport, Long> {

    public static final String TABLENAME = "LEADS_EXPORT";

    /**
     * Properties of entity LeadsExport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal: readEntity uses it as the
         * cursor offset, and bindValues uses it plus one as the statement position, so any
         * reordering here must be matched in both; only Id is flagged as primary key, on the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property ExportComments = new Property(2, Boolean.class, "exportComments", false, "EXPORT_COMMENTS");
        public final static Property ExportDates = new Property(3, Boolean.class, "exportDates", false, "EXPORT_DATES");
    };

    /**
     * Jackson skips this field when serializing, so the session reference is never written out as
     * JSON.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * This constructor leaves daoSession null, so entities attached through it get a null session.
     */
    public LeadsExportDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsExportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing on an existing table; with false SQLite raises an error if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_EXPORT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'EXPORT_COMMENTS' INTEGER," + // 2: exportComments
                "'EXPORT_DATES' INTEGER);"); // 3: exportDates
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_EXPORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsExport entity) {
        // The statement is reused, and a null field below is simply left unbound; clearing first
        // makes that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the entity sets in onBeforeSave is what gets
        // stored.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves "_id" NULL, and SQLite then picks the next row id itself for this
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        Boolean exportComments = entity.getExportComments();
        if (exportComments != null) {
            // Booleans are stored as 1 or 0, and a null Boolean stays NULL rather than becoming 0.
            stmt.bindLong(3, exportComments ? 1L: 0L);
        }
 
        Boolean exportDates = entity.getExportDates();
        if (exportDates != null) {
            stmt.bindLong(4, exportDates ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(LeadsExport entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor, which may be past other
        // columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsExport readEntity(Cursor cursor, int offset) {
        LeadsExport entity = new LeadsExport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // exportComments
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // exportDates
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsExport entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null handling as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExportComments(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setExportDates(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsExport entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY it is SQLite's row id, so the insert's rowId is the
        // key; for example rowId 42 leaves entity.getId() equal to 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsExport entity) {
        // A null entity yields a null key instead of throwing.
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

}
