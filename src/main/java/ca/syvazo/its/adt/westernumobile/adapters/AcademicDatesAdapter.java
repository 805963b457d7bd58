/*
 * Builds list rows for academic date entries in two forms. An entry whose title is "section" in
 * any letter case becomes a clickable header that shows its link text and opens that link through
 * an ACTION_VIEW intent. Every other entry becomes a disabled row with its title and a date
 * formatted from its epoch value. Rows are read from the list handed to the constructor, not from
 * ArrayAdapter's own storage.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.AcademicDates;
import ca.syvazo.its.adt.westernumobile.util.DateParser;

import java.util.ArrayList;

public class AcademicDatesAdapter extends ArrayAdapter<AcademicDates> {

    private final LayoutInflater mLi;
    private final ArrayList<AcademicDates> mDates;
    private final Context mContext;

    public AcademicDatesAdapter(Context context, int textViewResourceId,
                                  ArrayList<AcademicDates> dates) {
        super(context, textViewResourceId);
        mDates = dates;
        mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes from the caller's list, which is held by reference, so adding to that
        // list and notifying the adapter changes the rows shown.
        return mDates.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        final AcademicDates dates = mDates.get(position);

        // Each call inflates a fresh view and never reuses convertView, so a row's layout always
        // matches its entry kind.
        if (dates.getTitle().equalsIgnoreCase("section")) {
            v = mLi.inflate(R.layout.listitem_list_header, parent, false);

            TextView tvTitle = v.findViewById(R.id.query);
            tvTitle.setText(dates.getLink());

            v.setEnabled(true);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(dates.getLink()));
                    mContext.startActivity(i);
                }
            });
        }
        else {
            v = mLi.inflate(R.layout.listitem_westernu_announcements, parent, false);

            TextView tvTitle = v.findViewById(R.id.sub_text);
            tvTitle.setText(dates.getTitle());

            TextView tvDate = v.findViewById(R.id.sub_date);
            tvDate.setText(DateParser.epochToString(dates.getDate()));

            v.setEnabled(false);

            v.setTag(dates);
            }

        return v;
    }
}
