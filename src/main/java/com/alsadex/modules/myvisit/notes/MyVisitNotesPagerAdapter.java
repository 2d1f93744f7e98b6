/*
 * Supplies one notes list page per LnsModule, using the module id to build the page and the module
 * name as its tab title.
 */
package com.alsadex.modules.myvisit.notes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alsadex.models.LnsModule;
import com.alsadex.modules.lns.notes.list.LnsNotesListFragment;

import java.util.List;

public class MyVisitNotesPagerAdapter extends FragmentStatePagerAdapter {

    private List<LnsModule> modules;

    public MyVisitNotesPagerAdapter(FragmentManager fm, List<LnsModule> modules) {
        super(fm);
        this.modules = modules;
    }

    @Override
    public int getCount() {
        int cnt = 0;
        // A null module list yields zero pages.
        if (modules != null) {
            cnt += modules.size();
        }

        return cnt;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may call this again for a position whose fragment was
        // destroyed, so each call builds a new fragment.
        return LnsNotesListFragment.newInstance(modules.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return modules.get(position).getName();
    }
}
