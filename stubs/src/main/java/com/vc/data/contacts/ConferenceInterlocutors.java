/* Stand-in for the maker's closed engine (com.vc.*): the current conference's participants as the instance API reads them. */
package com.vc.data.contacts;

import com.vc.data.conference.ParticipantsStorage;

import java.util.List;

public class ConferenceInterlocutors {

    ConferenceInterlocutors() {
    }

    /** A snapshot of all participants. */
    public List<PeerConference> getImageOfContacts() {
        return ParticipantsStorage.INSTANCE.getParticipants();
    }

    public PeerConference findPeerById(String peerId) {
        return ParticipantsStorage.INSTANCE.findPeerById(peerId);
    }

    /** Participants in the conference other than me. */
    public int getReportersSize() {
        return ParticipantsStorage.INSTANCE.getReporterCount();
    }
}
