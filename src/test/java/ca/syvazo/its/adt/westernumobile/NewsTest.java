/*
 * Tests the News, Events, Academic Dates and link screens by drawer position, seeding or deleting
 * provider rows first and then comparing each list row read as its texts joined by " | ". Pages of
 * the tabbed screens are child fragments looked up by their pager tag, read only after settle has
 * let them be made. Refresh and sync tests change server rows through change and check what the
 * list and the module table show afterwards; the refresh test puts its row back in finally.
 * Expected dates come from day or dayOf, both in the system zone, so they follow today's date.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The drawer's screens, against the stand-in server's data: News (western and gazette tabs,
 * article, refresh), Events (campus events, service interruptions), Academic Dates and the four
 * link screens.
 */
public class NewsTest extends AppTest {
    /**
     * The date text the screens show, such as a weekday followed by month, day and four-digit
     * year.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE MMMM d, yyyy", Locale.ENGLISH);
    /**
     * Taken once when the test instance is made, and JUnit makes a new instance for each test, so
     * every insert in a test shares one clock reading.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Test
    public void newsTabsListTheirArticlesNewestFirst() {
        startApp();
        // The oldest article, stored first: only the sort puts it last.
        insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, "_id", 1, "title", "Old notice", "source", "western",
                "publication_date", now - 20 * 86400);
        // Opened after the insert, so the list loads the extra article together with the synced
        // ones.
        openDrawerEntry(3);

        assertEquals("News", barTitle());
        TabLayout tabs = screen().requireView().findViewById(R.id.events_indicator);
        assertEquals("Campus News", tabs.getTabAt(0).getText());
        assertEquals("Gazette", tabs.getTabAt(1).getText());
        List<String> western = rows(page(0, R.id.list));
        // Nine rows are the eight synced campus articles plus the inserted one.
        assertEquals(9, western.size());
        assertEquals("New research chair in water security | " + day(0), western.get(0));
        assertEquals("Library extends exam-season hours | " + day(-1), western.get(1));
        // The inserted article is twenty days old, so it sorts to the last row, index 8.
        assertEquals("Old notice | " + dayOf(now - 20 * 86400), western.get(8));

        // Jumps to the Gazette tab without a scroll animation; settle then lets the page-1
        // fragment be made before page(1) looks for it.
        pager().setCurrentItem(1, false);
        settle();
        assertEquals(List.of("Gazette: Mustangs clinch the division | " + day(-1),
                "Gazette: Where to study late on campus | " + day(-2),
                "Gazette: Student council election results | " + day(-4),
                "Gazette: A week of free concerts | " + day(-6)), rows(page(1, R.id.list)));
    }

    @Test
    public void tappingAnArticleShowsItWhole() {
        startApp();
        openDrawerEntry(3);
        // Row 1 is the second-newest campus article, dated yesterday.
        click(page(0, R.id.list), 1);

        NewsArticleActivity article = startedActivity(NewsArticleActivity.class);
        assertEquals("Library extends exam-season hours", text(article, R.id.article_title));
        assertEquals(day(-1), text(article, R.id.article_date));
        assertEquals("Libraries", text(article, R.id.article_author));
        // shown decodes the base64 data given to the web view, so the article body is compared as
        // raw HTML.
        assertEquals("<p>Study spaces stay open late for the exam period.</p>", shown(article.findViewById(R.id.article_content)));
    }

    @Test
    public void backFromAnArticleTheListShowsEachArticleOnce() {
        startApp();
        openDrawerEntry(3);
        click(page(0, R.id.list), 0);

        // leaveAndComeBack is expected to rebuild the list from the stored rows again.
        leaveAndComeBack();

        // Eight rows, the synced count, so coming back must not add the articles a second time.
        assertEquals(8, rows(page(0, R.id.list)).size());
    }

    @Test
    public void searchHitOpensTheArticle() {
        startApp();
        ((TextView) screen().requireView().findViewById(R.id.search)).setText("concerts");
        ListView results = screen().requireView().findViewById(R.id.main_list_results);
        // Waits until the results adapter has more than one row, since position 1 is clicked next.
        settle(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        click(results, 1);

        NewsArticleActivity article = startedActivity(NewsArticleActivity.class);
        assertEquals("Gazette: A week of free concerts", text(article, R.id.article_title));
        assertEquals(day(-6), text(article, R.id.article_date));
        assertEquals("Arts desk", text(article, R.id.article_author));
        assertEquals("<p>Concerts at noon in the Student Centre atrium.</p>", shown(article.findViewById(R.id.article_content)));
    }

    @Test
    public void pullToRefreshBringsWhatChangedOnTheServer() throws Exception {
        startApp();
        openDrawerEntry(3);
        // newsRow reads article 102 from the server row file; the JSON copy below is edited, so
        // the original row stays intact for the restore in finally.
        JSONObject row = newsRow(102);
        try {
            // change returns the server's reply, whose updated_at is expected to be stored for
            // module 3 once the refresh has run.
            long stamp = change("news/news-articles", new JSONObject(row.toString()).put("title", "Library open all night"))
                    .getLong("updated_at");
            refresh();

            List<String> western = rows(page(0, R.id.list));
            assertEquals(8, western.size());
            assertEquals("Library open all night | " + day(-1), western.get(1));
            // The module row with _id 3 is the News entry opened above, and it must now hold the
            // server's new updated_at.
            assertEquals(List.of(String.valueOf(stamp)), column(WesternProviderContract.MODULE_TABLE_CONTENTURI, "updated_at", "_id = 3"));
        } finally {
            // Puts the unedited row back so other tests see the original title.
            change("news/news-articles", row);
        }
    }

    @Test
    public void failedRefreshSaysSoAndKeepsTheList() throws IOException {
        startApp();
        openDrawerEntry(3);
        // offline runs the refresh with the network made unavailable; the test expects an error
        // toast and the eight loaded rows to stay.
        offline(this::refresh);

        assertEquals("Please check your network connection and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(8, rows(page(0, R.id.list)).size());
    }

    @Test
    public void campusEventsFromYesterdayOnUnderDateHeadersOpenTheirLink() {
        startApp();
        // Twenty-six hours back is expected to be left out, while exactly twenty-four hours back
        // is still listed under its own date header.
        insert(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "_id", 90, "title", "Too old", "date", now - 26 * 3600,
                "link", "https://events.campus.example/90");
        insert(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, "_id", 91, "title", "Still listed", "date", now - 24 * 3600,
                "link", "https://events.campus.example/91");
        openDrawerEntry(8);

        assertEquals("Events", barTitle());
        ListView list = page(0, R.id.events_list);
        // Rows alternate a date header and its event, and each header reads as a single text.
        assertEquals(List.of(dayOf(now - 24 * 3600), "Still listed", day(0), "Career fair", day(1), "Public lecture: cities and climate",
                day(3), "Open house", day(6), "Winter concert"), rows(list));
        // Position 3 is the second event row, the public lecture, whose link is event 1's.
        click(list, 3);
        assertOpens("https://events.campus.example/1");
    }

    @Test
    public void serviceInterruptionOpensItsDetail() {
        startApp();
        // Twenty-six hours back, so this interruption must not appear in the list below.
        insert(WesternProviderContract.DISRUPTIONS_TABLE_CONTENTURI, "_id", 90, "title", "Too old", "date", now - 26 * 3600);
        openDrawerEntry(8);
        TabLayout tabs = screen().requireView().findViewById(R.id.events_indicator);
        assertEquals("Service Interruptions", tabs.getTabAt(1).getText());
        pager().setCurrentItem(1, false);
        settle();

        // Page 1 is the Service Interruptions tab; settle above let its fragment be made.
        ListView list = page(1, R.id.listEvents);
        assertEquals(List.of(day(0), "Water shut-off in Middlesex College", day(2), "Library wifi maintenance",
                day(5), "Road closure on Perth Drive"), rows(list));
        click(list, 3);
        EventsInterruptionsActivity detail = startedActivity(EventsInterruptionsActivity.class);
        // The detail screen's title is the text of the action bar's custom view, read the same way
        // as barTitle.
        assertEquals("Service Interruption", ((TextView) detail.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals("Library wifi maintenance", text(detail, R.id.textTitle));
        assertEquals(day(2), text(detail, R.id.textDate));
        assertEquals("<p>Wifi in Weldon Library may drop out overnight on 50% of floors.</p>", shown(detail.findViewById(R.id.websiteDesc)));
    }

    @Test
    public void academicDatesFromYesterdayOnUnderTheirLink() {
        startApp();
        insert(WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI, "_id", 90, "title", "Too old", "date", now - 26 * 3600,
                "link", "https://www.campus.example/old");
        insert(WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI, "_id", 91, "title", "Fees due", "date", now - 24 * 3600,
                "link", "https://www.campus.example/fees");
        openDrawerEntry(6);

        assertEquals("Academic Dates", barTitle());
        ListView list = screen().requireView().findViewById(R.id.academic_list);
        // Row 0 is the link itself; the rest are title and date rows sorted by date, with
        // twenty-six hours back left out.
        assertEquals(List.of("https://www.campus.example/fees", "Fees due | " + dayOf(now - 24 * 3600),
                "Last day to add a course | " + day(2), "Reading week begins | " + day(9),
                "Last day to drop without penalty | " + day(16), "Classes end | " + day(40),
                "Examinations begin | " + day(42)), rows(list));
        // Row 0 is clicked as a view rather than as a list item, so its own click handler opens
        // the link.
        list.getAdapter().getView(0, null, list).performClick();
        assertOpens("https://www.campus.example/fees");
    }

    @Test
    public void noAcademicDatesLeftSaysSo() {
        startApp();
        // Deleting every academic date gives the screen an empty list, which should also raise the
        // toast checked below.
        context().getContentResolver().delete(WesternProviderContract.ACADEMIC_DATES_TABLE_CONTENTURI, null, null);
        openDrawerEntry(6);

        assertEquals(0, ((ListView) screen().requireView().findViewById(R.id.academic_list)).getAdapter().getCount());
        assertEquals("No events available", ShadowToast.getTextOfLatestToast());
    }

    /** A sync while a link screen or the academic dates are shown, then coming back: each row once. */
    @Test
    public void syncWhileOpenAndComingBackListEachLinkAndDateOnce() throws Exception {
        startApp();
        // Drawer entry 12 is the Safe Campus links screen, as in the table of the next test.
        ListView links = openDrawerEntry(12).requireView().findViewById(R.id.list_links);
        List<String> shown = rows(links);
        // The sync runs while the screen is open; the rows read before it are the expected result
        // after coming back.
        sync();
        leaveAndComeBack();
        assertEquals(shown, rows(links));

        ListView dates = openDrawerEntry(6).requireView().findViewById(R.id.academic_list);
        shown = rows(dates);
        // The first row of the academic dates row file is posted to the server as a change, so the
        // next sync brings a date row in.
        JSONObject date = new JSONArray(Files.readString(Paths.get("stubs/server/data/rows/academic_dates/academic-dates.json")))
                .getJSONObject(0);
        change("academic_dates/academic-dates", date);
        sync();
        leaveAndComeBack();
        assertEquals(shown, rows(dates));
    }

    /** The four link screens differ only in their module and list view. */
    @Test
    public void linkScreensListTheirModuleLinksInOrderAndOpenThem() {
        startApp();
        // Each entry holds the drawer position, which is also the links' module id, then the list
        // view id, the bar title and the expected rows in order.
        Object[][] screens = {
                {18, R.id.fragment_general_links_list, "Alumni", List.of("Alumni benefits", "First", "Alumni events", "Give to ExampleU")},
                {13, R.id.list, "Mental Health", List.of("First", "Counselling services", "24-hour support line")},
                {12, R.id.list_links, "Safe Campus", List.of("First", "Campus police", "Walk-home service", "Emergency alerts")},
                {14, R.id.sustainability_list, "Sustainability", List.of("First", "Green campus plan", "Recycling on campus")},
        };
        for (Object[] s : screens) {
            // Stored last, so only the display order puts it before the synced links.
            insert(WesternProviderContract.LINKS_TABLE_CONTENTURI, "title", "First", "link", "https://www.campus.example/" + s[0],
                    "module_id", s[0], "display_order", 0);
            openDrawerEntry((Integer) s[0]);

            assertEquals(s[2], barTitle());
            ListView list = screen().requireView().findViewById((Integer) s[1]);
            assertEquals(s[3], rows(list));
            // The click goes to wherever First sits: position 1 on Alumni, position 0 on the
            // others.
            click(list, ((List<?>) s[3]).indexOf("First"));
            assertOpens("https://www.campus.example/" + s[0]);
        }
    }

    private String barTitle() {
        // activity is the running activity that AppTest holds; the screens set their title as a
        // custom action bar view.
        return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
    }

    private static void assertOpens(String link) {
        // The next activity the app started, which must be a VIEW intent for exactly the given
        // link.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(link), open.getData());
    }

    private ViewPager2 pager() {
        return screen().requireView().findViewById(R.id.pager_events);
    }

    private ListView page(int position, int list) {
        // The pager's fragment adapter tags each page "f" plus its item id, which is its position
        // by default; the assertion fails with a message if that page has not been made.
        Fragment page = screen().getChildFragmentManager().findFragmentByTag("f" + position);
        assertNotNull("no page " + position, page);
        return page.requireView().findViewById(list);
    }

    private void refresh() {
        Fragment page = screen().getChildFragmentManager().findFragmentByTag("f0");
        SwipeRefreshLayout swipe = page.requireView().findViewById(R.id.layout_swipe);
        ((NewsWesternFragment) page).onRefresh();
        // Waits until the spinner stops, then settles once more so the reloaded list is drawn
        // before rows reads it.
        settle(() -> !swipe.isRefreshing());
        settle();
    }

    /** Each row's texts, joined. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each row, so no row's
            // texts are reused from another row.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Walks the view tree depth-first: a TextView gives its text, and any other view is taken as a
     * ViewGroup whose children's texts are joined with " | ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" | ", texts);
    }

    private static void click(ListView list, int position) {
        // performItemClick hands the list's listener the row view, position and id, as a tap
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How the screens write a day: that many days from today, or the day of a time (epoch seconds). */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DAY);
    }

    /**
     * Uses the system default zone, like LocalDate.now in day, so a time and today's offsets give
     * matching day names.
     */
    private static String dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(DAY);
    }

    private static void insert(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments alternate column name and value, and each value is stored as its
            // String.valueOf text, numbers too; an odd count leaves a name without a value and
            // throws.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        context().getContentResolver().insert(table, values);
    }

    private static List<String> column(Uri table, String column, String selection) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion follows; each matching row
        // adds its single column as a string.
        try (Cursor c = context().getContentResolver().query(table, new String[]{column}, selection, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** The HTML that the web view was given, which it reads as base64, so that "%" stays text. */
    private static String shown(WebView view) {
        ShadowWebView.LoadData load = shadowOf(view).getLastLoadData();
        // The data must have been handed over as base64 before it is decoded back to UTF-8 text.
        assertEquals("base64", load.encoding);
        return new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static JSONObject newsRow(int id) throws Exception {
        // The path is relative to the working directory the tests run from.
        JSONArray rows = new JSONArray(Files.readString(Paths.get("stubs/server/data/rows/news/news-articles.json")));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("id") == id) {
                return rows.getJSONObject(i);
            }
        }
        // No row in the file has that id.
        throw new AssertionError("no news row " + id);
    }
}
