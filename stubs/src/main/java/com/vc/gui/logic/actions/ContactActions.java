/* Stand-in for the maker's closed engine (com.vc.*): the actions the app starts on a contact: call a peer, join a conference, add to the address book. */
package com.vc.gui.logic.actions;

import android.content.Context;

import com.vc.model.VCEngine;
import com.vc.server.StandInServer;

public final class ContactActions {
    private ContactActions() {
    }

    /** Calls the peer. The project always passes false for both flags. */
    public static void makeCall(Context context, String peerId, boolean flag1, boolean flag2) {
        VCEngine.getManagers().getAppLogic().getConferenceManager().placeCall(peerId);
    }

    /** Joins the conference (id with its conference prefix). The project always passes false for both flags. */
    public static void makeCallConfirm(Context context, String conferenceId, boolean flag1, boolean flag2) {
        VCEngine.getManagers().getAppLogic().getConferenceManager().placeCall(conferenceId);
    }

    /** Adds the peer to my address book. */
    public static void addToAb(Context context, String peerId) {
        // reaches the stand-in server, which makes the peer my contact
        StandInServer.get().addToAddressBook(peerId);
    }
}
