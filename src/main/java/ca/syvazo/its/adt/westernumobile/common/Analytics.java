/*
 * Fixed, human-readable labels for the app's screens and features, held as string constants so
 * every place that reports one uses the same text. The class has no state or methods.
 */
package ca.syvazo.its.adt.westernumobile.common;

public class Analytics {
	public static final String EATERIES = "Eateries";
	public static final String LIBRARIES = "Libraries";
	public static final String SETTINGS = "Settings";
	public static final String GAZETTE = "Gazette";
	/**
	 * CLASSES and EXAMS carry the same text as the titles ModuleHelper gives MODULE_CLASS and
	 * MODULE_EXAMS.
	 */
	public static final String CLASSES = "Class Schedule";
	public static final String EXAMS = "Exam Schedule";
	public static final String ACADEMIC_DATES = "Academic Dates";
	
	/**
	 * Alumni and law labels. The further alumni sections follow below as ALUMNI_EVENTS through
	 * ALUMNI_GIVING_BACK.
	 */
	public static final String ALUMNI = "Alumni";
	public static final String LAW_NEWS = "Law News";
	public static final String LAW_EVENTS = "Law Events";
	
	public static final String SAFE_CAMPUS = "Safe Campus";
	public static final String SUSTAINABILITY = "Sustainability";
	public static final String MENTAL_HEALTH = "Mental Health";
	/**
	 * The value of EXAMS_DETAIL already names a map. Classes and eateries have separate pairs
	 * instead: CLASSES_DETAIL and CLASSES_DETAIL_MAP, and EATERIES_DETAIL and EATERIES_DETAIL_MAP.
	 */
	public static final String EXAMS_DETAIL = "Exam Detail Map";
	public static final String CLASSES_DETAIL = "Class Detail";
	public static final String EATERIES_DETAIL = "Eateries Detail";
	
	public static final String CAMPUS_EVENTS = "Campus Events";
	/**
	 * Mustangs has a general label plus separate news and varsity sports labels, each its own
	 * string.
	 */
	public static final String MUSTANGS = "Mustangs";
	public static final String MUSTANGS_NEWS = "Mustangs News";
	public static final String MUSTANGS_SPORTS = "Mustangs Varsity Sports";
	public static final String LOGIN = "Login";
	public static final String NEWS_ARTICLE = "News Article Detail";
	public static final String SERVICE_INTERRUPTIONS = "Service Interruptions";
	public static final String SERVICE_INTERRUPTIONS_DETAIL = "Service Interruptions Detail";
	public static final String EATERIES_DETAIL_MAP = "Eateries Detail Map";
	public static final String CLASSES_DETAIL_MAP = "Class Detail Map";
	public static final String ALUMNI_EVENTS = "Alumni Events";
	public static final String ALUMNI_NEWS = "Alumni News";
	public static final String ALUMNI_HOMECOMING = "Homecoming";
	public static final String ALUMNI_TRIPS = "Alumni Trips";
	/**
	 * Reports see only the value, Alumni Career Management. Anything that looks these up must
	 * match that text, not the constant name.
	 */
	public static final String ALUMNI_LEARNING = "Alumni Career Management";
	public static final String ALUMNI_PERKS = "Alumni Purple Perks";
	public static final String ALUMNI_GAZETTE = "Alumni Gazette";
	public static final String ALUMNI_GIVING_BACK = "Alumni Giving Back";
	public static final String FACULTIES = "Faculties";
	/**
	 * OWL is in capitals here, unlike the title Owl that ModuleHelper shows for MODULE_OWL.
	 */
	public static final String OWL = "OWL";
	public static final String CAMPUS_MAP = "Campus Map";
	public static final String WESTERN_NEWS = "Western News";
	public static final String WESTERN_TODAY = "Western Today";
	public static final String CONTACT_SEARCH = "Contact Search";
	public static final String SOCIAL_MASHUP = "Social Mashup";
	public static final String STREET_VIEW = "Street View";
}
