/*
 * Ties one SavedStateRegistry to its owner's lifecycle and drives it through three steps.
 * performAttach must run while the lifecycle is still INITIALIZED; it adds a Recreator observer
 * and attaches the registry. performRestore attaches first if needed and restores only before the
 * owner reaches STARTED. performSave writes the registry's state into the given bundle.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateRegistryController {
    /**
     * The only creation path. The real constructor is private, and the synthetic one ignores its
     * DefaultConstructorMarker.
     */
    public static final Factory FACTORY = new Factory(null);
    private boolean attached;
    private final SavedStateRegistryOwner owner;
    private final SavedStateRegistry registry;

    public /* synthetic */ SavedStateRegistryController(SavedStateRegistryOwner savedStateOwner, DefaultConstructorMarker marker) {
        this(savedStateOwner);
    }

    private SavedStateRegistryController(SavedStateRegistryOwner savedStateOwner) {
        this.owner = savedStateOwner;
        // Each controller owns a fresh registry, and getRegistry returns this same instance.
        this.registry = new SavedStateRegistry();
    }

    public static final SavedStateRegistryController create(SavedStateRegistryOwner savedStateOwner) {
        return FACTORY.create(savedStateOwner);
    }

    public final SavedStateRegistry getRegistry() {
        return this.registry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Any state past INITIALIZED, including CREATED, reaches the throw below.
        if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
            lifecycle.addObserver(new Recreator(this.owner));
            this.registry.performAttach$savedstate_release(lifecycle);
            this.attached = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public final void performRestore(Bundle bundle) {
        // Lets callers restore without attaching first; the implicit attach still throws unless
        // the owner is INITIALIZED.
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Allowed in INITIALIZED and CREATED; an owner that is already STARTED or RESUMED gets the
        // exception, with its state in the message.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.registry.performRestore$savedstate_release(bundle);
            return;
        }
        throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
    }

    public final void performSave(Bundle bundle) {
        // Unlike performRestore, the bundle must not be null, and no lifecycle state is checked.
        Intrinsics.checkNotNullParameter(bundle, "outBundle");
        this.registry.performSave(bundle);
    }

    public static final class Factory {
        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final SavedStateRegistryController create(SavedStateRegistryOwner savedStateOwner) {
            // Rejects a null owner before the controller and its registry are built.
            Intrinsics.checkNotNullParameter(savedStateOwner, "owner");
            return new SavedStateRegistryController(savedStateOwner, null);
        }
    }
}
