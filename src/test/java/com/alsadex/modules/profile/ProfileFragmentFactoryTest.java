/*
 * Checks which fragment ProfileFragmentFactory.createFragment returns, from its boolean argument
 * and from whether the current session's database holds an entity marked as the user's own
 * profile. With no such entity, false gives a ProfileConnectionFragment whose "isPrelaunch"
 * argument is false, and true gives a ProfileFragment with "locked_content" set. Once the entity
 * is inserted, false gives a ProfileFragment with "locked_content" false.
 */
package com.alsadex.modules.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.profile.ui.ProfileConnectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile screen that the menu (false) and the locked contents (true: locked categories and
 * visit items, the agenda and attendee directory without an account) ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentFactoryTest {

    @Test
    public void signedOutUsersConnectAndLockedContentShowsTheLockedProfile() {
        // No profile entity has been inserted in this test, so the factory's false case must give
        // the connection screen.
        Fragment menu = ProfileFragmentFactory.createFragment(false);
        assertTrue(menu instanceof ProfileConnectionFragment);
        assertFalse(menu.getArguments().getBoolean("isPrelaunch"));

        Fragment locked = ProfileFragmentFactory.createFragment(true);
        assertTrue(locked instanceof ProfileFragment);
        assertTrue(locked.getArguments().getBoolean("locked_content"));
    }

    @Test
    public void aSignedInUserGetsTheProfileHome() {
        LnsEntity profile = new LnsEntity();
        profile.setId("me");
        profile.setIsmyprofile(true);
        // Only the ismyprofile flag marks this row as the signed-in user's own profile, which
        // turns the false case into the profile home.
        Application.getInstance().getCurrentSession().getLnsEntityDao().insert(profile);

        Fragment home = ProfileFragmentFactory.createFragment(false);
        assertTrue(home instanceof ProfileFragment);
        assertFalse(home.getArguments().getBoolean("locked_content"));
    }
}
