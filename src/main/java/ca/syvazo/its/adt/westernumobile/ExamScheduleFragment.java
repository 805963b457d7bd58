/*
 * Shows the user's exams as tabbed pages, one page per inner list of a list of lists that is
 * stored as JSON in a private preferences file. onCreate reads that cache and starts location
 * updates, and onCreateView builds the pager, then starts a background download when the fragment
 * was opened for a login or nothing has been downloaded yet. The download stores fresh exams
 * through APISynchronizer, after which the task reloads the same preferences and rebuilds the
 * pager. Each location fix is forwarded to the inner page fragments the adapter has registered.
 * When the default "login" setting is false, stopping the fragment asks the host activity to log
 * out silently.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import ca.syvazo.its.adt.westernumobile.adapters.ExamSchedulePagerAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.common.PermissionCheck;
import ca.syvazo.its.adt.westernumobile.comparator.ExamSort;
import ca.syvazo.its.adt.westernumobile.dialogue.ExamScheduleWarningFragment;
import ca.syvazo.its.adt.westernumobile.dialogue.ExamUpdateErrorFragment;
import ca.syvazo.its.adt.westernumobile.models.Exam;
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
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class ExamScheduleFragment extends Fragment {

    private TextView mLastUpdated;
    private String lastUpatedDate = "";
    /**
     * Outer list is the pages, inner list the exams on one page; a page's tab title is the subject
     * of its first exam.
     */
    private ArrayList<ArrayList<Exam>> mExams;
    private ProgressBar mProgress;
    private RelativeLayout mNoExams;
    private View notificationContainer;
    /**
     * Read in onCreateView from the default preferences, default true, and checked in onStop.
     */
    private Boolean mSettingsLogin;

    private SharedPreferences mExamsPref;

    private ExamSchedulePagerAdapter mAdapter;
    private TabLayout mPagerTabLayout;
    private ViewPager2 mPager;

    private ExamScheduleCallbackListener mCallback;
    /**
     * Registered in onCreate, since the activity result API must be registered before the fragment
     * is started.
     */
    private ActivityResultLauncher mRequestLocationPermissionLauncher;
    private LocationCallback mLocationCallback;
    private Location mLocation;
    private LocationRequest mLocationRequest;

    private FusedLocationProviderClient mFusedLocationProviderClient;


    /**
     * The host activity must implement this; onAttach casts it and fails otherwise.
     */
    public interface ExamScheduleCallbackListener {
        void redirectToLogin(String redirectSource);

        void silentLogout();
    }

    public ExamScheduleFragment() {

    }

    /**
     * Used both for the cached exams at creation and after a download, which writes the same
     * "exams" and "lastUpdated" keys; a missing value gives an empty list.
     */
    private void loadExamsFromPreferences() {
        Gson gson = new Gson();
        String jsonExams = mExamsPref.getString("exams", null);

        if (jsonExams != null && jsonExams != "") {
            mExams = gson.fromJson(jsonExams, new TypeToken<ArrayList<ArrayList<Exam>>>() {
            }.getType());
        } else {
            mExams = new ArrayList<>();
        }


        // Sorts the outer list of pages with ExamSort, so tab order comes from it and not from the
        // stored order.
        Collections.sort(mExams, new ExamSort());
        lastUpatedDate = mExamsPref.getString("lastUpdated", "");
    }

    private void addExamsToUI(View view) {
        // The download finishes on its own schedule and can return after the fragment has been
        // detached, when getPageTitle and the view are no longer usable.
        if (!isAdded()) {
            return;
        }
        mLastUpdated.setText("Last Updated: " + lastUpatedDate);
        // A new adapter replaces the old one each time, so updateChildLocations then reaches only
        // the pages created by this adapter.
        mAdapter = new ExamSchedulePagerAdapter(this, mExams);
        mPager.setAdapter(mAdapter);

        // ViewPager2 rejects a limit of zero, so the limit is set only for a non-empty list; with
        // 4 pages it is 4, which keeps every page alive and registered.
        if (mExams.size() > 0) {
            mPager.setOffscreenPageLimit(mExams.size());
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs_events);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, mPager,
                (tab, position) -> {
                    tab.setText(getPageTitle(position));
                });
        mediator.attach();
    }

    /**
     * isLogin is stored under "login" and read in onCreateView to force a download.
     */
    public static ExamScheduleFragment newInstance(Boolean isLogin) {
        ExamScheduleFragment fragment = new ExamScheduleFragment();
        Bundle args = new Bundle();
        args.putBoolean("login", isLogin);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (ExamScheduleCallbackListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnClassFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        TextView tv = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        tv.setText("Exam Schedule");

        mExamsPref = getActivity().getSharedPreferences(getString(R.string.exam_preferences_file_key), android.content.Context.MODE_PRIVATE);
        loadExamsFromPreferences();
        // High-accuracy updates are asked for every 10000 ms and delivered no more often than
        // every 5000 ms.
        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000)
                .setMinUpdateIntervalMillis(5000)
                .build();

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the newest fix of a batch is kept and pushed to the visible pages.
                mLocation = locationResult.getLastLocation();
                updateChildLocations();
            }
        };

        // Built here so location fixes arriving before the view exists find an adapter;
        // addExamsToUI swaps in another.
        mAdapter = new ExamSchedulePagerAdapter(this, mExams);
        mRequestLocationPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (isGranted) {
                        mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                    }
                });

        // Without fine location permission the user is asked, and updates start only from the
        // launcher callback when it is granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mRequestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WesternApp application = (WesternApp) getActivity().getApplication();
        application.getAnalyticsTracker().sendScreenView("Exam Schedule", getActivity());
    }

    @Override
    public void onStop() {
        // mSettingsLogin is set in onCreateView, which runs before any stop of a fragment that has
        // a view.
        if (!mSettingsLogin) {
            mCallback.silentLogout();
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        // Updates stop while paused and restart in onResume only when the permission is held, so
        // no fixes arrive in the background.
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (PermissionCheck.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, getActivity())) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_schedule, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The accessibility setting makes the input container background transparent; it defaults
        // to off.
        boolean isAccessEnabled = prefs.getBoolean("accessibility", false);
        mSettingsLogin = prefs.getBoolean("login", true);
        RelativeLayout background = rootView.findViewById(R.id.input_container);
        if (isAccessEnabled) {
            background.setBackgroundColor(Color.TRANSPARENT);
        }

        mLastUpdated = (TextView) rootView.findViewById(R.id.lastUpdated);
        notificationContainer = rootView.findViewById(R.id.notificationContainer);
        mLastUpdated.setText("Last Updated: " + mExamsPref.getString("lastUpdated", ""));
        InsetsManager.applySystemBarBottomPadding(notificationContainer);


        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);

        ImageView errorIcon = (ImageView) rootView.findViewById(R.id.errorIcon);
        // The error icon shows only when the stored "lastUpdatedError" flag is true; tapping it
        // opens the update error dialog.
        boolean lastUpdatedError = mExamsPref.getBoolean("lastUpdatedError", false);

        if (lastUpdatedError) {
            errorIcon.setVisibility(View.VISIBLE);
        } else {
            errorIcon.setVisibility(View.GONE);
        }

        errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialog = new ExamUpdateErrorFragment();
                dialog.show(getParentFragmentManager(), "error");
            }
        });

        mPager = (ViewPager2) rootView.findViewById(R.id.pager);

        InsetsManager.applySystemBarBottomPadding(mPager);

        mPagerTabLayout = (TabLayout) rootView.findViewById(R.id.tabs_events);
        mNoExams = (RelativeLayout) rootView.findViewById(R.id.noExams);

        // No exams means either no pages or an empty first page; only the first page is checked.
        if (mExams.size() == 0 || mExams.get(0).size() == 0) {
            mNoExams.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
            mPagerTabLayout.setVisibility(View.GONE);
        }

        addExamsToUI(rootView);

        // Downloads when opened for a login or when "hasDownloaded" is false; that flag is only
        // read in this class.
        if (getArguments().getBoolean("login") || !mExamsPref.getBoolean("hasDownloaded", false)) {
            TaskRunner taskRunner = new TaskRunner();
            taskRunner.executeAsync(new DownloadExamsTask(this, rootView));
        }

        // The warning dialog is shown once per install of these preferences, because the flag is
        // saved right after showing it.
        if (!mExamsPref.getBoolean("examWarning", false)) {
            ExamScheduleWarningFragment warningFragment = new ExamScheduleWarningFragment();
            warningFragment.show(getParentFragmentManager(), "error");
            mExamsPref.edit().putBoolean("examWarning", true).apply();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so it attaches a mediator to the pager and adapter already set
        // there.
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs_events);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, mPager,
                (tab, position) -> {
                    tab.setText(getPageTitle(position));
                });
        mediator.attach();
    }

    /**
     * Downloads exams off the main thread and updates this fragment's views through its callbacks.
     */
    private class DownloadExamsTask extends BaseTask<Void> {
        private Fragment fragment;
        private View view;

        private DownloadExamsTask(Fragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public Void call() throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
            APISynchronizer synchronizer = new APISynchronizer();
            // Uses the fragment's context to store the downloaded exams; nothing is returned, the
            // result is read back from preferences.
            synchronizer.getAndStoreExams(fragment.getContext());
            return null;
        }

        @Override
        public void setDataAfterLoading(Void result) {
            mProgress.setVisibility(View.GONE);
            // A successful download hides the error icon, even though the stored
            // "lastUpdatedError" flag is not changed here.
            view.findViewById(R.id.errorIcon).setVisibility(View.GONE);
            loadExamsFromPreferences();

            if (mExams.size() > 0 && mExams.get(0).size() > 0) {
                setUIForAvailableExams();
                addExamsToUI(view);
            } else {
                setUIForNoAvailableExams();
            }
        }

        private void setUIForAvailableExams() {
            mNoExams.setVisibility(View.GONE);
            mPager.setVisibility(View.VISIBLE);
            mPagerTabLayout.setVisibility(View.VISIBLE);
        }

        private void setUIForNoAvailableExams() {
            mNoExams.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
            mPagerTabLayout.setVisibility(View.GONE);
        }

        @Override
        public void handleException(Exception e) {
            mProgress.setVisibility(View.GONE);
            // The stored exams, or the no-exams view, show again as before the download.
            if (mExams.size() > 0 && mExams.get(0).size() > 0) {
                setUIForAvailableExams();
            } else {
                setUIForNoAvailableExams();
            }

            // A network or IO failure shows a toast while attached; when detached the method
            // returns, skipping the login redirect.
            if (e instanceof NetworkConnectionException || e instanceof IOException) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Network problems, please check your connection", Toast.LENGTH_SHORT).show();
                } else {
                    return;
                }
            }

            // JSON or authentication failures send the host to login with "exam" as the source;
            // other exception types only restore the views.
            if (e instanceof JSONException | e instanceof RegistratAuthException) {
                mCallback.redirectToLogin("exam");
            }
        }

        @Override
        public void setUIForLoading() {
            // Hides every content view so only the progress bar shows during the download.
            mNoExams.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);
            mPagerTabLayout.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the subject of the page's first exam, or null for an empty page; position must be
     * within the outer list.
     */
    public CharSequence getPageTitle(int position) {
        ArrayList<Exam> e = mExams.get(position);

        if (e.size() > 0) {
            return e.get(0).getSubject();
        }

        return null;
    }

    /**
     * Needs both an adapter and a fix; called from the location callback on every update.
     */
    private void updateChildLocations() {
        if(mAdapter != null && mLocation != null) {
            SparseArray<ExamScheduleInnerFragment> innerFragments = mAdapter.getRegisteredFragments();
            // Keys 0 to size-1 are looked up with get, and an entry with no fragment is skipped.
            for (int i = 0; i < innerFragments.size(); i++) {
                ExamScheduleInnerFragment fragment = innerFragments.get(i);
                if (fragment != null) {
                    fragment.updateNewLocation(mLocation);
                }
            }
        }
    }
}
