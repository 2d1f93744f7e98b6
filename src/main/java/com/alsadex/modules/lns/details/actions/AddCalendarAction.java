/*
 * Builds a calendar-event intent from the shown entity and starts it when the action is performed.
 * The intent gets the entity's title, its descriptions joined one per line, and its start and end
 * dates.
 */
package com.alsadex.modules.lns.details.actions;

import android.content.Intent;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.utils.IntentFactory;
import com.alsadex.utils.StringUtils;

public class AddCalendarAction extends BaseLnsAction {
    /**
     * Nothing is checked and nothing is parsed, so create never drops this action.
     */
    @Override
    protected void validate() {
    }

    @Override
    protected void parseParams(String params) {
        //No params in json
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    public void perform() {
        Intent  intent =IntentFactory.createCalendarEventIntent(getEntity().getTitle(),
                StringUtils.joinNonEmptyChars(getEntity().getDescriptions(), '\n'),
                null,
                getEntity().getStartDate(),
                getEntity().getEndDate());
        getContext().startActivity(intent);
    }
    @Override
    public int getResId() {
        return resolveThemeAttr(R.attr.ic_action_calendar_day);
    }
}
