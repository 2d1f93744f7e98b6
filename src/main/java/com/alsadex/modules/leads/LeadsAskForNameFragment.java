/*
 * Asks for a name before the leads module opens. loadAdverts uses the model's ask-for-id text as
 * the title when it is non-empty, hides the progress bar and wires the text watcher and click
 * listener. The confirm button is enabled only while the input has text. Confirming trims the
 * input and starts SaveNameTask, which registers the name on a background thread. On a non-null
 * result it stores the splash flag and replaces the last fragment with the default leads fragment.
 * The views must be bound in bindAdvertViews before loadAdverts touches them.
 */
package com.alsadex.modules.leads;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.utils.BooleanUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class LeadsAskForNameFragment extends LeadsBasicFragment implements TextWatcher, View.OnClickListener {

    public static LeadsAskForNameFragment newInstance(String moduleId) {
        LeadsAskForNameFragment fragment = new LeadsAskForNameFragment();
        fragment.setArguments(createModuleArgs(moduleId));
        return fragment;
    }

    public LeadsAskForNameFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.leads_ask_name_fragment;
    }


    /**
     * These views are set in bindAdvertViews and shared by loadAdverts, afterTextChanged and
     * SaveNameTask.
     */
    private TextView titleView;
    private SmoothProgressBar progressBar;
    private EditText nameInput;
    private TextView confirmButton;

    @Override
    protected void bindAdvertViews(View root) {
        super.bindAdvertViews(root);
        titleView = (TextView) root.findViewById(R.id.textview_title);
        progressBar = (SmoothProgressBar) root.findViewById(R.id.smoothprogressbar);
        nameInput = (EditText) root.findViewById(R.id.edittext_name);
        confirmButton = (TextView) root.findViewById(R.id.textview_confirm);
    }

    @Override
    protected void loadAdverts() {
        // An empty or null text keeps the title that the layout already sets.
        if (!TextUtils.isEmpty(getModel().getAskForIdName())) {
            titleView.setText(getModel().getAskForIdName());
        }

        // The bar takes the action bar colour and stays hidden until a save starts.
        progressBar.setSmoothProgressDrawableColor(HeaderStyle.getInstance().getActionBarColor());
        progressBar.setVisibility(View.INVISIBLE);

        nameInput.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);

        showDisclaimerIfNeeded();
    }

    /**
     * String.valueOf turns the Editable into text, and trim drops surrounding spaces, so "  Ann "
     * is sent as "Ann". Input of only spaces passes the enabled check yet is sent as an empty
     * string.
     */
    @Override
    public void onClick(View v) {
        (new SaveNameTask(getActivity(), String.valueOf(nameInput.getText()).trim())).execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check runs on the text before trimming, so deleting the last character disables the
        // button.
        confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()));
    }

    /**
     * The task is an inner class so it can reach the fragment's progress bar and confirm button.
     */
    public class SaveNameTask extends AsyncTask<Void, Void, Fragment> {
        private GEMainActivity activity;
        private String name;

        public SaveNameTask(Activity activity, String name) {
            // The cast runs when the task is built, so a host other than GEMainActivity fails
            // before the task starts.
            this.activity = (GEMainActivity) activity;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Disabling the button keeps a second tap from starting a parallel registration.
            confirmButton.setEnabled(false);
        }

        @Override
        protected Fragment doInBackground(Void... params) {
            // This runs off the main thread. A null return means registration did not produce a
            // fragment.
            return LeadsFragmentFactory.registerNameAndCreateFragment(activity, LeadsFragmentFactory.getDefaultModule(), name);
        }

        @Override
        protected void onPostExecute(Fragment result) {
            // The progress bar and button are restored whether or not registration succeeded.
            progressBar.setVisibility(View.INVISIBLE);
            confirmButton.setEnabled(true);

            // Only a non-null result moves on to the leads screen, and the fragment it holds is
            // not the one added.
            if (result != null) {
                // Here the splash flag is read from the LeadsManager singleton rather than from
                // this fragment's model.
                Application.getInstance().setShowSplash(
                        Application.getInstance().getCurrentEventId(), BooleanUtils.nullToFalse(LeadsManager.getInstance().getLeadsSettings().getShowSplash()));
                activity.removeLastFragment();
                activity.addFragment(LeadsFragmentFactory.createFragment(activity, LeadsFragmentFactory.getDefaultModule()), "leads");
            }
        }
    }
}
