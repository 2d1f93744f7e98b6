/*
 * Holds one agenda event: name, start and end dates, location, target and its type, company,
 * description, user and nameId. The class is abstract while implementing Parcelable, so the
 * concrete subclass must supply the parcel writing and reading. Jackson fills the plain fields by
 * name. The two dates must be set through their setters or the full constructor. __setDaoSession
 * binds the DAO.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaEventDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Entity persisted through greenDAO's MyAgendaEventDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MyAgendaEventBase implements Parcelable {

    protected Long id;
    protected String name;
    /** Not bound from JSON: AgendaMapper parses "startDate" and "endDate" with the feed's own date format. */
    @JsonIgnore
    protected Date startDate;
    @JsonIgnore
    protected Date endDate;
    protected String location;
    protected String target;
    protected String targettype;
    protected String company;
    protected String desc;
    protected String user;
    /**
     * Id of the MyAgendaGroup this event belongs to, kept as a raw key; nothing here resolves it
     * to a group object.
     */
    protected Long nameId;

    /**
     * Kept out of Jackson and Java serialization, so an event rebuilt from JSON has no session
     * until __setDaoSession is called.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MyAgendaEventDao myDao;

    public MyAgendaEventBase() {
    }

    public MyAgendaEventBase(Long id) {
        this.id = id;
    }

    /**
     * Takes the dates as Date objects directly, so callers can set them here even though JSON
     * binding skips them.
     */
    public MyAgendaEventBase(Long id, String name, Date startDate, Date endDate, String location, String target, String targettype, String company, String desc, String user, Long nameId) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.location = location;
        this.target = target;
        this.targettype = targettype;
        this.company = company;
        this.desc = desc;
        this.user = user;
        this.nameId = nameId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session, myDao becomes null as well.
        myDao = daoSession != null ? daoSession.getMyAgendaEventDao() : null;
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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        // Stores the caller's Date instance itself, so later changes to that object show through
        // getStartDate.
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        // Same for endDate; nothing checks that it falls after startDate.
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargettype() {
        return targettype;
    }

    public void setTargettype(String targettype) {
        this.targettype = targettype;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Long getNameId() {
        return nameId;
    }

    public void setNameId(Long nameId) {
        this.nameId = nameId;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
