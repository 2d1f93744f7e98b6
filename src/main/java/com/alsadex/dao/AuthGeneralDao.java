/*
 * Maps AuthGeneral objects to rows of the AUTH_GENERAL SQLite table on top of greenDAO's
 * AbstractDao. The column order fixed by Properties (0 to 12) is the single contract shared by the
 * projections, createTable, bindValues, readKey and both readEntity methods, so all of them move
 * together if a column is added or reordered. Besides flat rows, the deep methods build one cached
 * SELECT that LEFT JOINs six related tables through DAOs taken from daoSession, then slice each
 * result row into the main entity and its related objects by walking column offsets in the same
 * join order. The deep methods read daoSession, which only the second constructor sets.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthGeneral;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "AUTH_GENERAL".
*/
public class AuthGeneralDao extends AbstractDao<AuthGeneral, Long> {

    /**
     * Columns follow Properties order, so result position i matches Property ordinal i, with the
     * key at position 7 rather than first; the trailing space lets a WHERE clause be appended
     * directly.
     */
    public static final String PROJECTION_DEFAULT = "SELECT T.ACTIVATED , T.ID_EVENT , T.AUTH_NOT_LOGGED_ID , T.MY_VISITID , T.LOGIN_ID , T.REGISTRATION_ID , T.DESIGN_ID , T._id , T.CONNECTED , T.GUEST , T.SIGNUP , T.SIGNUP_URL , T.MY_VISIT_AUTH   FROM AUTH_GENERAL T ";
    /**
     * Unlike PROJECTION_DEFAULT, these two variants select DISTINCT rows. The _CURSOR form also
     * aliases T._id as _id so a cursor still exposes a column named _id.
     */
    public static final String PROJECTION_DISTINCT = "SELECT DISTINCT T.ACTIVATED, T.ID_EVENT, T.AUTH_NOT_LOGGED_ID, T.MY_VISITID, T.LOGIN_ID, T.REGISTRATION_ID, T.DESIGN_ID, T._id, T.CONNECTED, T.GUEST, T.SIGNUP, T.SIGNUP_URL, T.MY_VISIT_AUTH  FROM AUTH_GENERAL T ";
    public static final String PROJECTION_DISTINCT_CURSOR = "SELECT DISTINCT T.ACTIVATED, T.ID_EVENT, T.AUTH_NOT_LOGGED_ID, T.MY_VISITID, T.LOGIN_ID, T.REGISTRATION_ID, T.DESIGN_ID, T._id as _id, T.CONNECTED, T.GUEST, T.SIGNUP, T.SIGNUP_URL, T.MY_VISIT_AUTH  FROM AUTH_GENERAL T ";
    public static final String TABLENAME = "AUTH_GENERAL";

    /**
     * Properties of entity AuthGeneral.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's 0-based position; bindValues binds at ordinal + 1 because
         * SQLiteStatement indexes from 1, and readEntity reads at offset + ordinal.
         */
        public final static Property Activated = new Property(0, Boolean.class, "activated", false, "ACTIVATED");
        public final static Property IdEvent = new Property(1, Long.class, "idEvent", false, "ID_EVENT");
        public final static Property AuthNotLoggedId = new Property(2, Long.class, "authNotLoggedId", false, "AUTH_NOT_LOGGED_ID");
        public final static Property MyVisitid = new Property(3, Long.class, "myVisitid", false, "MY_VISITID");
        public final static Property LoginId = new Property(4, Long.class, "loginId", false, "LOGIN_ID");
        public final static Property RegistrationId = new Property(5, Long.class, "registrationId", false, "REGISTRATION_ID");
        public final static Property DesignId = new Property(6, Long.class, "designId", false, "DESIGN_ID");
        /**
         * The only Property flagged as primary key; readKey and readEntity both depend on it
         * sitting at position 7.
         */
        public final static Property Id = new Property(7, Long.class, "id", true, "_id");
        public final static Property Connected = new Property(8, Boolean.class, "connected", false, "CONNECTED");
        public final static Property Guest = new Property(9, Boolean.class, "guest", false, "GUEST");
        public final static Property Signup = new Property(10, Boolean.class, "signup", false, "SIGNUP");
        /**
         * The only String property and the only TEXT column; every other column is stored as
         * INTEGER.
         */
        public final static Property SignupUrl = new Property(11, String.class, "signupUrl", false, "SIGNUP_URL");
        public final static Property MyVisitAuth = new Property(12, Boolean.class, "myVisitAuth", false, "MY_VISIT_AUTH");
    };

    /**
     * Skipped by Jackson when this object is serialized; it stays null when the one-argument
     * constructor is used.
     */
    @JsonIgnore
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so attachEntity hands entities a null session and the deep methods
     * cannot reach the related DAOs; use the two-argument form for those.
     */
    public AuthGeneralDao(DaoConfig config) {
        super(config);
    }
    
    public AuthGeneralDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so running this again with
        // ifNotExists true leaves existing objects untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1 and read back with getShort(...) != 0, so any
        // nonzero value reads as true.
        db.execSQL("CREATE TABLE " + constraint + "\'AUTH_GENERAL\' (" + //
                "\'ACTIVATED\' INTEGER," + // 0: activated
                "\'ID_EVENT\' INTEGER," + // 1: idEvent
                "\'AUTH_NOT_LOGGED_ID\' INTEGER," + // 2: authNotLoggedId
                "\'MY_VISITID\' INTEGER," + // 3: myVisitid
                "\'LOGIN_ID\' INTEGER," + // 4: loginId
                "\'REGISTRATION_ID\' INTEGER," + // 5: registrationId
                "\'DESIGN_ID\' INTEGER," + // 6: designId
                "\'_id\' INTEGER PRIMARY KEY ," + // 7: id
                "\'CONNECTED\' INTEGER," + // 8: connected
                "\'GUEST\' INTEGER," + // 9: guest
                "\'SIGNUP\' INTEGER," + // 10: signup
                "\'SIGNUP_URL\' TEXT," + // 11: signupUrl
                "\'MY_VISIT_AUTH\' INTEGER);"); // 12: myVisitAuth
        // One index per reference column, the same six columns that getSelectDeep joins on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_GENERAL_ID_EVENT ON AUTH_GENERAL" +
                " (ID_EVENT);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_GENERAL_AUTH_NOT_LOGGED_ID ON AUTH_GENERAL" +
                " (AUTH_NOT_LOGGED_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_GENERAL_MY_VISITID ON AUTH_GENERAL" +
                " (MY_VISITID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_GENERAL_LOGIN_ID ON AUTH_GENERAL" +
                " (LOGIN_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_GENERAL_REGISTRATION_ID ON AUTH_GENERAL" +
                " (REGISTRATION_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUTH_GENERAL_DESIGN_ID ON AUTH_GENERAL" +
                " (DESIGN_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes the indexes created by createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'AUTH_GENERAL\'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AuthGeneral entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // Getters are read after this hook, so whatever it sets on the entity is what gets
        // written.
        entity.onBeforeSave();
        Boolean activated = entity.getActivated();
        if (activated != null) {
            // true binds 1 and false binds 0; a null Boolean stays unbound and is stored as NULL.
            stmt.bindLong(1, activated ? 1l: 0l);
        }
 
        Long idEvent = entity.getIdEvent();
        if (idEvent != null) {
            stmt.bindLong(2, idEvent);
        }
 
        Long authNotLoggedId = entity.getAuthNotLoggedId();
        if (authNotLoggedId != null) {
            stmt.bindLong(3, authNotLoggedId);
        }
 
        Long myVisitid = entity.getMyVisitid();
        if (myVisitid != null) {
            stmt.bindLong(4, myVisitid);
        }
 
        Long loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindLong(5, loginId);
        }
 
        Long registrationId = entity.getRegistrationId();
        if (registrationId != null) {
            stmt.bindLong(6, registrationId);
        }
 
        Long designId = entity.getDesignId();
        if (designId != null) {
            stmt.bindLong(7, designId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays unbound, and as an INTEGER PRIMARY KEY it aliases
            // SQLite's rowid, so an insert gets a new rowid that updateKeyAfterInsert copies back.
            stmt.bindLong(8, id);
        }
 
        Boolean connected = entity.getConnected();
        if (connected != null) {
            stmt.bindLong(9, connected ? 1l: 0l);
        }
 
        Boolean guest = entity.getGuest();
        if (guest != null) {
            stmt.bindLong(10, guest ? 1l: 0l);
        }
 
        Boolean signup = entity.getSignup();
        if (signup != null) {
            stmt.bindLong(11, signup ? 1l: 0l);
        }
 
        String signupUrl = entity.getSignupUrl();
        if (signupUrl != null) {
            stmt.bindString(12, signupUrl);
        }
 
        Boolean myVisitAuth = entity.getMyVisitAuth();
        if (myVisitAuth != null) {
            stmt.bindLong(13, myVisitAuth ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(AuthGeneral entity) {
        super.attachEntity(entity);
        // Gives each entity this DAO's session once the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, position 7; offset allows reading from a wider row, such as a
        // join, where this entity's block does not start at 0.
        return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
    }    

    /** @inheritdoc */
    @Override
    public AuthGeneral readEntity(Cursor cursor, int offset) {
        // Constructor arguments must stay in Properties order; for example, with offset 13 the
        // loginId value comes from cursor column 17.
        AuthGeneral entity = new AuthGeneral( //
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0, // activated
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idEvent
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // authNotLoggedId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // myVisitid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // loginId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // registrationId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // designId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // id
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // connected
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // guest
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // signup
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // signupUrl
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // myVisitAuth
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthGeneral entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form, so a NULL column also clears the field to null.
        entity.setActivated(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        entity.setIdEvent(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAuthNotLoggedId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMyVisitid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLoginId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRegistrationId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDesignId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setConnected(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setGuest(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setSignup(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSignupUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMyVisitAuth(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthGeneral entity, long rowId) {
        // The rowId returned by the insert is the _id value because _id is the rowid alias, so it
        // becomes both the entity's id and the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AuthGeneral entity) {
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
        // Returning true lets the base class run update operations for this entity.
        return true;
    }
    
    /**
     * Cache for the deep SELECT text, built on first use and kept for this DAO instance.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // The text depends only on fixed column lists, so building it once and reusing it gives
        // the same result on every call.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are emitted as T's own 13 columns, then T0 through T5; loadCurrentDeep
            // must read its blocks in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getInfoEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getAuthDesignProfileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getAuthNotLoggedDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getAuthMyVisitDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getAuthLoginDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getAuthentRegistrationDao().getAllColumns());
            // LEFT JOIN keeps rows whose reference column is NULL or matches nothing; the related
            // block's columns then come back NULL.
            builder.append(" FROM AUTH_GENERAL T");
            builder.append(" LEFT JOIN INFO_EVENT T0 ON T.\'ID_EVENT\'=T0.\'_id\'");
            builder.append(" LEFT JOIN AUTH_DESIGN_PROFILE T1 ON T.\'DESIGN_ID\'=T1.\'_id\'");
            builder.append(" LEFT JOIN AUTH_NOT_LOGGED T2 ON T.\'AUTH_NOT_LOGGED_ID\'=T2.\'_id\'");
            builder.append(" LEFT JOIN AUTH_MY_VISIT T3 ON T.\'MY_VISITID\'=T3.\'_id\'");
            builder.append(" LEFT JOIN AUTH_LOGIN T4 ON T.\'LOGIN_ID\'=T4.\'_id\'");
            builder.append(" LEFT JOIN AUTHENT_REGISTRATION T5 ON T.\'REGISTRATION_ID\'=T5.\'_id\'");
            // Ends with a space so callers can append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected AuthGeneral loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this entity from columns 0 to 12; lock is passed on to loadCurrent for the
        // identity scope.
        AuthGeneral entity = loadCurrent(cursor, 0, lock);
        // The first related block starts right after this entity's columns, at 13; each step below
        // adds the size of the block just read.
        int offset = getAllColumns().length;

        // Blocks are read as InfoEvent, AuthDesignProfile, AuthNotLogged, AuthMyVisit, AuthLogin,
        // AuthentRegistration, matching aliases T0 to T5 in getSelectDeep.
        entity.setInfoEvent(loadCurrentOther(daoSession.getInfoEventDao(), cursor, offset));
        offset += daoSession.getInfoEventDao().getAllColumns().length;

        entity.setAuthDesignProfile(loadCurrentOther(daoSession.getAuthDesignProfileDao(), cursor, offset));
        offset += daoSession.getAuthDesignProfileDao().getAllColumns().length;

        entity.setAuthNotLogged(loadCurrentOther(daoSession.getAuthNotLoggedDao(), cursor, offset));
        offset += daoSession.getAuthNotLoggedDao().getAllColumns().length;

        entity.setAuthMyVisit(loadCurrentOther(daoSession.getAuthMyVisitDao(), cursor, offset));
        offset += daoSession.getAuthMyVisitDao().getAllColumns().length;

        entity.setAuthLogin(loadCurrentOther(daoSession.getAuthLoginDao(), cursor, offset));
        offset += daoSession.getAuthLoginDao().getAllColumns().length;

        // Last block, so the offset is not advanced further.
        entity.setAuthentRegistration(loadCurrentOther(daoSession.getAuthentRegistrationDao(), cursor, offset));

        return entity;    
    }

    public AuthGeneral loadDeep(Long key) {
        // Only one argument is bound below, so the key must be a single primary-key column.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a ? placeholder on the T-qualified key column, which keyArray
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws with the count, so a returned entity
            // always comes from exactly one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // A single row is read here, so the identity scope is locked per call by passing true.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AuthGeneral objects. */
    public List<AuthGeneral> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor skips the loop and returns an
        // empty list without locking.
        int count = cursor.getCount();
        List<AuthGeneral> list = new ArrayList<AuthGeneral>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and sized for count entries, which is
            // why each row is loaded with lock false; finally releases the lock even if a row
            // fails.
            if (identityScope != null) {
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
    
    /**
     * Unlike loadAllDeepFromCursor, this closes the cursor, including when loading throws.
     */
    protected List<AuthGeneral> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AuthGeneral> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space of the deep SELECT, so it should
        // start with WHERE, ORDER BY or similar and name columns through the aliases T and T0 to
        // T5; selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
