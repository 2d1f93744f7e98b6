package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * SyncLeadsError object contains the code, the developer message
 * and the user message of a synchronization error.
 */
public class SyncLeadsError {

    /**
     * NON_EMPTY drops null or "" values, so a setter's "" keeps the key out of the JSON.
     */
    @JsonProperty("code")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String code;

    @JsonProperty("devMsge")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String devMsge;

    @JsonProperty("usrMsge")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String usrMsge;


    public SyncLeadsError() {}

    /**
     * Constructs a new SyncLeadsError object.
     *
     * @param code the error code.
     * @param devMsge the error devMsge.
     * @param usrMsge the error usrMsge.
     */
    public SyncLeadsError(String code, String devMsge, String usrMsge) {
        // The constructor stores its values as given, so nulls stay null here, unlike with the
        // setters.
        this.code = code;
        this.devMsge = devMsge;
        this.usrMsge = usrMsge;
    }

    /**
     * Get code attribute
     *
     * @return code - The error code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Set the code of the error
     *
     * @param code - The code of the error.
     */
    public void setCode(String code) {
        // Null and "" are both stored as "", and the two message setters below do the same.
        if (TextUtils.isEmpty(code)) code = "";
        this.code = code;
    }

    /**
     * Get devMsge attribute
     *
     * @return devMsge - The developer error message.
     */
    public String getDevMsge() {
        return devMsge;
    }

    /**
     * Set the devMsge of the error
     *
     * @param devMsge - The devMsge of the error.
     */
    public void setDevMsge(String devMsge) {
        if (TextUtils.isEmpty(devMsge)) devMsge = "";
        this.devMsge = devMsge;
    }

    /**
     * Get usrMsge attribute
     *
     * @return usrMsge - The user error message.
     */
    public String getUsrMsge() {
        return usrMsge;
    }

    /**
     * Set the usrMsge of the error
     *
     * @param usrMsge - The usrMsge of the error.
     */
    public void setUsrMsge(String usrMsge) {
        if (TextUtils.isEmpty(usrMsge)) usrMsge = "";
        this.usrMsge = usrMsge;
    }

}
