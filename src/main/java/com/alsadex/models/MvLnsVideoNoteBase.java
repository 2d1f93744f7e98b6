/*
 * Holds one video note's fields and links it to its parent MvLns visit through visitId. The
 * delete, update and refresh helpers and getVisit all throw DaoException until __setDaoSession has
 * attached a non-null session. getVisit loads the parent lazily and caches it against the visitId
 * it was loaded for, while setVisit keeps the cached object, visitId and that key in step.
 * updateNotNull merges the non-null values of another note into this one. Jackson serializes the
 * plain fields and skips the session, the DAO and the cached visit.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvLnsVideoNoteDao;
import com.alsadex.entities.NoteMedia;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MvLnsVideoNoteBase implements NoteMedia {

    protected String id;
    protected Long visitId;
    protected String uri;
    protected Long timestamp;
    protected Boolean isDeleted;
    protected String azureBlob;
    protected String thumb;
    @JsonIgnore protected MvLns visit;
    /**
     * The visitId the cached visit was loaded for; null means nothing has been loaded, and any
     * mismatch with visitId makes getVisit query again.
     */
    @JsonIgnore protected Long visit__resolvedKey;

    /** Used for active entity operations. */
    @JsonIgnore protected transient DaoSession daoSession;
    /**
     * Taken from the session in __setDaoSession and null while detached, which is what the delete,
     * update and refresh checks test.
     */
    @JsonIgnore protected transient MvLnsVideoNoteDao myDao;

    public MvLnsVideoNoteBase() {
    }

    public MvLnsVideoNoteBase(String id) {
        this.id = id;
    }

    public MvLnsVideoNoteBase(String id, Long visitId, String uri, Long timestamp, Boolean isDeleted, String azureBlob, String thumb) {
        this.id = id;
        this.visitId = visitId;
        this.uri = uri;
        this.timestamp = timestamp;
        this.isDeleted = isDeleted;
        this.azureBlob = azureBlob;
        this.thumb = thumb;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both fields, detaching the entity so later helper calls throw.
        myDao = daoSession != null ? daoSession.getMvLnsVideoNoteDao() : null;
    }

    @Override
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

    @Override
    public String getUri() {
        return uri;
    }

    @Override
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

    @Override
    public String getAzureBlob() {
        return azureBlob;
    }

    @Override
    public void setAzureBlob(String azureBlob) {
        this.azureBlob = azureBlob;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /** To-one relationship, resolved on first access. */
    public MvLns getVisit() {
        // Reloads when nothing is cached or visitId has changed: a key of 7 with visitId now 9
        // loads visit 9. Comparison uses equals, so equal Long values in separate boxes count as a
        // match.
        if (visit__resolvedKey == null || !visit__resolvedKey.equals(visitId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The key is recorded even when load finds no row and returns null, so repeated calls
            // with the same non-null visitId return null without another query.
            visit = daoSession.getMvLnsDao().load(visitId);
            visit__resolvedKey = visitId;
        }
        return visit;
    }

    public void setVisit(MvLns visit) {
        this.visit = visit;
        // Deriving visitId from the given visit keeps the id and the cache in agreement; passing
        // null clears both, so the next getVisit queries again.
        visitId = visit == null ? null : visit.getId();
        visit__resolvedKey = visitId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this object to be an MvLnsVideoNote, the type the DAO works on; any
        // other subclass fails with ClassCastException.
        myDao.delete((MvLnsVideoNote) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MvLnsVideoNote) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MvLnsVideoNote) this);
    }

    public void updateNotNull(final MvLnsVideoNote inputObject) {
        // Each field of inputObject that is non-null overwrites this one, and null fields leave
        // the current value; merging an object into itself is skipped.
        if (this != inputObject) {
            if (inputObject.id != null) {
                this.id = inputObject.id;
            }
            if (inputObject.visitId != null) {
                this.visitId = inputObject.visitId;
            }
            if (inputObject.uri != null) {
                this.uri = inputObject.uri;
            }
            if (inputObject.timestamp != null) {
                this.timestamp = inputObject.timestamp;
            }
            if (inputObject.isDeleted != null) {
                this.isDeleted = inputObject.isDeleted;
            }
            if (inputObject.azureBlob != null) {
                this.azureBlob = inputObject.azureBlob;
            }
            if (inputObject.thumb != null) {
                this.thumb = inputObject.thumb;
            }
            // Calling getVisit on the input needs that input attached to a session, else it throws
            // DaoException; a resolved visit then replaces the visitId copied above through
            // setVisit.
            if (inputObject.getVisit() != null) {
                this.setVisit(inputObject.getVisit());
            }
        }
    }

    /**
     * Does nothing here, and MvLnsVideoNote does not override it.
     */
    public void onBeforeSave() {}
}
