/*
 * Checks the exam schedule from end to end: logging in through drawer entry 10, the subject tabs
 * and the rows of each pager page, the last-updated label, the location screen's map marker, and
 * the error icon with its dialog. Every test begins with logInToExams, which starts the app, logs
 * in and presses the login screen's back button to reach the schedule. The helpers page and rows
 * read rows straight from the adapters by calling getView, so the checks don't depend on layout or
 * scrolling. The tests read the exam preferences keys lastUpdated, lastUpdatedError and
 * hasDownloaded, and set the last two before reopening the screen.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.adapters.ExamSchedulePagerAdapter;
import ca.syvazo.its.adt.westernumobile.dialogue.ExamUpdateErrorFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * The exam schedule of amartin (stubs/server/data/people.json): MATH 1600A in 10 days at 14:00 and
 * in 17 days at 19:00 in UC 3220, CS 1026A in 14 days at 9:00 in the Recreation Centre.
 */
public class ExamScheduleTest extends AppTest {

    @Test
    public void examsDownloadAfterLoginOnePagePerSubjectEachWithItsPlaceOnAMap() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        View view = logInToExams();

        // Tabs are read in order, so positions 0 and 1 used with page() below are MATH 1600A and
        // CS 1026A.
        TabLayout tabs = view.findViewById(R.id.tabs_events);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("MATH 1600A", "CS 1026A"), titles);
        // Times are in twelve-hour form, so a 14:00 start reads 02:00 PM; both MATH exams sit on
        // page 0, the one in 10 days before the one in 17.
        assertEquals(Arrays.asList(day(10) + " | 02:00 PM | 04:00 PM | UC 3220", day(17) + " | 07:00 PM | 10:00 PM | UC 3220"),
                rows(page(view, 0)));
        assertEquals(Arrays.asList(day(14) + " | 09:00 AM | 12:00 PM | Recreation Centre Gym A"), rows(page(view, 1)));
        // The label must echo the stored lastUpdated string exactly, after the "Last Updated: "
        // prefix.
        assertEquals("Last Updated: " + prefs().getString("lastUpdated", null),
                ((TextView) view.findViewById(R.id.lastUpdated)).getText().toString());

        ListView cs = page(view, 1);
        // performItemClick needs a row view, so one is built from the adapter for position 0; this
        // fires the list's item click listener.
        cs.performItemClick(cs.getAdapter().getView(0, null, cs), 0, 0);
        ExamLocationActivity location = startedActivity(ExamLocationActivity.class);
        assertEquals("CS 1026A", ((TextView) location.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title))
                .getText().toString());
        // A one-element array lets the lambda store the map; getMapAsync delivers it later, so
        // map[0] is read only after settle().
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        settle();
        // Exactly one marker, at the Recreation Centre's coordinates, compared within 1e-9
        // degrees.
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(43.004421, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-81.274889, map[0].getMarkers().get(0).getPosition().longitude, 1e-9);

        // A sync that could not reach the server leaves the flag: the icon explains it.
        prefs().edit().putBoolean("lastUpdatedError", true).commit();
        // Reopening entry 10 makes the screen read the error flag again, so the icon now shows.
        View error = openDrawerEntry(10).requireView().findViewById(R.id.errorIcon);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        settle();
        // Counting the dialogs, rather than looking for one, also fails if the click added two.
        int dialogs = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            dialogs += f instanceof ExamUpdateErrorFragment ? 1 : 0;
        }
        assertEquals(1, dialogs);
    }

    /** The next download that succeeds hides the icon that a failed update showed. */
    @Test
    public void successfulDownloadHidesTheErrorIcon() {
        logInToExams();
        // With hasDownloaded false, reopening the entry downloads again, and that download reaches
        // the server.
        prefs().edit().putBoolean("lastUpdatedError", true).putBoolean("hasDownloaded", false).commit();
        assertEquals(View.GONE, openDrawerEntry(10).requireView().findViewById(R.id.errorIcon).getVisibility());
    }

    /** A download that cannot reach the server leaves the stored exams shown. */
    @Test
    public void failedDownloadShowsTheStoredExams() throws IOException {
        logInToExams();
        prefs().edit().putBoolean("hasDownloaded", false).commit();
        // The exams stored by the login's download are still there when this download fails.
        offline(() -> openDrawerEntry(10));
        View view = screen().requireView();

        assertEquals(View.VISIBLE, view.findViewById(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tabs_events).getVisibility());
        // The empty-schedule view stays hidden while the pager and tabs show the stored exams.
        assertEquals(View.GONE, view.findViewById(R.id.noExams).getVisibility());
    }

    /** Logs in from the drawer's exam schedule entry and continues to the schedule. */
    private View logInToExams() {
        startApp();
        openDrawerEntry(10);
        logIn("amartin", "mustangs1");
        // The first login shows a message whose back button goes on to the schedule.
        screen().requireView().findViewById(R.id.back).performClick();
        settle();
        return screen().requireView();
    }

    /** The date the server gives an exam that many days from today. */
    private static String day(int days) {
        // Locale.ENGLISH keeps the weekday and month names in English whatever the device locale;
        // "d" gives the day without zero padding.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH));
    }

    private static ListView page(View schedule, int position) {
        ViewPager2 pager = schedule.findViewById(R.id.pager);
        // Only fragments the adapter has registered can be read, so the page must already have
        // been created; requireView throws if it has no view.
        return ((ExamSchedulePagerAdapter) pager.getAdapter()).getRegisteredFragments().get(position).requireView()
                .findViewById(R.id.list);
    }

    /** Each row's date, start, end and place. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.date) + " | " + text(row, R.id.startTime) + " | " + text(row, R.id.endTime) + " | "
                    + text(row, R.id.location));
        }
        return rows;
    }

    private static android.content.SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.exam_preferences_file_key), Context.MODE_PRIVATE);
    }
}
