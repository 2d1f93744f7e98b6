package com.alsadex.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's answer when the event data has changed: a text for the user and the download's size
 * in kilobytes, as a decimal string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateMessage {

    private String message;
    /**
     * Kept as the server's string, so callers must parse it. Either field is null when the JSON
     * leaves it out.
     */
    private String size;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
