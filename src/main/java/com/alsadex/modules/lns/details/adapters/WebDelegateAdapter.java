/*
 * Binds URL and social-profile LnsFields to a reusable edit-text row. The left icon is chosen from
 * the item type. In edit mode an editable field is shown as a text input, and an empty one is
 * prefilled with the network's profile prefix. Otherwise the row is read-only with a chevron, and
 * a tap runs a WebLinkAction for the stored URL. As in the phone adapter, the old
 * PositionTextWatcher is removed before text is set and a new one is attached last. The prefill
 * therefore posts no event, and PositionTextWatcher also ignores text equal to a bare prefix.
 * holder is a field that prefillEditText reads, so it must be set for the current row before that
 * call.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.action.WebLinkAction;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

/**
 * Delegate adapter for {@link LnsField} web links (urls and social network profiles),
 * shown in an EditText.
 *
 */
@DelegateAdapterType(type = {"url", "facebook", "twitter", "googleplus", "instagram", "linkedin", "youtube", "vimeo"}, viewType = ViewType.EDIT_TEXT)
public class WebDelegateAdapter implements DelegateAdapter<LnsField> {

    private WebLinkAction mAction;
    // These prefixes are package-visible so PositionTextWatcher can skip posting text that is only
    // a prefix.
    final static String FACEBOOK_PREFIX = "https://www.facebook.com/";
    final static String TWITTER_PREFIX = "https://www.twitter.com/";
    final static String INSTAGRAM_PREFIX = "https://www.instagram.com/";
    final static String GOOGLE_PREFIX = "https://plus.google.com/";
    final static String LINKEDIN_PREFIX = "https://www.linkedin.com/in/";
    final static String VIMEO_PREFIX = "https://vimeo.com/";
    final static String YOUTUBE_PREFIX = "https://www.youtube.com/";
    AbstractViewHolder.EditTextViewHolder holder;
    DelegateAdapterDispatcher mData;

    @Override
    public View getView(final DelegateAdapterDispatcher mData,
                        View convertView,
                        ViewGroup parent,
                        LayoutInflater itemInflater,
                        LnsField entity,
                        String itemType,
                        int position,
                        boolean modeEdit) {
        this.mData = mData;
        LnsField item = (LnsField) mData.getItem(position);
        final LnsFieldDescription lnsFieldDescription = item.getLnsFieldDescription();
        holder = ViewType.EDIT_TEXT.getViewHolder(convertView);
        holder.textView.removeTextChangedListener(holder.watcher);
        holder.position = position;

        holder.label.setText(item.getLnsFieldDescription().getName());

        holder.textView.setCompoundDrawablesWithIntrinsicBounds(getWebDelegateIcon(itemType), 0, 0, 0);
        // Stored on the holder because prefillEditText chooses the prefix from it.
        holder.itemType = itemType;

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
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(true);
            holder.textView.setFocusable(true);
            holder.textView.setFocusableInTouchMode(true);
            holder.textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Only an empty field is prefilled. For example, an empty "twitter" field gets
            // TWITTER_PREFIX. A "url" field has no prefix and stays empty.
            if (TextUtils.isEmpty(holder.textView.getText().toString())) {
                prefillEditText();
            }

            ((LnsBaseAdapter) mData).setFocusChangeListener(holder.textView);

        } else {
            // In the read-only case, a tap opens the value captured here with internet required.
            // The entity's title is passed as the error-message argument, along with the current
            // event id.
            setOnclick(holder.textView,
                    itemInflater.getContext(),
                    item.getStringValue(),
                    true,
                    entity.getLnsEntity().getTitle(),
                    Application.getInstance().getCurrentEventId());

            holder.textView.setCompoundDrawablesWithIntrinsicBounds(getWebDelegateIcon(itemType), 0,
                    R.drawable.ic_action_chevron_holo_light, 0);
            holder.textView.setFocusable(false);
            // TYPE_NULL keeps the soft keyboard from opening on the read-only row.
            holder.textView.setInputType(InputType.TYPE_NULL);
        }

        PositionTextWatcher watcher = new PositionTextWatcher(position, this.mData);
        holder.textView.addTextChangedListener(watcher);
        holder.watcher = watcher;

        return convertView;
    }

    // Writes the prefix for holder.itemType into the text. Types without a case, such as "url",
    // leave the text unchanged.
    private void prefillEditText() {

        switch (holder.itemType) {
            case "facebook": {
                holder.textView.setText(FACEBOOK_PREFIX);
                break;
            }
            case "twitter": {
                holder.textView.setText(TWITTER_PREFIX);
                break;
            }
            case "instagram": {
                holder.textView.setText(INSTAGRAM_PREFIX);
                break;
            }
            case "googleplus": {
                holder.textView.setText(GOOGLE_PREFIX);
                break;
            }
            case "linkedin": {
                holder.textView.setText(LINKEDIN_PREFIX);
                break;
            }
            case "youtube": {
                holder.textView.setText(YOUTUBE_PREFIX);
                break;
            }
            case "vimeo": {
                holder.textView.setText(VIMEO_PREFIX);
                break;
            }
            default:
                break;
        }
    }

    // Builds a new WebLinkAction on each tap, using values captured when the view was bound.
    private void setOnclick(TextView tv,
                            final Context context,
                            final String url,
                            final boolean internetRequired,
                            final String messageError,
                            final long eventId) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAction = new WebLinkAction(context,
                        url,
                        internetRequired,
                        messageError,
                        eventId);
                mAction.perform();
            }
        });
    }

    // A switch on a String throws NullPointerException for null, so itemType must be non-null.
    // "url" and any unlisted type get the globe icon.
    private int getWebDelegateIcon(String itemType) {
        int drawableIdentifier;
        switch (itemType) {
            case "facebook":
                drawableIdentifier = R.drawable.ic_action_facebook_holo_light;
                break;
            case "twitter":
                drawableIdentifier = R.drawable.ic_action_twitter_holo_light;
                break;
            case "instagram":
                drawableIdentifier = R.drawable.ic_action_instagram_holo_light;
                break;
            case "googleplus":
                drawableIdentifier = R.drawable.ic_action_googleplus_holo_light;
                break;
            case "linkedin":
                drawableIdentifier = R.drawable.ic_action_linkedin_holo_light;
                break;
            case "youtube":
                drawableIdentifier = R.drawable.ic_action_youtube_holo_light;
                break;
            case "vimeo":
                drawableIdentifier = R.drawable.ic_action_vimeo_holo_light;
                break;
            default:
                drawableIdentifier = R.drawable.ic_action_globe_holo_light;
                break;
        }

        return drawableIdentifier;
    }
}
