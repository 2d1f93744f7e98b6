/*
 * Opens the visit screen in the main activity once a visit id is found in the event's database.
 * Targets pass through BaseDispatcher as strings. The matchesTarget hook checks the id, and the
 * dispatchDefault hook opens the visit module with the base class's extra.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.models.Visit;
import com.alsadex.modules.basic.GEMainActivity;

public class VisitDispatcher extends BaseDispatcher<String>
{
    public static final String moduleKey = VisitProvider.getKeyName();

    public VisitDispatcher(Context context, long eventId)
    {
        super(context, eventId);
        // The dispatcher is enabled when it is built.
        setEnabled(true);
    }

    @Override
    protected boolean matchesTarget(String object)
    {
        return dispatchVisit((String) object);
    }

    @Override
    protected boolean dispatchDefault()
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_module");
        i.putExtra("key_dispatch_module", VisitProvider.getKeyName());
        i.putExtra("key_dispatch_module_id", getExtra());
        launchActivity(i);
        return true;
    }

    @Override
    public boolean dispatch(Object object)
    {
        // Null is passed on as null, and anything else as its toString value.
        if(object == null)
            return dispatchTarget(null);
        else
            return dispatchTarget(object.toString());
    }

    protected boolean dispatchVisit(String string)
    {
        // The record only has to exist. If it is missing, false is returned.
        Visit visit = Application.getInstance().getSession(getEventId()).getVisitDao().load((string));
        if(visit == null)
            return false;

        Intent i = new Intent(context, GEMainActivity.class);
        // No visit id is put on the intent, so every matching id opens the same visit screen.
        i.setAction("key_dispatch_myvisit");
        i.putExtra("key_dispatch_module", VisitProvider.getKeyName());
        launchActivity(i);
        return true;
    }
}
