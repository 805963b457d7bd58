/*
 * Checks the saved-state controller end to end: a bundle that one owner's provider hands out at
 * save time comes back from the next owner's registry under the same key. Also checks that
 * ViewTreeOwners stores an owner where the androidx ViewTreeSavedStateRegistryOwner lookup finds
 * it.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    /** An owner as an activity would be: its own lifecycle and controller. */
    private static class Owner implements SavedStateRegistryOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final SavedStateRegistryController controller = SavedStateRegistryController.create(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return controller.getRegistry();
        }
    }

    @Test
    public void stateSavedByOneOwnerIsRestoredInTheNext() {
        Owner first = new Owner();
        first.controller.performAttach();
        // null: the first owner has no earlier state to restore.
        first.controller.performRestore(null);
        first.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        Bundle saved = new Bundle();
        saved.putString("term", "fall");
        // The provider is called at performSave, so it hands over whatever saved holds at that
        // moment.
        first.getSavedStateRegistry().registerSavedStateProvider("search", () -> saved);
        Bundle out = new Bundle();
        first.controller.performSave(out);

        Owner second = new Owner();
        // Restored from out before the lifecycle leaves its initial state, then moved to CREATED
        // before the key is read.
        second.controller.performRestore(out);
        second.lifecycle.setCurrentState(Lifecycle.State.CREATED);

        assertEquals("fall", second.getSavedStateRegistry().consumeRestoredStateForKey("search").getString("term"));
    }

    @Test
    public void viewTreeOwnerIsTheOneAndroidxReads() {
        View view = new View(RuntimeEnvironment.getApplication());
        Owner owner = new Owner();

        ViewTreeOwners.setViewTreeOwner(view, owner);

        // assertSame: the very instance that was set must come back, not an equal one.
        assertSame(owner, ViewTreeSavedStateRegistryOwner.get(view));
    }
}
