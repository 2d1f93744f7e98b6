/*
 * Context wrapper that hands out one DesignResources for its whole lifetime. It reloads that
 * object's design when the event id changes, or when the EventBus delivers an update for the
 * current event. Designs are read from the event's DAO session, and any failure leaves the empty
 * design under id 0.
 */
package com.alsadex.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.alsadex.Application;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.models.AuthDesignProfile;
import com.alsadex.models.Design;
import com.alsadex.models.MenuTemplate;

public class EventContextWrapper extends ContextWrapper {

    private DesignResources resources;
    private Context baseContext;
    private long eventId;

    public EventContextWrapper(Context base) {
        super(base);
        baseContext = base;
        // Starts with the empty design under id 0 until updateEventId is called.
        resources = new DesignResources(baseContext.getResources(), 0, DesignResolver.create(null, null, null));
        // The owner must undo this registration; GEDesignActivity does so in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public Resources getResources() {
        return resources == null ? baseContext.getResources() : resources;
    }

    public void updateEventId(long eventId) {
        // Skips the database work when the requested event is already loaded.
        if (resources == null || resources.getEventId() != eventId) {
            loadEventData(eventId);
        }
    }

    private void loadEventData(final long eventId) {
        // Set before loading, so after a failure this field keeps the requested id while resources
        // report 0; update events for that id still match, and a repeated updateEventId with it
        // retries.
        this.eventId = eventId;
        final DesignResolver resolver;

        try {
            // Ids of zero or below never touch the database.
            if (eventId > 0) {
                DaoSession session = Application.getInstance().getSession(eventId);
                final Design design = session.getDesignDao().queryBuilder().unique();
                final MenuTemplate menuTemplate = session.getMenuTemplateDao().queryBuilder()
                    .unique();
                final AuthDesignProfile authDesignProfile = session.getAuthDesignProfileDao()
                    .queryBuilder().unique();

                resolver = DesignResolver.create(design, menuTemplate, authDesignProfile);
                resources.updateDesign(eventId, resolver);
            } else {
                resources.updateDesign(0, DesignResolver.create(null, null, null));
            }
        } catch (Exception e) {
            resources.updateDesign(0, DesignResolver.create(null, null, null));
        }
    }

    /**
     * EventBus calls this on the main thread, matched by its method name; only updates for the
     * current event trigger a reload.
     */
    public void onEventMainThread(UpdateDetail updateDetail) {
        if (updateDetail.getId() == eventId) {
            loadEventData(eventId);
        }
    }

}
