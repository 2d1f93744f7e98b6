/*
 * Binds six text inputs and a save button, fills the inputs from the model's stored card, and on
 * save builds a fresh card from the trimmed inputs and passes it to the shared NetworkingModule
 * singleton. The badged flag travels in the fragment arguments from newInstance to the save call.
 * Both loadAdverts and onClick read the input fields that bindAdvertViews assigns, so the views
 * must be bound first.
 */
package com.alsadex.modules.networking.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.NetworkingHeaderStyle;
import com.alsadex.models.Encounter;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.networking.NetworkingFragment;
import com.alsadex.modules2.NetworkingModule;

import java.util.Date;

/**
 * The user's networking card: a form of the card's details, filled from the stored card when
 * there is one. Saving stores the card (completing the stored one when the card came from a
 * badge) and opens the networking screen.
 */
public class NetworkingConnectionGlobalFragment extends GEBasicFragment<NetworkingModule, NetworkingHeaderStyle>
        implements View.OnClickListener {

    /**
     * Argument key for the badged flag. A fragment built without newInstance has no such entry, so
     * it saves with false.
     */
    private static final String ARG_BADGED = "args_badged";

    private EditText firstnameInput;
    private EditText lastnameInput;
    private EditText companyInput;
    private EditText functionInput;
    private EditText mailInput;
    private EditText phoneInput;

    /**
     * The flag goes in the arguments rather than a field, so it survives when the system recreates
     * the fragment through the empty constructor.
     */
    public static NetworkingConnectionGlobalFragment newInstance(boolean badged) {
        NetworkingConnectionGlobalFragment fragment = new NetworkingConnectionGlobalFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_BADGED, badged);
        fragment.setArguments(args);
        return fragment;
    }

    public NetworkingConnectionGlobalFragment() {
    }

    @Override
    protected NetworkingModule createModel() {
        return NetworkingModule.getInstance();
    }

    @Override
    protected NetworkingHeaderStyle createThemeSettings() {
        return NetworkingHeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_networking_connection;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        firstnameInput = (EditText) view.findViewById(R.id.edittext_networking_firstname);
        lastnameInput = (EditText) view.findViewById(R.id.edittext_networking_lastname);
        companyInput = (EditText) view.findViewById(R.id.edittext_networking_company);
        functionInput = (EditText) view.findViewById(R.id.edittext_networking_function);
        mailInput = (EditText) view.findViewById(R.id.edittext_networking_mail);
        phoneInput = (EditText) view.findViewById(R.id.edittext_networking_phone);
        ((Button) view.findViewById(R.id.button_networking_save)).setOnClickListener(this);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        Encounter card = getModel().getMyCard();
        // With no stored card, the inputs keep whatever they already hold.
        if (card != null) {
            firstnameInput.setText(card.getFirstname());
            lastnameInput.setText(card.getLastname());
            companyInput.setText(card.getCompany());
            functionInput.setText(card.getFunction());
            mailInput.setText(card.getMail());
            phoneInput.setText(card.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        // Saving is blocked only when both names are empty. A blank first name with a last name
        // such as Doe still saves, and the error mark always goes on the first-name input.
        if (TextUtils.isEmpty(firstnameInput.getText()) && TextUtils.isEmpty(lastnameInput.getText())) {
            firstnameInput.setError(getString(R.string.error));
            return;
        }
        // Each save builds a new card object for the current event. Every field is trimmed, so an
        // input of only spaces is stored as an empty string.
        Encounter card = new Encounter();
        card.setEvt_id(Application.getInstance().getCurrentEventId());
        card.setFirstname(firstnameInput.getText().toString().trim());
        card.setLastname(lastnameInput.getText().toString().trim());
        card.setCompany(companyInput.getText().toString().trim());
        card.setFunction(functionInput.getText().toString().trim());
        card.setMail(mailInput.getText().toString().trim());
        card.setPhone(phoneInput.getText().toString().trim());
        // The card's date is the moment of saving, not the time the form was opened.
        card.setDate(new Date());
        getModel().saveCard(card, getSafeArguments().getBoolean(ARG_BADGED, false));

        // Only a GEMainActivity host switches to the networking screen, under the tag net. In any
        // other host the card is saved and the form stays on screen.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).changeModule(new NetworkingFragment(), "net", true);
        }
    }
}
