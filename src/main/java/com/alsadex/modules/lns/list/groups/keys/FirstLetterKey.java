package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;
import android.text.TextUtils;

import com.alsadex.modules.lns.list.LnsCursorReader;
import com.alsadex.utils.AccentFolding;

/**
 * Groups rows by the upper-case ASCII first letter of the parent id; rows with no cursor or an
 * empty parent id share key 0.
 */
public class FirstLetterKey implements AuthApi {
    @Override
    public CharSequence getLabel(Cursor cursor) {
        // The key is a character code, so casting it back to char yields the group letter; key 0
        // gives the NUL character.
        return String.valueOf((char) (int) getKey(cursor));
    }

    @Override
    public long getKey(Cursor cursor) {
        if (cursor != null) {
            String id_parent = LnsCursorReader.getParentId(cursor);
            if (! TextUtils.isEmpty(id_parent)) {
                return AccentFolding.foldToAsciiUpper(id_parent.charAt(0));
            }
        }
        return 0;
    }
}
