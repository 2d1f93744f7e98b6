/*
 * Binds an address field to an edit-text row of a delegate-adapter list. When the field
 * description is editable and the row is enabled, the box takes plain text without suggestions,
 * and the dispatcher, cast to LnsBaseAdapter, gets a focus listener on it. Otherwise the box is
 * read-only, shows a chevron, and a tap runs an AddressAction with the stored address. In both
 * cases the old text watcher is removed before the text is set, and a fresh PositionTextWatcher
 * tied to this row's position and dispatcher is attached afterwards.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.action.AddressAction;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

@DelegateAdapterType(type = "address", viewType = ViewType.EDIT_TEXT)
public class AddressDelegateAdapter implements DelegateAdapter<LnsField> {

    AbstractViewHolder.EditTextViewHolder holder;
    DelegateAdapterDispatcher mData;
    private AddressAction mAction;

    @Override
    public View getView(DelegateAdapterDispatcher data, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField field, String keyword, int position, boolean enabled) {
        mData = data;
        // The bound item comes from the dispatcher at this position, not from the field parameter.
        final LnsField item = (LnsField) data.getItem(position);

        final LnsFieldDescription lnsFieldDescription = item.getLnsFieldDescription();
        holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);
        
        // Must run before setText below, or the watcher left from the row this view last showed
        // would see the new text as an edit at its old position.
        holder.textView.removeTextChangedListener(holder.watcher);
        
        holder.position = position;

        holder.label.setText(item.getLnsFieldDescription().getName());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_directions_holo_light, 0, 0, 0);

        // A null or empty value clears both text and hint; otherwise the value is also the hint,
        // so clearing the box still shows the old address.
        if (TextUtils.isEmpty(item.getStringValue())) {
            holder.textView.setText(null);
            holder.textView.setHint(null);
        } else {
            holder.textView.setText(item.getStringValue());
            holder.textView.setHint(item.getStringValue());
        }

        // A null description or a null editable flag falls into the read-only branch.
        if (lnsFieldDescription != null && BooleanUtils.nullToFalse(lnsFieldDescription.getEditable()) && BooleanUtils.nullToFalse(enabled)) {
            // Drops the tap action a recycled read-only view may carry, so typing in an editable
            // row never launches the address action.
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(true);
            holder.textView.setFocusable(true);
            holder.textView.setFocusableInTouchMode(true);
            holder.textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ((LnsBaseAdapter) data).setFocusChangeListener(holder.textView);
        } else {
            holder.textView.setFocusable(false);
            holder.textView.setInputType(InputType.TYPE_NULL);
            // Redraws the icons with a chevron on the right to mark the row as tappable.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_directions_holo_light, 0, R.drawable.ic_action_chevron_holo_light, 0);
            holder.textView.setSingleLine(false);
            // The address is captured at bind time; later edits to the field do not reach this
            // listener.
            setOnClick(inflater.getContext(), item.getStringValue(), holder.textView);
        }
        PositionTextWatcher textWatcher = new PositionTextWatcher(position, mData);
        holder.textView.addTextChangedListener(textWatcher);
        holder.watcher = textWatcher;
        return convertView;
    }

    private void setOnClick(final Context context, final String address, TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AddressAction replaces the field on each tap.
                mAction = new AddressAction(context, address);
                mAction.perform();
            }
        });
    }
}
