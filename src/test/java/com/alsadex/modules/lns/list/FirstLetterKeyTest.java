package com.alsadex.modules.lns.list;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.alsadex.modules.lns.list.groups.keys.FirstLetterKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list screen groups its rows under the folded first letter of their sort text. */
@RunWith(RobolectricTestRunner.class)
public class FirstLetterKeyTest {

    @Test
    public void rowsGroupUnderTheirFoldedFirstLetter() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "id_parent"});
        cursor.addRow(new Object[]{1, "élan"});
        cursor.addRow(new Object[]{2, null});
        FirstLetterKey key = new FirstLetterKey();

        cursor.moveToFirst();
        assertEquals('E', key.getKey(cursor));
        assertEquals("E", key.getLabel(cursor).toString());
        cursor.moveToNext();
        assertEquals(0, key.getKey(cursor));
    }
}
