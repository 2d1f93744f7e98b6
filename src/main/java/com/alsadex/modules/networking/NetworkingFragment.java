/*
 * Shows the user's own card name, a button to scan someone's card and the list of contacts
 * exchanged so far. loadData returns the module's contacts. onDataLoaded binds them to
 * ContactsAdapter and keeps them in contacts, so onItemClick can map a tapped position to the
 * encounter id it passes to EncounterDetailsFragment. The scan button and row taps act only inside
 * GEMainActivity. fullName builds the shown name for both the card and each contact row.
 */
package com.alsadex.modules.networking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.NetworkingHeaderStyle;
import com.alsadex.models.Encounter;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.networking.encounters.details.EncounterDetailsFragment;
import com.alsadex.modules2.NetworkingModule;

import java.util.List;

/**
 * The networking module once the user's card exists: the card's name, a button to scan the card
 * of someone met, and the contacts exchanged so far. A tap on a contact opens it.
 */
public class NetworkingFragment extends GEBasicFragment<NetworkingModule, NetworkingHeaderStyle>
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView cardView;
    private Button scanButton;
    private ListView listView;
    private View emptyView;
    /**
     * The same list instance is given to the adapter, so a list position is also an index here.
     */
    private List<Encounter> contacts;

    public NetworkingFragment() {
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
        return R.layout.fragment_networking;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        cardView = (TextView) view.findViewById(R.id.textview_networking_card);
        scanButton = (Button) view.findViewById(R.id.button_networking_scan);
        listView = (ListView) view.findViewById(R.id.listview_networking_contacts);
        // Shown by the ListView when there are no contacts.
        emptyView = view.findViewById(android.R.id.empty);
        scanButton.setOnClickListener(this);
    }

    @Override
    protected Object loadData() {
        return getModel().getContacts();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        if (getActivity() == null || listView == null) {
            return;
        }
        Encounter card = getModel().getMyCard();
        // Without a card, the text is set to null, leaving the card line empty.
        cardView.setText(card == null ? null : fullName(card));

        contacts = (List<Encounter>) result;
        final int textColor = getThemeSettings().getContentTextColor();
        cardView.setTextColor(textColor);
        listView.setAdapter(new ContactsAdapter(getActivity(), contacts, textColor));
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Scanning is handed to the activity's QR code action; in any other activity a tap does
        // nothing.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).performQRCodeClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() instanceof GEMainActivity) {
            Bundle args = new Bundle();
            // No header views are added, so the clicked position indexes contacts directly.
            args.putLong(EncounterDetailsFragment.KEY_ENCOUNTER_ID, contacts.get(position).getId());
            ((GEMainActivity) getActivity()).addFragment(EncounterDetailsFragment.newInstance(args), "encounter");
        }
    }

    /**
     * Null parts become empty, and trim drops the space left by a missing part: "Ana" with a null
     * last name gives "Ana", and two nulls give "".
     */
    static String fullName(Encounter encounter) {
        String first = encounter.getFirstname() == null ? "" : encounter.getFirstname();
        String last = encounter.getLastname() == null ? "" : encounter.getLastname();
        return (first + " " + last).trim();
    }

    static class ContactsAdapter extends ArrayAdapter<Encounter> {
        private final int textColor;

        ContactsAdapter(Context context, List<Encounter> contacts, int textColor) {
            // simple_list_item_2 with text1 as the field ArrayAdapter fills. super.getView
            // inflates or recycles the row and writes the item's toString into text1, which
            // getView then overwrites with the full name.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, contacts);
            this.textColor = textColor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Encounter encounter = getItem(position);
            TextView name = (TextView) view.findViewById(android.R.id.text1);
            TextView company = (TextView) view.findViewById(android.R.id.text2);
            name.setText(fullName(encounter));
            name.setTextColor(textColor);
            // The second line shows the company, or the e-mail address when the company is null or
            // empty.
            company.setText(TextUtils.isEmpty(encounter.getCompany()) ? encounter.getMail() : encounter.getCompany());
            company.setTextColor(textColor);
            return view;
        }
    }
}
