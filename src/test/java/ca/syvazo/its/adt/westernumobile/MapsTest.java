/*
 * Drives the campus map screen through its chip row, its maps drawer, its search list, marker taps
 * and Street View, and checks the markers, camera, checked chip and saved map id each step leaves.
 * openMaps and takeMap set the shared fields maps and map, and every test calls one of them after
 * startApp before it reads markers or chips. insert and addMaps write rows through the content
 * provider before the screen opens, so the screen loads them with the synced data. The helpers
 * search, pickFromDrawer and pickSearchResult each call settle() before returning, and the checks
 * that follow rely on that. Chip ids match map ids, as the checked chip id and savedMap() agree in
 * each test that checks both.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.SearchResultBuilding;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.chip.ChipGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The campus map (drawer module 1) and Street View, on the buildings and maps that the start
 * syncs (stubs/server/data/rows/campus_buildings: maps 1 to 3).
 */
public class MapsTest extends AppTest {
    /**
     * Marker titles of map 1, sorted the way markers() sorts them.
     */
    private static final List<String> ACADEMIC = List.of("Middlesex College", "Natural Sciences Centre",
            "University College", "Weldon Library");
    /**
     * Marker titles of map 2, sorted alphabetically.
     */
    private static final List<String> STUDENT_LIFE = List.of("North Residence", "Recreation Centre", "Student Centre");

    /**
     * Set by takeMap; map stays null until the getMapAsync callback has run during settle().
     */
    private MapsFragment maps;
    private GoogleMap map;

    /** Opens the campus map from the drawer. */
    private void openMaps() {
        takeMap((MapsFragment) openDrawerEntry(1));
    }

    /** Takes the screen and the map that it draws on. */
    private void takeMap(MapsFragment screen) {
        maps = screen;
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Lets the getMapAsync callback assign map before any test reads markers.
        settle();
    }

    /**
     * Takes alternating keys and values and stores each value as a string, e.g. ("_id", 104,
     * "name", "Map 4") gives _id "104" and name "Map 4"; an odd count throws at pairs[i + 1].
     */
    private static void insert(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        context().getContentResolver().insert(table, values);
    }

    /** Maps "Map 4" to "Map 12" (ids 104 to 112, display order 4 to 12), each with Natural Sciences Centre. */
    private static void addMaps() {
        // n = 4 gives map id 104 at display order 4; nine maps in all, each linked to building 3.
        for (int n = 4; n <= 12; n++) {
            insert(WesternProviderContract.MAPS_TABLE_CONTENTURI, "_id", 100 + n, "name", "Map " + n, "display_order", n);
            insert(WesternProviderContract.MAP_BUILDING_TABLE_CONTENTURI, "map_id", 100 + n, "building_id", 3);
        }
    }

    /** The titles of the markers on the map, in alphabetical order. */
    private List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Sorting makes the comparison independent of the order the map returns its markers.
        Collections.sort(titles);
        return titles;
    }

    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        // A missing marker fails the test instead of returning null.
        throw new AssertionError("no marker " + title);
    }

    private ChipGroup chips() {
        return maps.requireView().findViewById(R.id.chip_group);
    }

    /**
     * Every child is cast to TextView, which holds for the chip group and the building panel's
     * first children.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * 0 is returned when no map id has been saved.
     */
    private static int savedMap() {
        return context().getSharedPreferences(context().getString(R.string.preference_file), Context.MODE_PRIVATE)
                .getInt(context().getString(R.string.preference_map_id), 0);
    }

    /** What the search result list shows, row by row. */
    private List<String> search(String query) {
        // Passing false filters as the text changes, without submitting the query.
        MapsFragment.getSearchView(maps).setQuery(query, false);
        settle();
        ListView list = maps.requireView().findViewById(R.id.activity_maps_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.lbl_building_category);
            // Building rows carry lbl_building_category and map rows lbl_map_section; the label
            // found decides which text is read, so "student" gives the building "Student Centre"
            // and the map "Student Life".
            rows.add((label != null ? label : (TextView) row.findViewById(R.id.lbl_map_section)).getText().toString());
        }
        return rows;
    }

    /** Opens the maps drawer with the last chip ("More") and taps a row, returning the row's text. */
    private String pickFromDrawer(int position) {
        ChipGroup chips = chips();
        chips.getChildAt(chips.getChildCount() - 1).performClick();
        DrawerLayout drawer = maps.requireView().findViewById(R.id.drawer_layout);
        // The drawer slides (about half a second) only as its computeScroll is called.
        for (int i = 0; i < 20; i++) {
            MAIN.idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        ListView rows = maps.requireView().findViewById(R.id.nav_view);
        TextView row = (TextView) rows.getAdapter().getView(position, null, rows);
        // The row is clicked with the adapter's own item id for that position.
        rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
        settle();
        return row.getText().toString();
    }

    private void pickSearchResult(int position) {
        ListView list = maps.requireView().findViewById(R.id.activity_maps_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    @Test
    public void openingShowsFeaturedChipsAndFirstMapsBuildings() {
        startApp();
        openMaps();

        // Three featured chips come first; the checked chip id 1 is map 1, Academic Buildings.
        assertEquals(List.of("Academic Buildings", "Student Life", "Food and Study"), texts(chips()));
        assertEquals(1, chips().getCheckedChipId());
        assertEquals(ACADEMIC, markers());
        assertEquals("Computer science and mathematics", marker("Middlesex College").getSnippet());
        LatLng camera = map.getCameraPosition().target;
        // The camera target must fall inside a box around map 1's buildings.
        assertTrue(camera.latitude > 43.0089 && camera.latitude < 43.0104);
        assertTrue(camera.longitude > -81.2762 && camera.longitude < -81.2705);
    }

    @Test
    public void chipShowsItsMapWhichIsRememberedOnReturn() {
        startApp();
        openMaps();

        // The second chip is Student Life, map 2.
        chips().getChildAt(1).performClick();
        settle();

        assertEquals(STUDENT_LIFE, markers());
        assertEquals(2, chips().getCheckedChipId());
        assertEquals(2, savedMap());

        // Reopening restores map 2 from the saved id instead of starting at map 1.
        openMaps();
        assertEquals(STUDENT_LIFE, markers());
        assertEquals(2, chips().getCheckedChipId());
    }

    @Test
    public void moreChipOpensTheMapsDrawerWhoseMapGetsAChip() {
        startApp();
        addMaps();
        openMaps();
        // With twelve maps, the row shows eight maps by display order and then More, which is 9
        // chips; Map 9 to Map 12 are reached only through the drawer.
        assertEquals(List.of("Academic Buildings", "Student Life", "Food and Study", "Map 4", "Map 5", "Map 6",
                "Map 7", "Map 8", "More"), texts(chips()));

        // Drawer row 10 is display order 11, so the drawer lists every map from display order 1.
        assertEquals("Map 11", pickFromDrawer(10));

        assertEquals(List.of("Natural Sciences Centre"), markers());
        // The picked map's chip goes at index 8, before More.
        assertEquals("Map 11", texts(chips()).get(8));
        assertEquals(111, chips().getCheckedChipId());
        assertEquals(111, savedMap());
    }

    @Test
    public void searchListsMatchingBuildingsAndMapsInNaturalOrder() {
        startApp();
        addMaps();
        openMaps();

        // Maps and buildings are sorted together, and Map 9 comes before Map 10, as number-aware
        // ordering gives; plain string order would put "Map 10" before "Map 4".
        assertEquals(List.of("Academic Buildings", "Food and Study", "Map 4", "Map 5", "Map 6", "Map 7", "Map 8",
                "Map 9", "Map 10", "Map 11", "Map 12", "Natural Sciences Centre", "Recreation Centre",
                "Weldon Library"), search("a"));
    }

    @Test
    public void pickingASearchResultShowsThatBuildingOrMap() {
        startApp();
        openMaps();

        assertEquals(List.of("Weldon Library"), search("weldon"));
        pickSearchResult(0);
        assertEquals(List.of("Weldon Library"), markers());
        // A building result shows only that building, at zoom 17, and unchecks every chip.
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals(43.009866, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.NO_ID, chips().getCheckedChipId());

        assertEquals(List.of("Student Centre", "Student Life"), search("student"));
        // Row 1 is the map Student Life; a map result checks its chip and saves its id like a chip
        // tap.
        pickSearchResult(1);
        assertEquals(STUDENT_LIFE, markers());
        assertEquals(2, chips().getCheckedChipId());
        assertEquals(2, savedMap());
    }

    @Test
    public void markerTapShowsTheBuildingAndItsStreetView() {
        startApp();
        openMaps();
        ViewGroup panel = maps.requireView().findViewById(R.id.building_info);

        map.clickMarker(marker("Natural Sciences Centre"));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's first two children hold the building's name and description; its third child
        // is hidden for this building.
        assertEquals(List.of("Natural Sciences Centre", "Biology and chemistry labs"), texts(panel).subList(0, 2));
        assertEquals(View.GONE, panel.getChildAt(2).getVisibility());

        // Tapping anywhere off a marker hides the panel.
        map.clickMap(new LatLng(43, -81));
        assertEquals(View.GONE, panel.getVisibility());

        map.clickMarker(marker("Middlesex College"));
        assertEquals("Middlesex College", texts(panel).get(0));
        assertEquals(View.VISIBLE, panel.getChildAt(2).getVisibility());
        // For this building the third child shows, and tapping it starts StreetViewActivity.
        panel.getChildAt(2).performClick();

        StreetViewActivity street = startedActivity(StreetViewActivity.class);
        assertEquals("Middlesex College", ((TextView) street.getSupportActionBar().getCustomView()
                .findViewById(R.id.tv_actionbar_title)).getText().toString());
        StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((SupportStreetViewPanoramaFragment) street.getSupportFragmentManager()
                .findFragmentById(R.id.street_view_fragment)).getStreetViewPanoramaAsync(p -> panorama[0] = p);
        settle();
        // The panorama opens at Middlesex College's position, compared within 1e-9 degrees.
        assertEquals(43.009444, panorama[0].getPosition().latitude, 1e-9);
        assertEquals(-81.270533, panorama[0].getPosition().longitude, 1e-9);
    }

    @Test
    public void homeSearchOpensTheMapAtTheBuilding() {
        startApp();
        ((EditText) screen().requireView().findViewById(R.id.search)).setText("Middlesex");
        ListView results = screen().requireView().findViewById(R.id.main_list_results);
        // The condition holds once the home results adapter exists and has at least one row.
        settle(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Only the first building result is clicked; rows of other kinds are skipped.
            if (results.getAdapter().getItem(i) instanceof SearchResultBuilding) {
                results.performItemClick(results.getAdapter().getView(i, null, results), i, i);
                break;
            }
        }
        settle();
        takeMap((MapsFragment) screen());

        assertEquals(List.of("Middlesex College"), markers());
        // The map screen arrives with the building name already in its search view, which is
        // shown.
        assertEquals("Middlesex College", MapsFragment.getSearchView(maps).getQuery().toString());
        assertTrue(MapsFragment.getSearchView(maps).isShown());
    }

    @Test
    public void savedMapThatIsGoneFallsBackToTheFirst() {
        startApp();
        // Map id 99 matches no map row.
        context().getSharedPreferences(context().getString(R.string.preference_file), Context.MODE_PRIVATE).edit()
                .putInt(context().getString(R.string.preference_map_id), 99).commit();
        openMaps();

        assertEquals(ACADEMIC, markers());
        assertEquals(1, chips().getCheckedChipId());
        // The fallback also overwrites the saved id with 1.
        assertEquals(1, savedMap());
    }

    @Test
    public void drawerMapsShareOneExtraChipThatAFeaturedChipRemoves() {
        startApp();
        addMaps();
        openMaps();

        pickFromDrawer(9);
        // Rows 9 and 10 are Map 10 and Map 11; only the later pick keeps a chip, so the row grows
        // to 10 chips, not 11.
        pickFromDrawer(10);
        assertEquals(List.of("Academic Buildings", "Student Life", "Food and Study", "Map 4", "Map 5", "Map 6",
                "Map 7", "Map 8", "Map 11", "More"), texts(chips()));

        // Tapping a featured chip drops the extra chip, leaving 9 children with More back at index
        // 8.
        chips().getChildAt(0).performClick();
        settle();
        assertEquals(ACADEMIC, markers());
        assertEquals("More", texts(chips()).get(8));
        assertEquals(9, chips().getChildCount());
    }

    @Test
    public void searchIgnoresCaseAndTakesAQuote() {
        startApp();
        // A name with an apostrophe checks that a quote in the query matches it.
        insert(WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, "_id", 8, "name", "King's Hall", "view", 0,
                "latitude", 43.0, "longitude", -81.27);
        openMaps();

        // Uppercase queries match a building name and a map name alike.
        assertEquals(List.of("King's Hall"), search("KING'S"));
        assertEquals(List.of("Student Life"), search("LIFE"));
    }

    @Test
    public void mapWithNoBuildingsOrSearchWithNoMatchOnlyToasts() {
        startApp();
        // A map with no buildings linked; display order 4 puts its chip at index 3.
        insert(WesternProviderContract.MAPS_TABLE_CONTENTURI, "_id", 50, "name", "Empty", "display_order", 4);
        openMaps();

        chips().getChildAt(3).performClick();
        settle();
        assertEquals("No buildings to display", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A query with no match gives the same toast as the empty map.
        MapsFragment.getSearchView(maps).setQuery("zzz", false);
        settle();
        assertEquals("No buildings to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapAddedOnTheServerWhileTheMapIsOpenCanBePickedAndFound() throws Exception {
        startApp();
        addMaps();
        openMaps();
        // Shaped like a server row: map id 20 at display order 13, linked to building 6.
        JSONObject row = new JSONObject().put("id", 20).put("deleted_at", JSONObject.NULL).put("name", "Late Hours")
                .put("display_order", 13).put("campus_buildings_ids", new JSONArray().put(6));
        try {
            change("campus_buildings/maps", row);
            sync();
        } finally {
            // The row is marked deleted again even if the sync throws, so it is not left live on
            // the server.
            change("campus_buildings/maps", row.put("deleted_at", "2026-01-01 00:00:00"));
        }

        // Drawer row 12 is display order 13, right after Map 12.
        assertEquals("Late Hours", pickFromDrawer(12));
        // Building 6 shows as North Residence.
        assertEquals(List.of("North Residence"), markers());
        assertEquals(List.of("Late Hours"), search("late"));
    }

    @Test
    public void mapsRewrittenWhileTheScreenIsOpenKeepItsDrawerWorking() {
        startApp();
        addMaps();
        openMaps();

        // As a sync writes the maps again: the loader delivers a new cursor and closes the old one.
        insert(WesternProviderContract.MAPS_TABLE_CONTENTURI, "_id", 3, "name", "Food and Study", "display_order", 3);
        // The drawer must still read rows after the cursor it was given has been closed.
        settle();

        assertEquals("Map 11", pickFromDrawer(10));
        assertEquals(List.of("Natural Sciences Centre"), markers());
    }
}
