/*
 * Shows one eatery on a full-screen map, centred on the latitude and longitude passed in the
 * intent extras, with a violet marker labelled by name and building. onCreate reads the extras
 * into mLat and mLon and requests the map asynchronously. onMapReady then reads those fields, so
 * they must be set before the map is requested.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EateriesMapFullActivity extends BaseActivity implements OnMapReadyCallback {
    private Double mLat;
    private Double mLon;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.mapFull);
        setContentView(R.layout.activity_eateries_map_full);
        
        Intent i = getIntent();
        Bundle data = i.getExtras();
        
        // getDouble returns 0.0 for a missing key, so absent extras would centre the map at 0,0.
        mLat = data.getDouble("lat");
        mLon = data.getDouble("lon");
        String name = data.getString("name");

        setTitle(name);

        //Custom ActionBar title view
        getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView actionbar_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText(name);

        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFull);
        mapFrag.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        GoogleMapOptions options = new GoogleMapOptions();
        map.getUiSettings().setZoomControlsEnabled(true);
        // The my-location layer is turned on only when coarse location permission is held, because
        // enabling it without permission throws a SecurityException.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        map.setPadding(0, 0, 0, 0);
        // Zoom 17 gives a street-level close-up around the eatery.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLon), 17f);
        map.animateCamera(center);
        options.mapType(GoogleMap.MAP_TYPE_TERRAIN);
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        //Add marker
        Intent i = getIntent();
        Bundle data = i.getExtras();

        String name = data.getString("name");
        String building = data.getString("building");

        map.addMarker(new MarkerOptions()
                .position(new LatLng(mLat, mLon))
                .title(name)
                .snippet(building)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the up arrow, closes the screen with a slide-back animation.
        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WesternApp) getApplication()).getAnalyticsTracker().sendScreenView("Eateries Detail Map", this);
    }
}
