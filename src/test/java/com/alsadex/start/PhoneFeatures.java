package com.alsadex.start;

import android.content.pm.PackageManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The features that the app checks a phone for, reported as a phone reports them: a camera (the
 * home bar's scanner, MenuStore.getTopButtons) and Bluetooth LE (the beacon service that the
 * Application creates in its onCreate). Robolectric creates the Application before a test or
 * AppHost runs; this plugin (named in META-INF/services) runs first, for each test and the start.
 */
public final class PhoneFeatures implements TestEnvironmentLifecyclePlugin {

    /**
     * Runs before Robolectric creates the Application, whose onCreate checks for Bluetooth LE; a
     * feature set after that would come too late for that check.
     */
    @Override
    public void onSetupApplicationState() {
        // Robolectric keeps the system features in one list that every package manager reads.
        ShadowPackageManager phone = new ShadowPackageManager();
        // Both features are set as present, as on a phone.
        phone.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        phone.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }
}
