/*
 * TextView whose click handler switches its line limit between one and ten lines. Until the first
 * click, the view keeps whatever limit its layout or style gives.
 */
package com.alsadex.common.ui.views.textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShrinkTextView extends TextView {
	
	private boolean shrunk;

    public ShrinkTextView(Context context) {
        super(context);
        setupListeners(null);
    }

    public ShrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(attrs);
    }

    public ShrinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners(attrs);
    }


    /**
     * attrs is not read here; every constructor path starts with shrunk false.
     */
    private void setupListeners(AttributeSet attrs) {
        shrunk = false;

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        });

        // Returning true consumes long presses, so a long press does not also fire the click and
        // change the line limit.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * The first click sets shrunk to true, which limits the text to one line; the next click
     * allows ten lines.
     */
    private void toggleExpanded() {
        shrunk = !shrunk;
        if (!shrunk) {
            setMaxLines(10);
        }
        else {
            setMaxLines(1);
        }
    }


}
