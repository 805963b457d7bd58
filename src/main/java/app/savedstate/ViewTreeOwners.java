package app.savedstate;

import android.view.View;

import support.Checks;

public abstract class ViewTreeOwners {
    /**
     * A null owner overwrites any earlier owner under the same key.
     */
    public static final void setViewTreeOwner(View view, SavedStateOwner savedStateOwner) {
        Checks.checkNotNull(view, "<this>");
        view.setTag(SavedStateIds.TAG_ID, savedStateOwner);
    }
}
