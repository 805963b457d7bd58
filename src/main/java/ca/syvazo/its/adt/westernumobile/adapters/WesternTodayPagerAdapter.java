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
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import ca.syvazo.its.adt.westernumobile.NewsArticleActivity;
import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.db.ModuleItem;
import ca.syvazo.its.adt.westernumobile.db.NewsDAO;
import ca.syvazo.its.adt.westernumobile.models.Announcements;
import ca.syvazo.its.adt.westernumobile.models.Events;
import ca.syvazo.its.adt.westernumobile.models.WeatherDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <h1>WesternTodayPagerAdapter Class</h1>
 * <p>This class is the pager adapter that creates and inflates each card view based on the type of data it is.</p>
 */
public class WesternTodayPagerAdapter extends PagerAdapter {
    private final Context mCtx;
    private final LayoutInflater mVi;
    /**
     * The list is kept by reference, so the count follows the caller's list.
     */
    private final List<ModuleItem> mData;

    /**
     * Constructor for the Pager Adapter
     *
     * @param context Context
     * @param items   Item list
     */
    public WesternTodayPagerAdapter(final Context context, final List<ModuleItem> items) {
        mCtx = context;
        mData = items;
        mVi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // All four tile layouts must have a RelativeLayout root, or this cast throws
        // ClassCastException.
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
        // The type string picks both the layout and the cast. "announcement" must be an
        // Announcements, "event" an Events, "news" a NewsDAO and "weather" a WeatherDAO, or the
        // cast fails. Other types fall through.
        switch (mData.get(position).getType()) {
            case "announcement":
                View viewAnnouncement;
                final Announcements announcements = (Announcements) mData.get(position);

                // initiate a different xml based on the "importance" of an announcement
                if (announcements.getImportant() == 0) {
                    // With a null parent, the layout_ attributes on the tile's root are dropped,
                    // and the container's defaults apply when it is added.
                    viewAnnouncement = mVi.inflate(R.layout.tile_information, null);
                } else {
                    viewAnnouncement = mVi.inflate(R.layout.tile_important_announcement, null);
                }

                // Only announcement and weather pages are tagged with their type.
                viewAnnouncement.setTag("announcement");

                final TextView announcement = viewAnnouncement.findViewById(R.id.information);
                announcement.setEllipsize(TextUtils.TruncateAt.END);
                announcement.setMaxLines(5);
                announcement.setText(announcements.getAnnouncement());

                viewAnnouncement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty link makes the tap do nothing. getLink must not return null.
                        if (!announcements.getLink().isEmpty()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(announcements.getLink()));
                            mCtx.startActivity(browserIntent);
                        }
                    }
                });
                container.addView(viewAnnouncement);
                return viewAnnouncement;
            case "event":
                // Creating event card objects based on module items.
                // Populating the card view with the event information.
                final Events event = (Events) mData.get(position);

                // Inflating tile event XML file
                View viewEvent = mVi.inflate(R.layout.tile_event, null);

                // The tap opens the event link, as the announcement's does, if there is one.
                viewEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!event.getLink().isEmpty()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(event.getLink()));
                            mCtx.startActivity(browserIntent);
                        }
                    }
                });

                final TextView title = viewEvent.findViewById(R.id.event_title);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setMaxLines(2);
                title.setText(event.getTitle());

                final TextView date = viewEvent.findViewById(R.id.event_date);
                // Event dates are in seconds; for example, 90 s becomes 90,000 ms.
                long unix = event.getDate() * 1000L; // convert seconds to milliseconds
                Date dateObject = new Date(unix);
                SimpleDateFormat jdf = new SimpleDateFormat("EEEE MMMM d, y", Locale.ENGLISH);
                date.setText(jdf.format(dateObject));

                TextView description = viewEvent.findViewById(R.id.event_content);
                description.setEllipsize(TextUtils.TruncateAt.END);
                description.setMaxLines(2);
                description.setText(event.getDescription());

                container.addView(viewEvent);

                return viewEvent;
            case "news":
                // Creating news card objects based on module items.
                // Populating the card view with the news information.
                final NewsDAO news = (NewsDAO) mData.get(position);

                // Inflating tile news XML file
                View viewNews = mVi.inflate(R.layout.tile_news_western_today, null);

                viewNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the article inside the app. The id is put as a long extra, so the
                        // reader of "id" must use a long getter.
                        Intent articleIntent = new Intent(mCtx, NewsArticleActivity.class);
                        articleIntent.putExtra("id", (long) news.getId());
                        // The transition call casts mCtx, so it must be an Activity.
                        mCtx.startActivity(articleIntent);
                        ((Activity) mCtx).overridePendingTransition(R.anim.slide_in_left, R.anim.zoom_exit);
                    }
                });

                ImageView icon = viewNews.findViewById(R.id.news_icon_source);

                // The match ignores case, and any other source shows the Gazette icon. Western
                // sets the image drawable while Gazette sets the background; each page is freshly
                // inflated, so the two never mix.
                if (news.getSource().equalsIgnoreCase("western")) {
                    icon.setImageDrawable(ContextCompat.getDrawable(mCtx, R.drawable.ic_article_western));
                } else {
                    icon.setBackgroundResource(R.drawable.ic_article_gazette);
                }

                final TextView titleNews = viewNews.findViewById(R.id.news_title);
                titleNews.setEllipsize(TextUtils.TruncateAt.END);
                titleNews.setMaxLines(2);
                titleNews.setText(news.getTitle());

                final TextView dateNews = viewNews.findViewById(R.id.news_date);
                long unixNews = news.getPublication_date() * 1000L; // convert seconds to milliseconds
                Date dateObjectNews = new Date(unixNews);
                SimpleDateFormat jdfNews = new SimpleDateFormat("EEEE MMMM d, y", Locale.ENGLISH);
                dateNews.setText(jdfNews.format(dateObjectNews));

                TextView descriptionNews = viewNews.findViewById(R.id.news_content);
                descriptionNews.setEllipsize(TextUtils.TruncateAt.END);
                descriptionNews.setMaxLines(2);
                descriptionNews.setText(news.getDescription());

                container.addView(viewNews);

                return viewNews;
            case "weather":
                final WeatherDAO weather = (WeatherDAO) mData.get(position);

                // inflate the weather tile
                View viewWeather = mVi.inflate(R.layout.tile_home_weather, null);
                viewWeather.setTag("weather");

                // populate the weather information
                final TextView tempText = viewWeather.findViewById(R.id.weather_text);
                // Both strings are parsed as doubles and rounded to whole numbers: "21.6" shows 22
                // ℃ and "-0.4" shows 0 ℃. A non-numeric value throws NumberFormatException.
                tempText.setText(Math.round(Double.parseDouble(weather.getTemperature())) + " ℃");
                final TextView windText = viewWeather.findViewById(R.id.wind_speed);
                windText.setText(Math.round(Double.parseDouble(weather.getWindSpeed())) + " Km/h");
                final TextView windDirectionText = viewWeather.findViewById(R.id.wind_direction);
                windDirectionText.setText(weather.getWindDirection());

                // populate the correct icon based on the icon code
                final ImageView weatherIcon = viewWeather.findViewById(R.id.weather_icon);
                // Several codes share a drawable: 03x uses 02x, 04n/09n/10n/11n/13n use their "d"
                // drawable, 50x uses 09d, and unknown codes fall back to 01d.
                switch (weather.getIcon()) {
                    case "01d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_01d);
                        break;
                    case "01n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_01n);
                        break;
                    case "02d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_02d);
                        break;
                    case "02n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_02n);
                        break;
                    case "03d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_02d);
                        break;
                    case "03n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_02n);
                        break;
                    case "04d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_04d);
                        break;
                    case "04n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_04d);
                        break;
                    case "09d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_09d);
                        break;
                    case "09n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_09d);
                        break;
                    case "10d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_10d);
                        break;
                    case "10n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_10d);
                        break;
                    case "11d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_11d);
                        break;
                    case "11n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_11d);
                        break;
                    case "13d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_13d);
                        break;
                    case "13n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_13d);
                        break;
                    case "50d":
                        weatherIcon.setBackgroundResource(R.drawable.ic_09d);
                        break;
                    case "50n":
                        weatherIcon.setBackgroundResource(R.drawable.ic_09d);
                        break;
                    default:
                        weatherIcon.setBackgroundResource(R.drawable.ic_01d);
                        break;
                }

                container.addView(viewWeather);
                return viewWeather;
        }
        return null;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is required
     * for a PagerAdapter to function properly.
     *
     * @param view     Page View to check for association with object key
     * @param object   Object to check for association with view
     * @return True if view is associated with the key object object
     */
    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // Pages are their own keys, because instantiateItem returns the view it added.
        return view == object;
    }
}
