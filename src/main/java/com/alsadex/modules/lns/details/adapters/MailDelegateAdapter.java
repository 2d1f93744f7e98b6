/*
 * Renders an "email" field as an edit-text row with an email icon. When the field or adapter is
 * not editable, the row becomes a read-only link that starts an EmailAction with the field's
 * value; when editable, it takes email keyboard input. Each binding replaces the row's text
 * watcher with a new PositionTextWatcher tied to the current position, so edits reach the
 * dispatcher for that row.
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
import com.alsadex.common.action.EmailAction;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

@DelegateAdapterType(type = "email", viewType = ViewType.EDIT_TEXT)
public class MailDelegateAdapter implements DelegateAdapter<LnsField> {

    private EmailAction mAction;
    DelegateAdapterDispatcher mData;
    private AbstractViewHolder.EditTextViewHolder holder;

    @Override
    public View getView(final DelegateAdapterDispatcher data, View view, ViewGroup parent,
                        LayoutInflater inflater, LnsField field, String type, int position, boolean editable) {
        mData = data;

        LnsField item = (LnsField) data.getItem(position);
        LnsFieldDescription lnsFieldDescription = item.getLnsFieldDescription();

        holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(view);
        // The previous watcher is removed before the text is set, so setting the new value does
        // not fire the old watcher on a recycled view.
        holder.textView.removeTextChangedListener(holder.watcher);

        holder.position = position;
        holder.label.setText(item.getLnsFieldDescription().getName());

        holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_email_holo_light,0,0,0);

        // An empty value clears both text and hint; otherwise the value is shown as text and also
        // as the hint.
        if (TextUtils.isEmpty(item.getStringValue())) {
            holder.textView.setText(null);
            holder.textView.setHint(null);
        } else {
            holder.textView.setText(item.getStringValue());
            holder.textView.setHint(item.getStringValue());
        }

        // Read-only when the description is missing, or when either its own editable flag or the
        // adapter-level flag is false or null.
        if (lnsFieldDescription == null || !BooleanUtils.nullToFalse(lnsFieldDescription.getEditable()) || !BooleanUtils.nullToFalse(editable)) {

            holder.textView.setClickable(true);
            setOnClick(inflater.getContext(), field.getStringValue(), holder.textView);
            // TYPE_NULL stops the keyboard from opening, so a tap acts as a click; the chevron
            // marks the row as tappable.
            holder.textView.setInputType(InputType.TYPE_NULL);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_email_holo_light,0,R.drawable.ic_action_chevron_holo_light,0);
        } else {
            // The listener is cleared so a recycled view does not keep the click action from a
            // read-only binding.
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(true);
            holder.textView.setFocusable(true);
            holder.textView.setFocusableInTouchMode(true);
            holder.textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ((LnsBaseAdapter) data).setFocusChangeListener(holder.textView);
        }

        PositionTextWatcher watcher =  new PositionTextWatcher(position, mData);
        holder.textView.addTextChangedListener(watcher);
        // Kept on the holder so the next binding of this view can remove it.
        holder.watcher = watcher;

        return view;
    }

    private void setOnClick(final Context context, final String value, TextView textView) {

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is built at click time from the value captured when the row was
                // bound.
                mAction = new EmailAction(context, value);
                mAction.perform();
            }
        });

    }

}
