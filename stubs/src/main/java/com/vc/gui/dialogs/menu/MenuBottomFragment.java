/* Stand-in for the maker's closed engine (com.vc.*): the pop-up action menu; type 12 lists the actions on a conference participant and hands the pick to the activity (an OnConferenceUiEventListener). */
package com.vc.gui.dialogs.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.interfaces.observer.OnConferenceUiEventListener;
import com.vc.interfaces.observer.OnConferenceUiEventListener.ConferencePeerAction;

import java.util.Locale;

public class MenuBottomFragment extends DialogFragment {
    private static final String TAG = "MenuBottomFragment";
    private static final int MENU_CONFERENCE_PEER = 12;
    private static final String ARG_TYPE = "menu_type";
    private static final String ARG_SHOW_TITLE = "menu_show_title";
    private static final String PEER_ID_EXTRA = "MENU_DIALOG_PEER_ID_EXTRA";

    /** Shows the menu of the given type; args carry the menu's subject (MENU_DIALOG_PEER_ID_EXTRA for type 12); showTitle puts the subject in the title. */
    public static void showMenuDialog(FragmentActivity activity, int menuType, Bundle args, boolean showTitle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle all = args != null ? new Bundle(args) : new Bundle();
        all.putInt(ARG_TYPE, menuType);
        all.putBoolean(ARG_SHOW_TITLE, showTitle);
        MenuBottomFragment menu = new MenuBottomFragment();
        menu.setArguments(all);
        menu.show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String peerId = args.getString(PEER_ID_EXTRA, "");
        final ConferencePeerAction[] actions = args.getInt(ARG_TYPE) == MENU_CONFERENCE_PEER
                ? ConferencePeerAction.values() : new ConferencePeerAction[0];
        String[] labels = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            String name = actions[i].name().replace('_', ' ').toLowerCase(Locale.ROOT);
            labels[i] = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext())
                .setItems(labels, (d, which) -> onPicked(peerId, actions[which]));
        if (args.getBoolean(ARG_SHOW_TITLE)) {
            b.setTitle(peerId);
        }
        return b.create();
    }

    private void onPicked(String peerId, ConferencePeerAction action) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof OnConferenceUiEventListener)) {
            return;
        }
        PeerConference peer = MyProfile.getConferenceInterlocutors().findPeerById(peerId);
        ((OnConferenceUiEventListener) activity).onConferencePeerAction(peer, action);
    }
}
