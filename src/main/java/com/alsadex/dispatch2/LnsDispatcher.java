/*
 * Opens LNS entities, categories or search results, using the session of getEventId() for every
 * lookup. dispatch passes the target's string form to dispatchTarget, which calls dispatchEntity.
 * dispatchEntity falls through to dispatchCategory when no entity matches, and opens an entity's
 * web link instead of its details when it has a redirect. dispatchDefault opens the LNS module
 * named by the extra only when that module exists.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.LnsCategoryDao;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsModule;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.lns.list.LnsListFragment;

/**
 * {@link BaseDispatcher} for dispatching LNS entity and category targets.
 */
public class LnsDispatcher extends BaseDispatcher
{
	public static final String lnsModuleKey = LnsModuleData.getModuleTypeName();
	/**
	 * Built in the constructor from getExtra() before any setter can run, so it always sees the
	 * initial empty extra; a later setExtra does not reach it.
	 */
	LnsModuleData lnsHelper = null;

	public LnsDispatcher(Context context, long eventId)
	{
		super(context, eventId);
		lnsHelper = new LnsModuleData(eventId, getExtra());
	}

	@Override
	protected boolean matchesTarget(Object target)
	{
		return dispatchEntity((String) target);
	}

	@Override
	protected boolean dispatchDefault()
	{
		boolean result = false;
		// Unlike the other defaults, this returns false when the extra names no module, so an
		// enabled dispatcher can still report the target as unhandled.
		LnsModule module = Application.getInstance().getSession(getEventId()).getLnsModuleDao().load(getExtra());
		if (module != null)
		{
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_module");
			intent.putExtra("key_dispatch_module", LnsModuleData.getModuleTypeName());
			intent.putExtra("key_dispatch_module_id", getExtra());
			launchActivity(intent);
			result = true;
		}

		return result;
	}

	/**
	 * For the current event, q2 is treated as an entity or category id. For any other event, q1
	 * and q2 become search text and section.
	 */
	public boolean dispatchPair(String q1, String q2)
	{
		return getEventId() == Application.getInstance().getCurrentEventId() //
				? dispatchEntity(q2)
				: dispatchSearch(q1, q2);
	}

	/**
	 * Returns true whenever an entity is found, whether it redirects or opens its details.
	 * Otherwise the result is dispatchCategory's.
	 */
	public boolean dispatchEntity(String query)
	{
		LnsEntity entry = Application.getInstance().getSession(getEventId()).getLnsEntityDao().load(query);

		if (entry == null)
		{
			return dispatchCategory(query, null);
		}
		else
		{
			if (lnsHelper.hasRedirect(entry))
			{
				// Opens the link with the application context, not this dispatcher's context.
				lnsHelper.openWebLink(Application.getInstance().getApplicationContext(), entry);
			}
			else
			{
				Intent intent = new Intent(context, GEMainActivity.class);
				intent.setAction("key_dispatch_lns");
				Bundle extras = LnsDetailsFactory.createArguments(entry);
				intent.putExtras(extras);
				launchActivity(intent);
			}

			return true;
		}
	}

	protected boolean dispatchSearch(String text, String section)
	{
		// Both must be non-empty; TextUtils.isEmpty treats null as empty.
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(section))
		{
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_lns");
			Bundle extras = LnsDetailsFactory.createArgumentsFor(text, section);
			intent.putExtras(extras);
			launchActivity(intent);

			return true;
		}

		return false;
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

	public boolean dispatchCategory(String query, String idCategory)
	{
		boolean result = false;
		// Queries getEventId()'s session. unique() expects at most
		// one category with this id. idCategory is unused.
		LnsCategory category = Application.getInstance().getSession(getEventId()).getLnsCategoryDao().queryBuilder().where(LnsCategoryDao.Properties.Id.eq(query)).unique();
		if (category != null)
		{
			result = true;
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_module");
			intent.putExtra("key_dispatch_module", LnsModuleData.getModuleTypeName());
			intent.putExtra("key_dispatch_module_id", category.getIdModule());
			// The query is the category id; the module id comes from the loaded category.
			intent.putExtra("key_dispatch_category_id", query);
			intent.putExtra("key_extra_data", LnsListFragment.createArguments(category.getIdModule(), query, category, true, false, null, null));
			launchActivity(intent);
		}

		return result;
	}
}
