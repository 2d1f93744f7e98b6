/*
 * Picasso downloader that resolves an image URI in three steps. It first looks for an app drawable
 * named after the URI's last path segment, then for a local cache file derived from the full URI.
 * Only when both are missing does it fall back to OkHttp's network load, and it writes that
 * response into the cache file before returning it.
 */
package com.alsadex.common.imageeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alsadex.Application;
import com.alsadex.utils.FileUtils;
import com.alsadex.utils.StreamUtils;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class CachingDownloader extends OkHttpDownloader {

    /**
     * With the * quantifier, matches() is true for names made only of digits and also for the
     * empty name, so both skip the drawable lookup.
     */
    private Pattern numericNamePattern = Pattern.compile("^[0-9]*");
    private Context context;

    public CachingDownloader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {

        final String imageName = FileUtils.removeFileExtension(uri.getLastPathSegment()).toLowerCase();
        InputStream inputStream = openDrawableResource(imageName);

        if (inputStream != null) {
            return new Downloader.Response(inputStream, false);
        } else {
            InputStream cachedFileStream = openCachedFile(uri);

            if (cachedFileStream != null) {
                return new Downloader.Response(cachedFileStream,false);
            } else {
                // Reached only when neither a drawable nor a cache file exists; the network
                // response then passes through cacheResponse.
                return cacheResponse(super.load(uri, networkPolicy), networkPolicy, uri.toString());
            }
        }
    }

    private InputStream openCachedFile(Uri uri) {
        File localCacheFile = FileUtils.getImageCacheFile(context, uri.toString());

        if (localCacheFile.exists()) {
            try {
                return new FileInputStream(localCacheFile);
            } catch (FileNotFoundException e) {
               timber.log.Timber.i(e, "Error while getting image %s in disk", uri.toString());
            }
        }

        return null;
    }

    private Downloader.Response cacheResponse(Downloader.Response response, int networkPolicy, String uri) throws FileNotFoundException {

        // A response carrying neither a bitmap nor a stream is returned unchanged, without
        // touching the disk.
        if (response != null && (response.getBitmap() != null || response.getInputStream() != null)) {
            File localCacheFile = FileUtils.getImageCacheFile(context, uri.toString());

            // An existing cache file is never overwritten, so the first completed write for a URI
            // stays.
            if (!localCacheFile.exists()) {

                OutputStream outputStream = new FileOutputStream(localCacheFile);
                try {

                    if (response.getInputStream() != null) {
                        StreamUtils.copyStream(response.getInputStream(), outputStream);
                        // Copying consumes the network stream, so the response is rebuilt to read
                        // from the new cache file and keeps the original content length; the
                        // bitmap branch returns the original response.
                        response = new Downloader.Response(new FileInputStream(localCacheFile), true, response.getContentLength());
                    } else {
                        response.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                    }

                    outputStream.close();

                } catch (Exception e) {
                    // Drop the partially written file so it is not served from the cache later
                    localCacheFile.delete();
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                    }
                }
            }

        }

        return response;
    }

    private InputStream openDrawableResource(String logoResource) {

        int resid = 0;

        // Does not support numeric resource names
        if (!numericNamePattern.matcher(logoResource).matches()) {

            resid = context.getResources().getIdentifier(logoResource, "drawable",
                    Application.getInstance().getAppPackage());

            // Example: if logo_blue is not a drawable, the lookup retries with logo. A name with
            // no underscore, or with only a leading one, gets no retry because index must be above
            // 0.
            if (resid == 0) {

                // Retry without the suffix after the last underscore
                int index = logoResource.lastIndexOf('_');

                if (index > 0) {

                    logoResource = logoResource.substring(0, index);

                    resid = context.getResources().getIdentifier(logoResource, "drawable",
                            Application.getInstance().getAppPackage());

                }
            }
        }

        if (resid != 0) {

            return openRawResource(resid);
        }

        return null;
    }

    private InputStream openRawResource(int resid) {
        return context.getResources().openRawResource(resid);
    }
}
