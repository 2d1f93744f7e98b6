/*
 * Pairs a long request code with an Intent; both are fixed at construction and read back through
 * getters only.
 */
package com.alsadex.common.requests;

import android.content.Intent;

/**
 * Holds a pending activity result.
 */
public class PendingActivityResult {
    private long requestCode;
    private Intent data;

    public PendingActivityResult(long requestCode, Intent data) {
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
