/*
 * Binds rows from a database cursor to the announcement layout. Column 4 gives the title, column 1
 * gives an epoch date shown through DateParser, and column 3 is stored as the title view's tag.
 * CursorAdapter calls newView only when it needs a fresh row and calls bindView for every row
 * shown.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.util.DateParser;

public class LawNewsAdapter extends CursorAdapter{

    public LawNewsAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView tvTitle = view.findViewById(R.id.sub_text);
        TextView tvDate = view.findViewById(R.id.sub_date);

        tvTitle.setText(c.getString(4));
        tvDate.setText(DateParser.epochToString(c.getInt(1)));

        tvTitle.setTag(c.getString(3));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_westernu_announcements, parent, false);
    }
}
