/*
 * Fixed endpoints, email addresses and default values shared across the app. Entries starting with
 * a slash are paths with no host, while the student service entries are full HTTPS URLs. Some
 * entries are format strings whose %s slots are filled by String.format. The news retention
 * default is thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. Its last
 * factor is a long, so the product does not overflow int.
 */
package ca.syvazo.its.adt.westernumobile.common;

public final class Settings {
	/**
	 * Some paths end in a slash (both image paths, SEARCH, CONTACT_US, HOMECOMING and
	 * MODULES_LIST) and the others do not. Code that joins them must not assume either form.
	 */
	public static final String GET_IMAGES = "/images/device-images/";
	public static final String GET_FACULTY_HEADER_IMAGES = "/images/module-images/faculties/";
	public static final String GET_MAPS = "/campus_buildings/maps";
	public static final String GET_BUILDINGS = "/campus_buildings/buildings";
	public static final String GET_WEATHER = "/weather_data/current-weather";
	public static final String GET_ANNOUNCEMENT = "/announcement/announcement";
	public static final String LINKS = "/landing_pages/landing-pages";
	public static final String GET_EATERIES = "/franchise/eateries";
	public static final String GET_NEWS = "/news/news-articles";
	public static final String SEARCH = "/directory/search/";
	public static final String CONTACT_US = "/contact/contact/";
	/**
	 * This is an email address, not a path, as is SUPPORT_EMAIL.
	 */
	public static final String HOUSING_EMAIL = "hospitalityservices@university.example";
	public static final String GET_DATES = "/academic_dates/academic-dates";
	public static final String LAW_NEWS = "/faculties/law-news";
	public static final String LAW_EVENTS = "/faculties/law-events";
	public static final String WESTERN_EVENTS = "/campus_events/event-calendar";
	public static final String MUSTANG_NEWS = "/mustangs/sports-news";
	public static final String MUSTANG_SPORTS = "/mustangs/varsity-sports";
	public static final String FACULTIES = "/faculties/faculties";
	public static final String DISRUPTIONS = "/campus_events/service-disruptions";
	public static final String HOMECOMING = "/homecoming/homecoming/";
	public static final String MODULES_LIST = "/modules/modules/";
	public static final String SUPPORT_EMAIL = "mobile-apps@university.example";

	/**
	 * Every student service URL except STUDENT_CLASSES carries isMobile=true in its query.
	 */
	public static final String CHECK_LOGIN = "https://studentservices.university.example/MobileLogin/session.cfm?isMobile=true";
	public static final String STUDENT_LOGIN = "https://studentservices.university.example/MobileLogin/login.cfm?command=performLogin&isMobile=true";
	/** The login's user name and password, sent as a form in the request body, not in the URL. */
	public static final String STUDENT_LOGIN_FORM = "loginUsername=%s&loginPassword=%s";
	/**
	 * Two %s slots: the start date first, then the end date.
	 */
	public static final String STUDENT_CLASSES = "https://studentservices.university.example/MobileLogin/jsonwithdaterange.cfm?startdt=%s&enddt=%s";
	public static final String STUDENT_EXAMS = "https://studentservices.university.example/MobileLogin/exams.cfm?isMobile=true";
	public static final String STUDENT_LOGOUT = "https://studentservices.university.example/MobileLogin/logout.cfm?isMobile=true";
	
	/*
	 * Values
	 */
	public static final Long DEFAULT_NEWS_RETENTION = 30 * 24 * 60 * 60 * 1000L;
	/**
	 * Default coordinates in decimal degrees, held as boxed Double values.
	 */
	public static final Double DEFAULT_LAT = 43.009849;
	public static final Double DEFAULT_LONG = -81.273673;
	public static final int DRAWER_PEEK_COUNT = 1;
}
