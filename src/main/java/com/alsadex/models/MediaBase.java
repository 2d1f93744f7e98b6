/*
 * Holds one media record that belongs to a MediaModule through moduleId, read from JSON and stored
 * via greenDAO. After the DAO attaches a session with __setDaoSession, getModule loads the owning
 * MediaModule by moduleId and caches it. It uses module__resolvedKey to notice when moduleId has
 * changed, and setModule updates the object, key and cache together. Concrete subclasses must
 * supply the Parcelable methods.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MediaDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.greenrobot.dao.DaoException;

/**
 * Entity persisted through greenDAO's MediaDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MediaBase implements Parcelable {

    protected String id;
    protected String name;
    protected String path;
    protected String type;
    protected String thumb;
    protected Integer prio;
    /**
     * Foreign key to MediaModule; getModule compares it with module__resolvedKey on each call.
     */
    protected String moduleId;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MediaDao myDao;

    @JsonIgnore
    protected MediaModule module;
    /**
     * String key the cached module was resolved for; null forces a lookup on the next getModule
     * call.
     */
    @JsonIgnore
    protected String module__resolvedKey;

    public MediaBase() {
    }

    public MediaBase(String id) {
        this.id = id;
    }

    public MediaBase(String id, String name, String path, String type, String thumb, Integer prio, String moduleId) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
        this.thumb = thumb;
        this.prio = prio;
        this.moduleId = moduleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMediaDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /** To-one relationship, resolved on first access. */
    public MediaModule getModule() {
        String __key = this.moduleId;
        // String.equals compares content, so setting moduleId "a" again as a new String still uses
        // the cache; after setModuleId changes the value, the next call loads the new module. A
        // null moduleId never matches, so each call queries again and needs a session.
        if (module__resolvedKey == null || !module__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            module = daoSession.getMediaModuleDao().load(__key);
            module__resolvedKey = __key;
        }
        return module;
    }

    public void setModule(MediaModule module) {
        this.module = module;
        // Takes the key from the module itself and marks it resolved, so getModule returns this
        // object without a query while the module's id is non-null.
        moduleId = module == null ? null : module.getId();
        module__resolvedKey = moduleId;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
