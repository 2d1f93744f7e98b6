/*
 * Sends the user's visit changes for an event to the server and merges the reply into the local
 * database. execute builds one JSON object holding a lastUpdate timestamp, the lns entities
 * changed since then with their bookmark, check, rating and note changes, and an optional report
 * list. sendMyVisit posts it and keeps the reply in response, and parseResponse then feeds that
 * reply to MyVisitMapper inside a database transaction. Video, audio and photo notes found while
 * building the object are collected as UploadNoteTask objects and handed to UploadTaskManager only
 * after both the send and the parse succeed; only then is the event's visit-changed flag cleared.
 */
package com.alsadex.common.leads;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.sync.MyVisitMapper;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.JsonUtils;
import com.alsadex.utils.NetworkUtils;
import com.alsadex.utils.NumberUtils;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import logging.core.Logger;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendMyVisitTask extends BackgroundTask {
    /**
     * Module ids whose reports are requested; a non-empty list adds the report array to the
     * payload and asks the requester for a full response.
     */
    @JsonProperty("reportModuleList")
    private List<String> reportModuleIdList;

    @JsonProperty("email")
    private String email;

    /**
     * Reply from the last successful send, read by parseResponse; it is kept out of JSON because
     * it only belongs to one run.
     */
    @JsonIgnore
    private Response response;

    /**
     * When true, lastUpdate is sent as 0, so every entity and note with a timestamp above 0 is
     * included rather than only the changes since the stored timestamp.
     */
    @JsonProperty("getFullVisit")
    private boolean fullVisit;

    /**
     * File uploads collected by putLns; excluded from JSON and rebuilt on every run.
     */
    @JsonIgnore
    private List<UploadNoteTask> uploadNoteFileTasks = new LinkedList<>();

    public SendMyVisitTask() {
    }

    public SendMyVisitTask(long eventId, List<String> reportModuleIdList, String email, boolean fullVisit) {
        super(eventId, false);
        this.reportModuleIdList = reportModuleIdList;
        this.email = email;
        this.fullVisit = fullVisit;
    }

    /**
     * Sends only the changes since the stored timestamp, with no report request and no email.
     */
    public SendMyVisitTask(long eventId) {
        this(eventId, null, null, false);
    }

    public SendMyVisitTask(long eventId, boolean fullVisit) {
        this(eventId, null, null, fullVisit);
    }

    /**
     * @return 1 on success, 2 on failure, 3 to retry later, 4 to abort the task
     */
    @Override
    public int execute(Context context) {
        long eventId = getEventId();
        // Event id 0 is treated as having no event: the task aborts with 4 so the queue drops it
        // rather than retrying.
        if (eventId == 0) {
            return 4;
        }

        ObjectNode myVisit = JsonUtils.getMapper().createObjectNode();

        // Clearing first means a rerun of the same task does not carry over note uploads collected
        // by an earlier attempt.
        uploadNoteFileTasks.clear();

        // The timestamp must be read before putLns, which uses it to choose which entities and
        // notes are newer.
        long lastMyVisitTimestamp = putLastUpdate(eventId, myVisit);
        putLns(eventId, myVisit, lastMyVisitTimestamp);
        putReport(myVisit);

        boolean needsFullResponse = !CollectionUtils.isEmpty(reportModuleIdList);

        int state = sendMyVisit(context, eventId, myVisit.toString(), needsFullResponse);
        // Note files are queued only when the send and the parse both return 1; on any other state
        // the collected tasks are left unqueued and rebuilt on the next run.
        if (state == 1) {
            state = parseResponse();
            if (state == 1) {
                UploadTaskManager.getInstance().addTasks(uploadNoteFileTasks);
                Application.getInstance().setVisitChanged(eventId, false);
            }
        }
        return state;
    }

    private long putLastUpdate(long eventId, ObjectNode myVisit) {
        // Example: with fullVisit true the value is 0, so any item stamped above 0 is sent;
        // otherwise only items stamped after the stored timestamp for this event are sent.
        long lastMyVisitTimestamp = fullVisit ? 0 : Application.getInstance().getLastMyVisitTimestamp(eventId);
        myVisit.put("lastUpdate", lastMyVisitTimestamp);
        return lastMyVisitTimestamp;
    }

    private void putReport(ObjectNode myVisit) {
        if (!CollectionUtils.isEmpty(reportModuleIdList)) {
            ArrayNode reportArray = myVisit.putArray("report");
            for (String s : reportModuleIdList) {
                ObjectNode module = reportArray.addObject();
                module.put("moduleId", s);
            }
        }
    }

    private void putLns(long eventId, ObjectNode myVisit, long lastMyVisitTimestamp) {
        // Each changed entity gets its id and modId; bookmark, checked and rating are added only
        // when their own timestamp is newer than lastMyVisitTimestamp, and each note list keeps
        // only the newer notes.
        List<LnsEntity> lnsEntities = LnsModuleData.listUpdatedEntities(eventId, lastMyVisitTimestamp);
        if (!CollectionUtils.isEmpty(lnsEntities)) {
            ArrayNode lnsArray = myVisit.putArray("lns");
            for (LnsEntity entity : lnsEntities) {
                ObjectNode lnsEntity = lnsArray.addObject();
                lnsEntity.put("id", entity.getId());
                lnsEntity.put("modId", entity.getIdModule());

                MvLns visit = entity.getSingleVisit();
                if (visit != null) {
                    // The bookmark value is sent as false when the stored favorite flag is null.
                    if (NumberUtils.isGreaterThan(visit.getTimestampFavorite(), lastMyVisitTimestamp)) {
                        ObjectNode bookmark = lnsEntity.putObject("bookmarked");
                        bookmark.put("val",
                                BooleanUtils.nullToFalse(visit.getFavorite()))
                                .put("timestamp", visit.getTimestampFavorite());
                    }
                    if (NumberUtils.isGreaterThan(visit.getTimestampChecked(), lastMyVisitTimestamp)) {
                        ObjectNode checked = lnsEntity.putObject("checked");
                        checked.put("val",
                                BooleanUtils.nullToFalse(visit.getChecked()))
                                .put("timestamp", visit.getTimestampChecked());
                    }
                    // The notes object is added whenever the entity has a visit, even when no
                    // change below passes the timestamp filter, so it can be sent empty.
                    ObjectNode notes = lnsEntity.putObject("notes");

                    Integer note5 = visit.getNote5();
                    if (NumberUtils.isGreaterThan(visit.getTimestampNote5(), lastMyVisitTimestamp)) {
                        ObjectNode rating = notes.putObject("rating")
                                .put("timestamp", visit.getTimestampNote5());
                        // A rating cleared locally, a null value with a newer timestamp, is sent
                        // as isDeleted instead of a value.
                        if (note5 != null) {
                            rating.put("val", note5);
                        } else {
                            rating.put("isDeleted", true);
                        }
                    }

                    List<MvLnsWrittenNote> writtenNotes = visit.getWrittenNotes();
                    if (!CollectionUtils.isEmpty(writtenNotes)) {
                        // The array is created as soon as the list is non-empty, so it stays empty
                        // when every note is older than the last update.
                        ArrayNode notesArray = notes.putArray("written");
                        for (MvLnsWrittenNote nt : writtenNotes) {
                            if (!NumberUtils.isGreaterThan(nt.getTimestamp(), lastMyVisitTimestamp))
                                continue;
                            ObjectNode note = notesArray.addObject()
                                    .put("id", nt.getId())
                                    .put("timestamp", nt.getTimestamp());
                            // Deleted notes carry only id, timestamp and isDeleted; live written
                            // notes also carry their text.
                            if (BooleanUtils.isTrue(nt.getIsDeleted())) {
                                note.put("isDeleted", true);
                            } else {
                                note.put("text", nt.getWrittenNote());
                            }
                        }
                    }

                    List<MvLnsAnnotationNote> annotationNotes = visit.getAnnotations();
                    if (!CollectionUtils.isEmpty(annotationNotes)) {
                        ArrayNode notesArray = notes.putArray("annotations");
                        for (MvLnsAnnotationNote nt : annotationNotes) {
                            if (!NumberUtils.isGreaterThan(nt.getTimestamp(), lastMyVisitTimestamp))
                                continue;
                            ObjectNode note = notesArray.addObject()
                                    .put("id", nt.getId())
                                    .put("timestamp", nt.getTimestamp());
                            if (BooleanUtils.isTrue(nt.getIsDeleted())) {
                                note.put("isDeleted", true);
                            } else {
                                // Live annotations carry both their text and their note value.
                                note.put("text", nt.getText()).put("note", nt.getNote());
                            }
                        }
                    }

                    List<MvLnsVideoNote> videos = visit.getVideos();
                    if (!CollectionUtils.isEmpty(videos)) {
                        ArrayNode notesArray = notes.putArray("videos");
                        for (MvLnsVideoNote nt : videos) {
                            if (!NumberUtils.isGreaterThan(nt.getTimestamp(), lastMyVisitTimestamp))
                                continue;
                            ObjectNode note = notesArray.addObject()
                                    .put("id", nt.getId())
                                    .put("timestamp", nt.getTimestamp());
                            if (BooleanUtils.isTrue(nt.getIsDeleted())) {
                                note.put("isDeleted", true);
                            } else {
                                // The note id is also sent as fileId, which ties this JSON entry
                                // to the file that the matching UploadNoteTask sends later;
                                // deleted videos get no upload task.
                                String fileId = nt.getId();
                                note.put("fileId", fileId);
                                uploadNoteFileTasks.add(new UploadNoteTask(
                                        getEventId(),
                                        fileId,
                                        nt.getUri(),
                                        nt.getTimestamp(),
                                        "video"));
                            }
                        }
                    }

                    List<MvLnsAudioNote> audios = visit.getAudioNotes();
                    if (!CollectionUtils.isEmpty(audios)) {
                        ArrayNode notesArray = notes.putArray("audios");
                        for (MvLnsAudioNote nt : audios) {
                            if (!NumberUtils.isGreaterThan(nt.getTimestamp(), lastMyVisitTimestamp))
                                continue;
                            ObjectNode note = notesArray.addObject()
                                    .put("id", nt.getId())
                                    .put("timestamp", nt.getTimestamp());
                            if (BooleanUtils.isTrue(nt.getIsDeleted())) {
                                note.put("isDeleted", true);
                            } else {
                                // Audio notes follow the video rule: the id doubles as fileId and
                                // only live notes get an upload task, tagged audio.
                                String fileId = nt.getId();
                                note.put("fileId", fileId);
                                uploadNoteFileTasks.add(new UploadNoteTask(
                                        getEventId(),
                                        fileId,
                                        nt.getUri(),
                                        nt.getTimestamp(),
                                        "audio"));
                            }
                        }
                    }

                    List<MvLnsPhotoNote> photos = visit.getPhotos();
                    if (!CollectionUtils.isEmpty(photos)) {
                        ArrayNode photosArray = notes.putArray("photos");
                        for (MvLnsPhotoNote nt : photos) {
                            if (!NumberUtils.isGreaterThan(nt.getTimestamp(), lastMyVisitTimestamp))
                                continue;
                            ObjectNode note = photosArray.addObject()
                                    .put("id", nt.getId())
                                    .put("timestamp", nt.getTimestamp());
                            if (BooleanUtils.isTrue(nt.getIsDeleted())) {
                                note.put("isDeleted", true);
                            } else {
                                // Photos follow the same rule, with upload tasks tagged photo and
                                // listed in the photos array.
                                String fileId = nt.getId();
                                note.put("fileId", fileId);
                                uploadNoteFileTasks.add(new UploadNoteTask(
                                        getEventId(),
                                        fileId,
                                        nt.getUri(),
                                        nt.getTimestamp(),
                                        "photo"));
                            }
                        }
                    }
                }
            }
        }
    }

    private int parseResponse() {
        // A missing reply or body still counts as success (1), so execute queues the note uploads
        // and clears the changed flag even though nothing is merged.
        if (response == null || response.getBody() == null) {
            Logger.error("MyVisit response null for event %d", getEventId());
            return 1;
        }
        final DaoSession daoSession = Application.getInstance().getSession(getEventId());
        // The mapper runs inside a transaction on the event's session; a parse error makes the
        // callable return 2, and callInTxNoException returns the callable's result to execute.
        return daoSession.callInTxNoException(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    new MyVisitMapper(response.getBody().length(), daoSession, getEventId())
                            .parseStream(response.getBody().in());
                } catch (Exception e) {
                    Logger.warn(e, "Cannot parse myvisit response");
                    return 2;
                }
                return 1;
            }
        });
    }

    /**
     * Stores the reply in response for parseResponse. Returns 1, 2, 3 or 4 as execute does.
     */
    private int sendMyVisit(Context context, long eventId, String myVisit, boolean needsFullResponse) {
        // The token is read before the call so that the same token can be invalidated if the
        // server reports it expired.
        String token = Application.getInstance().getAccessToken(eventId);
        int state;

        Logger.debug("Sending myvisit...");

        long start = System.nanoTime();
        try {
            // Only a successful call assigns response; the needsFullResponse flag and the email
            // are passed to the requester unchanged.
            response = Application.getInstance().getRequesterById(eventId).sendMyVisit(myVisit, needsFullResponse, email);

            long end = System.nanoTime();
            Logger.debug("myvisit successfully sent in %d ms", TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS));

            return 1;
        } catch (ExpiredTokenException e) {
            Logger.info(e, "ExpiredTokenException error");

            logFailedDuration(start);

            // The expired token is invalidated and the send is retried later (3).
            ProfileAccountHelper.invalidateToken(context, token);
            return 3;
        } catch (MissingTokenException e) {
            Logger.debug("Missing Token...");
            state = 4;

            logFailedDuration(start);

            // A missing token aborts the task (4) and posts an EventIdEvent for this event on the
            // default EventBus for any subscriber to handle.
            EventBus.getDefault().post(new EventIdEvent(eventId));
        } catch (RetrofitError e) {
            // Unlike the photobooth upload, every RetrofitError is checked here, not only network
            // errors: a socket timeout or a slow network means retry later (3) without logging the
            // duration, and anything else is a failure (2).
            if (e.getCause() instanceof SocketTimeoutException || !NetworkUtils.isHighSpeedNetwork()) {
                Logger.warn("Network error while sending myvisit, trying again later");
                state = 3;
            } else {
                state = 2;
                logFailedDuration(start);
                Logger.warn(e, "Error while sending myvisit");
            }
        } catch (UnknownEventException e) {
            // An unknown event aborts the task (4) rather than counting a failed try.
            logFailedDuration(start);
            Logger.warn(e, "Unknown event %d", eventId);
            state = 4;
        } catch (Throwable e) {
            // Catching Throwable also turns errors such as OutOfMemoryError into a failure (2)
            // instead of letting them escape the task.
            state = 2;

            logFailedDuration(start);
            Logger.warn(e, "Unknown Exception");
        }

        return state;
    }

    private void logFailedDuration(long start) {
        long end = System.nanoTime();
        Logger.debug("myvisit FAILED in %d ms", TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SendMyVisitTask that = (SendMyVisitTask) o;

        // Equality covers fullVisit, email, the report list, response and the collected note
        // tasks; the event id is not compared, so the queue's contains check sees two tasks with
        // the same fields for different events as one.
        return !(fullVisit != that.fullVisit ||
                (email != null ? !email.equals(that.email) : that.email != null) ||
                (reportModuleIdList != null ? !reportModuleIdList.equals(that.reportModuleIdList) : that.reportModuleIdList != null)) &&
                !(response != null ? !response.equals(that.response) : that.response != null) &&
                !(uploadNoteFileTasks != null ? !uploadNoteFileTasks.equals(that.uploadNoteFileTasks) : that.uploadNoteFileTasks != null);
    }

    @Override
    public int hashCode() {
        // The hash combines the same fields as equals in the usual multiply-by-31 form, so tasks
        // that are equal also hash alike.
        int result = (fullVisit ? 1 : 0);
        result = 31 * result + (reportModuleIdList != null ? reportModuleIdList.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (response != null ? response.hashCode() : 0);
        result = 31 * result + (uploadNoteFileTasks != null ? uploadNoteFileTasks.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SendMyVisitTask{" +
                "mReportModuleIdList=" + reportModuleIdList +
                ", mEmail='" + email + '\'' +
                ", mResponse=" + response +
                ", mUploadNoteFileTasks=" + uploadNoteFileTasks +
                '}';
    }


    /**
     * Posted on the EventBus when a send fails for a missing token; it carries only the event id.
     */
    public static class EventIdEvent {
        public final long eventId;

        public EventIdEvent(long eventId) {
            this.eventId = eventId;
        }
    }
}
