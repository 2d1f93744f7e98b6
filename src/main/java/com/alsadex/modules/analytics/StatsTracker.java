/*
 * Records analytics events for an event id as database rows and starts their upload, doing all
 * database work on one shared background looper. Public log methods build a V4 Stat (a short code
 * with plain data), a V3 Statistic (a type name with a value from AnalyticsJson helpers), or both,
 * and post them as messages to the handler. The handler inserts each one through the event's
 * session DAOs in posting order. requestSendStats posts a send message behind any pending inserts,
 * which starts a StatsSender thread and SendStatsService.
 */
package com.alsadex.modules.analytics;

import static com.alsadex.modules.analytics.AnalyticsJson.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alsadex.Application;
import com.alsadex.eventdata.CreditsInfo;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.BadgeModule;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.modules2.LiveSettings;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.MapSource;
import com.alsadex.modules2.MediaSource;
import com.alsadex.modules2.MyAgendaProvider;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.modules2.PhotoboothModule;
import com.alsadex.modules2.TimelineModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.modules2.WebsiteModule;
import com.alsadex.models.Stat;
import com.alsadex.models.Statistic;
import com.alsadex.modules.map.gl.LocationMarker;
import com.alsadex.services.SendStatsService;
import com.alsadex.utils.DeviceInfo;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class StatsTracker {

	/**
	 * Created lazily by getInstance, so every log call made through it shares the one handler and
	 * thread below.
	 */
	private static StatsTracker instance;
	
	/**
	 * Its instance initializer starts the thread when the class loads, so getLooper in the
	 * constructor gets a running looper. Nothing in this class quits it.
	 */
	private final static HandlerThread statsThread = new HandlerThread("StatsThread"){{start();}};
	
	/**
	 * Bound to statsThread's looper, so handleMessage runs there one message at a time, in send
	 * order; this puts every insert and send request in a single sequence.
	 */
	private Handler handler;
	
	/**
	 * The unsynchronized test skips the lock once the instance exists, and the second test inside
	 * the lock stops two racing threads from each creating one.
	 */
	public static StatsTracker getInstance() {
		if (instance == null) {
			synchronized (StatsTracker.class) {
				if (instance == null)
					instance = new StatsTracker();
			}
		}
		return instance;
	}
	
	/**
	 * Each instance builds its own handler, but all of them run on the shared statsThread.
	 */
	public StatsTracker() {
		// what: 1 = store a V3 statistic, 2 = send stats, 3 = store a V4 stat; arg1 = event id
		handler = new Handler(statsThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// arg1 holds the event id cast to int when posted and widened back to long
					// here; obj holds the record to insert.
					saveV3Statistic((long)msg.arg1, (Statistic) msg.obj);
					break;
				case 2:
					sendStats((long)msg.arg1);
					break;
				case 3:
					saveV4Statistic((long)msg.arg1, (Stat) msg.obj);
					break;
				// Unknown codes go to Handler's default handleMessage, which does nothing.
				default:
					super.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * Runs on statsThread. A failing session lookup or insert is logged and the statistic dropped,
	 * so the exception never reaches the looper.
	 */
	private void saveV3Statistic(long eventId, Statistic statistic) {
		try {
			Application.getInstance().getSession(eventId).getStatisticDao().insert(statistic);
		} catch (Exception e) {
			Logger.error("There is an error while trying to insert a V3 statistic", e);
		}
	}

	/**
	 * Works like saveV3Statistic but for V4 Stat rows, which are the rows StatsSender later loads
	 * and uploads.
	 */
	private void saveV4Statistic(long eventId, Stat statistic) {
		try {
			Application.getInstance().getSession(eventId).getStatDao().insert(statistic);
		} catch (Exception e) {
			Logger.error("There is an error while trying to insert a V4 statistic", e);
		}
	}
	
	/**
	 * Runs on statsThread after every insert posted before the request, so the new StatsSender's
	 * loadAll sees those rows. The upload itself runs on its own thread, so it does not hold up
	 * later inserts.
	 */
	private void sendStats(long eventId) {
		new StatsSender(eventId).start();
		SendStatsService.start(Application.getInstance(), eventId);
	}
	
	public void requestSendStats(long eventId) {
		// arg2 is unused and no obj is attached; the event id alone tells sendStats what to
		// upload.
		Message msg = handler.obtainMessage(2, (int)eventId, 0);
		handler.sendMessage(msg);
	}
	
	/** system stats */
	public List<Statistic> buildSystemStatistics(Context context, long eventId) {
		// Builds these records but neither stores nor posts them; the caller decides what to do
		// with the list. The location entry is added only when a last known fix exists, and it
		// takes that fix's time rather than now.
		List<Statistic> stats = new ArrayList<Statistic>();
		Location l = DeviceInfo.getLastKnownLocation(context);
		if (l != null) {
			stats.add(new Statistic(null, "location", l.getTime(), location(l)));
		}
		SharedPreferences prefs = Application.getInstance().getDefaultPrefs();
		// The sync preference is stored as a string and defaults to "2" when absent; a non-numeric
		// value throws NumberFormatException out of this method.
		int updateMode = Integer.parseInt(prefs.getString("prefs_sync", "2"));
		stats.add(new Statistic(null, "updateMode", System.currentTimeMillis(), mode(updateMode)));
		return stats;
	}

	/**
	 * Queues a V3 Statistic for insertion on statsThread; the methods that write no V4 record call
	 * only this.
	 */
	private void postStatistic(long eventId, Statistic stat) {
		Message msg = handler.obtainMessage(1, (int)eventId, 0, stat);
		handler.sendMessage(msg);
	}

	public void logTime(long eventId, long start, long end) {
		// The V4 data is end minus start in the caller's units, as text: start 1000 and end 1250
		// give "250". The V3 record gets both bounds through timing.
		Stat stat = new Stat(null, "TIME", System.currentTimeMillis(), String.valueOf(end-start));
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		// Posted after the V4 message, so the V4 insert runs first on the looper. Each record
		// reads currentTimeMillis on its own, so the two times can differ slightly.
		postStatistic(eventId, new Statistic(null, "time", System.currentTimeMillis(), timing(start, end)));
	}
	
	/**
	 * Each log method below writes up to two records. The V4 Stat uses a short code, and the V3
	 * Statistic uses a type name with a value built by AnalyticsJson.
	 */
	public void logQrCode(long eventId, String data, String category, String label) {
		// The QR payload goes only to the V4 data; the V3 value records a qrcode link click with
		// category and label, not the payload.
		Stat stat = new Stat(null, "QRCODE", System.currentTimeMillis(), data);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);		
		postStatistic(eventId, new Statistic(null, "link", System.currentTimeMillis(), linkClick("qrcode", category, label)));
	}
	
	/**
	 * Shares the BADGE code with logBadgeEntry. This variant carries the badge data, while
	 * logBadgeEntry carries none.
	 */
	public void logBadge(long eventId, String data) {
		Stat stat = new Stat(null, "BADGE", System.currentTimeMillis(), data);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "badge", System.currentTimeMillis(), badge(data)));
	}
	
	/**
	 * The V4 LNS record keeps only the module string. The V3 value pairs it with LnsModuleData's
	 * type name, read on the calling thread at log time.
	 */
	public void logModuleEntry(long eventId, String module) {
		Stat stat = new Stat(null, "LNS", System.currentTimeMillis(), module);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(LnsModuleData.getModuleTypeName(), module)));
	}
	
	/**
	 * The V4 FLNS record keeps only the category; moduleId reaches only the V3 details value.
	 */
	public void logDetails(long eventId, String moduleId, String category) {
		Stat stat = new Stat(null, "FLNS", System.currentTimeMillis(), category);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "details", System.currentTimeMillis(), moduleEntity(LnsModuleData.getModuleTypeName(), moduleId, category)));
	}
	
	public void logNote(long eventId, String category) {
		Stat stat = new Stat(null, "NOTE", System.currentTimeMillis(), category);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "note", System.currentTimeMillis(), entity(LnsModuleData.getModuleTypeName(), category)));
	}
	
	/**
	 * This method and the next six differ only in their V4 code and the note kind passed to
	 * entityTyped, and all share the V3 type noteNew.
	 */
	public void logNotePhoto(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTEI", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "photo")));
	}
	
	public void logNoteVideo(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTEV", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "video")));
	}
	
	public void logNoteWritten(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTEW", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "written")));
	}
	
	public void logNoteRating(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTE5", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "rating")));
	}
	
	public void logNoteAudio(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTEA", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "audio")));
	}
	
	public void logNoteStabilo(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTES", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "stabilo")));
	}
	
	public void logNoteAnnotation(long eventId, String moduleId) {
		Stat stat = new Stat(null, "NOTES", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "noteNew", System.currentTimeMillis(), entityTyped(LnsModuleData.getModuleTypeName(), moduleId, "annotation")));
	}
	
	/**
	 * Uses the V3 type moduleEntry like plain entries and differs from them only by the visit flag
	 * set to true in the value.
	 */
	public void logModuleVisit(long eventId, String moduleId) {
		Stat stat = new Stat(null, "MLNSVST", System.currentTimeMillis(), moduleId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleVisitFlag(LnsModuleData.getModuleTypeName(), moduleId, true)));
	}
	
	/**
	 * Writes only the V3 record. With no V4 Stat, StatsSender has nothing to upload for this call.
	 */
	public void logGeneralEntry(long eventId) {
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), module(InfoDetailsModule.getModuleName())));
	}
	
	public void logInfoDescription(long eventId) {
		// Null data is allowed: StatsSender leaves out the data field for null or empty data and
		// sends just the code and date.
		Stat stat = new Stat(null, "TINFOD", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(InfoDetailsModule.getModuleName(), null, "desc")));
	}
	
	public void logInfoAccess(long eventId) {
		Stat stat = new Stat(null, "TINFOA", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(InfoDetailsModule.getModuleName(), null, "access")));
	}
	
	public void logInfoPartners(long eventId) {
		Stat stat = new Stat(null, "TINFOP", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(InfoDetailsModule.getModuleName(), null, "partners")));
	}
	
	/**
	 * The V4 ADVERTC record keeps only the advert id, and type and campaign go only to the V3
	 * value. Taps use campaignEvent, while displays below use campaignView.
	 */
	public void logAdvertTap(long eventId, String type, String campaign, String advertId) {
		Stat stat = new Stat(null, "ADVERTC", System.currentTimeMillis(), advertId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "advertTap", System.currentTimeMillis(), campaignEvent(type, campaign, advertId)));
	}

	public void logAdvertDisplay(long eventId, String type, String campaign, String advertId) {
		Stat stat = new Stat(null, "ADVERT", System.currentTimeMillis(), advertId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "advertDisplay", System.currentTimeMillis(), campaignView(type, campaign, advertId)));
	}
	
	/**
	 * The V3 key here is CreditsInfo's section key, not the InfoDetailsModule name that
	 * logGeneralEntry uses.
	 */
	public void logInfo(long eventId) {
		Stat stat = new Stat(null, "INFO", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), module(CreditsInfo.getSectionKey())));
	}
	
	public void logBadgeEntry(long eventId) {
		Stat stat = new Stat(null, "BADGE", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), module(BadgeModule.getModuleName())));
	}
	
	/**
	 * Writes no V4 record, while logLiveNews and logLiveTwitter below write one each.
	 */
	public void logLiveEntry(long eventId) {
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), module(LiveSettings.getModuleKey())));
	}
	
	public void logLiveNews(long eventId) {
		Stat stat = new Stat(null, "TLIVEN", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(LiveSettings.getModuleKey(), null, "news")));
	}
	
	public void logLiveTwitter(long eventId) {
		Stat stat = new Stat(null, "TLIVET", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(LiveSettings.getModuleKey(), null, "twitter")));
	}
	
	/**
	 * The V4 PLNS record stores null, so moduleId reaches only the V3 shareEntity value.
	 */
	public void logShareEntity(long eventId, String moduleId) {
		Stat stat = new Stat(null, "PLNS", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "shareEntity", System.currentTimeMillis(), moduleEntityRef(LnsModuleData.getModuleTypeName(), moduleId)));
	}
	
	/**
	 * The V3 value comes from deviceInfo with a null section here and with files, videos or
	 * pictures in the three methods below. Only those three also write a V4 record.
	 */
	public void logMedia(long eventId, String moduleId) {
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), deviceInfo(moduleId, MediaSource.getTypeName(), null)));
	}
	
	public void logMediaFiles(long eventId, String moduleId) {
		Stat stat = new Stat(null, "TMEDF", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), deviceInfo(moduleId, MediaSource.getTypeName(), "files")));
	}
	
	public void logMediaVideos(long eventId, String moduleId) {
		Stat stat = new Stat(null, "TMEDV", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), deviceInfo(moduleId, MediaSource.getTypeName(), "videos")));
	}
	
	public void logMediaPictures(long eventId, String moduleId) {
		Stat stat = new Stat(null, "TMEDP", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), deviceInfo(moduleId, MediaSource.getTypeName(), "pictures")));
	}
	
	/**
	 * The V4 MVST record carries no data; moduleId is kept only in the V3 value, keyed by
	 * VisitProvider's key name.
	 */
	public void logMapVisit(long eventId, String moduleId) {
		Stat stat = new Stat(null, "MVST", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(VisitProvider.getKeyName(), moduleId)));
	}
	
	public void logWebVisit(long eventId, String moduleId) {
		Stat stat = new Stat(null, "MVST", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(TimelineModule.getModuleKey(), moduleId)));
	}
	
	public void logNoteVisit(long eventId, String moduleId) {
		Stat stat = new Stat(null, "MNVST", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(VisitProvider.getKeyName(), moduleId, "note")));
	}
	
	public void logNetworkingEntry(long eventId) {
		Stat stat = new Stat(null, "NTWG", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		// Both this record and the encounters record below use NetworkingModule's network module
		// name as the V3 key, and the encounters record adds its submodule.
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), module(NetworkingModule.getNetworkModuleName())));
	}
	
	public void logNetworkingEncounters(long eventId) {
		Stat stat = new Stat(null, "MENVST", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleSubmodule(NetworkingModule.getNetworkModuleName(), null, "encounters")));
	}
	
	/**
	 * The splash id reaches only the V3 value, through url. The V4 SPLASHC record has null data,
	 * and logSplashDisplay writes no V4 record at all.
	 */
	public void logSplashTap(long eventId, String splashId) {
		Stat stat = new Stat(null, "SPLASHC", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "splashTap", System.currentTimeMillis(), url(splashId)));
	}
	
	public void logSplashDisplay(long eventId, String splashId) {
		postStatistic(eventId, new Statistic(null, "splashDisplay", System.currentTimeMillis(), urlTarget(splashId)));
	}
	
	public void logWebLinkEntry(long eventId, String webLinkId) {
		Stat stat = new Stat(null, "MWLNK", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(WebLinkUrl.getModuleKey(), webLinkId)));
	}
	
	public void logWwwLink(long eventId) {
		Stat stat = new Stat(null, "WWWLNK", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), module(WebsiteModule.getModuleKey())));
	}
	
	/**
	 * This method and logOptionEntry write only a V3 moduleEntry record, keyed by the given id.
	 */
	public void logNamedEntry(long eventId, String confId) {
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(AttendeeModule.getModuleName(), confId)));
	}
	
	public void logOptionEntry(long eventId, String optionId) {
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(MyAgendaProvider.getKeyName(), optionId)));
	}
	
	public void logMapEntry(long eventId, String mapId) {
		Stat stat = new Stat(null, "MAP", System.currentTimeMillis(), null);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(MapSource.getTypeName(), mapId)));
	}
	
	public void logMapDetails(long eventId, String standId) {
		// getPlanModuleId runs on the calling thread before posting, so the handler receives a
		// finished value.
		postStatistic(eventId, new Statistic(null, "details", System.currentTimeMillis(), moduleEntity(MapSource.getTypeName(), MapSource.getPlanModuleId(eventId, standId), standId)));
	}
	
	public void logGeoPosition(long eventId, LocationMarker loc, String distance, String time, String error) {
		// Stored under the V3 type GEOPOS, with distance, time and error passed to mapPosition as
		// strings.
		postStatistic(eventId, new Statistic(null, "GEOPOS", System.currentTimeMillis(), mapPosition(loc, distance, time, error)));
	}
	
	public void logList(long eventId, String subtype, String category, String order, String filter) {
		// The V3 list value combines LnsModuleData's type name with subtype, category, sort order
		// and filter.
		postStatistic(eventId, new Statistic(null, "list", System.currentTimeMillis(), sortedCategory(LnsModuleData.getModuleTypeName(), subtype, category, order, filter)));
	}
	
	/**
	 * From here to the end of the class, each method writes only a V3 record, except logBeacon,
	 * which also stores a V4 BEACON row holding the beacon id.
	 */
	public void logPhotoboothTake(long eventId, String moduleId, String layerIds, String layerDistributions) {
		postStatistic(eventId, new Statistic(null, "photoboothTake", System.currentTimeMillis(), layers(moduleId, layerIds, layerDistributions)));
	}
	
	public void logPhotoboothShare(long eventId, String moduleId, String layerId, String layerDistribution) {
		postStatistic(eventId, new Statistic(null, "photoboothShare", System.currentTimeMillis(), frontLayerView(moduleId, layerId, layerDistribution)));
	}
	
	public void logPhotoboothSave(long eventId, String moduleId, String layerId, String layerDistribution) {
		postStatistic(eventId, new Statistic(null, "photoboothSave", System.currentTimeMillis(), layerFront(moduleId, layerId, layerDistribution)));
	}
	
	public void logPhotoboothDisclaimer(long eventId, String moduleId, boolean accept) {
		postStatistic(eventId, new Statistic(null, "photoboothDisclaimer", System.currentTimeMillis(), accepted(moduleId, accept)));
	}
	
	public void logAccountCreation(long eventId, boolean dismissed) {
		postStatistic(eventId, new Statistic(null, "accountCreation", System.currentTimeMillis(), dismissed(dismissed)));
	}
	
	public void logPathfinding(long eventId, String origin, String destination) {
		postStatistic(eventId, new Statistic(null, "pathfinding", System.currentTimeMillis(), route(origin, destination)));
	}
	
	public void logBeacon(long eventId, String beaconId) {
		Stat stat = new Stat(null, "BEACON", System.currentTimeMillis(), beaconId);
		Message msg = handler.obtainMessage(3, (int)eventId, 0, stat);
		handler.sendMessage(msg);
		postStatistic(eventId, new Statistic(null, "beacon", System.currentTimeMillis(), triggerId(beaconId)));
	}
	
	public void logTransportEntry(long eventId, String moduleId) {
		postStatistic(eventId, new Statistic(null, "moduleEntry", System.currentTimeMillis(), moduleIdentity(PhotoboothModule.getPhotoboothModuleName(), moduleId)));
	}
	
	public void logMapLocate(long eventId, String moduleId, String poiId, String standId, String fromName) {
		postStatistic(eventId, new Statistic(null, "mapLocate", System.currentTimeMillis(), stands(moduleId, poiId, standId, fromName)));
	}
	
	public void logSearch(long eventId, String keyword) {
		postStatistic(eventId, new Statistic(null, "search", System.currentTimeMillis(), keyword(keyword)));
	}
	
	public void logStandClick(long eventId, String moduleId, String standId, String fromName) {
		postStatistic(eventId, new Statistic(null, "standClick", System.currentTimeMillis(), booth(moduleId, standId, fromName)));
	}
	
	public void logPoiClick(long eventId, String moduleId, String poiId, String fromName) {
		// Same shape as logStandClick, with poiId in place of standId.
		postStatistic(eventId, new Statistic(null, "poiClick", System.currentTimeMillis(), poi(moduleId, poiId, fromName)));
	}
	
}
