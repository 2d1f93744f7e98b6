/*
 * Watches a view's global layouts and reports each size change as old and new width and height.
 * The size at construction is the baseline, and zero sizes are ignored. In one-shot mode the
 * listener unregisters itself after the first change it reports.
 */
package com.alsadex.common.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View view;
    private LayoutCallback listener;
    private boolean oneShot;
    private int width = 0;
    private int height = 0;

    public PreviewLayoutListener(View view, LayoutCallback listener, boolean oneShot) {
        this.view = view;
        this.listener = listener;
        this.oneShot = oneShot;
        width = this.view.getWidth();
        height = this.view.getHeight();
    }

    @Override
    public void onGlobalLayout() {
        int h = view.getHeight();
        int w = view.getWidth();
        // For example, a baseline of 0x0 followed by a 1080x1920 layout calls onSizeChanged(0, 0,
        // 1080, 1920); a later layout with the same size calls nothing.
        if(h != 0 && w != 0 && (h != height || w != width)) {
            int oldW = width;
            int oldH = height;
            width = w;
            height = h;
            if(oneShot)
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if(listener != null)
                listener.onSizeChanged(oldW, oldH, width, height);
        }
    }

    public interface LayoutCallback {
        void onSizeChanged(int oldW, int oldH, int newW, int newH);
    }
}
