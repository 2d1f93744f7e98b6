/*
 * Dialog that asks for an email and an optional message, then starts a DdeDocTask for the entity
 * named in its arguments. onCreateDialog reads the arguments and sets the buttons before the base
 * class builds the view through createCustomView, which prefills the email and sets up validation.
 * The submit button is enabled only while the email field is non-empty, kept current by this class
 * acting as the field's TextWatcher and by onResume. Submitting stores the email so the next
 * dialog prefills it.
 */
package com.alsadex.modules.basic.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.Form;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.Validate;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.EmailValidator;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.NotEmptyValidator;
import com.alsadex.eventdata.ProfileStore;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.models.Encounter;
import com.alsadex.modules.basic.GEBasicFragmentActivity;

public class DdeDocDialog extends CustomDialog implements TextWatcher {

    private EditText mailEditText, messageEditText;
    private String moduleType, meanType, exhibitorName;
    private long entityId;

    private Form formValidator;

    private CustomDialog.ButtonListener cancelListener = new CustomDialog.ButtonListener() {

        @Override
        public void onClick(Dialog dialog) {
            dialog.dismiss();
        }
    };

    private CustomDialog.ButtonListener submitListener = new CustomDialog.ButtonListener() {

        @Override
        public void onClick(Dialog dialog) {

            // When validation fails nothing else happens, so the dialog stays open for correction.
            if (formValidator.validate()) {
                ProfileStore.getInstance().saveMailKey(mailEditText.getText().toString());
                dialog.dismiss();
                // Arguments go by position: id, mail, message, mean type, module type, which
                // DdeDocTask casts in the same order to a Long and four Strings.
                new DdeDocTask((GEBasicFragmentActivity) getActivity(), getActivity().getSupportFragmentManager())
                        .executeTask(entityId, mailEditText.getText().toString(), messageEditText.getText().toString(), meanType, moduleType);
            }
        }
    };

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setPositiveButton(getString(R.string.submit), submitListener);
        setNegativeButton(getString(R.string.cancel), cancelListener);

        // Arguments are read before super.onCreateDialog, which presumably calls createCustomView
        // that uses exhibitorName.
        moduleType = getArguments().getString("key_type_module");
        entityId = getArguments().getLong("key_id");
        meanType = getArguments().getString("key_type_mean");
        exhibitorName = getArguments().getString("key_exhibname");

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected View createCustomView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ddedoc, null);

        mailEditText = (EditText) v.findViewById(R.id.edittext_ddedoc_mail);
        messageEditText = (EditText) v.findViewById(R.id.edittext_ddedoc_msg);

        // The listener is added before the prefill below, so setText also triggers
        // updateSubmitButton.
        mailEditText.addTextChangedListener(this);

        // asterisk à la bourrin
        mailEditText.setHint(mailEditText.getHint() + "*");

        ((TextView) v.findViewById(R.id.textview_ddedoc_text)).setText(getString(R.string.ddedoc_emailinfo, exhibitorName));

        // Prefill order: the email saved on a previous submit, else the networking card's email,
        // else the field stays empty.
        String mail = ProfileStore.getInstance().getMailKey();

        if (!TextUtils.isEmpty(mail)) {
            mailEditText.setText(mail);
        } else {
            // Par défaut, pré-remplir le champ avec le mail du profil networking si dispo
            Encounter myCard = NetworkingModule.getInstance().getMyCard();
            if (myCard != null && !TextUtils.isEmpty(myCard.getMail())) {
                mailEditText.setText(myCard.getMail());
            }
        }

        // The field must be non-empty and a valid email address; validate() runs only on submit.
        formValidator = new Form();
        Validate mailValidator = new Validate(mailEditText);

        mailValidator.addValidator(new EmailValidator(getActivity()));
        mailValidator.addValidator(new NotEmptyValidator(getActivity()));

        formValidator.addValidates(mailValidator);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The buttons exist once the dialog is shown, so the enabled state is applied here for a
        // prefilled or empty field.
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        Button submitButton = null;
        try {
            // getDialog may still be null or may not be an AlertDialog; in either case no button
            // is found and nothing changes.
            AlertDialog dialog = (AlertDialog) getDialog();
            submitButton = (dialog != null) ? dialog.getButton(AlertDialog.BUTTON_POSITIVE) : null;
        } catch (Exception e) {
            // cast pété
        }

        if (submitButton != null) {
            // Only emptiness is checked here; the email format is left to the validator on submit.
            submitButton.setEnabled(!TextUtils.isEmpty(mailEditText.getText()));
        }
    }

    /**
     * Only afterTextChanged is needed; this and onTextChanged are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }
}
