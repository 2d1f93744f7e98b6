/*
 * Shows a collapsible detail header for an LNS entity: an optional parallax header image, an icon,
 * a title, a multi-line description and a grid of action buttons, all measured, laid out and drawn
 * by hand. bind() supplies the data and must run before anything appears; until an entity is set,
 * onMeasure reports zero height and dispatchDraw draws no children. A scrolling host then calls
 * setCurrentTranslationY, which slides the header up, fades the colour ratio in or out, toggles
 * the action bar title and scales the elevation. Images come from Picasso, and each inflated
 * action view is handed to its BaseLnsAction through bindView.
 */
package com.alsadex.modules.lns.details.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.BitmapImageDrawable;
import com.alsadex.common.ui.spans.AlphaForegroundSpan;
import com.alsadex.common.ui.views.imageviews.ParallaxImageView;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.lns.details.actions.BaseLnsAction;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DateRangeFormatter;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Extends ViewGroup directly rather than a stock layout, so onMeasure, onLayout and dispatchDraw
 * below decide every child's size, position and drawing order.
 */
public class LnsHeaderView extends ViewGroup {
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Elevation reached at full collapse; setCurrentTranslationY scales it linearly, so a header
     * halfway to its limit gets 4dp.
     */
    private static final float maxElevation = DisplayUtils.dpToPx(8);

    /**
     * Exposes currentRatio to ObjectAnimator so fadeInAnimator and fadeOutAnimator can drive it
     * between 0 and 1; the raw Property type is why get and set cast plain Objects.
     */
    private static final Property<LnsHeaderView, Float> colorRatioProperty = new Property(Float.class, "colorRatio") {
        @Override
        public Object get(Object object) {
            return getColorRatio((LnsHeaderView) object);
        }

        @Override
        public void set(Object object, Object value) {
            setColorRatio((LnsHeaderView) object, (Float) value);
        }

        public void setColorRatio(LnsHeaderView object, Float value) {
            object.setCurrentRatio(value);
        }

        public Float getColorRatio(LnsHeaderView object) {
            return object.getCurrentRatio();
        }
    };

    /**
     * Arguments arrive as old size first, then new size, which is not the order used by
     * View.onSizeChanged.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(LnsHeaderView view, int oldw, int oldh, int w, int h);
    }

    //Views
    private TextView titleView;
    private SubtitableTextView descriptionView;
    private ParallaxImageView headerImageView;
    private ImageView iconView;
    private ViewGroup actionsLayout;
    private ActionBar actionBar;
    private LayoutInflater inflater;

    /**
     * Icon bitmaps are routed through this target and wrapped in a BitmapImageDrawable; the icon
     * becomes VISIBLE only here, because loadImage leaves it INVISIBLE while loading. Picasso
     * holds targets weakly, so keeping it in a field keeps it reachable. Failure and prepare leave
     * the view unchanged.
     */
    private Target iconTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapImageDrawable drawable = new BitmapImageDrawable(getContext(), bitmap);
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(VISIBLE);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    // Theme
    private HeaderStyle theme;

    // Data
    private LnsEntity entity;
    /**
     * "social-feed" makes the icon use socialAvatarUrl, and "info" selects date style 0 instead of
     * 2; updateImages calls equals on it, so it must be non-null.
     */
    private String headerType;
    private String socialAvatarUrl;
    private Drawable backgroundDrawable;

    /**
     * Guards show and hide so each fade animator starts only when the state really changes.
     */
    private boolean headerVisible;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator hideTitleAnimator;
    private ObjectAnimator showTitleAnimator;
    /**
     * Fade progress from 0 to 1, written by the fade animators on each frame through
     * colorRatioProperty.
     */
    private float currentRatio;

    private int actionBarHeight;
    /**
     * Zero or negative; setCurrentTranslationY clamps it so the actions block stays on screen.
     */
    private int currentTranslationY;
    /**
     * True means the action bar title is currently hidden: showTitle acts only while it is true
     * and clears it, and hideTitle acts only while it is false and sets it. initViews sets it to
     * true.
     */
    private boolean titleVisible = false;


    final private RectF firstRect = new RectF();
    final private RectF secondRect = new RectF();

    private OnSizeChangedListener onSizeChangedListener;
    private List<BaseLnsAction> actions;

    /**
     * A single alpha span shared by spannedTitle and both title animators; a new one is made on
     * each bind.
     */
    private AlphaForegroundSpan titleSpan;
    private SpannableString spannedTitle;

    public LnsHeaderView(Context context) {

        this(context, null);
    }

    public LnsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are inflated here, so the view fields are non-null before bind is called.
     */
    public LnsHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The order matters: initTitleSpan needs theme and entity, updateImages sets text and
     * visibility, updateActions rebuilds the action views, and applyColors runs last so it also
     * recolours the new action views. theme, entity, actionBar and headerType must be non-null.
     */
    public void bind(HeaderStyle theme, LnsEntity entity, List<BaseLnsAction> actions, ActionBar actionBar, String headerType, String socialAvatarUrl) {
        this.theme = theme;
        this.entity = entity;
        this.actions = actions;
        this.actionBar = actionBar;
        this.headerType = headerType;
        this.socialAvatarUrl = socialAvatarUrl;
        initTitleSpan();
        updateImages();
        updateActions();
        applyColors();
    }

    private void initViews(Context context) {
        currentTranslationY = 0;

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_lns_header, this);
        titleView = (TextView) findViewById(R.id.textview_lns_details_header_title);
        descriptionView = (SubtitableTextView) findViewById(R.id.textview_lns_details_header_descriptions);
        iconView = (ImageView) findViewById(R.id.imageview_lns_details_header_title);
        headerImageView = (ParallaxImageView) findViewById(R.id.imageview_lns_details_header_image);
        actionsLayout = (ViewGroup) findViewById(R.id.layout_lns_details_actions);

        headerVisible = false;
        titleVisible = true;
        // Kept in actionBarHeight; the value comes from the default material action bar height
        // dimension.
        actionBarHeight = context.getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material);
        initAnimators();
    }

    /**
     * Each animator has fixed start and end values, so cancelling a fade-in halfway and starting
     * the fade-out makes the ratio jump back to 1 first.
     */
    private void initAnimators() {
        fadeOutAnimator = ObjectAnimator.ofFloat(this, colorRatioProperty, 1, 0);
        fadeOutAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        fadeOutAnimator.setInterpolator(new DecelerateInterpolator());

        fadeInAnimator = ObjectAnimator.ofFloat(this, colorRatioProperty, 0, 1);
        fadeInAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * All four overrides make every child use MarginLayoutParams, which onMeasure and onLayout
     * cast to without checking; checkLayoutParams rejects any other type so addView converts it
     * through generateLayoutParams.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof MarginLayoutParams;
    }

    /**
     * Forwards size changes to the optional listener after the superclass has handled them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(this, oldw, oldh, w, h);
        }
    }

    public OnSizeChangedListener getOnSizeChangedInterface() {
        return onSizeChangedListener;
    }

    public void setOnSizeChangedInterface(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    /**
     * A null or empty title sets the view to GONE, which also drops it from measuring, layout and
     * drawing.
     */
    private void updateTitle() {
        final String title = entity.getTitle();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Joins description, description2 and the formatted date range, each followed by a newline,
     * then removes the final newline. Example: description "A", no description2 and date "B" build
     * "A\nB\n", which becomes "A\nB". If all three parts are empty, the view is set to GONE.
     */
    private void updateDescription() {
        final StringBuilder descriptionBuilder = new StringBuilder();

        // description
        if (!TextUtils.isEmpty(entity.getDescription())) {
            descriptionBuilder.append(entity.getDescription()).append('\n');
        }
        // description 2
        if (!TextUtils.isEmpty(entity.getDescription2())) {
            descriptionBuilder.append(entity.getDescription2()).append('\n');
        }
        // start date, end date
        final String dateFormatted = new DateRangeFormatter.DateRangeFormatterBuilder()
                .setTimeZone(Application.getInstance().getEventTimeZone())
                .setStyle(isNotInfoType() ? 2 : 0)
                .build()
                .formatRange(entity.getStartDate(), entity.getEndDate());
        if (!TextUtils.isEmpty(dateFormatted)) {
            descriptionBuilder.append(dateFormatted).append('\n');
        }
        // remove last new line character
        if (descriptionBuilder.length() > 0) {
            descriptionBuilder.deleteCharAt(descriptionBuilder.length() - 1);
        }

        // set description
        if (descriptionBuilder.length() == 0) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setSubtitledText(null, descriptionBuilder.toString());
            descriptionView.setVisibility(VISIBLE);
        }
    }

    private boolean isNotInfoType() {
        return !"info".equals(headerType);
    }

    /**
     * Appends rowCount empty horizontal rows to actionsLayout; zero or a negative count adds none.
     */
    private void addActionRows(int rowCount) {
        while (rowCount > 0) {
            final LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOrientation(LinearLayout.HORIZONTAL);
            actionsLayout.addView(row);
            --rowCount;
        }
    }

    /**
     * attachToRoot is false so the view gets LinearLayout params from the row, which updateActions
     * casts to; the view is added to the row explicitly afterwards.
     */
    private TextView inflateActionView(ViewGroup parent) {
        return (TextView) inflater
                .inflate(R.layout.widget_textview_lns_details_action, parent, false);
    }

    /**
     * Uses the measured height, so it returns 0 before the first measure pass.
     */
    public int getActionsHeight() {
        return actionsLayout.getMeasuredHeight();
    }

    /**
     * Needs theme and actionBar to be non-null; the same default header colour is applied to this
     * view's background and to the action bar.
     */
    public void applyColors() {
        titleView.setTextColor(theme.getHeaderTextColor());
        descriptionView.setTextColor(theme.getHeaderTextColor());

        backgroundDrawable = new ColorDrawable(theme.getDefaultHeaderColor());
        setBackgroundColor(theme.getDefaultHeaderColor());

        applyTextColor(actionsLayout);

        actionBar.setBackgroundDrawable(new ColorDrawable(theme.getDefaultHeaderColor()));
    }

    /**
     * Walks the tree depth first and colours every TextView it finds, however deeply it is nested
     * in the actions rows.
     */
    private void applyTextColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getHeaderTextColor());
        } else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTextColor(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Clears and rebuilds the grid of rows on every call. Example with 3 actions per line and 4
     * actions: ceil(4/3) gives 2 rows; before the third action actionPosition is 2, remaining is 1
     * and rowPosition is 0, so the row break comes early and the rows hold 2 and 2 rather than 3
     * and 1.
     */
    public void updateActions() {
        actionsLayout.removeAllViews();

        if (CollectionUtils.isEmpty(actions)) {
            actionsLayout.setVisibility(GONE);
            return;
        }

        actionsLayout.setVisibility(VISIBLE);

        // adds action rows
        final int maxActionsPerLine = getResources().getInteger(R.integer.lns_details_header_max_actions_per_line);
        // Ceiling division, so a partly filled last row still gets a row; the resource value is
        // assumed to be positive.
        final int rowCount = (int) Math.ceil((float) actions.size() / (float) maxActionsPerLine);
        // Counts the actions that follow the current one; it is decremented at the end of each
        // loop pass.
        int remaining = actions.size() - 1;
        addActionRows(rowCount);

        // margin between two actions
        final int margin = getResources().getDimensionPixelSize(R.dimen.lns_details_header_action_margin) * 2;

        // adds actions inside rows, adding new row when needed
        int rowPosition = 0;
        int actionPosition = 0;
        for (BaseLnsAction action : actions) {

            // goes to next line when required
            if (actionPosition == maxActionsPerLine ||
                    (actionPosition == maxActionsPerLine - 1 && remaining == 1 && rowPosition == rowCount - 2)
                    ) {
                ++rowPosition;
                actionPosition = 0;
            }

            // creates a view for each action
            ViewGroup row = ((ViewGroup) actionsLayout.getChildAt(rowPosition));
            TextView actionView = inflateActionView(row);

            if (theme != null) {
                actionView.setTextColor(theme.getHeaderTextColor());
            }

            // add margins on left and right of pair views in a row
            if (actionPosition != 0) {
                LinearLayout.LayoutParams leftParams =
                        (LinearLayout.LayoutParams) row.getChildAt(row.getChildCount() - 1).getLayoutParams();
                LinearLayout.LayoutParams rightParams =
                        (LinearLayout.LayoutParams) actionView.getLayoutParams();
                leftParams.rightMargin = margin / 2;
                rightParams.leftMargin = margin / 2;
            }
            // adds the view
            row.addView(actionView);

            // load icon
            if (!TextUtils.isEmpty(action.getAction().getIcon())) {
                // Passes the action view itself as the Picasso target, so the inflated action
                // layout must be a TextView that also implements Target, or this cast throws.
                ImageLoader.getPicasso(getContext()).load(action.getAction().getIcon()).into((Target) actionView);
            }

            // Called after the view is in its row, so the action receives a view that is already
            // attached to the hierarchy.
            action.bindView(actionView);

            // increase some values for next loop
            --remaining;
            ++actionPosition;
        }
    }

    /**
     * Wraps the whole title in titleSpan. With a single value, each ObjectAnimator animates from
     * the span's current alpha. Changing a span's alpha does not redraw the action bar, so the
     * show listener sets spannedTitle again on every frame, while the hide listener sets an empty
     * title.
     */
    private void updateTitleAnimation() {
        if (TextUtils.isEmpty(entity.getTitle())) {
            spannedTitle = null;
        } else {
            spannedTitle = new SpannableString(entity.getTitle());
            spannedTitle.setSpan(titleSpan, 0, spannedTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        showTitleAnimator = ObjectAnimator.ofFloat(titleSpan, AlphaForegroundSpan.ALPHA, 1);
        showTitleAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        showTitleAnimator.setInterpolator(new LinearInterpolator());
        showTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                actionBar.setTitle(spannedTitle);
            }
        });

        hideTitleAnimator = ObjectAnimator.ofFloat(titleSpan, AlphaForegroundSpan.ALPHA, 0);
        hideTitleAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        hideTitleAnimator.setInterpolator(new LinearInterpolator());
        hideTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                actionBar.setTitle("");
            }
        });
    }

    /**
     * Starts at alpha 0 so the action bar title stays invisible until showTitle runs; the
     * animators are rebuilt because they target the new span.
     */
    private void initTitleSpan() {
        titleSpan = new AlphaForegroundSpan(theme.getHeaderTextColor());
        titleSpan.setAlpha(0);
        updateTitleAnimation();
    }

    /**
     * Also fills the title and description. The header image is loaded straight into its view and
     * stays visible, while the icon goes through iconTarget at the avatar size.
     */
    private void updateImages() {
        updateTitle();
        updateDescription();

        loadImage(headerImageView, entity.getHeaderImage(), null, null, -1, true);
        if (headerType.equals("social-feed")) {
            loadImage(iconView, socialAvatarUrl, iconTarget, null, getResources().getDimensionPixelSize(R.dimen.lns_details_header_avatar), false);
        } else {
            loadImage(iconView, entity.getIcon(), iconTarget, null, getResources().getDimensionPixelSize(R.dimen.lns_details_header_avatar), false);
        }
    }

    /**
     * Empty URL: the view is set to GONE. With no target and no positive size, the header image
     * takes fit().centerCrop(); the icon gets resize(px, px).centerCrop(), where the value passed
     * is a pixel size. A GONE view that should not stay visible becomes INVISIBLE, so onMeasure
     * reserves its space before the bitmap arrives.
     */
    private void loadImage(ImageView imageView, String imageUrl, Target target,
                           Animator anim, int resizeDp, boolean stayVisible) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(GONE);
        } else {
            if (anim != null) {
                anim.start();
            }
            RequestCreator rq = ImageLoader.loadImage(getContext(), imageUrl);
            if (resizeDp > 0) {
                rq.resize(resizeDp, resizeDp).centerCrop();
            } else if (target == null) {
                rq.fit().centerCrop();
            }
            if (target != null) {
                rq.into(target);
            } else {
                rq.into(imageView);
            }
            if (stayVisible) {
                imageView.setVisibility(VISIBLE);
            } else {
                if (imageView.getVisibility() == View.GONE) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public LnsEntity getEntity() {
        return entity;
    }

    /**
     * Refreshes actions (views) associated to a given action type
     *
     * @param actionType the type of action
     */
    public void refreshActionsOfType(String actionType) {
        if (actions != null) {
            for (BaseLnsAction action : actions) {
                if (actionType.equals(action.getAction().getType())) {
                    action.refreshView();
                }
            }
        }
    }

    /**
     * Cancels the opposite animator before starting, so the two never write currentRatio at the
     * same time.
     */
    public void show() {
        if (!headerVisible) {
            headerVisible = true;
            fadeOutAnimator.cancel();
            fadeInAnimator.start();
        }
    }

    public void hide() {
        if (headerVisible) {
            headerVisible = false;
            fadeInAnimator.cancel();
            fadeOutAnimator.start();
        }
    }

    /**
     * Does nothing unless the title is currently hidden; it then cancels the hide animation and
     * fades titleSpan in.
     */
    private void showTitle() {
        if (titleVisible) {
            titleVisible = false;
            hideTitleAnimator.cancel();
            showTitleAnimator.start();
        }
    }

    private void hideTitle() {
        if (!titleVisible) {
            titleVisible = true;
            showTitleAnimator.cancel();
            hideTitleAnimator.start();
        }
    }

    /**
     * Returns 0 when the image is GONE, so any negative translation crosses the threshold in
     * setCurrentTranslationY.
     */
    private int getImageHeaderHeight() {
        return headerImageView.getVisibility() != GONE ? headerImageView.getHeight() : 0;
    }

    /**
     * Example: measured height 600 and actions height 100 give a limit of -500, so -700 becomes
     * -500. With a 300px image, -350 gives 300-350<0 and calls show and showTitle, while -200
     * calls hide and hideTitle. At -250 the elevation is 250/500*8dp = 4dp.
     */
    @TargetApi(11)
    public void setCurrentTranslationY(int yDelta) {
        final int maxTranslation = -(getMeasuredHeight() - actionsLayout.getMeasuredHeight());
        currentTranslationY = Math.max(yDelta, maxTranslation);

        headerImageView.setCurrentTranslation(currentTranslationY);
        // both transparent and full colored view
        if (getImageHeaderHeight() + currentTranslationY < 0) {
            show();
            // title stays hidden only without header image and without translation
            if (headerImageView.getVisibility() == GONE && currentTranslationY >= 0) {
                hideTitle();
            } else {
                showTitle();
            }
        } else {
            hide();
            hideTitle();
        }

        // we move view
        if (DeviceInfo.isIcsOrLater()) {
            setTranslationY(currentTranslationY);
            invalidate();
        } else {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = currentTranslationY;
            getParent().requestLayout();
        }

        // add some elevation when scrolling to show header is above content
        if (maxTranslation != 0) {
            ViewCompat.setElevation(this, (float) -currentTranslationY / (-maxTranslation) * maxElevation);
        }
    }

    public float getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Called by the fade animators on every frame; invalidate requests a redraw each time.
     */
    public void setCurrentRatio(float currentRatio) {
        this.currentRatio = currentRatio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom();

        // Without data the header collapses to zero height and no child is measured.
        if (entity == null) {
            setMeasuredDimension(width, 0);
            return;
        }

        // measure image
        if (headerImageView.getVisibility() != GONE) {
            measureChild(headerImageView, widthMeasureSpec, heightMeasureSpec);
            // header image is first element
            height += headerImageView.getMeasuredHeight();
        }

        // measures icon and title + description
        int iconHeight = 0;
        int iconBottomMargin = 0;
        // The title always narrows beside a visible icon, but the description narrows only when
        // there is no header image, because only then does the icon sit beside both texts.
        int textMaxWidth = width;
        int descriptionMaxWidth = width;
        if (iconView.getVisibility() != GONE) {
            MarginLayoutParams iconParams = (MarginLayoutParams) iconView.getLayoutParams();

            measureChild(iconView, widthMeasureSpec, heightMeasureSpec);
            textMaxWidth = width - iconView.getMeasuredWidth() - iconParams.leftMargin - iconParams.rightMargin;
            // without header image the icon stands beside the texts on the colored background
            if (headerImageView.getVisibility() == GONE) {
                iconHeight = iconView.getMeasuredHeight() + iconParams.topMargin;
                iconBottomMargin = iconHeight + iconParams.bottomMargin;
                descriptionMaxWidth = textMaxWidth;
            }
        }

        int textContentHeight = 0;
        // measure title
        if (titleView.getVisibility() != GONE) {
            MarginLayoutParams titleParams = (MarginLayoutParams) titleView.getLayoutParams();
            final int widthSpec = MeasureSpec.makeMeasureSpec(
                    textMaxWidth - titleParams.leftMargin - titleParams.rightMargin,
                    MeasureSpec.AT_MOST
            );

            measureChild(titleView, widthSpec, heightMeasureSpec);
            textContentHeight = titleView.getMeasuredHeight() + titleParams.topMargin + titleParams.bottomMargin;
            // When the title is the last visible block, 8dp of bottom spacing is added; the
            // description gets the same when the actions are GONE.
            if (descriptionView.getVisibility() == GONE && actionsLayout.getVisibility() == GONE) {
                textContentHeight += DisplayUtils.dpToPx(8);
            }
        }

        // measure description
        if (descriptionView.getVisibility() != GONE) {
            MarginLayoutParams descriptionParams = (MarginLayoutParams) descriptionView.getLayoutParams();
            final int widthSpec = MeasureSpec.makeMeasureSpec(
                    descriptionMaxWidth - descriptionParams.leftMargin - descriptionParams.rightMargin,
                    MeasureSpec.AT_MOST
            );

            measureChild(descriptionView, widthSpec, heightMeasureSpec);
            textContentHeight += descriptionView.getMeasuredHeight()
                    + descriptionParams.topMargin
                    + descriptionParams.bottomMargin;
            if (actionsLayout.getVisibility() == GONE) {
                textContentHeight += DisplayUtils.dpToPx(8);
            }

        }

        // add max content between images and icon/text content
        height += Math.max(iconBottomMargin, textContentHeight);

        // measure actions
        if (actionsLayout.getVisibility() != GONE) {
            MarginLayoutParams actionParams = (MarginLayoutParams) actionsLayout.getLayoutParams();
            // Measured with the parent's unchanged specs, so the actions block can use the full
            // width.
            measureChild(actionsLayout, widthMeasureSpec, heightMeasureSpec);
            height += actionsLayout.getMeasuredHeight() + actionParams.topMargin + actionParams.bottomMargin;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed on every pass, as content can change while the bounds stay the same.
        {
            int offset = 0;
            int iconLeft = l;
            int textLeft = l;
            int split = l;
            int textBlockHeight = 0;

            // image header
            if (headerImageView.getVisibility() != GONE) {
                headerImageView.layout(l, 0, r, headerImageView.getMeasuredHeight());
                offset += headerImageView.getMeasuredHeight();
            }

            // icons and texts
            if (iconView.getVisibility() != GONE) {
                MarginLayoutParams iconParams = (MarginLayoutParams) iconView.getLayoutParams();
                iconLeft = iconParams.leftMargin;
                textLeft = iconParams.leftMargin + iconView.getMeasuredWidth();

                int iconTop = offset + iconParams.topMargin;
                // with a header image, the icon is placed relative to the title height
                if (headerImageView.getVisibility() != GONE) {
                    final int titleHeight = titleView.getMeasuredHeight();
                    MarginLayoutParams titleParams = (MarginLayoutParams) titleView.getLayoutParams();
                    // If the title is shorter than the icon, the icon's bottom lines up with the
                    // title's bottom, so the icon reaches up into the image; otherwise it is
                    // centred on the title. Example: offset 300, icon 80 and title 40 give 260
                    // plus the title's top margin.
                    iconTop = titleHeight < iconView.getMeasuredHeight() ?
                            offset - iconView.getMeasuredHeight() + titleHeight :
                            offset + (titleHeight - iconView.getMeasuredHeight()) / 2;
                    iconTop += titleParams.topMargin;
                }
                int iconBottom = iconTop + iconView.getMeasuredHeight();
                iconView.layout(iconLeft, iconTop, textLeft, iconBottom);
                // icon only on colored background, description will be on the right too
                if (headerImageView.getVisibility() == GONE) {
                    // Without a header image the description also starts right of the icon,
                    // matching descriptionMaxWidth in onMeasure.
                    split = textLeft;
                }
            }

            // title
            if (titleView.getVisibility() != GONE) {
                MarginLayoutParams titleParams = (MarginLayoutParams) titleView.getLayoutParams();
                titleView.layout(
                        titleParams.leftMargin + textLeft,
                        titleParams.topMargin + offset,
                        textLeft + titleParams.leftMargin + titleView.getMeasuredWidth(),
                        titleParams.topMargin + offset + titleView.getMeasuredHeight()
                );
                textBlockHeight = titleView.getHeight() + titleParams.topMargin + titleParams.bottomMargin;
                offset += textBlockHeight;
            }

            // description
            if (descriptionView.getVisibility() != GONE) {
                MarginLayoutParams descriptionParams = (MarginLayoutParams) descriptionView.getLayoutParams();
                descriptionView.layout(
                        descriptionParams.leftMargin + split,
                        descriptionParams.topMargin + offset,
                        split + descriptionParams.leftMargin + descriptionView.getMeasuredWidth(),
                        descriptionParams.topMargin + offset + descriptionView.getMeasuredHeight()
                );
                textBlockHeight += descriptionView.getHeight() + descriptionParams.topMargin + descriptionParams.bottomMargin;
                offset += textBlockHeight;
            }

            // lay out actions block at the bottom
            if (actionsLayout.getVisibility() != GONE) {
                MarginLayoutParams actionParams = (MarginLayoutParams) actionsLayout.getLayoutParams();
                // Placed from getMeasuredHeight rather than the running offset, so the actions
                // always sit at the bottom edge.
                actionsLayout.layout(
                        l + actionParams.leftMargin,
                        getMeasuredHeight() - actionParams.bottomMargin - actionsLayout.getMeasuredHeight(),
                        r + actionParams.rightMargin,
                        getMeasuredHeight() - actionParams.bottomMargin
                );
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (entity == null) {
            return;
        }

        final long drawingTime = getDrawingTime();

        // draw image header
        if (headerImageView.getVisibility() != GONE) {
            drawChild(canvas, headerImageView, drawingTime);
        }

        // draw layout title and description
        if (titleView.getVisibility() != GONE) {
            drawChild(canvas, titleView, drawingTime);
        }
        if (descriptionView.getVisibility() != GONE) {
            drawChild(canvas, descriptionView, drawingTime);
        }
        if (actionsLayout.getVisibility() != GONE) {
            drawChild(canvas, actionsLayout, drawingTime);
        }
        // icon at end to be sure it draws on top of everything
        if (iconView.getVisibility() != GONE) {
            drawChild(canvas, iconView, drawingTime);
        }
    }
}
