/*
 * Shows a list of campus eateries from the content provider, with each one's distance from the
 * device and a choice of sorting by distance or by name. Two cursor loaders run in a chain: the
 * restaurant loader fills mRestaurants, and only when it finishes does the franchise loader start.
 * The franchise result builds the adapter from both lists and sets mLoaderFinished. After that
 * flag is set, location updates from the network and GPS providers recompute distances in place.
 * Updates start in onResume, or once the permission prompt from onStart is granted, and are
 * removed in onPause.
 */
package ca.syvazo.its.adt.westernumobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import ca.syvazo.its.adt.westernumobile.adapters.EateriesAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.common.PermissionCheck;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Eateries;

import java.util.ArrayList;
import java.util.Collections;

public class EateriesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, LocationListener {
    /**
     * Loader ids; onLoadFinished switches on loader.getId() to tell the two result sets apart.
     */
    private static final int RESTAURANT_LOADER = 1;
    private static final int FRANCHISE_LOADER = 2;

    private ListView mList;

    private EateriesAdapter mAdapter;

    /**
     * Restaurant rows in display order; sorted in place on load and by the buttons, and read by
     * position when an item is tapped.
     */
    private ArrayList<Eateries> mRestaurants;
    /**
     * Franchise rows holding only id and name, passed to the adapter alongside mRestaurants.
     */
    private ArrayList<Eateries> mFranchises;

    private LocationManager mLocationManager;
    /**
     * Last known device location, or null without permission or a fix; while null, loaded
     * restaurants get no distance set.
     */
    private Location mLocation;
    private String mProvider;
    private String mProviderGPS;

    /**
     * Remembers the last chosen sort so a reload of restaurants keeps the same order.
     */
    private Boolean mSortingByName = false;
    /**
     * Set only once the franchise load has built mAdapter; onLocationChanged does nothing before
     * then, because it works on mAdapter.
     */
    private Boolean mLoaderFinished = false;
    private ActivityResultLauncher<String> mRequestLocationPermissionLauncher;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case RESTAURANT_LOADER:
                // Column order matters because onLoadFinished reads by index: _id 0, name 1,
                // latitude 2, longitude 3, the seven open/close pairs 4 to 17, image 18.
                String[] projection1 = {
                        "_id",
                        "name",
                        "latitude",
                        "longitude",
                        "sunday_open",
                        "sunday_close",
                        "monday_open",
                        "monday_close",
                        "tuesday_open",
                        "tuesday_close",
                        "wednesday_open",
                        "wednesday_close",
                        "thursday_open",
                        "thursday_close",
                        "friday_open",
                        "friday_close",
                        "saturday_open",
                        "saturday_close",

                        "image"
                };
                return new CursorLoader(
                        getActivity(),
                        WesternProviderContract.RESTAURANTS_TABLE_CONTENTURI,
                        projection1,
                        null,
                        null,
                        null
                );
            case FRANCHISE_LOADER:

                // Franchises come back ordered by id; onLoadFinished reads id at index 0 and name
                // at index 1.
                String[] projection2 = {
                        "id",
                        "name"
                };

                return new CursorLoader(
                        getActivity(),
                        WesternProviderContract.FRANCHISES_TABLE_CONTENTURI,
                        projection2,
                        null,
                        null,
                        "id"
                );
            default:
                break;
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();

        switch (id) {
            case RESTAURANT_LOADER:
                // Cleared first so a re-delivered cursor replaces the entries rather than
                // duplicating them.
                mRestaurants.clear();
                while (cursor.moveToNext()) {
                    Eateries e = new Eateries();
                    e.setId(cursor.getInt(0));
                    e.setName(cursor.getString(1));
                    e.setLatitude(cursor.getDouble(2));
                    e.setLongitude(cursor.getDouble(3));
                    e.setImage(cursor.getString(18));
                    e.getEateryStatus(cursor);

                    float[] values = new float[1];

                    // distanceBetween writes metres into values[0], and dividing by 1000 gives
                    // kilometres, so 2350 m becomes 2.35. Going through the float's decimal string
                    // gives a double of 2.35 rather than the widened 2.3499999046325684.
                    if (mLocation != null) {
                        Location.distanceBetween(
                                cursor.getDouble(2),
                                cursor.getDouble(3),
                                mLocation.getLatitude(),
                                mLocation.getLongitude(),
                                values
                        );

                        e.setDistance(Double.parseDouble(String.valueOf(values[0] / 1000)));
                    }

                    mRestaurants.add(e);
                }
                // Uses the sort the user last picked, so a reload does not reset the order.
                if (mSortingByName) {
                    Collections.sort(mRestaurants, new Eateries.OpenNameComparator());
                } else {
                    Collections.sort(mRestaurants, new Eateries.OpenDistanceComparator()); //Sort by Most Open then Closest distance.
                }
                //Load franchises
                LoaderManager.getInstance(this).initLoader(FRANCHISE_LOADER, null, this);
                return;
            case FRANCHISE_LOADER:
                mFranchises.clear();
                // Rewinds the cursor because initLoader on an existing loader can hand back the
                // same cursor already read to its end.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    Eateries e = new Eateries();
                    e.setName(cursor.getString(1));
                    e.setId(cursor.getInt(0));

                    mFranchises.add(e);
                }

                // The adapter is built only here, after both lists are filled; setting
                // mLoaderFinished afterwards lets location updates use mAdapter.
                mAdapter = new EateriesAdapter(getActivity(), R.layout.list_row_franchises, mRestaurants, mFranchises);
                mList.setAdapter(mAdapter);
                mLoaderFinished = true;
                return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLocationChanged(Location loc) {
        // Distances use the last known location from getCurrentLocation; a null result or an
        // unfinished load stops here.
        mLocation = getCurrentLocation();

        if (mLocation == null || !mLoaderFinished) {
            return;
        }

        if (mRestaurants != null && !mRestaurants.isEmpty()) {
            // A copy is iterated because mRestaurants is cleared and refilled in the same order,
            // so the sort order stays and only each entry's distance changes.
            ArrayList<Eateries> initialArray = new ArrayList<Eateries>(mRestaurants);
            mRestaurants.clear();
            mAdapter.clear();

            for (int i = 0; i < initialArray.size(); i++) {
                Eateries e = initialArray.get(i);

                float[] values = new float[1];

                Location.distanceBetween(
                        e.getLatitude(),
                        e.getLongitude(),
                        mLocation.getLatitude(),
                        mLocation.getLongitude(),
                        values
                );

                e.setDistance(Double.parseDouble(String.valueOf(values[0] / 1000)));

                mRestaurants.add(e);
                // Each entry is removed and then added back so the adapter holds it once, in the
                // same order as mRestaurants.
                mAdapter.remove(e);
                mAdapter.add(e);
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both lists exist before the loader starts, since onLoadFinished clears them.
        mRestaurants = new ArrayList<>();
        mFranchises = new ArrayList<>();

        mLocationManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);

        // Both the network and the GPS provider are used; each is registered only while it is
        // enabled.
        mProvider = LocationManager.NETWORK_PROVIDER;
        mProviderGPS = LocationManager.GPS_PROVIDER;

        // Starts the chain with the restaurant load, whose completion starts the franchise load.
        LoaderManager.getInstance(this).initLoader(RESTAURANT_LOADER, null, this);

        // Registered in onCreate so the launcher exists when onStart launches it; on grant it
        // starts updates at once instead of waiting for the next onResume.
        mRequestLocationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        startLocationUpdates();
                    }
                });

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_eateries, container, false);

        mList = view.findViewById(R.id.eateries_list);
        mList.setFastScrollEnabled(true);
        // Bottom padding keeps the last rows clear of the system bar.
        InsetsManager.applySystemBarBottomPadding(mList);

        //ActionBar with custom title view
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        TextView actionbar_title = ((AppCompatActivity) getActivity()).getSupportActionBar()
                .getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText("Eateries");

        //Use Accessibility Mode.
        SharedPreferences defPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean preferenceDesign = defPreferences.getBoolean("accessibility", false);

        //Set background colour
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.linearLetsBegin);
        // With accessibility mode on, the layout background is cleared to transparent.
        if (preferenceDesign) {
            ll.setBackgroundColor(Color.TRANSPARENT);
        }

        // An early fix so the first restaurant load can compute distances; null if permission is
        // missing.
        mLocation = getCurrentLocation();

        final Button distanceButton = view.findViewById(R.id.btnSortDistance);
        final Button nameButton = view.findViewById(R.id.btnSortName);

        distanceButton.setText("Distance");
        nameButton.setText("Name");

        distanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameButton.setBackgroundResource(R.drawable.shape_rectangle_white);
                nameButton.setTextColor(Color.WHITE);
                distanceButton.setBackgroundResource(R.drawable.shape_rectangle_white_pressed);
                distanceButton.setTextColor(Color.BLACK);


                // Both buttons sort mRestaurants in place, record the choice in mSortingByName for
                // later reloads, and build a new adapter over the sorted list.
                Collections.sort(mRestaurants, new Eateries.OpenDistanceComparator()); //Sort by Most Open then Closest distance.
                mSortingByName = false;

                mAdapter = new EateriesAdapter(getActivity(), R.layout.list_row_franchises, mRestaurants, mFranchises);
                mList.setAdapter(mAdapter);
            }
        });
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameButton.setBackgroundResource(R.drawable.shape_rectangle_white_selected);
                nameButton.setTextColor(Color.BLACK);
                distanceButton.setBackgroundResource(R.drawable.shape_rectangle_white_trans_pressed);
                distanceButton.setTextColor(Color.WHITE);

                Collections.sort(mRestaurants, new Eateries.OpenNameComparator());
                mSortingByName = true;

                mAdapter = new EateriesAdapter(getActivity(), R.layout.list_row_franchises, mRestaurants, mFranchises);
                mList.setAdapter(mAdapter);
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EateriesDetailActivity.class);
                // The extras come from mRestaurants at the tapped position, so the row order is
                // taken to match that list's current sort.
                intent.putExtra("id", mRestaurants.get(position).getId());
                intent.putExtra("distance", mRestaurants.get(position).getDistance());
                intent.putExtra("status", mRestaurants.get(position).getStatus());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Updates are removed only when permission is held and at least one provider is enabled;
        // removeUpdates drops this listener from every provider at once.
        if (PermissionCheck.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, getActivity())) {
            if (mLocationManager.isProviderEnabled(mProvider)) {
                mLocationManager.removeUpdates(this);
            }
            if (mLocationManager.isProviderEnabled(mProviderGPS)) {
                mLocationManager.removeUpdates(this);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Resumes updates each time the fragment returns to the foreground, if permission is
        // already held.
        if (PermissionCheck.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, getActivity())) {
            startLocationUpdates();
        }
        super.onResume();
    }

    /**
     * Returns null unless PermissionCheck.checkPermissionsRequestIfNeeded passes; otherwise it
     * returns the last location from the app's own Location helper.
     */
    private Location getCurrentLocation() {
        Location loc = null;

        if (PermissionCheck.checkPermissionsRequestIfNeeded(
                Manifest.permission.ACCESS_FINE_LOCATION,
                "Locations are required to calculate distances to eateries",
                getActivity()
        )) {
            loc = ca.syvazo.its.adt.westernumobile.common.Location.getLastLocation(getActivity());
        }

        return loc;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without fine location permission, this asks for it; the callback registered in onCreate
        // starts updates if it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            mRequestLocationPermissionLauncher.launch(
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }

        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker().sendScreenView("Eateries", getActivity());

        InsetsManager.applySystemBarBottomPadding(mList);
    }

    private void startLocationUpdates() {
        if (mLocationManager.isProviderEnabled(mProvider)) {
            // Asks for updates about every 5000 ms and after 5 metres of movement, each delivered
            // to onLocationChanged.
            mLocationManager.requestLocationUpdates(mProvider, 5000, 5, this);
        }
        if (mLocationManager.isProviderEnabled(mProviderGPS)) {
            mLocationManager.requestLocationUpdates(mProviderGPS, 5000, 5, this);
        }
    }
}
