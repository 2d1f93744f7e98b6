/*
 * Downloads a video note's file as media kind 2 and also tries to create a thumbnail from the
 * saved video. The thumbnail uri is set on the same MvLnsVideoNote that DownloadNoteTask later
 * updates with the video uri, so both are persisted in one update. A failed thumbnail leaves the
 * download successful.
 */
package com.alsadex.common.leads;

import android.content.Context;
import android.net.Uri;

import com.alsadex.dao.DaoSession;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.utils.MediaFileUtils;

import java.io.IOException;

import logging.core.Logger;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class DownloadVideoNoteTask extends DownloadNoteTask<MvLnsVideoNote> {
    /**
     * No-argument constructor used by Jackson when the task is read back from storage.
     */
    public DownloadVideoNoteTask() {}

    public DownloadVideoNoteTask(final long eventId, final String blobName, final String noteId) {
        super(eventId, blobName, noteId);
    }

    @Override
    protected Uri cacheFile(final Context context, final Response result, final MvLnsVideoNote entity) {
        // Holds the saved video's uri, not an image.
        Uri photoUri = null;

        try {
            TypedInput body = result.getBody();

            // 2: video file
            photoUri = MediaFileUtils.saveResponseBody(body, 2);
            // With no saved video there is nothing to make a thumbnail from, so the thumbnail step
            // is skipped.
            if (photoUri == null) {
                return null;
            }
        } catch (IOException e) {
            Logger.error(e, "Cannot cache video file");
            return null;
        }

        // Thumbnail errors are only logged, so the video uri is still returned and the note is
        // saved without a thumb.
        try {
            Uri usable = MediaFileUtils.saveVideoThumbnail(photoUri);
            if (usable != null) {
                //noinspection ConstantConditions
                entity.setThumb(usable.toString());
            }
        } catch (IOException e) {
            Logger.error(e, "Cannot create thumb for video");
        }

        return photoUri;
    }

    @Override
    protected MvLnsVideoNote loadEntity(DaoSession session) {
        // A missing row returns null, which execute reports as 4.
        return session.getMvLnsVideoNoteDao().load(getNoteId());
    }
}
