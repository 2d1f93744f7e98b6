/*
 * Opens a location on a MapHD map. dispatch passes the target's string form to dispatchTarget.
 * dispatchMapHd parses that string as a geo id and checks that a MapHDMobilModule with the extra's
 * id exists in the event's session. dispatchMap then either returns the result to the calling
 * activity or launches GEMainActivity, depending on QrCodeActivity.isFromMapHD(). The default
 * opens the MapSource type with the extra as module id.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.dao.MapHDMobilModuleDao;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules2.MapSource;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;

public class MapHdDispatcher extends BaseDispatcher
{
	public static final String mapHdModuleKey = MapHdmManager.getModuleKey();

	public MapHdDispatcher(Context context, long eventId)
	{
		super(context, eventId);
	}

	@Override
	protected boolean matchesTarget(Object target)
	{
		return dispatchMapHd((String) target);
	}

	@Override
	protected boolean dispatchDefault()
	{
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_module");
		intent.putExtra("key_dispatch_module", MapSource.getTypeName());
		intent.putExtra("key_dispatch_module_id", getExtra());
		launchActivity(intent);

		return true;
	}

	protected boolean dispatchMapHd(String query)
	{
		boolean result = false;
		try
		{
			// "1507" gives geoId 1507. A non-numeric query throws, is logged below, and leaves the
			// result false.
			long geoId = Long.parseLong(query);

			// The module is looked up by getExtra(), so setExtra must name the map module before
			// dispatching; the query only supplies the geo id.
			MapHDMobilModule module = Application.getInstance().getSession(getEventId()).getMapHDMobilModuleDao().queryBuilder().where(MapHDMobilModuleDao.Properties.Id.eq(getExtra())).unique();
			if (module != null)
			{
				result = dispatchMap(geoId, QrCodeActivity.isFromMapHD());
			}
		}
		catch (Exception e)
		{
			// Parse and lookup failures both end here with result false, so an enabled dispatcher
			// falls back to the default.
			timber.log.Timber.w(e, "Error in mapHD dispatcher with data=%s", query);
		}

		return result;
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

	public boolean dispatchMap(long geoId, boolean isFromQRCode)
	{
		if (isFromQRCode)
		{
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_maphd");
			intent.putExtra("key_dispatch_module_id", getExtra());
			intent.putExtra("key_geo_id", geoId);
			// The context must be an Activity; it hands the intent back as its result and
			// finishes.
			finishWithResult(intent);
		}
		else
		{
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_maphd");
			intent.putExtra("key_dispatch_module_id", getExtra());
			intent.putExtra("key_geo_id", geoId);
			launchActivity(intent);
		}

		// Both branches count as handled.
		return true;
	}

}
