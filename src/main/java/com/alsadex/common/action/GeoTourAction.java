/*
 * Turns a comma-separated string of module ids into a list and posts it on the default EventBus as
 * a ModuleSelectedEvent, so whichever subscriber is registered handles the selection. Before
 * posting, perform queries the current session's map module table.
 */
package com.alsadex.common.action;

import android.content.Context;
import android.os.Bundle;

import com.alsadex.Application;
import de.greenrobot.event.EventBus;
import com.alsadex.models.MapHDMobilModule;

import java.util.ArrayList;
import java.util.List;

public class GeoTourAction implements ActionHandler {

    private Context context;
    private String moduleIds;

    public GeoTourAction(Context context, String moduleIds) {
        this.context = context;
        this.moduleIds = moduleIds;
    }

    @Override
    public void perform() {
        List<MapHDMobilModule> list = Application.getInstance().getCurrentSession().getMapHDMobilModuleDao().queryBuilder().build().list();

        Bundle extras = new Bundle();
        extras.putString("key_dispatch_module_id", list.get(list.size() - 1).getId());
        postSelection(splitIds(moduleIds));
    }

    private ArrayList<String> splitIds(String values) {
        // Split the values in the list
        ArrayList<String> list = new ArrayList<>();
        // Each piece is trimmed, so "12, 34," gives ["12", "34"] because split drops trailing
        // empty strings; an empty input gives one empty id.
        String[] items = values.split(",");
        for (String item : items) {
            list.add(item.trim());
        }

        return list;
    }

    private void postSelection(ArrayList<String> ids) {
        EventBus.getDefault().post(new ModuleSelectedEvent(ids));
    }

    /**
     * Carries the same list instance that splitIds built, not a copy.
     */
    public static class ModuleSelectedEvent {

        private ArrayList<String> ids;

        public ModuleSelectedEvent(ArrayList<String> ids) {
            this.ids = ids;
        }

        public ArrayList<String> getIds() {
            return ids;
        }
    }
}
