/*
 * Rotates advert images in a view for one fragment. loadAdverts fetches the advert config on a
 * shared background thread and hands it to a main-looper handler, which shuffles the adverts,
 * sorts them by priority and shows them one after another, each load scheduling the next one after
 * that advert's display time. Every advert has a rotation count that drops by one per display, and
 * when a full turn finds no advert with both rotations left and a campaign, the view is hidden.
 * The cancelled flag is checked at each step, so stop or a hide halts the chain until loadAdverts
 * re-enables it. Displays and taps are reported to two stats trackers.
 */
package com.alsadex.modules.basic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alsadex.common.ui.views.imageviews.AdvertImageView;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.models.Advert;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.models.AdvertConfig;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdvertRotator {

    /**
     * Bound to the main looper, so load results, show steps and hide steps, and with them all view
     * changes, run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AdvertRotator.this.dispatchMessage(msg);
        }
    };
    /**
     * Weak references keep the rotator from holding the fragment or view alive; each use checks
     * for null and skips the work once they are gone.
     */
    private WeakReference<GEBasicFragment> fragmentRef;
    private ModuleSource advertRepository;
    private WeakReference<AdvertImageView> viewRef;
    /**
     * Set by cancelAndHide and cleared by enable; checked before each step so queued or in-flight
     * work stops once it is set.
     */
    private boolean cancelled;

    private String configKey;

    /**
     * Static, so the config lookups of all rotators run one at a time on a single shared thread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private Comparator<Advert> priorityComparator = new Comparator<Advert>() {

        @Override
        public int compare(Advert lhs, Advert rhs) {
            return comparePriority(lhs, rhs);
        }

        // Adverts with no priority sort first, then the rest in ascending priority. Example:
        // priorities null, 2, 1 sort as null, 1, 2.
        public int comparePriority(Advert a1, Advert a2) {
            Integer p1 = a1.getPrio();
            Integer p2 = a2.getPrio();
            return (p1 == null && p2 == null) ? 0 : (p1 == null ? -1 : (p2 == null) ? 1 : p1 - p2);
        }
    };

    public void setup(GEBasicFragment fragment, ModuleSource advertRepository, AdvertImageView advertView, String configKey) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.advertRepository = advertRepository;
        this.viewRef = new WeakReference<>(advertView);
        this.configKey = configKey;
    }

    public void loadAdverts() {
        enable();

        // The result is dropped if cancelled was set while the lookup ran.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final AdvertConfig advertConfig = advertRepository.findAdvertConfig(configKey);

                if (!cancelled) {
                    Message msg = handler.obtainMessage();
                    msg.obj = advertConfig;
                    msg.what = MSG_ADVERTS_LOADED;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public void stop() {
        cancelAndHide(false);
    }

    /**
     * Removes pending load and show messages; with hideView true the view is also set to GONE. A
     * later loadAdverts clears cancelled again.
     */
    private void cancelAndHide(boolean hideView) {
        cancelled = true;
        handler.removeMessages(MSG_ADVERTS_LOADED);
        handler.removeMessages(MSG_SHOW_ADVERT);

        if (hideView) {
            ImageView advertImage = viewRef.get();
            if (advertImage != null) {
                advertImage.setVisibility(View.GONE);
            }
        }
    }

    public void enable() {
        cancelled = false;
    }

    /**
     * msg.obj is cast by message kind: a config for loads, or the advert list for shows, with the
     * start index in arg1.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_ADVERTS_LOADED:
                onConfigLoaded((AdvertConfig) msg.obj);
                break;

            case MSG_SHOW_ADVERT:
                showAdvertAt((List<Advert>) msg.obj, msg.arg1);
                break;

            case MSG_ADVERTS_INVALID:
                cancelAndHide(true);
                break;
        }
    }

    private void showAdvertAt(final List<Advert> adverts, final int autoStartIndex) {
        if (cancelled) {
            return;
        }

        int advertIndex = autoStartIndex;
        AdvertCampaign campaign = null;
        Advert advert = null;

        Integer rotate = 0;
        boolean firstLoop = true;

        // Skips adverts without campaign or remaining rotations; hides when a full turn finds none
        while ((rotate == 0) || (campaign == null)) {

            advert = adverts.get(advertIndex);
            try {
                campaign = advert.getCampaign();
            } catch (Exception e) {
                return;
            }
            rotate = advert.getRotate();
            if (rotate == null) {
                rotate = 0;
            }

            // The check comes after reading, so the second visit to the start index ends the turn
            // and hides the view. Example with three adverts starting at 0 where only advert 1 has
            // rotations left and a campaign: index 0 is skipped, advert 1 is chosen, and
            // advertIndex ends at 2.
            if ((advertIndex == autoStartIndex) && !firstLoop) {
                scheduleHide();
                return;
            }

            advertIndex = (advertIndex + 1 ) % adverts.size();
            firstLoop = false;
        }

        // advertIndex already points past the chosen advert here, so the next show starts from the
        // following one; the rotation count drops by one per display.
        advert.setRotate((rotate - 1));
        final long showDurationAfterLoad = advert.getTimeInMillis();

        AdvertImageView advertImage = viewRef.get();
        if (advertImage != null) {
            final int currentIndex = advertIndex;
            advertImage.load(campaign, new AdvertImageView.AdvertCallback() {
                @Override
                public void onAdvertLoaded(AdvertImageView view, AdvertCampaign campaign) {
                    if (cancelled) {
                        return;
                    }

                    onAdvertShown(campaign);

                    view.setVisibility(View.VISIBLE);

                    // A negative display time leaves this advert on screen with no next step
                    // scheduled.
                    if (showDurationAfterLoad >= 0) {
                        scheduleAdvert(adverts, currentIndex, showDurationAfterLoad);
                    }
                }

                @Override
                public void onAdvertClicked(AdvertImageView view, AdvertCampaign campaign) {
                    AdvertRotator.this.onAdvertClicked(campaign);
                    // The tap is logged first, then the fragment, if still alive, opens the
                    // campaign.
                    GEBasicFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.showCampaign(campaign);
                    }
                }
            });
        }
    }

    /**
     * Hides through the handler, and the hide sets cancelled, so the chain stops until loadAdverts
     * runs again.
     */
    private void scheduleHide() {
        handler.sendEmptyMessage(MSG_ADVERTS_INVALID);
    }

    private static final int MSG_ADVERTS_LOADED = 1;
    private static final int MSG_SHOW_ADVERT = 2;
    private static final int MSG_ADVERTS_INVALID = 3;

    private void onConfigLoaded(final AdvertConfig advertConfig) {
        if (cancelled) {
            return;
        }

        // Drops a pending show so that a reload does not run two rotation chains at once.
        handler.removeMessages(MSG_SHOW_ADVERT);

        if (advertConfig == null) {
            scheduleHide();
        } else {
            List<Advert> adverts = advertConfig.getAdverts();
            if (CollectionUtils.isEmpty(adverts)) {
                scheduleHide();
                return;
            }

            // Tri par priorité et merge dans un ordre aléatoire

            Collections.shuffle(adverts);
            // Collections.sort is stable, so the shuffle above leaves adverts of equal priority in
            // random order. Both steps reorder the config's own list in place.
            Collections.sort(adverts, priorityComparator);

            // The first advert is shown right away, starting from index 0.
            scheduleAdvert(adverts, 0, 0);
        }
    }

    private void scheduleAdvert(List<Advert> adverts, final int autoStartIndex, final long showDurationAfterLoad) {
        // The list travels in obj and the start index in arg1; dispatchMessage reads them back for
        // MSG_SHOW_ADVERT.
        Message msg = handler.obtainMessage(MSG_SHOW_ADVERT);
        msg.obj = adverts;
        msg.arg1 = autoStartIndex;

        handler.sendMessageDelayed(msg, showDurationAfterLoad);
    }

    public void onAdvertShown(AdvertCampaign campaign) {

        // Logged only when there is a campaign and the fragment is still alive; the true passed to
        // trackAd marks a display, while onAdvertClicked passes false for a tap.
        if (campaign != null) {
            GEBasicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                StatsTracker.getInstance().logAdvertDisplay(
                        fragment.getEventId(),
                        advertRepository.getModuleType(),
                        advertRepository.getModuleId(),
                        campaign.getId());

                // Orientation is read at display time and passed as a portrait flag.
                XitiTracker.getInstance(fragment.getRootFragment().getActivity()).trackAd(
                        advertRepository.getModuleType(),
                        true,
                        DeviceInfo.getOrientation() == DeviceInfo.Orientation.Portrait,
                        campaign.getName(),
                        campaign.getTargetType(),
                        campaign.getTarget());
            }
        }
    }

    public void onAdvertClicked(AdvertCampaign campaign) {

        // Same reporting as onAdvertShown, sent to the stats tracker as a tap.
        if (campaign != null) {
            GEBasicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                StatsTracker.getInstance().logAdvertTap(
                        fragment.getEventId(),
                        advertRepository.getModuleType(),
                        advertRepository.getModuleId(),
                        campaign.getId());

                XitiTracker.getInstance(fragment.getRootFragment().getActivity()).trackAd(
                        advertRepository.getModuleType(),
                        false,
                        DeviceInfo.getOrientation() == DeviceInfo.Orientation.Portrait,
                        campaign.getName(),
                        campaign.getTargetType(),
                        campaign.getTarget()
                );
            }
        }
    }
}
