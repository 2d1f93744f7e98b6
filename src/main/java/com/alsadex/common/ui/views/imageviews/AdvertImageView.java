/*
 * Shows one advert campaign image and reports back through AdvertCallback once the image has been
 * loaded or has failed, and again when the loaded image is tapped. load stores the campaign and
 * callback, then either clears the view at once (no source) or waits for a non-zero measured width
 * before asking ImageLoader for a copy scaled to that width. The view is its own Picasso Target,
 * so the image arrives in onBitmapLoaded or onBitmapFailed. Those methods read the campaign field
 * that load set, and only a successful load wires this view as its own click listener.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.utils.ResourceSuffix;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.ForegroundFeedbackImageView.ForegroundFeedbackImageView;

/**
 * Both the click listener and the Picasso target for its own image, with the black background
 * showing until a bitmap arrives.
 */
public class AdvertImageView extends ForegroundFeedbackImageView implements View.OnClickListener, Target {

    private AdvertCallback callback;
    private AdvertCampaign campaign;

    public AdvertImageView(Context context) {
        this(context, null);
    }

    public AdvertImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The callback is used without a null check in the empty-source branch, so callers must pass a
     * non-null callback there.
     */
    public void load(AdvertCampaign campaign, AdvertCallback callback) {
        this.callback = callback;
        this.campaign = campaign;
        final String src = campaign.getSrc();
        // With no source, no request is made: the image is cleared and the advert counts as loaded
        // at once, so callers are never left waiting.
        if (TextUtils.isEmpty(src)) {
            setImageBitmap(null);
            this.callback.onAdvertLoaded(this, campaign);
        } else {
            // The part of the source chosen by ResourceSuffix.pickOrientationPart is what gets
            // loaded, not the raw value.
            loadWhenMeasured(ResourceSuffix.pickOrientationPart(src));
        }
    }

    /**
     * The request needs a target width, so it is delayed until layout has measured the view.
     */
    private void loadWhenMeasured(final String src) {
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth == 0) {
            // The listener stays registered through every layout pass that still reports width 0,
            // and removes itself before loading so the request is sent only once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = getMeasuredWidth();
                    if (width != 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        loadScaled(src, width);
                    }
                }
            });
        } else {
            loadScaled(src, measuredWidth);
        }
    }

    /**
     * Height 0 in resize keeps the aspect ratio, and onlyScaleDown leaves images narrower than the
     * view at their own size. The cast is needed because this class is both an ImageView and a
     * Target, which makes an uncast into call ambiguous between Picasso's two overloads.
     */
    private void loadScaled(String src, int width) {
        ImageLoader.loadImage(getContext(), src)
                .resize(width, 0)
                .onlyScaleDown()
                .into((Target) this);
    }

    public void setCallback(AdvertCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onAdvertClicked(this, campaign);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // A bitmap from an earlier campaign is dropped once the current campaign has no source.
        if (TextUtils.isEmpty(campaign.getSrc())) {
            return;
        }
        setImageBitmap(bitmap);
        // Clicks are enabled only after a successful load, so onClick reaches the callback only
        // for a visible advert.
        setOnClickListener(this);
        if (callback != null) {
            callback.onAdvertLoaded(this, campaign);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Same empty-source check as onBitmapLoaded: results that arrive while the current
        // campaign has no source are ignored.
        if (TextUtils.isEmpty(campaign.getSrc())) {
            return;
        }
        // A failed image is made unclickable, yet it is still reported as loaded so the caller can
        // continue.
        setOnClickListener(null);
        if (callback != null) {
            callback.onAdvertLoaded(this, campaign);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    public static interface AdvertCallback {
        void onAdvertLoaded(AdvertImageView advertView, AdvertCampaign campaign);

        void onAdvertClicked(AdvertImageView advertView, AdvertCampaign campaign);
    }


}
