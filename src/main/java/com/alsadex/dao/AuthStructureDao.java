/*
 * Maps AuthStructure objects to a seven-column SQLite table keyed by the String in _ID, and serves
 * the to-many list that an AuthentRegistration holds through the ID_AUTH_STRUCTURE column. Writes
 * go through bindValues as parameters 1 to 7 and reads through readEntity at cursor offsets 0 to
 * 6. Both follow the order of the Properties ordinals and the CREATE TABLE text. The relationship
 * query is built on first use, cached in a field and rebound with each caller's value.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthStructure;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "AUTH_STRUCTURE".
*/
public class AuthStructureDao extends AbstractDao<AuthStructure, String> {

    public static final String TABLENAME = "AUTH_STRUCTURE";

    /**
     * Properties of entity AuthStructure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key field is named _id but maps to the TEXT column _ID; a TEXT primary key is not an
         * alias of SQLite's rowid, so it never takes the insert's row number.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        /**
         * ID_AUTH_STRUCTURE is the value the relationship query matches on, not this table's key,
         * and many rows may share it.
         */
        public final static Property IdAuthStructure = new Property(1, Long.class, "idAuthStructure", false, "ID_AUTH_STRUCTURE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Moderation = new Property(3, String.class, "moderation", false, "MODERATION");
        public final static Property ModerationTitle = new Property(4, String.class, "moderationTitle", false, "MODERATION_TITLE");
        public final static Property ModerationDesc = new Property(5, String.class, "moderationDesc", false, "MODERATION_DESC");
        public final static Property ModerationButton = new Property(6, String.class, "moderationButton", false, "MODERATION_BUTTON");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Holds the compiled relationship query after its first build; it is shared by all threads,
     * and the synchronized lookup method guards its creation.
     */
    @JsonIgnore
    private Query<AuthStructure> authentRegistration_AuthStructureListQuery;

    public AuthStructureDao(DaoConfig config) {
        super(config);
    }
    
    public AuthStructureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on _ID means get_id must return a value when bindValues runs, or the insert
        // fails.
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_STRUCTURE' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "'ID_AUTH_STRUCTURE' INTEGER," + // 1: idAuthStructure
                "'TITLE' TEXT," + // 2: title
                "'MODERATION' TEXT," + // 3: moderation
                "'MODERATION_TITLE' TEXT," + // 4: moderationTitle
                "'MODERATION_DESC' TEXT," + // 5: moderationDesc
                "'MODERATION_BUTTON' TEXT);"); // 6: moderationButton
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_STRUCTURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthStructure entity) {
        // The statement is cleared first so that fields skipped below as null end up NULL instead
        // of keeping an earlier binding.
        stmt.clearBindings();
        // Runs before any getter is read, so changes the hook makes to the entity are what get
        // bound.
        entity.onBeforeSave();
 
        String _id = entity.get_id();
        if (_id != null) {
            // The String key is bound as text at parameter 1, matching column 0.
            stmt.bindString(1, _id);
        }
 
        Long idAuthStructure = entity.getIdAuthStructure();
        if (idAuthStructure != null) {
            stmt.bindLong(2, idAuthStructure);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String moderation = entity.getModeration();
        if (moderation != null) {
            stmt.bindString(4, moderation);
        }
 
        String moderationTitle = entity.getModerationTitle();
        if (moderationTitle != null) {
            stmt.bindString(5, moderationTitle);
        }
 
        String moderationDesc = entity.getModerationDesc();
        if (moderationDesc != null) {
            stmt.bindString(6, moderationDesc);
        }
 
        String moderationButton = entity.getModerationButton();
        if (moderationButton != null) {
            stmt.bindString(7, moderationButton);
        }
    }

    @Override
    protected void attachEntity(AuthStructure entity) {
        // The base class attaches first; the entity then receives the session held here, null if
        // the one-argument constructor built this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's range, which begins at offset in
        // the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AuthStructure readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; each isNull check turns SQL NULL into Java
        // null before any typed getter is called.
        AuthStructure entity = new AuthStructure( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idAuthStructure
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moderation
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moderationTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // moderationDesc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // moderationButton
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthStructure entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdAuthStructure(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModeration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModerationTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModerationDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModerationButton(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AuthStructure entity, long rowId) {
        // Returns the entity's own String key; the rowId has no link to _ID because a TEXT key is
        // not the rowid.
        return entity.get_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AuthStructure entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "AuthStructureList" to-many relationship of AuthentRegistration. */
    public synchronized List<AuthStructure> _queryAuthentRegistration_AuthStructureList(Long idAuthStructure) {
        // The method is synchronized, so only one thread can find the field null and build the
        // shared query.
        if (authentRegistration_AuthStructureListQuery == null) {
            QueryBuilder<AuthStructure> queryBuilder = queryBuilder();
            // The eq value here only seeds parameter 0 on the first build; each call replaces it
            // below.
            queryBuilder.where(Properties.IdAuthStructure.eq(idAuthStructure));
            authentRegistration_AuthStructureListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<AuthStructure> query = authentRegistration_AuthStructureListQuery.forCurrentThread();
        // Rebinding parameter 0 on each call lets the cached query serve any id: built first with
        // 7, a later call with 12 lists the rows whose ID_AUTH_STRUCTURE is 12.
        query.setParameter(0, idAuthStructure);
        // Runs the query at once and returns every matching row as a list.
        return query.list();
    }

}
