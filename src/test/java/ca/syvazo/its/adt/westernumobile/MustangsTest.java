/*
 * Tests the Mustangs screen opened from the drawer: its three-row menu, its pager of upcoming-game
 * and news cards, and the news and varsity list activities that the menu starts. Tests seed or
 * replace game and news rows through the content resolver, some before the screen opens and some
 * while it is open, then compare row texts and the links that taps open. Expected dates are built
 * by day from today's date, so the assertions follow the calendar instead of fixed strings. The
 * pages helper forces every pager page to be built and orders the pages by their on-screen
 * position before any card is read.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Mustangs screen (drawer module 9), its Sports News and Varsity Sports screens, against the
 * stand-in server's mustangs rows: three games from tomorrow on (the last with no start time) and
 * three news items from yesterday back.
 */
public class MustangsTest extends AppTest {
    /**
     * Link prefixes: the tests expect each game's or news item's link to be its prefix followed by
     * its id, which is how insertGame builds game links.
     */
    private static final String GAMES = "https://mustangs.campus.example/games/";
    private static final String NEWS = "https://mustangs.campus.example/news/";

    @Test
    public void menuOpensTheTicketsAndTheSportsNewsNewestFirst() {
        // openMustangs starts the app and opens drawer entry 9, so every menu, pager and list
        // check begins from a fresh screen.
        ListView menu = openMustangs().findViewById(R.id.mustangs_list);
        assertEquals(Arrays.asList("Buy Tickets", "Sports News", "Varsity Sports"), texts(menu, R.id.nav_title));

        // Row 0 is Buy Tickets, so the tap is expected to open the stored tickets link and no
        // in-app screen.
        tap(menu, 0);
        assertEquals("https://www.campus.example/mustangs/tickets", opened());
        tap(menu, 1);
        ListView news = startedActivity(MustangsNewsActivity.class).findViewById(R.id.list);
        assertEquals(Arrays.asList("Mustangs win the division title", "Hockey team sweeps weekend series",
                "Swimmer sets a university record"), texts(news, R.id.sub_text));
        // Only the first date is checked, and the newest news item is dated yesterday, so day(-1)
        // is expected here.
        assertEquals(day(-1), texts(news, R.id.sub_date).get(0));
        // Tapping the second row opens news item 2, which shows that each row opens its own item's
        // link.
        tap(news, 1);
        assertEquals(NEWS + "2", opened());
    }

    @Test
    public void varsitySportsListsTheGamesToComeSoonestFirst() {
        tap(openMustangs().findViewById(R.id.mustangs_list), 2);
        ListView games = startedActivity(MustangsVarsityActivity.class).findViewById(R.id.list);

        assertEquals(Arrays.asList("Women's hockey vs Toronto", "Men's basketball vs Waterloo", "Volleyball vs McMaster"),
                texts(games, R.id.title_sport));
        assertEquals(Arrays.asList("Thompson Arena", "Alumni Hall", "Hamilton"), texts(games, R.id.location_sports));
        assertEquals(day(1), texts(games, R.id.date_sport).get(0));
        // Games with a start time show it with a trailing space; the third game has none and shows
        // TBD.
        assertEquals(Arrays.asList("7:00 PM ", "8:00 PM ", "TBD"), texts(games, R.id.time_sport));
        // Position 2 is the third and latest game, so its link ends in id 3.
        tap(games, 2);
        assertEquals(GAMES + "3", opened());
    }

    @Test
    public void pagerShowsTheNextTwoGamesThenTheTwoLatestNews() {
        View root = openMustangs();
        List<View> pages = pages(root.findViewById(R.id.view_pager));

        // Three games and three news items exist, yet only four cards are expected: the two
        // soonest games, then the two newest news items.
        assertEquals(4, pages.size());
        assertEquals("Women's hockey vs Toronto", text(pages.get(0), R.id.title_sport));
        assertEquals("Thompson Arena", text(pages.get(0), R.id.location_sports));
        assertEquals(day(1), text(pages.get(0), R.id.date_sport));
        assertEquals("7:00 PM ", text(pages.get(0), R.id.time_sport));
        // Both logos of a game come from the server: purple for the home team, blue for Toronto.
        assertEquals(0xff4f2683, pixel(pages.get(0), R.id.home_team_icon));
        assertEquals(0xff1f3a93, pixel(pages.get(0), R.id.visiting_team_icon));
        assertEquals("Men's basketball vs Waterloo", text(pages.get(1), R.id.title_sport));
        assertEquals("Mustangs win the division title", text(pages.get(2), R.id.title_news));
        assertEquals(day(-1), text(pages.get(2), R.id.date_news));
        assertEquals("Hockey team sweeps weekend series", text(pages.get(3), R.id.title_news));

        // The fourth card is the second-newest news item, so clicking it opens news item 2, the
        // same link the news list opens from its second row.
        pages.get(3).performClick();
        assertEquals(NEWS + "2", opened());
        View dots = root.findViewById(R.id.indicator);
        // A measure spec of 0 is UNSPECIFIED for both sides, so the dots view takes its natural
        // size; a width wider than its padding alone shows that dots were drawn for the pages.
        dots.measure(0, 0);
        assertTrue(dots.getMeasuredWidth() > dots.getPaddingLeft() + dots.getPaddingRight());
    }

    @Test
    public void pastGamesAreLeftOutAndTheSoonestAndNewestComeFirstWhateverTheirIds() {
        startApp();
        // The date columns hold epoch seconds, so the current time is divided down from
        // milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // An hour in the past, so this game must not appear on the pager or in the varsity list.
        insertGame(10, now - 3600, "Past game", "https://mobileapps.campus.example/mamwebservice_v3/images/solid/000000.png");
        // A game with no logos and no start time, sooner than the server's, under a higher id.
        insertGame(11, now + 3600, "Soon game", "");
        ContentValues news = new ContentValues();
        // Id 12 is higher than the existing news ids and the date is now, newer than yesterday's
        // item, so only a sort by date puts it first.
        news.put("_id", 12);
        news.put("date", now);
        news.put("title", "Newest item");
        news.put("link", NEWS + "12");
        context().getContentResolver().insert(WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI, news);
        // commit writes the preference synchronously, so it is stored before the screen below
        // reads it when it opens.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("accessibility", true).commit();

        // The screen opens only after the inserts and the setting, so it loads them on its first
        // query.
        View root = openDrawerEntry(9).requireView();
        List<View> pages = pages(root.findViewById(R.id.view_pager));
        assertEquals("Soon game", text(pages.get(0), R.id.title_sport));
        // The soon game was given an empty logo, so its home logo view is expected to hold no
        // drawable at all.
        assertNull(((ImageView) pages.get(0).findViewById(R.id.home_team_icon)).getDrawable());
        assertEquals("Women's hockey vs Toronto", text(pages.get(1), R.id.title_sport));
        assertEquals("Newest item", text(pages.get(2), R.id.title_news));
        // The accessibility setting takes the screen's background colour away.
        assertEquals(0, ((ColorDrawable) root.findViewById(R.id.mustangs_mark).getBackground()).getColor());

        ListView menu = root.findViewById(R.id.mustangs_list);
        tap(menu, 2);
        List<String> games = texts(startedActivity(MustangsVarsityActivity.class).findViewById(R.id.list), R.id.title_sport);
        // The past game is left out, and the soon game comes before the three seeded games even
        // though its id is highest.
        assertEquals(Arrays.asList("Soon game", "Women's hockey vs Toronto", "Men's basketball vs Waterloo",
                "Volleyball vs McMaster"), games);
        tap(menu, 1);
        ListView newsList = startedActivity(MustangsNewsActivity.class).findViewById(R.id.list);
        assertEquals("Newest item", texts(newsList, R.id.sub_text).get(0));
    }

    @Test
    public void aGameThatTheSyncChangesWhileTheScreenIsOpenReplacesItsCard() {
        View root = openMustangs();
        ContentValues game = new ContentValues();
        game.put("_id", 1);
        // 86400 seconds is one day, so the game stays tomorrow; reusing id 1 is expected to
        // replace the first game's row, changing only its location on the card.
        game.put("date", System.currentTimeMillis() / 1000 + 86400);
        game.put("title", "Women's hockey vs Toronto");
        game.put("location", "Western Fair Arena");
        game.put("logo", "");
        game.put("opponent", "");
        context().getContentResolver().insert(WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI, game);
        // settle lets the open screen react to the changed row before the next insert.
        settle();
        ContentValues news = new ContentValues();
        news.put("_id", 1);
        // Id 1 again, dated an hour ago, so the changed news item becomes the newest.
        news.put("date", System.currentTimeMillis() / 1000 - 3600);
        news.put("title", "Mustangs win the final");
        context().getContentResolver().insert(WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI, news);
        settle();

        List<View> pages = pages(root.findViewById(R.id.view_pager));
        // Still four cards, so the changed rows replaced their cards rather than adding new ones.
        assertEquals(4, pages.size());
        assertEquals("Western Fair Arena", text(pages.get(0), R.id.location_sports));
        assertEquals("Men's basketball vs Waterloo", text(pages.get(1), R.id.title_sport));
        assertEquals("Mustangs win the final", text(pages.get(2), R.id.title_news));
        // The former second news item keeps the fourth card behind the changed newest item.
        assertEquals("Hockey team sweeps weekend series", text(pages.get(3), R.id.title_news));
    }

    @Test
    public void buyTicketsWithNoLinkStoredOpensNothing() {
        startApp();
        // Deleting every row of the links table leaves the tickets row with no link to open.
        context().getContentResolver().delete(WesternProviderContract.LINKS_TABLE_CONTENTURI, null, null);
        tap(openDrawerEntry(9).requireView().findViewById(R.id.mustangs_list), 0);
        // No activity is expected to start from the tap, since no link is stored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private View openMustangs() {
        startApp();
        return openDrawerEntry(9).requireView();
    }

    /**
     * Inserts a game whose link is GAMES plus its id, whose start is the text "null" and whose
     * opponent logo is the same as its home logo; no location is set.
     */
    private static void insertGame(int id, long date, String title, String logo) {
        ContentValues game = new ContentValues();
        game.put("_id", id);
        game.put("date", date);
        game.put("start", "null");
        game.put("title", title);
        game.put("link", GAMES + id);
        game.put("logo", logo);
        game.put("opponent", logo);
        context().getContentResolver().insert(WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI, game);
    }

    /** The pager's pages from left to right, all of them made. */
    private static List<View> pages(ViewPager pager) {
        // ViewPager keeps only pages near the current one as children, so raising the offscreen
        // limit to the page count makes all of them exist before settle.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        settle();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Child order follows when each page was made, not its position, so sorting by left edge
        // gives the pager's left-to-right order.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    private static String day(int fromToday) {
        // Formats like the screens do, weekday then month, day and year in English; day(-1) is
        // yesterday and day(1) is tomorrow.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("EEEE MMMM d, y", Locale.ENGLISH));
    }

    private static int pixel(View page, int id) {
        // Reads the top-left pixel of the logo bitmap; the logo view must hold a BitmapDrawable,
        // or the cast fails.
        return ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }
}
