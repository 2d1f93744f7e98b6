/*
 * Styles the home button for one MapModule id given at construction. The icon comes from the home
 * button row with that ModuleId, and the label from the MapModule loaded by that id; both are
 * looked up on every call.
 */
package com.alsadex.colors;

import com.alsadex.Application;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.models.HomeButton;
import com.alsadex.models.MapModule;

public class MapModuleButton extends DefaultButton {
    private String moduleId;

    public MapModuleButton(String id){
        this.moduleId = id;
    }

    @Override
    public String getIcon() {
        final HomeButtonDao dao = Application.getInstance().getCurrentSession().getHomeButtonDao();
        try {
            final HomeButton btn = dao.queryBuilder().where(HomeButtonDao.Properties.ModuleId.eq(moduleId)).unique();
            return btn == null ? "" : btn.getIcon();
        }catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getLabel() {
        MapModule mod = Application.getInstance().getCurrentSession().getMapModuleDao().load(this.moduleId);
        return mod==null ? null : mod.getName();
    }

    /**
     * Without a design, the header colour comes from the fallback field inherited from
     * DefaultButton.
     */
    @Override
    public int getHeaderColor() {
        if (design != null) {
            return super.getHeaderColor();
        } else {
            return fallback.getHeaderColor();
        }
    }

}
