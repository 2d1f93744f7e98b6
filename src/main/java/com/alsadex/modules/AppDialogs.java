/*
 * Builds the app's modal dialogs. Message dialogs get two buttons from configureDialog: OK only
 * dismisses, and the negative button first tells the current event's SchemaMigrator to stop
 * reminding. The update dialog merges up to two pending update messages and their sizes into one
 * prompt. Every dialog here is non-cancelable, so it closes only through a button.
 */
package com.alsadex.modules;

import android.app.Dialog;
import android.text.format.Formatter;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.update.UpdateBatch;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.eventdata.SchemaMigrator;

public class AppDialogs {
    public static CustomDialog createMessageDialog(String title, String message) {
        CustomDialog dialog;
        dialog = CustomDialog.newMessageDialog(title, message);
        configureDialog(dialog);
        return dialog;
    }

    public static void configureDialog(CustomDialog dialog) {
        dialog.setPositiveText(Application.getInstance().getString(R.string.ok));
        dialog.setPositiveListener(new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeText(Application.getInstance().getString(R.string.stop_remind_me));
        dialog.setNegativeListener(new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                SchemaMigrator.getInstance(Application.getInstance().getCurrentEventId()).stopReminding();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
    }


    public static CustomDialog createUpdateDialog(UpdateBatch updateBatch) {
        UpdateMessage[] updates = updateBatch.messages;
        float size = 0;
        String totalMessage = "";
        // Only the first two update slots are taken into account
        if (updates[0] != null) {
            size += Float.parseFloat(updates[0].getSize());
            totalMessage += updates[0].getMessage();
        }
        if (updates[1] != null) {
            size += Float.parseFloat(updates[1].getSize());
            // The newline is added only when the first message gave text, so a lone second message
            // starts without a blank line.
            totalMessage += ((totalMessage.length() > 0) ? "\n" : "") + updates[1].getMessage();
        }

        // Sizes are read as kilobytes, and the long cast applies before the multiplication: "1.5"
        // plus "2.7" gives 4.2, which truncates to 4 and becomes 4096 bytes.
        String updateSize = Formatter.formatShortFileSize(Application.getInstance(), (long) size * 1024);

        CustomDialog dialog = CustomDialog.newMessageDialog(Application.getInstance().getString(R.string.update_available),
                totalMessage + "\n" + Application.getInstance().getString(R.string.update_size) + updateSize);
        // Only the button labels are set; no listeners are attached here.
        dialog.setNegativeText(Application.getInstance().getString(com.renvotia.pisapplication.R.string.decline));
        dialog.setPositiveText(Application.getInstance().getString(com.renvotia.pisapplication.R.string.accept));
        dialog.setCancelable(false);
        return dialog;

    }
}
