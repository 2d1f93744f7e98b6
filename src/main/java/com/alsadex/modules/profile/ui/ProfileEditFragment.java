/*
 * Builds an edit form for the user's own profile. loadData pairs each editable field description
 * of the profile structure with the value stored for it, and onDataLoaded turns that list into
 * label and EditText pairs. The fields and inputs lists are filled in step, so index i of one
 * matches index i of the other, which onClick relies on to find changes. Saving starts
 * UpdateProfileInfoService and disables the button until an UpdateResult arrives on the main
 * thread; success closes the form and failure shows a retry toast.
 */
package com.alsadex.modules.profile.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsSection;
import com.alsadex.models.LnsStructure;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.services.UpdateProfileInfoService;
import com.alsadex.utils.BooleanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit form of the user's own profile: one text field per editable field of the account's
 * structure, filled or not.
 * Saving sends the changed values (keyed by field description id) with
 * {@link UpdateProfileInfoService}; the form closes once the server accepted them.
 */
public class ProfileEditFragment extends GEBasicFragment<ProfileModule, HeaderStyle> implements View.OnClickListener {

    private LinearLayout fieldsLayout;
    private Button saveButton;
    /**
     * Parallel to inputs: both are cleared and refilled together in onDataLoaded and always keep
     * the same size.
     */
    private final List<LnsField> fields = new ArrayList<>();
    private final List<EditText> inputs = new ArrayList<>();

    public static ProfileEditFragment newInstance(Bundle extras) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        // A null bundle is replaced by an empty one, so the fragment always has arguments.
        fragment.setArguments(extras == null ? new Bundle() : extras);
        return fragment;
    }

    public ProfileEditFragment() {
    }

    @Override
    protected ProfileModule createModel() {
        return ProfileModule.getInstance(getEventId());
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile_edit;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        fieldsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_profile_edit_fields);
        saveButton = (Button) view.findViewById(R.id.button_profile_edit_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected Object loadData() {
        List<LnsField> editable = new ArrayList<>();
        LnsEntity entity = getModel().getProfileEntity();
        // The structure is read only when a profile exists, because the field query below needs
        // the entity's id. No profile or no structure gives an empty list.
        LnsStructure structure = entity == null ? null : getModel().getStructure();
        if (structure != null) {
            // All stored fields of this profile entity are loaded in one query, then matched
            // against each description in memory.
            List<LnsField> all = Application.getInstance().getSession(getEventId()).getLnsFieldDao().queryBuilder()
                    .where(LnsFieldDao.Properties.IdEntity.eq(entity.getId())).list();
            for (LnsSection section : structure.getLnsSectionList()) {
                for (LnsFieldDescription description : section.getLnsFieldDescriptionList()) {
                    if (BooleanUtils.isTrue(description.getEditable())) {
                        // the profile's value where it holds one, else an empty field to fill in
                        LnsField field = new LnsField();
                        // The scan never stops early, so if two stored fields share a description
                        // id the last one wins. With no match, the blank LnsField made above is
                        // used.
                        for (LnsField held : all) {
                            if (description.getId().equals(held.getIdFieldDescription())) {
                                field = held;
                            }
                        }
                        // The description is attached so onDataLoaded can read its name without
                        // another query.
                        field.setLnsFieldDescription(description);
                        editable.add(field);
                    }
                }
            }
        }
        return editable;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // The result can arrive after the activity or view is gone; building views then would have
        // no context, so the result is dropped.
        if (getActivity() == null || fieldsLayout == null) {
            return;
        }
        fields.clear();
        inputs.clear();
        // Clearing first keeps a reload from doubling the form.
        fieldsLayout.removeAllViews();
        int textColor = getThemeSettings().getContentTextColor();
        for (LnsField field : (List<LnsField>) result) {
            TextView label = new TextView(getActivity());
            label.setText(field.getLnsFieldDescription().getName());
            label.setTextColor(textColor);
            fieldsLayout.addView(label);

            EditText input = new EditText(getActivity());
            input.setText(field.getStringValue());
            fieldsLayout.addView(input);

            fields.add(field);
            inputs.add(input);
        }
        saveButton.setEnabled(!fields.isEmpty());
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            String value = inputs.get(i).getText().toString();
            String old = fields.get(i).getStringValue();
            // A stored null is compared as an empty string, so an untouched blank field is not a
            // change. For example, old null with input "" is skipped, while old "Paris" with input
            // "Lyon" is sent under its description id.
            if (!TextUtils.equals(value, old == null ? "" : old)) {
                data.put(fields.get(i).getIdFieldDescription(), value);
            }
        }
        // When nothing changed, the form closes without calling the server.
        if (data.isEmpty()) {
            close();
            return;
        }
        // Disabled to block a second save while one is pending; onEventMainThread enables it again
        // whatever the result.
        saveButton.setEnabled(false);
        UpdateProfileInfoService.start(getActivity(), getEventId(), data);
    }

    /**
     * Receives the service's result through the event bus. On failure the form stays open with the
     * user's edits, so the save can be retried.
     */
    public void onEventMainThread(UpdateProfileInfoService.UpdateResult result) {
        saveButton.setEnabled(true);
        if (result.success) {
            close();
        } else {
            Toast.makeText(getActivity(), R.string.error_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    private void close() {
        // Closing removes this fragment only when it is hosted by GEMainActivity; in any other
        // activity nothing happens.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).removeLastFragment();
        }
    }
}
