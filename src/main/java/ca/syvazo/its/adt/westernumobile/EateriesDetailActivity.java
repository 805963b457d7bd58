/*
 * Shows one campus eatery chosen by the "id" intent extra: its name, description, open or closed
 * status, weekly hours, a map pin, the distance from the device, and the franchises inside it.
 * onCreate stores the id, reads a last known location and starts two cursor loaders and an
 * asynchronous map, and onLoadFinished fills the screen from each result. The restaurant row and
 * onMapReady can arrive in either order, and mLat/mLon stay null until the row has been read.
 * While fine-location permission is held, location updates are requested in onResume and removed
 * in onPause, and each update recomputes the distance text.
 */
package ca.syvazo.its.adt.westernumobile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import ca.syvazo.its.adt.westernumobile.common.PermissionCheck;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Eateries;
import ca.syvazo.its.adt.westernumobile.util.ScreenDisplay;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

/**
 * The detail view of the Eateries
 *
 */
public class EateriesDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        LocationListener, OnMapReadyCallback {

    /**
     * Loader ids passed to LoaderManager and switched on in onCreateLoader and onLoadFinished;
     * they must stay distinct.
     */
    private final int RESTAURANT_LOADER = 1;
    private final int EATERY_LOADER = 2;

    /**
     * Name and building of the eatery, copied from the restaurant row and forwarded to the
     * full-screen map when the map or marker is tapped.
     */
    private String mBuilding;
    private String mName;

    /**
     * Boxed so that null means the restaurant row has not been read yet; onMapReady and
     * onLocationChanged both test for this.
     */
    private Double mLat;
    private Double mLon;

    private GoogleMap mMap;

    private TextView mDistance;
    /**
     * Row id from the intent; both loader selections are built from it, so it must be set before
     * the loaders start.
     */
    private Integer mId;

    /**
     * Latest known device position, or null when none is available.
     */
    private Location mLocation;

    private LocationManager mLocationManager;
    /**
     * Names of the network and GPS providers, checked one at a time when updates are requested or
     * removed.
     */
    private String mProvider;
    private String mProviderGPS;

    /**
     * Asks for fine-location permission with request code 0, which onRequestPermissionsResult
     * handles, but only when it is not granted and no rationale is due. The last location is
     * returned without waiting for the answer.
     */
    private Location getCurrentLocation() {

        // Check if the permission is granted or not
        if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
            //request the permission.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        // A null result is handled in onLoadFinished by hiding the distance icon.
        return ca.syvazo.its.adt.westernumobile.common.Location.getLastLocation(EateriesDetailActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The accessibility preference below turns the same scroll view's background transparent.
        super.onCreate(savedInstanceState, R.id.eateries_scrollview);
        setContentView(R.layout.app_eateries_detail_screen);
        getSupportActionBar().setCustomView(R.layout.login_title);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EateriesDetailActivity.this);

        if (preferences.getBoolean("accessibility", false)) {

            ScrollView scroll = (ScrollView) findViewById(R.id.eateries_scrollview);

            scroll.setBackgroundColor(Color.TRANSPARENT);
        }

        mDistance = (TextView) findViewById(R.id.detail_eateries_mapLayTv_distance);

        //gets the id of the eatery to display
        mId = getIntent().getExtras().getInt("id");

        //get current GPS Location
        mLocation = getCurrentLocation();

        // Get the location manager
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Network and GPS providers
        mProvider = LocationManager.NETWORK_PROVIDER;
        // Update requests and removals for this provider are made only while it is enabled.
        mProviderGPS = LocationManager.GPS_PROVIDER;

        //get the map used to display the eateries location
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.detail_eateries_map_view);

        // The map may become ready before or after the loaders finish. The camera and marker are
        // set when the restaurant row arrives with mMap non-null, so onMapReady loads the row again
        // when it came first.
        mapFragment.getMapAsync(EateriesDetailActivity.this);

        //Start the loaders for the eatery and its franchises
        LoaderManager.getInstance(this).initLoader(RESTAURANT_LOADER, null, this);
        // Started after mId is set, because onCreateLoader builds both selections from it.
        LoaderManager.getInstance(this).initLoader(EATERY_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The projection order fixes the column indexes read in onLoadFinished: 0 name, 1
        // latitude, 2 longitude, 3 eatery_name, 4 to 17 open/close pairs from Sunday to Saturday,
        // 18 description, 19 building.
        switch (id) {
            case RESTAURANT_LOADER:

                return new CursorLoader(this, WesternProviderContract.RESTAURANTS_TABLE_CONTENTURI, new String[]{
                    "name",
                    "latitude",
                    "longitude",
                    "eatery_name",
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
                    "description",
                    "building"
                }, "_id = " + mId,
                null, null);

            // Franchise rows whose id column equals mId, sorted by name. Column 1 of each row is
            // the name shown in the list.
            case EATERY_LOADER:
                return new CursorLoader(this, WesternProviderContract.FRANCHISES_TABLE_CONTENTURI, new String[]{
                        "_id",
                        "name",
                        "image_url"
                },  "id = " + mId,
                null, "name");

        }
        // Reached only for an id other than the two loader ids.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cur) {

        switch (loader.getId()) {
            // Every row the cursor returns is written to the same views, so with several matching
            // rows the last one wins. The selection on _id normally yields one row.
            case RESTAURANT_LOADER:

                TextView eateryName = (TextView) findViewById(R.id.detail_eateries_tv_name);

                TextView eateryType = (TextView) findViewById(R.id.detail_eateries_tv_type);

                TextView eateryMon = (TextView) findViewById(R.id.detail_eateries_tv_mon_hour);
                TextView eateryTue = (TextView) findViewById(R.id.detail_eateries_tv_tue_hour);
                TextView eateryWed = (TextView) findViewById(R.id.detail_eateries_tv_wed_hour);
                TextView eateryThu = (TextView) findViewById(R.id.detail_eateries_tv_thu_hour);
                TextView eateryFri = (TextView) findViewById(R.id.detail_eateries_tv_fri_hour);
                TextView eaterySat = (TextView) findViewById(R.id.detail_eateries_tv_sat_hour);
                TextView eaterySun = (TextView) findViewById(R.id.detail_eateries_tv_sun_hour);

                while (cur.moveToNext()) {

                    Eateries singleEateries = new Eateries(); // instance of the pojo file
                    singleEateries.setId(cur.getInt(0));
                    singleEateries.setName(cur.getString(1));
                    singleEateries.setLatitude(cur.getDouble(2));
                    singleEateries.setLongitude(cur.getDouble(3));
                    singleEateries.setImage(cur.getString(18));
                    // The model computes the open status from the cursor itself. A status of 1
                    // shows "Open"; any other value shows "Closed".
                    singleEateries.getEateryStatus(cur);

                    TextView status = (TextView) findViewById(R.id.detail_eateries_tv_status);

                    if(singleEateries.getStatus() == 1){
                        status.setText("Open");
                        status.setBackgroundColor(0xcc62c462);}
                        else{
                        status.setText("Closed");
                        status.setBackgroundColor(0x88ff0000);
                    }

                    // distanceBetween writes the distance in metres into dis[0]. Columns 1 and 2
                    // are latitude and longitude, following the projection.
                    float[] dis = new float[1];
                    if(mLocation != null ) {
                    Location.distanceBetween(cur.getDouble(1), cur.getDouble(2),
                            mLocation.getLatitude(),
                            mLocation.getLongitude(), dis);

                // The distance is turned into kilometres and parsed back. For example, 450 m
                // becomes "0.45", which is under 1, so it is shown as floor(450) = "450 m". 1234.5
                // m becomes "1.2345", which is shown as "1.23 km".
                String d = String.valueOf(dis[0] / 1000.0f);

                    if (Double.parseDouble(d) < 1) {
                        Double d4dp = (Double.parseDouble(d)) * 1000;
                        Object distance = Math.floor(d4dp);
                        mDistance.setText(String.format(Locale.CANADA, "%.0f", distance) + " m");
                    } else {
                        mDistance.setText(String.format(Locale.CANADA, "%.2f", Double.parseDouble(d)) + " km");
                        }
                    } else {
                        // With no known position the distance icon is hidden. The distance text is
                        // left unchanged until onLocationChanged fills it.
                        ImageView locImage = (ImageView) findViewById(R.id.detail_eateries_mapLayIv_dist_icon);
                        locImage.setVisibility(View.GONE);
                    }


                    // Column 0 is the name, which is also shown as the action bar title in the
                    // custom view set in onCreate.
                    mName = cur.getString(0);

                    ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.title_text)).setText(mName);

                    mBuilding = cur.getString(19);

                    eateryName.setText(cur.getString(0));
                    eateryType.setText(cur.getString(18));

                    // An opening time of "closed", in any letter case, marks that day as closed.
                    // Otherwise the open and close columns are joined, so "8:00" and "17:00" are
                    // shown as "8:00 - 17:00".
                    if(cur.getString(4).equalsIgnoreCase("closed")){
                        eaterySun.setText("Closed");
                    }
                    else{
                        eaterySun.setText(cur.getString(4) + " - " + cur.getString(5));
                    }
                    if(cur.getString(6).equalsIgnoreCase("closed")) {
                        eateryMon.setText("Closed");
                    }
                    else{
                        eateryMon.setText(cur.getString(6) + " - " + cur.getString(7));
                    }
                    if(cur.getString(8).equalsIgnoreCase("closed")) {
                        eateryTue.setText("Closed");
                    }
                    else{
                        eateryTue.setText(cur.getString(8) + " - " + cur.getString(9));
                    }
                    if(cur.getString(10).equalsIgnoreCase("closed")) {
                        eateryWed.setText("Closed");
                    }
                    else{
                        eateryWed.setText(cur.getString(10) + " - " + cur.getString(11));
                    }
                    if(cur.getString(12).equalsIgnoreCase("closed")) {
                        eateryThu.setText("Closed");
                    }
                    else{
                        eateryThu.setText(cur.getString(12) + " - " + cur.getString(13));
                    }
                    if(cur.getString(14).equalsIgnoreCase("closed")) {
                        eateryFri.setText("Closed");
                    }
                    else{
                        eateryFri.setText(cur.getString(14) + " - " + cur.getString(15));
                    }
                    if(cur.getString(16).equalsIgnoreCase("closed")) {
                        eaterySat.setText("Closed");
                    }
                    else{
                        eaterySat.setText(cur.getString(16) + " - " + cur.getString(17));
                    }


                    // Stored for the map click handlers, for onLocationChanged, and for
                    // onMapReady's check of whether the row has already arrived.
                    mLat = cur.getDouble(1);
                    mLon = cur.getDouble(2);


                    // If the map is not ready yet, the camera and marker are skipped here and
                    // added when onMapReady restarts this loader.
                    if (mMap != null) {
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        // Zoom level 17 is used for the eatery.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLon), 17));
                        GoogleMapOptions mapOptions = new GoogleMapOptions();
                        mapOptions.mapType(GoogleMap.MAP_TYPE_TERRAIN);
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        // A violet default pin at the eatery. Each run of this branch adds another
                        // marker.
                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(mLat, mLon))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));

                    }
                }
                break;
            case EATERY_LOADER:

                // The franchise rows are appended to this holder, which gets 30 dp of bottom
                // padding.
                LinearLayout libraryHours = (LinearLayout) findViewById(R.id.detail_eateries_ll_holder);
                libraryHours.setPadding(0, 0, 0, ScreenDisplay.dpToPx(30, this));

                // With no franchises the whole card is hidden. The loop below then adds nothing.
                if(cur.getCount() == 0){
                    findViewById(R.id.detail_eateries_card_library).setVisibility(View.GONE);
                }

                while (cur.moveToNext()) {

                    // Fresh parameter objects for each row, because each view keeps the params it
                    // was given.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                    // Each franchise becomes a horizontal row, 7 dp below the previous one,
                    // holding an icon and the name.
                    LinearLayout linear = new LinearLayout(this);
                    linearParams.setMargins(0, ScreenDisplay.dpToPx(7, this), 0, 0);
                    linear.setLayoutParams(linearParams);
                    linear.setOrientation(LinearLayout.HORIZONTAL);

                    // The icon is 18 dp square, centred vertically, with 7 dp of space before the
                    // text.
                    ImageView img = new ImageView(this);
                    params.setMargins(0, 0, ScreenDisplay.dpToPx(7, this), 0);
                    params.height = ScreenDisplay.dpToPx(18, this);
                    params.width = ScreenDisplay.dpToPx(18, this);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(R.drawable.ic_restaurant_grey_700_18dp);

                    TextView txt = new TextView(this);
                    txt.setGravity(Gravity.CENTER_VERTICAL);
                    textViewParams.gravity = Gravity.CENTER_VERTICAL;
                    txt.setGravity(Gravity.CENTER_VERTICAL);
                    txt.setLayoutParams(textViewParams);
                    txt.setText(cur.getString(1));
                    txt.setTextSize(14);


                    linear.addView(img);
                    linear.addView(txt);

                    libraryHours.addView(linear);
                }
                break;
        }
    }

    /**
     * The franchise views are built once and are not tied to the cursor, so there is nothing to
     * release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored before the listeners are attached, so that the restaurant branch of
        // onLoadFinished can use it from now on.
        mMap = googleMap;

        // A tap anywhere on the small map opens the full-screen map with the stored coordinates,
        // name and building. These may still be null if the row has not loaded.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(getApplicationContext(), EateriesMapFullActivity.class);
                intent.putExtra("lat", mLat);
                intent.putExtra("lon", mLon);
                intent.putExtra("name", mName);
                intent.putExtra("building", mBuilding);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_out, R.anim.hold);
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent(getApplicationContext(), EateriesMapFullActivity.class);
                intent.putExtra("lat", mLat);
                intent.putExtra("lon", mLon);
                intent.putExtra("name", mName);
                intent.putExtra("building", mBuilding);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_out, R.anim.hold);
                // Returning false lets the map also run its default marker handling after the
                // full-screen map is started.
                return false;
            }
        });

        // The restaurant row came before the map: it is read again to place the camera and marker.
        if (mLat != null) {
            LoaderManager.getInstance(this).restartLoader(RESTAURANT_LOADER, null, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow enabled in onCreate, closes the screen with a
        // slide-back transition.
        finish();

        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates are removed only while permission is held, which matches the condition under which
     * onResume requested them.
     */
    @Override
    public void onPause() {
        // Stop location updates
        if (PermissionCheck.permissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, EateriesDetailActivity.this)) {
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
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 0 comes from getCurrentLocation. Once it is granted, updates start at once
        // from each enabled provider, with the same 5 s and 5 m limits used in onResume.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mLocationManager.isProviderEnabled(mProvider)) {
                        mLocationManager.requestLocationUpdates(mProvider, 5000, 5, this);
                    }
                    if (mLocationManager.isProviderEnabled(mProviderGPS)) {
                        mLocationManager.requestLocationUpdates(mProviderGPS, 5000, 5, this);
                    }
                }
            default:
                // Also reached after the case above, because that case has no break.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume while permission is held, each enabled provider sends updates to this
        // activity at most every 5000 ms, and only after a move of at least 5 m.
        if (PermissionCheck.permissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, EateriesDetailActivity.this)) {

            if (mLocationManager.isProviderEnabled(mProvider)) {
                mLocationManager.requestLocationUpdates(mProvider, 5000, 5, this);
            }
            if (mLocationManager.isProviderEnabled(mProviderGPS)) {
                mLocationManager.requestLocationUpdates(mProviderGPS, 5000, 5, this);
            }


        }
    }

    @Override
    public void onStart(){
        // Records a screen view named "Eateries Detail" with the app's analytics tracker each time
        // the screen starts.
        super.onStart();
        ((WesternApp) getApplication()).getAnalyticsTracker()
                .sendScreenView("Eateries Detail", EateriesDetailActivity.this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * The update passed in is not used. The position is taken from the most accurate last known
     * location of any enabled provider.
     */
    @Override
    public void onLocationChanged(Location loc) {
        Location location = null;

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        // pick the most accurate last known location
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // getAccuracy is an error radius, so a smaller value is better. The first non-null
                // location is kept until a smaller radius is found.
                if (location == null || l.getAccuracy() < location.getAccuracy()) {
                    location = l;
                }
            }
        }
        mLocation = location;
        float[] dis = new float[1];
        // The distance is computed only once the restaurant row has set mLat and mLon. It is
        // formatted the same way as in onLoadFinished, with metres below 1 km and kilometres to
        // two places above.
        if(mLocation != null && mLat != null && mLon != null) {
            Location.distanceBetween(mLat, mLon,
                    mLocation.getLatitude(),
                    mLocation.getLongitude(), dis);

            String d = String.valueOf(dis[0] / 1000.0f);

            if (Double.parseDouble(d) < 1) {
                Double d4dp = (Double.parseDouble(d)) * 1000;
                Object distance = Math.floor(d4dp);
                mDistance.setText(String.format(Locale.CANADA, "%.0f", distance) + " m");
            } else {
                mDistance.setText(String.format(Locale.CANADA, "%.2f", Double.parseDouble(d)) + " km");
            }
        }
    }
}
