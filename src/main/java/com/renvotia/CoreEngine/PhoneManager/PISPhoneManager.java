package com.renvotia.CoreEngine.PhoneManager;

import android.content.Context;

import com.renvotia.CoreEngine.Utils.PISLogs;

/**
 * Process-wide singleton holding the phone-side context of the engine; initialize gives it to the
 * engine's log writer so the debug log files can be written.
 */
public class PISPhoneManager {

    private static PISPhoneManager instance = new PISPhoneManager();
    private Context context = null;

    public static PISPhoneManager getInstance() {
        return instance;
    }

    private PISPhoneManager() {
    }

    /**
     * Keeps the application context; later calls replace it.
     */
    public void initialize(Context context) {
        // A null context is ignored and the earlier one is kept.
        if (context != null) {
            // The application context is kept so this singleton does not hold an Activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            PISLogs.getInstance().set_context(this.context);
        }
    }
}
