/*
 * Shows a Street View panorama at the latitude and longitude given as intent extras, with the
 * title extra in a custom action bar. The position is applied only once the panorama fragment
 * reports it is ready, and street names are turned off at that point. Choosing any menu item
 * closes the activity.
 */
package ca.syvazo.its.adt.westernumobile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends BaseActivity {

    private StreetViewPanorama mSvp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.street_view_fragment);

        setContentView(R.layout.activity_street_view);

        // Without the extras, the panorama opens at these default coordinates.
        double latitude = getIntent().getDoubleExtra("latitude", 43.008875);
        double longitude = getIntent().getDoubleExtra("longitude", -81.274881);
        // If the title extra is missing this is null, and TextView.setText shows null as empty
        // text.
        String activityTitle = getIntent().getStringExtra("title");

        //action bar customization
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        View custom = getSupportActionBar().getCustomView();
        ((TextView) custom.findViewById(R.id.tv_actionbar_title)).setText(activityTitle);

        // Declared final so the anonymous callback below can capture it.
        final LatLng coords = new LatLng(latitude, longitude);

        ((SupportStreetViewPanoramaFragment)
                getSupportFragmentManager().findFragmentById(R.id.street_view_fragment))
                .getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
            // Runs when the panorama is ready. Until then, no position has been set.
            @Override
            public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
                //navigate to selected location
                streetViewPanorama.setPosition(coords);

                streetViewPanorama.setStreetNamesEnabled(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        // Any menu item finishes the activity before this transition is set.
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Each time the activity starts, a screen view named Street View is sent to the
        // application's tracker.
        super.onStart();
        ((WesternApp) getApplication()).getAnalyticsTracker().sendScreenView("Street View", this);
    }
}
