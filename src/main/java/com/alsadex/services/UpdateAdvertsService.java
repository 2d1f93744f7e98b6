/*
 * Downloads the adverts for one event, parses them with the JSON adverts mapper, and posts an
 * UpdateEntry telling whether the stored adverts version went up.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.common.dto.update.UpdateEntry;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.v3.adverts.AdvertsRequester;

import logging.core.Logger;

import java.io.InputStream;

public class UpdateAdvertsService extends IntentService {
	
	public UpdateAdvertsService() {
		super(UpdateAdvertsService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean isOk = true;
		// A missing extra reads as 0, which skips all work, so no UpdateEntry is posted for it.
		int eventId = (int) intent.getLongExtra("key_event_id", 0l);
		if (eventId > 0) {
            Logger.info("UpdateAdvertsService started with event " + eventId);

			AdvertsRequester request = new AdvertsRequester();
			try {
				// The version is read before the download so it can be compared with the one read
				// after parsing.
				int nPreviousVersion = Application.getInstance().getAdvVersion(eventId);
				
				InputStream ins = request.execute(eventId);
				new MapperFactory().createMapper("json", MapperFactory.RequestType.ADVERTS, 0l).parse(ins, eventId, true);
				
				int nNewVersion = Application.getInstance().getAdvVersion(eventId);
				// the update only counts if the adverts version went up
				if (nNewVersion <= nPreviousVersion) {
					isOk = false;
				}
				
			}catch (NetworkException ex) {
				isOk = false;
			}
			catch (MapperException mex) {
				Logger.error(mex, "MapperException while parsing updates for event %d", eventId);
				isOk = false;
			}
			catch (Exception e) {
				Logger.warn(e, e.getMessage());
				isOk = false;
			}
            Logger.info("UpdateAdvertsService ended with event " + eventId);

			// Posted once for every positive event id, success or failure, since each catch only
			// clears isOk.
			EventBus.getDefault().post(new UpdateEntry(eventId, isOk));
		}

	}
	
}
