/*
 * Runs on its own thread to upload an event's stored V4 stats when NetworkUtils reports a
 * high-speed network. It deletes the rows it loaded once the request returns without throwing, and
 * any failure leaves them stored.
 */
package com.alsadex.modules.analytics;

import com.alsadex.Application;
import com.alsadex.models.Stat;
import com.alsadex.requesters.v3.adverts.StatsRequester;
import com.alsadex.utils.NetworkUtils;

import logging.core.Logger;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

public class StatsSender extends Thread {

	private long eventId;
	
	public StatsSender(long eventId) {
		this.eventId = eventId;
	}
	
	@Override
	public void run() {
		if (NetworkUtils.isHighSpeedNetwork()) {
			Timestamp ts = new Timestamp(Calendar.getInstance().getTime().getTime());

			Logger.debug("Envoi des stats V3");
			List<Stat> stats;
			try {
				stats = Application.getInstance().getSession(eventId).getStatDao().loadAll();
			} catch (Exception e) {
				return;
			}

			String data = "";

			for (Stat stat : stats) {
				// Every entry gets the same date: the run's start time in whole seconds. For
				// example, 12345678 ms gives 12345.
				data += "code:" + stat.getCode() + ",date:" + Long.toString(ts.getTime()/1000);
				if(stat.getData() != null && stat.getData().length() > 0) {
					data += ",data:" + stat.getData();
				}
				data += ";";
			}

			boolean sendFinish = false;
			try {
				new StatsRequester().execute(eventId, data);
				sendFinish = true;
			} 
			catch (Exception e) {
				Logger.logException(e, e.getMessage());
			}

			// Rows stored after loadAll are not in this list, so they stay for a later run.
			if (sendFinish) {
				Application.getInstance().getSession(eventId).getStatDao().deleteInTx(stats);
			}

		}
	}
}
