package com.alsadex.utils;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Closes the cursor if there is one and it is still open.
     */
    public static void close(Cursor cursor) {
        // The isClosed check allows closing the same cursor twice.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
