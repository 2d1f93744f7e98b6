/*
 * Base module model for greenDAO-style persistence and Jackson mapping, keyed by a String id and
 * linked to settings by a Long key and to a structure by a String key. After __setDaoSession
 * attaches a session, the to-one getters load their objects and cache them per key. The four
 * to-many getters query by the module id and cache their lists until the matching reset. Without a
 * session, those getters and delete, update and refresh throw DaoException. updateNotNull merges
 * another module, reading its relations through the getters when that module is attached.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsModuleDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsModuleBase {

    /**
     * Some JSON names differ from the field names: tp feeds type, isAvailable feeds isEnabled,
     * subModule feeds isSubModule and parent_id feeds parentId.
     */
    @JsonProperty("id")
    protected String id;
    @JsonProperty("display")
    protected String display;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("tp")
    protected String type;
    /**
     * Neither foreign key has a JSON name annotation, so Jackson uses the property names
     * idSettings and idStructure.
     */
    protected Long idSettings;
    protected String idStructure;
    @JsonProperty("isAvailable")
    protected Boolean isEnabled;
    @JsonProperty("subModule")
    protected Boolean isSubModule;
    @JsonProperty("parent_id")
    protected String parentId;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LnsModuleDao myDao;
    /**
     * Cached relations and lists stay out of JSON; each cached to-one object is paired with the
     * key it was resolved for.
     */
    @JsonIgnore
    protected LnsSettings lnsSettings;

    /**
     * Compared by value with idSettings in getLnsSettings to decide whether the cached settings
     * are still current.
     */
    @JsonIgnore
    protected Long lnsSettings__resolvedKey;
    @JsonIgnore
    protected LnsStructure lnsStructure;
    @JsonIgnore
    protected String lnsStructure__resolvedKey;

    @JsonIgnore
    protected List<LnsSort> lnsSortList;

    @JsonIgnore
    protected List<LnsMarker> lnsMarkerList;

    @JsonIgnore
    protected List<LnsEntity> lnsEntityList;

    @JsonIgnore
    protected List<LnsCategory> lnsCategoryList;

    public LnsModuleBase() {
    }

    public LnsModuleBase(String id) {
        this.id = id;
    }

    /**
     * Columns in declaration order; relations stay unresolved until a session is attached.
     */
    public LnsModuleBase(String id, String display, String name, String type, Long idSettings, String idStructure, Boolean isEnabled, Boolean isSubModule, String parentId) {
        this.id = id;
        this.display = display;
        this.name = name;
        this.type = type;
        this.idSettings = idSettings;
        this.idStructure = idStructure;
        this.isEnabled = isEnabled;
        this.isSubModule = isSubModule;
        this.parentId = parentId;
    }

    /**
     * Must come before any relation getter or delete, update or refresh; null detaches the module
     * and clears myDao.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLnsModuleDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getIdSettings() {
        return idSettings;
    }

    public void setIdSettings(Long idSettings) {
        this.idSettings = idSettings;
    }

    public String getIdStructure() {
        return idStructure;
    }

    public void setIdStructure(String idStructure) {
        this.idStructure = idStructure;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public Boolean getIsSubModule() {
        return isSubModule;
    }

    public void setIsSubModule(Boolean isSubModule) {
        this.isSubModule = isSubModule;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsSettings getLnsSettings() {
        // Reloads when nothing is cached or idSettings has changed; Long values are compared with
        // equals, so with key 7 cached and idSettings 7 the query is skipped, while idSettings 8
        // loads anew. A null idSettings leaves the cached key null, so every call queries again.
        if (lnsSettings__resolvedKey == null || !lnsSettings__resolvedKey.equals(idSettings)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsSettings = daoSession.getLnsSettingsDao().load(idSettings);
            lnsSettings__resolvedKey = idSettings;
        }
        return lnsSettings;
    }

    /**
     * Keeps idSettings and the cached key equal to the object's id, so the next get returns it
     * without loading; null clears both.
     */
    public void setLnsSettings(LnsSettings lnsSettings) {
        this.lnsSettings = lnsSettings;
        idSettings = lnsSettings == null ? null : lnsSettings.getId();
        lnsSettings__resolvedKey = idSettings;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsStructure getLnsStructure() {
        // Structure relation with the same load-and-cache pattern, through the LnsStructure DAO by
        // idStructure.
        if (lnsStructure__resolvedKey == null || lnsStructure__resolvedKey != idStructure) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsStructure = daoSession.getLnsStructureDao().load(idStructure);
            lnsStructure__resolvedKey = idStructure;
        }
        return lnsStructure;
    }

    /**
     * Writes the structure's id to idStructure and the cached key; null clears both.
     */
    public void setLnsStructure(LnsStructure lnsStructure) {
        this.lnsStructure = lnsStructure;
        idStructure = lnsStructure == null ? null : lnsStructure.getId();
        lnsStructure__resolvedKey = idStructure;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public synchronized List<LnsSort> getLnsSortList() {
        // Each to-many getter is synchronized with its reset, queries by this module's id on first
        // use, and keeps the list until that reset.
        if (lnsSortList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsSortList = daoSession.getLnsSortDao()._queryLnsModule_LnsSortList(id);
        }
        return lnsSortList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLnsSortList() {
        // Only clears the cache; the next get needs an attached session.
        lnsSortList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public synchronized List<LnsMarker> getLnsMarkerList() {
        if (lnsMarkerList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsMarkerList = daoSession.getLnsMarkerDao()._queryLnsModule_LnsMarkerList(id);
        }
        return lnsMarkerList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLnsMarkerList() {
        lnsMarkerList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public synchronized List<LnsEntity> getLnsEntityList() {
        if (lnsEntityList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsEntityList = daoSession.getLnsEntityDao()._queryLnsModule_LnsEntityList(id);
        }
        return lnsEntityList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLnsEntityList() {
        lnsEntityList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public synchronized List<LnsCategory> getLnsCategoryList() {
        if (lnsCategoryList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsCategoryList = daoSession.getLnsCategoryDao()._queryLnsModule_LnsCategoryList(id);
        }
        return lnsCategoryList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLnsCategoryList() {
        lnsCategoryList = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, so a detached module throws here instead of
        // reaching a null DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast only succeeds when the runtime object is an LnsModule.
        myDao.delete((LnsModule) this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LnsModule) this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LnsModule) this);
    }

    /**
     * Merges transientModule into this module: non-null scalars overwrite, nulls never clear, and
     * a self-merge does nothing. Example: with name Expo and type news here, a source with name
     * null and type info leaves name Expo and type info.
     */
    public void updateNotNull(LnsModule transientModule) {
        if (this != transientModule) {
            if (transientModule.id != null) {
                // The id is copied as well, so this module adopts the source key when the source
                // has one.
                this.id = transientModule.id;
            }
            if (transientModule.display != null) {
                this.display = transientModule.display;
            }
            if (transientModule.name != null) {
                this.name = transientModule.name;
            }
            if (transientModule.type != null) {
                this.type = transientModule.type;
            }
            if (transientModule.idSettings != null) {
                this.idSettings = transientModule.idSettings;
            }
            if (transientModule.idStructure != null) {
                this.idStructure = transientModule.idStructure;
            }
            if (transientModule.isEnabled != null) {
                this.isEnabled = transientModule.isEnabled;
            }
            if (transientModule.isSubModule != null) {
                this.isSubModule = transientModule.isSubModule;
            }
            if (transientModule.parentId != null) {
                this.parentId = transientModule.parentId;
            }

            // With a session, these getters on transientModule resolve lazily and may run queries.
            // Without one, only the relations already held in its fields are merged.
            boolean attached = transientModule.daoSession != null;
            // setLnsSettings then rewrites idSettings from the resolved object, so an attached
            // source with idSettings 5 whose settings load leaves this module with idSettings 5
            // and those settings cached; the object is shared, not copied.
            LnsSettings settings = attached ? transientModule.getLnsSettings() : transientModule.lnsSettings;
            if (settings != null) {
                this.setLnsSettings(settings);
            }
            LnsStructure structure = attached ? transientModule.getLnsStructure() : transientModule.lnsStructure;
            if (structure != null) {
                this.setLnsStructure(structure);
            }
            // An attached source also caches the lists it queries, and the same list objects end
            // up held by both modules.
            List<LnsSort> sorts = attached ? transientModule.getLnsSortList() : transientModule.lnsSortList;
            if (sorts != null) {
                this.lnsSortList = sorts;
            }
            List<LnsMarker> markers = attached ? transientModule.getLnsMarkerList() : transientModule.lnsMarkerList;
            if (markers != null) {
                this.lnsMarkerList = markers;
            }
            List<LnsEntity> entities = attached ? transientModule.getLnsEntityList() : transientModule.lnsEntityList;
            if (entities != null) {
                this.lnsEntityList = entities;
            }
            List<LnsCategory> categories = attached ? transientModule.getLnsCategoryList() : transientModule.lnsCategoryList;
            if (categories != null) {
                this.lnsCategoryList = categories;
            }
        }
    }

    /**
     * Empty hook; this class never calls it.
     */
    public void onBeforeSave() {
    }

}
