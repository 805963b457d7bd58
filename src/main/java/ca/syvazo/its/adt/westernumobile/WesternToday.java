/*
 * Runs the app's home screen: a day or night background photo with a blurred copy that fades in as
 * the news list scrolls, a pager of cards above that list, and a directory search box. Three
 * cursor loaders feed it: the news load fills the list and the announcement and news cards and
 * then starts the event load, which adds the next event and a weather card. The image load picks
 * the background by comparing the current time with sunrise and sunset, which onStart computes.
 * Typing two or more characters schedules a search 600 ms later, and its JSON reply replaces the
 * list with typed results. A local "updateComplete" broadcast refreshes the announcement and
 * weather cards in place, and a saved counter limits the timed drawer and list peek.
 */
package ca.syvazo.its.adt.westernumobile;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import ca.syvazo.its.adt.westernumobile.adapters.SearchAdapter;
import ca.syvazo.its.adt.westernumobile.adapters.WesternTodayAdapter;
import ca.syvazo.its.adt.westernumobile.adapters.WesternTodayPagerAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.db.ModuleItem;
import ca.syvazo.its.adt.westernumobile.db.NewsDAO;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Announcements;
import ca.syvazo.its.adt.westernumobile.models.Events;
import ca.syvazo.its.adt.westernumobile.models.SearchResult;
import ca.syvazo.its.adt.westernumobile.models.SearchResultBuilding;
import ca.syvazo.its.adt.westernumobile.models.SearchResultFranchise;
import ca.syvazo.its.adt.westernumobile.models.SearchResultNewsArticle;
import ca.syvazo.its.adt.westernumobile.models.SearchResultSection;
import ca.syvazo.its.adt.westernumobile.models.SearchResultStaff;
import ca.syvazo.its.adt.westernumobile.models.SearchResultStudent;
import ca.syvazo.its.adt.westernumobile.models.WeatherDAO;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;
import ca.syvazo.its.adt.westernumobile.util.ScreenDisplay;
import ca.syvazo.its.adt.westernumobile.util.api.APISynchronizeTask;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;
import ca.syvazo.its.adt.westernumobile.util.images.WesternTodayImageTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class WesternToday extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids shared by onCreateLoader and onLoadFinished; each id selects both the query that
     * is built and the branch that reads its cursor.
     */
    private static final int TODAY_LOADER = 2;

    private static final int IMAGES_LOADER = 1;
    private static final int EVENT_LOADER = 3;

    private ImageView mBlurredImage;
    private ImageView mNormalImage;
    private ListView mList;
    /**
     * Today's sunrise and sunset, set at the end of onStart and compared against the current time
     * in getDisplayImage to choose day or night images.
     */
    private Date mDawn, mDusk;

    /**
     * Results of the latest completed search, shown through mSearchAdapter; replaced as a whole on
     * each reply and cleared whenever the query is reset.
     */
    private ArrayList<SearchResult> mSearchResults;

    private CirclePageIndicator mCirc;

    private WesternTodayPagerAdapter mPagerAdapter;
    /**
     * Cards for the pager, kept in this order: announcement, newest Western news, newest Gazette
     * news, next event, weather. The same list instance is handed to every new pager adapter.
     */
    private ArrayList<ModuleItem> mPagerData;

    /**
     * Opacity of the blurred image, from 0 when the list is at rest to 1 once the list has
     * scrolled a quarter of the header height.
     */
    private float alpha;
    private View headerView;
    /**
     * Height in pixels of the empty list header, the screen height less 30 dp, which pushes the
     * first news row near the bottom of the screen so the photo shows above it.
     */
    private int top_height;

    private CursorLoader mCursorLoader;
    private EditText mSearch;
    private SearchAdapter mSearchAdapter;

    private FrameLayout mSearchContainer;

    /**
     * True while search results cover the screen; while set, scrolling no longer changes the blur,
     * the search bar or the pager.
     */
    private Boolean isSearchVisible;
    /**
     * Tracks whether the search bar is shown, so that its fade or slide animation starts only once
     * per crossing of the scroll threshold.
     */
    private Boolean isSearchContainerVisible;
    /**
     * Set as soon as a pager show or hide animation starts, so repeated scroll callbacks do not
     * restart the same animation.
     */
    private Boolean mPagerVisible;
    /**
     * False from the start of each news pass until its event pass has added the event and weather
     * cards; the event pass removes earlier event and weather cards only when it is true.
     */
    private Boolean mPagerSet;
    private ListView mListResults;
    private ProgressBar mSearchProgressBar;
    private TaskRunner mSearchTaskRunner;

    private ViewPager mViewPager;
    private SharedPreferences mSharedPrefWeather;
    private SharedPreferences mSharedPrefAnnouncement;
    private SharedPreferences mSharedPrefPeek;
    /**
     * Number of times the drawer and list peek has been scheduled, read from and saved to
     * mSharedPrefPeek; no peek is scheduled once it reaches Settings.DRAWER_PEEK_COUNT.
     */
    private int mPeekCount;

    /**
     * Pending delayed search; cancelled on every text change so only a pause of 600 ms without
     * typing starts a request.
     */
    private Timer debounceTimer;

    /**
     * Runs the synchronization and image tasks from onStart; onStart cancels whatever it still
     * holds before queuing new work.
     */
    private TaskRunner mAPISynchronizerTaskRunner = new TaskRunner();

    @SuppressLint("NewApi")
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Module switches from the module preferences. Western news defaults to on (1); Gazette,
        // events and weather default to off (0), so a fresh install shows only Western news and
        // any announcement.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.module_preferences),Context.MODE_PRIVATE);
        int wnMod = sharedPref.getInt("pager_western_news",1);
        int sgMod = sharedPref.getInt("pager_student_gazette",0);
        int evtMod = sharedPref.getInt("pager_events",0);
        int wthMod = sharedPref.getInt("pager_weather",0);

        switch(loader.getId()) {
            case IMAGES_LOADER: {
                // The image branch only sets the background; the pager adapter is still rebuilt
                // below with the unchanged card list.
                getDisplayImage(data);
                break;
            }
            case TODAY_LOADER: {
                // Marks the pager as not yet holding this pass's event and weather cards, so the
                // event pass that follows appends them instead of removing any first.
                mPagerSet = false;
                mPagerData.clear();

                ArrayList<NewsDAO> resultRows = new ArrayList<>();

                // A cursor delivered again after an earlier pass is left at its last row or past
                // the end; rewinding to -1 lets the loop below read every row from the first.
                if(data.isLast() || data.isAfterLast()) {
                    data.moveToPosition(-1);
                }

                // Columns follow the TODAY_LOADER projection: 0 _id, 1 title, 2 publication_date,
                // 3 source, 4 description. A row whose source is neither "western" nor "gazette",
                // or whose module is off, is dropped.
                while(data.moveToNext()) {
                    NewsDAO entry = new NewsDAO();
                    entry.setId(data.getInt(0));
                    entry.setTitle(data.getString(1));
                    entry.setPublication_date(data.getInt(2));
                    entry.setSource(data.getString(3));
                    entry.setDescription(data.getString(4));

                    // Filter by module preference
                    if(data.getString(3).equalsIgnoreCase("western") && wnMod == 1) {
                        resultRows.add(entry);
                    }

                    if(data.getString(3).equalsIgnoreCase("gazette") && sgMod == 1) {
                        resultRows.add(entry);
                    }
                }

                // The announcement card is added first, so it is always the first page when its
                // "status" flag is set.
                if(mSharedPrefAnnouncement.getBoolean("status", false)) {
                    Announcements announcement = new Announcements();
                    announcement.setType("announcement");
                    announcement.setAnnouncement(mSharedPrefAnnouncement.getString("announcement","null"));
                    announcement.setImportant(mSharedPrefAnnouncement.getInt("important",0));
                    announcement.setLink(mSharedPrefAnnouncement.getString("link",""));

                    mPagerData.add(announcement);
                }

                // Because the news query orders by publication_date DESC, the first row of each
                // source seen here is that source's newest article, and only that one becomes a
                // pager card.
                if(resultRows.size() > 0) {
                    ModuleItem wnItem = null, sgItem = null;
                    Boolean foundWn = false, foundSg = false;

                    for(int i = 0; i < resultRows.size(); i++) {
                        NewsDAO temp = resultRows.get(i);

                        if(temp.getSource().equalsIgnoreCase("western") && !foundWn) {
                            wnItem = temp;
                            foundWn = true;
                        }

                        if(temp.getSource().equalsIgnoreCase("gazette") && !foundSg) {
                            sgItem = temp;
                            foundSg = true;
                        }
                    }

                    if(wnItem != null) {
                        wnItem.setType("news");

                        // Filter by module preference
                        if(wnMod == 1)
                            mPagerData.add(wnItem);
                    }

                    if(sgItem != null) {
                        sgItem.setType("news");

                        // Filter by module preference
                        if(sgMod == 1)
                            mPagerData.add(sgItem);
                    }
                }

                // Started after each news pass; the event branch then appends the event and
                // weather cards behind the news cards just added.
                LoaderManager.getInstance(this).initLoader(EVENT_LOADER, null, this);

                ArrayList<ModuleItem> sorted = new ArrayList<>();

                // The list under the pager shows at most the ten newest filtered articles; with 25
                // rows it takes indices 0 to 9, and with 3 rows it takes all three.
                for(int i = 0; i < Math.min(10, resultRows.size()); i++) {
                    sorted.add(resultRows.get(i));
                }

                WesternTodayAdapter adapter = new WesternTodayAdapter(getActivity(), sorted);
                mList.setAdapter(adapter);

                break;
            }
            case EVENT_LOADER: {
                // A later event cursor of the same news load replaces the cards that the last one
                // added, so an event that arrives after the weather card still shows before it.
                if(mPagerSet) {
                    // Both card types are removed together because this branch always adds the
                    // weather card after any event, so keeping either one would duplicate it.
                    mPagerData.removeIf(item -> item instanceof Events || item instanceof WeatherDAO);
                }
                // Columns follow the EVENT_LOADER projection: 0 date, 1 description, 2 link, 3
                // title, 4 _id.
                while(data.moveToNext()) {
                    Events event = new Events();
                    event.setTitle(data.getString(3));
                    event.setDate(data.getInt(0));
                    event.setLink(data.getString(2));
                    event.setDescription(data.getString(1));
                    event.setType("event");
                    event.setId(data.getInt(4));

                    // The query carries a LIMIT 1, so this loop sees at most one row.
                    // Filter by module preference
                    if(evtMod == 1)
                        mPagerData.add(event);
                }

                // The weather card is filled from the values last saved in the weather
                // preferences, with fixed defaults until a value has been stored.
                WeatherDAO weatherDAO = new WeatherDAO();

                weatherDAO.setType("weather");
                weatherDAO.setTemperature(mSharedPrefWeather.getString("temperature","20"));
                weatherDAO.setIcon(mSharedPrefWeather.getString("icon_id","Cloudy"));
                weatherDAO.setWindSpeed(mSharedPrefWeather.getString("wind_speed","10"));
                weatherDAO.setWindDirection(mSharedPrefWeather.getString("wind_direction","NW"));

                if(wthMod == 1)
                    mPagerData.add(weatherDAO);

                mPagerSet = true;
                // Rewinds the event cursor so that a later delivery of the same cursor reads its
                // row again.
                data.moveToPosition(-1);
                break;
            }
        }

        // A new adapter is built on every load finish, and the indicator is re-bound to it so the
        // dots match the current number of cards.
        mPagerAdapter = new WesternTodayPagerAdapter(getActivity(), mPagerData);
        mViewPager.setAdapter(mPagerAdapter);

        mCirc.setViewPager(mViewPager);
    }

    /**
     * Picks the background pair from the active image rows. An empty table, an empty day or night
     * set, or a file that fails to decode all fall back to the bundled day or night drawables.
     */
    private void getDisplayImage(Cursor c) {
        long ts = System.currentTimeMillis();

        String[] result;
        ArrayList<String[]> dayResults = new ArrayList<>();
        ArrayList<String[]> nightResults = new ArrayList<>();

        if(c.getCount() == 0) {
            // Day means strictly after sunrise and strictly before sunset; a time equal to either
            // instant counts as night.
            if(ts > mDawn.getTime() && ts < mDusk.getTime()) {
                mNormalImage.setImageResource(R.drawable.default_image);
                mBlurredImage.setImageResource(R.drawable.default_image_blurred);
            } else {
                mNormalImage.setImageResource(R.drawable.default_image_night);
                mBlurredImage.setImageResource(R.drawable.default_image_blurred_night);
            }
            return;
        }

        c.moveToPosition(-1);

        // Columns follow the IMAGES_LOADER projection: 0 _id, 1 deleted_at, 2 filename, 3
        // filename_blurred, 4 display_time. Only rows whose deleted_at text contains "null" are
        // kept, and a display_time without "day" in it places the row in the night set.
        while(c.moveToNext()) {
            if (c.getString(1).contains("null")) {
                if (c.getString(4).contains("day")) {
                    result = new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
                    dayResults.add(result);
                } else {
                    result = new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
                    nightResults.add(result);
                }
            }
        }

        if(ts > mDawn.getTime() && ts < mDusk.getTime()) {
            if(!dayResults.isEmpty()) {
                // randInt(0, size) returns an index from 0 to size - 1; with three day rows it
                // picks 0, 1 or 2. Entries 2 and 3 are the sharp and blurred file names in the
                // app's files directory.
                String[] file = dayResults.get(randInt(0, dayResults.size()));
                Bitmap image = BitmapFactory.decodeFile(getActivity().getFilesDir() + "/" + file[2]);
                Bitmap blurredImage = BitmapFactory.decodeFile(getActivity().getFilesDir() + "/" + file[3]);
                // Both bitmaps must decode; if either is missing, both views fall back to the
                // defaults so the sharp and blurred images always come from the same pair.
                if (image != null && blurredImage != null) {
                    mNormalImage.setImageBitmap(image);
                    mBlurredImage.setImageBitmap(blurredImage);
                } else {
                    mNormalImage.setImageResource(R.drawable.default_image);
                    mBlurredImage.setImageResource(R.drawable.default_image_blurred);
                }
            } else {
                mNormalImage.setImageResource(R.drawable.default_image);
                mBlurredImage.setImageResource(R.drawable.default_image_blurred);
            }
        } else {
            if(!nightResults.isEmpty()) {
                String[] file = nightResults.get(randInt(0, nightResults.size()));
                Bitmap image = BitmapFactory.decodeFile(getActivity().getFilesDir() + "/" + file[2]);
                Bitmap blurredImage = BitmapFactory.decodeFile(getActivity().getFilesDir() + "/" + file[3]);
                if (image != null && blurredImage != null) {
                    mNormalImage.setImageBitmap(image);
                    mBlurredImage.setImageBitmap(blurredImage);
                } else {
                    mNormalImage.setImageResource(R.drawable.default_image_night);
                    mBlurredImage.setImageResource(R.drawable.default_image_blurred_night);
                }
            } else {
                mNormalImage.setImageResource(R.drawable.default_image_night);
                mBlurredImage.setImageResource(R.drawable.default_image_blurred_night);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.un_templateactionbarfocused);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.home_custom_view);

        // The news load starts here, once per fragment creation; the image load waits for onStart,
        // which needs the sunrise and sunset times first.
        LoaderManager.getInstance(this).initLoader(TODAY_LOADER, null, this);

        // Initial screen state: no results shown, search bar visible, pager marked hidden so the
        // first scroll callback at the top of the list shows it.
        isSearchVisible = false;
        isSearchContainerVisible = true;
        mPagerVisible = false;
        mPagerSet = false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch(id) {
            case IMAGES_LOADER: {
                String[] projection = new String[]{
                        "_id",
                        "deleted_at",
                        "filename",
                        "filename_blurred",
                        "display_time"
                };
                // Only rows flagged active are returned; getDisplayImage then applies its own
                // deleted_at and display_time checks.
                String selection = "is_active = 1";

                return new CursorLoader(getActivity(), WesternProviderContract.IMAGES_TABLE_CONTENTURI, projection, selection, null, null);
            }
            case TODAY_LOADER: {
                String[] projection = new String[]{
                        "_id",
                        "title",
                        "publication_date",
                        "source",
                        "description"
                };

                // Kept in a field as well as returned; the newest-first order is what the
                // newest-per-source pick and the ten-row list in onLoadFinished rely on.
                mCursorLoader = new CursorLoader(getActivity(), WesternProviderContract.NEWS_TABLE_CONTENTURI,
                        projection, null, null, "publication_date DESC");

                return mCursorLoader;
            }
            case EVENT_LOADER: {
                Calendar startOfDay = Calendar.getInstance();
                startOfDay.set(Calendar.HOUR_OF_DAY, 0);
                startOfDay.set(Calendar.MINUTE, 0);
                startOfDay.set(Calendar.SECOND, 0);
                startOfDay.set(Calendar.MILLISECOND, 0);

                // Start of today in seconds minus one, so that "date >" also matches an event that
                // starts exactly at midnight. If midnight is 86400 s, ts is 86399, and an event
                // dated 86400 passes the filter.
                long ts = (startOfDay.getTimeInMillis()/1000) - 1;

                String[] projection = new String[]{
                        "date",
                        "description",
                        "link",
                        "title",
                        "_id"
                };

                String selection = "date > " + ts;

                // The sort text "date limit 1" becomes the ORDER BY clause followed by a limit,
                // returning only the earliest event from today on.
                return new CursorLoader(getActivity(), WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI, projection, selection, null, "date limit 1");
            }
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_western_today, container, false);

        mSharedPrefWeather = getActivity().getSharedPreferences(getString(R.string.weather_preferences),
                Context.MODE_PRIVATE);

        mSharedPrefAnnouncement = getActivity().getSharedPreferences(getString(R.string.announcement_preferences),
                Context.MODE_PRIVATE);

        mSharedPrefPeek = getActivity().getSharedPreferences(getString(R.string.peek_preferences), Context.MODE_PRIVATE);
        mPeekCount = mSharedPrefPeek.getInt("peek",0);

        alpha = 0f;

        mBlurredImage = view.findViewById(R.id.westernImageBlurred);
        mNormalImage = view.findViewById(R.id.westernImage);

        mSearch = view.findViewById(R.id.search);
        mSearchProgressBar = view.findViewById(R.id.search_progress_bar);

        mViewPager = view.findViewById(R.id.viewpager);
        // The pager holds at most five cards, so a limit of 4 on each side keeps every card's view
        // built; the broadcast receiver finds the announcement and weather views by tag among
        // these built pages.
        mViewPager.setOffscreenPageLimit(4);

        mCirc = view.findViewById(R.id.indicator_viewpager);
        // The indicator, the news list and the results list all get bottom padding for the system
        // bar so their last items are not drawn under it.
        InsetsManager.applySystemBarBottomPadding(mCirc);

        mSearchContainer = view.findViewById(R.id.linear_root);

        mPagerData = new ArrayList<>();

        final Button mSearchClear = view.findViewById(R.id.search_clear);
        // Clears the query and hides the results. Setting the text to "" also fires
        // afterTextChanged with an empty text, which hides this button and brings the pager back
        // if it is hidden.
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mList.setEnabled(true);

                mSearch.setText("");

                mSearchResults.clear();

                mBlurredImage.setAlpha(0f);
                mListResults.setVisibility(View.GONE);

                isSearchVisible = false;
                mListResults.setAdapter(null);

                if(mSearchAdapter != null) {
                    mSearchAdapter.clear();
                }

                // Drops any search still running, so a late reply cannot bring the results list
                // back after the clear.
                if(mSearchTaskRunner != null) {
                    mSearchTaskRunner.cancelAllAsync();
                    mSearchTaskRunner = null;
                }
                mSearchProgressBar.setVisibility(View.GONE);
                isSearchVisible = false;
            }
        });

        mSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter on key release only hides the keyboard and consumes the key; the search
                // itself runs from the text watcher.
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = getActivity().getCurrentFocus();

                    // With no focused view there is no window token to pass to the input manager,
                    // so the key is left unhandled.
                    if (v == null) {
                        return false;
                    }

                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    return true;
                }
                return false;
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Any keystroke cancels the search scheduled by the previous one; afterTextChanged
                // schedules a new one.
                if (debounceTimer != null) {
                    debounceTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable text) {

                // A search from an older query is dropped before the new text is acted on.
                if(mSearchTaskRunner != null) {
                    mSearchTaskRunner.cancelAllAsync();
                    mSearchTaskRunner = null;
                }

                // Zero or one character counts as no query: "a" restores the news view and pager,
                // while "ab" starts a search.
                if(text.length() <= 1) {
                    mList.setEnabled(true);

                    mSearchResults.clear();

                    mBlurredImage.setAlpha(0f);
                    mListResults.setVisibility(View.GONE);

                    isSearchVisible = false;
                    mListResults.setAdapter(null);

                    if(mSearchAdapter != null) {
                        mSearchAdapter.clear();
                    }
                    mSearchProgressBar.setVisibility(View.GONE);
                    mSearchClear.setVisibility(View.GONE);
                    isSearchVisible = false;

                    if(!mPagerVisible)
                        showViewPager();
                } else {
                    // Scroll to the top
                    mList.smoothScrollToPosition(0);

                    mSearchClear.setVisibility(View.VISIBLE);
                    mList.setEnabled(false);

                    mSearchProgressBar.setVisibility(View.VISIBLE);

                    // A fresh Timer is needed each time because a cancelled Timer cannot schedule
                    // again. The search starts 600 ms after the last change unless another change
                    // cancels it first.
                    debounceTimer = new Timer();
                    debounceTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mSearchTaskRunner = new TaskRunner();
                            mSearchTaskRunner.executeAsync(new SearchTask(text.toString()));
                        }
                    }, 600);
                }
            }
        });

        mList = view.findViewById(R.id.main_list);
        InsetsManager.applySystemBarBottomPadding(mList);

        mListResults = view.findViewById(R.id.main_list_results);
        InsetsManager.applySystemBarBottomPadding(mListResults);
        // Touching the results hides the keyboard; returning false leaves the touch to the list so
        // scrolling and item clicks still work.
        mListResults.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        mListResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Section rows are headings within the results and open nothing.
                SearchResult result = mSearchAdapter.getItem(position);

                if(result instanceof SearchResultSection)
                    return;

                // Each result kind opens its own screen: people in DisplayPersonActivity with the
                // result passed in the intent, buildings in a MapsFragment that replaces the main
                // content, eateries and news articles in their own activities.
                switch(result.type) {
                    case STAFF:
                        SearchResultStaff staff = (SearchResultStaff) result;

                        intent = new Intent(getActivity(), DisplayPersonActivity.class);
                        intent.putExtra("staff_search", staff);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        break;
                    case STUDENT:
                        SearchResultStudent student = (SearchResultStudent) result;

                        intent = new Intent(getActivity(), DisplayPersonActivity.class);
                        intent.putExtra("student_search", student);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        break;
                    case BUILDING:
                        SearchResultBuilding building = (SearchResultBuilding) result;
                        Bundle bundle = new Bundle();

                        // MapsFragment receives only the building id as its "id" argument.
                        bundle.putInt("id",new Integer(building.getId()));

                        Fragment fragment = new MapsFragment();
                        fragment.setArguments(bundle);

                        FragmentManager fragmentManager = getParentFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.commit();
                        break;
                    case FRANCHISE:
                        SearchResultFranchise franchise = (SearchResultFranchise) result;

                        intent = new Intent(getActivity(), EateriesDetailActivity.class);
                        intent.putExtra("id", new Integer(franchise.getEateryId()));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        break;
                    case NEWS:
                        SearchResultNewsArticle article = (SearchResultNewsArticle) result;

                        intent = new Intent(getActivity(), NewsArticleActivity.class);
                        intent.putExtra("article_search", article);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        break;
                }
            }
        });

        mSearchResults = new ArrayList<>();

        mBlurredImage.setAlpha(alpha);

        // Example at density 3 on a 1920 px high screen: 30 dp is 90 px, so the header is 1830 px
        // high.
        top_height = ((ScreenDisplay.getScreenHeight(getActivity())) - dpToPx(30));
        headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, top_height));
        headerView.setClickable(false);

        mList.setSelector(android.R.color.transparent);
        // Added as a non-selectable header so it takes up space without responding to taps.
        mList.addHeaderView(headerView, null, false);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(!isSearchVisible) {
                    // The header's top goes negative as the list scrolls. With top_height 1830, a
                    // top of -200 gives alpha 800 / 1830, about 0.44, and any top below -457.5
                    // reaches the cap of 1.
                    alpha = (-1 * (headerView.getTop() * 4f)/ top_height);
                    if(alpha > 1f) {
                        alpha = 1f;
                    }
                    mBlurredImage.setAlpha(alpha);

                    // Scroll offset past which the search bar is hidden
                    int targetHeight = (ScreenDisplay.getScreenHeight(getActivity()) - (dpToPx(70) + dpToPx(75)));

                    if(headerView.getTop() < -(targetHeight)) {
                        if(isSearchContainerVisible) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                            mSearchContainer.startAnimation(animation);
                            mSearchContainer.setVisibility(View.GONE);
                            isSearchContainerVisible = false;
                        }
                    } else {
                        if(!isSearchContainerVisible) {
                            mSearchContainer.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
                            mSearchContainer.startAnimation(animation);
                            isSearchContainerVisible = true;
                        }
                    }
                    // The pager hides as soon as the list has scrolled 10 dp (30 px at density 3)
                    // and shows again when it is back within that distance.
                    if(headerView.getTop() < -(dpToPx(10))) {
                        if(mPagerVisible) {
                            hideViewPager();
                        }
                    } else {
                        if(!mPagerVisible) {
                            showViewPager();
                        }
                    }
                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsArticleActivity.class);
                // Passes the row id the list adapter reports for the tapped row; the header row
                // cannot be tapped, so every click comes from a news row.
                intent.putExtra("id", id);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        return view;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches both adapters so no view keeps reading a cursor that the loader has released.
        mList.setAdapter(null);
        mViewPager.setAdapter(null);
    }

    private Handler peekHandler;
    /**
     * Fades the list to full opacity over 300 ms; onStart posts it 300 ms after the screen starts.
     */
    private final Runnable fadeInList = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator likeFade = ObjectAnimator.ofFloat(mList, "alpha", 1f);
            likeFade.setDuration(300);
            likeFade.start();
        }
    };

    private final Runnable peekList = new Runnable() {
        @Override
        public void run() {
            // 200 dp converted to pixels; at density 3 the list scrolls 600 px over one second,
            // and hidePeekList scrolls back by the same distance.
            int smallPeek = Math.round(200 * getResources().getDisplayMetrics().density);

            if(mList != null)
                mList.smoothScrollBy(smallPeek,1000);
        }
    };

    private final Runnable hidePeekList = new Runnable() {
        @Override
        public void run() {
            int smallPeek = Math.round(200 * getResources().getDisplayMetrics().density);

            if(mList != null)
                mList.smoothScrollBy(-smallPeek,1000);
        }
    };

    private final Runnable peekDrawer = new Runnable() {
        @Override
        public void run() {
            // The drawer is looked up in the host activity; without a view of that id the step
            // does nothing.
            DrawerLayout drawer = getActivity().findViewById(R.id.draw_layout);

            if(drawer != null)
                drawer.openDrawer(Gravity.LEFT);
        }
    };

    private final Runnable hidePeekDrawer = new Runnable() {
        @Override
        public void run() {
            DrawerLayout drawer = getActivity().findViewById(R.id.draw_layout);

            if(drawer != null)
                drawer.closeDrawer(Gravity.LEFT);
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Drops any peek steps not yet run, so none of them fires after the screen is paused. The
        // counter was already saved in onStart, so that peek still counts as used.
        if(peekHandler != null) {
            peekHandler.removeCallbacks(hidePeekDrawer);
            peekHandler.removeCallbacks(peekDrawer);
            peekHandler.removeCallbacks(hidePeekList);
            peekHandler.removeCallbacks(peekList);
        }

        // Undoes the registration made in onResume. An IllegalArgumentException is printed and
        // otherwise ignored.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration lasts from resume to pause, so card updates are only applied while this
        // screen is in front.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver,
                new IntentFilter("updateComplete"));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Report to Analytics
        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker().sendScreenView("Western Today", getActivity());

        // Cancels whatever the runner still holds from an earlier start before queuing a new
        // synchronization and then the image task.
        mAPISynchronizerTaskRunner.cancelAllAsync();
        mAPISynchronizerTaskRunner.executeAsync(new APISynchronizeTask(getContext()));

        new Handler(Looper.getMainLooper()).postDelayed(fadeInList,300);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        mAPISynchronizerTaskRunner.executeAsync(new WesternTodayImageTask(getContext()));

        // The counter is counted and saved before anything is scheduled, so the peek runs at most
        // once, even if it is interrupted or this screen starts again. The order is drawer steps
        // at 3 s and 4 s, then the list scroll at 6 s and back at 7 s.
        if(mPeekCount < Settings.DRAWER_PEEK_COUNT) {
            SharedPreferences.Editor editor = mSharedPrefPeek.edit();
            editor.putInt("peek", ++mPeekCount);
            editor.apply();

            peekHandler = new Handler(Looper.getMainLooper());
            peekHandler.postDelayed(peekList, 6000);
            peekHandler.postDelayed(hidePeekList, 7000);
            peekHandler.postDelayed(peekDrawer, 3000);
            peekHandler.postDelayed(hidePeekDrawer, 4000);
        }

        // Reuses the image loader if one exists, so the background is not queried again on every
        // start if that loader already has its data.
        LoaderManager.getInstance(this).initLoader(IMAGES_LOADER, null, this);

        // Sunrise and sunset for the default coordinates in Settings, in the device's time zone,
        // for the current date.
        Location location = new Location(Settings.DEFAULT_LAT, Settings.DEFAULT_LONG);
        TimeZone timeZone = TimeZone.getDefault();

        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, timeZone.getID());
        Calendar calendar = Calendar.getInstance();

        mDawn = calculator.getOfficialSunriseCalendarForDate(calendar).getTime();
        mDusk = calculator.getOfficialSunsetCalendarForDate(calendar).getTime();
    }

    /**
     * Fetches directory matches for one query string and then, through BaseTask's
     * setDataAfterLoading, updates the results views from the reply.
     */
    private class SearchTask extends BaseTask<String> {
        private String searchText;

        @Override
        public void setUIForLoading() {
        }

        @Override
        public String call() {
            // The query is appended as a path segment after this base address.
            String url = "https://api.campus.example/mamwebservice_v3/resources/directory/search/";

            try {
                // URLEncoder uses form encoding, which turns spaces into "+"; replacing them with
                // "%20" gives path encoding, so "john smith" becomes "john%20smith".
                url += URLEncoder.encode(searchText, "utf-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            NetworkHelper helper = new NetworkHelper();

            try {
                // Any I/O failure falls through to return null, which the result handler reports
                // as the network being unavailable.
                return helper.getStream(url, true);
            } catch(IOException e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        public void setDataAfterLoading(String jsonResponse) {
            configureUIForSearchResults(jsonResponse);
        }

        public SearchTask(String searchText) {
            this.searchText = searchText;
        }

        private void configureUIForSearchResults(String jsonResponse) {
            // The progress bar is hidden first so it stops on every outcome, including a failed
            // request.
            mSearchProgressBar.setVisibility(View.GONE);

            // A null reply leaves the previous results on screen; the toast is skipped when the
            // fragment is no longer attached to an activity.
            if(jsonResponse == null) {
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "Network unavailable", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            mSearchResults.clear();

            mSearchResults = searchResultsWithJSON(jsonResponse);

            // An empty reply hides the results panel, and a non-empty one shows it only if it is
            // not already shown, so a refined query does not replay the fade-in.
            if(mSearchResults.isEmpty()) {
                hideSearchResults();
            } else if(!mSearchResults.isEmpty() && !isSearchVisible) {
                showSearchResults();
            }

            // A new adapter is set on every reply, empty or not, and is also what the result click
            // handler reads items from.
            mSearchAdapter = new SearchAdapter(getActivity(), mSearchResults);
            mListResults.setAdapter(mSearchAdapter);
        }

        /**
         * Returns the screen to the news view without changing the query text, the clear button or
         * the pager.
         */
        private void hideSearchResults() {
            mBlurredImage.setAlpha(0f);
            mListResults.setVisibility(View.GONE);

            isSearchVisible = false;
            mListResults.setAdapter(null);

            if(mSearchAdapter != null) {
                mSearchAdapter.clear();
            }

            isSearchVisible = false;
        }

        private ArrayList<SearchResult> searchResultsWithJSON(String jsonString) {
            // Each object's "type" field selects the subclass to build: "staff", "student",
            // "campus_building", "franchise_location" or "news_article". An object with any other
            // type value is not one Gson can build this way.
            RuntimeTypeAdapterFactory<SearchResult> adapter = RuntimeTypeAdapterFactory.of(SearchResult.class,
                    "type")
                    .registerSubtype(SearchResultStaff.class, "staff")
                    .registerSubtype(SearchResultStudent.class, "student")
                    .registerSubtype(SearchResultBuilding.class, "campus_building")
                    .registerSubtype(SearchResultFranchise.class, "franchise_location")
                    .registerSubtype(SearchResultNewsArticle.class, "news_article");

            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(adapter)
                    .create();

            final Type collection = new TypeToken<ArrayList<SearchResult>>() {}.getType();

            // An empty body, or one that is no such list, gives no results.
            try {
                // Gson returns null for an empty body, which is turned into an empty list so
                // callers never receive null.
                ArrayList<SearchResult> results = gson.fromJson(jsonString, collection);
                return results == null ? new ArrayList<>() : results;
            } catch(JsonParseException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        private void showSearchResults() {
            // The pager is hidden first so the result list and the cards are never shown together.
            if(mPagerVisible) {
                hideViewPager();
            }

            // The blurred image fades fully in behind the results while the pager dots fade out,
            // both over 500 ms.
            ObjectAnimator likeFade = ObjectAnimator.ofFloat(mBlurredImage, "alpha", 0f, 1f);
            likeFade.setDuration(500);
            likeFade.start();

            mListResults.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);

            mListResults.startAnimation(animation);

            ObjectAnimator dotsFade = ObjectAnimator.ofFloat(mCirc, "alpha", 0.0f);
            dotsFade.setDuration(500);
            dotsFade.start();

            isSearchVisible = true;
        }
    }

    /**
     * Refreshes the announcement and weather cards in place, when their page views exist, after an
     * "updateComplete" broadcast, without rebuilding the pager.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSharedPrefAnnouncement.getBoolean("status", false)) {
                Announcements announcement = new Announcements();
                announcement.setType("announcement");
                announcement.setAnnouncement(mSharedPrefAnnouncement.getString("announcement","null"));
                announcement.setImportant(mSharedPrefAnnouncement.getInt("important",0));

                // Pages are found by tag, so a card type that is not in the pager is simply
                // skipped.
                View view = mViewPager.findViewWithTag("announcement");

                if (view != null) {
                    TextView text = (TextView) view.findViewById(R.id.information);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    text.setMaxLines(5);
                    text.setText(announcement.getAnnouncement());
                }
            }

            // The weather card is refreshed only after a pager adapter exists, that is after at
            // least one load has finished.
            if(mPagerAdapter != null) {
                WeatherDAO weatherDAO = new WeatherDAO();
                weatherDAO.setType("weather");
                weatherDAO.setTemperature(mSharedPrefWeather.getString("temperature", "20"));
                weatherDAO.setIcon(mSharedPrefWeather.getString("icon_id", "Cloudy"));
                weatherDAO.setWindSpeed(mSharedPrefWeather.getString("wind_speed", "10"));
                weatherDAO.setWindDirection(mSharedPrefWeather.getString("wind_direction", "NW"));

                View view = mViewPager.findViewWithTag("weather");

                if (view != null) {
                    TextView tempView = (TextView) view.findViewById(R.id.weather_text);
                    // Stored values are numeric strings rounded to whole numbers: "21.6" shows as
                    // "22 ℃", and a wind speed of "12.4" shows as "12 Km/h".
                    tempView.setText(Math.round(Double.parseDouble(weatherDAO.getTemperature())) + " \u2103");

                    TextView windSpeed = (TextView) view.findViewById(R.id.wind_speed);
                    windSpeed.setText(Math.round(Double.parseDouble(weatherDAO.getWindSpeed())) + " Km/h");

                    TextView windDirection = (TextView) view.findViewById(R.id.wind_direction);
                    windDirection.setText(weatherDAO.getWindDirection());

                    ImageView icon = (ImageView) view.findViewById(R.id.weather_icon);
                    // Several codes share a drawable. Codes 03 reuse 02, code 50 reuses 09, and
                    // night codes 04, 09, 10, 11 and 13 use the day image. Any other value,
                    // including the "Cloudy" default, falls back to ic_01d.
                    switch(weatherDAO.getIcon()) {
                        case "01d":
                            icon.setBackgroundResource(R.drawable.ic_01d);
                            break;
                        case "01n":
                            icon.setBackgroundResource(R.drawable.ic_01n);
                            break;
                        case "02d":
                            icon.setBackgroundResource(R.drawable.ic_02d);
                            break;
                        case "02n":
                            icon.setBackgroundResource(R.drawable.ic_02n);
                            break;
                        case "03d":
                            icon.setBackgroundResource(R.drawable.ic_02d);
                            break;
                        case "03n":
                            icon.setBackgroundResource(R.drawable.ic_02n);
                            break;
                        case "04d":
                            icon.setBackgroundResource(R.drawable.ic_04d);
                            break;
                        case "04n":
                            icon.setBackgroundResource(R.drawable.ic_04d);
                            break;
                        case "09d":
                            icon.setBackgroundResource(R.drawable.ic_09d);
                            break;
                        case "09n":
                            icon.setBackgroundResource(R.drawable.ic_09d);
                            break;
                        case "10d":
                            icon.setBackgroundResource(R.drawable.ic_10d);
                            break;
                        case "10n":
                            icon.setBackgroundResource(R.drawable.ic_10d);
                            break;
                        case "11d":
                            icon.setBackgroundResource(R.drawable.ic_11d);
                            break;
                        case "11n":
                            icon.setBackgroundResource(R.drawable.ic_11d);
                            break;
                        case "13d":
                            icon.setBackgroundResource(R.drawable.ic_13d);
                            break;
                        case "13n":
                            icon.setBackgroundResource(R.drawable.ic_13d);
                            break;
                        case "50d":
                            icon.setBackgroundResource(R.drawable.ic_09d);
                            break;
                        case "50n":
                            icon.setBackgroundResource(R.drawable.ic_09d);
                            break;
                        default:
                            icon.setBackgroundResource(R.drawable.ic_01d);
                            break;
                    }
                }
            }
        }
    };

    private void animateViewPagerTransition(final Boolean status) {
        // Set before the animation runs, so the scroll handler sees the new state at once and does
        // not start the same transition again.
        mPagerVisible = status;
        Animation animation;

        if(mPagerVisible) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        }

        // Animation Listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When showing, the pager becomes visible as the slide-in begins; when hiding, it
                // is removed only after the fade-out ends so the fade can be seen.
                if(status)
                    mViewPager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!status)
                    mViewPager.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mViewPager.startAnimation(animation);

        // The indicator dots fade to match the pager, to full opacity when showing and to none
        // when hiding, over 400 ms.
        ObjectAnimator dotsFade = ObjectAnimator.ofFloat(mCirc, "alpha", status ? 1.0f : 0.0f);
        dotsFade.setDuration(400);
        dotsFade.start();
    }

    private void showViewPager() {
        animateViewPagerTransition(true);
    }

    private void hideViewPager() {
        animateViewPagerTransition(false);
    }

    /**
     * Returns a value from min up to max - 1; randInt(0, 3) gives 0, 1 or 2. max must be greater
     * than min, because Random.nextInt rejects a bound of zero or less, so callers pass only
     * non-empty sizes.
     */
    private int randInt(int min, int max) {
        return new Random().nextInt((max - min)) + min;
    }

    /**
     * Converts density-independent pixels to rounded pixels: 30 dp at density 2.625 is 78.75,
     * which rounds to 79.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Hides the soft keyboard using the window token of the given view, which must be attached to
     * a window.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
