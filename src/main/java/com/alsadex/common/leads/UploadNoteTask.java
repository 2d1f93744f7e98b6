/*
 * Uploads one stored note file for an event and returns a status code from execute. The four
 * Jackson-annotated fields hold the task's inputs in its JSON form. execute first turns fileUri
 * into a TypedFile through createTypedFile, and a null result skips the network and returns 2.
 * Otherwise it sends the file through the event's requester and maps the outcome: success gives 1,
 * an expired token or a slow or timed-out connection gives 3, and any other error gives 2.
 */
package com.alsadex.common.leads;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.Application;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.utils.FileUtils;
import com.alsadex.utils.NetworkUtils;

import java.io.File;
import java.net.SocketTimeoutException;

import logging.core.Logger;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class UploadNoteTask extends BackgroundTask {

    @JsonProperty("fileId")
    private String fileId;
    @JsonProperty("fileUri")
    private String fileUri;
    @JsonProperty("noteTimestamp")
    private long noteTimestamp;
    @JsonProperty("type")
    private String type;


    /**
     * Jackson uses this no-argument constructor to rebuild the task from JSON, then fills the
     * annotated private fields by their property names.
     */
    public UploadNoteTask() {
    }

    public UploadNoteTask(long eventId, String fileId, String fileUri, long noteTimestamp, String type) {
        super(eventId, false);
        this.fileId = fileId;
        this.fileUri = fileUri;
        this.noteTimestamp = noteTimestamp;
        this.type = type;
    }

    @Override
    protected int execute(Context context) {
        // 1: sent, 2: failed, 3: try again later
        int status = 2;

        Logger.debug("Trying to send file %s...", fileUri);

        TypedFile typedFile = createTypedFile(context);

        if (typedFile != null) {
            // Read before the upload so that, on an expired token, the catch block invalidates the
            // token that was current when this attempt started.
            final String accessToken = Application.getInstance().getAccessToken(getEventId());

            // elapsedRealtime is a monotonic clock, so wall-clock changes do not affect the logged
            // durations.
            long ts = SystemClock.elapsedRealtime();
            try {
                Application.getInstance().getRequesterById(getEventId())
                        .uploadMyVisitFile(fileId, typedFile, noteTimestamp, type);

                Logger.debug("File note successfully sent in %d ms", SystemClock.elapsedRealtime() - ts);

                status = 1;

            } catch (ExpiredTokenException e) {
                Logger.warn(e, "ExpiredTokenException error");
                ProfileAccountHelper.invalidateToken(context, accessToken);
                // The token is invalidated and the upload is tried again later (3) with a new token.
                status = 3;
            } catch (RetrofitError e) {
                // The upload is retried later when the cause is a socket timeout or the network is
                // not high speed; for example, a server error on a fast network leaves status at 2
                // and counts as failed.
                if (e.getCause() instanceof SocketTimeoutException
                        || !NetworkUtils.isHighSpeedNetwork()) {
                    Logger.warn(e, "Network error while sending a note file in %d ms, trying again later",
                            SystemClock.elapsedRealtime() - ts);
                    status = 3;
                }
            } catch (Throwable e) {
                Logger.error(e, "Failed to send a file note in %d ms",
                        SystemClock.elapsedRealtime() - ts);
            }
        }

        return status;
    }

    /**
     * Returns null, after logging, when the URI gives no MIME type, no File, or throws; execute
     * treats null as a failed upload without a request.
     */
    private TypedFile createTypedFile(Context context) {
        TypedFile typedFile = null;
        try {
            Uri uri = Uri.parse(fileUri);
            String mimeType = FileUtils.getMimeType(context.getContentResolver(), uri);
            // only URIs with a known MIME type are sent
            if (!TextUtils.isEmpty(mimeType)) {
                File file = FileUtils.getFileFromUri(context.getContentResolver(), uri);
                if (file != null) {
                    typedFile = new TypedFile(mimeType, file);
                }
            }
        } catch (Exception e) {
            Logger.error(e, "Unable to find file %s", fileUri);
        }
        return typedFile;
    }

    @Override
    public String toString() {
        return "UploadNoteFileTask{" +
                "fileId='" + fileId + '\'' +
                ", fileUri='" + fileUri + '\'' +
                ", timestamp=" + noteTimestamp +
                '}';
    }
}
