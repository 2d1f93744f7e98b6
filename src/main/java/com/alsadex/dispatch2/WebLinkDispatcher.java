/*
 * Opens a module's web view in the main activity. String targets pass through BaseDispatcher. The
 * matchesTarget hook loads a web link module by id for this event and launches it with its id and
 * name. The dispatchDefault hook opens the web link module with the base class's extra.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.models.WebLinkModule;
import com.alsadex.modules.basic.GEMainActivity;

public class WebLinkDispatcher extends BaseDispatcher<String>
{
    public static final String moduleKey = WebLinkUrl.getModuleKey();

    public WebLinkDispatcher(Context context, long eventId)
    {
        // No setEnabled(true) here, so enabling is left to the base class or to callers.
        super(context, eventId);
    }

    @Override
    protected boolean matchesTarget(String target)
    {
        return dispatchWebLink((String) target);
    }

    @Override
    protected boolean dispatchDefault()
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_module");
        i.putExtra("key_dispatch_module", WebLinkUrl.getModuleKey());
        i.putExtra("key_dispatch_module_id", getExtra());
        launchActivity(i);
        return true;
    }

    @Override
    public boolean dispatch(Object object)
    {
        // Null is forwarded as null, and other targets become their toString value.
        if(object == null)
            return dispatchTarget(null);
        else
            return dispatchTarget(object.toString());
    }

    protected boolean dispatchWebLink(String string)
    {
        // The lookup uses this dispatcher's event session. A missing module gives false, and no
        // intent is started.
        WebLinkModule webLinkModule = Application.getInstance().getSession(getEventId()).getWebLinkModuleDao().load((string));
        if(webLinkModule != null)
        {
            Intent i = new Intent(context, GEMainActivity.class);
            i.setAction("key_dispatch_webview");
            i.putExtra("args_module_id", webLinkModule.getId());
            // The module's name is sent as the title, so the web view can label itself without
            // another lookup.
            i.putExtra("args_title", webLinkModule.getName());
            launchActivity(i);
            return true;
        }
        return false;
    }
}
