/*
 * Shows the release notes page in a WebView under a custom action bar titled Release Notes.
 * Choosing any menu item closes the screen.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class ReleaseNotesActivity extends BaseActivity {

    /**
     * The lint check is suppressed because the only super call here is BaseActivity's two-argument
     * onCreate.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.web_view);

        setContentView(R.layout.activity_generic);

        //set up action bar
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        View custom = getSupportActionBar().getCustomView();
        ((TextView) custom.findViewById(R.id.tv_actionbar_title)).setText("Release Notes");

        WebView releaseNotesWebView = findViewById(R.id.web_view);
        releaseNotesWebView.loadUrl("https://www.campus.example/its/mobile/release_notes.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, finishes the activity before the exit transition
        // is set.
        finish();
        overridePendingTransition(2130772017, R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

}
