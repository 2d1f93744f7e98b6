/*
 * Describes a partner with an evt_id, name, icon, description, phone, mail and web values. The
 * class is abstract and Parcelable, so its subclass must supply the parcel writing and reading.
 * Jackson binds the fields from JSON by name, and __setDaoSession binds persistence.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.PartnerDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's PartnerDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PartnerBase implements Parcelable {

    protected Long id;
    protected Long evt_id;
    protected String name;
    protected String icon;
    protected String desc;
    protected String tel;
    protected String mail;
    protected String web;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient PartnerDao myDao;

    public PartnerBase() {
    }

    public PartnerBase(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, id and evt_id first and then the six strings; any of them may
     * be null.
     */
    public PartnerBase(Long id, Long evt_id, String name, String icon, String desc, String tel, String mail, String web) {
        this.id = id;
        this.evt_id = evt_id;
        this.name = name;
        this.icon = icon;
        this.desc = desc;
        this.tel = tel;
        this.mail = mail;
        this.web = web;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session makes myDao null, leaving the entity detached.
        myDao = daoSession != null ? daoSession.getPartnerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvt_id() {
        return evt_id;
    }

    public void setEvt_id(Long evt_id) {
        this.evt_id = evt_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
