/*
 * After each edit of a bound text field, posts a FieldChangeEvent on the default EventBus carrying
 * the field description id and the new text. The LnsField is looked up from the dispatcher by
 * position when the edit happens, so the position must still match the row's field. The delegate
 * adapters here remove the old watcher and attach a fresh one on every bind. Text equal to a bare
 * social-network prefix is never posted.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsField;

public class PositionTextWatcher implements TextWatcher {

    private int position;
    private DelegateAdapterDispatcher dispatcher;

    public PositionTextWatcher(int position, DelegateAdapterDispatcher dispatcher) {
        this.position = position;
        this.dispatcher = dispatcher;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // The field is read at edit time rather than captured, so the comparison uses its current
        // stored value.
        LnsField lnsField = (LnsField) dispatcher.getItem(position);
        // Bare link prefixes and unchanged values are not posted
        if (!s.toString().equals(WebDelegateAdapter.FACEBOOK_PREFIX)
                && !s.toString().equals(WebDelegateAdapter.GOOGLE_PREFIX)
                && !s.toString().equals(WebDelegateAdapter.INSTAGRAM_PREFIX)
                && !s.toString().equals(WebDelegateAdapter.LINKEDIN_PREFIX)
                && !s.toString().equals(WebDelegateAdapter.TWITTER_PREFIX)
                && !s.toString().equals(WebDelegateAdapter.VIMEO_PREFIX)
                && !s.toString().equals(WebDelegateAdapter.YOUTUBE_PREFIX)) {
            // Text identical to the stored value produces no event. For example, re-entering the
            // saved number posts nothing.
            if (!s.toString().equals(lnsField.getStringValue())) {
                EventBus.getDefault().post(new FieldChangeEvent(lnsField.getIdFieldDescription(), s.toString()));
            }
        }
    }

    /**
     * This is an inner, non-static class, so each event also holds a reference to the watcher that
     * created it.
     */
    public class FieldChangeEvent {
        public String value;
        public String fieldId;

        public FieldChangeEvent(String fieldId, String value) {
            this.fieldId = fieldId;
            this.value = value;
        }
    }
}
