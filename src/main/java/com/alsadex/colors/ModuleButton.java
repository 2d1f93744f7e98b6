/*
 * Binds a style to one home button: the constructor looks up the row whose module is
 * EventsLauncherModule2's module name and whose ModuleId is the given id, leaving homeButton null
 * if none matches. All other styling comes from HeaderStyle.
 */
package com.alsadex.colors;

import com.alsadex.Application;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.modules2.EventsLauncherModule2;

public class ModuleButton extends HeaderStyle {
    private String moduleId;

    public ModuleButton(String moduleId) {
        this.moduleId = moduleId;
        final HomeButtonDao dao =
                Application.getInstance().getCurrentSession().getHomeButtonDao();
        homeButton = dao.queryBuilder()
                .where(HomeButtonDao.Properties.Module.eq(EventsLauncherModule2.getModuleName()), HomeButtonDao.Properties.ModuleId.eq(this.moduleId))
                .unique();
    }
}
