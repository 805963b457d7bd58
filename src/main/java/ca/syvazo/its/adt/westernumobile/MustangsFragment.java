/*
 * Builds the athletics landing screen: a fixed three-row menu above a pager of upcoming games
 * followed by recent news, all read from the content provider through three loaders. onCreateView
 * starts the links loader, which supplies the ticket URL, and the sports loader. When the games
 * arrive, onLoadFinished starts the news loader, and only the news callback sets the pager
 * adapter, so the pager stays empty until both have loaded. mPagerData is shared by those two
 * callbacks, with games added first and news appended after them. The first menu row opens
 * mBuyTickets, which is empty until the links loader returns a row.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import ca.syvazo.its.adt.westernumobile.adapters.MustangsAdapter;
import ca.syvazo.its.adt.westernumobile.adapters.MustangsPagerAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Lists;
import ca.syvazo.its.adt.westernumobile.models.Mustangs;
import ca.syvazo.its.adt.westernumobile.util.ScreenDisplay;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class MustangsFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * The header image gets an explicit height only when the computed space is larger than this
     * many pixels; otherwise the layout's own size stays.
     */
    private static final int MIN_SIZE = 100;
    /**
     * Loader ids 1, 2 and 3 are kept distinct so onCreateLoader and onLoadFinished can tell the
     * three queries apart.
     */
    private static final int LIST_LOADER = 0x01;
    private static final int SPORT_LOADER = LIST_LOADER + 1;
    private static final int NEWS_LOADER = SPORT_LOADER + 1;
    private ViewPager mPager;
    private ArrayList<Mustangs> mPagerData;
    /**
     * Holds the link from the last row of the links query, or an empty string until that query
     * delivers a row.
     */
    private String mBuyTickets;
    private CirclePageIndicator mCirc;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader;
        String[] projection;
        String selection;
        String order;
        switch (id) {
            case LIST_LOADER:
                projection = new String[] { "link" };
                selection = "module_id = 9";
                order = "display_order";
                cursorLoader = new CursorLoader(getActivity(), WesternProviderContract.LINKS_TABLE_CONTENTURI,
                        projection, selection, null, order);
                break;
            case SPORT_LOADER:
                // The column order fixes the indexes read in the SPORT_LOADER branch of
                // onLoadFinished, from 0 for _id to 8 for title.
                projection = new String[] { "_id", "date", "end", "link", "location", "logo", "opponent", "start",
                        "title" };
                // The date column is compared in seconds, so milliseconds are divided by 1000; for
                // example, 12,345,678 ms becomes 12345, and only games after that moment are
                // selected.
                long unixTime = System.currentTimeMillis() / 1000L;
                selection = "date > " + unixTime;
                // The limit rides on the sort order string, asking for only the two earliest
                // upcoming games.
                order = "date LIMIT 2";
                cursorLoader = new CursorLoader(getActivity(), WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI,
                        projection, selection, null, order);
                break;
            case NEWS_LOADER:
                projection = new String[] { "_id", "date", "description", "link", "title" };
                selection = null;
                // News has no date filter: the two most recent items are requested, whatever their
                // age.
                order = "date DESC LIMIT 2";
                cursorLoader = new CursorLoader(getActivity(), WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI,
                        projection, selection, null, order);
                break;
            default:
                return null;
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is reset on every view build; the links callback fills it in again, including when
        // a reused loader hands back its cursor.
        mBuyTickets = "";
        AppCompatActivity supp = ((AppCompatActivity) getActivity());
        androidx.appcompat.app.ActionBar actionBar = supp.getSupportActionBar();
        actionBar.setCustomView(R.layout.toolbar_complete);
        TextView title = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.title);
        title.setText("Mustangs Athletics");
        View rootView = inflater.inflate(R.layout.fragment_mustangs, container, false);
        // The accessibility flag comes from the default preferences, not from the named file that
        // Login uses; when it is on, the mark's background is cleared.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean accessibilityOn = prefs.getBoolean("accessibility", false);
        RelativeLayout mark = (RelativeLayout) rootView.findViewById(R.id.mustangs_mark);
        if (accessibilityOn) {
            mark.setBackgroundColor(Color.TRANSPARENT);
        }
        mPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mCirc = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // Only the links and games loaders start here, because the news loader is started from the
        // games callback.
        LoaderManager.getInstance(this).initLoader(LIST_LOADER, null, this);
        LoaderManager.getInstance(this).initLoader(SPORT_LOADER, null, this);
        ArrayList<Lists> item = new ArrayList<>();
        mPagerData = new ArrayList<>();
        Lists item1 = new Lists();
        item1.setTitle("Buy Tickets");
        item.add(item1);
        Lists item2 = new Lists();
        item2.setTitle("Sports News");
        item.add(item2);
        Lists item3 = new Lists();
        item3.setTitle("Varsity Sports");
        item.add(item3);
        // The row order here is what the click switch relies on: 0 is tickets, 1 is news and 2 is
        // varsity sports.
        MustangsAdapter adapter = new MustangsAdapter(getActivity(), R.id.mustangs_item, item);
        ListView list = (ListView) rootView.findViewById(R.id.mustangs_list);
        list.setAdapter(adapter);
        View footer = new View(getActivity());
        // The empty footer adds a position 3, which the click switch has no case for and so
        // ignores.
        list.addFooterView(footer);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // No tickets link is stored (yet): nothing to open
                        if (mBuyTickets.isEmpty()) {
                            break;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mBuyTickets));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                        break;
                    case 1:
                        Intent newsIntent = new Intent(getActivity(), MustangsNewsActivity.class);
                        startActivity(newsIntent);
                        getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                        break;
                    case 2:
                        Intent varsityIntent = new Intent(getActivity(), MustangsVarsityActivity.class);
                        startActivity(varsityIntent);
                        getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                        break;
                }
            }
        });
        LinearLayout fragHolder = (LinearLayout) rootView.findViewById(R.id.mustangs_list_holder);
        // The image height is the screen height minus the list holder's current height; for
        // example, a 1920 px screen and a 600 px holder give 1320, which is above MIN_SIZE, so the
        // image is set to 1320 px.
        int lHeight = fragHolder.getHeight();
        int height = ScreenDisplay.getScreenHeight(getActivity());
        int imgHeight = height - lHeight;
        if (imgHeight > MIN_SIZE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = imgHeight;
            ImageView image = (ImageView) rootView.findViewById(R.id.mustangs_image);
            image.setLayoutParams(params);
        }
        // Bottom padding for the system bar goes on the page indicator, the lowest element of the
        // screen.
        InsetsManager.applySystemBarBottomPadding(mCirc);
        return rootView;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        WesternApp app = (WesternApp) getActivity().getApplication();
        app.getAnalyticsTracker().sendScreenView("Mustangs", getActivity());
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        int id = loader.getId();
        switch (id) {
            case LIST_LOADER:
                // A cursor handed back again, as to a view built anew, is read from its start
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    // Each row overwrites the value, so only the last link counts; with no rows,
                    // the previous value stays.
                    mBuyTickets = data.getString(0);
                }
                break;
            case SPORT_LOADER:
                // Clearing first keeps a repeat delivery of games from being added twice.
                mPagerData.clear();
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    Mustangs item = new Mustangs();
                    item.setId(data.getInt(0));
                    item.setDate(data.getInt(1));
                    item.setEndTime(data.getInt(2));
                    item.setLink(data.getString(3));
                    item.setLocation(data.getString(4));
                    // Column 5, logo, is stored through setHome.
                    item.setHome(data.getString(5));
                    item.setOpponent(data.getString(6));
                    item.setStartTime(data.getInt(7));
                    item.setTitle(data.getString(8));
                    item.setType("sport");
                    mPagerData.add(item);
                }
                // News is loaded only after the upcoming games, so games come first in the pager
                LoaderManager.getInstance(this).initLoader(NEWS_LOADER, null, this);
                break;
            case NEWS_LOADER:
                // A reload brings the news again, and a reload of the games hands this cursor over again, read to its end
                mPagerData.removeIf(item -> item.getType().equals("news"));
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    Mustangs item = new Mustangs();
                    item.setId(data.getInt(0));
                    item.setDate(data.getInt(1));
                    item.setDescription(data.getString(2));
                    item.setLink(data.getString(3));
                    item.setTitle(data.getString(4));
                    item.setType("news");
                    mPagerData.add(item);
                }
                // A new adapter over the shared list is set on each news delivery, so the pager
                // reflects both loaders' latest rows.
                MustangsPagerAdapter pAdapter = new MustangsPagerAdapter(mPagerData, getActivity());
                mPager.setAdapter(pAdapter);
                // The indicator is bound only after the pager has an adapter to count its pages
                // from.
                mCirc.setViewPager(mPager);
                break;
        }
    }
}
