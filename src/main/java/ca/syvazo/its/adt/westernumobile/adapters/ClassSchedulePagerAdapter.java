/*
 * Supplies seven class schedule pages to a ViewPager2. Each page is a ClassScheduleInnerFragment
 * told its page index through a "position" argument. A map from index to the fragment last created
 * for it is kept and handed out to callers.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ca.syvazo.its.adt.westernumobile.ClassScheduleInnerFragment;

public class ClassSchedulePagerAdapter extends FragmentStateAdapter {

    private final SparseArray<ClassScheduleInnerFragment> registeredFragments = new SparseArray<>();

    public ClassSchedulePagerAdapter(@NonNull Fragment fragment)
    {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        Fragment classScheduleInnerFragment = ClassScheduleInnerFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        classScheduleInnerFragment.setArguments(bundle);

        // A later creation for the same position replaces the earlier entry, so the map holds the
        // newest fragment for each page.
        registeredFragments.put(position, (ClassScheduleInnerFragment) classScheduleInnerFragment);

        return classScheduleInnerFragment;
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    public SparseArray<ClassScheduleInnerFragment> getRegisteredFragments() {
        return registeredFragments;
    }
}
