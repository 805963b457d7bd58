/*
 * Lists news rows whose source is 'western', newest first, and keeps the updated_at value of
 * module row 3 so the next download can send it. Two cursor loaders share one callback: the
 * western loader fills mNews and sets a new adapter on mList, and the module loader stores its
 * value in mTimestamp. A swipe on the SwipeRefreshLayout runs DownloadNewsTask, which sends
 * mTimestamp to ModuleUpdater, hands the returned array to updateWesternNews and writes the
 * returned timestamp back to module row 3. The refreshing flag and the spinner are shared by
 * onRefresh, the task and onPause. Tapping a row opens NewsArticleActivity with that row's id.
 */
package ca.syvazo.its.adt.westernumobile;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.syvazo.its.adt.westernumobile.adapters.NewsAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.NewsDAO;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.ModuleResult;
import ca.syvazo.its.adt.westernumobile.network.ModuleUpdater;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;

import java.util.ArrayList;

public class NewsWesternFragment extends Fragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "News Refresh";
    /**
     * Loader ids. onCreateLoader and onLoadFinished both branch on them, so each must stay
     * distinct.
     */
    private static final int WESTERN_LOADER = 1;
    private static final int MODULE_LOADER = 2;
    private ListView mList;
    private SwipeRefreshLayout mSwipe;
    /**
     * Holds the items shown by the adapter. It is created in onCreateView, refilled by each
     * western load and emptied after each download.
     */
    private ArrayList<NewsDAO> mNews;
    /**
     * Sent to updateModule on the next download. It is 0 until the module loader delivers a row.
     */
    private Long mTimestamp;
    /**
     * Runs DownloadNewsTask. onPause cancels every task it holds.
     */
    private TaskRunner taskRunner = new TaskRunner();
    /**
     * True from setUIForLoading until setDataAfterLoading or onPause. While it is true, onRefresh
     * starts nothing.
     */
    private Boolean refreshing = false;

    /**
     * The raw LoaderCallbacks form. Both loaders made by onCreateLoader are CursorLoaders, so the
     * cast holds, and the call goes on to the typed overload below.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    /**
     * Western rows refill mNews, and a new adapter is set on every call. The module row supplies
     * the timestamp sent with the next download.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        switch (loader.getId()) {
            case WESTERN_LOADER:
                // rewind a cursor that was already read so every row is read again
                if (data.isLast() || data.isAfterLast()) {
                    data.moveToPosition(-1);
                }
                mNews.clear();
                // Column indices follow the WESTERN_LOADER projection: 0 _id, 1 title, 2
                // publication_date, 3 source.
                while (data.moveToNext()) {
                    NewsDAO item = new NewsDAO();
                    item.setId(data.getInt(0));
                    item.setTitle(data.getString(1));
                    // publication_date is read as an int.
                    item.setPublication_date(data.getInt(2));
                    item.setSource(data.getString(3));

                    mNews.add(item);
                }
                NewsAdapter adapter = new NewsAdapter(getActivity(),
                        R.id.western_news_row, mNews);
                mList.setAdapter(adapter);

                break;

            case MODULE_LOADER:
                // A null cursor leaves the timestamp as it was. If there are several rows, the
                // last one read wins. A cursor handed back again is read from its start.
                if (data != null) {
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        mTimestamp = Long.valueOf(data.getInt(0));
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        String[] projection;

        switch (id) {
            case WESTERN_LOADER:
                projection = new String[]{
                        "_id",
                        "title",
                        "publication_date",
                        "source",
                        "description",
                };

                String selectionWesternNews = "source = 'western'";

                loader = new CursorLoader(getActivity(),
                        WesternProviderContract.NEWS_TABLE_CONTENTURI,
                        projection,
                        selectionWesternNews,
                        null,
                        "publication_date DESC");
                break;

            case MODULE_LOADER:
                projection = new String[]{
                        "updated_at",
                };

                // Row 3 is the same row DownloadNewsTask updates, so this loader reads the
                // timestamp each successful download writes.
                String selectionModule = "_id = 3";

                loader = new CursorLoader(getActivity(),
                        WesternProviderContract.MODULE_TABLE_CONTENTURI,
                        projection,
                        selectionModule,
                        null,
                        null);
                break;

            default:
                break;
        }

        return loader;
    }

    /**
     * Does nothing, so the list keeps showing the items already copied into mNews.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_western, container, false);

        // onLoadFinished writes into mNews and mList, so both are set up before the loaders are
        // started below.
        mNews = new ArrayList<>();
        mSwipe = rootView.findViewById(R.id.layout_swipe);
        mList = rootView.findViewById(R.id.list);
        InsetsManager.applySystemBarBottomPadding(mList);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsArticleActivity.class);
                // The id extra is the id the ListView reports for the tapped row.
                intent.putExtra("id", id);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
            }
        });

        // initLoader reuses a loader that already exists with the same id instead of creating a
        // new one.
        LoaderManager.getInstance(this).initLoader(WESTERN_LOADER, null, this);
        LoaderManager.getInstance(this).initLoader(MODULE_LOADER, null, this);

        // Starts the timestamp at zero until the module loader delivers row 3.
        mTimestamp = 0L;

        mSwipe.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        // Each time the fragment starts, a screen view named Campus News is sent to the
        // application's tracker.
        super.onStart();
        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker().sendScreenView("Campus News", getActivity());
    }

    @Override
    public void onPause() {
        // Cancels any running download and resets both the spinner and the flag, so a swipe after
        // the fragment resumes is not blocked.
        taskRunner.cancelAllAsync();
        mSwipe.setRefreshing(false);
        refreshing = false;
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // short circuit if it's already refreshing
        if (refreshing) return;

        // start download task
        taskRunner.executeAsync(new DownloadNewsTask());
    }

    /**
     * Returns true only when updateModule gave a non-null result. The other two methods set and
     * clear the spinner and the refreshing flag around the download.
     */
    private class DownloadNewsTask extends BaseTask<Boolean> {
        @Override
        public void setUIForLoading() {
            refreshing = true;
            mSwipe.setRefreshing(true);
        }

        @Override
        public Boolean call() {
            Boolean success;
            String url = "https://mobileapps.campus.example/mamwebservice_v3/resources/news/news-articles";
            // Must match the _id = 3 used by the module loader and by the update below.
            int module_id = 3;

            ModuleUpdater moduleUpdater = new ModuleUpdater(getActivity());

            // A null result counts as failure. Nothing is written and the stored timestamp stays
            // as it was.
            ModuleResult moduleResult = moduleUpdater.updateModule(url, mTimestamp, module_id);

            if (moduleResult == null) {
                success = false;
            } else {
                // The news is written before the timestamp. If this call throws, the old timestamp
                // remains and the next download sends it again.
                moduleUpdater.updateWesternNews(moduleResult.getjArray());

                ContentValues timeToUpdate = new ContentValues();
                timeToUpdate.put("updated_at", moduleResult.getTimestamp());
                // Stores the new timestamp in module row 3, where MODULE_LOADER reads it.
                getActivity().getContentResolver().update(WesternProviderContract.MODULE_TABLE_CONTENTURI, timeToUpdate,
                        "_id = 3", null);

                success = true;
            }

            return success;
        }

        @Override
        public void setDataAfterLoading(Boolean success) {
            mNews.clear();
            // The spinner and the flag are reset on both outcomes. Only a failure shows the toast.
            mSwipe.setRefreshing(false);
            refreshing = false;

            if (!success) {
                Toast.makeText(getActivity(), "Please check your network connection and try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
