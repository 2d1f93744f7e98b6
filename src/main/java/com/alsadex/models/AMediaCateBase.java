/*
 * Base for a link row that pairs a string mediaId with a string cateId under a Long row id, and
 * loads the Media and CategoryMedia ends lazily through an attached DaoSession. __setDaoSession
 * must receive a non-null session before the relation getters, delete, update or refresh succeed;
 * otherwise they throw DaoException. Each relation keeps its loaded object plus the key it was
 * loaded for, and a getter queries again only when that key differs from the current foreign key
 * field. The setters update object, foreign key and cached key together, and updateNotNull merges
 * another instance's non-null values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.AMediaCateDao;
import com.alsadex.dao.CategoryMediaDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MediaDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

/** ----------------------------------------------------------------------------
 * DAO BASE CLASS
 ------------------------------------------------------------------------------- */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AMediaCateBase extends AbstractPojo {

    protected String mediaId;

    protected String cateId;

    protected Long id;

    /**
     * To-one relationship, resolved on first access.
     */
    @JsonIgnore
    protected String category__resolvedKey;

    /**
     * Cached category object, valid only while category__resolvedKey still matches cateId.
     */
    @JsonIgnore
    protected CategoryMedia category;

    /**
     * To-one relationship, resolved on first access.
     */
    @JsonIgnore
    protected String media__resolvedKey;

    @JsonIgnore
    protected Media media;

    /**
     * Current attached DaoSession object
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    // NOTE: this value can be null
    @JsonIgnore
    protected transient AMediaCateDao myDao;

    public AMediaCateBase() {
        super();
    }

    public AMediaCateBase(Long id) {
        this.id = id;
    }

    public AMediaCateBase(Long id, String mediaId, String cateId) {
        this.id = id;
        this.mediaId = mediaId;
        this.cateId = cateId;
    }

    /**
     * A null session also clears myDao, detaching the entity for both lazy loading and the delete,
     * update and refresh calls.
     */
    public void __setDaoSession(DaoSession newSession) {
        this.daoSession = newSession;
        myDao = this.daoSession != null ? daoSession.getAMediaCateDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Media getMedia() {
        // String keys are compared by reference, so an equal mediaId in a different String
        // instance reloads; a null mediaId leaves the cached key null and queries on every call.
        if(media__resolvedKey == null || media__resolvedKey != mediaId) {
            if(daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final MediaDao targetDao = daoSession.getMediaDao();
            // A mediaId with no row loads null, and that null is cached like a found object.
            final Media mediaNew = targetDao.load(mediaId);
            media = mediaNew;
            media__resolvedKey = mediaId;
        }
        return media;
    }

    /**
     * Passing null clears media, mediaId and the cached key, so the next getMedia queries again.
     */
    public void setMedia(Media mediaNew) {
        this.media = mediaNew;
        final String id = media == null ? null : media.getId();
        mediaId = id;
        media__resolvedKey = id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CategoryMedia getCategory() {
        // Reloads when cateId was never resolved or no longer matches by reference, using the
        // session's CategoryMedia DAO.
        if(category__resolvedKey == null || category__resolvedKey != cateId) {
            if(daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final CategoryMediaDao targetDao = daoSession.getCategoryMediaDao();
            final CategoryMedia categoryNew = targetDao.load(cateId);
            category = categoryNew;
            category__resolvedKey = cateId;
        }
        return category;
    }

    /**
     * The category's id becomes the new cateId; a null category clears both cateId and the cached
     * key.
     */
    public void setCategory(CategoryMedia categoryNew) {
        this.category = categoryNew;
        final String id = category == null ? null : category.getId();
        cateId = id;
        category__resolvedKey = id;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Entities built by Jackson or by a constructor have no myDao until __setDaoSession is
        // called with a session.
        if(myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }      
        myDao.delete((AMediaCate) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if(myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }      
        myDao.update((AMediaCate) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if(myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }      
        myDao.refresh((AMediaCate) this);
    }

    /**
     * Copies each non-null id field of entity onto this one; for example, if entity has cateId
     * "c1" and a null mediaId, only cateId changes. Passing this object itself does nothing.
     */
    public void updateNotNull(AMediaCate entity) {
        if (this == entity) {
            return;
        }

        // Not null attributes
        if (entity.id!=null) {
            id = entity.id;
        }
        if (entity.mediaId!=null) {
            mediaId = entity.mediaId;
        }
        if (entity.cateId!=null) {
            cateId = entity.cateId;
        }
        // Not null references
        if (entity.media!=null) {
            setMedia(entity.media);
        }
        if (entity.category!=null) {
            setCategory(entity.category);
        }
    }

    public void onBeforeSave() {
    }

}
