/*
 * Opens a single encounter, or the networking module as its default. dispatch turns the target
 * into a Long and passes it to dispatchTarget. matchesTarget then calls dispatchEncounter, which
 * looks the id up in the current session.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.models.Encounter;
import com.alsadex.modules.basic.GEMainActivity;

public class EncounterDispatcher extends BaseDispatcher {

	public EncounterDispatcher(Context context, long eventId) {
		super(context, eventId);
	}

	@Override
	protected boolean matchesTarget(Object target) {
		// dispatch only passes Long values here, so the cast holds.
		return dispatchEncounter((Long) target);
	}

	@Override
	protected boolean dispatchDefault() {
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_module");
		intent.putExtra("key_dispatch_module", NetworkingModule.getNetworkModuleName());
		launchActivity(intent);
		
		return true;
	}
	
	/**
	 * Returns false when no encounter with that id exists, which lets dispatchTarget open the
	 * default if the dispatcher is enabled.
	 */
	public boolean dispatchEncounter(Long encounterId) {
		boolean shouldRecord = false;
		
		Encounter encounter = Application.getInstance().getCurrentSession().getEncounterDao().load(encounterId);
		if (encounter != null) {
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_encounter");
			intent.putExtra("key_encounter_id", encounterId);
			launchActivity(intent);
			
			shouldRecord = true;
		}

		return shouldRecord;
	}

	@Override
	public boolean dispatch(Object target) {
		boolean handled = false;
		if (target == null) {
			// A null target opens the module default when the dispatcher is enabled.
			handled = dispatchTarget(null);
			
		} else if (target instanceof Long) {
			handled = dispatchTarget((Long) target);
			
		} else {
			try {
				// "42" becomes 42L. "abc" throws NumberFormatException, which is caught and
				// returns false without trying the default.
				handled = dispatchTarget(Long.parseLong(target.toString()));
			} catch (Exception e) {
				// Not a number or bad extra
			}
		}
		
		return handled;
	}

}
