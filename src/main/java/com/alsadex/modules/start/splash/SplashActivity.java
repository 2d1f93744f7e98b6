/*
 * Shows a per-event splash screen, sizes and loads its background images, and decides when and
 * where to leave it. On create, any deep link payload is copied into intent extras, and a one-shot
 * layout listener measures the screen, loads a launch image into the activity's own Target and
 * prefetches the sponsor image. Each resume arms a timer through scheduleSplash, which may also
 * start the init service. The timer and the init-finished event race through timerFired and
 * initInProgress, and whichever comes last calls proceed. proceed runs the authentication,
 * password and disclaimer gates, then loads a splash or sponsor image into SplashImageTarget,
 * whose timeout task calls launchMain; the shared resumed flag makes callbacks that arrive after
 * onPause do nothing.
 */
package com.alsadex.modules.start.splash;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.auth.AccountUtils;
import com.alsadex.auth.LeadsAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ImageUrlHelper;
import com.alsadex.common.animation.CrossfadeDrawable;
import com.alsadex.common.requests.PendingActivityResult;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.ui.dialogs.ExceptionDialog;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.eventdata.SplashManager;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.guri.LinkHandler;
import com.alsadex.guri.NoOpAction;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.Splash;
import com.alsadex.models.Startup;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.services.MultipleInitUpdateIntentService;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.IntentFactory;
import com.alsadex.utils.NumberUtils;
import com.squareup.picasso.Target;
import com.squareup.picasso.MemoryPolicy;

import logging.core.Logger;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends GEBaseActivity implements Target {

    /**
     * Window content view, taken once the layout exists: its measured size drives image resizing,
     * its background holds the shown bitmap, and it receives the tap listener.
     */
    private View contentView;

    /**
     * Picasso target for the splash or sponsor image chosen in proceed; on load it shows the
     * image, logs the display, wires the tap link and starts the timeout that leads to launchMain.
     */
    private class SplashImageTarget implements Target {
        private Splash mSplash;

        /**
         * Also copies the splash into splashModel so onConfigurationChanged can reload it; passing
         * null clears both.
         */
        public void setSplash(Splash splash) {
            this.mSplash = splash;
            splashModel = mSplash;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            // Loads that finish after onPause are dropped, so a hidden screen never starts timers
            // or navigates.
            if (!resumed) {
                return;
            }
            // The image URL may hold two comma-separated URLs, portrait first: "a,b" logs a in
            // portrait and b in landscape, while a single URL or an empty half logs null.
            final String[] parts;
            if (mSplash == null || TextUtils.isEmpty(mSplash.getImageUrl())) {
                parts = null;
            } else {
                parts = mSplash.getImageUrl().split(",");
            }

            String statImageUrl;
            if(parts == null || parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                statImageUrl = null;
            } else {
                if (DeviceInfo.isPortrait()) {
                    statImageUrl = parts[0];
                } else {
                    statImageUrl = parts[1];
                }
            }

            StatsTracker.getInstance().logSplashDisplay(getEventID(), statImageUrl == null ? null : statImageUrl);
            setBackgroundImage(bitmap);
            imageLoaded = true;
            // Tap target priority is the splash's own target, then the event's splink, else the
            // listener is cleared so one from an earlier image does not linger; infoEvent is
            // non-null here because proceed returns before loading without it.
            if (mSplash != null && !TextUtils.isEmpty(mSplash.getTarget())) {
                contentView.setOnClickListener(new SplashClickListener(mSplash.getTarget()));
            } else if (!TextUtils.isEmpty(infoEvent.getSplink())) {
                contentView.setOnClickListener(new SplashClickListener(infoEvent.getSplink()));
            } else {
                contentView.setOnClickListener(null);
            }
            if (splashTimer != null) {
                splashTimer.cancel();
            }
            // A fresh Timer is needed because a cancelled Timer cannot schedule again; this shares
            // the splashTimer field with scheduleSplash, so onPause cancels whichever is current.
            splashTimer = new Timer();

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            timeoutTask = new SplashTimeoutTask();

            // Computed only on the first load (-1 marks unset), capped at 10 s: time 4 gives 4000
            // ms, 15 gives 10000 ms, 0 gives 1 ms. Later reloads reuse the remaining time kept by
            // onTick.
            if (splashDurationMs < 0) {
                if (mSplash != null) {
                    splashDurationMs = Math.max(1, Math.min(10, mSplash.getTime()) * 1000);
                } else {
                    splashDurationMs = Math.max(1, Math.min(10, infoEvent.getSptime()) * 1000);
                }
            }

            // Ticks every 100 ms and stores the remaining milliseconds, so a reload after rotation
            // resumes the countdown instead of restarting it; e.g. 2300 ms left becomes the next
            // duration.
            countDownTimer = new CountDownTimer(splashDurationMs, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    splashDurationMs = Math.max(1, Math.min(10 * 1000, millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    //no-op
                }
            }.start();
            splashTimer.schedule(timeoutTask, Math.max(1, splashDurationMs));
            // eventDataLoader was assigned in proceed before any load reached this target; mSplash
            // is null when the sponsor image was shown.
            eventDataLoader.setLastSplash(mSplash);
        }

        /**
         * A failed image skips the wait and goes straight to launchMain.
         */
        @Override
        public void onBitmapFailed(Drawable drawable) {
            if (!resumed) {
                return;
            }
            //failed on some picture
            launchMain();
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a collected target would never
     * get its callbacks.
     */
    private SplashImageTarget imageTarget = new SplashImageTarget();

    private CountDownTimer countDownTimer;
    /**
     * Remaining splash time in milliseconds, or -1 before the first splash image loads.
     */
    long splashDurationMs = -1;

    /**
     * Runs on the Timer's background thread once the display time ends; does nothing if the
     * activity has since paused.
     */
    class SplashTimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (!resumed) {
                return;
            }
            launchMain();
        }
    }

    @Override
    protected int getReadyThemeId() {
        // The event id comes from the intent extra, falling back to the current event; one
        // specific id gets the colored theme, every other id the plain one.
        return getIntent().getLongExtra("key_event_id", Application.getInstance().getCurrentEventId()) != 6070 ? R.style.SplashTheme : R.style.SplashTheme_Colored;
    }


    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);

        // Must run before eventId is read, because it can overwrite the key_event_id extra from
        // the link.
        handleDeepLink();

        eventId = getIntent().getLongExtra("key_event_id", Application.getInstance().getCurrentEventId());
        if (eventId == 0) {
            throw new IllegalArgumentException("Event ID can't be 0 here!");
        }

        // Same id test as getReadyThemeId, reapplied before the layout is inflated.
        if (eventId != 6070) {
            setTheme(R.style.SplashTheme);
        }

        setContentView(R.layout.splash_fragment);

        trackSplashView();

        resumed = true;
        progressBar = (ProgressBar) findViewById(R.id.progressBar_splash_fragment_init);
        progressLayout = (LinearLayout) findViewById(R.id.linearLayout_splah_fragment_init);
        progressBar.setMax(100);

        // One-element array so the anonymous listener below can replace the raw value with the
        // built URL.
        final String[] splashImageUrl = { getIntent().getStringExtra("key_img_splash") };

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Early layout passes can report zero size; the listener stays registered until a
                // real size arrives.
                if (contentView.getWidth() == 0 || contentView.getHeight() == 0) {
                    return;
                }

                // Removed on the first sized pass, so sizing and image loading happen once per
                // creation.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                // Scale is measured against a 1920x1080 reference: portrait 720x1280 gives
                // max(1280/1920, 720/1080) = 0.667, landscape 2560x1440 gives 1.333.
                float ratio = (float)contentView.getWidth()/(float)contentView.getHeight();
                float scale;

                if (DeviceInfo.isLandscape()) {
                    scale = Math.max(contentView.getWidth()/1920f, contentView.getHeight()/1080f);
                    Application.getInstance().setLandscapeRatio(ratio);
                } else {
                    scale = Math.max(contentView.getHeight()/1920f, contentView.getWidth()/1080f);
                    Application.getInstance().setPortraitRatio(ratio);
                }

                Application.getInstance().setScale(scale);

                // The launch image from the intent (deep link payload) goes into the activity
                // itself as Target, not imageTarget, so it wires only the tap link and starts no
                // timeout.
                if (splashImageUrl[0] != null) {
                    splashImageUrl[0] = ImageUrlHelper.buildUrl(splashImageUrl[0]);

                    ImageLoader.loadImage(SplashActivity.this, splashImageUrl[0])
                            .resize(contentView.getWidth(), contentView.getHeight())
                            .centerCrop()
                            .into(SplashActivity.this);

                    if (DeviceInfo.isLollipopOrLater()) {
                        // On API 21+, the status bar takes a placeholder color derived from the
                        // URL, left unchanged when that color is 0.
                        int placeholderColor = ImageLoader.getPlaceholderColorFromString(splashImageUrl[0], 0);

                        if (placeholderColor != 0) {
                            getWindow().setStatusBarColor(placeholderColor);
                        }
                    }
                } else {
                    // Otherwise a drawable named "splash" is looked up by name; an id of 0 means
                    // none exists and nothing is loaded.
                    int id = getResources().getIdentifier("splash", "drawable", getPackageName());

                    if(id > 0) {

                        Point size = DisplayUtils.getScreenSize();

                        ImageLoader.getPicasso(SplashActivity.this)
                                .load(id)
                                .resize(size.x, size.y)
                                .centerCrop()
                                .into(SplashActivity.this);

                        if (DeviceInfo.isLollipopOrLater()) {
                            getWindow().setStatusBarColor(Color.DKGRAY);
                        }
                    }
                }
                // Runs after sizing in both branches because the prefetch resizes to the content
                // view's dimensions.
                loadSponsorBackground();
            }
        });


        progressVisible = false;
        Fabric.with(new Fabric.Builder(this).kits(new Kit[]{new com.crashlytics.android.Crashlytics()}).debuggable(true).build());
        setCrashlyticsInformations();
    }


    /**
     * Only links whose handler is a NoOpAction are used; their payload becomes extras read later:
     * key_time (seconds to ms) by scheduleSplash, key_img_splash in onCreate, key_action_tap by
     * onBitmapLoaded, key_action_complete by launchMain, key_only_first_splash by proceed.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) return;

        LinkHandler linkHandler = DeepLinkRouter.fromUri(uri).getHandler();

        if (linkHandler != null && linkHandler instanceof NoOpAction) {
            NoOpAction.TrackingPayload payload = (NoOpAction.TrackingPayload) ((NoOpAction) linkHandler).getParams();

            intent.putExtra("key_event_id", linkHandler.getEventId());
            intent.putExtra("key_time", TimeUnit.SECONDS.toMillis(payload.getTime()));
            intent.putExtra("key_action_complete", payload.getComplete());
            intent.putExtra("key_action_tap", payload.getTap());
            intent.putExtra("key_img_splash", payload.getUrl());
            intent.putExtra("key_only_first_splash", true);
        }

    }

    /**
     * When event data is already stored locally, builds the SplashManager and prefetches the
     * sponsor image with fetch(), which downloads without displaying; NO_CACHE skips the memory
     * cache.
     */
    private void loadSponsorBackground() {
        if (EventDataLoader.getInstance().hasEventData(eventId)) {
            //load sponsor image
            try {
                eventDataLoader = new SplashManager(eventId);
                infoEvent = eventDataLoader.getInfoEvent();
            } catch (Exception e) {
                // Any failure leaves infoEvent null, so proceed builds the SplashManager again
                // itself.
                infoEvent = null;
            }

            if (infoEvent != null && !TextUtils.isEmpty(infoEvent.getSpimg())) {
                String imageUrl = ImageUrlHelper.buildUrl(infoEvent.getSpimg());

                int width = contentView.getMeasuredWidth();
                int heigth = contentView.getMeasuredHeight();

                ImageLoader.loadImage(this, imageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                        .resize(contentView.getWidth(), contentView.getHeight())
                        .centerCrop()
                        .fetch();
            }
        }
    }

    private long eventId;

    /**
     * True between resume and pause; every timer and image callback checks it before acting.
     */
    private boolean resumed;

    private Timer splashTimer;
    private TimerTask splashTask;

    private SplashTimeoutTask timeoutTask;

    private InfoEvent infoEvent;

    private boolean progressVisible;

    private ProgressBar progressBar;

    private LinearLayout progressLayout;

    /**
     * Set by startInitService and cleared by onInitFinished; while true the timeout waits and
     * splash taps are ignored.
     */
    private boolean initInProgress;

    /**
     * Reset on each resume and set once imageTarget shows an image; the UI runnables in proceed
     * skip loading when it is already set.
     */
    private boolean imageLoaded;

    private SplashManager eventDataLoader;

    private Splash splashModel;

    /**
     * Records that the scheduleSplash timer has run, so onInitFinished knows to continue instead
     * of waiting.
     */
    private boolean timerFired;

    @Override
    public void onResume() {
        // imageLoaded is cleared so proceed may load an image again after the activity returns to
        // the foreground.
        resumed = true;
        imageLoaded = false;

        super.onResume();

        scheduleSplash();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any stop that is not already a finish ends the splash, so it never stays in the back
        // stack behind the screens it opens.
        if(!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        if(splashTimer != null) {
            splashTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue; resumed is cleared after
            // super so late callbacks are ignored.
            splashTimer.purge();
        }
        super.onPause();
        resumed = false;
    }

    private void scheduleSplash() {
        timerFired = false;

        // Missing local data starts the init service, which sets initInProgress before the timer
        // is armed.
        if (eventId != 0 && !EventDataLoader.getInstance().hasEventData(eventId)) {
            startInitService(eventId);
        }

        // The skipped flag is consumed once and bypasses the wait by calling proceed directly.
        if (getIntent().getBooleanExtra("skipped", false)) {
            getIntent().putExtra("skipped", false);
            proceed();
            return;
        }

        splashTimer = new Timer();

        splashTask = new TimerTask() {
            @Override
            public void run() {
                onSplashTimeout();
            }

        };

        long splashTime;
        // Waits key_time ms, 1000 by default, or 0 ms when the splash is being restarted.
        if (!getIntent().getBooleanExtra("key_restart_splash", false)) {
            splashTime = getIntent().getLongExtra("key_time", 1000l);
        } else {
            splashTime = 0;
        }
        splashTimer.schedule(splashTask, splashTime);
    }

    /**
     * Runs on the timer thread. If init is still running, only timerFired is recorded and
     * onInitFinished continues later. A connected user without a profile goes to profile setup;
     * everyone else goes to proceed.
     */
    private void onSplashTimeout() {
        timerFired = true;
        if (!initInProgress) {
            if (ProfileModule.getInstance(eventId).isConnected() && !ProfileModule.getInstance(eventId).hasProfile()) {
                openMainActivity();
            } else {
                proceed();
            }
        }
    }

    /**
     * Does not finish this activity; onStop finishes it once the new task covers it.
     */
    private void openMainActivity() {
        Intent i = new Intent(getApplicationContext(), GEMainActivity.class);
        i.putExtra("isPrelaunch", true);
        i.putExtra("key_dispatch_and_replace", true);
        i.putExtra("key_event_id", eventId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("key_dispatch_profile_connection");
        startActivity(i);
    }

    /**
     * Re-entered from the timer, dialog buttons, account success and activity results, so each
     * step must tolerate repeat calls.
     */
    public void proceed() {
        if (this.infoEvent == null) {
            this.eventDataLoader = new SplashManager(this.eventId);
            this.infoEvent = this.eventDataLoader.getInfoEvent();
        }

        // Without event info, both stored versions for the event are reset to 0 and the schedule
        // starts over, which can start the init service again.
        if (infoEvent == null) {
            Logger.error("BigCrash, reinitializing");
            Application.getInstance().setVersion(this.eventId, 0);
            Application.getInstance().setVersionV4(this.eventId, 0);
            scheduleSplash();
            return;
        }

        // Gates run in order and stop at the first one that shows UI; each of them calls proceed
        // again when the user completes it, restarting the chain from the top.
        if (!(checkAuthentication() && checkPassword() && showDisclaimer())) {
            return;
        }

        // Clears any previous splash so a rotation does not reload a stale image.
        imageTarget.setSplash(null);

        Splash splashToShow = null;
        // A deep link launch skips the rotating splashes and goes to the sponsor image or main.
        boolean skipSplash = getIntent().getBooleanExtra("key_only_first_splash", false);

        if (!skipSplash) {
            splashToShow = eventDataLoader.getNextSplash();
            // Skipping everything happens only when neither a timed next splash nor a sponsor
            // image with a non-zero time exists.
            if (splashToShow == null || NumberUtils.intOrZero(splashToShow.getTime()) == 0) {
                if (infoEvent.getSpimg() == null || NumberUtils.intOrZero(infoEvent.getSptime()) == 0) {
                    skipSplash = true;
                }
            }
        }

        if (!skipSplash && splashToShow != null && Application.getInstance().shouldShowSplash(eventId)) {
            final Splash splashToShow2 = splashToShow;
            // proceed can run on the timer thread, so loading is posted to the UI thread, where
            // Picasso's into() must be called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageLoaded) {
                        return;
                    }

                    String imageUrl = ImageUrlHelper.buildUrl(splashToShow2.getImageUrl());
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageTarget.setSplash(splashToShow2);
                        Point size = DisplayUtils.getScreenSize();
                        ImageLoader.loadImage(SplashActivity.this, imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).resize(size.x, size.y).centerCrop().into(imageTarget);
                    }
                }
            });
        } else {
            // Sponsor path: with no sponsor image either, navigation happens at once.
            if (!TextUtils.isEmpty(infoEvent.getSpimg())) {

                XitiTracker.getInstance(this).trackPage("15", "Sponsor");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageLoaded) {
                            return;
                        }
                        String imageUrl = ImageUrlHelper.buildUrl(infoEvent.getSpimg());
                        ImageLoader.getPicasso(SplashActivity.this)
                                .load(imageUrl)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                                .resize(contentView.getWidth(), contentView.getHeight())
                                .centerCrop()
                                .into(imageTarget);
                    }
                });
            } else {
                launchMain();
            }
        }
    }

    /**
     * Shown once per event: acceptance is stored under disclaimer_<eventId>. Delete finishes the
     * activity, and accept saves the flag and re-enters proceed. Returns false while the dialog is
     * up.
     */
    private boolean showDisclaimer() {
        if (!TextUtils.isEmpty(infoEvent.getDiscontent()) && !Application.getInstance().getPrefs().getBoolean("disclaimer_" + eventId, false)) {
            CustomDialog dialog = CustomDialog.newMessageDialog(infoEvent.getDistitle(),
                    infoEvent.getDiscontent());
            dialog.setCancelable(false);
            dialog.setPositiveText(this.getString(com.renvotia.pisapplication.R.string.accept));
            dialog.setNegativeText(getString(R.string.delete));
            dialog.setNegativeListener(new CustomDialog.ButtonListener() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
            dialog.setPositiveListener(new CustomDialog.ButtonListener() {

                @Override
                public void onClick(Dialog dialog) {
                    SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
                    editor.putBoolean("disclaimer_" + eventId, true);
                    editor.apply();
                    dialog.dismiss();
                    SplashActivity.this.proceed();
                }
            });
            dialog.show(getSupportFragmentManager(), "passwordDialog");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The stored value is the hash saved by savePassword, so the event password is compared as an
     * MD5 hash; a missing entry defaults to "" and requires the dialog.
     */
    private boolean isPasswordRequired() {
        return infoEvent != null
                && infoEvent.getPassword() != null
                && infoEvent.getPassword().length() > 0
                && !Application
                .getInstance()
                .getPrefs()
                .getString(
                        String.format("key_entered_password_%d",
                                this.eventId), "")
                .equals(infoEvent.getPassword());
    }

    private void savePassword(String pass) {
        Application
                .getInstance()
                .getPrefs()
                .edit()
                .putString(String.format("key_entered_password_%d", this.eventId),
                        pass).apply();
    }

    /**
     * Requires an account only when the event demands one and neither helper finds one; this
     * activity is the callback, and onGetOrCreateAccountSuccess re-enters proceed.
     */
    private boolean checkAuthentication() {
        if (infoEvent != null
                && BooleanUtils.isTrue(infoEvent.getAuthRequired())
                && AccountUtils.getAccount(this, eventId) == null
                && LeadsAccountHelper.findAccount(this, eventId) == null) {
            LeadsAccountHelper.getOrCreateAccount(this, ModuleSource.getAuthOptions(eventId, eventId), this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The input is MD5-hashed and compared with the event password; a match stores the hash and
     * re-enters proceed, a mismatch shows a toast and leaves the dialog open.
     */
    private boolean checkPassword() {
        if (isPasswordRequired()) {
            CustomDialog dialog = CustomDialog.newLayoutDialog(
                    getString(R.string.password),
                    R.layout.dialog_password);
            dialog.setNegativeListener(new CustomDialog.ButtonListener() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
            dialog.setPositiveListener(new CustomDialog.ButtonListener() {

                @Override
                public void onClick(Dialog dialog) {
                    EditText passwd = (EditText) dialog
                            .findViewById(R.id.passwd);
                    String hash = CryptoUtils.md5(passwd
                            .getText().toString());
                    if (hash.equals(infoEvent.getPassword())) {
                        savePassword(hash);
                        dialog.dismiss();
                        SplashActivity.this.proceed();
                    } else {
                        Toast.makeText(SplashActivity.this,
                                getString(R.string.password_wrong),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "passwordDialog");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Registration starts when the event needs it or is already registered, and only if Play
     * Services is available.
     */
    public void checkPushStatus(long eventId) {
        Logger.debug("checking push");
        if (((Application) getApplicationContext()).needsRegistration(eventId)
                || ((Application) getApplicationContext())
                .isRegistered(eventId)) {
            Logger.debug("Push status changed");
            if (DeviceInfo.checkPlayServices(this)) {
                Logger.debug("Play services OK, Launching GCM register service...");
                IntentFactory.startPushRegistration(this, eventId);
            }
        }
    }

    /**
     * Restart mode simply finishes and returns to the caller. Otherwise a key_action_complete link
     * is tried first; if it is empty or no route opens it, the main activity is started with this
     * intent's action, data and extras.
     */
    private void launchMain() {
        checkPushStatus(eventId);

        if (getIntent().getBooleanExtra("key_restart_splash", false)) {
            finish();
        } else {
            String deeplinkString = getIntent().getStringExtra("key_action_complete");

            if (TextUtils.isEmpty(deeplinkString) || !DeepLinkRouter.fromString(deeplinkString).open(this)) {
                Intent i = new Intent(this, GEMainActivity.class);
                List<Startup> startups = Application.getInstance().getSession(this.eventId).getStartupDao().loadAll();
                i.setAction(getIntent().getAction());
                i.setData(getIntent().getData());

                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    i.putExtras(extras);
                }

                // A launcher or actionless start with stored startups is redirected to the first
                // startup's module, e.g. MAIN becomes key_dispatch_module with that module and id.
                if (("android.intent.action.MAIN".equals(i.getAction()) || TextUtils.isEmpty(getIntent().getAction())) && !CollectionUtils.isEmpty(startups)) {
                    Startup startup = startups.get(0);
                    if (startup != null) {
                        i.setAction("key_dispatch_module");
                        i.putExtra("key_dispatch_module",
                                startup.getModule());
                        i.putExtra("key_dispatch_module_id",
                                startup.getModuleId());
                    }
                }
                finish();
                startActivity(i);
            }
        }
    }

    protected void trackSplashView() {
        XitiTracker.getInstance(this).trackPage("15", "Splash");
    }

    @Override
    public void onGetOrCreateAccountCancelled() {
        super.onGetOrCreateAccountCancelled();

    }

    /**
     * A created or found account restarts the gate chain in proceed.
     */
    @Override
    public void onGetOrCreateAccountSuccess(Account account) {
        super.onGetOrCreateAccountSuccess(account);
        proceed();
    }

    @Override
    public void onGetOrCreateAccountError() {
        super.onGetOrCreateAccountError();
    }

    /**
     * Request 100 continues only with a successful result and data, otherwise the splash closes;
     * request 666 continues whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (requestCode == 100) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    proceed();
                } else {
                    finish();
                }
            }
        } else if (requestCode == 666) {
            Logger.debug("HELLO BITCIHZZZ");
            proceed();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors onSplashTimeout: if the timer has not fired yet, nothing happens here and the
     * timeout proceeds instead, since initInProgress is now false.
     */
    private void onInitFinished() {
        initInProgress = false;
        if (timerFired) {
            if (ProfileModule.getInstance(eventId).isConnected() && !ProfileModule.getInstance(eventId).hasProfile()) {
                openMainActivity();
            } else {
                proceed();
            }
        }
    }

    /**
     * A non-empty status name replaces the default init error text.
     */
    private void showInitError(String no) {
        String string = Application.getInstance().getString(R.string.error_init_data);

        if (!TextUtils.isEmpty(no)) {
            string = no;
        }

        showExceptionDialog(null, string);
    }

    /**
     * The dialog is posted to the main looper and any exception from show is ignored, leaving no
     * dialog; its button finishes the activity.
     */
    public void showExceptionDialog(String title, String msg) {
        final FragmentManager fm = getSupportFragmentManager();
        final ExceptionDialog exceptionDialog = ExceptionDialog.newInstanceWithActivity(null, title, msg);
        exceptionDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    exceptionDialog.show(fm, "exception_dialog");
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void startInitService(long eventId) {
        initInProgress = true;
        Intent i = new Intent(this, MultipleInitUpdateIntentService.class);
        i.putExtra("key_event_id", eventId);
        i.putExtra("key_isinit", true);
        startService(i);
    }

    /**
     * The flag makes repeated progress events show the bar once; if the slide animation fails to
     * load, the bar still appears without it.
     */
    private void showProgress() {
        if (!progressVisible) {
            progressVisible = true;
            Animation animation = null;
            try {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
            } catch (Exception ignored) {

            }
            if (animation != null) {
                progressLayout.startAnimation(animation);
            }
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressVisible) {
            progressVisible = false;
            Animation animation = null;
            try {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
            } catch (Exception ignored) {

            }
            if (animation != null) {
                progressLayout.startAnimation(animation);
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no current background the bitmap is set directly, without animation. Otherwise the old
     * background is wrapped in a CrossfadeDrawable once and fades to the new bitmap over 200 ms.
     */
    private void setBackgroundImage(Bitmap bitmap) {
        Drawable oldDrawable = contentView.getBackground();
        if (oldDrawable != null) {
            if (!(oldDrawable instanceof CrossfadeDrawable)) {
                oldDrawable = new CrossfadeDrawable(oldDrawable);
            }
        } else {
            oldDrawable = new BitmapDrawable(getResources(), bitmap);
        }
        contentView.setBackgroundDrawable(oldDrawable);

        if (oldDrawable instanceof CrossfadeDrawable) {
            BitmapDrawable newDrawable = new BitmapDrawable(getResources(), bitmap);
            int duration = 200;

            ((CrossfadeDrawable) oldDrawable).crossfadeTo(newDrawable, duration);
        }
    }

    /**
     * Target for the launch image from onCreate: it shows the image and wires the key_action_tap
     * link; the scheduleSplash timer alone decides when to move on.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
        setBackgroundImage(bitmap);
        String splashLink = getIntent().getStringExtra("key_action_tap");
        if (!TextUtils.isEmpty(splashLink)) {
            contentView.setOnClickListener(new SplashClickListener(splashLink));
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Picasso's placeholder, which may be null, becomes the background until the bitmap
        // arrives.
        findViewById(android.R.id.content).setBackgroundDrawable(placeHolderDrawable);
    }

    /**
     * Completion event from the init service, filtered by event id: active status continues via
     * onInitFinished, otherwise an error dialog shows the status name.
     */
    public void onEventMainThread(UpdateDetail status) {
        if (status.getId() == eventId) {
            hideProgress();
            if (status.isActive()) {
                onInitFinished();
            } else {
                showInitError(status.getName());
            }
        }
    }

    public void onEventMainThread(UpdateCounter info) {
        if (info.getId() == eventId) {
            showProgress();
            if (info.isEnabled()) {
                progressBar.setIndeterminate(false);
                // Enabled counters show determinate progress out of the max of 100 set in
                // onCreate; others spin indeterminately.
                progressBar.setProgress(info.getCount());
            } else {
                progressBar.setIndeterminate(true);
            }
        }
    }

    public void onEventMainThread(PendingActivityResult pending) {
        hideProgress();
    }

    /**
     * Taps are ignored while init runs or with no URL. An in-app route is tried first; otherwise
     * the URL is opened externally and the tap is logged, with failures only logged.
     */
    class SplashClickListener implements View.OnClickListener {
        private String url;

        SplashClickListener(String url) {
            super();
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (initInProgress) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (DeepLinkRouter.fromString(url).open(SplashActivity.this)) {
                return;
            }

            try {
                IntentFactory.openUrl(SplashActivity.this, url);
                StatsTracker.getInstance().logSplashTap(eventId, url);
            } catch (Exception e) {
                Logger.errorWithException(e, "Error clicking on splash with url %s", url);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the current splash at the new screen size; splashDurationMs still holds the
        // remaining time, so the countdown continues rather than restarting.
        if (splashModel != null) {
            String imageUrl = ImageUrlHelper.buildUrl(splashModel.getImageUrl());
            if (!TextUtils.isEmpty(imageUrl)) {
                imageTarget.setSplash(splashModel);
                Point size = DisplayUtils.getScreenSize();
                ImageLoader.loadImage(this, imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).resize(size.x, size.y).centerCrop().into(imageTarget);
            }
        }
    }
}
