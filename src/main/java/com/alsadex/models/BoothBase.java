/*
 * Abstract base for the booth entity, holding its stored columns, of which six carry JSON names
 * for Jackson. __setDaoSession attaches a DaoSession and derives the BoothDao from it; that
 * attachment is what lets getMap load the Plan lazily and lets delete, update and refresh act on
 * the database, and each of them throws DaoException while detached. setMap and getMap share map,
 * mapId and map__resolvedKey, which record which mapId the cached plan belongs to. updateNotNull
 * merges another booth into this one field by field.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.BoothDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BoothBase  {

    @JsonProperty("link")
    protected String link;
    @JsonProperty("map_id")
    protected String mapId;
    /**
     * Remembers the mapId value that map was loaded or set for; getMap reloads whenever it does
     * not match mapId.
     */
    @JsonIgnore
    protected String map__resolvedKey;
    @JsonIgnore
    protected Plan map;
    protected Long id;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("fill")
    protected Integer colorFill;
    @JsonProperty("stroke")
    protected Integer colorStroke;
    @JsonProperty("text")
    protected Integer colorText;
    protected Integer shapeType;
    protected String shapeValues;
    protected String iboValues;
    protected Boolean isTriangulateSuccess;
    /**
     * Text form of the booth's inner box, parsed into a RectF by Booth.getBoundingBox.
     */
    protected String innerBox;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient BoothDao myDao;

    public BoothBase() {}

    public BoothBase(Long id) {this.id = id;}

    /**
     * Parameter order differs from the field order above: mapId comes before link.
     */
    public BoothBase(Long id, String mapId, String link, String name, Integer colorFill, Integer colorStroke,
                     Integer colorText, Integer shapeType, String shapeValues, String iboValues, Boolean isTriangulateSuccess, String innerBox) {

        this.id = id;
        this.mapId = mapId;
        this.link = link;
        this.name = name;
        this.colorFill = colorFill;
        this.colorStroke = colorStroke;
        this.colorText = colorText;
        this.shapeType = shapeType;
        this.shapeValues = shapeValues;
        this.iboValues = iboValues;
        this.isTriangulateSuccess = isTriangulateSuccess;
        this.innerBox = innerBox;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao always follows daoSession, so passing null detaches the entity and makes delete,
        // update and refresh throw.
        myDao = daoSession != null ? daoSession.getBoothDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getColorFill() {
        return colorFill;
    }

    public void setColorFill(Integer colorFill) {
        this.colorFill = colorFill;
    }

    public Integer getColorStroke() {
        return colorStroke;
    }

    public void setColorStroke(Integer colorStroke) {
        this.colorStroke = colorStroke;
    }

    public Integer getColorText() {
        return colorText;
    }

    public void setColorText(Integer colorText) {
        this.colorText = colorText;
    }

    public Integer getShapeType() {
        return shapeType;
    }

    public void setShapeType(Integer shapeType) {
        this.shapeType = shapeType;
    }

    public String getShapeValues() {
        return shapeValues;
    }

    public void setShapeValues(String shapeValues) {
        this.shapeValues = shapeValues;
    }

    public String getIboValues() {
        return iboValues;
    }

    public void setIboValues(String iboValues) {
        this.iboValues = iboValues;
    }

    public Boolean getIsTriangulateSuccess() {
        return isTriangulateSuccess;
    }

    public void setIsTriangulateSuccess(Boolean isTriangulateSuccess) {
        this.isTriangulateSuccess = isTriangulateSuccess;
    }

    public String getInnerBox() {
        return innerBox;
    }

    public void setInnerBox(String innerBox) {
        this.innerBox = innerBox;
    }

    /** To-one relationship, resolved on first access. */
    public Plan getMap() {
        // When mapId is null the resolved key is set back to null, so every call reaches the DAO
        // again instead of using the cache.
        if (map__resolvedKey == null
                || map__resolvedKey != mapId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The loaded plan, which may be null, is cached together with the key it was loaded
            // for.
            Plan mapNew = daoSession.getPlanDao().load(mapId);
            map = mapNew;
            map__resolvedKey = mapId;
        }
        return map;
    }

    public void setMap(Plan map) {
        this.map = map;
        // A non-null plan's id becomes both mapId and the resolved key, so the next getMap returns
        // this object without a lookup; passing null clears mapId.
        mapId = map == null ? null : map.getId();
        map__resolvedKey = mapId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // delete, update and refresh all require __setDaoSession to have been called with a
        // non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast succeeds only when the runtime object is a Booth; any other subclass would
        // raise ClassCastException.
        myDao.delete((Booth)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Booth)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Booth)this);
    }

    /** called before save to the local database */
    public void onBeforeSave(){

    }

    /** Copies every non-null value of the given booth into this one. */
    public void updateNotNull(Booth source) {
        // Merging a booth into itself is skipped outright.
        if (this != source) {
            // Only non-null source values overwrite; for example a source with name null and
            // colorFill 5 leaves this name as it is and sets colorFill to 5.
            if (source.id != null) this.id = source.id;
            if (source.mapId != null) this.mapId = source.mapId;
            if (source.link != null) this.link = source.link;
            if (source.name != null) this.name = source.name;
            if (source.colorFill != null) this.colorFill = source.colorFill;
            if (source.colorStroke != null) this.colorStroke = source.colorStroke;
            if (source.colorText != null) this.colorText = source.colorText;
            if (source.shapeType != null) this.shapeType = source.shapeType;
            if (source.shapeValues != null) this.shapeValues = source.shapeValues;
            if (source.iboValues != null) this.iboValues = source.iboValues;
            if (source.isTriangulateSuccess != null) this.isTriangulateSuccess = source.isTriangulateSuccess;
            if (source.innerBox != null) this.innerBox = source.innerBox;
            // A detached source whose map key is unresolved is skipped here, since getMap would
            // throw DaoException; a found plan also overwrites mapId.
            boolean mapResolvable = source.daoSession != null
                    || (source.map__resolvedKey != null && source.map__resolvedKey == source.mapId);
            // The first getMap may load and cache the plan inside source, and the second call then
            // returns that same cached object.
            if (mapResolvable && source.getMap() != null) this.setMap(source.getMap());
        }
    }
}
