/*
 * Shows the coordinates carried by the intent on one static map image in a full-screen WebView and
 * opens the first of them in a maps application on tap. createIntent stores the array under
 * EXTRA_COORDINATES, and internalOnCreate reads it back under the same key before building the
 * image URL. The home button finishes the activity.
 */
package com.alsadex.modules.lns;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alsadex.entities.Coordinate;
import com.alsadex.modules.basic.GEBaseActivity;

import java.util.Locale;

/**
 * Shows the coordinates of an LNS entity's map field on a map image with one marker each. A tap
 * on the map opens the first coordinate in the device's maps application.
 */
public class MapViewActivity extends GEBaseActivity {

    private static final String EXTRA_COORDINATES = "extra_coordinates";
    /**
     * A 640x640 image at scale 2; one markers parameter per coordinate is appended to it.
     */
    private static final String STATIC_MAP = "https://maps.googleapis.com/maps/api/staticmap?size=640x640&scale=2";

    public static Intent createIntent(Context context, Coordinate[] coordinates) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra(EXTRA_COORDINATES, coordinates);
        return intent;
    }

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Coordinate[] coordinates = Coordinate.fromParcelables(
                (Parcelable[]) getIntent().getParcelableArrayExtra(EXTRA_COORDINATES));
        // A missing or unreadable extra closes the screen at once.
        if (coordinates == null) {
            finish();
            return;
        }

        StringBuilder url = new StringBuilder(STATIC_MAP);
        for (Coordinate coordinate : coordinates) {
            // Locale.US keeps a dot as decimal separator; e.g. 48.85, 2.35 gives
            // "color:red|48.850000,2.350000", encoded as "color%3Ared%7C48.850000%2C2.350000".
            url.append("&markers=").append(Uri.encode(String.format(Locale.US, "color:red|%f,%f",
                    coordinate.getLatitude(), coordinate.getLongitude())));
        }

        WebView webView = new WebView(this);
        // Overview mode with a wide viewport scales the page so the image fits the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url.toString());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openInMaps(coordinates[0]);
                }
                // Every touch is consumed, so the page neither scrolls nor zooms; only the release
                // of a touch opens the maps application.
                return true;
            }
        });
        setContentView(webView);
    }

    private void openInMaps(Coordinate coordinate) {
        // The q parameter repeats the point, so the maps application marks it and not just centers
        // on it.
        String geo = String.format(Locale.US, "geo:%f,%f?q=%f,%f", coordinate.getLatitude(), coordinate.getLongitude(),
                coordinate.getLatitude(), coordinate.getLongitude());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
        } catch (ActivityNotFoundException e) {
            // no maps application
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in internalOnCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
