/*
 * Holds a message text and a success/error type, and shows the text in a cancelable dialog whose
 * single OK button only dismisses it.
 */
package com.alsadex.entities;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;

public class ResultMessage {

   private MessageType type;
   private String message;

    public ResultMessage(String message, MessageType type) {
        this.message = message;
        this.type = type;
    }

    public ResultMessage() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public void showMessage(FragmentManager fm) {
        // Only the message text is used here: the title is null, and the stored type has no effect
        // on the dialog.
        CustomDialog dlgBox = CustomDialog.newCancelableMessageDialog(null, message, true);
        dlgBox.setPositiveButton(Application.getInstance().getString(R.string.ok), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog d) {
                d.dismiss();
            }
        });
        // The fixed tag identifies this dialog within the given FragmentManager.
        dlgBox.show(fm, "resultmessagedialog");
    }

    public static enum MessageType{
        TYPE_SUCCESS,
        TYPE_ERROR
    }
}
