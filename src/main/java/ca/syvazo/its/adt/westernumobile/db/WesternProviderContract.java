package ca.syvazo.its.adt.westernumobile.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A simple database contract class that defines the database schema and commonly used paths and
 * URIs.
 */
public final class WesternProviderContract implements BaseColumns {

    /** Private constructor to prevent instantiation. */
    private WesternProviderContract() {}

    /** Name of the database that the content provider is performs operations on. */
    public static final String DATABASE_NAME = "western_u_mobile.db";
    /** Current version of the database. */
    public static final int DATABASE_VERSION = 4;

    /** Path used to reset the application. */
    public static final String APP_RESET = "reset";

    /**
     * Resolver calls reach this app's provider only if it is registered under exactly this
     * authority. The MIME type strings below repeat the same text.
     */
    public static final String AUTHORITY = "ca.syvazo.its.adt.westernumobile";
    /**
     * Android routes only content-scheme URIs to content providers.
     */
    private static final String SCHEME = "content";

    private static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);

    /** Name of the row id column. */
    public static final String ROW_ID = "_id";

    //region EATERY FRANCHISE TABLE
    /** Name of the eatery franchise table. */
    public static final String EATERY_FRANCHISE_NAME = "eatery_franchise";

    /** Uri for the eatery franchise table. */
    public static final Uri EATERY_FRANCHISE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            EATERY_FRANCHISE_NAME);
    //end region

    //region GLOBAL TABLE NAMES/COLUMN NAMES/URIs
    //region MODULE TABLE
    /** Name of the modules table. */
    public static final String MODULE_TABLE_NAME = "modules";

    /** Name of the module title column. */
    public static final String MODULE_TITLE_COLUMN = "title";
    /** Name of the module icon column. */
    public static final String MODULE_ICON_COLUMN = "icon";
    /** Name of the module order column. */
    public static final String MODULE_ORDER_COLUMN = "list_order";
    /** Name of the module local state column. */
    public static final String MODULE_LOCAL_STATE_COLUMN = "local_state";
    /** Name of the module global state column. */
    public static final String MODULE_GLOBAL_STATE_COLUMN = "global_state";
    /** Name of the module user disable column. */
    public static final String MODULE_USER_DISABLE_COLUMN = "user_disable";
    /** Name of the module updated column. */
    public static final String MODULE_UPDATE_AT_COLUMN = "updated_at";

    /** Uri for the module table. */
    public static final Uri MODULE_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            MODULE_TABLE_NAME);
    // end region

    //region NEWS ARTICLES TABLE
    /** Name of the news articles table. */
    public static final String NEWS_TABLE_NAME = "news_articles";

    /** Name of the author column. */
    public static final String NEWS_AUTHOR = "author";
    /** Name of the content column. */
    public static final String NEWS_CONTENT = "content";
    /** Name of the news date column. */
    public static final String NEWS_DATE = "publication_date";
    /** Name of the news description column. */
    public static final String NEWS_DESCRIPTION = "description";
    /** Name of the link column. */
    public static final String NEWS_LINK = "link";
    /** Name of the source of the news article column. */
    public static final String NEWS_SOURCE = "source";
    /** Name of the title column. */
    public static final String NEWS_TITLE = "title";

    /** Uri for the news articles table. */
    public static final Uri NEWS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            NEWS_TABLE_NAME);
    //end region

    //region IMAGES TABLE
    /** Name of the images table. */
    public static final String IMAGES_TABLE_NAME = "images";

    /** Name of the deleted at column. */
    public static final String IMAGES_DELETED_AT = "deleted_at";
    /** Name of the display time column. */
    public static final String IMAGES_DISPLAY_TIME = "display_time";
    /** Name of the filename column. */
    public static final String IMAGES_FILENAME = "filename";
    /** Name of the blurred filename column. */
    public static final String IMAGES_FILENAME_BLURRED = "filename_blurred";
    /** Name of the is active column. */
    public static final String IMAGES_IS_ACTIVE = "is_active";

    /** Uri for the images table. */
    public static final Uri IMAGES_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            IMAGES_TABLE_NAME);
    //end region

    //region MODULE IMAGES TABLE
    /** Name of the module images table. */
    public static final String MODULE_IMAGES_TABLE_NAME = "module_images";

    /** Name of the deleted at column. */
    public static final String MODULE_IMAGES_DELETED_AT = "deleted_at";
    /** Name of the filename column. */
    public static final String MODULE_IMAGES_FILENAME = "filename";
    /** Name of the type column. */
    public static final String MODULE_IMAGES_TYPE = "type";

    /** Uri for the module images table. */
    public static final Uri MODULE_IMAGES_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            MODULE_IMAGES_TABLE_NAME);
    // end region

    //region BUILDING TABLE
    /** Name of the buildings table. */
    public static final String BUILDINGS_TABLE_NAME = "buildings";

    /** Name of the buildings description column. */
    public static final String BUILDINGS_DESCRIPTION = "description";
    /** Name of the buildings latitude column. */
    public static final String BUILDINGS_LATITUDE = "latitude";
    /** Name of the buildings longitude column. */
    public static final String BUILDINGS_LONGITUDE = "longitude";
    /** Name of the buildings name column. */
    public static final String BUILDINGS_NAME = "name";
    /** Name of the buildings view column. */
    public static final String BUILDINGS_VIEW = "view";
    /** Name of the buildings category column. */
    public static final String BUILDINGS_CATEGORY = "category";

    /** Uri for the building table. */
    public static final Uri BUILDINGS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            BUILDINGS_TABLE_NAME);
    //end region

    //region MAPS TABLE
    /** Name of the maps table. */
    public static final String MAPS_TABLE_NAME = "maps";

    /** Name of the maps deleted at column. */
    public static final String MAPS_DELETED_AT = "deleted_at";
    /** Name of the maps name column. */
    public static final String MAPS_NAME = "name";
    /** Name of the maps order column. */
    public static final String MAPS_DISPLAY_ORDER = "display_order";

    /** Uri for the maps table. */
    public static final Uri MAPS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            MAPS_TABLE_NAME);

    //end region

    //region MAP BUILDING TABLE
    /** Name of the map-building table. */
    public static final String MAP_BUILDING_TABLE_NAME = "map_building";

    /** Name of the map_id column. */
    public static final String MAP_BUILDING_MAP_ID = "map_id";
    /** Name of the building_id column. */
    public static final String MAP_BUILDING_BUILDING_ID = "building_id";

    /** Uri for the map-building table. */
    public static final Uri MAP_BUILDING_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            MAP_BUILDING_TABLE_NAME);
    //end region

    //region BUS ROUTES TABLE
    /** Name of the bus routes table. */
    public static final String BUS_ROUTES_TABLE_NAME = "bus_routes";

    /** Name of the bus routes id column. */
    public static final String BUS_ROUTES_ID = "route_id";
    /** Name of the bus routes direction column. */
    public static final String BUS_ROUTES_DIRECTION = "direction";
    /** Name of the bus routes name column. */
    public static final String BUS_ROUTES_NAME = "name";
    /** Name of the bus routes favourite column. */
    public static final String BUS_ROUTES_FAVOURITE = "favourite";
    /** Name of the bus routes western route column. */
    public static final String BUS_ROUTES_WESTERN = "western_route";
    /** Name of the bus routes brescia kings route column. */
    public static final String BUS_ROUTES_BRESCIA_KINGS_ROUTE = "brescia_kings_route";
    /** Name of the bus routes deleted at column. */
    public static final String BUS_ROUTES_DELETED = "deleted_at";

    /** Uri for the bus routes table. */
    public static final Uri BUS_ROUTES_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            BUS_ROUTES_TABLE_NAME);
    //end region

    //region BUS ROUTE POLYLINE GROUP TABLE
    /** Name of the bus route polyline group table. */
    public static final String BUS_ROUTE_POLYLINE_GROUP_TABLE_NAME = "bus_route_polyline_groups";

    /** Name of the bus route polyline group id column. */
    public static final String BUS_ROUTE_POLYLINE_GROUP_ID = "group_id";

    /** Uri for the bus route polyline group table. */
    public static final Uri BUS_ROUTES_POLYLINE_GROUP_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            BUS_ROUTE_POLYLINE_GROUP_TABLE_NAME);
    //end region

    //region BUS ROUTE POLYLINE TABLE
    /** Name of the bus route polyline table. */
    public static final String BUS_ROUTE_POLYLINE_TABLE_NAME = "bus_route_polylines";

    /** Name of the bus route polyline id column. */
    public static final String BUS_ROUTE_POLYLINE_ROUTE_ID = "route_id";
    /** Name of the bus route polyline latitude column. */
    public static final String BUS_ROUTE_POLYLINE_LATITUDE = "latitude";
    /** Name of the bus route polyline longitude column. */
    public static final String BUS_ROUTE_POLYLINE_LONGITUDE = "longitude";

    /** Uri for the bus route polyline table. */
    public static final Uri BUS_ROUTES_POLYLINE_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            BUS_ROUTE_POLYLINE_TABLE_NAME);
    // end region

    //region RESTAURANTS TABLE
    /** Name of the restaurants table. */
    public static final String RESTAURANTS_TABLE_NAME = "restaurants";

    /** Name of the restaurants monday opening time column. */
    public static final String RESTAURANTS_MONDAY_OPEN = "monday_open";
    /** Name of the restaurants monday closing time column. */
    public static final String RESTAURANTS_MONDAY_CLOSE = "monday_close";
    /** Name of the restaurants tuesday opening time column. */
    public static final String RESTAURANTS_TUESDAY_OPEN = "tuesday_open";
    /** Name of the restaurants tuesday closing time column. */
    public static final String RESTAURANTS_TUESDAY_CLOSE = "tuesday_close";
    /** Name of the restaurants wednesday opening time column. */
    public static final String RESTAURANTS_WEDNESDAY_OPEN = "wednesday_open";
    /** Name of the restaurants wednesday closing time column. */
    public static final String RESTAURANTS_WEDNESDAY_CLOSE = "wednesday_close";
    /** Name of the restaurants thursday opening time column. */
    public static final String RESTAURANTS_THURSDAY_OPEN = "thursday_open";
    /** Name of the restaurants thursday closing time column. */
    public static final String RESTAURANTS_THURSDAY_CLOSE = "thursday_close";
    /** Name of the restaurants friday opening time column. */
    public static final String RESTAURANTS_FRIDAY_OPEN = "friday_open";
    /** Name of the restaurants friday closing time column. */
    public static final String RESTAURANTS_FRIDAY_CLOSE = "friday_close";
    /** Name of the restaurants saturday opening time column. */
    public static final String RESTAURANTS_SATURDAY_OPEN = "saturday_open";
    /** Name of the restaurants saturday closing time column. */
    public static final String RESTAURANTS_SATURDAY_CLOSE = "saturday_close";
    /** Name of the restaurants sunday opening time column. */
    public static final String RESTAURANTS_SUNDAY_OPEN = "sunday_open";
    /** Name of the restaurants sunday closing time column. */
    public static final String RESTAURANTS_SUNDAY_CLOSE = "sunday_close";

    /** Name of the restaurants building column. */
    public static final String RESTAURANTS_BUILDING = "building";
    /** Name of the restaurants description column. */
    public static final String RESTAURANTS_DESCRIPTION = "description";
    /** Name of the restaurants eatery name column. */
    public static final String RESTAURANTS_EATERY_NAME = "eatery_name";
    /** Name of the restaurants image column. */
    public static final String RESTAURANTS_IMAGE = "image";
    /** Name of the restaurants latitude column. */
    public static final String RESTAURANTS_LATITUDE = "latitude";
    /** Name of the restaurants longitude column. */
    public static final String RESTAURANTS_LONGITUDE = "longitude";
    /** Name of the restaurants name column. */
    public static final String RESTAURANTS_NAME = "name";

    /** Uri for the restaurants table. */
    public static final Uri RESTAURANTS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            RESTAURANTS_TABLE_NAME);
    //end region

    //region FRANCHISES TABLE
    /** Name of the franchise table. */
    public static final String FRANCHISES_TABLE = "franchises";

    /** Name of the id column. */
    public static final String FRANCHISES_ID = "id";
    /** Name of the franchise id column. */
    public static final String FRANCHISES_FRANCHISE_ID = "franchise_id";
    /** Name of the name column. */
    public static final String FRANCHISES_NAME = "name";
    /** Name of the latitude column. */
    public static final String FRANCHISES_LATITUDE = "latitude";
    /** Name of the longitude column. */
    public static final String FRANCHISES_LONGITUDE = "longitude";
    /** Name of the image URL column. */
    public static final String FRANCHISES_IMAGE_URL = "image_url";

    /** Uri for the franchises table. */
    public static final Uri FRANCHISES_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            FRANCHISES_TABLE);
    //end region

    //endregion

    //region END OF GLOBAL COLUMN NAMES/URIS

    //region FEATURE LAYER URI'S
    //region ALUMNI EVENTS TABLE
    /** Name of the alumni events table. */
    public static final String ALUMNI_EVENTS = "alumni_events";

    /** Name of the alumni events date column. */
    public static final String ALUMNI_EVENTS_DATE = "date";
    /** Name of the alumni events description column. */
    public static final String ALUMNI_EVENTS_DESCRIPTION = "description";
    /** Name of the alumni events title column. */
    public static final String ALUMNI_EVENTS_TITLE = "title";

    /** Uri for the alumni events table. */
    public static final Uri ALUMNI_EVENTS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            ALUMNI_EVENTS);
    //end region

    //region ALUMNI GAZETTE TABLE
    /** Name of the alumni gazette table. */
    public static final String ALUMNI_GAZETTE_TABLE = "alumni_gazette";

    /** Name of the alumni gazette date column. */
    public static final String ALUMNI_GAZETTE_DATE = "date";
    /** Name of the alumni gazette description column. */
    public static final String ALUMNI_GAZETTE_DESCRIPTION = "description";
    /** Name of the alumni gazette link column. */
    public static final String ALUMNI_GAZETTE_LINK = "link";
    /** Name of the alumni gazette title column. */
    public static final String ALUMNI_GAZETTE_TITLE = "title";

    /** Uri for the alumni gazette table. */
    public static final Uri ALUMNI_GAZETTE_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            ALUMNI_GAZETTE_TABLE);
    //end region

    //region ALUMNI NEWS TABLE
    /** Name of the alumni news table. */
    public static final String ALUMNI_NEWS_TABLE = "alumni_news";

    /** Name of the alumni news date column. */
    public static final String ALUMNI_NEWS_DATE = "date";
    /** Name of the alumni news description column. */
    public static final String ALUMNI_NEWS_DESCRIPTION = "description";
    /** Name of the alumni news link column. */
    public static final String ALUMNI_NEWS_LINK = "link";
    /** Name of the alumni news title column. */
    public static final String ALUMNI_NEWS_TITLE = "title";

    /** Uri for the alumni news table. */
    public static final Uri ALUMNI_NEWS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            ALUMNI_NEWS_TABLE);
    //end region

    //region ALUMNI TRIPS TABLE
    /** Name of the alumni trips table. */
    public static final String ALUMNI_TRIPS_TABLE = "alumni_trips";

    /** Name of the alumni trips date column. */
    public static final String ALUMNI_TRIPS_DATE = "date";
    /** Name of the alumni trips description column. */
    public static final String ALUMNI_TRIPS_DESCRIPTION = "description";
    /** Name of the alumni trips link column. */
    public static final String ALUMNI_TRIPS_LINK = "link";
    /** Name of the alumni trips title column. */
    public static final String ALUMNI_TRIPS_TITLE = "title";

    /** Uri for the alumni trips table. */
    public static final Uri ALUMNI_TRIPS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            ALUMNI_TRIPS_TABLE);
    //end region

    //region ALUMNI LEARNING TABLE
    /** Name of the alumni learning table. */
    public static final String ALUMNI_LEARNING_TABLE = "alumni_learning";

    /** Name of the alumni learning date column. */
    public static final String ALUMNI_LEARNING_DATE = "date";
    /** Name of the alumni learning description column. */
    public static final String ALUMNI_LEARNING_DESCRIPTION = "description";
    /** Name of the alumni learning link column. */
    public static final String ALUMNI_LEARNING_LINK = "link";
    /** Name of the alumni learning title column. */
    public static final String ALUMNI_LEARNING_TITLE = "title";

    /** Uri for the alumni learning table. */
    public static final Uri ALUMNI_LEARNING_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            ALUMNI_LEARNING_TABLE);

    //end region
    //region ACADEMIC CALENDAR TABLE
    /** Name of the academic dates table. */
    public static final String ACADEMIC_DATES_TABLE = "academic_dates";

    /** Name of the academic dates date column. */
    public static final String ACADEMIC_DATES_DATE = "date";
    /** Name of the academic dates link column. */
    public static final String ACADEMIC_DATES_LINK = "link";
    /** Name of the academic dates title column. */
    public static final String ACADEMIC_DATES_TITLE = "title";

    /** Uri for the academic dates table. */
    public static final Uri ACADEMIC_DATES_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            ACADEMIC_DATES_TABLE);
    //end region
    //region WESTERN EVENTS TABLE
    /** Name of the western events table. */
    public static final String WESTERN_EVENTS_TABLE = "western_events";

    /** Name of the western events date column. */
    public static final String WESTERN_EVENTS_DATE = "date";
    /** Name of the western events description column. */
    public static final String WESTERN_EVENTS_DESCRIPTION = "description";
    /** Name of the western events link column. */
    public static final String WESTERN_EVENTS_LINK = "link";
    /** Name of the western events title column. */
    public static final String WESTERN_EVENTS_TITLE = "title";

    /** Uri for the western events table. */
    public static final Uri WESTERN_EVENTS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            WESTERN_EVENTS_TABLE);
    //end region
    //region DISRUPTION TABLE
    /** Name of the disruptions table. */
    public static final String DISRUPTIONS_TABLE = "disruptions";

    /** Name of the disruptions date column. */
    public static final String DISRUPTIONS_DATE = "date";
    /** Name of the disruptions description column. */
    public static final String DISRUPTIONS_DESCRIPTION = "description";
    /** Name of the disruptions link column. */
    public static final String DISRUPTIONS_LINK = "link";
    /** Name of the disruptions title column. */
    public static final String DISRUPTIONS_TITLE = "title";

    /** Uri for the disruptions table. */
    public static final Uri DISRUPTIONS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            DISRUPTIONS_TABLE);
    //end region
    //region MUSTANG NEWS TABLE
    /** Name of the mustang news table. */
    public static final String MUSTANGS_NEWS_TABLE = "mustang_news";

    /** Name of the mustang news date column. */
    public static final String MUSTANGS_NEWS_DATE = "date";
    /** Name of the mustang news category column. */
    public static final String MUSTANGS_NEWS_CATEGORY = "category";
    /** Name of the mustang news description column. */
    public static final String MUSTANGS_NEWS_DESCRIPTION = "description";
    /** Name of the mustang news image column. */
    public static final String MUSTANGS_NEWS_IMAGE = "image";
    /** Name of the mustang news link column. */
    public static final String MUSTANGS_NEWS_LINK = "link";
    /** Name of the mustang news title column. */
    public static final String MUSTANGS_NEWS_TITLE = "title";

    /** Uri for the mustang news table. */
    public static final Uri MUSTANGS_NEWS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            MUSTANGS_NEWS_TABLE);
    //end region
    //region MUSTANG SPORTS TABLE
    /** Name of the mustang sports table. */
    public static final String MUSTANGS_SPORTS_TABLE = "mustang_sports";

    /** Name of the mustang sports date column. */
    public static final String MUSTANGS_SPORTS_DATE = "date";
    /** Name of the mustang sports description column. */
    public static final String MUSTANGS_SPORTS_DESCRIPTION = "description";
    /** Name of the mustang sports end column. */
    public static final String MUSTANGS_SPORTS_END = "end";
    /** Name of the mustang sports link column. */
    public static final String MUSTANGS_SPORTS_LINK = "link";
    /** Name of the mustang sports location column. */
    public static final String MUSTANGS_SPORTS_LOCATION = "location";
    /** Name of the mustang sports logo column. */
    public static final String MUSTANGS_SPORTS_LOGO = "logo";
    /** Name of the mustang sports opponent column. */
    public static final String MUSTANGS_SPORTS_OPPONENT = "opponent";
    /** Name of the mustang sports start column. */
    public static final String MUSTANGS_SPORTS_START = "start";
    /** Name of the mustang sports title column. */
    public static final String MUSTANGS_SPORTS_TITLE = "title";

    /** Uri for the mustang sports table. */
    public static final Uri MUSTANGS_SPORTS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            MUSTANGS_SPORTS_TABLE);
    //end region
    //region LINKS TABLE
    /** Name of the links table. */
    public static final String LINKS_TABLE = "links";

    /** Name of the module id column. */
    public static final String LINKS_MODULE_ID = "module_id";
    /** Name of the display order column. */
    public static final String LINKS_ORDER = "display_order";
    /** Name of the title column. */
    public static final String LINKS_TITLE = "title";
    /** Name of the link column. */
    public static final String LINKS_LINK = "link";

    /** Uri for the links table. */
    public static final Uri LINKS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            LINKS_TABLE);
    //end region

        public static final String FACULTIES_TABLE = "faculties";

        /**
         * "name" and "faculty_name" are separate columns, so these two constants must stay
         * distinct.
         */
        public static final String FACULTIES_NAME = "name";
        public static final String FACULTIES_FACULTY_NAME = "faculty_name";
        public static final String FACULTIES_DESCRIPTION = "description";
        public static final String FACULTIES_ABOUT = "about";
        public static final String FACULTIES_IMAGE = "image";
        /**
         * This is the faculty's own site, distinct from the dean_website and sc_website columns
         * below.
         */
        public static final String FACULTIES_WEBSITE = "website";
        public static final String FACULTIES_DEPARTMENTS = "departments";

        /**
         * The dean_ prefix keeps these contact columns apart from the faculty's own office, phone,
         * fax and email columns, which have no prefix.
         */
        public static final String FACULTIES_DEAN_NAME = "dean_name";
        public static final String FACULTIES_DEAN_OFFICE = "dean_office";
        public static final String FACULTIES_DEAN_PHONE = "dean_phone";
        public static final String FACULTIES_DEAN_FAX = "dean_fax";
        public static final String FACULTIES_DEAN_EMAIL = "dean_email";
        public static final String FACULTIES_DEAN_WEBSITE = "dean_website";

        /**
         * These are the faculty's own contact fields. The dean_ and sc_ groups hold the same
         * fields under their prefixes.
         */
        public static final String FACULTIES_OFFICE = "office";
        /**
         * This string is used verbatim as the column name, so it must match the faculties table
         * letter for letter.
         */
        public static final String FACULTIES_OFFICE_BUILDLING_ID = "office_buildling_id";
        public static final String FACULTIES_PHONE = "phone";
        public static final String FACULTIES_FAX = "fax";
        public static final String FACULTIES_EMAIL = "email";

        /**
         * The sc_ group has exactly the six fields of the dean_ group. Keep the two groups in step
         * when adding a field.
         */
        public static final String FACULTIES_SC_NAME = "sc_name";
        public static final String FACULTIES_SC_OFFICE = "sc_office";
        public static final String FACULTIES_SC_PHONE = "sc_phone";
        public static final String FACULTIES_SC_FAX = "sc_fax";
        public static final String FACULTIES_SC_EMAIL = "sc_email";
        public static final String FACULTIES_SC_WEBSITE = "sc_website";

        /**
         * Uri.withAppendedPath appends the table name as an already-encoded segment, so table
         * names must stay URI-safe, like the lowercase underscore names used here.
         */
        public static final Uri FACULTIES_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            FACULTIES_TABLE);

        //region FACULTIES FACTS TABLE
        /** Name of the faculty facts table. */
        public static final String FACULTIES_FACTS_TABLE = "faculties_facts";

        /** Name of the faculty facts description column. */
        public static final String FACULTIES_FACTS_DESCRIPTION = "description";
        /** Name of the faculty facts ID column. */
        public static final String FACULTIES_FACTS_ID = "id";

        /** Uri for the faculty facts table. */
        public static final Uri FACULTIES_FACTS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
                FACULTIES_FACTS_TABLE);
        //end region

        /*
         * Begin Western Law columns
         */

        public static final String LAW_NEWS_TABLE = "law_news";

        /**
         * Column names like "title", "date" and "link" repeat across many tables, so only the
         * table URI decides which table a query reads.
         */
        public static final String LAW_NEWS_TITLE = "title";
        public static final String LAW_NEWS_DESCRIPTION = "description";
        public static final String LAW_NEWS_DATE = "date";
        public static final String LAW_NEWS_AUTHOR = "author";
        public static final String LAW_NEWS_LINK = "link";

        public static final Uri LAW_NEWS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            LAW_NEWS_TABLE);

        /**
         * Table names double as URI path segments, so each must be unique or two tables would
         * share one URI.
         */
        public static final String LAW_EVENTS_TABLE = "law_events";

        /**
         * Law events define no author constant, unlike law news.
         */
        public static final String LAW_EVENTS_TITLE = "title";
        public static final String LAW_EVENTS_DESCRIPTION = "description";
        public static final String LAW_EVENTS_DATE = "date";
        public static final String LAW_EVENTS_LINK = "link";

        public static final Uri LAW_EVENTS_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
            LAW_EVENTS_TABLE);

        /*
         * End Western Law columns
         */
    //endregion

    //region OTHER URIS
    /** Uri to reset the application. */
    public static final Uri APP_RESET_CONTENTURI = Uri.withAppendedPath(CONTENT_URI, APP_RESET);
    //endregion

    //region MIME TYPES
    /** MIME type used when we return multiple rows. */
    public static final String MIME_TYPE_ROWS = "vnd.android.cursor.dir/vnd.ca.uwo.its.adt.westernumobile";
    /** MIME type used when we return a single row. */
    public static final String MIME_TYPE_SINGLE_ROW = "vnd.android.cursor.item/vnd.ca.uwo.its.adt.westernumobile";
    //endregion

}
