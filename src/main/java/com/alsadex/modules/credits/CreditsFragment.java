/*
 * Shows the event's credits: a logo, an HTML text and a banner, and each image can open a link.
 * Loading starts on its own. loadData refreshes the CreditsInfo model built for the fragment's
 * event, and onDataLoaded hands this fragment to the model's showIn, which calls back the setIcon,
 * setBanner and setContent setters. Those setters write to views found in bindAdvertViews, so they
 * work only after the view is bound.
 */
package com.alsadex.modules.credits;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.eventdata.CreditsInfo;
import com.alsadex.modules.basic.GEBasicFragment;
import com.squareup.picasso.Picasso;

/**
 * The credits of the event: a logo, a text and a banner, each logo and banner opening its link.
 * {@link CreditsInfo#showIn(CreditsFragment)} fills it, with the default credits when the event
 * has none.
 */
public class CreditsFragment extends GEBasicFragment<CreditsInfo, HeaderStyle> {

    private ImageView iconView;
    private ImageView bannerView;
    private TextView contentView;

    public static CreditsFragment newInstance() {
        return new CreditsFragment();
    }

    public CreditsFragment() {
    }

    @Override
    protected CreditsInfo createModel() {
        // The model is tied to the event id read when it is created.
        return new CreditsInfo(getEventId());
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_credits;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        iconView = (ImageView) view.findViewById(R.id.imageview_credits_icon);
        bannerView = (ImageView) view.findViewById(R.id.imageview_credits_banner);
        contentView = (TextView) view.findViewById(R.id.textview_credits_content);
        // Without LinkMovementMethod, links in the HTML content would be drawn but would not react
        // to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setTextColor(getThemeSettings().getContentTextColor());
    }

    @Override
    protected Object loadData() {
        // The refresh updates the model in place; the result is null because onDataLoaded reads
        // the model, not the result.
        getModel().refresh();
        return null;
    }

    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // Skips the update when the fragment has lost its activity or its views are not bound yet.
        if (getActivity() != null && contentView != null) {
            getModel().showIn(this);
        }
    }

    public void setIcon(int drawableRes, String link) {
        iconView.setImageResource(drawableRes);
        bindLink(iconView, link);
    }

    public void setIcon(String url, String link) {
        // Unlike the drawable overloads, which leave visibility unchanged, the URL overloads hide
        // the image when the URL is empty.
        loadInto(iconView, url);
        bindLink(iconView, link);
    }

    public void setBanner(int drawableRes, String link, int color) {
        bannerView.setImageResource(drawableRes);
        // The background color is applied on every call, whatever image is shown.
        bannerView.setBackgroundColor(color);
        bindLink(bannerView, link);
    }

    public void setBanner(String url, String link, int color) {
        loadInto(bannerView, url);
        bannerView.setBackgroundColor(color);
        bindLink(bannerView, link);
    }

    public void setContent(int stringRes) {
        setContent(getString(stringRes));
    }

    public void setContent(String text) {
        // Empty or null text clears the view instead of being passed to Html.fromHtml.
        contentView.setText(TextUtils.isEmpty(text) ? null : Html.fromHtml(text));
    }

    private void loadInto(ImageView view, String url) {
        // A non-empty URL makes the view visible again, because an earlier call may have hidden
        // the same view.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(url).into(view);
        }
    }

    private void bindLink(View view, final String link) {
        // An empty link removes any listener set earlier, so a tap does nothing.
        if (TextUtils.isEmpty(link)) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link with ACTION_VIEW; startActivity throws ActivityNotFoundException
                // when no app can handle the parsed URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }
}
