/*
 * Profile detail screen that shows a header and a badge rendered as a barcode. bindAdvertViews
 * finds the header and badge views, records header height changes, and sets the shared
 * notOwnProfile flag. When data arrives, onDataLoaded binds the header, draws the badge in the
 * format set by ProfileModule, and shows the code as text above, below or both around the image.
 * List scroll callbacks are forwarded to a BadgeScrollListener created in setupActionBar, which
 * moves the header with the list's first row.
 */
package com.alsadex.modules.lns.details.profiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.ContactEncoder;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.lns.details.BaseLnsDetailsFragment;
import com.alsadex.modules.lns.details.ui.ProfileHeaderView;
import com.alsadex.utils.DisplayUtils;
import logging.core.Logger;

public class ProfileViewBadgeFragment extends BaseLnsDetailsFragment implements AbsListView.OnScrollListener {

    protected ProfileHeaderView headerView;
    /**
     * Static, so it is shared by every instance and holds whatever the most recently bound
     * fragment computed.
     */
    public static boolean notOwnProfile;

    //Badge
    private TextView topTextView;
    private TextView bottomTextView;
    private ImageView encodedImageView;

    /**
     * Created in setupActionBar. The forwarding scroll callbacks at the end use it without a null
     * check, so they need that step to have run first.
     */
    private BadgeScrollListener scrollListener;
    private int scrollOffset;

    private LinearLayout badgeLayout;

    @Override
    public LnsModuleButton createThemeSettings() {
        // The theme settings are the LnsModuleButton built by pauseAdverts, which supplies the
        // header background.
        return pauseAdverts();
    }

    public static ProfileViewBadgeFragment newInstance(Bundle b) {
        ProfileViewBadgeFragment f = new ProfileViewBadgeFragment();
        f.setArguments(b);
        return f;
    }

    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_view_badge_layout;
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void bindAdvertViews(View root) {
        super.bindAdvertViews(root);

        headerView = (ProfileHeaderView) root.findViewById(R.id.lns_details_header_view);
        headerView.setOnSizeChangedInterface(new ProfileHeaderView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(ProfileHeaderView view, int w, int h, int oldw, int oldh) {
                int height = headerView.getHeight();
                // Uses the header's current height rather than the h argument.
                setScrollOffset(height);
            }
        });


        // Bind Badge Views
        topTextView = (TextView) root.findViewById(R.id.badge_topTextView);
        bottomTextView = (TextView) root.findViewById(R.id.badge_bottomTextView);
        encodedImageView = (ImageView) root.findViewById(R.id.badge_encoded_imageView);
        badgeLayout = (LinearLayout) root.findViewById(R.id.badge_linearLayout);

        // isRefreshAllowed is true when there is no entity yet or the entity is not the user's own
        // profile.
        notOwnProfile = isRefreshAllowed();
    }

    public LnsModuleButton pauseAdverts() {
        return new LnsModuleButton(getModuleId()) {
            @Override
            public Drawable getHeaderBackground() {
                boolean lightActionbar;
                Drawable background;
                // Without a header image the background is fully transparent. With one, a
                // top-to-bottom gradient fades from a partly transparent white (light action bar)
                // or black down to fully transparent.
                if (TextUtils.isEmpty(getEntity().getHeaderImage())) {
                    background = ContextCompat.getDrawable(getActivity(), R.drawable.transparent);
                }
                else {
                    lightActionbar = ((GEBaseActivity) getRootFragment().getActivity()).isActionBarLight();
                    background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{lightActionbar ? 0x77FFFFFF : 0x77000000, 0x00000000});
                }
                return background;
            }
        };
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected void onDataLoaded(Object data) {

        headerView.bind(AuthProfileHeaderStyle.getInstance(), getEntity(), firstActionItems, getEntityType());
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setVisibility(View.VISIBLE);


        String badgeCode = getEntity().getBadge();

        //if we have a badge code, we set up where and how it will be displayed
        if (!TextUtils.isEmpty(badgeCode)) {
            // A failed or unsupported encoding returns null, which leaves the image view with no
            // bitmap.
            encodedImageView.setImageBitmap(createBarcode(badgeCode));
            ProfileModule module = ProfileModule.getInstance(getEventId());
            String displayCode = module.getBadgeDisplayCode();
            // Only "top", "bottom" and "twice" show text. Any other value shows none. These lines
            // only make the views visible; their initial visibility comes from the layout.
            if (!TextUtils.isEmpty(displayCode)) { // if the display code isn't empty
                if (displayCode.equals("top") || displayCode.equals("twice")) { // we check if we display
                    topTextView.setText(badgeCode);         // the code above the qrcode
                    topTextView.setVisibility(View.VISIBLE);
                }
                if (displayCode.equals("bottom") || displayCode.equals("twice")) { // and the same with below
                    bottomTextView.setText(badgeCode);
                    bottomTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The base handling runs after the header and badge are prepared.
        super.onDataLoaded(data);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        scrollListener = new BadgeScrollListener();
    }

    @Override
    protected int getActionBarHeight() {
        return 0;
    }

    /**
     * Sizes the image from the window width. For example, on a screen 1080 px wide a qrcode is
     * 1080×1080, while code128 and code39 are 1080 wide and 150 dp tall. An unknown type leaves
     * result null. Encoding errors are caught and also return null. A null badge type makes the
     * string switch throw, and the generic catch turns that into null as well.
     */
    private Bitmap createBarcode(String badgeCode) {
        Bitmap result = null;
        if (TextUtils.isEmpty(badgeCode)) {
            return result;
        }
        try {
            Point windowSize = new Point();
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(windowSize);

            ProfileModule module = ProfileModule.getInstance(getEventId());
            String badgeType = module.getBadgeType();

            switch (badgeType) {
                case "qrcode":
                    result = ContactEncoder.encodeAsBitmap(badgeCode, BarcodeFormat.QR_CODE,
                            windowSize.x, windowSize.x);
                    break;
                case "code128":
                    result = ContactEncoder.encodeAsBitmap(badgeCode, BarcodeFormat.CODE_128,
                            windowSize.x, DisplayUtils.dpToPx(150));
                    break;
                case "code39":
                    result = ContactEncoder.encodeAsBitmap(badgeCode, BarcodeFormat.CODE_39,
                            windowSize.x, DisplayUtils.dpToPx(150));
                    break;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {
            //error in barcode encoding
            Logger.d(iae, "Could not encode barcode");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean isRefreshAllowed() {
        // Also true while the entity is still null, so refresh stays allowed until data says this
        // is the user's own profile.
        return getEntity() == null || getEntity().getIsmyprofile() == false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    class BadgeScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View topListItemView = view.getChildAt(0);
            if (topListItemView != null) {
                // Integer.MIN_VALUE is passed when the first list row has scrolled away. How that
                // value is handled is up to ProfileHeaderView.
                int translationY = Integer.MIN_VALUE;
                if (firstVisibleItem == 0) { // Header item is visible
                    // For example, a first row at top -40 with badge padding 16 gives a
                    // translation of -56.
                    translationY = topListItemView.getTop() - badgeLayout.getPaddingTop();
                }

                headerView.setCurrentTranslationY(translationY);
            }
        }
    }

    public void setScrollOffset(int offset) {
        // Records the header height reported on size changes, and writes only when the value
        // differs.
        if (scrollOffset != offset) {
            scrollOffset = offset;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
