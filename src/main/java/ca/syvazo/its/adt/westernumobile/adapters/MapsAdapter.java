package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;

/**
 * Rows of the maps drawer, one per map, showing its name. The cursor holds the maps table's _id,
 * so getItemId gives the map id.
 */
public class MapsAdapter extends CursorAdapter {

    public MapsAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        ((TextView) view).setText(c.getString(c.getColumnIndexOrThrow("name")));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_maps_item, parent, false);
    }
}
