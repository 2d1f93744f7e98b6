package com.alsadex.modules.preference;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.alsadex.modules.basic.GEBaseActivity;

/**
 * Hosts the settings screen ({@link GEPreferencesFragment}). The fragment sets the result
 * {@code RESULT_FIRST_USER} when the event must be reloaded, which the main activity does on return.
 */
public class GEPreferencesActivity extends GEBaseActivity {

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GEPreferencesFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity, so the result the fragment set reaches the main activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
