package ca.syvazo.its.adt.westernumobile.comparator;

import ca.syvazo.its.adt.westernumobile.models.StudentClass;

import java.text.ParseException;
import java.util.Comparator;

/**
 * Simple class to compare two student classes by their start date.
 */
public class ClassSort implements Comparator<StudentClass> {
    /**
     * Orders classes by start date, earliest first. If either date fails to parse, the first
     * argument sorts before the second whichever way round they are passed.
     */
    @Override
    public int compare(StudentClass studentClass, StudentClass t1) {
        try {
            return studentClass.getStartDate().compareTo(t1.getStartDate());
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
