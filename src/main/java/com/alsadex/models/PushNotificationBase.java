/*
 * Records a push notification with title, message, date, numeric status, target, module, moduleId,
 * submodule and pushCode. Jackson binds every field except the session pair from matching JSON
 * keys. That includes date, which, unlike the agenda dates, is not marked @JsonIgnore. A session
 * bound via __setDaoSession supplies myDao, and nothing in the class reads it.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.PushNotificationDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Entity persisted through greenDAO's PushNotificationDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PushNotificationBase {

    protected String id;
    protected String title;
    protected String message;
    /**
     * Bound through Jackson's own Date handling, so the JSON form it accepts depends on the mapper
     * configuration used to read it.
     */
    protected Date date;
    /**
     * Boxed Integer, so it is null when the key is missing; unboxing it to int without a check
     * throws NullPointerException.
     */
    protected Integer status;
    protected String target;
    protected String module;
    protected String moduleId;
    protected String submodule;
    /**
     * Also boxed, with the same null rule as status.
     */
    protected Integer pushCode;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient PushNotificationDao myDao;

    public PushNotificationBase() {
    }

    public PushNotificationBase(String id) {
        this.id = id;
    }

    /**
     * Ten arguments in field order; date keeps the same Date instance that was passed in.
     */
    public PushNotificationBase(String id, String title, String message, Date date, Integer status, String target, String module, String moduleId, String submodule, Integer pushCode) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.date = date;
        this.status = status;
        this.target = target;
        this.module = module;
        this.moduleId = moduleId;
        this.submodule = submodule;
        this.pushCode = pushCode;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and sets myDao to null.
        myDao = daoSession != null ? daoSession.getPushNotificationDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getSubmodule() {
        return submodule;
    }

    public void setSubmodule(String submodule) {
        this.submodule = submodule;
    }

    public Integer getPushCode() {
        return pushCode;
    }

    public void setPushCode(Integer pushCode) {
        this.pushCode = pushCode;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
