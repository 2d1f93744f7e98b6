package com.alsadex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * Host parity for a service that the app binds: on a phone, Android creates the manifest's service
 * for the binding and connects the app to its binder. Robolectric connects a binding to no binder
 * unless one was registered before the binding is made; and the app's beacon service, which the
 * Application creates in its onCreate on a phone with Bluetooth LE ({@link PhoneFeatures}), binds
 * the beacon library's scanning service at once, from its own thread. So that service is created,
 * and its binder registered, as the app's onCreate begins (its super.onCreate()).
 * src/test/resources/robolectric.properties lists it.
 */
@Implements(Application.class)
public class PhoneApplication extends ShadowApplication {

    @RealObject
    private Application application;

    /**
     * Android's Application.onCreate body, so this runs where the app's onCreate calls
     * super.onCreate(), before that onCreate goes on to create the beacon service.
     */
    @Implementation
    protected void onCreate() {
        // The registration matches this intent, whose component is the scanning service's class.
        Intent intent = new Intent(application, org.altbeacon.beacon.service.BeaconService.class);
        Service service = Robolectric.buildService(org.altbeacon.beacon.service.BeaconService.class, intent).get();
        // created without running the main looper (as the controller's create() would)
        service.onCreate();
        // The binder is registered before any binding is made; a bind to this component made
        // before this line would be connected to no binder.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }
}
