/*
 * Keeps the current Context and notifies OnContextAvailableListener objects when one is set.
 * setContext stores the context, then calls each registered listener with it; addListener calls
 * the new listener right away if a context is already held, then registers it. clearContext drops
 * the context without notifying anyone.
 */
package app.context;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;

public final class ContextHolder {
    private volatile Context context;
    /**
     * A copy-on-write set, so setContext loops over a snapshot: listeners added or removed during
     * a notification don't disturb the loop, and adding the same listener twice keeps one entry.
     */
    private final Set listeners = new CopyOnWriteArraySet();

    public final void addListener(OnContextAvailableListener contextListener) {
        Intrinsics.checkNotNullParameter(contextListener, "listener");
        Context context = this.context;
        if (context != null) {
            contextListener.onContextAvailable(context);
        }
        this.listeners.add(contextListener);
    }

    public final void clearContext() {
        this.context = null;
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((OnContextAvailableListener) it.next()).onContextAvailable(context);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final void removeListener(OnContextAvailableListener contextListener) {
        Intrinsics.checkNotNullParameter(contextListener, "listener");
        this.listeners.remove(contextListener);
    }
}
