package com.alsadex.modules.myagenda;

import android.support.v4.app.Fragment;

import com.alsadex.modules.myagenda.calendar.MyAgendaCalendarFragment;
import com.alsadex.modules.myagenda.login.MyAgendaLoginFragment;
import com.alsadex.modules2.MyAgendaProvider;

/**
 * Chooses the agenda screen: the calendar once the agenda was downloaded, the login form that
 * downloads it otherwise.
 */
public class MyAgendaFragmentFactory {

    public static Fragment create() {
        // Any group at all counts as a downloaded agenda. With no group, the login form is shown.
        if (MyAgendaProvider.getInstance().hasGroups()) {
            return new MyAgendaCalendarFragment();
        }
        return new MyAgendaLoginFragment();
    }
}
