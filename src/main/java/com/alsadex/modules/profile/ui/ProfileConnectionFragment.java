/*
 * Hosts the login page and, when the event's profile module allows sign-up, a register page in a
 * ViewPager. The event id comes from the "key_event_id" argument and is written into a static
 * field, because the static pager adapter reads it when it is built and on each getItem.
 * onCreateView locks portrait, reads the prelaunch flag and builds the adapter; onViewCreated
 * attaches it, hides the tab strip for a single page and applies colors. The adapter takes its
 * labels from the first stored AuthLogin of that event. In prelaunch mode isConnected closes the
 * activity and may reopen the main activity for the next queued event.
 */
package com.alsadex.modules.profile.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.AuthLogin;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

public class ProfileConnectionFragment extends GEBasicFragment {

    private LinearLayout headerLayout;
    private ViewPager viewPager;
    private PagerTabStrip pagerTabStrip;
    /**
     * Read from the "isPrelaunch" argument in onCreateView; it changes isConnected and hides the
     * action bar.
     */
    public boolean prelaunch;
    /**
     * Static so the nested static adapter can read it. Each instance sets it again from its own
     * arguments before using it.
     */
    private static long eventId;
    /**
     * Set only by newInstanceForPrelaunch and never read back from the arguments; it is passed to
     * the login page.
     */
    private static String loginLang;
    /**
     * Created in onCreateView and attached to the pager in onViewCreated, which relies on that
     * order.
     */
    FragmentStatePagerAdapter pagerAdapter;

    @Override
    protected ModuleSource createModel() {
        return getProfileModule();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return getProfileHeaderStyle();
    }

    protected ProfileModule getProfileModule() {
        // The static field may hold another instance's event, so it is reset from this fragment's
        // arguments before the module lookup.
        restoreEventId();
        return ProfileModule.getInstance(eventId);
    }

    private void restoreEventId() {
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key gives 0.
            eventId = arg.getLong("key_event_id", 0);
        }
    }

    protected AuthProfileHeaderStyle getProfileHeaderStyle() {
        return AuthProfileHeaderStyle.getInstance();
    }

    /**
     * The adapter is static and reads the outer static eventId and loginLang, so those must be set
     * before it is constructed and before pages are created.
     */
    public static class ConnectionPagerAdapter extends FragmentStatePagerAdapter {

        // A second page (sign up) is shown only when the profile module allows it
        private int pageCount = ProfileModule.getInstance(eventId).isSignupEnabled()?2:1;
        /**
         * This is the first AuthLogin stored in the event's session; it stays null when none is
         * stored, and the labels then fall back.
         */
        private AuthLogin authLogin;
        private boolean prelaunch;

        public ConnectionPagerAdapter(FragmentManager fragmentManager, boolean prelaunch) {
            super(fragmentManager);
            this.prelaunch = prelaunch;
            List<AuthLogin> list = Application.getInstance().getSession(eventId).getAuthLoginDao().loadAll();
            if (!CollectionUtils.isEmpty(list)) {
                authLogin = list.get(0);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    String title = "";
                    if ((authLogin != null) && (! TextUtils.isEmpty(authLogin.getTitle()))) {
                        title = authLogin.getTitle();
                    } else {
                        title = Application.getInstance().getResources().getString(R.string.connection_login);
                    }
                    fragment = ProfileLoginFragment.newInstance(position, title, prelaunch, eventId, loginLang);
                    break;
                case 1:
                    String signupLabel = "";
                    if ((authLogin != null) && (! TextUtils.isEmpty(authLogin.getSignupLabel()))) {
                        signupLabel = authLogin.getSignupLabel();
                    }
                    fragment = ProfileRegisterFragment.newInstance(position, signupLabel, prelaunch,  eventId);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return authLogin!=null?authLogin.getTitle():"";
            }

            return authLogin!=null?authLogin.getSignupLabel():"";
        }
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    public int getLayoutResId(){
        /* We do not need the view resource here, so let's not use it. */
        return 0;
    }

    /**
     * The base load runs for its side effects, and null is returned whatever it loads.
     */
    @Override
    protected Object loadData() {
        super.loadData();
        return null;
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
    }

    /**
     * The static eventId is set at once from the Bundle, which must be non-null; the Bundle is
     * also stored as the arguments, so restoreEventId can set the id again later.
     */
    public static ProfileConnectionFragment newInstanceForEvent(Bundle arg){
        ProfileConnectionFragment f = new ProfileConnectionFragment();
        eventId = arg.getLong("key_event_id", 0);
        f.setArguments(arg);
        return f;
    }

    /**
     * Uses the application's current event, keeps the locale in the static loginLang and builds
     * arguments carrying both the prelaunch flag and the event id.
     */
    public static ProfileConnectionFragment newInstanceForPrelaunch(boolean prelaunch, String locale){
        ProfileConnectionFragment f = new ProfileConnectionFragment();
        eventId = Application.getInstance().getCurrentEventId();
        loginLang = locale;
        Bundle arg = new Bundle();
        arg.putBoolean("isPrelaunch", prelaunch);
        arg.putLong("key_event_id", eventId);
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(viewPager!=null){
            viewPager.setAdapter(pagerAdapter);
        }
        // With sign-up disabled the adapter has one page, so the tab strip is hidden.
        if(pagerAdapter.getCount()<2){
            pagerTabStrip.setVisibility(View.GONE);
        }
        applyColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks the activity to portrait; ADJUST_PAN makes the keyboard pan the window instead of
        // resizing it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View v = inflater.inflate(R.layout.profile_login_fragment, container, false);
        headerLayout = (LinearLayout)v.findViewById(R.id.ll_profile_header);
        viewPager = (ViewPager)v.findViewById(R.id.vpPager);
        pagerTabStrip = (PagerTabStrip)v.findViewById(R.id.pager_header);
        // If there are no arguments, the exception is swallowed and prelaunch stays false.
        try {
            prelaunch = getArguments().getBoolean("isPrelaunch", false);
        } catch (Exception e){
        }
        // Runs before the adapter is built, because its pageCount initializer and its constructor
        // read the static eventId.
        restoreEventId();
        pagerAdapter = new ConnectionPagerAdapter(getChildFragmentManager(), prelaunch);
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void applyColors() {
        headerLayout.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
        viewPager.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));
    }

    @Override
    protected void bindAdvertViews(View rootView) {
        super.bindAdvertViews(rootView);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
    }

    @Override
    protected boolean isRefreshAllowed() {
        return true;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    public boolean isConnected() {
        if(prelaunch){
            long eventId = Application.getInstance().popEvent();
            if(eventId == 0){
                getActivity().finish();
            } else {
                GEMainActivity.setLocaleLang(Application.getInstance().getLangsMap(eventId));
                getActivity().finish();
                Intent i = new Intent(getActivity(), GEMainActivity.class);
                i.putExtra("key_event_id", eventId);
                startActivity(i);
            }
            return false;
        } else {
            if(viewPager != null && pagerAdapter != null){
                return false;
            }
            return super.isConnected();
        }
    }

    @Override
    protected void setupActionBar(){
        super.setupActionBar();
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        actionBar.setBackgroundDrawable(backgroundColor);
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyProfileStatusBar();
        }
        // The action bar stays hidden in prelaunch mode.
        if(prelaunch){
            actionBar.hide();
        }
        Drawable icon = getHomeIcon();
        icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.ge_profile_text_header_color_reference), PorterDuff.Mode.MULTIPLY));
        actionBar.setHomeAsUpIndicator(icon);
    }
}
