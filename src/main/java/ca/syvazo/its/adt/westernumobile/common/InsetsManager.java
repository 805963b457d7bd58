package ca.syvazo.its.adt.westernumobile.common;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.WeakHashMap;

public class InsetsManager {
    // Weak keys, so that a view of a screen that is gone is not kept.
    private static WeakHashMap<View, Integer> originalPaddings = new WeakHashMap<>();
    private static Insets lastSystemBarInsets = null;

    /**
     * Grab the original bottom padding of the view, then apply the original padding + the system nav bar inset
     */
    public static void applySystemBarBottomPadding(View view){
        originalPaddings.put(view,view.getPaddingBottom());
        if (lastSystemBarInsets != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getPaddingRight(), lastSystemBarInsets.bottom+originalPaddings.get(view));
        }
        ViewCompat.setOnApplyWindowInsetsListener(view,(v, insets) -> {
            Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            lastSystemBarInsets = systemBarInsets;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
                    v.getPaddingRight(), systemBarInsets.bottom+originalPaddings.get(v));
            return insets;
        });
    }
}
