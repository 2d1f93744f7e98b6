package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;
import android.text.TextUtils;

import com.alsadex.modules.lns.list.LnsCursorReader;
import com.alsadex.utils.AccentFolding;

/**
 * Groups rows by the upper-case ASCII first letter of the name; rows with no cursor or an
 * empty name share key 0.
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
            String name = LnsCursorReader.getName(cursor);
            if (! TextUtils.isEmpty(name)) {
                return AccentFolding.foldToAsciiUpper(name.charAt(0));
            }
        }
        return 0;
    }
}
