package com.alsadex.modules.leads;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.auth.LeadsAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsAskForId;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.utils.BooleanUtils;

import de.greenrobot.event.EventBus;

/**
 * Chooses the leads screen for a leads module: the login screen while the module works online and
 * no leads account is stored for the event, the name screen while the module asks for a name that
 * was not given yet, and the leads module screen otherwise.
 */
public class LeadsFragmentFactory {

    /**
     * One key per event and module; event 12 and module "m3" give leads_name_evt12_m3.
     */
    private static final String KEY_LEADS_NAME = "leads_name_evt%1$s_%2$s";

    /**
     * Posted when the leads module of an event cannot be opened; the message is shown to the user.
     */
    public static class LeadsErrorEvent {
        public final long eventId;
        public final String message;

        public LeadsErrorEvent(long eventId, String message) {
            this.eventId = eventId;
            this.message = message;
        }
    }

    /**
     * Selects the given module as the current leads module, then returns its screen.
     */
    public static Fragment create(Activity activity, String moduleId) {
        long eventId = Application.getInstance().getCurrentEventId();
        LeadsManager manager = new LeadsManager(eventId, moduleId);
        // A missing module is reported to the user, yet a screen is still returned.
        if (manager.getModule() == null) {
            EventBus.getDefault().post(new LeadsErrorEvent(eventId, activity.getString(R.string.error)));
        }
        return createFragment(activity, moduleId);
    }

    /**
     * The id of the leads module selected last.
     */
    public static String getDefaultModule() {
        return LeadsManager.getInstance().getModuleId();
    }

    public static Fragment createFragment(Activity activity, String moduleId) {
        long eventId = Application.getInstance().getCurrentEventId();

        // Login comes first, so an online module never asks for a name before an account exists.
        if (BooleanUtils.isTrue(LeadsSettings.getLeadsIsOnline())
                && LeadsAccountHelper.findAccount(activity, eventId) == null) {
            return LeadsAskForLoginFragment.newInstance(moduleId);
        }

        if (isNameRequired(eventId, moduleId)) {
            return LeadsAskForNameFragment.newInstance(moduleId);
        }

        return LeadsModuleFragment.newInstance(moduleId);
    }

    /**
     * Stores the name given on the name screen for the event and module, then returns the screen
     * that follows it. Returns null when the name is empty.
     */
    public static Fragment registerNameAndCreateFragment(Activity activity, String moduleId, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        long eventId = Application.getInstance().getCurrentEventId();
        // commit writes at once and reports success; on failure null is returned and no next
        // screen is chosen.
        boolean saved = Application.getInstance().getPrefs().edit()
                .putString(String.format(KEY_LEADS_NAME, eventId, moduleId), name)
                .commit();
        return saved ? createFragment(activity, moduleId) : null;
    }

    private static boolean isNameRequired(long eventId, String moduleId) {
        LeadsModule module = new LeadsManager(eventId, moduleId).getModule();
        // Without a module or its settings, no name is asked.
        if (module == null || module.getLeadsSettings() == null) {
            return false;
        }
        LeadsSettingsAskForId askForId = module.getLeadsSettings().getLeadsSettingsAskForId();
        if (askForId == null || !BooleanUtils.isTrue(askForId.getEnabled())) {
            return false;
        }
        // The name stays required until a non-empty one is stored under the key for this event and
        // module.
        return TextUtils.isEmpty(Application.getInstance().getPrefs()
                .getString(String.format(KEY_LEADS_NAME, eventId, moduleId), null));
    }
}
