/*
 * Maps Download objects to the DOWNLOAD table for greenDAO, keyed by the URL text column.
 * DaoMaster calls the static createTable and dropTable methods. bindValues writes an entity into a
 * statement by column position, and readKey and both readEntity methods read rows back at a cursor
 * offset. All of these use the same column order as Properties and the projection strings. A
 * DaoSession given at construction is handed to each entity when greenDAO attaches it.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Download;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "DOWNLOAD".
*/
public class DownloadDao extends AbstractDao<Download, String> {

    public static final String TABLENAME = "DOWNLOAD";
    /**
     * The columns are listed in Properties order, URL first, so rows from these SELECTs can be
     * read with readEntity at offset 0.
     */
    public static final String PROJECTION_DEFAULT = "SELECT T.URL , T.STATUS_TO_DOWNLOAD  "+
        " FROM DOWNLOAD T ";

    public static final String PROJECTION_DISTINCT = "SELECT DISTINCT(T.URL), T.STATUS_TO_DOWNLOAD  "+
        "FROM DOWNLOAD T ";

    /**
     * URL is aliased as _id because Android's CursorAdapter requires a column with that name.
     */
    public static final String PROJECTION_DISTINCT_CURSOR = "SELECT DISTINCT(T.URL) as _id, T.STATUS_TO_DOWNLOAD  "+
        "FROM DOWNLOAD T ";
    /**
     * Properties of entity Download.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property StatusToDownload = new Property(1, Boolean.class, "statusToDownload", false, "STATUS_TO_DOWNLOAD");
    };

    @JsonIgnore
    private DaoSession daoSession;


    /**
     * When built with this constructor, daoSession stays null, so attachEntity hands every entity
     * a null session.
     */
    public DownloadDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD' (" + //
                "'URL' TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "'STATUS_TO_DOWNLOAD' INTEGER);"); // 1: statusToDownload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Download entity) {
        // Clearing first matters when the statement is reused. A null field leaves its slot
        // unbound, which stores NULL rather than the previous entity's value.
        stmt.clearBindings();
        // onBeforeSave runs before the getters, so whatever it sets on the entity is what gets
        // bound.
        entity.onBeforeSave();
        
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        Boolean statusToDownload = entity.getStatusToDownload();
        if (statusToDownload != null) {
            // Booleans are stored as 1 for true and 0 for false, while a null Boolean leaves the
            // column NULL.
            stmt.bindLong(2, statusToDownload ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Download entity) {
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
    public Download readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads as true, so 2 becomes true, and NULL stays null.
        Download entity = new Download( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // statusToDownload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatusToDownload(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Download entity, long rowId) {
        // rowId is ignored because the key is the URL text the caller supplied, not SQLite's
        // internal row number.
        return entity.getUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Download entity) {
        if(entity != null) {
            return entity.getUrl();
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
