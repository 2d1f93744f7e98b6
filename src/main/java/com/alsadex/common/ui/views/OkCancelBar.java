/*
 * LinearLayout that inflates a two-button bar into itself and labels the buttons from two styled
 * XML attributes. When an attribute is absent, the label falls back to a string resource. The
 * buttons are reached through the getters.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsadex.carrefourpathologie.R;

public class OkCancelBar extends LinearLayout
{
    private Button cancelButton;
    private Button okButton;

    public OkCancelBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_ok_cancel_bar, this, true);

        // Index 0 holds the OK label and index 1 the cancel label. getString returns null for an
        // unset attribute, which triggers the defaults.
        TypedArray attributes = context.obtainStyledAttributes(attrs, com.alsadex.AppResources.Styleable.OkCancelBar, 0, 0);
        String okLabel = attributes.getString(0);
        if (okLabel == null)
            okLabel = context.getString(com.renvotia.pisapplication.R.string.accept);

        okButton = (Button) findViewById(R.id.widget_okcancelbar_ok);
        okButton.setText(okLabel);

        String cancelLabel = attributes.getString(1);
        if (cancelLabel == null)
            cancelLabel = context.getString(R.string.cancel);

        cancelButton = (Button) findViewById(R.id.widget_okcancelbar_cancel);
        cancelButton.setText(cancelLabel);
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
