/*
 * Converts between dp, sp and pixels using the display metrics of the application instance, and
 * reads the default display's size in pixels.
 */
package com.alsadex.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.alsadex.Application;

public class DisplayUtils
{
    /**
     * The float result of applyDimension is cast to int, so it is truncated toward zero; for
     * example, 10 dp at density 1.5 gives 15, and 3 dp at density 1.33 gives 3.
     */
    public static int dpToPx(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Application.getInstance().getResources().getDisplayMetrics());
    }

    public static float pxToSp(float px)
    {
        return px / Application.getInstance().getResources().getDisplayMetrics().scaledDensity;
    }

    public static float spToPx(float sp)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Application.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * A new Point is filled on each call, so callers can modify the result freely.
     */
    public static Point getScreenSize()
    {
        Point point = new Point();

        WindowManager wm = (WindowManager) Application.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getSize(point);

        return point;
    }
}
