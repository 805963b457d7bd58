/*
 * Tests the eateries list, its detail and its full map, reached from the drawer, the widget and
 * the home search, with the clock at Sunday noon. The open and closed states of the eateries
 * depend on that day and hour. Distances come from the fix that locateDevice sends once the GPS
 * provider is enabled and permission granted. Rows are read through rows(), which shows a hidden
 * view as "-", and nested layouts through texts(). Two tests change the data under the app: one
 * inserts a row through the content provider, and one runs ModuleUpdater while the list is open.
 * Both then check order, hiding and that no eatery or franchise appears twice.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.SearchResultFranchise;
import ca.syvazo.its.adt.westernumobile.network.ModuleUpdater;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The eateries list, its detail and full map, from the drawer, the widget and the home search, on
 * the synced server data (stubs/server/data/rows/franchise/eateries.json) on a Sunday at noon:
 * Centre Spot (id 1) is closed, Library Cafe (2) and North Dining Hall (3) are open.
 */
public class EateriesTest extends AppTest {
    /**
     * The drawer's module id for the eateries list.
     */
    private static final int EATERIES = 4;
    /**
     * Captured before sundayNoon runs so that restoreZone can put the real default zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private LocationManager locations;

    @Before
    public void allowLocation() {
        // Location permission and an enabled GPS provider are both set up, so that simulated fixes
        // reach the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void restoreZone() {
        // Undoes sundayNoon's JVM-wide zone change for the tests that follow.
        TimeZone.setDefault(zone);
    }

    /** North of North Dining Hall: it is 721 m away, Library Cafe 1.13 km, Centre Spot 1.33 km. */
    private void locateDevice() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.0200);
        here.setLongitude(-81.2774);
        shadowOf(locations).simulateLocation(here);
    }

    /** Moves the device clock to Sunday noon through the default time zone. */
    private static void sundayNoon() {
        // Works like the schedule test's clock, but only the weekday and hour are replaced.
        // Minutes and seconds keep their current values, so the local time reads somewhere between
        // 12:00 and 12:59 on this week's Sunday.
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        target.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        target.set(Calendar.HOUR_OF_DAY, 12);
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "test"));
    }

    private ListView openList() {
        // The clock must move before the app starts, so that the list works out opening hours for
        // Sunday.
        sundayNoon();
        startApp();
        return openDrawerEntry(EATERIES).requireView().findViewById(R.id.eateries_list);
    }

    /** The text of a view in each row, or "-" where it is hidden. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return texts;
    }

    private static String text(View view) {
        // Any view that is not VISIBLE reads as "-", which is how the closed row's hours are
        // checked.
        return view.getVisibility() != View.VISIBLE ? "-" : ((TextView) view).getText().toString();
    }

    /** The texts that a layout holds, in order, from each row or text in it. */
    private static List<String> texts(View view) {
        // Walks depth-first in child order and takes the text of every TextView, including its
        // subclasses. Views that are neither text nor group add nothing.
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

    private EateriesDetailActivity tapRow(ListView list, int position) {
        // Records the start of the detail activity, then builds and runs it from that intent.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return startedActivity(EateriesDetailActivity.class);
    }

    private static GoogleMap map(FragmentActivity screen, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        // Stops as soon as the map callback has delivered, and the assertion fails if it never did
        // within the settle limit.
        settle(() -> map[0] != null);
        assertNotNull(map[0]);
        return map[0];
    }

    private static String at(LatLng position) {
        // Uses the doubles' default string form, so the expected text must match it digit for
        // digit.
        return position.latitude + "," + position.longitude;
    }

    private static Intent nextStarted() {
        // Each call takes the next recorded start, so a test that calls it twice reads two
        // different intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listShowsOpenEateriesFirstThenByDistanceWithTheirFranchises() {
        locateDevice();
        ListView list = openList();

        // The two open eateries come first, nearest first (721 m, then 1.13 km), and closed Centre
        // Spot comes last.
        assertEquals(List.of("North Dining Hall", "Library Cafe", "Centre Spot"), rows(list, R.id.lbl_store_title));
        assertEquals(List.of("721 m", "1.13 km", "1.33 km"), rows(list, R.id.lbl_store_distance));
        assertEquals(List.of("9:00am - 7:00pm", "11:00am - 11:00pm", "-"), rows(list, R.id.lbl_store_time));
        View closed = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, closed.findViewById(R.id.img_open).getVisibility());
        // The closed row shows no open icon, but its franchises still show.
        assertEquals(List.of("Campus Coffee", "Grill House", "Green Bowl Salads"), texts(closed.findViewById(R.id.ly_services)));
    }

    @Test
    public void sortButtonsReorderTheOpenRowsAndTapsFollowTheOrder() {
        locateDevice();
        sundayNoon();
        // The "widget" extra with "eatery" opens the list directly, without going through the
        // drawer.
        startApp(new Intent(context(), ca.syvazo.its.adt.westernumobile.drawer.DrawerActivity.class).putExtra("widget", "eatery"));
        View screen = screen().requireView();
        ListView list = screen.findViewById(R.id.eateries_list);

        // Sorting by name reorders only the open rows, putting Library Cafe before North Dining
        // Hall. The closed row stays last.
        screen.findViewById(R.id.btnSortName).performClick();
        assertEquals(List.of("Library Cafe", "North Dining Hall", "Centre Spot"), rows(list, R.id.lbl_store_title));
        // The tap is made by position alone. The intent's "id" shows which eatery row 0 now holds:
        // 2 after sorting by name, 3 after sorting by distance.
        list.performItemClick(null, 0, 0);
        assertEquals(2, nextStarted().getIntExtra("id", 0));

        screen.findViewById(R.id.btnSortDistance).performClick();
        assertEquals(List.of("North Dining Hall", "Library Cafe", "Centre Spot"), rows(list, R.id.lbl_store_title));
        list.performItemClick(null, 0, 0);
        assertEquals(3, nextStarted().getIntExtra("id", 0));
    }

    @Test
    public void tappedEateryShowsItsDetailAndItsMarker() {
        locateDevice();
        // Row 2 is Centre Spot, the closed eatery.
        EateriesDetailActivity detail = tapRow(openList(), 2);

        assertEquals("Centre Spot", text(detail.findViewById(R.id.detail_eateries_tv_name)));
        assertEquals("Food court with coffee, grill and salads", text(detail.findViewById(R.id.detail_eateries_tv_type)));
        assertEquals("Closed", text(detail.findViewById(R.id.detail_eateries_tv_status)));
        assertEquals("Closed", text(detail.findViewById(R.id.detail_eateries_tv_sun_hour)));
        assertEquals("7:30am - 9:00pm", text(detail.findViewById(R.id.detail_eateries_tv_mon_hour)));
        assertEquals("7:30am - 7:00pm", text(detail.findViewById(R.id.detail_eateries_tv_fri_hour)));
        assertEquals("10:00am - 4:00pm", text(detail.findViewById(R.id.detail_eateries_tv_sat_hour)));
        assertEquals("1.33 km", text(detail.findViewById(R.id.detail_eateries_mapLayTv_distance)));
        // The detail lists the franchises by name, while the list row above showed them in another
        // order.
        assertEquals(List.of("Campus Coffee", "Green Bowl Salads", "Grill House"),
                texts(detail.findViewById(R.id.detail_eateries_ll_holder)));

        GoogleMap map = map(detail, R.id.detail_eateries_map_view);
        assertEquals(1, map.getMarkers().size());
        assertEquals("43.008098,-81.275318", at(map.getMarkers().get(0).getPosition()));
        // The camera centres on the marker at zoom 17, checked exactly.
        assertEquals("43.008098,-81.275318", at(map.getCameraPosition().target));
        assertEquals(17, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void smallMapOpensTheFullMapWithTheEateryMarker() {
        locateDevice();
        EateriesDetailActivity detail = tapRow(openList(), 1);
        GoogleMap small = map(detail, R.id.detail_eateries_map_view);

        // A tap anywhere on the small map starts the full map, named in the "name" extra. That
        // intent is taken here, so startedActivity below builds from the one the marker tap makes.
        small.clickMap(new LatLng(43, -81));
        assertEquals("Library Cafe", nextStarted().getStringExtra("name"));
        small.clickMarker(small.getMarkers().get(0));
        EateriesMapFullActivity full = startedActivity(EateriesMapFullActivity.class);

        assertEquals("Library Cafe", text(full.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)));
        Marker marker = map(full, R.id.mapFull).getMarkers().get(0);
        assertEquals("43.009866,-81.276112", at(marker.getPosition()));
        assertEquals("Library Cafe", marker.getTitle());
        // The marker's snippet is the eatery's building.
        assertEquals("Weldon Library", marker.getSnippet());
    }

    @Test
    public void franchiseHitOfTheHomeSearchOpensItsEatery() {
        sundayNoon();
        startApp();
        View home = screen().requireView();
        ListView results = home.findViewById(R.id.main_list_results);

        ((TextView) home.findViewById(R.id.search)).setText("bagel");
        // Waits until the search returns more than one result, since the hits load in the
        // background. The loop then takes the first franchise hit.
        settle(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        int hit = 0;
        while (!(results.getAdapter().getItem(hit) instanceof SearchResultFranchise)) {
            hit++;
        }
        // A franchise hit opens the detail of the eatery that holds it.
        results.performItemClick(null, hit, hit);
        EateriesDetailActivity detail = startedActivity(EateriesDetailActivity.class);

        assertEquals("Library Cafe", text(detail.findViewById(R.id.detail_eateries_tv_name)));
        assertEquals("Open", text(detail.findViewById(R.id.detail_eateries_tv_status)));
        assertEquals(List.of("Bagel Stop", "Campus Coffee"), texts(detail.findViewById(R.id.detail_eateries_ll_holder)));
    }

    @Test
    public void eateryWithoutFranchisesOrHoursHidesThem() {
        sundayNoon();
        startApp();
        // Inserted straight through the provider after the start's sync has settled. The row has
        // no franchises and is closed every day.
        ContentValues row = new ContentValues();
        row.put("_id", 9);
        row.put("name", "Night Kiosk");
        row.put("description", "Vending");
        row.put("latitude", 43.0201);
        row.put("longitude", -81.2774);
        for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
            row.put(day + "_open", "closed");
            row.put(day + "_close", "closed");
        }
        context().getContentResolver().insert(WesternProviderContract.RESTAURANTS_TABLE_CONTENTURI, row);
        locateDevice();
        ListView list = openDrawerEntry(EATERIES).requireView().findViewById(R.id.eateries_list);

        // Closed, it follows the open rows though it is nearest.
        assertEquals("Night Kiosk", rows(list, R.id.lbl_store_title).get(2));
        View kiosk = list.getAdapter().getView(2, null, list);
        // With no franchises and no hours, both the franchise strip and the hours row are hidden.
        assertEquals(View.GONE, kiosk.findViewById(R.id.ly_services).getVisibility());
        assertEquals(View.GONE, kiosk.findViewById(R.id.hsl).getVisibility());

        EateriesDetailActivity detail = tapRow(list, 2);
        assertEquals("Closed", text(detail.findViewById(R.id.detail_eateries_tv_wed_hour)));
        // The detail's franchise card is hidden when the eatery has no franchises.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_eateries_card_library).getVisibility());
    }

    @Test
    public void withoutAFixRowsShowNoDistanceUntilOneArrives() {
        ListView list = openList();
        assertEquals(List.of("", "", ""), rows(list, R.id.lbl_store_distance));
        // With no distance the open rows fall back to their names.
        assertEquals(List.of("Library Cafe", "North Dining Hall", "Centre Spot"), rows(list, R.id.lbl_store_title));

        locateDevice();
        settle();
        // When the fix arrives, the distances fill in but the rows keep their name order, so 1.13
        // km comes before 721 m.
        assertEquals(List.of("1.13 km", "721 m", "1.33 km"), rows(list, R.id.lbl_store_distance));
    }

    /** North Dining Hall as the sync gets it once it has closed for good, with these franchises. */
    private static JSONArray northDiningHallClosed(String franchises) throws Exception {
        // The franchises text is placed inside the JSON array as given, so an empty string gives
        // an empty list.
        StringBuilder row = new StringBuilder("{\"id\": 3, \"deleted_at\": null, \"name\": \"North Dining Hall\","
                + " \"building\": \"North Residence\", \"description\": \"Closed\", \"image_url\": \"\","
                + " \"latitude\": 43.013502, \"longitude\": -81.277406, \"franchise_locations\": [" + franchises + "]");
        for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
            row.append(", \"").append(day).append("_open\": \"closed\", \"").append(day).append("_close\": \"closed\"");
        }
        return new JSONArray("[" + row + "}]");
    }

    @Test
    public void syncWhileTheListIsShownKeepsEachEateryAndFranchiseOnce() throws Exception {
        locateDevice();
        ListView list = openList();

        // Now closed, North Dining Hall drops behind Library Cafe but stays ahead of Centre Spot.
        // An empty franchise list in the update leaves its two shown franchises in place.
        new ModuleUpdater(context()).updateEateries(northDiningHallClosed(""));
        settle();
        assertEquals(List.of("Library Cafe", "North Dining Hall", "Centre Spot"), rows(list, R.id.lbl_store_title));
        assertEquals(List.of("Pizza Corner", "Noodle Bar"), texts(list.getAdapter().getView(1, null, list).findViewById(R.id.ly_services)));

        // The franchise row in this update shows up as "Pizza Place" where "Pizza Corner" was. The
        // row still has two franchises, not three, and the eatery is still listed once.
        new ModuleUpdater(context()).updateEateries(northDiningHallClosed("{\"id\": 31, \"deleted_at\": null,"
                + " \"name\": \"Pizza Place\", \"image_url\": \"\", \"latitude\": 43.01351, \"longitude\": -81.2774}"));
        settle();
        assertEquals(List.of("Library Cafe", "North Dining Hall", "Centre Spot"), rows(list, R.id.lbl_store_title));
        assertEquals(List.of("Pizza Place", "Noodle Bar"), texts(list.getAdapter().getView(1, null, list).findViewById(R.id.ly_services)));
        // Row 1 still opens eatery 3, so the update did not leave a stale or duplicate entry
        // behind.
        list.performItemClick(null, 1, 1);
        assertEquals(3, nextStarted().getIntExtra("id", 0));
    }
}
