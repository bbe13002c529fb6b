/* Stand-in for the maker's closed engine (com.vc.*): asks before hanging up; type 0 (a leader with others present) can also end the conference for everyone, types 1 (group) and 2 (one-to-one) just confirm. */
package com.vc.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.vc.model.VCEngine;

public class HangupDialogFragment extends DialogFragment {
    private static final String ARG_TYPE = "hangup_type";

    /** Used by the fragment manager when it recreates the dialog; the type comes back from the arguments. */
    public HangupDialogFragment() {
    }

    public HangupDialogFragment(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int type = getArguments() != null ? getArguments().getInt(ARG_TYPE, 2) : 2;
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext())
                .setNegativeButton("Cancel", (d, w) -> dismiss());
        if (type == 0) {
            b.setMessage("Leave the conference, or end it for everyone?")
                    .setPositiveButton("End for all", (d, w) -> finishCall(true))
                    .setNeutralButton("Leave", (d, w) -> finishCall(false));
        } else {
            b.setMessage(type == 1 ? "Leave the conference?" : "End the call?")
                    .setPositiveButton("Hang up", (d, w) -> finishCall(false));
        }
        return b.create();
    }

    private void finishCall(boolean forAll) {
        VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(forAll, false);
    }
}
