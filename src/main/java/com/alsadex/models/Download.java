/*
 * Download type that adds nothing of its own; each of its three constructors passes straight to
 * DownloadBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Download extends DownloadBase {

    public Download() {
    }

    public Download(String id) {
        super(id);
    }

    public Download(String id, Boolean decrypted) {
        super(id, decrypted);
    }

}
