/*
 * Builds a MapLocationProvider from a provider type string through a fixed, read-only table of
 * creators. The keys are case-sensitive: GPS gives a GoogleLocationProvider, INSITEO and POLESTAR
 * give their own providers, and PLANET_INTUS gives a RenvoTiaLocationProvider. create looks the
 * type up and returns null for any other string, including null, and each call builds a new
 * provider instance.
 */
package com.alsadex.common.location;

import android.content.Context;

import com.alsadex.modules.map.viewer.LatLonBox;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocationProviderFactory {

    /**
     * Double-brace initialisation fills an anonymous HashMap subclass, which is then wrapped so
     * the table cannot change after the class loads.
     */
    private static final Map<String, ProviderCreator> providers = Collections.unmodifiableMap(new HashMap<String, ProviderCreator>() {{
        put("GPS", new ProviderCreator() {
            @Override
            public MapLocationProvider create(Context context, MapLocationProvider.Listener listener, LatLonBox mapViewer) {
                return new GoogleLocationProvider(context, listener, mapViewer);
            }
        });
        put("INSITEO", new ProviderCreator() {
            @Override
            public MapLocationProvider create(Context context, MapLocationProvider.Listener listener, LatLonBox mapViewer) {
                return new InsiteoLocationProvider(context, listener, mapViewer);
            }
        });
        put("POLESTAR", new ProviderCreator() {
            @Override
            public MapLocationProvider create(Context context, MapLocationProvider.Listener listener, LatLonBox mapViewer) {
                return new PolestarLocationProvider(context, listener, mapViewer);
            }
        });
        put("PLANET_INTUS", new ProviderCreator() {
            @Override
            public MapLocationProvider create(Context context, MapLocationProvider.Listener listener, LatLonBox mapViewer) {
                return new RenvoTiaLocationProvider(context, listener, mapViewer);
            }
        });
    }});

    public static MapLocationProvider create(Context context, MapLocationProvider.Listener listener, String type, LatLonBox mapViewer) {
        ProviderCreator creator = providers.get(type);
        return creator == null ? null : creator.create(context, listener, mapViewer);
    }

    /**
     * This interface is package-private, so creators can only be written inside this package.
     */
    interface ProviderCreator {
        MapLocationProvider create(Context context, MapLocationProvider.Listener listener, LatLonBox mapViewer);
    }
}
