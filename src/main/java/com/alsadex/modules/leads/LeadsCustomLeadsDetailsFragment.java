/*
 * Shows and edits one lead's details as a form built from the event's QR code field definitions,
 * plus a configurable set of free-text comments and a list of checkable qualifiers. initViews must
 * run first. It loads the field list, the encounter and the containers that the build, populate,
 * share and save methods all read from. Each row is tagged with its field type, with commentN, or
 * with qualifierId_checked. saveEncounter uses those tags as the keys it writes back into the
 * encounter, and shareLead sends them out. Inherited state (editMode, isOnline, hasChanges,
 * resumeRequired) decides row visibility and styling and is updated as the user edits or leaves
 * the screen.
 */
package com.alsadex.modules.leads;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.layouts.LeadsCheckableLinearLayout;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.IntentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class LeadsCustomLeadsDetailsFragment extends LeadsLeadsDetailsFragment {

    private LinearLayout       fieldsWrapper;
    private LinearLayout       fieldsContainer;
    private LinearLayout       commentsSection;
    private TextView           commentsHeader;
    private LinearLayout       commentsContainer;
    private LinearLayout       qualifiersSection;
    private TextView           qualifiersHeader;
    private LinearLayout       qualifiersContainer;

    /**
     * Field definitions in the order the form is built; filled in initViews and iterated by
     * buildFieldViews.
     */
    private List<LeadsQRCodeFields> qrCodeFields;
    
    public static LeadsCustomLeadsDetailsFragment newInstance(String encounterId, String eventId, boolean isEditMode) {
        LeadsCustomLeadsDetailsFragment fragment = new LeadsCustomLeadsDetailsFragment();
        fragment.setArguments(LeadsBasicFragment.createEncounterArgs(encounterId, eventId));
        // editMode is assigned from a static method, so it is a static field: the value from the
        // latest newInstance call applies to every instance of this fragment.
        editMode = isEditMode;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.leads_custom_details_layout;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        isOnline = LeadsSettings.getLeadsIsOnline();
        Bundle args = getArguments();

        // The list is passed to the QR code's sortByOrderDisplay before buildFieldViews iterates
        // it, so rows are added in that order.
        qrCodeFields = getQrCode().getLeadsQRCodeFieldsList();
        getQrCode().sortByOrderDisplay(qrCodeFields);

        // The argument only overrides encounterId when present; otherwise the inherited value is
        // used for the lookup below. getArguments() must be non-null, which newInstance ensures.
        if (args.getString("bundle_encounter_id") != null) {
            encounterId = args.getString("bundle_encounter_id");
        }

        // This encounter is what buildFieldViews, populateComments, populateQualifiers and
        // shareLead read; saveEncounter fetches its own copy instead.
        encounter = getModel().getEncounterByBadge(encounterId);

        fieldsWrapper = (LinearLayout) view.findViewById(R.id.linearlayout_fields_container);
        fieldsContainer = (LinearLayout) view.findViewById(R.id.container_fields);

        commentsSection = (LinearLayout) view.findViewById(R.id.comments_section);
        commentsHeader = (TextView) view.findViewById(R.id.leads_comments);
        commentsContainer = (LinearLayout) view.findViewById(R.id.container_comments);

        qualifiersSection = (LinearLayout) view.findViewById(R.id.qualifiers_section);
        qualifiersHeader = (TextView) view.findViewById(R.id.leads_qualifiers);
        qualifiersContainer = (LinearLayout) view.findViewById(R.id.container_qualifiers);
    }

    @Override
    protected void buildFieldViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // One row per definition: sections use the section layout, every other type the edit-text
        // row, and the type then chooses keyboard and styling.
        for (LeadsQRCodeFields field: qrCodeFields) {

            String fieldType = field.getType();
            LinearLayout fieldView;
            if (fieldType.equals("section")) {
                fieldView = (LinearLayout) inflater.inflate(R.layout.leads_details_list_section, null, false);
            } else {
                fieldView = (LinearLayout) inflater.inflate(R.layout.leads_details_list_item_edittext, null, false);
            }

            EditText dataView = getDataView(fieldView);
            ImageView iconView = getIconView(fieldView);

            // Address-like and a few other long types get the multi-line text style; a type
            // matched by no branch keeps the layout's default input type.
            if (fieldType.equals("address") || fieldType.equals("address1") || fieldType.equals("address2") || fieldType.equals("elected_id")||fieldType.equals("entity_type") ) {
                dataView.setTextAppearance(getActivity(), R.style.LeadsDetails_EditText_Field_Vertical_MultiLine);
            } else if (fieldType.equals("email") || fieldType.equals("email_ce") || fieldType.equals("elected_email")) {
                dataView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (fieldType.equals("phone") || fieldType.equals("phone_mobile") || fieldType.equals("phone_ce") || fieldType.equals("phone_fax") || fieldType.equals("fax_ce") ) {
                dataView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (fieldType.equals("website")) {
                dataView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                // URL-style types also get a tappable icon when the stored value is already a
                // valid URL; FieldTextWatcher keeps the icon in step as the user types.
                setIconForUrl(iconView, encounter.getData(fieldType), getIconForType("website"));
            } else if (fieldType.equals("social_twitter")) {
                dataView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                setIconForUrl(iconView, encounter.getData(fieldType), getIconForType("social_twitter"));
            } else if (fieldType.equals("social_linkedin")) {
                dataView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                setIconForUrl(iconView, encounter.getData(fieldType), getIconForType("social_linkedin"));
            } else if (fieldType.equals("social_facebook")) {
                dataView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                setIconForUrl(iconView, encounter.getData(fieldType), getIconForType("social_facebook"));
            }

            addField(fieldView, encounter.getData(fieldType), field);
        }

    }

    @Override
    protected void shareLead() {
        if (encounter == null) {
            Timber.d(new RuntimeException(), "Cannot find leads encounter");
            return;
        }

        HashMap<String, FieldValue> dataForIntent = new HashMap<>();


        // Each row that is not skipped contributes its label and its current, possibly edited,
        // text keyed by its tag; empty text becomes an empty string rather than null.
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            LinearLayout field = (LinearLayout) fieldsContainer.getChildAt(i);
            String key = String.valueOf(field.getTag());
            if (key.equals("section")) {
                continue;
            }
            String title = TextUtils.isEmpty(getLabelView(field).getText()) ? "" : getLabelView(field).getText().toString();
            String value = TextUtils.isEmpty(getDataView(field).getText()) ? "" : getDataView(field).getText().toString();
            dataForIntent.put(key, new FieldValue(title, value));
        }

        ArrayList<String> comments = new ArrayList<>();
        for (int i = 0; i < commentsContainer.getChildCount(); i++) {
            LinearLayout field = (LinearLayout) commentsContainer.getChildAt(i);
            String value = getDataView(field).getText().toString();
            if (!TextUtils.isEmpty(value)) {
                // Comments keep their slot number rather than being renumbered: if only slots 1
                // and 3 hold text, they are formatted with comment_x using 1 and 3.
                comments.add(String.format(getString(R.string.comment_x), i + 1) + " : " + value);
            }
        }

        Intent intent = IntentFactory.createShareIntent(dataForIntent, comments);
        // Cleared before the share chooser starts an outside activity, as UrlClickListener also
        // does.
        resumeRequired = false;
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void populateComments() {
        // Only five stored comments exist, so the configured comment count must be at most five or
        // get(i) below throws IndexOutOfBoundsException.
        List<String> existingComments = Arrays.asList(
                encounter.getComment1(),
                encounter.getComment2(),
                encounter.getComment3(),
                encounter.getComment4(),
                encounter.getComment5());

        // Displays comment section if sets in the settings
        if (getSettings().getComments() == 0) {
            commentsSection.setVisibility(View.GONE);
        } else {

            // Resetting comment sections to make sure
            // not conflicts between previous comments
            commentsContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < getSettings().getComments(); i++) {
                LinearLayout commentItemView = (LinearLayout) inflater.inflate(R.layout.leads_details_list_item_edittext, null, false);
                // The tag commentN, with N counted from 1, is the key saveEncounter writes this
                // comment under.
                commentItemView.setTag("comment" + (i + 1));

                TextView commentLabel = getLabelView(commentItemView);
                commentLabel.setVisibility(View.GONE);

                EditText commentData = getDataView(commentItemView);
                commentData.setText(existingComments.get(i));
                commentData.setHint(R.string.comment_hint);

                // Comments are always passed as shown and editable, so their styling depends only
                // on the static editMode in applyEditMode.
                showEditableRow(commentItemView, true, true);

                commentsContainer.addView(commentItemView);
            }

        }
    }

    @Override
    protected void populateQualifiers() {
        // Cleared first so repeated calls do not add duplicate buttons.
        qualifiersContainer.removeAllViews();
        List<LeadsQualifierQualifiers> qualifiers = Application.getInstance().getSession(getEventId()).getLeadsQualifierQualifiersDao().queryBuilder().build().list();
        // With no qualifiers the whole section is hidden and the loop below adds nothing.
        if (qualifiers.size() == 0) {
            qualifiersSection.setVisibility(View.GONE);
        }
        for (int i = 0; i < qualifiers.size(); i++) {
            LeadsQualifierQualifiers qualifier = qualifiers.get(i);
            LeadsCheckableLinearLayout qualifierButton = (LeadsCheckableLinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.leads_include_checkable_linearlayout, qualifiersContainer,false);
            ((TextView)qualifierButton.findViewById(R.id.checkable_linearlayout_text)).setText(qualifier.getValue());
            if (encounter.getQualifiersId() != null) {
                // The encounter stores checked ids as one string joined by qualifierSeparator; a
                // button starts checked when its id appears there.
                String[] qualifiersIds = encounter.getQualifiersId().split(qualifierSeparator);
                for (String id : qualifiersIds) {
                    if (id.equals(String.valueOf(qualifier.get_id()))) {
                        qualifierButton.setChecked(true);
                        break;
                    }
                }
            }
            // Tag format is id_checked. For example, id 12 checked gives 12_true, and
            // saveEncounter splits on the underscore to recover the id.
            qualifierButton.setTag(qualifier.get_id() + "_" + String.valueOf(qualifierButton.isChecked()));
            qualifierButton.setOnClickListener(qualifierClickListener);

            qualifiersContainer.addView(qualifierButton);
        }
    }

    public void addField(LinearLayout fieldView, String value, LeadsQRCodeFields field) {
        if (field.getType().equals("section")) {
            // Section rows are tagged with type plus display order, e.g. order 3 gives section3,
            // so each section gets its own tag.
            fieldView.setTag(field.getType() + field.getOrderDisplay());
            applyFieldDisplay(fieldView, field);
        } else {
            // Other rows use the bare type as tag, which is the data key for saveEncounter and
            // shareLead; two definitions of the same type would share one key.
            fieldView.setTag(field.getType());
            bindField(fieldView, value, field);
        }

        fieldsContainer.addView(fieldView);
    }

    public void applyFieldDisplay(LinearLayout fieldView, LeadsQRCodeFields field) {
        // A null isDisplayed counts as hidden; a blank label keeps whatever the layout already
        // shows.
        if (BooleanUtils.nullToFalse(field.getIsDisplayed())) {
            fieldView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(field.getLabel())) {
                getLabelView(fieldView).setText(field.getLabel());
            }

        } else {
            fieldView.setVisibility(View.GONE);
        }
    }

    public void showEditableRow(LinearLayout fieldView, boolean show, boolean isEditable) {
        if (show) {
            fieldView.setVisibility(View.VISIBLE);
            applyEditMode(fieldView, isEditable);
        } else {
            fieldView.setVisibility(View.GONE);
        }
    }

    public void bindFieldValue(final LinearLayout fieldView, final String text, String label, boolean isDisplayed, final boolean isEditable, boolean isInQrcode) {
        final TextView labelView = getLabelView(fieldView);
        final EditText dataView = getDataView(fieldView);

        // Hidden rows stay in fieldsContainer, but saveEncounter only writes visible rows.
        if (!shouldShowField(text, isDisplayed, isEditable, isInQrcode)) {
            fieldView.setVisibility(View.GONE);
        } else {
            fieldView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(label)) {
                labelView.setText(label);
            }
            // Text and edit styling run in a Runnable posted to the data view, so they happen on
            // the UI thread after this method returns; a null text becomes empty.
            dataView.post(new Runnable() {
                @Override
                public void run() {
                    dataView.setText(text == null ? "" : text);
                    applyEditMode(fieldView, isEditable);
                }
            });
        }
    }

    public void bindField(final LinearLayout fieldView, final String text, LeadsQRCodeFields field) {
        // The Boolean flags are unboxed into boolean parameters, so a null isDisplayed, isEditable
        // or isInQrcode here throws NullPointerException, unlike applyFieldDisplay, which treats
        // null as false.
        bindFieldValue(fieldView, text, field.getLabel(), field.getIsDisplayed(), field.getIsEditable(), field.getIsInQrcode());
    }

    /**
     * A row shows only if it is displayed, if it is in the QR code or editable or the app is
     * online, and if it has text or is editable. Displayed, not in QR code, not editable and
     * offline gives false; displayed, editable and empty gives true.
     */
    private boolean shouldShowField(String text, boolean displayed, boolean editable, boolean inQrcode) {
        return displayed
                && (inQrcode || editable || isOnline)
                && (!TextUtils.isEmpty(text) || editable);
    }

    public void applyEditMode(final LinearLayout fieldView, boolean isEditable) {
        // The call posted from bindFieldValue can run after the fragment is detached, and the
        // branches below need getActivity(), so an unattached fragment returns early.
        if (!isAdded()) {
            return;
        }
        final EditText dataView = getDataView(fieldView);

        // The editable look (material edit background, black text and a FieldTextWatcher) is
        // applied only when the field is editable and editMode is false; otherwise the row is
        // drawn as grey text that cannot take focus.
        if (isEditable && !editMode) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                dataView.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), com.facebook.react.R.drawable.abc_edit_text_material));
            } else {
                dataView.setBackground(ContextCompat.getDrawable(getActivity(), com.facebook.react.R.drawable.abc_edit_text_material));
            }
            dataView.setTextColor(Color.parseColor("#000000"));
            // Each call adds another watcher to the same view. The tag passed decides which URL
            // icon, if any, the watcher may show.
            dataView.addTextChangedListener(new FieldTextWatcher(String.valueOf(fieldView.getTag()), getIconView(fieldView)));
        } else {
            dataView.setBackgroundColor(Color.parseColor("#ffffff"));
            dataView.setTextColor(Color.parseColor("#757575"));
            dataView.setClickable(false);
            dataView.setFocusable(false);
        }
    }

    @Override
    protected void saveEncounter() {
        detailsState = LeadsDetailsState.SAVE_VALUES;
        // Re-read from the model; every visible row's text is then written into it under the row's
        // tag.
        LeadsEncounter encounter = getModel().getEncounterByBadge(encounterId);

        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            LinearLayout field = (LinearLayout) fieldsContainer.getChildAt(i);
            String value = TextUtils.isEmpty(getDataView(field).getText()) ? "" : getDataView(field).getText().toString();
            // Hidden rows are skipped, so their stored values stay untouched; an empty visible row
            // is saved as an empty string.
            if (field.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(String.valueOf(field.getTag()))) {
                encounter.setData(String.valueOf(field.getTag()), value);
            }
        }

        for (int i = 0; i < commentsContainer.getChildCount(); i++) {
            LinearLayout comment = (LinearLayout) commentsContainer.getChildAt(i);
            String value = TextUtils.isEmpty(getDataView(comment).getText()) ? "" : getDataView(comment).getText().toString();
            if (comment.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(String.valueOf(comment.getTag()))) {
                encounter.setData(String.valueOf(comment.getTag()), value);
            }
        }

        ArrayList<String> qualifiersIds = new ArrayList<>();
        for (int i = 0; i < qualifiersContainer.getChildCount(); i++) {
            LeadsCheckableLinearLayout qualifier = (LeadsCheckableLinearLayout) qualifiersContainer.getChildAt(i);
            // The id is the part before the first underscore of the id_checked tag; the tag is
            // then refreshed to the current checked state.
            String qualifierId = ((String)qualifier.getTag()).split("_")[0];
            qualifier.setTag(qualifierId + "_" + String.valueOf(qualifier.isChecked()));

            // updateQualifiersById is called for every qualifier, checked or not; only checked ids
            // are collected into the encounter.
            getModel().updateQualifiersById(qualifierId);
            if (qualifier.isChecked()) {
                qualifiersIds.add(qualifierId);
            }
        }
        encounter.setQualifiersIdArray(qualifiersIds);

        // The synchronized flag is reset to false before saving, and finishEditing then ends
        // editing.
        encounter.setIsSynchronized(false);
        getModel().saveEncounter(encounter);
        finishEditing();
    }

    /**
     * Returns a new detached TextView when the row has no field_label TextView, so callers never
     * get null; text set on that view is neither shown nor saved.
     */
    private TextView getLabelView(LinearLayout fieldView) {
        return fieldView.findViewById(R.id.field_label) instanceof TextView? (TextView) fieldView.findViewById(R.id.field_label) : new TextView(getActivity());
    }

    /**
     * Same fallback as getLabelView: a detached ImageView replaces a missing field_icon, so icon
     * updates on such rows have no visible effect.
     */
    private ImageView getIconView(LinearLayout fieldView) {
        return fieldView.findViewById(R.id.field_icon) instanceof ImageView? (ImageView) fieldView.findViewById(R.id.field_icon) : new ImageView(getActivity());
    }

    /**
     * A detached EditText stands in when field_data is missing, so reading it gives empty text and
     * saving writes an empty string for that tag.
     */
    private EditText getDataView(LinearLayout fieldView) {
        return fieldView.findViewById(R.id.field_data) instanceof EditText? (EditText) fieldView.findViewById(R.id.field_data) : new EditText(getActivity());
    }

    private void setIconForUrl(ImageView iconView, String url, Integer icon) {

        // The icon is hidden unless URLUtil accepts the text as a URL and the type maps to a
        // drawable; the listener captures the URL as it is at this call.
        if (!URLUtil.isValidUrl(url) || icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(getActivity(), icon));
            iconView.setVisibility(View.VISIBLE);
            iconView.setOnClickListener(new UrlClickListener(url));
        }
    }

    /**
     * Only the four URL-style types map to a drawable. Any other type, including ordinary field
     * tags passed by FieldTextWatcher, gets null, which hides the icon.
     */
    private Integer getIconForType(String type) {
        Integer icon = null;
        switch (type) {
            case "website": icon = R.drawable.ic_action_globe_holo_light; break;
            case "social_twitter": icon = R.drawable.ic_action_twitter_holo_light; break;
            case "social_linkedin": icon = R.drawable.ic_action_linkedin_holo_light; break;
            case "social_facebook": icon = R.drawable.ic_action_facebook_holo_light; break;
        }
        return icon;
    }

    /**
     * Label and current value of one row, handed to IntentFactory.createShareIntent keyed by field
     * tag.
     */
    public static class FieldValue {
        public String label, value;
        public FieldValue(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    private class UrlClickListener implements View.OnClickListener {

        private String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Checked again at click time, so a URL that is not valid makes the tap do nothing.
            if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                resumeRequired = false;
                IntentFactory.openUrl(getActivity(), url);
            }
        }
    }

    public class FieldTextWatcher implements TextWatcher {

        String tag;
        ImageView iconView;
        /**
         * Text captured just before each change, compared in onTextChanged to detect a real edit.
         */
        String lastText = "";

        public FieldTextWatcher(String tag, ImageView iconView) {
            this.tag = tag;
            this.iconView = iconView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sets the shared change flag once, and only if it is not yet set, the text differs
            // from before, and old and new are not both empty. Typing into an empty field sets it;
            // an empty-to-empty change does not.
            if (!hasChanges() && !String.valueOf(s).equals(lastText) && (!TextUtils.isEmpty(s) || !TextUtils.isEmpty(lastText))) {
                setHasChanges(true);
                lastText = "";
            }
            // Re-evaluated on every change, so a URL row shows its icon as soon as its text
            // becomes a valid URL and hides it again when it stops being one.
            setIconForUrl(iconView, String.valueOf(s), getIconForType(tag));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
