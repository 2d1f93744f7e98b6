package com.alsadex.common.ui.views.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.read.Readable;

/**
 * Bold marks an unread item; setRead(true) switches back to normal weight while keeping the
 * current typeface family.
 */
public class ReadableTextView extends TextView implements Readable {
    private static final int[] stateReadAttrs = { R.attr.state_read };

    private boolean read = false;

    public ReadableTextView(Context context) {
        super(context);
    }

    public ReadableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
        int style = this.read ? Typeface.NORMAL : Typeface.BOLD;
        setTypeface(getTypeface(), style);
    }
}
