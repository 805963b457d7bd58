package ca.syvazo.its.adt.westernumobile.comparator;

import ca.syvazo.its.adt.westernumobile.models.Exam;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Simple class to compare exam date/times.
 */
public class ExamSort implements Comparator<ArrayList<Exam>> {
    /**
     * Each list is ranked only by its first exam, so an empty list throws
     * IndexOutOfBoundsException. Later exams in a list never affect the order.
     */
    @Override
    public int compare(ArrayList<Exam> examArrayList, ArrayList<Exam> examArrayList1) {
        // Grab the first set of exams in the array lists
        Exam exam1 = examArrayList.get(0);
        Exam exam2 = examArrayList1.get(0);

        try {
            // Create first calendar instance
            Calendar cal1 = Calendar.getInstance();
            // Parsing only the English month name gives the 1st of that month at midnight, so
            // minutes and seconds stay zero. The day is not checked, and the lenient Calendar
            // rolls February 30 into March.
            cal1.setTime(new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(exam1.getMonth()));
            // parseInt is outside the ParseException catch, so a non-numeric year or day throws
            // NumberFormatException out of compare.
            cal1.set(Calendar.YEAR, Integer.parseInt(exam1.getYear()));
            cal1.set(Calendar.DATE, Integer.parseInt(exam1.getDate()));

            // Grab the exam starting hour
            int hour = getHour(exam1.getStartTime());
            // Only the hour is set, so two exams on the same day in the same hour compare equal,
            // for example 9:00 AM and 9:30 AM.
            cal1.set(Calendar.HOUR_OF_DAY, hour);

            // Create second calendar instance
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(exam2.getMonth()));
            cal2.set(Calendar.YEAR, Integer.parseInt(exam2.getYear()));
            cal2.set(Calendar.DATE, Integer.parseInt(exam2.getDate()));

            // Grab the exam starting hour
            hour = getHour(exam2.getStartTime());
            cal2.set(Calendar.HOUR_OF_DAY, hour);

            return Long.valueOf(cal1.getTimeInMillis()).compareTo(cal2.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
            // A month that fails to parse in either list makes the first list sort before the
            // second.
            return -1;
        }
    }

    /**
     * Retrives the hour of a time.
     * @param time Time for to retrive the hour from
     * @return Hour of the time, or 0 if the time could not be parsed.
     */
    private int getHour(String time) {
        // Expects 12-hour text such as "02:30 PM", which gives 14. "12:15 AM" gives 0.
        DateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        try {
            Date date = displayFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            return cal.get(Calendar.HOUR_OF_DAY);
        } catch(ParseException e) {
         e.printStackTrace();
            // Falling back to 0 places an unparsable start time at midnight, ahead of every other
            // exam that day.
            return 0;
        }
    }
}
