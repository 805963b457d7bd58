/*
 * Plain JUnit tests with no Robolectric runner, each on a pure utility rule. They cover natural
 * ordering of strings that hold numbers, English date and time text in the default time zone, and
 * comparison of dotted version numbers.
 */
package ca.syvazo.its.adt.westernumobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * AlphanumComparator, DateParser and Version.
 */
public class RulesTest {
    @Test
    public void alphanumOrdersDigitRunsByValue() {
        List<String> names = new ArrayList<>(Arrays.asList("Room 10", "Room 9", "Room 9b", "Annex"));

        Collections.sort(names, new AlphanumComparator());

        // "Room 9" comes before "Room 9b" because it is a prefix of it, and "Room 10" comes after
        // both because 10 is greater than 9 as a number.
        assertEquals(Arrays.asList("Annex", "Room 9", "Room 9b", "Room 10"), names);
        // A null argument compares as equal instead of throwing.
        assertEquals(0, AlphanumComparator.compareStrings(null, "Annex"));
    }

    @Test
    public void dateParserWritesEnglishDateAndTime() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed so the epoch seconds convert to Toronto local time; finally puts the
        // old zone back even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        try {
            // 2024-09-05 17:05 UTC
            assertEquals("Thursday September 5, 2024", DateParser.epochToString(1725555900));
            // 17:05 UTC, shifted four hours under daylight time, gives 1:05 PM.
            assertEquals("1:05 PM", DateParser.epochToStringHours(1725555900));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // 14 is greater than 9 by value, although "14" sorts before "9" as text.
        assertTrue(new Version("2.14").compareTo(new Version("2.9")) > 0);
        // A missing part counts as zero.
        assertEquals(0, new Version("2.0").compareTo(new Version("2")));
        assertTrue(new Version("2.14").compareTo(new Version("3")) < 0);
        // Any version compares greater than null.
        assertEquals(1, new Version("1").compareTo(null));
        // A part that is not a number is rejected when the Version is built.
        assertThrows(IllegalArgumentException.class, () -> new Version("2.14-beta"));
    }
}
