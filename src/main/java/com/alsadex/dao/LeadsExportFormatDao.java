/*
 * Stores LeadsExportFormat objects in the LEADS_EXPORT_FORMAT table through greenDAO, keyed by a
 * Long row id, with ID_LEADS_EXPORT holding the Long id of the LeadsExport row each format belongs
 * to. bindValues writes the entity's four fields into a reused statement, and the readEntity pair
 * rebuilds or refills entities from a cursor in the same column order. It also serves the to-many
 * lookup from an export to its formats: a single query filtered on ID_LEADS_EXPORT is built on
 * first use, cached in a field, and reused with a new parameter for each later parent id. Inserts
 * write the new row id back into the entity, and attached entities receive this DAO's session.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsExportFormat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LEADS_EXPORT_FORMAT".
*/
public class LeadsExportFormatDao extends AbstractDao<LeadsExportFormat, Long> {

    public static final String TABLENAME = "LEADS_EXPORT_FORMAT";

    /**
     * Properties of entity LeadsExportFormat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This is the column the to-many query filters on; ordinal 1 means cursor offset + 1 and
         * statement position 2.
         */
        public final static Property IdLeadsExport = new Property(1, Long.class, "idLeadsExport", false, "ID_LEADS_EXPORT");
        public final static Property Prefix = new Property(2, String.class, "prefix", false, "PREFIX");
        public final static Property Separator = new Property(3, String.class, "separator", false, "SEPARATOR");
    };

    /**
     * Jackson skips this field, so the session is left out of any JSON output.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Holds the to-many query; it stays null until the first call of
     * _queryLeadsExport_LeadsExportFormatList, and every later call reuses it.
     */
    @JsonIgnore
    private Query<LeadsExportFormat> leadsExport_LeadsExportFormatListQuery;

    /**
     * This constructor leaves daoSession null, so attached entities get a null session.
     */
    public LeadsExportFormatDao(DaoConfig config) {
        super(config);
    }
    
    public LeadsExportFormatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID_LEADS_EXPORT is declared as a plain INTEGER column; its tie to LEADS_EXPORT exists
        // only in the query below that matches on its value.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_EXPORT_FORMAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_LEADS_EXPORT' INTEGER," + // 1: idLeadsExport
                "'PREFIX' TEXT," + // 2: prefix
                "'SEPARATOR' TEXT);"); // 3: separator
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_EXPORT_FORMAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsExportFormat entity) {
        // Clearing matters because unbound parameters are skipped below; after clearBindings a
        // null field becomes NULL rather than the last entity's value.
        stmt.clearBindings();
        // Called before the getters so any value the entity adjusts in onBeforeSave is the one
        // bound.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves "_id" NULL, letting SQLite assign a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long idLeadsExport = entity.getIdLeadsExport();
        if (idLeadsExport != null) {
            stmt.bindLong(2, idLeadsExport);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(3, prefix);
        }
 
        String separator = entity.getSeparator();
        if (separator != null) {
            // A null separator is stored as NULL and read back as null, which is distinct from an
            // empty string.
            stmt.bindString(4, separator);
        }
    }

    @Override
    protected void attachEntity(LeadsExportFormat entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this table's columns, without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsExportFormat readEntity(Cursor cursor, int offset) {
        LeadsExportFormat entity = new LeadsExportFormat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idLeadsExport
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // prefix
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // separator
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsExportFormat entity, int offset) {
        // Updates the given instance in place with the same column offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdLeadsExport(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPrefix(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeparator(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsExportFormat entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY and so equals SQLite's row id; for example an insert
        // returning rowId 7 sets the entity's id to 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsExportFormat entity) {
        // A null entity gives a null key rather than an exception.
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
    
    /** Internal query to resolve the "LeadsExportFormatList" to-many relationship of LeadsExport. */
    public synchronized List<LeadsExportFormat> _queryLeadsExport_LeadsExportFormatList(Long idLeadsExport) {
        // The first call builds WHERE ID_LEADS_EXPORT = ? with that caller's id as parameter 0;
        // later calls skip the build.
        if (leadsExport_LeadsExportFormatListQuery == null) {
            QueryBuilder<LeadsExportFormat> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdLeadsExport.eq(idLeadsExport));
            leadsExport_LeadsExportFormatListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<LeadsExportFormat> query = leadsExport_LeadsExportFormatListQuery.forCurrentThread();
        // The cached query still holds the id it was built with, so parameter 0 is overwritten on
        // each call; for example, after a first call with 5, a call with 9 sets it to 9 and lists
        // only rows whose ID_LEADS_EXPORT is 9.
        query.setParameter(0, idLeadsExport);
        // Runs the query and returns the matching rows as entities; an id that matches no rows
        // gives an empty list.
        return query.list();
    }

}
