/*
 * A checkable text view for picking a day, coloured from a header style's action bar colour.
 * setDesign builds a two-level background, white at level 0 and the style colour at level 1. Each
 * checked change runs through setChecked, refreshDrawableState and drawableStateChanged, which
 * pick the level and the text colour: white on colour when checked, colour on white when not.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.CheckableTextView;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.utils.DeviceInfo;

import java.util.Date;

public class CheckableDay extends CheckableTextView {
    private static TextAppearanceSpan dayTextAppearance;
    private static TextAppearanceSpan monthTextAppearance;
    /**
     * Set by setDesign; until then it is 0, a fully transparent colour, so unchecked text given
     * this colour is invisible.
     */
    private int color;
    private Date date;

    public CheckableDay(Context context) {
        this(context, null);
    }

    public CheckableDay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableDay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDesign(HeaderStyle headerStyle) {
        color = headerStyle.getActionBarColor();
        updateTextColor();
        LevelListDrawable drawable = new LevelListDrawable();
        drawable.addLevel(0, 0, new ColorDrawable(Color.WHITE));
        drawable.addLevel(1, 1, new ColorDrawable(color));
        // Starts on the level that matches the current checked state, since no state change may
        // follow.
        drawable.setLevel(isChecked() ? 1 : 0);
        // Fades between levels use the platform short animation time and are set only when
        // DeviceInfo.isIcsOrLater holds.
        if (DeviceInfo.isIcsOrLater()) {
            drawable.setExitFadeDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime)
            );
            drawable.setEnterFadeDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime)
            );
        }
        setBackgroundDrawable(drawable);
    }

    public Date getDate() {
        return date;
    }

    public boolean performClick() {
        // Toggles first, so listeners reached through the parent's performClick see the new
        // checked state.
        toggle();
        return super.performClick();
    }

    private void updateTextColor() {
        if (isChecked()) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(color);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = getBackground();
        // The check covers a view with no background yet, as before setDesign; the text colour is
        // still updated below.
        if (null != d) {
            d.setState(getDrawableState());
            d.setLevel(isChecked() ? 1 : 0);  // level 0 unchecked, 1 checked
            invalidate();
        }
        updateTextColor();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces drawableStateChanged, which moves the background level and text colour to the new
        // state.
        refreshDrawableState();
    }

    private TextAppearanceSpan getDayTextAppearanceSpan() {
        if (null == dayTextAppearance) {
            dayTextAppearance = new TextAppearanceSpan(getContext(), R.style.Widget_Textview_DayPick_day);
        }
        return dayTextAppearance;
    }

    private TextAppearanceSpan getMonthTextAppearanceSpan() {
        if (null == monthTextAppearance) {
            monthTextAppearance = new TextAppearanceSpan(getContext(), R.style.Widget_Textview_DayPick_month);
        }
        return monthTextAppearance;
    }
}
