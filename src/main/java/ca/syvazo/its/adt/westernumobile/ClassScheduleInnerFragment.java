/*
 * Shows one weekday's classes as a pull-to-refresh list, forming one page of the parent schedule
 * pager. The page reads the whole class list as JSON from the preferences key "classes" and keeps
 * the classes whose start falls on its day (the "position" argument, 0 for Sunday). It sorts them
 * with ClassSort and binds them through ClassesAdapter. The parent pushes device fixes into
 * updateLocation, which fills in straight-line distances, and calls reloadClassData after a
 * download. Pulling the list at its top asks the parent to download again.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.syvazo.its.adt.westernumobile.common.OverscrollList;
import ca.syvazo.its.adt.westernumobile.comparator.ClassSort;
import ca.syvazo.its.adt.westernumobile.models.StudentClass;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * This class represents an interface that allows for
 * schedule viewing of a single day's courses.
 * Detailed information about the classes is available
 * for each course.  The current class is highlighted and
 * the distance to each class is displayed.
 * List is pull to refresh.
 */
public class ClassScheduleInnerFragment extends Fragment {
    /**
     * This day's filtered, sorted list. It is shared with ClassesAdapter, whose getCount and
     * getView read this field.
     */
    private ArrayList<StudentClass> classes;
    private OverscrollList mList;
    private ArrayAdapter mAdapter;
    private SharedPreferences mPref;
    private SwipeRefreshLayout mSwipe;
    /**
     * The page index, from 0 for Sunday to 6 for Saturday; adding 1 gives the Calendar
     * DAY_OF_WEEK.
     */
    private Integer mDay;
    private TextView mDate;
    /**
     * The latest fix from the parent; it stays null until the first one arrives.
     */
    private Location mLocation;


    public static ClassScheduleInnerFragment newInstance() {
        return new ClassScheduleInnerFragment();
    }

    private class ClassesAdapter extends ArrayAdapter<StudentClass> {
        private final Context mContext;

        private ClassesAdapter(Context context, int resource, ArrayList<StudentClass> classes,
                             Integer day) {
            super(context, resource, classes);
            mContext = context;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets the background and distance text again
            // rather than leaving a reused row's old values.
            View row = convertView;
            StudentClass studentClass = classes.get(position);

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.fragment_class_list_item, parent, false);
            }

            RelativeLayout rl = row.findViewById(R.id.class_list_item_layout);
            if (isCurrentClass(studentClass)) {
                rl.setBackgroundResource(R.drawable.highlight);
            }
            else {
                rl.setBackgroundResource(R.drawable.border);
            }
            ((TextView)row.findViewById(R.id.course)).setText(studentClass.getDescription());
            ((TextView)row.findViewById(R.id.time)).setText(studentClass.getStartTime() + " - "
                    + studentClass.getEndTime());
            ((TextView)row.findViewById(R.id.location)).setText(studentClass.getFacility());
            TextView distanceTextView = ((TextView)row.findViewById(R.id.distance));
            // The distance is stored as a string in metres. For example, "842.7" shows "842 m" and
            // "1534.2" shows "1.53 km"; a missing or empty distance clears the text.
            if ((studentClass.getDistance() != null) && (!studentClass.getDistance().isEmpty())) {
                double distance = Double.parseDouble(studentClass.getDistance());
                if (distance < 1000 ) {
                    distanceTextView.setText(String.format(Locale.CANADA,"%.0f", Math.floor(distance)) + " m");
                }
                else {
                    distanceTextView.setText(String.format(Locale.CANADA,"%.2f", distance / 1000) + " km");
                }
            } else {
                distanceTextView.setText("");
            }
            ((TextView)row.findViewById(R.id.instructor)).setText(studentClass.getInstructor1());

            // The click listener reads the class back from this tag to open the detail screen.
            row.setTag(studentClass);
            return row;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_list, container, false);
        mList = (OverscrollList) view.findViewById(R.id.list);
        // The empty view is added to the list's parent so that setEmptyView can show it when the
        // day has no classes.
        View emptyView = inflater.inflate(R.layout.empty_schedule, container, false);
        ((ViewGroup)mList.getParent()).addView(emptyView);
        mList.setEmptyView(emptyView);

        mDate = (TextView) view.findViewById(R.id.date);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mDay = getArguments().getInt("position");
        // mDate and mSwipe must be set before this, because reloadClassData stops the spinner and
        // writes the date label.
        reloadClassData();
        mDate.setText(getDay(mPref.getString("lastUpdated", "")));

        // Setup the swipe to refresh layout
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Assumes the parent fragment is a ClassScheduleFragment; the cast would fail under any
        // other parent.
        mSwipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ((ClassScheduleFragment)getParentFragment()).updateClassData();
                    }
                }
        );

        return view;
    }

    /**
     * Distances are filled in before the adapter is built, so the first rows already show them.
     */
    private void setUIForClasses(ArrayList<StudentClass> classes) {
        setDistancesForClasses(classes);
        configureAdapters();
    }

    private void setDistancesForClasses(ArrayList<StudentClass> classes) {
        // Without a fix, classes keep whatever distance they had when they were parsed.
        if (mLocation == null)
            return;
        classes.forEach(sc -> {
            // Classes with missing or empty coordinates are skipped, so their rows show no
            // distance.
            if ((sc.getLatitude() == null) || (sc.getLongitude() == null) ||
                    (sc.getLatitude().equals("")) || (sc.getLongitude().equals(""))) {
                return;
            }
            double destLat = Double.parseDouble(sc.getLatitude());
            double destLong = Double.parseDouble(sc.getLongitude());
            float[] results = new float[1];
            // Location.distanceBetween writes metres into results[0], which is stored as a string
            // for the adapter to format.
            Location.distanceBetween(destLat, destLong, mLocation.getLatitude(), mLocation.getLongitude(), results);
            sc.setDistance(Float.valueOf(results[0]).toString());
        });
    }

    private void configureAdapters() {
        FragmentActivity currentActivity = this.getActivity();
        // A detached page has no activity, so no adapter is built.
        if (currentActivity == null)
            return;
        mAdapter = new ClassesAdapter(getActivity(), R.layout.fragment_class_list_item, classes, mDay);
        mList.setDivider(null); // Get rid of the grey dividers
        mList.setDividerHeight(0);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                StudentClass studentClass = (StudentClass) view.getTag();
                Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                intent.putExtra("class", studentClass);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_top,
                        R.anim.slide_out_bottom);
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Check if listview is at top
                View v = mList.getChildAt(0);
                // Pull-to-refresh is enabled only at the very top of the list. The scroll position
                // is worked out as firstVisiblePosition times the row height, minus the first
                // row's top. For example, with the first row at top 0 the value is 0 and refresh
                // is enabled. After scrolling 30 px the top is -30, the value is 30 and refresh is
                // disabled. With rows 200 px high, position 1 at top -10 gives 210.
                if (v != null) {
                    int offset = (v == null) ? 0 : v.getTop();
                    int firstVisiblePosition = mList.getFirstVisiblePosition();
                    int currentPosition = -offset + firstVisiblePosition * v.getHeight();
                    if (currentPosition == 0) {
                        mSwipe.setEnabled(true);
                    }
                    else {
                        mSwipe.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * Compares only the weekday and the time of day with now, not the calendar date. The bounds
     * are strict: a class from 10:30 to 11:20 is current at 10:31 but not at 10:30 or 11:20. An
     * unparseable start or end gives false.
     */
    private boolean isCurrentClass(StudentClass studentClass) {
        Calendar cal = Calendar.getInstance();
        Integer nowInMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 +
                cal.get(Calendar.MINUTE);
        Integer day = cal.get(Calendar.DAY_OF_WEEK);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date dateStart = null;
        Date dateEnd = null;
        try {
            dateStart = formatter.parse(studentClass.getStart());
            dateEnd = formatter.parse(studentClass.getEnd());
            cal.setTime(dateStart);
            if (cal.get(Calendar.DAY_OF_WEEK) != day) {
                return false;
            }
            Integer startInMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 +
                    cal.get(Calendar.MINUTE);

            cal.setTime(dateEnd);
            Integer endInMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 +
                    cal.get(Calendar.MINUTE);

            if ((nowInMinutes > startInMinutes) && (nowInMinutes < endInMinutes)) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadClassesFromPreferences() {
        Gson gson = new Gson();
        // With nothing stored, the page shows an empty list.
        String json = mPref.getString("classes", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<StudentClass>>(){}.getType();
            ArrayList<StudentClass> cl = gson.fromJson(json, type);
            // getDayFromString returns 1 to 7, so subtracting 1 matches mDay. A Monday start gives
            // 2, which lands on page 1. The fallback 0 becomes -1 and so matches no page.
            classes = new ArrayList<>(cl.stream()
                    .filter(gc -> getDayFromString(gc.getStart()) - 1 == mDay)
                    .collect(Collectors.toList()));;
        }
        else {
            classes = new ArrayList<>();
        }

        Collections.sort(classes, new ClassSort());

        mDate.setText(getDay(mPref.getString("lastUpdated", "")));
    }

    /**
     * Returns this page's weekday, formatted like "Sep 05", within the Sunday-started week of the
     * last update. For example, an update made on a Wednesday gives the preceding Sunday on page
     * 0. "lastUpdated" is read in the default date-time format that the download writes it in.
     * Returns null if it does not parse, as with the "" default.
     */
    private String getDay(String dateTime) {
        DateFormat formatOld = DateFormat.getDateTimeInstance();
        try {
            Date date = formatOld.parse(dateTime);

            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            cal.setTime(date);
            // setFirstDayOfWeek must come before this, so that setting DAY_OF_WEEK moves within a
            // Sunday-to-Saturday week.
            cal.set(Calendar.DAY_OF_WEEK, mDay + 1);
            Date wantedDay = cal.getTime();
            DateFormat formatNew = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
            return formatNew.format(wantedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getDayFromString(String dateString) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date dateStart = null;
        try {
            dateStart = formatter.parse(dateString);
        } catch (ParseException | NullPointerException e) {
            // A class with no start time, or one that does not read, is on no day.
            e.printStackTrace();
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateStart);

        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Recomputes distances in place in the shared list, then has the existing adapter redraw its
     * rows.
     */
    public void updateLocation(Location location) {
        mLocation = location;
        setDistancesForClasses(classes);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the spinner, re-reads and re-filters the stored classes, and builds a fresh adapter
     * over them.
     */
    public void reloadClassData() {
        mSwipe.setRefreshing(false);
        loadClassesFromPreferences();
        if (classes != null) {
            setUIForClasses(classes);
        }
    }

    /**
     * These static accessors expose private state; for example, ClassScheduleFragment uses
     * getSwipe to stop each page's spinner after a failed download.
     */
    static ArrayList getClasses(ClassScheduleInnerFragment fragment) {
        return fragment.classes;
    }
    static OverscrollList getList(ClassScheduleInnerFragment fragment) {
        return fragment.mList;
    }
    static SwipeRefreshLayout getSwipe(ClassScheduleInnerFragment fragment) {
        return fragment.mSwipe;
    }
    static boolean isCurrent(ClassScheduleInnerFragment fragment, StudentClass studentClass) {
        return fragment.isCurrentClass(studentClass);
    }
}
