/*
 * Shows a fixed warning that the course schedule is unofficial, in a framework AlertDialog with
 * one Ok button, whose content is a TextView built in code.
 */
package ca.syvazo.its.adt.westernumobile.dialogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ClassScheduleWarningFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        TextView tv = new TextView(getActivity());
        // setPadding takes raw pixels and setTextSize(float) takes scaled pixels, so the padding
        // does not grow with screen density but the text follows the user's font size.
        tv.setPadding(20, 20, 20, 20);
        tv.setTextSize(18);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        SpannableString s = new SpannableString("This course schedule is unofficial and subject to change. Please consult the official course schedule for confirmation.");
        tv.setText(s);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(tv)
                .setTitle("Course Schedule Warning")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }
}
