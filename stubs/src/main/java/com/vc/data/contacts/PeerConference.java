/* Stand-in for the maker's closed engine (com.vc.*): one participant of the current conference. */
package com.vc.data.contacts;

import androidx.annotation.NonNull;

public class PeerConference {
    private final String peerId;
    private volatile boolean onPodium;
    private volatile boolean leader;
    /** Set when the participant has left (or not yet joined) the conference. */
    public volatile boolean prNotInConference;

    public PeerConference(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }

    public boolean isOnPodium() {
        return onPodium;
    }

    public void setOnPodium(boolean onPodium) {
        this.onPodium = onPodium;
    }

    public boolean isLeader() {
        return leader;
    }

    @NonNull
    @Override
    public String toString() {
        return peerId + (leader ? " leader" : "") + (onPodium ? " on podium" : "")
                + (prNotInConference ? " not in conference" : "");
    }
}
