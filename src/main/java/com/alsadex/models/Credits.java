package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity class of Credits; fields, relations and persistence come from CreditsBase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Credits extends CreditsBase {

    /**
     * Jackson needs this no-argument constructor to build instances from JSON when no creator is
     * annotated.
     */
    public Credits() {
    }

    public Credits(String _id) {
        super(_id);
    }

    public Credits(String _id, String icon, String text, String link, String banner, String bannerLink, String bannerColor) {
        super(_id, icon, text, link, banner, bannerLink, bannerColor);
    }

}
