package ca.syvazo.its.adt.westernumobile.dialogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Fixed notice, opened from the exam schedule's error icon, that the last update failed and the
 * exams shown are the ones saved before it.
 */
public class ExamUpdateErrorFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        TextView tv = new TextView(getActivity());
        tv.setPadding(20, 20, 20, 20);
        tv.setTextSize(18);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        tv.setText("The last update of your exam schedule failed. The schedule shown is the last one downloaded. Open the home screen to try again.");
        builder.setView(tv)
                .setTitle("Update Failed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Empty on purpose: the AlertDialog closes itself when the button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }
}
