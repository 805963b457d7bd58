/*
 * Calls NetworkHelper against the test server. A login post leaves a session cookie in the
 * CookieManager, and later GETs send it. Once cookies are cleared, the exam request returns an
 * error body instead. Failures end either as a null result or as a NetworkConnectionException.
 */
package ca.syvazo.its.adt.westernumobile.network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.util.NetworkConnectionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Against the stand-in server (stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void sessionCookieOfTheLoginGoesWithLaterRequestsUntilCleared() throws Exception {
        assertTrue(new NetworkHelper().postData(Settings.STUDENT_LOGIN, String.format(Settings.STUDENT_LOGIN_FORM, "schen", "purple22"))
                .contains("<string>true</string>"));

        assertTrue(new NetworkHelper().throwingGetData(Settings.STUDENT_EXAMS).contains("ECON 1021A"));

        // A null callback just skips notification when removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
        assertTrue(new NetworkHelper().throwingGetData(Settings.STUDENT_EXAMS).contains("\"Error\""));
    }

    @Test
    public void failuresGiveNullOrTheExceptionsTheSyncTellsApart() {
        // An unknown resource on the server's host gives null from getData, while an unreachable
        // host makes throwingGetData throw.
        assertNull(new NetworkHelper().getData("https://mobileapps.campus.example/mamwebservice_v3/resources/nothing", false));
        assertThrows(NetworkConnectionException.class, () -> new NetworkHelper().throwingGetData("https://offline.campus.example/"));
    }
}
