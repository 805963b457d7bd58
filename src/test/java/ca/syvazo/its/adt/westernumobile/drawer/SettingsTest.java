/*
 * Drives the Settings screen reached through the drawer's entry 20 and checks that its rows take
 * effect. Module switches remove and restore drawer rows, and the analytics switch shows up in the
 * log. The version rows show the build's values, and the support and what's-new rows start their
 * activities. Each test starts the app and opens Settings anew through settings(), then works on
 * the preference fragment held in settings_container.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import ca.syvazo.its.adt.westernumobile.AppTest;
import ca.syvazo.its.adt.westernumobile.ContactWTSActivity;
import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.ReleaseNotesActivity;
import ca.syvazo.its.adt.westernumobile.SettingsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Settings, opened from the drawer: module switches, analytics, version rows, support, what's new. */
public class SettingsTest extends AppTest {

    @Test
    public void moduleSwitchHidesItsDrawerEntryAndShowsItAgain() {
        startApp();
        // The module list opens as a further SettingsActivity, so its fragment is taken from that
        // newly started activity.
        settings().findPreference("modules_screen").performClick();
        PreferenceFragmentCompat modules = fragment(startedActivity(SettingsActivity.class));
        // The schedules may not be switched off (the server's user_disable is 0 for them).
        assertFalse(modules.findPreference("exam").isEnabled());
        assertFalse(modules.findPreference("class").isEnabled());

        // The first click switches Maps off, and settle lets the drawer rebuild before it is read.
        modules.findPreference("maps").performClick();
        settle();
        assertFalse(drawerRows().contains("Maps"));

        modules.findPreference("maps").performClick();
        settle();
        // Switched back on, Maps returns to its own place directly above OWL, not to the end of
        // the list.
        assertEquals(drawerRows().indexOf("OWL") - 1, drawerRows().indexOf("Maps"));
    }

    @Test
    public void analyticsSwitchReachesTheTracker() {
        startApp();
        Preference analytics = settings().findPreference("analytics");

        // Assumes analytics starts enabled: the first click must log false, and the second true.
        analytics.performClick();
        assertEquals("collection enabled false", lastAnalyticsLog());
        analytics.performClick();
        assertEquals("collection enabled true", lastAnalyticsLog());
    }

    @Test
    public void versionRowsShowTheAppsVersion() {
        startApp();
        PreferenceFragmentCompat settings = settings();

        assertEquals("2.14", settings.findPreference("version_number").getSummary());
        assertEquals("89", settings.findPreference("version_code").getSummary());
        // The version row is shown disabled, so it cannot be clicked.
        assertFalse(settings.findPreference("version_number").isEnabled());
    }

    @Test
    public void supportOpensContactAndWhatsNewTheReleaseNotes() {
        startApp();
        PreferenceFragmentCompat settings = settings();

        settings.findPreference("support").performClick();
        // isShown is true only when the view and every ancestor are visible and attached.
        assertTrue(startedActivity(ContactWTSActivity.class).findViewById(R.id.description).isShown());

        settings.findPreference("whats_new").performClick();
        WebView page = startedActivity(ReleaseNotesActivity.class).findViewById(R.id.web_view);
        // The WebView shadow records the last URL loaded into the view.
        assertEquals("https://www.campus.example/its/mobile/release_notes.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The Settings screen that the drawer's Settings entry opens. */
    private PreferenceFragmentCompat settings() {
        openDrawerEntry(20);
        return fragment(startedActivity(SettingsActivity.class));
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity settings) {
        // The cast fails if settings_container holds a fragment of another type.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static String lastAnalyticsLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Takes the newest message under the analytics tag; if nothing was logged, get(-1) throws
        // and the test errors.
        return logs.get(logs.size() - 1).msg;
    }
}
