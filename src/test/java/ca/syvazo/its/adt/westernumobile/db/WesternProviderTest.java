/*
 * Exercises the content provider through the application's ContentResolver, with no activity
 * started. Each test inserts its own rows through insert(), then queries, updates or deletes
 * through the same table URIs and reads results back with column().
 */
package ca.syvazo.its.adt.westernumobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider as the manifest registers it, on the table paths and with the selections the
 * screens and the sync use.
 */
@RunWith(RobolectricTestRunner.class)
public class WesternProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate name and value, so an odd count throws on the missing value and a
     * non-String name fails the cast. Each value is stored through String.valueOf, so 7 goes in as
     * "7".
     */
    private Uri insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return resolver.insert(uri, values);
    }

    /**
     * Selection arguments are always null, so any value sits inline in the selection.
     * try-with-resources closes the cursor.
     */
    private List<String> column(Uri uri, String column, String selection, String sortOrder) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, null, sortOrder)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndex(column)));
            }
        }
        return values;
    }

    @Test
    public void insertedNewsIsQueriedBySourceNewestFirst() {
        Uri uri = insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, "_id", 7, "title", "Old", "source", "western", "publication_date", 100);
        insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, "title", "New", "source", "western", "publication_date", 200);
        insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, "title", "Gazette", "source", "gazette", "publication_date", 300);

        // The returned URI ends with the row's id, here the _id given as 7.
        assertEquals("7", uri.getLastPathSegment());
        // The source filter drops Gazette, and the rest come newest first, 200 before 100.
        assertEquals(List.of("New", "Old"), column(WesternProviderContract.NEWS_TABLE_CONTENTURI, "title",
                "source = 'western'", "publication_date DESC"));
    }

    @Test
    public void drawerModulesComeInListOrderAndSwitchOff() {
        insert(WesternProviderContract.MODULE_TABLE_CONTENTURI, "_id", 4, "title", "Eateries", "list_order", 2, "local_state", 1, "global_state", 1);
        insert(WesternProviderContract.MODULE_TABLE_CONTENTURI, "_id", 1, "title", "Maps", "list_order", 1, "local_state", 1, "global_state", 1);
        String drawer = "local_state = 1 AND global_state = 1";
        // With no sort order given, Maps is expected before Eateries although it was inserted
        // after it; both rows have 1 in both state columns.
        assertEquals(List.of("Maps", "Eateries"), column(WesternProviderContract.MODULE_TABLE_CONTENTURI, "title", drawer, null));

        ContentValues off = new ContentValues();
        off.put("local_state", 0);
        // Turning local_state off for _id 1 is enough to drop Maps from the drawer selection.
        resolver.update(WesternProviderContract.MODULE_TABLE_CONTENTURI, off, "_id = 1", null);

        assertEquals(List.of("Eateries"), column(WesternProviderContract.MODULE_TABLE_CONTENTURI, "title", drawer, null));
    }

    @Test
    public void mapShowsOnlyItsBuildings() {
        insert(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, "_id", 1, "name", "Library");
        insert(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, "_id", 2, "name", "Arena");
        insert(WesternProviderContract.MAPS_TABLE_CONTENTURI, "_id", 5, "name", "Study");
        insert(WesternProviderContract.MAP_BUILDING_TABLE_CONTENTURI, "map_id", 5, "building_id", 1);

        // The selection is given with its own leading WHERE and a table-qualified column. Building
        // 2 has no link to map 5, so only Library comes back.
        assertEquals(List.of("Library"), column(WesternProviderContract.MAP_BUILDING_TABLE_CONTENTURI, "name",
                " WHERE map_building.map_id=5", null));
    }

    /** An image row that the images table refuses (its id is taken) goes into no other table. */
    @Test
    public void refusedImageGoesNowhereElse() {
        insert(WesternProviderContract.IMAGES_TABLE_CONTENTURI, "_id", 1, "filename", "a.png");

        // The second insert reuses _id 1 and returns null. The module images table is expected to
        // hold no filename at all, neither a.png nor b.png.
        assertNull(insert(WesternProviderContract.IMAGES_TABLE_CONTENTURI, "_id", 1, "filename", "b.png"));
        assertEquals(List.of(), column(WesternProviderContract.MODULE_IMAGES_TABLE_CONTENTURI, "filename", null, null));
    }

    @Test
    public void deletedEventIsGone() {
        insert(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "_id", 1, "title", "Fair", "date", 10);
        insert(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "_id", 2, "title", "Concert", "date", 20);

        resolver.delete(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "_id = 1", null);

        // Sorted by date, Concert is the only row left after the delete by _id.
        assertEquals(List.of("Concert"), column(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "title", null, "date"));
    }

    @Test
    public void resetEmptiesEveryTable() {
        insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, "title", "Old", "source", "western");
        insert(WesternProviderContract.LINKS_TABLE_CONTENTURI, "title", "Alumni", "module_id", 18);

        // A delete and then an insert with no values are both sent to the reset URI, in that
        // order, before the tables are read.
        resolver.delete(WesternProviderContract.APP_RESET_CONTENTURI, null, null);
        resolver.insert(WesternProviderContract.APP_RESET_CONTENTURI, null);

        assertEquals(List.of(), column(WesternProviderContract.NEWS_TABLE_CONTENTURI, "title", null, null));
        assertEquals(List.of(), column(WesternProviderContract.LINKS_TABLE_CONTENTURI, "title", null, null));
    }
}
