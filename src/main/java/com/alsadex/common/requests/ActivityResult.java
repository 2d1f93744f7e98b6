/*
 * Pairs a long request code with an Intent; both are set once in the constructor and exposed only
 * through getters.
 */
package com.alsadex.common.requests;

import android.content.Intent;

/**
 * Holds the result of an activity.
 */
public class ActivityResult {
    private long requestCode;
    private Intent data;

    public ActivityResult(long requestCode, Intent data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    public long getRequestCode() {
        return requestCode;
    }

    public Intent getData() {
        return data;
    }
}
