/*
 * Shows one scanned lead's contact card as a form, lets the user edit it, saves it back to the
 * model, and can share it as a vCard. initViews binds every row and loads the encounter;
 * buildFieldViews fills the name, function and company rows and up to three address, phone and
 * email rows; populateComments and populateQualifiers add the comment slots and the checkable
 * qualifiers. Each row is a LinearLayout whose child 0 is the label and child 1 the EditText, and
 * every lookup here depends on that shape. Address, phone and email are each stored as items
 * joined by itemSeparator, and each item is a label and a value joined by valueSeparator; the
 * parsed labels are kept in three arrays so saveEncounter can write the edited values back under
 * the same labels. The fragment is also the TextWatcher of every editable field and sets the
 * inherited change flag once a non-empty text is replaced.
 */
package com.alsadex.modules.leads;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.core.Logger;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.layouts.LeadsCheckableLinearLayout;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.IntentFactory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeadsVCardLeadsDetailsFragment extends LeadsLeadsDetailsFragment implements TextWatcher {

    /**
     * Must equal the number of comment rows, because populateComments walks this many entries of
     * two five-element lists and a larger value would index past their end.
     */
    protected final int maxComments = 5;
    private TextView identityText;
    private LinearLayout badgeDateLayout, identityContainer;
    private LinearLayout lastnameLayout, firstnameLayout, functionLayout, companyLayout, cityLayout, countryLayout, regionLayout;
    private TextView addressText;
    private LinearLayout addressContainer, addressLayout, addressExtra1Layout, addressExtra2Layout;
    private TextView phonesText;
    private LinearLayout phoneContainer, mobileLayout, phoneNormalLayout, phoneExtra1Layout, phoneExtra2Layout;
    private TextView emailsText;
    private LinearLayout emailContainer, emailLayout, emailExtra1Layout, emailExtra2Layout;
    private TextView commentsText;
    private LinearLayout comment1Layout, comment2Layout, comment3Layout, comment4Layout, comment5Layout;
    private LinearLayout qualifiersContainer;
    private TextView qualifiersText;
    /**
     * Row-indexed labels taken from the stored items in buildFieldViews and written back in front
     * of each value by saveEncounter; a row that had no stored item keeps its initial label. Phone
     * and mail labels below follow the same rule.
     */
    String[] addressLabels = {"", "", ""};
    String[] phoneLabels = {"", "", ""};
    String[] mailLabels = {"", "", ""};
    /**
     * Text of the field as it was just before the latest edit, set by beforeTextChanged and
     * compared in onTextChanged.
     */
    String previousText = "";

    /**
     * The readable argument goes straight into readOnly, which styleEditable checks: when it is
     * true, every field is styled grey and unfocusable instead of editable.
     */
    public static LeadsVCardLeadsDetailsFragment newInstance(String encounterId, String source, boolean readable) {

        LeadsVCardLeadsDetailsFragment fragment = new LeadsVCardLeadsDetailsFragment();
        fragment.setArguments(LeadsBasicFragment.createEncounterArgs(encounterId, source));
        fragment.readOnly = readable;

        return fragment;

    }

    @Override
    public int getLayoutId() {

        return R.layout.leads_vcard_details_layout;

    }

    /**
     * Calls the parent first, then takes the encounter id from the arguments only when one is
     * present, so a null entry leaves the inherited id untouched.
     */
    @Override
    protected void initViews(View v) {

        super.initViews(v);

        isOnline = LeadsSettings.getLeadsIsOnline();

        Bundle arguments = getArguments();

        if (arguments.getString("bundle_encounter_id") != null) {

            encounterId = arguments.getString("bundle_encounter_id");

        }

        // Every later method except shareLead uses encounter without a null check, so this lookup
        // has to find the encounter.
        encounter = getModel().getEncounterById(encounterId);

        badgeDateLayout = (LinearLayout) v.findViewById(R.id.linear_layout_badge_date);
        identityContainer = (LinearLayout) v.findViewById(R.id.linear_layout_identity_container);
        identityText = (TextView) v.findViewById(R.id.leads_identity);
        lastnameLayout = (LinearLayout) v.findViewById(R.id.linear_layout_lastname);
        firstnameLayout = (LinearLayout) v.findViewById(R.id.linear_layout_firstname);
        functionLayout = (LinearLayout) v.findViewById(R.id.linear_layout_function);
        companyLayout = (LinearLayout) v.findViewById(R.id.linear_layout_company);
        cityLayout = (LinearLayout) v.findViewById(R.id.linear_layout_city);
        countryLayout = (LinearLayout) v.findViewById(R.id.linear_layout_country);
        regionLayout = (LinearLayout) v.findViewById(R.id.linear_layout_region);
        addressContainer = (LinearLayout) v.findViewById(R.id.linear_layout_address_container);
        addressText = (TextView) v.findViewById(R.id.leads_address);
        addressLayout = (LinearLayout) v.findViewById(R.id.linear_layout_address);
        addressExtra1Layout = (LinearLayout) v.findViewById(R.id.linear_layout_address_extra1);
        addressExtra2Layout = (LinearLayout) v.findViewById(R.id.linear_layout_address_extra2);
        phoneContainer = (LinearLayout) v.findViewById(R.id.linear_layout_phone_container);
        phonesText = (TextView) v.findViewById(R.id.leads_phones);
        mobileLayout = (LinearLayout) v.findViewById(R.id.linear_layout_phone_mobile);
        phoneNormalLayout = (LinearLayout) v.findViewById(R.id.linear_layout_phone_normal);
        phoneExtra1Layout = (LinearLayout) v.findViewById(R.id.linear_layout_phone_extra1);
        phoneExtra2Layout = (LinearLayout) v.findViewById(R.id.linear_layout_phone_extra2);
        emailContainer = (LinearLayout) v.findViewById(R.id.linear_layout_email_container);
        emailsText = (TextView) v.findViewById(R.id.leads_emails);
        emailLayout = (LinearLayout) v.findViewById(R.id.linear_layout_email);
        emailExtra1Layout = (LinearLayout) v.findViewById(R.id.linear_layout_email_extra1);
        emailExtra2Layout = (LinearLayout) v.findViewById(R.id.linear_layout_email_extra2);
        commentsText = (TextView) v.findViewById(R.id.leads_comments);
        comment1Layout = (LinearLayout) v.findViewById(R.id.linear_layout_comment_1);
        comment2Layout = (LinearLayout) v.findViewById(R.id.linear_layout_comment_2);
        comment3Layout = (LinearLayout) v.findViewById(R.id.linear_layout_comment_3);
        comment4Layout = (LinearLayout) v.findViewById(R.id.linear_layout_comment_4);
        comment5Layout = (LinearLayout) v.findViewById(R.id.linear_layout_comment_5);
        qualifiersText = (TextView) v.findViewById(R.id.leads_qualifiers);
        qualifiersContainer = (LinearLayout) v.findViewById(R.id.container_qualifiers);

        // These five rows are set to GONE and nothing below ever shows them again. Because
        // visibility is false, no styling is posted, so their EditTexts get no text watcher.
        setFieldEnabled(lastnameLayout, false, false);
        setFieldEnabled(cityLayout, false, false);
        setFieldEnabled(countryLayout, false, false);
        setFieldEnabled(regionLayout, false, false);
        setFieldEnabled(mobileLayout, false, false);
    }

    /**
     * Runs the parent's refresh first, then writes the scan date into the badge row.
     */
    @Override
    protected void refreshViews() {
        super.refreshViews();
        showScanDate();
    }

    /**
     * Fills only non-empty values. Each multi-value field is split into at most three items, and
     * each item must contain valueSeparator. A fourth item overflows the three-element label
     * arrays, and an item without a value part fails at item[1]. String.split treats both
     * separators as regular expressions. For example, if itemSeparator were ";" and valueSeparator
     * ":", then "Home:1 Rue;Work:2 Av" stores the labels Home and Work and fills the first two
     * address rows.
     */
    @Override
    protected void buildFieldViews() {

        if (!TextUtils.isEmpty(encounter.getName())) {
            setFieldValue(firstnameLayout, encounter.getName(), true, true);
        }

        if (!TextUtils.isEmpty(encounter.getFunction())) {
            setFieldValue(functionLayout, encounter.getFunction(), true, true);
        }

        if (!TextUtils.isEmpty(encounter.getCompany())) {
            setFieldValue(companyLayout, encounter.getCompany(), true, true);
        }

        if (!TextUtils.isEmpty(encounter.getAddress())) {

            String[] items = encounter.getAddress().split(itemSeparator);

            for (int i = 0; i < items.length; i++) {

                String[] item = items[i].split(valueSeparator);

                addressLabels[i] = item[0];

                // The item's position picks the row: index 0 goes to the main row, and indexes 1
                // and 2 go to the extra rows.
                if (i == 0) {
                    setFieldValue(addressLayout, item[1], true, true);
                }

                if (i == 1) {
                    setFieldValue(addressExtra1Layout, item[1], true, true);
                }

                if (i == 2) {
                    setFieldValue(addressExtra2Layout, item[1], true, true);
                }

            }

        }

        if (!TextUtils.isEmpty(encounter.getPhone())) {

            String[] phones = encounter.getPhone().split(itemSeparator);

            for (int i = 0; i < phones.length; i++) {

                String[] item = phones[i].split(valueSeparator);

                phoneLabels[i] = item[0];

                if (i == 0) {
                    setFieldValue(phoneNormalLayout, item[1], true, true);
                }

                if (i == 1) {
                    setFieldValue(phoneExtra1Layout, item[1], true, true);
                }

                if (i == 2) {
                    setFieldValue(phoneExtra2Layout, item[1], true, true);
                }

            }

        }

        if (!TextUtils.isEmpty(encounter.getMail())) {

            String[] emails = encounter.getMail().split(itemSeparator);

            for (int i = 0; i < emails.length; i++) {

                String[] item = emails[i].split(valueSeparator);

                mailLabels[i] = item[0];

                if (i == 0) {
                    setFieldValue(emailLayout, item[1], true, true);
                }

                if (i == 1) {
                    setFieldValue(emailExtra1Layout, item[1], true, true);
                }

                if (i == 2) {
                    setFieldValue(emailExtra2Layout, item[1], true, true);
                }

            }

        }

        // setFieldValue sets visibility at once and only posts the text, so these checks already
        // see every row it just showed.
        updateHeaderVisibility(identityContainer);
        updateHeaderVisibility(addressContainer);
        updateHeaderVisibility(phoneContainer);
        updateHeaderVisibility(emailContainer);

    }

    /**
     * Builds the vCard from the current on-screen text, not from the stored encounter, so unsaved
     * edits are shared too. Each array has a fixed length and may include empty strings for blank
     * rows.
     */
    @Override
    protected void shareLead() {

        if (encounter == null) {

            Logger.d(new RuntimeException(), "Cannot find leads encounter");

        } else {

            // If the last-name row is empty, the full name ends with a trailing space, for example
            // "Anna ".
            String fullname = getEditText(firstnameLayout).getText() + " " + getEditText(lastnameLayout).getText();
            String company = getEditText(companyLayout).getText().toString();
            String title = getEditText(functionLayout).getText().toString();

            ArrayList<String> mailsList = new ArrayList();

            mailsList.add(getEditText(emailLayout).getText().toString());
            mailsList.add(getEditText(emailExtra1Layout).getText().toString());
            mailsList.add(getEditText(emailExtra2Layout).getText().toString());

            String mails[] = mailsList.toArray(new String[mailsList.size()]);

            ArrayList<String> phonesList = new ArrayList<>();

            // The mobile row comes first among the phone numbers, ahead of the main and two extra
            // phone rows.
            phonesList.add(getEditText(mobileLayout).getText().toString());
            phonesList.add(getEditText(phoneNormalLayout).getText().toString());
            phonesList.add(getEditText(phoneExtra1Layout).getText().toString());
            phonesList.add(getEditText(phoneExtra2Layout).getText().toString());

            String[] phones = phonesList.toArray(new String[phonesList.size()]);

            ArrayList<String> addressList = new ArrayList();

            addressList.add(getEditText(addressLayout).getText().toString());
            addressList.add(getEditText(addressExtra1Layout).getText().toString());
            addressList.add(getEditText(addressExtra2Layout).getText().toString());

            String[] addresses = addressList.toArray(new String[addressList.size()]);

            String city = getEditText(cityLayout).getText().toString();
            String country = getEditText(countryLayout).getText().toString();
            String region = getEditText(regionLayout).getText().toString();

            ArrayList<String> notesList = new ArrayList();

            // The notes start with the badge value and then list all five comment rows, whatever
            // number of comments is configured.
            notesList.add(encounter.getBadge());
            notesList.add(getEditText(comment1Layout).getText().toString());
            notesList.add(getEditText(comment2Layout).getText().toString());
            notesList.add(getEditText(comment3Layout).getText().toString());
            notesList.add(getEditText(comment4Layout).getText().toString());
            notesList.add(getEditText(comment5Layout).getText().toString());

            String[] notes = notesList.toArray(new String[notesList.size()]);

            Intent intent = IntentFactory.createVCardIntent(fullname, company, title, mails, phones, addresses, city, region, country, notes);

            startActivity(intent);

        }

    }

    /**
     * Formats the scan date in the device's default locale and date-time style. When the date is
     * null, the badge row keeps whatever text it already had.
     */
    private void showScanDate() {

        if (encounter.getScan_date() != null) {

            DateFormat din = DateFormat.getDateTimeInstance();
            String showDate = din.format(encounter.getScan_date());

            ((TextView) badgeDateLayout.getChildAt(1)).setText(showDate);

        }

    }

    /**
     * Rows for configured slots are made editable and given their stored text. If getComments() is
     * above five, all five rows are shown, because the loop stops at maxComments.
     */
    @Override
    protected void populateComments() {
        List<LinearLayout> commentContainersList = Arrays.asList(comment1Layout, comment2Layout, comment3Layout, comment4Layout, comment5Layout);
        List<String> comments = Arrays.asList(encounter.getComment1(), encounter.getComment2(), encounter.getComment3(), encounter.getComment4(), encounter.getComment5());

        for (int i = 0; i < maxComments; i++) {
            // Only the first getComments() slots are shown and editable. For example, with 2
            // configured comments, slots 3 to 5 are hidden, and on save they keep their stored
            // values.
            if (i < getSettings().getComments()) {
                TextView label = getLabelView(commentContainersList.get(i));
                EditText value = getEditText(commentContainersList.get(i));

                setFieldEnabled(commentContainersList.get(i), true, true);

                value.setText(comments.get(i));
                // The label number is 1-based: slot index 0 is shown as comment 1.
                label.setText(getResources().getString(R.string.comment_x, i + 1));
            } else {
                setFieldEnabled(commentContainersList.get(i), false, false);
            }

        }

        // The comments header is hidden only when no slot is configured; it is never shown again
        // here.
        if (getSettings().getComments() == 0) {
            commentsText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears earlier rows first, so a repeated call does not add the qualifiers twice. Every
     * qualifier in the event's session is listed, and a row starts checked when its id appears in
     * the encounter's qualifier id string.
     */
    @Override
    protected void populateQualifiers() {
        qualifiersContainer.removeAllViews();

        List<LeadsQualifierQualifiers> qualifiersList = Application.getInstance().getSession(getEventId()).getLeadsQualifierQualifiersDao().queryBuilder().build().list();

        // The header is only ever made visible here; with an empty list it keeps its previous
        // visibility.
        if (qualifiersList.size() > 0) {
            qualifiersText.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < qualifiersList.size(); i++) {

            LeadsQualifierQualifiers qualifier = qualifiersList.get(i);
            // Inflated with attachToRoot false so the row gets the container's layout params but
            // is added only later, by addView.
            LeadsCheckableLinearLayout item = (LeadsCheckableLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.leads_include_checkable_linearlayout,
                    qualifiersContainer, false);

            TextView text = (TextView) item.findViewById(R.id.checkable_linearlayout_text);

            text.setText(qualifier.getValue());

            if (encounter.getQualifiersId() != null) {

                // The stored ids are compared as text with the qualifier's numeric id, so "42"
                // matches the id 42.
                String[] ids = encounter.getQualifiersId().split(qualifierSeparator);

                for (String id : ids) {

                    if (id.equals(String.valueOf(qualifier.get_id()))) {

                        item.setChecked(true);

                        break;

                    }

                }

            }

            // The tag has the form id_checked, for example "42_true". saveEncounter reads back
            // only the part before the underscore.
            item.setTag(qualifier.get_id() + "_" + String.valueOf(item.isChecked()));
            item.setOnClickListener(qualifierClickListener);
            qualifiersContainer.addView(item);

        }

    }

    /**
     * Visibility changes at once. Styling and text are posted to the field's message queue, so
     * they run after the current layout pass. Styling runs first, so an editable field already has
     * its watcher when the text is set; onTextChanged ignores that first fill from an empty field.
     * A null value is shown as an empty field.
     */
    public void setFieldValue(LinearLayout containerLayout, final String value, boolean visibility, final boolean modifiable) {

        final EditText editField = getEditText(containerLayout);

        if (visibility) {

            containerLayout.setVisibility(View.VISIBLE);

            editField.post(new Runnable() {
                @Override
                public void run() {
                    styleEditable(editField, modifiable);
                    editField.setText(value == null ? "" : value);
                }
            });

        } else {
            containerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Same as setFieldValue, but only shows or hides the row and styles it, leaving the current
     * text as it is.
     */
    public void setFieldEnabled(LinearLayout containerLayout, boolean visibility, final boolean modifiable) {

        final EditText editField = getEditText(containerLayout);

        if (visibility) {

            containerLayout.setVisibility(View.VISIBLE);

            editField.post(new Runnable() {
                @Override
                public void run() {
                    styleEditable(editField, modifiable);
                }
            });

        } else {
            containerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when the fragment is not attached, because the drawable lookup needs the
     * activity. Below API 16, setBackground does not exist, so setBackgroundDrawable is used
     * there.
     */
    public void styleEditable(EditText editField, boolean modifiable) {

        if (isAdded()) {
            if (modifiable && !readOnly) {

                if (Build.VERSION.SDK_INT < 16) {
                    editField.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), com.facebook.react.R.drawable.abc_edit_text_material));
                } else {
                    editField.setBackground(ContextCompat.getDrawable(getActivity(), com.facebook.react.R.drawable.abc_edit_text_material));
                }
                editField.setTextColor(Color.parseColor("#000000"));
                editField.addTextChangedListener(this);

            } else {

                // A read-only field looks like plain grey text on white and cannot take focus, so
                // the user cannot edit it.
                editField.setBackgroundColor(Color.parseColor("#ffffff"));
                editField.setTextColor(Color.parseColor("#757575"));
                editField.setClickable(false);
                editField.setFocusable(false);

            }
        }
    }

    /**
     * Shows the group's header, child 0, as soon as any later LinearLayout child is visible. It
     * never hides the header, so a header stays as it was when all its rows are hidden.
     */
    public void updateHeaderVisibility(LinearLayout groupLayout) {

        for (int i = 1; i < groupLayout.getChildCount(); i++) {

            if (groupLayout.getChildAt(i) instanceof LinearLayout && (groupLayout.getChildAt(i)).getVisibility() == View.VISIBLE) {
                groupLayout.getChildAt(0).setVisibility(View.VISIBLE);

                break;

            }

        }

    }

    /**
     * Returns child 0 as the label when child 1 is a TextView, and an EditText counts as one.
     * Otherwise it returns a new TextView that is not on screen, so setting its text changes
     * nothing visible.
     */
    private TextView getLabelView(LinearLayout layout) {

        if (layout.getChildAt(1) instanceof TextView) {
            return ((TextView) layout.getChildAt(0));
        } else {
            return new TextView(getActivity());
        }

    }

    /**
     * When the row has no EditText at index 1, it returns a new detached EditText. Reads then give
     * empty text and writes are lost, instead of throwing. Each call creates another such
     * instance.
     */
    private EditText getEditText(LinearLayout layout) {

        if (layout.getChildAt(1) instanceof EditText) {
            return ((EditText) layout.getChildAt(1));
        } else {
            return new EditText(getActivity());
        }

    }

    /**
     * Copies every field back into the same encounter object, which the local variable only
     * aliases, marks it unsynchronized, saves it through the model and ends editing. Blank
     * multi-value rows are dropped, so later items move up. For example, with address rows "1
     * Rue", "" and "3 Av" under labels Home, Work and Other, only Home and Other are stored, and
     * on reload Other fills the first extra row.
     */
    @Override
    protected void saveEncounter() {
        detailsState = LeadsLeadsDetailsFragment.LeadsDetailsState.SAVE_VALUES;
        LeadsEncounter encounter = this.encounter;

        // Empty fields are stored as empty strings rather than left unset.
        encounter.setFirstname(TextUtils.isEmpty(getEditText(firstnameLayout).getText()) ? "" : getEditText(firstnameLayout).getText().toString());
        encounter.setFunction(TextUtils.isEmpty(getEditText(functionLayout).getText()) ? "" : getEditText(functionLayout).getText().toString());
        encounter.setCompany(TextUtils.isEmpty(getEditText(companyLayout).getText()) ? "" : getEditText(companyLayout).getText().toString());

        ArrayList<String> addressList = new ArrayList<>();

        if (!TextUtils.isEmpty(getEditText(addressLayout).getText().toString().trim())) {
            addressList.add(addressLabels[0] + valueSeparator + normalizeValue(getEditText(addressLayout).getText().toString()));
        }

        if (!TextUtils.isEmpty(getEditText(addressExtra1Layout).getText().toString().trim())) {
            addressList.add(addressLabels[1] + valueSeparator + normalizeValue(getEditText(addressExtra1Layout).getText().toString()));
        }

        if (!TextUtils.isEmpty(getEditText(addressExtra2Layout).getText().toString().trim())) {
            addressList.add(addressLabels[2] + valueSeparator + normalizeValue(getEditText(addressExtra2Layout).getText().toString()));
        }

        encounter.setAddress(CollectionUtils.join(itemSeparator, addressList));

        ArrayList<String> phoneList = new ArrayList<>();

        if (!TextUtils.isEmpty(getEditText(phoneNormalLayout).getText().toString().trim())) {
            phoneList.add(phoneLabels[0] + valueSeparator + normalizeValue(getEditText(phoneNormalLayout).getText().toString()));
        }

        if (!TextUtils.isEmpty(getEditText(phoneExtra1Layout).getText().toString().trim())) {
            phoneList.add(phoneLabels[1] + valueSeparator + normalizeValue(getEditText(phoneExtra1Layout).getText().toString()));
        }

        if (!TextUtils.isEmpty(getEditText(phoneExtra2Layout).getText().toString().trim())) {
            phoneList.add(phoneLabels[2] + valueSeparator + normalizeValue(getEditText(phoneExtra2Layout).getText().toString()));
        }

        encounter.setPhone(CollectionUtils.join(itemSeparator, phoneList));

        ArrayList<String> mailsList = new ArrayList<>();

        if (!TextUtils.isEmpty(getEditText(emailLayout).getText().toString().trim())) {
            mailsList.add(mailLabels[0] + valueSeparator + normalizeValue(getEditText(emailLayout).getText().toString()));
        }

        if (!TextUtils.isEmpty(getEditText(emailExtra1Layout).getText().toString().trim())) {
            mailsList.add(mailLabels[1] + valueSeparator + normalizeValue(getEditText(emailExtra1Layout).getText().toString()));
        }

        if (!TextUtils.isEmpty(getEditText(emailExtra2Layout).getText().toString().trim())) {
            mailsList.add(mailLabels[2] + valueSeparator + normalizeValue(getEditText(emailExtra2Layout).getText().toString()));
        }

        encounter.setMail(CollectionUtils.join(itemSeparator, mailsList));

        encounter.setComment1(getSettings().getComments() < 1 ? encounter.getComment1() : TextUtils.isEmpty(getEditText(comment1Layout).getText()) ? "" : getEditText(comment1Layout).getText().toString());
        encounter.setComment2(getSettings().getComments() < 2 ? encounter.getComment2() : TextUtils.isEmpty(getEditText(comment2Layout).getText()) ? "" : getEditText(comment2Layout).getText().toString());
        encounter.setComment3(getSettings().getComments() < 3 ? encounter.getComment3() : TextUtils.isEmpty(getEditText(comment3Layout).getText()) ? "" : getEditText(comment3Layout).getText().toString());
        encounter.setComment4(getSettings().getComments() < 4 ? encounter.getComment4() : TextUtils.isEmpty(getEditText(comment4Layout).getText()) ? "" : getEditText(comment4Layout).getText().toString());
        encounter.setComment5(getSettings().getComments() < 5 ? encounter.getComment5() : TextUtils.isEmpty(getEditText(comment5Layout).getText()) ? "" : getEditText(comment5Layout).getText().toString());

        ArrayList<String> qualifiersList = new ArrayList<>();

        for (int i = 0; i < qualifiersContainer.getChildCount(); i++) {

            LeadsCheckableLinearLayout qualifier = (LeadsCheckableLinearLayout) qualifiersContainer.getChildAt(i);
            // The tag was set as id_checked by populateQualifiers, so splitting on the underscore
            // gives back the qualifier id.
            String tag_id = ((String) qualifier.getTag()).split("_")[0];

            // Refreshes the tag so its checked part matches the row's current state.
            qualifier.setTag(tag_id + "_" + String.valueOf(qualifier.isChecked()));

            // The model is updated for every listed qualifier, checked or not, while only checked
            // ids are kept on the encounter.
            getModel().updateQualifiersById(tag_id);

            if (qualifier.isChecked()) {
                qualifiersList.add(tag_id);
            }

        }

        encounter.setQualifiersIdArray(qualifiersList);

        // Flags the edited encounter as not yet synchronized before it is saved.
        encounter.setIsSynchronized(false);

        getModel().saveEncounter(encounter);

        finishEditing();

    }

    private String normalizeValue(String value) {
        // Separators are removed from user text so an edited value cannot split into extra items
        // or labels when it is parsed again in buildFieldViews. For example, if the value separator
        // were ":", then "a:b" would be saved as "ab".
        return value.replace(valueSeparator, "").replace(itemSeparator, "").trim();
    }

    /**
     * Shared by all watched fields; this works because only one edit event is handled at a time.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        previousText = String.valueOf(s);

    }

    /**
     * Once hasChanges() reports true, nothing is checked any more. A change counts only when both
     * the old and the new text are non-empty and differ. Typing "a" into an empty field does not
     * count, but typing a second letter, "a" to "ab", sets the flag, and so does clearing a field
     * one character at a time.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!hasChanges()) {
            if (!String.valueOf(s).equals(previousText) && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(previousText)) {
                setHasChanges(true);
                previousText = "";
            }

        }

    }

    /**
     * Change detection is done entirely in onTextChanged, so nothing is needed after the edit.
     */
    @Override
    public void afterTextChanged(Editable s) {

        //Not implemented
        
    }

}
