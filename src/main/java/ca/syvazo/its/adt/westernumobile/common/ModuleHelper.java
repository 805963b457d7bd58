/*
 * Maps a numeric module id to the drawable resource and title shown for that module. The id
 * constructor chooses both through a switch on the id. The no-argument constructor fills in the
 * Western Today values directly. The getters only return what a constructor set, and nothing
 * changes the fields later.
 */
package ca.syvazo.its.adt.westernumobile.common;

import ca.syvazo.its.adt.westernumobile.R;

public class ModuleHelper {
    /**
     * The values are not contiguous. 5, 15 and 19 have no constant here, and the switch below
     * handles 15 by its literal value.
     */
    public static final int MODULE_WESTERN_TODAY = 0;
    public static final int MODULE_CAMPUS_MAP = 1;
    public static final int MODULE_OWL = 2;
    public static final int MODULE_WESTERN_NEWS = 3;
    public static final int MODULE_CAMPUS_EATERIES = 4;
    public static final int MODULE_ACADEMIC_DATES = 6;
    public static final int MODULE_WESTERN_LIBRARIES = 7;
    public static final int MODULE_WESTERN_EVENTS = 8;
    public static final int MODULE_WESTERN_MUSTANGS = 9;
    public static final int MODULE_EXAMS = 10;
    public static final int MODULE_CLASS = 11;
    public static final int MODULE_SAFE_CAMPUS = 12;
    public static final int MODULE_MENTAL_HEALTH = 13;
    public static final int MODULE_SUSTAINABILITY = 14;
    public static final int MODULE_FACULTIES = 16;
    public static final int MODULE_COVID_SURVEY = 17;
    public static final int MODULE_ALUMNI_WEB_LINKS = 18;
    public static final int MODULE_SETTINGS = 20;
    public static final int MODULE_LOGOUT = 21;

    private final int mId;
    private final int mIcon;
    /**
     * This field is not final because the id constructor's default branch never assigns it. A
     * final field would have to be set on every path.
     */
    private String mTitle;

    /**
     * Default module properties (MODULE_WESTERN_TODAY)
     */
    public ModuleHelper() {
        // This path bypasses the switch, so it is the only way to get the Western Today title.
        mIcon = R.drawable.module_icon_campus_size;
        mTitle = "Western Today";
        mId = MODULE_WESTERN_TODAY;
    }

    /**
     * Module properties constructor
     *
     * @param id Module Id
     */
    public ModuleHelper(int id) {
        // The id is stored as given even when no case matches, so getId always returns the
        // constructor argument.
        mId = id;
        switch (id) {
            case MODULE_CAMPUS_MAP:
                mIcon = R.drawable.module_icon_mapsize;
                mTitle = "Maps";
                break;
            case MODULE_OWL:
                mIcon = R.drawable.module_icon_owlsize;
                mTitle = "Owl";
                break;
            case MODULE_WESTERN_NEWS:
                mIcon = R.drawable.module_icon_newssize;
                mTitle = "News";
                break;
            case MODULE_CAMPUS_EATERIES:
                mIcon = R.drawable.module_icon_eateriessize;
                mTitle = "Campus Eateries";
                break;
            case MODULE_ACADEMIC_DATES:
                mIcon = R.drawable.module_icon_academicdatessize;
                mTitle = "Academic Dates";
                break;
            case MODULE_WESTERN_LIBRARIES:
                mIcon = R.drawable.module_icon_librariessize;
                mTitle = "Libraries";
                break;
            case MODULE_WESTERN_EVENTS:
                mIcon = R.drawable.module_icon_eventssize;
                mTitle = "Events";
                break;
            case MODULE_WESTERN_MUSTANGS:
                mIcon = R.drawable.module_icon_mustangssize;
                mTitle = "Mustangs";
                break;
            case MODULE_EXAMS:
                mIcon = R.drawable.module_icon_examssize;
                mTitle = "Exam Schedule";
                break;
            case MODULE_CLASS:
                mIcon = R.drawable.module_icon_classesize;
                mTitle = "Class Schedule";
                break;
            case MODULE_SAFE_CAMPUS:
                mIcon = R.drawable.module_icon_safesize;
                mTitle = "Safe Campus";
                break;
            case MODULE_MENTAL_HEALTH:
                mIcon = R.drawable.module_icon_wellbeingsize;
                mTitle = "Mental Health";
                break;
            case MODULE_SUSTAINABILITY:
                mIcon = R.drawable.module_icon_sustainabilitysize;
                mTitle = "Sustainability";
                break;
            // Id 15 gets the same icon and title as MODULE_ALUMNI_WEB_LINKS.
            case 15:
                mIcon = R.drawable.module_icon_alumnisize;
                mTitle = "Alumni";
                break;
            case MODULE_FACULTIES:
                mIcon = R.drawable.module_icon_facultiessize;
                mTitle = "Faculties";
                break;
            case MODULE_COVID_SURVEY:
                mIcon = R.drawable.module_icon_covid;
                mTitle = "COVID-19 Questionnaire";
                break;
            case MODULE_ALUMNI_WEB_LINKS:
                mIcon = R.drawable.module_icon_alumnisize;
                mTitle = "Alumni";
                break;
            // Every id without a case falls here and gets the campus icon with a null title. This
            // covers MODULE_WESTERN_TODAY, MODULE_SETTINGS, MODULE_LOGOUT and any unknown number.
            default:
                mIcon = R.drawable.module_icon_campus_size;
                break;
        }
    }

    /**
     * Returns a drawable resource id, not a Drawable.
     */
    public int getIcon() {
        return mIcon;
    }

    public int getId() {
        return mId;
    }

    /**
     * Returns null for any id that took the default branch.
     */
    public String getTitle() {
        return mTitle;
    }
}
