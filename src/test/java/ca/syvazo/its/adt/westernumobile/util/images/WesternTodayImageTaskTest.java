package ca.syvazo.its.adt.westernumobile.util.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Against the stand-in server (stubs/server/start), which lists three home photos. */
@RunWith(RobolectricTestRunner.class)
public class WesternTodayImageTaskTest {

    @Test
    public void homePhotosAreStoredInFilesAndTheImagesTable() {
        Context context = RuntimeEnvironment.getApplication();

        new WesternTodayImageTask(context).call();

        try (Cursor c = context.getContentResolver().query(WesternProviderContract.IMAGES_TABLE_CONTENTURI,
                new String[]{"filename", "filename_blurred"}, null, null, null)) {
            assertEquals(3, c.getCount());
            while (c.moveToNext()) {
                // Columns 0 and 1 follow the projection's order; File.length() also gives 0 for a
                // missing file, so a row naming no written file fails here.
                assertTrue(new File(context.getFilesDir(), c.getString(0)).length() > 0);
                assertTrue(new File(context.getFilesDir(), c.getString(1)).length() > 0);
            }
        }
        // Zero is the default passed to getLong, so this fails both when nothing was stored and
        // when zero was stored.
        assertNotEquals(0, context.getSharedPreferences(context.getString(R.string.image_preferences_file_key), Context.MODE_PRIVATE)
                .getLong("imageTimestamp", 0));
    }
}
