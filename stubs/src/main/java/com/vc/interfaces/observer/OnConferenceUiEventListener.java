/* Stand-in for the maker's closed engine (com.vc.*): a screen that carries out an action picked for a conference participant. */
package com.vc.interfaces.observer;

import com.vc.data.contacts.PeerConference;

public interface OnConferenceUiEventListener {
    enum ConferencePeerAction {
        INVITE_TO_PODIUM,
        REMOVE_FROM_PODIUM,
        CHAT,
        ADD_TO_AB,
        KICK,
        BAN
    }

    void onConferencePeerAction(PeerConference peer, ConferencePeerAction actionType);
}
