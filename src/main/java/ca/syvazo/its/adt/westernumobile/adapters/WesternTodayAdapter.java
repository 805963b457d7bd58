package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.db.ModuleItem;
import ca.syvazo.its.adt.westernumobile.db.NewsDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * <h1>WesternTodayAdapter Class</h1>
 * <p>This class is the adapter for the News API list view.</p>
 */
public class WesternTodayAdapter extends ArrayAdapter<ModuleItem> {
    /**
     * Held by reference; this is the same list passed to super.
     */
    private final ArrayList<ModuleItem> mNewsItems;
    private LayoutInflater mVi;

    /**
     * Constructor for the Western Today Adapter
     *
     * @param ctx Context
     * @param newsItems ArrayList of module items (NewsDAO objects)
     */
    public WesternTodayAdapter(final Context ctx, final ArrayList<ModuleItem> newsItems) {
        super(ctx, 0, newsItems);

        mNewsItems = newsItems;

        if (mVi == null) {
            mVi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Get count of objects in the list view.
     *
     * @return Count
     */
    @Override
    public int getCount() {
        return mNewsItems.size();
    }

    /**
     * Get the ID for a specific item in the array.
     *
     * @param position Position of the item in the array
     * @return Item ID
     */
    @Override
    public long getItemId(final int position) {
        // Every item must be a NewsDAO, or this cast throws ClassCastException.
        NewsDAO newsDAO = (NewsDAO) mNewsItems.get(position);
        return newsDAO.getId();
    }

    /**
     * Get the View (i.e., tile) that corresponds to the part of the array
     *
     * @param pos         Position of item in the ArrayList
     * @param convertView View to inflate.
     * @param parent      Parent view.
     * @return The generated View
     */
    @NonNull
    @Override
    public View getView(final int pos, final View convertView, @NonNull final ViewGroup parent) {
        // returns the news DAO from the array
        final NewsDAO article = (NewsDAO) mNewsItems.get(pos);

        // returns a blank modules item if the id of the module item is equal to -1
        if (article.getId() == -1) {
            View itemView = mVi.inflate(R.layout.tile_blank_modules_item, parent, false);

            // Listeners are removed and long press is disabled so the placeholder reacts to
            // neither tap nor long press.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            itemView.setLongClickable(false);

            return itemView;
        }

        // returns the populated News Tile item view
        View itemView = mVi.inflate(R.layout.tile_news, parent, false);

        final TextView title = itemView.findViewById(R.id.title);
        title.setText(article.getTitle());

        ImageView sourceIcon = itemView.findViewById(R.id.icon_source);
        String source = article.getSource();
        // Matching is case-sensitive. Any other source leaves the icon unset, and a null source
        // throws NullPointerException.
        switch (source) {
            case "western":
                sourceIcon.setBackgroundResource(R.drawable.ic_article_western);
                break;
            case "gazette":
                sourceIcon.setBackgroundResource(R.drawable.ic_article_gazette);
                break;
        }

        TextView date = itemView.findViewById(R.id.date);
        // Publication dates are in seconds; for example, 90 s becomes 90,000 ms.
        long unix = article.getPublication_date() * 1000L; // convert seconds to milliseconds
        Date dateObject = new Date(unix);
        SimpleDateFormat jdf = new SimpleDateFormat("EEEE MMMM d, y", Locale.ENGLISH);
        date.setText(jdf.format(dateObject));

        return itemView;
    }
}
