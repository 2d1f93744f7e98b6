/*
 * Clickable text drawn bold and underlined, with subclasses supplying onClick; the parent's
 * drawing step is not called, so the text colour stays unchanged.
 */
package com.alsadex.common.ui.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;

public abstract class BoldUnderlineSpan extends ClickableSpan implements UpdateAppearance {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        ds.setUnderlineText(true);
    }
}
