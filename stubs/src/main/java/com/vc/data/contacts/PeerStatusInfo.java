/* Stand-in for the maker's closed engine (com.vc.*): a peer's status. */
package com.vc.data.contacts;

import androidx.annotation.NonNull;

import com.vc.data.enums.PeerStatus;

public class PeerStatusInfo {
    private final String peerId;
    private final PeerStatus peerStatus;

    public PeerStatusInfo(String peerId, PeerStatus peerStatus) {
        this.peerId = peerId;
        this.peerStatus = peerStatus;
    }

    public PeerStatus getPeerStatus() {
        return peerStatus;
    }

    @NonNull
    @Override
    public String toString() {
        return peerId + " " + peerStatus;
    }
}
