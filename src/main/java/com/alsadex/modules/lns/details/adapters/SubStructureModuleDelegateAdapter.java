/*
 * Shows a "subStructure_module" field as a link to another module: the field description's target
 * is a module id, and the module is loaded from an LnsModuleData bound to the current event. The
 * row shows the module's name, and a click opens it through an LnsDispatcher. When no target is
 * set or the module can't be loaded, the row is blanked and left without a click action.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.LnsDispatcher;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsModule;
import com.alsadex.modules2.LnsModuleData;

@DelegateAdapterType(type = "subStructure_module", viewType = ViewType.TEXT_ICON)
public class SubStructureModuleDelegateAdapter implements DelegateAdapter<LnsField> {

    /**
     * The event id is read once, when the delegate is created, so rows bound later still use that
     * event.
     */
    private LnsModuleData mProvider = new LnsModuleData(Application.getInstance().getCurrentEventId(), null);

    @Override
    public View getView(DelegateAdapterDispatcher data,
                        View view,
                        ViewGroup parent,
                        LayoutInflater inflater,
                        LnsField lnsField,
                        String type,
                        int position,
                        boolean editable) {
        AbstractViewHolder.TextViewHolder holder = (AbstractViewHolder.TextViewHolder) ViewType.TEXT_ICON.getViewHolder(view);

        String idModule = lnsField.getLnsFieldDescription().getTarget();
        LnsModule lnsModule = null;
        if (!TextUtils.isEmpty(idModule)) {
            lnsModule = mProvider.loadModule(idModule);
        }

        // The field is stored on the holder before the early return, so even a row with no module
        // has it set.
        holder.lnsField = lnsField;

        if (lnsModule == null) {
            // Text and listener are cleared so a recycled view shows nothing from a previous
            // module.
            holder.textView.setText(null);
            holder.textView.setOnClickListener(null);
            return view;
        }

        holder.textView.setText(lnsModule.getName());
        // The listener captures the provider's event id and the loaded module's id, not the raw
        // target string.
        holder.textView.setOnClickListener(new ModuleClickListener(mProvider.getEventId(), lnsModule.getId()));

        return view;
    }


    /**
     * Holds the event id (named providerId) and the module id needed to open the module on click.
     */
    class ModuleClickListener implements View.OnClickListener {

        private String moduleId;
        private long providerId;

        ModuleClickListener(long providerId, String moduleId) {
            this.moduleId = moduleId;
            this.providerId = providerId;
        }

        @Override
        public void onClick(View v) {
            // The dispatcher is given the module id as its extra, is enabled, and does not clear
            // the back stack before dispatching with no target object.
            LnsDispatcher dispatcher = new LnsDispatcher(v.getContext(), providerId);
            ((BaseDispatcher) dispatcher.setExtra(moduleId).setEnabled(true).setClearStack(false)).dispatchTarget((Object) null);
        }
    }

}
