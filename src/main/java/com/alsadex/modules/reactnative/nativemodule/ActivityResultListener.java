/*
 * Callback contract for passing an activity's request code, result code and returned intent.
 */
package com.alsadex.modules.reactnative.nativemodule;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
