/*
 * Lists items by title using the view-holder pattern. When a new row is inflated, its title view
 * is stored in the row's tag. Recycled rows fetch that view back from the tag instead of searching
 * the layout again.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Lists;

import java.util.ArrayList;

public class MustangsAdapter extends ArrayAdapter<Lists> {

    private final Context mContext;
    private final ArrayList<Lists> mMustangs;

    public MustangsAdapter(Context context, int textViewResourceId, ArrayList<Lists> mustangs) {
        // The same list goes to ArrayAdapter and is kept here, so the inherited count and this
        // adapter's getView read the same entries.
        super(context, textViewResourceId, mustangs);
        this.mContext = context;
        this.mMustangs = mustangs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View rowView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.listitem_one_menu_title_only, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.title = rowView.findViewById(R.id.nav_title);

            rowView.setTag(viewHolder);
        } else {
            // reuse the recycled row
            rowView = convertView;
            // The tag set when the row was first inflated holds its ViewHolder.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Fill the title
        Lists mustangs = mMustangs.get(position);

        viewHolder.title.setText(mustangs.getTitle());

        return rowView;
    }

    static class ViewHolder {
        protected ImageView icon;
        TextView title;
    }
}
