/*
 * Adds module type constants and convenience reads over a module's structure and settings. The
 * table-of-contents flag is computed once from the structure and then cached. The social bar and
 * highlight answers are read from the settings on every call.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.utils.BooleanUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsModule extends LnsModuleBase {

    // ---------------------------------------------------------------------------------------------
    // STATICS
    // ---------------------------------------------------------------------------------------------
    public static final String TYPE_NEWS = "news";
    /**
     * Module type strings; the separators differ, with social-feed using a hyphen and social_media
     * an underscore, and the schedule type is scheduler.
     */
    public static final String TYPE_EXHIBITOR = "exhibitor";
    public static final String TYPE_SCHEDULE = "scheduler";
    public static final String TYPE_INFO = "info";
    public static final String TYPE_ABSTRACT = "abstract";
    public static final String TYPE_SOCIAL_FEED = "social-feed";
    public static final String TYPE_SOCIAL_MEDIA = "social_media";

    // ---------------------------------------------------------------------------------------------
    // FIELDS
    // ---------------------------------------------------------------------------------------------
    private Boolean mTableOfContents;

    // ---------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ---------------------------------------------------------------------------------------------
    public LnsModule() {
    }

    public LnsModule(String id) {
        super(id);
    }

    public LnsModule(String id, String display, String name, String type, Long idSettings, String idStructure, Boolean isEnabled, Boolean isSubModule, String parentId) {
        super(id, display, name, type, idSettings, idStructure, isEnabled, isSubModule, parentId);
    }

    /**
     * The first call needs an attached session and a structure that loads, because the result of
     * getLnsStructure is dereferenced directly. The answer is then kept in mTableOfContents, so
     * later structure changes are not seen.
     */
    public boolean hasTableOfContents() {
        if (mTableOfContents == null) {
            mTableOfContents = getLnsStructure().hasTableOfContents();
        }
        return Boolean.TRUE.equals(mTableOfContents);
    }

    public boolean isSocialBarActivated() {
        // Returns false when there are no settings or when BooleanUtils.isTrue rejects the flag;
        // getLnsSettings throws while the module is detached.
        LnsSettings lnsSettings = getLnsSettings();
        return lnsSettings != null ? BooleanUtils.isTrue(lnsSettings.getSocialBarActivated()) : false;
    }

    public String getSocialBarParams() {
        LnsSettings lnsSettings = getLnsSettings();
        return lnsSettings != null ? lnsSettings.getSocialBarParams() : null;
    }

    /**
     * Same rule as isSocialBarActivated, applied to the highlight-on-top flag.
     */
    public boolean areHighlightsFirst() {
        LnsSettings lnsSettings = getLnsSettings();
        return lnsSettings != null ? BooleanUtils.isTrue(lnsSettings.getHighlightOnTop()) : false;
    }


}
