/*
 * Downloads a note's media file from the server and records its local uri on the stored note.
 * Subclasses choose the note table through loadEntity and the way the body is saved through
 * cacheFile. execute loads the note and skips the network entirely when isCached finds the file
 * already on disk. Otherwise it fetches blobName through the event's requester, caches the body,
 * and saves the uri through saveUri. Token expiry and slow or timed-out networks become the
 * retry-later code, and a five-minute interval makes those retries come sooner than the base hour.
 */
package com.alsadex.common.leads;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.alsadex.Application;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.dao.DaoSession;
import com.alsadex.entities.NoteMedia;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.utils.FileUtils;
import com.alsadex.utils.NetworkUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import logging.core.Logger;
import retrofit.RetrofitError;
import retrofit.client.Response;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@class")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "DownloadNoteFilePhotoTask", value = DownloadPhotoNoteTask.class),
        @JsonSubTypes.Type(name = "DownloadNoteFileAudioTask", value = DownloadAudioNoteTask.class),
        @JsonSubTypes.Type(name = "DownloadNoteFileVideoTask", value = DownloadVideoNoteTask.class)
})
public abstract class DownloadNoteTask<T extends NoteMedia> extends BackgroundTask {
    @JsonProperty("blobName")
    private String blobName;
    @JsonProperty("noteId")
    private String noteId;

    public DownloadNoteTask() {
    }

    public DownloadNoteTask(long eventId, String blobName, String noteId) {
        // needWifi is false, so download tasks are not limited to wifi.
        super(eventId, false);
        this.blobName = blobName;
        this.noteId = noteId;
    }

    // Maps a file type string to its concrete task, matching case exactly: "audio" gives a
    // DownloadAudioNoteTask, while "Audio" or any other value gives null, as does a null type, so
    // callers must check the result.
    public static DownloadNoteTask create(
            final long eventId,
            final String blobName,
            final String noteId,
            final String filetype) {

        DownloadNoteTask noteTask = null;

        // A switch on a null String throws NullPointerException, so the null type returns here
        // first.
        if (filetype == null) {
            return noteTask;
        }

        switch (filetype) {
            case "photo": {
                noteTask = new DownloadPhotoNoteTask(eventId, blobName, noteId);
                break;
            }

            case "video": {
                noteTask = new DownloadVideoNoteTask(eventId, blobName, noteId);
                break;
            }

            case "audio": {
                noteTask = new DownloadAudioNoteTask(eventId, blobName, noteId);
                break;
            }
        }

        return noteTask;
    }

    public String getNoteId() {
        return noteId;
    }

    @Override
    protected int execute(final Context context) {
        // Result codes: 1 done, 2 failed, 3 retry later, 4 note not found
        int result = 1;

        DaoSession session = Application.getInstance().getSession(getEventId());
        T note = loadEntity(session);
        // The note row is gone, so there is nothing to attach a file to.
        if (note == null) {
            return 4;
        }

        // An already-cached note leaves result at 1 without contacting the server.
        if (!isCached(context, note)) {
            // The token is read before the request so that the invalidation targets the token that
            // actually expired, not one refreshed in the meantime.
            String oldToken = Application.getInstance().getAccessToken(getEventId());
            // elapsedRealtime is monotonic, so the durations logged below stay correct even if the
            // wall clock changes.
            long before = SystemClock.elapsedRealtime();
            try {
                Uri uri = cacheFile(
                        context,
                        Application.getInstance().getRequesterById(getEventId()).getProtectedResource(blobName),
                        note);

                result = saveUri(uri, note);
            } catch (ExpiredTokenException e) {
                Logger.warn(e, "ExpiredTokenException error, retrying to refresh and download note");
                // The download is tried again later with the refreshed token.
                ProfileAccountHelper.invalidateToken(context, oldToken);
                result = 3;
            } catch (RetrofitError e) {
                Throwable cause = e.getCause();
                // A timeout, or any Retrofit error while the network is not high-speed, is treated
                // as temporary and gives 3. Other Retrofit errors on a fast network, such as error
                // responses, give 2.
                if ((cause instanceof SocketTimeoutException) || !NetworkUtils.isHighSpeedNetwork()) {
                    Logger.warn(e, "Network error while downloading a note file in %d ms, trying again later", SystemClock.elapsedRealtime() - before);
                    return 3;
                }
                result = 2;
            } catch (Throwable e) {
                Logger.error(e, "Failed to download a file note in %d ms", SystemClock.elapsedRealtime() - before);
                result = 2;
            }
        }

        return result;
    }

    // Returns 1 only when a uri exists and the row update succeeds. If update throws, the
    // in-memory entity still holds the new uri while the result is 2.
    private int saveUri(final Uri uri, final T entity) {
        int result = 2;

        if (uri != null) {
            entity.setUri(uri.toString());

            try {
                entity.update();
                result = 1;
            } catch (Exception e) {
                Logger.error(e, "Cannot update entity's note");
            }
        }

        return result;
    }

    protected abstract T loadEntity(final DaoSession session);

    /**
     * Save file from response to device
     *
     * @param response received from server
     * @param entity   note the file belongs to
     * @return uri of the cached file, or null
     */
    protected abstract Uri cacheFile(
            final Context context,
            final Response response,
            final T entity);

    // A note counts as cached only if its stored uri resolves to a file that exists, so a uri
    // whose file was deleted triggers a fresh download.
    protected boolean isCached(final Context context, final T entity) {
        boolean cached = false;

        if (entity != null) {
            String contentUri = entity.getUri();
            if (!TextUtils.isEmpty(contentUri)) {
                Uri uri = Uri.parse(contentUri);
                File file = FileUtils.getFileFromUri(context.getContentResolver(), uri);
                if (file != null && file.exists()) {
                    cached = true;
                }
            }
        }

        return cached;
    }

    @Override
    protected long getRetryInterval() {
        // Five minutes instead of the base one hour, so a download that hits a network or token
        // problem is tried again soon.
        return TimeUnit.MINUTES.toMillis(5);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DownloadNoteTask that = (DownloadNoteTask) o;
        if (blobName != null ? !blobName.equals(that.blobName) : that.blobName != null) return false;
        if (noteId != null ? !noteId.equals(that.noteId) : that.noteId != null) return false;
        return true;
    }
}
