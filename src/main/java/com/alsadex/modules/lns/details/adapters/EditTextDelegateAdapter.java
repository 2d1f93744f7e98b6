/*
 * Binds the text, texti18n, textarea and textareai18n field types to an edit-text row. It shows a
 * label only when the field's section name differs from its own name, and allows multi-line
 * editing, with a focus listener registered through the dispatcher cast to LnsBaseAdapter, when
 * the description is editable and the row is enabled. The old text watcher is removed before the
 * text is set, and a new PositionTextWatcher for this position is attached last.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

@DelegateAdapterType(type = {"text", "texti18n", "textarea", "textareai18n"}, viewType = ViewType.EDIT_TEXT)
public class EditTextDelegateAdapter implements DelegateAdapter<LnsField> {
    
    AbstractViewHolder.EditTextViewHolder holder;
    DelegateAdapterDispatcher mData;
    @Override
    public View getView(DelegateAdapterDispatcher data, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField field, String keyword, int position, boolean enabled) {
        mData = data;
        final LnsField item = (LnsField) data.getItem(position);

        final LnsFieldDescription lnsFieldDescription = item.getLnsFieldDescription();
        holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);

        // Tags the box with the field description id taken from the field parameter, while the
        // other values come from the dispatcher's item.
        holder.textView.setTag(field.getIdFieldDescription());

        // Address and fax rows share the EDIT_TEXT view type, so a recycled view may still show
        // their icons; this clears them.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        holder.textView.removeTextChangedListener(holder.watcher);

        holder.position = position;

        // Example: section "Contact" with field name "Email" shows the label; section "Email", or
        // no section, hides it.
        if (!TextUtils.isEmpty(item.getSectionName()) && !item.getSectionName().equals(item.getLnsFieldDescription().getName())) {
            holder.label.setText(item.getLnsFieldDescription().getName());
            holder.label.setVisibility(View.VISIBLE);
        } else {
            holder.label.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getStringValue())) {
            holder.textView.setText(null);
            holder.textView.setHint(null);
        } else {
            holder.textView.setText(item.getStringValue());
            holder.textView.setHint(item.getStringValue());
        }

        // A null description or a null editable flag leaves the box read-only.
        if (lnsFieldDescription != null && BooleanUtils.nullToFalse(lnsFieldDescription.getEditable()) && BooleanUtils.nullToFalse(enabled)) {
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(true);
            holder.textView.setFocusable(true);
            holder.textView.setFocusableInTouchMode(true);
            // Multi-line flag lets text and textarea fields wrap and take line breaks while
            // editing.
            holder.textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ((LnsBaseAdapter) data).setFocusChangeListener(holder.textView);
        } else {
            holder.textView.setClickable(false);
            holder.textView.setInputType(InputType.TYPE_NULL);
            // Lets read-only text wrap over several lines instead of being cut to one.
            holder.textView.setSingleLine(false);
        }
        
        PositionTextWatcher textWatcher = new PositionTextWatcher(position, mData);
        holder.textView.addTextChangedListener(textWatcher);
        holder.watcher = textWatcher;
        return convertView;
    }
}
