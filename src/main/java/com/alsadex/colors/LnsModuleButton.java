/*
 * Gives the home button for one LnsModule its icon and label, both looked up from the module id
 * passed to the constructor. The lookups run again on every call rather than being cached.
 */
package com.alsadex.colors;

import com.alsadex.Application;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.models.HomeButton;
import com.alsadex.models.LnsModule;

public class LnsModuleButton extends HeaderStyle {
    private String moduleId;

    public LnsModuleButton(String id){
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
        // When no module has this id the label is null, not the empty string that getIcon uses for
        // a miss.
        LnsModule mod = Application.getInstance().getCurrentSession().getLnsModuleDao().load(this.moduleId);
        return mod==null ? null : mod.getName();
    }
}
