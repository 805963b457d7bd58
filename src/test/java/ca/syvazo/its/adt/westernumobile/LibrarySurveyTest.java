/*
 * Opens Library (module 7) and Survey (module 17) in turn and checks each screen's title, the link
 * titles in its list and the address a row tap opens; row 1 of Library and row 0 of Survey are
 * tapped.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The Library (drawer module 7) and Survey (module 17) screens: each lists its own module's links. */
public class LibrarySurveyTest extends AppTest {

    @Test
    public void libraryAndSurveyListTheLinksOfTheirModule() {
        startApp();
        ListView library = openDrawerEntry(7).requireView().findViewById(R.id.list);
        assertEquals("Library", text(activity.getSupportActionBar().getCustomView(), R.id.title));
        // Library rows appear in this order, so row 1 tapped below is the study-room link.
        assertEquals(Arrays.asList("Library catalogue", "Book a study room"), texts(library, R.id.link_title));
        tap(library, 1);
        assertEquals("https://www.campus.example/library/rooms", opened());

        ListView survey = openDrawerEntry(17).requireView().findViewById(R.id.list);
        assertEquals("Survey", text(activity.getSupportActionBar().getCustomView(), R.id.title));
        // The Survey list holds exactly one link.
        assertEquals(Collections.singletonList("Daily health check"), texts(survey, R.id.link_title));
        tap(survey, 0);
        assertEquals("https://www.campus.example/health-survey", opened());
    }
}
