/*
 * Wraps the menu template entity with read accessors that replace missing or unusable stored
 * values with fixed defaults. An empty type falls back to "modern". The two colors are parsed
 * through ColorUtils with a fallback color, and a parse failure is logged. The blur and opacity
 * bounds fall back to constants when they are null.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.utils.ColorUtils;

import logging.core.Logger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuTemplate extends MenuTemplateBase {
    /**
     * TYPE_DEFAULT and TYPE_MODERN hold the same string, so an empty type reads back as the modern
     * template.
     */
    public static final String TYPE_DEFAULT = "modern";
    public static final String TYPE_CLASSIC = "classic";
    public static final String TYPE_MODERN = "modern";
    public static final int DEFAULT_LAYER_COLOR = 0x00000000;
    public static final int DEFAULT_SELECTED_COLOR = 0x77333333;
    public static final float DEFAULT_BLUR_MIN = 0.0f;
    public static final float DEFAULT_BLUR_MAX = 1.0f;
    public static final float DEFAULT_OPACITY_MIN = 0.2f;
    public static final float DEFAULT_OPACITY_MAX = 0.35f;

    public MenuTemplate() {
        super();
    }

    public MenuTemplate(Long id) {
        super(id);
    }

    public MenuTemplate(Long id, String name, String type, String layerColor, String selectedColor, String imageLink, String iconLink, Float minBlur, Float maxBlur, Float minOpacity, Float maxOpacity, Integer sortOrder) {
        super(id, name, type, layerColor, selectedColor, imageLink, iconLink, minBlur, maxBlur, minOpacity, maxOpacity, sortOrder);
    }

    public String getTemplateType() {
        if (TextUtils.isEmpty(this.type)) {
            return TYPE_DEFAULT;
        }
        return this.type;
    }

    /**
     * The default comes back both when parseOpaqueColor falls back and when it throws
     * IllegalArgumentException; the exception is logged at debug level and does not propagate.
     */
    public int getParsedLayerColor() {
        int parsedColor = DEFAULT_LAYER_COLOR;
        try {
            parsedColor = ColorUtils.parseOpaqueColor(this.layerColor, DEFAULT_LAYER_COLOR);
        } catch (IllegalArgumentException e) {
            Logger.d(e, "Bad layer color %s", this.layerColor);
        }
        return parsedColor;
    }

    public int getParsedSelectedColor() {
        int parsedColor = DEFAULT_SELECTED_COLOR;
        try {
            parsedColor = ColorUtils.parseOpaqueColor(this.selectedColor, DEFAULT_SELECTED_COLOR);
        } catch (IllegalArgumentException e) {
            Logger.d(e, "Bad selected color %s", this.selectedColor);
        }
        return parsedColor;
    }

    /**
     * Unboxes the stored Float and uses the constant only for null, e.g. blurMin null gives 0.0f
     * and opacityMin null gives 0.2f.
     */
    public float getBlurMinOrDefault() {
        if (this.blurMin == null) {
            return DEFAULT_BLUR_MIN;
        }
        return this.blurMin;
    }

    public float getBlurMaxOrDefault() {
        if (this.blurMax == null) {
            return DEFAULT_BLUR_MAX;
        }
        return this.blurMax;
    }

    public float getOpacityMinOrDefault() {
        if (this.opacityMin == null) {
            return DEFAULT_OPACITY_MIN;
        }
        return this.opacityMin;
    }

    public float getOpacityMaxOrDefault() {
        if (this.opacityMax == null) {
            return DEFAULT_OPACITY_MAX;
        }
        return this.opacityMax;
    }
}
