package app.context;

import android.content.Context;

/**
 * Told by ContextHolder when its context becomes available.
 */
public interface ContextListener {
    void onContextAvailable(Context context);
}
