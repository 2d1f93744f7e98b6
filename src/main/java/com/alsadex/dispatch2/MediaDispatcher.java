/*
 * Opens the media module screen in the main activity for an id held in the current event's
 * database. A non-null target goes through the BaseDispatcher flow as its toString form. The
 * matchesTarget hook looks the id up and launches the media screen. The dispatchDefault hook opens
 * the module screen with the base class's extra.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.MediaSource;
import com.alsadex.models.MediaModule;
import com.alsadex.modules.basic.GEMainActivity;

public class MediaDispatcher extends BaseDispatcher<String>
{
    public static final String moduleKey = MediaSource.getTypeName();

    public MediaDispatcher(Context context, long eventId)
    {
        super(context, eventId);
        // The dispatcher is enabled as soon as it is built.
        setEnabled(true);
    }

    @Override
    protected boolean matchesTarget(String object)
    {
        return dispatchMedia((String) object);
    }

    @Override
    protected boolean dispatchDefault()
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_module");
        i.putExtra("key_dispatch_module", MediaSource.getTypeName());
        i.putExtra("key_dispatch_module_id", getExtra());
        launchActivity(i);
        return true;
    }

    @Override
    public boolean dispatch(Object object)
    {
        // A null target is passed on as null instead of being turned into a string, and any other
        // object is reduced to its toString value.
        if(object == null)
            return dispatchTarget(null);
        else
            return dispatchTarget(object.toString());
    }

    protected boolean dispatchMedia(String string)
    {
        // The id is loaded from the media table of the session for this dispatcher's event id. If
        // nothing matches, false is returned and nothing is launched.
        MediaModule mediaModule = Application.getInstance().getSession(getEventId()).getMediaModuleDao().load((string));
        if(mediaModule == null)
            return false;

        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_media");
        i.putExtra("key_dispatch_module", MediaSource.getTypeName());
        // The loaded record's own id is sent, not the raw string that was passed in.
        i.putExtra("bundle_module_id", mediaModule.getId());
        launchActivity(i);
        return true;
    }
}
