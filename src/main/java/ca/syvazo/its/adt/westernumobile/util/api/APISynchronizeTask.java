/*
 * Wraps API synchronization in a BaseTask: call builds a fresh APISynchronizer, passes it the
 * context given at construction, and returns no result.
 */
package ca.syvazo.its.adt.westernumobile.util.api;

import android.content.Context;

import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;

/**
 * Async task that runs the API synchronization.
 */
public class APISynchronizeTask extends BaseTask<Void> {

    private Context context;

    @Override
    public Void call() {
        APISynchronizer apiSynchronizer = new APISynchronizer();
        apiSynchronizer.synchronizeAPI(context);
        return null;
    }

    public APISynchronizeTask(Context context){
        this.context = context;
    }

}
