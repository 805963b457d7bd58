package app.savedstate;

public abstract class SavedStateIds {
    /**
     * Key for View.setTag(int, Object). Android only accepts application resource ids as keys, so
     * this value must stay one.
     */
    public static final int TAG_ID = 2131297055;
}
