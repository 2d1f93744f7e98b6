/*
 * Offers the device's account names that look like email addresses as drop-down suggestions for an
 * email field. Each constructor loads the list once, and the two overrides let the drop-down
 * appear before anything is typed.
 */
package com.alsadex.common.ui.views.textviews;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private ArrayList<String> emails = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        loadAccountEmails();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAccountEmails();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAccountEmails();
    }

    /**
     * Rebuilds the list from AccountManager, keeping only names that match the platform email
     * pattern and skipping repeats, then binds a new adapter over that list.
     */
    private void loadAccountEmails() {
        emails.clear();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        for (Account account : AccountManager.get(getContext()).getAccounts()) {
            if (emailPattern.matcher(account.name).matches()) {
                if (!emails.contains(account.name))
                    emails.add(account.name);
            }
        }
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, emails);
        setAdapter(adapter);
    }

    /**
     * Always reporting enough text, together with a zero threshold, lets suggestions filter and
     * show even when the field is empty.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public int getThreshold() {
        return 0;
    }
}
