package ca.syvazo.its.adt.westernumobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Mustangs;
import ca.syvazo.its.adt.westernumobile.util.DateParser;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * <h1>MustangsPagerAdapter Class</h1>
 * <p>This class is the pager adapter that creates and inflates each card view based on the type of data it is.</p>
 */
public class MustangsPagerAdapter extends PagerAdapter {
    /**
     * The list is kept by reference, not copied, so the page count always follows the caller's
     * list size.
     */
    private final LayoutInflater mLi;
    private final ArrayList<Mustangs> mData;
    private final Context mCtx;

    /**
     * Constructor for the Pager Adapter
     *
     * @param data Item list
     * @param ctx  Context
     */
    public MustangsPagerAdapter(ArrayList<Mustangs> data, Context ctx) {
        mData = data;
        // The inflater is fetched once here and reused for every page.
        mLi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCtx = ctx;
    }

    /**
     * Method used to destroy the View at the provided position.
     *
     * @param container The containing View in which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by instantiateItem(View, int).
     */
    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        // The cast assumes every page root inflated below is a RelativeLayout; a layout with
        // another root type would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Get the number of views available. Return the length of the size of the list
     * of type Object in which the data is stored based on the type of tile.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Method used to create and inflate the correct view based on the type of tile
     * it will be.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns Object representing the new page. This does not need to be a
     * View, but can be some other container of the page.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Only the "news" and "sport" types produce a page; any other type falls through. A null
        // type throws NullPointerException, because switching on a null string does.
        switch (mData.get(position).getType()) {
            case "news":
                final Mustangs item = mData.get(position);
                // attachToRoot is false so inflate returns the page itself rather than the
                // container. addView below attaches it once, and isViewFromObject can match it by
                // identity.
                final View viewNews = mLi.inflate(R.layout.item_mustangs_new, container, false);

                final TextView titleNews = viewNews.findViewById(R.id.title_news);
                final TextView dateNews = viewNews.findViewById(R.id.date_news);
                TextView descriptionNews = viewNews.findViewById(R.id.description_news);

                titleNews.setText(item.getTitle());
                dateNews.setText(DateParser.epochToString(item.getDate()));
                descriptionNews.setText(item.getDescription());

                // Long descriptions stop at four lines and end with an ellipsis.
                descriptionNews.setMaxLines(4);
                descriptionNews.setEllipsize(TextUtils.TruncateAt.END);

                // A tap hands the item's link to whatever app handles ACTION_VIEW.
                viewNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(item.getLink()));
                        // The transition call after startActivity casts mCtx, so the adapter must
                        // be built with an Activity context or a tap throws ClassCastException.
                        mCtx.startActivity(browserIntent);
                        ((Activity) mCtx).overridePendingTransition(R.anim.slide_in_left, R.anim.zoom_exit);
                    }
                });
                container.addView(viewNews);
                return viewNews;
            case "sport":
                final Mustangs itemSport = mData.get(position);
                final View viewSport = mLi.inflate(R.layout.tile_mustangs_upcoming, container, false);

                TextView titleSport = viewSport.findViewById(R.id.title_sport);
                TextView locationSport = viewSport.findViewById(R.id.location_sports);
                TextView dateSport = viewSport.findViewById(R.id.date_sport);
                TextView timeSport = viewSport.findViewById(R.id.time_sport);

                ImageView home = viewSport.findViewById(R.id.home_team_icon);
                ImageView opponent = viewSport.findViewById(R.id.visiting_team_icon);

                titleSport.setText(itemSport.getTitle());

                // Empty icon URLs are skipped, so the image view keeps what the layout defines.
                // getHome and getOpponent must not return null.
                if (!itemSport.getHome().isEmpty()) {
                    Picasso.with(mCtx)
                            .load(itemSport.getHome())
                            .into(home);
                }
                if (!itemSport.getOpponent().isEmpty()) {
                    Picasso.with(mCtx)
                            .load(itemSport.getOpponent())
                            .into(opponent);
                }

                locationSport.setText(itemSport.getLocation());
                dateSport.setText(DateParser.epochToString(itemSport.getDate()));
                // The link is only stored as the title's tag; sport pages get no click listener
                // here.
                titleSport.setTag(itemSport.getLink());

                // The formatted start time is shown with a trailing space.
                timeSport.setText(DateParser.epochToStringHours(itemSport.getStartTime()) + " ");

                container.addView(viewSport);
                return viewSport;
        }
        return null;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is required
     * for a PagerAdapter to function properly.
     *
     * @param view     Page View to check for association with object
     * @param object   Object to check for association with view
     * @return True if view is associated with the key object object
     */
    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // Pages are their own keys, because instantiateItem returns the view it added.
        return view == object;
    }
}
