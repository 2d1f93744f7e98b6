/*
 * Renders comments in the socialbar list layout, each row showing the author, the message, a
 * relative date and optional like and overflow controls. Which controls exist is fixed at
 * construction from the settings map. Rows whose status is "waiting" get a moderation label, a
 * highlighted background and no controls. Like taps and overflow menu choices only forward an R.id
 * action id and the comment to the CommentActionListener.
 */
package com.alsadex.common.signin;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.PopupMenuBuilder;
import com.alsadex.common.ui.views.imageviews.SocialBarImageView;
import com.alsadex.models.Comment;

import de.greenrobot.dao.query.LazyList;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for comments.
 *
 *
 */
public class CommentsAdapter extends BaseCommentsAdapter<Comment> {

    private List<Comment> comments;
    private LayoutInflater inflater;
    private CommentActionListener listener;
    private Context context;
    /**
     * One span built from the moderation text style, shared by every moderation label this adapter
     * formats.
     */
    private TextAppearanceSpan moderationSpan;

    private boolean showLike;
    private boolean showReport;
    private boolean showReply;

    /**
     * True whenever replies or reports are enabled; since the constructor sets showReply to true,
     * this is always true.
     */
    private boolean showOverflow;

    private int likeColor;

    public CommentsAdapter(Context context, List<Comment> comments, HashMap<String, Boolean> settings, CommentActionListener listener, int likeColor) {
        super();

        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);

        this.listener = listener;
        // A missing key, a null value or false all leave the feature off; Boolean.TRUE.equals
        // avoids unboxing a null.
        this.showLike = settings.containsKey("commentLike") ? Boolean.TRUE.equals(settings.get("commentLike")) : false;
        this.showReport = settings.containsKey("commentReport") ? Boolean.TRUE.equals(settings.get("commentReport")) : false;
        this.showReply = true;

        this.showOverflow = showReply || showReport;

        moderationSpan = new TextAppearanceSpan(this.context, R.style.TextView_Comment_Moderation);

        this.likeColor = likeColor;
    }

    @Override
    public void update(List<Comment> comments, String filter) {
        // A previous LazyList is closed before it is dropped so that its database cursor is
        // released; other list types need no cleanup.
        if (this.comments != null && this.comments instanceof LazyList) {
            ((LazyList<Comment>) this.comments).close();
        }

        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Reporting the adapter as never empty keeps the owning AdapterView from swapping in its
        // empty view, even with zero comments.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.socialbar_comments_list_item, parent, false);

            // create item holder
            holder.author = (TextView) convertView.findViewById(R.id.textview1);
            holder.message = (TextView) convertView.findViewById(R.id.textview2);
            holder.date = (TextView) convertView.findViewById(R.id.textview_date);
            holder.overflow = (ImageView) convertView.findViewById(R.id.overflow);

            holder.like = (SocialBarImageView) convertView.findViewById(R.id.like);
            // customize like button
            if (showLike) {
                // Badge colours combine likeColor with two fixed colours. This block and the
                // visibility below run only when a row is inflated, and getView resets visibility
                // on every bind anyway.
                holder.like.setBadgeColors(likeColor, 0xa0202020, Color.WHITE);
            } else {
                holder.like.setVisibility(View.GONE);
            }

            if (showOverflow) {
                holder.overflow.setVisibility(View.VISIBLE);
            } else {
                holder.overflow.setVisibility(View.GONE);
            }

            // store holder in view
            convertView.setTag(holder);
        } else {
            holder = ((CommentViewHolder) convertView.getTag());
        }

        final Comment comment = getComment(position);
        // Calling equals on the constant makes a null status count as not waiting.
        boolean waitingModeration = "waiting".equals(comment.getStatus());

        holder.author.setText(formatAuthor(comment.getAuthor(), waitingModeration));
        holder.message.setText(comment.getMessage());

        if (comment.getDate() != null) {
            holder.date.setText(DateUtils.getRelativeTimeSpanString(comment.getDate().getTime()));
        }

        // Moderated rows hide both controls; otherwise each control follows its feature flag, so
        // with showLike false the like button stays gone either way.
        int visible = waitingModeration ? View.GONE : View.VISIBLE;
        holder.like.setVisibility(showLike ? visible : View.GONE);
        holder.overflow.setVisibility(showOverflow ? visible : View.GONE);

        if (visible == View.VISIBLE) {
            if (showOverflow) {
                // A new listener captures this row's comment on each visible bind, so a recycled
                // row acts on the comment it currently shows.
                holder.overflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOverflowMenu(view, comment);
                    }
                });
            }

            if (showLike) {
                // A null like count shows as 0. The flag is true only when this recycled row was
                // last bound to the same comment id. This relies on commentId being updated at the
                // end of getView; moving that assignment earlier would make the flag always true.
                holder.like.setBadgeCount(comment.getLikeCount() == null ? 0 : comment.getLikeCount().intValue(), holder.commentId != null && holder.commentId.equals(comment.getId()) ? true : false);
                holder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAction(R.id.socialbar_action_commentLike, comment);
                        }
                    }
                });
            }
        }

        // sets specific style depending on moderation status
        if (waitingModeration) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.comment_item_background_moderation));
        } else {
            // Clears any moderation highlight that a recycled row may still carry.
            convertView.setBackgroundDrawable(null);
        }

        // store some variables to check if list is still valid
        holder.commentId = comment.getId();

        return convertView;
    }

    /**
     * For a waiting comment by "Ann", returns "Ann (Waiting for moderation...)" with the style
     * span running from index 4 to the end. A null author gives just the label, styled from index
     * 0. Other comments return the author unchanged.
     */
    private CharSequence formatAuthor(CharSequence author, boolean waitingModeration) {
        if (waitingModeration) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (author != null) {
                builder.append(author).append(' ');
            }

            int pos = builder.length();
            builder.append("(Waiting for moderation...)");

            // INCLUSIVE_EXCLUSIVE means text inserted at the label's start takes the style, but
            // text appended after the label does not.
            builder.setSpan(moderationSpan, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        } else {
            return author;
        }
    }

    /**
     * Builds a fresh popup on each call, adding the Reply and Report entries according to the
     * feature flags; the chosen item id reaches the listener through CommentMenuListener.
     */
    private void showOverflowMenu(View target, Comment comment) {
        PopupMenuBuilder menuBuilder = new PopupMenuBuilder(context, target);
        if (showReply) {
            menuBuilder.getMenu().add(0, R.id.socialbar_action_commentReply, 0, "Reply");
        }
        if (showReport) {
            menuBuilder.getMenu().add(0, R.id.socialbar_action_commentReport, 0, "Report");
        }

        menuBuilder.setOnItemSelectedListener(new CommentMenuListener(comment));
        menuBuilder.show();
    }

    public static class CommentViewHolder {
        TextView author;
        TextView message;
        TextView date;
        ImageView overflow;
        SocialBarImageView like;

        public String commentId;
    }

    class CommentMenuListener implements PopupMenuBuilder.PopupMenuItemListener {

        private Comment comment;

        CommentMenuListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            // The listener's return value is handed back as whether the menu selection was
            // handled.
            return listener.onAction(item.getItemId(), comment);
        }
    }

    /**
     * actionId is one of the socialbar comment action ids. The boolean result matters only for
     * menu selections, because like clicks ignore it.
     */
    public static interface CommentActionListener {
        public boolean onAction(int actionId, Comment comment);
    }

}
