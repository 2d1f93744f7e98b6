/*
 * Persists a user's visit data on the LNS entities of one event through that event's DAO session.
 * Each public method gets or creates the entity's visit or a note, sets the new values with the
 * current time as timestamp, writes the row with update or insertOrReplace, and then calls
 * notifyChanged. The editor holds only the event id and looks the session up on every call.
 * addPhoto and addVideo hand the work to the entity itself and write nothing through a DAO here.
 */
package com.alsadex.modules.lns;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;

import de.greenrobot.event.EventBus;

/**
 * Writes the user's visit data on LNS entities of an event: favourites, the rating and the notes.
 * Deleted notes are only flagged, so that the deletion is sent with the next visit sync. Each
 * change marks the event's visit as changed and posts an {@link LnsUpdateEvent}.
 */
public class LnsEditor {

    /**
     * Posted after the visit data of an event changed; the id is the event's.
     */
    public static class LnsUpdateEvent {
        private final long lnsId;

        public LnsUpdateEvent(long lnsId) {
            this.lnsId = lnsId;
        }

        public long getLnsId() {
            return lnsId;
        }
    }

    private final long eventId;

    public LnsEditor(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Fetched on each call rather than kept, so the editor only ever holds the event id.
     */
    private DaoSession getSession() {
        return Application.getInstance().getSession(eventId);
    }

    /**
     * Called after every write, so a subscriber reacting to the posted event reads the stored
     * values and sees the visit already flagged as changed.
     */
    private void notifyChanged() {
        Application.getInstance().setVisitChanged(eventId, true);
        EventBus.getDefault().post(new LnsUpdateEvent(eventId));
    }

    public void setFavoriteById(String entityId, boolean favorite) {
        LnsEntity entity = getSession().getLnsEntityDao().queryBuilder()
                .where(LnsEntityDao.Properties.Id.eq(entityId)).unique();
        if (entity != null) {
            setFavorite(entity, favorite);
        }
    }

    public void toggleFavorite(LnsEntity entity) {
        MvLns visit = entity.getSingleVisit();
        // A missing visit or a null favorite both count as not favorite, so the toggle then sets
        // true.
        boolean favorite = visit != null && Boolean.TRUE.equals(visit.getFavorite());
        setFavorite(entity, !favorite);
    }

    private void setFavorite(LnsEntity entity, boolean favorite) {
        MvLns visit = entity.createVisitIfNeeded();
        visit.setFavorite(favorite);
        // The favorite gets its own timestamp, apart from the note timestamps.
        visit.setTimestampFavorite(System.currentTimeMillis());
        getSession().getMvLnsDao().update(visit);
        notifyChanged();
    }

    public void setRating(LnsEntity entity, int rating) {
        MvLns visit = entity.createVisitIfNeeded();
        // The rating is stored in note5 unchanged; no range is checked here.
        visit.setNote5(rating);
        getSession().getMvLnsDao().update(visit);
        notifyChanged();
    }

    /**
     * Updates the given written note, or adds one when it is null. A null text deletes it.
     */
    public void saveWrittenNote(LnsEntity entity, MvLnsWrittenNote note, String text) {
        MvLns visit = entity.createVisitIfNeeded();
        if (note == null) {
            // No note and no text means nothing to add or delete, so no row is written and nothing
            // is notified.
            if (text == null) {
                return;
            }
            note = new MvLnsWrittenNote(LnsNoteUtils.newUuid());
            note.setVisit(visit);
        }
        note.setWrittenNote(text);
        // Example: an existing note with text null keeps its row with empty text and IsDeleted
        // true; saving "Call back" on a flagged note sets IsDeleted false and brings it back.
        note.setIsDeleted(text == null);
        note.setTimestamp(System.currentTimeMillis());
        // insertOrReplace covers both the new note with its fresh UUID and an existing one.
        getSession().getMvLnsWrittenNoteDao().insertOrReplace(note);
        notifyChanged();
    }

    /**
     * Points the given audio note at the recorded file, or adds one when it is null.
     */
    public void saveAudioNote(LnsEntity entity, MvLnsAudioNote note, String audioFile) {
        MvLns visit = entity.createVisitIfNeeded();
        if (note == null) {
            note = new MvLnsAudioNote(LnsNoteUtils.newUuid());
            note.setVisit(visit);
        }
        note.setUri(audioFile);
        // Always cleared, so saving a new file on a flagged audio note brings it back.
        note.setIsDeleted(false);
        note.setTimestamp(System.currentTimeMillis());
        getSession().getMvLnsAudioNoteDao().insertOrReplace(note);
        notifyChanged();
    }

    public void addPhoto(LnsEntity entity, String uri) {
        // The entity records the photo; only the change flag and event are handled here.
        entity.addPhoto(uri);
        notifyChanged();
    }

    public void addVideo(LnsEntity entity, String uri) {
        entity.addVideo(uri);
        notifyChanged();
    }

    public void deleteAudioNote(MvLnsAudioNote note) {
        // The row stays with IsDeleted true and a new timestamp instead of being removed; the
        // other delete methods below do the same for their note types.
        note.setIsDeleted(true);
        note.setTimestamp(System.currentTimeMillis());
        getSession().getMvLnsAudioNoteDao().update(note);
        notifyChanged();
    }

    public void deleteAnnotationNote(MvLnsAnnotationNote note) {
        note.setIsDeleted(true);
        note.setTimestamp(System.currentTimeMillis());
        getSession().getMvLnsAnnotationNoteDao().update(note);
        notifyChanged();
    }

    public void deletePhotoNote(MvLnsPhotoNote note) {
        note.setIsDeleted(true);
        note.setTimestamp(System.currentTimeMillis());
        getSession().getMvLnsPhotoNoteDao().update(note);
        notifyChanged();
    }

    public void deleteVideoNote(MvLnsVideoNote note) {
        note.setIsDeleted(true);
        note.setTimestamp(System.currentTimeMillis());
        getSession().getMvLnsVideoNoteDao().update(note);
        notifyChanged();
    }

    public void deleteWrittenNote(MvLnsWrittenNote note) {
        note.setIsDeleted(true);
        note.setTimestamp(System.currentTimeMillis());
        getSession().getMvLnsWrittenNoteDao().update(note);
        notifyChanged();
    }
}
