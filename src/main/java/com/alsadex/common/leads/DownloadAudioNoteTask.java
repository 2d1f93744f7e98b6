/*
 * Downloads an audio note's file: it loads the MvLnsAudioNote row for the task's note id and
 * writes the server response to local storage as media kind 3. The shared flow in DownloadNoteTask
 * then records the returned uri on the note.
 */
package com.alsadex.common.leads;

import android.content.Context;
import android.net.Uri;

import com.alsadex.dao.DaoSession;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.utils.MediaFileUtils;

import java.io.IOException;

import logging.core.Logger;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class DownloadAudioNoteTask extends DownloadNoteTask<MvLnsAudioNote> {

    /**
     * No-argument constructor used by Jackson when the task is read back from storage.
     */
    public DownloadAudioNoteTask() {
    }

    public DownloadAudioNoteTask(final long eventId, final String blobName, final String noteId) {
        super(eventId, blobName, noteId);
    }

    @Override
    protected Uri cacheFile(final Context context, final Response result, final MvLnsAudioNote entity) {
        // Stays null when saving fails, and saveUri turns a null uri into result 2.
        Uri uri = null;
        try {
            TypedInput body = result.getBody();

            // 3: audio file
            uri = MediaFileUtils.saveResponseBody(body, 3);
        } catch (IOException e) {
            Logger.error(e, "Cannot cache photo file");
        }
        return uri;
    }

    @Override
    protected MvLnsAudioNote loadEntity(DaoSession session) {
        // Returns null when no note has this id, which execute turns into 4.
        return session.getMvLnsAudioNoteDao().load(getNoteId());
    }
}
