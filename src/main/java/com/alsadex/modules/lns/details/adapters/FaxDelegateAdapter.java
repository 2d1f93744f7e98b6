/*
 * Binds a fax number field to an edit-text row with a fax icon. An editable description on an
 * enabled row gets a phone keypad; otherwise the box is read-only with a chevron but no click
 * action. The old text watcher is removed before the text is set and a new PositionTextWatcher for
 * this position is attached last, so edits are reported at the row currently shown.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

@DelegateAdapterType(type = "fax", viewType = ViewType.EDIT_TEXT)
public class FaxDelegateAdapter implements DelegateAdapter<LnsField> {

    AbstractViewHolder.EditTextViewHolder holder;
    DelegateAdapterDispatcher mData;
    @Override
    public View getView(DelegateAdapterDispatcher data, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField field, String keyword, int position, boolean enabled) {
        mData = data;
        final LnsField item = (LnsField) data.getItem(position);

        final LnsFieldDescription lnsFieldDescription = item.getLnsFieldDescription();
        holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);

        // Removing first keeps the setText below from reaching a watcher bound to the row this
        // view showed before.
        holder.textView.removeTextChangedListener(holder.watcher);

        holder.position = position;

        // The label is always set from the description, whose name must not be null here.
        holder.label.setText(item.getLnsFieldDescription().getName());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fax, 0, 0, 0);

        // A null or empty number clears text and hint; otherwise the number is also the hint.
        if (TextUtils.isEmpty(item.getStringValue())) {
            holder.textView.setText(null);
            holder.textView.setHint(null);
        } else {
            holder.textView.setText(item.getStringValue());
            holder.textView.setHint(item.getStringValue());
        }

        // The editable branch restores input type and focus, which a recycled view may lack.
        if (lnsFieldDescription != null && BooleanUtils.nullToFalse(lnsFieldDescription.getEditable()) && BooleanUtils.nullToFalse(enabled)) {
            // Clears any click listener a recycled view might carry from another field type
            // sharing this view type.
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(true);
            holder.textView.setFocusable(true);
            holder.textView.setFocusableInTouchMode(true);
            // Phone input brings up a numeric keypad suited to fax numbers.
            holder.textView.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            // The chevron is added only for read-only rows, replacing the icons set above.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fax, 0, R.drawable.ic_action_chevron_holo_light, 0);
            holder.textView.setClickable(false);
            holder.textView.setFocusable(false);
            holder.textView.setInputType(InputType.TYPE_NULL);
        }


        PositionTextWatcher textWatcher = new PositionTextWatcher(position, mData);
        holder.textView.addTextChangedListener(textWatcher);
        holder.watcher = textWatcher;
        return convertView;
    }
}
