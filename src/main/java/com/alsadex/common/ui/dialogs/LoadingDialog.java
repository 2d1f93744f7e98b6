/*
 * Shows an indeterminate progress dialog whose title and message travel in the fragment arguments,
 * so the dialog onCreateDialog builds after recreation shows the same text.
 */
package com.alsadex.common.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate progress dialog shown through the fragment manager, so that it survives
 * configuration changes.
 */
public class LoadingDialog extends DialogFragment {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";

    public static LoadingDialog newInstance(String title, String message) {
        // The short form makes the dialog cancelable.
        return newInstance(title, message, true);
    }

    public static LoadingDialog newInstance(String title, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        // Set on the fragment, which applies it to the dialog it shows, so a non-cancelable
        // loading dialog cannot be dismissed by the user.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // Read from the arguments rather than from fields, because fields are lost when the
        // fragment is recreated.
        dialog.setTitle(getArguments().getString(KEY_TITLE));
        dialog.setMessage(getArguments().getString(KEY_MESSAGE));
        return dialog;
    }
}
