/*
 * Subclasses the AndroidX SwitchPreference without changing its behavior; each of the three
 * constructors only passes its arguments to the matching parent constructor.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

class SwitchPref extends SwitchPreference{

    public SwitchPref(Context context) {
        super(context);
    }

    public SwitchPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPref(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
