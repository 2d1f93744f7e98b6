/*
 * Shows one encounter, loaded by id from the current session's encounter DAO. newInstance stores
 * the arguments, loadData reads KEY_ENCOUNTER_ID from them and loads the encounter, and
 * onDataLoaded fills the name and rebuilds the detail lines. addLine adds a line only for
 * non-empty text and makes it tappable when given an intent. This is how the phone, mail and site
 * lines start dial, send-to and view intents.
 */
package com.alsadex.modules.networking.encounters.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.NetworkingHeaderStyle;
import com.alsadex.models.Encounter;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.NetworkingModule;

/**
 * One contact met through networking (the "key_encounter_id" extra): its name, then one line per
 * known detail; the phone, e-mail and site lines open the matching app.
 */
public class EncounterDetailsFragment extends GEBasicFragment<NetworkingModule, NetworkingHeaderStyle> {

    /**
     * Written by NetworkingFragment when a contact is tapped, and read back in loadData.
     */
    public static final String KEY_ENCOUNTER_ID = "key_encounter_id";

    private TextView nameView;
    private LinearLayout detailsLayout;

    public static EncounterDetailsFragment newInstance(Bundle extras) {
        EncounterDetailsFragment fragment = new EncounterDetailsFragment();
        // Null extras become an empty Bundle, so loadData finds no id and the screen stays empty
        // instead of failing.
        fragment.setArguments(extras == null ? new Bundle() : extras);
        return fragment;
    }

    public EncounterDetailsFragment() {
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
        return R.layout.fragment_encounter_details;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        nameView = (TextView) view.findViewById(R.id.textview_encounter_name);
        detailsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_encounter_details);
    }

    @Override
    protected Object loadData() {
        // -1 marks a missing id; no DAO load happens then, and the result is null.
        long id = getSafeArguments().getLong(KEY_ENCOUNTER_ID, -1);
        return id == -1 ? null : Application.getInstance().getCurrentSession().getEncounterDao().load(id);
    }

    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // A null result leaves the name and detail views as laid out.
        if (getActivity() == null || nameView == null || result == null) {
            return;
        }
        Encounter encounter = (Encounter) result;
        int textColor = getThemeSettings().getContentTextColor();
        // Same name rule as NetworkingFragment.fullName: null parts become empty and the trim
        // removes the spare space.
        String first = encounter.getFirstname() == null ? "" : encounter.getFirstname();
        String last = encounter.getLastname() == null ? "" : encounter.getLastname();
        nameView.setText((first + " " + last).trim());
        nameView.setTextColor(textColor);

        // Cleared before adding, so a second load doesn't duplicate the lines.
        detailsLayout.removeAllViews();
        // Function, company and address are shown as plain lines with no action, in this order
        // before phone, mail and site.
        addLine(encounter.getFunction(), null, textColor);
        addLine(encounter.getCompany(), null, textColor);
        addLine(encounter.getAddress(), null, textColor);
        // The intent is built only for a non-empty phone; addLine would skip an empty line anyway.
        addLine(encounter.getPhone(), TextUtils.isEmpty(encounter.getPhone()) ? null
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + encounter.getPhone())), textColor);
        addLine(encounter.getMail(), TextUtils.isEmpty(encounter.getMail()) ? null
                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + encounter.getMail())), textColor);
        String site = encounter.getSite();
        if (!TextUtils.isEmpty(site) && !site.startsWith("http")) {
            site = "http://" + site;
        }
        // The line shows the stored site text, while the intent opens the address that may have
        // been prefixed.
        addLine(encounter.getSite(), TextUtils.isEmpty(site) ? null
                : new Intent(Intent.ACTION_VIEW, Uri.parse(site)), textColor);
    }

    private void addLine(String text, final Intent intent, int textColor) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(getActivity());
        line.setText(text);
        line.setTextColor(textColor);
        // setPadding takes pixels, so each line gets 8 pixels above and below.
        line.setPadding(0, 8, 0, 8);
        if (intent != null) {
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent; catching it turns such a tap into no action instead of a crash.
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        // no app to handle it
                    }
                }
            });
        }
        detailsLayout.addView(line);
    }
}
