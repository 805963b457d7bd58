/*
 * Upcoming varsity games screen. onCreate sets up the activity through BaseActivity's two-argument
 * onCreate, builds the large-title action bar with Up, attaches an empty MustangsVarsityAdapter
 * and starts loader 0. The CursorLoader keeps only the sports rows dated after the moment it was
 * created, soonest first. Its cursor is swapped into the adapter on each result and swapped out on
 * reset. A tap opens the link tagged on the row's title_sport view, and any menu item finishes the
 * screen.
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

import ca.syvazo.its.adt.westernumobile.adapters.MustangsVarsityAdapter;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

/**
 * Lists the Mustangs varsity games to come, soonest first. Tapping a row opens its link with ACTION_VIEW.
 */
public class MustangsVarsityActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private MustangsVarsityAdapter mAdapter;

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
        actionbar_title.setText("Varsity Sports");

        ListView list = (ListView) findViewById(R.id.list);
        // No cursor at first; rows appear only when onLoadFinished swaps one in.
        mAdapter = new MustangsVarsityAdapter(this, null, false);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MustangsVarsityAdapter tags the link on the title view.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Here the link tag is read from title_sport, not sub_text as on the news screens,
                // and is parsed as the URI to view.
                intent.setData(Uri.parse((String) view.findViewById(R.id.title_sport).getTag()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
        });
        // Loader id 0 is the only one; onCreateLoader ignores the id.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The adapter reads columns 1 (date), 4 (link), 5 (location), 6 and 7 (logos), 8 (start) and 9 (title).
        String[] projection = new String[] { "_id", "date", "description", "end", "link", "location", "logo",
                "opponent", "start", "title" };
        // The cutoff is in whole seconds: for example, 5,000,123 ms becomes "5000", and only rows
        // with a later date are listed. It is computed once, when the loader is made, so a loader
        // kept alive keeps its first cutoff.
        String[] now = new String[] { Long.toString(System.currentTimeMillis() / 1000L) };
        // Ordered by date ascending, so the soonest game is first.
        return new CursorLoader(this, WesternProviderContract.MUSTANGS_SPORTS_TABLE_CONTENTURI, projection,
                "date > ?", now, "date");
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
        ((WesternApp) getApplication()).getAnalyticsTracker().sendScreenView("Mustangs Varsity", this);
    }
}
