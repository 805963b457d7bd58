/*
 * Backs a two-page ViewPager2, with campus events at position 0 and service interruptions at
 * position 1. A count of 2 keeps requested positions within those two cases.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ca.syvazo.its.adt.westernumobile.EventsCampusFragment;
import ca.syvazo.its.adt.westernumobile.EventsServiceInterruptionsFragment;

public class EventsPagerAdapter extends FragmentStateAdapter {

    public EventsPagerAdapter(@NonNull Fragment fragment)
    {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch(position) {
            case 0:
                return new EventsCampusFragment();
            case 1:
                return new EventsServiceInterruptionsFragment();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
