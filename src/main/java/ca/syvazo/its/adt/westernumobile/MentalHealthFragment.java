/*
 * Lists the links stored for one module in the app's content provider and opens a tapped link in
 * whatever app handles it. onCreateView sets the toolbar title, wires the click handler and starts
 * loader 0. onCreateLoader queries the links table for link and title in display order, and
 * onLoadFinished turns each row into a Links object behind a new LinksAdapter. The click handler
 * reads the Links object back from the tag on the row's title view, so it relies on the adapter
 * storing it there.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.adapters.LinksAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Links;

import java.util.ArrayList;

/**
 * It implements the raw LoaderCallbacks, so the framework calls the Object overload, which casts
 * the result and forwards it to the Cursor overload below.
 */
public class MentalHealthFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private ArrayList<Links> mData;
    private ListView mList;

    public MentalHealthFragment() {
        // Required empty public constructor
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The column order fixes the indexes read in onLoadFinished: 0 is link and 1 is title.
        String[] projection = new String[] { "link", "title" };
        String selection = "module_id = 13";
        String order = "display_order";
        return new CursorLoader(getActivity(), WesternProviderContract.LINKS_TABLE_CONTENTURI, projection,
                selection, null, order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppCompatActivity supp = ((AppCompatActivity) getActivity());
        androidx.appcompat.app.ActionBar actionBar = supp.getSupportActionBar();
        actionBar.setCustomView(R.layout.toolbar_complete);
        TextView title = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.title);
        title.setText("Mental Health");
        View rootView = inflater.inflate(R.layout.fragment_mental_health, container, false);
        mList = (ListView) rootView.findViewById(R.id.list);
        InsetsManager.applySystemBarBottomPadding(mList);
        // The list is created before the loader starts, so onLoadFinished always has a list to
        // clear and fill.
        mData = new ArrayList<>();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView holder = (TextView) view.findViewById(R.id.link_title);
                Links link = (Links) holder.getTag();
                // ACTION_VIEW with the stored URI lets the system choose which app opens the link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link.getLink()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
        });
        // initLoader reuses a loader that already exists under id 0 and hands its last cursor
        // back, which is why onLoadFinished rewinds before reading.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        return rootView;
    }

    /**
     * The cursor is only read inside onLoadFinished and is never kept, so there is nothing to
     * release here.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start of the screen reports a "Mental Health" screen view to the app's analytics
        // tracker.
        WesternApp app = (WesternApp) getActivity().getApplication();
        app.getAnalyticsTracker().sendScreenView("Mental Health", getActivity());
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        // Each load refills the list, and a cursor handed back again is read from its start.
        mData.clear();
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            Links link = new Links();
            link.setLink(data.getString(0));
            link.setTitle(data.getString(1));
            mData.add(link);
        }
        // A new adapter over the refilled list is set on each load, so the list shows exactly the
        // latest rows.
        LinksAdapter adapter = new LinksAdapter(getActivity(), R.id.link_title, mData);
        mList.setAdapter(adapter);
    }
}
