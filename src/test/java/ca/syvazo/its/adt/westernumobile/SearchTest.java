/*
 * Drives the home screen's search box and checks what the results list shows and what tapping a
 * row opens. Each test calls open() first, which starts the app and stores the home view and its
 * results list in the two fields that type, search, rows and hit then read. search types text and
 * waits until the list has an adapter, so rows can read it. hit taps a row and returns the
 * activity that tap started. Row positions count the type headers, so they index straight into AR.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The directory search on the home screen: results under type headers, and what a hit opens. */
public class SearchTest extends AppTest {
    /**
     * Rows expected for the query "ar": each type header followed by its hits, in list order.
     * Positions passed to hit() index into it: 0 is the first header, 1 the first staff hit, 4 the
     * only student, 6 the place, 9 a row under Food and 13 the second article.
     */
    private static final List<String> AR = List.of(
            "Faculty/Staff", "Maria Lopez", "James Carter",
            "Students", "Alex Martin",
            "Points of Interest", "Weldon Library",
            "Food", "Campus Coffee", "Bagel Stop", "Noodle Bar",
            "News Articles", "New research chair in water security", "Library extends exam-season hours",
            "Engineering team wins design award", "Alumni give record sum to scholarships");

    /**
     * Root view of the home screen's fragment. It is set only by open(), so every test must call
     * open() before using the helpers.
     */
    private View home;
    /**
     * The list that holds search results; the tests treat a non-null adapter as the sign that an
     * answer has arrived.
     */
    private ListView results;

    @Test
    public void twoLettersSearchAndClearHidesTheResults() {
        open();
        // One letter does not start a search, so the progress bar stays hidden; two letters do,
        // and the bar shows before the answer comes.
        type("a");
        assertEquals(View.GONE, home.findViewById(R.id.search_progress_bar).getVisibility());
        type("ar");
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_progress_bar).getVisibility());
        settle(() -> results.getAdapter() != null);
        assertEquals(AR, rows());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewpager).getVisibility());

        // Clearing empties the box, hides the results and shows the card pager again.
        home.findViewById(R.id.search_clear).performClick();
        settle();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("", ((EditText) home.findViewById(R.id.search)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewpager).getVisibility());
    }

    /** A failed search keeps the results shown; an empty answer hides them. */
    @Test
    public void failedSearchKeepsResultsAndEmptyAnswerHidesThem() throws Exception {
        open();
        search("ar");
        int closed;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves a
        // port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Pointing the HTTPS proxy at that closed port makes the next request fail to connect, and
        // the app reports this as a toast. The finally block removes both properties so later
        // requests and tests connect normally.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            type("arq");
            settle(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        // The rows from the "ar" search stay unchanged and visible after the failure.
        assertEquals(AR, rows());
        assertEquals(View.VISIBLE, results.getVisibility());

        // "arqz" gets an answer with no hits; the wait accepts either no adapter or an empty one,
        // and the list is then hidden.
        type("arqz");
        settle(() -> results.getAdapter() == null || results.getAdapter().getCount() == 0);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void personHitsOpenTheContactScreen() {
        open();
        search("ar");
        // Position 1 is the first hit under Faculty/Staff; its contact screen shows name, type and
        // email.
        DisplayPersonActivity staff = hit(1, DisplayPersonActivity.class);
        assertEquals(List.of("Maria Lopez", "Faculty/Staff", "mlopez@campus.example"), shown(staff, R.id.name, R.id.type, R.id.email));
        // Each role gives a department, a place and a phone, so the six texts are two roles in a
        // row.
        LinearLayout roles = staff.findViewById(R.id.role_list);
        assertEquals(List.of("Computer Science", "Middlesex College 355", "(519) 555-0142 x8120",
                "Faculty of Science", "Natural Sciences Centre 100", "(519) 555-0200"), WesternTodayTest.texts(roles));
        // Takes the view holding the first role's phone. Its text is linkified, and the " x"
        // before the extension becomes a comma in the tel: URL.
        TextView phone = (TextView) ((LinearLayout) roles.getChildAt(2)).getChildAt(1);
        URLSpan[] links = ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class);
        assertEquals("tel:(519) 555-0142,8120", links[0].getURL());

        // Position 4 is the only student hit. The type reads Student where the header says
        // Students, and the role list is empty.
        DisplayPersonActivity student = hit(4, DisplayPersonActivity.class);
        assertEquals(List.of("Alex Martin", "Student", "amartin@campus.example"), shown(student, R.id.name, R.id.type, R.id.email));
        assertEquals(0, ((LinearLayout) student.findViewById(R.id.role_list)).getChildCount());
    }

    /** The directory sends "null" for a missing email: the contact screen hides the email. */
    @Test
    public void staffWithoutEmailShowsNoEmail() {
        open();
        search("nair");
        DisplayPersonActivity staff = hit(1, DisplayPersonActivity.class);
        assertEquals(List.of("Priya Nair", ""), shown(staff, R.id.name, R.id.email));
        assertEquals(View.GONE, staff.findViewById(R.id.email_icon).getVisibility());
    }

    @Test
    public void placeFoodAndArticleHitsOpenTheirScreens() {
        open();
        search("ar");
        // Row 9, under Food, opens the eatery detail; row 13, the second article, opens the
        // article screen.
        EateriesDetailActivity eatery = hit(9, EateriesDetailActivity.class);
        assertEquals(List.of("Library Cafe"), shown(eatery, R.id.detail_eateries_tv_name));
        NewsArticleActivity article = hit(13, NewsArticleActivity.class);
        assertEquals(List.of("Library extends exam-season hours"), shown(article, R.id.article_title));

        // A place row is checked on the current screen instead: it shows the map fragment, given
        // the place's id, with the place's name in the map's search view.
        tap(results, 6);
        settle();
        MapsFragment map = (MapsFragment) screen();
        assertEquals(5, map.requireArguments().getInt("id"));
        assertEquals("Weldon Library", MapsFragment.getSearchView(map).getQuery().toString());
    }

    private void open() {
        startApp();
        home = screen().requireView();
        results = home.findViewById(R.id.main_list_results);
    }

    private void type(String text) {
        ((EditText) home.findViewById(R.id.search)).setText(text);
    }

    /** Types the text and waits out the debounce and the answer. */
    private List<String> search(String text) {
        type(text);
        settle(() -> results.getAdapter() != null);
        return rows();
    }

    /**
     * Keeps only the first text of each row's view: a hit's name or title, or a header's type.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            rows.add(WesternTodayTest.texts(results.getAdapter().getView(i, null, results)).get(0));
        }
        return rows;
    }

    /** Taps the result row; returns the activity it started. */
    private <T extends android.app.Activity> T hit(int position, Class<T> started) {
        tap(results, position);
        return startedActivity(started);
    }

    /**
     * Returns the texts in argument order. Each id must name a TextView on the activity, or the
     * cast fails.
     */
    private static List<String> shown(android.app.Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
