package ca.syvazo.its.adt.westernumobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parse given dates/times in various formats.
 */
public class DateParser {

    /**
     * Convert from epoch seconds to a date string.
     */
    public static String epochToString(int epoch){
        // Widening to long before multiplying keeps large epoch seconds from overflowing int.
        Date expiry = new Date((long)epoch*1000);
        // Uses the device's default time zone, with English names whatever the locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMMM d, y", Locale.ENGLISH);
        return sdf.format(expiry);
    }

    /**
     * Convert from epoch seconds to a time-of-day string.
     */
    public static String epochToStringHours(int epoch){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)epoch*1000);
        Date date = calendar.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        return formatter.format(date);
    }
}
