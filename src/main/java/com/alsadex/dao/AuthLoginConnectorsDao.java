/*
 * Maps rows of the AUTH_LOGIN_CONNECTORS table (an event id, a text TP and an integer PRIO) to
 * AuthLoginConnectors objects and back through greenDAO's AbstractDao. The table has no primary
 * key, so every key method yields null. ID_EVENT links each row to an AuthLogin _id. That link
 * drives both the cached to-many query, which lists the connectors for one AuthLogin, and the deep
 * loads, which left-join AUTH_LOGIN and attach the matching AuthLogin to each connector. Deep
 * loads read this table's columns first and the joined columns after them, and they need the
 * DaoSession given to the two-argument constructor.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthLoginConnectors;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * AuthLogin connectors
 */
public class AuthLoginConnectorsDao extends AbstractDao<AuthLoginConnectors, Void> {

    public static final String TABLENAME = "AUTH_LOGIN_CONNECTORS";
    /**
     * The three projection strings select this table's columns in the same order as Properties,
     * aliased T, so a row read through them matches the offsets 0 to 2 that readEntity uses.
     */
    public static final String PROJECTION_DISTINCT_CURSOR =
            "SELECT T.ID_EVENT, T.TP, T.PRIO  FROM AUTH_LOGIN_CONNECTORS T ";
    public static final String PROJECTION_DISTINCT =
            "SELECT T.ID_EVENT, T.TP, T.PRIO  FROM AUTH_LOGIN_CONNECTORS T ";
    public static final String PROJECTION_DEFAULT =
            "SELECT T.ID_EVENT , T.TP , T.PRIO   FROM AUTH_LOGIN_CONNECTORS T ";

    /**
     * Properties of entity AuthLoginConnectors.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset readEntity adds to its base offset; the bind index in
         * bindValues is the ordinal plus one because SQLite bind positions count from 1. No
         * property is marked as primary key.
         */
        public final static Property IdEvent = new Property(0, Long.class, "idEvent", false, "ID_EVENT");
        public final static Property Tp = new Property(1, String.class, "tp", false, "TP");
        public final static Property Prio = new Property(2, Integer.class, "prio", false, "PRIO");
    }


    /**
     * Set only by the two-argument constructor. attachEntity hands it to each loaded entity, and
     * the deep methods fetch the AuthLogin DAO from it, so those paths need a session.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built once on first use and then reused.
     */
    private String selectDeep;
    /**
     * Cached to-many query, built on the first call of _queryAuthLogin_AuthLoginConnectorsList and
     * reused afterwards with a new parameter value.
     */
    @JsonIgnore
    private Query<AuthLoginConnectors> authLogin_AuthLoginConnectorsListQuery;

    public AuthLoginConnectorsDao(DaoConfig config) {
        super(config);
    }

    public AuthLoginConnectorsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the prefix goes into both CREATE TABLE and CREATE INDEX, so a
        // second createTable call does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is declared as a key. ID_EVENT is indexed because both the to-many query and
        // the deep join match on it.
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_LOGIN_CONNECTORS' (" + //
                "'ID_EVENT' INTEGER," + // 0: idEvent
                "'TP' TEXT," + // 1: tp
                "'PRIO' INTEGER);"); // 2: prio
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_LOGIN_CONNECTORS_ID_EVENT ON AUTH_LOGIN_CONNECTORS" +
                " (ID_EVENT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_LOGIN_CONNECTORS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AuthLoginConnectors entity) {
        // The statement is reused, and a null field below skips its bind. Such a column ends up
        // NULL only because the earlier bindings were cleared here.
        stmt.clearBindings();
 
        // Runs the entity's own pre-save hook before any field is read.
        entity.onBeforeSave();

        // Positions 1, 2 and 3 are ID_EVENT, TP and PRIO, the column order from createTable; any
        // null value is left unbound.
        Long idEvent = entity.getIdEvent();
        if (idEvent != null) {
            stmt.bindLong(1, idEvent);
        }
 
        String tp = entity.getTp();
        if (tp != null) {
            stmt.bindString(2, tp);
        }
 
        Integer prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(3, prio);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(AuthLoginConnectors entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can resolve its AuthLogin relation on its own.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Rows carry no key column, so no key is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AuthLoginConnectors readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, with
        // joined columns following in a deep join. Each column is checked with isNull first, so
        // NULL stays null instead of becoming 0 or an empty value.
        AuthLoginConnectors entity = new AuthLoginConnectors( //
            !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null, // idEvent
            !cursor.isNull(offset + 1) ? cursor.getString(offset + 1) : null, // tp
            !cursor.isNull(offset + 2) ? cursor.getInt(offset + 2) : null // prio
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthLoginConnectors entity, int offset) {
        // Same mapping as the constructor form above, but it overwrites the fields of an existing
        // object.
        entity.setIdEvent(!cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null);
        entity.setTp(!cursor.isNull(offset + 1) ? cursor.getString(offset + 1) : null);
        entity.setPrio(!cursor.isNull(offset + 2) ? cursor.getInt(offset + 2) : null);
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AuthLoginConnectors entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AuthLoginConnectors entity) {
        // Without a key column, every entity reports a null key.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "authLogin_AuthLoginConnectorsList" to-many relationship of AuthLogin. */
    public synchronized List<AuthLoginConnectors> _queryAuthLogin_AuthLoginConnectorsList(Long idEvent) {
        // Synchronized, so two threads cannot both build and store the cached query.
        if (authLogin_AuthLoginConnectorsListQuery == null) {
            QueryBuilder<AuthLoginConnectors> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdEvent.eq(idEvent));
            authLogin_AuthLoginConnectorsListQuery = queryBuilder.build();
        }
        // Parameter 0 is the single eq condition added when the query was first built; the query
        // belongs to the thread that built it, so each thread works on its own copy.
        Query<AuthLoginConnectors> query = authLogin_AuthLoginConnectorsListQuery.forCurrentThread();
        query.setParameter(0, idEvent);
        // Example: idEvent 5 returns every connector whose ID_EVENT is 5, or an empty list when
        // none match.
        return query.list();
     }
     
    
    protected String getSelectDeep() {
        if (selectDeep == null)
        {
            // This table's columns come first under alias T, followed by all AuthLogin columns
            // under T0; loadCurrentDeep reads them in that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAuthLoginDao().getAllColumns());
            builder.append(" FROM AUTH_LOGIN_CONNECTORS T");
            // LEFT JOIN keeps connectors whose ID_EVENT matches no AuthLogin row; their T0 columns
            // come back NULL.
            builder.append(" LEFT JOIN AUTH_LOGIN T0 ON T.'ID_EVENT'=T0.'_id'");
            // The trailing space lets callers append WHERE text directly.
            builder.append(' ');
    
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
    protected AuthLoginConnectors loadCurrentDeep(Cursor cursor, boolean lock) {
        // Offset 0 reads the connector. The AuthLogin columns start right after this table's
        // three, so offset here is 3.
        AuthLoginConnectors entity = loadCurrent(cursor, 0, lock);     
        int offset = getAllColumns().length;
   
        entity.setAuthLogin(loadCurrentOther(daoSession.getAuthLoginDao(), cursor, offset));

        return entity;    
    }
    
    public AuthLoginConnectors loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a ? placeholder for each key column, so the key is passed as a
        // bound argument and is not written into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A first row that is not also the last means the key matched more
            // than one row, and that is reported with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AuthLoginConnectors objects. */
    public List<AuthLoginConnectors> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front; an empty cursor skips the loop and returns the empty
        // list.
        List<AuthLoginConnectors> list = new ArrayList<AuthLoginConnectors>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope lock is taken once for the whole batch, with room reserved for count
                // entries, so each row below loads with lock false. The finally block unlocks even
                // if one row fails.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<AuthLoginConnectors> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor whether or not reading succeeds.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AuthLoginConnectors> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must start with a clause keyword
        // and name columns through T or T0; selectionArg fills its ? marks, for example
        // queryDeep("WHERE T.PRIO > ?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
