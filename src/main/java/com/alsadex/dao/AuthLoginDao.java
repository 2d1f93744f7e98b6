/*
 * Maps rows of the AUTH_LOGIN table to AuthLogin objects and back through greenDAO's AbstractDao.
 * The table has seventeen columns: an EVENT_ID, an integer primary key _id, three booleans stored
 * as 0 or 1 integers, and text for the rest. Writes bind each field by position, reads rebuild the
 * object column by column, and after an insert the new row id becomes the entity's id. Deep loads
 * left-join AUTH_GENERAL on EVENT_ID and attach the matching AuthGeneral to each AuthLogin. Those
 * deep loads read this table's seventeen columns first and the joined columns after them, using
 * the DaoSession given to the two-argument constructor.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.AuthLogin;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * events auth login
 */
public class AuthLoginDao extends AbstractDao<AuthLogin, Long> {

    public static final String TABLENAME = "AUTH_LOGIN";
    /**
     * The projections list the seventeen columns in Properties order under alias T. The two
     * DISTINCT forms drop duplicate rows, and the cursor form aliases _id as _id, the column name
     * Android cursor adapters look for.
     */
    public static final String PROJECTION_DISTINCT_CURSOR =
            "SELECT DISTINCT T.EVENT_ID, T._id as _id, T.TITLE, T.LOGIN_LABEL, T.PWD_LABEL, T.SIGNUP_LABEL, T.SUBMIT_LABEL, T.GUEST_LABEL, T.PHOTO, T.PHOTO_REQUIRED, T.PHOTO_SUBMIT, T.PROFIL, T.DESCRIPTION, T.FORGOT_PWD_LABEL, T.FORGOT_PWD_TYPE, T.FORGOT_PWD_DESC, T.FORGOT_PWD_URL  FROM AUTH_LOGIN T ";
    public static final String PROJECTION_DISTINCT =
            "SELECT DISTINCT T.EVENT_ID, T._id, T.TITLE, T.LOGIN_LABEL, T.PWD_LABEL, T.SIGNUP_LABEL, T.SUBMIT_LABEL, T.GUEST_LABEL, T.PHOTO, T.PHOTO_REQUIRED, T.PHOTO_SUBMIT, T.PROFIL, T.DESCRIPTION, T.FORGOT_PWD_LABEL, T.FORGOT_PWD_TYPE, T.FORGOT_PWD_DESC, T.FORGOT_PWD_URL  FROM AUTH_LOGIN T ";
    public static final String PROJECTION_DEFAULT =
            "SELECT T.EVENT_ID , T._id , T.TITLE , T.LOGIN_LABEL , T.PWD_LABEL , T.SIGNUP_LABEL , T.SUBMIT_LABEL , T.GUEST_LABEL , T.PHOTO , T.PHOTO_REQUIRED , T.PHOTO_SUBMIT , T.PROFIL , T.DESCRIPTION , T.FORGOT_PWD_LABEL , T.FORGOT_PWD_TYPE , T.FORGOT_PWD_DESC , T.FORGOT_PWD_URL   FROM AUTH_LOGIN T ";

    /**
     * Properties of entity AuthLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset readEntity adds to its base offset, and the bind index
         * in bindValues is ordinal plus one. For example, Title is ordinal 2, read at offset + 2
         * and bound at position 3. Only Id, ordinal 1, is flagged as primary key.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property LoginLabel = new Property(3, String.class, "loginLabel", false, "LOGIN_LABEL");
        public final static Property PwdLabel = new Property(4, String.class, "pwdLabel", false, "PWD_LABEL");
        public final static Property SignupLabel = new Property(5, String.class, "signupLabel", false, "SIGNUP_LABEL");
        public final static Property SubmitLabel = new Property(6, String.class, "submitLabel", false, "SUBMIT_LABEL");
        public final static Property GuestLabel = new Property(7, String.class, "guestLabel", false, "GUEST_LABEL");
        /**
         * Photo, PhotoRequired and Profil are Boolean here but stored in INTEGER columns,
         * converted in bindValues and readEntity.
         */
        public final static Property Photo = new Property(8, Boolean.class, "photo", false, "PHOTO");
        public final static Property PhotoRequired = new Property(9, Boolean.class, "photoRequired", false, "PHOTO_REQUIRED");
        public final static Property PhotoSubmit = new Property(10, String.class, "photoSubmit", false, "PHOTO_SUBMIT");
        public final static Property Profil = new Property(11, Boolean.class, "profil", false, "PROFIL");
        public final static Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
        public final static Property ForgotPwdLabel = new Property(13, String.class, "forgotPwdLabel", false, "FORGOT_PWD_LABEL");
        public final static Property ForgotPwdType = new Property(14, String.class, "forgotPwdType", false, "FORGOT_PWD_TYPE");
        public final static Property ForgotPwdDesc = new Property(15, String.class, "forgotPwdDesc", false, "FORGOT_PWD_DESC");
        public final static Property ForgotPwdUrl = new Property(16, String.class, "forgotPwdUrl", false, "FORGOT_PWD_URL");
    }


    /**
     * Set only by the two-argument constructor. attachEntity passes it to each loaded entity, and
     * the deep methods get the AuthGeneral DAO from it, so those paths need a session.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built once on first use and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so entities built through this DAO get no session and the deep
     * methods cannot reach the AuthGeneral DAO.
     */
    public AuthLoginDao(DaoConfig config) {
        super(config);
    }

    public AuthLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true inserts IF NOT EXISTS, so calling createTable on a database that
        // already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it the row id: leaving it unbound on insert
        // lets SQLite assign one. No index is created here, so lookups by EVENT_ID scan the table.
        db.execSQL("CREATE TABLE " + constraint + "'AUTH_LOGIN' (" + //
                "'EVENT_ID' INTEGER," + // 0: eventId
                "'_id' INTEGER PRIMARY KEY ," + // 1: id
                "'TITLE' TEXT," + // 2: title
                "'LOGIN_LABEL' TEXT," + // 3: loginLabel
                "'PWD_LABEL' TEXT," + // 4: pwdLabel
                "'SIGNUP_LABEL' TEXT," + // 5: signupLabel
                "'SUBMIT_LABEL' TEXT," + // 6: submitLabel
                "'GUEST_LABEL' TEXT," + // 7: guestLabel
                "'PHOTO' INTEGER," + // 8: photo
                "'PHOTO_REQUIRED' INTEGER," + // 9: photoRequired
                "'PHOTO_SUBMIT' TEXT," + // 10: photoSubmit
                "'PROFIL' INTEGER," + // 11: profil
                "'DESCRIPTION' TEXT," + // 12: description
                "'FORGOT_PWD_LABEL' TEXT," + // 13: forgotPwdLabel
                "'FORGOT_PWD_TYPE' TEXT," + // 14: forgotPwdType
                "'FORGOT_PWD_DESC' TEXT," + // 15: forgotPwdDesc
                "'FORGOT_PWD_URL' TEXT);"); // 16: forgotPwdUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTH_LOGIN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AuthLogin entity) {
        // The statement is reused across rows, and null fields below skip their bind. A null field
        // is written as NULL only because the earlier bindings were cleared here.
        stmt.clearBindings();
 
        // Runs the entity's own pre-save hook before any field is read, so values it sets are the
        // ones written.
        entity.onBeforeSave();

        // Bind positions follow createTable's column order: EVENT_ID is 1, _id 2, and so on up to
        // FORGOT_PWD_URL at 17.
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so on insert SQLite picks the key and
            // updateKeyAfterInsert copies it back.
            stmt.bindLong(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String loginLabel = entity.getLoginLabel();
        if (loginLabel != null) {
            stmt.bindString(4, loginLabel);
        }
 
        String pwdLabel = entity.getPwdLabel();
        if (pwdLabel != null) {
            stmt.bindString(5, pwdLabel);
        }
 
        String signupLabel = entity.getSignupLabel();
        if (signupLabel != null) {
            stmt.bindString(6, signupLabel);
        }
 
        String submitLabel = entity.getSubmitLabel();
        if (submitLabel != null) {
            stmt.bindString(7, submitLabel);
        }
 
        String guestLabel = entity.getGuestLabel();
        if (guestLabel != null) {
            stmt.bindString(8, guestLabel);
        }
 
        Boolean photo = entity.getPhoto();
        if (photo != null) {
            // A Boolean is stored as 1 for true and 0 for false; null stays unbound and so stays
            // NULL. The same rule applies to photoRequired and profil.
            stmt.bindLong(9, photo ? 1l: 0l);
        }
 
        Boolean photoRequired = entity.getPhotoRequired();
        if (photoRequired != null) {
            stmt.bindLong(10, photoRequired ? 1l: 0l);
        }
 
        String photoSubmit = entity.getPhotoSubmit();
        if (photoSubmit != null) {
            stmt.bindString(11, photoSubmit);
        }
 
        Boolean profil = entity.getProfil();
        if (profil != null) {
            stmt.bindLong(12, profil ? 1l: 0l);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
 
        String forgotPwdLabel = entity.getForgotPwdLabel();
        if (forgotPwdLabel != null) {
            stmt.bindString(14, forgotPwdLabel);
        }
 
        String forgotPwdType = entity.getForgotPwdType();
        if (forgotPwdType != null) {
            stmt.bindString(15, forgotPwdType);
        }
 
        String forgotPwdDesc = entity.getForgotPwdDesc();
        if (forgotPwdDesc != null) {
            stmt.bindString(16, forgotPwdDesc);
        }
 
        String forgotPwdUrl = entity.getForgotPwdUrl();
        if (forgotPwdUrl != null) {
            stmt.bindString(17, forgotPwdUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(AuthLogin entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can resolve its AuthGeneral relation itself.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column (_id), hence offset + 1 and not offset; a NULL _id reads as
        // a null key.
        return !cursor.isNull(offset + 1) ? cursor.getLong(offset + 1) : null;
    }    

    /** @inheritdoc */
    @Override
    public AuthLogin readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, and the
        // first of the T columns in a deep join. Each column is checked with isNull first so NULL
        // becomes null instead of 0, false or an empty value.
        AuthLogin entity = new AuthLogin( //
            !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null, // eventId
            !cursor.isNull(offset + 1) ? cursor.getLong(offset + 1) : null, // id
            !cursor.isNull(offset + 2) ? cursor.getString(offset + 2) : null, // title
            !cursor.isNull(offset + 3) ? cursor.getString(offset + 3) : null, // loginLabel
            !cursor.isNull(offset + 4) ? cursor.getString(offset + 4) : null, // pwdLabel
            !cursor.isNull(offset + 5) ? cursor.getString(offset + 5) : null, // signupLabel
            !cursor.isNull(offset + 6) ? cursor.getString(offset + 6) : null, // submitLabel
            !cursor.isNull(offset + 7) ? cursor.getString(offset + 7) : null, // guestLabel
            !cursor.isNull(offset + 8) ? cursor.getShort(offset + 8) != 0 : null, // photo
            !cursor.isNull(offset + 9) ? cursor.getShort(offset + 9) != 0 : null, // photoRequired
            !cursor.isNull(offset + 10) ? cursor.getString(offset + 10) : null, // photoSubmit
            !cursor.isNull(offset + 11) ? cursor.getShort(offset + 11) != 0 : null, // profil
            !cursor.isNull(offset + 12) ? cursor.getString(offset + 12) : null, // description
            !cursor.isNull(offset + 13) ? cursor.getString(offset + 13) : null, // forgotPwdLabel
            !cursor.isNull(offset + 14) ? cursor.getString(offset + 14) : null, // forgotPwdType
            !cursor.isNull(offset + 15) ? cursor.getString(offset + 15) : null, // forgotPwdDesc
            !cursor.isNull(offset + 16) ? cursor.getString(offset + 16) : null // forgotPwdUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AuthLogin entity, int offset) {
        // Same column-to-field mapping as the constructor form, but it overwrites an existing
        // object in place, including its id.
        entity.setEventId(!cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null);
        entity.setId(!cursor.isNull(offset + 1) ? cursor.getLong(offset + 1) : null);
        entity.setTitle(!cursor.isNull(offset + 2) ? cursor.getString(offset + 2) : null);
        entity.setLoginLabel(!cursor.isNull(offset + 3) ? cursor.getString(offset + 3) : null);
        entity.setPwdLabel(!cursor.isNull(offset + 4) ? cursor.getString(offset + 4) : null);
        entity.setSignupLabel(!cursor.isNull(offset + 5) ? cursor.getString(offset + 5) : null);
        entity.setSubmitLabel(!cursor.isNull(offset + 6) ? cursor.getString(offset + 6) : null);
        entity.setGuestLabel(!cursor.isNull(offset + 7) ? cursor.getString(offset + 7) : null);
        entity.setPhoto(!cursor.isNull(offset + 8) ? cursor.getShort(offset + 8) != 0 : null);
        entity.setPhotoRequired(!cursor.isNull(offset + 9) ? cursor.getShort(offset + 9) != 0 : null);
        entity.setPhotoSubmit(!cursor.isNull(offset + 10) ? cursor.getString(offset + 10) : null);
        entity.setProfil(!cursor.isNull(offset + 11) ? cursor.getShort(offset + 11) != 0 : null);
        entity.setDescription(!cursor.isNull(offset + 12) ? cursor.getString(offset + 12) : null);
        entity.setForgotPwdLabel(!cursor.isNull(offset + 13) ? cursor.getString(offset + 13) : null);
        entity.setForgotPwdType(!cursor.isNull(offset + 14) ? cursor.getString(offset + 14) : null);
        entity.setForgotPwdDesc(!cursor.isNull(offset + 15) ? cursor.getString(offset + 15) : null);
        entity.setForgotPwdUrl(!cursor.isNull(offset + 16) ? cursor.getString(offset + 16) : null);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AuthLogin entity, long rowId) {
        // rowId is the value SQLite assigned to _id, the row-id alias, so the entity now carries
        // its database key. Returning it gives the library the key for its identity scope.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AuthLogin entity) {
        // A null entity, or one not yet inserted without an id, gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Lets the library refresh attached entities from the database and update them.
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null)
        {
            // This table's seventeen columns come first under alias T, followed by all AuthGeneral
            // columns under T0; loadCurrentDeep depends on that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAuthGeneralDao().getAllColumns());
            builder.append(" FROM AUTH_LOGIN T");
            // LEFT JOIN keeps an AuthLogin whose EVENT_ID matches no AuthGeneral row; its T0
            // columns come back NULL.
            builder.append(" LEFT JOIN AUTH_GENERAL T0 ON T.'EVENT_ID'=T0.'_id'");
            // The trailing space lets loadDeep and queryDeep append their WHERE text directly.
            builder.append(' ');
    
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
    protected AuthLogin loadCurrentDeep(Cursor cursor, boolean lock) {
        // Offset 0 reads the AuthLogin from the T columns.
        AuthLogin entity = loadCurrent(cursor, 0, lock);     
        // The AuthGeneral columns begin right after this table's seventeen, so offset is 17.
        int offset = getAllColumns().length;
   
        entity.setAuthGeneral(loadCurrentOther(daoSession.getAuthGeneralDao(), cursor, offset));

        return entity;    
    }
    
    public AuthLogin loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T's key column compared with a ? placeholder; the key below fills it as a bound
        // string argument, not as text in the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // For example, key 42 runs the deep SELECT restricted to T._id = ? with the argument "42".
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A first row that is not also the last means more than one row
            // matched, which throws with the row count. Since _id is the primary key and the join
            // is on AUTH_GENERAL's _id, at most one row is expected.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // finally closes the cursor on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AuthLogin objects. */
    public List<AuthLogin> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front; an empty cursor skips the loop and returns the empty
        // list.
        List<AuthLogin> list = new ArrayList<AuthLogin>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope lock is taken once for the batch, with room reserved for count
                // entries, so each row below loads with lock false. The finally block unlocks even
                // when a row throws.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Reads each row through the same deep path as loadDeep, so each AuthLogin
                    // arrives with its AuthGeneral already set.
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
     * Wraps the read so the cursor is closed whether or not reading succeeds.
     */
    protected List<AuthLogin> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AuthLogin> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with a clause keyword
        // and name columns through T or T0; selectionArg fills its ? marks, for example
        // queryDeep("WHERE T.EVENT_ID = ?", "7").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
