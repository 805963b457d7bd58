package app.savedstate;

import androidx.savedstate.SavedStateRegistryOwner;

/**
 * An owner whose lifecycle SavedStateRegistryController attaches to; a SavedStateRegistryOwner,
 * so that androidx's Recreator can take it.
 */
public interface SavedStateOwner extends SavedStateRegistryOwner {
}
