/*
 * Opens photobooth screens in the main activity. Targets pass through BaseDispatcher as strings.
 * The matchesTarget hook loads a photobooth record by that id and shows it. The dispatchDefault
 * hook opens the photobooth module with the base class's extra.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules2.PhotoboothModule;
import com.alsadex.models.Photobooth;
import com.alsadex.modules.basic.GEMainActivity;

public class PhotoboothDispatcher extends BaseDispatcher<String>
{
    public static final String moduleKey = PhotoboothModule.getPhotoboothModuleName();

    public PhotoboothDispatcher(Context context, long eventId)
    {
        super(context, eventId);
        // The dispatcher is enabled when it is built.
        setEnabled(true);
    }

    @Override
    protected boolean matchesTarget(String target)
    {
        return dispatchPhotobooth((String) target);
    }

    @Override
    protected boolean dispatchDefault()
    {
        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_module");
        i.putExtra("key_dispatch_module", PhotoboothModule.getPhotoboothModuleName());
        i.putExtra("key_dispatch_module_id", getExtra());
        launchActivity(i);
        return true;
    }

    @Override
    public boolean dispatch(Object object)
    {
        // Null is forwarded unchanged, and any other target becomes its toString value before the
        // base flow sees it.
        if(object == null)
            return dispatchTarget(null);
        else
            return dispatchTarget(object.toString());
    }

    protected boolean dispatchPhotobooth(String string)
    {
        // The lookup uses the session for this dispatcher's event id, not the application's
        // current event. A missing record returns false without launching anything.
        Photobooth photobooth = Application.getInstance().getSession(getEventId()).getPhotoboothDao().load((string));
        if(photobooth == null)
            return false;

        Intent i = new Intent(context, GEMainActivity.class);
        i.setAction("key_dispatch_photobooth");
        i.putExtra("key_dispatch_module", PhotoboothModule.getPhotoboothModuleName());
        // This screen gets the record's id under ARGS_MODULE_ID, not under the module-id key that
        // dispatchDefault uses.
        i.putExtra("ARGS_MODULE_ID", photobooth.getId());
        launchActivity(i);
        return true;
    }
}
