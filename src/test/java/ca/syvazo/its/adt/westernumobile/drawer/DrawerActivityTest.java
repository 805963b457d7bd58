/*
 * Exercises the main activity's navigation drawer under Robolectric, using helpers inherited from
 * AppTest to start the app, read the drawer's row labels and open entries by module number. The
 * expected rows come from the server's modules.json. Screens opened inside the app are checked by
 * fragment class, and screens outside it by the intents the shadow application records. The widget
 * test restarts the app through its launch intent with a "widget" extra. The logout test logs in
 * first, then checks that the flag, the cached schedules, the Logout row and the server session
 * are all gone.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import ca.syvazo.its.adt.westernumobile.AcademicDatesFragment;
import ca.syvazo.its.adt.westernumobile.AlumniWebFragment;
import ca.syvazo.its.adt.westernumobile.AppTest;
import ca.syvazo.its.adt.westernumobile.ClassScheduleFragment;
import ca.syvazo.its.adt.westernumobile.EateriesFragment;
import ca.syvazo.its.adt.westernumobile.EventsHolderFragment;
import ca.syvazo.its.adt.westernumobile.ExamScheduleFragment;
import ca.syvazo.its.adt.westernumobile.FacultiesFragment;
import ca.syvazo.its.adt.westernumobile.LibraryFragment;
import ca.syvazo.its.adt.westernumobile.Login;
import ca.syvazo.its.adt.westernumobile.MapsFragment;
import ca.syvazo.its.adt.westernumobile.MentalHealthFragment;
import ca.syvazo.its.adt.westernumobile.MustangsFragment;
import ca.syvazo.its.adt.westernumobile.NewsHolderFragment;
import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.SafeCampusFragment;
import ca.syvazo.its.adt.westernumobile.SettingsActivity;
import ca.syvazo.its.adt.westernumobile.SurveyFragment;
import ca.syvazo.its.adt.westernumobile.SustainabilityFragment;
import ca.syvazo.its.adt.westernumobile.WesternToday;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen's drawer: what it lists, what each entry opens, the widget extra, logout. */
public class DrawerActivityTest extends AppTest {

    @Test
    public void drawerListsTheServersModulesThenSocialToolsAndSettings() throws Exception {
        startApp();

        // Reads modules.json from stubs/server/data, relative to the directory the tests run in,
        // so the expectation follows edits to that file.
        JSONArray modules = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/modules.json")), "UTF-8")).getJSONArray("modules");
        // Two header rows come before any module title.
        List<String> expected = new ArrayList<>(Arrays.asList("EXAMPLEU", "ExampleU Today"));
        // Sorts titles by their "order" field without a comparator: for each value from 1 to the
        // module count it scans every module and appends those that match. For example, orders 2,
        // 1, 3 give the titles in order 1, 2, 3. A module whose order is outside 1..count is never
        // expected, and two modules with the same order are both added in file order.
        for (int order = 1; order <= modules.length(); order++) {
            for (int i = 0; i < modules.length(); i++) {
                if (modules.getJSONObject(i).getInt("order") == order) {
                    expected.add(modules.getJSONObject(i).getString("title"));
                }
            }
        }
        // "(social)" is the label socialButtonsOpenTheirPages looks up to find the row of social
        // buttons.
        expected.addAll(Arrays.asList("SOCIAL MEDIA", "(social)", "TOOLS", "Settings"));
        // Compares the whole list, so an extra row, a missing row or a swapped pair all fail.
        assertEquals(expected, drawerRows());
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() {
        startApp();
        // LinkedHashMap keeps insertion order, so entries are opened in the order listed, with
        // module 0 last.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(1, MapsFragment.class);
        screens.put(3, NewsHolderFragment.class);
        screens.put(4, EateriesFragment.class);
        screens.put(6, AcademicDatesFragment.class);
        screens.put(7, LibraryFragment.class);
        screens.put(8, EventsHolderFragment.class);
        screens.put(9, MustangsFragment.class);
        screens.put(12, SafeCampusFragment.class);
        screens.put(13, MentalHealthFragment.class);
        screens.put(14, SustainabilityFragment.class);
        screens.put(16, FacultiesFragment.class);
        screens.put(17, SurveyFragment.class);
        screens.put(18, AlumniWebFragment.class);
        screens.put(0, WesternToday.class);
        for (Map.Entry<Integer, Class<?>> entry : screens.entrySet()) {
            // The message names the module number that failed, and the exact class is compared, so
            // a subclass would not pass.
            assertEquals("module " + entry.getKey(), entry.getValue(), openDrawerEntry(entry.getKey()).getClass());
        }
        // Logged out, the schedules ask for a login first, for the schedule chosen.
        assertLogin(openDrawerEntry(10), "exam");
        // Logged out, the class schedule lands on Login tagged "class", just as the exam schedule
        // lands on Login tagged "exam".
        assertLogin(openDrawerEntry(11), "class");

        // Entry 2 does not replace the screen; it starts an outside ACTION_VIEW activity for the
        // learning site.
        openDrawerEntry(2);
        assertView(nextStarted(), "https://learning.example");
        // Entry 20 starts SettingsActivity as its own activity instead of showing a fragment.
        openDrawerEntry(20);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        startApp();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        int social = drawerRows().indexOf("(social)");
        // Builds the row straight from the adapter with no view to recycle, so the buttons exist
        // whether or not the row is on screen.
        View row = drawer.getAdapter().getView(social, null, drawer);
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("Facebook", "http://www.facebook.com/ExampleCampus");
        pages.put("Instagram", "http://instagram.com/examplecampus");
        pages.put("LinkedIn", "http://www.linkedin.com/edu/school?id=12345");
        pages.put("Twitter", "https://twitter.com/examplecampus");
        pages.put("YouTube", "http://www.youtube.com/user/ExampleCampus");
        // Each click must queue one started intent, and nextStarted takes them in order, so each
        // assertion pairs with the click just before it.
        for (Map.Entry<String, String> page : pages.entrySet()) {
            button(row, page.getKey()).performClick();
            assertView(nextStarted(), page.getValue());
        }
        button(row, "Email us").performClick();
        // The started intent carries the send intent in its EXTRA_INTENT extra, so the action and
        // the recipients are read from that inner intent.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Only the first recipient is checked.
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void widgetExtraOpensItsScreen() {
        // Each startWidget call starts the app afresh. While logged out, the class and exam
        // widgets both land on Login for that schedule.
        assertLogin(startWidget("class"), "class");
        assertLogin(startWidget("exam"), "exam");
        assertEquals(EateriesFragment.class, startWidget("eatery").getClass());
        // Once: the screen that the user goes on to stays when the app comes back.
        openDrawerEntry(9);
        leaveAndComeBack();
        assertEquals(MustangsFragment.class, screen().getClass());
        // Logged in, the schedule itself.
        new NetworkHelper().postData(Settings.STUDENT_LOGIN, String.format(Settings.STUDENT_LOGIN_FORM, "schen", "purple22"));
        // Sets the logged-in flag directly, next to the session just opened; commit writes
        // synchronously, so the next start already sees it.
        prefs(R.string.pref_key).edit().putBoolean("isLoggedIn", true).commit();
        assertEquals(ExamScheduleFragment.class, startWidget("exam").getClass());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndClearsTheSchedules() throws Exception {
        startApp();
        assertLogin(openDrawerEntry(11), "class");
        logIn("amartin", "mustangs1");
        screen().requireView().findViewById(R.id.back).performClick();
        settle();
        // After login and the back button, the class schedule itself is showing.
        assertEquals(ClassScheduleFragment.class, screen().getClass());
        // Once logged in, a Logout row sits directly above Settings.
        assertEquals(drawerRows().indexOf("Settings") - 1, drawerRows().indexOf("Logout"));
        // Logging in saved the class schedule under "classes".
        assertNotNull(prefs(R.string.class_pref_key).getString("classes", null));
        // Keeps the session cookie from before logout so it can be put back later, to show that
        // the server ended it.
        String session = CookieManager.getInstance().getCookie(Settings.STUDENT_EXAMS);
        assertNotNull(session);

        // Entry 21 is Logout.
        openDrawerEntry(21);

        assertLogin(screen(), "class");
        assertFalse(drawerRows().contains("Logout"));
        // The default is true, so the key must be present and false; a missing key would also
        // fail.
        assertFalse(prefs(R.string.pref_key).getBoolean("isLoggedIn", true));
        // A null default means each schedule key must be removed, not just emptied.
        assertNull(prefs(R.string.class_pref_key).getString("classes", null));
        assertNull(prefs(R.string.exam_pref_key).getString("exams", null));
        // The session that was logged out no longer gets the student's data.
        CookieManager.getInstance().setCookie(Settings.STUDENT_EXAMS, session);
        assertTrue(new NetworkHelper().getData(Settings.STUDENT_EXAMS, false).contains("Not logged in"));
    }

    /**
     * Takes the launch intent the package manager gives for this app, adds the "widget" extra,
     * starts the app with it and returns the screen then showing.
     */
    private Fragment startWidget(String widget) {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        startApp(intent.putExtra("widget", widget));
        return screen();
    }

    /**
     * Three things must match the schedule name: the class must be Login, the tag must equal the
     * name, and the boolean argument of that name must be true. For example, "exam" needs tag
     * "exam" and getBoolean("exam") true.
     */
    private static void assertLogin(Fragment screen, String schedule) {
        assertEquals(Login.class, screen.getClass());
        assertEquals(schedule, screen.getTag());
        assertTrue(screen.requireArguments().getBoolean(schedule));
    }

    private static void assertView(Intent intent, String page) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Compares the data string exactly, so http versus https or a changed path fails.
        assertEquals(page, intent.getDataString());
    }

    /**
     * Robolectric queues each started activity intent; this takes the next one. It fails with
     * "nothing started" when the queue is empty, instead of failing later on a null.
     */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static Button button(View row, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the search string, ignoring
        // case, so two buttons could match.
        row.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Requiring exactly one match rules out that ambiguity. The cast below fails if the match
        // is not a Button.
        assertEquals(text, 1, views.size());
        return (Button) views.get(0);
    }

    private static SharedPreferences prefs(int name) {
        // The file name is a string resource, so the test reads the same preference file the app
        // writes.
        return context().getSharedPreferences(context().getString(name), Context.MODE_PRIVATE);
    }
}
