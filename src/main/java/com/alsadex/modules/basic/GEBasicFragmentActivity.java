package com.alsadex.modules.basic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.facebook.react.ReactInstanceManager;
import com.alsadex.carrefourpathologie.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.Serializable;

public abstract class GEBasicFragmentActivity extends GEBaseActivity implements Serializable {


    /**
     * The key that should be used to save the id of the first fragment
     * in a bundle.
     */
    private final static String fKeyIdFirstFragment = "key_first_fragment";

    /**
     * The id of the first fragment that has been added to this activity.
     */
    protected int mIdFirstFragment;

    /**
     * The {@link com.facebook.react.ReactInstanceManager} to build the react view with.
     */
    protected ReactInstanceManager mReactInstanceManager;

    protected ProgressDialog mProgressDialog;

    protected SmoothProgressBar mSmoothProgressBar;


    /**
     * The action to undergo when this activity is being created.
     * @param savedInstanceState The instance state for this activity.
     */
    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);

        setContentView(R.layout.basic_activity);
        installActionBar();
        // Progress calls are made only when an action bar exists, which requires the layout to
        // hold a toolbar.
        if(getSupportActionBar() != null) {
            setSupportProgressBarIndeterminateVisibility(false);
            setSupportProgressBarVisibility(false);
        }

        mSmoothProgressBar = (SmoothProgressBar) findViewById(R.id.smoothprogressbar);

        // Only a fresh creation adds the first fragment; on recreation the fragment manager
        // restores it, and adding again would stack a duplicate.
        if (savedInstanceState == null) {

            if (addFirstFragmentToBackStack()) {
                // commit() returns the back stack entry id only when the transaction is added to
                // the back stack; otherwise it returns a negative value.
                mIdFirstFragment = getSupportFragmentManager().beginTransaction()
                        .add(getResourceFragment(), getFragment(), getFragmentTag())
                        .addToBackStack(getFragmentTag())
                        .commit();
            } else {
                // Without the back stack, pressing back finishes the activity instead of removing
                // this fragment.
                getSupportFragmentManager().beginTransaction()
                        .add(getResourceFragment(), getFragment(), getFragmentTag())
                        .commit();
            }
        } else {
            // The id is read back here as well as in onRestoreInstanceState, so it is set before
            // subclasses run any code that follows this method.
            mIdFirstFragment = savedInstanceState.getInt(fKeyIdFirstFragment);
        }

        // Runs after the fragment transaction is committed, so overrides see the fragment
        // scheduled.
        statsAction();
    }

    /**
     * Uses the toolbar of the layout, if any, as the action bar.
     */
    private void installActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if(toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Override to return true when back should pop the first fragment rather than close the
     * activity.
     */
    protected boolean addFirstFragmentToBackStack() {
        return false;
    }

    protected void statsAction() {
    }

    protected abstract Fragment getFragment();

    protected abstract String getFragmentTag();

    /**
     * When this activity is requested to restore its state from the passed parameter.
     * We need to retrieve the id of the first fragment.
     * @param savedInstanceState The bundle containing the instance state of this activity.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Assigned before the super call, so restored fragments reading the id see the saved
        // value.
        mIdFirstFragment = savedInstanceState.getInt(fKeyIdFirstFragment);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * When this activity is requested to save its state into the passed parameter.
     * We need to save the id of the first fragment.
     * @param outState The bundle containing the instance state of this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(fKeyIdFirstFragment, mIdFirstFragment);
    }

    /**
     * Container view id that receives the first fragment; override when the layout uses another
     * frame.
     */
    protected int getResourceFragment() {
        return R.id.framelayout1;
    }
}
