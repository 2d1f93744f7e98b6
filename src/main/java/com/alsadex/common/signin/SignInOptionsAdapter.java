/*
 * Supplies a sticky-header list with one row per sign-in option in the given array. Each row is a
 * 48 dp text row showing the option's label and a 35 dp icon on the left. Rows and headers are
 * reused through holder objects stored as view tags. Header IDs split the list into two sections:
 * when the first option is neither GUEST nor CARD, GUEST and CARD rows go under an "or" header and
 * all other rows go under the "sign in with" header.
 */
package com.alsadex.common.signin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.utils.DisplayUtils;

public class SignInOptionsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private LayoutInflater inflater;
    private SignInType[] items;

    static class HeaderHolder {
        TextView label;
    }

    static class ItemHolder {
        TextView label;
    }

    public enum SignInType {
        LINKEDIN,
        FACEBOOK,
        TWITTER,
        GUEST,
        CARD,
        XING,
        BADGE,
        BADGEV
    }

    public SignInOptionsAdapter(Context context, SignInType[] items) {
        this.items = items;
        this.context = context;
        try {
            this.inflater = LayoutInflater.from(this.context);
        } catch (Exception e) {
        }
    }

    public int getCount() {
        // A null array gives an empty list.
        if (this.items == null) {
            return 0;
        }
        return this.items.length;
    }

    public Object getItem(int position) {
        return getItemType(position);
    }

    public SignInType getItemType(int position) {
        // There is no range check, so position must lie within the array.
        return this.items[position];
    }

    public long getItemId(int position) {
        // The row's position doubles as its ID.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        int tv;
        Drawable d;
        CharSequence text = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_textview_big, null);
            holder = new ItemHolder();
            // The inflated root is cast directly to a TextView, so the row layout's root must be a
            // TextView.
            holder.label = (TextView) convertView;
            ((TextView) convertView).setHeight(DisplayUtils.dpToPx(48));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        SignInType type = getItemType(position);
        // BADGE and BADGEV share a label and an icon. XING uses literal text instead of a string
        // resource.
        switch (type) {
            case LINKEDIN:
                text = this.context.getString(R.string.linkedin);
                tv = R.drawable.ic_action_linkedin_holo_light;
                break;
            case TWITTER:
                text = this.context.getString(R.string.twitter);
                tv = R.drawable.ic_action_twitter_holo_light;
                break;
            case FACEBOOK:
                text = this.context.getString(R.string.facebook);
                tv = R.drawable.ic_action_facebook_holo_light;
                break;
            case XING:
                text = "XING";
                tv = R.drawable.ic_action_xing_holo_light;
                break;
            case BADGE:
            case BADGEV:
                text = this.context.getString(R.string.badge);
                tv = R.drawable.ic_action_badge_holo_light;
                break;
            case GUEST:
                text = this.context.getString(R.string.guest);
                tv = R.drawable.ic_action_user_holo_light;
                break;
            case CARD:
                text = this.context.getString(R.string.business_card);
                tv = R.drawable.ic_action_businesscard_holo_light;
                break;
            default:
                tv = 0;
                break;
        }
        holder.label.setText(text);
        d = ContextCompat.getDrawable(this.context, tv);
        // setCompoundDrawables uses these bounds, which gives every icon the same 35 dp square
        // size whatever its intrinsic size.
        d.setBounds(0, 0, DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(35));
        holder.label.setCompoundDrawables(d, null, null, null);
        return convertView;
    }

    // Guest and card options get their own "or" section when the list starts with a social sign-in
    public long getHeaderId(int position) {
        if (getItemType(0) != SignInType.GUEST && getItemType(0) != SignInType.CARD && (getItemType(position) == SignInType.GUEST || getItemType(position) == SignInType.CARD)) {
            // For [LINKEDIN, FACEBOOK, GUEST, CARD] the IDs are 0, 0, 1, 1; for [GUEST, CARD,
            // LINKEDIN] they are all 0.
            return 1;
        }
        return 0;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_header_simple, null);
            holder = new HeaderHolder();
            holder.label = (TextView) convertView.findViewById(R.id.textview_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Header text depends only on the header ID, so every row in a section gets the same
        // header.
        if (getHeaderId(position) == 0) {
            holder.label.setText(R.string.networking_sign_in_with);
        } else {
            holder.label.setText(R.string.or);
        }
        return convertView;
    }
}
