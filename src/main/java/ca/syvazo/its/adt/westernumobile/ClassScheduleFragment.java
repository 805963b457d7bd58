/*
 * Shows a class schedule as seven weekday pages in a ViewPager2, with tabs titled Sunday to
 * Saturday, a last-updated label and an error icon. Its data comes from a download that stores
 * classes in shared preferences. onCreate sets up fine-location updates and hands each fix to
 * every page the adapter has registered. onCreateView builds the pager and starts a download when
 * the "login" argument is true. DownloadClassesTask then updates the label, the error icon and
 * each page, or reports the failure. Location updates are removed in onPause and requested again
 * in onResume when permission is held.
 */
package ca.syvazo.its.adt.westernumobile;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.adapters.ClassSchedulePagerAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.common.PermissionCheck;
import ca.syvazo.its.adt.westernumobile.dialogue.ClassScheduleWarningFragment;
import ca.syvazo.its.adt.westernumobile.dialogue.ClassUpdateErrorFragment;
import ca.syvazo.its.adt.westernumobile.util.NetworkConnectionException;
import ca.syvazo.its.adt.westernumobile.util.RegistratAuthException;
import ca.syvazo.its.adt.westernumobile.util.api.APISynchronizer;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;

public class ClassScheduleFragment extends Fragment {
    private SharedPreferences mPref;

    private ImageView mError;
    private TextView mLastUpdated;
    private View notificationContainer;
    private ViewPager2 mPager;
    private ClassSchedulePagerAdapter mAdapter;
    /**
     * Read from the default preferences key "login", which defaults to true; when it is false,
     * onStop asks the activity for a silent logout.
     */
    private Boolean mSettingsLogin;
    /**
     * updateClassData cancels whatever this runner holds before it queues a new download.
     */
    private TaskRunner taskRunner = new TaskRunner();
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private ActivityResultLauncher<String> mRequestLocationPermissionLauncher;

    /**
     * The hosting activity must implement this. handleException passes "class" to redirectToLogin,
     * and onStop calls silentLogout.
     */
    public interface ClassScheduleCallbackListener {
        public void redirectToLogin(String locationFlag);
        public void silentLogout();
    }

    private ClassScheduleCallbackListener mCallback;

    public ClassScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes attaching to an activity without the listener fail at once, with a
            // message that names the activity.
            mCallback = (ClassScheduleCallbackListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ClassScheduleCallbackListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setCustomView(R.layout.custom_actionbar);
            TextView titleTextView = ((AppCompatActivity) this.getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
            titleTextView.setText("Course Schedule");
            // This named preferences file holds "lastUpdated", "lastUpdatedError" and
            // "classWarning". It is separate from the default preferences read in onCreateView.
            mPref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Hands each new fix to the pages created so far by looking up keys 0 through size-1 and
        // skipping nulls. A page created later gets no distances until the next fix arrives.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                ClassScheduleInnerFragment fragment;
                Location location = locationResult.getLastLocation();
                SparseArray<ClassScheduleInnerFragment> registeredFragments = mAdapter.getRegisteredFragments();
                for (int i = 0; i < registeredFragments.size(); i++) {
                    fragment = registeredFragments.get(i);
                    if (fragment == null) continue;
                    fragment.updateLocation(location);
                }
            }
        };
        // Asks for high accuracy about every 10 000 ms and never more often than every 5 000 ms.
        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).setMinUpdateIntervalMillis(5000).build();

        // The launcher must be registered during creation, before the fragment starts. Updates
        // begin here only once the user grants the permission; a denial leaves distances blank.
        mRequestLocationPermissionLauncher=registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            }
        });
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mRequestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        else {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            // Seeds the pages with the last known location so distances can show before the first
            // fresh fix. The location may be null, and setDistancesForClasses ignores a null
            // location.
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(
                    new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {

                            ClassScheduleInnerFragment fragment;
                            SparseArray<ClassScheduleInnerFragment> registeredFragments = mAdapter.getRegisteredFragments();
                            for (int i = 0; i < registeredFragments.size(); i++) {
                                fragment = registeredFragments.get(i);
                                if (fragment == null) continue;
                                fragment.updateLocation(location);
                            }

                        }
                    }
            );
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_schedule, container, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When accessibility is on, the schedule background becomes transparent.
        boolean accessibility = settings.getBoolean("accessibility", false);
        mSettingsLogin = settings.getBoolean("login", true);

        RelativeLayout rl = view.findViewById(R.id.classes);
        if (accessibility) {
            rl.setBackgroundColor(Color.TRANSPARENT);
        }
        mLastUpdated = view.findViewById(R.id.last_updated);

        notificationContainer = view.findViewById(R.id.notification_container);
        InsetsManager.applySystemBarBottomPadding(notificationContainer);

        mError = view.findViewById(R.id.error);
        mPager = view.findViewById(R.id.classes_pager);
        // A limit of 7 lets all seven weekday pages stay created at once, so location and refresh
        // broadcasts can reach every day.
        mPager.setOffscreenPageLimit(7);

        // Apply system bar bottom padding
        InsetsManager.applySystemBarBottomPadding(mPager);

        mError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassUpdateErrorFragment newFragment = new ClassUpdateErrorFragment();
                newFragment.show(getParentFragmentManager(), "error");
            }
        });

        // This creates the adapter. It must run before setCurrentDay and before onViewCreated
        // attaches the TabLayoutMediator, because both need the pager's adapter.
        loadClassesFromPreferences();

        // The arguments exist only when the fragment is built through newInstance.
        if (getArguments().getBoolean("login")) {
            updateClassData();
        }

        setCurrentDay();

        // The warning dialog appears once per install of this preferences file; the flag is
        // written as soon as the dialog is shown.
        if (!mPref.getBoolean("classWarning", false)) {
            ClassScheduleWarningFragment newfragment = new ClassScheduleWarningFragment();
            newfragment.show(getParentFragmentManager(), "error");
            mPref.edit().putBoolean("classWarning", true).apply();
        }

        return view;
    }

    @Override
    public void onPause() {
        // Pairs with onResume, so location updates run only while the fragment is in the
        // foreground.
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (PermissionCheck.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, getActivity())) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback,
                    null);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker()
                .sendScreenView("Class Schedule", getActivity());
    }

    @Override
    public void onStop() {
        // With the "login" setting off, leaving the screen ends the session quietly.
        if (!mSettingsLogin) {
            mCallback.silentLogout();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TabLayout tabLayout = view.findViewById(R.id.classes_tab);
        // Each tab takes its title from getPageTitle, so tab position 3 reads "Wednesday".
        new TabLayoutMediator(tabLayout, mPager, (tab, position) -> {
            tab.setText(getPageTitle(position));
        }).attach();
    }

    /**
     * With loggedIn true, onCreateView starts a download straight away; otherwise only stored data
     * is shown.
     */
    public static ClassScheduleFragment newInstance(Boolean loggedIn) {
        ClassScheduleFragment fragment = new ClassScheduleFragment();
        Bundle args = new Bundle();
        args.putBoolean("login", loggedIn);
        fragment.setArguments(args);

        return fragment;
    }

    private void loadClassesFromPreferences() {
        mAdapter = new ClassSchedulePagerAdapter(this);
        mPager.setAdapter(mAdapter);

        // "Data unavailable" is shown until a download has written "lastUpdated".
        String tempTime = mPref.getString("lastUpdated", "Data unavailable");
        mLastUpdated.setText("Last Updated: " + tempTime);
        // Brings back the error icon when the last stored update failed. This method only ever
        // shows the icon, never hides it.
        if (mPref.getBoolean("lastUpdatedError", false)) {
            mError.setVisibility(View.VISIBLE);
        }
    }

    private void setCurrentDay() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives the page. For
        // example, Wednesday is 4, giving page 3, which is titled "Wednesday".
        mPager.setCurrentItem(cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public void updateClassData() {
        taskRunner.cancelAllAsync();
        taskRunner.executeAsync(new DownloadClassesTask());
    }

    /**
     * Sets visibility of error on the UI.
     * @param error Whether to display the error icon,
     *        Boolean value.
     */
    public void setError(Boolean error) {
        if (error) {
            mError.setVisibility(View.VISIBLE);
        }
        else {
            mError.setVisibility(View.GONE);
        }
    }

    /**
     * call fetches the classes and stores them through APISynchronizer. setDataAfterLoading and
     * handleException then refresh the fragment's views from the result.
     */
    private class DownloadClassesTask extends BaseTask<Void> {
        @Override
        public Void call() throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
            APISynchronizer apiSynchronizer = new APISynchronizer();
            apiSynchronizer.getAndStoreClasses(getContext());

            return null;
        }

        @Override
        public void setDataAfterLoading(Void result) {
            ClassScheduleInnerFragment fragment;
            // Reads back the timestamp that the download just wrote to the same preferences file.
            String tempTime = getPref(ClassScheduleFragment.this).getString("lastUpdated", "Data unavailable");
            getLastUpdated(ClassScheduleFragment.this).setText("Last Updated: " + tempTime);
            ClassScheduleFragment.this.setError(false);
            SparseArray<ClassScheduleInnerFragment> registeredFragments = getAdapter(ClassScheduleFragment.this).getRegisteredFragments();
            for (int i = 0; i < registeredFragments.size(); i++) {
                // Each registered page re-reads the stored "classes" JSON and stops its refresh
                // spinner.
                fragment = registeredFragments.valueAt(i);
                if (fragment == null) continue;
                fragment.reloadClassData();
            }
        }

        @Override
        public void handleException(Exception e) {
            ClassScheduleFragment.this.setError(true);
            // Stops each page's refresh spinner, so that a new pull can try again.
            SparseArray<ClassScheduleInnerFragment> registeredFragments = getAdapter(ClassScheduleFragment.this).getRegisteredFragments();
            for (int i = 0; i < registeredFragments.size(); i++) {
                ClassScheduleInnerFragment.getSwipe(registeredFragments.valueAt(i)).setRefreshing(false);
            }
            // A network failure shows a toast only while the fragment is attached; if it is
            // detached, the method returns before the login check.
            if (e instanceof NetworkConnectionException) {
                if (ClassScheduleFragment.this.getActivity() == null) {
                    return;
                }
                Toast.makeText(ClassScheduleFragment.this.getActivity(),
                        "Network problems, please check your connection",
                        Toast.LENGTH_SHORT).show();;
            }
            // Failing to parse the response, or failing authentication, sends the user to log in
            // with the "class" flag.
            if (e instanceof JSONException | e instanceof RegistratAuthException) {
                getCallback(ClassScheduleFragment.this).redirectToLogin("class");
            }
        }
    }

    /**
     * These static accessors let the inner task and other classes read the fragment's private
     * state.
     */
    static ClassSchedulePagerAdapter getAdapter(ClassScheduleFragment fragment) {
        return fragment.mAdapter;
    }

    static ClassScheduleCallbackListener getCallback(ClassScheduleFragment fragment) {
        return fragment.mCallback;
    }
    static TextView getLastUpdated(ClassScheduleFragment fragment) {
        return fragment.mLastUpdated;
    }

    static SharedPreferences getPref(ClassScheduleFragment fragment) {
        return fragment.mPref;
    }

    /**
     * Positions 0 to 6 map to Sunday through Saturday, matching setCurrentDay; any other position
     * gives "Empty".
     */
    private CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return "Sunday";
            case 1:
                return "Monday";
            case 2:
                return "Tuesday";
            case 3:
                return "Wednesday";
            case 4:
                return "Thursday";
            case 5:
                return "Friday";
            case 6:
                return "Saturday";
        }
        return "Empty";
    }
}
