/*
 * Maps Visit objects to rows of the VISIT table and back for greenDAO's AbstractDao, keyed by the
 * text ID column. Writes go through bindValues, which fills a reused statement by slot number.
 * Reads go through readKey and the two readEntity methods, which take columns from a cursor
 * starting at a given offset. Booleans are stored as 1 or 0 and the module list as one
 * separator-joined text, and a null field is kept as SQL NULL in every column. The column order
 * must agree across Properties, createTable, bindValues (one higher, since slots start at 1) and
 * both readEntity methods.
 */
package com.alsadex.dao;

import android.text.TextUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Visit;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "VISIT".
*/
public class VisitDao extends AbstractDao<Visit, String> {

    /**
     * Name of the table; createTable and dropTable spell the same name in their SQL rather than
     * using this constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "VISIT";

    /** List columns are stored as one TEXT value, items separated by the group separator character. */
    private static final String LIST_SEPARATOR = String.valueOf('\u001D');

    /**
     * Properties of entity Visit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: its cursor index past the offset, and one
         * less than its binding slot. The true flag marks ID as the key that readKey and getKey
         * return.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Boolean properties map to INTEGER columns holding 1, 0 or NULL.
         */
        public final static Property Enabled = new Property(2, Boolean.class, "enabled", false, "ENABLED");
        public final static Property ReportEnabled = new Property(3, Boolean.class, "reportEnabled", false, "REPORT_ENABLED");
        public final static Property CheckboxEnabled = new Property(4, Boolean.class, "checkboxEnabled", false, "CHECKBOX_ENABLED");
        public final static Property CheckboxChecked = new Property(5, Boolean.class, "checkboxChecked", false, "CHECKBOX_CHECKED");
        public final static Property CheckboxText = new Property(6, String.class, "checkboxText", false, "CHECKBOX_TEXT");
        public final static Property LegalMentionsText = new Property(7, String.class, "legalMentionsText", false, "LEGAL_MENTIONS_TEXT");
        public final static Property LegalMentionsEnabled = new Property(8, Boolean.class, "legalMentionsEnabled", false, "LEGAL_MENTIONS_ENABLED");
        /**
         * Declared as String because the column holds the joined text, while the entity itself
         * exposes a List<String>.
         */
        public final static Property LnsModulesEnabled = new Property(9, String.class, "lnsModulesEnabled", false, "LNS_MODULES_ENABLED");
        public final static Property IsConnected = new Property(10, Boolean.class, "isConnected", false, "IS_CONNECTED");
    };

    /**
     * Set only by the two-argument constructor and handed to every entity this DAO attaches.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * With this constructor daoSession stays null, so attached entities receive a null session.
     */
    public VisitDao(DaoConfig config) {
        super(config);
    }
    
    public VisitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity must carry its id before insert; a null id
        // leaves slot 1 NULL and the insert fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "'VISIT' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ENABLED' INTEGER," + // 2: enabled
                "'REPORT_ENABLED' INTEGER," + // 3: reportEnabled
                "'CHECKBOX_ENABLED' INTEGER," + // 4: checkboxEnabled
                "'CHECKBOX_CHECKED' INTEGER," + // 5: checkboxChecked
                "'CHECKBOX_TEXT' TEXT," + // 6: checkboxText
                "'LEGAL_MENTIONS_TEXT' TEXT," + // 7: legalMentionsText
                "'LEGAL_MENTIONS_ENABLED' INTEGER," + // 8: legalMentionsEnabled
                "'LNS_MODULES_ENABLED' TEXT," + // 9: lnsModulesEnabled
                "'IS_CONNECTED' INTEGER);"); // 10: isConnected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VISIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Visit entity) {
        // The statement is reused for each row; clearing resets every slot to NULL, so a field
        // that is null now cannot keep the previous entity's value.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever it changes on the entity is what gets
        // stored.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // The property at ordinal n goes to slot n + 1.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // True is stored as 1 and false as 0; a null Boolean leaves the slot NULL, so all
            // three states survive the round trip.
            stmt.bindLong(3, enabled ? 1L: 0L);
        }
 
        Boolean reportEnabled = entity.getReportEnabled();
        if (reportEnabled != null) {
            stmt.bindLong(4, reportEnabled ? 1L: 0L);
        }
 
        Boolean checkboxEnabled = entity.getCheckboxEnabled();
        if (checkboxEnabled != null) {
            stmt.bindLong(5, checkboxEnabled ? 1L: 0L);
        }
 
        Boolean checkboxChecked = entity.getCheckboxChecked();
        if (checkboxChecked != null) {
            stmt.bindLong(6, checkboxChecked ? 1L: 0L);
        }
 
        String checkboxText = entity.getCheckboxText();
        if (checkboxText != null) {
            stmt.bindString(7, checkboxText);
        }
 
        String legalMentionsText = entity.getLegalMentionsText();
        if (legalMentionsText != null) {
            stmt.bindString(8, legalMentionsText);
        }
 
        Boolean legalMentionsEnabled = entity.getLegalMentionsEnabled();
        if (legalMentionsEnabled != null) {
            stmt.bindLong(9, legalMentionsEnabled ? 1L: 0L);
        }
 
        List<String> lnsModulesEnabled = entity.getLnsModulesEnabled();
        if (lnsModulesEnabled != null) {
            // Example: the list a, b is stored as a, the separator, then b. An empty list is
            // stored as an empty string, not NULL. An item that contains the separator would come
            // back split into two items.
            stmt.bindString(10, TextUtils.join(LIST_SEPARATOR, lnsModulesEnabled));
        }
 
        Boolean isConnected = entity.getIsConnected();
        if (isConnected != null) {
            stmt.bindLong(11, isConnected ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Visit entity) {
        // The library attaches the entity first; only then does the entity get this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in column offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Visit readEntity(Cursor cursor, int offset) {
        // Columns offset through offset + 10 are read in Properties order. A Boolean column reads
        // as true for any nonzero value, which covers the 1 that bindValues writes.
        Visit entity = new Visit( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // enabled
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // reportEnabled
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // checkboxEnabled
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // checkboxChecked
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // checkboxText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // legalMentionsText
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // legalMentionsEnabled
            cursor.isNull(offset + 9) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 9), LIST_SEPARATOR))), // lnsModulesEnabled
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // isConnected
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Visit entity, int offset) {
        // Same mapping as the constructor form, but it fills an existing entity and overwrites
        // every field, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setReportEnabled(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCheckboxEnabled(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCheckboxChecked(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCheckboxText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLegalMentionsText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLegalMentionsEnabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        // TextUtils.split returns an empty array for an empty string, so an empty stored list
        // comes back empty rather than as one empty item. The result is copied into an ArrayList
        // because Arrays.asList has a fixed size.
        entity.setLnsModulesEnabled(cursor.isNull(offset + 9) ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(cursor.getString(offset + 9), LIST_SEPARATOR))));
        entity.setIsConnected(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Visit entity, long rowId) {
        // rowId is ignored because the key is the text ID that the entity already holds.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Visit entity) {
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
        // Returning true tells the library that rows of this entity may be updated in place.
        return true;
    }

}
