/*
 * Opens timeline screens in the main activity. String targets go through BaseDispatcher. The
 * matchesTarget hook loads a timeline by id for this event and shows it. The dispatchDefault hook
 * opens the timeline module with the base class's extra.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.TimelineModule;
import com.alsadex.models.Timeline;
import com.alsadex.modules.basic.GEMainActivity;

public class TimelineDispatcher extends BaseDispatcher<String>
{
    public static final String moduleKey = TimelineModule.getModuleKey();

    public TimelineDispatcher(Context context, long eventId)
    {
        super(context, eventId);
        // The dispatcher is enabled when it is built.
        setEnabled(true);
    }

    @Override
    protected boolean matchesTarget(String target)
    {
        return dispatchTimeline((String) target);
    }

    @Override
    protected boolean dispatchDefault()
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_module");
        i.putExtra("key_dispatch_module", TimelineModule.getModuleKey());
        i.putExtra("key_dispatch_module_id", getExtra());
        launchActivity(i);
        return true;
    }

    @Override
    public boolean dispatch(Object object)
    {
        // Null stays null, and other targets are reduced to their toString value.
        if(object == null)
            return dispatchTarget(null);
        else
            return dispatchTarget(object.toString());
    }

    protected boolean dispatchTimeline(String string)
    {
        // The id is looked up in the session for this dispatcher's event id. If no timeline has
        // that id, false is returned and nothing is started.
        Timeline timeline = Application.getInstance().getSession(getEventId()).getTimelineDao().load((string));
        if(timeline == null)
            return false;

        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_timeline");
        i.putExtra("key_dispatch_module", TimelineModule.getModuleKey());
        // The loaded timeline's id goes under ARGS_MODULE_ID, the same key the photobooth screen
        // uses.
        i.putExtra("ARGS_MODULE_ID", timeline.getId());
        launchActivity(i);
        return true;
    }
}
