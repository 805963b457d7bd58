/*
 * Starts the app from its launcher and checks the home screen built from the synced data: the
 * action bar title, the pager of cards, the list of newest articles, the drawer's first-start peek
 * and what taps open. Tests change the provider's tables or the preference files, then settle,
 * restart or broadcast updateComplete, and read the screen again through rowTitles, cards and
 * photo. Both readers flatten views with texts(), which SearchTest also uses. drawerMoves builds
 * the launcher activity itself so that its listener sees moves from the very start.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.drawer.DrawerActivity;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen (WesternToday) that the launcher shows, from the synced data. */
public class WesternTodayTest extends AppTest {
    /**
     * The ten newest articles in the order the list shows them, newest first. The titles starting
     * with Gazette sit at 1, 3, 6 and 8, so removing that source leaves indexes 0, 2, 4, 5, 7 and
     * 9.
     */
    private static final String[] NEWEST = {
        "New research chair in water security", "Gazette: Mustangs clinch the division",
        "Library extends exam-season hours", "Gazette: Where to study late on campus",
        "Engineering team wins design award", "Campus transit pass prices frozen",
        "Gazette: Student council election results", "Medical school opens simulation lab",
        "Gazette: A week of free concerts", "Alumni give record sum to scholarships"};

    @Test
    public void startShowsTitlePhotoCardsAndTheNewestTenArticles() {
        startApp();
        ActionBar bar = activity.getSupportActionBar();
        // The title is a custom view, so the custom display option must be set.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertEquals("ExampleU", ((TextView) bar.getCustomView()).getText().toString());
        // Five cards in screen order: the announcement, the two newest articles with their dates
        // (today and yesterday), today's event, and the weather as temperature, wind speed and
        // direction.
        assertEquals(List.of(
                List.of("Winter term registration is open until the end of the week."),
                List.of(NEWEST[0], date(0), "A new chair will study clean water for rural communities."),
                List.of(NEWEST[1], date(-1), "A late field goal sealed the title."),
                List.of("Career fair", date(0), "Meet over 80 employers in the Recreation Centre."),
                List.of("5 \u2103", "18 Km/h", "SW")), cards());
        assertEquals(List.of(NEWEST), rowTitles());

        // The images come with the sync, the photo from them at a later start: a synced pair of the
        // same time of day as the photo the first start showed (built in, or synced).
        String time = photo(R.id.westernImage).contains("night") ? "night" : "day";
        startApp();
        String photo = photo(R.id.westernImage);
        // A synced photo is a file named home_ plus the time of day, one digit and .jpg. The
        // description holds its path from the first slash on, and that path must exist on disk.
        // The blurred copy adds _blurred before .jpg.
        assertTrue(photo, photo.matches(".*/home_" + time + "_\\d\\.jpg"));
        assertTrue(new File(photo.substring(photo.indexOf('/'))).exists());
        assertEquals(photo.replace(".jpg", "_blurred.jpg"), photo(R.id.westernImageBlurred));
    }

    /** Fewer than ten articles: the list shows them all (it stayed empty). */
    @Test
    public void fewerThanTenArticlesAreAllListed() {
        startApp();
        // Deleting the gazette articles leaves eight, fewer than ten, so the list shows all of
        // them, including two that were past the tenth place before. The pager then shows four
        // cards, one fewer than at start.
        context().getContentResolver().delete(WesternProviderContract.NEWS_TABLE_CONTENTURI,
                "source = ?", new String[]{"gazette"});
        settle();
        assertEquals(List.of(NEWEST[0], NEWEST[2], NEWEST[4], NEWEST[5], NEWEST[7], NEWEST[9],
                "Physics professor named society fellow", "Green roof planted on Middlesex College"), rowTitles());
        assertEquals(4, cards().size());
    }

    /** Back from another screen, the list and the news card still start at the newest article. */
    @Test
    public void comingBackKeepsTheNewestArticle() {
        startApp();
        leaveAndComeBack();
        assertEquals(List.of(NEWEST), rowTitles());
        // Card 1 is the first news card; the announcement is at 0.
        assertEquals(NEWEST[0], cards().get(1).get(0));
    }

    /** The weather card has its own switch: it shows with no event from today on. */
    @Test
    public void weatherCardShowsWithNoEventAhead() {
        startApp();
        // Clearing every event and starting again drops the event card, so the weather card moves
        // to index 3, where the event card was.
        context().getContentResolver().delete(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, null, null);
        startApp();
        List<List<String>> cards = cards();
        assertEquals(4, cards.size());
        assertEquals(List.of("5 \u2103", "18 Km/h", "SW"), cards.get(3));
    }

    @Test
    public void updateCompleteRefreshesAnnouncementAndWeatherCards() {
        startApp();
        // Weather values are stored as strings. The card rounds them, -3.6 to -4 and 7.4 to 7, and
        // shows the direction as stored.
        context().getSharedPreferences("weather_preferences", Context.MODE_PRIVATE).edit()
                .putString("temperature", "-3.6").putString("wind_speed", "7.4")
                .putString("wind_direction", "N").putString("icon_id", "13n").commit();
        context().getSharedPreferences("announcement_preferences", Context.MODE_PRIVATE).edit()
                .putString("announcement", "Classes are cancelled today.").commit();
        // sendBroadcastSync delivers to the registered receivers before it returns, so the cards
        // can be read at once without settle.
        LocalBroadcastManager.getInstance(context()).sendBroadcastSync(new Intent("updateComplete"));

        ViewPager pager = screen().requireView().findViewById(R.id.viewpager);
        // Pages are found here by their tags, not by position.
        assertEquals(List.of("Classes are cancelled today."), texts(pager.findViewWithTag("announcement")));
        View weather = pager.findViewWithTag("weather");
        assertEquals(List.of("-4 \u2103", "7 Km/h", "N"), texts(weather));
        // The stored icon id 13n is shown with the drawable ic_13d; the shadow reports which
        // resource the background was created from.
        assertEquals(R.drawable.ic_13d,
                shadowOf(weather.findViewById(R.id.weather_icon).getBackground()).getCreatedFromResId());
    }

    /** The first start opens the drawer at 3 s and closes it at 4 s; coming back and later starts leave it. */
    @Test
    public void firstStartPeeksTheDrawerOnce() {
        // On the first start the peek is recorded as exactly one open followed by one close.
        List<String> moves = drawerMoves();
        assertEquals(List.of("opened", "closed"), moves);
        moves.clear();
        // Returning to the same activity and following for 5 s records no move, and a fresh start
        // after that records none either.
        leaveAndComeBack();
        followDrawer(moves);
        assertEquals(List.of(), moves);
        assertEquals(List.of(), drawerMoves());
    }

    @Test
    public void newsRowAndCardOpenTheirArticle() {
        startApp();
        ListView list = screen().requireView().findViewById(R.id.main_list);
        // Positions count any header views, which rowTitles skips; here position 2 opens the
        // second-newest article.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        assertEquals(NEWEST[1], articleTitle());

        ViewPager pager = screen().requireView().findViewById(R.id.viewpager);
        // Page 1 in screen order is the card of the newest article.
        pages(pager).get(1).performClick();
        assertEquals(NEWEST[0], articleTitle());
    }

    /** An event card opens its link; one with no link opens nothing. */
    @Test
    public void eventCardOpensItsLinkIfItHasOne() {
        startApp();
        // Page 3 is the event card, and its link is opened.
        pages(screen().requireView().findViewById(R.id.viewpager)).get(3).performClick();
        assertEquals("https://events.campus.example/1", opened());

        // Inserts a row with the same _id but an empty link. It is dated at the start of today in
        // the device's zone, in epoch seconds, so it still counts as from today on. The test
        // expects the card to take this row and open nothing when tapped.
        ContentValues event = new ContentValues();
        event.put("_id", 1);
        event.put("title", "Career fair");
        event.put("date", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        event.put("link", "");
        context().getContentResolver().insert(WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, event);
        settle();
        pages(screen().requireView().findViewById(R.id.viewpager)).get(3).performClick();
        // Nothing is started by the second tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private String articleTitle() {
        NewsArticleActivity article = startedActivity(NewsArticleActivity.class);
        return ((TextView) article.findViewById(R.id.article_title)).getText().toString();
    }

    /** Starts the app, following the drawer's moves until 5 s pass with nothing due. */
    private List<String> drawerMoves() {
        // Builds the launcher activity itself and stores it in the controller and activity fields
        // that followDrawer and the other helpers read. setup takes it through create, start and
        // resume.
        controller = Robolectric.buildActivity(DrawerActivity.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup();
        activity = controller.get();
        DrawerLayout drawer = activity.findViewById(R.id.draw_layout);
        List<String> moves = new ArrayList<>();
        // Only a completed open or close is recorded, not the slide in between.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                moves.add("opened");
            }

            @Override
            public void onDrawerClosed(View view) {
                moves.add("closed");
            }
        });
        followDrawer(moves);
        return moves;
    }

    /** Runs until 5 s pass with nothing due, or the drawer has closed again. */
    private void followDrawer(List<String> moves) {
        DrawerLayout drawer = activity.findViewById(R.id.draw_layout);
        // Robolectric draws nothing, so the drawer's slide moves only on computeScroll.
        settle(Duration.ofSeconds(5), () -> {
            drawer.computeScroll();
            return moves.contains("closed");
        });
    }

    /** The description of what the image shows: a resource, or a file with its path. */
    private String photo(int imageId) {
        // The shadow's description names the bitmap's source; the cast expects the image to hold a
        // BitmapDrawable.
        ImageView image = screen().requireView().findViewById(imageId);
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
    }

    private List<String> rowTitles() {
        ListView list = screen().requireView().findViewById(R.id.main_list);
        List<String> titles = new ArrayList<>();
        // Starts after the header views so that only article rows are read; the first text of a
        // row is its title.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return titles;
    }

    private List<List<String>> cards() {
        List<List<String>> cards = new ArrayList<>();
        for (View page : pages(screen().requireView().findViewById(R.id.viewpager))) {
            cards.add(texts(page));
        }
        return cards;
    }

    private static List<View> pages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // A ViewPager's child order need not follow page order, so sorting by left edge gives the
        // order in which the pages are laid out.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    /** A date as the cards and rows show it, days from today. */
    private static String date(int days) {
        // Full weekday and month names, the day without padding, then the year. English is fixed
        // so the text does not depend on the test machine's locale.
        return java.time.LocalDate.now().plusDays(days)
                .format(java.time.format.DateTimeFormatter.ofPattern("EEEE MMMM d, y", java.util.Locale.ENGLISH));
    }

    /**
     * Collects the texts of a view and all its descendants depth-first, in child order. A
     * TextView, including subclasses such as EditText or Button, adds one text. Any other leaf
     * adds nothing.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
