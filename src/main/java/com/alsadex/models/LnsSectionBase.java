package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsSectionDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity persisted through greenDAO's LnsSectionDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsSectionBase {

    protected Long id;
    protected String name;
    protected Integer prio;
    /**
     * Columns and prio are nullable wrappers, and no default is filled in here.
     */
    protected Integer columns;
    protected String idStructure;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient LnsSectionDao myDao;

    /**
     * Not transient, only hidden from Jackson. Holds the rows returned by the field description
     * DAO query for this id.
     */
    @JsonIgnore
    protected List<LnsFieldDescription> lnsFieldDescriptionList;

    public LnsSectionBase() {
    }

    public LnsSectionBase(Long id) {
        this.id = id;
    }

    public LnsSectionBase(Long id, String name, Integer prio, Integer columns, String idStructure) {
        this.id = id;
        this.name = name;
        this.prio = prio;
        this.columns = columns;
        this.idStructure = idStructure;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLnsSectionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public Integer getColumns() {
        return columns;
    }

    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    public String getIdStructure() {
        return idStructure;
    }

    public void setIdStructure(String idStructure) {
        this.idStructure = idStructure;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<LnsFieldDescription> getLnsFieldDescriptionList() {
        // Queries once, then returns the cached list until resetLnsFieldDescriptionList. A
        // detached entity throws only when nothing is cached. The query uses id, so changing id
        // after the first load does not refresh the list.
        if (lnsFieldDescriptionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsFieldDescriptionList = daoSession.getLnsFieldDescriptionDao()._queryLnsSection_LnsFieldDescriptionList(id);
        }
        return lnsFieldDescriptionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLnsFieldDescriptionList() {
        // Clears the cache only; the next get needs an attached session.
        lnsFieldDescriptionList = null;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
