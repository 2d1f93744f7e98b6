/*
 * Unchecked exception that Jackson can also fill from an error object: the JSON keys code, devMsge
 * and userMsge bind to its three fields, and any other keys are ignored. It can be built empty and
 * filled through the setters or by Jackson, or built in one step with all three values. Built
 * through the empty constructor, the Throwable message stays null, because only the three-argument
 * constructor hands devMessage to the superclass.
 */
package com.alsadex.mappers.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class V4ServerException extends RuntimeException {

    public static final String JSON_NAME = "error";

    @JsonProperty("code")
    private int mCode;

    @JsonProperty("devMsge")
    private String mDevMessage;

    @JsonProperty("userMsge")
    private String mUserMessage;

    public V4ServerException() {
    }

    /**
     * devMessage is both the Throwable message and the stored field, so getMessage() and
     * getDevMessage() agree until setDevMessage changes only the field.
     */
    public V4ServerException(final int code, final String devMessage, final String userMessage) {
        super(devMessage);
        mCode = code;
        mDevMessage = devMessage;
        mUserMessage = userMessage;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(final int code) {
        mCode = code;
    }

    public String getDevMessage() {
        return mDevMessage;
    }

    public void setDevMessage(final String devMessage) {
        mDevMessage = devMessage;
    }

    public String getUserMessage() {
        return mUserMessage;
    }

    public void setUserMessage(final String userMessage) {
        mUserMessage = userMessage;
    }

    @Override
    public String toString() {
        // Three lines joined by newline; null messages print as the text null, and a code never
        // set prints as 0.
        return "Code: " + mCode + "\n" +
                "Dev Message: " + mDevMessage + "\n" +
                "User Message: " + mUserMessage;
    }
}
