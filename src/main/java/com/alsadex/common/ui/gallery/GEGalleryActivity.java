package com.alsadex.common.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules.basic.GEBaseActivity;

/**
 * Pages through pictures, one {@link PhotoFragment} each. The pictures are given as
 * "path\u001Dname" (the name may be left out), under "key_images", with the first one shown under
 * "key_start_position" and the bar's title under "key_title".
 */
public class GEGalleryActivity extends GEBaseActivity {

    private static final String KEY_IMAGES = "key_images";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_START_POSITION = "key_start_position";
    private static final String KEY_SHARE_BUTTON = "key_share_button";
    private static final String KEY_DELETE_BUTTON = "key_delete_button";
    private static final String KEY_HEADER_COLOR = "key_header_color";
    private static final String KEY_BACKGROUND_COLOR = "key_background_color";

    /** Id of the pager, the same on every creation so its state is restored; the screen holds no other view. */
    private static final int PAGER_ID = 1;

    /**
     * @param headerStyle     gives the bar's color
     * @param images          the pictures, as "path\u001Dname"
     * @param shareButton     whether each picture offers sharing
     * @param deleteButton    whether each picture offers saving it to the device
     * @param backgroundStyle gives the color behind the pictures
     */
    public static Intent createIntent(Context context, HeaderStyle headerStyle, String[] images, int startPosition,
                                      boolean shareButton, boolean deleteButton, HeaderStyle backgroundStyle) {
        Intent intent = new Intent(context, GEGalleryActivity.class);
        intent.putExtra(KEY_IMAGES, images);
        intent.putExtra(KEY_START_POSITION, startPosition);
        intent.putExtra(KEY_SHARE_BUTTON, shareButton);
        intent.putExtra(KEY_DELETE_BUTTON, deleteButton);
        intent.putExtra(KEY_HEADER_COLOR, headerStyle.getHeaderAverageColor());
        intent.putExtra(KEY_BACKGROUND_COLOR, backgroundStyle.getEvenColor());
        return intent;
    }

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String[] images = intent.getStringArrayExtra(KEY_IMAGES);
        // With no pictures there is nothing to page through, so the screen closes at once.
        if (images == null || images.length == 0) {
            finish();
            return;
        }
        final String title = intent.getStringExtra(KEY_TITLE);
        final boolean shareButton = intent.getBooleanExtra(KEY_SHARE_BUTTON, false);
        final boolean deleteButton = intent.getBooleanExtra(KEY_DELETE_BUTTON, false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (title != null) {
                actionBar.setTitle(title);
            }
            // Checked first, so the bar keeps its theme color when none is given; the default 0
            // would be transparent.
            if (intent.hasExtra(KEY_HEADER_COLOR)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(KEY_HEADER_COLOR, 0)));
            }
        }

        ViewPager pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        // Same check: without a given color the pager keeps its default background.
        if (intent.hasExtra(KEY_BACKGROUND_COLOR)) {
            pager.setBackgroundColor(intent.getIntExtra(KEY_BACKGROUND_COLOR, 0));
        }
        // A state adapter destroys pages far from the current one and keeps only their saved
        // state, so a long gallery does not hold every picture.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every page gets the same share, save and title settings; images[position] gives
                // its path and name.
                return PhotoFragment.newInstance(new PhotoFragment.PhotoArgsBuilder()
                        .imageAndName(images[position])
                        .shareButton(shareButton)
                        .deleteButton(deleteButton)
                        .actionBarTitle(title));
            }

            @Override
            public int getCount() {
                return images.length;
            }
        });
        setContentView(pager);
        // Only on first creation; after recreation the pager restores its own position.
        if (savedInstanceState == null) {
            // Clamped to the pictures: with 3 pictures, 5 shows index 2 and -1 shows index 0.
            pager.setCurrentItem(Math.min(Math.max(0, intent.getIntExtra(KEY_START_POSITION, 0)), images.length - 1));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the gallery and returns to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
