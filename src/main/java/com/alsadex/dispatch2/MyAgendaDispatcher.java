/*
 * Turns a tapped agenda entry into screen navigation, based on the entry's target type and target.
 * It implements Dispatchable directly, keeping its own context and event id instead of using the
 * BaseDispatcher flow. It calls startActivity itself, and the return value tells whether an
 * external URL view was opened.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsadex.modules2.MyAgendaProvider;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.modules.basic.GEMainActivity;

public class MyAgendaDispatcher implements Dispatchable<MyAgendaEvent>
{
    public static final String moduleKey = MyAgendaProvider.getKeyName();

    private Context context;
    private long eventId;

    public MyAgendaDispatcher(Context context, long eventId)
    {
        this.context = context;
        this.eventId = eventId;
    }

    public boolean dispatchEvent(MyAgendaEvent event)
    {
        boolean launchedDispatcher = false;
        // Both the target type and the target must be non-null and non-empty. Otherwise the type
        // checks are skipped and control goes straight to the fallback.
        if (event.getTargettype() != null && event.getTargettype().length() > 0
                && event.getTarget() != null && event.getTarget().length() > 0)
        {
            String targetType = event.getTargettype();

            if (targetType.equals("url"))
            {
                String url = event.getTarget();
                // The target is parsed as a URI and shown with an ACTION_VIEW intent, which leaves
                // the system to pick the app that handles it.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(i);
                launchedDispatcher = true;
            }
            else
            {
                if (targetType.equals("menu"))
                {
                    Intent i = new Intent(context, GEMainActivity.class);
                    i.setAction("key_dispatch_home");
                    i.putExtra("key_event_id", eventId);
                    // With CLEAR_TOP and SINGLE_TOP, an existing main activity is brought forward
                    // for the home action rather than a new copy being stacked.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                }
            }
        }

        // Whenever no URL was opened, the agenda screen is also launched, carrying the whole event
        // object as an extra.
        if(!launchedDispatcher)
        {
            Intent i = new Intent(context, GEMainActivity.class);
            i.setAction("key_dispatch_myagenda");
            i.putExtra("key_event", event);
            context.startActivity(i);
        }

        return launchedDispatcher;
    }

    @Override
    public boolean dispatch(Object object)
    {
        // An object that isn't a MyAgendaEvent, null included, returns false and launches nothing.
        if(object != null && object instanceof MyAgendaEvent)
            return dispatchEvent((MyAgendaEvent)object);

        return false;
    }
}
