/*
 * Shows the details of one class, received as a parcelable "class" extra, next to the full class
 * list read as JSON from private shared preferences. onCreate fills the text views first.
 * getSameDayClasses then keeps the stored classes on the same weekday, sorts them and calls
 * setNextClassText for the gap to the next class. setClassStartText reports how far now is from
 * the class. Once onMapReady fires, the map fragment marks the class location. Fused location
 * updates refresh the distance text; they are requested on create and resume when fine location is
 * granted, and removed on pause.
 */
package ca.syvazo.its.adt.westernumobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceManager;

import ca.syvazo.its.adt.westernumobile.common.Location;
import ca.syvazo.its.adt.westernumobile.common.PermissionCheck;
import ca.syvazo.its.adt.westernumobile.comparator.ClassSort;
import ca.syvazo.its.adt.westernumobile.models.StudentClass;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ClassDetailActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * The class being shown, taken from the intent in onCreate; every other method dereferences it
     * without a null check.
     */
    private StudentClass mClass;
    /**
     * Stays null when no "classes" JSON has been saved; getSameDayClasses then leaves
     * mSameDayClasses empty and never sets the next-class text.
     */
    private ArrayList<StudentClass> mClasses;
    /**
     * Stored classes on the shown class's weekday, in ClassSort order; setNextClassText walks it
     * in that order.
     */
    private ArrayList<StudentClass> mSameDayClasses;
    private TextView mClassDifference;
    private TextView mClassStartsIn;
    private TextView mDistance;
    private SupportMapFragment mMap;

    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Converts the end timestamp to minutes since midnight, dropping date and seconds. For
     * example, an end time of 14:50:00 gives 14*60+50 = 890. A parse failure is thrown to the
     * caller, which falls back to 0.
     */
    private double getClassEndTime(StudentClass c) throws ParseException {
        SimpleDateFormat simpleDateFormat;
        Calendar calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        calendar.setTime(simpleDateFormat.parse(c.getEnd()));

        return (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
    }

    /**
     * Same minutes-since-midnight conversion as getClassEndTime, applied to the start timestamp;
     * 09:30:00 gives 570.
     */
    private double getClassStartTime(StudentClass c) throws ParseException {
        SimpleDateFormat simpleDateFormat;
        Calendar calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        calendar.setTime(simpleDateFormat.parse(c.getStart()));

        return (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
    }

    /**
     * Rebuilds mSameDayClasses on each call. The shown class, if it is in the stored list, matches
     * its own weekday and is kept. setNextClassText skips it because it needs a strictly later
     * start.
     */
    private void getSameDayClasses() {
        mSameDayClasses = new ArrayList<>();
        if (mClasses != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Calendar calendarClass = Calendar.getInstance();
            try {
                // If the start fails to parse, calendarClass keeps the current time, so today's
                // weekday is used for filtering.
                calendarClass.setTime(simpleDateFormat.parse(mClass.getStart()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int day = calendarClass.get(Calendar.DAY_OF_WEEK);

            // Entries whose start fails to parse are logged and left out instead of stopping the
            // loop.
            for (StudentClass c : mClasses) {
                try {
                    Calendar calendarToFilter = Calendar.getInstance();
                    calendarToFilter.setTime(simpleDateFormat.parse(c.getStart()));

                    if (day == calendarToFilter.get(Calendar.DAY_OF_WEEK)) {
                        mSameDayClasses.add(c);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // setNextClassText takes the first entry in this order that starts after the shown
            // class, so the order ClassSort gives decides which class counts as next.
            Collections.sort(mSameDayClasses, new ClassSort());

            if (mSameDayClasses != null) {
                setNextClassText();
            }
        }
    }

    /**
     * Compares only DAY_OF_WEEK values (Sunday 1 through Saturday 7), not dates, so a class in
     * another week is judged by its weekday alone. For example, a class on Friday (6) seen on
     * Tuesday (3) reads "Starts in 3 days". A class on Monday (2) seen on Thursday (5) reads "3
     * days ago".
     */
    private void setClassStartText() {
        Calendar today = Calendar.getInstance();
        Calendar calendarClass = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        try {
            calendarClass.setTime(simpleDateFormat.parse(mClass.getStart()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (calendarClass.get(Calendar.DAY_OF_WEEK) > today.get(Calendar.DAY_OF_WEEK)) {
            int daysToStart = calendarClass.get(Calendar.DAY_OF_WEEK) - today.get(Calendar.DAY_OF_WEEK);
            // Adds the plural "s" only for more than one day.
            String word = daysToStart > 1 ? "s" : "";
            mClassStartsIn.setText(String.format("Starts in " + daysToStart + " day%s", word));
        }
        else if (calendarClass.get(Calendar.DAY_OF_WEEK) < today.get(Calendar.DAY_OF_WEEK)) {
            int daysAfter = today.get(Calendar.DAY_OF_WEEK) - calendarClass.get(Calendar.DAY_OF_WEEK);
            String word = daysAfter > 1 ? "s" : "";
            mClassStartsIn.setText(String.format(daysAfter + " day%s ago", word));
        }
        else if (calendarClass.get(Calendar.DAY_OF_WEEK) == today.get(Calendar.DAY_OF_WEEK)) {
            // On the same weekday, now and the class times are compared as minutes since midnight.
            // If now equals the start or the end exactly, no branch matches and the text stays
            // unchanged.
            double todayTime = (today.get(Calendar.HOUR_OF_DAY) * 60) + today.get(Calendar.MINUTE);
            double classStart = 0;
            double classEnd = 0;
            try {
                classStart = getClassStartTime(mClass);
                classEnd = getClassEndTime(mClass);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (todayTime < classEnd && todayTime > classStart) {
                mClassStartsIn.setText("On now!");
            } else if (todayTime < classStart) {
                double difference = classStart - todayTime;

                // The cast applies to difference before dividing, so this is integer division. For
                // example, now 9:10 (550) and start 10:30 (630) give 80, so 1 hour and 20 minutes.
                int hours = (int) difference / 60;
                int minutes = (int) difference % 60;

                mClassStartsIn.setText("Starts in " + hours + " hours " + minutes + " minutes");
            } else if (todayTime > classEnd) {
                double difference = todayTime - classEnd;

                int hours = (int) difference / 60;
                int minutes = (int) difference % 60;

                mClassStartsIn.setText("Ended " + hours + " hours " + minutes + " minutes ago");
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.scrollview);

        setContentView(R.layout.class_detail_activity);

        // Enable up navigation
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView mTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        mTitle.setText("Details");

        // When the "accessibility" preference is on, the scroll view background is made
        // transparent.
        boolean highContrast = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("accessibility", false);

        if (highContrast) {
            ScrollView background = findViewById(R.id.scrollview);
            background.setBackgroundColor(Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        // Must be present: setClassStartText, the text views and the map all dereference mClass
        // unconditionally.
        mClass = intent.getParcelableExtra("class");

        SharedPreferences prefs = getSharedPreferences(getResources()
                .getString(R.string.saved_ics_data_key), Context.MODE_PRIVATE);

        Gson gson = new Gson();
        mClasses = null;

        // The list is stored under "classes" in the preferences file named by saved_ics_data_key.
        // The TypeToken tells Gson to build an ArrayList of StudentClass rather than generic maps.
        String json = prefs.getString("classes", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<StudentClass>>() {}.getType();
            mClasses = gson.fromJson(json, type);
        }

        // These two views must be looked up before getSameDayClasses and setClassStartText run,
        // because both write into them.
        mClassDifference = (TextView) findViewById(R.id.classDifference);
        mClassStartsIn = (TextView) findViewById(R.id.class_start_in);

        getSameDayClasses();
        setClassStartText();

        TextView mDescription = (TextView) findViewById(R.id.class_detail_description);
        mDescription.setText(mClass.getDescription());

        TextView mDay = (TextView) findViewById(R.id.day_of_the);
        TextView mDate = (TextView) findViewById(R.id.date_number);
        TextView mMonth = (TextView) findViewById(R.id.month_of_the);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        // If parsing fails, the day, date and month views keep their layout text.
        try {
            Date convertedDate = simpleDateFormat.parse(mClass.getStart());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(convertedDate);

            mDay.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH));
            mDate.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            mMonth.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView mTime = (TextView) findViewById(R.id.class_time);
        mTime.setText(mClass.getStartTime() + " - " + mClass.getEndTime());

        TextView mBuilding = (TextView) findViewById(R.id.class_building);
        mBuilding.setText(mClass.getFacility());

        TextView mInstructor = (TextView) findViewById(R.id.class_instructor_name);
        mInstructor.setText(mClass.getInstructor1());

        TextView mEmail = (TextView) findViewById(R.id.class_email);
        mEmail.setText(mClass.getInstructorEmail());

        RelativeLayout mAddToCal = (RelativeLayout) findViewById(R.id.add_class_button);

        mMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_big);
        // The map loads asynchronously; marker and camera setup happen later in onMapReady.
        mMap.getMapAsync(this);

        mDistance = (TextView) findViewById(R.id.distance_from_class);

        mAddToCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                Date startDate;
                Date endDate;
                try {
                    startDate = simpleDateFormat.parse(mClass.getStart());
                    endDate = simpleDateFormat.parse(mClass.getEnd());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Without both dates there is nothing to prefill, so no calendar editor is
                    // opened.
                    return;
                }

                // One Calendar is reused: the begin time is read here, before setTime(endDate)
                // overwrites it for the end extra.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);

                // ACTION_EDIT with the event item MIME type opens a calendar app's editor
                // prefilled with these extras; the user saves the event there.
                Intent addCalIntent = new Intent(Intent.ACTION_EDIT);

                addCalIntent.setType("vnd.android.cursor.item/event");

                addCalIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis());
                addCalIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, mClass.getAllDay());

                addCalIntent.putExtra(Events.EVENT_LOCATION, mClass.getFacility());
                addCalIntent.putExtra(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                calendar.setTime(endDate);

                addCalIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendar.getTimeInMillis());
                addCalIntent.putExtra(Events.TITLE, mClass.getDescription());

                startActivity(addCalIntent);
            }
        });

        // Asks for high-accuracy fixes about every 10 seconds, accepting them no more than every 5
        // seconds.
        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L).setMinUpdateIntervalMillis(5000L).build();
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                try {
                    // Arguments go in as device latitude, class latitude, device longitude, class
                    // longitude. Class coordinates are strings, so one that does not parse leaves
                    // the previous distance text.
                    mDistance.setText(Location.getDistanceBetween(locationResult.getLastLocation().getLatitude(),
                            Double.parseDouble(mClass.getLatitude()), locationResult.getLastLocation().getLongitude(), Double.parseDouble(mClass.getLongitude())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };

        // onResume makes the same request with the same callback, and onPause removes it.
        if (PermissionCheck.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no items besides up
        // navigation.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        WesternApp app = (WesternApp) getApplication();
        app.getAnalyticsTracker().sendScreenView("Class Detail", this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation closes the screen with a slide-right transition instead of going through
        // the parent stack.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Based on the time the next class is scheduled and the time the current class ends, this method determines
     * the time between classes and shows it.
     *
     */
    private void setNextClassText() {
        // If parsing fails, both stay 0 and the comparison below runs from midnight.
        double classEnd = 0;
        double classStart = 0;

        try {
            classStart = getClassStartTime(mClass);
            classEnd = getClassEndTime(mClass);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        double comparableTime;
        StudentClass compareClass = null;

        // Stops at the first class starting strictly after the shown one; later entries are not
        // checked.
        for (StudentClass c : mSameDayClasses) {
            try {
                comparableTime = getClassStartTime(c);
                if (comparableTime > classStart) {
                    compareClass = c;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Also reached when mSameDayClasses is empty or every entry failed to parse.
        if(compareClass == null) {
            mClassDifference.setText("This is the last class of the day");
            return;
        }

        //calculate time difference
        double timeDifference = 0;

        try {
            timeDifference = getClassStartTime(compareClass);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If the next class starts before this one ends, neither branch matches and the text is
        // left unchanged.
        if(timeDifference == classEnd) {
            mClassDifference.setText("There is no break before your next class");
        } else if(timeDifference > classEnd ) {
            timeDifference = timeDifference - classEnd;

            // For example, an end at 680 (11:20) and a next start at 790 (13:10) give 110, shown
            // as 1 hour 50 minutes. A gap of 120 gives "2 hour", and 45 gives "45 minutes".
            if(timeDifference >= 60) {
                double hours = timeDifference/60;
                double minutes = timeDifference % 60;

                if(minutes == 0) {
                    mClassDifference.setText("You have " + (int) hours + " hour between this class and the next");
                } else {
                    mClassDifference.setText("You have " + (int) hours + " hour " + (int)minutes + " minutes between this class and the next");
                }
            } else {
                mClassDifference.setText("You have " + (int) timeDifference + " minutes between this class and the next");
            }
        }
    }

    /**
     * Sets the map to show the location of the class
     *
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        // normal map type
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The marker and map tap are set up only when both coordinate strings are non-empty;
        // otherwise the fragment's view is hidden. Tapping opens the full map with the same class.
        if(!mClass.getLongitude().isEmpty() && !mClass.getLatitude().isEmpty()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mClass.getLatitude()), Double.parseDouble(mClass.getLongitude())), 17));
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(mClass.getLatitude()), Double.parseDouble(mClass.getLongitude())))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng point) {

                    Intent i = new Intent(getApplicationContext(), ClassDetailMapFullActivity.class);
                    i.putExtra("class", mClass);
                    startActivity(i);

                    overridePendingTransition(R.anim.slide_up, R.anim.stay);
                }
            });
        } else {
            mMap.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Removes the callback so distance updates stop while the screen is not in the foreground.
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Updates start here only for request code 0 with the first permission granted.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        if (PermissionCheck.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }

        super.onResume();
    }
}
