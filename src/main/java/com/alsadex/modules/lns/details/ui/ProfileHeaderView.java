/*
 * Shows a header for an LnsEntity: a blurred full-width image, a round 80dp avatar, a title, a
 * description and rows of action buttons. bind stores the style, entity, actions and screen type,
 * then builds the title fade span, loads text and images, builds the action rows and recolors
 * them, in that order. Until bind sets an entity, onMeasure reports zero height and dispatchDraw
 * paints nothing. A scrolling owner calls setCurrentTranslationY, which clamps the offset so the
 * actions block stays on screen, moves the view, and switches the expanded state whose animators
 * drive currentRatio through colorRatioProperty.
 */
package com.alsadex.modules.lns.details.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.imageeffects.BlurTransformation;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.BitmapImageDrawable;
import com.alsadex.common.ui.spans.AlphaForegroundSpan;
import com.alsadex.common.ui.views.imageviews.ArrowImageView;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.lns.details.actions.BaseLnsAction;
import com.alsadex.modules.profile.ui.CircleBorderTransformation;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DateRangeFormatter;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.List;

public class ProfileHeaderView extends ViewGroup {
    /**
     * Called from onSizeChanged with the old size first and the new size second, the reverse of
     * View.onSizeChanged's argument order.
     */
    public interface OnSizeChangedListener {
        public void onSizeChanged(ProfileHeaderView view, int oldw, int oldh, int w, int h);
    }

    /**
     * Last offset applied by setCurrentTranslationY after clamping; a negative value moves the
     * header up.
     */
    private int translationY;

    private TextView titleView;
    private ImageView backgroundImageView;
    private ArrowImageView arrowImageView;
    private SubtitableTextView descriptionView;
    private OnSizeChangedListener sizeChangedListener;
    private ViewGroup actionsLayout;
    /**
     * True once the image header has scrolled fully above the top; expand and collapse check it so
     * each transition starts its animator only once.
     */
    private boolean expanded;
    private LayoutInflater inflater;

    /**
     * hideAnimator drives currentRatio from 1 to 0 and showAnimator from 0 to 1; titleAnimator
     * fades titleSpan's alpha up to 1.
     */
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private ObjectAnimator titleAnimator;

    /**
     * Written by the colorRatioProperty animators; each write invalidates the view.
     */
    private float currentRatio;
    private LnsEntity entity;
    private List<BaseLnsAction> actions;
    private HeaderStyle colors;

    private SpannableString titleSpannable;
    private AlphaForegroundSpan titleSpan;
    /**
     * init sets this to true before anything reads it. True means the title fade is not running,
     * and the start and cancel helpers flip it so each runs once per state change.
     */
    private boolean titleShown = false;
    private String screenType;

    /**
     * This is the only constructor that calls init; the other two delegate here. Field
     * initializers such as imageTarget run before init.
     */
    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProfileHeaderView(Context context) {
        this(context, null);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initTitleSpan reads colors, so colors must be non-null. bindImages reads
     * the entity. applyColors runs last so it also recolors the action views that bindActions has
     * just created.
     */
    public void bind(AuthProfileHeaderStyle colors, LnsEntity entity, List<BaseLnsAction> actions, String screenType) {
        this.colors = colors;
        this.entity = entity;
        this.actions = actions;
        this.screenType = screenType;

        initTitleSpan();
        bindImages();
        bindActions();
        applyColors();
    }

    private void init(Context context) {
        translationY = 0;

        inflater = LayoutInflater.from(context);

        // Inflates the layout straight into this group. The casts below depend on the layout's
        // view types.
        inflater.inflate(R.layout.widget_profile_header, this);

        // get views
        titleView = (TextView) findViewById(R.id.textview_lns_details_header_title);
        descriptionView = (SubtitableTextView) findViewById(R.id.textview_lns_details_header_descriptions);
        backgroundImageView = (ImageView) findViewById(R.id.imageview_lns_details_header_title);
        arrowImageView = (ArrowImageView) findViewById(R.id.imageview_lns_details_header_image);
        actionsLayout = (ViewGroup) findViewById(R.id.layout_lns_details_actions);

        // The header starts collapsed with no title fade running.
        expanded = false;
        titleShown = true;

        createAnimators();
    }

    /**
     * Both animators use the system short animation time. expand and collapse cancel one before
     * starting the other, so the two never run together.
     */
    private void createAnimators() {
        hideAnimator = ObjectAnimator.ofFloat(ProfileHeaderView.this, colorRatioProperty, 1, 0);
        hideAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        hideAnimator.setInterpolator(new DecelerateInterpolator());

        showAnimator = ObjectAnimator.ofFloat(ProfileHeaderView.this, colorRatioProperty, 0, 1);
        showAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        showAnimator.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * All children get MarginLayoutParams because onMeasure and onLayout cast their params to that
     * type. checkLayoutParams rejects any other kind, which makes addView convert it through
     * generateLayoutParams(p).
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p)
                && p instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, oldw, oldh, w, h);
        }
    }

    public void setOnSizeChangedInterface(OnSizeChangedListener onSizeChangedInterface) {
        this.sizeChangedListener = onSizeChangedInterface;
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so a missing title hides the view.
     */
    private void bindTitle() {
        String title = entity.getTitle();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the non-empty parts with newlines. Example: description "A", an empty description2 and
     * dates "X" give "A\nX\n", and trimming the trailing newline leaves "A\nX".
     */
    private void bindDescription() {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(entity.getDescription())) {
            sb.append(entity.getDescription());
            sb.append('\n');
        }

        if (!TextUtils.isEmpty(entity.getDescription2())) {
            sb.append(entity.getDescription2());
            sb.append('\n');
        }

        // The range is formatted in the application's event time zone, using style 2 on every
        // screen except "info", which uses style 0.
        String dates = new DateRangeFormatter.DateRangeFormatterBuilder().setTimeZone(Application.getInstance().getEventTimeZone())
                .setStyle(shouldShowDates() ? 2 : 0)
                .build()
                .formatRange(entity.getStartDate(), entity.getEndDate());

        if (!TextUtils.isEmpty(dates)) {
            sb.append(dates);
            sb.append('\n');
        }

        // Every appended part ends with a newline, so removing the last character drops only the
        // trailing separator.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // If all three parts are empty, the description view is hidden.
        if (sb.length() == 0) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setSubtitledText(null, sb.toString());
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The literal is on the left, so a null screenType shows dates.
     */
    private boolean shouldShowDates() {
        return !"info".equals(screenType);
    }

    /**
     * Appends `lines` horizontal rows that are full width and vertically centered; zero or a
     * negative count adds none. bindActions later fetches the rows by index.
     */
    private void addActionLines(int lines) {
        while (lines > 0) {
            LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOrientation(LinearLayout.HORIZONTAL);
            actionsLayout.addView(row);
            lines--;
        }
    }

    /**
     * Passing the row as parent makes the view get LinearLayout.LayoutParams, which bindActions
     * casts and edits. Because the view is not attached, the margins can be set before addView.
     */
    private TextView inflateActionView(ViewGroup parent) {
        return (TextView) inflater.inflate(R.layout.widget_textview_lns_details_action, parent, false);
    }

    /**
     * Valid only after a measure pass; setCurrentTranslationY uses the same value to clamp.
     */
    public int getActionsHeight() {
        return actionsLayout.getMeasuredHeight();
    }

    /**
     * The title and description take a fixed color resource, while the background and every action
     * text take colors from the bound style.
     */
    public void applyColors(){
        titleView.setTextColor(getResources().getColor(R.color.ge_profile_text_header_color_reference));
        descriptionView.setTextColor(getResources().getColor(R.color.ge_profile_text_header_color_reference));

        setBackgroundColor(colors.getDefaultHeaderColor());

        applyTextColor(actionsLayout);
    }

    /**
     * Walks the tree depth first. TextView subclasses are colored and their contents are not
     * searched further.
     */
    private void applyTextColor(View view){
        if(view instanceof TextView){
            ((TextView) view).setTextColor(colors.getHeaderTextColor());
        }else if(view instanceof ViewGroup) {
            for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                applyTextColor(((ViewGroup) view).getChildAt(j));
            }
        }
    }

    /**
     * Rebuilds the action area from scratch. It creates ceil(n / itemsPerLine) rows and fills them
     * left to right, with a rule that keeps the last row from holding a single item.
     */
    public void bindActions() {
        actionsLayout.removeAllViews();
        if (CollectionUtils.isEmpty(actions)) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);

            int itemsPerLine = getResources().getInteger(R.integer.lns_details_header_max_actions_per_line);
            // Float division before ceil rounds up: 7 actions at 3 per row give 2.33, so 3 rows.
            int linesCount = (int) Math.ceil((float) actions.size() / itemsPerLine);
            int linePos = 0;
            int itemPos = 0;
            // Counts the actions after the current one, so it starts at size - 1.
            int remainingItems = actions.size() - 1;

            // Add needed lines
            addActionLines(linesCount);

            // Twice the margin dimension. Each side of a gap takes half, so neighbors sit one full
            // actionMargin apart, and a row's outer ends get no margin.
            int actionMargin = getResources().getDimensionPixelSize(R.dimen.lns_details_header_action_margin) * 2;
            for (BaseLnsAction action : actions) {
                // Moves to the next row when the current one is full, or when this item would take
                // the last slot of the second-to-last row with exactly one item after it. Example
                // with 3 per row and 4 actions: 2 rows, and the third item moves down, giving 2 +
                // 2 instead of 3 + 1.
                if (itemPos == itemsPerLine || ((itemPos == itemsPerLine - 1) && (remainingItems == 1) && linePos == linesCount - 2)) {
                    linePos++;
                    itemPos = 0;
                }

                ViewGroup line = (ViewGroup) actionsLayout.getChildAt(linePos);
                TextView textView = inflateActionView(line);
                // bindActions is public and can run before bind has set colors, so the color is
                // applied only when a style exists.
                if(colors!=null) {
                    textView.setTextColor(colors.getHeaderTextColor());
                }

                // Splits the gap between this item and the one already in the row. The previous
                // item's new margin takes effect on the next layout pass.
                if (itemPos != 0) {
                    // Not the first item in line
                    LinearLayout.LayoutParams previousParams =
                            (LinearLayout.LayoutParams) line.getChildAt(line.getChildCount() - 1).getLayoutParams();
                    LinearLayout.LayoutParams currentParams =
                            (LinearLayout.LayoutParams) textView.getLayoutParams();
                    previousParams.rightMargin = actionMargin / 2;
                    currentParams.leftMargin = actionMargin / 2;
                }

                line.addView(textView);

                // Bind action view
                if (!TextUtils.isEmpty(action.getAction().getIcon())) {
                    ImageLoader.getPicasso(getContext()).load(action.getAction().getIcon()).into(
                            (Target) textView);
                }
                // The action binds its own content into the view after the view is attached to its
                // row.
                action.bindView(textView);

                remainingItems--;
                itemPos++;
            }
        }
    }

    /**
     * For an empty title, titleSpannable is cleared and no new titleAnimator is built, which is
     * why the start and cancel helpers check titleAnimator for null.
     */
    private void bindTitleSpan(){
        if(TextUtils.isEmpty(entity.getTitle())){
            titleSpannable = null;
        }else {
            titleSpannable = new SpannableString(entity.getTitle());
            titleSpannable.setSpan(titleSpan, 0, titleSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // With a single value, the animator runs from the span's current alpha to 1.
            titleAnimator = ObjectAnimator.ofFloat(titleSpan, AlphaForegroundSpan.ALPHA, 1);
            titleAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            titleAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Each bind makes a fresh span in the header text color at alpha 0, so the title begins fully
     * transparent in the spannable.
     */
    private void initTitleSpan(){
        titleSpan = new AlphaForegroundSpan(colors.getHeaderTextColor());
        titleSpan.setAlpha(0.0f);

        bindTitleSpan();
    }

    /**
     * With an icon, arrowImageView gets a blurred copy sized to the screen width, and
     * backgroundImageView gets a round 80dp copy through imageTarget. Without an icon, the guest
     * avatar goes to imageTarget.
     */
    private void bindImages() {
        bindTitle();
        bindDescription();

        if (!TextUtils.isEmpty(entity.getIcon())) {
            loadImage(arrowImageView, entity.getIcon(), null, null, DisplayUtils.getScreenSize().x, true, true);
            loadImage(backgroundImageView, entity.getIcon(), imageTarget, null, DisplayUtils.dpToPx(80), false, false);
            backgroundImageView.setVisibility(View.VISIBLE);
        } else {
            loadImage(backgroundImageView, null, imageTarget, null, DisplayUtils.dpToPx(80), false, false);
            loadImage(arrowImageView, null, null, null, DisplayUtils.getScreenSize().x, false, false);
            // Only GONE children are skipped when measuring, so an INVISIBLE arrowImageView still
            // gives the header its height.
            arrowImageView.setVisibility(View.INVISIBLE);
            backgroundImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept in a field so it stays reachable while Picasso loads, because Picasso holds targets
     * weakly.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The loaded bitmap is wrapped in a BitmapImageDrawable before it is shown.
            BitmapImageDrawable drawable = new BitmapImageDrawable(getContext(), bitmap);
            backgroundImageView.setImageDrawable(drawable);
            backgroundImageView.setVisibility(View.VISIBLE);
        }

        // A failed load leaves the previous drawable in place.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    };

    /**
     * Builds a Picasso request and sends it to target if one is given, otherwise to imageView when
     * there is an image. placeholderId is used as a square resize size in pixels.
     */
    private void loadImage(ImageView imageView, String image, Target target, Animator animator, int placeholderId, boolean hasBorder, boolean blurImage) {
        boolean hasImage = !TextUtils.isEmpty(image);

        if (animator != null) {
            animator.start();
        }

        RequestCreator creator;
        if (hasImage) {
            if (blurImage) {
                creator = ImageLoader.loadImage(getContext(), image).transform(new BlurTransformation());
            } else {
                creator = ImageLoader.loadImage(getContext(), image)
                        .transform(new CircleBorderTransformation(0))
                        .centerCrop()
                        .resize(DisplayUtils.dpToPx(80), DisplayUtils.dpToPx(80));
            }
        } else {
            // The no-image path requests the guest avatar through the application context.
            // Whatever imageView is, it also paints arrowImageView with a single-pixel bitmap of
            // the default header background color.
            creator = ImageLoader.getPicasso(Application.getInstance().getApplicationContext())
                    .load(R.drawable.ic_avatar_guest_holo_dark)
                    .transform(new CircleBorderTransformation(0))
                    .centerCrop();

            // Apply default background color.
            Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            b.eraseColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
            arrowImageView.setImageBitmap(b);
            arrowImageView.setVisibility(View.VISIBLE);
            backgroundImageView.setVisibility(View.VISIBLE);
        }
        // A positive size gives a square resize plus centerCrop. fit() is used only when loading
        // into a view, because Picasso's fit needs an ImageView to size against.
        if (placeholderId > 0) {
            creator.resize(placeholderId, placeholderId).centerCrop();
        } else if (target == null) {
            creator.fit().centerCrop();
        }

        // A target always takes priority. With no target and no image, nothing is loaded into
        // imageView.
        if (target != null) {
            creator.into(target);
        } else if (hasImage) {
            creator.into(imageView);
        }
        // A bordered view is always shown. Otherwise only GONE is raised to INVISIBLE, so the view
        // is measured again.
        if (hasBorder) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            if (imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public LnsEntity getEntity() {
        return entity;
    }

    /**
     * Both animators start from fixed values. If a collapse interrupts a show at 0.4, hideAnimator
     * restarts from 1 instead of 0.4.
     */
    public void expand() {
        if (!expanded) {
            expanded = true;
            hideAnimator.cancel();
            showAnimator.start();
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            showAnimator.cancel();
            hideAnimator.start();
        }
    }

    /**
     * Runs the fade once per change to the expanded state; a second call does nothing until
     * cancelTitleAnimation resets titleShown.
     */
    private void startTitleAnimation(){
        if(titleShown) {
            titleShown = false;
            if(titleAnimator!=null){
                titleAnimator.start();
            }
        }
    }

    private void cancelTitleAnimation(){
        if(!titleShown) {
            titleShown = true;
            if(titleAnimator!=null){
                titleAnimator.cancel();
            }
        }
    }

    /**
     * An INVISIBLE image still counts with its laid-out height; only GONE gives 0.
     */
    private int getImageHeaderHeight(){
        return (arrowImageView.getVisibility() != View.GONE) ? arrowImageView.getHeight() : 0;
    }

    /**
     * Lowest offset is -(view height - actions height). Example: a height of 600 with actions of
     * 100 clamps at -500, so the action row stays visible. The header expands once image height +
     * offset < 0: a 400px image at -450 gives -50, so it expands.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setCurrentTranslationY(int translationY) {
        this.translationY = Math.max(translationY, -(getMeasuredHeight() - actionsLayout.getMeasuredHeight()));

        if ((getImageHeaderHeight() + this.translationY) < 0) {
            expand();
            if (arrowImageView.getVisibility() == View.GONE && this.translationY >= 0) {
                cancelTitleAnimation();
            } else {
                startTitleAnimation();
            }
        } else {
            collapse();
            cancelTitleAnimation();
        }

        // Apply new position.
        if (DeviceInfo.isIcsOrLater()) {
            setTranslationY(this.translationY);
            invalidate();
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.TOP;
            lp.topMargin = this.translationY;
            getParent().requestLayout();

        }
    }

    /**
     * Static and shared by every instance. It lets the ObjectAnimators read and write currentRatio
     * through the getter and setter.
     */
    private static final Property<ProfileHeaderView, Float> colorRatioProperty = new Property<ProfileHeaderView, Float>(Float.class, "colorRatio") {
        @Override
        public void set(ProfileHeaderView view, Float ratio) {
            view.setCurrentRatio(ratio);
        }

        @Override
        public Float get(ProfileHeaderView view) {
            return view.getCurrentRatio();
        }
    };

    public float getCurrentRatio() {
        return currentRatio;
    }

    public void setCurrentRatio(float ratio) {
        this.currentRatio = ratio;
        invalidate();
    }

    /**
     * The width is the spec size whatever the mode. The height is the arrowImageView's measured
     * height plus the actions block and its vertical margins. Example: 400 + 96 + 8 + 8 = 512. The
     * title, description and avatar sit over the image and add no height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int paddingHeight = getPaddingTop() + getPaddingBottom();

        if (entity == null) {
            setMeasuredDimension(width, 0);
        } else {
            // Measure image header first.
            if (arrowImageView.getVisibility() != View.GONE) {
                // Each child is measured with this view's full specs; measureChild subtracts
                // padding.
                measureChild(arrowImageView, widthMeasureSpec, heightMeasureSpec);
            }

            if (backgroundImageView.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backgroundImageView.getLayoutParams();

                measureChild(backgroundImageView, widthMeasureSpec, heightMeasureSpec);

                int widthHeight = width - lp.leftMargin - lp.rightMargin;

                if (arrowImageView.getVisibility() == View.GONE) {
                }
            }

            if (titleView.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                measureChild(titleView, widthMeasureSpec, heightMeasureSpec);

                if (descriptionView.getVisibility() == View.GONE && actionsLayout.getVisibility() == View.GONE) {
                }
            }

            if (descriptionView.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
                measureChild(descriptionView, widthMeasureSpec, heightMeasureSpec);
            }

            // The height is the image header plus the actions block.
            int height = arrowImageView.getMeasuredHeight();

            if (actionsLayout.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) actionsLayout.getLayoutParams();
                measureChild(actionsLayout, widthMeasureSpec, heightMeasureSpec);
                // Force the action to be bound at the end of the view.
                height += actionsLayout.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }


            setMeasuredDimension(width, height);
        }
    }

    /**
     * arrowImageView fills the top. The avatar starts 25px down, and the title starts below the
     * avatar. Example: a 200px avatar with no margins puts the title top at 0 + 200 + 0 + 25 =
     * 225.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        {

            int currentTop = 0;

            if (arrowImageView.getVisibility() != View.GONE) {
                arrowImageView.layout(left, currentTop, right, arrowImageView.getMeasuredHeight());
            }

            currentTop = 50 / 2;
            if (backgroundImageView.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backgroundImageView.getLayoutParams();

                backgroundImageView.layout(left, currentTop,  right, currentTop + backgroundImageView.getMeasuredHeight());

                currentTop = lp.topMargin + backgroundImageView.getMeasuredHeight() + lp.bottomMargin + 50/2;
            }

            if (titleView.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backgroundImageView.getLayoutParams();
                int titleWidth = right;

                // The title and description both end at the bottom of the arrow image, so they
                // stay inside the image header.
                titleView.layout(left, currentTop, titleWidth, arrowImageView.getMeasuredHeight());

                currentTop += lp.topMargin + titleView.getMeasuredHeight() + lp.bottomMargin;
            }

            if (descriptionView.getVisibility() != View.GONE) {

                int descriptionWidth = right;
                descriptionView.layout(left, currentTop, descriptionWidth, arrowImageView.getMeasuredHeight());
            }

            if (actionsLayout.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) actionsLayout.getLayoutParams();

                // The actions are pinned to the bottom edge, above their bottom margin, whatever
                // the heights of the views above them.
                actionsLayout.layout(left + lp.leftMargin, getMeasuredHeight() - lp.bottomMargin - actionsLayout.getMeasuredHeight(),
                        right + lp.rightMargin, getMeasuredHeight() - lp.bottomMargin);
            }
        }
    }

    /**
     * Draws in a fixed order, with the avatar last so it sits on top of everything. Nothing is
     * drawn until an entity is bound.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (entity != null) {
            final long drawingTime = getDrawingTime();

            if (arrowImageView.getVisibility() != View.GONE) {
                drawChild(canvas, arrowImageView, drawingTime);
            }

            if (titleView.getVisibility() != View.GONE) {
                drawChild(canvas, titleView, drawingTime);
            }

            if (descriptionView.getVisibility() != View.GONE) {
                drawChild(canvas, descriptionView, drawingTime);
            }

            if (actionsLayout.getVisibility() != View.GONE) {
                drawChild(canvas, actionsLayout, drawingTime);
            }

            if (backgroundImageView.getVisibility() != View.GONE) {
                drawChild(canvas, backgroundImageView, drawingTime);
            }
        }
    }
}
