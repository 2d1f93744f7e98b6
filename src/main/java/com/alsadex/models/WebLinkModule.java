/*
 * Concrete web link module over WebLinkModuleBase whose constructors pass their arguments straight
 * to the base class, with Jackson ignoring unknown JSON keys.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebLinkModule extends WebLinkModuleBase {

    /**
     * Nothing in this class checks displayOption against these three constants.
     */
    public static final String DISPLAY_OPTION_BROWSER = "browser";
    public static final String DISPLAY_OPTION_APP = "app";
    public static final String DISPLAY_OPTION_APPANDBUTTON = "appAndButton";

    public WebLinkModule() {
    }

    public WebLinkModule(String id) {
        super(id);
    }

    public WebLinkModule(String id, String name, String url, String displayOption, String text, String button) {
        super(id, name, url, displayOption, text, button);
    }
}
