/*
 * Opens a leads module by id, or the leads module screen as the default. dispatch passes the
 * target's string form to dispatchTarget, and dispatchLead looks it up in the session of this
 * dispatcher's event. Because the dispatcher is enabled at construction, an unknown id falls back
 * to the default screen.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.models.LeadsModule;
import com.alsadex.modules.basic.GEMainActivity;

public class LeadsDispatcher extends BaseDispatcher
{
	public static final String leadsModuleKey = LeadsManager.getModuleKey();

	public LeadsDispatcher(Context context, long eventId)
	{
		super(context, eventId);
		setEnabled(true);
	}

	@Override
	protected boolean matchesTarget(Object target)
	{
		return dispatchLead((String) target);
	}

	@Override
	protected boolean dispatchDefault()
	{
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_module");
		intent.putExtra("key_dispatch_module", LeadsManager.getModuleKey());
		// Carries the extra, which is an empty string unless setExtra was called.
		intent.putExtra("key_dispatch_module_id", getExtra());
		launchActivity(intent);

		return true;
	}

	/**
	 * Returns false when the event's session has no LeadsModule with this id, so the enabled
	 * default takes over.
	 */
	protected boolean dispatchLead(String id)
	{
		LeadsModule module = Application.getInstance().getSession(getEventId()).getLeadsModuleDao().load(id);
		if (module == null)
		{
			return false;
		}

		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_leads");
		intent.putExtra("key_dispatch_module", LeadsManager.getModuleKey());
		intent.putExtra("bundle_module_id", module.getId());
		launchActivity(intent);

		return true;
	}

	@Override
	public boolean dispatch(Object target)
	{
		if (target == null)
		{
			return dispatchTarget(null);
		}
		return dispatchTarget(target.toString());
	}

}
