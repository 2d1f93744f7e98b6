/*
 * Collects tracking parameters, turns them into hit URLs and sends them over HTTP, and keeps hits
 * that cannot be sent in a SQLite store for later. The static calls go through the single
 * instance, which getInstance must create before track or flush is called. Depending on the
 * offline mode, a hit is either written straight to the store or pushed onto pendingHits and
 * drained on one background thread. Each drain first resends the stored hits, oldest first, and
 * then sends the new hit. If that fails, the new hit is stored unless the mode is
 * OfflineModeNever.
 */
package com.evtelin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtelin.Reachability.NetworkStatus;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * AT-Tag tracking class
 */
public class Tracker {

	private static Tracker instance = null;

	private static boolean debugEnabled;

	private String host;
	private String siteId;
	private String secondaryId;

	private WaitTaskStore store;

	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
			1);
	/**
	 * Caller threads and the executor thread both touch this stack, so every access is
	 * synchronized on it.
	 */
	private final Stack<Hit> pendingHits = new Stack<Hit>();
	/**
	 * Each run takes at most one hit, and queue schedules one run per hit added, so hits and runs
	 * stay paired.
	 */
	private final Runnable drainTask = new Runnable() {
		@Override
		public void run() {
			Hit hit = null;
			synchronized (pendingHits) {
				if (!pendingHits.empty()) {
					hit = pendingHits.pop();
				}
			}
			if (hit != null) {

				drain(hit);
			}
		}
	};

	private Reachability reachability;
	public OfflineMode offlineMode;
	private AuthApi deviceInfo;
	/**
	 * Formats the local time of day, for example 14x05x09 for 14:05:09.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH'x'mm'x'ss");

	/**
	 * the offline mode
	 */
	public enum OfflineMode {
		OfflineModeNever, OfflineModeRequired, OfflineModeAlways
	}

	private Tracker(Context context, String hostUrl, String siteId,
			String secondaryId, OfflineMode offlineMode) {
		this.host = hostUrl;
		this.siteId = siteId;
		this.secondaryId = secondaryId;
		this.offlineMode = offlineMode;
		this.initStore(context);
		this.reachability = new Reachability(context);
		this.deviceInfo = new AuthApi(context);
	}

	/**
	 * get a Tracker instance, creating a new one if first call
	 * 
	 * @param context
	 *            must contain a valid application context
	 * @param host
	 *            host name of the server to log information
	 * @param siteId
	 *            site identifier
	 * @return the Tracker instance
	 */
	public static Tracker getInstance(Context context, String host, String siteId) {
		// Only the first call creates the tracker; the arguments of later calls are ignored.
		if (instance == null) {
			instance = new Tracker(context, host, siteId, null,
					OfflineMode.OfflineModeNever);
		}
		return instance;
	}

	/**
	 * get a Tracker instance, creating a new one if first call
	 * 
	 * @param context
	 *            must contain a valid application context
	 * @param host
	 *            host name of the server to log information
	 * @param siteId
	 *            site identifier
	 * @param secondaryId
	 *            secondary id
	 * @return the Tracker instance
	 */
	public static Tracker getInstance(Context context, String host,
			String siteId, String secondaryId) {
		if (instance == null) {
			instance = new Tracker(context, host, siteId, secondaryId,
					OfflineMode.OfflineModeNever);
		}
		return instance;
	}

	/**
	 * Flush the hits (attempt to send logs) if any.
	 */
	public static void flush() {
		if (instance == null)
			throw new IllegalStateException(
					"AT tag must be initialized before use.");
		// An empty URL with no parameters makes isEmpty true, so the drain only resends stored
		// hits, and this hit is neither sent nor stored.
		instance.queue(new Hit("", true, Hit.TYPE_DEFAULT));
	}

	/**
	 * send the given tracking parameters
	 * 
	 * @param params
	 *            the tracking parameters
	 */
	public static void track(TrackingParams params) {
		if (instance == null)
			throw new IllegalStateException(
					"AT tag must be initialized before use.");
		instance.dispatch(params);
	}

	/**
	 * set the off line mode settings on
	 * 
	 * @param offlineMode
	 *            the offline mode
	 */
	public void setOfflineMode(OfflineMode offlineMode) {
		this.offlineMode = offlineMode;
	}

	private void dispatch(TrackingParams params) {
		// Always mode skips the network and the executor: the URL is built now, tagged offline,
		// and written to the store on the caller's thread.
		if (offlineMode == OfflineMode.OfflineModeAlways) {
			params.setCampaign("offline");
			enqueueUrl(buildUrl(params));
		} else if (offlineMode == OfflineMode.OfflineModeRequired)
			queue(new Hit(params, false, Hit.TYPE_DEFAULT));
		else if (offlineMode == OfflineMode.OfflineModeNever) {
			queue(new Hit(params, true, Hit.TYPE_DEFAULT));
		}
	}

	private String buildUrl(TrackingParams params) {
		StringBuilder message = new StringBuilder();
		message.append("http://").append(host).append(".xiti.com/hit.xitif")
				.append("?s=").append(siteId).append("&vtag=").append("1.1.004");
		if (params != null) {
			message.append(params.toString());
			// The tracker's secondary id is added only when the parameters carry no s2 key of
			// their own.
			if (!(params.hasSecondaryId())) {
				if (!TextUtils.isEmpty(this.secondaryId))
					message.append('&')
							.append(TrackingParams.ParamKeys.secondarySite)
							.append('=')
							.append(URLEncoder.encode(this.secondaryId));
			}
		} else if (!TextUtils.isEmpty(this.secondaryId)) {
			message.append('&').append(TrackingParams.ParamKeys.secondarySite)
					.append('=').append(URLEncoder.encode(this.secondaryId));
		}
		message.append(deviceInfo);
		message.append('&').append(TrackingParams.ParamKeys.timestamp)
				.append('=');
		appendTimestamp(message, System.currentTimeMillis());
		String timeOfDay = timeFormat.format(new Date());
		message.append('&').append(TrackingParams.ParamKeys.timeOfDay)
				.append('=').append(URLEncoder.encode(timeOfDay));
		return message.toString();
	}

	/**
	 * Returns true for any response the client gets, whatever its status code; a null response or
	 * a thrown exception returns false.
	 */
	private boolean sendRequest(String url) {
		boolean res = false;
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = HttpClientHolder.getInstance().execute(get);
			if (response == null) {
				debugLog("AT.RequestNoResponse(" + url + ")", 1);
				return res;
			}
			res = true;
			debugLog("AT.RequestSent " + response.getStatusLine().getStatusCode() + " url(" + url + ")", 1);
		} catch (ClientProtocolException e) {
			logError("ClientProtocolException AT.doRequest(" + url + ") !", e);
			return res;
		} catch (IOException e) {
			logError("IOException AT.doRequest(" + url + ") !", e);
			return res;
		} finally {
			// Aborting in finally releases the request's connection whether the call returned or
			// threw.
			get.abort();
		}
		return res;
	}

	private void initStore(Context context) {
		this.store = new WaitTaskStore(context);
	}

	private void enqueueUrl(String url) {
		store.enqueue(url);
	}

	private void process(Hit hit) {
		// Only fresh hits are stored; hits loaded from the store carry their row id as type and
		// already have a row.
		if (hit.getType() == Hit.TYPE_DEFAULT) {
			TrackingParams params = hit.getParams();
			if (params != null) {
				params.setCampaign("offline");
				hit.setUrl(buildUrl(params));
			}
			// Skips hits with no real URL, such as the empty flush hit, so they never become rows.
			if (hit.getUrl().indexOf("http", 0) != -1) {
				store.insertHit(hit);
			}
		}
	}

	private void handleHit(Hit hit) {
		if (offlineMode != OfflineMode.OfflineModeNever) {
			process(hit);
		}
	}

	private void deleteStoredHit(int id) {
		store.deleteHit(id);
	}

	private boolean sendHit(Hit hit) {
		boolean success = sendRequest(hit.getUrl());
		// After a stored hit is sent, its row, whose id the type holds, is deleted so the next
		// drain does not send it again.
		if (hit.getType() != Hit.TYPE_DEFAULT & success) {
			deleteStoredHit(hit.getType());
		}
		return success;
	}

	private void drain(Hit hit) {
		boolean success = true;
		NetworkStatus netState = reachability.getStatus();
		if (netState != NetworkStatus.NotReachable) {
			ArrayList<Hit> waitTasks = store.loadAll();
			for (Hit h : waitTasks) {
				success = sendHit(h);
				// Stops at the first failure: the remaining stored hits wait for the next drain,
				// and the new hit is stored after them.
				if (!success)
					break;
			}

			if (success) {
				if (!hit.isEmpty()) {
					TrackingParams params = hit.getParams();
					if (params != null) {
						// A hit sent live gets a campaign from the current network, wifi or gsm,
						// while process tags stored hits offline.
						params.setNetworkState(offlineMode, netState);
						hit.setUrl(buildUrl(params));
					}
					success = sendHit(hit);
					if (!success) {
						handleHit(hit);
					}
				}
			} else {
				if (!hit.isEmpty())
					handleHit(hit);
			}
		} else {
			handleHit(hit);
		}
		// Closes the database after every drain; the helper opens it again on the next database
		// call.
		store.close();
	}

	private void queue(Hit hit) {
		synchronized (pendingHits) {
			// Inserting at index 0 while pop takes the last element makes this stack first in,
			// first out: hits A then B drain as A, then B.
			pendingHits.add(0, hit);
		}
		executor.execute(drainTask);
	}

	/**
	 * Print debug message if enabled
	 * 
	 * @param msg
	 *            the message to print
	 * @param level
	 *            only level 1 is printed
	 */
	public static void debugLog(String msg, int level) {
		if (level == 1 && debugEnabled)
			Log.d("ATXITI", "AT Debug Info :" + msg);
	}

	/**
	 * Print a log error message
	 * 
	 * @param msg
	 *            the message to print
	 * @param e
	 *            corresponding exception to log
	 */
	public static void logError(String msg, Exception e) {
		Log.d("ATXITI", "AT Exception :" + msg + " \t  Error message :" + e.getMessage());
	}

	public static void appendTimestamp(StringBuilder str, long timestamp) {
		// Writes milliseconds as seconds with a fraction: 1500 gives 1.5 and 2000 gives 2.0,
		// because only the fraction text after its leading 0 is kept.
		double seconds = timestamp / 1000.0;
		long sec = (long) seconds;
		str.append(sec);
		String secondsStr = Double.toString(seconds - sec);
		str.append(secondsStr.length() > 1 ? secondsStr.substring(1) : "");
	}

	public int pendingCount() {
		// Counts stored rows, not the hits waiting in pendingHits.
		return store.count();
	}

	public void trimPending(int maxRows) {
		store.removeOldest(maxRows);
	}
}
