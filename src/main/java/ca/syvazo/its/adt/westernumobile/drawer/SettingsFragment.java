/*
 * Shows the app's preference screen and keeps each module switch in step with a module table in a
 * content provider. It also opens the support, release notes and email screens from chosen
 * entries. When the preferences are created, it starts a loader over the module table, and each
 * row where global_state or user_disable is zero disables that module's switch. While the fragment
 * is resumed, it listens for preference changes and writes a module switch's new value into that
 * module's local_state column. Changes to analytics go to the analytics tracker instead.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import ca.syvazo.its.adt.westernumobile.ContactWTSActivity;
import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.ReleaseNotesActivity;
import ca.syvazo.its.adt.westernumobile.WesternApp;
import ca.syvazo.its.adt.westernumobile.common.AnalyticsTracker;
import ca.syvazo.its.adt.westernumobile.common.ModuleHelper;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;

/**
 * Settings fragment container.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Keys are matched with contains in onSharedPreferenceChanged, so any key that includes one of
     * these strings gets that handling.
     */
    public final static String KEY_PREF_ACCESSIBILITY = "accessibility";
    public final static String KEY_PREF_LOGIN = "login";
    public final static String KEY_PREF_BACKGROUND_DATA = "background_data";
    public final static String KEY_PREF_ANALYTICS = "analytics";
    private AnalyticsTracker mAnalyticsTracker;

    /**
     * Root key of the screen being shown, saved in onCreatePreferences. It is null for the
     * top-level screen, which gives the action bar the title Settings.
     */
    private String mKey;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {


        // Columns follow the projection in onCreateLoader: 0 is _id, 1 is global_state and 2 is
        // user_disable. Reading starts from the cursor's current position.
        while (cursor.moveToNext()) {

            // disable the module's preference unless both state columns are non-zero.
            if ((cursor.getInt(1) != 0) && (cursor.getInt(2) != 0)) {
                continue;

            } else {

                Preference enableThis = null;
                // Maps the module id to its preference key, the reverse of the switch in
                // onSharedPreferenceChanged. An id with no case leaves enableThis null and changes
                // nothing. For example, a news row with global_state 1 and user_disable 0 disables
                // the news switch.
                switch (cursor.getInt(0)) {
                    case ModuleHelper.MODULE_CAMPUS_MAP:
                        enableThis = findPreference("maps");
                        break;
                    case ModuleHelper.MODULE_OWL:
                        enableThis = findPreference("owl");
                        break;
                    case ModuleHelper.MODULE_WESTERN_NEWS:
                        enableThis = findPreference("news");
                        break;
                    case ModuleHelper.MODULE_CAMPUS_EATERIES:
                        enableThis = findPreference("eateries");
                        break;
                    case ModuleHelper.MODULE_ACADEMIC_DATES:
                        enableThis = findPreference("academic_dates");
                        break;
                    case ModuleHelper.MODULE_WESTERN_LIBRARIES:
                        enableThis = findPreference("libraries");
                        break;
                    case ModuleHelper.MODULE_WESTERN_EVENTS:
                        enableThis = findPreference("events");
                        break;
                    case ModuleHelper.MODULE_WESTERN_MUSTANGS:
                        enableThis = findPreference("mustangs");
                        break;
                    case ModuleHelper.MODULE_EXAMS:
                        enableThis = findPreference("exam");
                        break;
                    case ModuleHelper.MODULE_CLASS:
                        enableThis = findPreference("class");
                        break;
                    case ModuleHelper.MODULE_SAFE_CAMPUS:
                        enableThis = findPreference("safe_campus");
                        break;
                    case ModuleHelper.MODULE_MENTAL_HEALTH:
                        enableThis = findPreference("mental_health");
                        break;
                    case ModuleHelper.MODULE_SUSTAINABILITY:
                        enableThis = findPreference("sustainability");
                        break;
                    case ModuleHelper.MODULE_FACULTIES:
                        enableThis = findPreference("faculties");
                        break;
                    case ModuleHelper.MODULE_COVID_SURVEY:
                        enableThis = findPreference("covid_survey");
                        break;
                    case ModuleHelper.MODULE_ALUMNI_WEB_LINKS:
                        enableThis = findPreference("alumni_web");
                }
                if (enableThis != null) {
                    enableThis.setDefaultValue(false);
                    // A disabled preference cannot be toggled, so the user cannot turn these
                    // modules back on from this screen.
                    enableThis.setEnabled(false);
                }

            }
        }
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // PreferenceFragmentCompat calls onCreatePreferences from inside super.onCreate, so the
        // preferences and mKey are ready when the lines below look them up.
        super.onCreate(savedInstanceState);

        mAnalyticsTracker = ((WesternApp)getActivity().getApplication()).getAnalyticsTracker();

        final Preference vName = findPreference("version_number");
        final Preference vCode = findPreference("version_code");


        // findPreference returns null when the current screen lacks these keys, and then this
        // block is skipped.
        if (vName != null && vCode != null) {

            // Disabled so they act as read-only labels, and the installed package's version name
            // and code go into their summaries.
            vName.setEnabled(false);
            vCode.setEnabled(false);
            try {
                vName.setSummary(this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionName);
                vCode.setSummary(Integer.toString(this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(R.layout.drawer_main_custom);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView mTitle = (TextView)((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.titleTextView);



        // findPreference(mKey) expects the root key to name a preference on this screen, and that
        // preference's title then labels the action bar.
        mTitle.setText(mKey == null? "Settings":this.findPreference(mKey).getTitle());


    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        final String[] PROJECTION = new String[]{"_id",
                "global_state",
                "user_disable"};
        // Queries every row of the module table with three columns, and this order fixes the
        // column indexes read in onLoadFinished.
        return new CursorLoader(getActivity(), WesternProviderContract.MODULE_TABLE_CONTENTURI, PROJECTION, null, null, null);
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        mKey = rootKey;
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // Uses loader id 0 with this fragment as the callbacks, and results arrive in
        // onLoadFinished once the query completes.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so preference changes are handled only while
        // the fragment is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Keys are compared ignoring case, and the method returns false whatever the key, after
        // any activity has been started.
        super.onPreferenceTreeClick(preference);

        String key = preference.getKey();

        if(key != null){

            if (key.equalsIgnoreCase("housing")){
                // Builds an ACTION_SEND with an address, a subject and an HTML type, and wraps it
                // in a chooser so the user picks the mail app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/html");

                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@campus.example"});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mobile Eateries Comment (Android)");
                startActivity(Intent.createChooser(intent, "Send Email"));
            }

            if (key.equalsIgnoreCase("support")){
                Intent intent = new Intent(this.getActivity(), ContactWTSActivity.class);

                startActivity(intent);
                // The custom open animation replaces the default transition for the activity just
                // started.
                getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_open_scale_rev);
            }

            if (key.equalsIgnoreCase("whats_new")){
                Intent intent = new Intent(getContext(), ReleaseNotesActivity.class);

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_open_scale_rev);
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        int id = 0;

        // Keys containing background_data or login are skipped entirely, so a key such as
        // login_status would also be ignored.
        if(!(key.contains(KEY_PREF_BACKGROUND_DATA) || key.contains(KEY_PREF_LOGIN))) {

            if (key.contains(KEY_PREF_ANALYTICS)){
                boolean analyticsEnabled = (sharedPreferences.getBoolean(key, false));         // retrieve the value of enable analytics

                // The tracker takes an opt-out flag, so the stored value is inverted: enabled true
                // becomes opt-out false.
                mAnalyticsTracker.setAnalyticsOptOutPreference(!analyticsEnabled);

                return;
            }

            if (key.contains(KEY_PREF_ACCESSIBILITY)){
                // don't do anything, don't want to change the module's local state
                return;
            }

            ContentValues v = new ContentValues();
            // A missing value counts as on and gives 1, and an off switch gives 0.
            int localState = (sharedPreferences.getBoolean(key, true) ? 1 : 0);                // retrieve the boolean value of the local adaptive state


            switch (key) {
                case "maps":
                    id = ModuleHelper.MODULE_CAMPUS_MAP;
                    break;
                case "owl":
                    id = ModuleHelper.MODULE_OWL;
                    break;
                case "news":
                    id = ModuleHelper.MODULE_WESTERN_NEWS;
                    break;
                case "eateries":
                    id = ModuleHelper.MODULE_CAMPUS_EATERIES;
                    break;
                case "academic_dates":
                    id = ModuleHelper.MODULE_ACADEMIC_DATES;
                    break;
                case "libraries":
                    id = ModuleHelper.MODULE_WESTERN_LIBRARIES;
                    break;
                case "events":
                    id = ModuleHelper.MODULE_WESTERN_EVENTS;
                    break;
                case "mustangs":
                    id = ModuleHelper.MODULE_WESTERN_MUSTANGS;
                    break;
                case "exam":
                    id = ModuleHelper.MODULE_EXAMS;
                    break;
                case "class":
                    id = ModuleHelper.MODULE_CLASS;
                    break;
                case "safe_campus":
                    id = ModuleHelper.MODULE_SAFE_CAMPUS;
                    break;
                case "mental_health":
                    id = ModuleHelper.MODULE_MENTAL_HEALTH;
                    break;
                case "sustainability":
                    id = ModuleHelper.MODULE_SUSTAINABILITY;
                    break;
                case "faculties":
                    id = ModuleHelper.MODULE_FACULTIES;
                    break;
                case "covid_survey":
                    id = ModuleHelper.MODULE_COVID_SURVEY;
                    break;
                case "alumni_web":
                    id = ModuleHelper.MODULE_ALUMNI_WEB_LINKS;
                    break;
                default:
                    // Any key not listed maps to 999, so the update below targets the row with _id
                    // 999.
                    id = 999;
                    break;
            }


            v.put("local_state", localState);
            Uri uri = WesternProviderContract.MODULE_TABLE_CONTENTURI;
            // For example, turning off the news switch writes local_state 0 to the row whose _id
            // equals MODULE_WESTERN_NEWS. The id is an int built into the clause, and no selection
            // arguments are passed.
            final String whereCondition = "_id = " + id;


            getActivity().getContentResolver().update(uri, v, whereCondition, null);
        }
    }



}
