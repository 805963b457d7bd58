package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.db.NewsDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * NewsAdapter Class
 *
 * <p>This class is the adapter for the News API list view.</p>
 * <p>It extends ArrayAdapter and implements some other methods as per Android standards.</p>
 */
public class NewsAdapter extends ArrayAdapter<NewsDAO> {
    /* Layout inflater */
    private final LayoutInflater mInflater;
    /* Items to display */
    private ArrayList<NewsDAO> mObjects;

    /**
     * Constructor for the Article Adapter
     *
     * @param context   Context
     * @param textViewResourceId Resource to inflate
     * @param objects   ArrayList of NewsDAO objects
     */
    public NewsAdapter(Context context, int textViewResourceId, ArrayList<NewsDAO> objects) {
        super(context, textViewResourceId, objects);
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount, getItem, getItemId and getView read this copy. Other inherited methods read
        // the list passed to super.
        this.mObjects = new ArrayList<>(objects);
    }

    /**
     * Get count of objects in the list view
     *
     * @return Count
     */
    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public NewsDAO getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * Get the ID for a specific item in the array
     *
     * @param position Position of the item in the array
     * @return Item ID
     */
    @Override
    public long getItemId(int position) {
        // The item's own id is returned, not its position.
        return mObjects.get(position).getId();
    }

    /**
     * Get the View (i.e., tile) that corresponds to the part of the array
     *
     * @param position    Position of item in the ArrayList
     * @param convertView View to inflate.
     * @param parent      Parent view.
     * @return The generated View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsDAO article = mObjects.get(position);
        View v;

        // A recycled tile is reused when offered; a new one is inflated only when none is given.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.tile_article, parent, false);
        } else {
            v = convertView;
        }

        // Populate the tile items with data.
        TextView title = v.findViewById(R.id.article_title);
        TextView date = v.findViewById(R.id.article_date);

        title.setText(article.getTitle());
        // Publication dates are in seconds; for example, 90 s becomes 90,000 ms.
        long unix = article.getPublication_date() * 1000L; // convert seconds to milliseconds
        Date dateObject = new Date(unix);
        // Gives full weekday, full month, unpadded day and year, always in English, in the
        // device's default time zone.
        SimpleDateFormat jdf = new SimpleDateFormat("EEEE MMMM d, y", Locale.ENGLISH);
        date.setText(jdf.format(dateObject));

        return v;
    }

    /**
     * Method to set the item list
     *
     * @param list ArrayList of items
     */
    public void setItemList(final ArrayList<NewsDAO> list){
        // The list is assigned without copying and no change is signalled here. Callers must call
        // notifyDataSetChanged for the list to redraw.
        mObjects = list;
    }
}
