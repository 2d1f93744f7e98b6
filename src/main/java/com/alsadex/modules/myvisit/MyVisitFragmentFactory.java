/*
 * Picks the first visit screen. When the visit provider reports isConnectedWithoutLns and the
 * current event has no profile, it returns a profile fragment that uses addBack. Otherwise it
 * returns the visit fragment, and "myVisit" is set as the pending email on every call.
 */
package com.alsadex.modules.myvisit;

import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.auth.GEAuthentDialog;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.modules.profile.ProfileFragment;

public class MyVisitFragmentFactory {

	public static Fragment create(boolean addBack) {
        GEAuthentDialog.setPendingEmail("myVisit");

        if (VisitProvider.getInstance().isConnectedWithoutLns() && !ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasProfile()) {
            return ProfileFragment.newInstance(addBack);
        }
        return MyVisitFragment.newInstance();
	}

}
