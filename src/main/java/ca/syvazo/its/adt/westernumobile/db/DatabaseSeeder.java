package ca.syvazo.its.adt.westernumobile.db;

import android.content.ContentValues;
import android.content.Context;

/**
 * Class to seed the database with standard data values through the content resolver.
 */
public class DatabaseSeeder {

    /** Context to use when inserting values to the SQLite database. */
    private final Context mCtx;

    /**
     * Default constructor.
     * @param context Context to use when inserting values to the SQLite database.
     */
    public DatabaseSeeder(Context context) {
        // Any Context works here because only its content resolver is used.
        mCtx = context;
    }

    /**
     * Inserts a single placeholder news row through the content resolver, not directly into
     * SQLite.
     */
    private void seedNews() {
        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();

        // Insert the default news item
        values.put(WesternProviderContract.NEWS_AUTHOR, "Example College");
        values.put(WesternProviderContract.NEWS_CONTENT, "Thank you for installing Example College Mobile!");
        // The date is stored in seconds. Milliseconds are divided by 1000, then 2300600 s (about
        // 26.6 days) is subtracted, so the row is dated roughly 26 days in the past.
        values.put(WesternProviderContract.NEWS_DATE, (timestamp / 1000) - 2300600L);
        values.put(WesternProviderContract.NEWS_DESCRIPTION, "When you first connect to the internet, you will get the latest Example College news!");
        values.put(WesternProviderContract.NEWS_LINK, "http://campus.example");
        values.put(WesternProviderContract.NEWS_SOURCE, "western");
        values.put(WesternProviderContract.NEWS_TITLE, "When you first connect to the internet, you will get the latest Example College news!");

        // Insert the news item into the database
        mCtx.getContentResolver().insert(WesternProviderContract.NEWS_TABLE_CONTENTURI, values);
    }

    /**
     * Seed the database with default values.
     */
    public void seed() {
        // Nothing here checks for an earlier seed row before inserting.
        seedNews();
    }
}
