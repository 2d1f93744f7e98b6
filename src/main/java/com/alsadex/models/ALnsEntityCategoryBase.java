/*
 * Base for a link row that pairs idEntity with idCategory under a Long row id, and resolves both
 * ends lazily through an attached DaoSession. __setDaoSession must be given a non-null session
 * before the relation getters, delete, update or refresh work; otherwise they throw DaoException.
 * Each relation caches the loaded object together with the key it was loaded for, and a getter
 * queries again only when that cached key differs from the current foreign key. The relation
 * setters write the object, the foreign key and the cached key together, so a following get
 * returns the set object without a query.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.ALnsEntityCategoryDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsCategoryDao;
import com.alsadex.dao.LnsEntityDao;

import de.greenrobot.dao.DaoException;

/** ----------------------------------------------------------------------------
 * DAO BASE CLASS
 ------------------------------------------------------------------------------- */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ALnsEntityCategoryBase {

    protected String idEntity;

    protected String idCategory;

    protected Long id;

    /**
     * To-one relationship, resolved on first access.
     */
    @JsonIgnore
    protected String lnsCategory__resolvedKey;

    /**
     * Cached related category, valid only while lnsCategory__resolvedKey still matches idCategory.
     */
    @JsonIgnore
    protected LnsCategory lnsCategory;

    /**
     * To-one relationship, resolved on first access.
     */
    @JsonIgnore
    protected String lnsEntity__resolvedKey;

    @JsonIgnore
    protected LnsEntity lnsEntity;

    /**
     * Current attached DaoSession object
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    // NOTE: this value can be null
    @JsonIgnore
    protected transient ALnsEntityCategoryDao myDao;

    public ALnsEntityCategoryBase() {
        super();
    }

    public ALnsEntityCategoryBase(Long id) {
        this.id = id;
    }

    public ALnsEntityCategoryBase(Long id, String idEntity, String idCategory) {
        this.id = id;
        this.idEntity = idEntity;
        this.idCategory = idCategory;
    }

    /**
     * A null session also clears myDao, which detaches the entity for delete, update and refresh
     * as well as for lazy loading.
     */
    public void __setDaoSession(DaoSession newSession) {
        this.daoSession = newSession;
        myDao = this.daoSession != null ? daoSession.getALnsEntityCategoryDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(String idEntity) {
        this.idEntity = idEntity;
    }

    public String getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(String idCategory) {
        this.idCategory = idCategory;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsEntity getLnsEntity() {
        // Keys are compared with != on String, that is by reference, so an equal id held in a
        // different String instance causes a reload; a null idEntity leaves the cached key null
        // and queries on every call.
        if(lnsEntity__resolvedKey == null || lnsEntity__resolvedKey != idEntity) {
            if(daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final LnsEntityDao targetDao = daoSession.getLnsEntityDao();
            // A key with no row loads null, which is cached the same way as a found object.
            final LnsEntity lnsEntityNew = targetDao.load(idEntity);
            lnsEntity = lnsEntityNew;
            lnsEntity__resolvedKey = idEntity;
        }
        return lnsEntity;
    }

    /**
     * Passing null clears the object, idEntity and the cached key, so the next getLnsEntity
     * queries again.
     */
    public void setLnsEntity(LnsEntity lnsEntityNew) {
        this.lnsEntity = lnsEntityNew;
        final String id = lnsEntity == null ? null : lnsEntity.getId();
        idEntity = id;
        lnsEntity__resolvedKey = id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsCategory getLnsCategory() {
        // Same reference comparison as for the entity relation: a changed or null idCategory
        // forces a fresh load.
        if(lnsCategory__resolvedKey == null || lnsCategory__resolvedKey != idCategory) {
            if(daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final LnsCategoryDao targetDao = daoSession.getLnsCategoryDao();
            final LnsCategory lnsCategoryNew = targetDao.load(idCategory);
            lnsCategory = lnsCategoryNew;
            lnsCategory__resolvedKey = idCategory;
        }
        return lnsCategory;
    }

    public void setLnsCategory(LnsCategory lnsCategoryNew) {
        this.lnsCategory = lnsCategoryNew;
        final String id = lnsCategory == null ? null : lnsCategory.getId();
        idCategory = id;
        lnsCategory__resolvedKey = id;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session, so an entity built by
        // Jackson or by a constructor must be attached first.
        if(myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }      
        myDao.delete((ALnsEntityCategory) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if(myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }      
        myDao.update((ALnsEntityCategory) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if(myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }      
        myDao.refresh((ALnsEntityCategory) this);
    }

    /**
     * Copies each non-null field of entity onto this one and leaves the rest untouched; for
     * example, if entity has idEntity "e2" and a null idCategory, only idEntity changes. Passing
     * this object itself does nothing.
     */
    public void updateNotNull(ALnsEntityCategory entity) {
        if (this == entity) {
            return;
        }

        // Not null attributes
        if (entity.id!=null) {
            id = entity.id;
        }
        if (entity.idEntity!=null) {
            idEntity = entity.idEntity;
        }
        if (entity.idCategory!=null) {
            idCategory = entity.idCategory;
        }
        // Not null references
        final LnsEntity lnsEntityOther = entity.daoSession != null ? entity.getLnsEntity() : entity.lnsEntity;
        if (lnsEntityOther!=null) {
            setLnsEntity(lnsEntityOther);
        }
        final LnsCategory lnsCategoryOther = entity.daoSession != null ? entity.getLnsCategory() : entity.lnsCategory;
        if (lnsCategoryOther!=null) {
            setLnsCategory(lnsCategoryOther);
        }
    }

    public void onBeforeSave() {
    }

}
