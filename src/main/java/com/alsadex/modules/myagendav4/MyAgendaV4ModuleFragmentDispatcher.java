/*
 * Chooses the fragment for an event's agenda entry. A profile fragment is returned when reading
 * the account throws, when there is no account, when the menu has no agenda button, or when no
 * agenda module rows exist. Otherwise it returns the agenda fragment for the last stored module
 * row, with the module id and the event id put into the bundle.
 */
package com.alsadex.modules.myagendav4;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MyAgendaV4Module;
import com.alsadex.modules.profile.ProfileFragmentFactory;

import java.util.List;

public class MyAgendaV4ModuleFragmentDispatcher {

	public static Fragment create(long eventId) {
		return create(eventId, new Bundle());
	}

	/**
	 * The given bundle is written into rather than copied, so a caller's bundle also gains
	 * "args_module_id".
	 */
	public static Fragment create(long eventId, Bundle bundle) {
		LnsEntity account;

        try {
            account = ProfileModule.getInstance(eventId).getProfileEntity();
        } catch(Exception e) {
            timber.log.Timber.w(e, "Error while getting account in MyAgendaV4ModuleFragmentDispatcher");
            return ProfileFragmentFactory.createFragment(true);
        }

		boolean profileExist = account != null && MenuStore.getInstance().hasAgendaButton();
		
		if(!profileExist) {
			return ProfileFragmentFactory.createFragment(true);
		}

		final List<MyAgendaV4Module> managers = Application.getInstance().getCurrentSession()
				.getMyAgendaV4ModuleDao().queryBuilder().build().list();
		if (managers.size() > 0) {
			// The query sets no order, so the chosen row is simply whichever one the store returns
			// last. With rows A, B and C, C's id is used.
			MyAgendaV4Module manager = managers.get(managers.size() - 1);
			bundle.putString("args_module_id", manager.getId());

			return MyAgendaV4ModuleFragment.newInstance(MyAgendaV4ModuleFragment.putEventId(bundle, eventId));
		}

		return ProfileFragmentFactory.createFragment(true);
	}

}
