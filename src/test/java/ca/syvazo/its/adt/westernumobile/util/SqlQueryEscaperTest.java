/*
 * Inserts a building whose name contains an apostrophe through the content provider. It then
 * queries with a LIKE selection built by string concatenation, with the search term passed through
 * SqlQueryEscaper. The selection must stay valid SQL and still find the row.
 */
package ca.syvazo.its.adt.westernumobile.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlQueryEscaperTest {
    @Test
    public void buildingSearchFindsNamesWithQuotes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "King's College");
        resolver.insert(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, values);

        // The selection the map search builds.
        String selection = "name like '%" + SqlQueryEscaper.escapeSingleQuotes("king's") + "%'";
        try (Cursor cursor = resolver.query(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, new String[]{"name"}, selection, null, "name")) {
            cursor.moveToFirst();
            // SQLite's LIKE ignores ASCII case, so "king's" matches "King's College"; the count
            // assumes no other building name matches.
            assertEquals(1, cursor.getCount());
            assertEquals("King's College", cursor.getString(0));
        }
    }
}
