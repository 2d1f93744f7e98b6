/*
 * Shows a non-cancelable loading dialog, fetches badge data for the URL passed as the first
 * execute parameter through BadgeModule, and, when data comes back, stores it through
 * NetworkingModule as an Encounter flagged as the user's own card. The useCallback flag chooses
 * how success is reported: either successListener is notified, or GEMainActivity is started with
 * the "key_dispatch_badge" action. A GoomeoException goes to errorListener, while any other
 * exception is only printed and leaves the result null. The dialog opened in onPreExecute is
 * dismissed at the end of the post-execute step.
 */
package com.alsadex.modules.badge.scan;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.modules2.BadgeModule;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.Encounter;
import com.alsadex.modules.badge.BadgeData;
import com.alsadex.modules.basic.GEMainActivity;

/**
 * Task that loads a badge and saves it as the user's own card.
 */
public class BadgeLoadTask extends ThreadPoolTask {

    /**
     * Single-method callback; the error variant carries the GoomeoException, and the success
     * variant is typed Void and always receives null.
     */
    public interface ResultCallback2<A> {
        public void onResult(A result);
    }

    private FragmentActivity activity;
    private DialogFragment loadingDialog;
    /**
     * Needed whenever the fetch can raise a GoomeoException, because fetchBadge calls it without a
     * null check and from inside the background step.
     */
    private ResultCallback2<GoomeoException> errorListener;
    private ResultCallback2<Void> successListener;
    /**
     * True reports success through successListener and starts no activity; false starts
     * GEMainActivity instead and never touches successListener.
     */
    private boolean useCallback;

    /**
     * Loads the badge in the background.
     *
     * @param params
     *            the badge url
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // The varargs array is cast to String[], and only its first element is used, as the badge
        // URL.
        return fetchBadge((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result, from a failed fetch or a missing URL, skips the save, and saveEncounter
        // then only closes the dialog.
        saveEncounter((BadgeData) result);
    }

    public BadgeLoadTask(FragmentActivity activity, boolean useCallback) {
        this.activity = activity;
        this.useCallback = useCallback;
    }

    public void setErrorListener(ResultCallback2<GoomeoException> errorListener) {
        this.errorListener = errorListener;
    }

    public void setSuccessListener(ResultCallback2<Void> successListener) {
        this.successListener = successListener;
    }

    /**
     * Shows the loading dialog.
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        loadingDialog = LoadingDialog.newInstance(null, activity.getResources().getString(R.string.loading), false);
        // Non-cancelable so the dialog stays up until saveEncounter dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show(activity.getSupportFragmentManager(), "loading_dialog");
        super.onPreExecute();
    }

    protected BadgeData fetchBadge(String... params) {
        String url;
        BadgeData badgeData = null;
        // Null or empty params skip the fetch entirely, so execute() with no arguments yields
        // null.
        if (null != params && 0 != params.length) {
            url = params[0];
            try {
                badgeData = BadgeModule.getInstance().fetchBadgeModule(url);
            } catch (GoomeoException e) {
                errorListener.onResult(e);
            } catch (Exception e2) {
                // Any non-Goomeo failure is swallowed here, leaving badgeData null with no
                // listener notified.
                e2.printStackTrace();
            }
        }
        return badgeData;
    }

    protected void saveEncounter(BadgeData result) {
        if (null != result) {
            if (useCallback) {
                // The listener fires before the Encounter is built and saved.
                successListener.onResult(null);
            }
            Encounter enc = new Encounter();
            // Marks the record as the user's own card; the badge code from the fetched data
            // becomes the encounter's badge.
            enc.setMyCarte(true);
            enc.setLastname(result.getLastName());
            enc.setFirstname(result.getFirstName());
            enc.setMail(result.getMail());
            enc.setPhone(result.getTel());
            enc.setBadge(result.getCode());
            NetworkingModule.getInstance().saveCard(enc, true);
            if (!useCallback) {
                Intent intent = new Intent(activity, GEMainActivity.class);
                intent.setAction("key_dispatch_badge");
                activity.startActivity(intent);
            }
        }
        // Reached for null and non-null results alike, so the dialog opened in onPreExecute is
        // closed either way.
        loadingDialog.dismiss();
    }

}
