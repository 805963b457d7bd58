/*
 * Shows a fixed warning that the exam schedule is unofficial, with a web address the user can tap,
 * in a framework AlertDialog with one Ok button.
 */
package ca.syvazo.its.adt.westernumobile.dialogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ExamScheduleWarningFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        TextView tv = new TextView(getActivity());
        tv.setPadding(20, 20, 20, 20);
        tv.setTextSize(18);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        SpannableString s = new SpannableString("This exam schedule is unofficial and subject to change. Please consult the official exam schedule for confirmation\n  http://www.campus.example/examinations/exam_schedule.html");
        // Linkify turns the address in the text into a clickable span, and the LinkMovementMethod
        // set below is what lets a tap on that span open it.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        tv.setText(s);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(tv)
                .setTitle("Exam Schedule Warning")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }
}
