/*
 * Hosts a React Native view inside the app's fragment frame. bindAdvertViews builds the
 * ReactInstanceManager only when the static GEMainActivity.mReactInstanceManager is still null, so
 * every instance of this fragment shares one JavaScript runtime. It then mounts a new
 * ReactRootView running the bundle's component, with the event and module ids as launch options.
 * onDestroyView unmounts that root view, while the shared manager stays for the next mount.
 */
package com.alsadex.modules.reactnative;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.reactnative.nativemodule.RedirectModule;
import com.alsadex.modules.reactnative.nativemodule.SendEventsModule;
import com.alsadex.modules.reactnative.nativemodule.TokensModule;
import com.alsadex.modules2.TimelineModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen drawn by the app's React Native bundle (the timeline module). It starts the React
 * instance of the main activity when there is none yet, with the app's native modules (Redirect,
 * Tokens, SendEvents), and runs the bundle's component with the event and module ids.
 */
public class MyGEReactFragment extends GEBasicFragment<TimelineModule, HeaderStyle> {

    /**
     * Argument key for the module id; the same id feeds both the TimelineModule model and the
     * React launch options.
     */
    private static final String ARG_MODULE_ID = "ARGS_MODULE_ID";
    /**
     * With developer support turned off below, the JavaScript bundle is read from the app's assets
     * under this name.
     */
    private static final String BUNDLE_ASSET = "index.android.bundle";
    private static final String MAIN_MODULE = "index.android";
    /**
     * Must match the component name the JavaScript bundle registers, or startReactApplication
     * cannot run it.
     */
    private static final String COMPONENT = "MyGE";

    /**
     * Kept so onDestroyView can unmount the React application this fragment started.
     */
    private ReactRootView reactRootView;

    public static MyGEReactFragment newInstance(String moduleId) {
        MyGEReactFragment fragment = new MyGEReactFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public MyGEReactFragment() {
    }

    private String getModuleId() {
        return getSafeArguments().getString(ARG_MODULE_ID);
    }

    @Override
    protected TimelineModule createModel() {
        return new TimelineModule(getEventId(), getModuleId());
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_react;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.framelayout_react_container);

        // Built only while the shared field is null, so later fragments reuse it and the activity
        // given here is the one that first showed a React screen. It starts in the RESUMED state
        // so it can render at once.
        if (GEMainActivity.mReactInstanceManager == null) {
            GEMainActivity.mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(Application.getInstance())
                    .setCurrentActivity(getActivity())
                    .setBundleAssetName(BUNDLE_ASSET)
                    .setJSMainModuleName(MAIN_MODULE)
                    .addPackage(new MainReactPackage())
                    .addPackage(new AppReactPackage())
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.RESUMED)
                    .build();
        }

        // Passed to JavaScript as the component's initial properties; the numeric event id is sent
        // as a string, so 42 becomes "42".
        Bundle launchOptions = new Bundle();
        launchOptions.putString("eventId", String.valueOf(getEventId()));
        launchOptions.putString("moduleId", getModuleId());

        // A fresh root view is made each time the view is built, since the previous one was
        // unmounted in onDestroyView.
        reactRootView = new ReactRootView(getActivity());
        reactRootView.startReactApplication(GEMainActivity.mReactInstanceManager, COMPONENT, launchOptions);
        container.addView(reactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroyView() {
        if (reactRootView != null) {
            // The component is unmounted before the view is torn down, and the field is cleared so
            // a second call does nothing.
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        super.onDestroyView();
    }

    /**
     * Registers the app's native modules with React Native.
     */
    static class AppReactPackage implements ReactPackage {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            // Only the native modules listed here are reachable from JavaScript; a new native
            // module must be added to this list.
            List<NativeModule> modules = new ArrayList<>();
            modules.add(new RedirectModule(reactContext));
            modules.add(new TokensModule(reactContext));
            modules.add(new SendEventsModule(reactContext));
            return modules;
        }

        @Override
        public List<Class<? extends JavaScriptModule>> createJSModules() {
            // This package adds no JavaScript modules and no view managers; the standard views
            // come from MainReactPackage.
            return Collections.emptyList();
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            return Collections.emptyList();
        }
    }
}
