/*
 * Holds one map module record as read from JSON and stored through greenDAO. Jackson binds each
 * property by its @JsonProperty key and ignores unknown keys, while the two DAO fields stay out of
 * JSON. Persistence calls work only after __setDaoSession has attached a session. delete, update
 * and refresh then pass this object, cast to the concrete subclass, to the module DAO.
 * updateNotNull merges another record field by field and keeps the current value wherever the
 * other record has null.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapHDMobilModuleDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MapHDMobilModuleBase {

    @JsonProperty("id")
    protected String id;
    /**
     * The JSON key "tp" fills the type field, so changing the annotation changes which key is read
     * and written, even though the Java name stays the same.
     */
    @JsonProperty("tp")
    protected String type;
    @JsonProperty("name")
    protected String name;
    /**
     * Wrapper types (Boolean, Integer) keep null as "absent", which updateNotNull relies on to
     * tell an unset value apart from false or 0.
     */
    @JsonProperty("isAvailable")
    protected Boolean isAvailable;
    @JsonProperty("url")
    protected String url;
    @JsonProperty("readyToDownload")
    protected Boolean readyToDownload;
    @JsonProperty("list")
    protected String list;
    @JsonProperty("zoom")
    protected Integer zoom;
    @JsonProperty("floor")
    protected Integer floor;
    @JsonProperty("route")
    protected Boolean route;
    @JsonProperty("startGeoId")
    protected String startGeoId;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient MapHDMobilModuleDao myDao;

    public MapHDMobilModuleBase() {
    }

    public MapHDMobilModuleBase(String id) {
        this.id = id;
    }

    public MapHDMobilModuleBase(String id, String type, String name, Boolean isAvailable,
                                String url, Boolean readyToDownload, String list, Integer zoom,
                                Integer floor, Boolean route, String startGeoId) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isAvailable = isAvailable;
        this.url = url;
        this.readyToDownload = readyToDownload;
        this.list = list;
        this.zoom = zoom;
        this.floor = floor;
        this.route = route;
        this.startGeoId = startGeoId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session detaches the entity: myDao becomes null, and delete, update and
        // refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getMapHDMobilModuleDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getReadyToDownload() {
        return readyToDownload;
    }

    public void setReadyToDownload(Boolean readyToDownload) {
        this.readyToDownload = readyToDownload;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Boolean getRoute() {
        return route;
    }

    public void setRoute(Boolean route) {
        this.route = route;
    }

    public String getStartGeoId() {
        return startGeoId;
    }

    public void setStartGeoId(String startGeoId) {
        this.startGeoId = startGeoId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // A detached entity fails here with a clear DaoException rather than a
        // NullPointerException on the DAO call.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast succeeds only when this object is an instance of the concrete subclass the DAO
        // is typed for; any other subclass throws ClassCastException.
        myDao.delete((MapHDMobilModule)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MapHDMobilModule)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MapHDMobilModule)this);
    }

    public void updateNotNull(MapHDMobilModule entity) {
        // Merging an entity into itself would change nothing, so it returns early; a null argument
        // is not caught and throws NullPointerException at the first field read.
        if (entity == this) {
            return;
        }

        // Each field is copied only when non-null, e.g. entity {name "B", zoom null} applied to
        // {name "A", zoom 3} gives {name "B", zoom 3}; id is merged like any other field, so a
        // non-null id on entity replaces this one's.
        if (entity.id != null) {
            this.id = entity.id;
        }

        if (entity.type != null) {
            this.type = entity.type;
        }

        if (entity.name != null) {
            this.name = entity.name;
        }

        if (entity.isAvailable != null) {
            this.isAvailable = entity.isAvailable;
        }

        if (entity.url != null) {
            this.url = entity.url;
        }

        if (entity.readyToDownload != null) {
            this.readyToDownload = entity.readyToDownload;
        }

        if (entity.list != null) {
            this.list = entity.list;
        }

        if (entity.zoom != null) {
            this.zoom = entity.zoom;
        }

        if (entity.floor != null) {
            this.floor = entity.floor;
        }

        if (entity.route != null) {
            this.route = entity.route;
        }

        if (entity.startGeoId != null) {
            this.startGeoId = entity.startGeoId;
        }

    }


    public void onBeforeSave() {}
}
