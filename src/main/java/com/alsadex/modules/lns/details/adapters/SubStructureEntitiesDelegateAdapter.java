/*
 * Handles "subStructure_entitiesList" fields by passing the whole binding on to an
 * LnsEntityLinkAdapter.
 */
package com.alsadex.modules.lns.details.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.modules.lns.details.adapters.entities.LnsEntityLinkAdapter;

@DelegateAdapterType(type= "subStructure_entitiesList", viewType = ViewType.TEXT_IMAGEVIEW)
public class SubStructureEntitiesDelegateAdapter implements DelegateAdapter<LnsField> {

    /**
     * One LnsEntityLinkAdapter per delegate instance, reused for every row this delegate binds.
     */
    private LnsEntityLinkAdapter mAdapter = new LnsEntityLinkAdapter();

    @Override
    public View getView(DelegateAdapterDispatcher data, View view, ViewGroup parent,
                        LayoutInflater inflater, LnsField field, String type, int position, boolean editable) {
        // All arguments pass through unchanged, so rendering, click handling and the returned view
        // come from LnsEntityLinkAdapter.
        return mAdapter.getView(data, view, parent, inflater, field, type, position, editable);
    }
}
