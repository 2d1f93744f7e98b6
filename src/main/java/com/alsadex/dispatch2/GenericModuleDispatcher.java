/*
 * Opens the module named by LiveSettings.getModuleKey() for any non-null target. dispatch passes
 * the target's string form to dispatchTarget. matchesQuery launches the module whatever the query
 * is, so dispatchDefault is only reached for a null target on an enabled dispatcher.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.modules2.LiveSettings;
import com.alsadex.modules.basic.GEMainActivity;

public class GenericModuleDispatcher extends BaseDispatcher
{
	/**
	 * Read once at class initialisation; the launch methods call getModuleKey again each time.
	 */
	public static final String moduleKey = LiveSettings.getModuleKey();

	public GenericModuleDispatcher(Context context, long eventId)
	{
		super(context, eventId);
	}

	@Override
	protected boolean matchesTarget(Object target)
	{
		return matchesQuery((String) target);
	}

	/**
	 * Ignores the query and returns true after launching.
	 */
	protected boolean matchesQuery(String query)
	{
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_module");
		intent.putExtra("key_dispatch_module", LiveSettings.getModuleKey());
		launchActivity(intent);
		return true;
	}

	@Override
	protected boolean dispatchDefault()
	{
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_module");
		intent.putExtra("key_dispatch_module", LiveSettings.getModuleKey());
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
