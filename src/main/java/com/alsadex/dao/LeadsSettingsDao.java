/*
 * Maps LeadsSettings objects to rows of the SQLite table LEADS_SETTINGS through greenDAO's
 * AbstractDao, keyed by a Long _id. Writing goes through bindValues and reading through
 * readEntity, and both use the column order declared in Properties. Deep loading builds one SELECT
 * that LEFT JOINs seven related tables onto each row. It then splits every cursor row into this
 * entity and its related objects by counting each related DAO's columns. The daoSession field is
 * shared by attachEntity and all deep methods, so those paths need the constructor that takes a
 * session.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsAskForId;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;
import com.alsadex.models.LeadsSettingsSynchro;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "LEADS_SETTINGS".
*/
public class LeadsSettingsDao extends AbstractDao<LeadsSettings, Long> {

    /**
     * Columns are listed in the same order as Properties, so a cursor from this projection can be
     * passed to readEntity with offset 0.
     */
    public static final String PROJECTION_DEFAULT = "SELECT T._id , T.ID_MODULE , T.IS_ONLINE , T.HAS_SHARE_CONTACT , T.COMMENTS , T.MODE , T.NO_PASSWORD , T.SHOW_SPLASH , T.ID_SCAN_SETTINGS , T.ID_LEADS_SETTINGS , T.ID_QUALIFIER_SETTINGS , T.ID_EXPORT_SETTINGS , T.ID_SYNCHRO_SETTINGS , T.ID_ASK_FOR_ID_SETTINGS   FROM LEADS_SETTINGS T ";
    /**
     * DISTINCT applies to the whole result row; the parentheses around T._id do not limit it to
     * that one column.
     */
    public static final String PROJECTION_DISTINCT = "SELECT DISTINCT(T._id), T.ID_MODULE, T.IS_ONLINE, T.HAS_SHARE_CONTACT, T.COMMENTS, T.MODE, T.NO_PASSWORD, T.SHOW_SPLASH, T.ID_SCAN_SETTINGS, T.ID_LEADS_SETTINGS, T.ID_QUALIFIER_SETTINGS, T.ID_EXPORT_SETTINGS, T.ID_SYNCHRO_SETTINGS, T.ID_ASK_FOR_ID_SETTINGS  FROM LEADS_SETTINGS T ";
    /**
     * The alias fixes the first result column's name as _id, which Android cursor adapters look up
     * by name.
     */
    public static final String PROJECTION_DISTINCT_CURSOR = "SELECT DISTINCT(T._id) as _id, T.ID_MODULE, T.IS_ONLINE, T.HAS_SHARE_CONTACT, T.COMMENTS, T.MODE, T.NO_PASSWORD, T.SHOW_SPLASH, T.ID_SCAN_SETTINGS, T.ID_LEADS_SETTINGS, T.ID_QUALIFIER_SETTINGS, T.ID_EXPORT_SETTINGS, T.ID_SYNCHRO_SETTINGS, T.ID_ASK_FOR_ID_SETTINGS  FROM LEADS_SETTINGS T ";
    public static final String TABLENAME = "LEADS_SETTINGS";

    /**
     * Properties of entity LeadsSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column index: bindValues binds it at ordinal + 1 and
         * readEntity reads it at offset + ordinal. Only Id is marked as the primary key, and it
         * maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdModule = new Property(1, String.class, "idModule", false, "ID_MODULE");
        public final static Property IsOnline = new Property(2, Boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property HasShareContact = new Property(3, Boolean.class, "hasShareContact", false, "HAS_SHARE_CONTACT");
        /**
         * Comments is stored as a SQLite INTEGER column, not as text.
         */
        public final static Property Comments = new Property(4, Integer.class, "comments", false, "COMMENTS");
        public final static Property Mode = new Property(5, String.class, "mode", false, "MODE");
        public final static Property NoPassword = new Property(6, Boolean.class, "noPassword", false, "NO_PASSWORD");
        public final static Property ShowSplash = new Property(7, Boolean.class, "showSplash", false, "SHOW_SPLASH");
        public final static Property IdScanSettings = new Property(8, Long.class, "idScanSettings", false, "ID_SCAN_SETTINGS");
        public final static Property IdLeadsSettings = new Property(9, Long.class, "idLeadsSettings", false, "ID_LEADS_SETTINGS");
        public final static Property IdQualifierSettings = new Property(10, Long.class, "idQualifierSettings", false, "ID_QUALIFIER_SETTINGS");
        public final static Property IdExportSettings = new Property(11, Long.class, "idExportSettings", false, "ID_EXPORT_SETTINGS");
        public final static Property IdSynchroSettings = new Property(12, Long.class, "idSynchroSettings", false, "ID_SYNCHRO_SETTINGS");
        public final static Property IdAskForIdSettings = new Property(13, Long.class, "idAskForIdSettings", false, "ID_ASK_FOR_ID_SETTINGS");
    };

    /**
     * Keeps the session out of any Jackson serialization of this object.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Lazily built by getSelectDeep and then reused, because the joined column list does not
     * change once the DAOs exist.
     */
    private String selectDeep;

    /**
     * This constructor leaves daoSession null, so attachEntity hands entities a null session. The
     * deep-load methods also read related DAOs from daoSession, so they need the other
     * constructor.
     */
    public LeadsSettingsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept here as well as passed to the base class because attachEntity and the
     * deep loaders read it directly.
     */
    public LeadsSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same optional prefix is applied to the table and to every index, so a repeated call
        // with ifNotExists true succeeds.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_SETTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_MODULE' TEXT," + // 1: idModule
                "'IS_ONLINE' INTEGER," + // 2: isOnline
                "'HAS_SHARE_CONTACT' INTEGER," + // 3: hasShareContact
                "'COMMENTS' INTEGER," + // 4: comments
                "'MODE' TEXT," + // 5: mode
                "'NO_PASSWORD' INTEGER," + // 6: noPassword
                "'SHOW_SPLASH' INTEGER," + // 7: showSplash
                "'ID_SCAN_SETTINGS' INTEGER," + // 8: idScanSettings
                "'ID_LEADS_SETTINGS' INTEGER," + // 9: idLeadsSettings
                "'ID_QUALIFIER_SETTINGS' INTEGER," + // 10: idQualifierSettings
                "'ID_EXPORT_SETTINGS' INTEGER," + // 11: idExportSettings
                "'ID_SYNCHRO_SETTINGS' INTEGER," + // 12: idSynchroSettings
                "'ID_ASK_FOR_ID_SETTINGS' INTEGER);"); // 13: idAskForIdSettings
        // One index is created for ID_MODULE and one for each settings foreign key; these are the
        // columns getSelectDeep joins on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_MODULE ON LEADS_SETTINGS" +
                " (ID_MODULE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_SCAN_SETTINGS ON LEADS_SETTINGS" +
                " (ID_SCAN_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_LEADS_SETTINGS ON LEADS_SETTINGS" +
                " (ID_LEADS_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_QUALIFIER_SETTINGS ON LEADS_SETTINGS" +
                " (ID_QUALIFIER_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_EXPORT_SETTINGS ON LEADS_SETTINGS" +
                " (ID_EXPORT_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_SYNCHRO_SETTINGS ON LEADS_SETTINGS" +
                " (ID_SYNCHRO_SETTINGS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LEADS_SETTINGS_ID_ASK_FOR_ID_SETTINGS ON LEADS_SETTINGS" +
                " (ID_ASK_FOR_ID_SETTINGS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes together with the table, so the indexes need no
        // separate statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_SETTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsSettings entity) {
        // The statement is reused across entities. Clearing first keeps fields that are null now
        // from inheriting the previous entity's bound values; unbound parameters become SQL NULL.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever onBeforeSave sets on the entity is what gets
        // written.
        entity.onBeforeSave();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, position 1 stays unbound, and SQLite assigns the INTEGER PRIMARY
            // KEY itself; updateKeyAfterInsert then copies it back.
            stmt.bindLong(1, id);
        }
 
        String idModule = entity.getIdModule();
        if (idModule != null) {
            stmt.bindString(2, idModule);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            // Booleans are stored as 1 or 0 and read back by readEntity as getShort != 0; null is
            // stored as SQL NULL.
            stmt.bindLong(3, isOnline ? 1L: 0L);
        }
 
        Boolean hasShareContact = entity.getHasShareContact();
        if (hasShareContact != null) {
            stmt.bindLong(4, hasShareContact ? 1L: 0L);
        }
 
        Integer comments = entity.getComments();
        if (comments != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(5, comments);
        }
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(6, mode);
        }
 
        Boolean noPassword = entity.getNoPassword();
        if (noPassword != null) {
            stmt.bindLong(7, noPassword ? 1L: 0L);
        }
 
        Boolean showSplash = entity.getShowSplash();
        if (showSplash != null) {
            stmt.bindLong(8, showSplash ? 1L: 0L);
        }
 
        Long idScanSettings = entity.getIdScanSettings();
        if (idScanSettings != null) {
            // The six foreign keys go to positions 9 through 14, matching Property ordinals 8
            // through 13.
            stmt.bindLong(9, idScanSettings);
        }
 
        Long idLeadsSettings = entity.getIdLeadsSettings();
        if (idLeadsSettings != null) {
            stmt.bindLong(10, idLeadsSettings);
        }
 
        Long idQualifierSettings = entity.getIdQualifierSettings();
        if (idQualifierSettings != null) {
            stmt.bindLong(11, idQualifierSettings);
        }
 
        Long idExportSettings = entity.getIdExportSettings();
        if (idExportSettings != null) {
            stmt.bindLong(12, idExportSettings);
        }
 
        Long idSynchroSettings = entity.getIdSynchroSettings();
        if (idSynchroSettings != null) {
            stmt.bindLong(13, idSynchroSettings);
        }
 
        Long idAskForIdSettings = entity.getIdAskForIdSettings();
        if (idAskForIdSettings != null) {
            stmt.bindLong(14, idAskForIdSettings);
        }
    }

    /**
     * After the base class attaches the entity, it receives this DAO's session; that session is
     * null when the one-argument constructor was used.
     */
    @Override
    protected void attachEntity(LeadsSettings entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at ordinal 0 of this entity's block, so offset lets it be read
        // from a joined row too.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsSettings readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow Properties order, and each NULL column becomes a Java null
        // rather than 0 or false. For example, IS_ONLINE stored as 1 gives true, 0 gives false and
        // NULL gives null.
        LeadsSettings entity = new LeadsSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idModule
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isOnline
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasShareContact
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // comments
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mode
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // noPassword
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // showSplash
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // idScanSettings
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // idLeadsSettings
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // idQualifierSettings
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // idExportSettings
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // idSynchroSettings
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // idAskForIdSettings
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsSettings entity, int offset) {
        // Overwrites every field of an existing entity in place, setting a field to null where its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdModule(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsOnline(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setHasShareContact(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setComments(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNoPassword(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setShowSplash(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIdScanSettings(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIdLeadsSettings(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIdQualifierSettings(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIdExportSettings(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIdSynchroSettings(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setIdAskForIdSettings(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsSettings entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value, so the insert's
        // rowId becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadsSettings entity) {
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
        // Returning true allows the base class to issue UPDATE statements for this entity.
        return true;
    }
    
    /**
     * The column blocks are appended as T, then T0 through T6. loadCurrentDeep reads them in
     * exactly that order, so the two methods must be changed together. Each block's width comes
     * from its DAO's getAllColumns, so columns added to a related table are picked up here.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLeadsModuleDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getLeadsSettingsScanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getLeadsSettingsLeadsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getLeadsSettingsQualifierDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getLeadsSettingsExportDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getLeadsSettingsSynchroDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getLeadsSettingsAskForIdDao().getAllColumns());
            builder.append(" FROM LEADS_SETTINGS T");
            // LEADS_MODULE is joined from the text column ID_MODULE to T0.ID, not to _id. LEFT
            // JOIN keeps settings rows that have no match; their related columns come back NULL.
            builder.append(" LEFT JOIN LEADS_MODULE T0 ON T.'ID_MODULE'=T0.'ID'");
            // Each settings table is joined from its foreign-key column in T to that table's _id.
            builder.append(" LEFT JOIN LEADS_SETTINGS_SCAN T1 ON T.'ID_SCAN_SETTINGS'=T1.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_LEADS T2 ON T.'ID_LEADS_SETTINGS'=T2.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_QUALIFIER T3 ON T.'ID_QUALIFIER_SETTINGS'=T3.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_EXPORT T4 ON T.'ID_EXPORT_SETTINGS'=T4.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_SYNCHRO T5 ON T.'ID_SYNCHRO_SETTINGS'=T5.'_id'");
            builder.append(" LEFT JOIN LEADS_SETTINGS_ASK_FOR_ID T6 ON T.'ID_ASK_FOR_ID_SETTINGS'=T6.'_id'");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Walks one joined row block by block: this entity starts at column 0, and each related block
     * starts where the previous one ended. For example, with the 14 columns of Properties, T0
     * starts at 14. If the LeadsModule DAO reports k columns, T1 starts at 14 + k.
     */
    protected LeadsSettings loadCurrentDeep(Cursor cursor, boolean lock) {
        LeadsSettings entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Reads the T0 block at the current offset, then advances the offset by that DAO's column
        // count before reading the next block.
        LeadsModule leadsModule = loadCurrentOther(daoSession.getLeadsModuleDao(), cursor, offset);
        entity.setLeadsModule(leadsModule);
        offset += daoSession.getLeadsModuleDao().getAllColumns().length;

        LeadsSettingsScan leadsSettingsScan = loadCurrentOther(daoSession.getLeadsSettingsScanDao(), cursor, offset);
        entity.setLeadsSettingsScan(leadsSettingsScan);
        offset += daoSession.getLeadsSettingsScanDao().getAllColumns().length;

        LeadsSettingsLeads leadsSettingsLeads = loadCurrentOther(daoSession.getLeadsSettingsLeadsDao(), cursor, offset);
        entity.setLeadsSettingsLeads(leadsSettingsLeads);
        offset += daoSession.getLeadsSettingsLeadsDao().getAllColumns().length;

        LeadsSettingsQualifier leadsSettingsQualifier = loadCurrentOther(daoSession.getLeadsSettingsQualifierDao(), cursor, offset);
        entity.setLeadsSettingsQualifier(leadsSettingsQualifier);
        offset += daoSession.getLeadsSettingsQualifierDao().getAllColumns().length;

        LeadsSettingsExport leadsSettingsExport = loadCurrentOther(daoSession.getLeadsSettingsExportDao(), cursor, offset);
        entity.setLeadsSettingsExport(leadsSettingsExport);
        offset += daoSession.getLeadsSettingsExportDao().getAllColumns().length;

        LeadsSettingsSynchro leadsSettingsSynchro = loadCurrentOther(daoSession.getLeadsSettingsSynchroDao(), cursor, offset);
        entity.setLeadsSettingsSynchro(leadsSettingsSynchro);
        offset += daoSession.getLeadsSettingsSynchroDao().getAllColumns().length;

        LeadsSettingsAskForId leadsSettingsAskForId = loadCurrentOther(daoSession.getLeadsSettingsAskForIdDao(), cursor, offset);
        // This is the last block, so the offset is not advanced again.
        entity.setLeadsSettingsAskForId(leadsSettingsAskForId);

        return entity;    
    }

    public LeadsSettings loadDeep(Long key) {
        // The single-primary-key check runs before the null test. A null key then returns null
        // without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for each primary-key column of T; the key
        // is bound as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws IllegalStateException naming the count.
            // Exactly one row is loaded with lock true, because no batch lock is held.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when the exception is thrown.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LeadsSettings objects. */
    public List<LeadsSettings> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the cursor's row count to avoid regrowth.
        int count = cursor.getCount();
        List<LeadsSettings> list = new ArrayList<LeadsSettings>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row is loaded with lock false. The finally block releases the lock
            // even if reading a row throws.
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
     * Closes the cursor even when loading fails, so the cursor belongs to this method once passed
     * in.
     */
    protected List<LeadsSettings> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LeadsSettings> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joined FROM clause. Callers must therefore
        // write the WHERE keyword themselves and use the aliases T and T0 through T6. An empty
        // string loads every row; selectionArg fills ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
