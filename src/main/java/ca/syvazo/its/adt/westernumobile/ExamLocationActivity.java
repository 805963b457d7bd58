/*
 * Shows one exam's location on a map. The exam arrives as JSON in the intent extra "exam" and is
 * parsed with Gson in onCreate; its subject becomes the action bar title and the map fragment is
 * asked for its map asynchronously. When the map is ready, onMapReady centres and marks the exam's
 * coordinates and turns on the my-location layer if coarse location permission is granted. Any
 * options menu item closes the screen.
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

import ca.syvazo.its.adt.westernumobile.models.Exam;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ExamLocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set from the intent in onCreate and read again in onMapReady, which runs later once the map
     * is ready.
     */
    private Exam mExam;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.mapView);
        setContentView(R.layout.activity_exam_location);

        Bundle extras = getIntent().getExtras();
        Gson gson = new Gson();

        String jsonData = extras.getString("exam", null);
        // When the extra is absent mExam stays null, and the title and map code below dereference
        // it, so callers must pass the exam.
        if (jsonData != null) {
            mExam = gson.fromJson(jsonData, new TypeToken<Exam>() {}.getType());
        }

        getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        // Shows the custom title view together with the home-as-up arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView tv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        tv.setText(mExam.getSubject());

        // The content view must be set first so the map fragment can be found; onMapReady is then
        // called back on this activity.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Latitude and longitude are strings. The camera and marker are placed only when both are
        // non-empty, and both must then parse as doubles. The marker is violet.
        if (!mExam.getLongitude().isEmpty() && !mExam.getLatitude().isEmpty()) {
            // The camera animates to zoom level 17 on the parsed point, and the same strings are
            // parsed again for the marker position.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mExam.getLatitude()), Double.parseDouble(mExam.getLongitude())), 17));
            googleMap.addMarker(new MarkerOptions()
                    .position(new com.google.android.gms.maps.model.LatLng(Double.parseDouble(mExam.getLatitude()), Double.parseDouble(mExam.getLongitude())))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // The my-location layer needs a location permission; only the coarse one is checked, and
        // nothing is requested here when it is missing.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, including the home-as-up arrow, finishes the activity and plays the
        // given exit transition.
        finish();
        overridePendingTransition(2130772017, 2130772022);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WesternApp application = (WesternApp) getApplication();
        // Sends a screen view each time the activity starts, including on return from another
        // screen.
        application.getAnalyticsTracker().sendScreenView("Exam Detail Map", this);
    }
}
