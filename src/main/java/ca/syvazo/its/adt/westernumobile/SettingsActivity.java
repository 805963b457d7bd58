/*
 * Hosts SettingsFragment in settings_container. When a nested preference screen is chosen,
 * onPreferenceStartScreen starts another SettingsActivity with that screen's key in the key extra.
 * onCreate then passes a non-null key to the new fragment as its preference root argument. With no
 * extra, the fragment gets no arguments.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ca.syvazo.its.adt.westernumobile.drawer.SettingsFragment;

public class SettingsActivity extends BaseActivity
        implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Extra name shared by onCreate, which reads it, and onPreferenceStartScreen, which writes it.
     */
    private final static String KEY = "key";

    // a nested preference screen is shown in its own activity, rooted at the key extra
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.settings_container);

        setContentView(R.layout.activity_settings);

        Fragment settingsFragment = new SettingsFragment();
        String key = getIntent().getStringExtra(KEY);
        if (key != null) {
            Bundle args = new Bundle();
            // This string is the value of PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, which the
            // fragment reads as its root key.
            args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", key);
            settingsFragment.setArguments(args);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.settings_container, settingsFragment, null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        // Any menu item finishes the activity before the exit transition is set.
        overridePendingTransition(2130772017, R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller,
                                           PreferenceScreen preferenceScreen) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra(KEY, preferenceScreen.getKey());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        // Returning true tells the calling fragment that the screen change was handled, so it does
        // not navigate on its own.
        return true;
    }
}
