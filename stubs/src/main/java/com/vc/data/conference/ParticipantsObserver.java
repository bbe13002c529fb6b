/* Stand-in for the maker's closed engine (com.vc.*): told when the conference's participants change. */
package com.vc.data.conference;

public interface ParticipantsObserver {

    /** One participant, at this position of ParticipantsStorage.getParticipants(), changed. */
    void onParticipantUpdate(int position);

    /** Participants joined, left or were cleared. */
    void onParticipantsUpdate();
}
