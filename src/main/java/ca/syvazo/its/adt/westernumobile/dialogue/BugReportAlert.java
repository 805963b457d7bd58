/*
 * Builds a success dialog that shows one string passed in the fragment arguments, with a single OK
 * button. A caller creates the fragment, puts that string in its arguments under the TICKET key,
 * may register a BugRequestCallback through setCallback, and then shows it. Pressing OK runs the
 * callback if one is set.
 */
package ca.syvazo.its.adt.westernumobile.dialogue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ca.syvazo.its.adt.westernumobile.R;

public class BugReportAlert extends DialogFragment {

    public static final String TICKET = "ticket";

    /**
     * Held only in memory, so after the fragment is recreated it is null until setCallback is
     * called again, and OK then just closes the dialog.
     */
    private BugRequestCallback mCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set before the dialog is shown, with a string under TICKET; with no
        // arguments the bundle is null and the lines below fail.
        Bundle bundle = getArguments();

        View v = getActivity().getLayoutInflater().inflate(R.layout.popup_bug_ticket_result, null);

        TextView ticketTextView = (TextView) v.findViewById(R.id.bug_request_ticket);
        ticketTextView.setText(bundle.getString(TICKET));

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(v)
                .setTitle("Success")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if(mCallback != null){
                                    mCallback.onClick();
                                }
                            }
                        }
                );


        return alert.create();
    }

    public interface BugRequestCallback {
        void onClick();
    }

    public void setCallback(BugRequestCallback callback){
        mCallback = callback;
    }
}
