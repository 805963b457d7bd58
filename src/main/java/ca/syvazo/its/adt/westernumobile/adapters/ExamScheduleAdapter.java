/*
 * Renders one exam per row with a date, start time, end time and location. The exams are copied at
 * construction, so the row count stays fixed until a new adapter is built.
 */
package ca.syvazo.its.adt.westernumobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.models.Exam;

import java.util.ArrayList;

public class ExamScheduleAdapter extends ArrayAdapter {

    private final Context mContext;
    private final ArrayList<Exam> mData;

    public ExamScheduleAdapter(Context context, int textViewResourceId, ArrayList<Exam> mActive)
    {
        super(context, textViewResourceId);
        mData = new ArrayList<>(mActive);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated without a parent on every call, so convertView is never reused.
        View view  = inflater.inflate(R.layout.listitem_exam_schedule,null);

        // Only the last row gets the rounded-bottom background. With three exams that is position
        // 2, since 2 + 1 equals 3.
        if(position + 1 == mData.size()){
            RelativeLayout background = view.findViewById(R.id.page);
            background.setBackgroundResource(R.drawable.rounded_bottom_background);
        }

        TextView tvDate = view.findViewById(R.id.date);
        // The date column is filled from getDistance() on the exam model.
        tvDate.setText(mData.get(position).getDistance());

        TextView tvStartTime = view.findViewById(R.id.startTime);
        tvStartTime.setText(mData.get(position).getFrom());

        TextView tvEndTime = view.findViewById(R.id.endTime);
        tvEndTime.setText(mData.get(position).getTo());

        TextView tvLocation = view.findViewById(R.id.location);
        tvLocation.setText(mData.get(position).getFacility());

        return view;
    }
}
