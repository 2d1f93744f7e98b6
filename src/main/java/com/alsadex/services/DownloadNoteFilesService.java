/*
 * IntentService that reads the event id from the key_eventId extra and, when it is missing or
 * zero, logs an error and returns; a missing long extra reads as 0.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Intent;

import logging.core.Logger;

public class DownloadNoteFilesService extends IntentService {

    public DownloadNoteFilesService() {
        super(DownloaderService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long currentEventId = intent.getLongExtra("key_eventId", 0);
        if (currentEventId == 0) {
            Logger.error("Found eventId=0 in DownloadNoteFilesService, aborting");
            return;
        }
    }
}
