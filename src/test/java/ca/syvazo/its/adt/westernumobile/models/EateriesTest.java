/*
 * Tests Eateries.getEateryStatus, which reads one cursor row of opening and closing times per
 * weekday and sets a status of 1 for open and 0 for closed. Each case fakes the current time by
 * swapping the JVM default time zone, so that local time falls on a chosen weekday and minute. It
 * then builds a one-row MatrixCursor in the eateries projection and reads getStatus. The @After
 * method restores the original zone, so later tests see the real clock.
 */
package ca.syvazo.its.adt.westernumobile.models;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Open or closed now, from a row in the eateries screen's projection.
 */
@RunWith(RobolectricTestRunner.class)
public class EateriesTest {
    /**
     * Captured when each test instance is built, before any setNow changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the device clock to the given weekday and time by the default time zone's offset. */
    private static void setNow(int dayOfWeek, int hour, int minute) {
        // The offset is the wanted UTC instant minus now, so local time, which is now plus the
        // offset, reads the target. For example, now Monday 10:00 UTC with a target of Tuesday
        // 12:00 gives an offset of +26 hours.
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        // Setting DAY_OF_WEEK stays within the current week, so the target can lie before now and
        // the offset be negative. It is under a week either way, well inside int range.
        target.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the local clock sits exactly on the minute.
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "test"));
    }

    /** Hours from Sunday to Saturday, an open/close pair each. */
    private static int statusAt(int dayOfWeek, int hour, int minute, String... hours) {
        // The clock must be moved before getEateryStatus runs, since the status is computed
        // against the current time.
        setNow(dayOfWeek, hour, minute);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "latitude", "longitude",
                "sunday_open", "sunday_close", "monday_open", "monday_close", "tuesday_open", "tuesday_close",
                "wednesday_open", "wednesday_close", "thursday_open", "thursday_close", "friday_open",
                "friday_close", "saturday_open", "saturday_close", "image"});
        Object[] row = new Object[19];
        // Copies the 14 strings into columns 4 to 17; the other columns stay null. Fewer than 14
        // strings makes arraycopy throw.
        System.arraycopy(hours, 0, row, 4, 14);
        cursor.addRow(row);
        // The status is read from the cursor's current row, so the cursor is first positioned on
        // the only row.
        cursor.moveToFirst();
        Eateries eateries = new Eateries();
        eateries.getEateryStatus(cursor);
        return eateries.getStatus();
    }

    /**
     * Monday to Friday open 7:30am to 7:00pm; Saturday and Sunday closed.
     */
    private static final String[] WEEKDAYS = {"closed", "closed", "7:30am", "7:00pm", "7:30am", "7:00pm",
            "7:30am", "7:00pm", "7:30am", "7:00pm", "7:30am", "7:00pm", "closed", "closed"};

    /**
     * Only Friday, 11:00am to 2:00am the next morning, and Saturday, 10:00am to 5:00pm.
     */
    private static final String[] LATE_FRIDAY = {"closed", "closed", "closed", "closed", "closed", "closed",
            "closed", "closed", "closed", "closed", "11:00am", "2:00am", "10:00am", "5:00pm"};

    @Test
    public void openOnlyWithinTodaysHours() {
        assertEquals(1, statusAt(Calendar.TUESDAY, 12, 0, WEEKDAYS));
        // 7:00 is before the 7:30am opening.
        assertEquals(0, statusAt(Calendar.TUESDAY, 7, 0, WEEKDAYS));
        // 19:00 equals the closing time and already counts as closed.
        assertEquals(0, statusAt(Calendar.TUESDAY, 19, 0, WEEKDAYS));
        assertEquals(0, statusAt(Calendar.SUNDAY, 12, 0, WEEKDAYS));
    }

    @Test
    public void previousDayHoursRunPastMidnight() {
        // Saturday 1:00 falls inside Friday's hours, which close at 2:00am.
        assertEquals(1, statusAt(Calendar.SATURDAY, 1, 0, LATE_FRIDAY));
        // At 3:00 Friday's hours have ended and Saturday's have not begun.
        assertEquals(0, statusAt(Calendar.SATURDAY, 3, 0, LATE_FRIDAY));
        assertEquals(1, statusAt(Calendar.SATURDAY, 11, 0, LATE_FRIDAY));
        // Past its closing time, the day before gives way to the day's own hours.
        assertEquals(1, statusAt(Calendar.SATURDAY, 10, 30, LATE_FRIDAY));
        assertEquals(0, statusAt(Calendar.SATURDAY, 18, 0, LATE_FRIDAY));
    }

    /** 12:00pm is noon and 12:30am half past midnight. */
    @Test
    public void twelveOClockIsNoonOrMidnight() {
        String[] tuesdayNoonToHalfPastMidnight = {"closed", "closed", "closed", "closed", "12:00pm", "12:30am",
            "9:00am", "5:00pm", "closed", "closed", "closed", "closed", "closed", "closed"};
        // Tuesday's columns are indices 4 and 5. At 13:00 the noon opening has passed.
        assertEquals(1, statusAt(Calendar.TUESDAY, 13, 0, tuesdayNoonToHalfPastMidnight));
        // Wednesday 0:15 is still before Tuesday's 12:30am close, read as past midnight, so it
        // counts as open.
        assertEquals(1, statusAt(Calendar.WEDNESDAY, 0, 15, tuesdayNoonToHalfPastMidnight));
    }
}
