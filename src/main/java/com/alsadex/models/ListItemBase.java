package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ListItemDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity persisted through greenDAO's ListItemDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ListItemBase {

    /**
     * Unknown JSON keys are skipped, and Jackson leaves id null when the key is missing.
     */
    protected String id;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient ListItemDao myDao;

    @JsonIgnore
    protected List<ListElement> listElementList;

    public ListItemBase() {
    }

    public ListItemBase(String id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getListItemDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<ListElement> getListElementList() {
        // The first loaded list is cached and returned even after detaching, and only
        // resetListElementList forces another query. Synchronized so that two first calls cannot
        // both query.
        if (listElementList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            listElementList = daoSession.getListElementDao()._queryListItem_ListElementList(id);
        }
        return listElementList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetListElementList() {
        listElementList = null;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
