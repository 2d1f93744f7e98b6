/*
 * Lets JavaScript switch the native screen by posting a fragment to the default EventBus under the
 * module name "Redirect". redirectTo maps a fixed id to a newly built fragment, and both the home
 * and login screens are tied to Application's current event id. The fragment is wrapped in a
 * FragmentEntry together with the id, so whatever subscriber receives it does the actual
 * navigation. Ids other than the three constants are ignored.
 */
package com.alsadex.modules.reactnative.nativemodule;

import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alsadex.Application;
import com.alsadex.common.dto.fragment.FragmentEntry;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.home.HomeFragment;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.modules.profile.ui.ProfileConnectionFragment;

public class RedirectModule extends ReactContextBaseJavaModule {

    private static final String REDIRECT_HOME = "home";
    private static final String REDIRECT_PROFILE = "profile";
    private static final String REDIRECT_LOGIN = "login";

    public RedirectModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Redirect";
    }

    @ReactMethod
    public  void  redirectTo(String id) {

        // Stays null for any id the switch does not match, which makes the guard below skip
        // posting.
        GEBasicFragment fragment = null;

        switch (id) {
            case REDIRECT_HOME:
                fragment = HomeFragment.newInstance(Application.getInstance().getCurrentEventId(), false);
                break;
            case REDIRECT_PROFILE:
                fragment = ProfileFragment.newInstance();
                break;
            // The login screen gets the event id through a Bundle under "key_event_id", not
            // through a direct factory argument.
            case REDIRECT_LOGIN:
                Bundle args = new Bundle();
                args.putLong("key_event_id", Application.getInstance().getCurrentEventId());
                fragment = ProfileConnectionFragment.newInstanceForEvent(args);
                break;
        }

        if (fragment == null) {
            return;
        }

        // The original id travels with the fragment, so "profile" posts a ProfileFragment tagged
        // "profile".
        EventBus.getDefault().post(new FragmentEntry(fragment, id));
    }
}
