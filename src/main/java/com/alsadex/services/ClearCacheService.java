/*
 * For the ids in the key_events_ids extra, first posts a TimedEvent STARTED for every id, then
 * refreshes each id that has data and posts ENDED for it. A null array does nothing. A registered
 * DownloaderService stops its sync on any TimedEvent.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Intent;

import com.alsadex.common.dto.status.TimedEvent;
import com.alsadex.eventdata.EventDataLoader;
import de.greenrobot.event.EventBus;

public class ClearCacheService extends IntentService {

    public ClearCacheService() {
        super("ClearCache");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long evtIds[] = intent.getLongArrayExtra("key_events_ids");

        if (evtIds != null) {

            for (long evtId : evtIds) {
                EventBus.getDefault().post(new TimedEvent(evtId, TimedEvent.EventState.STARTED));
            }

            for (long evtId : evtIds) {
                // Ids without loaded data skip the refresh but still get their ENDED post.
                if (EventDataLoader.getInstance().hasEventData(evtId)) {
                    EventDataLoader.getInstance().refreshData(evtId);
                }
                EventBus.getDefault().post(new TimedEvent(evtId, TimedEvent.EventState.ENDED));
            }
        }
    }
}
