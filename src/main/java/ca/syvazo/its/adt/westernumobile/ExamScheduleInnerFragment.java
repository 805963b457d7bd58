package ca.syvazo.its.adt.westernumobile;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ca.syvazo.its.adt.westernumobile.adapters.ExamScheduleAdapter;
import ca.syvazo.its.adt.westernumobile.models.Exam;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * One page of the exam schedule: the exams of one subject, read from the "exam" argument (a Gson
 * JSON list). Tapping an exam opens its location on a map.
 */
public class ExamScheduleInnerFragment extends Fragment {
    private ArrayList<Exam> mExams;

    public static ExamScheduleInnerFragment newInstance() {
        return new ExamScheduleInnerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_list, container, false);
        final Gson gson = new Gson();
        mExams = gson.fromJson(getArguments().getString("exam"), new TypeToken<ArrayList<Exam>>() {}.getType());

        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(new ExamScheduleAdapter(getActivity(), R.layout.listitem_exam_schedule, mExams));
        // ExamScheduleAdapter keeps its own copy of the rows, so the exam is taken from mExams.
        list.setOnItemClickListener((adapterView, row, position, id) -> {
            Intent intent = new Intent(getActivity(), ExamLocationActivity.class);
            intent.putExtra("exam", gson.toJson(mExams.get(position)));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        });

        return view;
    }

    /**
     * Called by the parent for every location fix. The exam rows show no distance, so a fix
     * changes nothing on this page.
     */
    public void updateNewLocation(Location location) {
    }
}
