/*
 * Shows the info module's description as HTML in a WebView, under a title block themed by the
 * InfoButton singleton and filled from the InfoDetailsModule singleton. bindAdvertViews looks up
 * both views and loadAdverts then fills them, so the views must be bound before loadAdverts runs.
 * onInit logs a stats event and a screen page view.
 */
package com.alsadex.modules.info.description;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.InfoButton;
import com.alsadex.common.ui.views.TitleBlock;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.modules2.ModuleSource;

public class DescFragment extends GEBasicFragment {

    private TitleBlock titleBlock;
    private WebView webView;


    @Override
    public ModuleSource createModel() {
        return getInfoModule();
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getInfoButton();
    }

    public DescFragment() {
    }

    @Override
    protected boolean isRootFragment() {
        return false;
    }

    @Override
    protected boolean shouldStartLoading() {
        return false;
    }

    @Override
    protected void bindAdvertViews(final View rootView) {
        titleBlock  = (TitleBlock) rootView.findViewById(R.id.titleBlock);
        webView = (WebView)rootView.findViewById(R.id.textView_module_info_desc);

    }

    @Override
    protected void loadAdverts() {

        InfoButton theme = InfoButton.getInstance();
        InfoDetailsModule model = InfoDetailsModule.getInstance();

        titleBlock.setDesign(theme);
        titleBlock.setData(model);

        // Only sets the renderer's priority for this view; the page content is built below.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        StringBuilder sb = new StringBuilder();
        // Wraps the description in a minimal page whose viewport fixes the width to the device and
        // pins the scale to 1, so the text fits the screen and the user cannot zoom it.
        sb.append("<html>" +
                "<meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' />" +
                "<header>" +
                "<body>");
        // The description is appended as is, without escaping, so any markup in it is rendered as
        // HTML.
        sb.append(model.getDescription());
        sb.append("</body>" +
                "</html>");
        // A null base URL and a null history URL load the string as UTF-8 HTML with the WebView's
        // default blank origin.
        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        // request focus on touch when the web view does not have it yet
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus())
                            try {
                                v.requestFocus();
                            } catch (Exception e) {}
                        break;
                }
                // Returning false leaves the event to the WebView's own handling, so scrolling and
                // link taps still work; the listener only adds the focus request on down and up.
                return false;
            }
        });
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_info_desc_layout;
    }

    public InfoButton getInfoButton() {
        return InfoButton.getInstance();
    }

    public InfoDetailsModule getInfoModule() {
        return InfoDetailsModule.getInstance();
    }

    @Override
    protected void onInit() {
        super.onInit();

        StatsTracker.getInstance()
                .logInfoDescription(this.getEventId());
        // Needs the root fragment to be attached to an activity when onInit runs.
        XitiTracker.getInstance(this.getRootFragment().getActivity())
                .trackPage("7", "Description");
    }
}
