/*
 * Exposes a set of SQLite tables to other app components as a ContentProvider. A UriMatcher turns
 * each path under one authority into an integer code, and insert, bulkInsert, query, update and
 * delete switch on that code to pick the table and the SQLiteDatabase call. onCreate builds the
 * inner SQLiteOpenHelper subclass. That helper creates the whole schema on a fresh database, walks
 * an older schema forward one version step at a time, drops and rebuilds on a downgrade, and turns
 * on foreign keys for writable connections. Most writes notify observers of the URI, and most
 * query cursors register on that URI so they hear those notifications. The "reset" path drops
 * every table through delete and rebuilds them through insert, and callers must run it in that
 * order.
 */
package ca.syvazo.its.adt.westernumobile.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

/**
 * WesternProvider provides a ContentProvider for the University
 * Mobile application. It supports standard CRUD operations through a SQLite
 * database
 */
public class WesternProvider extends ContentProvider {

    /**
     * Column type keywords spliced into the CREATE TABLE strings below, so each type is spelled
     * once.
     */
    private static final String TEXT_TYPE = "TEXT";
    private static final String REAL_TYPE = "REAL";
    private static final String INTEGER_TYPE = "INTEGER";
    /**
     * INTEGER PRIMARY KEY makes _id an alias for SQLite's rowid. An insert that leaves _id out
     * gets the next free id, and the row id that insert returns is that same _id.
     */
    private static final String PRIMARY_KEY_TYPE = "INTEGER PRIMARY KEY";

    /**
     * Schema for buildings, with coordinates stored as REAL. QUERY_MAP_BUILDING joins this table
     * to map_building on _id.
     */
    private static final String CREATE_BUILDINGS_TABLE_SQL = "CREATE TABLE buildings ( "
            + "_id " + PRIMARY_KEY_TYPE
            + "," + "category" + " " + TEXT_TYPE
            + "," + "description" + " " + TEXT_TYPE
            + "," + "view" + " " + INTEGER_TYPE
            + "," + "latitude" + " " + REAL_TYPE
            + "," + "longitude" + " " + REAL_TYPE
            + "," + "name" + " " + TEXT_TYPE
            + ")";

    /**
     * Schema for maps. map_building rows point at its _id, and those rows are removed with a map
     * once foreign keys are enabled in onOpen.
     */
    private static final String CREATE_MAPS_TABLE_SQL = "CREATE TABLE maps ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",name TEXT "
            + ",display_order INTEGER "
            + ",deleted_at TEXT"
            + ")";

    private static final String CREATE_MAP_BUILDING_TABLE_SQL = "CREATE TABLE map_building ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",map_id INTEGER NOT NULL REFERENCES maps(_id) ON DELETE CASCADE"
            + ",building_id INTEGER NOT NULL REFERENCES buildings(_id) ON DELETE CASCADE "
            + ")";

    /**
     * Schema for modules. query orders its cursor by list_order, and the upgrade steps reset
     * updated_at for chosen module titles.
     */
    private static final String CREATE_MODULES_TABLE_SQL = "CREATE TABLE modules ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",icon INTEGER "
            + ",list_order INTEGER "
            + ",updated_at INTEGER "
            + ",user_disable INTEGER "
            + ",global_state INTEGER "
            + ",local_state INTEGER"
            + ")";

    /**
     * Schema for news_articles. publication_date is declared INTEGER, so the column has integer
     * affinity.
     */
    private static final String CREATE_NEWS_TABLE_SQL = "CREATE TABLE news_articles ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",author TEXT "
            + ",content TEXT "
            + ",publication_date INTEGER "
            + ",description TEXT "
            + ",link TEXT "
            + ",source TEXT "
            + ",title TEXT"
            + ")";

    /**
     * Schema for images. bulkInsert has no branch for this table, so its rows arrive one at a time
     * through insert.
     */
    private static final String CREATE_IMAGES_TABLE_SQL = "CREATE TABLE images ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",is_active INTEGER "
            + ",deleted_at TEXT "
            + ",display_time TEXT "
            + ",filename TEXT "
            + ",filename_blurred TEXT"
            + ")";

    /**
     * Schema for module_images. The last upgrade step creates this table on databases made at an
     * older version.
     */
    private static final String CREATE_MODULE_IMAGES_TABLE_SQL = "CREATE TABLE module_images ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",deleted_at TEXT "
            + ",filename TEXT "
            + ",type TEXT"
            + ")";

    /**
     * Schema for bus_routes. favourite defaults to 0, so a row inserted without that key reads
     * back 0 rather than NULL.
     */
    private static final String CREATE_BUS_ROUTES_TABLE = "CREATE TABLE bus_routes ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",name TEXT "
            + ",route_id INTEGER "
            + ",brescia_kings_route INTEGER "
            + ",favourite INTEGER DEFAULT 0 "
            + ",western_route INTEGER "
            + ",deleted_at TEXT "
            + ",direction TEXT"
            + ")";

    /**
     * Each polyline group points at one bus_routes row. With foreign keys on, deleting a route
     * deletes its groups, and that delete then cascades on to the groups' polylines.
     */
    private static final String CREATE_BUS_ROUTE_POLYLINE_GROUP_TABLE = "CREATE TABLE bus_route_polyline_groups ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",route_id INTEGER REFERENCES bus_routes(_id) ON DELETE CASCADE"
            + ")";

    /**
     * One coordinate of a route polyline, tied to its group. Deleting the group, or the route
     * above it, removes these rows when foreign keys are enabled.
     */
    private static final String CREATE_BUS_ROUTE_POLYLINE_TABLE = "CREATE TABLE bus_route_polylines ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",latitude REAL "
            + ",longitude REAL "
            + ",group_id INTEGER REFERENCES bus_route_polyline_groups(_id) ON DELETE CASCADE"
            + ")";

    /**
     * Schema for restaurants, with one open and one close text column per weekday. latitude and
     * longitude have INTEGER affinity. SQLite stores a value such as 43.0 as the integer 43, but
     * keeps a value with a fractional part, such as 43.5, as REAL.
     */
    private static final String CREATE_RESTAURANTS_TABLE_SQL = "CREATE TABLE restaurants ("
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",building TEXT "
            + ",description TEXT "
            + ",eatery_name TEXT "
            + ",image TEXT "
            + ",name TEXT "
            + ",latitude " + INTEGER_TYPE + " "
            + ",longitude " + INTEGER_TYPE + " "
            + ",monday_close TEXT "
            + ",monday_open TEXT "
            + ",tuesday_close TEXT "
            + ",tuesday_open TEXT "
            + ",wednesday_close TEXT "
            + ",wednesday_open TEXT "
            + ",thursday_close TEXT "
            + ",thursday_open TEXT "
            + ",friday_close TEXT "
            + ",friday_open TEXT "
            + ",saturday_close TEXT "
            + ",saturday_open TEXT "
            + ",sunday_close TEXT "
            + ",sunday_open TEXT"
            + ")";

    private static final String CREATE_ALUMNI_EVENTS_TABLE = "CREATE TABLE alumni_events ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",description TEXT "
            + ",date INTEGER"
            + ")";

    /**
     * The alumni_gazette, alumni_news, alumni_trips and alumni_learning tables share this title,
     * description, date and link shape. Only alumni_events has no link column.
     */
    private static final String CREATE_ALUMNI_GAZETTE_TABLE = "CREATE TABLE alumni_gazette ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",description TEXT "
            + ",date INTEGER"
            + ", link TEXT)";

    private static final String CREATE_ALUMNI_NEWS_TABLE = "CREATE TABLE alumni_news ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",description TEXT "
            + ",date INTEGER"
            + ", link TEXT)";

    private static final String CREATE_ALUMNI_TRIPS_TABLE = "CREATE TABLE alumni_trips ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",description TEXT "
            + ",date INTEGER"
            + ", link TEXT)";

    private static final String CREATE_ALUMNI_LEARNING_TABLE = "CREATE TABLE alumni_learning ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",description TEXT "
            + ",date INTEGER"
            + ", link TEXT)";

    /**
     * Schema for academic_dates. western_events, disruptions and law_events below use the same
     * columns plus a description.
     */
    private static final String CREATE_ACADEMIC_DATES_TABLE = "CREATE TABLE academic_dates ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",link TEXT "
            + ",date INTEGER"
            + ")";

    private static final String CREATE_WESTERN_EVENTS_DATES_TABLE = "CREATE TABLE western_events ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",link TEXT "
            + ",date INTEGER"
            + ",description TEXT"
            + ")";

    private static final String CREATE_DISRUPTIONS_TABLE = "CREATE TABLE disruptions ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",link TEXT "
            + ",date INTEGER"
            + ",description TEXT"
            + ")";

    private static final String CREATE_MUSTANG_NEWS_TABLE = "CREATE TABLE mustang_news ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",category TEXT "
            + ",description TEXT "
            + ",date INTEGER"
            + ",image TEXT"
            + ",link TEXT"
            + ",title TEXT"
            + ")";

    /**
     * Schema for mustang_sports. start and end are INTEGER columns next to the INTEGER date.
     */
    private static final String CREATE_MUSTANG_SPORTS_TABLE = "CREATE TABLE mustang_sports ( "
            + "_id " + PRIMARY_KEY_TYPE
            + ",date INTEGER"
            + ",description TEXT"
            + ",end INTEGER"
            + ",start INTEGER"
            + ",link TEXT"
            + ",location TEXT"
            + ",opponent TEXT"
            + ",title TEXT"
            + ",logo TEXT"
            + ")";

    /**
     * franchises carries its own id and franchise_id columns beside the _id primary key, so only
     * _id takes part in the replace-on-conflict inserts.
     */
    private static final String CREATE_FRANCHISES_TABLE_SQL = "CREATE TABLE franchises ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",franchise_id INTEGER "
            + ",image_url TEXT "
            + ",id INTEGER "
            + ",latitude TEXT "
            + ",longitude TEXT "
            + ",name TEXT"
            + ")";

    private static final String CREATE_LINKS_TABLE = "CREATE TABLE links ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",link TEXT "
            + ",module_id INTEGER "
            + ",display_order INTEGER"
            + ")";

    /**
     * Full faculties schema for a fresh install. On an upgraded database, the ALTER TABLE steps in
     * the helper add the columns that came later, and those added columns must stay in step with
     * this list.
     */
    private static final String CREATE_FACULTIES_TABLE = "CREATE TABLE faculties ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",dean_email TEXT "
            + ",dean_name TEXT "
            + ",dean_office TEXT "
            + ",dean_phone TEXT"
            + ",dean_website TEXT "
            + ",departments TEXT "
            + ",description TEXT "
            + ",email TEXT "
            + ",fax TEXT "
            + ",image TEXT "
            + ",name TEXT "
            + ",phone TEXT "
            + ",website TEXT"
            + ",dean_fax TEXT"
            + ",office TEXT"
            + ",faculty_name TEXT"
            + ",sc_email TEXT"
            + ",sc_fax TEXT"
            + ",sc_name TEXT"
            + ",sc_office TEXT"
            + ",sc_phone TEXT"
            + ",sc_website TEXT"
            + ",about TEXT"
            + ",office_buildling_id TEXT"
            + ")";

    /**
     * Schema for faculties_facts: one description per row, plus an id column that is separate from
     * _id.
     */
    private static final String CREATE_FACULTIES_FACTS_TABLE = "CREATE TABLE faculties_facts ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",description TEXT"
            + ",id INTEGER"
            + ")";

    private static final String CREATE_LAW_EVENTS_TABLE = "CREATE TABLE law_events ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",link TEXT "
            + ",date INTEGER"
            + ",description TEXT"
            + ")";

    private static final String CREATE_LAW_NEWS_TABLE = "CREATE TABLE law_news ( "
            + "_id " + PRIMARY_KEY_TYPE + " "
            + ",title TEXT "
            + ",link TEXT "
            + ",date INTEGER"
            + ",description TEXT"
            + ",author TEXT"
            + ")";

    /**
     * Base of the MAP_BUILDING query. query appends the caller's selection text straight after
     * this join. Because both tables have an _id column, SELECT * returns that name twice.
     */
    private static final String QUERY_MAP_BUILDING = "SELECT * FROM buildings INNER JOIN map_building ON map_building" +
            ".building_id=buildings._id";

    /**
     * Codes that sUriMatcher returns for each registered path. Each CRUD method switches on them
     * to choose a table, so every code must stay unique.
     */
    private static final int MODULE_LIST = 1;
    private static final int NEWS = 2;
    private static final int IMAGES = 3;
    private static final int BUILDINGS = 4;
    private static final int BUS_ROUTES = 5;
    private static final int RESTAURANTS = 6;
    private static final int ALUMNI_EVENTS = 7;
    private static final int ALUMNI_GAZETTE = 8;
    private static final int ALUMNI_NEWS = 9;
    private static final int ALUMNI_TRIPS = 10;
    private static final int ALUMNI_LEARNING = 11;
    private static final int ACADEMIC_DATES = 12;
    private static final int WESTERN_EVENTS = 13;
    private static final int DISRUPTIONS = 14;
    private static final int MUSTANG_NEWS = 15;
    private static final int MUSTANG_SPORTS = 16;
    private static final int FRANCHISES = 17;
    private static final int LINKS = 18;
    private static final int EATERY_FRANCHISE = 19;
    private static final int FACULTIES = 20;
    private static final int FACULTIES_FACTS = 21;
    private static final int LAW_EVENTS = 22;
    private static final int LAW_NEWS = 23;
    /**
     * Code for the reset path. delete drops all tables and insert recreates them. query, update
     * and bulkInsert have no branch for it.
     */
    private static final int APP_RESET = 24;
    private static final int MAPS = 25;
    private static final int MAP_BUILDING = 26;
    private static final int BUS_ROUTE_POLYLINE_GROUP = 27;
    private static final int BUS_ROUTE_POLYLINE = 28;
    private static final int MODULE_IMAGES = 29;

    /**
     * Equals UriMatcher.NO_MATCH, the result for an unregistered URI. It also equals the -1 that
     * SQLiteDatabase.insert returns on failure, and insert compares row ids against it for that
     * reason. Several methods also return it as their "not handled" result.
     */
    private static final int INVALID_URI = -1;
    /**
     * Maps a match code to the MIME type that getType reports. A code with no entry, such as MAPS
     * or MODULE_IMAGES, makes getType return null.
     */
    private static final SparseArray<String> sMimeTypes = new SparseArray<String>();
    /**
     * Passing 0 sets the code for the matcher's root node. Every real path is added below under
     * one authority.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(0);

    static {
        // Each path is registered under the same authority string. A URI with another authority,
        // or with extra path segments, gets NO_MATCH, and the CRUD methods then treat it as
        // INVALID_URI.
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "modules", MODULE_LIST);
        sMimeTypes.put(MODULE_LIST, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.modules");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "news_articles", NEWS);
        sMimeTypes.put(NEWS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.news_articles");

        // images and module_images are registered together, but only IMAGES gets a MIME type.
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "images", IMAGES);
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "module_images", MODULE_IMAGES);
        sMimeTypes.put(IMAGES, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.images");

        // buildings, maps and map_building are registered here, but only BUILDINGS gets a MIME
        // type.
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "buildings", BUILDINGS);
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "maps", MAPS);
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "map_building", MAP_BUILDING);
        sMimeTypes.put(BUILDINGS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.buildings");

        // The two polyline paths share this group with bus_routes, but only BUS_ROUTES gets a MIME
        // type.
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "bus_routes", BUS_ROUTES);
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "bus_route_polyline_groups", BUS_ROUTE_POLYLINE_GROUP);
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "bus_route_polylines", BUS_ROUTE_POLYLINE);
        sMimeTypes.put(BUS_ROUTES, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.bus_routes");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "restaurants", RESTAURANTS);
        sMimeTypes.put(RESTAURANTS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.restaurants");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "alumni_events", ALUMNI_EVENTS);
        sMimeTypes.put(ALUMNI_EVENTS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.alumni_events");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "alumni_gazette", ALUMNI_GAZETTE);
        sMimeTypes.put(ALUMNI_GAZETTE, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.alumni_gazette");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "alumni_news", ALUMNI_NEWS);
        sMimeTypes.put(ALUMNI_NEWS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.alumni_news");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "alumni_trips", ALUMNI_TRIPS);
        sMimeTypes.put(ALUMNI_TRIPS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.alumni_trips");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "alumni_learning", ALUMNI_LEARNING);
        sMimeTypes.put(ALUMNI_LEARNING, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.alumni_learning");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "academic_dates", ACADEMIC_DATES);
        sMimeTypes.put(ACADEMIC_DATES, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.academic_dates");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "western_events", WESTERN_EVENTS);
        sMimeTypes.put(WESTERN_EVENTS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.western_events");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "disruptions", DISRUPTIONS);
        sMimeTypes.put(DISRUPTIONS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.disruptions");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "mustang_news", MUSTANG_NEWS);
        sMimeTypes.put(MUSTANG_NEWS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.mustang_news");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "mustang_sports", MUSTANG_SPORTS);
        sMimeTypes.put(MUSTANG_SPORTS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.mustang_sports");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "franchises", FRANCHISES);
        sMimeTypes.put(FRANCHISES, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.franchises");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "links", LINKS);
        sMimeTypes.put(LINKS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.links");

        // eatery_franchise has no table of its own. query serves it with a raw join, and the write
        // methods have no branch for it.
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "eatery_franchise", EATERY_FRANCHISE);
        sMimeTypes.put(EATERY_FRANCHISE, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.eatery_franchise");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "faculties", FACULTIES);
        sMimeTypes.put(FACULTIES, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.faculties");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "faculties_facts", FACULTIES_FACTS);
        sMimeTypes.put(FACULTIES_FACTS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.faculties_facts");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "law_events", LAW_EVENTS);
        sMimeTypes.put(LAW_EVENTS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.law_events");

        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "law_news", LAW_NEWS);
        sMimeTypes.put(LAW_NEWS, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.law_news");

        // The reset path maps to APP_RESET. Its effect depends on which CRUD method receives it.
        sUriMatcher.addURI("ca.syvazo.its.adt.westernumobile",
                "reset", APP_RESET);
        sMimeTypes.put(APP_RESET, "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile.reset");
    }

    /**
     * Set once in onCreate and shared by every CRUD method. Each call asks it for a database, so
     * the connection opens on first use and reopens after close().
     */
    private SQLiteOpenHelper mHelper;

    /**
     * Version 1 = 2015
     * Version 2 = 2016 Release A
     * Version 3 = 2016 Release B
     * Version 4 = 2020 Release A
     */
    private static final int VERSION_2015 = 1;
    /**
     * Schema versions in upgrade order. VERSION_2020_A is the current version handed to the
     * helper. A new version needs a new constant, a new upgrade step, and a branch in onUpgrade
     * that chains into the steps after it.
     */
    private static final int VERSION_2016_RELEASE_A = 2;
    private static final int VERSION_2016_RELEASE_B = 3;
    private static final int VERSION_2020_A = 4;


    /**
     * The platform instantiates the provider through this constructor. All setup waits for
     * onCreate, because the Context is available there.
     */
    public WesternProvider() {
        // Nothing to do here
    }

    /**
     * Inserts multiple rows in a single transaction.
     *
     * @param uri
     * @param valuesArray
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        // bulkInsert handles only six codes with transactions. Every other code returns
        // INVALID_URI without writing anything.
        int match = sUriMatcher.match(uri);
        if (match == INVALID_URI) {
            // An unregistered URI throws here, before any database is opened.
            throw new IllegalArgumentException("Bulk insert -- Invalid URI:" + uri);
        }
        // Each branch opens the writable database, inserts every element of valuesArray inside one
        // transaction, and returns the array length.
        switch (match) {
            case BUS_ROUTES:
                SQLiteDatabase
                        db = mHelper.getWritableDatabase();
                // One transaction makes all rows a single commit, so observers never see a
                // half-loaded table. It is also far faster than committing each insert on its own.
                db.beginTransaction();

                // The count returned is the array length. db.insert reports a failed row as -1 and
                // does not throw, so a failed row is still counted. For example, three
                // ContentValues with one rejected still return 3.
                int numRows = valuesArray.length;
                for (int i=0; i<numRows; i++) {
                    // The nullColumnHack argument "name" lets an empty ContentValues still form
                    // valid SQL, by inserting NULL into name.
                    db.insert(
                            "bus_routes",
                            "name",
                            valuesArray[i]
                    );
                }

                // Marking the transaction successful before endTransaction is what commits it.
                // Without that mark, endTransaction rolls back every insert in the batch.
                db.setTransactionSuccessful();
                db.endTransaction();
                // Observers of the bus_routes URI are notified once for the whole batch, not once
                // per row.
                getContext().getContentResolver().notifyChange(uri, null);
                return numRows;
            case MODULE_LIST:
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                numRows = valuesArray.length;
                // Same batch pattern for modules, with title as the column that receives NULL when
                // a ContentValues is empty.
                for (int i=0; i<numRows; i++) {
                    db.insert(
                            "modules",
                            "title",
                            valuesArray[i]
                    );
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return numRows;
            case BUILDINGS:
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                numRows = valuesArray.length;
                // Buildings are batch-inserted the same way. The map_building rows that reference
                // them are inserted separately through insert.
                for (int i=0; i<numRows; i++) {
                    db.insert(
                            "buildings",
                            "name",
                            valuesArray[i]
                    );
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return numRows;
            case NEWS:
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                numRows = valuesArray.length;
                // news_articles batch. It uses title as the null-column hack, while single inserts
                // in insert() use author.
                for (int i=0; i<numRows; i++) {
                    db.insert(
                            "news_articles",
                            "title",
                            valuesArray[i]
                    );
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return numRows;
            case BUS_ROUTE_POLYLINE_GROUP:
                    db = mHelper.getWritableDatabase();
                    db.beginTransaction();

                    numRows = valuesArray.length;
                    for (int i=0; i<numRows; i++) {
                        // With a null nullColumnHack, an empty ContentValues cannot form an
                        // INSERT, and that row is not stored.
                        db.insert(
                                "bus_route_polyline_groups",
                                null,
                                valuesArray[i]
                        );
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();
                // The polyline group and polyline branches commit but send no change notification,
                // so cursors registered on these URIs are not told of the new rows.
                return numRows;
            case BUS_ROUTE_POLYLINE:
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                numRows = valuesArray.length;
                for (int i=0; i<numRows; i++) {
                    db.insert(
                            "bus_route_polylines",
                            null,
                            valuesArray[i]
                    );
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                return numRows;
        }
        // Reached for codes that matched a path but have no batch branch here, such as IMAGES or
        // FACULTIES.
        return INVALID_URI;
    }

    /**
     * Closes the helper's database. Any later CRUD call reopens it, because every method asks
     * mHelper for a database again.
     */
    public void close() {
        mHelper.close();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 is the result for every path that does not return early.
        int rowCount = INVALID_URI;
        // The writable database is opened before matching, so even an unmatched URI opens a
        // connection.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            // For news_articles, observers are notified and the count is returned only when at
            // least one row was deleted. When nothing matched, control falls to the -1 return.
            case NEWS:
                rowCount = db.delete(
                        "news_articles",
                        selection,
                        selectionArgs);
                // Tell observers of change over resolver
                if (rowCount != 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return rowCount;
                }
                break;
            case MODULE_LIST:
                break;
            // images uses the same rule as news: a non-zero count is returned and notified, and a
            // zero count falls through to -1.
            case IMAGES:
                rowCount = db.delete(
                        "images",
                        selection,
                        selectionArgs);
                // Tell observers of change over resolver
                if (rowCount != 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return rowCount;
                }
                break;
            case MODULE_IMAGES:
                rowCount = db.delete(
                        "module_images",
                        selection,
                        selectionArgs);
                // Tell observers of change over resolver
                if (rowCount != 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return rowCount;
                }
                break;
            // Drops every table through a second helper instance that only provides dropTables,
            // running on the same db handle. Until insert is called with the reset URI, queries
            // against any table fail because the tables no longer exist.
            case APP_RESET:
                WesternProviderHelper helper = new WesternProviderHelper(getContext());
                helper.dropTables(db);
                break;
            // With foreign keys on, deleting buildings also deletes the map_building rows that
            // reference them.
            case BUILDINGS:
                db.delete("buildings", selection, selectionArgs);
                break;
            // With foreign keys on, this delete cascades to bus_route_polyline_groups and from
            // there to bus_route_polylines.
            case BUS_ROUTES:
                db.delete("bus_routes", selection, selectionArgs);
                break;
            case BUS_ROUTE_POLYLINE_GROUP:
                db.delete("bus_route_polyline_groups", selection, selectionArgs);
                break;

            // The plain db.delete branches from here down send no change notification and fall
            // through to the shared -1 return, so callers do not receive a row count.
            case RESTAURANTS:
                db.delete("restaurants", selection, selectionArgs);
                break;
            case ALUMNI_EVENTS:
                db.delete("alumni_events", selection, selectionArgs);
                break;
            case ALUMNI_GAZETTE:
                db.delete("alumni_gazette", selection, selectionArgs);
                break;
            case ALUMNI_NEWS:
                db.delete("alumni_news", selection, selectionArgs);
                break;
            case ALUMNI_TRIPS:
                db.delete("alumni_trips", selection, selectionArgs);
                break;
            case ALUMNI_LEARNING:
                db.delete("alumni_learning", selection, selectionArgs);
                break;
            case ACADEMIC_DATES:
                db.delete("academic_dates", selection, selectionArgs);
                break;
            case WESTERN_EVENTS:
                db.delete("western_events", selection, selectionArgs);
                break;
            case DISRUPTIONS:
                db.delete("disruptions", selection, selectionArgs);
                break;
            case MUSTANG_NEWS:
                db.delete("mustang_news", selection, selectionArgs);
                break;
            case MUSTANG_SPORTS:
                db.delete("mustang_sports", selection, selectionArgs);
                break;
            case FRANCHISES:
                db.delete("franchises", selection, selectionArgs);
                break;
            case LINKS:
                db.delete("links", null, null);
                break;
            case FACULTIES:
                db.delete("faculties", selection, selectionArgs);
                break;
            case FACULTIES_FACTS:
                db.delete("faculties_facts", selection, selectionArgs);
                break;
            case LAW_EVENTS:
                db.delete("law_events", selection, selectionArgs);
                break;
            case LAW_NEWS:
                db.delete("law_news", selection, selectionArgs);
                break;
            // Deleting maps cascades into map_building when foreign keys are enabled. Buildings
            // themselves are kept.
            case MAPS:
                db.delete("maps", selection, selectionArgs);
                break;
        }

        // Every branch that does not return early ends here, including a news, images or
        // module_images delete that matched no rows.
        return INVALID_URI;
    }

    @Override
    public String getType(Uri uri) {
        // Looks up the MIME type by match code. An unregistered URI gives -1, which has no entry,
        // so the result is null. The same happens for registered codes without a type, such as
        // MAPS or BUS_ROUTE_POLYLINE.
        return sMimeTypes.get(sUriMatcher.match(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Open a connection to the SQLite database for execution
        SQLiteDatabase db = mHelper.getWritableDatabase();

        // Retrieve the appropriate URI operation type
        // Carry out the URI specific action
        switch (sUriMatcher.match(uri)) {
            // Table: modules
            case MODULE_LIST:
                // CONFLICT_REPLACE means that values carrying an existing _id replace that row
                // instead of failing. Inserting a module with _id 5 twice leaves one row holding
                // the second values.
                long modId = db.insertWithOnConflict(
                        "modules",
                        "title",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );
                // Insert failed
                if (INVALID_URI == modId) {
                    // A -1 row id means SQLite rejected the row. For this table the failure is
                    // raised as an SQLiteException rather than returned as null.
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI is the collection URI plus the new row id. For example, row id
                // 12 turns ".../modules" into ".../modules/12".
                return Uri.withAppendedPath(uri, Long.toString(modId));
                // Table: news
            case NEWS:
                // News inserts use author as the null-column hack and replace any row with the
                // same _id.
                long newsId = db.insertWithOnConflict(
                        "news_articles",
                        "author",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == newsId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(newsId));

            case IMAGES:
                // images uses a plain insert with no conflict policy, so a duplicate _id fails. A
                // failure here breaks out to the final null return instead of throwing.
                long id = db.insert(
                        "images",
                        "_id", values);
                // Insert succeeded
                if (INVALID_URI != id) {
                    // Tell observers of change over resolver
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.withAppendedPath(uri, Long.toString(id));
                }
                break;
            case MODULE_IMAGES:
                // module_images follows the images rule: a success notifies observers and returns
                // the row URI, and a failure returns null.
                long mid = db.insert(
                        "module_images",
                        "_id", values);
                // Insert succeeded
                if (INVALID_URI != mid) {
                    // Tell observers of change over resolver
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.withAppendedPath(uri, Long.toString(mid));
                }
                break;
            case BUILDINGS:
                // From here on, most tables use the same pattern: replace on conflict, throw on
                // -1, notify observers, and return the row URI.
                long buildingId = db.insertWithOnConflict(
                        "buildings",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == buildingId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(buildingId));
            case BUS_ROUTES:
                long busId = db.insertWithOnConflict(
                        "bus_routes",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == busId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(busId));
            case BUS_ROUTE_POLYLINE_GROUP:
                // Reuses the busId variable for the group table. Unlike bus_routes, the group and
                // polyline inserts return the row URI without notifying observers.
                busId = db.insertWithOnConflict(
                        "bus_route_polyline_groups",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == busId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Return uri
                return Uri.withAppendedPath(uri, Long.toString(busId));
            case BUS_ROUTE_POLYLINE:
                busId = db.insertWithOnConflict(
                        "bus_route_polylines",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == busId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Return uri
                return Uri.withAppendedPath(uri, Long.toString(busId));
            case RESTAURANTS:
                // Restaurant rows are replaced whole on a repeated _id, so fields left out of
                // values become NULL or their defaults in the replacement row.
                long restId = db.insertWithOnConflict(
                        "restaurants",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == restId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(restId));
            case ALUMNI_EVENTS:
                long aevtId = db.insertWithOnConflict(
                        "alumni_events",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == aevtId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(aevtId));
            case ALUMNI_GAZETTE:
                long gazId = db.insertWithOnConflict(
                        "alumni_gazette",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == gazId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(gazId));
            case ALUMNI_NEWS:
                long anwsId = db.insertWithOnConflict(
                        "alumni_news",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == anwsId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(anwsId));
            case ALUMNI_TRIPS:
                long atripId = db.insertWithOnConflict(
                        "alumni_trips",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == atripId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(atripId));
            case ALUMNI_LEARNING:
                long alearnId = db.insertWithOnConflict(
                        "alumni_learning",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == alearnId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(alearnId));
            case ACADEMIC_DATES:
                long cdateId = db.insertWithOnConflict(
                        "academic_dates",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == cdateId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(cdateId));
            case WESTERN_EVENTS:
                long eventId = db.insertWithOnConflict(
                        "western_events",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == eventId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(eventId));
            case DISRUPTIONS:
                long disruptionId = db.insertWithOnConflict(
                        "disruptions",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == disruptionId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(disruptionId));
            case MUSTANG_NEWS:
                long menId = db.insertWithOnConflict(
                        "mustang_news",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == menId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(menId));
            case MUSTANG_SPORTS:
                long mesId = db.insertWithOnConflict(
                        "mustang_sports",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == mesId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(mesId));
            case FRANCHISES:
                long addId = db.insertWithOnConflict(
                        "franchises",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == addId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(addId));
            case LINKS:
                // Links are inserted one by one here. delete on the links URI clears the whole
                // table whatever selection it is given.
                long linkId = db.insertWithOnConflict(
                        "links",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == linkId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(linkId));
            case FACULTIES:
                long facId = db.insertWithOnConflict(
                        "faculties",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == facId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(facId));
            case FACULTIES_FACTS:
                long facFactId = db.insertWithOnConflict(
                        "faculties_facts",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == facFactId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(facFactId));
            case LAW_EVENTS:
                long lawEventId = db.insertWithOnConflict(
                        "law_events",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == lawEventId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(lawEventId));
            case LAW_NEWS:
                long lawNewsId = db.insertWithOnConflict(
                        "law_news",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == lawNewsId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(lawNewsId));
            case APP_RESET:
                // Recreates every table through createTables. Its CREATE TABLE statements fail on
                // tables that already exist, so this must follow a delete on the reset URI. The
                // method then returns null, because no row was inserted.
                WesternProviderHelper helper = new WesternProviderHelper(getContext());
                helper.createTables(db);
                break;
            case MAPS:
                long mapId = db.insertWithOnConflict(
                        "maps",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == mapId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(mapId));
            case MAP_BUILDING:
                // map_building rows need both map_id and building_id, because the columns are NOT
                // NULL. With foreign keys on, each id must also exist in maps and buildings or the
                // insert fails and throws here.
                long mapBuildingId = db.insertWithOnConflict(
                        "map_building",
                        "_id",
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Insert failed
                if (INVALID_URI == mapBuildingId) {
                    throw new SQLiteException("Insert error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.withAppendedPath(uri, Long.toString(mapBuildingId));
            // Unregistered URIs, and codes with no insert branch such as EATERY_FRANCHISE, return
            // null without touching the database.
            default:
                return null;
        }
        // Reached only by the images, module_images and reset branches that break out of the
        // switch.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database. The file is created or upgraded on
        // the first getReadableDatabase or getWritableDatabase call, so onCreate stays cheap and
        // returns true to mark the provider as loaded.
        mHelper = new WesternProviderHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Opens and sets up a SQLiteDatabase Object
        SQLiteDatabase database = mHelper.getReadableDatabase();
        // Initialized to a faulty cursor
        Cursor cursor = null;
        // Each table branch runs a plain single-table query, passing the caller's projection,
        // selection and arguments through unchanged, with no grouping.
        switch (sUriMatcher.match(uri)) {
            // The modules branch ignores the caller's sortOrder and always orders by list_order.
            // Its cursor is registered on the URI, so a notifyChange on that URI from insert,
            // update or bulkInsert tells the cursor's observers to reload.
            case MODULE_LIST:
                // Query the database for the proper operation
                cursor = database.query(
                        "modules",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        "list_order");
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case NEWS:
                cursor = database.query(
                        "news_articles",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            // images and module_images cursors get no notification URI, so they are not told when
            // these tables change.
            case IMAGES:
                cursor = database.query(
                        "images",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                return cursor;
            case MODULE_IMAGES:
                cursor = database.query(
                        "module_images",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                return cursor;
            // From here on, each single-table branch registers its cursor on the request URI. A
            // write that notifies that same URI reaches these cursors.
            case BUILDINGS:
                cursor = database.query(
                        "buildings",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            case MAPS:
                cursor = database.query(
                        "maps",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            case BUS_ROUTES:
                cursor = database.query(
                        "bus_routes",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            case BUS_ROUTE_POLYLINE_GROUP:
                cursor = database.query(
                        "bus_route_polyline_groups",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            case BUS_ROUTE_POLYLINE:
                cursor = database.query(
                        "bus_route_polylines",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            case RESTAURANTS:
                cursor = database.query(
                        "restaurants",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ALUMNI_EVENTS:
                cursor = database.query(
                        "alumni_events",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ALUMNI_GAZETTE:
                cursor = database.query(
                        "alumni_gazette",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ALUMNI_NEWS:
                cursor = database.query(
                        "alumni_news",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ALUMNI_TRIPS:
                cursor = database.query(
                        "alumni_trips",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ALUMNI_LEARNING:
                cursor = database.query(
                        "alumni_learning",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ACADEMIC_DATES:
                cursor = database.query(
                        "academic_dates",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case WESTERN_EVENTS:
                cursor = database.query(
                        "western_events",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case DISRUPTIONS:
                cursor = database.query(
                        "disruptions",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case MUSTANG_NEWS:
                cursor = database.query(
                        "mustang_news",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case MUSTANG_SPORTS:
                cursor = database.query(
                        "mustang_sports",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case FRANCHISES:
                cursor = database.query(
                        "franchises",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case LINKS:
                cursor = database.query(
                        "links",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case FACULTIES:
                cursor = database.query(
                        "faculties",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case FACULTIES_FACTS:
                cursor = database.query(
                        "faculties_facts",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case LAW_EVENTS:
                cursor = database.query(
                        "law_events",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case LAW_NEWS:
                cursor = database.query(
                        "law_news",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case EATERY_FRANCHISE:
                cursor = database.rawQuery("SELECT * FROM table_a a INNER JOIN table_b b ON a.id=b.other_id WHERE " +
                                "b.property_id=? ",
                        selectionArgs);
                // Register content watcher
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            // The selection text is appended directly after the join string, so it must begin with
            // whitespace and its own clause, for example " WHERE map_building.map_id=?". This
            // cursor has no notification URI.
            case MAP_BUILDING:
                cursor = database.rawQuery(
                        QUERY_MAP_BUILDING + selection,
                        selectionArgs);
                return cursor;
            // An unregistered URI throws instead of returning a cursor.
            case INVALID_URI:
                // If uri wasn't recognized, an exception is thrown
                throw new IllegalArgumentException("Query -- Invalid URI:" + uri);
            // Matched codes without a query branch, such as APP_RESET, return the null cursor.
            default:
                // Cursor is already set to a faulty value
                break;
        }
        // Default implementation returns a faulty cursor
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        // Only modules, images and bus_routes can be updated through this provider. Every other
        // URI gets -1.
        int rowsAltered = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Carry out the URI specific action
        switch (sUriMatcher.match(uri)) {
            // Table: modules
            case MODULE_LIST:
                // An update that changes zero rows counts as a failure. For example, a where of
                // "_id=?" with {"99"} and no row 99 throws instead of returning 0.
                rowsAltered = db.update(
                        "modules",
                        values,
                        where,
                        whereArgs);
                // Update failed
                if (0 == rowsAltered) {
                    throw new SQLiteException("Update error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsAltered;

            // images follows the modules rule: zero rows throws, otherwise observers are notified
            // and the count is returned.
            case IMAGES:
                rowsAltered = db.update(
                        "images",
                        values,
                        where,
                        whereArgs);
                // Update failed
                if (0 == rowsAltered) {
                    throw new SQLiteException("Update error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsAltered;

            // bus_routes updates, such as changing favourite, notify observers of the bus_routes
            // URI, so registered route cursors reload.
            case BUS_ROUTES:
                rowsAltered = db.update(
                        "bus_routes",
                        values,
                        where,
                        whereArgs);
                // Update failed
                if (0 == rowsAltered) {
                    throw new SQLiteException("Update error:" + uri);
                }
                // Tell observers of change over resolver
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsAltered;

            case INVALID_URI:
                // Nothing to be done
                break;
            // Uri wasn't recognized
            default:
                // Registered codes with no update branch, such as NEWS, also end at the -1 return
                // without touching the database.
                break;
        }
        // Return -1 for all other cases
        return INVALID_URI;
    }

    /**
     * Allows opening databases through a requested version
     */
    private class WesternProviderHelper extends SQLiteOpenHelper {
        /**
         * Passing the current version number makes SQLiteOpenHelper compare it with the version
         * stored in the file on first open. It calls onCreate for a new file, onUpgrade for a
         * lower stored version, and onDowngrade for a higher one.
         */
        WesternProviderHelper(Context context) {
            super(context, "western_u_mobile.db", null, VERSION_2020_A);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet. SQLiteOpenHelper then records
            // the current version, so onUpgrade is not run on this file afterwards.
            createTables(db);

        }

        /**
         * None of these statements use IF NOT EXISTS, so each throws if its table is present. This
         * method is only safe on an empty database or after dropTables, as in the reset and
         * downgrade paths.
         */
        public void createTables(SQLiteDatabase db) {
            /**
             * Preparing Modules Table
             * | ID | Title | Icon | List_Order | Updated_At | User_Disable
             * | Global_State | Local_State |
             * */
            db.execSQL(CREATE_MODULES_TABLE_SQL);
            /**
             * Preparing News Articles Table
             * |ID| Author | Content | Publication_Date | Description | Link
             * | Source
             * | Title|
             */
            db.execSQL(CREATE_NEWS_TABLE_SQL);

            // Parent tables come before the tables that reference them: maps and buildings before
            // map_building, and bus_routes before its groups and polylines.
            db.execSQL(CREATE_IMAGES_TABLE_SQL);
            db.execSQL(CREATE_MODULE_IMAGES_TABLE_SQL);
            db.execSQL(CREATE_BUILDINGS_TABLE_SQL);
            db.execSQL(CREATE_MAPS_TABLE_SQL);
            db.execSQL(CREATE_MAP_BUILDING_TABLE_SQL);
            db.execSQL(CREATE_BUS_ROUTES_TABLE);
            db.execSQL(CREATE_BUS_ROUTE_POLYLINE_GROUP_TABLE);
            db.execSQL(CREATE_BUS_ROUTE_POLYLINE_TABLE);
            db.execSQL(CREATE_RESTAURANTS_TABLE_SQL);
            db.execSQL(CREATE_ALUMNI_EVENTS_TABLE);
            db.execSQL(CREATE_ALUMNI_GAZETTE_TABLE);
            db.execSQL(CREATE_ALUMNI_NEWS_TABLE);
            db.execSQL(CREATE_ALUMNI_TRIPS_TABLE);
            db.execSQL(CREATE_ALUMNI_LEARNING_TABLE);
            db.execSQL(CREATE_ACADEMIC_DATES_TABLE);
            db.execSQL(CREATE_WESTERN_EVENTS_DATES_TABLE);
            db.execSQL(CREATE_DISRUPTIONS_TABLE);
            db.execSQL(CREATE_MUSTANG_NEWS_TABLE);
            db.execSQL(CREATE_MUSTANG_SPORTS_TABLE);
            db.execSQL(CREATE_FRANCHISES_TABLE_SQL);
            db.execSQL(CREATE_LINKS_TABLE);
            db.execSQL(CREATE_FACULTIES_TABLE);
            db.execSQL(CREATE_FACULTIES_FACTS_TABLE);
            db.execSQL(CREATE_LAW_EVENTS_TABLE);
            db.execSQL(CREATE_LAW_NEWS_TABLE);
        }

        /**
         * IF EXISTS lets each statement succeed even when a table is already gone, so a reset can
         * run again without error.
         */
        public void dropTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS modules");

            db.execSQL("DROP TABLE IF EXISTS news_articles");

            db.execSQL("DROP TABLE IF EXISTS western_events");

            db.execSQL("DROP TABLE IF EXISTS images");

            db.execSQL("DROP TABLE IF EXISTS module_images");
            
            // map_building goes before buildings and maps, so no link rows remain to be removed
            // when those tables are dropped.
            db.execSQL("DROP TABLE IF EXISTS map_building");
            
            db.execSQL("DROP TABLE IF EXISTS buildings");
            
            db.execSQL("DROP TABLE IF EXISTS maps");
            
            // bus_routes goes before its child tables. With foreign keys on, dropping it first
            // runs an implicit delete that cascades into the groups and polylines, and those
            // tables are then dropped anyway.
            db.execSQL("DROP TABLE IF EXISTS bus_routes");

            db.execSQL("DROP TABLE IF EXISTS bus_route_polyline_groups");
            
            db.execSQL("DROP TABLE IF EXISTS bus_route_polylines");

            db.execSQL("DROP TABLE IF EXISTS restaurants");

            db.execSQL("DROP TABLE IF EXISTS alumni_events");

            db.execSQL("DROP TABLE IF EXISTS alumni_gazette");

            db.execSQL("DROP TABLE IF EXISTS alumni_news");

            db.execSQL("DROP TABLE IF EXISTS alumni_trips");

            db.execSQL("DROP TABLE IF EXISTS alumni_learning");

            db.execSQL("DROP TABLE IF EXISTS academic_dates");

            db.execSQL("DROP TABLE IF EXISTS disruptions");

            db.execSQL("DROP TABLE IF EXISTS mustang_news");

            db.execSQL("DROP TABLE IF EXISTS mustang_sports");

            db.execSQL("DROP TABLE IF EXISTS franchises");

            db.execSQL("DROP TABLE IF EXISTS links");

            db.execSQL("DROP TABLE IF EXISTS faculties");

            db.execSQL("DROP TABLE IF EXISTS faculties_facts");

            db.execSQL("DROP TABLE IF EXISTS law_events");

            db.execSQL("DROP TABLE IF EXISTS law_news");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logs the version pair before any schema change, so the log shows which upgrade path
            // ran.
            Log.w(WesternProviderHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion);
            // Each branch runs every step from the stored version up to the current one, then
            // returns. For example, a version 2 database runs the version 2 to 3 step and then the
            // 3 to 4 step. SQLiteOpenHelper runs onUpgrade inside a transaction, so a failing step
            // rolls back the whole upgrade and leaves the stored version unchanged.
            if (oldVersion == VERSION_2015) {
                upgradeFrom2015To2016ReleaseA(db);
                updatedFromFrom2016ReleaseATo2016ReleaseB(db);
                updatedFromFrom2016ReleaseBTo2020ReleaseA(db);
                return;
            }
            if (oldVersion == VERSION_2016_RELEASE_A) {
                updatedFromFrom2016ReleaseATo2016ReleaseB(db);
                updatedFromFrom2016ReleaseBTo2020ReleaseA(db);
                return;
            }
            // A database already at version 3 needs only the last step. A stored version that
            // matches none of these branches gets no schema change.
            if (oldVersion == VERSION_2016_RELEASE_B) {
                updatedFromFrom2016ReleaseBTo2020ReleaseA(db);
                return;
            }
        }

        /**
         * Upgrades the schema from version 1 to version 2
         * @param db
         */
        private void upgradeFrom2015To2016ReleaseA(SQLiteDatabase db) {
            // Adds the columns that version 2 brought to links and faculties. Their names and
            // types match the CREATE statements, so upgraded and fresh databases have the same
            // columns.
            db.execSQL("ALTER TABLE links ADD COLUMN display_order INTEGER");

            db.execSQL("ALTER TABLE faculties ADD COLUMN office TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN faculty_name TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN website TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN dean_website TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN dean_fax TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN sc_website TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN sc_name TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN sc_phone TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN sc_fax TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN sc_office TEXT");
            db.execSQL("ALTER TABLE faculties ADD COLUMN sc_email TEXT");
            // Sets updated_at to 0 on the module row titled 'Faculties', which gives that row the
            // lowest possible updated_at value.
            db.execSQL("UPDATE modules SET updated_at=0 WHERE title='Faculties'");
        }

        private void updatedFromFrom2016ReleaseATo2016ReleaseB(SQLiteDatabase db) {
            // Version 3 adds the about column, creates maps and map_building, and rebuilds the bus
            // tables.
            db.execSQL("ALTER TABLE faculties ADD COLUMN about TEXT");

            db.execSQL(CREATE_MAPS_TABLE_SQL);
            db.execSQL(CREATE_MAP_BUILDING_TABLE_SQL);

            // bus_routes is dropped and recreated, not altered, so every stored route is lost and
            // the table comes back in the current shape with the favourite default.
            db.execSQL("DROP table bus_routes");
            db.execSQL(CREATE_BUS_ROUTES_TABLE);
            db.execSQL(CREATE_BUS_ROUTE_POLYLINE_GROUP_TABLE);
            db.execSQL(CREATE_BUS_ROUTE_POLYLINE_TABLE);
            // Sets updated_at to 0 on the module rows titled 'Maps', 'Bus Info' or 'Faculties',
            // matching the tables this step rebuilt or widened.
            db.execSQL("UPDATE modules"
                    + " SET updated_at=0"
                    + " WHERE title='Maps'"
                    + " OR title='Bus Info'"
                    + " OR title='Faculties'");
        }

        private void updatedFromFrom2016ReleaseBTo2020ReleaseA(SQLiteDatabase db) {
            // Version 4 adds office_buildling_id to faculties and creates the module_images table,
            // which did not exist before this version.
            db.execSQL(
                    "ALTER TABLE faculties"
                            + " ADD COLUMN "
                            + "office_buildling_id"
                            + " INTEGER"
            );
            db.execSQL(CREATE_MODULE_IMAGES_TABLE_SQL);
        }


        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrades do not migrate data. Every table is dropped and the schema is rebuilt
            // empty at the helper's version.
            Log.w(WesternProviderHelper.class.getName(),
                    "Downgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all the existing data");
            // Dropping first is needed because onCreate calls createTables, whose CREATE TABLE
            // statements fail on existing tables.
            dropTables(db);
            onCreate(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Runs on every open, after any create, upgrade or downgrade.
            super.onOpen(db);
            if (!db.isReadOnly()) {
                // Enable foreign key constraints
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }
    }
}
