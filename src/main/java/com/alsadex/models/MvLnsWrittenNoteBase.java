/*
 * Holds one text note's fields and links it to its parent MvLns visit through visitId. getVisit
 * and the delete, update and refresh helpers throw DaoException until __setDaoSession attaches a
 * non-null session. getVisit caches the loaded visit against the visitId it used, and setVisit
 * sets the object, visitId and key together. updateNotNull merges another note's non-null values
 * into this one, while Jackson skips the session, the DAO and the cached visit.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvLnsWrittenNoteDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MvLnsWrittenNoteBase {

    protected String id;
    protected Long visitId;
    protected String writtenNote;
    protected Long timestamp;
    protected Boolean isDeleted;
    @JsonIgnore protected MvLns visit;
    /**
     * The visitId the cached visit belongs to; null or any mismatch with visitId forces getVisit
     * to load again.
     */
    @JsonIgnore protected Long visit__resolvedKey;

    /** Used for active entity operations. */
    @JsonIgnore protected transient DaoSession daoSession;
    /**
     * Set from the session in __setDaoSession and null while detached; the helper methods test it
     * before delegating.
     */
    @JsonIgnore protected transient MvLnsWrittenNoteDao myDao;

    public MvLnsWrittenNoteBase() {
    }

    public MvLnsWrittenNoteBase(String id) {
        this.id = id;
    }

    public MvLnsWrittenNoteBase(String id, Long visitId, String writtenNote, Long timestamp, Boolean isDeleted) {
        this.id = id;
        this.visitId = visitId;
        this.writtenNote = writtenNote;
        this.timestamp = timestamp;
        this.isDeleted = isDeleted;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMvLnsWrittenNoteDao() : null;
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

    public String getWrittenNote() {
        return writtenNote;
    }

    public void setWrittenNote(String writtenNote) {
        this.writtenNote = writtenNote;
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

    /** To-one relationship, resolved on first access. */
    public MvLns getVisit() {
        // For example, a cached key of 3 with visitId set to 5 triggers a load of visit 5, while
        // an equal key reuses the cached object without a query.
        if (visit__resolvedKey == null || !visit__resolvedKey.equals(visitId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The key is stored even when no row matches and load returns null, so later calls
            // with the same non-null visitId return null without querying.
            visit = daoSession.getMvLnsDao().load(visitId);
            visit__resolvedKey = visitId;
        }
        return visit;
    }

    public void setVisit(MvLns visit) {
        this.visit = visit;
        // A null visit clears visitId and the key, so the next getVisit queries again instead of
        // using the cache.
        visitId = visit == null ? null : visit.getId();
        visit__resolvedKey = visitId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this object to be an MvLnsWrittenNote, the DAO's entity type; any
        // other subclass throws ClassCastException.
        myDao.delete((MvLnsWrittenNote) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MvLnsWrittenNote) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MvLnsWrittenNote) this);
    }

    public void updateNotNull(final MvLnsWrittenNote inputObject) {
        // Only fields that are non-null on inputObject overwrite this one, and passing this object
        // itself does nothing.
        if (this != inputObject) {
            if (inputObject.id != null) {
                this.id = inputObject.id;
            }
            if (inputObject.visitId != null) {
                this.visitId = inputObject.visitId;
            }
            if (inputObject.writtenNote != null) {
                this.writtenNote = inputObject.writtenNote;
            }
            if (inputObject.timestamp != null) {
                this.timestamp = inputObject.timestamp;
            }
            if (inputObject.isDeleted != null) {
                this.isDeleted = inputObject.isDeleted;
            }
            // The input must be attached to a session or getVisit throws; a loaded visit then
            // overrides the visitId copied above.
            if (inputObject.getVisit() != null) {
                this.setVisit(inputObject.getVisit());
            }
        }
    }

    public void onBeforeSave() {}
}
