/*
 * Holds the view-tag key under which a saved-state registry owner is stored.
 */
package app.savedstate;

import androidx.savedstate.R;

public abstract class SavedStateIds {
    public static final int TAG_ID = R.id.view_tree_saved_state_registry_owner;
}
