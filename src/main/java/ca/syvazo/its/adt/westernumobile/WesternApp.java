/*
 * In onCreate, stores the application context in a static field and builds the AnalyticsTracker
 * that screens fetch through getAnalyticsTracker. Both getters return null until onCreate has run.
 */
package ca.syvazo.its.adt.westernumobile;

import android.app.Application;
import android.content.Context;

import ca.syvazo.its.adt.westernumobile.common.AnalyticsTracker;

public class WesternApp extends Application {

    /**
     * Static, so getAppContext works without holding a WesternApp instance.
     */
    private static Context context;
    private AnalyticsTracker mAnalyticsTracker;

    public static Context getAppContext(){
        return WesternApp.context;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return mAnalyticsTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WesternApp.context = getApplicationContext();
        mAnalyticsTracker = new AnalyticsTracker(WesternApp.context);
    }
}
