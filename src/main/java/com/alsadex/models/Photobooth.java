/*
 * Photobooth entity that adds getSendPictureType, which turns the sendPicture string from
 * PhotoboothBase into one of three int constants.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Plain Old Java Object for Photobooth
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Photobooth extends PhotoboothBase {

    /**
     * Default send picture type
     */
    public static final int SEND_PICTURE_TYPE_SHARED = 1;
    public static final int SEND_PICTURE_TYPE_ALL = 4;
    public static final int SEND_PICTURE_TYPE_NONE = 8;

    public Photobooth() {
    }

    public Photobooth(String id, String name, Boolean cgu, String cguText, Boolean intro, String introText, String sendPicture, String pictures, Boolean isEnabled, String shareText) {
        super(id, name, cgu, cguText, intro, introText, sendPicture, pictures, isEnabled, shareText);
    }

    public Photobooth(String id) {
        super(id);
    }

    /**
     * "all" maps to 4 and "none" maps to 8; any other value, including null or a different case
     * such as "ALL", falls back to SEND_PICTURE_TYPE_SHARED, which is 1.
     */
    public int getSendPictureType() {
        if ("all".equals(sendPicture)) {
            return SEND_PICTURE_TYPE_ALL;
        }
        if ("none".equals(sendPicture)) {
            return SEND_PICTURE_TYPE_NONE;
        }
        return SEND_PICTURE_TYPE_SHARED;
    }

}
