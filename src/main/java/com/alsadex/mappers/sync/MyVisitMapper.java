/*
 * Merges a MyVisit response into local storage. The whole stream is read as a tree, and each entry
 * of "lns" is matched to a local MvLns row by its id. Its checked, bookmarked, rating and note
 * lists are then merged under newer-timestamp-wins rules. Notes can be deleted, created or
 * replaced, and media notes with a blob name also queue a download task for the visit. The
 * lastUpdate value is stored for the visit only after every entry applies; a missing required key
 * throws MapperException partway through and leaves earlier writes in place.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.common.leads.DownloadNoteTask;
import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvLnsDao;
import com.alsadex.entities.NoteMedia;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.NumberUtils;

import java.io.IOException;
import java.util.List;

import logging.core.Logger;

/**
 * Parser for the MyVisit stream
 */
public class MyVisitMapper extends BaseMapper {

    public MyVisitMapper(long totalBytes, DaoSession session, long visitId) {
        super(totalBytes, session, visitId, true);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        return parseVisit(jp);
    }

    /**
     * Parses the stream
     * @param jp A jsonparser at the beginning of the stream
     * @return Last update timestamp, or null if the stream cannot be read
     */
    public Long parseVisit(JsonParser jp) throws MapperException {
        Long lastUpdate = null;
        try {
            // The complete document is read into memory before anything is applied. Only read
            // errors are logged and turned into a null result; MapperException from applyRoot
            // still propagates.
            JsonNode paramsNode = jp.readValueAsTree();
            lastUpdate = applyRoot(paramsNode);
        } catch (IOException e) {
            Logger.debug(e, "Cannot read myvisit stream into a JsonNode");
        }

        return lastUpdate;
    }

    /**
     * Applies the result
     *
     * @param root The root node of the response
     * @return The last written timestamp
     */
    public Long applyRoot(JsonNode root) throws MapperException {
        if (root == null) {
            throw new MapperException("Root node is null");
        }

        // A missing or JSON-null lastUpdate aborts before any entry is applied. The message
        // includes the whole root rendered as text.
        if (!root.hasNonNull("lastUpdate")) {
            throw new MapperException(String.format("lastUpdate key not in %s, aborting...",
                    root.toString()));
        }

        // longValue yields 0 when lastUpdate is not a number, for example a quoted string.
        long timestamp = root.get("lastUpdate").longValue();

        if (root.hasNonNull("lns")) {
            JsonNode lnsNode = root.get("lns");
            // elements walks the array items, or the field values if lns is an object, and applies
            // each in document order.
            for (JsonNode node : CollectionUtils.toIterable(lnsNode.elements())) {
                applyLns(node);
            }
        }

        // This is reached only when every lns entry applied without throwing, so a failed run
        // keeps the previously stored timestamp for this visit.
        Application.getInstance().setLastMyVisitTimestamp(visitId, timestamp);

        return timestamp;
    }

    /**
     * Applies a single lns
     * @param node The node representing a single lns
     */
    private void applyLns(JsonNode node) throws MapperException {
        if (!node.hasNonNull("id")) {
            // We can't do anything without a unique identifier, abort
            throw new MapperException("No lns entity ID in MyVisit Response, aborting");
        }

        // textValue gives null for an id that is present but not a string.
        String lnsId = node.get("id").textValue();
        boolean lnsSave = false;

        List<MvLns> myVisitLnsList = session.getMvLnsDao().queryBuilder()
                .where(MvLnsDao.Properties.EntId.eq(lnsId))
                .list();

        // No lns entity yet ? Let's create it
        MvLns myVisitLns = CollectionUtils.isEmpty(myVisitLnsList) ? null : myVisitLnsList.get(0);
        if (myVisitLns == null) {
            myVisitLns = new MvLns();
            // The session is attached so that the active-entity update() calls further down work
            // on this new object.
            myVisitLns.__setDaoSession(session);
            myVisitLns.setEntId(lnsId);
            // The row is inserted at once, so it exists even when no flag below changes and before
            // any note refers to it.
            session.getMvLnsDao().insert(myVisitLns);
        }

        if (node.hasNonNull("checked")) {
            JsonNode checkedNode = node.get("checked");
            // Both val and timestamp must be present and non-null; otherwise the flag is left as
            // it is.
            if (checkedNode.hasNonNull("val") && checkedNode.hasNonNull("timestamp")) {
                long timestamp = checkedNode.get("timestamp").longValue();
                // Only a strictly newer timestamp wins. With a stored 100, an incoming 150 is
                // applied, but another 100 is ignored.
                if (timestamp > NumberUtils.longOrZero(myVisitLns.getTimestampChecked())) {
                    // booleanValue yields false for a non-boolean val, such as the string "true".
                    myVisitLns.setChecked(checkedNode.get("val").booleanValue());
                    myVisitLns.setTimestampChecked(timestamp);
                    lnsSave = true;
                }
            }
        }

        if (node.hasNonNull("bookmarked")) {
            JsonNode bookmarkedNode = node.get("bookmarked");
            if (bookmarkedNode.hasNonNull("val") && bookmarkedNode.hasNonNull("timestamp")) {
                long timestamp = bookmarkedNode.get("timestamp").longValue();
                if (timestamp > NumberUtils.longOrZero(myVisitLns.getTimestampFavorite())) {
                    myVisitLns.setFavorite(bookmarkedNode.get("val").booleanValue());
                    myVisitLns.setTimestampFavorite(timestamp);
                    lnsSave = true;
                }
            }
        }

        // Both flags are persisted with a single update, and only when at least one of them
        // changed.
        if (lnsSave) {
            myVisitLns.update();
        }

        if (node.hasNonNull("notes")) {
            applyNotes(node.get("notes"), myVisitLns);
        }
    }

    /**
     * Parse notes and apply them
     * @param notesNode The notes node
     * @param parentLns The lns the notes belong to
     */
    private void applyNotes(JsonNode notesNode, MvLns parentLns) throws MapperException {
        // The kinds are applied in this fixed order. An exception in one kind stops the remaining
        // kinds and the remaining lns entries.
        if (notesNode.hasNonNull("rating")) {
            applyRating(notesNode.get("rating"), parentLns);
        }

        if (notesNode.hasNonNull("written")) {
            applyWritten(notesNode.get("written"), parentLns);
        }

        if (notesNode.hasNonNull("annotations")) {
            applyAnnotations(notesNode.get("annotations"), parentLns);
        }

        if (notesNode.hasNonNull("photos")) {
            applyPhotos(notesNode.get("photos"), parentLns);
        }

        if (notesNode.hasNonNull("audios")) {
            applyAudios(notesNode.get("audios"), parentLns);
        }

        if (notesNode.hasNonNull("videos")) {
            applyVideos(notesNode.get("videos"), parentLns);
        }
    }

    /**
     * Iterate over the annotations and apply the one in the node
     */
    private void applyAnnotations(JsonNode annotationsNode, MvLns parentLns)
            throws MapperException {
        for (JsonNode node : CollectionUtils.toIterable(annotationsNode.elements())) {
            applyAnnotation(node, parentLns);
        }
    }

    /**
     * Iterate over the written notes and apply the one in the node
     */
    private void applyWritten(JsonNode writtenNode, MvLns parentLns) throws MapperException {
        for (JsonNode node : CollectionUtils.toIterable(writtenNode.elements())) {
            applyWrittenNote(node, parentLns);
        }
    }

    /**
     * Iterate over the photo notes and apply the one in the node
     */
    private void applyPhotos(JsonNode photosNode, MvLns parentLns) throws MapperException {
        for (JsonNode node : CollectionUtils.toIterable(photosNode.elements())) {
            applyPhoto(node, parentLns);
        }
    }

    /**
     * Iterate over the audio notes and apply the one in the node
     */
    private void applyAudios(JsonNode audiosNode, MvLns parentLns) throws MapperException {
        for (JsonNode node : CollectionUtils.toIterable(audiosNode.elements())) {
            applyAudio(node, parentLns);
        }
    }

    /**
     * Iterate over the video notes and apply the one in the node
     */
    private void applyVideos(JsonNode videosNode, MvLns parentLns) throws MapperException {
        for (JsonNode node : CollectionUtils.toIterable(videosNode.elements())) {
            applyVideo(node, parentLns);
        }
    }

    /**
     * Parses and applies an annotation
     */
    private void applyAnnotation(JsonNode n, MvLns parentLns) throws MapperException {
        // Both reads throw before anything is touched if the timestamp or id is missing, even for
        // deletions.
        long timestamp = readTimestamp(n);
        String id = readId(n);

        if (isDeleted(n)) {
            // Deletion ignores the timestamp and removes the local row whatever its age.
            session.getMvLnsAnnotationNoteDao().deleteByKey(id);
        } else {
            MvLnsAnnotationNote localAnnotation = session.getMvLnsAnnotationNoteDao().load(id);

            if (localAnnotation == null) {
                localAnnotation = new MvLnsAnnotationNote();
                localAnnotation.setId(id);
                localAnnotation.setVisit(parentLns);
            }

            // The same strictly-newer rule used for checked and bookmarked decides whether the
            // stored annotation is overwritten.
            if (timestamp > NumberUtils.longOrZero(localAnnotation.getTimestamp())) {
                localAnnotation.setTimestamp(timestamp);

                if (n.hasNonNull("text")) {
                    localAnnotation.setText(n.get("text").textValue());
                }

                // An annotation with a note body gets setStabilo(false); one without it gets
                // setStabilo(true).
                if (n.hasNonNull("note")) {
                    localAnnotation.setNote(n.get("note").textValue());
                    localAnnotation.setStabilo(false);
                } else {
                    localAnnotation.setStabilo(true);
                }

                // insertOrReplace covers both a row loaded from the DAO and one created above.
                session.getMvLnsAnnotationNoteDao().insertOrReplace(localAnnotation);
            }
        }
    }

    /**
     * Parses and applies a written note
     */
    private void applyWrittenNote(JsonNode n, MvLns parentLns) throws MapperException {
        long timestamp = readTimestamp(n);
        String id = readId(n);

        if (isDeleted(n)) {
            session.getMvLnsWrittenNoteDao().deleteByKey(id);
        } else {
            MvLnsWrittenNote localNote = session.getMvLnsWrittenNoteDao().load(id);

            if (localNote == null) {
                localNote = new MvLnsWrittenNote();
                localNote.setId(id);
                localNote.setVisit(parentLns);
            }

            if (timestamp > NumberUtils.longOrZero(localNote.getTimestamp())) {

                // readTimestamp has already required this key, so this branch is always taken and
                // stores the same value that was compared above.
                if (n.hasNonNull("timestamp")) {
                    localNote.setTimestamp(n.get("timestamp").longValue());
                }

                if (n.hasNonNull("text")) {
                    localNote.setWrittenNote(n.get("text").textValue());
                }

                session.getMvLnsWrittenNoteDao().insertOrReplace(localNote);
            }
        }
    }

    /**
     * Parses a photo note
     */
    private void applyPhoto(JsonNode n, MvLns parentLns) throws MapperException {
        long timestamp = readTimestamp(n);
        String id = readId(n);

        // This follows the same delete-or-newer-wins pattern as annotations, with the media fields
        // taken from the azure node.
        if (isDeleted(n)) {
            session.getMvLnsPhotoNoteDao().deleteByKey(id);
        } else {
            MvLnsPhotoNote localPhoto = session.getMvLnsPhotoNoteDao().load(id);

            if (localPhoto == null) {
                localPhoto = new MvLnsPhotoNote();
                localPhoto.setId(id);
                localPhoto.setVisit(parentLns);
            }

            if (timestamp > NumberUtils.longOrZero(localPhoto.getTimestamp())) {
                if (n.hasNonNull("timestamp")) {
                    localPhoto.setTimestamp(n.get("timestamp").longValue());
                }

                // The azure key may be absent, in which case get returns null and applyAzure does
                // nothing. The row is saved either way.
                applyAzure(n.get("azure"), localPhoto);
                session.getMvLnsPhotoNoteDao().insertOrReplace(localPhoto);
            }
        }
    }

    /**
     * Parses a video note
     */
    private void applyVideo(JsonNode n, MvLns parentLns) throws MapperException {
        long timestamp = readTimestamp(n);
        String id = readId(n);

        if (isDeleted(n)) {
            session.getMvLnsVideoNoteDao().deleteByKey(id);
        } else {
            MvLnsVideoNote localVideo = session.getMvLnsVideoNoteDao().load(id);

            if (localVideo == null) {
                localVideo = new MvLnsVideoNote();
                localVideo.setId(id);
                localVideo.setVisit(parentLns);
            }

            if (timestamp > NumberUtils.longOrZero(localVideo.getTimestamp())) {
                if (n.hasNonNull("timestamp")) {
                    localVideo.setTimestamp(n.get("timestamp").longValue());
                }

                applyAzure(n.get("azure"), localVideo);
                session.getMvLnsVideoNoteDao().insertOrReplace(localVideo);
            }
        }
    }

    /**
     * Parses a audio note
     */
    private void applyAudio(JsonNode n, MvLns parentLns) throws MapperException {
        long timestamp = readTimestamp(n);
        String id = readId(n);

        if (isDeleted(n)) {
            session.getMvLnsAudioNoteDao().deleteByKey(id);
        } else {
            MvLnsAudioNote localAudio = session.getMvLnsAudioNoteDao().load(id);

            if (localAudio == null) {
                localAudio = new MvLnsAudioNote();
                localAudio.setId(id);
                localAudio.setVisit(parentLns);
            }

            if (timestamp > NumberUtils.longOrZero(localAudio.getTimestamp())) {
                if (n.hasNonNull("timestamp")) {
                    localAudio.setTimestamp(n.get("timestamp").longValue());
                }

                applyAzure(n.get("azure"), localAudio);
                session.getMvLnsAudioNoteDao().insertOrReplace(localAudio);
            }
        }
    }

    /**
     * Unlike the note lists, a rating deletion must also be newer than the stored rating
     * timestamp. Both a deletion and a missing val clear the rating to null, and the timestamp
     * advances in every case that passes the check.
     */
    private void applyRating(JsonNode note, MvLns parentLns) throws MapperException {
        long timestamp = readTimestamp(note);
        if (timestamp > NumberUtils.longOrZero(parentLns.getTimestampNote5())) {
            parentLns.setTimestampNote5(timestamp);
            if (isDeleted(note)) {
                parentLns.setNote5(null);
            } else if (note.hasNonNull("val")) {
                // intValue gives 0 for a non-numeric val.
                int rate = note.get("val").intValue();
                parentLns.setNote5(rate);
            } else {
                parentLns.setNote5(null);
            }
            parentLns.update();
        }
    }

    /**
     * Parses the media part of a note, and saves the blobname
     * @param azureNote The azure node to parse
     * @param media The media to save the values in
     */
    private void applyAzure(JsonNode azureNote, NoteMedia media) {
        // A missing azure key leaves the media fields untouched and queues nothing.
        if (azureNote == null) {
            return;
        }

        // Only blobName is read. If that node is present, even when it is not text, its asText
        // value is stored and a download of that blob is queued for the current visit.
        JsonNode blobNode = azureNote.get("blobName");

        if (blobNode != null) {
            media.setAzureBlob(blobNode.asText());
            // The task is queued before the caller's insertOrReplace runs, so it is built from the
            // in-memory id and note type.
            UploadTaskManager.getInstance().enqueueTask(DownloadNoteTask.create(
                    visitId, media.getAzureBlob(), media.getId(), media.getNoteType()), true);
        }
    }

    private static String readId(JsonNode node) throws MapperException {
        if (!node.hasNonNull("id")) {
            // No ID, we can't do anything
            throw new MapperException(String.format("No ID in the node %s",
                    node.toString()));
        }

        // textValue returns null when the id is present but not a string.
        return node.get("id").textValue();
    }

    private static long readTimestamp(JsonNode node) throws MapperException {
        if (!node.hasNonNull("timestamp")) {
            // No timestamp, we can't do anything
            throw new MapperException(String.format("No Timestamp in the node %s",
                    node.toString()));
        }

        // longValue returns 0 for a timestamp that is present but not numeric.
        return node.get("timestamp").longValue();
    }

    private static boolean isDeleted(JsonNode node) {
        // asBoolean also treats the string "true" and non-zero numbers as true. A missing or null
        // key means the item is not deleted.
        return node.hasNonNull("isDeleted") && node.get("isDeleted").asBoolean();
    }
}
