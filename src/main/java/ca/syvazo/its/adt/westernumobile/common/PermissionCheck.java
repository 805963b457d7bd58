/*
 * Checks runtime permissions and asks for location access. checkPermissionsRequestIfNeeded returns
 * true at once when permissionGranted holds. Otherwise it starts a request, either directly or
 * behind a Snackbar action, and returns false, so the user's answer only reaches the activity's
 * permission-result callback. permissionGranted chooses how to check by the app's target SDK, read
 * by targetSdkVersion.
 */
package ca.syvazo.its.adt.westernumobile.common;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public class PermissionCheck {

    //Permission Checking for Location Services
    public static boolean checkPermissionsRequestIfNeeded(String permission, String snackbar_message, Activity activity) {
        if (permissionGranted(permission, activity)) {
            return true;
        }
        // The rationale check and both requests use ACCESS_FINE_LOCATION with request code 0,
        // whatever permission was passed in.
        if (activity.shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
            Snackbar.make(activity.findViewById(android.R.id.content), snackbar_message,
                    Snackbar.LENGTH_LONG).setAction("Settings", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This will trigger system dialog with Allow / Deny
                    activity.requestPermissions(
                            new String[] { ACCESS_FINE_LOCATION }, 0);
                }
            }).show();
        } else {
            activity.requestPermissions(
                    new String[] { ACCESS_FINE_LOCATION }, 0);
        }
        // False only means the permission was not held at the time of the call.
        return false;
    }

    public static boolean permissionGranted(String permission, Context context) {
        // A target of 0, from a failed package lookup, takes the ContextCompat branch.
        if (targetSdkVersion(context) >= Build.VERSION_CODES.M) {
            // Must use Context#checkSelfPermission (23+)
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /* sdk checker */
    private static int targetSdkVersion(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the app's own package cannot be found.
        return 0;
    }

}
