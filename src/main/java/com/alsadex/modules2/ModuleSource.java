/*
 * Base class for the per-module data sources. Each subclass must supply getModuleType and may
 * override getModuleId and the key getters, which otherwise return null. findAdvertConfig uses
 * these values to narrow the advert settings to the calling module. The static helpers read the
 * login and password hints of an event, taken from its parent event's session.
 */
package com.alsadex.modules2;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.auth.AuthOptions;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.AdvertConfigDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ExternalEventDao;
import com.alsadex.entities.AuthSettings;
import com.alsadex.eventdata.EventScopedSingleton;
import com.alsadex.models.AdvertConfig;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public abstract class ModuleSource extends EventScopedSingleton
{
    protected ModuleSource() {}

    /**
     * Puts the app's default icon into the view; subclasses may override it.
     */
    public void setDefaultIcon(ImageView view)
    {
        view.setImageResource(R.drawable.icon);
    }

    public String getFilterKey() { return null; }
    public String getCategoryKey() { return null; }
    public String getLocationKey() { return null; }
    public String getExtraKey() { return null; }
    public String getModuleId() { return null; }

    public abstract String getModuleType();


    /**
     * Each where call adds a further AND condition. A null or empty module id or location skips
     * that condition, so any value matches there. Returns the first matching row, or null when
     * none matches.
     */
    public AdvertConfig findAdvertConfig(String loc)
    {
        QueryBuilder<AdvertConfig> advertConfigQb = Application.getInstance().getCurrentSession().getAdvertConfigDao().queryBuilder();
        advertConfigQb.where(AdvertConfigDao.Properties.Module.eq(getModuleType()));

        String moduleId = getModuleId();

        if (!TextUtils.isEmpty(moduleId)) {
            advertConfigQb.where(AdvertConfigDao.Properties.ModuleId.eq(moduleId));
        }

        if (!TextUtils.isEmpty(loc)) {
            advertConfigQb.where(AdvertConfigDao.Properties.Loc.eq(loc));
        }

        List<AdvertConfig> advertConfigs = advertConfigQb.build().list();

        if (advertConfigs != null && !advertConfigs.isEmpty()) {
            return advertConfigs.get(0);
        }

        return null;
    }


    /**
     * When no settings are found, the options still carry the event id but both hints are null.
     */
    public static AuthOptions getAuthOptions(long parentEventId, long eventId)
    {
        AuthSettings settings = getEventEntity(parentEventId, eventId);

        if (settings == null)
            return new AuthOptions(eventId, null, null);

        return new AuthOptions(eventId, settings.getAuthLoginHint(), settings.getAuthPasswordHint());
    }


    /**
     * unique() yields null when no row matches and throws when more than one does; the InfoEvent
     * query has no condition, so that table must hold at most one row.
     */
    public static AuthSettings getEventEntity(long parentEventId, long eventId)
    {
        DaoSession session = Application.getInstance().getSession(parentEventId);

        // The parent event is read from InfoEvent, any other event from ExternalEvent
        if (parentEventId == eventId)
            return session.getInfoEventDao().queryBuilder().unique();

        return session.getExternalEventDao().queryBuilder().where(
                ExternalEventDao.Properties.EventId.eq(eventId)
        ).unique();
    }

}
