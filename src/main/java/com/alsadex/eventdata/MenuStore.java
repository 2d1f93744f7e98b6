/*
 * Per-event singleton that answers home-menu queries from the current event's database.
 * getHomeButtons returns visible buttons in priority order. Before returning them, it drops
 * profile-badge links the user cannot use and rewrites launchers of a single event into direct
 * buttons for that event. Every query goes through getDaoSession, so results follow whichever
 * session the application holds at call time.
 */
package com.alsadex.eventdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.dao.HomeTopButtonDao;
import com.alsadex.dao.InfoEventDao;
import com.alsadex.modules2.EventsLauncherModule2;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.models.EventsLauncherModule;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.HomeButton;
import com.alsadex.models.HomeTopButton;
import com.alsadex.models.InfoEvent;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DateUtils;
import com.alsadex.utils.DeviceInfo;

import logging.core.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class MenuStore extends ModuleSource {

    private static MenuStore instance = null;
    private TimeZone timeZone;

    public static MenuStore getInstance() {
        if (isStale(instance)) {
            synchronized (MenuStore.class) {
                if (isStale(instance)) {
                    instance = new MenuStore();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the current event once; with no stored event the time zone stays null, and
     * TimeZone.getTimeZone gives GMT for an unknown ID.
     */
    protected MenuStore() {
        long eventId = Application.getInstance().getCurrentEventId();
        InfoEvent event = getDaoSession().getInfoEventDao()
                .queryBuilder()
                .where(InfoEventDao.Properties.Id.eq(eventId)).unique();
        if (event != null) {
            timeZone = TimeZone.getTimeZone(event.getTimezone());
        } else {
            timeZone = null;
        }
    }

    @Override
    public String getModuleType() {
        return getMenuKey();
    }

    private DaoSession getDaoSession() {
        return Application.getInstance().getCurrentSession();
    }

    public static String getMenuKey() {
        return "menu";
    }

    public List<HomeButton> getHomeButtons() {

        List<HomeButton> list = getDaoSession().getHomeButtonDao().queryBuilder()
                .where(HomeButtonDao.Properties.IsVisible.eq(true)).orderAsc(HomeButtonDao.Properties.Prio).list();

        // Filtering runs first, so removed buttons are never rewritten below.
        list = removeHiddenButtons(list);

        // Buttons are changed in place on the entities the query returned, and the caller receives
        // those changed objects.
        for (HomeButton button : list) {
            if (EventsLauncherModule2.getModuleName().equals(button.getModule())) {
                EventsLauncherModule2 module = new EventsLauncherModule2(Application.getInstance()
                        .getCurrentEventId(), button.getModuleId());
                EventsLauncherModule info = module.getModule();
                if (info == null) {
                    Logger.error("Module EventsLauncherModule null");
                    // The button is kept unchanged and only logged when its launcher module cannot
                    // be loaded.
                    continue;
                }
                // Launchers that ask for an access code always stay launchers, even with one
                // event.
                if (!BooleanUtils.isTrue(info.getAddCode())) {
                    // A launcher with a single event is shown as that event
                    if (module.countEvents() == 1) {
                        ExternalEvent event = module.getEvents().get(0);
                        button.setModule(EventsLauncherModule2.getUniqueModuleName());
                        button.setTitle(event.getName());
                        button.setColorFilter(null);
                        if (!TextUtils.isEmpty(event.getSplash())) {
                            Bundle extra = new Bundle();
                            extra.putString("key_img_splash", event.getSplash());
                            button.setExtras(extra);
                        }
                        // e.g. event id 42 makes the button open module id "42" under the
                        // unique-event module name.
                        button.setModuleId(String.valueOf(event.getEventId()));
                        // Set only when both dates exist, and formatted in the event's own time
                        // zone.
                        if (event.getStart() != null && event.getEnd() != null) {
                            button.setSubtitle(DateUtils.formatDateRange(event.getStart(),
                                    event.getEnd(), java.util.TimeZone.getTimeZone(event.getTimezone())));
                        }
                    }
                }
            }
        }
        return list;
    }

    private List<HomeButton> removeHiddenButtons(List<HomeButton> buttons) {
        // Uses the iterator's remove so buttons can be dropped while walking the list.
        Iterator<HomeButton> it = buttons.iterator();
        while (it.hasNext()) {
            HomeButton next = it.next();
            if (next.getModule().equals(WebLinkUrl.getModuleKey())) {
                // The profile is looked up only for badge links, and such a link stays only when
                // the profile has a badge.
                if (isProfileBadge(next)
                        && !ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasBadge()) {
                    it.remove();
                }
            }
        }
        return buttons;
    }

    /**
     * e.g. a URL with path "/app/profileBadge" matches; an empty URL gives false, and a URI
     * without a path throws on the null path and also gives false.
     */
    private boolean isProfileBadge(HomeButton next) {
        WebLinkUrl module = new WebLinkUrl(Application.getInstance().getCurrentEventId(), next.getModuleId());
        if (TextUtils.isEmpty(module.getUrlOrEmpty())) {
            return false;
        }
        try {
            return Uri.parse(module.getUrlOrEmpty()).getPath().endsWith("profileBadge");
        } catch (Exception e) {
            return false;
        }
    }

    public List<HomeTopButton> getTopButtons() {
        HomeTopButtonDao dao = getDaoSession().getHomeTopButtonDao();
        List<HomeTopButton> ls = null;
        // Without a camera the "qrcode" top button is left out of the query.
        if (!DeviceInfo.hasCamera(Application.getInstance())) {
            ls = dao.queryBuilder().where(HomeTopButtonDao.Properties.Module.notEq("qrcode"))
                    .orderAsc(HomeTopButtonDao.Properties.Prio).list();
        } else {
            ls = dao.queryBuilder().orderAsc(HomeTopButtonDao.Properties.Prio).list();
        }
        return ls;
    }


    public HomeTopButton getTopButtonByModule(String module) {
        List<HomeTopButton> restult = getDaoSession().getHomeTopButtonDao().queryBuilder()
                .where(HomeTopButtonDao.Properties.Module.eq(module)).list();
        // First match with no sort applied, or null when none exists.
        return restult != null && !restult.isEmpty() ? restult.get(0) : null;
    }

    /**
     * True as soon as one button's display is not "lock"; e.g. "lock" then null gives true, while
     * all "lock" or an empty list gives false.
     */
    private boolean hasVisibleButton(List<HomeButton> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (HomeButton b : list) {
                if (!TextUtils.isEmpty(b.getDisplay()) && b.getDisplay().equals("lock")) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * This query ignores IsVisible, so only the "lock" display hides an agenda button.
     */
    public boolean hasAgendaButton() {
        List<HomeButton> list = getDaoSession().getHomeButtonDao().queryBuilder()
                .where(HomeButtonDao.Properties.Module.eq("my-agenda")).list();
        return hasVisibleButton(list);
    }


    /**
     * Drops the instance so the next getInstance builds a new one and reads the time zone again.
     */
    public static void clearInstance() {
        instance = null;
    }

}
