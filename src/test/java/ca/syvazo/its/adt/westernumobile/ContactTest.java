/*
 * Tests the support contact form, opened from Settings, by checking what it sends and what it
 * refuses. The checks read the server's log file and the confirmation dialog, which is looked up
 * under the tag "tag". Each description ends with System.nanoTime(), so that the log entry from
 * this run can be found among earlier ones.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import ca.syvazo.its.adt.westernumobile.dialogue.BugReportAlert;
import ca.syvazo.its.adt.westernumobile.dialogue.FeedbackRequestAlert;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The contact screen, opened from Settings' Contact Support: what it sends to the server (whose
 * log, kept by stubs/server/start, shows each report as received) and what it refuses.
 */
public class ContactTest extends AppTest {
    /**
     * The log file the server appends each received report to. It is read in full on every check.
     */
    private static final String SERVER_LOG = "/tmp/campus-web-services/server.log";

    @Test
    public void featureRequestReachesTheServerAndIsConfirmed() throws Exception {
        ContactWTSActivity contact = openContact();
        // Spaces, a plus, a slash and an ampersand all reach the server as typed.
        String description = "Dark mode + bigger text / please & thanks " + System.nanoTime();
        // Left as the default feature-request type, so only a description is filled in.
        text(contact, R.id.description, description);

        contact.findViewById(R.id.submit).performClick();
        settle();

        assertTrue(dialog(contact) instanceof FeedbackRequestAlert);
        // The log must hold the version line followed by the description exactly as typed,
        // including "+", "/" and "&".
        assertTrue(serverLog().contains("App Version: Android 2.14\nFeature Description: " + description + "\n"));
    }

    @Test
    public void bugReportReachesTheServerAndShowsItsTicket() throws Exception {
        ContactWTSActivity contact = openContact();
        ((Spinner) contact.findViewById(R.id.spinner)).setSelection(1);
        settle();
        ((Spinner) contact.findViewById(R.id.module_spinner)).setSelection(3);
        text(contact, R.id.email, "pat.lee@campus.example");
        String description = "Menu empty " + System.nanoTime();
        text(contact, R.id.description, description);

        contact.findViewById(R.id.submit).performClick();
        settle();

        DialogFragment confirmation = dialog(contact);
        assertTrue(confirmation instanceof BugReportAlert);
        String ticket = ((TextView) confirmation.requireDialog().findViewById(R.id.bug_request_ticket)).getText().toString();
        // The dialog's ticket must look like "WTS-" followed by digits, and it keys the log entry
        // below.
        assertTrue(ticket, ticket.matches("WTS-\\d+"));
        // Taking what follows this ticket's header isolates this report from any others in the
        // log.
        String received = serverLog().split("Report " + ticket + " \\(bug\\):\n")[1];
        assertTrue(received, received.startsWith("Preferred Email Address: pat.lee@campus.example\n"));
        assertTrue(received, received.contains("Module Name: Campus Eateries\nBug Description: " + description + "\n"));
    }

    @Test
    public void emptyDescriptionOrBadEmailIsRefused() {
        ContactWTSActivity contact = openContact();
        contact.findViewById(R.id.submit).performClick();
        settle();
        // An empty description is refused with a field error and no confirmation dialog.
        assertEquals("A description is required", ((EditText) contact.findViewById(R.id.description)).getError());
        assertNull(dialog(contact));

        ((Spinner) contact.findViewById(R.id.spinner)).setSelection(1);
        settle();
        text(contact, R.id.description, "Crash on start");
        // An address with nothing after "@" must be refused even though the description is now
        // filled.
        text(contact, R.id.email, "pat.lee@");
        contact.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("A valid email address is required", ((EditText) contact.findViewById(R.id.email)).getError());
        assertNull(dialog(contact));
        // The progress indicator stays hidden, since a refused form sends nothing.
        assertEquals(View.GONE, contact.findViewById(R.id.progress).getVisibility());
    }

    /** Drawer, Settings, Contact Support. */
    private ContactWTSActivity openContact() {
        // Drawer entry 20 starts Settings. Its "support" preference then starts the contact
        // activity, and both are built from their recorded intents.
        startApp();
        openDrawerEntry(20);
        SettingsActivity settings = startedActivity(SettingsActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference("support").performClick();
        return startedActivity(ContactWTSActivity.class);
    }

    private static void text(ContactWTSActivity contact, int field, String text) {
        ((EditText) contact.findViewById(field)).setText(text);
    }

    private static DialogFragment dialog(ContactWTSActivity contact) {
        // Returns null when no dialog has been shown under the tag, which the refusal test relies
        // on.
        return (DialogFragment) contact.getSupportFragmentManager().findFragmentByTag("tag");
    }

    private static String serverLog() throws Exception {
        // Decoded as UTF-8 so that the compared text matches what was typed.
        return new String(Files.readAllBytes(Paths.get(SERVER_LOG)), "UTF-8");
    }
}
