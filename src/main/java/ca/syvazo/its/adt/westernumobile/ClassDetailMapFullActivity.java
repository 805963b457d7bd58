/*
 * Full-screen map for one class, received as a "class" extra and titled with the class's facility.
 * When the map is ready and both coordinate strings are non-empty, the camera animates to zoom 17
 * over a violet marker. Building and zoom controls are enabled either way, and the my-location
 * layer is turned on only if coarse location is granted. Any options item closes the screen with a
 * slide transition.
 */
package ca.syvazo.its.adt.westernumobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import ca.syvazo.its.adt.westernumobile.models.StudentClass;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ClassDetailMapFullActivity extends BaseActivity implements OnMapReadyCallback {
    private StudentClass mClass;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.map);

        setContentView(R.layout.class_detail_map);

        // Get intent information
        Bundle bundle = getIntent().getExtras();
        // Assumes the intent has extras carrying the class; the title and onMapReady dereference
        // mClass without a check.
        mClass = bundle.getParcelable("class");

        // Enable up navigation
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView mTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        mTitle.setText(mClass.getFacility());

        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_map, but onOptionsItemSelected treats every item, up included, as close.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        WesternApp app = (WesternApp) getApplication();
        app.getAnalyticsTracker().sendScreenView("Class Detail Map", this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes for every item id, with the slide-right transition used by the detail screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    /**
     * Centres the map on the class location and enables the map's location controls
     *
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // With an empty coordinate string the camera stays at its default, with no marker.
        if(!mClass.getLongitude().isEmpty() && !mClass.getLatitude().isEmpty()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mClass.getLatitude()), Double.parseDouble(mClass.getLongitude())), 17));

            MarkerOptions homeMarker = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(mClass.getLatitude()), Double.parseDouble(mClass.getLongitude())))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));

            googleMap.addMarker(homeMarker);
            // normal map type
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // setMyLocationEnabled throws a SecurityException without a location permission, so it is
        // called only once coarse location is granted.
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }
}
