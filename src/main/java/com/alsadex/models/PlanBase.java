/*
 * Plan entity state shared by JSON mapping and a greenDAO-style database layer. Jackson fills the
 * scalar fields from JSON, using the annotated keys where present. Once __setDaoSession attaches
 * the object, getModule, getLocations, getWalls and getBooths load related rows on first access
 * and cache them. delete, update and refresh need that session and pass the object on as a Plan.
 * updateNotNull merges another Plan into this one field by field and then copies its relations.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.PlanDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * With ignoreUnknown, JSON keys that match no property are skipped instead of failing the whole
 * parse, so extra server fields do not break reading a plan.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PlanBase { 

    /**
     * The JSON key "_id" fills id. The same value keys the to-many queries in getLocations,
     * getWalls and getBooths.
     */
    @JsonProperty("_id")
	protected String id;
    /**
     * The JSON key "mod_id" fills moduleId, the key that getModule loads and that setModule
     * overwrites.
     */
    @JsonProperty("mod_id")
	protected String moduleId;
    @JsonProperty("name")
	protected String name;
    @JsonProperty("type")
	protected String type;
    @JsonProperty("hall")
	protected String hall;
    @JsonProperty("is3dDefaultEnabled")
	protected Boolean is3dDefaultEnabled;
    @JsonProperty("sort")
	protected Integer sort;
    @JsonProperty("wallHeight")
	protected Float wallHeight;
    @JsonProperty("echelle")
	protected Float echelle;
	protected String imageUrl;
	protected Integer lod;
	protected Integer imageWidth;
	protected Integer imageHeight;
    /**
     * The JSON key "thumb" fills thumbUrl, which is a different name from the field.
     */
    @JsonProperty("thumb")
	protected String thumbUrl;
	/**
	 * The twelve colour fields are boxed Integers. Null means unset, and updateNotNull never
	 * overwrites a value with null.
	 */
	protected Integer colorGlobalFill;
	protected Integer colorGlobalStroke;
	protected Integer colorGlobalText;
	protected Integer colorHoverFill;
	protected Integer colorHoverStroke;
	protected Integer colorHoverText;
	protected Integer colorHighlightFill;
	protected Integer colorHighlightStroke;
	protected Integer colorHighlightText;
	protected Integer colorFavoriteFill;
	protected Integer colorFavoriteStroke;
	protected Integer colorFavoriteText;
	/**
	 * The six latLonBox values are boxed Doubles, so each can be absent on its own.
	 */
	protected Double latLonBoxNorth;
	protected Double latLonBoxSouth;
	protected Double latLonBoxEast;
	protected Double latLonBoxWest;
	protected Double latLonBoxRotation;
	protected Double latLonBoxAltitude;
	protected Float pathfindingScale;
	protected Integer pathfindingX;
	protected Integer pathfindingY;
	protected Integer pathfindingWidth;
	protected Integer pathfindingHeight;
	protected String geolocType;

    @JsonIgnore
    protected transient DaoSession daoSession;
    /**
     * Cached from daoSession by __setDaoSession. The delete, update and refresh calls test this
     * field rather than daoSession.
     */
    @JsonIgnore
    protected transient PlanDao myDao;

    /**
     * Cached result of getModule, or the object given to setModule.
     */
    @JsonIgnore
    protected MapModule module;
    /**
     * The moduleId value that module was resolved for. getModule compares it with moduleId to
     * decide whether the cache is still valid.
     */
    @JsonIgnore
    protected String module__resolvedKey;

    /**
     * Null means not loaded yet. The list getters fill these caches, and the reset methods or
     * updateNotNull replace them.
     */
    @JsonIgnore
    protected List<MapLocation> locations;
    @JsonIgnore
    protected List<Wall> walls;
    @JsonIgnore
    protected List<Booth> booths;

    /**
     * Leaves every field null and the entity detached. Subclass no-argument constructors chain
     * here when Jackson builds an instance before setting its properties.
     */
    public PlanBase() {
    }

    public PlanBase(String id) {
        this.id = id;
    }

    /**
     * Arguments follow the field declaration order, so a change to the fields must be mirrored
     * here. Relations and the session stay null.
     */
    public PlanBase(String id, String moduleId, String name, String type, String hall, Boolean is3dDefaultEnabled, Integer sort, Float wallHeight, Float echelle, String imageUrl, Integer lod, Integer imageWidth, Integer imageHeight, String thumbUrl, Integer colorGlobalFill, Integer colorGlobalStroke, Integer colorGlobalText, Integer colorHoverFill, Integer colorHoverStroke, Integer colorHoverText, Integer colorHighlightFill, Integer colorHighlightStroke, Integer colorHighlightText, Integer colorFavoriteFill, Integer colorFavoriteStroke, Integer colorFavoriteText, Double latLonBoxNorth, Double latLonBoxSouth, Double latLonBoxEast, Double latLonBoxWest, Double latLonBoxRotation, Double latLonBoxAltitude, Float pathfindingScale, Integer pathfindingX, Integer pathfindingY, Integer pathfindingWidth, Integer pathfindingHeight, String geolocType) {
    	this.id = id;
    	this.moduleId = moduleId;
    	this.name = name;
    	this.type = type;
    	this.hall = hall;
    	this.is3dDefaultEnabled = is3dDefaultEnabled;
    	this.sort = sort;
    	this.wallHeight = wallHeight;
    	this.echelle = echelle;
    	this.imageUrl = imageUrl;
    	this.lod = lod;
    	this.imageWidth = imageWidth;
    	this.imageHeight = imageHeight;
    	this.thumbUrl = thumbUrl;
    	this.colorGlobalFill = colorGlobalFill;
    	this.colorGlobalStroke = colorGlobalStroke;
    	this.colorGlobalText = colorGlobalText;
    	this.colorHoverFill = colorHoverFill;
    	this.colorHoverStroke = colorHoverStroke;
    	this.colorHoverText = colorHoverText;
    	this.colorHighlightFill = colorHighlightFill;
    	this.colorHighlightStroke = colorHighlightStroke;
    	this.colorHighlightText = colorHighlightText;
    	this.colorFavoriteFill = colorFavoriteFill;
    	this.colorFavoriteStroke = colorFavoriteStroke;
    	this.colorFavoriteText = colorFavoriteText;
    	this.latLonBoxNorth = latLonBoxNorth;
    	this.latLonBoxSouth = latLonBoxSouth;
    	this.latLonBoxEast = latLonBoxEast;
    	this.latLonBoxWest = latLonBoxWest;
    	this.latLonBoxRotation = latLonBoxRotation;
    	this.latLonBoxAltitude = latLonBoxAltitude;
    	this.pathfindingScale = pathfindingScale;
    	this.pathfindingX = pathfindingX;
    	this.pathfindingY = pathfindingY;
    	this.pathfindingWidth = pathfindingWidth;
    	this.pathfindingHeight = pathfindingHeight;
    	this.geolocType = geolocType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, because both daoSession and myDao then become null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlanDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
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

    public String getHall() {
        return hall;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    public Boolean getIs3dDefaultEnabled() {
        return is3dDefaultEnabled;
    }

    public void setIs3dDefaultEnabled(Boolean is3dDefaultEnabled) {
        this.is3dDefaultEnabled = is3dDefaultEnabled;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Float getWallHeight() {
        return wallHeight;
    }

    public void setWallHeight(Float wallHeight) {
        this.wallHeight = wallHeight;
    }

    public Float getEchelle() {
        return echelle;
    }

    public void setEchelle(Float echelle) {
        this.echelle = echelle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getLod() {
        return lod;
    }

    public void setLod(Integer lod) {
        this.lod = lod;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getColorGlobalFill() {
        return colorGlobalFill;
    }

    public void setColorGlobalFill(Integer colorGlobalFill) {
        this.colorGlobalFill = colorGlobalFill;
    }

    public Integer getColorGlobalStroke() {
        return colorGlobalStroke;
    }

    public void setColorGlobalStroke(Integer colorGlobalStroke) {
        this.colorGlobalStroke = colorGlobalStroke;
    }

    public Integer getColorGlobalText() {
        return colorGlobalText;
    }

    public void setColorGlobalText(Integer colorGlobalText) {
        this.colorGlobalText = colorGlobalText;
    }

    public Integer getColorHoverFill() {
        return colorHoverFill;
    }

    public void setColorHoverFill(Integer colorHoverFill) {
        this.colorHoverFill = colorHoverFill;
    }

    public Integer getColorHoverStroke() {
        return colorHoverStroke;
    }

    public void setColorHoverStroke(Integer colorHoverStroke) {
        this.colorHoverStroke = colorHoverStroke;
    }

    public Integer getColorHoverText() {
        return colorHoverText;
    }

    public void setColorHoverText(Integer colorHoverText) {
        this.colorHoverText = colorHoverText;
    }

    public Integer getColorHighlightFill() {
        return colorHighlightFill;
    }

    public void setColorHighlightFill(Integer colorHighlightFill) {
        this.colorHighlightFill = colorHighlightFill;
    }

    public Integer getColorHighlightStroke() {
        return colorHighlightStroke;
    }

    public void setColorHighlightStroke(Integer colorHighlightStroke) {
        this.colorHighlightStroke = colorHighlightStroke;
    }

    public Integer getColorHighlightText() {
        return colorHighlightText;
    }

    public void setColorHighlightText(Integer colorHighlightText) {
        this.colorHighlightText = colorHighlightText;
    }

    public Integer getColorFavoriteFill() {
        return colorFavoriteFill;
    }

    public void setColorFavoriteFill(Integer colorFavoriteFill) {
        this.colorFavoriteFill = colorFavoriteFill;
    }

    public Integer getColorFavoriteStroke() {
        return colorFavoriteStroke;
    }

    public void setColorFavoriteStroke(Integer colorFavoriteStroke) {
        this.colorFavoriteStroke = colorFavoriteStroke;
    }

    public Integer getColorFavoriteText() {
        return colorFavoriteText;
    }

    public void setColorFavoriteText(Integer colorFavoriteText) {
        this.colorFavoriteText = colorFavoriteText;
    }

    public Double getLatLonBoxNorth() {
        return latLonBoxNorth;
    }

    public void setLatLonBoxNorth(Double latLonBoxNorth) {
        this.latLonBoxNorth = latLonBoxNorth;
    }

    public Double getLatLonBoxSouth() {
        return latLonBoxSouth;
    }

    public void setLatLonBoxSouth(Double latLonBoxSouth) {
        this.latLonBoxSouth = latLonBoxSouth;
    }

    public Double getLatLonBoxEast() {
        return latLonBoxEast;
    }

    public void setLatLonBoxEast(Double latLonBoxEast) {
        this.latLonBoxEast = latLonBoxEast;
    }

    public Double getLatLonBoxWest() {
        return latLonBoxWest;
    }

    public void setLatLonBoxWest(Double latLonBoxWest) {
        this.latLonBoxWest = latLonBoxWest;
    }

    public Double getLatLonBoxRotation() {
        return latLonBoxRotation;
    }

    public void setLatLonBoxRotation(Double latLonBoxRotation) {
        this.latLonBoxRotation = latLonBoxRotation;
    }

    public Double getLatLonBoxAltitude() {
        return latLonBoxAltitude;
    }

    public void setLatLonBoxAltitude(Double latLonBoxAltitude) {
        this.latLonBoxAltitude = latLonBoxAltitude;
    }

    public Float getPathfindingScale() {
        return pathfindingScale;
    }

    public void setPathfindingScale(Float pathfindingScale) {
        this.pathfindingScale = pathfindingScale;
    }

    public Integer getPathfindingX() {
        return pathfindingX;
    }

    public void setPathfindingX(Integer pathfindingX) {
        this.pathfindingX = pathfindingX;
    }

    public Integer getPathfindingY() {
        return pathfindingY;
    }

    public void setPathfindingY(Integer pathfindingY) {
        this.pathfindingY = pathfindingY;
    }

    public Integer getPathfindingWidth() {
        return pathfindingWidth;
    }

    public void setPathfindingWidth(Integer pathfindingWidth) {
        this.pathfindingWidth = pathfindingWidth;
    }

    public Integer getPathfindingHeight() {
        return pathfindingHeight;
    }

    public void setPathfindingHeight(Integer pathfindingHeight) {
        this.pathfindingHeight = pathfindingHeight;
    }

    public String getGeolocType() {
        return geolocType;
    }

    public void setGeolocType(String geolocType) {
        this.geolocType = geolocType;
    }

    /** To-one relationship, resolved on first access. */
    public MapModule getModule() {
        // Reloads when nothing has been resolved or when the current moduleId is not the same
        // String object as the one cached. After setModuleId the next call queries again, even
        // with an equal value.
        if (module__resolvedKey == null || module__resolvedKey != moduleId) { 
	    // The check happens only on a reload, so a module cached earlier is still returned after
	    // the session is removed.
	    if (daoSession == null) {
	        throw new DaoException("Entity is detached from DAO context");
	    }
	    // Loads the row whose key is moduleId and records that key, so repeated calls reuse the
	    // cached module.
	    module = daoSession.getMapModuleDao().load(moduleId);
            module__resolvedKey = moduleId;
	}
        return module;
    }

    public void setModule(MapModule module) {
        this.module = module;
        // Keeps the foreign key in step with the object. For example, setModule(m) with m.getId()
        // = "x" leaves moduleId = "x".
        moduleId = module == null ? null: module.getId();
        // Marks the new module as already resolved, so a detached entity can return it from
        // getModule. After setModule(null) both values are null, and the next getModule takes the
        // load path and throws if the entity is detached.
        module__resolvedKey = moduleId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MapLocation> getLocations() {
        // The query runs only while the cache is null. A later change to id keeps the old list
        // until resetLocations is called.
        if(locations == null) {
	    if (daoSession == null) {
	        throw new DaoException("Entity is detached from DAO context");
	    }
            // Selects the locations whose plan key equals this entity's id. The returned list is
            // kept as is, so edits to it are not written back.
            locations = daoSession.getMapLocationDao()._queryPlan_Locations(id);
        }
        return locations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocations() {
        // Clears the cache only. The database query waits for the next getLocations call.
        locations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Wall> getWalls() {
        // Same caching as getLocations, applied to walls.
        if(walls == null) {
	    if (daoSession == null) {
	        throw new DaoException("Entity is detached from DAO context");
	    }
            // Selects the walls keyed by this plan's id.
            walls = daoSession.getWallDao()._queryPlan_Walls(id);
        }
        return walls;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWalls() {
        walls = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Booth> getBooths() {
        // Same caching as getLocations, applied to booths.
        if(booths == null) {
	    if (daoSession == null) {
	        throw new DaoException("Entity is detached from DAO context");
	    }
            // Selects the booths keyed by this plan's id.
            booths = daoSession.getBoothDao()._queryPlan_Booths(id);
        }
        return booths;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBooths() {
        booths = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The guard uses myDao, which __setDaoSession always sets together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast needs the runtime object to be a Plan. Any other subclass fails here with
        // ClassCastException.
        myDao.delete((Plan)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes the current field values through the DAO, with the same attachment and Plan-cast
        // requirements as delete.
        myDao.update((Plan)this);
    }
    
    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads this object's fields from the stored row through the DAO, with the same
        // attachment and Plan-cast requirements as delete.
        myDao.refresh((Plan)this);
    }

    /**
     * Empty hook that subclasses may override. Nothing in this class calls it.
     */
    public void onBeforeSave() { }
    
    /** 
     * Convenient method to assign to the entity some attribute only if it's not null.
     */
	public void updateNotNull(Plan e){
		// Merging an object into itself is skipped entirely, including the relation loads below.
		if(this != e){
			// id is merged like every other field, so a non-null source id changes which row
			// update, delete and the list queries refer to.
			if(e.id != null){
	    		this.id = e.id;
	    	}
	    	if(e.moduleId != null){
	    		this.moduleId = e.moduleId;
	    	}
	    	if(e.name != null){
	    		this.name = e.name;
	    	}
	    	if(e.type != null){
	    		this.type = e.type;
	    	}
	    	if(e.hall != null){
	    		this.hall = e.hall;
	    	}
	    	// Only null is skipped, so a source value of FALSE still overwrites TRUE.
	    	if(e.is3dDefaultEnabled != null){
	    		this.is3dDefaultEnabled = e.is3dDefaultEnabled;
	    	}
	    	// For example, with this.sort = 1 and e.sort = 3 the result is 3, and with e.sort =
	    	// null it stays 1.
	    	if(e.sort != null){
	    		this.sort = e.sort;
	    	}
	    	if(e.wallHeight != null){
	    		this.wallHeight = e.wallHeight;
	    	}
	    	if(e.echelle != null){
	    		this.echelle = e.echelle;
	    	}
	    	if(e.imageUrl != null){
	    		this.imageUrl = e.imageUrl;
	    	}
	    	if(e.lod != null){
	    		this.lod = e.lod;
	    	}
	    	if(e.imageWidth != null){
	    		this.imageWidth = e.imageWidth;
	    	}
	    	if(e.imageHeight != null){
	    		this.imageHeight = e.imageHeight;
	    	}
	    	if(e.thumbUrl != null){
	    		this.thumbUrl = e.thumbUrl;
	    	}
	    	if(e.colorGlobalFill != null){
	    		this.colorGlobalFill = e.colorGlobalFill;
	    	}
	    	if(e.colorGlobalStroke != null){
	    		this.colorGlobalStroke = e.colorGlobalStroke;
	    	}
	    	if(e.colorGlobalText != null){
	    		this.colorGlobalText = e.colorGlobalText;
	    	}
	    	if(e.colorHoverFill != null){
	    		this.colorHoverFill = e.colorHoverFill;
	    	}
	    	if(e.colorHoverStroke != null){
	    		this.colorHoverStroke = e.colorHoverStroke;
	    	}
	    	if(e.colorHoverText != null){
	    		this.colorHoverText = e.colorHoverText;
	    	}
	    	if(e.colorHighlightFill != null){
	    		this.colorHighlightFill = e.colorHighlightFill;
	    	}
	    	if(e.colorHighlightStroke != null){
	    		this.colorHighlightStroke = e.colorHighlightStroke;
	    	}
	    	if(e.colorHighlightText != null){
	    		this.colorHighlightText = e.colorHighlightText;
	    	}
	    	if(e.colorFavoriteFill != null){
	    		this.colorFavoriteFill = e.colorFavoriteFill;
	    	}
	    	if(e.colorFavoriteStroke != null){
	    		this.colorFavoriteStroke = e.colorFavoriteStroke;
	    	}
	    	if(e.colorFavoriteText != null){
	    		this.colorFavoriteText = e.colorFavoriteText;
	    	}
	    	if(e.latLonBoxNorth != null){
	    		this.latLonBoxNorth = e.latLonBoxNorth;
	    	}
	    	if(e.latLonBoxSouth != null){
	    		this.latLonBoxSouth = e.latLonBoxSouth;
	    	}
	    	if(e.latLonBoxEast != null){
	    		this.latLonBoxEast = e.latLonBoxEast;
	    	}
	    	if(e.latLonBoxWest != null){
	    		this.latLonBoxWest = e.latLonBoxWest;
	    	}
	    	if(e.latLonBoxRotation != null){
	    		this.latLonBoxRotation = e.latLonBoxRotation;
	    	}
	    	if(e.latLonBoxAltitude != null){
	    		this.latLonBoxAltitude = e.latLonBoxAltitude;
	    	}
	    	if(e.pathfindingScale != null){
	    		this.pathfindingScale = e.pathfindingScale;
	    	}
	    	if(e.pathfindingX != null){
	    		this.pathfindingX = e.pathfindingX;
	    	}
	    	if(e.pathfindingY != null){
	    		this.pathfindingY = e.pathfindingY;
	    	}
	    	if(e.pathfindingWidth != null){
	    		this.pathfindingWidth = e.pathfindingWidth;
	    	}
	    	if(e.pathfindingHeight != null){
	    		this.pathfindingHeight = e.pathfindingHeight;
	    	}
	    	if(e.geolocType != null){
	    		this.geolocType = e.geolocType;
	    	}
	    	// For an attached source each relation is loaded lazily through its getter, which may
	    	// query the database and fill the source's caches as a side effect. A detached source
	    	// contributes only the relations it already holds.
	    	boolean attached = e.daoSession != null;
	    	// A non-null module goes through setModule, which also overwrites moduleId and its
	    	// resolved key with the module's own id, after the plain moduleId copy above.
	    	MapModule eModule = attached ? e.getModule() : e.module;
	    	if(eModule != null){
    			this.setModule(eModule);
    		}
	    	List<MapLocation> eLocations = attached ? e.getLocations() : e.locations;
	    	if(eLocations != null){
    			// Takes the source's list object itself rather than a copy, so both plans then
    			// share the same list.
    			this.locations = eLocations;
    		}
	    	List<Wall> eWalls = attached ? e.getWalls() : e.walls;
	    	if(eWalls != null){
    			// Takes the source's wall list object itself, so both plans share it.
    			this.walls = eWalls;
    		}
	    	List<Booth> eBooths = attached ? e.getBooths() : e.booths;
	    	if(eBooths != null){
    			// Takes the source's booth list object itself, so both plans share it.
    			this.booths = eBooths;
    		}
		}
	
	}
    
}
