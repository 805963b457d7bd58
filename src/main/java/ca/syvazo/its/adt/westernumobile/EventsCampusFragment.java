/*
 * Lists campus events from the content provider, keeping only those dated from 25 hours ago onward
 * and grouping them under date section rows. onCreateView builds the list and starts the loader.
 * onLoadFinished fills mEvents once and sets an EventsAdapter on the list. Tapping a row opens the
 * event's link in whichever app handles it.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.adapters.EventsAdapter;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Events;

import java.util.ArrayList;

public class EventsCampusFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Section rows and event rows interleaved; once it is non-empty, later load results are
     * ignored.
     */
    private ArrayList<Events> mEvents;
    private ListView mListEvents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_campus, container, false);

        mListEvents = (ListView) view.findViewById(R.id.events_list);
        InsetsManager.applySystemBarBottomPadding(mListEvents);

        mListEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The Events object is read from the tapped row's tag, not from mEvents by
                // position.
                Events events = (Events) view.getTag();
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(events.getLink()));
                startActivity(webIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Created before the loader starts, since onLoadFinished reads it.
        mEvents = new ArrayList<Events>();

        LoaderManager.getInstance(this).initLoader(0, null, this);

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case 0:
                // Index order used by onLoadFinished: date 0, description 1, link 2, title 3. Rows
                // are sorted by date, so equal dates come together.
                String[] projection = {
                        "date",
                        "description",
                        "link",
                        "title",
                };
                return new CursorLoader(
                        getActivity(),
                        WesternProviderContract.WESTERN_EVENTS_TABLE_CONTENTURI,
                        projection,
                        null,
                        null,
                        "date"
                );
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first delivered result is used; a re-delivery would otherwise add every row a
        // second time.
        if (mEvents.size() > 0) {
            return;
        }
        //Whether any recent or upcoming event was found
        Boolean flagEvents = false;

        int id = loader.getId();
        Integer previousDate = null;
        switch (id) {
            case 0:
                while (cursor.moveToNext()) {
                    // Dates are epoch seconds, and rows older than 25 hours (90000 s) are skipped;
                    // with now at 1,000,000 s the cut-off is 910,000.
                    if (cursor.getInt(0) >= (System.currentTimeMillis() / 1000) - (25 * 3600)) {
                        //Place title separator in array
                        if ((previousDate == null) || (previousDate != cursor.getInt(0))) {
                            Events events = new Events();
                            events.setIsSection(true);
                            events.setDate(cursor.getInt(0));
                            mEvents.add(events);
                        }
                        previousDate = cursor.getInt(0);

                        //Place event in array.
                        Events events = new Events();

                        events.setDate(cursor.getInt(0));
                        events.setDescription(cursor.getString(1));
                        events.setLink(cursor.getString(2));
                        events.setTitle(cursor.getString(3));
                        events.setIsSection(false);

                        mEvents.add(events);

                        flagEvents = true;
                    }
                }

                // A toast reports an empty result, but the adapter is still set.
                if (!flagEvents) {
                    Toast.makeText(getActivity(), "No events available", Toast.LENGTH_LONG).show();

                }

                EventsAdapter adapter = new EventsAdapter(getActivity(), R.id.list_row_events, mEvents);
                mListEvents.setAdapter(adapter);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        ((WesternApp) getActivity().getApplication()).getAnalyticsTracker().sendScreenView("Campus Events", getActivity());
    }
}
