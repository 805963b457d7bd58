/*
 * Binds news rows from a cursor to the announcement layout. The title comes from column 6 and an
 * epoch date from column 2, formatted by DateParser, and column 5 is stored as the title view's
 * tag. CursorAdapter calls newView only when no row can be reused and calls bindView for each row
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

public class MustangsNewsAdapter extends CursorAdapter {

    public MustangsNewsAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView tvTitle = view.findViewById(R.id.sub_text);
        TextView tvDate = view.findViewById(R.id.sub_date);

        tvTitle.setText(c.getString(6));

        tvDate.setText(DateParser.epochToString(c.getInt(2)));
        tvTitle.setTag(c.getString(5));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_westernu_announcements, parent, false);
    }
}
