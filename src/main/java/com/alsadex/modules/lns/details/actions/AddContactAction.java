/*
 * Starts a contact intent for the shown entity when the action is performed. perform uses the
 * title as the name and the descriptions joined by newlines as the note. It then scans the
 * entity's fields and keeps the string value of each field whose description type is address,
 * phone, email or url.
 */
package com.alsadex.modules.lns.details.actions;

import android.content.Intent;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.IntentFactory;
import com.alsadex.utils.StringUtils;

import java.util.List;

public class AddContactAction extends BaseLnsAction {
    @Override
    protected void validate() {
    }

    @Override
    protected void parseParams(String params) {
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    public void perform() {
        String address = null;
        String phone = null;
        String url = null;
        String email = null;
        String title = getEntity().getTitle();
        String note = StringUtils.joinNonEmptyChars(getEntity().getDescriptions(), '\n');

        List<LnsField> lnsFieldList = getEntity().getLnsFieldList();
        if(!CollectionUtils.isEmpty(lnsFieldList)) {
            for(final LnsField field: lnsFieldList) {
                LnsFieldDescription description = field.getLnsFieldDescription();
                // A field with no description ends perform at once, so no contact intent is
                // started even when earlier fields already matched.
                if(description == null) return;
                // Each type keeps the last matching field: with two phone fields, the second value
                // replaces the first.
                if("address".equals(description.getType())) {
                    address = field.getStringValue();
                }
                if("phone".equals(description.getType())) {
                    phone = field.getStringValue();
                }
                if("email".equals(description.getType())) {
                    email = field.getStringValue();
                }
                if("url".equals(description.getType())) {
                    url = field.getStringValue();
                }
            }
        }

        // Any of the four types with no matching field is passed as null.
        Intent intent = IntentFactory.createContactIntent(title,
                null, email, null, phone, null, address, null, url, null, note);
        getContext().startActivity(intent);
    }

    @Override
    public int getResId() {
        return resolveThemeAttr(R.attr.ic_action_add_person);
    }
}
