/*
 * Holds one event's settings as both a JSON-mapped object and a greenDAO entity. Jackson fills the
 * @JsonProperty fields, ignores unknown keys, and skips the relation caches and session fields.
 * Lazy relation loads, delete, update and refresh all need a session handed over by
 * __setDaoSession; a lazy load that has to query, or any of the other three calls, throws
 * DaoException without it. The to-one AuthGeneral is reached through idAuthRoot and cached against
 * the key it was loaded for. The to-many Splash list is queried by this event's id and kept until
 * resetSplashs clears it, while updateNotNull merges another InfoEvent field by field and skips
 * nulls.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.InfoEventDao;
import com.alsadex.entities.AbstractPojo;
import com.alsadex.entities.AuthSettings;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class InfoEventBase extends AbstractPojo implements AuthSettings {

    /**
     * Cached AuthGeneral for idAuthRoot. It only counts as current while authGeneral__resolvedKey
     * equals idAuthRoot.
     */
    @JsonIgnore
    protected AuthGeneral authGeneral;
    /**
     * The idAuthRoot value that the cached authGeneral was loaded or set for. Null means nothing
     * is resolved yet, so getAuthGeneral queries again.
     */
    @JsonIgnore
    protected Long authGeneral__resolvedKey;


    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient InfoEventDao myDao;

    /**
     * Lazily loaded Splash rows for this event. Null means not loaded yet or reset, which makes
     * getSplashs query again.
     */
    @JsonIgnore
    protected List<Splash> splashs;


    /**
     * Primary key, and also the key that getSplashs passes to the Splash query.
     */
    @JsonProperty("id")
    protected Long id;
    @JsonProperty("lang")
    protected String lang;
    @JsonProperty("type")
    protected String type;
    @JsonProperty("icon")
    protected String icon;
    @JsonProperty("splash")
    protected String splash;
    @JsonProperty("plang")
    protected String plang;
    /**
     * Stored by reference, so later changes to the list show up both in the caller's list and in
     * this entity.
     */
    @JsonProperty("langs")
    protected List<String> langs;
    protected String spimg;
    protected Integer sptime;
    protected String splink;
    protected Boolean spreload;
    @JsonProperty("timezone")
    protected String timezone;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("start")
    protected Date start;
    @JsonProperty("end")
    protected Date end;
    @JsonProperty("password")
    protected String password;
    protected String distitle;
    protected String discontent;
    protected String venue;
    protected String address;
    protected String country;
    protected String city;
    protected Float lat;
    protected Float lgt;
    protected Integer flags;
    @JsonProperty("spsorder")
    protected String splashSponsorOrder;
    @JsonProperty("spsreload")
    protected Boolean splashSponsorReload;
    protected Boolean authRequired;
    protected String authLoginHint;
    protected String authPasswordHint;
    protected Boolean auth_v2;
    /**
     * Foreign key to AuthGeneral. getAuthGeneral compares it with authGeneral__resolvedKey to tell
     * whether its cache is stale.
     */
    protected Long idAuthRoot;

    public InfoEventBase() {}

    public InfoEventBase(Long id) {
        this.id = id;
    }

    /**
     * Sets every column in one call, in the same order as the fields. No relation cache is filled,
     * so the first getAuthGeneral or getSplashs call still needs a session.
     */
    public InfoEventBase(Long id, String lang, String type, String icon, String splash, String plang, List<String> langs, String spimg, Integer sptime, String splink, Boolean spreload, String timezone,
                         String name, Date start, Date end, String password, String distitle, String discontent, String venue, String address, String country,
                         String city, Float lat, Float lgt, Integer flags, String splashSponsorOrder, Boolean splashSponsorReload, Boolean authRequired,
                         String authLoginHint, String authPasswordHint, Boolean auth_v2, Long idAuthRoot) {
        this.id = id;
        this.lang = lang;
        this.type = type;
        this.icon = icon;
        this.splash = splash;
        this.plang = plang;
        this.langs = langs;
        this.spimg = spimg;
        this.sptime = sptime;
        this.splink = splink;
        this.spreload = spreload;
        this.timezone = timezone;
        this.name = name;
        this.start = start;
        this.end = end;
        this.password = password;
        this.distitle = distitle;
        this.discontent = discontent;
        this.venue = venue;
        this.address = address;
        this.country = country;
        this.city = city;
        this.lat = lat;
        this.lgt = lgt;
        this.flags = flags;
        this.splashSponsorOrder = splashSponsorOrder;
        this.splashSponsorReload = splashSponsorReload;
        this.authRequired = authRequired;
        this.authLoginHint = authLoginHint;
        this.authPasswordHint = authPasswordHint;
        this.auth_v2 = auth_v2;
        this.idAuthRoot = idAuthRoot;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null as well, and from then on delete,
        // update, refresh and any lazy load that has to query throw DaoException.
        myDao = daoSession != null ? daoSession.getInfoEventDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getPlang() {
        return plang;
    }

    public void setPlang(String plang) {
        this.plang = plang;
    }

    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        this.langs = langs;
    }

    public String getSpimg() {
        return spimg;
    }

    public void setSpimg(String spimg) {
        this.spimg = spimg;
    }

    public Integer getSptime() {
        return sptime;
    }

    public void setSptime(Integer sptime) {
        this.sptime = sptime;
    }

    public String getSplink() {
        return splink;
    }

    public void setSplink(String splink) {
        this.splink = splink;
    }

    public Boolean getSpreload() {
        return spreload;
    }

    public void setSpreload(Boolean spreload) {
        this.spreload = spreload;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDistitle() {
        return distitle;
    }

    public void setDistitle(String distitle) {
        this.distitle = distitle;
    }

    public String getDiscontent() {
        return discontent;
    }

    public void setDiscontent(String discontent) {
        this.discontent = discontent;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLgt() {
        return lgt;
    }

    public void setLgt(Float lgt) {
        this.lgt = lgt;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public String getSplashSponsorOrder() {
        return splashSponsorOrder;
    }

    public void setSplashSponsorOrder(String splashSponsorOrder) {
        this.splashSponsorOrder = splashSponsorOrder;
    }

    public Boolean getSplashSponsorReload() {
        return splashSponsorReload;
    }

    public void setSplashSponsorReload(Boolean splashSponsorReload) {
        this.splashSponsorReload = splashSponsorReload;
    }

    public Boolean getAuthRequired() {
        return authRequired;
    }

    /**
     * This setter and the hint accessors below override AuthSettings methods, so code working
     * through an AuthSettings reads and writes these same fields.
     */
    @Override
    public void setAuthRequired(Boolean authRequired) {
        this.authRequired = authRequired;
    }

    @Override
    public String getAuthLoginHint() {
        return authLoginHint;
    }

    @Override
    public void setAuthLoginHint(String authLoginHint) {
        this.authLoginHint = authLoginHint;
    }

    @Override
    public String getAuthPasswordHint() {
        return authPasswordHint;
    }

    @Override
    public void setAuthPasswordHint(String authPasswordHint) {
        this.authPasswordHint = authPasswordHint;
    }

    public Boolean getAuth_v2() {
        return auth_v2;
    }

    public void setAuth_v2(Boolean auth_v2) {
        this.auth_v2 = auth_v2;
    }

    public Long getIdAuthRoot() {
        return idAuthRoot;
    }

    public void setIdAuthRoot(Long idAuthRoot) {
        // Changing the key does not clear authGeneral. getAuthGeneral sees the mismatch with
        // authGeneral__resolvedKey and reloads on its next call.
        this.idAuthRoot = idAuthRoot;
    }

    /** To-one relationship, resolved on first access. */
    public AuthGeneral getAuthGeneral() {
        // Reloads when nothing is cached yet or the key has changed since the last load. For
        // example, a resolved key of 5 with idAuthRoot set to 9 loads row 9. When idAuthRoot is
        // null the resolved key is stored as null too, so every call queries again.
        if (authGeneral__resolvedKey == null || !authGeneral__resolvedKey.equals(idAuthRoot)) {
            // The session check sits inside the stale branch, so a detached entity can still
            // return a relation cached earlier.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authGeneral = daoSession.getAuthGeneralDao().load(idAuthRoot);
            // The key is recorded only after the load returns, so an exception from load leaves
            // the cache marked stale.
            authGeneral__resolvedKey = idAuthRoot;
        }
        return authGeneral;
    }

    public void setAuthGeneral(AuthGeneral authGeneral) {
        this.authGeneral = authGeneral;
        // Keeps the key and the cache in step: the foreign key comes from the given entity's id,
        // and marking it resolved stops getAuthGeneral from reloading. Passing null clears both.
        idAuthRoot = authGeneral == null ? null : authGeneral.getId();
        authGeneral__resolvedKey = idAuthRoot;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Splash> getSplashs() {
        // Null means not loaded. Once a list is stored it is returned unchanged until
        // resetSplashs, so Splash rows saved later are not seen. synchronized puts this method and
        // resetSplashs on the same monitor, so a reset cannot interleave with a load.
        if (splashs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Rows are found by this entity's id, so the id must be set before the first call for
            // the list to belong to this event.
            splashs = daoSession.getSplashDao()._queryInfoEvent_Splashs(id);
        }
        return splashs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSplashs() {
        splashs = null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The cast requires the runtime object to be an InfoEvent; any other subclass fails with
        // ClassCastException. The same holds for update and refresh.
        myDao.delete((InfoEvent) this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Writes this object's current field values to its row through the DAO; refresh does the
        // reverse and reloads the fields from the stored row.
        myDao.update((InfoEvent) this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh((InfoEvent) this);
    }

    /**
     * Update current object by another object. Null attributes of the other object are ignored.
     * @param infoevent
     */
    public void updateNotNull(InfoEvent infoevent) {
        // A self-merge would change nothing, so it returns early. The argument must not be null,
        // because its fields are read directly.
        if (this == infoevent) {
            return;
        }
        // The id is copied too, so once the source has an id this object refers to the source's
        // row.
        if (infoevent.id != null) {
            this.id = infoevent.id;
        }
        if (infoevent.lang != null) {
            this.lang = infoevent.lang;
        }
        if (infoevent.type != null) {
            this.type = infoevent.type;
        }
        if (infoevent.icon != null) {
            this.icon = infoevent.icon;
        }
        if (infoevent.splash != null) {
            this.splash = infoevent.splash;
        }
        if (infoevent.plang != null) {
            this.plang = infoevent.plang;
        }
        // The list object is shared, not copied, so later edits through either entity show in
        // both.
        if (infoevent.langs != null) {
            this.langs = infoevent.langs;
        }
        if (infoevent.spimg != null) {
            this.spimg = infoevent.spimg;
        }
        if (infoevent.sptime != null) {
            this.sptime = infoevent.sptime;
        }
        if (infoevent.splink != null) {
            this.splink = infoevent.splink;
        }
        if (infoevent.spreload != null) {
            this.spreload = infoevent.spreload;
        }
        if (infoevent.timezone != null) {
            this.timezone = infoevent.timezone;
        }
        if (infoevent.name != null) {
            this.name = infoevent.name;
        }
        if (infoevent.start != null) {
            this.start = infoevent.start;
        }
        if (infoevent.end != null) {
            this.end = infoevent.end;
        }
        if (infoevent.password != null) {
            this.password = infoevent.password;
        }
        if (infoevent.distitle != null) {
            this.distitle = infoevent.distitle;
        }
        if (infoevent.discontent != null) {
            this.discontent = infoevent.discontent;
        }
        if (infoevent.venue != null) {
            this.venue = infoevent.venue;
        }
        if (infoevent.address != null) {
            this.address = infoevent.address;
        }
        if (infoevent.country != null) {
            this.country = infoevent.country;
        }
        if (infoevent.city != null) {
            this.city = infoevent.city;
        }
        if (infoevent.lat != null) {
            this.lat = infoevent.lat;
        }
        if (infoevent.lgt != null) {
            this.lgt = infoevent.lgt;
        }
        if (infoevent.flags != null) {
            this.flags = infoevent.flags;
        }
        if (infoevent.splashSponsorOrder != null) {
            this.splashSponsorOrder = infoevent.splashSponsorOrder;
        }
        if (infoevent.splashSponsorReload != null) {
            this.splashSponsorReload = infoevent.splashSponsorReload;
        }
        if (infoevent.authRequired != null) {
            this.authRequired = infoevent.authRequired;
        }
        if (infoevent.authLoginHint != null) {
            this.authLoginHint = infoevent.authLoginHint;
        }
        if (infoevent.authPasswordHint != null) {
            this.authPasswordHint = infoevent.authPasswordHint;
        }
        if (infoevent.auth_v2 != null) {
            this.auth_v2 = infoevent.auth_v2;
        }
        // idAuthRoot is copied before the relation. If the key changed and the source has no
        // matching cached relation, this object's own cache no longer matches, and getAuthGeneral
        // reloads.
        if (infoevent.idAuthRoot != null) {
            this.idAuthRoot = infoevent.idAuthRoot;
        }
        // Only the source's cached relation is read, and only while it matches its foreign key, so
        // a detached source does not throw and no database access happens.
        if (infoevent.authGeneral != null && infoevent.authGeneral__resolvedKey != null
                && infoevent.authGeneral__resolvedKey.equals(infoevent.idAuthRoot)) {
        	// setAuthGeneral also rewrites idAuthRoot from the relation's id and marks it
        	// resolved, so no query follows.
        	this.setAuthGeneral(infoevent.authGeneral);
        }
        // Only an already loaded list of the source is copied, so a detached source does not throw.
        if (infoevent.splashs != null) {      
            // Shares the source's list object, just as langs does.
            this.splashs = infoevent.splashs;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void onBeforeSave() {}
}
