package ca.syvazo.its.adt.westernumobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.util.api.APISynchronizer;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;

public class AppReset extends Activity {
    /**
     * Becomes true only after the tables have been recreated. onStop reads it.
     */
    private Boolean mDidResetComplete = false;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        // Display starting screen
        setContentView( R.layout.app_reset );

        // Start resetting app
        new TaskRunner().executeAsync(new ResetTask());
    }

    @Override
    protected void onStop()
    {
        // If the screen stops before the tables are recreated, isConsistent stays false. Only the
        // task sets it back to true.
        if (!mDidResetComplete)
        {
            // mark the data as inconsistent because the reset did not finish
            SharedPreferences settings = getSharedPreferences( getString( R.string.main_app_settings ), Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean( "isConsistent", false );
            editor.apply();
        }

        super.onStop();
    }

    private class ResetTask extends BaseTask<Void> {
        @Override
        public Void call() {
            // Drop the tables
            getContentResolver().delete( WesternProviderContract.APP_RESET_CONTENTURI, null, null );
            Log.i("App reset", "Tables have been deleted");
            // Recreate the tables through an insert query
            getContentResolver().insert( WesternProviderContract.APP_RESET_CONTENTURI, null );
            Log.i("App reset", "Tables have been created");
            // Set before the preference write and the sync, so a stop after this point leaves the
            // flag alone even while the sync runs.
            mDidResetComplete = true;

            // mark the data as consistent again
            SharedPreferences settings = getSharedPreferences( getString( R.string.main_app_settings ), Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean( "isConsistent", true );
            // the recreated images table is empty, so the next image task fetches every image again
            editor.putLong( "imageTimestamp", 0 );
            editor.apply();

            // Run the full synchronizer now
            new APISynchronizer().synchronizeAPI( AppReset.this );
            // The sync runs inside call(), so setDataAfterLoading runs only after it has returned.
            return null;
        }

        @Override
        public void setDataAfterLoading(Void result) {
            final Handler handler = new Handler(Looper.myLooper());
            // finish() runs 4000 ms (4 s) after loading completes, keeping the reset screen shown
            // until then.
            handler.postDelayed(mFinish, 4000);
        }

        private final Runnable mFinish = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
    }
}
