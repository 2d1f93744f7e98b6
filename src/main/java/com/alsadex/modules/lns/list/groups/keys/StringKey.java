package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;

import com.alsadex.modules.lns.list.LnsCursorReader;
import com.alsadex.modules2.LnsModuleData;

/**
 * Groups rows by the sorted field's value (column 10, lf's string value, that LnsListRequest selects
 * for a "field" sort); the value and source passed to the constructor are stored but not read here.
 */
public class StringKey implements AuthApi {
    private String value;
    private LnsModuleData source;

    public StringKey(String value, LnsModuleData source) {
        this.value = value;
        this.source = source;
    }

    @Override
    public CharSequence getLabel(Cursor cursor) {
        return LnsCursorReader.getFieldValue(cursor);
    }

    @Override
    public long getKey(Cursor cursor) {
        String name = LnsCursorReader.getFieldValue(cursor);
        // A null name gives key 0; a name whose hash is also 0 ends up in that same group.
        return (name != null ? name.hashCode() : 0);
    }
}
