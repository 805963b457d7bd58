/*
 * Checks StudentExams.getNextExam against exams stored in the preferences file that the exam sync
 * uses. The stored JSON is an array of per-subject arrays built with exam() around the current
 * calendar year, so past and future exams stay past and future in any year. Every exam has the
 * same fixed month and day.
 */
package ca.syvazo.its.adt.westernumobile.app.Exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Exam;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudentExamsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One subject's exams as a one-element JSON array. The year and every other field are strings,
     * as Exam returns them.
     */
    private static String exam(String subject, int year) {
        return "[{\"subject\":\"" + subject + "\",\"month\":\"April\",\"year\":\"" + year
                + "\",\"date\":\"20\",\"startTime\":\"09:00 AM\"}]";
    }

    /** Stores exams as the exam sync does, under the file the sync writes. */
    private void storeExams(String json) {
        // The file name comes from the string resource, and the list goes under the key "exams".
        // commit writes it before StudentExams reads it.
        context.getSharedPreferences(context.getString(R.string.exam_preferences_file_key), Context.MODE_PRIVATE)
                .edit().putString("exams", json).commit();
    }

    @Test
    public void nextExamIsTheEarliestStillToCome() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Four subjects: CHEM two years on, MATH next year, BIO last year and PHYS this year with
        // a TBA start. MATH is the expected next exam.
        storeExams("[" + exam("CHEM", year + 2) + "," + exam("MATH", year + 1) + "," + exam("BIO", year - 1) + ","
                + exam("PHYS", year).replace("09:00 AM", "TBA") + "]");

        assertEquals("MATH", new StudentExams(context).getNextExam().getSubject());
    }

    /** Each subject's first exam has passed; a later exam of a subject is still to come. */
    @Test
    public void nextExamIsFoundPastTheFirstExamOfEachSubject() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Joins two exams into one subject's array. The first array's closing }] becomes }, and
        // the second array loses its opening [, which gives [{MATH last year},{MATH next year}].
        String math = exam("MATH", year - 1).replace("}]", "}," + exam("MATH", year + 1).substring(1));
        String cs = exam("CS", year - 1).replace("}]", "}," + exam("CS", year + 2).substring(1));
        storeExams("[" + cs + "," + math + "]");

        Exam next = new StudentExams(context).getNextExam();
        // CS also has a later exam, two years on, so MATH next year is the earliest exam still to
        // come.
        assertEquals(List.of("MATH", String.valueOf(year + 1)), List.of(next.getSubject(), next.getYear()));
    }

    @Test
    public void noNextExamWhenAllArePast() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        storeExams("[" + exam("BIO", year - 1) + "]");

        assertNull(new StudentExams(context).getNextExam());
    }
}
