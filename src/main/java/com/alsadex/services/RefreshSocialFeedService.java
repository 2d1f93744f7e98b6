/*
 * Fetches new social-feed items for one module of an event, parses them with LnsModuleMapper and
 * refreshes the category counts. Requests are throttled to one per two minutes per event unless
 * forced. start copies module and versions into static fields, readable through the getters, and
 * into the intent, which onHandleIntent reads. Subscribers get a SocialFeedRefreshEvent before and
 * after the attempt, plus SessionSlot and UpdateIdHolder when a body longer than two bytes
 * arrives. The request time is saved in app preferences under a key containing the event ID.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.session.SessionSlot;
import com.alsadex.common.dto.text.TextValue;
import com.alsadex.common.dto.update.UpdateIdHolder;
import com.alsadex.modules2.LnsModuleData;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.mappers.leads.LnsModuleMapper;
import com.alsadex.models.LnsModule;
import com.alsadex.requesters.ApiServiceFactory;

import timber.log.Timber;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RefreshSocialFeedService extends IntentService {

   /**
    * Static values shared by all starts; each start overwrites them. onHandleIntent reads the
    * intent extras instead, so each queued intent runs with its own caller's values.
    */
   private static String module;

   private static long aloneVersion;

   private static long version;


    public RefreshSocialFeedService() {
        super(RefreshSocialFeedService.class.getName());
    }

    public static void start(Context context, long eventId, String module, long aloneVersion, long version, boolean force) {
        RefreshSocialFeedService.module = module;
        RefreshSocialFeedService.aloneVersion = aloneVersion;
        RefreshSocialFeedService.version = version;

        Intent intent = new Intent(context, RefreshSocialFeedService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("module", module);
        intent.putExtra("aloneVersion", aloneVersion);
        intent.putExtra("version", version);
        intent.putExtra("key_force", force);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long eventId = intent.getLongExtra("key_event_id", 0L);
        boolean force = intent.getBooleanExtra("key_force", false);
        String module = intent.getStringExtra("module");
        long aloneVersion = intent.getLongExtra("aloneVersion", 0L);
        long version = intent.getLongExtra("version", 0L);
        // Intents without an event ID are ignored; the other extras default to null and 0.
        if (eventId != 0) {
            Application app = (Application) getApplicationContext();

            // check last request date
            long lastRequest = app.getAppPrefs().getLong(String.format("key_date_last_request_social_feed_%d", eventId), 0L);
            long currentDate = System.currentTimeMillis();

            // Refresh at most every two minutes, unless forced
            if (force || (currentDate - lastRequest >= (DateUtils.MINUTE_IN_MILLIS * 2))) {
                // Notify that the refresh started
                EventBus.getDefault().post(new SocialFeedRefreshEvent(eventId, module, aloneVersion, version, true));

                try {
                    // Request the new social feed items from the v4 service
                    Response socialFeedItems = ApiServiceFactory.createV4Service(eventId).getNewItemsSocialFeed(module, aloneVersion, version);
                    // Bodies of two bytes or fewer, such as an empty JSON array, skip parsing, the
                    // timestamp and the result events; the closing SocialFeedRefreshEvent is still
                    // posted.
                    if (socialFeedItems != null && socialFeedItems.getBody().length() > 2) {
                        LnsModuleMapper mapper = new LnsModuleMapper(socialFeedItems.getBody().length(), Application.getInstance().getSession(eventId), eventId, true);
                        LnsModule lnsModule = new LnsModule();
                        try {
                            // A null from parseStream fails on getId and is logged below, leaving
                            // lnsModule null, so the timestamp and events are skipped. An
                            // exception thrown by parseStream itself leaves the empty instance in
                            // place, so they still happen.
                            lnsModule = (LnsModule) mapper.parseStream(socialFeedItems.getBody().in());
                            LnsModuleData data = new LnsModuleData(eventId, lnsModule.getId());
                            data.updateCategoryCounts(Application.getInstance().getSession(eventId));
                        } catch (V4ServerException e) {
                            Timber.w(e, "error while retrieving social feed items (V4ServerException)");
                        } catch (Exception e) {
                            Timber.d(e, "There is no items to retrieve");
                        }
                        if (lnsModule != null) {
                            app.getAppPrefs().edit().putLong(String.format("key_date_last_request_social_feed_%d", eventId), System.currentTimeMillis()).apply();
                            // Uses this intent's values; the argument order is version
                            // before aloneVersion.
                            EventBus.getDefault().post(new SessionSlot(eventId, module, version, aloneVersion));
                            EventBus.getDefault().post(new UpdateIdHolder(eventId));
                        }
                    }
                } catch (RetrofitError e) {
                    Timber.i(e, "Error while getting new items for social feed");
                    // The no-connection message is shown only for a forced refresh that failed
                    // with no response.
                    if (force && e.getResponse() == null && e.isNetworkError()) {
                        EventBus.getDefault().post(new TextValue(getString(R.string.err_no_connection)));
                    }
                } catch (V4ServerException e) {
                    Timber.w(e, "V4ServerException while getting social feed items, force=%s", force ? "true" : "false");
                }
                // Notify that the refresh ended
                EventBus.getDefault().post(new SocialFeedRefreshEvent(eventId, module, aloneVersion, version, false));
            }
        }
    }



     /**
      * These getters return the values of the most recent start call, which need not match the
      * intent being handled.
      */
     public static String getModule() {
        return module;
    }

    public static long getVersion() {
        return version;
    }

    public static long getAloneVersion() {
        return aloneVersion;
    }

    /**
     * force holds the phase: it is true in the event posted before the request and false in the
     * one posted after it.
     */
    public static class SocialFeedRefreshEvent {
        public long eventId;
        public String module;
        public long aloneVersion;
        public long version;
        public boolean force;

        public SocialFeedRefreshEvent(long eventId, String module, long aloneVersion, long version, boolean force) {
            this.eventId = eventId;
            this.module = module;
            this.aloneVersion = aloneVersion;
            this.version = version;
            this.force = force;
        }
    }
}
