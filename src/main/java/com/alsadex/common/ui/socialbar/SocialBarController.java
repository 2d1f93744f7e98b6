/*
 * Drives a sliding comment panel for one entity: it wires up the bar, list, progress bar and text
 * header found inside the container view, and turns taps into service calls. setActions fills the
 * bar with buttons from an action map, setComments and onCommentRequest feed the list and badge
 * counts, and the header's send callback posts a comment. Panel slide callbacks rotate the expand
 * arrow and show or hide the support action bar. Icons follow the theme flag at the moment each
 * button is inflated, so applyStyle must come before setActions. The adapter receives the action
 * map current at the first setComments, so setActions must come before that call.
 */
package com.alsadex.common.ui.socialbar;

import android.animation.ObjectAnimator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.banner.widget.MessageBanner;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.requests.CommentRequest;
import com.alsadex.common.signin.BaseCommentsAdapter;
import com.alsadex.common.signin.CommentsAdapter;
import com.alsadex.common.ui.views.imageviews.SocialBarImageView;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.Comment;
import com.alsadex.services.social.LikeCommentService;
import com.alsadex.services.social.LikeEntityService;
import com.alsadex.services.social.PostCommentService;
import com.alsadex.services.social.ReportCommentService;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.ToastUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialBarController implements View.OnClickListener, View.OnLongClickListener,
        CommentsAdapter.CommentActionListener, SocialBarHeader.SendListener, SlidingUpPanelLayout.PanelSlideListener {

    private LayoutInflater inflater;

    private SlidingUpPanelLayout panel;

    private ViewGroup container;

    private LinearLayout barLayout;
    private ViewGroup listContainer;

    private ListView listView;
    private View emptyView;
    private SmoothProgressBar progressBar;

    private SocialBarHeader header;

    private ImageView expandButton;

    private SocialBarImageView likeButton;
    private SocialBarImageView textButton;
    private SocialBarImageView photoButton;
    private SocialBarImageView checkinButton;

    private boolean lightTheme;

    private HeaderStyle commentsView;

    private BaseCommentsAdapter<Comment> commentsAdapter;

    private long entityId;

    private String entityType;

    private String entityName;

    /**
     * Maps action keys to enabled flags; only keys whose value is TRUE get a button. The same map
     * is handed to the comments adapter when it is first created.
     */
    private HashMap<String, Boolean> actionStates;

    private AppCompatActivity activity;

    public SocialBarController(AppCompatActivity activity, HeaderStyle commentsView, View container, long entityId, String entityType, String entityName) {
        this.activity = activity;
        this.commentsView = commentsView;

        this.entityId = entityId;
        this.entityType = entityType;
        this.entityName = entityName;

        inflater = LayoutInflater.from(activity);

        // The container passed in must itself be the SlidingUpPanelLayout; the other views are
        // looked up inside it.
        panel = (SlidingUpPanelLayout) container;
        this.container = (ViewGroup) container.findViewById(R.id.socialbar_container);
        barLayout = (LinearLayout) container.findViewById(R.id.socialbar_bar);
        listView = (ListView) container.findViewById(R.id.socialbar_list);
        emptyView = container.findViewById(R.id.socialbar_empty);
        progressBar = (SmoothProgressBar) container.findViewById(R.id.socialbar_smoothprogressbar);
        header = (SocialBarHeader) container.findViewById(R.id.socialbar_header);
        listContainer = (ViewGroup) container.findViewById(R.id.socialbar_list_container);
        // Looked up inside the bar rather than the whole container.
        expandButton = (ImageView) barLayout.findViewById(R.id.expand_collapse);

        header.setOnSendClickListener(this);
        panel.setPanelSlideListener(this);

        // Toggles: an expanded panel collapses, anything else expands.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.isPanelExpanded()) {
                    panel.collapsePanel();
                } else {
                    panel.expandPanel();
                }
            }
        });
    }

    public void hideLoading() {
        fadeOutProgress();
    }

    public void refreshHeader() {
        if (header != null) {
            header.refreshState();
        }
    }

    /**
     * Only buttons added after this call pick up the new theme icons; buttons already in the bar
     * keep theirs.
     */
    public void applyStyle(HeaderStyle commentsView, boolean lightTheme) {
        this.lightTheme = lightTheme;

        barLayout.setBackgroundColor(commentsView.getDefaultHeaderColor());
        progressBar.setSmoothProgressDrawableColor(commentsView.getHeaderTextColor());
        expandButton.setImageResource(lightTheme ? R.drawable.ic_action_collapse_holo_light : R.drawable.ic_action_collapse_holo_dark);
    }

    public void setActions(HashMap<String, Boolean> actions) {
        this.actionStates = actions;
        // The last two children of the bar are fixed and stay in place
        barLayout.removeViews(0, barLayout.getChildCount() - 2);
        // HashMap iteration order is unspecified, so the left-to-right button order is not the
        // insertion order of the map.
        for (Map.Entry<String, Boolean> action : actions.entrySet()) {
            if (Boolean.TRUE.equals(action.getValue())) {
                addActionButton(action.getKey());
            }
        }
    }

    /**
     * Returns true only when it actually collapsed an expanded panel, so the caller can tell
     * whether this call consumed the action.
     */
    public boolean collapsePanel() {
        if (panel != null && panel.isPanelExpanded()) {
            panel.collapsePanel();
            return true;
        }
        return false;
    }

    /**
     * Keys outside the five known actions are ignored and add nothing to the bar.
     */
    private void addActionButton(String action) {
        if ("like".equals(action)
                || "text".equals(action)
                || "img".equals(action)
                || "checkin".equals(action)
                || "share".equals(action)) {
            // Inflated without attaching, so the bar's layout params apply but the view can be
            // inserted at a chosen index below.
            SocialBarImageView imageView = (SocialBarImageView) inflater.inflate(R.layout.widget_socialbar_imageview, barLayout, false);
            // Badge colours come from the style given to the constructor, not from applyStyle's
            // argument.
            imageView.setBadgeColors(commentsView.getDefaultHeaderColor(), commentsView.getHeaderTextColor(), commentsView.getDefaultHeaderColor());
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
            if ("like".equals(action)) {
                likeButton = imageView;
                imageView.setImageResource(lightTheme ? R.drawable.ic_action_like_holo_light : R.drawable.ic_action_like_holo_dark);
                // The id set here is what onClick and onLongClick switch on to route the tap.
                imageView.setId(R.id.socialbar_action_like);
            } else if ("text".equals(action)) {
                textButton = imageView;
                imageView.setImageResource(lightTheme ? R.drawable.ic_action_chat_holo_light : R.drawable.ic_action_chat_holo_dark);
                imageView.setId(R.id.socialbar_action_text);
            } else if ("img".equals(action)) {
                photoButton = imageView;
                imageView.setImageResource(lightTheme ? R.drawable.ic_action_camera_holo_light : R.drawable.ic_action_camera_holo_dark);
                imageView.setId(R.id.socialbar_action_photo);
            } else if ("checkin".equals(action)) {
                checkinButton = imageView;
                imageView.setImageResource(lightTheme ? R.drawable.ic_action_like_holo_light : R.drawable.ic_action_like_holo_dark);
                imageView.setId(R.id.socialbar_action_checkin);
            } else if ("share".equals(action)) {
                imageView.setImageResource(lightTheme ? R.drawable.ic_action_share_holo_light : R.drawable.ic_action_share_holo_dark);
                imageView.setId(R.id.socialbar_action_share);
            }
            // Inserting at childCount - 2 keeps the two fixed children last: with only those two
            // present, the first button goes to index 0, the next to index 1, and so on.
            barLayout.addView(imageView, barLayout.getChildCount() - 2);
        }
    }

    /**
     * The first call builds the adapter and binds the empty view; later calls only push new data
     * into the existing adapter.
     */
    public void setComments(List<Comment> comments) {
        if (commentsAdapter == null) {
            commentsAdapter = new CommentsAdapter(
                    listView.getContext(),
                    comments,
                    actionStates,
                    this,
                    activity.getResources().getColor(R.color.social_comments_background));

            listView.setEmptyView(emptyView);
            listView.setAdapter(commentsAdapter);
        } else {
            commentsAdapter.update(comments, null);
        }
    }

    /**
     * A null button means that action was not enabled, so its count is dropped.
     */
    public void updateCounts(int likesCount, int msgsCount) {
        if (likeButton != null) {
            likeButton.setBadgeCount(likesCount, true);
        }
        if (textButton != null) {
            textButton.setBadgeCount(msgsCount, true);
        }
    }

    /**
     * Status and type are handled in two independent switches, so a POST request gets both the
     * progress and list handling and the header handling.
     */
    public void onCommentRequest(CommentRequest request) {
        switch (request.status) {
            case STARTED:
                fadeInProgress();
                break;
            case SUCCESS:
                fadeOutProgress();
                setComments(request.comments);
                updateCounts(request.page, request.comments.size());
                break;
            case ERROR:
                fadeOutProgress();
                // The error banner is attached to the list container by showMessage.
                final MessageBanner messageBanner = MessageBanner.makeText(activity, request.errorMessage, MessageBanner.STYLE_ALERT);
                showMessage(messageBanner);
                break;
        }

        // Only POST requests touch the header: success clears the text, error keeps it, and both
        // re-enable the input locked when send was tapped.
        switch (request.type) {
            case POST:
                if (request.status == CommentRequest.RequestStatus.ERROR) {
                    header.reset(false);
                } else if (request.status == CommentRequest.RequestStatus.SUCCESS) {
                    header.reset(true);
                }
                break;
        }
    }

    /**
     * Hides progress and unlocks the header input, keeping any typed text.
     */
    public void resetHeader() {
        onLoadingFinished();
        header.updateButtons();
    }

    public void onLoadingStarted() {
        fadeInProgress();
    }

    public void onLoadingFinished() {
        fadeOutProgress();
    }

    /**
     * A 100 ms alpha animation: the bar stays in the layout and only becomes transparent, and
     * fadeInProgress brings it back to opaque.
     */
    private void fadeOutProgress() {
        if (progressBar != null) {
            ObjectAnimator.ofFloat(progressBar, "alpha", 0f).setDuration(100).start();
        }
    }

    private void fadeInProgress() {
        if (progressBar != null) {
            ObjectAnimator.ofFloat(progressBar, "alpha", 1f).setDuration(100).start();
        }
    }

    public boolean isPanelExpanded() {
        return panel.isPanelExpanded();
    }

    public void showMessage(MessageBanner messageBanner) {
        messageBanner.setParent(listContainer);
        AppMessages.dismissMessage(messageBanner);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The arrow flips with the slide: offset 0.5 gives 90 degrees, fully open gives 180.
        expandButton.setRotationX(180f * slideOffset);

        // Between 0.5 and 0.8 neither branch runs, so the action bar keeps its last state and does
        // not flicker while the panel is dragged around one threshold.
        if (slideOffset < 0.5f) {
            activity.getSupportActionBar().show();
        } else if (slideOffset > 0.8f) {
            activity.getSupportActionBar().hide();
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        expandButton.setRotationX(0f);
        // Closing the panel also drops the soft keyboard opened for the header.
        header.hideKeyboard();
    }

    @Override
    public void onPanelExpanded(View panel) {
        expandButton.setRotationX(180f);
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelHidden(View panel) {
    }

    @Override
    public void onMessageSend(String message) {
        // The header has already disabled its input and passes the text as typed; it is unlocked
        // again when onCommentRequest sees the POST finish.
        PostCommentService.startPostComment(activity, entityId, entityType, entityName, message);
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.socialbar_action_checkin:
                onCheckinClick();
                break;
            case R.id.socialbar_action_like:
                onLikeClick();
                break;
            case R.id.socialbar_action_photo:
                onPhotoClick();
                break;
            case R.id.socialbar_action_share:
                onShareClick();
                break;
            case R.id.socialbar_action_text:
                onTextClick();
                break;
        }
    }

    /**
     * Expands first so the input is on screen before it gets focus and the keyboard.
     */
    private void onTextClick() {
        // Open socialBar
        panel.expandPanel();

        // Focus socialBar edittext
        header.focusInput();
    }

    private void onPhotoClick() {
    }

    private void onCheckinClick() {
    }

    private void onLikeClick() {
        LikeEntityService.startEntityLike(activity, entityId, entityType, entityName);
    }

    private void onShareClick() {
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays null for unknown ids, which makes the method return false.
        String contentDescription = null;

        switch (v.getId()) {
            case R.id.socialbar_action_checkin:
                contentDescription = activity.getString(R.string.action_check_in);
                break;
            case R.id.socialbar_action_like:
                contentDescription = activity.getString(R.string.action_like);
                break;
            case R.id.socialbar_action_photo:
                contentDescription = activity.getString(R.string.pick_take_photo);
                break;
            case R.id.socialbar_action_share:
                contentDescription = activity.getString(R.string.share);
                break;
            case R.id.socialbar_action_text:
                contentDescription = activity.getString(R.string.action_comment);
                break;
        }

        // Returning true consumes the long press, so the regular click does not also fire.
        if (!TextUtils.isEmpty(contentDescription)) {
            ToastUtils.showToastNearView(activity, contentDescription, v);
            return true;
        }

        return false;
    }

    @Override
    public boolean onAction(int action, Comment comment) {
        boolean processed = true;
        switch (action) {
            case R.id.socialbar_action_commentReply:
                // Replaces the current input with a mention of the author, as insertMention does.
                header.insertMention(comment.getAuthor());
                break;
            case R.id.socialbar_action_commentReport:
                ReportCommentService.startCommentReport(activity, entityId, entityType, entityName, comment.getId());
                break;
            case R.id.socialbar_action_commentLike:
                LikeCommentService.startCommentLike(activity, entityId, entityType, entityName, comment.getId());
                break;
            default:
                processed = false;
        }
        return processed;
    }
}
