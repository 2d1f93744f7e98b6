/*
 * Serves as the process-wide hub for an event app: a stack of event ids decides the current event,
 * and each event has its own SQLite file opened through greenDAO's DaoMaster. The database is
 * reopened lazily whenever a caller asks for a session of an event other than the one whose file
 * is open. Switching, popping or applying a downloaded database update clears the static module
 * and style caches through resetCaches, so they rebuild from the new event's data. Per-event
 * settings such as data versions, tokens, flags and cached JSON live in SharedPreferences under
 * keys that end in the event id. V4 requesters are cached per event under a lock, and UpdateDetail
 * posts on the EventBus trigger beacon refresh and upload work.
 */
package com.alsadex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsadex.beacon.BeaconService;
import com.alsadex.beacon.BeaconServiceFactory;
import com.alsadex.common.dto.EventIdHolder;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.leads.SendMyVisitTask;
import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.eventdata.EventScopedSingleton;
import com.alsadex.eventdata.EventsStore;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.eventdata.SchemaMigrator;
import com.alsadex.eventdata.SplashManager;
import com.alsadex.modules2.BadgeModule;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.modules2.InfoModule;
import com.alsadex.modules2.LiveSettings;
import com.alsadex.modules2.MapSource;
import com.alsadex.modules2.MediaSource;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.MyAgendaProvider;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.SearchModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.modules2.VoteModule;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.modules2.WebsiteModule;
import com.alsadex.colors.AgendaHeaderStyle;
import com.alsadex.colors.BadgeButton;
import com.alsadex.colors.CachedTheme;
import com.alsadex.colors.ConfiButton;
import com.alsadex.colors.EmptyButton;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.InfoButton;
import com.alsadex.colors.LiveButton;
import com.alsadex.colors.MenuTemplateButton;
import com.alsadex.colors.NetworkingHeaderStyle;
import com.alsadex.colors.QrCodeHeaderStyle;
import com.alsadex.colors.DefaultButton;
import com.alsadex.colors.MapHdMobilButton;
import com.alsadex.colors.NoneButton;
import com.alsadex.colors.PlaceholderButton;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.dao.DaoMaster;
import com.alsadex.dao.DaoSession;
import com.alsadex.exceptions.CrashHandler;
import com.alsadex.exceptions.DBInitException;
import de.greenrobot.event.EventBus;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.modules.attendeedirectory.AttendeeDirectorySocketManager;
import com.alsadex.modules.basic.ActivityLaunchTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.eventslauncher.InfoEventStartComparator;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.requesters.ApiServiceFactory;
import com.alsadex.requesters.v4.V4EventRequester;
import com.alsadex.services.UploadTaskService;
import com.alsadex.utils.LogAdapter;
import com.alsadex.utils.FileUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.JsonUtils;

import io.fabric.sdk.android.Fabric;

import logging.core.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The instance is published through getInstance only once onCreate runs. Of the shared state, only
 * the requesters map is guarded by a lock; the event stack, database and caches are read and
 * written without one.
 */
public class Application extends android.app.Application implements ReactApplication {
    private static Application instance;
    /**
     * Created on first use and dropped by resetCaches, so its contents never survive an event
     * switch.
     */
    private static Bundle globalBundle;
    private static AttendeeDirectorySocketManager attendeeDirectory;
    /**
     * Three states: null means not read yet. onCreate and resetCaches set it back to null, so the
     * flag is read again for the new current event.
     */
    private static Boolean mooBoxActivated = null;
    public static boolean debugMode = false;
    /**
     * Wraps the database of exactly one event; getSession and getDaoMaster replace it when another
     * event is asked for, and applyPendingUpdate nulls it so the moved-in file gets reopened.
     */
    private DaoMaster daoMaster;
    private DaoMaster.OpenHelper openHelper;
    /**
     * Both caches belong to the current event and are cleared on every switch or pop.
     */
    private InfoEvent currentEvent;
    private TimeZone timeZone;
    /**
     * The head is the current event; switchEvent pushes and popEvent pops. It stays null until
     * onCreate, which pushes 6070 as the first entry.
     */
    private Deque<Long> eventStack;
    private BeaconService beaconService;
    /**
     * Guards the lazy creation of requesters and every read or write of that map.
     */
    private ReentrantLock requesterLock = new ReentrantLock();
    private LongSparseArray<V4EventRequester> requesters;
    private ActivityLaunchTracker activityLaunchTracker;
    private boolean updatePending;
    /**
     * Path of the database opened most recently, written by openDatabase.
     */
    private String databasePath;
    private static LocationManager locationManager;
    /**
     * Parsed from preferences once; this class never clears it afterwards, so later changes to the
     * stored JSON are not seen.
     */
    private List<InfoEvent> cachedInfoEvents;


    /**
     * Posted by applyPendingUpdate before the update file is moved over the live database.
     */
    public static class UpdateStartedEvent {
    }

    public static class PlaceholderState {

    }

    /**
     * Posted once an update has been applied, carrying the id of the event whose database changed.
     */
    public static class EventSwitchedEvent {
        private final long eventId;

        public EventSwitchedEvent(long eventId) {
            this.eventId = eventId;
        }
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so that classes in secondary dex files can already be loaded
        // when onCreate uses them.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        mooBoxActivated = null;
        updatePending = false;
        eventStack = new ArrayDeque<>();
        activityLaunchTracker = new ActivityLaunchTracker();
        // Seeds the stack so that getCurrentEventId returns 6070 until the first switchEvent.
        eventStack.push(6070L);

        EventBus eventBus = EventBus.getDefault();
        // Registration is what makes onEventMainThread(UpdateDetail) receive posted updates.
        eventBus.register(this);
        Logger.addAdapter(new LogAdapter());

        Fabric.with(new Fabric.Builder(this)
                .kits(new com.crashlytics.android.Crashlytics())
                .debuggable(true)
                .build());
        GEBaseActivity.setCrashlyticsInformations();

        try {
            // A failure to install the handler is only logged, so startup goes on with the
            // previous handler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        } catch (Exception e) {
            Logger.reportException(e, "Unable to set DefaultUncaughtExceptionHandler");
        }
        beaconService = BeaconServiceFactory.create(this);
    }

    /**
     * Derives the file name from the id, e.g. 42 gives eventhub42.db, while 0 or a negative id
     * gives eventhub.db. It replaces openHelper, databasePath and daoMaster, so every later
     * session uses the new file.
     */
    private void openDatabase(final long eventId) {
        String dataBaseName;
        if (eventId > 0) {
            dataBaseName = "eventhub" + eventId + ".db";
        } else {
            dataBaseName = "eventhub.db";
        }

        openHelper = new DaoMaster.OpenHelper(this, dataBaseName, null) {
            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // Databases at schema version 213 or below are rebuilt from scratch; newer ones
                // get a stepwise migration from oldVersion to newVersion.
                if (oldVersion <= 213) {
                    DaoMaster.dropAllTables(database, true);
                    SchemaMigrator.migrate(database);
                    // Stores an empty language map so that setLangsMapIfAbsent, which only writes
                    // when the stored map is empty, will save the map again for the rebuilt data.
                    resetLangsMap(eventId);
                    // Recreates the schema, since every table was dropped above.
                    onCreate(database);
                } else {
                    SchemaMigrator.migrate(database, oldVersion, newVersion);
                }
            }
        };
        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.setLockingEnabled(false);
        // Remembered for getDatabasePath.
        databasePath = database.getPath();
        daoMaster = new DaoMaster(database);
    }

    /**
     * Opens the database only when none has been opened yet. Once any file is open, its path is
     * returned as stored, whichever eventId is passed.
     */
    public String getDatabasePath(long eventId) {
        if (databasePath == null) {
            openDatabase(eventId);
        }
        return databasePath;
    }

    public String getAppPackage() {
        return getApplicationInfo().packageName;
    }

    public SharedPreferences getPrefs() {
        return getSharedPreferences(getAppPackage(), Context.MODE_PRIVATE);
    }

    public static boolean isTestMode() {
        return false;
    }

    public long getCurrentEventId() {
        // Null stack, which only happens before onCreate, gives 6070; an empty stack gives 0;
        // otherwise the head is returned.
        return (eventStack == null) ? 6070L : (eventStack.isEmpty() ? 0 : eventStack.peekFirst());
    }

    /**
     * Finds the event pushed just before currentEventId. It returns 0 for a missing or empty stack
     * or when the current id is 6070, and the single entry when only one is stacked. With push
     * order [6070, 5, 9], current 9 gives 5 and current 5 gives 6070; an id not on the stack, such
     * as 7, falls through to the head, 9. If an id was pushed twice, its first occurrence in push
     * order decides.
     */
    public long getPreviousEventId(long currentEventId) {
        long ret = 0;
        if (eventStack == null || eventStack.isEmpty() || currentEventId == 6070) {
            return ret;
        }
        if (eventStack.size() == 1) {
            ret = eventStack.peekFirst();
        } else {
            // Reverses the stack into push order: after pushes 6070, 5 and 9, pushOrder is
            // [6070, 5, 9].
            List<Long> pushOrder = new ArrayList<>();
            for (Long id : eventStack) {
                pushOrder.add(0, id);
            }
            // Starts at 1 because the first pushed entry has no predecessor.
            for (int i = 1; i < pushOrder.size(); i++) {
                if (currentEventId == pushOrder.get(i)) {
                    ret = pushOrder.get(i - 1);
                    return ret;
                }
            }
            ret = eventStack.peekFirst();
        }
        return ret;
    }

    /**
     * Reloads when nothing is cached or the cached event belongs to another id. The query has no
     * filter, so it relies on each per-event database holding a single InfoEvent row; greenDAO's
     * unique throws when more than one row matches and returns null when none does.
     */
    public InfoEvent getCurrentEvent() {
        if (currentEvent == null || currentEvent.getId() != getCurrentEventId()) {
            currentEvent = getCurrentSession().getInfoEventDao().queryBuilder().unique();
            // Cleared so getEventTimeZone derives the zone again from the freshly loaded event.
            timeZone = null;
        }
        return currentEvent;
    }

    /**
     * Uses the event's timezone id when it has one and falls back to the device default otherwise.
     * TimeZone.getTimeZone returns GMT for an id it does not know. The result is cached until the
     * event changes.
     */
    public TimeZone getEventTimeZone() {
        getCurrentEvent();
        if (timeZone == null && currentEvent != null && !TextUtils.isEmpty(currentEvent.getTimezone())) {
            timeZone = TimeZone.getTimeZone(currentEvent.getTimezone());
        } else if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    /**
     * Does nothing when id is already current. Otherwise it asks for the old event's statistics to
     * be sent, drops the cached event and zone, pushes the new id and clears all module caches. An
     * id already deeper in the stack is pushed again rather than moved.
     */
    public void switchEvent(long id) {
        final long oldEventId = getCurrentEventId();
        if (id != oldEventId) {
            StatsTracker.getInstance().requestSendStats(oldEventId);
            timeZone = null;
            currentEvent = null;
            eventStack.push(id);
            resetCaches();
        }
    }

    /**
     * Removes the current event and returns the id that is current afterwards. nextEventId is read
     * before any re-push, so popping the last entry returns 0; the ended id is then pushed back,
     * so the stack never stays empty and that event remains current. For example, a stack holding
     * only 6070 returns 0 and still holds 6070. Statistics are requested only when another event
     * remains, but caches are cleared in both cases.
     */
    public long popEvent() {
        long endedEventId = eventStack.pop();
        long nextEventId = getCurrentEventId();

        if (eventStack.isEmpty()) {
            eventStack.push(endedEventId);
        } else {
            StatsTracker.getInstance().requestSendStats(endedEventId);
        }

        timeZone = null;
        currentEvent = null;
        resetCaches();
        return nextEventId;
    }

    public DaoSession getCurrentSession() {
        return getSession(getCurrentEventId());
    }

    /**
     * Opens a separate file whose name matches openDatabase's plus a "-update" suffix, e.g. 42
     * gives eventhub42.db-update. The master built here is not stored in daoMaster, so the live
     * session of the current event is left alone.
     */
    public DaoSession createUpdateSession(long eventId) {
        String dataBaseName;
        if (eventId > 0) {
            dataBaseName = "eventhub" + eventId + ".db-update";
        } else {
            dataBaseName = "eventhub.db-update";
        }
        final DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, dataBaseName, null);
        final SQLiteDatabase db = helper.getWritableDatabase();
        final DaoMaster master = new DaoMaster(db);
        return master.newSession();
    }

    /**
     * Does work only when the ready flag for this event is set in preferences. It posts the start
     * event, prepares the migrator, moves the "-update" file that lies next to the live database
     * over it, clears the flag and then announces the switch and the finished update. Because the
     * flag is cleared, a second call does nothing until setUpdateReady(eventId, true) runs again.
     */
    public void applyPendingUpdate(final long eventId) {
        if (isUpdateReady(eventId)) {
            EventBus.getDefault().post(new UpdateStartedEvent());
            SchemaMigrator.prepare(eventId);
            final String dbPath = getSession(eventId).getDatabase().getPath();
            final String updatePath = dbPath + "-update";
            // The move, the cache reset and the dropping of daoMaster all run inside a transaction
            // on the session of the database being replaced.
            getSession(eventId).runInTx(
                    new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.moveFile(updatePath, dbPath);
                            resetCaches();
                            // Without this, getSession would keep handing out sessions on the
                            // handle of the replaced file; with it, the next call reopens the
                            // moved file.
                            daoMaster = null;
                        }
                    }
            );
            setUpdateReady(eventId, false);
            EventBus.getDefault().post(new EventSwitchedEvent(eventId));
            EventBus.getDefault().post(new UpdateDetail(eventId, true, null, true));
        }
    }

    /**
     * Copies the live database over the "-update" path, so the update file matches the installed
     * data again.
     */
    public void revertDatabaseUpdate(long eventId) {
        final String dbPath = getSession(eventId).getDatabase().getPath();
        final String updatePath = dbPath + "-update";
        FileUtils.copyFile(dbPath, updatePath, false);
    }

    /**
     * Reopens only when no database is open or the open path does not end with this event's file
     * name. For an id of 0 or below the suffix is just ".db", which every event's file ends with,
     * so whatever database is open is reused; eventhub.db is opened only when nothing is open yet.
     * Each call returns a new session.
     */
    public DaoSession getSession(long eventId) {
        String regex;
        if (eventId > 0) {
            regex = "eventhub" + eventId + ".db";
        } else {
            regex = ".db";
        }
        if (daoMaster == null || !daoMaster.getDatabase().getPath().endsWith(regex)) {
            openDatabase(eventId);
        }
        return daoMaster.newSession();
    }

    /**
     * Uses the same reopen rule as getSession but hands back the master itself.
     */
    public DaoMaster getDaoMaster(long eventId) {
        String regex;
        if (eventId > 0) {
            regex = "eventhub" + eventId + ".db";
        } else {
            regex = ".db";
        }
        if (daoMaster == null || !daoMaster.getDatabase().getPath().endsWith(regex)) {
            openDatabase(eventId);
        }
        return daoMaster;
    }

    /**
     * Probes the database by loading the InfoEvent with key 1. A missing row yields null and still
     * counts as valid; only an exception, such as a missing table or a broken file, is turned into
     * DBInitException.
     */
    public boolean isDatabaseValid(long eventId) throws DBInitException {
        DaoSession newSession = getDaoMaster(eventId).newSession();

        try {
            newSession.getInfoEventDao().load(1L);
            return true; // everything is fine

        } catch (Exception e) {
            // something wrong with our new database, shouldn't install it
            throw new DBInitException("Error while testing database after copy: " + e.toString(), e);
        }
    }

    public void setUpdatePending(boolean pending) {
        updatePending = pending;
    }

    /**
     * Read lazily from InfoModule for the current event. Lookup failures are swallowed, and while
     * no event is found the flag stays null, so every call retries and returns false meanwhile.
     */
    public boolean isMooBoxActivated() {
        if (mooBoxActivated == null) {
            InfoEvent infoEvent = null;
            try {
                infoEvent = InfoModule.getInstance().getInfoEvent(getCurrentEventId());
            } catch (Exception ignore) {
                // do nothing
            }
            if (infoEvent != null) {
                mooBoxActivated = infoEvent.isMooBoxActivated();
            }
        }
        return (mooBoxActivated == null) ? false : mooBoxActivated;
    }

    public int getVersion() {
        // The version keys end in the event id, and 0 means that no version is stored for that
        // event.
        return getPrefs().getInt("version_" + getCurrentEventId(), 0);
    }


    public int getVersionV4() {
        return getPrefs().getInt("versionv4_" + getCurrentEventId(), 0);
    }

    public int getVersionForEvent(long eventId) {
        return getPrefs().getInt("version_" + String.valueOf(eventId), 0);
    }

    public int getVersionV4ForEvent(long eventId) {
        return getPrefs().getInt("versionv4_" + String.valueOf(eventId), 0);
    }

    public void setVersion(long eventId, int version) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("version_" + String.valueOf(eventId), version);
        editor.apply();
    }

    public void setVersionV4(long eventId, int version) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("versionv4_" + String.valueOf(eventId), version);
        editor.apply();
    }

    /**
     * Stored under its own key, separate from the v3 and v4 data versions.
     */
    public void setAdvVersion(long eventId, int version) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("version_adv_" + String.valueOf(eventId), version);
        editor.apply();
    }

    public int getAdvVersion(long eventId) {
        return getPrefs().getInt("version_adv_" + String.valueOf(eventId), 0);
    }

    /**
     * Removes all three version keys and sets the last my-visit timestamp back to 0, so the next
     * data load for the event starts from nothing.
     */
    public void clearVersions(long eventId) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("version_" + String.valueOf(eventId)).remove("versionv4_" + String.valueOf(eventId)).remove("version_adv_" + String.valueOf(eventId));
        editor.apply();
        setLastMyVisitTimestamp(eventId, 0);
    }

    public void saveRegistrationId(String registrationId, long eventId) {
        // Uses the same preferences file that getAppPrefs opens, so needsRegistration and
        // isRegistered see this value.
        SharedPreferences prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString(String.format("registration_id_%d", eventId), registrationId).apply();
    }

    // no registration id stored and notifications enabled
    public boolean needsRegistration(long eventId) {
        SharedPreferences prefs = getAppPrefs();
        boolean regId = TextUtils.isEmpty(prefs.getString(String.format("registration_id_%d", eventId), null));
        // A missing status counts as enabled.
        boolean checked = prefs.getBoolean(String.format("notif_status_%d", eventId), true);
        if (regId && checked) {
            return true;
        } else {
            return false;
        }
    }

    // registration id stored and notifications disabled
    public boolean isRegistered(long eventId) {
        SharedPreferences prefs = getAppPrefs();
        boolean regId = !TextUtils.isEmpty(prefs.getString(String.format("registration_id_%d", eventId), null));
        // A missing status reads as true, so an event without a stored status is never reported as
        // registered here.
        boolean unchecked = !prefs.getBoolean(String.format("notif_status_%d", eventId), true);
        if (regId && unchecked) {
            return true;
        } else {
            return false;
        }
    }

    public void setReloadDesign(boolean reloadDesign) {
        getAppPrefs().edit().putBoolean("key_preferences_reload_design", reloadDesign).apply();
    }

    public boolean shouldReloadDesign() {
        return getAppPrefs().getBoolean("key_preferences_reload_design", false);
    }

    /**
     * Moves a token stored under the old global key onto this event. When the global token is
     * empty, or the event already has its own token, the event's token is returned, which may be
     * null. Otherwise the global token is copied to this event, the global key is removed (a null
     * putString deletes the key) and the token is returned; the first event to ask takes it, and
     * later events get null.
     */
    public String getAccessToken(long eventId) {
        String fallbackToken = getAppPrefs().getString("key_preferences_access_token", null);
        String currentEventToken = getAppPrefs().getString(String.format("key_preferences_access_token_%s", eventId), null);
        if (TextUtils.isEmpty(fallbackToken) || !TextUtils.isEmpty(currentEventToken)) {
            return currentEventToken;
        } else {
            setAccessToken(eventId, fallbackToken);
            getAppPrefs().edit().putString("key_preferences_access_token", null).apply();
            return fallbackToken;
        }
    }

    public void setAccessToken(long eventId, String accessToken) {
        getAppPrefs().edit().putString(String.format("key_preferences_access_token_%s", eventId), accessToken).apply();
    }

    /**
     * Applies to refresh tokens the same one-time move from the global key that getAccessToken
     * applies to access tokens.
     */
    public String getRefreshToken(long eventId) {
        String fallbackToken = getAppPrefs().getString("key_preferences_refresh_token", null);
        String currentEventToken = getAppPrefs().getString(String.format("key_preferences_refresh_token_%s", eventId), null);
        if (TextUtils.isEmpty(fallbackToken) || !TextUtils.isEmpty(currentEventToken)) {
            return currentEventToken;
        } else {
            setRefreshToken(eventId, fallbackToken);
            getAppPrefs().edit().putString("key_preferences_refresh_token", null).apply();
            return fallbackToken;
        }
    }

    public void setRefreshToken(long eventId, String refreshToken) {
        getAppPrefs().edit().putString(String.format("key_preferences_refresh_token_%s", eventId), refreshToken).apply();
    }

    /**
     * Shares its key space with the per-event refresh tokens: a label of "42" reads and writes the
     * same entry as event 42.
     */
    public String getRefreshTokenByKey(String keyLabel) {
        return getAppPrefs().getString(String.format("key_preferences_refresh_token_%s", keyLabel), null);
    }

    public void setRefreshTokenByKey(String keyLabel, String refreshToken) {
        getAppPrefs().edit().putString(String.format("key_preferences_refresh_token_%s", keyLabel), refreshToken).apply();
    }

    public boolean isBarcodeReminderStopped(long eventId) {
        return getAppPrefs().getBoolean(String.format("key_preferences_stopremindme_barcode_reader_%s", eventId), false);
    }

    public void setBarcodeReminderStopped(long eventId, boolean stopped) {
        getAppPrefs().edit().putBoolean(String.format("key_preferences_stopremindme_barcode_reader_%s", eventId), stopped).apply();
    }

    public String getLangsMap(long eventId) {
        return getAppPrefs().getString(String.format("key_preferences_langs_map_%s", eventId), null);
    }

    /**
     * Writes only while the stored map is missing or empty; resetLangsMap empties it to allow
     * another write.
     */
    public void setLangsMapIfAbsent(long eventId, String langMap) {
        String currentMap = getAppPrefs().getString(String.format("key_preferences_langs_map_%s", eventId), "");
        if (TextUtils.isEmpty(currentMap)) {
            getAppPrefs().edit().putString(String.format("key_preferences_langs_map_%s", eventId), langMap).apply();
        }
    }

    public String getLeadsTrackerForAccount(long eventId) {
        return getLeadsTracker(getProfileAccountName(eventId));
    }

    /**
     * Returns null for an empty or null identifier without touching preferences.
     */
    public String getLeadsTracker(String identifiers) {
        if (!TextUtils.isEmpty(identifiers)) {
            return getAppPrefs().getString(String.format("key_preferences_leads_tracker_%s", identifiers), null);
        }
        return null;
    }

    public void setLeadsTracker(String identifiers, String leadsTrackerJson) {
        getAppPrefs().edit().putString(String.format("key_preferences_leads_tracker_%s", identifiers), leadsTrackerJson).apply();
    }

    /**
     * Snapshots every LeadsEncounter row of the event's database as Gson JSON, storing an empty
     * string when there are none.
     */
    public void saveLeadsList(long eventId) {
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
        List<LeadsEncounter> leadsEncounterList = getSession(eventId).getLeadsEncounterDao().queryBuilder().list();

        if (leadsEncounterList.size() > 0) {
            final String JSON_leadsEncounterList = new Gson().toJson(leadsEncounterList);
            editor.putString("database_leads_list" + eventId, JSON_leadsEncounterList);
        } else {
            editor.putString("database_leads_list" + eventId, "");
        }

        editor.apply();
    }

    /**
     * Gson returns null for empty input, so an event with no saved list, or an empty one, yields
     * null rather than an empty list.
     */
    public List<LeadsEncounter> loadLeadsList(long eventId) {
        final String json = getAppPrefs().getString("database_leads_list" + eventId, "");
        final Type listType = new TypeToken<ArrayList<LeadsEncounter>>() {
        }.getType();

        return new Gson().fromJson(json, listType);
    }

    /**
     * Stores every qualifier row as JSON in the same way saveLeadsList stores encounters, with an
     * empty string for no rows.
     */
    public void saveQualifiersList(long eventId) {
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
        List<LeadsQualifierQualifiers> qualifiersList = getSession(eventId)
                .getLeadsQualifierQualifiersDao()
                .queryBuilder()
                .list();

        if (qualifiersList.size() > 0) {
            final String JSON_qualifiersList = new Gson().toJson(qualifiersList);
            editor.putString("database_qualifiers_list" + eventId, JSON_qualifiersList);
        } else {
            editor.putString("database_qualifiers_list" + eventId, "");
        }

        editor.apply();
    }

    /**
     * As with loadLeadsList, an absent or empty stored list gives null.
     */
    public List<LeadsQualifierQualifiers> loadQualifiersList(long eventId) {
        final String json = getAppPrefs().getString("database_qualifiers_list" + eventId, "");
        final Type listType = new TypeToken<ArrayList<LeadsQualifierQualifiers>>() {
        }.getType();

        return new Gson().fromJson(json, listType);
    }

    public void setShowDisclaimer(long eventId, boolean show) {
        getAppPrefs().edit().putBoolean(String.format("key_preferences_leads_show_disclaimer_%s", eventId), show).apply();
    }

    public boolean shouldShowDisclaimer(long eventId) {
        return getAppPrefs().getBoolean(String.format("key_preferences_leads_show_disclaimer_%s", eventId), true);
    }

    /**
     * Accepts only stored values that begin with the key prefix and strips it, e.g.
     * "preferences_profile_account_name_abc" gives "abc". Any other value, or none, gives null.
     * replace removes every occurrence of the prefix, not only the leading one.
     */
    public String getProfileAccountName(long eventId) {
        String result = Application.getInstance().getPrefs().getString(String.format("preferences_profile_account_name_%s", eventId), null);
        if (!TextUtils.isEmpty(result) && result.startsWith("preferences_profile_account_name_")) {
            return result.replace("preferences_profile_account_name_", "");
        }
        return null;
    }

    public boolean shouldShowSplash(long eventId) {
        return getAppPrefs().getBoolean(String.format("key_preferences_show_splash_%s", eventId), true);
    }

    public void setShowSplash(long eventId, boolean show) {
        getAppPrefs().edit().putBoolean(String.format("key_preferences_show_splash_%s", eventId), show).apply();
    }

    public void resetLangsMap(long eventId) {
        getAppPrefs().edit().putString(String.format("key_preferences_langs_map_%s", eventId), "").apply();
    }

    public SharedPreferences getAppPrefs() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean isGooglePlayAsked() {
        return getAppPrefs().getBoolean("key_preferences_googleplay_asked", false);
    }

    public void setGooglePlayAsked(boolean googlePlayAsked) {
        getAppPrefs().edit().putBoolean("key_preferences_googleplay_asked", googlePlayAsked).apply();
    }

    /**
     * Set once an update file is ready, and read and cleared by applyPendingUpdate.
     */
    public boolean isUpdateReady(long eventId) {
        return getAppPrefs().getBoolean(String.format("key_preferences_update_ready_%d", eventId), false);
    }

    public void setUpdateReady(long eventId, boolean updateReady) {
        getAppPrefs().edit().putBoolean(String.format("key_preferences_update_ready_%d", eventId), updateReady).apply();
    }

    public SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Only the portrait ratio is stored; landscape is its reciprocal, e.g. 0.75 stored gives
     * 1.333.
     */
    public float getLandscapeRatio() {
        return (1.0f / getPortraitRatio());
    }

    public float getPortraitRatio() {
        return getPrefs().getFloat("key_preferences_ratio_portrait", 1.0f);
    }

    /**
     * Stores the reciprocal, so 2.0 is saved as 0.5. A ratio of 0 stores Infinity, after which
     * getLandscapeRatio returns 0.
     */
    public void setLandscapeRatio(float ratio) {
        setPortraitRatio(1.0f / ratio);
    }

    public void setPortraitRatio(float ratio) {
        getPrefs().edit().putFloat("key_preferences_ratio_portrait", ratio).apply();
    }

    public float getScreenRatio() {
        return DeviceInfo.isLandscape() ? getLandscapeRatio() : getPortraitRatio();
    }

    public void setScale(float scale) {
        getPrefs().edit().putFloat("key_preferences_scale", scale).apply();
    }

    public float getScale() {
        return getPrefs().getFloat("key_preferences_scale", 1.0f);
    }

    public BeaconService getBeaconService() {
        return beaconService;
    }

    public static Bundle getGlobalBundle() {
        if (globalBundle == null) {
            globalBundle = new Bundle();
        }

        return globalBundle;
    }

    /**
     * The event platform's v3 API; the system property eventhub.api.url points it elsewhere, such
     * as at the server of stubs/server on this machine.
     */
    public static String getApiUrl() {
        return System.getProperty("eventhub.api.url", "https://v3.eventhub.example");
    }

    /**
     * The event platform's v4 API; the system property eventhub.gapi.url points it elsewhere, such
     * as at the server of stubs/server on this machine.
     */
    public static String getGapiUrl() {
        return System.getProperty("eventhub.gapi.url", "https://gapi.eventhub.example/v1.2");
    }

    /**
     * Clears the static singletons and caches of buttons, header styles, modules and data stores,
     * so each one rebuilds from the event that is current at its next use. It is static so it can
     * run inside the update transaction as well as on switch and pop. It also drops the moo-box
     * flag and the global bundle.
     */
    public static void resetCaches() {
        BadgeButton.resetInstance();
        MenuTemplateButton.resetInstance();
        InfoButton.resetInstance();
        LiveButton.resetInstance();
        EmptyButton.resetInstance();
        HeaderStyle.reset();
        VisitHeaderStyle.resetInstance();
        QrCodeHeaderStyle.resetInstance();
        QrCodeHeaderStyle.resetInstance();
        CachedTheme.reset();
        NoneButton.resetInstance();
        PlaceholderButton.resetInstance();
        MapHdMobilButton.resetInstance();
        DefaultButton.resetInstance();
        ConfiButton.resetInstance();
        AgendaHeaderStyle.resetInstance();
        NetworkingHeaderStyle.resetInstance();
        BadgeModule.reset();
        InfoModule.reset();
        InfoDetailsModule.reset();
        MapSource.clearInstance();
        MediaSource.clearInstance();
        ModuleSource.clearInstance();
        VisitProvider.reset();
        SearchModule.reset();
        WebLinkUrl.clearInstance();
        WebsiteModule.reset();
        LiveSettings.reset();
        VoteModule.reset();
        MyAgendaProvider.reset();
        NetworkingModule.resetInstance();
        EventScopedSingleton.clearInstance();
        EventsStore.clearInstance();
        MenuStore.clearInstance();
        BitmapLoader.clearInstance();
        EventDataLoader.clearInstance();
        SplashManager.clearCache();
        SchemaMigrator.reset();

        mooBoxActivated = null;
        globalBundle = null;
    }

    /**
     * Parses the stored JSON once and sorts it with InfoEventStartComparator. Missing or empty
     * JSON returns null without caching anything, so the next call reads preferences again. A
     * parse failure is logged and also leaves null.
     */
    public List<InfoEvent> getCachedInfoEvents() {
        if (cachedInfoEvents == null) {
            String json = getPrefs().getString("key_preferences_cached_infoevents_json", null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            try {
                cachedInfoEvents = JsonUtils.getInstance().readValue(json, new TypeReference<List<InfoEvent>>() {
                });
                if (cachedInfoEvents != null) {
                    Collections.sort(cachedInfoEvents, new InfoEventStartComparator());
                }
            } catch (IOException e) {
                Logger.logException(e, "Error while parsing %s INTO List<InfoEvent>", json);
                cachedInfoEvents = null;
            }
        }
        return cachedInfoEvents;
    }

    public V4EventRequester getRequesterById(long eventId) {
        return getRequesterOrCreate(eventId, false);
    }

    /**
     * With fresh set, a new requester built with options is returned on every call and never
     * stored, so the cached one stays in place. Otherwise one requester per event id is created on
     * first use and reused; the lock makes concurrent first calls share a single instance.
     */
    public V4EventRequester getRequesterOrCreate(long eventId, boolean fresh) {
        V4EventRequester requester = null;
        try {
            requesterLock.lock();
            if (requesters == null) {
                requesters = new LongSparseArray<>();
            }
            if (fresh) {
                requester = ApiServiceFactory.createV4ServiceWithOptions(eventId, true);
            } else {
                requester = requesters.get(eventId);
                if (requester == null) {
                    requester = ApiServiceFactory.createV4Service(eventId);
                    requesters.put(eventId, requester);
                }
            }
        } finally {
            requesterLock.unlock();
        }
        return requester;
    }

    /**
     * Holds milliseconds since the epoch; 0 means no crash has been recorded.
     */
    public long getLastCrashTime() {
        return getPrefs().getLong("key_preferences_last_crash", 0);
    }

    public void recordCrashTime() {
        getPrefs().edit().putLong("key_preferences_last_crash", System.currentTimeMillis()).apply();
    }

    public void markVisitChanged(long eventId) {
        setVisitChanged(eventId, true);
    }

    /**
     * After storing the flag, posts an EventIdHolder so that subscribers can react for that event.
     */
    public void setVisitChanged(long eventId, boolean hasChanged) {
        getPrefs().edit().putBoolean(String.format("key_preferences_visit_changed_%d", eventId), hasChanged).apply();
        EventBus.getDefault().post(new EventIdHolder(eventId));
    }

    public ActivityLaunchTracker getActivityLaunchTracker() {
        return activityLaunchTracker;
    }

    public void setLastMyVisitTimestamp(long eventId, long timestamp) {
        getAppPrefs().edit().putLong(String.format("key_preferences_last_myvisit_timestamp_%d", eventId),
                timestamp).apply();
    }

    /**
     * Defaults to 0, and clearVersions also resets it to 0.
     */
    public long getLastMyVisitTimestamp(long eventId) {
        return getAppPrefs().getLong(String.format("key_preferences_last_myvisit_timestamp_%d", eventId),
                0);
    }

    public void setGuideFirstLaunch(boolean guideFirstLaunch) {
        getAppPrefs().edit().putBoolean("key_preferences_tutorial_guide_me_first_launch", guideFirstLaunch).apply();
    }

    public boolean isGuideFirstLaunch() {
        // Both tutorial flags default to true, so a tutorial counts as a first launch until it is
        // set to false.
        return getAppPrefs().getBoolean("key_preferences_tutorial_guide_me_first_launch", true);
    }

    public void setTrafficLightsFirstLaunch(boolean trafficLightsFirstLaunch) {
        getAppPrefs().edit().putBoolean("key_preferences_tutorial_traffic_lights_first_launch", trafficLightsFirstLaunch).apply();
    }

    public boolean isTrafficLightsFirstLaunch() {
        return getAppPrefs().getBoolean("key_preferences_tutorial_traffic_lights_first_launch", true);
    }

    public void setLicenceConfirmed(String identityLabel, boolean confirmed) {
        getAppPrefs().edit().putBoolean(String.format("key_preferences_leads_profile_licence_confirmed_%s", identityLabel), confirmed).apply();
    }

    public boolean isLicenceConfirmed(String identityLabel) {
        return getAppPrefs().getBoolean(String.format("key_preferences_leads_profile_licence_confirmed_%s", identityLabel), false);
    }

    /**
     * Called by EventBus on the main thread for each posted UpdateDetail. For an active update it
     * refreshes beacons for the event, puts a send-my-visit task at the front of the upload queue
     * and starts the upload service.
     */
    public void onEventMainThread(UpdateDetail o) {
        if (o.isActive()) {
            if (beaconService != null) {
                beaconService.onRefresh(o.getId());
            }
            UploadTaskManager.getInstance().addTaskFirst(new SendMyVisitTask(o.getId()));
            UploadTaskService.start(this);
        }
    }

    public void initLocationManager(){
        locationManager =  (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    }

    public void releaseLocationManager(){
        if(locationManager != null){
            locationManager = null;
        }
    }

    public AttendeeDirectorySocketManager getAttendeeDirectory(){
        return attendeeDirectory;
    }

    /**
     * Connects only when the current event's profile exists and its id is non-empty; that id is
     * passed as the email.
     */
    public void startAttendeeDirectory(Activity activity){
        if(ProfileModule.getInstance(getCurrentEventId()).getProfileEntity() != null){
            String email = ProfileModule.getInstance(getCurrentEventId()).getProfileEntity().getId();
            if(!TextUtils.isEmpty(email)){
                attendeeDirectory = new AttendeeDirectorySocketManager(activity, email);
                attendeeDirectory.connect();
            }
        }
    }

    /**
     * Disconnects but keeps the reference, so getAttendeeDirectory still returns the stopped
     * manager.
     */
    public void stopAttendeeDirectory(){
        if(attendeeDirectory != null){
            attendeeDirectory.disconnect();
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return null;
    }
}
