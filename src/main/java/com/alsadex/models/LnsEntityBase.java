/*
 * Holds the data of an entity record that is read from JSON by Jackson and stored with greenDAO.
 * JsonProperty annotations map short JSON keys onto the fields, and JsonIgnore keeps relation
 * caches and DAO handles out of JSON. Once __setDaoSession attaches a session, the to-one getters
 * load LnsModule and ProfileSettings by their key fields. The to-many getters query their lists by
 * id and cache each result until its key changes or a reset method clears it. delete, update and
 * refresh pass this object, cast to LnsEntity, to its own DAO, and updateNotNull merges another
 * entity's non-null values into this one.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.entities.ScheduleInfo;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so the server may send keys
 * that no field here declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsEntityBase implements Parcelable, ScheduleInfo {
    /**
     * The JSON key _id fills id, which the to-many getters below pass to their queries as the
     * owning entity's key.
     */
    @JsonProperty("_id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("name2")
    protected String name2;
    @JsonProperty("principal")
    protected Boolean principal;
    @JsonProperty("badge")
    protected String badge;
    @JsonProperty("desc")
    protected String description;
    @JsonProperty("desc2")
    protected String description2;
    @JsonProperty("img")
    protected String icon;
    @JsonProperty("start")
    protected Date startDate;
    @JsonProperty("end")
    protected Date endDate;
    @JsonProperty("h")
    protected Boolean highlighted;
    @JsonProperty("h_img")
    protected String headerImage;
    @JsonProperty("like")
    protected Integer likeCount;
    @JsonProperty("checkin")
    protected Integer CheckInCount;
    @JsonProperty("lightStatus")
    protected Integer lightStatus;
    @JsonProperty("markers")
    protected List<String> markers;
    @JsonProperty("redirect")
    protected String redirect;
    /**
     * Key behind getLnsModule: setLnsModule rewrites it, and assigning it directly makes the next
     * getLnsModule load again.
     */
    protected String idModule;
    @JsonProperty("structure_id")
    protected String structure_id;

    protected Boolean ismyprofile;
    @JsonProperty("unik")
    protected String unik;
    @JsonProperty("login")
    protected String login;
    @JsonProperty("footer")
    protected String footer;
    @JsonProperty("footer2")
    protected String footer2;
    @JsonProperty("footer3")
    protected String footer3;

    @JsonProperty("status")
    protected String status;
    @JsonProperty("availability")
    protected String availability;

    @JsonProperty("lastActivity")
    protected String lastActivity;

    /**
     * Key behind getProfileSettings: a value not equal to the resolved key makes the next call
     * reload.
     */
    protected Long idProfileSettings;

    /**
     * Being transient and JsonIgnored keeps the session out of Java serialization and out of JSON;
     * __setDaoSession sets it.
     */
    @JsonIgnore
    transient protected DaoSession daoSession;

    /**
     * The four list caches stay null until their getters query them, so null means not loaded yet,
     * not empty.
     */
    @JsonIgnore
    protected List<MvLns> visit;

    @JsonIgnore
    protected List<ALnsEntityCategory> aLnsEntityCategoryList;

    @JsonIgnore
    protected List<LnsField> lnsFieldList;

    @JsonIgnore
    protected List<Comment> comments;

    /**
     * Cached to-one target plus the key it was loaded for; getLnsModule checks that key against
     * idModule to decide whether the cache is still current.
     */
    @JsonIgnore
    protected LnsModule lnsModule;
    @JsonIgnore
    protected String lnsModule__resolvedKey;

    /**
     * Same pairing for the profile settings, checked against idProfileSettings.
     */
    @JsonIgnore
    protected ProfileSettings profileSettings;
    @JsonIgnore
    protected Long profileSettings__resolvedKey;

    /**
     * DAO for this entity type, taken from the session so that delete, update and refresh need no
     * lookup; it is null while the entity is detached.
     */
    @JsonIgnore
    transient protected LnsEntityDao myDao;

    public LnsEntityBase() {
    }

    public LnsEntityBase(String id) {
        this.id = id;
    }

    /**
     * Takes every persisted value in order and leaves the session, caches and resolved keys null,
     * so relations load on first access.
     */
    public LnsEntityBase(String id, String name, String name2, Boolean principal, String badge, String description, String description2, String icon, Date startDate, Date endDate, Boolean highlighted, String headerImage, Integer likeCount, Integer CheckInCount, Integer lightStatus, List<String> markers, String redirect, String idModule, String structure_id, Boolean ismyprofile, String unik, String login, String footer, String footer2, String footer3, String status, String availability, String lastActivity, Long idProfileSettings) {
        this.id = id;
        this.name = name;
        this.name2 = name2;
        this.principal = principal;
        this.badge = badge;
        this.description = description;
        this.description2 = description2;
        this.icon = icon;
        this.startDate = startDate;
        this.endDate = endDate;
        this.highlighted = highlighted;
        this.headerImage = headerImage;
        this.likeCount = likeCount;
        this.CheckInCount = CheckInCount;
        this.lightStatus = lightStatus;
        this.markers = markers;
        this.redirect = redirect;
        this.idModule = idModule;
        this.structure_id = structure_id;
        this.ismyprofile = ismyprofile;
        this.unik = unik;
        this.login = login;
        this.footer = footer;
        this.footer2 = footer2;
        this.footer3 = footer3;
        this.status = status;
        this.availability = availability;
        this.lastActivity = lastActivity;
        this.idProfileSettings = idProfileSettings;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null as well, so delete, update, refresh
        // and any relation getter that needs a load throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLnsEntityDao() : null;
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

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public Boolean getPrincipal() {
        return principal;
    }

    public void setPrincipal(Boolean principal) {
        this.principal = principal;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(Boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCheckInCount() {
        return CheckInCount;
    }

    public void setCheckInCount(Integer CheckInCount) {
        this.CheckInCount = CheckInCount;
    }

    public Integer getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(Integer lightStatus) {
        this.lightStatus = lightStatus;
    }

    public List<String> getMarkers() {
        return markers;
    }

    public void setMarkers(List<String> markers) {
        this.markers = markers;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public String getStructure_id() {
        return structure_id;
    }

    public void setStructure_id(String structure_id) {
        this.structure_id = structure_id;
    }

    public Boolean getIsmyprofile() {
        return ismyprofile;
    }

    public void setIsmyprofile(Boolean ismyprofile) {
        this.ismyprofile = ismyprofile;
    }

    public String getUnik() {
        return unik;
    }

    public void setUnik(String unik) {
        this.unik = unik;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFooter2() {
        return footer2;
    }

    public void setFooter2(String footer2) {
        this.footer2 = footer2;
    }

    public String getFooter3() {
        return footer3;
    }

    public void setFooter3(String footer3) {
        this.footer3 = footer3;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public Long getIdProfileSettings() {
        return idProfileSettings;
    }

    public void setIdProfileSettings(Long idProfileSettings) {
        this.idProfileSettings = idProfileSettings;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsModule getLnsModule() {
        // Loads only when nothing has been resolved yet or the cached key is no longer idModule,
        // so repeated calls reuse the cached module without a query.
        if (lnsModule__resolvedKey == null || lnsModule__resolvedKey != idModule) {
            // The session check comes before the load, so a detached entity whose cache is stale
            // throws instead of returning old data.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsModule = daoSession.getLnsModuleDao().load(idModule);
            lnsModule__resolvedKey = idModule;
        }
        return lnsModule;
    }

    public void setLnsModule(LnsModule lnsModule) {
        this.lnsModule = lnsModule;
        // Setting idModule and the resolved key together marks the given module as current, so the
        // next getLnsModule returns it without a query; for example, a module with id m1 sets both
        // to m1, and null clears both.
        idModule = lnsModule == null ? null : lnsModule.getId();
        lnsModule__resolvedKey = idModule;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ProfileSettings getProfileSettings() {
        // Uses equals, so it reloads when the cached key is null or differs in value from
        // idProfileSettings; when both are null it reloads on every call.
        if (profileSettings__resolvedKey == null || !profileSettings__resolvedKey.equals(idProfileSettings)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            profileSettings = daoSession.getProfileSettingsDao().load(idProfileSettings);
            profileSettings__resolvedKey = idProfileSettings;
        }
        return profileSettings;
    }

    public void setProfileSettings(ProfileSettings profileSettings) {
        this.profileSettings = profileSettings;
        // Keeps the key and the resolved key in step, as setLnsModule does, so the given settings
        // object is returned by the next get without a query.
        idProfileSettings = profileSettings == null ? null : profileSettings.getId();
        profileSettings__resolvedKey = idProfileSettings;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public synchronized List<LnsField> getLnsFieldList() {
        // A null list means unloaded, so the query runs on the first call and again after
        // resetLnsFieldList; both methods are synchronized, so a reset cannot run in the middle of
        // a load.
        if (lnsFieldList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries LnsField rows for this entity's id; the returned list is stored and handed
            // out as is, so edits to it stay in memory only.
            lnsFieldList = daoSession.getLnsFieldDao()._queryLnsEntity_LnsFieldList(id);
        }
        return lnsFieldList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLnsFieldList() {
        // Clears only the cache; the next getLnsFieldList repeats the query.
        lnsFieldList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public synchronized List<ALnsEntityCategory> getALnsEntityCategoryList() {
        // Follows the same lazy pattern as getLnsFieldList, keyed by id.
        if (aLnsEntityCategoryList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            aLnsEntityCategoryList = daoSession.getALnsEntityCategoryDao()._queryLnsEntity_ALnsEntityCategoryList(id);
        }
        return aLnsEntityCategoryList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetALnsEntityCategoryList() {
        aLnsEntityCategoryList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public synchronized List<MvLns> getVisit() {
        // Same lazy load, keyed by id, for the MvLns rows returned as visits.
        if (visit == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            visit = daoSession.getMvLnsDao()._queryLnsEntity_Visit(id);
        }
        return visit;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetVisit() {
        visit = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public synchronized List<Comment> getComments() {
        if (comments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy load, keyed by id, for this entity's comments.
            comments = daoSession.getCommentDao()._queryLnsEntity_Comments(id);
        }
        return comments;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetComments() {
        comments = null;
    }

    /**
     * Convenient call for deleting this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Needs a prior __setDaoSession with a non-null session; otherwise it throws before the
        // DAO is touched.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this object to be an LnsEntity at runtime, otherwise it throws
        // ClassCastException.
        myDao.delete((LnsEntity) this);
    }

    /**
     * Convenient call for updating this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LnsEntity) this);
    }

    /**
     * Convenient call for refreshing this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Like update and delete, needs an attached session; greenDAO's refresh reloads this
        // object's columns from the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LnsEntity) this);
    }

    /**
     * Copies each non-null value of entity onto this object and keeps the current value wherever
     * entity holds null. Passing this object itself does nothing, and a null entity throws
     * NullPointerException at the first field read.
     */
    public void updateNotNull(LnsEntity entity) {
        if (this != entity) {
            // id is copied too, so after a merge this object takes entity's id when entity has
            // one.
            if (null != entity.id)
                id = entity.id;
            if (null != entity.name)
                name = entity.name;
            if (null != entity.name2)
                name2 = entity.name2;
            if (null != entity.principal)
                principal = entity.principal;
            if (null != entity.badge)
                badge = entity.badge;
            if (null != entity.description)
                description = entity.description;
            if (null != entity.description2)
                description2 = entity.description2;
            if (null != entity.icon)
                icon = entity.icon;
            if (null != entity.startDate)
                startDate = entity.startDate;
            if (null != entity.endDate)
                endDate = entity.endDate;
            if (null != entity.highlighted)
                highlighted = entity.highlighted;
            if (null != entity.headerImage)
                headerImage = entity.headerImage;
            if (null != entity.likeCount)
                likeCount = entity.likeCount;
            if (null != entity.CheckInCount)
                CheckInCount = entity.CheckInCount;
            if (null != entity.lightStatus)
                lightStatus = entity.lightStatus;
            // markers and the list caches below are taken by reference, so both objects then share
            // the same list instances.
            if (null != entity.markers)
                markers = entity.markers;
            if (null != entity.redirect)
                redirect = entity.redirect;
            // When entity resolves a module, idModule is overwritten again at the setLnsModule
            // step below, which also updates the resolved key.
            if (null != entity.idModule)
                idModule = entity.idModule;
            if (null != entity.structure_id)
                structure_id = entity.structure_id;
            if (null != entity.ismyprofile)
                ismyprofile = entity.ismyprofile;
            if (null != entity.unik)
                unik = entity.unik;
            if (null != entity.login)
                login = entity.login;
            if (null != entity.footer)
                footer = entity.footer;
            if (null != entity.footer2)
                footer2 = entity.footer2;
            if (null != entity.footer3)
                footer3 = entity.footer3;
            if (null != entity.status)
                status = entity.status;
            if (null != entity.availability)
                availability = entity.availability;
            if (null != entity.lastActivity)
                lastActivity = entity.lastActivity;
            if (null != entity.idProfileSettings)
                idProfileSettings = entity.idProfileSettings;
            // Calling entity's relation getters may load from the database, and they throw
            // DaoException when entity is detached and the relation is not already cached.
            if (null != entity.getLnsModule())
                setLnsModule(entity.getLnsModule());
            if (null != entity.getProfileSettings())
                setProfileSettings(entity.getProfileSettings());
            // Lists come from entity's getters, so an empty list still replaces this object's
            // cache; only null leaves the cache as it is.
            if (null != entity.getLnsFieldList())
                lnsFieldList = entity.getLnsFieldList();
            if (null != entity.getALnsEntityCategoryList())
                aLnsEntityCategoryList = entity.getALnsEntityCategoryList();
            if (null != entity.getVisit())
                visit = entity.getVisit();
            if (null != entity.getComments())
                comments = entity.getComments();
        }
    }

    public void onBeforeSave() {
        // To be redefined in sub-implementations
    }
}
