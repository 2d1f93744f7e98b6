/*
 * Holds one key/value entry persisted through greenDAO and read from JSON, linked to a ListItem by
 * the string elementId. __setDaoSession must run before delete, update, refresh or a getListItem
 * cache miss, since each of these otherwise throws DaoException. The ListItem is loaded lazily and
 * cached with the key it was loaded for, and setListItem keeps elementId and that cache together.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ListElementDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ListElementBase {

    protected Long id;
    @JsonProperty("key")
    protected String key;
    /**
     * The field is named value, but JSON maps it under s, and its accessors are getS and setS.
     */
    @JsonProperty("s")
    protected String value;
    /**
     * String foreign key into ListItem, kept in step with the cached listItem by setListItem.
     */
    protected String elementId;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient ListElementDao myDao;

    @JsonIgnore
    protected ListItem listItem;
    /**
     * Key the cached listItem was loaded for; getListItem reuses the cache while this still
     * matches elementId.
     */
    @JsonIgnore
    protected String listItem__resolvedKey;

    public ListElementBase() {
    }

    public ListElementBase(Long id) {
        this.id = id;
    }

    public ListElementBase(Long id, String key, String value, String elementId) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.elementId = elementId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getListElementDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getS() {
        return value;
    }

    public void setS(String value) {
        this.value = value;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /** To-one relationship, resolved on first access. */
    public ListItem getListItem() {
        // Loads only on a cache miss; the session check sits inside this branch, so an already
        // cached ListItem is returned even when detached.
        if (listItem__resolvedKey == null
                || listItem__resolvedKey != elementId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            listItem = daoSession.getListItemDao().load(elementId);
            listItem__resolvedKey = elementId;
        }
        return listItem;
    }

    public void setListItem(ListItem listItem) {
        this.listItem = listItem;
        // A null ListItem clears elementId and the cached key, so the next getListItem goes back
        // to the DAO and needs a session.
        elementId = listItem == null ? null : listItem.getId();
        listItem__resolvedKey = elementId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((ListElement) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((ListElement) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((ListElement) this);
    }

    /**
     * Copies each non-null field of identity, so nulls never erase values here; id is included, so
     * a merge can change this entity's key.
     */
    public void updateNotNull(ListElement identity) {
        if (this == identity) {
            return;
        }
        if (identity.id != null) {
            this.id = identity.id;
        }
        if (identity.key != null) {
            this.key = identity.key;
        }
        if (identity.value != null) {
            this.value = identity.value;
        }
        if (identity.elementId != null) {
            this.elementId = identity.elementId;
        }
        // Unlike the field checks above, this calls getListItem on identity, which may load
        // through identity's session or throw if identity is detached and uncached; setListItem
        // then replaces elementId with the item's id.
        if (identity.getListItem() != null) {
            this.setListItem(identity.getListItem());
        }
    }

    /** Called before save. To be overriden in app classes */
    public void onBeforeSave() {
    }

}
