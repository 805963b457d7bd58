/*
 * Gives each AsyncCallable callback an empty default so a subclass overrides only the steps it
 * needs; call() returns null unless overridden and may throw these four checked exceptions.
 */
package ca.syvazo.its.adt.westernumobile.util.async;

import ca.syvazo.its.adt.westernumobile.util.NetworkConnectionException;
import ca.syvazo.its.adt.westernumobile.util.RegistratAuthException;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseTask<R> implements AsyncCallable<R> {
    @Override
    public void setUIForLoading() {

    }

    @Override
    public void setDataAfterLoading(R result) {

    }

    @Override
    public void handleException(Exception exception) {

    }

    @Override
    public R call() throws RegistratAuthException, NetworkConnectionException, IOException, JSONException {
        return null;
    }
}
