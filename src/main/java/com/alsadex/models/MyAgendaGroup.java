package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaGroupDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Named group of agenda events; events point to it through MyAgendaEvent.nameId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAgendaGroup {

    /**
     * Concrete class rather than an abstract base, so instances are created and persisted as
     * MyAgendaGroup directly.
     */
    protected Long id;
    protected String name;

    /**
     * Only id and name have getters and the session fields are ignored, so JSON carries just those
     * two.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MyAgendaGroupDao myDao;

    public MyAgendaGroup() {
    }

    public MyAgendaGroup(Long id) {
        this.id = id;
    }

    public MyAgendaGroup(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao.
        myDao = daoSession != null ? daoSession.getMyAgendaGroupDao() : null;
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

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
