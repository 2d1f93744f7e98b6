/*
 * Renders an entities field by handing the row to a delegate picked by the field description's
 * target module. The map holds one delegate, an LnsEntityLinkAdapter keyed by LnsModuleData's
 * module type name, and a blank target falls back to that same key. Any other target is logged and
 * the row is returned unbound.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.modules2.LnsModuleData;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.modules.lns.details.adapters.entities.LnsEntityLinkAdapter;
import logging.core.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@DelegateAdapterType(type = "entities", viewType = ViewType.TEXT_LINEARLAYOUT)
public class EntitiesLinkDelegateAdapter implements DelegateAdapter<LnsField> {

    /**
     * Filled once when the class loads and wrapped unmodifiable, so lookups cannot change it.
     */
    private static final Map<String, DelegateAdapter<LnsField>> mDelegateMap = Collections.unmodifiableMap(new HashMap<String, DelegateAdapter<LnsField>>() {{
        put(LnsModuleData.getModuleTypeName(), new LnsEntityLinkAdapter());
    }});

    @Override
    public View getView(DelegateAdapterDispatcher data, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String keyword, int position, boolean enabled) {
        String targetModuleId = item.getLnsFieldDescription().getTargetModule();
        // A null or empty target maps to the LNS type name, so blank targets always find the
        // single mapped delegate.
        if (TextUtils.isEmpty(targetModuleId)) {
            // ensure moduleId is not empty
            targetModuleId = LnsModuleData.getModuleTypeName();
        }
        DelegateAdapter<LnsField> delegateAdapter = mDelegateMap.get(targetModuleId);
        // For an unknown target the log shows the raw target module, and convertView is returned
        // as received.
        if (delegateAdapter == null) {
            Logger.d(new Exception(), "Unable to find delegate with module ID = " + item.getLnsFieldDescription().getTargetModule());
        } else {
            convertView = delegateAdapter.getView(data, convertView, parent, inflater, item, keyword, position, enabled);
        }
        return convertView;
    }
}
