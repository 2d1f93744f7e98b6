/*
 * Feeds hand-built MatrixCursor rows to two group keys of the list screen and checks the key and
 * the label each gives for the cursor's current row.
 */
package com.alsadex.modules.lns.list;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.alsadex.modules.lns.list.groups.keys.FirstLetterKey;
import com.alsadex.modules.lns.list.groups.keys.StringKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list screen groups its rows under the key of the sort that orders them. */
@RunWith(RobolectricTestRunner.class)
public class GroupKeysTest {

    @Test
    public void rowsGroupUnderTheirFoldedFirstLetter() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "id_parent"});
        cursor.addRow(new Object[]{1, "élan"});
        cursor.addRow(new Object[]{2, null});
        FirstLetterKey key = new FirstLetterKey();

        cursor.moveToFirst();
        // "élan" loses its accent and is upper-cased, so it groups under E; the next row's null
        // value gives key 0.
        assertEquals('E', key.getKey(cursor));
        assertEquals("E", key.getLabel(cursor).toString());
        cursor.moveToNext();
        assertEquals(0, key.getKey(cursor));
    }

    @Test
    public void aFieldSortGroupsRowsByTheSortedFieldValue() {
        // LnsListRequest's select: ..., 3 Description2, ..., 10 the joined field's value it orders by.
        String[] columns = new String[14];
        // The names are placeholders; only positions 3 and 10 are filled and the other cells stay
        // null.
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "c" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[14];
        row[3] = "Second line";
        row[10] = "Hall B";
        cursor.addRow(row);
        // Built with nulls, the key still takes the value at position 10, not the Description2 at
        // 3, and uses that string's hashCode as its key.
        StringKey key = new StringKey(null, null);

        cursor.moveToFirst();
        assertEquals("Hall B", key.getLabel(cursor).toString());
        assertEquals("Hall B".hashCode(), key.getKey(cursor));
    }
}
