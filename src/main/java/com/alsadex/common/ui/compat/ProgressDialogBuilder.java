/*
 * createDialog returns a new ProgressDialog, themed Material Light Dialog on Lollipop and later;
 * the builder instance only keeps the context and is not the dialog returned.
 */
package com.alsadex.common.ui.compat;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class ProgressDialogBuilder extends ProgressDialog {

    private Context context;

    public ProgressDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressDialog createDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog);
        } else {
            return new ProgressDialog(context);
        }
    }
}
