/*
 * Shows one service interruption passed in the intent extras: its title, its date formatted from
 * epoch seconds, and its HTML description in a WebView. Any menu action finishes the screen with a
 * slide-back animation.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ca.syvazo.its.adt.westernumobile.util.DateParser;

import java.nio.charset.StandardCharsets;

public class EventsInterruptionsActivity extends BaseActivity {
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.interruptionsView);
        setContentView(R.layout.activity_events_interruptions);

        //Customize ActionBar
        getSupportActionBar().setCustomView(R.layout.actionbar_largetitle);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView actionbar_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText("Service Interruption");

        TextView title = (TextView) findViewById(R.id.textTitle);
        TextView date = (TextView) findViewById(R.id.textDate);
        WebView desc = (WebView) findViewById(R.id.websiteDesc);

        Intent i = getIntent();
        Bundle data = i.getExtras();

        String titleText = data.getString("title");
        // The date extra is in epoch seconds; getInt returns 0 when the key is missing.
        int dateSeconds = data.getInt("date");
        // The description must be present, because getBytes is called on it below.
        String description = data.getString("description");

        title.setText(titleText);
        date.setText(DateParser.epochToString(dateSeconds));
        // The description is rendered as HTML with a UTF-8 charset. Sent as base64, so that a "%"
        // or "#" in it is text, not URL syntax.
        desc.loadData(Base64.encodeToString(description.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item closes this screen, with the reverse of the forward slide animation.
        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((WesternApp) getApplication()).getAnalyticsTracker().sendScreenView("Service Interruptions Detail", this);
    }
}
