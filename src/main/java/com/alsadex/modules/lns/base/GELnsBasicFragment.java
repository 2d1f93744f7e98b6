package com.alsadex.modules.lns.base;

import android.os.Bundle;

import com.alsadex.colors.LnsModuleButton;
import com.alsadex.models.LnsModule;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.LnsModuleData;

/**
 * Base of the LNS screens (lists, filters, details, notes). The LNS module comes from the
 * "key_lns_module_id" argument; the model is that module's data and the theme its design.
 */
public abstract class GELnsBasicFragment extends GEBasicFragment<LnsModuleData, LnsModuleButton> {

    public static final String KEY_LNS_MODULE_ID = "key_lns_module_id";

    private LnsModule module;

    @Override
    protected LnsModuleData createModel() {
        // Built from the module id argument, so a screen without that argument gets a model for a
        // null id.
        return new LnsModuleData(getEventId(), getModuleId());
    }

    @Override
    protected LnsModuleButton createThemeSettings() {
        return new LnsModuleButton(getModuleId());
    }

    /**
     * Stores the LNS module id in the arguments of a new screen.
     */
    protected static void putModuleId(String moduleId, Bundle args) {
        // Must use the key getModuleId reads.
        args.putString(KEY_LNS_MODULE_ID, moduleId);
    }

    public String getModuleId() {
        // Null when the argument was never set.
        return getSafeArguments().getString(KEY_LNS_MODULE_ID);
    }

    /**
     * The LNS module of this screen, loaded once.
     */
    public LnsModule getModule() {
        // Cached after the first non-null result; a null result is queried again on each call.
        if (module == null) {
            module = getModel().getModule();
        }
        return module;
    }
}
