/*
 * Runs AsyncCallable work on a cached thread pool and delivers the outcome on the main thread.
 * executeAsync calls setUIForLoading, wraps the callable in a RunnableTask and queues it. When
 * call() ends, RunnableTask posts a RunnableTaskForHandler to the main-looper Handler, which
 * dispatches to setDataAfterLoading or handleException. cancelAllAsync only sets flags, so running
 * work is not interrupted but its result is not posted.
 */
package ca.syvazo.its.adt.westernumobile.util.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    /**
     * Bound to the main looper so every result callback runs on the UI thread, whichever pool
     * thread finished the work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = Executors.newCachedThreadPool();
    private ArrayList<RunnableTask<Void>> tasks = new ArrayList<>();

    public TaskRunner() {

    }

    public void cancelAllAsync() {
        for (RunnableTask task : tasks) {
            task.cancelTask();
        }
    }

    public <R> void executeAsync(AsyncCallable<R> task) {
        try {
            // Runs synchronously on the caller's thread before the work is queued.
            task.setUIForLoading();
            RunnableTask<R> runnableTask = new RunnableTask<R>(handler, task);
            tasks.add((RunnableTask<Void>) runnableTask);
            executor.execute(runnableTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class RunnableTaskForHandler<R> implements Runnable {
        private AsyncCallable<R> callable;
        private R result;
        private Exception exception;

        public RunnableTaskForHandler(AsyncCallable<R> task, R result, Exception exception) {
            this.callable = task;
            this.result = result;
            this.exception = exception;
        }

        @Override
        public void run() {
            // A null exception means success, so setDataAfterLoading gets the result even when
            // that result is null.
            if (exception == null) {
                callable.setDataAfterLoading(result);
            } else {
                callable.handleException(exception);
            }
        }
    }

    public static class RunnableTask<R> implements Runnable {
        private final AsyncCallable<R> callable;
        private final Handler handler;
        /**
         * Volatile because cancelTask writes it from one thread while run reads it on a pool
         * thread.
         */
        private volatile Boolean isCancelled = false;

        public RunnableTask(Handler handler, AsyncCallable<R> task) {
            this.callable = task;
            this.handler = handler;
        }

        public void cancelTask() {
            isCancelled = true;
        }

        @Override
        public void run() {
            try {
                R result = callable.call();
                // Checked only after call() returns, so a task cancelled mid-run still completes
                // but its callbacks are skipped.
                if (!isCancelled) {
                    handler.post(new RunnableTaskForHandler<>(callable, result, null));
                }
            } catch (Exception e) {
                if (!isCancelled) {
                    handler.post(new RunnableTaskForHandler<>(callable, null, e));
                }
                e.printStackTrace();
            }
        }
    }
}
