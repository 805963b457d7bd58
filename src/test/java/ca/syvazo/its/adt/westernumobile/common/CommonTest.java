/*
 * Each test builds its input inline and needs no app start. Only the week test changes global
 * state, the default locale, and it restores that state in finally.
 */
package ca.syvazo.its.adt.westernumobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location's distance text, XmlMapParser's reading of the login answer and the class download's
 * week.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    @Test
    public void distanceInMetresThenKilometres() {
        // 0.001 degrees of latitude is about 111 m.
        assertEquals("111 m", Location.getDistanceBetween(43.000, 43.001, -81.27, -81.27));
        // Ten times the step, about 1112 m, switches the text to kilometres with two decimals,
        // while the double form returns metres. Only latitude changes, because the arguments are
        // the two latitudes followed by the two longitudes.
        assertEquals("1.11 km", Location.getDistanceBetween(43.00, 43.01, -81.27, -81.27));
        assertEquals(1112, Location.getDistanceBetweenDouble(43.00, 43.01, -81.27, -81.27), 5);
    }

    @Test
    public void loginAnswerBecomesKeyedLists() {
        // Each string after a key joins that key's list until the next key, so roles gets two
        // values.
        String xml = "<plist><dict><key>isLoggedIn</key><string>true</string>"
                + "<key>roles</key><string>student</string><string>staff</string></dict></plist>";

        HashMap<String, ArrayList<String>> map = new XmlMapParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).convert();

        assertEquals(Arrays.asList("true"), map.get("isLoggedIn"));
        assertEquals(Arrays.asList("student", "staff"), map.get("roles"));

        // Whitespace between tags must not become values or break the pairing of key and string.
        String indented = "<plist>\n  <dict>\n    <key>isLoggedIn</key>\n    <string>true</string>\n  </dict>\n</plist>";
        map = new XmlMapParser(new ByteArrayInputStream(indented.getBytes(StandardCharsets.UTF_8))).convert();
        assertEquals(Arrays.asList("true"), map.get("isLoggedIn"));
    }

    /** The class download's week is sent as MM/dd/yyyy in the digits the server reads. */
    @Test
    public void weekDatesHaveLatinDigitsInAnyLanguage() {
        Locale language = Locale.getDefault();
        // "fa" is a locale whose number formatting can use non-Latin digits. In Java regex, \d
        // matches only ASCII 0-9, so dates written in the locale's own digits would fail the
        // match.
        Locale.setDefault(new Locale("fa"));
        try {
            for (String date : Dates.getWeeklyStartandEndDates()) {
                assertTrue(date, date.matches("\\d\\d/\\d\\d/\\d{4}"));
            }
        } finally {
            // Restoring the locale keeps other tests in the same JVM unaffected.
            Locale.setDefault(language);
        }
    }
}
