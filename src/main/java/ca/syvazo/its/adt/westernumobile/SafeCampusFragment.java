/*
 * Lists the links of module 12, ordered by display_order, and opens a tapped link with an
 * ACTION_VIEW intent. A single loader, id 0, feeds onLoadFinished, which copies each row into a
 * Links object in mData and sets a new LinksAdapter on mList. onCreateView sets the action bar
 * title and builds mList and mData before it starts the loader, because onLoadFinished writes to
 * both.
 */
package ca.syvazo.its.adt.westernumobile;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import ca.syvazo.its.adt.westernumobile.adapters.LinksAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Links;

import java.util.ArrayList;

public class SafeCampusFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private ListView mList;
    /**
     * Holds the rows shown by the adapter. Each load clears and refills it.
     */
    private ArrayList<Links> mData;

    /**
     * The raw LoaderCallbacks form. onCreateLoader returns only CursorLoaders, so the cast holds,
     * and the call goes on to the typed overload.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    /**
     * Columns follow the projection: 0 link, 1 title. Rows refill mData, and a new
     * adapter is set on every call.
     */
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

        LinksAdapter linksAdapter = new LinksAdapter(getActivity(), R.id
                .tv_link, mData);

        mList.setAdapter(linksAdapter);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Returns the same query for any id or args. The column order, link then title, matches
        // the indices onLoadFinished reads.
        return new CursorLoader(this.getActivity(), WesternProviderContract.LINKS_TABLE_CONTENTURI,
                new String[] {"link", "title"},
                "module_id = 12", null, "display_order");
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        //do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //action bar customization
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        View custom = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        ((TextView) custom.findViewById(R.id.tv_actionbar_title)).setText("Safe Campus");

        View rootView = inflater.inflate(R.layout.fragment_safe_campus, container, false);
        mList = rootView.findViewById(R.id.list_links);
        mData = new ArrayList<>();

        InsetsManager.applySystemBarBottomPadding(mList);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link comes from the tag on the row's link_title view. The position and id
                // arguments are not used.
                TextView mTitle = view.findViewById(R.id.link_title);
                // The cast expects the adapter to have stored a Links object as this view's tag.
                Links data = (Links) mTitle.getTag();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The system picks the activity from the link's URI. startActivity throws
                // ActivityNotFoundException if nothing can handle it.
                intent.setData(Uri.parse(data.getLink()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
            }
        });

        // Loader id 0. onCreateLoader ignores the id, so any value gives the same query.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        return rootView;
    }

    @Override
    public void onStart() {
        // Each time the fragment starts, a screen view named Safe Campus is sent to the
        // application's tracker.
        super.onStart();
        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker().sendScreenView("Safe Campus", getActivity());
    }

}
