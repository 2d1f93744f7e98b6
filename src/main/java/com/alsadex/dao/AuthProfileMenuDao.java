/*
 * Maps AuthProfileMenu objects to a four-column SQLite table that declares no primary key, so the
 * DAO's key type is Void and every key method returns null. Entities are written through
 * bindValues as parameters 1 to 4. They are read back through readEntity in the same column order
 * as the Properties ordinals and the CREATE TABLE text. The DAO also answers the to-many lookup of
 * AuthGeneral rows by ID_EVENT, building that query once and reusing it on later calls.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthProfileMenu;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "AUTH_PROFILE_MENU".
*/
public class AuthProfileMenuDao extends AbstractDao<AuthProfileMenu, Void> {

    public static final String TABLENAME = "AUTH_PROFILE_MENU";

    /**
     * Properties of entity AuthProfileMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals start at 0 with IdEvent because no key column comes before it; Prio is an
         * Integer kept in an INTEGER column.
         */
        public final static Property IdEvent = new Property(0, Long.class, "idEvent", false, "ID_EVENT");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Prio = new Property(3, Integer.class, "prio", false, "PRIO");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built lazily by the first relationship lookup and then kept for the life of this DAO;
     * JsonIgnore keeps it out of Jackson output.
     */
    @JsonIgnore
    private Query<AuthProfileMenu> authGeneral_AuthProfileMenuListQuery;

    public AuthProfileMenuDao(DaoConfig config) {
        super(config);
    }
    
    public AuthProfileMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so rows are told apart only by SQLite's implicit
        // rowid, which this DAO never reads.
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_PROFILE_MENU' (" + //
                "'ID_EVENT' INTEGER," + // 0: idEvent
                "'TYPE' TEXT," + // 1: type
                "'TEXT' TEXT," + // 2: text
                "'PRIO' INTEGER);"); // 3: prio
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_PROFILE_MENU'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthProfileMenu entity) {
        // Any parameter left unbound after the clear is NULL, which is how a null field reaches
        // the row.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        Long idEvent = entity.getIdEvent();
        if (idEvent != null) {
            stmt.bindLong(1, idEvent);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            // The Integer is widened to long for binding; it is read back with getInt, so stored
            // values are expected to stay within int range.
            stmt.bindLong(4, prio);
        }
    }

    @Override
    protected void attachEntity(AuthProfileMenu entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so every row yields a null key; the cursor and offset go
        // unused.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AuthProfileMenu readEntity(Cursor cursor, int offset) {
        // getInt for PRIO matches the Integer type the entity stores, while ID_EVENT is read with
        // getLong.
        AuthProfileMenu entity = new AuthProfileMenu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idEvent
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // prio
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthProfileMenu entity, int offset) {
        entity.setIdEvent(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrio(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AuthProfileMenu entity, long rowId) {
        // The rowId SQLite returns is dropped, so the entity holds no record of which row it
        // became.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(AuthProfileMenu entity) {
        // Always null whatever the entity, since the entity has no key field.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "AuthProfileMenuList" to-many relationship of AuthGeneral. */
    public synchronized List<AuthProfileMenu> _queryAuthGeneral_AuthProfileMenuList(Long idEvent) {
        // Synchronized so two threads cannot both see a null field and build the query twice; the
        // where clause captures the first caller's idEvent, but that value only seeds parameter 0.
        if (authGeneral_AuthProfileMenuListQuery == null) {
            QueryBuilder<AuthProfileMenu> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdEvent.eq(idEvent));
            authGeneral_AuthProfileMenuListQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<AuthProfileMenu> query = authGeneral_AuthProfileMenuListQuery.forCurrentThread();
        // Parameter 0 is the single eq condition; resetting it on every call means a query first
        // built for idEvent 5 returns the rows for idEvent 9 when it is called with 9.
        query.setParameter(0, idEvent);
        // Runs the query at once and returns every matching row as a list.
        return query.list();
    }

}
