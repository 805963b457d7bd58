/*
 * Tests the class schedule after a first login from the drawer: the seven Sunday-first day pages
 * and their rows, the warning and error dialogs, pull-to-refresh, the class detail with its
 * calendar event and maps, and how unreadable stored classes are dropped. Each test logs in
 * through logInToSchedule, then reaches a day's page with page(), which looks up the pager's child
 * fragment by its "position" argument. Time and place are controlled from outside the app.
 * setClock moves the default time zone so that "now" falls on a chosen weekday and hour, and fix
 * feeds a GPS location to the shadow location service. The stored schedule is read and edited in
 * the class preferences file that prefs() opens.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.dialogue.ClassScheduleWarningFragment;
import ca.syvazo.its.adt.westernumobile.dialogue.ClassUpdateErrorFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The class schedule of amartin (stubs/server/data/people.json): CS 1026A lecture MWF 9:30-10:20
 * in MC 110, MATH 1600A TR 13:30-15:00, BIOLOGY 1001A lab W 14:30-17:30 in NSC 145.
 */
public class ClassScheduleTest extends AppTest {
    /**
     * Page and tab position of Wednesday, counting Sunday as 0.
     */
    private static final int WEDNESDAY = 3;
    /**
     * Captured when the test instance is built, before any setClock, so that restoreZone can put
     * the real zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs before every test, so that the schedule and detail screens may read the location fixes
     * that fix() sends.
     */
    @Before
    public void grantLocation() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * setClock changes the JVM-wide default zone, and without this reset the shifted clock would
     * carry into later tests.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Before the clock is moved, the Wednesday date is checked against the real current week.
     */
    @Test
    public void weekDownloadsAfterLoginIntoDayPagesInTimeOrder() {
        ClassScheduleFragment schedule = logInToSchedule();
        View view = schedule.requireView();

        TabLayout tabs = view.findViewById(R.id.classes_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"), titles);
        // getValue gives Monday as 1 through Sunday as 7, and % 7 turns Sunday into 0 to match the
        // Sunday-first tabs. On a Thursday, for example, 4 % 7 = 4, the fifth tab.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() % 7, ((ViewPager2) view.findViewById(R.id.classes_pager)).getCurrentItem());
        // The label must repeat the time stamp that the download stored under "lastUpdated".
        assertEquals("Last Updated: " + prefs().getString("lastUpdated", null), text(view, R.id.last_updated));

        View wednesday = page(schedule, WEDNESDAY);
        // Goes back to this week's Sunday and adds 3 days, giving this week's Wednesday as the
        // page heads it, for example "Mar 05".
        assertEquals(LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusDays(WEDNESDAY)
                .format(DateTimeFormatter.ofPattern("MMM dd", Locale.ENGLISH)), text(wednesday, R.id.date));
        // The clock is set before rows() builds the rows, because each row's background is chosen
        // when its view is made. At 10:00 the 9:30-10:20 lecture is on and gets the highlight,
        // while the later lab gets the plain border.
        setClock(Calendar.WEDNESDAY, 10, 0);
        assertEquals(Arrays.asList("CS 1026A Computer Science Fundamentals I | 9:30 AM - 10:20 AM | MC 110 | Maria Lopez | " + R.drawable.highlight,
                "BIOLOGY 1001A Biology for Science I | 2:30 PM - 5:30 PM | NSC 145 | Lena Fischer | " + R.drawable.border), rows(wednesday));
        // Sunday has no classes, so its list is empty and its empty view shows.
        ListView sunday = page(schedule, 0).findViewById(R.id.list);
        assertEquals(0, sunday.getAdapter().getCount());
        assertEquals(View.VISIBLE, sunday.getEmptyView().getVisibility());

        // A fix 806 m from the lab and 1.1 km from the lecture hall: metres below a kilometre.
        fix(43.0100, -81.2840);
        // The distances come in row order, so the lecture's comes first and the lab's second.
        assertEquals(Arrays.asList("1.10 km", "806 m"), distances(wednesday));
    }

    @Test
    public void warningOnceErrorIconAfterAFailedUpdateAndPullToRefresh() {
        logInToSchedule();
        // The first schedule shown after login carries exactly one warning dialog.
        assertEquals(1, dialogs(ClassScheduleWarningFragment.class).size());
        dialogs(ClassScheduleWarningFragment.class).get(0).dismiss();
        settle();

        // A sync that could not reach the server leaves the flag; the schedule opens from the drawer.
        prefs().edit().putBoolean("lastUpdatedError", true).commit();
        // Opening the schedule again must not repeat the warning, and because the error flag is
        // now set it shows the error icon instead.
        ClassScheduleFragment schedule = (ClassScheduleFragment) openDrawerEntry(11);
        assertEquals(0, dialogs(ClassScheduleWarningFragment.class).size());
        View error = schedule.requireView().findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        settle();
        assertEquals(1, dialogs(ClassUpdateErrorFragment.class).size());

        // Removing the stored classes means the later check for "Linear Algebra I" can only pass
        // if the refresh downloaded them again.
        prefs().edit().remove("classes").commit();
        SwipeRefreshLayout swipe = page(schedule, WEDNESDAY).findViewById(R.id.swipe_layout);
        // pull() calls the listener directly and skips the gesture, so the spinner is started by
        // hand here. That way the assertion below shows that the refresh stopped it.
        swipe.setRefreshing(true);
        pull(swipe);
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(prefs().getString("classes", "").contains("Linear Algebra I"));
        // After the refill, Wednesday holds the lecture and the lab again.
        assertEquals(2, ((ListView) page(schedule, WEDNESDAY).findViewById(R.id.list)).getAdapter().getCount());
    }

    /** A pull that fails stops the spinner, so that the next pull can try again. */
    @Test
    public void failedPullToRefreshStopsTheSpinner() throws Exception {
        // Reached through a fresh login, so the schedule shown is the one just downloaded.
        ClassScheduleFragment schedule = logInToSchedule();
        SwipeRefreshLayout swipe = page(schedule, WEDNESDAY).findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        // With the HTTPS proxy properties pointing at that port, every HTTPS request made during
        // the pull is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
            socket.close();
            pull(swipe);
            settle();
        } finally {
            // Cleared in finally so that later tests reach the server again, even when the pull
            // throws.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals(View.VISIBLE, schedule.requireView().findViewById(R.id.error).getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void classDetailShowsTheClassItsDistanceCalendarEventAndMap() {
        // The clock is moved after login, so the detail's "On now!" and gap texts are worked out
        // for Wednesday 10:00.
        ClassScheduleFragment schedule = logInToSchedule();
        setClock(Calendar.WEDNESDAY, 10, 0);
        ListView list = page(schedule, WEDNESDAY).findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping a row only records the start intent, and startedActivity builds and runs the
        // detail from it.
        ClassDetailActivity detail = startedActivity(ClassDetailActivity.class);

        View view = detail.findViewById(R.id.scrollview);
        assertEquals("CS 1026A Computer Science Fundamentals I", text(view, R.id.class_detail_description));
        assertEquals("Wednesday", text(view, R.id.day_of_the));
        assertEquals("9:30 AM - 10:20 AM", text(view, R.id.class_time));
        assertEquals("Maria Lopez", text(view, R.id.class_instructor_name));
        assertEquals("MC 110", text(view, R.id.class_building));
        assertEquals("On now!", text(view, R.id.class_start_in));
        // The lecture ends at 10:20 and the lab starts at 14:30, a gap of 4 hours 10 minutes.
        assertEquals("You have 4 hour 10 minutes between this class and the next", text(view, R.id.classDifference));
        fix(43.0100, -81.2840);
        assertEquals("1.10 km", text(view, R.id.distance_from_class));

        view.findViewById(R.id.add_class_button).performClick();
        // The add-to-calendar button hands an ACTION_EDIT intent for an event to the calendar app.
        // The checks below read its begin and end extras.
        Intent event = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(Arrays.asList(Calendar.WEDNESDAY, 9, 30), Arrays.asList(begin.get(Calendar.DAY_OF_WEEK),
                begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE)));
        // 9:30 to 10:20 is 50 minutes, which is 3,000,000 ms between the end and begin extras.
        assertEquals(50 * 60_000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin.getTimeInMillis());

        // map() waits for the asynchronous map callback before the marker is read.
        GoogleMap map = map(detail, R.id.map_big);
        assertEquals(1, map.getMarkers().size());
        assertEquals(43.009444, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-81.270533, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        // A tap anywhere on the small map starts the full map for the same building, which titles
        // itself with the room.
        map.clickMap(new LatLng(43.0095, -81.2705));
        ClassDetailMapFullActivity full = startedActivity(ClassDetailMapFullActivity.class);
        assertEquals("MC 110", ((TextView) full.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals(1, map(full, R.id.map).getMarkers().size());
    }

    @Test
    public void startsInAndNextClassTextsFollowTheWeekdayAndTime() {
        ClassScheduleFragment schedule = logInToSchedule();
        // At Wednesday 12:00 the lab, row 1, starts at 14:30, 2 hours 30 minutes later, and
        // nothing follows it that day.
        setClock(Calendar.WEDNESDAY, 12, 0);
        assertEquals(Arrays.asList("Starts in 2 hours 30 minutes", "This is the last class of the day"), detailTexts(schedule, WEDNESDAY, 1));
        // Page 5 is Friday's lecture, two days after the set Wednesday, and page 1 is Monday's,
        // two days before.
        assertEquals("Starts in 2 days", detailTexts(schedule, 5, 0).get(0));
        assertEquals("2 days ago", detailTexts(schedule, 1, 0).get(0));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void weekStartsOnSundayInALanguageWhoseWeekStartsOnMonday() {
        setClock(Calendar.WEDNESDAY, 10, 0);
        ClassScheduleFragment schedule = logInToSchedule();
        Calendar today = Calendar.getInstance();
        View wednesday = page(schedule, WEDNESDAY);
        assertEquals(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(today.getTime()), text(wednesday, R.id.date));

        // Its lecture is the one of the day the page heads, not of next week.
        ListView list = wednesday.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ClassDetailActivity detail = startedActivity(ClassDetailActivity.class);
        // The detail's day number must be today's, the Wednesday the page heads.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(detail.findViewById(R.id.scrollview), R.id.date_number));
    }

    /** A stored class whose start time is missing or does not read is on no page; the others show. */
    @Test
    public void classWithoutAReadableStartIsOnNoPage() throws Exception {
        // The rows shown from the freshly stored schedule are kept as the expected result.
        ClassScheduleFragment schedule = logInToSchedule();
        List<String> wednesday = rows(page(schedule, WEDNESDAY));
        JSONArray classes = new JSONArray(prefs().getString("classes", null));
        // Copied through its JSON text so that removing "start" leaves the stored first class
        // untouched.
        JSONObject noStart = new JSONObject(classes.getJSONObject(0).toString());
        noStart.remove("start");
        classes.put(noStart);
        // A second copy whose start is text that is not a time. JSONObject.put returns the object,
        // so it can be added in one step.
        classes.put(new JSONObject(classes.getJSONObject(0).toString()).put("start", "TBA"));
        prefs().edit().putString("classes", classes.toString()).commit();

        // Reopening the schedule from the drawer (entry 11) reads the edited preferences, and the
        // two extra entries must add no row.
        assertEquals(wednesday, rows(page((ClassScheduleFragment) openDrawerEntry(11), WEDNESDAY)));
    }

    /** Logs in from the drawer's class schedule entry, as a first login, and continues to the schedule. */
    private ClassScheduleFragment logInToSchedule() {
        // The order matters. Entry 11 first shows the login screen, and after the login the
        // screen's back button continues to the schedule, which becomes the content fragment.
        startApp();
        openDrawerEntry(11);
        logIn("amartin", "mustangs1");
        screen().requireView().findViewById(R.id.back).performClick();
        settle();
        return (ClassScheduleFragment) screen();
    }

    /** The starts-in and next-class texts of the detail of a day's class. */
    private List<String> detailTexts(ClassScheduleFragment schedule, int day, int row) {
        // Each call starts and builds a new detail activity for the given page and row.
        ListView list = page(schedule, day).findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        View detail = startedActivity(ClassDetailActivity.class).findViewById(R.id.scrollview);
        return Arrays.asList(text(detail, R.id.class_start_in), text(detail, R.id.classDifference));
    }

    /** Makes it the given weekday and time of this week for the app, by moving the default time zone. */
    private static void setClock(int dayOfWeek, int hour, int minute) {
        // The target is built in UTC from the current instant, with weekday, hour and minute
        // replaced. Because the week is kept, the difference stays within about ±7 days, well
        // inside an int of milliseconds.
        long now = System.currentTimeMillis();
        Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wanted.setTimeInMillis(now);
        wanted.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        wanted.set(Calendar.HOUR_OF_DAY, hour);
        wanted.set(Calendar.MINUTE, minute);
        wanted.set(Calendar.SECOND, 0);
        // A zone whose raw offset is that difference makes local time read as the target. For
        // example, at Monday 15:00 UTC, asking for Wednesday 10:00 gives +43 h = 154,800,000 ms.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now), "Clock"));
    }

    /** A GPS fix, as the device's location service gives it. */
    private static void fix(double latitude, double longitude) {
        // The fix carries the current time, and settle afterwards lets the app's location updates
        // redraw the distances.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(context().getSystemService(LocationManager.class)).simulateLocation(location);
        settle();
    }

    /**
     * Fires the refresh exactly as a completed pull gesture would. The listener sits in the
     * private field mListener and is reached through reflection.
     */
    private static void pull(SwipeRefreshLayout swipe) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private static GoogleMap map(androidx.fragment.app.FragmentActivity screen, int id) {
        // A one-element array lets the lambda store the map, since a local variable captured by a
        // lambda must be effectively final. settle gives the callback time to arrive.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    /**
     * Collects every fragment of the activity's manager that has the given type, so a count of 0
     * means no such dialog is shown.
     */
    private <T extends Fragment> List<T> dialogs(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
        }
        return found;
    }

    /**
     * Searches the schedule's child fragments for the one whose "position" argument matches, and
     * fails if no page with that position has been made.
     */
    private static View page(ClassScheduleFragment schedule, int position) {
        for (Fragment f : schedule.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == position) {
                return f.requireView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Each row's course, time, place and instructor, and its background. */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.course) + " | " + text(row, R.id.time) + " | " + text(row, R.id.location) + " | "
                    + text(row, R.id.instructor) + " | "
                    + shadowOf(row.findViewById(R.id.class_list_item_layout).getBackground()).getCreatedFromResId());
        }
        return rows;
    }

    private static List<String> distances(View page) {
        ListView list = page.findViewById(R.id.list);
        List<String> distances = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            distances.add(text(list.getAdapter().getView(i, null, list), R.id.distance));
        }
        return distances;
    }

    /**
     * The schedule's own preferences file, named by a string resource. It holds "classes",
     * "lastUpdated" and "lastUpdatedError".
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.class_preferences_file_key), Context.MODE_PRIVATE);
    }
}
