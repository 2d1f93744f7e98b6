/*
 * Maps Comment objects to rows of the eleven-column COMMENT SQLite table and back, as a greenDAO
 * AbstractDao keyed by a String id. bindValues writes each non-null field into a prepared
 * statement, and readKey and the two readEntity methods read the same columns back from a cursor.
 * The Date field is stored as an epoch-millisecond INTEGER. Properties ordinals, CREATE TABLE
 * columns, bind indexes (ordinal plus one) and cursor offsets follow one shared order. A cached,
 * parameterised query returns the comments whose ID_LNS_ENTITY matches a given id.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Comment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "COMMENT".
*/
public class CommentDao extends AbstractDao<Comment, String> {

    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Author = new Property(1, String.class, "author", false, "AUTHOR");
        /**
         * The property is a java.util.Date but its DATE column is INTEGER. bindValues stores
         * getTime() milliseconds, and readEntity rebuilds the Date from them.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property LikeCount = new Property(4, Integer.class, "likeCount", false, "LIKE_COUNT");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Linkfrom = new Property(6, String.class, "linkfrom", false, "LINKFROM");
        /**
         * ID_LNS_ENTITY holds the id that _queryLnsEntity_Comments filters on.
         */
        public final static Property IdLnsEntity = new Property(7, String.class, "idLnsEntity", false, "ID_LNS_ENTITY");
        public final static Property Linkval = new Property(8, String.class, "linkval", false, "LINKVAL");
        public final static Property Linkicon = new Property(9, String.class, "linkicon", false, "LINKICON");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
    };

    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Built lazily on the first _queryLnsEntity_Comments call and reused after that; only that
     * synchronized method reads or writes it.
     */
    @JsonIgnore
    private Query<Comment> lnsEntity_CommentsQuery;

    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Only this constructor stores the session that attachEntity hands to each Comment. With the
     * one-argument constructor, the entities receive null.
     */
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, the SQL begins CREATE TABLE IF NOT EXISTS 'COMMENT', so an
        // existing table is left as it is instead of raising an error. ID is NOT NULL, so a
        // comment with a null id cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'AUTHOR' TEXT," + // 1: author
                "'DATE' INTEGER," + // 2: date
                "'MESSAGE' TEXT," + // 3: message
                "'LIKE_COUNT' INTEGER," + // 4: likeCount
                "'STATUS' TEXT," + // 5: status
                "'LINKFROM' TEXT," + // 6: linkfrom
                "'ID_LNS_ENTITY' TEXT," + // 7: idLnsEntity
                "'LINKVAL' TEXT," + // 8: linkval
                "'LINKICON' TEXT," + // 9: linkicon
                "'URL' TEXT);"); // 10: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // Fields that are null are not bound below. Clearing first makes them NULL in the row
        // instead of a value left over from the previous entity bound on this statement.
        stmt.clearBindings();
        // Called before any getter, so changes onBeforeSave makes to the entity are the ones
        // saved.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(2, author);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Only the millisecond count is kept, with no time zone. For example, a Date whose
            // getTime() is 1500 is bound as 1500.
            stmt.bindLong(3, date.getTime());
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        Integer likeCount = entity.getLikeCount();
        if (likeCount != null) {
            // The Integer unboxes and widens to long for bindLong. readEntity narrows it back with
            // getInt.
            stmt.bindLong(5, likeCount);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String linkfrom = entity.getLinkfrom();
        if (linkfrom != null) {
            stmt.bindString(7, linkfrom);
        }
 
        String idLnsEntity = entity.getIdLnsEntity();
        if (idLnsEntity != null) {
            stmt.bindString(8, idLnsEntity);
        }
 
        String linkval = entity.getLinkval();
        if (linkval != null) {
            stmt.bindString(9, linkval);
        }
 
        String linkicon = entity.getLinkicon();
        if (linkicon != null) {
            stmt.bindString(10, linkicon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }
    }

    @Override
    protected void attachEntity(Comment entity) {
        super.attachEntity(entity);
        // Passes the session kept by the two-argument constructor to the entity.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset is where those columns start
        // in the cursor row, and a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into Java null instead of depending on what the cursor
        // getters return for NULL. The argument order must match the Comment constructor.
        Comment entity = new Comment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // author
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // likeCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // linkfrom
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // idLnsEntity
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // linkval
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // linkicon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // url
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Overwrites all eleven fields of the given instance, so any column that is NULL sets its
        // field to null rather than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAuthor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLikeCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLinkfrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIdLnsEntity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLinkval(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLinkicon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Comment entity, long rowId) {
        // The text ID set by the caller is the key, so the rowId from the insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Comment entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
    
    /** Internal query to resolve the "Comments" to-many relationship of LnsEntity. */
    public synchronized List<Comment> _queryLnsEntity_Comments(String idLnsEntity) {
        // The first call builds the query with its own idLnsEntity as parameter 0. Later calls
        // reuse the built query and only swap that value in.
        if (lnsEntity_CommentsQuery == null) {
            QueryBuilder<Comment> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.IdLnsEntity.eq(idLnsEntity));
            lnsEntity_CommentsQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it; forCurrentThread gives this thread its own copy.
        Query<Comment> query = lnsEntity_CommentsQuery.forCurrentThread();
        // For example, a query first built with "x" and now called with "y" returns the comments
        // whose ID_LNS_ENTITY is "y".
        query.setParameter(0, idLnsEntity);
        return query.list();
    }

}
