/*
 * Lists links by title and reuses recycled rows. Each title view is tagged with its Links model so
 * a click handler can recover the item.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Links;

import java.util.ArrayList;

public class LinksAdapter extends ArrayAdapter<Links> {

    private final LayoutInflater mLi;
    private final ArrayList<Links> mData;

    public LinksAdapter(Context context, int textViewResourceId,
                                  ArrayList<Links> links) {
        super(context, textViewResourceId);
        mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Held by reference; the count comes from this list, not from ArrayAdapter's storage,
        // which the constructor leaves empty.
        mData = links;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        final Links links = mData.get(position);

        if (convertView == null) {
            v = mLi.inflate(R.layout.listitem_link, parent, false);
        }
        else {
            v = convertView;
        }

        TextView tvTitle = v.findViewById(R.id.link_title);
        tvTitle.setText(links.getTitle());
        // The tag is set on every bind, so a recycled row always points at its current link rather
        // than the one it showed before.
        tvTitle.setTag(links);

        return v;
    }
}
