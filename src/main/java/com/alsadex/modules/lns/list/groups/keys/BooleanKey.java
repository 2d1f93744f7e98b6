package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;

import com.alsadex.modules.lns.list.LnsCursorReader;

/**
 * Highlighted rows get key 0 and the true label; all other rows get key 1 and the false label.
 */
public class BooleanKey implements AuthApi {
    private CharSequence trueLabel;
    private CharSequence falseLabel;

    public BooleanKey(CharSequence trueLabel, CharSequence falseLabel) {
        this.trueLabel = trueLabel;
        this.falseLabel = falseLabel;
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        return (getKey(cursor) == 0) ? trueLabel : falseLabel;
    }

    @Override
    public long getKey(Cursor cursor) {
        return LnsCursorReader.isHighlighted(cursor) ? 0 : 1;
    }
}
