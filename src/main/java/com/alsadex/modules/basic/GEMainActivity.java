/*
 * Hosts an event app's screens as fragments in one container and routes incoming intents, deep
 * links and module names to the matching fragment, activity or dispatcher. Creation checks that
 * event data exists, or else forwards to the splash screen; it then starts the background services
 * and registers with the PIS locator services manager. Each dispatch runs from onPostResume after
 * tryDispatch has been flagged, and tryDispatch falls back from tryDispatchElement to
 * tryDispatchModule. Camera and storage screens are parked in the static mFragmentToDispatch until
 * permissions are granted. The activity also holds the map's route state (start, destination,
 * steps), and EventBus handlers drive the update prompts, progress bar and map changes.
 */
package com.alsadex.modules.basic;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.alsadex.Application;
import com.alsadex.auth.GEAuthentDialog;
import com.alsadex.loaders.UnreadCountEvent;
import com.alsadex.loaders.EventInfoLoader;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import com.alsadex.common.dto.marker.EmptyPlaceholder;
import com.alsadex.common.ids.RecordId;
import com.alsadex.common.requests.PendingActivityResult;
import com.alsadex.common.dto.update.FlagHolder;
import com.alsadex.common.dto.update.UpdateBatch;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.dto.update.UpdateIdHolder;
import com.alsadex.common.dto.update.UpdateKeyValue;
import com.alsadex.common.action.GeoTourAction.ModuleSelectedEvent;
import com.alsadex.common.location.RenvoTiaLocationProvider;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ui.views.homebar.HomeBar;
import com.alsadex.eventdata.CreditsInfo;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.BadgeModule;
import com.alsadex.modules2.EventsLauncherModule2;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.modules2.LiveSettings;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules2.MapSource;
import com.alsadex.modules2.MediaSource;
import com.alsadex.modules2.MyAgendaLnsProvider;
import com.alsadex.modules2.MyAgendaProvider;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.modules2.PhotoboothModule;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.PushNotificationModule;
import com.alsadex.modules2.TimelineModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.modules2.VoteModule;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.modules2.WebsiteModule;
import com.alsadex.dao.InfoEventDao;
import com.alsadex.entities.PathFindingStep;
import com.alsadex.entities.ResultMessage;
import com.alsadex.entities.SplitRecord;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.guri.LinkHandler;
import de.greenrobot.event.EventBus;
import com.alsadex.models.BeaconTrigger;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.models.Plan;
import com.alsadex.models.PushNotification;
import com.alsadex.modules.attendeedirectory.AttendeeDirectoryModuleFragmentDispatcher;
import com.alsadex.modules.badge.BadgeModuleFragment;
import com.alsadex.modules.badge.scan.BadgeLoadTask;
import com.alsadex.modules.confi.ConfiFragment;
import com.alsadex.modules.credits.CreditsFragment;
import com.alsadex.modules.eventslauncher.EventsListFragment;
import com.alsadex.modules.genericweblink.GenericWebLinkFragment;
import com.alsadex.modules.home.HomeFragment;
import com.alsadex.modules.info.InfoModuleFragment;
import com.alsadex.modules.leads.LeadsFragmentFactory;
import com.alsadex.modules.leads.LeadsFragmentFactory.LeadsErrorEvent;
import com.alsadex.modules.live.LiveFragment;
import com.alsadex.modules.lns.details.BaseLnsDetailsFragment;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.modules.lns.details.actions.PlanMenuAction.GeoIdsEvent;
import com.alsadex.modules.lns.details.actions.PlanMenuAction.PlanSelectedEvent;
import com.alsadex.modules.lns.details.profiles.ProfileViewBadgeFragment;
import com.alsadex.modules.lns.details.profiles.ProfileViewDetailsFragment;
import com.alsadex.modules.lns.list.LnsListFragment;
import com.alsadex.modules.map.pathfinding.PathSearchTask;
import com.alsadex.modules.map.gl.MapGLSurfaceView;
import com.alsadex.modules.map.list.MapModuleFragment;
import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.modules.maphdm.viewer.MapHDMViewerFragment;
import com.alsadex.modules.media.MediaModuleFragment;
import com.alsadex.modules.myagenda.MyAgendaFragmentFactory;
import com.alsadex.modules.myagenda.details.MyAgendaEventDetailsFragment;
import com.alsadex.modules.myagendav4.MyAgendaV4ModuleFragmentDispatcher;
import com.alsadex.modules.myvisit.MyVisitFragmentFactory;
import com.alsadex.modules.myvisit.report.ReportEvents.ReportErrorEvent;
import com.alsadex.modules.myvisit.report.ReportEvents.ReportStartEvent;
import com.alsadex.modules.myvisit.report.ReportEvents.ReportSuccessEvent;
import com.alsadex.modules.networking.NetworkingFragment;
import com.alsadex.modules.networking.encounters.details.EncounterDetailsFragment;
import com.alsadex.modules.networking.login.NetworkingConnectionGlobalFragment;
import com.alsadex.modules.notif.NotificationCenterFragment;
import com.alsadex.modules.notif.NotificationFragmentFactory;
import com.alsadex.modules.photobooth.PhotoboothFragment;
import com.alsadex.modules.preference.GEPreferencesActivity;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.modules.profile.ProfileFragmentFactory;
import com.alsadex.modules.profile.ui.ProfileConnectionFragment;
import com.alsadex.modules.profile.ui.ProfileEditFragment;
import com.alsadex.modules.profile.ui.ProfileLostPasswordFragment;
import com.alsadex.modules.profile.ui.ProfilePhotoHomeFragment;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.modules.reactnative.MyGEReactFragment;
import com.alsadex.modules.reactnative.nativemodule.ActivityResultListener;
import com.alsadex.modules.search.SearchFragment;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules.weblink.WebLinkModuleFragment;
import com.alsadex.modules.weblink.WebLinkModuleLauncher;
import com.alsadex.modules.weblinkbis.WebLinkBisModuleFragment;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.dispatch2.LnsDispatcher;
import com.alsadex.dispatch2.MapHdDispatcher;
import com.alsadex.dispatch2.ModuleDispatcher;
import com.alsadex.dispatch2.PlanDispatcher;
import com.alsadex.services.CheckUpdateService;
import com.alsadex.services.DownloaderService;
import com.alsadex.services.MultipleInitUpdateIntentService;
import com.alsadex.services.RefreshNotificationsService;
import com.alsadex.services.UpdateAdvertsService;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.NetworkUtils;
import com.alsadex.utils.Callbacks;
import com.alsadex.utils.CollectionUtils;
import com.renvotia.MyPISServicesManager.Bo.PISIBeaconExt;
import com.renvotia.MyPISServicesManager.Bo.PISNotificationExt;
import com.renvotia.MyPISServicesManager.Bo.PISPositionExt;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceDataUpdateListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceLocationListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServiceNotificationListener;
import com.renvotia.MyPISServicesManager.Interfaces.PISServicesListener;
import com.renvotia.MyPISServicesManager.MyPISLocatorServicesManager;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Implements the back-button handler, the deep-link dispatcher, the path-search callback, the map
 * viewer host and the PIS service listeners, so this one activity is the callback target for all
 * of them.
 */
public class GEMainActivity extends GEBasicFragmentActivity implements DefaultHardwareBackBtnHandler,
        LinkHandler.LinkDispatcher, PathSearchTask.Callback, MapViewerFragment.MapViewerHost, PISServiceDataUpdateListener,
        PISServiceLocationListener,PISServiceNotificationListener, PISServicesListener {

    /**
     * Intent action that makes tryDispatch show the vote confirmation dialog for the SplitRecord
     * stored under fKEY_VOTE.
     */
    public static final String fACTION_VOTE = "key_action_vote";
    /**
     * Action prefix that tryDispatch matches with startsWith, so any action beginning with this
     * text runs onUpdate.
     */
    public static final String fACTION_UPDATE = "key_action_update";
    public static final String fKEY_VOTE = "key_vote";

    /**
     * Intent action that resets the back stack to the home entry, or swaps in a new HomeFragment
     * when fKEY_DISPATCH_AND_REPLACE is true.
     */
    public static final String fKEY_DISPATCH_HOME = "key_dispatch_home";
    /**
     * Used both as an action prefix and as the extra key holding the module name. Because
     * tryDispatch uses startsWith, an action equal to fKEY_DISPATCH_MODULE_ID also takes the
     * module branch.
     */
    public static final String fKEY_DISPATCH_MODULE = "key_dispatch_module";
    public static final String fKEY_DISPATCH_MODULE_ID = "key_dispatch_module_id";
    /**
     * Extra holding the element that tryDispatchElement hands to a registry dispatcher; a null
     * value means no element dispatch.
     */
    public static final String fKEY_DISPATCH_TARGET = "key_dispatch_target";
    public static final String fKEY_DISPATCH_SUBMODULE = "key_dispatch_submodule";
    public static final String fKEY_DISPATCH_MAP = "key_dispatch_map";
    public static final String fKEY_DISPATCH_LIVE = "key_dispatch_live";
    public static final String fKEY_DISPATCH_MAPHD = "key_dispatch_maphd";
    public static final String fKEY_DISPATCH_BADGE = "key_dispatch_badge";
    public static final String fKEY_DISPATCH_WEBVIEW = "key_dispatch_webview";
    public static final String fKEY_DISPATCH_LNS = "key_dispatch_lns";
    public static final String fKEY_DISPATCH_PROFILE = "key_dispatch_profile";
    public static final String fKEY_DISPATCH_PROFILE_HOME = "key_dispatch_profile_home";
    public static final String fKEY_DISPATCH_PROFILE_PHOTO_HOME = "key_dispatch_profile_photo_home";
    public static final String fKEY_DISPATCH_PROFILE_CONNECTION = "key_dispatch_profile_connection";
    public static final String fKEY_DISPATCH_PROFILE_EDIT = "key_dispatch_profile_edit";
    public static final String fKEY_DISPATCH_PROFILE_BADGE = "key_dispatch_profile_badge";
    public static final String fKEY_DISPATCH_PROFILE_MESSAGES = "key_dispatch_profile_messages";
    public static final String fKEY_DISPATCH_MYAGENDA = "key_dispatch_myagenda";
    public static final String fKEY_DISPATCH_LEADS = "key_dispatch_leads";
    public static final String fKEY_DISPATCH_ENCOUNTER = "key_dispatch_encounter";
    /**
     * Boolean extra: when true and neither element nor module dispatch handled the intent, the
     * notification center opens instead.
     */
    public static final String fKEY_DISPATCH_PUSH = "key_dispatch_push";
    public static final String fKEY_DISPATCH_PHOTOBOOTH = "key_dispatch_photobooth";
    public static final String fKEY_DISPATCH_MEDIA = "key_dispatch_media";
    public static final String fKEY_DISPATCH_GENERIC_WEBLINK = "key_dispatch_generic_weblink";
    public static final String fKEY_DISPATCH_CATEGORY_ID = "key_dispatch_category_id";
    /**
     * Boolean extra read by the home, profile-connection and profile branches to pick
     * replaceFragment over adding on top.
     */
    public static final String fKEY_DISPATCH_AND_REPLACE = "key_dispatch_and_replace";
    public static final String fKEY_DISPATCH_MYVISIT = "key_dispatch_myvisit";
    public static final String fKEY_DISPATCH_LOST_PASSWORD = "key_dispatch_lost_password";
    public static final String fKEY_DISPATCH_TIMELINE = "key_dispatch_timeline";

    /**
     * Bundle extra passed to tryDispatchModule as its data; the LNS branch reads "key_category_id"
     * from it.
     */
    public static final String KEY_EXTRA_DATA = "key_extra_data";
    /**
     * Bundle flag for MapHDMViewerFragment; the map module path sets it true and the geo-ids event
     * sets it false.
     */
    public static final String KEY_USE_START_GEO_ID = "key_use_start_geoid";
    /**
     * Boolean extra for tryDispatchModule's clearBackStack; it defaults to true when absent.
     */
    public static final String KEY_CLEAR_STACK = "key_clear_stack";

    /**
     * Permission request codes, echoed back to onRequestPermissionsResult to tell the QR code and
     * photobooth requests apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA_QRCODE = 1;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA_PHOTOBOOTH = 2;


    /**
     * Created afresh in each onResume and removed in onPause, so at most one instance stays
     * attached to the content view's tree observer.
     */
    private MainLayoutListener mRefreshBackgroundLayoutListener;

    /**
     * True from creation or onResume until onPause; the deep-link dispatch methods do nothing
     * while it is false.
     */
    private boolean mIsActivityResumed;
    /**
     * Read from the "isPrelaunch" extra in getFragment and reused when the home action rebuilds
     * HomeFragment.
     */
    private boolean mIsPrelaunch;
    private boolean mIsChangingModule; // flag to know whether a module is about to be launched or not
    /**
     * Route endpoints chosen on the map; route computation needs both set, and launchPFComputation
     * dereferences mStart.
     */
    private MapGLSurfaceView.SelectableItem mStart;
    private MapGLSurfaceView.SelectableItem mDestination;
    /**
     * Steps from the last path search, ordered by the task; the previous/next route buttons walk
     * this list by map id.
     */
    private ArrayList<PathFindingStep> mPathFindingSteps;
    private DialogFragment mLoadingDialog;
    /**
     * Set on creation and by onNewIntent, cleared by onPostResume, so each intent is dispatched
     * once after the activity is resumed.
     */
    private boolean mShouldCallTryDispatch;
    /**
     * Lazily created map of POI keys to display state; a key that was never set reads as disabled.
     */
    private Map<String, Boolean> mPOIsListEnabled;
    /**
     * Shared by every instance of this activity; null until the first addPISListeners call, which
     * is how that call knows to start all services.
     */
    public static MyPISLocatorServicesManager myPISLocatorServicesManager = null;

    /**
     * Listeners added through addActivityResultListener; each receives every activity result, in
     * the order added, before this class handles it.
     */
    private List<ActivityResultListener> mListeners = new ArrayList<>();

    /**
     * Fragment waiting to be shown; static, so it is shared across instances. Permission checks
     * add it once access is granted, and getFragment stores the home fragment here.
     */
    public static Fragment mFragmentToDispatch;
    public static ReactInstanceManager mReactInstanceManager;

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);

        io.fabric.sdk.android.Fabric.with(new io.fabric.sdk.android.Fabric.Builder(this)
                .kits(new Kit[]{new com.crashlytics.android.Crashlytics()})
                .debuggable(true)
                .build());


        setCrashlyticsInformations();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        com.alsadex.Application.getInstance().switchEvent(getEventID());

        EventDataLoader dataLoader = EventDataLoader.getInstance();
        // Without cached data for this event the same action and extras go to SplashActivity,
        // which loads the data, and this activity finishes.
        if (!dataLoader.hasEventData(getEventID())) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setAction(getIntent().getAction());
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }

        mIsActivityResumed = true;
        mIsChangingModule = false;
        mShouldCallTryDispatch = true;

        // Arguments passed to the tracker exactly as written.
        XitiTracker.getInstance(this).trackPage("1", "Accueil");

        // Starts the downloader, notification refresh, update check and adverts services for the
        // current event id, and then registers for positioning callbacks.
        notifyDownloadService();
        RefreshNotificationsService.start(this, getEventID(), false);
        CheckUpdateService.start(this, getEventID());
        startService(new Intent(this, UpdateAdvertsService.class).putExtra("key_event_id", getEventID()));
        addPISListeners();

        // After a recreation the error dialog restored by the fragment manager needs its buttons
        // and content configured again, using the same tag that onEventMainThread(UpdateKeyValue)
        // shows it under.
        if (savedInstanceState != null) {
            CustomDialog networkDialog = (CustomDialog) getSupportFragmentManager().findFragmentByTag("error_network_dialog");
            if (networkDialog != null) {
                com.alsadex.modules.AppDialogs.configureDialog(networkDialog);
            }
        }
        // Fills the language map for this event and its external events from the local database.
        setmLangsMap(getEventID());
    }

    /**
     * Builds a PushNotification from fixed sample values and posts it as a system notification
     * that reopens this activity. A random non-negative push code serves as both the PendingIntent
     * request code and the notification id, so separate calls do not overwrite each other's
     * notification or intent.
     */
    private void notificationAction(Context context) {

            long eventId = com.alsadex.Application.getInstance().getCurrentEventId();
            Date date = new Date(System.currentTimeMillis());


            Random wheel = new Random();
            int pushCode = wheel.nextInt(Integer.MAX_VALUE);

            PushNotification notification = new PushNotification();
            notification.setStatus(PushNotification.STATUS_UNSEEN);
            notification.setId("id");
            notification.setTarget("idTarget");
            notification.setModule("module");
            notification.setMessage("hey msg !");
            notification.setSubmodule("ssmodule");
            notification.setDate(date);
            notification.setTitle("title");


            // A notification with no target but a submodule uses the submodule as its target, so
            // dispatch still has an element to open.
            if (TextUtils.isEmpty(notification.getTarget())
                    && !TextUtils.isEmpty(notification.getSubmodule())) {
                notification.setTarget(notification.getSubmodule());
            }

            notification.setPushCode(pushCode);

            timber.log.Timber.d("Push Received: %s", notification.toString());


            // build notification from the test data and show it
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final long when = System.currentTimeMillis();
            final String tickerText = TextUtils.isEmpty(notification.getTitle()) ? context
                    .getString(R.string.application_name) : notification.getTitle();

            Intent intent = new Intent(context, GEMainActivity.class);
            // A module equal to the menu key sends the user home; any other module goes through
            // module dispatch, and an empty module falls back to the notification module name.
            if (MenuStore.getMenuKey().equals(notification.getModule())) {
                intent.setAction(GEMainActivity.fKEY_DISPATCH_HOME);
            } else {
                intent.setAction(GEMainActivity.fKEY_DISPATCH_MODULE);
            }
            intent.putExtra(GEMainActivity.fKEY_DISPATCH_PUSH, true);
            intent.putExtra("key_event_id", eventId);
            intent.putExtra("key_first", false);
            intent.putExtra(GEMainActivity.fKEY_DISPATCH_MODULE,
                    TextUtils.isEmpty(notification.getModule())
                            ? PushNotificationModule.getNotificationModuleName()
                            : notification.getModule());
            intent.putExtra(GEMainActivity.fKEY_DISPATCH_TARGET, notification.getTarget());
            intent.putExtra(GEMainActivity.fKEY_DISPATCH_SUBMODULE, notification.getSubmodule());
            intent.putExtra("key_notitication", notification);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance, so the intent arrives through
            // onNewIntent instead of creating a second activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            final PendingIntent pendingIntent = PendingIntent.getActivity(context, pushCode,
                    intent, 0);

            android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat
                    .Builder
                    (context);
            Notification androidNotification = builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setLargeIcon(((BitmapDrawable) ContextCompat
                            .getDrawable(context, R.drawable.icon)).getBitmap())
                    .setSmallIcon(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? R
                            .drawable.notif_silhouette : R.drawable.icon)
                    .setContentTitle(tickerText)
                    .setContentText(notification.getMessage())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))
                    .setContentIntent(pendingIntent)
                    .build();

            // Only notifications with an id are persisted; the RecordId post then makes
            // onEventMainThread(RecordId) reload the unread count.
            if (!TextUtils.isEmpty(notification.getId())) {
                final PushNotificationModule pushModule = new PushNotificationModule(eventId);
                pushModule.saveNotification(notification);
            }

            EventBus.getDefault().post(new RecordId(eventId));
            notificationManager.notify(notification.getPushCode(), androidNotification);

    }


    /**
     * Asks DownloaderService to work on the current event; called on creation and again on each
     * onUpdate.
     */
    private void notifyDownloadService() {
        Intent intent = new Intent(this, DownloaderService.class);
        intent.putExtra("key_event_id", getEventID());
        startService(intent);
    }

    public boolean isActivityResumed() {
        return mIsActivityResumed;
    }

    @Override
    protected void onResume() {
        // A new listener snapshots the current content size, so onGlobalLayout only reacts to
        // later changes.
        mRefreshBackgroundLayoutListener = new MainLayoutListener();

        final View content = findViewById(android.R.id.content);
        final ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(mRefreshBackgroundLayoutListener);

        mSmoothProgressBar.setVisibility(View.GONE);
        mIsActivityResumed = true;
        super.onResume();
        // Forces the unread-notification loader to run again on every resume instead of reusing a
        // cached result.
        getSupportLoaderManager().initLoader(R.id.loader_notifications_unread2,
                null, mNotificationsUnreadLoaderCallbacks).forceLoad();

        // Re-post a pending sticky result, if any
        PendingActivityResult pendingActivityResult = EventBus.getDefault().getStickyEvent
                (PendingActivityResult.class);
        // A PendingActivityResult left as a sticky event while the activity was away is taken off
        // and posted as a normal event, so subscribers see it once and later subscribers do not
        // receive it again.
        if (pendingActivityResult != null) {
            EventBus.getDefault().removeStickyEvent(PendingActivityResult.class);
            EventBus.getDefault().post(pendingActivityResult);
        }

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Dispatch runs here and not in onResume because fragment transactions are committed only
        // after the activity's state has been restored, which avoids state-loss errors on commit.
        if (mShouldCallTryDispatch) {
            mShouldCallTryDispatch = false;
            tryDispatch(getIntent());
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the deep-link dispatchers refuse to change fragments
        // while the activity is leaving the foreground.
        mIsActivityResumed = false;

        final View content = findViewById(android.R.id.content);
        final ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
        viewTreeObserver.removeGlobalOnLayoutListener(mRefreshBackgroundLayoutListener);

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so subscribers receive the signal while this activity
        // still exists.
        EventBus.getDefault().post(new EmptyPlaceholder());

        super.onDestroy();
    }

    @Override
    protected boolean addFirstFragmentToBackStack() {
        // Putting the first fragment on the back stack gives resetFragmentsStack and onBackPressed
        // a home entry to count and return to.
        return true;
    }

    @Override
    protected Fragment getFragment() {
        // getExtras returns null when the intent has no extras; the exception that follows is
        // caught and prelaunch is taken as false.
        try{
            mIsPrelaunch = getIntent().getExtras().getBoolean("isPrelaunch", false);
        } catch (Exception e) {
            mIsPrelaunch = false;
        }

        // Without event data a blank fragment is returned, since internalOnCreate redirects to the
        // splash screen in that case.
        if (!EventDataLoader.getInstance().hasEventData(getEventID())) {
            return new Fragment();
        }

        // The event id comes from the intent and falls back to the application's current event
        // when the extra is absent.
        mFragmentToDispatch = HomeFragment.newInstance(getIntent().getLongExtra("key_event_id",
                        com.alsadex.Application.getInstance().getCurrentEventId()),
                        mIsPrelaunch);
        return mFragmentToDispatch;
    }

    @Override
    protected String getFragmentTag() {
        return "home";
    }

    public void addFragment(Fragment fragment, String tag) {
        addFragment(fragment, tag, null);
    }

    /**
     * The transaction is put on the back stack under the tag before the callback runs, so the
     * callback can adjust it before the replace is recorded. Passing a null callback skips that
     * step.
     */
    public void addFragment(Fragment fragment, String tag, Callbacks.ResultCallback2<FragmentTransaction> callback) {
        closeKeyboard();
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(tag);
        if (callback != null) {
            callback.onResult(transaction);
        }
        transaction.replace(getResourceFragment(), fragment, tag);
        transaction.commit();
    }

    /**
     * Removing any fragment already carrying the tag, in its own commit, keeps findFragmentByTag
     * from returning the old instance after the new one is added.
     */
    public void addFilteredFragment(Fragment fragment, String tag) {
        closeKeyboard();

        // remove existing tag
        Fragment fragmentToRemove = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentToRemove != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragmentToRemove)
                    .commit();
        }

        // add the new fragment
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.addToBackStack(tag);
        transaction.replace(getResourceFragment(), fragment, tag);
        transaction.commit();
    }

    /**
     * Pops the top entry, then commits the new fragment and keeps the commit id in
     * mIdFirstFragment, which makes it the entry resetFragmentsStack returns to.
     */
    public void setHomeFragment(Fragment fragment, String fragmentTag) {
        closeKeyboard();
        getSupportFragmentManager().popBackStack();
        mIdFirstFragment = getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(fragmentTag)
                .replace(getResourceFragment(), fragment, fragmentTag)
                .commit();
    }

    /**
     * Pops the top entry and puts the new fragment in its place, so back returns to whatever was
     * below the popped entry; it also flags a module change for isChangingModule.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag) {
        closeKeyboard();
        mIsChangingModule = true;
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .addToBackStack(fragmentTag)
                .replace(getResourceFragment(), fragment, fragmentTag)
                .commit();
    }

    /**
     * Adds on top of the current stack without popping, so back returns to the screen that was
     * showing.
     */
    public void addFragmentToFirstLevel(Fragment fragment, String fragmentTag) {
        closeKeyboard();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .addToBackStack(fragmentTag)
                .replace(getResourceFragment(), fragment, fragmentTag)
                .commit();
    }

    /**
     * With more than one back-stack entry the fragment is found by the top entry's name, which
     * works because every add here uses the tag as the entry name. For example, with 3 entries it
     * looks up the tag of entry 2. Otherwise it returns the fragment tagged "home".
     */
    protected GEBasicFragment getLastFragment() {
        FragmentManager fm = getSupportFragmentManager();
        GEBasicFragment lastFragment;
        if (fm.getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            lastFragment = (GEBasicFragment) fm.findFragmentByTag(bse.getName());
        } else {
            lastFragment = (GEBasicFragment) fm.findFragmentByTag("home");
        }
        return lastFragment;
    }

    /**
     * With clearBackStack the stack is popped back to the home entry first, so the module opens
     * directly above home.
     */
    public void changeModule(Fragment fragment, String tag, boolean clearBackStack) {
        mIsChangingModule = true;
        if (clearBackStack) {
            resetFragmentsStack();
        }
        addFragment(fragment, tag);
    }

    /**
     * Reads and clears the flag in one call: the first call after a module change returns true and
     * the next returns false.
     */
    public boolean isChangingModule(){
        boolean isChangindModule = mIsChangingModule;
        mIsChangingModule = false;
        return isChangindModule;
    }

    public void removeLastFragment() {
        closeKeyboard();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * popBackStack with flag 0 pops every entry above the mIdFirstFragment entry and keeps that
     * entry, leaving the home screen showing.
     */
    public void resetFragmentsStack() {
        closeKeyboard();
        getSupportFragmentManager().popBackStack(mIdFirstFragment, 0);
    }

    @Override
    public void onBackPressed() {
        // With more than one entry, back is handled only when the top fragment exists and is not
        // connected; a connected fragment keeps the press, and a null lookup does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            GEBasicFragment lastFragment = getLastFragment();
            if (lastFragment != null ? !lastFragment.isConnected() : true) {
                if (lastFragment != null) {
                    super.onBackPressed();
                }
            }
        } else {
            // At the root the application's event stack is popped: 0 means no previous event, so
            // the activity finishes. Otherwise it restarts for the previous event with that
            // event's locale applied.
            final Application application = (Application) getApplicationContext();
            long previous = application.popEvent();
            if (previous == 0) {
                finish();
            }
            else {
                setLocaleLang(com.alsadex.Application.getInstance().getLangsMap(previous));
                finish();
                Intent intent = new Intent(this, GEMainActivity.class);
                intent.putExtra("key_event_id", previous);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        long eventId = getEventID();
        // An intent for another event restarts the activity with that event. An intent for the
        // same event replaces the stored intent and is dispatched by the next onPostResume.
        if (intent.getLongExtra("key_event_id", eventId) != eventId) {
            Intent newIntent = new Intent(intent);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
            startActivity(newIntent);
        } else {
            closeKeyboard();
            mShouldCallTryDispatch = true;
            setIntent(intent);
        }
    }

    /**
     * Tells the visible fragment its data is ready and restarts the downloader; getLastFragment
     * must not return null here.
     */
    public void onUpdate() {
        // notify the current fragment
        getLastFragment().onReady();
        notifyDownloadService();
    }

    /**
     * Stores a copy of the intent without action or data as the activity's intent, so a later
     * resume does not run the same action again; extras stay available to getIntent. Branches are
     * checked in order, and on every path the method returns false.
     */
    private boolean tryDispatch(Intent intent) {
        Intent intentBkup = new Intent(intent);
        intentBkup.setData(null);
        intentBkup.setAction(null);
        setIntent(intentBkup);

        markNotificationAsRead(intent);

        String action = intent.getAction();
        if (action != null) {
            if (intent.getData() != null) {
                // A data URI goes to the deep-link router first; the action branches below still
                // run afterwards.
                handleGUri(intent.getData());
            }

            if (fKEY_DISPATCH_HOME.equals(action)) {
                if (intent.getBooleanExtra(fKEY_DISPATCH_AND_REPLACE, false)) {
                    replaceFragment(
                            HomeFragment.newInstance(
                                    getIntent().getLongExtra(
                                            "key_event_id",
                                            com.alsadex.Application.getInstance().getCurrentEventId()),
                                    mIsPrelaunch),
                            "home");
                } else {
                    resetFragmentsStack();
                }
            } else if (action.startsWith(fKEY_DISPATCH_MODULE)) {
                // tryDispatchElement
                if (!tryDispatchElement(intent.getExtras())) {
                    // tryDispatchModule
                    if (!tryDispatchModule(
                            intent.getStringExtra(fKEY_DISPATCH_MODULE),
                            intent.getStringExtra(fKEY_DISPATCH_MODULE_ID),
                            intent.getBundleExtra(KEY_EXTRA_DATA),
                            intent.getBooleanExtra(KEY_CLEAR_STACK, true))) {
                       if (intent.getBooleanExtra(fKEY_DISPATCH_PUSH, false)) {
                            launchNotificationsCenter();
                        }
                    }
                }
            } else if (action.startsWith(fACTION_UPDATE)) {
                onUpdate();
            } else if (fACTION_VOTE.equals(action)) {
                showVoteDialog((SplitRecord) intent.getSerializableExtra(fKEY_VOTE));
            } else if (fKEY_DISPATCH_LNS.equals(action)) {
                addFragment(LnsDetailsFragment.newInstance(intent.getExtras()), "lns_det");
            } else if (fKEY_DISPATCH_PROFILE_HOME.equals(action)) {
                addFragmentToFirstLevel(ProfileFragment.newInstance(intent.getExtras()), "profile_home");
            } else if (fKEY_DISPATCH_PROFILE_CONNECTION.equals(action)) {
                ProfileConnectionFragment fragment = ProfileConnectionFragment.newInstanceForEvent(intent.getExtras());
                if (intent.getBooleanExtra(fKEY_DISPATCH_AND_REPLACE, false)) {
                    replaceFragment(fragment, "profile_connection");
                } else {
                    addFragmentToFirstLevel(fragment, "profile_connection");
                }
            } else if (fKEY_DISPATCH_PROFILE_PHOTO_HOME.equals(action)) {
                addFragmentToFirstLevel(new ProfilePhotoHomeFragment(), "login");
            } else if (fKEY_DISPATCH_PROFILE.equals(action)) {
                ProfileViewDetailsFragment fragment = ProfileViewDetailsFragment.newInstance(intent.getExtras());
                if (intent.getBooleanExtra(fKEY_DISPATCH_AND_REPLACE, false)) {
                    replaceFragment(fragment, "profile_details");
                } else {
                    addFragmentToFirstLevel(fragment, "profile_details");
                }
            } else if (fKEY_DISPATCH_PROFILE_EDIT.equals(action)) {
                addFragmentToFirstLevel(ProfileEditFragment.newInstance(intent.getExtras()), "profile_details_edit");
            } else if (fKEY_DISPATCH_PROFILE_BADGE.equals(action)) {
                addFragmentToFirstLevel(ProfileViewBadgeFragment.newInstance(intent.getExtras()), "profile_profile_badge");
            } else if (fKEY_DISPATCH_PROFILE_MESSAGES.equals(action)) {
                addFragmentToFirstLevel(NotificationFragmentFactory.createFragment(
                        getEventID(), intent.getExtras()), "profile_profile_messages");
            } else if (fKEY_DISPATCH_ENCOUNTER.equals(action)) {
                // Encounter details are skipped when QrCodeActivity reports a leads-origin scan.
                if (!QrCodeActivity.isFromLeads()) {
                    addFragmentToFirstLevel(EncounterDetailsFragment.newInstance(intent.getExtras()), "encounter");
                }
            } else if (fKEY_DISPATCH_LIVE.equals(action)) {
                addFragmentToFirstLevel(new LiveFragment(), "live");
            } else if (fKEY_DISPATCH_MAP.equals(action)) {
                addFragment(MapViewerFragment.newInstance(intent.getExtras()), "mapv");
            } else if (fKEY_DISPATCH_MAPHD.equals(action)) {
                // The fragment is not added here: checkPermissionExternalStorage adds
                // mFragmentToDispatch under "hdmmap" once both storage permissions are granted.
                // Its geo id list holds the "key_geo_id" extra as text, or "0" when that extra is
                // missing.
                intent.putExtra("key_qrcode_dispatcher", true);
                // the dispatcher's geo id is the booth that the map selects
                ArrayList<String> geoIds = new ArrayList<>();
                geoIds.add(String.valueOf(intent.getLongExtra("key_geo_id", 0)));
                mFragmentToDispatch = MapHDMViewerFragment.newInstance(intent.getExtras(), geoIds);
                checkPermissionExternalStorage();
            } else if (fKEY_DISPATCH_BADGE.equals(action)) {
                addFragmentToFirstLevel(new BadgeModuleFragment(), "badge");
            } else if (fKEY_DISPATCH_WEBVIEW.equals(action)) {
                addFragment(WebLinkModuleFragment.newInstance(intent.getExtras()), "weblink");
            } else if (fKEY_DISPATCH_MYAGENDA.equals(action)) {
                addFragment(MyAgendaEventDetailsFragment.newInstance(intent.getExtras()), "myagenda_det");
            } else if (fKEY_DISPATCH_LEADS.equals(action)) {
                addFragment(LeadsFragmentFactory.create(this, intent.getStringExtra("bundle_module_id")), "leads");
            } else if (fKEY_DISPATCH_PHOTOBOOTH.equals(action)) {
                // Held in mFragmentToDispatch until the camera permission check adds it under
                // "photobooth".
                mFragmentToDispatch = PhotoboothFragment.newInstance(intent.getStringExtra("ARGS_MODULE_ID"));
                checkPermissionToLaunchCameraPhotobooth();
            } else if (fKEY_DISPATCH_MYVISIT.equals(action)) {
                addFragment(MyVisitFragmentFactory.create(false), intent.getStringExtra(fKEY_DISPATCH_MODULE));
            } else if (fKEY_DISPATCH_MEDIA.equals(action)) {
                addFragment(MediaModuleFragment.newInstance(intent.getStringExtra("bundle_module_id")),
                        intent.getStringExtra(fKEY_DISPATCH_MODULE));
            } else if (fKEY_DISPATCH_GENERIC_WEBLINK.equals(action)) {
                addFragment(GenericWebLinkFragment.newInstance(intent.getStringExtra("args_url"),
                                intent.getStringExtra("args_title")),
                        intent.getStringExtra(fKEY_DISPATCH_GENERIC_WEBLINK));
            } else if (action.equals(Intent.ACTION_SEARCH)) {

                String query = intent.getStringExtra("query");
                // The query "ib_reset" zeroes each stored beacon trigger's count and last trigger
                // time, then refreshes the beacon service; any other query opens the search
                // screen.
                if ("ib_reset".equals(query)) {
                    final List<BeaconTrigger> beaconTriggers = Application.getInstance()
                            .getSession(getEventID())
                            .getBeaconTriggerDao()
                            .loadAll();
                    for(final BeaconTrigger each: beaconTriggers) {
                        each.setCurrentCount(0);
                        each.setLastTriggerTimestamp(0L);
                        each.update();
                    }
                    Application.getInstance().getBeaconService().onRefresh(getEventID());
                    Toast.makeText(this, "Reset done", Toast.LENGTH_SHORT).show();
                } else {
                    addFragmentToFirstLevel(SearchFragment.newInstance(intent.getExtras()), "search");
                }
            } else if (fKEY_DISPATCH_LOST_PASSWORD.equals(action)) {
                boolean isPrelaunch;
                try {
                    // Any failure while reading the extra is logged and treated as not prelaunch.
                    isPrelaunch = BooleanUtils.nullToFalse(intent.getBooleanExtra("isPrelaunch", false));
                }catch (Exception e){
                    timber.log.Timber.e("Could not retrieve isPrelaunch value", e);
                    isPrelaunch=false;
                }
                addFragment(ProfileLostPasswordFragment.newInstance(isPrelaunch), intent.getStringExtra(fKEY_DISPATCH_LOST_PASSWORD));
            } else if (fKEY_DISPATCH_TIMELINE.equals(action)) {
                // Only assigns mFragmentToDispatch; nothing is added to the container in this
                // branch.
                mFragmentToDispatch = MyGEReactFragment.newInstance(intent.getStringExtra("ARGS_MODULE_ID"));
            }
        }
        return false;
    }

    /**
     * Returns true only when the router matches the URI, provides a handler, and that handler
     * reports success; a matching route with no handler is logged.
     */
    private boolean handleGUri(Uri data) {
        boolean handled = false;
        DeepLinkRouter router = DeepLinkRouter.fromUri(data);
        if (router.matches()) {
            LinkHandler linkHandler = router.getHandler();
            if (linkHandler == null) {
                timber.log.Timber.w("Handler null for uri %s", data.toString());
            } else {
                handled = linkHandler.dispatch(this);
            }

        }
        return handled;
    }


    /**
     * Always returns true once the profile fragment has been handed to changeModule.
     */
    public boolean launchProfileFragment(final String modulename,
                                         final boolean clearBackStack, final boolean isPrelaunch) {
        Fragment fragment = ProfileFragmentFactory.createFragment(isPrelaunch);
        changeModule(fragment, modulename, clearBackStack);
        return true;
    }

    /**
     * Maps a module name to its screen and returns true when the name is recognised; an empty or
     * unknown name returns false. Names are compared in order, so the first matching branch wins.
     */
    public boolean tryDispatchModule(String moduleName, String moduleId, Bundle data, final boolean clearBackStack) {
        boolean handled = false;
        if (!TextUtils.isEmpty(moduleName)) {
            if (!TextUtils.isEmpty(moduleName)) {
                // The module name is passed to GEAuthentDialog.setPendingEmail before routing.
                GEAuthentDialog.setPendingEmail(moduleName);
            } else {
                GEAuthentDialog.setPendingEmail("");
            }

            if (moduleName.equals(InfoDetailsModule.getModuleName())) {
                changeModule(new InfoModuleFragment(), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(ProfileModule.getModuleKey())) {
                changeModule(ProfileFragmentFactory.createFragment(false), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(WebLinkUrl.getModuleKey())) {
                WebLinkModuleLauncher.launch(this, getEventID(), moduleId);
                handled = true;
            } else if (moduleName.equals(WebsiteModule.getModuleKey())) {
                changeModule(new WebLinkBisModuleFragment(), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(VisitProvider.getKeyName())) {
                changeModule(MyVisitFragmentFactory.create(false), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(PhotoboothModule.getPhotoboothModuleName())) {
                mFragmentToDispatch = PhotoboothFragment.newInstance(moduleId);
                checkPermissionToLaunchCameraPhotobooth();
                handled = true;
            } else if (moduleName.equals(MediaSource.getTypeName()) || moduleName.equals("media-legacy")) {
                changeModule(MediaModuleFragment.newInstance(moduleId == null ? "default_module_id" : moduleId), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(TimelineModule.getModuleKey())) {
                changeModule(MyGEReactFragment.newInstance(moduleId), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(MapSource.getTypeName())) {
                final MapSource mapSource = new MapSource(getEventID(), moduleId);
                // One plan opens directly in the viewer; with several, the first plan of type
                // "global" opens. If none is global the plan list opens. For example, plans [hall,
                // global] open the second. An empty list opens nothing, yet the name still counts
                // as handled.
                final List<Plan> plans = mapSource.listPlans();
                if (!CollectionUtils.isEmpty(plans)) {
                    Plan plan = null;
                    if (plans.size() == 1) {
                        plan = plans.get(0);
                    } else {
                        for (final Plan each : plans) {
                            if ("global".equals(each.getType())) {
                                plan = each;
                                break;
                            }
                        }
                    }
                    if (plan != null) {
                        changeModule(MapViewerFragment.newInstance(moduleId, plan.getId()), "mapv", clearBackStack);
                    } else {
                        changeModule(MapModuleFragment.newInstance(moduleId), moduleName, clearBackStack);
                    }
                }
                handled = true;
            } else if (moduleName.equals(MapHdmManager.getModuleKey())) {
                // The HD map fragment is parked and shown by the storage permission check;
                // starting at the module's start geo id is requested through KEY_USE_START_GEO_ID.
                Bundle bundle = new Bundle();
                bundle.putString(fKEY_DISPATCH_MODULE_ID, moduleId);
                bundle.putBoolean(KEY_USE_START_GEO_ID, true);
                mFragmentToDispatch = MapHDMViewerFragment.newInstance(bundle);
                checkPermissionExternalStorage();
                handled = true;
            } else if (moduleName.equals(LiveSettings.getModuleKey())) {
                changeModule(new LiveFragment(), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals(NetworkingModule.getNetworkModuleName())) {
                // A user with a card who is badged gets the connection screen with true; with a
                // card but no badge, the networking screen; without a card, the connection screen
                // with false.
                if (NetworkingModule.getInstance().hasCard()) {
                    if (NetworkingModule.getInstance().isBadged()) {
                        changeModule(NetworkingConnectionGlobalFragment.newInstance(true), "net_log", clearBackStack);
                        handled = true;
                    } else {
                        changeModule(new NetworkingFragment(), "net", clearBackStack);
                        handled = true;
                    }
                } else {
                    changeModule(NetworkingConnectionGlobalFragment.newInstance(false), "net_log", clearBackStack);
                    handled = true;
                }
            } else if (moduleName.equals(MyAgendaProvider.getKeyName())) {
                changeModule(MyAgendaFragmentFactory.create(), moduleName, clearBackStack);
                handled = true;
            } else if (moduleName.equals("confi")) {
                performConfiClick(false, clearBackStack);
                handled = true;
            } else if (moduleName.equals("search")) {
                onSearchRequested();
                handled = true;
            } else if (moduleName.equals("qrcode")) {
                checkPermissionToLaunchCameraQrCode();
                handled = true;
            } else if (moduleName.equals("profile")) {
                handled = true;
            } else if (moduleName.equals("badge")) {
                performBadgeClick(clearBackStack);
                handled = true;
            } else if (moduleName.equals("preferences")) {
                // The stack is reset and the event's locale applied before the preferences
                // activity opens; its result comes back through onActivityResult under the same
                // request code.
                resetFragmentsStack();
                setLocaleLang(com.alsadex.Application.getInstance().getLangsMap(getEventID()));
                final Intent intent = new Intent(this, GEPreferencesActivity.class);
                startActivityForResult(intent, GEMainActivity.this.getResources()
                        .getInteger(R.integer.requestcode_preferences));
                handled = true;
            } else if (moduleName.equals(LnsModuleData.getModuleTypeName())) {
                String categoryId = null;
                if (data == null) {
                    categoryId = null;
                } else {
                    // A missing bundle or a failure reading it leaves the category null, so the
                    // LNS list opens without a category filter.
                    try {
                        categoryId = data.getString("key_category_id", null);
                        timber.log.Timber.d("Category ID is : "+categoryId);
                    } catch (Exception e) {
                    }
                }
                performLnsClick(moduleId, categoryId, clearBackStack);
                handled = true;
            } else if (moduleName.equals(EventsLauncherModule2.getModuleName())) {
                Fragment fragment = EventsListFragment.newInstance(moduleId);
                changeModule( fragment,"EventsListFragment",clearBackStack);
                handled = true;
            } else if (moduleName.equals(EventsLauncherModule2.getUniqueModuleName())) {

                // The module id is parsed as the event id to open through the splash screen. A
                // non-numeric id such as "abc" throws NumberFormatException, which is printed, and
                // the name still counts as handled.
                try {
                    long event = Long.parseLong(moduleId);
                    setLocaleLang(com.alsadex.Application.getInstance().getLangsMap(event));

                    com.alsadex.Application.debugMode = false;
                    final Intent intent = new Intent(this, SplashActivity.class);
                    if (data != null) {
                        intent.putExtras(data);
                    }
                    intent.putExtra("key_event_id",event);
                    startActivity(intent);

                    handled = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    handled = true;
                }
            } else if (moduleName.equals(HomeBar.notificationsModule)) {
                Fragment fragment = new NotificationCenterFragment();
                changeModule(fragment, "notifcenter", clearBackStack);

                handled = true;
            } else if (moduleName.equals(CreditsInfo.getSectionKey())) {
                Fragment fragment = CreditsFragment.newInstance();
                changeModule(fragment, "credits", clearBackStack);
                handled = true;
            } else if (moduleName.equals(LeadsManager.getModuleKey())) {
                final String leadsId = moduleId;
                // Shows a non-cancelable progress dialog, builds the leads fragment on a
                // background thread, then dismisses the dialog and opens the fragment on the main
                // thread. leadsId and clearBackStack are captured as finals for the task.
                new AsyncTask() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = new ProgressDialogBuilder(GEMainActivity.this)
                                .createDialog();
                        mProgressDialog.setMessage(getResources().getString(R.string.loading));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return createLeadsFragment((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        onLeadsFragmentReady((Fragment) result);
                    }

                    protected Fragment createLeadsFragment(Void... voids) {
                        return LeadsFragmentFactory.create(GEMainActivity.this, leadsId);
                    }

                    protected void onLeadsFragmentReady(Fragment fragment) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        changeModule(fragment, "leads", clearBackStack);
                    }
                }.execute(new Void[0]);
                handled = true;
            } else if (moduleName.equals(MyAgendaLnsProvider.getKeyName())) {
                changeModule(MyAgendaV4ModuleFragmentDispatcher.create(getEventID()), "my-agenda", clearBackStack);
                handled = true;

            } else if (moduleName.equals(AttendeeModule.getModuleName())) {
                changeModule(AttendeeDirectoryModuleFragmentDispatcher.createFragment(getEventID(),moduleId), "attendee-directory", clearBackStack);
                handled = true;

            }
        }
        return handled;
    }


    /**
     * Dispatch to element.
     *
     * @return true if dispatched.
     */
    private boolean tryDispatchElement(Bundle bundle) {
        // Succeeds only when the bundle names a module, the registry builds a dispatcher for it, a
        // target extra exists and the dispatcher accepts it.
        boolean dispatched = false;
        String moduleName = bundle.getString(fKEY_DISPATCH_MODULE);
        if (!TextUtils.isEmpty(moduleName)) {
            BaseDispatcher dispatcher = DispatcherRegistry.create(GEMainActivity.this, moduleName, getEventID());
            if (dispatcher != null) {
                Object target = bundle.get(fKEY_DISPATCH_TARGET);
                if (target != null) {
                    dispatched = dispatcher.dispatch(target);
                }
            }
        }
        return dispatched;
    }

    /**
     * Logs a module entry for statistics and then opens the LNS list with the optional category.
     */
    public void performLnsClick(final String moduleId, String categoryId, boolean clearBackStack) {
        StatsTracker.getInstance().logModuleEntry(getEventID(), moduleId);
        Fragment fragment = LnsListFragment.newInstance(moduleId, categoryId, false);
        changeModule(fragment, "lns", clearBackStack);
    }

    public void performNotifCenterClick() {
        launchNotificationsCenter();
    }

    /**
     * A non-empty stored badge id opens the badge screen; otherwise the submit dialog asks for
     * one, and any exception it reports is shown with its error type and message.
     */
    public void performBadgeClick(boolean clearBackStack) {
        BadgeModule badgeModule = BadgeModule.getInstance();
        final String badgeId = badgeModule.getStoredBadgeId();
        if (badgeId != null && badgeId.length() != 0) {
            Fragment fragment = new BadgeModuleFragment();
            changeModule(fragment, "badge", clearBackStack);
        } else {
            badgeModule.showSubmitDialog(this, badgeId, new BadgeLoadTask.ResultCallback2<GoomeoException>() {
                @Override
                public void onResult(GoomeoException goomeoException) {
                    showError(goomeoException.getErrorType(), goomeoException.getMessage());
                }
            });
        }
    }

    public void performQRCodeClick() {
        // On a pool thread it waits 100 ms and then starts QrCodeActivity with the leads QR code
        // type and "fromLeads" set to false.
        new ThreadPoolTask() {
            Intent intent;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return launchQrCode((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onQrCodeLaunched((Void) o);
            }

            protected Void launchQrCode(Void... voids) {
                Thread.currentThread();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                intent = new Intent(GEMainActivity.this, QrCodeActivity.class);
                intent.putExtra("qrCodeType", LeadsQRCode.getQRCodeType());
                intent.putExtra("fromLeads", false);
                GEMainActivity.this.startActivity(intent);
                return null;
            }

            protected void onQrCodeLaunched(Void param) {
                super.onPostExecute(param);
            }
        }.executeTask(new Void[0]);
    }

    public void performConfiClick(boolean fromSearch, boolean clearBackstack) {
        Fragment fragment = ConfiFragment.newInstance(fromSearch);
        changeModule(fragment, "confi", clearBackstack);
    }

    private void markNotificationAsRead(Intent intent) {
        // A launching intent carrying a parcelable notification under "key_notitication" has it
        // marked seen in storage.
        if (intent.hasExtra("key_notitication")) {
            PushNotification notification = intent.getParcelableExtra("key_notitication");
            if (notification != null) {
                timber.log.Timber.d("Activity launched with a notification: %s", notification.toString());
                new PushNotificationModule(getEventID()).markSeen(notification);
            }
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Registered listeners see every result first, including the preferences result handled
        // below.
        for (ActivityResultListener listener : mListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }

        // Result code 1 from the preferences screen restarts the event through the splash screen
        // and finishes this activity; every other result goes to super.
        if (requestCode == GEMainActivity.this.getResources().getInteger(R.integer.requestcode_preferences)
                && resultCode == 1) {
            // restart through the splash screen
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("key_event_id", getEventID());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds an EventInfoLoader for the current event; the loader id
     * R.id.loader_notifications_unread2 is shared by onResume and the RecordId handler, which
     * force it to run again.
     */
    private LoaderManager.LoaderCallbacks<UnreadCountEvent> mNotificationsUnreadLoaderCallbacks = new LoaderManager.LoaderCallbacks<UnreadCountEvent>() {

        @Override
        public Loader<UnreadCountEvent> onCreateLoader(int id, Bundle args) {
            return createUnreadLoader(id, args);
        }

        public EventInfoLoader createUnreadLoader(int id, Bundle args) {
            return new EventInfoLoader(GEMainActivity.this, getEventID());
        }

        @Override
        public void onLoadFinished(Loader<UnreadCountEvent> loader, UnreadCountEvent data) {
            onUnreadLoaded(loader, data);
        }

        public void onUnreadLoaded(Loader<UnreadCountEvent> loader, UnreadCountEvent data) {
        }

        @Override
        public void onLoaderReset(Loader<UnreadCountEvent> loader) {
        }
    };

    /**
     * Opens the notification center above the current stack, since clearBackStack is false.
     */
    private void launchNotificationsCenter() {
        new NotificationFragmentFactory();
        Fragment fragment = NotificationFragmentFactory.createFragment(getEventID());
        changeModule(fragment, PushNotificationModule.getNotificationModuleName(), false);
    }

    /**
     * A null vote shows nothing. Both buttons clear the stored intent's action, so the vote action
     * is not dispatched again; OK also sends the vote.
     */
    public void showVoteDialog(final SplitRecord vote) {
        if (vote != null) {
            CustomDialog customDialog = CustomDialog.newMessageDialog(vote.getRest(),
                    String.format(getString(R.string.vote_confirm), vote.getRest()));
            customDialog.setPositiveButton(getString(R.string.ok), new CustomDialog.ButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();

                    GEMainActivity.this.getIntent().setAction(null);
                    sendVote(vote);
                }
            });
            customDialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.ButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    GEMainActivity.this.getIntent().setAction(null);
                    dialog.dismiss();
                }
            });
            customDialog.show(getSupportFragmentManager(), "votedialog");
        }
    }

    private void sendVote(SplitRecord vote) {
        new VoteSendTask().executeTask(new SplitRecord[]{vote});
    }


    /**
     * Shows a non-cancelable loading dialog, runs the vote request off the main thread, and then
     * shows the result message.
     */
    class VoteSendTask extends ThreadPoolTask {
        private LoadingDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            loadingDialog = LoadingDialog.newInstance(null, getString(R.string.vote_sending), false);
            loadingDialog.setCancelable(false);
            loadingDialog.show(getSupportFragmentManager(), "loadingvotedialog");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendVoteInBackground((SplitRecord[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showVoteResult((ResultMessage) result);
        }

        /**
         * Uses the first record only. A GoomeoException becomes an error ResultMessage carrying
         * its message, so the post step always has a message unless the module returns null.
         */
        protected ResultMessage sendVoteInBackground(SplitRecord... votes) {
            SplitRecord vote = votes[0];

            ResultMessage result;
            try {
                result = VoteModule.getInstance().fetchVoteConfig(vote.getSource());
            } catch (GoomeoException e) {
                result = new ResultMessage(e.getMessage(), ResultMessage.MessageType.TYPE_ERROR);
            }
            return result;
        }

        /**
         * Dismiss failures are ignored; a null result falls back to the generic "try later"
         * message.
         */
        protected void showVoteResult(ResultMessage result) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }

            if (result != null) {
                result.showMessage(getSupportFragmentManager());
            } else {
                showInfoMessage(getString(R.string.error_unknown_try_later));
            }
        }
    }


    @Override
    public void onMapChanged(String fromModuleId, String toMapId) {
        getIntent().putExtra("module_key", toMapId);
        try {
            FragmentTransaction transaction;
            transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("mapv");
            transaction.replace(getResourceFragment(),
                    MapViewerFragment.newInstance(fromModuleId, toMapId),
                    "mapv");
            transaction.commit();
        } catch (Exception e) {
            // nothing
        }
    }


    @Override
    public void refreshStartEnd() {
        mStart = MapSource.getStartBooth();
        mDestination = MapSource.getDestinationBooth();
        launchPFComputation(false);
    }

    @Override
    public void onSelectableItemSelectedAsDestination(MapGLSurfaceView.SelectableItem selectableItem) {
        // UnSelect mDestination element
        if (mDestination != null && mDestination != selectableItem) {
            mDestination.setSelectType(MapGLSurfaceView.SelectableItem.SelectType.NONE);
            if (mPathFindingSteps != null) {
                mPathFindingSteps.clear();
            }
            notifyFragmentRemoveNextPrevDest();
        }
        // Set the new destination
        mDestination = selectableItem;
        if (mDestination != null) {
            mDestination.setSelectType(MapGLSurfaceView.SelectableItem.SelectType.DESTINATION);
        }
        checkUpdateRoute();
    }

    @Override
    public void onSelectableItemSelectedAsStart(MapGLSurfaceView.SelectableItem selectableItem) {
        // Same flow as the destination case, but the viewer zooms in when the start changes.
        if (mStart != null && mStart != selectableItem) { // UnSelect mStart element
            mStart.setSelectType(MapGLSurfaceView.SelectableItem.SelectType.NONE);
            if (mPathFindingSteps != null) {
                mPathFindingSteps.clear();
            }
            notifyFragmentRemoveNextPrevStart();
        }
        mStart = selectableItem; // Set the new start
        if (mStart != null) {
            mStart.setSelectType(MapGLSurfaceView.SelectableItem.SelectType.START);
        }
        checkUpdateRoute();
    }

    private void checkUpdateRoute() {
        if (mStart != null && mDestination != null) {
            onRouteComputationClick();
        }
    }

    /**
     * Returns to the map of the step before the one starting on the current map. For steps on maps
     * A, B, C and current map B, previousMapId becomes A. A match on the first step passes null;
     * no match changes nothing.
     */
    @Override
    public void onPrevRouteClick(MapGLSurfaceView.SelectableItem currentSelectedDestination) {
        String previousMapId = null;
        boolean processed = false;
        for (Iterator<PathFindingStep> iterator = mPathFindingSteps.iterator();
             iterator.hasNext(); ) {
            final PathFindingStep step = iterator.next();
            if (step.getFrom().getMapId().equals(currentSelectedDestination.getMapId())) {
                processed = true;
                break;
            } else {
                previousMapId = step.getFrom().getMapId();
            }
        }
        if (processed) {
            this.onMapChanged(null, previousMapId);
        }
    }

    @Override
    public void onNextRouteClick(MapGLSurfaceView.SelectableItem currentSelectedDestination) {
        String nextMapId = null;
        boolean processed = false;
        // Advances to the map of the step after the one starting on the current map. With steps on
        // A, B, C and current map B, the next map is C. The loop stops one short of the end, so
        // the last step never matches.
        for (int i = 0; i < mPathFindingSteps.size() - 1; i++) {
            final PathFindingStep step = mPathFindingSteps.get(i);
            if (step.getFrom().getMapId().equals(currentSelectedDestination.getMapId())) {
                processed = true;
                nextMapId = mPathFindingSteps.get(i + 1).getFrom().getMapId();
            }
        }
        if (processed) {
            onMapChanged(null, nextMapId);
        }
    }

    /**
     * Shows a non-cancelable loading dialog under "loadingdialog"; onDijkstraEnd dismisses it on
     * the main thread.
     */
    public void onRouteComputationClick() {
        mLoadingDialog = LoadingDialog.newInstance(null, getString(R.string.loading));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show(getSupportFragmentManager(), "loadingdialog");
        launchPFComputation(true);
    }

    public boolean isRouteComputable() {
        return mStart != null && mDestination != null && mStart != mDestination;
    }

    @Override
    public PathFindingStep getPathFindingStep(String mapId) {
        // Returns the first step whose starting map matches, or null when no search has finished
        // yet or no step matches.
        if (mPathFindingSteps != null) {
            for (Iterator<PathFindingStep> iterator = mPathFindingSteps.iterator();
                 iterator.hasNext(); ) {
                PathFindingStep entry = iterator.next();
                if (entry.getFrom().getMapId().equals(mapId)) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Override
    public MapGLSurfaceView.SelectableItem getStart() {
        return mStart;
    }

    @Override
    public MapGLSurfaceView.SelectableItem getDestination() {
        return mDestination;
    }

    @Override
    public void onPOIStatusChanged(String key, boolean isDisplayed) {
        if (mPOIsListEnabled == null) {
            mPOIsListEnabled = new HashMap<>();
        }
        mPOIsListEnabled.put(key, isDisplayed);
    }

    @Override
    public boolean isPOIEnabled(String key) {
        if (mPOIsListEnabled == null) {
            return false;
        }
        final Boolean result = mPOIsListEnabled.get(key);
        return BooleanUtils.isTrue(result);
    }

    /**
     * Runs PathSearchTask on its own maximum-priority thread; the task reports back through
     * onDijkstraEnd on that thread, which is why UI work there is posted to the main looper.
     */
    private void launchPFComputation(boolean useDialog) {
        StatsTracker.getInstance().logPathfinding(getEventID(), mStart.getRefId().toString(), mStart.getRefId().toString());
        final PathSearchTask pathSearchTask = new PathSearchTask(useDialog, mStart, mDestination);
        pathSearchTask.setListener(this);
        final Thread thread = new PriorityThread(pathSearchTask);
        thread.start();
    }

    private void cancelDialogOnUIThread() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mLoadingDialog.dismiss();
                } catch (Exception e) {
                    // nothing
                }
            }
        });
    }

    class PriorityThread extends Thread {
        public PriorityThread(Runnable runnable) {
            super(runnable);
            setPriority(MAX_PRIORITY);
        }
    }

    /**
     * Reads the "module_key" argument of the fragment tagged "mapv"; null when no map viewer is
     * present.
     */
    private String getCurrentMapId() {
        String curMapId = null;
        final Fragment currFragment = getSupportFragmentManager().findFragmentByTag
                ("mapv");
        if (currFragment != null) {
            curMapId = currFragment.getArguments().getString(
                    "module_key");
        }
        return curMapId;
    }

    private void notifyFragmentRemoveNextPrevStart() {
        final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("mapv");
        if (currentFragment != null) {
            ((MapViewerFragment) currentFragment).zoomIn();
        }
    }

    private void notifyFragmentRemoveNextPrevDest() {
        final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("mapv");
        if (currentFragment != null) {
            ((MapViewerFragment) currentFragment).zoomOut();
        }
    }

    /**
     * Tells the viewer to load the route on the main thread, asking for multi-map mode only when
     * start and destination are both set and lie on different maps.
     */
    private void notifyFragmentPF() {
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("mapv");
        if (currentFragment != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStart == null || mDestination == null ||
                            (mStart.getMapId().equals(mDestination.getMapId()))) {
                        ((MapViewerFragment) currentFragment).loadPathFinding(false);
                    } else {
                        ((MapViewerFragment) currentFragment).loadPathFinding(true);
                    }
                }
            });
        }
    }

    @Override
    public void onDijkstraEnd(ArrayList<PathFindingStep> paths, boolean use) {
        mPathFindingSteps = paths;
        cancelDialogOnUIThread();
        if (use) {
            notifyFragmentPF();
        }
    }

    /**
     * A session that has not expired starts a non-initial update service for the current event; an
     * expired session restarts through the splash screen and finishes this activity.
     */
    private void launchUpdate() {
        boolean isSessionExpired = getIntent().getBooleanExtra("key_is_session_expired", false);
        long eventId = com.alsadex.Application.getInstance().getCurrentEventId();

        if (!isSessionExpired) {
            final Intent intent = new Intent(this, MultipleInitUpdateIntentService.class);
            intent.putExtra("key_event_id", eventId);
            intent.putExtra("key_isinit", false);
            intent.putExtra("key_is_session_expired", isSessionExpired);
            startService(intent);
        }
        else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("key_event_id", eventId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Deep-link dispatch is refused while the activity is not resumed. The entity is loaded from
     * this activity's event session even though an event id is passed in.
     */
    @Override
    public boolean dispatchLnsDetails(long eventId, String hashtag, String entityId) {
        boolean dispatched = false;
        if (isActivityResumed()) {
            BaseLnsDetailsFragment fragment = LnsDetailsFactory.createFragment(Application.getInstance()
                    .getSession(getEventID()).getLnsEntityDao().load(entityId));
            if (fragment != null) {
                addFragmentToFirstLevel(fragment, "lns_det");
                dispatched = true;
            }
        }
        return dispatched;
    }

    @Override
    public boolean dispatchLnsList(long eventId, String hashtag, String categoryId, String url) {
        boolean dispatched = false;
        if (isActivityResumed()) {
            // A link for another event goes to LnsDispatcher as a new task; for the current event
            // the list opens here directly.
            if (eventId != getEventID()) {
                LnsDispatcher dispatcher = new LnsDispatcher(this, eventId);
                dispatcher.setNewTask(true);
                dispatcher.setExtra(hashtag);
                dispatched = dispatcher.dispatchCategory(categoryId, url);
            } else {
                addFragmentToFirstLevel(LnsListFragment.newInstance(hashtag, categoryId, null, false, false, url),
                        "lns_list");
                dispatched = true;
            }
        }
        return dispatched;
    }

    @Override
    public boolean dispatchYouAreHere(long eventId, String hashtag, String planId, float x, float y) {
        boolean dispatched = false;
        if (isActivityResumed()) {
            PlanDispatcher dispatcher = new PlanDispatcher(this, eventId);
            dispatcher.setNewTask(true);
            dispatcher.setExtra(hashtag);
            dispatched = dispatcher.dispatchLocation(planId, x, y);
        }
        return dispatched;
    }

    @Override
    public boolean dispatchMapHD(long eventId, String hashtag, long mapId, boolean zoomUnderCursor) {
        boolean dispatched = false;
        if (isActivityResumed()) {
            MapHdDispatcher dispatcher = new MapHdDispatcher(this, eventId);
            dispatcher.setNewTask(true);
            dispatcher.setExtra(hashtag);
            dispatched = dispatcher.dispatchMap(mapId, zoomUnderCursor);
        }
        return dispatched;
    }

    /**
     * Unlike the other deep-link dispatchers this one does not check the resumed flag or request a
     * new task.
     */
    @Override
    public boolean dispatchMapLocation(long eventId, String hashtag, String planId, String boothId) {
        PlanDispatcher dispatcher = new PlanDispatcher(this, eventId);
        dispatcher.setExtra(hashtag);
        return dispatcher.dispatchBooth(planId, boothId);
    }

    @Override
    public boolean dispatchProfileBadge() {
        // as the profile menu's "My badge": the signed-in user's profile with its badge
        ProfileModule profile = ProfileModule.getInstance(getEventID());
        // Requires the resumed state and a signed-in profile entity; otherwise it returns false so
        // the caller can handle the link.
        if (!isActivityResumed() || profile.getProfileEntity() == null) {
            return false;
        }
        addFragmentToFirstLevel(ProfileViewBadgeFragment.newInstance(LnsDetailsFactory.createArgumentsWithStructure(
                profile.getProfileEntity(), profile.getStructure())), "profile_profile_badge");
        return true;
    }

    public boolean dispatchProfileView() {
        return false;
    }

    public boolean dispatchProfileMenu() {
        return false;
    }

    public boolean dispatchProfileMessage() {
        return false;
    }

    @Override
    public boolean dispatchAttendeeMessages(long eventId, String messageId) {
        boolean dispatched = false;
        if (isActivityResumed()) {

            dispatched = new ModuleDispatcher(this, eventId)
                    .dispatchProfileMessages(messageId);
        }
        return dispatched;
    }

    /**
     * EventBus handler for a pending data update. Updates for other events are ignored. The
     * "prefs_sync" setting decides: "2" (the default) updates at once, "1" updates at once only on
     * Wi-Fi, and any other value asks first; declining marks the update as pending.
     */
    public void onEventMainThread(final UpdateBatch updateBatch) {
        if (updateBatch.eventId != com.alsadex.Application.getInstance().getCurrentEventId()) {
            return;
        }

        final String syncSettings = com.alsadex.Application.getInstance().getDefaultPrefs()
                .getString("prefs_sync", "2");
        final boolean syncImmediatly = syncSettings.equals("2") ||
                (syncSettings.equals("1") && NetworkUtils.isWifiConnected());
        if (syncImmediatly) {
            launchUpdate();
        } else {
            //create dialog
            CustomDialog dialog = com.alsadex.modules.AppDialogs.createUpdateDialog(updateBatch);
            dialog.setPositiveListener(new CustomDialog.ButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    launchUpdate();
                }
            });
            dialog.setNegativeListener(new CustomDialog.ButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    com.alsadex.Application.getInstance().setUpdatePending(true);
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), "update_dialog");
        }
    }

    public void onEventMainThread(UpdateKeyValue updateKeyValue) {

        // Reuses an existing "error_network_dialog" if one is showing, so repeated events
        // reconfigure one dialog instead of stacking several.
        CustomDialog dialog = (CustomDialog) getSupportFragmentManager()
                .findFragmentByTag("error_network_dialog");
        if (dialog == null) {
            dialog = com.alsadex.modules.AppDialogs.createMessageDialog(updateKeyValue.key, updateKeyValue.value);
            dialog.show(getSupportFragmentManager(), "error_network_dialog");
        } else {
            com.alsadex.modules.AppDialogs.configureDialog(dialog);
        }
    }

    public void onEventMainThread(FragmentEntry fragmentEntry) {
        // HD map fragments go through the storage permission check; any other fragment is added
        // under its entry title.
        if (fragmentEntry.fragment instanceof MapHDMViewerFragment) {
            mFragmentToDispatch = fragmentEntry.fragment;
            checkPermissionExternalStorage();
        } else {
            addFragment(fragmentEntry.fragment, fragmentEntry.title);
        }
    }

    public void onEventMainThread(RecordId recordId) {
        if (recordId.eventId == getEventID()) {
            getSupportLoaderManager().initLoader(R.id.loader_notifications_unread2,
                    null, mNotificationsUnreadLoaderCallbacks).forceLoad();
        }
    }

    /**
     * Progress events for other events are ignored; the bar stays indeterminate until a detail,
     * id-holder, event-switch or report event hides it.
     */
    public void onEventMainThread(UpdateCounter updateCounter) {
        if (updateCounter.getId() == getEventID()) {
            mSmoothProgressBar.setVisibility(View.VISIBLE);
            mSmoothProgressBar.bringToFront();
            mSmoothProgressBar.setIndeterminate(true);
        }
    }

    public void onEventMainThread(UpdateDetail updateDetail) {
        if (updateDetail.getId() == getEventID()) {
            mSmoothProgressBar.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(UpdateIdHolder updateIdHolder) {
        if (updateIdHolder.getId() == getEventID()) {
            mSmoothProgressBar.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(FlagHolder pFlagHolder) {
        // A true flag opens a non-cancelable progress dialog and a false flag dismisses it, so a
        // false flag expects a true one to have come first.
        if (pFlagHolder.getFlag()) {
            // Show progress dialog
            mProgressDialog = new ProgressDialogBuilder(this)
                    .createDialog();
            mProgressDialog.setMessage(getResources().getString(R.string.update_in_progress));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    public void onEventMainThread(Application.EventSwitchedEvent pEventSwitchedEvent) {
        mSmoothProgressBar.setVisibility(View.GONE);
        onUpdate();
    }

    public void onEventMainThread(Application.UpdateStartedEvent pUpdateStartedEvent) {
        mSmoothProgressBar.setVisibility(View.VISIBLE);
        mSmoothProgressBar.bringToFront();
        mSmoothProgressBar.setIndeterminate(true);
    }

    public void onEventMainThread(ReportStartEvent pReportStartEvent) {
        if (getEventID() == pReportStartEvent.getEventId()) {
            mSmoothProgressBar.setVisibility(View.VISIBLE);
            mSmoothProgressBar.bringToFront();
            mSmoothProgressBar.setIndeterminate(true);
        }
    }

    public void onEventMainThread(ReportSuccessEvent pReportSuccessEvent) {
        if (getEventID() == pReportSuccessEvent.getEventId()) {
            mSmoothProgressBar.setVisibility(View.GONE);
            Toast.makeText(this,
                    getResources().getString(R.string.success),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void onEventMainThread(ReportErrorEvent pReportErrorEvent) {
        if (getEventID() == pReportErrorEvent.getEventId()) {
            mSmoothProgressBar.setVisibility(View.GONE);
            Toast.makeText(this,
                    getResources().getString(R.string.error_try_again),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void onEventMainThread(MapViewerFragment.PathFindingEvent pathFindingEvent) {
        // When the viewer shows the start's map it moves to the destination's map, otherwise to
        // the start's map; that second path needs mStart set.
        if (getCurrentMapId() != null && mStart != null && mDestination != null && getCurrentMapId().equals(mStart.getMapId())) {
            onMapChanged(pathFindingEvent.getMessage(), mDestination.getMapId());
        } else {
            onMapChanged(pathFindingEvent.getMessage(), mStart.getMapId());
        }
    }

    public void onEventMainThread(PlanSelectedEvent planSelectedEvent) {
        addFragment(MapViewerFragment.newInstance(
                        planSelectedEvent.getModuleId(),
                        planSelectedEvent.getPlan().getId(),
                        planSelectedEvent.getEntity().getId()),
                "mapv");
    }

    public void onEventMainThread(GeoIdsEvent geoIdsEvent) {
        // Uses the last HD map module row of the current session, so at least one row must exist;
        // the geo ids come from the event.
        List<MapHDMobilModule> mapHDMobilModules = Application.getInstance().getCurrentSession()
                .getMapHDMobilModuleDao().queryBuilder().build().list();

        Bundle bundle = new Bundle();
        bundle.putString(fKEY_DISPATCH_MODULE_ID,
                mapHDMobilModules.get(mapHDMobilModules.size() - 1).getId());
        bundle.putBoolean(KEY_USE_START_GEO_ID, false);
        mFragmentToDispatch = MapHDMViewerFragment.newInstance(bundle, geoIdsEvent.getIds());
        checkPermissionExternalStorage();
    }

    public void onEventMainThread(ModuleSelectedEvent geoTourEvent) {
        List<MapHDMobilModule> mapHDMobilModules = Application.getInstance().getCurrentSession()
                .getMapHDMobilModuleDao().queryBuilder().build().list();

        Bundle bundle = new Bundle();
        bundle.putString(fKEY_DISPATCH_MODULE_ID,
                mapHDMobilModules.get(mapHDMobilModules.size() - 1).getId());
        // Same module lookup as the geo-ids event, but creates the fragment with a true flag and
        // does not set KEY_USE_START_GEO_ID.
        mFragmentToDispatch = MapHDMViewerFragment.newInstance(bundle, geoTourEvent.getIds(), true);
        checkPermissionExternalStorage();
    }

    public void onEventMainThread(LeadsErrorEvent leadsErrorEvent) {
        if (getEventID() == leadsErrorEvent.eventId
                && !TextUtils.isEmpty(leadsErrorEvent.message)) {
            Toast.makeText(this, leadsErrorEvent.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the event row by its id as text and, if it exists, records its language and then a
     * language for each external event. Any failure is logged and leaves the map as it was.
     */
    private void setmLangsMap(long eventId) {
        try {
            final InfoEvent event = Application.getInstance()
                    .getSession(eventId)
                    .getInfoEventDao()
                    .queryBuilder()
                    .where(InfoEventDao.Properties.Id.eq(String.valueOf(eventId)))
                    .build()
                    .unique();
            if (event != null) {
                addLangToMap(eventId, event.getLang(), event.getLangs(), event.getPlang());
                final List<ExternalEvent> externalEvents = Application.getInstance()
                        .getSession(eventId)
                        .getExternalEventDao()
                        .queryBuilder()
                        .build()
                        .list();
                if (!CollectionUtils.isEmpty(externalEvents)) {
                    for (final ExternalEvent each : externalEvents) {
                        GEMainActivity.addLangToMap(each.getEventId(), each.getLangs(), each.getPlang());
                    }
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e("Could not add lang to map", e);
        }
    }

    /**
     * A non-empty fixed language is stored only when the event has no language yet; otherwise one
     * is chosen from the list. Both paths set the application's debugMode flag.
     */
    public static void addLangToMap(long eventId, String lang, List<String> langs, String plang) {
        if (!TextUtils.isEmpty(lang)) {
            if (TextUtils.isEmpty(com.alsadex.Application.getInstance().getLangsMap(eventId))) {
                com.alsadex.Application.getInstance().setLangsMapIfAbsent(eventId, lang);
            }
            com.alsadex.Application.debugMode = true;
        } else {
            addLangToMap(eventId, langs, plang);
        }
    }

    /**
     * Picks the language: one entry is taken as is; with several, the device language wins, then
     * the already stored language, then plang. For example, ["en","fr","de"] on a German device
     * gives "de"; on an Italian device with "fr" stored it gives "fr". An empty list stores "".
     */
    public static void addLangToMap(long eventId, List<String> langs, String plang) {
        String chosenLang = "";
        if (langs.size() == 1) {
            chosenLang = langs.get(0);
        } else if (langs.size() > 1) {
            boolean chosen = false;
            for (int i = 0; i < langs.size(); i++) {
                if (langs.get(i).equals(Locale.getDefault().getLanguage())) {
                    chosen = true;
                    chosenLang = langs.get(i);
                }
            }
            if (!chosen) {
                for (int j = 0; j < langs.size(); j++) {
                    if (langs.get(j).equals(com.alsadex.Application.getInstance().getLangsMap(eventId))) {
                        chosen = true;
                        chosenLang = langs.get(j);
                    }
                }
            }
            if (!chosen) {
                chosenLang = plang;
            }
        }
        com.alsadex.Application.getInstance().setLangsMapIfAbsent(eventId, chosenLang);
        com.alsadex.Application.debugMode = true;
    }

    /**
     * An empty or null name changes nothing. "cn" and "zh" both map to Chinese and also become the
     * JVM default locale; other codes only update the application resources' configuration.
     */
    public static void setLocaleLang(String localeName) {
        if (!TextUtils.isEmpty(localeName)) {
            Locale newLocale = null;
            if(localeName.equals("cn")||localeName.equals("zh")){
                newLocale = new Locale("zh");
                Locale.setDefault(newLocale);
            } else {
                newLocale =  new Locale(localeName);
            }
            Resources res = com.alsadex.Application.getInstance().getResources();

            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = newLocale;
            res.updateConfiguration(conf, dm);

        }
    }

    /**
     * True while a permission request started here is awaiting its answer; onSaveInstanceState and
     * onRequestPermissionsResult both read it.
     */
    public static boolean checkPermission=false;
    private PermissionListener listener;
    public Bundle outState;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Below API 23 the state is always saved, re-applying the event locale when debugMode is
        // set. From API 23, while a permission request is pending, super is not called and the
        // bundle is only kept in outState.
        if (Build.VERSION.SDK_INT < 23) {
            if (com.alsadex.Application.debugMode) {
                setLocaleLang(com.alsadex.Application.getInstance().getLangsMap(getEventID()));
            }
            super.onSaveInstanceState(outState);
        } else {
            if (!BooleanUtils.nullToFalse(checkPermission)) {
                if (com.alsadex.Application.debugMode) {
                    setLocaleLang(com.alsadex.Application.getInstance().getLangsMap(getEventID()));
                }
                super.onSaveInstanceState(outState);
            } else {
                this.outState = outState;
            }
        }
    }

    /**
     * A PIS notification with an id is saved as an unseen push notification with a random push
     * code; no system notification is posted here.
     */
    @Override
    public void notifyPISNotification(PISNotificationExt se) {
        if (se != null) {
            if (!TextUtils.isEmpty(se.get_idNotif())) {

                Random wheel = new Random();
                int pushCode = wheel.nextInt(Integer.MAX_VALUE);

                PushNotification notification = new PushNotification();
                notification.setStatus(PushNotification.STATUS_UNSEEN);
                notification.setId(se.get_idNotif());
                notification.setTitle(se.get_titreNotifLocal());
                notification.setMessage(se.get_textNotifLocal());
                notification.setDate(new Date());
                notification.setPushCode(pushCode);

                final PushNotificationModule pushModule = new PushNotificationModule(getEventID());
                pushModule.saveNotification(notification);
            }
        }
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void notifyNewPosition(PISPositionExt position) {
        setMapLocationChanged(position, null);
    }

    @Override
    public void notifyNewPositionFromIBeacon(PISPositionExt position, PISIBeaconExt iBeacon) {
        setMapLocationChanged(position, iBeacon);
    }

    @Override
    public void notifyNewPositionFromServiceLocation(PISPositionExt position) {
        setMapLocationChanged(position, null);
    }


    /**
     * The services report in steps: ready with value 1 asks for an update check, an available
     * download with 1 requests it, and downloaded data with 1 is installed and the manager
     * initialised again.
     */
    @Override
    public void notifyServicesReady(int serviceDataAvailalability) {
        if (serviceDataAvailalability == 1) {
            myPISLocatorServicesManager.requestCheckDataUpdate();
        }
    }

    @Override
    public void notifyDataUpdateAvailableToDownload(int updateServiceScheduleDate) {
        if (updateServiceScheduleDate == 1) {
            myPISLocatorServicesManager.requestDownloadDataUpdate(true);
        }
    }

    @Override
    public void notifyDataUpdateAvailableToInstall(int downloadedDataAvailalability) {
        if (downloadedDataAvailalability == 1) {
            myPISLocatorServicesManager.requestInstallDataUpdate(true);
            myPISLocatorServicesManager.initialize(this, this);
        }
    }

    /**
     * Positions reach the map only while a location provider exists, location is ACTIVATED, and
     * that provider is the RenvoTia one.
     */
    private void setMapLocationChanged(PISPositionExt position, PISIBeaconExt iBeacon){
        if (MapViewerFragment.locationProvider != null &&
                MapViewerFragment.locationState == MapViewerFragment.LocationState.ACTIVATED) {
            if (MapViewerFragment.locationProvider instanceof RenvoTiaLocationProvider) {
                ((RenvoTiaLocationProvider) MapViewerFragment.locationProvider)
                        .onPosition(position, iBeacon);
            }
        }
    }


    /**
     * Nothing happens on devices without Bluetooth. Each call registers this activity as listener,
     * and services start once per process. The per-event key "notif_status_<eventId>" defaults to enabled.
     */
    public void addPISListeners(){
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Switch Bluetooth on if the device has it and it is disabled
        if (bluetoothAdapter != null) {
            // Bluetooth is switched on programmatically when it is off.
            if (!bluetoothAdapter.
                    isEnabled()) {
                bluetoothAdapter.enable();
            }
            // Adding / initializing Planet Intus Positioning SDK Listeners
            final boolean isFirstSetup = myPISLocatorServicesManager == null;

            myPISLocatorServicesManager = MyPISLocatorServicesManager.getInstance();

            myPISLocatorServicesManager.Add_LocationListerner(this, "PISGeoloc");
            myPISLocatorServicesManager.Add_DataUpdateListerner(this, "PISGeoloc");
            myPISLocatorServicesManager.initialize(this, this);

            final SharedPreferences prefs = Application.getInstance().getPrefs();
            // Builds the per-event key from the event id, for example "notif_status_42" for event
            // 42.
            final String preferenceKey = String.format("notif_status_%d", Long.valueOf(getEventID()));
            final boolean areNotificationsEnabled = prefs.getBoolean(preferenceKey, true);
            myPISLocatorServicesManager.set_LocalNotificationEnabled(areNotificationsEnabled);

            myPISLocatorServicesManager.set_ServiceNotificationListener(this);
            myPISLocatorServicesManager.set_LocationServiceEnabled(true);

            if (isFirstSetup) {
                myPISLocatorServicesManager.start_AllServices(this);
            }
        }
    }


    /**
     * With the camera permission already granted the QR scanner opens at once; otherwise a request
     * is sent and onRequestPermissionsResult calls this method again on success.
     */
    private void checkPermissionToLaunchCameraQrCode() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA_QRCODE);
        } else {
            performQRCodeClick();
        }
    }

    private void checkPermissionToLaunchCameraPhotobooth() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The photobooth request asks for camera and external-storage write together, yet only
            // the camera result decides whether the fragment opens.
            checkPermission = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CAMERA_PHOTOBOOTH);
        } else {
            addFragment(mFragmentToDispatch, "photobooth");
        }
    }

    /**
     * Further request codes in the same range; onRequestPermissionsResult acts on 1, 2 and 9 only
     * and lets the others through to its default case after the listener.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA_PROFILEPICTURE = 3;
    public static final int MY_PERMISSIONS_REQUEST_NOTE_MICRO = 4;
    public static final int MY_PERMISSIONS_REQUEST_NOTE_PHOTO = 5;
    public static final int MY_PERMISSIONS_REQUEST_LEADS_CAMERA = 6;
    public static final int MY_PERMISSIONS_REQUEST_GPS = 7;
    public static final int MY_PERMISSIONS_REQUEST_PLANET_INTUS = 8;
    public static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 9;
    public static final int MY_PERMISSIONS_REQUEST_MAPVIEW_CLICK_EVENT = 10;
    public static final int MY_PERMISSIONS_REQUEST_NOTE_VIDEO = 11;


    public void checkPermissionExternalStorage() {
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Both storage permissions must be granted before the parked fragment is added under
        // "hdmmap", so mFragmentToDispatch must be set before this call.
        if ((ContextCompat.checkSelfPermission(GEMainActivity.this,
                PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(GEMainActivity.this,
                PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)) {
            addFragment(mFragmentToDispatch, "hdmmap");
        } else {
            // Fixes the activity to its current orientation before the permission dialog shows, so
            // the screen does not rotate while the request is pending.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            checkPermission = true;
            ActivityCompat.requestPermissions(GEMainActivity.this, PERMISSIONS, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An optional listener sees every permission result before the request codes handled here.
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA_QRCODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling the check again after a grant re-reads the permission and then opens
                    // the scanner.
                    checkPermissionToLaunchCameraQrCode();
                } else {
                    onSaveInstanceState(outState);
                }
                // Cleared after each handled request so later state saves reach super again.
                checkPermission = false;
                break;
            }
            case MY_PERMISSIONS_REQUEST_CAMERA_PHOTOBOOTH: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionToLaunchCameraPhotobooth();
                } else {
                    onSaveInstanceState(outState);
                }
                checkPermission = false;
                break;
            }
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                boolean bln = true;
                // Every entry must be granted; an empty result array counts as granted here and
                // leads back into the check.
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        bln = false;
                        break;
                    }
                }
                if (bln) {
                    checkPermissionExternalStorage();
                } else {
                    onSaveInstanceState(outState);
                }
                checkPermission = false;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Re-applies the top fragment's background when the content view's size changes. Sizes start
     * from the view's size at construction, 0×0 if it has not been laid out yet, so a first layout
     * at 1080×1920 triggers one update; a layout reporting 0 in both dimensions is ignored.
     */
    private class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int cachedHeight;
        private int cachedWidth;

        private MainLayoutListener() {
            final View content = findViewById(android.R.id.content);
            if (content != null) {
                cachedHeight = content.getHeight();
                cachedWidth = content.getWidth();
            }
        }

        @Override
        public void onGlobalLayout() {
            final View content = findViewById(android.R.id.content);
            final GEBasicFragment lastFragment = getLastFragment();
            if ((content != null) && (lastFragment != null)) {
                final int newHeight = content.getHeight();
                final int newWidth = content.getWidth();
                if (((newHeight != cachedHeight) && (newHeight > 0)) || ((newWidth != cachedWidth) && (newWidth > 0))) {
                    cachedHeight = newHeight;
                    cachedWidth = newWidth;
                    lastFragment.applyBackground();
                }
            }
        }
    }


    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
        return;
    }
}
