/*
 * Picks the screen for an attendee directory module. When a profile account exists and the module
 * id matches a stored module, it returns the module fragment; otherwise it returns the profile
 * fragment created with true. A failure while reading the profile is logged and also leads to the
 * profile fragment.
 */
package com.alsadex.modules.attendeedirectory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.dao.AttendeeDirectoryModuleDao;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.profile.ProfileFragmentFactory;

import java.util.List;

import logging.core.Logger;

public class AttendeeDirectoryModuleFragmentDispatcher {

    public static Fragment createFragment(long eventId, String moduleId) {
        // Same as the three-argument form with a new empty bundle.
        return createFragment(eventId, moduleId, new Bundle());
    }

    public static Fragment createFragment(long eventId, String moduleId, Bundle args) {
        LnsEntity account = null;

        try {
            account = ProfileModule.getInstance(eventId).getProfileEntity();
        }
        catch (Exception e) {
            Logger.error(e, "Error while getting account in AttendeeDirectoryModuleFragmentDispatcher");
            return ProfileFragmentFactory.createFragment(true);
        }

        if (account != null) {
            // Only the first matching row is used. Its id is written into the caller's args under
            // "args_module_id" before putEventId adds the event id, so the passed bundle is
            // changed.
            List<AttendeeDirectoryModule> modules = Application.getInstance().getCurrentSession().getAttendeeDirectoryModuleDao().queryBuilder().where(AttendeeDirectoryModuleDao.Properties.Id.eq(moduleId)).list();
            if (modules.size() > 0) {
                args.putString("args_module_id", modules.get(0).getId());
                return AttendeeDirectoryModuleFragment.newInstance(AttendeeDirectoryModuleFragment.putEventId(args, eventId));
            }
        }

        return ProfileFragmentFactory.createFragment(true);
    }
}
