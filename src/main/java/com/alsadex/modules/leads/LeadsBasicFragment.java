/*
 * Base for the leads screens. It supplies GEBasicFragment with a LeadsManager model and a
 * NoneButton header style. The module id travels in the fragment arguments, and leads settings and
 * the latest QR code are fetched lazily from the model and cached. It also opens lead detail
 * screens, shows a per-event disclaimer dialog, and shows or hides a progress dialog when update
 * objects arrive. Subclasses build their arguments with createModuleArgs or createEncounterArgs
 * and call showDisclaimerIfNeeded once their content loads.
 */
package com.alsadex.modules.leads;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.NoneButton;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.dto.update.UpdateBatch;
import com.alsadex.common.dto.update.UpdateIdHolder;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsSettings;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;

public abstract class LeadsBasicFragment extends GEBasicFragment<LeadsManager, HeaderStyle> {

    /**
     * The dialog is kept so showDisclaimerIfNeeded can tell whether one is already on screen.
     */
    private AlertDialog disclaimerDialog;

    private LeadsSettings settings;
    private LeadsQRCode qrCode;

    protected LeadsSettings getSettings() {
        // The value is cached after the first lookup. A null from the model is not cached, so the
        // next call asks the model again.
        if (settings == null) {
            settings = getModel().getLeadsSettings();
        }

        return settings;
    }
    protected LeadsQRCode getQrCode() {
        if (qrCode == null) {
            qrCode = getModel().getLatestQrCode();
        }
        return qrCode;
    }

    protected String getModuleId() {
        // This needs arguments from createModuleArgs or createEncounterArgs. Without arguments,
        // getArguments returns null and this call throws.
        return getArguments().getString("bundle_module_id");
    }

    public static Bundle createModuleArgs(String moduleId) {
        Bundle args = new Bundle();
        args.putString("bundle_module_id", moduleId);
        return args;
    }

    /**
     * The encounter id sits under its own key beside the module id, and getModuleId reads only the
     * module id.
     */
    public static Bundle createEncounterArgs(String moduleId, String encounterId) {
        Bundle args = new Bundle();
        args.putString("bundle_module_id", moduleId);
        args.putString("bundle_encounter_id", encounterId);
        return args;
    }

    protected boolean isVCard() {
        boolean result = false;
        // Only the type "vcard" returns true, while "custom" and every other type return false. A
        // null QR code or type throws a NullPointerException.
        if (getQrCode().getType().equals("vcard")) {
            result = true;
        }
        else if (getQrCode().getType().equals("custom")) {

        }
        return result;
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    @Override
    public LeadsManager createModel() {
        return createLeadsManager();
    }

    @Override
    protected String getTitleText() {
        // A non-empty profile account name for the event wins. Otherwise the title is the name of
        // the module loaded by id through the model.
        return !TextUtils.isEmpty(Application.getInstance().getProfileAccountName(getEventId())) ?
                Application.getInstance().getProfileAccountName(getEventId()) :
                getModel().loadModule(getModuleId()).getName();
    }

    public NoneButton getHeaderStyle() {
        return NoneButton.getInstance();
    }
    public LeadsManager createLeadsManager() {
        // Each call creates a new manager bound to the current event id and module id.
        return new LeadsManager(getEventId(), getModuleId());
    }

    public void openDetails(String iconId, boolean isVcard, LeadsLeadsDetailsFragment.LeadsDetailsListener listener) {
        openDetailsWithMode(iconId, isVcard, false, listener);
    }

    /**
     * A vCard lead opens the vCard details screen, and any other lead opens the custom one.
     * openDetails always passes newMode as false.
     */
    public void openDetailsWithMode(String iconId, boolean isVcard, boolean newMode, LeadsLeadsDetailsFragment.LeadsDetailsListener listener) {
        LeadsLeadsDetailsFragment fragment;
        if (isVcard) {
            fragment = LeadsVCardLeadsDetailsFragment.newInstance(getModuleId(), iconId, newMode);
        } else {
            fragment = LeadsCustomLeadsDetailsFragment.newInstance(getModuleId(), iconId, newMode);
        }
        // The listener is set before the fragment is added under the tag "fragment_lead_details".
        fragment.setDetailsListener(listener);
        ((GEMainActivity) getActivity()).addFragment(fragment, "fragment_lead_details");
    }

    protected void reattachFragment() {
        // Detaching and re-attaching recreates this fragment's view in place.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    protected boolean showDisclaimerIfNeeded() {
        // The result is true only when a new dialog was shown. It is false while one is already
        // showing or when the event does not need the disclaimer.
        boolean result = false;

        if (disclaimerDialog == null || !disclaimerDialog.isShowing()) {
            if (Application.getInstance().shouldShowDisclaimer(getEventId())) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.leads_dialog_disclaimer, null);

                AlertDialog.Builder builder;
                // Lollipop and later use the material dialog theme, and older versions use the
                // default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }

                // Agreeing records the acceptance for this event through setShowDisclaimer(false)
                // and then closes the dialog.
                builder.setNeutralButton(Application.getInstance().getString(R.string.leads_agreement_checkbox), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptDisclaimer();
                        dialog.dismiss();
                    }
                });
                // Touching outside is disabled, so cancelling means the back key, which pops the
                // back stack without recording acceptance.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getFragmentManager().popBackStack();
                    }
                });
                disclaimerDialog = builder
                        .setView(view)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setTitle(android.R.string.dialog_alert_title)
                        .create();
                // The title feature is removed before show, because window features must be
                // requested before the dialog's content is set up.
                disclaimerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                disclaimerDialog.setCancelable(true);
                disclaimerDialog.setCanceledOnTouchOutside(false);

                disclaimerDialog.show();
                result = true;
            }
        }

        return result;
    }

    public void acceptDisclaimer() {
        Application.getInstance().setShowDisclaimer(getEventId(), false);
    }

    /**
     * The progress dialog is created once and reused for later batches. It cannot be cancelled, so
     * it stays up until an UpdateIdHolder arrives.
     */
    public void onEventMainThread(UpdateBatch ubd) {
        if (progressDialog == null)
            progressDialog = new ProgressDialogBuilder(getContext()).createDialog();
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.update_in_progress));
        progressDialog.show();
    }

    public void onEventMainThread(UpdateIdHolder idHolder) {
        // If no batch ever created the dialog, this does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
