package com.alsadex.modules.basic;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.animation.CrossfadeDrawable;
import com.alsadex.common.dto.setting.IdFlag;
import com.alsadex.common.dto.status.TimedEvent;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.common.dto.update.UpdateEntry;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ui.dialogs.ExceptionDialog;
import com.alsadex.common.ui.views.imageviews.AdvertImageView;
import com.alsadex.dispatch.AdvertCampaignDispatcher;
import com.alsadex.eventdata.EventDataLoader;
import de.greenrobot.event.EventBus;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.modules.home.HomeFragment;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.MyAgendaLnsProvider;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.FragmentUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.banner.widget.MessageBanner;
import logging.core.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Fragment used as base for all fragments in this application.
 */
public abstract class GEBasicFragment<T extends ModuleSource, V extends HeaderStyle> extends Fragment
        implements Animation.AnimationListener, Target {

    /**
     * An interpolator where the rate of change starts out quickly and then decelerates with a factor of 2.5.
     */
    final static Interpolator decelerateStrongInterpolator = new DecelerateInterpolator(2.5f);
    /**
     * An interpolator where the rate of change starts out quickly and then decelerates with a factor of 1.5.
     */
    final static Interpolator decelerateMildInterpolator = new DecelerateInterpolator(1.5f);
    /**
     * An interpolator where the rate of change starts out slowly and then accelerates with a factor of 2.5.
     */
    final static Interpolator accelerateStrongInterpolator = new AccelerateInterpolator(2.5f);
    /**
     * An interpolator where the rate of change starts out slowly and then accelerates with a factor of 1.5.
     */
    final static Interpolator accelerateMildInterpolator = new AccelerateInterpolator(1.5f);

    /**
     * The current {@link T} model.
     */
    private T cachedModel;

    /**
     * The current {@link V} theme settings.
     */
    private V themeSettings;

    private CopyOnWriteArrayList<Object> runningTasks;
    private DataLoadTask loadTask;


    protected ViewGroup rootView;
    private LayoutSizeWatcher layoutListener;
    public ProgressDialog progressDialog;

    protected View contentView;
    private AdvertImageView bottomAdvertView;
    private AdvertImageView topAdvertView;

    private AdvertRotator topAdvertLoader;
    private AdvertRotator bottomAdvertLoader;

    protected boolean isQrCodeIntent;
    protected boolean isNfcIntent;
    protected String nfcQrCodeAction;
    private boolean isPaused;
    private boolean hasPendingResult;
    private Object pendingResult;
    private boolean isAnimationIdle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before super.onCreate; getActivity() must be non-null here, which
        // holds because onAttach runs first.
        isNfcIntent = getActivity().getIntent().getBooleanExtra("key_nfc", false);
        isQrCodeIntent = getActivity().getIntent().getBooleanExtra("key_qrcode", false);
        nfcQrCodeAction = getActivity().getIntent().getStringExtra("key_nfcqrcode_action");
        isPaused = false;
        isAnimationIdle = true;
        super.onCreate(savedInstanceState);

        // Must run in onCreate, before the fragment manager decides whether to keep this instance
        // across a configuration change.
        setRetainInstance(shouldRetainInstance());

        // Subclass initialisation runs last, after the intent flags and the retain setting are in
        // place.
        onInit();
    }

    /**
     * Save the current scroll position of the fragment for later use.
     */
    public void saveScrollState() {
        // When getArguments() is null the values go into a throwaway Bundle and are lost. They
        // persist only if arguments were set when the fragment was created.
        Bundle bundle = getSafeArguments();

        final AdapterView view = getScrollableView();
        if (view != null) {
            bundle.putInt("state_position", view.getFirstVisiblePosition());

            // Only a ListView supports a pixel offset on restore; for other adapter views only the
            // first visible position is kept.
            if (view instanceof ListView) {
                View v = view.getChildAt(0);
                // Child 0 is the first visible row; its top is usually 0 or negative when it is
                // partly scrolled off, and it is restored with setSelectionFromTop.
                if (v != null)
                    bundle.putInt("state_position_from_top", v.getTop());
            }
        }
    }

    /**
     * Same as {@link #getArguments()} but always returns a non-null {@link Bundle} object.
     */
    public Bundle getSafeArguments() {
        Bundle bundle = getArguments();
        if(bundle == null)
            bundle = new Bundle();
        return bundle;
    }

    /**
     * Stores a position and a offset in this fragment's arguments.
     *
     * @param position The position to store.
     * @param topOffset The offset to store.
     */
    @SuppressWarnings("SameParameterValue")
    protected void saveScrollPosition(int position, int topOffset) {
        Bundle bundle = getSafeArguments();

        bundle.putInt("state_position", position);
        bundle.putInt("state_position_from_top", topOffset);
    }

    /**
     * Indicates if this fragment should retain its instance when the activity rotates.
     */
    protected boolean shouldRetainInstance() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a root fragment is wrapped in the shared frame layout, which holds the advert slots
        // and the action-bar padding; nested fragments inflate their layout directly.
        if(isRootFragment()) {
            final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_layout, container, false);

            assert root != null;
            // Top padding equals the action-bar height only when the header is visible, so content
            // is not drawn under an overlaid bar.
            root.setPadding(root.getPaddingLeft(),
                    getThemeSettings().isVisible() ? getActionBarHeight() : 0,
                    root.getPaddingRight(),
                    root.getPaddingBottom());

            LinearLayout contentContainer = (LinearLayout) root.findViewById(com.renvotia.pisapplication.R.id.fragment_container);

            contentView = inflater.inflate(getLayoutResId(), contentContainer, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // Height 0 with weight 1 makes the content fill the space left between the siblings in
            // the container.
            params.height = 0;
            params.weight = 1f;
            // Index 1 places the content between the first child and the rest, in line with the
            // top and bottom advert slots.
            contentContainer.addView(contentView, 1);

            // contentView is switched to the root so that the returned view, the alpha fade and
            // the keyboard token all refer to the whole wrapper.
            contentView = root;
        } else {
            contentView = inflater.inflate(getLayoutResId(), container, false);
        }

        bindAdvertViews(contentView);
        loadAdverts();

        // Clears any result held over from an earlier view before a new load may start.
        hasPendingResult = false;
        if(shouldStartLoading()) {
            startDataTask();
        }

        return contentView;
    }

    protected Context getThemedContext() {
        AppCompatActivity actionbarActivity = (AppCompatActivity) getActivity();
        Context themedContext = actionbarActivity.getSupportActionBar().getThemedContext();
        // Falls back to the activity when the action bar offers no themed context; a missing
        // action bar would throw before this point.
        return themedContext != null ? themedContext : actionbarActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the window decor view, so the background, padding and layout watcher act on the
        // whole window and not on this fragment's view.
        rootView = (ViewGroup) activity.getWindow().getDecorView();

        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the root fragment styles the action bar; nested fragments would otherwise overwrite
        // it with their own settings.
        if(isRootFragment() && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            setupActionBar();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Retrieves the root fragment, i.e., the fragment that is the direct child of the activity.
     *
     * @return The root fragment.
     */
    public Fragment getRootFragment() {
        // Walks up the parent chain until a fragment with no parent is found; this returns this
        // fragment itself when it is already the root.
        Fragment rootParent = this;

        Fragment parent;
        while(true) {
            parent = rootParent.getParentFragment();
            if(parent == null) {
                return rootParent;
            }

            rootParent = parent;
        }
    }

    @Override
    public void onPause() {
        // Removed every time; layoutListener is only set for root fragments in onResume and is
        // null for nested ones.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

        cancelTasks();
        pauseAdverts();
        // Unregisters in onPause to mirror the registration in onResume, so onEventMainThread
        // calls stop while the fragment is paused.
        EventBus.getDefault().unregister(this);
        isPaused = true;

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        MessageBanner.cancelAll();

        // Saved in onStop, which covers both back-stack replacement and leaving the activity;
        // restoreScrollPosition reads the same keys.
        saveScrollState();
    }

    @Override
    public void onResume() {
        if (isRootFragment()) {
            applyBackground();

            // A new watcher on each resume starts with zero sizes, so the first real layout always
            // reapplies the background.
            layoutListener = new LayoutSizeWatcher();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        if(getActivity() instanceof GEMainActivity)
            ((GEMainActivity)getActivity()).isChangingModule();

        isPaused = false;

        // Registered before super.onResume and before the reload check, so events posted during
        // the restarted load are received.
        EventBus.getDefault().register(this);
        super.onResume();

        // Restarts loading only when the previous task was cancelled (as onPause does through
        // cancelTasks) but never reached FINISHED, so a pause during loading resumes the load
        // instead of leaving the fragment empty.
        if(loadTask != null && loadTask.isCancelled() && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            startDataTask();
        }

        refreshAdverts();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the window's top padding after rotation, because the action-bar height
        // resource can differ between orientations.
        if(isRootFragment())
            rootView.setPadding(rootView.getPaddingLeft(),
                    getThemeSettings().isVisible() ? getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material) : 0,
                    rootView.getPaddingRight(),
                    rootView.getPaddingBottom());
    }

    public void applyBackground() {
        if(isRootFragment()) {
            if (hasThemeBackground()) {
                getThemeSettings().applyBackground(rootView, getActivity(), this);
            } else {
                // Without a themed background the whole window gets the plain colour from
                // getBackgroundColor.
                rootView.setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Marked idle before the animation exists; if no animation is returned, onAnimationStart
        // never fires and loaded data is delivered at once instead of waiting forever.
        isAnimationIdle = true;

        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        if (anim != null) {
            anim.setAnimationListener(this);
            return anim;
        }

        // A transit of 0 means no transition was requested, so no generated animation is used.
        if (transit == 0) {
            return null;
        }

        // Values 5 and 6 (fade) have no case below and fall to default, so fade transitions get no
        // animation from this class.
        int animationType = getAnimationType(transit, enter);

        if (animationType < 0)
            return null;

        Animation generatedAnim;
        switch (animationType) {
            // Each case is scale from, scale to, alpha from, alpha to. For example, open-enter
            // grows from 1.125 down to 1.0 while fading in from 0 to 1, and open-exit shrinks to
            // 0.975 while fading out.
            case 1:
                generatedAnim = createScaleAlphaAnimation(getActivity(), 1.125f, 1.0f, 0.0f, 1.0f);
                break;

            case 2:
                generatedAnim = createScaleAlphaAnimation(getActivity(), 1.0f, 0.975f, 1.0f, 0.0f);
                break;

            case 3:
                generatedAnim = createScaleAlphaAnimation(getActivity(), 0.975f, 1.0f, 0.0f, 1.0f);
                break;

            case 4:
                generatedAnim = createScaleAlphaAnimation(getActivity(), 1.0f, 1.075f, 1.0f, 0.0f);
                break;

            default:
                return null;
        }

        if (generatedAnim != null) {
            generatedAnim.setAnimationListener(this);
        }

        return generatedAnim;
    }

    /**
     * Create a scale and alpha animation
     *
     * @param context   used to fetch the animation properties
     * @param scaleFrom scale animation's starting scale
     * @param scaleTo   scale animation's ending scale
     * @param alphaFrom alpha animation's starting alpha
     * @param alphaTo   alpha animation's ending alpha
     * @return a new combined Animation
     */
    static Animation createScaleAlphaAnimation(Context context, float scaleFrom, float scaleTo, float alphaFrom, float alphaTo) {
        // false means each child keeps its own interpolator, so scale decelerates by 2.5 while
        // alpha decelerates by 1.5 over the same 220 ms.
        AnimationSet set = new AnimationSet(false);

        ScaleAnimation scale = new ScaleAnimation(
                scaleFrom, scaleTo, scaleFrom, scaleTo, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(decelerateStrongInterpolator);
        scale.setDuration(220);
        set.addAnimation(scale);

        AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);
        alpha.setInterpolator(decelerateMildInterpolator);
        alpha.setDuration(220);
        set.addAnimation(alpha);

        return set;
    }

    /**
     * Returns 1 to 6 for the three standard transits, with even values for exit, or -1 for any
     * other transit, which callers treat as "no animation".
     */
    public static int getAnimationType(int transit, boolean enter) {
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
                return enter ? 5 : 6;
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                return enter ? 1 : 2;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                return enter ? 3 : 4;
            default:
                return -1;
        }
    }

    /**
     * Get the current event ID, either from the intent or stored in the application.
     */
    public long getEventId() {
        return getRootFragment().getActivity() != null ? getRootFragment().getActivity().getIntent().getLongExtra("key_event_id", Application.getInstance().getCurrentEventId()) : Application.getInstance().getCurrentEventId();
    }

    /**
     * Retrieves the advert views.
     * @param view the layout to retrieve advert views from.
     */
    protected void bindAdvertViews(View view) {
        bottomAdvertView = (AdvertImageView) view.findViewById(R.id.imageView_adv_bottom);
        topAdvertView = (AdvertImageView) view.findViewById(R.id.imageView_adv_top);
    }

    /**
     * Loads adverts for the top and bottom views.
     */
    protected void loadAdverts() {
        if (bottomAdvertView != null) {
            if (bottomAdvertLoader == null) {
                bottomAdvertLoader = new AdvertRotator();
            }
            bottomAdvertLoader.setup(this, getModel(), bottomAdvertView, "BOT");
        }
        if (topAdvertView != null) {
            if (topAdvertLoader == null) {
                topAdvertLoader = new AdvertRotator();
            }
            topAdvertLoader.setup(this, getModel(), topAdvertView, "TOP");
        }
    }

    /**
     * Indicates if data should be loaded immediately when the fragment is added.
     */
    protected boolean shouldStartLoading() {
        return true;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onReady() {

    }

    /**
     * Styles and sets up the action bar.
     */
    protected void setupActionBar() {
        AppCompatActivity actionBarActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = actionBarActivity.getSupportActionBar();
        // Returns before the status-bar styling as well, so without a theme or action bar the
        // status bar is left unchanged.
        if(actionBar == null || getThemeSettings() == null) return;

        if(!getThemeSettings().isVisible()) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.hide();
        } else {
            actionBar.setElevation(getToolbarElevation());
            configureActionBar(actionBar);

            CharSequence title = getStyledTitle();
            actionBar.setTitle(title);
            actionBar.setHomeButtonEnabled(isHomeButtonEnabled());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(getHomeIcon());

            actionBar.setBackgroundDrawable(getThemeSettings().getHeaderBackground());
            actionBar.setSubtitle(null);
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(getThemeSettings().getDefaultHeaderColor()));
            actionBar.setStackedBackgroundDrawable(new ColorDrawable(getThemeSettings().getDefaultHeaderColor()));
            actionBarActivity.setSupportProgressBarIndeterminateVisibility(false);
            actionBarActivity.setSupportProgressBarVisibility(false);

            Drawable icon = getHomeIcon();
            int headerTextColor = getThemeSettings().getHeaderTextColor();
            // A LightingColorFilter with the same multiply and add colour tints the icon toward
            // the header text colour.
            icon.setColorFilter(new LightingColorFilter(headerTextColor, headerTextColor));

            actionBar.setHomeAsUpIndicator(icon);

            // Toggling title display off and back on makes the action bar lay out the title again
            // after it was changed.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.show();
        }

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarStyle();
        }
    }

    protected int getToolbarElevation() {
        return getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
    }

    /**
     * Styles the given title with the appropriate typeface.
     *
     * @param title The title to style.
     * @return The styled title.
     */
    protected CharSequence styleTitle(String title) {
        CharSequence styledTitle = title;
        // An empty or null title becomes null, so the action bar shows no title rather than an
        // empty span.
        if (TextUtils.isEmpty(title)) {
            styledTitle = null;
        } else {
            // Apply custom font
            String font = getString(R.string.ge_font_header);
            // When the header font resource is empty, the plain title is kept without a typeface
            // span.
            if (!TextUtils.isEmpty(font)) {
                final Typeface tf = TypefaceUtils.load(getResources().getAssets(), font);
                styledTitle = CalligraphyUtils.applyTypefaceSpan(title, tf);
            }
        }

        return styledTitle;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarStyle() {
        // Called for its lazy creation side effect, since the colour below comes from the
        // HeaderStyle singleton.
        getThemeSettings();
        int color = HeaderStyle.getInstance().getHeaderAverageColor();
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Luminance above 0.95 counts as a near-white header. From API 23 dark status icons are
        // used; below that, the colour is darkened to 90% brightness so white icons stay visible.
        boolean showDark = ColorUtils.luminance(color) > 0.95;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (showDark) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        }
        else if (showDark) {
            color = ColorUtils.scaleBrightness(color, 0.9f);
        }
        window.setStatusBarColor(color);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyProfileStatusBar() {
        int color = getActivity().getResources().getColor(R.color.ge_profile_background_header_color_reference);
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ColorUtils.luminance(color) > 0.95) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        }
        window.setStatusBarColor(color);
    }

    protected CharSequence getStyledTitle() {
        return styleTitle(getTitleText());
    }

    protected boolean isHomeButtonEnabled() {
        return true;
    }

    protected String getTitleText() {
        return getThemeSettings().getTitle();
    }

    protected Drawable getHomeIcon() {
        return ContextCompat.getDrawable(getActivity(),
                ((GEBaseActivity) getActivity()).getThemedDrawable(
                        R.drawable.ic_action_home_holo_dark, R.drawable.ic_action_home_holo_light));
    }

    /**
     * Override this method to configure some aspect of the action bar.
     */
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Restores the previous scroll position of the fragment.
     *
     * @param view The scrollable view to be used. Obtain this by calling {@link #getScrollableView()}.
     */
    public void restoreScrollPosition(AdapterView view) {
        // With null arguments there is nothing to restore; both keys default to position 0 with
        // offset 0.
        if (view == null) return;

        Bundle bundle = getArguments();
        if (bundle == null) return;

        int position = bundle.getInt("state_position", 0);
        if(view instanceof ListView) {
            int positionTop = bundle.getInt("state_position_from_top", 0);
            ((ListView) view).setSelectionFromTop(position, positionTop);
        } else {
            view.setSelection(position);
        }
    }

    /**
     * Retrieves the current height of the action bar.
     *
     * @return The action bar height.
     */
    protected int getActionBarHeight() {
        return getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material);
    }

    /**
     * Override this method to return a custom background color.
     */
    protected int getBackgroundColor() {
        return getResources().getColor(com.facebook.react.R.color.background_material_light);
    }

    /**
     * Override this method to return a custom layout id.
     *
     * @return The id.
     */
    public abstract int getLayoutResId();

    /**
     * Retrieves the scrollable view for this fragment.
     *
     * @return The scrollable view.
     */
    protected AdapterView getScrollableView() {
        return null;
    }

    protected boolean isRefreshAllowed() {
        return isRootFragment();
    }

    protected boolean hasThemeBackground() {
        return isRootFragment();
    }

    /**
     * Indicates if the current fragment is the root one, i.e., does not have a parent fragment.
     *
     * @return True if this is the root fragment.
     */
    protected boolean isRootFragment() {
        return getParentFragment() == null;
    }

    public boolean isConnected() {
        return FragmentUtils.popNestedBackStack(this);
    }

    //Code for the back button/home button in the actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The type check uses this fragment's activity, but the cast and finish use the
                // root fragment's activity; for a nested fragment these are the same activity.
                if (getActivity() instanceof GEMainActivity) {
                    ((GEMainActivity)getRootFragment().getActivity()).resetFragmentsStack();
                }
                else {
                    getRootFragment().getActivity().finish();
                }
                callSuper = false;
                break;
        }

        // onOptionsItemSelected returns true when it handled the item, so callSuper is inverted
        // twice. Home always returns true; other items return whatever super returns.
        if(callSuper)
            callSuper = !super.onOptionsItemSelected(item);

        return !callSuper;
    }

    protected void startDataTask() {
        loadTask = new DataLoadTask();
        // The task is added to runningTasks before it starts, so cancelTasks in onPause can cancel
        // it.
        addTask(loadTask);

        loadTask.executeTask();
    }

    /**
     * Data loading method that is called in a background {@link Thread}.
     * This method is called after {@link AsyncTask#onPreExecute()} and before {@link AsyncTask#onPostExecute(Object)}.
     *
     * @return The result of the data load operation. This value is passed to {@link #onDataLoaded(Object)} when the
     * data load operation is complete.
     */
    protected Object loadData() {
        // The model is created lazily on first use, possibly on this background thread.
        if (getModel() != null)
            getModel().refresh();
        return null;
    }

    /**
     * This method will be called right before the data load operation takes place.
     *
     * It can be used, for example, to show a loading spinner and/or disable UI elements.
     */
    protected void onDataLoading() {

    }

    /**
     * This method will be called right after the data load operation completes.
     *
     * @param result The result of the data load operation, i.e., the value that was returned by {@link #loadData()}.
     */
    protected void onDataLoaded(Object result) {

    }

    private void fadeInContent() {
        if (contentView != null) {
            // Fade in the content
            try {
                // Animates only toward alpha 1; content starts faded only where a layout or
                // subclass set a lower alpha.
                ObjectAnimator.ofFloat(contentView, "alpha", 1f)
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
            } catch (Exception e) {
                Logger.logError(e, "Error while crossfading");
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isAnimationIdle = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Delivers a result that arrived while the animation was running. hasPendingResult is
        // reset only in onCreateView, so a later animation end on the same view delivers the same
        // result again.
        isAnimationIdle = true;
        if(hasPendingResult) {
            onDataLoaded(pendingResult);
            fadeInContent();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        isAnimationIdle = false;
    }

    public boolean isAnimationFinished() {
        return isAnimationIdle;
    }

    /**
     * Stops all running tasks.
     */
    public void cancelTasks() {
        if (runningTasks != null) {
            // Synchronised so that two cancellations do not interleave; the copy-on-write list
            // lets iteration run alongside addTask.
            synchronized(this) {
                for (Object task : runningTasks) {
                    if(task != null) {
                        // Only Thread and AsyncTask entries are stopped; any other object is
                        // simply dropped when the list is cleared.
                        if (task instanceof Thread)
                            ((Thread) task).interrupt();
                        else if (task instanceof AsyncTask) {
                            ((AsyncTask) task).cancel(true);
                        }
                    }
                }
                runningTasks.clear();
            }
        }
    }

    /**
     * Adds a task to the task queue.
     *
     * @param task The task to add.
     */
    public void addTask(AsyncTask task) {
        // Created lazily; cancelTasks treats a null list as "nothing running".
        if (runningTasks == null)
            runningTasks = new CopyOnWriteArrayList<Object>();
        runningTasks.add(task);
    }

    /**
     * Returns the current {@link V} theme settings.
     */
    public final V getThemeSettings() {
        // Lazily created and then cached for the life of the instance, which lasts across rotation
        // when the instance is retained.
        if(themeSettings == null)
            themeSettings = createThemeSettings();

        return themeSettings;
    }

    /**
     * Returns the current {@link T} model, creating it on first use.
     */
    public final T getModel() {
        if(cachedModel == null)
            cachedModel = createModel();

        return cachedModel;
    }

    /**
     * Creates an instance of {@link T}.
     */
    protected abstract T createModel();

    /**
     * Creates an instance of {@link V}
     */
    protected abstract V createThemeSettings();

    /**
     * Override this method in place of the default constructor to perform initialization
     * at the end of {@link #onCreate(Bundle)}.
     */
    protected void onInit() {

    }

    /**
     * Dispatches the given advertising campaign.
     */
    public void showCampaign(final AdvertCampaign campaign) {
        new AdvertCampaignDispatcher(getActivity(), getEventId()).dispatchCampaign(campaign);
    }

    public void refreshAdverts() {
        // Only a root fragment that allows refresh (re)loads its rotators; nested fragments leave
        // the shared advert slots alone.
        if (isRootFragment() && isRefreshAllowed()) {
            if (topAdvertLoader != null) {
                topAdvertLoader.loadAdverts();
            }
            if (bottomAdvertLoader != null) {
                bottomAdvertLoader.loadAdverts();
            }
        }
    }

    private void pauseAdverts() {
        if(topAdvertLoader != null) topAdvertLoader.stop();
        if(bottomAdvertLoader != null) bottomAdvertLoader.stop();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Picasso may deliver the image after the fragment has left its activity; getResources()
        // would then throw, so the result is dropped.
        if(getActivity() != null && !isDetached())
            setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if(getActivity() != null && !isDetached())
            setBackground(placeHolderDrawable);
    }

    private void setBackground(Drawable bkg) {
        ViewGroup container = rootView;

        // An existing background is wrapped so the new image crossfades from it; with no
        // background the new drawable is set directly with no fade.
        Drawable oldBackground = container.getBackground();
        if (oldBackground != null) {
            if (!(oldBackground instanceof CrossfadeDrawable)) {
                oldBackground = new CrossfadeDrawable(oldBackground);
            }
        } else {
            oldBackground = bkg;
        }

        container.setBackgroundDrawable(oldBackground);

        // An already-wrapped background is reused, so repeated loads chain crossfades from what is
        // currently shown.
        if (oldBackground instanceof CrossfadeDrawable) {
            ((CrossfadeDrawable) oldBackground).crossfadeTo(bkg, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    protected class DataLoadTask extends ThreadPoolTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            onDataLoading();
        }

        protected Object doInBackground(Void... voids) {
            return loadData();
        }

        @Override
        protected void onPostExecute(Object result) {
            // While a transition animation runs, the result is parked in pendingResult and
            // hasPendingResult; onAnimationEnd delivers it later so onDataLoaded does not change
            // the layout in the middle of the animation.
            if(!isAnimationFinished()) {
                pendingResult = result;
                hasPendingResult = true;
            } else {
                pendingResult = null;
                onDataLoaded(result);
                fadeInContent();
            }
        }
    }

    public void showToast(final String message) {
        // Posted to the main looper so the toast can be requested from background threads;
        // getActivity() is read when the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public MessageBanner createSnackbar(CharSequence message, MessageBanner.Callback callback) {
        MessageBanner messageBanner = MessageBanner.make(getRootFragment().getActivity(), message, callback);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of one action-bar height keeps the banner just below the bar.
        layoutParams.topMargin = getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material);
        messageBanner.setLayoutParams(layoutParams);
        return messageBanner;
    }

    public void showExceptionDialog(final String subject, final String exception) {
        // The fragment manager is captured now, before the post; showing the dialog may throw
        // after state is saved, and that failure is ignored.
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final ExceptionDialog dialog = ExceptionDialog.newInstance(subject, exception);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show(fm, "exception_dialog");
                }
                catch (Exception e) {

                }
            }
        });
    }

    /**
     * Hide the keyboard if a fragment is displayed.
     *
     */
    protected void hideKeyboard() {
        if (contentView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    /**
     * Show the keyboard for a given view
     *
     * @param view the given view where to type
     */
    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void logout(Context context, boolean fromCustombutton) {
        logout(context, fromCustombutton, true);
    }

    /**
     * Clears the event data. Method used when the user is logged out.
     */
    public void logout(Context context, boolean fromCustombutton, boolean showtoast) {

        // Show a progress dialog
        if (showtoast) {
            // The dialog is stored in the field and is not dismissed here; it goes away with the
            // finished or reset activity.
            progressDialog = new ProgressDialogBuilder(context).createDialog();
            progressDialog.setMessage(getResources().getString(R.string.session_expired));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        // Removes all attendee's lns information
        MyAgendaLnsProvider.getInstance().reset();
        new AttendeeModule().clearCache();
        EventBus.getDefault().post(new IdFlag(Application.getInstance().getCurrentEventId(), true));

        EventBus.getDefault().post(new TimedEvent(Application.getInstance().getCurrentEventId(), TimedEvent.EventState.STARTED));
        EventDataLoader.getInstance().refreshData(Application.getInstance().getCurrentEventId());
        EventBus.getDefault().post(new TimedEvent(Application.getInstance().getCurrentEventId(), TimedEvent.EventState.ENDED));


        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getRootFragment().getActivity()).resetFragmentsStack();
        } else {
            getRootFragment().getActivity().finish();
        }
    }

    /**
     * Called when an event is being updated.
     *
     * @param userEvent the update progress.
     */
    public void onEventMainThread(ModuleEvent userEvent) {
        if ("https://api.example/v1.2".contains("eventapp360")) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialogBuilder(getContext()).createDialog();
            }
            if (userEvent.finished) {
                // The 500 ms delay keeps the final state visible briefly before the dialog closes
                // and the navigation stack resets or the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The home fragment stays in place; any other fragment returns to the root
                        // of the stack.
                        if (!(GEBasicFragment.this instanceof HomeFragment)) {
                            if (GEBasicFragment.this.getActivity() instanceof GEMainActivity) {
                                ((GEMainActivity) GEBasicFragment.this.getRootFragment().getActivity()).resetFragmentsStack();
                            } else {
                                if (GEBasicFragment.this.getRootFragment().getActivity() != null)
                                    GEBasicFragment.this.getRootFragment().getActivity().finish();
                            }
                        }
                    }
                }, 500);
            } else {
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getResources().getString(R.string.update_in_progress));
                progressDialog.setMessage(userEvent.message);
                progressDialog.show();
            }

        }
    }

    /**
     * Refreshes the adverts when the event of this fragment was deleted.
     * @param event The deleted event.
     */
    public void onEventMainThread(UpdateEntry event) {
        // Only updates for the event shown by this fragment, and only deletions, reload the advert
        // rotators.
        if (event.getId() == getEventId() && event.isDeleted()) {
            refreshAdverts();
      }
    }


    class LayoutSizeWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private int lastHeight = 0;
        private int lastWidth = 0;

        @Override
        public void onGlobalLayout() {
            int newHeight = rootView.getHeight();
            int newWidth = rootView.getWidth();
            // Zero sizes occur before the first layout pass; skipping them keeps the stored size
            // from resetting and prevents a background applied at zero size.
            if (newHeight == 0 || newWidth == 0)
                return;
            // The background is reapplied only when the window size really changes, for example on
            // rotation or split screen, and not on every layout pass.
            if (newHeight != lastHeight || newWidth != lastWidth) {
                lastHeight = newHeight;
                lastWidth = newWidth;

                applyBackground();
            }
        }
    }

}
