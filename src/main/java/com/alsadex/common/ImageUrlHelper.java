package com.alsadex.common;

import android.text.TextUtils;

import com.alsadex.utils.FileUtils;
import com.alsadex.utils.ResourceSuffix;

/**
 * Helper class that takes care of processing for image's URL
 * extraction.
 *
 *
 */
public class ImageUrlHelper {

    /**
     * Builds an URL that takes into account the device
     * screen width and font size.
     *
     * @param value
     * @return
     */
    public static String buildUrl(String value) {
        // Null or empty input yields null, not an empty URL.
        if(TextUtils.isEmpty(value)) {
            return null;
        }

        // The orientation part is chosen first, so the extension is taken from the chosen part
        // only.
        value = ResourceSuffix.pickOrientationPart(value);
        String withoutExtension = FileUtils.removeFileExtension(value);
        String extension = FileUtils.getFileExtension(value);
        // The screen and font-scale suffixes go between the base name and the extension, so the
        // extension stays last.
        return withoutExtension + ResourceSuffix.getCurrentScreenSuffix() + ResourceSuffix.getCurrentFontScaleSuffix() + extension;
    }

    /**
     * Keeps only the part of the value that matches the current orientation.
     *
     * @param value
     * @return
     */
    public static String encodeValue(String value) {
        // Null or empty input yields null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return ResourceSuffix.pickOrientationPart(value);
    }
}
