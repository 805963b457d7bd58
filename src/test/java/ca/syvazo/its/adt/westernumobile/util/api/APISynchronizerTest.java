/*
 * Runs APISynchronizeTask.call on the test thread against the test server. What it leaves in the
 * content provider's tables and in shared preferences is compared with the server's data files
 * under stubs/server/data. One test checks a full first sync. One checks that a second sync brings
 * only changes, by deleting a local row and editing a server row through AppTest.change. One
 * checks that a sync with no session clears the login flag and the cached schedules.
 */
package ca.syvazo.its.adt.westernumobile.util.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import ca.syvazo.its.adt.westernumobile.AppTest;
import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background sync against the stand-in server (stubs/server/start), whose data files say what
 * the tables and preferences must hold.
 */
@RunWith(RobolectricTestRunner.class)
public class APISynchronizerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void syncFillsTablesAndPreferencesFromTheServer() throws Exception {
        // Opens a server session and sets the logged-in flag, so the sync also fetches the
        // student's schedules.
        new NetworkHelper().postData(Settings.STUDENT_LOGIN, String.format(Settings.STUDENT_LOGIN_FORM, "amartin", "mustangs1"));
        prefs(R.string.pref_key).edit().putBoolean("isLoggedIn", true).commit();

        // call() runs synchronously, so the tables and preferences are filled when it returns.
        new APISynchronizeTask(context).call();

        assertEquals(data("modules.json").getJSONArray("modules").length(), count(WesternProviderContract.MODULE_TABLE_CONTENTURI));
        assertEquals(rows("campus_buildings/buildings").length(), count(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI));
        assertEquals(rows("campus_buildings/maps").length(), count(WesternProviderContract.MAPS_TABLE_CONTENTURI));
        assertEquals(rows("news/news-articles").length(), count(WesternProviderContract.NEWS_TABLE_CONTENTURI));
        assertEquals(rows("franchise/eateries").length(), count(WesternProviderContract.RESTAURANTS_TABLE_CONTENTURI));
        assertEquals(7, count(WesternProviderContract.FRANCHISES_TABLE_CONTENTURI));
        assertEquals(rows("academic_dates/academic-dates").length(), count(WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI));
        assertEquals(rows("campus_events/event-calendar").length(), count(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI));
        assertEquals(rows("campus_events/service-disruptions").length(), count(WesternProviderContract.DISRUPTIONS_TABLE_CONTENTURI));
        assertEquals(rows("mustangs/sports-news").length(), count(WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI));
        assertEquals(rows("mustangs/varsity-sports").length(), count(WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI));
        assertEquals(rows("faculties/faculties").length(), count(WesternProviderContract.FACULTIES_TABLE_CONTENTURI));
        assertEquals(7, count(WesternProviderContract.FACULTIES_FACTS_TABLE_CONTENTURI));
        assertEquals(rows("faculties/law-news").length(), count(WesternProviderContract.LAW_NEWS_TABLE_CONTENTURI));
        assertEquals(rows("faculties/law-events").length(), count(WesternProviderContract.LAW_EVENTS_TABLE_CONTENTURI));
        // links.json is a top-level array, not an object with a named array.
        assertEquals(new JSONArray(read("links.json")).length(), count(WesternProviderContract.LINKS_TABLE_CONTENTURI));

        assertEquals(data("announcement.json").getString("announcement"),
                prefs(R.string.announcement_preferences).getString("announcement", null));
        assertEquals(data("weather.json").getString("icon_id"), prefs(R.string.weather_preferences).getString("icon_id", null));
        // The default of 0 makes a missing key fail.
        assertEquals(1, prefs(R.string.module_preferences).getInt("pager_student_gazette", 0));
        // Classes are stored as one string; only one course title is looked for.
        assertTrue(prefs(R.string.preference_file_key).getString("classes", "").contains("Linear Algebra I"));
        // Exams grouped by subject: CS 1026A, then both MATH 1600A exams.
        JSONArray exams = new JSONArray(prefs(R.string.preference_class).getString("exams", "[]"));
        assertEquals(2, exams.length());
        assertEquals(2, exams.getJSONArray(1).length());
    }

    @Test
    public void secondSyncBringsOnlyWhatChangedOnTheServer() throws Exception {
        // The first sync fills every table, so the second has something to compare against.
        new APISynchronizeTask(context).call();
        // A row the server still has but that is gone here shows whether unchanged data comes again.
        context.getContentResolver().delete(WesternProviderContract.NEWS_TABLE_CONTENTURI, "_id = 101", null);
        JSONObject disruption = rows("campus_events/service-disruptions").getJSONObject(1);
        // The finally block puts the server's row back, so other tests see the original data.
        try {
            // Edits a copy made through toString, so the original object stays intact for the
            // restore.
            AppTest.change("campus_events/service-disruptions", new JSONObject(disruption.toString()).put("title", "Wifi maintenance moved"));

            new APISynchronizeTask(context).call();

            try (Cursor c = context.getContentResolver().query(WesternProviderContract.DISRUPTIONS_TABLE_CONTENTURI,
                    new String[]{"title"}, "_id = " + disruption.getInt("id"), null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("Wifi maintenance moved", c.getString(0));
            }
            // One row fewer than the file shows that deleted row 101 was not sent again, while the
            // changed disruption was.
            assertEquals(rows("news/news-articles").length() - 1, count(WesternProviderContract.NEWS_TABLE_CONTENTURI));
        } finally {
            AppTest.change("campus_events/service-disruptions", disruption);
        }
    }

    @Test
    public void syncWithoutSessionLogsTheStudentOut() {
        // The flag is set with no login, so the sync runs without a session.
        prefs(R.string.pref_key).edit().putBoolean("isLoggedIn", true).putString("classes", "[]").commit();
        prefs(R.string.exam_pref_key).edit().putString("exams", "[]").putBoolean("hasDownloaded", true).commit();

        new APISynchronizeTask(context).call();

        // Defaults are the opposite of the expected value, so each flag must be present and false,
        // not just absent.
        assertFalse(prefs(R.string.pref_key).getBoolean("isLoggedIn", true));
        // A null default means the schedule keys must be removed, not just emptied.
        assertNull(prefs(R.string.class_pref_key).getString("classes", null));
        assertNull(prefs(R.string.exam_pref_key).getString("exams", null));
        assertFalse(prefs(R.string.exam_pref_key).getBoolean("hasDownloaded", true));
    }

    private SharedPreferences prefs(int name) {
        return context.getSharedPreferences(context.getString(name), Context.MODE_PRIVATE);
    }

    private int count(Uri table) {
        // A null projection and a null selection return every row; try-with-resources closes the
        // cursor.
        try (Cursor c = context.getContentResolver().query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static String read(String file) throws Exception {
        // The path is relative to the directory the tests run in, and the file is decoded as
        // UTF-8.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8);
    }

    private static JSONObject data(String file) throws Exception {
        return new JSONObject(read(file));
    }

    private static JSONArray rows(String set) throws Exception {
        // A set name maps to a file under rows/; for example, "news/news-articles" reads
        // rows/news/news-articles.json.
        return new JSONArray(read("rows/" + set + ".json"));
    }
}
