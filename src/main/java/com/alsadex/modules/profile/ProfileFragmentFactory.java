package com.alsadex.modules.profile;

import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.modules.profile.ui.ProfileConnectionFragment;
import com.alsadex.modules2.ProfileModule;

/**
 * Chooses the profile screen: the user's profile home once the user has a profile in the current
 * event, the connection screen (login and sign-up) otherwise. The screens that send the user here
 * from locked content (locked categories and visit items, the agenda and the attendee directory
 * without an account) pass true: the profile home then shows the lock, signed in or not.
 */
public class ProfileFragmentFactory {

    public static Fragment createFragment(boolean isPrelaunch) {
        // Always the profile module of the current event, whatever screen asks.
        ProfileModule module = ProfileModule.getInstance(Application.getInstance().getCurrentEventId());
        // The lock case is checked first: a caller passing true gets the profile home even when no
        // profile entity exists.
        if (isPrelaunch || module.getProfileEntity() != null) {
            return ProfileFragment.newInstance(isPrelaunch);
        }
        return ProfileConnectionFragment.newInstanceForPrelaunch(false, null);
    }
}
