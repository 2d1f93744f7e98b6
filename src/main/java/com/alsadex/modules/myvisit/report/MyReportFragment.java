/*
 * Builds the report form for the current event's visit and starts sending it. loadAdverts adds one
 * checked CheckBox per module id the visit enables, named through the LNS module DAO of the
 * event's session, and sets the terms checkbox and legal text from the provider. onClick checks
 * the address, the terms and the module choice, then starts SendReportTask and closes the screen
 * at once. The task outlives the fragment, so start, success and failure are reported only through
 * EventBus as ReportEvents.
 */
package com.alsadex.modules.myvisit.report;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.common.leads.SendMyVisitTask;
import com.alsadex.models.LnsModule;
import com.alsadex.models.Visit;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.myvisit.report.ReportEvents.ReportErrorEvent;
import com.alsadex.modules.myvisit.report.ReportEvents.ReportStartEvent;
import com.alsadex.modules.myvisit.report.ReportEvents.ReportSuccessEvent;
import com.alsadex.modules2.VisitProvider;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Asks for the report of the visit: the LNS modules it covers (those the visit enables, all
 * checked at first), the address it is sent to and, when the visit asks for it, the checkbox of
 * its terms. Sending sends the whole visit with the report request and posts the
 * {@link ReportEvents} the main activity shows.
 */
public class MyReportFragment extends GEBasicFragment<VisitProvider, VisitHeaderStyle> implements View.OnClickListener {

    private LinearLayout modulesLayout;
    private EditText emailInput;
    private CheckBox termsCheckBox;
    private TextView legalView;
    private Button sendButton;
    /**
     * moduleBoxes and moduleIds are filled together, so index i of one always belongs to index i
     * of the other; onClick relies on this pairing.
     */
    private final List<CheckBox> moduleBoxes = new ArrayList<>();
    private final List<String> moduleIds = new ArrayList<>();

    public MyReportFragment() {
    }

    @Override
    protected VisitProvider createModel() {
        return VisitProvider.getInstance();
    }

    @Override
    protected VisitHeaderStyle createThemeSettings() {
        return VisitHeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_myreport;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        modulesLayout = (LinearLayout) view.findViewById(R.id.linearlayout_myreport_modules);
        emailInput = (EditText) view.findViewById(R.id.edittext_myreport_email);
        termsCheckBox = (CheckBox) view.findViewById(R.id.checkbox_myreport_terms);
        legalView = (TextView) view.findViewById(R.id.textview_myreport_legal);
        sendButton = (Button) view.findViewById(R.id.button_myreport_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        VisitProvider provider = getModel();
        Visit visit = provider.getVisit(getEventId());

        // All three are cleared first, so a repeated load rebuilds the boxes instead of appending
        // a second set.
        moduleBoxes.clear();
        moduleIds.clear();
        modulesLayout.removeAllViews();
        if (visit != null && visit.getLnsModulesEnabled() != null) {
            for (String moduleId : visit.getLnsModulesEnabled()) {
                LnsModule module = Application.getInstance().getSession(getEventId()).getLnsModuleDao().load(moduleId);
                CheckBox box = new CheckBox(getActivity());
                // When the DAO has no module for the id, the box shows the raw id.
                box.setText(module != null ? module.getName() : moduleId);
                box.setChecked(true);
                modulesLayout.addView(box);
                moduleBoxes.add(box);
                moduleIds.add(moduleId);
            }
        }

        // Boolean.TRUE.equals treats a null flag as false, so the terms box is hidden unless the
        // visit sets it to true.
        boolean hasCheckbox = visit != null && Boolean.TRUE.equals(visit.getCheckboxEnabled());
        termsCheckBox.setVisibility(hasCheckbox ? View.VISIBLE : View.GONE);
        // The text and checked state are set even when the box is hidden; onClick ignores a hidden
        // box.
        termsCheckBox.setText(provider.getCheckboxText());
        termsCheckBox.setChecked(provider.isCheckboxChecked());

        // Legal text visibility depends on the provider alone, not on the visit.
        legalView.setVisibility(provider.isLegalMentionsEnabled() ? View.VISIBLE : View.GONE);
        legalView.setText(provider.getLegalMentionsText());
    }

    @Override
    public void onClick(View v) {
        // The address is trimmed before matching, so leading or trailing spaces alone don't fail
        // the check.
        String email = emailInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(R.string.error));
            return;
        }
        // The terms must be accepted only when the box is shown, that is, when the visit enables
        // it.
        if (termsCheckBox.getVisibility() == View.VISIBLE && !termsCheckBox.isChecked()) {
            termsCheckBox.setError(getString(R.string.error));
            return;
        }
        // Keeps the ids whose boxes are still checked, using the index pairing with moduleIds.
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < moduleBoxes.size(); i++) {
            if (moduleBoxes.get(i).isChecked()) {
                selected.add(moduleIds.get(i));
            }
        }
        // When no module is checked, nothing is sent and no message is shown.
        if (selected.isEmpty()) {
            return;
        }
        // Uses the application context because the fragment is removed right after this line,
        // while the task keeps its context until the send ends.
        new SendReportTask(getActivity().getApplicationContext(), getEventId(), selected, email).execute();
        // The screen closes without waiting for the result; the bus events carry the outcome.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).removeLastFragment();
        }
    }

    /**
     * Sends the visit with the report request; the result is told through the bus, since the
     * screen is closed meanwhile.
     */
    static class SendReportTask extends AsyncTask<Void, Void, Integer> {
        private final Context context;
        private final long eventId;
        private final List<String> moduleIds;
        private final String email;

        SendReportTask(Context context, long eventId, List<String> moduleIds, String email) {
            this.context = context;
            this.eventId = eventId;
            this.moduleIds = moduleIds;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the start event
            // always comes before the success or error event.
            EventBus.getDefault().post(new ReportStartEvent(eventId));
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return new SendMyVisitTask(eventId, moduleIds, email, true).execute(context);
        }

        @Override
        protected void onPostExecute(Integer state) {
            // Only a state of 1 counts as success; null or any other value posts the error event.
            if (state != null && state == 1) {
                EventBus.getDefault().post(new ReportSuccessEvent(eventId));
            } else {
                EventBus.getDefault().post(new ReportErrorEvent(eventId));
            }
        }
    }
}
