package ca.syvazo.its.adt.westernumobile;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The Faculties screen (drawer module 16) against the stand-in server: three faculties, a purple
 * header image and three law news items from yesterday back.
 */
public class FacultiesTest extends AppTest {
    private static final List<String> FACULTIES = List.of("Faculty of Engineering", "Faculty of Law", "Faculty of Science");

    @Test
    public void facultiesAreListedByNameUnderTheHeaderImageAndTheLawNewsNewestFirst() {
        startApp();
        // Newer than the server's news, under a higher id.
        ContentValues news = new ContentValues();
        news.put("_id", 4);
        news.put("date", System.currentTimeMillis() / 1000);
        news.put("title", "Newest law item");
        news.put("link", "https://law.campus.example/news/4");
        context().getContentResolver().insert(WesternProviderContract.LAW_NEWS_TABLE_CONTENTURI, news);

        View root = openDrawerEntry(16).requireView();
        assertEquals("Faculties", text(activity.getSupportActionBar().getCustomView(), R.id.title));
        assertEquals(FACULTIES, texts(root.findViewById(R.id.faculties_list), R.id.faculty_title));
        ImageView header = root.findViewById(R.id.faculties_image);
        assertEquals(0xff7d3c98, ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(0, 0));

        ListView law = root.findViewById(R.id.law_news_list);
        assertEquals(Arrays.asList("Newest law item", "Moot court team reaches national final",
                "Legal clinic opens downtown office", "Professor appointed to law reform commission"),
                texts(law, R.id.sub_text));
        tap(law, 1);
        assertEquals("https://law.campus.example/news/1", opened());
    }

    /** The loader hands back the cursor it read before when the app comes back. */
    @Test
    public void facultiesStayListedWhenTheAppComesBack() {
        startApp();
        ListView faculties = openDrawerEntry(16).requireView().findViewById(R.id.faculties_list);
        leaveAndComeBack();
        assertEquals(FACULTIES, texts(faculties, R.id.faculty_title));
    }
}
