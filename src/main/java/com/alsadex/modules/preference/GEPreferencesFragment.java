/*
 * Builds the event settings screen from an XML preference resource and keeps each setting in two
 * places. The first is a per-event key in the app's shared preferences; the second, when a profile
 * exists, is a ProfileSettings row that is also sent to the server. onCreate loads the profile
 * row, fills the widgets in initPreferences, then attaches change and click handlers in
 * bindListeners. Each change handler writes shared preferences and then calls saveSettings, which
 * reads those keys back, posts them as JSON in a background task and records the outcome in the
 * "preferences_send" flag that the next onCreate checks. Clearing the cache and signing out each
 * run on a worker thread behind a confirmation dialog and a progress dialog.
 */
package com.alsadex.modules.preference;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alsadex.Application;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.status.TimedEvent;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ui.dialogs.LicensesDialogBuilder;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.MyAgendaLnsProvider;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.dao.ProfileSettingsDao;
import de.greenrobot.event.EventBus;
import com.alsadex.models.AccountSetting;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.ProfileSettings;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.IntentFactory;
import com.alsadex.utils.NetworkUtils;

import logging.core.Logger;
import retrofit.client.Response;

public class GEPreferencesFragment extends PreferenceFragment {
    CheckBoxPreference notifPreference;
    PreferenceCategory networkingCategory;
    /**
     * Both networking checkboxes stay null whenever initPreferences removes the networking
     * category; saveSettings tests them for null, and the other users only touch them under the
     * same condition that kept the category.
     */
    CheckBoxPreference networkingPushPreference;
    CheckBoxPreference networkingMailPreference;
    CheckBoxPreference geolocPreference;
    Preference clearCachePreference;
    Preference licensesPreference;
    Preference versionPreference;
    Preference disconnectPreference;
    PreferenceCategory disconnectCategory;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    /**
     * Null when ProfileModule reports no profile entity; in that case profileSettings also stays
     * null and no setting is written to the database or sent.
     */
    private LnsEntity lnsEntity;
    private ProfileSettings profileSettings;
    /**
     * Read once in onCreate; it decides whether the networking and disconnect sections are kept
     * and whether their handlers are attached.
     */
    private boolean loggedIn;
    /**
     * Every shared preference key below ends with this id, so each event keeps its own values;
     * with a long, both the %s and %d formats produce the same decimal text.
     */
    private long eventId;
    private PreferenceScreen screen;
    private ListPreference syncModePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be inflated before initPreferences looks them up by key, and eventId
        // must be set before loadProfileSettings and before any key is formatted.
        addPreferencesFromResource(R.xml.ge_preferences);
        eventId = Application.getInstance().getCurrentEventId();
        sharedPreferences = Application.getInstance().getPrefs();
        // Must run before initPreferences, whose hasProfile checks read lnsEntity and
        // profileSettings.
        loadProfileSettings();
        loggedIn = ProfileModule.getInstance(eventId).hasProfile();
        initPreferences();
        bindListeners();
        // if the settings were not sent last time,
        // send them again
        if (!sharedPreferences.getBoolean("preferences_send", true)) {
            // The flag defaults to true, so a retry happens only after a background save has
            // finished and stored false.
            saveSettings();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog may still be showing if a worker thread is running, so it is
        // dismissed before the fragment goes away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the single ProfileSettings row whose IdLnsEntity matches the current profile
     * entity. If none is stored, a new unsaved object linked to that id is used, and saveSettings
     * later persists it with insertOrReplace. With no entity, both fields stay null.
     */
    private void loadProfileSettings() {
        lnsEntity = ProfileModule.getInstance(eventId).getProfileEntity();
        if (lnsEntity != null) {
            profileSettings = getProfileSettingsDao().queryBuilder().where(ProfileSettingsDao.Properties.IdLnsEntity.eq(lnsEntity.getId())).unique();
            if (profileSettings == null) {
                profileSettings = new ProfileSettings();
                profileSettings.setIdLnsEntity(lnsEntity.getId());
            }
        }
    }

    /**
     * Each widget's shown value is chosen in three steps: the widget's own XML default, then the
     * per-event shared preference, then the profile row when that row holds a non-null or
     * non-empty value. For a user with a profile, the stored profile values therefore win over the
     * local ones.
     */
    private void initPreferences() {
        screen = (PreferenceScreen) findPreference("preferenceScreen");
        syncModePreference = (ListPreference) findPreference("prefs_sync");

        // update mode (user db / global settings preferences)
        String updateMode = sharedPreferences.getString(String.format("key_preferences_settings_update_mode_%s", eventId), "");
        // if the user has signed in with global settings check if it had settings
        if (hasProfile() && !TextUtils.isEmpty(profileSettings.getUpdateMode())) {
            updateMode = profileSettings.getUpdateMode();
        }
        int syncModeValueIndex;
        // Maps the stored mode word to an entry index: "never" is 0, "wifi" 1, "always" 2, the
        // reverse of the mapping in bindListeners, saveSettings and onSaveInstanceState. For
        // example a stored "wifi" gives index 1, and the summary shows getEntries()[1]. Any other
        // word, including the empty default, falls back to parsing the list's current value as the
        // index.
        switch (updateMode) {
            case "always":
                syncModeValueIndex = 2;
                break;
            case "never":
                syncModeValueIndex = 0;
                break;
            case "wifi":
                syncModeValueIndex = 1;
                break;
            default:
                syncModeValueIndex = Integer.valueOf(syncModePreference.getValue());
                break;
        }
        syncModePreference.setSummary(syncModePreference.getEntries()[syncModeValueIndex]);

        // Notif
        notifPreference = (CheckBoxPreference) findPreference("notif_activate");
        boolean notifStatus = sharedPreferences.getBoolean(String.format("notif_status_%d", eventId), notifPreference.isChecked());
        // if the user has signed in with global settings check if it had settings
        if (hasProfile() && profileSettings.getSendPushGlobal() != null) {
            notifStatus = profileSettings.getSendPushGlobal();
        }
        notifPreference.setChecked(notifStatus);

        // Networking
        networkingCategory = (PreferenceCategory) findPreference("networkingCategory");
        // The networking section is kept only for a user with a profile row, a session and an
        // available attendee directory; otherwise it is removed and its two checkbox fields stay
        // null.
        if (!hasProfile() || !loggedIn || !ProfileModule.getInstance(eventId).isAttendeeDirectoryAvailable()) {
            screen.removePreference(networkingCategory);
        } else {
            // Networking push
            networkingPushPreference = (CheckBoxPreference) findPreference("networking_notif_activate");
            boolean networkingNotifPushStatus = sharedPreferences.getBoolean(String.format("key_preferences_settings_networking_push_%s", eventId), networkingPushPreference.isChecked());
            // hasProfile() is true in this branch, so profileSettings is non-null here without a
            // separate check.
            if (profileSettings.getSendPush() != null) {
                networkingNotifPushStatus = profileSettings.getSendPush();
            }
            networkingPushPreference.setChecked(networkingNotifPushStatus);
            // Networking mail
            networkingMailPreference = (CheckBoxPreference) findPreference("networking_mail_activate");
            boolean networkingNotifMailStatus = sharedPreferences.getBoolean(String.format("key_preferences_settings_networking_mail_%s", eventId), networkingMailPreference.isChecked());
            if (profileSettings.getSendMail() != null) {
                networkingNotifMailStatus = profileSettings.getSendMail();
            }
            networkingMailPreference.setChecked(networkingNotifMailStatus);
        }
        // GEOLOC
        geolocPreference = (CheckBoxPreference) findPreference("geoloc_activate");
        boolean geolocStatus = sharedPreferences.getBoolean(String.format("key_preferences_settings_geoloc_%s", eventId), geolocPreference.isChecked());
        if (hasProfile() && profileSettings.getHasGeoLoc() != null) {
            geolocStatus = profileSettings.getHasGeoLoc();
        }
        geolocPreference.setChecked(geolocStatus);

        // CLEAR CACHE
        clearCachePreference = findPreference("clear_cache");
        // LICENSES
        licensesPreference = findPreference("licenses");
        // VERSION
        versionPreference = findPreference("version");
        // DISCONNECT
        disconnectPreference = findPreference("disconnect");
        disconnectCategory = (PreferenceCategory) findPreference("disconnectCategory");

        // Without a session the whole disconnect category is dropped, and bindListeners skips its
        // handler under the same condition.
        if (!loggedIn) {
            screen.removePreference(disconnectCategory);
        }
    }

    /**
     * Must run after initPreferences, because every handler is attached to a field that method
     * assigned. Each setting handler writes the shared preference with apply(), copies the value
     * into profileSettings when a profile exists, then calls saveSettings, which reads the shared
     * preference rather than the widget. This order matters because a change listener runs before
     * the widget stores newValue. At that moment the widget still holds the old value, while
     * apply() has already put the new one in memory.
     */
    private void bindListeners() {
        // SYNC
        syncModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the selected entry value as text and is parsed as the index. For
                // example, choosing the second entry gives "1", the summary entries[1] and the
                // mode "wifi". An index outside 0 to 2 stores an empty mode.
                int newValueIndex = Integer.valueOf(newValue.toString());
                preference.setSummary(((ListPreference) preference).getEntries()[newValueIndex].toString());
                String updateMode = "";
                switch (newValueIndex) {
                    case 0:
                        updateMode = "never";
                        break;
                    case 1:
                        updateMode = "wifi";
                        break;
                    case 2:
                        updateMode = "always";
                        break;
                    default:
                        break;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(String.format("key_preferences_settings_update_mode_%s", eventId), updateMode);
                editor.apply();
                if (lnsEntity != null) {
                    profileSettings.setUpdateMode(updateMode);
                }
                saveSettings();
                return true;
            }
        });
        // NOTIFS
        notifPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The setting is stored, notifications are set up and the location manager is
                // updated only when Play Services are available; the handler returns true in
                // either case, so the checkbox changes either way.
                if (DeviceInfo.checkPlayServices(getActivity())) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(String.format("notif_status_%d", eventId), (Boolean) newValue);
                    editor.apply();
                    IntentFactory.setupNotifications(getActivity(), eventId);

                    // The manager sits in a static field of GEMainActivity that can be null, so it
                    // is only told about the change when present.
                    if (GEMainActivity.myPISLocatorServicesManager != null) {
                        GEMainActivity.myPISLocatorServicesManager.set_LocalNotificationEnabled((Boolean) newValue);
                    }
                    if (lnsEntity != null) {
                        profileSettings.setSendPushGlobal((Boolean) newValue);
                    }
                    saveSettings();
                }
                return true;
            }
        });

        // This is the same condition that kept the networking category in initPreferences, so both
        // networking fields are non-null whenever these handlers are attached.
        if (loggedIn && ProfileModule.getInstance(eventId).isAttendeeDirectoryAvailable() && hasProfile()) {
            // NETWORKING PUSH
            networkingPushPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(String.format("key_preferences_settings_networking_push_%s", eventId), (Boolean) newValue);
                    editor.apply();
                    if (lnsEntity != null) {
                        profileSettings.setSendPush((Boolean) newValue);
                    }
                    saveSettings();
                    return true;
                }
            });
            // NETWORKING MAIL
            networkingMailPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(String.format("key_preferences_settings_networking_mail_%s", eventId), (Boolean) newValue);
                    editor.apply();
                    if (lnsEntity != null) {
                        profileSettings.setSendMail((Boolean) newValue);
                    }
                    saveSettings();
                    return true;
                }
            });
        }
        // Geoloc
        geolocPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(String.format("key_preferences_settings_geoloc_%s", eventId), (Boolean) newValue);
                editor.apply();
                if (lnsEntity != null) {
                    profileSettings.setHasGeoLoc((Boolean) newValue);
                }
                saveSettings();
                return true;
            }
        });

        // CLEAR CACHE
        clearCachePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.settings_clear_cache_confirm);
                builder.setNegativeButton(Application.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(Application.getInstance().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-cancelable progress dialog covers the screen while the reload
                        // runs; this path never dismisses it, because the process ends at the
                        // close of the worker.
                        progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
                        progressDialog.setMessage(Application.getInstance().getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        final Activity activity = getActivity();
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The STARTED and ENDED events bracket the blocking refreshData
                                // call, so EventBus subscribers can react to the start and end of
                                // the reload.
                                EventBus.getDefault().post(new TimedEvent(eventId, TimedEvent.EventState.STARTED));
                                EventDataLoader.getInstance().refreshData(eventId);
                                EventBus.getDefault().post(new TimedEvent(eventId, TimedEvent.EventState.ENDED));
                                // These calls run on the worker thread and use the activity
                                // captured before the thread started.
                                activity.setResult(Activity.RESULT_FIRST_USER);
                                activity.finish();
                                // Restarts the app through the splash screen. A PendingIntent for
                                // SplashActivity is scheduled with AlarmManager 100 ms ahead in
                                // wall-clock time, then System.exit(0) ends the process.
                                // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the
                                // same request code before creating this one.
                                Intent mStartActivity = new Intent(activity, SplashActivity.class);
                                int mPendingIntentId = 123456;
                                PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                System.exit(0);
                            }
                        });
                        thread.start();
                    }
                });
                builder.create().show();
                return true;
            }
        });
        // findPreference returns null when the resource has no preference with this key, so the
        // handler is attached only when the entry exists.
        if (licensesPreference != null) {
            licensesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    LicensesDialogBuilder.newInstance().createDialog(getActivity()).show();
                    return true;
                }
            });
        }

        // VERSION
        versionPreference.setSummary(DeviceInfo.getAppVersionName());
        versionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shows the device id and the two version numbers the Application reports;
                // returning false leaves the click unconsumed.
                Toast.makeText(getActivity(), String.format("Device id: %s\nVersion v3: %d\nVersion v4: %d", DeviceInfo.getDeviceId(), Application.getInstance().getVersion(), Application.getInstance().getVersionV4()), Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // DISCONNECT
        if (loggedIn) {
            disconnectPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.sign_out_confirmation));
                    builder.setNegativeButton(Application.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton(Application.getInstance().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sign-out needs a fast network; on a slow one only a toast is shown
                            // and nothing is cleared.
                            if (!NetworkUtils.isHighSpeedNetwork()) {
                                Toast.makeText(getActivity(), getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
                                progressDialog.setMessage(Application.getInstance().getString(R.string.loading));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The steps run in order: server sign-out, token
                                        // invalidation, account removal, local cache resets and
                                        // data reload, then the activity finishes with
                                        // RESULT_FIRST_USER. An exception stops the sequence where
                                        // it occurred, leaving the earlier steps done. The catch
                                        // block then dismisses the progress dialog and shows a
                                        // toast on the UI thread.
                                        try {
                                            //delete token from server
                                            AuthClientFactory.getForEvent(eventId).profileSignOut();
                                            String accessToken = Application.getInstance().getAccessToken(eventId);
                                            //clear token cache
                                            ProfileAccountHelper.invalidateToken(Application.getInstance().getApplicationContext(), accessToken);
                                            // The account is removed only if one exists for this
                                            // event and the fragment is still attached, since the
                                            // AccountManager is obtained through getActivity().
                                            Account account = ProfileAccountHelper.findAccount(getActivity(), eventId);
                                            if (account != null && getActivity() != null) {
                                                ProfileAccountHelper.clearAccount(eventId);
                                                AccountManager.get(getActivity()).removeAccount(account, null, null);
                                            }
                                            // clear all the stuff
                                            new AttendeeModule().clearCache();
                                            MyAgendaLnsProvider.getInstance().reset();

                                            // Same STARTED, refresh, ENDED bracket as the cache
                                            // clear, so listeners see the post-sign-out reload the
                                            // same way.
                                            EventBus.getDefault().post(new TimedEvent(eventId, TimedEvent.EventState.STARTED));
                                            EventDataLoader.getInstance().refreshData(eventId);
                                            EventBus.getDefault().post(new TimedEvent(eventId, TimedEvent.EventState.ENDED));
                                            getActivity().setResult(Activity.RESULT_FIRST_USER);
                                            getActivity().finish();
                                        } catch (Exception e) {
                                            Logger.e("Error while trying to send signout confirmation to the server", e);
                                            // Read once into a local because the fragment may have
                                            // been detached while the worker ran; the toast uses
                                            // this same activity.
                                            final Activity activity = getActivity();
                                            if (activity != null) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (progressDialog != null) {
                                                            progressDialog.dismiss();
                                                        }
                                                        Toast.makeText(activity, activity.getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                                thread.start();
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
        }
    }

    /**
     * True only when both a profile entity and its settings object exist; given
     * loadProfileSettings, this holds exactly when ProfileModule returned an entity.
     */
    private boolean hasProfile() {
        return lnsEntity != null && profileSettings != null;
    }

    /**
     * Does nothing without a profile entity. Otherwise it builds an AccountSetting from the
     * per-event shared preferences, using a widget's current state as the default when its key was
     * never written.
     */
    private void saveSettings() {
        if (lnsEntity != null) {
            final AccountSetting accountSetting = new AccountSetting();
            String updateMode = sharedPreferences.getString(String.format("key_preferences_settings_update_mode_%s", eventId), "");
            // An empty stored mode is derived from the list's value with the same index mapping;
            // an index outside 0 to 2 leaves it empty.
            if (TextUtils.isEmpty(updateMode)) {
                int syncModeValueIndex = Integer.valueOf(syncModePreference.getValue());
                switch (syncModeValueIndex) {
                    case 0:
                        updateMode = "never";
                        break;
                    case 1:
                        updateMode = "wifi";
                        break;
                    case 2:
                        updateMode = "always";
                        break;
                }
            }
            accountSetting.getSettings().setUpdateMode(updateMode);

            boolean notif = sharedPreferences.getBoolean(String.format("notif_status_%d", eventId), notifPreference.isChecked());
            accountSetting.getSettings().setSendPushGlobal(notif);
            // The networking values are added only when their checkboxes exist, that is when the
            // networking section was kept.
            if (networkingPushPreference != null) {
                boolean networkingNotifPush = sharedPreferences.getBoolean(String.format("key_preferences_settings_networking_push_%s", eventId), networkingPushPreference.isChecked());
                accountSetting.getSettings().setSendPush(networkingNotifPush);
            }
            if (networkingMailPreference != null) {
                boolean networkingNotifMail = sharedPreferences.getBoolean(String.format("key_preferences_settings_networking_mail_%s", eventId), networkingMailPreference.isChecked());
                accountSetting.getSettings().setSendMail(networkingNotifMail);
            }
            boolean geoloc = sharedPreferences.getBoolean(String.format("key_preferences_settings_geoloc_%s", eventId), geolocPreference.isChecked());
            accountSetting.getSettings().setHasGeoLoc(geoloc);

            // The network call and the database write run off the main thread. The result decides
            // whether onCreate retries on the next open.
            new AsyncTask<Void, Void, Boolean>() {
                // success becomes true only after both the server call and the database write
                // return without an exception.
                Response response;
                boolean success = false;

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        Gson gson = new Gson();
                        // The server receives the settings built from shared preferences as JSON,
                        // while the row saved next is the profileSettings field that the change
                        // handlers updated.
                        response = Application.getInstance().getRequesterById(eventId).updateSettings(String.valueOf(eventId), gson.toJson(accountSetting.getSettings()));
                        Application.getInstance().getSession(eventId).getProfileSettingsDao().insertOrReplace(profileSettings);
                        success = true;
                    } catch (Exception e) {
                        Logger.e("Error while trying to update Settings", e);
                    }
                    return success;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Runs on the main thread; each finished task overwrites the flag, so the
                    // outcome of the last task to finish is what remains.
                    super.onPostExecute(result);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (result) {
                        editor.putBoolean("preferences_send", true);
                    } else {
                        editor.putBoolean("preferences_send", false);
                    }
                    editor.apply();
                }
            }.execute();
        }
    }

    /**
     * DAO from the current event's session; loadProfileSettings uses it to find the stored row.
     */
    private ProfileSettingsDao getProfileSettingsDao() {
        return Application.getInstance().getSession(eventId).getProfileSettingsDao();
    }

    /**
     * Copies each widget's current state into the same per-event keys the handlers use, so the
     * next initPreferences starts from these values. The networking keys are written only under
     * the condition that kept those widgets. An index outside 0 to 2 stores an empty mode, which
     * saveSettings later derives again from the list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int syncModeValueIndex = Integer.valueOf(syncModePreference.getValue());
        String updateMode = "";
        switch (syncModeValueIndex) {
            case 0:
                updateMode = "never";
                break;
            case 1:
                updateMode = "wifi";
                break;
            case 2:
                updateMode = "always";
                break;
        }
        editor.putString(String.format("key_preferences_settings_update_mode_%s", eventId), updateMode);
        editor.putBoolean(String.format("notif_status_%d", eventId), notifPreference.isChecked());
        if (hasProfile() && loggedIn && ProfileModule.getInstance(eventId).isAttendeeDirectoryAvailable()) {
            editor.putBoolean(String.format("key_preferences_settings_networking_push_%s", eventId), networkingPushPreference.isChecked());
            editor.putBoolean(String.format("key_preferences_settings_networking_mail_%s", eventId), networkingMailPreference.isChecked());
        }
        editor.putBoolean(String.format("key_preferences_settings_geoloc_%s", eventId), geolocPreference.isChecked());
        editor.apply();
        super.onSaveInstanceState(outState);
    }
}
