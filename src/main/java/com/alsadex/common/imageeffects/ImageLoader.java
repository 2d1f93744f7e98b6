/*
 * Builds Picasso requests for image URLs through one lazily created Picasso instance. That
 * instance uses the caching downloader, handles colors: URIs and logs load failures. A placeholder
 * query parameter on the URL, parsed as a color, becomes a ColorDrawable placeholder on the
 * request; otherwise the caller's default color is used.
 */
package com.alsadex.common.imageeffects;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.alsadex.utils.ColorUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {

    private static Picasso picasso = null;

    public static Picasso getPicasso(Context context) {

        // The instance is built on the first call with the context given then; contexts passed on
        // later calls are ignored.
        if (picasso == null) {
            picasso = new Picasso.Builder(context)
                    .downloader(new CachingDownloader(context))
                    .addRequestHandler(new ColorRequestHandler(context))
                    .listener(new Picasso.Listener(){
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            timber.log.Timber.i(exception, "Picasso failed for uri %s", uri);
                        }
                    })
                    .build();
        }

        return picasso;
    }

    public static RequestCreator loadImage(Context context, String url) {
        // A default of 0 means no placeholder unless the URL supplies one.
        return loadImageWithPlaceholder(context, url, 0);
    }

    public static RequestCreator loadImageWithPlaceholder(Context context, String url, int defaultPlaceholderColor) {

        Uri imageUri = Uri.parse(url);

        RequestCreator requestCreator = getPicasso(context).load(imageUri);

        int color = getPlaceholderColor(imageUri, defaultPlaceholderColor);

        // A color of 0 gives no placeholder. A color of -1 (opaque white as an ARGB int) is
        // applied only when the default is also -1, so a URL asking for white gets no placeholder
        // unless the caller's default is white too.
        if (color != 0) {

            if (color == -1) {
                if (color == defaultPlaceholderColor) {
                   requestCreator.placeholder(new ColorDrawable(color));
                }
            } else {
                requestCreator.placeholder(new ColorDrawable(color));
            }
        }

        return requestCreator;
    }

    public static int getPlaceholderColorFromString(String imageUrl, int defaultPlaceHolder) {
        return getPlaceholderColor(Uri.parse(imageUrl), defaultPlaceHolder);
    }

    public static int getPlaceholderColor(Uri imageUri, int defaultPlaceholder) {

        int color = defaultPlaceholder;


        // The parameter value goes to ColorUtils.parseOpaqueColor with the default as fallback. A
        // missing or empty parameter, or an exception while parsing, leaves the default in place.
        String placeholderParam = imageUri.getQueryParameter("placeholder");

        if (!TextUtils.isEmpty(placeholderParam)) {
            try {
                color = ColorUtils.parseOpaqueColor(placeholderParam, color);
            } catch (Exception e) {
                timber.log.Timber.e("Cannot parse color %s", placeholderParam);
            }
        }

        return color;
    }
}
