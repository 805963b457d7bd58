/*
 * Checks ContextHolder's listener rules: a listener is told on each setContext while it is
 * registered, and getContext returns the context last set.
 */
package app.context;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {
    @Test
    public void listenersAreToldOfTheContextUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder holder = new ContextHolder();
        List<Context> early = new ArrayList<>();
        List<Context> late = new ArrayList<>();
        OnContextAvailableListener earlyListener = early::add;

        holder.addListener(earlyListener);
        holder.setContext(context);
        // Added after the context is already set, yet expected to hear it twice, so adding must
        // report the current context at once.
        holder.addListener(late::add);
        holder.removeListener(earlyListener);
        holder.setContext(context);

        // early heard only the first setContext; it was removed before the second.
        assertEquals(1, early.size());
        assertEquals(2, late.size());
        assertEquals(context, holder.getContext());
    }
}
