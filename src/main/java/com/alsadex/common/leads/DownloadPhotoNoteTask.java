/*
 * Downloads a photo note's file: it loads the MvLnsPhotoNote row for the task's note id and writes
 * the server response to local storage as media kind 1. DownloadNoteTask drives the flow and
 * stores the returned uri on the note.
 */
package com.alsadex.common.leads;

import android.content.Context;
import android.net.Uri;

import com.alsadex.dao.DaoSession;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.utils.MediaFileUtils;

import java.io.IOException;

import logging.core.Logger;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class DownloadPhotoNoteTask extends DownloadNoteTask<MvLnsPhotoNote> {

    /**
     * No-argument constructor used by Jackson when the task is read back from storage.
     */
    public DownloadPhotoNoteTask() {
    }

    public DownloadPhotoNoteTask(final long eventId, final String blobName, final String noteId) {
        super(eventId, blobName, noteId);
    }

    @Override
    protected Uri cacheFile(final Context context, final Response result, final MvLnsPhotoNote entity) {
        // Returned as null when the body cannot be saved, and DownloadNoteTask then reports result
        // 2.
        Uri uri = null;

        try {
            TypedInput body = result.getBody();

            // 1: photo file
            uri = MediaFileUtils.saveResponseBody(body, 1);
        } catch (IOException e) {
            Logger.error(e, "Cannot cache photo file");
        }

        return uri;
    }

    @Override
    protected MvLnsPhotoNote loadEntity(DaoSession session) {
        // Returns null when no note has this id, which execute turns into 4.
        return session.getMvLnsPhotoNoteDao().load(getNoteId());
    }
}
