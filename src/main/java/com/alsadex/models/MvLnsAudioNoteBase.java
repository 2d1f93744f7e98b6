/*
 * Holds one audio note tied to a visit, an MvLns, through visitId, with a uri, timestamp, deletion
 * flag and blob name; it is read from JSON and stored via greenDAO. After __setDaoSession attaches
 * the session, getVisit loads and caches the owning MvLns, and update writes this entity's current
 * values back through myDao. Both methods throw DaoException on a detached entity, so a freshly
 * deserialized note needs a session first.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvLnsAudioNoteDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.greenrobot.dao.DaoException;

/**
 * Entity persisted through greenDAO's MvLnsAudioNoteDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MvLnsAudioNoteBase {

    protected String id;
    protected Long visitId;
    protected String uri;
    protected Long timestamp;
    /**
     * Deletion is recorded as a flag on the row; nothing here removes the row when it is set.
     */
    protected Boolean isDeleted;
    protected String azureBlob;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MvLnsAudioNoteDao myDao;

    @JsonIgnore
    protected MvLns visit;
    /**
     * Long key the cached visit was loaded for; it stays equal to visitId after setVisit, which
     * lets getVisit skip the query.
     */
    @JsonIgnore
    protected Long visit__resolvedKey;

    public MvLnsAudioNoteBase() {
    }

    public MvLnsAudioNoteBase(String id) {
        this.id = id;
    }

    public MvLnsAudioNoteBase(String id, Long visitId, String uri, Long timestamp, Boolean isDeleted, String azureBlob) {
        this.id = id;
        this.visitId = visitId;
        this.uri = uri;
        this.timestamp = timestamp;
        this.isDeleted = isDeleted;
        this.azureBlob = azureBlob;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMvLnsAudioNoteDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getAzureBlob() {
        return azureBlob;
    }

    public void setAzureBlob(String azureBlob) {
        this.azureBlob = azureBlob;
    }

    /** To-one relationship, resolved on first access. */
    public MvLns getVisit() {
        Long __key = this.visitId;
        // Example: loaded for visitId 3, then setVisitId(4) makes 3 differ from 4, so the next
        // call loads visit 4; with visitId null, every call repeats the lookup.
        if (visit__resolvedKey == null || !visit__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            visit = daoSession.getMvLnsDao().load(__key);
            visit__resolvedKey = __key;
        }
        return visit;
    }

    public void setVisit(MvLns visit) {
        this.visit = visit;
        visitId = visit == null ? null : visit.getId();
        visit__resolvedKey = visitId;
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Checks myDao rather than daoSession; __setDaoSession sets both together, so either being
        // null means detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be an MvLnsAudioNote; any other subclass fails
        // with ClassCastException before the DAO is reached.
        myDao.update((MvLnsAudioNote) this);
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
