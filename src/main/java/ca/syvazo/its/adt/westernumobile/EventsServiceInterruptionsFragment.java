/*
 * Loads service interruption rows from the content provider through a loader with id 0, sorted by
 * date, and turns them into a flat list for a ListView in which each new date is preceded by a
 * section header entry. Rows dated more than 90000 seconds before now are dropped. The list is
 * built once per fragment view, and tapping a row opens EventsInterruptionsActivity with that
 * row's title, date and description.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Intent;
import android.database.Cursor;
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

public class EventsServiceInterruptionsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private ListView mListEvents;
    /**
     * Header and event entries in display order; created in onCreateView before the loader starts
     * and filled at most once.
     */
    private ArrayList<Events> mEvents;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor)data);
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        // A non-empty list means the cursor was already turned into rows, so a later delivery adds
        // no duplicates and keeps the existing adapter.
        if (mEvents.size() > 0){
            return;
        }

        Boolean found = false;

        Integer previousDate = null;
        if (loader.getId() == 0) {
            while(data.moveToNext()) {
                // The date column is compared with the current time in whole seconds; with now at
                // 1000000, any date below 910000 is skipped.
                if (data.getInt(0) < ((System.currentTimeMillis() / 1000) - 90000)){
                    continue;
                }

                // The cursor is ordered by date, so equal dates sit together and each distinct
                // date gets one header: dates 100, 100, 200 give header 100, event, event, header
                // 200, event.
                if(previousDate == null || previousDate != data.getInt(0)){
                    Events section = new Events();
                    section.setIsSection(true);
                    section.setDate(data.getInt(0));
                    mEvents.add(section);
                }

                Events events = new Events();
                events.setDate(data.getInt(0));
                events.setDescription(data.getString(1));
                events.setLink(data.getString(2));
                events.setTitle(data.getString(3));
                events.setIsSection(false);
                previousDate = data.getInt(0);
                mEvents.add(events);
                found = true;
            }

            // found stays false when the cursor is empty or every row is too old; the adapter is
            // still set, with an empty list.
            if (!found) {
                Toast.makeText(getActivity(), "No events available", Toast.LENGTH_LONG).show();
            }

            EventsAdapter adapter = new EventsAdapter(getActivity(), R.id.events_interruptions_row, mEvents);
            mListEvents.setAdapter(adapter);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is served; any other id gets null.
        if (id != 0) {
            return null;
        }

        String[] projection = { "date",
                "description",
                "link",
                "title"};
        return new CursorLoader(getActivity(),
                WesternProviderContract.DISRUPTIONS_TABLE_CONTENTURI,
                projection,
                null,
                null,
                "date");
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onStart(){
        super.onStart();

        WesternApp application = (WesternApp) getActivity().getApplication();
        application.getAnalyticsTracker().sendScreenView("Service Interruptions", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_service_interruptions, parent, false);

        mListEvents = (ListView) view.findViewById(R.id.listEvents);
        InsetsManager.applySystemBarBottomPadding(mListEvents);

        mListEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row view's tag must hold its Events object; the position argument is
                // not used.
                Events events = (Events) view.getTag();
                Intent intent = new Intent(getActivity(), EventsInterruptionsActivity.class);
                intent.putExtra("title", events.getTitle());
                intent.putExtra("date", events.getDate());
                intent.putExtra("description", events.getDescription());
                startActivity(intent);
                getActivity().overridePendingTransition(2130772018, 2130772020);
            }
        });
        // The list must exist before the loader starts, because onLoadFinished reads its size
        // first.
        mEvents = new ArrayList<>();
        LoaderManager.getInstance(this).initLoader(0, null, this);

        return view;
    }
}
