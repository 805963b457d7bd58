package ca.syvazo.its.adt.westernumobile.util.async;

import java.util.concurrent.Callable;

/**
 * TaskRunner calls setUIForLoading first, then call() on a worker, then one of the other two
 * methods.
 */
public interface AsyncCallable<R> extends Callable<R> {
    /**
     * Method that is called before call()
     */
    void setUIForLoading();

    /**
     * Method that is called after call()
     * @param result call() returns this result
     */
    void setDataAfterLoading(R result);

    /**
     * Method to handle any exceptions that may occur from call()
     */
    void handleException(Exception exception);
}
