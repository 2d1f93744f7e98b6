/*
 * Leads module entity with a helper that reports whether leads are tied to a profile, decided from
 * the current session's LeadsSettings row.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.utils.BooleanUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsModule extends LeadsModuleBase {
    public static final String MODULE_NAME = "leads";

    public LeadsModule() {
    }

    public LeadsModule(String id) {
        super(id);
    }

    public LeadsModule(String id, String label, String mode, Boolean enabled, Long iconId, Long iconLibId, Long version_code, Long version_libcode) {
        super(id, label, mode, enabled, iconId, iconLibId, version_code, version_libcode);
    }

    public static boolean isConnectedToProfile() {
        // The query has no condition, so it relies on the table holding a single LeadsSettings
        // row. The result is true only when that row's mode equals "profil" exactly, case
        // included.
        LeadsSettings leadsSettings = Application.getInstance().getCurrentSession().getLeadsSettingsDao().queryBuilder().unique();
        return BooleanUtils.nullToFalse(leadsSettings.getMode().equals("profil"));
    }
}
