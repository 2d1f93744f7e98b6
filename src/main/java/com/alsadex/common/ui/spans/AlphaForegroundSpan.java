/*
 * A foreground colour span that keeps the red, green and blue of its colour but takes the alpha
 * from a float, so text can be faded in and out. Drawing and parceling both go through
 * getAlphaColor, and the ALPHA property lets an animator drive setAlpha.
 */
package com.alsadex.common.ui.spans;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.Property;

public class AlphaForegroundSpan extends ForegroundColorSpan {
    /**
     * A fraction from 0 to 1; it starts at 0, so text drawn before setAlpha is fully transparent.
     */
    private float alpha;

    public AlphaForegroundSpan(int color) {
        super(color);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as the single colour int the parent writes, with the alpha applied, so a plain
        // colour span reads it back.
        dest.writeInt(getAlphaColor());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getAlphaColor());
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    private int getAlphaColor() {
        int foregroundColor = getForegroundColor();
        // Scales the fraction to a byte, e.g. 0.5 gives (int) 127.5 = 127.
        return Color.argb((int) (alpha * 255), Color.red(foregroundColor), Color.green(foregroundColor),
                Color.blue(foregroundColor));
    }

    public static final Property<AlphaForegroundSpan, Float> ALPHA = new Property<AlphaForegroundSpan, Float>(
            Float.class, "alpha") {

        @Override
        public Float get(AlphaForegroundSpan object) {
            return object.getAlpha();
        }

        @Override
        public void set(AlphaForegroundSpan object, Float value) {
            object.setAlpha(value);
        }
    };
}
