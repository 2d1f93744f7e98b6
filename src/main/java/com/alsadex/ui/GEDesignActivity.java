/*
 * Base activity that routes its resources through an EventContextWrapper, itself wrapped for
 * Calligraphy fonts, and applies the current event's design before any layout is built. onCreate
 * is final and fixes the order: load the event design, request window features, set the theme,
 * configure fonts, then hand over to the subclass through internalOnCreate.
 */
package com.alsadex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import de.greenrobot.event.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class GEDesignActivity extends AppCompatActivity {

    private EventContextWrapper mContextWrapper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Kept in a field so onCreate can set the event id and onDestroy can unregister the
        // wrapper.
        mContextWrapper = new EventContextWrapper(newBase);
        super.attachBaseContext(CalligraphyContextWrapper.wrap(mContextWrapper));
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Must run first, so the theme, getString and subclass views read the event's design
        // rather than the empty one.
        mContextWrapper.updateEventId(getEventID());
        // Window features must be requested before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTheme(getReadyThemeId());

        installCalligraphy();
        super.onCreate(savedInstanceState);
        internalOnCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // The wrapper registered itself on the EventBus; it leaves with its screen.
        EventBus.getDefault().unregister(mContextWrapper);
        super.onDestroy();
    }

    private void installCalligraphy() {
        CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder().setFontAttrId(R
                .attr.fontPath);
        // Reads the design's default font path, or "" when there is none;
        // CalligraphyConfig.initDefault sets a process-wide default, so the most recently created
        // activity decides it.
        String defaultFont = getString(R.string.ge_font_default);
        if (!TextUtils.isEmpty(defaultFont)) {
            builder.setDefaultFontPath(defaultFont);
        }
        CalligraphyConfig.initDefault(builder.build());
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     *
     * Then after configure the proper theme
     */
    protected abstract void internalOnCreate(Bundle savedInstanceState);

    protected abstract int getReadyThemeId();

    /**
     * Falls back to the application's current event id when there is no intent or the intent has
     * no "key_event_id" extra.
     */
    public long getEventID(){
        return getIntent() == null ? Application.getInstance().getCurrentEventId() : getIntent()
                .getLongExtra("key_event_id", Application.getInstance().getCurrentEventId());
    }
}
