/*
 * Displays plain and i18n text and textarea fields. A field is shown as an edit text only when
 * both its description and the adapter allow editing; otherwise it is shown as a plain text view,
 * and in either case an empty value clears the text.
 */
package com.alsadex.modules.lns.details.adapters;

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

@DelegateAdapterType(type = {
        "text",
        "texti18n",
        "textarea",
        "textareai18n"
      }, viewType = ViewType.TEXT)

public class SimpleTextDelegateAdapter implements DelegateAdapter<LnsField> {


    @Override
    public View getView(DelegateAdapterDispatcher data, View view, ViewGroup parent,
                        LayoutInflater inflater, LnsField field, String type, int position, boolean editable) {

        // Both flags must be true; the description's flag is used directly with no null handling.
        if (field.getLnsFieldDescription().getEditable() && editable) {
            AbstractViewHolder.EditTextViewHolder editHolder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(view);
            // Compound drawables are cleared so the edit text shows no icon.
            editHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            if (TextUtils.isEmpty(field.getStringValue())) {
                editHolder.textView.setText(null);
            } else {
                editHolder.textView.setText(field.getStringValue());
            }
        } else {
            AbstractViewHolder.TextViewHolder textHolder = (AbstractViewHolder.TextViewHolder) ViewType.TEXT.getViewHolder(view);

            if (TextUtils.isEmpty(field.getStringValue())) {
                textHolder.textView.setText(null);
            } else {
                textHolder.textView.setText(field.getStringValue());
            }
        }

        return view;
    }
}
