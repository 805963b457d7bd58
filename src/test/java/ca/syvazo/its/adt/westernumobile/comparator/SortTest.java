/*
 * Checks the order that ClassSort and ExamSort give to objects Gson builds from JSON strings.
 * ExamSort compares lists of exams, one list per subject, by each list's first exam, and exam()
 * builds such a one-exam list. The tests check the resulting order by subject.
 */
package ca.syvazo.its.adt.westernumobile.comparator;

import static org.junit.Assert.assertEquals;

import ca.syvazo.its.adt.westernumobile.models.Exam;
import ca.syvazo.its.adt.westernumobile.models.StudentClass;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * ClassSort and ExamSort on data read the way the sync reads it.
 */
public class SortTest {
    private final Gson gson = new Gson();

    private static String exam(String subject, String month, String year, String date, String startTime) {
        return "[{\"subject\":\"" + subject + "\",\"month\":\"" + month + "\",\"year\":\"" + year
                + "\",\"date\":\"" + date + "\",\"startTime\":\"" + startTime + "\"}]";
    }

    @Test
    public void classesSortByStartDateAndTime() {
        // The classes are given out of order: the tutorial falls a day earlier, while the lecture
        // and lab share a day and are ordered by their 24-hour times.
        List<StudentClass> classes = gson.fromJson("[{\"subject\":\"LAB\",\"start\":\"2024-09-05 13:30:00\"},"
                + "{\"subject\":\"LECTURE\",\"start\":\"2024-09-05 08:30:00\"},"
                + "{\"subject\":\"TUTORIAL\",\"start\":\"2024-09-04 15:00:00\"}]", new TypeToken<List<StudentClass>>() {}.getType());

        Collections.sort(classes, new ClassSort());

        assertEquals(Arrays.asList("TUTORIAL", "LECTURE", "LAB"), Arrays.asList(classes.get(0).getSubject(),
                classes.get(1).getSubject(), classes.get(2).getSubject()));
    }

    @Test
    public void examGroupsSortByFirstExamDateAndHour() {
        // BIO and MATH share a day, and 09:00 AM must come before 02:00 PM, which plain string
        // order would reverse. CHEM's later year puts it last.
        List<ArrayList<Exam>> groups = gson.fromJson("[" + exam("CHEM", "April", "2025", "12", "09:00 AM") + ","
                + exam("MATH", "December", "2024", "15", "02:00 PM") + ","
                + exam("BIO", "December", "2024", "15", "09:00 AM") + "]", new TypeToken<List<ArrayList<Exam>>>() {}.getType());

        Collections.sort(groups, new ExamSort());

        assertEquals(Arrays.asList("BIO", "MATH", "CHEM"), Arrays.asList(groups.get(0).get(0).getSubject(),
                groups.get(1).get(0).getSubject(), groups.get(2).get(0).getSubject()));
    }

    @Test
    public void examWithUnknownMonthSortsFirst() {
        // The month name is not one of the twelve. compare returns exactly -1 for it against a
        // known month, and the test pins that value, not just its sign.
        List<ArrayList<Exam>> groups = gson.fromJson("[" + exam("MATH", "Smarch", "2024", "1", "09:00 AM") + ","
                + exam("BIO", "December", "2024", "15", "09:00 AM") + "]", new TypeToken<List<ArrayList<Exam>>>() {}.getType());

        assertEquals(-1, new ExamSort().compare(groups.get(0), groups.get(1)));
    }
}
