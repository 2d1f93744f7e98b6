package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Agenda settings entity with a lazily loaded list of MyAgendaForm rows, keyed by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MyAgendaBase extends AbstractPojo {

    protected Long id;
    protected String driver;
    protected String help;
    protected Boolean raz;
    @JsonIgnore protected List<MyAgendaForm> myAgendaFormList;

    /** Used for active entity operations. */
    @JsonIgnore protected transient DaoSession daoSession;
    /**
     * Transient DAO handle, never serialized; restored by __setDaoSession.
     */
    @JsonIgnore protected transient MyAgendaDao myDao;

    public MyAgendaBase() {
    }

    public MyAgendaBase(Long id) {
        this.id = id;
    }

    public MyAgendaBase(Long id, String driver, String help, Boolean raz) {
        this.id = id;
        this.driver = driver;
        this.help = help;
        this.raz = raz;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMyAgendaDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public Boolean getRaz() {
        return raz;
    }

    public void setRaz(Boolean raz) {
        this.raz = raz;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MyAgendaForm> getMyAgendaFormList() {
        if (myAgendaFormList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Query keyed by this id; the result is cached until resetMyAgendaFormList.
            myAgendaFormList = daoSession.getMyAgendaFormDao()._queryMyAgenda_MyAgendaFormList(id);
        }
        return myAgendaFormList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMyAgendaFormList() {
        // Only clears the cached list; no form rows are changed or deleted.
        myAgendaFormList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((MyAgenda) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MyAgenda) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MyAgenda) this);
    }

    /**
     * Overwrites only with non-null values from inputObject, leaving the rest as they are.
     */
    public void updateNotNull(final MyAgenda inputObject) {
        if (this != inputObject) {
            if (inputObject.id != null) {
                this.id = inputObject.id;
            }
            if (inputObject.driver != null) {
                this.driver = inputObject.driver;
            }
            if (inputObject.help != null) {
                this.help = inputObject.help;
            }
            if (inputObject.raz != null) {
                this.raz = inputObject.raz;
            }
            // Loads inputObject's form list through its session, throwing if it is detached, and
            // then shares that list instance.
            if (inputObject.getMyAgendaFormList() != null) {
                this.myAgendaFormList = inputObject.getMyAgendaFormList();
            }
        }
    }

    public void onBeforeSave() {}
}
