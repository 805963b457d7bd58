/*
 * Builds a screen with a custom action bar titled News and fills in an article's title, date,
 * author and HTML body. The text comes from a parcelled search result or, failing that, from one
 * news row read through the content provider. The body is drawn in a WebView. Any menu tap closes
 * the screen with a slide-out animation, and each start reports a screen view to the app's
 * analytics tracker.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ca.syvazo.its.adt.westernumobile.common.Analytics;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.SearchResultNewsArticle;
import ca.syvazo.its.adt.westernumobile.util.DateParser;

import java.nio.charset.StandardCharsets;

/**
 * Shows one news article: the search result in the extra "article_search", or else the news row
 * whose _id is the long extra "id".
 */
public class NewsArticleActivity extends BaseActivity {
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.articleView);
        setContentView(R.layout.activity_news_article);

        //Customize ActionBar
        getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView actionbar_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText("News");

        String title, date, author, content;
        // The search result wins: the "id" extra is read only when no parcelled article came with
        // the intent.
        SearchResultNewsArticle article = getIntent().getParcelableExtra("article_search");
        if (article != null) {
            title = article.getTitle();
            date = article.getDateString();
            author = article.getAuthor();
            content = article.getContent();
        } else {
            Cursor cursor = getContentResolver().query(WesternProviderContract.NEWS_TABLE_CONTENTURI,
                    new String[]{"title", "publication_date", "author", "content"}, "_id = ?",
                    new String[]{String.valueOf(getIntent().getLongExtra("id", -1))}, null);
            // An article removed since the list was shown leaves nothing to show.
            if (!cursor.moveToFirst()) {
                cursor.close();
                finish();
                return;
            }
            // Column indexes follow the projection order: 0 title, 1 publication_date, 2 author, 3
            // content. The date is read as an int and formatted by DateParser.
            title = cursor.getString(0);
            date = DateParser.epochToString(cursor.getInt(1));
            author = cursor.getString(2);
            content = cursor.getString(3);
            // The cursor is closed only after all four values are copied into strings, since they
            // are used after it.
            cursor.close();
        }

        ((TextView) findViewById(R.id.article_title)).setText(title);
        ((TextView) findViewById(R.id.article_date)).setText(date);
        ((TextView) findViewById(R.id.article_author)).setText(author);
        // Sent as base64, so that a "%" or "#" in the article is text, not URL syntax.
        ((WebView) findViewById(R.id.article_content)).loadData(
                Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, the home-as-up arrow included. The transition is set
        // right after finish so it replaces the default exit animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Sent on each start, not only on create, so coming back to the article from another
        // screen counts as a new view.
        super.onStart();
        ((WesternApp) getApplication()).getAnalyticsTracker().sendScreenView(Analytics.NEWS_ARTICLE, this);
    }
}
