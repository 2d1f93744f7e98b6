// Stand-in for Google Play services' com.google.android.gms.maps.MapView, which no registry serves
// here for the support-library era: the app only tests views against this type, so it is a plain
// FrameLayout that draws no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
