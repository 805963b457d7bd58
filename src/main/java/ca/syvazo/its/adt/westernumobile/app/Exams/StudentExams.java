/*
 * Loads the saved exam schedule from shared preferences when the object is built, as JSON for a
 * list of lists of Exam. getNextExam sorts the outer list with ExamSort, turns each exam's day,
 * month, year and start time into a Date, and keeps the earliest exam still ahead of now. The JSON
 * is read only in the constructor.
 */
package ca.syvazo.its.adt.westernumobile.app.Exams;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.comparator.ExamSort;
import ca.syvazo.its.adt.westernumobile.models.Exam;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class StudentExams {
    private final Context mContext;
    /**
     * This list stays empty when no "exams" entry is stored.
     */
    private ArrayList<ArrayList<Exam>> mExams;

    public StudentExams(Context context) {
        this.mContext = context;
        mExams = new ArrayList<>();
        getAllExams();
    }

    private void getAllExams() {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.preference_class), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("exams", null);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the nested generic type through erasure, so
            // Gson builds Exam objects instead of maps.
            Type type = new TypeToken<ArrayList<ArrayList<Exam>>>() {
            }.getType();
            mExams = gson.fromJson(json, type);
        }
    }

    private void sortAllExams() {
        Collections.sort(mExams, new ExamSort());
    }

    public Date getDateFromString(Exam exam) {
        // The joined text must be a day number, a full English month name, a four-digit year and a
        // 12-hour start time with an AM/PM marker, such as 02:00 PM. Otherwise parsing fails and
        // null is returned.
        SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy hh:mm a", Locale.ENGLISH);
        String strDate = exam.getDate() + " " + exam.getMonth() + " " + exam.getYear() + " " + exam.getStartTime();

        try {
            Log.d("Parse", "Trying to parse: " + strDate);
            return format.parse(strDate);
        } catch (ParseException e) {
            Log.d("Parse", "Failed to parse: " + strDate);
            e.printStackTrace();
            return null;
        }
    }

    public Exam getNextExam() {
        Exam todaysExam = null;

        sortAllExams();

        for (ArrayList<Exam> exams : mExams) {
            // An empty group makes the whole search return null at once, without looking at later
            // groups.
            if (exams.size() == 0) {
                return null;
            }

            for (Exam exam : exams) {
                Date examDate = getDateFromString(exam);
                // An exam whose date or time does not read is no next exam.
                if (examDate == null) {
                    continue;
                }

                Calendar tempCal = Calendar.getInstance();
                Calendar examCal = Calendar.getInstance();
                examCal.setTime(examDate);

                // Keeps an exam only if it starts after now and before the best one found so far.
                // The best exam's date is parsed again on each comparison.
                if (tempCal.getTimeInMillis() < examCal.getTimeInMillis()
                        && (todaysExam == null || examDate.before(getDateFromString(todaysExam)))) {
                    todaysExam = exam;
                }
            }
        }

        return todaysExam;
    }

    public String getReadableDate(Date today) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // Produces the full weekday name, the full month name and a two-digit day, in English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MMMM dd", Locale.ENGLISH);
        return dateFormat.format(cal.getTime());
    }
}
