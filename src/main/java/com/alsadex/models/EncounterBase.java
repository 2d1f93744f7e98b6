/*
 * Holds one encounter record as plain nullable fields that Jackson can fill from JSON and that a
 * DAO reaches through the session bound by __setDaoSession. Values enter through the no-arg
 * constructor plus setters, or through the all-field constructor, and leave through the matching
 * getters with no conversion or validation. Concrete subclasses must supply the Parcelable
 * methods, because this abstract class declares the interface without implementing it.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.EncounterDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Entity persisted through greenDAO's EncounterDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class EncounterBase implements Parcelable {

    /**
     * The single-argument constructor sets only this field, so every other field starts null.
     */
    protected Long id;
    protected Long evt_id;
    protected String firstname;
    protected String lastname;
    protected String function;
    protected String company;
    protected String phone;
    protected String mail;
    protected String address;
    protected String badge;
    protected String site;
    /**
     * The getter hands back this same Date object, so a caller that mutates it also changes the
     * entity's value.
     */
    protected Date date;
    /**
     * Wrapper type, so it can be null; unboxing it to boolean without a check throws
     * NullPointerException.
     */
    protected Boolean myCarte;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient EncounterDao myDao;

    public EncounterBase() {
    }

    public EncounterBase(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument into the field of the same name, one to one; any argument may be null.
     */
    public EncounterBase(Long id, Long evt_id, String firstname, String lastname, String function, String company, String phone, String mail, String address, String badge, String site, Date date, Boolean myCarte) {
        this.id = id;
        this.evt_id = evt_id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.function = function;
        this.company = company;
        this.phone = phone;
        this.mail = mail;
        this.address = address;
        this.badge = badge;
        this.site = site;
        this.date = date;
        this.myCarte = myCarte;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeps the session and caches its EncounterDao in myDao; a null session leaves both
        // fields null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEncounterDao() : null;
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

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the caller's Date object itself, not a copy.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getMyCarte() {
        return myCarte;
    }

    public void setMyCarte(Boolean myCarte) {
        this.myCarte = myCarte;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
