package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.common.Settings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Logging in from the drawer's schedule entries (10 exams, 11 classes) as amartin / mustangs1. */
public class LoginTest extends AppTest {

    @Test
    public void emptyFieldIsRefusedUnsentAndWrongPasswordShowsTheError() {
        startApp();
        View login = openDrawerEntry(11).requireView();
        View send = login.findViewById(R.id.button_login);
        ((EditText) login.findViewById(R.id.pass)).setText("mustangs1");
        send.performClick();
        // Sending would disable the button and show the progress at once.
        assertTrue(send.isEnabled());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
        assertNotNull(login.findViewById(R.id.user).getAnimation());
        assertNull(login.findViewById(R.id.pass).getAnimation());
        settle();
        assertFalse(prefs().contains("isLoggedIn"));

        // The error is kept hidden by an animation that ends shrunk, until it pops in.
        View error = login.findViewById(R.id.error);
        assertTrue(error.getAnimation().getFillAfter());
        logIn("amartin", "wrong");
        assertFalse(prefs().getBoolean("isLoggedIn", true));
        assertNull(error.getAnimation());
        assertTrue(screen() instanceof Login);
    }

    /** The app is left while its login runs: the answer that comes later finds no screen, and is no crash. */
    @Test
    public void leavingTheAppWhileTheLoginRuns() {
        startApp();
        View login = openDrawerEntry(11).requireView();
        ((EditText) login.findViewById(R.id.user)).setText("amartin");
        ((EditText) login.findViewById(R.id.pass)).setText("mustangs1");
        login.findViewById(R.id.button_login).performClick();
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void rightPasswordLogsInAndOpensTheChosenSchedule() {
        startApp();
        openDrawerEntry(10);
        logIn("amartin", "mustangs1");
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        // The first login says how long it lasts; its button goes on to the schedule.
        View message = screen().requireView().findViewById(R.id.message_holder);
        assertEquals(View.VISIBLE, message.getVisibility());
        message.findViewById(R.id.back).performClick();
        settle();
        assertTrue(screen() instanceof ExamScheduleFragment);
        assertTrue(drawerModules().contains(21));

        openDrawerEntry(21);
        assertTrue(screen() instanceof Login);
        assertFalse(drawerModules().contains(21));
        openDrawerEntry(11);
        logIn("amartin", "mustangs1");
        assertTrue(screen() instanceof ClassScheduleFragment);
    }

    @Test
    public void sessionTheServerNoLongerAcceptsLeadsBackToLogin() throws Exception {
        assertNull("no session from another test", CookieManager.getInstance().getCookie(Settings.STUDENT_LOGOUT));
        startApp();
        openDrawerEntry(11);
        logIn("amartin", "mustangs1");
        // The server forgets the session while the app keeps its cookie.
        HttpURLConnection logout = (HttpURLConnection) new URL(Settings.STUDENT_LOGOUT).openConnection();
        logout.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(Settings.STUDENT_LOGOUT));
        assertEquals(200, logout.getResponseCode());
        logout.disconnect();

        screen().requireView().findViewById(R.id.back).performClick();
        settle();
        assertLogin("Please login securely to view your course schedule");

        // The exam schedule, opened while the app still counts the student as logged in, downloads.
        prefs().edit().putBoolean("isLoggedIn", true).commit();
        openDrawerEntry(10);
        assertLogin("Please login securely to view your exam schedule");
    }

    private void assertLogin(String text) {
        assertTrue(screen() instanceof Login);
        assertEquals(text, ((TextView) screen().requireView().findViewById(R.id.text)).getText().toString());
        assertFalse(prefs().getBoolean("isLoggedIn", true));
        assertFalse(drawerModules().contains(21));
    }

    /** The module ids of the drawer's rows (21 is Logout). */
    private List<Object> drawerModules() {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            ids.add(drawer.getAdapter().getView(i, null, drawer).getTag());
        }
        return ids;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.pref_filename), Context.MODE_PRIVATE);
    }
}
