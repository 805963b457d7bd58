/*
 * After the launch, the run makes two passes over the decor view: it draws the view into a bitmap
 * written as a PNG, then walks the view tree to print its texts. The title comes from the action
 * bar, and the drawer's lists are printed apart from the content. print recurses through the
 * content and hands lists to list and pagers to cards. cards idles the shared main-looper shadow
 * by STEP after each page change.
 */
package ca.syvazo.its.adt.westernumobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): starts the app the way Android would, in Robolectric as the host. It launches
 * the activity that the manifest marks MAIN/LAUNCHER, lets the main thread and the background work
 * (the sync, the loaders) run until all is quiet, prints what the screen shows and saves a picture
 * of it as target/start.png. Run by the Maven profile "start" (mvn -q -Pstart test), not by the
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * This much main-looper time is run after each page change, so the pager can lay out the new
     * page before its children are read.
     */
    private static final Duration STEP = Duration.ofMillis(100);
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest has no MAIN/LAUNCHER activity,
        // and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible, so the
        // decor view is laid out and has a size.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTest.settle(Duration.ofSeconds(10), () -> false);

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the width or height is 0, so the picture can only be taken once
        // the view is laid out; at xhdpi (density 2) the 360 x 640 dp screen is 720 x 1280 px.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Title: " + title(activity));
        // Finds the first DrawerLayout depth-first, or null when there is none, in which case the
        // whole content view is printed.
        DrawerLayout drawer = find(screen, DrawerLayout.class);
        View content = screen.findViewById(android.R.id.content);
        if (drawer != null) {
            System.out.println("Drawer:");
            // A closed drawer is invisible: its entries are those it shows when opened.
            for (int i = 1; i < drawer.getChildCount(); i++) {
                if (drawer.getChildAt(i) instanceof AdapterView) {
                    list((AdapterView<?>) drawer.getChildAt(i), "  ");
                }
            }
            // Child 0 is the main content; printing only that child keeps the drawer's lists from
            // being printed a second time under Screen.
            content = drawer.getChildAt(0);
        }
        System.out.println("Screen:");
        print(content, "  ");
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * The cast throws ClassCastException if the launcher is not an AppCompatActivity; with no
     * support action bar, the activity's own title is used.
     */
    private static String title(Activity activity) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar == null) {
            return String.valueOf(activity.getTitle());
        }
        // A custom view is read only when the bar is set to show one and one is present; if it
        // holds no visible text, the bar's plain title is used.
        if ((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && bar.getCustomView() != null) {
            List<String> texts = texts(bar.getCustomView());
            if (!texts.isEmpty()) {
                return String.join(" | ", texts);
            }
        }
        return String.valueOf(bar.getTitle());
    }

    /** The texts a view shows; lists and card pagers entry by entry. */
    private void print(View view, String indent) {
        // A gone or invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // AdapterView and ViewPager are ViewGroups too, so they must be tested before the
        // ViewGroup branch, or their rows and pages would be walked as plain children.
        if (view instanceof AdapterView) {
            list((AdapterView<?>) view, indent);
        } else if (view instanceof ViewPager) {
            cards((ViewPager) view, indent);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Every row of the list that shows a text, also those scrolled out of sight. */
    private static void list(AdapterView<?> list, String indent) {
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter gives no rows and prints List (0). getView with a null convertView builds
        // a fresh row for each position, which reaches rows scrolled out of sight; rows with no
        // visible text are not counted.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = texts(adapter.getView(i, null, list));
            if (!texts.isEmpty()) {
                rows.add(String.join(" | ", texts));
            }
        }
        System.out.println(indent + "List (" + rows.size() + "):");
        for (String row : rows) {
            System.out.println(indent + "  " + row);
        }
    }

    /** Every page of the pager, each brought to the front in turn. */
    private void cards(ViewPager pager, String indent) {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int current = pager.getCurrentItem();
        System.out.println(indent + "Cards (" + count + "):");
        for (int i = 0; i < count; i++) {
            pager.setCurrentItem(i, false);
            main.idleFor(STEP);
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The page in front is the child whose left edge equals the pager's scroll offset;
                // e.g. with pages 720 px wide, page 2 sits at left 1440 when scrollX is 1440.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    System.out.println(indent + "  " + String.join(" | ", texts(pager.getChildAt(c))));
                }
            }
        }
        pager.setCurrentItem(current, false);
        main.idleFor(STEP);
    }

    /**
     * Visible, non-empty texts in depth-first child order, with each line break turned into a
     * space so a row prints on one line.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Pre-order search: the view itself first, then each child in order; the first match wins, and
     * the result is null when nothing matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
