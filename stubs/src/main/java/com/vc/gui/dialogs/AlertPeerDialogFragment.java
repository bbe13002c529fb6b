/* Stand-in for the maker's closed engine (com.vc.*): the dialog about a peer; the call screen closes any such dialog when it opens. */
package com.vc.gui.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class AlertPeerDialogFragment extends DialogFragment {
    private static final String TAG = "AlertPeerDialogFragment";

    /** Dismisses the activity's peer dialog, if one is shown. */
    public static void hideDialogFragment(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }
    }
}
