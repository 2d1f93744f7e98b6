/*
 * Runs the ProfileStore.fetchProfile request off the UI thread: onPreExecute shows a
 * non-cancelable loading dialog, doInBackground passes the five positional arguments on to
 * fetchProfile, and onPostExecute dismisses the dialog and shows the returned message.
 */
package com.alsadex.modules.basic.details;

import android.support.v4.app.FragmentManager;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.entities.ResultMessage;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.eventdata.ProfileStore;
import com.alsadex.modules.basic.GEBasicFragmentActivity;

public class DdeDocTask extends ThreadPoolTask {

    private LoadingDialog loadingDialog;
    private GEBasicFragmentActivity activity;
    private FragmentManager fragmentManager;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadEntity(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((ResultMessage) result);
    }

    public DdeDocTask(GEBasicFragmentActivity activity, FragmentManager fm) {
        this.activity = activity;
        this.fragmentManager = fm;
    }

    @Override
    protected void onPreExecute() {
        // Kept in a field so that showResult can dismiss it after the request.
        loadingDialog = LoadingDialog.newInstance(null, activity.getString(R.string.loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show(fragmentManager, "loadingDialog");
    }

    protected ResultMessage loadEntity(Object... params) {
        try {
            // params must be a Long followed by four Strings, in the order DdeDocDialog passes
            // them; any other type fails the cast.
            return ProfileStore.getInstance().fetchProfile((Long)params[0], (String)params[1], (String)params[2], (String)params[3], (String)params[4]);
        } catch (GoomeoException e) {
            // The error is reported through the activity and null is returned, so showResult shows
            // no message.
            activity.showGoomeoException(e);
        }
        return null;
    }

    protected void showResult(ResultMessage result) {
        try {
            // Dismiss failures are ignored so the result is still shown.
            loadingDialog.dismiss();
        } catch (Exception e) { }

        if (result != null) {
            result.showMessage(fragmentManager);
        }
    }
}
