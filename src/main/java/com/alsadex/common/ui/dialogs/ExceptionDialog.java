/*
 * Shows a title and a message with one OK button. Pressing OK calls the listener from
 * setPositiveClickListener if one is set. Otherwise it dismisses the dialog, first finishing the
 * host activity when newInstanceWithActivity got an activity and the host is a
 * GEBasicFragmentActivity.
 */
package com.alsadex.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alsadex.modules.basic.GEBasicFragmentActivity;

public class ExceptionDialog extends DialogFragment implements
        DialogInterface.OnClickListener {
    private GEBasicFragmentActivity activity;
    private View.OnClickListener clickListener;

    public static ExceptionDialog newInstance(String title, String msg) {
        return newInstanceWithActivity(null, title, msg);
    }

    public static ExceptionDialog newInstanceWithActivity(
            GEBasicFragmentActivity activity, String title, String msg) {
        ExceptionDialog dialog = new ExceptionDialog();
        Bundle args = new Bundle();
        // Only a flag is stored; the hosting activity is looked up again in onCreateDialog.
        args.putBoolean("key_activity", activity != null);
        args.putString("key_title", title);
        args.putString("key_msg", msg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("key_title");
        String msg = getArguments().getString("key_msg");
        // The stored flag decides whether OK finishes the host; the instance passed to
        // newInstanceWithActivity is not kept, and the current host is used instead.
        activity = (getArguments().getBoolean("key_activity")
                && getActivity() instanceof GEBasicFragmentActivity)
                ? (GEBasicFragmentActivity) getActivity() : null;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // A null or empty title leaves the dialog untitled.
        if (title != null && title.length() > 0)
            dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton("OK", this);
        return dialogBuilder.create();
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a listener, the view argument is null and nothing here dismisses the dialog; the
        // listener must close it if needed.
        if (clickListener != null)
            clickListener.onClick(null);
        else {
            if (activity != null) {
                activity.finish();
            }
            getDialog().dismiss();
        }
    }
}
