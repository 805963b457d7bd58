/*
 * Shows a fixed message that a feedback request was sent, with one OK button. The button runs a
 * FeedbackRequestCallback when one has been set through setCallback. Unlike the bug report dialog,
 * it reads no arguments.
 */
package ca.syvazo.its.adt.westernumobile.dialogue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class FeedbackRequestAlert extends DialogFragment {

    /**
     * Kept only in memory, so a recreated fragment starts with no callback and OK then only closes
     * the dialog.
     */
    private FeedbackRequestCallback mCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("Your feedback request was successfully sent.")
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

    public interface FeedbackRequestCallback {
        void onClick();
    }

    public void setCallback(FeedbackRequestCallback callback){
        mCallback = callback;
    }
}
