/*
 * Renders a horizontal home toolbar: a row of equally weighted icon buttons for app modules,
 * followed by an overflow ActionMenuView that always stays the last child. setButtons rebuilds the
 * icons, inserting each before the menu, and reports taps through TopButtonClickListener. The
 * profile icon gets a notification badge through updateProfileBadge, which finds that icon by the
 * id applyButtonStyle gives it. As a Picasso Target, the bar takes a loaded bitmap, draws it
 * behind its children in draw, and fades it in by animating the blurAlpha property.
 */
package com.alsadex.common.ui.views.homebar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.TintTypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.react.R;
import com.alsadex.Application;
import com.alsadex.common.dto.text.TextValue;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.modules2.PushNotificationModule;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.eventdata.CreditsInfo;
import com.alsadex.dao.PushNotificationDao;
import com.alsadex.libs.viewbadger.BadgeView;
import com.alsadex.models.HomeTopButton;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.PushNotification;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.modules.profile.ui.CircleBorderTransformation;
import com.alsadex.utils.ToastUtils;
import com.alsadex.utils.DisplayUtils;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class HomeBar extends LinearLayout implements ActionMenuView.OnMenuItemClickListener, Target {

    /**
     * Module name compared against each button's module in applyButtonStyle to pick the
     * notifications icon and view id.
     */
    public static final String notificationsModule = PushNotificationModule.getNotificationModuleName();

    /**
     * Copy of the last list given to setButtons, including any profile button that was skipped for
     * lack of general auth. It is created in onFinishInflate, so clearButtons and setButtons need
     * inflation to have finished first.
     */
    private List<HomeTopButton> buttons;
    private TopButtonClickListener callbacks;
    private ActionMenuView menuView;
    private int popupTheme;
    private Context popupContext;
    /**
     * Single-attribute lookup for the theme's action bar item background, which becomes each
     * button's ripple or selector background.
     */
    private final int[] actionBarItemAttrs = new int[]{R.attr.actionBarItemBackground};

    /**
     * Background image drawn under the children; null means draw paints only the normal view.
     */
    private Bitmap blurBitmap;
    private Paint blurPaint;
    /**
     * Reused on every draw so no Rect is allocated per frame.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private BadgeView profileBadge;
    private Animation hideAnimation;
    private Animation showAnimation;

    public HomeBar(Context context) {
        this(context, null);
    }

    public HomeBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.design.R.attr.toolbarStyle);
    }

    public HomeBar(Context context, AttributeSet attrs, int defStyle) {
        // The themed context must be resolved before super() because the parent constructor keeps
        // whatever context it receives.
        super(resolveThemedContext(context, attrs, defStyle), attrs, defStyle);

        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(com.alsadex.carrefourpathologie.R.dimen.home_bar_divider_padding);
        setDividerPadding(padding);

        initAnimations();

        blurPaint = new Paint();
        blurPaint.setFilterBitmap(true);
        // Set here because setPopupTheme returns early when given 0 (popupTheme already starts at
        // 0), which would leave popupContext null.
        popupContext = getContext();
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs, com.alsadex.carrefourpathologie.R.styleable.HomeBar, defStyle, 0);
        // Index 0 of the HomeBar styleable is the popup theme; index 1 is read in
        // resolveThemedContext as the bar's own theme.
        int popupThemeResId = a.getResourceId(0, 0);
        setPopupTheme(popupThemeResId);
        a.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void setPopupTheme(int resId) {
        // A resource id of 0 means no popup theme, so the popup falls back to the bar's own
        // context.
        if (popupTheme != resId) {
            popupTheme = resId;
            if (resId == 0) {
                popupContext = getContext();
            } else {
                popupContext = new ContextThemeWrapper(getContext(), resId);
            }
        }
    }

    private static Context resolveThemedContext(Context context, AttributeSet attributeSet, int defStyle) {
        Context themedContext = context;
        // Static because it runs before super(); a nonzero theme at index 1 wraps the incoming
        // context.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, com.alsadex.carrefourpathologie.R.styleable.HomeBar, defStyle, 0);
        int resId = ta.getResourceId(1, 0);
        if (resId != 0) {
            themedContext = new ContextThemeWrapper(context, resId);
        }
        ta.recycle();
        return themedContext;

    }

    private void initAnimations() {
        // Scales from nothing to full size with an overshoot; hideAnimation mirrors it with an
        // anticipate curve. Both last 330 ms.
        showAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
        showAnimation.setInterpolator(new OvershootInterpolator());
        showAnimation.setDuration(330);

        hideAnimation = new ScaleAnimation(1f, 0f, 1f, 0f);
        hideAnimation.setInterpolator(new AnticipateInterpolator());
        hideAnimation.setDuration(330);
    }

    public void setCallbacks(TopButtonClickListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu view is added after any inflated children, and the rest of the class relies on
        // it staying last.
        this.buttons = new ArrayList<>();
        this.menuView = new ActionMenuView(getContext());
        addView(this.menuView);
        setupMenu();
    }

    private void setupMenu() {
        // Set up the menu
        menuView.setPopupTheme(popupTheme);

        MenuInflater inflater = new SupportMenuInflater(popupContext);

        // The menu is inflated with the popup-themed context so the overflow popup takes the popup
        // theme.
        inflater.inflate(com.alsadex.carrefourpathologie.R.menu.overflow_home, menuView.getMenu());

        // Preferences is removed from the overflow when the profile module reports general auth.
        if (menuView.getMenu().findItem(com.alsadex.carrefourpathologie.R.id.menu_preferences) != null && ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasGeneralAuth() == true) {
            menuView.getMenu().removeItem(com.alsadex.carrefourpathologie.R.id.menu_preferences);
        }

        menuView.setOnMenuItemClickListener(this);
    }

    /**
     * Ignores newConfig and resets only the height to the default action bar height. It needs
     * layout params to exist, meaning the view is already attached to a parent.
     */
    public void setConfigurationChanged(Configuration newConfig) {
        int height = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public interface TopButtonClickListener {
        void onButtonClick(HomeTopButton button);

    }

    public void clearButtons() {
        this.buttons.clear();
        // Removes every child except the last one, the menu view, so an empty bar still has its
        // overflow.
        this.removeViews(0, getChildCount() - 1);
    }

    //PROFILE
    public void updateProfileBadge(int notificationsCount, int eventNewNotificationsCount, boolean isNewector2SyncedWithNewector1) {
        // Stores the count in ProfileFragment's static field even when no profile icon is shown.
        ProfileFragment.requestCount = notificationsCount;
        ImageView profilePicture = (ImageView) findViewById(com.alsadex.carrefourpathologie.R.id.imageview_profile);
        if (profilePicture != null) {
            if (notificationsCount > 0) {
                // A new badge is inflated when none exists or the previous one is no longer shown,
                // for example after hide().
                if (profileBadge == null || !profileBadge.isShown()) {
                    profileBadge = (BadgeView) LayoutInflater.from(getContext()).inflate(com.alsadex.carrefourpathologie.R.layout.badge_notifications, this, false);
                    profileBadge.setTargetView(profilePicture);
                    profileBadge.setBadgePosition(5);
                    profileBadge.setBadgeMargin(DisplayUtils.dpToPx(12), -DisplayUtils.dpToPx(8));
                    profileBadge.setText(String.valueOf(notificationsCount));
                    profileBadge.show();

                    profileBadge.setVisibility(VISIBLE);
                } else {
                    profileBadge.setText(String.valueOf(notificationsCount));
                    profileBadge.show();
                    profileBadge.setVisibility(VISIBLE);
                }
            } else if (profileBadge != null) {
                // A zero or negative count hides an existing badge with the anticipate animation
                // and leaves the badge object in place for reuse.
                profileBadge.hide(hideAnimation);
            }
        }
    }

    public int getProfileNotificationsCount() {

        // Counts notifications for the current event whose status is at or below STATUS_UNREAD.
        return (int) Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getPushNotificationDao().queryBuilder()
                .where(PushNotificationDao.Properties.Status.le(PushNotification.STATUS_UNREAD)).count();
    }

    public void setButtons(List<HomeTopButton> buttons, boolean isCircle) {
        clearButtons();
        TypedArray ty = getContext().obtainStyledAttributes(actionBarItemAttrs);

        Drawable selectableItemBackground = ty.getDrawable(0);

        if (buttons != null && buttons.size() > 0) {
            // Copied so later changes to the caller's list do not affect the field.
            this.buttons = new ArrayList<>(buttons);

            for (final HomeTopButton button : buttons) {
                ImageView v = new ImageView(getContext());

                // Each view gets its own Drawable made from the shared constant state; sharing one
                // instance would make press states and bounds leak between buttons.
                v.setBackgroundDrawable(selectableItemBackground.getConstantState().newDrawable());
                // The profile button is skipped entirely, with no view, listener or badge target,
                // unless the profile module has general auth.
                if (button.getModule().equals("profile") && !ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasGeneralAuth()) {
                    continue;
                }

                applyButtonStyle(v, button.getModule(), isCircle);
                if (button.getColorFilter() != null) {
                    v.setColorFilter(button.getColorFilter());
                } else {
                    v.clearColorFilter();
                }

                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callbacks != null) callbacks.onButtonClick(button);

                    }
                });

                v.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // A long press shows the button title as a toast next to the icon,
                        // returning true so no click follows.
                        ToastUtils.showToastNearView(v.getContext(), button.getTitle(), v);
                        return true;
                    }
                });

                // The module name is tagged on the view so callers can find a button by module.
                v.setTag(com.alsadex.carrefourpathologie.R.id.topbar_module, button.getModule());
                // Inserting at count−1 places each new icon just before the menu view, keeping the
                // list order. For example, [search, profile] gives search, profile, menu.
                addView(v, getChildCount() - 1);

            }
        }

        ty.recycle();
    }

    private void applyButtonStyle(ImageView v, String item, boolean isCircle) {

        // A width of 0 with weight 1 splits the free width equally among all buttons.
        LayoutParams layoutParams = new LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1.0f;
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setLayoutParams(layoutParams);

        // isCircle picks the light icon variants and otherwise the dark ones; modules that match
        // no branch keep only their background.
        if ("search".equals(item)) {
            v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_action_search_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_action_search_holo_dark);
        }

        if ("badge".equals(item)) {
            v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_action_badge_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_action_badge_holo_dark);
        }

        if (notificationsModule.equals(item)) {
            v.setId(com.alsadex.carrefourpathologie.R.id.imageview_notifications);

            // The icon reflects unread state only when the bar is built; it changes only on the
            // next setButtons call.
            if (new PushNotificationModule(Application.getInstance().getCurrentEventId()).hasUnreadNotifications()) {
                v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_action_unread_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_action_unread_holo_dark);
            } else {
                v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_action_read_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_action_read_holo_dark);
            }
        }

        if ("qrcode".equals(item)) {
            v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_action_barcode_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_action_barcode_holo_dark);
        }

        if ("confi".equals(item)) {
            v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_action_present_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_action_present_holo_dark);
        }

        if ("profile".equals(item)) {

            v.setId(com.alsadex.carrefourpathologie.R.id.imageview_profile);
            // The guest avatar shows first and is replaced asynchronously when the profile has an
            // icon, loaded as a 28dp circle with a 2-pixel border.
            v.setImageResource(isCircle ? com.alsadex.carrefourpathologie.R.drawable.ic_avatar_guest_holo_light : com.alsadex.carrefourpathologie.R.drawable.ic_avatar_guest_holo_dark);

            if (ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasProfile()) {
                LnsEntity lnsState = ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).getProfileEntity();
                if (lnsState != null && !TextUtils.isEmpty(lnsState.getIcon())) {
                    ImageLoader.loadImage(Application.getInstance().getApplicationContext(),
                            lnsState.getIcon())
                            .transform(new CircleBorderTransformation(2))
                            .centerCrop()
                            .resize(DisplayUtils.dpToPx(28), DisplayUtils.dpToPx(28))
                            .into(v);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is drawn before super.draw so the background, children and dividers paint
        // over it.
        if (blurBitmap != null) {
            // Maps the full bitmap width onto the view width and keeps the same aspect ratio. For
            // example, a 540px bitmap on a 1080×168 view gives scale 0.5, so the top 84 rows of
            // the bitmap stretch to fill all 168 rows.
            float scale = blurBitmap.getWidth() / (float) getMeasuredWidth();
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = blurBitmap.getWidth();
            srcRect.bottom = (int) (getMeasuredHeight() * scale);

            dstRect.top = 0;
            dstRect.left = 0;
            dstRect.right = getMeasuredWidth();
            dstRect.bottom = getMeasuredHeight();
            canvas.drawBitmap(blurBitmap, srcRect, dstRect, blurPaint);
        }
        super.draw(canvas);
    }

    /**
     * Property setter used by the ObjectAnimator "blurAlpha". The 0–1 input maps to 0–255, for
     * example 0.5 becomes 127.
     */
    public void setBlurAlpha(float alpha) {

        blurPaint.setAlpha((int) (alpha * 0xff));
        invalidate();
    }

    public float getBlurAlpha() {
        int realAlpha = blurPaint.getAlpha();
        // Inverts setBlurAlpha, with truncation loss: 127 reads back as about 0.498.
        return realAlpha / (float) 0xFF;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case com.alsadex.carrefourpathologie.R.id.menu_preferences:
                openPreferences();
                break;
            case com.alsadex.carrefourpathologie.R.id.menu_about:
                openAbout();
                break;
            case com.alsadex.carrefourpathologie.R.id.menu_rate_app:
                openRateApp();
                break;
        }
        // Returns false even when one of the three items was handled.
        return false;
    }

    private boolean openAbout() {
        Intent intent = new Intent(getContext(), GEMainActivity.class);
        // The main activity reads the dispatch key from both the action and the extra to open the
        // credits section.
        intent.setAction("key_dispatch_module");
        intent.putExtra("key_dispatch_module", CreditsInfo.getSectionKey());
        getContext().startActivity(intent);
        return true;
    }

    private boolean openRateApp() {
        String name = this.getContext().getPackageName();
        // Opens the store listing for this app's own package name. The flags keep the store page
        // out of this app's back stack.
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        rateAppIntent.addFlags(flags);
        try {
            getContext().startActivity(rateAppIntent);
        } catch (Exception e) {
            de.greenrobot.event.EventBus.getDefault()
                    .post(new TextValue(getContext().getString(com.alsadex.carrefourpathologie.R.string.error_unknown_try_later)));
        }

        return true;
    }

    private boolean openPreferences() {
        Intent intent = new Intent(getContext(), GEMainActivity.class);
        intent.setAction("key_dispatch_module");
        intent.putExtra("key_dispatch_module", "preferences");
        getContext().startActivity(intent);
        return true;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
        // A repeat delivery of the same bitmap does not restart the fade; a new one fades in from
        // transparent over 500 ms.
        if (blurBitmap != bitmap) {
            blurBitmap = bitmap;
            ObjectAnimator.ofFloat(HomeBar.this,
                    "blurAlpha",
                    0, 1f).setDuration(500).start();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // Clearing the bitmap makes draw skip the background.
        blurBitmap = null;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Clears the old background when a new load starts and invalidates so it stops being
        // drawn.
        blurBitmap = null;
        invalidate();
    }

}
