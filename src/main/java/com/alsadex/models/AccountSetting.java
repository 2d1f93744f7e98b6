/*
 * Holds account-wide settings in a nested Settings object, named settings for both Jackson and
 * Gson. The flags are nullable Booleans, left out of Jackson output when null. getSendPush treats
 * null as false, but the other flag getters unbox directly, so reading a flag that was never set
 * throws NullPointerException. Settings is a non-static inner class, so each instance belongs to
 * an enclosing AccountSetting.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * Represents account common settings.
 *
 */
public class AccountSetting {
    /**
     * General account settings.
     */
    @JsonProperty("settings")
    @SerializedName("settings")
    public Settings settings = new Settings();

    /**
     * Never null unless setSettings(null) was called, because the field starts with a fresh
     * Settings.
     */
    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * General account settings.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    public class Settings {
        /**
         * Value for send push notification flag.
         */
        @JsonProperty("sendPush")
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        public Boolean sendPush;
        /**
         * Value for send push global flag.
         */
        @JsonProperty("sendPushGlobal")
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        public Boolean sendPushGlobal;
        /**
         * Value for send mail flag.
         */
        @JsonProperty("sendMail")
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        public Boolean sendMail;
        /**
         * Value for geo location flag.
         */
        @JsonProperty("hasGeoLoc")
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        public Boolean hasGeoLoc;

        /**
         * Value for update mode.
         */
        @JsonProperty("updateMode")
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        public String updateMode = "";

        /**
         * Boolean.TRUE.equals maps both null and false to false, so this getter is safe before any
         * value is set.
         */
        public boolean getSendPush() {
            return Boolean.TRUE.equals(sendPush);
        }

        public void setSendPush(boolean sendPush) {
            this.sendPush = sendPush;
        }

        /**
         * Auto-unboxing: a null sendMail throws NullPointerException here.
         */
        public boolean getSendMail() {
            return sendMail;
        }

        public void setSendMail(boolean sendMail) {
            this.sendMail = sendMail;
        }

        /**
         * Auto-unboxing: a null sendPushGlobal throws NullPointerException here.
         */
        public boolean getSendPushGlobal() {
            return sendPushGlobal;
        }

        public void setSendPushGlobal(boolean sendPushGlobal) {
            this.sendPushGlobal = sendPushGlobal;
        }

        /**
         * Auto-unboxing: a null hasGeoLoc throws NullPointerException here.
         */
        public boolean getHasGeoLoc() {
            return hasGeoLoc;
        }

        public void setHasGeoLoc(boolean hasGeoLoc) {
            this.hasGeoLoc = hasGeoLoc;
        }

        /**
         * updateMode starts as the empty string, and NON_EMPTY leaves it out of Jackson output
         * while it is empty or null.
         */
        public String getUpdateMode() {
            return updateMode;
        }

        public void setUpdateMode(final String updateMode) {
            this.updateMode = updateMode;
        }

    }

}
