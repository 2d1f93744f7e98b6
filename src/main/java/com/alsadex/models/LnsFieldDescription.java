/*
 * Describes a field of a structure and supplies string constants for its type and display modes.
 * It also resolves the name and three-letter abbreviation of the field's LnsSection. Both section
 * lookups go through getLnsSection and return null when no section comes back.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsFieldDescription extends LnsFieldDescriptionBase {

    //  --------------------------------------------------------------------------------------------
    //  Static constants
    //  --------------------------------------------------------------------------------------------
    public static final String TYPE_MAPVIEW = "mapview";
    /**
     * Field type identifiers; the values are case-sensitive strings, and some, such as tagEntities
     * and subStructure, are camel-cased while the others are all lower case.
     */
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TEXTI18N = "texti18n";
    public static final String TYPE_TEXTAREA = "textarea";
    public static final String TYPE_TEXTAREAI18N = "textareai18n";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_WEBVIEW_I18N = "webviewi18n";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_URL = "url";
    public static final String TYPE_LINKEDIN = "linkedin";
    public static final String TYPE_TAGS = "tags";
    public static final String TYPE_HIDDEN = "hidden";
    public static final String TYPE_CATEGORIES = "categories";
    public static final String TYPE_GEOID = "geoid";
    public static final String TYPE_HTML = "html";
    public static final String TYPE_HTMLI18N = "htmli18n";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_ENTITIES = "entities";
    public static final String TYPE_GEOID_TOUR = "geoidtour";
    public static final String TYPE_TAGENTITIES = "tagEntities";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_GOOGLEPLUS = "googleplus";
    public static final String TYPE_TWITTER = "twitter";
    public static final String TYPE_YOUTUBE = "youtube";
    public static final String TYPE_VIMEO = "vimeo";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_FAX = "fax";
    public static final String TYPE_PHONE = "phone";
    /**
     * The constant name and its value differ: TYPE_AUDIO holds audioguide.
     */
    public static final String TYPE_AUDIO = "audioguide";
    public static final String TYPE_SUBSTRUCTURE = "subStructure";
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_INSTAGRAM = "instagram";

    /**
     * Display mode strings, kept apart from the type strings above.
     */
    public static final String DISPLAY_MODULE = "module";
    public static final String DISPLAY_ENTITIES_LIST = "entitiesList";
    public static final String DISPLAY_ENTITIES_DETAILED_LIST = "entitiesDetailedList";


    public LnsFieldDescription() {
    }

    public LnsFieldDescription(String id) {
        super(id);
    }

    /**
     * Arguments go to the base constructor unchanged and in the same order.
     */
    public LnsFieldDescription(String id, Long idSettings, String idStructure, Boolean isEnabled, String display, String name, String type, String parentId, Integer sortOrder, String label, Boolean isRequired, Boolean isVisible, Boolean isEditable, Boolean isSearchable, Integer minLength, Integer maxLength) {
        super(id, idSettings, idStructure, isEnabled, display, name, type, parentId, sortOrder, label, isRequired, isVisible, isEditable, isSearchable, minLength, maxLength);
    }

    /**
     * Returns null when the field has no section, so callers need no separate check.
     */
    public String getSectionName() {
        LnsSection section = getLnsSection();
        return section == null ? null : section.getName();
    }

    /**
     * Built by LnsSection.getAbbreviationName from the section name, not from a stored
     * abbreviation: a section named Workshops gives WOR.
     */
    public String getSectionAbbreviation() {
        LnsSection section = getLnsSection();
        return section == null ? null : section.getAbbreviationName();
    }
}
