/*
 * Supplies a ViewPager2 with two fragment pages, each built on demand for its position: page 0 is
 * a NewsWesternFragment and page 1 is a NewsGazetteFragment.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ca.syvazo.its.adt.westernumobile.NewsGazetteFragment;
import ca.syvazo.its.adt.westernumobile.NewsWesternFragment;

public class NewsPagerAdapter extends FragmentStateAdapter {
    public NewsPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {

        switch (position) {
            case 0:
                return new NewsWesternFragment();
            case 1:
                return new NewsGazetteFragment();
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Positions run from 0 to this count minus one, so this must equal the number of cases in
        // createFragment.
        return 2;
    }
}
