/*
 * Creates one exam schedule page for each inner list of exams. Each page's fragment receives its
 * exams as a JSON string under "exam", produced by Gson, along with its index under "position".
 * Each fragment is then recorded in a map keyed by that index.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ca.syvazo.its.adt.westernumobile.ExamScheduleInnerFragment;
import ca.syvazo.its.adt.westernumobile.models.Exam;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ExamSchedulePagerAdapter extends FragmentStateAdapter {

    private final SparseArray<ExamScheduleInnerFragment> registeredFragments = new SparseArray<>();
    private final ArrayList<ArrayList<Exam>> mData;

    public ExamSchedulePagerAdapter(@NonNull Fragment fragment, ArrayList<ArrayList<Exam>> data)
    {
        super(fragment);
        // The outer list is held by reference, so the page count follows its current size.
        mData = data;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        Fragment examScheduleInnerFragment = ExamScheduleInnerFragment.newInstance();

        Gson gson = new Gson();

        Bundle bundle = new Bundle();
        bundle.putString("exam", gson.toJson(mData.get(position)));
        bundle.putInt("position", position);

        examScheduleInnerFragment.setArguments(bundle);

        // A later creation for the same index overwrites the earlier map entry.
        registeredFragments.put(position, (ExamScheduleInnerFragment) examScheduleInnerFragment);

        return examScheduleInnerFragment;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public SparseArray<ExamScheduleInnerFragment> getRegisteredFragments() {
        return registeredFragments;
    }
}
