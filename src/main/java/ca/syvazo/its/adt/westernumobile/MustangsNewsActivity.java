/*
 * Sports news list screen. onCreate sets up the activity through BaseActivity's two-argument
 * onCreate, builds the large-title action bar with Up, attaches an empty MustangsNewsAdapter and
 * starts loader 0. The CursorLoader reads every row of the Mustangs news table, newest first. Its
 * cursor is swapped into the adapter on each result and swapped out on reset, so the adapter never
 * keeps a cursor the loader has let go. A tap opens the row's tagged link, and any menu item
 * finishes the screen.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.adapters.MustangsNewsAdapter;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

/**
 * Lists the Mustangs sports news, newest first. Tapping a row opens its link with ACTION_VIEW.
 */
public class MustangsNewsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private MustangsNewsAdapter mAdapter;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.list);
        setContentView(R.layout.activity_mustangs_list);

        //Customize ActionBar
        getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        // setDisplayOptions replaces all display flags, so the OR of these three shows the custom
        // title, the Up arrow and home together.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView actionbar_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText("Sports News");

        ListView list = (ListView) findViewById(R.id.list);
        // No cursor at first; rows appear only when onLoadFinished swaps one in.
        mAdapter = new MustangsNewsAdapter(this, null, false);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MustangsNewsAdapter tags the link on the title view.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The tag on the tapped row's sub_text view is cast to String and parsed as the
                // link URI.
                intent.setData(Uri.parse((String) view.findViewById(R.id.sub_text).getTag()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
        });
        // Loader id 0 is the only one; onCreateLoader ignores the id.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The adapter reads columns 2 (date), 5 (link) and 6 (title).
        String[] projection = new String[] { "_id", "category", "date", "description", "image", "link", "title" };
        // No selection, so every news row is listed, ordered by date descending.
        return new CursorLoader(this, WesternProviderContract.MUSTANGS_NEWS_TABLE_CONTENTURI, projection, null,
                null, "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor returns the old cursor without closing it, leaving that to the loader that
        // owns it.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * Any menu item, Up included, closes the screen with the reverse slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish is called before the transition so the reverse slide applies to leaving. The item
        // is still passed on to the superclass.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WesternApp) getApplication()).getAnalyticsTracker().sendScreenView("Mustangs News", this);
    }
}
