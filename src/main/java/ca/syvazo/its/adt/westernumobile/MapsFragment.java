/*
 * Shows a campus map with building markers, a search list over buildings and maps, a drawer
 * listing every map, and a row of chips for switching maps quickly. Content-provider data arrives
 * through four cursor loaders: the maps list fills the drawer and builds the chips, one map's
 * buildings become markers framed by the camera, a name search fills the overlay list together
 * with matching map names, and a single building can be shown by id from the fragment arguments.
 * The chosen map id is saved in shared preferences, so the same map comes back when the fragment
 * reopens. mMaps and mMapIds are parallel lists whose indexes match the drawer rows and the chips,
 * and mMarkerMap links each marker on screen to its building. The loaders are first started from
 * onMapReady, so mMap is set before any result is drawn on it.
 */
package ca.syvazo.its.adt.westernumobile;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.syvazo.its.adt.westernumobile.adapters.MapsAdapter;
import ca.syvazo.its.adt.westernumobile.adapters.MapsSearchAdapter;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.db.BuildingsDAO;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.util.AlphanumComparator;
import ca.syvazo.its.adt.westernumobile.util.ScreenDisplay;
import ca.syvazo.its.adt.westernumobile.util.SqlQueryEscaper;
import ca.syvazo.its.adt.westernumobile.views.MarkerInfoView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 Maps Fragment - Show campus map (markers, etc.)
 */
public class MapsFragment extends Fragment implements OnMapReadyCallback,LoaderManager.LoaderCallbacks<Cursor>, androidx.appcompat.widget.SearchView.OnQueryTextListener, MenuProvider {

    /**
     * Loader ids. Each restartLoader call with one of these ids reruns that query, and
     * onLoadFinished uses loader.getId() to route the result. The values only need to be distinct
     * from one another.
     */
    private static final int MAP_BUILDING_LOADER = 5;
    private static final int SEARCH_LOADER = 3;
    private static final int BUILDING_LOADER = 2;
    private static final int MAPS_LOADER = 4;
    /**
     * Bundle key that holds a map id for MAP_BUILDING_LOADER and a building id for
     * BUILDING_LOADER. onMapReady passes the fragment arguments straight to BUILDING_LOADER, so
     * callers must store the building id under this key.
     */
    private static final String MAP_ID = "id";
    /**
     * Bundle key for the search text passed to SEARCH_LOADER.
     */
    private static final String SEARCH_QUERY = "query";
    /**
     * The chip row holds at most nine chips: the first eight are maps in display order and the
     * ninth is the "More" chip. The literal index 8 used below is the slot just before "More",
     * where an extra chip for a later map is inserted.
     */
    private static final int MAX_CHIP_NUMBER = 9;

    /**
     * Stays null until onMapReady runs; every drawing method dereferences it.
     */
    private GoogleMap mMap;

    /**
     * Rebuilt for each search result. The search list click handler reads rows from it by
     * position.
     */
    private MapsSearchAdapter mAdapter;

    private TextView mActionTitle;

    private MenuItem mSearchViewMenuItem;
    private SupportMapFragment mSupportMapFragment;
    private EditText mSearchEditText;

    /**
     * Map names in display_order, kept index-aligned with mMapIds. It is null until the first maps
     * load, which is why the search branch checks for null.
     */
    private ArrayList<String> mMaps;
    /**
     * Links each marker now drawn to its building. It is cleared whenever mMap.clear() removes the
     * markers, so no removed marker stays a key. The marker click listener and the location button
     * both read it.
     */
    private Map<Marker, BuildingsDAO> mMarkerMap;

    /**
     * The second argument is padding in pixels kept between the bounds and the map edges, so
     * callers convert from dp with setMapPadding first.
     */
    private void animateCameraToBounds(LatLngBounds aLatLngBounds, int aWidthAndHeight) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(aLatLngBounds, aWidthAndHeight); // offset from edges of the map in pixels
        mMap.animateCamera(cu);
    }

    /**
     * Must run after onCreate, because the action title is looked up inside the action bar custom
     * view that onCreate installs.
     */
    private void bindViews(View aView) {
        mList = aView.findViewById(R.id.activity_maps_list);
        mMarkerInfoView = aView.findViewById(R.id.building_info);
        mDrawerItems = aView.findViewById(R.id.nav_view);
        mDrawerLayout = aView.findViewById(R.id.drawer_layout);

        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        mActionTitle = ab.getCustomView().findViewById(R.id.textview_area_title);

        mChipGroup = aView.findViewById(R.id.chip_group);
        mChipScroll = aView.findViewById(R.id.chip_scroll);
    }

    @SuppressLint("Range")
    private BuildingsDAO buildBuildingObject(Cursor aCursor) {
        BuildingsDAO buildingsDao = new BuildingsDAO();
        buildingsDao.setDescription(aCursor.getString(aCursor.getColumnIndex("description")));
        buildingsDao.setView(aCursor.getInt(aCursor.getColumnIndex("view")) > 0);
        buildingsDao.setLatitude(aCursor.getDouble(aCursor.getColumnIndex("latitude")));
        buildingsDao.setLongitude(aCursor.getDouble(aCursor.getColumnIndex("longitude")));
        buildingsDao.setName(aCursor.getString(aCursor.getColumnIndex("name")));
        buildingsDao.setId(aCursor.getInt(aCursor.getColumnIndex("_id")));

        buildingsDao.setIsSection(false);
        return buildingsDao;
    }

    /**
     * When a drawer row is tapped, this loads that map's buildings, saves the map as the default,
     * and syncs the title and chips. The adapter row id is cast to int and used as the map id.
     */
    private void configureMapDrawer() {

        mDrawerItems.setOnItemClickListener(    new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any open info panel belongs to markers that are about to be replaced.
                if(mMarkerInfoView != null) {
                    mMarkerInfoView.collapse();
                }
                // The row position indexes mMaps. This works because the drawer rows and mMaps
                // both come from the same maps cursor, in the same order.
                mActionTitle.setText(mMaps.get(position));
                Bundle args = new Bundle();
                int mapId = (int) id;
                args.putInt(MAP_ID, mapId);
                // restartLoader is used instead of initLoader so that the new map id in args
                // reruns the query rather than returning the old result.
                LoaderManager.getInstance(MapsFragment.this).restartLoader(MAP_BUILDING_LOADER, args, MapsFragment.this);
                mDrawerLayout.closeDrawer(Gravity.RIGHT);

                MapDefaultSettings mapDefaultSetting = new MapDefaultSettings();
                mapDefaultSetting.setDefaultMap(mapId);

                // Either checks the map's own chip or adds an extra chip when the map sits past
                // the first eight.
                setActiveMapChip(mapId);
                view.setSelected(false);
            }
        });
    }

    /**
     * Replaces every marker with a single one for the given building and zooms in on it. This is
     * used when a building is picked from search results or loaded by id.
     */
    private void displayBuildingOnMap(BuildingsDAO aBuilding) {
        // Moves the caret to the start so a long name shows its beginning, then drops focus.
        // Losing focus hides the result list through the focus listener set in onCreateMenu.
        mSearchView.requestFocus();
        mSearchEditText.setSelection(0);
        mSearchView.clearFocus();
        mMap.clear();
        mMarkerMap.clear();

        // we're no longer viewing a featured map
        isMapSelected = false;
        // Unchecks every chip. The chip listener returns early when the checked list is empty, so
        // this changes no state there.
        mChipGroup.clearCheck();


        LatLng latlng = new LatLng(aBuilding.getLatitude(), aBuilding.getLongitude());
        Marker marker = mMap.addMarker(new MarkerOptions().position(latlng).title(aBuilding.getName()).snippet(aBuilding.getDescription()));
        mMarkerMap.put(marker, aBuilding);

        // Centers on the building at zoom 17 with a 45-degree tilt, much closer than the zoom 14
        // used for the initial view.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latlng)
                .tilt(45)
                .zoom(17)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Populate the maps with the buildings location returned.
     *
     * @param aCursor cursor over the buildings of the selected map
     */
    private void displayBuildingsOnMap(Cursor aCursor) {
        mMap.clear();
        mMarkerMap.clear();
        ArrayList<LatLng> cords = new ArrayList<>();
        ArrayList<BuildingsDAO> buildings = new ArrayList<>();

        // A cursor that was already read through, for example one delivered again, would yield no
        // rows. Rewinding to before the first row makes the loop visit every building. A fresh
        // cursor at position -1 is left as it is.
        if (aCursor.isAfterLast()) {
            aCursor.moveToPosition(-1);
        }

        while (aCursor.moveToNext()) {
            BuildingsDAO buildingAdded = buildBuildingObject(aCursor);
            buildings.add(buildingAdded);
            cords.add(new LatLng(buildingAdded.getLatitude(), buildingAdded.getLongitude()));
        }


        // The zero-row case is caught earlier in onLoadFinished with a toast. That matters because
        // the bounds builder needs at least one point. A single building produces a zero-size box
        // around that point.
        LatLngBounds zoom = getZoomBounds(cords);
        // Example: 25 dp at a logical density of 2.0 gives 50 px of padding on each edge.
        animateCameraToBounds(zoom, setMapPadding(25.0));

        // Markers are added to mMarkerMap in the same step, so each marker the listeners see has
        // its building.
        for (BuildingsDAO b : buildings) {
            Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(b.getLatitude(), b.getLongitude())).title(b.getName()).snippet(b.getDescription()));
            mMarkerMap.put(marker, b);
        }
    }

    /**
     * Returns the smallest box that contains every coordinate given.
     */
    private LatLngBounds getZoomBounds(ArrayList<LatLng> aCords) {
        LatLngBounds.Builder zoomcords = new LatLngBounds.Builder();
        for (LatLng c : aCords) {
            zoomcords.include(c);
        }
        return zoomcords.build();
    }

    /**
     * Only the window token of the view is used, so any view attached to the fragment's window
     * will do.
     */
    private void hideKeyboard(View aView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.appbar_layout);

        // mMapIds is created once per fragment instance here. The maps loader later appends to it
        // rather than replacing it.
        mMarkerMap = new HashMap<>();
        mMapIds = new ArrayList<>();
        // Starts from the saved default map, which is 0 when nothing has been saved yet.
        mActiveMapId = new MapDefaultSettings().getDefaultMap(); 
        MapsInitializer.initialize(getActivity());

        // The launcher has to be registered during onCreate. If permission is granted before the
        // map is ready, mMap is still null, so onMapReady repeats its own permission check and
        // enables the location layer itself.
        ActivityResultLauncher<String> requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (isGranted) {
                        // Permission is granted: show the user's location on the map.
                        if (mMap != null) {
                            mMap.setMyLocationEnabled(true);
                        }
                    }
                });

        // The permission prompt is shown only when fine location is not already granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Used later by the location button to fetch the last known position.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int aID, Bundle aArgs) {
        // Projection shared by the single-building and search queries. These are the columns
        // buildBuildingObject reads, plus category.
        String[] fieldsList = {"category", "description", "view", "latitude", "longitude", "name", "_id"};

        Loader<Cursor> loader = null;
        switch(aID) {

            case BUILDING_LOADER: {
                loader = new CursorLoader(getActivity(),
                        WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, fieldsList, "_id" + " =" + aArgs.getInt(MAP_ID), null, null);
                break;
            }
            case MAP_BUILDING_LOADER: {
                // Example: map id 7 produces " WHERE map_building.map_id=7". The projection is
                // null, so the provider's default columns come back, sorted by name.
                String mSelectionClause = " WHERE " + "map_building" + "." + "map_id" + "=" + aArgs.getInt(MAP_ID);
                loader = new CursorLoader(getActivity(), WesternProviderContract.MAP_BUILDING_TABLE_CONTENTURI, null, mSelectionClause, null, "name");
                break;
            }
            case SEARCH_LOADER: {
                // When the key is missing, the text is empty and the pattern becomes '%%', which
                // matches every name. Example: "hall" becomes name like '%hall%' after the text
                // passes through SqlQueryEscaper.
                String inputQueryString = aArgs.containsKey(SEARCH_QUERY) ? aArgs.getString(SEARCH_QUERY) : "";
                String mSelectionClause = "name" + " like '%" + SqlQueryEscaper.escapeSingleQuotes(inputQueryString) + "%'";
                loader = new CursorLoader(getActivity(), WesternProviderContract.BUILDINGS_TABLE_CONTENTURI, fieldsList, mSelectionClause, null, "name");
                break;
            }
            case MAPS_LOADER: {
                // Set when the maps loader is created, so that when its result arrives
                // onLoadFinished marks the chip of the restored map.
                isMapSelected = true;
                loader = new CursorLoader(getActivity(), WesternProviderContract.MAPS_TABLE_CONTENTURI, null, null, null, "display_order");
                break;
            }
            default:
        }
        return loader;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_maps, container, false);
        bindViews(view);
        mActionTitle.setVisibility(View.GONE);
        // The search menu appears only while the view is RESUMED and is removed with the view, so
        // onCreateMenu reruns and rebinds mSearchView for each new view.
        requireActivity().addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        mChipGroup.setOnCheckedStateChangeListener(new ChipGroup.OnCheckedStateChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull ChipGroup group, @NonNull List<Integer> checkedIds) {
                // The list is empty after clearCheck or when the last chip is unchecked, and in
                // that case no map changes.
                if (checkedIds.isEmpty()) {
                    return;
                }
                // Only the first checked id is used, which treats the chip group as
                // single-selection.
                Integer checkedId = checkedIds.get(0);
                // a featured map was picked, so the extra chip of a drawer map goes away
                if (extraChipAdded && mActiveMapId != checkedId && mMapIds.indexOf(checkedId) < MAX_CHIP_NUMBER - 1) {
                    mChipGroup.removeViewAt(8);
                    extraChipAdded = false;
                }
                mActiveMapId = checkedId;
                // Drawer rows and chip order both follow mMapIds, so the index found in mMapIds is
                // also the drawer row to check.
                mDrawerItems.setItemChecked(mMapIds.indexOf(checkedId), true);
                // Posting waits for layout, so getLeft gives the chip's real position before the
                // scroll.
                mChipGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        Chip checkedChip = mChipGroup.findViewById(checkedId);
                        if (checkedChip != null) {
                            mChipScroll.smoothScrollTo(checkedChip.getLeft(), 0);
                        }
                    }
                });
            }
        });

        mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, once the map can be used, and the loaders start from there.
        mSupportMapFragment.getMapAsync(this);
        configureMapDrawer();
        // The result list stays hidden until the search view gains focus or the text changes.
        mList.setVisibility(View.GONE);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                mSearchView.clearFocus();
                // Collapses the search action view before the selected name is written back into
                // it.
                mSearchViewMenuItem.collapseActionView();
                BuildingsDAO item = mAdapter.getItem(position);
                mSearchView.setQuery(item.getName(), false);
                // entries without a category are buildings, the others are maps
                if (item.getCategory() == null) {
                    displayBuildingOnMap(item);
                } else {
                    if (mMarkerInfoView != null) {
                        mMarkerInfoView.collapse();
                    }
                    mActionTitle.setText(item.getName());
                    // Same steps as a drawer tap, except that the map id comes from the synthetic
                    // search entry built in the search branch of onLoadFinished.
                    Bundle args = new Bundle();
                    args.putInt(MAP_ID, item.getId());
                    LoaderManager.getInstance(MapsFragment.this).restartLoader(MAP_BUILDING_LOADER, args, MapsFragment.this);
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);

                    MapDefaultSettings mapDefaultSetting = new MapDefaultSettings();
                    mapDefaultSetting.setDefaultMap(item.getId());

                    setActiveMapChip(item.getId());
                }
                mList.setVisibility(View.GONE);
            }
        });
        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        return view;
    }

    @SuppressLint("Range")
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data.getCount() == 0 && loader.getId() != SEARCH_LOADER) {
            Toast.makeText(getActivity(), "No buildings to display", Toast.LENGTH_LONG).show();
        } else {
            switch (loader.getId()) {
                case SEARCH_LOADER: {
                    ArrayList<BuildingsDAO> buildingS = new ArrayList();
                    while (data.moveToNext()) {
                        BuildingsDAO building = buildBuildingObject(data);
                        buildingS.add(building);
                    }
                    // Map names are matched in memory, case-insensitively, against mSearchText,
                    // which onQueryTextChange sets before it restarts the loader. Each match gets
                    // its name as its category, and that non-null category routes the click to the
                    // map path. Example: "sci" matches a map named "Science".
                    if (mMaps != null) {
                        for (int i = 0; i < mMaps.size(); i++) {
                            String searchTextLowerCase = mSearchText.toLowerCase();
                            if (mMaps.get(i).toLowerCase().contains(searchTextLowerCase)) {
                                BuildingsDAO section = new BuildingsDAO();
                                section.setId(mMapIds.get(i));
                                section.setName(mMaps.get(i));
                                section.setCategory(mMaps.get(i));
                                buildingS.add(section);
                            }
                        }
                    }
                    // Buildings and map entries are merged into one list, ordered by lowercased
                    // name with AlphanumComparator.compareStrings.
                    Collections.sort(buildingS, new Comparator<BuildingsDAO>() {
                        @Override
                        public int compare(BuildingsDAO lhs, BuildingsDAO rhs) {
                            return AlphanumComparator.compareStrings(lhs.getName().toLowerCase(), rhs.getName().toLowerCase());
                        }
                    });

                    // Nothing matched as a building or as a map, so the previous adapter stays in
                    // place.
                    if (buildingS.isEmpty()) {
                        Toast.makeText(getActivity(), "No buildings to display", Toast.LENGTH_LONG).show();
                        return;
                    }

                    mAdapter = new MapsSearchAdapter(getActivity(), R.layout.activity_maps_item, buildingS);
                    mList.setAdapter(mAdapter);
                    break;
                }
                case MAPS_LOADER: {
                    // Chips are built only once for a view, which its drawer adapter marks. A later
                    // delivery of the maps cursor would otherwise add a second set of chips. The
                    // map lists are read again from the new cursor, which the drawer takes, as the
                    // loader closes the old one.
                    if (mMaps != null && !mMaps.isEmpty() && mDrawerItems.getAdapter() != null) {
                        // Clearing the lists in place keeps the accessor lists and the chip click
                        // lambdas, which read them at click time, pointing at current data.
                        mMaps.clear();
                        mMapIds.clear();
                        // The cursor may already have been read, so it is rewound before the lists
                        // are filled again.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            mMapIds.add(data.getInt(data.getColumnIndex("_id")));
                            mMaps.add(data.getString(data.getColumnIndex("name")));
                        }
                        ((MapsAdapter) mDrawerItems.getAdapter()).swapCursor(data);
                        break;
                    }
                    // firstMapId is always set by the loop, because an empty cursor never reaches
                    // this branch.
                    Integer firstMapId = null;
                    mMaps = new ArrayList<>();
                    // A local list of only this cursor's ids, used below to restore the saved map.
                    // mMapIds is appended to instead.
                    ArrayList<Integer> mapIds = new ArrayList<>();
                    while (data.moveToNext()) {
                        if (data.isFirst()) {
                            firstMapId =
                                    data.getInt(data.getColumnIndex("_id"));
                        }
                        mapIds.add(data.getInt(data.getColumnIndex("_id")));
                        mMapIds.add(data.getInt(data.getColumnIndex("_id")));
                        mMaps.add(data.getString(data.getColumnIndex("name")));

                    }
                    MapsAdapter mapsAdapter = new MapsAdapter(getActivity(), data, 0);
                    mDrawerItems.setAdapter(mapsAdapter);

                    MapDefaultSettings mapDefaultSettings = new MapDefaultSettings();
                    // 0 here means no map has been saved yet.
                    int prevMapId = mapDefaultSettings.getDefaultMap();

                    for (int i = 0; i < mMaps.size() && i < MAX_CHIP_NUMBER; i++) {
                        Chip chip = new Chip(mChipGroup.getContext());
                        // Each chip's view id is its map id, so the ids the ChipGroup reports as
                        // checked are map ids.
                        chip.setId(mMapIds.get(i));
                        chip.setCheckable(true);
                        chip.setClickable(true);
                        // The "More" chip gets id 0 and cannot be checked, so it never appears in
                        // the checked ids. With nine or more maps, the ninth and later maps have
                        // no chip of their own and can be reached through the drawer.
                        if(i == MAX_CHIP_NUMBER - 1) { // final chip opens map drawer
                            chip.setId(0);
                            chip.setText("More");
                            chip.setCheckable(false);
                            chip.setOnClickListener(v -> {
                                // hide keyboard and slide out drawer
                                hideKeyboardFor(MapsFragment.this, v);
                                getDrawerLayout(MapsFragment.this).openDrawer(Gravity.RIGHT);
                            });
                        } else {
                            chip.setText(mMaps.get(i));
                            // The index is captured now, but the name and id are read from the
                            // lists at click time.
                            final int index = i;

                            chip.setOnClickListener(v -> {
                                hideKeyboardFor(MapsFragment.this, v);

                                getActionTitle(MapsFragment.this).setText(getMaps(MapsFragment.this).get(index));
                                Bundle args = new Bundle();
                                int mapId = getMapIds(MapsFragment.this).get(index);
                                args.putInt(MAP_ID, mapId);
                                LoaderManager.getInstance(MapsFragment.this).restartLoader(MAP_BUILDING_LOADER, args, MapsFragment.this);

                                MapDefaultSettings mapDefaultSetting = new MapDefaultSettings();
                                mapDefaultSetting.setDefaultMap(mapId);

                                // Clears any search text left over from a previous search once a
                                // chip switches the map.
                                getSearchView(MapsFragment.this).setQuery("", false);
                            });
                        }
                        chip.setElevation(15f);
                        mChipGroup.addView(chip);
                    }

                    // Restores the saved map only when it appears in this cursor and is not the
                    // unset value 0. Example: saved id 12 at index 4 checks drawer row 4 and sets
                    // the title to that map's name.
                    if (mapIds.contains(prevMapId) && prevMapId != 0) {
                        for (int i =0;i < mapIds.size(); i++) {
                            if(mapIds.get(i) == prevMapId) {
                                mDrawerItems.setItemChecked(i, true);
                                mActionTitle.setText(mMaps.get(i));
                                break;
                            }
                        }
                    } else {
                        // There is no valid saved map, so the first row is checked, and the first
                        // map in display order becomes and is saved as the default.
                        mapDefaultSettings.initialize();
                        prevMapId = firstMapId;
                        mapDefaultSettings.setDefaultMap(prevMapId);
                    }
                    // The flag is false after a single building was shown, and in that case the
                    // chips are left unchecked.
                    if (isMapSelected) {
                        setActiveMapChip(prevMapId);
                    }

                    // With fragment arguments, BUILDING_LOADER, started in onMapReady, shows that
                    // single building instead of loading a whole map.
                    if(getArguments() == null) {
                        Bundle args = new Bundle();
                        args.putInt(MAP_ID, prevMapId);
                        LoaderManager.getInstance(this).restartLoader(MAP_BUILDING_LOADER, args, this);
                    }
                    break;
                }
                case BUILDING_LOADER: {
                    // Each row replaces the markers, so if more than one row comes back, the last
                    // building is the one left on the map.
                    while (data.moveToNext()) {
                        // When this is called there should only be one record return to get the building information which will be a search result.
                        BuildingsDAO buildingToShow = buildBuildingObject(data);
                        mSearchView.setQuery(buildingToShow.getName(), false);
                        mList.setVisibility(View.GONE);
                        displayBuildingOnMap(buildBuildingObject(data));
                    }
                    break;
                }
                case MAP_BUILDING_LOADER: {
                    displayBuildingsOnMap(data);
                    break;
                }
                default: {

                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Looks up the view with id 1 inside the map fragment's view and takes its parent.
        View mapView = (View) mSupportMapFragment.getView().findViewById(Integer.parseInt("1")).getParent();

        // Inside that parent, the view with id 2 is moved from the top of its parent to the
        // bottom.
        RelativeLayout.LayoutParams buttonLayout = (RelativeLayout.LayoutParams) mapView.findViewById(Integer.parseInt("2")).getLayoutParams();
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // Margins are in pixels: 30 on the right and 30 at the bottom.
        buttonLayout.setMargins(0, 0, 30, 30);
        Bundle args = getArguments();

        // Arguments carry a building id under MAP_ID, which BUILDING_LOADER turns into a
        // single-building query.
        if(args != null) {
            LoaderManager.getInstance(this).restartLoader(BUILDING_LOADER, args, this);
        }
        // The maps list is always loaded. It builds the drawer and chips and, when there are no
        // arguments, starts the building load for the chosen map.
        LoaderManager.getInstance(this).restartLoader(MAPS_LOADER, null, this);

        // The location layer needs the permission, so it is enabled only when the permission is
        // already granted. Otherwise the permission callback in onCreate enables it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.setOnMarkerClickListener(new MapMarkerClickListener());
        mMap.setOnMyLocationButtonClickListener(new MapLocationButtonClickListener());
        // A tap on empty map space closes the info panel and the result list and drops search
        // focus.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mMarkerInfoView.collapse();
                mList.setVisibility(View.GONE);
                mSearchView.clearFocus();

            }
        });
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        LatLng defaultLoc = new LatLng(Settings.DEFAULT_LAT, Settings.DEFAULT_LONG);
        // Initial camera at the configured default coordinates. It is replaced once the buildings
        // load and the camera animates to their bounds.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLoc, 14));
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getView() != null) {
            hideKeyboard(getView());
        }
    }

    @Override
    public boolean onQueryTextChange(String aQuestion) {
        mList.setVisibility(View.VISIBLE);
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        if (mMarkerInfoView != null) {
            mMarkerInfoView.collapse();
        }
        if (aQuestion.isEmpty()) {
            mList.setAdapter(null);
            return true;
        }
        mSearchText = aQuestion;

        Bundle bd = new Bundle();
        bd.putString(SEARCH_QUERY, (aQuestion));
        LoaderManager.getInstance(this).restartLoader(SEARCH_LOADER, bd, this);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String aQuestion) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker().sendScreenView("Campus Map", getActivity());
    }


    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.clear(); // removes duplicates of the search view
        menuInflater.inflate(R.menu.maps_search, menu);

        mSearchViewMenuItem = menu.findItem(R.id.seach_query);
        mSearchView = (androidx.appcompat.widget.SearchView) mSearchViewMenuItem.getActionView();
        // The text field inside the SearchView, used to reset the caret in displayBuildingOnMap.
        mSearchEditText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);

        // hide submit button
        mSearchView.setSubmitButtonEnabled(false);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconifiedByDefault(false);
        // Result list visibility follows search focus: it is shown while the field has focus and
        // hidden once focus leaves.
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("mSearchView", "onFocusChange: " + hasFocus);
                if(hasFocus) {
                    getList(MapsFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getList(MapsFragment.this).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads and writes the saved default map id in the app's private preferences file. Every
     * instance needs the fragment attached to an activity, because it calls getActivity() and
     * getString().
     */
    private class MapDefaultSettings {
        final SharedPreferences mPref;
        public MapDefaultSettings() {
            mPref = getActivity().getSharedPreferences(getString(R.string.preference_file), Context.MODE_PRIVATE);
        }
        public int getDefaultMap() {
            // Returns 0 when no map id has been stored.
            return mPref.getInt(getString(R.string.preference_map_id), 0 /*default*/);
        }
        public void setDefaultMap(int aMapId) {
            // apply() saves the change in the background without waiting for it to finish.
            mPref.edit().putInt(getString(R.string.preference_map_id), aMapId).apply();
        }
        /**
         * Closes the drawer and checks its first row. This is used when no valid saved map exists.
         */
        public void initialize() {
            getDrawerLayout(MapsFragment.this).closeDrawer(Gravity.RIGHT);
            getDrawerItems(MapsFragment.this).setItemChecked(0, true);
        }
    }

    private class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        public MapMarkerClickListener() {
        }

        @Override
        public boolean onMarkerClick(@NonNull Marker marker) {

            BuildingsDAO building = getMarkerMap(MapsFragment.this).get(marker);
            if (building.getView()) {
                getMarkerInfoView(MapsFragment.this).setButtonTitle("Street View");
            } else {
                getMarkerInfoView(MapsFragment.this).hideButton();
            }

            getMarkerInfoView(MapsFragment.this).setTitle(building.getName());
            getMarkerInfoView(MapsFragment.this).setSnippet(building.getDescription());
            getMarkerInfoView(MapsFragment.this).expand();
            // The button closes the panel and opens StreetViewActivity with the building's
            // coordinates and name.
            getMarkerInfoView(MapsFragment.this).setButtonListener(() -> {
                getMarkerInfoView(MapsFragment.this).collapse();
                Intent streetIntent = new Intent(getActivity(), StreetViewActivity.class);

                streetIntent.putExtra("latitude", building.getLatitude());
                streetIntent.putExtra("longitude", building.getLongitude());
                streetIntent.putExtra("title", building.getName());
                startActivity(streetIntent);
            });
            getList(MapsFragment.this).setVisibility(View.GONE);
            getSearchView(MapsFragment.this).clearFocus();
            return true;
        }
    }


    private class MapLocationButtonClickListener implements GoogleMap.OnMyLocationButtonClickListener {
        public MapLocationButtonClickListener() {
        }

        @Override
        public boolean onMyLocationButtonClick() {

            Task<Location>locationTask = getFusedLocationProviderClient(MapsFragment.this).getLastLocation();

            locationTask.addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    ArrayList<LatLng> list = new ArrayList<>();
                    for (Marker markerEntry : getMarkerMap(MapsFragment.this).keySet()) {
                        LatLng pos = markerEntry.getPosition();
                        list.add(pos);
                    }

                    // A null location leaves the camera unchanged. With no markers, the bounds
                    // hold only the user's position.
                    if (location != null) {
                        list.add(new LatLng(location.getLatitude(), location.getLongitude()));
                        LatLngBounds zoom = getZoomBoundsFor(MapsFragment.this, list);
                        animateCameraToBoundsFor(MapsFragment.this, zoom, setMapPaddingFor(MapsFragment.this, 25.0));
                    }
                }
            });
            return true;
        }
    }

    private ListView mList;
    private MarkerInfoView mMarkerInfoView;
    private ListView mDrawerItems;
    private DrawerLayout mDrawerLayout;
    private ChipGroup mChipGroup;
    private HorizontalScrollView mChipScroll;
    private androidx.appcompat.widget.SearchView mSearchView;
    /**
     * The last non-empty query, used to match map names when the search results arrive.
     */
    private String mSearchText;

    /**
     * True while an extra chip for a map past the eighth sits at index 8, just before "More".
     */
    private boolean extraChipAdded = false;

    /**
     * True while a whole map is shown, and false after displayBuildingOnMap shows a single
     * building.
     */
    private boolean isMapSelected = true;

    /**
     * Static accessors that take the fragment explicitly. The inner classes and lambdas reach
     * fields and helpers through them.
     */
    static ChipGroup getChipGroup(MapsFragment fragment) {
        return fragment.mChipGroup;
    }

    static HorizontalScrollView getChipScroll(MapsFragment fragment) {
        return fragment.mChipScroll;
    }

    static TextView getActionTitle(MapsFragment fragment) {
        return fragment.mActionTitle;
    }

    static DrawerLayout getDrawerLayout(MapsFragment fragment) {
        return fragment.mDrawerLayout;
    }

    static ListView getDrawerItems(MapsFragment fragment) {
        return fragment.mDrawerItems;
    }

    static ListView getList(MapsFragment fragment) {
        return fragment.mList;
    }

    static ArrayList<Integer> getMapIds(MapsFragment fragment) {
        return fragment.mMapIds;
    }

    static ArrayList<String> getMaps(MapsFragment fragment) {
        return fragment.mMaps;
    }

    static MarkerInfoView getMarkerInfoView(MapsFragment fragment) {
        return fragment.mMarkerInfoView;
    }

    static Map<Marker, BuildingsDAO> getMarkerMap(MapsFragment fragment) {
        return fragment.mMarkerMap;
    }

    static androidx.appcompat.widget.SearchView getSearchView(MapsFragment fragment) {
        return fragment.mSearchView;
    }

    static FusedLocationProviderClient getFusedLocationProviderClient(MapsFragment fragment) {
        return fragment.mFusedLocationProviderClient;
    }

    static void hideKeyboardFor(MapsFragment fragment, View view) {
        fragment.hideKeyboard(view);
    }

    static LatLngBounds getZoomBoundsFor(MapsFragment fragment, ArrayList<LatLng> cords) {
        return fragment.getZoomBounds(cords);
    }

    static void animateCameraToBoundsFor(MapsFragment fragment, LatLngBounds bounds, int padding) {
        fragment.animateCameraToBounds(bounds, padding);
    }

    static int setMapPaddingFor(MapsFragment fragment, Double dp) {
        return fragment.setMapPadding(dp);
    }

    /**
     * If the map has its own chip, this checks that chip and scrolls to it. Otherwise it inserts a
     * checked extra chip at index 8, replacing any earlier one, so "More" moves to index 9.
     * Example: with 12 maps and a target at index 10, the else branch runs. Checking a chip fires
     * the group listener, which updates mActiveMapId and the drawer row.
     */
    private void setActiveMapChip(int aMapId) {
        // if there is no 'More' chip (at most 8 maps) or the map already has its own chip
        if(mMaps.size() <= MAX_CHIP_NUMBER - 1 || mMapIds.indexOf(aMapId) <= MAX_CHIP_NUMBER - 2) {
            for(int i = 0; i < mChipGroup.getChildCount(); i++) {
                Chip currentChip = (Chip) mChipGroup.getChildAt(i);
                if(currentChip.getId() == aMapId) {
                    currentChip.setChecked(true);
                    mChipGroup.post(new Runnable() {
                        @Override public void run() {
                            getChipScroll(MapsFragment.this).smoothScrollTo(currentChip.getLeft(), 0);
                        }});
                    break;
                }
            }
        } else {
            // The extra chip for this map is already there and checked, so nothing needs to be
            // rebuilt.
            if(aMapId == mChipGroup.getCheckedChipId()) {
                return;
            }

            Chip chip = new Chip(mChipGroup.getContext());
            chip.setId(aMapId);
            chip.setText(mMaps.get(mMapIds.indexOf(aMapId)));
            chip.setCheckable(true);
            chip.setClickable(true);

            if(extraChipAdded) {
                mChipGroup.removeViewAt(8);
            }
            mChipGroup.addView(chip, 8);
            chip.setChecked(true);
            extraChipAdded = true;
            mChipGroup.post(new Runnable() {
                @Override
                public void run() {
                    Chip moreChip = (Chip) getChipGroup(MapsFragment.this).getChildAt(8);
                    // Scrolls to index 8, which is the new extra chip at this point.
                    getChipScroll(MapsFragment.this).smoothScrollTo(moreChip.getLeft(), 0);
                }
            });
        }
    }

    /**
     * Converts dp to pixels and rounds up. Example: 25 dp at density 1.5 gives 37.5, which becomes
     * 38 px.
     */
    private int setMapPadding(Double aDP) {
        return (int) Math.ceil(aDP * ScreenDisplay.getLogicalDensity(getActivity()));
    }

    /**
     * Map ids in display order, kept index-aligned with mMaps, the drawer rows and the first eight
     * chips.
     */
    private ArrayList<Integer> mMapIds;
    /**
     * Id of the currently checked map chip. It starts from the saved default and is compared in
     * the chip listener to decide whether to drop the extra chip.
     */
    private int mActiveMapId;
    private FusedLocationProviderClient mFusedLocationProviderClient;
}
