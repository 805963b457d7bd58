/*
 * Thin wrapper over FirebaseAnalytics. The constructor gets the shared instance for the context,
 * and each method forwards one call to it.
 */
package ca.syvazo.its.adt.westernumobile.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsTracker(Context context)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void sendButtonClick(String name)
    {
        // The given name is the event name itself, with no parameters attached.
        mFirebaseAnalytics.logEvent(name, null);
    }

    public void sendScreenView(String viewName, Activity activity)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, viewName);
        // getLocalClassName gives the activity's class name relative to the app package, and that
        // is logged as the screen class.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void setAnalyticsOptOutPreference(Boolean analyticsOptOut)
    {
        // The flag is inverted: true opts out and turns collection off. A null Boolean throws on
        // unboxing.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(!analyticsOptOut);
    }
}
