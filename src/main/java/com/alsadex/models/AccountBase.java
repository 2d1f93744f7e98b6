/*
 * Account row with one getter and setter per column, filled by Jackson from JSON and persisted by
 * a subclass through AccountDao. The DAO links are set only through __setDaoSession and are left
 * out of both JSON mapping and Java serialization.
 */
package com.alsadex.models;

import com.alsadex.dao.AccountDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's AccountDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AccountBase {

    protected Long id;
    protected String code;
    protected String driver;
    protected String login;
    protected String password;
    protected String badge;

    /**
     * Null until __setDaoSession runs, so an entity built from JSON or by a constructor has no
     * database link.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AccountDao myDao;

    /**
     * Empty form, used when every column is filled later through the setters.
     */
    public AccountBase() {
    }

    public AccountBase(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow column order; each is stored as given, with no null checks.
     */
    public AccountBase(Long id, String code, String driver, String login, String password, String badge) {
        this.id = id;
        this.code = code;
        this.driver = driver;
        this.login = login;
        this.password = password;
        this.badge = badge;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both links become null together.
        myDao = daoSession != null ? daoSession.getAccountDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
