/*
 * Binds a phone-number LnsField to a reusable edit-text row. The row becomes editable in edit mode
 * when the field description allows it. Otherwise it is read-only, shows a chevron, and a tap runs
 * a PhoneAction for the stored number. The row's previous PositionTextWatcher is removed before
 * any text is set and a new one for this position is attached last. Setting the value therefore
 * posts no change event, and later edits report against the correct field. holder and mData are
 * overwritten on every bind, so they always refer to the most recently bound row.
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
import com.alsadex.common.action.PhoneAction;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

@DelegateAdapterType(type = "phone", viewType = ViewType.EDIT_TEXT)
public class TelDelegateAdapter implements DelegateAdapter<LnsField> {

    private PhoneAction mAction;
    AbstractViewHolder.EditTextViewHolder holder;
    DelegateAdapterDispatcher mData;

    @Override
    public View getView(final DelegateAdapterDispatcher mData,
                        View convertView, ViewGroup parent,
                        LayoutInflater itemInflater,
                        LnsField entity,
                        String itemType,
                        int position, boolean modeEdit) {

        this.mData = mData;
        // The field is taken from the dispatcher at this position, not from the entity parameter.
        LnsField item = (LnsField) mData.getItem(position);
        final LnsFieldDescription lnsFieldDescription = item.getLnsFieldDescription();
        holder = ViewType.EDIT_TEXT.getViewHolder(convertView);
        // Detaching the old watcher first keeps the setText calls below from posting events
        // against another row's field.
        holder.textView.removeTextChangedListener(holder.watcher);
        holder.position = position;

        holder.label.setText(item.getLnsFieldDescription().getName());

        holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_phone_start_holo_light, 0, 0, 0);

        // An empty value clears both text and hint so a recycled row keeps nothing from its
        // previous field. Otherwise the hint equals the value, so it reappears if the user clears
        // the text.
        if (TextUtils.isEmpty(item.getStringValue())) {
            holder.textView.setText(null);
            holder.textView.setHint(null);
        } else {
            holder.textView.setText(item.getStringValue());
            holder.textView.setHint(item.getStringValue());
        }

        // Editing needs a description, an editable flag that is true (null counts as false), and
        // edit mode.
        if (lnsFieldDescription != null && BooleanUtils.nullToFalse(lnsFieldDescription.getEditable()) && BooleanUtils.nullToFalse(modeEdit)) {
            // Removes any dial listener left from an earlier read-only bind of this recycled view.
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(true);
            holder.textView.setFocusable(true);
            holder.textView.setFocusableInTouchMode(true);
            holder.textView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ((LnsBaseAdapter) mData).setFocusChangeListener(holder.textView);
            // This replaces the input type set just before, so the editable field ends up with the
            // phone keyboard.
            holder.textView.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            holder.textView.setClickable(false);
            holder.textView.setFocusable(false);
            // TYPE_NULL keeps the soft keyboard from opening on the read-only row.
            holder.textView.setInputType(InputType.TYPE_NULL);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_phone_start_holo_light, 0, R.drawable.ic_action_chevron_holo_light, 0);
            // The listener captures the number as it was at bind time.
            setOnClick(itemInflater.getContext(), item.getStringValue(), holder.textView);
        }

        PositionTextWatcher watcher = new PositionTextWatcher(position, this.mData);
        holder.textView.addTextChangedListener(watcher);
        holder.watcher = watcher;
        return convertView;
    }

    private void setOnClick(final Context context,
                            final String phone,
                            TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PhoneAction is built on each tap and kept in mAction.
                mAction = new PhoneAction(context,
                        phone);
                mAction.perform();
            }
        });
    }
}
