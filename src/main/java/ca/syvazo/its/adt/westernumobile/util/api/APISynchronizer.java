package ca.syvazo.its.adt.westernumobile.util.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseIntArray;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.common.Dates;
import ca.syvazo.its.adt.westernumobile.common.ModuleHelper;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Exam;
import ca.syvazo.its.adt.westernumobile.models.ModuleResult;
import ca.syvazo.its.adt.westernumobile.models.StudentClass;
import ca.syvazo.its.adt.westernumobile.network.ModuleUpdater;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;
import ca.syvazo.its.adt.westernumobile.util.NetworkConnectionException;
import ca.syvazo.its.adt.westernumobile.util.RegistratAuthException;
import ca.syvazo.its.adt.westernumobile.util.Version;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for getting updates from the mobile web API.
 * It fetches the modules list and updates any stale modules with new information.
 * It also handles fetching of data common to all modules, such as the current announcement and the current weather conditions.
 * A broadcast indicating that an update to the user preferences has been completed is sent after the announcement and weather updates
 */
public class APISynchronizer {
    private final String LOG = "Update Service";
    private String mBaseUrl;
    private SparseIntArray mLocalModules;
    private List<Integer> mUpdateModules;


    public void synchronizeAPI(Context context) {
        // The flag is static, so this guard applies across every APISynchronizer instance, not
        // just this one. It is set before any preference or network work begins.
        if (isSynchronizing) {
            return;
        }
        isSynchronizing = true;

        SharedPreferences databasePref = context.getSharedPreferences(context.getString(R.string.database_consistency_pref_file_key), Context.MODE_PRIVATE);
        Boolean databaseIsConsistent = databasePref.getBoolean("isConsistent", true);

        // Once the flash check below writes false here, later calls stop at this point for as long
        // as the flag stays false.
        if (!databaseIsConsistent) {
            // the database is marked as inconsistent, skip synchronizing
            isSynchronizing = false;
            return;
        }

        SharedPreferences userPreferences = context.getSharedPreferences(context.getResources().getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE);

        // Must be set before retrieveModules and the fetches below, since every module and
        // common-data URL is built from it.
        mBaseUrl = "https://mobileapps.campus.example/mamwebservice_v3/resources";

        // Snapshot of id to updated_at taken before the module list is fetched. Later lookups see
        // these values, not rows written during this run.
        mLocalModules = retrieveModules(context);

        getAnnouncement(context);

        getWeather(context);
        // Exams and classes are fetched independently. An auth or JSON failure in either one logs
        // the user out, wipes both data sets and clears WebView cookies. A network failure only
        // sets that side's error flag and keeps the stored data. isLoggedIn is not re-read, so
        // classes are still attempted after an exam auth failure.
        if (userPreferences.getBoolean("isLoggedIn", false)) {
            try {
                getAndStoreExams(context);
            } catch (RegistratAuthException | JSONException e) {
                e.printStackTrace();
                setAuthStatusInPreferences(false, context);
                removeClassData(context);
                removeExamData(context);
                removeCookies();

            } catch (NetworkConnectionException e) {
                setExamUpdateError(true, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                getAndStoreClasses(context);
            } catch (RegistratAuthException | JSONException e) {
                e.printStackTrace();
                setAuthStatusInPreferences(false, context);
                removeClassData(context);
                removeExamData(context);
                removeCookies();

            } catch (NetworkConnectionException e) {
                setClassUpdateError(true, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        getLinks(context);

        String urlString = mBaseUrl + "/modules/modules/0";
        NetworkHelper networkHelper = new NetworkHelper();

        try {
            String response = networkHelper.getStream(urlString, true);

            if (response != null) {
                JSONArray jArray = new JSONArray(response);

                if (jArray.getJSONArray(0) == null) {
                    // no data was received, return early
                    return;
                }

                // The response is a three-element array: index 0 is the module list text, index 1
                // the flash version and index 2 the pager settings object.
                String modules = jArray.getString(0);
                int flash = jArray.getInt(1);
                String items = jArray.getString(2);
                SharedPreferences.Editor editor;
                SharedPreferences sharedPref = context.getSharedPreferences(
                        context.getString(R.string.flash_version), Context.MODE_PRIVATE);
                editor = sharedPref.edit();

                //get the old flash value form local storage
                int flashLocal = sharedPref.getInt("flash", -1);

                //if the server's flash version is newer, mark the database as inconsistent
                if ((flashLocal < flash) && (flashLocal != -1)) {
                    SharedPreferences.Editor databaseConsistencyEditor = context.getSharedPreferences(context.getString(R.string.database_consistency_pref_file_key), Context.MODE_PRIVATE).edit();
                    databaseConsistencyEditor.putBoolean("isConsistent", false);
                    databaseConsistencyEditor.apply();

                    //if the flash version is different, save the new flash version to local storage
                    editor.putInt("flash", flash);
                    editor.apply();

                    // Clears the stored image timestamp in the consistency file along with the
                    // flash change.
                    context.getSharedPreferences(context.getString(R.string.database_consistency_pref_file_key), Context.MODE_PRIVATE).edit().putLong("imageTimestamp", 0).apply();

                    return;
                }
                editor.putInt("flash", flash);
                editor.commit();

                updateAppItems(context, items);

                // This is a substring test on the whole module list text. It runs after the flash
                // value and pager settings have already been stored.
                if (modules.contains("false")) {
                    return;
                }


                JSONArray jsonArray = new JSONArray(modules);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject module = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();
                    values.put("title", module.getString("title"));
                    values.put("list_order", module.getInt("order"));
                    values.put("global_state", module.getInt("enabled"));

                    // Only update modules that exist in the local source.
                    if(mLocalModules.get(module.getInt("id"), -1) >= 0) {
                        context.getContentResolver().update(WesternProviderContract.MODULE_TABLE_CONTENTURI, values, "_id = " + module.getInt("id"), null);
                    }
                }

                // put all stale modules in an array for convenience
                populateStaleModulesArray(context, jsonArray);
                updateStaleModules(context);
            }

            isSynchronizing = false;

        } catch (IOException e) {
            e.printStackTrace();
            isSynchronizing = false;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Also released after the early returns (flash change, "false" in the list), so that
            // the sync that AppReset runs next is not skipped by the guard above.
            isSynchronizing = false;
        }
    }

    /**
     * Stores the main activity pager settings from the most recent server update in the preferences
     *
     * @param context The application context
     * @param items   A json string from the data source
     * @throws JSONException
     */
    private void updateAppItems(Context context, String items) throws JSONException {
        // Any of the four pager keys missing throws before apply, so the stored pager settings are
        // replaced all together or not at all.
        JSONObject menuItems = new JSONObject(items);

        int newsArticles = menuItems.getInt("pager_western_news");
        int newsGazettes = menuItems.getInt("pager_student_gazette");
        int events = menuItems.getInt("pager_events");
        int weatherItem = menuItems.getInt("pager_weather");

        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.main_activity_pager_pref_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pager_western_news", newsArticles);
        editor.putInt("pager_student_gazette", newsGazettes);
        editor.putInt("pager_events", events);
        editor.putInt("pager_weather", weatherItem);
        editor.apply();
    }

    /**
     * Get the stored module information, including the last time each module was updated
     *
     * @param context the application context
     */
    private SparseIntArray retrieveModules(Context context) {
        // An empty table or a null cursor gives an empty map, and every server module is then
        // treated as new and stale.
        SparseIntArray localModules = new SparseIntArray();
        Cursor cursor = null;
        String[] projection = new String[]{"_id", "updated_at"};

        try {
            cursor = context.getContentResolver().query(WesternProviderContract.MODULE_TABLE_CONTENTURI, projection, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    int timestamp = cursor.getInt(1);
                    localModules.put(id, timestamp);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localModules;

    }

    /**
     * Add a row to mUpdateModules with the ID of this module if the server has updated more recently than local data
     *
     * @param id             the module ID
     * @param remoteUpdateAt the updated_at value from the module in the data source
     */
    private void compareTimes(int id, int remoteUpdateAt) {
        // SparseIntArray.get returns 0 for an unknown id, so a module missing locally is stale for
        // any positive remote time. Example: local 1500, remote 1600 is added; local 1500, remote
        // 1500 is not.
        int localUpdateAt = mLocalModules.get(id);

        if (localUpdateAt < remoteUpdateAt) {
            mUpdateModules.add(id);
        }
    }

    /**
     * Put all stale modules in an array
     *
     * @param context  the application context
     * @param jsonArray the json array received from the data source
     * @throws JSONException
     */
    private void populateStaleModulesArray(Context context, JSONArray jsonArray) throws JSONException {
        mUpdateModules = new ArrayList<>();
        ContentValues values = new ContentValues();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject module = jsonArray.getJSONObject(i);

            int id = module.getInt("id");
            int remoteUpdateAt = module.getInt("module_updated_at");

            compareTimes(id, remoteUpdateAt);

            values.put("global_state", module.getInt("enabled"));
            values.put("list_order", module.getInt("order"));
            values.put("title", module.getString("title"));
            // Every row gets updated_at 0, but only new modules are inserted with it. Their first
            // content fetch in updateStaleModules then also uses timestamp 0 from the snapshot.
            values.put("updated_at", 0);
            int retrieved = mLocalModules.get(id, -1);
            if (retrieved < 0) {
                //The module is just a new module and is not already in the database
                ModuleHelper moduleHelper = new ModuleHelper(id);
                values.put("local_state", 1);
                values.put("user_disable", module.getInt("user_disable"));
                values.put("_id", module.getInt("id"));
                values.put("icon", moduleHelper.getIcon());
                context.getContentResolver().insert(WesternProviderContract.MODULE_TABLE_CONTENTURI, values);
            }

            // The same ContentValues is reused for every module, so it is cleared to keep _id,
            // icon and the other insert-only keys out of the next row.
            values.clear();
        }

    }

    /**
     * Update all modules that are currently stale on local data
     *
     * @param context the application context
     */
    private void updateStaleModules(Context context) {
        // timestamp is the updated_at read at the start of this run. Ids with no case below are
        // skipped, and their stored timestamp stays unchanged.
        for (int module : mUpdateModules) {
            int timestamp = mLocalModules.get(module);
            ModuleUpdater moduleUpdater = new ModuleUpdater(context);

            //noinspection WrongConstant
            switch (module) {
                case ModuleHelper.MODULE_CAMPUS_MAP: {
                    String url = mBaseUrl + "/campus_buildings/buildings";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 1);
                    if (result != null) {
                        moduleUpdater.updateBuildings(result.getjArray());
                        // The module timestamp follows the buildings request alone, so the maps
                        // result never holds back or advances it.
                        updateModuleTimestamp(context, ModuleHelper.MODULE_CAMPUS_MAP, result.getTimestamp());
                    }

                    url = mBaseUrl + "/campus_buildings/maps";
                    result = moduleUpdater.updateModule(url, timestamp, 1);
                    if(result != null) {
                        moduleUpdater.updateMaps(result.getjArray());
                    }
                    break;
                }
                case ModuleHelper.MODULE_WESTERN_NEWS: {
                    String url = mBaseUrl + "/news/news-articles";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 3);
                    if (result != null) {
                        moduleUpdater.updateWesternNews(result.getjArray());
                        updateModuleTimestamp(context, ModuleHelper.MODULE_WESTERN_NEWS, result.getTimestamp());
                    }
                    break;
                }
                case ModuleHelper.MODULE_CAMPUS_EATERIES: {
                    String url = mBaseUrl + "/franchise/eateries";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 4);
                    if (result != null) {
                        moduleUpdater.updateEateries(result.getjArray());
                        updateModuleTimestamp(context, ModuleHelper.MODULE_CAMPUS_EATERIES, result.getTimestamp());
                    }
                    break;
                }
                case ModuleHelper.MODULE_ACADEMIC_DATES: {
                    String url = mBaseUrl + "/academic_dates/academic-dates";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 6);
                    if (result != null) {
                        moduleUpdater.updateAcademicDates(result.getjArray());
                        updateModuleTimestamp(context, ModuleHelper.MODULE_ACADEMIC_DATES, result.getTimestamp());
                    }
                    break;
                }
                case ModuleHelper.MODULE_WESTERN_EVENTS: {
                    //fetch campus events and service interruptions
                    Boolean calendarUpdated = false;
                    Boolean disruptionsUpdated = false;

                    String url = mBaseUrl + "/campus_events/event-calendar";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 8);
                    if (result != null) {
                        moduleUpdater.updateCampusEvents(result.getjArray());
                        calendarUpdated = true;
                    }

                    url = mBaseUrl + "/campus_events/service-disruptions";
                    result = moduleUpdater.updateModule(url, timestamp, 8);
                    if (result != null) {
                        moduleUpdater.updateServiceInterruptions(result.getjArray());
                        disruptionsUpdated = true;
                    }

                    // Both flags being true means result is the non-null service-disruptions
                    // response, and its timestamp is the one stored.
                    if (calendarUpdated && disruptionsUpdated) {
                        //Only update the timestamp for this module if both requests were successful
                        updateModuleTimestamp(context, ModuleHelper.MODULE_WESTERN_EVENTS, result.getTimestamp());
                    }
                    break;
                }
                case ModuleHelper.MODULE_WESTERN_MUSTANGS: {
                    //Update Mustang News And Mustang Sports
                    Boolean newsUpdated = false;
                    Boolean sportsUpdated = false;

                    String url = mBaseUrl + "/mustangs/sports-news";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 8);
                    if (result != null) {
                        moduleUpdater.updateMustangNews(result.getjArray());
                        newsUpdated = true;
                    }

                    url = mBaseUrl + "/mustangs/varsity-sports";
                    result = moduleUpdater.updateModule(url, timestamp, 8);
                    if (result != null) {
                        moduleUpdater.updateMustangSports(result.getjArray());
                        sportsUpdated = true;
                    }

                    if (newsUpdated && sportsUpdated) {
                        //Only update the timestamp for this module if both requests were successful
                        updateModuleTimestamp(context, ModuleHelper.MODULE_WESTERN_MUSTANGS, result.getTimestamp());
                    }
                    break;
                }
                case ModuleHelper.MODULE_FACULTIES: {
                    //Update law faculty, law faculty news and law faculty events
                    Boolean lawFaculty = false;
                    Boolean lawNews = false;
                    Boolean lawEvents = false;

                    String url = mBaseUrl + "/faculties/faculties";
                    ModuleResult result = moduleUpdater.updateModule(url, timestamp, 16);
                    if (result != null) {
                        moduleUpdater.updateFaculties(result.getjArray());
                        lawFaculty = true;
                    }

                    url = mBaseUrl + "/faculties/law-news";
                    result = moduleUpdater.updateModule(url, timestamp, 16);
                    if (result != null) {
                        moduleUpdater.updateLawNews(result.getjArray());
                        lawNews = true;
                    }

                    url = mBaseUrl + "/faculties/law-events";
                    result = moduleUpdater.updateModule(url, timestamp, 16);
                    if (result != null) {
                        moduleUpdater.updateLawEvents(result.getjArray());
                        lawEvents = true;
                    }

                    // All three flags being true means result holds the law-events response, and
                    // its timestamp is the one stored.
                    if (lawFaculty && lawNews && lawEvents) {
                        //Only update the timestamp for this module if all requests were successful
                        updateModuleTimestamp(context, ModuleHelper.MODULE_FACULTIES, result.getTimestamp());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Update the last time the module was updated in the local data source.
     * This is called by the method that updates the modules list
     *
     * @param context   the application context
     * @param moduleID  the module ID
     * @param timestamp the timestamp from the remote data source
     */
    private void updateModuleTimestamp(Context context, int moduleID, int timestamp) {
        // Called only after a successful fetch, so a failed request leaves the old timestamp, and
        // the next run asks again from that point.
        ContentValues values = new ContentValues();
        values.put("updated_at", timestamp);
        context.getContentResolver().update(WesternProviderContract.MODULE_TABLE_CONTENTURI,
                values,
                "_id = " + moduleID,
                null);
    }

    /**
     * Sends a local broadcast indicating that an update has been completed
     *
     * @param context the application context
     */
    private void sendUpdateCompleteBroadcast(Context context) {
        // Both the announcement and the weather updates send this, so one sync can produce up to
        // two broadcasts.
        Intent intent = new Intent("updateComplete");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void getAnnouncement(Context context) {
        SharedPreferences.Editor announcementEditor = context.getSharedPreferences(context.getString(R.string.announcement_file_key), Context.MODE_PRIVATE).edit();
        String urlString = mBaseUrl + "/announcement/announcement";
        NetworkHelper networkHelper = new NetworkHelper();

        try {
            String response = networkHelper.getStream(urlString, false);

            if (response != null) {
                // Any occurrence of "false" in the body turns the announcement off and still
                // broadcasts.
                if (response.contains("false")) {
                    announcementEditor.putBoolean("status", false);
                    announcementEditor.apply();
                    sendUpdateCompleteBroadcast(context);
                    return;
                }

                JSONObject jObject = new JSONObject(response);
                // A JSON null for android_version reads back as the text "null" and skips the
                // version check.
                if (!jObject.optString("android_version").equals("null")) {
                    Version thisVersion = new Version("2.14");
                    Version serverVersion = new Version(jObject.getString("android_version"));

                    // if thisVersion compareTo serverVersion == 1, then this version is NEWER than the server version
                    if (thisVersion.compareTo(serverVersion) == 1) {
                        announcementEditor.putBoolean("status", false);
                        announcementEditor.apply();
                        return;
                    }

                }

                announcementEditor.putBoolean("status", true);
                announcementEditor.putString("announcement", jObject.getString("announcement"));
                announcementEditor.putInt("important", jObject.getInt("important"));
                announcementEditor.putInt("expiry", jObject.getInt("expiry"));
                announcementEditor.putString("link", jObject.getString("link"));
                announcementEditor.commit();

                sendUpdateCompleteBroadcast(context);
                Log.i(LOG, "Completed announcement update, broadcast sent");
            } else {
                Log.i("announcement update", "no connection available");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getWeather(Context context) {
        SharedPreferences weatherPreferences = context.getSharedPreferences(context.getString(R.string.weather_file_key),
                Context.MODE_PRIVATE);

        String urlString = mBaseUrl + "/weather_data/current-weather";
        NetworkHelper networkHelper = new NetworkHelper();

        try {
            String response = networkHelper.getStream(urlString, false);

            if (response != null) {
                JSONObject jObject = new JSONObject(response);
                SharedPreferences.Editor weatherEditor = weatherPreferences.edit();

                // getString throws on any missing key before apply, so a partial weather record is
                // never stored and no broadcast is sent.
                weatherEditor.putString("temperature", jObject.getString("temperature"));
                weatherEditor.putString("description", jObject.getString("description"));
                weatherEditor.putString("icon_id", jObject.getString("icon_id"));
                weatherEditor.putString("wind_speed", jObject.getString("wind_speed"));
                weatherEditor.putString("wind_direction", jObject.getString("wind_direction"));
                weatherEditor.apply();


                sendUpdateCompleteBroadcast(context);
                Log.i(LOG, "Completed weather update, broadcast sent");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getLinks(Context context) {
        String urlString = mBaseUrl + "/landing_pages/landing-pages";
        NetworkHelper networkHelper = new NetworkHelper();

        try {
            String response = networkHelper.getStream(urlString, false);

            if (response != null) {
                // delete old cached links
                context.getContentResolver().delete(WesternProviderContract.LINKS_TABLE_CONTENTURI, null, null);

                JSONArray jArray = new JSONArray(response);

                if (jArray.length() > 0) {

                    ContentValues values = new ContentValues();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        values.put("title", object.getString("title"));
                        values.put("link", object.getString("link"));
                        values.put("module_id", object.getInt("module_id"));
                        try {
                            // the display order may be missing
                            values.put("display_order", object.getInt("display_order"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        context.getContentResolver().insert(WesternProviderContract.LINKS_TABLE_CONTENTURI, values);
                        values.clear();
                    }


                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static boolean isSynchronizing;

    /**
     * Removes cookies which have already been stored by the WebView
     */
    private void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback means no result is reported; removal is asynchronous, so cookies may
        // remain briefly after this returns.
        cookieManager.removeAllCookies(null);
    }

    /**
     * Remove the class data from user preferences
     * This is done when the user's credentials fail
     *
     * @param context the application context
     */
    private void removeClassData(Context context) {
        SharedPreferences.Editor classPreferenceEditor = context.getSharedPreferences(context.getResources().getString(R.string.class_preferences_file_key),
                Context.MODE_PRIVATE).edit();

        classPreferenceEditor.putBoolean("hasDownloaded", false);
        classPreferenceEditor.putBoolean("classWarning", false);
        // Resets both flags and drops the stored class list in one edit, so readers never see
        // hasDownloaded true without data.
        classPreferenceEditor.remove("classes").apply();
    }

    private void removeExamData(Context context) {
        SharedPreferences.Editor examPreferenceEditor = context.getSharedPreferences(context.getResources().getString(R.string.exam_preferences_file_key),
                Context.MODE_PRIVATE).edit();

        examPreferenceEditor.putBoolean("hasDownloaded", false);
        examPreferenceEditor.putBoolean("examWarning", false);
        // Resets both flags and drops the stored exam list in one edit, matching removeClassData.
        examPreferenceEditor.remove("exams").apply();
    }

    /**
     * Sets the user preference indicating whether the user is currently logged in
     *
     * @param loginStatus Status to set the login flag to
     * @param context     the application context
     */
    private void setAuthStatusInPreferences(Boolean loginStatus, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = prefs.edit();
        preferenceEditor.putBoolean("isLoggedIn", loginStatus);

        // hasDownloaded in the main preferences file is cleared on logout only; logging in leaves
        // it as it is.
        if (!loginStatus) {
            preferenceEditor.putBoolean("hasDownloaded", false);
        }

        preferenceEditor.apply();
    }

    /**
     * Checks whether the JSON object representing the array's first element has an "Error" key. If the key is found,
     * the method returns true. Otherwise, it returns false.
     *
     * @param response The json array that is going to be checked
     * @return A boolean indicating whether or not the JSON array contains an error
     * @throws JSONException
     */
    private Boolean checkForRegistrarError(JSONArray response) throws JSONException {
        // An empty array counts as no error. Only the first element is checked for the "Error"
        // key.
        if ((response.length() > 0) && response.getJSONObject(0).has("Error")) {
            return true;
        } else {
            return false;
        }
    }

    //** Exam methods **//

    /**
     * Update the function status to reflect whether the current update to the user's exam schedule on their
     * device, has succeeded or failed in a user preference
     *
     * @param status  The status boolean to be inserted into the user preferences
     * @param context The application context
     */
    private void setExamUpdateError(Boolean status, Context context) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(context.getResources().getString(R.string.exam_preferences_file_key),
                Context.MODE_PRIVATE).edit();
        preferenceEditor.putBoolean("lastUpdatedError", status).apply();
    }

    /**
     * Fetches the exam schedule json response from the remote source.
     *
     * @return The exams grouped by subject
     * @throws RegistratAuthException If the login credentials are not valid or cookies are not set
     * @throws JSONException          If the response json does not have an expected format
     * @throws IOException            A lower-level IO exception
     */
    private ArrayList<ArrayList<Exam>> getExams() throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
        NetworkHelper networkHelper = new NetworkHelper();
        String response = networkHelper.throwingGetData(Settings.STUDENT_EXAMS);
        FirebaseCrashlytics.getInstance().log(response);
        JSONArray jArray = new JSONArray(response);
        if (checkForRegistrarError(jArray)) {
            throw new RegistratAuthException();
        } else {
            // Group the exams by the subject that they belong to

            ArrayList<ArrayList<Exam>> subjectList = new ArrayList<>();
            ArrayList<Exam> exams = new ArrayList<>();
            Gson gson = new Gson();
            String lastSubject = "";

            for (int i = 0; i < jArray.length(); i++) {
                Exam currentExam = gson.fromJson(jArray.getString(i), Exam.class);

                // If this exam object has a different subject than the most recently saved exam object, this means
                // that a new group should be started
                if (!currentExam.getSubject().equals(lastSubject) && lastSubject != "") {
                    subjectList.add(exams);

                    exams = new ArrayList<>();
                    exams.add(currentExam);
                } else {
                    exams.add(currentExam);
                }

                lastSubject = currentExam.getSubject();
            }

            subjectList.add(exams);
            return subjectList;

        }
    }

    /**
     * Converts the exams into json and adds them to the user's preferences
     *
     * @param response The exams grouped by subject
     * @param context  the application context
     */
    public void addExamsToPreferences(ArrayList<ArrayList<Exam>> response, Context context) {
        String jsonExam = new Gson().toJson(response);
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(context.getResources().getString(R.string.exam_preferences_file_key),
                Context.MODE_PRIVATE).edit();

        preferenceEditor.putString("exams", jsonExam);
        // lastUpdated is text in the device's default date-time format, not a parseable timestamp.
        String updateText = DateFormat.getDateTimeInstance().format(new Date());
        // A successful store clears the error flag set by setExamUpdateError and marks the exams
        // as downloaded.
        preferenceEditor.putBoolean("lastUpdatedError", false);
        preferenceEditor.putBoolean("hasDownloaded", true);
        preferenceEditor.putString("lastUpdated", updateText).apply();
    }

    /**
     * Fetches the exam schedule and stores it in the user preferences
     *
     * @param context the application context
     * @throws RegistratAuthException Indicates the login credentials are no longer valid
     * @throws IOException            Indicates a lower-level exception in IO processes
     * @throws JSONException          If the function runs into a JSON-specific exception
     */
    public void getAndStoreExams(Context context) throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
        ArrayList<ArrayList<Exam>> exams = getExams();
        addExamsToPreferences(exams, context);
    }

    //** Class methods **//

    /**
     * Sets whether the class preferences have encountered an error
     *
     * @param status  The status boolean to be inserted into the user preferences
     * @param context The application context
     */
    private void setClassUpdateError(Boolean status, Context context) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(context.getResources().getString(R.string.class_preferences_file_key),
                Context.MODE_PRIVATE).edit();
        preferenceEditor.putBoolean("lastUpdatedError", status).apply();
    }

    /**
     * Fetches a list of time and location info for the classes a student is enrolled in this week
     *
     * @return The student's classes
     * @throws RegistratAuthException Indicates the login credentials are no longer valid
     * @throws IOException            A lower-level exception
     * @throws JSONException          If the string received from the network can't be converted into a JSONArray
     */
    private ArrayList<StudentClass> getClasses() throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
        NetworkHelper networkHelper = new NetworkHelper();
        String[] weekDates = Dates.getWeeklyStartandEndDates();
        // weekDates[0] is used as the start date and weekDates[1] as the end date of the range.
        String urlString = String.format(Settings.STUDENT_CLASSES, weekDates[0], weekDates[1]);

        String response = networkHelper.throwingGetData(urlString);
        FirebaseCrashlytics.getInstance().log(response);

        JSONArray jArray = new JSONArray(response);
        if (checkForRegistrarError(jArray)) {
            throw new RegistratAuthException();

        } else {
            Type classType = new TypeToken<ArrayList<StudentClass>>() {
            }.getType();

            // The raw response text is parsed again here; jArray is used only for the error check.
            return new Gson().fromJson(response, classType);
        }
    }

    /**
     * Converts the classes into json and adds them to the user's preferences
     *
     * @param response The classes to be stored
     * @param context  The application context
     */
    private void addClassesToPreferences(ArrayList<StudentClass> response, Context context) {
        String jsonClasses = new Gson().toJson(response);

        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(context.getResources().getString(R.string.class_preferences_file_key),
                Context.MODE_PRIVATE).edit();
        preferenceEditor.putString("classes", jsonClasses);

        String updateText = DateFormat.getDateTimeInstance().format(new Date());
        // A successful store clears the error flag set by setClassUpdateError and marks the
        // classes as downloaded.
        preferenceEditor.putBoolean("lastUpdatedError", false);
        preferenceEditor.putBoolean("hasDownloaded", true);
        preferenceEditor.putString("lastUpdated", updateText).apply();
    }

    /**
     * Fetches the student's classes and stores them in the user preferences
     *
     * @param context The application context
     * @throws RegistratAuthException Indicates the login credentials are no longer valid
     * @throws IOException            Indicates a lower-level exception in IO processes
     * @throws JSONException          If the function runs into a JSON-specific exception's
     */
    public void getAndStoreClasses(Context context) throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
        ArrayList<StudentClass> classes = getClasses();
        addClassesToPreferences(classes, context);
    }
}
