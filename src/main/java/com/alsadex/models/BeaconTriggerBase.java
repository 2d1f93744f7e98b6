/*
 * Holds a beacon trigger's JSON-mapped settings (name, trigger action, trigger count, action
 * list), two fields without JSON annotations (last trigger time and current count), a greenDAO
 * session, and a lazy link to the BeaconModule whose id is in idModule. __setDaoSession must run
 * before getBeaconModule or before delete, update and refresh, which otherwise throw DaoException.
 * The module is cached with the key it was loaded for, and setBeaconModule keeps the object and
 * the key in step. updateNotNull merges another instance's non-null values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.BeaconTriggerDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Data object to trigger actions from a Beacon
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BeaconTriggerBase {

    /**
     * The JSON key _id is read into id.
     */
    @JsonProperty("_id")
    protected String id;
    /**
     * idModule has no JSON annotation; it is the key for the BeaconModule link, and
     * setBeaconModule overwrites it.
     */
    protected String idModule;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("triggerAction")
    protected String triggerAction;
    /**
     * triggerCount is kept as a String, separate from the Integer currentCount that the subclass's
     * incrementCount raises.
     */
    @JsonProperty("triggerCount")
    protected String triggerCount;
    /**
     * The constructor, setActions and updateNotNull all store the list by reference, so callers
     * share the same list.
     */
    @JsonProperty("actions")
    protected List<String> actions;
    /**
     * Neither field has a JSON annotation, and both stay null until they are set; the subclass
     * reads currentCount through NumberUtils.intOrZero.
     */
    protected Long lastTriggerTimestamp;
    protected Integer currentCount;

    /**
     * Transient and JSON-ignored, so an instance built from JSON starts detached.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient BeaconTriggerDao myDao;

    /**
     * The cached module and the idModule reference it was loaded for.
     */
    @JsonIgnore
    protected BeaconModule beaconModule;
    @JsonIgnore
    protected String beaconModule__resolvedKey;

    public BeaconTriggerBase() {
    }

    public BeaconTriggerBase(String id) {
        this.id = id;
    }

    public BeaconTriggerBase(String id, String idModule, String name, String triggerAction, String triggerCount, List<String> actions, Long lastTriggerTimestamp, Integer currentCount) {
        this.id = id;
        this.idModule = idModule;
        this.name = name;
        this.triggerAction = triggerAction;
        this.triggerCount = triggerCount;
        this.actions = actions;
        this.lastTriggerTimestamp = lastTriggerTimestamp;
        this.currentCount = currentCount;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getBeaconTriggerDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTriggerAction() {
        return triggerAction;
    }

    public void setTriggerAction(String triggerAction) {
        this.triggerAction = triggerAction;
    }

    public String getTriggerCount() {
        return triggerCount;
    }

    public void setTriggerCount(String triggerCount) {
        this.triggerCount = triggerCount;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public Long getLastTriggerTimestamp() {
        return lastTriggerTimestamp;
    }

    public void setLastTriggerTimestamp(Long lastTriggerTimestamp) {
        this.lastTriggerTimestamp = lastTriggerTimestamp;
    }

    public Integer getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    /** To-one relationship, resolved on first access. */
    public BeaconModule getBeaconModule() {
        // A null idModule leaves the resolved key null, so each call loads again and needs a
        // session.
        String __key = this.idModule;
        if  (beaconModule__resolvedKey == null || beaconModule__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            beaconModule = daoSession.getBeaconModuleDao().load(__key);
            beaconModule__resolvedKey = __key;
        }
        return beaconModule;
    }

    public void setBeaconModule(BeaconModule beaconModule) {
        // All three fields are set from the same reference, so the next getBeaconModule returns
        // this object with no load; null clears them.
        this.beaconModule = beaconModule;
        idModule = beaconModule == null ? null : beaconModule.getId();
        beaconModule__resolvedKey = idModule;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast needs this to be a BeaconTrigger, otherwise a ClassCastException is thrown;
        // update and refresh cast the same way.
        myDao.delete((BeaconTrigger)this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update((BeaconTrigger)this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh((BeaconTrigger)this);
    }

    @Override
    public String toString() {
        // Lists only the scalar fields, last-declared first. The session and the cached module are
        // left out, so printing never triggers a load.
        return "BeaconTriggerBase{" +
                "currentCount=" + currentCount +
                ", lastTriggerTimestamp=" + lastTriggerTimestamp +
                ", actions=" + actions +
                ", triggerCount='" + triggerCount + '\'' +
                ", triggerAction='" + triggerAction + '\'' +
                ", name='" + name + '\'' +
                ", idModule='" + idModule + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Copies each non-null scalar from entity. Then, if entity holds a module, it calls
     * setBeaconModule, whose id replaces the idModule copied before. A self-merge returns at once.
     */
    public void updateNotNull(BeaconTrigger entity) {
        if(this == entity)
            return;
        if (entity.id != null)
            this.id = entity.id;
        if(entity.idModule != null)
            this.idModule = entity.idModule;
        if(entity.name != null)
            this.name = entity.name;
        if(entity.triggerAction != null)
            this.triggerAction = entity.triggerAction;
        if(entity.triggerCount != null)
            this.triggerCount = entity.triggerCount;
        if(entity.actions != null)
            this.actions = entity.actions;
        if(entity.lastTriggerTimestamp != null)
            this.lastTriggerTimestamp = entity.lastTriggerTimestamp;
        if(entity.currentCount != null)
            this.currentCount = entity.currentCount;
        // Reads the field directly, so a detached entity merges without touching the database.
        if(entity.beaconModule != null)
            this.setBeaconModule(entity.beaconModule);
    }

    public void onBeforeSave(){}
}
