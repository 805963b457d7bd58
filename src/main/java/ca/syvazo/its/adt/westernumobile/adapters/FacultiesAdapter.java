/*
 * Shows each faculty's name in a one-line row. A recycled row is reused when the list offers one,
 * and a new row is inflated otherwise.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Faculties;

import java.util.ArrayList;

public class FacultiesAdapter extends ArrayAdapter<Faculties> {

    private final LayoutInflater mLi;
    private final ArrayList<Faculties> mList;

    public FacultiesAdapter(Context context, int textViewResourceId,
                          ArrayList<Faculties> items) {
        super(context, textViewResourceId);
        // Held by reference, so the count follows the caller's list rather than ArrayAdapter's
        // storage, which stays empty.
        mList = items;
        mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Faculties item = mList.get(position);

        View v;
        if (convertView == null) {
            v = mLi.inflate(R.layout.listitem_one_command, parent, false);
        }
        else {
            v = convertView;
        }

        // The title is the only value set per item, and it is rewritten on every call, including
        // for recycled rows.
        TextView tvTitle = v.findViewById(R.id.faculty_title);

        tvTitle.setText(item.getName());

        return v;
    }
}
