package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ca.syvazo.its.adt.westernumobile.drawer.DrawerActivity;
import ca.syvazo.its.adt.westernumobile.util.api.APISynchronizeTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app as its launcher starts it: DrawerActivity against the web
 * services' stand-in server (stubs/server/start), with the main thread run until the sync and the
 * loaders are done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Duration STEP = Duration.ofMillis(50);
    protected static final ShadowLooper MAIN = shadowOf(Looper.getMainLooper());

    protected DrawerActivity activity;
    protected ActivityController<DrawerActivity> controller;

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app as the launcher does and lets the start's sync finish. */
    protected DrawerActivity startApp() {
        return startApp(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    protected DrawerActivity startApp(Intent intent) {
        controller = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** The app goes behind another activity (one it started, another app) and comes back. */
    protected void leaveAndComeBack() {
        controller.pause().stop();
        settle();
        controller.restart().resume();
        settle();
    }

    /** Taps the drawer row of a module (rows carry the module id as their tag). */
    protected Fragment openDrawerEntry(int moduleId) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (Integer.valueOf(moduleId).equals(row.getTag())) {
                drawer.getOnItemClickListener().onItemClick(drawer, row, i, i);
                settle();
                return screen();
            }
        }
        throw new AssertionError("no drawer entry for module " + moduleId);
    }

    /** The drawer's rows as shown: their titles, "(social)" for the row of social buttons. */
    protected List<String> drawerRows() {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView title = row.findViewById(R.id.txt_title);
            TextView section = row.findViewById(R.id.section_header_title);
            rows.add(title != null ? title.getText().toString()
                    : section != null ? section.getText().toString() : "(social)");
        }
        return rows;
    }

    /** What the main screen shows. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Logs in through the Login screen that the drawer shows for a schedule (10 or 11). */
    protected void logIn(String user, String password) {
        View login = screen().requireView();
        ((android.widget.EditText) login.findViewById(R.id.user)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        settle();
    }

    /** The activity that the app started last, built from its intent and run like the app. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        T started = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return started;
    }

    /** Changes a row on the server, as an update there would; the server's answer holds its time stamp. */
    public static JSONObject change(String set, JSONObject row) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("https://mobileapps.campus.example/admin/" + set).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(row.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The app's sync, as its home screen starts it, while the screen shown stays open. */
    protected static void sync() {
        new APISynchronizeTask(context()).call();
        settle();
    }

    /** The text of a view in each row of the list. */
    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Runs the step with every connection going to a closed port, as with no network. */
    protected static void offline(Runnable step) throws IOException {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    /** The address that the app asked to view last. */
    protected static String opened() {
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main thread with its clock going as fast as the wall clock, until no background
     * worker (the sync, a loader, a download) is busy and nothing is due on the main thread within
     * the next second.
     */
    public static void settle() {
        settle(Duration.ofSeconds(1), () -> false);
    }

    /** As settle(), stopping early once the condition holds. */
    public static void settle(BooleanSupplier done) {
        settle(Duration.ofSeconds(1), done);
    }

    /** As settle(), with nothing due on the main thread within the given time. */
    public static void settle(Duration horizon, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        int quiet = 0;
        while (quiet < 6 && !done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(STEP.toMillis());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            MAIN.idleFor(STEP);
            Duration next = MAIN.getNextScheduledTaskTime();
            boolean due = !next.isZero()
                    && next.toMillis() - android.os.SystemClock.uptimeMillis() < horizon.toMillis();
            quiet = workersBusy() || due ? 0 : quiet + 1;
        }
    }

    /** A pool thread that is not waiting for its next task is running one. */
    private static boolean workersBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean worker = false;
            boolean waiting = false;
            for (StackTraceElement frame : t.getValue()) {
                worker |= frame.getMethodName().equals("runWorker");
                waiting |= frame.getMethodName().equals("getTask");
            }
            if (worker && !waiting && t.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }
}
