/*
 * Turns event entries into list rows. A section entry becomes a non-clickable header showing its
 * date formatted from an epoch value. Any other entry shows its title and carries the event as its
 * view tag, so a click handler can read it back.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Events;
import ca.syvazo.its.adt.westernumobile.util.DateParser;

import java.util.ArrayList;

public class EventsAdapter extends ArrayAdapter<Events> {

    private final LayoutInflater mLi;
    private final ArrayList<Events> mObjects;

    public EventsAdapter(Context context, int textViewResourceId,
                                  ArrayList<Events> objects) {
        super(context, textViewResourceId);
        mObjects = objects;
        mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the caller's list, held by reference; ArrayAdapter's own storage stays
        // empty because the constructor passes it no objects.
        return mObjects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        final Events event = mObjects.get(position);

        // A fresh view is inflated on each call, so header rows and event rows never swap layouts
        // through recycling.
        if (event.getIsSection()) {
            v = mLi.inflate(R.layout.listitem_section_header, parent, false);

            TextView tvSection = v.findViewById(R.id.section);
            tvSection.setText(DateParser.epochToString(event.getDate()));

            v.setOnClickListener(null);
            v.setEnabled(false);
        }
        else {
            v = mLi.inflate(R.layout.listitem_mwc_book, parent, false);

            TextView tvTitle = v.findViewById(R.id.event_title);
            tvTitle.setText(event.getTitle());

            v.setTag(event);
        }

        return v;
    }
}
