package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvLnsDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity holding per-visit favorite, checked and note5 state, with lazily loaded note lists; JSON
 * mapping skips relations and DAO handles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MvLnsBase {

    protected Long id;
    protected String entId;
    protected Boolean favorite;
    protected Boolean checked;
    protected Integer note5;
    protected Long timestampFavorite;
    protected Long timestampChecked;
    protected Long timestampNote5;
    @JsonIgnore protected LnsEntity lnsEntity;
    /**
     * Key that lnsEntity was last loaded or set for; getLnsEntity reloads when it no longer
     * matches entId.
     */
    @JsonIgnore protected String lnsEntity__resolvedKey;
    @JsonIgnore protected List<MvLnsAudioNote> audioNotes;
    @JsonIgnore protected List<MvLnsWrittenNote> writtenNotes;
    @JsonIgnore protected List<MvLnsAnnotationNote> annotations;
    @JsonIgnore protected List<MvLnsVideoNote> videos;
    @JsonIgnore protected List<MvLnsPhotoNote> photos;

    /** Used for active entity operations. */
    @JsonIgnore protected transient DaoSession daoSession;
    /**
     * Transient, so serialization never carries the DAO handle; it is set again through
     * __setDaoSession.
     */
    @JsonIgnore protected transient MvLnsDao myDao;

    public MvLnsBase() {
    }

    public MvLnsBase(Long id) {
        this.id = id;
    }

    public MvLnsBase(Long id, String entId, Boolean favorite, Boolean checked, Integer note5, Long timestampFavorite, Long timestampChecked, Long timestampNote5) {
        this.id = id;
        this.entId = entId;
        this.favorite = favorite;
        this.checked = checked;
        this.note5 = note5;
        this.timestampFavorite = timestampFavorite;
        this.timestampChecked = timestampChecked;
        this.timestampNote5 = timestampNote5;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getMvLnsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Integer getNote5() {
        return note5;
    }

    public void setNote5(Integer note5) {
        this.note5 = note5;
    }

    public Long getTimestampFavorite() {
        return timestampFavorite;
    }

    public void setTimestampFavorite(Long timestampFavorite) {
        this.timestampFavorite = timestampFavorite;
    }

    public Long getTimestampChecked() {
        return timestampChecked;
    }

    public void setTimestampChecked(Long timestampChecked) {
        this.timestampChecked = timestampChecked;
    }

    public Long getTimestampNote5() {
        return timestampNote5;
    }

    public void setTimestampNote5(Long timestampNote5) {
        this.timestampNote5 = timestampNote5;
    }

    /** To-one relationship, resolved on first access. */
    public LnsEntity getLnsEntity() {
        // Reloads on first access or after entId has changed; a detached entity throws here rather
        // than returning a stale or null target.
        if (lnsEntity__resolvedKey == null || lnsEntity__resolvedKey != entId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsEntity = daoSession.getLnsEntityDao().load(entId);
            lnsEntity__resolvedKey = entId;
        }
        return lnsEntity;
    }

    /**
     * Keeps entId and the resolved key in step with the object, so a following getLnsEntity does
     * not query again.
     */
    public void setLnsEntity(LnsEntity lnsEntity) {
        this.lnsEntity = lnsEntity;
        entId = lnsEntity == null ? null : lnsEntity.getId();
        lnsEntity__resolvedKey = entId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MvLnsAudioNote> getAudioNotes() {
        if (audioNotes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query is keyed by this id, so an entity with a null id gets whatever the DAO
            // returns for a null key.
            audioNotes = daoSession.getMvLnsAudioNoteDao()._queryMvLns_AudioNotes(id);
        }
        return audioNotes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAudioNotes() {
        // Setting the list to null is the only way to force a new query; list contents are never
        // written back.
        audioNotes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MvLnsWrittenNote> getWrittenNotes() {
        if (writtenNotes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            writtenNotes = daoSession.getMvLnsWrittenNoteDao()._queryMvLns_WrittenNotes(id);
        }
        return writtenNotes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWrittenNotes() {
        writtenNotes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MvLnsAnnotationNote> getAnnotations() {
        if (annotations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            annotations = daoSession.getMvLnsAnnotationNoteDao()._queryMvLns_Annotations(id);
        }
        return annotations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnnotations() {
        annotations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MvLnsVideoNote> getVideos() {
        if (videos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            videos = daoSession.getMvLnsVideoNoteDao()._queryMvLns_Videos(id);
        }
        return videos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVideos() {
        videos = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MvLnsPhotoNote> getPhotos() {
        if (photos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            photos = daoSession.getMvLnsPhotoNoteDao()._queryMvLns_Photos(id);
        }
        return photos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPhotos() {
        photos = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((MvLns) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MvLns) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MvLns) this);
    }

    /**
     * Copies only non-null values from inputObject, so a null field there never clears one here.
     * Passing the same instance does nothing.
     */
    public void updateNotNull(final MvLns inputObject) {
        if (this != inputObject) {
            if (inputObject.id != null) {
                this.id = inputObject.id;
            }
            if (inputObject.entId != null) {
                this.entId = inputObject.entId;
            }
            if (inputObject.favorite != null) {
                this.favorite = inputObject.favorite;
            }
            if (inputObject.checked != null) {
                this.checked = inputObject.checked;
            }
            if (inputObject.note5 != null) {
                this.note5 = inputObject.note5;
            }
            if (inputObject.timestampFavorite != null) {
                this.timestampFavorite = inputObject.timestampFavorite;
            }
            if (inputObject.timestampChecked != null) {
                this.timestampChecked = inputObject.timestampChecked;
            }
            if (inputObject.timestampNote5 != null) {
                this.timestampNote5 = inputObject.timestampNote5;
            }
            // These getters load relations from inputObject's session and throw DaoException if
            // inputObject is detached, even when every scalar field is null.
            if (inputObject.getLnsEntity() != null) {
                this.setLnsEntity(inputObject.getLnsEntity());
            }
            if (inputObject.getAudioNotes() != null) {
                // Shares the list instance with inputObject rather than copying its elements.
                this.audioNotes = inputObject.getAudioNotes();
            }
            if (inputObject.getWrittenNotes() != null) {
                this.writtenNotes = inputObject.getWrittenNotes();
            }
            if (inputObject.getAnnotations() != null) {
                this.annotations = inputObject.getAnnotations();
            }
            if (inputObject.getVideos() != null) {
                this.videos = inputObject.getVideos();
            }
            if (inputObject.getPhotos() != null) {
                this.photos = inputObject.getPhotos();
            }
        }
    }

    public void onBeforeSave() {}
}
