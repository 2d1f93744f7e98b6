package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;

import com.alsadex.modules.lns.list.LnsCursorReader;

/**
 * Favourite rows get key 0 and the true label; all other rows get key 1 and the false label.
 */
public class FlagKey implements AuthApi {
    private CharSequence trueLabel;
    private CharSequence falseLabel;

    public FlagKey(CharSequence trueLabel, CharSequence falseLabel) {
        this.trueLabel = trueLabel;
        this.falseLabel = falseLabel;
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        return (getKey(cursor) == 0) ? trueLabel : falseLabel;
    }

    @Override
    public long getKey(Cursor cursor) {
        return LnsCursorReader.isFavorite(cursor) ? 0 : 1;
    }
}
