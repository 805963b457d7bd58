package ca.syvazo.its.adt.westernumobile;

/**
 * Lists the survey links (module 17) in display order, as LibraryFragment lists the library's.
 * Tapping a link opens it with ACTION_VIEW.
 */
public class SurveyFragment extends LibraryFragment {

    public SurveyFragment() {
        super("17", "Survey");
    }

    public static SurveyFragment newInstance() {
        return new SurveyFragment();
    }
}
