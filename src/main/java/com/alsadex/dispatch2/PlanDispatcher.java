/*
 * Opens map plans in the main activity, either a whole plan or a point on a plan. String targets
 * go through BaseDispatcher. The matchesTarget hook parses the target, checks that the plan exists
 * in the event's database, and launches the map. The dispatchDefault hook opens the plan module
 * itself. Other code can also call dispatchLocation and dispatchBooth directly, since both are
 * public.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.MapSource;
import com.alsadex.models.Plan;
import com.alsadex.modules.basic.GEMainActivity;

import logging.core.Logger;

public class PlanDispatcher extends BaseDispatcher<String>
{
    public static final String moduleKey = MapSource.getTypeName();

    public PlanDispatcher(Context context, long eventId)
    {
        // Unlike the other string dispatchers, this constructor doesn't call setEnabled(true).
        super(context, eventId);
    }

    @Override
    protected boolean matchesTarget(String object)
    {
        return dispatchPlan((String) object);
    }

    @Override
    protected boolean dispatchDefault()
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_module");
        i.putExtra("key_dispatch_module", MapSource.getTypeName());
        i.putExtra("key_dispatch_module_id", getExtra());
        launchActivity(i);
        return true;
    }

    protected boolean dispatchPlan(final String stringValue)
    {
        try
        {
            // "planId|x|y" targets a location on the plan, a bare id opens the plan
            String[] stringValues = stringValue.split("\\|");
            // Any "|" sends the target down the location path, which needs three parts. "12|3"
            // throws on index 2, the exception is caught, and the method returns false. Parts
            // after the third are ignored.
            if (stringValues.length > 1)
            {
                String planId = stringValues[0];
                // Values are parsed as floats, so "12|3|4" gives 3.0 and 4.0, and
                // "12|3.5|4" gives 3.5 and 4.0.
                float latitude = Float.parseFloat(stringValues[1]);
                float longitude = Float.parseFloat(stringValues[2]);

                // The plan is only checked for existence here. dispatchLocation is given the raw
                // planId and the base extra, not the plan's module id.
                Plan plan = Application.getInstance().getSession(getEventId()).getPlanDao().load(planId);

                if(plan == null)
                    return false;

                return dispatchLocation(planId, latitude, longitude);

            }
            else
            {
                Plan plan = Application.getInstance().getSession(getEventId()).getPlanDao().load(stringValue);

                if(plan == null)
                    return false;

                Intent i = new Intent(context, GEMainActivity.class);
                i.setAction("key_dispatch_map");
                // For a whole plan, the module id comes from the loaded plan record.
                i.putExtra("key_dispatch_module_id", plan.getModuleId());
                i.putExtra("module_key", plan.getId());
                launchActivity(i);
            }
        }
        catch (Exception ex)
        {
            Logger.d(ex, "Error in map dispatcher with data=%s", stringValue);
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatch(Object object)
    {
        if (object == null)
            return dispatchTarget(null);
        else
            return dispatchTarget(object.toString());
    }

    public boolean dispatchLocation(final String planId, final float latitude, final float longitude)
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_map");
        i.putExtra("key_dispatch_module_id", getExtra());
        i.putExtra("module_key", planId);
        // The floats are joined with ";", so 3.0 and 4.5 give "3.0;4.5".
        i.putExtra("location", latitude + ";" + longitude);
        launchActivity(i);
        return true;
    }

    /**
     * Adds a booth id instead of a location, and doesn't check that the plan exists.
     */
    public boolean dispatchBooth(final String planId, final String boothId)
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_map");
        i.putExtra("key_dispatch_module_id", getExtra());
        i.putExtra("module_key", planId);
        i.putExtra("booth_id", boothId);
        launchActivity(i);
        return true;
    }
}
