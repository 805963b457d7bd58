package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A newer data version on the server: the next start resets the data and syncs it again, images too. */
public class AppResetTest extends AppTest {

    @Test
    public void dataVersionBumpOnTheServerRebuildsTheTablesAndSyncsAgain() throws Exception {
        startApp();
        int serverFlash = prefs(R.string.flash_version).getInt("flash", -1);
        int articles = new JSONArray(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/rows/news/news-articles.json")), "UTF-8")).length();
        // An article gone here, which a sync that only asks for changes would not bring back.
        context().getContentResolver().delete(WesternProviderContract.NEWS_TABLE_CONTENTURI, "_id = 101", null);
        // The server's data version moves past the one this app stored at its last sync.
        prefs(R.string.flash_version).edit().putInt("flash", serverFlash - 1).commit();

        startApp();
        assertFalse(prefs(R.string.database_consistency_pref_file_key).getBoolean("isConsistent", true));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        startApp();
        assertEquals(AppReset.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        startedActivity(AppReset.class);

        assertTrue(prefs(R.string.database_consistency_pref_file_key).getBoolean("isConsistent", false));
        assertEquals(serverFlash, prefs(R.string.flash_version).getInt("flash", -1));
        try (Cursor news = context().getContentResolver().query(WesternProviderContract.NEWS_TABLE_CONTENTURI, null, null, null, null)) {
            assertEquals(articles, news.getCount());
        }
        // The home screen's image task at the next start fetches the images again.
        startApp();
        try (Cursor images = context().getContentResolver().query(WesternProviderContract.IMAGES_TABLE_CONTENTURI, null, null, null, null)) {
            assertTrue(images.getCount() > 0);
        }
    }

    private static SharedPreferences prefs(int name) {
        return context().getSharedPreferences(context().getString(name), Context.MODE_PRIVATE);
    }
}
