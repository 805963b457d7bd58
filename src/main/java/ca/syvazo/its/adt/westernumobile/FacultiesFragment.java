/*
 * Builds the faculties screen from two cursor loads on one LoaderManager. The faculty names,
 * sorted by name, are copied into Faculties objects and shown through a fresh FacultiesAdapter on
 * every result. The law news rows, newest first, are swapped into the single LawNewsAdapter made
 * in onCreateView. The raw LoaderCallbacks entry casts each result to Cursor and passes it to a
 * typed overload that routes by loader id. onStart logs a screen view and runs FacultiesImageTask,
 * then reads the header URL back from the faculties preferences file and loads it with Picasso.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.adapters.FacultiesAdapter;
import ca.syvazo.its.adt.westernumobile.adapters.LawNewsAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Faculties;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;
import ca.syvazo.its.adt.westernumobile.util.images.FacultiesImageTask;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists the faculties by name under the header image that FacultiesImageTask fetches, and the law
 * news, newest first. Tapping a news row opens its link with ACTION_VIEW.
 */
public class FacultiesFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Loader ids are 1 for the faculty names and 2 for the law news. They must differ, because
     * onCreateLoader, onLoadFinished and onLoaderReset all choose their work by this id.
     */
    private static final int FACULTIES_LOADER = 0x01;
    private static final int LAW_NEWS_LOADER = FACULTIES_LOADER + 1;
    private final TaskRunner mTaskRunner = new TaskRunner();
    private ListView mList;
    private LawNewsAdapter mNewsAdapter;
    private ImageView mHeader;

    /**
     * The interface is used raw, so results arrive as Object. Every loader made here is a
     * CursorLoader, so the cast to Cursor holds before the typed overload routes it.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case FACULTIES_LOADER:
                return new CursorLoader(getActivity(), WesternProviderContract.FACULTIES_TABLE_CONTENTURI,
                        new String[] { "name" }, null, null, "name");
            case LAW_NEWS_LOADER:
                // LawNewsAdapter reads columns 1 (date), 3 (link) and 4 (title).
                return new CursorLoader(getActivity(), WesternProviderContract.LAW_NEWS_TABLE_CONTENTURI,
                        new String[] { "_id", "date", "description", "link", "title" }, null, null, "date DESC");
            // An unknown id gets no loader; initLoader is only ever called with the two ids above.
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar title is set on each view creation, replacing the custom view the activity's
        // action bar held.
        androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.toolbar_complete);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        title.setText("Faculties");
        View rootView = inflater.inflate(R.layout.fragment_faculties, container, false);
        mHeader = (ImageView) rootView.findViewById(R.id.faculties_image);
        mList = (ListView) rootView.findViewById(R.id.faculties_list);
        ListView news = (ListView) rootView.findViewById(R.id.law_news_list);
        InsetsManager.applySystemBarBottomPadding(news);
        // Starts with no cursor; the news cursor is swapped in on load and swapped out on reset,
        // so this adapter outlives each cursor.
        mNewsAdapter = new LawNewsAdapter(getActivity(), null, false);
        news.setAdapter(mNewsAdapter);
        news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // LawNewsAdapter tags the link on the title view.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse((String) view.findViewById(R.id.sub_text).getTag()));
                startActivity(intent);
                // The transition is set on the activity just after startActivity, so it applies to
                // this launch.
                getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
        });
        // With initLoader, a loader kept across a configuration change hands back its last cursor
        // instead of querying again. This is why the faculty loop rewinds the cursor first.
        LoaderManager.getInstance(this).initLoader(FACULTIES_LOADER, null, this);
        LoaderManager.getInstance(this).initLoader(LAW_NEWS_LOADER, null, this);
        return rootView;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Only the news adapter holds a cursor. The faculty list copied the names into Faculties
        // objects, so it has no reference to release.
        if (loader.getId() == LAW_NEWS_LOADER) {
            mNewsAdapter.swapCursor(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, so each return to the fragment counts as another screen view.
        WesternApp app = (WesternApp) getActivity().getApplication();
        app.getAnalyticsTracker().sendScreenView("Faculties", getActivity());
        // The task stores the header image's URL under moduleImageUrl, or removes it.
        mTaskRunner.executeAsync(new FacultiesImageTask(getActivity()) {
            @Override
            public void setDataAfterLoading(Void result) {
                // The URL is read from the preferences file named by
                // faculties_preferences_file_key, under the moduleImageUrl key the task writes.
                Context ctx = mHeader.getContext();
                String url = ctx.getSharedPreferences(ctx.getString(R.string.faculties_preferences_file_key),
                        Context.MODE_PRIVATE).getString("moduleImageUrl", null);
                // With no stored URL, the header keeps whatever image it already shows.
                if (url != null) {
                    Picasso.with(ctx).load(url).into(mHeader);
                }
            }
        });
    }

    /**
     * Routes by loader id; any other id changes nothing.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        switch (loader.getId()) {
            case FACULTIES_LOADER:
                ArrayList<Faculties> faculties = new ArrayList<>();
                // A cursor handed back again (when the app comes back) is read from its start.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    Faculties item = new Faculties();
                    // Column 0 is name, the only column in the faculties projection.
                    item.setName(data.getString(0));
                    faculties.add(item);
                }
                // Each load builds a new adapter over the fresh list and replaces the old one in
                // mList.
                mList.setAdapter(new FacultiesAdapter(getActivity(), R.id.faculty_title, faculties));
                break;
            case LAW_NEWS_LOADER:
                mNewsAdapter.swapCursor(data);
                break;
        }
    }
}
