/*
 * Chooses the grouping key that sections an lns list, returning an AuthApi implementation picked
 * from the sort descriptor's type. A missing sort, an empty type, "alpha" and any unrecognised
 * type all yield FirstLetterKey, the last with an error logged. The module and category matter
 * only for date sorting, and the module data only for field sorting.
 */
package com.alsadex.modules.lns.list.adapters;

import android.text.TextUtils;

import com.alsadex.modules2.LnsModuleData;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsModule;
import com.alsadex.models.LnsSort;
import com.alsadex.modules.lns.list.groups.keys.BooleanKey;
import com.alsadex.modules.lns.list.groups.keys.DateKey;
import com.alsadex.modules.lns.list.groups.keys.DateTimeKey;
import com.alsadex.modules.lns.list.groups.keys.FirstLetterKey;
import com.alsadex.modules.lns.list.groups.keys.FlagKey;
import com.alsadex.modules.lns.list.groups.keys.AuthApi;
import com.alsadex.modules.lns.list.groups.keys.StringKey;

import timber.log.Timber;

import java.util.TimeZone;

public class SortAdapterFactory {

    /**
     * zone reaches only the date keys; m may be null, and then the module counts as not being
     * news.
     */
    public static AuthApi createSortAdapter(LnsSort sort, TimeZone zone, LnsModuleData lnsModuleData, LnsModule m,
                                                     LnsCategory category) {
        AuthApi adapter;

        if (sort == null) {
            adapter = new FirstLetterKey();
        }
        else {
            if (TextUtils.isEmpty(sort.getType())) {
                adapter = new FirstLetterKey();
            }
            else {
                if (sort.getType().equals("alpha")) {
                    adapter = new FirstLetterKey();
                }
                else if (sort.getType().equals("date")) {
                    // News modules get DateKey with the zone alone; all others, including a null
                    // module, get DateTimeKey with the zone and the category.
                    if (m != null && "news".equals(m.getType())) {
                        adapter = new DateKey(zone);
                    }
                    else {
                        adapter = new DateTimeKey(zone, category);
                    }
                }
                else if (sort.getType().equals("highlight")) {
                    adapter = new BooleanKey("Highlighted", "Others");
                }
                else if (sort.getType().equals("visit")) {
                    adapter = new FlagKey("My Visit", "Others");
                }
                else if (sort.getType().equals("field")) {
                    // A field sort builds StringKey from the field description id and the module
                    // data; without an id it logs and falls back the same way an unknown type
                    // does.
                    if (!TextUtils.isEmpty(sort.getFieldDescriptionId())) {
                        adapter = new StringKey(sort.getFieldDescriptionId(), lnsModuleData);
                    }
                    else {
                        Timber.e("Unknown lns sort %s", sort);
                        adapter = new FirstLetterKey();
                    }
                }
                else {
                    // Unrecognised types are logged together with the whole sort and fall back to
                    // FirstLetterKey instead of failing.
                    Timber.e("Unknown lns sort %s", sort);
                    adapter = new FirstLetterKey();
                }
            }
        }

        return adapter;
    }

}
