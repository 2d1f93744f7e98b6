package com.alsadex.start;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host parity for Resources made with the public (AssetManager, DisplayMetrics, Configuration)
 * constructor, as the app's DesignResources is: Android gives them the system class loader, which
 * on a phone loads the framework's classes (for drawables named by class, such as the progress
 * spinner's). Under Robolectric the framework lives in the sandbox's class loader instead, so that
 * is the loader such Resources get here.
 */
@Implements(Resources.class)
public class SystemClassLoaderResources extends ShadowResources {

    @RealObject
    private Resources resources;

    /**
     * Only Resources made with this public three-argument constructor get the sandbox loader;
     * others keep Robolectric's.
     */
    @Implementation
    protected void __constructor__(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        // The real constructor runs first, so the loader set below is the one that stays.
        Shadow.invokeConstructor(Resources.class, resources,
                ClassParameter.from(AssetManager.class, assets),
                ClassParameter.from(DisplayMetrics.class, metrics),
                ClassParameter.from(Configuration.class, config));
        // Under Robolectric this is the sandbox's loader, which loads the framework classes, so a
        // drawable named by class, such as the progress spinner's, can be found.
        ReflectionHelpers.setField(Resources.class, resources, "mClassLoader", Resources.class.getClassLoader());
    }
}
